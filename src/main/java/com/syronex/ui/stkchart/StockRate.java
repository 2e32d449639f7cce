/*
 * Stock chart page built on BaseStockPage that shows a StockRateChart for the stock held in
 * SelectionStore and routes menu, voice, selector and result events around it. onStockPageInit
 * reads the mode and snapshot from SelectionStore, then derives mode flags, colors and text sizes.
 * It then configures the config view, the button selector and the chart in that order, since each
 * step reads fields set before it. The fields serviceId and stockSeq are shared by the handlers
 * and are refreshed from the chart on message 1112, while onPageHidden and onRefreshPrepare write
 * them back to SelectionStore. Teardown destroys the chart and releases the dialogs and the audio
 * player.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.AppInfo;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_MP3_URL;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_SUPPLY;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.common.StockSelectionLoader;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.AudioPlayerDialog;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.PhoneOrderDialog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class StockRate extends BaseStockPage {

	private Context context;
	/**
	 * Created by createChartView only when null and reused afterwards; cleared in onPageTeardown.
	 */
	private StockRateChart  chartView = null;
	/**
	 * Copy of the SelectionStore snapshot taken at init, or null when the store was not ready; it
	 * is passed to the chart only when its count is above zero.
	 */
	private DisplayState stockInfo;
	private float largeTextSize, largeTextSizeOffset, smallTextSize, axisTextSize;
	private PhoneOrderDialog optionDialog = null;
	private AlertDialog2  menuDialog = null;
	private AudioPlayerDialog mp3Player = null;
	
	private String categoryName = "";
	private String defaultCategory = "Atom";
	
	/**
	 * 1 when hostAllowsPage() returned true at init, else 0; handed to the chart through
	 * setScreenState.
	 */
	private int screenState = 0;
	private int bkColor = Color.BLACK;
	private int chartWidth = 0;
	private int chartHeight = 0;
	
	private boolean isCommodityMode = false;
	private boolean isIndexMode = false;
	private boolean isFuturesMode = false;
	private boolean isWarrantMode = false;
	private boolean isCategoryA = false;
	private boolean isCategoryB = false;
	
	/**
	 * Index read from SelectionStore at init; -1 makes getStyleType fall back to the per-mode
	 * default buttons, and chartEventHandler derives a page code from it.
	 */
	private int pageCode = -1;
	/**
	 * These stay at Integer.MIN_VALUE until a ready snapshot or a chart message 1112 supplies real
	 * ids; they are what menus, dialogs and SelectionStore.setBounds receive.
	 */
	private int serviceId = Integer.MIN_VALUE;
	private int stockSeq = Integer.MIN_VALUE;
	
	/**
	 * True when the product name equals defaultCategory; onExit locks the config view only when
	 * this holds and no mode flag is set.
	 */
	private boolean isDefaultCategory = true;
	
	@Override
	protected void onStockPageInit(int attrId) {

		// 讀取此頁目前 stock 資訊
		if (SelectionStore.isReady()) {
			// Each flag below tests this one value against distinct codes, so at most one of the
			// six flags is true; for example, mode 25 sets only isCategoryA.
			int type = SelectionStore.getMode();
			if (type == 5)
				isCommodityMode = true;
			else
				isCommodityMode = false;
			if (type == 11)
				isIndexMode = true;
			else
				isIndexMode = false;
			if (type == 12)
				isFuturesMode = true;
			else
				isFuturesMode = false;
			if (type == 18)
				isWarrantMode = true;
			else
				isWarrantMode = false;
			if (type == 24 || type == 25 || type == 26)
				isCategoryA = true;
			else
				isCategoryA = false;
			if (type == 27 || type == 28 || type == 29)
				isCategoryB = true;
			else
				isCategoryB = false;

			// The snapshot and ids are taken only when the store is ready; otherwise serviceId and
			// stockSeq keep whatever values they held.
			stockInfo = new DisplayState();
			SelectionStore.copySnapshotTo(stockInfo);

			serviceId = stockInfo.serviceId;
			stockSeq = stockInfo.stockSeq;

		} else {
			stockInfo = null;
		}

		// Read even when the store is not ready, so pageCode is refreshed on every init.
		pageCode = SelectionStore.getIndex();

		setPageMode(1);
		setAutoRefresh(true);

		if (hostAllowsPage()) {
			screenState = 1;
		} else {
			screenState = 0;
		}
	
		if (getMarketMode() == 1) {
			bkColor = Color.WHITE;
		} else {
			bkColor = Color.BLACK;
		}
		context = this.getPageContext();
		chartWidth = this.getPageViewWidth();
		chartHeight = this.getPageViewHeight();
		// Sizes come from getScaledSize, and the offset size is the large size plus 3; for
		// example, a scaled large size of 20 gives 23.
		largeTextSize = getScaledSize(17);
		largeTextSizeOffset = largeTextSize + 3;
		smallTextSize = getScaledSize(12);
		axisTextSize = getScaledSize(17);
		
		categoryName = AppInfo.getProductName();
		if (categoryName.equals(defaultCategory))
			isDefaultCategory = true;
		else
			isDefaultCategory = false;
		
		// Order matters: onExit and getStyleType read the mode flags and isDefaultCategory, and
		// createChartView reads context, sizes, color and screenState, all set above.
		onExit();
		
		getStyleType();

		final View mainView = this.createChartView();
		
		// The click listener does nothing, so taps on the chart view trigger no page action here.
		this.renderView(mainView, new ViewClickListener(){

			@Override
			public void onViewClick(View v) {
			}
			
		});
		
	}
	
	@Override
	protected void onPageTeardown() {
		
		// The chart is destroyed and the audio player is closed before their references are
		// cleared. The alert dialog is dismissed before its reference is cleared, while the option
		// dialog reference is only dropped.
		if (chartView != null) {
			chartView.destroy();
			chartView = null;
		}
		optionDialog = null;
		if (mp3Player != null) {
			mp3Player.close();
			mp3Player = null;
		}
		if (this.menuDialog != null) {
			this.menuDialog.dismissDialog();
			this.menuDialog = null;
		}
		
	}
	
	@Override 
	protected void onPageResult(int requestCode, int resultCode, Bundle data) {
		
		// Bundle.getInt yields 0 for absent keys, so a result missing ServiceID or StockSeq is
		// ignored by the zero check below.
		if(data==null)
			return;		
		
		// These locals shadow the fields of the same names, so the page's serviceId and stockSeq
		// are not changed here.
		int serviceId = data.getInt("ServiceID");
		int stockSeq = data.getInt("StockSeq");
		int state = data.getInt("stockMarket");
		int mode = data.getInt("stockCategory");
		
		if ( serviceId == 0 || stockSeq == 0 ) {
			return;
		}
		
		
		boolean conceptMode = false;
		String conceptCategory = "";
		// Concept mode needs service 1 together with market value 0xfd; the selection is then
		// loaded by conceptCategory instead of by market and category.
		if ( serviceId == 1 ) {
			if ( state == 0xfd) { // concept mode			
				conceptMode = true;
				conceptCategory = data.getString("conceptCategory");
			}
		}
		
		DisplayState params;
		
		// Without a chart the result is dropped entirely, including the SelectionStore update.
		if ( chartView !=null) {
			if ( conceptMode == false) {
				params = StockSelectionLoader.loadSelection((short)1, serviceId, stockSeq, state, mode);						
			} else {
				params = StockSelectionLoader.loadIndustrySelection(serviceId, stockSeq, conceptCategory);
			}
			// The loaded selection is stored under this page's index before the chart receives it
			// and is asked to update its data.
			SelectionStore.setIndexedSnapshot(pageCode, params);
			chartView.setStockParams(params);
			chartView.updateData();
		}			

	}
	
	@Override
	protected void onPageShown() {
		if (chartView != null) 
			chartView.onResume();
	}

	@Override
	protected void onPageHidden() {
		// Saves the current ids to SelectionStore before the chart pauses, so the store holds the
		// stock shown when the page left view.
		SelectionStore.setBounds(serviceId, stockSeq);

		if (chartView != null)
			chartView.onPause();
	}
	
	@Override
	protected void onItemChanged(ConfigSetter.ItemInfo item) {

		item.getId();
		
	}

	@Override
	protected void onUpdatePrepare() {
		
		Bundle item = new Bundle();
		item.putInt("MODE", 3);
		item.putShortArray("ATTRIBUTE", new short[] { -1, 2 });
		
		this.navigateToWithFlag(4, new GridCell(6, 0, 0, 0, item), 2);
		
	}

	@Override
	protected void onRefreshPrepare() {
		
		// The ids are written to SelectionStore before the navigation to page 73 with flag 1.
		SelectionStore.setBounds(serviceId, stockSeq);
		
		this.navigateToWithFlag(73, null, 1);		
		
	}
	
	@Override
	protected void onRefreshDonePrepare() {
	}
	
	@Override
	protected void onMenuPrepare() {
		
		// The user list loader's current group is passed to showDialog together with the current
		// ids.
		byte type = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
		int seq = serviceId;
		
		this.showDialog(seq, stockSeq, type);
		
	}
	
	@Override
	protected void onVoicePrepare() {
		
		// Only service 1 has an audio lookup; other services and empty lookup results show the
		// same no-information toast.
		if (serviceId != 1) {
			GradientToast.makeMessage(context, "此商品無此資訊", 0).show();
			return;
		}
		
		STOCK_MP3_URL stockMp3 = new STOCK_MP3_URL();
		stockMp3.ServiceID = (byte) serviceId;
		stockMp3.StkSeq = stockSeq;
		// GetStockMP3URL fills the passed struct in place; NoData and MP3URL are read from it
		// afterwards.
		RTStockNameInfo.GetStockMP3URL(stockMp3);
		
		if ((stockMp3.NoData) || (stockMp3.MP3URL.length() <= 0)) {
			GradientToast.makeMessage(context, "此商品無此資訊", 0).show();
			return;
		}
				
		String name = stockMp3.StockName + " " + stockMp3.StockID;
		// The player is reused while it exists; mp3Handler closes and clears it on message 5001,
		// so the next request builds a new one.
		if (mp3Player == null)
			mp3Player = new AudioPlayerDialog(context, mp3Handler);
		mp3Player.startPlayback(stockMp3.MP3URL, stockMp3.TxtURL, name, chartWidth, chartHeight);
		
	}
	
	@Override
	protected boolean onSelectionChanged(int selId, ListDataSource.RecordInfo info) {
		
		if (chartView == null) 
			return false;
		
		int stockState = info.getCode();
		
		// The code and current ids are stored before the check, so even the five codes that stay
		// on this page are recorded.
		SelectionStore.setIndexAndBounds(stockState, serviceId, stockSeq);
		if (stockState == 208 ||
		    stockState == 604 ||
		    stockState == 1604 ||
		    stockState == 5108 ||
		    stockState == 5204) {
			return false;
		}
		
		// Any other code is mapped to a page type and opened with GridCell(8); every path of this
		// method returns false.
		final int pageID = MenuConfig.getPageType(stockState);		
		
		this.navigateTo(pageID, new GridCell(8));
		
		return false;
		
	}	
	
	@Override
	protected void onCreateMenu(FlagPair pair, Menu menu) {
		
		int state = 0;
		
		// state becomes 1 only on a commodity page whose chart shows service 6 and whose name info
		// has FutureSpread set; that state picks menu set 4 instead of 3.
		if (isCommodityMode && chartView != null) {
			int chartService = chartView.getServiceID();
			int seq = chartView.getStockSeq();
			if(chartService==6){
				STOCK_NAME_INFO inf=new STOCK_NAME_INFO();
				inf.ServiceID=(byte) chartService;
				inf.StockSeq=seq;
				RTStockNameInfo.GetStockNameInfo(inf);
				if(inf.StockName.FutureSpread==true){
					state = 1;
				}				
			}
		}
		
		// The menu is cleared first, so a rebuild does not stack items from earlier calls; warrant
		// pages always get menu set 4.
		menu.clear();
		if (isCommodityMode) {
			if (state == 1) 
				SideMenuBuilder.buildMenuForState(getHostContext(), menu, 4);
			else
				SideMenuBuilder.buildMenuForState(getHostContext(), menu, 3);
		} else if (isWarrantMode)
			SideMenuBuilder.buildMenuForState(getHostContext(), menu, 4);
		else {
			if ((isCategoryA == false) && (isCategoryB == false))
				SideMenuBuilder.buildMenuForState(getHostContext(), menu, 3);
			else
				SideMenuBuilder.buildMenuForState(getHostContext(), menu, 3);
		}
		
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
		case 13:
			// Items 4 and 13 both open the same dialog with the current group and ids.
			byte type = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
			this.showDialog(serviceId, stockSeq, type);
			break;
		case 5:
			// Dialogs are created once and reused; the alert dialog reports back through
			// chartMessageHandler, whose message 2001 clears the chart title.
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
		case 3:
			// 系統重載此類股行情：ReloadStockData 
			RELOAD_STOCK_LIST data = new RELOAD_STOCK_LIST();			
			TEK_STK_DATA_SUPPLY supplyInfo = new TEK_STK_DATA_SUPPLY();
			TEK_STK_YESTERDAY_READ yReadInfo = new TEK_STK_YESTERDAY_READ();
			supplyInfo.byService = (byte) serviceId;
			supplyInfo.TekDataSeq = (short) stockSeq;
			supplyInfo.TekPeriod = 0;
			TekDataAPI.TekDataSingleStockSupply(supplyInfo);
			yReadInfo.byService = (byte) serviceId;
			yReadInfo.bSupply = false;
			yReadInfo.pYData[0].TekDataSeq = (short) stockSeq;
			yReadInfo.iCount = 1;
			TekDataAPI.TekDataYesterdayOHLCVRead(yReadInfo);
			data.ServiceID = (byte) serviceId;
			data.Count = 1;
			data.IDList[0] = stockSeq;
			RTStockDataInfo.ReloadStockData(data);
			chartView.onUpdate();
			
			GradientToast.makeMessage(context, "清除完成資料回補中, 請稍待!", 0).show();
			
			break;
		}
		
		// The menu pair is left expanded after every item, including unmatched ids.
		pair.setExpanded(true);
		
	}
	
	/**
	 * Sets up the config view by mode. Commodity pages get the commodity label, shadow and
	 * read-only, and warrant pages only the label. Index and futures pages are shadowed, and every
	 * other page is animated and read-only.
	 */
	private void onExit() {				
		ConfigSetter view = this.getStockView();
		if ( view != null) {
			boolean isLocked = (isDefaultCategory && !isCommodityMode && !isIndexMode &&
				   !isFuturesMode && !isWarrantMode && !isCategoryA && !isCategoryB);
			// setLocked is only ever called here with true, so this path never unlocks a view.
			if(isLocked==true)
				view.setLocked(isLocked);
			if (isCommodityMode) {
				view.setItem(new ConfigSetter.ItemInfo(5001, "商品資訊"));	
				view.setShadowed(true);
				view.setReadOnly(true);
			} else if (isWarrantMode) {
				view.setItem(new ConfigSetter.ItemInfo(5001, "個股資訊"));							
			} else {
				view.setItem(new ConfigSetter.ItemInfo(5001, "個股資訊"));
				if ((isIndexMode == true) || (isFuturesMode == true)) {			
					view.setShadowed(true);
				} else {
					view.setAnimated(true);
					view.setReadOnly(true);
				}
			}
		}
		
	}
	
	private void getStyleType() {
		
		ListDataSource view = this.getSelector();
		if ( view != null) {
			// Without a stored index, each mode gets its own button set with the button for a
			// fixed code selected; for example, index mode shows stockPriceButtons with the index
			// of 5204 selected.
			if ( this.pageCode == -1) {
				if (isCommodityMode) {
					view.setItems(MenuConfig.futuresButtons);
					view.setMode(MenuConfig.indexOfButton(604));
				} else if (isIndexMode) {				
					view.setItems(MenuConfig.stockPriceButtons);
					view.setMode(MenuConfig.indexOfButton(5204));
				} else if (isFuturesMode) {
					view.setItems(MenuConfig.warrantButtons);
					view.setMode(MenuConfig.indexOfButton(5108));
				} else if (isWarrantMode) {
					view.setItems(MenuConfig.futureAhButtons);
					view.setMode(MenuConfig.indexOfButton(1604));
				} else {
					if ( (isCategoryA == false) && (isCategoryB == false)) {
						view.setItems(MenuConfig.stockButtons);
						view.setMode(MenuConfig.indexOfButton(208));
					} else {
						view.setItems(MenuConfig.stockButtons);
						view.setMode(MenuConfig.indexOfButton(208));						
					}
				}			
			} else {
				// With a stored index, both the button set and the selection come from pageCode.
				view.setItems(MenuConfig.getButtons(pageCode));
				view.setMode(MenuConfig.indexOfButton(pageCode));
			}
		}
		
	}
	
	public View createChartView() {
		
		if (chartView == null)
			chartView = new StockRateChart(context);
		// Parameters are applied only when the snapshot has entries; setup ends by passing the
		// size to onStockChanged and then calling load.
		if ((stockInfo != null) && (stockInfo.count >0))
			chartView.setStockParams(stockInfo);
		chartView.setBkColor(bkColor);
		chartView.setTextSizes(largeTextSize, largeTextSizeOffset, smallTextSize, axisTextSize);
		chartView.setHandler(chartEventHandler);
		chartView.setScreenState(screenState);
		chartView.onStockChanged(chartWidth, chartHeight);
		chartView.load();
		
		return chartView;
		
	}
	
	/**
	 * These handlers use the no-argument constructor, so they are bound to the looper of the
	 * thread that constructs the page.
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
	
	public Handler mp3Handler  = new Handler() {
		@Override
		public void handleMessage (Message msg) {
			if (msg.what == 5001) {
				// A nonzero arg1 is turned into text by AudioPlayerDialog.errorText; the player is
				// closed on message 5001 whether or not there was an error.
				if (msg.arg1 !=0) { // error
					GradientToast.makeMessage( context,  AudioPlayerDialog.errorText(msg.arg1), 1).show();
				}
				if (mp3Player != null) {
					mp3Player.close();
					mp3Player = null;
				}
			}
			super.handleMessage(msg);
		}
	};

	// chart event handling..
	public Handler chartEventHandler = new Handler() {
		// Overrides dispatchMessage, so handleMessage and any message callback are bypassed; only
		// message 1112 is acted on and all others are ignored.
		@Override 
		 public void dispatchMessage(Message msg) {
			if ( msg.what == 1112) {				
				
				if ( chartView != null) {
					// The chart's current ids replace the page's ids, so later menus and
					// SelectionStore writes use the stock now shown on the chart.
					serviceId = chartView.getServiceID();
					stockSeq = chartView.getStockSeq();
					boolean commoditySpread = false;
					
					// Spread is set for service 5 in any mode, and in commodity mode also for
					// service 1 when StockAttrib is 2.
					if (isCommodityMode) {
						if(serviceId == 1){
							STOCK_NAME_INFO inf=new STOCK_NAME_INFO();
							inf.ServiceID=(byte) serviceId;
							inf.StockSeq=stockSeq;
							RTStockNameInfo.GetStockNameInfo(inf);
							if(inf.StockName.StockAttrib == 2){
								commoditySpread = true;
							}				
						} else if (serviceId == 5) {
							commoditySpread = true;
						}
					
					} else {
						if ( serviceId == 5 ) {							
							commoditySpread = true;
						}
					}
					
					if (commoditySpread == true && chartView != null) {
						// Integer division keeps the hundreds and adds 1, so pageCode 1604 gives
						// 1601 and -1 gives 0 + 1 = 1; that code is stored with the ids and its
						// page is opened.
						int type = pageCode / 100 * 100 + 1;
						SelectionStore.setIndexAndBounds(type, serviceId, stockSeq);
						navigateTo( MenuConfig.getPageType(type), new GridCell(8));	
					}
				}
				
			}
			
		}
	};
	
	
}
