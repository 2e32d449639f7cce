/*
 * Shows, for one broker, the stocks it traded over a chosen day range as a scrollable four-column
 * list, with a second column set reached by swiping sideways. loadBrokerData reads the broker's
 * per-stock records through StkBasicApi, builds one BrokerStockItem per listed stock and copies
 * them into BrokerAdapter. readBuyRate then fills in a buy rate for just the rows on screen by
 * summing each stock's daily volume from TekDataAPI over the same dates, and refreshStock redoes
 * one row when a live update names its stock. The range spinner, scroll listener and swipe handler
 * write fields (dateRangeIndex, rangeDays, firstVisible, visibleCount, showSellColors) that later
 * reads use, so setters such as setBrokerInternalID and setDateRange must run before
 * loadBrokerData. Spinner picks and row taps leave the view only as Messages to the two handlers a
 * caller installs.
 */
package com.syronex.ui.brokerinout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_STK;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.scale.ScreenScaleManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Sizes every child from the width and height passed to the constructor rather than from
 * measurement, stacking the header row, a bar of barHeight, the column title row and the list by
 * top margins.
 */
public class BrokerInOutView2 extends RelativeLayout {

    /**
     * Pixel size given at construction; every column width, spinner width and the list height is a
     * fraction or remainder of these two.
     */
    private int viewHeight;
    private int viewWidth;

    private Context context = null;
    private RelativeLayout headerLayout = null;
    private RelativeLayout toggleLayout = null;
    private RelativeLayout columnTitleLayout = null;
    private MenuDialogSpinner typeSpinner = null;
    private MenuDialogSpinner rangeSpinner = null;
    /**
     * Two bars under the header, covering the left and right halves; the one matching the current
     * column set is painted blue and the other is transparent.
     */
    private View[] indicatorViews = null;
    private TextView[] headerTitles = null;
    private ListView listView = null;
    private BrokerAdapter adapter = null;
    private int spinnerWidth;
    private int headerHeight;
    /**
     * Height in pixels of the indicator bar; the title row and list are placed a literal 5 below
     * the header, which equals this value.
     */
    private int barHeight = 5;
    /**
     * Scaled pixel size for the spinner text; rowTextSize drives the title row and list rows,
     * whose heights are 1.4 and 2 times it.
     */
    private int baseTextSize = (int) ScreenScaleManager.getInstance().getTextSize(17);
    private int rowTextSize = (int) ScreenScaleManager.getInstance().getTextSize(17);
    /**
     * The sizes above are already in pixels, so every setTextSize call passes this unit with them.
     */
    private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;

    /**
     * Index of the chosen range option, 0 to 4; it is sent as bySortRange in every broker read and
     * picks which date test the volume sums use.
     */
    private int dateRangeIndex = 0;
    /**
     * Trading days in the range for that index (1, 5, 10, 20 or 30), used as the position and
     * count of daily records read from TekDataAPI; the range spinner and setDateRange set it
     * together with dateRangeIndex.
     */
    private int rangeDays = 1;
    /**
     * Broker id sent, cast to short, as wBrokerID in every broker read; setBrokerInternalID must
     * set it before loadBrokerData.
     */
    private int brokerInternalID = 1;
    /**
     * False shows the first column set (net, ask and bid volume) with the left bar lit; true shows
     * buy rate and the two averages with the right bar lit. Only swipes change it.
     */
    private boolean showSellColors = false;
    /**
     * Menu labels for the type spinner; the pick is not stored here but forwarded to
     * selectionHandler.
     */
    private String[] typeOptions = {"買超", "賣超", "買賣超合計"};
    private String[] dayRangeOptions = {"當日", "5日累計", "10日累計", "20日累計", "30日累計"};
    /**
     * Column titles for the two sets, indexed by column; refreshHeaderColors swaps between them.
     */
    private String[] buyHeaderTitles = {"股票", "買超", "買進量", "賣出量"};
    private String[] sellHeaderTitles = {"股票", "買超率%", "買均價", "賣均價"};

    /**
     * Rows in display order. stockIds holds the same stocks' ids at the same indexes, because
     * loadBrokerData appends to both or to neither; refreshStock and readBuyRate look ids up by
     * row index and depend on that.
     */
    private List<BrokerStockItem> rows = new ArrayList<BrokerStockItem>();
    private ArrayList<Integer> stockIds = new ArrayList<Integer>();
    /**
     * When true, loadBrokerData formats volumes with formatVolume, which keeps up to three
     * decimals; when false it rounds to whole thousands. Both divide by 1000.
     */
    private boolean showShares = false;
    /**
     * X of the last ACTION_DOWN, compared with the ACTION_UP X to detect a sideways swipe.
     */
    private float touchDownX;
    /**
     * Receives row taps; the item click listener in initBody builds the Message.
     */
    Handler selectedHandler;
    /**
     * Receives spinner picks, installed through setHandlerSlection.
     */
    private Handler selectionHandler;
    /**
     * First visible row and visible row count as last reported by onScroll; the idle handler reads
     * buy rates for that window and stopStockFilter passes them on.
     */
    private int firstVisible = 0;
    /**
     * Rows read on the first load; initBody recomputes it from the list height.
     */
    private int pageSize = 10;
    private int visibleCount;
    /**
     * Sent as lFilterValue when registering for broadcasts; unregistering sends 0 in its place.
     */
    private final long filterFlag = 0x0000000000000040;
    /**
     * Single filter slot reused for each registration; filterRegistered tells whether one is
     * active, so a new window clears the old one first.
     */
    private StockBroadcastFilter[] stockFilters = new StockBroadcastFilter[1];
    private boolean filterRegistered = false;

    /**
     * Builds the whole widget at once; width and height stay fixed since every child size is
     * derived from them here.
     */
    public BrokerInOutView2(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.viewWidth = width;
        this.viewHeight = height;
        initLayout();
    }

