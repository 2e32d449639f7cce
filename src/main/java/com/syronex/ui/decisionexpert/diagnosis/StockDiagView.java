/*
 * A stock diagnosis panel that stacks three views for one stock and shows one at a time: an
 * eight-row table of upper and lower price levels with arrows drawn over it, a trend list, and a
 * difference list. The constructor restores the last view type from a small state file. The owner
 * then sets handlers, sizes and dark mode, calls initialize once to build and size the children,
 * and calls setStock to load data. refreshByType reads each view's data synchronously from the
 * kernel service APIs and pushes it into labels or list adapters, and StockService push messages
 * trigger partial refreshes through StockMessageHandler. Scroll-mode and tab changes go to the
 * owner's order handler as messages, and destroy unregisters the handler and saves the view type.
 */
package com.syronex.ui.decisionexpert.diagnosis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_DIFF;
import com.syronex.kernel.serviceapi.FS_READ_MONEYKEY_SYNTHESIS;
import com.syronex.kernel.serviceapi.FS_READ_STOCK_TREND;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_CATEGORY;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkRankApi;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.scale.ScreenScaleManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current service and stock, the view type being shown, and the layout metrics that
 * every child view shares; children are created once and kept across relayouts.
 */
public class StockDiagView extends RelativeLayout {

	/**
	 * Cleared by the first initialize call, so building and sizing the children happens at most
	 * once per instance.
	 */
	private boolean needsLayout = true;

	/**
	 * All three are normally true; StockMessageHandler turns one or two off only around a single
	 * refreshByType call, to skip a read or to pass a false supply flag to the rank API reads.
	 */
	private boolean synDataEnabled = true;
	private boolean yesterdayDataEnabled = true;
	private boolean supplyEnabled = true;

	/**
	 * The stock whose data is shown; setStock replaces these, and every kernel read narrows them
	 * to byte and short.
	 */
	private int serviceId = 1;
	private int stockSeq = 97;

	public static STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();

	/**
	 * Pixels left out of the row-height and panel-height calculations; set through setSizes.
	 */
	int bottomOffset;

	/**
	 * Height in pixels of every table row, header cell and list row; initialize and relayout both
	 * recompute it.
	 */
	int rowHeight = 40;

	/**
	 * Number of rows that fit the view height; initialize derives it from textSize before relayout
	 * divides the usable height by it.
	 */
	private int visibleRowCount = 9;

	private int listRowCount = visibleRowCount - 1;
	/**
	 * scrollOffset holds the first visible position from whichever list scrolled last, and each
	 * list copies it into its own offset when its scrolling goes idle.
	 */
	private int scrollOffset = 0;
	private int trendScrollOffset = 0;
	private int diffScrollOffset = 0;
	/**
	 * Number of entries copied from each kernel result array; it matches the eight item names of
	 * the trend and difference lists.
	 */
	private int dataRowCount = 8;

	/**
	 * 0 shows the price table with arrows, 1 the trend list and 2 the difference list; loadState
	 * restores it and saveState writes it.
	 */
	private int viewType = 0;
	private int headerTextSize = 20;
	private int textSize = 20;

	Handler selectedHandler;

	private Handler orderHandler;

	/**
	 * Static, so every instance shares it; the adapters print it as the denominator of each rank,
	 * and while it is 0 setStock never skips a repeated stock.
	 */
	private static int stockCategoryCount;

	Context context;

	Context appContext;

	private int viewWidth;

	private int viewHeight;

	/**
	 * Stays -1 until relayout registers messageHandler with StockService; destroy passes it back
	 * to RemoveHandler.
	 */
	int handlerId = -1;

	private StockMessageHandler messageHandler;

	RelativeLayout headerLayout = null;
	TableLayout headerTable = null;
	/**
	 * The price table has eight rows, and the three label arrays are sized from this value when
	 * the fields initialize, so it must not change afterwards.
	 */
	private int tableRowCount = 8;
	private TextView priceLabels[] = new TextView[tableRowCount];
	private PriceTextView valueLabels[] = new PriceTextView[tableRowCount];
	private TextView rankLabels[] = new TextView[tableRowCount];

	RelativeLayout trendLayout = null;
	RelativeLayout trendHeaderLayout = null;
	RelativeLayout diffLayout = null;
	RelativeLayout diffHeaderLayout = null;
	ArrowLayer arrowLayer = null;

	OverScrollListView diffList = null;
	OverScrollListView trendList = null;

	/**
	 * The price table weights sum to 6, which is why relayout divides the width by 6 before
	 * scaling them.
	 */
	float[] columnWeights = { 1.00F, 1.80F, 3.20F };
	int[] columnWidths = { 100, 100, 100 };

	TrendAdapter trendAdapter = null;
	BorderTextView trendCells[] = null;

	String[] trendHeaders = { "項 目", "趨        勢", "分類  排名" };
	String[] trendItemNames = { "月營收", "毛利率", "淨利率", "外　資", "投　信", "自營商", "融　資",
			"融　券" };
	/**
	 * The trend weights sum to 4, matching the width divided by 4 in relayout.
	 */
	float[] trendColumnWeights = { 1.00F, 1.8F, 1.2F };
	int[] trendColumnWidths = { 100, 100, 100 };

	DiffAdapter diffAdapter = null;
	BorderTextView diffCells[] = null;

	String[] diffHeaders = { "項 目", "內 容", "差異%", "分類排名" };
	String[] diffItemNames = { "月營收", "毛利率", "淨利率", "每股盈餘", "外資週買", "投信週買",
			"自營週買", "主力週買" };
	/**
	 * The four equal difference weights also sum to 4, so each column gets a quarter of the width.
	 */
	float[] diffColumnWeights = { 1.0F, 1.0F, 1.0F, 1.0F };
	int[] diffColumnWidths = { 100, 100, 100, 100 };

	/**
	 * Dark mode switches to a white background with black text; children read these colours only
	 * when they are built, so setDarkMode must run before initialize.
	 */
	private boolean darkMode = false;
	private int backgroundColor = Color.BLACK;
	private int textColor = Color.WHITE;

	/**
	 * Last scroll state sent through notifyScrollState: 0 for the price table, 2 after a list is
	 * reset to its top or overscrolled past the top, 1 after overscrolling past the bottom, and 3
	 * once a user scroll settles.
	 */
	private int scrollMode = 0;
	/**
	 * Every list onScroll callback sets this and every overscroll callback clears it; it decides
	 * whether an idle list reports mode 3.
	 */
	private boolean userScrolled = false;

	/**
	 * Stores the size the layout will be computed from and restores viewType from the state file
	 * before any child exists; no views are built until initialize.
	 */
	public StockDiagView(Context context, int width, int height) {
		super(context);
		this.context = context;
		this.appContext = this.context.getApplicationContext();
		viewWidth = width;
		viewHeight = height;
		loadState();
	}

	public void setSelectedHandler(Handler handler) {
		selectedHandler = handler;
	}

	public void setOrderHandler(Handler handler) {
		orderHandler = handler;
	}

	/**
	 * Tells the order handler which stock is now shown, with its market looked up through
	 * RTStockNameInfo. dispatchMessage runs the handler on the calling thread before this method
	 * returns, unlike the queued sendMessage used elsewhere. The lookup and the bundle use service
	 * 1 whatever serviceId holds.
	 */
	public void sendSwitchUpdate() {
		if (orderHandler != null) {
			Message msg = new Message();
			Bundle b = new Bundle();
			STOCK_NAME_INFO sni = new STOCK_NAME_INFO();
			sni.ServiceID = 1;
			sni.StockSeq = stockSeq;
			// Fills sni.StockName from the kernel's name table; the market number is read from it
			// next.
			RTStockNameInfo.GetStockNameInfo(sni);
			short marketNum = sni.StockName.StockMarket;
			msg.what = 6102;
			b.putInt("service", 1);
			b.putInt("market", marketNum);
			b.putInt("stkseq", stockSeq);
			b.putInt("group", 1);

			msg.setData(b);
			orderHandler.dispatchMessage(msg);
		} else {
			AppLog.logDebug("STKDIAG", "onSwitchUpdateHandler-Handler == null!!");
		}
	}

	/**
	 * Values are pixels, because the children apply them with setTextSize unit 0. Call this before
	 * initialize, since rows and headers read the sizes only when they are built.
	 */
	public void setSizes(int headerTextSize, int textSize, int bottomOffset) {
		this.headerTextSize = headerTextSize;
		this.textSize = textSize;
		this.bottomOffset = bottomOffset;
	}

	public void setChangeView(int type) {
	}

	/**
	 * Only turning the mode on changes the colours. Adapters and rows copy the flag when they are
	 * created, so this must also precede initialize.
	 */
	public void setDarkMode(boolean enable) {
		darkMode = enable;
		if (darkMode) {
			backgroundColor = Color.WHITE;
			textColor = Color.BLACK;
		}
	}

	/**
	 * Rebuilds the child list for a new size. It computes the three column-width sets, derives
	 * rowHeight from the usable height, registers the stock message handler once and re-adds the
	 * four panels. Each build method returns early when its panel already exists, so a later
	 * relayout reuses the same views and adapters and gives them only new layout params.
	 */
	private void relayout(int x, int y) {
		// Detaches the panels so they can be re-added below; adding a view that still has a parent
		// throws.
		removeAllViews();
		viewWidth = x;
		viewHeight = y;
		int w = viewWidth;
		// Worked example for a 500-pixel width: len is 125, each difference column is 125, and the
		// trend columns are 125, 225 and 150. Whatever integer truncation loses is added back to
		// column 0, so the columns fill the width exactly.
		int len = w / 4;
		int fi = 0;
		for (int i = 0; i < diffColumnWidths.length; i++) {
			diffColumnWidths[i] = (int) (diffColumnWeights[i] * len);
			fi += diffColumnWidths[i];
		}
		diffColumnWidths[0] += w - fi;

		fi = 0;
		for (int i = 0; i < trendColumnWidths.length; i++) {
			trendColumnWidths[i] = (int) (trendColumnWeights[i] * len);
			fi += trendColumnWidths[i];
		}
		trendColumnWidths[0] += w - fi;

		// The price table uses a sixth of the width: for 500 pixels, len is 83 and the columns
		// come out 83, 149 and 265, totalling 497, so column 0 grows by 3 to 86.
		len = w / 6;
		fi = 0;
		for (int i = 0; i < columnWidths.length; i++) {
			columnWidths[i] = (int) (columnWeights[i] * len);
			fi += columnWidths[i];
		}
		columnWidths[0] += w - fi;

		// Worked example: viewHeight 400, bottomOffset 40 and visibleRowCount 11 give (400 - 40) /
		// 11 = 32 pixels per row. visibleRowCount must be positive here.
		rowHeight = (viewHeight - bottomOffset) / visibleRowCount;

		if (messageHandler == null) {
			messageHandler = new StockMessageHandler();
		}
		// Registering only once stops repeated relayouts from adding the same handler to
		// StockService again.
		if (handlerId == -1) {
			handlerId = StockService.AddHandler(messageHandler);
		}

		// initialize() replaces these params right after.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, viewHeight - rowHeight - 2);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buildHeaderTable();
		addView(headerLayout, params);

		buildTrendLayout();
		addView(trendLayout, params);

		buildDiffLayout();
		addView(diffLayout, params);

		// Added last, so the arrows draw over the price table that shares its bounds.
		if (arrowLayer == null) {
			arrowLayer = new ArrowLayer(context);
		}
		addView(arrowLayer, params);
	}

