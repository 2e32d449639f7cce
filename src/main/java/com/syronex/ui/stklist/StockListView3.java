package com.syronex.ui.stklist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syronex.config.AppInfo;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_BROADCAST;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_INFO;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_NOWTIME;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.TEK_STK_YDAY_DATA;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.serviceapi.ZENTC_DJ_CONDITION_ITEM;
import com.syronex.kernel.serviceapi.ZENTC_DJ_CONDITION_LIST;
import com.syronex.kernel.serviceapi.ZENTC_DJ_POWER_STOCK;
import com.syronex.kernel.serviceapi.ZENTC_KLINE_HISTORY_DATE_ITEM;
import com.syronex.kernel.serviceapi.ZENTC_POWER_STOCK_ITEM;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.stklist.alarm.PriceAlarmData;
import com.syronex.ui.stktech.StkTechUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements RowCallback so each row view can call back for subscribe, getHandler, the power-stock
 * records, service info and getLayoutMode; all of these are answered from this list's own state.
 */
public class StockListView3 extends ListView implements ListView.OnScrollListener,
        ListView.OnItemClickListener, StockListItemView.RowCallback {

    /**
     * Same object as this; handed to each StockListAdapter row as its RowCallback.
     */
    private StockListView3 selfRef;
    /**
     * Estimated number of rows on screen, used to size request windows; computeVisibleCount and
     * onSizeChanged overwrite the starting 20.
     */
    private int visibleCount = 20;
    /**
     * Static, so every instance reads and writes the same values; scrollHandler stores the settled
     * positions here, and a positive firstVisibleIndex replaces getFirstVisiblePosition in
     * updateVisibleRange.
     */
    private static int lastVisibleIndex;
    private static int firstVisibleIndex;
    /**
     * Scratch reference to the row view most recently built or rebound by either adapter's
     * getView; it is meaningful only inside that call.
     */
    private StockListItemView currentItemView;
    private Context context;
    private GestureDetector gestureDetector;
    /**
     * Layout mode set by setMode; it picks pageCount, what a tap sends, the filter value used in
     * subscriptions, per-row setup in getView and whether a quote flashes its row.
     */
    private int mode;
    /**
     * Layout metrics from setLayoutMetrics, passed unchanged into every new row view; rowUnit also
     * drives visible-row estimates, where a row counts as 2 * rowUnit pixels high.
     */
    private float paddingLeft, rowUnit, textSizeA, textSizeB, paddingTop, paddingRight, paddingBottom;
    private boolean bgMode = false;
    private boolean twoLine = false;
    final int pageSize = 50;
    /**
     * When true, the next setStockList skips focusing and sets it back to false.
     */
    private boolean suppressFocus = false;
    /**
     * Page data handed to every row in mode 88; setPageData stores the caller's arrays themselves.
     */
    private int dataKind;
    private short[] dataShortA, dataShortB;
    private int[] dataIntArray;
    private float[] dataFloatArray;
    private int dataSubKind;
    /**
     * Alarm entries shown by rows; moveItem keeps it aligned index by index with stockItems and
     * checkList.
     */
    private ArrayList<PriceAlarmData> alarmList;
    /**
     * One checkbox state per alarm entry, allocated by setAlarmData in modes 30 and 100 to 103 and
     * read by hasCheckedItem, moveItem and rows in modes 30 and 99 to 103.
     */
    public boolean[] checkList;
    private boolean alarmEnabled = false;
    /**
     * Public map passed as is to every row's bindItem.
     */
    public HashMap<Short, Integer> serviceBySeq;
    /**
     * Records set by setJustinPowerStock and searched by getAiItem; null until first used.
     */
    public ArrayList<StockRecord> powerStocks;
    public boolean fullMode = false;

    /**
     * Horizontal-swipe state machine: the detector's onScroll moves gestureState to PREV, NEXT or
     * VERTICAL, and onTouchEvent acts on it at ACTION_UP or ACTION_CANCEL and then returns it to
     * GESTURE_NONE.
     */
    private static int GESTURE_NONE = 0;
    private static int GESTURE_VERTICAL = 1;
    private static int GESTURE_PREV = 2;
    private static int GESTURE_NEXT = 3;
    private int gestureState = 0;
    /**
     * Current column page, kept in 0..pageCount-1 by the modulo steps in onTouchEvent and setPage;
     * setNewPage stores any value as given.
     */
    private int pageIndex = 0;
    private int pageCount = 1;
    /**
     * Integer.MIN_VALUE means no focused stock; setFocusItem writes both, and the static
     * focusStockSeq is what setStockList and setFlaggedStockList search for, so a focus chosen in
     * one instance carries over to the next list.
     */
    public int pendingFocusSeq = Integer.MIN_VALUE;
    static int focusStockSeq = Integer.MIN_VALUE;
    /**
     * Hold the same two filter values that requestRangeData and subscribe write as literals.
     */
    private final long filterValueA = 35575L;
    private final long filterValueB = 37623L;

    /**
     * Service id of the first item, stored by the last setStockList call that focused an item.
     */
    public byte serviceType;
    /**
     * Index into stockItems read by getFirstServiceID; each new StockListAdapter row resets it to
     * 0.
     */
    private int firstServiceIndex;
    /**
     * Handle returned by StockService.AddHandler for serviceHandler; Integer.MIN_VALUE means not
     * registered, and updateVisibleRange and resumeUpdates register only in that case, while
     * pauseUpdates and releaseTimer store whatever removeHandler returns.
     */
    private int streamHandle = Integer.MIN_VALUE;
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height in pixels: onSizeChanged sets it to 2 * rowUnit and each StockListAdapter.getView
     * overwrites it with the bound row's measured height.
     */
    private int rowHeight = 29;
    /**
     * Layout ids passed to every row through setLayoutIds.
     */
    private int[] extraSeqs;
    /**
     * Per-row arrays for modes 3 to 5, indexed by row position in getView; flagInts.length then
     * stands in for the row count.
     */
    private short[] flagShortsA = null;
    private short[] flagShortsB = null;
    private int[] flagInts = null;
    /**
     * Sequence number to service id for every stock subscribed since the last flushFilters; keyed
     * by seq alone, so the same seq on two services keeps only the later service id.
     */
    private HashMap<Integer, Integer> pendingFilters;
    /**
     * Parallel to serviceList: seqArray[i] and serviceList[i] describe one stock; setProfileList
     * fills them for all items and showStock rebuilds them for the list it sends.
     */
    private int[] seqArray;
    private int bmsData;
    /**
     * Outside handler that receives selection messages; showStock does nothing while it is null.
     */
    private Handler dataHandler;
    /**
     * Told the new page index whenever the page changes, so it can retitle its columns.
     */
    private PageHeaderListener header;
    private int[] serviceList;
    public ArrayList<SelectItem> stockItems = new ArrayList<SelectItem>();
    /**
     * Chosen by the owner at construction; in mode 99 it decides whether four or five pages are
     * used.
     */
    private int pageKind;
    final int cacheLimit = 32;
    /**
     * Row index drawn with an overlay; -1 matches no row.
     */
    private int selectedIndex = -1;
    /**
     * Date items shown by KlineHistoryAdapter, refilled by setKlineData; klinePeriod is passed to
     * each row and to the change-rate lookup.
     */
    private ArrayList<ZENTC_KLINE_HISTORY_DATE_ITEM> klineItems = new ArrayList<ZENTC_KLINE_HISTORY_DATE_ITEM>();
    private int klinePeriod;
    /**
     * Every row view StockListAdapter has created for the current adapter, in creation order;
     * views stay here while recycled, so it may hold rows bound to other positions or off screen,
     * and it is cleared when the adapter is replaced or released.
     */
    private ArrayList<StockListItemView> itemViews = new ArrayList<StockListItemView>();
    /**
     * Single shared slot reused by subscribe, which overwrites it on each call.
     */
    private StockBroadcastFilter[] broadcastFilters = new StockBroadcastFilter[1];
    private StockDataSource dataSource;
    /**
     * Keyed by service id only: each entry is the last yesterday read made for that service, so it
     * holds at most one read per service; cleared whenever the adapter is replaced.
     */
    Map<Integer, TEK_STK_YESTERDAY_READ> yesterdayCache = new HashMap<Integer, TEK_STK_YESTERDAY_READ>();

    /**
     * Supplies the total count returned by getLayoutMode and the service info looked up by
     * getServiceInfo; the list works with a null source, answering 0 and null.
     */
    public static interface StockDataSource {
        public int getTotalCount();

        public FS_READ_WARRANT_SERVICE_INFO.SERVICE_INFO getServiceInfo(int idx);
    }

    public StockListView3(Context context, StockDataSource dataSource,
                          int pageKind) {
        super(context);

        this.dataSource = dataSource;
        this.selfRef = this;
        this.pageKind = pageKind;
        this.serviceBySeq = new HashMap<Short, Integer>();
        this.pendingFilters = new HashMap<Integer, Integer>();
        // The scroll handler is created before this view registers itself as scroll listener, so
        // onScrollStateChanged always has a handler to post to.
        initScrollHandler();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(0x66FFFFFF);

        // mode still holds its default 0 here, so the shared firstVisibleIndex keeps any value
        // left by an earlier instance; lastVisibleIndex is reset for all instances.
        if (this.mode != 77 && this.mode != 88 && this.mode != 0)
            firstVisibleIndex = 0;
        lastVisibleIndex = 0;
        this.gestureDetector = null;
        this.gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        // GestureDetector gives distanceX as previous x minus current x, so a
                        // positive value means the finger moved left and selects GESTURE_PREV.
                        // Once a move is vertical the state stays vertical until the touch ends,
                        // because this branch needs NONE, PREV or NEXT. Returning false makes
                        // onTouchEvent return false too, so the list does not scroll while a
                        // horizontal swipe is in progress.
                        if (Math.abs(distanceX) > Math.abs(distanceY)
                                && (gestureState == GESTURE_NONE
                                || gestureState == GESTURE_PREV || gestureState == GESTURE_NEXT)) {
                            if (distanceX > 0)
                                gestureState = GESTURE_PREV;
                            else
                                gestureState = GESTURE_NEXT;
                            return false;
                        } else {
                            gestureState = GESTURE_VERTICAL;
                            return true;
                        }
                    }

                    @Override
                    public boolean onFling(MotionEvent e1,
                                           MotionEvent e2,
                                           float velocityX,
                                           float velocityY) {
                        if (gestureState == GESTURE_PREV
                                || gestureState == GESTURE_NEXT)
                            return false;
                        else
                            return true;
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning true on down lets onTouchEvent pass ACTION_DOWN to the list,
                        // which it needs to track any following scroll or tap.
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });

        this.context = context;
        // Transparent cache hint and no dividers; rows paint their own alternating backgrounds.
        setCacheColorHint(Color.TRANSPARENT);
        setDividerHeight(0);
        setOnScrollListener(this);
        setOnItemClickListener(this);
    }

    /**
     * The checkbox array is reallocated, all false, with one slot per alarm entry only in modes 30
     * and 100 to 103, so setMode must run first; every row already created also gets the new list.
     */
    public void setAlarmData(ArrayList<PriceAlarmData> data) {
        alarmList = data;
        if (mode == 100 || mode == 30 || mode == 101 || mode == 102
                || mode == 103)
            checkList = new boolean[data.size()];

        if (itemViews != null) {
            for (int i = 0; i < itemViews.size(); i++) {
                StockListItemView item = itemViews.get(i);
                if (item != null)
                    item.setAlarmData(alarmList);
            }
        }
    }

    /**
     * False when checkList is null or empty; otherwise true when any slot is set. The loop runs to
     * the end even after a hit.
     */
    public boolean hasCheckedItem() {
        if (checkList == null)
            return false;

        boolean flag = false;
        for (int i = 0; i < checkList.length; i++) {
            if (checkList[i])
                flag = true;
        }
        return flag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        super.setOnLongClickListener(l);
    }

    public void setLayoutIds(int[] ids) {
        extraSeqs = ids;
    }

    /**
     * The fields end up as the caller's own arrays, not copies, even when the 32-slot defaults
     * were allocated first; rows read them in mode 88 when bound.
     */
    public void setPageData(int kind, int subKind, short[] shortArrayA,
                            short[] shortArrayB, int[] intArray, float[] floatArray) {
        dataSubKind = subKind;
        dataKind = kind;

        if (dataShortA == null)
            dataShortA = new short[32];
        if (dataIntArray == null)
            dataIntArray = new int[32];
        if (dataFloatArray == null)
            dataFloatArray = new float[32];
        if (dataShortB == null)
            dataShortB = new short[32];

        dataShortA = shortArrayA;
        dataShortB = shortArrayB;
        dataIntArray = intArray;
        dataFloatArray = floatArray;
    }

    /**
     * Pushes the current mode to every row created so far; rows created later take mode from their
     * constructor.
     */
    public void updateComponent() {
        for (int i = 0; i < itemViews.size(); i++)
            itemViews.get(i).setComponet(mode);
    }

    /**
     * Rebuilds the list, then focuses focusStockSeq if it is one of the items and the first item
     * otherwise. With an empty list it stops after rebuilding, leaving focus and serviceType
     * unchanged.
     */
    public void setStockList(ArrayList<SelectItem> items, int paramInt1, int paramInt2) {
        setProfileList(items);

        if (items.size() == 0)
            return;

        int i;
        // When no item matches, i ends equal to items.size(), which selects the first-item branch
        // below.
        for (i = 0; i < items.size(); i++) {
            if (focusStockSeq == items.get(i).stockSeq)
                break;
        }
        if (!suppressFocus) {
            if (i != items.size())
                setFocusItem(focusStockSeq);
            else
                setFocusItem(items.get(0).stockSeq);
            this.serviceType = items.get(0).serviceID;
        } else {
            suppressFocus = false;
        }
    }

    /**
     * The flag arrays are stored before the list is rebuilt because rows in modes 3 to 5 index
     * them by position when bound; in those modes they need at least one entry per item.
     */
    public void setFlaggedStockList(ArrayList<SelectItem> items,
                                    short[] shortArrayA, short[] shortArrayB,
                                    int[] intArray) {
        this.flagShortsA = shortArrayA;
        this.flagShortsB = shortArrayB;
        this.flagInts = intArray;

        setProfileList(items);
        if (items.size() <= 0)
            return;

        int i;
        for (i = 0; i < items.size(); i++) {
            if (focusStockSeq == items.get(i).stockSeq)
                break;
        }
        if (i != items.size())
            setFocusItem(focusStockSeq);
        else
            setFocusItem(items.get(0).stockSeq);
    }

    public ArrayList<SelectItem> getProfileList() {
        return this.stockItems;
    }

    /**
     * Copies the items into stockItems, the same list the new adapter binds, so later changes to
     * the caller's list do not reach the rows. The old adapter is torn down first: its rows are
     * detached from their headers, itemViews and yesterdayCache are cleared, and releaseTimer
     * stops the flash timer and drops the service handler registration.
     */
    public void setProfileList(ArrayList<SelectItem> items) {
        stockItems.clear();
        stockItems.addAll(items);
        if (adapter != null) {
            if (itemViews != null) {
                for (StockListItemView item : itemViews) {
                    item.refreshHeader();
                }
                itemViews.clear();
                yesterdayCache.clear();
            }
            adapter.releaseTimer();
            adapter = null;
        }
        adapter = new StockListAdapter(this.stockItems);
        setAdapter(adapter);
        // Runs once after the next layout, when visible positions exist; it reloads yesterday data
        // for the new rows and requests broadcasts for the visible range, which re-registers
        // serviceHandler if releaseTimer left streamHandle at Integer.MIN_VALUE.
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                removeOnLayoutChangeListener(this);
                refreshAllYesterdayData();
                updateVisibleRange(false);
            }
        });
        // Parallel arrays of every item's service id and seq, in list order.
        this.serviceList = new int[items.size()];
        this.seqArray = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            this.serviceList[i] = items.get(i).serviceID;
            this.seqArray[i] = items.get(i).stockSeq;
        }

        // Modes 88 and 77 always focus the first item after a rebuild.
        if ((this.mode == 88 || this.mode == 77) && items.size() > 0)
            setFocusItem(items.get(0).stockSeq);
    }

    /**
     * Same rebuild as setProfileList, but serviceList and seqArray keep their old contents, modes
     * 88 and 77 get no refocus, and the visible range is requested at once instead of after
     * layout; before the first layout getLastVisiblePosition is -1, so the range is estimated from
     * visibleCount.
     */
    public void resetStockList(ArrayList<SelectItem> items, int paramInt) {
        stockItems.clear();
        stockItems.addAll(items);
        if (adapter != null) {
            if (itemViews != null) {
                for (StockListItemView item : itemViews) {
                    item.refreshHeader();
                }
                itemViews.clear();
                yesterdayCache.clear();
            }
            adapter.releaseTimer();
            adapter = null;
        }
        adapter = new StockListAdapter(this.stockItems);
        setAdapter(adapter);
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                removeOnLayoutChangeListener(this);
                refreshAllYesterdayData();
            }
        });
        updateVisibleRange(false);
    }

    /**
     * Integer.MIN_VALUE when the list is empty.
     */
    public int getFirstPostionSeq() {
        if (stockItems == null)
            return Integer.MIN_VALUE;

        if (stockItems.size() > 0) {
            return stockItems.get(0).stockSeq;
        } else {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Called on every draw: scrollbars stay visible with more than 8 rows and fade otherwise.
     */
    public void updateScrollbarFading() {
        if (stockItems.size() > 8) {
            setScrollbarFadingEnabled(false);
        } else {
            setScrollbarFadingEnabled(true);
        }
    }

    public void focusFirstItem() {
        if (stockItems.size() <= 0)
            return;
        setFocusItem(stockItems.get(0).stockSeq);
    }

    /**
     * Returns service id 1 when there are no items; an out-of-range firstServiceIndex is reset to
     * 0 before use.
     */
    public int getFirstServiceID() {
        if (stockItems == null)
            return 1;

        if (stockItems.size() > 0) {
            if (firstServiceIndex >= stockItems.size())
                firstServiceIndex = 0;
            return stockItems.get(firstServiceIndex).serviceID;
        } else {
            return 1;
        }
    }

    /**
     * Runs over every row view created by the adapter, including recycled ones bound to other
     * positions; each gets yesterday's data for its own stock and the caller's data service id,
     * and a null entry is only logged.
     */
    public void refreshYesterdayData(int dataServiceId) {
        for (StockListItemView view : itemViews) {
            TEK_STK_YDAY_DATA yDayData = findYesterdayData(view.serviceId,
                    view.stockSeq);
            if (yDayData == null) {
                AppLog.logError(
                        "stklist",
                        String.format(Locale.TRADITIONAL_CHINESE,
                                "yDayData(%d, %d) = null", view.serviceId,
                                view.stockSeq));
            } else {
                view.updateQuote(this.pageIndex, dataServiceId, yDayData);
            }
        }
    }

    public void requestRefresh() {
        if (adapter != null) {
            requestLayout();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by serviceHandler with the seq carried in a quote message. A row matches when its own
     * seq or its target id equals that seq; only sequence numbers are compared, so rows of other
     * services with the same seq match as well.
     */
    public void updateQuote(int stockSeq, int serviceId, int dataServiceId) {
        if (getAdapter() == null || itemViews == null || itemViews.isEmpty()
                || !(getAdapter() instanceof StockListAdapter))
            return;

        StockListAdapter stockAdapter = (StockListAdapter) getAdapter();

        for (StockListItemView view : itemViews) {
            int itemServiceId = view.getServiceID();
            int itemStockSeq = view.getSeq();
            int itemTargetSeq = view.getTargetIID();

            if (itemStockSeq == stockSeq || itemTargetSeq == stockSeq) {
                TEK_STK_YDAY_DATA yDayData = findYesterdayData(view.serviceId,
                        view.stockSeq);
                if (yDayData == null) {
                    AppLog.logError(
                            "stklist",
                            String.format(Locale.TRADITIONAL_CHINESE,
                                    "yDayData(%d, %d) = null", view.serviceId,
                                    view.stockSeq));
                } else {
                    view.updateQuote(this.pageIndex, dataServiceId, yDayData);
                }

                // Decides whether the matched row also flashes: the default flashes, while modes
                // 30 and 99 to 103 move on to the next row without flashing, though its quote is
                // already updated.
                switch (this.mode) {
                    case 8:
                        STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
                        nameInfo.ServiceID = (byte) itemServiceId;
                        nameInfo.StockSeq = itemStockSeq;
                        RTStockNameInfo.GetStockNameInfo(nameInfo);
                        // Mode 8 flashes only stocks with StockAttrib 1 outside StockMarket 5, and
                        // only outside the time window below; any return here ends the whole loop,
                        // so later matching rows are neither updated nor flashed.
                        if (nameInfo.StockName.StockAttrib == 1
                                && nameInfo.StockName.StockMarket != 5) {
                            STOCK_DATA_NOWTIME nowTime = new STOCK_DATA_NOWTIME();
                            nowTime.ServiceID = 1;
                            RTStockDataInfo.GetStockTime(nowTime);
                            // wTradeTime is divided by 100 and the result read as hours and
                            // minutes: 93015 gives 930, then 9 * 60 + 30 = 570 minutes, which lies
                            // inside the window and returns.
                            int minutes = nowTime.wTradeTime / 100;
                            minutes = minutes / 100 * 60 + minutes % 100;
                            // skip highlighting during 08:17-14:25
                            if (minutes >= 8 * 60 + 17 && minutes < 14 * 60 + 25)
                                return;
                        } else
                            return;
                        break;
                    case 30:
                    case 99:
                    case 100:
                    case 101:
                    case 102:
                    case 103:
                        continue;
                    default:
                        break;
                }

                // The view flashes at once, and every position holding this seq is marked in the
                // adapter so a row rebound by scrolling keeps flashing until the timer clears it.
                view.setReflash(true);

                for (int i = 0; i < stockItems.size(); i++) {
                    if (stockItems.get(i).stockSeq == itemStockSeq)
                        stockAdapter.markReflash(i);
                }
            }
        }
    }

    /**
     * Picks the window of rows to subscribe to; firstPos and lastPos remember the last requested
     * window. With forceRange, used after scrolling settles, it recomputes only if the visible
     * rows leave that window or nothing is laid out, and requests only if the window changed.
     * Otherwise, when the whole list fits in minVisible rows, it requests on every call; else it
     * requests when the visible rows leave the window.
     */
    private void updateVisibleRange(boolean forceRange) {
        visibleCount = computeVisibleCount();

        // Registers serviceHandler for quote messages the first time, or again after it was
        // removed.
        if (streamHandle == Integer.MIN_VALUE)
            streamHandle = StockService.AddHandler(serviceHandler);

        if (getAdapter() == null)
            return;

        int totalCount = getAdapter().getCount();
        if (forceRange) {
            if (getFirstVisiblePosition() < firstPos
                    || getLastVisiblePosition() > lastPos
                    || getLastVisiblePosition() == -1) {
                int previousFirst = firstPos;
                int previousLast = lastPos;
                firstPos = getFirstVisiblePosition();
                // A positive shared firstVisibleIndex wins over the list's own first position.
                firstPos = firstVisibleIndex <= 0 ? firstPos : firstVisibleIndex;
                lastPos = getLastVisiblePosition();
                if (lastPos < 0) {
                    lastPos = firstPos + visibleCount;
                    // Pre-decrementing totalCount clamps lastPos to the last index: 10 items,
                    // firstPos 5 and visibleCount 20 give 25, which becomes 9.
                    if (lastPos >= --totalCount)
                        lastPos = totalCount;
                }
                if (firstPos != previousFirst || lastPos != previousLast)
                    requestRangeData(firstPos, lastPos);
            }
        } else if (minVisible >= totalCount) {
            firstPos = getFirstVisiblePosition();
            firstPos = firstVisibleIndex <= 0 ? firstPos : firstVisibleIndex;
            lastPos = getLastVisiblePosition();
            if (lastPos < 0) {
                lastPos = firstPos + visibleCount;
                if (lastPos >= --totalCount)
                    lastPos = totalCount;
            }
            requestRangeData(firstPos, lastPos);
        } else if (getFirstVisiblePosition() < firstPos
                || getLastVisiblePosition() > lastPos
                || getLastVisiblePosition() == -1) {
            firstPos = getFirstVisiblePosition();
            firstPos = firstVisibleIndex <= 0 ? firstPos : firstVisibleIndex;
            lastPos = getLastVisiblePosition();
            if (lastPos < 0) {
                lastPos = firstPos + visibleCount;
                if (lastPos >= totalCount - 1)
                    lastPos = totalCount - 1;
            }
            // A negative start is shifted to 0 and the end moved by the same amount, keeping the
            // window size.
            if (firstPos < 0) {
                lastPos += Math.abs(firstPos);
                firstPos = 0;
            }
            if (lastPos >= --totalCount)
                lastPos = totalCount;
            // A window of 128 rows or more is cut to 60 rows past firstPos: firstPos 0 and lastPos
            // 200 become 0 and 60.
            if (lastPos - firstPos >= 2 * 64) {
                lastPos = firstPos + 10 + 50;
            }
            requestRangeData(firstPos, lastPos);
        }
    }

    public int getFirstVisibleIndex() {
        return firstVisibleIndex;
    }

    public int getFirstRowPosition() {
        return getFirstVisiblePosition();
    }

    /**
     * Sets the shared first index and puts lastVisibleIndex one visible span later, using
     * visibleCount when nothing is laid out: visible positions 10 to 24 and index 30 give 44.
     */
    public void setFirstVisibleIndex(int index) {
        firstVisibleIndex = index;
        int i = getLastVisiblePosition() - getFirstVisiblePosition() <= 0
                ? visibleCount
                : (getLastVisiblePosition() - getFirstVisiblePosition());
        lastVisibleIndex = (index + i);
    }

    /**
     * Window last requested from StockService, inclusive; Integer.MIN_VALUE until the first
     * request.
     */
    private int firstPos = Integer.MIN_VALUE, lastPos = Integer.MIN_VALUE;

    /**
     * Requests the stored firstPos..lastPos window; resetVisibleRange sets those fields before
     * calling it.
     */
    private void requestCurrentRange(int paramInt1, int paramInt2) {
        requestRangeData(firstPos, lastPos);
    }

    /**
     * Sends zero-value filters for every stock subscribed since the last flush; pauseUpdates calls
     * it before dropping the handler.
     */
    public void releaseSubscriptions() {
        flushSubscriptions();
    }

    private void flushSubscriptions() {
        flushFilters();
    }

    /**
     * Subscribes one stock on service 1. The filter is sent to StockService only if the stock is
     * not already pending, so in a true-then-false pair of calls the second call only registers
     * with StockListHelper (its names reloaded). The shared broadcastFilters[0] slot is overwritten on every call.
     */
    @Override
    public void subscribe(final int seq, boolean active) {
        broadcastFilters[0] = new StockBroadcastFilter();
        broadcastFilters[0].nStkIDList = new int[1];
        if (active)
            broadcastFilters[0].lFilterValue = 35575L;
        else
            broadcastFilters[0].lFilterValue = 0;
        broadcastFilters[0].nStkIDList[0] = seq;
        broadcastFilters[0].nServiceID = 1;
        broadcastFilters[0].sStkCount = 1;
        ArrayList<Short> tmpList = new ArrayList<Short>();
        tmpList.add((short) seq);
        StockListHelper.reloadStockNamesByService((byte) 1, tmpList);

        Integer filter = pendingFilters.get(seq);
        if (filter == null) {
            pendingFilters.put(seq, broadcastFilters[0].nServiceID);
            StockService.BroadcastFilter((1), broadcastFilters);
        }
    }

    /**
     * Sends one StockBroadcastFilter per service with filter value 0, the value subscribe uses
     * when active is false, for every recorded stock, then forgets them. Pending 101 and 102 on
     * service 1 and 7 on service 3 give two filters, service 1 with [101, 102] and service 3 with
     * [7], in HashMap order.
     */
    private void flushFilters() {
        if (pendingFilters.size() == 0)
            return;

        HashMap<Integer, ArrayList<Integer>> groupedFilters = new HashMap<Integer, ArrayList<Integer>>();
        for (Map.Entry<Integer, Integer> entry : pendingFilters.entrySet()) {
            Integer serviceId = entry.getValue();
            Integer seq = entry.getKey();
            ArrayList<Integer> entryList = groupedFilters.get(serviceId);
            if (entryList == null)
                entryList = new ArrayList<Integer>();
            entryList.add(seq);
            groupedFilters.put(serviceId, entryList);
        }

        StockBroadcastFilter[] requests = new StockBroadcastFilter[groupedFilters
                .size()];
        int i = 0;
        for (Map.Entry<Integer, ArrayList<Integer>> entry : groupedFilters
                .entrySet()) {
            requests[i] = new StockBroadcastFilter();
            requests[i].lFilterValue = 0;
            requests[i].nServiceID = entry.getKey();
            ArrayList<Integer> seqs = entry.getValue();
            requests[i].sStkCount = (short) seqs.size();
            requests[i].nStkIDList = new int[seqs.size()];
            for (int j = 0; j < seqs.size(); j++)
                requests[i].nStkIDList[j] = seqs.get(j);
            i++;
        }

        StockService.BroadcastFilter((requests.length), requests);

        // When AppInfo.getMaxRetryCount() returns 23, an empty condition list with bSupply set is
        // also sent.
        if (AppInfo.getMaxRetryCount() == 23) {
            ZENTC_DJ_CONDITION_LIST list = new ZENTC_DJ_CONDITION_LIST();
            list.bSupply = true;
            ZentcDataAPI.GetJustinCondition(list);
        }

        // Services 3, 4, 9, 10, 11 and 12 also go to IntlStockAPI with Request false, the
        // counterpart of the true requests in requestRangeData.
        for (int j = 0; j < requests.length; j++) {
            StockBroadcastFilter filter = requests[j];
            switch (filter.nServiceID) {
                case 3:
                case 4:
                case 9:
                case 10:
                case 11:
                case 12:
                    INTL_STOCK_BROADCAST request = new INTL_STOCK_BROADCAST();
                    request.Count = filter.sStkCount;
                    request.ServiceID = filter.nServiceID;
                    request.Request = false;
                    request.StockSeq = new int[request.Count];
                    for (int i0 = 0; i0 < request.Count; i0++)
                        request.StockSeq[i0] = filter.nStkIDList[i0];

                    AppLog.logInfo("stklist",
                            String.format("IntlStockAPI.GetIntlStockBroadcast(), count = %d, request = %b",
                                    request.Count, request.Request));
                    IntlStockAPI.GetIntlStockBroadcast(request);
                    break;

                default:
                    break;
            }
        }

        // Cleared only after sending, so every recorded stock is included once and the next flush
        // starts empty.
        pendingFilters.clear();
    }

    /**
     * Records each stock of the new filters in pendingFilters so the next flushFilters covers
     * them; when AppInfo.getMaxRetryCount() returns 23 it also sends one condition item per stock
     * in a single list.
     */
    private void recordFilters(StockBroadcastFilter[] broadcastFilters) {
        if (broadcastFilters == null || broadcastFilters.length == 0)
            return;

        ZENTC_DJ_CONDITION_LIST djConditionList = null;
        if (AppInfo.getMaxRetryCount() == 23) {
            djConditionList = new ZENTC_DJ_CONDITION_LIST();
            djConditionList.bSupply = true;
        }

        for (int i = 0; i < broadcastFilters.length; i++) {
            for (int j = 0; j < broadcastFilters[i].sStkCount; j++) {
                pendingFilters.put(broadcastFilters[i].nStkIDList[j],
                        broadcastFilters[i].nServiceID);

                if (djConditionList != null) {
                    ZENTC_DJ_CONDITION_ITEM filterItem = new ZENTC_DJ_CONDITION_ITEM();
                    filterItem.ServiceID = broadcastFilters[i].nServiceID;
                    filterItem.StockID = broadcastFilters[i].nStkIDList[j];
                    djConditionList.DataList.add(filterItem);
                }
            }
        }

        if (djConditionList != null)
            ZentcDataAPI.GetJustinCondition(djConditionList);
    }

    /**
     * Subscribes every row from start to end inclusive, grouped by service. Mode 22 subscribes
     * nothing, and nothing happens unless the adapter is a StockListAdapter with items. end must
     * be a valid index, since items.get runs for each position up to it.
     */
    private void requestRangeData(int start, int end) {
        if (mode == 22)
            return;

        HashMap<Byte, ArrayList<Short>> filterKiteModesMap = new HashMap<Byte, ArrayList<Short>>();
        ListAdapter sa = getAdapter();
        if (!(sa instanceof StockListAdapter))
            return;
        ArrayList<SelectItem> items = ((StockListAdapter) sa).getItems();

        if (items.size() == 0)
            return;

        // A reversed window is rebuilt to end at end and reach visibleCount rows back, clamped to
        // 0: start 30 and end 10 with visibleCount 20 give 0 to 10.
        if (start > end) {
            start = end - visibleCount;
        }
        if (start < 0)
            start = 0;
        for (int i = start; i <= end; i++) {
            SelectItem filterItem = items.get(i);
            ArrayList<Short> matchList = null;
            matchList = filterKiteModesMap.get(filterItem.serviceID);
            if (matchList == null)
                matchList = new ArrayList<Short>();

            // The seq is cast to short for grouping and the name reload; only its low 16 bits are
            // kept.
            matchList.add((short) filterItem.stockSeq);
            filterKiteModesMap.put(filterItem.serviceID, matchList);
        }

        StockBroadcastFilter[] broadcastFilters = new StockBroadcastFilter[filterKiteModesMap
                .size()];
        // Reused for each service, cleared before filling, and handed to the name reload for that
        // service.
        ArrayList<Short> StockIDList = new ArrayList<Short>();
        int i = 0;
        for (Map.Entry<Byte, ArrayList<Short>> entry : filterKiteModesMap
                .entrySet()) {
            StockIDList.clear();
            ArrayList<Short> Services = entry.getValue();
            broadcastFilters[i] = new StockBroadcastFilter();
            broadcastFilters[i].nServiceID = entry.getKey();
            broadcastFilters[i].sStkCount = (short) Services.size();
            broadcastFilters[i].nStkIDList = new int[Services.size()];
            for (int j = 0; j < Services.size(); j++) {
                broadcastFilters[i].nStkIDList[j] = Services.get(j);
                StockIDList.add(Services.get(j));
            }
            StockListHelper.reloadStockNamesByService(entry.getKey(), StockIDList);
            broadcastFilters[i].lFilterValue = 35575L;

            // Modes 3, 4, 5 and 35 use the other filter value.
            if (mode == 3 || mode == 4 || mode == 5 || mode == 35)
                broadcastFilters[i].lFilterValue = 37623L;
            i++;
        }

        // The old subscriptions are flushed before the new ones are recorded; in the other order
        // the flush would also cancel the stocks just requested.
        flushFilters();

        recordFilters(broadcastFilters);

        StockService.BroadcastFilter((broadcastFilters.length),
                broadcastFilters);

        // International services get the matching IntlStockAPI request with Request true.
        for (int j = 0; j < broadcastFilters.length; j++) {
            StockBroadcastFilter filter = broadcastFilters[j];
            switch (filter.nServiceID) {
                case 3:
                case 4:
                case 9:
                case 10:
                case 11:
                case 12:
                    INTL_STOCK_BROADCAST request = new INTL_STOCK_BROADCAST();
                    request.Count = filter.sStkCount;
                    request.ServiceID = filter.nServiceID;
                    request.Request = true;
                    request.StockSeq = new int[request.Count];
                    for (int i0 = 0; i0 < request.Count; i0++)
                        request.StockSeq[i0] = filter.nStkIDList[i0];

                    AppLog.logInfo("stklist",
                            String.format("IntlStockAPI.GetIntlStockBroadcast(), count = %d, request = %b",
                                    request.Count, request.Request));
                    IntlStockAPI.GetIntlStockBroadcast(request);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * pageCount per mode is 1, 2, 4 or 5; mode 99 is set again at each touch-up from pageKind.
     * pageIndex is left as it is.
     */
    public void setMode(int newMode) {
        this.mode = newMode;
        switch (mode) {
            case 1:
            case 22:
            case 88:
                this.pageCount = 1;
                break;
            case 21:
            case 23:
                this.pageCount = 2;
                break;
            case 25:
            case 26:
            case 28:
            case 29:
            case 32:
            case 49:
                this.pageCount = 5;
                break;
            default:
                this.pageCount = 4;
                break;
        }

    }

    public void setBMSData(int data) {
        this.bmsData = data;
    }

    public void setBgMode(boolean enabled) {
        bgMode = enabled;
    }

    /**
     * Sends message 6005 to the outside handler with the row position in arg1; the next method
     * sends 6010 the same way.
     */
    public void sendPositionSelected(int position) {
        StockListHelper.sendMessage(dataHandler, 6005, position, 0);
    }

    public void sendDiffPricePositionSelected(int position) {
        StockListHelper.sendMessage(dataHandler, 6010, position,
                0);
    }

    /**
     * Routes a tap by mode: modes 25 to 29 send 6010, 21 and 23 send 6005, 99 sends 6024 with
     * service id and seq, 22 does nothing, and every other mode opens the stock through showStock.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (mode) {
            default:
                showStock(position);
                break;
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                sendDiffPricePositionSelected(position);
                break;
            case 21:
            case 23:
                sendPositionSelected(position);
                break;
            case 22:
                break;
            case 99:
                StockListHelper.sendMessage(dataHandler,
                        6024,
                        stockItems.get(position).serviceID,
                        stockItems.get(position).stockSeq);
                break;
        }
    }

    public int[] getServiceList() {
        return serviceList;
    }

    public int[] getSeqList() {
        return seqArray;
    }

    public ArrayList<SelectItem> getStockSeqList() {
        return stockItems;
    }

    /**
     * Returns the first row matching both ids, and 0 when none does, so a miss looks like a match
     * on the first row.
     */
    public int findIndex(int ServiceID, int stockSeq) {
        for (int i = 0; i < stockItems.size(); i++)
            if (stockItems.get(i).serviceID == ServiceID
                    && stockItems.get(i).stockSeq == stockSeq)
                return i;
        return 0;
    }

    /**
     * Moves the row at fromIndex so it lands before the row that was at toIndex. checkList and
     * alarmList are moved in step, so both must be aligned with stockItems. Moving index 2 to 5 in
     * A..F gives A,B,D,E,C,F.
     */
    public void moveItem(int toIndex, int fromIndex) {
        // checkList is read here, so it must be allocated, which setAlarmData does only in modes
        // 30 and 100 to 103; alarmList needs at least as many entries as the indexes used.
        if (stockItems == null || toIndex < 0 || fromIndex < 0
                || toIndex == fromIndex || toIndex >= checkList.length
                || fromIndex >= checkList.length || toIndex >= stockItems.size() || fromIndex >= stockItems.size())
            return;

        ArrayList<Boolean> select = new ArrayList<Boolean>();
        for (int i = 0; i < checkList.length; i++) {
            select.add(checkList[i]);
        }

        SelectItem item = stockItems.get(fromIndex);
        Boolean sel = select.get(fromIndex);
        PriceAlarmData data = alarmList.get(fromIndex);
        stockItems.remove(fromIndex);
        select.remove(fromIndex);
        alarmList.remove(fromIndex);
        // Removing the source shifts later rows up one, so a later target index is lowered to land
        // before the same row.
        if (toIndex > fromIndex)
            toIndex--;
        stockItems.add(toIndex, item);
        select.add(toIndex, sel);
        alarmList.add(toIndex, data);

        for (int i = 0; i < checkList.length; i++) {
            checkList[i] = select.get(i);
        }

        // Flash states stay at their positions; only the row data, alarms and checkbox states
        // move.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the selected stock and a browsing list to the outside handler, synchronously through
     * dispatchMessage. Mode 32, or any stock that is not StockAttrib 2 on service 1, gets message
     * 6003 with every item. A StockAttrib 2 stock on service 1 gets 6004 with only such stocks:
     * with A of attribute 1 and B, C of attribute 2, all on service 1 and a tap on C, the arrays
     * start with B and C, arg1 is 2 and arg2 is 1.
     */
    public void showStock(int position) {
        if (this.dataHandler == null)
            return;

        if (stockItems == null)
            return;
        if (position < 0)
            return;
        if (position >= stockItems.size())
            return;

        STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
        nameInfo.ServiceID = stockItems.get(position).serviceID;
        nameInfo.StockSeq = stockItems.get(position).stockSeq;
        RTStockNameInfo.GetStockNameInfo(nameInfo);

        if (this.mode == 32
                || nameInfo.StockName.StockAttrib != 2
                || nameInfo.ServiceID != 1) {
            // arg1 ends as the item count and arg2 as the tapped item's index in the list sent;
            // the Bundle in obj is empty.
            Message message = Message.obtain();
            message.what = 6003;
            message.arg1 = stockItems.size();
            message.arg2 = position;

            serviceList = null;
            seqArray = null;

            int j0 = stockItems.size();
            serviceList = new int[j0];
            seqArray = new int[j0];

            int j = 0;
            for (int i = 0; i < j0; i++) {
                nameInfo.ServiceID = stockItems.get(i).serviceID;
                nameInfo.StockSeq = stockItems.get(i).stockSeq;
                RTStockNameInfo.GetStockNameInfo(nameInfo);

                serviceList[j] = stockItems.get(i).serviceID;
                seqArray[j] = stockItems.get(i).stockSeq;
                if (stockItems.get(position).serviceID == serviceList[j]
                        && stockItems.get(position).stockSeq == seqArray[j])
                    message.arg2 = j;
                j++;
            }
            message.arg1 = j;
            message.obj = new Bundle();
            this.dataHandler.dispatchMessage(message);
        } else {
            Message message = Message.obtain();
            message.what = 6004;

            serviceList = null;
            seqArray = null;

            // The arrays are sized for every item but only the first arg1 slots are filled; the
            // rest stay 0.
            int j0 = stockItems.size();
            serviceList = new int[j0];
            seqArray = new int[j0];

            int j = 0;
            for (int i = 0; i < j0; i++) {
                nameInfo.ServiceID = stockItems.get(i).serviceID;
                nameInfo.StockSeq = stockItems.get(i).stockSeq;
                RTStockNameInfo.GetStockNameInfo(nameInfo);
                if (nameInfo.StockName.StockAttrib == 2
                        && nameInfo.ServiceID == 1) {
                    serviceList[j] = stockItems.get(i).serviceID;
                    seqArray[j] = stockItems.get(i).stockSeq;
                    if (stockItems.get(position).serviceID == serviceList[j]
                            && stockItems.get(position).stockSeq == seqArray[j])
                        message.arg2 = j;
                    j++;
                }

            }
            message.arg1 = j;
            this.dataHandler.dispatchMessage(message);
        }
    }

    /**
     * Looks for seq between start and end inclusive, with -1 meaning from 0 or to the end, and
     * falls back to a scan of the whole list if that range misses, so seq at index 3 with a window
     * of 5 to 9 still returns 3. Returns -1 only when the seq is absent or the list is empty.
     */
    public int findSeqIndex(int stockSeq, int start, int end) {
        if (this.stockItems.size() <= 0)
            return -1;
        int i = 0;
        if (start == -1)
            start = 0;
        if (end == -1) {
            for (; start < this.stockItems.size(); start++) {
                if (stockItems.get(start).stockSeq == stockSeq)
                    return start;
            }
        } else {
            for (; (start <= end)
                    && (start < this.stockItems.size()); start++) {
                if (this.stockItems.get(start).stockSeq == stockSeq)
                    return start;
            }
        }

        for (; i < this.stockItems.size(); i++) {
            if (this.stockItems.get(i).stockSeq == stockSeq)
                break;
        }
        if (i == this.stockItems.size())
            return -1;
        return i;
    }

    /**
     * Same search as findSeqIndex, matching service id as well as seq.
     */
    public int findItemIndex(int serviceId, int stockSeq, int start, int end) {
        if (this.stockItems.size() <= 0)
            return -1;
        int i = 0;
        if (start == -1)
            start = 0;
        if (end == -1) {
            for (; (start < this.stockItems.size()); start++) {
                SelectItem item = stockItems.get(start);
                if (item.serviceID == serviceId && item.stockSeq == stockSeq)
                    return start;
            }
        } else {
            for (; (start <= end)
                    && (start < this.stockItems.size()); start++) {
                SelectItem item = stockItems.get(start);
                if (item.serviceID == serviceId && item.stockSeq == stockSeq)
                    return start;
            }
        }
        for (; i < this.stockItems.size(); i++) {
            SelectItem item = stockItems.get(i);
            if (item.serviceID == serviceId && item.stockSeq == stockSeq)
                break;
        }
        if (i == this.stockItems.size())
            return -1;

        return i;
    }

    /**
     * Separate flag from the alarm list set by the other overload; only stored and returned here.
     */
    public void setAlarmData(boolean enabled) {
        this.alarmEnabled = enabled;
    }

    public boolean getAlarmData() {
        return alarmEnabled;
    }

    /**
     * Records the stock in pendingFocusSeq and the static focusStockSeq, then rebinds the visible
     * rows; does nothing before an adapter exists and scrolls nothing itself.
     */
    public void setFocusItem(int stockSeq) {
        if (adapter == null)
            return;

        pendingFocusSeq = stockSeq;
        focusStockSeq = pendingFocusSeq;
        requestLayout();
        adapter.notifyDataSetChanged();
    }

    public void refreshList() {
        if (adapter != null) {
            requestLayout();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Page changes happen at ACTION_UP or ACTION_CANCEL, using the state the gesture detector
        // built during the move.
        int action = event.getAction();
        // horizontal swipe switches the column page when the touch ends
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int newState = this.gestureState;
            // Modes 8, 27, 30 and 100 to 103 never change page; mode 99 uses four pages for
            // pageKind 46, 47, 8173631 and 8173632, and five otherwise.
            if (this.mode == 8 || this.mode == 27 || this.mode == 30) {
                return super.onTouchEvent(event);
            }
            switch (this.mode) {

                case 99:
                    if (pageKind == 46 || pageKind == 47 || pageKind == 8173631 || pageKind == 8173632) {
                        this.pageCount = 4;
                    } else {
                        this.pageCount = 5;
                    }
                    break;
                case 100:
                case 101:
                case 102:
                case 103:
                    return super.onTouchEvent(event);
                default:
                    break;
            }


            // PREV, the finger moving left, advances the page and wraps: with four pages, 3
            // becomes 0. NEXT steps back, adding pageCount first so the result is never negative:
            // 0 becomes (-1 + 4) % 4 = 3. Each change retitles the header, reloads yesterday data
            // for created rows and rebinds the visible ones.
            if (newState == GESTURE_PREV) {
                this.pageIndex++;
                this.pageIndex %= this.pageCount;

                if (this.header != null) {
                    this.header.setHeadTitle(this.pageIndex);
                }
                refreshAllYesterdayData();
                if (adapter != null) {
                    requestLayout();
                    adapter.notifyDataSetChanged();
                }
            } else if (newState == GESTURE_NEXT) {
                this.pageIndex--;
                this.pageIndex = (this.pageIndex + this.pageCount) % this.pageCount;

                if (this.header != null) {
                    this.header.setHeadTitle(this.pageIndex);
                }
                refreshAllYesterdayData();
                if (adapter != null) {
                    requestLayout();
                    adapter.notifyDataSetChanged();
                }
            }
            this.gestureState = GESTURE_NONE;
            return super.onTouchEvent(event);
        }

        // Other events reach the list only if the detector accepts them; during a horizontal swipe
        // it returns false, so the list does not scroll. An exception from the list's handling is
        // swallowed and reported as unhandled.
        if (!this.gestureDetector.onTouchEvent(event))
            return false;
        try {
            return super.onTouchEvent(event);
        } catch (Exception localException) {
        }
        return false;
    }

    /**
     * direction 0 steps back one page by adding pageCount - 1 before the modulo, so page 0 of 5
     * becomes 4; any other value steps forward. Unlike a swipe, yesterday data is not reloaded.
     */
    public void setPage(int direction) {
        if (direction == 0) {
            this.pageIndex += this.pageCount - 1;
        } else {
            this.pageIndex++;
        }
        this.pageIndex %= this.pageCount;
        if (this.header != null)
            this.header.setHeadTitle(this.pageIndex);
        if (adapter != null) {
            requestLayout();
            adapter.notifyDataSetChanged();
        }
    }

    public int getPage() {
        return this.pageIndex;
    }

    /**
     * The header receives the current pageIndex, not the argument, so this belongs before
     * setNewPage changes it.
     */
    public void setOldPage(int page) {
        if (this.header != null)
            this.header.setOldPage(this.pageIndex);
    }

    /**
     * Stores page as given, without wrapping or rebinding rows.
     */
    public void setNewPage(int page) {
        this.pageIndex = page;
        if (this.header != null)
            this.header.setHeadTitle(this.pageIndex);
    }

    public void setHandler(Handler handler) {
        this.dataHandler = handler;
    }

    public void setHeader(PageHeaderListener listener) {
        this.header = listener;
    }

    /**
     * Draws only for a non-null canvas, then re-evaluates scrollbar fading for the current item
     * count.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (canvas != null) {
            super.dispatchDraw(canvas);
            updateScrollbarFading();
        }
    }

    /**
     * Least number of rows assumed visible; onSizeChanged raises it to the measured count, and
     * when the list has no more items than this, updateVisibleRange requests a window on every
     * call.
     */
    private int minVisible = 15;
    /**
     * Returned by getHandler to the rows. It overrides dispatchMessage, so a message runs the
     * switch both when dispatched directly and when delivered through the looper, which also calls
     * dispatchMessage. 837507239 rebinds the rows; 6029 is passed on to dataHandler with the same
     * arguments.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 837507239:
                    refreshList();
                    break;

                case 6029:
                    StockListHelper.sendMessage(StockListView3.this.dataHandler, msg.what,
                            msg.arg1, msg.arg2, msg.obj);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Registered with StockService to receive quote messages. arg1 packs a service id and a
     * message id, split by StockMessage, and arg2 carries the stock seq. Only message 1001 is
     * handled: services 1, 5 and 6 react to ids 1013, 1015 to 1019 and 1035, service 16 to 1031,
     * each calling updateQuote with data service 0.
     */
    public Handler serviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int serviceId = StockMessage
                    .GetServiceID(msg.arg1);
            int messageId = StockMessage
                    .GetMessageID(msg.arg1);

            if (msg.what == 1001) {
                switch (serviceId) {
                    case 1:
                    case 5:
                    case 6:
                        if (messageId >= 1013
                                && messageId <= 1019
                                && messageId != 1014)
                            updateQuote(msg.arg2, serviceId, 0);
                        else if (messageId == 1035)
                            updateQuote(msg.arg2, serviceId, 0);
                        break;
                    case 16:
                        if (messageId == 1031)
                            updateQuote(msg.arg2, serviceId, 0);
                        break;
                    default:
                        break;
                }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Counts the rows that fit plus one and raises minVisible to that count rounded up to even; it
     * never lowers it. Height 600 with rowUnit 20 gives rowHeight 40, 15 rows, then 16, so
     * minVisible becomes 16; a count of 17 after the increment would give 18. With rowUnit 0 the
     * count is 8 + 1 = 9, which leaves the starting 15 in place.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw,
                                 int oldh) {
        this.rowHeight = (int) (rowUnit * 2);
        int i;
        if (this.rowHeight != 0) {
            i = getMeasuredHeight() / this.rowHeight;
        } else
            i = 8;

        i++;

        minVisible = (minVisible <= i) ? (i + (i % 2)) : minVisible;
        visibleCount = minVisible;

        updateVisibleRange(false);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Re-registers serviceHandler if needed and re-requests the window starting at the first
     * visible row, or at the stored firstPos when nothing beyond row 0 is laid out; with firstPos
     * still Integer.MIN_VALUE no request is made.
     */
    public void resumeUpdates() {
        if (streamHandle == Integer.MIN_VALUE)
            streamHandle = StockService.AddHandler(serviceHandler);

        if (getLastVisiblePosition() > 0)
            firstPos = getFirstVisiblePosition();

        resetVisibleRange(firstPos);
    }

    /**
     * Only rows bound while scrollSettled is true load yesterday data in getView. A fling sets
     * touchScrolling and clears scrollSettled; a finger drag cancels any pending idle message and
     * sets scrollSettled unless a fling has set touchScrolling. Going idle posts the settle
     * message after 200 ms, so a new drag within that time cancels it.
     */
    @Override
    public void onScrollStateChanged(AbsListView view,
                                     int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING: {
                touchScrolling = true;
                scrollSettled = false;
            }
            break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                this.scrollHandler.removeMessages(scrollMessageId);
                if (!touchScrolling)
                    scrollSettled = true;
            }
            break;
            case OnScrollListener.SCROLL_STATE_IDLE: {
                Message msg = scrollHandler.obtainMessage(scrollMessageId);
                scrollHandler.sendMessageDelayed(msg, 200);
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Sends zero-value filters for pending stocks, then drops the quote handler, so no updates
     * arrive until resumeUpdates.
     */
    public void pauseUpdates() {
        releaseSubscriptions();
        streamHandle = StockListHelper.removeHandler(streamHandle);
    }

    /**
     * Tears down the adapter as setProfileList does, clears the shared subscribe slot, then
     * empties the list and detaches the adapter.
     */
    public void release() {
        if (adapter != null) {
            if (itemViews != null) {
                for (StockListItemView item : itemViews) {
                    item.refreshHeader();
                }
                itemViews.clear();
                yesterdayCache.clear();
            }
            adapter.releaseTimer();
            adapter = null;
        }
        if (broadcastFilters[0] != null)
            broadcastFilters[0].nStkIDList = null;
        broadcastFilters[0] = null;

        clearList();
    }

    /**
     * stockItems is recreated only if null; an exception from detaching the adapter is printed and
     * ignored.
     */
    public void clearList() {
        if (this.stockItems != null)
            this.stockItems.clear();
        else
            this.stockItems = new ArrayList<SelectItem>();

        try {
            setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches the list to one row per date item through a new KlineHistoryAdapter, first
     * unhooking the loader of a previous date adapter. The alert settings come from alertInfo,
     * with klinePeriod cast to byte as alertLevel.
     */
    public void setKlineData(StkTechUtils.SignalState alertInfo, int klinePeriod,
                             ArrayList<ZENTC_KLINE_HISTORY_DATE_ITEM> items) {
        this.klinePeriod = klinePeriod;
        klineItems.clear();
        klineItems.addAll(items);
        AlertSettings settings = new AlertSettings();
        settings.level = alertInfo.level;
        settings.type = alertInfo.type;
        settings.extra = alertInfo.extra;
        settings.value = alertInfo.value;
        settings.alertLevel = (byte) klinePeriod;

        ListAdapter adapter = getAdapter();
        if (adapter instanceof KlineHistoryAdapter) {
            ((KlineHistoryAdapter) adapter).releaseLoader();
        }

        setAdapter(new KlineHistoryAdapter(settings, klineItems));
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                removeOnLayoutChangeListener(this);
                refreshAllYesterdayData();
            }
        });
        // stockItems is refilled with one blank item per date, so methods that size by stockItems,
        // such as scrollbar fading, see the right row count.
        this.stockItems.clear();
        for (int i = 0; i < items.size(); i++) {
            SelectItem item = new SelectItem();
            this.stockItems.add(item);
        }
        updateScrollbarFading();
    }

    /**
     * Adapter for date rows: each row shows one history date and three change rates from a
     * KLineChangeLoader, which posts 372378796 to refreshHandler to rebind the rows once data is
     * ready.
     */
    class KlineHistoryAdapter extends BaseAdapter {
        public Handler refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 372378796) {
                    notifyDataSetChanged();
                }
            }
        };

        ArrayList<ZENTC_KLINE_HISTORY_DATE_ITEM> klineItemList;
        AlertSettings settings;
        KLineChangeLoader klineRenderer;

        public KlineHistoryAdapter(
                AlertSettings settings,
                ArrayList<ZENTC_KLINE_HISTORY_DATE_ITEM> klineItemList) {
            this.klineItemList = klineItemList;
            this.settings = settings;
            klineRenderer = new KLineChangeLoader(refreshHandler);
            // Loading starts at construction; releaseLoader unregisters the handler when the
            // adapter is replaced.
            klineRenderer.load(this.settings, true);
        }

        public void releaseLoader() {
            if (klineRenderer != null) {
                klineRenderer.unregisterHandler();
            }
        }

        @Override
        public int getCount() {
            return klineItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return klineItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            ZENTC_KLINE_HISTORY_DATE_ITEM klineItem = klineItemList
                    .get(position);
            // Packs the date into one id: year from bit 16 up, month in bits 8 to 15, day in the
            // low 8; year 1, month 2, day 3 give 65536 + 512 + 3 = 66051.
            return (klineItem.nDataYear << 16 | klineItem.nDataMonth << 8 | klineItem.nDataDay);
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            // New rows use service 0 and seq 0 and are not added to itemViews; the tag points to
            // the view itself so recycled rows are found again through getTag.
            if (contentView == null) {
                currentItemView = new StockListItemView((byte) 0, 0, context,
                        getWidth(), getHeight(), mode, twoLine, paddingLeft,
                        rowUnit, paddingTop, paddingRight, paddingBottom,
                        textSizeA, textSizeB, fullMode, StockListView3.this);
                currentItemView.setAlarmData(alarmList);
                currentItemView.setLayoutIds(extraSeqs);
                currentItemView.setLayoutType(mode);
                currentItemView.setBgMode(bgMode);
                currentItemView.setTag(currentItemView);
            } else {
                currentItemView = (StockListItemView) contentView.getTag();
            }

            currentItemView.setKlineDate(klineItemList.get(position),
                    klinePeriod);

            currentItemView.setBackgroundColor((position % 2) == 0 ? 0xBB1E1E1E
                    : 0xBB323232);

            // The dark stripes set above are replaced in bgMode: white on even rows, a
            // grey-white-grey gradient on odd rows.
            if (StockListView3.this.bgMode) {
                if ((position % 2) == 0) {
                    currentItemView.setBackgroundColor(0xFFFFFFFF);
                } else {
                    GradientDrawable gd = new GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            new int[]{0xFFE7E7E7, 0xFFFFFFFF, 0xFFE7E7E7});
                    StockListHelper.setBackgroundCompat(currentItemView, gd);
                }
            } else {
                currentItemView.setBackgroundColor((position % 2) == 0 ? 0xBB1E1E1E
                        : 0xBB323232);
            }

            StockListItemView itemView = currentItemView;
            // Three slots filled by the loader and shown as the row's percentages; they stay 0
            // when the item is null or there is no loader.
            float[] toRet = new float[3];
            ZENTC_KLINE_HISTORY_DATE_ITEM item = (ZENTC_KLINE_HISTORY_DATE_ITEM) getItem(position);
            bindKlineItem(item, true, toRet);

            currentItemView.setPercentages(toRet);
            return itemView;
        }

        private void bindKlineItem(ZENTC_KLINE_HISTORY_DATE_ITEM item, boolean isBullish, float[] toRet) {
            if (item == null)
                return;

            // Date as one decimal number, year * 10000 + month * 100 + day: year 1, month 2, day 3
            // give 10203.
            int timestamp = item.nDataYear * 10000 + item.nDataMonth * 100 + item.nDataDay;
            if (klineRenderer != null)
                klineRenderer.computeChangeRates(timestamp, KLineHistoryView.toTypeCode(klinePeriod), toRet);
        }
    }

    public boolean[] getCheckList() {
        return this.checkList;
    }

    /**
     * Overrides View.getHandler so rows that ask this list for a handler get messageHandler.
     */
    @Override
    public Handler getHandler() {
        return this.messageHandler;
    }

    /**
     * Created on first request so rows always get a list.
     */
    @Override
    public ArrayList<StockRecord> getAiList() {
        if (this.powerStocks == null) {
            this.powerStocks = new ArrayList<StockRecord>();
        }
        return this.powerStocks;
    }

    /**
     * Returns the first record whose flag and marketType both match, or null; setJustinPowerStock
     * stores the source service id as flag and the stock id as marketType.
     */
    @Override
    public StockRecord getAiItem(int flag, int marketType) {
        if (this.powerStocks == null) {
            return null;
        }
        for (StockRecord record : powerStocks) {
            if (record.flag == flag && record.marketType == marketType) {
                return record;
            }
        }

        return null;
    }

    /**
     * null when there is no data source.
     */
    @Override
    public FS_READ_WARRANT_SERVICE_INFO.SERVICE_INFO getServiceInfo(int serviceId) {
        return dataSource != null ? dataSource.getServiceInfo(serviceId)
                : null;
    }

    /**
     * Rows on screen at 2 * rowUnit pixels each, at least 8, rounded up: height 500 and rowUnit 15
     * give 16.67, then 17. With rowUnit 0 or less it is 8.
     */
    private int computeVisibleCount() {
        int measuredHeight = getMeasuredHeight();

        float rowHeight = 2 * rowUnit;
        return (int) Math.ceil(rowHeight > 0 ? Math.max(8.0F, measuredHeight / rowHeight) : 8.0F);
    }

    /**
     * Answers getLayoutMode with the data source's total item count, or 0 without a source.
     */
    @Override
    public int getLayoutMode() {
        return dataSource != null ? dataSource.getTotalCount() : 0;
    }

    /**
     * Pushes yesterday's data, with data service 1, to every created row for the current page; a
     * null entry is only logged.
     */
    public void refreshAllYesterdayData() {
        if (itemViews == null)
            return;
        for (StockListItemView view : this.itemViews) {
            TEK_STK_YDAY_DATA yDayData = findYesterdayData(view.serviceId,
                    view.stockSeq);
            if (yDayData == null) {
                AppLog.logError(
                        "stklist",
                        String.format(Locale.TRADITIONAL_CHINESE,
                                "yDayData(%d, %d) = null", view.serviceId,
                                view.stockSeq));
            } else {
                view.updateQuote(pageIndex, 1, yDayData);
            }
        }
    }

    /**
     * Looks up the cached read for the service first. On a miss it reads just this seq, replaces
     * the service's cache entry with that read and returns its first entry. With rows 5 and 6 on
     * service 1, asking for 5 reads and caches [5], asking for 6 reads again and replaces it, and
     * asking for 5 once more reads again.
     */
    TEK_STK_YDAY_DATA findYesterdayData(int serviceId, int seq) {
        TEK_STK_YESTERDAY_READ yesterDataArray = yesterdayCache
                .get(serviceId);

        TEK_STK_YDAY_DATA yDayData = null;
        if (yesterDataArray != null) {
            for (int i = 0; i < yesterDataArray.iCount; i++) {
                if (yesterDataArray.pYData[i].TekDataSeq == seq) {
                    yDayData = yesterDataArray.pYData[i];
                    break;
                }
            }
        }

        if (yDayData == null) {
            yesterDataArray = new TEK_STK_YESTERDAY_READ();
            yesterDataArray.byService = (byte) serviceId;
            // The seq is stored as short, so only its low 16 bits are kept.
            yesterDataArray.pYData[0].TekDataSeq = (short) seq;
            yesterDataArray.iCount = 1;
            yesterDataArray.bSupply = true;
            TekDataAPI.TekDataYesterdayOHLCVRead(yesterDataArray);
            yesterdayCache.put(serviceId, yesterDataArray);
            yDayData = yesterDataArray.pYData[0];
        }

        return yDayData;
    }

    /**
     * Requests a window starting at firstIndex and one visible span long, moved back to end at the
     * last item when it would run past it. With 100 items, a span of 10 and firstIndex 95, 95 + 10
     * reaches 99, so the window is 88 to 99; firstIndex 20 gives 20 to 31. Integer.MIN_VALUE stops
     * it after the shared first index is set to 0.
     */
    public void resetVisibleRange(int firstIndex) {
        firstVisibleIndex = Math.max(firstIndex, 0);
        this.visibleCount = computeVisibleCount();
        int endIndex = 0;
        int startIndex = 0;
        this.firstPos = firstIndex;
        if (this.firstPos == Integer.MIN_VALUE)
            return;
        int lastVisibleChildIndex = getLastVisiblePosition()
                - getFirstVisiblePosition();
        // Nothing laid out uses visibleCount as the span; a larger laid-out span raises
        // visibleCount to it plus one. The span is then capped at 126.
        if (lastVisibleChildIndex < 0) {
            lastVisibleChildIndex = visibleCount;
        } else if (lastVisibleChildIndex > this.visibleCount) {
            visibleCount = lastVisibleChildIndex + 1;
        }
        lastVisibleChildIndex = (lastVisibleChildIndex > 126 ? 126
                : lastVisibleChildIndex);

        if (firstPos + lastVisibleChildIndex >= stockItems.size() - 1) {
            endIndex = stockItems.size() - 1;
            startIndex = endIndex - (lastVisibleChildIndex + 1);
            if (startIndex < 0)
                startIndex = 0;
        } else {
            startIndex = firstPos;
            endIndex = startIndex + (lastVisibleChildIndex + 1);
            if (endIndex >= stockItems.size())
                endIndex = stockItems.size() - 1;
        }
        lastPos = endIndex;
        firstPos = startIndex;
        requestCurrentRange(startIndex, endIndex);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Must be set before rows are built: each value is copied into a row's constructor, so later
     * changes reach only new rows, though rowUnit also feeds the visible-row counts at once.
     */
    public void setLayoutMetrics(boolean twoLine, float paddingLeft,
                                 float rowUnit, float paddingTop, float paddingRight,
                                 float paddingBottom, float textSizeA, float textSizeB) {
        this.twoLine = twoLine;
        this.paddingLeft = paddingLeft;
        this.rowUnit = rowUnit;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.textSizeA = textSizeA;
        this.textSizeB = textSizeB;
    }

    /**
     * Current quote adapter, null after release or before the first list; several methods do
     * nothing while it is null.
     */
    private StockListAdapter adapter;

    /**
     * Binds stockItems to StockListItemView rows and tracks which positions are flashing. Each
     * position has a ReflashState; markReflash starts a flash and a timer clears flashes at least
     * 500 ms old.
     */
    public class StockListAdapter extends BaseAdapter {
        private int timerPeriod = 500;
        private Handler reflashHandler = null;
        ArrayList<ReflashState> reflashStates = new ArrayList<ReflashState>();
        private final int REFLASH_TIME = 500;
        private final int REFLASH_TIMER_INITIAL_DELAY = 3000;
        private Timer reflashTimer = null;
        /**
         * Field initializers run before the constructor body, so this is already true there: every
         * position gets a state and the timer starts.
         */
        boolean enabled = true;

        public class ReflashState {
            long lastReflashTime = -1;
            boolean reflashing = false;
        }

        StockListAdapter(ArrayList<SelectItem> items) {
            // currentItems is a field of the enclosing view; both callers pass stockItems, so they
            // are one list.
            currentItems = items;

            for (int i = 0; i < items.size(); i++) {
                if (enabled == true) {
                    ReflashState rs = new ReflashState();
                    rs.reflashing = false;
                    reflashStates.add(rs);
                }
            }
            if (enabled == true)
                startReflashTimer();
        }

        public ArrayList<SelectItem> getItems() {
            return currentItems;
        }

        /**
         * A position beyond the states made at construction is ignored; the state object is
         * replaced, with the current uptime as the start of the flash.
         */
        public void markReflash(int idx) {
            if (idx >= reflashStates.size())
                return;
            ReflashState rs = new ReflashState();
            rs.reflashing = true;
            rs.lastReflashTime = SystemClock.uptimeMillis();
            reflashStates.set(idx, rs);
        }

        /**
         * Also drops the quote handler registration, so replacing the adapter stops quote delivery
         * until updateVisibleRange or resumeUpdates registers it again.
         */
        public void releaseTimer() {
            StockListView3.this.streamHandle = StockListHelper.removeHandler(streamHandle);
            if (enabled) {
                if (reflashTimer != null) {
                    reflashTimer.cancel();
                    reflashTimer = null;
                }
            }
        }

        @Override
        public int getCount() {
            return currentItems == null ? 0 : currentItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A row view is built only when no recycled view is offered, and each built view is added
         * to itemViews; the rest of the method rebinds the view to position index on every call.
         */
        @Override
        public View getView(int index, View contentView, ViewGroup parent) {
            if (contentView != null) {
                currentItemView = (StockListItemView) contentView.getTag();
            } else {
                SelectItem item = stockItems.get(index);
                currentItemView = new StockListItemView(item.serviceID, item.stockSeq,
                        context, getWidth(), getHeight(), mode,
                        twoLine, paddingLeft,
                        rowUnit, paddingTop,
                        paddingRight, paddingBottom, textSizeA,
                        textSizeB, fullMode,
                        selfRef);
                currentItemView.setHandler(dataHandler);
                firstServiceIndex = 0;
                currentItemView.setAlarmData(alarmList);
                currentItemView.setLayoutIds(extraSeqs);
                currentItemView.setLayoutType(mode);
                currentItemView.setBgMode(bgMode);
                contentView = currentItemView;
                contentView.setTag(currentItemView);
                itemViews.add(currentItemView);
            }

            switch (mode) {
                case 3:
                case 4:
                case 5:
                    // Rows whose flag int is nonzero and whose second flag short is 0 subscribe
                    // that int as a stock on service 1 every time they are bound.
                    if (flagInts[index] != 0 && flagShortsB[index] == 0) {
                        subscribe(flagInts[index], true);
                        subscribe(flagInts[index], false);
                    }
                    break;
                case 88:
                    currentItemView.setPageData(dataKind, dataSubKind, dataShortA,
                            dataShortB, dataIntArray, dataFloatArray);
                    break;
                case 30:
                    currentItemView.setAlarmCheck(checkList);
                    break;
                case 99:
                case 100:
                case 101:
                case 102:
                case 103:
                    currentItemView.setAlarmCheck(checkList);
                    break;
                default:
                    break;
            }

            // In modes 3 to 5 the flag array length is passed in place of the item count.
            int length = currentItems.size();
            if (mode == 3 || mode == 4 || mode == 5)
                length = flagInts.length;
            currentItemView.bindItem(currentItems.get(index), pageIndex,
                    flagShortsA, flagShortsB, flagInts, index, length,
                    serviceBySeq);

            // Yesterday's data loads while binding only when scrolling is marked settled;
            // otherwise the idle handler's refreshAllYesterdayData fills it later.
            if (scrollSettled) {
                TEK_STK_YDAY_DATA yDayData = findYesterdayData(
                        currentItemView.serviceId, currentItemView.stockSeq);
                if (yDayData == null) {
                    AppLog.logError(
                            "stklist",
                            String.format(Locale.TRADITIONAL_CHINESE,
                                    "yDayData(%d, %d) = null",
                                    currentItemView.serviceId,
                                    currentItemView.stockSeq));
                } else {
                    currentItemView.updateQuote(pageIndex, 1, yDayData);
                }
            }

            if (bgMode) {
                if ((index % 2) == 0) {
                    currentItemView.setBackgroundColor(0xFFFFFFFF);
                } else {
                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFE7E7E7, 0xFFFFFFFF, 0xFFE7E7E7});
                    StockListHelper.setBackgroundCompat(currentItemView, gd);
                }
            } else {
                currentItemView.setBackgroundColor((index % 2) == 0 ? 0xBB1E1E1E
                        : 0xBB323232);
            }
            currentItemView.setOverlay(index == selectedIndex);

            // Flash is shown from the position's state, so a recycled view never keeps another
            // row's flash.
            if (reflashStates.size() > index) {
                if (reflashStates.get(index).reflashing) {
                    currentItemView.setReflash(true);
                } else {
                    currentItemView.setReflash(false);
                }
            } else {
                currentItemView.setReflash(false);
            }
            rowHeight = contentView.getMeasuredHeight();
            // Rows in these modes must contain views with these two ids, since findViewById
            // returns null otherwise; listeners are set again on each bind because the view may be
            // reused.
            if (mode == 21
                    || mode == 23) {
                final DeleteButton deleteBtn = (DeleteButton) currentItemView
                        .findViewById(1175082863);
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteBtn.confirmDelete(mode);
                    }
                });

                final AddToGroupButton groupBtn = (AddToGroupButton) currentItemView
                        .findViewById(778661295);
                groupBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        groupBtn.addCurrentStock();

                    }
                });
            }

            return contentView;
        }

        /**
         * A daemon Timer posts message 1 to reflashHandler every timerPeriod after a 3000 ms
         * delay; the handler runs on the looper of the thread that built the adapter and ends
         * every flash at least timerPeriod old. A flash marked at uptime 1000 survives a tick at
         * 1400 and ends at one at 1900, turning off every created row whose seq equals the item at
         * that position.
         */
        private void startReflashTimer() {
            if (reflashTimer != null) {
                reflashTimer.cancel();
                reflashTimer = null;
            }

            if (reflashHandler == null) {
                reflashHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1 && reflashStates != null
                                && reflashStates.size() > 0) {
                            int size = reflashStates.size();
                            long currentTime = SystemClock.uptimeMillis();
                            for (int i = 0; i < size; i++) {

                                if (reflashStates.get(i).reflashing
                                        && currentTime
                                        - reflashStates.get(i).lastReflashTime >= timerPeriod) {
                                    reflashStates.get(i).reflashing = false;
                                    if (itemViews == null)
                                        break;

                                    for (int j = 0; j < itemViews.size(); j++) {
                                        if (itemViews.get(j) != null) {
                                            int seq = itemViews.get(j).getSeq();
                                            if (currentItems != null
                                                    && i < currentItems.size()
                                                    && seq == currentItems
                                                    .get(i).stockSeq) {
                                                itemViews.get(j).setReflash(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        super.handleMessage(msg);
                    }
                };
            }

            TimerTask reflashTask = new TimerTask() {
                @Override
                public void run() {
                    if (reflashHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        if (reflashHandler != null) {
                            reflashHandler.sendMessage(msg);
                        }
                    }
                }
            };
            // Any earlier timer was cancelled above, so at most one runs per adapter.
            reflashTimer = new Timer(true);
            reflashTimer.schedule(reflashTask, REFLASH_TIMER_INITIAL_DELAY,
                    timerPeriod);
        }
    }

    /**
     * Shared by the adapter and its timer handler.
     */
    ArrayList<SelectItem> currentItems;
    boolean touchScrolling = false;
    /**
     * scrollSettled lets getView load yesterday data; touchScrolling marks a fling in progress.
     * Both are reset when the idle message runs.
     */
    boolean scrollSettled = false;
    Handler scrollHandler = null;
    /**
     * what value of the delayed idle message, so a drag can remove it.
     */
    int scrollMessageId = 10;

    /**
     * On the idle message: clears both scroll flags, stores the settled first and last positions
     * in the shared fields, then forces a window update and reloads yesterday data for all created
     * rows.
     */
    private void initScrollHandler() {
        scrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == scrollMessageId) {
                    scrollSettled = false;
                    StockListView3.this.touchScrolling = false;

                    firstVisibleIndex = getFirstVisiblePosition();
                    lastVisibleIndex = getLastVisiblePosition();

                    updateVisibleRange(true);
                    refreshAllYesterdayData();
                }
                super.handleMessage(msg);
            }

        };
    }

    public void selectRow(int position) {
        setSelection(position);
    }

    /**
     * Replaces all records from stock.DataList; the service id is cast to byte as flag and the
     * stock id to short as marketType, which getAiItem matches against.
     */
    public void setJustinPowerStock(ZENTC_DJ_POWER_STOCK stock) {
        if (powerStocks == null) {
            powerStocks = new ArrayList<StockRecord>();
        }

        powerStocks.clear();
        for (ZENTC_POWER_STOCK_ITEM item : stock.DataList) {
            StockRecord record = new StockRecord();
            record.flag = (byte) item.ServiceID;
            record.marketType = (short) item.StockID;
            record.serviceId = item.TrendType;
            powerStocks.add(record);
        }
    }

}
