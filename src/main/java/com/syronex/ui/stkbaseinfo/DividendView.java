/*
 * Shows one stock's yearly dividend records either as a chart with a two-row summary strip or as a
 * five-column table, switched by two toolbar tabs that also flip chartFlag. loadData reads the
 * records through StkBasicApi and turns each raw integer into scaled numbers and preformatted
 * strings. It gives the same DividendItem objects to the table adapter in items order and to the
 * chart in displayItems, which is the reverse order. Touches on the chart pick an index through
 * the chart, selectItem copies that record's texts into the summary strip, and dispatchDraw paints
 * a yellow marker line at that index over the children. The toolbar spinner's menu choices are
 * only forwarded, as message codes, to the Handler set through setHandlerSelection.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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

import com.syronex.kernel.serviceapi.FS_TEK_DIVINTRST_READ;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.scale.ScreenScaleManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The whole view is built in code: the constructor calls initViews once, so every child exists
 * before loadData, clearData or any touch listener runs.
 */
public class DividendView extends RelativeLayout {
	private Context context = null;
	private LinearLayout contentLayout = null;
	private LinearLayout toolbar = null;
	private MenuDialogSpinner categorySpinner = null;
	private ResourceHelper resourceHelper = null;
	private TextView tableTab = null;
	private TextView chartTab = null;
	/**
	 * True while the chart page is shown. It sets the first page, enables the marker line in
	 * dispatchDraw and gates chart touches.
	 */
	private boolean chartFlag = false;
	/**
	 * Receives copies of spinner menu messages; while it is null, selections are dropped.
	 */
	private Handler selectionHandler;
	
	private RelativeLayout dateContainer;
	private TextView dateLabel = null;
	/**
	 * spinnerHeight is 1.4 times primaryTextSize and is reused as the tab size, in the chart
	 * height budget and as the marker line offset.
	 */
	private int spinnerWidth;
	private int spinnerHeight;
	
	private LinearLayout chartLayout = null;
	private StockChartView chartView;
	private DividendSummaryBar summaryBar = null;
	
	private LinearLayout tableLayout = null;
	private LinearLayout headerRow = null;
	private TextView[] headerCells = null;
	private ListView listView = null;
	private DividendAdapter adapter = null;
	
	/**
	 * Pixel sizes already scaled by ScreenScaleManager; textSizeUnit is PX so setTextSize uses
	 * them as they are, with no second scaling.
	 */
	private int primaryTextSize = (int)ScreenScaleManager.getInstance().getTextSize(17);
	private int secondaryTextSize = (int)ScreenScaleManager.getInstance().getTextSize(16);
	private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
	
	private String[] menuItems = new String[]{"基本資料", "公司資料", "除權除息", "股利資訊", "董監持股", "董監申讓", "董監質設", "集保庫存", "買回庫藏股"};
	private String[] headerTitles = new String[]{"年度", "現金\n股利", "盈餘\n配股", "公積\n配股", "合計\n(元)"};
	/**
	 * Records in the order loadData builds them, which is the reverse of the API array; the table
	 * shows this order.
	 */
	private List<DividendItem> items = new ArrayList<DividendItem>();
	/**
	 * The same records as items in reverse, that is in API array order; chart indices and
	 * selectedIndex both refer to this list.
	 */
	private List<DividendItem> displayItems = new ArrayList<DividendItem>();
	/**
	 * Index into displayItems of the record shown in the summary strip and marked by the yellow
	 * line.
	 */
	private int selectedIndex = 0;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Kept as a field so dispatchDraw reuses one Paint instead of creating one on each draw.
	 */
	private Paint linePaint = new Paint();
	
	/**
	 * viewWidth and viewHeight size the chart and the table columns; chartFlag picks which page
	 * shows first.
	 */
	public DividendView(Context context, int viewWidth, int viewHeight, boolean chartFlag) {
		super(context);
		
		linePaint.setStyle(Paint.Style.FILL);
		
		this.context = context;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.chartFlag = chartFlag;
		initViews();
	}
	
