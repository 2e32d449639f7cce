package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.syronex.kernel.optionservice.OPTION_CONTRACT_NAME;
import com.syronex.kernel.optionservicedata.OPTION_CONTRACT_INFO;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.PriceTextView;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Order entry panel with four pages: futures, price difference, options and combo. orderKind
 * records the page being filled in: 0 for futures, 1 for options and 3 for price difference. Each
 * page has its own tab row, open/close buttons, time-in-force buttons, price-type buttons and
 * quote views.
 */
public class OrderPanel3 extends LinearLayout {

    TreeMap<String, TreeMap<String, OPTION_CONTRACT_INFO>> optionContracts;
    ScrollView scrollView;
    private LinearLayout contentLayout;
    private Button futuresFokButton;
    private Button futuresRodButton;
    private EditText productInput;
    private EditText priceEdit;
    private TextView blankLabel;
    private Button limitButton;
    private Button marketButton;
    private Button rangeMarketButton;
    private SeekBar priceSeekBar;
    private LinearLayout lotContainer;
    private LinearLayout diffPriceContainer;
    private LinearLayout formPanel;
    private Button futuresPageFuturesTab;
    private Button futuresPageSpreadTab;
    private Button futuresPageOptionTab;
    private Button futuresPageComboTab;
    private Button futuresBuyButton;
    private Button futuresSellButton;
    private Button futuresAutoButton;
    private Button futuresNewButton;
    private Button futuresCloseButton;
    private Button dayTradeButton;
    private Button futuresIocButton;
    private SeekBar diffSeekBar;
    private EditText fullNameEditText;
    private EditText diffPriceEdit;
    private Button optionsPageFuturesTab;
    private Button optionsPageSpreadTab;
    private TextView contractLabelA;
    private Button futuresButton3;
    private Button spreadButton2;
    private Button optionButton2;
    private Button comboButton2;
    private Button diffAutoButton;
    private Button diffNewButton;
    private Button diffCloseButton;
    private Button diffDayTradeButton;
    private Button diffIocButton;
    private Button diffFokButton;
    private Button diffRodButton;
    private Button diffLimitButton;
    private Button diffMarketButton;
    private Button diffRangeMarketButton;
    private TextView optionMonthLabel;
    private TextView optionStrikeLabel;
    private TextView optionRightLabel;
    private Button optionsLimitButton;
    private Button optionsMarketButton;
    private Button optionsRangeMarketButton;
    private SeekBar diffSeekBar2;
    private Button comboPageFuturesTab;
    private Button comboPageSpreadTab;
    private Button comboPageOptionTab;
    private Button comboPageComboTab;
    private Button optionsPageOptionTab;
    private Button optionsPageComboTab;
    private Button optionsAutoButton;
    private Button optionsNewButton;
    private Button optionsCloseButton;
    private Button optionsIocButton;
    private Button optionsFokButton;
    private Button optionsRodButton;
    private Button optionsBuyButton;
    private Button optionsSellButton;
    private Button callButton;
    private Button putButton;
    private EditText optionsPriceEdit;
    private EditText contractNameEdit;
    private Button comboAutoButton;
    private Button comboNewButton;
    private Button comboCloseButton;
    AlertDialog confirmDialog = null;
    int sessionType = 1;
    ColumnHeader listener = null;
    boolean confirmed = false;
    boolean isBusy = false;
    boolean diffPricePending = false;
    boolean confirmed2 = false;
    boolean futuresPending = false;
    boolean diffPending = false;
    boolean optionsPending = false;
    boolean comboPending = false;
    boolean reorderPending = false;
    CertificateChecker orderData = new CertificateChecker();
    Vector<AccountInfo> orderList = new Vector<>();
    int selectedAccountIndex = -1;
    AlertDialog dialog = null;
    public int defaultRows = 50;
    int resultCode = 0;
    int accountType = -1;
    ContractView actionHandler = null;
    FivePriceView fivePriceView = null;
    ContractLoader contractLoader = null;
    public int orderKind = 0;
    byte side = 0;
    byte orderKind2 = 0;
    byte dayOrderLocked = 0;
    long futuresHighPrice = -2147483648L;
    long futuresLowPrice = -2147483648L;
    long diffHighPrice = -2147483648L;
    long diffLowPrice = -2147483648L;
    long lastPriceC = 0L;
    long lastOrderTime = 0L;
    int optionsTickCount = 0;
    byte buySell = 0;
    byte priceType = 0;
    byte optionsCloseType = 0;
    byte contractIndex = 0;
    byte priceType2 = 0;
    TreeMap<String, OPTION_CONTRACT_NAME> contractNames = null;
    int contractIndex3 = 0;
    int monthIndex = 0;
    int fulfillIndex = 0;
    boolean optionsBuyEnabled = false;
    long maxPriceOffset = 0L;
    long minPriceOffset = 0L;
    int optionsMinIndex = 0;
    int downStopStepOpt = 0;
    byte comboCloseType = 0;
    boolean buyEnabled = false;
    byte closeType = 0;
    int diffPriceStockSeq = -1;
    int optionsStockSeq = -1;
    float editTextSize = 18.0F;
    private PriceTextView bidView = null;
    private PriceTextView askView2 = null;
    private PriceTextView lastQuoteView = null;
    ComboSpinner buyLegMenu = null;
    ComboSpinner monthSpinner2 = null;
    private PriceTextView askView = null;
    private PriceTextView closeView = null;
    private PriceTextView bidView2 = null;
    String[] yearMonths = null;
    int yearMonthCount = 0;
    int firstLegMonthIndex = 0;
    int secondLegMonthIndex = 0;
    boolean changed = false;
    int diffCloseType = 0;
    int lotTab = 1;
    int lotSubMode = 0;
    MenuDialogSpinner productSpinner = null;
    MenuDialogSpinner optionSpinnerB = null;
    private PriceTextView bidQuoteView = null;
    private PriceTextView midQuoteView = null;
    private PriceTextView askQuoteView = null;
    String[] callNames = null;
    String[] callPrices = null;
    /**
     * Indexed by priceType, so priceType must stay 0 or 1 wherever this array is read.
     */
    String[] directionNames = { "\u8cb7\u6b0a", "\u8ce3\u6b0a" };
    boolean inputLocked = false;
    private Context context;

