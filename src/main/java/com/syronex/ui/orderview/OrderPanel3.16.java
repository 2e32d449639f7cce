package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.syronex.kernel.optionservice.OPTION_CONTRACT_NAME;
import com.syronex.kernel.serviceapi.FUTURE_CONTRACT;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.BrokerCodes;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import java.util.TreeMap;
import java.util.Vector;

public class OrderPanel3 extends LinearLayout {
    private static final String LOG_TAG = "Order";

    private EditText priceEdit;
    private Button limitButton;
    private Button marketButton;
    private Button rangeMarketButton;
    private TextView contractLabelA;
    private EditText productInput;
    private Button buyButton2;
    private Button sellButton;
    private Button autoButton;
    private Button closeButton2;
    private Button openButton;
    private Button dayTradeButton;
    private Button iocButton;
    private Button diffTabOneButton;
    private Button diffTabTwoButton;
    private Button diffTabThreeButton;
    private EditText contractNameEdit;
    private Button optionRightButton;
    private Button orderTypeButton;
    private Button futuresButton4;
    private Button multiLegButton;
    private TextView monthView;
    private EditText priceEdit2;
    private TextView buyPriceLabel;
    private TextView buyTypeLabel;
    private Button buyButton3;
    private Button lotModeTwoButton;
    private Button diffModeOneButton;
    private Button diffModeTwoButton;
    private Button diffModeThreeButton;
    private Button autoOpenButton;
    private Button newOpenButton;
    private Button closeOutButton;
    private LinearLayout contentLayout;
    private LinearLayout diffPriceContainer;
    private FrameLayout backgroundFrame;
    private LinearLayout formPanel;
    private Button complexButton;
    private Button futuresButton2;
    private ComboSpinner strategySpinnerView;
    private TextView buyLabel2;
    private TextView buyContractLabel;
    private TextView buyMonthLabel;
    private TextView sellLabel2;
    private TextView monthText2;
    private TextView contractText2;
    private Button autoButton3;
    private Button newPositionButton2;
    private Button closeButton3;
    private Button directionButton1;
    private Button directionButton2;
    private Button directionButton3;
    private EditText decimalEdit;
    private Button limitPriceButton;
    private Button marketPriceButton;
    private MenuDialogSpinner sideSpinner;
    private MenuDialogSpinner sellContractSpinner;
    private MenuDialogSpinner rightSpinner;
    private MenuDialogSpinner sellMonthSpinner;
    private MenuDialogSpinner buyMonthSpinner;
    private Button fokButton;
    private Button modeButton3;
    private TextView buyRightLabel;
    private TextView rightText2;
    private EditText optionContractEdit;
    private MenuDialogSpinner rightSpinner2;
    private MenuDialogSpinner buyContractSpinner;
    private MenuDialogSpinner contractSideSpinner;

    AlertDialog dialog = null;
    int sessionType = 1;
    PasswordVerifier listener = null;
    boolean isBusy = false;
    boolean confirmed = false;
    boolean diffPricePending = false;
    boolean confirmed2 = false;
    boolean closeOnDone = false;
    boolean compoundInitialized = false;
    boolean futuresSelected = false;
    boolean compoundLoaded = false;
    boolean refreshTermFlag = false;
    boolean refreshValidFlag = false;
    boolean changing = false;
    boolean compoundReady = false;
    CertificateChecker certChecker = new CertificateChecker();
    Vector<AccountInfo> orderList = new Vector<>();
    int selectedIndex = -1;
    public int orderKind = 0;            // 0=期貨, 1=選擇權, 2=複雜選擇權

    byte side = 0;
    byte priceType = 0;
    byte dayOrderLocked = 0;
    /**
     * -2147483648 (Integer.MIN_VALUE) marks "no price"; priceToStep checks for this exact value.
     */
    long bidPrice = -2147483648L;
    long lastPriceB = 0L;
    long lastPriceC = 0L;
    long lastPriceD = 0L;
    byte buySell = 0;
    byte bidAskMode = 0;
    byte buyFlag = 0;
  byte contractIndex = 0;
  byte priceType2 = 0;
  int lotCount = 0;
  TreeMap<String, OPTION_CONTRACT_NAME> contractNames = null;
  int contractIndex3 = 0;
  int monthIndex = 0;
  int fulfillIndex = 0;
  boolean cancelEnabled = false;
  long optionsPrice = -2147483648L;
  long optionsLastPrice = -2147483648L;

