/*
 * Shows a brokerage account's stock holdings in a horizontally scrollable table, fetched on demand
 * for a chosen account and holding type. The constructor builds a bar with account and type menus
 * and a query button, then a cash or credit table whose two adapters share the single rows vector.
 * Each query runs model.queryInventory on a worker thread, then posts refreshTask so that
 * applyQueryResult parses the marked reply sections into StockHolding rows on the UI thread.
 * stockHandler, registered with StockService, reacts to price and name updates by recomputing
 * values and redrawing. Tapping a row's order cell passes that holding to the owner's handler.
 */
package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DEAL_PRICE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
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

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Must be built on a thread with a Looper, because uiHandler and stockHandler use the no-argument
 * Handler constructor during field initialization. Query results reach the UI only through
 * uiHandler, so that thread also has to be the one that owns these views.
 */
public class InventoryView extends LinearLayout
{

    private Context context = null;
    private OrderManager model = null;

    private LinearLayout menuLayout = null;
    private LinearLayout queryBarLayout = null;
    private LinearLayout cashHeader = null;
    private LinearLayout creditHeader = null;
    private RelativeLayout contentLayout = null;
    private RelativeLayout cashContainer = null;
    private RelativeLayout creditContainer = null;
    private HorizontalScrollView scrollView = null;
    private ListView cashList = null;
    private ListView creditList = null;

    private ComboSpinner accountMenu = null;
    private StatusDialog progressDialog = null;
    AlertDialog dialog = null;

    int visibleRows = 5;
    /**
     * Integer.MIN_VALUE means "not yet registered with StockService". The constructor replaces it
     * with the token returned by AddHandler, and release hands the same token back to
     * RemoveHandler.
     */
    private int handlerToken = Integer.MIN_VALUE;
    /**
     * View ids used by the RelativeLayout BELOW rules. headerId is given to whichever table header
     * exists, so the list is placed under the header of the table currently built.
     */
    int queryBarId = 1001, headerId = 1002, menuBarId = 1003;
    float textSizeMenu = 18.0f;
    float textSizeQuery = 18.0f;
    float textSizeButton = 18.0f;
    float textSizeCell = 18.0f;
    float textSizeRow = 18.0f;
    float textSizeTotal = 15.0f;
    /**
     * Row index taken from the id of the tapped order cell. It stays -1 until the first tap, and
     * copyRowIfAvailable reads it as an index into rows, so it must be set before that call.
     */
    int selectedRow = -1;
    /**
     * Written by the query worker thread and read by applyQueryResult after refreshTask is posted.
     * The post is what orders the write before the read.
     */
    int resultCode = 0;
    int selectedAccount = 0;
    int pageSize = 50;
    int totalWidth = 0;

    int[] unusedWeights = new int[]{2, 14, 4, 6, 8};
    int[] unusedWidths = new int[]{40, 200, 80, 120, 150};
    /**
     * Each weight is multiplied by textSizeCell in the constructor to give a column width in
     * pixels, so the literal widths in the arrays below are always overwritten before use.
     */
    int[] cashWeights = new int[]{4, 4, 5, 6, 8, 4};
    int[] cashColumnWidths = new int[]{70, 70, 110, 120, 150, 150};
    int[] creditWeights = new int[]{4, 4, 5, 6, 4};
    int[] creditColumnWidths = new int[]{70, 70, 110, 120, 150};

    /**
     * A fresh pair is created for every query. queryInventory fills resultData with the reply body
     * and resultMessage with the text shown when the result code is not a success.
     */
    MyString resultData = null;
    MyString resultMessage = null;
    final Handler uiHandler = new Handler();
    /**
     * The one list shared by CashAdapter and CreditAdapter. It is cleared before each parse and
     * filled only on the UI thread by parseRows.
     */
    Vector<StockHolding> rows = null;
    String[] accountNames = null;
    /**
     * Holds the current account's certificate fields as filled by model.loadCurrentAccount.
     * issuer, commonName, email, organization and certType from it are used to build each query,
     * and certType also selects the quantity field and the offset column.
     */
    CertificateChecker queryCondition = new CertificateChecker();
    Vector<AccountInfo> accounts = new Vector();
    CashAdapter cashAdapter = null;
    CreditAdapter creditAdapter = null;
    /**
     * The owner's handler passed to the constructor. It receives a Message whose obj is the tapped
     * StockHolding, with arg2 set to 106.
     */
    Handler listener = null;
    boolean initialized = false;
    private ComboSpinner typeMenu = null;
    CheckableButton queryButton = null;
    /**
     * Menu labels whose index is stored in selectedType: regular, odd lot, financing balance,
     * short balance, all. Indexes 0 and 4 use the six-column cash table, and 1 to 3 use the
     * five-column credit table.
     */
    String[] typeNames = new String[]{"普通", "零股", "融資餘額", "融券餘額", "全部"};
    int selectedType = 0;

    /**
     * Copies font sizes from the model, derives column widths, loads the accounts and the current
     * account, builds the views, registers stockHandler and starts the first query. The layout
     * must exist before refresh runs, because applyQueryResult notifies the adapters it creates.
     */
    public InventoryView(Context context, OrderManager orderManager, Handler handler)
    {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        this.model = orderManager;
        this.rows = new Vector();
        this.listener = handler;
        this.textSizeMenu = this.model.fontSizeB;
        this.textSizeQuery = this.model.menuFontSize;
        this.textSizeButton = this.model.buttonFontSize;
        this.textSizeCell = this.model.headerFontSize;
        this.textSizeRow = this.model.cellFontSize;
        this.textSizeTotal = this.model.smallFontSize;

        int index;
        // Worked example with headerFontSize 18: cash widths are 72, 72, 90, 108, 144 and 72.
        // Credit widths are 72, 72, 90, 108 and 72. totalWidth accumulates both tables, 558 + 414
        // = 972.
        for (index = 0; index < 6; ++index) {
            this.cashColumnWidths[index] = (int) ((float) this.cashWeights[index] * this.textSizeCell);
            this.totalWidth += this.cashColumnWidths[index];
        }

        for (index = 0; index < 5; ++index) {
            this.creditColumnWidths[index] = (int) ((float) this.creditWeights[index] * this.textSizeCell);
            this.totalWidth += this.creditColumnWidths[index];
        }

        this.model.loadAccounts(this.accounts);
        // loadCurrentAccount fills queryCondition and returns the index of the current account,
        // which becomes the account menu's initial selection.
        this.selectedAccount = this.model.loadCurrentAccount(this.queryCondition);
        String certMark;
        // Labels are built only when there is at least one account. With none, accountNames stays
        // null and buildQueryBar skips the account menu, which the size check there relies on.
        if (this.accounts.size() > 0) {
            this.accountNames = new String[this.accounts.size()];

            for (index = 0; index < this.accounts.size(); ++index) {
                certMark = "";
                // Accounts with certFlag 1 get a certificate marker appended to their label, after
                // the broker name, account number and account name joined by spaces.
                if (((AccountInfo) this.accounts.get(index)).certFlag == 1) {
                    certMark = "(證)";
                }

                this.accountNames[index] = ((AccountInfo) this.accounts.get(index)).brokerName + " " + ((AccountInfo) this.accounts.get(index)).accountNo + " " + ((AccountInfo) this.accounts.get(index)).accountName + certMark;
            }
        }

        this.buildLayout();
        // Guards against adding stockHandler to StockService more than once for this view.
        if (this.handlerToken == Integer.MIN_VALUE) {
            this.handlerToken = StockService.AddHandler(this.stockHandler);
        }

        this.initialized = true;
        this.refresh();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    public void release()
    {
        StockService.RemoveHandler(this.handlerToken);
        this.removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        this.prepareMeasure();

        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            return;
        }

    }

