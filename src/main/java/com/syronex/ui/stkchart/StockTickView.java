/*
 * Draws a scrollable table of real-time ticks for one stock, with columns for time, bid, ask, deal
 * price and deal volume, and can overlay a panel with five bid and ask levels on its bottom rows.
 * All drawing goes through one shared CanvasPainter. setStock subscribes the stock through
 * IntlStockAPI broadcast requests; refreshData then loads the name and quote snapshots, and
 * requestTicks fetches the tick page selected by scrollOffset. layoutRects turns the view size
 * into the cellRects and bidAskRects grids that drawTicks and drawBidAsk read. serviceHandler,
 * visibility, size, suspend and resume callbacks move the ids between the current and saved pairs
 * so a stock can be unsubscribed and later restored. Vertical swipes page through ticks.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.syronex.kernel.intlstockservicedata.INTL_REAL_TICK_COUNT;
import com.syronex.kernel.intlstockservicedata.INTL_REAL_TIME_TICK;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_BROADCAST;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_DATA;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.CanvasPainter;

import java.text.DecimalFormat;

/**
 * Tick rows are read from realTimeTick and panel values from stockData. Both are replaced only by
 * refreshData and requestTicks.
 */
public class StockTickView extends LinearLayout {
	/**
	 * Reused for every subscribe and unsubscribe request. Each of the four request blocks sets
	 * ServiceID, Request, Count, StockSeq[0], MinTick[0] and FiveBidAsk before calling
	 * GetIntlStockBroadcast, so no field carries over from the previous request.
	 */
	private INTL_STOCK_BROADCAST broadcast = new INTL_STOCK_BROADCAST();
	/**
	 * Id returned by StockService.AddHandler. Integer.MIN_VALUE means serviceHandler is not
	 * registered, and setStock checks for that to register it again after unsubscribe removed it.
	 */
	private int handlerId = Integer.MIN_VALUE;
	/**
	 * Optional receiver of touch notifications: what 0 when a drag starts, what 1 when it ends,
	 * and what 4 with the coordinates in arg1/arg2 for a tap inside the float rectangle.
	 */
	private Handler eventHandler = null;
	/**
	 * Gradient stops for the limit highlight behind a price coloured as rising; downLimitColors is
	 * used for every other limit hit.
	 */
	private int[] upLimitColors = { 0xffbd1c24, 0xff700000, 0xffbd1c24 };
	private int[] downLimitColors = { 0xff008800, 0xff005000, 0xff008800 };

	/* ----- Data ----- */
	private INTL_STOCK_NAME stockName = null;
	/**
	 * Quote snapshot fetched again by each refreshData call. It supplies RefPrice, the stop
	 * prices, PriceLimit and the five bid/ask levels used for colouring and for the panel.
	 */
	private INTL_STOCK_DATA stockData = null;
	private INTL_REAL_TICK_COUNT tickCount = null;
	/**
	 * Current page of ticks. drawTicks stops after the title row while it is null.
	 */
	private INTL_REAL_TIME_TICK realTimeTick = null;
	/**
	 * Number of decimal digits, taken from stockName.DotNum and passed to the painter for every
	 * price.
	 */
	private int decimalPlaces;
	/* ----- Data ----- */

	/* ----- UI ----- */
	private CanvasPainter painter = new CanvasPainter();
	/**
	 * Drawing picks its text and falling-price colours from this value: opaque white selects one
	 * set of variants and any other value selects the other.
	 */
	private int bkColor = 0xff000000;
	/* ----- UI ----- */

	/* ----- State ----- */
	private int serviceId = Integer.MIN_VALUE;
	/**
	 * Current subscription; Integer.MIN_VALUE means none.
	 */
	private int internalId = Integer.MIN_VALUE;
	/**
	 * Ids stored by unsubscribe so that resume and the visibility, size and service callbacks can
	 * subscribe the same stock again. setStock resets them.
	 */
	private int savedServiceId = Integer.MIN_VALUE;
	private int savedInternalId = Integer.MIN_VALUE;

	/**
	 * Cleared while the window is not visible. resume and suspend return early then, and the
	 * service handler skips re-subscription.
	 */
	private boolean visible = true;
	private boolean touchEnabled = false;
	/**
	 * While set, every requestTicks call moves scrollOffset to the start of the last page, so new
	 * ticks scroll into view.
	 */
	private boolean followLatest = true;
	private boolean dragging = false;

	/**
	 * Number of data rows that fit, not counting the title row. When the panel is shown it covers
	 * the last five of them, leaving visibleCount - 5 rows for ticks.
	 */
	private int visibleCount = 1;
	/**
	 * Serial of the last tick (TickCount - 1), or 0 when there are no ticks.
	 */
	private int maxIndex = 0;
	/**
	 * Serial of the tick shown in the first data row.
	 */
	private int scrollOffset = 0;
	private float textSize = 16.0f;
	private float priceTextSize = 16.0f;
	private float labelTextSize = 16.0f;

	/**
	 * Cleared only by a layoutRects pass with checkLabels. While it is set, onMeasure and
	 * onSizeChanged lay out with a time column one fifth of the width.
	 */
	private boolean autoLayout = true;
	/**
	 * Indexed [column][row], with columns time, bid, ask, deal price and deal volume. Row 0 is the
	 * title row, and all 30 rows get rectangles even when fewer fit.
	 */
	private Rect[][] cellRects = null;
	/**
	 * Indexed [column][row] for the five panel rows, with columns bid volume, bid price, label,
	 * ask price and ask volume.
	 */
	private Rect[][] bidAskRects = null;
	/**
	 * Vertical text offset passed to the painter: half the extra height a row gains when rows are
	 * stretched.
	 */
	private int yOffset = 0;
	/**
	 * 1 shows the panel and uses timeFloatRect for taps; 0 hides the panel and uses
	 * priceFloatRect.
	 */
	private int bidAskType = 1;
	/* ----- State ----- */

	/* ----- Cache ----- */
	private Rect timeFloatRect = null;
	private Rect priceFloatRect = null;
	/**
	 * Size used by the last layout pass. layoutRects does nothing when it is called again with the
	 * same size.
	 */
	private int lastWidth = -1;
	private int lastHeight = -1;
	/* ----- Cache ----- */

	/* ----- Local Touch Positions ----- */
	private int touchDownX = 0;
	private int touchUpX = 0;
	private int touchDownY = 0;
	private int touchUpY = 0;
	/* ----- Local Touch Positions ----- */

	public StockTickView(Context context, AttributeSet attribute) {
		super(context, attribute);

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setBackgroundColor(Color.TRANSPARENT);
		// LinearLayout is a ViewGroup, and ViewGroups skip onDraw by default; clearing this flag
		// lets onDraw run.
		setWillNotDraw(false);

		// serviceHandler is a field initializer, so it already exists when the constructor body
		// runs. Handler() binds to the Looper of the constructing thread.
		handlerId = StockService.AddHandler(serviceHandler);

		// The grid Rects are allocated once here and only mutated afterwards.
		cellRects = new Rect[5][30];
		for (int row = 0; row < 5; row++)
			for (int col = 0; col < 30; col++)
				cellRects[row][col] = new Rect();
		bidAskRects = new Rect[5][5];
		for (int row = 0; row < 5; row++)
			for (int col = 0; col < 5; col++)
				bidAskRects[row][col] = new Rect();

		timeFloatRect = new Rect();
		priceFloatRect = new Rect();
		// getWidth() is 0 before layout, so this pass uses the fallback size inside layoutRects
		// and caches 0 by 0 as the last size.
		computeLayout(getWidth(), getHeight());
	}

