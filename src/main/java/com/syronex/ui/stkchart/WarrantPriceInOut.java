/*
 * Warrant chart page built on BaseStockPage that shows a StockChart3 for the warrant held in
 * SelectionStore. onStockPageInit copies the snapshot and ids and computes colors and two groups
 * of text sizes. It then sets up the config view, the button selector and the chart, each step
 * reading fields set before it. serviceId and stockSeq are shared by the menu and dialog handlers,
 * refreshed from the chart on message 1112 and written back to SelectionStore when the page is
 * hidden. Teardown destroys the chart and dismisses the alert dialog.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.PhoneOrderDialog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class WarrantPriceInOut extends BaseStockPage {
	
	private Context context;
	private StockChart3 chartView = null;
	/**
	 * Snapshot copy from SelectionStore, or null when the store was not ready; it is passed to the
	 * chart only when its count is above zero.
	 */
	private DisplayState warrantInfo;
	private float largeTextSize, largeTextSizeOffset;
	private float smallTextSize, axisTextSize;
	/**
	 * Header and footer sizes go to setVolumeTextSizes; the header offset is its base plus 3 (a
	 * scaled 14 gives 17), while the footer extra size is scaled separately from 24.
	 */
	private float headerTextSize, headerTextSizeOffset;
	private float footerTextSize, footerTextSizeExtra;
	
	private int screenState = 0;
	private int bkColor = Color.BLACK;
	private int chartWidth = 0, chartHeight = 0;
	
	private PhoneOrderDialog optionDialog = null;
	private AlertDialog2  menuDialog = null;
	
	/**
	 * -1 means no stored index, which makes getStyleType show brokerButtons with 1310 selected.
	 */
	private int pageCode = -1;
	/**
	 * Integer.MIN_VALUE until a ready snapshot or a chart message 1112 supplies real ids.
	 */
	private int serviceId = Integer.MIN_VALUE;
	private int stockSeq = Integer.MIN_VALUE;
	
	@Override
	protected void onStockPageInit(int attrId ) {
		
		if (SelectionStore.isReady()) {
			warrantInfo = new DisplayState();
			SelectionStore.copySnapshotTo(warrantInfo);

			serviceId = warrantInfo.serviceId;
			stockSeq = warrantInfo.stockSeq;
	
		} else {
			warrantInfo = null;
		}
		
		// Read even when the store is not ready, so pageCode is refreshed on every init.
		pageCode = SelectionStore.getIndex();
		setPageMode(1);
		setAutoRefresh(true);
		
		if (hostAllowsPage() == true)
			screenState = 1;
		else
			screenState = 0;
		
		if (getMarketMode() == 1)
			bkColor = Color.WHITE;
		else
			bkColor = Color.BLACK;
		
		context = this.getPageContext();
		chartWidth = this.getPageViewWidth();
		chartHeight = this.getPageViewHeight();
		largeTextSize = getScaledSize(17);
		largeTextSizeOffset = largeTextSize + 3;
		smallTextSize = getScaledSize(12);
		axisTextSize = getScaledSize(24);
		headerTextSize = getScaledSize(12);
		headerTextSizeOffset = headerTextSize + 3;
		footerTextSize = getScaledSize(12);
		footerTextSizeExtra = getScaledSize(24);		

		// onExit, getStyleType and createChartView rely on the fields set above, so they must run
		// after them.
		onExit();
		
		getStyleType();
		
		final View mainView = this.createChartView();
		this.renderView(mainView, new ViewClickListener(){

			@Override
			public void onViewClick(View v) {
			}
			
		});
		
	}
	
	@Override
	protected void onPageTeardown() {
		
		if (chartView != null) {
			chartView.destroy();
			chartView = null;
		}
		
		// The option dialog reference is only dropped, while the alert dialog is dismissed before
		// its reference is cleared.
		optionDialog = null;
		if (this.menuDialog != null) {
			this.menuDialog.dismissDialog();
			this.menuDialog = null;
		}		
		
	}

	@Override
	protected void onPageShown() {
		if (chartView != null)
			chartView.onResume();
	}

	@Override
	protected void onPageHidden() {
		// Writes the current ids to SelectionStore before the chart pauses.
		SelectionStore.setBounds(serviceId, stockSeq);
		
		if (chartView != null)
			chartView.onPause();
	}	
	
	/**
	 * Receives results from the alert dialog opened by item 6; message 2001 clears the chart
	 * title, and every message then goes to the default handling.
	 */
	public Handler chartMessageHandler  = new Handler() {
		@Override
		public void handleMessage (Message msg) {
			if ( msg.what == 2001) {
				if ( chartView != null)
					chartView.clearTitle();
			}
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {
		
		item.getId();
		
	}

	@Override
	protected void onUpdatePrepare() {
		
	}
	
	@Override
	protected void onRefreshDonePrepare() {
	}

	
	@Override
	protected void onMenuPrepare() {
		byte type = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
		int seq = serviceId;
		
		this.showDialog(seq, stockSeq, type);
		
	}
	
	@Override
	protected boolean onSelectionChanged(int selId, ListDataSource.RecordInfo info) {
		
		if (chartView == null) 
			return false;
		
		int stockState = info.getCode();
				
		// The code and ids are stored even for 1310, which stays on this page; every path returns
		// false.
		SelectionStore.setIndexAndBounds(stockState, serviceId, stockSeq);
		
		if (stockState == 1310) 
			return false;
		
		final int pageID = MenuConfig.getPageType(stockState);
		
		// Any other code opens its mapped page with GridCell(70).
		this.navigateTo(pageID, new GridCell(70));
		
		return false;
		
	}		
	
	@Override
	protected void onCreateMenu(FlagPair pair, Menu menu) {
		
		menu.clear();
		// Always builds menu set 3, whatever warrant is shown.
		SideMenuBuilder.buildMenuForState(getHostContext(), menu, 3);
		
		pair.setExpanded(true);
		
	}
	
	@Override
	protected void onPrepareMenu(FlagPair pair, Menu menu) {
		pair.setExpanded(true);
	}	
	
	@Override
	protected void onMenuItemSelected(FlagPair pair, MenuItem item) {

		switch (item.getItemId()) {
		case 4:
			byte type = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
			this.showDialog(serviceId, stockSeq, type);
			break;
		case 5:
			if (optionDialog == null)
				optionDialog = new PhoneOrderDialog(context);
			optionDialog.checkAndShow();
			break;
		case 6:
			if (menuDialog == null)
				menuDialog = new AlertDialog2(context);
			menuDialog.setResultHandler(chartMessageHandler);
			menuDialog.showAlertDialog(serviceId, stockSeq);
			break;
		case 8:
			// Item 8 reloads only this one id, then updates the chart and shows a wait toast.
			RELOAD_STOCK_LIST data = new RELOAD_STOCK_LIST();
			data.ServiceID = (byte) serviceId;
			data.Count = 1;
			data.IDList[0] = stockSeq;
			RTStockDataInfo.ReloadStockData(data);
			chartView.onUpdate();
			GradientToast.makeMessage(context, "清除完成資料回補中, 請稍待!", 0).show();
			break;
		}
		
		// The menu pair is left expanded for every item id.
		pair.setExpanded(true);
		
	}	
	
	/**
	 * Labels the config view with the warrant-info text and shadows it; no lock or read-only state
	 * is set here.
	 */
	private void onExit() {
		ConfigSetter view = this.getStockView();
		if (view != null) {
			view.setItem(new ConfigSetter.ItemInfo(5001, "權證資訊"));
			view.setShadowed(true);
		}
	}
	
	private void getStyleType() {
		ListDataSource view = this.getSelector();
		if ( view != null) {
			if ( this.pageCode == -1) {
				view.setItems(MenuConfig.brokerButtons);
				view.setMode(MenuConfig.indexOfButton(1310));
			} else {
				view.setItems(MenuConfig.getButtons(pageCode));
				view.setMode(MenuConfig.indexOfButton(pageCode));
			}			
		}
		
	}	
	
	public View createChartView() {
				
		if (chartView == null) {
			chartView = new StockChart3(context);
		}
		
		
		// The chart is reused if it already exists; the size goes to onStockChanged before load,
		// after all parameters and sizes are set.
		if ((warrantInfo != null) && (warrantInfo.count >0))
			chartView.setStockParams(warrantInfo);
		chartView.setBkColor(bkColor);
		chartView.setTextSizes(largeTextSize, largeTextSizeOffset, smallTextSize, axisTextSize);
		chartView.setVolumeTextSizes(headerTextSize, headerTextSizeOffset, footerTextSize, footerTextSizeExtra);
		chartView.setHandler(chartEventHandler);
		chartView.setScreenState(screenState);
		chartView.onStockChanged(chartWidth, chartHeight);
		chartView.load();
		
		return chartView;
		
	}

	// chart event handling..
	public Handler chartEventHandler = new Handler() {
		// Overrides dispatchMessage, bypassing handleMessage; message 1112 only copies the chart's
		// current ids into the page fields, and no navigation follows.
		@Override 
		 public void dispatchMessage(Message msg) {
			if ( msg.what == 1112) {				
				if ( chartView != null) {
					serviceId = chartView.getServiceID();
					stockSeq = chartView.getStockSeq();
				}
				
			}
			
		}
	};
}