  byte sideIndex = 0;
  byte contractSideIndex = 0;
  byte rightIndex = 0;
  byte rightIndex2 = 0;
  byte orderKind2 = 0;
  byte modeFlag = 1;
  byte directionIndex = 2;
  int compoundLot = 0;
  int compoundMonth = 0;
  int buyContractIndex = 0;
  int compoundStrike2 = 0;
  int buyMonthIndex = 0;
  int contractIndex2 = 0;
  int selectedTab = 0;
  boolean closeEnabled = false;
  boolean executePriceSet = false;

  boolean buyEnabled = false;
  int futuresLot = 0;
  byte closeType = 0;
  /**
   * -1 means no futures contract is selected.
   */
  int futureSeq = -1;
  int diffPriceStockSeq = -1;
  String refFuturesPriceText = "";
  boolean diffLotDirty = false;
  float editTextSize = 18f;

  MenuDialogSpinner productSpinner = null;
  MenuDialogSpinner optionSpinnerB = null;

  private Handler eventHandler = null;
  String[] callNames = null;
  String[] callPrices = null;
  String[] directionNames = {"買權", "賣權"};
  String[] buyContractOptions = null;
  String[] compoundCodesB = null;
  String[] buyMonthOptions = null;
  String[] compoundPrices2 = null;
    boolean inputLocked = false;
    private Context _ctx;

    /**
     * Returns the compound-option form to its defaults. The four lists are rebuilt first, because
     * the spinners below are relabelled from them.
     */
    public void resetOrderForm() {
        compoundMonth = 0;
        inputLocked = false;
        optionContractEdit.setText("");
        buildCompoundContractCodes();
        buildCompoundFulfillPrices();
        buildCompoundContractCodesAlt();
        buildCompoundFulfillPricesAlt();
        selectedTab = 0;
        strategySpinnerView.setSelected(selectedTab);
        setCompoundOptionsLot(1);
        clearFuturesFields();
        clearOptionFields();
        setButtonState(autoButton3, true, 0);
        setButtonState(newPositionButton2, false, 1);
        setButtonState(closeButton3, false, 2);
        orderKind2 = 0;
        setButtonState(directionButton1, true, 0);
        setButtonState(directionButton2, false, 0);
        setButtonState(directionButton3, false, 0);
        directionButton3.setVisibility(View.INVISIBLE);
        directionIndex = 2;
        sideIndex = 0;
        sideSpinner.setMenuSelected(sideIndex);
        contractSideIndex = 0;
        contractSideSpinner.setMenuSelected(contractSideIndex);
        rightIndex = 0;
        rightSpinner.setMenuSelected(rightIndex);
        rightIndex2 = 0;
        rightSpinner2.setMenuSelected(rightIndex2);
        buyContractIndex = 0;
        buyContractSpinner.setMenuLabels(0, buyContractOptions);
        buyContractSpinner.refreshMenu();
        buyContractSpinner.setMenuSelected(buyContractIndex);
        compoundStrike2 = 0;
        sellContractSpinner.setMenuLabels(0, compoundCodesB);
        sellContractSpinner.refreshMenu();
        sellContractSpinner.setMenuSelected(compoundStrike2);
        buyMonthIndex = 0;
        buyMonthSpinner.setMenuLabels(0, buyMonthOptions);
        buyMonthSpinner.refreshMenu();
        buyMonthSpinner.setMenuSelected(buyMonthIndex);
        contractIndex2 = 0;
        sellMonthSpinner.setMenuLabels(0, compoundPrices2);
        sellMonthSpinner.refreshMenu();
        sellMonthSpinner.setMenuSelected(contractIndex2);
        setButtonState(limitPriceButton, true, 0);
        setButtonState(marketPriceButton, false, 2);
        modeFlag = 1;
        decimalEdit.setText("");
        decimalEdit.setVisibility(View.VISIBLE);
        // clearPriceLabels sets the leg indexes back to 0 again, matching the spinner selections
        // made above.
        clearPriceLabels();
        closeEnabled = true;
        refreshCloseButton();
    }
    // --- Tab 0：期貨 ---

