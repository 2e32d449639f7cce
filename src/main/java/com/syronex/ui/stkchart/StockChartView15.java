/*
 * Hosts a stock chart screen made of a title bar (full or simplified), a main chart
 * (StockChartView13) and an auxiliary page chart (StockChartView14), all inside one RelativeLayout
 * container. Callers pass a list of service/company ID pairs through setStockList or setStockData.
 * The pairs are copied into serviceIdBuf/stockSeqBuf, and buildStockData packs them into a
 * DisplayState for the title bar. layoutCharts builds the charts only after the view has a
 * non-zero measured size, so both refresh and onMeasure drive it; screenState picks a stacked (0)
 * or side-by-side (1) arrangement. The current pair (serviceID, stockSeq) is shared state that the
 * title bar listener, the chart event handler and the stock menu change, resubscribing the charts
 * and posting 1112 to the outer handler; commandId, dataType and screenState persist in
 * SharedPreferences.
 */
package com.syronex.ui.stkchart;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBarView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stock Chart View class
 * 股票圖類別
 *
 */
public class StockChartView15 extends LinearLayout {

	/**
	 * Kept for creating child views, dialogs and SharedPreferences lookups after construction.
	 */
	private Context context;
	private ChartContainer chartContainer;						// 圖視窗容器
	private FlingTitleBar titleBar = null;						// 股票選單列
	private FlingTitleBarView simpleTitleBar = null;			// 精簡版股票選單列
	private StockChartView13 mainChart = null;					// 主圖
	private StockChartView14 pageChart = null;					// 輔助圖
	private Dialog dialog = null;                               // Dialog 視窗
	private Window dialogWindow = null;                         // Dialog 視窗介面
	private OnClickListener cancelListener = null;              // 取消按鈕 Listener
	private QuestionDialogView menuDialog = null;               // 對話框選單列
	private SingleChoiceList choiceList = null;                 // 單選陣列
	private MenuDialogSpinner menuSpinner = null;               // 選單
	private DisplayState stockData = null;						// 商品資料 (用於設定商品選單列資料)
	/**
	 * Opaque black by default; applied to this view in the constructor and passed to each chart
	 * that layoutCharts builds.
	 */
	private int bkColor = 0xFF000000;							// 背景顏色值
	private float textSize	= 16f;								// 文字大小
	private float axisTextSize	= 16f;							// 軸線文字大小
	private float priceTextSize	= 16f;							// 價格資料大小
	private float volumeTextSize	= 16f;						// 成交量資料大小
	private float marginLeft	= 16f;							// 左外距
	private float marginTop		= 16f;							// 上外距
	private float marginRight	= 16f;							// 右外距
	private float marginBottom	= 16f;							// 下外距
	private Handler chartHandler;								// 訊息處理物件
	private int dialogTheme;                                    // Dialog 風格
	/**
	 * Counts the entries onAlarmClick writes into dataTypeCodes; reset to 0 each time the dialog
	 * opens.
	 */
	private short itemCount;                                    // 選單項目數
	/**
	 * Row index into serviceIds/stockSeqs; only meaningful while stockCount is above 0.
	 */
	private int selectedIndex = 0;								// 選單列被選中的項目
	/**
	 * Zero means the menu arrays serviceIds/stockSeqs/stockNames are not built yet; handlers for
	 * 201–203 build them from stockData, and buildStockData sets this back to 0 to force a
	 * rebuild.
	 */
	private int stockCount = 0;									// 商品個數
	private int[] serviceIds = null;							// 商品服務代號陣列
	private int[] stockSeqs = null;								// 商品公司代號陣列
	private String[] stockNames = null;							// 商品名稱陣列
	private boolean visible = true;								// 指定元件是否可見
	private int viewWidth = 0;									// 目前 View 實際寬度
	private int viewHeight = 0;									// 目前 View 實際長度
	/**
	 * Stays Integer.MIN_VALUE until a stock list is set, so no real pair matches it before then.
	 */
	private int serviceID = Integer.MIN_VALUE;					// 目前的服務代號
	private int stockSeq = Integer.MIN_VALUE;					// 目前的公司代號
	private int dataCount;										// 股票代號與服務代號個數
	/**
	 * Grows in steps of 1024 through settingBuff and never shrinks.
	 */
	private int bufferSize = 1024;								// 目前緩衝區
	/**
	 * Cleared by the first refresh; later refresh calls only invalidate.
	 */
	private boolean needsInit = true;							// 需要初始化圖
	private boolean autoRotate = true;							// 啟用螢幕自動旋轉功能
	private int commandId = -1;									// 圖命令代號
	/**
	 * The menu and page-chart reads set this to 0 or 1; loadSettings restores whatever int was
	 * stored.
	 */
	private int dataType = 0;									// 圖資料類型
	private int screenState = 0;								// 圖螢幕狀態
	private boolean useSimpleTitleBar = true;					// 是否使用簡易版選單列
	/**
	 * Maps a dialog row index to a data-type code; onAlarmClick fills two of the 20 slots.
	 */
	private short[] dataTypeCodes;								// 資料類別代號

	/**
	 * True only when the current stock has service ID 4 and GetIntlStockName reports AttribID 1;
	 * recomputed whenever the selection changes.
	 */
	private boolean isAttribSet = false;						// 商品狀態代號

	/**
	 * Parallel buffers holding the full stock list; only the first dataCount entries are
	 * meaningful, and the rest stay zero.
	 */
	private int[] serviceIdBuf;
	private int[] stockSeqBuf;

	/**
	 * Constructor
	 *
	 * @param context Android.content.Context
	 * @param attrs	android.util.AttributeSet
	 */
	public StockChartView15(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		dataTypeCodes = new short[20];									// 設定選單項目儲存空間

		// 設定背景顏色
		setBackgroundColor(bkColor);

		// 取得 Dialog 風格
		ResourceHelper mResourceHelper = new ResourceHelper(context);
		// The theme is looked up by resource name and is used for every Dialog that onAlarmClick
		// opens.
		dialogTheme = mResourceHelper.getStyleId("ThemeTransparentDialog");

		// 精簡版
		simpleTitleBar = new FlingTitleBarView(context, null);
		// Both title bars are created and share titleBarListener; useSimpleTitleBar decides which
		// one buildStockData fills and layoutCharts adds.
		simpleTitleBar.setListener(titleBarListener);

		// 完整版
		titleBar = new FlingTitleBar(context, null);
		titleBar.setListener(titleBarListener);

		// 新增繪圖容器
		chartContainer = new ChartContainer(context);
		// The container is this view's only direct child; layoutCharts places the title bar and
		// both charts inside it.
		addView(chartContainer);

		// 初始化股票與服務代號記錄
		serviceIdBuf = new int[bufferSize];
		// Each buffer starts with 1024 zeroed slots.
		stockSeqBuf = new int[bufferSize];
		Arrays.fill(serviceIdBuf, 0);
		Arrays.fill(stockSeqBuf, 0);

		// 取得目前 View 實際寬度
		viewWidth = getWidth();

		// 載入繪圖設定檔
		loadSettings();

	}