    private void buildLayout()
    {
        this.buildQueryBar();
        this.buildCashTable(true);
        this.switchTable();
    }

    private void switchTable()
    {
        // Only the current scroll view is detached. The query bar and menu bar inside
        // contentLayout are kept.
        this.contentLayout.removeView(this.scrollView);
        if (this.selectedType != 0 && this.selectedType != 4) {
            if (this.cashContainer != null) {
                this.rows.clear();
                this.cashAdapter.notifyDataSetChanged();
                this.cashHeader.removeAllViews();
                this.cashContainer.removeAllViews();
            }

            this.buildCreditTable(false);
        } else {
            if (this.creditContainer != null) {
                this.rows.clear();
                this.creditAdapter.notifyDataSetChanged();
                this.creditHeader.removeAllViews();
                this.creditContainer.removeAllViews();
            }

            this.buildCashTable(false);
        }

    }

    private void buildQueryBar()
    {
        this.contentLayout = new RelativeLayout(this.context);
        LayoutParams params = new LayoutParams(-1, -1, 17.0F);
        this.contentLayout.setLayoutParams(params);
        this.menuLayout = new LinearLayout(this.context);
        this.menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.menuLayout.setBackgroundColor(-1154338254);
        this.menuLayout.setId(this.menuBarId);
        if (this.accounts.size() > 0) {
            // Shown only when accounts exist, since accountNames is null otherwise.
            this.accountMenu = new ComboSpinner(this.context, this.accountNames, 2);
            this.accountMenu.setLabelTextSize(0, (int) this.textSizeQuery);
            this.accountMenu.setSelected(this.selectedAccount);
            MenuDialog.SelectionListener accountListener = new MenuDialog.SelectionListener() {
                @Override
                public void onItemSelected(int position)
                {
                    // On a change of account, the model switches accounts and queryCondition is
                    // rebuilt from it, then the list is cleared. selectedAccount is then set to
                    // the tapped position even when loadCurrentAccount returned another index, and
                    // a query runs in every case, so re-picking the same account also refreshes.
                    if (InventoryView.this.accounts.size() > 0) {
                        if (InventoryView.this.selectedAccount != position) {
                            InventoryView.this.model.setCurrentAccount(position);
                            InventoryView.this.queryCondition = new CertificateChecker();
                            InventoryView.this.selectedAccount = InventoryView.this.model.loadCurrentAccount(InventoryView.this.queryCondition);
                            InventoryView.this.resetList();
                        }

                        InventoryView.this.selectedAccount = position;
                        InventoryView.this.refresh();
                    }
                }
            };
            this.accountMenu.setAction(accountListener);
            params = new LayoutParams(-1, -1);
            params.gravity = 17;
            this.menuLayout.setGravity(16);
            this.menuLayout.addView(this.accountMenu, params);
        }

        params = new LayoutParams(-1, -2);
        params.bottomMargin = 2;
        this.contentLayout.addView(this.menuLayout, params);
        this.queryBarLayout = new LinearLayout(this.context);
        this.queryBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.queryBarLayout.setBackgroundColor(-1154338254);
        this.queryBarLayout.setLayoutParams(new LayoutParams(-1, -2, 16.0F));
        this.queryBarLayout.setId(this.queryBarId);
        this.typeMenu = new ComboSpinner(this.context, this.typeNames, 2);
        this.typeMenu.setLabelTextSize(0, (int) this.textSizeButton);
        this.typeMenu.setSelected(this.selectedType);
        // Widths derive from the button font size. With 18 the type menu is 108 pixels wide and
        // both controls are 27 pixels tall, and the query button below is 54 pixels wide.
        this.typeMenu.setMenuWidth((int) (this.textSizeButton * 6.0F));
        MenuDialog.SelectionListener typeListener = new MenuDialog.SelectionListener() {
            @Override
            public void onItemSelected(int position)
            {
                // Re-picking the current type does nothing. A new type rebuilds the matching
                // table, clears rows and starts a query, in that order, so the reply is parsed
                // into the table that will show it.
                if (InventoryView.this.selectedType != position) {
                    InventoryView.this.selectedType = position;
                    InventoryView.this.switchTable();
                    InventoryView.this.resetList();
                    InventoryView.this.refresh();
                }

            }
        };
        this.typeMenu.setAction(typeListener);
        LayoutParams barParams = new LayoutParams((int) (this.textSizeButton * 6.0F), (int) (this.textSizeButton + this.textSizeButton / 2.0F));
        barParams.topMargin = 7;
        barParams.bottomMargin = 7;
        barParams.leftMargin = 7;
        barParams.rightMargin = 7;
        this.queryBarLayout.addView(this.typeMenu, barParams);
        barParams = new LayoutParams((int) (this.textSizeButton * 3.0F), (int) (this.textSizeButton + this.textSizeButton / 2.0F));
        this.queryButton = new CheckableButton(this.context);
        this.queryButton.setGravity(17);
        this.queryButton.setText("查詢");
        this.queryButton.setTextSize(0, this.textSizeButton);
        this.queryButton.setTextColor(-16777216);
        this.queryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                InventoryView.this.resetList();
                InventoryView.this.refresh();
            }
        });
        barParams.topMargin = 7;
        barParams.bottomMargin = 7;
        barParams.leftMargin = 7;
        barParams.rightMargin = 7;
        this.queryBarLayout.addView(this.queryButton, barParams);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(-1, -2);
        // Places the query bar directly below the account menu bar in contentLayout.
        relativeParams.addRule(3, this.menuBarId);
        this.contentLayout.addView(this.queryBarLayout, relativeParams);
    }

    private void buildCashTable(boolean addToSelf)
    {
        this.scrollView = new HorizontalScrollView(this.context);
        LayoutParams params = new LayoutParams(-1, -1);
        this.scrollView.setLayoutParams(params);
        this.scrollView.setHorizontalScrollBarEnabled(true);
        this.scrollView.setScrollbarFadingEnabled(false);
        this.cashContainer = new RelativeLayout(this.context);
        this.cashHeader = new LinearLayout(this.context);
        this.cashHeader.setOrientation(LinearLayout.HORIZONTAL);
        this.cashHeader.setLayoutParams(new LayoutParams(-1, -2, 16.0F));
        this.cashHeader.setBackgroundColor(-2894893);
        this.cashHeader.setId(this.headerId);
        this.addCashHeaderCell(0, -1, -11579569, "功能");
        this.addCashHeaderCell(1, -1, -11579569, "股名");
        this.addCashHeaderCell(2, -1, -11579569, "類別");
        this.addCashHeaderCell(3, -1, -11579569, "今餘股數");
        this.addCashHeaderCell(4, -1, -11579569, "現沖餘額");
        this.addCashHeaderCell(5, -1, -11579569, "幣別");
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(-2, -2);
        this.cashContainer.addView(this.cashHeader, relativeParams);
        this.cashList = new ListView(this.context);
        params = new LayoutParams(-1, -1);
        this.cashList.setLayoutParams(params);
        this.cashList.setScrollbarFadingEnabled(false);
        // The adapter holds the same rows vector as this view, so parseRows adding to rows
        // followed by notifyDataSetChanged is enough to redraw.
        this.cashAdapter = new CashAdapter(this.rows);
        this.cashList.setAdapter(this.cashAdapter);
        relativeParams = new RelativeLayout.LayoutParams(-2, -2);
        relativeParams.addRule(3, this.headerId);
        this.cashContainer.addView(this.cashList, relativeParams);
        this.scrollView.addView(this.cashContainer);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(-1, -1);
        // The table sits below the query bar, which itself sits below the account menu bar.
        scrollParams.addRule(3, this.queryBarId);
        this.contentLayout.addView(this.scrollView, scrollParams);
        // Only the first call from buildLayout attaches contentLayout to this view. Later rebuilds
        // add their scroll view to the contentLayout that is already attached.
        if (addToSelf)
            this.addView(this.contentLayout);
    }

    private void addCashHeaderCell(int column, int textColor, int backgroundColor, String text)
    {
        BorderedTextView cell = new BorderedTextView(this.context);
        cell.setTextColor(textColor);
        cell.setBackgroundColor(backgroundColor);
        cell.setWidth(this.cashColumnWidths[column]);
        cell.setId(column);
        cell.setTextSize(0, this.textSizeCell);
        cell.setGravity(17);
        LayoutParams params = new LayoutParams(-2, -2);
        cell.setText(text);
        this.cashHeader.addView(cell, params);
    }

    private void buildCreditTable(boolean addToSelf)
    {
        this.scrollView = new HorizontalScrollView(this.context);
        LayoutParams params = new LayoutParams(-1, -1);
        this.scrollView.setLayoutParams(params);
        this.scrollView.setHorizontalScrollBarEnabled(true);
        this.scrollView.setScrollbarFadingEnabled(false);
        this.creditContainer = new RelativeLayout(this.context);
        this.creditHeader = new LinearLayout(this.context);
        this.creditHeader.setOrientation(LinearLayout.HORIZONTAL);
        this.creditHeader.setLayoutParams(new LayoutParams(-1, -2, 16.0F));
        this.creditHeader.setBackgroundColor(-2894893);
        this.creditHeader.setId(this.headerId);
        this.addCreditHeaderCell(0, -1, -11579569, "功能");
        this.addCreditHeaderCell(1, -1, -11579569, "股名");
        this.addCreditHeaderCell(2, -1, -11579569, "類別");
        this.addCreditHeaderCell(3, -1, -11579569, "今餘股數");
        this.addCreditHeaderCell(4, -1, -11579569, "幣別");
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(-2, -2);
        this.creditContainer.addView(this.creditHeader, relativeParams);
        this.creditList = new ListView(this.context);
        params = new LayoutParams(-1, -1);
        this.creditList.setLayoutParams(params);
        this.creditList.setScrollbarFadingEnabled(false);
        this.creditAdapter = new CreditAdapter(this.rows);
        this.creditList.setAdapter(this.creditAdapter);
        relativeParams = new RelativeLayout.LayoutParams(-2, -2);
        relativeParams.addRule(3, this.headerId);
        this.creditContainer.addView(this.creditList, relativeParams);
        this.scrollView.addView(this.creditContainer);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(-1, -1);
        scrollParams.addRule(3, this.queryBarId);
        this.contentLayout.addView(this.scrollView, scrollParams);
    }

    private void addCreditHeaderCell(int column, int textColor, int backgroundColor, String text)
    {
        BorderedTextView cell = new BorderedTextView(this.context);
        cell.setTextColor(textColor);
        cell.setBackgroundColor(backgroundColor);
        cell.setWidth(this.creditColumnWidths[column]);
        cell.setId(column);
        cell.setTextSize(0, this.textSizeCell);
        cell.setGravity(17);
        LayoutParams params = new LayoutParams(-2, -2);
        cell.setText(text);
        this.creditHeader.addView(cell, params);
    }

    public void refresh()
    {
        this.queryStocks();
    }

    public void queryStocks()
    {
        if (this.accounts.size() == 0) {
            GradientToast.makeMessage(this.context, "請至帳務管理新增帳號", 1).show();
        } else {
            this.progressDialog = new StatusDialog(this.context, "查詢資料中...");
            this.progressDialog.show2();
            Thread worker = new Thread() {
                @Override
                public void run()
                {
                    try {
                        InventoryView.this.resultData = new MyString("");
                        InventoryView.this.resultMessage = new MyString("");
                        String issuer = InventoryView.this.queryCondition.issuer;
                        // The subject sent to the query is the certificate common name and email
                        // joined by "&".
                        String subject = InventoryView.this.queryCondition.commonName + "&" + InventoryView.this.queryCondition.email;
                        // The broker is set from certType before each query, since a change of
                        // account can change it.
                        InventoryView.this.model.setBroker(InventoryView.this.queryCondition.certType);
                        InventoryView.this.resultCode = InventoryView.this.model.queryInventory(issuer, subject, InventoryView.this.queryCondition.organization, InventoryView.this.selectedType, InventoryView.this.resultData, InventoryView.this.resultMessage);
                        // Parsing and view updates are done on the UI thread by refreshTask. If
                        // queryInventory throws, nothing is posted and the table keeps whatever
                        // rows it had.
                        InventoryView.this.uiHandler.post(InventoryView.this.refreshTask);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The dialog is hidden whether or not the query succeeded.
                        if (InventoryView.this.progressDialog != null) {
                            InventoryView.this.progressDialog.hide2();
                        }

                        InventoryView.this.progressDialog = null;
                    }

                }
            };
            worker.start();
        }
    }

    private void resetList()
    {
        this.rows.clear();
        if (this.selectedType != 0 && this.selectedType != 4) {
            this.creditAdapter.notifyDataSetChanged();
        } else {
            this.cashAdapter.notifyDataSetChanged();
        }

    }

    final Runnable refreshTask = new Runnable() {
        @Override
        public void run()
        {
            InventoryView.this.applyQueryResult();
        }
    };

    public void applyQueryResult()
    {

        this.resetList();
        if (this.resultCode != PubsDef.ET_RETURN_SUCESS) {
            GradientToast.makeMessage(this.context, this.resultMessage.getValue(), 1).show();
        } else {
            // the reply holds up to three sections: <0> cash, <1> financing, <2> short selling
            int cashStart = this.resultData.getValue().indexOf("<0>!");
            // Each marker is 4 characters, which is why the section readers skip start + 4. A
            // marker that is absent gives -1.
            int financingStart = this.resultData.getValue().indexOf("<1>!");
            int shortStart = this.resultData.getValue().indexOf("<2>!");

            try {
                // Types 0 and 1 both read the cash section with category 0, type 2 reads the
                // financing section and type 3 reads the short section. Type 4 reads every section
                // present and fails only when none is. A required section that is missing shows a
                // format error and returns before any redraw.
                switch (this.selectedType) {
                    case 0:
                        if (cashStart != -1) {
                            this.parseRows(this.sectionText(cashStart, financingStart, shortStart), 0);
                        } else {
                            GradientToast.makeMessage(this.context, "回傳資料格式錯誤！", 1).show();
                            return;
                        }
                        break;
                    case 1:
                        if (cashStart != -1) {
                            this.parseRows(this.sectionText(cashStart, financingStart, shortStart), 0);
                        } else {
                            GradientToast.makeMessage(this.context, "回傳資料格式錯誤！", 1).show();
                            return;
                        }
                        break;
                    case 2:
                        if (financingStart != -1) {
                            this.parseRows(this.sectionText(financingStart, shortStart, -1), 1);
                        } else {
                            GradientToast.makeMessage(this.context, "回傳資料格式錯誤！", 1).show();
                            return;
                        }
                        break;
                    case 3:
                        if (shortStart != -1) {
                            // The short section is taken as running to the end of the reply, so it
                            // must be the last one.
                            this.parseRows(this.resultData.getValue().substring(shortStart + 4), 2);
                        } else {
                            GradientToast.makeMessage(this.context, "回傳資料格式錯誤！", 1).show();
                            return;
                        }
                        break;
                    case 4:
                        if (cashStart != -1 || financingStart != -1 || shortStart != -1) {
                            if (cashStart != -1) {
                                this.parseRows(this.sectionText(cashStart, financingStart, shortStart), 0);
                            }
                            if (financingStart != -1) {
                                this.parseRows(this.sectionText(financingStart, shortStart, -1), 1);
                            }
                            if (shortStart != -1) {
                                this.parseRows(this.resultData.getValue().substring(shortStart + 4), 2);
                            }
                        } else {
                            GradientToast.makeMessage(this.context, "回傳資料格式錯誤！", 1).show();
                            return;
                        }
                }
            } catch (Exception e) {
                // A number that cannot be parsed, such as a non-numeric count, ends up here. Any
                // rows already added are dropped, so a partly parsed reply never shows.
                this.resetList();
                GradientToast.makeMessage(this.context, "回傳資料格式錯誤！", 1).show();
                return;
            }

            // No rows produced means the table is redrawn empty and a not-found message for the
            // chosen type is shown. Price and name requests are skipped.
            if (this.rows.size() == 0) {
                if (this.selectedType != 0 && this.selectedType != 4) {
                    this.creditAdapter.notifyDataSetChanged();
                } else {
                    this.cashAdapter.notifyDataSetChanged();
                }

                switch (this.selectedType) {
                    case 0:
                        GradientToast.makeMessage(this.context, "查無庫存資料！", 1).show();
                        break;
                    case 1:
                        GradientToast.makeMessage(this.context, "查無零股庫存資料！", 1).show();
                        break;
                    case 2:
                        GradientToast.makeMessage(this.context, "查無融資庫存資料！", 1).show();
                        break;
                    case 3:
                        GradientToast.makeMessage(this.context, "查無融券庫存資料！", 1).show();
                        break;
                    default:
                        GradientToast.makeMessage(this.context, "查無任何庫存資料！", 1).show();
                }

                return;
            }

            STOCK_DEAL_PRICE dealPrice = new STOCK_DEAL_PRICE();
            // A single request object is reused for every batch, with count reset after each send.
            dealPrice.ServiceID = 1;
            int count = 0;

            int index;
            for (index = 0; index < this.rows.size(); ++index) {
                StockHolding holding = (StockHolding) this.rows.elementAt(index);
                STOCK_SEQ_INFO seqInfo = new STOCK_SEQ_INFO();
                seqInfo.ServiceID = 1;
                seqInfo.StrStkID = holding.code.toCharArray();
                RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);
                // Only codes that StockService knows get a place in the price request. An unknown
                // code yields StockSeq -1.
                if (seqInfo.StockSeq != -1) {
                    dealPrice.StkSeq[count] = seqInfo.StockSeq;
                    dealPrice.ReqFlag = true;
                    ++count;
                }

                // remainingQuantity holds the stock's sequence number, or -1 when the lookup
                // failed. The row views then show the raw code instead of a name, and
                // copyRowIfAvailable refuses to order such a row.
                holding.remainingQuantity = seqInfo.StockSeq;
                // deal prices are requested in batches of 63 stocks
                if (index != 0 && count == 63 || index == this.rows.size() - 1) {
                    // Worked example with 130 rows that all resolve: a batch of 63 is sent at
                    // index 62, another at index 125, and the last 4 at index 129. A final batch
                    // with count 0, when the last rows were unknown, is not sent.
                    if (count != 0) {
                        dealPrice.Count = (short) count;
                        RTStockDataInfo.GetStockDealPrice(dealPrice);
                        count = 0;
                    }
                }
            }

            RELOAD_STOCK_NAME_LIST reloadList = new RELOAD_STOCK_NAME_LIST();
            // Gathers the sequence numbers of rows that OrderStockInfo marks as special and asks
            // StockService to reload their names. The request is made only when at least one such
            // row exists.
            reloadList.ServiceID = 1;
            count = 0;

            for (index = 0; index < this.rows.size(); ++index) {
                OrderStockInfo stockInfo = new OrderStockInfo(((StockHolding) this.rows.get(index)).code);
                if (stockInfo.isSpecialStock()) {
                    AppLog.logDebug("Order", "[InventoryView-strStockID]" + ((StockHolding) this.rows.get(index)).code);
                    reloadList.StockSeq[count] = stockInfo.getStockSeq();
                    AppLog.logDebug("Order", "[InventoryView-StockSeq]" + reloadList.StockSeq[count]);
                    ++count;
                }
            }

            if (count > 0) {
                reloadList.Count = (short) count;
                RTStockNameInfo.ReloadStockNameList(reloadList);
            }

            // Redraws the visible table now. Prices arrive later through stockHandler.
            if (this.selectedType == 0 || this.selectedType == 4) {
                this.cashAdapter.notifyDataSetChanged();
            } else {
                this.creditAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Receives StockService notifications. It acts only on message what 1001, splitting arg1 into
     * a service id and a message id with StockMessage.
     */
    public Handler stockHandler = new Handler() {
        @Override
        public void handleMessage(Message message)
        {
            if (message.what == 1001) {
                int serviceId = StockMessage.GetServiceID(message.arg1);
                int messageId = StockMessage.GetMessageID(message.arg1);
                // For service 1, message 1040 makes every row recompute its value from the latest
                // close price.
                if (serviceId == 1 && messageId == 1040) {
                    InventoryView.this.getPrice();
                }

                // For service 1, message 1074 is logged as a name renewal. Only the visible table
                // is redrawn, so rows pick up the reloaded stock names.
                if (serviceId == 1 && messageId == 1074) {
                    AppLog.logDebug("Order", "[InventoryView-DB_DATA_NAME_RENEW]");
                    if (InventoryView.this.selectedType != 0 && InventoryView.this.selectedType != 4) {
                        InventoryView.this.creditAdapter.notifyDataSetChanged();
                    } else {
                        InventoryView.this.cashAdapter.notifyDataSetChanged();
                    }
                }
            }

            super.handleMessage(message);
        }
    };

    // returns the section body from start up to the next marker present, or to the end of the reply
    private String sectionText(int start, int next, int last)
    {
        String data = this.resultData.getValue();
        // Worked example: for the reply "<0>!1!1234@1000|1000|0!<1>!0!", cashStart is 0 and
        // financingStart is 23, so sectionText(0, 23, -1) returns "1!1234@1000|1000|0!". This
        // assumes markers come in the order 0, 1, 2, since the end is always taken from the next
        // higher marker.
        int end = next != -1 ? next : (last != -1 ? last : data.length());
        return data.substring(start + 4, end);
    }

    // section format: count!code@quantity|quantity|offset!code@...
    private void parseRows(String section, int category)
    {

        Pattern entrySplitter = Pattern.compile("!");
        Pattern codeSplitter = Pattern.compile("@");
        Pattern fieldSplitter = Pattern.compile("\\|");

        // Worked example: "1!1234@1000|1000|0!" splits into "1" and "1234@1000|1000|0", because
        // String splitting drops the trailing empty entry. That gives total 1 and one holding with
        // code 1234, quantities 1000 and 1000, and offset 0.
        String[] entries = entrySplitter.split(section);
        // The first entry is the number of holdings. A non-numeric value throws out of this method
        // to applyQueryResult's catch.
        int total = Integer.parseInt(entries[0]);
        int index = 0;
        String marginType = null;

        // index is incremented before use, so entries 1 through total are read. An entry that is
        // missing or malformed throws inside the per-entry try and is skipped, so a count larger
        // than the real entry list only ends the loop early.
        while (index < total) {
            ++index;

            try {
                String[] parts = codeSplitter.split(entries[index]);
                String code = parts[0];
                String[] fields = fieldSplitter.split(parts[1]);
                String firstQuantity = fields[0];
                String secondQuantity = fields[1];
                String offset = fields[2];
                // The category passed by applyQueryResult picks the type label stored on the
                // holding and shown in the type column: 0 cash, 1 financing, 2 short.
                if (category == 0) {
                    marginType = "現股";
                } else if (category == 1) {
                    marginType = "融資";
                } else if (category == 2) {
                    marginType = "融券";
                }

                StockHolding holding = new StockHolding();
                holding.code = code;
                // The broker's quantity mode decides which of the two quantity fields is kept.
                // Mode 0 takes the first field and any other mode takes the second.
                if (BrokerCodes.getQuantityMode(Integer.parseInt(this.queryCondition.certType)) == 0) {
                    holding.quantity = Integer.parseInt(firstQuantity);
                } else {
                    holding.quantity = Integer.parseInt(secondQuantity);
                }

                holding.marginType = marginType;
                holding.offsetQuantity = Integer.parseInt(offset);
                this.rows.add(holding);
            } catch (Exception e) {
            }
        }

    }

    private void getPrice()
    {

        for (int index = 0; index < this.rows.size(); ++index) {
            StockHolding holding = (StockHolding) this.rows.elementAt(index);
            OrderStockInfo stockInfo = new OrderStockInfo(holding.code);
            STOCK_DATA data = stockInfo.getStockData();
            AppLog.logDebug("Order", "[getPrice]" + holding.code + "," + holding.quantity + "," + data.Close);
            STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
            nameInfo.ServiceID = 1;
            nameInfo.StockSeq = data.StkSeq;
            RTStockNameInfo.GetStockNameInfo(nameInfo);
            byte dotNum = CStkStep.StkGetDotNum(1, nameInfo.StockName.StockStep);
            // Rows whose close equals Integer.MIN_VALUE keep their previous ratio. Worked example:
            // quantity 1000, Close 5230 and dotNum 2 give 5230000 / 100 = 52300.0.
            if (data.Close != -2147483648L) {
                holding.ratio = (double) (holding.quantity * data.Close) / (double) (long) Math.pow(10.0D, (double) dotNum);
            }
        }

        if (this.selectedType == 0 || this.selectedType == 4) {
            this.cashAdapter.notifyDataSetChanged();
        } else {
            this.creditAdapter.notifyDataSetChanged();
        }

    }

    class CreditRowView extends LinearLayout
    {

        public CreditRowView(Context context, StockHolding holding, int position)
        {
            super(context);
            String suffix = "";
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setBackgroundColor(-16777216);
            this.setPadding(0, 0, 0, 0);
            int rowColor;
            // Even and odd positions get different background colours, so rows alternate.
            if (position % 2 == 0) {
                rowColor = -16777216;
            } else {
                rowColor = -11579569;
            }

            OrderStockInfo stockInfo = new OrderStockInfo(holding.code);
            // wrapText decides how the stock name is laid out: message is the text shown, code is
            // the text size used for the name cell, and connected selects the taller row height.
            // The width passed is the cash table's name column, which in both tables is weight 4
            // times the header font size.
            BrokerStatus nameLayout = TextInputUtil.wrapText(18, stockInfo.getStockName().length(), InventoryView.this.cashColumnWidths[1], stockInfo.getStockName());
            // Rows of type 券差賣出 get an empty order cell, and addCell attaches a click listener
            // only to a cell whose text is the order label 下單.
            if (holding.marginType.equals("券差賣出")) {
                this.addCell(position, 0, -1, rowColor, "", nameLayout);
            } else {
                this.addCell(position, 0, -1, rowColor, "下單", nameLayout);
            }

            // Rows whose sequence lookup failed show the raw code, because no name is available
            // for them.
            if (holding.remainingQuantity != -1) {
                this.addCell(position, 1, -1, rowColor, nameLayout.message, nameLayout);
            } else {
                this.addCell(position, 1, -1, rowColor, holding.code, nameLayout);
            }

            this.addCell(position, 2, -1, rowColor, holding.marginType, nameLayout);
            String quantityText = holding.getQuantityText();
            // Stocks with attribute 11 get a 台錢 suffix after the quantity.
            if (stockInfo.getStockAttrib() == 11) {
                suffix = "(台錢)";
            }

            this.addCell(position, 3, -1, rowColor, quantityText + suffix, nameLayout);
            this.addCell(position, 4, -1, rowColor, stockInfo.getCurrencyName(), nameLayout);
        }

        private void addCell(int position, int column, int textColor, int backgroundColor, String text, BrokerStatus nameLayout)
        {
            BorderedTextView cell = new BorderedTextView(InventoryView.this.context);
            cell.setTextColor(textColor);
            cell.setBackgroundColor(backgroundColor);
            cell.setWidth(InventoryView.this.creditColumnWidths[column]);
            int height;
            if (nameLayout.connected) {
                height = (int) (2.0F * InventoryView.this.textSizeRow);
            } else {
                height = (int) ((double) InventoryView.this.textSizeRow * 1.5D);
            }

            cell.setHeight(height);
            cell.setTextSize(0, InventoryView.this.textSizeRow);
            // The cell id is the row position. rowClickListener reads it back as the index into
            // rows, which works only because the id is refreshed whenever the view is recycled.
            cell.setId(position);
            // Only column 0 can be clickable. Column 1 takes its text size from the name layout,
            // column 3, the quantity, is right-aligned and the rest are centred.
            switch (column) {
                case 0:
                    if (text.equals("下單")) {
                        cell.setHighlighted(true);
                        cell.setGravity(17);
                        cell.setOnClickListener(InventoryView.this.rowClickListener);
                    }
                    break;
                case 1:
                    cell.setGravity(17);
                    cell.setTextSize(0, nameLayout.code);
                    break;
                case 3:
                    cell.setGravity(21);
                    break;
                default:
                    cell.setGravity(17);
            }

            cell.setText(text);
            this.addView(cell, new LayoutParams(InventoryView.this.creditColumnWidths[column], -1));
        }

        private void updateRow(StockHolding holding, int position)
        {
            int rowColor;
            if (position % 2 == 0) {
                rowColor = -16777216;
            } else {
                rowColor = -11579569;
            }

            OrderStockInfo stockInfo = new OrderStockInfo(holding.code);
            BrokerStatus nameLayout = TextInputUtil.wrapText(18, stockInfo.getStockName().length(), InventoryView.this.cashColumnWidths[1], stockInfo.getStockName());
            int height;
            if (nameLayout.connected) {
                height = (int) (2.0F * InventoryView.this.textSizeRow);
            } else {
                height = (int) ((double) InventoryView.this.textSizeRow * 1.5D);
            }

            int childCount = this.getChildCount();

            for (int column = 0; column < childCount; ++column) {
                BorderedTextView cell = (BorderedTextView) this.getChildAt(column);
                cell.setBackgroundColor(rowColor);
                cell.setHeight(height);
                String suffix = "";
                switch (column) {
                    case 0:
                        if (holding.marginType.equals("券差賣出")) {
                            cell.setId(position);
                            cell.setText("");
                            // Only the label and highlight are cleared. Any click listener set for
                            // an earlier row stays attached to this cell.
                            cell.setHighlighted(false);
                        } else {
                            cell.setId(position);
                            cell.setText("下單");
                            cell.setHighlighted(true);
                            cell.setOnClickListener(InventoryView.this.rowClickListener);
                        }
                        break;
                    case 1:
                        if (holding.remainingQuantity != -1) {
                            cell.setText(nameLayout.message);
                        } else {
                            cell.setText(holding.code);
                        }

                        cell.setTextSize(0, nameLayout.code);
                        break;
                    case 2:
                        cell.setText(holding.marginType);
                        break;
                    case 3:
                        String quantityText = holding.getQuantityText();
                        if (stockInfo.getStockAttrib() == 11) {
                            suffix = "(台錢)";
                        }

                        cell.setText(quantityText + suffix);
                        break;
                    case 4:
                        cell.setText(stockInfo.getCurrencyName());
                }
            }

        }
    }

    class CreditAdapter extends BaseAdapter
    {
        Vector<StockHolding> rows;

        CreditAdapter(Vector<StockHolding> rows)
        {
            this.rows = rows;
        }

        @Override
        public int getCount()
        {
            return this.rows == null ? 0 : this.rows.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View rowView;
            try {
                if (convertView != null) {
                    ((InventoryView.CreditRowView) convertView.getTag()).updateRow(this.rows.get(position), position);
                    return convertView;
                }
                rowView = InventoryView.this.new CreditRowView(InventoryView.this.context, this.rows.get(position), position);
            } catch (Exception e) {
                return convertView;
            }

            try {
                // Storing the row as its own tag is what lets the recycled path above find
                // updateRow.
                rowView.setTag(rowView);
            } catch (Exception e) {
            }

            return rowView;
        }
    }

    public boolean copyRowIfAvailable(StockHolding holding)
    {
        boolean available = true;
        if (((StockHolding) this.rows.elementAt(this.selectedRow)).remainingQuantity == -1) {
            GradientToast.makeMessage(this.context, "此商品已下市無法下單！(若有任何疑問，請洽營業員)", 1).show();
            available = false;
        } else {
            holding.code = new String(((StockHolding) this.rows.elementAt(this.selectedRow)).code);
            holding.remainingQuantity = new Integer(((StockHolding) this.rows.elementAt(this.selectedRow)).remainingQuantity);
            holding.marginType = new String(((StockHolding) this.rows.elementAt(this.selectedRow)).marginType);
            holding.quantity = new Integer(((StockHolding) this.rows.elementAt(this.selectedRow)).quantity);
        }

        return available;
    }

    class CashRowView extends LinearLayout
    {
        public CashRowView(Context context, StockHolding holding, int position)
        {
            super(context);
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setBackgroundColor(-16777216);
            this.setPadding(0, 0, 0, 0);
            int rowColor;
            if (position % 2 == 0) {
                rowColor = -16777216;
            } else {
                rowColor = -11579569;
            }

            OrderStockInfo stockInfo = new OrderStockInfo(holding.code);
            BrokerStatus nameLayout = TextInputUtil.wrapText(18, stockInfo.getStockName().length(), InventoryView.this.cashColumnWidths[1], stockInfo.getStockName());
            this.addCell(position, 0, -1, rowColor, "下單", nameLayout);
            if (holding.remainingQuantity != -1) {
                this.addCell(position, 1, -1, rowColor, nameLayout.message, nameLayout);
            } else {
                this.addCell(position, 1, -1, rowColor, holding.code, nameLayout);
            }

            this.addCell(position, 2, -1, rowColor, holding.marginType, nameLayout);
            String quantityText = holding.getQuantityText();
            String suffix = "";
            if (stockInfo.getStockAttrib() == 11) {
                suffix = "(台錢)";
            }

            this.addCell(position, 3, -1, rowColor, quantityText + suffix, nameLayout);
            // Brokers for which isEntrustBroker returns 0 show dashes in the offset column. Others
            // show the offset quantity, with the 台錢 suffix for attribute 11 stocks.
            if (BrokerCodes.isEntrustBroker(Integer.parseInt(InventoryView.this.queryCondition.certType)) == 0) {
                this.addCell(position, 4, -1, rowColor, "----", nameLayout);
            } else {
                String offsetText = holding.getOffsetQuantityText();
                String offsetSuffix = "";
                if (stockInfo.getStockAttrib() == 11) {
                    offsetSuffix = "(台錢)";
                }

                this.addCell(position, 4, -1, rowColor, offsetText + offsetSuffix, nameLayout);
            }

            this.addCell(position, 5, -1, rowColor, stockInfo.getCurrencyName(), nameLayout);
        }

        private void addCell(int position, int column, int textColor, int backgroundColor, String text, BrokerStatus nameLayout)
        {
            BorderedTextView cell = new BorderedTextView(InventoryView.this.context);
            cell.setTextColor(textColor);
            cell.setBackgroundColor(backgroundColor);
            cell.setWidth(InventoryView.this.cashColumnWidths[column]);
            int height;
            if (nameLayout.connected) {
                height = (int) (2.0F * InventoryView.this.textSizeRow);
            } else {
                height = (int) ((double) InventoryView.this.textSizeRow * 1.5D);
            }

            cell.setHeight(height);
            cell.setTextSize(0, InventoryView.this.textSizeRow);
            cell.setId(position);
            switch (column) {
                case 0:
                    if (text.equals("下單")) {
                        cell.setHighlighted(true);
                        cell.setGravity(17);
                        cell.setOnClickListener(InventoryView.this.rowClickListener);
                    }
                    break;
                case 1:
                    cell.setGravity(17);
                    cell.setTextSize(0, nameLayout.code);
                    break;
                case 3:
                    cell.setGravity(21);
                    break;
                default:
                    cell.setGravity(17);
            }

            cell.setText(text);
            this.addView(cell, new LayoutParams(InventoryView.this.cashColumnWidths[column], -1));
        }

        private void updateRow(StockHolding holding, int position)
        {
            int rowColor;
            if (position % 2 == 0) {
                rowColor = -16777216;
            } else {
                rowColor = -11579569;
            }

            OrderStockInfo stockInfo = new OrderStockInfo(holding.code);
            BrokerStatus nameLayout = TextInputUtil.wrapText(18, stockInfo.getStockName().length(), InventoryView.this.cashColumnWidths[1], stockInfo.getStockName());
            int height;
            if (nameLayout.connected) {
                height = (int) (2.0F * InventoryView.this.textSizeRow);
            } else {
                height = (int) ((double) InventoryView.this.textSizeRow * 1.5D);
            }

            int childCount = this.getChildCount();

            // Loops over the child cells that actually exist, which for a cash row are the six
            // added by the constructor.
            for (int column = 0; column < childCount; ++column) {
                BorderedTextView cell = (BorderedTextView) this.getChildAt(column);
                cell.setBackgroundColor(rowColor);
                cell.setHeight(height);
                switch (column) {
                    case 0:
                        if (holding.marginType.equals("券差賣出")) {
                            cell.setId(position);
                            cell.setText("");
                            cell.setHighlighted(false);
                        } else {
                            cell.setId(position);
                            cell.setText("下單");
                            cell.setHighlighted(true);
                            cell.setOnClickListener(InventoryView.this.rowClickListener);
                        }
                        break;
                    case 1:
                        if (holding.remainingQuantity != -1) {
                            cell.setText(nameLayout.message);
                        } else {
                            cell.setText(holding.code);
                        }

                        cell.setTextSize(0, nameLayout.code);
                        break;
                    case 2:
                        cell.setText(holding.marginType);
                        break;
                    case 3:
                        String quantityText = holding.getQuantityText();
                        String suffix = "";
                        if (stockInfo.getStockAttrib() == 11) {
                            suffix = "(台錢)";
                        }

                        cell.setText(quantityText + suffix);
                        break;
                    case 4:
                        // certType is parsed on every refill, so a non-numeric value throws, and
                        // CashAdapter.getView catches that and returns convertView unchanged.
                        if (BrokerCodes.isEntrustBroker(Integer.parseInt(InventoryView.this.queryCondition.certType)) == 0) {
                            cell.setText("----");
                        } else {
                            String offsetText = holding.getOffsetQuantityText();
                            String offsetSuffix = "";
                            if (stockInfo.getStockAttrib() == 11) {
                                offsetSuffix = "(台錢)";
                            }

                            cell.setText(offsetText + offsetSuffix);
                        }
                        break;
                    case 5:
                        cell.setText(stockInfo.getCurrencyName());
                }
            }

        }
    }

    class CashAdapter extends BaseAdapter
    {
        Vector<StockHolding> rows;

        CashAdapter(Vector<StockHolding> rows)
        {
            this.rows = rows;
        }

        @Override
        public int getCount()
        {
            return this.rows == null ? 0 : this.rows.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View rowView;
            try {
                if (convertView != null) {
                    ((InventoryView.CashRowView) convertView.getTag()).updateRow((StockHolding) this.rows.get(position), position);
                    return convertView;
                }
                rowView = InventoryView.this.new CashRowView(InventoryView.this.context, (StockHolding) this.rows.get(position), position);
            } catch (Exception e) {
                return convertView;
            }

            try {
                rowView.setTag(rowView);
            } catch (Exception e) {
            }

            return rowView;
        }
    }

    /**
     * Handles taps on a row's order cell. The cell id gives the row index, so that row's holding
     * is checked and then sent to the owner's handler.
     */
    private OnClickListener rowClickListener = new OnClickListener() {
        @Override
        public void onClick(View view)
        {
            InventoryView.this.selectedRow = view.getId();
            StockHolding holding = (StockHolding) InventoryView.this.rows.elementAt(InventoryView.this.selectedRow);
            OrderStockInfo stockInfo = new OrderStockInfo(holding.code);
            // Attribute 11 stocks held in less than one deal unit are refused with a message that
            // gold spot has no odd-lot trading.
            if (stockInfo.getStockAttrib() == 11 && holding.quantity < stockInfo.getDealUnit()) {
                GradientToast.makeMessage(InventoryView.this.context, "黃金現貨商品無零股交易！", 1).show();
                return;
            }

            // A delisted row stops here, and copyRowIfAvailable has already shown its message.
            if (!InventoryView.this.copyRowIfAvailable(holding)) {
                return;
            }

            if (InventoryView.this.listener != null) {
                // Nothing is sent when the view was built without a handler. Otherwise the message
                // carries arg1 0, arg2 106 and the holding as obj.
                Message message = Message.obtain();
                message.arg1 = 0;
                message.arg2 = 106;
                message.obj = holding;
                InventoryView.this.listener.sendMessage(message);
            }

        }
    };

    public void getInventoryTotal()
    {

        // A TreeMap keyed by currency name, so the dialog lists currencies in sorted key order.
        TreeMap totals = new TreeMap();

        for (int index = 0; index < this.rows.size(); ++index) {
            StockHolding holding = (StockHolding) this.rows.get(index);
            // With either OrderManager flag off, nothing is summed and the dialog shows only its
            // heading line.
            if (OrderManager.totalEnabled && OrderManager.priceEnabled) {
                OrderStockInfo stockInfo = new OrderStockInfo(holding.code);
                if (totals.containsKey(stockInfo.getCurrencyName())) {
                    Double sum = (Double) totals.get(stockInfo.getCurrencyName());
                    sum = sum + holding.ratio;
                    totals.put(stockInfo.getCurrencyName(), sum);
                } else {
                    totals.put(stockInfo.getCurrencyName(), holding.ratio);
                }
            }
        }

        // An empty table shows a no-data toast instead of a dialog.
        if (this.rows.size() <= 0) {
            GradientToast.makeMessage(this.context, "沒有資料！", 1).show();
        } else {
            Iterator iterator = totals.entrySet().iterator();
            // Four decimal places, then TextInputUtil.trimTrailingZeros. For example 53550.5
            // formats as "53,550.5000" before trimming, followed by the currency in parentheses.
            NumberFormat valueFormat = new DecimalFormat("#,###,##0.0000");
            new DecimalFormat("#,###,###");
            TextView textView = new TextView(this.context);
            String text = "";

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                text = text + TextInputUtil.trimTrailingZeros(valueFormat.format(entry.getValue())) + "(" + entry.getKey() + ")" + "\n";
            }

            ScrollView scroll = new ScrollView(this.context);
            LayoutParams scrollParams = new LayoutParams(-1, -1);
            scroll.setLayoutParams(scrollParams);
            scroll.setHorizontalScrollBarEnabled(true);
            scroll.addView(textView);
            textView.setText("庫存市值估算：\n" + text);
            textView.setTextSize(0, this.model.dialogFontSize);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            // The dialog has a single confirm button with no listener, so tapping it only closes
            // the dialog.
            builder.setView(scroll).setPositiveButton("確定", null).show();
        }

    }

    /**
     * Called at the start of every onMeasure. Its body is empty, so measuring goes straight to the
     * default.
     */
    private void prepareMeasure()
    {
    }

}
