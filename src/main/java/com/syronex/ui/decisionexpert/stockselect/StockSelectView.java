/*
 * Hosts a RateChartView that is built lazily and torn down when the view is hidden. Text sizes,
 * background color and the last origin are kept so a rebuilt chart gets the same setup.
 * onRefreshed puts the chart into selection state and sends the main screen a request over a fixed
 * list of markets. onResult clears that state and, for a non-zero pick, loads a selection, stores
 * it in SelectionStore and pushes it into the chart. onStopped copies the chart's stock list into
 * SelectionStore before messaging the main screen, and the industry connection is opened on
 * construction and chart creation and closed in onHidden.
 */
package com.syronex.ui.decisionexpert.stockselect;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syronex.kernel.serviceapi.IndustryLinkInfo;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.StockSelectionLoader;
import com.syronex.ui.decisionexpert.DecisionExpertMain;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stkchart.RateChartView;

public class StockSelectView extends LinearLayout implements DecisionExpertMain.ModeView {
	/**
	 * dispatchMessage is overridden with an empty body, so every message and posted Runnable sent
	 * here, including through the chart's setHandler, is dropped.
	 */
	public Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
		}
	};
	private RateChartView chart = null;	
	/**
	 * Pixel sizes fixed at construction; each spaced size is its base size plus 3.
	 */
	private float titleTextSize, titleSpacedTextSize , valueTextSize;
	private float axisTextSize, cdpTextSize, cdpSpacedTextSize;
	private float cdpValueTextSize, cdpLabelTextSize;
	private int screenState = 0;
	private Context context;
	
	private int bkColor = Color.BLACK;
	private int originX = 0;
	private int originY = 0;
	
	public StockSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		titleTextSize		= ScreenScaleManager.getInstance().getTextSize(17);
		titleSpacedTextSize = titleTextSize + 3f;
		valueTextSize		= ScreenScaleManager.getInstance().getTextSize(12);
		axisTextSize		= ScreenScaleManager.getInstance().getTextSize(17);
		
		cdpTextSize			= ScreenScaleManager.getInstance().getTextSize(12);
		cdpSpacedTextSize = cdpTextSize + 3f;
		cdpValueTextSize	= ScreenScaleManager.getInstance().getTextSize(12);
		cdpLabelTextSize	= ScreenScaleManager.getInstance().getTextSize(24);
		IndustryLinkInfo.IndustryCategoryServerConnected2();
	}
	
	@Override
	public void onShown() {
		// An existing chart only gets pauseViews; otherwise a new chart is configured exactly as
		// in onSizeChanged, using the origin stored there.
		if(chart != null){
			chart.pauseViews();	
		}else{
			IndustryLinkInfo.IndustryCategoryServerConnected2();
			chart = new RateChartView(context);
			addView(chart);
			chart.setBkColor(bkColor);
			chart.setTextSizes(titleTextSize, titleSpacedTextSize, valueTextSize, axisTextSize);
			chart.setCdpParams(cdpTextSize, cdpSpacedTextSize, cdpValueTextSize, cdpLabelTextSize);		
			chart.setHandler(handler);
			chart.setScreenState(screenState);
			chart.onStockChanged(originX,originY);
			chart.refresh();
		}
	}
   
	@Override
	public void onSizeChanged(int x, int y) {
		originX = x;
		originY = y;
		// The origin is stored first so a later onShown can rebuild with it. A chart created here
		// starts unconfigured, so every setting is reapplied on each call.
		if(chart == null){
			chart = new RateChartView(context);
			addView(chart);
		}
		chart.setBkColor(bkColor);
		chart.setTextSizes(titleTextSize, titleSpacedTextSize, valueTextSize, axisTextSize);
		chart.setCdpParams(cdpTextSize, cdpSpacedTextSize, cdpValueTextSize, cdpLabelTextSize);		
		chart.setHandler(handler);
		chart.setScreenState(screenState);
		chart.onStockChanged(originX,originY);
		chart.refresh();
	}

	@Override
	public void onHidden() {
		// The chart is detached, released and nulled, so the next onShown builds and configures a
		// new one.
		if(chart != null){
			IndustryLinkInfo.IndustryCategoryServerUnConnected();
			removeAllViews();
			chart.resumeViews();
			chart.release();
			chart = null;
		}
	}

	@Override
	public void onResumed() {
	}

	@Override
	public void onPaused() {
	}

	@Override
	public void setActionTitleBar(ConfigSetter setter) {
		if(setter != null) {
			setter.setAnimated(true);
			setter.setReadOnly(true);
		}	
	}
	
	@Override
	public void onStopped() {
		// Only the first count entries of the chart's buffers are copied, so both buffers must
		// hold at least count items.
		if(chart!=null){
			DisplayState snapShot = new DisplayState();
			int serviceID = chart.getServiceID();
			int stockSeq = chart.getStockSeq();
			int count = chart.getCount();
			int[] serviceIDBuf = chart.getServiceIDBuf();
			int[] stockSeqBuf = chart.getStockSeqBuf();
			
			snapShot.serviceId = serviceID;
			snapShot.stockSeq = stockSeq;
			snapShot.count = count;
			snapShot.serviceIds = new int[count];
			snapShot.stockSeqs = new int[count];
			for (int i = 0; i < count; i++) {
				snapShot.serviceIds[i] = serviceIDBuf[i];
				snapShot.stockSeqs[i] = stockSeqBuf[i];
			}
			
			SelectionStore.setSnapshot(snapShot);
			DecisionExpertMain.sendMessage(1001, 73, 0, new GridCell(52));
		}
	}

	@Override
	public void onResult(int result, int requestCode, Bundle data) {
		
		// Selection state is cleared before any check, so it ends even when no data or a zero id
		// comes back.
		if(chart!=null){
			chart.setStkSel(false);
		}
		
		if(data==null)return;
		int serviceID =data.getInt("ServiceID");
		int stockSeq = data.getInt("StockSeq");
		int stockMarket = data.getInt("stockMarket");
		int stockCategory = data.getInt("stockCategory");		
		
		// getInt returns 0 for a missing key, so a missing or zero ServiceID or StockSeq is
		// treated as no pick.
		if(serviceID == 0 || stockSeq == 0){
			return;
		}
		
		DisplayState snapShot = null;
		boolean isConceptCategory = false;
		String conceptCategoryName = "";
		// Market 253 under service 1 takes the concept-category path, which loads by the category
		// name string instead of market and category numbers.
		if(serviceID == 1 && stockMarket == 253){
			isConceptCategory 		= true;
			conceptCategoryName 	= data.getString("conceptCategory");
		}
		
		if(chart != null){
			if(isConceptCategory == false){
				snapShot = StockSelectionLoader.loadSelection((short)1,
					serviceID, stockSeq, stockMarket,
					stockCategory);
			}else{
				snapShot = StockSelectionLoader.loadIndustrySelection( 
					serviceID, stockSeq, conceptCategoryName);
			}
			SelectionStore.setSnapshot(snapShot);
			
			chart.setCategory(stockMarket, stockCategory,
					isConceptCategory,conceptCategoryName);
			chart.applySnapshot(snapShot);
			chart.refreshData();
		}
	}

	@Override
	public void onRefreshed() {
		if(chart != null){
			chart.setStkSel(true);
		}
		// The request carries MODE, MARKET and ATTRIBUTE values inside the GridCell; the
		// setStkSel(true) above is undone at the start of onResult.
		Bundle bundle = new Bundle();
		bundle.putInt("MODE", 3);
		bundle.putShortArray("MARKET", new short[] { 1, 2, 3, 5, 253 });
		bundle.putShortArray("ATTRIBUTE", new short[] { -1, 2 });
		
		DecisionExpertMain.sendMessage(
				1002, 
				4, 
				0, 
				new GridCell(52, 0, 0, 0, bundle));
	}
}