	public StockTickView(Context context) {
		this(context, null);
	}

	private void computeLayout(int width, int height) {
		layoutRects(width, height, false);
	}

	/**
	 * Computes the tick grid and the panel for the given size and sets visibleCount, yOffset and
	 * both float rectangles. It returns at once when the size equals the cached one, so a new
	 * textSize only changes the geometry at the next size change.
	 */
	private void layoutRects(int width, int height, boolean checkLabels) {
		Rect r = new Rect();
		int horShift;
		int padding = 2;
		int halfText;
		if (!(lastWidth == width && lastHeight == height)) {
			lastWidth = width;
			lastHeight = height;
			// halfText is textSize / 2, rounded up for odd whole sizes: 16 gives 8 and 15 gives 8.
			if (textSize % 2 == 0)
				halfText = (int) (textSize / 2);
			else
				halfText = (int) (textSize / 2) + 1;

			// Fallback for a view that has not been measured yet: with textSize 16 it lays out a
			// 360 by 40 area.
			if (width == 0) {
				width = halfText * 45;
				height = halfText * 5;
			}

			r.left = 0;
			r.right = width;
			r.top = 0;
			// Leaves a 10 px margin at the bottom. Rows whose bottom falls below this line are not
			// counted as visible.
			r.bottom = height - 10;
			// Time
			int timeWidth;
			// With checkLabels the time column fits the width of "99:99" plus padding, and
			// autoLayout is cleared. Otherwise the column takes about a fifth of the width: for
			// width 500, (500 - 4) / 5 - 1 = 98.
			if (checkLabels && painter != null) {
				timeWidth = painter.measureText((short) textSize, "99:99")
						+ padding * 2;
				autoLayout = false;
			} else
				timeWidth = (r.width() - padding * 2) / 5 - 1;
			// Width left for the four value columns; for width 500 and time width 98 it is 500 -
			// 98 - 5 = 397.
			horShift = r.width() - timeWidth - 5;

			// Time
			for (int i = 0; i < 30; i++) {
				cellRects[0][i].left = padding;
				cellRects[0][i].right = padding + timeWidth;
				if (i == 0)
					cellRects[0][i].top = 0;
				else
					cellRects[0][i].top = cellRects[0][i - 1].bottom + padding;
				// Rows at natural height are textSize + 4 tall with 2 px gaps; with textSize 16,
				// row i spans 22*i to 22*i + 20.
				cellRects[0][i].bottom = cellRects[0][i].top
						+ (int) (textSize + padding * 2);
			}

			// Bid Price
			for (int i = 0; i < 30; i++)
				cellRects[1][i].left = cellRects[0][i].right + 1;
			// The bid, ask and deal columns end at 1/4, 2/4 and 3/4 of horShift, all measured from
			// the bid column's left edge. With left edge 101 and horShift 397 they end at 199, 298
			// and 397.
			for (int i = 0; i < 30; i++)
				// Whole Width * 1 / 4
				cellRects[1][i].right = cellRects[1][i].left
						+ horShift * 1 / 4 - 1;
			for (int i = 0; i < 30; i++)
				cellRects[1][i].top = cellRects[0][i].top;
			for (int i = 0; i < 30; i++)
				cellRects[1][i].bottom = cellRects[0][i].bottom;

			// Ask Price
			for (int i = 0; i < 30; i++)
				cellRects[2][i].left = cellRects[1][i].right + 2;
			for (int i = 0; i < 30; i++)
				// Whole Width * 2 / 4
				cellRects[2][i].right = cellRects[1][i].left
						+ horShift * 2 / 4 - 1;
			for (int i = 0; i < 30; i++)
				cellRects[2][i].top = cellRects[1][i].top;
			for (int i = 0; i < 30; i++)
				cellRects[2][i].bottom = cellRects[1][i].bottom;

			// Deal Price
			for (int i = 0; i < 30; i++)
				cellRects[3][i].left = cellRects[2][i].right + 2;
			for (int i = 0; i < 30; i++)
				// Whole Width * 3 / 4
				cellRects[3][i].right = cellRects[1][i].left
						+ horShift * 3 / 4 - 1;
			for (int i = 0; i < 30; i++)
				cellRects[3][i].top = cellRects[2][i].top;
			for (int i = 0; i < 30; i++)
				cellRects[3][i].bottom = cellRects[2][i].bottom;

			// Deal Volume
			for (int i = 0; i < 30; i++)
				cellRects[4][i].left = cellRects[3][i].right + 2;
			// The volume column takes the remaining width up to the right padding.
			for (int i = 0; i < 30; i++)
				cellRects[4][i].right = r.right - padding;
			for (int i = 0; i < 30; i++)
				cellRects[4][i].top = cellRects[3][i].top;
			for (int i = 0; i < 30; i++)
				cellRects[4][i].bottom = cellRects[3][i].bottom;

			// Calculate How Many Rows
			int rowCount = 0;
			// Counts the natural-height rows that end above r.bottom. With height 300 (r.bottom
			// 290), rows 0 to 12 fit, giving 13.
			for (int i = 0; i < 30; i++) {
				if (cellRects[0][i].bottom > r.bottom)
					break;
				rowCount++;
			}
			int currRowHeight = cellRects[0][0].height();

			// Stretch Rows To Fill The Height
			if (rowCount > 1) {
				// The counted rows are spread evenly over the height. With 13 rows and height1 =
				// 288, row i spans i*288/13 + 1 to (i+1)*288/13 - 1, so row 0 becomes 0 to 21 and
				// visibleCount becomes 12.
				visibleCount = rowCount - 1;
				int height1 = r.height() - padding;
				// Recompute Rectangles
				for (int i = 0; i < 30; i++)
					for (int column2 = 0; column2 < 5; column2++) {
						if (i == 0)
							cellRects[column2][i].top = 0;
						else
							cellRects[column2][i].top = i * height1 / rowCount + 1;
					}
				for (int i = 0; i < 30; i++)
					for (int column2 = 0; column2 < 5; column2++)
						cellRects[column2][i].bottom = (i + 1) * height1
								/ rowCount - 1;
				int toRowHeight = cellRects[0][0].height();
				// Centres the text in the taller rows: a row that grows from 20 to 21 px gives
				// yOffset 1 / 2 = 0.
				if (toRowHeight > currRowHeight)
					yOffset = (toRowHeight - currRowHeight) / 2;
				else
					yOffset = 0;
			} else
				visibleCount = 1;

			int bidAskIndex = 0;
			int value = visibleCount;
			if (value <= 0)
				value = 0;
			// The panel needs at least five data rows. bidAskIndex places it on the last five,
			// shifted down 10 px; visibleCount 12 gives rows 8 to 12.
			if (value >= 5) {
				// Each outer panel column gets a quarter of the width after the centre label
				// column; with width 500 and halfText 8 that is (500 - 8 - 8) / 4 = 121.
				int colWidth = (r.width() - halfText - 8) / 4;
				bidAskIndex = value - 5 + 1;
				for (int i = 0; i < 5; i++)
					bidAskRects[0][i].left = padding;
				for (int i = 0; i < 5; i++)
					bidAskRects[0][i].right = colWidth + padding - 1;
				for (int i = 0; i < 5; i++)
					bidAskRects[0][i].top = cellRects[0][bidAskIndex + i].top
							+ padding * 5;
				for (int i = 0; i < 5; i++)
					bidAskRects[0][i].bottom = cellRects[0][bidAskIndex + i].bottom
							+ padding * 5;

				for (int i = 0; i < 5; i++)
					bidAskRects[1][i].left = bidAskRects[0][i].right + padding;
				for (int i = 0; i < 5; i++)
					bidAskRects[1][i].right = r.width() / 2 - halfText
							- padding * 3;
				for (int i = 0; i < 5; i++)
					bidAskRects[1][i].top = cellRects[0][bidAskIndex + i].top
							+ padding * 5;
				for (int i = 0; i < 5; i++)
					bidAskRects[1][i].bottom = cellRects[0][bidAskIndex + i].bottom
							+ padding * 5;

				// The label column is 2*halfText + 8 px wide, centred on the horizontal middle of
				// the view.
				for (int i = 0; i < 5; i++)
					bidAskRects[2][i].left = r.width() / 2 - halfText
							- padding * 2;
				for (int i = 0; i < 5; i++)
					bidAskRects[2][i].right = r.width() / 2 + halfText
							+ padding * 2;
				for (int i = 0; i < 5; i++)
					bidAskRects[2][i].top = cellRects[0][bidAskIndex + i].top
							+ padding * 5;
				for (int i = 0; i < 5; i++)
					bidAskRects[2][i].bottom = cellRects[0][bidAskIndex + i].bottom
							+ padding * 5;

				for (int i = 0; i < 5; i++)
					bidAskRects[3][i].left = r.width() / 2 + halfText
							+ padding * 3;
				for (int i = 0; i < 5; i++)
					bidAskRects[3][i].right = bidAskRects[3][i].left
							+ colWidth;
				for (int i = 0; i < 5; i++)
					bidAskRects[3][i].top = cellRects[0][bidAskIndex + i].top
							+ padding * 5;
				for (int i = 0; i < 5; i++)
					bidAskRects[3][i].bottom = cellRects[0][bidAskIndex + i].bottom
							+ padding * 5;

				for (int i = 0; i < 5; i++)
					bidAskRects[4][i].left = bidAskRects[3][i].right + padding;
				for (int i = 0; i < 5; i++)
					bidAskRects[4][i].right = r.right - padding;
				for (int i = 0; i < 5; i++)
					bidAskRects[4][i].top = cellRects[0][bidAskIndex + i].top
							+ padding * 5;
				for (int i = 0; i < 5; i++)
					bidAskRects[4][i].bottom = cellRects[0][bidAskIndex + i].bottom
							+ padding * 5;
			}

			if (visibleCount > 30)
				visibleCount = 30;

			// Float Rectangles
			timeFloatRect.left = cellRects[4][1].left;
			// timeFloatRect covers textSize*2 px of the volume column, from row 1 down to 2 px
			// above bidAskRects[0][0]. That rectangle keeps its earlier value when the panel is
			// not laid out in this pass.
			timeFloatRect.right = timeFloatRect.left + (int) (textSize * 2);
			timeFloatRect.top = cellRects[4][1].top - 1;
			timeFloatRect.bottom = bidAskRects[0][0].top - 2;

			// value1 = (r.bottom + row 1 top - 2) / 6 and is cut from both ends of priceFloatRect;
			// for example (290 + 23 - 2) / 6 = 51.
			int value1 = (r.bottom + cellRects[4][1].top - 2) / 6;
			priceFloatRect.left = cellRects[4][0].left;
			priceFloatRect.right = priceFloatRect.left + (int) (textSize * 2);
			priceFloatRect.top = cellRects[4][1].top + value1;
			priceFloatRect.bottom = r.bottom - value1;
		}
	}

