/*
 * Shows a quote panel for one stock. The panel's data comes from the international stock API, and
 * it repaints when the stock service posts an update for the stock in view. setStock subscribes
 * through a broadcast request, then loads the name record, the data record and yesterday's volume.
 * onDraw paints that data into cell rectangles that layout derives from the view size and the text
 * size. It draws either a summary grid or a five-level bid/ask depth table. Touches on the name
 * row are forwarded as codes to an outside Handler, and horizontal swipes flip between the summary
 * page and the depth page. Visibility changes, pause and resume drop the subscription and later
 * restore it from saved ids; stop also removes the service handler.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.syronex.kernel.intlstockservicedata.INTL_STOCK_BROADCAST;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_DATA;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.CanvasPainter;

/**
 * A LinearLayout that paints all of its content itself in onDraw and dispatchDraw. The cell arrays
 * are filled once in the constructor and only mutated afterwards, so layout and the draw passes
 * can rely on every Rect being non-null.
 */
public class StockChartView14 extends LinearLayout {

	/**
	 * One request record is reused for every subscribe and unsubscribe call. Each call sets
	 * ServiceID, Request, Count, StockSeq[0], MinTick[0] and FiveBidAsk before sending, so nothing
	 * left from the previous request leaks into the next one.
	 */
	private INTL_STOCK_BROADCAST broadcast = new INTL_STOCK_BROADCAST();
	/**
	 * Registration id returned by StockService.AddHandler; Integer.MIN_VALUE means not registered.
	 * setStock registers again when it finds this value, which is how a stock restored after
	 * unsubscribe or stop gets its updates back.
	 */
	private int handlerId = Integer.MIN_VALUE;
	/**
	 * Receives the codes 201, 202 and 203 from onTouchEvent. While it is null, taps on the name
	 * row are still consumed, but nobody is notified.
	 */
	private Handler clickListener = null;
	/**
	 * Indexed [column][row]: four columns (title, value, title, value) by five rows, used by the
	 * summary page of dataType 0.
	 */
	private Rect[][] summaryCells;
	/**
	 * Indexed [column][row]: a title column and a value column over 12 rows. Row 0 holds the stock
	 * ID, row 1 the name bar, and rows 2 to 11 the quote fields of dataType 1.
	 */
	private Rect[][] verticalCells;
	/**
	 * Indexed [column][level]: bid quantity, bid price, level label, ask price and ask quantity,
	 * for five levels of the depth page.
	 */
	private Rect[][] depthCells;
	/**
	 * Row 1 of the quote column, widened across both columns. The arrows are drawn inside it and
	 * touches are hit-tested against it.
	 */
	private Rect nameRect;
	/**
	 * Squares textSize wide at the left and right ends of nameRect. They lie inside nameRect, so
	 * onTouchEvent must test them before it tests nameRect.
	 */
	private Rect prevRect, nextRect;
	/**
	 * Gradient color lists handed to fillGradientRoundRect for the box drawn behind a price that
	 * sits at a stop price. The up list is used when the price has the rise color, the down list
	 * otherwise.
	 */
	private int[] upLimitIcons = new int[] {};
	private int[] downLimitIcons = new int[] {};
	/**
	 * Replaced with new objects by every loadStockData call. The draw methods return early while
	 * stockName is still null.
	 */
	private INTL_STOCK_NAME stockName = null;
	private INTL_STOCK_DATA stockData = null;
	private CanvasPainter painter = new CanvasPainter();
	/**
	 * Both draw methods compare against exact opaque white to choose dark title text and the
	 * darker fall color, so a near-white background takes the dark-background colors.
	 */
	private int bkColor = 0xFF000000;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The stock currently subscribed; Integer.MIN_VALUE in either id means no subscription.
	 */
	private int serviceId = Integer.MIN_VALUE;
	private int internalId = Integer.MIN_VALUE;
	/**
	 * Filled by unsubscribe with the ids it just cleared, so that resume,
	 * onWindowVisibilityChanged and onSizeChanged can restore the same stock. setStock resets them
	 * once a stock is set again.
	 */
	private int savedServiceId = Integer.MIN_VALUE;
	private int savedInternalId = Integer.MIN_VALUE;
	/**
	 * Decimal digits for every price drawn, copied from stockName.DotNum on each load.
	 */
	private int decimalCount;
	/**
	 * 0 selects the summary grid with its optional depth page; 1 selects the single 12-row column
	 * with the name bar and arrows.
	 */
	private int dataType = 0;
	/**
	 * 0 shows the summary grid and 1 the depth table. onDraw honours page 1 only when dataType is
	 * 0.
	 */
	private int page = 0;
	/**
	 * False while the window is not visible. pause and resume do nothing then, because
	 * onWindowVisibilityChanged has already unsubscribed.
	 */
	private boolean attached = true;
	/**
	 * Read by both draw passes: it is shown as a value and is the divisor of the turnover figure,
	 * which is guarded against zero.
	 */
	private long yesterdayVolume;
	/**
	 * True when a service-4 stock's name record has AttribID 1. It turns off the swipe paging and
	 * the page dots.
	 */
	private boolean attribSpecial = false;
	private float textSize = 16.0f;
	private float valueTextSize = 16.0f;
	/**
	 * Size used by the last layout; the initial -1 guarantees that the first layout call runs.
	 */
	private int viewWidth = -1;
	private int viewHeight = -1;
	/**
	 * Coordinates kept from ACTION_DOWN until ACTION_UP. Only the horizontal difference decides a
	 * swipe.
	 */
	private int touchDownX = 0;
	private int touchUpX = 0;
	private int touchDownY = 0;
	private int touchUpY = 0;

	/**
	 * Delegates with null attributes so both construction paths share the same setup.
	 */
	public StockChartView14(Context context) {
		this(context, null);
	}
	
	public StockChartView14(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setWillNotDraw(false) is required because a ViewGroup skips onDraw by default, and all
		// of this view's content is drawn there.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setWillNotDraw(false);
		// Instance field initializers run before the constructor body, so messageHandler already
		// exists when it is registered here.
		handlerId = StockService.AddHandler(messageHandler);
		summaryCells = new Rect[4][5];
		for (int row = 0 ; row < 4 ; row++) {
			for (int cell = 0 ; cell < 5 ; cell++) {
				summaryCells[row][cell] = new Rect();
			}
		}
		verticalCells = new Rect[2][12];
		for (int row = 0 ; row < 2 ; row++) {
			for (int cell = 0 ; cell < 12 ; cell++) {
				verticalCells[row][cell] = new Rect();
			}
		}
		depthCells = new Rect[5][5];
		for (int row = 0 ; row < 5 ; row++) {
			for (int cell = 0 ; cell < 5 ; cell++) {
				depthCells[row][cell] = new Rect();
			}
		}
		nameRect = new Rect();
		prevRect = new Rect();
		nextRect = new Rect();
		// At construction getWidth() and getHeight() are 0, so this first layout uses the fallback
		// size derived from textSize; onMeasure and onSizeChanged replace it with the real size.
		layout(getWidth(), getHeight());
	}
	
