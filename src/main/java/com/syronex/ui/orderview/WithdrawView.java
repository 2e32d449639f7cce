/*
 * Builds a screen, entirely in code, for checking the withdrawable balance of an international
 * trading account and asking for a withdrawal. The account and market spinners set activeAccount
 * and selectedCurrency, and updateViewType turns those into queryViewType, which picks both the
 * table's row labels and the renderer used for results. startQuery calls
 * tradeService.queryWithdrawable on a worker thread, keeps the code and texts in shared fields,
 * and posts onQueryResultReady so that one of the typeNView methods fills the table on the
 * handler's thread. Only a type-1 result is cached in lastQueryParts, which gates the withdraw
 * dialog; confirming checks the certificate, then sendWithdraw runs in the background and
 * onWithdrawResult reports the outcome.
 */
package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.AccountInfo;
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
 * The constructor does all the work: it reads sizes and accounts, builds the layout and starts the
 * first query, so no separate setup call is needed.
 */
public class WithdrawView extends LinearLayout {

    // ── Constants ─────────────────────────────────────────────────────────────

    private static final String TAG = "Order";

    // ── Views ─────────────────────────────────────────────────────────────────

    private Context      context = null;
    /**
     * Assigned once in the constructor and used throughout: it supplies the font sizes and the
     * account list, records the selected branch, and carries both the balance query and the
     * withdrawal submit.
     */
    private OrderManager tradeService = null;

    /** Account selector row */
    private LinearLayout headerLayout = null;
    /** Row holding the market selector and the action buttons */
    private LinearLayout buttonLayout = null;
    private LinearLayout tableLayout  = null;
    private LinearLayout contentLayout = null;

    /** Root of this view; holds the account row, the button row and the table */
    private RelativeLayout rootLayout = null;
    private RelativeLayout headerContainer = null;
    private RelativeLayout contentContainer = null;

    private HorizontalScrollView contentScroll = null;

    private ListView listView = null;
    private ListView detailListView = null;

    /** Account selector */
    private ComboSpinner accountSpinner = null;

    /** Progress dialog shown while a query or a withdrawal is running */
    private StatusDialog progressDialog = null;

    AlertDialog alertDialog = null;

    /** Dialog asking whether to go on to the withdrawal query */
    public AlertDialog dialog1 = null;

    /** Amount input of the withdrawal dialog */
    EditText allAmt = null;

    /** Parts array from the last successful type-1 query result */
    String[] lastQueryParts = null;

    int pageSize = 5;

    // ── Measurement state ─────────────────────────────────────────────────────

    private int mLastW = 0;
    private int mLastH = 0;
    private int mLastHMode = Integer.MIN_VALUE;

    /** Relative-layout ID for the button row */
    int idTableRow  = 1001;
    int idButtonRow = 1002;
    /** Relative-layout ID for the account row */
    int idAccountRow  = 1003;

    // ── Text sizes (px) ───────────────────────────────────────────────────────

    float headerTextSize = 18;
    /** Text size of the account selector */
    float accountTextSize = 18;
    /** Text size of the market selector and the buttons */
    float buttonTextSize = 18;
    /** Unit multiplied by the column weights to get the column widths */
    float columnUnitSize = 18;
    /** Text size of the table cells and the withdrawal dialog */
    float dialogTextSize = 18;
    float minRowHeight = 15;

    // ── Data / state ──────────────────────────────────────────────────────────

    int     selectedAccountId    = -1;
    /** Result code from the last async operation */
    int     resultCode         = 0;
    /** Index of the currently selected account in the accounts spinner */
    int     selectedAccountIndex = 0;
    /** Row height in pixels */
    int     rowHeight     = 50;
    /** Sum of the first three column widths */
    int     totalTableWidth = 0;
    int[]   rowMetricLarge = {2, 14, 4, 6, 8};
    int[]   rowMetricSmall = {40, 200, 80, 120, 150};

    /** Output tuple from the last async call */
    MyString resultValue = null;
    /**
     * Replaced with a new empty MyString by each worker thread before its call; its text is what
     * the failure toasts and the type views show when resultCode is not success.
     */
    MyString errorValue  = null;

    /** Main-thread handler for posting UI updates from background threads */
    final Handler uiHandler = new Handler();

    Vector<StockHolding> accounts = null;

    /** Human-readable labels for each account in the spinner */
    String[] accountLabels = null;

    // ── Account / session state ────────────────────────────────────────────────

    /** Details of the currently active account */
    CertificateChecker activeAccount = new CertificateChecker();
    /** All accounts registered for the current user */
    Vector<AccountInfo> accountEntries     = new Vector<AccountInfo>();

    /** Handler that receives the request to open the withdrawal query */
    Handler resultHandler = null;

    /** Flag indicating the view has completed its initial refresh */
    boolean hasLoaded = false;

    int[]   rowMetricLarge2 = {9, 10, 0};
    int[]   rowMetricSmall2 = {70, 70, 0};
    int[]   rowMetricLarge3 = {9, 10, 0};
    int[]   rowMetricSmall3 = {70, 70, 0};

    /** Market selector */
    private ComboSpinner currencySpinner   = null;

    // ── Action buttons ────────────────────────────────────────────────────────

    /** "Withdraw" action button */
    CheckableButton explainAbleBtn  = null;

    /** "Explain" info button */
    CheckableButton explainBtn     = null;

    /** "Query" action button */
    CheckableButton queryButton   = null;

    // ── Market / currency state ───────────────────────────────────────────────

    /** Market labels shown in the market spinner */
    String[] currencyLabels = {"美股", "港股"};
    /** Index of the currently selected market (0 = 美股, 1 = 港股) */
    int selectedCurrency  = 0;
    /** Row labels for each result view type */
    final String[] dataLabelsLarge = {"幣別", "下單可用餘額", "銀行可用餘額-交割", "T-1日在途", "T-2日在途"};
    /**
     * Row labels for type 2, fourteen in all: currency, held amount, the two in-transit rows, a
     * section heading at row 4, then nine currency rows at 5 to 13.
     */
    final String[] dataLabelsSmall = {"幣別", "圈存金額", "T-1日在途", "T-2日在途", "銀行可用餘額-自有帳號",
            "港幣(HKD)", "美元(USD)", "澳幣(AUD)","歐元(EUR)",
            "南非幣(ZAR)","英鎊(GBP)","鈕西蘭(NZD)","日圓(JPY)","人民幣(CNY)"};
    /**
     * Row labels for any view type other than 1 or 2, six in all; row 4 is again the section
     * heading and row 5 the single TWD amount.
     */
    final String[] dataLabels3 = {"幣別", "圈存金額", "T-1日在途", "T-2日在途", "銀行可用餘額-自有帳號", "台幣(TWD)"};