	/**
	 * Constructor
	 *
	 * @param context Android.content.Context
	 */
	public StockChartView15(Context context) {
		// Delegates with null attributes, so construction is identical apart from the XML
		// attributes.
		this(context, null);
	}

	/**
	 * 第一次呼叫時建立繪圖區，之後重繪畫面
	 */
	public void refresh()
	{
		// The first call builds stock data if no setter has done so, lays out the charts and posts
		// 1112. needsInit is cleared even if layoutCharts returned early on a zero size; onMeasure
		// then builds the charts once the size arrives.
		if(needsInit == true) {
			if(stockData == null) {
				buildStockData();					// 建立股票資料
			}
			layoutCharts();
			needsInit = false;
			if(chartHandler != null) {
				Message msg = new Message();
				msg.what = 1112;                    // 設定訊息代號
				chartHandler.sendMessage(msg);      // 透過 Handler 發送訊息
			}
		} else {
			invalidate();
		}
	}

	/**
	 * 設定繪圖資料 (服務代號與公司代號)
	 */
	public void updateCharts() {

		// Before the first measure both sizes are zero and no charts exist yet, so nothing is
		// pushed.
		if((viewWidth == 0) || (viewHeight == 0)) {
			return;
		}

		if(mainChart != null) {
			mainChart.subscribe(serviceID, stockSeq);
		}

		if(pageChart != null) {
			pageChart.setStock(serviceID, stockSeq);
		}

		if(chartHandler != null) {
			Message msg = new Message();
			msg.what = 1112;                    // 設定訊息代號
			chartHandler.sendMessage(msg);      // 透過 Handler 發送訊息
		}
	}

	/**
	 * 擴充繪圖資料記錄緩衝區大小
	 */
	private void settingBuff(int size) {

		// Grows by at least one step, then keeps growing until size fits. Example: bufferSize 1024
		// and size 2500 go to 2048, then 3072.
		do {
			bufferSize += 1024;
		} while(bufferSize < size);

		serviceIdBuf = null;
		stockSeqBuf = null;

		// Fresh zeroed arrays replace the old ones, so all earlier contents are lost and callers
		// refill them afterwards.
		serviceIdBuf = new int[bufferSize];
		stockSeqBuf = new int[bufferSize];
		Arrays.fill(serviceIdBuf, 0);
		Arrays.fill(stockSeqBuf, 0);

	}

	/**
	 * 建立股票資料
	 */
	private void buildStockData() {
		// Reuses the existing DisplayState object after reset instead of allocating a new one.
		if(stockData == null) {
			stockData = new DisplayState();
		} else {
			stockData.reset();
		}

		stockData.serviceId = serviceID;
		stockData.stockSeq = stockSeq;
		stockData.count = dataCount;
		// Copies only the first dataCount buffer entries into new arrays of exactly that length.
		stockData.serviceIds = new int[dataCount];
		stockData.stockSeqs = new int[dataCount];
		for(int i = 0; i < dataCount; i++) {
			stockData.serviceIds[i] = serviceIdBuf[i];
			stockData.stockSeqs[i] = stockSeqBuf[i];
		}

		// Stocks with service ID 4 are looked up through IntlStockAPI, and AttribID 1 sets
		// isAttribSet, which changes the flag passed to the full title bar.
		if(serviceID == 4) {
			INTL_STOCK_NAME intlStockName = new INTL_STOCK_NAME();
			intlStockName.ServiceID = serviceID;
			intlStockName.InternalID = stockSeq;
			IntlStockAPI.GetIntlStockName(intlStockName);
			if(intlStockName.AttribID == 1) {
				isAttribSet = true;
			} else {
				isAttribSet = false;
			}
		} else {
			isAttribSet = false;
		}

		// The full bar gets true only for service 4 without the attribute; the simplified bar
		// always gets false.
		if(useSimpleTitleBar == true) {
			simpleTitleBar.setStockList(stockData, false);
		} else {
			if(serviceID == 4) {
				if(isAttribSet == false) {
					titleBar.loadSelectList(stockData, true);
				} else {
					titleBar.loadSelectList(stockData, false);
				}
			} else {
				titleBar.loadSelectList(stockData, false);
			}
		}

		// 設定選單選中項目
		if(stockCount > 0) {
			// Clearing stockCount and the menu arrays makes messages 201–203 rebuild them from the
			// new stockData on next use, with the selection restarting at row 0.
			selectedIndex = 0;
			stockCount = 0;
			serviceIds = null;
			stockSeqs = null;
			stockNames = null;
		}
	}

	/**
	 * 設定商品列表資料
	 *
	 * @param serviceID      目前選定商品服務代號
	 * @param stockSeq       目前選定商品公司代號
	 * @param count          商品總數
	 * @param serviceIdArray 所有商品服務代號陣列
	 * @param stockSeqArray  所有商品公司代號陣列
	 */
	public void setStockList(int serviceID, int stockSeq, int count, int[] serviceIdArray, int[] stockSeqArray) {

		// A count below 1 is ignored, leaving the previous list and the current pair untouched.
		if(count < 1) {
			return;
		}

		// Growing the buffers also zeroes them; otherwise they are cleared in place, so entries
		// past count read as 0. Both arrays must hold at least count entries.
		if(count > bufferSize) {
			settingBuff(count);
		} else {
			Arrays.fill(serviceIdBuf, 0);
			Arrays.fill(stockSeqBuf, 0);
		}

		this.serviceID = serviceID;
		this.stockSeq = stockSeq;
		dataCount = count;
		boolean findStock = false;
		// If the requested pair is not in the list, the first pair becomes current. Example: list
		// [(4,10),(4,11)] with request (4,99) selects (4,10).
		for(int i = 0; i < dataCount; i++) {
			if((this.serviceID == serviceIdArray[i]) && (this.stockSeq == stockSeqArray[i])) {
				findStock = true;
			}
			serviceIdBuf[i] = serviceIdArray[i];
			stockSeqBuf[i] = stockSeqArray[i];
		}
		if(findStock == false) {
			this.serviceID = serviceIdArray[0];
			this.stockSeq = stockSeqArray[0];
		}

		buildStockData();
	}