	/**
	 * Runs once. It sizes rows from textSize, builds the panels through relayout and re-applies
	 * the column widths and heights to every child. It then shows the restored view type, which
	 * also loads that view's data and reports the scroll mode.
	 */
	public void initialize() {
		if (needsLayout) {
			needsLayout = false;
			// Worked example: textSize 20 gives 36-pixel rows, and a 400-pixel view fits 11 of
			// them; relayout then recomputes rowHeight from the height left after bottomOffset.
			rowHeight = (int) ((double) textSize * 1.8D);
			visibleRowCount = viewHeight / rowHeight;
			relayout(viewWidth, viewHeight);

			// Column widths are taken from viewWidth again, as in relayout, before the three
			// relayout methods below apply them to the children.
			int w = viewWidth;
			int len = w / 4;
			int fi = 0;
			for (int i = 0; i < diffColumnWidths.length; i++) {
				diffColumnWidths[i] = (int) (diffColumnWeights[i] * len);
				fi += diffColumnWidths[i];
			}
			diffColumnWidths[0] += w - fi;

			fi = 0;
			for (int i = 0; i < trendColumnWidths.length; i++) {
				trendColumnWidths[i] = (int) (trendColumnWeights[i] * len);
				fi += trendColumnWidths[i];
			}
			trendColumnWidths[0] += w - fi;

			len = w / 6;
			fi = 0;
			for (int i = 0; i < columnWidths.length; i++) {
				columnWidths[i] = (int) (columnWeights[i] * len);
				fi += columnWidths[i];
			}
			columnWidths[0] += w - fi;

			// These replace the provisional params that relayout used with the usable height,
			// per-cell widths and list offsets.
			relayoutDiff();
			relayoutTrend();
			relayoutHeader();
			setType(viewType);
		}
	}

	/**
	 * Switching the view always reloads its data through refreshByType. Index 3 lies outside 0 to
	 * 2, so it becomes 0 and the owner is sent a tab switch to 0; any other index is stored as
	 * given, with no message.
	 */
	public void setType(int index) {
		if (index == 3) {
			viewType = index;
			if ((viewType < 0) || (viewType > 2)) {
				viewType = 0;
			}
			sendTabSwitch(viewType);
		} else {
			viewType = index;
		}
		refreshByType();
	}

	public int getType() {
		return viewType;
	}

	/**
	 * Queued on the order handler as message 6103 with the tab index in arg1.
	 */
	public void sendTabSwitch(int index) {
		if (orderHandler != null) {
			Message msg = Message.obtain();
			msg.what = 6103;
			msg.arg1 = index;
			orderHandler.sendMessage(msg);
		}
	}

	/**
	 * Sizes the difference panel to the usable height, places each header cell at the running sum
	 * of the widths before it, and puts the list under the header row. buildDiffLayout must
	 * already have filled diffCells, because the loop uses it without a null check.
	 */
	public void relayoutDiff() {
		if (diffLayout != null) {
			LayoutParams params = new LayoutParams(-1, viewHeight - bottomOffset
					- 2);
			// Rule 12 is ALIGN_PARENT_BOTTOM; with this height the panel leaves bottomOffset plus
			// 2 pixels free above it.
			params.addRule(12);
			diffLayout.setLayoutParams(params);
		}

		if (diffHeaderLayout != null) {
			LayoutParams params = new LayoutParams(-2, -2);
			diffHeaderLayout.setLayoutParams(params);
		}

		int h = diffHeaders.length;
		int mx = 0;
		LayoutParams params;
		for (int i = 0; i < h; i++) {
			int w = diffColumnWidths[i];
			params = new LayoutParams(w, rowHeight);
			// Worked example with four 125-pixel columns: the left margins are 0, 125, 250 and
			// 375. Rule 15 centres each cell vertically in the header strip.
			params.leftMargin = mx;
			mx += diffColumnWidths[i];
			params.addRule(15);
			diffCells[i].setLayoutParams(params);
		}

		// The list is bottom-aligned and one row shorter than the panel, so it starts right under
		// the header row.
		if (diffList != null) {
			params = new LayoutParams(viewWidth, viewHeight - bottomOffset - rowHeight
					- 2);

			params.topMargin = rowHeight;
			params.addRule(12);
			diffList.setLayoutParams(params);
		}
	}

	/**
	 * Places the three trend header cells and the list the same way relayoutDiff does; for a
	 * 500-pixel width the cells start at 0, 125 and 350. trendCells must already be built.
	 */
	public void relayoutTrend() {
		if (trendLayout != null) {
			LayoutParams params = new LayoutParams(-1, viewHeight - bottomOffset
					- 2);
			params.addRule(12);
			trendLayout.setLayoutParams(params);
		}

		if (trendHeaderLayout != null) {
			LayoutParams params = new LayoutParams(-2, -2);
			trendHeaderLayout.setLayoutParams(params);
		}

		int h = trendHeaders.length;
		int mx = 0;

		for (int i = 0; i < h; i++) {
			int w = trendColumnWidths[i];
			LayoutParams params = new LayoutParams(w, rowHeight);
			params.leftMargin = mx;
			mx += trendColumnWidths[i];
			params.addRule(15);
			trendCells[i].setLayoutParams(params);
		}

		if (trendList != null) {
			LayoutParams params = new LayoutParams(viewWidth, viewHeight - bottomOffset
					- rowHeight - 2);

			params.topMargin = rowHeight;
			params.addRule(12);
			trendList.setLayoutParams(params);
		}

	}

	/**
	 * Sizes the price table and the arrow layer to the usable height, sets both arrow regions, and
	 * re-applies the column widths to the labels of all eight rows.
	 */
	public void relayoutHeader() {
		if (headerLayout != null) {
			LayoutParams params = new LayoutParams(-1, viewHeight - bottomOffset
					- 2);
			params.addRule(12);
			headerLayout.setLayoutParams(params);
		}

		if (arrowLayer != null) {
			LayoutParams params = new LayoutParams(-1, viewHeight - bottomOffset
					- 2);
			params.addRule(12);
			arrowLayer.setLayoutParams(params);
			// The arrows sit in the right part of the value column. With column widths 80 and 144
			// and 40-pixel rows, both arrows span x 148 to 214; the up arrow covers y 45 to 155
			// (rows 1 to 3) and the down arrow covers y 205 to 315 (rows 5 to 7).
			arrowLayer.setUpRange(columnWidths[0] + columnWidths[1] / 3 + 20,
					columnWidths[0] + columnWidths[1] - 10, rowHeight + 5,
					rowHeight * 4 - 5);
			arrowLayer.setDownRange(
					columnWidths[0] + columnWidths[1] / 3 + 20,
					columnWidths[0] + columnWidths[1] - 10, rowHeight * 5 + 5,
					rowHeight * 8 - 5);
			// Forces a redraw so the new ranges are painted.
			arrowLayer.invalidate();
		}

		for (int i = 0; i < tableRowCount; i++) {
			if (priceLabels[i] != null) {
				TableRow.LayoutParams params = new TableRow.LayoutParams(
						columnWidths[0], rowHeight);
				// Repeats the 10-pixel left margin given when the row was built, so the label
				// keeps its indent.
				params.leftMargin = 10;
				priceLabels[i].setLayoutParams(params);
			}

			if (valueLabels[i] != null) {
				TableRow.LayoutParams params = new TableRow.LayoutParams(
						columnWidths[1], rowHeight);
				valueLabels[i].setLayoutParams(params);
			}

			if (rankLabels[i] != null) {
				TableRow.LayoutParams params = new TableRow.LayoutParams(
						columnWidths[2], rowHeight);
				rankLabels[i].setLayoutParams(params);
			}

		}

	}

	/**
	 * Builds the eight-row, three-column price table once: names in column 0, PriceTextView values
	 * in column 1, and rank or status text in column 2. Row backgrounds alternate by index, and in
	 * dark mode odd rows get a horizontal gradient instead of a solid colour.
	 */
	private void buildHeaderTable() {
		if (headerLayout == null) {
			headerLayout = new RelativeLayout(context);
			headerTable = new TableLayout(context);
			TableRow rows[] = new TableRow[tableRowCount];
			for (int i = 0; i < tableRowCount; i++) {
				rows[i] = new TableRow(context);
				if (!darkMode) {
					if (i % 2 == 0)
						rows[i].setBackgroundColor(-1155654114);
					else
						rows[i].setBackgroundColor(-1154338254);
				} else if (i % 2 == 0) {
					rows[i].setBackgroundColor(-1);
				} else {
					GradientDrawable gd = new GradientDrawable(
							GradientDrawable.Orientation.LEFT_RIGHT,
							new int[] {-1579033, -1,
									-1579033 });
					rows[i].setBackgroundDrawable(gd);
				}

				priceLabels[i] = new TextView(context);
				priceLabels[i].setTextSize(0, textSize);
				priceLabels[i].setTextScaleX(0.92F);
				priceLabels[i].setTextColor(textColor);

				priceLabels[i].setGravity(16);
				TableRow.LayoutParams columnParams = new TableRow.LayoutParams(
						columnWidths[0], rowHeight);
				columnParams.leftMargin = 10;
				rows[i].addView(priceLabels[i], columnParams);

				valueLabels[i] = new PriceTextView(context);
				valueLabels[i].setTextSize(0, textSize);

				valueLabels[i].setTextScaleX(0.82F);
				valueLabels[i].setTextColor(textColor);
				valueLabels[i].setGravity(16);
				valueLabels[i].setBgMode(darkMode);
				columnParams = new TableRow.LayoutParams(columnWidths[1],
						rowHeight);
				rows[i].addView(valueLabels[i], columnParams);

				rankLabels[i] = new TextView(context);
				rankLabels[i].setTextSize(0, textSize);
				rankLabels[i].setTextScaleX(0.92F);
				rankLabels[i].setTextColor(textColor);

				rankLabels[i].setGravity(16);
				columnParams = new TableRow.LayoutParams(columnWidths[2], rowHeight);
				rows[i].addView(rankLabels[i], columnParams);

				headerTable.addView(rows[i]);
			}

			// Only odd rows get a name: rows 1 and 3 hold the two upper levels and rows 5 and 7
			// the two lower ones, matching the value labels that getSynYesterdayData fills.
			priceLabels[1].setText("高壓");
			priceLabels[3].setText("近壓");
			priceLabels[5].setText("近撐");
			priceLabels[7].setText("低撐");

			LayoutParams params = new LayoutParams(
					-1, -1);
			headerLayout.addView(headerTable, params);
		}
	}

