/*
 * Builds an Android panel that lists stock orders for the chosen account in a grid that scrolls
 * sideways, and lets the user cancel or reduce an order from it. A worker thread fetches records
 * through OrderManager and stores the code, data and message in fields. It then posts loadRunnable
 * to mainHandler, which splits the '!' and '@' delimited text into OrderEntry rows for
 * OrderRowAdapter. Tapping a row's first cell passes the row index through the cell's view id to
 * rowClickListener, which opens an action dialog. Confirming stores the action, checks the
 * certificate and, on first run, a password, and then a second worker sends the request. The
 * CertificateChecker held in query supplies certificate and account fields for every request, and
 * a non-null progressDialog marks that work is in flight.
 */
package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.ProtocolDef;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.kernel.talkwith.StockOrderDetail;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.BrokerStatus;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.StatusDialog;

import java.util.EventListener;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * A vertical LinearLayout whose only direct child is rootLayout, which is added at the end of
 * buildResultView; every other view hangs below it.
 */
public class PlaceOrderView2 extends LinearLayout {

    private Context context = null;

    /**
     * Holds the most recently inflated action dialog. The checkbox listeners, setNewVolume and
     * submitChange all look views up in it by resource name, so they act on whichever dialog
     * getAlertDialog built last.
     */
    private View dialogView = null;

    private OrderManager orderManager = null;

    /**
     * Certificate and account details sent with every query and order. It is replaced with a fresh
     * instance whenever a different entry is picked in typeMenu, so later requests carry that
     * account's data.
     */
    CertificateChecker query = new CertificateChecker();

    private LinearLayout topBar = null;

    private LinearLayout queryBar = null;

    private RelativeLayout rootLayout = null;

    private RelativeLayout headerLayout = null;

    private LinearLayout headerColumns = null;

    /**
     * Backing list handed by reference to OrderRowAdapter. It is indexed by selectedRow and by the
     * row ids stored on cells, and it is changed only in clearResults and parseResults.
     */
    Vector<OrderEntry> rows = null;

    private ListView listView = null;

    private StatusDialog progressDialog = null;

    Vector<AccountInfo> accounts = new Vector<AccountInfo>();

    /**
     * One label per entry of accounts, in the same order, so a typeMenu index is also an accounts
     * index. It stays null when no account was loaded.
     */
    String accountNames[] = null;

    /**
     * Labels for queryMenu; the picked index is stored in queryType.
     */
    String marketNames[] = {
            "全部",
            "美股",
            "港股",
            "滬港通",
            "深港通"
    };

    /**
     * Labels for statusMenu; the picked index is stored in statusType.
     */
    String statusNames[] = {
            "全部委託",
            "未完全成交"
    };

    OrderRowAdapter adapter = null;

    Handler callback;

    CheckableButton placeholderView = null;

    CheckableButton queryButton = null;

    TradeDateDialog menuDialog = null;

    /**
     * Fixed view ids that the RelativeLayout BELOW rules refer to, for topBar, queryBar and
     * headerColumns; the rules find their anchors through these values, so they must stay
     * distinct.
     */
    int topBarId = 1000;

    int queryBarId = 1001;

    int headerId = 1002;

    int resultId = 1003;

    /**
     * Callback raised by notifyListener when the password check reports status 2.
     */
    public interface OrderChangeListener extends EventListener {
        public void onChange();
    }

    /**
     * Stays null unless something assigns it; notifyListener checks for null, so with no listener
     * nothing is told.
     */
    OrderChangeListener listener = null;

    /**
     * Integer.MIN_VALUE marks that stockHandler has not been added to StockService yet, so the
     * constructor adds it only once and keeps the returned id.
     */
    private int handlerId = Integer.MIN_VALUE;

    int entrustAccountId = 0;

    /**
     * resultCode, resultData and resultMessage are written by the query worker before it posts
     * loadRunnable, and they are read by parseResults once that runnable runs.
     */
    int resultCode = 0;

    MyString resultData = null;

    MyString resultMessage = null;

    /**
     * Outcome of the last cancel or change: the send worker writes orderResult, orderData and
     * orderMessage, and onSubmitDone reads them after submitRunnable is posted.
     */
    int orderResult = 0;

    MyString orderData = null;

    MyString orderMessage = null;

    /**
     * Built by fillOrderDetail before a send worker starts; the worker then passes it to
     * prepareOrder and to sendCancel or sendChange.
     */
    StockOrderDetail orderDetail = null;

    /**
     * Index into accounts and accountNames of the account in use; typeMenu opens on it.
     */
    int selectedAccount = 0;

    int queryType = 0;

    int statusType = 0;

    /**
     * Index into rows of the row whose action dialog is open; it is -1 until a first-column cell
     * is tapped.
     */
    int selectedRow = -1;

    /**
     * Remaining quantity of the selected row. It is set when the change checkbox is ticked and
     * again in fillOrderDetail, and submitChange rejects any reduction of this size or more.
     */
    int maxVolume = 1;

    int headerHeight = 70;

    /**
     * 1 asks for a cancel and 2 for a change. Both submitOrder and certListener read it, so the
     * dialog's confirm button sets it before either runs.
     */
    short action = 0;

    private ComboSpinner typeMenu = null;

    private ComboSpinner queryMenu = null;

    private ComboSpinner statusMenu = null;

    /**
     * Token returned by registerCallback; onDetachedFromWindow hands it back to unregister
     * refreshHandler.
     */
    int callbackId = -1;

    /**
     * These are defaults only; the constructor replaces them with sizes from OrderManager.
     * cellTextSize also scales every column width and row height.
     */
    float fontSize = 18.0f;
    float titleTextSize = fontSize;
    float menuUnit = fontSize;
    float cellTextSize = fontSize;
    float dialogTextSize = fontSize;
    float menuTextSize = fontSize;

    int minWidth = 50;

    int totalWidth = 0;

    int weights[] = {
            2,
            14,
            8,
            4
    };

    int tabWidths[] = {
            40,
            200,
            140,
            80
    };

    /**
     * Width of each grid column in multiples of cellTextSize. The constructor turns these into
     * pixel columnWidths, so the pixel values in the next array are overwritten before any view is
     * built.
     */
    int columnWeights[] = {
            4,
            8,
            5,
            8,
            4,
            5,
            6,
            5,
            6,
            5,
            8,
            6,
            5,
            4,
            6
    };