	/**
	 * Subscribes to a stock and loads its data. Ids of 0 or Integer.MIN_VALUE are ignored. The
	 * same ids only trigger a refresh. A different code first cancels the old subscription
	 * (Request false) and then subscribes the new one; scrolling then resets to follow the latest
	 * tick.
	 */
	public void setStock(int service, int stockCode) {
		// unsubscribe removes the handler, so subscribing again after suspend or a visibility loss
		// has to register it here.
		if (handlerId == Integer.MIN_VALUE) {
			handlerId = StockService.AddHandler(serviceHandler);
		}
		if (service != Integer.MIN_VALUE && service != 0
				&& stockCode != Integer.MIN_VALUE && stockCode != 0) {
			if (serviceId == service && internalId == stockCode
					&& stockCode != Integer.MIN_VALUE) {
				refreshData(false);
				return;
			}

			if (internalId == Integer.MIN_VALUE
					&& stockCode != Integer.MIN_VALUE) {
				broadcast.ServiceID = service;
				broadcast.Request = true;
				broadcast.Count = 1;
				broadcast.StockSeq[0] = stockCode;
				broadcast.MinTick[0] = true;

				// FiveBidAsk is requested only for service id 4, the same id for which drawing
				// applies the limit highlight.
				if (service == 4)
					broadcast.FiveBidAsk = true;
				else
					broadcast.FiveBidAsk = false;

				IntlStockAPI.GetIntlStockBroadcast(broadcast);
			} else if (internalId != stockCode) {
				broadcast.ServiceID = serviceId;
				broadcast.Request = false;
				broadcast.Count = 1;
				broadcast.StockSeq[0] = internalId;
				broadcast.MinTick[0] = true;

				if (serviceId == 4)
					broadcast.FiveBidAsk = true;
				else
					broadcast.FiveBidAsk = false;

				IntlStockAPI.GetIntlStockBroadcast(broadcast);

				if (stockCode != Integer.MIN_VALUE) {
					broadcast.ServiceID = service;
					broadcast.Request = true;
					broadcast.Count = 1;
					broadcast.StockSeq[0] = stockCode;
					broadcast.MinTick[0] = true;

					if (service == 4)
						broadcast.FiveBidAsk = true;
					else
						broadcast.FiveBidAsk = false;

					IntlStockAPI.GetIntlStockBroadcast(broadcast);
				}
			}

			serviceId = service;
			internalId = stockCode;

			// A new subscription replaces whatever unsubscribe stored.
			savedServiceId = Integer.MIN_VALUE;
			savedInternalId = Integer.MIN_VALUE;

			followLatest = true;
			maxIndex = 0;
			scrollOffset = 0;

			// refreshData(true) also requests the pages before and after the current one.
			refreshData(true);
		}
	}

	public void setBkColor(int color) {
		if (bkColor != color) {
			bkColor = color;
			this.setBackgroundColor(bkColor);
		}
	}

	public void setHandler(Handler handler) {
		eventHandler = handler;
	}

	/**
	 * The values are read at the next layout and draw. Because layout is cached by size, the row
	 * geometry follows textSize only after a size change.
	 */
	public void setTextSizes(float txtSize, float numSize, float txtSizeSub,
			float labelSize) {
		textSize = txtSize;
		priceTextSize = numSize;
		labelTextSize = labelSize;
	}

	/**
	 * Controls only the tap test on the float rectangle; swipe scrolling works either way.
	 */
	public void setTouchFlag(boolean touch) {
		touchEnabled = touch;
	}

	/**
	 * Changes the page size used by the scroll methods and requestTicks; nothing is fetched or
	 * laid out again until one of them runs.
	 */
	public void setBidAskType(int type) {
		bidAskType = type;
	}

	/**
	 * Takes effect at the next requestTicks call, which then jumps to the last page.
	 */
	public void setFollowLatest() {
		followLatest = true;
	}

	/**
	 * Returns the same rectangle that onTouchEvent tests for taps.
	 */
	public Rect getFloatRect() {
		if (bidAskType == 1)
			return timeFloatRect;
		else
			return priceFloatRect;
	}