	/**
	 * Computes every cell rectangle from the given size and textSize. It returns at once when the
	 * size equals the last one, so a later change to textSize or dataType takes effect only when
	 * the size changes.
	 */
	private void layout(int width, int height) {
		int xSize, hBorder;
		Rect viewArea;
		
		viewArea = new Rect();
		if (viewWidth == width && viewHeight == height) return;
		viewWidth = width;
		viewHeight = height;
		// hBorder is half of textSize, rounded up for odd or fractional sizes: 16 gives 8; 15
		// gives 7 + 1 = 8; 15.5 also gives 8.
		if ((textSize % 2) == 0) hBorder = (int)(textSize / 2); else hBorder = (int)(textSize / 2) + 1;
		// A zero width (the constructor call) is replaced by 11 by 28 half-text units, e.g. 88 by
		// 224 for textSize 16. viewWidth and viewHeight still record the zero size.
		if (width == 0) {
			width = (hBorder * 11);
			height = (hBorder * 28);
		}
		if (dataType == 1) {
			/* Shrink the fonts so that twelve rows fit into the view height */
			int maxSize = (viewHeight / 12) - 4;
			if (textSize > maxSize) {
				float shrink = (int)(textSize - maxSize);
				textSize -= shrink;
				valueTextSize -= shrink;
			}
		}
		viewArea.left = 0;
		viewArea.right = width;
		viewArea.top = 0;
		viewArea.bottom = height;
		/* Summary page */
		xSize = (viewArea.width() - hBorder - 8) / 4;
		for (int row = 0 ; row < 5 ; row++) {
			// Row 0 fixes every column's horizontal extent; later rows copy it and stack downward
			// with a 2-pixel gap, each textSize + 1 tall.
			if (row == 0) {
				summaryCells[0][row].left = 2;
				summaryCells[0][row].right = hBorder * 5;
				// Starting at y 14 keeps the first row below the page dots, which dispatchDraw
				// paints between y 1 and 11.
				summaryCells[0][row].top = 14;
				summaryCells[0][row].bottom = summaryCells[0][row].top + (int)(textSize + 1);
				summaryCells[1][row].left = summaryCells[0][row].right + 2;
				summaryCells[1][row].right = (width / 2) - 1;
				summaryCells[1][row].top = summaryCells[0][row].top;
				summaryCells[1][row].bottom = summaryCells[0][row].bottom;
				summaryCells[2][row].left = summaryCells[1][row].right + 2;
				summaryCells[2][row].right = summaryCells[2][row].left + hBorder * 5;
				summaryCells[2][row].top = summaryCells[0][row].top;
				summaryCells[2][row].bottom = summaryCells[0][row].bottom;
				summaryCells[3][row].left = summaryCells[2][row].right + 2;
				summaryCells[3][row].right = viewArea.right - 2;
				summaryCells[3][row].top = summaryCells[0][row].top;
				summaryCells[3][row].bottom = summaryCells[0][row].bottom;
				// Depth columns for width 480 and hBorder 8: bid quantity 2..117, bid price
				// 119..226, label 228..252 (centred on 240), ask price 254..370, ask quantity
				// 372..478.
				depthCells[0][row].left = 2;
				depthCells[0][row].right = 2 + xSize - 1;
				depthCells[0][row].top = 12;
				depthCells[0][row].bottom = summaryCells[0][row].top + (int)(textSize + 1);
				depthCells[1][row].left = depthCells[0][row].right + 2;
				depthCells[1][row].right = (viewArea.width() / 2) - hBorder - 6;
				depthCells[1][row].top = depthCells[0][row].top;
				depthCells[1][row].bottom = depthCells[0][row].bottom;
				depthCells[2][row].left = (viewArea.width() / 2) - hBorder - 4;
				depthCells[2][row].right = (viewArea.width() / 2) + hBorder + 4;
				depthCells[2][row].top = depthCells[0][row].top;
				depthCells[2][row].bottom = depthCells[0][row].bottom;
				depthCells[3][row].left = (viewArea.width() / 2) + hBorder + 6;
				depthCells[3][row].right = depthCells[3][row].left + xSize;
				depthCells[3][row].top = depthCells[0][row].top;
				depthCells[3][row].bottom = depthCells[0][row].bottom;
				depthCells[4][row].left = depthCells[3][row].right + 2;
				depthCells[4][row].right = viewArea.right - 2;
				depthCells[4][row].top = depthCells[0][row].top;
				depthCells[4][row].bottom = depthCells[0][row].bottom;
			} else {
				summaryCells[0][row].left = summaryCells[0][row - 1].left;
				summaryCells[0][row].right = summaryCells[0][row - 1].right;
				summaryCells[0][row].top = summaryCells[0][row - 1].bottom + 2;
				summaryCells[0][row].bottom = summaryCells[0][row].top + (int)(textSize + 1);
				summaryCells[1][row].left = summaryCells[1][row - 1].left;
				summaryCells[1][row].right = summaryCells[1][row - 1].right;
				summaryCells[1][row].top = summaryCells[0][row].top;
				summaryCells[1][row].bottom = summaryCells[0][row].bottom;
				summaryCells[2][row].left = summaryCells[2][row - 1].left;
				summaryCells[2][row].right = summaryCells[2][row - 1].right;
				summaryCells[2][row].top = summaryCells[0][row].top;
				summaryCells[2][row].bottom = summaryCells[0][row].bottom;
				summaryCells[3][row].left = summaryCells[3][row - 1].left;
				summaryCells[3][row].right = summaryCells[3][row - 1].right;
				summaryCells[3][row].top = summaryCells[0][row].top;
				summaryCells[3][row].bottom = summaryCells[0][row].bottom;
				depthCells[0][row].left = depthCells[0][row - 1].left;
				depthCells[0][row].right = depthCells[0][row - 1].right;
				depthCells[0][row].top = depthCells[0][row - 1].bottom + 2;
				depthCells[0][row].bottom = depthCells[0][row].top + (int)(textSize + 1);
				depthCells[1][row].left = depthCells[1][row - 1].left;
				depthCells[1][row].right = depthCells[1][row - 1].right;
				depthCells[1][row].top = depthCells[0][row].top;
				depthCells[1][row].bottom = depthCells[0][row].bottom;
				depthCells[2][row].left = depthCells[2][row - 1].left;
				depthCells[2][row].right = depthCells[2][row - 1].right;
				depthCells[2][row].top = depthCells[0][row].top;
				depthCells[2][row].bottom = depthCells[0][row].bottom;
				depthCells[3][row].left = depthCells[3][row - 1].left;
				depthCells[3][row].right = depthCells[3][row - 1].right;
				depthCells[3][row].top = depthCells[0][row].top;
				depthCells[3][row].bottom = depthCells[0][row].bottom;
				depthCells[4][row].left = depthCells[4][row - 1].left;
				depthCells[4][row].right = depthCells[4][row - 1].right;
				depthCells[4][row].top = depthCells[0][row].top;
				depthCells[4][row].bottom = depthCells[0][row].bottom;
			}
		}
		/* Quotes page */
		for (int row = 0 ; row < 12 ; row++) {
			if (row == 0) {
				// Row 0 is only hBorder + 1 tall, which fits the stock ID that drawQuotes draws at
				// half of textSize.
				verticalCells[0][row].left = 2;
				verticalCells[0][row].right = hBorder * 5;
				verticalCells[0][row].top = 2;
				verticalCells[0][row].bottom = verticalCells[0][row].top + (hBorder + 1);
				verticalCells[1][row].left = verticalCells[0][row].right+ 2;
				verticalCells[1][row].right = viewArea.right - 2;
				verticalCells[1][row].top = verticalCells[0][row].top;
				verticalCells[1][row].bottom = verticalCells[0][row].bottom;
			} else if (row == 1) {
				verticalCells[0][row].left = 2;
				verticalCells[0][row].right = hBorder * 5;
				verticalCells[0][row].top = verticalCells[0][row - 1].bottom + 2;
				verticalCells[0][row].bottom = verticalCells[0][row].top + (int)(textSize + 1);
				verticalCells[1][row].left = verticalCells[0][row].right + 2;
				verticalCells[1][row].right = viewArea.right - 2;
				verticalCells[1][row].top = verticalCells[0][row].top;
				verticalCells[1][row].bottom = verticalCells[0][row].bottom;
			} else {
				// The tops and bottoms stacked here for rows 1 to 11 are replaced by the loop
				// below; only the left and right extents from this pass remain.
				verticalCells[0][row].left = verticalCells[0][row - 1].left;
				verticalCells[0][row].right = verticalCells[0][row - 1].right;
				verticalCells[0][row].top = verticalCells[0][row - 1].bottom + 2;
				verticalCells[0][row].bottom = verticalCells[0][row].top + (int)(textSize + 1);
				verticalCells[1][row].left = verticalCells[1][row - 1].left;
				verticalCells[1][row].right = verticalCells[1][row - 1].right;
				verticalCells[1][row].top = verticalCells[0][row].top;
				verticalCells[1][row].bottom = verticalCells[0][row].bottom;
			}
		}
		// xSize is reused here as the height left under row 0. The loop splits that height into 11
		// equal bands with a pixel trimmed at each edge. For height 480 and hBorder 8, row 0 ends
		// at 11, xSize is 464 and off is 13. Row 1 then spans 13..54, row 2 spans 56..96, and row
		// 11 spans 435..476.
		xSize = (viewArea.bottom - verticalCells[0][0].bottom + 1) - 6;
		int off = verticalCells[0][0].bottom + 2;
		for (int row = 1 ; row < 12 ; row++) {
			if (row == 1) {
				verticalCells[0][row].top = off;
				verticalCells[0][row].bottom = verticalCells[0][row].top + ((xSize * row) / 11) - 1;
				verticalCells[1][row].top = verticalCells[0][row].top;
				verticalCells[1][row].bottom = verticalCells[0][row].bottom;
			} else {
				verticalCells[0][row].top = off + ((((row - 1) * xSize) / 11) + 1);
				verticalCells[0][row].bottom = off + ((((row + 0) * xSize) / 11) - 1);
				verticalCells[1][row].top = verticalCells[0][row].top;
				verticalCells[1][row].bottom = verticalCells[0][row].bottom;
			}
		}
		/* Name row with the previous/next arrow areas */
		nameRect.set(verticalCells[0][1]);
		nameRect.right = verticalCells[1][1].right;
		nameRect.bottom += 1;
		prevRect.set(nameRect);
		prevRect.right = prevRect.left + (int)(textSize);
		nextRect.set(nameRect);
		nextRect.left = nextRect.right - (int)(textSize);
	}
	
	/**
	 * Switches the view to another stock. Zero or Integer.MIN_VALUE ids are ignored. The same ids
	 * only reload the data. A first stock is subscribed directly; a different stock first
	 * unsubscribes the old one with its own ids and FiveBidAsk flag, then subscribes the new one.
	 * Service 4 always asks for the five-level bid/ask feed.
	 */
	public void setStock(int serviceID, int internalID) {
		// Re-registers the update handler after unsubscribe or stop removed it, so a restored
		// stock receives updates again.
		if (handlerId == Integer.MIN_VALUE) {
			handlerId = StockService.AddHandler(messageHandler);
		}
		if (serviceID == Integer.MIN_VALUE || serviceID == 0 ||
				internalID == Integer.MIN_VALUE || internalID == 0) {
			return;
		}
		// The early return here leaves attribSpecial, the saved ids and yesterdayVolume as they
		// were, and refreshes only the name and data records.
		if (this.serviceId == serviceID && this.internalId == internalID &&
				internalID != Integer.MIN_VALUE) {
			loadStockData();
			return;
		}
		if (this.internalId == Integer.MIN_VALUE && internalID != Integer.MIN_VALUE) {
			/* Subscribe to the required stock */
			broadcast.ServiceID = serviceID;
			broadcast.Request = true;
			broadcast.Count = 1;
			broadcast.StockSeq[0] = internalID;
			broadcast.MinTick[0] = false;
			if (serviceID == 4) {
				broadcast.FiveBidAsk = true;
			} else {
				broadcast.FiveBidAsk = false;
			}
			IntlStockAPI.GetIntlStockBroadcast(broadcast);
		} else if (this.internalId != internalID || this.serviceId != serviceID) {
			/* Unsubscribe from the previous stock */
			broadcast.ServiceID = this.serviceId;
			broadcast.Request = false;
			broadcast.Count = 1;
			broadcast.StockSeq[0] = this.internalId;
			broadcast.MinTick[0] = false;
			if (this.serviceId == 4) {
				broadcast.FiveBidAsk = true;
			} else {
				broadcast.FiveBidAsk = false;
			}
			IntlStockAPI.GetIntlStockBroadcast(broadcast);
			/* Subscribe to the required stock */
			if (internalID != Integer.MIN_VALUE) {
				broadcast.ServiceID = serviceID;
				broadcast.Request = true;
				broadcast.Count = 1;
				broadcast.StockSeq[0] = internalID;
				broadcast.MinTick[0] = false;
				if (serviceID == 4) {
					broadcast.FiveBidAsk = true;
				} else {
					broadcast.FiveBidAsk = false;
				}
				IntlStockAPI.GetIntlStockBroadcast(broadcast);
			}
		}
		// The ids are stored only after the unsubscribe above has used the old ones.
		this.serviceId = serviceID;
		this.internalId = internalID;
		savedServiceId = Integer.MIN_VALUE;
		savedInternalId = Integer.MIN_VALUE;
		if (this.serviceId == 4) {
			// A separate local name record is fetched only to read AttribID; the field stockName
			// is refilled by loadStockData at the end.
			INTL_STOCK_NAME stockName = new INTL_STOCK_NAME();
			stockName.ServiceID = this.serviceId;
			stockName.InternalID = this.internalId;
			IntlStockAPI.GetIntlStockName(stockName);
			if (stockName.AttribID == 1) {
				attribSpecial = true;
			} else {
				attribSpecial = false;
			}
		} else {
			attribSpecial = false;
		}
		// Clears the old stock's volume before the read, so a read that leaves the entry unchanged
		// does not show the previous stock's figure.
		yesterdayVolume = 0;
		loadYesterdayVolume(true);
		loadStockData();
	}
	
