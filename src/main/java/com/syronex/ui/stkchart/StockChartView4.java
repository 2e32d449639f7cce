/*
 * Shows live quote figures for one selected stock, and in dualMode for a paired futures contract
 * too, as grids of labelled values drawn straight onto the canvas. setStock picks the stock,
 * registers broadcast filters with StockService and calls loadStockData. loadStockData refills
 * every snapshot field through RTStockNameInfo, RTStockDataInfo, RTStockIndexInfo and TekDataAPI,
 * then invalidates. onDraw picks drawQuotes, drawTickList, drawOrderBook or drawQuotes2 from
 * dualMode, dataType and detailMode; each reads those snapshots and the cell rectangles that
 * layoutRects computes from the view size. messageHandler reloads on service messages, visibility
 * changes drop and restore the subscription, and touches either send tap messages to uiHandler or
 * swipe between pages by changing detailMode.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.INDEX_DATA_INFO;
import com.syronex.kernel.serviceapi.OPT_STOCK_INFO;
import com.syronex.kernel.serviceapi.SBIDASK_STATE;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_COUNT;
import com.syronex.kernel.serviceapi.STOCK_DEAL_UNIT;
import com.syronex.kernel.serviceapi.STOCK_FIVE_BIDASK;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_ALL;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.CanvasPainter;
import android.graphics.Canvas;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockIndexInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_ID;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_ATOM_PLUS;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stockstep.CStkStep;
import java.text.DecimalFormat;
import android.view.MotionEvent;

/**
 * 股票图表显示类
 */
public class StockChartView4 extends LinearLayout {
  /**
   * Raw StockStep of the main stock as loaded by loadStockData. For service 2 the same value is
   * also used directly as the decimal count.
   */
  private byte mainStockStep;
  private byte markerByteSecond;
  /**
   * Decimals passed to drawIntValue for main-stock prices. Every painter first resets it from
   * baseScale and then lowers it to mainDownStopDecimal, so between draws it holds the reduced
   * count left by the last painter that ran.
   */
  private int mainDotNum;
  /**
   * Decimals for the secondary contract's prices, handled like mainDotNum: drawQuotes resets it
   * from altPriceDecimals and lowers it to minAltRowOffset on each draw. All three are 0 when
   * there is no secondary contract.
   */
  private int altRowOffset;
  /**
   * Full decimal count of the main stock's price step, set by loadStockData. Painters restore
   * mainDotNum from it at the start of each draw, and the 均價 cell of detailMode 6 draws with it
   * unreduced.
   */
  private int baseScale;
  private int altPriceDecimals;
  /**
   * Decimals the main stock's down-stop price really needs. Painters never let it exceed
   * baseScale, and the difference between the two is how many trailing digits they strip from raw
   * prices.
   */
  private int mainDownStopDecimal;
  private int minAltRowOffset;
  /**
   * Yesterday's close and volume from TekDataYesterdayOHLCVRead. setStock resets the close to
   * Integer.MIN_VALUE, which painters treat as unknown, and the volume to 0, which keeps the
   * volume ratio at zero.
   */
  private long mainYesterdayClose;
  private long mainYesterdayVolume;
  /**
   * Ten-day average price and the 52-week range from TekDataGetAtomPlus, filled only for services
   * 1 and 6 with StockAttrib other than 2. Otherwise they keep the Integer.MIN_VALUE set by
   * setStock, and detailMode 6 leaves their cells empty.
   */
  private long avg10DayPrice;
  private long near52WeekHigh;
  private long near52WeekLow;
  /**
   * Monthly average volume; 0 after setStock. detailMode 6 hides it while it is 0 or
   * Integer.MIN_VALUE.
   */
  private long avg1MonthVolume;
  /**
   * One-element filter arrays reused for every BroadcastFilter call: one for the main stock, one
   * for the secondary contract. Each is allocated with two stock-ID slots, but only slot 0 is
   * written and sStkCount is always 1.
   */
  private StockBroadcastFilter[] filters = new StockBroadcastFilter[1];
  private StockBroadcastFilter[] bidAskFilters = new StockBroadcastFilter[1];
  /**
   * Key returned by StockService.AddHandler for messageHandler; Integer.MIN_VALUE means the
   * handler is not registered. setStock and the visible branch of onWindowVisibilityChanged
   * re-register when they see that value, and unsubscribe sets it after removing the handler.
   */
  private int cachedKey = Integer.MIN_VALUE;
  /**
   * Filter values setStock subscribes with: eventMask for StockAttrib 2, highMaskBits for
   * StockAttrib 7 or 16 and for the secondary contract, defaultFilterMask otherwise. Unsubscribing
   * sends the same filter with value 0.
   */
  private long eventMask = 111L;
  private long defaultFilterMask = 8589971199L;
  private long highMaskBits = 10737456895L;
  /**
   * Receiver of the tap messages 201, 202 and 203 sent by onTouchEvent. It is set through
   * setHandler and may stay null, in which case taps are consumed with no message.
   */
  private Handler uiHandler = null;
  /**
   * Gradient colour pairs for the bar behind a price at its limit: barColors when the price would
   * have drawn in the rising colour -1237980, activeColors otherwise.
   */
  private int[] barColors = { -4383708, -9437184, -4383708 };
  private int[] activeColors = { -16742400, -16756736, -16742400 };
  /**
   * Snapshots filled by loadStockData and read by the painters. stockInfo and stockData are
   * rebuilt on every load. lastNameInfo and lastStockData exist only in dualMode with a secondary
   * contract, optStockInfo only for service 2, indexData only for the dualMode index case, and
   * bidAskState only for services other than 2.
   */
  private STOCK_NAME_INFO stockInfo = null;
  private STOCK_NAME_INFO lastNameInfo = null;
  private STOCK_DEAL_UNIT dealUnit = null;
  private STOCK_DATA stockData = null;
  private STOCK_DATA lastStockData = null;
  private INDEX_DATA_INFO indexData = null;
  private OPT_STOCK_INFO optStockInfo = null;
  private STOCK_DATA_COUNT stockDataCount = null;
  /**
   * Tick window filled by loadTickData, and only while detailMode is 7; drawTickList draws nothing
   * while it is null.
   */
  private STOCK_TICK_ALL tickAll = null;
  private STOCK_FIVE_BIDASK fiveBidAsk = null;
  private SBIDASK_STATE bidAskState = null;
  private CanvasPainter painter = new CanvasPainter();
  private Paint paint = new Paint(1);
  /**
   * Cell grids computed by layoutRects, indexed [column][row]. bidAskRects is the four-column
   * quote grid, gridRects the two-column list of the compact layout, bidAskCells five equal
   * columns for the tick list, quoteRects the five-column layout shared by the order book and
   * drawQuotes2, and cellRects its four taller rows.
   */
  private Rect[][] bidAskRects;
  private Rect[][] gridRects;
  private Rect[][] bidAskCells;
  private Rect[][] quoteRects;
  private Rect[][] cellRects;
  /**
   * bodyRect is the name row of the compact layout. bodyRect2 and footerRect are square tap zones
   * at its left and right ends, where the chevrons are drawn.
   */
  private Rect bodyRect;
  private Rect bodyRect2;
  private Rect footerRect;
  /**
   * Background colour in ARGB. -1 (opaque white) switches labels to black and the falling-price
   * colour to its darker variant; any other value gives white labels.
   */
  private int backgroundColor = -16777216;
  /**
   * Service ID of the subscribed main stock, as used by the painters and by unsubscribe. setStock
   * sets it together with mainStockService; unsubscribe clears it to Integer.MIN_VALUE but leaves
   * mainStockService.
   */
  private int displayMode = Integer.MIN_VALUE;
  /**
   * Sequence of the subscribed main stock. Integer.MIN_VALUE means nothing is subscribed, which
   * makes messageHandler ignore the reload messages that check it.
   */
  private int mainStockSeq = Integer.MIN_VALUE;
  /**
   * Service and sequence of the secondary futures contract chosen by rememberPrevStock;
   * Integer.MIN_VALUE when there is none.
   */
  private int secondaryServiceId = Integer.MIN_VALUE;
  private int secondaryStockId = Integer.MIN_VALUE;
  /**
   * The previous secondary contract's service and sequence, saved by rememberPrevStock so setStock
   * can send a zero filter for it when the selection changes.
   */
  private int pendingMinA = Integer.MIN_VALUE;
  private int pendingMinB = Integer.MIN_VALUE;
  /**
   * Selection saved by unsubscribe, so the view can subscribe again when it becomes visible or
   * receives message 1059. setStock clears it once a stock is subscribed.
   */
  private int lastServiceId = Integer.MIN_VALUE;
  private int lastStockId = Integer.MIN_VALUE;
  /**
   * Requested option side for service 2: 1 or 2 chooses one of two extra filter bits, anything
   * else neither. endIndex holds the side the current subscription was made with, so setStock can
   * tell that only the side changed and clear the old filter bit.
   */
  private int callPutFlag = 0;
  private int endIndex = 0;
  /**
   * Enables the paged detail views, the secondary contract, the page dots and swipe handling.
   */
  private boolean dualMode = false;
  /**
   * Layout family: 0 and 2 use the four-column grid with pages, 1 and 3 the compact two-column
   * list, 4 and 5 short fixed grids.
   */
  private int dataType = 0;
  /**
   * Page shown: 0 and 4 the standard grid; 1, 2, 3, 5 and 6 sub-pages of drawQuotes; 7 the tick
   * list; 8 the order book; 9 drawQuotes2.
   */
  private int detailMode = 0;
  /**
   * Number of five-tick pages the tick list has been scrolled back, from 0 to 2. loadTickData
   * resets it to 0.
   */
  private int lastDisplayMode = 0;
  private boolean futureSpread = false;
  private boolean active = true;
  private float mainTextSize = 16.0F;
  private float labelTextSize = 16.0F;
  private float valueTextSize = 16.0F;
  /**
   * Size last passed to layoutRects; a call with the same size does nothing. cachedHeight also
   * places the order-book ratio bar.
   */
  private int cachedWidth = -1;
  private int cachedHeight = -1;
  /**
   * Index in tickAll of the first tick row drawn. loadTickData points it at the last five ticks.
   */
  private int indexAxisStart = 0;
  /**
   * Touch-down position. On touch-up the position is stored in gridLeft (x) and gridRight (y) and
   * compared with this one to detect swipes.
   */
  private int downX = 0;
  private int gridLeft = 0;
  private int downY = 0;
  private int gridRight = 0;
  /**
   * Session start from GetStockDealTime. It is added to each tick's wTime before the time is shown
   * as hours and minutes.
   */
  private int amStartTime = 0;