	/**
	 * Jumps to serial 0. followLatest stays set only when the first page is also the last, that is
	 * when maxIndex + 1 equals the page size.
	 */
	public void scrollToStart() {
		int value;
		// value is the page size: all data rows, or five fewer when the panel covers the bottom
		// rows.
		if (bidAskType == 0) // Hide Bid Ask
			value = visibleCount;
		else
			// Show Bid Ask
			value = visibleCount - 5;

		if (scrollOffset == 0)
			return;

		scrollOffset = 0;
		if (scrollOffset == (maxIndex - value + 1))
			followLatest = true;
		else
			followLatest = false;

		requestTicks(true, true, true);
		invalidate();
	}

	/**
	 * Moves one page back, stopping at 0; from the first page it wraps to the last. With maxIndex
	 * 99 and a page of 7, offset 0 goes to 93, offset 10 to 3 and offset 5 to 0.
	 */
	public void scrollBack() {
		int value;
		if (bidAskType == 0) // Hide Bid Ask
			value = visibleCount;
		else
			// Show Bid Ask
			value = visibleCount - 5;

		if (scrollOffset == 0) {
			if (maxIndex < value)
				scrollOffset = 0;
			else
				scrollOffset = maxIndex - value + 1;
		} else if (scrollOffset < value)
			scrollOffset = 0;
		else
			scrollOffset = scrollOffset - value;

		// Following resumes only when the new offset is exactly the start of the last page.
		if (scrollOffset == (maxIndex - value + 1))
			followLatest = true;
		else
			followLatest = false;

		// Requests the page before the new position as well.
		requestTicks(true, true, false);
		invalidate();
	}

	/**
	 * Moves one page forward; a result past maxIndex wraps to 0, and otherwise it is capped at the
	 * start of the last page. With maxIndex 99 and a page of 7, offset 90 becomes 93 and following
	 * resumes, while 93 becomes 100 and wraps to 0.
	 */
	public void scrollForward() {
		int value;
		if (bidAskType == 0) // Hide Bid Ask
			value = visibleCount;
		else
			// Show Bid Ask
			value = visibleCount - 5;

		scrollOffset = scrollOffset + value;
		if (scrollOffset > maxIndex)
			scrollOffset = 0;
		if (maxIndex >= value && scrollOffset > (maxIndex - value + 1))
			scrollOffset = maxIndex - value + 1;
		if (scrollOffset == (maxIndex - value + 1))
			followLatest = true;
		else
			followLatest = false;

		// Requests the page after the new position as well.
		requestTicks(true, false, true);
		invalidate();
	}

	/**
	 * Does nothing when already following. Otherwise requestTicks moves scrollOffset to the last
	 * page.
	 */
	public void scrollToEnd() {
		if (followLatest)
			return;

		followLatest = true;

		requestTicks(true, true, true);
		invalidate();
	}

	/**
	 * Clears scrolling and follows the latest tick again; requestTicks sets the real maxIndex.
	 */
	public void resetScroll() {
		followLatest = true;
		maxIndex = 0;
		scrollOffset = 0;

		requestTicks(true, true, true);
		invalidate();
	}

	/**
	 * Replaces the name and quote snapshots with new fetches, then fetches the tick page. layout
	 * true also requests both neighbour pages; layout false fetches only the current page.
	 */
	public void refreshData(boolean layout) {
		if (stockName != null)
			stockName = null;
		if (stockData != null)
			stockData = null;

		stockName = new INTL_STOCK_NAME();
		stockName.ServiceID = serviceId;
		stockName.InternalID = internalId;
		IntlStockAPI.GetIntlStockName(stockName);

		stockData = new INTL_STOCK_DATA();
		stockData.ServiceID = serviceId;
		stockData.InternalID = internalId;
		IntlStockAPI.GetIntlStockData(stockData);

		// Has to follow GetIntlStockName, which fills stockName in place.
		decimalPlaces = stockName.DotNum;

		boolean pre = false;
		boolean post = true;
		if (layout) {
			pre = true;
		} else {
			post = false;
		}
		requestTicks(layout, pre, post);
		invalidate();
	}

	/**
	 * Updates the tick count, moves to the last page when following, and fetches the current page
	 * into realTimeTick. With layout set it also requests the previous page (preScroll) and the
	 * next page (postScroll), or both while following. Those extra requests use local objects that
	 * are not kept here.
	 */
	private void requestTicks(boolean layout, boolean preScroll,
			boolean postScroll) {
		int currRows = 0;
		if (tickCount != null)
			tickCount = null;
		if (realTimeTick != null)
			realTimeTick = null;

		// Same page size as the scroll methods: five rows fewer while the panel is shown.
		if (bidAskType == 0)
			currRows = visibleCount;
		else
			currRows = visibleCount - 5;

		tickCount = new INTL_REAL_TICK_COUNT();
		tickCount.ServiceID = serviceId;
		tickCount.InternalID = internalId;
		IntlStockAPI.GetIntlRealTickCount(tickCount);
		// A count of 0 and a count of 1 both give maxIndex 0.
		if (tickCount.TickCount > 0)
			maxIndex = tickCount.TickCount - 1;
		else
			maxIndex = tickCount.TickCount;

		// With TickCount 100 and 7 rows, maxIndex is 99 and scrollOffset 93, so the page ends on
		// the newest tick.
		if (followLatest) {
			if (maxIndex >= currRows)
				scrollOffset = maxIndex - currRows + 1;
			else
				scrollOffset = 0;
		}

		realTimeTick = new INTL_REAL_TIME_TICK();
		realTimeTick.ServiceID = serviceId;
		realTimeTick.InternalID = internalId;
		// Away from serial 0 the request starts one tick earlier and drawTicks skips element 0;
		// offset 93 with 7 rows asks for serials 92 to 99.
		if (scrollOffset == 0)
			realTimeTick.StartSerial = scrollOffset;
		else
			realTimeTick.StartSerial = scrollOffset - 1;

		realTimeTick.EndSerial = scrollOffset + currRows - 1;

		// A refresh without layout while scrolled back fetches with ReqFlag false.
		if (layout || followLatest)
			realTimeTick.ReqFlag = true;
		else
			realTimeTick.ReqFlag = false;

		IntlStockAPI.GetIntlRealTimeTick(realTimeTick);

		if (layout) {
			int currScrollOffset;

			if (preScroll || followLatest) {
				boolean pre = false;
				// Neighbour pages are requested only when there are more ticks than fit on one
				// page.
				if (maxIndex != 0 && maxIndex >= currRows)
					pre = true;

				if (pre == true) {
					// The previous page wraps from the first page to the last page's start;
					// otherwise it steps back currRows, stopping at 0.
					if (scrollOffset == 0) {
						if (maxIndex >= currRows)
							currScrollOffset = maxIndex - currRows + 1;
						else
							currScrollOffset = 0;
					} else if (scrollOffset >= currRows)
						currScrollOffset = scrollOffset - currRows;
					else
						currScrollOffset = 0;

					INTL_REAL_TIME_TICK realTimeTick = new INTL_REAL_TIME_TICK();
					realTimeTick.ServiceID = serviceId;
					realTimeTick.InternalID = internalId;
					if (currScrollOffset == 0)
						realTimeTick.StartSerial = currScrollOffset;
					else
						realTimeTick.StartSerial = currScrollOffset - 1;
					realTimeTick.EndSerial = currScrollOffset + currRows - 1;
					realTimeTick.ReqFlag = true;
					IntlStockAPI.GetIntlRealTimeTick(realTimeTick);
				}
			}

			if (postScroll || followLatest) {
				boolean post = false;
				if (maxIndex != 0 && maxIndex >= currRows)
					post = true;

				if (post == true) {
					// The next page follows scrollForward's rules: past maxIndex it wraps to 0,
					// and it is capped at the last page's start.
					currScrollOffset = scrollOffset + currRows;
					if (currScrollOffset > maxIndex)
						currScrollOffset = 0;
					if (maxIndex >= currRows
							&& currScrollOffset > (maxIndex - currRows + 1))
						currScrollOffset = maxIndex - currRows + 1;

					INTL_REAL_TIME_TICK realTimeTick = new INTL_REAL_TIME_TICK();
					realTimeTick.ServiceID = serviceId;
					realTimeTick.InternalID = internalId;
					if (currScrollOffset == 0)
						realTimeTick.StartSerial = currScrollOffset;
					else
						realTimeTick.StartSerial = currScrollOffset - 1;
					realTimeTick.EndSerial = currScrollOffset + currRows - 1;
					realTimeTick.ReqFlag = true;
					IntlStockAPI.GetIntlRealTimeTick(realTimeTick);
				}
			}
		}
	}