	/**
	 * 設定商品列表資料
	 * @param data 商品列表資料
	 * @param updateChart 未使用
	 */
	public void setStockData(DisplayState data, boolean updateChart) {

		// 清空原有資料
		Arrays.fill(serviceIdBuf, 0);
		// Unlike setStockList, a zero count is accepted, and the given current pair is kept even
		// when the list does not contain it.
		Arrays.fill(stockSeqBuf, 0);

		// 設定新的資料
		serviceID = data.serviceId;
		stockSeq = data.stockSeq;
		dataCount = data.count;
		// Enlarging after the clear still yields zeroed buffers, because settingBuff allocates new
		// ones; data's arrays must hold at least count entries.
		if(dataCount > bufferSize) {
			settingBuff(dataCount);
		}
		for(int i = 0; i < dataCount; i++) {
			serviceIdBuf[i] = data.serviceIds[i];
			stockSeqBuf[i] = data.stockSeqs[i];
		}

		// 更新資料
		buildStockData();
	}

	/**
	 * 設定背景顏色
	 *
	 * @param color Integer value
	 */
	public void setBkColor(int color) {
		// Only this view's background changes; charts already built keep the old colour until
		// layoutCharts creates new ones.
		if(bkColor != color) {
			bkColor = color;
			setBackgroundColor(bkColor);
		}
	}

	/**
	 * 設定訊息處理物件
	 *
	 * @param handler 訊息處理物件
	 */
	public void setHandler(Handler handler) {
		chartHandler = handler;
	}

	/**
	 * 設定繪圖中各文字大小
	 * @param textSize 選單文字大小
	 * @param axisTextSize 軸線文字大小
	 * @param priceTextSize 報價文字大小
	 * @param volumeTextSize 成交量文字大小
	 */
	public void setTextSizes(float textSize, float axisTextSize, float priceTextSize, float volumeTextSize) {
		// The sizes take effect on the next layoutCharts. textSize also sets the page chart size
		// and the stock menu's size and position.
		this.textSize = textSize;
		this.axisTextSize = axisTextSize;
		this.priceTextSize = priceTextSize;
		this.volumeTextSize = volumeTextSize;
	}

	/**
	 * 設定指定繪圖範圍
	 *
	 * @param left   左外距
	 * @param top    上外距
	 * @param right  右外距
	 * @param bottom 下外距
	 */
	public void setMargins(float left, float top, float right, float bottom) {
		// Passed to the main chart's setChartRange only when layoutCharts next builds it.
		marginLeft = left;
		marginTop = top;
		marginRight = right;
		marginBottom = bottom;
	}

	/**
	 * 設定螢幕旋轉功能
	 *
	 * @param flag true: auto rotate; false: not to rotate
	 */
	public void setAutoRotateFlag(boolean flag) {
		// Read only when layoutCharts builds the main chart.
		autoRotate = flag;
	}

	/**
	 * 設定螢幕狀態
	 *
	 * @param state 螢幕狀態
	 */
	public void setScreenState(int state) {
		// 0 stacks the charts vertically and 1 places them side by side; any other value makes
		// layoutCharts remove the old charts without adding new ones. loadSettings may overwrite
		// this value.
		screenState = state;
	}

	/**
	 * 設定主圖命令代號
	 *
	 * @param commandID 圖命令代號
	 */
	public void setCommandID(int commandID) {
		// Only stored and persisted by saveSettings; this class never passes it to the charts.
		commandId = commandID;
	}

	/**
	 * 設定是否使用簡易版的選單列
	 *
	 * @param useSimpleTitleBar boolean value
	 */
	public void setUSFlag(boolean useSimpleTitleBar) {
		// Must be set before buildStockData and layoutCharts, which choose which bar to fill and
		// which to add.
		this.useSimpleTitleBar = useSimpleTitleBar;
	}

