/*
 * Draws a compact quote panel for one main stock and, when one is found, a linked secondary stock
 * taken from the main stock's warrant data. setStock resolves the main stock, subscribes it
 * through StockService.BroadcastFilter and reads its warrant list, which may attach the secondary
 * sequence. stockHandler turns incoming broadcasts into refreshData calls; refreshData re-reads
 * name and quote snapshots, recomputes decimal counts and invalidates, and onDraw paints a top row
 * (dataType 0 or 1) and a two-row quote grid (dataType 0 or 2). Both sequences use 0x80000000 as
 * "no stock"; unsubscribe clears them and keeps the main one in lastStockSeq, so resume,
 * visibility and size callbacks can subscribe again. Touches either close line mode or toggle the
 * warrant button, and eventHandler is told with what 301 or 302.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.FS_STOCK_WARRANT_READ;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.AppUtil;
import com.syronex.ui.common.CanvasPainter;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;

import java.text.DecimalFormat;

/**
 * A LinearLayout used purely as a drawing surface; it adds no child views and paints everything in
 * onDraw from fields filled by refreshData and layoutRects.
 */
public class StockChartView8 extends LinearLayout
{
    /**
     * Step code copied from the main stock's name info in refreshData and passed to CStkStep to
     * derive the price decimal counts.
     */
    private byte priceStep;
    private byte subPriceStep;
    /**
     * Working decimal count: refreshData sets it from the price step, then every onDraw resets it
     * from baseDecimals and lowers it to the trimmed count, so between draws it holds the
     * displayed count.
     */
    private int decimals;
    private int subDecimals;
    /**
     * Bar values shown in line mode; they are stored only through setSamples, and only while
     * dataType is 0 and drawLine is on.
     */
    private PriceBar mainSample;
    private PriceBar subSample;
	/**
	 * Single-slot filter arrays that are reused for every subscribe and unsubscribe call, so their
	 * contents are overwritten each time and the calls must stay sequential.
	 */
	private StockBroadcastFilter[] mainFilters = new StockBroadcastFilter[1];
	private StockBroadcastFilter[] subFilters = new StockBroadcastFilter[1];
	/**
	 * Id returned by StockService.AddHandler; 0x80000000 marks "not registered", which unsubscribe
	 * sets and setStock checks before registering again.
	 */
	private int handlerId = 0x80000000;
	/**
	 * Written into lFilterValue to subscribe a sequence; writing 0 for the same sequence
	 * unsubscribes it.
	 */
	private long filterMask = 8589971199L;
	/**
	 * Decimal counts from the price step; onDraw subtracts the down-stop counts from these to find
	 * how many trailing digits to drop from raw integer prices.
	 */
	private int baseDecimals, baseSubDecimals;
	/**
	 * Decimal counts that CStkStep reports as valid for the down-stop price; onDraw clamps them in
	 * place so they never exceed the base counts.
	 */
	private int downStopDecimals, subDownStopDecimals;
	private Context context = null;
	private Handler eventHandler = null;
	/**
	 * Three-stop gradients for the badge drawn behind a price at its up or down limit, chosen by
	 * whether that price got the rising color.
	 */
	private int[] upLimitColors = {0xFFBD1C24, 0xFF700000, 0xFFBD1C24};
	private int[] downLimitColors = {0xFF008800, 0xFF005000, 0xFF008800};
    /**
     * Snapshots replaced wholesale by each refreshData; onDraw returns early while mainStockName
     * is still null, so nothing is drawn before the first stock is set.
     */
    private STOCK_NAME_INFO mainStockName = null;
    private STOCK_NAME_INFO subStockName = null;
    private STOCK_DATA mainStockData = null;
    private STOCK_DATA subStockData = null;
    /**
     * Warrant query result for the main stock; when it holds exactly one record with an id from 1
     * to 0x3FFF, that id becomes the secondary sequence.
     */
    private FS_STOCK_WARRANT_READ warrantData = null;
	private CanvasPainter drawer = new CanvasPainter();
	private int backgroundColor = 0xFF000000;
	/**
	 * Service ids start at 1 and no method in this class assigns them, so every request and filter
	 * uses service 1.
	 */
	private int mainServiceId = 1;
	/**
	 * Main and secondary sequences; 0x80000000 (Integer.MIN_VALUE) means none is set, and every
	 * draw and subscribe step checks for it.
	 */
	private int mainStockSeq = 0x80000000;
	private int subServiceId = 1;
	private int subStockSeq = 0x80000000;
    /**
     * Main sequence saved by unsubscribe so setStock can restore it later; updateMainFilter resets
     * it to the sentinel once a stock is active again.
     */
    private int lastStockSeq = 0x80000000;
    /**
     * Selects the sections: 0 draws both, 1 only the top row, 2 only the quote grid; it also picks
     * which broadcasts cause a refresh and what getViewHeight returns.
     */
    private int dataType = 0;
    /**
     * Mirrors window visibility; resume and stopIfVisible do nothing while it is false, and the
     * 1059 broadcast re-subscribes only when it is true.
     */
    private boolean visible = true;
    /**
     * These defaults are replaced by scaled values in the constructor before any measuring or
     * drawing happens.
     */
    private float  mainTextSize = (float)16.0;
    private float   labelTextSize = (float)16.0;
    private float   gridTextSize = (float)16.0;
    private float   tableTextSize = (float)16.0;
    /**
     * The enabled flag gates both touch toggling and setWarrantBtn; the on flag selects the
     * highlighted name box and whether secondary sample values are shown in line mode.
     */
    private boolean warrantBtnEnabled = false;
    private boolean warrantBtnOn = false;
    /**
     * Line mode: the top row shows time, price and volume from the PriceBar samples plus a close
     * button in toggleRect, instead of the secondary-stock quote.
     */
    private boolean drawLine = false;
    /**
     * True from the moment a new main stock is chosen until a single warrant is found; while true,
     * the top row draws an empty name box.
     */
    private boolean pendingWarrant = false;
    /**
     * Size last handed to layoutRects; the -1 start values guarantee that the first call lays out.
     */
    private int viewWidth = -1;
	private int viewHeight = -1;
    /**
     * Pixel heights of the top row and of the two-row grid, derived from text sizes; used by
     * getViewHeight, the divider line and the grid's vertical offset.
     */
    private int topRowHeight = 0;
    private int bottomRowsHeight = 0;
    private Paint fillPaint;
    private DecimalFormat integerFormat;
    private DecimalFormat oneDecimalFormat;
    private DecimalFormat twoDecimalFormat;
    private DecimalFormat threeDecimalFormat;
    /**
     * Top-row cells from left to right: underlying label, secondary-name button, price, change and
     * amplitude.
     */
    private Rect[] rowRects;
    /**
     * Two rows by five columns for the quote grid: price, change and amplitude, arrow, buy, sell.
     */
    private Rect[][] cellRects;
    /**
     * Close-button area at the top-right corner, laid over the right end of the top row.
     */
    private Rect toggleRect;
    /**
     * Drawable id looked up by resource name and drawn in toggleRect during line mode.
     */
    private int closeButtonId;

    /**
     * Builds paints, formats and rectangles once and registers stockHandler right away, so
     * broadcasts can arrive before any stock is set.
     */
    public StockChartView8(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // ViewGroups skip onDraw by default; clearing willNotDraw lets this layout paint its own
        // content.
        setWillNotDraw(false);

        ResourceHelper resourceHelper = new ResourceHelper(this.context);
        closeButtonId = resourceHelper.getDrawableId("x_button");

        // Nominal sizes are turned into screen-scaled pixel sizes; every layout width and row
        // height below derives from these four values.
        mainTextSize = ScreenScaleManager.getInstance().getTextSize(17);
        labelTextSize = ScreenScaleManager.getInstance().getTextSize(14);
        gridTextSize = ScreenScaleManager.getInstance().getTextSize(24);
        tableTextSize = ScreenScaleManager.getInstance().getTextSize(15);

        // Shared formatters for volume text; price text instead uses formatForDecimals, which
        // builds a new formatter on each call.
        integerFormat = new DecimalFormat("#0");
        oneDecimalFormat = new DecimalFormat("#0.0");
        twoDecimalFormat = new DecimalFormat("#0.00");
        threeDecimalFormat = new DecimalFormat("#0.000");

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        // The arrow paints get a fresh gradient shader on every draw, so only their style is set
        // here.
        upPaint = new Paint();
        upPaint.setStyle(Paint.Style.FILL);

        downPaint = new Paint();
        downPaint.setStyle(Paint.Style.FILL);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(labelTextSize);

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextSize(labelTextSize);

        // Example: a scaled main size of 17 gives a top row of 29 pixels, and a grid size of 24
        // gives 24*2+18 = 66 pixels for the two grid rows.
        topRowHeight = (int)mainTextSize + 12;
        bottomRowsHeight = (int)(gridTextSize * 2.0f) + 18;

        // Registering here means unsubscribe can remove the handler and setStock must add it back,
        // which it does when handlerId is the sentinel.
        handlerId = StockService.AddHandler(stockHandler);
    	
        mainFilters[0] = new StockBroadcastFilter();
    	// The id lists get two slots, but every filter call sets sStkCount to 1 and fills only
    	// index 0.
    	mainFilters[0].nStkIDList = new int[2];
    	
        subFilters[0] = new StockBroadcastFilter();
    	subFilters[0].nStkIDList = new int[2];

        // Rectangles are created once and only mutated by layoutRects, so drawing never allocates
        // them.
        rowRects = new Rect[5];
        for (int rowIndex = 0; rowIndex < rowRects.length; rowIndex++) {
            rowRects[rowIndex] = new Rect();
        }

        cellRects = new Rect[2][5];
        for (int rowIndex = 0; rowIndex < 2; rowIndex++) {
            for (int cellIndex = 0; cellIndex < 5; cellIndex++) {
                cellRects[rowIndex][cellIndex] = new Rect();
            }
        }

        // Before layout the view reports 0 by 0, so this first pass only fills placeholder
        // geometry; onMeasure and onSizeChanged supply the real size.
        toggleRect = new Rect();
        layoutRects(getWidth(), getHeight());
	}

    /**
     * Code-only constructor; it runs the same setup with no XML attributes.
     */
    public StockChartView8(Context context) {
		this(context, null);
	}