	/**
	 * Draws nothing until refreshData has fetched a name, and nothing for a stock flagged
	 * StockDel.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		if (stockName == null)
			return;

		if (stockName.StockDel)
			return;

		drawTicks(canvas);
		super.onDraw(canvas);
	}

	/**
	 * Draws the title row, then one row per fetched tick, then the panel when bidAskType is 1. The
	 * painter keeps align mode, sign mode and offset between calls, so every cell swaps its align
	 * mode in and restores it after drawing.
	 */
	private void drawTicks(Canvas canvas) {
		Rect r = getRect();
		Rect r2 = getRect();

		int color;
		if (bkColor == 0xffffffff)
			color = 0xff000000;
		else
			color = 0xffffffff;

		painter.setCanvas(canvas);
		painter.setTextScale(0.8f);
		painter.setCenterVertical(true);

		if (autoLayout) {
			layoutRects(lastWidth, lastHeight, true);
		}

		short valueWidth;
		painter.setOffset((short) 3, (short) yOffset);
		// Draw Title Bar
		{
			int titleBkColor;
			if (bkColor == 0xffffffff)
				titleBkColor = 0xbb323232;
			else
				titleBkColor = 0xffc7c7c7;

			r.set(cellRects[0][0]);
			r.right = cellRects[4][0].right;
			// One rounded bar is filled behind all five title cells.
			painter.fillRoundRect(titleBkColor, 6, r);

			// Obtain The Max Value Width For The Last Four Columns
			valueWidth = painter.measureText((short) textSize, "99999");

			// Time Title
			r.set(cellRects[0][0]);
			r.left += 4;
			r.right -= 4;
			int titleColor;
			if (bkColor == 0xffffffff)
				titleColor = 0xffffffff;
			else
				titleColor = 0xff000000;
			short prevMode = painter.swapAlignMode((short) 1);
			painter.drawClippedText(titleColor, (short) labelTextSize, r,
					"時  間", (short) 5);
			painter.setAlignMode(prevMode);

			// Bid Price Title
			r.set(cellRects[1][0]);
			r.right -= 4;
			// Value titles are narrowed to at most valueWidth while keeping the cell's right edge,
			// so titles line up with the values below them.
			if (r.left < (r.right - valueWidth))
				r.left = r.right - valueWidth;

			if (bkColor == 0xffffffff)
				titleColor = 0xffffffff;
			else
				titleColor = 0xff000000;
			prevMode = painter.swapAlignMode((short) 2);
			painter.drawClippedText(titleColor, (short) labelTextSize, r,
					"買  進", (short) 5);
			painter.setAlignMode(prevMode);

			// Ask Price Title
			r.set(cellRects[2][0]);
			r.right -= 4;
			if (r.left < (r.right - valueWidth))
				r.left = r.right - valueWidth;

			if (bkColor == 0xffffffff)
				titleColor = 0xffffffff;
			else
				titleColor = 0xff000000;
			prevMode = painter.swapAlignMode((short) 2);
			painter.drawClippedText(titleColor, (short) labelTextSize, r,
					"賣  出", (short) 5);
			painter.setAlignMode(prevMode);

			// Deal Price Title
			r.set(cellRects[3][0]);
			r.right -= 4;
			if (r.left < (r.right - valueWidth))
				r.left = r.right - valueWidth;

			if (bkColor == 0xffffffff)
				titleColor = 0xffffffff;
			else
				titleColor = 0xff000000;
			prevMode = painter.swapAlignMode((short) 2);
			painter.drawClippedText(titleColor, (short) labelTextSize, r,
					"成  交", (short) 5);
			painter.setAlignMode(prevMode);

			// Deal Volume Title
			r.set(cellRects[4][0]);
			r.right -= 4;
			if (r.left < (r.right - valueWidth))
				r.left = r.right - valueWidth;

			if (bkColor == 0xffffffff)
				titleColor = 0xffffffff;
			else
				titleColor = 0xff000000;
			prevMode = painter.swapAlignMode((short) 2);
			painter.drawClippedText(titleColor, (short) labelTextSize, r,
					"單  量", (short) 5);
			painter.setAlignMode(prevMode);

			// Returns after the titles when no ticks have been fetched yet.
			if (realTimeTick == null)
				return;
		}

		{
			String time;
			long timeInt;
			int second;
			int titleColor;
			short prevMode;
			DecimalFormat dataFormat = new DecimalFormat("00");

			r.set(cellRects[0][0]);
			r.left += 2;
			r.right -= 2;
			int availableWidth = r.width();
			// Shrink the time font until "99:99:99" fits
			short timeWidth = painter.measureText((short) textSize, "99:99:99");
			float timeFontSize = textSize;
			if (timeWidth > availableWidth) {
				do {
					timeWidth = painter.measureText((short) --timeFontSize, "99:99:99");
				} while (timeWidth > availableWidth);
			}

			// Value cells in tick rows use the wider "999999" width, while the titles use "99999".
			valueWidth = painter.measureText((short) textSize, "999999");

			// Draw Real Time Tick
			int index;
			// Element 0 is drawn only when the page starts at serial 0 and every fetched tick
			// fits. Otherwise it is the extra tick fetched one serial before scrollOffset, and
			// drawing starts at element 1. Output rows start at 1, below the title.
			if (realTimeTick.StartSerial == 0
					&& visibleCount >= realTimeTick.Count)
				index = 0;
			else
				index = 1;
			for (int count = 1; index < realTimeTick.Count; index++, count++) {
				/* Time */
				timeInt = realTimeTick.Tick[index].Time % (24 * 60);
				// Time is first taken modulo 1440 as minutes of the day; 570 gives 09:30, and
				// Second supplies the seconds.
				long hour = timeInt / 60;
				long minutes = timeInt % 60;
				second = realTimeTick.Tick[index].Second;
				time = dataFormat.format(hour) + ":"
						+ dataFormat.format(minutes) + ":"
						+ dataFormat.format(second);

				{
					r.set(cellRects[0][count]);
					r.left += 2;
					r.right -= 2;

					if (bkColor == 0xffffffff)
						titleColor = 0xff000000;
					else
						titleColor = 0xffffffff;

					prevMode = painter.swapAlignMode((short) 1);
					painter.drawClippedText(titleColor, (short) timeFontSize,
							r, time, (short) 8);
					painter.setAlignMode(prevMode);
				}

				/* 買進 */
				r.set(cellRects[1][count]);
				r.right -= 4;
				if (r.left < (r.right - valueWidth))
					r.left = r.right - valueWidth;

				// Integer.MIN_VALUE marks a missing price, which is drawn as dashes.
				if (realTimeTick.Tick[index].BidPrice != Integer.MIN_VALUE) {
					long bidPrice = realTimeTick.Tick[index].BidPrice;
					painter.setSignMode((short) 1);
					prevMode = painter.swapAlignMode((short) 2);
					painter.drawIntWithDecimals(0xff6495ed,
							(short) priceTextSize, r, (int) bidPrice,
							(short) 8, (short) decimalPlaces, false);
					painter.setAlignMode(prevMode);
					painter.setSignMode((short) 0);
				} else {
					prevMode = painter.swapAlignMode((short) 2);
					painter.drawClippedText(color, (short) textSize, r,
							"   ---", (short) 6);
					painter.setAlignMode(prevMode);
				}

				/* 賣出 */
				r.set(cellRects[2][count]);
				r.right -= 4;
				if (r.left < (r.right - valueWidth))
					r.left = r.right - valueWidth;

				if (realTimeTick.Tick[index].AskPrice != Integer.MIN_VALUE) {
					long askPrice = realTimeTick.Tick[index].AskPrice;
					painter.setSignMode((short) 1);
					prevMode = painter.swapAlignMode((short) 2);
					painter.drawIntWithDecimals(0xff6495ed,
							(short) priceTextSize, r, (int) askPrice,
							(short) 8, (short) decimalPlaces, false);
					painter.setAlignMode(prevMode);
					painter.setSignMode((short) 0);
				} else {
					prevMode = painter.swapAlignMode((short) 2);
					painter.drawClippedText(color, (short) textSize, r,
							"   ---", (short) 6);
					painter.setAlignMode(prevMode);
				}

				/* 成交 */
				r.set(cellRects[3][count]);
				r.right -= 4;
				if (r.left < (r.right - valueWidth))
					r.left = r.right - valueWidth;

				if (realTimeTick.Tick[index].Price != Integer.MIN_VALUE) {
					long price = realTimeTick.Tick[index].Price;
					int priceColor;
					// The deal price is coloured by comparison with RefPrice: above, below (with a
					// darker shade on a white background), or equal.
					if (price > stockData.RefPrice)
						priceColor = 0xffed1c24;
					else if (price < stockData.RefPrice) {
						if (bkColor == 0xffffffff)
							priceColor = 0xff009800;
						else
							priceColor = 0xff00ff00;
					} else
						priceColor = 0xff6495ed;
					// Applies only for service 4 with both stop prices known. It triggers for a
					// price at or beyond either stop when PriceLimit is 1, or a price of 1 equal
					// to DownStopPrice. The price then gets a gradient behind its right-hand
					// "999999" width and white text.
					if (serviceId == 4 && stockData.UpStopPrice != Integer.MIN_VALUE
							&& stockData.DownStopPrice != Integer.MIN_VALUE
							&& (((price >= stockData.UpStopPrice
							|| price <= stockData.DownStopPrice) && stockData.PriceLimit == 1)
							|| ((price == 1) && (price == stockData.DownStopPrice)))) {
						if (priceColor == 0xff00ff00)
							priceColor = 0xff009800;
						r2.set(cellRects[3][count]);
						short width = painter.measureText((short) textSize,
								"999999");
						int right = r2.right - width;
						if (right > r2.left)
							r2.left = right;
						if (priceColor == 0xffed1c24) {
							painter.fillGradientRoundRect(upLimitColors, 3, r2,
									(short) 0);
						} else {
							painter.fillGradientRoundRect(downLimitColors, 3,
									r2, (short) 0);
						}
						priceColor = 0xffffffff;
					}
					painter.setSignMode((short) 1);
					prevMode = painter.swapAlignMode((short) 2);
					painter.drawIntWithDecimals(priceColor, (short) priceTextSize,
							r, (int) price, (short) 8, (short) decimalPlaces,
							false);
					painter.setAlignMode(prevMode);
					painter.setSignMode((short) 0);
				} else {
					prevMode = painter.swapAlignMode((short) 2);
					painter.drawClippedText(color, (short) textSize, r,
							"   ---", (short) 6);
					painter.setAlignMode(prevMode);
				}

				/* 單量 */
				r.set(cellRects[4][count]);
				r.right -= 4;
				if (r.left < r.right - valueWidth)
					r.left = r.right - valueWidth;

				// A volume of 0 leaves the cell empty.
				if (realTimeTick.Tick[index].Volume != 0) {
					long volume = realTimeTick.Tick[index].Volume;
					int priceColor;
					// The volume takes its tick's price colour against RefPrice, or the neutral
					// colour when either value is missing.
					if (stockData.RefPrice != Integer.MIN_VALUE
							&& realTimeTick.Tick[index].Price != Integer.MIN_VALUE) {
						if (realTimeTick.Tick[index].Price > stockData.RefPrice)
							priceColor = 0xffed1c24;
						else if (realTimeTick.Tick[index].Price < stockData.RefPrice) {
							if (bkColor == 0xffffffff)
								priceColor = 0xff009800;
							else
								priceColor = 0xff00ff00;
						} else
							priceColor = 0xff6495ed;
					} else
						priceColor = 0xff6495ed;

					// precision starts at the digit count and drops by one for each trailing digit
					// removed, until the shortened number fits or one digit remains; 1234567 would
					// go to 123456 with precision 6. The full volume is passed with the reduced
					// precision.
					String volStr = String.valueOf(volume);
					int precision = volStr.length();
					int availWidth = r.width();
					if (painter.measureText((short) textSize, volStr) > availWidth) {
						long divisor = volume;
						do {
							divisor /= 10;
							volStr = String.valueOf(divisor);
							precision--;
						} while (painter.measureText((short) textSize, volStr) > availWidth
								&& precision > 1);
					}
					prevMode = painter.swapAlignMode((short) 2);
					painter.drawLongValue(priceColor, (short) priceTextSize, r,
							volume, (short) precision, (short) 0, false);
					painter.setAlignMode(prevMode);
				}
			}
		}

		// The panel is drawn after the tick rows, on top of the bottom five.
		if (bidAskType == 1) {
			drawBidAsk(canvas);
		}
	}