  /**
   * Handles what 1001 from StockService; arg1 packs a service ID and message ID, arg2 carries a
   * stock sequence. 1020, 1073 and 1074 reload whenever a stock is subscribed, and 1059 rebuilds
   * the subscription while active. 1042, 1031 and any message from the main service reload only
   * for the main sequence. A secondary-service message reloads only in dualMode while detailMode 3
   * shows the secondary contract.
   */
  public Handler messageHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 1001: { // onHandle dwScopeServiceID & dwMessageID
        // StockMessage splits arg1 into the sending service and the message number.
        int serviceId = StockMessage.GetServiceID(msg.arg1);
        int messageId = StockMessage.GetMessageID(msg.arg1);
        if (messageId == 1020) {
          if (StockChartView4.this.mainStockSeq != Integer.MIN_VALUE)
            StockChartView4.this.loadStockData();
        } else if (messageId == 1073) {
          if (StockChartView4.this.mainStockSeq != Integer.MIN_VALUE)
            StockChartView4.this.loadStockData();
        } else if (messageId == 1074) {
          if (StockChartView4.this.mainStockSeq != Integer.MIN_VALUE)
            StockChartView4.this.loadStockData();
        } else if (messageId == 1059) {
          if (StockChartView4.this.active) {
            // unsubscribe moves the selection into lastServiceId and lastStockId, clears
            // mainStockSeq and removes this handler. The selection is then restored through the
            // lastStockId branch, and setStock registers the handler again because cachedKey is
            // Integer.MIN_VALUE.
            StockChartView4.this.unsubscribe();
            if (StockChartView4.this.mainStockSeq != Integer.MIN_VALUE) {
              setStock(
                      StockChartView4.this.displayMode, StockChartView4.this.mainStockSeq);
            } else if ((StockChartView4.this.lastStockId != Integer.MIN_VALUE) && (StockChartView4.this.mainStockSeq == Integer.MIN_VALUE))
              setStock(StockChartView4.this.lastServiceId, StockChartView4.this.lastStockId);
          }
        } else {
          // From here on, arg2 must name the main sequence, or the secondary one, before anything
          // reloads.
          if ((messageId == 1042) && (msg.arg2 == StockChartView4.this.mainStockSeq)) {
            StockChartView4.this.loadStockData();
          } else if ((messageId == 1031) && (msg.arg2 == StockChartView4.this.mainStockSeq)) {
            StockChartView4.this.loadStockData();
          } else if ((serviceId == StockChartView4.this.displayMode) && (msg.arg2 == StockChartView4.this.mainStockSeq)) {
            StockChartView4.this.loadStockData();
          } else if ((StockChartView4.this.dualMode) && (StockChartView4.this.detailMode == 3) && (serviceId == StockChartView4.this.secondaryServiceId) && (msg.arg2 == StockChartView4.this.secondaryStockId))
            StockChartView4.this.loadStockData();
        }
      }
      }
      super.handleMessage(msg);
    }
  };

  /**
   * Switches to a software layer and clears the will-not-draw flag so onDraw runs for this
   * LinearLayout. The handler is registered at once, and the rectangle grids are allocated before
   * layoutRects writes into them.
   */
  public StockChartView4(Context context, AttributeSet attrs) {
    super(context, attrs);
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    setWillNotDraw(false);
    this.cachedKey = StockService.AddHandler(this.messageHandler);
    this.filters[0] = new StockBroadcastFilter();
    this.filters[0].nStkIDList = new int[2];
    this.bidAskFilters[0] = new StockBroadcastFilter();
    this.bidAskFilters[0].nStkIDList = new int[2];

    this.bidAskRects = new Rect[4][5];
    for (int i = 0; i < 4; i++)
      for (int j = 0; j < 5; j++)
        this.bidAskRects[i][j] = new Rect();
    this.gridRects = new Rect[2][12];
    for (int i = 0; i < 2; i++)
      for (int j = 0; j < 12; j++)
        this.gridRects[i][j] = new Rect();
    this.bidAskCells = new Rect[5][5];
    for (int i = 0; i < 5; i++)
      for (int j = 0; j < 5; j++)
        this.bidAskCells[i][j] = new Rect();
    this.quoteRects = new Rect[5][5];
    for (int i = 0; i < 5; i++)
      for (int j = 0; j < 5; j++)
        this.quoteRects[i][j] = new Rect();
    // depthCells, priceCellRects and tickRects are the same array as quoteRects. layoutRects
    // writing tickRects therefore also lays out the order book and drawQuotes2; the quoteRects
    // allocation above is what all four names share.
    this.depthCells = this.priceCellRects = this.tickRects = this.quoteRects;
    this.cellRects = new Rect[5][4];
    for (int i = 0; i < 5; i++)
      for (int j = 0; j < 4; j++)
        this.cellRects[i][j] = new Rect();
    this.bodyRect = new Rect();
    this.bodyRect2 = new Rect();
    this.footerRect = new Rect();

    // getWidth() is 0 before layout, so layoutRects uses its fallback size here. onMeasure and
    // onSizeChanged lay out again with the real size.
    layoutRects(getWidth(), getHeight());
  }

  public StockChartView4(Context context) {
    this(context, null);
  }

	/**
	 * Service ID of the current main stock. Unlike displayMode it survives unsubscribe;
	 * loadStockData and loadYesterdayData query with it.
	 */
	private int mainStockService = Integer.MIN_VALUE;

	/**
	 * Text size for labels and the name drawn by drawQuotes. layoutRects lowers it together with
	 * the other sizes in the compact layouts.
	 */
	private float textScale = 16.0F;

	/**
	 * Selects the main stock. Zero or Integer.MIN_VALUE for either argument is ignored. A stock
	 * whose name info has StockDel 1 is ignored too, but only after rememberPrevStock has run.
	 * Reselecting the subscribed stock with the same option side only reloads. Otherwise the old
	 * stock's filters are cleared, the new stock's filters sent, the new IDs committed, and the
	 * yesterday, name-list and snapshot data reloaded.
	 */
	public void setStock(int serviceId, int stockId) {
		// The handler may have been removed by unsubscribe or by the view being hidden.
		if (cachedKey == Integer.MIN_VALUE) {
			cachedKey = StockService.AddHandler(messageHandler);
		}
		if ((serviceId == Integer.MIN_VALUE) || (serviceId == 0)) {
			return;
		}

		if ((stockId == Integer.MIN_VALUE) || (stockId == 0)) {
			return;
		}

		// Same stock and same option side: no filter change is needed.
		if ((mainStockService == serviceId) && (mainStockSeq == stockId) && (stockId != Integer.MIN_VALUE)) {
			if (callPutFlag == endIndex) {
				loadStockData();
				return;
			}
		}

		// Runs before the deleted check, so the secondary and pending fields may already be
		// updated when the method returns early below.
		rememberPrevStock(serviceId, stockId);

		if (stockInfo != null) {
			stockInfo = null;
		}
		// A fresh name info is read for the new IDs. loadYesterdayData, called later, reads its
		// StockAttrib.
		stockInfo = new STOCK_NAME_INFO();
		stockInfo.ServiceID = (byte) serviceId;
		stockInfo.StockSeq = stockId;
		RTStockNameInfo.GetStockNameInfo(stockInfo);
		if (stockInfo.StockName.StockDel == 1) {
			return;
		}

		// futureSpread matters only for service 6. Without a spread, page 9 is added to the swipe
		// cycle and to the page dots.
		if (serviceId == 6) {
			if (stockInfo.StockName.FutureSpread) {
				futureSpread = true;

			} else {
				futureSpread = false;
			}
		} else {
			futureSpread = false;
		}

		// No stock is subscribed yet, so only the new filters are sent.
		if ((mainStockSeq == Integer.MIN_VALUE) && (stockId != Integer.MIN_VALUE)) {
			filters[0].nServiceID = serviceId;
			if (stockInfo.StockName.StockAttrib == 2) {
				filters[0].lFilterValue = eventMask;
			} else if ((stockInfo.StockName.StockAttrib == 7) || (stockInfo.StockName.StockAttrib == 16)) {
				filters[0].lFilterValue = highMaskBits;
			} else {
				filters[0].lFilterValue = defaultFilterMask;
			}

			filters[0].sStkCount = 1;

			filters[0].nStkIDList[0] = stockId;

			// Service 2 subscribes to one option side by OR-ing a side bit into the filter value.
			if (serviceId == 2) {
				if (callPutFlag == 1) {
					filters[0].lFilterValue |= 0x20000000L;
				} else if (callPutFlag == 2) {
					filters[0].lFilterValue |= 0x40000000L;
				}
			}

			StockService.BroadcastFilter(1, filters);

			// The secondary contract is always subscribed with highMaskBits.
			if ((dualMode) && (secondaryStockId != Integer.MIN_VALUE)) {
				bidAskFilters[0].nServiceID = secondaryServiceId;
				bidAskFilters[0].lFilterValue = highMaskBits;
				bidAskFilters[0].sStkCount = 1;
				bidAskFilters[0].nStkIDList[0] = secondaryStockId;
				StockService.BroadcastFilter(1, bidAskFilters);
			}
		} else if ((mainStockSeq != stockId) || (mainStockService != serviceId) || (callPutFlag != endIndex)) {
			filters[0].nServiceID = mainStockService;
			filters[0].lFilterValue = 0L;
			filters[0].sStkCount = 1;
			filters[0].nStkIDList[0] = mainStockSeq;

			if (mainStockService == 2) {
				if (endIndex == 1) {
					filters[0].lFilterValue |= 0x20000000L;
				} else if (endIndex == 2) {
					filters[0].lFilterValue |= 0x40000000L;
				}
			}

			StockService.BroadcastFilter(1, filters);

			// rememberPrevStock saved the old secondary contract in pendingMinA and pendingMinB;
			// it gets a zero filter here.
			if ((dualMode) && (pendingMinB != Integer.MIN_VALUE)) {
				bidAskFilters[0].nServiceID = pendingMinA;
				bidAskFilters[0].lFilterValue = 0L;
				bidAskFilters[0].sStkCount = 1;
				bidAskFilters[0].nStkIDList[0] = pendingMinB;
				StockService.BroadcastFilter(1, bidAskFilters);
			}

			// Then the new main stock and any new secondary contract are subscribed exactly as in
			// the first-subscription branch.
			if (stockId != Integer.MIN_VALUE) {
				filters[0].nServiceID = serviceId;
				if (stockInfo.StockName.StockAttrib == 2)
					filters[0].lFilterValue = eventMask;
				else if ((stockInfo.StockName.StockAttrib == 7) || (stockInfo.StockName.StockAttrib == 16)) {
					filters[0].lFilterValue = highMaskBits;
				} else {
					filters[0].lFilterValue = defaultFilterMask;
				}
				filters[0].sStkCount = 1;
				filters[0].nStkIDList[0] = stockId;
				if (serviceId == 2) {
					if (callPutFlag == 1) {
						filters[0].lFilterValue |= 0x20000000L;
					} else if (callPutFlag == 2) {
						filters[0].lFilterValue |= 0x40000000L;
					}
				}
				StockService.BroadcastFilter(1, filters);

				if ((dualMode) && (secondaryStockId != Integer.MIN_VALUE)) {
					bidAskFilters[0].nServiceID = secondaryServiceId;
					bidAskFilters[0].lFilterValue = highMaskBits;
					bidAskFilters[0].sStkCount = 1;
					bidAskFilters[0].nStkIDList[0] = secondaryStockId;
					StockService.BroadcastFilter(1, bidAskFilters);
				}
			}

		}

		// The new selection is committed only after the filters were sent; endIndex records the
		// option side it was made with.
		mainStockService = serviceId;
		displayMode = serviceId;
		mainStockSeq = stockId;
		endIndex = callPutFlag;

		// The saved resume selection is cleared so a later resume cannot fall back to an older
		// stock.
		lastServiceId = Integer.MIN_VALUE;
		lastStockId = Integer.MIN_VALUE;
		// Yesterday and atom-plus figures are reset to their empty markers first, so the previous
		// stock's values never show if the loads below leave them unchanged.
		mainYesterdayClose = Integer.MIN_VALUE;
		mainYesterdayVolume = 0L;
		avg10DayPrice = Integer.MIN_VALUE;
		near52WeekHigh = Integer.MIN_VALUE;
		near52WeekLow = Integer.MIN_VALUE;
		avg1MonthVolume = 0L;
		stockData = null;

		// Order: loadYesterdayData(true) reads yesterday's data and the atom-plus figures using
		// the stockInfo filled above. reloadNameList may reload the name list for the main stock.
		// loadStockData then rebuilds all snapshots and invalidates.
		loadYesterdayData(true);
		reloadNameList();

		loadStockData();
	}

	/**
	 * In dualMode, main sequence 5 or 26 of service 1 is paired with a service-6 contract found by
	 * name, which becomes the secondary contract, and the previous secondary moves to pendingMinA
	 * and pendingMinB. For any other stock, or when the lookup finds nothing, the previous
	 * secondary moves to pending only if one was set, and the secondary is cleared.
	 */
	private void rememberPrevStock(int serviceId, int stockId) {
		boolean bool = false;

		if (dualMode == true) {
			STOCK_NAME_ID info = new STOCK_NAME_ID();
			if ((serviceId == 1) && (stockId == 5)) {
				info.ServiceID = 6;
				info.Name = "台指近".toCharArray();
				RTStockNameInfo.GetStockNameID(info);
				// Count above zero means the lookup matched; the first match in SelectSeq is used.
				if (info.Count > 0) {
					bool = true;
					pendingMinA = secondaryServiceId;
					pendingMinB = secondaryStockId;
					secondaryServiceId = info.ServiceID;
					secondaryStockId = info.SelectSeq[0];
				}
			} else if ((serviceId == 1) && (stockId == 26)) {
				info.ServiceID = 6;
				info.Name = "\u6ac3\u6aaf\u8fd1".toCharArray();
				RTStockNameInfo.GetStockNameID(info);
				if (info.Count > 0) {
					bool = true;
					pendingMinA = secondaryServiceId;
					pendingMinB = secondaryStockId;
					secondaryServiceId = info.ServiceID;
					secondaryStockId = info.SelectSeq[0];
				}
			}
		}

		// When there was no secondary to save, pendingMinA and pendingMinB keep their old values.
		if (!bool) {
			if ((secondaryServiceId != Integer.MIN_VALUE) || (secondaryStockId != Integer.MIN_VALUE)) {
				pendingMinA = secondaryServiceId;
				pendingMinB = secondaryStockId;
			}
			secondaryServiceId = Integer.MIN_VALUE;
			secondaryStockId = Integer.MIN_VALUE;
		}
	}

	/**
	 * Reloads all snapshots for the current selection and redraws; subscriptions are not touched.
	 */
	public void refresh() {
		loadStockData();
	}

	/**
	 * Only a real change calls setBackgroundColor; painters read backgroundColor on their next
	 * draw.
	 */
	public void setBkColor(int bkColor) {
		if (backgroundColor != bkColor) {
			backgroundColor = bkColor;
			setBackgroundColor(backgroundColor);
		}
	}

	public void setHandler(Handler handler) {
		uiHandler = handler;
	}

	/**
	 * Stores text sizes without redrawing. layoutRects reads labelTextSize but recomputes only
	 * when the view size changes, so a new label size affects cell heights after the next size
	 * change.
	 */
	public void setScales(float labelSize, float valueSize, float scale, float extra) {
		labelTextSize = labelSize;
		valueTextSize = valueSize;
		textScale = scale;
		unitTextSize = extra;
	}

	/**
	 * Takes effect on the next setStock, which compares callPutFlag with endIndex to decide
	 * whether the option subscription must change. loadStockData and loadTickData also read it
	 * directly.
	 */
	public void setOption(int option) {
		callPutFlag = option;
	}

	/**
	 * The secondary contract is chosen only when setStock runs with this flag set; painters and
	 * touch handling read it on their next call.
	 */
	public void setMarket(boolean market) {
		dualMode = market;
	}

	public void setDataType(int type) {
		dataType = type;
	}

	/**
	 * Only redraws. Page 7 shows tickAll, which only loadStockData fills, so that page needs
	 * setPageWithRefresh with force.
	 */
	public void setPage(int page) {
		if (detailMode != page) {
			detailMode = page;
			invalidate();
		}
	}

	/**
	 * With force the snapshots are reloaded through refresh, which also loads ticks when the new
	 * page is 7.
	 */
	public void setPageWithRefresh(int page, boolean force) {
		if (detailMode != page) {
			detailMode = page;
			if (force)
				refresh();
			else
				invalidate();
		}
	}

	public int getPage() {
		return detailMode;
	}

	/**
	 * Returns the field itself, so a caller that changes it moves the tap zone used by
	 * onTouchEvent until the next layoutRects.
	 */
	public Rect getNameRect() {
		return this.bodyRect;
	}

	/**
	 * Rebuilds every snapshot for mainStockService and mainStockSeq, plus the secondary contract
	 * in dualMode. It then recomputes the decimal counts, reloads yesterday figures without the
	 * supply flag, loads ticks when detailMode is 7 and invalidates. messageHandler checks
	 * mainStockSeq before calling it.
	 */
	public void loadStockData() {
		// All snapshot references are cleared first. Those not rebuilt below, such as optStockInfo
		// for services other than 2, stay null.
		if (stockInfo != null) {
			stockInfo = null;
		}

		if (lastNameInfo != null) {
			lastNameInfo = null;
		}

		if (dealUnit != null) {
			dealUnit = null;
		}

		if (optStockInfo != null) {
			optStockInfo = null;
		}

		if (stockData != null) {
			stockData = null;
		}

		if (lastStockData != null) {
			lastStockData = null;
		}

		if (indexData != null) {
			indexData = null;
		}

		if (fiveBidAsk != null) {
			fiveBidAsk = null;
		}

		if (bidAskState != null) {
			bidAskState = null;
		}

		stockInfo = new STOCK_NAME_INFO();
		stockInfo.ServiceID = (byte) mainStockService;
		stockInfo.StockSeq = mainStockSeq;
		RTStockNameInfo.GetStockNameInfo(stockInfo);

		if ((dualMode) && (secondaryStockId != Integer.MIN_VALUE)) {
			lastNameInfo = new STOCK_NAME_INFO();
			lastNameInfo.ServiceID = (byte) secondaryServiceId;
			lastNameInfo.StockSeq = secondaryStockId;
			RTStockNameInfo.GetStockNameInfo(lastNameInfo);
		}
		// dealUnit is always allocated but filled only for service 1.
		dealUnit = new STOCK_DEAL_UNIT();
		if (mainStockService == 1) {
			dealUnit.ServiceID = (byte) mainStockService;
			dealUnit.StockSeq = mainStockSeq;
			RTStockNameInfo.GetStockDealUnit(dealUnit);
		}

		if (mainStockService == 2) {
			optStockInfo = new OPT_STOCK_INFO();
			optStockInfo.ServiceID = (byte) mainStockService;
			optStockInfo.StockSeq = mainStockSeq;
			RTStockNameInfo.GetOptionStockInfo(optStockInfo);
		}

		STOCK_TIME_DATA tekTimeData = new STOCK_TIME_DATA();
		tekTimeData.ServiceID = ((byte) mainStockService);
		tekTimeData.StkSeq = mainStockSeq;

		// Only the session start is kept from the deal-time query.
		RTStockDataInfo.GetStockDealTime(tekTimeData);
		amStartTime = tekTimeData.StkAMStartTime;

		stockData = new STOCK_DATA();
		stockData.ServiceID = ((byte) mainStockService);
		stockData.StkSeq = mainStockSeq;
		// InfoFlag -1 sets every bit. For service 2 both option-side bits (0x60000000 is
		// 0x20000000 | 0x40000000) are cleared and the requested side's bit is set again, so a
		// side of 0 requests neither.
		stockData.InfoFlag = -1L;
		if (mainStockService == 2) {
			// 清除買權及賣權旗標後依選項設定
			stockData.InfoFlag &= ~0x60000000L;
			if (callPutFlag == 1) {
				stockData.InfoFlag |= 0x20000000L;
			} else if (callPutFlag == 2) {
				stockData.InfoFlag |= 0x40000000L;
			}
		}
		RTStockDataInfo.GetStockData(stockData);

		if ((dualMode) && (secondaryStockId != Integer.MIN_VALUE)) {
			lastStockData = new STOCK_DATA();
			lastStockData.ServiceID = (byte) secondaryServiceId;
			lastStockData.StkSeq = secondaryStockId;
			lastStockData.InfoFlag = -1L;
			RTStockDataInfo.GetStockData(lastStockData);
		}

		// Index statistics for detailMode 1 and 2 are loaded only for sequences 5 and 26 of
		// service 1 in dualMode. Otherwise indexData stays null and those cells stay empty.
		if ((dualMode) && (((mainStockService == 1) && (mainStockSeq == 5)) || ((mainStockService == 1) && (mainStockSeq == 26)))) {
			indexData = new INDEX_DATA_INFO();
			indexData.ServiceID = (byte) mainStockService;
			indexData.StkSeq = mainStockSeq;
			RTStockIndexInfo.GetIndexDataMin(indexData);
		}

		// For options StockStep is used directly as the decimal count. Other services convert it
		// with CStkStep and work out from DownStop how many decimals are really needed.
		if (mainStockService == 2) {
			mainStockStep = stockInfo.StockName.StockStep;
			mainDotNum = stockInfo.StockName.StockStep;
			baseScale = mainDotNum;
			mainDownStopDecimal = mainDotNum;
		} else {
			mainStockStep = stockInfo.StockName.StockStep;
			mainDotNum = CStkStep.StkGetDotNum(mainStockService, mainStockStep);
			baseScale = mainDotNum;
			mainDownStopDecimal = CStkStep.StkValidDecimalFromDownStopPrice((int) stockData.DownStop, mainStockStep, mainStockService);
		}

		fiveBidAsk = new STOCK_FIVE_BIDASK();
		fiveBidAsk.ServiceID = ((byte) mainStockService);
		fiveBidAsk.StkSeq = mainStockSeq;
		// Option is set only for service 2; other services keep the value the new
		// STOCK_FIVE_BIDASK starts with.
		if (mainStockService == 2) {
			if (callPutFlag == 1)
				fiveBidAsk.Option = 1;
			else if (callPutFlag == 2) {
				fiveBidAsk.Option = 2;
			}
		}

		RTStockDataInfo.GetStockBest5Info(fiveBidAsk);

		// bidAskState stays null for options. The painters read it only after confirming
		// displayMode is 1.
		if (mainStockService != 2) {
			bidAskState = new SBIDASK_STATE();
			bidAskState.ServiceID = ((byte) mainStockService);
			RTStockDataInfo.GetStockSBidAskState(bidAskState);
		}

		// Same decimal setup for the secondary contract; lastNameInfo and lastStockData were
		// created above under the same condition.
		if ((dualMode) && (secondaryStockId != Integer.MIN_VALUE)) {
			markerByteSecond = lastNameInfo.StockName.StockStep;
			altRowOffset = CStkStep.StkGetDotNum(secondaryServiceId, markerByteSecond);
			altPriceDecimals = altRowOffset;

			minAltRowOffset = CStkStep.StkValidDecimalFromDownStopPrice((int) lastStockData.DownStop, markerByteSecond, secondaryServiceId);
		} else {
			markerByteSecond = 0;
			altRowOffset = altPriceDecimals = minAltRowOffset = 0;
		}

		// Runs after stockData was rebuilt. It also needs stockInfo, which was set at the top of
		// this method.
		loadYesterdayData(false);

		// Ticks are fetched only for the tick-list page, so switching to page 7 needs a reload.
		if (detailMode == 7) {
			loadTickData();
		}
		invalidate();
	}

	/**
	 * Reads yesterday's OHLCV for the main stock into mainYesterdayClose and mainYesterdayVolume.
	 * For services 1 and 6 with StockAttrib other than 2 it also reads the ten-day average,
	 * 52-week range and monthly volume. bSupply is true only for the call from setStock. stockInfo
	 * must be non-null.
	 */
	public void loadYesterdayData(boolean isFirstTime) {
		TEK_STK_YESTERDAY_READ yDay = new TEK_STK_YESTERDAY_READ();
		yDay.byService = ((byte) mainStockService);
		if (isFirstTime)
			yDay.bSupply = true;
		else {
			yDay.bSupply = false;
		}
		// The sequence is narrowed to short, so only its low 16 bits are sent.
		yDay.pYData[0].TekDataSeq = ((short) mainStockSeq);
		if (mainStockService == 2) {
			if (callPutFlag == 1)
				yDay.pYData[0].OptionType = 1;
			else if (callPutFlag == 2) {
				yDay.pYData[0].OptionType = 2;
			}
		}
		// One record is requested and read back from pYData[0].
		yDay.iCount = 1;
		TekDataAPI.TekDataYesterdayOHLCVRead(yDay);
		mainYesterdayClose = yDay.pYData[0].StkClose;
		mainYesterdayVolume = yDay.pYData[0].StkVol;
		// Otherwise the four atom-plus fields keep what they held: the empty markers right after
		// setStock, or the earlier values after a reload.
		if ((mainStockService == 1) || (mainStockService == 6)) {
			if (stockInfo.StockName.StockAttrib != 2) {
				TEK_STK_DATA_ATOM_PLUS sDataPlus = new TEK_STK_DATA_ATOM_PLUS();
				sDataPlus.byService = ((byte) mainStockService);
				sDataPlus.stockSeq = mainStockSeq;
				if (mainStockService == 2) {
					if (callPutFlag == 1)
						sDataPlus.optionType = 1;
					else if (callPutFlag == 2) {
						sDataPlus.optionType = 2;
					}
				}
				TekDataAPI.TekDataGetAtomPlus(sDataPlus);
				avg10DayPrice = sDataPlus.avg10DayPrice;
				near52WeekHigh = sDataPlus.near52WeekHigh;
				near52WeekLow = sDataPlus.near52WeekLow;
				avg1MonthVolume = sDataPlus.avg1MonthVol;
			}
		}
	}

	// 主股屬性為5且類型為1時重新載入名稱清單
	public void reloadNameList() {
		// A local STOCK_NAME_INFO shadows the field, so the check reads fresh name info without
		// disturbing stockInfo.
		boolean needReload = false;
		if (mainStockService == 1) {
			STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
			stockInfo.ServiceID = ((byte) mainStockService);
			stockInfo.StockSeq = mainStockSeq;
			RTStockNameInfo.GetStockNameInfo(stockInfo);
			if ((stockInfo.StockName.StockAttrib == 5) && (stockInfo.StockName.StockType == 1)) {
				needReload = true;
			} else
				needReload = false;
		} else {
			needReload = false;
		}
		if (needReload) {
			RELOAD_STOCK_NAME_LIST nameList = new RELOAD_STOCK_NAME_LIST();
			nameList.ServiceID = ((byte) 1);
			nameList.StockSeq[0] = mainStockSeq;
			nameList.Count = 1;
			RTStockNameInfo.ReloadStockNameList(nameList);
		}
	}

	/**
	 * Fetches the last ticks of the main stock into tickAll and points indexAxisStart at the last
	 * five. StkCount 40 gives last index 39, startIndex 25 and a request for ticks 24 to 39.
	 * StkCount 10 gives startIndex 0 and a request for 0 to 14.
	 */
	private void loadTickData() {
		int j = 0;

		if (stockDataCount != null) {
			stockDataCount = null;
		}

		if (tickAll != null) {
			tickAll = null;
		}

		stockDataCount = new STOCK_DATA_COUNT();
		stockDataCount.ServiceID = ((byte) mainStockService);
		stockDataCount.StkSeq = mainStockSeq;
		// Options count and fetch one side through CPMode and Mode, chosen by callPutFlag. Other
		// services set Mode 1 for the count only.
		if (mainStockService == 2) {
			if (callPutFlag == 1)
				stockDataCount.CPMode = 67;
			else if (callPutFlag == 2) {
				stockDataCount.CPMode = 80;
			}
		} else
			stockDataCount.Mode = 1;
		RTStockDataInfo.GetStockCount(stockDataCount);

		// j is the last tick index; an empty count keeps it at 0.
		if (stockDataCount.StkCount > 0)
			j = stockDataCount.StkCount - 1;
		else {
			j = stockDataCount.StkCount;
		}

		int startIndex = 0;
		if (j >= 15)
			startIndex = j - 15 + 1;
		else {
			startIndex = 0;
		}

		tickAll = new STOCK_TICK_ALL();
		tickAll.byServiceID = ((byte) mainStockService);
		tickAll.wInternalID = mainStockSeq;
		// A window that does not start at 0 is requested from one tick before startIndex, so up to
		// 16 ticks come back; a window starting at 0 asks for 15.
		if (startIndex == 0)
			tickAll.nStartIndex = startIndex;
		else {
			tickAll.nStartIndex = (startIndex - 1);
		}

		tickAll.nEndIndex = (startIndex + 15 - 1);
		if (mainStockService == 2) {
			if (callPutFlag == 1)
				tickAll.Mode = 67;
			else if (callPutFlag == 2) {
				tickAll.Mode = 80;
			}
		}

		tickAll.OperType = true;
		RTStockDataInfo.GetStockTickInfo(tickAll);
		// A fresh window starts on the newest page, so the scroll counter restarts at 0.
		lastDisplayMode = 0;
		// nCount 16 gives indexAxisStart 11, so the rows show indices 11 to 15; five or fewer
		// ticks start at 0.
		if (tickAll.nCount > 5) {
			indexAxisStart = (tickAll.nCount - 5);
		} else
			indexAxisStart = 0;
	}

	/**
	 * Only dualMode with dataType 0 reaches the tick list, the order book and drawQuotes2. Every
	 * other combination, including dualMode off, goes to drawQuotes, which picks its layout from
	 * dataType and detailMode.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if ((dualMode) && (dataType == 0) && (detailMode == 7))
			drawTickList(canvas);
		else if ((dualMode) && (dataType == 0) && (detailMode == 8)) {
			drawOrderBook(canvas);
		} else if ((dualMode) && (dataType == 0) && (detailMode == 9)) {
			drawQuotes2(canvas);
		} else {
			drawQuotes(canvas);
		}
		super.onDraw(canvas);
	}
	private long yesterdayVol;
	private StockBroadcastFilter[] broadcastFilters = new StockBroadcastFilter[1];
	private StockBroadcastFilter[] altBroadcastFilters = new StockBroadcastFilter[1];
	private int pendingValue = Integer.MIN_VALUE;
	private long statusMask = 8589971199L;
	private STOCK_DATA altStockData = null;
	private SBIDASK_STATE sbidAskState = null;
	private int seq = Integer.MIN_VALUE;
	private int altDisplayMode = Integer.MIN_VALUE;
	private int futureCode = Integer.MIN_VALUE;
	private boolean isAsk = false;
	private int pageType = 0;
	/**
	 * Text size for unit suffixes, measured to reserve room at the right of each value cell. Set
	 * by setScales.
	 */
	private float unitTextSize = 16.0F;

	/**
	 * Paints the quote grid for the current dataType. 0 and 2 use the four-column bidAskRects with
	 * detailMode sub-pages, 1 and 3 the compact gridRects list with a name header, and 4 and 5
	 * short bidAskRects grids. Most value cells stay empty when their source is Integer.MIN_VALUE
	 * or zero. It returns at once without stockInfo or for a deleted stock; otherwise stockData
	 * must be loaded too.
	 */
	private void drawQuotes(Canvas canvas) {
		if (stockInfo == null) return;
		if (stockInfo.StockName.StockDel == 1) return;

		// Three scratch rectangles per draw: rect for the cell being written, rect1 and rect2 for
		// bars and split text.
		Rect rect = getRect();
		Rect rect1 = getRect();
		Rect rect2 = getRect();

		// Label colour that contrasts with the background: black on white, white otherwise.
		int bgColor;
		if (backgroundColor == -1)
			bgColor = -16777216;
		else
			bgColor = -1;

		painter.setCanvas(canvas);
		painter.setTextScale(0.8F);
		painter.setCenterVertical(true);
		painter.setOffset((short) 3, (short) 2);

		// Raw prices carry baseScale decimals but show only mainDownStopDecimal of them; diff is
		// how many trailing digits each price loses. Example: baseScale 2 and mainDownStopDecimal
		// 1 give diff 1 and mainDotNum 1, so a raw 1234 becomes 123 and shows as 12.3.
		mainDotNum = baseScale;
		if (mainDownStopDecimal > mainDotNum) mainDownStopDecimal = mainDotNum;
		int diff = mainDotNum - mainDownStopDecimal;
		mainDotNum = mainDownStopDecimal;

		int diffA;
		// The same reduction for the secondary contract gives diffA and the reduced altRowOffset.
		// Without a secondary, diffA is 0.
		if (dualMode && secondaryStockId != Integer.MIN_VALUE) {
			altRowOffset = altPriceDecimals;
			if (minAltRowOffset > altRowOffset) minAltRowOffset = altRowOffset;
			int altDots = altRowOffset;
			int minAltDots = minAltRowOffset;
			altRowOffset = minAltDots;
			diffA = altDots - minAltDots;
		} else {
			diffA = 0;
		}

		// ratio stays 0 when mainYesterdayVolume is 0, so 量比 then shows 0.00 instead of dividing by zero.
		long ratio = 0L;

		if (dataType == 0 || dataType == 2) {
			short align;
			// With dualMode set and detailMode other than 0 or 4, one of the sub-pages 1, 2, 3, 5 or 6
			// is drawn and the method returns. Any other detailMode returns at the end of this block
			// having drawn nothing. detailMode 0 or 4, or dualMode false, falls through to the standard
			// grid further down.
			if (dualMode && detailMode != 0 && detailMode != 4) {
				if (detailMode == 1) {
					// 成交
					rect.set(bidAskRects[0][0]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6210\u4ea4", (short) 4);
					painter.setAlignMode(align);
					// Integer.MIN_VALUE marks a missing price; the cell then stays empty.
					if (stockData.Close != -2147483648L) {
						long data = stockData.Close;
						rect.set(bidAskRects[1][0]);
						rect.right -= 2;
						int clr;
						// Colour by comparison with Refp: above Refp or equal to UpStop gives
						// -1237980; below Refp or equal to DownStop gives the falling colour,
						// darker on white; exactly Refp gives the neutral -10185235.
						if (data <= stockData.Refp && data != stockData.UpStop) {
							if (data >= stockData.Refp && data != stockData.DownStop) {
								clr = -10185235;
							} else if (backgroundColor == -1) {
								clr = -16738304;
							} else {
								clr = -16711936;
							}
						} else {
							clr = -1237980;
						}
						// at the price limit: draw the value over a gradient bar
						if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
								&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
								|| data == 1L && data == stockData.DownStop) {
							if (clr == -16711936) {
								clr = -16738304;
							}
							// The bar needs the price at or beyond a limit, both limits known,
							// displayMode other than 5 and PriceLimit 1, because && binds tighter
							// than ||. A price of exactly 1 equal to DownStop passes on its own.
							// The bar covers the right part of the cell, six digits wide, and the
							// value is then drawn in -1 over it.
							rect1.set(bidAskRects[1][0]);
							// If the cell is narrower than six digits, the bar keeps the cell's
							// left edge.
							short digitWidth = painter.measureText((short) textScale, "999999");
							int sx = rect1.right - digitWidth;
							if (sx > rect1.left) {
								rect1.left = sx;
							}
							if (clr == -1237980) {
								painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
							} else {
								painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
							}
							clr = -1;
						}
						// Integer division drops diff trailing digits from the raw value, as set
						// up above.
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						// Sign mode 1 is set just for this value and reset to 0 afterwards, so the
						// next cell starts from the default.
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 漲跌
					rect.set(bidAskRects[0][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6f32\u8dcc", (short) 4);
					painter.setAlignMode(align);
					// For displayMode 1 stocks with StockMarket 5 and StockNoRef 1 there is no
					// reference price, so a dash replaces the change.
					if (displayMode == 1 && stockInfo.StockName.StockMarket == 5 && stockInfo.StockName.StockNoRef == 1) {
						rect.set(bidAskRects[1][1]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawClippedText(bgColor, (short) textScale, rect, "   -", (short) 6);
						painter.setAlignMode(valueAlign);
					} else if (stockData.Close != -2147483648L) {
						// The change keeps its sign and the colour follows it. The final true
						// argument is passed only for differences such as changes, percentages and
						// spreads.
						long data = stockData.Close - stockData.Refp;
						rect.set(bidAskRects[1][1]);
						rect.right -= 2;
						int clr = data > 0L ? -1237980 : data < 0L ? backgroundColor == -1 ? -16738304 : -16711936 : -10185235;
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, true);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 漲幅
					rect.set(bidAskRects[0][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6f32\u5e45", (short) 4);
					painter.setAlignMode(align);
					if (displayMode == 1 && stockInfo.StockName.StockMarket == 5 && stockInfo.StockName.StockNoRef == 1) {
						rect.set(bidAskRects[1][2]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawClippedText(bgColor, (short) textScale, rect, "   -", (short) 6);
						painter.setAlignMode(valueAlign);
					} else if (stockData.Refp != -2147483648L && stockData.Close != -2147483648L) {
						long data;
						// Refp 0 gives 0 instead of dividing by zero. Otherwise the change is in
						// hundredths of a percent: Close 1050 and Refp 1000 give 50 × 10000 / 1000
						// = 500, drawn with 2 decimals as 5.00 before the % sign. Integer division
						// truncates toward zero.
						if (stockData.Refp == 0L) {
							data = 0L;
						} else {
							data = (stockData.Close - stockData.Refp) * 10000L / stockData.Refp;
						}
						int clr = data > 0L ? -1237980 : data < 0L ? backgroundColor == -1 ? -16738304 : -16711936 : -10185235;
						short valueAlign = painter.swapAlignMode((short) 2);
						// The value cell is shrunk by the width of % so the sign can be drawn in
						// the strip left at the right.
						short percentWidth = painter.measureText((short) textScale, "%");
						rect.set(bidAskRects[1][2]);
						rect.right = rect.right - percentWidth - 3;
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, true);
						rect.set(bidAskRects[1][2]);
						rect.left = rect.right - percentWidth - 2;
						painter.drawClippedText(clr, (short) textScale, rect, "%", (short) 1);
						painter.setAlignMode(valueAlign);
					}

					// 單量
					rect.set(bidAskRects[0][3]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u55ae\u91cf", (short) 4);
					painter.setAlignMode(align);
					// Volume 0 leaves the cell empty. For displayMode 1 the value is divided by 10
					// and drawn with 2 decimals, so 12345 shows as 12.34; other services draw it
					// whole. The unit suffix is drawn in its own strip of measured width at the
					// right.
					if (stockData.VolOne != 0L) {
						long data = stockData.VolOne;
						short unitWidth = painter.measureText((short) unitTextSize, "\u5104");
						rect.set(bidAskRects[1][3]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						if (displayMode == 1) {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
						} else {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[1][3]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
						painter.setAlignMode(valueAlign);
					}

					// 總量
					rect.set(bidAskRects[0][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u7e3d\u91cf", (short) 4);
					painter.setAlignMode(align);
					if (stockData.VolTot != 0L) {
						long data = stockData.VolTot;
						short unitWidth = painter.measureText((short) unitTextSize, "\u5104");
						rect.set(bidAskRects[1][4]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						if (displayMode == 1) {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
						} else {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[1][4]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
						painter.setAlignMode(valueAlign);
					}

					// 漲家數
					rect.set(bidAskRects[2][0]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6f32\u5bb6\u6578", (short) 4);
					painter.setAlignMode(align);
					// indexData exists only for the dualMode index case in loadStockData; a null
					// or zero count leaves the cell empty.
					if (indexData != null && indexData.CurUpCount != 0) {
						long data = indexData.CurUpCount;
						rect.set(bidAskRects[3][0]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1237980, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
					}

					// 漲停數
					rect.set(bidAskRects[2][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6f32\u505c\u6578", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurUpStopCount != 0) {
						long data = indexData.CurUpStopCount;
						rect.set(bidAskRects[3][1]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1237980, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
					}

					// 跌家數
					rect.set(bidAskRects[2][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u8dcc\u5bb6\u6578", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurDownCount != 0) {
						long data = indexData.CurDownCount;
						int clr = backgroundColor == -1 ? -16738304 : -16711936;
						rect.set(bidAskRects[3][2]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
					}

					// 跌停數
					rect.set(bidAskRects[2][3]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u8dcc\u505c\u6578", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurDownStopCount != 0) {
						long data = indexData.CurDownStopCount;
						int clr = backgroundColor == -1 ? -16738304 : -16711936;
						rect.set(bidAskRects[3][3]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
					}

					// 平家數
					rect.set(bidAskRects[2][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u5e73\u5bb6\u6578", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurUnchanged != 0) {
						long data = indexData.CurUnchanged;
						rect.set(bidAskRects[3][4]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-10185235, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
					}
					// Page 1 ends here; the standard grid below is not drawn.
					return;
				}
				// detailMode 2 draws index order and trade statistics, all from indexData. Every
				// cell checks indexData for null separately.
				if (detailMode == 2) {
					// 委買量
					rect.set(bidAskRects[0][0]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u59d4\u8cb7\u91cf", (short) 4);
					painter.setAlignMode(align);
					// Shares are divided by 100 and drawn with 2 decimals: CurShareBuy 123456
					// gives 1234, shown as 12.34 before the unit.
					if (indexData != null && indexData.CurShareBuy != 0L) {
						long data = indexData.CurShareBuy / 100L;
						short unitWidth = painter.measureText((short) unitTextSize, "\u842c\u5f35");
						rect.set(bidAskRects[1][0]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1237980, (short) valueTextSize, rect, (int) data, (short) 8, (short) 2, false);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[1][0]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u842c\u5f35", (short) 2);
						painter.setAlignMode(valueAlign);
					}

					// 委賣量
					rect.set(bidAskRects[0][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u59d4\u8ce3\u91cf", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurShareSale != 0L) {
						long data = indexData.CurShareSale / 100L;
						int clr = backgroundColor == -1 ? -16738304 : -16711936;
						short unitWidth = painter.measureText((short) unitTextSize, "\u842c\u5f35");
						rect.set(bidAskRects[1][1]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 8, (short) 2, false);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[1][1]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u842c\u5f35", (short) 2);
						painter.setAlignMode(valueAlign);
					}

					// 成交量
					rect.set(bidAskRects[0][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6210\u4ea4\u91cf", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurShareDeal != 0L) {
						long data = indexData.CurShareDeal / 100L;
						short unitWidth = painter.measureText((short) unitTextSize, "\u842c\u5f35");
						rect.set(bidAskRects[1][2]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 8, (short) 2, false);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[1][2]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u842c\u5f35", (short) 2);
						painter.setAlignMode(valueAlign);
					}

					// 委買均
					rect.set(bidAskRects[0][3]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u59d4\u8cb7\u5747", (short) 4);
					painter.setAlignMode(align);
					// Both operands must be non-zero, which also rules out division by zero. The
					// average per order is in hundredths: CurShareBuy 5000 and CurCountBuy 2000
					// give 5000 × 100 / 2000 = 250, shown as 2.50.
					if (indexData != null && indexData.CurShareBuy != 0L && indexData.CurCountBuy != 0L) {
						long data = indexData.CurShareBuy * 100L / indexData.CurCountBuy;
						short unitWidth = painter.measureText((short) unitTextSize, "\u5f35/\u7b46");
						rect.set(bidAskRects[1][3]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1237980, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, false);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[1][3]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5f35/\u7b46", (short) 3);
						painter.setAlignMode(valueAlign);
					}

					// 委賣均
					rect.set(bidAskRects[0][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u59d4\u8ce3\u5747", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurShareSale != 0L && indexData.CurCountSale != 0L) {
						long data = indexData.CurShareSale * 100L / indexData.CurCountSale;
						int clr = backgroundColor == -1 ? -16738304 : -16711936;
						short unitWidth = painter.measureText((short) unitTextSize, "\u5f35/\u7b46");
						rect.set(bidAskRects[1][4]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, false);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[1][4]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5f35/\u7b46", (short) 3);
						painter.setAlignMode(valueAlign);
					}

					// 委買筆
					rect.set(bidAskRects[2][0]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u59d4\u8cb7\u7b46", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurCountBuy != 0L) {
						// Counts are scaled like shares: divided by 100 and drawn with 2 decimals.
						long data = indexData.CurCountBuy / 100L;
						short unitWidth = painter.measureText((short) unitTextSize, "\u842c\u7b46");
						rect.set(bidAskRects[3][0]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1237980, (short) valueTextSize, rect, (int) data, (short) 8, (short) 2, false);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[3][0]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u842c\u7b46", (short) 2);
						painter.setAlignMode(valueAlign);
					}

					// 委賣筆
					rect.set(bidAskRects[2][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u59d4\u8ce3\u7b46", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurCountSale != 0L) {
						long data = indexData.CurCountSale / 100L;
						int clr = backgroundColor == -1 ? -16738304 : -16711936;
						short unitWidth = painter.measureText((short) unitTextSize, "\u842c\u7b46");
						rect.set(bidAskRects[3][1]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 8, (short) 2, false);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[3][1]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u842c\u7b46", (short) 2);
						painter.setAlignMode(valueAlign);
					}

					// 成交筆
					rect.set(bidAskRects[2][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6210\u4ea4\u7b46", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurCountDeal != 0L) {
						long data = indexData.CurCountDeal / 100L;
						short unitWidth = painter.measureText((short) unitTextSize, "\u842c\u7b46");
						rect.set(bidAskRects[3][2]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 8, (short) 2, false);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[3][2]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u842c\u7b46", (short) 2);
						painter.setAlignMode(valueAlign);
					}

					// 成交均
					rect.set(bidAskRects[2][3]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6210\u4ea4\u5747", (short) 4);
					painter.setAlignMode(align);
					if (indexData != null && indexData.CurShareDeal != 0L && indexData.CurCountDeal != 0L) {
						long data = indexData.CurShareDeal * 100L / indexData.CurCountDeal;
						short unitWidth = painter.measureText((short) unitTextSize, "\u5f35/\u7b46");
						rect.set(bidAskRects[3][3]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, false);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[3][3]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5f35/\u7b46", (short) 3);
						painter.setAlignMode(valueAlign);
					}

					// 買賣均差
					rect.set(bidAskRects[2][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u8cb7\u8ce3\u5747\u5dee", (short) 4);
					painter.setAlignMode(align);
					// Needs all four totals non-zero. Both averages use the hundredths scale of
					// the cells above, so buy 250 and sell 300 give -50, shown as -0.50 in the
					// falling colour. Equal averages use -1128192.
					if (indexData != null && indexData.CurShareBuy != 0L && indexData.CurCountBuy != 0L && indexData.CurShareSale != 0L
							&& indexData.CurCountSale != 0L) {
						long buyAverage = indexData.CurShareBuy * 100L / indexData.CurCountBuy;
						long sellAverage = indexData.CurShareSale * 100L / indexData.CurCountSale;
						long data = buyAverage - sellAverage;
						int clr = buyAverage > sellAverage ? -1237980
								: buyAverage < sellAverage ? backgroundColor == -1 ? -16738304 : -16711936 : -1128192;
						short unitWidth = painter.measureText((short) unitTextSize, "\u5f35/\u7b46");
						rect.set(bidAskRects[3][4]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, true);
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[3][4]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5f35/\u7b46", (short) 3);
						painter.setAlignMode(valueAlign);
					}
					return;
				}
				// detailMode 3 shows a futures contract (lastStockData) beside its underlying
				// (stockData). lastStockData is read without a null check and must be set whenever
				// this page is selected.
				if (detailMode == 3) {
					// Sequences 5 and 26 get a fixed title across the whole first row; other
					// sequences leave it blank.
					if (displayMode == 1 && mainStockSeq == 5) {
						rect.set(bidAskRects[0][0]);
						rect.right = bidAskRects[3][0].right;
						painter.drawClippedText(bgColor, (short) textScale, rect, "\u53f0\u6307\u671f\u8ca8", (short) 6);
					} else if (displayMode == 1 && mainStockSeq == 26) {
						rect.set(bidAskRects[0][0]);
						rect.right = bidAskRects[3][0].right;
						painter.drawClippedText(bgColor, (short) textScale, rect, "\u6ac3\u6aaf\u671f\u8ca8", (short) 6);
					}

					// 成交 (futures)
					rect.set(bidAskRects[0][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6210\u4ea4", (short) 4);
					painter.setAlignMode(align);
					// The futures price is coloured and barred like the main price, but from
					// lastStockData's own Refp and limits. Its limit test checks
					// secondaryServiceId instead of displayMode and also requires a non-zero
					// price; it is trimmed by diffA and drawn with altRowOffset decimals.
					if (lastStockData.Close != -2147483648L) {
						long data = lastStockData.Close;
						rect.set(bidAskRects[1][1]);
						rect.right -= 2;
						int clr;
						if (data <= lastStockData.Refp && data != lastStockData.UpStop) {
							if (data >= lastStockData.Refp && data != lastStockData.DownStop) {
								clr = -10185235;
							} else if (backgroundColor == -1) {
								clr = -16738304;
							} else {
								clr = -16711936;
							}
						} else {
							clr = -1237980;
						}
						if ((data >= lastStockData.UpStop || data <= lastStockData.DownStop) && lastStockData.UpStop != -2147483648L
								&& lastStockData.DownStop != -2147483648L && secondaryServiceId != 5 && lastStockData.PriceLimit == 1 && data != 0L
								|| data == 1L && data == lastStockData.DownStop) {
							if (clr == -16711936) {
								clr = -16738304;
							}
							rect1.set(bidAskRects[1][1]);
							// Here the bar is cut to textScale pixels high and ends 2 px below the
							// cell.
							rect1.bottom += 2;
							rect1.top = (int) (rect1.bottom - textScale);
							short digitWidth = painter.measureText((short) textScale, "999999");
							int sx = rect1.right - digitWidth;
							if (sx > rect1.left) {
								rect1.left = sx;
							}
							if (clr == -1237980) {
								painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
							} else {
								painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
							}
							clr = -1;
						}
						for (int n = 0; n < diffA; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) altRowOffset, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 漲跌 (futures)
					rect.set(bidAskRects[0][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6f32\u8dcc", (short) 4);
					painter.setAlignMode(align);
					// The dash rule tests the main stock's StockMarket and StockNoRef, not the
					// futures contract's.
					if (displayMode == 1 && stockInfo.StockName.StockMarket == 5 && stockInfo.StockName.StockNoRef == 1) {
						rect.set(bidAskRects[1][2]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawClippedText(bgColor, (short) textScale, rect, "   -", (short) 6);
						painter.setAlignMode(valueAlign);
					} else if (lastStockData.Close != -2147483648L) {
						long data = lastStockData.Close - lastStockData.Refp;
						rect.set(bidAskRects[1][2]);
						rect.right -= 2;
						int clr = data > 0L ? -1237980 : data < 0L ? backgroundColor == -1 ? -16738304 : -16711936 : -10185235;
						for (int n = 0; n < diffA; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) altRowOffset, true);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 成交量 (futures)
					rect.set(bidAskRects[2][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6210\u4ea4\u91cf", (short) 4);
					painter.setAlignMode(align);
					if (lastStockData.Close != -2147483648L && lastStockData.VolTot != 0L) {
						long data = lastStockData.VolTot;
						rect.set(bidAskRects[3][1]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
					}

					// 未平倉
					rect.set(bidAskRects[2][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u672a\u5e73\u5009", (short) 4);
					painter.setAlignMode(align);
					if (lastStockData.OpenInterest != -2147483648L) {
						long data = lastStockData.OpenInterest;
						rect.set(bidAskRects[3][2]);
						rect.right -= 2;
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// the underlying's name and last price
					String stockName = String.valueOf(stockInfo.StockName.StockName);
					rect.set(bidAskRects[0][3]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, stockName, (short) 4);
					painter.setAlignMode(align);
					if (stockData.Close != -2147483648L) {
						long data = stockData.Close;
						rect.set(bidAskRects[1][3]);
						rect.right -= 2;
						int clr;
						if (data <= stockData.Refp && data != stockData.UpStop) {
							if (data >= stockData.Refp && data != stockData.DownStop) {
								clr = -10185235;
							} else if (backgroundColor == -1) {
								clr = -16738304;
							} else {
								clr = -16711936;
							}
						} else {
							clr = -1237980;
						}
						if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
								&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
								|| data == 1L && data == stockData.DownStop) {
							if (clr == -16711936) {
								clr = -16738304;
							}
							rect1.set(bidAskRects[1][3]);
							short digitWidth = painter.measureText((short) textScale, "999999");
							int sx = rect1.right - digitWidth;
							if (sx > rect1.left) {
								rect1.left = sx;
							}
							if (clr == -1237980) {
								painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
							} else {
								painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
							}
							clr = -1;
						}
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 價差: futures minus underlying, scaled to the same decimals
					rect.set(bidAskRects[0][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u50f9\u5dee", (short) 4);
					painter.setAlignMode(align);
					if (stockData.Close != -2147483648L && lastStockData.Close != -2147483648L) {
						// The spread uses the larger of the two reduced decimal counts and scales
						// the other price up by a power of ten. Example: altRowOffset 0,
						// mainDotNum 2, futures 17000 and underlying 1695012 give altFactor 100
						// and 1700000 - 1695012 = 4988, drawn as 49.88 when diff is 0. Afterwards
						// diff trailing digits are dropped, as for main prices.
						int altDots = altRowOffset;
						int mainDots = mainDotNum;
						int dotNum;
						int mainFactor;
						int altFactor;
						if (altDots > mainDots) {
							mainFactor = (int) Math.pow(10.0, altDots - mainDots);
							dotNum = altRowOffset;
							altFactor = 1;
						} else {
							if (altDots < mainDots) {
								altFactor = (int) Math.pow(10.0, mainDots - altDots);
								dotNum = mainDotNum;
							} else {
								dotNum = mainDots;
								altFactor = 1;
							}
							mainFactor = 1;
						}
						long data = lastStockData.Close * altFactor - stockData.Close * mainFactor;
						rect.set(bidAskRects[1][4]);
						rect.right -= 2;
						int clr = data > 0L ? -1237980 : data < 0L ? backgroundColor == -1 ? -16738304 : -16711936 : -10185235;
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) dotNum, true);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}
					// The underlying's total volume goes into the right-hand value cell of row 3,
					// formatted like 總量 on page 1.
					if (stockData.VolTot != 0L) {
						long data = stockData.VolTot;
						short unitWidth = painter.measureText((short) unitTextSize, "\u5104");
						rect.set(bidAskRects[3][3]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						if (displayMode == 1) {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
						} else {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[3][3]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
						painter.setAlignMode(valueAlign);
					}
					return;
				}
				// detailMode 5 is the full quote page with bid and ask. It ends with either 金額 or 平倉
				// in row 4 of the right columns.
				if (detailMode == 5) {
					// 成交
					rect.set(bidAskRects[0][0]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6210\u4ea4", (short) 4);
					painter.setAlignMode(align);
					if (stockData.Close != -2147483648L) {
						long data = stockData.Close;
						rect.set(bidAskRects[1][0]);
						rect.right -= 2;
						int clr;
						if (data <= stockData.Refp && data != stockData.UpStop) {
							if (data >= stockData.Refp && data != stockData.DownStop) {
								clr = -10185235;
							} else if (backgroundColor == -1) {
								clr = -16738304;
							} else {
								clr = -16711936;
							}
						} else {
							clr = -1237980;
						}
						if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
								&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
								|| data == 1L && data == stockData.DownStop) {
							if (clr == -16711936) {
								clr = -16738304;
							}
							rect1.set(bidAskRects[1][0]);
							short digitWidth = painter.measureText((short) textScale, "999999");
							int sx = rect1.right - digitWidth;
							if (sx > rect1.left) {
								rect1.left = sx;
							}
							if (clr == -1237980) {
								painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
							} else {
								painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
							}
							clr = -1;
						}
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 漲跌
					rect.set(bidAskRects[0][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6f32\u8dcc", (short) 4);
					painter.setAlignMode(align);
					if (displayMode == 1 && stockInfo.StockName.StockMarket == 5 && stockInfo.StockName.StockNoRef == 1) {
						rect.set(bidAskRects[1][1]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawClippedText(bgColor, (short) textScale, rect, "   -", (short) 6);
						painter.setAlignMode(valueAlign);
					} else if (stockData.Close != -2147483648L) {
						long data = stockData.Close - stockData.Refp;
						rect.set(bidAskRects[1][1]);
						rect.right -= 2;
						int clr = data > 0L ? -1237980 : data < 0L ? backgroundColor == -1 ? -16738304 : -16711936 : -10185235;
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, true);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 漲幅
					rect.set(bidAskRects[0][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6f32\u5e45", (short) 4);
					painter.setAlignMode(align);
					if (displayMode == 1 && stockInfo.StockName.StockMarket == 5 && stockInfo.StockName.StockNoRef == 1) {
						rect.set(bidAskRects[1][2]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawClippedText(bgColor, (short) textScale, rect, "   -", (short) 6);
						painter.setAlignMode(valueAlign);
					} else if (stockData.Refp != -2147483648L && stockData.Close != -2147483648L) {
						long data;
						// Service 6 spreads divide by the absolute Refp, so a negative reference
						// keeps the sign of the change: Close -20 and Refp -40 give 20 × 10000 /
						// 40 = 5000, shown as 50.00.
						if (stockData.Refp == 0L) {
							data = 0L;
						} else if (displayMode == 6 && stockInfo.StockName.FutureSpread) {
							data = (stockData.Close - stockData.Refp) * 10000L / Math.abs(stockData.Refp);
						} else {
							data = (stockData.Close - stockData.Refp) * 10000L / stockData.Refp;
						}
						int clr;
						if (data > 0L) {
							clr = -1237980;
						} else if (data < 0L) {
							if (backgroundColor == -1) {
								clr = -16738304;
							} else {
								clr = -16711936;
							}
						} else {
							clr = -10185235;
						}
						short valueAlign = painter.swapAlignMode((short) 2);
						short percentWidth = painter.measureText((short) textScale, "%");
						rect.set(bidAskRects[1][2]);
						rect.right = rect.right - percentWidth - 3;
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, true);
						rect.set(bidAskRects[1][2]);
						rect.left = rect.right - percentWidth - 2;
						painter.drawClippedText(clr, (short) textScale, rect, "%", (short) 1);
						painter.setAlignMode(valueAlign);
					}

					// 單量
					rect.set(bidAskRects[0][3]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u55ae\u91cf", (short) 4);
					painter.setAlignMode(align);
					if (stockData.VolOne != 0L) {
						long data = stockData.VolOne;
						// InOutStatus colours the last trade volume: 0 the rising colour, 1 the
						// falling colour, anything else neutral.
						int s = stockData.InOutStatus;
						rect.set(bidAskRects[1][3]);
						rect.right -= 2;
						int c;
						if (s == 0) {
							c = -1237980;
						} else if (s == 1) {
							if (backgroundColor == -1) {
								c = -16738304;
							} else {
								c = -16711936;
							}
						} else {
							c = -10185235;
						}
						short valueAlign = painter.swapAlignMode((short) 2);
						// displayMode 1 with StockMarket 5 draws volumes through
						// drawAbbreviatedInt; everything else draws the whole number.
						if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
							painter.drawAbbreviatedInt(c, (short) valueTextSize, rect, (int) data, (short) 6);
						} else {
							painter.drawIntValue(c, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
					}

					// 總量
					rect.set(bidAskRects[0][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u7e3d\u91cf", (short) 4);
					painter.setAlignMode(align);
					if (stockData.VolTot != 0L) {
						long data = stockData.VolTot;
						rect.set(bidAskRects[1][4]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
							painter.drawAbbreviatedInt(-1128192, (short) valueTextSize, rect, (int) data, (short) 6);
						} else {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
					}

					// simulated bid/ask prices replace the real ones during trial matching
					boolean isDw;
					// isDw is true only for displayMode 1 outside StockMarket 5 and StockAttrib 7,
					// when SBidAskState is 1, or when it is 2 and PostPone is set. Because of
					// short-circuiting, bidAskState is dereferenced only after the first three
					// checks pass, so it must be non-null exactly then.
					if (displayMode == 1 && stockInfo.StockName.StockMarket != 5 && stockInfo.StockName.StockAttrib != 7
							&& (bidAskState.SBidAskState == 1 || bidAskState.SBidAskState == 2 && stockData.PostPone)) {
						isDw = true;
					} else {
						isDw = false;
					}

					// 買價
					rect.set(bidAskRects[2][0]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u8cb7\u50f9", (short) 4);
					painter.setAlignMode(align);
					// With bits 0x1000000 and 0x100000 both clear the bid is handled here; if
					// either is set, the fixed text in the else branch replaces it. Inside, bit 4
					// suppresses the price and shows another text only when bit 8 is set too.
					if ((stockData.StkStatus & 0x1000000) == 0 && (stockData.StkStatus & 0x100000) == 0) {
						if ((stockData.StkStatus & 4) != 0) {
							if ((stockData.StkStatus & 8) != 0) {
								rect.set(bidAskRects[3][0]);
								rect.left += 3;
								short valueAlign = painter.swapAlignMode((short) 2);
								painter.drawClippedText(bgColor, (short) textScale, rect, "\u8da8\u6f32", (short) 4);
								painter.setAlignMode(valueAlign);
							}
						} else if (stockData.Bid != -2147483648L) {
							long data;
							// While isDw holds, the simulated SBidPrice replaces Bid, and the bid
							// and ask volumes below stay empty.
							if (!isDw) {
								data = stockData.Bid;
							} else {
								data = stockData.SBidPrice;
							}
							rect.set(bidAskRects[3][0]);
							rect.right -= 2;
							int clr;
							if (data <= stockData.Refp && data != stockData.UpStop) {
								if (data >= stockData.Refp && data != stockData.DownStop) {
									clr = -10185235;
								} else if (backgroundColor == -1) {
									clr = -16738304;
								} else {
									clr = -16711936;
								}
							} else {
								clr = -1237980;
							}
							if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
									&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
									|| data == 1L && data == stockData.DownStop) {
								if (clr == -16711936) {
									clr = -16738304;
								}
								rect1.set(bidAskRects[3][0]);
								short digitWidth = painter.measureText((short) textScale, "999999");
								int sx = rect1.right - digitWidth;
								if (sx > rect1.left) {
									rect1.left = sx;
								}
								if (clr == -1237980) {
									painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
								} else {
									painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
								}
								clr = -1;
							}
							for (int n = 0; n < diff; n++) {
								data /= 10L;
							}
							painter.setSignMode((short) 1);
							short valueAlign = painter.swapAlignMode((short) 2);
							painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
							painter.setAlignMode(valueAlign);
							painter.setSignMode((short) 0);
						}
					} else {
						rect.set(bidAskRects[3][0]);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawClippedText(-10185235, (short) textScale, rect, "\u5e02\u50f9", (short) 4);
						painter.setAlignMode(valueAlign);
					}

					// 賣價
					rect.set(bidAskRects[2][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u8ce3\u50f9", (short) 4);
					painter.setAlignMode(align);
					// The ask side mirrors the bid side, with bits 0x2000000 and 0x200000 and,
					// under bit 4, bit 0x10.
					if ((stockData.StkStatus & 0x2000000) == 0 && (stockData.StkStatus & 0x200000) == 0) {
						if ((stockData.StkStatus & 4) != 0) {
							if ((stockData.StkStatus & 0x10) != 0) {
								rect.set(bidAskRects[3][1]);
								rect.left += 3;
								short valueAlign = painter.swapAlignMode((short) 2);
								painter.drawClippedText(bgColor, (short) textScale, rect, "\u8da8\u8dcc", (short) 4);
								painter.setAlignMode(valueAlign);
							}
						} else if (stockData.Ask != -2147483648L) {
							long data;
							if (!isDw) {
								data = stockData.Ask;
							} else {
								data = stockData.SAskPrice;
							}
							rect.set(bidAskRects[3][1]);
							rect.right -= 2;
							int clr;
							if (data <= stockData.Refp && data != stockData.UpStop) {
								if (data >= stockData.Refp && data != stockData.DownStop) {
									clr = -10185235;
								} else if (backgroundColor == -1) {
									clr = -16738304;
								} else {
									clr = -16711936;
								}
							} else {
								clr = -1237980;
							}
							if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
									&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
									|| data == 1L && data == stockData.DownStop) {
								if (clr == -16711936) {
									clr = -16738304;
								}
								rect1.set(bidAskRects[3][1]);
								short digitWidth = painter.measureText((short) textScale, "999999");
								int sx = rect1.right - digitWidth;
								if (sx > rect1.left) {
									rect1.left = sx;
								}
								if (clr == -1237980) {
									painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
								} else {
									painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
								}
								clr = -1;
							}
							for (int n = 0; n < diff; n++) {
								data /= 10L;
							}
							painter.setSignMode((short) 1);
							short valueAlign = painter.swapAlignMode((short) 2);
							painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
							painter.setAlignMode(valueAlign);
							painter.setSignMode((short) 0);
						}
					} else {
						rect.set(bidAskRects[3][1]);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawClippedText(-10185235, (short) textScale, rect, "\u5e02\u50f9", (short) 4);
						painter.setAlignMode(valueAlign);
					}

					// 買量
					rect.set(bidAskRects[2][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u8cb7\u91cf", (short) 4);
					painter.setAlignMode(align);
					if (stockData.BidShare != 0L && !isDw) {
						long data = stockData.BidShare;
						rect.set(bidAskRects[3][2]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
							painter.drawAbbreviatedInt(-10185235, (short) valueTextSize, rect, (int) data, (short) 6);
						} else {
							painter.drawIntValue(-10185235, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
					}

					// 賣量
					rect.set(bidAskRects[2][3]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u8ce3\u91cf", (short) 4);
					painter.setAlignMode(align);
					if (stockData.AskShare != 0L && !isDw) {
						long data = stockData.AskShare;
						rect.set(bidAskRects[3][3]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
							painter.drawAbbreviatedInt(-10185235, (short) valueTextSize, rect, (int) data, (short) 6);
						} else {
							painter.drawIntValue(-10185235, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
					}

					// 金額 is drawn unless StockAttrib is 7 or the service is 2. Every path through
					// it returns, so 平倉 below appears only in those two cases.
					if (stockInfo.StockName.StockAttrib != 7 && displayMode != 2) {
						// 金額
						rect.set(bidAskRects[2][4]);
						rect.left += 3;
						align = painter.swapAlignMode((short) 1);
						painter.drawClippedText(bgColor, (short) textScale, rect, "\u91d1\u984d", (short) 4);
						painter.setAlignMode(align);
						if (stockData.TotPrice != 0L) {
							// TotPrice of at least 100,000,000 is divided by 100,000 and then 10,
							// and drawn with 2 decimals: 250,000,000 gives 2500, then 250, shown
							// as 2.50 before its unit. At least 10,000 is divided by 10,000 and
							// drawn whole with another unit. Smaller amounts are drawn whole with
							// a third unit.
							if (stockData.TotPrice >= 100000000L) {
								long data = stockData.TotPrice / 100000L;
								short unitWidth = painter.measureText((short) unitTextSize, "\u5104");
								rect.set(bidAskRects[3][4]);
								rect.right = rect.right - unitWidth - 3;
								short valueAlign = painter.swapAlignMode((short) 2);
								painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
								painter.setAlignMode(valueAlign);
								rect.set(bidAskRects[3][4]);
								rect.left = rect.right - unitWidth - 2;
								painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
								painter.setAlignMode(valueAlign);
								return;
							}
							if (stockData.TotPrice >= 10000L) {
								long data = stockData.TotPrice / 10000L;
								short unitWidth = painter.measureText((short) unitTextSize, "\u842c");
								rect.set(bidAskRects[3][4]);
								rect.right = rect.right - unitWidth - 3;
								short valueAlign = painter.swapAlignMode((short) 2);
								painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
								painter.setAlignMode(valueAlign);
								rect.set(bidAskRects[3][4]);
								rect.left = rect.right - unitWidth - 2;
								painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u842c", (short) 1);
								painter.setAlignMode(valueAlign);
								return;
							}
							long data = stockData.TotPrice;
							short unitWidth = painter.measureText((short) unitTextSize, "\u5143");
							rect.set(bidAskRects[3][4]);
							rect.right = rect.right - unitWidth - 3;
							short valueAlign = painter.swapAlignMode((short) 2);
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
							painter.setAlignMode(valueAlign);
							rect.set(bidAskRects[3][4]);
							rect.left = rect.right - unitWidth - 2;
							painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5143", (short) 1);
							painter.setAlignMode(valueAlign);
						}
						return;
					}

					// 平倉
					rect.set(bidAskRects[2][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u5e73\u5009", (short) 4);
					painter.setAlignMode(align);
					if (stockData.OpenInterest != -2147483648L) {
						long data = stockData.OpenInterest;
						rect.set(bidAskRects[3][4]);
						rect.right -= 2;
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}
					return;
				}
				// detailMode 6 shows averages, past prices and the inside/outside volume split.
				if (detailMode == 6) {
					// 均價
					rect.set(bidAskRects[0][0]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u5747\u50f9", (short) 4);
					painter.setAlignMode(align);
					// StockAttrib 7 shows dashes instead of an average price.
					if (stockInfo.StockName.StockAttrib == 7) {
						rect.set(bidAskRects[1][0]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawClippedText(bgColor, (short) textScale, rect, "   ---", (short) 6);
						painter.setAlignMode(valueAlign);
					} else if (stockData.AverPrice != -2147483648L) {
						long data = stockData.AverPrice;
						rect.set(bidAskRects[1][0]);
						rect.right -= 2;
						int clr = data <= stockData.Refp && data != stockData.UpStop
								? data >= stockData.Refp && data != stockData.DownStop ? -10185235
								: backgroundColor == -1 ? -16738304 : -16711936 : -1237980;
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						// The average price is drawn with baseScale decimals and no digits
						// dropped, unlike the other prices on this page.
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) baseScale, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 昨收
					rect.set(bidAskRects[0][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6628\u6536", (short) 4);
					painter.setAlignMode(align);
					// Yesterday's close, the ten-day average and the 52-week figures are coloured
					// against today's Refp and limits and trimmed by diff, like live prices.
					long yesterdayClose = mainYesterdayClose;
					if (yesterdayClose != -2147483648L) {
						rect.set(bidAskRects[1][1]);
						rect.right -= 2;
						int clr = yesterdayClose <= stockData.Refp && yesterdayClose != stockData.UpStop
								? yesterdayClose >= stockData.Refp && yesterdayClose != stockData.DownStop ? -10185235
								: backgroundColor == -1 ? -16738304 : -16711936 : -1237980;
						long data = yesterdayClose;
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 10均價
					rect.set(bidAskRects[0][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "10\u5747\u50f9", (short) 4);
					painter.setAlignMode(align);
					long avg10Day = avg10DayPrice;
					if (avg10Day != -2147483648L) {
						rect.set(bidAskRects[1][2]);
						rect.right -= 2;
						int clr = avg10Day <= stockData.Refp && avg10Day != stockData.UpStop
								? avg10Day >= stockData.Refp && avg10Day != stockData.DownStop ? -10185235
								: backgroundColor == -1 ? -16738304 : -16711936 : -1237980;
						long data = avg10Day;
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 52週高
					rect.set(bidAskRects[0][3]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "52\u9031\u9ad8", (short) 4);
					painter.setAlignMode(align);
					long weekHigh = near52WeekHigh;
					if (weekHigh != -2147483648L) {
						rect.set(bidAskRects[1][3]);
						rect.right -= 2;
						int clr = weekHigh <= stockData.Refp && weekHigh != stockData.UpStop
								? weekHigh >= stockData.Refp && weekHigh != stockData.DownStop ? -10185235
								: backgroundColor == -1 ? -16738304 : -16711936 : -1237980;
						long data = weekHigh;
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 52週低
					rect.set(bidAskRects[0][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "52\u9031\u4f4e", (short) 4);
					painter.setAlignMode(align);
					long weekLow = near52WeekLow;
					if (weekLow != -2147483648L) {
						rect.set(bidAskRects[1][4]);
						rect.right -= 2;
						int clr = weekLow <= stockData.Refp && weekLow != stockData.UpStop
								? weekLow >= stockData.Refp && weekLow != stockData.DownStop ? -10185235
								: backgroundColor == -1 ? -16738304 : -16711936 : -1237980;
						long data = weekLow;
						for (int n = 0; n < diff; n++) {
							data /= 10L;
						}
						painter.setSignMode((short) 1);
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
						painter.setAlignMode(valueAlign);
						painter.setSignMode((short) 0);
					}

					// 月均量
					rect.set(bidAskRects[2][0]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u6708\u5747\u91cf", (short) 4);
					painter.setAlignMode(align);
					// The monthly volume is drawn whole; 0 and Integer.MIN_VALUE both leave the
					// cell empty.
					long data2 = avg1MonthVolume;
					if (data2 != -2147483648L && data2 != 0L) {
						rect.set(bidAskRects[3][0]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data2, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
					}

					// 內盤量
					rect.set(bidAskRects[2][1]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u5167\u76e4\u91cf", (short) 4);
					painter.setAlignMode(align);
					// Inside and outside volumes are shown when either is non-zero; inside uses
					// the falling colour, outside the rising one.
					if (stockData.VolInSide != 0L || stockData.VolOutSide != 0L) {
						long data = stockData.VolInSide;
						int clr;
						if (backgroundColor == -1) {
							clr = -16738304;
						} else {
							clr = -16711936;
						}
						rect.set(bidAskRects[3][1]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
							painter.drawAbbreviatedInt(clr, (short) valueTextSize, rect, (int) data, (short) 6);
						} else {
							painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
					}

					// 外盤量
					rect.set(bidAskRects[2][2]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u5916\u76e4\u91cf", (short) 4);
					painter.setAlignMode(align);
					if (stockData.VolInSide != 0L || stockData.VolOutSide != 0L) {
						long data = stockData.VolOutSide;
						rect.set(bidAskRects[3][2]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
							painter.drawAbbreviatedInt(-1237980, (short) valueTextSize, rect, (int) data, (short) 6);
						} else {
							painter.drawIntValue(-1237980, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
					}

					// 內外比
					rect.set(bidAskRects[2][3]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u5167\u5916\u6bd4", (short) 4);
					painter.setAlignMode(align);
					if (stockData.VolInSide != 0L || stockData.VolOutSide != 0L) {
						// The outside-to-inside ratio in hundredths, rounded: VolOutSide 300 and
						// VolInSide 200 give 300 × 1000 / 200 = 1500, then (1500 + 5) / 10 = 150,
						// shown as 1.50. With VolInSide 0 the outside volume itself is scaled
						// instead: times 100, or divided by 10 for StockMarket 5 of displayMode 1.
						long data = stockData.VolInSide == 0L
								? displayMode == 1 && stockInfo.StockName.StockMarket == 5 ? stockData.VolOutSide / 10L
								: stockData.VolOutSide * 100L
								: (stockData.VolOutSide * 1000L / stockData.VolInSide + 5L) / 10L;
						rect.set(bidAskRects[3][3]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, false);
						painter.setAlignMode(valueAlign);
					}

					// The vertical offset drops to 0 for the bar text; drawQuotes sets it again at
					// the next draw.
					painter.setOffset((short) 3, (short) 0);
					// inside/outside volume bar with percentages
					if (stockData.VolTot != 0L && (stockData.VolInSide != 0L || stockData.VolOutSide != 0L)) {
						rect.left = bidAskRects[2][4].left + 5;
						rect.right = bidAskRects[3][4].right - 5;
						rect.top = bidAskRects[2][4].top + 3;
						rect.bottom = bidAskRects[2][4].bottom - 3;
						DecimalFormat dFormat = new DecimalFormat("#0.0");
						painter.fillRect(-10185235, rect);
						long innerData = stockData.VolInSide * 10000L / stockData.VolTot;
						long outerData = stockData.VolOutSide * 10000L / stockData.VolTot;
						int w = (int) (rect.width() * innerData / 10000L);
						int w2 = (int) (rect.width() * outerData / 10000L);
						rect1.set(rect);
						rect1.left = rect1.right - w;
						painter.fillRect(-16738304, rect1);
						rect1.set(rect);
						rect1.right = rect1.left + w2;
						painter.fillRect(-1237980, rect1);
						short percentWidth = painter.measureText((short) unitTextSize, "99.9%");
						if (innerData > 0L) {
							rect1.set(rect);
							rect1.left = rect1.right - percentWidth - 3;
							String s;
							if (innerData == 10000L) {
								s = "100%";
							} else {
								s = dFormat.format(innerData / Math.pow(10.0, 2.0)) + "%";
							}
							short align2 = painter.swapAlignMode((short) 1);
							painter.drawClippedText(bgColor, (short) unitTextSize, rect1, s, (short) 5);
							painter.setAlignMode(align2);
						}
						if (outerData > 0L) {
							rect1.set(rect);
							rect1.right = rect1.left + percentWidth + 3;
							String s;
							if (outerData == 10000L) {
								s = "100%";
							} else {
								s = dFormat.format(outerData / Math.pow(10.0, 2.0)) + "%";
							}
							short align2 = painter.swapAlignMode((short) 2);
							painter.drawClippedText(bgColor, (short) unitTextSize, rect1, s, (short) 5);
							painter.setAlignMode(align2);
						}
						return;
					}
				}
				return;
			}

			// detailMode 4 puts the stock name in the first label cell instead of the fixed label.
			if (detailMode == 4) {
				String name;
				// For displayMode 1 the name is cut to fit the narrow label: two specific names
				// keep their first and third characters, two others their first three, and every
				// other name its first two. substring needs at least two characters, or three for
				// those two names.
				if (displayMode == 1) {
					String fullName = String.valueOf(stockInfo.StockName.StockName);
					name = fullName.equals("\u6ac3\u96fb\u7e9c")
							? String.valueOf("\u6ac3\u96fb\u7e9c".charAt(0))
							+ String.valueOf("\u6ac3\u96fb\u7e9c".charAt(2))
							: fullName.equals("\u6ac3\u822a\u904b")
							? String.valueOf("\u6ac3\u822a\u904b".charAt(0))
							+ String.valueOf("\u6ac3\u822a\u904b".charAt(2))
							: !fullName.equals("\u6ac350\u6307") && !fullName.equals("\u53f050\u6307") ? fullName.substring(0, 2)
							: fullName.substring(0, 3);
				} else {
					rect.set(bidAskRects[0][0]);
					name = String.valueOf(stockInfo.StockName.StockName);
				}
				rect.set(bidAskRects[0][0]);
				rect.left += 3;
				align = painter.swapAlignMode((short) 1);
				// The name is drawn in -1128192 instead of the label colour.
				painter.drawClippedText(-1128192, (short) textScale, rect, name, (short) 4);
				painter.setAlignMode(align);
			} else {
				rect.set(bidAskRects[0][0]);
				rect.left += 3;
				align = painter.swapAlignMode((short) 1);
				painter.drawClippedText(bgColor, (short) textScale, rect, "\u6210\u4ea4", (short) 4);
				painter.setAlignMode(align);
			}

			// 成交
			if (stockData.Close != -2147483648L) {
				long data = stockData.Close;
				rect.set(bidAskRects[1][0]);
				rect.right -= 2;
				int clr;
				if (data <= stockData.Refp && data != stockData.UpStop) {
					if (data >= stockData.Refp && data != stockData.DownStop) {
						clr = -10185235;
					} else if (backgroundColor == -1) {
						clr = -16738304;
					} else {
						clr = -16711936;
					}
				} else {
					clr = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr == -16711936) {
						clr = -16738304;
					}
					rect1.set(bidAskRects[1][0]);
					short digitWidth = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - digitWidth;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(valueAlign);
				painter.setSignMode((short) 0);
			}

			// 漲跌
			rect.set(bidAskRects[0][1]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u6f32\u8dcc", (short) 4);
			painter.setAlignMode(align);
			if (displayMode == 1 && stockInfo.StockName.StockMarket == 5 && stockInfo.StockName.StockNoRef == 1) {
				rect.set(bidAskRects[1][1]);
				rect.right -= 2;
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawClippedText(bgColor, (short) textScale, rect, "   -", (short) 6);
				painter.setAlignMode(valueAlign);
			} else if (stockData.Close != -2147483648L) {
				long data = stockData.Close - stockData.Refp;
				rect.set(bidAskRects[1][1]);
				rect.right -= 2;
				int clr = data > 0L ? -1237980 : data < 0L ? backgroundColor == -1 ? -16738304 : -16711936 : -10185235;
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, true);
				painter.setAlignMode(valueAlign);
				painter.setSignMode((short) 0);
			}

			// 漲幅
			rect.set(bidAskRects[0][2]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u6f32\u5e45", (short) 4);
			painter.setAlignMode(align);
			if (displayMode == 1 && stockInfo.StockName.StockMarket == 5 && stockInfo.StockName.StockNoRef == 1) {
				rect.set(bidAskRects[1][2]);
				rect.right -= 2;
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawClippedText(bgColor, (short) textScale, rect, "   -", (short) 6);
				painter.setAlignMode(valueAlign);
			} else if (stockData.Refp != -2147483648L && stockData.Close != -2147483648L) {
				long data;
				if (stockData.Refp == 0L) {
					data = 0L;
				} else if (displayMode == 6 && stockInfo.StockName.FutureSpread) {
					data = (stockData.Close - stockData.Refp) * 10000L / Math.abs(stockData.Refp);
				} else {
					data = (stockData.Close - stockData.Refp) * 10000L / stockData.Refp;
				}
				int clr;
				if (data > 0L) {
					clr = -1237980;
				} else if (data < 0L) {
					if (backgroundColor == -1) {
						clr = -16738304;
					} else {
						clr = -16711936;
					}
				} else {
					clr = -10185235;
				}
				short valueAlign = painter.swapAlignMode((short) 2);
				short percentWidth = painter.measureText((short) textScale, "%");
				rect.set(bidAskRects[1][2]);
				rect.right = rect.right - percentWidth - 3;
				painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, true);
				rect.set(bidAskRects[1][2]);
				rect.left = rect.right - percentWidth - 2;
				painter.drawClippedText(clr, (short) textScale, rect, "%", (short) 1);
				painter.setAlignMode(valueAlign);
			}

			// 單量
			rect.set(bidAskRects[0][3]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u55ae\u91cf", (short) 4);
			painter.setAlignMode(align);
			// dataType 0 draws volumes as received unless StockAttrib is 2. dataType 2 or
			// StockAttrib 2 divides by 10 with 2 decimals and adds a unit suffix in displayMode 1.
			if (dataType == 0 && stockInfo.StockName.StockAttrib != 2) {
				if (stockData.VolOne != 0L) {
					long data = stockData.VolOne;
					int s = stockData.InOutStatus;
					rect.set(bidAskRects[1][3]);
					rect.right -= 2;
					int c;
					if (s == 0) {
						c = -1237980;
					} else if (s == 1) {
						if (backgroundColor == -1) {
							c = -16738304;
						} else {
							c = -16711936;
						}
					} else {
						c = -10185235;
					}
					short valueAlign = painter.swapAlignMode((short) 2);
					if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
						painter.drawAbbreviatedInt(c, (short) valueTextSize, rect, (int) data, (short) 6);
					} else {
						painter.drawIntValue(c, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					}
					painter.setAlignMode(valueAlign);
				}
			} else if ((dataType == 2 || stockInfo.StockName.StockAttrib == 2) && stockData.VolOne != 0L) {
				long data = stockData.VolOne;
				if (displayMode == 1) {
					short unitWidth = painter.measureText((short) unitTextSize, "\u5104");
					rect.set(bidAskRects[1][3]);
					rect.right = rect.right - unitWidth - 3;
					short valueAlign = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
					painter.setAlignMode(valueAlign);
					rect.set(bidAskRects[1][3]);
					rect.left = rect.right - unitWidth - 2;
					painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
					painter.setAlignMode(valueAlign);
				} else {
					rect.set(bidAskRects[1][3]);
					rect.right -= 2;
					short valueAlign = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					painter.setAlignMode(valueAlign);
				}
			}

			// 總量
			rect.set(bidAskRects[0][4]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u7e3d\u91cf", (short) 4);
			painter.setAlignMode(align);
			// Total volume follows the same dataType split as 單量.
			if (dataType == 0 && stockInfo.StockName.StockAttrib != 2) {
				if (stockData.VolTot != 0L) {
					long data = stockData.VolTot;
					rect.set(bidAskRects[1][4]);
					rect.right -= 2;
					short valueAlign = painter.swapAlignMode((short) 2);
					if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
						painter.drawAbbreviatedInt(-1128192, (short) valueTextSize, rect, (int) data, (short) 6);
					} else {
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					}
					painter.setAlignMode(valueAlign);
				}
			} else if ((dataType == 2 || stockInfo.StockName.StockAttrib == 2) && stockData.VolTot != 0L) {
				long data = stockData.VolTot;
				if (displayMode == 1) {
					short unitWidth = painter.measureText((short) unitTextSize, "\u5104");
					rect.set(bidAskRects[1][4]);
					rect.right = rect.right - unitWidth - 3;
					short valueAlign = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
					painter.setAlignMode(valueAlign);
					rect.set(bidAskRects[1][4]);
					rect.left = rect.right - unitWidth - 2;
					painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
					painter.setAlignMode(valueAlign);
				} else {
					rect.set(bidAskRects[1][4]);
					rect.right -= 2;
					short valueAlign = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					painter.setAlignMode(valueAlign);
				}
			}

			// 開盤
			rect.set(bidAskRects[2][0]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u958b\u76e4", (short) 4);
			painter.setAlignMode(align);
			// Open, high and low are coloured and barred like the last price.
			if (stockData.Open != -2147483648L) {
				long data = stockData.Open;
				rect.set(bidAskRects[3][0]);
				rect.right -= 2;
				int clr;
				if (stockData.Open <= stockData.Refp && stockData.Open != stockData.UpStop) {
					if (stockData.Open >= stockData.Refp && stockData.Open != stockData.DownStop) {
						clr = -10185235;
					} else if (backgroundColor == -1) {
						clr = -16738304;
					} else {
						clr = -16711936;
					}
				} else {
					clr = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr == -16711936) {
						clr = -16738304;
					}
					rect1.set(bidAskRects[3][0]);
					short digitWidth = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - digitWidth;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(valueAlign);
				painter.setSignMode((short) 0);
			}

			// 最高
			rect.set(bidAskRects[2][1]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u6700\u9ad8", (short) 4);
			painter.setAlignMode(align);
			if (stockData.High != -2147483648L) {
				long data = stockData.High;
				rect.set(bidAskRects[3][1]);
				rect.right -= 2;
				int clr;
				if (stockData.High <= stockData.Refp && stockData.High != stockData.UpStop) {
					if (stockData.High >= stockData.Refp && stockData.High != stockData.DownStop) {
						clr = -10185235;
					} else if (backgroundColor == -1) {
						clr = -16738304;
					} else {
						clr = -16711936;
					}
				} else {
					clr = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr == -16711936) {
						clr = -16738304;
					}
					rect1.set(bidAskRects[3][1]);
					short digitWidth = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - digitWidth;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(valueAlign);
				painter.setSignMode((short) 0);
			}

			// 最低
			rect.set(bidAskRects[2][2]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u6700\u4f4e", (short) 4);
			painter.setAlignMode(align);
			if (stockData.Low != -2147483648L) {
				long data = stockData.Low;
				rect.set(bidAskRects[3][2]);
				rect.right -= 2;
				int clr;
				if (stockData.Low <= stockData.Refp && stockData.Low != stockData.UpStop) {
					if (stockData.Low >= stockData.Refp && stockData.Low != stockData.DownStop) {
						clr = -10185235;
					} else if (backgroundColor == -1) {
						clr = -16738304;
					} else {
						clr = -16711936;
					}
				} else {
					clr = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr == -16711936) {
						clr = -16738304;
					}
					rect1.set(bidAskRects[3][2]);
					short digitWidth = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - digitWidth;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(valueAlign);
				painter.setSignMode((short) 0);
			}

			// Options show settlement and 平倉 in rows 3 and 4 of the right columns. Other services
			// show yesterday's volume and either the estimate or the volume ratio.
			if (displayMode == 2) {
				// 結算
				rect.set(bidAskRects[2][3]);
				rect.left += 3;
				align = painter.swapAlignMode((short) 1);
				painter.drawClippedText(bgColor, (short) textScale, rect, "\u7d50\u7b97", (short) 4);
				painter.setAlignMode(align);
				// Settlement 0 counts as missing, as does Integer.MIN_VALUE.
				if (stockData.Settlement != -2147483648L && stockData.Settlement != 0) {
					long data = stockData.Settlement;
					rect.set(bidAskRects[3][3]);
					rect.right -= 2;
					for (int n = 0; n < diff; n++) {
						data /= 10L;
					}
					painter.setSignMode((short) 1);
					short valueAlign = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
					painter.setAlignMode(valueAlign);
					painter.setSignMode((short) 0);
				}

				// 平倉
				rect.set(bidAskRects[2][4]);
				rect.left += 3;
				align = painter.swapAlignMode((short) 1);
				painter.drawClippedText(bgColor, (short) textScale, rect, "\u5e73\u5009", (short) 4);
				painter.setAlignMode(align);
				if (stockData.OpenInterest != -2147483648L) {
					long data = stockData.OpenInterest;
					rect.set(bidAskRects[3][4]);
					rect.right -= 2;
					painter.setSignMode((short) 1);
					short valueAlign = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					painter.setAlignMode(valueAlign);
					painter.setSignMode((short) 0);
				}
			} else {
				// 昨量
				rect.set(bidAskRects[2][3]);
				rect.left += 3;
				align = painter.swapAlignMode((short) 1);
				painter.drawClippedText(bgColor, (short) textScale, rect, "\u6628\u91cf", (short) 4);
				painter.setAlignMode(align);
				// In dataType 0 yesterday's volume is drawn unless StockAttrib is 2, even when it
				// is 0.
				if (dataType == 0 && stockInfo.StockName.StockAttrib != 2) {
					long data = mainYesterdayVolume;
					rect.set(bidAskRects[3][3]);
					rect.right -= 2;
					short valueAlign = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					painter.setAlignMode(valueAlign);
				} else if (dataType == 2 || stockInfo.StockName.StockAttrib == 2) {
					long data = mainYesterdayVolume;
					if (displayMode == 1) {
						short unitWidth = painter.measureText((short) unitTextSize, "\u5104");
						rect.set(bidAskRects[3][3]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						// mainStockSeq 5 and 26 draw yesterday's volume with 1 decimal instead of 2.
						if (mainStockSeq != 5 && mainStockSeq != 26) {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, false);
						} else {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 1, false);
						}
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[3][3]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
						painter.setAlignMode(valueAlign);
					} else {
						rect.set(bidAskRects[3][3]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(valueAlign);
					}
				}

				// For displayMode 1 with mainStockSeq 5 or 26, the estimate replaces the volume ratio in
				// row 4.
				if (displayMode == 1 && mainStockSeq == 5 || displayMode == 1 && mainStockSeq == 26) {
					// 預估
					rect.set(bidAskRects[2][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u9810\u4f30", (short) 4);
					painter.setAlignMode(align);
					// In displayMode 1 the estimate is divided by 10 and drawn with 2 decimals
					// before the unit suffix.
					if (stockData.MulVolTot != 0L) {
						long data = stockData.MulVolTot;
						short unitWidth = painter.measureText((short) unitTextSize, "\u5104");
						rect.set(bidAskRects[3][4]);
						rect.right = rect.right - unitWidth - 3;
						short valueAlign = painter.swapAlignMode((short) 2);
						if (displayMode == 1) {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
						} else {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(valueAlign);
						rect.set(bidAskRects[3][4]);
						rect.left = rect.right - unitWidth - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
						painter.setAlignMode(valueAlign);
					}
				} else {
					// 量比
					rect.set(bidAskRects[2][4]);
					rect.left += 3;
					align = painter.swapAlignMode((short) 1);
					painter.drawClippedText(bgColor, (short) textScale, rect, "\u91cf\u6bd4", (short) 4);
					painter.setAlignMode(align);
					if (dataType == 0 && stockInfo.StockName.StockAttrib != 2) {
						if (mainYesterdayVolume != 0L) {
							if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
								// For StockMarket 5, yesterday's volume is counted 1000 times
								// coarser than VolTot. VolTot 3,000,000 and mainYesterdayVolume 2000 give
								// 300,000,000 / 2,000,000 = 150, shown as "1.50".
								ratio = stockData.VolTot * 100L / (mainYesterdayVolume * 1000L);
							} else {
								// The ratio is kept in hundredths: VolTot 1500 and mainYesterdayVolume
								// 1000 give 150, shown as "1.50".
								ratio = stockData.VolTot * 100L / mainYesterdayVolume;
							}
						}
						rect.set(bidAskRects[3][4]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) ratio, (short) 6, (short) 2, false);
						painter.setAlignMode(valueAlign);
					} else if ((dataType == 2 || stockInfo.StockName.StockAttrib == 2) && stockData.Refp != -2147483648L) {
						if (mainYesterdayVolume != 0L) {
							ratio = stockData.VolTot * 100L / mainYesterdayVolume;
						}
						// In displayMode 1 the ratio is divided again before the 2-decimal draw:
						// by 10, or by 100 for mainStockSeq 5 and 26.
						if (displayMode == 1) {
							if (mainStockSeq != 5 && mainStockSeq != 26) {
								ratio /= 10L;
							} else {
								ratio /= 100L;
							}
						}
						rect.set(bidAskRects[3][4]);
						rect.right -= 2;
						short valueAlign = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) ratio, (short) 6, (short) 2, false);
						painter.setAlignMode(valueAlign);
					}
				}
			}
		} else if (dataType == 1 || dataType == 3) {
			// The compact layout: a code header in row 0, the name in row 1 inside a coloured band
			// with chevrons at both ends, then ten label and value rows.
			painter.setOffset((short) 3, (short) 1);

			String codeText;
			if (displayMode == 1) {
				// displayMode 1 shows the stock ID as the code; options build it from the expiry
				// and strike; other services show nothing.
				codeText = String.valueOf(stockInfo.StockName.StockID);
			} else if (displayMode == 2) {
				int ExecutePrice = optStockInfo.ExecutePrice;
				byte scale = optStockInfo.ExecutePriceStep;
				// a whole strike price is shown without decimals
				boolean bDecimalShift = scale == 1 ? ExecutePrice >= 100000 && ExecutePrice % 10 == 0
						: scale == 2 ? ExecutePrice >= 1000000 && ExecutePrice % 100 == 0
						: scale == 3 ? ExecutePrice >= 10000000 && ExecutePrice % 1000 == 0
						: scale == 4 && ExecutePrice >= 100000000 && ExecutePrice % 10000 == 0;
				// Example: scale 1 and ExecutePrice 172000 is at least 100000 and divisible by 10,
				// so it shows as 17200 with no decimals; 17250 with scale 1 shows as 1725.0
				// through a one-decimal format.
				DecimalFormat df = bDecimalShift ? createDecimalFormat(0) : createDecimalFormat(scale);
				// The month is the last two digits of ArriveDate without a leading zero: 123405
				// gives 5.
				String month = String.valueOf((long) (optStockInfo.ArriveDate % 100));
				char last;
				// A digit 1 to 9 as the third character of cContractID inserts W and that digit
				// before the dash, as in 5W2-; otherwise the code is the month and a dash. A
				// missing or shorter cContractID counts as no digit.
				if (stockInfo.StockName.cContractID != null && stockInfo.StockName.cContractID.length >= 3) {
					last = stockInfo.StockName.cContractID[2];
				} else {
					last = '\0';
				}
				String ContractID;
				if (last >= '1' && last <= '9') {
					switch (last) {
						case '1':
							ContractID = month + "W1-";
							break;
						case '2':
							ContractID = month + "W2-";
							break;
						case '3':
							ContractID = month + "W3-";
							break;
						case '4':
							ContractID = month + "W4-";
							break;
						case '5':
							ContractID = month + "W5-";
							break;
						case '6':
							ContractID = month + "W6-";
							break;
						case '7':
							ContractID = month + "W7-";
							break;
						case '8':
							ContractID = month + "W8-";
							break;
						case '9':
							ContractID = month + "W9-";
							break;
						default:
							ContractID = month + "W0-";
							break;
					}
				} else {
					ContractID = month + "-";
				}
				double v = (double) ExecutePrice / Math.pow(10.0, scale);
				codeText = ContractID + df.format(v);
				// FuturePMFlag appends + to the code.
				if (stockInfo.StockName.FuturePMFlag) {
					codeText = codeText + "+";
				}
			} else {
				codeText = "";
			}

			int length1 = codeText.length();
			rect.set(gridRects[0][0]);
			rect.right = gridRects[1][0].right;
			// StockAttrib 2, 7 and 17 leave the code row empty.
			if (stockInfo.StockName.StockAttrib != 2 && stockInfo.StockName.StockAttrib != 7
					&& stockInfo.StockName.StockAttrib != 17) {
				painter.drawClippedText(bgColor, (short) (textScale / 2.0F), rect, codeText, (short) length1);
			}

			String nameText;
			// Options show the contract name with C or P appended for callPutFlag 1 or 2.
			if (displayMode == 2) {
				nameText = String.valueOf(optStockInfo.ContractName);
				if (callPutFlag == 1) {
					nameText = nameText + "C";
				} else if (callPutFlag == 2) {
					nameText = nameText + "P";
				}
			} else {
				nameText = String.valueOf(stockInfo.StockName.StockName);
			}
			int length2 = nameText.length();

			// Band style: PostPone gives a solid fill in the neutral colour, status bit 1, 0x20 or
			// 0x20000000 a solid -65536 fill, and anything else the gradient.
			int nMode = 1;
			int clr;
			if (stockData.PostPone) {
				clr = -10185235;
			} else if ((stockData.StkStatus & 1) != 0 || (stockData.StkStatus & 0x20) != 0
					|| (stockData.StkStatus & 0x20000000) != 0) {
				clr = -65536;
				nMode = 1;
			} else {
				clr = -12829636;
				nMode = 0;
			}

			rect.set(gridRects[0][1]);
			rect.right = gridRects[1][1].right;
			rect.bottom++;
			if (nMode == 1) {
				painter.fillRect(clr, rect);
			} else {
				int[] clrs = {-16777095, -16750900};
				painter.fillGradientRoundRect(clrs, 3, rect, (short) 0);
			}
			// Two white chevrons, one in bodyRect2 and one in footerRect, each with its point 2 px
			// from the outer edge. onTouchEvent treats the same rectangles as tap zones.
			painter.drawThickLine(-1, bodyRect2.left + 2, bodyRect2.centerY(), bodyRect2.centerX(), bodyRect2.top + 2, (short) 3, false);
			painter.drawThickLine(-1, bodyRect2.left + 2, bodyRect2.centerY(), bodyRect2.centerX(), bodyRect2.bottom - 2, (short) 3, false);
			painter.drawThickLine(-1, footerRect.right - 2, footerRect.centerY(), footerRect.centerX(), footerRect.top + 2, (short) 3, false);
			painter.drawThickLine(-1, footerRect.right - 2, footerRect.centerY(), footerRect.centerX(), footerRect.bottom - 2, (short) 3, false);

			rect.set(gridRects[0][1]);
			rect.right = gridRects[1][1].right;
			// The name's width limit leaves textScale + 4 px for the chevrons.
			int rectWidth = (int) (rect.width() - textScale - 4.0F);

			if (painter.measureText((short) textScale, nameText) > rectWidth) {
				// shrink the name until it fits; below half size split it over two lines
				short textSize = (short) textScale;
				short textSizeHalf = (short) (textScale / 2.0F);
				do {
					textSize--;
				} while (painter.measureText(textSize, nameText) > rectWidth);

				if (textSize > textSizeHalf) {
					painter.drawClippedText(-1, textSize, rect, nameText, (short) length2);
				} else {
					painter.setOffset((short) 3, (short) 3);
					rect1.set(rect);
					rect1.bottom = rect.centerY();
					rect2.set(rect);
					rect2.top = rect.centerY();
					int maxLen = nameText.length();
					int half = maxLen / 2;
					String topHalf = nameText.substring(0, half);
					String bottomHalf = nameText.substring(half, maxLen);
					int length1_ = topHalf.length();
					int length2_ = bottomHalf.length();
					painter.drawClippedText(-1, textSizeHalf, rect1, topHalf, (short) length1_);
					painter.drawClippedText(-1, textSizeHalf, rect2, bottomHalf, (short) length2_);
					// The offset stays at (3, 6) for the rest of this draw.
					painter.setOffset((short) 3, (short) 6);
				}
			} else {
				painter.drawClippedText(-1, (short) textScale, rect, nameText, (short) length2);
			}

			// 成交
			painter.drawClippedText(bgColor, (short) textScale, gridRects[0][2], "\u6210\u4ea4", (short) 4);
			if (stockData.Close != -2147483648L) {
				long data = stockData.Close;
				rect.set(gridRects[1][2]);
				rect.right -= 2;
				int clr2;
				if (data <= stockData.Refp && data != stockData.UpStop) {
					if (data >= stockData.Refp && data != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(gridRects[1][2]);
					short digitWidth = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - digitWidth;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short align = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(align);
				painter.setSignMode((short) 0);
			}

			// 漲跌
			painter.drawClippedText(bgColor, (short) textScale, gridRects[0][3], "\u6f32\u8dcc", (short) 4);
			if (displayMode == 1 && stockInfo.StockName.StockMarket == 5 && stockInfo.StockName.StockNoRef == 1) {
				rect.set(gridRects[1][3]);
				rect.right -= 2;
				short align = painter.swapAlignMode((short) 2);
				painter.drawClippedText(bgColor, (short) textScale, rect, "   -", (short) 6);
				painter.setAlignMode(align);
			} else if (stockData.Close != -2147483648L) {
				long data = stockData.Close - stockData.Refp;
				rect.set(gridRects[1][3]);
				rect.right -= 2;
				int clr2 = data > 0L ? -1237980 : data < 0L ? backgroundColor == -1 ? -16738304 : -16711936 : -10185235;
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short align = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, true);
				painter.setAlignMode(align);
				painter.setSignMode((short) 0);
			}

			// 單量
			painter.drawClippedText(bgColor, (short) textScale, gridRects[0][4], "\u55ae\u91cf", (short) 4);
			// dataType 1 draws like dataType 0 of the grid layout, dataType 3 like dataType 2.
			if (dataType == 1 && stockInfo.StockName.StockAttrib != 2) {
				if (stockData.VolOne != 0L) {
					long data = stockData.VolOne;
					int s = stockData.InOutStatus;
					rect.set(gridRects[1][4]);
					rect.right -= 2;
					int c;
					if (s == 0) {
						c = -1237980;
					} else if (s == 1) {
						if (backgroundColor == -1) {
							c = -16738304;
						} else {
							c = -16711936;
						}
					} else {
						c = -10185235;
					}
					short align = painter.swapAlignMode((short) 2);
					if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
						painter.drawAbbreviatedInt(c, (short) valueTextSize, rect, (int) data, (short) 6);
					} else {
						painter.drawIntValue(c, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					}
					painter.setAlignMode(align);
				}
			} else if ((dataType == 3 || stockInfo.StockName.StockAttrib == 2) && stockData.VolOne != 0L) {
				long data = stockData.VolOne;
				if (displayMode == 1) {
					short w = painter.measureText((short) unitTextSize, "\u5104");
					rect.set(gridRects[1][4]);
					rect.right = rect.right - w - 3;
					short align = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
					painter.setAlignMode(align);
					rect.set(gridRects[1][4]);
					rect.left = rect.right - w - 2;
					painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
					painter.setAlignMode(align);
				} else {
					rect.set(gridRects[1][4]);
					rect.right -= 2;
					short align = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					painter.setAlignMode(align);
				}
			}

			// 總量
			painter.drawClippedText(bgColor, (short) textScale, gridRects[0][5], "\u7e3d\u91cf", (short) 4);
			if (dataType == 1 && stockInfo.StockName.StockAttrib != 2) {
				if (stockData.VolTot != 0L) {
					long data = stockData.VolTot;
					rect.set(gridRects[1][5]);
					rect.right -= 2;
					short align = painter.swapAlignMode((short) 2);
					if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
						painter.drawAbbreviatedInt(-1128192, (short) valueTextSize, rect, (int) data, (short) 6);
					} else {
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					}
					painter.setAlignMode(align);
				}
			} else if ((dataType == 3 || stockInfo.StockName.StockAttrib == 2) && stockData.VolTot != 0L) {
				long data = stockData.VolTot;
				if (displayMode == 1) {
					short w = painter.measureText((short) unitTextSize, "\u5104");
					rect.set(gridRects[1][5]);
					rect.right = rect.right - w - 3;
					short align = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
					painter.setAlignMode(align);
					rect.set(gridRects[1][5]);
					rect.left = rect.right - w - 2;
					painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
					painter.setAlignMode(align);
				} else {
					rect.set(gridRects[1][5]);
					rect.right -= 2;
					short align = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					painter.setAlignMode(align);
				}
			}

			// 漲幅
			painter.drawClippedText(bgColor, (short) textScale, gridRects[0][6], "\u6f32\u5e45", (short) 4);
			if (displayMode == 1 && stockInfo.StockName.StockMarket == 5 && stockInfo.StockName.StockNoRef == 1) {
				rect.set(gridRects[1][6]);
				rect.right -= 2;
				short align = painter.swapAlignMode((short) 2);
				painter.drawClippedText(bgColor, (short) textScale, rect, "   -", (short) 6);
				painter.setAlignMode(align);
			} else if (stockData.Refp != -2147483648L && stockData.Close != -2147483648L) {
				long data;
				if (stockData.Refp == 0L) {
					data = 0L;
				} else if (displayMode == 6 && stockInfo.StockName.FutureSpread) {
					data = (stockData.Close - stockData.Refp) * 10000L / Math.abs(stockData.Refp);
				} else {
					data = (stockData.Close - stockData.Refp) * 10000L / stockData.Refp;
				}
				int clr2;
				if (data > 0L) {
					clr2 = -1237980;
				} else if (data < 0L) {
					if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -10185235;
				}
				short align = painter.swapAlignMode((short) 2);
				short w = painter.measureText((short) textScale, "%");
				rect.set(gridRects[1][6]);
				rect.right = rect.right - w - 3;
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, true);
				rect.set(gridRects[1][6]);
				rect.left = rect.right - w - 2;
				painter.drawClippedText(clr2, (short) textScale, rect, "%", (short) 1);
				painter.setAlignMode(align);
			}

			// 開盤
			painter.drawClippedText(bgColor, (short) textScale, gridRects[0][7], "\u958b\u76e4", (short) 4);
			if (stockData.Open != -2147483648L) {
				long data = stockData.Open;
				rect.set(gridRects[1][7]);
				rect.right -= 2;
				int clr2;
				if (stockData.Open <= stockData.Refp && stockData.Open != stockData.UpStop) {
					if (stockData.Open >= stockData.Refp && stockData.Open != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(gridRects[1][7]);
					short ww = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - ww;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short align = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(align);
				painter.setSignMode((short) 0);
			}

			// 最高
			painter.drawClippedText(bgColor, (short) textScale, gridRects[0][8], "\u6700\u9ad8", (short) 4);
			if (stockData.High != -2147483648L) {
				long data = stockData.High;
				rect.set(gridRects[1][8]);
				rect.right -= 2;
				int clr2;
				if (stockData.High <= stockData.Refp && stockData.High != stockData.UpStop) {
					if (stockData.High >= stockData.Refp && stockData.High != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(gridRects[1][8]);
					short ww = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - ww;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short align = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(align);
				painter.setSignMode((short) 0);
			}

			// 最低
			painter.drawClippedText(bgColor, (short) textScale, gridRects[0][9], "\u6700\u4f4e", (short) 4);
			// Low is coloured and barred like the others, except that its limit test also requires
			// a non-zero price.
			if (stockData.Low != -2147483648L) {
				long data = stockData.Low;
				rect.set(gridRects[1][9]);
				rect.right -= 2;
				int clr2;
				if (stockData.Low <= stockData.Refp && stockData.Low != stockData.UpStop) {
					if (stockData.Low >= stockData.Refp && stockData.Low != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1 && data != 0L
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(gridRects[1][9]);
					short ww = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - ww;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short align = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(align);
				painter.setSignMode((short) 0);
			}

			// Options end the list with settlement and 平倉. Other services end with yesterday's
			// volume and either the estimate or the volume ratio, computed as in the grid layout.
			if (displayMode == 2) {
				// 結算
				painter.drawClippedText(bgColor, (short) textScale, gridRects[0][10], "\u7d50\u7b97", (short) 4);
				if (stockData.Settlement != -2147483648L && stockData.Settlement != 0) {
					long data = stockData.Settlement;
					rect.set(gridRects[1][10]);
					rect.right -= 2;
					for (int n = 0; n < diff; n++) {
						data /= 10L;
					}
					painter.setSignMode((short) 1);
					short align = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
					painter.setAlignMode(align);
					painter.setSignMode((short) 0);
				}

				// 平倉
				painter.drawClippedText(bgColor, (short) textScale, gridRects[0][11], "\u5e73\u5009", (short) 4);
				if (stockData.OpenInterest != -2147483648L) {
					long data = stockData.OpenInterest;
					rect.set(gridRects[1][11]);
					rect.right -= 2;
					painter.setSignMode((short) 1);
					short align = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					painter.setAlignMode(align);
					painter.setSignMode((short) 0);
				}
			} else {
				// 昨量
				painter.drawClippedText(bgColor, (short) textScale, gridRects[0][10], "\u6628\u91cf", (short) 4);
				if (dataType == 1 && stockInfo.StockName.StockAttrib != 2) {
					long data = mainYesterdayVolume;
					rect.set(gridRects[1][10]);
					rect.right -= 2;
					short align = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
					painter.setAlignMode(align);
				} else if (dataType == 3 || stockInfo.StockName.StockAttrib == 2) {
					long data = mainYesterdayVolume;
					if (displayMode == 1) {
						short w = painter.measureText((short) unitTextSize, "\u5104");
						rect.set(gridRects[1][10]);
						rect.right = rect.right - w - 3;
						short align = painter.swapAlignMode((short) 2);
						if (mainStockSeq != 5 && mainStockSeq != 26) {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, false);
						} else {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 1, false);
						}
						painter.setAlignMode(align);
						rect.set(gridRects[1][10]);
						rect.left = rect.right - w - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
						painter.setAlignMode(align);
					} else {
						rect.set(gridRects[1][10]);
						rect.right -= 2;
						short align = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						painter.setAlignMode(align);
					}
				}

				if (displayMode == 1 && mainStockSeq == 5 || displayMode == 1 && mainStockSeq == 26) {
					// 預估
					painter.drawClippedText(bgColor, (short) textScale, gridRects[0][11], "\u9810\u4f30", (short) 4);
					if (stockData.MulVolTot != 0L) {
						long data = stockData.MulVolTot;
						short w = painter.measureText((short) unitTextSize, "\u5104");
						rect.set(gridRects[1][11]);
						rect.right = rect.right - w - 3;
						short align = painter.swapAlignMode((short) 2);
						if (displayMode == 1) {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
						} else {
							painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
						}
						painter.setAlignMode(align);
						rect.set(gridRects[1][11]);
						rect.left = rect.right - w - 2;
						painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
						painter.setAlignMode(align);
					}
				} else {
					// 量比
					painter.drawClippedText(bgColor, (short) textScale, gridRects[0][11], "\u91cf\u6bd4", (short) 4);
					if (dataType == 1 && stockInfo.StockName.StockAttrib != 2) {
						if (mainYesterdayVolume != 0L) {
							if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
								ratio = stockData.VolTot * 100L / (mainYesterdayVolume * 1000L);
							} else {
								ratio = stockData.VolTot * 100L / mainYesterdayVolume;
							}
						}
						rect.set(gridRects[1][11]);
						rect.right -= 2;
						short align = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) ratio, (short) 6, (short) 2, false);
						painter.setAlignMode(align);
					} else if ((dataType == 3 || stockInfo.StockName.StockAttrib == 2) && stockData.Refp != -2147483648L) {
						if (mainYesterdayVolume != 0L) {
							ratio = stockData.VolTot * 100L / mainYesterdayVolume;
						}
						if (displayMode == 1) {
							if (mainStockSeq != 5 && mainStockSeq != 26) {
								ratio /= 10L;
							} else {
								ratio /= 100L;
							}
						}
						rect.set(gridRects[1][11]);
						rect.right -= 2;
						short align = painter.swapAlignMode((short) 2);
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) ratio, (short) 6, (short) 2, false);
						painter.setAlignMode(align);
					}
				}
			}
		} else if (dataType == 4) {
			// 開盤
			painter.drawClippedText(bgColor, (short) textScale, bidAskRects[0][0], "\u958b\u76e4", (short) 4);
			// dataType 4 draws open, high and low in the left pair of columns, and volume,
			// yesterday's volume and the estimate or ratio in the right pair. Labels go straight
			// into their cells without the 3 px indent or an alignment change.
			if (stockData.Open != -2147483648L) {
				long data = stockData.Open;
				rect.set(bidAskRects[1][0]);
				rect.right -= 2;
				int clr2;
				if (stockData.Open <= stockData.Refp && stockData.Open != stockData.UpStop) {
					if (stockData.Open >= stockData.Refp && stockData.Open != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(bidAskRects[1][0]);
					short ww = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - ww;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short align = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(align);
				painter.setSignMode((short) 0);
			}

			// 最高
			painter.drawClippedText(bgColor, (short) textScale, bidAskRects[0][1], "\u6700\u9ad8", (short) 4);
			if (stockData.High != -2147483648L) {
				long data = stockData.High;
				rect.set(bidAskRects[1][1]);
				rect.right -= 2;
				int clr2;
				if (stockData.High <= stockData.Refp && stockData.High != stockData.UpStop) {
					if (stockData.High >= stockData.Refp && stockData.High != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(bidAskRects[1][1]);
					short ww = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - ww;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short align = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(align);
				painter.setSignMode((short) 0);
			}

			// 最低
			painter.drawClippedText(bgColor, (short) textScale, bidAskRects[0][2], "\u6700\u4f4e", (short) 4);
			if (stockData.Low != -2147483648L) {
				long data = stockData.Low;
				rect.set(bidAskRects[1][2]);
				rect.right -= 2;
				int clr2;
				if (stockData.Low <= stockData.Refp && stockData.Low != stockData.UpStop) {
					if (stockData.Low >= stockData.Refp && stockData.Low != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(bidAskRects[1][2]);
					short ww = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - ww;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short align = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(align);
				painter.setSignMode((short) 0);
			}

			// 單量
			painter.drawClippedText(bgColor, (short) textScale, bidAskRects[2][0], "\u55ae\u91cf", (short) 4);
			// The last volume is drawn whenever a trade price exists, even when it is 0, always
			// with the unit suffix.
			if (stockData.Close != -2147483648L) {
				long data = stockData.VolOne;
				short w = painter.measureText((short) unitTextSize, "\u5104");
				rect.set(bidAskRects[3][0]);
				rect.right = rect.right - w - 3;
				short align = painter.swapAlignMode((short) 2);
				if (displayMode == 1) {
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (data / 10L), (short) 6, (short) 2, false);
				} else {
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
				}
				painter.setAlignMode(align);
				rect.set(bidAskRects[3][0]);
				rect.left = rect.right - w - 2;
				painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
				painter.setAlignMode(align);
			}

			// 昨量
			painter.drawClippedText(bgColor, (short) textScale, bidAskRects[2][1], "\u6628\u91cf", (short) 4);
			// Yesterday's volume is drawn unconditionally: with 1 decimal for sequences 5 and 26
			// of displayMode 1, 2 for other displayMode 1 stocks, and whole otherwise.
			long data = mainYesterdayVolume;
			short w = painter.measureText((short) unitTextSize, "\u5104");
			rect.set(bidAskRects[3][1]);
			rect.right = rect.right - w - 3;
			short align = painter.swapAlignMode((short) 2);
			if (displayMode == 1) {
				if (mainStockSeq != 5 && mainStockSeq != 26) {
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 2, false);
				} else {
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 1, false);
				}
			} else {
				painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
			}
			painter.setAlignMode(align);
			rect.set(bidAskRects[3][1]);
			rect.left = rect.right - w - 2;
			painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
			painter.setAlignMode(align);

			if (displayMode == 1 && mainStockSeq == 5 || displayMode == 1 && mainStockSeq == 26) {
				// 預估
				painter.drawClippedText(bgColor, (short) textScale, bidAskRects[2][2], "\u9810\u4f30", (short) 4);
				// The estimate also needs a trade price.
				if (stockData.Close != -2147483648L && stockData.MulVolTot != 0L) {
					long estimate = stockData.MulVolTot;
					short unitWidth = painter.measureText((short) unitTextSize, "\u5104");
					rect.set(bidAskRects[3][2]);
					rect.right = rect.right - unitWidth - 3;
					short valueAlign = painter.swapAlignMode((short) 2);
					if (displayMode == 1) {
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) (estimate / 10L), (short) 6, (short) 2, false);
					} else {
						painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) estimate, (short) 6, (short) 0, false);
					}
					painter.setAlignMode(valueAlign);
					rect.set(bidAskRects[3][2]);
					rect.left = rect.right - unitWidth - 2;
					painter.drawSizedText(bgColor, (short) valueTextSize, (short) unitTextSize, rect, "\u5104", (short) 1);
					painter.setAlignMode(valueAlign);
				}
			} else {
				// 量比
				painter.drawClippedText(bgColor, (short) textScale, bidAskRects[2][2], "\u91cf\u6bd4", (short) 4);
				// The ratio needs only a known reference price. With mainYesterdayVolume 0 it stays 0.
				if (stockData.Refp != -2147483648L) {
					if (mainYesterdayVolume != 0L) {
						ratio = stockData.VolTot * 100L / mainYesterdayVolume;
					}
					if (displayMode == 1) {
						if (mainStockSeq != 5 && mainStockSeq != 26) {
							ratio /= 10L;
						} else {
							ratio /= 100L;
						}
					}
					rect.set(bidAskRects[3][2]);
					rect.right -= 2;
					short valueAlign = painter.swapAlignMode((short) 2);
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) ratio, (short) 6, (short) 2, false);
					painter.setAlignMode(valueAlign);
				}
			}
		} else if (dataType == 5) {
			// dataType 5 is a two-by-two layout: open and high in the first row, low and total
			// volume in the second.
			short align;

			// 開盤
			rect.set(bidAskRects[0][0]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u958b\u76e4", (short) 4);
			painter.setAlignMode(align);
			if (stockData.Open != -2147483648L) {
				long data = stockData.Open;
				rect.set(bidAskRects[1][0]);
				rect.right -= 2;
				int clr2;
				if (stockData.Open <= stockData.Refp && stockData.Open != stockData.UpStop) {
					if (stockData.Open >= stockData.Refp && stockData.Open != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(bidAskRects[1][0]);
					short ww = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - ww;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(valueAlign);
				painter.setSignMode((short) 0);
			}

			// 最高
			rect.set(bidAskRects[2][0]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u6700\u9ad8", (short) 4);
			painter.setAlignMode(align);
			if (stockData.High != -2147483648L) {
				long data = stockData.High;
				rect.set(bidAskRects[3][0]);
				rect.right -= 2;
				int clr2;
				if (stockData.High <= stockData.Refp && stockData.High != stockData.UpStop) {
					if (stockData.High >= stockData.Refp && stockData.High != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(bidAskRects[3][0]);
					short ww = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - ww;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(valueAlign);
				painter.setSignMode((short) 0);
			}

			// 最低
			rect.set(bidAskRects[0][1]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u6700\u4f4e", (short) 4);
			painter.setAlignMode(align);
			if (stockData.Low != -2147483648L) {
				long data = stockData.Low;
				rect.set(bidAskRects[1][1]);
				rect.right -= 2;
				int clr2;
				if (stockData.Low <= stockData.Refp && stockData.Low != stockData.UpStop) {
					if (stockData.Low >= stockData.Refp && stockData.Low != stockData.DownStop) {
						clr2 = -10185235;
					} else if (backgroundColor == -1) {
						clr2 = -16738304;
					} else {
						clr2 = -16711936;
					}
				} else {
					clr2 = -1237980;
				}
				if ((data >= stockData.UpStop || data <= stockData.DownStop) && stockData.UpStop != -2147483648L
						&& stockData.DownStop != -2147483648L && displayMode != 5 && stockData.PriceLimit == 1
						|| data == 1L && data == stockData.DownStop) {
					if (clr2 == -16711936) {
						clr2 = -16738304;
					}
					rect1.set(bidAskRects[1][1]);
					short ww = painter.measureText((short) textScale, "999999");
					int sx = rect1.right - ww;
					if (sx > rect1.left) {
						rect1.left = sx;
					}
					if (clr2 == -1237980) {
						painter.fillGradientRoundRect(barColors, 3, rect1, (short) 0);
					} else {
						painter.fillGradientRoundRect(activeColors, 3, rect1, (short) 0);
					}
					clr2 = -1;
				}
				for (int n = 0; n < diff; n++) {
					data /= 10L;
				}
				painter.setSignMode((short) 1);
				short valueAlign = painter.swapAlignMode((short) 2);
				painter.drawIntValue(clr2, (short) valueTextSize, rect, (int) data, (short) 6, (short) mainDotNum, false);
				painter.setAlignMode(valueAlign);
				painter.setSignMode((short) 0);
			}

			// 總量
			rect.set(bidAskRects[2][1]);
			rect.left += 3;
			align = painter.swapAlignMode((short) 1);
			painter.drawClippedText(bgColor, (short) textScale, rect, "\u7e3d\u91cf", (short) 4);
			painter.setAlignMode(align);
			// Total volume needs a trade price as well as a non-zero value.
			if (stockData.Close != -2147483648L && stockData.VolTot != 0L) {
				long data = stockData.VolTot;
				rect.set(bidAskRects[3][1]);
				rect.right -= 2;
				short valueAlign = painter.swapAlignMode((short) 2);
				if (displayMode == 1 && stockInfo.StockName.StockMarket == 5) {
					painter.drawAbbreviatedInt(-1128192, (short) valueTextSize, rect, (int) data, (short) 6);
				} else {
					painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) data, (short) 6, (short) 0, false);
				}
				painter.setAlignMode(valueAlign);
			}
		}
	}
	/**
	 * Alias of quoteRects set in the constructor; the order book reads its five columns and rows.
	 */
	private Rect[][] depthCells;
	
	/**
	 * Draws up to five ticks from tickAll, starting at indexAxisStart, one per row of bidAskCells,
	 * with time, bid, ask, trade price and volume in columns 0 to 4. Needs stockInfo, tickAll and
	 * stockData from loadStockData. With no ticks, a single message spans the first row.
	 */
	private void drawTickList(Canvas canvas)
	{
		if (stockInfo == null) return;
		if (stockInfo.StockName.StockDel == 1) return;
		if (tickAll == null) return;
		
		Rect aa = getRect();
		Rect rcBar = getRect();
		int freeTextColor;
		
		// Dashes for missing values use black on a white background, white otherwise.
		if(backgroundColor == 0xffffffff)
		{
			freeTextColor = 0xff000000;
		}
		else
		{
			freeTextColor = 0xffffffff;
		}
		
		painter.setCanvas(canvas);
		painter.setTextScale((float) 0.8);
		painter.setCenterVertical(true);
		painter.setOffset((short)3, (short)2);
		
		// Number of decimal digits dropped from the raw prices
		mainDotNum = baseScale;
		if(mainDownStopDecimal > mainDotNum)
			mainDownStopDecimal = mainDotNum;
		// Example: baseScale 2 and mainDownStopDecimal 0 give priceScale 2, so a raw 12345 is
		// shown as 123.
		int priceScale = mainDotNum - mainDownStopDecimal;
		mainDotNum = mainDownStopDecimal;
		
		if (tickAll.nCount == 0)
		{
			aa.set(bidAskCells[0][0]);
			aa.right = bidAskCells[4][0].right;
			
			short oldAlign = painter.swapAlignMode((short)0);
			painter.drawClippedText(0xffffffff, (short)labelTextSize, aa, "尚無明細資料", (short)10);
			painter.setAlignMode(oldAlign);
		}
		else
		{
			DecimalFormat df = new DecimalFormat("00");
			
			// j counts rows and i counts tick indices, so at most five rows are drawn and the loop
			// stops at nCount.
			for (int j = 0, i = indexAxisStart; i < tickAll.nCount && j < 5; ++i, ++j)
			{
				String s;
				int color;
				
				// Time
				{
					long hour, minute, t;
					
					// wTime is in minutes from amStartTime, and the sum wraps at 1440 minutes.
					// amStartTime 540 and wTime 75 give 615 minutes, shown as 10:15.
					t = (tickAll.wTime[i] + amStartTime) % 1440;
					hour = t / 60;
					minute = t % 60;
					s = df.format(hour) + ":" + df.format(minute);
				}
				
				aa.set(bidAskCells[0][j]);
				aa.right -= 4;
				
				if(backgroundColor == 0xffffffff)
					color = 0xff000000;
				else
					color = 0xffffffff;
	
				short oldAlign = painter.swapAlignMode((short)2);
				painter.drawClippedText(color, (short)labelTextSize, aa, s, (short)6);
				painter.setAlignMode(oldAlign);
				
				// Bid
				aa.set(bidAskCells[1][j]);
				aa.right -= 4;
				// A missing bid, ask or price shows dashes. Present values are trimmed by
				// priceScale and drawn in 0xff6495ed.
				if (tickAll.lBid[i] != Integer.MIN_VALUE)
				{
					long bid = tickAll.lBid[i];
					for (int k = 0; k < priceScale; k++)
						bid /= 10;
					
					painter.setSignMode((short)1);
					oldAlign = painter.swapAlignMode((short)2);
					painter.drawIntValue(0xff6495ed, (short)valueTextSize, aa, (int)(bid),
							(short)6, (short)mainDotNum, false);
					painter.setAlignMode(oldAlign);
					painter.setSignMode((short)0);
				}
				else {
					oldAlign = painter.swapAlignMode((short)2);
					painter.drawClippedText(freeTextColor, (short)labelTextSize, aa, "   ---", (short)6);
					painter.setAlignMode(oldAlign);
				}

				// Ask
				aa.set(bidAskCells[2][j]);
				aa.right -= 4;
				if (tickAll.lAsk[i] != Integer.MIN_VALUE)
				{
					long ask = tickAll.lAsk[i];
					for (int k = 0; k < priceScale; k++)
						ask /= 10;
					
					painter.setSignMode((short)1);
					oldAlign = painter.swapAlignMode((short)2);
					painter.drawIntValue(0xff6495ed, (short)valueTextSize, aa, (int)(ask),
							(short)6, (short)mainDotNum, false);
					painter.setAlignMode(oldAlign);
					painter.setSignMode((short)0);
				}
				else
				{
					oldAlign = painter.swapAlignMode((short)2);
					painter.drawClippedText(freeTextColor, (short)labelTextSize, aa, "   ---", (short)6);
					painter.setAlignMode(oldAlign);
				}

				// Price
				aa.set(bidAskCells[3][j]);
				aa.right -= 4;
				if (tickAll.lPrice[i] != Integer.MIN_VALUE)
				{
					long lPrice = tickAll.lPrice[i];
					
					// Colour: above Refp or at UpStop gives 0xffed1c24, the same value as
					// -1237980; below Refp or at DownStop gives the falling colour; otherwise
					// 0xff6495ed.
					if (lPrice > stockData.Refp || lPrice == stockData.UpStop)
					{
						color = 0xffed1c24;
					}
					else if (lPrice < stockData.Refp || lPrice == stockData.DownStop)
					{
						if(backgroundColor == 0xffffffff)
							color = 0xff009800;
						else
							color = 0xff00ff00;
					}
					else
					{
						color = 0xff6495ed;
					}
					
					// Price at a limit: draw a highlight bar behind it
					if(((lPrice >= stockData.UpStop) || (lPrice <= stockData.DownStop))
							&& (stockData.UpStop != Integer.MIN_VALUE && stockData.DownStop != Integer.MIN_VALUE)
							&& displayMode != 5 && stockData.PriceLimit == 1
							|| (lPrice == 1 && lPrice == stockData.DownStop))
					{
						// The bar test matches drawQuotes, but the bar is six digits wide at
						// labelTextSize, and the price is then drawn in white.
						if(color == 0xff00ff00) color = 0xff009800;
						rcBar.set(bidAskCells[3][j]);
						short barLen = painter.measureText((short)labelTextSize, "999999");
	
						int str_len = rcBar.right - barLen;
						if(str_len > rcBar.left)
							rcBar.left = str_len;
						if(color == 0xffed1c24)
						{
							painter.fillGradientRoundRect(barColors, 3, rcBar, (short)0);
							color = 0xffffffff;
						}
						else
						{
							painter.fillGradientRoundRect(activeColors, 3, rcBar, (short)0);
							color = 0xffffffff;
						}
					}
	
					for (int k = 0; k < priceScale; k++)
						lPrice /= 10;
					painter.setSignMode((short)1);
					oldAlign = painter.swapAlignMode((short)2);
					painter.drawIntValue(color, (short)valueTextSize, aa, (int)(lPrice),
							(short)6, (short)mainDotNum, false);
					painter.setAlignMode(oldAlign);
					painter.setSignMode((short)0);
				}
				else
				{
					oldAlign = painter.swapAlignMode((short)2);
					painter.drawClippedText(freeTextColor, (short)labelTextSize, aa, "   ---", (short)6);
					painter.setAlignMode(oldAlign);
				}
				
				// volume
				aa.set(bidAskCells[4][j]);
				aa.right -= 4;
				// Volume 0 leaves the cell empty.
				if (tickAll.lVol[i] != 0)
				{
					// 0: down, 1: up, else: unchanged
					int change;
					// Options classify each tick against its own bid and ask only. Other services
					// also pass the previous tick's bid and ask, except at index 0, which has no
					// previous tick.
					if(displayMode == 2)
					{
						change = classifyChange(tickAll.lPrice[i], tickAll.lBid[i], tickAll.lAsk[i], Integer.MIN_VALUE, Integer.MIN_VALUE);
					}
					else
					{
						if(i == 0)
							change = classifyChange(tickAll.lPrice[i], tickAll.lBid[i], tickAll.lAsk[i], Integer.MIN_VALUE, Integer.MIN_VALUE);
						else
							change = classifyChange(tickAll.lPrice[i], tickAll.lBid[i], tickAll.lAsk[i], tickAll.lBid[i-1], tickAll.lAsk[i-1]);
					}
					// classifyChange result 0 takes 0xffed1c24, 1 the falling colour, 2 the
					// neutral colour.
					if (change == 0) {
						color = 0xffed1c24;
					}
					else if (change == 1) {
						if(backgroundColor == 0xffffffff)
							color = 0xff009800;
						else
							color = 0xff00ff00;
					}
					else
						color = 0xff6495ed;
					
					oldAlign = painter.swapAlignMode((short)2);
					if(displayMode == 1 && stockInfo.StockName.StockMarket == 5)
						painter.drawAbbreviatedInt(color, (short)valueTextSize, aa, (int)(tickAll.lVol[i]), (short)6);
					else
						painter.drawIntValue(color, (short)valueTextSize, aa, (int)(tickAll.lVol[i]),
							(short)6, (short)0, false);
					painter.setAlignMode(oldAlign);
				}
			}
		}
	}
	
	/**
	 * Draws the five-level book in depthCells: bid volumes in column 0, bid prices in 1, a filled
	 * label column in 2, ask prices in 3 and ask volumes in 4, plus a bid-to-ask volume bar along
	 * the bottom edge. Needs stockInfo and stockData loaded. The label column is drawn before the
	 * fiveBidAsk check, so it shows even when the book is missing.
	 */
	private void drawOrderBook(Canvas canvas)
	{
		if (stockInfo == null) return;
		if (stockInfo.StockName.StockDel == 1) return;
		
		Rect aa = getRect();
		Rect rcBar = getRect();
		int color;
		int freeTextColor;
		
		if(backgroundColor == 0xffffffff)
		{
			freeTextColor = 0xff000000;
		}
		else
		{
			freeTextColor = 0xffffffff;
		}
		
		painter.setCanvas(canvas);
		painter.setTextScale((float) 0.8);
		painter.setCenterVertical(true);
		painter.setOffset((short)3, (short)0);
		
		// Number of decimal digits dropped from the raw prices
		mainDotNum = baseScale;
		if(mainDownStopDecimal > mainDotNum)
			mainDownStopDecimal = mainDotNum;
		int priceScale = mainDotNum - mainDownStopDecimal;
		mainDotNum = mainDownStopDecimal;
		
		short oldAlign;
		
		// Draw 委 item
		{
			// The label column gets a 0xffeec800 fill and a 1 px grey frame just outside it,
			// spanning rows 0 to 4.
			aa.set(depthCells[2][0]);
			aa.right++;
			aa.top++;
			aa.bottom = depthCells[2][4].bottom + 1;
			painter.fillRect(0xffeec800, aa);
			
			painter.drawLine(0xffb5b5b5, depthCells[2][0].left - 1, depthCells[2][0].top, depthCells[2][0].left - 1, depthCells[2][4].bottom + 1, false);
			painter.drawLine(0xffb5b5b5, depthCells[2][0].right + 1, depthCells[2][0].top, depthCells[2][0].right + 1, depthCells[2][4].bottom + 1, false);
			painter.drawLine(0xffb5b5b5, depthCells[2][0].left - 1, depthCells[2][0].top, depthCells[2][0].right + 1, depthCells[2][0].top, false);
			painter.drawLine(0xffb5b5b5, depthCells[2][0].left - 1, depthCells[2][4].bottom + 1, depthCells[2][0].right + 1, depthCells[2][4].bottom + 1, false);
			
			// 委
			aa.set(depthCells[2][0]);
			oldAlign = painter.swapAlignMode((short)0);
			painter.drawClippedText(0xff000000, (short)labelTextSize, aa, "委", (short)2);
			painter.setAlignMode(oldAlign);
			
			// 買
			aa.set(depthCells[2][1]);
			oldAlign = painter.swapAlignMode((short)0);
			painter.drawClippedText(0xff000000, (short)labelTextSize, aa, "買", (short)2);
			painter.setAlignMode(oldAlign);
			
			// 賣
			aa.set(depthCells[2][2]);
			oldAlign = painter.swapAlignMode((short)0);
			painter.drawClippedText(0xff000000, (short)labelTextSize, aa, "賣", (short)2);
			painter.setAlignMode(oldAlign);
			
			// 價
			aa.set(depthCells[2][3]);
			oldAlign = painter.swapAlignMode((short)0);
			painter.drawClippedText(0xff000000, (short)labelTextSize, aa, "價", (short)2);
			painter.setAlignMode(oldAlign);
			
			// 量
			aa.set(depthCells[2][4]);
			oldAlign = painter.swapAlignMode((short)0);
			painter.drawClippedText(0xff000000, (short)labelTextSize, aa, "量", (short)2);
			painter.setAlignMode(oldAlign);
		}

		// When the bid/ask book is closed, only the single bid/ask price is shown
		boolean bBidAskClosed = false;
		// Same rule as isDw in drawQuotes: the single simulated bid and ask replace the book.
		// bidAskState is read only after the displayMode 1 test passes, and loadStockData creates
		// it for every service except 2.
		if(displayMode == 1 && stockInfo.StockName.StockMarket != 5
				&& stockInfo.StockName.StockAttrib != 7 &&
					(bidAskState.SBidAskState == 1 || (bidAskState.SBidAskState == 2 && stockData.PostPone)))
			bBidAskClosed = true;
		
		if (fiveBidAsk == null)
			return;
		// Book rows use a vertical offset of 2, after the 0 used for the header.
		painter.setOffset((short)3, (short)2);
		long bidVolTotal = 0, askVolTotal = 0;
		for (int i = 0; i < 5; ++i)
		{
			long lPrice, lVol;
			
			//bid
			lPrice = bBidAskClosed?(i==0?
					stockData.SBidPrice:Integer.MIN_VALUE):(int)fiveBidAsk.FivBidPrc[i];
			
			// While the book is open, OneBidMP replaces the best bid with the fixed text.
			if(!bBidAskClosed && i == 0 && fiveBidAsk.OneBidMP)
			{
				aa.set(depthCells[1][i]);
				aa.left += 4;
				aa.right -= 4;
				oldAlign = painter.swapAlignMode((short)2);
				painter.drawClippedText(0xff6495ed, (short)labelTextSize, aa, "市價", (short)4);
				painter.setAlignMode(oldAlign);
			}
			else if (lPrice != Integer.MIN_VALUE)
			{
				aa.set(depthCells[1][i]);
				aa.left += 4;
				aa.right -= 4;
				if (lPrice > stockData.Refp || lPrice == stockData.UpStop)
					color = 0xffed1c24;
				else if (lPrice < stockData.Refp || lPrice == stockData.DownStop)
				{
					if(backgroundColor == 0xffffffff)
						color = 0xff009800;
					else
						color = 0xff00ff00;
				}
				else
				{
					color = 0xff6495ed;
				}
				
				// Price at a limit: draw a highlight bar behind it
				if(((lPrice >= stockData.UpStop) || (lPrice <= stockData.DownStop))
						&& (stockData.UpStop != Integer.MIN_VALUE && stockData.DownStop != Integer.MIN_VALUE)
						&& displayMode != 5 && stockData.PriceLimit == 1
						|| (lPrice == 1 && lPrice == stockData.DownStop))
				{
					if(color == 0xff00ff00) color = 0xff009800;
					rcBar.set(depthCells[1][i]);
					short barLen = painter.measureText((short)labelTextSize, "999999");

					int str_len = rcBar.right - barLen;
					if(str_len > rcBar.left)
						rcBar.left = str_len;
					if(color == 0xffed1c24)
					{
						painter.fillGradientRoundRect(barColors, 3, rcBar, (short)0);
						color = 0xffffffff;
					}
					else
					{
						painter.fillGradientRoundRect(activeColors, 3, rcBar, (short)0);
						color = 0xffffffff;
					}
				}
				
				// Prices lose priceScale trailing digits before drawing, as in drawQuotes.
				for (int j = 0; j < priceScale; j++)
					lPrice /= 10;
				painter.setSignMode((short)1);
				oldAlign = painter.swapAlignMode((short)2);
				painter.drawIntValue(color, (short)valueTextSize, aa, (int)(lPrice),
							(short)6, (short)mainDotNum, false);
				painter.setAlignMode(oldAlign);
				painter.setSignMode((short)0);
			}
			else {
				aa.set(depthCells[1][i]);
				aa.left += 4;
				aa.right -= 4;
				oldAlign = painter.swapAlignMode((short)2);
				painter.drawClippedText(freeTextColor, (short)labelTextSize, aa, "   ---", (short)6);
				painter.setAlignMode(oldAlign);
			}
			
			// draw bid volume depth
			lVol = bBidAskClosed?0:fiveBidAsk.FivBidVol[i];
			bidVolTotal += lVol;
			aa.set(depthCells[0][i]);
			aa.left += 4;
			aa.right -= 4;
			// Bid volumes are drawn in 0xffeec800 with alignment mode 1, ask volumes with mode 2.
			if (lVol != 0)
			{
				oldAlign = painter.swapAlignMode((short)1);
				if(displayMode == 1 && stockInfo.StockName.StockMarket == 5)
					painter.drawAbbreviatedInt(0xffeec800, (short)valueTextSize, aa, 
							(int)(lVol), (short)6);
				else
					painter.drawIntValue(0xffeec800, (short)valueTextSize, aa, 
							(int)(lVol),
							(short)6, (short)0, false);
				painter.setAlignMode(oldAlign);
			}
			else {
				oldAlign = painter.swapAlignMode((short)1);
				painter.drawClippedText(freeTextColor, (short)labelTextSize, aa, "   ---", (short)6);
				painter.setAlignMode(oldAlign);
			}
			
			// draw ask price
			lPrice = bBidAskClosed?(i==0?stockData.SAskPrice:Integer.MIN_VALUE):fiveBidAsk.FivAskPrc[i];
			aa.set(depthCells[3][i]); 
			
			aa.left += 4;
			aa.right -= 4;
			
			if(!bBidAskClosed && i == 0 && fiveBidAsk.OneAskMP)
			{
				aa.set(depthCells[3][i]);
				aa.left += 4;
				aa.right -= 4;
				oldAlign = painter.swapAlignMode((short)1);
				painter.drawClippedText(0xff6495ed, (short)labelTextSize, aa, "市價", (short)4);
				painter.setAlignMode(oldAlign);
			}
			else if (lPrice != Integer.MIN_VALUE)
			{
				aa.set(depthCells[3][i]);
				aa.left += 4;
				aa.right -= 4;
				
				if (lPrice > stockData.Refp || lPrice == stockData.UpStop)
					color = 0xffed1c24;
				else if (lPrice < stockData.Refp || lPrice == stockData.DownStop)
				{
					if(backgroundColor == 0xffffffff)
						color = 0xff009800;
					else
						color = 0xff00ff00;
				}
				else
				{
					color = 0xff6495ed;
				}
				
				// Price at a limit: draw a highlight bar behind it
				if(((lPrice >= stockData.UpStop) || (lPrice <= stockData.DownStop))
						&& (stockData.UpStop != Integer.MIN_VALUE && stockData.DownStop != Integer.MIN_VALUE)
						&& displayMode != 5 && stockData.PriceLimit == 1
						|| (lPrice == 1 && lPrice == stockData.DownStop))
				{
					if(color == 0xff00ff00) color = 0xff009800;
					rcBar.set(depthCells[3][i]);
					short barLen = painter.measureText((short)labelTextSize, "999999");

					int str_len = rcBar.left + barLen;
					if(str_len < rcBar.right)
						rcBar.right = str_len;
					if(color == 0xffed1c24)
					{
						painter.fillGradientRoundRect(barColors, 3, rcBar, (short)0);
						color = 0xffffffff;
					}
					else
					{
						painter.fillGradientRoundRect(activeColors, 3, rcBar, (short)0);
						color = 0xffffffff;
					}
				}
				
				for (int j = 0; j < priceScale; j++)
					lPrice /= 10;
				painter.setSignMode((short)1);
				oldAlign = painter.swapAlignMode((short)1);
				painter.drawIntValue(color, (short)valueTextSize, aa, (int)(lPrice),
							(short)6, (short)mainDotNum, false);
				painter.setAlignMode(oldAlign);
				painter.setSignMode((short)0);
			}
			else {
				oldAlign = painter.swapAlignMode((short)1);
				painter.drawClippedText(freeTextColor, (short)labelTextSize, aa, "   ---", (short)6);
				painter.setAlignMode(oldAlign);
			}
			
			// draw ask volume depth
			lVol = bBidAskClosed?0:fiveBidAsk.FivAskVol[i];
			askVolTotal += lVol;
			aa.set(depthCells[4][i]);
			aa.left += 4;
			aa.right -= 4;
			if (lVol != 0)
			{
				oldAlign = painter.swapAlignMode((short)2);
				if(displayMode == 1 && stockInfo.StockName.StockMarket == 5)
					painter.drawAbbreviatedInt(0xffeec800, (short)valueTextSize, aa, 
							(int)(lVol), (short)6);
				else
					painter.drawIntValue(0xffeec800, (short)valueTextSize, aa,
							(int)(lVol),
							(short)6, (short)0, false);
				painter.setAlignMode(oldAlign);
			}
			else {
				oldAlign = painter.swapAlignMode((short)2);
				painter.drawClippedText(freeTextColor, (short)labelTextSize, aa, "   ---", (short)6);
				painter.setAlignMode(oldAlign);
			}
		}

		// draw bid/ask ratio bar
		if (bidVolTotal > 0 || askVolTotal > 0)
		{
			// The bar runs from the left of column 0 to the right of column 4 and is 3 px high at
			// the bottom of the last laid-out height. The bid part is its share of the combined
			// volume times the width: bid 300 and ask 100 give 300 × 100 / 400 = 75, so 75% is
			// filled with 0xffed1c24 and the rest with 0xff009800.
			int cx, cy;
			cx = depthCells[0][0].left;
			cy = depthCells[4][0].right;
			int bHeight = 3;
			rcBar.left = cx;
			rcBar.right = cy;
			rcBar.top = cachedHeight - bHeight;
			rcBar.bottom = cachedHeight;
			int width = (bidVolTotal>0)?
					(int)((bidVolTotal * 100 / (bidVolTotal + askVolTotal) * rcBar.width()) / 100):0;
			aa.set(rcBar);
			aa.right = aa.left + width;
			painter.fillRect(0xffed1c24, aa);
			
			aa.set(rcBar);
			aa.left += width;
			painter.fillRect(0xff009800, aa);
		}
	} 

    /**
     * Sends a zero filter for the main stock and the secondary contract, removes messageHandler,
     * saves the selection in lastServiceId and lastStockId, and clears displayMode and
     * mainStockSeq. Does nothing when no stock is subscribed; mainStockService and endIndex keep
     * their values.
     */
    private void unsubscribe() {
        if (mainStockSeq != Integer.MIN_VALUE) {
            filters[0].nServiceID = displayMode;
            filters[0].lFilterValue = 0;
            filters[0].sStkCount = 1;
            filters[0].nStkIDList[0] = mainStockSeq;
            // Service 2 carries an extra filter bit chosen by endIndex, the option subscribed with
            if (displayMode == 2) {
                if (endIndex == 1) filters[0].lFilterValue |= 0x20000000L;
                else if (endIndex == 2) filters[0].lFilterValue |= 0x40000000L;
            }
            StockService.BroadcastFilter(1, filters);
            
            if (dualMode && secondaryStockId != Integer.MIN_VALUE) {
                bidAskFilters[0].nServiceID = secondaryServiceId;
                bidAskFilters[0].lFilterValue = 0;
                bidAskFilters[0].sStkCount = 1;
                bidAskFilters[0].nStkIDList[0] = secondaryStockId;
                StockService.BroadcastFilter(1, bidAskFilters);
            }
            // The handler is removed here, so onWindowVisibilityChanged checks cachedKey before
            // removing it again.
            StockService.RemoveHandler(cachedKey);
            cachedKey = Integer.MIN_VALUE;
            lastServiceId = displayMode;
            lastStockId = mainStockSeq;
            displayMode = Integer.MIN_VALUE;
            mainStockSeq = Integer.MIN_VALUE;
        }
    }
    
    /**
     * Restores the subscription after suspend: the current selection if one is set, otherwise the
     * one saved by unsubscribe. Ignored while the window is hidden.
     */
    public void resubscribe() {
        if(!active) return;
        if (mainStockSeq != Integer.MIN_VALUE)
            setStock(displayMode, mainStockSeq);
        else if (lastStockId != Integer.MIN_VALUE && mainStockSeq == Integer.MIN_VALUE)
            setStock(lastServiceId, lastStockId);
    }
    
    /**
     * Drops the subscription and handler but keeps the selection for resubscribe. Ignored while
     * hidden, since hiding already unsubscribed.
     */
    public void suspend() {
        if(!active) return;
        unsubscribe();
    }
    
    /**
     * After the children draw, dualMode adds page dots along the top. The count and the
     * highlighted dot follow the detailMode cycle that onTouchEvent swipes through for the current
     * dataType and displayMode.
     */
    @Override
    protected void dispatchDraw(Canvas c) {
        super.dispatchDraw(c);
        if(dualMode) {
            // Page indicator: number of dots and the highlighted one
            int pageCount = 4;
            int selectedIdx = 1;
            
            // dataType 0 gives six dots for service 6 outside a spread (pages 0, 5, 6, 7, 8, 9),
            // four for options (0, 5, 7, 8) and five otherwise (0, 5, 6, 7, 8); unlisted pages
            // highlight the first dot. dataType 2 keeps four dots for pages 0 to 3, and any other
            // dataType draws none.
            if (dataType == 0) {
                if (displayMode == 6 && !futureSpread) {
                    switch (detailMode) {
                        case 5: selectedIdx = 1; break;
                        case 6: selectedIdx = 2; break;
                        case 7: selectedIdx = 3; break;
                        case 8: selectedIdx = 4; break;
                        case 9: selectedIdx = 5; break;
                        default: selectedIdx = 0; break;
                    }
                    pageCount = 6;
                } else if (displayMode != 2) {
                    switch (detailMode) {
                        case 5: selectedIdx = 1; break;
                        case 6: selectedIdx = 2; break;
                        case 7: selectedIdx = 3; break;
                        case 8: selectedIdx = 4; break;
                        default: selectedIdx = 0; break;
                    }
                    pageCount = 5;
                } else {
                    switch (detailMode) {
                        case 5: selectedIdx = 1; break;
                        case 7: selectedIdx = 2; break;
                        case 8: selectedIdx = 3; break;
                        default: selectedIdx = 0; break;
                    }
                }
            } else if (dataType != 2) {
                selectedIdx = 0;
                pageCount = 0;
            } else {
                switch (detailMode) {
                    case 1: selectedIdx = 1; break;
                    case 2: selectedIdx = 2; break;
                    case 3: selectedIdx = 3; break;
                    default: selectedIdx = 0; break;
                }
            }
            
             int bgColor = backgroundColor;
             int activeColor, normalColor;
             // On white the dots are translucent black, otherwise translucent white, with the
             // selected dot more opaque.
             if (bgColor == 0xFFFFFFFF) {
                 activeColor = 0xAA000000;
                 normalColor = 0x66000000;
             } else {
                 activeColor = 0xFFFFFFFF;
                 normalColor = 0x66FFFFFF;
             }
             
             int dotSize = 5;
             int spacing = 12;
             paint.setStyle(Paint.Style.FILL);
             
             int startX;
             // The row is centred on the view; each dot has radius 5 and a 12 px pitch. Width 400
             // with five dots gives startX = 200 - 2.5 × 12 = 170 and centres at 175, 187, 199,
             // 211 and 223; four dots give startX 176.
             if (pageCount % 2 == 0) {
                 startX = getWidth() / 2 - (pageCount / 2) * spacing;
             } else {
                 startX = (int)((double)(getWidth() / 2) - ((double)((pageCount - 1) / 2) + 0.5) * (double)spacing);
             }
             
             for (int i = 0; i < pageCount; i++) {
                 if (i == selectedIdx) {
                     paint.setColor(activeColor);
                     c.drawCircle(startX + i * spacing + dotSize, dotSize + 1, dotSize, paint);
                 } else {
                     paint.setColor(normalColor);
                     c.drawCircle(startX + i * spacing + dotSize, dotSize + 1, dotSize, paint);
                 }
             }
        }
    }
    /**
     * The rectangles are laid out from the measure-spec sizes before the default measuring.
     * layoutRects skips the work when the size is unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        layoutRects(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * Visibility 0 is View.VISIBLE: the view becomes active, re-registers the handler and
     * resubscribes to the current or saved selection. Any other visibility marks it inactive,
     * which makes resubscribe, suspend and message 1059 do nothing. It also drops the subscription
     * and removes the handler if unsubscribe did not.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == 0) {
            active = true;
            if (cachedKey == Integer.MIN_VALUE)
                cachedKey = StockService.AddHandler(messageHandler);
            if (mainStockSeq != Integer.MIN_VALUE)
                setStock(displayMode, mainStockSeq);
            else if (lastStockId != Integer.MIN_VALUE && mainStockSeq == Integer.MIN_VALUE)
                setStock(lastServiceId, lastStockId);
        } else {
            active = false;
            unsubscribe();
            if (cachedKey != Integer.MIN_VALUE) {
                StockService.RemoveHandler(cachedKey);
                cachedKey = Integer.MIN_VALUE;
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }
    
    /**
     * A size change resubscribes, which reloads and invalidates, before the rectangles are laid
     * out for the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mainStockSeq != Integer.MIN_VALUE)
            setStock(displayMode, mainStockSeq);
        else if (lastStockId != Integer.MIN_VALUE && mainStockSeq == Integer.MIN_VALUE)
            setStock(lastServiceId, lastStockId);
        layoutRects(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    // Helper functions
    private Rect getRect() { return new Rect(); }

    /**
     * DecimalFormat for 1 to 4 decimals; any other value, including 0, gives a whole number.
     */
    private DecimalFormat createDecimalFormat(int decimals) {
        if (decimals == 1) return new DecimalFormat("#0.0");
        else if (decimals == 2) return new DecimalFormat("#0.00");
        else if (decimals == 3) return new DecimalFormat("#0.000");
        else if (decimals == 4) return new DecimalFormat("#0.0000");
        else return new DecimalFormat("#0");
    }
    /**
     * Classifies a trade price against bid and ask, with the previous tick's bid and ask as third
     * and fourth. Missing bid and ask give 2; a missing ask gives 0, a missing bid 1. Then a match
     * with the previous bid gives 1, previous ask 0, current bid 1, current ask 0, else 2. Price
     * 100, bid 100, ask 101, previous ask 100 gives 0, because the previous ask is tested first.
     */
    public int classifyChange(long value, long first, long second, long third, long fourth) {
        if (first == -2147483648L && second == -2147483648L) return 2;
        if (second == -2147483648L) return 0;
        if (first == -2147483648L) return 1;
        if (third == value) return 1;
        if (fourth == value) return 0;
        if (value == first) return 1;
        if (value == second) return 0;
        return 2;
    }

    /**
     * Alias of quoteRects; drawQuotes2 frames its middle column with it.
     */
    private Rect[][] priceCellRects;

    /**
     * Shows the best bid and ask and the derivative bid and ask from stockData in cellRects: bid
     * volumes in column 0, bid prices in 1, a filled middle column with one character per row, ask
     * prices in 3 and ask volumes in 4. Rows 0 and 1 hold the best quote and rows 2 and 3 the
     * derivative quote, each a label row above a value row. It reads stockInfo and stockData
     * directly, so loadStockData must have run before page 9 is drawn.
     */
    private void drawQuotes2(Canvas canvas) {
        Rect rect = getRect();
        Rect rect2 = getRect();
        short s;
        int emptyColor;
        if (this.backgroundColor == -1) {
            emptyColor = -16777216;
        } else {
            emptyColor = -1;
        }
        this.painter.setCanvas(canvas);
        this.painter.setTextScale(0.8f);
        this.painter.setCenterVertical(true);
        this.painter.setOffset((short) 3, (short) 0);

        // Number of decimal digits to drop from the raw prices
        this.mainDotNum = baseScale;
        if (mainDownStopDecimal > mainDotNum) {
            mainDownStopDecimal = mainDotNum;
        }
        // Same digit reduction as drawQuotes: baseScale 3 and mainDownStopDecimal 2 give
        // initialDecimals 1.
        int initialDecimals = mainDotNum - mainDownStopDecimal;
        mainDotNum = mainDownStopDecimal;

        // Draw the frame and dividers of the middle column
        rect.set(priceCellRects[2][0]);
        rect.right++;
        rect.top++;
        rect.bottom = priceCellRects[2][4].bottom + 1;
        painter.fillRect(-1128192, rect);
        painter.drawLine(-4868683, priceCellRects[2][0].left - 1, priceCellRects[2][0].top,
                priceCellRects[2][0].left - 1, priceCellRects[2][4].bottom + 1, false);
        painter.drawLine(-4868683, priceCellRects[2][0].right + 1, priceCellRects[2][0].top,
                priceCellRects[2][0].right + 1, priceCellRects[2][4].bottom + 1, false);
        painter.drawLine(-4868683, priceCellRects[2][0].left - 1, priceCellRects[2][0].top,
                priceCellRects[2][0].right + 1, priceCellRects[2][0].top, false);
        painter.drawLine(-4868683, priceCellRects[2][0].left - 1, priceCellRects[2][4].bottom + 1,
                priceCellRects[2][0].right + 1, priceCellRects[2][4].bottom + 1, false);
        // Three horizontal lines between rows 1 and 2 of the middle column separate the best quote
        // from the derivative one.
        painter.drawLine(-16777216, cellRects[2][0].left - 1, cellRects[2][1].bottom + 1,
                cellRects[2][0].right + 1, cellRects[2][1].bottom + 1, false);
        painter.drawLine(-16777216, cellRects[2][0].left - 1, cellRects[2][2].top - 1,
                cellRects[2][0].right + 1, cellRects[2][2].top - 1, false);
        painter.drawLine(-16777216, cellRects[2][0].left - 1, cellRects[2][2].top,
                cellRects[2][0].right + 1, cellRects[2][2].top, false);

        // "最" at cellRects[2][0]
        rect.set(cellRects[2][0]);
        s = painter.swapAlignMode((short) 0);
        painter.drawClippedText(-16777216, (short) labelTextSize, rect, "\u6700", (short) 2);
        painter.setAlignMode(s);
        // "佳" at cellRects[2][1]
        rect.set(cellRects[2][1]);
        s = painter.swapAlignMode((short) 0);
        painter.drawClippedText(-16777216, (short) labelTextSize, rect, "\u4f73", (short) 2);
        painter.setAlignMode(s);
        // "衍" at cellRects[2][2]
        rect.set(cellRects[2][2]);
        s = painter.swapAlignMode((short) 0);
        painter.drawClippedText(-16777216, (short) labelTextSize, rect, "\u884d", (short) 2);
        painter.setAlignMode(s);
        // "生" at cellRects[2][3]
        rect.set(cellRects[2][3]);
        s = painter.swapAlignMode((short) 0);
        painter.drawClippedText(-16777216, (short) labelTextSize, rect, "\u751f", (short) 2);
        painter.setAlignMode(s);

        // "委買價" at cellRects[1][0]
        rect.set(cellRects[1][0]);
        s = painter.swapAlignMode((short) 2);
        painter.drawClippedText(-1, (short) labelTextSize, rect, "\u59d4\u8cb7\u50f9", (short) 6);
        painter.setAlignMode(s);
        // Bid price at cellRects[1][1]
        rect.set(cellRects[1][1]);
        rect.left += 4;
        rect.right -= 4;
        // The best bid uses Refp colouring and the limit badge; a missing bid prints dashes in the
        // colour that contrasts with the background.
        if (stockData.Bid != -2147483648L) {
            long price = stockData.Bid;
            int color;
            if (price <= stockData.Refp && price != stockData.UpStop) {
                if (price >= stockData.Refp && price != stockData.DownStop) {
                    color = -10185235;
                } else if (backgroundColor == -1) {
                    color = -16738304;
                } else {
                    color = -16711936;
                }
            } else {
                color = -1237980;
            }
            // A price at its limit gets a gradient badge behind it
            if ((price >= stockData.UpStop || price <= stockData.DownStop) && stockData.UpStop != -2147483648L
                    && stockData.DownStop != -2147483648L && displayMode != 5
                    && stockData.PriceLimit == 1 || price == 1L && price == stockData.DownStop) {
                if (color == -16711936) {
                    color = -16738304;
                }
                rect2.set(cellRects[1][1]);
                short textWidth = painter.measureText((short) labelTextSize, "999999");
                int edge = rect2.right - textWidth;
                if (edge > rect2.left) {
                    rect2.left = edge;
                }
                if (color == -1237980) {
                    painter.fillGradientRoundRect(barColors, 3, rect2, (short) 0);
                } else {
                    painter.fillGradientRoundRect(activeColors, 3, rect2, (short) 0);
                }
                color = -1;
            }
            for (int n = 0; n < initialDecimals; n++) {
                price /= 10L;
            }
            painter.setSignMode((short) 1);
            s = painter.swapAlignMode((short) 2);
            painter.drawIntValue(color, (short) valueTextSize, rect, (int) price, (short) 6, (short) mainDotNum, false);
            painter.setAlignMode(s);
            painter.setSignMode((short) 0);
        } else {
            s = painter.swapAlignMode((short) 2);
            painter.drawClippedText(emptyColor, (short) labelTextSize, rect, "   ---", (short) 6);
            painter.setAlignMode(s);
        }

        // "委買量" at cellRects[0][0]
        rect.set(cellRects[0][0]);
        s = painter.swapAlignMode((short) 1);
        painter.drawClippedText(-1, (short) labelTextSize, rect, "\u59d4\u8cb7\u91cf", (short) 6);
        painter.setAlignMode(s);
        // Bid share at cellRects[0][1]
        rect.set(cellRects[0][1]);
        rect.left += 4;
        rect.right -= 4;
        // Bid volumes are always drawn whole, while ask volumes use drawAbbreviatedInt for
        // StockMarket 5 of displayMode 1.
        if (stockData.BidShare != 0L) {
            long share = stockData.BidShare;
            s = painter.swapAlignMode((short) 1);
            painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) share, (short) 6, (short) 0, false);
            painter.setAlignMode(s);
        } else {
            s = painter.swapAlignMode((short) 1);
            painter.drawClippedText(emptyColor, (short) labelTextSize, rect, "   ---", (short) 6);
            painter.setAlignMode(s);
        }

        // "委買價" at cellRects[1][2]
        rect.set(cellRects[1][2]);
        s = painter.swapAlignMode((short) 2);
        painter.drawClippedText(-1, (short) labelTextSize, rect, "\u59d4\u8cb7\u50f9", (short) 6);
        painter.setAlignMode(s);
        // Derivative bid price at cellRects[1][3]
        rect.set(cellRects[1][3]);
        rect.left += 4;
        rect.right -= 4;
        // The derivative bid and ask are formatted exactly like the best ones.
        if (stockData.DBidPrice != -2147483648L) {
            long price = stockData.DBidPrice;
            int color;
            if (price <= stockData.Refp && price != stockData.UpStop) {
                if (price >= stockData.Refp && price != stockData.DownStop) {
                    color = -10185235;
                } else if (backgroundColor == -1) {
                    color = -16738304;
                } else {
                    color = -16711936;
                }
            } else {
                color = -1237980;
            }
            if ((price >= stockData.UpStop || price <= stockData.DownStop) && stockData.UpStop != -2147483648L
                    && stockData.DownStop != -2147483648L && displayMode != 5
                    && stockData.PriceLimit == 1 || price == 1L && price == stockData.DownStop) {
                if (color == -16711936) {
                    color = -16738304;
                }
                rect2.set(cellRects[1][3]);
                short textWidth = painter.measureText((short) labelTextSize, "999999");
                int edge = rect2.right - textWidth;
                if (edge > rect2.left) {
                    rect2.left = edge;
                }
                if (color == -1237980) {
                    painter.fillGradientRoundRect(barColors, 3, rect2, (short) 0);
                } else {
                    painter.fillGradientRoundRect(activeColors, 3, rect2, (short) 0);
                }
                color = -1;
            }
            for (int n = 0; n < initialDecimals; n++) {
                price /= 10L;
            }
            painter.setSignMode((short) 1);
            s = painter.swapAlignMode((short) 2);
            painter.drawIntValue(color, (short) valueTextSize, rect, (int) price, (short) 6, (short) mainDotNum, false);
            painter.setAlignMode(s);
            painter.setSignMode((short) 0);
        } else {
            s = painter.swapAlignMode((short) 2);
            painter.drawClippedText(emptyColor, (short) labelTextSize, rect, "   ---", (short) 6);
            painter.setAlignMode(s);
        }

        // "委買量" at cellRects[0][2]
        rect.set(cellRects[0][2]);
        s = painter.swapAlignMode((short) 1);
        painter.drawClippedText(-1, (short) labelTextSize, rect, "\u59d4\u8cb7\u91cf", (short) 6);
        painter.setAlignMode(s);
        // Derivative bid share at cellRects[0][3]
        rect.set(cellRects[0][3]);
        rect.left += 4;
        rect.right -= 4;
        if (stockData.DBidShare != 0L) {
            long share = stockData.DBidShare;
            s = painter.swapAlignMode((short) 1);
            painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) share, (short) 6, (short) 0, false);
            painter.setAlignMode(s);
        } else {
            s = painter.swapAlignMode((short) 1);
            painter.drawClippedText(emptyColor, (short) labelTextSize, rect, "   ---", (short) 6);
            painter.setAlignMode(s);
        }

        // "委賣價" at cellRects[3][0]
        rect.set(cellRects[3][0]);
        s = painter.swapAlignMode((short) 1);
        painter.drawClippedText(-1, (short) labelTextSize, rect, "\u59d4\u8ce3\u50f9", (short) 6);
        painter.setAlignMode(s);
        // Ask price at cellRects[3][1]
        rect.set(cellRects[3][1]);
        rect.left += 4;
        rect.right -= 4;
        if (stockData.Ask != -2147483648L) {
            long price = stockData.Ask;
            int color;
            if (price <= stockData.Refp && price != stockData.UpStop) {
                if (price >= stockData.Refp && price != stockData.DownStop) {
                    color = -10185235;
                } else if (backgroundColor == -1) {
                    color = -16738304;
                } else {
                    color = -16711936;
                }
            } else {
                color = -1237980;
            }
            if ((price >= stockData.UpStop || price <= stockData.DownStop) && stockData.UpStop != -2147483648L
                    && stockData.DownStop != -2147483648L && displayMode != 5
                    && stockData.PriceLimit == 1 || price == 1L && price == stockData.DownStop) {
                if (color == -16711936) {
                    color = -16738304;
                }
                // Ask-side badges grow from the left edge of the cell, bid-side ones from the
                // right.
                rect2.set(cellRects[3][1]);
                short textWidth = painter.measureText((short) labelTextSize, "999999");
                int edge = rect2.left + textWidth;
                if (edge < rect2.right) {
                    rect2.right = edge;
                }
                if (color == -1237980) {
                    painter.fillGradientRoundRect(barColors, 3, rect2, (short) 0);
                } else {
                    painter.fillGradientRoundRect(activeColors, 3, rect2, (short) 0);
                }
                color = -1;
            }
            for (int n = 0; n < initialDecimals; n++) {
                price /= 10L;
            }
            painter.setSignMode((short) 1);
            s = painter.swapAlignMode((short) 1);
            painter.drawIntValue(color, (short) valueTextSize, rect, (int) price, (short) 6, (short) mainDotNum, false);
            painter.setAlignMode(s);
            painter.setSignMode((short) 0);
        } else {
            s = painter.swapAlignMode((short) 1);
            painter.drawClippedText(emptyColor, (short) labelTextSize, rect, "   ---", (short) 6);
            painter.setAlignMode(s);
        }

        // "委賣量" at cellRects[4][0]
        rect.set(cellRects[4][0]);
        s = painter.swapAlignMode((short) 2);
        painter.drawClippedText(-1, (short) labelTextSize, rect, "\u59d4\u8ce3\u91cf", (short) 6);
        painter.setAlignMode(s);
        // AskShare at cellRects[4][1]
        rect.set(cellRects[4][1]);
        rect.left += 4;
        rect.right -= 4;
        if (stockData.AskShare != 0L) {
            long share = stockData.AskShare;
            s = painter.swapAlignMode((short) 2);
            if (displayMode != 1 || stockInfo.StockName.StockMarket != 5) {
                painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) share, (short) 6, (short) 0, false);
            } else {
                painter.drawAbbreviatedInt(-1128192, (short) valueTextSize, rect, (int) share, (short) 6);
            }
            painter.setAlignMode(s);
        } else {
            s = painter.swapAlignMode((short) 2);
            painter.drawClippedText(emptyColor, (short) labelTextSize, rect, "   ---", (short) 6);
            painter.setAlignMode(s);
        }

        // "委賣價" at cellRects[3][2]
        rect.set(cellRects[3][2]);
        s = painter.swapAlignMode((short) 1);
        painter.drawClippedText(-1, (short) labelTextSize, rect, "\u59d4\u8ce3\u50f9", (short) 6);
        painter.setAlignMode(s);
        // Derivative ask price at cellRects[3][3]
        rect.set(cellRects[3][3]);
        rect.left += 4;
        rect.right -= 4;
        if (stockData.DAskPrice != -2147483648L) {
            long price = stockData.DAskPrice;
            int color;
            if (price <= stockData.Refp && price != stockData.UpStop) {
                if (price >= stockData.Refp && price != stockData.DownStop) {
                    color = -10185235;
                } else if (backgroundColor == -1) {
                    color = -16738304;
                } else {
                    color = -16711936;
                }
            } else {
                color = -1237980;
            }
            if ((price >= stockData.UpStop || price <= stockData.DownStop) && stockData.UpStop != -2147483648L
                    && stockData.DownStop != -2147483648L && displayMode != 5
                    && stockData.PriceLimit == 1 || price == 1L && price == stockData.DownStop) {
                if (color == -16711936) {
                    color = -16738304;
                }
                rect2.set(cellRects[3][3]);
                short textWidth = painter.measureText((short) labelTextSize, "999999");
                int edge = rect2.left + textWidth;
                if (edge < rect2.right) {
                    rect2.right = edge;
                }
                if (color == -1237980) {
                    painter.fillGradientRoundRect(barColors, 3, rect2, (short) 0);
                } else {
                    painter.fillGradientRoundRect(activeColors, 3, rect2, (short) 0);
                }
                color = -1;
            }
            for (int n = 0; n < initialDecimals; n++) {
                price /= 10L;
            }
            painter.setSignMode((short) 1);
            s = painter.swapAlignMode((short) 1);
            painter.drawIntValue(color, (short) valueTextSize, rect, (int) price, (short) 6, (short) mainDotNum, false);
            painter.setAlignMode(s);
            painter.setSignMode((short) 0);
        } else {
            s = painter.swapAlignMode((short) 1);
            painter.drawClippedText(emptyColor, (short) labelTextSize, rect, "   ---", (short) 6);
            painter.setAlignMode(s);
        }

        // "委賣量" at cellRects[4][2]
        rect.set(cellRects[4][2]);
        s = painter.swapAlignMode((short) 2);
        painter.drawClippedText(-1, (short) labelTextSize, rect, "\u59d4\u8ce3\u91cf", (short) 6);
        painter.setAlignMode(s);
        // Derivative ask share at cellRects[4][3]
        rect.set(cellRects[4][3]);
        rect.left += 4;
        rect.right -= 4;
        if (stockData.DAskShare != 0L) {
            long share = stockData.DAskShare;
            s = painter.swapAlignMode((short) 2);
            if (displayMode != 1 || stockInfo.StockName.StockMarket != 5) {
                painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) share, (short) 6, (short) 0, false);
            } else {
                painter.drawAbbreviatedInt(-1128192, (short) valueTextSize, rect, (int) share, (short) 6);
            }
            painter.setAlignMode(s);
        } else {
            s = painter.swapAlignMode((short) 2);
            painter.drawClippedText(emptyColor, (short) labelTextSize, rect, "   ---", (short) 6);
            painter.setAlignMode(s);
        }
    }

    /**
     * On touch-down in dataType 1 or 3, a tap in bodyRect2, footerRect or bodyRect sends 202, 203
     * or 201 to uiHandler. Otherwise, in dualMode, the down and up positions form a swipe: more
     * than 30 px vertically pages the tick list, more than 30 px horizontally changes detailMode.
     * Every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int areaHit = 0;
        try {
            int action = motionEvent.getAction();

            int xPos = (int) motionEvent.getX();
            int yPos = (int) motionEvent.getY();

            // Area click callback
            if ((dataType == 1 || dataType == 3) && action == 0) {

                // The two end zones lie inside bodyRect, so they are tested first, and a tap in
                // them never sends 201.
                if (xPos > bodyRect2.left && xPos < bodyRect2.right
                        && yPos > bodyRect2.top && yPos < bodyRect2.bottom) {
                    areaHit = 1;
                    if (uiHandler != null) {
                        Message m = new Message();
                        m.what = 202;
                        uiHandler.sendMessage(m);
                    }

                } else if (xPos > footerRect.left && xPos < footerRect.right
                        && yPos > footerRect.top && yPos < footerRect.bottom) {
                    areaHit = 1;
                    if (uiHandler != null) {
                        Message m = new Message();
                        m.what = 203;
                        uiHandler.sendMessage(m);
                    }

                } else if (xPos > bodyRect.left && xPos < bodyRect.right
                        && yPos > bodyRect.top && yPos < bodyRect.bottom) {
                    areaHit = 1;
                    if (uiHandler != null) {
                        Message banner = new Message();
                        banner.what = 201;
                        uiHandler.sendMessage(banner);
                    }

                }
            }

            // A touch-down that hit a tap zone is not recorded as a swipe start.
            if (dualMode && areaHit == 0) {
                if (action == 0) {
                    downX = xPos;
                    downY = yPos;
                } else if (action == 1) {
                    gridLeft = xPos;
                    gridRight = yPos;
                    if (dataType == 0) {
                        int a;
                        int b;
                        if (downX > gridLeft) {
                            a = downX;
                            b = gridLeft;
                        } else {
                            a = gridLeft;
                            b = downX;
                        }
                        // deltaX and the vertical distance are absolute values. The vertical case
                        // wins only when it is strictly larger and the tick list is showing.
                        int deltaX = a - b;
                        if (downY > gridRight) {
                            a = downY;
                            b = gridRight;
                        } else {
                            a = gridRight;
                            b = downY;
                        }
                        // Vertical swipe pages the tick list, horizontal swipe switches the detail view
                        if (a - b > deltaX && detailMode == 7) {
                            // A swipe up of more than 30 px moves five ticks newer, and only after
                            // scrolling back. With nCount 15, indexAxisStart 0 becomes 5, then 10;
                            // the start is reset to nCount - 5 if it would pass that.
                            if (downY > gridRight && downY - gridRight > 30) {
                                if (lastDisplayMode > 0) {
                                    int maxStart = tickAll.nCount > 0 ? tickAll.nCount - 1 : tickAll.nCount;
                                    indexAxisStart += 5;
                                    if (indexAxisStart > ((maxStart - 5) + 1)) {
                                        indexAxisStart = tickAll.nCount > 5 ? tickAll.nCount - 5 : 0;
                                    }
                                    lastDisplayMode--;
                                    invalidate();
                                }
                            } else if (gridRight > downY && gridRight - downY > 30) {
                                int maxStart2;
                                // A swipe down of more than 30 px moves five ticks older, at most
                                // twice and never below index 0. With nCount 15 the start goes 10,
                                // 5, 0.
                                if (lastDisplayMode < 2) {
                                    maxStart2 = tickAll.nCount > 0 ? tickAll.nCount : tickAll.nCount;
                                    if (indexAxisStart < 5) {
                                        indexAxisStart = 0;
                                    } else {
                                        indexAxisStart -= 5;
                                    }
                                    lastDisplayMode++;
                                    invalidate();
                                }
                            }
                        } else {
                            // A left swipe of more than 30 px steps forward through 0, 5, 6, 7, 8,
                            // 9 and back to 0. Options skip 6, and only service 6 outside a spread
                            // reaches 9. Pages outside this cycle stay as they are, but the view
                            // is still redrawn.
                            if (downX > gridLeft && downX - gridLeft > 30) {
                                if (detailMode == 0) {
                                    detailMode = 5;
                                } else if (detailMode == 5) {
                                    if (displayMode == 2) {
                                        detailMode = 7;
                                    } else {
                                        detailMode = 6;
                                    }
                                } else if (detailMode == 6) {
                                    detailMode = 7;
                                } else if (detailMode == 7) {
                                    detailMode = 8;
                                } else if (detailMode == 8) {
                                    if (displayMode == 6 && !futureSpread) {
                                        detailMode = 9;
                                    } else {
                                        detailMode = 0;
                                    }
                                } else if (detailMode == 9) {
                                    detailMode = 0;
                                }
                                // Page 7 needs fresh ticks, so entering it reloads instead of only
                                // redrawing.
                                if (detailMode == 7) {
                                    refresh();
                                } else {
                                    invalidate();
                                }
                            } else if (gridLeft > downX && gridLeft - downX > 30) {
                                // A right swipe walks the same cycle backwards; from 0 it goes to
                                // 9 or 8.
                                if (detailMode == 9) {
                                    detailMode = 8;
                                } else if (detailMode == 8) {
                                    detailMode = 7;
                                } else if (detailMode == 7) {
                                    if (displayMode == 2) {
                                        detailMode = 5;
                                    } else {
                                        detailMode = 6;
                                    }
                                } else if (detailMode == 6) {
                                    detailMode = 5;
                                } else if (detailMode == 5) {
                                    detailMode = 0;
                                } else if (detailMode == 0) {
                                    if (displayMode == 6 && !futureSpread) {
                                        detailMode = 9;
                                    } else {
                                        detailMode = 8;
                                    }
                                }
                                if (detailMode == 7) {
                                    refresh();
                                } else {
                                    invalidate();
                                }
                            }
                        }
                    } else if (dataType == 2) {
                        // dataType 2 cycles through pages 0 to 3 in either direction without
                        // reloading.
                        if (downX > gridLeft && downX - gridLeft > 30) {
                            if (detailMode == 0) {
                                detailMode = 1;
                            } else if (detailMode == 1) {
                                detailMode = 2;
                            } else if (detailMode == 2) {
                                detailMode = 3;
                            } else if (detailMode == 3) {
                                detailMode = 0;
                            }
                            invalidate();
                        } else if (gridLeft > downX && gridLeft - downX > 30) {
                            if (detailMode == 3) {
                                detailMode = 2;
                            } else if (detailMode == 2) {
                                detailMode = 1;
                            } else if (detailMode == 1) {
                                detailMode = 0;
                            } else if (detailMode == 0) {
                                detailMode = 3;
                            }
                            invalidate();
                        }
                    }
                }
            }

        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException while handling the event is printed, and the event still
            // counts as consumed.
            e.printStackTrace();

            return true;
        }

        return true;
    }

    /**
     * Same reload as refresh.
     */
    public void refresh2() {
        loadStockData();
    }
    /**
     * Alias of quoteRects written by layoutRects; its columns and rows also define cellRects.
     */
    private Rect[][]                    tickRects;

    // Recomputes all cell rectangles for the given size; does nothing if the size is unchanged.
    private void layoutRects(int width,int height)
    {
        Rect                        rect = new Rect();
        int                         eachWidth, gridWidth, gridSpace, gridHeight;

        if(cachedWidth == width && cachedHeight == height)
            return;

        cachedWidth = width;
        cachedHeight = height;
        // gridWidth is half the label size, rounded up: 16 gives 8, 15 gives 8.
        if(labelTextSize%2 == 0)
            gridWidth = (int)(labelTextSize/2);
        else
            gridWidth = (int)(labelTextSize/2)+1;
        // Width 0, as before the first layout, falls back to 11 by 28 grid widths. The cache still
        // records 0, so the real size later passes the cache check.
        if(width == 0)
        {
            width = gridWidth*11;
            height = gridWidth*28;
        }
        // In the compact layouts the label, value and name sizes shrink by the same amount so 12
        // rows fit the height, each row needing its text size plus 4 px. Height 240 allows 16, so
        // a label size of 20 shrinks all three by 4. The reduction stays in the fields for a
        // later, taller size. It uses cachedHeight, the real height, even when the fallback
        // applied.
        if(dataType==1||dataType==3)
        {
            // shrink the text sizes so that 12 rows fit into the height
            if(labelTextSize>(cachedHeight / 12) - 4)
            {
                gridSpace = (int)(labelTextSize-((cachedHeight / 12) - 4));
                labelTextSize = labelTextSize-gridSpace;
                valueTextSize = valueTextSize-gridSpace;
                textScale = textScale -gridSpace;
            }
        }
        rect.left = 0;
        rect.right = width;
        rect.top = 0;
        rect.bottom = height;
        // eachWidth is the usable width for five equal tick columns. gridSpace, reused later for
        // other values, is here the width of the order book's outer columns.
        eachWidth = rect.width()-4;
        gridSpace = (rect.width()-gridWidth-8)/(11-7);
        for(int i=0;i<5;i++)
        {
            if(i == 0)
            {
                // Row 0 of the four-column grid: label columns are 5 grid widths wide, the left
                // value column ends at the middle and the right one at the edge. Rows start at y
                // 14, are labelTextSize + 1 high and 2 px apart: with 16 that gives 14 to 31, then
                // 33 to 50.
                bidAskRects[0][i].left = 2;
                bidAskRects[0][i].right = gridWidth*5;
                bidAskRects[0][i].top = 14;
                bidAskRects[0][i].bottom = bidAskRects[0][i].top+(int)(labelTextSize+1);
                bidAskRects[1][i].left = bidAskRects[0][i].right+2;
                bidAskRects[1][i].right = width/2-1;
                bidAskRects[1][i].top = bidAskRects[0][i].top;
                bidAskRects[1][i].bottom = bidAskRects[0][i].bottom;
                bidAskRects[2][i].left = bidAskRects[1][i].right+2;
                bidAskRects[2][i].right = bidAskRects[2][i].left+gridWidth*5;
                bidAskRects[2][i].top = bidAskRects[0][i].top;
                bidAskRects[2][i].bottom = bidAskRects[0][i].bottom;
                bidAskRects[3][i].left = bidAskRects[2][i].right+2;
                bidAskRects[3][i].right = rect.right-2;
                bidAskRects[3][i].top = bidAskRects[0][i].top;
                bidAskRects[3][i].bottom = bidAskRects[0][i].bottom;
                // Tick columns split the width into fifths with 2 px gaps: width 504 gives
                // eachWidth 500 and right edges 101, 201, 301 and 401.
                bidAskCells[0][i].left = 2;
                bidAskCells[0][i].right = eachWidth*(0+1)/5+2-1;
                bidAskCells[0][i].top = 14;
                bidAskCells[0][i].bottom = bidAskCells[0][i].top+(int)(labelTextSize+1);
                bidAskCells[1][i].left = bidAskCells[0][i].right+1+1;
                bidAskCells[1][i].right = eachWidth*(1+1)/5+2-1;
                bidAskCells[1][i].top = bidAskCells[0][i].top;
                bidAskCells[1][i].bottom = bidAskCells[0][i].bottom;
                bidAskCells[2][i].left = bidAskCells[1][i].right+1+1;
                bidAskCells[2][i].right = eachWidth*(2+1)/5+2-1;
                bidAskCells[2][i].top = bidAskCells[0][i].top;
                bidAskCells[2][i].bottom = bidAskCells[0][i].bottom;
                bidAskCells[3][i].left = bidAskCells[2][i].right+1+1;
                bidAskCells[3][i].right = eachWidth*(3+1)/5+2-1;
                bidAskCells[3][i].top = bidAskCells[0][i].top;
                bidAskCells[3][i].bottom = bidAskCells[0][i].bottom;
                bidAskCells[4][i].left = bidAskCells[3][i].right+1+1;
                bidAskCells[4][i].right = rect.right-2;
                bidAskCells[4][i].top = bidAskCells[0][i].top;
                bidAskCells[4][i].bottom = bidAskCells[0][i].bottom;
                // Order-book row 0: the outer column is gridSpace wide, the middle column 2 ×
                // gridWidth + 8 wide and centred, and the price columns fill the rest
                // symmetrically. Its top is 12 but its bottom follows the tick rows, so it is 2 px
                // taller.
                tickRects[0][i].left = 2;
                tickRects[0][i].right = gridSpace+2-1;
                tickRects[0][i].top = 12;
                tickRects[0][i].bottom = bidAskCells[0][i].top+(int)(labelTextSize+1);
                tickRects[1][i].left = tickRects[0][i].right+2;
                tickRects[1][i].right = rect.width()/2-gridWidth-6;
                tickRects[1][i].top = tickRects[0][i].top;
                tickRects[1][i].bottom = tickRects[0][i].bottom;
                tickRects[2][i].left = rect.width()/2-gridWidth-4;
                tickRects[2][i].right = rect.width()/2+gridWidth+4;
                tickRects[2][i].top = tickRects[0][i].top;
                tickRects[2][i].bottom = tickRects[0][i].bottom;
                tickRects[3][i].left = rect.width()/2+gridWidth+6;
                tickRects[3][i].right = tickRects[3][i].left+(tickRects[1][i].right-tickRects[1][i].left);
                tickRects[3][i].top = tickRects[0][i].top;
                tickRects[3][i].bottom = tickRects[0][i].bottom;
                tickRects[4][i].left = tickRects[3][i].right+1+1;
                tickRects[4][i].right = rect.right-2;
                tickRects[4][i].top = tickRects[0][i].top;
                tickRects[4][i].bottom = tickRects[0][i].bottom;
            }
            else
            {
                // Later rows copy the columns of the row above and move down by its height plus 2
                // px.
                bidAskRects[0][i].left = bidAskRects[0][i-1].left;
                bidAskRects[0][i].right = bidAskRects[0][i-1].right;
                bidAskRects[0][i].top = bidAskRects[0][i-1].bottom+2;
                bidAskRects[0][i].bottom = bidAskRects[0][i].top+(int)(labelTextSize+1);
                bidAskRects[1][i].left = bidAskRects[1][i-1].left;
                bidAskRects[1][i].right = bidAskRects[1][i-1].right;
                bidAskRects[1][i].top = bidAskRects[0][i].top;
                bidAskRects[1][i].bottom = bidAskRects[0][i].bottom;
                bidAskRects[2][i].left = bidAskRects[2][i-1].left;
                bidAskRects[2][i].right = bidAskRects[2][i-1].right;
                bidAskRects[2][i].top = bidAskRects[0][i].top;
                bidAskRects[2][i].bottom = bidAskRects[0][i].bottom;
                bidAskRects[3][i].left = bidAskRects[3][i-1].left;
                bidAskRects[3][i].right = bidAskRects[3][i-1].right;
                bidAskRects[3][i].top = bidAskRects[0][i].top;
                bidAskRects[3][i].bottom = bidAskRects[0][i].bottom;
                bidAskCells[0][i].left = bidAskCells[0][i-1].left;
                bidAskCells[0][i].right = bidAskCells[0][i-1].right;
                bidAskCells[0][i].top = bidAskCells[0][i-1].bottom+2;
                bidAskCells[0][i].bottom = bidAskCells[0][i].top+(int)(labelTextSize+1);
                bidAskCells[1][i].left = bidAskCells[1][i-1].left;
                bidAskCells[1][i].right = bidAskCells[1][i-1].right;
                bidAskCells[1][i].top = bidAskCells[0][i].top;
                bidAskCells[1][i].bottom = bidAskCells[0][i].bottom;
                bidAskCells[2][i].left = bidAskCells[2][i-1].left;
                bidAskCells[2][i].right = bidAskCells[2][i-1].right;
                bidAskCells[2][i].top = bidAskCells[0][i].top;
                bidAskCells[2][i].bottom = bidAskCells[0][i].bottom;
                bidAskCells[3][i].left = bidAskCells[3][i-1].left;
                bidAskCells[3][i].right = bidAskCells[3][i-1].right;
                bidAskCells[3][i].top = bidAskCells[0][i].top;
                bidAskCells[3][i].bottom = bidAskCells[0][i].bottom;
                bidAskCells[4][i].left = bidAskCells[4][i-1].left;
                bidAskCells[4][i].right = bidAskCells[4][i-1].right;
                bidAskCells[4][i].top = bidAskCells[0][i].top;
                bidAskCells[4][i].bottom = bidAskCells[0][i].bottom;
                tickRects[0][i].left = tickRects[0][i-1].left;
                tickRects[0][i].right = tickRects[0][i-1].right;
                tickRects[0][i].top = tickRects[0][i-1].bottom+2;
                tickRects[0][i].bottom = tickRects[0][i].top+(int)(labelTextSize+1);
                tickRects[1][i].left = tickRects[1][i-1].left;
                tickRects[1][i].right = tickRects[1][i-1].right;
                tickRects[1][i].top = tickRects[0][i].top;
                tickRects[1][i].bottom = tickRects[0][i].bottom;
                tickRects[2][i].left = tickRects[2][i-1].left;
                tickRects[2][i].right = tickRects[2][i-1].right;
                tickRects[2][i].top = tickRects[0][i].top;
                tickRects[2][i].bottom = tickRects[0][i].bottom;
                tickRects[3][i].left = tickRects[3][i-1].left;
                tickRects[3][i].right = tickRects[3][i-1].right;
                tickRects[3][i].top = tickRects[0][i].top;
                tickRects[3][i].bottom = tickRects[0][i].bottom;
                tickRects[4][i].left = tickRects[4][i-1].left;
                tickRects[4][i].right = tickRects[4][i-1].right;
                tickRects[4][i].top = tickRects[0][i].top;
                tickRects[4][i].bottom = tickRects[0][i].bottom;
            }
        }
        // cellRects splits the order-book height into four taller rows. Label size 16 gives rows
        // from 12 to 107 and gridHeight = 95 / 4 - 2 = 21, so the rows run 13 to 34, 36 to 57, 59
        // to 80 and 82 to 103, using the order book's columns.
        gridHeight = tickRects[0][4].bottom-tickRects[0][0].top;
        gridHeight =gridHeight/4-2;
        for(int i=0;i<4;i++)
        {
            if(i == 0)
            {
                cellRects[0][i].left = tickRects[0][0].left;
                cellRects[0][i].right = tickRects[0][0].right;
                cellRects[0][i].top = tickRects[0][0].top+1;
                cellRects[0][i].bottom = cellRects[0][i].top+gridHeight;
                cellRects[1][i].left = tickRects[1][0].left;
                cellRects[1][i].right = tickRects[1][0].right;
                cellRects[1][i].top = cellRects[0][i].top;
                cellRects[1][i].bottom = cellRects[0][i].bottom;
                cellRects[2][i].left = tickRects[2][0].left;
                cellRects[2][i].right = tickRects[2][0].right;
                cellRects[2][i].top = cellRects[0][i].top;
                cellRects[2][i].bottom = cellRects[0][i].bottom;
                cellRects[3][i].left = tickRects[3][0].left;
                cellRects[3][i].right = tickRects[3][0].right;
                cellRects[3][i].top = cellRects[0][i].top;
                cellRects[3][i].bottom = cellRects[0][i].bottom;
                cellRects[4][i].left = tickRects[4][0].left;
                cellRects[4][i].right = tickRects[4][0].right;
                cellRects[4][i].top = cellRects[0][i].top;
                cellRects[4][i].bottom = cellRects[0][i].bottom;
            }
            else
            {
                cellRects[0][i].left = tickRects[0][0].left;
                cellRects[0][i].right = tickRects[0][0].right;
                cellRects[0][i].top = cellRects[0][i-1].bottom+2;
                cellRects[0][i].bottom = cellRects[0][i].top+gridHeight;
                cellRects[1][i].left = tickRects[1][0].left;
                cellRects[1][i].right = tickRects[1][0].right;
                cellRects[1][i].top = cellRects[0][i].top;
                cellRects[1][i].bottom = cellRects[0][i].bottom;
                cellRects[2][i].left = tickRects[2][0].left;
                cellRects[2][i].right = tickRects[2][0].right;
                cellRects[2][i].top = cellRects[0][i].top;
                cellRects[2][i].bottom = cellRects[0][i].bottom;
                cellRects[3][i].left = tickRects[3][0].left;
                cellRects[3][i].right = tickRects[3][0].right;
                cellRects[3][i].top = cellRects[0][i].top;
                cellRects[3][i].bottom = cellRects[0][i].bottom;
                cellRects[4][i].left = tickRects[4][0].left;
                cellRects[4][i].right = tickRects[4][0].right;
                cellRects[4][i].top = cellRects[0][i].top;
                cellRects[4][i].bottom = cellRects[0][i].bottom;
            }
        }
        for(int i=0;i<12;i++)
        {
            if(i == 0)
            {
                // Compact-list row 0 is gridWidth + 1 high at y 2. Rows 1 to 11 are first stacked
                // at text height and then respaced below.
                gridRects[0][i].left = 2;
                gridRects[0][i].right = gridWidth*5;
                gridRects[0][i].top = 2;
                gridRects[0][i].bottom = gridRects[0][i].top+gridWidth+1;
                gridRects[1][i].left = gridRects[0][i].right+2;
                gridRects[1][i].right = rect.right-2;
                gridRects[1][i].top = gridRects[0][i].top;
                gridRects[1][i].bottom = gridRects[0][i].bottom;
            }
            else if(i == 1)
            {
                gridRects[0][i].left = 2;
                gridRects[0][i].right = gridWidth*5;
                gridRects[0][i].top = gridRects[0][i-1].bottom+2;
                gridRects[0][i].bottom = gridRects[0][i].top+(int)(labelTextSize+1);
                gridRects[1][i].left = gridRects[0][i].right+2;
                gridRects[1][i].right = rect.right-2;
                gridRects[1][i].top = gridRects[0][i].top;
                gridRects[1][i].bottom = gridRects[0][i].bottom;
            }
            else
            {
                gridRects[0][i].left = gridRects[0][i-1].left;
                gridRects[0][i].right = gridRects[0][i-1].right;
                gridRects[0][i].top = gridRects[0][i-1].bottom+2;
                gridRects[0][i].bottom = gridRects[0][i].top+(int)(labelTextSize+1);
                gridRects[1][i].left = gridRects[1][i-1].left;
                gridRects[1][i].right = gridRects[1][i-1].right;
                gridRects[1][i].top = gridRects[0][i].top;
                gridRects[1][i].bottom = gridRects[0][i].bottom;
            }
        }
        // spread rows 1..11 evenly over the remaining height
        gridHeight = rect.bottom-gridRects[0][0].bottom+1-6;
        gridSpace = gridRects[0][0].bottom+2;
        for(int i=1;i<12;i++)
        {
            if(i == 1)
            {
                gridRects[0][i].top = gridSpace;
                gridRects[0][i].bottom = gridRects[0][i].top+gridHeight*i/11-1;
                gridRects[1][i].top = gridRects[0][i].top;
                gridRects[1][i].bottom = gridRects[0][i].bottom;
            }
            else
            {
                gridRects[0][i].top = gridSpace+gridHeight*(i-1)/11+1;
                gridRects[0][i].bottom = gridSpace+gridHeight*(i+0)/11-1;
                gridRects[1][i].top = gridRects[0][i].top;
                gridRects[1][i].bottom = gridRects[0][i].bottom;
            }
        }
        // bodyRect is the name row across both columns, one pixel taller. bodyRect2 and footerRect
        // are labelTextSize-wide strips at its left and right ends, used both for the chevrons and
        // as tap zones.
        bodyRect.set(gridRects[0][1]);
        bodyRect.right = gridRects[1][1].right;
        ++bodyRect.bottom;
        bodyRect2.set(bodyRect);
        bodyRect2.right = bodyRect2.left+(int)labelTextSize;
        footerRect.set(bodyRect);
        footerRect.left = footerRect.right-(int)labelTextSize;
    }


}
