/*
 * Shows a scrollable list of invested companies, with three column sets the user switches by
 * swiping sideways. The constructor lays out a top bar with a menu spinner and a date label, a
 * three-part indicator strip, a header with one title row per column set, and a ListView under
 * them. loadLongTermInvest reads the data through StkBasicApi, formats it into InvestRow objects
 * and hands them to InvestAdapter. The field selectedTab (0 to 2) is shared by the swipe handler,
 * updateColumnVisibility, getView and dispatchDraw, so all four show the same column set. Menu
 * picks in the spinner are passed on as message codes to the handler set by setHandlerSelection.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_READ_LONG_TERM_INVEST;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LongTermInvestView extends RelativeLayout {
	private Context context = null;
	private RelativeLayout topPanel = null;
	private RelativeLayout indicatorBar = null;
	/**
	 * One coloured strip per column set, indexed like selectedTab; only the strip at selectedTab
	 * gets the blue colour, and the others are transparent.
	 */
	private View[] indicators = null;
	private int indicatorHeight = 5;
	/**
	 * Index of the visible column set; the swipe code only ever moves it among 0, 1 and 2, and it
	 * starts at 0.
	 */
	private int selectedTab = 0;
	private RelativeLayout headerLayout = null;
	private LinearLayout headerRow = null;
	private LinearLayout column1Row = null;
	private LinearLayout column2Row = null;
	private LinearLayout column3Row = null;
	private MenuDialogSpinner tabSpinner = null;
	private TextView[] column1Cells = null;
	private TextView[] column2Cells = null;
	private TextView[] column3Cells = null;
	private TextView dateLabel = null;
	private ListView listView = null;
	private InvestAdapter adapter = null;
	private Handler selectionHandler;
	/**
	 * Menu labels for the spinner; buildLayout preselects index 3 of this array.
	 */
	private String tabTitles[] = {"營收動態", "財務報表", "五力分析", "長期投資", "大陸投資", "轉投資資訊"};
	/**
	 * Header titles for column set 0; columns 2 and 3 contain a line break, which is why header
	 * rows are two text lines tall.
	 */
	private String column1Titles[] = {"轉投資公司", "帳面價值\n(千元)", "投資損益\n(千元)"};
	private String column2Titles[] = {"轉投資公司", "投資金額\n(千元)", "會計方式"};
	private String column3Titles[] = {"轉投資公司", "持股數\n(千股)", "持股率\n(%)"};
	/**
	 * Fractions of the view width for the name column and the two value columns; they add up to 1,
	 * so width 800 gives 400, 200 and 200 pixels.
	 */
	private float column1WidthRatios[] = {0.5f, 0.25f, 0.25f};
	private float column2WidthRatios[] = {0.5f, 0.25f, 0.25f};
	private float column3WidthRatios[] = {0.5f, 0.25f, 0.25f};
	private int spinnerWidth;
	private int spinnerHeight;
	private ResourceHelper resources = null;
	private View shadowView = null;
	private int width, height;
	/**
	 * X position of the last ACTION_DOWN, compared against the ACTION_UP position to detect a
	 * swipe.
	 */
	private float touchDownX;
	/**
	 * Rows from the last loadLongTermInvest call; the adapter keeps its own list filled from this
	 * one.
	 */
	private List<InvestRow> rows = new ArrayList<InvestRow>();
	
	/**
	 * width and height are pixel sizes given by the caller, and every child size is computed from
	 * them rather than from the measured size. The whole view tree is built right away.
	 */
	public LongTermInvestView(Context context, int width, int height) {
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;
		buildLayout();
	}
	
	/**
	 * Builds the top bar and the indicator strip, then calls buildHeader for the header and the
	 * list. The null checks reuse existing child objects, but each call adds them to their parents
	 * again.
	 */
	private void buildLayout() {
		if (topPanel == null) {
			topPanel = new RelativeLayout(context);
		}
		topPanel.setBackgroundColor(0xff333333);
		// Spinner takes 30% of the width and 1.4 times the header text height; a header height of
		// 20 gives a 28 px tall top bar.
		spinnerWidth = (int) (width * 0.3);
		spinnerHeight = (int) (ChartSizes.getHeaderHeight() * 1.4);
		if (tabSpinner == null) {
			tabSpinner = new MenuDialogSpinner(context);
		}
		tabSpinner.setSpinnerType(3);
		tabSpinner.setSpinnerLineWidth(25);
		tabSpinner.setSpinnerWidth(spinnerWidth);
		tabSpinner.setSpinnerHeight(spinnerHeight);
		tabSpinner.setRectVisible(4);
		tabSpinner.setSpinnerTextSize((int) ChartSizes.getHeaderHeight());
		tabSpinner.setMenuTextSize((int) ChartSizes.getRowHeight());
		tabSpinner.setSpinnerShowAllText(true);
		tabSpinner.setMenuLabels(0, tabTitles);
		tabSpinner.setMenuSelected(3);
		// Forwards only the menu code. A new Message is obtained because the one being handled is
		// still in use by the spinner's handler and cannot be sent again. When no selection
		// handler is set, the pick is dropped.
		tabSpinner.setMenuCallBackHandler(new Handler(new Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (selectionHandler != null) {
					Message m = Message.obtain();
					m.what = msg.what;
					selectionHandler.sendMessage(m);
				}
				return false;
			}
		}));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(spinnerWidth, spinnerHeight);
		topPanel.addView(tabSpinner, params);
		dateLabel = new TextView(context);
		dateLabel.setTextColor(0xffffff00);
		dateLabel.setGravity(Gravity.RIGHT);
		dateLabel.setTextSize(ChartSizes.getVariant(), ChartSizes.getHeaderHeight());
		dateLabel.setText("--/--");
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		topPanel.addView(dateLabel, params);
		params = new RelativeLayout.LayoutParams(width, spinnerHeight);
		addView(topPanel, params);
		if (indicatorBar == null) {
			indicatorBar = new RelativeLayout(context);
		}
		if (indicators == null) {
			indicators = new View[3];
		}
		if (indicators[0] == null) {
			indicators[0] = new View(context);
		}
		// Colours the strip from the current selectedTab; updateColumnVisibility sets the same
		// colours again once the header exists.
		if (selectedTab == 0) {
			indicators[0].setBackgroundColor(0xff32b1ff);
		}
		else {
			indicators[0].setBackgroundColor(0x00000000);
		}
		// Each strip is a third of the width, placed at margins 0, width/3 and 2*width/3; width
		// 800 gives 266 px strips at 0, 266 and 532, leaving 2 px uncovered on the right.
		params = new RelativeLayout.LayoutParams(width / 3, indicatorHeight);
		indicatorBar.addView(indicators[0], params);
		if (indicators[1] == null) {
			indicators[1] = new View(context);
		}
		if (selectedTab == 1) {
			indicators[1].setBackgroundColor(0xff32b1ff);
		}
		else {
			indicators[1].setBackgroundColor(0x00000000);
		}
		params = new RelativeLayout.LayoutParams(width / 3, indicatorHeight);
		params.leftMargin = width / 3;
		indicatorBar.addView(indicators[1], params);
		if (indicators[2] == null) {
			indicators[2] = new View(context);
		}
		if (selectedTab == 2) {
			indicators[2].setBackgroundColor(0xff32b1ff);
		}
		else {
			indicators[2].setBackgroundColor(0x00000000);
		}
		params = new RelativeLayout.LayoutParams(width / 3, indicatorHeight);
		params.leftMargin = (width / 3) * 2;
		indicatorBar.addView(indicators[2], params);
		params = new RelativeLayout.LayoutParams(width, indicatorHeight);
		// Places the strip directly below the top bar.
		params.topMargin = spinnerHeight;
		addView(indicatorBar, params);
		buildHeader();
	}
	
	/**
	 * All three title rows go into the horizontal headerRow. Only one is VISIBLE at a time and the
	 * others are GONE and take no space, so the visible row always starts at the left edge. The
	 * shadow, the header and the list are added after the rows.
	 */
	private void buildHeader() {
		if (headerLayout == null) {
			headerLayout = new RelativeLayout(context);
			GradientDrawable gradientDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, new int[] {0xbb323232, 0xbb323232, 0xbb323232});
			headerLayout.setBackgroundDrawable(gradientDrawable);
		}
		if (headerRow == null) {
			headerRow = new LinearLayout(context);
			headerRow.setOrientation(LinearLayout.HORIZONTAL);
			// Header height is two text lines at 1.4 times the row text size: a row height of 20
			// gives 56 px.
			headerRow.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (ChartSizes.getRowHeight() * 1.4 * 2)));
		}
		if (column1Row == null) {
			column1Row = new LinearLayout(context);
			column1Row.setOrientation(LinearLayout.HORIZONTAL);
			column1Row.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (ChartSizes.getRowHeight() * 1.4 * 2)));
		}
		if (column1Cells == null) {
			column1Cells = new TextView[3];
		}
		// The width here is WRAP_CONTENT, but each cell fixes its own width with setWidth from the
		// ratio arrays.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (ChartSizes.getRowHeight() * 1.4 * 2));
		int[] widths = new int[3];
		widths[0] = (int) (width * column1WidthRatios[0]);
		widths[1] = (int) (width * column1WidthRatios[1]);
		widths[2] = (int) (width * column1WidthRatios[2]);
		// Only cells that don't exist yet are created and added, so titles and sizes are set once
		// per cell.
		for(int i = 0; i < 3; i ++) {
			if (column1Cells[i] == null) {
				column1Cells[i] = new TextView(context);
				column1Cells[i].setGravity(Gravity.CENTER_HORIZONTAL);
				column1Cells[i].setHeight((int) (ChartSizes.getRowHeight() * 1.4 * 2));
				column1Cells[i].setWidth(widths[i]);
				column1Cells[i].setTextColor(0xffffffff);
				column1Cells[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
				column1Cells[i].setText(column1Titles[i]);
				column1Row.addView(column1Cells[i], params);
			}
		}
		headerRow.addView(column1Row);
		if (column2Row == null) {
			column2Row = new LinearLayout(context);
			column2Row.setOrientation(LinearLayout.HORIZONTAL);
			column2Row.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (ChartSizes.getRowHeight() * 1.4 * 2)));
		}
		if (column2Cells == null) {
			column2Cells = new TextView[3];
		}
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (ChartSizes.getRowHeight() * 1.4 * 2));
		widths = new int[3];
		widths[0] = (int) (width * column2WidthRatios[0]);
		widths[1] = (int) (width * column2WidthRatios[1]);
		widths[2] = (int) (width * column2WidthRatios[2]);
		for(int i = 0; i < 3; i ++) {
			if (column2Cells[i] == null) {
				column2Cells[i] = new TextView(context);
				column2Cells[i].setGravity(Gravity.CENTER_HORIZONTAL);
				column2Cells[i].setHeight((int) (ChartSizes.getRowHeight() * 1.4 * 2));
				column2Cells[i].setWidth(widths[i]);
				column2Cells[i].setTextColor(0xffffffff);
				column2Cells[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
				column2Cells[i].setText(column2Titles[i]);
				column2Row.addView(column2Cells[i], params);
			}
		}
		headerRow.addView(column2Row);
		if (column3Row == null) {
			column3Row = new LinearLayout(context);
			column3Row.setOrientation(LinearLayout.HORIZONTAL);
			column3Row.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (ChartSizes.getRowHeight() * 1.4 * 2)));
		}
		if (column3Cells == null) {
			column3Cells = new TextView[3];
		}
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (ChartSizes.getRowHeight() * 1.4 * 2));
		widths = new int[3];
		widths[0] = (int) (width * column3WidthRatios[0]);
		widths[1] = (int) (width * column3WidthRatios[1]);
		widths[2] = (int) (width * column3WidthRatios[2]);
		for(int i = 0; i < 3; i ++) {
			if (column3Cells[i] == null) {
				column3Cells[i] = new TextView(context);
				column3Cells[i].setGravity(Gravity.CENTER_HORIZONTAL);
				column3Cells[i].setHeight((int) (ChartSizes.getRowHeight() * 1.4 * 2));
				column3Cells[i].setWidth(widths[i]);
				column3Cells[i].setTextColor(0xffffffff);
				column3Cells[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
				column3Cells[i].setText(column3Titles[i]);
				column3Row.addView(column3Cells[i], params);
			}
		}
		headerRow.addView(column3Row);
		headerLayout.addView(headerRow);
		// Draws a thin shadow strip at half the width, the border between the name column and the
		// first value column; width 800 gives a 20 px strip at x = 400.
		resources = new ResourceHelper(context);
		shadowView = new View(context);
		shadowView.setBackgroundResource(resources.getDrawableId("column_shadow"));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (width * 0.25 * 0.1), (int) (ChartSizes.getRowHeight() * 1.4 * 2));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin = (int) (width * 0.5);
		headerLayout.addView(shadowView, layoutParams);
		// This height truncates before doubling, unlike the other header heights: with a row
		// height of 17, it gives 23*2 = 46 where the others give (int) 47.6 = 47.
		layoutParams = new RelativeLayout.LayoutParams(width, (int) (ChartSizes.getRowHeight() * 1.4) * 2);
		// Stacks the header under the top bar and the indicator strip.
		layoutParams.topMargin = spinnerHeight + indicatorHeight;
		addView(headerLayout, layoutParams);
		// Shows the title row and strip that match selectedTab before the list first draws.
		updateColumnVisibility();
		if (adapter == null) {
			adapter = new InvestAdapter(context);
		}
		if (listView == null) {
			listView = new ListView(context);
			listView.setAdapter(adapter);
			listView.setVerticalScrollBarEnabled(true);
			listView.setScrollbarFadingEnabled(false);
			listView.setDividerHeight(-1);
		}
		// The list fills what is left: height 1000, top bar 28, strip 5 and header 56 give a 911
		// px list placed 89 px from the top.
		layoutParams = new RelativeLayout.LayoutParams(width, (int) ((height - spinnerHeight - indicatorHeight) - ChartSizes.getRowHeight() * 1.4 * 2));
		layoutParams.topMargin = (int) ((spinnerHeight + indicatorHeight) + ChartSizes.getRowHeight() * 1.4 * 2);
		addView(listView, layoutParams);
	}
	
	/**
	 * Syncs the strip colours and the visible title row with selectedTab. It returns early until
	 * buildLayout and buildHeader have created the views. For a value outside 0 to 2, nothing
	 * changes but the view is still redrawn. invalidate also makes dispatchDraw move the divider
	 * line to the new column set.
	 */
	private void updateColumnVisibility() {
		if (indicators[0] == null || indicators[1] == null || indicators[2] == null || column1Row == null || column2Row == null || column3Row == null) {
			return;
		}
		switch (selectedTab) {
		case 0:
			indicators[0].setBackgroundColor(0xff32b1ff);
			indicators[1].setBackgroundColor(0x00000000);
			indicators[2].setBackgroundColor(0x00000000);
			column1Row.setVisibility(View.VISIBLE);
			column2Row.setVisibility(View.GONE);
			column3Row.setVisibility(View.GONE);
			break;
		case 1:
			indicators[0].setBackgroundColor(0x00000000);
			indicators[1].setBackgroundColor(0xff32b1ff);
			indicators[2].setBackgroundColor(0x00000000);
			column1Row.setVisibility(View.GONE);
			column2Row.setVisibility(View.VISIBLE);
			column3Row.setVisibility(View.GONE);
			break;
		case 2:
			indicators[0].setBackgroundColor(0x00000000);
			indicators[1].setBackgroundColor(0x00000000);
			indicators[2].setBackgroundColor(0xff32b1ff);
			column1Row.setVisibility(View.GONE);
			column2Row.setVisibility(View.GONE);
			column3Row.setVisibility(View.VISIBLE);
			break;
		}
		invalidate();
	}
	
	/**
	 * Reads data for the stock in StockBaseInfoView2.requestInfo with a call that fills result in
	 * place, then rebuilds rows. rows is cleared first, so a failed read leaves the list empty. A
	 * non-zero nRetV, or a StockAttrib other than 1, shows the placeholder date and no rows.
	 * bSupply resets StockBaseInfoView.errorCount to 0, and a successful read sets it to 1. The
	 * adapter is refreshed in every case.
	 */
	public void loadLongTermInvest(boolean bSupply) {
		FS_READ_LONG_TERM_INVEST result = new FS_READ_LONG_TERM_INVEST();
		result.bSupply = bSupply;
		result.StockID = StockBaseInfoView2.requestInfo.StockSeq;
		StkBasicApi.ReadLongTermInvest(result);
		rows.clear();
		if (bSupply == true) {
			StockBaseInfoView.errorCount = 0;
		}
		if (result.nRetV != 0 || StockBaseInfoView2.requestInfo.StockName.StockAttrib != 1) {
			if (dateLabel != null) {
				dateLabel.setText("--/--");
			}
		}
		else {
			StockBaseInfoView.errorCount = 1;
			if (dateLabel != null) {
				// Date is shown as ROC year / two-digit month
				String str = String.format("");
				// The month part is the remainder by 100, padded to two digits: a remainder of 7
				// gives "07", and 12 stays "12".
				str += String.valueOf(result.Date / 100 - 1911) + "/";
				if (result.Date % 100 >= 10) {
					str += String.valueOf(result.Date % 100);
				}
				else {
					str += "0" + String.valueOf(result.Date % 100);
				}
				dateLabel.setText(str);
			}
			// df1 adds thousands separators (1234567 becomes "1,234,567"). df2 rounds half up to a
			// whole number: NO7 = 1250 becomes 12.5, then "13".
			DecimalFormat df1 = new DecimalFormat(",###");
			DecimalFormat df2 = new DecimalFormat("#0");
			df2.setRoundingMode(RoundingMode.HALF_UP);
			for (int i = 0; i < result.DataCount; i ++) {
				InvestRow rowData = new InvestRow();
				rowData.name = result.array[i].InvestName;
				rowData.nameTextSize = (int) ChartSizes.getRowHeight();
				// Measured widths include the 15 px margin from measureTextWidth. Each pass
				// multiplies the size by 0.9 and truncates. With a row height of 20 the sizes run
				// 18, 16, 14, 12, 10: the loop stops at the first size that fits, or right after
				// the size falls below 12, so 10 is the smallest result.
				if ((int) measureTextWidth((int) ChartSizes.getRowHeight(), result.array[i].InvestName) > width * 0.5) {
					// Shrink the name until it fits half the width, but not below 60% of the row text size
					int size = (int) ChartSizes.getRowHeight();
					do {
						size = (int) (size * 0.9);
					}while((int) measureTextWidth(size, result.array[i].InvestName) >= width * 0.5 && size >= ChartSizes.getRowHeight() * 0.6);
					rowData.nameTextSize = size;
				}
				// Integer.MIN_VALUE marks a missing number, shown as "---" in every numeric
				// column.
				if (result.array[i].NNO8 != Integer.MIN_VALUE) {
					rowData.value0 = df1.format(result.array[i].NNO8);
				}
				else {
					rowData.value0 = "---";
				}
				// The raw value is kept beside its text so getView can colour it by sign.
				rowData.change = result.array[i].NNO9;
				if (result.array[i].NNO9 != Integer.MIN_VALUE) {
					rowData.changeText = df1.format(result.array[i].NNO9);
				}
				else {
					rowData.changeText = "---";
				}
				if (result.array[i].NNO5 != Integer.MIN_VALUE) {
					rowData.value1 = df1.format(result.array[i].NNO5);
				}
				else {
					rowData.value1 = "---";
				}
				// ACC is shown as it arrives, with no formatting or missing-value check.
				rowData.value2 = result.array[i].ACC;
				if (result.array[i].NO6 != Integer.MIN_VALUE) {
					rowData.value3 = df1.format(result.array[i].NO6);
				}
				else {
					rowData.value3 = "---";
				}
				if (result.array[i].NO7 != Integer.MIN_VALUE) {
					rowData.value4 = df2.format(result.array[i].NO7 / 100.0f);
				}
				else {
					rowData.value4 = "---";
				}
				rows.add(rowData);
			}
		}
		if (adapter != null) {
			adapter.setItems(rows);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Uses a fresh TextPaint with the default typeface, not the TextView's own paint. The extra 15
	 * px leaves room for cell padding in every width comparison that calls this.
	 */
	private float measureTextWidth(int textSize, String text) {
    	TextPaint textPaint = new TextPaint();
    	textPaint.setTextSize(textSize);
    	float textWidth = textPaint.measureText(text);
    	return textWidth + 15;
    }
	/**
	 * Detects a horizontal swipe between down and up. A leftward move of more than width/4 goes to
	 * the next set, and a rightward move goes to the previous set, staying within 0 to 2. With
	 * width 800 the threshold is 200: down at 600 and up at 350 is 250, so set 0 becomes 1. The
	 * event always goes on to super, so the list still scrolls, and the view always returns true.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			try {
				this.touchDownX = ev.getX();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;			
		case MotionEvent.ACTION_UP:
			try {
				float currentX = ev.getX();
				// A horizontal swipe of more than a quarter of the width switches the column set
				if (this.touchDownX - currentX < -(width / 4)) {
					switch (selectedTab) {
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
					updateColumnVisibility();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else if (this.touchDownX - currentX > (width / 4)) {
					switch (selectedTab) {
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
					updateColumnVisibility();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}
	/**
	 * Created on first draw and reused after that.
	 */
	Paint paint = null;
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (paint == null) {
			paint = new Paint();
		}
		paint.setColor(0xffffffff);
		paint.setStyle(Paint.Style.STROKE);
		switch (selectedTab) {
		case 0:
			canvas.drawLine(column1Cells[1].getRight(), (float) (ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight), column1Cells[1].getRight(), (float) (ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight + column1Cells[1].getHeight()), paint);
			break;
		case 1:
			canvas.drawLine(column2Cells[1].getRight(), (float) (ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight), column2Cells[1].getRight(), (float) (ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight + column2Cells[1].getHeight()), paint);
			break;
		case 2:
			canvas.drawLine(column3Cells[1].getRight(), (float) (ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight), column3Cells[1].getRight(), (float) (ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight + column3Cells[1].getHeight()), paint);
			break;
		}
	}
	
	/**
	 * Receives the what code of each spinner menu pick; passing null stops forwarding.
	 */
	public void setHandlerSelection(Handler h) {
		this.selectionHandler = h;
	}
	
	/**
	 * Keeps its own row list, so later changes to rows show only after setItems. getItem returns
	 * the position, not the row.
	 */
	class InvestAdapter extends BaseAdapter {
		private List<InvestRow> items = new ArrayList<InvestRow>();
		private Context context;
		public InvestAdapter(Context context) {
			this.context = context;
		}
		/**
		 * Copies the row references; the caller must call notifyDataSetChanged afterwards, as
		 * loadLongTermInvest does.
		 */
		public void setItems(List<InvestRow> items) {
			this.items.clear();
			for(int i = 0; i < items.size(); i ++) {
				this.items.add(items.get(i));
			}
		}
		@Override
		public int getCount() {
			return items.size();
		}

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
			// The cast holds because this adapter only ever creates InvestRowView rows.
			InvestRowView rowView = null;
			if (convertView == null) {
				rowView = new InvestRowView(context);
			}
			else {
				rowView = (InvestRowView) convertView;
			}			
			// Alternates row backgrounds, 0xbb323232 on odd rows and 0xbb1e1e1e on even ones. Both
			// branches set a background, because recycled rows keep the old one.
			if (position % 2 == 1) {
				GradientDrawable gradientDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, new int[] {0xbb323232, 0xbb323232, 0xbb323232});
				rowView.setBackgroundDrawable(gradientDrawable);
			}
			else {
				rowView.setBackgroundColor(0xbb1e1e1e);
			}
			// Each case fills the same three TextViews with that set's fields and widths. A value
			// whose measured width exceeds its column drops to 80% size: with 200 px columns, text
			// measuring 190 plus 15 gives 205 and is shrunk.
			if (position < items.size()) {
				switch (selectedTab) {
				case 0:
					int[] w0 = new int[3];
					w0[0] = (int) (width * column1WidthRatios[0]);
					w0[1] = (int) (width * column1WidthRatios[1]);
					w0[2] = (int) (width * column1WidthRatios[2]);
					rowView.nameText.setWidth(w0[0]);
					rowView.firstValueText.setWidth(w0[1]);
					rowView.secondValueText.setWidth(w0[2]);
					rowView.nameText.setTextSize(ChartSizes.getVariant(), items.get(position).nameTextSize);
					rowView.nameText.setText(items.get(position).name);
					if (measureTextWidth((int) ChartSizes.getRowHeight(), items.get(position).value0) > w0[1]) {
						rowView.firstValueText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
					}
					else {
						rowView.firstValueText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					rowView.firstValueText.setText(items.get(position).value0);
					if (measureTextWidth((int) ChartSizes.getRowHeight(), items.get(position).changeText) > w0[2]) {
						rowView.secondValueText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
					}
					else {
						rowView.secondValueText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					// Positive values are red, zero or missing (MIN_VALUE) values are blue, and
					// negative values are green. MIN_VALUE is negative, but the equality test
					// comes before the negative test. Cases 1 and 2 set the colour back to white
					// because rows are recycled.
					if (items.get(position).change > 0) {
						rowView.secondValueText.setTextColor(0xffed1c24);
					}
					else if (items.get(position).change == 0 || items.get(position).change == Integer.MIN_VALUE) {
						rowView.secondValueText.setTextColor(0xff6495ed);
					}
					else if (items.get(position).change < 0) {
						rowView.secondValueText.setTextColor(0xff00ff00);
					}
					rowView.secondValueText.setText(items.get(position).changeText);
					break;
				case 1:
					int[] w1 = new int[3];
					w1[0] = (int) (width * column2WidthRatios[0]);
					w1[1] = (int) (width * column2WidthRatios[1]);
					w1[2] = (int) (width * column2WidthRatios[2]);
					rowView.nameText.setWidth(w1[0]);
					rowView.firstValueText.setWidth(w1[1]);
					rowView.secondValueText.setWidth(w1[2]);
					rowView.nameText.setTextSize(ChartSizes.getVariant(), items.get(position).nameTextSize);
					rowView.nameText.setText(items.get(position).name);
					if (measureTextWidth((int) ChartSizes.getRowHeight(), items.get(position).value1) > w1[1]) {
						rowView.firstValueText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
					}
					else {
						rowView.firstValueText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					rowView.firstValueText.setText(items.get(position).value1);
					if (measureTextWidth((int) ChartSizes.getRowHeight(), items.get(position).value2) > w1[2]) {
						rowView.secondValueText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
					}
					else {
						rowView.secondValueText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					rowView.secondValueText.setTextColor(0xffffffff);
					rowView.secondValueText.setText(items.get(position).value2);
					break;
				case 2:
					int[] w2 = new int[3];
					w2[0] = (int) (width * column3WidthRatios[0]);
					w2[1] = (int) (width * column3WidthRatios[1]);
					w2[2] = (int) (width * column3WidthRatios[2]);
					rowView.nameText.setWidth(w2[0]);
					rowView.firstValueText.setWidth(w2[1]);
					rowView.secondValueText.setWidth(w2[2]);
					rowView.nameText.setTextSize(ChartSizes.getVariant(), items.get(position).nameTextSize);
					rowView.nameText.setText(items.get(position).name);
					if (measureTextWidth((int) ChartSizes.getRowHeight(), items.get(position).value3) > w2[1]) {
						rowView.firstValueText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
					}
					else {
						rowView.firstValueText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					rowView.firstValueText.setText(items.get(position).value3);
					if (measureTextWidth((int) ChartSizes.getRowHeight(), items.get(position).value4) > w2[2]) {
						rowView.secondValueText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
					}
					else {
						rowView.secondValueText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
					}
					rowView.secondValueText.setTextColor(0xffffffff);
					rowView.secondValueText.setText(items.get(position).value4);
					break;
				}
			}
			return rowView;
		}
	}
	
	/**
	 * One list row: three TextViews in a horizontal layout 1.7 row heights tall, plus a shadow
	 * strip at half the width that lines up with the header's. Column widths and value text are
	 * set later by getView.
	 */
	class InvestRowView extends RelativeLayout {

		private LinearLayout rowLayout = null;
		public TextView nameText = null;
		public TextView firstValueText = null;
		public TextView secondValueText = null;
		public View shadowView = null;
		private int columnWidth;

		public InvestRowView(Context context) {
			super(context);
			// Assigns the enclosing view's resources field, not a field of the row.
			resources = new ResourceHelper(context);
			// A quarter of the width; the row shadow is 10% of it, the same width as the header
			// shadow.
			this.columnWidth = (int) (width * 0.25);
			rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (ChartSizes.getRowHeight() * 1.7));
			params.gravity = Gravity.CENTER_VERTICAL;
			nameText = new TextView(context);
			nameText.setTextColor(0xffffffff);
			nameText.setSingleLine(true);
			nameText.setEllipsize(TruncateAt.END);
			nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			nameText.setPadding(5, 0, 0, 0);
			nameText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			rowLayout.addView(nameText, params);
			firstValueText = new TextView(context);
			firstValueText.setTextColor(0xffffffff);
			firstValueText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			firstValueText.setPadding(5, 0, 5, 0);
			firstValueText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			rowLayout.addView(firstValueText, params);
			secondValueText = new TextView(context);
			secondValueText.setTextColor(0xffffffff);
			secondValueText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
			secondValueText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			secondValueText.setPadding(0, 0, 8, 0);
			rowLayout.addView(secondValueText, params);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, (int) (ChartSizes.getRowHeight() * 1.7));
			p.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(rowLayout, p);
			this.shadowView = new View(context);
			this.shadowView.setBackgroundResource(resources.getDrawableId("column_shadow"));
			p = new RelativeLayout.LayoutParams((int) (this.columnWidth * 0.1), (int) (ChartSizes.getRowHeight() * 1.7));
			p.addRule(RelativeLayout.CENTER_VERTICAL);
			p.leftMargin = (int) (width * 0.5);
			addView(this.shadowView, p);
		}
	}
	
	/**
	 * Holds one formatted row. value0 and changeText belong to set 0, value1 and value2 to set 1,
	 * value3 and value4 to set 2. change keeps the raw number for colouring, and nameTextSize the
	 * size picked by the shrink loop.
	 */
	class InvestRow {
		public String name;
		public int nameTextSize;
		public String value0;
		public int change;
		public String changeText;
		public String value1;
		public String value2;
		public String value3;
		public String value4;
	}
	
	/**
	 * Number of rows from the last load; 0 after a failed read.
	 */
	public int getDataListSize() {
		return rows.size();
	}
}