	/**
	 * Draws five bid/ask levels from stockData over the bottom five rows. Bid volume and bid price
	 * sit left of a filled label column, and ask price and ask volume sit to its right.
	 */
	private void drawBidAsk(Canvas canvas) {
		Rect r = getRect();
		Rect r2 = getRect();
		int color;
		if (bkColor == 0xffffffff)
			color = 0xff000000;
		else
			color = 0xffffffff;

		painter.setCanvas(canvas);
		painter.setTextScale(0.8f);
		painter.setCenterVertical(true);
		painter.setOffset((short) 3, (short) yOffset);

		// The label column is filled across all five rows and outlined by four lines drawn 1 px
		// outside it.
		r.set(bidAskRects[2][0]);
		r.right += 1;
		r.top += 1;
		r.bottom = bidAskRects[2][4].bottom + 1;
		painter.fillRect(0xffeec900, r);
		painter.drawLine(0xffb5b5b5, bidAskRects[2][0].left - 1,
				bidAskRects[2][0].top, bidAskRects[2][0].left - 1,
				bidAskRects[2][4].bottom + 1, false);
		painter.drawLine(0xffb5b5b5, bidAskRects[2][0].right + 1,
				bidAskRects[2][0].top, bidAskRects[2][0].right + 1,
				bidAskRects[2][4].bottom + 1, false);
		painter.drawLine(0xffb5b5b5, bidAskRects[2][0].left - 1,
				bidAskRects[2][0].top, bidAskRects[2][0].right + 1,
				bidAskRects[2][0].top, false);
		painter.drawLine(0xffb5b5b5, bidAskRects[2][0].left - 1,
				bidAskRects[2][4].bottom + 1, bidAskRects[2][0].right + 1,
				bidAskRects[2][4].bottom + 1, false);

		short prevMode;
		// One label character is drawn per panel row, in rows 0 to 4.
		r.set(bidAskRects[2][0]);
		prevMode = painter.swapAlignMode((short) 0);
		painter.drawClippedText(0xff000000, (short) textSize, r, "委", (short) 2);
		painter.setAlignMode(prevMode);
		r.set(bidAskRects[2][1]);
		prevMode = painter.swapAlignMode((short) 0);
		painter.drawClippedText(0xff000000, (short) textSize, r, "買", (short) 2);
		painter.setAlignMode(prevMode);
		r.set(bidAskRects[2][2]);
		prevMode = painter.swapAlignMode((short) 0);
		painter.drawClippedText(0xff000000, (short) textSize, r, "賣", (short) 2);
		painter.setAlignMode(prevMode);
		r.set(bidAskRects[2][3]);
		prevMode = painter.swapAlignMode((short) 0);
		painter.drawClippedText(0xff000000, (short) textSize, r, "價", (short) 2);
		painter.setAlignMode(prevMode);
		r.set(bidAskRects[2][4]);
		prevMode = painter.swapAlignMode((short) 0);
		painter.drawClippedText(0xff000000, (short) textSize, r, "量", (short) 2);
		painter.setAlignMode(prevMode);

		long price, volume;
		for (int i = 0; i < 5; i++) {
			price = stockData.FiveBidPrice[i];
			// Draw Buy Price
			r.set(bidAskRects[1][i]);
			r.left += 4;
			r.right -= 4;
			if (price != Integer.MIN_VALUE) {
				int priceColor;
				// Besides the comparison with RefPrice, equality with UpStopPrice selects the
				// rising colour and equality with DownStopPrice the falling one; the rising test
				// is checked first.
				if (price > stockData.RefPrice
						|| price == stockData.UpStopPrice)
					priceColor = 0xffed1c24;
				else if (price < stockData.RefPrice
						|| price == stockData.DownStopPrice) {
					if (bkColor == 0xffffffff)
						priceColor = 0xff009800;
					else
						priceColor = 0xff00ff00;
				} else
					priceColor = 0xff6495ed;
				// Same limit test as in the tick rows; on the bid side the highlight keeps the
				// cell's right edge.
				if (serviceId == 4 && stockData.UpStopPrice != Integer.MIN_VALUE
						&& stockData.DownStopPrice != Integer.MIN_VALUE
						&& (((price >= stockData.UpStopPrice
						|| price <= stockData.DownStopPrice) && stockData.PriceLimit == 1)
						|| ((price == 1) && (price == stockData.DownStopPrice)))) {
					if (priceColor == 0xff00ff00)
						priceColor = 0xff009800;
					r2.set(bidAskRects[1][i]);
					short width = painter.measureText((short) textSize,
							"999999");
					int right = r2.right - width;
					if (right > r2.left)
						r2.left = right;
					if (priceColor == 0xffed1c24) {
						painter.fillGradientRoundRect(upLimitColors, 3, r2,
								(short) 0);
					} else {
						painter.fillGradientRoundRect(downLimitColors, 3, r2,
								(short) 0);
					}
					priceColor = 0xffffffff;
				}
				painter.setSignMode((short) 1);
				prevMode = painter.swapAlignMode((short) 2);
				painter.drawIntValue(priceColor, (short) priceTextSize, r,
						(int) price, (short) 6, (short) decimalPlaces, false);
				painter.setAlignMode(prevMode);
				painter.setSignMode((short) 0);
			} else {
				prevMode = painter.swapAlignMode((short) 2);
				painter.drawClippedText(color, (short) textSize, r, "   ---",
						(short) 6);
				painter.setAlignMode(prevMode);
			}

			volume = stockData.FiveBidVolume[i];
			// Draw Buy Volume
			r.set(bidAskRects[0][i]);
			r.left += 4;
			r.right -= 4;
			// On this panel a volume of 0 is drawn as dashes, unlike the tick rows, which leave it
			// blank.
			if (volume != 0) {
				prevMode = painter.swapAlignMode((short) 1);
				painter.drawIntValue(0xffeec900, (short) priceTextSize, r,
						(int) volume, (short) 6, (short) 0, false);
				painter.setAlignMode(prevMode);
			} else {
				prevMode = painter.swapAlignMode((short) 1);
				painter.drawClippedText(color, (short) textSize, r, "   ---",
						(short) 6);
				painter.setAlignMode(prevMode);
			}

			// Draw Sell Price
			price = stockData.FiveAskPrice[i];
			r.set(bidAskRects[3][i]);
			r.left += 4;
			r.right -= 4;
			if (price != Integer.MIN_VALUE) {
				int priceColor;
				if (price > stockData.RefPrice
						|| price == stockData.UpStopPrice)
					priceColor = 0xffed1c24;
				else if (price < stockData.RefPrice
						|| price == stockData.DownStopPrice) {
					if (bkColor == 0xffffffff)
						priceColor = 0xff009800;
					else
						priceColor = 0xff00ff00;
				} else
					priceColor = 0xff6495ed;
				if (serviceId == 4 && stockData.UpStopPrice != Integer.MIN_VALUE
						&& stockData.DownStopPrice != Integer.MIN_VALUE
						&& (((price >= stockData.UpStopPrice
						|| price <= stockData.DownStopPrice) && stockData.PriceLimit == 1)
						|| ((price == 1) && (price == stockData.DownStopPrice)))) {
					if (priceColor == 0xff00ff00)
						priceColor = 0xff009800;
					r2.set(bidAskRects[3][i]);
					short width = painter.measureText((short) textSize,
							"999999");
					// On the ask side the highlight keeps the cell's left edge and is trimmed on
					// the right to the "999999" width.
					int right = r2.left + width;
					if (right < r2.right)
						r2.right = right;
					if (priceColor == 0xffed1c24) {
						painter.fillGradientRoundRect(upLimitColors, 3, r2,
								(short) 0);
					} else {
						painter.fillGradientRoundRect(downLimitColors, 3, r2,
								(short) 0);
					}
					priceColor = 0xffffffff;
				}
				painter.setSignMode((short) 1);
				prevMode = painter.swapAlignMode((short) 1);
				painter.drawIntValue(priceColor, (short) priceTextSize, r,
						(int) price, (short) 6, (short) decimalPlaces, false);
				painter.setAlignMode(prevMode);
				painter.setSignMode((short) 0);
			} else {
				prevMode = painter.swapAlignMode((short) 1);
				painter.drawClippedText(color, (short) textSize, r, "   ---",
						(short) 6);
				painter.setAlignMode(prevMode);
			}

			volume = stockData.FiveAskVolume[i];
			// Draw Sell Volume
			r.set(bidAskRects[4][i]);
			r.left += 4;
			r.right -= 4;
			if (volume != 0) {
				prevMode = painter.swapAlignMode((short) 2);
				painter.drawIntValue(0xffeec900, (short) priceTextSize, r,
						(int) volume, (short) 6, (short) 0, false);
				painter.setAlignMode(prevMode);
			} else {
				prevMode = painter.swapAlignMode((short) 2);
				painter.drawClippedText(color, (short) textSize, r, "   ---",
						(short) 6);
				painter.setAlignMode(prevMode);
			}
		}
	}

