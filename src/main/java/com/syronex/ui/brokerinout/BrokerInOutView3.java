/*
 * Shows one broker's per-stock buy and sell volumes for a chosen day range as a four-column list.
 * The constructor builds the spinner bar, the sort indicator bar, the header and the ListView, top
 * to bottom. loadBrokerData reads the broker rows through StkBasicApi into the parallel records
 * and stockIds lists. loadTradeVolumes then reads trade history for the visible rows to fill in
 * each total volume and net-to-volume ratio, and registers a broadcast filter for those stocks
 * when the range touches the current trade day. Scrolling to rest repeats this for the new window,
 * and refreshStock recomputes single rows. A horizontal swipe switches between the volume columns
 * and the ratio/average-price columns, and injected handlers receive spinner changes and row
 * clicks.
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
 * Children are stacked by top margins rather than layout rules: spinner bar at 0, sort bar at
 * spinnerHeight, header at spinnerHeight + 5, and the list below the header. The list takes the
 * rest of the height.
 */
public class BrokerInOutView3 extends RelativeLayout {
    private Context context     = null;
    private RelativeLayout spinnerBar = null;
    private RelativeLayout sortBar = null;
    private RelativeLayout headerBar = null;
    private MenuDialogSpinner typeSpinner = null;
    private MenuDialogSpinner rangeSpinner = null;
    private View[] sortIndicators = null;
    private TextView[] headerLabels = null;
    private ListView    listView        = null;

    private BrokerAdapter adapter       = null;
    /**
     * Content size given to the constructor. Every column, spinner and bar width is a fraction of
     * width, and the list height and pageSize come from height.
     */
    private int width, height;
    /**
     * Height of the sort indicator bar. The header and list offsets add a literal 5 that matches
     * this value rather than reading it.
     */
    private int dividerHeight = 5;
    /**
     * Already scaled to pixels, which is why textUnit is COMPLEX_UNIT_PX.
     */
    private int spinnerTextSize = (int)ScreenScaleManager.getInstance().getTextSize(17);
    /**
     * Also sets the row height (2 * rowTextSize) and the header height (1.4 * rowTextSize), so
     * changing it changes how many rows fit per page.
     */
    private int rowTextSize = (int)ScreenScaleManager.getInstance().getTextSize(17);
    private int spinnerWidth, spinnerHeight ;
    private int textUnit = TypedValue.COMPLEX_UNIT_PX;
    /**
     * Index of the chosen range, 0..4, sent to the broker read as bySortRange. It also picks
     * between one-day and multi-day date handling.
     */
    private int rangeIndex = 0;
    /**
     * Days of trade history read per stock: 1, 5, 10, 20 or 30 for rangeIndex 0..4. The range
     * spinner handler and setDateRange keep it in step with rangeIndex.
     */
    private int dayCount = 1;
    /**
     * Sent to the broker read as wBrokerID after a cast to short.
     */
    private int brokerId = 1;
    /**
     * False shows net, ask and bid volume texts. True shows the ratio text and the two average
     * prices. Swipes flip it, and the sort indicators and header titles follow it.
     */
    private boolean showSellColumns = false;

    /**
     * Menu labels for typeSpinner. The handler forwards the chosen index, not the label.
     */
    private String[] typeNames = {"買超", "賣超", "買賣超合計"};
    /**
     * Menu order must match the rangeIndex cases 0..4 in the range handler and in setDateRange.
     */
    private String[] rangeNames = {"當日", "5日累計", "10日累計", "20日累計", "30日累計"};
    /**
     * Both title sets are indexed 0..3 by the header loop and refreshHeaderLabels, so each needs
     * exactly four entries.
     */
    private String[] buyColumnTitles = {"股票", "賣超", "買進量", "賣出量"};
    private String[] sellColumnTitles = {"股票", "賣超率%", "買均價", "賣均價"};

    /**
     * records and stockIds are filled and cleared together in loadBrokerData, so stockIds.get(i)
     * is the id of records.get(i). List positions are the same indexes.
     */
    private List<BrokerRecord> records = new ArrayList<BrokerRecord>();
    private ArrayList<Integer> stockIds = new ArrayList<Integer>();

    /**
     * True formats volumes through formatVolume (thousands with decimals). False rounds them to
     * whole thousands.
     */
    private boolean showShares = false;
    private Handler selectionHandler;
    Handler selectedHandler;

    /**
     * firstVisible and visibleCount are copied from onScroll and used when scrolling stops and by
     * stopBroadcast.
     */
    private int firstVisible = 0;
    /**
     * Recomputed in initList as the number of rows that fit in the list area plus one. It bounds
     * the first volume load.
     */
    private int pageSize = 10;
    private int visibleCount;

    /**
     * One list row with its texts preformatted. cumulativeVolume 0 means trade history has not
     * been summed yet, and ratioText then holds "----". rawPos is the entry's index in the broker
     * read's aryData, which can differ from its records index because deleted or unnamed stocks
     * are skipped.
     */
    class BrokerRecord {
        public String stockName;
        public short stockId;
        public int rawPos;
        public String askVolumeText;
        public String bidVolumeText;
        public String netVolumeText;
        public long cumulativeVolume;
        public String ratioText;
        public float askAmountAvg;
        public float bidAmountAvg;
    }

    private float touchDownX;
    /**
     * Value placed in lFilterValue when a filter is registered. Deactivation overwrites it with 0.
     */
    private final long filterFlag = 64;
    /**
     * One-element array handed to StockService.BroadcastFilter with a count of 1. Slot 0 is null
     * whenever no filter is registered.
     */
    private StockBroadcastFilter broadcastFilters[] = new StockBroadcastFilter[1];
    /**
     * Set when a filter is sent and cleared when it is withdrawn. It lets loadTradeVolumes and
     * stopBroadcast withdraw only a registered filter.
     */
    private boolean filterActive = false;