	/**
	 * Builds the trend panel once: a header strip of bordered cells laid out by trendColumnWidths,
	 * then a list view bound to a single TrendAdapter. The scroll listener records the first
	 * visible row and, when scrolling goes idle after user movement, switches scrollMode to 3 and
	 * reports it once.
	 */
	private void buildTrendLayout() {
		if (trendLayout == null) {
			trendLayout = new RelativeLayout(context);
			if (trendHeaderLayout == null) {
				trendHeaderLayout = new RelativeLayout(context);
				trendHeaderLayout.setBackgroundColor(-1154338254);
				int h = trendHeaders.length;
				int mx = 0;
				trendCells = null;
				trendCells = new BorderTextView[h];

				for (int i = 0; i < h; i++) {
					trendCells[i] = new BorderTextView(context);
					trendCells[i].setTextSize(0, headerTextSize);
					trendCells[i].setGravity(17);
					trendCells[i].setTextColor(-1);
					trendCells[i].setText(trendHeaders[i]);
					// The last column has no right border, so no line is drawn at the right edge
					// of the panel.
					if (i == h - 1)
						trendCells[i].setShowRightBorder(false);
					else {
						trendCells[i].setShowRightBorder(true);
					}
					int w = trendColumnWidths[i];
					LayoutParams params = new LayoutParams(w, rowHeight);
					params.leftMargin = mx;
					mx += trendColumnWidths[i];
					params.addRule(15);
					trendHeaderLayout.addView(trendCells[i], params);
				}

				trendLayout.addView(trendHeaderLayout);

				if (trendList == null) {
					trendList = new OverScrollListView(context);
					trendList.setBackgroundColor(backgroundColor);
					trendList.setDividerHeight(0);
					trendList.setVerticalScrollBarEnabled(true);
					trendList
							.setOnScrollListener(new AbsListView.OnScrollListener() {
								public void onScroll(AbsListView arg0, int index,
										int count, int size) {
									// This field is shared with the difference list's listener;
									// only the list that goes idle copies it into its own offset.
									StockDiagView.this.scrollOffset = index;
									userScrolled = true;
								}

								public void onScrollStateChanged(AbsListView lv,
										int state) {
									// State 0 is SCROLL_STATE_IDLE.
									if (state == 0) {
										StockDiagView.this.trendScrollOffset = StockDiagView.this.scrollOffset;
										boolean notify = false;
										// Reporting only on a change to 3 avoids sending the same
										// message on every idle event.
										if ((StockDiagView.this.userScrolled) &&
												(StockDiagView.this.scrollMode != 3)) {
											StockDiagView.this.scrollMode = 3;
											notify = true;
										}

										if (notify)
											StockDiagView.this.notifyScrollState();
									}
								}
							});
					trendList.setScrollbarFadingEnabled(false);
				}
				if (trendAdapter == null) {
					trendAdapter = new TrendAdapter(context);
					trendAdapter.setDarkMode(darkMode);
				}
				trendList.setAdapter(trendAdapter);
				// Provisional height covering every visible row except the header; relayoutTrend
				// replaces these params.
				LayoutParams params = new LayoutParams(viewWidth,
						(visibleRowCount - 1) * rowHeight);
				params.addRule(12);
				trendLayout.addView(trendList, params);
			}
		}
	}

	/**
	 * Builds the difference panel with the same steps as buildTrendLayout, using four columns and
	 * a DiffAdapter; its listener saves the offset into diffScrollOffset instead.
	 */
	private void buildDiffLayout() {
		if (diffLayout == null) {
			diffLayout = new RelativeLayout(context);
			if (diffHeaderLayout == null) {
				diffHeaderLayout = new RelativeLayout(context);
				diffHeaderLayout.setBackgroundColor(-1154338254);
				int h = diffHeaders.length;
				int mx = 0;
				diffCells = null;
				diffCells = new BorderTextView[h];

				for (int i = 0; i < h; i++) {
					diffCells[i] = new BorderTextView(context);
					diffCells[i].setTextSize(0, headerTextSize);
					diffCells[i].setGravity(17);
					diffCells[i].setTextColor(-1);
					diffCells[i].setText(diffHeaders[i]);
					if (i == h - 1)
						diffCells[i].setShowRightBorder(false);
					else {
						diffCells[i].setShowRightBorder(true);
					}
					int w = diffColumnWidths[i];
					LayoutParams params = new LayoutParams(w, rowHeight);
					params.leftMargin = mx;
					mx += diffColumnWidths[i];
					params.addRule(15);
					diffHeaderLayout.addView(diffCells[i], params);
				}

				diffLayout.addView(diffHeaderLayout);

				if (diffList == null) {
					diffList = new OverScrollListView(context);
					diffList.setBackgroundColor(backgroundColor);
					diffList.setDividerHeight(0);
					diffList.setVerticalScrollBarEnabled(true);
					diffList
							.setOnScrollListener(new AbsListView.OnScrollListener() {
								public void onScroll(AbsListView arg0, int index,
										int count, int size) {
									StockDiagView.this.scrollOffset = index;
									userScrolled = true;
								}

								public void onScrollStateChanged(AbsListView lv,
										int state) {
									if (state == 0) {
										StockDiagView.this.diffScrollOffset = StockDiagView.this.scrollOffset;
										boolean notify = false;
										if ((StockDiagView.this.userScrolled) &&
												(StockDiagView.this.scrollMode != 3)) {
											StockDiagView.this.scrollMode = 3;
											notify = true;
										}

										if (notify)
											StockDiagView.this.notifyScrollState();
									}
								}
							});
					diffList.setScrollbarFadingEnabled(false);
				}
				if (diffAdapter == null) {
					diffAdapter = new DiffAdapter(context);
					diffAdapter.setDarkMode(darkMode);
				}

				diffList.setAdapter(diffAdapter);
				LayoutParams params = new LayoutParams(viewWidth,
						(visibleRowCount - 1) * rowHeight);
				params.addRule(12);
				diffLayout.addView(diffList, params);
			}
		}
	}

	/**
	 * Sends message 6980 with the current scrollMode in arg2 and no object; nothing is sent
	 * without an order handler.
	 */
	public void notifyScrollState() {
		sendStockMessage(6980, scrollMode, null);
	}

	/**
	 * Shows the panel for viewType, hides the others, reloads that panel's data synchronously from
	 * the kernel APIs and reports the new scroll mode. Until relayout has created all four panels
	 * this returns at once, so a setStock call before initialize only stores the stock. Visibility
	 * 0 is VISIBLE and 4 is INVISIBLE, so hidden panels keep their layout.
	 */
	private void refreshByType() {
		if ((arrowLayer == null) || (headerLayout == null)
				|| (diffLayout == null) || (trendLayout == null)) {
			return;
		}

		switch (viewType) {
		case 0:
			arrowLayer.setVisibility(0);
			headerLayout.setVisibility(0);
			diffLayout.setVisibility(4);
			trendLayout.setVisibility(4);
			// The two reads are gated separately, so a push message can refresh one part of the
			// table without re-reading the other.
			if (yesterdayDataEnabled) {
				getSynYesterdayData();
			}

			if (synDataEnabled) {
				getSynData();
			}
			scrollMode = 0;
			notifyScrollState();

			break;
		case 1:
			arrowLayer.setVisibility(4);
			headerLayout.setVisibility(4);
			diffLayout.setVisibility(4);
			trendLayout.setVisibility(0);

			if (trendAdapter != null) {
				// setItemNames refills the rows with placeholder values. getTrendData must come
				// after it, because setItem ignores indexes past the current row count.
				trendAdapter.clearItems();
				trendAdapter.setItemNames(trendItemNames);
				getTrendData();
				trendScrollOffset = 0;
				// Each switch to a list starts it at the top and reports mode 2.
				trendList.setSelection(trendScrollOffset);
				scrollMode = 2;
				notifyScrollState();
			}

			break;
		case 2:
			arrowLayer.setVisibility(4);
			headerLayout.setVisibility(4);
			diffLayout.setVisibility(0);
			trendLayout.setVisibility(4);

			if (diffAdapter != null) {
				diffAdapter.clearItems();
				diffAdapter.setItemNames(diffItemNames);
				// Same order as the trend case: names first, then data, then scroll to the top.
				getDiffData();
				diffScrollOffset = 0;
				diffList.setSelection(diffScrollOffset);
				scrollMode = 2;
				notifyScrollState();
			}

		}
	}

	/**
	 * Switching stock refreshes the shown panel, tells the order handler, then loads the category
	 * count used as each rank's denominator. A repeated call for the same stock is skipped only
	 * once a positive count is known. The count is set after refreshByType, and the adapters read
	 * it inside getView, not when the data is loaded.
	 */
	public void setStock(int service, int stock) {
		if ((serviceId == service) && (stockSeq == stock)
				&& (stockCategoryCount > 0)) {
			return;
		}

		serviceId = service;
		stockSeq = stock;
		refreshByType();

		sendSwitchUpdate();

		STOCK_CATEGORY stkCategory = new STOCK_CATEGORY();
		stkCategory.ServiceID = (byte) serviceId;
		stkCategory.StkSeq = stockSeq;

		// When the lookup fails, the count keeps its previous value.
		if (RTStockNameInfo.GetStockCategory(stkCategory)) {
			stockCategoryCount = stkCategory.CategoryCount;
		}
	}

