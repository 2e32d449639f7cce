/*
 * Builds a stock detail panel with four stacked parts: a top bar holding two pop-up menu spinners
 * and a date label, a three-segment tab strip, a header of column titles, and a scrolling list of
 * per-date records. loadData asks StkBasicApi for records, passing a date one to three months
 * before today. It turns each raw entry into a StockRecord of display strings and numbers, and
 * hands a copy of the list to the inner ItemAdapter. The selected tab (0–2), changed by horizontal
 * swipes in dispatchTouchEvent, decides which header row is visible, which fields each list row
 * shows, and where dispatchDraw draws column separators. The chosen date range is restored from
 * SharedPreferences in the constructor and written back by saveState.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_ETSCD;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.PriceTextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Built entirely in code. The constructor needs the final width and height, because every child
 * size and margin is computed once from viewWidth and viewHeight and is not recomputed on layout.
 */
public class StockInfoView extends RelativeLayout {

private Context context = null;
	
	/**
	 * Pixel size given to the constructor. Column widths, spinner widths, the swipe threshold and
	 * the list height are all derived from these two values.
	 */
	private int viewWidth;
	private int viewHeight;
	/**
	 * Index into dateRangeNames. The initial 1 is overwritten by getRestore in the constructor,
	 * which yields 0 when nothing was saved.
	 */
	private int dateMenuIndex = 1;
	/**
	 * Number of months subtracted from today when building the request. The constructor and the
	 * date spinner callback keep it in step with dateMenuIndex (index 0, 1, 2 gives 1, 2, 3
	 * months); any other index leaves the previous value.
	 */
	private int monthsBack = 2;
	
	private RelativeLayout spinnerLayout = null;
	private RelativeLayout tabBar = null;
	/**
	 * Three strips under the spinner bar, each a third of viewWidth. The strip at selectedTab gets
	 * the highlight color and the others are fully transparent.
	 */
	private View[] tabIndicators = null;
	private int indicatorHeight = 5;
	/**
	 * Current tab, 0 to 2. It is read by updateTabSelection, dispatchDraw and ItemAdapter.getView,
	 * so a change must be followed by updateTabSelection and notifyDataSetChanged.
	 */
	private int selectedTab = 0;
	private int spinnerWidth;
	private int spinnerHeight;
	private RelativeLayout headerContainer = null;
	private LinearLayout headerRow = null;
	private LinearLayout firstColumnRow = null;
	private LinearLayout secondColumnRow = null;
	private LinearLayout thirdColumnRow = null;
	private MenuDialogSpinner categorySpinner = null;
	private MenuDialogSpinner dateRangeSpinner = null;
	private TextView[] firstRowCells = null;
	private TextView[] secondRowCells = null;
	private TextView[] thirdRowCells = null;
	private TextView dateLabel = null;
	private ListView listView = null;
	private ItemAdapter adapter = null;
	/**
	 * Labels for the category menu. The spinner starts at index 7, and a pick is not handled in
	 * this class but forwarded to selectionHandler.
	 */
	private String[] categoryNames = {
			"基本資料", "公司資料", "除權除息", "股利資訊", 
			"董監持股", "董監申讓", "董監質設", "集保庫存", "買回庫藏股"
	};
	private String[] dateRangeNames = {
		"一個月內", "二個月內", "三個月內"
	};
	/**
	 * Header titles for tabs 0, 1 and 2 in that order. Each array has five entries matching the
	 * five cells, and \n splits a title onto two lines, which is why the header row is twice the
	 * scaled row height.
	 */
	private String[] firstRowHeaders = {
		"日期", "集保庫存\n張數", "變動數", "收盤價", ""
	};
	private String[] secondRowHeaders = {
		"日期", "流通在外\n張數", "集保\n流通比", "集保\n變動率%", ""
	};
	private String[] thirdRowHeaders = {
		"日期", "設質\n張數", "變動數", "設質\n集保比", "設質\n流通比"
	};
	
	/**
	 * Fractions of viewWidth for each column, shared by the header cells and ItemAdapter.getView
	 * so titles and values line up. A weight of 0f gives the fifth column zero width in tabs 0 and
	 * 1. In tab 2, at width 720, the columns are 180, 135, 135, 135 and 135 px.
	 */
	private float[] firstRowWeights = {0.25f, 0.25f, 0.25f, 0.25f, 0f};
	private float[] secondRowWeights = {0.25f, 0.25f, 0.25f, 0.25f, 0f};
	private float[] thirdRowWeights = {0.25f, 0.1875f, 0.1875f, 0.1875f, 0.1875f};
	
	private ResourceHelper resHelper = null;
	private View shadowView = null;
	
	/**
	 * Records from the last load, in the reverse of the API array order. ItemAdapter keeps its own
	 * copy, made by setItems.
	 */
	private List<StockRecord> records = new ArrayList<StockRecord>();

	/**
	 * Set by clearData; while it is true, loadData returns without sending any request.
	 */
	private boolean dataLocked = false;
	
	/**
	 * X of the last ACTION_DOWN, compared with the ACTION_UP X to detect a swipe.
	 */
	private float touchDownX;
	
	/**
	 * Created on first use in dispatchDraw and reused for every later frame.
	 */
	Paint linePaint = null;
	
