/*
 * Shows, for the stock in StkInfoRankView.stockNameInfo, one row per day with that day's net
 * figure, a choice of 5-, 10- or 20-day running total, the close and the change. The rows appear
 * either as a table or as a chart with a two-row summary. loadBrokerData reads the per-day records
 * and the daily bars, joins them by date into InOutItem objects in dataList, and hands copies to
 * InOutAdapter and, through visibleItems, to the StockChartView. Chart touches call selectItem,
 * which fills PeriodSummaryView and redraws so dispatchDraw can mark the chosen day. periodIndex
 * is restored from SharedPreferences in the constructor and written back only by saveState.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_POWER;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Root view that holds one vertical stack: the spinner row, then the chart container, then the
 * list container. Of the last two, only the one that matches chartFlag is visible, both after
 * buildViews and after every tab switch.
 */
public class BrokerInOutView extends RelativeLayout 
{
	private Context context = null;
	private LinearLayout  topLayout			= null;
	private LinearLayout  spinnerRow        = null;	//類別搜尋列
	private MenuDialogSpinner  typeSpinner         = null;
	private MenuDialogSpinner  periodSpinner		= null;
	/**
	 * spinnerWidth is 30% of viewWidth. itemHeight is 1.4 times largeTextSize and is used for the
	 * spinners, the two mode buttons and the vertical offset of the marker line in dispatchDraw.
	 */
	private int  spinnerWidth, itemHeight;//spinner寬, 表格高
	private ResourceHelper resHelper = null;
	private TextView listButton	= null;
	private TextView chartButton = null;
	/**
	 * True means chart mode. It is set by the constructor and the two tab buttons, and it gates
	 * both chart-touch selection and the marker line drawn in dispatchDraw.
	 */
	private boolean chartFlag = false;
	private RelativeLayout dateContainer		= null;
	private TextView dateText				= null;
	private LinearLayout chartContainer	= null;
	private StockChartView chartView				= null;
	private PeriodSummaryView summaryRow 		= null;
	private LinearLayout  listContainer = null;
	private LinearLayout  headerRow		= null;//表頭
	/**
	 * Five table header cells, one per column. Only index 2 changes after building, when the
	 * period spinner picks a new running total.
	 */
	private TextView[]	headerCells = null;
	private ListView listView = null;
	private InOutAdapter adapter = null;
	private Handler handler;
	/**
	 * These sizes are already in pixels, which is why textSizeUnit is COMPLEX_UNIT_PX: every
	 * setTextSize call in this class passes them through unscaled.
	 */
	private int largeTextSize = (int)ScreenScaleManager.getInstance().getTextSize(17);
	private int smallTextSize = (int)ScreenScaleManager.getInstance().getTextSize(16);
	private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
	private String[] orderNames 		   = {"資券動態", "法人動態", "主力進出", "撐壓關卡"};
	/**
	 * Entry 2 is blank because that header cell shows periodNames[periodIndex] instead of a fixed
	 * title.
	 */
	private String[] columnTitles   = {"月日", "買賣超", "", "收盤價", "漲跌"};
	private String[] periodNames = {"5日累計", "10日累計", "20日累計"};
	/**
	 * Chooses which running total (fiveDayNet, tenDayNet or twentyDayNet) the table's third column
	 * shows. The value from getRestore replaces this default of 1.
	 */
	private int periodIndex = 1;//0:5日,1:10日,2:20日
	/**
	 * dataList is rebuilt by loadBrokerData. visibleItems is a copy that feeds the chart and
	 * bounds selection, and selectedIndex indexes into visibleItems, not dataList.
	 */
	private List<InOutItem> dataList = new ArrayList<InOutItem>();
	private List<InOutItem> visibleItems = new ArrayList<InOutItem>();
	private int selectedIndex = 0;
	