    int columnWidths[] = {
            70,
            90,
            70,
            100,
            100,
            100,
            100,
            200,
            160,
            160,
            100,
            70,
            100,
            100,
            70
    };

    /**
     * A Handler created with no Looper argument binds to the thread that constructs this view.
     * loadRunnable goes through it so that rows and the adapter are changed on that thread and not
     * on the query worker.
     */
    final Handler mainHandler = new Handler();

    /**
     * Same binding as mainHandler; the send workers post submitRunnable through it.
     */
    final Handler orderHandler = new Handler();

    /**
     * Added to StockService in the constructor. arg1 packs a service id and a message id that
     * StockMessage unpacks, and only service 1 with message 1074 (logged as a name renewal)
     * redraws the rows, so updateRow runs again for each visible row.
     */
    public Handler stockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                int serviceId = StockMessage.GetServiceID(msg.arg1);
                int dbMessageId = StockMessage.GetMessageID(msg.arg1);
                if (serviceId == 1 && dbMessageId == 1074) {
                    AppLog.logDebug("Order", "[PlaceOrderView-DB_DATA_NAME_RENEW]");
                    adapter.notifyDataSetChanged();
                }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Registered with OrderManager in the constructor. Message 1 makes it pick selectedAccount
     * again through selectAccount, but only when at least one account exists.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (accounts.size() > 0) {
                    selectedAccount = orderManager.selectAccount(query);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Order matters here. The sizes are read first because column widths, menu sizes and cell text
     * all derive from them. Accounts are loaded before buildLayout because typeMenu is built only
     * when accounts is not empty, and it needs accountNames and selectedAccount.
     */
    public PlaceOrderView2(Context context, OrderManager manager, Handler callback) {
        super(context);

        this.setOrientation(LinearLayout.VERTICAL);
        this.callback = callback;
        this.context = context;
        orderManager = manager;
        rows = new Vector<OrderEntry>();
        fontSize = orderManager.fontSizeB;
        this.titleTextSize = orderManager.fontSizeC;
        this.menuUnit = orderManager.fontSizeD;
        this.cellTextSize = orderManager.fontSizeE;
        this.dialogTextSize = orderManager.fontSizeF;
        this.headerHeight = (int) (3 * dialogTextSize) + 5;
        this.menuTextSize = orderManager.fontSizeC;

        // Turns each weight into pixels and sums the total that headerColumns gets as its width.
        // Each product is truncated to an int. Example: cellTextSize 20 gives 4*20=80 for column
        // 0, and the 15 weights add up to 85, so totalWidth is 1700.
        for (int i = 0; i < 15; i++) {
            columnWidths[i] = (int) (columnWeights[i] * cellTextSize);
            totalWidth += columnWidths[i];
        }
        orderManager.loadIntlAccounts(accounts);
        // Looks up the current account through query before any label or menu exists, so typeMenu
        // can open on selectedAccount.
        selectedAccount = orderManager.findAccount(query);
        if (accounts.size() > 0) {
            accountNames = new String[accounts.size()];
            for (int i = 0; i < accounts.size(); i++) {
                // Accounts of type 3 get a marker appended to their label. Broker name, account
                // number and account name are joined with spaces.
                String multiplex = accounts.get(i).accountType == 3 ? "(複)" : "";
                accountNames[i] = accounts.get(i).brokerName + " " + accounts.get(i).accountNo + " " + accounts.get(i).accountName + multiplex;
            }
        }
        // The sentinel check keeps stockHandler from being added twice; the id returned by
        // AddHandler replaces the sentinel.
        if (handlerId == Integer.MIN_VALUE) {
            handlerId = StockService.AddHandler(stockHandler);
        }
        buildLayout();
        // The registration lasts until onDetachedFromWindow, which undoes it with the id kept in
        // callbackId.
        callbackId = orderManager.registerCallback(refreshHandler);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureLayout();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Removes refreshHandler from OrderManager once the view leaves the window, so selectAccount
     * is no longer driven through this instance.
     */
    @Override
    protected void onDetachedFromWindow() {
        AppLog.logDebug("Order", "[PlaceOrderView-onDetachedFromWindow]");
        orderManager.unregisterCallback(callbackId);
        super.onDetachedFromWindow();
    }

    private void measureLayout() {
    }

    /**
     * buildQueryBar must run first. It creates rootLayout and queryBar, and buildResultView
     * anchors the grid below queryBarId and then adds rootLayout to this view.
     */
    private void buildLayout() {
        buildQueryBar();
        buildResultView();
    }

    private void buildQueryBar() {
        rootLayout = new RelativeLayout(context);
        // Weight 17 shares the vertical space of this LinearLayout; rootLayout is its only child.
        LinearLayout.LayoutParams tw = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17.0f);
        rootLayout.setLayoutParams(tw);

        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setBackgroundColor(-1154338254);
        topBar.setId(topBarId);
        // The account menu exists only when accounts were loaded; otherwise topBar stays empty and
        // typeMenu stays null.
        if (accounts.size() > 0) {
            typeMenu = new ComboSpinner(context, accountNames, 2);
            typeMenu.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) titleTextSize);
            typeMenu.setSelected(selectedAccount);
            MenuDialog.SelectionListener typeMenuListener = new MenuDialog.SelectionListener() {
                @Override
                public void onItemSelected(int type) {
                    if (accounts.size() > 0) {
                        // Picking a different account changes the branch in OrderManager and hands
                        // a new CertificateChecker to findAccount. Requests made after that carry
                        // the new query; picking the same account again only reloads.
                        if (selectedAccount != type) {
                            orderManager.selectBranch(type);
                            query = new CertificateChecker();
                            selectedAccount = orderManager.findAccount(query);
                        }
                        selectedAccount = type;
                        refresh();
                    }
                }
            };
            typeMenu.setAction(typeMenuListener);
            LinearLayout.LayoutParams lm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lm.gravity = Gravity.CENTER;
            topBar.setGravity(Gravity.CENTER_VERTICAL);
            topBar.addView(typeMenu, lm);
        }
        LinearLayout.LayoutParams cc = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cc.bottomMargin = 2;
        rootLayout.addView(topBar, cc);

        queryBar = new LinearLayout(context);
        queryBar.setOrientation(LinearLayout.HORIZONTAL);
        queryBar.setBackgroundColor(-1154338254);
        queryBar.setId(queryBarId);