    /** Currently active row labels; chosen by the view type */
    String[] activeColumnLabels = null;

    /** Container of the table cells */
    private RelativeLayout tableContainer = null;
    /** Number of data rows in the active row labels */
    int      totalRows     = 0;
    /** Per-column weights for the data table */
    int[]   tableColumnWeights    = {9, 10, 0};
    /** Per-column pixel widths */
    int[]   tableColumnWidths    = {70, 70, 0};
    /**
     * Fixed total width used to size the third column: with column widths 180 and 200 the third
     * cell is 1024 - 380 = 644 px wide.
     */
    private int buildTable_maxWidth = 1024;

    // ── Query state ───────────────────────────────────────────────────────────

    /** View type of the active account and market: 1, 2 or other */
    int queryViewType = 0;

    /** Runnable that routes to the correct result-display method */
    final Runnable onQueryResultReady    = new Runnable() {
        @Override
        public void run() {
            // queryViewType is read when the runnable runs on the handler's thread, not when the
            // query was started. A value of 1 goes to type1View, 2 to type2View, and anything
            // else, such as 0 or 3, to type3View.
            if (queryViewType == 1) {
                type1View();
            } else if (queryViewType == 2) {
                type2View();
            } else {
                type3View();
            }
        }
    };

    /** Runnable posted when the withdrawal call returns */
    final Runnable onWithdrawReturn     = new Runnable() {
        @Override
        public void run() {
            // Posted to uiHandler by the withdrawal worker, so the result dialog or toast is built
            // on the handler's thread after resultCode, resultValue and errorValue have been set.
            onWithdrawResult();
        }
    };

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are taken; the measure modes are not looked at.
        int W = View.MeasureSpec.getSize(widthMeasureSpec);
        int H = View.MeasureSpec.getSize(heightMeasureSpec);

        // Keep the most recent measured width and height.
        if (mLastW != W || mLastH != H) {
            mLastW = W;
            mLastH = H;
        }