	public void stop() {
		unsubscribe();
	}

	/**
	 * Cancels the broadcast for the current stock, stores its ids in the saved pair and
	 * unregisters serviceHandler. A second call finds both ids at Integer.MIN_VALUE and does
	 * nothing.
	 */
	private void unsubscribe() {
		if (internalId != Integer.MIN_VALUE) {
			broadcast.ServiceID = serviceId;
			broadcast.Request = false;
			broadcast.Count = 1;
			broadcast.StockSeq[0] = internalId;
			broadcast.MinTick[0] = true;

			if (serviceId == 4)
				broadcast.FiveBidAsk = true;
			else
				broadcast.FiveBidAsk = false;

			IntlStockAPI.GetIntlStockBroadcast(broadcast);

			savedServiceId = serviceId;
			savedInternalId = internalId;

			serviceId = Integer.MIN_VALUE;
			internalId = Integer.MIN_VALUE;
		}
		if (handlerId != Integer.MIN_VALUE) {
			StockService.RemoveHandler(handlerId);

			handlerId = Integer.MIN_VALUE;
		}
	}

	/**
	 * Subscribes the current stock again, or else the saved one. It does nothing while the window
	 * is not visible.
	 */
	public void resume() {
		if (!visible)
			return;

		if (internalId != Integer.MIN_VALUE) {
			setStock(serviceId, internalId);
		} else if (savedInternalId != Integer.MIN_VALUE
				&& internalId == Integer.MIN_VALUE) {
			setStock(savedServiceId, savedInternalId);
		}
	}