    /**
     * Recomputes every cell rectangle for the given size, all relative to the view origin; onDraw
     * adds the top-row height itself when it places the grid below the top row.
     */
    private void layoutRects(int width, int height) {
        Rect areaRect = new Rect();

        // Skipping an unchanged size matters because both onMeasure and onSizeChanged call this,
        // often with the same values.
        if (viewWidth == width && viewHeight == height) {
            return;
        }

        viewWidth = width;
        viewHeight = height;

        // Half the main text size rounded up, used as a rough character width: 16 gives 8, 17
        // gives 8+1 = 9, and 16.5 also gives 9 because the remainder is not zero.
        int baseCharWidth = (mainTextSize % 2) == 0
                ? (int) (mainTextSize / 2)
                : ((int) (mainTextSize / 2)) + 1;

        // Sample strings stand in for the widest expected numbers, so the fixed-width cells fit
        // five digits or a bracketed percentage at the given size.
        int labelWidth = drawer.measureText((short) (int) tableTextSize, "99999");
        int labelHalfWidth = drawer.measureText((short) (int) tableTextSize, "(99.99%)");
        int valueWidth = drawer.measureText((short) (int) mainTextSize, "99999");
        int priceWidth = drawer.measureText((short) (int) mainTextSize, "(99.99%)");

        // The view bounds; only the right edge is used, to anchor cells to the right side.
        areaRect.left = 0;
        areaRect.right = viewWidth;
        areaRect.top = 0;
        areaRect.bottom = viewHeight;

        // Top-row cell 0 is five character widths wide; with a character width of 9 it spans x 2
        // to 45 and sits one pixel below the top.
        int valueLeft = 2;
        int valueRight = baseCharWidth * 5;
        rowRects[0].left = valueLeft;
        rowRects[0].right = valueRight;
        rowRects[0].top = 1;
        rowRects[0].bottom = rowRects[0].top + (int) (mainTextSize + 2.0f);

        // The name button starts 2 pixels after cell 0 and is nine character widths wide; with
        // width 9 it spans 47 to 128.
        rowRects[1].left = rowRects[0].right + 2;
        rowRects[1].right = rowRects[1].left + baseCharWidth * 9;
        rowRects[1].top = rowRects[0].top;
        rowRects[1].bottom = rowRects[0].bottom;

        // The amplitude cell is anchored to the right edge and sized for "(99.99%)" at table size.
        rowRects[4].right = areaRect.right - 2;
        rowRects[4].left = rowRects[4].right - labelHalfWidth;
        rowRects[4].top = rowRects[0].top;
        rowRects[4].bottom = rowRects[0].bottom;

        // The change cell sits left of the amplitude cell with a 2-pixel gap.
        rowRects[3].right = rowRects[4].left - 2;
        rowRects[3].left = rowRects[3].right - labelWidth;
        rowRects[3].top = rowRects[0].top;
        rowRects[3].bottom = rowRects[0].bottom;

        // The price cell is computed last because it fills whatever remains between the name
        // button and the change cell; on a narrow view it can become very small or even negative
        // in width.
        rowRects[2].left = rowRects[1].right + 2;
        rowRects[2].right = rowRects[3].left - 2;
        rowRects[2].top = rowRects[0].top;
        rowRects[2].bottom = rowRects[0].bottom;

        // Grid row 0, column 0 is as wide as "99999" at the main size and one grid line plus 2
        // pixels tall.
        cellRects[0][0].left = 2;
        cellRects[0][0].right = valueWidth;
        cellRects[0][0].top = 1;
        cellRects[0][0].bottom = cellRects[0][0].top + (int) (gridTextSize + 2.0f);

        // Column 1 is as wide as "(99.99%)" at the main size; onDraw later joins columns 0 and 1
        // for the large price.
        cellRects[0][1].left = cellRects[0][0].right + 2;
        cellRects[0][1].right = cellRects[0][1].left + priceWidth;
        cellRects[0][1].top = cellRects[0][0].top;
        cellRects[0][1].bottom = cellRects[0][0].bottom;

        // Column 2, the arrow column, reuses valueRight (five character widths) as its width, not
        // as a right edge.
        cellRects[0][2].left = cellRects[0][1].right + 2;
        cellRects[0][2].right = cellRects[0][2].left + valueRight;
        cellRects[0][2].top = cellRects[0][0].top;
        cellRects[0][2].bottom = cellRects[0][0].bottom;

        // Width left after column 2, minus 6 pixels of gaps, halved for the buy and sell columns;
        // example: a 480-pixel view with column 2 ending at 200 gives (480-200-6)/2 = 137.
        int bottomRemainingWidth = (areaRect.right - cellRects[0][2].right - 6) / 2;
        cellRects[0][3].left = cellRects[0][2].right + 2;
        cellRects[0][3].right = cellRects[0][3].left + bottomRemainingWidth;
        cellRects[0][3].top = cellRects[0][0].top;
        cellRects[0][3].bottom = cellRects[0][0].bottom;

        // The sell column takes the rest up to 2 pixels from the right edge, which absorbs any
        // pixel lost to the halving.
        cellRects[0][4].left = cellRects[0][3].right + 2;
        cellRects[0][4].right = areaRect.right - 2;
        cellRects[0][4].top = cellRects[0][0].top;
        cellRects[0][4].bottom = cellRects[0][0].bottom;

        // Grid row 1 copies each column's horizontal edges from row 0 and starts one pixel below
        // it.
        cellRects[1][0].left = cellRects[0][0].left;
        cellRects[1][0].right = cellRects[0][0].right;
        cellRects[1][0].top = cellRects[0][0].bottom + 1;
        cellRects[1][0].bottom = cellRects[1][0].top + (int) (gridTextSize + 2.0f);

        cellRects[1][1].left = cellRects[0][1].left;
        cellRects[1][1].right = cellRects[0][1].right;
        cellRects[1][1].top = cellRects[1][0].top;
        cellRects[1][1].bottom = cellRects[1][0].bottom;

        cellRects[1][2].left = cellRects[0][2].left;
        cellRects[1][2].right = cellRects[0][2].right;
        cellRects[1][2].top = cellRects[1][0].top;
        cellRects[1][2].bottom = cellRects[1][0].bottom;

        cellRects[1][3].left = cellRects[0][3].left;
        cellRects[1][3].right = cellRects[0][3].right;
        cellRects[1][3].top = cellRects[1][0].top;
        cellRects[1][3].bottom = cellRects[1][0].bottom;

        cellRects[1][4].left = cellRects[0][4].left;
        cellRects[1][4].right = cellRects[0][4].right;
        cellRects[1][4].top = cellRects[1][0].top;
        cellRects[1][4].bottom = cellRects[1][0].bottom;

        // The close button is mainTextSize pixels wide at the right edge and as tall as the top
        // row, so it overlaps the amplitude cell.
        toggleRect.left = areaRect.right - (int) mainTextSize - 2;
        toggleRect.right = areaRect.right - 2;
        toggleRect.top = rowRects[0].top;
        toggleRect.bottom = rowRects[0].bottom;
    }
    
	/**
	 * The service argument is ignored; the stock is always looked up under mainServiceId.
	 */
	public void setStockWithArg(int nServiceId, int nStockSeq)
	{
		setStock(nStockSeq);
	}