	/**
	 * 建立個繪圖區
	 */
	private void layoutCharts() {

		// Builds nothing until the container exists and onMeasure has recorded a non-zero size.
		if(chartContainer == null) {
			return;
		}

		if((viewWidth == 0) || (viewHeight == 0)) {
			return;
		}

		int mainChartX      = 0;						// 主圖顯示區 X 座標
		int mainChartY      = 0;						// 主圖顯示區 Y 座標
		int mainChartWidth  = 0;						// 主圖顯示區寬
		int mainChartHeight = 0;						// 主圖顯示區高

		int pageChartWidth  = 0;						// 輔助圖顯示區寬
		int pageChartHeight = 0;						// 輔助圖顯示區高

		// The height comes from FlingTitleBar even when the simplified bar is shown.
		int titleBarHeight  = FlingTitleBar.getBarHeight(context);     // 選單列顯示區高
		RelativeLayout.LayoutParams item;		        // 設定子元件之 Layout 參數

		float tempTextScale = 0f;

		// Portrait layout: title bar on top, main chart below it, page chart at the bottom sized
		// for five text rows. Example: textSize 16 gives (19*5+4)+12 = 111 px; with viewHeight 800
		// and a 60 px bar, the main chart gets 800-60-111-5 = 624 px.
		if(screenState == 0) {
			mainChartX = 1;
			mainChartY = titleBarHeight + 3;

			tempTextScale = textSize + 3;
			pageChartWidth = viewWidth - 2;

			pageChartHeight = (int) ((tempTextScale * 5) + 4) + 12;

			mainChartWidth = viewWidth - 2;
			mainChartHeight = viewHeight - titleBarHeight - pageChartHeight - 5;
		} else {
			mainChartX = 1;
			mainChartY = 1;

			// Landscape layout: the page chart is a right-hand column eleven half-text-size units
			// wide. Example: textSize 16 gives 8*11 = 88 px; textSize 15 gives (7.5+1)*11 = 93 px
			// after the int cast.
			tempTextScale = textSize;
			if(tempTextScale % 2 == 0) {				// 為偶數
				tempTextScale = tempTextScale / 2;
			} else {
				tempTextScale = (tempTextScale / 2) + 1;
			}
			pageChartWidth = (int) (tempTextScale * 11);
			pageChartHeight = viewHeight - 2;

			mainChartWidth = viewWidth - pageChartWidth - 4;
			mainChartHeight = viewHeight - 2;
		}

		// Old children and charts are removed before new ones are created, so each pass replaces
		// the charts instead of stacking them; releaseCharts destroys the main chart and stops the
		// page chart.
		chartContainer.removeAllViews();			// 移除舊的子元件
		releaseCharts();

		// 建立繪圖物件
		ShapeDrawable shapeDrawable;
		ShapeDrawable shapeDrawable2;

		// 設定繪圖邊框線
		float radii = 6;				// 邊框線圓角角度值
		// Eight radii, one x/y pair per corner as RoundRectShape expects, with no inner shape, so
		// only a stroked outline is drawn; there is one drawable per chart background, used only
		// in landscape.
		float[] outerRadius = new float[]{radii, radii, radii, radii, radii, radii, radii, radii};
		shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
		shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
		shapeDrawable.getPaint().setColor(0xFFB5B5B5);
		// 設定邊框線End
		shapeDrawable2 = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
		shapeDrawable2.getPaint().setStyle(Paint.Style.STROKE);
		shapeDrawable2.getPaint().setColor(0xFFB5B5B5);

		// isAttribSet is recomputed here so the page choice below uses the current stock.
		if(serviceID == 4) {
			INTL_STOCK_NAME intlStockName = new INTL_STOCK_NAME();
			intlStockName.ServiceID = serviceID;
			intlStockName.InternalID = stockSeq;
			IntlStockAPI.GetIntlStockName(intlStockName);
			if(intlStockName.AttribID == 1) {
				isAttribSet = true;
			} else {
				isAttribSet = false;
			}
		} else {
			isAttribSet = false;
		}

		if(screenState == 0) {
			// 建立主圖
			mainChart = new StockChartView13(context);
			mainChart.setBkColor(bkColor);                // 設定背景顏色
			mainChart.setHandler(chartEventHandler);      // 設定訊息處理物件
			mainChart.setChartRange(marginLeft, marginTop, marginRight, marginBottom);		// 設定指定繪圖範圍
			mainChart.setAutoRotateFlag(autoRotate);      // 設定螢幕旋轉功能
			mainChart.setHorizontalFlag(false);           // 設定為直式顯示
			mainChart.setPadding(2, 2, 2, 2);				// 設定主圖內容距指定繪圖範圍間隙為 2 點
			mainChart.subscribe(serviceID, stockSeq);     // 設定訂閱

			// 建立輔助圖
			pageChart = new StockChartView14(context);
			pageChart.setBkColor(bkColor);                // 設定背景顏色
			pageChart.setTextSizes(textSize, axisTextSize, priceTextSize, volumeTextSize);
			pageChart.setHandler(chartEventHandler);      // 設定訊息處理物件
			pageChart.setDataType(0);
			// The page chart opens on page 1 only for service 4 with a stored dataType of 1 and no
			// attribute; every other case opens page 0.
			int page = 0;
			if(serviceID == 4) {
				if(dataType != 0) {
					if(dataType == 1) {
						page = 1;
					}
				}
				if(isAttribSet) {
					if(page != 0) {
						page = 0;
					}
				}
			}
			pageChart.setPage(page);                      // 設定輔助圖頁面
			pageChart.setPadding(5, 5, 5, 5);				// 設定副圖內容距指定繪圖範圍間隙為 5 點
			pageChart.setStock(serviceID, stockSeq);      // 設定最新訂閱之股票

			// 將 View 加入對應 Layout
			item = new RelativeLayout.LayoutParams(mainChartWidth,
					titleBarHeight);
			// The title bar sits at (1,1) across the main chart's width; the main chart starts at
			// y = bar height + 3, and the page chart starts 2 px below the main chart.
			item.leftMargin = 1;								// 選單列 X 座標
			item.topMargin = 1;									// 選單列 Y 座標
			if(useSimpleTitleBar == true) {
				chartContainer.addView(simpleTitleBar, item);   // 加入簡易版選單列
			} else {
				chartContainer.addView(titleBar, item);       	// 加入選單列
			}

			item = new RelativeLayout.LayoutParams(mainChartWidth, mainChartHeight);
			item.leftMargin = mainChartX;
			item.topMargin = mainChartY;
			chartContainer.addView(mainChart, item);
			item = new RelativeLayout.LayoutParams(pageChartWidth, pageChartHeight);
			item.leftMargin = mainChartX;
			item.topMargin = mainChartY + mainChartHeight + 2;
			chartContainer.addView(pageChart, item);
		} else if(screenState == 1) {
			// 建立主圖
			mainChart = new StockChartView13(context);
			mainChart.setBkColor(bkColor);                // 設定背景顏色
			mainChart.setHandler(chartEventHandler);      // 設定訊息處理物件
			mainChart.setChartRange(marginLeft, marginTop, marginRight, marginBottom);		// 設定指定繪圖範圍
			mainChart.setAutoRotateFlag(autoRotate);      // 設定螢幕旋轉功能
			mainChart.setHorizontalFlag(true);            // 設定為橫式顯示
			mainChart.setPadding(5, 5, 5, 5);				// 設定主圖內容距指定繪圖範圍間隙為 5 點
			mainChart.subscribe(serviceID, stockSeq);     // 設定訂閱

			// 建立輔助圖
			pageChart = new StockChartView14(context);
			pageChart.setBkColor(bkColor);                							// 設定背景顏色
			pageChart.setHandler(chartEventHandler);                      			// 設定訊息處理物件
			pageChart.setTextSizes(textSize, axisTextSize, priceTextSize, volumeTextSize);
			pageChart.setDataType(1);
			int page = 0;
			if(serviceID == 4) {
				if(dataType != 0) {
					if(dataType == 1) {
						page = 1;
					}
				}
				if(isAttribSet) {
					if(page != 0) {
						page = 0;
					}
				}
			}
			pageChart.setPage(page);                      					// 設定輔助圖頁面
			pageChart.setPadding(5, 5, 5, 5);								// 設定副圖內容距指定繪圖範圍間隙為 5 點
			pageChart.setStock(serviceID, stockSeq);      					// 設定最新訂閱之股票

			// 將 View 加入對應 Layout
			item = new RelativeLayout.LayoutParams(mainChartWidth, mainChartHeight);
			item.leftMargin = mainChartX;
			item.topMargin = mainChartY;
			// Only in landscape does each chart get the rounded grey outline as its background,
			// and no title bar is added.
			mainChart.setBackgroundDrawable(shapeDrawable);
			chartContainer.addView(mainChart, item);
			item = new RelativeLayout.LayoutParams(pageChartWidth, pageChartHeight);
			// The page column starts 2 px to the right of the main chart.
			item.leftMargin = mainChartX + mainChartWidth + 2;
			item.topMargin = mainChartY;
			pageChart.setBackgroundDrawable(shapeDrawable2);
			chartContainer.addView(pageChart, item);
		}

		// 重繪
		invalidate();

	}

	/**
	 * 內視窗
	 */
	private class ChartContainer extends RelativeLayout {

