package com.syronex.ui.stkchart;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.FS_STOCK_WARRANT_READ;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DEAL_FLAG;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_QUERY_OPT_STOP_DEAL;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

import java.util.Arrays;

/**
 * 綜合走勢圖群視圖
 *
 */
public class StockChartView extends FrameLayout {

    // 廣播訊息的過濾器
    private StockBroadcastFilter primaryFilters[] = new StockBroadcastFilter[1];
    /**
     * Each filter array holds one entry, and every BroadcastFilter call passes a count of 1.
     * primaryFilters carries the main stock, plus the paired stock when both share a service;
     * secondaryFilters carries the paired stock only when its service differs from the main one.
     */
    private StockBroadcastFilter secondaryFilters[] = new StockBroadcastFilter[1];
    // 廣播訊息的處理器ID
    private int handlerId = Integer.MIN_VALUE;
    // 廣播訊息的股票過濾器
    private long stockFilterMask = 0x1000000F9L;
    // 廣播訊息的選擇權過濾器
    private long optionFilterMask = 0x1000F9L;

    // 事件處理器
    private Handler eventHandler = null;

    // 標題視圖
    private AreaChartView titleView = null;
    // 點線圖視圖
    private StockCrosshairView mainView = null;
    // 走勢圖視圖
    private StockChartView16 baseView = null;
    // 疊加於走勢圖上的視圖
    private PeriodToolbar overlayView = null;

    // 權證查詢資料結構
    private FS_STOCK_WARRANT_READ warrantData = null;

    // 視圖背景顏色
    private int bkColor = 0xFF000000;
    // 重疊顯示標記
    private boolean overlayFlag = false;
    // 捲動中的標記
    private boolean scrolling = false;
    // 自動轉向的標記
    private boolean autoRotateFlag = false;
    // 轉向中的標記
    private boolean rotateFlag = false;
    // 點擊事件被確認的標記
    private boolean pressConsumed = false;
    // 圖形期間
    private int mode = 1;
    // 標題的顯示允許標記
    private boolean allowTitle = true;
    // 標題的顯示啓用標記
    private boolean titleShown = true;
    // 股票的顯示啓用標記
    private boolean showStockFlag = true;
    // 手勢操作中的標記
    private boolean gestureActive = false;
    // 趨勢圖隱藏的標記
    private boolean hideFlag = false;
    // 線的顯示標記
    private boolean showLine = false;
    // 線資料的可用標記
    private boolean lineReady = true;
    // 權證資料的顯示啓用標記
    private boolean warrantEnabled = false;

    // 服務類別
    private int serviceId = Integer.MIN_VALUE;
    // 股票代碼
    private int stockSeq = Integer.MIN_VALUE;
    // 對應股票的服務類別
    private int serviceId2 = Integer.MIN_VALUE;
    // 對應的股票代碼
    private int stockSeq2 = Integer.MIN_VALUE;
    // 待接收的股票代碼
    private int pendingStockSeq = Integer.MIN_VALUE;
    // 待接收的服務類別
    private int pendingServiceId = Integer.MIN_VALUE;
    // 暫存的服務類別
    private int lastServiceId = Integer.MIN_VALUE;
    // 暫存的股票代碼
    private int lastStockSeq = Integer.MIN_VALUE;
    // 暫存的對應股票的服務類別
    private int lastServiceId2 = Integer.MIN_VALUE;
    // 暫存的對應股票的股票代碼
    private int lastStockSeq2 = Integer.MIN_VALUE;

    // 指令
    private int option = 0;
    // 舊指令
    private int lastOption = 0;

    // 資料類型
    private int dataType = 0;

    // CDP資料的顯示標記
    private boolean showCDP = false;
    // 漲停板的顯示標記
    private boolean showLimit = true;
    // 對應股票的更新計數
    private int retryCount;
    // 顯示中的標記
    private boolean windowVisible = true;

    /**
     * 建構微走勢圖。
     *
     * @param context
     * @param attrs
     */
    public StockChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Switches this container to a software layer, so it and the children stacked inside it
        // are drawn without hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        titleView = new AreaChartView(context, attrs);
        mainView = new StockCrosshairView(context, attrs);
        baseView = new StockChartView16(context, attrs);
        overlayView = new PeriodToolbar(context, attrs);

        // titleView and mainView both take baseView as their layout reference, so baseView has to
        // be built before these calls.
        titleView.setBaseLayout(baseView);
        mainView.setBaseLayout(baseView);

        // Every child reports back through uiHandler, so period, CDP, limit, hide and line
        // messages from any of them arrive in one place.
        titleView.setHandler(uiHandler);
        mainView.setHandler(uiHandler);
        baseView.setHandler(uiHandler);
        overlayView.setHandler(uiHandler);

        // FrameLayout draws children in the order they are added, so mainView, added last, lies
        // above the overlay toolbar, and titleView lies beneath the base chart.
        this.addView(titleView);
        this.addView(baseView);
        this.addView(overlayView);
        this.addView(mainView);

        // Registers serviceHandler with the quote service. The returned id is kept for
        // RemoveHandler in stopStockFeed and detachViews, and Integer.MIN_VALUE marks that no
        // registration is active, which lets setStocks register again.
        handlerId = StockService.AddHandler(serviceHandler);
        // Each filter's id list gets two slots because the shared primary filter can carry both
        // the main and the paired stock code.
        primaryFilters[0] = new StockBroadcastFilter();
        primaryFilters[0].nStkIDList = new int[2];
        secondaryFilters[0] = new StockBroadcastFilter();
        secondaryFilters[0].nStkIDList = new int[2];