    /**
     * Created while the field initializes, so it uses the looper of the thread that builds the
     * view; only what 1001 is handled, and arg1 packs a service id and a message id that
     * StockMessage decodes.
     */
    public Handler stockHandler = new Handler()
    {
		@Override
		public void handleMessage(Message msg)
		{
			// arg2 carries the stock sequence the broadcast is about; the first branches do not
			// check it.
			if(msg.what == 1001)
			{
				int serviceId = StockMessage.GetServiceID(msg.arg1);
				int msgId = StockMessage.GetMessageID(msg.arg1);
				// Messages 1020 and 1074 refresh for any sequence, as long as a main stock is
				// active.
				if(msgId == 1020)
                {
                    if(mainStockSeq != 0x80000000)
                    {
                        refreshData();
                    }
                }
				else if(msgId == 1074)
                {
                    if(mainStockSeq != 0x80000000)
                    {
                        refreshData();
                    }
                }
				else if(msgId == 1059)
				{
					// On 1059, a visible view drops its subscriptions and subscribes again; since
					// unsubscribe sets mainStockSeq to the sentinel, the first test below fails
					// and setStock(lastStockSeq) rebuilds everything.
					if(visible)
					{
						unsubscribe();
						if(mainStockSeq != 0x80000000) {
							setStock(mainStockSeq);
                        }
						else if(lastStockSeq != 0x80000000 && mainStockSeq == 0x80000000) {
                            setStock(lastStockSeq);
                        }
					}
                }
				else if(msgId == 1042 && msg.arg2 == mainStockSeq)
				{
					// Message 1042 for the current main stock re-reads the warrant list in place;
					// a single valid warrant can then attach a secondary stock that was missing
					// when setStock ran.
					readWarrants(false);
					if(warrantData != null)
					{
						if(warrantData.DataNum == 1 && warrantData.StockWarrantData[0].WarStockID[0] > 0 && warrantData.StockWarrantData[0].WarStockID[0] < 0x4000)
						{
							pendingWarrant = false;
							updateSubFilter(warrantData.StockWarrantData[0].WarStockID[0]);
						}
						refreshData();
					}
                }
				else if(serviceId == mainServiceId && msg.arg2 == mainStockSeq)
				{
					// Broadcasts for other message ids reach this branch only when they name the
					// main sequence; they refresh only if the quote grid is shown.
					if(dataType == 0 || dataType == 2)
						refreshData();
                }
				else if(serviceId == subServiceId && msg.arg2 == subStockSeq && (dataType == 0 || dataType == 1))
				{
					// Secondary-stock updates refresh only when the top row, where that stock is
					// drawn, is shown.
					refreshData();
                }	
			}
			// Every message, handled or not, is passed on to the base Handler.
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Makes nStockSeq the main stock: it registers the handler if needed, moves the subscription,
	 * looks for a single warrant to use as secondary stock, then refreshes. Calling it with the
	 * current sequence only refreshes.
	 */
	public void setStock(int nStockSeq)
	{
		// unsubscribe leaves handlerId as the sentinel, so this is what lets resume and visibility
		// changes receive broadcasts again.
		if(handlerId == 0x80000000)
			handlerId = StockService.AddHandler(stockHandler);
		// Both the sentinel and 0 are ignored, leaving the current stock and subscriptions
		// unchanged.
		if(nStockSeq != 0x80000000 && nStockSeq != 0)
		{
			if(mainStockSeq != nStockSeq)
			{
				if(mainStockName != null)
					mainStockName = null;
				
				// The name lookup runs before any subscription change; a stock flagged StockDel ==
				// 1 returns here with the old filters kept, but mainStockName is already replaced,
				// so onDraw draws nothing.
				mainStockName = new STOCK_NAME_INFO();
			    mainStockName.ServiceID = (byte)mainServiceId;
			    mainStockName.StockSeq = nStockSeq;
			    RTStockNameInfo.GetStockNameInfo(mainStockName);
			    if(mainStockName.StockName.StockDel == 1)
			    	return;
			    
				// Set before the warrant read so the top row shows an empty name box until a
				// usable warrant is known.
				pendingWarrant = true;
				// Must run before readWarrants, which reads the new mainStockSeq to build its
				// request.
				updateMainFilter(nStockSeq);
				// 讀取認購權証資訊
				readWarrants(true);
				// Only a result with exactly one record and an id from 1 to 0x3FFF attaches a
				// secondary stock; any other result leaves subStockSeq as it was.
				if(warrantData.DataNum == 1 && warrantData.StockWarrantData[0].WarStockID[0] > 0 && warrantData.StockWarrantData[0].WarStockID[0] < 0x4000)
				{
					pendingWarrant = false;
					updateSubFilter(warrantData.StockWarrantData[0].WarStockID[0]);
				}
				// 重新讀取名單
				reloadStockNameList();
				// Runs after the name-list reload so the snapshot reflects reloaded names.
				refreshData();
			}
			else
				refreshData();
		}
	}

    /**
     * Moves the main subscription to newStockSeq: first use subscribes once, a change sends an
     * unsubscribe for the old sequence then a subscribe for the new one, and an unchanged sequence
     * sends nothing.
     */
    private void updateMainFilter(int newStockSeq) {
        // With no current stock, a sentinel argument matches neither branch, so no filter call is
        // made.
        if ((mainStockSeq == 0x80000000) && (newStockSeq != 0x80000000))
        {
            mainFilters[0].nServiceID = mainServiceId;
            mainFilters[0].lFilterValue = filterMask;
            mainFilters[0].sStkCount = 1;
            mainFilters[0].nStkIDList[0] = newStockSeq;
            StockService.BroadcastFilter(1, mainFilters);
        }
        else if (mainStockSeq != newStockSeq)
        {
            // lFilterValue 0 for the old sequence is what removes its broadcasts; it is sent
            // before the new subscribe because both share the same filter array.
            mainFilters[0].nServiceID = mainServiceId;
            mainFilters[0].lFilterValue = 0;
            mainFilters[0].sStkCount = 1;
            mainFilters[0].nStkIDList[0] = mainStockSeq;
            StockService.BroadcastFilter(1, mainFilters);
            if (newStockSeq != 0x80000000)
            {
                mainFilters[0].nServiceID = mainServiceId;
                mainFilters[0].lFilterValue = filterMask;
                mainFilters[0].sStkCount = 1;
                mainFilters[0].nStkIDList[0] = newStockSeq;
                StockService.BroadcastFilter(1, mainFilters);
            }
        }

        // Stored even when no filter call was made, and lastStockSeq is cleared because a live
        // main stock replaces the saved one.
        mainStockSeq = newStockSeq;
        lastStockSeq = 0x80000000;
    }

    /**
     * Same three-case subscription switch as updateMainFilter, for the secondary sequence; it does
     * not touch lastStockSeq.
     */
    private void updateSubFilter(int newStockSeq)
    {
        if ((subStockSeq == 0x80000000) && (newStockSeq != 0x80000000))
        {
            subFilters[0].nServiceID = subServiceId;
            subFilters[0].lFilterValue = filterMask;
            subFilters[0].sStkCount = 1;
            subFilters[0].nStkIDList[0] = newStockSeq;
            StockService.BroadcastFilter(1, subFilters);
        }
        else if (subStockSeq != newStockSeq)
        {
            subFilters[0].nServiceID = subServiceId;
            subFilters[0].lFilterValue = 0;
            subFilters[0].sStkCount = 1;
            subFilters[0].nStkIDList[0] = subStockSeq;
            StockService.BroadcastFilter(1, subFilters);
            if (newStockSeq != 0x80000000)
            {
                subFilters[0].nServiceID = subServiceId;
                subFilters[0].lFilterValue = filterMask;
                subFilters[0].sStkCount = 1;
                subFilters[0].nStkIDList[0] = newStockSeq;
                StockService.BroadcastFilter(1, subFilters);
            }
        }

        subStockSeq = newStockSeq;
    }

    /**
     * Queries the warrant list for the current main stock: the init path starts a new request with
     * bSupply true, the update path reuses or creates one with bSupply false; the result is read
     * from warrantData by the callers.
     */
    private void readWarrants(boolean bInit)
    {
    	if(bInit)
    	{
    		if(warrantData != null)
    			warrantData = null;
    		warrantData = new FS_STOCK_WARRANT_READ();
    		warrantData.Service = (byte)mainServiceId;
    		// The short cast keeps only the low 16 bits of the sequence.
    		warrantData.StockSeq = (short)mainStockSeq;
            warrantData.InfoFlag = 1;
    		warrantData.bSupply = true;
    		StkBasicApi.ReadWarrant(warrantData);
    	}
    	else
    	{
			if(warrantData == null)
				warrantData = new FS_STOCK_WARRANT_READ();

			warrantData.Service = (byte)mainServiceId;
			warrantData.StockSeq = (short)mainStockSeq;
            warrantData.InfoFlag = 1;
			warrantData.bSupply = false;
			StkBasicApi.ReadWarrant(warrantData);
    	}
    }
    
	/**
	 * Only a background of exactly 0xFFFFFFFF switches onDraw to black text and the darker falling
	 * color; any other value keeps the white-text palette.
	 */
	public void setBkColor(int nColor)
	{
		if(backgroundColor != nColor)
		{
			backgroundColor = nColor;
			setBackgroundColor(backgroundColor);
		}
	}
	
	/**
	 * Receives message 301 when line mode is closed by touch and 302 when the warrant button is
	 * toggled.
	 */
	public void setHandler(Handler handler)
	{
		eventHandler = handler;
	}
	
	/**
	 * Does not invalidate or re-layout; the new sections appear on the next refresh or draw, and
	 * getViewHeight changes at once.
	 */
	public void setDataType(int type)
	{
		dataType = type;
	}
	
	public void setWarrantBtnFlag(boolean bEnabled)
	{
		warrantBtnEnabled = bEnabled;
	}

	/**
	 * Ignored unless setWarrantBtnFlag enabled the button, matching the touch handler's rule.
	 */
	public void setWarrantBtn(boolean bOnOff) 
	{
        if (warrantBtnEnabled){
            warrantBtnOn = bOnOff;
        }
	}

    /**
     * Redraws only when the value actually changes.
     */
    public void setDrawLine(boolean line)
    {
        if(drawLine != line)
        {
            drawLine = line;
            invalidate();
        }
    }

    /**
     * Samples arriving outside line mode or when dataType is not 0 are dropped, so line mode
     * starts without values until the next call.
     */
    public void setSamples(PriceBar mainSample, PriceBar subSample)
    {
        if(dataType == 0 && drawLine)
        {
            this.mainSample = mainSample;
            this.subSample = subSample;
            invalidate();
        }
    }

    /**
     * Example with heights 29 and 66: type 0 gives 95, type 1 gives 29, type 2 gives 66, and any
     * other type gives 0.
     */
    public int getViewHeight()
    {
        int viewHeight = 0;
        if(dataType == 0)
            viewHeight = topRowHeight + bottomRowsHeight;
        else if(dataType == 1)
            viewHeight = topRowHeight;
        else if(dataType == 2)
            viewHeight = bottomRowsHeight;
        return viewHeight;
    }

	public boolean getWarrantBtn() {
		return warrantBtnOn;
	}

	/**
	 * Re-reads name and quote snapshots for the main stock and, when set, the secondary stock,
	 * then derives decimal counts from each price step and down-stop price and schedules a redraw.
	 * It assumes mainStockSeq refers to a stock, since the main lookups run without checking it.
	 */
	public void refreshData() {
        // 讀取報價資料
        if(mainStockName != null)
            mainStockName = null;
        if(subStockName != null)
            subStockName = null;
        if(mainStockData != null)
            mainStockData = null;
        if(subStockData != null)
            subStockData = null;

        // New request objects each time, so onDraw never sees a half-updated snapshot from an
        // earlier read.
        mainStockName = new STOCK_NAME_INFO();
        mainStockName.ServiceID = (byte)mainServiceId;
        mainStockName.StockSeq = mainStockSeq;
        RTStockNameInfo.GetStockNameInfo(mainStockName);
        if(subStockSeq != 0x80000000)
        {
            subStockName = new STOCK_NAME_INFO();
            subStockName.ServiceID = (byte)subServiceId;
            subStockName.StockSeq = subStockSeq;
            RTStockNameInfo.GetStockNameInfo(subStockName);
        }

        mainStockData = new STOCK_DATA();
        mainStockData.ServiceID = (byte)mainServiceId;
        mainStockData.StkSeq = mainStockSeq;
        // Every bit of InfoFlag is set on the quote request.
        mainStockData.InfoFlag = 0xFFFFFFFFFFFFFFFFL;
        RTStockDataInfo.GetStockData(mainStockData);
        if(subStockSeq != 0x80000000)
        {
            subStockData = new STOCK_DATA();
            subStockData.ServiceID = (byte)subServiceId;
            subStockData.StkSeq = subStockSeq;
            subStockData.InfoFlag = 0xFFFFFFFFFFFFFFFFL;
            RTStockDataInfo.GetStockData(subStockData);
        }

        // 計算小數點位數
        priceStep = mainStockName.StockName.StockStep;
        decimals = CStkStep.StkGetDotNum(mainServiceId, priceStep);
        baseDecimals = decimals;
        // The down-stop decimals are compared with the step decimals in onDraw to trim trailing
        // zeros from displayed prices.
        downStopDecimals = CStkStep.StkValidDecimalFromDownStopPrice((int)mainStockData.DownStop, priceStep, mainServiceId);
        if(subStockSeq != 0x80000000)
        {
            subPriceStep = subStockName.StockName.StockStep;
            subDecimals = CStkStep.StkGetDotNum(subServiceId, subPriceStep);
            baseSubDecimals = subDecimals;
            subDownStopDecimals = CStkStep.StkValidDecimalFromDownStopPrice((int)subStockData.DownStop, subPriceStep, subServiceId);
        }
        else
        {
            // With no secondary stock, its counts are zeroed so onDraw's trimming has nothing to
            // subtract.
            subPriceStep = 0;
            subDecimals = 0;
            baseSubDecimals = 0;
            subDownStopDecimals = 0;
        }

        // invalidate only schedules onDraw; drawing happens later on the UI thread.
        invalidate();
	}

    /**
     * Requests a name-list reload for the main stock only on service 1, and only when its name
     * info has StockAttrib 5 and StockType 1.
     */
    public void reloadStockNameList()
    {
        boolean bType = false;
        if(mainServiceId == 1)
        {
            STOCK_NAME_INFO stockName = new STOCK_NAME_INFO();
            stockName.ServiceID = (byte)mainServiceId;
            stockName.StockSeq = mainStockSeq;
            RTStockNameInfo.GetStockNameInfo(stockName);
            if(stockName.StockName.StockAttrib == 5 && stockName.StockName.StockType == 1)
                bType = true;
        }
        if(bType)
        {
            // The reload request always names service 1 and one sequence.
            RELOAD_STOCK_NAME_LIST reqStruct = new RELOAD_STOCK_NAME_LIST();
            reqStruct.ServiceID = 1;
            reqStruct.StockSeq[0] = mainStockSeq;
            reqStruct.Count = 1;
            RTStockNameInfo.ReloadStockNameList(reqStruct);
        }
    }

	/**
	 * Paints the sections selected by dataType. Prices are integers scaled by the step's decimals;
	 * each draw first works out how many trailing digits to drop, then draws the top row
	 * (line-mode samples or secondary stock) and the quote grid, shifted down by the top-row
	 * height when both are shown.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Gradient stops for the empty or unselected name box.
		int[] colors = {0xFF000079, 0xFF0066CC};
		int leftValue = rowRects[0].left;
		int leftLabel = rowRects[0].left;
		// Text baseline for the line-mode row, 5 pixels above the bottom of the top row.
		int bottomText = rowRects[0].bottom - 5;
		
		if(mainStockName == null)
			return;
		// A deleted main stock draws nothing at all.
		if(mainStockName.StockName.StockDel == 1)
			return;

		// Working rectangles are allocated fresh for each draw.
		Rect tempRect = getRect();
		Rect tempRectLimit = getRect();
		// -1 is 0xFFFFFFFF, opaque white, the default text color; a white background switches it
		// to black.
		int textColor = -1;
		// 檢查背景顏色
		if(backgroundColor == 0xFFFFFFFF)
			textColor = 0xFF000000;
		
		// The painter keeps these settings between calls, so they are set at the start of every
		// draw.
		drawer.setCanvas(canvas);
		drawer.setTextScale(0.8f);
		drawer.setCenterVertical(true);
		// 去掉末尾的0
        int viewDecimals = 0;
        // Trimming example: base decimals 2 and down-stop decimals 1 give viewDecimals 1 (drop one
        // digit) and decimals 1 (show one); a down-stop count above the base is clamped first, so
        // viewDecimals is never negative.
        int subViewDecimals = 0;
        decimals = baseDecimals;
        if(downStopDecimals > decimals)
            downStopDecimals = decimals;
        viewDecimals = decimals - downStopDecimals;
        decimals = downStopDecimals;
        // The secondary counts are trimmed the same way, but only while a secondary stock exists.
        if(subStockSeq != 0x80000000)
        {
            subDecimals = baseSubDecimals;
            if(subDownStopDecimals > subDecimals)
                subDownStopDecimals = subDecimals;
            subViewDecimals = subDecimals - subDownStopDecimals;
            subDecimals = subDownStopDecimals;
        }
        if(dataType == 0 || dataType == 1)
        {
            // Offsets for the painter's text drawing in the top row; the grid section sets its
            // own.
            drawer.setOffset((short)3, (short)2);

            // Line mode is drawn only in the combined layout; dataType 1 always shows the
            // secondary-stock quote.
            if(dataType == 0 && drawLine)
            {
                //畫叉叉方塊
                Drawable drawable = context.getResources().getDrawable(closeButtonId);
                if (drawable != null)
                {
                    drawable.setBounds(toggleRect.left, toggleRect.top, toggleRect.right, toggleRect.bottom);
                    drawable.draw(canvas);
                }

                // Both paints start in the plain text color; valuePaint is recolored for each
                // value and reset at the end.
                labelPaint.setColor(textColor);
                valuePaint.setColor(textColor);

                int rightFromClose;
                // A sample with seq 0 is treated as empty and gets the placeholder labels.
                if(mainSample != null && mainSample.seq != 0)
                {
                    // Values above 1440 are wrapped modulo 1440 before formatting; example 1500
                    // becomes 60, and 1440 itself is kept.
                    int tick = mainSample.lastSeq;
                    if(tick > 1440)
                        tick %= 1440;
                    // Each field draws its label, then moves leftLabel by the measured width so
                    // the next field follows with a 3-pixel gap.
                    canvas.drawText("時:", leftValue, bottomText, labelPaint);
                    leftLabel += (int)labelPaint.measureText("時:");
                    String time = AppUtil.formatMinutesSeconds(tick);
                    canvas.drawText(time, leftLabel, bottomText, valuePaint);
                    leftLabel += (int)valuePaint.measureText(time) + 3;

                    //成交價
                    if(mainStockData.Refp > 0)
                    {
                        // The comparison with Refp only runs when Refp is positive; otherwise the
                        // price keeps the plain text color.
                        if(mainSample.closePrice > mainStockData.Refp)  //大於昨收為上漲紅色，反之為下跌綠色
                            valuePaint.setColor(0xFFED1C24);
                        else if(mainSample.closePrice < mainStockData.Refp)
                        {
                            if(backgroundColor == 0xFFFFFFFF)
                                valuePaint.setColor(0xFF009800);
                            else
                                valuePaint.setColor(0xFF00FF00);
                        }
                        else
                            valuePaint.setColor(0xFF6495ED);
                    }

                    String price;
                    double dShowPrice;
                    double dotNumDouble;
                    // Price scaling example: close 12345 with viewDecimals 1 and decimals 1 is cut
                    // to 1234, then divided by 10 and formatted as "123.4".
                    DecimalFormat tempFormater = formatForDecimals(decimals);
                    dShowPrice = mainSample.closePrice;
                    dotNumDouble = Math.pow(10.0, viewDecimals);
                    canvas.drawText("價:", leftLabel, bottomText, labelPaint);
                    leftLabel += (int)labelPaint.measureText("價:");
                    // Casting to int drops the trimmed digits by truncation, not rounding.
                    dShowPrice = (int)(dShowPrice / dotNumDouble);
                    dotNumDouble = Math.pow(10.0, decimals);
                    price = tempFormater.format(dShowPrice / dotNumDouble);
                    canvas.drawText(price, leftLabel, bottomText, valuePaint);
                    leftLabel += (int)valuePaint.measureText(price) + 3;
                    canvas.drawText("量:", leftLabel, bottomText, labelPaint);
                    leftLabel += (int)labelPaint.measureText("量:");
                    boolean bTwo = false;

                    // Volume always uses a fixed highlight color, darker blue on a white
                    // background.
                    if(backgroundColor == 0xFFFFFFFF)
                        valuePaint.setColor(0xFF0000FF);
                    else
                        valuePaint.setColor(0xFFEEC900);

                    float val = 0;
                    String value = "";
                    // On service 1, StockAttrib 2 shows volume in thousands with two decimals;
                    // example 12345 becomes "12.35" after the DecimalFormat rounding.
                    if(mainServiceId == 1 && mainStockName.StockName.StockAttrib == 2)
                        bTwo = true;

                    if(bTwo) {
                        val = mainSample.volume / 1000f;
                        value = twoDecimalFormat.format(val);
                    }
                    else
                    {
                        if(mainServiceId == 1 && mainStockName.StockName.StockMarket == 5)
                        {
                            // Tiered volume for StockMarket 5: the first matching test wins
                            // because each clears done, so exact thousands come before the size
                            // tiers. Examples: 12000 gives "12"; 2345678 gives (2345678+50)/100 =
                            // 23457, shown "2345.7"; 345678 gives 34568, shown "345.68"; 5432
                            // gives "5.432".
                            boolean done = true;
                            long vol = 0;
                            if(done && mainSample.volume % 1000 == 0)
                            {
                                done = false;
                                vol = (int)(mainSample.volume / 1000);
                                value = integerFormat.format(vol);
                            }
                            // Above ten million the value is rounded to whole thousands by adding
                            // 500 before dividing.
                            if(done && mainSample.volume > 10000000)
                            {
                                done = false;
                                vol = (int)((mainSample.volume + 500) / 1000);
                                value = integerFormat.format(vol);
                            }
                            if(done && mainSample.volume > 1000000)
                            {
                                done = false;
                                vol = (int)((mainSample.volume + 50) / 100);
                                val = vol / 10.0f;
                                value = oneDecimalFormat.format(val);
                            }
                            if(done && mainSample.volume > 100000)
                            {
                                done = false;
                                vol = (int)((mainSample.volume + 5) / 10);
                                val = vol / 100.0f;
                                value = twoDecimalFormat.format(val);
                            }
                            if(done)
                            {
                                vol = (int)(mainSample.volume);
                                val = vol / 1000.0f;
                                value = threeDecimalFormat.format(val);
                            }
                        }
                        else
                        {
                            // Other stocks show the raw volume as an integer.
                            value = integerFormat.format(mainSample.volume);
                        }
                    }
                    canvas.drawText(value, leftLabel, bottomText, valuePaint);
                    leftLabel += (int)valuePaint.measureText(value) + 3;
                    valuePaint.setColor(textColor);
                    // Marks that the main sample drew its own time, so the secondary branch must
                    // not draw a second time over it.
                    rightFromClose = 1;
                }
                else
                {
                    // Placeholders advance by the widths of "00:00" and "00" so the labels land
                    // roughly where filled values would put them.
                    canvas.drawText("時:", leftValue, bottomText, labelPaint);
                    leftLabel += (int)labelPaint.measureText("時:") + (int)valuePaint.measureText("00:00");
                    leftLabel += 3;
                    canvas.drawText("價:", leftLabel, bottomText, labelPaint);
                    leftLabel += (int)labelPaint.measureText("價:") + (int)valuePaint.measureText("00");
                    leftLabel += 3;
                    canvas.drawText("量:", leftLabel, bottomText, labelPaint);
                    leftLabel += (int)labelPaint.measureText("量:") + (int)valuePaint.measureText("00");
                    leftLabel += 3;
                    rightFromClose = 0;
                }

                //權證按鈕
                if(warrantBtnOn && subStockSeq != 0x80000000)
                {
                    //成交價
                    if(subSample != null && subSample.seq != 0)
                    {
                        // Secondary values are drawn only while the warrant button is on and a
                        // secondary stock exists; its time is drawn only when the main sample left
                        // the time slot empty.
                        if(rightFromClose == 0)
                        {
                            int tick = subSample.lastSeq;
                            if(tick > 1440)
                                tick %= 1440;
                            // Places the secondary time just after the "時:" label drawn by the
                            // placeholder branch.
                            int timeLeft = (int)labelPaint.measureText("時:") + leftValue;
                            canvas.drawText(AppUtil.formatMinutesSeconds(tick), timeLeft, bottomText, valuePaint);
                        }

                        // Same rising, falling and unchanged coloring as the main price, measured
                        // against the secondary stock's reference price.
                        if(subStockData.Refp > 0)
                        {
                            if(subSample.closePrice > subStockData.Refp)    //大於昨收為上漲紅色，反之為下跌綠色
                                valuePaint.setColor(0xFFED1C24);
                            else if(subSample.closePrice < subStockData.Refp)
                            {
                                if(backgroundColor == 0xFFFFFFFF)
                                    valuePaint.setColor(0xFF009800);
                                else
                                    valuePaint.setColor(0xFF00FF00);
                            }
                            else
                                valuePaint.setColor(0xFF6495ED);
                        }

                        String subTitle;
                        // type holds the secondary sequence, so the tests below compare the
                        // sequence number itself with 5 and 1.
                        int type = subStockSeq;
                        if(type == 5)
                            subTitle = "市:";
                        else if(type == 1 && subStockName.StockName.StockAttrib == 7)
                        {
                            // Uses the first two characters of the name, so the name must have at
                            // least two; three known prefixes map to fixed one-character labels,
                            // and any other keeps only the first character.
                            subTitle = String.valueOf(subStockName.StockName.StockName);
                            subTitle = String.valueOf(subTitle.charAt(0)) + String.valueOf(subTitle.charAt(1));
                            if(subTitle.equals("台指"))
                                subTitle = "指:";
                            else if(subTitle.equals("台電"))
                                subTitle = "電:";
                            else if(subTitle.equals("台金"))
                                subTitle = "金:";
                            else
                                subTitle = String.valueOf(subTitle.charAt(0)) + ":";
                        }
                        else if(subStockName.StockName.StockMarket == 2)
                        {
                            // On StockMarket 2, StockAttrib 2 labels with the second character of
                            // the name, anything else with the first.
                            if(subStockName.StockName.StockAttrib == 2)
                            {
                                subTitle = String.valueOf(subStockName.StockName.StockName);
                                subTitle = String.valueOf(subTitle.charAt(1)) + ":";
                            }
                            else
                            {
                                subTitle = String.valueOf(subStockName.StockName.StockName);
                                subTitle = String.valueOf(subTitle.charAt(0)) + ":";
                            }
                        }
                        else
                        {
                            subTitle = String.valueOf(subStockName.StockName.StockName);
                            subTitle = String.valueOf(subTitle.charAt(0)) + ":";
                        }

                        canvas.drawText(subTitle, leftLabel, bottomText, labelPaint);
                        // Advances by the width of "價:" rather than the drawn label, which keeps
                        // the price column fixed whatever one-character label was chosen.
                        leftLabel += (int)labelPaint.measureText("價:");
                        String price;

                        String tempStr;
                        double dotNumDouble;
                        long dotNum;
                        // Same trim-then-scale as the main price, using the secondary decimal
                        // counts.
                        DecimalFormat tempFormater = formatForDecimals(subDecimals);
                        dotNumDouble = subSample.closePrice;
                        dotNum = (int)(dotNumDouble / Math.pow(10, subViewDecimals));
                        tempStr = tempFormater.format((double)dotNum / Math.pow(10, subDecimals));
                        canvas.drawText(tempStr, leftLabel, bottomText, valuePaint);
                        price = tempStr;
                        leftLabel += (int)valuePaint.measureText(price);
                        leftLabel += 3;
                        canvas.drawText("量:", leftLabel, bottomText, labelPaint);
                        leftLabel += (int)labelPaint.measureText("量:");

                        if(backgroundColor == 0xFFFFFFFF)
                            valuePaint.setColor(0xFF0000FF);
                        else
                            valuePaint.setColor(0xFFEEC900);

                        boolean bTwo = false;
                        double dShowPrice;
                        String value = "";
                        // The thousands format is chosen by the main service id together with the
                        // secondary stock's attribute.
                        if(mainServiceId == 1 && subStockName.StockName.StockAttrib == 2)
                            bTwo = true;
                        if(bTwo) {
                            float val = subSample.volume / 1000f;
                            value = twoDecimalFormat.format(val);
                        }
                        else
                        {
                            // Same tier order and rounding as the main volume above.
                            if(mainServiceId == 1 && subStockName.StockName.StockMarket == 5)
                            {
                                boolean done = true;
                                long vol = 0;
                                if(done && subSample.volume % 1000 == 0)
                                {
                                    done = false;
                                    vol = (int)(subSample.volume / 1000);
                                    value = integerFormat.format(vol);
                                }
                                if(done && subSample.volume > 10000000)
                                {
                                    done = false;
                                    vol = (int)((subSample.volume + 500) / 1000);
                                    value = integerFormat.format(vol);
                                }
                                if(done && subSample.volume > 1000000)
                                {
                                    done = false;
                                    vol = (int)((subSample.volume + 50) / 100);
                                    dShowPrice = (double)(vol / 10.0f);
                                    value = oneDecimalFormat.format(dShowPrice);
                                }
                                if(done && subSample.volume > 100000)
                                {
                                    done = false;
                                    vol = (int)((subSample.volume + 5) / 10);
                                    dShowPrice = (double)(vol / 100.0f);
                                    value = twoDecimalFormat.format(dShowPrice);
                                }
                                if(done)
                                {
                                    vol = (int)(subSample.volume);
                                    dShowPrice = (double)(vol / 1000.0f);
                                    value = threeDecimalFormat.format(dShowPrice);
                                }
                            }
                            else
                            {
                                value = integerFormat.format(subSample.volume);
                            }
                        }

                        canvas.drawText(value, leftLabel, bottomText, valuePaint);
                        leftLabel += (int)valuePaint.measureText(value);
                    }
                    else
                    {
                        // No usable secondary sample: only the label and the "量:" placeholder are
                        // drawn, with a gap sized for two digits.
                        String subTitle;
                        int type = subStockSeq;
                        if(type == 5)
                            subTitle = "市:";
                        else if(type == 1 && subStockName.StockName.StockAttrib == 7)
                        {
                            subTitle = String.valueOf(subStockName.StockName.StockName);
                            subTitle = String.valueOf(subTitle.charAt(0)) + String.valueOf(subTitle.charAt(1));
                            if(subTitle.equals("台指"))
                                subTitle = "指:";
                            else if(subTitle.equals("台電"))
                                subTitle = "電:";
                            else if(subTitle.equals("台金"))
                                subTitle = "金:";
                            else
                                subTitle = String.valueOf(subTitle.charAt(0)) + ":";
                        }
                        else if(subStockName.StockName.StockMarket == 2)
                        {
                            if(subStockName.StockName.StockAttrib == 2)
                            {
                                subTitle = String.valueOf(subStockName.StockName.StockName);
                                subTitle = String.valueOf(subTitle.charAt(1)) + ":";
                            }
                            else
                            {
                                subTitle = String.valueOf(subStockName.StockName.StockName);
                                subTitle = String.valueOf(subTitle.charAt(0)) + ":";
                            }
                        }
                        else
                        {
                            subTitle = String.valueOf(subStockName.StockName.StockName);
                            subTitle = String.valueOf(subTitle.charAt(0)) + ":";
                        }
                        canvas.drawText(subTitle, leftLabel, bottomText, labelPaint);
                        leftLabel += (int)valuePaint.measureText("價:") + (int)valuePaint.measureText("00");
                        leftLabel += 3;
                        canvas.drawText("量:", leftLabel, bottomText, labelPaint);
                    }
                }
            }
            else
            {
                //標的
                tempRect.set(rowRects[0]);
                // swapAlignMode returns the previous mode, which is restored right after so later
                // drawing is unaffected.
                short alignType = drawer.swapAlignMode((short) 0);
                drawer.drawClippedText(textColor, (short) (int) mainTextSize, tempRect, "標的", (short) 4);
                drawer.setAlignMode(alignType);
                // The name button is filled in only once a secondary stock exists and the warrant
                // search is no longer pending; otherwise the empty gradient box below is drawn.
                if (subStockSeq != 0x80000000 && !pendingWarrant)
                {
                    // 證券名稱
                    String subStockNameStr = String.valueOf(subStockName.StockName.StockName);
                    // The full name length is passed so the painter can draw the whole name,
                    // clipped to the box.
                    short nTextLen = (short)subStockNameStr.length();
                    tempRect.set(rowRects[1]);
                    int width = tempRect.width();
                    short size = drawer.measureText((short)(int)mainTextSize, subStockNameStr);
                    short textSize1 = (short)(int)mainTextSize;
                    // 名稱過長時縮小字型
                    if(size > width)
                    {
                        // Shrinks the text one size at a time until the name fits the button
                        // width; names that already fit keep the main size.
                        for( ; ; )
                        {
                            textSize1--;
                            if(drawer.measureText(textSize1, subStockNameStr) <= width)
                                break;
                        }
                    }
                    // Off shows the gradient box with light text, on shows a light box with dark
                    // text, so the toggle state is visible.
                    if(!warrantBtnOn)
                    {
                        drawer.fillGradientRoundRect(colors, 3, tempRect, (short) 0);
                        drawer.drawClippedText(0xFFC7C7C7, textSize1, tempRect, subStockNameStr, nTextLen);
                    }
                    else
                    {
                        drawer.fillRoundRect(0xFFC7C7C7, 3, tempRect);
                        drawer.drawClippedText(0xFF000079, textSize1, tempRect, subStockNameStr, nTextLen);
                    }
                    // 成交價
                    long dotNum;
                    // The sentinel close means no trade yet, and the price cell is left blank.
                    if(subStockData.Close != 0x80000000)
                    {
                        dotNum = subStockData.Close;
                        tempRect.set(rowRects[2]);
                        tempRect.right -= 2;
                        // At the up-stop the price gets the rising color and at the down-stop the
                        // falling color, even when it equals the reference price.
                        int color;
                        // 設定成交價的顏色
                        if(dotNum > subStockData.Refp || dotNum == subStockData.UpStop)	//大於昨收為上漲紅色，反之為下跌綠色
                            color = 0xFFED1C24;
                        else if(dotNum < subStockData.Refp || dotNum == subStockData.DownStop)
                        {
                            if(backgroundColor == 0xFFFFFFFF)
                                color = 0xFF009800;
                            else
                                color = 0xFF00FF00;
                        }
                        else
                            color = 0xFF6495ED;
                        // 判斷是否為漲停、跌停
                        if(((dotNum >= subStockData.UpStop) ||
                                (dotNum <= subStockData.DownStop)) &&
                                (subStockData.UpStop != 0x80000000) &&
                                (subStockData.DownStop != 0x80000000) &&
                                (subServiceId != 5) &&
                                (subStockData.PriceLimit == 1) &&
                                (dotNum != 0) || (dotNum == 1 && dotNum == subStockData.DownStop))
                        {
                            // Because && binds tighter than ||, the last term alone (close 1 equal
                            // to the down-stop) also shows the badge; otherwise the price must be
                            // at or beyond a limit, both limits known, service not 5, PriceLimit 1
                            // and price nonzero.
                            if(color == 0xFF00FF00)
                                color = 0xFF009800;
                            // The badge is right-aligned in the price cell, as wide as "999999"
                            // but never wider than the cell, and extends 2 pixels lower.
                            tempRectLimit.set(rowRects[2]);
                            tempRectLimit.bottom += 2;
                            int limitWidth = drawer.measureText((short)(int)mainTextSize, "999999");
                            int newLeft = tempRectLimit.right - limitWidth;
                            if(newLeft > tempRectLimit.left)
                                tempRectLimit.left = newLeft;
                            if(color == 0xFFED1C24)
                                drawer.fillGradientRoundRect(upLimitColors, 3, tempRectLimit, (short) 0);
                            else
                                drawer.fillGradientRoundRect(downLimitColors, 3, tempRectLimit, (short) 0);
                            // White text on the badge, with bright green first swapped for the
                            // darker shade.
                            color = 0xFFFFFFFF;
                        }

                        // Integer division drops the trimmed digits; example 2340 with one trimmed
                        // digit becomes 234.
                        for(int j = 0; j < subViewDecimals; j++)
                            dotNum /= 10;

                        // Sign mode is turned on only for this value and reset right after, so
                        // other values are unaffected.
                        drawer.setSignMode((short) 1);
                        alignType = drawer.swapAlignMode((short) 2);
                        drawer.drawIntValue(color, (short)(int)tableTextSize, tempRect, (int)dotNum, (short) 6, (short)subDecimals, false);
                        drawer.setAlignMode(alignType);
                        drawer.setSignMode((short) 0);
                    }
                    drawer.setOffset((short)3, (short)0);
                    if(subStockData.Close != 0x80000000)
                    {
                        // Change is close minus reference; its absolute value is drawn, and the
                        // sign is shown by the arrow direction and the color.
                        dotNum = subStockData.Close - subStockData.Refp;
                        tempRect.set(rowRects[3]);
                        tempRect.right -= 2;
                        int color;
                        int arrowDir;
                        // 設定漲跌的顏色
                        if(dotNum > 0)			// 如果大於昨收，設為紅色
                        {
                            color = 0xFFED1C24;
                            arrowDir = 1;
                        }
                        else if(dotNum < 0)		// 如果小於昨收，設為綠色
                        {
                            if(backgroundColor == 0xFFFFFFFF)
                                color = 0xFF009800;
                            else
                                color = 0xFF00FF00;
                            arrowDir = 2;
                        }
                        else
                        {
                            color = 0xFF6495ED;
                            arrowDir = 0;
                        }
                        // 除掉尾數的0
                        for(int j = 0; j < subViewDecimals; j++)
                            dotNum /= 10;
                        if(dotNum < 0)
                            dotNum *= -1;
                        // 有正負號
                        int valueWidth = measureValueWidth((short)(int)tableTextSize, 0.8f, (int)dotNum, (short)subDecimals, true);
                        // The value is right-aligned in the change cell; its measured width then
                        // places the arrow just to its left.
                        drawer.setSignMode((short) 1);
                        alignType = drawer.swapAlignMode((short) 2);
                        drawer.drawIntValue(color, (short)(int)tableTextSize, tempRect, (int)dotNum, (short) 6, (short)subDecimals, false);
                        drawer.setAlignMode(alignType);
                        drawer.setSignMode((short) 0);
                        // 上下漲跌箭頭
                        tempRect.right -= valueWidth;
                        // The arrow box is tableTextSize minus 5 pixels wide and tableTextSize
                        // tall, aligned to the bottom of the cell.
                        tempRect.left = tempRect.right - (int)tableTextSize + 5;
                        tempRect.top = tempRect.bottom - (int)tableTextSize;
                        if(arrowDir == 1)
                            drawer.drawTriangle(color, tempRect, (short) 3);
                        else if(arrowDir == 2)
                            drawer.drawTriangle(color, tempRect, (short) 4);
                    }

                    // 振幅
                    if(subStockData.Refp != 0x80000000 && subStockData.High != 0x80000000 && subStockData.Low != 0x80000000)
                    {
                        // Amplitude in hundredths of a percent: high 105, low 98, reference 100
                        // give 10000*7/100 = 700, shown as 7.00.
                        long rate;
                        if(subStockData.Refp == 0)    // 避免昨收為0時，振幅計算時發生錯誤
                            rate = 0;
                        else
                            rate  = (10000 * (subStockData.High - subStockData.Low)) / subStockData.Refp;
                        int color;
                        if(subStockData.Close > subStockData.Refp || subStockData.Close == subStockData.UpStop)
                            color = 0xFFED1C24;
                        else if(subStockData.Close < subStockData.Refp || subStockData.Close == subStockData.DownStop)
                        {
                            if(backgroundColor == 0xFFFFFFFF)
                                color = 0xFF009800;
                            else
                                color = 0xFF00FF00;
                        }
                        else
                            color = 0xFF6495ED;
                        int rateWidth;
                        short widthPercent;

                        int str3number;
                        alignType = drawer.swapAlignMode((short) 2);
                        // Large values lose precision so at most five digits are drawn: 123456
                        // becomes 1234 with no decimals, and 12345 becomes 1234 shown as "123.4".
                        if(rate > 99999)
                        {
                            rate /= 100;
                            str3number = 0;
                        }
                        else if(rate > 9999)
                        {
                            rate /= 10;
                            str3number = 1;
                        }
                        else
                            str3number = 2;
                        // The value ends just left of "%)", "(" is right-aligned just left of the
                        // value, and "%)" sits at the cell's right edge, so all three stay
                        // together whatever the width.
                        rateWidth = measureValueWidth((short)(int)tableTextSize, 0.8f, (int)rate, (short)str3number, false);
                        widthPercent = drawer.measureText((short)(int)tableTextSize, "%)");
                        tempRect.set(rowRects[4]);
                        tempRect.right -= (widthPercent + 3);
                        drawer.drawIntValue(color, (short)(int)tableTextSize, tempRect, (int)rate, (short) 5, (short)str3number, false);
                        tempRect.set(rowRects[4]);
                        tempRect.right -= (rateWidth + widthPercent + 4);
                        drawer.drawClippedText(color, (short)(int)tableTextSize, tempRect, "(", (short) 1);
                        drawer.setAlignMode(alignType);
                        tempRect.set(rowRects[4]);
                        tempRect.left = tempRect.right - widthPercent - 2;
                        // 畫百分比符號
                        drawer.drawClippedText(color, (short)(int)tableTextSize, tempRect, "%)", (short) 2);
                        drawer.setAlignMode(alignType);
                    }
                }
                else
                {
                    // The placeholder name box keeps the button visible while no secondary stock
                    // is shown.
                    tempRect.set(rowRects[1]);
                    drawer.fillGradientRoundRect(colors, 3, tempRect, (short) 0);
                }
            }
            // The divider at topRowHeight separates the two sections and is drawn only when both
            // are shown.
            if(dataType == 0)
            {
                // 畫下線
                drawer.drawThickLine(0xFFD3D3D3, 0, topRowHeight, viewWidth, topRowHeight, (short)2, false);
            }
        }

        // Quote grid: large price, change, amplitude, arrow, buy, sell and the inside/outside
        // volume strip, all for the main stock.
        if(dataType == 0 || dataType == 2)
        {
            drawer.setOffset((short)3, (short)2);

            // Pushes every grid rectangle below the top row when both sections are drawn.
            int offset = (dataType == 0) ? topRowHeight : 0;

            // 成交價
            if(mainStockData.Close != 0x80000000)
            {
                // The large price spans grid columns 0 and 1 of the first row.
                long dotNum = mainStockData.Close;
                tempRect.set(cellRects[0][0]);
                tempRect.right = cellRects[0][1].right;
                tempRect.right -= 2;
                tempRect.top += offset;
                tempRect.bottom += offset;
                int color;
                // 設定成交價的顏色
                if(dotNum > mainStockData.Refp || dotNum == mainStockData.UpStop)	//大於昨收為上漲紅色，反之為下跌綠色
                    color = 0xFFED1C24;
                else if(dotNum < mainStockData.Refp || dotNum == mainStockData.DownStop)
                {
                    if(backgroundColor == 0xFFFFFFFF)
                        color = 0xFF009800;
                    else
                        color = 0xFF00FF00;
                }
                else
                    color = 0xFF6495ED;
                // Same limit-badge test as the secondary price, except there is no nonzero-price
                // term.
                if(((dotNum >= mainStockData.UpStop) ||
                        (dotNum <= mainStockData.DownStop)) &&
                        (mainStockData.UpStop != 0x80000000) &&
                        (mainStockData.DownStop != 0x80000000) &&
                        (mainServiceId != 5) &&
                        (mainStockData.PriceLimit == 1) || (dotNum == 1 && dotNum == mainStockData.DownStop))
                {
                    if(color == 0xFF00FF00)
                        color = 0xFF009800;
                    tempRectLimit.set(cellRects[0][0]);
                    tempRectLimit.right = cellRects[0][1].right;
                    tempRectLimit.top += offset;
                    tempRectLimit.bottom += offset;
                    // The badge is centered on the price and sized from "999999" rounded down to
                    // an even width plus 2; example: center 100 and width 81 give left 59 and
                    // right 141, then clamped to the price area.
                    int width = drawer.measureText((short)(int)gridTextSize, "999999");
                    tempRectLimit.left = tempRectLimit.centerX() - (width / 2) - 1;
                    tempRectLimit.right = tempRectLimit.left + (width / 2) * 2 + 2;
                    if(tempRectLimit.left < tempRect.left)
                        tempRectLimit.left = tempRect.left;
                    if(tempRectLimit.right > tempRect.right)
                        tempRectLimit.right = tempRect.right;
                    if(color == 0xFFED1C24)
                        drawer.fillGradientRoundRect(upLimitColors, 3, tempRectLimit, (short) 0);
                    else
                        drawer.fillGradientRoundRect(downLimitColors, 3, tempRectLimit, (short) 0);
                    color = 0xFFFFFFFF;
                }
                // 除掉尾數的0
                for(int j = 0; j < viewDecimals; j++)
                    dotNum /= 10;
                int width = 0;
                short alignType;
                // measureValueWidth with two sizes matches drawIntValue's smaller digits after the
                // point, so the right edge computed below centers the number.
                short heightType = (short)(int)gridTextSize;
                // 成交價有正負號
                width = measureValueWidth(heightType, 0.8f, (int)dotNum, (short)decimals, true);
                // Right-aligned text whose right edge is the center plus half its width ends up
                // centered.
                tempRect.right = tempRect.centerX() + (width / 2);
                drawer.setSignMode((short) 1);
                alignType = drawer.swapAlignMode((short) 2);
                drawer.drawIntValue(color, (short)(int)gridTextSize, tempRect, (int)dotNum, (short) 6, (short)decimals, false);
                drawer.setAlignMode(alignType);
                drawer.setSignMode((short) 0);
            }

            drawer.setOffset((short)3, (short)0);
            // 漲跌
            if(mainStockData.Close != 0x80000000)
            {
                // The grid change keeps its sign and is drawn at the main size with the last flag
                // true, unlike the top-row change, which is drawn as an absolute value.
                long dotNum = mainStockData.Close - mainStockData.Refp;
                tempRect.set(cellRects[1][0]);
                tempRect.right -= 2;
                tempRect.top += offset;
                tempRect.bottom += offset;
                int color;
                // 設定漲跌的顏色
                if(dotNum > 0)			// 如果大於昨收，設為紅色
                    color = 0xFFED1C24;
                else if(dotNum < 0)		// 如果小於昨收，設為綠色
                {
                    if(backgroundColor == 0xFFFFFFFF)
                        color = 0xFF009800;
                    else
                        color = 0xFF00FF00;
                }
                else
                    color = 0xFF6495ED;
                // 除掉尾數的0
                for(int j = 0; j < viewDecimals; j++)
                    dotNum /= 10;
                // 有正負號
                drawer.setSignMode((short) 1);
                short alignType = drawer.swapAlignMode((short) 2);
                drawer.drawIntValue(color, (short)(int)mainTextSize, tempRect, (int)dotNum, (short) 6, (short)decimals, true);
                drawer.setAlignMode(alignType);
                drawer.setSignMode((short) 0);
            }
            // 振幅
            if(mainStockData.Refp != 0x80000000 && mainStockData.High != 0x80000000 && mainStockData.Low != 0x80000000)
            {
                long rate;
                if(mainStockData.Refp == 0)    // 避免昨收為0時，振幅計算時發生錯誤
                    rate = 0;
                else
                    rate  = (10000 * (mainStockData.High - mainStockData.Low)) / mainStockData.Refp;
                int color;
                if(mainStockData.Close > mainStockData.Refp || mainStockData.Close == mainStockData.UpStop)
                    color = 0xFFED1C24;
                else if(mainStockData.Close < mainStockData.Refp || mainStockData.Close == mainStockData.DownStop)
                {
                    if(backgroundColor == 0xFFFFFFFF)
                        color = 0xFF009800;
                    else
                        color = 0xFF00FF00;
                }
                else
                    color = 0xFF6495ED;
                // Same amplitude formula and precision tiers as the top row, at the main text size
                // and in the second column of row two.
                short alignType = drawer.swapAlignMode((short) 2);
                int str3number;
                if(rate > 99999)
                {
                    rate /= 100;
                    str3number = 0;
                }
                else if(rate > 9999)
                {
                    rate /= 10;
                    str3number = 1;
                }
                else
                    str3number = 2;
                int rateWidth = measureValueWidth((short)(int)mainTextSize, 0.8f, (int)rate, (short)str3number, false);
                // The value is inset by the width of "(" on the left and of "%)" on the right, so
                // both marks fit around it.
                short widthLimit = drawer.measureText((short)(int)mainTextSize, "(");
                short widthPercent = drawer.measureText((short)(int)mainTextSize, "%)");
                tempRect.set(cellRects[1][1]);
                tempRect.left = tempRect.left + widthLimit + 3;
                tempRect.right = tempRect.right - widthPercent - 3;
                tempRect.top += offset;
                tempRect.bottom += offset;
                drawer.drawIntValue(color, (short)(int)mainTextSize, tempRect, (int)rate, (short) 5, (short)str3number, false);
                tempRect.set(cellRects[1][1]);
                // "(" is right-aligned just left of the value's measured width.
                tempRect.right = tempRect.right - rateWidth - widthPercent - 6;
                tempRect.top += offset;
                tempRect.bottom += offset;
                drawer.drawClippedText(color, (short)(int)mainTextSize, tempRect, "(", (short) 1);
                drawer.setAlignMode(alignType);
                tempRect.set(cellRects[1][1]);
                tempRect.left = tempRect.right - widthPercent - 2;
                tempRect.top += offset;
                tempRect.bottom += offset;
                // 畫百分比符號
                drawer.drawClippedText(color, (short)(int)mainTextSize, tempRect, "%)", (short) 2);
                drawer.setAlignMode(alignType);
            }
            // 漲跌箭頭
            if(mainStockData.Close != 0x80000000)
            {
                // The arrow cell spans both grid rows, inset 5 pixels at top and bottom.
                tempRect.set(cellRects[0][2]);
                tempRect.bottom = cellRects[1][2].bottom;
                tempRect.top = tempRect.top + offset + 5;
                tempRect.bottom = tempRect.bottom + offset - 5;
                if(mainStockData.Close > mainStockData.Refp)
                {
                    // Up arrow: tip at the top center, head gridTextSize wide over the top two
                    // fifths of the height, shaft half as wide down to the bottom. height/5*2 is
                    // integer math, so a height of 50 gives 20 and 52 also gives 20.
                    Path path = getPath();
                    path.moveTo(tempRect.centerX(), tempRect.top + 2);
                    path.lineTo(tempRect.centerX() - gridTextSize / 2.0f, tempRect.top + tempRect.height() / 5 * 2);
                    path.lineTo(tempRect.centerX() - gridTextSize / 4.0f, tempRect.top + tempRect.height() / 5 * 2);
                    path.lineTo(tempRect.centerX() - gridTextSize / 4.0f, tempRect.bottom - 2);
                    path.lineTo(tempRect.centerX() + gridTextSize / 4.0f, tempRect.bottom - 2);
                    path.lineTo(tempRect.centerX() + gridTextSize / 4.0f, tempRect.top + tempRect.height() / 5 * 2);
                    path.lineTo(tempRect.centerX() + gridTextSize / 2.0f, tempRect.top + tempRect.height() / 5 * 2);
                    path.close();
                    // The shader is rebuilt for each draw because it depends on the arrow box's
                    // position.
                    Shader shader = createUpGradient(tempRect, 0xFFFFAAAA);
                    upPaint.setShader(shader);
                    canvas.drawPath(path, upPaint);
                }
                else if(mainStockData.Close < mainStockData.Refp)
                {
                    // Down arrow: the same shape mirrored, with its tip at the bottom center.
                    Path path = getPath();
                    path.moveTo(tempRect.centerX(), tempRect.bottom - 2);
                    path.lineTo(tempRect.centerX() - gridTextSize / 2.0f, tempRect.bottom - tempRect.height() / 5 * 2);
                    path.lineTo(tempRect.centerX() - gridTextSize / 4.0f, tempRect.bottom - tempRect.height() / 5 * 2);
                    path.lineTo(tempRect.centerX() - gridTextSize / 4.0f, tempRect.top + 2);
                    path.lineTo(tempRect.centerX() + gridTextSize / 4.0f, tempRect.top + 2);
                    path.lineTo(tempRect.centerX() + gridTextSize / 4.0f, tempRect.bottom - tempRect.height() / 5 * 2);
                    path.lineTo(tempRect.centerX() + gridTextSize / 2.0f, tempRect.bottom - tempRect.height() / 5 * 2);
                    path.close();
                    Shader shader = createDownGradient(tempRect, 0xFFAAFFAA);
                    downPaint.setShader(shader);
                    canvas.drawPath(path, downPaint);
                }
            }
            // Buy and sell columns: a header in the first grid row and the price in the second,
            // colored and badged like the large price.
            drawer.setOffset((short)3, (short)2);
            // 買進
            tempRect.set(cellRects[0][3]);
            tempRect.left += 3;
            tempRect.top = tempRect.top + offset + 5;
            tempRect.bottom = tempRect.bottom + offset - 5;
            // Headers are drawn with align mode 0, and the previous mode is restored after each.
            short alignType = drawer.swapAlignMode((short) 0);
            drawer.drawClippedText(textColor, (short)(int)gridTextSize, tempRect, "買進", (short) 4);
            drawer.setAlignMode(alignType);
            // The sentinel bid leaves the price row under the header blank.
            if(mainStockData.Bid != 0x80000000)
            {
                long dotNum = mainStockData.Bid;
                tempRect.set(cellRects[1][3]);
                tempRect.right -= 2;
                tempRect.top = tempRect.top + offset + 5;
                tempRect.bottom = tempRect.bottom + offset - 5;
                int color;
                if(dotNum > mainStockData.Refp || dotNum == mainStockData.UpStop)	//大於昨收為上漲紅色，反之為下跌綠色
                    color = 0xFFED1C24;
                else if(dotNum < mainStockData.Refp || dotNum == mainStockData.DownStop)
                {
                    if(backgroundColor == 0xFFFFFFFF)
                        color = 0xFF009800;
                    else
                        color = 0xFF00FF00;
                }
                else
                    color = 0xFF6495ED;
                if(((dotNum >= mainStockData.UpStop) ||
                        (dotNum <= mainStockData.DownStop)) &&
                        (mainStockData.UpStop != 0x80000000) &&
                        (mainStockData.DownStop != 0x80000000) &&
                        (mainServiceId != 5) &&
                        (mainStockData.PriceLimit == 1) || (dotNum == 1 && dotNum == mainStockData.DownStop))
                {
                    if(color == 0xFF00FF00)
                        color = 0xFF009800;
                    // The badge is based on the grid cell shifted by offset, then clamped to the
                    // inset price rectangle.
                    tempRectLimit.set(cellRects[1][3]);
                    tempRectLimit.top += offset;
                    tempRectLimit.bottom += offset;
                    int width = drawer.measureText((short)(int)gridTextSize, "999999");
                    tempRectLimit.left = tempRectLimit.centerX() - (width / 2) - 1;
                    tempRectLimit.right = tempRectLimit.left + (width / 2) * 2 + 2;
                    if(tempRectLimit.left < tempRect.left)
                        tempRectLimit.left = tempRect.left;
                    if(tempRectLimit.right > tempRect.right)
                        tempRectLimit.right = tempRect.right;
                    if(color == 0xFFED1C24)
                        drawer.fillGradientRoundRect(upLimitColors, 3, tempRectLimit, (short) 0);
                    else
                        drawer.fillGradientRoundRect(downLimitColors, 3, tempRectLimit, (short) 0);
                    color = 0xFFFFFFFF;
                }
                // 除掉尾數的0
                for(int j = 0; j < viewDecimals; j++)
                    dotNum /= 10;
                // Same trimming, centering and sign handling as the large price, for the bid.
                int width = 0;
                short heightType = (short)(int)gridTextSize;
                width = measureValueWidth(heightType, 0.8f, (int)dotNum, (short)decimals, true);
                tempRect.right = tempRect.centerX() + (width / 2);
                drawer.setSignMode((short) 1);
                alignType = drawer.swapAlignMode((short) 2);
                drawer.drawIntValue(color, (short)(int)gridTextSize, tempRect, (int)dotNum, (short) 6, (short)decimals, false);
                drawer.setAlignMode(alignType);
                drawer.setSignMode((short) 0);
            }
            // 賣出
            tempRect.set(cellRects[0][4]);
            tempRect.left += 3;
            tempRect.top = tempRect.top + offset + 5;
            tempRect.bottom = tempRect.bottom + offset - 5;
            alignType = drawer.swapAlignMode((short) 0);
            drawer.drawClippedText(textColor, (short)(int)gridTextSize, tempRect, "賣出", (short) 4);
            drawer.setAlignMode(alignType);
            // The ask follows exactly the bid's coloring, badge and centering rules in the sell
            // column.
            if(mainStockData.Ask != 0x80000000)
            {
                long dotNum = mainStockData.Ask;
                tempRect.set(cellRects[1][4]);
                tempRect.right -= 2;
                tempRect.top = tempRect.top + offset + 5;
                tempRect.bottom = tempRect.bottom + offset - 5;
                int color;
                if(dotNum > mainStockData.Refp || dotNum == mainStockData.UpStop)	//大於昨收為上漲紅色，反之為下跌綠色
                    color = 0xFFED1C24;
                else if(dotNum < mainStockData.Refp || dotNum == mainStockData.DownStop)
                {
                    if(backgroundColor == 0xFFFFFFFF)
                        color = 0xFF009800;
                    else
                        color = 0xFF00FF00;
                }
                else
                    color = 0xFF6495ED;
                if(((dotNum >= mainStockData.UpStop) ||
                        (dotNum <= mainStockData.DownStop)) &&
                        (mainStockData.UpStop != 0x80000000) &&
                        (mainStockData.DownStop != 0x80000000) &&
                        (mainServiceId != 5) &&
                        (mainStockData.PriceLimit == 1) || (dotNum == 1 && dotNum == mainStockData.DownStop))
                {
                    if(color == 0xFF00FF00)
                        color = 0xFF009800;
                    tempRectLimit.set(cellRects[1][4]);
                    tempRectLimit.top += offset;
                    tempRectLimit.bottom += offset;
                    int width = drawer.measureText((short)(int)gridTextSize, "999999");
                    tempRectLimit.left = tempRectLimit.centerX() - (width / 2) - 1;
                    tempRectLimit.right = tempRectLimit.left + (width / 2) * 2 + 2;
                    if(tempRectLimit.left < tempRect.left)
                        tempRectLimit.left = tempRect.left;
                    if(tempRectLimit.right > tempRect.right)
                        tempRectLimit.right = tempRect.right;
                    if(color == 0xFFED1C24)
                        drawer.fillGradientRoundRect(upLimitColors, 3, tempRectLimit, (short) 0);
                    else
                        drawer.fillGradientRoundRect(downLimitColors, 3, tempRectLimit, (short) 0);
                    color = 0xFFFFFFFF;
                }
                // 除掉尾數的0
                for(int j = 0; j < viewDecimals; j++)
                    dotNum /= 10;
                int width = 0;
                short heightType = (short)(int)gridTextSize;
                width = measureValueWidth(heightType, 0.8f, (int)dotNum, (short)decimals, true);
                tempRect.right = tempRect.centerX() + (width / 2);
                drawer.setSignMode((short) 1);
                alignType = drawer.swapAlignMode((short) 2);
                drawer.drawIntValue(color, (short)(int)gridTextSize, tempRect, (int)dotNum, (short) 6, (short)decimals, false);
                drawer.setAlignMode(alignType);
                drawer.setSignMode((short) 0);
            }
            // 畫內外盤比例
            tempRect.left = 0;
            // A 3-pixel strip along the bottom of the grid spans the full view width and is first
            // filled with the unchanged color.
            tempRect.right = viewWidth;
            tempRect.top = offset + bottomRowsHeight - 3;
            tempRect.bottom = offset + bottomRowsHeight;
            // 底色
            drawer.fillRect(0xFF6495ED, tempRect);

            // Drawn only when there is a trade and at least one side has volume; both shares are
            // taken from VolTot.
            if(mainStockData.Close != 0x80000000 && (mainStockData.VolInSide != 0 || mainStockData.VolOutSide != 0))
            {
                // Shares are scaled to 10000 and then to pixels: VolTot 1000, inside 400, outside
                // 600 on a 480-pixel strip give 192 pixels drawn from the right in the falling
                // color and 288 drawn from the left in the rising color.
                long insideVol = (mainStockData.VolInSide * 10000) / mainStockData.VolTot;
                long outsideVol = (mainStockData.VolOutSide * 10000) / mainStockData.VolTot;
                int leftWidth = (int)((insideVol * tempRect.width()) / 10000);
                int rightWidth = (int)((outsideVol * tempRect.width()) / 10000);
                tempRectLimit.set(tempRect);
                tempRectLimit.left = tempRectLimit.right - leftWidth;
                drawer.fillRect(0xFF009800, tempRectLimit);
                tempRectLimit.set(tempRect);
                tempRectLimit.right = tempRectLimit.left + rightWidth;
                drawer.fillRect(0xFFED1C24, tempRectLimit);
            }
        }
	}

    /**
     * Label paint for the line-mode row; its color is set on each draw.
     */
    private Paint labelPaint;
	
    /**
     * Value paint for the line-mode row, recolored for each value and reset to the text color
     * afterwards.
     */
    private Paint valuePaint;
    
    /**
     * Fill paint for the up arrow; a new vertical gradient shader is set on it each draw.
     */
    private Paint upPaint;
    
    /**
     * Fill paint for the down arrow, handled like upPaint.
     */
    private Paint downPaint;

    /**
     * Handles only action 0, MotionEvent.ACTION_DOWN, and returns true for every event, so the
     * view consumes the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        try {
            int action = ev.getAction();
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // In line mode only the close button responds; the warrant button is checked only when
            // line mode is off.
            if (drawLine)
            {
                // The close area is widened by 2 pixels on each side to make it easier to hit.
                if (action == 0
                        && x > toggleRect.left - 2 && x < toggleRect.right + 2
                        && y > toggleRect.top - 2 && y < toggleRect.bottom + 2)
                {
                    // Leaves line mode, tells the owner with 301 and redraws in the normal top-row
                    // layout.
                    drawLine = false;

                    if (eventHandler != null)
                    {
                        Message msg = new Message();
                        msg.what = 301;
                        eventHandler.sendMessage(msg);
                    }
                    invalidate();
                }
            }
            else if (action == 0 && warrantBtnEnabled
                    && x > rowRects[1].left && x < rowRects[1].right
                    && y > rowRects[1].top && y < rowRects[1].bottom)
            {
                // A press strictly inside the name button flips the warrant state, reports 302 to
                // the owner and redraws.
                if (!warrantBtnOn)
                {
                    warrantBtnOn = true;
                }
                else
                {
                    warrantBtnOn = false;
                }

                if (eventHandler != null)
                {
                    Message msg = new Message();
                    msg.what = 302;
                    eventHandler.sendMessage(msg);
                }
                invalidate();
            }
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return true;
    }

	/**
	 * Public entry point for releasing subscriptions; it has the same effect as unsubscribe.
	 */
	public void stop() {
		unsubscribe();
	}

	/**
	 * Does nothing unless a main stock is active; otherwise it sends zero-mask filters for both
	 * stocks, removes the handler, keeps the main sequence in lastStockSeq and clears both
	 * sequences. A later setStock(lastStockSeq) then sees a changed sequence and subscribes from
	 * scratch.
	 */
	private void unsubscribe()
	{
		if(mainStockSeq != 0x80000000)
		{
		    mainFilters[0].nServiceID = mainServiceId;
		    mainFilters[0].lFilterValue = 0;
		    mainFilters[0].sStkCount = 1;
		    mainFilters[0].nStkIDList[0] = mainStockSeq;
		    StockService.BroadcastFilter(1, mainFilters);
		    if(subStockSeq != 0x80000000)
		    {
			    subFilters[0].nServiceID = subServiceId;
			    subFilters[0].lFilterValue = 0;
			    subFilters[0].sStkCount = 1;
			    subFilters[0].nStkIDList[0] = subStockSeq;
			    StockService.BroadcastFilter(1, subFilters);
		    }
			StockService.RemoveHandler(handlerId);
			handlerId = 0x80000000;
			lastStockSeq = mainStockSeq;
			mainStockSeq = 0x80000000;
			subStockSeq = 0x80000000;
		}
	}

	/**
	 * Restores the subscription when visible: an active sequence is only refreshed, while a stored
	 * one is set up again from scratch.
	 */
	public void resume()
	{
		if(!visible)
			return;
		if(mainStockSeq != 0x80000000)
			setStock(mainStockSeq);
		else if(lastStockSeq != 0x80000000 && mainStockSeq == 0x80000000)
			setStock(lastStockSeq);
	}

	/**
	 * Releases subscriptions only while the window is visible; once hidden,
	 * onWindowVisibilityChanged has already released them.
	 */
	public void stopIfVisible()
	{
		if(!visible)
			return;
		unsubscribe();
	}

	/**
	 * Lays out from the spec sizes before the base measure; the cached size in layoutRects skips
	 * the work when it does not change.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        layoutRects(width, height);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

	/**
	 * The flag is updated before subscribing or unsubscribing so broadcast handling sees the new
	 * state; any state other than VISIBLE releases subscriptions.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		if(visibility == View.VISIBLE)
		{
			visible = true;
			if(mainStockSeq != 0x80000000)
				setStock(mainStockSeq);
			else if(lastStockSeq != 0x80000000 && mainStockSeq == 0x80000000)
				setStock(lastStockSeq);
		}
		else
		{
			visible = false;
			unsubscribe();
		}
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * Re-applies the stock, which refreshes and invalidates, then re-lays out for the new size
	 * before the base call.
	 */
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(mainStockSeq != 0x80000000)
			setStock(mainStockSeq);
		else if(lastStockSeq != 0x80000000 && mainStockSeq == 0x80000000)
			setStock(lastStockSeq);

        layoutRects(w, h);

		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * A new Rect for each call.
	 */
	private Rect getRect()
    {
        return new Rect();
    }
	/**
	 * Vertical gradient from opaque red at the top to the given end color at the bottom; with x
	 * fixed at 0, only y varies, and REPEAT tiles it beyond the box.
	 */
	private Shader createUpGradient(Rect TempRect, int linearEndColor) {
		return new LinearGradient(0, TempRect.top + 2,//x0,y0
									0,  TempRect.bottom - 2,//x1, y1
									new int[]{0xFFFF0000,  linearEndColor},
				null, Shader.TileMode.REPEAT);
	}

	/**
	 * Vertical gradient from the given start color at the top to opaque green at the bottom,
	 * spanning the same box as the up gradient.
	 */
	private Shader createDownGradient(Rect TempRect, int linearStartColor) {
		return new LinearGradient(0, TempRect.top + 2,//x0,y0
									0,  TempRect.bottom - 2,//x1, y1
									new int[]{linearStartColor, 0xFF00FF00},
				null, Shader.TileMode.REPEAT);
	}

	/**
	 * A new Path for each call.
	 */
	private Path getPath()
    {
        return new Path();
    }

	/**
	 * Estimates the drawn width of a scaled integer using separate paints with the same 0.8
	 * horizontal scale onDraw gives the painter. Two-size mode measures the integer part at full
	 * size plus the fraction, zero-padded to dotNum digits, at 80 percent size; example 12345 with
	 * dotNum 2 measures "123" and "45". Neither the point nor a sign is measured.
	 */
	private int measureValueWidth(short txtSize, float scaleRate, int value, short dotNum, boolean bTwoSize)
	{
		int valueX = 0;
		Paint boldPaint = new Paint();
		Paint smallPaint = new Paint();

		int diff = 0;
		// diff is 10 to the power dotNum, and 1 when there are no decimals.
		if(dotNum == 0)
			diff = 1;
		else
			diff = (int)Math.pow(10.0, (double)dotNum);
		if(bTwoSize)
		{
            // The small size is truncated; example 24 gives 19.
            int smallSize = (int)(txtSize - 0.2 * txtSize);
            boldPaint.setTextScaleX(scaleRate);
            boldPaint.setTextSize(txtSize);

            smallPaint.setTextScaleX(scaleRate);
            smallPaint.setTextSize(smallSize);

            int partValueInt = value / diff;
            int partValueFloat = value % diff;

            String parInt = formatForDigits(1).format(partValueInt);
            String parFloat = formatForDigits(dotNum).format(partValueFloat);

            valueX  = (int)(boldPaint.measureText(parInt) + smallPaint.measureText(parFloat));
		}
		else
		{
            // Single-size mode formats the integer quotient value / diff with dotNum decimals and
            // measures it at full size.
            String strValue = "";
            boldPaint.setTextScaleX(scaleRate);
            boldPaint.setTextSize(txtSize);
            DecimalFormat valueFormater = formatForDecimals(dotNum);
            strValue = valueFormater.format(value / diff);
            valueX  = (int)(boldPaint.measureText(strValue));
		}
		return valueX;
	}

    /**
     * Zero-pads the fraction to 2, 3 or 4 digits, so 5 with two digits becomes "05"; any other
     * count uses the plain "#" pattern.
     */
    private DecimalFormat formatForDigits(int dotNum)
    {
        return dotNum == 2 ? new DecimalFormat("#00")
                :dotNum == 3 ? new DecimalFormat("#000")
                :dotNum == 4 ? new DecimalFormat("#0000")
                :new DecimalFormat("#");

    }

    /**
     * Gives a formatter with exactly 1 to 4 decimals; any other count, including 0, formats a
     * whole number.
     */
    private DecimalFormat formatForDecimals(int dotNum)
    {
        return dotNum == 1 ? new DecimalFormat("#0.0")
                : (dotNum == 2 ? new DecimalFormat("#0.00")
                :dotNum == 3 ? new DecimalFormat("#0.000")
                :dotNum == 4 ? new DecimalFormat("#0.0000")
                :new DecimalFormat("#0"));
    }
}
