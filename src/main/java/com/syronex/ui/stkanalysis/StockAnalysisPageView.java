/*
 * Composes a stock analysis page from a title bar, a live price bar, a score summary, a radar
 * chart, a cyclic tab strip and a detail panel, all stacked with absolute margins. The constructor
 * restores the last selected category page and measures the screen, then calls setStockInfo. That
 * method registers a StockService handler once, creates any missing children and calls
 * refreshData. refreshData fetches title and score data into stockGpsTitle and stockGps, and the
 * tab listener, the slide handler and refreshData itself read these to fill the detail panel for
 * pageMode. onDestroy saves pageMode and unregisters the handler.
 */
package com.syronex.ui.stkanalysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.ZENTC_STOCK_GPS;
import com.syronex.kernel.serviceapi.ZENTC_STOCK_GPS_NOTE;
import com.syronex.kernel.serviceapi.ZENTC_STOCK_GPS_TITLE;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.StockRTPriceBar;
import com.syronex.ui.etenwidget.cyclelayout.CycleTabLayout;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

public class StockAnalysisPageView extends RelativeLayout {

	private static final String PREF_NAME = "StkAnalysisPageView";
	private static final String PREF_NAME_MODE = "IntMode";
	/**
	 * Receives StockService messages; added in setStockInfo and removed in onDestroy.
	 */
	private StockMessageHandler stockMessageHandler = null;
	/**
	 * -1 means not registered with StockService; onDestroy resets it so a later setStockInfo
	 * registers again.
	 */
	private int stockHandlerId = -1;

	private Context context;
	private FlingTitleBar titleBar = null;
	private StockRTPriceBar priceBar = null;
	private ScoreSummaryView scoreBar = null;
	private RadarChartView gpsView = null;
	private AnalysisPanel detailView = null;
	private Handler externalHandler = null;
	
	private int width;
	private int height;
	private int titleBarHeight;
	private int priceBarHeight;
	private int panelHeight;
	private int leftPanelWidth;
	private int rightPanelWidth;
	private int cycleLayoutHeight;
	private int pageViewHeight;

	private DisplayState stockInfo = null;
	private int stockSeq;
	private int stockServiceId;
	private boolean isLargeScreen = false;
	private CycleTabLayout cycleLayout = null;
	private ZENTC_STOCK_GPS stockGps;
	private ZENTC_STOCK_GPS_TITLE stockGpsTitle;
	private String[] categoryNames;
	/**
	 * Index of the selected category page, shared by the tab strip, the slide handler and
	 * refreshData, and persisted under PREF_NAME_MODE.
	 */
	private int pageMode = 1;
	private ZENTC_STOCK_GPS_NOTE gpsNote;
	/**
	 * Reassigned only when category 5 has a title, so otherwise it keeps its earlier value and
	 * stays null until the first assignment.
	 */
	private ZENTC_STOCK_GPS_NOTE titleNote;
	
	public StockAnalysisPageView(Context context, DisplayState stockInfo, int width, int height) {
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;
		this.stockInfo = stockInfo;
		
		titleBarHeight = FlingTitleBar.getBarHeight(this.context);
		priceBarHeight = StockRTPriceBar.getBarHeight(this.context);
		
		// Both calls must come before setStockInfo: the first refreshData uses the restored
		// pageMode, and the RadarChartView is built with isLargeScreen.
		getRestore();
		getScreenSizeOfDevice();
		setStockInfo(stockInfo);
	}
	
	private void getScreenSizeOfDevice() {
		double x, y;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		x = wm.getDefaultDisplay().getWidth();
		y = wm.getDefaultDisplay().getHeight();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The diagonal in inches comes from the pixel sizes divided by dpi. Example: 1080x1920 at
		// 440 dpi gives about 2.45 and 4.36 inches, a diagonal of about 5.01, so the screen counts
		// as large.
		double screenInches = Math.sqrt(Math.pow(x/dm.xdpi, 2) + Math.pow(y/dm.ydpi, 2));
		AppLog.logError("StkAnalysisPageView", "x : " + x/dm.xdpi);
		AppLog.logError("StkAnalysisPageView", "y : " + y/dm.ydpi);
		AppLog.logError("StkAnalysisPageView", "Screen inches : " + screenInches);
		
		if (screenInches >= 5.0) {
			isLargeScreen = true;
		} else {
			isLargeScreen = false;
		}
	}
	
