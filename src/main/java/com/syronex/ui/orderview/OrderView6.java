/*
 * Shows a scrollable table of order records for the account picked in a drop-down, fetched from an
 * OrderManager. The constructor sizes ten columns from the manager's font sizes, builds the
 * account labels, builds the layout, then starts a query at once. startQuery calls the manager on
 * a worker thread and posts refreshTask to the main thread. There, parseResponse splits the reply
 * text into OrderRecord5 objects in the records Vector. OrderAdapter reads that same Vector, so
 * clearing or filling it and calling notifyDataSetChanged is all the list needs. Picking another
 * account or pressing the query button clears the table and repeats the query.
 */
package com.syronex.ui.orderview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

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

import java.util.Vector;
import java.util.regex.Pattern;

public class OrderView6 extends LinearLayout {
    /**
     * Return code of the last queryRecords call, written by the worker thread and read by
     * parseResponse after refreshTask is posted.
     */
    int queryResult = 0;
    private Context context = null;
    private OrderManager queryHelper = null;
    String[] dropdownItems = null;
    Vector<AccountInfo> accountList = null;
    /**
     * Holds certType, issuer, commonName, email and organization for the query; certType 111 or
     * 112 also changes what column 4 shows.
     */
    CertificateChecker queryParams = new CertificateChecker();
    /**
     * Position of the current account in accountList, or -1 when there is none; the spinner
     * listener compares against it to ignore re-picking the same entry.
     */
    int selectedIndex = -1;
    private LinearLayout topRow = null;
    private LinearLayout buttonRow = null;
    private LinearLayout headerRow = null;
    private ListView listView = null;
    OrderAdapter adapter = null;
    private RelativeLayout listContainer = null;
    /**
     * View ids used by the RelativeLayout BELOW rules: the button row sits under topRowId, and the
     * table sits under buttonRowId.
     */
    int topRowId = 1000;
    int buttonRowId = 1001;
    CheckableButton queryButton = null;
    ComboSpinner accountSpinner = null;
    float titleTextSize = 18;
    float spinnerTextSize = 18;
    float buttonTextSize = 18;
    float cellTextSize = 18;
    float dataTextSize = 18;
    StatusDialog loadingDialog = null;
    MyString responseData = null;
    MyString errorMessage = null;
    final Handler mainHandler = new Handler();
    int columnMinWidth = 50;
    int totalWidth = 0;
    int sectionLengths[] = { 2, 14, 4 };
    int headerWidths[] = { 40, 280, 80 };
    /**
     * Per-column multipliers of cellTextSize; the constructor turns them into colwidth.
     */
    int widthWeights[] = { 5, 10, 7, 7, 7, 7, 7, 7, 7, 7 };
    /**
     * Starting widths only; the constructor overwrites every entry before any cell is built.
     */
    int colwidth[] = { 80, 170, 120, 120, 120, 120, 120, 120, 120, 120 };

    Handler callbackHandler = null;
    /**
     * Shared with OrderAdapter as the same Vector instance, so changes here are what the list
     * shows.
     */
    Vector<OrderRecord5> records = null;

    public OrderView6(Context context, OrderManager _qh, Handler _ch) {
        super(context);
        this.setOrientation(VERTICAL);
        this.context = context;
        this.callbackHandler = _ch;
        this.queryHelper = _qh;
        records = new Vector<OrderRecord5>();
        // Font sizes come from the manager and are used as pixel sizes (COMPLEX_UNIT_PX) for
        // labels, buttons, header and data cells.
        titleTextSize = queryHelper.fontSizeB;
        spinnerTextSize = queryHelper.fontSizeC;
        buttonTextSize = queryHelper.fontSizeD;
        cellTextSize = queryHelper.fontSizeE;
        dataTextSize = queryHelper.fontSizeF;
        // Each column width is weight times cellTextSize; with cellTextSize 18 the widths are 90,
        // 180 and eight of 126, so totalWidth is 1278. Header row and list both use totalWidth,
        // which keeps their columns lined up.
        for (int i = 0; i < 10; i++) {
            colwidth[i] = (int) (widthWeights[i] * cellTextSize);
            totalWidth += colwidth[i];
        }
        accountList = new Vector<AccountInfo>();
        queryHelper.fillOptionList(accountList);
        // Initial selection comes from the manager using queryParams, the same object startQuery
        // later reads.
        this.selectedIndex = queryHelper.findSelectedIndex(queryParams);
        // With no accounts, dropdownItems stays null and buildTopRow adds no spinner.
        if (accountList.size() > 0) {
            this.dropdownItems = new String[accountList.size()];
            String styleStr = new String();
            for (int i = 0; i < accountList.size(); i++) {
                // Accounts of type 2 get a marker suffix on their label; other types get none.
                if (accountList.get(i).accountType == 2) {
                    styleStr = "(期)";
                } else {
                    styleStr = "";
                }
                // Each label joins account number, name and branch code with single spaces, so
                // dropdownItems lines up index for index with accountList.
                dropdownItems[i] = accountList.get(i).accountNo + " "
                        + accountList.get(i).accountName + " "
                        + accountList.get(i).branchCode + styleStr;
            }
        }
        // Layout must be built before refresh, because parseResponse and clearResults use the
        // adapter that buildListView creates.
        buildLayout();
        refresh();
    }