	/**
	 * Applies and repaints only on a real change. The draw passes read the stored value to pick
	 * text colors.
	 */
	public void setBkColor(int bkColor) {
		if (this.bkColor != bkColor) {
			this.bkColor = bkColor;
			setBackgroundColor(this.bkColor);
		}
	}
	
	public void setHandler(Handler clickListener) {
		this.clickListener = clickListener;
	}
	
	/**
	 * These values are read by layout and the draw passes, but layout recomputes cells only on a
	 * size change.
	 */
	public void setTextSizes(float textSize, float valueSize, float linkSize, float statusSize)  {
		this.textSize = textSize;
		this.valueTextSize = valueSize;
	}
	
	/**
	 * Stores the mode without a relayout or repaint; the font shrink for mode 1 happens on the
	 * next layout that sees a new size.
	 */
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	
	/**
	 * Repaints only when the page actually changes.
	 */
	public void setPage(int page) {
		if (this.page != page) {
			this.page = page;
			invalidate();
		}
	} 
	
	public int getPage() {
		return page;
	}
	
	/**
	 * Returns the live Rect that onTouchEvent tests against, so changes made by a caller move the
	 * tappable name area.
	 */
	public Rect getNameRect() {
		return nameRect;
	}
	
	/**
	 * Fetches the name record first, because decimalCount comes from its DotNum. The data record
	 * takes the service id narrowed to a byte. Yesterday's volume is then re-read without the
	 * supply flag, and a repaint is scheduled.
	 */
	public void loadStockData() {
		if (stockName != null) stockName = null;
		if (stockData != null) stockData = null;
		stockName = new INTL_STOCK_NAME();
		stockName.ServiceID = serviceId;
		stockName.InternalID = internalId;
		IntlStockAPI.GetIntlStockName(stockName);
		stockData = new INTL_STOCK_DATA();
		stockData.ServiceID = (byte)serviceId;
		stockData.InternalID = internalId;
		IntlStockAPI.GetIntlStockData(stockData);
		decimalCount = stockName.DotNum;
		loadYesterdayVolume(false);
		invalidate();
	}
	
	/**
	 * Reads one yesterday entry for the current stock. The service id is narrowed to a byte and
	 * the internal id to a short, so ids outside those ranges wrap. setStock passes true for
	 * bSupply; loadStockData passes false.
	 */
	public void loadYesterdayVolume(boolean bSupply) {
		TEK_STK_YESTERDAY_READ yesterdayData = new TEK_STK_YESTERDAY_READ();
		yesterdayData.byService = (byte)serviceId;
		if (bSupply) {
			yesterdayData.bSupply = true;
		} else {
			yesterdayData.bSupply = false;
		}
		yesterdayData.pYData[0].TekDataSeq = (short)internalId;
		yesterdayData.iCount = 1;
		TekDataAPI.TekDataYesterdayOHLCVRead(yesterdayData);
		yesterdayVolume = yesterdayData.pYData[0].StkVol;
	}
	