    /**
     * Builds the header row and then calls initBody for everything beneath it; each widget is
     * created only while still null.
     */
    private void initLayout() {
        if (this.headerLayout == null) {
            this.headerLayout = new RelativeLayout(context);
        }
        this.headerLayout.setBackgroundColor(0xff333333);
        // The type spinner takes the left 30 percent and the range spinner the right 45 percent;
        // the header is 1.4 times the base text size tall, e.g. 23 px for a 17 px text size.
        this.spinnerWidth = (int) (this.viewWidth * 0.3);

        this.headerHeight = (int) (baseTextSize * 1.4);

        if (this.typeSpinner == null) {
            this.typeSpinner = new MenuDialogSpinner(context);
        }

        this.typeSpinner.setSpinnerType(3);
        this.typeSpinner.setSpinnerLineWidth(25);
        this.typeSpinner.setSpinnerWidth(this.spinnerWidth);
        this.typeSpinner.setSpinnerHeight(this.headerHeight);
        this.typeSpinner.setRectVisible(4);
        this.typeSpinner.setSpinnerTextSize(baseTextSize);
        this.typeSpinner.setMenuTextSize(baseTextSize);
        this.typeSpinner.setSpinnerShowAllText(true);
        this.typeSpinner.setMenuLabels(0, typeOptions);
        this.typeSpinner.setMenuSelected(0);
        // Forwards a type pick: what is the chosen index and arg1 carries the current range index,
        // so the receiver gets both. Returning false lets the Handler's own handleMessage run
        // after this callback.
        this.typeSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (selectionHandler != null) {
                    Message menuMsg = Message.obtain();
                    menuMsg.what = msg.what;
                    menuMsg.arg1 = dateRangeIndex;
                    selectionHandler.sendMessage(menuMsg);
                }
                return false;
            }
        }));

        RelativeLayout.LayoutParams typeParams = new RelativeLayout.LayoutParams(this.spinnerWidth, this.headerHeight);
        this.headerLayout.addView(this.typeSpinner, typeParams);

        if (this.rangeSpinner == null) {
            this.rangeSpinner = new MenuDialogSpinner(context);
        }

        this.rangeSpinner.setSpinnerType(3);
        this.rangeSpinner.setSpinnerLineWidth(25);
        this.rangeSpinner.setSpinnerWidth((int) (this.viewWidth * 0.45));
        this.rangeSpinner.setSpinnerHeight(this.headerHeight);
        this.rangeSpinner.setRectVisible(4);
        this.rangeSpinner.setSpinnerTextSize(baseTextSize);
        this.rangeSpinner.setMenuTextSize(baseTextSize);
        this.rangeSpinner.setSpinnerShowAllText(true);
        this.rangeSpinner.setMenuLabels(0, dayRangeOptions);
        this.rangeSpinner.setMenuSelected(0);
        // Maps the picked range index to its day count: 0, 1, 2, 3 and 4 give 1, 5, 10, 20 and 30
        // days. Any other index leaves both fields as they were.
        this.rangeSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 4:
                        dateRangeIndex = 4;
                        rangeDays = 30;
                        break;
                    case 3:
                        dateRangeIndex = 3;
                        rangeDays = 20;
                        break;
                    case 2:
                        dateRangeIndex = 2;
                        rangeDays = 10;
                        break;
                    case 1:
                        dateRangeIndex = 1;
                        rangeDays = 5;
                        break;
                    case 0:
                        dateRangeIndex = 0;
                        rangeDays = 1;
                        break;
                }

                // Sends what 0 with the picked range index in arg1, unlike the type spinner's
                // message, which puts its index in what.
                if (selectionHandler != null) {
                    Message menuMsg = Message.obtain();
                    menuMsg.what = 0;
                    menuMsg.arg1 = msg.what;
                    selectionHandler.sendMessage(menuMsg);
                }
                return false;
            }
        }));

        RelativeLayout.LayoutParams rangeParams = new RelativeLayout.LayoutParams((int) (this.viewWidth * 0.45), this.headerHeight);
        // Right-aligned, so with the 30 and 45 percent widths the middle quarter of the header
        // stays empty.
        rangeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.headerLayout.addView(this.rangeSpinner, rangeParams);

        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(this.viewWidth, this.headerHeight);
        addView(headerLayout, headerParams);

        initBody();
    }

    /**
     * Builds, top to bottom, the indicator bar, the column title row and the list, and wires the
     * list's tap and scroll listeners. The offsets stack: bar at headerHeight, titles at
     * headerHeight + 5, list below the titles, so changing barHeight alone would not move the rows
     * beneath it.
     */
    private void initBody() {
        if (this.toggleLayout == null) {
            this.toggleLayout = new RelativeLayout(context);
        }

        if (this.indicatorViews == null) {
            this.indicatorViews = new View[2];
        }

        if (this.indicatorViews[0] == null) {
            this.indicatorViews[0] = new View(context);
        }

        // Initial colors follow showSellColors the same way refreshHeaderColors does later.
        if (!showSellColors) {
            this.indicatorViews[0].setBackgroundColor(0xff32b1ff);
        } else {
            this.indicatorViews[0].setBackgroundColor(Color.TRANSPARENT);
        }

        RelativeLayout.LayoutParams leftIndicatorParams = new RelativeLayout.LayoutParams((int) (this.viewWidth * 0.5), this.barHeight);
        this.toggleLayout.addView(this.indicatorViews[0], leftIndicatorParams);

        if (this.indicatorViews[1] == null) {
            this.indicatorViews[1] = new View(context);
        }

        if (showSellColors) {
            this.indicatorViews[1].setBackgroundColor(0xff32b1ff);
        } else {
            this.indicatorViews[1].setBackgroundColor(Color.TRANSPARENT);
        }

        RelativeLayout.LayoutParams rightIndicatorParams = new RelativeLayout.LayoutParams((int) (this.viewWidth * 0.5), this.barHeight);
        rightIndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.toggleLayout.addView(this.indicatorViews[1], rightIndicatorParams);

        RelativeLayout.LayoutParams toggleParams = new RelativeLayout.LayoutParams(this.viewWidth, this.barHeight);
        // Placed directly under the header.
        toggleParams.topMargin = this.headerHeight;
        addView(this.toggleLayout, toggleParams);

        if (this.columnTitleLayout == null) {
            this.columnTitleLayout = new RelativeLayout(context);
        }

        if (this.headerTitles == null) {
            this.headerTitles = new TextView[4];
        }

        // Four equal columns of a quarter of the width; BrokerRowView uses the same quarter, so
        // titles line up with row cells.
        int[] columnWidths = new int[4];
        columnWidths[0] = (int) (this.viewWidth * 0.25);
        columnWidths[1] = (int) (this.viewWidth * 0.25);
        columnWidths[2] = (int) (this.viewWidth * 0.25);
        columnWidths[3] = (int) (this.viewWidth * 0.25);

        int leftMargin = 0;
        // Columns are placed left to right by adding each width to leftMargin, e.g. for an 800 px
        // view the margins are 0, 200, 400 and 600.
        for (int i = 0; i < 4; i++) {
            if (this.headerTitles[i] == null) {
                this.headerTitles[i] = new TextView(context);
                this.headerTitles[i].setTextColor(0xffffffff);
                this.headerTitles[i].setGravity(Gravity.CENTER);
                this.headerTitles[i].setTextSize(textSizeUnit, rowTextSize);

                if (!showSellColors) {
                    this.headerTitles[i].setText(buyHeaderTitles[i]);
                } else {
                    this.headerTitles[i].setText(sellHeaderTitles[i]);
                }

                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(columnWidths[i], (int) (rowTextSize * 1.4));
                titleParams.leftMargin = leftMargin;
                leftMargin += columnWidths[i];
                this.columnTitleLayout.addView(this.headerTitles[i], titleParams);
            }
        }

        RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(this.viewWidth, (int) (rowTextSize * 1.4));
        // Starts 5 px below the header, just under the indicator bar.
        columnParams.topMargin = this.headerHeight + 5;
        addView(this.columnTitleLayout, columnParams);

        if (this.adapter == null) {
            this.adapter = new BrokerAdapter(context);
        }

        if (this.listView == null) {
            this.listView = new ListView(context);
            this.listView.setAdapter(adapter);
            this.listView.setVerticalScrollBarEnabled(true);
            this.listView.setScrollbarFadingEnabled(false);
            this.listView.setDividerHeight(-1);
            // On a tap, sends what = row count, arg1 = 1, arg2 = the tapped row's stock id and obj
            // = an int array of every row's id in display order. position indexes rows directly,
            // which matches the adapter because setItems copies rows in order.
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                    if (selectedHandler != null) {
                        int[] stockIds = new int[rows.size()];
                        for (int i = 0; i < rows.size(); i++) {
                            stockIds[i] = rows.get(i).stockId;
                        }

                        Message msg = Message.obtain();
                        msg.what = rows.size();
                        msg.arg1 = 1;
                        msg.arg2 = rows.get(position).stockId;
                        msg.obj = stockIds;
                        selectedHandler.sendMessage(msg);
                    }
                }
            });
            this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Buy rates are read only once scrolling stops, for the visible window clipped
                    // to the row count; e.g. first 20, 12 visible and 25 rows reads rows 20 to 25,
                    // not 20 to 32.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (firstVisible + visibleCount < adapter.getCount()) {
                            readBuyRate(firstVisible, firstVisible + visibleCount);
                            AppLog.logError("BrokerBuy", "Scroll+ReadBuyRateEndPosition" + String.valueOf(firstVisible + visibleCount));
                        } else {
                            if (firstVisible + visibleCount >= adapter.getCount()) {
                                readBuyRate(firstVisible, adapter.getCount());
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Only records the window; the reads happen in onScrollStateChanged instead of
                    // on every scroll callback.
                    firstVisible = firstVisibleItem;
                    visibleCount = visibleItemCount;
                }
            });
        }

        // The list fills what is left under the header, the 5 px bar and the title row. pageSize
        // below is that height over a row height of twice rowTextSize, plus one: with 800 px
        // height and 17 px text, (800 - 28 - 23) / 34 + 1 = 23.
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(this.viewWidth, ((this.viewHeight - this.headerHeight) - 5) - ((int) (rowTextSize * 1.4)));
        listParams.topMargin = (this.headerHeight + 5) + ((int) (rowTextSize * 1.4));
        addView(this.listView, listParams);
        // number of rows that fit into the list area
        this.pageSize = (((this.viewHeight - (this.headerHeight + 5)) - ((int) (rowTextSize * 1.4))) / (rowTextSize * 2)) + 1;
    }

    /**
     * Repaints the two bars and rewrites the four titles to match showSellColors; the swipe
     * handler calls it after each flip, then tells the adapter to redraw so the cells match.
     */
    private void refreshHeaderColors() {
        if (this.indicatorViews[0] != null && this.indicatorViews[1] != null) {
            if (showSellColors) {
                this.indicatorViews[0].setBackgroundColor(Color.TRANSPARENT);
                this.indicatorViews[1].setBackgroundColor(0xff32b1ff);
            } else {
                this.indicatorViews[0].setBackgroundColor(0xff32b1ff);
                this.indicatorViews[1].setBackgroundColor(Color.TRANSPARENT);
            }
        }

        for (int i = 0; i < 4; i++) {
            if (this.headerTitles[i] != null) {
                if (showSellColors) {
                    this.headerTitles[i].setText(sellHeaderTitles[i]);
                } else {
                    this.headerTitles[i].setText(buyHeaderTitles[i]);
                }
            }
        }
    }

    /**
     * Reloads every row for brokerInternalID over the current range, then reads buy rates for the
     * first page. bSupply is passed to this broker read only; the reads in readBuyRate and
     * updateRowBuyRate always send false.
     */
    public void loadBrokerData(boolean bSupply) {
        // A new load starts the scroll window from the top.
        firstVisible = 0;
        String strPeriod = "";
        FS_READ_BROKER_INOUT_FOR_STK stkQuery = new FS_READ_BROKER_INOUT_FOR_STK();
        stkQuery.wBrokerID = (short) brokerInternalID;
        stkQuery.bySorCol = 0;
        stkQuery.bySortRange = (byte) dateRangeIndex;
        stkQuery.bSupply = bSupply;
        StkBasicApi.ReadBrokerInOutForStk(stkQuery);
        // Cleared before the result is checked, so a failed read (nRetV not 0) leaves an empty
        // list, which the adapter then shows.
        rows.clear();
        stockIds.clear();

        if (stkQuery.nRetV == 0) {
            // wSDate and wEDate are treated as eight-digit year-month-day numbers: a one-day range
            // shows MM/DD from the start date, a longer one MM/DD--MM/DD from both. Any other
            // length leaves the title empty.
            if (dateRangeIndex == 0) {
                String strDate = String.valueOf(stkQuery.wSDate);

                if (strDate.length() == 8) {
                    strPeriod = strDate.substring(4, 6) + "/" + strDate.substring(6, 8);
                }
            } else {
                String strDate4 = String.valueOf(stkQuery.wSDate) + String.valueOf(stkQuery.wEDate);

                if (strDate4.length() == 16) {
                    strPeriod = strDate4.substring(4, 6) + "/" + strDate4.substring(6, 8) + "--" +
                            strDate4.substring(12, 14) + "/" + strDate4.substring(14, 16);
                }
            }

            if (rangeSpinner != null) {
                rangeSpinner.setSpinnerComboTitle(strPeriod);
            }

            // Ids whose name info has StockAttrib 5 and StockType 1 are collected for one batch
            // name reload after the loop, even when that stock is then left out of the list.
            List<Integer> reloadArray = new ArrayList<Integer>();

            for (int i = 0; i < stkQuery.nRecords; i++) {
                BrokerStockItem item = new BrokerStockItem();
                item.stockId = stkQuery.aryData[i].wStockID;
                STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
                stockInfo.ServiceID = 1;
                stockInfo.StockSeq = stkQuery.aryData[i].wStockID;
                RTStockNameInfo.GetStockNameInfo(stockInfo);

                if (stockInfo.StockName.StockAttrib == 5 && stockInfo.StockName.StockType == 1) {
                    reloadArray.add((int) stkQuery.aryData[i].wStockID);
                }

                // Stocks with no name or marked deleted get neither a row nor an id, which keeps
                // rows and stockIds aligned.
                if (stockInfo.StockName.StockName != null && stockInfo.StockName.StockDel != 1) {
                    item.stockName = new String(stockInfo.StockName.StockName);
                    // Net volume is ask minus bid; e.g. ask 150000 and bid 40000 give 110000,
                    // shown as 110 when showShares is false.
                    long netVolume = stkQuery.aryData[i].lAskVolume - stkQuery.aryData[i].lBidVolume;

                    if (showShares) {
                        item.askVolume = formatVolume(stkQuery.aryData[i].lAskVolume);
                        item.bidVolume = formatVolume(stkQuery.aryData[i].lBidVolume);
                        item.netVolume = formatVolume(netVolume);
                    } else {
                        // Whole thousands rounded half up: 12500 becomes 13 and -2400 becomes -2.
                        DecimalFormat nf = new DecimalFormat("#0");
                        nf.setRoundingMode(RoundingMode.HALF_UP);
                        item.askVolume = nf.format(stkQuery.aryData[i].lAskVolume / 1000.0f);
                        item.bidVolume = nf.format(stkQuery.aryData[i].lBidVolume / 1000.0f);
                        item.netVolume = nf.format(netVolume / 1000.0f);
                    }

                    // totalVolume 0 marks the buy rate as not yet read; readBuyRate fills only
                    // such rows, and ---- shows until then.
                    item.totalVolume = 0;
                    item.buyRateText = "----";
                    // Average amount per unit of volume for each side, 0 when either part is 0.
                    item.askAmount = buyRatio(stkQuery.aryData[i].lAskAmount, stkQuery.aryData[i].lAskVolume);
                    item.bidAmount = buyRatio(stkQuery.aryData[i].lBidAmount, stkQuery.aryData[i].lBidVolume);
                    rows.add(item);
                    stockIds.add((int) stkQuery.aryData[i].wStockID);
                }
            }

            // All collected ids go into one request in collection order, with Count set to how
            // many there are.
            if (reloadArray.size() > 0) {
                RELOAD_STOCK_NAME_LIST req = new RELOAD_STOCK_NAME_LIST();
                req.ServiceID = 1;

                for (int i = 0; i < reloadArray.size(); i++) {
                    req.StockSeq[i] = reloadArray.get(i);
                }

                req.Count = (short) reloadArray.size();
                RTStockNameInfo.ReloadStockNameList(req);
            }

            // Only the first page, or every row when there are fewer, gets buy rates now; the rest
            // are read when scrolling stops on them.
            if (rows.size() < pageSize) {
                readBuyRate(0, rows.size());
            } else {
                readBuyRate(0, pageSize);
            }
        }

        // The adapter holds its own copy, so any later change to rows must be passed through
        // setItems again before notifying.
        if (adapter != null) {
            adapter.setItems(rows);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the first argument as a percentage of the second with two decimals, e.g. 250 over
     * 1000 gives 25.00. 0 over 0 gives NaN and shows 0.00, and exactly 100 shows as 100 without
     * decimals. Both callers pass a non-zero second value.
     */
    private String formatBuyRate(long netVolume, long bidVolume) {
        DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        float rate = ((float) netVolume / (float) bidVolume) * 100.0f;

        if (Float.isNaN(rate)) {
            rate = 0.0f;
        }

        if (rate == 100.0f) {
            return String.valueOf((int) rate);
        }

        return decimalFormat.format(rate);
    }

    /**
     * Turns a raw volume into thousands, with fewer decimals for larger values. An exact multiple
     * of 1000 prints whole, e.g. 5000 gives 5; above 10,000,000 there are no decimals; above
     * 1,000,000 there is one, e.g. 2,345,678 gives 2345.7; above 100,000 there are two; anything
     * else, negatives included, gets three, e.g. 12,345 gives 12.345.
     */
    private String formatVolume(long volume) {
        DecimalFormat nf = new DecimalFormat("#0");
        DecimalFormat nf2 = new DecimalFormat("#0.0");
        DecimalFormat nf3 = new DecimalFormat("#0.00");
        DecimalFormat nf4 = new DecimalFormat("#0.000");
        nf.setRoundingMode(RoundingMode.HALF_UP);
        nf2.setRoundingMode(RoundingMode.HALF_UP);
        nf3.setRoundingMode(RoundingMode.HALF_UP);
        nf4.setRoundingMode(RoundingMode.HALF_UP);

        if ((float) volume % 1000.0f == 0.0f) {
            return String.valueOf(volume / 1000);
        }
        if (volume > 10000000) {
            return nf.format(volume / 1000.0f);
        }
        if (volume > 1000000 && volume <= 10000000) {
            return nf2.format(volume / 1000.0f);
        }
        if (volume > 100000 && volume <= 1000000) {
            return nf3.format(volume / 1000.0f);
        }
        if (volume > 100000) {
            return "";
        }

        return nf4.format(volume / 1000.0f);
    }

    /**
     * Width in pixels of the text at the given pixel size, plus 10; the adapter compares it with
     * the column width to decide whether a name fits.
     */
    private float measureTextWidth(int textSize, String text) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        return paint.measureText(text) + 10.0f;
    }

    /**
     * Installs the receiver for spinner messages; with none set, range picks still update the
     * range fields but nothing is sent.
     */
    public void setHandlerSlection(Handler handler) {
        this.selectionHandler = handler;
    }

    /**
     * Installs the receiver for row taps; with none set, taps do nothing.
     */
    public void setSelectedHandler(Handler handler) {
        this.selectedHandler = handler;
    }

    /**
     * Sets the range index and its day count with the same mapping as the range spinner, and moves
     * the spinner to match. It does not reload; loadBrokerData must follow.
     */
    public void setDateRange(int position) {
        dateRangeIndex = position;
        switch (dateRangeIndex) {
            case 4:
                rangeDays = 30;
                break;
            case 3:
                rangeDays = 20;
                break;
            case 2:
                rangeDays = 10;
                break;
            case 1:
                rangeDays = 5;
                break;
            case 0:
                rangeDays = 1;
                break;
        }
        if (rangeSpinner != null) {
            rangeSpinner.setMenuSelected(dateRangeIndex);
        }
    }

    public void setBrokerInternalID(int brokerID) {
        brokerInternalID = brokerID;
    }

    /**
     * Takes effect on the next loadBrokerData; rows already built keep their formatting.
     */
    public void setShowShares(boolean show) {
        this.showShares = show;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    touchDownX = ev.getX();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_UP:
                // a horizontal swipe of more than a quarter of the width switches the column set
                try {
                    float upX = ev.getX();
                    // Moving right by more than a quarter of the width shows the first column set;
                    // moving left that far shows the second. With an 800 px view the limit is 200,
                    // so down at 500 and up at 250 (difference 250) switches to the second set,
                    // and smaller moves change nothing.
                    if (touchDownX - upX < -(this.viewWidth / 4)) {
                        showSellColors = false;
                        refreshHeaderColors();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (touchDownX - upX > this.viewWidth / 4) {
                        showSellColors = true;
                        refreshHeaderColors();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
                break;
        }
        try {
            // Exceptions from children are printed and swallowed, and true is returned either way,
            // so this view keeps receiving the rest of each gesture.
            super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Handles a live update for one stock: every row whose id equals stockSeq gets its buy rate
     * read again by updateRowBuyRate. Ids are taken from stockIds by row index, which relies on
     * the two lists staying aligned.
     */
    public void refreshStock(int stockSeq) {
        AppLog.logError("BrokerBuy", "iStockSeq" + String.valueOf(stockSeq));
        if (stockIds != null) {
            if (rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    if (stockIds.get(i) == stockSeq) {
                        updateRowBuyRate(i, stockSeq);
                    }
                }
            }
        }
    }

    /**
     * Re-reads the broker data and the daily volumes for one row and replaces that row's buy rate.
     * The row's record in aryData is found by stock id.
     */
    private void updateRowBuyRate(int position, int stockSeq) {
        // A fresh broker read supplies both the date range and, through netVolumeFor, this stock's
        // net volume.
        STOCK_DATA_TRADEDATE dateInfo = new STOCK_DATA_TRADEDATE();
        dateInfo.ServiceID = 1;
        RTStockDataInfo.GetStockDate(dateInfo);
        FS_READ_BROKER_INOUT_FOR_STK stkQuery = new FS_READ_BROKER_INOUT_FOR_STK();
        stkQuery.wBrokerID = (short) brokerInternalID;
        stkQuery.bySorCol = 0;
        stkQuery.bySortRange = (byte) dateRangeIndex;
        stkQuery.bSupply = false;
        StkBasicApi.ReadBrokerInOutForStk(stkQuery);

        if (stkQuery.nRetV == 0) {
            // Reads rangeDays daily records for the stock; unlike readBuyRate, it asks with
            // TekSupplyData false.
            TEK_STK_DATA_READ tekQuery = new TEK_STK_DATA_READ();
            tekQuery.TekSupplyData = false;
            tekQuery.TekDataSeq = (short) stockSeq;
            tekQuery.byService = 1;
            tekQuery.TekPeriod = 0;
            tekQuery.TekMinute = 0;
            tekQuery.TekDataPos = (short) rangeDays;
            tekQuery.TekDataNum = (short) rangeDays;
            tekQuery.TekWeightingData = false;
            tekQuery.TekDateStart = 0;
            tekQuery.TekMinStart = 0;
            tekQuery.TekDateEnd = -1;
            tekQuery.TekMinEnd = 0;
            TekDataAPI.TekDataRead(tekQuery);
            long totalVolume = 0;

            // sum the traded volume of the days inside the selected date range
            for (int j = 0; j <= rangeDays; j++) {
                // Each record's date is packed as year * 10000 + month * 100 + day so it compares
                // with wSDate and wEDate. For a one-day range only the record dated wSDate counts;
                // otherwise every record from wSDate to wEDate inclusive counts. Volumes are
                // scaled by 1000, the factor loadBrokerData divides broker volumes by.
                int date = ((tekQuery.TekDataPtr[j].StkYear + 1989) * 10000) + (tekQuery.TekDataPtr[j].StkMonth * 100) + tekQuery.TekDataPtr[j].StkDay;
                if (stkQuery.wSDate != date || dateRangeIndex != 0) {
                    if (date >= stkQuery.wSDate && date <= stkQuery.wEDate && dateRangeIndex != 0) {
                        totalVolume += tekQuery.TekDataPtr[j].StkVol * 1000L;
                    }
                } else {
                    totalVolume += tekQuery.TekDataPtr[j].StkVol * 1000L;
                }
            }

            long netVolume = netVolumeFor(stkQuery, stockSeq);
            BrokerStockItem newItem = new BrokerStockItem();
            newItem.stockName = rows.get(position).stockName;
            newItem.stockId = rows.get(position).stockId;
            newItem.askVolume = rows.get(position).askVolume;
            newItem.bidVolume = rows.get(position).bidVolume;
            newItem.netVolume = rows.get(position).netVolume;
            newItem.totalVolume = totalVolume;

            // A zero sum, such as no record inside the range, shows ---- instead of a rate.
            if (totalVolume == 0) {
                newItem.buyRateText = "----";
            } else {
                newItem.buyRateText = formatBuyRate(netVolume, totalVolume);
            }

            newItem.askAmount = rows.get(position).askAmount;
            newItem.bidAmount = rows.get(position).bidAmount;
            // The row is replaced rather than edited, keeping every other field; unlike
            // readBuyRate, this overwrites a rate that was already filled.
            rows.remove(position);
            rows.add(position, newItem);
            AppLog.logError("BrokerBuy", "position" + String.valueOf(position));
            AppLog.logError("BrokerBuy", "strBuyRate" + newItem.buyRateText);

            if (adapter != null) {
                adapter.setItems(rows);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * With enable set, registers broadcasts for the ids of rows startPos to startPos + count.
     * Slots for rows past the end stay 0. With enable cleared, it sends the same filter with value
     * 0 and then drops it. Registering does nothing while rows is empty.
     */
    private void toggleStockFilter(boolean enable, int startPos, int count) {
        // Registering needs at least one row, while unregistering runs regardless.
        if (rows.size() > 0 || !enable) {
            if (enable) {
                filterRegistered = true;
                // The id list has count slots filled from row startPos onward; e.g. startPos 20
                // and count 10 with 25 rows fills slots 0 to 4 and leaves 5 to 9 at 0.
                int endPos = startPos + count;
                stockFilters[0] = new StockBroadcastFilter();
                stockFilters[0].nServiceID = 1;
                stockFilters[0].lFilterValue = filterFlag;
                stockFilters[0].sStkCount = (short) count;
                stockFilters[0].nStkIDList = new int[count];

                for (int i = startPos; i < endPos; i++) {
                    if (i < rows.size() && rows.get(i).stockId != -1) {
                        stockFilters[0].nStkIDList[i - startPos] = rows.get(i).stockId;
                        AppLog.logError("BrokerBuy", "RegStockSeq" + String.valueOf(rows.get(i).stockId));
                    }
                }

                StockService.BroadcastFilter(1, stockFilters);
            } else {
                // Sends the clear only when a filter exists; startPos and count are not used on
                // this path.
                filterRegistered = false;
                if (stockFilters != null && stockFilters[0] != null) {
                    stockFilters[0].lFilterValue = 0;
                    StockService.BroadcastFilter(1, stockFilters);
                    stockFilters[0].nStkIDList = null;
                    stockFilters[0] = null;
                }
            }
        }
    }

    /**
     * Fills buy rates for rows from startPos up to endPos, skipping rows already filled. Each row
     * is matched by stock id to its record in a fresh broker read.
     */
    private void readBuyRate(int startPos, int endPos) {
        AppLog.logError("BrokerBuy", "ReadBuyRateiStartPosition:" + String.valueOf(startPos));
        AppLog.logError("BrokerBuy", "ReadBuyRateiEndPosition:" + String.valueOf(endPos));
        // The trade day from GetStockDate decides below whether live updates are registered for
        // this window.
        STOCK_DATA_TRADEDATE dateInfo = new STOCK_DATA_TRADEDATE();
        dateInfo.ServiceID = 1;
        RTStockDataInfo.GetStockDate(dateInfo);
        FS_READ_BROKER_INOUT_FOR_STK stkQuery = new FS_READ_BROKER_INOUT_FOR_STK();
        stkQuery.wBrokerID = (short) brokerInternalID;
        stkQuery.bySorCol = 0;
        stkQuery.bySortRange = (byte) dateRangeIndex;
        stkQuery.bSupply = false;
        StkBasicApi.ReadBrokerInOutForStk(stkQuery);

        // register for live updates only when the range includes the current trade day
        if (stkQuery.wSDate == dateInfo.wTradeDay || stkQuery.wEDate == dateInfo.wTradeDay) {
            // Any earlier registration is cleared first, so only the current window stays
            // registered.
            if (filterRegistered) {
                toggleStockFilter(false, startPos, endPos);
            }
            toggleStockFilter(true, startPos, endPos - startPos);
        }

        // Rows already holding a volume sum are skipped; a row whose sum came out 0 keeps
        // totalVolume 0 and is read again on the next call.
        if (rows != null && rows.size() > 0) {
            for (int i = startPos; i < endPos; i++) {
                if (i < rows.size() && rows.get(i).totalVolume == 0) {
                    int stockSeq = stockIds.get(i);

                    // When the broker read failed, no row gets a rate on this call.
                    if (stkQuery.nRetV == 0) {
                        TEK_STK_DATA_READ tekQuery = new TEK_STK_DATA_READ();
                        tekQuery.TekSupplyData = true;
                        tekQuery.TekDataSeq = (short) stockSeq;
                        tekQuery.byService = 1;
                        tekQuery.TekPeriod = 0;
                        tekQuery.TekMinute = 0;
                        tekQuery.TekDataPos = (short) rangeDays;
                        tekQuery.TekDataNum = (short) rangeDays;
                        tekQuery.TekWeightingData = false;
                        tekQuery.TekDateStart = 0;
                        tekQuery.TekMinStart = 0;
                        tekQuery.TekDateEnd = -1;
                        tekQuery.TekMinEnd = 0;
                        TekDataAPI.TekDataRead(tekQuery);
                        long totalVolume = 0;

                        // Same date test as updateRowBuyRate: a one-day range matches wSDate only,
                        // longer ranges match wSDate to wEDate inclusive.
                        for (int j = 0; j <= rangeDays; j++) {
                            int date = ((tekQuery.TekDataPtr[j].StkYear + 1989) * 10000) + (tekQuery.TekDataPtr[j].StkMonth * 100) + tekQuery.TekDataPtr[j].StkDay;
                            if (stkQuery.wSDate == date && dateRangeIndex == 0) {
                                totalVolume += tekQuery.TekDataPtr[j].StkVol * 1000L;
                            } else if (date >= stkQuery.wSDate && date <= stkQuery.wEDate && dateRangeIndex != 0) {
                                totalVolume += tekQuery.TekDataPtr[j].StkVol * 1000L;
                            }
                        }

                        long netVolume = netVolumeFor(stkQuery, stockSeq);
                        BrokerStockItem newItem = new BrokerStockItem();
                        newItem.stockName = rows.get(i).stockName;
                        newItem.stockId = rows.get(i).stockId;
                        newItem.askVolume = rows.get(i).askVolume;
                        newItem.bidVolume = rows.get(i).bidVolume;
                        newItem.netVolume = rows.get(i).netVolume;
                        newItem.totalVolume = totalVolume;

                        if (totalVolume == 0) {
                            newItem.buyRateText = "----";
                        } else {
                            newItem.buyRateText = formatBuyRate(netVolume, totalVolume);
                        }

                        newItem.askAmount = rows.get(i).askAmount;
                        newItem.bidAmount = rows.get(i).bidAmount;
                        // Replacing by index keeps row order and the alignment with stockIds; the
                        // adapter is refreshed after each row rather than once at the end.
                        rows.remove(i);
                        rows.add(i, newItem);

                        if (adapter != null) {
                            adapter.setItems(rows);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the live update registration when one is active; the window values passed are ignored
     * on the disabling path.
     */
    public void stopStockFilter() {
        if (filterRegistered) {
            toggleStockFilter(false, firstVisible, visibleCount);
        }
    }

    /**
     * Amount divided by volume as a float, e.g. 5,234,700 over 100,000 gives 52.347; a zero on
     * either side gives 0 instead of NaN or infinity.
     */
    private float buyRatio(long amount, long volume) {
        if (amount == 0 || volume == 0) {
            return 0.0f;
        }
        return (float) amount / volume;
    }

    /**
     * Linear search of the read's records for the stock; returns ask minus bid volume of the first
     * match, or 0 when the stock is not in this read.
     */
    private long netVolumeFor(FS_READ_BROKER_INOUT_FOR_STK stkQuery, int stockId) {
        for (int k = 0; k < stkQuery.nRecords; k++) {
            if (stkQuery.aryData[k].wStockID == stockId) {
                return stkQuery.aryData[k].lAskVolume - stkQuery.aryData[k].lBidVolume;
            }
        }
        return 0;
    }

    /**
     * One list row. The volume fields hold display strings already in thousands, askAmount and
     * bidAmount are per-volume averages from buyRatio, and totalVolume is the range sum behind
     * buyRateText, with 0 meaning not yet read.
     */
    class BrokerStockItem {
        public float askAmount;
        public String askVolume;
        public String bidVolume;
        public float bidAmount;
        public String buyRateText;
        public String netVolume;
        public short stockId;
        public String stockName;
        public long totalVolume;
    }

    /**
     * Feeds rows to the list from its own copy of the items, which changes only through setItems.
     */
    class BrokerAdapter extends BaseAdapter {
        private Context context;
        private List<BrokerStockItem> items = new ArrayList<BrokerStockItem>();
        DecimalFormat numberFormat = new DecimalFormat("###,##0.00");

        public BrokerAdapter(Context ctx) {
            context = ctx;
        }

        /**
         * Copies the references into its own list, so later remove or add calls on rows do not
         * change what the list shows until this runs again.
         */
        public void setItems(List<BrokerStockItem> newItems) {
            items.clear();
            for (int i = 0; i < newItems.size(); i++) {
                items.add(newItems.get(i));
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns the position itself, not the row; the tap listener reads rows directly.
         */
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
            // Reuses a recycled row when given one, which is why every text and text size is set
            // again below.
            BrokerRowView rowView = (convertView == null) ? new BrokerRowView(context) : (BrokerRowView) convertView;

            if (position < items.size()) {
                String stockName = items.get(position).stockName;
                String askVolume = items.get(position).askVolume;
                String bidVolume = items.get(position).bidVolume;
                String netVolume = items.get(position).netVolume;
                String buyRateText = items.get(position).buyRateText;
                float askAmount = items.get(position).askAmount;
                float bidAmount = items.get(position).bidAmount;
                // Name column width, the same quarter the title row uses.
                int rowWidth = (int) (viewWidth * 0.25);

                if (rowWidth > 0) {
                    float textWidth = measureTextWidth(rowTextSize, stockName);
                    int textSize = rowTextSize;

                    // Shrinks by 5 percent a step while the name is too wide and the size is at
                    // least half of rowTextSize; from 17 the sizes go 16, 15, 14, 13, 12, 11, 10,
                    // 9, 8 and stop at 8. If it is still too wide, the name is split at half its
                    // length over two lines, e.g. six characters as three and three.
                    if ((float) rowWidth < textWidth) {
                        // shrink the name until it fits or reaches half of the normal size
                        do {
                            textSize = (int) (textSize * 0.95);
                            textWidth = measureTextWidth(textSize, stockName);
                            rowView.titleView.setTextSize(textSizeUnit, textSize);
                        } while ((float) rowWidth <= textWidth && (double) textSize >= rowTextSize * 0.5);

                        if ((float) rowWidth < textWidth) {
                            int splitPos = stockName.length() / 2;
                            String line1 = stockName.substring(0, splitPos);
                            String line2 = stockName.substring(splitPos, stockName.length());
                            rowView.titleView.setText(line1 + "\n" + line2);
                        } else {
                            rowView.titleView.setText(stockName);
                        }
                    } else {
                        // Resets the size because a recycled row may still carry a shrunken size
                        // from another name.
                        rowView.titleView.setTextSize(textSizeUnit, rowTextSize);
                        rowView.titleView.setText(stockName);
                    }
                }

                // The second set shows the buy rate text and both averages, scaled by 100 and cut
                // to a long, e.g. 52.347 becomes 5234, with 2 passed alongside; the first set
                // shows net, ask and bid volumes as formatted, the last in green.
                if (showSellColors) {
                    rowView.volumeView.setLabelText(buyRateText, 0xffed1c24);
                    rowView.amountView.setValue((long) (askAmount * 100.0f), true, 2, 0xffed1c24);
                    rowView.rateView.setValue((long) (bidAmount * 100.0f), true, 2, 0xffed1c24);
                } else {
                    rowView.volumeView.setLabelText(String.valueOf(netVolume), 0xffed1c24);
                    rowView.amountView.setLabelText(String.valueOf(askVolume), 0xffed1c24);
                    rowView.rateView.setLabelText(String.valueOf(bidVolume), 0xff00ff00);
                }
            }

            return rowView;
        }
    }

    /**
     * One list row: a name cell and three value cells, each a quarter of viewWidth wide and twice
     * rowTextSize tall, plus a narrow shadow strip over the name cell's right edge.
     */
    class BrokerRowView extends RelativeLayout {
        private int columnWidth;
        private ResourceHelper resourceHelper = null;
        public View shadowView = null;
        public PriceTextView amountView = null;
        /**
         * Child ids are idBase plus a pre-incremented counter, so each row's four cells get 4098
         * to 4101; they only have to differ within the row for the RIGHT_OF rule.
         */
        private int idBase = 4096;
        private int idCounter = 1;
        public PriceTextView rateView = null;
        public TextView titleView = null;
        public PriceTextView volumeView = null;

        public BrokerRowView(Context ctx) {
            super(ctx);
            this.resourceHelper = new ResourceHelper(ctx);
            columnWidth = (int) (viewWidth * 0.25);
            this.titleView = new TextView(ctx);
            this.titleView.setBackgroundResource(resourceHelper.getDrawableId("news_title"));
            this.titleView.setId(idBase + ++idCounter);
            this.titleView.setWidth(columnWidth);
            this.titleView.setTextColor(-1);
            this.titleView.setGravity(19);
            this.titleView.setTextSize(textSizeUnit, rowTextSize);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(columnWidth, rowTextSize * 2);
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(this.titleView, titleParams);
            this.volumeView = new PriceTextView(ctx);
            this.volumeView.setBackgroundResource(resourceHelper.getDrawableId("news_title"));
            this.volumeView.setId(idBase + ++idCounter);
            this.volumeView.setWidth(columnWidth);
            this.volumeView.setGravity(21);
            this.volumeView.setTextSize(textSizeUnit, rowTextSize);
            RelativeLayout.LayoutParams volParams = new RelativeLayout.LayoutParams(columnWidth, rowTextSize * 2);
            // The volume cell follows the name cell by RIGHT_OF, while the next two cells sit at
            // fixed left margins of two and three columns.
            volParams.addRule(RelativeLayout.RIGHT_OF, this.titleView.getId());
            volParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(this.volumeView, volParams);
            this.amountView = new PriceTextView(ctx);
            this.amountView.setBackgroundResource(resourceHelper.getDrawableId("news_title"));
            this.amountView.setId(idBase + ++idCounter);
            this.amountView.setWidth(columnWidth);
            this.amountView.setGravity(21);
            this.amountView.setTextSize(textSizeUnit, rowTextSize);
            RelativeLayout.LayoutParams amtParams = new RelativeLayout.LayoutParams(columnWidth, rowTextSize * 2);
            amtParams.addRule(RelativeLayout.CENTER_VERTICAL);
            amtParams.leftMargin = columnWidth * 2;
            addView(this.amountView, amtParams);
            this.rateView = new PriceTextView(ctx);
            this.rateView.setBackgroundResource(resourceHelper.getDrawableId("news_title"));
            this.rateView.setId(idBase + ++idCounter);
            this.rateView.setWidth(columnWidth);
            this.rateView.setGravity(21);
            this.rateView.setTextColor(0xff00ff00);
            this.rateView.setTextSize(textSizeUnit, rowTextSize);
            this.rateView.setPadding(0, 0, 15, 0);
            RelativeLayout.LayoutParams rateParams = new RelativeLayout.LayoutParams(columnWidth, rowTextSize * 2);
            rateParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rateParams.leftMargin = columnWidth * 3;
            addView(this.rateView, rateParams);
            this.shadowView = new View(ctx);
            this.shadowView.setBackgroundResource(resourceHelper.getDrawableId("column_shadow"));
            // The shadow is 30 percent of a column wide and starts at 80 percent, so it spans 0.8
            // to 1.1 columns across the boundary between the name and volume cells; added last, it
            // is drawn on top of them.
            RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams((int) (((double) columnWidth) * 0.3d), rowTextSize * 2);
            shadowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            shadowParams.leftMargin = (int) (((double) columnWidth) * 0.8d);
            addView(this.shadowView, shadowParams);
        }
    }
}
