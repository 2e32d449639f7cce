/*
 * Builds a stock information panel with a top bar holding a category menu, a date-range menu and a
 * date label, then a three-segment tab indicator, a header row that changes with the selected tab,
 * and a scrolling list of records. loadData fills a request with the current stock and date range,
 * calls StkBasicApi.ReadCompanyDataEPld, and turns the returned array into StockInfoItem rows with
 * preformatted text and pre-shrunk font sizes. The inner adapter binds those rows column by column
 * for the selected tab. Horizontal swipes move selectedTab between 0 and 2, which updates the
 * indicator, the visible header row, the separator lines drawn in dispatchDraw and the list
 * columns. The date-range choice is read from SharedPreferences in the constructor and written by
 * persistState.
 */
package com.syronex.ui.stkbaseinfo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.Toast;

import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_EPLD;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialogSpinner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Children are stacked by top margins inside this RelativeLayout: spinner bar, indicator strip,
 * table header, then the list.
 */
public class StockBaseInfoPanel extends RelativeLayout {
	
	private Context context = null;
	private int width;
	private int height;
	
	private int dateMenuIndex = 1;		   ///0: 一年 1: 二年
	/**
	 * Sent as DateRang in loadData and derived from dateMenuIndex (0 gives 1, 1 gives 2); any
	 * other index leaves the previous value in place.
	 */
	private int dateRange = 1; 				///1: 一年 2: 二年
	
	private RelativeLayout spinnerLayout = null;
	private RelativeLayout tabIndicatorLayout = null;
	private View[] tabIndicators = null;
	/**
	 * Pixel height of the tab indicator strip, also added into the top margins of the table and
	 * list and into the y of the separator lines.
	 */
	private int indicatorHeight = 5;
	
	/**
	 * Current tab, 0 to 2. It picks the highlighted indicator, the visible header row, the
	 * separator lines and which item fields the adapter shows.
	 */
	private int selectedTab = 0;
	
	private RelativeLayout tableLayout = null;
	private LinearLayout headerLayout = null;
	private LinearLayout basicRowLayout = null;
	private LinearLayout rightsRowLayout = null;
	private LinearLayout equityRowLayout = null;
	
	private int spinnerWidth;
	private int spinnerHeight;
	private MenuDialogSpinner categorySpinner = null;
	private MenuDialogSpinner dateRangeSpinner = null;
	
	private TextView[] basicCells = null;
	private TextView[] rightsCells = null;
	private TextView[] equityCells = null;
	
	private TextView  dateLabel = null;
	private ListView listView = null;
	private StockInfoAdapter adapter = null;
	
	private String[] categoryNames = {"基本資料","公司資料","除權除息","股利資訊","董監持股","董監申讓","董監質設","集保庫存","買回庫藏股"};
	private String[] dateRangeNames = {"一年內","二年內"};
	private String[] basicHeaders = {"異動日期","持股股數\n(千股)","質設股數\n(千股)","解質股數\n(千股)"};
	private String[] rightsHeaders = {"異動日期","質設人","身份別",""};
	private String[] equityHeaders = {"異動日期","累積質設\n(千股)","質權人",""};
	
	private float[] basicWeights = {0.25f,0.25f,0.25f,0.25f};
	private float[] rightsWeights = {0.25f,0.375f,0.375f,0};
	private float[] equityWeights = {0.25f,0.25f,0.50f,0};
	
	private ResourceHelper resourceLookup = null;
	private View shadowView = null;
	
	/**
	 * Rows built by the latest loadData; the adapter keeps its own list, refreshed only through
	 * setItems.
	 */
	private List<StockInfoItem> items = new ArrayList<StockInfoItem>();
	
	
	/**
	 * Receives the category spinner's selection as a new Message whose what is the chosen index.
	 */
	private Handler selectionHandler;
	/**
	 * X of the last ACTION_DOWN, compared with the ACTION_UP x to detect a swipe.
	 */
	private float touchDownX;
	/**
	 * Set by clear; while it is true loadData returns at once.
	 */
	private boolean busy = false;
	
	
	public StockBaseInfoPanel(Context c,int w,int h) {
		super(c);
		
		context = c;
		width = w;
		height = h;
		
		// Must run before the switch so that dateRange matches the stored menu index rather than
		// the field initializer.
		getRestore();
		
		switch(dateMenuIndex){
			case 0:
				dateRange = 1;
				break;
			case 1:
				dateRange = 2;
				break;
		}
		
		// Builds the spinner bar, indicator strip, header and list in one pass, so the panel is
		// complete when the constructor returns.
		this.buildSpinnerBar();
	}
	