	/**
	 * Only dataType 0 on page 1 shows the depth table; every other combination draws the quote
	 * fields.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (dataType == 0 && page == 1) {
			drawDepth(canvas);
		} else {
			drawQuotes(canvas);
		}
		super.onDraw(canvas);
	}
	
	/**
	 * Draws the fields of dataType 0 into the four-column grid, or those of dataType 1 into the
	 * 12-row column. It does nothing until a name record is loaded, or when that record is marked
	 * StockDel.
	 */
	private void drawQuotes(Canvas canvas) {
		if (stockName == null) return;
		if (stockName.StockDel) return;
		short dims, offs, pad, limWidth;
		Rect cellRect = getRect();
		Rect tmpRect = getRect();
		Rect oddRect = getRect();
		int color = 0, tCol;
		long value;
		boolean signed;

		// Title text is dark on an opaque white background and light on any other.
		if (bkColor == 0xFFFFFFFF) {
			tCol = 0xFF000000;
		} else {
			tCol = 0xFFFFFFFF;
		}
		// The painter is shared with drawDepth, so canvas, scale, centering and offset are set
		// again on every pass.
		painter.setCanvas(canvas);
		painter.setTextScale(0.80f);
		painter.setCenterVertical(true);
		painter.setOffset((short)3, (short)2);

		if (dataType == 0) {
			/* Title column */
			cellRect.set(summaryCells[0][0]);
			cellRect.left += 3;
			// swapAlignMode returns the previous mode. Restoring it right after each draw leaves
			// the painter's alignment unchanged between cells.
			offs = painter.swapAlignMode((short)1);
			painter.drawClippedText(tCol, (short)(textSize), cellRect, "", (short)4);
			painter.setAlignMode(offs);
			/* Close value */
			if (stockData.Close != Integer.MIN_VALUE) {
				value = (long)stockData.Close;
				signed = false;
				cellRect.set(summaryCells[1][0]);
				cellRect.right -= 2;
				// A price above RefPrice gets the rise color, below it the fall color (a darker
				// shade on a white background), and equal the neutral color. The same rule repeats
				// for every price field below.
				if (value > stockData.RefPrice) {
					color = 0xFFED1C24;
				} else if (value < stockData.RefPrice) {
					if (bkColor == 0xFFFFFFFF) {
						color = 0xFF009800;
					} else {
						color = 0xFF00FF00;
					}
				} else {
					color = 0xFF6495ED;
				}
				// Because && binds tighter than ||, the last group holds when the price is at or
				// past either stop price with PriceLimit 1, or when the price is 1 and equals
				// DownStopPrice. Either case requires service 4 and both stop prices set.
				if (serviceId == 4 && (stockData.UpStopPrice != Integer.MIN_VALUE &&
						stockData.DownStopPrice != Integer.MIN_VALUE) &&
						((value >= stockData.UpStopPrice || value <= stockData.DownStopPrice) &&
								stockData.PriceLimit == 1 || (value == 1 && value == stockData.DownStopPrice))) {
					// The bright fall shade is swapped for the dark one here, so the up/down icon
					// choice below still sees only the rise color or something else.
					if (color == 0xFF00FF00) {
						color = 0xFF009800;
					}
					tmpRect.set(summaryCells[1][0]);
					if (value > 999999999) {
						limWidth = painter.measureText((short) (textSize), "");
					} else if (value > 99999999) {
						limWidth = painter.measureText((short) (textSize), "");
					} else if (value > 9999999) {
						limWidth = painter.measureText((short) (textSize), "");
					} else if (value > 999999) {
						limWidth = painter.measureText((short) (textSize), "");
					} else {
						limWidth = painter.measureText((short) (textSize), "");
					}
					// The marker box is right-aligned to limWidth. When limWidth does not fit
					// inside the cell, the box keeps the full cell width.
					if ((tmpRect.right - limWidth) > tmpRect.left) {
						tmpRect.left = tmpRect.right - limWidth;
					}
					if (color == 0xFFED1C24) {
						painter.fillGradientRoundRect(upLimitIcons, 3, tmpRect, (short) 0);
					} else {
						painter.fillGradientRoundRect(downLimitIcons, 3, tmpRect, (short) 0);
					}
					// The value is drawn in white on top of the marker box.
					color = 0xFFFFFFFF;
				}
				// Sign mode 1 is switched on just for this value and set back to 0 afterwards.
				painter.setSignMode((short)1);
				offs = painter.swapAlignMode((short)2);
				painter.drawIntWithDecimals(color, (short)(valueTextSize), cellRect,
						(int)value, (short)10, (short)decimalCount, signed);
				painter.setAlignMode(offs);
				painter.setSignMode((short)0);
			}
			/* Title column */
			cellRect.set(summaryCells[0][1]);
			cellRect.left += 3;
			offs = painter.swapAlignMode((short)1);
			painter.drawClippedText(tCol, (short)(textSize), cellRect, "", (short)4);
			painter.setAlignMode(offs);
			/* Close-Reference */
			if (stockData.Close != Integer.MIN_VALUE) {
				// The change is drawn signed, with the same decimals as the prices. For Close
				// 10500, RefPrice 10000 and 2 decimals it is +5.00.
				value = stockData.Close - stockData.RefPrice;
				cellRect.set(summaryCells[1][1]);
				cellRect.right -= 2;
				if (value > 0) {
					color = 0xFFED1C24;
				} else if (value < 0) {
					if (bkColor == 0xFFFFFFFF) {
						color = 0xFF009800;
					} else {
						color = 0xFF00FF00;
					}
				} else {
					color = 0xFF6495ED;
				}
				painter.setSignMode((short)1);
				offs = painter.swapAlignMode((short)2);
				painter.drawIntWithDecimals(color, (short)(valueTextSize), cellRect,
						(int)value, (short)10, (short)decimalCount, true);
				painter.setAlignMode(offs);
				painter.setSignMode((short)0);
			}
			/* Title column */
			cellRect.set(summaryCells[0][2]);
			cellRect.left += 3;
			offs = painter.swapAlignMode((short)1);
			painter.drawClippedText(tCol, (short)(textSize), cellRect, "", (short)4);
			painter.setAlignMode(offs);
			/* ChgPct */
			if (stockData.RefPrice != Integer.MIN_VALUE && stockData.RefPrice != 0 && stockData.Close != Integer.MIN_VALUE) {
				// The 10000L makes the product a long, so a large price difference cannot overflow
				// int. The result is in hundredths of a percent and is drawn with 2 decimals. For
				// example, Close 10500 and RefPrice 10000 give 500, shown as 5.00. Division
				// truncates toward zero, so Close 9999 gives -1 (-0.01).
				value = ((stockData.Close - stockData.RefPrice) * 10000L) / stockData.RefPrice;
				if (value > 0) {
					color = 0xFFED1C24;
				} else if (value < 0) {
					if (bkColor == 0xFFFFFFFF) {
						color = 0xFF009800;
					} else {
						color = 0xFF00FF00;
					}
				} else {
					color = 0xFF6495ED;
				}
				offs = painter.swapAlignMode((short)2);
				// The value is right-aligned in the cell narrowed by the suffix width plus 3. The
				// suffix is then drawn in the cell's rightmost pad + 2 pixels, in the same color.
				pad = painter.measureText((short) (textSize), "");
				cellRect.set(summaryCells[1][2]);
				cellRect.right -= (pad + 3);
				painter.drawIntValue(color, (short)(valueTextSize), cellRect, (int)value,
						(short)10, (short)2, true);
				cellRect.set(summaryCells[1][2]);
				cellRect.left = (cellRect.right - pad) - 2;
				painter.drawClippedText(color, (short)(textSize), cellRect, "", (short)1);
				painter.setAlignMode(offs);
			}
			/* Title column */
			cellRect.set(summaryCells[0][3]);
			cellRect.left += 3;
			offs = painter.swapAlignMode((short)1);
			painter.drawClippedText(tCol, (short)(textSize), cellRect, "", (short)4);
			painter.setAlignMode(offs);
			/* RecordVolume */
			if (stockData.RecordVolume != 0) {
				cellRect.set(summaryCells[1][3]);
				cellRect.right -= 2;
				value = stockData.RecordVolume;
				if (stockData.RefPrice != Integer.MIN_VALUE && stockData.Close != Integer.MIN_VALUE) {
					if (stockData.Close > stockData.RefPrice) {
						color = 0xFFED1C24;
					} else if (stockData.Close < stockData.RefPrice) {
						if (bkColor == 0xFFFFFFFF) {
							color = 0xFF009800;
						} else {
							color = 0xFF00FF00;
						}
					} else {
						color = 0xFF6495ED;
					}
				} else {
					color = 0xFF6495ED;
				}
				offs = painter.swapAlignMode((short)2);
				painter.drawLongValue(color, (short)(valueTextSize), cellRect, value, (short)10,
						(short)0, false);
				painter.setAlignMode(offs);
			}
			/* Title column */
			cellRect.set(summaryCells[0][4]);
			cellRect.left += 3;
			offs = painter.swapAlignMode((short)1);
			painter.drawClippedText(tCol, (short)(textSize), cellRect, "", (short)4);
			painter.setAlignMode(offs);
			/* TotalVolume */
			if (stockData.TotalVolume != 0) {
				cellRect.set(summaryCells[1][4]);
				cellRect.right -= 2;
				value = stockData.TotalVolume;
				color = 0xFFEEC900;
				offs = painter.swapAlignMode((short)2);
				painter.drawLongValue(color, (short)(valueTextSize), cellRect, value, (short)10,
						(short)0, false);
				painter.setAlignMode(offs);
			}
			/* Title column */
			cellRect.set(summaryCells[2][0]);
			cellRect.left += 3;
			offs = painter.swapAlignMode((short)1);
			painter.drawClippedText(tCol, (short)(textSize), cellRect, "", (short)4);
			painter.setAlignMode(offs);
			/* Open value */
			if (stockData.Open != Integer.MIN_VALUE) {
				value = (long)stockData.Open;
				signed = false;
				cellRect.set(summaryCells[3][0]);
				cellRect.right -= 2;
				if (value > stockData.RefPrice) {
					color = 0xFFED1C24;
				} else if (value < stockData.RefPrice) {
					if (bkColor == 0xFFFFFFFF) {
						color = 0xFF009800;
					} else {
						color = 0xFF00FF00;
					}
				} else {
					color = 0xFF6495ED;
				}
				if (serviceId == 4 && (stockData.UpStopPrice != Integer.MIN_VALUE &&
						stockData.DownStopPrice != Integer.MIN_VALUE) &&
						((value >= stockData.UpStopPrice || value <= stockData.DownStopPrice) &&
								stockData.PriceLimit == 1 || (value == 1 && value == stockData.DownStopPrice))) {
					if (color == 0xFF00FF00) {
						color = 0xFF009800;
					}
					tmpRect.set(summaryCells[3][0]);
					if (value > 999999999) {
						limWidth = painter.measureText((short) (textSize), "");
					} else if (value > 99999999) {
						limWidth = painter.measureText((short) (textSize), "");
					} else if (value > 9999999) {
						limWidth = painter.measureText((short) (textSize), "");
					} else if (value > 999999) {
						limWidth = painter.measureText((short) (textSize), "");
					} else {
						limWidth = painter.measureText((short) (textSize), "");
					}
					if ((tmpRect.right - limWidth) > tmpRect.left) {
						tmpRect.left = tmpRect.right - limWidth;
					}
					if (color == 0xFFED1C24) {
						painter.fillGradientRoundRect(upLimitIcons, 3, tmpRect, (short) 0);
					} else {
						painter.fillGradientRoundRect(downLimitIcons, 3, tmpRect, (short) 0);
					}
					color = 0xFFFFFFFF;
				}
				painter.setSignMode((short)1);
				offs = painter.swapAlignMode((short)2);
				painter.drawIntWithDecimals(color, (short)(valueTextSize), cellRect,
						(int)value, (short)10, (short)decimalCount, signed);
				painter.setAlignMode(offs);
				painter.setSignMode((short)0);
			}
			/* Title column */
			cellRect.set(summaryCells[2][1]);
			cellRect.left += 3;
			offs = painter.swapAlignMode((short)1);
			painter.drawClippedText(tCol, (short)(textSize), cellRect, "", (short)4);
			painter.setAlignMode(offs);
			/* High value */
			if (stockData.High != Integer.MIN_VALUE) {
				value = (long)stockData.High;
				signed = false;
				cellRect.set(summaryCells[3][1]);
				cellRect.right -= 2;
				if (value > stockData.RefPrice) {
					color = 0xFFED1C24;
				} else if (value < stockData.RefPrice) {
					if (bkColor == 0xFFFFFFFF) {
						color = 0xFF009800;
					} else {
						color = 0xFF00FF00;
					}
				} else {
					color = 0xFF6495ED;
				}
				if (serviceId == 4 && (stockData.UpStopPrice != Integer.MIN_VALUE &&
						stockData.DownStopPrice != Integer.MIN_VALUE) &&
						((value >= stockData.UpStopPrice || value <= stockData.DownStopPrice) &&
								stockData.PriceLimit == 1 || (value == 1 && value == stockData.DownStopPrice))) {
					if (color == 0xFF00FF00) {
						color = 0xFF009800;
					}
					tmpRect.set(summaryCells[3][1]);
					if (value > 999999999) {
						limWidth = painter.measureText((short) (textSize), "");
					} else if (value > 99999999) {
						limWidth = painter.measureText((short) (textSize), "");
					} else if (value > 9999999) {
						limWidth = painter.measureText((short) (textSize), "");
					} else if (value > 999999) {
						limWidth = painter.measureText((short) (textSize), "");
					} else {
						limWidth = painter.measureText((short) (textSize), "");
					}
					if ((tmpRect.right - limWidth) > tmpRect.left) {
						tmpRect.left = tmpRect.right - limWidth;
					}
					if (color == 0xFFED1C24) {
						painter.fillGradientRoundRect(upLimitIcons, 3, tmpRect, (short) 0);
					} else {
						painter.fillGradientRoundRect(downLimitIcons, 3, tmpRect, (short) 0);
					}
					color = 0xFFFFFFFF;
				}
				painter.setSignMode((short)1);
				offs = painter.swapAlignMode((short)2);
				painter.drawIntWithDecimals(color, (short)(valueTextSize), cellRect,
						(int)value, (short)10, (short)decimalCount, signed);
				painter.setAlignMode(offs);
				painter.setSignMode((short)0);
			}
			/* Title column */
			cellRect.set(summaryCells[2][2]);
			cellRect.left += 3;
			offs = painter.swapAlignMode((short)1);
			painter.drawClippedText(tCol, (short)(textSize), cellRect, "", (short)4);
			painter.setAlignMode(offs);
			/* Low value */
			if (stockData.Low != Integer.MIN_VALUE) {
				value = (long)stockData.Low;
				signed = false;
				cellRect.set(summaryCells[3][2]);
				cellRect.right -= 2;
				if (value > stockData.RefPrice) {
					color = 0xFFED1C24;
				} else if (value < stockData.RefPrice) {
					if (bkColor == 0xFFFFFFFF) {
						color = 0xFF009800;
					} else {
						color = 0xFF00FF00;
					}
				} else {
					color = 0xFF6495ED;
				}
				if (serviceId == 4 && (stockData.UpStopPrice != Integer.MIN_VALUE &&
						stockData.DownStopPrice != Integer.MIN_VALUE) &&
						((value >= stockData.UpStopPrice || value <= stockData.DownStopPrice) &&
								stockData.PriceLimit == 1 || (value == 1 && value == stockData.DownStopPrice))) {
					if (color == 0xFF00FF00) {
						color = 0xFF009800;
					}
					tmpRect.set(summaryCells[3][2]);
					if (value > 999999999) {
						limWidth = painter.measureText((short) (textSize), "");
					} else if (value > 99999999) {
						limWidth = painter.measureText((short) (textSize), "");
					} else if (value > 9999999) {
						limWidth = painter.measureText((short) (textSize), "");
					} else if (value > 999999) {
						limWidth = painter.measureText((short) (textSize), "");
					} else {
						limWidth = painter.measureText((short) (textSize), "");
					}
					if ((tmpRect.right - limWidth) > tmpRect.left) {
						tmpRect.left = tmpRect.right - limWidth;
					}
					if (color == 0xFFED1C24) {
						painter.fillGradientRoundRect(upLimitIcons, 3, tmpRect, (short) 0);
					} else {
						painter.fillGradientRoundRect(downLimitIcons, 3, tmpRect, (short) 0);
					}
					color = 0xFFFFFFFF;
				}
				painter.setSignMode((short)1);
				offs = painter.swapAlignMode((short)2);
				painter.drawIntWithDecimals(color, (short)(valueTextSize), cellRect,
						(int)value, (short)10, (short)decimalCount, signed);
				painter.setAlignMode(offs);
				painter.setSignMode((short)0);
			}
			/* Title column */
			cellRect.set(summaryCells[2][3]);
			cellRect.left += 3;
			offs = painter.swapAlignMode((short)1);
			painter.drawClippedText(tCol, (short)(textSize), cellRect, "", (short)4);
			painter.setAlignMode(offs);
			/* Yesterday volume */
			cellRect.set(summaryCells[3][3]);
			cellRect.right -= 2;
			value = yesterdayVolume;
			color = 0xFFEEC900;
			offs = painter.swapAlignMode((short)2);
			painter.drawLongValue(color, (short)(valueTextSize), cellRect, value, (short)10, (short)0, false);
			painter.setAlignMode(offs);
			/* Title column */
			cellRect.set(summaryCells[2][4]);
			cellRect.left += 3;
			offs = painter.swapAlignMode((short)1);
			painter.drawClippedText(tCol, (short)(textSize), cellRect, "", (short)4);
			painter.setAlignMode(offs);
			/* Turnover rate */
			if (yesterdayVolume != 0) {
				value = (stockData.TotalVolume * 100) / yesterdayVolume;
			} else {
				value = 0;
			}
			cellRect.set(summaryCells[3][4]);
			cellRect.right -= 2;
			color = 0xFFEEC900;
			offs = painter.swapAlignMode((short)2);
			painter.drawIntValue(color, (short)(valueTextSize), cellRect, (int)value,
					(short)10, (short)2, false);
			painter.setAlignMode(offs);
		} else if (dataType == 1) {
			// The single-column mode uses a smaller vertical offset than the grid.
			painter.setOffset((short)3, (short)1);
			/* Stock ID */
			String stockId = String.valueOf(stockName.StockID);
			dims = (short) stockId.length();
			cellRect.set(verticalCells[0][0]);
			cellRect.right = verticalCells[1][0].right;
			painter.drawClippedText(tCol, (short)(textSize / 2), cellRect, stockId, dims);
			/* Stock name */
			String stockNm = String.valueOf(stockName.StockName);
			dims = (short) stockNm.length();
			// DealState 1 or 2 fills the name bar solid in that state's color; any other state
			// draws the gradient bar.
			if (stockData.DealState == 1) {
				offs = 1;
				color = 0xFF6495ED;
			} else if (stockData.DealState == 2) {
				offs = 1;
				color = 0xFFFF0000;
			} else {
				offs = 0;
				color = 0xFF3C3C3C;
			}
			cellRect.set(verticalCells[0][1]);
			cellRect.right = verticalCells[1][1].right;
			cellRect.bottom += 1;
			if (offs == 1) {
				painter.fillRect(color, cellRect);
			} else {
				painter.fillGradientRoundRect(new int[] {}, 3, cellRect, (short)0);
			}
			// Each arrow is two thick strokes meeting at a point. Prev's point is 2 pixels inside
			// its left edge at mid-height, and next's point is 2 pixels inside its right edge.
			painter.drawThickLine(0xFFFFFFFF, prevRect.left + 2, prevRect.centerY(), prevRect.centerX(), prevRect.top + 2, (short)3, false);
			painter.drawThickLine(0xFFFFFFFF, prevRect.left + 2, prevRect.centerY(), prevRect.centerX(), prevRect.bottom - 2, (short)3, false);
			painter.drawThickLine(0xFFFFFFFF, nextRect.right - 2, nextRect.centerY(), nextRect.centerX(), nextRect.top + 2, (short)3, false);
			painter.drawThickLine(0xFFFFFFFF, nextRect.right - 2, nextRect.centerY(), nextRect.centerX(), nextRect.bottom - 2, (short)3, false);
			cellRect.set(verticalCells[0][1]);
			cellRect.right = verticalCells[1][1].right;
			// The width allowed for the name is the bar width less textSize and 4 pixels, leaving
			// room for the arrows.
			int nameWidth = (int)(cellRect.width() - textSize - 4);
			pad = painter.measureText((short)textSize, stockNm);
			// The font is reduced by one step at a time until the name measures within nameWidth.
			// If the fitting size is still above half of textSize, the name is drawn on one line
			// at that size. Otherwise it is split at half its character count and drawn in the
			// upper and lower halves at half size. With textSize 20, a name that first fits at 13
			// stays on one line, because 13 > 10.
			if (pad > nameWidth) {
				/* Shrink the font until the name fits, or split it over two lines */
				offs = (short) textSize;
				pad = (short) (int)(textSize / 2);
				do {
					offs--;
				} while (painter.measureText(offs, stockNm) > nameWidth);
				if (offs > pad) {
					painter.drawClippedText(0xFFFFFFFF, offs, cellRect, stockNm, dims);
				} else {
					// The split case uses its own vertical offset. The offset left at (3, 6) after
					// it stays in effect for the rows drawn later in this pass.
					painter.setOffset((short)3, (short)3);
					tmpRect.set(cellRect);
					tmpRect.bottom = cellRect.centerY();
					oddRect.set(cellRect);
					oddRect.top = cellRect.centerY();
					int origin = stockNm.length();
					int offset = origin / 2;
					String first = stockNm.substring(0, offset);
					String second = stockNm.substring(offset, origin);
					dims = (short) first.length();
					painter.drawClippedText(0xFFFFFFFF, pad, tmpRect, first, dims);
					dims = (short) second.length();
					painter.drawClippedText(0xFFFFFFFF, pad, oddRect, second, dims);
					painter.setOffset((short)3, (short)6);
				}
			} else {
				painter.drawClippedText(0xFFFFFFFF, (short)(textSize), cellRect, stockNm, dims);
			}
			/* Title column */
			painter.drawClippedText(tCol, (short)(textSize), verticalCells[0][2], "", (short)4);
			/* Close value */
			if (stockData.Close != Integer.MIN_VALUE) {
				value = (long)stockData.Close;
				signed = false;
				cellRect.set(verticalCells[1][2]);
				cellRect.right -= 2;
				if (value > stockData.RefPrice) {
					color = 0xFFED1C24;
				} else if (value < stockData.RefPrice) {
					if (bkColor == 0xFFFFFFFF) {
						color = 0xFF009800;
					} else {
						color = 0xFF00FF00;
					}
				} else {
					color = 0xFF6495ED;
				}
				if (serviceId == 4 && (stockData.UpStopPrice != Integer.MIN_VALUE &&
						stockData.DownStopPrice != Integer.MIN_VALUE) &&
						((value >= stockData.UpStopPrice || value <= stockData.DownStopPrice) &&
								stockData.PriceLimit == 1 || (value == 1 && value == stockData.DownStopPrice))) {
					if (color == 0xFF00FF00) {
						color = 0xFF009800;
					}
					tmpRect.set(verticalCells[1][2]);
					// Unlike the grid, this column uses a single measured width for every marker
					// box.
					limWidth = painter.measureText((short) (textSize), "");
					if ((tmpRect.right - limWidth) > tmpRect.left) {
						tmpRect.left = tmpRect.right - limWidth;
					}
					if (color == 0xFFED1C24) {
						painter.fillGradientRoundRect(upLimitIcons, 3, tmpRect, (short) 0);
					} else {
						painter.fillGradientRoundRect(downLimitIcons, 3, tmpRect, (short) 0);
					}
					color = 0xFFFFFFFF;
				}
				painter.setSignMode((short)1);
				offs = painter.swapAlignMode((short)2);
				painter.drawIntWithDecimals(color, (short)(valueTextSize), cellRect,
						(int)value, (short)6, (short)decimalCount, signed);
				painter.setAlignMode(offs);
				painter.setSignMode((short)0);
			}
			/* Title column */
			painter.drawClippedText(tCol, (short)(textSize), verticalCells[0][3], "", (short)4);
			/* Close-Reference */
			if (stockData.Close != Integer.MIN_VALUE) {
				value = stockData.Close - stockData.RefPrice;
				cellRect.set(verticalCells[1][3]);
				cellRect.right -= 2;
				if (value > 0) {
					color = 0xFFED1C24;
				} else if (value < 0) {
					if (bkColor == 0xFFFFFFFF) {
						color = 0xFF009800;
					} else {
						color = 0xFF00FF00;
					}
				} else {
					color = 0xFF6495ED;
				}
				painter.setSignMode((short)1);
				offs = painter.swapAlignMode((short)2);
				painter.drawIntWithDecimals(color, (short)(valueTextSize), cellRect,
						(int)value, (short)6, (short)decimalCount, true);
				painter.setAlignMode(offs);
				painter.setSignMode((short)0);
			}
			/* Title column */
			painter.drawClippedText(tCol, (short)(textSize), verticalCells[0][4], "", (short)4);
			/* RecordVolume */
			if (stockData.RecordVolume != 0) {
				cellRect.set(verticalCells[1][4]);
				cellRect.right -= 2;
				value = stockData.RecordVolume;
				if (stockData.RefPrice != Integer.MIN_VALUE && stockData.Close != Integer.MIN_VALUE) {
					if (stockData.Close > stockData.RefPrice) {
						color = 0xFFED1C24;
					} else if (stockData.Close < stockData.RefPrice) {
						if (bkColor == 0xFFFFFFFF) {
							color = 0xFF009800;
						} else {
							color = 0xFF00FF00;
						}
					} else {
						color = 0xFF6495ED;
					}
				} else {
					color = 0xFF6495ED;
				}
				offs = painter.swapAlignMode((short)2);
				painter.drawLongValue(color, (short)(valueTextSize), cellRect, value, (short)6,
						(short)0, false);
				painter.setAlignMode(offs);
			}
			/* Title column */
			painter.drawClippedText(tCol, (short)(textSize), verticalCells[0][5], "", (short)4);
			/* TotalVolume */
			if (stockData.TotalVolume != 0) {
				cellRect.set(verticalCells[1][5]);
				cellRect.right -= 2;
				value = stockData.TotalVolume;
				color = 0xFFEEC900;
				offs = painter.swapAlignMode((short)2);
				painter.drawLongValue(color, (short)(valueTextSize), cellRect, value, (short)6,
						(short)0, false);
				painter.setAlignMode(offs);
			}
			/* Title column */
			painter.drawClippedText(tCol, (short)(textSize), verticalCells[0][6], "", (short)4);
			/* ChgPct */
			if (stockData.RefPrice != Integer.MIN_VALUE && stockData.RefPrice != 0 && stockData.Close != Integer.MIN_VALUE) {
				value = ((stockData.Close - stockData.RefPrice) * 10000L) / stockData.RefPrice;
				if (value > 0) {
					color = 0xFFED1C24;
				} else if (value < 0) {
					if (bkColor == 0xFFFFFFFF) {
						color = 0xFF009800;
					} else {
						color = 0xFF00FF00;
					}
				} else {
					color = 0xFF6495ED;
				}
				offs = painter.swapAlignMode((short)2);
				pad = painter.measureText((short) (textSize), "");
				cellRect.set(verticalCells[1][6]);
				cellRect.right -= (pad + 3);
				painter.drawIntValue(color, (short)(valueTextSize), cellRect, (int)value,
						(short)6, (short)2, true);
				cellRect.set(verticalCells[1][6]);
				cellRect.left = (cellRect.right - pad) - 2;
				painter.drawClippedText(color, (short)(textSize), cellRect, "", (short)1);
				painter.setAlignMode(offs);
			}
			/* Title column */
			painter.drawClippedText(tCol, (short)(textSize), verticalCells[0][7], "", (short)4);
			/* Open value */
			if (stockData.Open != Integer.MIN_VALUE) {
				value = (long)stockData.Open;
				signed = false;
				cellRect.set(verticalCells[1][7]);
				cellRect.right -= 2;
				if (value > stockData.RefPrice) {
					color = 0xFFED1C24;
				} else if (value < stockData.RefPrice) {
					if (bkColor == 0xFFFFFFFF) {
						color = 0xFF009800;
					} else {
						color = 0xFF00FF00;
					}
				} else {
					color = 0xFF6495ED;
				}
				if (serviceId == 4 && (stockData.UpStopPrice != Integer.MIN_VALUE &&
						stockData.DownStopPrice != Integer.MIN_VALUE) &&
						((value >= stockData.UpStopPrice || value <= stockData.DownStopPrice) &&
								stockData.PriceLimit == 1 || (value == 1 && value == stockData.DownStopPrice))) {
					if (color == 0xFF00FF00) {
						color = 0xFF009800;
					}
					tmpRect.set(verticalCells[1][7]);
					limWidth = painter.measureText((short) (textSize), "");
					if ((tmpRect.right - limWidth) > tmpRect.left) {
						tmpRect.left = tmpRect.right - limWidth;
					}
					if (color == 0xFFED1C24) {
						painter.fillGradientRoundRect(upLimitIcons, 3, tmpRect, (short) 0);
					} else {
						painter.fillGradientRoundRect(downLimitIcons, 3, tmpRect, (short) 0);
					}
					color = 0xFFFFFFFF;
				}
				painter.setSignMode((short)1);
				offs = painter.swapAlignMode((short)2);
				painter.drawIntWithDecimals(color, (short)(valueTextSize), cellRect,
						(int)value, (short)6, (short)decimalCount, signed);
				painter.setAlignMode(offs);
				painter.setSignMode((short)0);
			}
			/* Title column */
			painter.drawClippedText(tCol, (short)(textSize), verticalCells[0][8], "", (short)4);
			/* High value */
			if (stockData.High != Integer.MIN_VALUE) {
				value = (long)stockData.High;
				signed = false;
				cellRect.set(verticalCells[1][8]);
				cellRect.right -= 2;
				if (value > stockData.RefPrice) {
					color = 0xFFED1C24;
				} else if (value < stockData.RefPrice) {
					if (bkColor == 0xFFFFFFFF) {
						color = 0xFF009800;
					} else {
						color = 0xFF00FF00;
					}
				} else {
					color = 0xFF6495ED;
				}
				if (serviceId == 4 && (stockData.UpStopPrice != Integer.MIN_VALUE &&
						stockData.DownStopPrice != Integer.MIN_VALUE) &&
						((value >= stockData.UpStopPrice || value <= stockData.DownStopPrice) &&
								stockData.PriceLimit == 1 || (value == 1 && value == stockData.DownStopPrice))) {
					if (color == 0xFF00FF00) {
						color = 0xFF009800;
					}
					tmpRect.set(verticalCells[1][8]);
					limWidth = painter.measureText((short) (textSize), "");
					if ((tmpRect.right - limWidth) > tmpRect.left) {
						tmpRect.left = tmpRect.right - limWidth;
					}
					if (color == 0xFFED1C24) {
						painter.fillGradientRoundRect(upLimitIcons, 3, tmpRect, (short) 0);
					} else {
						painter.fillGradientRoundRect(downLimitIcons, 3, tmpRect, (short) 0);
					}
					color = 0xFFFFFFFF;
				}
				painter.setSignMode((short)1);
				offs = painter.swapAlignMode((short)2);
				painter.drawIntWithDecimals(color, (short)(valueTextSize), cellRect,
						(int)value, (short)6, (short)decimalCount, signed);
				painter.setAlignMode(offs);
				painter.setSignMode((short)0);
			}
			/* Title column */
			painter.drawClippedText(tCol, (short)(textSize), verticalCells[0][9], "", (short)4);
			/* Low value */
			if (stockData.Low != Integer.MIN_VALUE) {
				value = (long)stockData.Low;
				signed = false;
				cellRect.set(verticalCells[1][9]);
				cellRect.right -= 2;
				if (value > stockData.RefPrice) {
					color = 0xFFED1C24;
				} else if (value < stockData.RefPrice) {
					if (bkColor == 0xFFFFFFFF) {
						color = 0xFF009800;
					} else {
						color = 0xFF00FF00;
					}
				} else {
					color = 0xFF6495ED;
				}
				if (serviceId == 4 && (stockData.UpStopPrice != Integer.MIN_VALUE &&
						stockData.DownStopPrice != Integer.MIN_VALUE) &&
						((value >= stockData.UpStopPrice || value <= stockData.DownStopPrice) &&
								stockData.PriceLimit == 1 || (value == 1 && value == stockData.DownStopPrice))) {
					if (color == 0xFF00FF00) {
						color = 0xFF009800;
					}
					tmpRect.set(verticalCells[1][9]);
					limWidth = painter.measureText((short) (textSize), "");
					if ((tmpRect.right - limWidth) > tmpRect.left) {
						tmpRect.left = tmpRect.right - limWidth;
					}
					if (color == 0xFFED1C24) {
						painter.fillGradientRoundRect(upLimitIcons, 3, tmpRect, (short) 0);
					} else {
						painter.fillGradientRoundRect(downLimitIcons, 3, tmpRect, (short) 0);
					}
					color = 0xFFFFFFFF;
				}
				painter.setSignMode((short)1);
				offs = painter.swapAlignMode((short)2);
				painter.drawIntWithDecimals(color, (short)(valueTextSize), cellRect,
						(int)value, (short)6, (short)decimalCount, signed);
				painter.setAlignMode(offs);
				painter.setSignMode((short)0);
			}
			/* Title column */
			painter.drawClippedText(tCol, (short)(textSize), verticalCells[0][10], "", (short)4);
			/* Yesterday volume */
			cellRect.set(verticalCells[1][10]);
			cellRect.right -= 2;
			// As in the grid, yesterday's volume is drawn unconditionally.
			value = yesterdayVolume;
			color = 0xFFEEC900;
			offs = painter.swapAlignMode((short)2);
			painter.drawLongValue(color, (short)(valueTextSize), cellRect, value, (short)6, (short)0, false);
			painter.setAlignMode(offs);
			/* Title column */
			painter.drawClippedText(tCol, (short)(textSize), verticalCells[0][11], "", (short)4);
			/* Turnover rate */
			if (yesterdayVolume != 0) {
				value = (stockData.TotalVolume * 100) / yesterdayVolume;
			} else {
				value = 0;
			}
			cellRect.set(verticalCells[1][11]);
			cellRect.right -= 2;
			color = 0xFFEEC900;
			offs = painter.swapAlignMode((short)2);
			painter.drawIntValue(color, (short)(valueTextSize), cellRect, (int)value,
					(short)6, (short)2, false);
			painter.setAlignMode(offs);
		}
	}
	