        // Any exception from the standard measure pass is caught and dropped, so measuring this
        // view never throws to its parent.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
        }
    }

    // ── Constructor ───────────────────────────────────────────────────────────

    public WithdrawView(Context c, OrderManager tradeService, Handler mainBackHandler) {
        // The order below matters: font sizes come first because rowHeight and the column widths
        // derive from them, accounts are loaded before their labels are built, the view type is
        // set before the views that read it, and refresh runs last on a complete layout.
        super(c);
        this.setOrientation(VERTICAL);
        context = c;
        this.tradeService = tradeService;
        accounts = new Vector<StockHolding>();
        this.resultHandler = mainBackHandler;

        // Text sizes from the order manager
        headerTextSize = this.tradeService.fontSizeD;
        accountTextSize = this.tradeService.fontSizeE;
        buttonTextSize = this.tradeService.fontSizeF;
        columnUnitSize = this.tradeService.fontSizeG;
        dialogTextSize = this.tradeService.fontSizeH;
        minRowHeight    = this.tradeService.fontSizeL;

        // Rows are one and a half times the table text size; a dialogTextSize of 20 gives a
        // rowHeight of 30 px.
        rowHeight = (int) (dialogTextSize * 1.5);

        // Compute column widths
        for (int i = 0; i < 3; i++) {
            tableColumnWidths[i] = (int) (tableColumnWeights[i] * (columnUnitSize));
            totalTableWidth += tableColumnWidths[i];
        }

        // Load accounts
        this.tradeService.loadIntlAccounts(accountEntries);
        selectedAccountIndex = this.tradeService.findAccountIndex(activeAccount);
        // With no accounts, accountLabels stays null, no account spinner is built, and every query
        // or withdrawal stops at the toast asking the user to add an account.
        if (accountEntries.size() > 0) {
            accountLabels = new String[accountEntries.size()];
            for (int i = 0; i < accountEntries.size(); i++) {
                // An accountType of 3 adds the "(複)" suffix; a label reads branch code, account
                // number and name separated by spaces, for example "B01 12345 Name(複)".
                String accessFlags = accountEntries.get(i).accountType == 3 ? "(複)" : "";
                accountLabels[i] = accountEntries.get(i).branchCode
                        + " " + accountEntries.get(i).accountNo + " " + accountEntries.get(i).accountName
                        + accessFlags;
            }
        }

        // Must run before buildViews, because buildTable picks its labels and buildButtonRow sets
        // the withdraw button's visibility from queryViewType.
        updateViewType();
        buildViews();
        hasLoaded = true;
        // The first balance query starts as soon as the view is built.
        refresh();
    }

    /** Recalculates queryViewType from the active market and account. */
    private void updateViewType() {
        // Market 0 takes the view type from the account's retryCount field, any other market from
        // its stage field; for example, retryCount 1 on market 0 gives type 1.
        if (selectedCurrency == 0) {
            queryViewType = activeAccount.retryCount;
        } else {
            queryViewType = activeAccount.stage;
        }
    }

    // ── View construction ──────────────────────────────────────────────────────

    private void buildViews() {
        // buildButtonRow creates rootLayout and its first two rows; buildTable then adds the table
        // under them and attaches rootLayout to this view, so the order cannot be swapped.
        buildButtonRow();
        buildTable();
    }

    // ── buildButtonRow ────────────────────────────────────────────────────────

    /** Builds the root layout, the account row and the market/button row. */
    private void buildButtonRow() {
        rootLayout = new RelativeLayout(context);
        // Weight 17 lets the root fill the remaining height of this vertical LinearLayout.
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 17));

        // account row ---------------------------
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Same translucent dark background as the button row, so the two rows read as one header
        // band.
        headerLayout.setBackgroundColor(0xbb323232);
        headerLayout.setId(idAccountRow);

        // The account spinner exists only when accounts were loaded; the row itself is still
        // added, empty, so the button row can sit BELOW its id.
        if (accountEntries.size() > 0) {
            accountSpinner = new ComboSpinner(context, accountLabels, 2);
            accountSpinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) accountTextSize);
            accountSpinner.setSelected(selectedAccountIndex);
            
            // Runs when the user picks an account. A different account resets the certificate
            // object, view type, button and table; any pick, even the same one, then runs a fresh
            // query.
            MenuDialog.SelectionListener lsner = new MenuDialog.SelectionListener() {
                @Override
                public void onItemSelected(int index) {
                    if (accountEntries.size() > 0) {
                        // Only a real change touches the selected branch and the table, so
                        // re-picking the current account skips the rebuild.
                        if (selectedAccountIndex != index) {
                            tradeService.setSelectedBranch(index);
                            activeAccount = new CertificateChecker();
                            // A fresh CertificateChecker is handed to findAccountIndex after the
                            // branch change; the index it returns is overwritten with the picked
                            // index a few lines below.
                            selectedAccountIndex = tradeService.findAccountIndex(activeAccount);

                            updateViewType();
                            // The withdraw button is shown only for type 1, the one view whose
                            // result is cached for withdrawing.
                            if (queryViewType == 1) {
                                explainAbleBtn.setVisibility(VISIBLE);
                            } else {
                                explainAbleBtn.setVisibility(INVISIBLE);
                            }
                            // The table is rebuilt with the new type's labels, and the cached
                            // result is dropped so the old account's balance cannot be withdrawn
                            // against.
                            refreshTable();
                            clearQueryResult();
                        }
                        // The index is stored on every pick and the query is rerun even when the
                        // account did not change.
                        selectedAccountIndex = index;
                        refresh();
                    }
                }
            };
            
            accountSpinner.setAction(lsner);
            LinearLayout.LayoutParams spinnerLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            spinnerLp.gravity = Gravity.CENTER;
            // Centres the spinner vertically in the account row.
            headerLayout.setGravity(Gravity.CENTER_VERTICAL);
            headerLayout.addView(accountSpinner, spinnerLp);
        }

        LinearLayout.LayoutParams buttonRowLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // A 2 px gap separates the account row from the button row below it.
        buttonRowLp.bottomMargin = 2;
        rootLayout.addView(headerLayout, buttonRowLp);

        // Market selector and buttons ---------------------------
        buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setBackgroundColor(0xbb323232);
        LinearLayout.LayoutParams currencyLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 16);
        buttonLayout.setLayoutParams(currencyLp);
        // The button row takes the idTableRow id; the table's ScrollView is placed BELOW this id
        // in buildTable.
        buttonLayout.setId(idTableRow);

        currencySpinner = new ComboSpinner(context, currencyLabels, 2);
        currencySpinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) buttonTextSize);
        currencySpinner.setSelected(selectedCurrency);
        // The market popup menu is three text heights wide.
        currencySpinner.setMenuWidth((int) (buttonTextSize * 3));
        MenuDialog.SelectionListener lsnner = new MenuDialog.SelectionListener() {
            @Override
            public void onItemSelected(int index) {
                // Picking the market already shown does nothing, not even a requery.
                if (selectedCurrency != index) {
                    selectedCurrency = index;
                    updateViewType();
                    if (queryViewType == 1) {
                        explainAbleBtn.setVisibility(VISIBLE);
                    } else {
                        explainAbleBtn.setVisibility(INVISIBLE);
                    }
                    refreshTable();
                    clearQueryResult();
                    refresh();
                }
            }
        };
        currencySpinner.setAction(lsnner);
        
        // The market spinner is 3.4 text sizes wide and 1.5 high; with buttonTextSize 20 that is
        // 68 by 30 px, and each button below is 60 by 30 px.
        LinearLayout.LayoutParams currencySpinnerLp = new LinearLayout.LayoutParams(
                (int) (buttonTextSize * 3.4), (int) (buttonTextSize + buttonTextSize / 2));
        currencySpinnerLp.topMargin = 7;
        currencySpinnerLp.bottomMargin = 7;
        currencySpinnerLp.leftMargin = 7;
        currencySpinnerLp.rightMargin = 7;
        buttonLayout.addView(currencySpinner, currencySpinnerLp);

        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
                (int) (buttonTextSize * 3), (int) (buttonTextSize + buttonTextSize / 2));

        // The withdraw button; its click handler opens the amount dialog only when a positive
        // cached balance exists.
        explainAbleBtn = new CheckableButton(context);
        explainAbleBtn.setGravity(Gravity.CENTER);
        explainAbleBtn.setText("出金");
        explainAbleBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        explainAbleBtn.setTextColor(Color.BLACK);
        explainAbleBtn.setOnClickListener(explainAbleClickListener);
        // INVISIBLE rather than GONE keeps the button's space, so the explain and query buttons
        // stay put when the view type changes.
        if (queryViewType == 1) {
            explainAbleBtn.setVisibility(VISIBLE);
        } else {
            explainAbleBtn.setVisibility(INVISIBLE);
        }
        buttonLp.topMargin = 7;
        buttonLp.bottomMargin = 7;
        buttonLp.leftMargin = 7;
        buttonLp.rightMargin = 7;
        buttonLayout.addView(explainAbleBtn, buttonLp);

        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                (int) (buttonTextSize * 3), (int) (buttonTextSize + buttonTextSize / 2));

        explainBtn = new CheckableButton(context);
        explainBtn.setGravity(Gravity.CENTER);
        explainBtn.setText("說明");
        explainBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        explainBtn.setTextColor(Color.BLACK);
        explainBtn.setOnClickListener(explainClickListener);
        lp3.topMargin = 7;
        lp3.bottomMargin = 7;
        lp3.leftMargin = 7;
        lp3.rightMargin = 7;
        buttonLayout.addView(explainBtn, lp3);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                (int) (buttonTextSize * 3), (int) (buttonTextSize + buttonTextSize / 2));

        queryButton = new CheckableButton(context);
        queryButton.setGravity(Gravity.CENTER);
        queryButton.setText("查詢");
        queryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        queryButton.setTextColor(Color.BLACK);
        // Query drops the cached result before requerying, so withdrawing waits for the new type-1
        // result.
        queryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearQueryResult();
                refresh();
            }
        });
        lp2.topMargin = 7;
        lp2.bottomMargin = 7;
        lp2.leftMargin = 7;
        lp2.rightMargin = 7;
        buttonLayout.addView(queryButton, lp2);

        RelativeLayout.LayoutParams tableRowLp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Places the button row under the account row inside rootLayout.
        tableRowLp.addRule(RelativeLayout.BELOW, idAccountRow);
        rootLayout.addView(buttonLayout, tableRowLp);
    }

    // ── buildTable ────────────────────────────────────────────────────────────

    /** Builds the scrollable data table below the button row. */
    private void buildTable() {
        // The container starts one row high with weight 16; cells are placed by margins, and it
        // sits inside a vertical ScrollView.
        tableContainer = new RelativeLayout(context);
        tableContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, rowHeight, 16));
        tableContainer.removeAllViews();

        // Headers
        if (queryViewType == 1) {
            // Type 1 gets the five-row labels, type 2 the fourteen-row list, and any other type
            // the six-row list; totalRows follows the choice.
            activeColumnLabels = dataLabelsLarge;
        } else if (queryViewType == 2) {
            activeColumnLabels = dataLabelsSmall;
        } else {
            activeColumnLabels = dataLabels3;
        }
        totalRows = activeColumnLabels.length;

        // Each row starts with its label, a "----" placeholder, and a blank third cell that fills
        // the width left over by the first two columns.
        for (int row = 0; row < totalRows; row++) {
            addTableCell(row, 0, activeColumnLabels[row], tableContainer);
            addTableCell(row, 1, "----", tableContainer);
            addTableCell(row, 2, "", tableContainer);
        }

        // The vertical scroll lets the fourteen-row type-2 table fit on short screens.
        ScrollView tableWrap = new ScrollView(context);
        tableWrap.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        tableWrap.setVerticalScrollBarEnabled(true);
        tableWrap.addView(tableContainer);

        RelativeLayout.LayoutParams tableWrapLp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        // The table fills the space below the button row.
        tableWrapLp.addRule(RelativeLayout.BELOW, idTableRow);
        rootLayout.addView(tableWrap, tableWrapLp);
        // Attaching rootLayout here is what puts the whole screen into this view.
        this.addView(rootLayout);
    }

    /** Rebuilds the data table from scratch (called when view type changes). */
    private void refreshTable() {
        // Unlike buildTable, the rebuild adds only the label and placeholder columns; the
        // third-column cells are not recreated.
        tableContainer.removeAllViews();
        if (queryViewType == 1) {
            activeColumnLabels = dataLabelsLarge;
        } else if (queryViewType == 2) {
            activeColumnLabels = dataLabelsSmall;
        } else {
            activeColumnLabels = dataLabels3;
        }
        totalRows = activeColumnLabels.length;
        for (int row = 0; row < totalRows; row++) {
            addTableCell(row, 0, activeColumnLabels[row], tableContainer);
            addTableCell(row, 1, "----", tableContainer);
        }
    }

    /**
     * Appends a single text cell to the given tableContainer.
     *
     * @param row          row index (0-based)
     * @param col          column index (0-based)
     * @param label        text content
     * @param tableContainer target RelativeLayout
     */
    private void addTableCell(int row, int col, String label, RelativeLayout tableContainer) {
        // One cell per call; its size, colour and position all come from the row, the column and
        // queryViewType.
        BorderedTextView cell = new BorderedTextView(context);
        // Alternating backgrounds: even rows black, odd rows dark grey.
        int bottomColor = row % 2 == 0 ? Color.BLACK : 0xff4f4f4f;
        if (col == 0) {
            // Outside type 1, the row-4 label is a section heading as wide as the first three
            // columns together (totalTableWidth).
            if (queryViewType != 1 && row == 4) {
                cell.setWidth(totalTableWidth);
            } else {
                cell.setWidth(tableColumnWidths[0]);
            }
        } else if (col == 1) {
            cell.setWidth(tableColumnWidths[1]);
        } else {
            // Third-column cells take whatever is left of buildTable_maxWidth after the first two
            // columns.
            cell.setWidth(buildTable_maxWidth - (tableColumnWidths[0] + tableColumnWidths[1]));
        }
        cell.setHeight(rowHeight);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
        cell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        cell.setText(label);
        // The heading is drawn in the same amber used for the headings in the explanation text.
        if (queryViewType != 1 && col == 0 && row == 4) {
            cell.setTextColor(0xffffbc4b);
        } else {
            cell.setTextColor(Color.WHITE);
        }
        cell.setBackgroundColor(bottomColor);

        RelativeLayout.LayoutParams cellLp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The left margin is the first column width times the column index and the top margin the
        // row height times the row; with widths 180 and rowHeight 30, row 3 column 1 sits at 180,
        // 90.
        cellLp.setMargins(tableColumnWidths[0] * col, rowHeight * row, 0, 0);
        // Outside type 1, the column-1 cell of row 4 is built but not added, leaving the heading
        // row to span alone.
        if (queryViewType == 1 || col != 1 || row != 4) {
            tableContainer.addView(cell, cellLp);
        }
        cell.setPadding(5, 0, 0, 0);
    }

    // ── Query flow ────────────────────────────────────────────────────────────

    /** Convenience entry point — delegates to startQuery(). */
    public void refresh() {
        // Every refresh path is a fresh balance query.
        startQuery();
    }

    /** Shows a progress dialog and fires the balance query on a background thread. */
    public void startQuery() {
        // With no accounts, no dialog or worker is started.
        if (accountEntries.size() == 0) {
            GradientToast.makeMessage(context, "請至帳務管理新增帳號", Toast.LENGTH_LONG).show();
            return;
        }

        // A new progress dialog is created for each query and stored in the shared field the
        // worker hides in its finally block.
        progressDialog = new StatusDialog(context, "查詢資料中...");
        progressDialog.show2();

        Thread worker = new Thread() {
            @Override
            public void run() {
                try {
                    // New holders each call, so a later result never mixes with text from an
                    // earlier call.
                    resultValue = new MyString("");
                    errorValue  = new MyString("");

                    String issuer    = activeAccount.issuer;
                    // The customer string joins the certificate's common name and email with "&".
                    String customers = activeAccount.commonName + "&" + activeAccount.email;
                    tradeService.setCertType(activeAccount.certType);
                    // The market index is passed one-based, so market 0 is sent as 1 and market 1
                    // as 2; the current queryViewType is sent as well.
                    resultCode = tradeService.queryWithdrawable(
                            issuer, customers, activeAccount.organization, selectedCurrency + 1, queryViewType,
                            resultValue, errorValue);

                    // Rendering is posted only after the call returns; if the call throws, nothing
                    // is posted and the table keeps its previous contents.
                    uiHandler.post(onQueryResultReady);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The progress dialog is hidden whether the call succeeded or threw.
                    if (progressDialog != null) progressDialog.hide2();
                    progressDialog = null;
                }
            }
        };
        worker.start();
    }

    /**
     * Shows the withdrawal result; on success asks whether to open the withdrawal
     * query and, if so, notifies resultHandler.
     */
    private void onWithdrawResult() {
        // Success shows a yes/no dialog; any other code shows the error text in a toast.
        if (resultCode == PubsDef.ET_RETURN_SUCESS) {
            String resultStr = resultValue.getValue();
            Log.d(TAG, "[" + "onOrderReturn" + "]" + "[S]" + resultStr);
            String msg = "";
            // The result is split on "@", but only whether there are parts is checked; the parts
            // themselves are not shown.
            Pattern p = Pattern.compile("@");
            String[] res = p.split(resultStr);
            if (res.length > 0) {
                msg = "出金已申請\n" + "是否進行出金查詢?";
            }
            DialogInterface.OnClickListener dlgClickLsner = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case Dialog.BUTTON_POSITIVE:
                            // Yes - open the withdrawal query
                            dialog1 = null;
                            if (resultHandler != null) {
                                Message msg1 = Message.obtain();
                                msg1.arg1 = 1107;
                                resultHandler.sendMessage(msg1);
                            }
                            break;
                        case Dialog.BUTTON_NEGATIVE:
                            // No only clears dialog1.
                            dialog1 = null;
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // A custom TextView in a stretched TableLayout lets the message use the button text
            // size and white colour.
            TextView tv = new TextView(context);
            tv.setText(msg);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
            tv.setTextColor(Color.WHITE);
            TableLayout tv1 = new TableLayout(context);
            tv1.setStretchAllColumns(true);
            tv1.addView(tv);
            builder.setView(tv1);

            // Any exception while showing the dialog is caught and dropped, so no dialog appears.
            try {
                dialog1 = builder.setPositiveButton("是", dlgClickLsner)
                        .setNegativeButton("否", dlgClickLsner)
                        .show();
            } catch (Exception e) { }
        } else {
            // The failure text from the withdrawal call is appended to the fixed failure prefix.
            String errMsg = errorValue.getValue();
            Log.d(TAG, "[" + "onOrderReturn" + "]" + "[E]" + errMsg);
            GradientToast.makeMessage(context, "出金失敗!" + errMsg, Toast.LENGTH_LONG).show();
        }
    }

    // ── Result display ────────────────────────────────────────────────────────

    /** Empties the cached query result (called when the account or market changes). */
    private void clearQueryResult() {
        // With the cache cleared, the withdraw button shows its no-balance toast until a new
        // type-1 result arrives.
        lastQueryParts   = null;
    }

    /** Populates the data table from a type-1 query result. */
    public void type1View() {
        // On a failed query the error text is shown and the table keeps its current cells.
        if (resultCode != PubsDef.ET_RETURN_SUCESS) {
            GradientToast.makeMessage(context, errorValue.getValue(), Toast.LENGTH_LONG).show();
            return;
        }
        AppLog.logDebug(TAG, "[" + "onQueryReturnType1" + "]" + "[R]" + resultValue.getValue());
        AppLog.logDebug(TAG, "[" + "onQueryReturnType1" + "]" + "[E]" + errorValue.getValue());

        Pattern pattern = Pattern.compile("&");
        String[]  queryParts;
        try {
            // The limit of 15 caps the split at 15 parts with the remainder in the last one, and
            // empty fields are kept; "USD&100&&5" gives four parts, the third empty.
            queryParts = pattern.split(resultValue.getValue(), 15);
            // Only the type-1 result is cached; it gives the currency at index 0 and the available
            // balance at index 2 for the withdraw dialog and submit.
            lastQueryParts = queryParts;
        } catch (Exception e) {
            return;
        }

        // The table is cleared and rebuilt with label and value columns only.
        tableContainer.removeAllViews();

        NumberFormat df = new DecimalFormat("#,###,##0.00");
        // totalRows is 5 here, since the table was last rebuilt while queryViewType was 1,
        // matching the five type-1 labels.
        for (int row = 0; row < totalRows; row++) {
            addTableCell(row, 0, dataLabelsLarge[row], tableContainer);
            try {
                // Row 0 shows the currency text as received; rows 1 to 4 are amounts.
                if (row == 0) {
                    addTableCell(row, 1, queryParts[row], tableContainer);
                } else {
                    if (queryParts[row].compareTo("") != 0) {
                        // Amounts arrive in hundredths: "250000" becomes 2500.0 and is shown as
                        // "2,500.00".
                        String amount = df.format(Double.parseDouble(queryParts[row]) / 100);
                        addTableCell(row, 1, amount, tableContainer);
                    } else {
                        addTableCell(row, 1, "", tableContainer);
                    }
                }
            } catch (Exception e) {
                addTableCell(row, 1, "", tableContainer);
            }
        }
    }

    /** Populates the data table from a type-2 query result. */
    public void type2View() {
        // Same failure handling as type1View; the result here is shown but not cached, so
        // withdrawing stays unavailable.
        if (resultCode != PubsDef.ET_RETURN_SUCESS) {
            GradientToast.makeMessage(context, errorValue.getValue(), Toast.LENGTH_LONG).show();
            return;
        }
        AppLog.logDebug(TAG, "[" + "onQueryReturnType1" + "]" + "[R]" + resultValue.getValue());
        AppLog.logDebug(TAG, "[" + "onQueryReturnType1" + "]" + "[E]" + errorValue.getValue());

        Pattern pattern = Pattern.compile("&");
        String[] queryParts;
        try {
            // The parses below have no try/catch, so the result must split into all 15 parts, with
            // amounts either empty or numeric.
            queryParts = pattern.split(resultValue.getValue(), 15);
        } catch (Exception e) {
            return;
        }

        tableContainer.removeAllViews();
        NumberFormat df = new DecimalFormat("#,###,##0.00");

        // Currency row
        addTableCell(0, 0, dataLabelsSmall[0], tableContainer);
        // Row 0 shows the currency text as received; part 1 is not displayed.
        addTableCell(0, 1, queryParts[0], tableContainer);

        addTableCell(1, 0, dataLabelsSmall[1], tableContainer);
        // Rows 1 to 3 read parts 2, 3 and 4, each divided by 100 and formatted with two decimals.
        if (queryParts[2].compareTo("") != 0) {
            String amount = df.format(Double.parseDouble(queryParts[2]) / 100);
            addTableCell(1, 1, amount, tableContainer);
        } else {
            addTableCell(1, 1, "", tableContainer);
        }

        addTableCell(2, 0, dataLabelsSmall[2], tableContainer);
        if (queryParts[3].compareTo("") != 0) {
            String amount = df.format(Double.parseDouble(queryParts[3]) / 100);
            addTableCell(2, 1, amount, tableContainer);
        } else {
            addTableCell(2, 1, "", tableContainer);
        }

        addTableCell(3, 0, dataLabelsSmall[3], tableContainer);
        if (queryParts[4].compareTo("") != 0) {
            String amount = df.format(Double.parseDouble(queryParts[4]) / 100);
            addTableCell(3, 1, amount, tableContainer);
        } else {
            addTableCell(3, 1, "", tableContainer);
        }

        // Row 4 is the amber heading that spans the table.
        addTableCell(4, 0, dataLabelsSmall[4], tableContainer);
        // This column-1 call adds nothing, since addTableCell skips row 4 column 1 outside type 1.
        addTableCell(4, 1, "", tableContainer);

        // The currency rows read parts 6 to 9 for rows 5 to 8; part 5 is not displayed.
        addTableCell(5, 0, dataLabelsSmall[5], tableContainer);   // hkd
        if (queryParts[6].compareTo("") != 0) {
            String amount = df.format(Double.parseDouble(queryParts[6]) / 100);
            addTableCell(5, 1, amount, tableContainer);
        } else {
            addTableCell(5, 1, "", tableContainer);
        }

        addTableCell(6, 0, dataLabelsSmall[6], tableContainer);   // usd
        if (queryParts[7].compareTo("") != 0) {
            String amount = df.format(Double.parseDouble(queryParts[7]) / 100);
            addTableCell(6, 1, amount, tableContainer);
        } else {
            addTableCell(6, 1, "", tableContainer);
        }

        addTableCell(7, 0, dataLabelsSmall[7], tableContainer);   // aud
        if (queryParts[8].compareTo("") != 0) {
            String amount = df.format(Double.parseDouble(queryParts[8]) / 100);
            addTableCell(7, 1, amount, tableContainer);
        } else {
            addTableCell(7, 1, "", tableContainer);
        }

        addTableCell(8, 0, dataLabelsSmall[8], tableContainer);   // eur
        if (queryParts[9].compareTo("") != 0) {
            String amount = df.format(Double.parseDouble(queryParts[9]) / 100);
            addTableCell(8, 1, amount, tableContainer);
        } else {
            addTableCell(8, 1, "", tableContainer);
        }

        // The ZAR row reads the last part, 14, not part 10.
        addTableCell(9, 0, dataLabelsSmall[9], tableContainer);  // zar
        if (queryParts[14].compareTo("") != 0) {
            String amount = df.format(Double.parseDouble(queryParts[14]) / 100);
            addTableCell(9, 1, amount, tableContainer);
        } else {
            addTableCell(9, 1, "", tableContainer);
        }

        // GBP, NZD, JPY and CNY on rows 10 to 13 read parts 10 to 13.
        addTableCell(10, 0, dataLabelsSmall[10], tableContainer);   // gbp
        if (queryParts[10].compareTo("") != 0) {
            String amount = df.format(Double.parseDouble(queryParts[10]) / 100);
            addTableCell(10, 1, amount, tableContainer);
        } else {
            addTableCell(10, 1, "", tableContainer);
        }

        addTableCell(11, 0, dataLabelsSmall[11], tableContainer);   // nzd
        if (queryParts[11].compareTo("") != 0) {
            String amount = df.format(Double.parseDouble(queryParts[11]) / 100);
            addTableCell(11, 1, amount, tableContainer);
        } else {
            addTableCell(11, 1, "", tableContainer);
        }

        addTableCell(12, 0, dataLabelsSmall[12], tableContainer);   // jpy
        if (queryParts[12].compareTo("") != 0) {
            String amount = df.format(Double.parseDouble(queryParts[12]) / 100);
            addTableCell(12, 1, amount, tableContainer);
        } else {
            addTableCell(12, 1, "", tableContainer);
        }

        addTableCell(13, 0, dataLabelsSmall[13], tableContainer);   // cny
        if (queryParts[13].compareTo("") != 0) {
            String amount = df.format(Double.parseDouble(queryParts[13]) / 100);
            addTableCell(13, 1, amount, tableContainer);
        } else {
            addTableCell(13, 1, "", tableContainer);
        }
    }

    /** Populates the data table from a type-3 query result. */
    public void type3View() {
        // The result only needs six parts here, but as in type2View the parses are not guarded.
        if (resultCode != PubsDef.ET_RETURN_SUCESS) {
            GradientToast.makeMessage(context, errorValue.getValue(), Toast.LENGTH_LONG).show();
            return;
        }
        AppLog.logDebug(TAG, "[" + "onQueryReturnType1" + "]" + "[R]" + resultValue.getValue());
        AppLog.logDebug(TAG, "[" + "onQueryReturnType1" + "]" + "[E]" + errorValue.getValue());

        Pattern pattern = Pattern.compile("&");
        String[] queryParts;
        try {
            queryParts = pattern.split(resultValue.getValue(), 15);
        } catch (Exception e) {
            return;
        }

        tableContainer.removeAllViews();
        NumberFormat df = new DecimalFormat("#,###,##0.00");

        // Currency row
        addTableCell(0, 0, dataLabels3[0], tableContainer);
        // Row 0 shows the currency text; part 1 is not displayed.
        addTableCell(0, 1, queryParts[0], tableContainer);

        addTableCell(1, 0, dataLabels3[1], tableContainer);
        if (queryParts[2].compareTo("") != 0) {
            String amount = df.format(Double.parseDouble(queryParts[2]) / 100);
            addTableCell(1, 1, amount, tableContainer);
        } else {
            addTableCell(1, 1, "", tableContainer);
        }

        addTableCell(2, 0, dataLabels3[2], tableContainer);
        if (queryParts[3].compareTo("") != 0) {
            String amount = df.format(Double.parseDouble(queryParts[3]) / 100);
            addTableCell(2, 1, amount, tableContainer);
        } else {
            addTableCell(2, 1, "", tableContainer);
        }

        addTableCell(3, 0, dataLabels3[3], tableContainer);
        if (queryParts[4].compareTo("") != 0) {
            String amount = df.format(Double.parseDouble(queryParts[4]) / 100);
            addTableCell(3, 1, amount, tableContainer);
        } else {
            addTableCell(3, 1, "", tableContainer);
        }

        // Row 4 is the spanning heading; its value cell is skipped by addTableCell.
        addTableCell(4, 0, dataLabels3[4], tableContainer);
        addTableCell(4, 1, "", tableContainer);

        // The TWD row reads part 5, divided by 100 and formatted with two decimals.
        addTableCell(5, 0, dataLabels3[5], tableContainer);
        if (queryParts[5].compareTo("") != 0) {
            String amount = df.format(Double.parseDouble(queryParts[5]) / 100);
            addTableCell(5, 1, amount, tableContainer);
        } else {
            addTableCell(5, 1, "", tableContainer);
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /** Opens the withdrawal dialog after validating that the user has available balance. */
    private View.OnClickListener explainAbleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog opens only with a cached type-1 result whose balance field is non-empty
            // and above zero; "0" or a negative value gives the no-balance toast.
            if (lastQueryParts != null && !lastQueryParts[2].isEmpty()
                    && !(Double.parseDouble(lastQueryParts[2]) / 100 <= 0)) {
                // A new dialog is built on each click, so the entry field always starts empty.
                AlertDialog withdrawDialog = buildWithdrawDialog();
                try {
                    withdrawDialog.show();
                } catch (Exception e) { }
            } else {
                GradientToast.makeMessage(context, "無可用餘額！", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Builds the withdrawal amount-entry dialog.
     *
     * @return the constructed (not yet shown) AlertDialog
     */
    private AlertDialog buildWithdrawDialog() {
        // Reads lastQueryParts directly, so it is built only after the click handler has confirmed
        // the cache is present.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TableLayout layoutTable = new TableLayout(context);

        // Currency label
        LinearLayout currencyRow = new LinearLayout(context);
        TextView tv01 = new TextView(context);
        tv01.setText("幣別：");
        tv01.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
        tv01.setTextColor(Color.WHITE);
        tv01.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv01.setPadding(15, 5, 0, 5);
        currencyRow.addView(tv01);

        TextView tv02 = new TextView(context);
        // Shows the cached currency, the same value later sent as the withdrawal currency.
        tv02.setText(lastQueryParts[0]);
        tv02.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
        tv02.setTextColor(Color.WHITE);
        tv02.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv02.setPadding(15, 5, 0, 5);
        currencyRow.addView(tv02);

        layoutTable.addView(currencyRow);

        // Available amount label
        LinearLayout availLabelRow = new LinearLayout(context);
        TextView tv21 = new TextView(context);
        tv21.setText("預估可出金金額：");
        tv21.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
        tv21.setTextColor(Color.WHITE);
        tv21.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv21.setPadding(15, 5, 0, 5);
        availLabelRow.addView(tv21);

        layoutTable.addView(availLabelRow);

        // Available amount value
        NumberFormat df = new DecimalFormat("#,###,##0.00");
        LinearLayout availRow = new LinearLayout(context);
        TextView tv23 = new TextView(context);
        // Shows the balance in units: "123456" is shown as "1,234.56".
        tv23.setText(df.format(Double.parseDouble(lastQueryParts[2]) / 100));
        tv23.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
        tv23.setTextColor(Color.WHITE);
        tv23.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv23.setPadding(15, 5, 0, 5);
        availRow.addView(tv23);

        layoutTable.addView(availRow);

        // Withdrawal label
        LinearLayout withdrawLabelRow = new LinearLayout(context);
        TextView tv31 = new TextView(context);
        tv31.setText("出金金額：");
        tv31.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
        tv31.setTextColor(Color.WHITE);
        tv31.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv31.setPadding(15, 5, 0, 5);
        withdrawLabelRow.addView(tv31);

        layoutTable.addView(withdrawLabelRow);

        // Amount row
        LinearLayout amountRow = new LinearLayout(context);
        // The field is replaced each time a dialog is built; the confirm handler reads this field,
        // so it sees the entry of the most recently built dialog.
        allAmt = new EditText(context);
        allAmt.setWidth((int) dialogTextSize * 10);
        allAmt.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogTextSize);
        allAmt.setPadding(15, 5, 0, 5);

        // Input rules for the amount field come from TextInputUtil with the arguments false, 15
        // and 1.
        TextInputUtil.setupEditText(
                allAmt,
                false,
                15,
                1
        );

        LinearLayout.LayoutParams amountLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        amountLp.topMargin = 7;
        amountLp.bottomMargin = 7;
        amountLp.leftMargin = 7;
        amountLp.rightMargin = 7;
        amountRow.addView(allAmt, amountLp);

        CheckableButton allAmtButton = new CheckableButton(context);
        allAmtButton.setGravity(Gravity.CENTER);
        allAmtButton.setText("全部");
        allAmtButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        allAmtButton.setTextColor(Color.BLACK);
        allAmtButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Available amount is in cents
                long dollarPart = Long.parseLong(lastQueryParts[2]) / 100L;
                long centPart = Long.parseLong(lastQueryParts[2]) % 100L;
                String formatted = String.format("%d.%02d", dollarPart, centPart);
                allAmt.setText(formatted);
            }
        });
        LinearLayout.LayoutParams allBtnLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        allBtnLp.topMargin = 7;
        allBtnLp.bottomMargin = 7;
        allBtnLp.leftMargin = 7;
        allBtnLp.rightMargin = 7;
        amountRow.addView(allAmtButton, allBtnLp);

        layoutTable.addView(amountRow);

        builder.setView(layoutTable);
        builder.setTitle("出金");
        builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Read when Confirm is pressed, after the dialog has closed.
                String amountStr = allAmt.getText().toString();
                // An empty entry or one equal to zero is refused with a toast and a new dialog.
                if (amountStr.compareTo("") != 0 && Double.parseDouble(amountStr) != 0) {
                    // The entry is compared with the balance in units; with "123456" cached,
                    // 1234.57 is refused and 1234.56 goes through.
                    if (Double.parseDouble(amountStr) > Double.parseDouble(lastQueryParts[2]) / 100) {
                        GradientToast.makeMessage(context, "出金金額大於銀行可用餘額, 請重新輸入！", Toast.LENGTH_LONG).show();
                        // The dialog has closed, so a new one is built; the text the user typed is
                        // not carried over.
                        AlertDialog withdrawDialog = buildWithdrawDialog();
                        try {
                            withdrawDialog.show();
                        } catch (Exception e) { }
                    } else {
                        // The entered text is passed on as typed, not reformatted.
                        withdraw(amountStr);
                    }
                } else {
                    GradientToast.makeMessage(context, "請輸入出金金額！", Toast.LENGTH_LONG).show();
                    AlertDialog withdrawDialog = buildWithdrawDialog();
                    try {
                        withdrawDialog.show();
                    } catch (Exception e) { }
                }
            }
        });
        // Cancel only closes the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        // Returned unshown; each caller shows it inside its own try block.
        return builder.create();
    }

    /** Opens the informational explanation dialog. */
    private View.OnClickListener explainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ScrollView scrollLayout = new ScrollView(context);
            scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
            scrollLayout.setHorizontalScrollBarEnabled(true);

            TextView tvMessage = new TextView(context);
            StringBuilder htmlContent = new StringBuilder();
            // Type 1 gets the full withdrawal and balance explanation; all other types get the
            // shorter own-account text.
            if (queryViewType == 1) {
                htmlContent.append("<font color='#ffbc4b'><strong><span>出金說明</span></strong></font><br>" +
                        "1.當日出金時間為9:00~12:00,下午14:30 後入帳。<br>" +
                        "2.超過中午12:00 申請出金者, 於下一營業日下午自有戶14:30 後入帳。<br>" +
                        "<font color='#ffbc4b'><strong><span>帳戶餘額說明</span></strong></font><br>" +
                        "1.下單可用金額=銀行餘額＋T＋1/T＋2/T＋3 在途款＋當日賣出成交-當日買進委託。<br>" +
                        "2.可出金金額 = 銀行昨日餘額 - 出金金額台 / 外幣自有專戶。<br>" +
                        "3.已圈存金額 = T ＋ 1 + T ＋ 2 在途款 ＋ 當日賣出成交 - 當日買進委託。<br>" +
                        "4.台/外幣自有專戶無需申請出金美股若無成交客戶, 購買力於隔天晚上21:00才會再更新<br>");
            } else {
                htmlContent.append("<font color='#ffbc4b'><strong><span>台/外幣自有專戶</span></strong></font><br>" +
                        "1.已圈存金額=T＋1+T＋2在途款＋ 當日賣出成交-當日買進委託。<br>" +
                        "2.台/外幣自有專戶無需申請出金。<br>" +
                        "3.美股若無成交客戶， 購買力於隔天晚上21:00 才會再更新。");
            }
            String htmlStr = htmlContent.toString();
            scrollLayout.addView(tvMessage);
            // Html.fromHtml turns the font, strong and br tags into styled text.
            tvMessage.setText(Html.fromHtml(htmlStr));

            tvMessage.setTextColor(Color.WHITE);

            // Font size from the order manager
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, tradeService.fontSizeJ);
            AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
            builder2.setTitle("說明");
            // The exit button has no listener, so it only closes the dialog.
            builder2.setView(scrollLayout).setPositiveButton("離開", null).show();
        }
    };

    // ── Withdrawal flow ────────────────────────────────────────────────────────

    /**
     * Initiates the withdrawal process after confirming the certificate is valid.
     *
     * @param amountStr withdrawal amount entered by the user
     */
    private void withdraw(String amountStr) {
        // The certificate is checked on the handler's thread before any progress dialog or worker
        // starts.
        if (!checkCertificate()) {
            return;
        }
        sendWithdraw(amountStr);
    }

    /**
     * Verifies that the active account has a valid certificate.
     *
     * @return {@code true} when the certificate is valid and usable
     */
    private boolean checkCertificate() {
        // A status of 0 means no certificate, a negative status an expired one, and any positive
        // value lets the withdrawal go on.
        int certStatus = activeAccount.getCertStatus(context);
        if (certStatus == 0) {
            GradientToast.makeMessage(context, "憑證不存在，無法申請出金，請至憑證管理匯入憑證!", Toast.LENGTH_LONG).show();
            return false;
        } else if (certStatus < 0) {
            GradientToast.makeMessage(context, "此憑證已過期，無法申請出金，請至憑證管理匯入憑證!", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows a progress dialog and sends the withdrawal request on a background thread.
     *
     * @param amountStr withdrawal amount entered by the user
     */
    private void sendWithdraw(String amountStr) {
        // Same account guard as startQuery, checked again before the request is sent.
        if (accountEntries.size() == 0) {
            GradientToast.makeMessage(context, "請至帳務管理新增帳號", Toast.LENGTH_LONG).show();
            return;
        }

        progressDialog = new StatusDialog(context, "出金中...");
        progressDialog.show2();

        Thread worker = new Thread() {
            @Override
            public void run() {
                try {
                    // Fresh holders, as in startQuery, so onWithdrawResult reads only this call's
                    // output.
                    resultValue = new MyString("");
                    errorValue  = new MyString("");

                    String issuer    = activeAccount.issuer;
                    String customers = activeAccount.commonName + "&" + activeAccount.email;
                    // The account's certificate type, locality and certificate data are handed to
                    // tradeService before the submit call.
                    tradeService.setCertType(activeAccount.certType);
                    tradeService.setLocality(activeAccount.locality);
                    Log.d(TAG, "[" + "mCurActiveAccount.m_MyCertKeySet" + "]");

                    tradeService.setCertData(activeAccount.certData);

                    // Today's date from TextInputUtil is sent as a string alongside the request.
                    String todayDate = String.valueOf(TextInputUtil.getTodayAsInt());
                    // The currency comes from part 0 of the cached type-1 result, together with
                    // the certificate path and password and the amount as typed.
                    resultCode = tradeService.submitWithdraw(issuer, customers, activeAccount.organization,
                            activeAccount.certPath, activeAccount.certPassword,
                            lastQueryParts[0], amountStr, todayDate, resultValue, errorValue);

                    // On a normal return, success or not, onWithdrawReturn decides what the user
                    // sees.
                    uiHandler.post(onWithdrawReturn);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike a failed query, a thrown withdrawal still tells the user, through a
                    // toast posted to the handler's thread.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            GradientToast.makeMessage(context, "出金失敗!", Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    // The progress dialog is hidden on every path, after the result or failure has
                    // been posted.
                    if (progressDialog != null) progressDialog.hide2();
                    progressDialog = null;
                }
            }
        };
        worker.start();
    }

}
