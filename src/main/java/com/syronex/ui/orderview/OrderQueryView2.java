/*
 * Shows a sideways-scrolling table of deal records for the selected international account, with
 * account, market and period pickers and a query button above it. The constructor takes font sizes
 * from OrderManager, derives the column widths, loads the accounts and registers stockHandler with
 * StockService. Unless loadOnStart is set, it then runs the first query. refresh() clears the
 * shared orders Vector and starts a worker thread that calls queryDeals; the result is posted back
 * through workerHandler to parseResults, which fills orders for OrderAdapter. Rows and header
 * cells read the same columnWidths array, and onMeasure widens its last slot to fill the view.
 */
package com.syronex.ui.orderview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.BrokerStatus;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.StatusDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Compound view holding both the query controls and the result table; orders, the result holders
 * and columnWidths are shared between the outer view, its adapter and its row views.
 */
public class OrderQueryView2 extends LinearLayout {
    CheckableButton queryButton;
    private int handlerId;
    boolean loadOnStart;
    private LinearLayout filterBar;
    private RelativeLayout listContainer;
    private LinearLayout headerRow;
    private RelativeLayout rootLayout;
    private LinearLayout accountBar;
    private ListView orderList;
    private ComboSpinner periodSpinner;
    private ComboSpinner marketSpinner;
    private ComboSpinner accountSpinner;
    private int viewWidth;

    /**
     * The page size and queryLimit fields are set in the constructor but not read by the shown
     * methods.
     */
    int pageSize;
    int periodIndex;
    /**
     * View ids for RelativeLayout "below" rules: the filter bar sits under accountBarId and the
     * scroll area under filterBarId.
     */
    int accountBarId;
    int accountIndex;
    int marketIndex;
    int filterBarId;

    float headerTextSize;
    float spinnerTextSize;
    float controlSize;
    float cellTextSize;
    float rowPadding;

    float rowTextSize;
    int totalColumnWidth;
    /**
     * columnWeights times cellTextSize gives columnWidths, one entry per table column (12). The
     * constructor overwrites the literal widths.
     */
    int[] extraWidths;
    int[] columnWeights;
    int[] columnWidths;
    int queryLimit;

    /**
     * Written by the worker thread in queryOrders and read by parseResults after the post to
     * workerHandler.
     */
    MyString resultData;
    MyString errorMessage;
    int resultCode;

    /**
     * Filled by orderManager.loadCurrentAccount; its fields supply the account number, member id
     * and extra parameter for each query.
     */
    CertificateChecker queryParams;
    /**
     * The same Vector instance is handed to OrderAdapter, so clearing or filling it here changes
     * what the list shows once notified.
     */
    Vector<OrderDraft> orders;
    OrderAdapter orderAdapter;
    Vector<AccountInfo> accountList;

    String[] accountNames;
    String[] marketNames;
    String[] periodNames;

    private StatusDialog progressDialog;
    private Context context;
    private OrderManager orderManager;
    Handler intakeHandler;
    /**
     * Bound to the thread that builds this view; parseResults runs on that thread through
     * orderRunnable.
     */
    final Handler workerHandler;
    final Runnable orderRunnable;