    /**
     * Keeps its own list of record references, so changes to records show only after setItems and
     * notifyDataSetChanged.
     */
    class BrokerAdapter extends BaseAdapter {

        private List<BrokerRecord> items = new ArrayList<BrokerRecord>();
        private Context context;


        public BrokerAdapter(Context context) {
            this.context = context;
        }

        /**
         * Copies the references one by one. Later remove/add calls on records do not change the
         * adapter until this is called again.
         */
        public void setItems(List<BrokerRecord> records) {
            items.clear();
            for (int i = 0; i < records.size() ; i++) {
                items.add(records.get(i));
            }
        }

        public int getCount() {
            return items.size();
        }

        /**
         * Returns the position as an Integer, not the record. The click listener reads records
         * directly.
         */
        public Object getItem(int position) {
            return position;
        }

        /**
         * Reuses a BrokerRowView when one is given, so every property set here must be set on
         * every path. That is why the name size is reset when no shrinking is needed.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            BrokerRowView view = (convertView == null) ? new BrokerRowView(context) : (BrokerRowView)convertView;

            if (position < items.size()) {
                String name = items.get(position).stockName;
                String askText = items.get(position).askVolumeText;
                String bidText = items.get(position).bidVolumeText;
                String netText = items.get(position).netVolumeText;
                String ratio = items.get(position).ratioText;
                float askAmountAvg = items.get(position).askAmountAvg;
                float bidAmountAvg = items.get(position).bidAmountAvg;


                // Same quarter-width column that BrokerRowView gives its name view.
                int column0Width = (int)(width * 0.25);

                if (column0Width > 0) {
                    float nameWidth = measureTextWidth(rowTextSize, name);
                    int  textSize = rowTextSize;
                    // Shrinks by 5% per step, truncating to int. With rowTextSize 40 the sizes go
                    // 38, 36, 34, 32 and so on, stopping once the name fits or the size has
                    // dropped below 20. It can end one step under half.
                    if (column0Width < nameWidth) {
                        // shrink the name until it fits or reaches half the row text size
                        do {
                            textSize = (int)(textSize * 0.95);
                            nameWidth = measureTextWidth(textSize, name);
                            // Applied on every step, so the view keeps the last size tried even
                            // when the loop ends without fitting.
                            view.nameView.setTextSize(textUnit, textSize);
                        } while (column0Width <= nameWidth && textSize >= (rowTextSize * 0.5));


                        // Still too wide at the smallest size, so the name is split at its middle
                        // character into two lines. For example, "ABCDE" becomes "AB" and "CDE".
                        // The row is 2 * rowTextSize tall to leave room for this.
                        if (column0Width < nameWidth) {
                            int pos = name.length()/2;

                            String text1 = name.substring(0, pos);
                            String text2 = name.substring(pos, name.length());

                            view.nameView.setText(text1 + "\n" + text2);
                        }
                        else {
                            view.nameView.setText(name);
                        }
                    }
                    else {
                        // Resets a size that a recycled view may still carry from an earlier long
                        // name.
                        view.nameView.setTextSize(textUnit, rowTextSize);
                        view.nameView.setText(name);
                    }
                }
                // Average prices are scaled by 100 and truncated to long, with 2 passed alongside.
                // For example, 52.345 becomes 5234.
                if (showSellColumns) {
                    view.firstValueView.setLabelText(ratio, 0xff00ff00);
                    view.secondValueView.setValue((long)(askAmountAvg * 100), true, 2, 0xff00ff00);
                    view.thirdValueView.setValue((long)(bidAmountAvg * 100), true, 2, 0xff00ff00);
                }
                else {
                    // Volume column set: the net text goes in the first value column, ask in the
                    // second (0xffed1c24) and bid in the third.
                    view.firstValueView.setLabelText(netText, 0xff00ff00);
                    view.secondValueView.setLabelText(askText, 0xffed1c24);
                    view.thirdValueView.setLabelText(bidText, 0xff00ff00);
                }
            }

            return view;
        }

        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Row of four quarter-width columns plus a narrow shadow. The first value view is placed
     * RIGHT_OF the name view by id. The second and third are placed by leftMargin 2 and 3 columns
     * in.
     */
    class BrokerRowView extends RelativeLayout {
        public TextView nameView = null;
        public PriceTextView  firstValueView = null;
        public PriceTextView  secondValueView = null;
        public PriceTextView  thirdValueView = null;
        public View shadowView = null;

        private ResourceHelper resourceHelper = null;
        /**
         * Pre-increment from 1 gives ids 0x1002 to 0x1005. These only need to be unique inside one
         * row, for the RIGHT_OF rule.
         */
        private int idBase = 0x1000;
        private int idCounter = 1;
        private int columnWidth;

