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

/**
 * 股票图表显示类
 */
public class StockChartView4 extends LinearLayout {
  private byte mainStockStep;
  private byte markerByteSecond;
  private int mainDotNum;
  private int altRowOffset;
  private int baseScale;
  private int altPriceDecimals;
  private int mainDownStopDecimal;
  private int minAltRowOffset;
  private long mainYesterdayClose;
  private long mainYesterdayVolume;
  private long avg10DayPrice;
  private long near52WeekHigh;
  private long near52WeekLow;
  private long avg1MonthVolume;
  private StockBroadcastFilter[] filters = new StockBroadcastFilter[1];
  private StockBroadcastFilter[] bidAskFilters = new StockBroadcastFilter[1];
  private int cachedKey = Integer.MIN_VALUE;
  private long eventMask = 111L;
  private long defaultFilterMask = 8589971199L;
  private long highMaskBits = 10737456895L;
  private Handler uiHandler = null;
  private int[] barColors = { -4383708, -9437184, -4383708 };
  private int[] activeColors = { -16742400, -16756736, -16742400 };
  private STOCK_NAME_INFO stockInfo = null;
  private STOCK_NAME_INFO lastNameInfo = null;
  private STOCK_DEAL_UNIT dealUnit = null;
  private STOCK_DATA stockData = null;
  private STOCK_DATA lastStockData = null;
  private INDEX_DATA_INFO indexData = null;
  private OPT_STOCK_INFO optStockInfo = null;
  private STOCK_DATA_COUNT stockDataCount = null;
  private STOCK_TICK_ALL tickAll = null;
  private STOCK_FIVE_BIDASK fiveBidAsk = null;
  private SBIDASK_STATE bidAskState = null;
  private CanvasPainter painter = new CanvasPainter();
  /**
   * Flag 1 is Paint.ANTI_ALIAS_FLAG.
   */
  private Paint paint = new Paint(1);
  private Rect[][] bidAskRects;
  private Rect[][] gridRects;
  private Rect[][] bidAskCells;
  private Rect[][] quoteRects;
  private Rect[][] cellRects;
  private Rect bodyRect;
  private Rect bodyRect2;
  private Rect footerRect;
  /**
   * Opaque black in ARGB, 0xFF000000.
   */
  private int backgroundColor = -16777216;
  /**
   * Integer.MIN_VALUE marks an id as not set. The handler skips reloads while mainStockSeq still
   * holds it.
   */
  private int displayMode = Integer.MIN_VALUE;
  private int mainStockSeq = Integer.MIN_VALUE;
  private int secondaryServiceId = Integer.MIN_VALUE;
  private int secondaryStockId = Integer.MIN_VALUE;
  private int pendingMinA = Integer.MIN_VALUE;
  private int pendingMinB = Integer.MIN_VALUE;
  private int lastServiceId = Integer.MIN_VALUE;
  private int lastStockId = Integer.MIN_VALUE;
  private int callPutFlag = 0;
  private int endIndex = 0;
  private boolean dualMode = false;
  private int dataType = 0;
  private int detailMode = 0;
  private int lastDisplayMode = 0;
  private boolean futureSpread = false;
  private boolean active = true;
  private float mainTextSize = 16.0F;
  private float labelTextSize = 16.0F;
  private float valueTextSize = 16.0F;
  private int cachedWidth = -1;
  private int cachedHeight = -1;
  private int indexAxisStart = 0;
  private int downX = 0;
  private int gridLeft = 0;
  private int downY = 0;
  private int gridRight = 0;
  private int amStartTime = 0;

  /**
   * Runs on the thread whose looper created it. For what 1001, arg1 packs a service id and a
   * message id, and arg2 carries the stock sequence the broadcast is about.
   */
  public Handler messageHandler = new Handler() {
    public void handleMessage(Message localMessage) {
      switch (localMessage.what) {
      case 1001: { // onHandle dwScopeServiceID & dwMessageID
        int serviceId = StockMessage.GetServiceID(localMessage.arg1);
        int messageId = StockMessage.GetMessageID(localMessage.arg1);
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
          // Re-subscribes only while active. It drops the old subscription first, then restores
          // the main stock, or else the last service and stock pair.
          if (StockChartView4.this.active) {
            StockChartView4.this.unsubscribe();
            if (StockChartView4.this.mainStockSeq != Integer.MIN_VALUE) {
              setStock(
                      StockChartView4.this.displayMode, StockChartView4.this.mainStockSeq);
            } else if ((StockChartView4.this.lastStockId != Integer.MIN_VALUE) && (StockChartView4.this.mainStockSeq == Integer.MIN_VALUE))
              setStock(StockChartView4.this.lastServiceId, StockChartView4.this.lastStockId);
          }
        } else {
          // These messages only reload when arg2 matches the current stock. The secondary stock is
          // checked only in dual mode with detail mode 3.
          if ((messageId == 1042) && (localMessage.arg2 == StockChartView4.this.mainStockSeq)) {
            StockChartView4.this.loadStockData();
          } else if ((messageId == 1031) && (localMessage.arg2 == StockChartView4.this.mainStockSeq)) {
            StockChartView4.this.loadStockData();
          } else if ((serviceId == StockChartView4.this.displayMode) && (localMessage.arg2 == StockChartView4.this.mainStockSeq)) {
            StockChartView4.this.loadStockData();
          } else if ((StockChartView4.this.dualMode) && (StockChartView4.this.detailMode == 3) && (serviceId == StockChartView4.this.secondaryServiceId) && (localMessage.arg2 == StockChartView4.this.secondaryStockId))
            StockChartView4.this.loadStockData();
        }
      }
      }
      // Every message reaches the base handler, including ones this switch ignores.
      super.handleMessage(localMessage);
    }
  };

  public StockChartView4(Context context, AttributeSet attrs) {
    super(context, attrs);
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    // A LinearLayout skips its own drawing by default, and this view paints its chart itself.
    setWillNotDraw(false);
    // Registers with StockService for broadcasts, keeping the returned key.
    this.cachedKey = StockService.AddHandler(this.messageHandler);
    this.filters[0] = new StockBroadcastFilter();
    // Each filter holds room for two stock ids.
    this.filters[0].nStkIDList = new int[2];
    this.bidAskFilters[0] = new StockBroadcastFilter();
    this.bidAskFilters[0].nStkIDList = new int[2];

    // All cell rectangles are allocated once here, so later layout passes can overwrite them
    // instead of allocating.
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
    this.cellRects = new Rect[5][4];
    for (int i = 0; i < 5; i++)
      for (int j = 0; j < 4; j++)
        this.cellRects[i][j] = new Rect();
    this.bodyRect = new Rect();
    this.bodyRect2 = new Rect();
    this.footerRect = new Rect();

    // Before the first layout, getWidth and getHeight return 0, so this pass starts from zero
    // sizes.
    layoutRects(getWidth(), getHeight());
  }

  /**
   * Code-only construction, with no XML attributes.
   */
  public StockChartView4(Context context) {
    this(context, null);
  }


}