	//tab button click event
	View.OnTouchListener tabSwitchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			// Switching only on ACTION_UP makes one tap switch once. Returning true for every
			// action consumes the whole gesture, so the button receives the UP.
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				// Chart mode hides the period spinner, because the summary row under the chart
				// shows all three running totals at once.
				if (v == chartButton)
				{
					//顯示圖形模式
					chartContainer.setVisibility(View.VISIBLE);
					listContainer.setVisibility(View.GONE);
					chartButton.setVisibility(View.GONE);
					listButton.setVisibility(View.VISIBLE);
					periodSpinner.setVisibility(View.GONE);
					chartFlag = true;
				}
				else if (v == listButton)
				{
					//顯示表格模式
					chartContainer.setVisibility(View.GONE);
					listContainer.setVisibility(View.VISIBLE);
					chartButton.setVisibility(View.VISIBLE);
					listButton.setVisibility(View.GONE);
					periodSpinner.setVisibility(View.VISIBLE);
					chartFlag = false;
				}
			
			}
			return true;
		}
	};
	
	View.OnTouchListener chartTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			// DOWN and MOVE let a drag sweep the selection across the chart. UP is handled only
			// when it comes from chartView, the one view this listener is attached to in
			// buildViews.
			if (event.getAction() == MotionEvent.ACTION_DOWN ||
					event.getAction() == MotionEvent.ACTION_MOVE ||
					(event.getAction() == MotionEvent.ACTION_UP && v == chartView))
			{
				// Starts from the current selection, so a touch whose Y lies at or below the
				// chart's layout height selects the same day again.
				int newIndex = selectedIndex;
				if (chartFlag)
				{
					// Only touches inside the chart's layout height are mapped from X to a day
					// index, using StockChartView's own conversion.
					if ( (int)event.getY() < chartView.getLayoutParams().height)
						newIndex = chartView.getHalfHourIndexAtX((int)event.getX(), (int)event.getY());
					// selectItem clamps an index past the end to the last item and ignores
					// negative ones. That covers whatever getHalfHourIndexAtX returns.
					if (visibleItems != null)
						selectItem(newIndex);
						
				}
			}
			return true;
		}
	};
	
	private int viewWidth;
	private int viewHeight;
	private Paint linePaint = new Paint();
	private int dotNum;//number of decimal digit
	
	/**
	 * width and height are the sizes this view lays out with; no measured size is used. bChart
	 * picks the starting mode.
	 */
	public BrokerInOutView(Context context, int width, int height, boolean bChart) 
	{
		super(context);
		this.linePaint.setStyle(Paint.Style.FILL);
		this.context = context;
		this.viewWidth = width;
		this.viewHeight = height;
		this.chartFlag = bChart;
		// Must run before buildViews, which uses periodIndex for the period spinner's selection
		// and for header cell 2's text.
		getRestore();
		buildViews();
	}	
	
	/**
	 * Builds the whole hierarchy once from the constructor. The null checks let existing objects
	 * be reused, but each call still adds children to the layouts again.
	 */
	private void buildViews()
	{
		//建立畫面上的元件
		if (this.topLayout == null)
		{
			this.topLayout = new LinearLayout(this.context);
			this.topLayout.setOrientation(LinearLayout.VERTICAL);
		}
		
		//建立類別搜尋列
		if (this.spinnerRow == null)
		{
			this.spinnerRow = new LinearLayout(this.context);
			this.spinnerRow.setBackgroundColor(0xff333333);
			this.spinnerRow.setOrientation(LinearLayout.HORIZONTAL);
		}
		
		//依物件大小決定spinner_width
		this.spinnerWidth = (int)(this.viewWidth * 0.3);
		this.itemHeight = (int)(this.largeTextSize * 1.4);
		
		//建立類別spinner
		if (this.typeSpinner == null)
		{
			this.typeSpinner = new MenuDialogSpinner(this.context);
		}
		this.typeSpinner.setSpinnerType(3);
		this.typeSpinner.setSpinnerLineWidth(25);
		this.typeSpinner.setSpinnerWidth(this.spinnerWidth);
		this.typeSpinner.setSpinnerHeight(this.itemHeight);
		this.typeSpinner.setRectVisible(4);
		this.typeSpinner.setSpinnerTextSize(this.largeTextSize);
		this.typeSpinner.setMenuTextSize(this.largeTextSize);
		this.typeSpinner.setSpinnerShowAllText(true);
		this.typeSpinner.setMenuLabels(0, orderNames);
		// Starts the first spinner on index 2 of orderNames. The callback below reports later
		// picks.
		this.typeSpinner.setMenuSelected(2);
		
		//定義類別pop up menu的callback handler
		Handler.Callback menuCallback = new Handler.Callback() 
		{
			@Override
			public boolean handleMessage(Message msg) 
			{
				if (BrokerInOutView.this.handler != null)
				{
					Message message = Message.obtain();
					message.what = msg.what;
					BrokerInOutView.this.handler.sendMessage(message);
				}
				// Returning false tells the Handler the callback did not fully handle the message.
				return false;
			}
		};
		
		this.typeSpinner.setMenuCallBackHandler(new Handler(menuCallback));
		//加入spinnerRow layout
		LinearLayout.LayoutParams spinnerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT); 
		this.spinnerRow.addView(this.typeSpinner, spinnerLp);		
		
		//建立期間spinner
		if (this.periodSpinner == null)
		{
			this.periodSpinner = new MenuDialogSpinner(this.context);
		}
		this.periodSpinner.setSpinnerType(3);
		this.periodSpinner.setSpinnerLineWidth(25);
		this.periodSpinner.setSpinnerWidth(this.spinnerWidth);
		this.periodSpinner.setSpinnerHeight(this.itemHeight);
		this.periodSpinner.setRectVisible(4);
		this.periodSpinner.setSpinnerTextSize(this.largeTextSize);
		this.periodSpinner.setMenuTextSize(this.largeTextSize);
		this.periodSpinner.setMenuLabels(0, periodNames);
		// Preselects the period restored from SharedPreferences, so the spinner and the table
		// column agree from the start.
		this.periodSpinner.setMenuSelected(periodIndex);
		
		//定義時間pop up menu的callback handler
		Handler.Callback menuCallback_2 = new Handler.Callback() 
		{
			@Override
			public boolean handleMessage(Message msg) 
			{
				// Only 0, 1 and 2 change periodIndex. Any other what value leaves it as it was,
				// but the header and list still refresh.
				switch (msg.what)
				{
					case 0:
						periodIndex = 0;
						break;
						
					case 1:
						periodIndex = 1;
						break;
						
					case 2:
						periodIndex = 2;
						break;
				}
				// Only the text of header cell 2 changes here. The shrink-or-not size picked in
				// buildViews for the restored label stays.
				if (headerCells[2] != null)
					headerCells[2].setText(periodNames[periodIndex]);
				// getView reads periodIndex directly, so redrawing the rows is enough to swap the
				// third column to the new total.
				if (adapter != null)
					adapter.notifyDataSetChanged();

				return false;
			}
		};
		
		this.periodSpinner.setMenuCallBackHandler(new Handler(menuCallback_2));
		//加入datespinnerRow layout
		LinearLayout.LayoutParams dateSpinnerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dateSpinnerLp.leftMargin = 10;
		this.spinnerRow.addView(this.periodSpinner, dateSpinnerLp);		
		
		
		// The period spinner is hidden in chart mode to match what tabSwitchListener does when
		// switching modes.
		if (this.chartFlag)
			this.periodSpinner.setVisibility(View.GONE);
		else
			this.periodSpinner.setVisibility(View.VISIBLE);

		
		//同步檢視型態label
		this.resHelper = new ResourceHelper(this.context);		
		this.listButton = new TextView(this.context);
		// Drawables are looked up by resource name through ResourceHelper instead of through R
		// constants.
		this.listButton.setBackgroundResource(this.resHelper.getDrawableId("tb_baseinfo"));
		if (this.chartFlag)
			this.listButton.setVisibility(View.VISIBLE);
		else
			this.listButton.setVisibility(View.GONE);
		this.listButton.setOnTouchListener(this.tabSwitchListener);
		this.spinnerRow.addView(this.listButton);

		this.chartButton = new TextView(this.context);
		this.chartButton.setBackgroundResource(this.resHelper.getDrawableId("tb_chart"));
		if (this.chartFlag)
			this.chartButton.setVisibility(View.GONE);
		else
			this.chartButton.setVisibility(View.VISIBLE);
		this.chartButton.setOnTouchListener(this.tabSwitchListener);
		this.spinnerRow.addView(this.chartButton);
		
		// Both buttons become itemHeight-square and centred, with a 10 px gap on the left.
		if (this.listButton != null && this.chartButton != null)
		{
			this.listButton.setWidth(this.itemHeight);
			this.listButton.setHeight(this.itemHeight);
			LinearLayout.LayoutParams listBtnLP = new LinearLayout.LayoutParams(this.itemHeight, this.itemHeight);
			listBtnLP.gravity = Gravity.CENTER;
			listBtnLP.leftMargin = 10;
			this.listButton.setLayoutParams(listBtnLP);

			this.chartButton.setWidth(this.itemHeight);
			this.chartButton.setHeight(this.itemHeight);
			// Both buttons share the same LayoutParams object, so a change to listBtnLP affects
			// both.
			this.chartButton.setLayoutParams(listBtnLP);
		} //if (this.listButton != null && this.chartButton != null)
		
		//更新日期
		this.dateContainer = new RelativeLayout(this.context);
		this.dateText = new TextView(this.context);
		this.dateText.setTextColor(0xffffff00);
		this.dateText.setGravity(Gravity.RIGHT);
		this.dateText.setTextSize(this.textSizeUnit, this.largeTextSize);
		// This placeholder stays until loadBrokerData gets a successful read. For service 6 it is
		// set back to this text.
		this.dateText.setText("--/--");
		RelativeLayout.LayoutParams dateTextLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		dateTextLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.dateContainer.addView(this.dateText, dateTextLp);	
		this.spinnerRow.addView(this.dateContainer);	

		this.topLayout.addView(this.spinnerRow);
		
		//建立圖形模式
		if (this.chartContainer == null)
		{
			this.chartContainer = new LinearLayout(context);;
			this.chartContainer.setOrientation(LinearLayout.VERTICAL);;
		}
		
		//摘要列高度
		int rowHeight = (int)(ChartSizes.getRowHeight() * 2.0F);
		int summaryHeight = rowHeight * 2;
		
		//走勢圖
		this.chartView = new StockChartView(this.context, 10, false);
		this.chartView.setStyleParams((int)ChartSizes.getRowHeight(), ChartSizes.getLineWidth());
		this.chartView.setOnTouchListener(this.chartTouchListener);
		
		// The chart takes what is left of viewHeight after the spinner row and the summary. For
		// example, 800 - 56 - 80 gives 664. The marker line and the touch test both rely on this
		// layout height.
		RelativeLayout.LayoutParams chartViewLp = new RelativeLayout.LayoutParams(this.viewWidth, 
				this.viewHeight - this.itemHeight - summaryHeight);
		this.chartView.setLayoutParams(chartViewLp);	
		this.chartContainer.addView(this.chartView);	
		
		//摘要
		this.summaryRow = new PeriodSummaryView(this.context);
		// Sizes the placeholder texts right away. selectItem calls this again after each new
		// value.
		this.summaryRow.refreshTextSizes();
		
		RelativeLayout.LayoutParams sumRowLp = new RelativeLayout.LayoutParams(this.viewWidth, 
				summaryHeight);
		this.summaryRow.setLayoutParams(sumRowLp);	
		this.chartContainer.addView(this.summaryRow);	
		if (this.chartFlag)
			this.chartContainer.setVisibility(View.VISIBLE);
		else
			this.chartContainer.setVisibility(View.GONE);
		
		this.topLayout.addView(this.chartContainer);			
		
		if (this.listContainer == null)
		{
			this.listContainer = new LinearLayout(this.context);;
			this.listContainer.setOrientation(LinearLayout.VERTICAL);
		}
		
		//表頭
		if (this.headerRow == null)
		{
			this.headerRow = new LinearLayout(this.context);
			this.headerRow.setOrientation(LinearLayout.HORIZONTAL);
		}
		
		// The array and its cells are created only if missing, and only newly created cells are
		// added to headerRow, so a rebuild does not duplicate them.
		if (this.headerCells == null)
			this.headerCells = new TextView[5];
		LinearLayout.LayoutParams headerCellLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				(int)((double)this.smallTextSize * 1.4));
		
		for (int x = 0; x < 5; x++)
		{
			if (this.headerCells[x] == null)
			{
				//另接新的TextView
				this.headerCells[x] = new TextView(this.context);
				this.headerCells[x].setGravity(Gravity.CENTER);
				this.headerCells[x].setHeight((int)((double)this.smallTextSize * 1.4));
				// Five columns of 20% each fill viewWidth. InOutRowView uses the same cell width,
				// so header and rows line up.
				this.headerCells[x].setWidth((int)((double)this.viewWidth * 0.2));
				this.headerCells[x].setTextColor(-1);
				this.headerCells[x].setTextSize(this.textSizeUnit, this.smallTextSize);
				if (x == 2)
				{
					// measureTextWidth adds the size back in, so subtracting smallTextSize leaves
					// the text width plus 15 px. With a 216 px column, a 210 px label measures 225
					// and is shrunk.
					float textLength = measureTextWidth(smallTextSize, periodNames[periodIndex]);
					if (textLength - smallTextSize > ((double)this.viewWidth * 0.2))
					{
						//超過表格寬度則文字自動縮小20%
						this.headerCells[x].setTextSize(this.textSizeUnit, (float)((double)this.smallTextSize * 0.8));
					}
					else
					{
						this.headerCells[x].setTextSize(this.textSizeUnit, this.smallTextSize);
					}					
					this.headerCells[x].setText(periodNames[periodIndex]);

				}
				else
				{
					this.headerCells[x].setText(columnTitles[x]);
				}
				
				headerRow.addView(this.headerCells[x], headerCellLp);
			}
		} //for (int x = 0; x < 5; x++)
		
		this.listContainer.addView(this.headerRow);
		// One adapter serves the whole view. loadBrokerData refills it through setItems.
		if (this.adapter == null)
			this.adapter = new InOutAdapter(this.context);
		
		if (this.listView == null)
		{
			this.listView = new ListView(this.context);
			this.listView.setAdapter(this.adapter);
			this.listView.setVerticalScrollBarEnabled(true);//顯示捲軸
			this.listView.setScrollbarFadingEnabled(false);//保留捲軸
			this.listView.setDividerHeight(-1);//不顯示分隔線
		}
		this.listContainer.addView(this.listView);
		
		if (this.chartFlag)
			this.listContainer.setVisibility(View.GONE);
		else
			this.listContainer.setVisibility(View.VISIBLE);
		this.topLayout.addView(this.listContainer);
		// The RelativeLayout root holds only topLayout, so the stack positions everything.
		this.addView(this.topLayout);

	} //private void buildViews()

	/**
	 * Runs the reads in order: the per-day records first, then daily bars for the same count plus
	 * one, then a join by date. dataList is rebuilt from scratch. bSupply and bTekSupply are
	 * passed straight into the two request structures.
	 */
	public void loadBrokerData(boolean bSupply, boolean bTekSupply)
	{
		FS_READ_BROKER_INOUT_FOR_POWER power = new FS_READ_BROKER_INOUT_FOR_POWER();
		// The stock comes from the shared static StkInfoRankView.stockNameInfo, which must be
		// filled before this call.
		power.wStockID = StkInfoRankView.stockNameInfo.StockSeq;
		power.bSupply =  bSupply;
		//呼叫客戶端取得主力進出資料
		StkBasicApi.ReadBrokerInOutForPower(power);
		// Cleared on every load, so a failed read leaves an empty table and not stale rows.
		this.dataList.clear();
		// Decimal places for this stock, later passed to PriceTextView.setValue for the close and
		// change cells.
		this.dotNum = CStkStep.StkGetDotNum(StkInfoRankView.stockNameInfo.ServiceID, 
							StkInfoRankView.stockNameInfo.StockName.StockStep);//number of decimal digit
		// A supply request resets the shared dialogShownCount. A successful read below sets it to
		// 1.
		if (bSupply)
		{
			StkInfoRankView.dialogShownCount = 0;
		}
		// Service 6 skips the read results entirely. Only the date label is reset, and the chart
		// and visibleItems keep what they held before.
		if (StkInfoRankView.stockNameInfo.ServiceID != 6)
		{
			// nRetV 0 is taken as success. On any other value dataList stays empty, but the chart
			// is still given the empty list below.
			if (power.nRetV == 0)
			{
				StkInfoRankView.dialogShownCount = 1;
				if (this.dateText != null)
				{
					// 更新日期:資料更新日期
					String titleText = new String("");
					// wDate % 10000 / 100 is the month and wDate % 100 is the day, each padded to
					// two digits. For example, month 3 and day 7 give "03/07".
					if (((int)power.wDate % 10000) / 100 >= 10)
						titleText = titleText + String.valueOf(((int)power.wDate % 10000) / 100) + "/";
					else
						titleText = titleText + "0" + String.valueOf(((int)power.wDate % 10000) / 100) + "/";
					if ((int)power.wDate % 100 >= 10)
						titleText = titleText + String.valueOf((int)power.wDate % 100);
					else
						titleText = titleText + "0" + String.valueOf((int)power.wDate % 100);
					this.dateText.setText(titleText);
					
					//取得股票的日收盤價
					TEK_STK_DATA_READ stockPrice = new TEK_STK_DATA_READ();
					stockPrice.TekSupplyData = bTekSupply;
					stockPrice.TekDataSeq = (short)power.wStockID;
					stockPrice.byService = StkInfoRankView.stockNameInfo.ServiceID;
					stockPrice.TekPeriod = 0;//日資料
					stockPrice.TekMinute = 0;
					stockPrice.TekDataPos = (short)(power.nRecords + 1);
					stockPrice.TekDataNum = (short)(power.nRecords + 1);
					stockPrice.TekWeightingData = false;
					stockPrice.TekDateStart = 0; //起點，可用 0
					stockPrice.TekMinStart = 0; //起點，可用 0
					stockPrice.TekDateEnd = -1; //-1 代表視為最大值
					stockPrice.TekMinEnd = 0; //end mins
					TekDataAPI.TekDataRead(stockPrice);
					
					//合併取得的收盤價及各籌碼動態的資料
					for (int y = 0; y < power.nRecords + 1; y++)
					{
						// Builds the bar date in the same year*10000 + month*100 + day form as
						// aryData[x].wDate. StkYear is stored as an offset that adding 1989 turns
						// into the full year.
						int wsdk_Date = (stockPrice.TekDataPtr[y].StkYear + 1989) * 10000 
								+ stockPrice.TekDataPtr[y].StkMonth * 100 + stockPrice.TekDataPtr[y].StkDay;
						for (int x = 0; x < power.nRecords; x++)
						{
							InOutItem item = new InOutItem();
							if (power.aryData[x].wDate == wsdk_Date)
							{
								//建立每一日期的主力進出物件
								String dateString = "";
								// Builds a four-digit month-day key with no separator. For
								// example, month 3 and day 7 give "0307".
								if (stockPrice.TekDataPtr[y].StkMonth < 10)
									dateString = "0" + String.valueOf(stockPrice.TekDataPtr[y].StkMonth);
								else
									dateString = String.valueOf(stockPrice.TekDataPtr[y].StkMonth);
								if (stockPrice.TekDataPtr[y].StkDay < 10)
									dateString = dateString + "0" + String.valueOf(stockPrice.TekDataPtr[y].StkDay);
								else
									dateString = dateString + String.valueOf(stockPrice.TekDataPtr[y].StkDay);
								item.dateText = dateString;
								item.month = stockPrice.TekDataPtr[y].StkMonth;
								item.day = stockPrice.TekDataPtr[y].StkDay;
								item.closePrice = stockPrice.TekDataPtr[y].StkClose;
								// Change is this close minus the next bar's close. When that close
								// is zero, the sentinel 0xffffffff80000000L (Integer.MIN_VALUE as
								// a long) is stored, and getView tests for it.
								if (stockPrice.TekDataPtr[y + 1].StkClose != 0)
									item.priceChange = stockPrice.TekDataPtr[y].StkClose - 
										stockPrice.TekDataPtr[y + 1].StkClose;
								else
									item.priceChange = 0xffffffff80000000L;
								// The four net figures are stored raw. Every display divides them
								// by 1000.
								item.dayNet = power.aryData[x].lOverBS;
								item.fiveDayNet    = power.aryData[x].lOverBSFive;
								item.tenDayNet      = power.aryData[x].lOverBSTen;
								item.twentyDayNet  = power.aryData[x].lOverBSTwenty;
								dataList.add(item);
							}
						} //for (int x = 0; x < power.nRecords; x++)
					} //for (int y = 0; y < power.nRecords + 1; y++)
				} //if (this.dateText != null)
			} //if (power.nRetV == 0)
			
			// The chart and selection get their own copy of dataList, and selection restarts at
			// day 0. selectItem runs even when the list is empty, which only triggers a redraw.
			if (this.chartView != null)
			{
				this.visibleItems.clear();
				for (int x = 0; x < this.dataList.size(); x++)
					this.visibleItems.add(this.dataList.get(x));
				this.chartView.updatePriceVolume(visibleItems);
				this.selectedIndex = 0;
				selectItem(this.selectedIndex);
				
			} //if (this.chartView != null)

		} //if (StkInfoRankView.stockNameInfo.ServiceID != 6)
		else
		{
			if (this.dateText != null)
			{
				this.dateText.setText("--/--");
			}
		}
		
		// setItems copies the list into the adapter, so the adapter keeps its rows until the next
		// load.
		if (this.adapter != null)
		{
			this.adapter.setItems(this.dataList);
			this.adapter.notifyDataSetChanged();
		}
	} //public void loadBrokerData(boolean bSupply, boolean bTekSupply)
	
	/**
	 * Receives the first spinner's picks, forwarded as message what values.
	 */
	public void setHandlerSelection(Handler h)
	{
		this.handler = h;
	}

	/**
	 * Width estimate used for every shrink test: measured text width plus 15 px plus the text
	 * size. For example, size 30 and text 100 px give 145. Callers subtract size again to compare
	 * text + 15 with a 20% column.
	 */
	private float measureTextWidth(float size, String text)
	{
		TextPaint paint = new TextPaint();
		paint.setTextSize(size);
		return paint.measureText(text) + (float)15 + size;//回傳字串的像素寬,15為額外像素寬
	}
	
	/**
	 * The marker is drawn after the children, so it lies on top of the chart.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) 
	{
		super.dispatchDraw(canvas);
		// Draws nothing in table mode or with no data, and nothing when selectedIndex is outside
		// visibleItems.
		if (this.chartFlag && this.visibleItems.size() > 0)
		{
			if (this.selectedIndex >= 0 && this.selectedIndex < this.visibleItems.size())
			{
				Rect chartRect = this.chartView.getBounds();
				//繪制线
				this.linePaint.setColor(0xFFFFFF00);//黄色
				this.linePaint.setStrokeWidth(1);
				// The X comes from the chart's own index-to-X conversion, so it matches the index
				// that getHalfHourIndexAtX returned for the touch.
				float xLeft = this.chartView.getHalfHourXForIndex(this.selectedIndex);
				// Both ends are pushed down by itemHeight to allow for the spinner row stacked
				// above the chart inside this view.
				canvas.drawLine(xLeft, chartRect.top + this.itemHeight, xLeft, chartRect.bottom + this.itemHeight, 
						this.linePaint);				
			}
		} //if (this.chartFlag && this.visibleItems.size() > 0)
	} //protected void dispatchDraw(Canvas canvas)
	
	/**
	 * Lets callers read the current mode, which follows tab taps.
	 */
	public boolean getChartFlag()
	{
		return this.chartFlag;
	}
	
	/**
	 * Counts the joined rows from the last load. It is 0 after a failed read or a service 6 load.
	 */
	public int getDataListSize()
	{
		return this.dataList.size();
	}
	
	/**
	 * Two rows of five equal cells, placed by left margins at 0, 20, 40, 60 and 80% of the screen
	 * width: grey headers on top and values below. selectItem writes the values, then calls
	 * refreshTextSizes.
	 */
	private class PeriodSummaryView extends RelativeLayout
	{
		private Context context;
		private RelativeLayout titleRow = null;
		private BorderTextView dateHeader = null;
		private BorderTextView todayHeader = null;
		private BorderTextView fiveDayHeader = null;
		private BorderTextView tenDayHeader = null;
		private BorderTextView twentyDayHeader = null;
		private RelativeLayout valueRow = null;
		private BorderTextView dateValue = null;
		private BorderTextView todayValue = null;
		private BorderTextView fiveDayValue = null;
		private BorderTextView tenDayValue = null;
		private BorderTextView twentyDayValue = null;
		/**
		 * Badge colours for the 5-, 10- and 20-day header cells, passed to
		 * BorderTextView.setBadge.
		 */
		private int darkColor = 0xff1b86a5;
		private int midColor = 0xffbc79ff;
		private int lightColor = 0xffc4911a;

		
		public PeriodSummaryView(Context context)
		{
			super(context);
			this.context = context;
			buildContent();
		}
		
		/**
		 * Widths come from the display's full pixel width, not from the outer view's viewWidth.
		 * Each row is twice ChartSizes.getRowHeight() tall, half of summaryHeight.
		 */
		private void buildContent()
		{
			int width = this.getContext().getResources().getDisplayMetrics().widthPixels;
			int height = (int)(ChartSizes.getRowHeight() * 2);
			
			//標題列
			this.titleRow = new RelativeLayout(this.context);
			
			this.dateHeader  = new BorderTextView(this.context);
			this.dateHeader.setTextSize(textSizeUnit, smallTextSize);
			dateHeader.setText("日期");
			dateHeader.setGravity(Gravity.CENTER);
			dateHeader.setTextColor(0xff000000);
			dateHeader.setBackgroundColor(0xffababab);
			RelativeLayout.LayoutParams dHeaderLp = new RelativeLayout.LayoutParams((int)((double)width * 0.2), height);
			this.titleRow.addView(dateHeader, dHeaderLp);
			
			this.todayHeader  = new BorderTextView(this.context);
			this.todayHeader.setTextSize(textSizeUnit, smallTextSize);
			todayHeader.setText("當日");
			todayHeader.setGravity(Gravity.CENTER);
			todayHeader.setTextColor(0xff000000);
			todayHeader.setBackgroundColor(0xffababab);
			RelativeLayout.LayoutParams tHeaderLp = new RelativeLayout.LayoutParams((int)((double)width * 0.2), height);
			tHeaderLp.leftMargin = (int)((double)width * 0.2);
			this.titleRow.addView(todayHeader, tHeaderLp);

			this.fiveDayHeader  = new BorderTextView(this.context);
			this.fiveDayHeader.setTextSize(textSizeUnit, smallTextSize);
			this.fiveDayHeader.setBadge(true, darkColor, smallTextSize);
			fiveDayHeader.setText("5日");
			fiveDayHeader.setGravity(Gravity.CENTER);
			fiveDayHeader.setTextColor(0xff000000);
			fiveDayHeader.setBackgroundColor(0xffababab);
			RelativeLayout.LayoutParams fDayHeaderLp = new RelativeLayout.LayoutParams((int)((double)width * 0.2), height);
			fDayHeaderLp.leftMargin = (int)((double)width * 0.4);
			this.titleRow.addView(fiveDayHeader, fDayHeaderLp);

			this.tenDayHeader  = new BorderTextView(this.context);
			this.tenDayHeader.setTextSize(textSizeUnit, smallTextSize);
			this.tenDayHeader.setBadge(true, midColor, smallTextSize);
			tenDayHeader.setText("10日");
			tenDayHeader.setGravity(Gravity.CENTER);
			tenDayHeader.setTextColor(0xff000000);
			tenDayHeader.setBackgroundColor(0xffababab);
			RelativeLayout.LayoutParams tenDayHeaderLp = new RelativeLayout.LayoutParams((int)((double)width * 0.2), height);
			// 3 × 20% puts this fourth cell at a 60% left margin.
			tenDayHeaderLp.leftMargin = (int)(3.0 * ((double)width * 0.2));
			this.titleRow.addView(tenDayHeader, tenDayHeaderLp);

			this.twentyDayHeader  = new BorderTextView(this.context);
			this.twentyDayHeader.setTextSize(textSizeUnit, smallTextSize);
			this.twentyDayHeader.setBadge(true, lightColor, smallTextSize);
			twentyDayHeader.setText("20日");
			twentyDayHeader.setGravity(Gravity.CENTER);
			twentyDayHeader.setTextColor(0xff000000);
			twentyDayHeader.setBackgroundColor(0xffababab);
			RelativeLayout.LayoutParams twentyDayHeaderLp = new RelativeLayout.LayoutParams((int)((double)width * 0.2), height);
			twentyDayHeaderLp.leftMargin = (int)((double)width * 0.8);
			this.titleRow.addView(twentyDayHeader, twentyDayHeaderLp);

			RelativeLayout.LayoutParams titleRowLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
					height);
			this.addView(this.titleRow, titleRowLp);
			
			//數據表格
			this.valueRow = new RelativeLayout(this.context);

			this.dateValue  = new BorderTextView(this.context);
			this.dateValue.setTextSize(textSizeUnit, smallTextSize);
			dateValue.setText("--/--");
			dateValue.setGravity(Gravity.CENTER);
			dateValue.setTextColor(-1);
			dateValue.setBackgroundColor(0xff272727);
			// borderColor is set directly as a field of BorderTextView.
			dateValue.borderColor = 0xffd3d3d3;
			RelativeLayout.LayoutParams dateValueLp = new RelativeLayout.LayoutParams((int)((double)width * 0.2), 
					height);
			this.valueRow.addView(dateValue, dateValueLp);

			this.todayValue  = new BorderTextView(this.context);
			this.todayValue.setTextSize(textSizeUnit, smallTextSize);
			todayValue.setText("---");
			todayValue.setGravity(Gravity.CENTER);
			todayValue.setTextColor(-1);
			todayValue.setBackgroundColor(0xff272727);
			todayValue.borderColor = 0xffd3d3d3;
			RelativeLayout.LayoutParams todayValueLp = new RelativeLayout.LayoutParams((int)((double)width * 0.2), 
					height);
			todayValueLp.leftMargin = (int)((double)width * 0.2);
			this.valueRow.addView(todayValue, todayValueLp);

			this.fiveDayValue  = new BorderTextView(this.context);
			this.fiveDayValue.setTextSize(textSizeUnit, smallTextSize);
			fiveDayValue.setText("---");
			fiveDayValue.setGravity(Gravity.CENTER);
			fiveDayValue.setTextColor(-1);
			fiveDayValue.setBackgroundColor(0xff272727);
			fiveDayValue.borderColor = 0xffd3d3d3;
			RelativeLayout.LayoutParams fdValueLp = new RelativeLayout.LayoutParams((int)((double)width * 0.2), 
					height);
			fdValueLp.leftMargin = (int)((double)width * 0.4);
			this.valueRow.addView(fiveDayValue, fdValueLp);

			this.tenDayValue  = new BorderTextView(this.context);
			this.tenDayValue.setTextSize(textSizeUnit, smallTextSize);
			tenDayValue.setText("---");
			tenDayValue.setGravity(Gravity.CENTER);
			tenDayValue.setTextColor(-1);
			tenDayValue.setBackgroundColor(0xff272727);
			tenDayValue.borderColor = 0xffd3d3d3;
			RelativeLayout.LayoutParams tdValueLp = new RelativeLayout.LayoutParams((int)((double)width * 0.2), 
					height);
			tdValueLp.leftMargin = (int)(3.0 * ((double)width * 0.2));
			this.valueRow.addView(tenDayValue, tdValueLp);

			this.twentyDayValue  = new BorderTextView(this.context);
			this.twentyDayValue.setTextSize(textSizeUnit, smallTextSize);
			twentyDayValue.setText("---");
			twentyDayValue.setGravity(Gravity.CENTER);
			twentyDayValue.setTextColor(-1);
			twentyDayValue.setBackgroundColor(0xff272727);
			twentyDayValue.borderColor = 0xffd3d3d3;
			RelativeLayout.LayoutParams twdValueLp = new RelativeLayout.LayoutParams((int)((double)width * 0.2), 
					height);
			twdValueLp.leftMargin = (int)((double)width * 0.8);
			this.valueRow.addView(twentyDayValue, twdValueLp);

			RelativeLayout.LayoutParams valueRowLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
					height);
			// A top margin equal to one row height puts the values under the titles inside this
			// RelativeLayout.
			valueRowLp.topMargin = height;
			this.addView(this.valueRow, valueRowLp);
		} //private void buildContent()
		
		/**
		 * Same shrink test as the table, with the screen width as the basis. Headers drop to 80%
		 * and values to 75% when text + 15 px reaches a fifth of the width.
		 */
		public void refreshTextSizes()
		{
			int width = this.getContext().getResources().getDisplayMetrics().widthPixels;
			
			//process title row
			if (this.dateHeader != null)
			{
				float textLength = measureTextWidth(smallTextSize, dateHeader.getText().toString());
				if (textLength - smallTextSize < ((double)width * 0.2))
				{
					this.dateHeader.setTextSize(textSizeUnit, smallTextSize);
				}
				else
				{
					//超過表格大小則文字自動縮小20%
					this.dateHeader.setTextSize(textSizeUnit, (float)((double)smallTextSize * 0.8));
				}
			}
			if (this.todayHeader != null)
			{
				float textLength = measureTextWidth(smallTextSize, todayHeader.getText().toString());
				if (textLength - smallTextSize < ((double)width * 0.2))
				{
					this.todayHeader.setTextSize(textSizeUnit, smallTextSize);
				}
				else
				{
					//超過表格大小則文字自動縮小20%
					this.todayHeader.setTextSize(textSizeUnit, (float)((double)smallTextSize * 0.8));
				}
			}
			if (this.fiveDayHeader != null)
			{
				float textLength = measureTextWidth(smallTextSize, fiveDayHeader.getText().toString());
				// The three badged headers compare the full measure, without subtracting the size.
				// They therefore need smallTextSize more pixels of room before they keep full
				// size.
				if (textLength < ((double)width * 0.2))
				{
					this.fiveDayHeader.setTextSize(textSizeUnit, smallTextSize);
				}
				else
				{
					this.fiveDayHeader.setTextSize(textSizeUnit, (float)((double)smallTextSize * 0.8));
				}
			}
			if (this.tenDayHeader != null)
			{
				float textLength = measureTextWidth(smallTextSize, tenDayHeader.getText().toString());
				if (textLength < ((double)width * 0.2))
				{
					this.tenDayHeader.setTextSize(textSizeUnit, smallTextSize);
				}
				else
				{
					this.tenDayHeader.setTextSize(textSizeUnit, (float)((double)smallTextSize * 0.8));
				}
			}
			if (this.twentyDayHeader != null)
			{
				float textLength = measureTextWidth(smallTextSize, twentyDayHeader.getText().toString());
				if (textLength < ((double)width * 0.2))
				{
					this.twentyDayHeader.setTextSize(textSizeUnit, smallTextSize);
				}
				else
				{
					this.twentyDayHeader.setTextSize(textSizeUnit, (float)((double)smallTextSize * 0.8));
				}
			}
			//process value row
			if (this.dateValue != null)
			{
				float textLength = measureTextWidth(smallTextSize, dateValue.getText().toString());
				if (textLength - smallTextSize < ((double)width * 0.2))
				{
					this.dateValue.setTextSize(textSizeUnit, smallTextSize);
				}
				else
				{
					//超過表格大小則文字自動縮小20%
					this.dateValue.setTextSize(textSizeUnit, (float)((double)smallTextSize * 0.8));
				}
			}
			if (this.todayValue != null)
			{
				float textLength = measureTextWidth(smallTextSize, todayValue.getText().toString());
				if (textLength - smallTextSize < ((double)width * 0.2))
				{
					this.todayValue.setTextSize(textSizeUnit, smallTextSize);
				}
				else
				{
					//超過表格大小則文字自動縮小25%
					this.todayValue.setTextSize(textSizeUnit, (float)((double)smallTextSize * 0.75));
				}
			}
			if (this.fiveDayValue != null)
			{
				float textLength = measureTextWidth(smallTextSize, fiveDayValue.getText().toString());
				if (textLength - smallTextSize < ((double)width * 0.2))
				{
					this.fiveDayValue.setTextSize(textSizeUnit, smallTextSize);
				}
				else
				{
					//超過表格大小則文字自動縮小25%
					this.fiveDayValue.setTextSize(textSizeUnit, (float)((double)smallTextSize * 0.75));
				}
			}
			if (this.tenDayValue != null)
			{
				float textLength = measureTextWidth(smallTextSize, tenDayValue.getText().toString());
				if (textLength - smallTextSize < ((double)width * 0.2))
				{
					this.tenDayValue.setTextSize(textSizeUnit, smallTextSize);
				}
				else
				{
					//超過表格大小則文字自動縮小25%
					this.tenDayValue.setTextSize(textSizeUnit, (float)((double)smallTextSize * 0.75));
				}
			}
			if (this.twentyDayValue != null)
			{
				float textLength = measureTextWidth(smallTextSize, twentyDayValue.getText().toString());
				if (textLength - smallTextSize < ((double)width * 0.2))
				{
					this.twentyDayValue.setTextSize(textSizeUnit, smallTextSize);
				}
				else
				{
					//超過表格大小則文字自動縮小25%
					this.twentyDayValue.setTextSize(textSizeUnit, (float)((double)smallTextSize * 0.75));
				}
			}
		} //public void refreshTextSizes()
	} //private class PeriodSummaryView extends RelativeLayout
	
	/**
	 * One table row of five cells, each a fifth of viewWidth wide and twice smallTextSize tall,
	 * centred vertically. getView reuses it for each row.
	 */
	class InOutRowView extends RelativeLayout
	{
		public TextView dateCell      = null;
		public TextView bsCell        = null;
		public TextView periodCell = null;
		public PriceTextView closeCell     = null;
		public PriceTextView changeCell = null;
		private ResourceHelper resHelper = null;
		/**
		 * Ids start at idBase + 2, because of the pre-increment, and run up to idBase + 6. Only
		 * bsCell needs an id, for its RIGHT_OF rule.
		 */
		private int idBase = 0x1000;
		private int idCounter = 1;
		private int cellWidth;

		public InOutRowView(Context context)
		{
			super(context);
			this.resHelper = new ResourceHelper(context);
			this.cellWidth = (int)((double)viewWidth * 0.2);
			
			this.dateCell = new TextView(context);
			this.dateCell.setBackgroundResource(this.resHelper.getDrawableId("news_title"));
			this.dateCell.setId(this.idBase + ++this.idCounter);
			this.dateCell.setWidth(this.cellWidth);
			this.dateCell.setTextColor(0xffffd9ec);
			this.dateCell.setGravity(Gravity.CENTER);
			this.dateCell.setTextSize(textSizeUnit, smallTextSize);
			RelativeLayout.LayoutParams dateCellLp = new RelativeLayout.LayoutParams(this.cellWidth,
					smallTextSize * 2);
			dateCellLp.addRule(RelativeLayout.CENTER_VERTICAL);
			this.addView(this.dateCell, dateCellLp);

			this.bsCell = new TextView(context);
			this.bsCell.setBackgroundResource(this.resHelper.getDrawableId("news_title"));
			this.bsCell.setId(this.idBase + ++this.idCounter);
			this.bsCell.setWidth(this.cellWidth);
			this.bsCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			this.bsCell.setTextColor(-1);
			this.bsCell.setTextSize(textSizeUnit, smallTextSize);
			RelativeLayout.LayoutParams bsCellLp = new RelativeLayout.LayoutParams(this.cellWidth,
					smallTextSize * 2);
			// bsCell is placed next to dateCell by rule. The later cells are placed by left
			// margins of 2, 3 and 4 cell widths.
			bsCellLp.addRule(RelativeLayout.RIGHT_OF, this.dateCell.getId());
			bsCellLp.addRule(RelativeLayout.CENTER_VERTICAL);
			this.addView(this.bsCell, bsCellLp);
			
			this.periodCell = new TextView(context);
			this.periodCell.setBackgroundResource(this.resHelper.getDrawableId("news_title"));
			this.periodCell.setId(this.idBase + ++this.idCounter);
			this.periodCell.setWidth(this.cellWidth);
			this.periodCell.setTextColor(-1);
			this.periodCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			this.periodCell.setTextSize(textSizeUnit, smallTextSize);
			RelativeLayout.LayoutParams periodCellLp = new RelativeLayout.LayoutParams(this.cellWidth,
					smallTextSize * 2);
			periodCellLp.addRule(RelativeLayout.CENTER_VERTICAL);
			periodCellLp.leftMargin = this.cellWidth * 2;
			this.addView(this.periodCell, periodCellLp);

			this.closeCell = new PriceTextView(context);
			this.closeCell.setBackgroundResource(this.resHelper.getDrawableId("news_title"));
			this.closeCell.setId(this.idBase + ++this.idCounter);
			this.closeCell.setWidth(this.cellWidth);
			this.closeCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			this.closeCell.setTextColor(-1);
			this.closeCell.setTextSize(textSizeUnit, smallTextSize);
			RelativeLayout.LayoutParams closeCellLp = new RelativeLayout.LayoutParams(this.cellWidth,
					smallTextSize * 2);
			closeCellLp.addRule(RelativeLayout.CENTER_VERTICAL);
			closeCellLp.leftMargin = this.cellWidth * 3;
			this.addView(this.closeCell, closeCellLp);

			this.changeCell = new PriceTextView(context);
			this.changeCell.setBackgroundResource(this.resHelper.getDrawableId("news_title"));
			this.changeCell.setId(this.idBase + ++this.idCounter);
			this.changeCell.setWidth(this.cellWidth);
			this.changeCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			this.changeCell.setTextColor(-1);
			this.changeCell.setTextSize(textSizeUnit, smallTextSize);
			// Right padding keeps the last column's text off the row's edge.
			this.changeCell.setPadding(0, 0, 8, 0);
			RelativeLayout.LayoutParams changeCellLp = new RelativeLayout.LayoutParams(this.cellWidth,
					smallTextSize * 2);
			changeCellLp.addRule(RelativeLayout.CENTER_VERTICAL);
			changeCellLp.leftMargin = this.cellWidth * 4;
			this.addView(this.changeCell, changeCellLp);
		} //public InOutRowView(Context context)
	} //class InOutRowView extends RelativeLayout
	
	/**
	 * Feeds InOutRowView rows from its own copy of the joined items. periodIndex, dotNum and the
	 * text sizes are read from the outer view each time a row is bound.
	 */
	class InOutAdapter extends BaseAdapter
	{
		private List<InOutItem> items = new ArrayList<InOutItem>();
		private Context context;
		
		public InOutAdapter(Context context)
		{
			this.context = context;
		}
		
		/**
		 * Copies the references, so a later dataList.clear() in loadBrokerData does not empty the
		 * table until setItems is called again.
		 */
		public void setItems(List<InOutItem> list)
		{
			this.items.clear();;
			for (int x = 0; x < list.size(); x++)
			{
				this.items.add(list.get(x));
			}
		}
		
		@Override
		public int getCount()
		{
			return items.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			// Returns the position itself, not the InOutItem.
			return position;
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			//建立行
			InOutRowView rowView = null;
			// Recycled rows are cast back to InOutRowView, since this adapter creates no other row
			// type.
			if (convertView == null)
				rowView = new InOutRowView(this.context);
			else
				rowView = (InOutRowView)convertView;
			
			if (position < this.items.size())
			{
				//日期
				rowView.dateCell.setText(items.get(position).dateText);
				//買賣超
				if (measureTextWidth(smallTextSize, String.valueOf(items.get(position).dayNet / 1000)) 
						- smallTextSize < ((double)viewWidth * 0.2))
					rowView.bsCell.setTextSize(textSizeUnit, smallTextSize);
				else
					rowView.bsCell.setTextSize(textSizeUnit, (float)((double)smallTextSize * 0.8));
				
				//本日
				if(items.get(position).dayNet > 0)
					rowView.bsCell.setTextColor(0xffed1c24);
				else if(items.get(position).dayNet < 0)
					rowView.bsCell.setTextColor(0xff00ff00);
				else if(items.get(position).dayNet == 0)
					rowView.bsCell.setTextColor(0xff6495ed);
				rowView.bsCell.setText(String.valueOf(items.get(position).dayNet / 1000));
				//期間計數
				switch (periodIndex)
				{
					case 0://五日
						if (measureTextWidth(smallTextSize, String.valueOf(items.get(position).fiveDayNet / 1000)) 
								- smallTextSize < ((double)viewWidth * 0.2))
							rowView.periodCell.setTextSize(textSizeUnit, smallTextSize);
						else
							rowView.periodCell.setTextSize(textSizeUnit, (float)((double)smallTextSize * 0.8));
						if(items.get(position).fiveDayNet > 0)
							rowView.periodCell.setTextColor(0xffed1c24);
						else if(items.get(position).fiveDayNet < 0)
							rowView.periodCell.setTextColor(0xff00ff00);
						else if(items.get(position).fiveDayNet == 0)
							rowView.periodCell.setTextColor(0xff6495ed);
						rowView.periodCell.setText(String.valueOf(items.get(position).fiveDayNet / 1000));
						break;
							
					case 1://十日
						if (measureTextWidth(smallTextSize, String.valueOf(items.get(position).tenDayNet / 1000)) 
								- smallTextSize < ((double)viewWidth * 0.2))
							rowView.periodCell.setTextSize(textSizeUnit, smallTextSize);
						else
							rowView.periodCell.setTextSize(textSizeUnit, (float)((double)smallTextSize * 0.8));
						if(items.get(position).tenDayNet > 0)
							rowView.periodCell.setTextColor(0xffed1c24);
						else if(items.get(position).tenDayNet < 0)
							rowView.periodCell.setTextColor(0xff00ff00);
						else if(items.get(position).tenDayNet == 0)
							rowView.periodCell.setTextColor(0xff6495ed);
						rowView.periodCell.setText(String.valueOf(items.get(position).tenDayNet / 1000));
						break;
						
					case 2://二十日
						if (measureTextWidth(smallTextSize, String.valueOf(items.get(position).twentyDayNet / 1000)) 
								- smallTextSize < ((double)viewWidth * 0.2))
							rowView.periodCell.setTextSize(textSizeUnit, smallTextSize);
						else
							rowView.periodCell.setTextSize(textSizeUnit, (float)((double)smallTextSize * 0.8));
						if(items.get(position).twentyDayNet > 0)
							rowView.periodCell.setTextColor(0xffed1c24);
						else if(items.get(position).twentyDayNet < 0)
							rowView.periodCell.setTextColor(0xff00ff00);
						else if(items.get(position).twentyDayNet == 0)
							rowView.periodCell.setTextColor(0xff6495ed);
						rowView.periodCell.setText(String.valueOf(items.get(position).twentyDayNet / 1000));
						break;
				} //switch (periodIndex)
				
				//收盤價
				if (measureTextWidth(smallTextSize, String.valueOf(items.get(position).closePrice)) 
						- smallTextSize < ((double)viewWidth * 0.2))
					rowView.closeCell.setTextSize(textSizeUnit, smallTextSize);
				else
					rowView.closeCell.setTextSize(textSizeUnit, (float)((double)smallTextSize * 0.8));
				//漲跌
				if (items.get(position).priceChange != 0xffffffff80000000L)
				{
					if (measureTextWidth(smallTextSize, String.valueOf(items.get(position).priceChange)) 
							- smallTextSize < ((double)viewWidth * 0.2))
						rowView.changeCell.setTextSize(textSizeUnit, smallTextSize);
					else
						rowView.changeCell.setTextSize(textSizeUnit, (float)((double)smallTextSize * 0.8));
					if (items.get(position).priceChange > 0)
					{	
						rowView.closeCell.setValue(items.get(position).closePrice, true, dotNum, 0xffed1c24);
						rowView.changeCell.setValue(items.get(position).priceChange, true, dotNum, 0xffed1c24);
					}
					else if (items.get(position).priceChange < 0)
					{
						rowView.closeCell.setValue(items.get(position).closePrice, true, dotNum, 0xff00ff00);
						rowView.changeCell.setValue(items.get(position).priceChange, true, dotNum, 0xff00ff00);
					}
					else if (items.get(position).priceChange == 0)
					{
						rowView.closeCell.setValue(items.get(position).closePrice, true, dotNum, 0xff6495ed);
						rowView.changeCell.setValue(items.get(position).priceChange, true, dotNum, 0xff6495ed);
					}
				} //if (items.get(position).priceChange != 0xffffffff80000000L)
				else
				{
					// The sentinel is still passed to setValue, here with 0xffffffff. The change
					// cell gets no size test in this branch, so it keeps the size of whatever row
					// last used it.
					rowView.changeCell.setValue(items.get(position).priceChange, true, dotNum, 0xffffffff);
					rowView.closeCell.setValue(items.get(position).closePrice, true, dotNum, 0xff6495ed);
				}
			} //if (position < this.items.size())
			return rowView;
		} //public View getView(int position, View convertView, ViewGroup parent) 
	} //class InOutAdapter extends BaseAdapter
	
	//主力買賣超物件
	class InOutItem
	{
		/**
		 * One joined day. dateText is the four-digit month-day string, and month and day feed the
		 * summary date.
		 */
		public String dateText;
		public int month;
		public int day;
		/**
		 * Raw price integers, displayed through PriceTextView with dotNum. priceChange may hold
		 * the no-previous-close sentinel.
		 */
		public long closePrice;
		public long priceChange;
		/**
		 * Net figures as read, later shown divided by 1000. fiveDayNet, tenDayNet and twentyDayNet
		 * are the running totals.
		 */
		public long dayNet;
		public long fiveDayNet;
		public long tenDayNet;
		public long twentyDayNet;
	}	
	
	//選取圖上的某一日並更新摘要列
	private void selectItem(int pos)
	{
		// Clamps an index past the end to the last item. For example, pos 12 with 8 items becomes
		// 7. With no items this gives -1, and nothing is updated.
		if (pos >= this.visibleItems.size()) // 超出範圍時取最後一筆
			pos = this.visibleItems.size() - 1;
		// Negative indexes fall through untouched, and selectedIndex keeps its old value.
		if (pos >= 0 && pos < this.visibleItems.size())
		{
			this.selectedIndex = pos;
			// 日期(月/日)
			String dateString = "";
			// Builds "MM/DD" with zero padding. For example, month 3 and day 7 give "03/07".
			if (this.visibleItems.get(pos).month < 10) dateString += "0";
			dateString += this.visibleItems.get(pos).month + "/";
			if (visibleItems.get(pos).day < 10) dateString += "0";
			dateString += this.visibleItems.get(pos).day;
			this.summaryRow.dateValue.setText(dateString);

			// Each summary value uses three colours: one for positive, one for zero and one for
			// negative. These are the same colours the table uses.
			if(this.visibleItems.get(pos).dayNet > 0)
				this.summaryRow.todayValue.setTextColor(0xffed1c24);
			else if(this.visibleItems.get(pos).dayNet == 0)
				this.summaryRow.todayValue.setTextColor(0xff6495ed);
			else if(this.visibleItems.get(pos).dayNet < 0)
				this.summaryRow.todayValue.setTextColor(0xff00ff00);
			if(this.visibleItems.get(pos).fiveDayNet > 0)
				this.summaryRow.fiveDayValue.setTextColor(0xffed1c24);
			else if(this.visibleItems.get(pos).fiveDayNet == 0)
				this.summaryRow.fiveDayValue.setTextColor(0xff6495ed);
			else if(this.visibleItems.get(pos).fiveDayNet < 0)
				this.summaryRow.fiveDayValue.setTextColor(0xff00ff00);
			if(this.visibleItems.get(pos).tenDayNet > 0)
				this.summaryRow.tenDayValue.setTextColor(0xffed1c24);
			else if(this.visibleItems.get(pos).tenDayNet == 0)
				this.summaryRow.tenDayValue.setTextColor(0xff6495ed);
			else if(this.visibleItems.get(pos).tenDayNet < 0)
				this.summaryRow.tenDayValue.setTextColor(0xff00ff00);
			if(this.visibleItems.get(pos).twentyDayNet > 0)
				this.summaryRow.twentyDayValue.setTextColor(0xffed1c24);
			else if(this.visibleItems.get(pos).twentyDayNet == 0)
				this.summaryRow.twentyDayValue.setTextColor(0xff6495ed);
			else if(this.visibleItems.get(pos).twentyDayNet < 0)
				this.summaryRow.twentyDayValue.setTextColor(0xff00ff00);
			
			// Shown in thousands with truncation, as in the table rows.
			this.summaryRow.todayValue.setText(String.valueOf(this.visibleItems.get(pos).dayNet / 1000));
			this.summaryRow.fiveDayValue.setText(String.valueOf(this.visibleItems.get(pos).fiveDayNet / 1000));
			this.summaryRow.tenDayValue.setText(String.valueOf(this.visibleItems.get(pos).tenDayNet / 1000));
			this.summaryRow.twentyDayValue.setText(String.valueOf(this.visibleItems.get(pos).twentyDayNet / 1000));
			// Re-checks the size of every summary cell, since the new numbers may be wider.
			this.summaryRow.refreshTextSizes();
		} //if (pos >= 0 && pos < this.visibleItems.size())
		// Always requests a redraw, even when nothing was selected, so dispatchDraw moves or drops
		// the marker.
		this.invalidate();
	} //private void selectItem(int pos)
	
	/**
	 * Reads the saved period, defaulting to 1. The stored value is not range-checked here.
	 */
	public void getRestore()//讀取註冊檔資料
	{
		final SharedPreferences preferences = this.context.getSharedPreferences("StkInfoBrokerInOutPower", 
				Context.MODE_PRIVATE);
		this.periodIndex = preferences.getInt("mIntDate", 1);
	}
	
	public void saveRestore()//寫入註冊檔資料
	{
		final SharedPreferences preferences = this.context.getSharedPreferences("StkInfoBrokerInOutPower",
				Context.MODE_PRIVATE);
		// commit() writes the preference synchronously before returning.
		preferences.edit().putInt("mIntDate", this.periodIndex).commit();
	}

	/**
	 * Public entry point for saving. Only periodIndex is stored.
	 */
	public void saveState()
	{
		saveRestore();
	}
}