        queryMenu = new ComboSpinner(context, marketNames, 2);
        queryMenu.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) menuTextSize);
        queryMenu.setSelected(queryType);
        queryMenu.setMenuWidth((int) (6 * menuUnit));

        MenuDialog.SelectionListener marketMenuListener = new MenuDialog.SelectionListener() {

            @Override
            public void onItemSelected(int id) {
                // Reloads only when the market selection really changes; picking the current entry
                // again does nothing.
                if (queryType != id) {
                    queryType = id;
                    refresh();
                }
            }

        };
        queryMenu.setAction(marketMenuListener);
        LinearLayout.LayoutParams mm = new LinearLayout.LayoutParams((int) (menuUnit * 6), (int) (menuUnit + menuUnit / 2));
        mm.topMargin = 7;
        mm.bottomMargin = 7;
        mm.leftMargin = 7;
        mm.rightMargin = 7;

        statusMenu = new ComboSpinner(context, statusNames, 2);
        statusMenu.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) menuTextSize);
        statusMenu.setSelected(statusType);
        statusMenu.setMenuWidth((int) (6 * menuUnit));

        MenuDialog.SelectionListener priceMenuListener = new MenuDialog.SelectionListener() {

            @Override
            public void onItemSelected(int id) {
                // Same rule as the market menu: the grid reloads only when the status choice
                // changes.
                if (statusType != id) {
                    statusType = id;
                    refresh();
                }
            }

        };
        statusMenu.setAction(priceMenuListener);

        LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams((int) (menuUnit * 6), (int) (menuUnit + menuUnit / 2));
        mp.topMargin = 7;
        mp.bottomMargin = 7;
        mp.leftMargin = 7;
        mp.rightMargin = 7;

        LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams((int) (menuUnit * 3), (int) (menuUnit + menuUnit / 2));

        // The button reloads the grid through refresh; it is the only control that this method
        // adds to queryBar.
        queryButton = new CheckableButton(context);
        queryButton.setGravity(Gravity.CENTER);
        queryButton.setText("查詢");
        queryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuUnit);
        queryButton.setTextColor(Color.BLACK);

        queryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                refresh();
            }

        });
        bp.topMargin = 7;
        bp.bottomMargin = 7;
        bp.leftMargin = 7;
        bp.rightMargin = 7;

        // Pushes the button to the right edge of the bar.
        queryBar.setGravity(Gravity.RIGHT);

        queryBar.addView(queryButton, bp);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Keeps queryBar directly under the account bar by referring to topBarId.
        rl.addRule(RelativeLayout.BELOW, topBarId);
        rootLayout.addView(queryBar, rl);
    }

    private void buildResultView() {
        headerLayout = new RelativeLayout(context);

        // The header and the list share one HorizontalScrollView, so sideways scrolling moves the
        // column titles and every row together. The header gets totalWidth so that all columns fit
        // inside the scroll area.
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.setHorizontalScrollBarEnabled(true);
        scrollView.setScrollbarFadingEnabled(false);

        headerColumns = new LinearLayout(context);
        headerColumns.setOrientation(LinearLayout.HORIZONTAL);

        headerColumns.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, LayoutParams.WRAP_CONTENT, 16.0f));
        headerColumns.setBackgroundColor(0xFFD3D3D3); // LightGrey
        headerColumns.setId(headerId);

        // Header cells take ids 0 to 13 and widths from columnWidths at the same index, so each
        // title lines up with the row cell that OrderRowView.addCell builds for that column.
        addHeaderCell(0, Color.WHITE, 0xFF4F4F4F, "功能");
        addHeaderCell(1, Color.WHITE, 0xFF4F4F4F, "狀態");
        addHeaderCell(2, Color.WHITE, 0xFF4F4F4F, "市場");
        addHeaderCell(3, Color.WHITE, 0xFF4F4F4F, "商品");
        addHeaderCell(4, Color.WHITE, 0xFF4F4F4F, "買賣");
        addHeaderCell(5, Color.WHITE, 0xFF4F4F4F, "類別");
        addHeaderCell(6, Color.WHITE, 0xFF4F4F4F, "價格");
        addHeaderCell(7, Color.WHITE, 0xFF4F4F4F, "數量");
        addHeaderCell(8, Color.WHITE, 0xFF4F4F4F, "截止日");
        addHeaderCell(9, Color.WHITE, 0xFF4F4F4F, "委託書號");
        addHeaderCell(10, Color.WHITE, 0xFF4F4F4F, "來源");
        addHeaderCell(11, Color.WHITE, 0xFF4F4F4F, "委託日期");
        addHeaderCell(12, Color.WHITE, 0xFF4F4F4F, "委託時間");
        addHeaderCell(13, Color.WHITE, 0xFF4F4F4F, "幣別");

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerLayout.addView(headerColumns, rl);

        listView = new ListView(context);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setScrollbarFadingEnabled(false);
        // The adapter is given the same vector as rows, so clearing or filling rows changes what
        // the list shows once notifyDataSetChanged is called.
        adapter = new OrderRowAdapter(rows);
        listView.setAdapter(adapter);

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Places the list right under the header row by referring to headerId, inside the same
        // scrolled layout.
        rp.addRule(RelativeLayout.BELOW, headerId);

        headerLayout.addView(listView, rp);

        scrollView.addView(headerLayout);

        RelativeLayout.LayoutParams cc = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The grid fills the space below queryBar.
        cc.addRule(RelativeLayout.BELOW, queryBarId);
        rootLayout.addView(scrollView, cc);
        this.addView(rootLayout);

    }

    /**
     * Cells are appended in call order, so calls must run in ascending index order to keep each
     * header cell above the matching row cell.
     */
    private void addHeaderCell(int index, int fontColr, int backgroundColor, String text) {
        BorderedTextView view = new BorderedTextView(context);
        view.setTextColor(fontColr);
        view.setBackgroundColor(backgroundColor);
        view.setWidth(columnWidths[index]);
        view.setId(index);

        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) cellTextSize);
        view.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        view.setText(text);
        headerColumns.addView(view, hp);
    }

    /**
     * Empties the grid before starting the query, so old rows disappear at once, even when
     * queryData then stops early because no account exists or another request is still running.
     */
    public void refresh() {
        clearResults();
        queryData();
    }

    /**
     * Updates the market selection and its menu but does not reload; callers call refresh for
     * that.
     */
    public void setQueryType(int type) {
        queryType = type;
        queryMenu.setSelected(queryType);
    }

    public void queryData() {
        // Without an account no query starts, and a toast asks the user to add one.
        if (accounts.size() == 0) {
            GradientToast.makeMessage(context, "請至帳務管理新增帳號", 1).show();
            return;
        }
        // A non-null progressDialog means a query or an order send is still running, so this
        // request is dropped.
        if (progressDialog != null) return;
        progressDialog = new StatusDialog(context, "查詢資料中...");
        progressDialog.show2();
        // The network call runs off the UI thread. Its results go into fields, and loadRunnable is
        // posted to mainHandler to parse them there.
        Thread workerThread = new Thread() {

            public void run() {
                try {
                    // Fresh holders are made for each run, and queryOrders fills them in place
                    // through its data and message arguments.
                    resultData = new MyString("");
                    resultMessage = new MyString("");

                    String issuerAndSn = query.issuer;
                    String person = query.commonName + "&" + query.email;
                    String brokerId;
                    if (Integer.parseInt(query.certType) == ProtocolDef.STOCK_TALKWITH_BROKERID_ENTRUST) {
                        brokerId = String.valueOf(entrustAccountId);
                    } else {
                        brokerId = String.valueOf(TextInputUtil.getTodayAsInt());
                    }
                    orderManager.setBrokerCode(query.certType);
                    resultCode = queryOrders(issuerAndSn, person, query.organization, resultData, resultMessage);
                    // Posted only when queryOrders returns without throwing; after an exception
                    // the grid stays empty, as refresh left it.
                    mainHandler.post(loadRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The dialog is hidden and cleared in every case, which releases the in-flight
                    // guard checked at the top of queryData.
                    if (progressDialog != null) {
                        progressDialog.hide2();
                    }
                    progressDialog = null;
                }
            }
        };
        workerThread.start();
    }

    /** Today's sub-brokerage orders; the GTC query (OrderView6Alt) asks for the GTC orders. */
    protected int queryOrders(String issuer, String person, String password, MyString data, MyString message) {
        // Fills data and message in place; parseResults compares the returned code with
        // PubsDef.ET_RETURN_SUCESS and shows message when they differ.
        return orderManager.queryRecords(issuer, person, password, data, message);
    }

    /**
     * Runs on mainHandler's thread, where touching rows and the adapter belongs.
     */
    final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            parseResults();
        }
    };

    /**
     * rows is the adapter's own vector, so every size change must be followed by
     * notifyDataSetChanged, as here, before the ListView lays out again.
     */
    private void clearResults() {
        rows.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds rows from resultData. The text is blocks joined by '!': the first block is the row
     * count and each later block is one row of '@' separated fields.
     */
    private void parseResults() {
        clearResults();
        // When the call failed, the message from the server is shown and the grid stays empty.
        if (resultCode != PubsDef.ET_RETURN_SUCESS) {
            GradientToast.makeMessage(context, resultMessage.getValue(), 1).show();
            return;
        }
        Pattern blockSplitter = Pattern.compile("!");
        String blocks[] = blockSplitter.split(resultData.getValue());
        int rowCount = 0;
        try {
            // Example: "2!r1!r2" gives rowCount 2 with row blocks r1 and r2. A count of 0 shows
            // the no-data toast, and a first block that is not a number is shown to the user as
            // the message itself.
            rowCount = Integer.parseInt(blocks[0]);
            if (rowCount == 0) {
                adapter.notifyDataSetChanged();
                GradientToast.makeMessage(context, "查無任何資料", 1).show();
                return;
            }
        } catch (NumberFormatException e) {
            GradientToast.makeMessage(context, blocks[0], 1).show();
            return;
        }
        Pattern rowSplitter = Pattern.compile("@");
        // Each row is parsed in its own try, so a malformed block, or a count larger than the
        // number of blocks, drops only that row and the loop goes on.
        for (int i = 0; i < rowCount; ++i) {
            try {
                String rowString = blocks[i + 1];
                // The limit of 19 keeps any further '@' inside the last field, remark. A block
                // with fewer fields makes one of the reads below throw, and that row is skipped;
                // fields 6, 7 and 9 are not read.
                String[] fields = rowSplitter.split(rowString, 19);
                OrderEntry row = new OrderEntry();
                row.orderId = fields[3];
                row.marketName = fields[0];
                row.marketIndex = Integer.parseInt(fields[1]);
                row.side = Integer.parseInt(fields[2]);
                row.quantity = Integer.parseInt(fields[4]);
                row.priceText = fields[5];
                row.stockCode = fields[8];
                row.orderType = Integer.parseInt(fields[10]);
                row.lastPrice = fields[11];
                // An empty status field leaves row.status untouched instead of making parseInt
                // throw.
                if (fields[12].compareTo("") != 0) {
                    row.status = Integer.parseInt(fields[12]);
                }

                row.marketCode = fields[13];
                row.lastTime = fields[14];
                row.expiry = fields[15];
                row.accountNo = fields[16];
                row.orderNo = fields[17];
                row.remark = fields[18];
                rows.add(row);
            } catch (Exception e) {

            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns 1 when the row can still be acted on and 0 otherwise. A priceText that starts with
     * the four-character failure text, no remaining quantity, or status 2 each give 0. Example: 5
     * left with status 1 gives 1, and 0 left gives 0.
     */
    private byte getRowState(OrderEntry row) {
        int qtyLeft = row.getRemainingQty();
        // The length check keeps substring from throwing on shorter priceText values.
        if (row.priceText.length() >= 4)
            if (row.priceText.substring(0, 4).compareTo("委託失敗") == 0) return 0;
        byte visible = (byte) ((qtyLeft != 0) ? 1 : 0);
        if (row.status == 2) visible = 0;
        return visible;
    }

    /**
     * Reads the same vector that PlaceOrderView2 fills, so any change to rows needs
     * notifyDataSetChanged. getItem and getItemId both return the position, not the entry.
     */
    class OrderRowAdapter extends BaseAdapter {

        Vector<OrderEntry> rows;

        OrderRowAdapter(Vector<OrderEntry> vector) {
            super();
            rows = vector;
        }

        @Override
        public int getCount() {
            if (rows == null) return 0;
            return rows.size();
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            try {
                // A recycled row view is stored as its own tag, and updateRow rewrites every cell
                // for the new position. A new OrderRowView is built only when there is nothing to
                // reuse.
                if (convertView != null) {
                    OrderRowView view = (OrderRowView) convertView.getTag();
                    view.updateRow(rows.get(i), i);
                } else {
                    convertView = new OrderRowView(context, rows.get(i), i);
                    try {
                        convertView.setTag(convertView);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
            return convertView;
        }

    } // End of adapter

    /**
     * One horizontal strip of 14 cells whose indices match the header. Every cell's id is set to
     * the row index, which is how rowClickListener finds the entry.
     */
    class OrderRowView extends LinearLayout {

        public OrderRowView(Context context, OrderEntry row, int index) {
            super(context);
            setOrientation(LinearLayout.HORIZONTAL);
            setBackgroundColor(Color.BLACK);

            int textColor = 0xFF0080FF;
            int backColor = 0xFFC4E1FF;
            // Odd side values are drawn with red text on a pink background, and even ones with
            // blue text on light blue.
            if (row.side % 2 == 1) {
                textColor = Color.RED;
                backColor = 0xFFFFD9EC;
            }

            IntlStockQuote intlStockQuoter = new IntlStockQuote(row.orderId, row.marketIndex);
            BrokerStatus info;
            // For marketIndex 1 the orderId text itself is wrapped into the product column; other
            // markets show the name IntlStockQuote gives for it. The connected flag of the result
            // picks the taller row height in addCell.
            if (row.marketIndex == 1) {
                info = TextInputUtil.wrapText(18, row.orderId.length(), columnWidths[3], row.orderId);
            } else {
                info = TextInputUtil.wrapText(18, intlStockQuoter.getStockName().length(), columnWidths[3], intlStockQuoter.getStockName());
            }

            // The first cell carries the action label only for status 1, and addCell makes it
            // clickable only when its text is not a single space.
            addCell(index, 0, Color.BLACK, backColor, (row.status == 1) ? "刪單" : " ", info);
            addCell(index, 1, Color.BLACK, backColor, row.priceText, info);
            addCell(index, 2, Color.BLACK, backColor, row.getMarketName(), info);
            addCell(index, 3, Color.BLACK, backColor, info.message, info);
            addCell(index, 4, textColor, backColor, row.getSideText(), info);
            addCell(index, 5, Color.BLACK, backColor, row.getOrderTypeText(), info);

            int stockCode;
            String text = "";
            try {
                // stockCode is read as an integer with implied decimals: four for marketIndex 1
                // and two otherwise. Example: 1234567 shows as 123.4567 and 12345 as 123.45. Text
                // that is not an integer is shown as it is.
                stockCode = Integer.parseInt(row.stockCode);
                if (row.marketIndex == 1) {
                    text = String.format("%d.%04d", stockCode / 10000, stockCode % 10000);
                } else {
                    text = String.format("%d.%02d", stockCode / 100, stockCode % 100);
                }
            } catch (NumberFormatException e) {
                text = row.stockCode;
            }
            addCell(index, 6, Color.BLACK, backColor, text, info);

            addCell(index, 7, Color.BLACK, backColor, String.valueOf(row.quantity), info);
            String lastTime = row.lastTime;

            // 將日期修改為美觀格式
            text = lastTime.substring(0, 4) + "-" + lastTime.substring(4, 6) + "-" + lastTime.substring(6, 8);
            addCell(index, 8, Color.BLACK, backColor, text, info);

            addCell(index, 9, Color.BLACK, backColor, row.marketName, info);

            addCell(index, 10, Color.BLACK, backColor, row.expiry, info);

            String accountNo = row.accountNo;
            // Values of eight or more characters are shown as their first eight characters split
            // four, two and two with slashes; shorter values appear unchanged.
            if (accountNo.length() >= 8) {
                accountNo = accountNo.substring(0, 4) + "/" + accountNo.substring(4, 6) + "/" + accountNo.substring(6, 8);
            }
            addCell(index, 11, Color.BLACK, backColor, accountNo, info);

            String orderNo = row.orderNo;
            // Values of six or more characters are shown as their first six characters split into
            // pairs with colons; shorter values appear unchanged.
            if (orderNo.length() >= 6) {
                orderNo = orderNo.substring(0, 2) + ":" + orderNo.substring(2, 4) + ":" + orderNo.substring(4, 6);
            }
            addCell(index, 12, Color.BLACK, backColor, orderNo, info);

            String currency = TextInputUtil.currencyName(row.remark);
            addCell(index, 13, Color.BLACK, backColor, currency, info);
        }

        /**
         * Each cell gets the row index as its id and the width of its column. Its height is 2.2 or
         * 1.5 times cellTextSize depending on info.connected: at size 20 that gives 44 or 30 px.
         */
        private void addCell(int rowNumber, int column, int fontColor, int bkColor, String text, BrokerStatus info) {

            BorderedTextView cell = new BorderedTextView(context);
            cell.setTextColor(fontColor);
            cell.setBackgroundColor(bkColor);
            cell.setWidth(columnWidths[column]);
            if (info.connected) {
                cell.setHeight((int) (cellTextSize * 2.2));
            } else {
                cell.setHeight((int) (cellTextSize * 1.5));
            }

            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellTextSize);
            cell.setId(rowNumber);
            // Column 0 is centered and clickable only when it has a label, column 3 is
            // left-aligned, and columns 6 and 7 are right-aligned.
            switch (column) {
                case 0:
                    if (text.compareTo(" ") != 0) {
                        cell.setOnClickListener(rowClickListener);
                        cell.setHighlighted(true);
                    }
                    cell.setGravity(Gravity.CENTER);
                    break;
                case 3:
                    cell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    break;
                case 6:
                case 7:
                    cell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    break;
                default:
                    cell.setGravity(Gravity.CENTER);
                    break;
            }
            cell.setText(text);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(columnWidths[column], LinearLayout.LayoutParams.MATCH_PARENT);
            addView(cell, lp);
        }

        /**
         * Reuses an existing strip for another entry. Colors, height and text of every cell are
         * reset, so nothing from the previous entry stays on screen. Unlike the constructor, it
         * always attaches the click listener to the first cell, and getRowState still decides
         * whether the dialog opens.
         */
        private void updateRow(OrderEntry row, int index) {

            int textColor = 0xFF0080FF;
            int backColor = 0xFFC4E1FF;
            if (row.side % 2 == 1) {
                textColor = Color.RED;
                backColor = 0xFFFFD9EC;
            }

            IntlStockQuote intlStockQuoter = new IntlStockQuote(row.orderId, row.marketIndex);
            BrokerStatus info;
            if (row.marketIndex == 1) {
                info = TextInputUtil.wrapText(18, row.orderId.length(), columnWidths[3], row.orderId);
            } else {
                info = TextInputUtil.wrapText(18, intlStockQuoter.getStockName().length(), columnWidths[3], intlStockQuoter.getStockName());
            }

            int rowHeight = (int) (cellTextSize * 1.5);
            if (info.connected) {
                rowHeight = (int) (cellTextSize * 2.2);
            }

            BorderedTextView item = null;
            // Walks the cells built by the constructor, using the same column indices as addCell.
            int cellCount = this.getChildCount();
            for (int i = 0; i < cellCount; ++i) {
                item = (BorderedTextView) this.getChildAt(i);
                item.setBackgroundColor(backColor);
                item.setTextColor(Color.BLACK);
                item.setHeight(rowHeight);
                int stockCode;
                String text = "";
                switch (i) {
                    case 0:
                        if (row.status == 1) {
                            item.setHighlighted(true);
                            text = "刪單";
                        } else {
                            item.setHighlighted(false);
                        }
                        // The id moves to the new index, so a tap on a recycled row resolves to
                        // the entry it now shows.
                        item.setId(index);
                        item.setText(text);

                        item.setOnClickListener(PlaceOrderView2.this.rowClickListener);

                        break;
                    case 1:
                        item.setText(row.priceText);
                        break;
                    case 2:
                        item.setText(row.getMarketName());
                        break;
                    case 3:
                        item.setText(info.message);
                        // info.code is applied as a pixel text size for the wrapped product text.
                        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, info.code);
                        break;
                    case 4:
                        item.setTextColor(textColor);
                        item.setText(row.getSideText());
                        break;
                    case 5:
                        item.setText(row.getOrderTypeText());
                        break;
                    case 6:
                        try {
                            stockCode = Integer.parseInt(row.stockCode);
                            if (row.marketIndex == 1) {
                                text = String.format("%d.%04d", stockCode / 10000, stockCode % 10000);
                            } else {
                                text = String.format("%d.%02d", stockCode / 100, stockCode % 100);
                            }
                        } catch (NumberFormatException e) {
                            text = row.stockCode;
                        }
                        item.setText(text);
                        break;
                    case 7:
                        item.setText(String.valueOf(row.quantity));
                        break;
                    case 8:
                        String lastTime = row.lastTime;
                        text = lastTime.substring(0, 4) + "-" + lastTime.substring(4, 6) + "-" + lastTime.substring(6, 8);
                        item.setText(text);
                        break;
                    case 9:
                        item.setText(row.marketName);
                        break;
                    case 10:
                        item.setText(row.expiry);
                        break;
                    case 11:
                        String accountNo = row.accountNo;
                        if (accountNo.length() >= 8) { // 格式化為日期格式
                            accountNo = accountNo.substring(0, 4) + "/" + accountNo.substring(4, 6) + "/" + accountNo.substring(6, 8);
                        }
                        item.setText(accountNo);
                        break;
                    case 12:
                        String orderNo = row.orderNo;
                        if (orderNo.length() >= 6) { // 格式化為時間格式
                            orderNo = orderNo.substring(0, 2) + ":" + orderNo.substring(2, 4) + ":" + orderNo.substring(4, 6);
                        }
                        item.setText(orderNo);
                        break;
                    case 13:
                        String currency = TextInputUtil.currencyName(row.remark);
                        item.setText(currency);
                        break;
                    default:
                        break;
                }
            }
        }

    } // End of OrderRowView

    /**
     * Reads the row index from the tapped cell's id and stores it in selectedRow for the dialog
     * and the later send. The dialog opens only when getRowState reports the row as actionable; a
     * stale index throws inside the try and the tap is ignored.
     */
    private OnClickListener rowClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = v.getId();
            selectedRow = index;
            try {
                OrderEntry row = rows.elementAt(index);
                byte status = getRowState(row);
                if (status > 0) getAlertDialog().show();
            } catch (Exception e) {

            }
        }

    };

    private OnClickListener failClickListener = new OnClickListener() {
        public void onClick(View v) {
            int index = v.getId();
            OrderEntry row = rows.elementAt(index);
            if (row.priceText.compareTo("委託失敗") == 0) {
                String msg = row.priceText + "&" + row.priceSuffix;
                GradientToast.makeMessage(context, msg, 1).show();
            }
        }
    };

    /**
     * Inflates the layout named order_placeorder_function and finds its views by resource name at
     * run time, so those names must exist in the app's resources. The change checkbox is hidden,
     * which leaves cancel as the visible choice.
     */
    private AlertDialog getAlertDialog() {
        int layoutId = context.getResources().getIdentifier("order_placeorder_function", "layout", context.getPackageName());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        dialogView = LayoutInflater.from(context).inflate(layoutId, null);
        OrderEntry row = rows.elementAt(selectedRow);
        IntlStockQuote intlStockQuoter = new IntlStockQuote(row.orderId, row.marketIndex);

        int viewId = context.getResources().getIdentifier("PlaceOrderFunctionStockInfo", "id", context.getPackageName());
        TextView securities = (TextView) dialogView.findViewById(viewId);
        securities.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
        securities.setText(row.orderId);

        viewId = context.getResources().getIdentifier("OrderStockDeleteOrder", "id", context.getPackageName());
        final CheckBox deleteCheck = (CheckBox) dialogView.findViewById(viewId);
        deleteCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);

        deleteCheck.setOnClickListener(deleteCheckListener);

        viewId = context.getResources().getIdentifier("OrderStockChangeVolume", "id", context.getPackageName());
        final CheckBox changeCheck = (CheckBox) dialogView.findViewById(viewId);
        changeCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
        changeCheck.setText("減量");

        changeCheck.setOnClickListener(changeClickListener);

        viewId = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
        EditText volume = (EditText) dialogView.findViewById(viewId);
        // The size is cast to int before multiplying, so 18.6 gives 18*3=54 px.
        volume.setWidth((int) dialogTextSize * 3);
        TextInputUtil.setupEditText(volume, false, 3, 2);

        builder.setView(dialogView);
        builder.setTitle("刪單");

        changeCheck.setVisibility(View.INVISIBLE);

        // Sets action before each submitOrder call; the checkbox listeners keep at most one box
        // ticked, so at most one request goes out.
        builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (deleteCheck.isChecked()) {
                    action = 1;
                    submitOrder();
                }
                if (changeCheck.isChecked()) {
                    action = 2;
                    submitOrder();
                }
            }
        });

        // Cancel only dismisses the dialog; no state is changed.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });

        return builder.create();
    }

    /**
     * Keeps cancel and change mutually exclusive: ticking delete unticks change and hides the
     * quantity field and the slider.
     */
    private OnClickListener deleteCheckListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = context.getResources().getIdentifier("OrderStockChangeVolume", "id", context.getPackageName());
            CheckBox changeCheck = (CheckBox) dialogView.findViewById(viewId);
            changeCheck.setChecked(false);

            viewId = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
            EditText volume = (EditText) dialogView.findViewById(viewId);
            volume.setVisibility(View.INVISIBLE);

            viewId = context.getResources().getIdentifier("OrderStockNewVolumeSeekBar", "id", context.getPackageName());
            SeekBar volumeSeek = (SeekBar) dialogView.findViewById(viewId);
            volumeSeek.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Unticking change hides the quantity controls. Ticking it unticks delete and shows the slider
     * and the field, starting at a reduction of 1.
     */
    private OnClickListener changeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = context.getResources().getIdentifier("OrderStockChangeVolume", "id", context.getPackageName());
            CheckBox changeCheck = (CheckBox) dialogView.findViewById(viewId);
            if (!changeCheck.isChecked()) {
                viewId = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
                EditText volume = (EditText) dialogView.findViewById(viewId);
                volume.setVisibility(View.INVISIBLE);

                viewId = context.getResources().getIdentifier("OrderStockNewVolumeSeekBar", "id", context.getPackageName());
                SeekBar volumeSeek = (SeekBar) dialogView.findViewById(viewId);
                volumeSeek.setVisibility(View.INVISIBLE);
                return;
            }
            viewId = context.getResources().getIdentifier("OrderStockDeleteOrder", "id", context.getPackageName());
            CheckBox deleteCheck = (CheckBox) dialogView.findViewById(viewId);
            deleteCheck.setChecked(false);

            viewId = context.getResources().getIdentifier("OrderStockNewVolumeSeekBar", "id", context.getPackageName());
            SeekBar volumeSeek = (SeekBar) dialogView.findViewById(viewId);
            volumeSeek.setVisibility(View.VISIBLE);
            volumeSeek.setOnSeekBarChangeListener(volumeSeekListener);

            viewId = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
            EditText volume = (EditText) dialogView.findViewById(viewId);

            // Starts at 1 to match slider progress 0, since volumeSeekListener adds 1 to the
            // progress.
            setNewVolume(1);

            volume.setVisibility(View.VISIBLE);

            OrderEntry row = rows.elementAt(selectedRow);

            volumeSeek.setProgress(0);

            maxVolume = row.getRemainingQty();
            // The slider runs from 0 to remaining minus 2, and the listener adds 1, so the field
            // ranges from 1 to remaining minus 1, the same range submitChange accepts. Example: 10
            // left gives max 8 and reductions of 1 to 9.
            volumeSeek.setMax(maxVolume - 2);
        }

    };

    private SeekBar.OnSeekBarChangeListener volumeSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Maps slider progress to a reduction one higher, so the smallest offered reduction is
            // 1.
            setNewVolume(progress + 1);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    };

    /**
     * Writes into the quantity field of the dialog currently held in dialogView.
     */
    private void setNewVolume(int newVolume) {
        int viewId = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
        EditText volume = (EditText) dialogView.findViewById(viewId);
        volume.setText(String.valueOf(newVolume));
    }

    /**
     * getCertStatus 0 means no certificate and a negative value an expired one; either blocks the
     * order with a toast, and any positive value lets it continue.
     */
    private boolean checkCertificate() {
        int status = query.getCertStatus(context);
        if (status == 0) {
            GradientToast.makeMessage(context, "憑證不存在，無法下單，請至憑證管理匯入憑證!", 1).show();
            return false;
        } else if (status < 0) {
            GradientToast.makeMessage(context, "此憑證已過期，無法下單，請至憑證管理匯入憑證!", 1).show();
            return false;
        }
        return true;
    }

    /**
     * Shows the password dialog; the outcome arrives at certListener, which carries on with the
     * stored action.
     */
    private void runCertCheck() {
        PasswordVerifier verifier = new PasswordVerifier(context, orderManager);
        verifier.setResultListener(certListener);
        verifier.setOrderInfo(query);
        verifier.showPasswordDialog();
    }

    private PasswordVerifier.ResultListener certListener = new PasswordVerifier.ResultListener() {
        @Override
        public void onResult(int status) {
            // Status 1 continues with the action already stored, 2 notifies the listener, and 0 or
            // any other value stops here.
            switch (status) {
                case 0:
                    break;
                case 1:
                    if (action == 1) submitCancel();
                    else if (action == 2) submitChange();
                    break;
                case 2:
                    notifyListener();
                    break;
            }
        }

    };

    /**
     * The certificate is checked first. On first run the password dialog sits between it and the
     * send; otherwise the stored action goes out directly.
     */
    private void submitOrder() {
        if (!checkCertificate()) return;
        if (orderManager.isFirstRun()) {
            runCertCheck();
        } else {
            if (action == 1) submitCancel();
            else if (action == 2) submitChange();
        }
    }

    private void submitCancel() {
        // fillOrderDetail runs before the worker starts, so orderDetail is complete when the
        // worker reads it.
        fillOrderDetail((byte) PubsDef.ET_CANCEL_ORDER, 0L);
        progressDialog = new StatusDialog(context, "委託單傳送中...");
        progressDialog.show2();
        Thread workerThread = new Thread() {

            public void run() {
                boolean sent = false;
                try {
                    orderData = new MyString("");
                    orderMessage = new MyString("");
                    orderResult = PubsDef.ET_RETURN_SUCESS;
                    // When query.flags is 0, isSpecialBroker picks a pre-check: 2 runs
                    // checkOrderB, 1 runs checkOrderA, and anything else skips it. orderResult
                    // starts as success, so a skipped check lets the send go ahead.
                    if (query.flags == 0) {
                        int result = BrokerCodes.isSpecialBroker(Integer.parseInt(query.certType));
                        if (result == 2) {
                            orderResult = orderManager.checkOrderB(query, orderMessage);
                        } else if (result == 1) {
                            orderResult = orderManager.checkOrderA(query, orderMessage);
                        }
                    }
                    if (orderResult == PubsDef.ET_RETURN_SUCESS) {
                        String issuerAndSn = query.issuer;
                        String person = query.commonName + "&" + query.email;
                        // OrderManager is loaded with the broker code, account number and key from
                        // query before sendCancel is called.
                        orderManager.prepareOrder(query, orderDetail, false);
                        orderManager.setBrokerCode(query.certType);
                        orderManager.setAccountNo(query.locality);
                        orderManager.setAccountKey(query.certData);
                        orderResult = orderManager.sendCancel(
                                issuerAndSn,
                                person,
                                query.organization,
                                query.certPath,
                                query.certPassword,
                                orderDetail, orderData, orderMessage);
                        // sent marks that the send call returned. submitRunnable is posted only
                        // then, so a failed pre-check or an exception ends after hiding the
                        // dialog.
                        sent = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Hiding and clearing progressDialog releases the guard that queryData checks,
                    // whatever the outcome.
                    if (progressDialog != null) {
                        progressDialog.hide2();
                    }
                    progressDialog = null;
                    if (sent) orderHandler.post(submitRunnable);
                }

            }
        };
        workerThread.start();
    }

    /**
     * Validates the reduction typed into the dialog before anything is sent. Example: with 10
     * left, 3 is accepted, while 0 and 10 are rejected with a toast.
     */
    private void submitChange() {
        int viewId = context.getResources().getIdentifier("OrderStockNewVolume", "id", context.getPackageName());
        EditText volume = (EditText) dialogView.findViewById(viewId);
        long qty = 0;
        try {
            // Input that is not a number returns without any message.
            qty = Long.parseLong(volume.getText().toString());
        } catch (Exception e) {
            return;
        }
        if (qty == 0) {
            GradientToast.makeMessage(context, "輸入改量減少的數量！，或改量減少的數量需大於零！", 1).show();
            return;
        }
        // maxVolume was set when the change checkbox was ticked, so the limit matches the slider's
        // range.
        if (qty >= maxVolume) {
            String msg = String.format("改量減少的數量需小於可取消數量(%d)！", maxVolume);
            GradientToast.makeMessage(context, msg, 1).show();
            return;
        }
        fillOrderDetail((byte) PubsDef.ET_CHANGE_ORDER, qty);
        progressDialog = new StatusDialog(context, "委託單傳送中...");
        progressDialog.show2();
        Thread workerThread = new Thread() {

            public void run() {
                boolean sent = false;
                try {
                    orderData = new MyString("");
                    orderMessage = new MyString("");
                    orderResult = PubsDef.ET_RETURN_SUCESS;
                    // Same pre-check choice as in submitCancel: flags 0 selects checkOrderB or
                    // checkOrderA by the result of isSpecialBroker.
                    if (query.flags == 0) {
                        int result = BrokerCodes.isSpecialBroker(Integer.parseInt(query.certType));
                        if (result == 2) {
                            orderResult = orderManager.checkOrderB(query, orderMessage);
                        } else if (result == 1) {
                            orderResult = orderManager.checkOrderA(query, orderMessage);
                        }
                    }
                    if (orderResult == PubsDef.ET_RETURN_SUCESS) {
                        String issuerAndSn = query.issuer;
                        String person = query.commonName + "&" + query.email;
                        orderManager.prepareOrder(query, orderDetail, false);
                        orderManager.setBrokerCode(query.certType);
                        orderManager.setAccountNo(query.locality);
                        orderManager.setAccountKey(query.certData);
                        // The change goes out with the orderDetail built by fillOrderDetail, whose
                        // volume already has the reduction applied.
                        orderResult = orderManager.sendChange(
                                issuerAndSn,
                                person,
                                query.organization,
                                query.certPath,
                                query.certPassword,
                                orderDetail, orderData, orderMessage);
                        sent = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null) {
                        progressDialog.hide2();
                    }
                    progressDialog = null;
                    // As for a cancel, the result is shown only when the send call returned.
                    if (sent) orderHandler.post(submitRunnable);
                }

            }
        };
        workerThread.start();
    }

    /**
     * Copies the selected row into a new StockOrderDetail. An out-of-range selectedRow returns
     * early and leaves orderDetail as it was.
     */
    private void fillOrderDetail(byte action, long qty) {
        OrderEntry row = null;
        try {
            row = rows.elementAt(selectedRow);

        } catch (Exception e) {
            return;
        }
        orderDetail = new StockOrderDetail();
        orderDetail.nCancelOrChange = action;
        orderDetail.m_SerialNo = row.marketName + "&" + row.sideText;
        orderDetail.m_StockID = row.orderId;
        orderDetail.m_strDate = row.marketCode;
        orderDetail.setTradeType(row.note);
        // marketIndex 1 sends market 'U'; every other index sends 'H'.
        if (row.marketIndex == 1) orderDetail.cMarket = 'U';
        else orderDetail.cMarket = 'H';
        orderDetail.setPriceString(row.stockCode);
        // For a cancel the volume is the whole remaining quantity. For a change it is remaining
        // minus the reduction plus filledQty; example: 10 left, a reduction of 3 and 4 filled give
        // 11.
        maxVolume = row.getRemainingQty();
        if (action == (byte) PubsDef.ET_CANCEL_ORDER) {
            orderDetail.nVolume = maxVolume;
        } else if (action == (byte) PubsDef.ET_CHANGE_ORDER) {
            orderDetail.nVolume = maxVolume - qty + row.filledQty;
        }
        orderDetail.m_strGTCEndDate = row.lastTime;
    }

    /**
     * Runs on orderHandler's thread once a send call has returned.
     */
    final Runnable submitRunnable = new Runnable() {
        @Override
        public void run() {
            onSubmitDone();
        }
    };

    /**
     * A failure shows the message OrderManager returned. Success shows a confirmation and calls
     * queryData, whose parseResults clears and refills rows itself.
     */
    private void onSubmitDone() {
        if (orderResult != PubsDef.ET_RETURN_SUCESS) {
            GradientToast.makeMessage(context, orderMessage.getValue(), 1).show();
            return;
        }
        GradientToast.makeMessage(context, "委託單已傳送", 1).show();
        queryData();
    }

    /**
     * Does nothing when no listener is set.
     */
    public void notifyListener() {
        if (listener != null) {
            listener.onChange();
        }
    }

    private OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (menuDialog != null) {
                menuDialog.show();
            }
        }
    };

}
