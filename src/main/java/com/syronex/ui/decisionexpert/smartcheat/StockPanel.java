package com.syronex.ui.decisionexpert.smartcheat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.decisionexpert.DecisionExpertMain;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.StockListView;

public class StockPanel extends LinearLayout implements DecisionExpertMain.ModeView
{
	private StockListView stockList;
	private int[] serviceList;
	private int[] seqList;
	
	private Context context;
	
	private RangeDialog rangeDialog;
	
	/**
	 * Because dispatchMessage is overridden rather than handleMessage, Runnables posted to this
	 * handler are not run.
	 */
	Handler actionHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			switch (msg.what)
			{
			case 3322:
				if (stockList != null)
				{
					stockList.setSmartCheatFormula((byte)msg.arg1); 
					stockList.saveState(); 
					// onSizeChanged(0, 0) serves as a reload that applies the newly stored value
					// to the list.
					onSizeChanged(0,0);
				}
				
				break;
			case 361278361:
				if (stockList != null)
				{
					stockList.setSmartCheatMarket((byte) msg.arg1);
					stockList.saveState(); 
					onSizeChanged(0,0);
				}

				break;
			default:
				break;
			}
		}
	};
	
	Handler stkListHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			if(stockList != null)
			{
				switch(msg.what)
				{
				case 6004:
				case 6003:
					// The lists are read fresh on each row event. arg2 is the touched row and arg1
					// the number of rows copied, so arg1 3 with arg2 1 stores row 1 as current and
					// rows 0 to 2 as the set. arg1 must not exceed the list length.
					serviceList = stockList.getServiceList();
					seqList = stockList.getSeqList();
					
					DisplayState state = new DisplayState();		
					state.serviceId = serviceList[msg.arg2];
					state.stockSeq = seqList[msg.arg2];					
					state.count = msg.arg1;
					state.serviceIds = new int[state.count];
					state.stockSeqs = new int[state.count];
					
					for (int i = 0; i < state.count; i++)
					{
						state.serviceIds[i] = serviceList[i];
						state.stockSeqs[i] = seqList[i];					
					}
					
					// Mode and snapshot are stored before the message is sent.
					SelectionStore.setMode(2);
					SelectionStore.setSnapshot(state);
					
					DecisionExpertMain.sendMessage(1001, 6, msg.arg2, 
							new GridCell(52));
					break;
				}				
			}			
		}
	};
	
	public StockPanel(Context context, AttributeSet atr)
	{
		super(context, atr);
		this.context = context;
		
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT
				));
		
		buildLayout();
		// Built after buildLayout because it needs stockList; its constructor refreshes the range
		// for type 12.
		rangeDialog = new RangeDialog(this.context,stockList,12,actionHandler);
	}
	
	/**
	 * Two-argument mode view callback, not the four-argument View method; it reloads the list for
	 * the stored market and sets begin row 12. Both size arguments are ignored.
	 */
	@Override
	public void onSizeChanged(int w, int h)
	{
		if(stockList == null)
			return;
		
		byte market = stockList.getSmartCheatMarket();	
		stockList.loadSelection(1,market,(byte)1,0);
		stockList.setField_BeignRow(12);		
	}
	
	private void buildLayout()
	{
		LinearLayout ll = new LinearLayout(this.context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT
				));
		
		FormulaPicker flp = new FormulaPicker(this.context,actionHandler);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
				);
		LinearLayout llInLinearLAyout = new LinearLayout(this.context);
		llInLinearLAyout.setLayoutParams(params1);
		llInLinearLAyout.setOrientation(LinearLayout.HORIZONTAL);
		llInLinearLAyout.setBackgroundColor(-12829636);
		llInLinearLAyout.addView(flp);
		
		stockList = new StockListView(this.context);
		stockList.initStates();
		stockList.setStkListHandler(stkListHandler);		
		stockList.setHeaderMode(12);
		
		// farSize is a quarter of the small size, so small 16 gives 4.
		float dense = ScreenScaleManager.getInstance().getTextSize(9);
		float small = ScreenScaleManager.getInstance().getTextSize(14);
		float normal = ScreenScaleManager.getInstance().getTextSize(16);
		float large = ScreenScaleManager.getInstance().getTextSize(17);
		float farSize = small / 4.0f;
		
		stockList.setMetrics(dense, small, normal, large, farSize, 0.82f,
				13.0f);
		stockList.refreshRange(12);
		stockList.setShowMode(12);
		// The spinner starts on the formula stored in the list, whose state initStates loaded
		// above.
		flp.setFormula(stockList.getSmartCheatFormula());
		
		ll.addView(llInLinearLAyout);
		ll.addView(stockList);
		
		addView(ll);
	}

	@Override
	public void onHidden()
	{
		if(stockList != null)
		{
			stockList.unregisterStockHandler();
			stockList.saveState();
		}
	}

	@Override
	public void onPaused()
	{
		// Pausing this mode opens the range dialog.
		rangeDialog.show();
	}

	@Override
	public void onRefreshed()
	{
	}

	@Override
	public void onResult(int requestCode, int resultCode, Bundle data)
	{
	}

	@Override
	public void onResumed()
	{
	}

	@Override
	public void onShown()
	{
		stockList.registerStockHandler();
		onSizeChanged(0, 0);
		stockList.setField_BeignRow(12);
	}

	@Override
	public void onStopped()
	{
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// After release stockList is null, so the null checks in both handlers, onSizeChanged and
		// onHidden make later messages and calls do nothing.
		if(stockList != null)
		{
			stockList.unregisterStockHandler();
			stockList.saveState();
			stockList.releaseResources();
			stockList = null;
		}
		
		super.onDetachedFromWindow();
	}

	@Override
	public void setActionTitleBar(ConfigSetter setter)
	{
		setter.setItalic(true);
	}
}
