/*
 * Shows a stock's financial ratio analysis inside an Android RelativeLayout, as a table of rows or
 * as a chart of one group. The analysis is read in five groups through StkBasicApi. Spinner
 * callbacks and the two tab icons set the menuIndex fields and call the loadAnalysis methods. Each
 * loader copies its API result into an array of one inner data class, may pass the final eight
 * periods to FiveForcesAnalysisView, and calls refreshRows, which turns the arrays into RowItem
 * entries for FiveForcesRowAdapter. The table compares two periods of the same stock (menuIndex2
 * 0) or one period of the stock against a compare stock (menuIndex2 1). The constructor restores
 * the indexes from SharedPreferences, buildLayout has to run before any load or refresh because
 * those use the spinners without null checks, and release saves the indexes and drops the
 * spinners.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_I;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_II;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_III;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_IV;
import com.syronex.kernel.serviceapi.FS_READ_FIVE_FORCES_ANALYSIS_V;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.scale.ScreenScaleManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 五力分析視圖
 */
public class FiveForcesView extends RelativeLayout{
	/**
	 * SharedPreferences file name and keys, shared by getRestore and saveState. MAINSEQ holds
	 * menuIndex1, SERVICEID holds menuIndex2, CHART holds menuIndex3, the two MENUINDEX keys hold
	 * menuIndex4 and menuIndex5, and the two compare keys hold compareStockSeq and
	 * compareServiceId. Renaming a key string loses whatever was saved under the old string, and
	 * the field then falls back to its getRestore default.
	 */
	private final static String FILENAME = "StkInfoFiveForcesAnalysis";
	private final static String MAINSEQ = "iMenuIndex1";
	private final static String SERVICEID = "iMenuIndex2";
	private final static String COMPARESTKSEQ = "CompareStkSeq";
	private final static String COMPARESERVICEID = "CompareServiceID";
	private final static String CHART = "iMenuIndex3";
	private final static String MENUINDEX4 = "iMenuIndex4";
	private final static String MENUINDEX5 = "iMenuIndex5";
	/**
	 * Context passed to the constructor; every child view, the ResourceHelper and both
	 * SharedPreferences lookups are built from it, and getRestore needs it set before it runs.
	 */
	private Context context = null;
	private LinearLayout rootLayout = null;						//根布局
	private LinearLayout spinnerRow = null;						//選單按鈕布局
	private MenuDialogSpinner firstSpinner = null;				//第一級選單
	private MenuDialogSpinner secondSpinner = null;				//第二級選單
	private MenuDialogSpinner thirdSpinner = null;				//第三級選單
	private MenuDialogSpinner chartSpinner = null;				//圖表選單
	private MenuDialogSpinner leftYearSpinner = null;			//左側年份選單
	private MenuDialogSpinner rightYearSpinner = null;			//右側年份選單
	/**
	 * Index picked in secondSpinner. The loaders get it as the Unit flag: when it is 1, both unit
	 * and compareUnit are passed as true. It is restored by getRestore, stored by saveState and
	 * exposed through getMenuIndex1.
	 */
	private int menuIndex1 = 0;									//第二級選單選項索引
	/**
	 * Index picked in thirdSpinner. With 0 the right column shows a second period of the same
	 * stock; with 1 it shows the compare stock, and the loaders also issue the compare reads.
	 */
	private int menuIndex2 = 0;									//第三級選單選項索引
	private int menuIndex3 = 0;									//圖表選單選項索引
	/**
	 * Left year spinner index. refreshRows reads entry length-1-menuIndex4, so 0 is the final
	 * entry of the array and higher values step back one period each.
	 */
	private int menuIndex4 = 0;									//左側年份選單索引
	/**
	 * Right year spinner index, read like menuIndex4 but only in year-vs-year mode. In compare
	 * mode the right column is matched by period instead.
	 */
	private int menuIndex5 = 0;									//右側年份選單索引
	private ResourceHelper resources = null;					//資源輔助物件
	/**
	 * Header cell in the right column that shows the compare stock's name. It is visible only
	 * while menuIndex2 is 1, and touching it posts to compareHandler.
	 */
	private TextView compareCell = null;
	private TextView baseInfoTab = null;						//基本資料標籤
	private TextView chartTab = null;							//圖表標籤
	private RelativeLayout dateContainer = null;				//日期容器
	private TextView dateText = null;							//日期文本
	/**
	 * Header cell over the title column. At half the view width it lines up with the title cells
	 * of FiveForcesRowView.
	 */
	private TextView titleCell = null;
	private LinearLayout chartContainer = null;     			//圖表容器
	private FiveForcesAnalysisView chartView = null;        	//五力分析圖表視圖
	private LinearLayout listContainer = null;					//清單容器
	private LinearLayout headerRow = null;						//標頭列
	private ListView listView = null;							//清單視圖
	private FiveForcesRowAdapter rowAdapter = null;				//五力適配器
	private int spinnerHeight;									//下拉選單高度(像素)
	private int spinnerWidth;									//下拉選單寬度(像素)
	private boolean chartMode = false;							//圖表模式標誌
	private int viewWidth;										//視圖寬度(像素)
	/**
	 * Pixel sizes taken from ScreenScaleManager when the view is constructed. largeTextSize drives
	 * the top row and the spinner height; smallTextSize drives the table header and the rows.
	 */
	private int largeTextSize = (int)ScreenScaleManager.getInstance().getTextSize(17);
	private int smallTextSize = (int)ScreenScaleManager.getInstance().getTextSize(16);
	/**
	 * 0 is TypedValue.COMPLEX_UNIT_PX, so every setTextSize(textSizeUnit, ...) call in this class
	 * treats the sizes above as raw pixels rather than scaled points.
	 */
	private int textSizeUnit = 0;
	private String[] firstSpinnerItems = {"營收動態", "財務報表", "五力分析", "長期投資", "大陸投資", "轉投資資訊"};		//第一級選單項目: the financial pages' tabs, as BaseInfoView and LongTermInvestView give them
	/**
	 * Two entries each, so secondSpinner and thirdSpinner can only report indexes 0 and 1, the two
	 * values every loader branch tests for.
	 */
	private String[] secondSpinnerItems = {"",""};			//第二級選單項目
	private String[] thirdSpinnerItems = {"",""};			//第三級選單項目
	private String[] chartSpinnerItems = {"獲利能力", "成長力", "償債能力", "營運狀況"};		//圖表選單項目: the analyses each loads (loadAnalysisI to IV)
	/**
	 * Filled by refreshRows from the data, or by fillDefaultYears when data is missing. They hold
	 * up to eight labels with index 0 first, so label i matches menu index i and entry length-1-i.
	 */
	private String[] leftYearLabels = null;					//左側年份標籤
	private String[] rightYearLabels = null;				//右側年份標籤
	/**
	 * Rebuilt from scratch on each refreshRows call and then copied into the adapter with setRows.
	 */
	private List<RowItem> rows = new ArrayList<RowItem>();	//列資料列表
	/**
	 * Receives the index picked in firstSpinner; set through setHandlerSelection. While it is
	 * null, firstSpinner picks have no effect.
	 */
	private Handler selectionHandler;						//選項變更處理器
	/**
	 * Receives an empty message when compareCell is touched; set through setHandlerCompare.
	 */
	private Handler compareHandler;							//比較處理器
	/**
	 * Query fields for the compare stock. setCompareStock writes StockSeq and ServiceID, and every
	 * loader uses StockSeq as the StockID of its compare read.
	 */
	private STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();	//比較股票資訊
	/**
	 * Defaults 97 and 1 match the defaults getRestore falls back to when nothing has been saved
	 * yet.
	 */
	private int compareStockSeq = 97;						//比較股票序號
	private int compareServiceId = 1;						//比較服務ID
	/**
	 * Main stock results, one entry per period in the order the API returns them. Each loader sets
	 * its own array to null before reading, so a null array means its last read failed or returned
	 * no rows, and refreshRows then shows placeholders.
	 */
	private ProfitabilityData[] analysisIData = null;				//獲利能力分析資料
	private GrowthData[] analysisIIData = null;						//成長力分析資料
	private SolvencyData[] analysisIIIData = null;					//償債能力分析資料
	private TurnoverData[] analysisIVData = null;					//營運狀況分析資料
	private LeverageData[] analysisVData = null;					//槓桿分析資料
	/**
	 * Compare stock results, filled only when menuIndex2 is 1. refreshRows finds the left column's
	 * period in compareIData and reads that same position from all five compare arrays.
	 */
	private ProfitabilityData[] compareIData = null;				//比較股票獲利能力資料
	private GrowthData[] compareIIData = null;						//比較股票成長力資料
	private SolvencyData[] compareIIIData = null;					//比較股票償債能力資料
	private TurnoverData[] compareIVData = null;					//比較股票營運狀況資料
	private LeverageData[] compareVData = null;						//比較股票槓桿資料
	/**
	 * Final eight periods of the charted analysis, with period turned into a quarter index by
	 * monthToQuarter. Each list is cleared at the start of its loader and refilled only when
	 * menuIndex3 selects that analysis.
	 */
	private List<ProfitabilityData> chartDataI = new ArrayList<ProfitabilityData>();	//圖表用獲利能力資料
	private List<GrowthData> chartDataII = new ArrayList<GrowthData>();					//圖表用成長力資料
	private List<SolvencyData> chartDataIII = new ArrayList<SolvencyData>();			//圖表用償債能力資料
	private List<TurnoverData> chartDataIV = new ArrayList<TurnoverData>();				//圖表用營運狀況資料
	/**
	 * 五力分析視圖建構函式
	 * @param contextArg 上下文
	 * @param width 視圖寬度
	 * @param heightArg 視圖高度
	 * @param chartArg 圖表模式標誌
	 */
	public FiveForcesView(Context contextArg, int width, int heightArg, boolean chartArg) {
		super(contextArg);
		this.context = contextArg;
		this.viewWidth = width;
		this.chartMode = chartArg;
		// Restores the menu indexes and the compare stock before buildLayout runs, so the spinners
		// open on the saved choices. Only fields are set here; nothing is built or loaded yet.
		getRestore();
	}
	