        public BrokerRowView(Context context) {
            super(context);

            resourceHelper = new ResourceHelper(context);
            // Read from the outer view's width when the row is built, so rows match the header's
            // column widths.
            columnWidth = (int)(width * 0.25);
            nameView = new TextView(context);
            nameView.setBackgroundResource(resourceHelper.getDrawableId("news_title"));
            nameView.setId(idBase + ++idCounter);
            nameView.setWidth(columnWidth);
            nameView.setTextColor(Color.WHITE);
            nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            nameView.setTextSize(textUnit, rowTextSize);
            // Two text lines tall, to fit the split name made in getView.
            LayoutParams params = new LayoutParams(columnWidth, 2 * rowTextSize);
            params.addRule(RelativeLayout.CENTER_VERTICAL);

            addView(nameView, params);

            firstValueView = new PriceTextView(context);
            firstValueView.setBackgroundResource(resourceHelper.getDrawableId("news_title"));
            firstValueView.setId(idBase + ++idCounter);
            firstValueView.setWidth(columnWidth);
            firstValueView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            firstValueView.setTextSize(textUnit, rowTextSize);

            params = new LayoutParams(columnWidth, 2 * rowTextSize);
            params.addRule(RelativeLayout.RIGHT_OF, nameView.getId());
            params.addRule(RelativeLayout.CENTER_VERTICAL);

            addView(firstValueView, params);

            secondValueView = new PriceTextView(context);
            secondValueView.setBackgroundResource(resourceHelper.getDrawableId("news_title"));
            secondValueView.setId(idBase + ++idCounter);
            secondValueView.setWidth(columnWidth);
            secondValueView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            secondValueView.setTextSize(textUnit, rowTextSize);

            params = new LayoutParams(columnWidth,  2 * rowTextSize);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = columnWidth * 2;
            addView(secondValueView, params);

            thirdValueView = new PriceTextView(context);
            thirdValueView.setBackgroundResource(resourceHelper.getDrawableId("news_title"));
            thirdValueView.setId(idBase + ++idCounter);
            thirdValueView.setWidth(columnWidth);
            thirdValueView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            thirdValueView.setTextColor(0xff00ff00);
            thirdValueView.setTextSize(textUnit, rowTextSize);
            thirdValueView.setPadding(0, 0, 15, 0);
            params = new LayoutParams(columnWidth,  2 * rowTextSize);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = columnWidth * 3;
            addView(thirdValueView, params);

            shadowView = new View(context);
            shadowView.setBackgroundResource(resourceHelper.getDrawableId("column_shadow"));
            // Spans from 0.8 to 1.1 of a column, across the border between the name and the first
            // value column. For example, a 100 px column gives a 30 px strip starting at 80.
            params = new LayoutParams((int)(columnWidth * 0.3),  2 * rowTextSize);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = (int)(columnWidth * 0.8);
            addView(shadowView, params);
        }
    }


    /**
     * Builds the whole view hierarchy at once, so the size must be known here. initSpinners ends
     * by calling initList.
     */
    public BrokerInOutView3(Context context, int contentWidth, int contentHeight) {
        super(context);
        this.context = context;
        this.width   = contentWidth;
        this.height  = contentHeight;

        initSpinners();
    }
    /**
     * Creates the top bar with the type spinner on the left and the range spinner right-aligned.
     * Each widget is created only if it is still null.
     */
    private void initSpinners() {
        if (spinnerBar == null) {
            spinnerBar = new RelativeLayout(this.context);
        }

        spinnerBar.setBackgroundColor(0xff333333);

        // For example, width 720 gives a 216 px type spinner, and the range spinner below gets 324
        // px.
        spinnerWidth = (int)(width * 0.3);
        spinnerHeight = (int)(spinnerTextSize * 1.4);

        if (typeSpinner == null) {
            typeSpinner = new MenuDialogSpinner(context);
        }

        typeSpinner.setSpinnerType(3);
        typeSpinner.setSpinnerLineWidth(25);

        typeSpinner.setSpinnerWidth(spinnerWidth);
        typeSpinner.setSpinnerHeight(spinnerHeight);

        typeSpinner.setRectVisible(4);
        typeSpinner.setSpinnerTextSize((int)spinnerTextSize);
        typeSpinner.setMenuTextSize(spinnerTextSize);
        typeSpinner.setSpinnerShowAllText(true);

        typeSpinner.setMenuLabels(0, typeNames);
        // Preselects the second type label.
        typeSpinner.setMenuSelected(1);

        // Forwards the chosen menu index as what and the current rangeIndex as arg1. Returning
        // false leaves the message unconsumed for the spinner's own handling.
        typeSpinner.setMenuCallBackHandler(new Handler( new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (selectionHandler != null) {
                    Message message = Message.obtain();
                    message.what = msg.what;
                    message.arg1 = rangeIndex;

                    selectionHandler.sendMessage(message);
                }

                return false;
            }
        }));

        LayoutParams params = new LayoutParams(spinnerWidth, spinnerHeight);
        spinnerBar.addView(typeSpinner, params);

        if (rangeSpinner == null) {
            rangeSpinner = new MenuDialogSpinner(context);
        }

        rangeSpinner.setSpinnerType(3);
        rangeSpinner.setSpinnerLineWidth(25);
        rangeSpinner.setSpinnerWidth((int)(width * 0.45));
        rangeSpinner.setSpinnerHeight(spinnerHeight);

        rangeSpinner.setRectVisible(4);
        rangeSpinner.setSpinnerTextSize((int)spinnerTextSize);
        rangeSpinner.setMenuTextSize(spinnerTextSize);
        rangeSpinner.setSpinnerShowAllText(true);

        rangeSpinner.setMenuLabels(0, rangeNames);
        rangeSpinner.setMenuSelected(0);