        boolFlags = new boolean[5];
        intSlotsA = new int[5];
        intSlotsB = new int[5];
        Arrays.fill(boolFlags, false);
        Arrays.fill(intSlotsA, 0);
        Arrays.fill(intSlotsB, 0);
    }

    /**
     * Reduced form without titleView and overlayView; both stay null, which is why the rest of the
     * class null-checks them before use.
     */
    public StockChartView(Context context, AttributeSet attrs, boolean allowTitle) {
        super(context, attrs);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.allowTitle = allowTitle;
        // With titleShown false, uiHandler ignores period, CDP, limit and hide messages, setStocks
        // skips the name-info lookup, and onTouchEvent skips the overlay and flag checks.
        if (!this.allowTitle)
            titleShown = false;

        mainView = new StockCrosshairView(context, attrs);
        baseView = new StockChartView16(context, attrs);

        mainView.setBaseLayout(baseView);

        mainView.setHandler(uiHandler);

        this.addView(baseView);
        this.addView(mainView);

        handlerId = StockService.AddHandler(serviceHandler);
        primaryFilters[0] = new StockBroadcastFilter();
        primaryFilters[0].nStkIDList = new int[2];
        secondaryFilters[0] = new StockBroadcastFilter();
        secondaryFilters[0].nStkIDList = new int[2];

        boolFlags = new boolean[5];
        intSlotsA = new int[5];
        intSlotsB = new int[5];
        Arrays.fill(boolFlags, false);
        Arrays.fill(intSlotsA, 0);
        Arrays.fill(intSlotsB, 0);
    }

    /**
     * 建構微走勢圖。
     *
     * @param context
     */
    public StockChartView(Context context) {
        // Delegates with null attributes to the four-child constructor.
        this(context, null);
    }

    /**
     * 建構微走勢圖。
     *
     * @param context
     * @param allowTitle     - 是否顯示標題
     */
    public StockChartView(Context context, boolean allowTitle) {
        // Delegates with null attributes to the constructor that can leave out the title and
        // overlay.
        this(context, null, allowTitle);
    }

    /**
     * 設定股票資訊。
     *
     * @param serviceId - 報價服務代碼
     * @param stockSeq  - 股票代碼
     */
    public void setStock(int serviceId, int stockSeq) {
        // The paired stock stays unset (Integer.MIN_VALUE) unless the warrant lookup below finds
        // exactly one usable underlying security.
        int serviceId2 = Integer.MIN_VALUE;
        int stockSeq2 = Integer.MIN_VALUE;

        if (this.warrantEnabled) {
            // 讀取權證的標的證券
            this.pendingServiceId = serviceId;
            // pendingServiceId must be set first, because readWarrant in supply mode builds its
            // request from that field and not from serviceId, which still holds the previous
            // stock's service.
            this.readWarrant(true, stockSeq);
            // 若有關聯的標的證券，作為對應股票
            if (warrantData != null) {
                // Accepted only when the read returns one record whose first underlying id lies
                // strictly between 0 and 0x4000. Example: DataNum 1 with id 1234 gives the pair
                // 1/1234; DataNum 2, or an id of 0, keeps the pair unset.
                if (warrantData.DataNum == 1) {
                    if (warrantData.StockWarrantData[0].WarStockID[0] > 0 &&
                            warrantData.StockWarrantData[0].WarStockID[0] < 0x4000) {
                        serviceId2 = 1;
                        stockSeq2 = warrantData.StockWarrantData[0].WarStockID[0];
                    }
                }
            }
        }

        // setStocks rejects a zero or unset main service or code, so an invalid main stock here
        // leaves the current display unchanged.
        this.setStocks(serviceId, stockSeq, serviceId2, stockSeq2);
    }

    /**
     * 設定主圖股票資訊。
     *
     * @param serviceId   - 報價服務代碼
     * @param stockSeq    - 股票代碼
     * @param serviceId2  - 對應股票報價服務代碼
     * @param stockSeq2   - 對應股票代碼
     */
    public void setStocks(int serviceId, int stockSeq, int serviceId2, int stockSeq2) {
        // 防止資訊還原後無法正常接收報價資訊
        if (this.handlerId == Integer.MIN_VALUE)
            this.handlerId = StockService.AddHandler(serviceHandler);

        // 防止資料來源異常
        if (serviceId == Integer.MIN_VALUE || serviceId == 0)
            return;
        // Either rejection returns before any field changes, so the previous codes and filters
        // stay in place; by then the handler registration just above has already happened.
        if (stockSeq == Integer.MIN_VALUE || stockSeq == 0)
            return;

        // 檢查是否相同
        if (this.serviceId == serviceId && this.stockSeq == stockSeq
                && this.option == this.lastOption && this.serviceId2 == serviceId2
                && this.stockSeq2 == stockSeq2) {
            // Codes and option unchanged: only the pause state and the chart data are refreshed,
            // and the filters, title flags and mainView are left as they are. onSizeChanged and
            // repeated resumes land here when the feed was not stopped.
            if (stockSeq != Integer.MIN_VALUE) {
                updatePauseState();
                reloadStockLines();
                reloadEmptyLines();
            }

            return;
        }

        // 設定廣播訊息的股票過濾器
        if (this.stockSeq == Integer.MIN_VALUE && stockSeq != Integer.MIN_VALUE) {
            // First subscription, since no main code is stored. Example: main 1/100 with pair
            // 1/200 share a service, so one primary filter lists both codes with sStkCount 2; main
            // 2/100 with pair 1/200 get one filter each.
            if (serviceId != serviceId2 && stockSeq2 != Integer.MIN_VALUE) {
                // 分別設定過濾器
                primaryFilters[0].nServiceID = serviceId;
                // Service 2 uses optionFilterMask and every other service uses stockFilterMask;
                // the masks are passed on as they are.
                if (serviceId == 2) {
                    primaryFilters[0].lFilterValue = optionFilterMask;
                } else {
                    primaryFilters[0].lFilterValue = stockFilterMask;
                }
                primaryFilters[0].sStkCount = 1;
                primaryFilters[0].nStkIDList[0] = stockSeq;
                // The count argument matches the single entry in the filter array.
                StockService.BroadcastFilter(1, primaryFilters);

                secondaryFilters[0].nServiceID = serviceId2;
                if (serviceId2 == 2) {
                    secondaryFilters[0].lFilterValue = optionFilterMask;
                } else {
                    secondaryFilters[0].lFilterValue = stockFilterMask;
                }
                secondaryFilters[0].sStkCount = 1;
                secondaryFilters[0].nStkIDList[0] = stockSeq2;
                StockService.BroadcastFilter(1, secondaryFilters);
            } else {
                // 設定同一組過濾器
                primaryFilters[0].nServiceID = serviceId;
                if (serviceId == 2) {
                    primaryFilters[0].lFilterValue = optionFilterMask;
                } else {
                    primaryFilters[0].lFilterValue = stockFilterMask;
                }
                primaryFilters[0].sStkCount = 1;
                primaryFilters[0].nStkIDList[0] = stockSeq;
                // For service 2 only, option 1 or 2 ORs one extra bit into the shared filter; any
                // other option value adds nothing.
                if (serviceId == 2) {
                    if (option == 1)
                        primaryFilters[0].lFilterValue |= 0x20000000L;
                    else if (option == 2)
                        primaryFilters[0].lFilterValue |= 0x40000000L;
                }
                // A paired code goes into the second slot of the same filter, not into a separate
                // one.
                if (stockSeq2 != Integer.MIN_VALUE) {
                    primaryFilters[0].sStkCount = 2;
                    primaryFilters[0].nStkIDList[1] = stockSeq2;
                }
                StockService.BroadcastFilter(1, primaryFilters);
            }
        } else if (this.serviceId != serviceId || this.stockSeq != stockSeq
                || this.serviceId2 != serviceId2 || this.stockSeq2 != stockSeq2
                || this.option != this.lastOption) {
            // Codes or option changed: the stored codes first get a zero filter value. It is built
            // from the old fields and lastOption, the option that was in force when they were
            // registered.
            if (this.serviceId != this.serviceId2 && this.stockSeq2 != Integer.MIN_VALUE) {
                // 分別設定過濾器
                primaryFilters[0].nServiceID = this.serviceId;
                primaryFilters[0].lFilterValue = 0;
                primaryFilters[0].sStkCount = 1;
                primaryFilters[0].nStkIDList[0] = this.stockSeq;
                StockService.BroadcastFilter(1, primaryFilters);

                secondaryFilters[0].nServiceID = this.serviceId2;
                secondaryFilters[0].lFilterValue = 0;
                secondaryFilters[0].sStkCount = 1;
                secondaryFilters[0].nStkIDList[0] = this.stockSeq2;
                StockService.BroadcastFilter(1, secondaryFilters);
            } else {
                // 設定同一組過濾器
                primaryFilters[0].nServiceID = this.serviceId;
                primaryFilters[0].lFilterValue = 0;
                primaryFilters[0].sStkCount = 1;
                primaryFilters[0].nStkIDList[0] = this.stockSeq;
                // For service 2 the clearing value is not plain zero: the bit for the old option
                // is ORed in, as it was at registration.
                if (this.serviceId == 2) {
                    if (this.lastOption == 1)
                        primaryFilters[0].lFilterValue |= 0x20000000L;
                    else if (this.lastOption == 2)
                        primaryFilters[0].lFilterValue |= 0x40000000L;
                }
                if (this.stockSeq2 != Integer.MIN_VALUE) {
                    primaryFilters[0].sStkCount = 2;
                    primaryFilters[0].nStkIDList[1] = this.stockSeq2;
                }
                StockService.BroadcastFilter(1, primaryFilters);
            }

            // The new codes are then registered as on first subscription, but with this.option,
            // which setOption may have changed since.
            if (stockSeq != Integer.MIN_VALUE) {
                if (serviceId != serviceId2 && stockSeq2 != Integer.MIN_VALUE) {
                    // 分別設定過濾器
                    primaryFilters[0].nServiceID = serviceId;
                    if (serviceId == 2) {
                        primaryFilters[0].lFilterValue = optionFilterMask;
                    } else {
                        primaryFilters[0].lFilterValue = stockFilterMask;
                    }
                    primaryFilters[0].sStkCount = 1;
                    primaryFilters[0].nStkIDList[0] = stockSeq;
                    StockService.BroadcastFilter(1, primaryFilters);

                    secondaryFilters[0].nServiceID = serviceId2;
                    if (serviceId2 == 2) {
                        secondaryFilters[0].lFilterValue = optionFilterMask;
                    } else {
                        secondaryFilters[0].lFilterValue = stockFilterMask;
                    }
                    secondaryFilters[0].sStkCount = 1;
                    secondaryFilters[0].nStkIDList[0] = stockSeq2;
                    StockService.BroadcastFilter(1, secondaryFilters);
                } else {
                    // 設定同一組過濾器
                    primaryFilters[0].nServiceID = serviceId;
                    if (serviceId == 2) {
                        primaryFilters[0].lFilterValue = optionFilterMask;
                    } else {
                        primaryFilters[0].lFilterValue = stockFilterMask;
                    }
                    primaryFilters[0].sStkCount = 1;
                    primaryFilters[0].nStkIDList[0] = stockSeq;
                    if (serviceId == 2) {
                        if (this.option == 1)
                            primaryFilters[0].lFilterValue |= 0x20000000L;
                        else if (this.option == 2)
                            primaryFilters[0].lFilterValue |= 0x40000000L;
                    }
                    if (stockSeq2 != Integer.MIN_VALUE) {
                        primaryFilters[0].sStkCount = 2;
                        primaryFilters[0].nStkIDList[1] = stockSeq2;
                    }
                    StockService.BroadcastFilter(1, primaryFilters);
                }
            }
        }

        // 設定裝置服務代碼
        this.serviceId = serviceId;
        // 設定股票代碼
        this.stockSeq = stockSeq;
        // 設定對應的裝置服務代碼
        this.serviceId2 = serviceId2;
        // 設定對應的股票代碼
        this.stockSeq2 = stockSeq2;
        // 設定指令
        this.lastOption = this.option;
        // 清除暫存的服務代碼
        this.lastServiceId = Integer.MIN_VALUE;
        // 清除暫存的股票代碼
        this.lastStockSeq = Integer.MIN_VALUE;
        // 清除暫存的對應的裝置服務代碼
        this.lastServiceId2 = Integer.MIN_VALUE;
        // 清除暫存的對應的股票代碼
        this.lastStockSeq2 = Integer.MIN_VALUE;
        // 清除更新計數
        this.retryCount = 0;

        // 若顯示標題
        if (this.titleShown) {
            // 讀取股號資訊
            STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
            // The request carries the service as a byte.
            stockNameInfo.ServiceID = (byte) this.serviceId;
            stockNameInfo.StockSeq = this.stockSeq;

            // GetStockNameInfo fills the StockName fields of the object passed in, and the checks
            // below read them.
            RTStockNameInfo.GetStockNameInfo(stockNameInfo);

            // 根據股號判斷是否顯示股號資訊
            if (this.serviceId == 1 &&
                    (stockNameInfo.StockName.StockMarket == 1 ||
                            stockNameInfo.StockName.StockMarket == 2 ||
                            stockNameInfo.StockName.StockMarket == 5)) {
                // Title and overlay are shown only for service 1 in markets 1, 2 or 5.
                // showStockFlag records the result; later it decides whether CDP reaches baseView
                // and whether the overlay reacts to hide and show messages.
                if (this.titleView != null)
                    this.titleView.setShowFlag(true);
                if (this.overlayView != null)
                    this.overlayView.setShowFlag(true);

                showStockFlag = true;
            } else {
                if (this.titleView != null)
                    this.titleView.setShowFlag(false);
                if (this.overlayView != null)
                    this.overlayView.setShowFlag(false);

                showStockFlag = false;
            }

            // The limit button is enabled for service 1 unless the stock attribute is 2 or 7; for
            // every other service it is disabled.
            if (this.serviceId == 1) {
                // 依股票屬性啓用漲跌停按鈕
                if (stockNameInfo.StockName.StockAttrib == 2 ||
                        stockNameInfo.StockName.StockAttrib == 7) {
                    if (this.titleView != null) {
                        this.titleView.setLimitBtn(false);
                    }
                    if (this.overlayView != null) {
                        this.overlayView.setLimitBtn(false);
                    }
                } else {
                    if (this.titleView != null) {
                        this.titleView.setLimitBtn(true);
                    }
                    if (this.overlayView != null) {
                        this.overlayView.setLimitBtn(true);
                    }
                }
            } else {
                if (this.titleView != null) {
                    this.titleView.setLimitBtn(false);
                }
                if (this.overlayView != null) {
                    this.overlayView.setLimitBtn(false);
                }
            }
        } else {
            // Without a title no name info is read, and showStockFlag false forces CDP off below.
            showStockFlag = false;
        }

        // showCDP keeps the chosen value even when baseView is told false, so a later setStocks
        // for a qualifying stock brings CDP back.
        if (showStockFlag)
            // 啓用CDP
            baseView.setShowCDP(showCDP);
        else
            // 關閉CDP
            baseView.setShowCDP(false);

        // 檢查暫停交易的狀態
        updatePauseState();
        // 檢查期貨交易的狀態
        updateFutureState();
        // 更新股票名稱
        reloadStockNames();

        // The pause, future and name checks above read the fields assigned earlier in this method,
        // so they must come after the assignment. The children then get the new codes, baseView
        // before mainView, and mainView is reset last.
        baseView.setStock(serviceId, stockSeq, serviceId2, stockSeq2);
        mainView.updateStocks(serviceId, stockSeq, serviceId2, stockSeq2);

        mainView.reset();

        if (titleView != null)
            titleView.refresh();
    }

    /**
     * 讀取權證資訊。
     *
     * @param bSupply  - 是否補充讀取
     * @param stockSeq - 股票代碼
     */
    private void readWarrant(boolean bSupply, int stockSeq) {
        // Supply mode always starts from a new request object and takes its service from
        // pendingServiceId, which setStock sets just before the call. The other mode reuses
        // warrantData when it exists and uses serviceId, as serviceHandler does for the current
        // stock.
        if (bSupply) {
            if (warrantData != null) {
                warrantData = null;
            }

            warrantData = new FS_STOCK_WARRANT_READ();
            warrantData.Service = (byte) this.pendingServiceId;
            // The request stores the code as a short and the service as a byte.
            warrantData.StockSeq = (short) stockSeq;
            warrantData.InfoFlag = 1;
            warrantData.bSupply = true;

            // ReadWarrant fills DataNum and StockWarrantData in warrantData, which setStock and
            // serviceHandler inspect afterwards.
            StkBasicApi.ReadWarrant(warrantData);
        } else {
            if (warrantData == null) {
                warrantData = new FS_STOCK_WARRANT_READ();
            }

            warrantData.Service = (byte) this.serviceId;
            warrantData.StockSeq = (short) stockSeq;
            warrantData.InfoFlag = 1;
            warrantData.bSupply = false;

            StkBasicApi.ReadWarrant(warrantData);
        }
    }

    /**
     * 更新視圖狀態。
     */
    public void refreshAll() {
        // Same refresh sequence as the unchanged branch of setStocks: pause state, then stock
        // data, then a chart redraw with the cursor at 0. uiHandler calls it after toggling CDP or
        // limits.
        updatePauseState();
        reloadStockLines();
        reloadEmptyLines();
    }

    /**
     * 設定背景顏色。
     *
     * @param bkColor - 顏色
     */
    public void setBkColor(int bkColor) {
        // An unchanged color returns early; titleView and overlayView are not recolored here.
        if (this.bkColor == bkColor)
            return;

        this.bkColor = bkColor;
        setBackgroundColor(this.bkColor);
        baseView.setBkColor(this.bkColor);
        mainView.setBkColor(this.bkColor);
    }

    /**
     * 設定事件處理器。
     *
     * @param eventHandler
     */
    public void setHandler(Handler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * 配置子視圖位置。
     *
     * @param scale
     * @param scaleX
     * @param scaleY
     * @param scaleB
     */
    public void layoutViews(float scale, float scaleX, float scaleY, float scaleB) {
        // overlayView is null in the reduced form, so only its rectangles are guarded. baseView
        // takes the new text sizes before mainView is reset and bound to it again.
        if (overlayView != null)
            overlayView.computeRects(scale, scaleX, scaleY, scaleB);

        this.baseView.setTextSizes(scale, scaleX, scaleY, scaleB);

        mainView.reset();
        mainView.setBaseLayout(baseView);
    }

    /**
     * 設定自動轉向的標記。
     *
     * @param autoRotateFlag - 自動轉向的標記
     */
    public void setAutoRotateFlag(boolean autoRotateFlag) {
        // The flag is stored here and also passed to mainView when it exists.
        this.autoRotateFlag = autoRotateFlag;
        if (mainView != null)
            mainView.setAutoRotateFlag(this.autoRotateFlag);
    }

    /**
     * 設定轉向中的標記。
     *
     * @param rotateFlag - 轉向中的標記
     */
    public void setRotateFlag(boolean rotateFlag) {
        this.rotateFlag = rotateFlag;
        if (mainView != null)
            mainView.setRotateFlag(this.rotateFlag);
    }

    /**
     * 設定水平顯示的標記。
     *
     * @param horizontalFlag - 水平顯示的標記
     */
    public void setHorizontalFlag(boolean horizontalFlag) {
        // Not stored locally; only mainView keeps this flag.
        if (mainView != null)
            mainView.setHorizontalFlag(horizontalFlag);
    }

    /**
     * 設定圖形期間。
     *
     * @param mode - 圖形期間
     */
    public void setMode(int mode) {
        // Pushes the period to every child. Here baseView.setPeriod gets false, whereas uiHandler
        // passes true when a child asks for the change.
        this.mode = mode;

        if (overlayView != null)
            overlayView.setMode(this.mode);
        if (baseView != null)
            baseView.setPeriod(this.mode, false);
        if (mainView != null)
            mainView.setMode(this.mode);
        if (titleView != null)
            titleView.setMode(this.mode);
    }

    /**
     * 設定是否顯示標題。
     *
     * @param show - 是否顯示標記
     */
    public void setShowTitle(boolean show) {
        // Ignored when the container was built without a title. The flag does not touch
        // showStockFlag, and the next setStocks may reset the title and overlay show flags by
        // market.
        if (this.allowTitle) {
            titleShown = show;
            if (titleView != null)
                titleView.setShowFlag(titleShown);
            if (overlayView != null) {
                overlayView.setShowFlag(titleShown);
            }
        }
    }

    /**
     * 設定指令。
     *
     * @param value - 指令
     */
    public void setOption(int value) {
        // The overlay toolbar is visible only for option 0. The broadcast filters keep the old
        // option until the next setStocks sees option differ from lastOption and registers them
        // again.
        this.option = value;
        if (overlayView != null) {
            if (option == 0)
                overlayView.setVisibility(View.VISIBLE);
            else
                overlayView.setVisibility(View.INVISIBLE);
        }

        baseView.setOption(this.option);
    }

    /**
     * 設定調整點線圖的標記。
     *
     * @param value - 調整點線圖的標記
     */
    public void setPenTouch(boolean value) {
        baseView.setPenTouch(value);
        mainView.setPenTouch(value);
    }

    /**
     * 設定線的顯示標記。
     *
     * @param value - 線的顯示標記
     */
    public void setShowLine(boolean value) {
        // showLine decides whether DOWN and MOVE touches send 102, and whether uiHandler forwards
        // 101 and 103 when no title is shown.
        this.showLine = value;

        mainView.setShowLine(this.showLine);
    }

    /**
     * 設定股票名稱的顯示標記。
     *
     * @param value - 股票名稱的顯示標記
     */
    public void setShowStockName(boolean value) {
        // Changing the name display resets mainView and binds it to baseView again, as layoutViews
        // does.
        baseView.setShowName(value);
        mainView.setShowName(value);

        mainView.reset();
        mainView.setBaseLayout(baseView);

        if (titleView != null) {
            titleView.refresh();
        }
    }

    /**
     * 設定成交量的顯示標記。
     *
     * @param value - 成交量的顯示標記
     */
    public void setShowVolume(boolean value) {
        baseView.setShowVolume(value);
    }

    /**
     * 設定CDP資料的顯示標記。
     *
     * @param value - CDP資料的顯示標記
     */
    public void setShowCDP(boolean value) {
        // Passes the flag to baseView without looking at showStockFlag, whereas setStocks does
        // look at it. setCDP below performs the same updates.
        this.showCDP = value;
        baseView.setShowCDP(this.showCDP);
        if (overlayView != null) {
            overlayView.setCDP(this.showCDP);
        }
    }

    /**
     * 設定漲停板的顯示標記。
     *
     * @param value - 漲停板的顯示標記
     */
    public void setShowLimit(boolean value) {
        // setLimit below performs the same updates.
        this.showLimit = value;
        baseView.setShowLimit(this.showLimit);
        if (titleView != null) {
            titleView.setLimit(this.showLimit);
        }

        if (overlayView != null) {
            overlayView.setLimit(this.showLimit);
        }
    }

    /**
     * 設定線的顯示啟用標記
     *
     * @param value - 顯示啟用標記
     */
    public void setShowTekLine(boolean value) {
        baseView.setShowTekLine(value);
    }

    /**
     * 設定價格的顯示啟用標記
     *
     * @param value - 顯示啟用標記
     */
    public void setShowTekPrice(boolean value) {
        baseView.setShowTekPrice(value);
    }

    /**
     * 設定左側寬度的啟用標記
     *
     * @param AvgLine - 啟用標記
     */
    public void setLeftWidth(boolean AvgLine) {
        baseView.setLeftWidth(AvgLine);
    }

    /**
     * 設定右側寬度的啟用標記
     *
     * @param ShowWarrant - 啟用標記
     */
    public void setRightWidth(boolean ShowWarrant) {
        baseView.setRightWidth(ShowWarrant);
    }

    /**
     * 設定資料類型
     *
     * @param value - 資料類型
     */
    public void setDataType(int value) {
        // Stored and passed to baseView only.
        this.dataType = value;
        baseView.setDataType(this.dataType);
    }

    /**
     * 設定CDP資料的顯示標記。
     *
     * @param value - 是否顯示CDP資料
     */
    public void setCDP(boolean value) {
        this.showCDP = value;
        baseView.setShowCDP(value);
        if (overlayView != null)
            overlayView.setCDP(value);
    }

    /**
     * 設定漲停板的顯示標記。
     *
     * @param value - 是否顯示漲停板
     */
    public void setLimit(boolean value) {
        this.showLimit = value;
        baseView.setShowLimit(value);
        if (titleView != null) {
            titleView.setLimit(this.showLimit);
        }

        if (overlayView != null) {
            overlayView.setLimit(this.showLimit);
        }
    }

    /**
     * 設定權證資料的顯示啓用標記
     *
     * @param value - 是否顯示權證資料的顯示啓用標記
     */
    public void setWarrantData(boolean value) {
        // Affects setStock calls made afterwards and the warrant re-read in serviceHandler;
        // baseView's right-side width follows the same flag.
        this.warrantEnabled = value;
        baseView.setRightWidth(this.warrantEnabled);
    }


    /**
     * 清除點線圖狀態。
     */
    public void clearDataLine() {
        // Puts the cursor back at position 0, the same position reloadEmptyLines uses.
        if (mainView != null)
            mainView.updateCursor(0);
    }

    /**
     * 開啟重疊顯示。
     *
     * @param overlayFlag - 開啟重疊顯示的標記
     */
    public void setOverlayFlag(boolean overlayFlag) {
        this.overlayFlag = overlayFlag;
    }

    /**
     * 取得圖形期間。
     *
     * @return 圖形期間
     */
    public int getMode() {
        return mode;
    }

    /**
     * 取得CDP資料的顯示標記。
     *
     * @return CDP資料的顯示標記
     */
    public boolean getCDP() {
        return showCDP;
    }

    /**
     * 取得漲停板的顯示標記。
     *
     * @return 漲停板的顯示標記
     */
    public boolean getLimit() {
        return showLimit;
    }

    /**
     * 取得服務類別。
     *
     * @return 服務類別
     */
    public int getServiceID() {
        // Integer.MIN_VALUE while the feed is stopped, because stopStockFeed moves the value into
        // lastServiceId.
        return serviceId;
    }

    /**
     * 取得股票代碼。
     *
     * @return 股票代碼
     */
    public int getStockSeq() {
        // Integer.MIN_VALUE while the feed is stopped, because stopStockFeed moves the code into
        // lastStockSeq.
        return stockSeq;
    }

    /**
     * 取得對應股票的服務類別。
     *
     * @return 對應股票的服務類別
     */
    public int getServiceID2() {
        return serviceId2;
    }

    /**
     * 取得對應股票的股票代碼。
     *
     * @return 對應股票的股票代碼
     */
    public int getStockSeq2() {
        return stockSeq2;
    }

    /**
     * 取得目前顯示的點線圖。
     *
     * @return 目前顯示的點線圖
     */
    public PriceBar getDataLine() {
        // Returns null once detachViews has cleared mainView.
        if (mainView != null)
            return mainView.getDataLine();
        else
            return null;
    }

    /**
     * 取得對應股票目前顯示的點線圖。
     *
     * @return 對應股票目前顯示的點線圖
     */
    public PriceBar getDataLine2() {
        if (mainView != null)
            return mainView.getDataLine2();
        else
            return null;
    }

    /**
     * 更新股票報價資訊。
     */
    public void reloadStockLines() {
        // baseView reloads its stock data first; mainView then gets the current codes again, and
        // titleView is redrawn.
        if (baseView != null)
            baseView.loadStockInfo();
        if (mainView != null)
            mainView.updateStocks(serviceId, stockSeq, serviceId2, stockSeq2);
        if (titleView != null)
            titleView.refresh();
    }

    /**
     * 重新載入股票報價資訊。
     */
    public void reloadEmptyLines() {
        // Redraws the chart and puts the cursor back at 0.
        if (baseView != null)
            baseView.refreshChart();
        if (mainView != null)
            mainView.updateCursor(0);
        if (titleView != null)
            titleView.refresh();
    }

    /**
     * 更新暫停交易狀態資訊。
     */
    public void updatePauseState() {
        boolean showPauseTradeTitle = false;

        // Only service 1 is queried; every other service clears the pause title.
        if (serviceId == 1) {
            STOCK_DATA stockData = new STOCK_DATA();
            stockData.ServiceID = (byte) serviceId;
            stockData.StkSeq = stockSeq;
            // InfoFlag with all bits set asks for every field of STOCK_DATA.
            stockData.InfoFlag = ~0L;
            RTStockDataInfo.GetStockData(stockData);

            // Either of the two status bits turns the pause title on.
            if ((stockData.StkStatus & 0x20) != 0 ||
                    (stockData.StkStatus & 0x20000000) != 0) {
                showPauseTradeTitle = true;
            } else {
                showPauseTradeTitle = false;
            }
        } else {
            showPauseTradeTitle = false;
        }

        if (mainView != null)
            mainView.setShowPauseTradeTitle(showPauseTradeTitle);
    }

    /**
     * 更新期貨交易狀態資訊。
     */
    public void updateFutureState() {
        int nIsFutures = 0;
        // Service 1 counts as futures only for stock attribute 7; services 2 and 6 always count.
        if (serviceId == 1) {
            STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
            stockNameInfo.ServiceID = (byte) serviceId;
            stockNameInfo.StockSeq = stockSeq;
            RTStockNameInfo.GetStockNameInfo(stockNameInfo);

            if (stockNameInfo.StockName.StockAttrib == 7) {
                nIsFutures = 1;
            } else {
                nIsFutures = 0;
            }
        } else if (serviceId == 6 || serviceId == 2) {
            nIsFutures = 1;
        } else {
            nIsFutures = 0;
        }

        boolean showFutureTitle = false;
        if (nIsFutures == 1) {
            STOCK_QUERY_OPT_STOP_DEAL futureTypeInfo = new STOCK_QUERY_OPT_STOP_DEAL();
            // The stop-deal query is made only for service 2, and isStop is read only for that
            // service.
            if (serviceId == 2) {
                futureTypeInfo.serviceId = serviceId;
                futureTypeInfo.queryType = 1;
                futureTypeInfo.stkSeq = stockSeq;
                RTStockNameInfo.GetOptIsStopDeal(futureTypeInfo);
            }

            STOCK_DEAL_FLAG stockDealFlag = new STOCK_DEAL_FLAG();
            stockDealFlag.ServiceID = (byte) serviceId;
            stockDealFlag.StkSeq = stockSeq;
            RTStockDataInfo.GetStockDealFlag(stockDealFlag);

            // The branches are checked in order, so a stop condition wins over FutureFlag.
            // Example: service 6 with DealFlag 0x09 shows state 9; service 6 with another DealFlag
            // and FutureFlag 2 shows state 1; a FutureFlag outside 1 to 3 sets no state and leaves
            // the title off.
            if (serviceId == 6 && stockDealFlag.DealFlag == 0x09) {

                //the contract is during a stop trade period
                mainView.setShowFutureState((short) 9);
                showFutureTitle = true;
            } else if (serviceId == 2 && futureTypeInfo.isStop) {
                mainView.setShowFutureState((short) 9);
                showFutureTitle = true;
            } else if (stockDealFlag.FutureFlag == 1) {

                mainView.setShowFutureState((short) 0);

                showFutureTitle = true;

            } else if (stockDealFlag.FutureFlag == 2) {

                mainView.setShowFutureState((short) 1);

                showFutureTitle = true;

            } else if (stockDealFlag.FutureFlag == 3) {

                mainView.setShowFutureState((short) 2);

                showFutureTitle = true;
            }
        }

        // The same title flag goes to mainView and to the overlay when they exist.
        if (mainView != null)
            mainView.setShowFutureTitle(showFutureTitle);

        if (overlayView != null)
            overlayView.setShowFutureTitle(showFutureTitle);
    }

    /**
     * 更新新增股票代碼到股號資訊中。
     */
    public void reloadStockNames() {
        // Collects the main and paired codes whose service is 1 with stock attribute 5 and stock
        // type 1, and asks the name service to reload just those.
        int nFlag1 = 0;
        int nFlag2 = 0;
        int nCount = 0;
        if (serviceId == 1) {
            STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
            stockNameInfo.ServiceID = (byte) serviceId;
            stockNameInfo.StockSeq = stockSeq;
            RTStockNameInfo.GetStockNameInfo(stockNameInfo);

            if (stockNameInfo.StockName.StockAttrib == 5
                    && stockNameInfo.StockName.StockType == 1) {
                nFlag1 = 1;
            } else {
                nFlag1 = 0;
            }
        } else {
            nFlag1 = 0;
        }

        if (serviceId2 == 1) {
            STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
            stockNameInfo.ServiceID = (byte) serviceId2;
            stockNameInfo.StockSeq = stockSeq2;
            RTStockNameInfo.GetStockNameInfo(stockNameInfo);

            if (stockNameInfo.StockName.StockAttrib == 5
                    && stockNameInfo.StockName.StockType == 1) {
                nFlag2 = 1;
            } else {
                nFlag2 = 0;
            }
        } else {
            nFlag2 = 0;
        }

        if (nFlag1 == 1 || nFlag2 == 1) {
            RELOAD_STOCK_NAME_LIST reloadStockNameList = new RELOAD_STOCK_NAME_LIST();
            // The service is fixed at 1 because only service-1 codes can qualify.
            reloadStockNameList.ServiceID = 1;
            if (nFlag1 == 1) {
                // Codes are packed from index 0. If only the paired stock qualifies it goes into
                // StockSeq[0] with Count 1; if both qualify, Count is 2 with the main code first.
                reloadStockNameList.StockSeq[nCount] = stockSeq;
                nCount++;
            }

            if (nFlag2 == 1) {
                reloadStockNameList.StockSeq[nCount] = stockSeq2;
                nCount++;
            }

            reloadStockNameList.Count = (short) nCount;
            RTStockNameInfo.ReloadStockNameList(reloadStockNameList);
        }
    }

    /**
     * 啟用手勢與點擊事件的處理。
     *
     * @param event - 觸控事件
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every path returns true, so this container keeps the whole gesture, even in the reduced
        // form or after detachViews.
        if (mainView == null)
            return true;

        // Once a rotate touch sets pressConsumed, the rest of that gesture returns here without
        // any handling, and ACTION_UP clears the flag.
        if (pressConsumed) {
            if (event.getAction() == MotionEvent.ACTION_UP)
                pressConsumed = false;
            return true;
        }

        try {
            // getAction is compared against plain action constants, so the pointer-down and
            // pointer-up actions of additional fingers match none of the cases below.
            int action = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Once the overlay or a base-chart flag has taken a DOWN, the rest of that gesture is
            // swallowed until UP clears the flag.
            if (gestureActive) {
                if (action == MotionEvent.ACTION_UP) {
                    gestureActive = false;
                }

                return true;
            }

            boolean consumed = false;
            // The overlay and flag checks run only on DOWN, not for service 2, and only while the
            // title is shown and has not been hidden by message 99.
            if (serviceId != 2 && action == MotionEvent.ACTION_DOWN && titleShown && !hideFlag) {
                // The overlay is asked first; baseView's flag check runs only if the overlay did
                // not take the touch.
                if (overlayView != null)
                    consumed = overlayView.handleTouch(x, y);
                if (consumed) {
                    gestureActive = true;
                } else {
                    if (baseView != null)
                        consumed = baseView.checkFlagTouch(x, y);

                    if (consumed) {
                        gestureActive = true;
                    }
                }
            }

            if (!consumed && action == MotionEvent.ACTION_DOWN) {
                // A hit on the rotate area sets pressConsumed, which swallows the rest of the
                // gesture, and message 111 goes to eventHandler when one is set.
                pressConsumed = mainView.onRotateTouched(x, y);
                if (pressConsumed) {
                    if (eventHandler != null) {

                        Message msg = new Message();
                        msg.what = 111;
                        eventHandler.sendMessage(msg);
                    }

                    consumed = true;
                }
            }

            if (!consumed) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // A true result from onCloseTouched switches to scrolling, so later MOVE
                        // events leave the cursor alone and UP only clears scrolling.
                        boolean canScroll = mainView.onCloseTouched(x, y);
                        if (!canScroll) {
                            // Otherwise the auto-hide is cancelled while the finger is down, and
                            // the cursor follows the touch x.
                            mainView.cancelAutoHide();
                            mainView.updateCursor(x);
                            if (showLine) {
                                // While lines are shown and not ready (after a 101 message), every
                                // DOWN and MOVE sends 102 to eventHandler.
                                if (!lineReady && eventHandler != null) {
                                    Message cursorMsg = new Message();
                                    cursorMsg.what = 102;
                                    eventHandler.sendMessage(cursorMsg);
                                }
                            }

                        } else {
                            scrolling = true;
                        }

                        break;


                    case MotionEvent.ACTION_UP:
                        if (!scrolling) {
                            // Lifting the finger places the cursor one last time and schedules the
                            // auto-hide that DOWN cancelled.
                            mainView.updateCursor(x);
                            mainView.scheduleAutoHide();
                        } else {
                            scrolling = false;
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!scrolling) {
                            mainView.updateCursor(x);

                            if (showLine) {
                                if (!lineReady && eventHandler != null) {
                                    Message cursorMsg = new Message();
                                    cursorMsg.what = 102;
                                    eventHandler.sendMessage(cursorMsg);
                                }
                            }
                        }

                        break;
                }
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from a child is printed, and the event still counts as
            // handled.
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 消除該布局容器及所有子物件。
     */
    public void detachViews() {
        // The feed is stopped first, while the filters and codes are still in place. stopStockFeed
        // removes the handler only when a stock is set, so the check below covers the case where
        // no stock was set.
        stopStockFeed();
        if (handlerId != Integer.MIN_VALUE) {
            StockService.RemoveHandler(handlerId);
            handlerId = Integer.MIN_VALUE;
        }

        // After the children are cleared, methods that use baseView or mainView without a null
        // check, setStocks among them, must not be called.
        removeAllViews();
        overlayView = null;
        baseView = null;
        mainView = null;
        titleView = null;
    }

    /**
     * 停止傳送即時報價資訊。
     */
    private void stopStockFeed() {

        // Nothing happens when no main stock is set, so last* values saved by an earlier stop are
        // kept.
        if (this.stockSeq != Integer.MIN_VALUE) {
            // 清除主要與對應股票的過濾器
            if (this.serviceId != this.serviceId2 && this.stockSeq2 != Integer.MIN_VALUE) {
                // 分別設定過濾器
                primaryFilters[0].nServiceID = this.serviceId;
                // Same zero-valued filter layout as the change branch of setStocks, built from the
                // current codes and lastOption.
                primaryFilters[0].lFilterValue = 0;
                primaryFilters[0].sStkCount = 1;
                primaryFilters[0].nStkIDList[0] = this.stockSeq;
                StockService.BroadcastFilter(1, primaryFilters);

                secondaryFilters[0].nServiceID = serviceId2;
                secondaryFilters[0].lFilterValue = 0;
                secondaryFilters[0].sStkCount = 1;
                secondaryFilters[0].nStkIDList[0] = stockSeq2;
                StockService.BroadcastFilter(1, secondaryFilters);
            } else {
                // 設定同一組過濾器
                primaryFilters[0].nServiceID = this.serviceId;
                primaryFilters[0].lFilterValue = 0;
                primaryFilters[0].sStkCount = 1;
                primaryFilters[0].nStkIDList[0] = this.stockSeq;
                if (this.serviceId == 2) {
                    if (this.lastOption == 1)
                        primaryFilters[0].lFilterValue |= 0x20000000L;

                    else if (this.lastOption == 2)
                        primaryFilters[0].lFilterValue |= 0x40000000L;
                }
                if (this.stockSeq2 != Integer.MIN_VALUE) {
                    primaryFilters[0].sStkCount = 2;
                    primaryFilters[0].nStkIDList[1] = this.stockSeq2;
                }
                StockService.BroadcastFilter(1, primaryFilters);
            }

            // Removing the handler stops service messages until setStocks registers it again.
            StockService.RemoveHandler(handlerId);
            handlerId = Integer.MIN_VALUE;

            // Example: with main 1/100 and no pair, this leaves lastServiceId 1, lastStockSeq 100
            // and stockSeq Integer.MIN_VALUE. resumeData then calls setStocks(1, 100, MIN_VALUE,
            // MIN_VALUE), which takes the first-subscription path.
            this.lastServiceId = this.serviceId;
            this.lastStockSeq = this.stockSeq;
            this.lastServiceId2 = this.serviceId2;
            this.lastStockSeq2 = this.stockSeq2;
            this.serviceId = Integer.MIN_VALUE;
            this.stockSeq = Integer.MIN_VALUE;
            this.serviceId2 = Integer.MIN_VALUE;
            this.stockSeq2 = Integer.MIN_VALUE;
        }
    }

    /**
     * 恢復接收報價資訊。
     */
    public void resumeData() {
        // While the window is hidden, resuming is left to onWindowVisibilityChanged.
        if (!windowVisible) {
            return;
        }

        // Uses the live codes if the feed was never stopped, and otherwise the codes saved by
        // stopStockFeed; with neither set, nothing happens.
        if (this.stockSeq != Integer.MIN_VALUE)
            this.setStocks(this.serviceId, this.stockSeq, this.serviceId2, this.stockSeq2);
        else if (this.lastStockSeq != Integer.MIN_VALUE && this.stockSeq == Integer.MIN_VALUE)
            this.setStocks(this.lastServiceId, this.lastStockSeq, this.lastServiceId2, this.lastStockSeq2);
    }

    /**
     * 暫停接收報價資訊。
     */
    public void pauseData() {
        // While the window is hidden, onWindowVisibilityChanged has already stopped the feed.
        if (!windowVisible) {
            return;
        }

        stopStockFeed();
    }

    /**
     * 偵測顯示中。
     *
     * @param visibility - 顯示的狀態。
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // VISIBLE resubscribes with the same rule as resumeData. INVISIBLE and GONE both stop the
        // feed, and the cleared windowVisible flag turns pauseData, resumeData and the service
        // restart notice into no-ops until the window is visible again.
        if (visibility == View.VISIBLE) {
            windowVisible = true;

            if (this.stockSeq != Integer.MIN_VALUE)
                this.setStocks(this.serviceId, this.stockSeq, this.serviceId2, this.stockSeq2);
            else if (this.lastStockSeq != Integer.MIN_VALUE && this.stockSeq == Integer.MIN_VALUE)
                this.setStocks(this.lastServiceId, this.lastStockSeq, this.lastServiceId2, this.lastStockSeq2);
        } else {
            windowVisible = false;

            stopStockFeed();
        }

        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * 偵測改變畫面尺寸。
     *
     * @param w    - 新的寬度
     * @param h    - 新的高度
     * @param oldw - 舊的寬度
     * @param oldh - 舊的高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Does not consult windowVisible, unlike resumeData. With unchanged live codes setStocks
        // only refreshes; with stopped codes it subscribes again.
        if (this.stockSeq != Integer.MIN_VALUE)
            this.setStocks(this.serviceId, this.stockSeq, this.serviceId2, this.stockSeq2);
        else if (this.lastStockSeq != Integer.MIN_VALUE && this.stockSeq == Integer.MIN_VALUE)
            this.setStocks(this.lastServiceId, this.lastStockSeq, this.lastServiceId2, this.lastStockSeq2);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 處理來自子視圖的訊息。
     */
    public Handler uiHandler = new Handler() {

        // 處理子視圖傳送過來的訊息
        @Override
        public void handleMessage(Message msg) {
            // In title mode the handler takes period, CDP, limit and hide messages. Without a
            // title it handles only line messages 101 and 103, and only while showLine is set.
            if (titleShown) {
                switch (msg.what) {
                    case 1:
                        // Messages 1 to 5 select that period when it differs from the current one
                        // and pass true to baseView.setPeriod; overlayView is not told, unlike in
                        // setMode.
                        if (mode != 1) {
                            mode = 1;

                            if (titleView != null)
                                titleView.setMode(mode);
                            if (baseView != null)
                                baseView.setPeriod(mode, true);
                            if (mainView != null)
                                mainView.setMode(mode);
                        }

                        break;
                    case 2:
                        if (mode != 2) {
                            mode = 2;

                            if (titleView != null)
                                titleView.setMode(mode);
                            if (baseView != null)
                                baseView.setPeriod(mode, true);
                            if (mainView != null)
                                mainView.setMode(mode);
                        }

                        break;
                    case 3:
                        if (mode != 3) {
                            mode = 3;

                            if (titleView != null)
                                titleView.setMode(mode);
                            if (baseView != null)
                                baseView.setPeriod(mode, true);
                            if (mainView != null)
                                mainView.setMode(mode);
                        }

                        break;
                    case 4:
                        if (mode != 4) {
                            mode = 4;

                            if (titleView != null)
                                titleView.setMode(mode);
                            if (baseView != null)
                                baseView.setPeriod(mode, true);
                            if (mainView != null)
                                mainView.setMode(mode);
                        }

                        break;
                    case 5:
                        if (mode != 5) {
                            mode = 5;

                            if (titleView != null)
                                titleView.setMode(mode);
                            if (baseView != null)
                                baseView.setPeriod(mode, true);
                            if (mainView != null)
                                mainView.setMode(mode);
                        }

                        break;
                    case 6:
                        // The toggle needs both baseView and overlayView; without them the message
                        // is dropped and showCDP is left unchanged.
                        if (baseView == null || overlayView == null)
                            break;

                        if (showCDP)
                            showCDP = false;
                        else
                            showCDP = true;

                        baseView.setShowCDP(showCDP);
                        overlayView.setCDP(showCDP);

                        // refreshAll redraws with the new setting.
                        refreshAll();
                        break;
                    case 7:
                        // The limit toggle follows the same pattern and also updates titleView
                        // when present.
                        if (baseView == null || overlayView == null)
                            break;

                        if (showLimit)
                            showLimit = false;
                        else
                            showLimit = true;

                        if (titleView != null)
                            titleView.setLimit(showLimit);

                        baseView.setShowLimit(showLimit);
                        overlayView.setLimit(showLimit);

                        refreshAll();
                        break;

                    case 99:
                        // 99 hides the overlay when the stock qualified for it and sets hideFlag,
                        // which turns off the overlay and flag touch checks; 98 undoes both.
                        if (overlayView != null && showStockFlag)
                            overlayView.setShowFlag(false);

                        hideFlag = true;
                        break;

                    case 98:
                        if (overlayView != null && showStockFlag)
                            overlayView.setShowFlag(true);

                        hideFlag = false;
                        break;
                }
            } else if (showLine) {

                switch (msg.what) {
                    case 101:
                        // 101 marks the line data as not ready, so touches start sending 102, and
                        // is passed on to eventHandler.
                        lineReady = false;

                        if (eventHandler != null) {

                            Message cursorMsg = new Message();
                            cursorMsg.what = 101;
                            eventHandler.sendMessage(cursorMsg);
                        }


                        break;
                    case 103:
                        // 103 marks the line data ready again and is passed on.
                        lineReady = true;

                        if (eventHandler != null) {
                            Message readyMsg = new Message();
                            readyMsg.what = 103;
                            eventHandler.sendMessage(readyMsg);
                        }


                        break;
                }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 處理報價服務的訊息。
     */
    public Handler serviceHandler = new Handler() {

        //處理各式報價服務訊息
        @Override
        public void handleMessage(Message msg) {

            // Only 1001 messages are handled. StockMessage splits arg1 into the service id and the
            // notification id, and arg2 carries the stock code compared below.
            if (msg.what == 1001) {
                int service = StockMessage.GetServiceID(msg.arg1);
                int notify = StockMessage.GetMessageID(msg.arg1);

                // The first matching branch wins, so the specific notifications are tested before
                // the generic per-stock branches. Example: notify 1013 for the main service and
                // code runs updatePauseState, reloadStockLines and reloadEmptyLines, while another
                // notify for the same stock skips reloadEmptyLines.
                if (notify == 1020) {
                    // 更新暫停交易
                    if (stockSeq != Integer.MIN_VALUE) {
                        // Each refresh is skipped while no main stock is set, since the feed is
                        // stopped then.
                        updatePauseState();
                        reloadStockLines();
                        reloadEmptyLines();
                    }

                } else if (notify == 1073) {
                    // 更新報價資訊
                    if (stockSeq != Integer.MIN_VALUE) {
                        reloadStockLines();
                        reloadEmptyLines();
                    }

                } else if (notify == 1071) {
                    // 更新期貨交易
                    if (stockSeq != Integer.MIN_VALUE)
                        updateFutureState();

                } else if (notify == 1074) {
                    // 更新報價資訊
                    if (stockSeq != Integer.MIN_VALUE) {
                        reloadStockLines();
                        reloadEmptyLines();
                    }

                } else if (notify == 1059) {
                    // 重新啟動接收
                    if (windowVisible) {
                        // The feed is stopped, which moves the live codes to last*, and then
                        // subscribed again; stockSeq is Integer.MIN_VALUE after the stop, so the
                        // second branch does the work.
                        stopStockFeed();
                        // 判斷是否要恢復
                        if (stockSeq != Integer.MIN_VALUE)
                            setStocks(serviceId, stockSeq, serviceId2, stockSeq2);
                        else if (lastStockSeq != Integer.MIN_VALUE && stockSeq == Integer.MIN_VALUE)
                            setStocks(lastServiceId, lastStockSeq, lastServiceId2, lastStockSeq2);
                    }
                } else if (notify == 1031 && msg.arg2 == stockSeq) {
                    // 目前的主圖商品
                    reloadStockLines();
                    // Matches on the stock code only, whatever the service.
                    reloadEmptyLines();
                } else if (notify == 1042 && msg.arg2 == stockSeq) {
                    // 目前的主圖商品，重新讀取權證的標的證券
                    if (warrantEnabled) {
                        // readWarrant(false) reuses the request with the current serviceId. With a
                        // single in-range underlying, setStocks either registers again with that
                        // pair or, if the pair is unchanged, only refreshes.
                        readWarrant(false, stockSeq);
                        // 若有關聯的標的證券
                        if (warrantData != null) {
                            if (warrantData.DataNum == 1) {
                                if (warrantData.StockWarrantData[0].WarStockID[0] > 0 &&
                                        warrantData.StockWarrantData[0].WarStockID[0] < 0x4000) {
                                    setStocks(serviceId, stockSeq, 1, warrantData.StockWarrantData[0].WarStockID[0]);
                                }
                            }
                        }
                    }

                } else if (service == serviceId && msg.arg2 == stockSeq) {
                    // Main-stock messages refresh the pause state and the data every time; only
                    // 1013 and 1014 also redraw the chart.
                    updatePauseState();
                    reloadStockLines();

                    if (notify == 1013) {
                        reloadEmptyLines();
                    } else if (notify == 1014) {
                        reloadEmptyLines();
                    }
                } else if (service == serviceId2 && msg.arg2 == stockSeq2) {
                    // Paired-stock messages refresh at most five times after each setStocks, which
                    // resets retryCount; from the sixth on they are ignored. When the paired
                    // service and code equal the main ones, the main branch above takes the
                    // message.
                    if (retryCount < 5) {
                        reloadStockLines();

                        if (notify == 1013) {
                            reloadEmptyLines();
                        } else if (notify == 1014) {
                            reloadEmptyLines();
                        }

                        retryCount++;
                    }

                }
            }

            // Every message, handled or not, is also passed to the base Handler.
            super.handleMessage(msg);
        }
    };
    private boolean[] boolFlags;
    private int[] intSlotsA;
    private int[] intSlotsB;

}