	public void setStockInfo(final DisplayState stockInfo) {

		if ( null == stockInfo ) {
			return;
		}
		this.stockInfo = stockInfo;
		if (null == stockMessageHandler) {
			stockMessageHandler = new StockMessageHandler();
		}
		
		// The handler is added to StockService only once; repeated setStockInfo calls reuse the
		// same registration.
		if ( -1 == stockHandlerId ) {
			stockHandlerId = StockService.AddHandler(stockMessageHandler);
		}
		stockSeq = this.stockInfo.stockSeq;
		stockServiceId = this.stockInfo.serviceId;
		
		if (titleBar == null) {
			titleBar = new FlingTitleBar(context, null);
			LayoutParams params = new LayoutParams(width, titleBarHeight);
			this.addView(titleBar, params);
		}
		// The select list and listener are reloaded on every call, not only when the bar is
		// created.
		titleBar.loadSelectList(this.stockInfo, false);
		titleBar.setListener(new FlingListener(){

			@Override
			public void onStockChanged(FlingEvent event, int stockServiceId, int stockSeq) {
				StockAnalysisPageView.this.stockSeq = stockSeq; 
				StockAnalysisPageView.this.stockServiceId = stockServiceId;
				// Service 5 is handed over to the external handler
				if (StockAnalysisPageView.this.stockServiceId == 5) {
					if (null != externalHandler) {
						Message m = Message.obtain();
						m.what = 5;
						m.arg1 = StockAnalysisPageView.this.stockServiceId;
						m.arg2 = StockAnalysisPageView.this.stockSeq;
						externalHandler.sendMessage(m);
					}
				} else {
					// For other services the price bar switches stock, and the data is fetched
					// again without the title update flag.
					if ( priceBar != null ) {
						priceBar.setStock(stockServiceId, stockSeq);
					}
					
					refreshData(false, true);
				}
			}

			@Override
			public void onAlarmClick(FlingEvent event, int stockServiceId, int stockSeq) {}
		});
		
		if ( priceBar == null ) {
			priceBar = new StockRTPriceBar(context, null);
			LayoutParams params = new LayoutParams(width, priceBarHeight);
			params.topMargin = titleBarHeight;
			this.addView(priceBar, params);
		}
		priceBar.setStock(stockServiceId, stockSeq);
		
		// The score panel takes 40% of the space below the two bars and is split one third to two
		// thirds. Example: height 1000 with bars of 100 each gives panelHeight 320, and width 900
		// gives rightPanelWidth 599 and leftPanelWidth 301.
		panelHeight = (int)((this.height - (titleBarHeight + priceBarHeight)) * 0.400);
		rightPanelWidth = (int)(width * 0.6666);
		leftPanelWidth = width - rightPanelWidth;
		
		if (scoreBar == null) {
			scoreBar = new ScoreSummaryView(context, leftPanelWidth, panelHeight);
			LayoutParams params = new LayoutParams(leftPanelWidth, panelHeight);
			params.topMargin = (titleBarHeight + priceBarHeight);
			this.addView(scoreBar, params);
		}
		
		if (gpsView == null) {
			gpsView = new RadarChartView(context, isLargeScreen);
			LayoutParams params = new LayoutParams(rightPanelWidth, panelHeight);
			params.leftMargin = leftPanelWidth;
			params.topMargin = (titleBarHeight + priceBarHeight + 10);
			this.addView(gpsView, params);
		}

		cycleLayoutHeight = (int)(ScreenScaleManager.getInstance().getTextSize(16) * 1.8);
		if (cycleLayout == null) {
			cycleLayout = new CycleTabLayout(context);
			LayoutParams params = new LayoutParams(width - 20, cycleLayoutHeight); 
			params.leftMargin = 10; 
			params.topMargin = (titleBarHeight + priceBarHeight + panelHeight);
			this.addView(cycleLayout.getView(), params);
		}
		
		// Whatever height remains below the tab strip goes to the detail panel; with the numbers
		// above and a strip of 72, that is 1000 - 592 = 408.
		pageViewHeight = this.height - (titleBarHeight + priceBarHeight + panelHeight + cycleLayoutHeight);
		
		if (detailView == null) {
			detailView = new AnalysisPanel(context, width, pageViewHeight);
			LayoutParams params = new LayoutParams(width, pageViewHeight);
			params.topMargin = (titleBarHeight + priceBarHeight + panelHeight + cycleLayoutHeight);
			this.addView(detailView, params);
		}
						
		// The detail panel reports page changes as msg.what. A message for the current page is
		// ignored. Returning false lets the Handler's own handleMessage run as well.
		detailView.setHandlerSlide(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == pageMode) {
					//Do nothing.
				} else {
					pageMode = msg.what;

					if (cycleLayout != null) {
						cycleLayout.selectTab(pageMode);
					}

					if (detailView != null) {
						// Each list is checked against pageMode separately; an out-of-range page
						// gets an empty title and list instead of throwing.
						if ( stockGpsTitle.CategoryCount > 0 && pageMode < stockGpsTitle.CategoryList.size() ) {
							detailView.setPageNum(pageMode);
							detailView.setTitleScoreNote(stockGpsTitle.CategoryList.get(pageMode).ScoreNote);
							detailView.setItemTitleList(stockGpsTitle.CategoryList.get(pageMode).TitleList);
						} else {
							detailView.setPageNum(pageMode);
							detailView.setTitleScoreNote("");
							detailView.setItemTitleList(new ArrayList<String>());
						}
						
						if ( stockGps.CategoryCount > 0 && pageMode < stockGps.CategoryList.size() ) {
							detailView.setDataScoreDesc(stockGps.CategoryList.get(pageMode).ScoreDesc);
							detailView.setItemList(stockGps.CategoryList.get(pageMode).GPSInfoList);
						} else {
							detailView.setDataScoreDesc("");
							detailView.setItemList(new ArrayList<>());
						}
					}
				}
				
				return false;
			}
		}));
				
        refreshData(true, true);
	}

	public void refreshData(boolean bUpdateTitle, boolean bUpdateData) {
		// Set to -1 below unless the looked-up stock has attribute 1.
		int nStkID = stockSeq;
		
		STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
		stockInfo.StockSeq = stockSeq;
		stockInfo.ServiceID = (byte)stockServiceId;
		// The name lookup writes into the same STOCK_NAME_INFO object, whose StockName is read
		// next.
		RTStockNameInfo.GetStockNameInfo(stockInfo);
		
		// Only stock attribute 1 asks for this stock's own data
		if (stockInfo.StockName.StockAttrib != 1) {
			nStkID = -1;
		}
		
		stockGpsTitle = new ZENTC_STOCK_GPS_TITLE();
		// The constructor path passes true for both flags, a title-bar stock change passes
		// false/true, and service messages pass false/false.
		stockGpsTitle.bFlag = bUpdateTitle;
		ZentcDataAPI.GetStockGPSTitle(stockGpsTitle);
		
		stockGps = new ZENTC_STOCK_GPS();
		stockGps.bFlag = bUpdateData;
		stockGps.nStkID = nStkID;
		ZentcDataAPI.GetStockGPS(stockGps);
		
		
		// Example: a Score of "ABC<x:3>" shows "ABC", and the single character after the first ':'
		// in the whole string, "3", becomes the note number. Without '<', the whole string is
		// shown and n stays -1.
		String str = stockGpsTitle.Score;
		short n = -1;
		
		// The text before '<' is shown; the digit after ':' selects the note
		if (str.indexOf("<") >= 0) {
			str = str.substring(0, stockGpsTitle.Score.indexOf("<"));
			
			try {
				// If parsing fails, the exception is only printed and n remains -1, which is then
				// passed as nNo.
				n = (short)Integer.parseInt((stockGpsTitle.Score.substring(stockGpsTitle.Score.indexOf(":") + 1, stockGpsTitle.Score.indexOf(":") + 2)));
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		gpsNote = new ZENTC_STOCK_GPS_NOTE();
		gpsNote.nNo = n;
		ZentcDataAPI.GetStockGPSNote(gpsNote);
				
		// The first title of category index 5 is parsed the same way to pick the detail panel's
		// note.
		if(stockGpsTitle.CategoryCount > 0 && stockGpsTitle.CategoryList.size() > 5 && stockGpsTitle.CategoryList.get(5).TitleList.size() > 0 ) {
			n = -1;
			if (stockGpsTitle.CategoryList.get(5).TitleList.get(0).indexOf("<") >= 0) {
				try {
					n = (short)Integer.parseInt((stockGpsTitle.CategoryList.get(5).TitleList.get(0).substring(stockGpsTitle.CategoryList.get(5).TitleList.get(0).indexOf(":") + 1, stockGpsTitle.CategoryList.get(5).TitleList.get(0).indexOf(":") + 2)));
				}
				catch(Exception e) {
					e.printStackTrace();
				}	
			}
				
			titleNote = new ZENTC_STOCK_GPS_NOTE();
			titleNote.nNo = n;
			ZentcDataAPI.GetStockGPSNote(titleNote);
		}
		
		if (scoreBar != null) {
			scoreBar.setTitleSorce(str);
			scoreBar.setDataSorce(stockGps.Score);
			scoreBar.setTitleSorceDesc(stockGpsTitle.ScoreDesc);
			scoreBar.setDataSorceDesc(stockGps.ScoreDesc);
			scoreBar.setNote(gpsNote);
		}
		
		if (detailView != null) {
			detailView.setNote(titleNote);
		}
		
		if (gpsView != null) {
			gpsView.setData(stockGps);
		}
		
		if(cycleLayout != null) {
			// Tab names are taken from CategoryList for each of CategoryCount entries.
			categoryNames = new String[stockGpsTitle.CategoryCount];
			for (int i = 0; i < stockGpsTitle.CategoryCount; ++i) {
				categoryNames[i] = stockGpsTitle.CategoryList.get(i).Name;
			}
			
			// A new listener is added on every refresh, and it removes itself on its first
			// callback, so the tabs are rebuilt once after the next layout pass.
			cycleLayout.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				public void onGlobalLayout() {
					// Before API 16 the removal method had the older removeGlobalOnLayoutListener
					// name.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						cycleLayout.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						cycleLayout.getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}

					CycleTabLayout.TabSelectListener tabSelectListener = new CycleTabLayout.TabSelectListener() {
						@Override
						public void onTabSelected(int index) {
							pageMode = index;
							AppLog.logError("StkAnalysisPageView","mIntMode: " + pageMode);
							if (null != detailView) {
								if ( stockGpsTitle.CategoryCount > 0 && pageMode < stockGpsTitle.CategoryList.size() ) {
									detailView.setPageNum(pageMode);
									detailView.setTitleScoreNote(stockGpsTitle.CategoryList.get(pageMode).ScoreNote);
									detailView.setItemTitleList(stockGpsTitle.CategoryList.get(pageMode).TitleList);
								} else {
									detailView.setPageNum(pageMode);
									detailView.setTitleScoreNote("");
									detailView.setItemTitleList(new ArrayList<String>());
								}
								
								if ( stockGps.CategoryCount > 0 && pageMode < stockGps.CategoryList.size() ) {
									detailView.setDataScoreDesc(stockGps.CategoryList.get(pageMode).ScoreDesc);
									detailView.setItemList(stockGps.CategoryList.get(pageMode).GPSInfoList);
								} else {
									detailView.setDataScoreDesc("");
									detailView.setItemList(new ArrayList<>());
								}
							}
						}
					};

					// The tabs are rebuilt only when the saved page exists among the category
					// names; otherwise the existing tabs stay as they are.
					if (null != categoryNames && pageMode < categoryNames.length) {
						cycleLayout.setTabs(categoryNames, tabSelectListener, pageMode, 0xffe46c0a, 0xffe46c0a);
					}
				}
			});
		}
		
		// The panel is filled at once for the current page, without waiting for the deferred tab
		// setup.
		if (detailView != null) {
			if ( stockGpsTitle.CategoryCount > 0 && pageMode < stockGpsTitle.CategoryList.size() ) {
				detailView.setPageNum(pageMode);
				detailView.setTitleScoreNote(stockGpsTitle.CategoryList.get(pageMode).ScoreNote);
				detailView.setItemTitleList(stockGpsTitle.CategoryList.get(pageMode).TitleList);
			} else {
				detailView.setPageNum(pageMode);
				detailView.setTitleScoreNote("");
				detailView.setItemTitleList(new ArrayList<String>());
			}
			
			if ( stockGps.CategoryCount > 0 && pageMode < stockGps.CategoryList.size() ) {
				detailView.setDataScoreDesc(stockGps.CategoryList.get(pageMode).ScoreDesc);
				detailView.setItemList(stockGps.CategoryList.get(pageMode).GPSInfoList);
			} else {
				detailView.setDataScoreDesc("");
				detailView.setItemList(new ArrayList<>());
			}
		}
	}

	public void showNoInfoToast() {
		try {
			// Any exception raised while showing the toast is swallowed.
			GradientToast.makeMessage(this.context, "本商品無此資訊", Toast.LENGTH_SHORT).show();
		}
		catch (Exception e) {}	
	}
	
	/**
	 * Restarts live price updates and reloads the current stock after onPause or onStop stopped
	 * them.
	 */
	public void onResume() {
		if (priceBar != null) {
			priceBar.startListening();
			priceBar.reloadStock();
		}
	}
	
	public void onPause() {
		if (priceBar != null) {
			priceBar.stopListening();
		}
	}
	
	public void onStop() {
		if (priceBar != null) {
			priceBar.stopListening();
		}
	}
	
	public void onDestroy() {
		// pageMode is saved first. The released bars are set to null, so later lifecycle calls
		// skip them.
		saveMode();
		if ( null != titleBar) {
			titleBar.release();
			titleBar = null;
		}
		if ( null != priceBar) {
			priceBar.release();
			priceBar = null;
		}
		
		StockService.RemoveHandler(stockHandlerId);
		stockHandlerId = -1;
	}
	
	class StockMessageHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			// Only what 1001 is handled. Message IDs 22 to 24 refresh without update flags, 25
			// shows the no-info toast, and any other ID falls through to super.
			if (msg.what == 1001) {
				switch (StockMessage.GetMessageID(msg.arg1)) {
				case 22:
					refreshData(false, false);
					break;
				case 23:
					refreshData(false, false);
					break;
				case 24:
					refreshData(false, false);
					break;
				case 25:
					showNoInfoToast();
					break;
				}
			}
			
			super.handleMessage(msg);
		}
	}
	
	public int getStockSeq() {
		return stockSeq;
	}
	public int getStockServiceID() {
		return stockServiceId;
	}	
	
	public void refreshTitleBar() {
		if ( titleBar != null ) {
			titleBar.refresh();
		}
	}
	
	public void setHandlerIntlfinance(Handler hndl) {
		externalHandler = hndl;
	}
	
	public void getRestore(){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Page 1 is used when nothing has been saved yet.
		pageMode = sp.getInt(PREF_NAME_MODE, 1);
	}
	
	public void saveMode(){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);		
		// commit writes synchronously, so the mode is stored before onDestroy continues.
		sp.edit().putInt(PREF_NAME_MODE, pageMode).commit();
	}
}