	/**
	 * Draws five bid/ask levels around a shaded label column, then a bar at the bottom that splits
	 * the width by the share of total bid and ask quantity.
	 */
	private void drawDepth(Canvas canvas) {
		if (stockName == null) return;
		if (stockName.StockDel) return;
		short offs, pad;
		Rect cellRect = getRect();
		Rect tmpRect = getRect();
		int color = 0, tCol;
		long bQty, bPrc, aQty, aPrc, bAll, aAll;

		if (bkColor == 0xFFFFFFFF) {
			tCol = 0xFF000000;
		} else {
			tCol = 0xFFFFFFFF;
		}
		painter.setCanvas(canvas);
		painter.setTextScale(0.80f);
		painter.setCenterVertical(true);
		painter.setOffset((short)3, (short)0);
		/* Middle column with the level labels */
		cellRect.set(depthCells[2][0]);
		cellRect.right += 1;
		cellRect.top += 1;
		cellRect.bottom = depthCells[2][4].bottom + 1;
		painter.fillRect(0xFFEEC900, cellRect);
		painter.drawLine(0xFFB5B5B5, depthCells[2][0].left - 1, depthCells[2][0].top,
				depthCells[2][0].left - 1, depthCells[2][4].bottom + 1, false);
		painter.drawLine(0xFFB5B5B5, depthCells[2][0].right + 1, depthCells[2][0].top,
				depthCells[2][0].right + 1, depthCells[2][4].bottom + 1, false);
		painter.drawLine(0xFFB5B5B5, depthCells[2][0].left - 1,
				depthCells[2][0].top, depthCells[2][0].right + 1,
				depthCells[2][0].top, false);
		painter.drawLine(0xFFB5B5B5, depthCells[2][0].left - 1,
				depthCells[2][4].bottom + 1, depthCells[2][0].right + 1,
				depthCells[2][4].bottom + 1, false);
		cellRect.set(depthCells[2][0]);
		// The level labels use align mode 0 in black, regardless of the background, over the
		// shaded column.
		offs = painter.swapAlignMode((short)0);
		painter.drawClippedText(0xFF000000, (short)(textSize), cellRect, "", (short)2);
		painter.setAlignMode(offs);
		cellRect.set(depthCells[2][1]);
		offs = painter.swapAlignMode((short)0);
		painter.drawClippedText(0xFF000000, (short)(textSize), cellRect, "", (short)2);
		painter.setAlignMode(offs);
		cellRect.set(depthCells[2][2]);
		offs = painter.swapAlignMode((short)0);
		painter.drawClippedText(0xFF000000, (short)(textSize), cellRect, "", (short)2);
		painter.setAlignMode(offs);
		cellRect.set(depthCells[2][3]);
		offs = painter.swapAlignMode((short)0);
		painter.drawClippedText(0xFF000000, (short)(textSize), cellRect, "", (short)2);
		painter.setAlignMode(offs);
		cellRect.set(depthCells[2][4]);
		offs = painter.swapAlignMode((short)0);
		painter.drawClippedText(0xFF000000, (short)(textSize), cellRect, "", (short)2);
		painter.setAlignMode(offs);
		/* Bid and ask levels */
		painter.setOffset((short)3, (short)2);
		// The totals add up quantities across all five levels and feed the ratio bar below.
		bAll = aAll = 0;
		for (int level = 0 ; level < 5 ; level++) {
			bPrc = (long)stockData.FiveBidPrice[level];
			cellRect.set(depthCells[1][level]);
			cellRect.left += 4;
			cellRect.right -= 4;
			if (bPrc != Integer.MIN_VALUE) {
				// A bid at exactly the up or down stop price takes the rise or fall color even
				// when it does not differ from RefPrice.
				if (bPrc > stockData.RefPrice || bPrc == stockData.UpStopPrice) {
					color = 0xFFED1C24;
				} else if (bPrc < stockData.RefPrice || bPrc == stockData.DownStopPrice) {
					if (bkColor == 0xFFFFFFFF) {
						color = 0xFF009800;
					} else {
						color = 0xFF00FF00;
					}
				} else {
					color = 0xFF6495ED;
				}
				if (serviceId == 4 && (stockData.UpStopPrice != Integer.MIN_VALUE &&
						stockData.DownStopPrice != Integer.MIN_VALUE) &&
						((bPrc >= stockData.UpStopPrice || bPrc <= stockData.DownStopPrice) &&
								stockData.PriceLimit == 1 || (bPrc == 1 && bPrc == stockData.DownStopPrice))) {
					if (color == 0xFF00FF00) {
						color = 0xFF009800;
					}
					tmpRect.set(depthCells[1][level]);
					pad = painter.measureText((short) (textSize), "");
					// The bid price is right-aligned toward the label column, so its marker box is
					// anchored at the cell's right edge.
					if ((tmpRect.right - pad) > tmpRect.left) {
						tmpRect.left = tmpRect.right - pad;
					}
					if (color == 0xFFED1C24) {
						painter.fillGradientRoundRect(upLimitIcons, 3, tmpRect, (short) 0);
					} else {
						painter.fillGradientRoundRect(downLimitIcons, 3, tmpRect, (short) 0);
					}
					color = 0xFFFFFFFF;
				}
				painter.setSignMode((short)1);
				offs = painter.swapAlignMode((short)2);
				// Depth prices go through drawIntValue, using decimalCount as the decimals.
				painter.drawIntValue(color, (short)(valueTextSize), cellRect, (int)bPrc,
						(short)6, (short)decimalCount, false);
				painter.setAlignMode(offs);
				painter.setSignMode((short)0);
			} else { 
				offs = painter.swapAlignMode((short)2);
				painter.drawClippedText(tCol, (short)textSize, cellRect, "", (short)6);
				painter.setAlignMode(offs);
			}
			bQty = stockData.FiveBidVolume[level];
			bAll += bQty;
			cellRect.set(depthCells[0][level]);
			cellRect.left += 4;
			cellRect.right -= 4;
			// A zero quantity shows the placeholder text instead of a number; bid quantities are
			// left-aligned at the outer edge.
			if (bQty != 0) {
				offs = painter.swapAlignMode((short)1);
				painter.drawIntValue(0xFFEEC900, (short)(valueTextSize), cellRect,
						(int)bQty, (short)6, (short)0, false);
				painter.setAlignMode(offs);
			} else { 
				offs = painter.swapAlignMode((short)1);
				painter.drawClippedText(tCol, (short)textSize, cellRect, "", (short)6);
				painter.setAlignMode(offs);
			}
			aPrc = (long)stockData.FiveAskPrice[level];
			cellRect.set(depthCells[3][level]);
			cellRect.left += 4;
			cellRect.right -= 4;
			if (aPrc != Integer.MIN_VALUE) {
				if (aPrc > stockData.RefPrice || aPrc == stockData.UpStopPrice) {
					color = 0xFFED1C24;
				} else if (aPrc < stockData.RefPrice || aPrc == stockData.DownStopPrice) {
					if (bkColor == 0xFFFFFFFF) {
						color = 0xFF009800;
					} else {
						color = 0xFF00FF00;
					}
				} else {
					color = 0xFF6495ED;
				}
				if (serviceId == 4 && (stockData.UpStopPrice != Integer.MIN_VALUE &&
						stockData.DownStopPrice != Integer.MIN_VALUE) &&
						((aPrc >= stockData.UpStopPrice || aPrc <= stockData.DownStopPrice) &&
								stockData.PriceLimit == 1 || (aPrc == 1 && aPrc == stockData.DownStopPrice))) {
					if (color == 0xFF00FF00) {
						color = 0xFF009800;
					}
					tmpRect.set(depthCells[3][level]);
					pad = painter.measureText((short) (textSize), "");
					// The ask price is left-aligned next to the label column, so its marker box is
					// anchored at the cell's left edge instead.
					if ((tmpRect.left + pad) < tmpRect.right) {
						tmpRect.right = tmpRect.left + pad;
					}
					if (color == 0xFFED1C24) {
						painter.fillGradientRoundRect(upLimitIcons, 3, tmpRect, (short) 0);
					} else {
						painter.fillGradientRoundRect(downLimitIcons, 3, tmpRect, (short) 0);
					}
					color = 0xFFFFFFFF;
				}
				painter.setSignMode((short)1);
				offs = painter.swapAlignMode((short)1);
				painter.drawIntValue(color, (short)(valueTextSize), cellRect, (int)aPrc,
						(short)6, (short)decimalCount, false);
				painter.setAlignMode(offs);
				painter.setSignMode((short)0);
			} else {
				offs = painter.swapAlignMode((short)1);
				painter.drawClippedText(tCol, (short)textSize, cellRect, "", (short)6);
				painter.setAlignMode(offs);
			}
			aQty = stockData.FiveAskVolume[level];
			aAll += aQty;
			cellRect.set(depthCells[4][level]);
			cellRect.left += 4;
			cellRect.right -= 4;
			if (aQty != 0) {
				offs = painter.swapAlignMode((short)2);
				painter.drawIntValue(0xFFEEC900, (short)(valueTextSize), cellRect, (int)aQty,
						(short)6, (short)0, false);
				painter.setAlignMode(offs);
			} else {
				offs = painter.swapAlignMode((short)2);
				painter.drawClippedText(tCol, (short)textSize, cellRect, "", (short)6);
				painter.setAlignMode(offs);
			}
		}
		/* Bid/ask ratio bar at the bottom */
		if (bAll > 0 || aAll > 0) { 
			cellRect.left = depthCells[0][0].left;
			cellRect.right = depthCells[4][0].right;
			cellRect.top = viewHeight - 3;
			cellRect.bottom = viewHeight;
			int bAmt = 0;
			if (bAll > 0) {
				bAmt =(int) (((bAll * 100) / (bAll + aAll)) * cellRect.width() / 100);
			}
			tmpRect.set(cellRect);
			tmpRect.right = tmpRect.left + bAmt;
			painter.fillRect(0xFFED1C24, tmpRect);
			tmpRect.set(cellRect);
			tmpRect.left += bAmt;
			painter.fillRect(0xFF009800, tmpRect);
		}
	}