    /**
     * Fills the price-difference page from the contract at diffPriceStockSeq. Each leg's year and
     * month must be found in yearMonths. If either is missing, a toast is shown, the full name is
     * cleared and the method returns before any label, visibility or orderKind change.
     */
    private void assignDiffPriceContract()
    {
        // -1 means no contract has been chosen, and the panel is left as it was.
        if (this.diffPriceStockSeq != -1)
        {
            STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
            stockNameInfo.ServiceID = 6;
            stockNameInfo.StockSeq = this.diffPriceStockSeq;
            RTStockNameInfo.GetStockNameInfo(stockNameInfo);

            this.fullNameEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.editTextSize);
            String stockName = new String(stockNameInfo.StockName.StockName);
            String fullName = new String(stockNameInfo.StockName.FullName);
            // A "+" in the short name is carried over to the displayed full name.
            if (stockName.contains("+"))
                fullName = fullName + "+";
            this.fullNameEditText.setText(fullName);
            String stockID;
            // When NearestFlag is set, FStockName is used as the ID and parsed in place of
            // StockID.
            if (stockNameInfo.StockName.NearestFlag) {
                stockID = new String(stockNameInfo.StockName.FStockName);
            }
            else{
                stockID = new String(stockNameInfo.StockName.StockID);
            }

            AppLog.logDebug("Order", "[FuturePriceDiff]" + stockID.substring(stockID.length() - 4, stockID.length()));
            // The first three characters of the ID must be digits, or parseInt throws.
            int stockCategory = Integer.parseInt(stockID.substring(0, 3));
            AppLog.forceError("Order", "[strStockID]" + stockID);
            AppLog.forceError("Order", "[iStockCategory]" + stockCategory);

            loadDiffPriceContract(this.diffPriceStockSeq, stockCategory);

            // First leg: the last year digit sits 7 characters from the end, followed by the month
            String curTradeDate = TextInputUtil.getTradeDateString().substring(0, 4);
            // Reading from the end needs an ID of at least 7 characters. The trade date holds only
            // the year digit, so a mismatch is taken as the following year. With trade year 2024
            // and digit '5', curTradeDate becomes "2025".
            String firstLegYear = stockID.substring(stockID.length() - 7, stockID.length() - 6);
            if (curTradeDate.charAt(3) != firstLegYear.charAt(0)) {
                int nextYear = Integer.parseInt(curTradeDate);
                nextYear++;
                curTradeDate = String.valueOf(nextYear);
            }

            // The decade is taken from the year after any increment, so a rollover works. With
            // trade year 2029 and digit '0', "2030" gives the prefix "203", and the result is
            // "2030".
            firstLegYear = curTradeDate.substring(0, 3) + stockID.substring(stockID.length() - 7, stockID.length() - 6);
            String firstLegMonth = stockID.substring(stockID.length() - 6, stockID.length() - 4);

            String contractID = null;
            if (stockNameInfo.StockName.cContractID != null) {
                contractID = new String(stockNameInfo.StockName.cContractID);
            }

            // Weekly MXF contracts carry a week digit and are listed as "<month>W<week>"
            String monthKey;
            if (contractID.equals("MXF")) {
                // The week digit is read at a fixed position from the start, not the end. Weekly
                // keys carry no year, for example "03W2". Other keys are year plus month, for
                // example "202503".
                char weekDigit = stockID.charAt(3);
                if (weekDigit >= '1' && weekDigit <= '9') {
                    monthKey = firstLegMonth + "W" + weekDigit;
                }else{
                    monthKey = firstLegYear + firstLegMonth;
                }
            }
            else{
                monthKey = firstLegYear + firstLegMonth;
            }

            boolean isFound = false;
            // Linear search over the first yearMonthCount entries. On a match, firstLegMonthIndex
            // is left at the matching index.
            for (this.firstLegMonthIndex = 0; this.firstLegMonthIndex < this.yearMonthCount; this.firstLegMonthIndex += 1) {
                if (this.yearMonths[this.firstLegMonthIndex].equals(monthKey)) {
                    isFound = true;
                    break;
                }
            }
            // The second leg is never checked when the first fails, so secondLegMonthIndex keeps
            // its earlier value.
            if (!isFound) {
                this.firstLegMonthIndex = -1;
                GradientToast.makeMessage(this.context, "\u8a72\u5230\u671f\u6708\u4efd\u7121\u50f9\u5dee\u5546\u54c1\uff0c\u8acb\u91cd\u65b0\u9078\u64c7\uff01", 1).show();
                this.fullNameEditText.setText("");
                return;
            }

            // Second leg: the last year digit sits 3 characters from the end, followed by the month
            curTradeDate = TextInputUtil.getTradeDateString().substring(0, 4);
            String secondLegYear = stockID.substring(stockID.length() - 3, stockID.length() - 2);
            // Same year rule as the first leg, using the digit 3 characters from the end.
            if (curTradeDate.charAt(3) != secondLegYear.charAt(0)) {
                int nextYear = Integer.parseInt(curTradeDate);
                nextYear++;
                curTradeDate = String.valueOf(nextYear);
            }
            secondLegYear = curTradeDate.substring(0, 3) + stockID.substring(stockID.length() - 3, stockID.length() - 2);
            // The second leg's month is the last two characters of the ID.
            String secondLegMonth = stockID.substring(stockID.length() - 2);

            if (contractID.equals("MXF")) {
                // The second leg's week digit sits at position 7 from the start, so weekly IDs
                // need at least 8 characters.
                char weekDigit = stockID.charAt(7);
                if (weekDigit >= '1' && weekDigit <= '9') {
                    monthKey = secondLegMonth + "W" + weekDigit;
                }
                else {
                    monthKey = secondLegYear + secondLegMonth;
                }
            }
            else{
                monthKey = secondLegYear + secondLegMonth;
            }

            isFound = false;
            for (this.secondLegMonthIndex = 0; this.secondLegMonthIndex < this.yearMonthCount; this.secondLegMonthIndex += 1) {
                if (this.yearMonths[this.secondLegMonthIndex].equals(monthKey)) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                this.secondLegMonthIndex = -1;
                GradientToast.makeMessage(this.context, "\u8a72\u5230\u671f\u6708\u4efd\u7121\u50f9\u5dee\u5546\u54c1\uff0c\u8acb\u91cd\u65b0\u9078\u64c7\uff01", 1).show();
                this.fullNameEditText.setText("");
                return;
            }

            String productName = new String(stockNameInfo.StockName.cContractID);
            // Weekly contracts are labelled "MX" plus the week digit. The label always shows the
            // first leg's year and month.
            if (productName.equals("MXF")) {
                char weekDigit = stockID.charAt(3);
                if ((weekDigit >= '1') && (weekDigit <= '9')) {
                    productName = "MX" + weekDigit;
                }
            }
            this.contractLabelA.setText(productName + "&" + firstLegYear + firstLegMonth);
            this.blankLabel.setVisibility(TextView.INVISIBLE);
            loadDiffPriceQuote();
            refreshDiffPriceStatus();
            setButtonState(this.futuresButton3, false, 0);
            setButtonState(this.spreadButton2, true, 1);
            setButtonState(this.optionButton2, false, 1);
            setButtonState(this.comboButton2, false, 2);

            // Of the four page containers, only lotContainer stays visible on the price-difference
            // page.
            this.contentLayout.setVisibility(LinearLayout.INVISIBLE);
            this.lotContainer.setVisibility(LinearLayout.VISIBLE);
            this.diffPriceContainer.setVisibility(LinearLayout.INVISIBLE);
            this.formPanel.setVisibility(LinearLayout.INVISIBLE);

            // orderKind changes only after both legs are found.
            this.orderKind = 3;
            refreshDiffStockBackground();
        }
    }

    /**
     * contractNames is keyed by the decimal string of contractIndex3. If the key is absent, get
     * returns null and the call fails.
     */
    private void updateContractNameText()
    {
        String sContractName = this.contractNames.get(Integer.toString(this.contractIndex3)).ContractName.toString();
        this.contractNameEdit.setText(sContractName);
    }
    /**
     * Reopens the options page for the contract at contractIndex3. Unlike initialNewOptionsOrder,
     * it keeps monthIndex, fulfillIndex and priceType, so the earlier month, strike and call/put
     * choice reappear.
     */
    private void onAssignOptionsOrder()
    {
        this.isBusy = true;
        this.diffPricePending = true;
        this.orderKind = 1;
        updateContractNameText();
        loadOptionMonths();
        loadOptionStrikes();
        this.productSpinner.setMenuItems(0, this.callNames);
        this.productSpinner.refreshMenu();
        this.productSpinner.setMenuSelected(this.monthIndex);
        this.optionSpinnerB.setMenuItems(0, this.callPrices);
        this.optionSpinnerB.refreshMenu();
        this.optionSpinnerB.setMenuSelected(this.fulfillIndex);

        // monthIndex and fulfillIndex must be valid indexes into callNames and callPrices as just
        // loaded.
        this.optionMonthLabel.setText(this.callNames[this.monthIndex]);
        this.optionStrikeLabel.setText(this.callPrices[this.fulfillIndex]);

        setButtonState(this.optionsAutoButton, true, 0);
        setButtonState(this.optionsNewButton, false, 1);
        setButtonState(this.optionsCloseButton, false, 2);
        this.optionsCloseType = 0;

        setButtonState(this.optionsIocButton, false, 0);
        setButtonState(this.optionsFokButton, false, 1);
        setButtonState(this.optionsRodButton, true, 2);
        this.contractIndex = 0;

        // Account type 1 preselects buy, 2 preselects sell, and 0 selects neither (side -1). Any
        // other value leaves buySell unchanged.
        if (this.accountType == 0) {
            setButtonState(this.optionsBuyButton, false, 0);
            setButtonState(this.optionsSellButton, false, 0);
            this.buySell = -1;
        } else if (this.accountType == 1) {
            setButtonState(this.optionsBuyButton, true, 0);
            setButtonState(this.optionsSellButton, false, 0);
            this.buySell = 0;
        } else if (this.accountType == 2) {
            setButtonState(this.optionsBuyButton, false, 0);
            setButtonState(this.optionsSellButton, true, 0);
            this.buySell = 1;
        }

        refreshButtons();

        this.optionRightLabel.setText(this.directionNames[this.priceType]);
        if (this.priceType == 0) {
            // -65536 is opaque red (0xFFFF0000) for the first direction. -16744193 is opaque
            // 0xFF0080FF blue for the other.
            this.optionRightLabel.setTextColor(-65536); } else {
            this.optionRightLabel.setTextColor(-16744193);
        }
        setOptionsLot(1);
        setButtonState(this.optionsLimitButton, true, 0);
        setButtonState(this.optionsMarketButton, false, 1);
        setButtonState(this.optionsRangeMarketButton, false, 2);
        this.priceType2 = 1;

        // Price type 1 goes with the limit button selected above, and the price starts at "0.0".
        this.optionsPriceEdit.setText("0.0");
        this.optionsPriceEdit.setVisibility(0);

        updateOptionsContract();
        setButtonState(this.optionsPageFuturesTab, false, 0);
        setButtonState(this.optionsPageSpreadTab, false, 1);
        setButtonState(this.optionsPageOptionTab, true, 1);
        setButtonState(this.optionsPageComboTab, false, 2);

        this.contentLayout.setVisibility(LinearLayout.INVISIBLE);
        this.lotContainer.setVisibility(LinearLayout.INVISIBLE);
        this.diffPriceContainer.setVisibility(LinearLayout.VISIBLE);
        this.formPanel.setVisibility(LinearLayout.INVISIBLE);

        AppLog.logDebug("Order", "[OnAssignOptionsOrder]");

        this.orderKind = 1;
        refreshButtons();
        // The broker-specific open/close layout runs last, so its optionsCloseType overrides the 0
        // set above.
        updateOptionsOpenCloseButtons();
        // The page is fully laid out before the toast is shown for an account list with no
        // entries.
        if(this.orderList.size()<=0) {
            GradientToast.makeMessage(this.context, "\u8acb\u81f3\u5e33\u52d9\u7ba1\u7406\u65b0\u589e\u5e33\u865f", 1).show();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //初始化 FuturesOrder
    public void initialNewFuturesOrder() {
        AppLog.logDebug("Order", "[InitialNewFuturesOrder]");
        // Futures reset: no price, one lot, limit price, ROD and cleared quotes. The buy/sell
        // preselection follows accountType.
        this.orderKind = 0;
        clearFuturesQuote();
        this.productInput.setText("");
        this.blankLabel.setText("");
        // Reset together with the quote views so that no earlier contract's last price or time
        // carries over.
        this.lastPriceC = 0;
        this.lastOrderTime = 0;
        // Same accountType rule as the options page: 0 selects neither side (-1), 1 selects buy
        // and 2 selects sell.
        if (this.accountType == 0)
        {
            setButtonState(this.futuresBuyButton, false, 0);
            setButtonState(this.futuresSellButton, false, 0);
            this.side = -1;
        } else if (this.accountType == 1)
        {
            setButtonState(this.futuresBuyButton, true, 0);
            setButtonState(this.futuresSellButton, false, 0);
            this.side = 0;
        } else if (this.accountType == 2)
        {
            setButtonState(this.futuresBuyButton, false, 0);
            setButtonState(this.futuresSellButton, true, 0);
            this.side = 1;
        }

        refreshStockBackground();

        setLot(1);

        updateFuturesCloseButtons();
        updateFuturesTabs();
        setButtonState(this.limitButton, true, 0);
        setButtonState(this.marketButton, false, 1);
        setButtonState(this.rangeMarketButton, false, 2);
        this.orderKind2 = 1;

        this.priceEdit.setText("");
        this.priceEdit.setVisibility(0);
        this.priceSeekBar.setProgress(0);

        setButtonState(this.futuresIocButton, false, 0);
        setButtonState(this.futuresFokButton, false, 1);
        setButtonState(this.futuresRodButton, true, 2);
        this.dayOrderLocked = 0;

        this.futuresRodButton.setVisibility(0);

        this.scrollView.pageScroll(ScrollView.FOCUS_UP);
        this.bidView.reset();
        this.bidView.setText("----");
        // -1 is opaque white (0xFFFFFFFF), the neutral colour shown with the "----" placeholder.
        this.bidView.setTextColor(-1);

        this.askView2.reset();
        this.askView2.setText("----");
        this.askView2.setTextColor(-1);

        this.lastQuoteView.reset();
        this.lastQuoteView.setText("----");
        this.lastQuoteView.setTextColor(-1);

        this.buyEnabled = true;

        refreshFuturesOrderView();
        // actionHandler is optional, and clearing it is skipped when it is null.
        if (this.actionHandler != null)
        {
            this.actionHandler.clear();
        }
    }

    /**
     * Resets the price-difference page. Both month spinners get a single empty entry, so selecting
     * index 0 stays valid before any contract is loaded.
     */
    public void initialNewDiffPriceFuturesOrder() {
        AppLog.logDebug("Order", "[InitialNewDiffPriceFuturesOrder]");

        this.orderKind = 3;

        clearDiffPriceQuote();
        this.fullNameEditText.setText("");

        refreshDiffStockBackground();

        this.buyLegMenu.setMenu(new String[]{""});
        this.buyLegMenu.setSelected(0);
        this.monthSpinner2.setMenu(new String[]{""});
        this.monthSpinner2.setSelected(0);

        setDiffPriceLot(1);
        updateDiffCloseButtons();
        // Lays out this page's tab row, collapsing the spread tab for brokers without spread
        // support.
        sendOrder();

        setButtonState(this.diffLimitButton, true, 0);
        setButtonState(this.diffMarketButton, false, 1);
        setButtonState(this.diffRangeMarketButton, false, 2);
        this.lotTab = 1;
        this.diffPriceEdit.setText("");
        this.diffPriceEdit.setVisibility(0);
        this.diffSeekBar.setProgress(0);

        setButtonState(this.diffIocButton, false, 0);
        setButtonState(this.diffFokButton, false, 1);
        setButtonState(this.diffRodButton, true, 2);
        this.lotSubMode = 0;
        this.diffRodButton.setVisibility(0);

        this.scrollView.pageScroll(ScrollView.FOCUS_UP);

        // changed is set before refreshDiffOrderView so that the refresh sees the reset state.
        this.changed = true;
        refreshDiffOrderView();

        this.askView.reset();
        this.askView.setText("----");
        this.askView.setTextColor(-1);

        this.closeView.reset();
        this.closeView.setText("----");
        this.closeView.setTextColor(-1);

        this.bidView2.reset();
        this.bidView2.setText("----");
        this.bidView2.setTextColor(-1);

        if (this.fivePriceView != null)
        {
            // fivePriceView is optional, and clearing it is skipped when it is null.
            this.fivePriceView.clear();
        }
    }
    /**
     * Shows the futures open/close buttons for the account's broker group. Group 1 shows all four
     * with auto selected. Group 2 has no auto, selects new and sets closeType 1. Group 3 shows
     * auto and day trade. Every other group shows auto, new and close.
     */
    public void updateFuturesCloseButtons() {
        // If certType is not a number, the exception is logged and the group stays 0, which takes
        // the default three-button layout.
        byte brokerGroup = 0;
        try {
            int brokerID = Integer.parseInt(this.orderData.certType);
            brokerGroup = BrokerCodes.getFuturesBrokerGroup(brokerID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All four buttons are hidden first, so only the set chosen below is visible.
        this.futuresAutoButton.setVisibility(View.INVISIBLE);
        this.futuresNewButton.setVisibility(View.INVISIBLE);
        this.futuresCloseButton.setVisibility(View.INVISIBLE);
        this.dayTradeButton.setVisibility(View.INVISIBLE);
        if (brokerGroup != 1) {
            if (brokerGroup != 2) {
                if (brokerGroup != 3) {
                    this.futuresAutoButton.setVisibility(View.VISIBLE);
                    this.futuresNewButton.setVisibility(View.VISIBLE);
                    this.futuresCloseButton.setVisibility(View.VISIBLE);
                    setButtonState(this.futuresAutoButton, true, 0);
                    setButtonState(this.futuresNewButton, false, 1);
                    setButtonState(this.futuresCloseButton, false, 2);
                    this.closeType = 0;
                } else {
                    this.futuresAutoButton.setVisibility(View.VISIBLE);
                    this.dayTradeButton.setVisibility(View.VISIBLE);
                    setButtonState(this.futuresAutoButton, true, 0);
                    setButtonState(this.dayTradeButton, false, 2);
                    this.closeType = 0;
                }
            } else {
                this.futuresNewButton.setVisibility(View.VISIBLE);
                this.futuresCloseButton.setVisibility(View.VISIBLE);
                this.dayTradeButton.setVisibility(View.VISIBLE);
                setButtonState(this.futuresNewButton, true, 0);
                setButtonState(this.futuresCloseButton, false, 1);
                setButtonState(this.dayTradeButton, false, 2);
                this.closeType = 1;
            }
        } else {
            this.futuresAutoButton.setVisibility(View.VISIBLE);
            this.futuresNewButton.setVisibility(View.VISIBLE);
            this.futuresCloseButton.setVisibility(View.VISIBLE);
            this.dayTradeButton.setVisibility(View.VISIBLE);
            setButtonState(this.futuresAutoButton, true, 0);
            setButtonState(this.futuresNewButton, false, 1);
            setButtonState(this.futuresCloseButton, false, 1);
            setButtonState(this.dayTradeButton, false, 2);
            this.closeType = 0;
        }
    }

    /**
     * Same broker-group rules as updateFuturesCloseButtons, applied to the price-difference page
     * and diffCloseType.
     */
    public void updateDiffCloseButtons() {
        byte brokerGroup = 0;
        try {
            int brokerID = Integer.parseInt(this.orderData.certType);
            brokerGroup = BrokerCodes.getFuturesBrokerGroup(brokerID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.diffAutoButton.setVisibility(View.INVISIBLE);
        this.diffNewButton.setVisibility(View.INVISIBLE);
        this.diffCloseButton.setVisibility(View.INVISIBLE);
        this.diffDayTradeButton.setVisibility(View.INVISIBLE);
        if (brokerGroup != 1) {
            if (brokerGroup != 2) {
                if (brokerGroup != 3) {
                    this.diffAutoButton.setVisibility(View.VISIBLE);
                    this.diffNewButton.setVisibility(View.VISIBLE);
                    this.diffCloseButton.setVisibility(View.VISIBLE);
                    setButtonState(this.diffAutoButton, true, 0);
                    setButtonState(this.diffNewButton, false, 1);
                    setButtonState(this.diffCloseButton, false, 2);
                    this.diffCloseType = 0;
                } else {
                    this.diffAutoButton.setVisibility(View.VISIBLE);
                    this.diffDayTradeButton.setVisibility(View.VISIBLE);
                    setButtonState(this.diffAutoButton, true, 0);
                    setButtonState(this.diffDayTradeButton, false, 2);
                    this.diffCloseType = 0;
                }
            } else {
                this.diffNewButton.setVisibility(View.VISIBLE);
                this.diffCloseButton.setVisibility(View.VISIBLE);
                this.diffDayTradeButton.setVisibility(View.VISIBLE);
                setButtonState(this.diffNewButton, true, 0);
                setButtonState(this.diffCloseButton, false, 1);
                setButtonState(this.diffDayTradeButton, false, 2);
                this.diffCloseType = 1;
            }
        } else {
            this.diffAutoButton.setVisibility(View.VISIBLE);
            this.diffNewButton.setVisibility(View.VISIBLE);
            this.diffCloseButton.setVisibility(View.VISIBLE);
            this.diffDayTradeButton.setVisibility(View.VISIBLE);
            setButtonState(this.diffAutoButton, true, 0);
            setButtonState(this.diffNewButton, false, 1);
            setButtonState(this.diffCloseButton, false, 1);
            setButtonState(this.diffDayTradeButton, false, 2);
            this.diffCloseType = 0;
        }
    }
    /**
     * Resets the futures page tab row, then collapses the spread tab when getSpreadSupport returns
     * 0. A failed certType parse also leaves 0 and collapses it.
     */
    public void updateFuturesTabs() {
        byte brokerGroup = 0;
        try {
            int brokerID = Integer.parseInt(this.orderData.certType);
            brokerGroup = BrokerCodes.getSpreadSupport(brokerID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. Equal weights of 81 share the row evenly.
        // Resetting first undoes a collapse left from an earlier account.
        this.futuresPageFuturesTab.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
        this.futuresPageSpreadTab.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 81.0F));
        this.futuresPageOptionTab.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
        this.futuresPageComboTab.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));

        // Collapse the second tab when the broker does not support it
        if (brokerGroup == 0) {
            this.futuresPageSpreadTab.setLayoutParams(new LinearLayout.LayoutParams(-2, -1, 0.0F));
            // Weight 0 with a width of 0 leaves the tab taking no space in the row.
            this.futuresPageSpreadTab.setWidth(0);

        }
    }

    /**
     * Same tab rule as updateFuturesTabs, applied to the options page.
     */
    public void updateOptionsTabs() {
        byte brokerGroup = 0;
        try {
            int brokerID = Integer.parseInt(this.orderData.certType);
            brokerGroup = BrokerCodes.getSpreadSupport(brokerID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.optionsPageFuturesTab.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
        this.optionsPageSpreadTab.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 81.0F));
        this.optionsPageOptionTab.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
        this.optionsPageComboTab.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));

        if (brokerGroup == 0) {
            this.optionsPageSpreadTab.setLayoutParams(new LinearLayout.LayoutParams(-2, -1, 0.0F));
            this.optionsPageSpreadTab.setWidth(0);

        }
    }

    /**
     * Despite the name, this only lays out the price-difference page's tab row, using the same
     * spread-support rule as the other tab methods.
     */
    public void sendOrder() {
        byte brokerGroup = 0;
        try {
            int brokerID = Integer.parseInt(this.orderData.certType);
            brokerGroup = BrokerCodes.getSpreadSupport(brokerID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.futuresButton3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
        this.spreadButton2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 81.0F));
        this.optionButton2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
        this.comboButton2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));

        if (brokerGroup == 0) {
            this.spreadButton2.setLayoutParams(new LinearLayout.LayoutParams(-2, -1, 0.0F));
            this.spreadButton2.setWidth(0);

        }
    }

    /**
     * Same tab rule as updateFuturesTabs, applied to the combo page.
     */
    public void updateComboTabs() {
        byte brokerGroup = 0;
        try {
            int brokerID = Integer.parseInt(this.orderData.certType);
            brokerGroup = BrokerCodes.getSpreadSupport(brokerID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.comboPageFuturesTab.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
        this.comboPageSpreadTab.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 81.0F));
        this.comboPageOptionTab.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
        this.comboPageComboTab.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
        if (brokerGroup == 0) {
            this.comboPageSpreadTab.setLayoutParams(new LinearLayout.LayoutParams(-2, -1, 0.0F));
            this.comboPageSpreadTab.setWidth(0);

        }
    }

    /**
     * Group 1 from getAutoOpenCloseGroup hides auto, selects new and sets optionsCloseType 1. Any
     * other group, including 0 after a parse failure, shows auto, new and close with auto
     * selected.
     */
    public void updateOptionsOpenCloseButtons() {
        byte brokerGroup = 0;
        try {
            int brokerID = Integer.parseInt(this.orderData.certType);
            brokerGroup = BrokerCodes.getAutoOpenCloseGroup(brokerID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.optionsAutoButton.setVisibility(View.INVISIBLE);
        this.optionsNewButton.setVisibility(View.INVISIBLE);
        this.optionsCloseButton.setVisibility(View.INVISIBLE);
        if (brokerGroup != 1) {
            this.optionsAutoButton.setVisibility(View.VISIBLE);
            this.optionsNewButton.setVisibility(View.VISIBLE);
            this.optionsCloseButton.setVisibility(View.VISIBLE);
            setButtonState(this.optionsAutoButton, true, 0);
            setButtonState(this.optionsNewButton, false, 1);
            setButtonState(this.optionsCloseButton, false, 2);
            this.optionsCloseType = 0;
        } else {
            this.optionsNewButton.setVisibility(View.VISIBLE);
            this.optionsCloseButton.setVisibility(View.VISIBLE);
            setButtonState(this.optionsNewButton, true, 0);
            setButtonState(this.optionsCloseButton, false, 0);
            this.optionsCloseType = 1;
        }
    }

    /**
     * Same group rule as the options page, applied to the combo buttons and comboCloseType.
     */
    public void updateComboOpenCloseButtons() {
        byte brokerGroup = 0;
        try {
            int brokerID = Integer.parseInt(this.orderData.certType);
            brokerGroup = BrokerCodes.getAutoOpenCloseGroup(brokerID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.comboAutoButton.setVisibility(View.INVISIBLE);
        this.comboNewButton.setVisibility(View.INVISIBLE);
        this.comboCloseButton.setVisibility(View.INVISIBLE);

        if (brokerGroup != 1) {
            this.comboAutoButton.setVisibility(View.VISIBLE);
            this.comboNewButton.setVisibility(View.VISIBLE);
            this.comboCloseButton.setVisibility(View.VISIBLE);
            setButtonState(this.comboAutoButton, true, 0);
            setButtonState(this.comboNewButton, false, 0);
            setButtonState(this.comboCloseButton, false, 0);
            this.comboCloseType = 0;
        } else {
            this.comboNewButton.setVisibility(View.VISIBLE);
            this.comboCloseButton.setVisibility(View.VISIBLE);
            setButtonState(this.comboNewButton, true, 0);
            setButtonState(this.comboCloseButton, false, 0);
            this.comboCloseType = 1;
        }
    }

    /**
     * Full options reset: no contract (optionsStockSeq -1), the first month and strike, call, one
     * lot, limit at "0.0", ROD and cleared quotes.
     */
    public void initialNewOptionsOrder()
    {
        AppLog.logDebug("Order", "InitialNewOptionsOrder");

        clearOptionsQuote();
        clearOptionsContract();
        this.contractIndex3 = 0;
        this.optionsStockSeq = -1;
        this.inputLocked = false;
        this.optionsMinIndex = 0;
        this.downStopStepOpt = 0;
        this.maxPriceOffset = 0;
        this.minPriceOffset = 0;
        this.contractNameEdit.setText("");
        this.contractNameEdit.requestFocus();

        loadOptionMonths();
        loadOptionStrikes();
        this.monthIndex = 0;
        this.productSpinner.setMenuItems(0, this.callNames);
        this.productSpinner.refreshMenu();
        this.productSpinner.setMenuSelected(this.monthIndex);
        this.optionMonthLabel.setText("----");

        this.fulfillIndex = 0;
        this.optionSpinnerB.setMenuItems(0, this.callPrices);
        this.optionSpinnerB.refreshMenu();
        this.optionSpinnerB.setMenuSelected(this.fulfillIndex);
        this.optionStrikeLabel.setText("----");

        updateOptionsOpenCloseButtons();
        updateOptionsTabs();
        // These run after updateOptionsOpenCloseButtons, so they reselect auto and set
        // optionsCloseType to 0 whatever the broker group.
        setButtonState(this.optionsAutoButton, true, 0);
        setButtonState(this.optionsNewButton, false, 1);
        setButtonState(this.optionsCloseButton, false, 2);
        this.optionsCloseType = 0;

        if (this.accountType == 0)
        {
            setButtonState(this.optionsBuyButton, false, 0);
            setButtonState(this.optionsSellButton, false, 0);
            this.buySell = -1;
        }
        else if (this.accountType == 1)
        {
            setButtonState(this.optionsBuyButton, true, 0);
            setButtonState(this.optionsSellButton, false, 0);
            this.buySell = 0;
        }
        else if (this.accountType == 2)
        {
            setButtonState(this.optionsBuyButton, false, 0);
            setButtonState(this.optionsSellButton, true, 0);
            this.buySell = 1;
        }

        refreshButtons();
        // Call is preselected and priceType 0 matches it. The direction label still shows "----"
        // until a contract is chosen.
        setButtonState(this.callButton, true, 0);
        setButtonState(this.putButton, false, 2);
        this.priceType = 0;

        this.optionRightLabel.setText("----");

        setOptionsLot(1);
        setButtonState(this.optionsLimitButton, true, 0);
        setButtonState(this.optionsMarketButton, false, 1);
        setButtonState(this.optionsRangeMarketButton, false, 2);
        this.priceType2 = 1;

        this.optionsPriceEdit.setText("0.0");
        this.optionsPriceEdit.setVisibility(0);
        this.diffSeekBar2.setProgress(0);

        setButtonState(this.optionsIocButton, false, 0);
        setButtonState(this.optionsFokButton, false, 1);
        setButtonState(this.optionsRodButton, true, 2);
        this.contractIndex = 0;

        this.optionsRodButton.setVisibility(0);

        this.bidQuoteView.reset();
        this.bidQuoteView.setText("----");
        this.bidQuoteView.setTextColor(-1);

        this.midQuoteView.reset();
        this.midQuoteView.setText("----");
        this.midQuoteView.setTextColor(-1);

        this.askQuoteView.reset();
        this.askQuoteView.setText("----");
        this.askQuoteView.setTextColor(-1);
        // contractLoader is optional, and clearing it is skipped when it is null.
        if (this.contractLoader != null)
        {
            this.contractLoader.clear();
        }

        this.optionsBuyEnabled = true;
        refreshOptionsOrderView();
    }

}
