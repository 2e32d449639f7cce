/*
 * Shows per-broker ask and bid figures for the stock in BrokerInOutView5.stockNameInfo. The screen
 * has a header with a type spinner and a date-range spinner, a two-segment page indicator, a
 * four-column title row and a ListView. refreshData reads broker in/out records and daily volumes
 * through the kernel service APIs, turns each record into a BrokerItem of formatted strings and
 * averages, and hands a copy to BrokerAdapter, which draws BrokerRowView rows. A horizontal swipe
 * flips showAveragePage between a volume page and a ratio/average-price page, and both pages draw
 * from the same items. Spinner choices and row clicks go out as Messages to handlers the owner
 * sets; neither spinner callback calls refreshData, so the owner must reload.
 */
package com.syronex.ui.brokerinout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_BROKER;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.scale.ScreenScaleManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds its whole layout once in the constructor, so width and height must be final pixel sizes
 * at construction; every child's size and offset comes from them.
 */
public class BrokerInOutView9 extends RelativeLayout {
    // Stock id currently registered for broadcast updates, -1 when none
    private static int registeredStockId = -1;
    /**
     * Kept so initHeader, initBody and the inner row classes can create views after construction.
     */
    private Context context = null;
    private RelativeLayout headerLayout = null;
    private RelativeLayout indicatorLayout = null;
    private RelativeLayout titleLayout = null;
    private MenuDialogSpinner typeSpinner = null;
    private MenuDialogSpinner rangeSpinner = null;
    private View[] indicators = null;
    private TextView[] titleViews = null;
    private ListView listView = null;
    private BrokerAdapter adapter = null;
    private int viewWidth;
    private int viewHeight;
    private int typeSpinnerWidth;
    private int headerHeight;
    /**
     * Height of the indicator strip. initBody also adds a literal 5 to the title and list offsets,
     * so changing this value means changing those offsets too.
     */
    private int indicatorHeight = 5;
    private int spinnerTextSize = (int) ScreenScaleManager.getInstance().getTextSize(17);
    private int textSize = (int) ScreenScaleManager.getInstance().getTextSize(16);
    /**
     * Unit 0 is TypedValue.COMPLEX_UNIT_PX, so every setTextSize call here takes pixel sizes
     * already scaled by ScreenScaleManager.
     */
    private int textSizeUnit = 0;
    /**
     * Index of the selected range, 0 to 4. It is sent to the server as the sort range and always
     * paired with dayCount: 1, 5, 10, 20 or 30 days.
     */
    private int dateRange = 0;
    private int dayCount = 1;
    /**
     * False shows net/ask/bid volumes; true shows ratio and average ask/bid prices. It is flipped
     * only by swipes in dispatchTouchEvent.
     */
    private boolean showAveragePage = false;
    /**
     * The type menu's four labels; setMenuSelected(2) in initHeader picks the third at start.
     */
    private String[] typeItems = new String[]{"\u8cb7\u8ce3\u8d85", "\u8cb7\u8d85", "\u8ce3\u8d85", "\u8cb7\u8ce3\u8d85\u5408\u8a08"};
    private String[] rangeItems = new String[]{"\u7576\u65e5", "5\u65e5\u7d2f\u8a08", "10\u65e5\u7d2f\u8a08", "20\u65e5\u7d2f\u8a08", "30\u65e5\u7d2f\u8a08"};
    /**
     * Column titles for the volume page; ratioTitles is used when showAveragePage is true. Both
     * must keep four entries to match the four title views and row cells.
     */
    private String[] volumeTitles = new String[]{"\u5238\u5546", "\u8ce3\u8d85", "\u8cb7\u9032\u91cf", "\u8ce3\u51fa\u91cf"};
    private String[] ratioTitles = new String[]{"\u5238\u5546", "\u8ce3\u8d85\u7387%", "\u8cb7\u5747\u50f9", "\u8ce3\u5747\u50f9"};
    /**
     * Rebuilt from scratch on each refreshData and also read by the row-click listener to build
     * the list passed to selectedHandler.
     */
    private List<BrokerItem> items = new ArrayList<BrokerItem>();
    private boolean showShares = false;
    /**
     * Receives spinner events: type choices with the current dateRange in arg1, and range choices
     * as what 2 with the range index in arg1.
     */
    private Handler selectionHandler;
    /**
     * Receives row clicks as a message whose what is the clicked position and whose obj is a
     * ViewState array for all rows.
     */
    Handler selectedHandler;
    private float touchDownX;
    private final long filterMask = 0x40;
    /**
     * A one-slot array reused by registerBroadcast and unregisterBroadcast; its slot is replaced
     * with a new filter on every call.
     */
    private StockBroadcastFilter[] broadcastFilters = new StockBroadcastFilter[1];

