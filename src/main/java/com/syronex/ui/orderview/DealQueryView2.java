/*
 * Shows one trading account's deal records as a table that scrolls sideways, with an account
 * picker and a query button above it. The constructor loads the accounts and derives the column
 * widths from the cell text size. It also registers stockHandler with StockService and builds the
 * layout, then queries at once unless autoQuery is set. A query runs queryBrokerData on a worker
 * thread, stores the result code and the MyString buffers in fields, and posts refreshRunnable so
 * parseResults can split the '!' and '@' text into OrderRecord4 rows in dealRows. DealAdapter
 * turns those rows into DealRowView rows, and a name reload asked for special stocks comes back
 * through stockHandler, which redraws the list.
 */
package com.syronex.ui.orderview;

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

import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.BrokerStatus;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.StatusDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;
import java.util.regex.Pattern;

public class DealQueryView2 extends LinearLayout {
    private Context context = null;
    /**
     * Source of font sizes, accounts, broker selection and the deal query itself; the constructor
     * reads from it straight away, so it must not be null.
     */
    private OrderManager dataSource = null;

    private RelativeLayout rootLayout = null;
    private RelativeLayout contentLayout = null;

    /**
     * View ids for the two header rows, used by the BELOW rules that stack buttonRow under
     * spinnerRow and the scroll area under buttonRow.
     */
    int spinnerRowId = '\u03e8';
    int buttonRowId = '\u03e9';

    private LinearLayout spinnerRow = null;
    private LinearLayout buttonRow = null;
    private LinearLayout columnHeaderRow = null;

    /**
     * Defaults only; the constructor replaces each of these sizes with the matching value from
     * dataSource.
     */
    float baseTextSize = 18.0F;
    float spinnerTextSize = 18.0F;
    float buttonTextSize = 18.0F;
    float cellTextSize = 18.0F;
    float rowTextSize = 18.0F;
    float labelTextSize = 15.0F;

    int refreshIntervalSeconds = 5;
    /**
     * Result code of the last queryBrokerData call, written by the worker thread and read by
     * parseResults once refreshRunnable runs.
     */
    int queryResultCode = 0;

    /**
     * Index of the account in use, as reported by dataSource.getAccountIndex; the spinner listener
     * compares it with the picked index to tell whether the account changed.
     */
    int selectedAccountIndex = 0;
    int rowLimit = 50;

    /**
     * Sum of the weighted widths of columns 0 to 7, fixed in the constructor; updateColumnWidths
     * compares it with measuredWidth.
     */
    int columnWidthSum = 0;
    private int measuredWidth = 1024;
    int[] fieldLengths = { 2, 14, 4 };
    /**
     * A column's pixel width is its weight times cellTextSize; column 8 has weight 0 and stays 0
     * wide. The pixel table below is overwritten for columns 0 to 7 in the constructor, and column
     * 7 again on each measure.
     */
    int[] columnWeights = { 4, 4, 5, 5, 5, 5, 8, 7, 0 };
    int[] columnWidths = { 70, 70, 90, 100, 100, 100, 160, 120, 0 };

    /**
     * Output buffers filled by queryBrokerData; each query thread recreates them empty before
     * calling it.
     */
    MyString resultData = null;
    MyString resultError = null;

    /**
     * Handler created with the view; the worker thread posts parsing and error toasts through it
     * so they run on the thread that built the view.
     */
    final Handler mainHandler = new Handler();

    CheckableButton queryButton = null;
    private StatusDialog loadingDialog = null;

    /**
     * Supplies issuer, common name, email, organization and certType for the query; it is replaced
     * with a fresh instance whenever the account changes.
     */
    CertificateChecker currentQuery = new CertificateChecker();
    Vector<AccountInfo> accounts = new Vector();
    /**
     * Spinner labels in the same order as accounts, so a spinner index maps straight to an
     * account; null when there are no accounts, in which case no spinner is built.
     */
    String[] accountLabels = null;

    private ListView dealList = null;
    /**
     * Shared with dealAdapter, which holds this same Vector, so the list refreshes by changing
     * this Vector and then calling notifyDataSetChanged.
     */
    Vector<OrderRecord4> dealRows = null;
    DealAdapter dealAdapter = null;
    private ComboSpinner accountSpinner = null;

    /**
     * Optional outside handler told about account picks; may be null.
     */
    Handler callbackHandler = null;