		/**
		 * Constructor
		 *
		 * @param context Context
		 */
		public ChartContainer(Context context) {
			// A plain RelativeLayout, so children are positioned only by the leftMargin/topMargin
			// that layoutCharts sets.
			super(context);
		}
	}

	/**
	 * 選單列訊息處理器
	 */
	public FlingListener titleBarListener = new FlingListener() {
		/**
		 * 所選商品改變
		 */
		@Override
		public void onStockChanged(FlingEvent flingEvent, int serviceID, int stockSeq) {
			// Acts only when the pair actually differs, so reselecting the current stock does
			// nothing.
			if(StockChartView15.this.serviceID != serviceID || StockChartView15.this.stockSeq != stockSeq) {
				StockChartView15.this.serviceID = serviceID;
				StockChartView15.this.stockSeq = stockSeq;
				// selectedIndex is updated only when the menu arrays exist (stockCount > 0);
				// otherwise the loop does not run.
				for(int i = 0; i < stockCount; i++) {
					if(serviceIds[i] == serviceID && stockSeqs[i] == stockSeq) {
						selectedIndex = i;
					}
				}
				// changed becomes 1 only when isAttribSet flips, and only then is the title bar
				// list reloaded and the page chart page re-checked.
				int changed = 0;
				if(StockChartView15.this.serviceID == 4) {
					INTL_STOCK_NAME intlStockName = new INTL_STOCK_NAME();
					intlStockName.ServiceID = StockChartView15.this.serviceID;
					intlStockName.InternalID = StockChartView15.this.stockSeq;
					IntlStockAPI.GetIntlStockName(intlStockName);
					if(intlStockName.AttribID == 1) {
						if(isAttribSet == false) {
							isAttribSet = true;
							changed = 1;
						}
					} else {
						if(isAttribSet == true) {
							isAttribSet = false;
							changed = 1;
						}
					}
				} else {
					if(isAttribSet == true) {
						isAttribSet = false;
						changed = 1;
					}
				}

				if(titleBar != null) {
					if(changed == 1) {
						// Only stockData's current pair is updated; its list arrays stay as they
						// were.
						stockData.serviceId = StockChartView15.this.serviceID;
						stockData.stockSeq = StockChartView15.this.stockSeq;

						// Services 4 and 12 get true when the attribute is not set; all other
						// services get false.
						if(StockChartView15.this.serviceID == 4
								|| StockChartView15.this.serviceID == 12) {
							if(isAttribSet == false) {
								titleBar.loadSelectList(stockData, true);
							} else {
								titleBar.loadSelectList(stockData, false);
							}
						} else {
							titleBar.loadSelectList(stockData, false);
						}
					}
				}

				if(mainChart != null) {
					mainChart.subscribe(StockChartView15.this.serviceID, StockChartView15.this.stockSeq);
				}

				if(pageChart != null) {
					if(changed == 1) {
						// dataType is resynced from the page chart: page 1 gives 1, and any other
						// page gives 0.
						int page = pageChart.getPage();
						if(page != 0) {
							if(page == 1) {
								dataType = 1;
							} else {
								dataType = 0;
							}
						} else {
							dataType = 0;
						}

						// For services 4 and 12, the page is reset to 0 only when the attribute is
						// set; for other services, any non-zero dataType resets it. dataType
						// itself keeps the value just read.
						if(StockChartView15.this.serviceID == 4
								|| StockChartView15.this.serviceID == 12) {
							if(isAttribSet) {
								if(dataType != 0) {
									pageChart.setPage(0);
								}
							}
						} else {
							if(dataType != 0) {
								pageChart.setPage(0);
							}
						}
					}
					pageChart.setStock(StockChartView15.this.serviceID, StockChartView15.this.stockSeq);
				}

				if(chartHandler != null) {
					Message msg = new Message();
					msg.what = 1112;                    // 設定訊息代號
					chartHandler.sendMessage(msg);      // 透過 Handler 發送訊息
				}
			}
		}

		/**
		 * 提醒服務被點選
		 */
		@Override
		public void onAlarmClick(FlingEvent flingEvent, final int serviceID, final int stockSeq) {

			// The dialog opens only when the current stock has service ID 4 and no attribute;
			// otherwise the method returns without showing anything.
			if(StockChartView15.this.serviceID == 4) {
				if(isAttribSet) {
					return;
				}

				// Codes are cleared so that slots left over from an earlier open cannot match.
				itemCount = 0;							// 清空選單項目數

				for(int i = 0; i < dataTypeCodes.length; i++) {
					dataTypeCodes[i] = 0;
				}

				// 關閉舊 Dialog 以免拖影
				try {
					// Any previous dialog is dismissed first so that only one is shown; exceptions
					// from dismiss are printed and ignored.
					if(dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch(Exception e) {
					e.printStackTrace();              // Exception 為系統特殊狀況，做清空處理
				}

				dialogWindow = null;                // 清空
				cancelListener = null;              // 清空
				menuDialog = null;                  // 清空
				choiceList = null;                  // 清空

				// 建立 Dialog
				dialog = new Dialog(context, dialogTheme);

				// 接著呼叫 Dialog 的 show() 方法，顯示對話框，重要!
				dialog.show();

				// 接著設定框架所需內容
				dialogWindow = dialog.getWindow();

				// 建立對話框
				menuDialog = new QuestionDialogView(context);
				// Title shown at the top of the menu dialog.
				menuDialog.setMenuTitle("即時走勢");	// 設定標題

				// 建立單選陣列
				choiceList = new SingleChoiceList(context);

				// 選單項目資料陣列
				ArrayList<String> menuData = new ArrayList<String>();

				// Builds two rows, row 0 with code 0 and row 1 with code 1, so itemCount ends at
				// 2.
				for(int i = 0; i < 2; i++) {
					switch(i) {
						case 0:                        // 最新報價
							menuData.add("最新報價");            // 項目名稱
							dataTypeCodes[itemCount] = 0;        // 代號
							itemCount++;
							break;
						case 1:                        // 最佳五檔
							menuData.add("最佳五檔");    // 項目名稱
							dataTypeCodes[itemCount] = 1;        // 代號
							itemCount++;
							break;
					}
				}

				// dataType is synced from the page chart's current page so that the dialog
				// preselects the visible page.
				if(pageChart != null) {
					int page = pageChart.getPage();
					if(page != 0) {
						if(page == 1) {
							dataType = 1;
						} else {
							dataType = 0;
						}
					} else {
						dataType = 0;
					}
				}

				int selected = 0;

				// Picks the first row whose code equals dataType; if none matches, row 0 stays
				// selected.
				for(int i = 0; i < dataTypeCodes.length; i++) {
					if(dataTypeCodes[i] == dataType) {
						selected = i;
						break;
					}
				}

				choiceList.setData(menuData, selected);                // 設定單選陣列資料

				choiceList.setHandler(new Handler() {
					@Override
					public void handleMessage(Message msg) {

						// msg.what is the chosen row index; its code selects the page chart page,
						// and then the dialog closes.
						dataType = dataTypeCodes[msg.what];

						switch(dataType) {
							case 0:
								if(pageChart != null) {
									pageChart.setPage(0);
								}
								break;

							case 1:
								if(pageChart != null) {
									pageChart.setPage(1);
								}
								break;
							default:
								break;
						}

						try {
							if(dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
						} catch(Exception e) {
							e.printStackTrace();
						}

						super.handleMessage(msg);
					}
				});
				menuDialog.setView(choiceList);                        // 加入自訂內容
				menuDialog.setPositiveBtnText("取消");    // 設定取消按鈕文字
				// Cancel only closes the dialog; page and dataType stay unchanged.
				cancelListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if(dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
						} catch(Exception e) {
							e.printStackTrace();                // Exception 為系統特殊狀況，做清空處理
						}
					}
				};
				menuDialog.setPositiveBtnOnClickListener(cancelListener);    // 設定取消按鈕 Listener

				menuDialog.onBackPressed();        // 顯示對話框

				// The content is set on the window after show(), so menuDialog replaces whatever
				// the dialog had displayed.
				dialogWindow.setContentView(menuDialog);  // 將 View 顯示在 Dialog 上
			}
		}
	};

	/**
	 * 繪圖畫面事件訊息處理
	 */
	public Handler chartEventHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// 201 opens the stock menu, 202 and 203 step to the previous or next stock with
			// wrap-around, and 111 is forwarded as 1113; any other code only reaches super.
			if(msg.what == 201) {							// 開啟商品選單

				// Reads stockData.count, so stockData must already be built by refresh or a
				// setter.
				if(stockData.count > 0){

					if(pageChart == null) {
						return;
					}

					// The menu arrays are filled once from stockData, with names from
					// IntlStockAPI, and selectedIndex points at the current pair; they persist
					// until buildStockData clears stockCount.
					if(stockCount == 0) {						// 第一次建立選單資料陣列
						stockCount = stockData.count;					// 商品個數
						serviceIds = new int[stockCount];				// 更新服務代號陣列
						stockSeqs = new int[stockCount];				// 更新公司代號陣列
						stockNames = new String[stockCount];		// 儲存選單名字

						for (int i = 0; i < stockCount; i++) {
							INTL_STOCK_NAME intlStockName = new INTL_STOCK_NAME();
							intlStockName.ServiceID = stockData.serviceIds[i];
							intlStockName.InternalID = stockData.stockSeqs[i];
							IntlStockAPI.GetIntlStockName(intlStockName);

							if(serviceID == stockData.serviceIds[i] && stockSeq == stockData.stockSeqs[i]) {
								selectedIndex = i;
							}
							serviceIds[i] = stockData.serviceIds[i];
							stockSeqs[i] = stockData.stockSeqs[i];
							stockNames[i] = intlStockName.StockName;        // 儲存選單名字
						}

					}

					Rect boundPaddingRect = pageChart.getNameRect();        				// 取得指定項目(代號)畫面範圍
					// 設定選單視窗相對座標(繪圖區絕對座標)
					int x = viewWidth - ((boundPaddingRect.width() - 5) / 2);			// x座標
					int y = boundPaddingRect.bottom + 5;								// y座標

					// 設定選單視窗繪圖大小
					int width = (int) ((textSize % 2 == 0 ? textSize / 2 : (textSize / 2) + 1) * 11);
					int maxHeight = viewHeight - y + 1;			// 因為左上是原點, 下方是+, 但數字是由上至下增加所以減去高度位置
					// Each row is textSize*1.3 high. Example: textSize 16 gives 20.8 px rows, so a
					// maxHeight of 400 allows 19 rows, while rows is truncated to 20.
					int maxRows = (int) (maxHeight / (textSize * 1.3));        // 取得可顯示的最大行數 (每行高度為 textSize * 1.3)
					int rows = (int) (textSize * 1.3);

					// 資料筆數為動態資料
					if(stockCount <= maxRows) {		// 若資料筆數 <= 可顯示的最大行數
						// When the list fits, the height shrinks to whole rows (5 stocks at
						// textSize 16 give 100 px); otherwise the menu keeps maxHeight and shows
						// maxRows rows.
						maxHeight = rows * stockCount;
						maxRows = stockCount;
					}
					menuSpinner = new MenuDialogSpinner(context);		// 生成選單物件
					menuSpinner.setSpinnerType(0);						// 選單物件類型
					menuSpinner.setMenuRow(maxRows);					// 選單物件顯示行數
					menuSpinner.setAbsolutePosition(x, y);				// 設定絕對位置
					menuSpinner.setMenuTextSize((int) textSize);		// 文字大小
					menuSpinner.setMenuLabels(0, stockNames);			// 顯示名稱陣列
					menuSpinner.setMenuSelected(selectedIndex);			// 選單選中項目
					menuSpinner.setMenuWidth(width);
					menuSpinner.setMenuHeight(maxHeight);
					menuSpinner.setMenuIsDivider(true);                // 有分隔線
					menuSpinner.setMenuIsMarquee(true);                   // 有跑馬燈功能
					// 選單回呼函式
					menuSpinner.setMenuCallBackHandler(new Handler() {
						@Override
						public void handleMessage(Message msg) {

							// msg.what is the chosen row, used directly as the index into the menu
							// arrays.
							selectedIndex = msg.what;
							// 取得所選商品之服務代號與公司代號
							int tmpSid = serviceIds[msg.what];
							int tmpStk = stockSeqs[msg.what];
							// A change of pair recomputes the attribute, resubscribes both charts
							// and posts 1112; choosing the current stock again only updates
							// selectedIndex.
							if((serviceID != tmpSid) || (stockSeq != tmpStk)) {
								serviceID = tmpSid;
								stockSeq = tmpStk;

								if(serviceID == 4) {
									INTL_STOCK_NAME intlStockName = new INTL_STOCK_NAME();
									intlStockName.ServiceID = serviceID;
									intlStockName.InternalID = stockSeq;
									IntlStockAPI.GetIntlStockName(intlStockName);
									if(intlStockName.AttribID == 1) {
										isAttribSet = true;
									} else {
										isAttribSet = false;
									}
								} else {
									isAttribSet = false;
								}

								if(mainChart != null) {
									mainChart.subscribe(serviceID, stockSeq);
								}

								if(pageChart != null) {
									// For services 4 and 12 with the attribute set, a non-zero
									// dataType resets the page to 0; every other service keeps its
									// current page.
									if(serviceID == 4
											|| serviceID == 12) {
										if(isAttribSet) {
											if(dataType != 0) {
												pageChart.setPage(0);
											}
										}
									}
									pageChart.setStock(serviceID, stockSeq);
								}

								if(chartHandler != null) {
									Message msg1 = new Message();
									msg1.what = 1112;                    // 設定訊息代號
									chartHandler.sendMessage(msg1);      // 透過 Handler 發送訊息
								}
							}
							super.handleMessage(msg);
						}
					});
					menuSpinner.openMenu();	// 選單展開

				}
			} else if(msg.what == 202) {						// 選取上一個商品

				if(stockData.count > 0){

					if(pageChart == null) {
						return;
					}

					if(stockCount == 0) {
						stockCount = stockData.count;					// 商品個數
						serviceIds = new int[stockCount];				// 更新服務代號陣列
						stockSeqs = new int[stockCount];				// 更新公司代號陣列
						stockNames = new String[stockCount];		// 儲存選單名字

						for (int i = 0; i < stockCount; i++) {
							INTL_STOCK_NAME intlStockName = new INTL_STOCK_NAME();
							intlStockName.ServiceID = stockData.serviceIds[i];
							intlStockName.InternalID = stockData.stockSeqs[i];
							IntlStockAPI.GetIntlStockName(intlStockName);

							if(serviceID == stockData.serviceIds[i] && stockSeq == stockData.stockSeqs[i]) {
								selectedIndex = i;
							}
							serviceIds[i] = stockData.serviceIds[i];
							stockSeqs[i] = stockData.stockSeqs[i];
							stockNames[i] = intlStockName.StockName;        // 儲存選單名字
						}

					}

					// With one stock there is nothing to step to. Example: 3 stocks at index 0
					// step back to index 2.
					if(stockCount > 1) {
						selectedIndex -= 1;					// 選單選中項目向上選取

						// 超出第一項時改為清單最後項目
						if(selectedIndex < 0) {
							selectedIndex = stockCount - 1;
						}
						// 取得所選商品之服務代號與公司代號
						int tmpSid = serviceIds[selectedIndex];
						int tmpStk = stockSeqs[selectedIndex];

						if((serviceID != tmpSid) || (stockSeq != tmpStk)) {
							serviceID = tmpSid;
							stockSeq = tmpStk;

							if(serviceID == 4) {
								INTL_STOCK_NAME intlStockName = new INTL_STOCK_NAME();
								intlStockName.ServiceID = serviceID;
								intlStockName.InternalID = stockSeq;
								IntlStockAPI.GetIntlStockName(intlStockName);
								if(intlStockName.AttribID == 1) {
									isAttribSet = true;
								} else {
									isAttribSet = false;
								}
							} else {
								isAttribSet = false;
							}

							if(mainChart != null) {
								mainChart.subscribe(serviceID, stockSeq);
							}

							if(pageChart != null) {
								if(serviceID == 4
										|| serviceID == 12) {
									if(isAttribSet) {
										if(dataType != 0) {
											pageChart.setPage(0);
										}
									}
								}
								pageChart.setStock(serviceID, stockSeq);
							}

							if(chartHandler != null) {
								Message msg1 = new Message();
								msg1.what = 1112;                    // 設定訊息代號
								chartHandler.sendMessage(msg1);      // 透過 Handler 發送訊息
							}
						}
					}
				}
			} else if(msg.what == 203) {						// 選取下一個商品

				if(stockData.count > 0){

					if(pageChart == null) {					// 若輔助圖未啟動則返回
						return;
					}

					if(stockCount == 0) {
						stockCount = stockData.count;		// 商品個數
						serviceIds = new int[stockCount];		// 更新服務代號陣列
						stockSeqs = new int[stockCount];	// 更新公司代號陣列
						stockNames = new String[stockCount];		// 儲存選單名字

						for (int i = 0; i < stockCount; i++) {
							INTL_STOCK_NAME intlStockName = new INTL_STOCK_NAME();
							intlStockName.ServiceID = stockData.serviceIds[i];
							intlStockName.InternalID = stockData.stockSeqs[i];
							IntlStockAPI.GetIntlStockName(intlStockName);

							if(serviceID == stockData.serviceIds[i] && stockSeq == stockData.stockSeqs[i]) {
								selectedIndex = i;
							}
							serviceIds[i] = stockData.serviceIds[i];
							stockSeqs[i] = stockData.stockSeqs[i];
							stockNames[i] = intlStockName.StockName;        // 儲存選單名字
						}

					}

					// Stepping past the end wraps around; with 3 stocks, index 2 goes to index 0.
					if(stockCount > 1){
						selectedIndex += 1;							// 選單選下一個

						if(selectedIndex >= stockCount) {
							selectedIndex = 0;
						}

						// 取得所選商品之服務代號與公司代號
						int tmpSid = serviceIds[selectedIndex];
						int tmpStk = stockSeqs[selectedIndex];

						if((serviceID != tmpSid) || (stockSeq != tmpStk)) {
							serviceID = tmpSid;
							stockSeq = tmpStk;

							if(serviceID == 4) {
								INTL_STOCK_NAME intlStockName = new INTL_STOCK_NAME();
								intlStockName.ServiceID = serviceID;
								intlStockName.InternalID = stockSeq;
								IntlStockAPI.GetIntlStockName(intlStockName);
								if(intlStockName.AttribID == 1) {
									isAttribSet = true;
								} else {
									isAttribSet = false;
								}
							} else {
								isAttribSet = false;
							}

							if(mainChart != null) {
								mainChart.subscribe(serviceID, stockSeq);
							}

							if(pageChart != null) {
								if(serviceID == 4
										|| serviceID == 12) {
									if(isAttribSet) {
										if(dataType != 0) {
											pageChart.setPage(0);
										}
									}
								}
								pageChart.setStock(serviceID, stockSeq);
							}

							if(chartHandler != null) {
								Message msg1 = new Message();
								msg1.what = 1112;                    // 設定訊息代號
								chartHandler.sendMessage(msg1);      // 透過 Handler 發送訊息
							}

						}
					}
				}

			} else if(msg.what == 111) {
				// Message 111 is only relayed outward as 1113 and does not change any state here.
				if(chartHandler != null) {
					Message msg1 = new Message();
					msg1.what = 1113;                    // 設定訊息代號
					chartHandler.sendMessage(msg1);      // 透過 Handler 發送訊息
				}
			}


			super.handleMessage(msg);
		}

	};


	/**
	 * 取得目前圖繪製之商品資料服務代號
	 *
	 * @return Integer value
	 */
	public int getServiceID() {
		return serviceID;
	}

	/**
	 * 取得目前圖繪製之商品資料公司代號
	 *
	 * @return Integer value
	 */
	public int getStockSeq() {
		return stockSeq;
	}

	/**
	 * 取得記錄陣列內含資料長度
	 *
	 * @return Integer value
	 */
	public int getCount() {
		return dataCount;
	}

	/**
	 * 取得記錄陣列所有服務代號
	 *
	 * @return Integer array
	 */
	public int[] getServiceIDBuf() {
		// Returns the live buffer, not a copy; its length is bufferSize, but only getCount()
		// entries are meaningful, and it is null after release().
		return serviceIdBuf;
	}

	/**
	 * 取得記錄陣列所有公司代號
	 *
	 * @return Integer array
	 */
	public int[] getStockSeqBuf() {
		// Same as getServiceIDBuf: the live buffer, parallel to it by index.
		return stockSeqBuf;
	}

	/**
	 * 更新所選股票提醒資訊
	 */
	public void releaseTitleBar() {
		// Refreshes only the bar selected by useSimpleTitleBar.
		if(useSimpleTitleBar == true) {
			if(simpleTitleBar != null) {
				simpleTitleBar.refresh();
			}
		} else {
			if(titleBar != null) {
				titleBar.refresh();
			}
		}
	}

	/**
	 * 儲存繪圖設定
	 *
	 * @return true or false
	 */
	public boolean saveSettings() {
		// Mode 0 is Context.MODE_PRIVATE. The "Data" key marks that values were stored, and commit
		// writes synchronously; the method always returns true.
		SharedPreferences sharedPref = context.getSharedPreferences("intlstkchart", 0);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("Data", true);
		editor.putInt("CommandID", commandId);
		editor.putInt("DataType", dataType);
		editor.putInt("ScreenState", screenState);
		editor.commit();
		return true;
	}

	/**
	 * 載入繪圖設定
	 *
	 * @return true or false
	 */
	public boolean loadSettings() {
		SharedPreferences sharedPref = context.getSharedPreferences("intlstkchart", 0);
		// Without the marker, fields keep their current values and the method returns false.
		boolean exist = sharedPref.contains("Data");
		if(exist) {
			commandId = sharedPref.getInt("CommandID", -1);
			dataType = sharedPref.getInt("DataType", 0);
			screenState = sharedPref.getInt("ScreenState",
					0);
		}

		return exist;
	}

	private void releaseCharts() {
		// The main chart is destroyed while the page chart is only stopped; both references are
		// cleared so that later calls skip them.
		if(mainChart != null) {
			mainChart.destroy();
			mainChart = null;
		}
		if(pageChart != null) {
			pageChart.stop();
			pageChart = null;
		}
	}

	/**
	 * 釋放繪圖元件資源
	 */
	public void release() {

		// Persists dataType, saves settings, then tears down charts, views, buffers and any open
		// dialog; afterwards layoutCharts does nothing because chartContainer is null.
		titleBar.release();

		if(pageChart != null) {
			// dataType is refreshed from the page chart only for service 4; other services save
			// the value already held.
			if(serviceID == 4) {
				int page = pageChart.getPage();
				if(page != 0) {
					if(page == 1) {
						dataType = 1;
					} else {
						dataType = 0;
					}
				} else {
					dataType = 0;
				}
			}
		}
		saveSettings();		// 儲存繪圖設定

		releaseCharts();
		removeAllViews();
		chartContainer = null;

		serviceIdBuf = null;
		stockSeqBuf = null;

		try {
			if(dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch(Exception e) {
			e.printStackTrace();                // Exception 為系統特殊狀況，做清空處理
		}
		dialogWindow = null;                // 清空
		cancelListener = null;              // 清空
		menuDialog = null;                  // 清空
		choiceList = null;                  // 清空
	}


	/**
	 * 繼續繪圖 (元件可見時才執行)
	 */
	public void resumeCharts() {
		// Skipped while the window is hidden; visible is maintained by onWindowVisibilityChanged.
		if(visible == false) {
			return;
		}

		if(mainChart != null) {
			mainChart.resume();
		}

		if(pageChart != null) {
			pageChart.resume();
		}
	}

	/**
	 * 儲存設定並暫停繪圖 (元件不可見時才暫停)
	 */
	public void pauseCharts() {

		// The same service-4 page sync as in release, so the saved dataType matches the visible
		// page.
		if(pageChart != null) {
			if(serviceID == 4) {
				int page = pageChart.getPage();
				if(page != 0) {
					if(page == 1) {
						dataType = 1;
					} else {
						dataType = 0;
					}
				} else {
					dataType = 0;
				}
			}
		}
		saveSettings();		// 儲存繪圖設定

		// Settings are saved on every call, but the charts pause only if the window is already not
		// visible.
		if(visible == true) {
			return;
		}

		if(mainChart != null) {
			mainChart.pause();
		}

		if(pageChart != null) {
			pageChart.pause();
		}
	}

	/**
	 * 自訂元件尺寸(需覆寫此方法)
	 *
	 * @see View#measure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec,
							 int heightMeasureSpec) {

		int viewWidthNew = MeasureSpec.getSize(widthMeasureSpec);
		int viewHeightNew = MeasureSpec.getSize(heightMeasureSpec);

		// Charts are rebuilt only when the measured size changes; this is also how the first
		// layout happens after refresh ran at zero size. Each rebuild resubscribes both charts.
		if(viewWidth != viewWidthNew || viewHeight != viewHeightNew) {
			viewWidth = viewWidthNew;
			viewHeight = viewHeightNew;

			layoutCharts();
		}

		// The superclass call still measures the children and records this view's measured
		// dimensions.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 元件可見狀態改變時呼叫
	 *
	 * @see View#onWindowVisibilityChanged
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// Any state other than VISIBLE, such as INVISIBLE or GONE, counts as hidden.
		if(visibility == View.VISIBLE) {
			visible = true;
		} else {
			visible = false;
		}
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * 空方法，供子類別覆寫
	 *
	 * @param serviceID 服務代號
	 * @param stockSeq  公司代號
	 */
	public void onServiceChanged(int serviceID, int stockSeq) {

	}

	/**
	 * 空方法，供子類別覆寫
	 */
	public void onDataUpdated() {

	}

}