	public StockInfoView(Context context, int width, int height) {
		super(context);
		
		this.context = context;
		viewWidth = width;
		viewHeight = height;
		
		// getRestore must run before the month mapping below and before initSpinners, which
		// selects dateMenuIndex in the date spinner.
		getRestore();
		
		switch(dateMenuIndex) {
			case 0:
				monthsBack = 1;
				break;
			case 1:
				monthsBack = 2;
				break;
			case 2:
				monthsBack = 3;
				break;
		}
		// initSpinners also calls initColumns, so this single call builds the whole view tree. No
		// data is loaded until loadData is called.
		initSpinners();
	}
	
	/**
	 * Builds the top bar and the tab strip beneath it. The two spinners are each 30% of the width,
	 * side by side with a 10 px gap, and the date label sits at the right edge. Each call adds the
	 * children again, so the constructor's single call is the only one in this class.
	 */
	private void initSpinners() {
		if(spinnerLayout == null) {
			spinnerLayout = new RelativeLayout(context);
		}
		spinnerLayout.setBackgroundColor(0xff333333);
		
		spinnerWidth = (int) (viewWidth*0.30);
		// The bar is 1.4 times the header text height; dispatchDraw uses the same product, as a
		// float, to find the top of the header band.
		spinnerHeight = (int)(ChartSizes.getHeaderHeight()*1.4);
		if(categorySpinner == null) {
			categorySpinner = new MenuDialogSpinner(context);
		}
		categorySpinner.setSpinnerType(3);
		categorySpinner.setSpinnerLineWidth(25);
		categorySpinner.setSpinnerWidth(spinnerWidth);
		categorySpinner.setSpinnerHeight(spinnerHeight);
		categorySpinner.setRectVisible(4);
		categorySpinner.setSpinnerTextSize((int)ChartSizes.getHeaderHeight());
		categorySpinner.setMenuTextSize((int)ChartSizes.getRowHeight());
		categorySpinner.setSpinnerShowAllText(true);
		categorySpinner.setMenuLabels(0, categoryNames);
		categorySpinner.setMenuSelected(7);
		// Category picks are not acted on here. The selected index (msg.what) is copied into a
		// fresh Message and sent to the handler given by setHandlerSelection, if one has been set.
		categorySpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if(selectionHandler != null) {
					Message msg2 = Message.obtain();
					msg2.what = msg.what;
					selectionHandler.sendMessage(msg2);
				}
				return false;
			}
		}));
		
		RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(spinnerWidth, spinnerHeight);
		spinnerLayout.addView(categorySpinner, rLayoutParams);
		
		if(dateRangeSpinner == null) {
			dateRangeSpinner = new MenuDialogSpinner(context);
			dateRangeSpinner.setSpinnerType(3);
			dateRangeSpinner.setSpinnerLineWidth(25);
			dateRangeSpinner.setSpinnerWidth(spinnerWidth);
			dateRangeSpinner.setSpinnerHeight(spinnerHeight);
			dateRangeSpinner.setRectVisible(4);
			dateRangeSpinner.setSpinnerTextSize((int)ChartSizes.getRowHeight());
			dateRangeSpinner.setMenuTextSize((int)ChartSizes.getRowHeight());
			dateRangeSpinner.setSpinnerShowAllText(true);
			dateRangeSpinner.setMenuLabels(0, dateRangeNames);
			dateRangeSpinner.setMenuSelected(dateMenuIndex);
			// A date-range pick updates dateMenuIndex and monthsBack, then reloads with bSupply
			// true. The new choice reaches preferences only through saveState.
			dateRangeSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					dateMenuIndex = msg.what;
					switch (dateMenuIndex) {
						case 0:
							monthsBack = 1;
							break;
						case 1:
							monthsBack = 2;
							break;
						case 2:
							monthsBack = 3;
							break;
					}
					loadData(true);
					return false;
				}
			}));
		}
		
		rLayoutParams = new RelativeLayout.LayoutParams(spinnerWidth, spinnerHeight);
		rLayoutParams.leftMargin = spinnerWidth + 10;
		spinnerLayout.addView(dateRangeSpinner, rLayoutParams);
		
		// Shows the month/day returned with the last successful load, or --/-- when none is
		// available.
		dateLabel = new TextView(context);
		dateLabel.setTextColor(0xffffff00);
		dateLabel.setGravity(Gravity.RIGHT);
		dateLabel.setTextSize(ChartSizes.getVariant(), ChartSizes.getHeaderHeight());
		dateLabel.setText("--/--");
		rLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		spinnerLayout.addView(dateLabel, rLayoutParams);
		
		rLayoutParams = new RelativeLayout.LayoutParams(viewWidth, spinnerHeight);
		addView(spinnerLayout, rLayoutParams);
		
		if(tabBar == null) {
			tabBar = new RelativeLayout(context);
		}
		if(tabIndicators == null) {
			tabIndicators = new View[3];
		}
		if(tabIndicators[0] == null) {
			tabIndicators[0] = new View(context);
		}
		if(selectedTab == 0) {
			tabIndicators[0].setBackgroundColor(0xff32b1ff);
		}
		else {
			tabIndicators[0].setBackgroundColor(0x00000000);
		}
		// Uses integer division: for width 1000, each strip is 333 px wide and the strips start at
		// 0, 333 and 666.
		rLayoutParams = new RelativeLayout.LayoutParams(viewWidth/3, indicatorHeight);
		tabBar.addView(tabIndicators[0], rLayoutParams);
		if(tabIndicators[1] == null) {
			tabIndicators[1] = new View(context);
		}
		if(selectedTab == 1) {
			tabIndicators[1].setBackgroundColor(0xff32b1ff);
		}
		else {
			tabIndicators[1].setBackgroundColor(0x00000000);
		}
		rLayoutParams = new RelativeLayout.LayoutParams(viewWidth/3, indicatorHeight);
		rLayoutParams.leftMargin = viewWidth/3;
		tabBar.addView(tabIndicators[1], rLayoutParams);
		if(tabIndicators[2] == null) {
			tabIndicators[2] = new View(context);
		}
		if(selectedTab == 2) {
			tabIndicators[2].setBackgroundColor(0xff32b1ff);
		}
		else {
			tabIndicators[2].setBackgroundColor(0x00000000);
		}
		rLayoutParams = new RelativeLayout.LayoutParams(viewWidth/3, indicatorHeight);
		rLayoutParams.leftMargin = viewWidth/3*2;
		tabBar.addView(tabIndicators[2], rLayoutParams);
		
		rLayoutParams = new RelativeLayout.LayoutParams(viewWidth, indicatorHeight);
		// Stacks the tab strip directly under the spinner bar.
		rLayoutParams.topMargin = spinnerHeight;
		addView(tabBar, rLayoutParams);
		
		initColumns();
	}

	/**
	 * Builds the header block: three title rows, one per tab, inside headerRow, with only the
	 * selected row visible. It also adds a thin shadow at the first column edge and the ListView
	 * that fills the remaining height. The null checks reuse existing objects, but the rows are
	 * added to their parents on every call.
	 */
	private void initColumns() {
		if(headerContainer == null) {
			headerContainer = new RelativeLayout(context);
			headerContainer.setBackgroundDrawable(new GradientDrawable(Orientation.LEFT_RIGHT, new int[] {
					0xbb323232, 0xbb323232, 0xbb323232
			}));
		}
		
		if(headerRow == null) {
			headerRow = new LinearLayout(context);
			headerRow.setOrientation(LinearLayout.HORIZONTAL);
			headerRow.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, (int)(ChartSizes.getRowHeight()*1.4*2)));
		}
		
		if(firstColumnRow == null) {
			firstColumnRow = new LinearLayout(context);
			firstColumnRow.setOrientation(LinearLayout.HORIZONTAL);
			firstColumnRow.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, (int)(ChartSizes.getRowHeight()*1.4*2)));
		}
		
		if(firstRowCells == null) {
			firstRowCells = new TextView[5];
		}
		
		// Each cell is WRAP_CONTENT in its LayoutParams but gets an explicit width from setWidth,
		// so the weights decide the actual width.
		LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, (int)(ChartSizes.getRowHeight()*1.4 * 2));
		int[] firstRowWidths = new int[] {
			(int)(viewWidth*firstRowWeights[0]),
			(int)(viewWidth*firstRowWeights[1]),
			(int)(viewWidth*firstRowWeights[2]),
			(int)(viewWidth*firstRowWeights[3]),
			(int)(viewWidth*firstRowWeights[4])
		};
		for (int i = 0; i < firstRowWidths.length; i++) {
			if(firstRowCells[i] == null) {
				firstRowCells[i] = new TextView(context);
				firstRowCells[i].setGravity(Gravity.CENTER_HORIZONTAL);
				firstRowCells[i].setHeight((int)(ChartSizes.getRowHeight() * 1.4 * 2));
				firstRowCells[i].setWidth(firstRowWidths[i]);
				firstRowCells[i].setTextColor(0xffffffff);
				// A title wider than a quarter of the view, counting the 10 px that
				// measureTextWidth adds, drops to 80% of the row text size.
				if(measureTextWidth((int)ChartSizes.getRowHeight(), firstRowHeaders[i]) > viewWidth*0.25) {
					firstRowCells[i].setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.80));
				}
				else {
					firstRowCells[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
				}
				firstRowCells[i].setText(firstRowHeaders[i]);
				firstColumnRow.addView(firstRowCells[i], cellParams);
			}
		}
		headerRow.addView(firstColumnRow);
		
		if(secondColumnRow == null) {
			secondColumnRow = new LinearLayout(context);
			secondColumnRow.setOrientation(LinearLayout.HORIZONTAL);
			secondColumnRow.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, (int)(ChartSizes.getRowHeight()*1.4*2)));
		}
		
		if(secondRowCells == null) {
			secondRowCells = new TextView[5];
		}
		
		cellParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, (int)(ChartSizes.getRowHeight()*1.4 * 2));
		int[] secondRowWidths = new int[] {
			(int)(viewWidth*secondRowWeights[0]),
			(int)(viewWidth*secondRowWeights[1]),
			(int)(viewWidth*secondRowWeights[2]),
			(int)(viewWidth*secondRowWeights[3]),
			(int)(viewWidth*secondRowWeights[4])
		};
		for (int i = 0; i < secondRowWidths.length; i++) {
			if(secondRowCells[i] == null) {
				secondRowCells[i] = new TextView(context);
				secondRowCells[i].setGravity(Gravity.CENTER_HORIZONTAL);
				secondRowCells[i].setHeight((int)(ChartSizes.getRowHeight() * 1.4 * 2));
				secondRowCells[i].setWidth(secondRowWidths[i]);
				secondRowCells[i].setTextColor(0xffffffff);
				if(measureTextWidth((int)ChartSizes.getRowHeight(), secondRowHeaders[i]) > viewWidth*0.25) {
					secondRowCells[i].setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.80));
				}
				else {
					secondRowCells[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
				}
				secondRowCells[i].setText(secondRowHeaders[i]);
				secondColumnRow.addView(secondRowCells[i], cellParams);
			}
		}
		headerRow.addView(secondColumnRow);
		
		if(thirdColumnRow == null) {
			thirdColumnRow = new LinearLayout(context);
			thirdColumnRow.setOrientation(LinearLayout.HORIZONTAL);
			thirdColumnRow.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, (int)(ChartSizes.getRowHeight()*1.4*2)));
		}
		
		if(thirdRowCells == null) {
			thirdRowCells = new TextView[5];
		}
		
		cellParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, (int)(ChartSizes.getRowHeight()*1.4 * 2));
		int[] thirdRowWidths = new int[] {
			(int)(viewWidth*thirdRowWeights[0]),
			(int)(viewWidth*thirdRowWeights[1]),
			(int)(viewWidth*thirdRowWeights[2]),
			(int)(viewWidth*thirdRowWeights[3]),
			(int)(viewWidth*thirdRowWeights[4])
		};
		for (int i = 0; i < thirdRowWidths.length; i++) {
			if(thirdRowCells[i] == null) {
				thirdRowCells[i] = new TextView(context);
				thirdRowCells[i].setGravity(Gravity.CENTER_HORIZONTAL);
				thirdRowCells[i].setHeight((int)(ChartSizes.getRowHeight() * 1.4 * 2));
				thirdRowCells[i].setWidth(thirdRowWidths[i]);
				thirdRowCells[i].setTextColor(0xffffffff);
				if(measureTextWidth((int)ChartSizes.getRowHeight(), thirdRowHeaders[i]) > viewWidth*0.25) {
					thirdRowCells[i].setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.80));
				}
				else {
					thirdRowCells[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
				}
				thirdRowCells[i].setText(thirdRowHeaders[i]);
				thirdColumnRow.addView(thirdRowCells[i], cellParams);
			}
		}
		headerRow.addView(thirdColumnRow);
		
		headerContainer.addView(headerRow);
		
		resHelper = new ResourceHelper(context);
		shadowView = new View(context);
		// The shadow sits at the 25% mark, which is the right edge of the date column in every
		// tab, and is 10% of that column wide (18 px at width 720).
		shadowView.setBackgroundResource(resHelper.getDrawableId("column_shadow"));
		RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams((int)(viewWidth*0.25*0.1), (int)(ChartSizes.getRowHeight() * 1.4 * 2));
		shadowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		shadowParams.leftMargin = (int)(viewWidth*0.25);
		headerContainer.addView(shadowView, shadowParams);
		
		RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(viewWidth, (int)(ChartSizes.getRowHeight()*1.4)*2);
		rLayoutParams.topMargin = spinnerHeight + indicatorHeight;
		// Placed below both the spinner bar and the tab strip.
		addView(headerContainer, rLayoutParams);
		
		// Applies selectedTab to the strips and header rows now that all three rows exist.
		updateTabSelection();
		
		if(adapter == null) {
			adapter = new ItemAdapter(context);
		}
		
		if(listView == null) {
			listView = new ListView(context);
			listView.setAdapter(adapter);
			listView.setVerticalScrollBarEnabled(true);
			listView.setScrollbarFadingEnabled(false);
			listView.setDividerHeight(-1);
		}
		// The list takes the height that is left. With height 1000, a 56 px bar, the 5 px strip
		// and a 56 px header (row height 20), it gets 883 px and starts 117 px from the top.
		rLayoutParams = new RelativeLayout.LayoutParams(viewWidth, (int)(viewHeight - spinnerHeight - indicatorHeight - ChartSizes.getRowHeight()*1.4*2));
		rLayoutParams.topMargin = spinnerHeight + indicatorHeight + (int)(ChartSizes.getRowHeight()*1.4*2);
		addView(listView, rLayoutParams);
	}
	
	/**
	 * Highlights the strip for selectedTab and shows only that tab's header row. It does nothing
	 * until all six views exist, and an index outside 0–2 changes nothing.
	 */
	private void updateTabSelection() {
		if(tabIndicators[0] == null || tabIndicators[1] == null || tabIndicators[2] == null) {
			return;
		}
		if(firstColumnRow == null || secondColumnRow == null || thirdColumnRow == null) {
			return;
		}
		switch(selectedTab) {
			case 0:
				tabIndicators[0].setBackgroundColor(0xff32b1ff);
				tabIndicators[1].setBackgroundColor(0x00000000);
				tabIndicators[2].setBackgroundColor(0x00000000);
				firstColumnRow.setVisibility(View.VISIBLE);
				secondColumnRow.setVisibility(View.GONE);
				thirdColumnRow.setVisibility(View.GONE);
				break;
			case 1:
				tabIndicators[0].setBackgroundColor(0x00000000);
				tabIndicators[1].setBackgroundColor(0xff32b1ff);
				tabIndicators[2].setBackgroundColor(0x00000000);
				firstColumnRow.setVisibility(View.GONE);
				secondColumnRow.setVisibility(View.VISIBLE);
				thirdColumnRow.setVisibility(View.GONE);
				break;
			case 2:
				tabIndicators[0].setBackgroundColor(0x00000000);
				tabIndicators[1].setBackgroundColor(0x00000000);
				tabIndicators[2].setBackgroundColor(0xff32b1ff);
				firstColumnRow.setVisibility(View.GONE);
				secondColumnRow.setVisibility(View.GONE);
				thirdColumnRow.setVisibility(View.VISIBLE);
				break;
		}
		invalidate();
	}
	
	/**
	 * This call to clear the content of the StockInfoView.
	 */
	public void clearData() {
		// The lock is raised first, so any later loadData call leaves the list empty.
		dataLocked = true;
		if(dateLabel != null) {
			dateLabel.setText("--/--");
		}
		records.clear();
		// Passing the now-empty list makes the adapter drop its own copy as well.
		if(adapter != null) {
			adapter.setItems(records);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Reads the depository records of the selected period and refreshes the list.
	 * 
	 * @param bSupply flag passed on to the request.
	 */
	public void loadData(boolean bSupply) {
		// Once clearData has run, no request is made and the list keeps its cleared state.
		if(dataLocked) {
			return;
		}
		// Calendar.add rolls the year when needed: subtracting 2 from month index 0 gives month
		// index 10 of the previous year. A day that does not exist in the target month is clamped
		// to that month's last day.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -monthsBack);
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are 0-based, hence the +1. EndDate then packs year, month and day as
		// yyyymmdd digits.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		FS_READ_COMPANY_DATA_ETSCD req = new FS_READ_COMPANY_DATA_ETSCD();
		req.bSupply = bSupply;
		req.EndDate = year * 10000 + month * 100 + day;
		req.StockID = StockBaseInfoView.stockNameInfo.StockSeq;
		// The call fills req in place (nRetV, DataCount, Date, array) before it returns; every
		// line below reads those fields.
		StkBasicApi.ReadCompanyDataETscd(req);
		// Old records are dropped whether or not the request succeeds, so a failure shows an empty
		// list.
		records.clear();
		
		// errorCount is a static field on StockBaseInfoView. A supplied reload resets it to 0, and
		// a successful answer below sets it to 1.
		if(bSupply)
			StockBaseInfoView.errorCount = 0 ;
		
		// nRetV 0 is taken as success. Any other value resets the date label and leaves the list
		// empty.
		if(req.nRetV == 0) {
			// Zero rows still count as success. A toast is shown, and any exception from showing
			// it is ignored so the load can finish.
			if(req.DataCount == 0) {
				try {
		    		GradientToast.makeMessage(context, "無此資訊", 0).show();
		    	} catch(Exception ex) {}
			}
			StockBaseInfoView.errorCount = 1;
			if(dateLabel != null) {
				String dateStr = new String("");
				// req.Date is read as yyyymmdd: %10000 drops the year and /100 drops the day,
				// leaving the month. The month is zero-padded to two digits, so 5 becomes 05; the
				// day below is padded the same way.
				if ((req.Date % 10000)/100 >= 10){
					dateStr += String.valueOf((req.Date % 10000)/100) + "/";
				}
				else{
					dateStr += "0" + String.valueOf((req.Date % 10000)/100) + "/";
				}
				if ((req.Date % 100) >= 10){
					dateStr += String.valueOf(req.Date % 100);
				}
				else{
					dateStr +="0" + String.valueOf(req.Date % 100);
				}
				
				dateLabel.setText(dateStr);
			}
			// ',###' adds thousand separators and no decimals (1234567 becomes 1,234,567). '#0.00'
			// always shows two decimals, with half-up rounding.
			DecimalFormat numFormat = new DecimalFormat(",###");
			DecimalFormat percentFormat = new DecimalFormat("#0.00");
			percentFormat.setRoundingMode(RoundingMode.HALF_UP);
			// Walks the array from its last entry to its first, so the list shows entries in the
			// reverse of the API order.
			for (int i = req.DataCount - 1; i >= 0; i--) {
				StockRecord record = new StockRecord();
				String dateStr = new String("");
				// ROC calendar year
				dateStr += String.valueOf(req.array[i].Date / 10000 - 1911) + "/";
				if ((req.array[i].Date % 10000)/100 >= 10){
					dateStr += String.valueOf((req.array[i].Date % 10000)/100) + "/";
				}
				else{
					dateStr += "0" + String.valueOf((req.array[i].Date % 10000)/100) + "/";
				}
				if ((req.array[i].Date % 100) >= 10){
					dateStr += String.valueOf(req.array[i].Date % 100);
				}
				else{
					dateStr +="0" + String.valueOf(req.array[i].Date % 100);
				}
				record.date = dateStr;
				// Counts are formatted once here. The diffs and the close price stay int so
				// getView can color them by sign or pass them on unchanged.
				record.depositoryCount = numFormat.format(req.array[i].NO);
				record.depositoryDiff = req.array[i].NODiff;
				record.closePrice = req.array[i].CLSW;
				record.outstandingCount = numFormat.format(req.array[i].SNO);
				// Rates arrive as integers in hundredths: 1234 / 100.0f is 12.34, formatted as
				// "12.34".
				record.depositoryRatio = percentFormat.format(req.array[i].NOSNORate / 100.0f);
				record.depositoryDiffRate = req.array[i].NODiffRate;
				record.pledgedCount = numFormat.format(req.array[i].NBAL);
				record.pledgedDiff = req.array[i].NBALDiff;
				record.pledgedDepositoryRatio = percentFormat.format(req.array[i].NBALNoRate / 100.0f);
				record.pledgedOutstandingRatio = percentFormat.format(req.array[i].NBALSNoRate / 100.0f);
				records.add(record);
			}
		}
		else {
			if(dateLabel != null) {
				dateLabel.setText("--/--");
			}
		}
		// The adapter copies the list, so later changes to records do not reach the screen until
		// the next setItems.
		if(adapter != null) {
			adapter.setItems(records);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the width of the text at the given size plus 10 px of slack. Callers use it to
	 * decide when a cell's text should be shrunk.
	 */
	private float measureTextWidth(int textSize, String text) {
		TextPaint paint = new TextPaint();
		paint.setTextSize(textSize);
		float width = paint.measureText(text);
		return width + 10;
	}
	
	/**
	 * Sees every touch before the children do. A horizontal move longer than a quarter of the
	 * width between down and up switches the tab. The event is then passed on unchanged and true
	 * is always returned, so list scrolling and spinner taps keep working while this view reports
	 * every gesture as handled.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			try {
				touchDownX = event.getX();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			
			break;
			
		case MotionEvent.ACTION_UP:
			try {
				float touchUpX = event.getX();
				// With viewWidth 720 the threshold is 180 px: down at 100 and up at 400 gives
				// -300, which is below -180, so this is a swipe right. Tab 0 stays at 0.
				if(touchDownX - touchUpX < -1 * (viewWidth / 4)) {
					// swipe to the right: previous tab
					switch(selectedTab) {
					case 1:
						selectedTab = 0;
						break;
					case 2:
						selectedTab = 1;
						break;
					}
					updateTabSelection();
					// Rows are rebound so they show the fields of the new tab.
					if(adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else if(touchDownX - touchUpX > viewWidth/4) {
					// swipe to the left: next tab
					switch (selectedTab) {
						// Down at 500 and up at 200 gives 300, which is above 180: tab 0 moves to
						// 1, tab 1 moves to 2, and tab 2 stays at 2.
						case 1:
							selectedTab = 2;
	
							break;
						case 0:
							selectedTab = 1;
	
							break;
						case 2:
							selectedTab = 2;
	
							break;
					}
					updateTabSelection();
					if(adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
		}
		
		// Always forwarded, even after a tab switch, so the list still receives the gesture.
		super.dispatchTouchEvent(event);
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(linePaint == null) {
			linePaint = new Paint();
		}
		linePaint.setColor(0xffffffff);
		linePaint.setStyle(Style.STROKE);
		switch(selectedTab) {
			case 0:
				// The y start, headerHeight*1.4 + indicatorHeight, is the top of the header: the
				// spinner bar plus the tab strip.
				canvas.drawLine(firstRowCells[1].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight), firstRowCells[1].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight + firstRowCells[1].getHeight()), linePaint);
				canvas.drawLine(firstRowCells[2].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight), firstRowCells[2].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight + firstRowCells[2].getHeight()), linePaint);
				break;
			case 1:
				canvas.drawLine(secondRowCells[1].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight), secondRowCells[1].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight + secondRowCells[1].getHeight()), linePaint);
				canvas.drawLine(secondRowCells[2].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight), secondRowCells[2].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight + secondRowCells[2].getHeight()), linePaint);
				break;
			case 2:
				canvas.drawLine(thirdRowCells[1].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight), thirdRowCells[1].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight + thirdRowCells[2].getHeight()), linePaint);
				canvas.drawLine(thirdRowCells[2].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight), thirdRowCells[2].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight + thirdRowCells[2].getHeight()), linePaint);
				canvas.drawLine(thirdRowCells[3].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight), thirdRowCells[3].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight + thirdRowCells[3].getHeight()), linePaint);
				break;
		}
	}

	/**
	 * Receives forwarded category menu selections; while it is null, those selections are dropped.
	 */
	private Handler selectionHandler;

	public void setHandlerSelection(Handler handler) {
		selectionHandler = handler;
	}
	
	/**
	 * Returns the index last restored from preferences or picked in the date spinner.
	 */
	public int getDateMeunIndex()
	{
		return dateMenuIndex;
	}
	
	/**
	 * Size of the last loaded list: 0 after a failure, an empty answer or clearData.
	 */
	public int getDataListSize(){
		return records.size();
	}
	
	/**
	 * One display row. date uses the ROC year as built in loadData, count and ratio fields are
	 * preformatted strings, and the int fields stay raw for sign coloring and price display.
	 */
	public class StockRecord {
		public String date;
		public String depositoryCount;
		public int depositoryDiff;
		public int closePrice;
		public String outstandingCount;
		public String depositoryRatio;
		public int depositoryDiffRate;
		public String pledgedCount;
		public int pledgedDiff;
		public String pledgedDepositoryRatio;
		public String pledgedOutstandingRatio;
	}
	
	/**
	 * Inner class that reads selectedTab, viewWidth, the weight arrays and measureTextWidth from
	 * the enclosing view. Its output therefore depends on the tab selected at bind time.
	 */
	class ItemAdapter extends BaseAdapter {

		private Context context;
		
		private List<StockRecord> items = new ArrayList<StockRecord>();
		
		/**
		 * Same formats as loadData: counts get thousand separators, and rates get two decimals
		 * rounded half up (set in the constructor).
		 */
		DecimalFormat numFormat = new DecimalFormat(",###");
		DecimalFormat percentFormat = new DecimalFormat("#0.00");
		
		public ItemAdapter(Context context) {
			this.context = context;
			percentFormat.setRoundingMode(RoundingMode.HALF_UP);
		}
		
		/**
		 * Copies the elements into the adapter's own list. The caller may then clear or refill its
		 * list without changing what is shown until setItems is called again.
		 */
		public void setItems(List<StockRecord> items) {
			this.items.clear();
			for (int i = 0; i < items.size(); i++) {
				this.items.add(items.get(i));
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed, rather than the record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemRowView view;
			// Rows are recycled. Any convertView here was created by this adapter, so the cast to
			// ItemRowView holds.
			if(convertView == null) {
				view = new ItemRowView(context);
			}
			else {
				view = (ItemRowView)convertView;
			}
			// Odd positions get the header's gradient color and even positions a darker solid
			// color, giving alternating stripes.
			if(position % 2 == 1) {
				view.setBackgroundDrawable(new GradientDrawable(Orientation.LEFT_RIGHT, new int[] {
						0xbb323232, 0xbb323232, 0xbb323232
				}));
			}
			else {
				view.setBackgroundColor(0xbb1e1e1e);
			}
			// Guards against a position beyond the copied list; such a row keeps whatever text it
			// had before.
			if(position < items.size()) {
				// Each case sets all five widths first, because a recycled row may have been laid
				// out for a different tab.
				switch(selectedTab) {
				case 2:
				{
					int[] rowWidths = new int[] {
							(int)(viewWidth*thirdRowWeights[0]),
							(int)(viewWidth*thirdRowWeights[1]),
							(int)(viewWidth*thirdRowWeights[2]),
							(int)(viewWidth*thirdRowWeights[3]),
							(int)(viewWidth*thirdRowWeights[4])
						};
					view.nameCell.setWidth(rowWidths[0]);
					view.valueCell.setWidth(rowWidths[1]);
					view.changeCell.setWidth(rowWidths[2]);
					view.rateCell.setWidth(rowWidths[3]);
					view.ratioCell.setWidth(rowWidths[4]);
					if(measureTextWidth((int) ChartSizes.getRowHeight(), items.get(position).date) > rowWidths[0]) {
						view.nameCell.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.80));
					}
					else {
						view.nameCell.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					view.nameCell.setText(items.get(position).date);
					// In this tab the count and change columns are narrower (18.75%), so text that
					// overflows drops to 70% of the row size instead of 80%.
					if(measureTextWidth((int) ChartSizes.getRowHeight(), items.get(position).pledgedCount) > rowWidths[1]) {
						view.valueCell.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.70));
					}
					else {
						view.valueCell.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					view.valueCell.setText(items.get(position).pledgedCount);
					if(measureTextWidth((int) ChartSizes.getRowHeight(), numFormat.format(items.get(position).pledgedDiff)) > rowWidths[2]) {
						view.changeCell.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.70));
					}
					else {
						view.changeCell.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					// The sign picks the color: positive, negative and zero each get their own.
					// The same rule applies to depositoryDiff and depositoryDiffRate.
					if(items.get(position).pledgedDiff > 0) {
						view.changeCell.setTextColor(0xffed1c24);
					}
					else if(items.get(position).pledgedDiff < 0) {
						view.changeCell.setTextColor(0xff00ff00);
					}
					else if(items.get(position).pledgedDiff == 0) {
						view.changeCell.setTextColor(0xff6495ed);
					}
					view.changeCell.setText(numFormat.format(items.get(position).pledgedDiff));
					view.rateCell.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					// rateCell is a PriceTextView, so its text and color are set together through
					// setLabelText.
					view.rateCell.setLabelText(items.get(position).pledgedDepositoryRatio, 0xffffffff);
					view.ratioCell.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					view.ratioCell.setTextColor(0xffffffff);
					view.ratioCell.setText(items.get(position).pledgedOutstandingRatio);
				}
				break;
				case 1:
				{
					int[] rowWidths = new int[] {
							(int)(viewWidth*secondRowWeights[0]),
							(int)(viewWidth*secondRowWeights[1]),
							(int)(viewWidth*secondRowWeights[2]),
							(int)(viewWidth*secondRowWeights[3]),
							(int)(viewWidth*secondRowWeights[4])
						};
					view.nameCell.setWidth(rowWidths[0]);
					view.valueCell.setWidth(rowWidths[1]);
					view.changeCell.setWidth(rowWidths[2]);
					view.rateCell.setWidth(rowWidths[3]);
					// The fifth cell gets width 0 from its 0f weight and is filled only in tab 2.
					view.ratioCell.setWidth(rowWidths[4]);
					if(measureTextWidth((int) ChartSizes.getRowHeight(), items.get(position).date) > rowWidths[0]) {
						view.nameCell.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.80));
					}
					else {
						view.nameCell.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					view.nameCell.setText(items.get(position).date);
					if(measureTextWidth((int) ChartSizes.getRowHeight(), items.get(position).outstandingCount) > rowWidths[1]) {
						view.valueCell.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.80));
					}
					else {
						view.valueCell.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					view.valueCell.setText(items.get(position).outstandingCount);
					view.changeCell.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					view.changeCell.setTextColor(0xffffffff);
					// depositoryRatio was already formatted in loadData. depositoryDiffRate is
					// still raw and is divided by 100 below, so -250 becomes "-2.50".
					view.changeCell.setText(items.get(position).depositoryRatio);
					view.rateCell.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					if(items.get(position).depositoryDiffRate > 0) {
						view.rateCell.setLabelText(percentFormat.format(items.get(position).depositoryDiffRate / 100f), 0xffed1c24);
					}
					else if(items.get(position).depositoryDiffRate < 0) {
						view.rateCell.setLabelText(percentFormat.format(items.get(position).depositoryDiffRate / 100f), 0xff00ff00);
					}
					else if(items.get(position).depositoryDiffRate == 0) {
						view.rateCell.setLabelText(percentFormat.format(items.get(position).depositoryDiffRate / 100f), 0xff6495ed);
					}
				}
				break;
				case 0:
				{
					int[] rowWidths = new int[] {
							(int)(viewWidth*firstRowWeights[0]),
							(int)(viewWidth*firstRowWeights[1]),
							(int)(viewWidth*firstRowWeights[2]),
							(int)(viewWidth*firstRowWeights[3]),
							(int)(viewWidth*firstRowWeights[4])
						};
					view.nameCell.setWidth(rowWidths[0]);
					view.valueCell.setWidth(rowWidths[1]);
					view.changeCell.setWidth(rowWidths[2]);
					view.rateCell.setWidth(rowWidths[3]);
					view.ratioCell.setWidth(rowWidths[4]);
					if(measureTextWidth((int) ChartSizes.getRowHeight(), items.get(position).date) > rowWidths[0]) {
						view.nameCell.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.80));
					}
					else {
						view.nameCell.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					view.nameCell.setText(items.get(position).date);
					if(measureTextWidth((int) ChartSizes.getRowHeight(), items.get(position).depositoryCount) > rowWidths[1]) {
						view.valueCell.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.80));
					}
					else {
						view.valueCell.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					view.valueCell.setText(items.get(position).depositoryCount);
					view.changeCell.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					if(items.get(position).depositoryDiff > 0) {
						view.changeCell.setTextColor(0xffed1c24);
					}
					else if(items.get(position).depositoryDiff < 0) {
						view.changeCell.setTextColor(0xff00ff00);
					}
					else if(items.get(position).depositoryDiff == 0) {
						view.changeCell.setTextColor(0xff6495ed);
					}
					view.changeCell.setText(numFormat.format(items.get(position).depositoryDiff));
					// A zero close price is passed to setValue as Integer.MIN_VALUE instead of 0.
					// Any other price is passed as is, with the same flag, 2 and color arguments.
					if(items.get(position).closePrice == 0) {
						view.rateCell.setValue((long) Integer.MIN_VALUE, true, 2, 0xffffff00);
					}
					else {
						view.rateCell.setValue(items.get(position).closePrice, true, 2, 0xffffff00);
					}
				}
				break;
				}
			}
			return view;
		}
		
	}
	
	/**
	 * One list row: five cells in a horizontal LinearLayout, 1.7 times the row text size high,
	 * plus a shadow at the 25% mark that lines up with the header's shadowView. getView sets the
	 * cell widths and texts later.
	 */
	class ItemRowView extends RelativeLayout {
		private LinearLayout rowLayout = null;
		
		public TextView nameCell = null;
		public TextView valueCell = null;
		public TextView changeCell = null;
		public PriceTextView rateCell = null;
		public TextView ratioCell = null;
		public View divider = null;
		
		private int dividerOffset;
		
		public ItemRowView(Context context) {
			super(context);
			
			// Assigns the enclosing view's resHelper field, not a local variable.
			resHelper = new ResourceHelper(context);
			dividerOffset = (int)(viewWidth*0.25);
		
			rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			// All five cells share one LayoutParams, centered vertically within the row height.
			LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(ChartSizes.getRowHeight() * 1.7));
			cellParams.gravity = Gravity.CENTER_VERTICAL;
			nameCell = new TextView(context);
			nameCell.setTextColor(0xffffffff);
			nameCell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			nameCell.setPadding(5, 0, 0, 0);
			nameCell.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			rowLayout.addView(nameCell, cellParams);
			
			valueCell = new TextView(context);
			valueCell.setTextColor(0xffffffff);
			valueCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			valueCell.setPadding(5, 0, 5, 0);
			valueCell.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			rowLayout.addView(valueCell, cellParams);
			
			changeCell = new TextView(context);
			changeCell.setTextColor(0xffffffff);
			changeCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			changeCell.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			changeCell.setPadding(5, 0, 5, 0);
			rowLayout.addView(changeCell, cellParams);
			
			rateCell = new PriceTextView(context);
			rateCell.setTextColor(0xffffffff);
			rateCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			rateCell.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			rateCell.setPadding(0, 0, 5, 0);
			rowLayout.addView(rateCell, cellParams);
			
			ratioCell = new PriceTextView(context);
			ratioCell.setTextColor(0xffffffff);
			ratioCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			ratioCell.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			ratioCell.setPadding(0, 0, 10, 0);
			rowLayout.addView(ratioCell, cellParams);
			
			RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(viewWidth, (int)(ChartSizes.getRowHeight() * 1.7));
			rLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(rowLayout, rLayoutParams);
			
			divider = new View(context);
			divider.setBackgroundResource(resHelper.getDrawableId("column_shadow"));
			// The divider is 10% of a quarter width, matching the header shadow.
			rLayoutParams = new RelativeLayout.LayoutParams((int)(dividerOffset*0.1), (int)(ChartSizes.getRowHeight() * 1.7));
			rLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			rLayoutParams.leftMargin = (int)(viewWidth*0.25);
			addView(divider, rLayoutParams);
		}

	}
	
	public void getRestore(){
		// Reads the saved date menu index, which is 0 when nothing has been stored. The file name
		// and key must match those in persistDateIndex.
		SharedPreferences prefs = context.getSharedPreferences("StkInfoETSCD", Context.MODE_PRIVATE);
		dateMenuIndex = prefs.getInt("mIntDateMeunIndex", 0);
	}
	
	public void persistDateIndex(){		
		SharedPreferences prefs = context.getSharedPreferences("StkInfoETSCD", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("mIntDateMeunIndex", dateMenuIndex);
		// commit writes synchronously and returns only after the write, unlike apply.
		editor.commit();
	}
	
	/**
	 * The only path in this class that stores the date choice. Picks made since the last call are
	 * not kept if it is never called.
	 */
	public void saveState() {
		persistDateIndex();
	}
	
}