    /**
     * Runs initHeader, which runs initBody at its end, so the header is added before the body
     * views stacked beneath it.
     */
    public BrokerInOutView9(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.viewWidth = width;
        this.viewHeight = height;
        initHeader();
    }

    /**
     * Header height is 1.4 times the spinner text size, and every vertical offset in initBody
     * starts from it. The type spinner takes 30% of the width on the left and the range spinner
     * 45% on the right.
     */
    private void initHeader() {
        if (this.headerLayout == null) {
            this.headerLayout = new RelativeLayout(this.context);
        }
        this.headerLayout.setBackgroundColor(0xff333333);
        this.typeSpinnerWidth = (int) (0.3D * (double) viewWidth);
        this.headerHeight = (int) (1.4D * (double) spinnerTextSize);
        if (this.typeSpinner == null) {
            this.typeSpinner = new MenuDialogSpinner(this.context);
        }
        this.typeSpinner.setSpinnerType(3);
        this.typeSpinner.setSpinnerLineWidth(25);
        this.typeSpinner.setSpinnerWidth(this.typeSpinnerWidth);
        this.typeSpinner.setSpinnerHeight(this.headerHeight);
        this.typeSpinner.setRectVisible(4);
        this.typeSpinner.setSpinnerTextSize(spinnerTextSize);
        this.typeSpinner.setMenuTextSize(spinnerTextSize);
        this.typeSpinner.setSpinnerShowAllText(true);
        this.typeSpinner.setMenuLabels(0, typeItems);
        this.typeSpinner.setMenuSelected(2);
        // Forwards the chosen type index and the current date range. It does not change any field
        // of this view.
        this.typeSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
            public boolean handleMessage(Message message) {
                if (selectionHandler != null) {
                    Message message1 = Message.obtain();
                    message1.what = message.what;
                    message1.arg1 = dateRange;
                    selectionHandler.sendMessage(message1);
                }
                return false;
            }
        }));
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(typeSpinnerWidth, headerHeight);
        this.headerLayout.addView(typeSpinner, layoutparams);
        if (this.rangeSpinner == null) {
            this.rangeSpinner = new MenuDialogSpinner(this.context);
        }
        this.rangeSpinner.setSpinnerType(3);
        this.rangeSpinner.setSpinnerLineWidth(25);
        rangeSpinner.setSpinnerWidth((int) (0.45D * (double) viewWidth));
        rangeSpinner.setSpinnerHeight(headerHeight);
        rangeSpinner.setRectVisible(4);
        this.rangeSpinner.setSpinnerTextSize(spinnerTextSize);
        this.rangeSpinner.setMenuTextSize(spinnerTextSize);
        this.rangeSpinner.setMenuLabels(0, rangeItems);
        this.rangeSpinner.setMenuSelected(0);
        // Maps the menu index to dateRange and dayCount, the same table setDateRange uses, then
        // reports the choice. An index outside 0 to 4 leaves both fields unchanged but is still
        // reported.
        this.rangeSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 0:
                        dateRange = 0;
                        dayCount = 1;
                        break;

                    case 1:
                        dateRange = 1;
                        dayCount = 5;
                        break;

                    case 2:
                        dateRange = 2;
                        dayCount = 10;
                        break;

                    case 3:
                        dateRange = 3;
                        dayCount = 20;
                        break;

                    case 4:
                        dateRange = 4;
                        dayCount = 30;
                        break;
                }
                if (selectionHandler != null) {
                    Message message1 = Message.obtain();
                    // The owner sees range changes as what 2, with the chosen index rather than
                    // the day count in arg1.
                    message1.what = 2;
                    message1.arg1 = message.what;
                    selectionHandler.sendMessage(message1);
                }
                return false;
            }
        }));
        RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams((int) (0.45D * (double) viewWidth), headerHeight);
        // Pins the range spinner to the right edge.
        layoutparams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.headerLayout.addView(rangeSpinner, layoutparams1);
        RelativeLayout.LayoutParams layoutparams2 = new RelativeLayout.LayoutParams(viewWidth, headerHeight);
        addView(headerLayout, layoutparams2);
        initBody();
    }

    /**
     * Stacks the body below the header: a 5-pixel indicator strip at headerHeight, the title row
     * at headerHeight + 5, and the list filling the rest. For example, a height of 1000 with
     * headerHeight 34 and textSize 32 gives the list 1000 - 34 - 5 - 44 = 917 pixels. The null
     * checks reuse views that already exist.
     */
    private void initBody() {
        if (this.indicatorLayout == null) {
            this.indicatorLayout = new RelativeLayout(this.context);
        }
        if (this.indicators == null) {
            this.indicators = new View[2];
        }
        if (this.indicators[0] == null) {
            this.indicators[0] = new View(this.context);
        }
        // The indicator half on the side of the current page is lit, the other is transparent;
        // updateTitles keeps this in step after a swipe.
        if (!showAveragePage) {
            indicators[0].setBackgroundColor(0xff32b1ff);
        } else {
            indicators[0].setBackgroundColor(0);
        }
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams((int) (0.5D * (double) viewWidth), indicatorHeight);
        this.indicatorLayout.addView(indicators[0], layoutparams);
        if (this.indicators[1] == null) {
            this.indicators[1] = new View(this.context);
        }
        if (showAveragePage) {
            indicators[1].setBackgroundColor(0xff32b1ff);
        } else {
            indicators[1].setBackgroundColor(0);
        }
        RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams((int) (0.5D * (double) viewWidth), indicatorHeight);
        // Rule 11 is ALIGN_PARENT_RIGHT, which puts the second indicator on the right half.
        layoutparams1.addRule(11);
        this.indicatorLayout.addView(indicators[1], layoutparams1);
        RelativeLayout.LayoutParams layoutparams2 = new RelativeLayout.LayoutParams(viewWidth, indicatorHeight);
        layoutparams2.topMargin = headerHeight;
        addView(indicatorLayout, layoutparams2);
        if (this.titleLayout == null) {
            this.titleLayout = new RelativeLayout(this.context);
        }
        if (this.titleViews == null) {
            this.titleViews = new TextView[4];
        }
        int columnWidths[] = new int[4];
        columnWidths[0] = (int) (0.25D * (double) viewWidth);
        columnWidths[1] = (int) (0.25D * (double) viewWidth);
        columnWidths[2] = (int) (0.25D * (double) viewWidth);
        columnWidths[3] = (int) (0.25D * (double) viewWidth);
        int left = 0;
        // A title view is added, and the running left offset advanced, only when the view is newly
        // created, so existing title views are never re-added.
        for (int j = 0; j < 4; j++) {
            if (this.titleViews[j] == null) {
                this.titleViews[j] = new TextView(this.context);
                titleViews[j].setTextColor(0xffffffff);
                // Gravity 17 is CENTER.
                titleViews[j].setGravity(17);
                titleViews[j].setTextSize(textSizeUnit, textSize);
                if (!showAveragePage) {
                    titleViews[j].setText(this.volumeTitles[j]);
                } else {
                    titleViews[j].setText(this.ratioTitles[j]);
                }
                RelativeLayout.LayoutParams layoutparams3 = new RelativeLayout.LayoutParams(columnWidths[j], (int) (1.4D * (double) textSize));
                layoutparams3.leftMargin = left;
                left += columnWidths[j];
                this.titleLayout.addView(this.titleViews[j], layoutparams3);
            }
        }

        RelativeLayout.LayoutParams layoutparams4 = new RelativeLayout.LayoutParams(viewWidth, (int) (1.4D * (double) textSize));
        layoutparams4.topMargin = headerHeight + 5;
        addView(titleLayout, layoutparams4);
        if (this.listView == null) {
            this.listView = new ListView(this.context);
        }
        if (this.adapter == null) {
            this.adapter = new BrokerAdapter(context);
        }
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(true);
        listView.setScrollbarFadingEnabled(false);
        listView.setDividerHeight(-1);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView adapterview, View view, int position, long id) {
                if (selectedHandler != null) {
                    // Builds an entry for every row, not only the clicked one, so the receiver can
                    // step through brokers. Each entry takes the service id and stock sequence
                    // from BrokerInOutView5.stockNameInfo plus that row's broker id and name,
                    // using these ViewState fields as they stand.
                    BrokerInOutView5.ViewState aviewstate[] = new BrokerInOutView5.ViewState[items.size()];
                    for (int j = 0; j < items.size(); j++) {
                        aviewstate[j] = new BrokerInOutView5.ViewState();
                        aviewstate[j].index = BrokerInOutView5.stockNameInfo.ServiceID;
                        aviewstate[j].endIndex = (short) BrokerInOutView5.stockNameInfo.StockSeq;
                        aviewstate[j].startIndex = ((BrokerItem) items.get(j)).brokerId;
                        aviewstate[j].label = new String(((BrokerItem) items.get(j)).brokerName);
                    }

                    Message message = Message.obtain();
                    message.what = position;
                    message.obj = aviewstate;
                    selectedHandler.sendMessage(message);
                }
            }
        });
        RelativeLayout.LayoutParams layoutparams5 = new RelativeLayout.LayoutParams(viewWidth, (viewHeight - headerHeight - 5) - (int) (1.4D * (double) textSize));
        layoutparams5.topMargin = headerHeight + 5 + (int) (1.4D * (double) textSize);
        addView(listView, layoutparams5);
    }

    /**
     * Called after a swipe changes showAveragePage. It swaps the lit indicator half and the column
     * titles, and the rows are then redrawn through notifyDataSetChanged.
     */
    private void updateTitles() {
        if (indicators[0] != null && indicators[1] != null) {
            if (showAveragePage) {
                indicators[0].setBackgroundColor(0);
                indicators[1].setBackgroundColor(0xff32b1ff);
            } else {
                indicators[0].setBackgroundColor(0xff32b1ff);
                indicators[1].setBackgroundColor(0);
            }
        }
        for (int i = 0; i < 4; i++) {
            if (this.titleViews[i] != null) {
                if (showAveragePage) {
                    this.titleViews[i].setText(this.ratioTitles[i]);
                } else {
                    this.titleViews[i].setText(this.volumeTitles[i]);
                }
            }
        }

    }

    /**
     * Always returns true and always passes the event on to the children. Exceptions thrown by the
     * children are printed and swallowed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the down and up actions are examined. The x of the down event is kept so the up
        // event can measure the horizontal travel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    touchDownX = event.getX();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;

            case MotionEvent.ACTION_UP:
                try {
                    float x = event.getX();
                    // A horizontal swipe of more than a quarter of the width switches pages
                    if (touchDownX - x < -(viewWidth / 4)) {
                        // A finger moving right returns to the volume page and a finger moving
                        // left opens the average page. With a width of 800 the threshold is 200,
                        // so a move from 100 to 350 (difference -250) selects the volume page. Any
                        // shorter move leaves the page unchanged.
                        showAveragePage = false;
                        updateTitles();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (touchDownX - x > viewWidth / 4) {
                        showAveragePage = true;
                        updateTitles();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;
        }
        try {
            // Called after the swipe check for every action, so taps still reach the list and the
            // spinners.
            super.dispatchTouchEvent(event);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return true;
    }

    /**
     * Reloads the table for the current stock and dateRange. It reads the broker records, builds
     * the spinner title, sums daily volume across the range, and turns each record into a
     * BrokerItem. If the service id is 6 or the read returns a non-zero nRetV, items stays empty
     * and the adapter is given an empty list. Both flags are passed straight to the kernel
     * requests.
     */
    public void refreshData(boolean supply, boolean tekSupply) {
        STOCK_DATA_TRADEDATE stock_data_tradedate = new STOCK_DATA_TRADEDATE();
        stock_data_tradedate.ServiceID = BrokerInOutView5.stockNameInfo.ServiceID;
        RTStockDataInfo.GetStockDate(stock_data_tradedate);
        FS_READ_BROKER_INOUT_FOR_BROKER fs_read_broker_inout_for_broker = new FS_READ_BROKER_INOUT_FOR_BROKER();
        fs_read_broker_inout_for_broker.wStockID = (short) BrokerInOutView5.stockNameInfo.StockSeq;
        // Sort column 1 and the current range index are sent; the records come back in whatever
        // order the service returns them.
        fs_read_broker_inout_for_broker.bySorCol = 1;
        fs_read_broker_inout_for_broker.bySortRange = (byte) dateRange;
        fs_read_broker_inout_for_broker.bSupply = supply;
        StkBasicApi.ReadBrokerInOutForBroker(fs_read_broker_inout_for_broker);
        items.clear();
        if (BrokerInOutView5.stockNameInfo.ServiceID != 6 && fs_read_broker_inout_for_broker.nRetV == 0) {
            String title = "";
            if (dateRange == 0) {
                // wSDate is compared below with year*10000 + month*100 + day values, so an
                // eight-digit value yields a title of its characters 4-6, a slash, then characters
                // 6-8. Any other length leaves the title empty.
                String dateText = String.valueOf(fs_read_broker_inout_for_broker.wSDate);
                if (dateText.length() == 8) {
                    title = (new StringBuilder()).append(dateText.substring(4, 6)).append("/").append(dateText.substring(6, 8)).toString();
                }
            } else {
                String rangeText;
                // The start and end values are joined into one 16-character string; characters 4-8
                // and 12-16 give the month and day of each end, producing a title of the form
                // MM/dd--MM/dd.
                rangeText = (new StringBuilder()).append(String.valueOf(fs_read_broker_inout_for_broker.wSDate)).append(String.valueOf(fs_read_broker_inout_for_broker.wEDate)).toString();
                if (rangeText.length() == 16) {
                    title = (new StringBuilder()).append(rangeText.substring(4, 6)).append("/").append(rangeText.substring(6, 8)).append("--").append(rangeText.substring(12, 14)).append("/").append(rangeText.substring(14, 16)).toString();
                } else {
                    title = "";
                }
            }
            if (rangeSpinner != null)
                rangeSpinner.setSpinnerComboTitle(title);
            // The broadcast filter is registered only when the fetched range starts or ends on the
            // current trade day, and is removed again by the same test further down in this call.
            if (fs_read_broker_inout_for_broker.wSDate == stock_data_tradedate.wTradeDay || fs_read_broker_inout_for_broker.wEDate == stock_data_tradedate.wTradeDay)
                registerBroadcast(fs_read_broker_inout_for_broker.wStockID);
            TEK_STK_DATA_READ tek_stk_data_read = new TEK_STK_DATA_READ();
            tek_stk_data_read.TekSupplyData = tekSupply;
            tek_stk_data_read.TekDataSeq = fs_read_broker_inout_for_broker.wStockID;
            tek_stk_data_read.byService = 1;
            tek_stk_data_read.TekPeriod = 0;
            tek_stk_data_read.TekMinute = 0;
            // Position and count are both set to dayCount. The loop below walks TekDataPtr entries
            // 0 through dayCount inclusive.
            tek_stk_data_read.TekDataPos = (short) dayCount;
            tek_stk_data_read.TekDataNum = (short) dayCount;
            tek_stk_data_read.TekWeightingData = false;
            tek_stk_data_read.TekDateStart = 0;
            tek_stk_data_read.TekMinStart = 0;
            tek_stk_data_read.TekDateEnd = -1;
            tek_stk_data_read.TekMinEnd = 0;
            TekDataAPI.TekDataRead(tek_stk_data_read);
            long totalVolume = 0L;
            for (int day = 0; day <= dayCount; day++) {
                // Rebuilds a year*10000 + month*100 + day value from each record, with StkYear
                // added to 1989, so it can be compared with wSDate and wEDate.
                int date = (1989 + tek_stk_data_read.TekDataPtr[day].StkYear) * 10000 + tek_stk_data_read.TekDataPtr[day].StkMonth * 100 + tek_stk_data_read.TekDataPtr[day].StkDay;
                if (fs_read_broker_inout_for_broker.wSDate == date && dateRange == 0) {
                    // Single-day mode adds only the record matching wSDate; range mode adds every
                    // record from wSDate to wEDate inclusive. Each StkVol is multiplied by 1000
                    // before it is summed, and the total becomes the ratio's denominator.
                    totalVolume += (long) tek_stk_data_read.TekDataPtr[day].StkVol * 1000L;
                } else if (date >= fs_read_broker_inout_for_broker.wSDate && date <= fs_read_broker_inout_for_broker.wEDate && dateRange != 0)
                    totalVolume += (long) tek_stk_data_read.TekDataPtr[day].StkVol * 1000L;
            }

            if (fs_read_broker_inout_for_broker.wSDate == stock_data_tradedate.wTradeDay || fs_read_broker_inout_for_broker.wEDate == stock_data_tradedate.wTradeDay)
                unregisterBroadcast(fs_read_broker_inout_for_broker.wStockID);
            for (int index = 0; index < fs_read_broker_inout_for_broker.nRecords; index++) {
                BrokerItem item = new BrokerItem();
                item.brokerName = fs_read_broker_inout_for_broker.aryData[index].sBrokerName;
                item.brokerId = fs_read_broker_inout_for_broker.aryData[index].wBrokerID;
                // Net volume is bid minus ask: with ask 3000 and bid 5000 it is 2000.
                long netVolume = -(fs_read_broker_inout_for_broker.aryData[index].lAskVolume - fs_read_broker_inout_for_broker.aryData[index].lBidVolume);
                // With showShares false each volume is divided by 1000 and rounded half-up to a
                // whole number, so 2000 shows as 2 and 2500 as 3. showShares is read here, so
                // changing it affects only the next refresh.
                if (showShares) {
                    item.askVolume = formatShares(fs_read_broker_inout_for_broker.aryData[index].lAskVolume);
                    item.bidVolume = formatShares(fs_read_broker_inout_for_broker.aryData[index].lBidVolume);
                    item.netVolume = formatShares(netVolume);
                } else {
                    DecimalFormat decimalformat = new DecimalFormat("#0");
                    decimalformat.setRoundingMode(RoundingMode.HALF_UP);
                    item.askVolume = decimalformat.format((float) fs_read_broker_inout_for_broker.aryData[index].lAskVolume / 1000F);
                    item.bidVolume = decimalformat.format((float) fs_read_broker_inout_for_broker.aryData[index].lBidVolume / 1000F);
                    item.netVolume = decimalformat.format((float) netVolume / 1000F);
                }
                // A zero total shows "----" instead of a ratio, so formatRatio never divides by
                // zero here.
                if (totalVolume == 0L) {
                    item.ratioText = "----";
                } else {
                    item.ratioText = formatRatio(netVolume, totalVolume);
                }
                // These averages are amount divided by volume and are shown ×100 on the average
                // page by the adapter.
                item.askAmount = averagePrice(fs_read_broker_inout_for_broker.aryData[index].lAskAmount, fs_read_broker_inout_for_broker.aryData[index].lAskVolume);
                item.bidAmount = averagePrice(fs_read_broker_inout_for_broker.aryData[index].lBidAmount, fs_read_broker_inout_for_broker.aryData[index].lBidVolume);
                items.add(item);
            }

        }
        // The adapter copies the list, so it keeps showing the old rows while items is cleared and
        // refilled during a refresh.
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Divides by 1000 and shows fewer decimals as the value grows. An exact multiple of 1000
     * prints as a whole number (2000 → 2). Above 10,000,000 it shows no decimals (12,345,678 →
     * 12346); above 1,000,000 one decimal (1,234,567 → 1234.6); above 100,000 two (123,456 →
     * 123.46); otherwise three (1,500 → 1.500). Negative values fall into the three-decimal
     * branch. The division is done in float.
     */
    private String formatShares(long shares) {
        DecimalFormat decimalformat = new DecimalFormat("#0");
        DecimalFormat decimalformat1 = new DecimalFormat("#0.0");
        DecimalFormat decimalformat2 = new DecimalFormat("#0.00");
        DecimalFormat decimalformat3 = new DecimalFormat("#0.000");
        decimalformat.setRoundingMode(RoundingMode.HALF_UP);
        decimalformat1.setRoundingMode(RoundingMode.HALF_UP);
        decimalformat2.setRoundingMode(RoundingMode.HALF_UP);
        decimalformat3.setRoundingMode(RoundingMode.HALF_UP);
        String result = "";
        if ((float) shares % 1000F == 0.0F)
            result = String.valueOf(shares / 1000L);
        else if (shares > 10000000L)
            result = decimalformat.format((float) shares / 1000F);
        else if (shares > 1000000L && shares <= 10000000L)
            result = decimalformat1.format((float) shares / 1000F);
        else if (shares > 100000L && shares <= 1000000L)
            result = decimalformat2.format((float) shares / 1000F);
        else if (shares <= 100000L)
            result = decimalformat3.format((float) shares / 1000F);
        return result;
    }

    /**
     * Returns 0 when either input is zero, so a broker with no trades on one side never divides by
     * zero. For example, 150000 over 1000 gives 150.0.
     */
    private float averagePrice(long amount, long volume) {
        if (amount == 0L || volume == 0L)
            return 0.0F;
        else
            return (float) amount / (float) volume;
    }

    /**
     * Gives value as a percent of total with two decimals and grouping, half-up: 500 of 2000 gives
     * 25.00. A result of exactly 100 is printed as "100", and a NaN becomes 0.00.
     */
    private String formatRatio(long value, long total) {
        DecimalFormat decimalformat = new DecimalFormat("###,##0.00");
        decimalformat.setRoundingMode(RoundingMode.HALF_UP);
        float ratio = ((float) value / (float) total) * 100F;
        if (Float.isNaN(ratio))
            ratio = 0.0F;
        if (ratio == 100F)
            return String.valueOf((int) ratio);
        else
            return decimalformat.format(ratio);
    }

    public void setHandlerSelection(Handler handler) {
        selectionHandler = handler;
    }

    public void setSelectedHandler(Handler handler) {
        selectedHandler = handler;
    }

    /**
     * Applies the same index-to-day-count table as the range spinner and moves the spinner's
     * selection, but sends no message and does not reload; the caller must call refreshData. An
     * index outside 0 to 4 keeps the previous dayCount.
     */
    public void setDateRange(int range) {
        dateRange = range;
        switch (dateRange) {
            case 0:
                dayCount = 1;
                break;

            case 1:
                dayCount = 5;
                break;

            case 2:
                dayCount = 10;
                break;

            case 3:
                dayCount = 20;
                break;

            case 4:
                dayCount = 30;
                break;
        }
        if (rangeSpinner != null)
            rangeSpinner.setMenuSelected(dateRange);
    }

    public void setShowShares(boolean flag) {
        showShares = flag;
    }

    /**
     * registeredStockId is static, so the check is shared by every instance: a request for the
     * stock already registered is skipped. Otherwise a single-stock filter with value 64 on
     * service 1 is sent and the id is recorded.
     */
    private void registerBroadcast(int stockId) {
        if (registeredStockId == stockId)
            return;
        broadcastFilters[0] = new StockBroadcastFilter();
        StockBroadcastFilter[] filters = broadcastFilters;
        filters[0].nServiceID = 1;
        filters[0].lFilterValue = 64L;
        filters[0].sStkCount = 1;
        filters[0].nStkIDList = new int[1];
        filters[0].nStkIDList[0] = stockId;
        StockService.BroadcastFilter(1, broadcastFilters);
        registeredStockId = stockId;
    }

    /**
     * Does nothing when no stock is recorded. Otherwise it sends a filter value of 0 for the given
     * id and clears the record, so the next registerBroadcast call sends its filter again.
     */
    private void unregisterBroadcast(int stockId) {
        if (registeredStockId == -1)
            return;
        broadcastFilters[0] = new StockBroadcastFilter();
        StockBroadcastFilter[] filters = broadcastFilters;
        filters[0].nServiceID = 1;
        filters[0].lFilterValue = 0L;
        filters[0].sStkCount = 1;
        filters[0].nStkIDList = new int[1];
        filters[0].nStkIDList[0] = stockId;
        StockService.BroadcastFilter(1, broadcastFilters);
        registeredStockId = -1;
    }

    /**
     * One table row, computed once in refreshData. Volumes and the ratio are stored as display
     * strings, while the averages stay as floats for the adapter to scale.
     */
    class BrokerItem {

        public String netVolume;
        public String askVolume;
        public String bidVolume;
        public StringBuffer brokerName;
        public String ratioText;
        public float askAmount;
        public float bidAmount;
        public short brokerId;

        public BrokerItem() {
        }
    }

    /**
     * Four cells, each a quarter of the view width and textSize*2 tall. The name and volume cells
     * are placed with RIGHT_OF, the other two with left margins of two and three column widths. A
     * shadow strip covers 0.8 to 1.1 column widths, over the edge of the name cell.
     */
    class  BrokerRowView  extends RelativeLayout
    {
        public TextView nameView = null;
        public PriceTextView volumeView = null;
        public PriceTextView amountView = null;
        public PriceTextView rateView = null;
        public View shadowView = null;

        private ResourceHelper resources = null;

        private int idBase = 0x1000;
        private int idCounter = 1;

        private int columnWidth;

        public BrokerRowView(Context context) {
            super(context);
            resources = new ResourceHelper(context);
            this.columnWidth = (int)((double)viewWidth * 0.25);

            nameView = new TextView(context);
            nameView.setBackgroundResource(resources.getDrawableId("news_title"));
            // Ids use a pre-increment from 1, so the cells get 0x1002 to 0x1005. The volume cell's
            // RIGHT_OF rule depends on the name cell's id being set first.
            nameView.setId(idBase + (++idCounter));
            nameView.setWidth(columnWidth);
            nameView.setTextColor(-1);
            nameView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            nameView.setTextSize(textSizeUnit, textSize);

            RelativeLayout.LayoutParams params = null;
            params = new RelativeLayout.LayoutParams(columnWidth,textSize * 2);
            params.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
            addView(nameView, params);

            volumeView = new PriceTextView(context);
            volumeView.setBackgroundResource(resources.getDrawableId("news_title"));
            volumeView.setId(idBase + (++idCounter));
            volumeView.setWidth(columnWidth);
            volumeView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            volumeView.setTextSize(textSizeUnit, textSize);

            params = new RelativeLayout.LayoutParams(columnWidth,textSize * 2);
            params.addRule(RelativeLayout.RIGHT_OF, nameView.getId());
            params.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
            addView(volumeView, params);

            amountView = new PriceTextView(context);
            amountView.setBackgroundResource(resources.getDrawableId("news_title"));
            amountView.setId(idBase + (++idCounter));
            amountView.setWidth(columnWidth);
            amountView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            amountView.setTextSize(textSizeUnit, textSize);

            params = new RelativeLayout.LayoutParams(columnWidth,textSize * 2);
            params.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
            params.leftMargin = columnWidth *2;
            addView(amountView, params);

            rateView = new PriceTextView(context);
            rateView.setBackgroundResource(resources.getDrawableId("news_title"));
            rateView.setId(idBase + (++idCounter));
            rateView.setWidth(columnWidth);
            rateView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            rateView.setTextColor(Color.GREEN);
            rateView.setTextSize(textSizeUnit, textSize);
            rateView.setPadding(0, 0, 15, 0);
            params = new RelativeLayout.LayoutParams(columnWidth,textSize * 2);
            params.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
            params.leftMargin = columnWidth *3;
            addView(rateView, params);

            shadowView = new View(context);
            shadowView.setBackgroundResource(resources.getDrawableId("column_shadow"));
            params = new RelativeLayout.LayoutParams((int)(columnWidth * 0.3),textSize * 2);
            params.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
            params.leftMargin = (int)(columnWidth *0.8);
            addView(shadowView, params);
        }

        /**
         * Names longer than four characters drop to 85% of textSize, for example 32 to 27 after
         * truncation. The else branch restores the full size, which matters because rows are
         * reused for other names.
         */
        public void setName(String name) {
            if (nameView != null) {
                if (name.length() > 4) {
                    nameView.setTextSize(textSizeUnit, (int)((double)textSize *0.85));
                } else {
                    nameView.setTextSize(textSizeUnit, textSize);
                }
                nameView.setText(name);
            }
        }
    }

    /**
     * Keeps its own list of the BrokerItems given to setItems, so the view's items list can be
     * cleared and refilled without affecting the rows on screen until the next setItems.
     */
    class BrokerAdapter extends BaseAdapter {
        private Context context;
        private List<BrokerItem>  items = new ArrayList<BrokerItem>();

        public BrokerAdapter(Context context) {
            this.context = context;
        }

        public void setItems(List<BrokerItem> items) {
            this.items.clear();
            for (int i=0; i<items.size(); i++) {
                this.items.add(items.get(i));
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a BrokerItem; rows are rendered from the
            // internal list instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            BrokerRowView entryView;
            if (view == null) {
                entryView = new BrokerRowView(context);
            } else {
                entryView = (BrokerRowView) view;
            }

            if (position < items.size()) {
                String name = new String(items.get(position).brokerName);
                String ask = items.get(position).askVolume;
                String bid = items.get(position).bidVolume;
                String nv = items.get(position).netVolume;
                String ratio = items.get(position).ratioText;
                float askAmount = items.get(position).askAmount;
                float bidAmount = items.get(position).bidAmount;

                entryView.setName(name);
                // On the average page the volume cell shows the ratio text, and the other two
                // cells get the average ask and bid prices multiplied by 100 and truncated to
                // long, with 2 passed alongside. On the volume page they show the net, ask and bid
                // strings.
                if (showAveragePage) {
                    entryView.volumeView.setLabelText(ratio, 0xFF00FF00);
                    entryView.amountView.setValue((long)(askAmount*100), true, 2 ,0xFF00FF00);
                    entryView.rateView.setValue((long)(bidAmount*100), true, 2, 0xFF00FF00);
                } else {
                    entryView.volumeView.setLabelText(nv, 0xFF00FF00);
                    entryView.amountView.setLabelText(ask, 0xFFED1C24);
                    entryView.rateView.setLabelText(bid, 0xFF00FF00);
                }
            }
            return entryView;
        }
    }

}