	/**
	 * Skipped while not visible, since going invisible has already unsubscribed.
	 */
	public void suspend() {
		if (!visible)
			return;

		unsubscribe();
	}

	/**
	 * Returns true, so the view keeps receiving the gesture. A down inside the float rectangle
	 * chosen by bidAskType, with touch enabled, reports what 4 and starts no drag; any other down
	 * starts a drag. On up, a mostly vertical move of more than 30 px scrolls: upward to the next
	 * page, downward to the previous one.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		try {
			int action = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();

			boolean ret = true;
			if (action == MotionEvent.ACTION_DOWN) {
				if (bidAskType == 1) {
					if (touchEnabled && (timeFloatRect.left < x)
							&& (timeFloatRect.right > x)
							&& (timeFloatRect.top < y)
							&& (timeFloatRect.bottom > y)) {
						if (eventHandler != null) {
							Message msg = new Message();
							msg.what = 4;
							msg.arg1 = x;
							msg.arg2 = y;
							eventHandler.sendMessage(msg);
						}
						ret = false;
					}
				} else {
					if (touchEnabled && (priceFloatRect.left < x)
							&& (priceFloatRect.right > x)
							&& (priceFloatRect.top < y)
							&& (priceFloatRect.bottom > y)) {
						if (eventHandler != null) {
							Message msg = new Message();
							msg.what = 4;
							msg.arg1 = x;
							msg.arg2 = y;
							eventHandler.sendMessage(msg);
						}
						ret = false;
					}
				}
			}

			if (ret == true) {
				if (action == MotionEvent.ACTION_DOWN) {
					touchDownX = x;
					touchDownY = y;
					dragging = true;

					if (eventHandler != null) {
						Message msg = new Message();
						msg.what = 0;
						eventHandler.sendMessage(msg);
					}
				} else if (action == MotionEvent.ACTION_UP) {
					touchUpX = x;
					touchUpY = y;

					int endVal, startVal, yHor, yVer;
					// yHor and yVer are the absolute horizontal and vertical distances between the
					// down and up points.
					if (touchDownX > touchUpX) {
						endVal = touchDownX;
						startVal = touchUpX;
					} else {
						endVal = touchUpX;
						startVal = touchDownX;
					}
					yHor = endVal - startVal;
					if (touchDownY > touchUpY) {
						endVal = touchDownY;
						startVal = touchUpY;
					} else {
						endVal = touchUpY;
						startVal = touchDownY;
					}
					yVer = endVal - startVal;

					if (dragging) // Vertical Drag Operation
					{
						// Example: down at y 400 and up at y 320 with 10 px of horizontal
						// movement; 80 > 10 and 80 > 30, so scrollForward runs.
						if (yVer > yHor) {
							if ((touchDownY > touchUpY)
									&& ((touchDownY - touchUpY) > 30))
								scrollForward();
							else if ((touchUpY > touchDownY)
									&& ((touchUpY - touchDownY) > 30))
								scrollBack();
						}

						dragging = false;
						if (eventHandler != null) {
							Message msg = new Message();
							msg.what = 1;
							eventHandler.sendMessage(msg);
						}
					}
				}
			}
		} catch (IllegalArgumentException Ex) {
			// The exception is printed and the event is still consumed.
			Ex.printStackTrace();
		}
		return true;
	}

	/**
	 * Lays out for the proposed size before LinearLayout measures. Repeated passes with the same
	 * size hit the layoutRects cache.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (autoLayout) {
			computeLayout(widthSize, heightSize);
		} else
			layoutRects(widthSize, heightSize, true);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Going invisible unsubscribes and stores the ids. Becoming visible subscribes again through
	 * setStock, which also registers the handler again.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (visibility == VISIBLE) {
			visible = true;
			if (internalId != Integer.MIN_VALUE) {
				setStock(serviceId, internalId);
			} else if (savedInternalId != Integer.MIN_VALUE
					&& internalId == Integer.MIN_VALUE) {
				setStock(savedServiceId, savedInternalId);
			}
		} else {
			visible = false;
			unsubscribe();
		}
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw,
			int oldh) {
		if (autoLayout)
			computeLayout(width, height);
		else
			layoutRects(width, height, true);

		// With the current ids, setStock only refreshes, fetching ticks again for the new row
		// count.
		if (internalId != Integer.MIN_VALUE) {
			setStock(serviceId, internalId);
		} else if (savedInternalId != Integer.MIN_VALUE
				&& internalId == Integer.MIN_VALUE)
			setStock(savedServiceId, savedInternalId);
		super.onSizeChanged(width, height, oldw, oldh);
	}

	/**
	 * Returns a new Rect on each call, so scratch rectangles are not shared between draws.
	 */
	private Rect getRect() {
		Rect r = new Rect();
		return r;
	}

	/**
	 * Registered with StockService by the constructor and by setStock. Message 3001 whose arg2
	 * matches internalId refreshes without neighbour pages; 3004 while visible tears down the
	 * subscription and subscribes again.
	 */
	public Handler serviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				StockMessage.GetServiceID(msg.arg1);
				int message = StockMessage.GetMessageID(msg.arg1);

				// This condition always holds
				if (StockTickView.this.serviceId != 9
						|| StockTickView.this.serviceId != 10
						|| StockTickView.this.serviceId != 3
						|| StockTickView.this.serviceId != 11
						|| StockTickView.this.serviceId != 4
						|| StockTickView.this.serviceId != 12) {
					if (message == 3001) {
						if (msg.arg2 == StockTickView.this.internalId) {
							StockTickView.this.refreshData(false);
						}
					} else if (message == 3004) {
						if (visible) {
							// unsubscribe moves internalId into savedInternalId, so the saved-id
							// branch below is the one that subscribes again.
							unsubscribe();
							if (internalId != Integer.MIN_VALUE)
								setStock(StockTickView.this.serviceId,
										StockTickView.this.internalId);
							else if (savedInternalId != Integer.MIN_VALUE
									&& internalId == Integer.MIN_VALUE)
								setStock(savedServiceId,
										savedInternalId);
						}
					}
				}
			}

			super.handleMessage(msg);
		}
	};
}