        // Maps the chosen menu index to rangeIndex and dayCount, then notifies. It does not reload
        // data itself. An index outside 0..4 leaves both fields unchanged but still sends the
        // message.
        rangeSpinner.setMenuCallBackHandler(new Handler( new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch(msg.what) {
                    case 0: {
                        rangeIndex = 0;
                        dayCount = 1;
                        break;
                    }
                    case 1: {
                        rangeIndex = 1;
                        dayCount = 5;
                        break;
                    }
                    case 2: {
                        rangeIndex = 2;
                        dayCount = 10;
                        break;
                    }
                    case 3: {
                        rangeIndex = 3;
                        dayCount = 20;
                        break;
                    }
                    case 4: {
                        rangeIndex = 4;
                        dayCount = 30;
                        break;
                    }

                    default:
                        break;
                }

                if (selectionHandler != null) {
                    Message message = Message.obtain();
                    // what is fixed at 1 and arg1 carries the chosen range index.
                    message.what = 1;
                    message.arg1 = msg.what;
                    selectionHandler.sendMessage(message);
                }

                return false;
            }
        }));

        params = new LayoutParams((int)(width * 0.45), spinnerHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        spinnerBar.addView(rangeSpinner, params);

        params = new LayoutParams(width, spinnerHeight);
        addView(spinnerBar, params);

        // init list
        initList();
    }

    /**
     * Adds the sort bar, header and list below the spinner bar and wires the click and scroll
     * listeners. It also derives pageSize from the space left for the list.
     */
    private void initList() {
        if (sortBar == null) {
            sortBar = new RelativeLayout(context);
        }

        if (sortIndicators == null) {
            sortIndicators = new View[2];
        }

        if (sortIndicators[0] == null) {
            sortIndicators[0] = new View(context);
        }
        // The left half of the bar is lit for the volume column set and the right half for the
        // ratio set, the same rule refreshHeaderLabels applies after a swipe.
        if (!showSellColumns) {
            sortIndicators[0].setBackgroundColor(0xff32b1ff);
        }
        else {
            sortIndicators[0].setBackgroundColor(Color.TRANSPARENT);
        }


        LayoutParams params = new LayoutParams((int)(width * 0.5), dividerHeight);
        sortBar.addView(sortIndicators[0], params);

        if (sortIndicators[1] == null) {
            sortIndicators[1] = new View(context);
        }
        if (showSellColumns) {
            sortIndicators[1].setBackgroundColor(0xff32b1ff);
        }
        else {
            sortIndicators[1].setBackgroundColor(Color.TRANSPARENT);
        }

        params = new LayoutParams((int)(width * 0.5), dividerHeight);

        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sortBar.addView(sortIndicators[1], params);

        params = new LayoutParams(width, dividerHeight);
        params.topMargin = spinnerHeight;

        addView(sortBar, params);

        if (headerBar == null) {
            headerBar = new RelativeLayout(context);
        }

        if (headerLabels == null) {
            headerLabels = new TextView[4];
        }

        int[] headerWidths = new int[4];

        // Four equal quarters matching the row columns. leftMargin accumulates to 0, w/4, w/2 and
        // 3w/4.
        headerWidths[0] = (int)(width * 0.25);
        headerWidths[1] = (int)(width * 0.25);
        headerWidths[2] = (int)(width * 0.25);
        headerWidths[3] = (int)(width * 0.25);
        int leftMargin = 0;

        for (int i = 0; i < headerWidths.length; ++i) {
            // Labels are only created and added once. On a repeated call the existing labels keep
            // their text.
            if (headerLabels[i] == null) {
                headerLabels[i] = new TextView(context);

                headerLabels[i].setTextColor(Color.WHITE);
                headerLabels[i].setGravity(Gravity.CENTER);

                headerLabels[i].setTextSize(textUnit, rowTextSize);
                if (!showSellColumns) {
                    headerLabels[i].setText(buyColumnTitles[i]);
                }
                else {
                    headerLabels[i].setText(sellColumnTitles[i]);
                }

                params = new LayoutParams(headerWidths[i], (int)(rowTextSize * 1.4));
                params.leftMargin = leftMargin;

                leftMargin += headerWidths[i];

                headerBar.addView(headerLabels[i], params);
            }
        }

        params = new LayoutParams(width, (int)(rowTextSize * 1.4));
        params.topMargin = spinnerHeight + 5;

        addView(headerBar, params);


        // list
        if (listView == null)
        {
            listView = new ListView(context);
        }

        if (adapter == null) {
            adapter = new BrokerAdapter(context);
        }
        listView.setAdapter(adapter);

        listView.setVerticalScrollBarEnabled(true);
        listView.setScrollbarFadingEnabled(false);
        listView.setDividerHeight(-1);

        // Sends the whole list's stock ids in display order as obj, the list size as what, 1 as
        // arg1 and the clicked row's stock id as arg2. List positions match records indexes
        // because the adapter copies records in order.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedHandler != null) {
                    int nCount = records.size();
                    int nSet[] = new int[nCount];
                    for (int i = 0; i < records.size(); i++) {
                        nSet[i] = records.get(i).stockId;
                    }

                    Message message = Message.obtain();
                    message.what = records.size();
                    message.arg1 = 1;
                    message.arg2 = records.get(position).stockId;
                    message.obj = nSet;
                    selectedHandler.sendMessage(message);
                }
            }});

        // Volumes for the visible rows are loaded only when scrolling comes to rest, not on every
        // scroll frame.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {

                    // Clips the window to the row count, the same as min(firstVisible +
                    // visibleCount, count). For example, with first 12, visible 9 and 15 rows, it
                    // loads rows 12 to 14.
                    if (firstVisible + visibleCount < adapter.getCount()) {
                        loadTradeVolumes(firstVisible, firstVisible + visibleCount);
                    }
                    else if (firstVisible + visibleCount >= adapter.getCount()) {
                        loadTradeVolumes(firstVisible, adapter.getCount());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisible = firstVisibleItem;
                visibleCount = visibleItemCount;
            }
        });
        // For example, height 1000, spinnerHeight 33 and rowTextSize 24 give a 33 px header (33.6
        // truncated), a list top of 71 and a list height of 929.
        params = new LayoutParams(width, height - spinnerHeight - 5 - (int)(rowTextSize * 1.4));
        params.topMargin = spinnerHeight + 5 + (int)(rowTextSize * 1.4);

        addView(listView, params);

        // With those numbers, 929 / 48 is 19 after integer division, plus one gives a pageSize of
        // 20.
        pageSize = (height - (spinnerHeight + 5 + (int)(rowTextSize * 1.4)))/(2 * rowTextSize) + 1;


    }



    /**
     * Brings the indicator halves and header titles in line with showSellColumns after a swipe.
     * headerLabels must already exist from initList.
     */
    private void refreshHeaderLabels() {
        if (sortIndicators[0] != null && sortIndicators[1] != null) {
            if (showSellColumns) {
                sortIndicators[0].setBackgroundColor(Color.TRANSPARENT);
                sortIndicators[1].setBackgroundColor(0xff32b1ff);
            }
            else {
                sortIndicators[0].setBackgroundColor(0xff32b1ff);
                sortIndicators[1].setBackgroundColor(Color.TRANSPARENT);
            }
        }

        for (int i = 0; i < headerLabels.length; ++i) {
            if (headerLabels[i] != null) {
                if (showSellColumns) {
                    headerLabels[i].setText(sellColumnTitles[i]);
                }
                else {
                    headerLabels[i].setText(buyColumnTitles[i]);
                }
            }
        }
    }


    /**
     * Replaces all rows with a fresh broker read. On success it fills the range title, builds the
     * rows, reloads some stock names and loads trade volumes for the first page. On a nonzero
     * nRetV the lists stay cleared, and the adapter is still updated so the list empties.
     */
    public void loadBrokerData(boolean supply) {
        FS_READ_BROKER_INOUT_FOR_STK rawInOut = new FS_READ_BROKER_INOUT_FOR_STK();
        rawInOut.wBrokerID = (short)brokerId;
        rawInOut.bySorCol = 1;
        rawInOut.bySortRange = (byte)rangeIndex;
        rawInOut.bSupply = supply;
        StkBasicApi.ReadBrokerInOutForStk(rawInOut);
        records.clear();
        stockIds.clear();

        if (rawInOut.nRetV == 0) {
            String dateRange = "";

            // wSDate is read as a decimal number. When it has 8 digits, digits 5-6 and 7-8 form
            // the title, so 12345678 shows "56/78". Any other length leaves the title empty.
            if (rangeIndex == 0) {
                String stkDate = String.valueOf((int)rawInOut.wSDate);
                if (stkDate.length() == 8) {
                    dateRange = stkDate.substring(4, 6) + "/" + stkDate.substring(6, 8);
                }
            }
            else {
                // Start and end are concatenated, and the title is built only when both have 8
                // digits. 12345678 and 87654321 give "56/78--43/21".
                String stkDate = String.valueOf((int)rawInOut.wSDate) + String.valueOf((int)rawInOut.wEDate);
                if (stkDate.length() == 16) {
                    dateRange = stkDate.substring(4, 6) + "/" + stkDate.substring(6, 8) + "--" + stkDate.substring(12, 14) + "/" + stkDate.substring(14, 16);
                }
            }

            if (rangeSpinner != null) {
                rangeSpinner.setSpinnerComboTitle(dateRange);
            }

            // Collects ids whose name info has StockAttrib 5 and StockType 1, for one batch reload
            // after the loop.
            List<Integer> seq = new ArrayList<Integer>();

            for (int i = 0; i < rawInOut.nRecords; i++) {
                BrokerRecord newRecord = new BrokerRecord();
                newRecord.stockId = rawInOut.aryData[i].wStockID;
                newRecord.rawPos = i;
                STOCK_NAME_INFO info = new STOCK_NAME_INFO();
                info.ServiceID = 1;
                info.StockSeq = rawInOut.aryData[i].wStockID;
                RTStockNameInfo.GetStockNameInfo(info);


                // these names are reloaded below
                if (info.StockName.StockAttrib == 5 &&
                        info.StockName.StockType == 1) {
                    seq.add(Integer.valueOf(rawInOut.aryData[i].wStockID));
                }

                 // Stocks without a name or marked deleted get no row. Their aryData index is
                 // skipped, which is why rawPos is stored.
                 if (info.StockName.StockName != null && info.StockName.StockDel != 1) {
                     newRecord.stockName = new String(info.StockName.StockName);

                     // Net is bid minus ask. For example, ask 3000 and bid 5000 give 2000.
                     long nRaw = rawInOut.aryData[i].lAskVolume - rawInOut.aryData[i].lBidVolume;
                     long nNet = -nRaw;
                     if (showShares) {
                         newRecord.askVolumeText = formatVolume(rawInOut.aryData[i].lAskVolume);
                         newRecord.bidVolumeText = formatVolume(rawInOut.aryData[i].lBidVolume);
                         newRecord.netVolumeText = formatVolume(nNet);
                     } else {
                         // Whole thousands with half-up rounding, which rounds away from zero. For
                         // example, 2500 shows "3" and -2500 shows "-3".
                         DecimalFormat df = new DecimalFormat("#0");
                         df.setRoundingMode(RoundingMode.HALF_UP);

                         newRecord.askVolumeText = df.format((float) rawInOut.aryData[i].lAskVolume / 1000L);
                         newRecord.bidVolumeText = df.format((float) rawInOut.aryData[i].lBidVolume / 1000L);
                         newRecord.netVolumeText = df.format((float) nNet / 1000L);
                     }
                     // Zero marks the row as still needing its trade volume. loadTradeVolumes
                     // fills it in and replaces the "----" ratio.
                     newRecord.cumulativeVolume = 0;
                     newRecord.ratioText = "----";
                     // Amount divided by volume, or 0 when either is 0. For example, 1,050,000
                     // over 20,000 gives 52.5.
                     newRecord.askAmountAvg = calcRatio(rawInOut.aryData[i].lAskAmount, rawInOut.aryData[i].lAskVolume);
                     newRecord.bidAmountAvg = calcRatio(rawInOut.aryData[i].lBidAmount, rawInOut.aryData[i].lBidVolume);

                     records.add(newRecord);
                     stockIds.add((int)rawInOut.aryData[i].wStockID);
                }
            }


            if (seq.size() > 0) {
                RELOAD_STOCK_NAME_LIST reload = new RELOAD_STOCK_NAME_LIST();
                reload.ServiceID = 1;

                for(int i = 0; i < seq.size(); i++)
                {
                    reload.StockSeq[i] = seq.get(i);
                }
                reload.Count = (short)seq.size();
                RTStockNameInfo.ReloadStockNameList(reload);
            }


            // Loads the first min(records.size(), pageSize) rows, the ones on screen before any
            // scroll.
            if (records.size() < pageSize) {
                loadTradeVolumes(0, records.size());
            }
            else {
                loadTradeVolumes(0, pageSize);
            }

        }

        if (adapter != null) {
            adapter.setItems(records);
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Zero guard keeps a missing amount or volume from dividing by zero.
     */
    private float calcRatio(long value, long compare) {
        float ratio = 0;
        if (value == 0 || compare == 0) {
            return ratio;
        }
        else {
            ratio = (float) value / compare;
        }
        return ratio;
    }

    /**
     * Percent with two decimals and grouping, rounded half up. For example, 2000 over 80000 gives
     * "2.50". A 0/0 NaN becomes "0.00", and exactly 100 prints as "100". Callers skip this when
     * the divisor is 0.
     */
    private String formatRatio(long value, long compare) {
        String ratio = "";
        DecimalFormat df = new DecimalFormat("###,##0.00");

        df.setRoundingMode(RoundingMode.HALF_UP);

        float fValue = 0;
        fValue = (float)value/compare;
        fValue *= 100;

        if (Float.isNaN(fValue)) {
            fValue = 0;
        }

        if (fValue == 100) {
            ratio = String.valueOf((int)fValue);
        }
        else {
            ratio = df.format(fValue);
        }

        return ratio;
    }


    /**
     * Converts shares to thousands, with fewer decimals as the value grows. Exact multiples of
     * 1000 print as integers (5000 gives "5"). Above 10,000,000 it uses 0 decimals (12,345,678
     * gives "12346"), above 1,000,000 it uses 1 (2,345,678 gives "2345.7"), above 100,000 it uses
     * 2 (234,567 gives "234.57"), and otherwise 3 (23,456 gives "23.456"). Negative non-multiples
     * fall into the last branch.
     */
    private String formatVolume(long value) {

        String volumeText = "";

        DecimalFormat df = new DecimalFormat("#0");
        DecimalFormat df1 = new DecimalFormat("#0.0");
        DecimalFormat df2 = new DecimalFormat("#0.00");
        DecimalFormat df3 = new DecimalFormat("#0.000");

        df.setRoundingMode(RoundingMode.HALF_UP);
        df1.setRoundingMode(RoundingMode.HALF_UP);
        df2.setRoundingMode(RoundingMode.HALF_UP);
        df3.setRoundingMode(RoundingMode.HALF_UP);


        if ((float)value%1000 == 0) {
            volumeText = String.valueOf(value /1000L);
        }
        else if (value > 10000000) {
            volumeText = df.format((float)value /1000L);
        }
        else if (value > 1000000 && value <= 10000000) {
            volumeText = df1.format((float)value /1000L);
        }
        else if (value > 100000 && value <= 1000000) {
            volumeText = df2.format((float)value /1000L);
        }
        else if (value <= 100000) {
            volumeText = df3.format((float)value /1000L);
        }

        return volumeText;
    }

    /**
     * Uses a default TextPaint, so the width ignores the TextView's typeface. The extra 10 px acts
     * as a margin.
     */
    private float measureTextWidth(int textSize, String txt){
        TextPaint p = new TextPaint();
        p.setTextSize(textSize);

        return p.measureText(txt) + 10;
    }

    /**
     * Receives both spinners' selection messages.
     */
    public void setHandlerSslection(Handler handler) {
        selectionHandler = handler;
    }

    /**
     * Receives row click messages built in initList.
     */
    public void setSelectedHandler(Handler handler) {
        selectedHandler = handler;
    }

    /**
     * Same mapping as the range spinner but without a message. A value outside 0..4 sets
     * rangeIndex and leaves dayCount unchanged.
     */
    public void setDateRange(int range) {
        rangeIndex = range;

        switch(rangeIndex) {

            case 0: {
                dayCount = 1;
                break;
            }
            case 1: {
                dayCount = 5;
                break;
            }
            case 2: {
                dayCount = 10;
                break;
            }
            case 3: {
                dayCount = 20;
                break;
            }
            case 4: {
                dayCount = 30;
                break;
            }

            default:
                break;
        }

        if (rangeSpinner != null) {
            rangeSpinner.setMenuSelected(rangeIndex);
        }
    }

    /**
     * Used by the next broker read.
     */
    public void setBrokerInternalID(int id) {
        brokerId = id;
    }

    /**
     * Takes effect at the next loadBrokerData, since the texts are formatted there.
     */
    public void setShowShares(boolean show) {
        showShares = show;
    }

    /**
     * Watches for a horizontal swipe before passing the event on. It always returns true and
     * catches exceptions thrown by children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent evt) {
        switch(evt.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                try {
                    touchDownX = evt.getX();
                }
                catch(IllegalArgumentException ex) {
                    ex.printStackTrace();
                }

                break;
            }

            case MotionEvent.ACTION_UP:{
                // a horizontal swipe of a quarter width switches the column set
                try {
                    float touchCurrentX = evt.getX();

                    // diff is down X minus up X. With width 720 the threshold is 180: down at 500
                    // and up at 250 gives 250, so the ratio columns show. Moving right by more
                    // than 180 shows the volume columns.
                    if((touchDownX - touchCurrentX) < -(width/4)){
                        showSellColumns = false;
                        refreshHeaderLabels();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else if((touchDownX - touchCurrentX) > (width/4)){
                        showSellColumns = true;
                        refreshHeaderLabels();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                catch(IllegalArgumentException ex) {
                    ex.printStackTrace();
                }

                break;
            }

            default:
                break;

        }
        try {
            super.dispatchTouchEvent(evt);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * Indexes stockIds by the records index, which relies on both lists being filled together.
     * Every row with that id is recomputed.
     */
    public void refreshStock(int stk) {
        if (stockIds != null && records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                if (stockIds.get(i).intValue() == stk) {
                    updateRecord(i, stk);
                }
            }
        }
    }

    /**
     * Recomputes one row's trade volume and ratio from a fresh broker read, even if a volume was
     * already loaded. Unlike loadTradeVolumes it registers no filter and reads history with
     * TekSupplyData false.
     */
    public void updateRecord(int recordPos, int seqID) {
        STOCK_DATA_TRADEDATE trade = new STOCK_DATA_TRADEDATE();
        trade.ServiceID = 1;

        RTStockDataInfo.GetStockDate(trade);

        FS_READ_BROKER_INOUT_FOR_STK rawInOut = new FS_READ_BROKER_INOUT_FOR_STK();
        rawInOut.wBrokerID = (short)brokerId;
        rawInOut.bySorCol = 1;
        rawInOut.bySortRange = (byte)rangeIndex;
        rawInOut.bSupply = false;
        StkBasicApi.ReadBrokerInOutForStk(rawInOut);
        if (rawInOut.nRetV == 0) {
            TEK_STK_DATA_READ TekReadParam = new TEK_STK_DATA_READ();
            //set parameter
            TekReadParam.TekSupplyData = false;
            TekReadParam.TekDataSeq = (short) seqID;
            TekReadParam.byService = 1;
            TekReadParam.TekPeriod = 0;
            TekReadParam.TekMinute = 0;
            // Asks for dayCount entries of daily history (period and minute 0).
            TekReadParam.TekDataPos = (short)dayCount;
            TekReadParam.TekDataNum = (short)dayCount;
            TekReadParam.TekWeightingData = false;
            TekReadParam.TekDateStart = 0;
            TekReadParam.TekMinStart  = 0;
            TekReadParam.TekDateEnd   = -1;
            TekReadParam.TekMinEnd    = 0;

            TekDataAPI.TekDataRead(TekReadParam);

            long totalVolume = 0;

            // Visits indexes 0..dayCount, which is dayCount + 1 entries. A day counts when it
            // equals wSDate for a one-day range, or lies within wSDate..wEDate otherwise. StkVol
            // is multiplied by 1000 to compare with the broker share volumes.
            for (int day = 0; day <= dayCount; day++) {
                // Packs year, month and day into one number, (StkYear + 1989) * 10000 + month *
                // 100 + day, in the same digit layout as wSDate and wEDate, so plain integer
                // comparisons work.
                int stkYear = ((TekReadParam.TekDataPtr[day].StkYear + 1989) * 10000);
                int stkMonth = (TekReadParam.TekDataPtr[day].StkMonth * 100);
                int stkDay = TekReadParam.TekDataPtr[day].StkDay;
                int stkDate = stkYear + stkMonth + stkDay;

                if (rawInOut.wSDate == stkDate && rangeIndex == 0) {
                    totalVolume += (TekReadParam.TekDataPtr[day].StkVol * 1000L);
                }
                else if (stkDate >= rawInOut.wSDate && stkDate <= rawInOut.wEDate && rangeIndex != 0) {
                    totalVolume += (TekReadParam.TekDataPtr[day].StkVol * 1000L);
                }
            }


            // Indexes this fresh read by the position the row was built from in loadBrokerData.
            int rawPos = records.get(recordPos).rawPos;
            long nRaw = rawInOut.aryData[rawPos].lAskVolume - rawInOut.aryData[rawPos].lBidVolume;
            long nNet = -nRaw;

            BrokerRecord newRecord = new BrokerRecord();
            newRecord.stockName = records.get(recordPos).stockName;
            newRecord.stockId = records.get(recordPos).stockId;
            newRecord.rawPos = rawPos;
            newRecord.askVolumeText = records.get(recordPos).askVolumeText;
            newRecord.bidVolumeText = records.get(recordPos).bidVolumeText;
            newRecord.netVolumeText = records.get(recordPos).netVolumeText;
            newRecord.cumulativeVolume = totalVolume;
            if (totalVolume == 0) {
                newRecord.ratioText = "----";
            }
            else {
                newRecord.ratioText = formatRatio(nNet, totalVolume);
            }
            newRecord.askAmountAvg = records.get(recordPos).askAmountAvg;
            newRecord.bidAmountAvg = records.get(recordPos).bidAmountAvg;

            // Replaces the record rather than changing it, then re-copies the list into the
            // adapter.
            records.remove(recordPos);
            records.add(recordPos, newRecord);

            if (adapter != null) {
                adapter.setItems(records);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fills slots 0..visibleCount-1 with the ids of rows start onward. Slots for rows past the end
     * of records, or with id -1, stay 0. Deactivating sends the filter once more with value 0
     * before dropping it. Activating does nothing while records is empty.
     */
    private void setBroadcastRange(boolean active, int start, int visibleCount) {
        // Deactivation always runs. Activation is skipped while there are no rows.
        if (records.size() > 0 || !active) {
            if (active) {
                filterActive = true;

                // end can pass records.size(). The i < size check below leaves those slots 0.
                int end = start + visibleCount;
                broadcastFilters[0] = new StockBroadcastFilter();
                broadcastFilters[0].nServiceID = 1;
                broadcastFilters[0].lFilterValue = filterFlag;
                broadcastFilters[0].sStkCount = (short)visibleCount;
                broadcastFilters[0].nStkIDList = new int[visibleCount];
                for (int i = start; i < end; i++) {
                    if (i < records.size() && records.get(i).stockId != -1) {
                        broadcastFilters[0].nStkIDList[i - start] = records.get(i).stockId;
                        AppLog.logError("BrokerBuy", "RegStockSeq"+String.valueOf(records.get(i).stockId));
                    }
                }

                // Sends the filter under service id 1, the same service id the reads use.
                StockService.BroadcastFilter(1, broadcastFilters);
            }
            else {
                filterActive = false;
                // Nothing is sent when no filter is registered.
                if (broadcastFilters != null && broadcastFilters[0] != null) {
                    broadcastFilters[0].lFilterValue = 0;
                    StockService.BroadcastFilter(1, broadcastFilters);
                    broadcastFilters[0].nStkIDList = null;
                    broadcastFilters[0] = null;
                }
            }
        }
    }

    /**
     * Fills trade volume and ratio for rows start to end - 1 (end exclusive). It re-registers the
     * broadcast filter for that window first when the broker range includes the current trade day.
     */
    private void loadTradeVolumes(int start, int end) {
        STOCK_DATA_TRADEDATE trade = new STOCK_DATA_TRADEDATE();
        trade.ServiceID = 1;

        RTStockDataInfo.GetStockDate(trade);

        FS_READ_BROKER_INOUT_FOR_STK rawInOut = new FS_READ_BROKER_INOUT_FOR_STK();
        rawInOut.wBrokerID = (short)brokerId;
        rawInOut.bySorCol = 1;
        rawInOut.bySortRange = (byte)rangeIndex;
        rawInOut.bSupply = false;
        StkBasicApi.ReadBrokerInOutForStk(rawInOut);

        // Live updates are only requested when the broker range starts or ends on the current
        // trade day.
        if (rawInOut.wSDate == trade.wTradeDay || rawInOut.wEDate == trade.wTradeDay) {

            // remove prev filters
            if (filterActive) {
                // The range arguments are ignored when deactivating. This withdraws the previous
                // window's filter before the new one is sent.
                setBroadcastRange(false, start, end);
            }
            // Window size is end - start. For example, rows 12 to 15 register 3 ids.
            setBroadcastRange(true, start, end - start);
        }

        // Filter handling above still runs before this empty check.
        if (records == null || records.size() == 0) {
            return;
        }


        for (int pos = start; pos < end; pos++) {
            if (pos >= records.size()) {
                break;
            }

            // Rows already summed are not read again on later scrolls. A row whose summed total
            // was 0 is read again each time.
            if (records.get(pos).cumulativeVolume != 0) {
                continue;
            }

            int seqID = stockIds.get(pos).intValue();

            if (rawInOut.nRetV == 0) {
                TEK_STK_DATA_READ TekReadParam = new TEK_STK_DATA_READ();
                //set parameter
                TekReadParam.TekSupplyData = true;
                TekReadParam.TekDataSeq = (short) seqID;
                TekReadParam.byService = 1;
                TekReadParam.TekPeriod = 0;
                TekReadParam.TekMinute = 0;
                TekReadParam.TekDataPos = (short)dayCount;
                TekReadParam.TekDataNum = (short)dayCount;
                TekReadParam.TekWeightingData = false;
                TekReadParam.TekDateStart = 0;
                TekReadParam.TekMinStart  = 0;
                TekReadParam.TekDateEnd   = -1;
                TekReadParam.TekMinEnd    = 0;

                TekDataAPI.TekDataRead(TekReadParam);

                long totalVolume = 0;

                for (int day = 0; day <= dayCount; day++) {
                    int stkYear = ((TekReadParam.TekDataPtr[day].StkYear + 1989) * 10000);
                    int stkMonth = (TekReadParam.TekDataPtr[day].StkMonth * 100);
                    int stkDay = TekReadParam.TekDataPtr[day].StkDay;
                    int stkDate = stkYear + stkMonth + stkDay;

                    if (rawInOut.wSDate == stkDate && rangeIndex == 0) {
                        totalVolume += (TekReadParam.TekDataPtr[day].StkVol * 1000L);
                    }
                    else if (stkDate >= rawInOut.wSDate && stkDate <= rawInOut.wEDate && rangeIndex != 0) {
                        totalVolume += (TekReadParam.TekDataPtr[day].StkVol * 1000L);
                    }
                }


                // Row pos is matched to aryData[rawPos] of this fresh read, the entry it was built
                // from. This relies on the read returning rows in the order loadBrokerData read them.
                int rawPos = records.get(pos).rawPos;
                long nRaw = rawInOut.aryData[rawPos].lAskVolume - rawInOut.aryData[rawPos].lBidVolume;
                long nNet = -nRaw;

                BrokerRecord newRecord = new BrokerRecord();
                newRecord.stockName = records.get(pos).stockName;
                newRecord.stockId = records.get(pos).stockId;
                newRecord.rawPos = rawPos;
                newRecord.askVolumeText = records.get(pos).askVolumeText;
                newRecord.bidVolumeText = records.get(pos).bidVolumeText;
                newRecord.netVolumeText = records.get(pos).netVolumeText;
                newRecord.cumulativeVolume = totalVolume;
                if (totalVolume == 0) {
                    newRecord.ratioText = "----";
                }
                else {
                    newRecord.ratioText = formatRatio(nNet, totalVolume);
                }
                newRecord.askAmountAvg = records.get(pos).askAmountAvg;
                newRecord.bidAmountAvg = records.get(pos).bidAmountAvg;

                // Each filled row re-copies the list into the adapter and notifies it, so the list
                // redraws once per row.
                records.remove(pos);
                records.add(pos, newRecord);

                if (adapter != null) {
                    adapter.setItems(records);
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Withdraws the filter if one is registered and does nothing otherwise.
     */
    public void stopBroadcast() {
        if (filterActive) {
            setBroadcastRange(false, firstVisible, visibleCount);
        }
    }
}