	/**
	 * Builds the tree top to bottom inside one vertical contentLayout: toolbar, chart page, then
	 * table page. Only the constructor calls this private method, and each call adds the children
	 * again with addView.
	 */
	private void initViews() {
		//主容器
		if(this.contentLayout == null) {
			this.contentLayout = new LinearLayout(this.context);
			this.contentLayout.setOrientation(LinearLayout.VERTICAL);
		}
		
		//工具列
		if(this.toolbar == null) {
			this.toolbar = new LinearLayout(this.context);
			this.toolbar.setBackgroundColor(0xFF333333);
			this.toolbar.setOrientation(LinearLayout.HORIZONTAL);
		}
		
		// Example: viewWidth 1080 gives a 324 px spinner, and primaryTextSize 20 gives a 28 px
		// toolbar row.
		spinnerWidth = (int)(viewWidth * 0.3);
		spinnerHeight = (int)(primaryTextSize * 1.4);
		
		//下拉選單
		if(this.categorySpinner == null) {
			this.categorySpinner = new MenuDialogSpinner(this.context);
		}
		
		categorySpinner.setSpinnerType(3);
		categorySpinner.setSpinnerLineWidth(25);
		categorySpinner.setSpinnerWidth(spinnerWidth);
		categorySpinner.setSpinnerHeight(spinnerHeight);
		categorySpinner.setRectVisible(4);
		categorySpinner.setSpinnerTextSize(primaryTextSize);
		categorySpinner.setMenuTextSize(primaryTextSize);
		categorySpinner.setSpinnerShowAllText(true);
		categorySpinner.setMenuLabels(0, menuItems);
		// Index 3 selects the fourth entry of menuItems, the dividend information label that
		// matches this view.
		categorySpinner.setMenuSelected(3);
		// Only msg.what is copied into a new Message, because a Message that a Handler is
		// dispatching is still in use and cannot be sent again. The arg and obj fields are not
		// forwarded.
		categorySpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(selectionHandler != null) {
					Message messageCopy = Message.obtain();
					messageCopy.what = msg.what;
					selectionHandler.sendMessage(messageCopy);
				}
				// Returning false lets the wrapping Handler's own handleMessage run as well, and
				// the default one does nothing.
				return false;
			}
		}));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(spinnerWidth, spinnerHeight);
		toolbar.addView(categorySpinner, params);
		
		//添加Tab按鈕和日期標籤
		resourceHelper = new ResourceHelper(context);
		tableTab = new TextView(context);
		tableTab.setBackgroundResource(this.resourceHelper.getDrawableId("tb_baseinfo"));
		// Only the tab for the page that is hidden is visible: in chart mode the table tab shows,
		// and in table mode the chart tab shows.
		if(chartFlag) {
			tableTab.setVisibility(View.VISIBLE);
		} else {
			tableTab.setVisibility(View.GONE);
		}
		tableTab.setOnTouchListener(tabTouchListener);
		toolbar.addView(tableTab);
		
		chartTab = new TextView(context);
		chartTab.setBackgroundResource(resourceHelper.getDrawableId("tb_chart"));
		if(chartFlag) {
			chartTab.setVisibility(View.GONE);
		} else {
			chartTab.setVisibility(View.VISIBLE);
		}
		chartTab.setOnTouchListener(tabTouchListener);
		toolbar.addView(chartTab);
		
		// Both tabs are squares with side spinnerHeight. They share one params object, centred,
		// with a 10 px left gap.
		if(tableTab != null && chartTab != null) {
			tableTab.setWidth(spinnerHeight);
			tableTab.setHeight(spinnerHeight);
			params = new LinearLayout.LayoutParams(spinnerHeight, spinnerHeight);
			params.gravity = Gravity.CENTER;
			params.leftMargin = 10;
			tableTab.setLayoutParams(params);
			
			chartTab.setWidth(spinnerHeight);
			chartTab.setHeight(spinnerHeight);
			chartTab.setLayoutParams(params);
		}
		
		//添加日期顯示控制項
		dateContainer = new RelativeLayout(this.context);
		dateLabel = new TextView(this.context);
		dateLabel.setTextColor(0xFFFFFF00);
		dateLabel.setGravity(Gravity.RIGHT);
		dateLabel.setTextSize(textSizeUnit, primaryTextSize);
		// --/-- is the placeholder whenever no update date is known; clearData and a failed
		// loadData restore it.
		dateLabel.setText("--/--");
		RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		dateContainer.addView(dateLabel, params0);
		
		toolbar.addView(dateContainer);
		
		contentLayout.addView(toolbar);
		
		//圖形容器
		if(chartLayout == null) {
			chartLayout = new LinearLayout(context);
			chartLayout.setOrientation(LinearLayout.VERTICAL);
		}
		// The summary strip gets two rows, each twice the chart row height, and the chart takes
		// the rest below the toolbar. Example: viewHeight 800, spinnerHeight 28 and row height 30
		// give summaryBarHeight 60, a 120 px strip and a chart of 800 - 28 - 120 = 652.
		int summaryBarHeight = (int)(ChartSizes.getRowHeight() * 2); 
		chartView = new StockChartView(context, 9, false);
		chartView.setStyleParams((int)ChartSizes.getRowHeight(), ChartSizes.getLineWidth());
		// Only the chart gets chartTouchListener, so taps on the strip or the table never change
		// the selection.
		chartView.setOnTouchListener(chartTouchListener);
		chartView.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight - spinnerHeight - summaryBarHeight * 2));
		chartLayout.addView(chartView);
		summaryBar = new DividendSummaryBar(context);
		summaryBar.refreshTextSizes();
		summaryBar.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, summaryBarHeight * 2));
		chartLayout.addView(summaryBar);
		if(chartFlag) {
			chartLayout.setVisibility(View.VISIBLE);
		} else {
			chartLayout.setVisibility(View.GONE);
		}
		contentLayout.addView(chartLayout);
		
		//表格容器
		if(tableLayout == null) {
			tableLayout = new LinearLayout(context);
			tableLayout.setOrientation(LinearLayout.VERTICAL);
		}
		if(headerRow == null) {
			headerRow = new LinearLayout(context);
			headerRow.setOrientation(LinearLayout.HORIZONTAL);
		}
		if(headerCells == null) {
			headerCells = new TextView[5];
		}
		// Header cells are twice the 1.4-times line height because each title contains a line
		// break and shows on two lines. Each cell is 20% of viewWidth, so the five cells fill the
		// width.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(secondaryTextSize * 1.4 * 2));
		for(int i=0;i<5;i++) {
			if(headerCells[i] == null) {
				headerCells[i] = new TextView(context);
				headerCells[i].setGravity(Gravity.CENTER_HORIZONTAL);
				headerCells[i].setHeight((int)(secondaryTextSize * 1.4 * 2));
				headerCells[i].setWidth((int)(viewWidth * 0.2));
				headerCells[i].setTextColor(0xFFFFFFFF);
				headerCells[i].setTextSize(textSizeUnit, secondaryTextSize);
				headerCells[i].setText(headerTitles[i]);
				headerRow.addView(headerCells[i], params);
			}
		}
		tableLayout.addView(headerRow);
		
		// The adapter starts empty; loadData and clearData give it data through setItems.
		if(this.adapter == null) {
			this.adapter = new DividendAdapter(context);
		}
		if(this.listView == null) {
			this.listView = new ListView(context);
			listView.setAdapter(adapter);
			listView.setVerticalScrollBarEnabled(true);
			listView.setScrollbarFadingEnabled(false);
			listView.setDividerHeight(-1);
		}
		tableLayout.addView(listView);
		if(chartFlag) {
			tableLayout.setVisibility(View.GONE);
		} else {
			tableLayout.setVisibility(View.VISIBLE);
		}
		contentLayout.addView(tableLayout);
		
		addView(contentLayout);
	}
	
	/**
	 * 清除現有數據
	 */
	public void clearData() {
		// Resets the date and empties the table. displayItems, selectedIndex, the chart and the
		// summary strip keep their contents, so getDataListSize still returns the old count.
		if(dateLabel != null) {
			dateLabel.setText("--/--");
		}
		items.clear();
		if(adapter != null) {
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 讀取數據
	 */
	public void loadData(boolean bSupply) {
		// Requests the current stock's records. The code below reads RetV, wDate, TekDataNum and
		// TekDivIntRstPtr from DI after the call, and treats RetV 0 as success.
		FS_TEK_DIVINTRST_READ DI = new FS_TEK_DIVINTRST_READ();
		DI.TekDataSeq = (short) (StockBaseInfoView.stockNameInfo.StockSeq);
		DI.byService = 1;
		DI.bSupply = bSupply;
		StkBasicApi.ReadTekDivntrstNew(DI);
		// Cleared before either branch, so on failure the adapter further down receives an empty
		// list.
		items.clear();
		
		// errorCount is shared through StockBaseInfoView: a bSupply read resets it to 0, and any
		// successful read sets it to 1.
		if(bSupply) {
			StockBaseInfoView.errorCount = 0;
		}
		if (DI.RetV == 0) {
			StockBaseInfoView.errorCount = 1;
			
			if(dateLabel != null) {
				String updateDate = new String("");
				// The date shows as two two-digit fields, (wDate % 10000) / 100 and wDate % 100,
				// each padded with a zero when it is below 10.
				if ((DI.wDate%10000)/100 >= 10) {
					updateDate = updateDate + String.valueOf((DI.wDate%10000)/100) + "/";
				} else {
					updateDate = updateDate + "0" + String.valueOf((DI.wDate%10000)/100) + "/";
				}
				
				if (DI.wDate%100 >= 10) {
					updateDate = updateDate + String.valueOf(DI.wDate%100);
				} else {
					updateDate = updateDate + "0" + String.valueOf(DI.wDate%100);
				}

				dateLabel.setText(updateDate);
			}
			
			// Two decimals with thousands separators, rounding half up; for example 1234.5 becomes
			// 1,234.50.
			DecimalFormat formatter = new DecimalFormat("###,##0.00");
			formatter.setRoundingMode(RoundingMode.HALF_UP);
			// Walks the array from its last entry to its first, so items ends up in reverse array
			// order.
			for (int i = (DI.TekDataNum - 1); i >= 0; i--) {
				DividendItem item = new DividendItem();
				// The year number and year text both add 78 to StkYear; for example StkYear 30
				// gives 108.
				item.year = (DI.TekDivIntRstPtr[i].StkYear + 78);
				// Integer.MIN_VALUE marks a missing field: its number falls back to 0 and its text
				// to ---. Cash is stored in hundredths and both share fields in ten-thousandths,
				// so DirCashIntrst 250 gives 2.50 and DirShareSurplus 5000 gives 0.50.
				if(DI.TekDivIntRstPtr[i].DirCashIntrst != Integer.MIN_VALUE) {
					item.cashDividend = (float)DI.TekDivIntRstPtr[i].DirCashIntrst / 100F;
				} else {
					item.cashDividend = 0F;
				}
				if(DI.TekDivIntRstPtr[i].DirShareSurplus != Integer.MIN_VALUE) {
					item.shareSurplus = (float)DI.TekDivIntRstPtr[i].DirShareSurplus / 10000F;
				} else {
					item.shareSurplus = 0F;
				}
				if(DI.TekDivIntRstPtr[i].DirShareCapital != Integer.MIN_VALUE) {
					item.shareCapital = (float)DI.TekDivIntRstPtr[i].DirShareCapital / 10000F;
				} else {
					item.shareCapital = 0F;
				}
				if(DI.TekDivIntRstPtr[i].StkYear != Integer.MIN_VALUE) {
					item.yearText = String.valueOf(DI.TekDivIntRstPtr[i].StkYear + 78);
				} else {
					item.yearText = "---";
				}
				if(DI.TekDivIntRstPtr[i].DirCashIntrst != Integer.MIN_VALUE) {
					item.cashText = formatter.format((float)DI.TekDivIntRstPtr[i].DirCashIntrst / 100F);
				} else {
					item.cashText = "---";
				}
				if(DI.TekDivIntRstPtr[i].DirShareSurplus != Integer.MIN_VALUE) {
					item.surplusText =formatter.format((float)DI.TekDivIntRstPtr[i].DirShareSurplus / 10000F);
				} else {
					item.surplusText = "---";
				}
				if(DI.TekDivIntRstPtr[i].DirShareCapital != Integer.MIN_VALUE) {
					item.capitalText = formatter.format((float)DI.TekDivIntRstPtr[i].DirShareCapital / 10000F);
				} else {
					item.capitalText = "---";
				}
				
				// The total adds the three scaled values and counts missing ones as 0. With the
				// example above and no capital field it is 2.50 + 0.50 = 3.00. A zero total, from
				// all parts missing or all parts 0, shows as ---.
				float subTotal = (DI.TekDivIntRstPtr[i].DirCashIntrst != Integer.MIN_VALUE) ? ((float)DI.TekDivIntRstPtr[i].DirCashIntrst / 100F) : 0F;
				subTotal += (DI.TekDivIntRstPtr[i].DirShareSurplus != Integer.MIN_VALUE) ? ((float)DI.TekDivIntRstPtr[i].DirShareSurplus / 10000F) : 0F;
				subTotal += (DI.TekDivIntRstPtr[i].DirShareCapital != Integer.MIN_VALUE) ? ((float)DI.TekDivIntRstPtr[i].DirShareCapital / 10000F) : 0F;
				if(subTotal == 0F) {
					item.totalText = "---";
				} else {
					item.totalText = formatter.format(subTotal);
				}
				
				items.add(item);
			}
			
			// displayItems reverses items back into array order for the chart. The selection
			// starts on its last entry, which is the first entry of items and so the table's top
			// row.
			if(chartView != null) {
				displayItems.clear();
				for(int i=this.items.size()-1;i>=0;i--) {
					displayItems.add(this.items.get(i));
				}
				
				chartView.updateRate(displayItems);
				
				selectedIndex = displayItems.size() - 1;
				selectItem(selectedIndex);
			}
		} else {
			// On failure the chart gets an empty list and the strip returns to its placeholders.
			// The marker also disappears, because dispatchDraw needs a non-empty displayItems.
			if(dateLabel != null) {
				dateLabel.setText("--/--");
			}
			displayItems.clear();
			if(chartView != null) {
				chartView.updateRate(displayItems);
			}
			summaryBar.cashValue.setText("---");
			summaryBar.shareSurplusValue.setText("---元");
			summaryBar.shareCapitalValue.setText("---元");
			summaryBar.totalValue.setText("---元");
			invalidate();
		}
		// The adapter copies the list, so later changes to items reach the table only through
		// another setItems call.
		if(adapter != null) {
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * May be set at any time, because the spinner callback reads this field on each message.
	 */
	public void setHandlerSelection(Handler selectionHandler) {
		this.selectionHandler = selectionHandler;
	}
	
	/**
	 * Draws after the children so the marker lies on top of the chart. The line spans the chart's
	 * bounds, shifted down by spinnerHeight for the toolbar row above the chart, at the x the
	 * chart returns for selectedIndex. Nothing is drawn in table mode or when selectedIndex is
	 * outside displayItems.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		if(this.chartFlag && this.displayItems.size() > 0 && this.selectedIndex >= 0 && this.selectedIndex < this.displayItems.size()) {
			Rect canvasBounds = this.chartView.getBounds();
			linePaint.setColor(Color.YELLOW);
			linePaint.setStrokeWidth(1);
			float x = this.chartView.getSubdivisionXForIndex(this.selectedIndex);
			canvas.drawLine(x, canvasBounds.top + spinnerHeight, x, canvasBounds.bottom + spinnerHeight, linePaint);
		}
	}
	
	/**
	 * Reflects the last tab switch, not only the value given to the constructor.
	 */
	public boolean getChartFlag() {
		return this.chartFlag;
	}
	
	/**
	 * Counts displayItems, the chart list, which only a successful loadData fills and only a
	 * failed one empties.
	 */
	public int getDataListSize() {
		return this.displayItems.size();
	}
	
	/**
	 * 選取指定的項目
	 */
	private void selectItem(int index) {
		// Indices past the end are clamped to the last record. Negative indices skip the update
		// but still invalidate. Left to right, the four value cells receive the year, cash,
		// surplus and capital texts, matching the title row; totalText is not shown in the strip.
		if(index >= this.displayItems.size()) {
			index = this.displayItems.size() - 1;
		}
		
		if(index >= 0 && index < this.displayItems.size()) {
			this.selectedIndex = index;
			this.summaryBar.cashValue.setText(this.displayItems.get(index).yearText);
			this.summaryBar.shareSurplusValue.setText(this.displayItems.get(index).cashText);
			this.summaryBar.shareCapitalValue.setText(this.displayItems.get(index).surplusText);
			this.summaryBar.totalValue.setText(displayItems.get(index).capitalText);
		}
		
		invalidate();
	}
	
	/**
	 * 所選年度的股利摘要控制項
	 */
	private class DividendSummaryBar extends RelativeLayout {
		/**
		 * Two rows positioned inside one RelativeLayout: a grey title row and a dark value row.
		 * The first column takes 20% of the display width, and each of the three dividend columns
		 * takes 80%/3, placed by leftMargin. Widths come from the display metrics, not from
		 * viewWidth.
		 */
		private Context context;
		private RelativeLayout titleRow;
		private BorderTextView yearLabel;
		private BorderTextView cashLabel;
		private BorderTextView surplusLabel;
		private BorderTextView capitalLabel;
		
		private RelativeLayout valueRow;
		/**
		 * Named by position, not by content: selectItem puts the year in cashValue and the cash,
		 * surplus and capital texts in the next three cells.
		 */
		private BorderTextView cashValue;
		private BorderTextView shareSurplusValue;
		private BorderTextView shareCapitalValue;
		private BorderTextView totalValue;
		
		/**
		 * Badge colours that setBadge gets for the three dividend title cells.
		 */
		private int cashHeaderColor = 0xFF1B86A5; 
		private int surplusHeaderColor = 0xFFBC79FF;
		private int capitalHeaderColor = 0xFFC4911A;
		
		public DividendSummaryBar(Context context) {
			super(context);
			
			this.context = context;
			buildLayout();
		}
		
		private void buildLayout() {
			// Example: a width of 1080 gives a 216 px year column and 288 px dividend columns at
			// left margins 216, 504 and 792.
			int screenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
			// The same value as summaryBarHeight in initViews, so the bar height of twice it holds
			// exactly the two rows.
			int rowHeight = (int)(ChartSizes.getRowHeight() * 2);
			
			//顯示區塊的標題行
			titleRow = new RelativeLayout(context);
			
			//年度標題
			yearLabel = new BorderTextView(context);
			yearLabel.setTextSize(textSizeUnit, secondaryTextSize);
			yearLabel.setText("年度");
			yearLabel.setGravity(Gravity.CENTER);
			yearLabel.setTextColor(Color.BLACK);
			yearLabel.setBackgroundColor(0xFFABABAB);
			LayoutParams params = new LayoutParams((int)(screenWidth * 0.2), rowHeight);
			titleRow.addView(yearLabel, params);
			
			//現金股利
			cashLabel = new BorderTextView(context);
			cashLabel.setTextSize(textSizeUnit, secondaryTextSize);
			cashLabel.setBadge(true, cashHeaderColor, secondaryTextSize);
			cashLabel.setText("現金股利");
			cashLabel.setGravity(Gravity.CENTER);
			cashLabel.setTextColor(Color.BLACK);
			cashLabel.setBackgroundColor(0xFFABABAB);
			params = new LayoutParams((int)(screenWidth * 0.8 / 3), rowHeight);
			params.leftMargin = (int)(screenWidth * 0.2);
			titleRow.addView(cashLabel, params);
			
			//盈餘配股
			surplusLabel = new BorderTextView(context);
			surplusLabel.setTextSize(textSizeUnit, secondaryTextSize);
			surplusLabel.setBadge(true, surplusHeaderColor, secondaryTextSize);
			surplusLabel.setText("盈餘配股");
			surplusLabel.setGravity(Gravity.CENTER);
			surplusLabel.setTextColor(Color.BLACK);
			surplusLabel.setBackgroundColor(0xFFABABAB);
			params = new LayoutParams((int)(screenWidth * 0.8 / 3), rowHeight);
			params.leftMargin = (int)(screenWidth * 0.8 / 3 + screenWidth * 0.2);
			titleRow.addView(surplusLabel, params);
			
			//公積配股
			capitalLabel = new BorderTextView(context);
			capitalLabel.setTextSize(textSizeUnit, secondaryTextSize);
			capitalLabel.setBadge(true, capitalHeaderColor, secondaryTextSize);
			capitalLabel.setText("公積配股");
			capitalLabel.setGravity(Gravity.CENTER);
			capitalLabel.setTextColor(Color.BLACK);
			capitalLabel.setBackgroundColor(0xFFABABAB);
			params = new LayoutParams((int)(screenWidth * 0.8 / 3), rowHeight);
			params.leftMargin = (int)(screenWidth * 0.2 + screenWidth * 0.8 * 2 / 3);
			titleRow.addView(capitalLabel, params);

			params = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
			this.addView(titleRow, params);
			
			//顯示所選年度的數值
			valueRow = new RelativeLayout(context);
			cashValue = new BorderTextView(context);
			cashValue.setTextSize(textSizeUnit, secondaryTextSize);
			cashValue.setText("---");
			cashValue.setGravity(Gravity.CENTER);
			cashValue.setTextColor(Color.WHITE);
			cashValue.setBackgroundColor(0xFF272727);
			// Only the value cells get this light border colour; the title cells leave borderColor
			// unset.
			cashValue.borderColor = 0xFFD3D3D3;
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(screenWidth * 0.2), rowHeight);
			valueRow.addView(cashValue, params2);
			
			shareSurplusValue = new BorderTextView(context);
			shareSurplusValue.setTextSize(textSizeUnit, secondaryTextSize);
			shareSurplusValue.setText("---元");
			shareSurplusValue.setGravity(Gravity.CENTER);
			shareSurplusValue.setTextColor(Color.WHITE);
			shareSurplusValue.setBackgroundColor(0xFF272727);
			shareSurplusValue.borderColor = 0xFFD3D3D3;
			params2 = new RelativeLayout.LayoutParams(
				(int)(screenWidth * 0.8 / 3), rowHeight);
			params2.leftMargin = (int)(screenWidth * 0.2);
			valueRow.addView(shareSurplusValue, params2);
			
			shareCapitalValue = new BorderTextView(context);
			shareCapitalValue.setTextSize(textSizeUnit, secondaryTextSize);
			shareCapitalValue.setText("---元");
			shareCapitalValue.setGravity(Gravity.CENTER);
			shareCapitalValue.setTextColor(Color.WHITE);
			shareCapitalValue.setBackgroundColor(0xFF272727);
			shareCapitalValue.borderColor = 0xFFD3D3D3;
			params2 = new RelativeLayout.LayoutParams(
				(int)(screenWidth * 0.8 / 3), rowHeight);
			params2.leftMargin = (int)(screenWidth * 0.8 / 3 + screenWidth * 0.2);
			valueRow.addView(shareCapitalValue, params2);
			
			totalValue = new BorderTextView(context);
			totalValue.setTextSize(textSizeUnit, secondaryTextSize);
			totalValue.setText("---元");
			totalValue.setGravity(Gravity.CENTER);
			totalValue.setTextColor(Color.WHITE);
			totalValue.setBackgroundColor(0xFF272727);
			totalValue.borderColor = 0xFFD3D3D3;
			params2 = new RelativeLayout.LayoutParams(
				(int)(screenWidth * 0.8 / 3), rowHeight);
			params2.leftMargin = (int)(screenWidth * 0.2 + screenWidth * 0.8 * 2 / 3);
			valueRow.addView(totalValue, params2);
			
			params = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
			// RelativeLayout children otherwise stack at the top, so a topMargin of one rowHeight
			// puts the value row right under the title row.
			params.topMargin = rowHeight;
			addView(valueRow, params);
		}
		
		/**
		 * 根據螢幕寬度調整各欄位的字型大小
		 */
		public void refreshTextSizes() {
			// Shrinks a cell's text when its estimated width does not fit its column. Title cells
			// drop to 0.8, the year value cell to 0.8 and the other three value cells to 0.75 of
			// the size. Value estimates subtract one font size of padding. Only the texts present
			// at call time are measured; the constructor calls this once, while the placeholders
			// are showing.
			int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
			if(yearLabel != null) {
				//檢查文字使用目前的字型設定是否會超出顯示範圍
				float titleRequiredLength = this.measureTextWidth(secondaryTextSize, yearLabel.getText().toString());
				if(titleRequiredLength < screenWidth * 0.2) {
					this.yearLabel.setTextSize(textSizeUnit, secondaryTextSize);
				} else {
					this.yearLabel.setTextSize(textSizeUnit, (float)(secondaryTextSize * 0.8));
				}
			}
			if(this.cashLabel != null) {
				float markupRequiredLength = this.measureTextWidth(secondaryTextSize, this.cashLabel.getText().toString());
				if(markupRequiredLength < screenWidth * 0.8 / 3f) {
					this.cashLabel.setTextSize(textSizeUnit, secondaryTextSize);
				} else {
					this.cashLabel.setTextSize(textSizeUnit, (float)(secondaryTextSize * 0.8));
				}
			}
			
			if(this.surplusLabel != null) {
				float markupRequiredLength = this.measureTextWidth(secondaryTextSize, this.surplusLabel.getText().toString());
				if(markupRequiredLength < screenWidth * 0.8 / 3f) {
					this.surplusLabel.setTextSize(textSizeUnit, secondaryTextSize);
				} else {
					this.surplusLabel.setTextSize(textSizeUnit, (float)(secondaryTextSize * 0.8));
				}
			}
			
			if(this.capitalLabel != null) {
				float markupRequiredLength = this.measureTextWidth(secondaryTextSize, this.capitalLabel.getText().toString());
				if(markupRequiredLength < screenWidth * 0.8 / 3f) {
					this.capitalLabel.setTextSize(textSizeUnit, secondaryTextSize);
				} else {
					this.capitalLabel.setTextSize(textSizeUnit, (float)(secondaryTextSize * 0.8));
				}
			}
			
			if(this.cashValue != null) {
				float markupRequiredLength = this.measureTextWidth(secondaryTextSize, this.cashValue.getText().toString()) - secondaryTextSize;
				if(markupRequiredLength < screenWidth * 0.2) {
					this.cashValue.setTextSize(textSizeUnit, secondaryTextSize);
				} else {
					this.cashValue.setTextSize(textSizeUnit, (float)(secondaryTextSize * 0.8));
				}
			}
			
			if(this.shareSurplusValue != null) {
				float markupRequiredLength = this.measureTextWidth(secondaryTextSize, this.shareSurplusValue.getText().toString()) - secondaryTextSize;
				if(markupRequiredLength < screenWidth * 0.8 / 3f) {
					this.shareSurplusValue.setTextSize(textSizeUnit, secondaryTextSize);
				} else {
					this.shareSurplusValue.setTextSize(textSizeUnit, (float)(secondaryTextSize * 0.75));
				}
			}
			
			if(this.shareCapitalValue != null) {
				float markupRequiredLength = this.measureTextWidth(secondaryTextSize, this.shareCapitalValue.getText().toString()) - secondaryTextSize;
				if(markupRequiredLength < screenWidth * 0.8 / 3f) {
					this.shareCapitalValue.setTextSize(textSizeUnit, secondaryTextSize);
				} else {
					this.shareCapitalValue.setTextSize(textSizeUnit, (float)(secondaryTextSize * 0.75));
				}
			}
			
			if(this.totalValue != null) {
				float markupRequiredLength = this.measureTextWidth(secondaryTextSize, this.totalValue.getText().toString()) - secondaryTextSize;
				if(markupRequiredLength < screenWidth * 0.8 / 3f) {
					this.totalValue.setTextSize(textSizeUnit, secondaryTextSize);
				} else {
					this.totalValue.setTextSize(textSizeUnit, (float)(secondaryTextSize * 0.75));
				}
			}
		}
		
		/**
		 * Estimates width as the measured text width with a default TextPaint plus 15 px and one
		 * font size. Example: a 100 px text at size 16 gives 131.
		 */
		private float measureTextWidth(float fontSize, String text) {
			TextPaint textPaint = new TextPaint();
			textPaint.setTextSize(fontSize);
			float width = 15 + textPaint.measureText(text) + fontSize;
			return width;
		}
	}
	
	/**
	 * 表格行的控制項宣告
	 */
	class DividendRowView extends RelativeLayout {
		/**
		 * One table row of five equal cells, each 20% of viewWidth and twice secondaryTextSize
		 * high, centred vertically. The second cell is placed with RIGHT_OF the first by id; the
		 * last three use leftMargin multiples of cellWidth.
		 */
		public TextView yearText = null;
		public TextView cashText = null;
		public TextView surplusText = null;
		public TextView capitalText = null;
		public TextView totalText = null;
		private int cellWidth;
		private ResourceHelper resourceHelper = null;
		/**
		 * idCounter is pre-incremented, so the ids start at 0x1002. Every row numbers its cells
		 * the same way, and this works because RIGHT_OF looks only among siblings.
		 */
		private int baseId = 0x1000;
		private int idCounter = 1;
		
		public DividendRowView(Context context) {
			super(context);
			
			this.resourceHelper = new ResourceHelper(context);
			this.cellWidth = (int)(viewWidth * 0.2);
			this.yearText = new TextView(context);
			yearText.setBackgroundResource(this.resourceHelper.getDrawableId("news_title"));
			yearText.setId(baseId + (++idCounter));
			yearText.setWidth(cellWidth);
			yearText.setTextColor(0xFFFFD9EC);
			yearText.setGravity(Gravity.CENTER);
			yearText.setTextSize(textSizeUnit, secondaryTextSize);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellWidth, secondaryTextSize * 2);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			this.addView(yearText, params); 

			this.cashText = new TextView(context);
			cashText.setBackgroundResource(this.resourceHelper.getDrawableId("news_title"));
			cashText.setId(baseId + (++idCounter));
			cashText.setWidth(cellWidth);
			cashText.setGravity(Gravity.CENTER);
			cashText.setTextColor(0xFFFFFFFF);
			cashText.setTextSize(textSizeUnit, secondaryTextSize);
			params = new RelativeLayout.LayoutParams(cellWidth, secondaryTextSize * 2);
			params.addRule(RelativeLayout.RIGHT_OF, yearText.getId());
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			this.addView(cashText, params);
			
			this.surplusText = new TextView(context);
			surplusText.setBackgroundResource(this.resourceHelper.getDrawableId("news_title"));
			surplusText.setId(baseId + (++idCounter));
			surplusText.setWidth(cellWidth);
			surplusText.setTextColor(0xFFFFFFFF);
			surplusText.setGravity(Gravity.CENTER);
			surplusText.setTextSize(textSizeUnit, secondaryTextSize);
			params = new RelativeLayout.LayoutParams(cellWidth, secondaryTextSize * 2);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = cellWidth * 2;
			this.addView(surplusText, params);
			
			this.capitalText = new TextView(context);
			capitalText.setBackgroundResource(this.resourceHelper.getDrawableId("news_title"));
			capitalText.setId(baseId + (++idCounter));
			capitalText.setWidth(cellWidth);
			capitalText.setGravity(Gravity.CENTER);
			capitalText.setTextColor(0xFFFFFFFF);
			capitalText.setTextSize(textSizeUnit, secondaryTextSize);
			params = new RelativeLayout.LayoutParams(cellWidth, secondaryTextSize * 2);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = cellWidth * 3;
			this.addView(capitalText, params);
			
			this.totalText = new TextView(context);
			totalText.setBackgroundResource(this.resourceHelper.getDrawableId("news_title"));
			totalText.setId(baseId + (++idCounter));
			totalText.setWidth(cellWidth);
			totalText.setGravity(Gravity.CENTER);
			totalText.setTextColor(0xFFFFFFFF);
			totalText.setTextSize(textSizeUnit, secondaryTextSize);
			params = new RelativeLayout.LayoutParams(cellWidth, secondaryTextSize * 2);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = cellWidth * 4;
			this.addView(totalText, params);
		}
	}
	
	/**
	 * 這個控制項將設定表格上各個欄位的內容
	 */
	class DividendAdapter extends BaseAdapter {
		/**
		 * Holds its own copy of the row list. getView casts any convertView to DividendRowView,
		 * which holds because this ListView only gets rows created here. It then fills the five
		 * texts for the position.
		 */
		private Context context;
		private List<DividendItem> rows = new ArrayList<DividendItem>();
		
		/**
		 * Copies the references into rows, so clearing the caller's list later does not empty the
		 * table.
		 */
		public void setItems(List<DividendItem> items) {
			this.rows.clear();
			for(int i = 0; i < items.size(); i++) {
				this.rows.add(items.get(i));
			}
		}
		
		public DividendAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return this.rows.size();
		}

		/**
		 * Returns the position itself as an Integer, not a DividendItem.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DividendRowView tv = null;
			if(convertView == null) {
				tv = new DividendRowView(this.context);
			} else {
				tv = (DividendRowView)convertView;
			}
			
			if(position < this.rows.size()) {
				tv.yearText.setText(this.rows.get(position).yearText);
				tv.cashText.setText(this.rows.get(position).cashText);
				tv.surplusText.setText(this.rows.get(position).surplusText);
				tv.capitalText.setText(this.rows.get(position).capitalText);
				tv.totalText.setText(this.rows.get(position).totalText);
			}
			
			return tv;
		}	
	}
	
	/**
	 * One record: the numeric fields hold the scaled values, and the text fields hold the strings
	 * shown in the table and the strip, with --- for missing parts.
	 */
	class DividendItem {
		public int year;
		public float cashDividend;
		public float shareSurplus;
		public float shareCapital;
		
		public String yearText;
		public String cashText;
		public String surplusText;
		public String capitalText;
		public String totalText;
	}
	
	/**
	 * Switches pages only on finger lift: the touched tab hides itself, the other tab appears, and
	 * chartFlag follows. Returning true on every event keeps the gesture, so the ACTION_UP reaches
	 * this listener.
	 */
	OnTouchListener tabTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP) {
				if(v == chartTab) {
					chartLayout.setVisibility(View.VISIBLE);
					tableLayout.setVisibility(View.GONE);
					chartTab.setVisibility(View.GONE);
					tableTab.setVisibility(View.VISIBLE);
					
					chartFlag = true;
				} else if(v == tableTab) {
					chartLayout.setVisibility(View.GONE);
					tableLayout.setVisibility(View.VISIBLE);
					chartTab.setVisibility(View.VISIBLE);
					tableTab.setVisibility(View.GONE);
					
					chartFlag = false;
				}
			}
			return true;
		}
	};
	
	/**
	 * Down and move always count, and up only when it comes from chartView, which is the only view
	 * using this listener. This works only in chart mode. A touch below the chart's layout height
	 * keeps the current index; otherwise the chart maps x and y to an index, and selectItem clamps
	 * it and redraws. Returning true keeps the move events arriving.
	 */
	OnTouchListener chartTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN 
				|| event.getAction() == MotionEvent.ACTION_MOVE
				|| (event.getAction() == MotionEvent.ACTION_UP && v == chartView)) {
				int index = selectedIndex;
				if(chartFlag) {
					if((int)event.getY() < chartView.getLayoutParams().height) {
						index = chartView.getSubdivisionIndexAtX((int)event.getX(), (int)event.getY());
					}
					if(displayItems != null) {
						selectItem(index);
					}
				}
			}
			
			return true;
		}
	};
}