    public void onClosePositionFuturesOrder(int serviceID, int orderType, int stockSeq, int tradeType,
                                            int buySellSide, int lot) {
        AppLog.logError(LOG_TAG, "ClosePositionFuturesOrder");
        if (orderList.size() == 0) return;
        if (serviceID == 6 && orderType == 3) {
            futureSeq = stockSeq;
            closeType = (byte) tradeType;
            this.side = (byte) buySellSide;
            futuresLot = lot;
            showFuturesClosePosition();
        }
    }

    /**
     * Fills the futures tab from the stored close-position fields. futureSeq -1 means no contract,
     * and then nothing changes.
     */
    private void showFuturesClosePosition() {
        AppLog.logDebug(LOG_TAG, "OnClosePositionFuturesOrder");
        orderKind = 0;
        if (futureSeq != -1) {
            STOCK_NAME_INFO info = new STOCK_NAME_INFO();
            info.ServiceID = 6;
            info.StockSeq = futureSeq;
            RTStockNameInfo.GetStockNameInfo(info);
            productInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
            productInput.setText(new String(info.StockName.StockName));
            String contractCode = new String(info.StockName.StockID);
            // The contract code must be at least seven characters long. The character seven places
            // from the end is compared with the last digit of the trade-date year, and the two
            // characters after it are the month. A shorter code makes substring throw.
            String checkDigit = contractCode.substring(contractCode.length() - 7, contractCode.length() - 6);
            String period = TextInputUtil.getTradeDateString().substring(0, 4);
            // the year digit of the contract code differs when the contract expires next year
            if (period.charAt(3) != checkDigit.charAt(0)) {
                int year = Integer.parseInt(period);
                year += 1;
                period = String.valueOf(year);
            }
            String futMonth = contractCode.substring(contractCode.length() - 6, contractCode.length() - 4);
            String contractTag = null;
            if (info.StockName.ExtID) {
                FUTURE_CONTRACT futContract = new FUTURE_CONTRACT();
                futContract.ServiceID = 6;
                futContract.StockID = contractCode.substring(0, 4).toCharArray();
                if (RTStockNameInfo.GetContractData(futContract) && futContract.cContractID != null) {
                    contractTag = new String(futContract.cContractID);
                }
            } else {
                contractTag = new String(info.StockName.cContractID);
                // An MXF contract whose fourth code character is a digit from 1 to 9 gets the tag
                // "MX" plus that digit. A '0' or a non-digit there keeps "MXF".
                if (contractTag.equals("MXF")) {
                    char ch = contractCode.charAt(3);
                    if (ch >= '1' && ch <= '9') {
                        contractTag = "MX" + ch;
                    }
                }
            }
            // The label reads tag&YYYYMM: the four-digit year from above followed by the two-digit
            // month taken from the code.
            contractLabelA.setText(contractTag + "&" + period + futMonth);
            contractLabelA.setVisibility(View.INVISIBLE);
            // side 0 is buy and any other value is sell.
            if (side == 0) {
                setButtonState(buyButton2, true, 0);
                setButtonState(sellButton, false, 2);
            } else {
                setButtonState(buyButton2, false, 0);
                setButtonState(sellButton, true, 2);
            }
            refreshStockBackground();
            setLot(futuresLot);
            // closeType 0, 1 and 2 select auto, open and close. Other values leave these buttons
            // untouched.
            if (closeType == 0) {
                setButtonState(autoButton, true, 0);
                setButtonState(openButton, false, 1);
                setButtonState(closeButton2, false, 1);
                setButtonState(dayTradeButton, false, 2);
            } else if (closeType == 1) {
                setButtonState(autoButton, false, 0);
                setButtonState(openButton, true, 1);
                setButtonState(closeButton2, false, 1);
                setButtonState(dayTradeButton, false, 2);
            } else if (closeType == 2) {
                setButtonState(autoButton, false, 0);
                setButtonState(openButton, false, 1);
                setButtonState(closeButton2, true, 1);
                setButtonState(dayTradeButton, false, 2);
            }
            setButtonState(iocButton, false, 0);
            setButtonState(fokButton, false, 1);
            setButtonState(modeButton3, true, 2);
            dayOrderLocked = 0;
            setButtonState(limitButton, true, 0);
            setButtonState(marketButton, false, 1);
            setButtonState(rangeMarketButton, false, 2);
            // priceType 1 goes with the limit button chosen just above. The price field is cleared
            // so the user enters a new one.
            priceType = 1;
            priceEdit.setText("");
            priceEdit.setVisibility(View.VISIBLE);
            buyEnabled = true;
            refreshBuyButton();
            registerOptionsStock();
        }
    }