    /**
     * toggleFlag becomes loadOnStart; when it is true, no query runs at construction and the table
     * stays empty until the user asks.
     */
    public OrderQueryView2(Context ctx, OrderManager mgr, Handler intakeHnd, boolean toggleFlag) {
        super(ctx);
        context = null;
        orderManager = null;
        progressDialog = null;
        rootLayout = null;
        accountBar = null;
        filterBar = null;
        listContainer = null;
        headerRow = null;
        orderList = null;
        periodSpinner = null;
        marketSpinner = null;

        accountBar = null;

        queryButton = null;
        queryParams = new CertificateChecker();
        orders = null;
        accountList = new Vector<AccountInfo>();
        orderAdapter = null;
        accountNames = null;
        // Picker labels; the selected position becomes marketIndex and periodIndex, which go to
        // the query as plain numbers.
        marketNames = new String[]{"全部","美股", "港股"};
        periodNames = new String[]{"前一日","一週", "一個月","三個月"};
        intakeHandler = null;
        accountSpinner = null;
        periodIndex = 0;
        pageSize = 5;

        accountBarId = 1000;
        filterBarId = 1001;
        // Integer.MIN_VALUE marks "not registered with StockService"; the attach and detach
        // callbacks test and reset it.
        handlerId = Integer.MIN_VALUE;
        orders = null;
        viewWidth = 1024;

        headerTextSize = 18f;
        spinnerTextSize = 18f;
        controlSize = 18f;
        cellTextSize = 18f;
        rowTextSize = 18f;
        rowPadding = 15f;
        loadOnStart = false;

        accountIndex = 0;
        marketIndex = 0;
        resultCode = 0;
        queryLimit = 50;

        totalColumnWidth = 0;

        extraWidths = new int[] { 2, 14, 4 };
        // Column 11 has weight 0, so its width starts at 0 and only resizeLastColumn gives it
        // space.
        columnWeights = new int[] { 6, 5, 4, 8, 4,5,5,5,8,5,5,0 };
        columnWidths = new int[] { 70, 160, 70, 70, 100,100,160,100,100,100,100,0 };

        resultData = null;
        errorMessage = null;
        intakeHandler = null;
        workerHandler = new Handler();

        // Listens to StockService broadcasts. arg1 packs a service id and a message id. Only
        // service 1 with message 1074 triggers a redraw of the current rows; all messages still
        // reach the base handler.
        stockHandler = new Handler(){
            public void handleMessage(Message msg) {
                if (msg.what == 1001) {
                    int packedId = msg.arg1;
                    int serviceId = StockMessage.GetServiceID(packedId);
                    int messageId = StockMessage.GetMessageID(packedId);

                    //##### Handler得到資料---------
                    switch (serviceId)
                    {
                        case 1:
                        {
                            switch (messageId)
                            {
                                case 1074: {
                                    AppLog.logDebug("Order", "[DealQueryView-DB_DATA_NAME_RENEW]");
                                    orderAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                            break;
                        }
                    }
                }
                super.handleMessage(msg);
            }
        };
        // Posted by the query thread so that parsing and adapter updates happen on workerHandler's
        // thread.
        orderRunnable = new Runnable() {
            public void run() {
                parseResults();
            }
        };

        setOrientation(LinearLayout.VERTICAL);
        intakeHandler = intakeHnd;
        context = ctx;
        orderManager = mgr;
        orders = new Vector<OrderDraft>();

        loadOnStart = toggleFlag;

        // These manager values replace the 18f and 15f defaults above; the defaults never reach
        // the layout.
        headerTextSize = orderManager.fontSizeB;
        spinnerTextSize = orderManager.spinnerFontSize;
        controlSize = orderManager.controlFontSize;
        cellTextSize = orderManager.cellFontSize;
        rowTextSize = orderManager.rowFontSize;
        rowPadding = orderManager.rowPadding;

        int columnIdx;
        // Example: with cellTextSize 18, column 0 gets 6*18 = 108. The weights add up to 60, so
        // totalColumnWidth is 1080.
        for (columnIdx = 0; columnIdx < 12; columnIdx++) {
            columnWidths[columnIdx] = (int) (columnWeights[columnIdx] * cellTextSize);
            totalColumnWidth += columnWidths[columnIdx];
        }

        // accountIndex comes from loadCurrentAccount, which also fills queryParams with the
        // current account's fields.
        orderManager.loadIntlAccounts(accountList);
        accountIndex = orderManager.loadCurrentAccount(queryParams);

        // With no accounts, accountNames stays null and buildFilterBar adds no account picker.
        // Each label is broker, account number and name, plus a suffix for account type 3.
        if (accountList.size() > 0) {
            accountNames = new String[accountList.size()];
            for (int i = 0; i < accountList.size(); i++)
            {   String isType = "";
                if (accountList.get(i).accountType == 3)
                    isType ="(複)";
                accountNames[i] = accountList.get(i).brokerName+" "+  accountList.get(i).accountNo +" " +  accountList.get(i).accountName + isType;
            }
        }

        // Registers once here. onAttachedToWindow registers again only if a detach has cleared
        // handlerId.
        if (handlerId == Integer.MIN_VALUE)
        {
            handlerId =   StockService.AddHandler(stockHandler);
        }
        // Views must exist before refresh, because clearOrders notifies orderAdapter.
        buildViews();
        if (!loadOnStart) {
            refresh();
        }
    }

    public Handler stockHandler;
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a detach, so the view keeps getting rename notices when it is shown
        // again.
        if (handlerId == Integer.MIN_VALUE) {
            handlerId = StockService.AddHandler(stockHandler);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AppLog.logDebug("Order", "[PlaceOrderView-onDetachedFromWindow]");
        // Unregisters and resets the sentinel, so the next attach registers a fresh handler.
        StockService.RemoveHandler(handlerId);
        handlerId = Integer.MIN_VALUE;

        super.onDetachedFromWindow();
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        // The width is stored and the last header cell resized before super.onMeasure, so the
        // header measures with the new width.
        viewWidth = MeasureSpec.getSize(widthSpec);
        resizeLastColumn();
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * buildFilterBar creates rootLayout, and buildResultList adds to it, so this order is
     * required.
     */
    private void buildViews() {
        buildFilterBar();
        buildResultList();
    }

    private void buildFilterBar() {
        LinearLayout.LayoutParams layoutParams;

        rootLayout = new RelativeLayout(context);
        // In LinearLayout.LayoutParams the third argument is a layout weight (17).
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 17));
        accountBar = new LinearLayout(context);
        accountBar.setOrientation(LinearLayout.HORIZONTAL);
        accountBar.setBackgroundColor(0xBB323232);
        accountBar.setId(accountBarId);

        if (accountList.size() > 0) {
            accountSpinner = new ComboSpinner(context, accountNames, 2);
            accountSpinner.setLabelTextSize(0, (int)(spinnerTextSize));
            accountSpinner.setSelected(accountIndex);
            // Picking another account switches the manager's account and reloads queryParams.
            // Picking the same one still re-queries.
            MenuDialog.SelectionListener oldQuerySelectListener = new MenuDialog.SelectionListener() {
                public void onItemSelected(int selectionIndex) {
                    if (accountList.size() > 0 ) {
                        if (accountIndex != selectionIndex) {
                            orderManager.selectAccount(selectionIndex);
                            queryParams = new CertificateChecker();
                            accountIndex = orderManager.loadCurrentAccount(queryParams);
                        }
                        refresh();
                    }
                }
            };
            accountSpinner.setAction(oldQuerySelectListener);
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            layoutParams.gravity = 17;
            accountBar.setGravity(16);
            accountBar.addView(accountSpinner, layoutParams);
        }
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = 2;

        // The account bar is the top child; the filter bar and the table are placed below it by
        // id.
        rootLayout.addView(accountBar, layoutParams);

        filterBar = new LinearLayout(context);
        filterBar.setOrientation(LinearLayout.HORIZONTAL);
        filterBar.setBackgroundColor(0xFF4F4F4F);
        filterBar.setBackgroundColor(0xBB323232);
        filterBar.setId(filterBarId);

        marketSpinner = new ComboSpinner(context, marketNames, 2);
        marketSpinner.setLabelTextSize(0, (int)(controlSize));
        marketSpinner.setSelected(marketIndex);
        marketSpinner.setMenuWidth((int)(controlSize*3));
        // Unlike the account picker, this one re-queries only when the market actually changes.
        MenuDialog.SelectionListener marketSelectListener = new MenuDialog.SelectionListener() {
            public void onItemSelected(int selectionIndex) {
                if (marketIndex != selectionIndex) {
                    marketIndex = selectionIndex;
                    refresh();
                }
            }
        };
        marketSpinner.setAction(marketSelectListener);
        // Example: with controlSize 18 the box is 61 by 27 px (18*3.4 = 61.2, and 18 + 9).
        layoutParams = new LinearLayout.LayoutParams((int)(controlSize *3.4), (int)(controlSize + controlSize / 2f));
        layoutParams.topMargin = layoutParams.bottomMargin = 7;
        layoutParams.leftMargin = layoutParams.rightMargin = 7;
        filterBar.addView(marketSpinner, layoutParams);

        periodSpinner = new ComboSpinner(context, periodNames, 2);
        periodSpinner.setLabelTextSize(0, (int)(controlSize));
        periodSpinner.setSelected(periodIndex);
        periodSpinner.setMenuWidth((int)(controlSize*4));
        // Re-queries only when the period changes; periodIndex is the number passed as both query
        // bounds.
        MenuDialog.SelectionListener periodSelectListener = new MenuDialog.SelectionListener() {
            public void onItemSelected(int selectionIndex) {
                if (periodIndex != selectionIndex) {
                    periodIndex = selectionIndex;
                    refresh();
                }
            }
        };
        periodSpinner.setAction(periodSelectListener);
        // With controlSize 18 this picker is 90 px wide; the query button below gets 54.
        layoutParams = new LinearLayout.LayoutParams((int)(controlSize *5f), (int)(controlSize + controlSize / 2f));
        layoutParams.topMargin = layoutParams.bottomMargin = 7;
        layoutParams.leftMargin = layoutParams.rightMargin = 7;
        filterBar.addView(periodSpinner, layoutParams);

        layoutParams = new LinearLayout.LayoutParams((int)(controlSize *3f), (int)(controlSize + controlSize / 2f));

        queryButton = new CheckableButton(context);
        queryButton.setGravity(17);
        queryButton.setText("查詢");
        queryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)controlSize);
        queryButton.setTextColor(0xFF000000);
        // The button always re-queries with the current account, market and period.
        queryButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                refresh();
            }
        });
        layoutParams.topMargin = layoutParams.bottomMargin = 7;
        layoutParams.leftMargin = layoutParams.rightMargin = 7;
        filterBar.addView(queryButton, layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Rule 3 is RelativeLayout.BELOW, placing the filter bar under the account bar.
        layoutParams1.addRule(3, accountBarId);
        rootLayout.addView(filterBar, layoutParams1);
    }

    private void buildResultList() {
        listContainer = new RelativeLayout(context);

        // Header and list share one RelativeLayout inside this HorizontalScrollView, so they
        // scroll sideways together. The ListView scrolls vertically on its own.
        HorizontalScrollView horizontalScroll = new HorizontalScrollView(context);
        horizontalScroll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        horizontalScroll.setHorizontalScrollBarEnabled(true);
        horizontalScroll.setScrollbarFadingEnabled(false);

        headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 16));
        headerRow.setBackgroundColor(0xFFD3D3D3);
        // The list is anchored below this id; it must not clash with accountBarId or filterBarId.
        headerRow.setId(999);

        // Twelve header cells, one per columnWidths slot in order. resizeLastColumn reaches cell
        // 11 by child position, so the count and order must stay.
        addHeaderCell(0, 0xFFFFFFFF, 0xFF4F4F4F,"成交日期");
        addHeaderCell(1, 0xFFFFFFFF, 0xFF4F4F4F, "成交時間");
        addHeaderCell(2, 0xFFFFFFFF, 0xFF4F4F4F, "市場");
        addHeaderCell(3, 0xFFFFFFFF, 0xFF4F4F4F, "商品");

        addHeaderCell(4, 0xFFFFFFFF, 0xFF4F4F4F, "買賣");
        addHeaderCell(5, 0xFFFFFFFF, 0xFF4F4F4F, "類別");

        addHeaderCell(6, 0xFFFFFFFF, 0xFF4F4F4F, "成交量");
        addHeaderCell(7, 0xFFFFFFFF, 0xFF4F4F4F, "成交價");
        addHeaderCell(8, 0xFFFFFFFF, 0xFF4F4F4F, "成交價金");

        addHeaderCell(9, 0xFFFFFFFF, 0xFF4F4F4F, "委託書號");

        addHeaderCell(10, 0xFFFFFFFF, 0xFF4F4F4F, "幣別");
        addHeaderCell(11, 0xFFFFFFFF, 0xFF4F4F4F, "");

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        listContainer.addView(headerRow, layoutParams);
        orderList = new ListView(context);
        orderList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        orderList.setScrollbarFadingEnabled(false);
        // The adapter wraps the same orders Vector that parseResults fills.
        orderAdapter = new OrderAdapter(orders);
        orderList.setAdapter(orderAdapter);

        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Places the list below the header row (id 999).
        layoutParams.addRule(3, 999);

        listContainer.addView(orderList, layoutParams);

        horizontalScroll.addView(listContainer);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Places the scroll area below the filter bar.
        layoutParams.addRule(3, filterBarId);
        rootLayout.addView(horizontalScroll, layoutParams);

        addView(rootLayout);
    }

    /**
     * The cell's width comes from columnWidths at creation; later width changes happen only
     * through resizeLastColumn for cell 11.
     */
    private void addHeaderCell(int cellIndex, int textColor, int bgColor, String cellText) {
        BorderedTextView borderedTextView = new BorderedTextView(context);
        borderedTextView.setTextColor(textColor);
        borderedTextView.setBackgroundColor(bgColor);
        borderedTextView.setWidth(columnWidths[cellIndex]);
        borderedTextView.setId(cellIndex);
        borderedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)cellTextSize);
        borderedTextView.setGravity(17);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        borderedTextView.setText(cellText);
        headerRow.addView(borderedTextView, layoutParams);
    }

    /**
     * Sets the last column, 11, to the space the view has beyond totalColumnWidth. When the view is narrower,
     * the computed width stays. Example: viewWidth 1200 with a total of 1080 gives 120. Rows
     * created later read the same array. headerRow has to exist already, and the constructor
     * builds it before any measure.
     */
    private void resizeLastColumn() {
        if (viewWidth > totalColumnWidth) {
            columnWidths[11] = viewWidth - totalColumnWidth;
            if (columnWidths[11] >= 5) {
                columnWidths[11] = columnWidths[11];
            }
        }
        ((BorderedTextView) headerRow.getChildAt(11)).setWidth(columnWidths[11]);
    }

    /**
     * Clears first, so old rows disappear while the new query runs.
     */
    public void refresh() {
        clearOrders();
        queryOrders();
    }

    public void queryOrders() {
        // With no accounts, it shows a toast and returns before any progress dialog or thread
        // starts.
        if (accountList.size() == 0) {
            GradientToast.makeMessage(context, "請至帳務管理新增帳號", Toast.LENGTH_LONG).show();
            return;
        }

      // Both query bounds are the period picker's index as text; for example, the third period
      // entry sends "2" and "2".
      String  fromDate =  String.valueOf(  periodIndex);
      String  toDate =  String.valueOf( periodIndex);

        progressDialog = new StatusDialog(context, "查詢資料中...");
        progressDialog.show2();

        // Runs the network query off the constructing thread. If queryDeals throws, orderRunnable
        // is not posted and the table stays as clearOrders left it. finally always hides the
        // dialog.
        Thread thread = new Thread() {
            public void run() {
                try {
                    // Fresh holders for each query; queryDeals writes the payload and the error
                    // text into them.
                    resultData = new MyString("");
                    errorMessage = new MyString("");
                    String accountNo = queryParams.issuer;
                    String memberId = queryParams.commonName + "&" + queryParams.email;

                    // Selects the manager account by the certificate's type field before querying.
                    orderManager.selectAccount(queryParams.certType);
                    resultCode = orderManager.queryDeals(accountNo, memberId, queryParams.organization, marketIndex,  fromDate,  toDate, resultData, errorMessage);
                    // Hands control back to workerHandler's thread, where parseResults reads
                    // resultCode, resultData and errorMessage.
                    workerHandler.post(orderRunnable);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null) {
                        progressDialog.hide2();
                    }
                    progressDialog = null;
                }
            }
        };
        thread.start();
    }

    private void clearOrders() {
        orders.clear();
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Expects the payload "count!rec!rec..." where each rec is "@"-separated fields. A failure
     * code shows errorMessage and returns with orders empty.
     */
    private void parseResults() {
        int recordCount;
        orders.clear();
        if (resultCode != PubsDef.ET_RETURN_SUCESS ) {
            GradientToast.makeMessage(context, errorMessage.getValue(), Toast.LENGTH_LONG).show();
            return;
        }

        Pattern headerPattern = Pattern.compile("!");
        String[] segments = headerPattern.split( resultData.getValue());
        try {
            // Example: "2!..." gives recordCount 2. If the first segment is not a number, that
            // segment itself is shown as the toast text.
            recordCount = Integer.parseInt(segments[0]);
            if (recordCount == 0) {
                orderAdapter.notifyDataSetChanged();
                GradientToast.makeMessage(context, "查無任何資料", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (NumberFormatException e) {
            GradientToast.makeMessage(context, segments[0], Toast.LENGTH_LONG).show();
            return;
        }

        Pattern rowPattern = Pattern.compile("@");
        String[] fields;
        OrderDraft order;

        // recordCount comes from the header, not from the segment count. When segments run short,
        // the index error is caught and that record is skipped.
        for (int i = 0; i < recordCount; i++) {
            try {
                fields = rowPattern.split(segments[i + 1]);
                order = new OrderDraft();
                // Field positions 0 to 11 map onto OrderDraft members; the row views choose which
                // members go to which column.
                order.stockName = fields[0];

                // A non-numeric side, price type, condition or market drops the record silently
                // through the NumberFormatException catch.
                order.side = Integer.parseInt(fields[1]);
                order.stockCode = fields[2];
                order.priceType = Integer.parseInt(fields[3]);
                order.priceText = fields[4];
                order.quantityText = fields[5];
                // The value is discarded. This parse only rejects a non-numeric quantity here, so
                // the row views' later parse of the same text does not see it.
                Double.parseDouble(order.quantityText);
                try {
                    // Account and branch fields fall back to "----" when their field index is
                    // missing.
                    order.accountNo = fields[6];
                } catch (Exception e) {
                    order.accountNo = "----";
                }
                try {
                    order.branchNo = fields[7];
                } catch (Exception e1) {
                    order.branchNo =  "----";
                }
                order.orderCondition = Integer.parseInt(fields[8]);
                order.memoText = fields[9];

                order.marketIndex = Integer.parseInt(fields[10]);
                order.extraText = fields[11];
                orders.add(order);
            } catch (NumberFormatException e2) {

            } catch (Exception e3) {


            }
        }
        // One notify after the whole loop, so the list redraws once per query.
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter over the shared orders Vector. A null list counts as empty.
     */
    class OrderAdapter extends BaseAdapter {
        Vector<OrderDraft> orders;

        OrderAdapter(Vector<OrderDraft> items) {
            super();
            orders = items;
        }

        public int getCount() {
            if (orders == null) {
                return 0;
            }
            return orders.size();
        }

        /**
         * Returns the position itself, not the OrderDraft. Callers must index orders themselves.
         */
        public Object getItem(int arg0) {
            return arg0;
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Builds a new row view when none is recycled. Otherwise it rebinds the recycled row,
         * whose tag is the view itself.
         */
        public View getView(int idx, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new OrderRowView(context, orders.get(idx), idx);
                convertView.setTag(convertView);
                return convertView;
            }
            ((OrderRowView) convertView.getTag()).bindRow(orders.get(idx), idx);
            return convertView;
        }
    }

    /**
     * One table row made of 12 bordered cells, sized from columnWidths when the row is created.
     */
    class OrderRowView extends LinearLayout {
        public OrderRowView(Context ctx, OrderDraft order, int index) {
            super(ctx);
            int rowBgColor;
            int buyColor;
            setOrientation(LinearLayout.HORIZONTAL);
            setBackgroundColor( 0xFF000000);
            setPadding(0, 0, 0, 0);

            // Odd side values give a pink row with a red side label. Even values give a light blue
            // row with a blue label; for example, side 1 is red and side 2 is blue.
            if (order.side % 2 == 1) {
                rowBgColor = 0xFFFFD9EC;
                buyColor = 0xFFFF0000;
            } else {
                rowBgColor = 0xFFC4E1FF;
                buyColor = 0xFF0080FF;
            }

            String accountNo;
            String branchNo;

            // Grouped thousands with exactly three decimals.
            NumberFormat formatter = new DecimalFormat("#,###,##0.000");
            IntlStockQuote quote = new IntlStockQuote(order.stockCode,order.marketIndex);

            BrokerStatus BS;
            // For market 1 the code itself is wrapped to fit column 3. Other markets wrap the name
            // from IntlStockQuote. wrapText returns the text, a font size and a two-line flag.
            if ( order.marketIndex == 1)
            BS= TextInputUtil.wrapText(18, order.stockCode.length(), columnWidths[3], order.stockCode);
            else  BS= TextInputUtil.wrapText(18, quote.getStockName().length(), columnWidths[3], quote.getStockName());

            // Eight or more characters become "xxxx/xx/xx", for example "12345678" becomes
            // "1234/56/78". Characters past eight are dropped, and shorter values show unchanged.
            accountNo =  order.accountNo.length()>=8 ? order.accountNo.substring(0,4)+"/"+order.accountNo.substring(4,6)+"/"+order.accountNo.substring(6,8) :
                    order.accountNo  ;
            // Six or more characters become "xx:xx:xx", for example "123456" becomes "12:34:56".
            // Shorter values show unchanged.
            branchNo = order.branchNo.length()>=6 ? order.branchNo.substring(0,2)+":"+order.branchNo.substring(2,4)+":"+order.branchNo.substring(4,6) :
                    order.branchNo  ;

            // Cells are added in column order 0 to 11; bindRow later finds them by the same child
            // positions.
            addCell(index, 0, 0xFF000000, rowBgColor,accountNo ,BS);
            addCell(index, 1, 0xFF000000, rowBgColor, branchNo,BS);

            addCell(index, 2, 0xFF000000, rowBgColor, order.getMarketName(),BS);
            addCell(index, 3, 0xFF000000, rowBgColor, BS.message,BS);

            addCell(index, 4, buyColor, rowBgColor, order.getSideName(),BS);
            addCell(index, 5, 0xFF000000, rowBgColor, order.getOrderConditionName(),BS);

            addCell(index, 6, 0xFF000000, rowBgColor, String.valueOf(order.priceType),BS);
            addCell(index, 7, 0xFF000000, rowBgColor, order.getPriceText(),BS);
            // quantityText is divided by 10000 and shown with three decimals, so "12345678"
            // becomes "1,234.568".
            addCell(index, 8, 0xFF000000, rowBgColor, formatter.format( Double.parseDouble(order.quantityText)/10000.0),BS);

            addCell(index, 9, 0xFF000000, rowBgColor, order.stockName,BS);
            addCell(index, 10, 0xFF000000, rowBgColor, TextInputUtil.currencyName(order.extraText),BS);
            // Blank filler cell whose width is the leftover slot columnWidths[11].
            addCell(index, 11, 0xFF000000, rowBgColor, "",BS);
        }

        /**
         * Row height comes from the wrap flag. With rowTextSize 18, a two-line name gives 39 px
         * and a one-line name gives 27 px.
         */
        private void addCell(int rowIdx, int cellIdx, int textColor, int cellBgColor, String cellText, BrokerStatus BS) {
            BorderedTextView cellView = new BorderedTextView(context);
            cellView.setTextColor(textColor);
            cellView.setBackgroundColor(cellBgColor);
            cellView.setWidth(columnWidths[cellIdx]);
              if (BS.connected)//two-line names need a taller row
              cellView.setHeight( (int)(rowTextSize*2.2));
              else

            cellView.setHeight( (int)(rowTextSize*1.5));
            cellView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) rowTextSize);
            // Every cell in a row gets the row position as its id.
            cellView.setId(rowIdx);

            // Gravity 19 is left and vertically centered, 21 is right and vertically centered, and
            // 17 is centered. Column 3 also takes the font size chosen by wrapText.
            switch (cellIdx) {
                case 3:
                    cellView.setGravity(19);
                    cellView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)BS.code);
                    break;

                case 6:
                case 7://price
                case 8://amount
                    cellView.setGravity(21);
                    break;

                default:
                    cellView.setGravity(17);
                    break;
            }

            cellView.setText(cellText);
            // Width is set on both the view and its layout params, so the cell keeps the column
            // width inside the horizontal row.
            addView(cellView, new LinearLayout.LayoutParams(columnWidths[cellIdx], LayoutParams.FILL_PARENT));
        }

        /**
         * Refills a recycled row in place, matching cells by child position. Every property that
         * differs between rows has to be set again here.
         */
        private void bindRow(OrderDraft order, int index) {
            int rowBgColor;
            int buyColor;
            NumberFormat formatter = new DecimalFormat("#,###,##0.000");

            if (order.side % 2 == 1) {
                rowBgColor = 0xFFFFD9EC;
                buyColor = 0xFFFF0000;
            } else {
                rowBgColor = 0xFFC4E1FF;
                buyColor = 0xFF0080FF;
            }

            IntlStockQuote quote = new IntlStockQuote(order.stockCode, order.marketIndex);
            String accountNo;
            String branchNo;
            BrokerStatus BS;

            // Same wrap choice as the constructor. The wrap flag decides the height for every cell
            // of the reused row.
            if ( order.marketIndex == 1)
               BS= TextInputUtil.wrapText(18, order.stockCode.length(), columnWidths[3], order.stockCode);
            else  BS= TextInputUtil.wrapText(18, quote.getStockName().length(), columnWidths[3], quote.getStockName());
            int cellHeight  ;
            if (BS.connected)//two-line names need a taller row
                 cellHeight = (int)(rowTextSize*2.2);
            else
                 cellHeight = (int)(rowTextSize*1.5);

            // Each cell first gets this row's background, black text and height. This undoes the
            // side color and height left over from the previous row.
            for (int cellIdx = 0, cellCount = getChildCount(); cellIdx < cellCount; cellIdx++) {
                BorderedTextView cellView = (BorderedTextView) getChildAt(cellIdx);
                cellView.setBackgroundColor(rowBgColor);
                cellView.setTextColor(0xFF000000);
                cellView.setHeight( cellHeight);
                switch (cellIdx) {
                    case 0:
                        accountNo =  order.accountNo.length()>=8 ? order.accountNo.substring(0,4)+"/"+order.accountNo.substring(4,6)+"/"+order.accountNo.substring(6,8) :
                                order.accountNo  ;
                        cellView.setText(accountNo);
                        break;
                    case 1:
                        branchNo =  order.branchNo.length()>=6 ? order.branchNo.substring(0,2)+":"+order.branchNo.substring(2,4)+":"+order.branchNo.substring(4,6) :
                                order.branchNo  ;
                        cellView.setText(branchNo);
                        break;

                    case 2:
                        cellView.setText(order.getMarketName());
                        break;

                    // Column 3 also restores the wrapped font size, which can differ from the
                    // previous row's.
                    case 3://product
                        cellView.setText(BS.message);
                        cellView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)BS.code);
                        break;
                    // Only the side column gets the colored text, overriding the black set above.
                    case 4:
                        cellView.setTextColor(buyColor);
                        cellView.setText(order.getSideName());
                        break;
                    case 5:
                        cellView.setText(order.getOrderConditionName());
                        break;
                    case 6:
                        cellView.setText(String.valueOf(order.priceType));
                        break;
                    case 7:
                        cellView.setText(order.getPriceText());
                        break;
                    // Same quantity formatting as at creation: the value divided by 10000 with
                    // three decimals.
                    case 8:
                        cellView.setText( formatter.format( Double.parseDouble(order.quantityText)/10000.0));
                        break;
                    case 9:
                        cellView.setText(order.stockName);
                        break;

                    // No case for cell 11; the blank filler keeps its text and only picks up the
                    // new background and height.
                    case 10:
                        cellView.setText( TextInputUtil.currencyName(order.extraText));
                        break;

                }
            }
        }
    }
}