    private void buildLayout() {
        // Order matters: buildTopRow creates rootLayout, and buildListView adds the table to it
        // and then adds rootLayout to this view.
        buildTopRow();
        buildListView();
    }

    /**
     * Root container for all three parts (account row, button row, table); it is only added to
     * this view at the end of buildListView.
     */
    private RelativeLayout rootLayout = null;

    private void buildTopRow() {
        rootLayout = new RelativeLayout(context);
        // The weight 17 lets this container take the leftover height of the vertical parent.
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 17));
        topRow = new LinearLayout(context);
        topRow.setOrientation(LinearLayout.HORIZONTAL);

        topRow.setBackgroundColor(0xBB323232);
        topRow.setId(this.topRowId);
        if (accountList.size() > 0) {
            if (accountSpinner == null) {
                accountSpinner = new ComboSpinner(context, dropdownItems);
                MenuDialog.SelectionListener listener = new MenuDialog.SelectionListener() {
                    // Picking a different account makes the manager select it, builds fresh query
                    // parameters, re-reads the selected index, then clears the table and queries
                    // again. Re-picking the current entry does nothing.
                    public void onItemSelected(int position) {
                        if (accountList.size() > 0) {
                            if (selectedIndex == position)
                                return;
                            queryHelper.selectAccount(position);
                            queryParams = new CertificateChecker();
                            selectedIndex = queryHelper
                                    .findSelectedIndex(queryParams);
                            clearResults();
                            refresh();
                        } else {
                            selectedIndex = -1;
                        }
                    }
                };
                accountSpinner.setAction(listener);
            }
            accountSpinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) spinnerTextSize);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.CENTER;

            // Shows the account chosen in the constructor; with an index of -1 the spinner's own
            // handling applies.
            accountSpinner.setSelected(selectedIndex);
            topRow.addView(accountSpinner, params2);
        }
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.bottomMargin = 2;

        rootLayout.addView(topRow, params1);

        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);

        buttonRow.setBackgroundColor(0xBB323232);
        buttonRow.setId(this.buttonRowId);

        // Button size follows the button font: with buttonTextSize 18 it is 54 px wide and 27 px
        // tall.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                (int) (buttonTextSize * 3),
                (int) (buttonTextSize + buttonTextSize / 2));
        queryButton = new CheckableButton(context);
        queryButton.setGravity(Gravity.CENTER);
        queryButton.setText("查詢");
        queryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                buttonTextSize);
        queryButton.setTextColor(Color.BLACK);
        queryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the table first so old rows are not left on screen while the new query
                // runs.
                clearResults();
                refresh();
            }
        });
        params3.topMargin = 7;
        params3.bottomMargin = 7;
        params3.leftMargin = 7;
        params3.rightMargin = 7;
        buttonRow.addView(queryButton, params3);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Stacks the button row under the account row by its id; it would overlap the account row
        // if topRowId were not set on topRow.
        params4.addRule(RelativeLayout.BELOW, this.topRowId);
        rootLayout.addView(buttonRow, params4);

    }
    /**
     * Removes every child view of this view, which detaches the whole layout built in the
     * constructor.
     */
    public void onDestroyView(){
		 AppLog.logDebug("Order", "[OnDestroyView]");
    	removeAllViews();
	}
    /**
     * Because the adapter reads records directly, clearing it and notifying empties the visible
     * list at once.
     */
    private void clearResults() {
        records.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * One table row of ten cells, built once per new list item and refilled by bindRow when the
     * ListView recycles it. Cells are added in column order 0 to 9, and bindRow depends on that
     * order.
     */
    class OrderRowView extends LinearLayout {
        public OrderRowView(Context context, OrderRecord5 record, int index) {
            super(context);
            this.setOrientation(HORIZONTAL);
            this.setBackgroundColor(Color.BLACK);
            // Black background with one pixel of bottom padding shows as a thin dividing line
            // under each row.
            this.setPadding(0, 0, 0, 1);
            String typeStr = null;
            int fraWriteBGColor = 0xFFFFD9EC;
            int fraReportBGColor = 0xFFC4E1FF;
            int backGround = fraWriteBGColor;
            // Odd orderType gives the pink background and even gives the light blue; row 0 is also
            // odd-coloured in column 0's red text, so orderType 51 shows red on pink.
            if ((record.orderType % 2) == 1) {

                backGround = fraWriteBGColor;
            } else {

                backGround = fraReportBGColor;
            }

            // Codes 51 to 58 each have their own label; any other code falls back to a buy or sell
            // label by parity, so 61 is labelled like 51 and 62 like 52.
            if (record.orderType == 51) {
                typeStr = "買進";
            } else if (record.orderType == 52) {
                typeStr = "賣出";
            } else if (record.orderType == 53) {
                typeStr = "新買";
            } else if (record.orderType == 54) {
                typeStr = "新賣";
            } else if (record.orderType == 55) {
                typeStr = "平買";
            } else if (record.orderType == 56) {
                typeStr = "平賣";
            } else if (record.orderType == 57) {
                typeStr = "沖買";
            } else if (record.orderType == 58) {
                typeStr = "沖賣";
            } else {
                if ((record.orderType % 2) == 1) {
                    typeStr = "買進";
                } else {
                    typeStr = "賣出";
                }
            }
            this.addCell(index, 0, (record.orderType % 2) == 1 ? Color.RED : 0xFF0080FF, backGround, typeStr);

            this.addCell(index, 1, 0xFF000000, backGround, record.formatDisplay());

            this.addCell(index, 2, 0xFF000000, backGround, "" + record.lotSize);

            this.addCell(index, 3, 0xFF000000, backGround, record.formatPrice());
            // For certificate types 111 and 112 column 4 shows the record's remark text. Otherwise
            // it shows the formatted amount, or dashes when priceHighPrecision is 0.
            if(Integer.parseInt(queryParams.certType)==111 || Integer.parseInt(queryParams.certType)==112)
            {
            	 this.addCell(index, 4, 0xFF000000, backGround, record.remark);
            }
            else
            {
            	 if (record.priceHighPrecision== 0)
                 {
                     this.addCell(index, 4, 0xFF000000, backGround, "-----"); 
                 }
                 else
                 {
                     this.addCell(index, 4, 0xFF000000, backGround, record.formatAmount());
                 }
            }
           
           
            this.addCell(index, 5, 0xFF000000, backGround, record.orderNo);
            // memo is read as six digits: "000000" shows blank, and "093015" shows "09:30:15". Any
            // other value shorter than six characters shows blank.
            this.addCell(
                    index,
                    6,
                    0xFF000000,
                    backGround,
                    (record.memo.length() >= 6 && (record.memo.compareTo("000000")) != 0) ? record.memo
                            .substring(0, 2)
                            + ":"
                            + record.memo.substring(2, 4)
                            + ":"
                            + record.memo.substring(4, 6)
                            : "");

            // An eight-character value such as "12345678" shows as "1234/56/78", a seven-character
            // one such as "1234567" as "123/45/67", and any other length as "----".
            if (record.extra.length() == 8) {
                this.addCell(index, 7, 0xFF000000, backGround,
                        record.extra.substring(0, 4) + "/"
                                + record.extra.substring(4, 6) + "/"
                                + record.extra.substring(6, 8));
            } else if (record.extra.length() == 7)
                this.addCell(index, 7, 0xFF000000, backGround,
                        record.extra.substring(0, 3) + "/"
                                + record.extra.substring(3, 5) + "/"
                                + record.extra.substring(5, 7));
            else
            	{
            	addCell(index, 7, Color.BLACK, backGround, "----");
            	}

            // quantity 0 and 1 choose one of the manager's two market labels; parseResponse stores
            // -1 for an unreadable value, which shows "----".
            if (record.quantity == 0) {
                this.addCell(index, 8, 0xFF000000, backGround, OrderManager.dayNightLabels[0]);
            } else if (record.quantity == 1) {
                this.addCell(index, 8, 0xFF000000, backGround, OrderManager.dayNightLabels[1]);
            }
            else
            {

                addCell(index, 8, Color.BLACK, backGround, "----");
            }
            // Formatted the same way as extra in column 7: eight characters split 4/2/2, seven
            // split 3/2/2, otherwise dashes.
            if (record.symbol.length() == 8) {
                this.addCell(index, 9, 0xFF000000, backGround,
                        record.symbol.substring(0, 4) + "/"
                                + record.symbol.substring(4, 6) + "/"
                                + record.symbol.substring(6, 8));
            } else if (record.symbol.length() == 7)
                this.addCell(index, 9, 0xFF000000, backGround,
                        record.symbol.substring(0, 3) + "/"
                                + record.symbol.substring(3, 5) + "/"
                                + record.symbol.substring(5, 7));
            else
            {

                addCell(index, 9, Color.BLACK, backGround,"----");
            }
        }

        /**
         * Creates one cell at its column's width and adds it as the next child of the row. Data
         * cells use dataTextSize, while the header uses cellTextSize.
         */
        private void addCell(int rowIndex, int columnIndex, int fontColor,
                int backColor, String text) {

            BorderedTextView cell = new BorderedTextView(context);
            cell.setTextColor(fontColor);
            cell.setBackgroundColor(backColor);
            cell.setWidth(colwidth[columnIndex]);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, dataTextSize);
            // Every cell in a row gets the row index as its id, so ids repeat across the cells of
            // one row.
            cell.setId(rowIndex);
            // The goods column is left-aligned, the price and amount columns 3 and 4 are
            // right-aligned, and the rest are centred.
            if (columnIndex == 1) {
                cell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if (columnIndex == 3 || columnIndex == 4) {
                cell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                cell.setGravity(Gravity.CENTER);
            }
            cell.setText(text);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    colwidth[columnIndex],
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            this.addView(cell, params);
        }

        /**
         * Refills a recycled row for a new record without creating views. Child i is treated as
         * column i, which holds because the constructor added exactly ten cells in column order.
         * Only the column 0 and 1 text colours are reset, because the other cells were created in
         * black and are never recoloured.
         */
        private void bindRow(OrderRecord5 record, int index) {
            int fraWriteBGColor = 0xFFFFD9EC;
            int fraReportBGColor = 0xFFC4E1FF;
            // Same parity rule as the constructor, so a recycled row changes background when the
            // new record's parity differs.
            int backGround = ((record.orderType % 2) == 1) ? fraWriteBGColor : fraReportBGColor;
            int cc = this.getChildCount();
            int fontColor = Color.BLACK;
            for (int i = 0; i < cc; i++) {
                BorderedTextView cell = (BorderedTextView) this.getChildAt(i);
                cell.setBackgroundColor(backGround);
                switch (i) {
                    case 0:
                        String typeStr = null;
                        if (record.orderType == 51) {
                            typeStr = "買進";
                        } else if (record.orderType == 52) {
                            typeStr = "賣出";
                        } else if (record.orderType == 53) {
                            typeStr = "新買";
                        } else if (record.orderType == 54) {
                            typeStr = "新賣";
                        } else if (record.orderType == 55) {
                            typeStr = "平買";
                        } else if (record.orderType == 56) {
                            typeStr = "平賣";
                        } else if (record.orderType == 57) {
                            typeStr = "沖買";
                        } else if (record.orderType == 58) {
                            typeStr = "沖賣";
                        } else {
                            if ((record.orderType % 2) == 1) {
                                typeStr = "買進";
                            } else {
                                typeStr = "賣出";
                            }
                        }
                        fontColor = ((record.orderType % 2) == 1) ? Color.RED: 0xFF0080FF;
                        cell.setText(typeStr);
                        cell.setTextColor(fontColor);
                        break;
                    case 1:
                        cell.setText(record.formatDisplay());
                        cell.setTextColor(Color.BLACK);
                        break;
                    case 2:
                        cell.setText(record.lotSize + "");
                        break;
                    case 3:
                        cell.setText(record.formatPrice());
                        
                        break;
                    case 4:
                         if(Integer.parseInt(queryParams.certType)==111 || Integer.parseInt(queryParams.certType)==112)
                         {
                         	 cell.setText(record.remark);
                         }
                         else
                         {
                         	 if (record.priceHighPrecision== 0)
                              {
                                  cell.setText("-----"); 
                              }
                              else
                              {
                            	  cell.setText(record.formatAmount());
                              }
                         }
                        break;
                    case 5:
                        cell.setText(record.orderNo);
                        break;
                    case 6:
                        cell.setText((record.memo.length() >= 6 && (record.memo.compareTo("000000")) != 0) ? record.memo
                                .substring(0, 2)
                                + ":"
                                + record.memo.substring(2, 4)
                                + ":"
                                + record.memo.substring(4, 6)
                                : "");
                        break;

                    case 7:
                        String dateString0 = "----";
                        if (record.extra.length() == 8) {
                            dateString0 = record.extra.substring(0, 4) + "/"
                                    + record.extra.substring(4, 6) + "/"
                                    + record.extra.substring(6, 8);
                        } else if (record.extra.length() == 7)
                            dateString0 = record.extra.substring(0, 3) + "/"
                                    + record.extra.substring(3, 5) + "/"
                                    + record.extra.substring(5, 7);
                        cell.setText(dateString0);
                        break;
                    case 8:
                        String dateString00 = "----";
                        if (record.quantity == 0) {
                            dateString00 = OrderManager.dayNightLabels[0];
                        } else if (record.quantity == 1) {
                            dateString00 = OrderManager.dayNightLabels[1];
                        }
                        cell.setText(dateString00);
                        break;

                    case 9:
                        String symbolString = "----";
                        if (record.symbol.length() == 8) {
                            symbolString = record.symbol.substring(0, 4) + "/"
                                    + record.symbol.substring(4, 6) + "/"
                                    + record.symbol.substring(6, 8);
                        } else if (record.symbol.length() == 7)
                            symbolString = record.symbol.substring(0, 3) + "/"
                                    + record.symbol.substring(3, 5) + "/"
                                    + record.symbol.substring(5, 7);
                        cell.setText(symbolString);
                        break;
                }
            } // end of for
        }
    }

    /**
     * Public entry point used after construction and by the query button and spinner; it only
     * starts a new query.
     */
    public void refresh() {
        startQuery();
    }

    /**
     * Without accounts it shows a message asking the user to add one and returns before the dialog
     * appears. Otherwise the manager call runs off the main thread, and the reply is handed back
     * through mainHandler.
     */
    public void startQuery() {
        if (accountList.size() <= 0) {
            GradientToast.makeMessage(context, "請至帳務管理新增帳號",
                    1).show();
            return;
        }
        loadingDialog = new StatusDialog(context, "查詢資料中...");
        loadingDialog.show2();
        // The manager call runs on its own thread; results reach the UI only through mainHandler,
        // which was created on the thread that built this view.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Fresh holders each time, which queryRecords fills with the reply text and
                    // any error text.
                    responseData = new MyString("");
                    errorMessage = new MyString("");
                    String strIssuer = queryParams.issuer;
                    // The second query argument joins commonName and email with "&".
                    String strRanking = queryParams.commonName + "&"
                            + queryParams.email;
                    // The same date string is passed as both start and end, so the query covers a
                    // single day.
                    String strDate = TextInputUtil.getRocDateString();
                    queryHelper.setCertType(queryParams.certType);
                    queryResult = queryHelper.queryRecords(strIssuer,
                            strRanking,
                            queryParams.organization, strDate, strDate,
                            responseData, errorMessage);
                    // parseResponse runs on the main thread through this post, since it changes
                    // the adapter and shows toasts.
                    mainHandler.post(refreshTask);
                } catch (Exception re) {
                    re.printStackTrace();
                }
                // Runs whether or not the call threw, so the loading dialog never stays up after a
                // failed query.
                if (loadingDialog != null) {
                    loadingDialog.hide2();
                }
                loadingDialog = null;
            }
        }.start();
    }

    /**
     * Moves reply handling onto the main thread.
     */
    final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            parseResponse();
        }
    };

    /**
     * Reply layout: sections split by "!", where the first is the record count and each next one
     * is a record. A record's parts are split by "@", and parts that hold several values are split
     * again by "&". A record that throws while being read is skipped, so records may end up
     * holding fewer rows than the count.
     */
    private void parseResponse() {
        clearResults();
        // On a failure code the manager's error text is shown and the table stays empty.
        if (queryResult != PubsDef.ET_RETURN_SUCESS) {
            GradientToast.makeMessage(context, errorMessage.getValue(),
                    1).show();
            return;
        }

        String respStr = responseData.getValue();
        AppLog.logDebug("Order", "[onQueryFutReply][R]" + respStr);
        AppLog.logDebug("Order", "[onQueryFutReply][E]" + errorMessage.getValue());

        Pattern pSection = Pattern.compile("!");
        String[] sections = pSection.split(respStr);
        int totalRecord = 0;
        try {
            // A count of 0 shows a no-data message. A first section that is not a number is shown
            // to the user as the message itself, for example when the reply holds only text.
            totalRecord = Integer.parseInt(sections[0]);
            if (totalRecord == 0) {
                GradientToast.makeMessage(context, "查無任何資料",
                        1).show();
                return;
            }
        } catch (NumberFormatException ne) {
            GradientToast.makeMessage(context, sections[0],
                    1).show();
            return;
        }
        Pattern pRecord = Pattern.compile("@");
        Pattern p2 = Pattern.compile("&");
        String recordParts[];
        String fields[];
        String fields1[];
        String fields2[];
        String fields3[];
        String fields9[];
        String fields20[];
        // Record i is read from section i + 1, because section 0 holds the count. If there are
        // fewer sections than the count, the missing ones throw and are skipped.
        for (int i = 0; i < totalRecord; i++) {
            int cursor = i + 1;
            try {
                recordParts = pRecord.split(sections[cursor]);
                fields = p2.split(recordParts[0]);
                OrderRecord5 record = new OrderRecord5();

                // Part 0 holds the order number, and for certificate types 111 and 112 its second
                // field is kept as the remark. A missing remark is ignored rather than dropping
                // the record.
                record.orderNo = fields[0];
                try {
                    if (Integer.parseInt(queryParams.certType) == 111
                            || Integer.parseInt(queryParams.certType) == 112) {
                        record.remark = fields[1];
                    }
                } catch (Exception ex) {
                }
                record.orderType = Integer.parseInt(recordParts[1]);

                // Part 2's fields 1 to 5 hold stock id, name, branch, sequence id and account;
                // field 0 is not read.
                fields1 = p2.split(recordParts[2]);
                record.stockId = fields1[1];

                record.stockName = fields1[2];

                record.branch = fields1[3];

                record.seqId = fields1[4];
                record.account = fields1[5];

                fields2 = p2.split(recordParts[3]);

                // Part 3 gives status and lot size, and part 4 gives the high-precision price and
                // its units; a non-numeric value here drops the whole record.
                record.orderStatus = Integer.parseInt(fields2[0]);
                record.lotSize = Integer.parseInt(fields2[1]);

                fields3 = p2.split(recordParts[4]);

                record.priceHighPrecision = Long.parseLong(fields3[0]);
                record.priceUnits = Integer.parseInt(fields3[1]);

                // The memo is the second field of part 7, or the first field when part 7 has no
                // "&".
                fields9 = p2.split(recordParts[7]);
                try {
                    record.memo = fields9[1];
                } catch (Exception ex) {
                    record.memo = fields9[0];
                }

                if (recordParts[8] == null)
                    record.quantity = -1;
                else {
                    try {
                        // An unreadable part 8 becomes -1, which column 8 shows as dashes instead
                        // of dropping the record.
                        record.quantity = Integer.parseInt(recordParts[8]);
                    } catch (Exception ex) {
                        record.quantity = -1;
                    }
                }
                // Part 9 gives symbol then extra; a missing field defaults to "----", which the
                // row shows as "----" since its length is neither 7 nor 8.
                fields20 = p2.split(recordParts[9]);
                try {
                    record.symbol = fields20[0];
                } catch (Exception ex) {
                    record.symbol = "----";
                }
                try {
                    record.extra = fields20[1];
                } catch (Exception ex) {
                    record.extra = "----";
                }
                records.add(record);

            } catch (NumberFormatException nfe) {
                // malformed record: skip it
            } catch (Exception qe) {
                // malformed record: skip it
            }
        }
        // One notify after the loop refreshes the list with every record that parsed.
        adapter.notifyDataSetChanged();

    }

    /**
     * Adapter over the same Vector as records, so it sees additions and clears without being
     * handed new data.
     */
    class OrderAdapter extends BaseAdapter {
        Vector<OrderRecord5> items;

        OrderAdapter(Vector<OrderRecord5> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return (items == null) ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the record; rows are built straight from
            // items in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            // A new row is built with its data on first use. The row is stored as its own tag, so
            // a recycled convertView can be cast back and refilled through bindRow.
            if (convertView == null) {
                view = new OrderRowView(context, items.get(position), position);
                view.setTag(view);
            } else {
                view = convertView;
                OrderRowView doubleRow = (OrderRowView) view.getTag();
                doubleRow.bindRow(this.items.get(position), position);
            }
            return view;
        }
    }

    /**
     * Builds the table: a header row and the list, both totalWidth wide, stacked in a
     * RelativeLayout inside a HorizontalScrollView. This lets a table wider than the screen scroll
     * sideways as one unit. The whole table is then placed under the button row, and rootLayout is
     * finally added to this view.
     */
    private void buildListView() {
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(
                context);
        horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        horizontalScrollView.setHorizontalScrollBarEnabled(true);
        // Turning off fading keeps the horizontal and vertical scroll bars always visible.
        horizontalScrollView.setScrollbarFadingEnabled(false);

        listContainer = new RelativeLayout(context);

        headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);

        headerRow.setLayoutParams(new LinearLayout.LayoutParams(totalWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT, 16));


        headerRow.setBackgroundColor(0xFFD3D3D3);
        // Id 999 is the anchor for the list's BELOW rule, keeping rows under the header.
        headerRow.setId(999);
        addHeaderCell(0, Color.WHITE, 0xFF4F4F4F, "類別");
        addHeaderCell(1, Color.WHITE, 0xFF4F4F4F, "商品");
        addHeaderCell(2, Color.WHITE, 0xFF4F4F4F, "成交口數");
        addHeaderCell(3, Color.WHITE, 0xFF4F4F4F, "成交單價");
        // Column 4's title follows the same certificate-type rule as the row cells. If certType is
        // not a number, it falls back to the total-price title.
        try
        {
        if(Integer.parseInt(queryParams.certType)==111 || Integer.parseInt(queryParams.certType)==112)
        {
        	addHeaderCell(4, Color.WHITE, 0xFF4F4F4F, "交易種類");
        }
        else
        {
        	 addHeaderCell(4, Color.WHITE, 0xFF4F4F4F, "成交總價");
        }
        }
        catch(Exception ex)
        {
        	 addHeaderCell(4, Color.WHITE, 0xFF4F4F4F, "成交總價");
        }
       
        addHeaderCell(5, Color.WHITE, 0xFF4F4F4F, "委託書號");
        addHeaderCell(6, Color.WHITE, 0xFF4F4F4F, "成交時間");
        addHeaderCell(7, Color.WHITE, 0xFF4F4F4F, "成交日期");
        addHeaderCell(8, Color.WHITE, 0xFF4F4F4F, "市場別");
        addHeaderCell(9, Color.WHITE, 0xFF4F4F4F, "交易日期");

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        listContainer.addView(headerRow, params3);

        listView = new ListView(context);
        // Same width as the header row, so data cells line up under their header cells.
        listView.setLayoutParams(new LinearLayout.LayoutParams(totalWidth,
                LinearLayout.LayoutParams.FILL_PARENT));
        listView.setScrollbarFadingEnabled(false);

        // The adapter is created here, so parseResponse and clearResults only work once this
        // method has run.
        adapter = new OrderAdapter(records);
        listView.setAdapter(adapter);

        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.BELOW, 999);
        listContainer.addView(listView, params4);

        horizontalScrollView.addView(listContainer);

        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        params5.addRule(RelativeLayout.BELOW, this.buttonRowId);
        rootLayout.addView(horizontalScrollView, params5);
        this.addView(rootLayout);
    }

    /**
     * Adds one header cell, setting its width from colwidth and its id to the column index. Cells
     * are appended in call order, so the calls above must run from column 0 to 9.
     */
    private void addHeaderCell(int columnIndex, int fontColor,
            int backColor, String text) {

        BorderedTextView cell = new BorderedTextView(context);
        cell.setTextColor(fontColor);
        cell.setBackgroundColor(backColor);
        cell.setWidth(colwidth[columnIndex]);
        cell.setId(columnIndex);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellTextSize);
        cell.setGravity(Gravity.CENTER);

        cell.setText(text);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        headerRow.addView(cell, params);
    }

}