	/**
	 * 建立布局
	 */
	public void buildLayout(){
		//根布局
		if (rootLayout == null){
			// Each view is created only when its field is still null, so a later buildLayout call
			// reuses the same objects instead of making new ones.
			rootLayout = new LinearLayout(context);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
		}
		
		//選單按鈕布局
		if (spinnerRow == null){
			spinnerRow = new LinearLayout(context);
			spinnerRow.setBackgroundColor(0xFF333333);
			spinnerRow.setOrientation(LinearLayout.HORIZONTAL);
		}
		// Spinner sizes follow the view width and text size. For a width of 1080 and a
		// largeTextSize of 40, spinnerWidth is 324 and spinnerHeight 56, and the second and third
		// spinners are 194 pixels wide.
		spinnerWidth = (int)(viewWidth*0.3);
		spinnerHeight = (int)(largeTextSize*1.4);
		//第一級選單
		if (firstSpinner == null){
			firstSpinner = new MenuDialogSpinner(context);
		}	
    	// The same setup calls repeat for every MenuDialogSpinner in this method; only the width,
    	// height, labels, selection and callback change between them.
    	firstSpinner.setSpinnerType(3);
    	firstSpinner.setSpinnerLineWidth(25);
    	firstSpinner.setSpinnerWidth(spinnerWidth);
    	firstSpinner.setSpinnerHeight(spinnerHeight);
    	firstSpinner.setRectVisible(4);
    	firstSpinner.setSpinnerTextSize(largeTextSize);
    	firstSpinner.setMenuTextSize(largeTextSize);
    	firstSpinner.setSpinnerShowAllText(true);
    	firstSpinner.setMenuLabels(0, firstSpinnerItems);
		// Opens on index 2 of firstSpinnerItems rather than on a saved index; firstSpinner's
		// choice is never written to SharedPreferences.
		firstSpinner.setMenuSelected(2);					//設置默認選中項
		// The view does not act on firstSpinner itself. The picked index is passed on to
		// selectionHandler, and nothing happens while that handler is unset.
		firstSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg) {
				if (selectionHandler!=null){
					// A new Message is obtained because the incoming one belongs to the running
					// dispatch and is recycled by the Looper once handleMessage returns.
					Message message = Message.obtain();
					message.what = msg.what;
					selectionHandler.sendMessage(message);
				}
				return false;
			}
    	}));
    	
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);       
    	spinnerRow.addView(firstSpinner, params);	
    	
    	//第二級選單
    	if (secondSpinner == null){
			secondSpinner = new MenuDialogSpinner(context);
		}
    	secondSpinner.setSpinnerType(3);
    	secondSpinner.setSpinnerLineWidth(25);
    	// The second and third spinners take 60 percent of spinnerWidth, leaving room in the top
    	// row for the tab icons and the date.
    	secondSpinner.setSpinnerWidth((int)(spinnerWidth*0.6));
    	secondSpinner.setSpinnerHeight(spinnerHeight);
    	secondSpinner.setRectVisible(4);
    	secondSpinner.setSpinnerTextSize(largeTextSize);
    	secondSpinner.setMenuTextSize(largeTextSize);
    	secondSpinner.setSpinnerShowAllText(true);
    	secondSpinner.setMenuLabels(0, secondSpinnerItems);
    	// Reopens on the index restored by getRestore.
    	secondSpinner.setMenuSelected(menuIndex1);
    	secondSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg) {
				// The index is stored before the branch so that the loaders, getMenuIndex1 and a
				// later saveState all see the new choice.
				menuIndex1 = msg.what;
				// The four branches differ only in their flags. The first argument is always true,
				// the second and fourth follow menuIndex1 (true when it is 1), and the third
				// follows menuIndex2. For menuIndex1 1 and menuIndex2 0 that gives true, true,
				// false, true. All five loaders run, so every section's array is read again.
				if (menuIndex1 == 0 && menuIndex2 == 0){
					loadAnalysisI(true, false, false, false);
					loadAnalysisII(true, false, false, false);
					loadAnalysisIII(true, false, false, false);
					loadAnalysisIV(true, false, false, false);
					loadAnalysisV(true, false, false, false);
				}
				else if (menuIndex1 == 0 && menuIndex2 == 1){
					loadAnalysisI(true, false, true, false);
					loadAnalysisII(true, false, true, false);
					loadAnalysisIII(true, false, true, false);
					loadAnalysisIV(true, false, true, false);
					loadAnalysisV(true, false, true, false);
				}
				else if (menuIndex1 == 1 && menuIndex2 == 0){
					loadAnalysisI(true, true, false, true);
					loadAnalysisII(true, true, false, true);
					loadAnalysisIII(true, true, false, true);
					loadAnalysisIV(true, true, false, true);
					loadAnalysisV(true, true, false, true);
				}
				else if (menuIndex1 == 1 && menuIndex2 == 1){
					loadAnalysisI(true, true, true, true);
					loadAnalysisII(true, true, true, true);
					loadAnalysisIII(true, true, true, true);
					loadAnalysisIV(true, true, true, true);
					loadAnalysisV(true, true, true, true);
				}
				return false;
			}
    	}));	
    	LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);   
    	params1.leftMargin = 10;    
    	spinnerRow.addView(secondSpinner, params1);	
    	
    	//第三級選單
    	if (thirdSpinner == null){
			thirdSpinner = new MenuDialogSpinner(context);
		}
    	thirdSpinner.setSpinnerType(3);
    	thirdSpinner.setSpinnerLineWidth(25);
    	thirdSpinner.setSpinnerWidth((int)(spinnerWidth*0.6));
    	thirdSpinner.setSpinnerHeight(spinnerHeight);
    	thirdSpinner.setRectVisible(4);
    	thirdSpinner.setSpinnerTextSize(largeTextSize);
    	thirdSpinner.setMenuTextSize(largeTextSize);
    	thirdSpinner.setSpinnerShowAllText(true);
    	thirdSpinner.setMenuLabels(0, thirdSpinnerItems);
    	thirdSpinner.setMenuSelected(menuIndex2);
    	thirdSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg) {		
				// Stores the new mode, then swaps the right header column: mode 0 shows the right
				// year spinner and mode 1 shows compareCell in the same slot.
				menuIndex2 = msg.what;
				if (menuIndex2 == 0){
					rightYearSpinner.setVisibility(View.VISIBLE);
					compareCell.setVisibility(View.GONE);
				}
				else{
					rightYearSpinner.setVisibility(View.GONE);
					compareCell.setVisibility(View.VISIBLE);
					// Refreshes stockInfo and compareCell's name before the reloads below, because
					// the compare reads take their StockID from stockInfo.
					setCompareStock(compareServiceId, compareStockSeq);	
				}
				// Same flag mapping as the secondSpinner callback. menuIndex2 must already hold
				// the new value, since each loader tests it to decide whether to read the compare
				// stock.
				if (menuIndex1 == 0 && menuIndex2 == 0){
					loadAnalysisI(true, false, false, false);
					loadAnalysisII(true, false, false, false);
					loadAnalysisIII(true, false, false, false);
					loadAnalysisIV(true, false, false, false);
					loadAnalysisV(true, false, false, false);
				}
				else if (menuIndex1 == 0 && menuIndex2 == 1){
					loadAnalysisI(true, false, true, false);
					loadAnalysisII(true, false, true, false);
					loadAnalysisIII(true, false, true, false);
					loadAnalysisIV(true, false, true, false);
					loadAnalysisV(true, false, true, false);
				}
				else if (menuIndex1 == 1 && menuIndex2 == 0){
					loadAnalysisI(true, true, false, true);
					loadAnalysisII(true, true, false, true);
					loadAnalysisIII(true, true, false, true);
					loadAnalysisIV(true, true, false, true);
					loadAnalysisV(true, true, false, true);
				}
				else if (menuIndex1 == 1 && menuIndex2 == 1){
					loadAnalysisI(true, true, true, true);
					loadAnalysisII(true, true, true, true);
					loadAnalysisIII(true, true, true, true);
					loadAnalysisIV(true, true, true, true);
					loadAnalysisV(true, true, true, true);
				}
				return false;
			}
    		
    	}));
    	LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);   
    	params2.leftMargin = 10;
    	spinnerRow.addView(thirdSpinner, params2);	
    	
    	//圖表選單
    	if (chartSpinner == null){
    		chartSpinner = new MenuDialogSpinner(context);
		}
    	chartSpinner.setSpinnerType(3);
    	chartSpinner.setSpinnerLineWidth(25);
    	chartSpinner.setSpinnerWidth(spinnerWidth);
    	chartSpinner.setSpinnerHeight(spinnerHeight);
    	chartSpinner.setRectVisible(4);
    	chartSpinner.setSpinnerTextSize(largeTextSize);
    	chartSpinner.setMenuTextSize(largeTextSize);
    	chartSpinner.setSpinnerShowAllText(true);
    	chartSpinner.setMenuLabels(0, chartSpinnerItems);
    	chartSpinner.setMenuSelected(menuIndex3);
    	chartSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg) {	
				// Stored first because each loader compares menuIndex3 with its own number to
				// decide whether to fill its chart list.
				menuIndex3 = msg.what;
				// chartView is switched to the new mode before the matching loader hands it the
				// data.
				if (chartView != null)
					chartView.setMode(menuIndex3);		
				// Only the analysis shown in the chart is read again, with the compare flags
				// false. menuIndex2 alone still decides whether a compare read happens, so compare
				// mode keeps reading the compare stock here too.
				switch(menuIndex3){
				case 0:
					loadAnalysisI(true, false, false, false);		
					break;
				case 1:
					loadAnalysisII(true, false, false, false);					
					break;
				case 2:
					loadAnalysisIII(true, false, false, false);				
					break;
				case 3:
					loadAnalysisIV(true, false, false, false);	
					break;
				}
				return false;
			}
    	}));
    	LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);   
    	params3.leftMargin = 10;
    	spinnerRow.addView(chartSpinner, params3);	
    	// chartMode picks the controls in the top row: the chart spinner in chart mode, the second
    	// and third spinners in table mode. tabTouchListener repeats the same swaps when the user
    	// changes mode.
    	if (chartMode){ 			
    		secondSpinner.setVisibility(View.GONE);
    		thirdSpinner.setVisibility(View.GONE);
    		chartSpinner.setVisibility(View.VISIBLE);     		
    	}
    	else{
    		secondSpinner.setVisibility(View.VISIBLE);
    		thirdSpinner.setVisibility(View.VISIBLE);
    		chartSpinner.setVisibility(View.GONE);   
    	}
    	
		// Drawable ids for the two tab icons are resolved by name through ResourceHelper, which is
		// created once and kept.
		if (resources == null)
			resources = new ResourceHelper(context);
		//基本資料標籤
		if (baseInfoTab == null)
			baseInfoTab = new TextView(context);
		baseInfoTab.setBackgroundResource(resources.getDrawableId("tb_baseinfo"));
		if (chartMode){
			baseInfoTab.setVisibility(View.VISIBLE);
		} else {
			baseInfoTab.setVisibility(View.GONE);
		}
		// Both tab icons share tabTouchListener, which tells them apart by comparing the touched
		// view with chartTab and baseInfoTab.
		baseInfoTab.setOnTouchListener(tabTouchListener);
		spinnerRow.addView(baseInfoTab);
		//圖表標籤
		if (chartTab == null){
			chartTab = new TextView(context);
		}
		chartTab.setBackgroundResource(resources.getDrawableId("tb_chart"));
		chartTab.setOnTouchListener(tabTouchListener);
		spinnerRow.addView(chartTab);
		// Both icons are square, spinnerHeight on each side, centered in the row with a 10-pixel
		// left margin, and they share one LayoutParams object.
		if (baseInfoTab != null && chartTab != null){
			baseInfoTab.setWidth(spinnerHeight);
			baseInfoTab.setHeight(spinnerHeight);
			LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(spinnerHeight, spinnerHeight);
			params4.gravity = Gravity.CENTER;
			params4.leftMargin = 10;
			baseInfoTab.setLayoutParams(params4);
			chartTab.setWidth(spinnerHeight);
			chartTab.setHeight(spinnerHeight);
			chartTab.setLayoutParams(params4);
		}
		// Exactly one tab icon is visible at a time: baseInfoTab in chart mode and chartTab in
		// table mode, so each icon switches to the mode not shown.
		if (chartMode){
			chartTab.setVisibility(View.GONE);
		} else {
			chartTab.setVisibility(View.VISIBLE);
		}
		// dateText sits right-aligned in its own RelativeLayout at the end of the top row.
		// loadAnalysisI replaces the --/-- placeholder with the data date or sets it back.
		if (dateContainer == null){
			dateContainer = new RelativeLayout(context);
		}
		if (dateText == null){
			dateText = new TextView(context);
		}
		dateText.setTextColor(Color.YELLOW);
		dateText.setGravity(Gravity.RIGHT);
		dateText.setTextSize(textSizeUnit, largeTextSize);
		dateText.setText("--/--");
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		dateContainer.addView(dateText, params5);
		//日期容器
		spinnerRow.addView(dateContainer);
		
		
		// rootLayout stacks the top row, the chart container and the list container, and chartMode
		// leaves only one of the last two visible.
		rootLayout.addView(spinnerRow);
		if (chartContainer == null){
			chartContainer = new LinearLayout(context);
			chartContainer.setOrientation(LinearLayout.VERTICAL);
		}
		if (chartView == null){
			chartView = new FiveForcesAnalysisView(context);
		}
		// chartView starts on the restored chart index and on the current mode flag.
		chartView.setMode(menuIndex3);
		chartView.setChartViewFlag(chartMode);
		chartContainer.addView(chartView);
		if (chartMode){
			chartContainer.setVisibility(View.VISIBLE);
		} else {
			chartContainer.setVisibility(View.GONE);
		}
		rootLayout.addView(chartContainer);
		
		
		//清單容器
		if (listContainer == null){
			// listContainer holds the header row above the ListView and is hidden in chart mode.
			listContainer = new LinearLayout(context);
			listContainer.setOrientation(LinearLayout.VERTICAL);
		}
		//列表
		if (headerRow == null){
			headerRow = new LinearLayout(context);
			headerRow.setOrientation(LinearLayout.HORIZONTAL);
			headerRow.setBackgroundColor(0xFFD3D3D3);
		}
		if (titleCell == null){
			titleCell = new TextView(context);
		}
		// Header columns take 50, 25 and 25 percent of viewWidth, the same split FiveForcesRowView
		// uses, so the headers line up with the row cells. For a width of 1080 that is 540, 270
		// and 270 pixels.
		titleCell.setTextSize(textSizeUnit, smallTextSize);
		titleCell.setText("");
		titleCell.setWidth((int)(viewWidth*0.5));
		titleCell.setHeight((int)(smallTextSize*1.5));
		titleCell.setGravity(Gravity.CENTER);
		titleCell.setTextColor(0xFF000000);
		titleCell.setBackgroundColor(0xFFABABAB);
		LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams((int)(viewWidth*0.5), (int)(smallTextSize*1.5));
		headerRow.addView(titleCell, params6);	
		
		//左側年份選單
		if (leftYearSpinner == null){
			leftYearSpinner = new MenuDialogSpinner(context);
		}
		leftYearSpinner.setSpinnerType(3);
		leftYearSpinner.setSpinnerLineWidth(25);
		// The left year spinner fills the second column, a quarter of the width, with the smaller
		// text size.
		leftYearSpinner.setSpinnerWidth((int)(viewWidth*0.25));
		leftYearSpinner.setSpinnerHeight((int)(smallTextSize*1.5));
		leftYearSpinner.setRectVisible(4);
		leftYearSpinner.setSpinnerTextSize(smallTextSize);
		leftYearSpinner.setMenuTextSize(smallTextSize);
		leftYearSpinner.setSpinnerShowAllText(true);
		leftYearSpinner.setMenuSelected(menuIndex4);
		leftYearSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Picking a year only changes which stored entry is shown. refreshRows runs again
				// without a new API read.
				menuIndex4 = msg.what;
				refreshRows();	
				return false;
			}	
		}));	
		LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);       
    	headerRow.addView(leftYearSpinner, params7);	
    	//右側年份選單
		if (rightYearSpinner == null){
			rightYearSpinner = new MenuDialogSpinner(context);
		}
		rightYearSpinner.setSpinnerType(3);
		rightYearSpinner.setSpinnerLineWidth(25);
		rightYearSpinner.setSpinnerWidth((int)(viewWidth*0.25));
		rightYearSpinner.setSpinnerHeight((int)(smallTextSize*1.5));
		rightYearSpinner.setRectVisible(4);
		rightYearSpinner.setSpinnerTextSize(smallTextSize);
		rightYearSpinner.setMenuTextSize(smallTextSize);
		rightYearSpinner.setSpinnerShowAllText(true);
		rightYearSpinner.setMenuSelected(menuIndex5);
		rightYearSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Same as the left spinner, for the right column in year-vs-year mode.
				menuIndex5 = msg.what;
				refreshRows();	
				return false;
			}	
		}));	
		LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);       
    	headerRow.addView(rightYearSpinner, params8);	
    	//比較股票
		if (compareCell == null){
			// The compare cell takes the third column when menuIndex2 is 1; setCompareStock fills
			// its text.
			compareCell = new TextView(context);
		}
		compareCell.setTextSize(textSizeUnit, smallTextSize);
		compareCell.setText("");
		compareCell.setWidth((int)(viewWidth*0.25));
		compareCell.setHeight((int)(smallTextSize*1.5));
		compareCell.setGravity(Gravity.CENTER);
		compareCell.setTextColor(0xFF000000);
		compareCell.setOnTouchListener(compareTouchListener);
		// Eight radii of 6 pixels, an x and y pair for each corner, give all four corners the same
		// rounding.
		float[] outerRadii = new float[] {6, 6, 6, 6, 6, 6, 6, 6};
		RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);    
		ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);    
		shapeDrawable.getPaint().setColor(0xFFFF00FF);
		compareCell.setBackgroundDrawable(shapeDrawable);
		LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams((int)(viewWidth*0.25), (int)(smallTextSize*1.5));
		headerRow.addView(compareCell, params9);	
		// Starts in the state the restored menuIndex2 calls for, the same swap the thirdSpinner
		// callback makes.
		if (menuIndex2 == 0){
			rightYearSpinner.setVisibility(View.VISIBLE);
			compareCell.setVisibility(View.GONE);
		}
		else{
			rightYearSpinner.setVisibility(View.GONE);
			compareCell.setVisibility(View.VISIBLE);    		
		}
		listContainer.addView(headerRow);
		if (rowAdapter == null){
			// The adapter and ListView are created once; every refreshRows call pushes its rows
			// into this adapter.
			rowAdapter = new FiveForcesRowAdapter(context);
		}
		if (listView == null){
			listView = new ListView(context);
			listView.setAdapter(rowAdapter);
			listView.setVerticalScrollBarEnabled(true);
			listView.setScrollbarFadingEnabled(false);
			listView.setDividerHeight(-1);
		}
		listContainer.addView(listView);
		if (chartMode){
			listContainer.setVisibility(View.GONE);
		} else {
			listContainer.setVisibility(View.VISIBLE);
		}
		rootLayout.addView(listContainer);
		// Nothing is loaded here. The first rows appear only when a loader or refreshRows is
		// called after buildLayout.
		this.addView(rootLayout);
	}
	
	/**
	 * 設置比較股票
	 * @param serviceID 服務ID
	 * @param stockSeq 股票序號
	 */
	public void setCompareStock(int serviceID, int stockSeq){
		// Stores the compare stock, so getCompareStockSeq and getCompareServiceID return it and
		// saveState keeps it for the next getRestore.
		this.compareStockSeq = stockSeq;
		this.compareServiceId = serviceID;
		
		// ServiceID is narrowed to a byte, so only the low eight bits of serviceID reach
		// stockInfo; a value of 257 would become 1.
		stockInfo.ServiceID = (byte) serviceID;
		stockInfo.StockSeq = stockSeq;
		
		// The name lookup uses its own query with ServiceID set to 1 and the stored StockSeq, then
		// reads the name back from info.StockName.
		STOCK_NAME_INFO info = new STOCK_NAME_INFO();
		info.StockSeq = stockInfo.StockSeq;
		info.ServiceID = 1;
		RTStockNameInfo.GetStockNameInfo(info);
		// compareCell keeps its previous text when no name comes back or StockDel is 1.
		if (info.StockName.StockName != null && info.StockName.StockDel != 1){
			String str = new String(info.StockName.StockName);
			compareCell.setText(str);
		}
	}
	
	/**
	 * 載入獲利能力分析資料
	 * @param bSupply 是否為補正資料
	 * @param unit 單位標識
	 * @param compareBSupply 比較股票是否為補正資料
	 * @param compareUnit 比較股票單位標識
	 */
	public void loadAnalysisI(boolean bSupply, boolean unit, boolean compareBSupply, boolean compareUnit){
		// The chart list and the result array are reset before the read. On a failed read
		// analysisIData stays null, and the next refreshRows shows placeholders.
		chartDataI.clear();
		analysisIData = null;
		FS_READ_FIVE_FORCES_ANALYSIS_I info = new FS_READ_FIVE_FORCES_ANALYSIS_I();
		info.bSupply = bSupply;
		info.Unit = unit;
		// The main stock comes from the static StockBaseInfoView2.requestInfo. Its StockSeq
		// becomes the StockID of the read, and nRetV, DataCount, Date and array are read back from
		// the same object afterwards.
		info.StockID = StockBaseInfoView2.requestInfo.StockSeq;
		StkBasicApi.ReadFiveForcesAnalysisI(info);
		// Cleared first, so leaving compare mode drops the old compare rows and refreshRows shows
		// ----- on the compare side.
		compareIData = null;
		if (menuIndex2 == 1){
			FS_READ_FIVE_FORCES_ANALYSIS_I compareInfo = new FS_READ_FIVE_FORCES_ANALYSIS_I();
			compareInfo.bSupply = compareBSupply;
			compareInfo.Unit = compareUnit;
			compareInfo.StockID = stockInfo.StockSeq;
			StkBasicApi.ReadFiveForcesAnalysisI(compareInfo);
			// Compare data is kept only when the read succeeded and returned at least one row. The
			// array is sized by array.length, not by DataCount.
			if (compareInfo.nRetV == 0 && compareInfo.DataCount > 0){
				compareIData = new ProfitabilityData[compareInfo.array.length];	
				for (int i = 0; i < compareInfo.array.length; i++){
					ProfitabilityData item = new ProfitabilityData();
					// period holds the raw DataMonth in the table copies; only the chart copies
					// turn it into a quarter index.
					item.year = compareInfo.array[i].DataYear;
					item.period = compareInfo.array[i].DataMonth;
					item.tr105 = compareInfo.array[i].TR105;
					item.tr106 = compareInfo.array[i].TR106;
					item.tr107 = compareInfo.array[i].TR107;
					item.tr108 = compareInfo.array[i].TR108;
					item.tr302 = compareInfo.array[i].TR302;
					item.tr304 = compareInfo.array[i].TR304;
					item.tr305 = compareInfo.array[i].TR305;
					item.tr306 = compareInfo.array[i].TR306;
					item.tr301 = compareInfo.array[i].TR301;
					item.tr101 = compareInfo.array[i].TR101;
					item.tr103 = compareInfo.array[i].TR103;
					compareIData[i] = item;
				}
			}
		}
		// When nRetV is not 0, nothing below runs: the date label keeps its text, and this loader
		// does not call refreshRows.
		if (info.nRetV == 0){
			if (dateText != null && info.DataCount > 0){
				// The date is shown only when there is data, requestInfo.ServiceID is not 6 and
				// StockAttrib is 1. Every other case writes the --/-- placeholder.
				if (StockBaseInfoView2.requestInfo.ServiceID != 6 && StockBaseInfoView2.requestInfo.StockName.StockAttrib == 1){
					String string = "";
					// Month and day come from the last four digits of Date. For a Date ending in
					// 0305, (Date%10000)/100 is 3 and Date%100 is 5, each padded to two digits,
					// which gives 03/05.
					if ((info.Date%10000)/100 >= 10)
					    string = string + String.valueOf((info.Date%10000)/100) + "/";
					else
						string = string + "0" +String.valueOf((info.Date%10000)/100) + "/";		
					
					if ((info.Date%100) >= 10)
						string = string + String.valueOf(info.Date%100);	
					else
						string = string + "0" + String.valueOf(info.Date%100);	
					
					dateText.setText(string);	
				}else{
					if (dateText != null)
						dateText.setText("--/--");
				}
			}
			else{
				if (dateText != null)
					dateText.setText("--/--");
			}
			
			// The table copy keeps every entry the API returned, in its order; refreshRows later
			// counts back from its end.
			if (info.DataCount > 0){
				analysisIData = new ProfitabilityData[info.array.length];
				for (int i = 0; i < info.array.length; i++){
					ProfitabilityData item = new ProfitabilityData();
					item.year = info.array[i].DataYear;
					item.period = info.array[i].DataMonth;
					item.tr105 = info.array[i].TR105;
					item.tr106 = info.array[i].TR106;
					item.tr107 = info.array[i].TR107;
					item.tr108 = info.array[i].TR108;
					item.tr302 = info.array[i].TR302;
					item.tr304 = info.array[i].TR304;
					item.tr305 = info.array[i].TR305;
					item.tr306 = info.array[i].TR306;
					item.tr301 = info.array[i].TR301;
					item.tr101 = info.array[i].TR101;
					item.tr103 = info.array[i].TR103;
					analysisIData[i] = item;
				}
				// The chart list is filled only when the chart shows this analysis (menuIndex3 0)
				// and StockAttrib is 1.
				if (menuIndex3 == 0){
					if (StockBaseInfoView2.requestInfo.StockName.StockAttrib == 1){
						// Takes the final eight entries, indexes length-8 through length-1, in the
						// API's order, so the chart gets the same periods the year spinners start
						// from.
						for (int i = info.array.length-8; i < info.array.length; i++){//直接取8筆
							ProfitabilityData item = new ProfitabilityData();
							item.year = info.array[i].DataYear;
							// The chart copy stores a quarter index instead of the month: a
							// DataMonth of 9 becomes 2.
							item.period = monthToQuarter(info.array[i].DataMonth);
							item.tr105 = info.array[i].TR105;
							item.tr106 = info.array[i].TR106;
							item.tr107 = info.array[i].TR107;
							item.tr108 = info.array[i].TR108;
							item.tr302 = info.array[i].TR302;
							item.tr304 = info.array[i].TR304;
							item.tr305 = info.array[i].TR305;
							item.tr306 = info.array[i].TR306;
							item.tr301 = info.array[i].TR301;
							item.tr101 = info.array[i].TR101;
							item.tr103 = info.array[i].TR103;
							chartDataI.add(item);
						}
						if (chartView != null)
							chartView.setOverallData(chartDataI);
					}
				}
			}
			
			refreshRows();
		}
	}
	
	
	/**
	 * Maps the months 3, 6, 9 and 12 to 0 through 3; any other value, 0 included, also gives 0.
	 */
	private int monthToQuarter(int month) {
        switch (month) {
        case 3:
            return 0;
        case 6:
            return 1;
        case 9:
            return 2;
        case 12:
            return 3;
        }
        return 0;
    }
	/**
	 * 格式化季度
	 * @param time 時間(月份)
	 * @return 格式化後的季度字符串
	 */
	private String formatQuarter(int time) {
		// Branches on the same four months as monthToQuarter, with a default for any other value.
		// refreshRows appends the result after the year and a slash to build each year label.
		switch (time) {
		case 3:
			return "";
		case 6:
			return "";
		case 9:
			return "";
		case 12:
			return "";
		}
		return "";
	}
	/**
	 * 載入成長力分析資料
	 * @param bSupply 是否為補正資料
	 * @param unit 單位標識
	 * @param compareBSupply 比較股票是否為補正資料
	 * @param compareUnit 比較股票單位標識
	 */
	public void loadAnalysisII(boolean bSupply, boolean unit, boolean compareBSupply, boolean compareUnit){
		// Same steps as loadAnalysisI without the date label: reset, main read, optional compare
		// read, table copy, chart list when menuIndex3 is 1, then refreshRows on success.
		chartDataII.clear();
		analysisIIData = null;
		FS_READ_FIVE_FORCES_ANALYSIS_II info = new FS_READ_FIVE_FORCES_ANALYSIS_II();
		info.bSupply = bSupply;
		info.Unit = unit;
		info.StockID = StockBaseInfoView2.requestInfo.StockSeq;
		StkBasicApi.ReadFiveForcesAnalysisII(info);
		compareIIData = null;
		if (menuIndex2 == 1){
			FS_READ_FIVE_FORCES_ANALYSIS_II compareInfo = new FS_READ_FIVE_FORCES_ANALYSIS_II();
			compareInfo.bSupply = compareBSupply;
			compareInfo.Unit = compareUnit;
			compareInfo.StockID = stockInfo.StockSeq;
			StkBasicApi.ReadFiveForcesAnalysisII(compareInfo);
			if (compareInfo.nRetV == 0 && compareInfo.DataCount > 0){
				compareIIData = new GrowthData[compareInfo.array.length];	
				for (int i = 0; i < compareInfo.array.length; i++){
					GrowthData item = new GrowthData();
					item.year = compareInfo.array[i].DataYear;
					item.period = compareInfo.array[i].DataMonth;
					item.tr401 = compareInfo.array[i].TR401;
					item.tr403 = compareInfo.array[i].TR403;
					item.tr402 = compareInfo.array[i].TR402;
					item.tr404 = compareInfo.array[i].TR404;
					item.tr405 = compareInfo.array[i].TR405;
					item.tr409 = compareInfo.array[i].TR409;
					item.tr408 = compareInfo.array[i].TR408;
					// ExpenseRate and AssetRate are copied into the table arrays, where
					// refreshRows shows them in the growth group.
					item.expenseRate = compareInfo.array[i].ExpenseRate;
					item.assetRate = compareInfo.array[i].AssetRate;
					compareIIData[i] = item;
				}
			}
		}
		if (info.nRetV == 0){
			if (info.DataCount > 0){
				analysisIIData = new GrowthData[info.array.length];
				for (int i = 0; i < info.array.length; i++){
					GrowthData item = new GrowthData();
					item.year = info.array[i].DataYear;
					item.period = info.array[i].DataMonth;
					item.tr401 = info.array[i].TR401;
					item.tr403 = info.array[i].TR403;
					item.tr402 = info.array[i].TR402;
					item.tr404 = info.array[i].TR404;
					item.tr405 = info.array[i].TR405;
					item.tr409 = info.array[i].TR409;
					item.tr408 = info.array[i].TR408;
					item.expenseRate = info.array[i].ExpenseRate;
					item.assetRate = info.array[i].AssetRate;
					analysisIIData[i] = item;
				}
				// The growth chart is filled only when menuIndex3 is 1 and StockAttrib is 1.
				if (menuIndex3 == 1){
					if (StockBaseInfoView2.requestInfo.StockName.StockAttrib == 1){
						for (int i = info.array.length-8; i < info.array.length; i++){
							GrowthData item = new GrowthData();
							item.year = info.array[i].DataYear;
							item.period = monthToQuarter(info.array[i].DataMonth);
							item.tr401 = info.array[i].TR401;
							item.tr403 = info.array[i].TR403;
							item.tr402 = info.array[i].TR402;
							item.tr404 = info.array[i].TR404;
							item.tr405 = info.array[i].TR405;
							item.tr409 = info.array[i].TR409;
							item.tr408 = info.array[i].TR408;
							// The chart copies leave expenseRate and assetRate at their default 0.
							chartDataII.add(item);
						}
						if (chartView != null)
							chartView.setMarginData(chartDataII);
					}
				}
			}
			
			// Runs only after a successful main read, whatever the compare read returned.
			refreshRows();
		}
	}
	/**
	 * 載入償債能力分析資料
	 * @param bSupply 是否為補正資料
	 * @param unit 單位標識
	 * @param compareBSupply 比較股票是否為補正資料
	 * @param compareUnit 比較股票單位標識
	 */
	public void loadAnalysisIII(boolean bSupply, boolean unit, boolean compareBSupply, boolean compareUnit){
		// Same flow as loadAnalysisII. The chart list is filled when menuIndex3 is 2 and passed to
		// setRatioData.
		chartDataIII.clear();
		analysisIIIData = null;
		FS_READ_FIVE_FORCES_ANALYSIS_III info = new FS_READ_FIVE_FORCES_ANALYSIS_III();
		info.bSupply = bSupply;
		info.Unit = unit;
		info.StockID = StockBaseInfoView2.requestInfo.StockSeq;
		StkBasicApi.ReadFiveForcesAnalysisIII(info);
		compareIIIData = null;
		if (menuIndex2 == 1){
			FS_READ_FIVE_FORCES_ANALYSIS_III compareInfo = new FS_READ_FIVE_FORCES_ANALYSIS_III();
			compareInfo.bSupply = compareBSupply;
			compareInfo.Unit = compareUnit;
			compareInfo.StockID = stockInfo.StockSeq;
			StkBasicApi.ReadFiveForcesAnalysisIII(compareInfo);
			if (compareInfo.nRetV == 0 && compareInfo.DataCount > 0){
				compareIIIData = new SolvencyData[compareInfo.array.length];	
				for (int i = 0; i < compareInfo.array.length; i++){
					SolvencyData item = new SolvencyData();
					item.year = compareInfo.array[i].DataYear;
					item.period = compareInfo.array[i].DataMonth;
					// tr501, tr502 and tr505 are long fields in SolvencyData. refreshRows casts
					// them to int for rawValue, which only picks the text color, and formats the
					// long value itself.
					item.tr501 = compareInfo.array[i].TR501;
					item.tr502 = compareInfo.array[i].TR502;
					item.tr505 = compareInfo.array[i].TR505;
					item.tr205 = compareInfo.array[i].TR205;		
					compareIIIData[i] = item;
				}
			}
		}
		if (info.nRetV == 0){
			if (info.DataCount > 0){
				analysisIIIData = new SolvencyData[info.array.length];
				for (int i = 0; i < info.array.length; i++){
					SolvencyData item = new SolvencyData();
					item.year = info.array[i].DataYear;
					item.period = info.array[i].DataMonth;
					item.tr501 = info.array[i].TR501;
					item.tr502 = info.array[i].TR502;
					item.tr505 = info.array[i].TR505;
					item.tr205 = info.array[i].TR205;		
					analysisIIIData[i] = item;
				}
				// The solvency chart is filled only when menuIndex3 is 2 and StockAttrib is 1.
				if (menuIndex3 == 2){ 
					if (StockBaseInfoView2.requestInfo.StockName.StockAttrib == 1){
						for (int i = info.array.length-8; i < info.array.length; i++){
							SolvencyData item = new SolvencyData();
							item.year = info.array[i].DataYear;
							item.period = monthToQuarter(info.array[i].DataMonth);
							item.tr501 = info.array[i].TR501;
							item.tr502 = info.array[i].TR502;
							item.tr505 = info.array[i].TR505;
							item.tr205 = info.array[i].TR205;
							chartDataIII.add(item);
						}
						if (chartView != null)
							chartView.setRatioData(chartDataIII);
					}
				}
			}
			
			refreshRows();
		}
	}
	/**
	 * 載入營運狀況分析資料
	 * @param bSupply 是否為補正資料
	 * @param unit 單位標識
	 * @param compareBSupply 比較股票是否為補正資料
	 * @param compareUnit 比較股票單位標識
	 */
	public void loadAnalysisIV(boolean bSupply, boolean unit, boolean compareBSupply, boolean compareUnit){
		// Same flow again. menuIndex3 3 fills the chart list, and setYieldData receives it.
		chartDataIV.clear();
		analysisIVData = null;
		FS_READ_FIVE_FORCES_ANALYSIS_IV info = new FS_READ_FIVE_FORCES_ANALYSIS_IV();
		info.bSupply = bSupply;
		info.Unit = unit;
		info.StockID = StockBaseInfoView2.requestInfo.StockSeq;
		StkBasicApi.ReadFiveForcesAnalysisIV(info);
		compareIVData = null;
		if (menuIndex2 == 1){
			FS_READ_FIVE_FORCES_ANALYSIS_IV compareInfo = new FS_READ_FIVE_FORCES_ANALYSIS_IV();
			compareInfo.bSupply = compareBSupply;
			compareInfo.Unit = compareUnit;
			compareInfo.StockID = stockInfo.StockSeq;
			StkBasicApi.ReadFiveForcesAnalysisIV(compareInfo);
			if (compareInfo.nRetV == 0 && compareInfo.DataCount > 0){
				compareIVData = new TurnoverData[compareInfo.array.length];	
				for (int i = 0; i < compareInfo.array.length; i++){
					TurnoverData item = new TurnoverData();
					item.year = compareInfo.array[i].DataYear;
					item.period = compareInfo.array[i].DataMonth;
					item.tr608 = compareInfo.array[i].TR608;
					item.tr610 = compareInfo.array[i].TR610;
					item.tr612 = compareInfo.array[i].TR612;
					item.tr607 = compareInfo.array[i].TR607;
					item.tr613 = compareInfo.array[i].TR613;
					item.tr609 = compareInfo.array[i].TR609;
					item.tr611 = compareInfo.array[i].TR611;
					compareIVData[i] = item;
				}
			}
		}
		if (info.nRetV == 0){
			if (info.DataCount > 0){
				analysisIVData = new TurnoverData[info.array.length];
				for (int i = 0; i < info.array.length; i++){
					TurnoverData item = new TurnoverData();
					item.year = info.array[i].DataYear;
					item.period = info.array[i].DataMonth;
					item.tr608 = info.array[i].TR608;
					item.tr610 = info.array[i].TR610;
					item.tr612 = info.array[i].TR612;
					item.tr607 = info.array[i].TR607;
					item.tr613 = info.array[i].TR613;
					item.tr609 = info.array[i].TR609;
					item.tr611 = info.array[i].TR611;
					analysisIVData[i] = item;
				}
				// The turnover chart is filled only when menuIndex3 is 3 and StockAttrib is 1.
				if (menuIndex3 == 3){
					if (StockBaseInfoView2.requestInfo.StockName.StockAttrib == 1){
						for (int i = info.array.length-8; i < info.array.length; i++){
							TurnoverData item = new TurnoverData();
							item.year = info.array[i].DataYear;
							item.period = monthToQuarter(info.array[i].DataMonth);
							item.tr608 = info.array[i].TR608;
							item.tr610 = info.array[i].TR610;
							item.tr612 = info.array[i].TR612;
							item.tr607 = info.array[i].TR607;
							item.tr613 = info.array[i].TR613;
							item.tr609 = info.array[i].TR609;
							item.tr611 = info.array[i].TR611;
							chartDataIV.add(item);
						}
						if (chartView != null)
							chartView.setYieldData(chartDataIV);
					}
				}
			}
			
			refreshRows();
		}
	}
	/**
	 * 載入財務槓桿分析資料
	 * @param bSupply 是否為補正資料
	 * @param unit 單位標識
	 * @param compareBSupply 比較股票是否為補正資料
	 * @param compareUnit 比較股票單位標識
	 */
	public void loadAnalysisV(boolean bSupply, boolean unit, boolean compareBSupply, boolean compareUnit){
		// This loader has no chart list; leverage data appears only in the table.
		analysisVData = null;
		FS_READ_FIVE_FORCES_ANALYSIS_V info = new FS_READ_FIVE_FORCES_ANALYSIS_V();
		info.bSupply = bSupply;
		info.Unit = unit;
		info.StockID = StockBaseInfoView2.requestInfo.StockSeq;
		StkBasicApi.ReadFiveForcesAnalysisV(info);
		compareVData = null;
		if (menuIndex2 == 1){
			FS_READ_FIVE_FORCES_ANALYSIS_V compareInfo = new FS_READ_FIVE_FORCES_ANALYSIS_V();
			compareInfo.bSupply = compareBSupply;
			compareInfo.Unit = compareUnit;
			compareInfo.StockID = stockInfo.StockSeq;
			StkBasicApi.ReadFiveForcesAnalysisV(compareInfo);
			if (compareInfo.nRetV == 0 && compareInfo.DataCount > 0){
				compareVData = new LeverageData[compareInfo.array.length];	
				for (int i = 0; i < compareInfo.array.length; i++){
					LeverageData item = new LeverageData();
					item.year = compareInfo.array[i].DataYear;
					item.period = compareInfo.array[i].DataMonth;
					item.tr504 = compareInfo.array[i].TR504;
					item.tr507 = compareInfo.array[i].TR507;
					compareVData[i] = item;
				}
			}
		}
		if (info.nRetV == 0){
			// Unlike the other loaders, this one copies data and refreshes only when StockAttrib
			// is 1. Otherwise analysisVData stays null, and the table is not rebuilt by this call.
			if (StockBaseInfoView2.requestInfo.StockName.StockAttrib == 1){
				if (info.DataCount > 0){
					analysisVData = new LeverageData[info.array.length];
					for (int i = 0; i < info.array.length; i++){
						LeverageData item = new LeverageData();
						item.year = info.array[i].DataYear;
						item.period = info.array[i].DataMonth;
						item.tr504 = info.array[i].TR504;
						item.tr507 = info.array[i].TR507;
						analysisVData[i] = item;
					}
				}
				refreshRows();
			}
			
		}
	}
	
	/**
	 * 刷新行數據
	 */
	public void refreshRows(){	
		// Formats the rows that are not percentages. A stored value of 123456 is divided by 100
		// and printed as 1,234.56, and HALF_UP rounds a third-decimal half away from zero.
		DecimalFormat df = new DecimalFormat("###,##0.00");
		df.setRoundingMode(RoundingMode.HALF_UP);
		RowItem row;
		// Cleared here and refilled below. The adapter keeps its own copy until setRows runs at
		// the end, so the ListView shows the previous rows in the meantime.
		rows.clear();
		// Real values are used only when all five arrays are loaded and StockAttrib is 1. A single
		// missing array sends the whole table to the placeholder branch.
		if (analysisIData != null && analysisIIData != null && analysisIIIData != null && analysisIVData != null && analysisVData != null 
				&& StockBaseInfoView2.requestInfo.StockName.StockAttrib== 1){
			// Up to eight period labels, with index 0 taken from the final data entry, the same
			// order the year spinner indexes use.
			leftYearLabels = new String[8];
			rightYearLabels = new String[8];
			
			// Reads backwards from the end of analysisIData. With 13 entries, i runs from 0 to 4
			// and reads entries 12 down to 8. Entries whose year is 0 get no label.
			for (int i = 0; i < analysisIData.length - 8; i++){
				if (analysisIData[analysisIData.length-1-i].year != 0){
					// The label year is the data year minus 1911, so 2030 would show as 119,
					// followed by a slash and formatQuarter's text for the period.
					leftYearLabels[i] = String.valueOf(analysisIData[analysisIData.length-1-i].year - 1911);
					leftYearLabels[i] += "/";
					leftYearLabels[i] += formatQuarter(analysisIData[analysisIData.length-1-i].period);
					rightYearLabels[i] = String.valueOf(analysisIData[analysisIData.length-1-i].year - 1911);
					rightYearLabels[i] += "/";
					rightYearLabels[i] += formatQuarter(analysisIData[analysisIData.length-1-i].period);
				}
			}
			// Counts the slots left unfilled, so that the menus get only filled labels.
			int nullCount = 0;
			for (int i = 0; i < 8; i++) {
				if (leftYearLabels[i] == null) nullCount++;
			}
			
			
			// With all eight slots filled, the arrays go to the menus as they are.
			if (nullCount == 0) {
				leftYearSpinner.setMenuLabels(0, leftYearLabels);
				rightYearSpinner.setMenuLabels(0, rightYearLabels);
			} else {
				// When slots are unfilled, the leading 8-nullCount labels are copied into shorter
				// arrays. With five labels, both menus get five entries.
				String[] leftLables = new String[8-nullCount];
				String[] rightLables = new String[8-nullCount];
				for (int i = 0; i < 8-nullCount; i++) {
					leftLables[i] = leftYearLabels[i];
					rightLables[i] = rightYearLabels[i];
				}
				leftYearSpinner.setMenuLabels(0, leftLables);
				rightYearSpinner.setMenuLabels(0, rightLables);
			}
			
			// refreshMenu runs after the new labels are set and before the reselect, so the saved
			// index is applied to the rebuilt menu.
			leftYearSpinner.refreshMenu();
			leftYearSpinner.setMenuSelected(menuIndex4);
			
			rightYearSpinner.refreshMenu();
			rightYearSpinner.setMenuSelected(menuIndex5);
			// Spinner indexes count back from the last entry. With 12 entries, menuIndex4 0 reads
			// entry 11 and menuIndex5 2 reads entry 9.
			int iLeftIndex = analysisIData.length-1-menuIndex4;
			int iRightIndex = analysisIData.length-1-menuIndex5;
			
			// Year-vs-year mode: both columns come from the main stock, the left from iLeftIndex
			// and the right from iRightIndex.
			if (menuIndex2 == 0){	
				row = new RowItem();
				row.title = "";
				row.header = true;
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				// Integer.MIN_VALUE is treated as no value. The text becomes ----- and rawValue 0,
				// so the adapter colors the cell like a zero.
				if (analysisIData[iLeftIndex].tr105 != Integer.MIN_VALUE){
					row.rawValue = analysisIData[iLeftIndex].tr105;
					row.valueText = formatPercent(analysisIData[iLeftIndex].tr105);
				}
				else{
					row.rawValue = 0;
					row.valueText = "-----";
				}
				// The right column repeats the same field from iRightIndex, with the same no-value
				// check.
				row.compareColored = true;
				if (analysisIData[iRightIndex].tr105 != Integer.MIN_VALUE){
					row.compareRawValue = analysisIData[iRightIndex].tr105;
					row.compareText = formatPercent(analysisIData[iRightIndex].tr105);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				if (analysisIData[iLeftIndex].tr106 != Integer.MIN_VALUE){
					row.rawValue = analysisIData[iLeftIndex].tr106;
					row.valueText = formatPercent(analysisIData[iLeftIndex].tr106);
				}
				else{
					row.rawValue = 0;
					row.valueText = "-----";
				}
				row.compareColored = true;
				if (analysisIData[iRightIndex].tr106 != Integer.MIN_VALUE){
					row.compareRawValue = analysisIData[iRightIndex].tr106;
					row.compareText = formatPercent(analysisIData[iRightIndex].tr106);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				if (analysisIData[iLeftIndex].tr107 != Integer.MIN_VALUE){
					row.rawValue = analysisIData[iLeftIndex].tr107;
					row.valueText = formatPercent(analysisIData[iLeftIndex].tr107);
				}
				else{
					row.rawValue = 0;
					row.valueText = "-----";
				}
				row.compareColored = true;
				if (analysisIData[iRightIndex].tr107 != Integer.MIN_VALUE){
					row.compareRawValue = analysisIData[iRightIndex].tr107;
					row.compareText = formatPercent(analysisIData[iRightIndex].tr107);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				if (analysisIData[iLeftIndex].tr108 != Integer.MIN_VALUE){
					row.rawValue = analysisIData[iLeftIndex].tr108;
					row.valueText = formatPercent(analysisIData[iLeftIndex].tr108);
				}
				else{
					row.rawValue = 0;
					row.valueText = "-----";
				}
				row.compareColored = true;
				if (analysisIData[iRightIndex].tr108 != Integer.MIN_VALUE){
					row.compareRawValue = analysisIData[iRightIndex].tr108;
					row.compareText = formatPercent(analysisIData[iRightIndex].tr108);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				// Rows with colored false are printed as plain numbers through df after dividing
				// by 100, and the adapter gives them one fixed color whatever their sign.
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = false;
				row.rawValue = analysisIData[iLeftIndex].tr302;
				row.valueText = df.format(analysisIData[iLeftIndex].tr302/100f);
				row.compareColored = false;
				row.compareRawValue = analysisIData[iRightIndex].tr302;
				row.compareText = df.format(analysisIData[iRightIndex].tr302/100f);
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = false;
				row.rawValue = analysisIData[iLeftIndex].tr304;
				row.valueText = df.format(analysisIData[iLeftIndex].tr304/100f);
				row.compareColored = false;
				row.compareRawValue = analysisIData[iRightIndex].tr304;
				row.compareText = df.format(analysisIData[iRightIndex].tr304/100f);
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = false;
				row.rawValue = analysisIData[iLeftIndex].tr305;
				row.valueText = df.format(analysisIData[iLeftIndex].tr305/100f);
				row.compareColored = false;
				row.compareRawValue = analysisIData[iRightIndex].tr305;
				row.compareText = df.format(analysisIData[iRightIndex].tr305/100f);
				rows.add(row);
				
				row = new RowItem();
				row.title = "每股稅前淨利(元)";
				row.header = false;
				row.colored = false;
				row.rawValue = analysisIData[iLeftIndex].tr306;
				row.valueText = df.format(analysisIData[iLeftIndex].tr306/100f);
				row.compareColored = false;
				row.compareRawValue = analysisIData[iRightIndex].tr306;
				row.compareText = df.format(analysisIData[iRightIndex].tr306/100f);
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = false;
				row.rawValue = analysisIData[iLeftIndex].tr301;
				row.valueText = df.format(analysisIData[iLeftIndex].tr301/100f);
				row.compareColored = false;
				row.compareRawValue = analysisIData[iRightIndex].tr301;
				row.compareText = df.format(analysisIData[iRightIndex].tr301/100f);
				rows.add(row);
				
				// Percent row read straight from the field and formatted through formatPercent.
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIData[iLeftIndex].tr101;
				row.valueText = formatPercent(analysisIData[iLeftIndex].tr101);
				row.compareColored = true;
				row.compareRawValue = analysisIData[iRightIndex].tr101;
				row.compareText = formatPercent(analysisIData[iRightIndex].tr101);
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				if (analysisIData[iLeftIndex].tr103 != Integer.MIN_VALUE){
					row.rawValue = analysisIData[iLeftIndex].tr103;
					row.valueText = formatPercent(analysisIData[iLeftIndex].tr103);
				}
				else{
					row.rawValue = 0;
					row.valueText = "-----";
				}
				row.compareColored = true;
				if (analysisIData[iRightIndex].tr103 != Integer.MIN_VALUE){
					row.compareRawValue = analysisIData[iRightIndex].tr103;
					row.compareText = formatPercent(analysisIData[iRightIndex].tr103);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				// Header row for the analysis II group. Header rows set only title and header, and
				// the adapter draws them centered.
				row = new RowItem();
				row.title = "";
				row.header = true;
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				// Growth rows read analysisIIData at the same two indexes as analysis I, so the
				// five arrays are read at matching positions.
				row.rawValue = analysisIIData[iLeftIndex].tr401;
				row.valueText = formatPercent(analysisIIData[iLeftIndex].tr401);
				row.compareColored = true;
				row.compareRawValue = analysisIIData[iRightIndex].tr401;
				row.compareText = formatPercent(analysisIIData[iRightIndex].tr401);
				rows.add(row);
				
				row = new RowItem();
				row.title = "營業利益成長率";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIData[iLeftIndex].tr403;
				row.valueText = formatPercent(analysisIIData[iLeftIndex].tr403);
				row.compareColored = true;
				row.compareRawValue = analysisIIData[iRightIndex].tr403;
				row.compareText = formatPercent(analysisIIData[iRightIndex].tr403);
				rows.add(row);
				
				row = new RowItem();
				row.title = "營業毛利成長率";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIData[iLeftIndex].tr402;
				row.valueText = formatPercent(analysisIIData[iLeftIndex].tr402);
				row.compareColored = true;
				row.compareRawValue = analysisIIData[iRightIndex].tr402;
				row.compareText = formatPercent(analysisIIData[iRightIndex].tr402);
				rows.add(row);
				
				row = new RowItem();
				row.title = "營業費用成長率";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIData[iLeftIndex].expenseRate;
				row.valueText = formatPercent(analysisIIData[iLeftIndex].expenseRate);
				row.compareColored = true;
				row.compareRawValue = analysisIIData[iRightIndex].expenseRate;
				row.compareText = formatPercent(analysisIIData[iRightIndex].expenseRate);
				rows.add(row);
				
				row = new RowItem();
				row.title = "稅前淨利成長率";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIData[iLeftIndex].tr404;
				row.valueText = formatPercent(analysisIIData[iLeftIndex].tr404);
				row.compareColored = true;
				row.compareRawValue = analysisIIData[iRightIndex].tr404;
				row.compareText = formatPercent(analysisIIData[iRightIndex].tr404);
				rows.add(row);
				
				row = new RowItem();
				row.title = "稅後淨利成長率";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIData[iLeftIndex].tr405;
				row.valueText = formatPercent(analysisIIData[iLeftIndex].tr405);
				row.compareColored = true;
				row.compareRawValue = analysisIIData[iRightIndex].tr405;
				row.compareText = formatPercent(analysisIIData[iRightIndex].tr405);
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIData[iLeftIndex].tr409;
				row.valueText = formatPercent(analysisIIData[iLeftIndex].tr409);
				row.compareColored = true;
				row.compareRawValue = analysisIIData[iRightIndex].tr409;
				row.compareText = formatPercent(analysisIIData[iRightIndex].tr409);
				rows.add(row);
				
				row = new RowItem();
				row.title = "固定資產成長率";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIData[iLeftIndex].assetRate;
				row.valueText = formatPercent(analysisIIData[iLeftIndex].assetRate);
				row.compareColored = true;
				row.compareRawValue = analysisIIData[iRightIndex].assetRate;
				row.compareText = formatPercent(analysisIIData[iRightIndex].assetRate);
				rows.add(row);
				
				row = new RowItem();
				row.title = "總資產成長率";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIData[iLeftIndex].tr408;
				row.valueText = formatPercent(analysisIIData[iLeftIndex].tr408);
				row.compareColored = true;
				row.compareRawValue = analysisIIData[iRightIndex].tr408;
				row.compareText = formatPercent(analysisIIData[iRightIndex].tr408);
				rows.add(row);
				
				
				
				// Header row for the analysis III group.
				row = new RowItem();
				row.title = "";
				row.header = true;
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				// The long value is cast to int for rawValue, which only picks the color; the text
				// is formatted from the long itself.
				row.rawValue = (int)analysisIIIData[iLeftIndex].tr501;
				row.valueText = formatPercent(analysisIIIData[iLeftIndex].tr501);
				row.compareColored = true;
				row.compareRawValue = (int)analysisIIIData[iRightIndex].tr501;
				row.compareText = formatPercent(analysisIIIData[iRightIndex].tr501);
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = (int)analysisIIIData[iLeftIndex].tr502;
				row.valueText = formatPercent(analysisIIIData[iLeftIndex].tr502);
				row.compareColored = true;
				row.compareRawValue = (int)analysisIIIData[iRightIndex].tr502;
				row.compareText = formatPercent(analysisIIIData[iRightIndex].tr502);
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = (int)analysisIIIData[iLeftIndex].tr505;
				row.valueText = formatPercent(analysisIIIData[iLeftIndex].tr505);
				row.compareColored = true;
				row.compareRawValue = (int)analysisIIIData[iRightIndex].tr505;
				row.compareText = formatPercent(analysisIIIData[iRightIndex].tr505);
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIIData[iLeftIndex].tr205;
				row.valueText = formatPercent(analysisIIIData[iLeftIndex].tr205);
				row.compareColored = true;
				row.compareRawValue = analysisIIIData[iRightIndex].tr205;
				row.compareText = formatPercent(analysisIIIData[iRightIndex].tr205);
				rows.add(row);
				
				// Header row for the analysis IV group.
				row = new RowItem();
				row.title = "";
				row.header = true;
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIVData[iLeftIndex].tr608;
				row.valueText = formatPercent(analysisIVData[iLeftIndex].tr608);
				row.compareColored = true;
				row.compareRawValue = analysisIVData[iRightIndex].tr608;
				row.compareText = formatPercent(analysisIVData[iRightIndex].tr608);
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIVData[iLeftIndex].tr610;
				row.valueText = formatPercent(analysisIVData[iLeftIndex].tr610);
				row.compareColored = true;
				row.compareRawValue = analysisIVData[iRightIndex].tr610;
				row.compareText = formatPercent(analysisIVData[iRightIndex].tr610);
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIVData[iLeftIndex].tr612;
				row.valueText = formatPercent(analysisIVData[iLeftIndex].tr612);
				row.compareColored = true;
				row.compareRawValue = analysisIVData[iRightIndex].tr612;
				row.compareText = formatPercent(analysisIVData[iRightIndex].tr612);
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIVData[iLeftIndex].tr607;
				row.valueText = formatPercent(analysisIVData[iLeftIndex].tr607);
				row.compareColored = true;
				row.compareRawValue = analysisIVData[iRightIndex].tr607;
				row.compareText = formatPercent(analysisIVData[iRightIndex].tr607);
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIVData[iLeftIndex].tr613;
				row.valueText = formatPercent(analysisIVData[iLeftIndex].tr613);
				row.compareColored = true;
				row.compareRawValue = analysisIVData[iRightIndex].tr613;
				row.compareText = formatPercent(analysisIVData[iRightIndex].tr613);
				rows.add(row);
				
				// Day-count rows use df rather than formatPercent and keep the no-value check; a
				// stored 4567 shows as 45.67.
				row = new RowItem();
				row.title = "平均收帳天數";
				row.header = false;
				row.colored = false;
				if (analysisIVData[iLeftIndex].tr609 != Integer.MIN_VALUE) {
					row.rawValue = analysisIVData[iLeftIndex].tr609;
					row.valueText = df.format(analysisIVData[iLeftIndex].tr609/100f);
				} else {
					row.rawValue = 0;
					row.valueText = "-----";
				}
				row.compareColored = false;
				if (analysisIVData[iRightIndex].tr609 != Integer.MIN_VALUE){
					row.compareRawValue = analysisIVData[iRightIndex].tr609;
					row.compareText = df.format(analysisIVData[iRightIndex].tr609/100f);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "平均售貨天數";
				row.header = false;
				row.colored = false;
				if (analysisIVData[iLeftIndex].tr611 != Integer.MIN_VALUE){
					row.rawValue = analysisIVData[iLeftIndex].tr611;
					row.valueText = df.format(analysisIVData[iLeftIndex].tr611/100f);
				}
				else{
					row.rawValue = 0;
					row.valueText = "-----";
				}
				row.compareColored = false;
				if (analysisIVData[iRightIndex].tr611 != Integer.MIN_VALUE){
					row.compareRawValue = analysisIVData[iRightIndex].tr611;
					row.compareText = df.format(analysisIVData[iRightIndex].tr611/100f);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				// Header row for analysis V, the last group.
				row = new RowItem();
				row.title = "";
				row.header = true;
				rows.add(row);
				
				row = new RowItem();
				row.title = "負債對淨值比率";
				row.header = false;
				row.colored = true;
				// Cast to int for the color decision, as for the long fields of analysis III.
				row.rawValue = (int)analysisVData[iLeftIndex].tr504;
				row.valueText = formatPercent(analysisVData[iLeftIndex].tr504);
				row.compareColored = true;
				row.compareRawValue = (int)analysisVData[iRightIndex].tr504;
				row.compareText = formatPercent(analysisVData[iRightIndex].tr504);
				rows.add(row);
				
				row = new RowItem();
				row.title = "長期資金適合率";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisVData[iLeftIndex].tr507;
				row.valueText = formatPercent(analysisVData[iLeftIndex].tr507);
				row.compareColored = true;
				row.compareRawValue = analysisVData[iRightIndex].tr507;
				row.compareText = formatPercent(analysisVData[iRightIndex].tr507);
				rows.add(row);
			}
			else{
				// Compare mode: the left column is the main stock at iLeftIndex, and the right
				// column comes from the compare arrays at the entry with the same year and period.
				// The right year spinner is hidden in this mode, so menuIndex5 plays no part.
				row = new RowItem();
				row.title = "";
				row.header = true;
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				if (analysisIData[iLeftIndex].tr105 != Integer.MIN_VALUE){
					row.rawValue = analysisIData[iLeftIndex].tr105;
					row.valueText = formatPercent(analysisIData[iLeftIndex].tr105);
				}
				else{
					row.rawValue = 0;
					row.valueText = "-----";
				}
				row.compareColored = true;
				// 找出比較股票中與左側選取期間相同的資料位置
				int index = -1;
				if (compareIData != null){
					// The loop does not stop at a match, so when a period appears twice the last
					// matching entry wins.
					for (int i= 0; i < compareIData.length; i++){
						if (compareIData[i].year == analysisIData[iLeftIndex].year && compareIData[i].period == analysisIData[iLeftIndex].period)
							index = i;
					}
					// Even with a matching period, a compare value of Integer.MIN_VALUE still
					// shows as -----.
					if (index != -1){
						if (compareIData[index].tr105 != Integer.MIN_VALUE){
							row.compareRawValue = compareIData[index].tr105;
							row.compareText = formatPercent(compareIData[index].tr105);
						}
						else{
							row.compareRawValue = 0;
							row.compareText = "-----";
						}
					}
					else{
						row.compareRawValue = 0;
						row.compareText = "-----";				
					}
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				if (analysisIData[iLeftIndex].tr106 != Integer.MIN_VALUE){
					row.rawValue = analysisIData[iLeftIndex].tr106;
					row.valueText = formatPercent(analysisIData[iLeftIndex].tr106);
				}
				else{
					row.rawValue = 0;
					row.valueText = "-----";
				}
				row.compareColored = true;
				// The rows after this reuse the index found above instead of searching again.
				if (compareIData != null && index != -1){
					if (compareIData[index].tr106 != Integer.MIN_VALUE){
						row.compareRawValue = compareIData[index].tr106;
						row.compareText = formatPercent(compareIData[index].tr106);
					}
					else {
						row.compareRawValue = 0;
						row.compareText = "-----";
					}
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				if (analysisIData[iLeftIndex].tr107 != Integer.MIN_VALUE){
					row.rawValue = analysisIData[iLeftIndex].tr107;
					row.valueText = formatPercent(analysisIData[iLeftIndex].tr107);
				}
				else{
					row.rawValue = 0;
					row.valueText = "-----";
				}
				row.compareColored = true;
				if (compareIData != null && index != -1){
					if (compareIData[index].tr107 != Integer.MIN_VALUE){
						row.compareRawValue = compareIData[index].tr107;
						row.compareText = formatPercent(compareIData[index].tr107);
					}
					else {
						row.compareRawValue = 0;
						row.compareText = "-----";
					}
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				if (analysisIData[iLeftIndex].tr108 != Integer.MIN_VALUE){
					row.rawValue = analysisIData[iLeftIndex].tr108;
					row.valueText = formatPercent(analysisIData[iLeftIndex].tr108);
				}
				else{
					row.rawValue = 0;
					row.valueText = "-----";
				}
				row.compareColored = true;
				if (compareIData != null && index != -1){
					if (compareIData[index].tr108 != Integer.MIN_VALUE){
						row.compareRawValue = compareIData[index].tr108;
						row.compareText = formatPercent(compareIData[index].tr108);
					}
					else {
						row.compareRawValue = 0;
						row.compareText = "-----";
					}
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = false;
				row.rawValue = analysisIData[iLeftIndex].tr302;
				row.valueText = df.format(analysisIData[iLeftIndex].tr302/100f);
				row.compareColored = false;
				// On the compare side, these plain-number rows print whatever value is stored;
				// ----- appears only for a missing array or period.
				if (compareIData != null && index != -1){
					row.compareRawValue = compareIData[index].tr302;
					row.compareText = df.format(compareIData[index].tr302/100f);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = false;
				row.rawValue = analysisIData[iLeftIndex].tr304;
				row.valueText = df.format(analysisIData[iLeftIndex].tr304/100f);
				row.compareColored = false;
				if (compareIData != null && index != -1){
					row.compareRawValue = compareIData[index].tr304;
					row.compareText = df.format(compareIData[index].tr304/100f);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = false;
				row.rawValue = analysisIData[iLeftIndex].tr305;
				row.valueText = df.format(analysisIData[iLeftIndex].tr305/100f);
				row.compareColored = false;
				if (compareIData != null && index != -1){
					row.compareRawValue = compareIData[index].tr305;
					row.compareText = df.format(compareIData[index].tr305/100f);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "每股稅前淨利(元)";
				row.header = false;
				row.colored = false;
				row.rawValue = analysisIData[iLeftIndex].tr306;
				row.valueText = df.format(analysisIData[iLeftIndex].tr306/100f);
				row.compareColored = false;
				if (compareIData != null && index != -1){
					row.compareRawValue = compareIData[index].tr306;
					row.compareText = df.format(compareIData[index].tr306/100f);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = false;
				row.rawValue = analysisIData[iLeftIndex].tr301;
				row.valueText = df.format(analysisIData[iLeftIndex].tr301/100f);
				row.compareColored = false;
				if (compareIData != null && index != -1){
					row.compareRawValue = compareIData[index].tr301;
					row.compareText = df.format(compareIData[index].tr301/100f);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIData[iLeftIndex].tr101;
				row.valueText = formatPercent(analysisIData[iLeftIndex].tr101);
				row.compareColored = true;
				if (compareIData != null && index != -1){
					row.compareRawValue = compareIData[index].tr101;
					row.compareText = formatPercent(compareIData[index].tr101);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				if (analysisIData[iLeftIndex].tr103 != Integer.MIN_VALUE){
					row.rawValue = analysisIData[iLeftIndex].tr103;
					row.valueText = formatPercent(analysisIData[iLeftIndex].tr103);
				}
				else{
					row.rawValue = 0;
					row.valueText = "-----";
				}
				row.compareColored = true;
				if (compareIData != null && index != -1){
					if (compareIData[index].tr103 != Integer.MIN_VALUE){
						row.compareRawValue = compareIData[index].tr103;
						row.compareText = formatPercent(compareIData[index].tr103);
					}
					else{
						row.compareRawValue = 0;
						row.compareText = "-----";
					}
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				// Header row for analysis II in compare mode.
				row = new RowItem();
				row.title = "";
				row.header = true;
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIData[iLeftIndex].tr401;
				row.valueText = formatPercent(analysisIIData[iLeftIndex].tr401);
				row.compareColored = true;
				// The position found in compareIData is also read from compareIIData; the II to V
				// compare arrays are not searched themselves.
				if (compareIIData != null && index != -1){
					row.compareRawValue = compareIIData[index].tr401;
					row.compareText = formatPercent(compareIIData[index].tr401);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "營業利益成長率";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIData[iLeftIndex].tr403;
				row.valueText = formatPercent(analysisIIData[iLeftIndex].tr403);
				row.compareColored = true;
				if (compareIIData != null && index != -1){
					row.compareRawValue = compareIIData[index].tr403;
					row.compareText = formatPercent(compareIIData[index].tr403);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "營業毛利成長率";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIData[iLeftIndex].tr402;
				row.valueText = formatPercent(analysisIIData[iLeftIndex].tr402);
				row.compareColored = true;
				if (compareIIData != null && index != -1){
					row.compareRawValue = compareIIData[index].tr402;
					row.compareText = formatPercent(compareIIData[index].tr402);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "營業費用成長率";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIData[iLeftIndex].expenseRate;
				row.valueText = formatPercent(analysisIIData[iLeftIndex].expenseRate);
				row.compareColored = true;
				if (compareIIData != null && index != -1){
					row.compareRawValue = compareIIData[index].expenseRate;
					row.compareText = formatPercent(compareIIData[index].expenseRate);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "稅前淨利成長率";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIData[iLeftIndex].tr404;
				row.valueText = formatPercent(analysisIIData[iLeftIndex].tr404);
				row.compareColored = true;
				if (compareIIData != null && index != -1){
					row.compareRawValue = compareIIData[index].tr404;
					row.compareText = formatPercent(compareIIData[index].tr404);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "稅後淨利成長率";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIData[iLeftIndex].tr405;
				row.valueText = formatPercent(analysisIIData[iLeftIndex].tr405);
				row.compareColored = true;
				if (compareIIData != null && index != -1){
					row.compareRawValue = compareIIData[index].tr405;
					row.compareText = formatPercent(compareIIData[index].tr405);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIData[iLeftIndex].tr409;
				row.valueText = formatPercent(analysisIIData[iLeftIndex].tr409);
				row.compareColored = true;
				if (compareIIData != null && index != -1){
					row.compareRawValue = compareIIData[index].tr409;
					row.compareText = formatPercent(compareIIData[index].tr409);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "固定資產成長率";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIData[iLeftIndex].assetRate;
				row.valueText = formatPercent(analysisIIData[iLeftIndex].assetRate);
				row.compareColored = true;
				if (compareIIData != null && index != -1){
					row.compareRawValue = compareIIData[index].assetRate;
					row.compareText = formatPercent(compareIIData[index].assetRate);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "總資產成長率";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIData[iLeftIndex].tr408;
				row.valueText = formatPercent(analysisIIData[iLeftIndex].tr408);
				row.compareColored = true;
				if (compareIIData != null && index != -1){
					row.compareRawValue = compareIIData[index].tr408;
					row.compareText = formatPercent(compareIIData[index].tr408);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				
				
				// Header row for analysis III in compare mode.
				row = new RowItem();
				row.title = "";
				row.header = true;
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = (int)analysisIIIData[iLeftIndex].tr501;
				row.valueText = formatPercent(analysisIIIData[iLeftIndex].tr501);
				row.compareColored = true;
				if (compareIIIData != null && index != -1){
					row.compareRawValue = (int)compareIIIData[index].tr501;
					row.compareText = formatPercent(compareIIIData[index].tr501);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = (int)analysisIIIData[iLeftIndex].tr502;
				row.valueText = formatPercent(analysisIIIData[iLeftIndex].tr502);
				row.compareColored = true;
				if (compareIIIData != null && index != -1){
					row.compareRawValue = (int)compareIIIData[index].tr502;
					row.compareText = formatPercent(compareIIIData[index].tr502);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = (int)analysisIIIData[iLeftIndex].tr505;
				row.valueText = formatPercent(analysisIIIData[iLeftIndex].tr505);
				row.compareColored = true;
				if (compareIIIData != null && index != -1){
					row.compareRawValue = (int)compareIIIData[index].tr505;
					row.compareText = formatPercent(compareIIIData[index].tr505);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIIIData[iLeftIndex].tr205;
				// tr205 is an int; the explicit float cast matches formatPercent's parameter,
				// which would widen it anyway.
				row.valueText = formatPercent((float)analysisIIIData[iLeftIndex].tr205);
				row.compareColored = true;
				if (compareIIIData != null && index != -1){
					row.compareRawValue = compareIIIData[index].tr205;
					row.compareText = formatPercent((float)compareIIIData[index].tr205);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				// Header row for analysis IV in compare mode.
				row = new RowItem();
				row.title = "";
				row.header = true;
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIVData[iLeftIndex].tr608;
				row.valueText = formatPercent(analysisIVData[iLeftIndex].tr608);
				row.compareColored = true;
				if (compareIVData != null && index != -1){
					row.compareRawValue = compareIVData[index].tr608;
					row.compareText = formatPercent(compareIVData[index].tr608);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIVData[iLeftIndex].tr610;
				row.valueText = formatPercent(analysisIVData[iLeftIndex].tr610);
				row.compareColored = true;
				if (compareIVData != null && index != -1){
					row.compareRawValue = compareIVData[index].tr610;
					row.compareText = formatPercent(compareIVData[index].tr610);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIVData[iLeftIndex].tr612;
				row.valueText = formatPercent(analysisIVData[iLeftIndex].tr612);
				row.compareColored = true;
				if (compareIVData != null && index != -1){
					row.compareRawValue = compareIVData[index].tr612;
					row.compareText = formatPercent(compareIVData[index].tr612);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIVData[iLeftIndex].tr607;
				row.valueText = formatPercent(analysisIVData[iLeftIndex].tr607);
				row.compareColored = true;
				if (compareIVData != null && index != -1){
					row.compareRawValue = compareIVData[index].tr607;
					row.compareText = formatPercent(compareIVData[index].tr607);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisIVData[iLeftIndex].tr613;
				row.valueText = formatPercent(analysisIVData[iLeftIndex].tr613);
				row.compareColored = true;
				if (compareIVData != null && index != -1){
					row.compareRawValue = compareIVData[index].tr613;
					row.compareText = formatPercent(compareIVData[index].tr613);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "平均收帳天數";
				row.header = false;
				row.colored = false;
				if (analysisIVData[iLeftIndex].tr609 != Integer.MIN_VALUE){
					row.rawValue = analysisIVData[iLeftIndex].tr609;
					row.valueText = df.format(analysisIVData[iLeftIndex].tr609/100f);
				}
				else{
					row.rawValue = 0;
					row.valueText = "-----";
				}
				row.compareColored = false;
				// The day-count rows check both a found position and the no-value marker on the
				// compare side.
				if (compareIVData != null && index != -1){
					if (compareIVData[index].tr609 != Integer.MIN_VALUE){
						row.compareRawValue = compareIVData[index].tr609;
						row.compareText = df.format(compareIVData[index].tr609/100f);
					}
					else{
						row.compareRawValue = 0;
						row.compareText = "-----";
					}
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "平均售貨天數";
				row.header = false;
				row.colored = false;
				if (analysisIVData[iLeftIndex].tr611 != Integer.MIN_VALUE){
					row.rawValue = analysisIVData[iLeftIndex].tr611;
					row.valueText = df.format(analysisIVData[iLeftIndex].tr611/100f);
				}
				else{
					row.rawValue = 0;
					row.valueText = "-----";
				}
				row.compareColored = false;
				if (compareIVData != null && index != -1){
					if (compareIVData[index].tr611 != Integer.MIN_VALUE){
						row.compareRawValue = compareIVData[index].tr611;
						row.compareText = df.format(compareIVData[index].tr611/100f);
					}
					else{
						row.compareRawValue = 0;
						row.compareText = "-----";
					}
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				// Header row for analysis V in compare mode.
				row = new RowItem();
				row.title = "";
				row.header = true;
				rows.add(row);
				
				row = new RowItem();
				row.title = "負債對淨值比率";
				row.header = false;
				row.colored = true;
				row.rawValue = (int)analysisVData[iLeftIndex].tr504;
				row.valueText = formatPercent(analysisVData[iLeftIndex].tr504);
				row.compareColored = true;
				if (compareVData != null && index != -1){
					row.compareRawValue = (int)compareVData[index].tr504;
					row.compareText = formatPercent(compareVData[index].tr504);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
				
				row = new RowItem();
				row.title = "長期資金適合率";
				row.header = false;
				row.colored = true;
				row.rawValue = analysisVData[iLeftIndex].tr507;
				row.valueText = formatPercent(analysisVData[iLeftIndex].tr507);
				row.compareColored = true;
				if (compareVData != null && index != -1){
					row.compareRawValue = compareVData[index].tr507;
					row.compareText = formatPercent(compareVData[index].tr507);
				}
				else{
					row.compareRawValue = 0;
					row.compareText = "-----";
				}
				rows.add(row);
			}
		}
		else{
			// Placeholder branch. The year menus get date-based labels from fillDefaultYears, and
			// every value cell shows ----- while keeping the same 38-row layout as the data
			// branches.
			fillDefaultYears();
			// fillDefaultYears has just filled all eight slots, so the labels are passed whole
			// without trimming.
			leftYearSpinner.setMenuLabels(0, leftYearLabels);
			rightYearSpinner.setMenuLabels(0, rightYearLabels);
			leftYearSpinner.refreshMenu();
			leftYearSpinner.setMenuSelected(menuIndex4);			
			rightYearSpinner.refreshMenu();
			rightYearSpinner.setMenuSelected(menuIndex5);
			
			// Rows here keep the titles and colored flags of the data branches. With rawValue 0,
			// the colored cells take the zero color.
			row = new RowItem();
			row.title = "";
			row.header = true;
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = false;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = false;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = false;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = false;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = false;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = false;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "每股稅前淨利(元)";
			row.header = false;
			row.colored = false;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = false;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = false;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = false;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			// Placeholder header and rows for analysis II.
			row = new RowItem();
			row.title = "";
			row.header = true;
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "營業利益成長率";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "營業毛利成長率";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "營業費用成長率";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "稅前淨利成長率";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "稅後淨利成長率";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "固定資產成長率";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "總資產成長率";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			
			
			// Placeholder header and rows for analysis III.
			row = new RowItem();
			row.title = "";
			row.header = true;
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			// Placeholder header and rows for analysis IV.
			row = new RowItem();
			row.title = "";
			row.header = true;
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "平均收帳天數";
			row.header = false;
			row.colored = false;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = false;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "平均售貨天數";
			row.header = false;
			row.colored = false;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = false;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			// Placeholder header and rows for analysis V.
			row = new RowItem();
			row.title = "";
			row.header = true;
			rows.add(row);
			
			row = new RowItem();
			row.title = "負債對淨值比率";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
			
			row = new RowItem();
			row.title = "長期資金適合率";
			row.header = false;
			row.colored = true;
			row.rawValue = 0;
			row.valueText = "-----";
			row.compareColored = true;
			row.compareRawValue = 0;
			row.compareText = "-----";
			rows.add(row);
		}
		
		// setRows copies the list, and notifyDataSetChanged makes the ListView rebind every
		// visible row from the new copy.
		if (rowAdapter != null){
			rowAdapter.setRows(rows);
			rowAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 測量文本寬度
	 * @param size 文本大小
	 * @param text 文本內容
	 * @return 文本寬度(像素)
	 */
	private float measureTextWidth(int size, String text){
		// Measures text with a fresh TextPaint at the given pixel size; the adapter compares the
		// result with the width of the cell.
		TextPaint paint = new TextPaint();
		paint.setTextSize(size);
		// Adds 10 pixels to the measured width, so text 500 pixels wide counts as 510 and is too
		// wide for a 505-pixel cell.
		return paint.measureText(text) + 10;
	}
	/**
	 * 填充默認年份數據
	 */
	private void fillDefaultYears(){
		// Builds labels for when data is missing: eight entries taken from the current calendar
		// date, with index 0 the latest year.
		leftYearLabels = new String[8];
		rightYearLabels = new String[8];
		Calendar calendar = Calendar.getInstance();
		// The year is shifted by 1911 as in refreshRows; a calendar year of 2030 gives 119.
		int year = calendar.get(Calendar.YEAR) - 1911;
		// Calendar.MONTH counts from 0, hence the +1 to get a month from 1 to 12.
		int month = calendar.get(Calendar.MONTH) + 1;
		// The month decides how many leading left labels use the current year: none before March,
		// one from March to May, two from June to August and three from September on. The rest
		// count down through the two previous years.
		if (month < 3){
			leftYearLabels[0] = String.valueOf(year-1) + "";
			leftYearLabels[1] = String.valueOf(year-1) + "";
			leftYearLabels[2] = String.valueOf(year-1) + "";
			leftYearLabels[3] = String.valueOf(year-1) + "";
			leftYearLabels[4] = String.valueOf(year-2) + "";
			leftYearLabels[5] = String.valueOf(year-2) + "";
			leftYearLabels[6] = String.valueOf(year-2) + "";
			leftYearLabels[7] = String.valueOf(year-2) + "";
			
			rightYearLabels[0] = String.valueOf(year-1) + "";
			rightYearLabels[1] = String.valueOf(year-1) + "";
			rightYearLabels[2] = String.valueOf(year-1) + "";
			rightYearLabels[3] = String.valueOf(year-1) + "";
			rightYearLabels[4] = String.valueOf(year-2) + "";
			rightYearLabels[5] = String.valueOf(year-2) + "";
			rightYearLabels[6] = String.valueOf(year-2) + "";
			rightYearLabels[7] = String.valueOf(year-2) + "";
		} else if (month >= 3 && month < 6){
			leftYearLabels[0] = String.valueOf(year) + "";
			leftYearLabels[1] = String.valueOf(year-1) + "";
			leftYearLabels[2] = String.valueOf(year-1) + "";
			leftYearLabels[3] = String.valueOf(year-1) + "";
			leftYearLabels[4] = String.valueOf(year-1) + "";
			leftYearLabels[5] = String.valueOf(year-2) + "";
			leftYearLabels[6] = String.valueOf(year-2) + "";
			leftYearLabels[7] = String.valueOf(year-2) + "";
			
			rightYearLabels[0] = String.valueOf(year-1) + "";
			rightYearLabels[1] = String.valueOf(year-1) + "";
			rightYearLabels[2] = String.valueOf(year-1) + "";
			rightYearLabels[3] = String.valueOf(year-1) + "";
			rightYearLabels[4] = String.valueOf(year-2) + "";
			rightYearLabels[5] = String.valueOf(year-2) + "";
			rightYearLabels[6] = String.valueOf(year-2) + "";
			rightYearLabels[7] = String.valueOf(year-2) + "";
		} else if (month >= 6 && month < 9){
			leftYearLabels[0] = String.valueOf(year) + "";
			leftYearLabels[1] = String.valueOf(year) + "";
			leftYearLabels[2] = String.valueOf(year-1) + "";
			leftYearLabels[3] = String.valueOf(year-1) + "";
			leftYearLabels[4] = String.valueOf(year-1) + "";
			leftYearLabels[5] = String.valueOf(year-1) + "";
			leftYearLabels[6] = String.valueOf(year-2) + "";
			leftYearLabels[7] = String.valueOf(year-2) + "";
			
			rightYearLabels[0] = String.valueOf(year) + "";
			rightYearLabels[1] = String.valueOf(year) + "";
			rightYearLabels[2] = String.valueOf(year-1) + "";
			rightYearLabels[3] = String.valueOf(year-1) + "";
			rightYearLabels[4] = String.valueOf(year-1) + "";
			rightYearLabels[5] = String.valueOf(year-1) + "";
			rightYearLabels[6] = String.valueOf(year-2) + "";
			rightYearLabels[7] = String.valueOf(year-2) + "";
		} else{
			leftYearLabels[0] = String.valueOf(year) + "";
			leftYearLabels[1] = String.valueOf(year) + "";
			leftYearLabels[2] = String.valueOf(year) + "";
			leftYearLabels[3] = String.valueOf(year-1) + "";
			leftYearLabels[4] = String.valueOf(year-1) + "";
			leftYearLabels[5] = String.valueOf(year-1) + "";
			leftYearLabels[6] = String.valueOf(year-1) + "";
			leftYearLabels[7] = String.valueOf(year-2) + "";
			
			rightYearLabels[0] = String.valueOf(year) + "";
			rightYearLabels[1] = String.valueOf(year) + "";
			rightYearLabels[2] = String.valueOf(year) + "";
			rightYearLabels[3] = String.valueOf(year-1) + "";
			rightYearLabels[4] = String.valueOf(year-1) + "";
			rightYearLabels[5] = String.valueOf(year-1) + "";
			rightYearLabels[6] = String.valueOf(year-1) + "";
			rightYearLabels[7] = String.valueOf(year-2) + "";
		}
	}
	
	/**
	 * 格式化數值為百分比字符串
	 * @param value 原始數值
	 * @return 格式化後的百分比字符串
	 */
	private String formatPercent(float value){
		// Formats a value stored in hundredths as a percent. 1234 becomes 12.34% and -567 becomes
		// -5.67%. Once the magnitude reaches 100 after dividing, the decimals are dropped, so
		// 12345 becomes 123% and -15000 becomes -150%.
		DecimalFormat df = new DecimalFormat("#0");
		DecimalFormat df2 = new DecimalFormat("#0.00");
		df.setRoundingMode(RoundingMode.HALF_UP);
		df2.setRoundingMode(RoundingMode.HALF_UP);
		// Zero takes its own branch and prints 0.00%.
		if (value == 0){
			return df2.format(value) + "%";
		}
		else{
			float float1 = value/100f;
			if (float1 >= 0){
				// The 100 threshold is checked after dividing, so a stored 9999 gives 99.99% and
				// 10000 gives 100%.
				if (float1 >= 100){
					return df.format(float1) + "%";
				}
				else{
					return df2.format(float1) + "%";
				}
			}
			else if (float1 < 0){
				// Negative values mirror the positive rule: -9999 gives -99.99% and -10000 gives
				// -100%.
				if (float1 <= -100){
					return df.format(float1) + "%";
				}
				else{
					return df2.format(float1) + "%";
				}	
			}
		}
		// Reached only for NaN. The callers here cannot pass NaN, since every argument comes from
		// an int or long field.
		return null;
	}
	/**
	 * 設置選項變更處理器
	 * @param handler 處理器
	 */
	public void setHandlerSelection(Handler handler){
		// The owner supplies the handler for firstSpinner picks; without it those picks are
		// ignored.
		this.selectionHandler = handler;
	}
	/**
	 * 設置比較處理器
	 * @param handler 處理器
	 */
	public void setHandlerCompare(Handler handler){
		// The owner supplies the handler that compareTouchListener posts to when compareCell is
		// touched.
		this.compareHandler = handler;
	}
	/**
	 * 獲取第二級選單索引
	 * @return 第二級選單索引
	 */
	public int getMenuIndex1(){
		// Exposes menuIndex1 as restored by getRestore or last picked in secondSpinner.
		return this.menuIndex1;
	}
	/**
	 * 獲取第三級選單索引
	 * @return 第三級選單索引
	 */
	public int getMenuIndex2(){
		// Exposes menuIndex2, 0 for year-vs-year and 1 for compare mode.
		return this.menuIndex2;
	}
	/**
	 * 獲取比較股票序號
	 * @return 股票序號
	 */
	public int getCompareStockSeq(){
		// Exposes the compare stock sequence last set through setCompareStock or restored at
		// construction.
		return this.compareStockSeq;
	}
	/**
	 * 獲取比較服務ID
	 * @return 服務ID
	 */
	public int getCompareServiceID(){
		// Exposes the compare service id, which keeps the full int even though stockInfo holds it
		// as a byte.
		return this.compareServiceId;
	}
	/**
	 * 獲取圖表模式標誌
	 * @return 圖表模式標誌
	 */
	public boolean getChartFlag(){
		// Exposes the current mode, which tabTouchListener changes whenever a tab icon is
		// released.
		return this.chartMode;
	}
	/**
	 * 從共享首選項中恢復狀態
	 */
	public void getRestore(){
		// Reads the saved indexes with a default of 0 and the compare stock with defaults of 97
		// and 1. The constructor calls it after setting context, which this lookup needs.
		SharedPreferences shared = context.getSharedPreferences(FILENAME, 0);
		menuIndex1 = shared.getInt(MAINSEQ, 0);
		menuIndex2 = shared.getInt(SERVICEID, 0);
		menuIndex3 = shared.getInt(CHART, 0);
		menuIndex4 = shared.getInt(MENUINDEX4, 0);
		menuIndex5 = shared.getInt(MENUINDEX5, 0);
		compareStockSeq = shared.getInt(COMPARESTKSEQ, 97);
		compareServiceId = shared.getInt(COMPARESERVICEID, 1);
	}
	/**
	 * 保存狀態到共享首選項
	 */
	public void saveState(){
		SharedPreferences shared = context.getSharedPreferences(FILENAME, 0);
		// Each value is written through its own editor and commit, so the file is written
		// synchronously once per key, seven times in all.
		shared.edit().putInt(MAINSEQ, menuIndex1).commit();
		shared.edit().putInt(SERVICEID, menuIndex2).commit();
		shared.edit().putInt(CHART, menuIndex3).commit();
		shared.edit().putInt(MENUINDEX4, menuIndex4).commit();
		shared.edit().putInt(MENUINDEX5, menuIndex5).commit();
		shared.edit().putInt(COMPARESTKSEQ, compareStockSeq).commit();
		shared.edit().putInt(COMPARESERVICEID, compareServiceId).commit();
	}
	/**
	 * 釋放資源
	 */
	public void release(){
		// State is saved first, while the fields still hold the current choices.
		saveState();
		// After this the spinners and chartView are dropped, so no load or refresh call may
		// follow; refreshRows uses the year spinners without null checks.
		this.removeAllViews();
		if (chartView != null){
			// chartView gets its own saveRestore call before the reference is dropped.
			chartView.saveRestore();
			chartView = null;
		}
		// The open menu of each spinner is dismissed before its reference is cleared.
		if (firstSpinner != null){
			firstSpinner.dismissMenu();
			firstSpinner = null;				
		}
		if (secondSpinner != null){
			secondSpinner.dismissMenu();
			secondSpinner = null;
		}
		if (thirdSpinner != null){
			thirdSpinner.dismissMenu();
			thirdSpinner = null;
		}
		if (chartSpinner != null){
			chartSpinner.dismissMenu();
			chartSpinner = null;
		}
		if (leftYearSpinner != null){
			leftYearSpinner.dismissMenu();
			leftYearSpinner = null;
		}
		if (rightYearSpinner != null){
			rightYearSpinner.dismissMenu();
			rightYearSpinner = null;
		}
	}
	
	
	public class ProfitabilityData{
		public short year;
		public int period;
		public int tr105;
		public int tr106;
		public int tr107;
		public int tr108;
		public int tr302;
		public int tr304;
		public int tr305;
		public int tr306;
		public int tr301;
		public int tr101;
		public int tr103;
	}
	
	/**
	 * One period of analysis II values. expenseRate and assetRate are filled only in the table
	 * arrays.
	 */
	public class GrowthData{
		public short year;
		public int period;
		public int tr401;
		public int tr403;
		public int tr402;
		public int tr404;
		public int tr405;
		public int tr409;
		public int tr408;
		public int expenseRate;
		public int assetRate;
	}
	
	/**
	 * One period of analysis III values; three fields are long and tr205 is int.
	 */
	public class SolvencyData{
		public short year;
		public int period;
		public long tr501;
		public long tr502;
		public long tr505;
		public int tr205;
	}
	
	/**
	 * One period of analysis IV values. tr609 and tr611 are shown as plain numbers and the rest as
	 * percents, and Integer.MIN_VALUE in tr609 or tr611 shows as -----.
	 */
	public class TurnoverData{
		public short year;
		public int period;
		public int tr608;
		public int tr610;
		public int tr612;
		public int tr607;
		public int tr613;
		public int tr609;
		public int tr611;
	}
	
	/**
	 * One period of analysis V values, shown only in the last two rows of the table.
	 */
	public class LeverageData{
		public short year;
		public int period;
		public long tr504;
		public int tr507;

	}
	/**
	 * One table row as the adapter draws it: title, left text and right text, plus raw values
	 * whose sign picks the colors.
	 */
	class RowItem{
		String title = "";
		String valueText = "";
		String compareText = "";
		/**
		 * Only the sign matters: the adapter compares these with 0 when the matching colored flag
		 * is set.
		 */
		int rawValue;
		int compareRawValue;
		/**
		 * Header rows set only title and header; the adapter centers their title and ignores their
		 * values.
		 */
		boolean header = false;
		boolean colored = false;
		boolean compareColored = false;
	}
	
	/**
	 * Row view with a title cell at half of viewWidth and two right-aligned value cells at a
	 * quarter each, all smallTextSize*1.7 high, the same split as the header row.
	 */
	class FiveForcesRowView extends RelativeLayout{
		private LinearLayout rowLayout = null;
		private int cellWidth;
		public BorderTextView titleView = null;
		public BorderTextView valueView = null;
		public TextView changeView = null;
		public FiveForcesRowView(Context context) {
			super(context);
			// Reads viewWidth and smallTextSize from the enclosing view, which this inner class
			// can reach.
			cellWidth = (int)(viewWidth*0.25);
			rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(smallTextSize*1.7));
			params1.gravity = Gravity.CENTER_VERTICAL;
			titleView = new BorderTextView(context);
			titleView.setWidth((int)(viewWidth*0.5));
			// Single line with an end ellipsis, so long titles are cut off rather than wrapped.
			titleView.setSingleLine(true);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setPadding(5, 0, 0, 0);
			titleView.setTextSize(textSizeUnit, smallTextSize);
			rowLayout.addView(titleView, params1);
			valueView = new BorderTextView(context);
			valueView.setWidth(cellWidth);
			valueView.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			valueView.setPadding(5, 0, 5, 0);
			valueView.setTextSize(textSizeUnit, smallTextSize);
			rowLayout.addView(valueView, params1);
			changeView = new TextView(context);
			changeView.setWidth(cellWidth);
			changeView.setTextColor(Color.WHITE);
			changeView.setTextSize(textSizeUnit, smallTextSize);
			changeView.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			changeView.setPadding(0, 0, 8, 0);
			rowLayout.addView(changeView, params1);	
			// The row layout spans the full viewWidth and is centered vertically in the row view.
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(viewWidth, (int)(smallTextSize*1.7));
			params2.addRule(RelativeLayout.CENTER_VERTICAL);
			this.addView(rowLayout, params2);
		}
	}
	
	/**
	 * Supplies FiveForcesRowView rows to the ListView from its own copy of the RowItem list.
	 */
	class FiveForcesRowAdapter extends BaseAdapter{
		private List<RowItem> rows = new ArrayList<RowItem>();
		/**
		 * Backgrounds alternate between upColor and downColor by position; flatColor is the color
		 * of header titles.
		 */
		private int upColor = 0xFF272727;
		private int downColor = 0xFF3C3C3C;
		private int flatColor = 0xFFff8000;
		private Context context;
		public FiveForcesRowAdapter(Context context){
			this.context = context;
		}
		/**
		 * Copies the references into the adapter's own list, so clearing the view's rows list
		 * later does not empty the adapter.
		 */
		public void setRows(List<RowItem> rows){
			this.rows.clear();
			for (int i = 0; i < rows.size(); i++)
				this.rows.add(rows.get(i)); 
		}
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the RowItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView, which can only be a FiveForcesRowView since this adapter creates
			// no other view type. Every attribute a row uses is set again below, so nothing
			// carries over from the previous row.
			FiveForcesRowView view = null;
			if (convertView == null)
				view = new FiveForcesRowView(context);
			else
				view = (FiveForcesRowView)convertView;
			
			// Odd positions get upColor and even positions get downColor, header rows included.
			if (position % 2 == 1){
				view.setBackgroundColor(upColor);
			}
			else{
				view.setBackgroundColor(downColor);
			}
			// Positions outside the list return the view unchanged.
			if (position < rows.size()){	
				
				// Header titles are centered in flatColor with drawLine off on both bordered
				// cells; other rows are left-aligned and white with drawLine on.
				if (rows.get(position).header){
					view.titleView.setTextColor(flatColor);
					view.titleView.setGravity(Gravity.CENTER);
					view.titleView.drawLine = false;
					view.valueView.drawLine = false;
				}
				else{
					view.titleView.setTextColor(Color.WHITE);
					view.titleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					view.titleView.drawLine = true;
					view.valueView.drawLine = true;
				}
				// Text wider than its cell, as measured by measureTextWidth, drops to 80 percent
				// of smallTextSize. For a width of 1080, the title limit is 540 pixels and the
				// value limit 270.
				if(measureTextWidth(smallTextSize, rows.get(position).title) > viewWidth*0.5)
					view.titleView.setTextSize(textSizeUnit, (float)(smallTextSize*0.8));
				else
					view.titleView.setTextSize(textSizeUnit, smallTextSize);
				view.titleView.setText(rows.get(position).title);
				if(measureTextWidth(smallTextSize, rows.get(position).valueText) > viewWidth*0.25)
					view.valueView.setTextSize(textSizeUnit, (float)(smallTextSize*0.8));
				else
					view.valueView.setTextSize(textSizeUnit, smallTextSize);
				// Colored cells use 0xFFED1C24 above zero, 0xFF6495ED at zero and 0xFF00ff00 below
				// zero; uncolored cells always use 0xFF6495ED.
				if (rows.get(position).colored){
					if (rows.get(position).rawValue > 0)
						view.valueView.setTextColor(0xFFED1C24);
					else if (rows.get(position).rawValue == 0)
						view.valueView.setTextColor(0xFF6495ED);
					else
						view.valueView.setTextColor(0xFF00ff00);
				}
				else
					view.valueView.setTextColor(0xFF6495ED);
				view.valueView.setText(rows.get(position).valueText);
				// The right column follows the same size and color rules, using compareText and
				// compareRawValue.
				if(measureTextWidth(smallTextSize, rows.get(position).compareText) > viewWidth*0.25)
					view.changeView.setTextSize(textSizeUnit, (float)(smallTextSize*0.8));
				else
					view.changeView.setTextSize(textSizeUnit, smallTextSize);
				if (rows.get(position).compareColored){
					if (rows.get(position).compareRawValue > 0)
						view.changeView.setTextColor(0xFFED1C24);
					else if (rows.get(position).compareRawValue == 0)
						view.changeView.setTextColor(0xFF6495ED);
					else
						view.changeView.setTextColor(0xFF00ff00);
				}
				else
					view.changeView.setTextColor(0xFF6495ED);
				view.changeView.setText(rows.get(position).compareText);
				view.invalidate();
			}
			return view;
		}
	}
	
	/**
	 * Posts an empty message (what 0) to compareHandler for each touch event it receives, and
	 * returns false so the event is not consumed.
	 */
	View.OnTouchListener compareTouchListener = new OnTouchListener(){
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (compareHandler != null){
				Message message = Message.obtain();
		    	compareHandler.sendMessage(message);
			}
			return false;
		}
	};
	
	/**
	 * 基本資料和圖表
	 */
	OnTouchListener tabTouchListener = new OnTouchListener() {	
		// Switches between chart and table when a tab icon is released; down and move events are
		// accepted but change nothing.
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			// Only ACTION_UP acts, so the switch happens when the finger lifts.
			case MotionEvent.ACTION_UP:
				// Chart tab: shows the chart, hides the table, swaps the tab icons and the top-row
				// spinners, then sets chartMode.
				if (view == chartTab){
					chartContainer.setVisibility(View.VISIBLE);
					chartView.setChartViewFlag(true);
					listContainer.setVisibility(View.GONE);
					chartTab.setVisibility(View.GONE);
					baseInfoTab.setVisibility(View.VISIBLE);  	     
					secondSpinner.setVisibility(View.GONE);
					thirdSpinner.setVisibility(View.GONE);
					chartSpinner.setVisibility(View.VISIBLE);  
					chartMode = true;
					if (chartView != null)
						chartView.setMode(menuIndex3);				
					// Reads again only the analysis the chart shows, as the chartSpinner callback
					// does, so the chart list matching menuIndex3 is refilled.
					switch(menuIndex3){
					case 0:
						loadAnalysisI(true, false, false, false);
						break;
					case 1:
						loadAnalysisII(true, false, false, false);
						break;
					case 2:
						loadAnalysisIII(true, false, false, false);
						break;
					case 3:
						loadAnalysisIV(true, false, false, false);
						break;
					}
				}
				else if (view == baseInfoTab){					
					// Table tab: reverses every swap above and clears chartMode.
					chartContainer.setVisibility(View.GONE);
					chartView.setChartViewFlag(false);
					listContainer.setVisibility(View.VISIBLE);
					chartTab.setVisibility(View.VISIBLE);
		    		baseInfoTab.setVisibility(View.GONE);
		    		secondSpinner.setVisibility(View.VISIBLE);
					thirdSpinner.setVisibility(View.VISIBLE);
					chartSpinner.setVisibility(View.GONE);		
					chartMode = false;
					// Reads all five analyses again with the same flag mapping as the
					// secondSpinner and thirdSpinner callbacks, so the table is rebuilt with the
					// current menu choices.
					if (menuIndex1 == 0 && menuIndex2 == 0){
						loadAnalysisI(true, false, false, false);
						loadAnalysisII(true, false, false, false);
						loadAnalysisIII(true, false, false, false);
						loadAnalysisIV(true, false, false, false);
						loadAnalysisV(true, false, false, false);
					}
					else if (menuIndex1 == 0 && menuIndex2 == 1){
						loadAnalysisI(true, false, true, false);
						loadAnalysisII(true, false, true, false);
						loadAnalysisIII(true, false, true, false);
						loadAnalysisIV(true, false, true, false);
						loadAnalysisV(true, false, true, false);
					}
					else if (menuIndex1 == 1 && menuIndex2 == 0){
						loadAnalysisI(true, true, false, true);
						loadAnalysisII(true, true, false, true);
						loadAnalysisIII(true, true, false, true);
						loadAnalysisIV(true, true, false, true);
						loadAnalysisV(true, true, false, true);
					}
					else if (menuIndex1 == 1 && menuIndex2 == 1){
						loadAnalysisI(true, true, true, true);
						loadAnalysisII(true, true, true, true);
						loadAnalysisIII(true, true, true, true);
						loadAnalysisIV(true, true, true, true);
						loadAnalysisV(true, true, true, true);
					}
				}
				break;
			}
			// Returning true also consumes ACTION_DOWN. Without that, Android would not deliver
			// the later ACTION_UP that does the work.
			return true;
		}
	};
}