	/**
	 * In dataType 1, a press strictly inside prev, next or the name bar sends code 202, 203 or 201
	 * and skips swipe handling. Prev and next are checked first because they lie inside nameRect.
	 * Edge pixels do not count as hits.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Message msg;
		int hit = 0, action = 0;
		int xPos = 0, yPos = 0;
		
		try {
			action = event.getAction();
			xPos = (int) event.getX();
			yPos = (int) event.getY();
			if (dataType == 1 && action == MotionEvent.ACTION_DOWN) {
				if (xPos > prevRect.left && xPos < prevRect.right &&
						yPos > prevRect.top && yPos < prevRect.bottom) {
					/* Left arrow */
					if (clickListener != null) {
						msg = new Message();
						msg.what = 202;
						clickListener.sendMessage(msg);
					}
					hit = 1;
				} else if (xPos > nextRect.left && xPos < nextRect.right &&
						yPos > nextRect.top && yPos < nextRect.bottom) {
					/* Right arrow */
					if (clickListener != null) {
						msg = new Message();
						msg.what = 203;
						clickListener.sendMessage(msg);
					}
					hit = 1;
				} else if (xPos > nameRect.left && xPos < nameRect.right &&
					yPos > nameRect.top && yPos < nameRect.bottom) {
					/* Name area */
					if (clickListener != null) {
						msg = new Message();
						msg.what = 201;
						clickListener.sendMessage(msg);
					}
					hit = 1;
				}
			}
			// Swipes apply only to service 4 stocks without the special attribute, which matches
			// when dispatchDraw shows the page dots.
			if (hit == 0 && serviceId == 4 && !attribSpecial) {
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						touchDownX = xPos;
						touchDownY = yPos;
						break;
					case MotionEvent.ACTION_UP:
						touchUpX = xPos;
						touchUpY = yPos;
						if (dataType == 0) {
							/* Horizontal swipe switches between summary and depth page */
							if (touchDownX > touchUpX && (touchDownX - touchUpX) > 30) {
								if (page == 0) {
									page = 1;
								} else if (page == 1) {
									page = 0;
								}
								invalidate();
							} else if (touchUpX > touchDownX && (touchUpX - touchDownX) > 30) {
								if (page == 1) {
									page = 0;
								} else if (page == 0) {
									page = 1;
								}
								invalidate();
							}
						}
						break;
					default:
						break;
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Returning true for every event keeps this view receiving the rest of a gesture,
		// including the ACTION_UP that swipe detection needs.
		return true;
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the view, so updates
	 * are handled and repainted on that thread. The constructor and setStock register it with
	 * StockService.
	 */
	public Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int messageID, internalID;
			
			// Only message 1001 is handled. arg1 packs the service and message ids that
			// StockMessage extracts, and arg2 carries the internal id of the updated stock.
			if (msg.what == 1001) {
				StockMessage.GetServiceID(msg.arg1);
				messageID = StockMessage.GetMessageID(msg.arg1);
				if (serviceId == 9 && serviceId == 10 && serviceId == 3 && 
						serviceId == 11 && serviceId == 4 && serviceId == 12) {
					if (messageID == 1031) {
						internalID = msg.arg2;
						if (internalID == internalId) {
							loadStockData();
						}
					}
				} else {
					// A matching internal id reloads both records and repaints; updates for other
					// stocks are ignored.
					if (messageID == 3001) {
						internalID = msg.arg2;
						if (internalID == internalId) {
							loadStockData();
						}
					}
				}
			}
			super.handleMessage(msg);
	    }
	};
	
	/**
	 * unsubscribe already removes the handler when a stock is subscribed. The check below then
	 * removes it only when no stock was subscribed, so RemoveHandler is never called twice.
	 */
	public void stop() {
		unsubscribe();
		if (handlerId != Integer.MIN_VALUE) {
			StockService.RemoveHandler(handlerId);
			handlerId = Integer.MIN_VALUE;
		}
	}
	
	/**
	 * Sends the cancel request with the same service and FiveBidAsk flag the subscription used,
	 * and drops the update handler. It moves the ids into the saved pair and clears the current
	 * ones. Calling it again does nothing until a stock is set.
	 */
	private void unsubscribe() {
		if (internalId != Integer.MIN_VALUE) {
			/* Unsubscribe from the current stock */
			broadcast.ServiceID = serviceId;
			broadcast.Request = false;
			broadcast.Count = 1;
			broadcast.StockSeq[0] = internalId;
			broadcast.MinTick[0] = false;
			if (serviceId == 4) {
				broadcast.FiveBidAsk = true;
			} else {
				broadcast.FiveBidAsk = false;
			}
			IntlStockAPI.GetIntlStockBroadcast(broadcast);
			StockService.RemoveHandler(handlerId);
			handlerId = Integer.MIN_VALUE;
			savedServiceId = serviceId;
			savedInternalId = internalId;
			serviceId = Integer.MIN_VALUE;
			internalId = Integer.MIN_VALUE;
		}
	}
	
	/**
	 * With current ids, setStock only reloads. With only saved ids, it subscribes again as a first
	 * subscription and re-registers the handler.
	 */
	public void resume() {
		if (attached == false) return;
		if (internalId != Integer.MIN_VALUE) {
			setStock(serviceId, internalId);
		} else if (savedInternalId != Integer.MIN_VALUE && internalId == Integer.MIN_VALUE) {
			setStock(savedServiceId, savedInternalId);
		}
	}
	
	/**
	 * Skipped while hidden, since the visibility change has already unsubscribed and saved the
	 * ids.
	 */
	public void pause() {
		if (attached == false) return;
		unsubscribe();
	}
	
	/**
	 * Paints the two page dots after the children, so they sit on top. They appear only for
	 * service 4 stocks without the special attribute in dataType 0.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		/* Page indicator dots */
		if (serviceId == 4 && !attribSpecial && dataType == 0) {
			boolean selected = false;
			int indent, selColor = 0xFFFFFFFF, color;
			
			if (page == 0) {
				selected = false;
			} else if (page == 1) {
				selected = true;
			}
			// On white the selected dot uses a stronger dark alpha than the other dot; otherwise
			// the selected dot is opaque white over a translucent one.
			if (bkColor == 0xFFFFFFFF) {
				selColor = 0xAA000000;
				color = 0x66000000;
			} else {
				color = 0x66FFFFFF;
			}
			paint.setStyle(Paint.Style.FILL);
			// The dots are 12 pixels apart and centred on the view, with radius 5 at y 6. For
			// width 480, indent is 228 and the centres are 233 and 245. The right-hand dot is
			// highlighted on page 1.
			indent = (getWidth() / 2) - 12;
			for (int cell = 0 ; cell < 2 ; cell++) {
				if ((cell == 1) == selected) {
					paint.setColor(selColor);
					canvas.drawCircle(indent + (cell * 12) + 5, 6, 5, paint);
				} else {
					paint.setColor(color);
					canvas.drawCircle(indent + (cell * 12) + 5, 6, 5, paint);
				}
			}
		}
	}

	/**
	 * Lays out with the spec sizes before measuring; layout's unchanged-size check makes repeated
	 * measure passes cheap.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    final int width = MeasureSpec.getSize(widthMeasureSpec);
	    final int height = MeasureSpec.getSize(heightMeasureSpec);
	    layout(width, height);
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Becoming visible marks the view attached and restores the current or saved stock. Any other
	 * visibility marks it detached and unsubscribes, keeping the ids for later.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (visibility == View.VISIBLE) {
			attached = true;
			if (internalId != Integer.MIN_VALUE) {
				setStock(serviceId, internalId);
			} else if (savedInternalId != Integer.MIN_VALUE && internalId == Integer.MIN_VALUE) {
				setStock(savedServiceId, savedInternalId);
			}
		} else {
			attached = false;
			unsubscribe();
		}
		super.onWindowVisibilityChanged(visibility);
	}
	
	/**
	 * Restores the subscription or reloads the current stock, then lays out for the new size. If
	 * onMeasure already used this size, layout returns immediately.
	 */
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		if (internalId != Integer.MIN_VALUE) {
			setStock(serviceId, internalId);
		} else if (savedInternalId != Integer.MIN_VALUE && internalId == Integer.MIN_VALUE) {
			setStock(savedServiceId, savedInternalId);
		}
		layout(width, height);
		super.onSizeChanged(width, height, oldWidth, oldHeight);
	}
	
	/**
	 * Returns a fresh Rect on each call, so every draw pass gets scratch rectangles that do not
	 * alias the cell arrays.
	 */
	private Rect getRect() { return new Rect(); }
}