	private void buildSpinnerBar(){
		if(spinnerLayout == null){
			spinnerLayout = new RelativeLayout(context);
		}
		spinnerLayout.setBackgroundColor(0xFF333333);
		
		// For example, width 1000 gives spinners 300 px wide, and a header height of 40 gives a
		// bar 56 px tall.
		spinnerWidth = (int)(width * 0.3);
		spinnerHeight = (int)(ChartSizes.getHeaderHeight() * 1.4);
		
		if(categorySpinner == null){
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
		// Preselects index 6 of categoryNames.
		categorySpinner.setMenuSelected(6);
		
	 	// Only what is forwarded, so selectionHandler sees the chosen category index; nothing is
	 	// sent while no handler has been set through setHandlerSelection.
	 	categorySpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
			public boolean  handleMessage(Message msg) {
				if(selectionHandler != null){
					Message message = Message.obtain();
					message.what = msg.what;
					selectionHandler.sendMessage(message);
				}
				return false;
			}
		}));
	 	
	 	LayoutParams spinnerParams = new LayoutParams(spinnerWidth,spinnerHeight);
	 	spinnerLayout.addView(categorySpinner,spinnerParams);
	 	
	 	// Unlike categorySpinner, this spinner is configured only when first created.
	 	if(dateRangeSpinner == null){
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
	 		
	 		// A new range reloads right away with bSupply true, which also resets
	 		// StockBaseInfoView.errorCount before the read.
	 		dateRangeSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
				public boolean  handleMessage(Message msg) {
					dateMenuIndex = msg.what;
			 		switch(dateMenuIndex){
						case 0:
							dateRange = 1;
							break;
						case 1:
							dateRange = 2;
							break;
					}
					loadData(true);
					return false;
				}
			}));
	 	}
	 	
	 	LayoutParams rangeParams = new LayoutParams(spinnerWidth,spinnerHeight);
	 	// Places the range spinner just right of the category spinner, leaving a 10 px gap.
	 	rangeParams.leftMargin = spinnerWidth + 10;
	 	spinnerLayout.addView(this.dateRangeSpinner,rangeParams);
	 	
	 	dateLabel = new TextView(context);
	 	dateLabel.setTextColor(Color.YELLOW);
	 	dateLabel.setGravity(Gravity.RIGHT);
	 	dateLabel.setTextSize(ChartSizes.getVariant(), ChartSizes.getHeaderHeight());
	 	dateLabel.setText("--/--");
	 	
	 	LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	 	labelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	 	spinnerLayout.addView(dateLabel,labelParams);
	 	
	 	// The bar spans the full width at the top of the panel, spinnerHeight tall.
	 	LayoutParams layoutParams = new LayoutParams(width,spinnerHeight);
	 	addView(spinnerLayout,layoutParams);
	 	

	 	if(tabIndicatorLayout == null){
	 		tabIndicatorLayout = new RelativeLayout(context);
	 	}
	 	
	 	// Three segments each width/3 wide at left margins 0, width/3 and 2*width/3; for width 900
	 	// that is 300 px each at 0, 300 and 600.
	 	if(tabIndicators == null){
	 		tabIndicators = new View[3];
	 	}
	 	if(tabIndicators[0] == null){
	 		tabIndicators[0] = new View(context);
	 	}
	 	if(selectedTab == 0){
	 		tabIndicators[0].setBackgroundColor(0xFF32B1FF);
	 	}else{
	 		tabIndicators[0].setBackgroundColor(0);
	 	}
	 	LayoutParams tab0Params = new LayoutParams(width / 3,indicatorHeight);
	 	tabIndicatorLayout.addView(tabIndicators[0],tab0Params);
	 	
	 	if(tabIndicators[1] == null){
	 		tabIndicators[1] = new View(context);
	 	}
	 	if(selectedTab == 1){
	 		tabIndicators[1].setBackgroundColor(0xFF32B1FF);
	 	}else{
	 		tabIndicators[1].setBackgroundColor(0);
	 	}
	 	LayoutParams tab1Params = new LayoutParams(width / 3,indicatorHeight);
	 	tab1Params.leftMargin = width / 3;
	 	tabIndicatorLayout.addView(tabIndicators[1],tab1Params);
	 	
	 	if(tabIndicators[2] == null){
	 		tabIndicators[2] = new View(context);
	 	}
	 	if(selectedTab == 2){
	 		tabIndicators[2].setBackgroundColor(0xFF32B1FF);
	 	}else{
	 		tabIndicators[2].setBackgroundColor(0);
	 	}
	 	LayoutParams tab2Params = new LayoutParams(width / 3,indicatorHeight);
	 	tab2Params.leftMargin = (width / 3) * 2;
	 	tabIndicatorLayout.addView(tabIndicators[2],tab2Params);
	 	
	 	// The strip sits directly under the spinner bar.
	 	LayoutParams indicatorParams = new LayoutParams(width,indicatorHeight);
	 	indicatorParams.topMargin = spinnerHeight;
	 	addView(tabIndicatorLayout,indicatorParams);
	 	
	 	// buildTable relies on spinnerHeight and indicatorHeight being set above.
	 	buildTable();
	}
	
	/**
	 * Builds three header rows of four cells inside headerLayout, of which updateTabHighlight
	 * leaves one visible, plus a column shadow and the ListView. Every vertical position is a top
	 * margin summing spinnerHeight, indicatorHeight and a header height of rowHeight*1.4*2.
	 */
	private void buildTable(){
		if(tableLayout == null){
			tableLayout = new RelativeLayout(context);
			// All three stops are the same colour, so the gradient is a solid translucent fill,
			// the same as odd list rows.
			GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xBB323232,0xBB323232,0xBB323232});
			tableLayout.setBackgroundDrawable(gradientDrawable);
		}
		
		if(headerLayout == null){
			headerLayout = new LinearLayout(context);
			headerLayout.setOrientation(LinearLayout.HORIZONTAL);
			headerLayout.setLayoutParams(new LinearLayout.LayoutParams(width, (int)(ChartSizes.getRowHeight() * 1.4 * 2)));
		}
		
		if(this.basicRowLayout == null){
			basicRowLayout = new LinearLayout(context);
			basicRowLayout.setOrientation(LinearLayout.HORIZONTAL);
			basicRowLayout.setLayoutParams(new LinearLayout.LayoutParams(width, (int)(ChartSizes.getRowHeight() * 1.4 * 2)));
		}
		
		if(this.basicCells == null){
			basicCells = new TextView[4];
		}
		
		LinearLayout.LayoutParams basicLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(ChartSizes.getRowHeight() * 1.4 * 2));
		
		// Cell widths are width times the weights; for width 1000 the basic row gets 250 px per
		// cell.
		int[] intWidths = new int[4];
		intWidths[0] = (int)(width * basicWeights[0]);
		intWidths[1] = (int)(width * basicWeights[1]);
		intWidths[2] = (int)(width * basicWeights[2]);
		intWidths[3] = (int)(width * basicWeights[3]);
		
		// Cells are created and added only when null. Each is added with WRAP_CONTENT width, so
		// its setWidth value fixes the column width.
		for(int i = 0; i < 4; i++){
			if(basicCells[i] == null){
				basicCells[i] = new TextView(context);
				basicCells[i].setGravity(Gravity.CENTER_HORIZONTAL);
				basicCells[i].setHeight((int)(ChartSizes.getRowHeight() * 1.4 * 2));
				basicCells[i].setWidth(intWidths[i]);
				basicCells[i].setTextColor(Color.WHITE);
				basicCells[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			 	basicCells[i].setText(basicHeaders[i]);
			 	basicRowLayout.addView(basicCells[i],basicLayoutParams);
			}
		}
		// All three rows go into the horizontal headerLayout. Because the hidden ones are GONE,
		// the visible row starts at x 0, and dispatchDraw relies on that for its line positions.
		headerLayout.addView(basicRowLayout);
		
		if(this.rightsRowLayout == null){
			rightsRowLayout = new LinearLayout(context);
			rightsRowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rightsRowLayout.setLayoutParams(new LinearLayout.LayoutParams(width, (int)(ChartSizes.getRowHeight() * 1.4 * 2)));
		}
		if(this.rightsCells == null){
			rightsCells = new TextView[4];
		}
		
		LinearLayout.LayoutParams rightsLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(ChartSizes.getRowHeight() * 1.4 * 2));
		
		// For width 1000 this gives 250, 375, 375 and 0 px, so the fourth cell, with an empty
		// header, takes no space.
		intWidths[0] = (int)(width * rightsWeights[0]);
		intWidths[1] = (int)(width * rightsWeights[1]);
		intWidths[2] = (int)(width * rightsWeights[2]);
		intWidths[3] = (int)(width * rightsWeights[3]);
		
		for(int i = 0; i < 4; i++){
			if(rightsCells[i] == null){
				rightsCells[i] = new TextView(context);
				rightsCells[i].setGravity(Gravity.CENTER);
				rightsCells[i].setHeight((int)(ChartSizes.getRowHeight() * 1.4 * 2));
				rightsCells[i].setWidth(intWidths[i]);
				rightsCells[i].setTextColor(Color.WHITE);
				rightsCells[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			 	rightsCells[i].setText(rightsHeaders[i]);
			 	rightsRowLayout.addView(rightsCells[i],rightsLayoutParams);
			}
		}
		headerLayout.addView(rightsRowLayout);
		
		if(this.equityRowLayout == null){
			equityRowLayout = new LinearLayout(context);
			equityRowLayout.setOrientation(LinearLayout.HORIZONTAL);
			equityRowLayout.setLayoutParams(new LinearLayout.LayoutParams(width, (int)(ChartSizes.getRowHeight() * 1.4 * 2)));
		}
		if(this.equityCells == null){
			equityCells = new TextView[4];
		}
		
		LinearLayout.LayoutParams equityLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(ChartSizes.getRowHeight() * 1.4 * 2));
		
		// For width 1000 this gives 250, 250, 500 and 0 px.
		intWidths[0] = (int)(width * equityWeights[0]);
		intWidths[1] = (int)(width * equityWeights[1]);
		intWidths[2] = (int)(width * equityWeights[2]);
		intWidths[3] = (int)(width * equityWeights[3]);
		
		for(int i = 0; i < 4; i++){
			if(equityCells[i] == null){
				equityCells[i] = new TextView(context);
				equityCells[i].setGravity(Gravity.CENTER_HORIZONTAL);
				equityCells[i].setHeight((int)(ChartSizes.getRowHeight() * 1.4 * 2));
				equityCells[i].setWidth(intWidths[i]);
				equityCells[i].setTextColor(Color.WHITE);
				equityCells[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			 	equityCells[i].setText(equityHeaders[i]);
			 	equityRowLayout.addView(equityCells[i],equityLayoutParams);
			}
		}
		headerLayout.addView(equityRowLayout);
		
		tableLayout.addView(headerLayout);

		// The shadow sits at width*0.25, the right edge of the first column in every tab, and is
		// 2.5% of the width wide; width 1000 puts 25 px at x 250.
		resourceLookup = new ResourceHelper(context);		
		shadowView = new View(context);
		shadowView.setBackgroundResource(resourceLookup.getDrawableId("column_shadow"));
		
		RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams((int)(width * 0.25 * 0.1), (int)(ChartSizes.getRowHeight() * 1.4 * 2));
		shadowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		shadowParams.leftMargin = (int)(width * 0.25);
		tableLayout.addView(shadowView,shadowParams);
		
		LayoutParams tableParams = new LayoutParams(width,(int)(ChartSizes.getRowHeight() * 1.4) * 2);
		tableParams.topMargin = spinnerHeight + indicatorHeight;
		addView(tableLayout,tableParams);

		// Hides the two header rows that do not match selectedTab before the first layout.
		updateTabHighlight();
				
		if(adapter == null){
			adapter = new StockInfoAdapter(context);
		}
		if(listView == null){
			listView = new ListView(context);
			listView.setAdapter(adapter);
			listView.setVerticalScrollBarEnabled(true);
			listView.setScrollbarFadingEnabled(false);
			listView.setDividerHeight(-1);
		}
		// The list takes the remaining height; with height 1000, spinnerHeight 56, indicator 5 and
		// rowHeight 20 the header is 56, so the list starts at 117 and is 883 tall.
		LayoutParams listParams = new LayoutParams(width,(int)((height - spinnerHeight - indicatorHeight) - ChartSizes.getRowHeight() * 1.4 * 2));
		listParams.topMargin = (int)(spinnerHeight + indicatorHeight + ChartSizes.getRowHeight() * 1.4 * 2);
		addView(listView,listParams);
	}
	
	/**
	 * Returns without effect if called before the indicators and header rows exist.
	 */
	private void updateTabHighlight(){
		if(tabIndicators[0] == null || tabIndicators[1] == null || tabIndicators[2] == null)
			return;
		if(basicRowLayout == null || rightsRowLayout == null || equityRowLayout == null)
			return;
		
		switch(selectedTab){
			case 0:
				tabIndicators[0].setBackgroundColor(0xFF32B1FF);
				tabIndicators[1].setBackgroundColor(0);
				tabIndicators[2].setBackgroundColor(0);
				basicRowLayout.setVisibility(View.VISIBLE);
				rightsRowLayout.setVisibility(View.GONE);
				equityRowLayout.setVisibility(View.GONE);
				break;
			case 1:
				tabIndicators[0].setBackgroundColor(0);
				tabIndicators[1].setBackgroundColor(0xFF32B1FF);
				tabIndicators[2].setBackgroundColor(0);
				basicRowLayout.setVisibility(View.GONE);
				rightsRowLayout.setVisibility(View.VISIBLE);
				equityRowLayout.setVisibility(View.GONE);
				break;
			case 2:
				tabIndicators[0].setBackgroundColor(0);
				tabIndicators[1].setBackgroundColor(0);
				tabIndicators[2].setBackgroundColor(0xFF32B1FF);
				basicRowLayout.setVisibility(View.GONE);
				rightsRowLayout.setVisibility(View.GONE);
				equityRowLayout.setVisibility(View.VISIBLE);
				break;
		}
		// Redraws so that dispatchDraw places the separator lines for the new tab.
		invalidate();
	}
	
	/**
	 * Empties the list and resets the date label; setting busy makes later loadData calls return
	 * at once.
	 */
	public void clear(){
		busy = true;
		if(dateLabel != null){
			dateLabel.setText("--/--");
		}
		
		items.clear();
		if(this.adapter != null){
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Reads synchronously and rebuilds the rows from the result, so it must run on the UI thread
	 * because it updates views and the adapter. bSupply is passed through to the request and also
	 * resets errorCount.
	 */
	public void loadData(boolean bSupply){
		if(busy)
			return;
		
		// StockID comes from the static StockBaseInfoView.stockNameInfo, so that must be set
		// before loading; the call fills nRetV, DataCount, Date and array in the same object.
		FS_READ_COMPANY_DATA_EPLD epld = new FS_READ_COMPANY_DATA_EPLD();
		epld.bSupply = bSupply;
		epld.StockID = StockBaseInfoView.stockNameInfo.StockSeq;
		epld.DateRang = this.dateRange;
		
		StkBasicApi.ReadCompanyDataEPld(epld);
		
		// Cleared before the result is checked, so a failed read also leaves the list empty.
		items.clear();
		if(bSupply){
			StockBaseInfoView.errorCount = 0;	
		}
		
		// nRetV 0 is treated as success; any other value only resets the date label.
		if(epld.nRetV == 0){
			// An empty result still counts as success, with a short toast; any exception from the
			// toast is swallowed so the load carries on.
			if(epld.DataCount == 0){
				try {
					GradientToast.makeMessage(context,"無此資訊", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
			// Set on every successful read, including one with zero rows.
			StockBaseInfoView.errorCount = 1;
			if(dateLabel != null){
				String strDate = new String("");
				// Shows the last four digits of Date as two-digit MM/DD; a Date ending in 0405
				// shows 04/05.
				if((epld.Date % 10000) / 100  >= 10){
					strDate += String.valueOf((epld.Date % 10000) / 100) + "/";
				}else{
					strDate += "0" + String.valueOf((epld.Date % 10000) / 100) + "/";
				}
				if(epld.Date % 100  >= 10){
					strDate += String.valueOf(epld.Date % 100);
				}else{
					strDate += "0" + String.valueOf(epld.Date % 100);
				}
				
				dateLabel.setText(strDate);
			}
			DecimalFormat df = new DecimalFormat(",###");
			// Walks the array from the end, so the list shows records in reverse of the returned
			// order.
			for(int i = epld.DataCount-1; i >= 0; i--){
				StockInfoItem item = new StockInfoItem();
				item.stockName = epld.array[i].Name;
				
				// shrink the font until the text fits its column or reaches 60% of the row size
				item.nameTextSize = (int)ChartSizes.getRowHeight();
				if((int)measureTextWidth(item.nameTextSize,epld.array[i].Name) > this.width * 0.375){
					int intTry = item.nameTextSize;
					// Each pass cuts the size to 90% and truncates, and the loop stops once the
					// text fits or the size drops below 60% of the row height. With row height 20
					// the sizes tried are 18, 16, 14, 12 and 10, so the smallest possible result
					// is 10.
					do{
						intTry = (int)(0.9 * intTry);
					}while((this.width * 0.375 <= (int)measureTextWidth(intTry,epld.array[i].Name)) && (intTry >= ChartSizes.getRowHeight() * 0.6));
					item.nameTextSize = intTry;
				}
												
				item.dutyName = epld.array[i].DutyTse;
				
				item.dutyTextSize = (int)ChartSizes.getRowHeight();
				// Uses the same 0.375 threshold as the name, matching the second and third column
				// weights of the rights tab.
				if((int)measureTextWidth(item.dutyTextSize,epld.array[i].DutyTse) > this.width * 0.375){
					int intTry = item.dutyTextSize;
					do{
						intTry = (int)(0.9 * intTry);
					}while((this.width * 0.375 <= (int)measureTextWidth(intTry,epld.array[i].DutyTse)) && (intTry >= ChartSizes.getRowHeight() * 0.6));
					item.dutyTextSize = intTry;
				}
												
				String strDate = new String("");
				// Row dates are the leading digits minus 1911, then /MM/DD with month and day
				// padded to two digits; Date/10000 of 2000 gives 89.
				strDate += String.valueOf((epld.array[i].Date / 10000)-1911) + "/";
				if((epld.array[i].Date % 10000) / 100  >= 10){
					strDate += String.valueOf((epld.array[i].Date % 10000) / 100) + "/";
				}else{
					strDate += "0" + String.valueOf((epld.array[i].Date % 10000) / 100) + "/";
				}
				if(epld.array[i].Date % 100  >= 10){
					strDate += String.valueOf(epld.array[i].Date % 100);
				}else{
					strDate += "0" + String.valueOf(epld.array[i].Date % 100);
				}
				item.date = strDate;
				
				item.bankName = epld.array[i].Banknm;
				
				item.bankTextSize = (int)ChartSizes.getRowHeight();
				// The 0.5 threshold matches the third column weight of the equity tab, where
				// bankName is shown.
				if((int)measureTextWidth(item.bankTextSize,epld.array[i].Banknm) > this.width * 0.5){
					int intTry = item.bankTextSize;
					do{
						intTry = (int)(0.9 * intTry);
					}while((this.width * 0.5 <= (int)measureTextWidth(intTry,epld.array[i].Banknm)) && (intTry >= ChartSizes.getRowHeight() * 0.6));
					item.bankTextSize = intTry;
				}
								
				// The ",###" pattern groups thousands with commas, so 1234567 becomes "1,234,567".
				item.maxQty = df.format(epld.array[i].Mxdqty);
				item.addQty = df.format(epld.array[i].MtgAdd);
				item.minQty = df.format(epld.array[i].MtgMin);
				item.nowQty = df.format(epld.array[i].MtgNow);
				items.add(item);
			}
		}else{
			if(dateLabel != null){
				dateLabel.setText("--/--");
			}
		}
		if(this.adapter != null){
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Measures with a fresh TextPaint at the given size and adds 10 px for the 5 px padding on
	 * each side that the row cells use.
	 */
	private float measureTextWidth(int size, String text) {
		float fWidth = 0;
		TextPaint fontPaint = new TextPaint();
		fontPaint.setTextSize(size);
		fWidth = fontPaint.measureText(text);
		fWidth += 5 * 2;
		
		return fWidth;
	}
	
	// a horizontal swipe of more than a quarter of the width switches tabs
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		int action = ev.getAction();
		switch(action){
			case MotionEvent.ACTION_DOWN:
				try{
					touchDownX = ev.getX();
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
				break;
			case MotionEvent.ACTION_UP:
				try{
					float upX = ev.getX();
					
					// The threshold uses integer width/4; with width 800 a finger moving right by
					// more than 200 px selects the previous tab, and tab 0 stays at 0.
					if((touchDownX - upX) < -(width / 4)){
						switch(selectedTab){
							case 0:
								selectedTab = 0;
								break;
							case 1:
								selectedTab = 0;
								break;
							case 2:
								selectedTab = 1;
								break;
						}
						this.updateTabHighlight();
						// Refreshes the list so visible rows are rebound with the new tab's
						// columns.
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}
					}else if((touchDownX - upX) > (width / 4)){
						// A move left by more than width/4 selects the next tab, and tab 2 stays
						// at 2.
						switch(selectedTab){
							case 0:
								selectedTab = 1;
								break;
							case 1:
								selectedTab = 2;
								break;
							case 2:
								selectedTab = 2;
								break;
						}
						this.updateTabHighlight();
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}
					}
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
				break;
		}
		// Children always get the event, and returning true on ACTION_DOWN keeps the parent
		// delivering the rest of the gesture even when no child consumes it.
		super.dispatchTouchEvent(ev);
		return true;
	}
		
	/**
	 * Created lazily on the first dispatchDraw and reused afterwards.
	 */
	Paint linePaint = null;
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Lines are drawn after the children so that they appear over the header cells.
		super.dispatchDraw(canvas);
		if(linePaint == null){
			linePaint = new Paint();
		}
		linePaint.setColor(0xffffffff);
		linePaint.setStyle(Paint.Style.STROKE);
		switch(selectedTab){
			case 0:
				// The y start is headerHeight*1.4 plus indicatorHeight, the top of the table, and
				// each line is as tall as the cell. Lines mark the right edges of columns 1 and 2,
				// while the edge after column 0 is covered by the shadow view.
				canvas.drawLine(basicCells[1].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight), 
						basicCells[1].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight + basicCells[1].getHeight()), linePaint);
				canvas.drawLine(basicCells[2].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight), 
						basicCells[2].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight + basicCells[2].getHeight()), linePaint);
				break;
			case 1:
				// The rights and equity tabs need only one line, after column 1, because the
				// fourth column has zero width.
				canvas.drawLine(rightsCells[1].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight), 
						rightsCells[1].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight + rightsCells[1].getHeight()), linePaint);
				break;
			case 2:
				canvas.drawLine(equityCells[1].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight), 
						equityCells[1].getRight(), (float)(ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight + equityCells[1].getHeight()), linePaint);
				break;
		}
	}
	
	/**
	 * The handler set here receives category selections from the spinner callback.
	 */
	public void setHandlerSelection(Handler h){
		selectionHandler = h;
	}
	
	public int getDateMeunIndex(){
		return this.dateMenuIndex;
	}
	
	public int getDataListSize(){
		return this.items.size();
	}
	
	/**
	 * Reads the stored date menu index, using 0 when nothing has been saved.
	 */
	public void getRestore(){
		SharedPreferences pref = context.getSharedPreferences("StkInfoEPLD",Activity.MODE_PRIVATE);
		this.dateMenuIndex = pref.getInt("mIntDateMeunIndex", 0);
	}
	
	public void saveRestore(){
		SharedPreferences pref = context.getSharedPreferences("StkInfoEPLD",Activity.MODE_PRIVATE);
		// commit writes synchronously before returning.
		pref.edit().putInt("mIntDateMeunIndex", this.dateMenuIndex).commit();
	}
	
	public void persistState(){
		saveRestore();
	}

	
	/**
	 * Binds StockInfoItem rows to StockInfoRowView instances, reading selectedTab and the weight
	 * arrays of the enclosing panel for each bind.
	 */
	class StockInfoAdapter extends BaseAdapter{
		private Context context = null;
		private List<StockInfoItem> items = new ArrayList<StockInfoItem>();
		
		public StockInfoAdapter(Context context) {
	        this.context = context;
	    }
		
		/**
		 * Copies the references into the adapter's own list, so clearing the panel's list leaves
		 * the displayed rows alone until setItems runs again.
		 */
		public void setItems(List<StockInfoItem> _items){
			items.clear();
			for(int i = 0 ; i < _items.size(); i++){
				items.add(_items.get(i));
			}
		}

		public int getCount() {
		    return items.size();
		}
		
		public Object getItem(int position) {
			// Returns the position itself, not the StockInfoItem.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			StockInfoRowView rowView = null;
	        if(convertView == null){
	        	rowView = new StockInfoRowView(context);
	        }else{
	        	// Only StockInfoRowView rows are produced here, so a recycled view can be cast
	        	// directly.
	        	rowView = (StockInfoRowView)convertView;
	        }
	        // Alternates stripes: odd rows get the same translucent fill as the header, even rows
	        // a darker one.
	        if(position % 2 == 1){
	        	GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xBB323232,0xBB323232,0xBB323232});
				rowView.setBackgroundDrawable(gradientDrawable);
	        }else{
	        	rowView.setBackgroundColor(0xBB1E1E1E);
	        }
	        // Widths and gravity are set on every bind because a recycled row may last have shown
	        // another tab.
	        if(position < items.size()){
	        	switch(selectedTab){
	        		case 0:
	        			int[] sizes1 = new int[]{(int)(width * basicWeights[0]),(int)(width * basicWeights[1]),(int)(width * basicWeights[2]),(int)(width * basicWeights[3])};
	        			rowView.firstText.setWidth(sizes1[0]);
	        			rowView.secondText.setWidth(sizes1[1]);
	        			rowView.secondText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	        			rowView.thirdText.setWidth(sizes1[2]);
	        			rowView.thirdText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	        			rowView.fourthText.setWidth(sizes1[3]);
	        			
	        			// A date wider than its column drops to 80% of the row height; otherwise
	        			// the row height is restored, since a reused row may still carry the
	        			// smaller size.
	        			if(measureTextWidth((int)ChartSizes.getRowHeight(), items.get(position).date) > sizes1[0]){
		        			rowView.firstText.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
		        		}else{
		        			rowView.firstText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
		        		}
		        		rowView.firstText.setText(items.get(position).date);
		        		
		        		if(measureTextWidth((int)ChartSizes.getRowHeight(), items.get(position).maxQty) > sizes1[1]){
		        			rowView.secondText.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
		        		}else{
		        			rowView.secondText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
		        		}
		        		rowView.secondText.setText(items.get(position).maxQty);
		        		
		        		if(measureTextWidth((int)ChartSizes.getRowHeight(), items.get(position).addQty) > sizes1[2]){
		        			rowView.thirdText.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
		        		}else{
		        			rowView.thirdText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
		        		}
		        		rowView.thirdText.setText(items.get(position).addQty);
		        		
		        		// In this tab the fourth column shows minQty; nowQty is shown only in tab
		        		// 2.
		        		if(measureTextWidth((int)ChartSizes.getRowHeight(), items.get(position).minQty) > sizes1[3]){
		        			rowView.fourthText.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
		        		}else{
		        			rowView.fourthText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
		        		}
		        		rowView.fourthText.setText(items.get(position).minQty);
		        		break;
		        	case 1:
		        		// The fourth weight is 0, so fourthText gets zero width and its old text
		        		// stays hidden.
		        		int[] sizes2 = new int[]{(int)(width * rightsWeights[0]),(int)(width * rightsWeights[1]),(int)(width * rightsWeights[2]),(int)(width * rightsWeights[3])};
						rowView.firstText.setWidth(sizes2[0]);
	        			rowView.secondText.setWidth(sizes2[1]);
	        			rowView.secondText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	        			rowView.thirdText.setWidth(sizes2[2]);
	        			rowView.thirdText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	        			rowView.fourthText.setWidth(sizes2[3]);
	        			
	        			if(measureTextWidth((int)ChartSizes.getRowHeight(), items.get(position).date) > sizes2[0]){
		        			rowView.firstText.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
		        		}else{
		        			rowView.firstText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
		        		}
		        		rowView.firstText.setText(items.get(position).date);
		        		
		        		// Uses the sizes computed once in loadData instead of measuring again on
		        		// every bind.
		        		rowView.secondText.setTextSize(ChartSizes.getVariant(), items.get(position).nameTextSize);
		        		rowView.secondText.setText(items.get(position).stockName);
		        		
		        		rowView.thirdText.setTextSize(ChartSizes.getVariant(), items.get(position).dutyTextSize);
		        		rowView.thirdText.setText(items.get(position).dutyName);
		        		break;
		        	case 2:
		        		int[] sizes3 = new int[]{(int)(width * equityWeights[0]),(int)(width * equityWeights[1]),(int)(width * equityWeights[2]),(int)(width * equityWeights[3])};
						rowView.firstText.setWidth(sizes3[0]);
	        			rowView.secondText.setWidth(sizes3[1]);
	        			rowView.secondText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	        			rowView.thirdText.setWidth(sizes3[2]);
	        			rowView.thirdText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	        			rowView.fourthText.setWidth(sizes3[3]);
	        			
	        			if(measureTextWidth((int)ChartSizes.getRowHeight(), items.get(position).date) > sizes3[0]){
		        			rowView.firstText.setTextSize(ChartSizes.getVariant(), (float)(ChartSizes.getRowHeight() * 0.8));
		        		}else{
		        			rowView.firstText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
		        		}
		        		rowView.firstText.setText(items.get(position).date);
		        		
		        		
		        		// nowQty is always drawn at full row height, with no shrink check.
		        		rowView.secondText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
		        		rowView.secondText.setText(items.get(position).nowQty);
		        		
		        		rowView.thirdText.setTextSize(ChartSizes.getVariant(), items.get(position).bankTextSize);
		        		rowView.thirdText.setText(items.get(position).bankName);
		        		break;
	        	}
	        }
			return rowView;
		}
	}
	
	/**
	 * One list row: four text cells in a horizontal layout plus a column shadow at the first
	 * quarter, all rowHeight*1.7 tall.
	 */
	class StockInfoRowView  extends RelativeLayout {
		private LinearLayout cellLayout = null;
		public TextView firstText = null;
		public TextView secondText = null;
		public TextView thirdText = null;
		public TextView fourthText = null;
		public View dividerView = null;
		
		private int columnWidth;
		
		public StockInfoRowView(Context context) {
			super(context);
			// Assigns the enclosing panel's resourceLookup field.
			resourceLookup = new ResourceHelper(context);
			
			columnWidth = (int)(width * 0.25);
			
			cellLayout = new LinearLayout(context);
			cellLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams cellLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(ChartSizes.getRowHeight() * 1.7));
			cellLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			
			firstText = new TextView(context);
			firstText.setTextColor(Color.WHITE);
			firstText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// The 5 px paddings here are what measureTextWidth allows for with its extra 10 px.
			firstText.setPadding(5, 0, 0, 0);
			firstText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			cellLayout.addView(firstText,cellLayoutParams);
			
			secondText = new TextView(context);
			secondText.setTextColor(Color.WHITE);
			// Single line with an end ellipsis, so text that is still too wide after shrinking is
			// cut off rather than wrapping.
			secondText.setSingleLine(true);
			secondText.setEllipsize(TextUtils.TruncateAt.END);
			secondText.setPadding(5, 0, 5, 0);
			secondText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			cellLayout.addView(secondText,cellLayoutParams);
			
			thirdText = new TextView(context);
			thirdText.setTextColor(Color.WHITE);
			thirdText.setSingleLine(true);
			thirdText.setEllipsize(TextUtils.TruncateAt.END);
			thirdText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			thirdText.setPadding(5, 0, 5, 0);
			
			cellLayout.addView(thirdText,cellLayoutParams);
			
			fourthText = new TextView(context);
			fourthText.setTextColor(Color.WHITE);
			fourthText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			fourthText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			fourthText.setPadding(0, 0, 5, 0);
			
			cellLayout.addView(fourthText,cellLayoutParams);
			
			LayoutParams layoutParams = new LayoutParams(width, (int)(ChartSizes.getRowHeight() * 1.7));
			layoutParams.addRule(CENTER_VERTICAL);
			addView(cellLayout,layoutParams);

			dividerView = new View(context);
			dividerView.setBackgroundResource(resourceLookup.getDrawableId("column_shadow"));
			// The divider is 10% of a quarter column wide at x width*0.25, lined up with the
			// header shadow.
			LayoutParams stkIndexParams = new LayoutParams((int) (this.columnWidth * 0.1), (int)(ChartSizes.getRowHeight() * 1.7));
			stkIndexParams.addRule(CENTER_VERTICAL);
			stkIndexParams.leftMargin = (int) (width * 0.25);
			addView(dividerView,stkIndexParams);
		}
	}
	
	/**
	 * Holds one row's display strings and the font sizes loadData computed for the name, duty and
	 * bank texts.
	 */
	class StockInfoItem{
		public String stockName;
		public int nameTextSize;
		public String date;
		public String dutyName;
		public int dutyTextSize;
		public String bankName;
		public int bankTextSize;
		public String maxQty;
		public String addQty;
		public String minQty;
		public String nowQty;
	}
	
}