	/**
	 * Reads value, percentage change and rank for all eight items in one kernel call and copies
	 * them into the adapter. In getView, a value of Integer.MIN_VALUE or a rank of 0 shows the
	 * no-data text.
	 */
	private void getDiffData() {
		FS_READ_MONEYKEY_DIFF gmd = new FS_READ_MONEYKEY_DIFF();
		gmd.byService = (byte) serviceId;
		gmd.wStkSeq = (short) stockSeq;
		gmd.bSupply = supplyEnabled;

		StkRankApi.ReadMoneykeyDiff(gmd);

		for (int i = 0; i < dataRowCount; i++) {
			diffAdapter.setItem(i, gmd.arrData[i], gmd.arrDiff[i],
					gmd.arrRank[i]);
		}
		diffAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies each item's direction flag, count and rank into the trend adapter; the result must
	 * hold at least dataRowCount entries.
	 */
	private void getTrendData() {
		FS_READ_STOCK_TREND fsst = new FS_READ_STOCK_TREND();
		fsst.byService = (byte) serviceId;
		fsst.wStockSeq = (short) stockSeq;
		fsst.bSupply = supplyEnabled;

		StkRankApi.ReadMoneykeyTrend(fsst);

		for (int i = 0; i < dataRowCount; i++) {
			trendAdapter.setItem(i, fsst.itemStock[i].bPositive,
					fsst.itemStock[i].byCont, fsst.itemStock[i].wRank);
		}
		trendAdapter.notifyDataSetChanged();
	}

	/**
	 * Fills the value column of rows 1, 3, 5 and 7 with the four levels from fillYesterdayPrices,
	 * each with the decimal counts that call reports. If that call returns early, the levels stay
	 * at Integer.MIN_VALUE and deCount stays zero.
	 */
	private void getSynYesterdayData() {
		int[] deCount = new int[2];
		long[] highS = new long[4];
		fillYesterdayPrices((short) stockSeq, highS, (byte) serviceId,
				deCount);

		// Large two-decimal prices are shown with one decimal less.
		int decimalCount = deCount[0];
		int vaildpointNum = deCount[1];
		// Worked example: with two decimals, 1234567 becomes 123456 shown with one decimal,
		// dropping the last hundredth. Each level is checked on its own, which is why decimalCount
		// and vaildpointNum are reset before the next one.
		if (deCount[0] == 2 && highS[0] >= 1000000L) {
			highS[0] /= 10L;
			decimalCount = 1;
			vaildpointNum = 1;
		}

		valueLabels[1].setScaledValue(highS[0], true, decimalCount,
				-65536, vaildpointNum);

		decimalCount = deCount[0];
		vaildpointNum = deCount[1];
		if (deCount[0] == 2 && highS[1] >= 1000000L) {
			highS[1] /= 10L;
			decimalCount = 1;
			vaildpointNum = 1;
		}

		valueLabels[3].setScaledValue(highS[1], true, decimalCount,
				-65536, vaildpointNum);
		decimalCount = deCount[0];
		vaildpointNum = deCount[1];
		if (deCount[0] == 2 && highS[2] >= 1000000L) {
			highS[2] /= 10L;
			decimalCount = 1;
			vaildpointNum = 1;
		}
		// The two lower levels use a different colour from the upper two, and that colour changes
		// with dark mode.
		if (darkMode) {
			valueLabels[5].setScaledValue(highS[2], true, decimalCount, -16738304,
					vaildpointNum);
		} else {
			valueLabels[5].setScaledValue(highS[2], true, decimalCount, -16711936,
					vaildpointNum);
		}

		decimalCount = deCount[0];
		vaildpointNum = deCount[1];
		if (deCount[0] == 2 && highS[3] >= 1000000L) {
			highS[3] /= 10L;
			decimalCount = 1;
			vaildpointNum = 1;
		}
		if (darkMode) {
			valueLabels[7].setScaledValue(highS[3], true, decimalCount, -16738304,
					vaildpointNum);
		} else {
			valueLabels[7].setScaledValue(highS[3], true, decimalCount, -16711936,
					vaildpointNum);
		}
	}

	/**
	 * Fills column 2 of the price table with up to six status lines from one synthesis read. If
	 * the read fails, rows 1 to 3 and 5 to 7 all show the no-data text at the normal size; rows 0
	 * and 4 are never written.
	 */
	private void getSynData() {
		FS_READ_MONEYKEY_SYNTHESIS rms = new FS_READ_MONEYKEY_SYNTHESIS();
		rms.byService = (byte) serviceId;
		rms.wStkSeq = (short) stockSeq;
		rms.bSupply = supplyEnabled;

		StkRankApi.ReadMoneykeySynthesis(rms);

		String strState = null;

		if (rms.bRet != true) {
			strState = DiagnosisConstants.NO_DATA_TEXT;
			rankLabels[1].setText(strState);
			rankLabels[1].setTextSize(0, textSize);
			rankLabels[2].setText(strState);
			rankLabels[2].setTextSize(0, textSize);
			rankLabels[3].setText(strState);
			rankLabels[3].setTextSize(0, textSize);

			rankLabels[5].setText(strState);
			rankLabels[5].setTextSize(0, textSize);
			rankLabels[6].setText(strState);
			rankLabels[6].setTextSize(0, textSize);
			rankLabels[7].setText(strState);
			rankLabels[7].setTextSize(0, textSize);
		} else {
			// The first three entries fill the rows above the middle, the rest the rows below it.
			for (int i = 0; i < 6; i++) {
				Object[] objs = new Object[5];
				String excuteState = "";
				boolean excuteFlag = true;
				// arrType picks the sentence: types 0 to 7 state a count with a direction word
				// chosen by position, 8 to 11 a percentage change, and 12 to 15 a count after a
				// position-specific prefix. Any other type leaves the row empty.
				switch (rms.arrType[i] + 0) {
				case 0:
					objs[0] = DiagnosisConstants.REVENUE_LABEL;
					objs[1] = DiagnosisConstants.TREND_COUNT_PREFIX;
					objs[2] = Integer.valueOf(rms.arrData[i]);
					objs[3] = DiagnosisConstants.REVENUE_COUNT_UNIT;
					if (i < 3)
						objs[4] = DiagnosisConstants.FINANCE_UP_TEXT;
					else {
						objs[4] = DiagnosisConstants.FINANCE_DOWN_TEXT;
					}
					// Format example: a data value of 3 prints its count as " 3", since %2d pads
					// to two characters.
					excuteState = String.format("%s%s%2d%s%s", objs);
					break;
				case 1:
					objs[0] = DiagnosisConstants.GROSS_MARGIN_LABEL;
					objs[1] = DiagnosisConstants.TREND_COUNT_PREFIX;
					objs[2] = Integer.valueOf(rms.arrData[i]);
					objs[3] = DiagnosisConstants.RATIO_COUNT_UNIT;
					if (i < 3)
						objs[4] = DiagnosisConstants.FINANCE_UP_TEXT;
					else {
						objs[4] = DiagnosisConstants.FINANCE_DOWN_TEXT;
					}
					excuteState = String.format("%s%s%2d%s%s", objs);
					break;
				case 2:
					objs[0] = DiagnosisConstants.NET_MARGIN_LABEL;
					objs[1] = DiagnosisConstants.TREND_COUNT_PREFIX;
					objs[2] = Integer.valueOf(rms.arrData[i]);
					objs[3] = DiagnosisConstants.RATIO_COUNT_UNIT;
					if (i < 3)
						objs[4] = DiagnosisConstants.FINANCE_UP_TEXT;
					else {
						objs[4] = DiagnosisConstants.FINANCE_DOWN_TEXT;
					}
					excuteState = String.format("%s%s%2d%s%s", objs);
					break;
				case 3:
					objs[0] = DiagnosisConstants.FOREIGN_INVESTOR_LABEL;
					objs[1] = DiagnosisConstants.TREND_COUNT_PREFIX;
					objs[2] = Integer.valueOf(rms.arrData[i]);
					objs[3] = DiagnosisConstants.TRADE_COUNT_UNIT;
					if (i < 3)
						objs[4] = DiagnosisConstants.INSTITUTION_UP_TEXT;
					else {
						objs[4] = DiagnosisConstants.INSTITUTION_DOWN_TEXT;
					}
					excuteState = String.format("%s%s%2d%s%s", objs);
					break;
				case 4:
					objs[0] = DiagnosisConstants.INVESTMENT_TRUST_LABEL;

					objs[1] = DiagnosisConstants.TREND_COUNT_PREFIX;
					objs[2] = Integer.valueOf(rms.arrData[i]);
					objs[3] = DiagnosisConstants.TRADE_COUNT_UNIT;
					if (i < 3)
						objs[4] = DiagnosisConstants.INSTITUTION_UP_TEXT;
					else {
						objs[4] = DiagnosisConstants.INSTITUTION_DOWN_TEXT;
					}
					excuteState = String.format("%s%s%2d%s%s", objs);

					break;
				case 5:
					objs[0] = DiagnosisConstants.DEALER_LABEL;

					objs[1] = DiagnosisConstants.TREND_COUNT_PREFIX;
					objs[2] = Integer.valueOf(rms.arrData[i]);
					objs[3] = DiagnosisConstants.TRADE_COUNT_UNIT;
					if (i < 3)
						objs[4] = DiagnosisConstants.INSTITUTION_UP_TEXT;
					else {
						objs[4] = DiagnosisConstants.INSTITUTION_DOWN_TEXT;
					}
					excuteState = String.format("%s%s%2d%s%s", objs);

					break;
				case 6:
					objs[0] = DiagnosisConstants.MARGIN_PURCHASE_LABEL;

					objs[1] = DiagnosisConstants.TREND_COUNT_PREFIX;
					objs[2] = Integer.valueOf(rms.arrData[i]);
					objs[3] = DiagnosisConstants.TRADE_COUNT_UNIT;
					if (i < 3)
						objs[4] = DiagnosisConstants.MARGIN_UP_TEXT;
					else {
						objs[4] = DiagnosisConstants.MARGIN_DOWN_TEXT;
					}
					excuteState = String.format("%s%s%2d%s%s", objs);

					break;
				case 7:
					objs[0] = DiagnosisConstants.SHORT_SALE_LABEL;

					objs[1] = DiagnosisConstants.TREND_COUNT_PREFIX;
					objs[2] = Integer.valueOf(rms.arrData[i]);
					objs[3] = DiagnosisConstants.TRADE_COUNT_UNIT;
					if (i < 3)
						objs[4] = DiagnosisConstants.MARGIN_UP_TEXT;
					else {
						objs[4] = DiagnosisConstants.MARGIN_DOWN_TEXT;
					}
					excuteState = String.format("%s%s%2d%s%s", objs);

					break;
				case 8:
					// The integer division happens before the cast, so this holds only when the
					// absolute value is at least 10; smaller changes are blanked and drawn at the
					// normal size.
					if ((float) (Math.abs(rms.arrData[i]) / 10) > 0.5D) {
						objs[0] = DiagnosisConstants.REVENUE_LABEL;

						objs[1] = DiagnosisConstants.CHANGE_PREFIX;
						// Data is in tenths of a percent: -123 prints as -12.3% and 45 as 4.5%.
						// The remainder uses its absolute value, so the decimal digit never gets a
						// minus sign.
						objs[2] = Integer.valueOf(rms.arrData[i] / 10);
						objs[3] = Integer.valueOf(Math.abs(rms.arrData[i] % 10));
						excuteState = String.format("%s%s%d.%01d%%", objs);

					} else {
						excuteState = "";
						excuteFlag = false;
					}

					break;
				case 9:
					if ((float) (Math.abs(rms.arrData[i]) / 10) > 0.5D) {
						objs[0] = DiagnosisConstants.GROSS_MARGIN_LABEL;

						objs[1] = DiagnosisConstants.CHANGE_PREFIX;
						objs[2] = Integer.valueOf(rms.arrData[i] / 10);
						objs[3] = Integer.valueOf(Math.abs(rms.arrData[i] % 10));
						excuteState = String.format("%s%s%d.%01d%%", objs);

					} else {
						excuteState = "";
						excuteFlag = false;
					}

					break;
				case 10:
					if ((float) (Math.abs(rms.arrData[i]) / 10) > 0.5D) {
						objs[0] = DiagnosisConstants.NET_MARGIN_LABEL;

						objs[1] = DiagnosisConstants.CHANGE_PREFIX;
						objs[2] = Integer.valueOf(rms.arrData[i] / 10);
						objs[3] = Integer.valueOf(Math.abs(rms.arrData[i] % 10));
						excuteState = String.format("%s%s%d.%01d%%", objs);

					} else {
						excuteState = "";
						excuteFlag = false;
					}

					break;
				case 11:
					if ((float) (Math.abs(rms.arrData[i]) / 10) > 0.5D) {
						objs[0] = DiagnosisConstants.EPS_LABEL;

						objs[1] = DiagnosisConstants.CHANGE_PREFIX;
						objs[2] = Integer.valueOf(rms.arrData[i] / 10);
						objs[3] = Integer.valueOf(Math.abs(rms.arrData[i] % 10));
						excuteState = String.format("%s%s%d.%01d%%", objs);

					} else {
						excuteState = "";
						excuteFlag = false;
					}

					break;
				case 12:
					if (i < 3)
						objs[0] = DiagnosisConstants.UPPER_TYPE12_PREFIX;
					else {
						objs[0] = DiagnosisConstants.LOWER_TYPE12_PREFIX;
					}
					// Only the magnitude is printed; the prefix is chosen by row position.
					objs[1] = Integer.valueOf(Math.abs(rms.arrData[i]));
					objs[2] = DiagnosisConstants.COUNT_SUFFIX;
					excuteState = String.format("%s%d%s", objs);

					break;
				case 13:
					if (i < 3)
						objs[0] = DiagnosisConstants.UPPER_TYPE13_PREFIX;
					else {
						objs[0] = DiagnosisConstants.LOWER_TYPE13_PREFIX;
					}
					objs[1] = Integer.valueOf(Math.abs(rms.arrData[i]));
					objs[2] = DiagnosisConstants.COUNT_SUFFIX;
					excuteState = String.format("%s%d%s", objs);

					break;
				case 14:
					if (i < 3)
						objs[0] = DiagnosisConstants.UPPER_TYPE14_PREFIX;
					else {
						objs[0] = DiagnosisConstants.LOWER_TYPE14_PREFIX;
					}
					objs[1] = Integer.valueOf(Math.abs(rms.arrData[i]));
					objs[2] = DiagnosisConstants.COUNT_SUFFIX;
					excuteState = String.format("%s%d%s", objs);

					break;
				case 15:
					if (i < 3)
						objs[0] = DiagnosisConstants.UPPER_TYPE15_PREFIX;
					else {
						objs[0] = DiagnosisConstants.LOWER_TYPE15_PREFIX;
					}
					objs[1] = Integer.valueOf(Math.abs(rms.arrData[i]));
					objs[2] = DiagnosisConstants.COUNT_SUFFIX;
					excuteState = String.format("%s%d%s", objs);

					break;
				default:
					excuteState = "";
				}

				// Visible text is shrunk until it fits column 2, measured at a text scale of 0.95.
				if (excuteFlag) {
					int index = 1;
					int fontSize = textSize;
					if ((columnWidths != null) && (columnWidths.length > 2)) {
						index = measureTextWidthFit(excuteState,
								columnWidths[2], fontSize, 0.95F);
						fontSize = index;
					}

					// Worked example: i = 1 writes row 2, and i = 4 writes row 6.
					if (i < 3) {
						rankLabels[0 + i + 1].setTextSize(0, fontSize);
						rankLabels[0 + i + 1].setText(excuteState);
					} else {
						rankLabels[0 + i + 2].setTextSize(0, fontSize);
						rankLabels[0 + i + 2].setText(excuteState);
					}

				} else if (i < 3) {
					rankLabels[0 + i + 1].setTextSize(0, textSize);
					rankLabels[0 + i + 1].setText(excuteState);
				} else {
					rankLabels[0 + i + 2].setTextSize(0, textSize);
					rankLabels[0 + i + 2].setText(excuteState);
				}
			}
		}
	}

	/**
	 * Computes four price levels from yesterday's high, low and close for one stock, and writes
	 * them to priceArray with the decimal counts in decimalDotNumArray. Every level starts as
	 * Integer.MIN_VALUE. An early return (no single record, any zero or MIN_VALUE price, or a
	 * deleted stock) leaves them that way. The two arrays need room for four and two entries.
	 */
	private void fillYesterdayPrices(short stkSeq, long[] priceArray,
			byte service, int[] decimalDotNumArray) {
		int dotNum = 0;
		for (int i = 0; i < 4; i++) {
			priceArray[i] = -2147483648L;
		}

		STOCK_DATA sd = new STOCK_DATA();
		sd.ServiceID = service;
		sd.StkSeq = stkSeq;
		// All bits of InfoFlag are set before the read; the price limits and reference price used
		// at the end come from this record.
		sd.InfoFlag = -1L;
		RTStockDataInfo.GetStockData(sd);

		TEK_STK_YESTERDAY_READ tsyr = new TEK_STK_YESTERDAY_READ();
		tsyr.byService = service;
		tsyr.iCount = 1;
		tsyr.pYData[0].TekDataSeq = stkSeq;
		TekDataAPI.TekDataYesterdayOHLCVRead(tsyr);

		// Anything other than exactly one record leaves the defaults in place.
		if (tsyr.iCount != 1) {
			return;
		}

		int stkHigh = tsyr.pYData[0].StkHigh;
		int stkLow = tsyr.pYData[0].StkLow;
		int stkClose = tsyr.pYData[0].StkClose;

		// A zero close triggers a second read with bSupply set, and the values from that read
		// replace the first ones.
		if (stkClose == 0)
		{
			tsyr.bSupply = true;
			TekDataAPI.TekDataYesterdayOHLCVRead(tsyr);
			stkHigh = tsyr.pYData[0].StkHigh;
			stkLow = tsyr.pYData[0].StkLow;
			stkClose = tsyr.pYData[0].StkClose;
		}

		if ((stkHigh == -2147483648) || (stkHigh == 0) || (stkLow == -2147483648)
				|| (stkLow == 0) || (stkClose == -2147483648) || (stkClose == 0)) {
			return;
		}

		// Pressure and support levels derived from yesterday's high, low and close.
		int near_press = stkHigh - stkLow;
		// Worked example: high 110, low 90 and close 100 give near_press 20, near_row 400 (close
		// counted twice), near_support 100 and distant_row 200.
		int near_row = stkHigh + stkLow + stkClose;
		near_row += stkClose;
		int near_support = near_row / 4;
		int distant_row = near_row / 2;

		STOCK_NAME_INFO sni = new STOCK_NAME_INFO();
		sni.StockSeq = stkSeq;
		sni.ServiceID = service;

		RTStockNameInfo.GetStockNameInfo(sni);
		if (sni.StockName.StockDel == 1) {
			return;
		}

		byte stockStep = sni.StockName.StockStep;

		dotNum = CStkStep.StkGetDotNum(sni.ServiceID, sni.StockName.StockStep);

		decimalDotNumArray[0] = dotNum;
		decimalDotNumArray[1] = CStkStep.StkValidDecimalFromDownStopPrice(
				(int) sd.DownStop, stockStep, service);

		// Continuing the example, the levels before StockRePrice are 120, 110, 90 and 80, falling
		// in the order of rows 1, 3, 5 and 7. Negative results are raised to 0. The upper two
		// levels go through StockRePrice with flag 0 and the lower two with flag 1.
		int n = near_support + near_press;
		if (n < 0) {
			n = 0;
		}
		priceArray[0] = CStkStep.StockRePrice(n, (byte) 0, stockStep,
				service);

		n = distant_row - stkLow;
		if (n < 0) {
			n = 0;
		}
		priceArray[1] = CStkStep.StockRePrice(n, (byte) 0, stockStep,
				service);

		n = distant_row - stkHigh;
		if (n < 0) {
			n = 0;
		}
		priceArray[2] = CStkStep.StockRePrice(n, (byte) 1, stockStep,
				service);

		n = near_support - near_press;
		if (n < 0) {
			n = 0;
		}
		priceArray[3] = CStkStep.StockRePrice(n, (byte) 1, stockStep,
				service);

		// Keep the levels inside the daily price limits.
		if ((sni.StockName.StockCountry == 1)
				&& (sni.StockName.StockMarket != 5)
				&& (sd.Refp != 0L) && (sd.Refp != -2147483648L)
				&& (sni.StockName.StockAttrib != 2)) {
			// This applies only when the country is 1, the market is not 5, the attribute is not 2
			// and Refp holds a real value; otherwise the levels are left as computed.
			for (int i = 0; i < 4; i++) {
				if (priceArray[i] > sd.UpStop)
					priceArray[i] = sd.UpStop;
				if (priceArray[i] < sd.DownStop) {
					priceArray[i] = sd.DownStop;
				}
			}
		}
	}

	/**
	 * Queues a message with the given what, arg2 and optional object; it is dropped when no order
	 * handler is set.
	 */
	public void sendStockMessage(int messageId, int svcStkId, Object stockData) {
		if (orderHandler == null) {
			return;
		}

		Message msg = Message.obtain();
		msg.what = messageId;
		msg.arg2 = svcStkId;
		msg.obj = stockData;
		orderHandler.sendMessage(msg);
	}

	/**
	 * Restores viewType from the state file under the app's files directory, creating both
	 * directories when missing. Opening in rw mode creates an empty file on first use, so a first
	 * run returns false and leaves viewType unchanged. The file holds one version byte followed by
	 * a four-byte int, and any other version byte is ignored.
	 */
	public boolean loadState() {
		String pathName = "data/data/" + context.getPackageName() + "/files/";
		File f = new File(pathName);
		if (!f.exists()) {
			f.mkdir();
		}

		pathName = pathName + "StkDiag/";
		f = new File(pathName);
		if (!f.exists()) {
			f.mkdir();
		}

		boolean ret = false;

		RandomAccessFile rafile = null;
		try {
			pathName = pathName + DiagnosisConstants.STATE_FILE_NAME;

			rafile = new RandomAccessFile(pathName, "rw");

			if (rafile.length() > 0L) {
				rafile.seek(0L);
				int headerSentinel = rafile.readByte();
				if (headerSentinel == DiagnosisConstants.FILE_VERSION) {
					ret = true;
					viewType = rafile.readInt();
				}
			}
			rafile.close();
		} catch (IOException e) {
			// Errors are logged and the file closed; the method returns whatever ret held when the
			// failure happened.
			e.printStackTrace();
			if (rafile != null) {
				try {
					rafile.close();
				} catch (IOException ce) {
				}
			}
		}

		return ret;
	}

	/**
	 * Writes the state file again from scratch as the version byte plus viewType, five bytes in
	 * all, in the layout loadState reads; returns false if any step throws.
	 */
	public boolean saveState() {
		String pathName = "data/data/" + context.getPackageName() + "/files/";
		File f = new File(pathName);
		if (!f.exists()) {
			f.mkdir();
		}

		pathName = pathName + "StkDiag/";
		f = new File(pathName);
		if (!f.exists()) {
			f.mkdir();
		}

		RandomAccessFile rafile = null;
		boolean ringRet = false;
		try {
			pathName = pathName + DiagnosisConstants.STATE_FILE_NAME;

			File file = new File(pathName);
			// RandomAccessFile does not truncate, so deleting first keeps no old bytes past the
			// new content.
			file.delete();
			rafile = new RandomAccessFile(pathName, "rw");
			rafile.seek(0L);
			rafile.writeByte(DiagnosisConstants.FILE_VERSION);
			rafile.writeInt(viewType);
			rafile.close();
			ringRet = true;
		} catch (IOException e) {
			AppLog.logDebug("STKDIAG", "writeStockDataFile Failed.");
			e.printStackTrace();
		}

		return ringRet;
	}

	/**
	 * Measures str with a new Paint at the given pixel size and horizontal scale.
	 */
	private float measureTextWidth(String str, int fontSize, float fontSpace) {
		Paint paintText = new Paint();
		paintText.setTextScaleX(fontSpace);
		paintText.setTextSize(fontSize);
		paintText.setAntiAlias(true);
		paintText.setTextAlign(Paint.Align.CENTER);
		paintText.setStyle(Paint.Style.FILL);
		return paintText.measureText(str);
	}

	/**
	 * Returns the largest size from fontSize down to minTextSize at which str measures strictly
	 * narrower than widthLimit, or minTextSize if none does. Worked example: with a limit of 256,
	 * text 270 pixels wide at size 20 and 255 at size 19 returns 19. A limit of zero or less
	 * returns fontSize unchanged. If fontSize is already below minTextSize, the loop is skipped
	 * and minTextSize is returned.
	 */
	private int measureTextWidthFit(String str, int widthLimit, int fontSize,
			float fontSpace) {
		int requireSize = minTextSize;
		if (widthLimit > 0) {
			for (int size = fontSize; size >= minTextSize; size--) {
				int width = (int) measureTextWidth(str, size, fontSpace);
				if (width < widthLimit) {
					requireSize = size;
					return requireSize;
				}
			}
			requireSize = minTextSize;
			return requireSize;
		}
		return fontSize;
	}

	/**
	 * Unregisters from StockService, saves the view type and drops the drawing objects of the
	 * arrow layer and header cells. The released views must not draw again, because their onDraw
	 * uses the paints and paths that release sets to null.
	 */
	public void destroy() {
		StockService.RemoveHandler(handlerId);
		saveState();

		if (arrowLayer != null) {
			arrowLayer.release();
			arrowLayer = null;
		}

		if (trendCells != null) {
			for (int i = 0; i < trendCells.length; i++) {
				if (trendCells[i] != null) {
					trendCells[i].release();
					trendCells[i] = null;
				}
			}
			trendCells = null;
		}

		if (diffCells != null) {
			for (int i = 0; i < diffCells.length; i++) {
				if (diffCells[i] != null) {
					diffCells[i].release();
					diffCells[i] = null;
				}
			}
			diffCells = null;
		}
	}

	/**
	 * Lower limit for measureTextWidthFit, scaled for the screen by ScreenScaleManager when the
	 * class loads.
	 */
	private static int minTextSize = (int) ScreenScaleManager.getInstance().getTextSize(
			10);

	/**
	 * Transparent overlay on the price table that draws an upward arrow in one rectangle and a
	 * downward arrow in another, each filled with a vertical gradient. Nothing is drawn until a
	 * range setter has run.
	 */
	public class ArrowLayer extends RelativeLayout {
		private int upStartX;
		private int upEndX;
		private int upTopY;
		private int upBottomY;
		private int downStartX;
		private int downEndX;
		private int downTopY;
		private int downBottomY;
		private boolean dataSet = false;
		private Shader upGradient = null;
		private Shader downGradient = null;
		private Paint upPaint = null;
		private Paint downPaint = null;
		private Path upPath = null;
		private Path downPath = null;

		public ArrowLayer(Context context) {
			super(context);

			setBackgroundColor(0);
			upPaint = new Paint();
			downPaint = new Paint();
			upPath = new Path();
			downPath = new Path();

			// Built from the zero coordinates the fields hold at this point; the range setters
			// replace both shaders with ones spanning the real rectangles.
			upGradient = new LinearGradient(0.0F, upTopY, 0.0F, upBottomY,
					new int[] {
							-50116, -65536,
							-7602176 }, null, Shader.TileMode.REPEAT);

			downGradient = new LinearGradient(0.0F, downBottomY, 0.0F, downTopY,
					new int[] {
							-12779716, -16711936,
							-16741376 }, null, Shader.TileMode.REPEAT);
		}

		public void release() {
			upGradient = null;
			downGradient = null;
			upPaint = null;
			downPaint = null;
			upPath = null;
			downPath = null;
		}

		/**
		 * Coordinates are view pixels; the gradient runs from topY to bottomY and repeats beyond
		 * them.
		 */
		public void setUpRange(int startX, int endX, int topY, int bottomY) {
			dataSet = true;
			upStartX = startX;
			upEndX = endX;
			upTopY = topY;
			upBottomY = bottomY;
			upGradient = new LinearGradient(0.0F, upTopY, 0.0F, upBottomY,
					new int[] {
							-50116, -65536,
							-7602176 }, null, Shader.TileMode.REPEAT);
		}

		/**
		 * The down gradient runs from bottomY to topY, so its first colour sits at the arrow tip.
		 */
		public void setDownRange(int startX, int endX, int topY, int bottomY) {
			dataSet = true;
			downStartX = startX;
			downEndX = endX;
			downTopY = topY;
			downBottomY = bottomY;
			downGradient = new LinearGradient(0.0F, downBottomY, 0.0F, downTopY,
					new int[] {
							-12779716, -16711936,
							-16741376 }, null, Shader.TileMode.REPEAT);
		}

		protected void onDraw(Canvas canvas) {
			if (dataSet) {
				// The up arrow is a head triangle from the left edge at mid-height, up to the apex
				// at top centre and down to the right edge, plus a shaft over the middle three
				// fifths of the width reaching the bottom. Worked example: x 100 to 200 and y 40
				// to 140 give apex (150, 40), head base at y 90 and shaft x 120 to 180.
				upPath.moveTo(upStartX, (upTopY + upBottomY) / 2);
				upPath.lineTo((upStartX + upEndX) / 2, upTopY);
				upPath.lineTo(upEndX, (upTopY + upBottomY) / 2);
				upPath.lineTo(upEndX - (upEndX - upStartX) / 5,
						(upTopY + upBottomY) / 2);
				upPath.lineTo(upEndX - (upEndX - upStartX) / 5, upBottomY);
				upPath.lineTo(upStartX + (upEndX - upStartX) / 5, upBottomY);
				upPath
						.lineTo(upStartX + (upEndX - upStartX) / 5,
								(upTopY + upBottomY) / 2);
				upPath.lineTo(upStartX, (upTopY + upBottomY) / 2);
				upPaint.setAntiAlias(true);
				upPaint.setShader(upGradient);
				upPaint.setStyle(Paint.Style.FILL);
				canvas.drawPath(upPath, upPaint);

				upPaint.setShader(null);

				// The down arrow mirrors the up arrow vertically: apex at bottom centre, with the
				// shaft rising to topY.
				downPath.moveTo(downStartX, (downTopY + downBottomY) / 2);
				downPath.lineTo((downStartX + downEndX) / 2, downBottomY);
				downPath.lineTo(downEndX, (downTopY + downBottomY) / 2);
				downPath.lineTo(downEndX - (downEndX - downStartX) / 5,
						(downTopY + downBottomY) / 2);
				downPath.lineTo(downEndX - (downEndX - downStartX) / 5, downTopY);
				downPath.lineTo(downStartX + (downEndX - downStartX) / 5,
						downTopY);
				downPath
						.lineTo(downStartX + (downEndX - downStartX) / 5,
								(downTopY + downBottomY) / 2);
				downPath.lineTo(downStartX, (downTopY + downBottomY) / 2);
				downPaint.setAntiAlias(true);
				downPaint.setShader(downGradient);
				downPaint.setStyle(Paint.Style.FILL);
				canvas.drawPath(downPath, downPaint);

				downPaint.setShader(null);
			}
			super.onDraw(canvas);
		}
	}

	/**
	 * Backs the difference list with four parallel lists holding one entry per item. setItemNames
	 * sizes them and fills placeholders, setItem overwrites one index, and getView formats a row
	 * of name, value, change and rank.
	 */
	public class DiffAdapter extends BaseAdapter {
		Context context;
		private List<String> itemNames = new ArrayList<String>();

		private List<Integer> values = new ArrayList<Integer>();
		private List<Integer> changes = new ArrayList<Integer>();
		private List<Integer> ranks = new ArrayList<Integer>();
		private boolean darkMode = false;

		public DiffAdapter(Context tcontext) {
			context = tcontext;
		}

		public void clearItems() {
			if (itemNames != null) {
				itemNames.clear();
				values.clear();
				changes.clear();
				ranks.clear();
			}
		}

		public int getCount() {
			return itemNames.size();
		}

		public Object getItem(int index) {
			return null;
		}

		public long getItemId(int index) {
			return 0L;
		}

		public void setDarkMode(boolean enable) {
			darkMode = enable;
		}

		public void setItemNames(String[] vt) {
			itemNames.clear();
			values.clear();
			changes.clear();
			ranks.clear();
			for (int i = 0; i < vt.length; i++) {
				itemNames.add(vt[i]);
				// Integer.MIN_VALUE marks a value or change not yet loaded; getView shows the
				// no-data text for it.
				values.add(Integer.valueOf(-2147483648));
				changes.add(Integer.valueOf(-2147483648));
				ranks.add(Integer.valueOf(-2147483648));
			}
		}

		public void setItem(int index, int value, int change, int rank) {
			// Indexes at or past the current size are ignored, so data must be set after
			// setItemNames.
			if (index < itemNames.size()) {
				values.set(index, Integer.valueOf(value));
				changes.set(index, Integer.valueOf(change));
				ranks.set(index, Integer.valueOf(rank));
			}
		}

		/**
		 * Reuses a recycled row when one is given, colours it by row parity and dark mode, then
		 * fills the four cells. A rank of 0 makes the value and change cells show the no-data
		 * text.
		 */
		public View getView(int index, View view, ViewGroup group) {
			DiffRowLayout rowLayout = null;
			if (view == null) {
				rowLayout = new DiffRowLayout(context, darkMode);
			} else {
				rowLayout = (DiffRowLayout) view;
			}

			GradientDrawable backDrawableColor = null;
			int backColor = -1155654114;

			if (!darkMode) {
				if (index % 2 == 0)
					backColor = -1155654114;
				else
					backColor = -1154338254;
			} else if (index % 2 == 0)
				backColor = -1;
			else {
				backColor = -1579033;
			}

			// In normal mode each cell carries the row colour; in dark mode the cells get a zero
			// colour and the row itself gets a solid or gradient background.
			if (!StockDiagView.this.darkMode) {
				for (int i = 0; i < rowLayout.cells.length; i++) {
					rowLayout.cells[i].setBackgroundColor(backColor);
				}
			} else {
				for (int i = 0; i < rowLayout.cells.length; i++) {
					rowLayout.cells[i].setBackgroundColor(0);
				}
				if (index % 2 == 0) {
					rowLayout.setBackgroundColor(backColor);
				} else {
					backDrawableColor = new GradientDrawable(
							GradientDrawable.Orientation.LEFT_RIGHT,
							new int[] {-1579033, -1,
									-1579033 });

					rowLayout.setBackgroundDrawable(backDrawableColor);
				}

			}

			if ((itemNames != null) && (itemNames.size() > index)) {
				rowLayout.cells[0].setText(itemNames.get(index));
			}

			String ulStrData = "";
			if ((values != null) && (values.size() > index)
					&& (ranks != null) && (ranks.size() > index)) {
				if ((values.get(index).intValue() == -2147483648)
						|| (ranks.get(index).intValue() == 0)) {
					ulStrData = DiagnosisConstants.NO_DATA_TEXT;
					rowLayout.cells[1].setText(ulStrData);
				} else {
					int value = values.get(index).intValue();
					// Row index picks the scale: row 0 is a plain integer, rows 1 to 3 are
					// hundredths, and rows 4 to 7 are plain integers.
					switch (index) {
					case 0:
						ulStrData = String.format("%d", new Object[] {Integer
								.valueOf(value) });
						break;
					case 1:
					case 2:
					case 3:
						// The sign is printed separately because Math.abs(value) / 100 loses it
						// for small negatives: -5 prints as -0.05 and -1234 as -12.34.
						if (value < 0)
							ulStrData = String.format("-%d.%02d",
									new Object[] {Integer.valueOf(Math
											.abs(value) / 100), Integer.valueOf(Math
											.abs(value) % 100) });
						else {
							ulStrData = String.format("%d.%02d",
									new Object[] {Integer.valueOf(Math
											.abs(value) / 100), Integer.valueOf(Math
											.abs(value) % 100) });
						}

						break;
					case 4:
					case 5:
					case 6:
					case 7:
						ulStrData = String.format("%d", new Object[] {Integer
								.valueOf(value) });
					}

					rowLayout.cells[1].setText(ulStrData);
				}

			}

			if ((changes != null) && (changes.size() > index)
					&& (ranks != null) && (ranks.size() > index)) {
				if ((changes.get(index).intValue() == -2147483648)
						|| (ranks.get(index).intValue() == 0)) {
					ulStrData = DiagnosisConstants.NO_DATA_TEXT;
					rowLayout.cells[2].setText(ulStrData);
				} else {
					int change = changes.get(index).intValue();
					// Changes are tenths of a percent: -37 prints as -3.7% and 125 as 12.5%. Rows
					// 4 to 7 show dashes instead.
					switch (index) {
					case 0:
						if (change < 0) {
							ulStrData = String.format("-%d.%01d%%", new Object[] {Integer
									.valueOf(Math.abs(change) / 10), Integer
									.valueOf(Math.abs(change) % 10) });
						} else
							ulStrData = String.format("%d.%01d%%", new Object[] {Integer
									.valueOf(Math.abs(change) / 10), Integer
									.valueOf(Math.abs(change) % 10) });

						break;
					case 1:
					case 2:
					case 3:
						if (change < 0) {
							ulStrData = String.format("-%d.%01d%%", new Object[] {Integer
									.valueOf(Math.abs(change) / 10), Integer
									.valueOf(Math.abs(change) % 10) });
						} else
							ulStrData = String.format("%d.%01d%%", new Object[] {Integer
									.valueOf(Math.abs(change) / 10), Integer
									.valueOf(Math.abs(change) % 10) });

						break;
					case 4:
					case 5:
					case 6:
					case 7:
						ulStrData = "------";
						break;
					default:
						ulStrData = "";
					}

					rowLayout.cells[2].setText(ulStrData);
				}

			}

			if ((ranks != null) && (ranks.size() > index)) {
				// Worked example: rank 4 with 25 stocks in the category prints 4 / 25; rank 0
				// prints -- / 25.
				if (ranks.get(index).intValue() != 0) {
					ulStrData = String.format("%d / %d", new Object[] {Integer
							.valueOf(ranks.get(index).intValue()), Integer
							.valueOf(StockDiagView.stockCategoryCount) });

					rowLayout.cells[3].setText(ulStrData);
				} else {
					ulStrData = String.format("-- / %d", new Object[] {Integer
							.valueOf(StockDiagView.stockCategoryCount) });

					rowLayout.cells[3].setText(ulStrData);
				}

			}

			return rowLayout;
		}

		/**
		 * One list row of four bordered cells, positioned with left margins that sum
		 * diffColumnWidths as they stand when the row is created; the text colour depends on
		 * darkMode.
		 */
		public class DiffRowLayout extends RelativeLayout {
			public StockDiagView.BorderTextView cells[] = null;

			public DiffRowLayout(Context context, boolean darkMode) {
				super(context);
				int textColor = -1;
				if (darkMode)
					textColor = -16777216;
				setBackgroundColor(-16777216);
				int h = StockDiagView.this.diffHeaders.length;
				int mx = 0;
				if (cells == null)
					cells = new StockDiagView.BorderTextView[h];
				for (int i = 0; i < h; i++) {
					cells[i] = new StockDiagView.BorderTextView(context);
					cells[i].setTextSize(0, StockDiagView.this.textSize);
					cells[i].setTextColor(textColor);
					cells[i].setGravity(17);
					if (i == h - 1)
						cells[i].setShowRightBorder(false);
					else {
						cells[i].setShowRightBorder(true);
					}
					int w = StockDiagView.this.diffColumnWidths[i];
					LayoutParams params = new LayoutParams(
							w, StockDiagView.this.rowHeight);
					params.leftMargin = mx;
					mx += StockDiagView.this.diffColumnWidths[i];

					addView(cells[i], params);
				}
			}
		}
	}

	/**
	 * List view that turns overscroll bounces into scroll-mode reports. It remembers the direction
	 * of the first non-zero overscroll, and when the scroll returns to 0 it reports the matching
	 * mode once. Pulling past the bottom gives mode 1, and past the top gives mode 2.
	 */
	class OverScrollListView extends ListView {
		private final int stateNone = 0;
		private final int stateUp = 1;
		private final int stateDown = 2;
		private int overScrollState = stateNone;

		public OverScrollListView(Context context) {
			super(context);
		}

		protected void onOverScrolled(int scrollX, int scrollY,
				boolean clampedX, boolean clampedY) {
			super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

			if (this.overScrollState == 0 && scrollY != 0) {
				if (scrollY > 0) {
					this.overScrollState = 2;
				} else {
					this.overScrollState = 1;
				}
			}

			if (scrollY == 0 && this.overScrollState != 0) {
				if (this.overScrollState == 2) {
					if (StockDiagView.this.scrollMode != 1) {
						StockDiagView.this.scrollMode = 1;
						StockDiagView.this.notifyScrollState();
					}

				}
				else if (StockDiagView.this.scrollMode != 2) {
					StockDiagView.this.scrollMode = 2;
					StockDiagView.this.notifyScrollState();
				}

				this.overScrollState = 0;
			}

			// Clearing this on every overscroll callback means an idle list reports mode 3 only if
			// onScroll has fired since the last overscroll.
			StockDiagView.this.userScrolled = false;
		}
	}

	/**
	 * Backs the trend list with parallel lists of direction flag, count and rank per item, filled
	 * the same way as DiffAdapter. getView writes a coloured trend sentence in column 1 and a
	 * coloured rank in column 2.
	 */
	public class TrendAdapter extends BaseAdapter {
		Context context;
		private List<String> itemNames = new ArrayList<String>();

		private List<Boolean> positiveFlags = new ArrayList<Boolean>();

		private List<Byte> counts = new ArrayList<Byte>();
		private List<Short> ranks = new ArrayList<Short>();
		private boolean darkMode = false;

		public TrendAdapter(Context tcontext) {
			context = tcontext;
		}

		public void clearItems() {
			if (itemNames != null) {
				itemNames.clear();
				positiveFlags.clear();
				counts.clear();
				ranks.clear();
			}
		}

		public int getCount() {
			return itemNames.size();
		}

		public Object getItem(int index) {
			return null;
		}

		public long getItemId(int index) {
			return 0L;
		}

		public void setDarkMode(boolean enable) {
			darkMode = enable;
		}

		public void setItemNames(String[] vt) {
			itemNames.clear();
			positiveFlags.clear();
			counts.clear();
			ranks.clear();
			for (int i = 0; i < vt.length; i++) {
				itemNames.add(vt[i]);
				positiveFlags.add(Boolean.valueOf(false));
				counts.add(Byte.valueOf((byte) 0));
				// A rank of 0 marks an item as not loaded; getView shows the no-data and no-rank
				// texts for it.
				ranks.add(Short.valueOf((short) 0));
			}
		}

		public void setItem(int index, boolean positive, byte count, short rank) {
			if (index < itemNames.size()) {
				positiveFlags.set(index, Boolean.valueOf(positive));
				counts.set(index, Byte.valueOf(count));
				ranks.set(index, Short.valueOf(rank));
			}
		}

		public View getView(int index, View view, ViewGroup group) {
			TrendRowLayout rowLayout = null;
			if (view == null) {
				rowLayout = new TrendRowLayout(context, darkMode);
			} else {
				rowLayout = (TrendRowLayout) view;
			}

			GradientDrawable backDrawableColor = null;
			int backColor = -1155654114;

			if (!darkMode) {
				if (index % 2 == 0)
					backColor = -1155654114;
				else
					backColor = -1154338254;
			} else if (index % 2 == 0)
				backColor = -1;
			else {
				backColor = -1579033;
			}

			if (!StockDiagView.this.darkMode) {
				for (int i = 0; i < rowLayout.cells.length; i++) {
					rowLayout.cells[i].setBackgroundColor(backColor);
				}
			} else {
				for (int i = 0; i < rowLayout.cells.length; i++) {
					rowLayout.cells[i].setBackgroundColor(0);
				}
				if (index % 2 == 0) {
					rowLayout.setBackgroundColor(backColor);
				} else {
					backDrawableColor = new GradientDrawable(
							GradientDrawable.Orientation.LEFT_RIGHT,
							new int[] {-1579033, -1,
									-1579033 });

					rowLayout.setBackgroundDrawable(backDrawableColor);
				}

			}

			if ((itemNames != null) && (itemNames.size() > index)) {
				rowLayout.cells[0].setText(itemNames.get(index));
			}

			if ((ranks != null) && (ranks.size() > index)
					&& (positiveFlags != null) && (positiveFlags.size() > index)
					&& (counts != null) && (counts.size() > index)) {
				boolean positive = ((Boolean) positiveFlags.get(index))
						.booleanValue();
				byte count = ((Byte) counts.get(index)).byteValue();
				short rank = ((Short) ranks.get(index)).shortValue();
				String csData = "";

				// Placeholder rows and items the API gave rank 0 both land here.
				if ((rank == 0) || (rank == -2147483648)
						|| (count == -2147483648)
						|| (rank == -2147483648)) {
					csData = DiagnosisConstants.NO_DATA_TEXT + "　　"
							+ DiagnosisConstants.NO_RANK_TEXT;

					rowLayout.cells[1].setText(csData);
				} else {
					// Row index picks the unit and the pair of direction words: rows 0 to 2 use
					// the financial words, 3 to 5 the institutional words, and 6 and 7 the margin
					// words. Format example: count 3 prints as " 3" because of %2d.
					switch (index) {
					case 0:
						csData = String.format("%s%2d%s　", new Object[] {
								DiagnosisConstants.TREND_COUNT_PREFIX, Byte.valueOf(count),
								DiagnosisConstants.REVENUE_COUNT_UNIT });
						if (positive)
							csData = csData + DiagnosisConstants.FINANCE_UP_TEXT;
						else {
							csData = csData + DiagnosisConstants.FINANCE_DOWN_TEXT;
						}

						break;
					case 1:
					case 2:
						csData = String.format("%s%2d%s　", new Object[] {
								DiagnosisConstants.TREND_COUNT_PREFIX, Byte.valueOf(count),
								DiagnosisConstants.RATIO_COUNT_UNIT });
						if (positive)
							csData = csData + DiagnosisConstants.FINANCE_UP_TEXT;
						else {
							csData = csData + DiagnosisConstants.FINANCE_DOWN_TEXT;
						}

						break;
					case 3:
					case 4:
					case 5:
						csData = String.format("%s%2d%s　", new Object[] {
								DiagnosisConstants.TREND_COUNT_PREFIX, Byte.valueOf(count),
								DiagnosisConstants.TRADE_COUNT_UNIT });
						if (positive)
							csData = csData + DiagnosisConstants.INSTITUTION_UP_TEXT;
						else {
							csData = csData + DiagnosisConstants.INSTITUTION_DOWN_TEXT;
						}

						break;
					case 6:
					case 7:
						csData = String.format("%s%2d%s　", new Object[] {
								DiagnosisConstants.TREND_COUNT_PREFIX, Byte.valueOf(count),
								DiagnosisConstants.TRADE_COUNT_UNIT });
						if (positive)
							csData = csData + DiagnosisConstants.MARGIN_UP_TEXT;
						else {
							csData = csData + DiagnosisConstants.MARGIN_DOWN_TEXT;
						}

						break;
					}

					SpannableStringBuilder styledText = new SpannableStringBuilder(
							csData);
					// The colour span covers character 5 to the end; the offset is fixed, so it
					// does not follow changes in the prefix or unit length.
					if (positive) {
						styledText.setSpan(new ForegroundColorSpan(-65536), 5,
								csData.length(), 17);

						rowLayout.cells[1].setText(styledText);
					} else {
						if (darkMode) {
							styledText.setSpan(new ForegroundColorSpan(-16738304),
									5, csData.length(), 17);

						} else {
							styledText.setSpan(new ForegroundColorSpan(-16711936),
									5, csData.length(), 17);
						}

						rowLayout.cells[1].setText(styledText);
					}
				}

			}

			if ((ranks != null) && (ranks.size() > index)
					&& (positiveFlags != null) && (positiveFlags.size() > index)
					&& (counts != null) && (counts.size() > index)) {
				boolean positive = ((Boolean) positiveFlags.get(index))
						.booleanValue();
				byte count = ((Byte) counts.get(index)).byteValue();
				short rank = ((Short) ranks.get(index)).shortValue();
				String rnData = "";
				if ((rank != 0) && (rank != -2147483648)
						&& (count != -2147483648)
						&& (rank != -2147483648)) {
					String rk = String.format("%d", new Object[] {Integer
							.valueOf(rank) });

					// Worked example: rank 3 of 25 prints 3 / 25, with only the 3 coloured by
					// direction.
					rnData = String.format("%s / %d", new Object[] {
							rk,
							Integer.valueOf(StockDiagView.stockCategoryCount) });

					SpannableStringBuilder styledText = new SpannableStringBuilder(
							rnData);
					if (positive) {
						styledText.setSpan(new ForegroundColorSpan(-65536), 0,
								rk.length(), 17);

						rowLayout.cells[2].setText(styledText);
					} else {
						if (darkMode) {
							styledText.setSpan(new ForegroundColorSpan(-16738304),
									0, rk.length(), 17);

						} else {
							styledText.setSpan(new ForegroundColorSpan(-16711936),
									0, rk.length(), 17);
						}

						rowLayout.cells[2].setText(styledText);
					}

				} else {
					// Without a rank, the denominator is still shown when known; a count of 0
					// shows the no-rank text instead.
					if (StockDiagView.stockCategoryCount > 0)
						rnData = String.format(" / %d", new Object[] {Integer
								.valueOf(StockDiagView.stockCategoryCount) });
					else {
						rnData = String.format(" / %s", new Object[] {
								DiagnosisConstants.NO_RANK_TEXT });
					}

					rowLayout.cells[2].setText(rnData);
				}

			}

			return rowLayout;
		}

		/**
		 * Three-cell counterpart of DiffRowLayout, using trendColumnWidths.
		 */
		public class TrendRowLayout extends RelativeLayout {
			public StockDiagView.BorderTextView[] cells = null;

			public TrendRowLayout(Context context, boolean darkMode) {
				super(context);
				int textColor = -1;
				if (darkMode)
					textColor = -16777216;
				setBackgroundColor(-16777216);
				int h = StockDiagView.this.trendHeaders.length;
				int mx = 0;

				if (cells == null)
					cells = new StockDiagView.BorderTextView[h];
				for (int i = 0; i < h; i++) {
					cells[i] = new StockDiagView.BorderTextView(context);
					cells[i].setTextSize(0, StockDiagView.this.textSize);
					cells[i].setTextColor(textColor);
					cells[i].setGravity(17);
					if (i == h - 1) {
						cells[i].setShowRightBorder(false);
					} else {
						cells[i].setShowRightBorder(true);
					}
					int w = StockDiagView.this.trendColumnWidths[i];
					LayoutParams params = new LayoutParams(
							w, StockDiagView.this.rowHeight);
					params.leftMargin = mx;
					mx += StockDiagView.this.trendColumnWidths[i];

					addView(cells[i], params);
				}
			}
		}
	}

	/**
	 * Receives StockService push messages, whose arg1 packs a service ID and a message ID and
	 * whose arg2 carries a stock sequence. Only two pairs act, and only for the stock being shown.
	 * Service 16 message 1031 refreshes without the synthesis read. Service 21 message 1042
	 * refreshes without the yesterday read and with the supply flag off. Each flag is restored
	 * right after, so it affects just that refresh.
	 */
	class StockMessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int serviceId = StockMessage.GetServiceID(msg.arg1);
			int messageId = StockMessage.GetMessageID(msg.arg1);
			int svcStkId = 0;
			switch (serviceId) {
			case 1:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 18:
			case 19:
			case 20:
			case 22:
			case 23:
			default:
				break;
			case 16:
				switch (messageId) {
				case 1031:
					svcStkId = msg.arg2;

					// Only the stock sequence is compared, not the service.
					if (StockDiagView.this.stockSeq == svcStkId) {
						StockDiagView.this.synDataEnabled = false;
						refreshByType();
						StockDiagView.this.synDataEnabled = true;
					}

					break;
				}

				break;
			case 21:
				switch (messageId) {
				case 1042:
					svcStkId = msg.arg2;
					if (StockDiagView.this.stockSeq == svcStkId) {
						StockDiagView.this.yesterdayDataEnabled = false;
						StockDiagView.this.supplyEnabled = false;
						refreshByType();
						StockDiagView.this.supplyEnabled = true;
						StockDiagView.this.yesterdayDataEnabled = true;
					}

					break;
				}
			case 2:
			case 3:
			case 17:
			}

			super.handleMessage(msg);
		}
	}

	/**
	 * Text cell that can draw a one-pixel vertical line along its right edge; it serves as the
	 * column separator in list headers and rows.
	 */
	public class BorderTextView extends TextView {
		boolean showRightBorder = false;

		Rect visibleRect = null;

		Paint borderPaint = null;

		public BorderTextView(Context context) {
			super(context);
			visibleRect = new Rect();
			borderPaint = new Paint();
		}

		public void setShowRightBorder(boolean showRightBoder) {
			showRightBorder = showRightBoder;
		}

		public void release() {
			visibleRect = null;
			borderPaint = null;
		}

		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (showRightBorder) {
				borderPaint.setStyle(Paint.Style.STROKE);
				borderPaint.setColor(-10790053);
				borderPaint.setStrokeWidth(1.0F);
				// The line is placed one pixel inside the right edge of the locally visible area
				// and runs the full view height.
				getLocalVisibleRect(visibleRect);
				canvas.drawLine(visibleRect.right - 1, 0.0F,
						visibleRect.right - 1, getHeight(), borderPaint);
			}
		}
	}
}