    /**
     * Id returned by StockService.AddHandler; Integer.MIN_VALUE marks that no handler has been
     * registered yet.
     */
    private int stockHandlerId = Integer.MIN_VALUE;

    /**
     * When true, the constructor skips the first query and leaves it to a later queryDeals call.
     */
    boolean autoQuery = false;

    public DealQueryView2(Context context, OrderManager orderManager, Handler handler, boolean autoQuery) {
        super(context);
        setOrientation(1);

        this.callbackHandler = handler;

        this.context = context;
        this.dataSource = orderManager;
        this.dealRows = new Vector();
        this.autoQuery = autoQuery;

        this.baseTextSize = this.dataSource.fontSizeB;
        this.spinnerTextSize = this.dataSource.spinnerSize;
        this.buttonTextSize = this.dataSource.buttonSize;
        this.cellTextSize = this.dataSource.cellSize;
        this.rowTextSize = this.dataSource.rowSize;
        this.labelTextSize = this.dataSource.labelSize;

        // Only columns 0 to 7 get a width here. With cellTextSize 18, column 0 becomes 4 * 18 = 72
        // and column 6 becomes 8 * 18 = 144, while column 8 keeps 0.
        for (int i = 0; i < 8; i++) {
            this.columnWidths[i] = ((int) (this.columnWeights[i] * this.cellTextSize));
            this.columnWidthSum += this.columnWidths[i];
        }

        // Accounts must be loaded before the labels are made and before buildHeader, which builds
        // the spinner only when the list is not empty.
        this.dataSource.loadAccounts(this.accounts);
        this.selectedAccountIndex = this.dataSource.getAccountIndex(this.currentQuery);
        if (this.accounts.size() > 0) {
            this.accountLabels = new String[this.accounts.size()];
            for (int i = 0; i < this.accounts.size(); i++) {
                String str = "";
                // Accounts whose certFlag is 1 get the (證) suffix; each label joins broker name,
                // branch name and account number with spaces.
                if (this.accounts.get(i).certFlag == 1) {
                    str = "(證)";
                }
                this.accountLabels[i] = (this.accounts.get(i).brokerName + " " + this.accounts.get(i).branchName + " " + this.accounts.get(i).accountNo + str);
            }
        }
        // Registers for StockService messages so name reload replies reach stockHandler; the id is
        // kept for the removal in onDetachedFromWindow.
        if (this.stockHandlerId == Integer.MIN_VALUE) {
            this.stockHandlerId = StockService.AddHandler(this.stockHandler);
        }
        buildLayout();

        // buildLayout must run first, because the query ends in parseResults, which uses the
        // dealAdapter created there.
        if (!this.autoQuery) {
            queryDeals();
        }
    }

    protected void onDetachedFromWindow() {
        AppLog.logDebug("Order", "[PlaceOrderView-onDetachedFromWindow]");
        // Undoes the AddHandler call made in the constructor.
        StockService.RemoveHandler(this.stockHandlerId);
        super.onDetachedFromWindow();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs on each measure pass, so column 7 follows the width the parent offers before the
        // children are measured.
        this.measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        updateColumnWidths();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void buildLayout() {
        buildHeader();
        buildListSection();
    }

    private void buildHeader() {
        this.rootLayout = new RelativeLayout(this.context);
        this.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 17.0F));

        this.spinnerRow = new LinearLayout(this.context);
        this.spinnerRow.setOrientation(0);
        this.spinnerRow.setBackgroundColor(-1154338254);
        this.spinnerRow.setId(this.spinnerRowId);
        // With no accounts the spinner row stays empty but is still added, so buttonRow still has
        // its BELOW anchor.
        if (this.accounts.size() > 0) {
            this.accountSpinner = new ComboSpinner(this.context, this.accountLabels, 2);
            this.accountSpinner.setLabelTextSize(0, (int) this.spinnerTextSize);
            this.accountSpinner.setSelected(this.selectedAccountIndex);
            // Picking the current account again skips the reset but still notifies
            // callbackHandler.
            MenuDialog.SelectionListener selectionListener = new MenuDialog.SelectionListener() {
                @Override
                public void onItemSelected(int index) {
                    if (DealQueryView2.this.accounts.size() > 0) {
                        // On a new account the broker is switched, a fresh CertificateChecker is
                        // filled through getAccountIndex and the old rows are cleared. No query is
                        // started, so the table stays empty until the user queries again.
                        if (DealQueryView2.this.selectedAccountIndex != index) {
                            DealQueryView2.this.dataSource.selectBroker(index);
                            DealQueryView2.this.currentQuery = new CertificateChecker();
                            DealQueryView2.this.selectedAccountIndex = DealQueryView2.this.dataSource.getAccountIndex(DealQueryView2.this.currentQuery);
                            DealQueryView2.this.clearDeals();
                        }
                        // Sends arg1 11 and arg2 0 to the owner after every pick, whether or not
                        // the account changed.
                        if (DealQueryView2.this.callbackHandler != null) {
                            Message msg = Message.obtain();
                            msg.arg1 = 11;
                            msg.arg2 = 0;
                            DealQueryView2.this.callbackHandler.sendMessage(msg);
                        }
                    }
                }
            };
            this.accountSpinner.setAction(selectionListener);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
            params.gravity = 17;
            this.spinnerRow.setGravity(16);
            this.spinnerRow.addView(this.accountSpinner, params);
        }

        LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(-1, -2);
        groupParams.bottomMargin = 2;
        this.rootLayout.addView(this.spinnerRow, groupParams);

        this.buttonRow = new LinearLayout(this.context);
        this.buttonRow.setOrientation(0);
        this.buttonRow.setBackgroundColor(-11579569);
        this.buttonRow.setBackgroundColor(-1154338254);
        this.buttonRow.setId(this.buttonRowId);

        // Button size follows buttonTextSize: with 18 it is 54 by 27 pixels, plus a 7-pixel margin
        // on each side.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams((int) (3.0F * this.buttonTextSize), (int) (this.buttonTextSize + this.buttonTextSize / 2.0F));
        queryButton = new CheckableButton(this.context);
        this.queryButton.setGravity(17);
        this.queryButton.setText("查詢");
        this.queryButton.setTextSize(0, this.buttonTextSize);
        this.queryButton.setTextColor(-16777216);
        this.queryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DealQueryView2.this.queryDeals();
            }
        });
        btnParams.topMargin = 7;
        btnParams.bottomMargin = 7;
        btnParams.leftMargin = 7;
        btnParams.rightMargin = 7;

        this.buttonRow.addView(this.queryButton, btnParams);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(-1, -2);
        // Rule 3 is RelativeLayout.BELOW, which places the buttons under the spinner row by its
        // id.
        buttonParams.addRule(3, this.spinnerRowId);
        this.rootLayout.addView(this.buttonRow, buttonParams);
    }

    /**
     * Builds the table: a header row with id 999 and the ListView below it, both inside a
     * RelativeLayout held by a HorizontalScrollView. Wide tables scroll sideways while the
     * ListView scrolls up and down. The scroll view is anchored below buttonRow, and rootLayout is
     * then added to this view.
     */
    private void buildListSection() {
        this.contentLayout = new RelativeLayout(this.context);

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this.context);
        horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        horizontalScrollView.setHorizontalScrollBarEnabled(true);
        horizontalScrollView.setScrollbarFadingEnabled(false);

        this.columnHeaderRow = new LinearLayout(this.context);
        this.columnHeaderRow.setOrientation(0);
        this.columnHeaderRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 16.0F));
        this.columnHeaderRow.setBackgroundColor(-2894893);
        this.columnHeaderRow.setId(999);

        // Header labels in column order, with widths taken from columnWidths; column 8 is a blank,
        // 0-wide cell.
        addHeaderCell(0, -1, -11579569, "類別");
        addHeaderCell(1, -1, -11579569, "條件");
        addHeaderCell(2, -1, -11579569, "股名");
        addHeaderCell(3, -1, -11579569, "成交價");
        addHeaderCell(4, -1, -11579569, "委託書號");
        addHeaderCell(5, -1, -11579569, "成交股數");
        addHeaderCell(6, -1, -11579569, "成交總值");
        addHeaderCell(7, -1, -11579569, "成交時間");
        addHeaderCell(8, -1, -11579569, "");

        RelativeLayout.LayoutParams listHeaderParams = new RelativeLayout.LayoutParams(-2, -2);
        this.contentLayout.addView(this.columnHeaderRow, listHeaderParams);

        this.dealList = new ListView(this.context);
        this.dealList.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.dealList.setScrollbarFadingEnabled(false);

        this.dealAdapter = new DealAdapter(this.dealRows);
        this.dealList.setAdapter(this.dealAdapter);

        RelativeLayout.LayoutParams variableWidthParams = new RelativeLayout.LayoutParams(-2, -2);
        variableWidthParams.addRule(3, 999);
        this.contentLayout.addView(this.dealList, variableWidthParams);

        horizontalScrollView.addView(this.contentLayout);

        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(-1, -1);
        scrollParams.addRule(3, this.buttonRowId);
        this.rootLayout.addView(horizontalScrollView, scrollParams);

        addView(this.rootLayout);
    }

    /**
     * Each header cell gets its column index as id and its width from columnWidths at build time.
     * updateColumnWidths later finds the column 7 cell with getChildAt(7), which relies on the
     * cells being added in column order.
     */
    private void addHeaderCell(int column, int textColor, int backgroundColor, String text) {
        BorderedTextView cell = new BorderedTextView(this.context);
        cell.setTextColor(textColor);
        cell.setBackgroundColor(backgroundColor);
        cell.setWidth(this.columnWidths[column]);
        cell.setId(column);
        cell.setTextSize(0, this.cellTextSize);
        cell.setGravity(17);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1);
        cell.setText(text);

        this.columnHeaderRow.addView(cell, params);
    }

    /**
     * Called from onMeasure. Only the header cell is resized here; row cells read columnWidths[7]
     * when they are created, so rows built earlier keep the width they had.
     */
    private void updateColumnWidths() {
        // Column 7 takes the width left over after the full sum. With measuredWidth 1024 and a sum
        // of 774 it becomes 250. When the view is narrower than the sum, or less than 5 pixels
        // are left over, column 7 keeps its weighted width.
        if (this.measuredWidth > this.columnWidthSum) {
            this.columnWidths[7] = (this.measuredWidth - this.columnWidthSum);
            if (this.columnWidths[7] < 5) {
                this.columnWidths[7] = (int) (this.columnWeights[7] * this.cellTextSize);
            }
        }
        ((BorderedTextView)this.columnHeaderRow.getChildAt(7)).setWidth(this.columnWidths[7]);
    }

    /**
     * Entry point used by the query button and the constructor; it only delegates to startQuery.
     */
    public void queryDeals() {
        startQuery();
    }

    /**
     * Shows a loading dialog and runs the broker query off the calling thread. With no accounts it
     * only shows a toast and returns, without starting a thread.
     */
    public void startQuery() {
        if (this.accounts.size() == 0) {
            GradientToast.makeMessage(this.context, "請至帳務管理新增帳號", 1).show();
            return;
        } else {
            this.loadingDialog = new StatusDialog(this.context, "查詢資料中...");
            this.loadingDialog.show2();
        }
        new Thread() {
            public void run() {
                try {
                    // Fresh buffers for each query, so parseResults never reads text left from an
                    // earlier call.
                    DealQueryView2.this.resultData = new MyString("");
                    DealQueryView2.this.resultError = new MyString("");
                    String issuer = DealQueryView2.this.currentQuery.issuer;
                    // Common name and email are joined with '&' into one argument.
                    String nameAndEmail = DealQueryView2.this.currentQuery.commonName + "&" + DealQueryView2.this.currentQuery.email;
                    // The same date string is passed for both date arguments of queryBrokerData.
                    String today = TextInputUtil.getRocDateString();

                    // certType selects the branch before the query runs.
                    DealQueryView2.this.dataSource.setSelectedBranch(DealQueryView2.this.currentQuery.certType);
                    int result = DealQueryView2.this.dataSource.queryBrokerData(issuer, nameAndEmail, DealQueryView2.this.currentQuery.organization, today, today, DealQueryView2.this.resultData, DealQueryView2.this.resultError);
                    // The code and buffers are set before the post, and parseResults reads them
                    // only when refreshRunnable runs.
                    DealQueryView2.this.queryResultCode = result;
                    DealQueryView2.this.mainHandler.post(DealQueryView2.this.refreshRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                    DealQueryView2.this.mainHandler.post(new Runnable() {
                        public void run() {
                            GradientToast.makeMessage(DealQueryView2.this.context, "查詢失敗", 1).show();
                        }
                    });
                } finally {
                    // Runs after both success and failure, so the dialog is hidden and the field
                    // cleared after every query.
                    if (DealQueryView2.this.loadingDialog != null) {
                        DealQueryView2.this.loadingDialog.hide2();
                    }
                    DealQueryView2.this.loadingDialog = null;
                }
            }
        }.start();
    }

    /**
     * Empties the shared Vector and tells the adapter, leaving an empty table.
     */
    private void clearDeals() {
        this.dealRows.clear();
        this.dealAdapter.notifyDataSetChanged();
    }

    /**
     * Posted by the query thread so that parsing and list updates run on mainHandler's thread.
     */
    final Runnable refreshRunnable = new Runnable() {
        public void run() {
            DealQueryView2.this.parseResults();
        }
    };

    // Response: record count, then records separated by '!', fields within a record by '@'
    private void parseResults() {
        // Old rows are dropped first, so an error result leaves an empty table and shows the error
        // text in a toast.
        this.dealRows.clear();
        this.dealAdapter.notifyDataSetChanged();
        if (this.queryResultCode != PubsDef.ET_RETURN_SUCESS) {
            String str = this.resultError.getValue();
            GradientToast.makeMessage(this.context, str, 1).show();
            return;
        }

        // strings[0] holds the count and strings[1] to strings[count] hold the records; for
        // example, 2!r1!r2 gives count 2 and two records.
        String[] strings = Pattern.compile("!").split(this.resultData.getValue());
        int count;
        try {
            // A first field that is not a number is shown as a message as it stands; a count of 0
            // shows a no-data toast.
            count = Integer.parseInt(strings[0]);
            if (count == 0) {
                this.dealAdapter.notifyDataSetChanged();
                GradientToast.makeMessage(this.context, "查無任何資料", 1).show();
                return;
            }
        } catch (NumberFormatException localNumberFormatException) {
            GradientToast.makeMessage(this.context, strings[0], 1).show();
            return;
        }

        Pattern pattern = Pattern.compile("@");
        // A record that throws is skipped and the loop goes on; this covers a non-numeric type or
        // quantity, fewer than six fields, and fewer records than count.
        for (int i = 0; i < count; i++) {
            try {
                String[] parts = pattern.split(strings[(i + 1)]);
                OrderRecord4 record = new OrderRecord4();
                record.stockName = parts[0];
                record.type = Integer.parseInt(parts[1]);
                record.stockCode = parts[2];
                // Types 7 and 8 keep the raw quantity. Other types divide it, by 1000 when
                // certType is an IBTS code and otherwise by the stock's deal unit. With a unit of
                // 1000, 5000 becomes 5, and integer division drops any remainder.
                if ((record.type == 7) || (record.type == 8)) {
                    record.lotSize = Integer.parseInt(parts[3]);
                } else {
                    if (BrokerCodes.isIbtsCode(Integer.parseInt(this.currentQuery.certType)) == 1) {
                        record.lotSize = (Integer.parseInt(parts[3]) / 1000);
                    } else {
                        OrderStockInfo info = new OrderStockInfo(record.stockCode);
                        record.lotSize = (Integer.parseInt(parts[3]) / info.getDealUnit());
                    }
                }
                record.priceText = parts[4];
                record.quantityText = parts[5];
                // Fields 6 to 8 are optional; a missing one reads '----'.
                try {
                    record.sideText = parts[6];
                } catch (Exception ex) {
                    record.sideText = "----";
                }
                try {
                    record.statusText = parts[7];
                } catch (Exception ex) {
                    record.statusText = "----";
                }
                try {
                    record.validity = parts[8];
                } catch (Exception ex) {
                    record.validity = "----";
                }
                this.dealRows.add(record);
            } catch (NumberFormatException localNumberFormatException) {
            } catch (Exception localException) {
            }
        }

        // The sequence numbers of special stocks among the parsed rows go into one reload request
        // for service 1. count2 indexes StockSeq and is sent as Count only when at least one stock
        // was found.
        RELOAD_STOCK_NAME_LIST request = new RELOAD_STOCK_NAME_LIST();
        request.ServiceID = 1;
        int count2 = 0;
        for (int j = 0; j < dealRows.size(); j++) {
            OrderStockInfo stockInfo = new OrderStockInfo(dealRows.get(j).stockCode);
            if (stockInfo.isSpecialStock()) {
                AppLog.logDebug("Order", "[DealQueryView-strStockID]" + dealRows.get(j).stockCode);
                request.StockSeq[count2] = stockInfo.getStockSeq();
                AppLog.logDebug("Order", "[DealQueryView-StockSeq]" + request.StockSeq[count2]);
                count2++;
            }
        }
        if (count2 > 0) {
            request.Count = ((short)count2);
            RTStockNameInfo.ReloadStockNameList(request);
        }
        // This final notify shows the parsed rows, which the loop added without telling the
        // adapter.
        this.dealAdapter.notifyDataSetChanged();
    }

    /**
     * Receives StockService messages while registered. For what 1001 carrying service 1 and
     * message 1074, logged as a name renew, it redraws the list so that the rows show the reloaded
     * stock names.
     */
    public Handler stockHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                int serviceId = StockMessage.GetServiceID(msg.arg1);
                int messageId = StockMessage.GetMessageID(msg.arg1);

                if ((serviceId == 1) && (messageId == 1074)) {
                    AppLog.logDebug("Order", "[DealQueryView-DB_DATA_NAME_RENEW]");
                    DealQueryView2.this.dealAdapter.notifyDataSetChanged();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * One table row of nine BorderedTextView cells in column order, colored by record type. The
     * constructor builds the cells, and updateRow refills them when the ListView reuses the view.
     */
    class DealRowView extends LinearLayout {
        public DealRowView(Context context, OrderRecord4 orderRecord4, int i) {
            super(context);
            setOrientation(0);
            setBackgroundColor(-16777216);
            setPadding(0, 0, 0, 0);

            int foreColor;
            int backColor;
            // Odd types use red text and the first background, even types the other pair; only
            // column 0 takes this text color, and the other cells are black.
            if (orderRecord4.type % 2 == 1) {
                foreColor = -65536; // Color.RED
                backColor = -9748;
            } else {
                foreColor = -16744193;
                backColor = -3874305;
            }
            // Groups thousands, so 1234567 becomes 1,234,567.
            NumberFormat numberFormat = new DecimalFormat("#,###,###");
            OrderStockInfo stockInfo = new OrderStockInfo(orderRecord4.stockCode);
            // wrapText fits the stock name into column 2's width: its message is the text shown,
            // code is that cell's text size, and connected selects a taller row.
            BrokerStatus status = TextInputUtil.wrapText(18, stockInfo.getStockName().length(), DealQueryView2.this.columnWidths[2], stockInfo.getStockName());

            addCell(i, 0, foreColor, backColor, orderRecord4.getTypeName(), status);
            addCell(i, 1, -16777216, backColor, orderRecord4.getValidity(), status);
            addCell(i, 2, -16777216, backColor, status.message, status);
            addCell(i, 3, -16777216, backColor, orderRecord4.getFormattedPrice(), status);
            addCell(i, 4, -16777216, backColor, orderRecord4.stockName, status);
            addCell(i, 5, -16777216, backColor,
                orderRecord4.formatAmount(stockInfo.getDealUnit()) + (stockInfo.getStockAttrib() == 11 ? "(台錢)" : ""),
                status);
            // quantityText must be an integer string, otherwise NumberFormatException is thrown
            // while the row is built.
            addCell(i, 6, -16777216, backColor, numberFormat.format(Integer.parseInt(orderRecord4.quantityText)), status);

            // The time text is split into pairs: 093015123 becomes 09:30:15:123, 093015 becomes
            // 09:30:15, and a shorter value is shown unchanged.
            String s1 = orderRecord4.statusText;
            if (s1.length() >= 9) {
                s1 = s1.substring(0, 2) + ":" + s1.substring(2, 4) + ":" + s1.substring(4, 6) + ":" + s1.substring(6, 9);
            } else if (s1.length() >= 6){
                s1 = s1.substring(0, 2) + ":" + s1.substring(2, 4) + ":" + s1.substring(4, 6);
            }
            addCell(i, 7, -16777216, backColor, s1, status);
            addCell(i, 8, -16777216, backColor, "", status);
        }

        /**
         * id is the row position, shared by every cell in the row.
         */
        private void addCell(int id, int column, int textColor, int backgroundColor, String text, BrokerStatus status) {
            BorderedTextView cell = new BorderedTextView(DealQueryView2.this.context);
            cell.setTextColor(textColor);
            cell.setBackgroundColor(backgroundColor);
            cell.setWidth((DealQueryView2.this.columnWidths[column]));

            // The cell is two text heights tall when connected is true, otherwise one and a half;
            // with rowTextSize 18 that is 36 or 27 pixels.
            if (status.connected) {
                cell.setHeight((int)(2 * DealQueryView2.this.rowTextSize)); // 放兩行
            } else {
                cell.setHeight((int)(1.5 * DealQueryView2.this.rowTextSize));
            }
            cell.setTextSize(0, DealQueryView2.this.rowTextSize);
            cell.setId(id);

            // Column 2 replaces the row text size with status.code, and the number columns 3 to 6
            // are right-aligned.
            switch (column) {
                case 2:
                    cell.setGravity(19); // Gravity.LEFT | Gravity.CENTER_VERTICAL
                    cell.setTextSize(0, status.code);
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    cell.setGravity(21); // Gravity.RIGHT | Gravity.CENTER_VERTICAL
                    break;
                default:
                    cell.setGravity(17); // Gravity.CENTER
                    break;
            }
            cell.setText(text);
            // The layout width is also taken from columnWidths, so the cells line up with the
            // header cells above.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((DealQueryView2.this.columnWidths[column]), -1);
            addView(cell, params);
        }

        /**
         * Refills a reused row in place, recomputing colors, height and texts as the constructor
         * does; cell widths stay as they were when the row was built.
         */
        private void updateRow(OrderRecord4 orderRecord4, int i) {
            NumberFormat numberFormat = new DecimalFormat("#,###,###");
            int foreColor, backColor;

            if (orderRecord4.type % 2 == 1) {
                backColor = -9748;
                foreColor = -65536; // RED
            } else {
                backColor = -3874305;
                foreColor = -16744193;
            }
            OrderStockInfo stockInfo = new OrderStockInfo(orderRecord4.stockCode);
            BrokerStatus status = TextInputUtil.wrapText(18, stockInfo.getStockName().length(), DealQueryView2.this.columnWidths[2], stockInfo.getStockName());
            int height;
            if (status.connected) {
                height = (int)(2 * DealQueryView2.this.rowTextSize);
            } else {
                height = (int)(1.5 * DealQueryView2.this.rowTextSize);
            }

            // Child j is column j because the constructor added the cells in column order; column
            // 8 gets only colors and height.
            int childCount = getChildCount();
            for (int j = 0; j < childCount; j++) {
                BorderedTextView cell = (BorderedTextView) getChildAt(j);
                cell.setBackgroundColor(backColor);
                cell.setTextColor(-16777216); // Color.BLACK
                cell.setHeight(height);

                switch(j) {
                    case 0:
                        cell.setTextColor(foreColor);
                        cell.setText(orderRecord4.getTypeName());
                        break;
                    case 1:
                        cell.setText(orderRecord4.getValidity());
                        break;
                    case 2:
                        cell.setText(status.message);
                        cell.setTextSize(0, status.code);
                        break;
                    case 3:
                        cell.setText(orderRecord4.getFormattedPrice());
                        break;
                    case 4:
                        cell.setText(orderRecord4.stockName);
                        break;
                    case 5:
                        cell.setText(orderRecord4.formatAmount(stockInfo.getDealUnit()) +
                                (stockInfo.getStockAttrib() == 0x0b ? "(台錢)" : ""));
                        break;
                    case 6:
                        cell.setText(numberFormat.format(Integer.parseInt(orderRecord4.quantityText)));
                        break;
                    case 7:
                        String statusText = orderRecord4.statusText;
                        if (statusText.length() >= 9) {
                            statusText = statusText.substring(0, 2) + ":" + statusText.substring(2, 4) + ":" + statusText.substring(4,6 ) + ":" + statusText.substring(6, 9);
                        } else {
                            if (statusText.length() >= 6) {
                                statusText = statusText.substring(0, 2) + ":" + statusText.substring(2, 4) + ":" + statusText.substring(4,6 );
                            }
                        }
                        cell.setText(statusText);
                        break;
                }
            }
        }
    }

    /**
     * Adapter over the shared dealRows Vector; the position serves as both the item and the id.
     */
    class DealAdapter extends BaseAdapter {
        Vector<OrderRecord4> deals;

        DealAdapter(Vector<OrderRecord4> deals) {
            this.deals = deals;
        }

        public int getCount() {
            if (this.deals == null) {
                return 0;
            }
            return this.deals.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new view is built from its record and tagged with itself; a recycled view is found
         * through that tag and refilled with updateRow.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = DealQueryView2.this.new DealRowView(DealQueryView2.this.context, this.deals.get(position), position);
                convertView.setTag(convertView);
            } else {
                ((DealRowView)convertView.getTag()).updateRow(this.deals.get(position), position);
            }
            return convertView;
        }
    }
}