    // --- Tab 1：選擇權 ---
    public void onClosePositionOptionsOrder(int contractID, int monthIdx, int priceIdx, int buySellSide,
                                            int callPut, int tradeType, int lot) {
        AppLog.logError(LOG_TAG, "ClosePositionOptionsOrder");
        if (orderList.size() == 0) return;
        contractIndex3 = contractID;
        monthIndex = monthIdx;
        fulfillIndex = priceIdx;
        this.buyFlag = (byte) tradeType;
        this.buySell = (byte) buySellSide;
        lotCount = lot;
        this.bidAskMode = (byte) callPut;
        showOptionsClosePosition();
    }

    /**
     * Leg 1 goes into buyContractIndex, buyMonthIndex, sideIndex and rightIndex. Leg 2 goes into
     * compoundStrike2, contractIndex2, contractSideIndex and rightIndex2. advanceSelection and
     * clearPriceLabels rely on this pairing.
     */
    public void onCompoundOptionsOrder(int month, int leg1Contract, int leg2Contract, int leg1Month,
                                       int leg2Month, int leg1Side, int leg2Side, int leg1Right,
                                       int leg2Right, int tradeType, int lot) {
        if (orderList.size() == 0) return;
        compoundMonth = month;
        buyContractIndex = leg1Contract;
        compoundStrike2 = leg2Contract;
        buyMonthIndex = leg1Month;
        contractIndex2 = leg2Month;
        orderKind2 = (byte) tradeType;
        sideIndex = (byte) leg1Side;
        contractSideIndex = (byte) leg2Side;
        compoundLot = lot;
        rightIndex = (byte) leg1Right;
        rightIndex2 = (byte) leg2Right;
        showCompoundOptionsOrder();
    }

    /**
     * Fills the option tab from the stored fields and shows only the diff-price container.
     */
    private void showOptionsClosePosition() {
        isBusy = true;
        confirmed = true;
        diffPricePending = true;
        buildCallContractNames();
        buildCallFulfillPrices();
        // contractNames is keyed by the decimal string of the contract index and must be filled by
        // buildCallContractNames above. An index with no entry makes get return null and this line
        // throw.
        String contractCode = contractNames.get(Integer.toString(contractIndex3)).ContractName.toString();
        contractNameEdit.setText(contractCode);
        productSpinner.setMenuLabels(0, callNames);
        productSpinner.refreshMenu();
        // monthIndex and fulfillIndex must be valid positions in callNames and callPrices as built
        // just above.
        monthView.setText(callNames[monthIndex]);
        optionSpinnerB.setMenuLabels(0, callPrices);
        optionSpinnerB.refreshMenu();
        buyPriceLabel.setText(callPrices[fulfillIndex]);
        // A copy of the selected fulfill price is kept as text for later use by this panel.
        refFuturesPriceText = callPrices[fulfillIndex];
        if (buyFlag == 0) {
            setButtonState(autoOpenButton, true, 0);
            setButtonState(newOpenButton, false, 1);
            setButtonState(closeOutButton, false, 2);
        } else if (buyFlag == 1) {
            setButtonState(autoOpenButton, false, 0);
            setButtonState(newOpenButton, true, 1);
            setButtonState(closeOutButton, false, 2);
        } else if (buyFlag == 2) {
            setButtonState(autoOpenButton, false, 0);
            setButtonState(newOpenButton, false, 1);
            setButtonState(closeOutButton, true, 2);
        }
        setButtonState(diffModeOneButton, false, 0);
        setButtonState(diffModeTwoButton, false, 1);
        setButtonState(diffModeThreeButton, true, 2);
        contractIndex = 0;
        if (buySell == 0) {
            setButtonState(buyButton3, true, 0);
            setButtonState(lotModeTwoButton, false, 2);
        } else {
            setButtonState(buyButton3, false, 0);
            setButtonState(lotModeTwoButton, true, 2);
        }
        refreshButtons();
        // bidAskMode indexes directionNames, so only 0 (call) and 1 (put) are valid. The colors
        // are ARGB: 0xFFFF0000 red for calls, 0xFF0080FF blue for puts.
        buyTypeLabel.setText(directionNames[bidAskMode]);
        if (bidAskMode == 0) {
            buyTypeLabel.setTextColor(-65536);
        } else {
            buyTypeLabel.setTextColor(-16744193);
        }
        setOptionsLot(lotCount);
        setButtonState(diffTabOneButton, true, 0);
        setButtonState(diffTabTwoButton, false, 1);
        setButtonState(diffTabThreeButton, false, 2);
        priceType2 = 1;
        priceEdit2.setText("0.0");
        priceEdit2.setVisibility(View.VISIBLE);
        cancelEnabled = false;
        refreshCancelButton();
        setButtonState(futuresButton2, false, 0);
        setButtonState(orderTypeButton, true, 1);
        setButtonState(multiLegButton, false, 2);

        contentLayout.setVisibility(View.INVISIBLE);
        diffPriceContainer.setVisibility(View.VISIBLE);
        formPanel.setVisibility(View.INVISIBLE);

        AppLog.logDebug(LOG_TAG, "[OnClosePositionOptionsOrder]");
        // orderKind is switched to 1 only after the form is filled. The earlier refreshButtons
        // call therefore ran with the previous kind, and this second call sees kind 1.
        orderKind = 1;
        refreshButtons();
        diffLotDirty = false;
        refreshSeekBars();
        if (orderList.size() <= 0) {
            GradientToast.makeMessage(_ctx, "請至帳務管理新增帳號",
                    1).show();
        }
    }

    // --- Tab 2：複雜選擇權 ---
    private void showCompoundOptionsOrder() {
        confirmed2 = true;
        closeOnDone = true;
        compoundInitialized = true;
        futuresSelected = true;
        compoundLoaded = true;
        refreshTermFlag = true;
        refreshValidFlag = true;
        changing = true;
        compoundReady = true;

        buildCompoundContractCodes();
        buildCompoundFulfillPrices();
        buildCompoundContractCodesAlt();
        buildCompoundFulfillPricesAlt();
        sideSpinner.setMenuLabels(0, new String[]{"買進", "賣出"});
        contractSideSpinner.setMenuLabels(0, new String[]{"買進", "賣出"});
        rightSpinner.setMenuLabels(0, new String[]{"買權", "賣權"});
        rightSpinner2.setMenuLabels(0, new String[]{"買權", "賣權"});

        buyContractSpinner.setMenuLabels(0, buyContractOptions);
        buyContractSpinner.refreshMenu();
        buyContractSpinner.setMenuSelected(buyContractIndex);

        sellContractSpinner.setMenuLabels(0, compoundCodesB);
        sellContractSpinner.refreshMenu();
        sellContractSpinner.setMenuSelected(compoundStrike2);

        buyMonthSpinner.setMenuLabels(0, buyMonthOptions);
        buyMonthSpinner.refreshMenu();
        buyMonthSpinner.setMenuSelected(buyMonthIndex);

        sellMonthSpinner.setMenuLabels(0, compoundPrices2);
        sellMonthSpinner.refreshMenu();
        sellMonthSpinner.setMenuSelected(contractIndex2);

        sideSpinner.setMenuLabels(0, new String[]{"買進", "賣出"});
        contractSideSpinner.setMenuLabels(0, new String[]{"買進", "賣出"});
        rightSpinner.setMenuLabels(0, new String[]{"買權", "賣權"});
        rightSpinner2.setMenuLabels(0, new String[]{"買權", "賣權"});
        // If the cert type is missing or not numeric, the exception is swallowed and the flag
        // stays 0. All three open/close buttons then show.
        byte certTypeFlag = 0;
        try {
            certTypeFlag = BrokerCodes.getBrokerFlag(Integer.parseInt(certChecker.certType));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        autoButton3.setVisibility(View.INVISIBLE);
        newPositionButton2.setVisibility(View.INVISIBLE);
        closeButton3.setVisibility(View.INVISIBLE);
        // Flag 1 hides only the auto button; new and close stay visible.
        if (certTypeFlag != 1) {
            autoButton3.setVisibility(View.VISIBLE);
            newPositionButton2.setVisibility(View.VISIBLE);
            closeButton3.setVisibility(View.VISIBLE);
        } else {
            newPositionButton2.setVisibility(View.VISIBLE);
            closeButton3.setVisibility(View.VISIBLE);
        }
        // orderKind2 0, 1 and 2 select auto, new and close. Any other value leaves the three
        // buttons as they were.
        if (orderKind2 == 0) {
            setButtonState(autoButton3, true, 0);
            setButtonState(newPositionButton2, false, 0);
            setButtonState(closeButton3, false, 0);
        } else if (orderKind2 == 1) {
            setButtonState(autoButton3, false, 0);
            setButtonState(newPositionButton2, true, 0);
            setButtonState(closeButton3, false, 0);
        } else if (orderKind2 == 2) {
            setButtonState(autoButton3, false, 0);
            setButtonState(newPositionButton2, false, 0);
            setButtonState(closeButton3, true, 0);
        }
        setButtonState(directionButton1, true, 0);
        setButtonState(directionButton2, false, 0);
        setButtonState(directionButton3, false, 0);
        directionIndex = 2;
        sideSpinner.setMenuSelected(sideIndex);
        contractSideSpinner.setMenuSelected(contractSideIndex);
        rightSpinner.setMenuSelected(rightIndex);
        rightSpinner2.setMenuSelected(rightIndex2);
        // Lot and price mode are set after the spinners, and the order arrives with market price
        // selected.
        setCompoundOptionsLot(compoundLot);
        setButtonState(limitPriceButton, false, 0);
        setButtonState(marketPriceButton, true, 2);
        modeFlag = 1;
        decimalEdit.setText("");
        decimalEdit.setVisibility(View.VISIBLE);
        closeEnabled = false;
        refreshCloseButton();
        setButtonState(futuresButton4, false, 0);
        setButtonState(optionRightButton, false, 0);
        setButtonState(complexButton, true, 0);
        contentLayout.setVisibility(View.INVISIBLE);
        diffPriceContainer.setVisibility(View.INVISIBLE);
        formPanel.setVisibility(View.VISIBLE);
        backgroundFrame.setBackgroundColor(Color.WHITE);
        orderKind = 2;
        if (orderList.size() <= 0) {
            GradientToast.makeMessage(_ctx, "請至帳務管理新增帳號",
                    1).show();
        }
    }

    /**
     * Posts message code 30 to the owner's handler. It is silently dropped when no handler is set.
     */
    private void notifyRefresh() {
        if (eventHandler != null) {
            Message message = Message.obtain();
            message.arg1 = 30;
            message.arg2 = 0;
            eventHandler.sendMessage(message);
        }
    }

    /**
     * Converts a price to a tick-step count for the contract of the current orderKind. The
     * sentinel -2147483648 (Integer.MIN_VALUE, meaning no price) maps to step 0, and so does an
     * orderKind outside 0 to 3.
     */
    private long priceToStep(long price) {
        int step = 0;
        if (price != -2147483648L) {
            STOCK_NAME_INFO info = new STOCK_NAME_INFO();
            // Kinds 0 and 3 look up a futures entry (service 6) by futureSeq or diffPriceStockSeq.
            // Kinds 1 and 2 look up the option chosen by getOptionsExecutePriceInternalID, which
            // must parse as an int or parseInt throws.
            switch (orderKind) {
                case 0:
                    info.ServiceID = 6;
                    info.StockSeq = futureSeq;
                    RTStockNameInfo.GetStockNameInfo(info);
                    break;
                case 2:
                case 1:
                    info.ServiceID = 2;
                    info.StockSeq = Integer.parseInt(getOptionsExecutePriceInternalID());
                    RTStockNameInfo.GetOptionStockNameInfo(info);
                    break;
                case 3:
                    info.ServiceID = 6;
                    info.StockSeq = diffPriceStockSeq;
                    RTStockNameInfo.GetStockNameInfo(info);
                    break;
            }
            switch (orderKind) {
                case 0:
                    // Futures pass StockStep as the step argument, while options pass StockType.
                    // The price is narrowed to int first.
                    step = CStkStep.StkPriceToStep((int) price, info.StockName.StockStep, info.ServiceID);
                    break;
                case 2:
                case 1:
                    step = CStkStep.StkPriceToStep((int) price, info.StockName.StockType, info.ServiceID);
                    break;
                case 3:
                    step = CStkStep.StkPriceToStep((int) price, info.StockName.StockStep, info.ServiceID);
                    break;
                default:
                    return 0;
            }
        }
        return step;
    }

    /**
     * Inverse of priceToStep: turns a step count back into a price for the current orderKind. An
     * unknown kind returns the Integer.MIN_VALUE no-price sentinel.
     */
    private long roundToTick(long price) {
        STOCK_NAME_INFO info = new STOCK_NAME_INFO();
        switch (orderKind) {
            case 0:
                info.ServiceID = 6;
                info.StockSeq = futureSeq;
                RTStockNameInfo.GetStockNameInfo(info);
                break;
            case 2:
            case 1:
                info.ServiceID = 2;
                info.StockSeq = Integer.parseInt(getOptionsExecutePriceInternalID());
                RTStockNameInfo.GetOptionStockNameInfo(info);
                break;
            case 3:
                info.ServiceID = 6;
                info.StockSeq = diffPriceStockSeq;
                RTStockNameInfo.GetStockNameInfo(info);
                break;
        }
        switch (orderKind) {
            case 0:
                return CStkStep.StkStepToPrice((int) price, info.StockName.StockStep, info.ServiceID);
            case 2:
            case 1:
                return CStkStep.StkStepToPrice((int) price, info.StockName.StockType, info.ServiceID);
            case 3:
                return CStkStep.StkStepToPrice((int) price, info.StockName.StockStep, info.ServiceID);
        }
        return -2147483648L;
    }

    /**
     * Resets both legs' indexes to 0, shows "----" in orange (ARGB 0xFFFF9900), and clears
     * executePriceSet.
     */
    private void clearPriceLabels() {
        executePriceSet = false;
        sideIndex = 0;
        buyContractIndex = 0;
        rightIndex = 0;
        buyLabel2.setText("----");
        buyContractLabel.setText("----");
        buyMonthLabel.setText("----");
        buyRightLabel.setText("----");
        buyLabel2.setTextColor(-26368);
        buyContractLabel.setTextColor(-26368);
        buyMonthLabel.setTextColor(-26368);
        buyRightLabel.setTextColor(-26368);

        contractSideIndex = 0;
        compoundStrike2 = 0;
        contractIndex2 = 0;
        rightIndex2 = 0;

        sellLabel2.setText("----");
        monthText2.setText("----");
        contractText2.setText("----");
        rightText2.setText("----");
        sellLabel2.setTextColor(-26368);
        monthText2.setTextColor(-26368);
        contractText2.setTextColor(-26368);
        rightText2.setTextColor(-26368);
    }

    // Aligns one leg of the strategy to the other; isForward copies from the first leg to the second.
    private void advanceSelection(boolean isForward) {
        switch (selectedTab) {
            case 0:
                executePriceSet = true;
                break;
            case 1:
                if (isForward) {
                    executePriceSet = true;
                    if (sideIndex == 0) {
                        contractSideIndex = 1;
                    } else {
                        contractSideIndex = 0;
                    }
                    // The fulfill-price list for the second leg is rebuilt only when its strike
                    // index actually changes, so its entries follow the new strike.
                    if (compoundStrike2 != buyContractIndex) {
                        compoundStrike2 = buyContractIndex;
                        buildCompoundFulfillPricesAlt();
                    }
                    // Month indexes of the two legs are compared as plain positions in two
                    // different arrays. A clash moves the second leg to the next month. Example:
                    // with three months and the first leg at index 2, the second leg goes to 3,
                    // which wraps to 0.
                    if (buyMonthIndex == contractIndex2) {
                        contractIndex2 = buyMonthIndex + 1;
                        if (contractIndex2 >= compoundPrices2.length) {
                            contractIndex2 = 0;
                        }
                    }
                    rightIndex2 = rightIndex;
                } else {
                    if (contractSideIndex == 0) {
                        sideIndex = 1;
                    } else {
                        sideIndex = 0;
                    }
                    if (buyContractIndex != compoundStrike2) {
                        buyContractIndex = compoundStrike2;
                        buildCompoundFulfillPrices();
                    }
                    if (contractIndex2 == buyMonthIndex) {
                        buyMonthIndex = contractIndex2 + 1;
                        if (buyMonthIndex >= buyMonthOptions.length) {
                            buyMonthIndex = 0;
                        }
                    }
                    rightIndex = rightIndex2;
                }
                break;
            case 2:
                // This tab never sets executePriceSet, unlike the other tabs, so
                // getSearchExecutePriceType keeps whatever it held before.
                if (isForward) {
                    if (sideIndex == 0) {
                        contractSideIndex = 1;
                    } else {
                        contractSideIndex = 0;
                    }
                    // Strikes must differ here. A clash moves the other leg to the next strike
                    // with the same wrap-around rule, and its price list is rebuilt.
                    if (buyContractIndex == compoundStrike2) {
                        compoundStrike2 = buyContractIndex + 1;
                        if (compoundStrike2 >= compoundCodesB.length) {
                            compoundStrike2 = 0;
                        }
                        buildCompoundFulfillPricesAlt();
                    }
                    // The month is matched by name rather than by index, because the two month
                    // lists are separate arrays.
                    contractIndex2 = indexOfContractName(compoundPrices2, buyMonthOptions[buyMonthIndex]);
                    rightIndex2 = rightIndex;
                } else {
                    if (contractSideIndex == 0) {
                        sideIndex = 1;
                    } else {
                        sideIndex = 0;
                    }
                    if (compoundStrike2 == buyContractIndex) {
                        buyContractIndex = compoundStrike2 + 1;
                        if (buyContractIndex >= buyContractOptions.length) {
                            buyContractIndex = 0;
                        }
                        buildCompoundFulfillPrices();
                    }
                    buyMonthIndex = indexOfContractName(buyMonthOptions, compoundPrices2[contractIndex2]);
                    rightIndex = rightIndex2;
                }
                break;
            case 3:
                executePriceSet = true;
                if (isForward) {
                    contractSideIndex = sideIndex;
                    compoundStrike2 = buyContractIndex;
                    buildCompoundFulfillPricesAlt();
                    contractIndex2 = buyMonthIndex;
                    if (rightIndex == 0) {
                        rightIndex2 = 1;
                    } else {
                        rightIndex2 = 0;
                    }
                } else {
                    sideIndex = contractSideIndex;
                    buyContractIndex = compoundStrike2;
                    buildCompoundFulfillPrices();
                    buyMonthIndex = contractIndex2;
                    if (rightIndex2 == 0) {
                        rightIndex = 1;
                    } else {
                        rightIndex = 0;
                    }
                }
                break;
            case 4:
                executePriceSet = true;
                if (isForward) {
                    contractSideIndex = sideIndex;
                    compoundStrike2 = buyContractIndex;
                    buildCompoundFulfillPricesAlt();
                    if (buyMonthIndex == contractIndex2) {
                        contractIndex2 = buyMonthIndex + 1;
                        if (contractIndex2 >= compoundPrices2.length) {
                            contractIndex2 = 0;
                        }
                    }
                    if (rightIndex == 0) {
                        rightIndex2 = 1;
                    } else {
                        rightIndex2 = 0;
                    }
                } else {
                    sideIndex = contractSideIndex;
                    buyContractIndex = compoundStrike2;
                    buildCompoundFulfillPrices();
                    if (contractIndex2 == buyMonthIndex) {
                        buyMonthIndex = contractIndex2 + 1;
                        if (buyMonthIndex >= buyMonthOptions.length) {
                            buyMonthIndex = 0;
                        }
                    }
                    if (rightIndex2 == 0) {
                        rightIndex = 1;
                    } else {
                        rightIndex = 0;
                    }
                }
                break;
            case 5:
                executePriceSet = true;
                if (isForward) {
                    if (sideIndex == 0) {
                        contractSideIndex = 1;
                    } else {
                        contractSideIndex = 0;
                    }
                    compoundStrike2 = buyContractIndex;
                    buildCompoundFulfillPricesAlt();
                    contractIndex2 = buyMonthIndex;
                    if (rightIndex == 0) {
                        rightIndex2 = 1;
                    } else {
                        rightIndex2 = 0;
                    }
                } else {
                    if (contractSideIndex == 0) {
                        sideIndex = 1;
                    } else {
                        sideIndex = 0;
                    }
                    buyContractIndex = compoundStrike2;
                    buildCompoundFulfillPrices();
                    buyMonthIndex = contractIndex2;
                    if (rightIndex2 == 0) {
                        rightIndex = 1;
                    } else {
                        rightIndex = 0;
                    }
                }
                break;
        }
    }

    /**
     * True once advanceSelection has run for any tab except 2, and false again after
     * clearPriceLabels.
     */
    public boolean getSearchExecutePriceType() {
        return executePriceSet;
    }

}
