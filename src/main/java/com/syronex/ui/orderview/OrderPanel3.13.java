package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.optionservice.OPTION_CONTRACT_NAME;
import com.syronex.kernel.optionservicedata.OPTION_CONTRACT_INFO;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.PriceTextView;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

@SuppressWarnings({"unchecked", "deprecation"})
public class OrderPanel3 extends LinearLayout {

    TreeMap<String, TreeMap<String, OPTION_CONTRACT_INFO>> optionContracts;
    private EditText lotEdit;
    private EditText priceEdit;
    private SeekBar priceSeekBar;
    private Button buyButton;
    private Button confirmButton;
    private Button cancelButton;
    private Button closeButton;
    private EditText diffLotInput;
    private SeekBar diffSeekBar2;
    private TextView textView;

    AlertDialog dialog = null;

    int sessionType = 1;
    boolean isBusy = false;
    boolean confirmed = false;
    boolean diffPricePending = false;
    Vector<AccountInfo> orderList = new Vector<AccountInfo>();
    ContractView actionHandler = null;

    OptionsListener contractLoader = null;

    // The value is Integer.MIN_VALUE widened to long, and it marks a price that is absent.
    // Incoming quote fields are compared against the same value.
    long lastPrice = -2147483648L;
    long bidPrice = -2147483648L;
    long askPrice = -2147483648L;
    long lastPriceB = 0;
    long lastPriceC = 0;

    long lastOrderTime = 0;
    long upStopStep = 0;
    long downStopStep = 0;
    int contractCount = 0;
    byte buySell = 0;
    byte bidAskMode = 0;
    byte buyFlag = 0;
    byte contractIndex = 0;

    TreeMap<String, OPTION_CONTRACT_NAME> contractNames = null;

    boolean cancelEnabled = false;

    // Currently Selected Options Contract Prices
    long optionsLastPrice = -2147483648L;
    long optionsBidPrice = -2147483648L;
    long optionsAskPrice = -2147483648L;
    long currentStep = 0;
    long maxPriceOffset = 0;
    long minPriceOffset = 0;
    // This is used as the half-width, in price steps, of the seek-bar range around the current
    // step.
    int maxLotsPerOrder = 20;
    int optionsMinIndex = 0;
    int downStopStepOpt = 0;
    int decimalPlaces = 2;

    int compoundMonth = 0;
    int compoundStrike2 = 0;
    int contractIndex2 = 0;

    boolean closeEnabled = false;
    boolean buyEnabled = false;

    // This is the upper limit applied by setLot and setDiffPriceLot.
    int maxLot = 499;
    int futuresLot = 0;

    // -1 means no contract is selected; onOptionSelected returns at once in that case.
    int futureSeq = -1;
    int diffPriceStockSeq = -1;
    int futureSeq2 = -1;

    boolean optionsRegistered = false;
    boolean diffPriceDataRegistered = false;

    // While this is false, refreshOptionsQuotation recomputes the option price range and resets
    // the option price.
    boolean diffLotDirty = false;

    private PriceStepHelper priceConverter = null;
    int buttonHeight = 35;

    private PriceTextView bidView = null;
    private PriceTextView askView2 = null;
    private PriceTextView lastQuoteView = null;

    boolean changed = false;
    int diffPriceLotSize = 0;

    private PriceTextView bidQuoteView = null;
    private PriceTextView midQuoteView = null;
    private PriceTextView askQuoteView = null;

    com.syronex.ui.option.OptionDataManager optionContractHelper = null;

    // Selection here is positional: the month map's entry at index compoundStrike2 is taken in the
    // map's iteration order, then the key at index contractIndex2 in that entry's tmIFullfill map.
    // The result is null if the month is absent or either index runs past the end, so callers must
    // handle a null ID.
    private String getCompoundOptionsExecutePriceInternalID1() {
        int i = 0;

        TreeMap<String, OPTION_CONTRACT_INFO> instrumentPrices = optionContracts.get(String.valueOf(compoundMonth));
        OPTION_CONTRACT_INFO contractInfo = null;

        if (instrumentPrices != null) {
            for (Map.Entry<String, OPTION_CONTRACT_INFO> entry : instrumentPrices.entrySet()) {

                if (i == compoundStrike2) {
                    contractInfo = instrumentPrices.get(entry.getKey());
                    break;
                }
                i++;
            }
        }

        String optionsExecutePriceInternalID = null;

        if (contractInfo != null) {
            i = 0;
            for (Map.Entry<Integer, Integer> entry : contractInfo.tmIFullfill.entrySet()) {
                if (i == contractIndex2) {
                    optionsExecutePriceInternalID = String.valueOf(entry.getKey());
                    break;
                }
                i++;
            }
        }

        return optionsExecutePriceInternalID;
    }

    public void refreshOptionsQuotation() {
        String optionsExecutePriceInternalID = getOptionsExecutePriceInternalID();

        STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
        stockNameInfo.ServiceID = 2;
        stockNameInfo.StockSeq = Integer.parseInt(optionsExecutePriceInternalID);
        RTStockNameInfo.GetOptionStockNameInfo(stockNameInfo);

        int downStop = 0;

        // If the step lookup throws, the refresh stops here and the previous option prices and
        // range are kept.
        try {
            downStop = optionContractHelper.getStockStep(2, Integer.parseInt(optionsExecutePriceInternalID));
            decimalPlaces = downStop;
        } catch (Exception e) {
            return;
        }

        STOCK_DATA stockData = new STOCK_DATA();
        stockData.ServiceID = 2;
        stockData.StkSeq = Integer.parseInt(optionsExecutePriceInternalID);

        stockData.InfoFlag = -1073741825L;
        RTStockDataInfo.GetStockData(stockData);
        STOCK_DATA stockData2 = new STOCK_DATA();
        stockData2.ServiceID = 2;
        stockData2.StkSeq = Integer.parseInt(optionsExecutePriceInternalID);

        stockData2.InfoFlag = -536870913L;
        // Close starts at the no-value marker, so the Close check below falls back to Refp unless
        // GetStockData writes a real Close.
        stockData2.Close = -2147483648L;
        RTStockDataInfo.GetStockData(stockData2);
        // bidAskMode picks which of the two snapshots, fetched with different InfoFlag values,
        // drives both the displayed quote and the step range.
        if (bidAskMode == 0) {
            int iValue = CStkStep.StkValidDecimalFromDownStopPrice((int) stockData.DownStop, stockNameInfo.StockName.StockStep, 2);
            optionsBidPrice = stockData.Bid;
            optionsAskPrice = stockData.Ask;
            optionsLastPrice = stockData.Close;

            if (contractLoader != null)
                contractLoader.updateQuotation(stockData, downStop, bidAskMode, bidQuoteView, midQuoteView, askQuoteView, iValue);
        } else {
            int iValue = CStkStep.StkValidDecimalFromDownStopPrice((int) stockData2.DownStop, stockNameInfo.StockName.StockStep, 2);
            optionsLastPrice = stockData2.Close;
            optionsBidPrice = stockData2.Bid;
            optionsAskPrice = stockData2.Ask;

            if (contractLoader != null)
                contractLoader.updateQuotation(stockData2, downStop, bidAskMode, bidQuoteView, midQuoteView, askQuoteView, iValue);
        }

        if (diffLotDirty == false) {

            int iValue = 0;

            if (bidAskMode == 0) {
                // Close is preferred over Refp for the centre of the range. With neither price
                // present, every bound is zeroed and diffLotDirty stays false, so the next refresh
                // tries again; once a price is seen, the range stays fixed until diffLotDirty is
                // cleared.
                if (stockData.Close != -2147483648L) {
                    iValue = CStkStep.StkPriceToStep((int) stockData.Close, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    currentStep = iValue;
                    optionsMinIndex = CStkStep.StkPriceToStep((int) stockData.UpStop, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    downStopStepOpt = CStkStep.StkPriceToStep((int) stockData.DownStop, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    // The range is the current step plus or minus maxLotsPerOrder steps. For
                    // example, a step of 15 gives 35 and -5 before roundToTick, and the lower end
                    // is then raised to 0.
                    maxPriceOffset = roundToTick(iValue + maxLotsPerOrder);
                    minPriceOffset = roundToTick(iValue - maxLotsPerOrder);
                    if (minPriceOffset < 0) minPriceOffset = 0;
                    diffLotDirty = true;
                } else if (stockData.Refp != -2147483648L) {
                    iValue = CStkStep.StkPriceToStep((int) stockData.Refp, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    currentStep = iValue;
                    optionsMinIndex = CStkStep.StkPriceToStep((int) stockData.UpStop, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    downStopStepOpt = CStkStep.StkPriceToStep((int) stockData.DownStop, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    maxPriceOffset = roundToTick(iValue + maxLotsPerOrder);
                    minPriceOffset = roundToTick(iValue - maxLotsPerOrder);
                    if (minPriceOffset < 0) minPriceOffset = 0;
                    diffLotDirty = true;
                } else {
                    currentStep = 0;
                    optionsMinIndex = 0;
                    downStopStepOpt = 0;
                    maxPriceOffset = 0;
                    minPriceOffset = 0;
                    diffLotDirty = false;
                }
            } else {
                if (stockData2.Close != -2147483648L) {
                    iValue = CStkStep.StkPriceToStep((int) stockData2.Close, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    currentStep = iValue;
                    optionsMinIndex = CStkStep.StkPriceToStep((int) stockData2.UpStop, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    downStopStepOpt = CStkStep.StkPriceToStep((int) stockData2.DownStop, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    maxPriceOffset = roundToTick(iValue + maxLotsPerOrder);
                    minPriceOffset = roundToTick(iValue - maxLotsPerOrder);
                    if (minPriceOffset < 0) minPriceOffset = 0;
                    diffLotDirty = true;
                } else if (stockData2.Refp != -2147483648L) {
                    iValue = CStkStep.StkPriceToStep((int) stockData2.Refp, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    currentStep = iValue;
                    optionsMinIndex = CStkStep.StkPriceToStep((int) stockData2.UpStop, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    downStopStepOpt = CStkStep.StkPriceToStep((int) stockData2.DownStop, stockNameInfo.StockName.StockType, stockNameInfo.ServiceID);
                    maxPriceOffset = roundToTick(iValue + maxLotsPerOrder);
                    minPriceOffset = roundToTick(iValue - maxLotsPerOrder);
                    if (minPriceOffset < 0) minPriceOffset = 0;
                    diffLotDirty = true;
                } else {
                    currentStep = 0;
                    optionsMinIndex = 0;
                    downStopStepOpt = 0;
                    maxPriceOffset = 0;
                    minPriceOffset = 0;
                    diffLotDirty = false;
                }
            }
            // The seek bar counts from the lower bound, so its max is the progress span between
            // the two bounds; with both bounds at 0 the max is 0.
            long diff = stepToProgress(maxPriceOffset);
            diffSeekBar2.setMax((int) (diff - stepToProgress(minPriceOffset)));
            AppLog.forceWarning("Order", "[setOptionsQuotationRow2 iValue]" + iValue);
            // iValue is still 0 when neither Close nor Refp was present, so the price is then set
            // from step 0.
            int iValue2 = iValue;
            setOptionsPrice(roundToTick(iValue2));
        }
    }

    private void refreshCloseButton() {
        // An empty order list always forces the disabled style, whatever the flag was.
        if (orderList.size() == 0)
            closeEnabled = false;

        if (closeEnabled)
            setOrderButtonStyle(closeButton);
        else
            setButtonState(closeButton, false, 3);
    }

    private void setButtonState(Button button, boolean isSpecial, int mode) {

        float[] cornerRadii = null;

        // RoundRectShape takes x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners in that order. Mode 0 rounds the left side, 2 the right side, 1 no
        // corners and 3 all corners; any other mode leaves the radii null.
        switch (mode) {
            case 0:
                float[] leftCorners = {5, 5, 0, 0, 0, 0, 5, 5};
                cornerRadii = leftCorners;
                break;

            case 1:
                float[] noRadius = {0, 0, 0, 0, 0, 0, 0, 0};
                cornerRadii = noRadius;
                break;

            case 2:
                float[] rightCorners = {0, 0, 5, 5, 5, 5, 0, 0};
                cornerRadii = rightCorners;
                break;

            case 3:
                float[] allCorners = {5, 5, 5, 5, 5, 5, 5, 5};
                cornerRadii = allCorners;
                break;

            default:
                break;
        }

        StateListDrawable drawable = new StateListDrawable();
        LinearGradient grad;

        // OrderManager.flagI selects the palette. Within that palette, a special button is
        // coloured by its id (0, 1 or other), and the text colour is always set together with the
        // gradient.
        if (OrderManager.flagI) {
            if (isSpecial) {
                if (button.getId() == 0) {
                    grad = new LinearGradient(0, 0, 0, (float) buttonHeight, -35467, -65536, Shader.TileMode.CLAMP);
                } else if (button.getId() == 1) {
                    grad = new LinearGradient(0, 0, 0, (float) buttonHeight, -10046465, -16744193, Shader.TileMode.CLAMP);
                } else {
                    grad = new LinearGradient(0, 0, 0, (float) buttonHeight, -17333, -31726, Shader.TileMode.CLAMP);

                }
                button.setTextColor(-16777216);
            } else {
                grad = new LinearGradient(0, 0, 0, (float) buttonHeight, -2039584, -5395027, Shader.TileMode.CLAMP);
                button.setTextColor(-1);
            }
        } else if (isSpecial) {
            grad = new LinearGradient(0, 0, 0, (float) buttonHeight, new int[]{-7829368, -11053227, -12237501, -12369085}, new float[]{0.0F, 0.5F, 0.5F, 1.0F}, Shader.TileMode.CLAMP);
            button.setTextColor(-7741474);
        } else {
            grad = new LinearGradient(0, 0, 0, (float) buttonHeight, new int[]{-5263441, -7960954, -8816263, -8947849}, new float[]{0.0F, 0.5F, 0.5F, 1.0F}, Shader.TileMode.CLAMP);
            button.setTextColor(-723724);
        }

        // The pressed gradient is the same for every mode and palette. The repeated 0.5 stop makes
        // a hard split halfway down the button height.
        LinearGradient grad2 = new LinearGradient(0, 0, 0, (float) buttonHeight, new int[]{-12237501, -12369085, -7829368, -11053227}, new float[]{0.0F, 0.5F, 0.5F, 1.0F}, Shader.TileMode.CLAMP);
        ShapeDrawable pressDrawable = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
        pressDrawable.getPaint().setShader(grad2);
        pressDrawable.setPadding(5, 5, 5, 5);
        ShapeDrawable styleDraw = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
        // The two state sets differ only in the sign of one entry, and a negative entry requires
        // that state to be absent. StateListDrawable uses the first set that matches, so the order
        // of these calls matters.
        drawable.addState(new int[]{16842910, -16842908, -16842919}, styleDraw);
        drawable.addState(new int[]{16842910, 16842919, -16842908}, pressDrawable);
        // The shader is set after addState; this still takes effect because the drawable
        // registered above is the same object.
        styleDraw.getPaint().setShader(grad);
        styleDraw.setPadding(5, 5, 5, 5);
        button.setBackgroundDrawable(drawable);

    }

    @SuppressWarnings("deprecation")
    private void setOrderButtonStyle(Button orderButton) {
        float[] cornerRadii = {5, 5, 5, 5, 5, 5, 5, 5};
        StateListDrawable buttonDrawable = new StateListDrawable();
        LinearGradient gradient2;

        LinearGradient grad = new LinearGradient(0, 0, 0, (float) buttonHeight, -620407, -53454, Shader.TileMode.CLAMP);
        orderButton.setTextColor(-1);

        gradient2 = new LinearGradient(0, 0, 0, (float) buttonHeight, new int[]{-576464, -53454, -620407, -48064}, new float[]{0.0F, 0.5F, 0.5F, 1.0F}, Shader.TileMode.CLAMP);
        ShapeDrawable pressedShape = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));

        pressedShape.getPaint().setShader(gradient2);
        pressedShape.setPadding(5, 5, 5, 5);
        ShapeDrawable normalShape = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
        buttonDrawable.addState(new int[]{16842910, -16842908, -16842919}, normalShape);
        buttonDrawable.addState(new int[]{16842910, 16842919, -16842908}, pressedShape);
        normalShape.getPaint().setShader(grad);
        normalShape.setPadding(5, 5, 5, 5);
        orderButton.setBackgroundDrawable(buttonDrawable);
    }

    private void refreshBuyButton() {
        if (orderList.size() == 0)
            buyEnabled = false;
        if (buyEnabled)
            setOrderButtonStyle(buyButton);
        else
            setButtonState(buyButton, false, 3);
    }

    private void refreshSellButton() {
        if (orderList.size() == 0)
            changed = false;
        if (changed)
            setOrderButtonStyle(confirmButton);
        else
            setButtonState(confirmButton, false, 3);
    }

    private void refreshCancelButton() {
        // Unlike the other buttons, the cancel flag comes only from whether the order list has
        // entries.
        int itemCount = orderList.size();

        if (itemCount == 0)
            cancelEnabled = false;
        else
            cancelEnabled = true;

        if (cancelEnabled)
            setOrderButtonStyle(cancelButton);
        else
            setButtonState(cancelButton, false, 3);
    }

    // The lot is capped at maxLot, and only zero is raised to 1. The clamped value is written to
    // both the field and futuresLot.
    private void setLot(int i) {
        if (i > maxLot)
            i = maxLot;
        if (i == 0)
            i = 1;

        lotEdit.setText(String.valueOf(i));
        futuresLot = i;
    }

    // This uses the same clamping rule as setLot, stored in diffPriceLotSize.
    private void setDiffPriceLot(int i) {
        if (i > maxLot) {
            i = maxLot;
        }
        if (i == 0) {
            i = 1;
        }
        diffLotInput.setText(String.valueOf(i));
        diffPriceLotSize = i;
    }

    // The converter must be replaced before onOptionSelected runs, because that method converts
    // prices with it. Clearing optionsRegistered forces the seek-bar range to be rebuilt for the
    // new contract.
    private void registerOptionsStock() {
        AppLog.logError("Order", "Register");
        priceConverter = new PriceStepHelper(futureSeq);
        StockBroadcastFilter[] filterArray = new StockBroadcastFilter[1];
        filterArray[0] = new StockBroadcastFilter();
        filterArray[0].nServiceID = 6;
        filterArray[0].lFilterValue = -1L;
        filterArray[0].sStkCount = 1;

        filterArray[0].nStkIDList = new int[1];
        filterArray[0].nStkIDList[0] = futureSeq;

        StockService.BroadcastFilter(1, filterArray);
        optionsRegistered = false;
        onOptionSelected();
    }

    // This only adds futureSeq2 to the broadcast filter; the converter and the registration flags
    // are left unchanged.
    private void loadContractSpecs() {
        AppLog.logError("Order", "[Step 3][RegisterRefFutures]" + futureSeq2);

        StockBroadcastFilter[] stockBroadcastFilter = new StockBroadcastFilter[1];
        stockBroadcastFilter[0] = new StockBroadcastFilter();
        stockBroadcastFilter[0].nServiceID = 6;
        stockBroadcastFilter[0].lFilterValue = -1L;
        stockBroadcastFilter[0].sStkCount = 1;

        stockBroadcastFilter[0].nStkIDList = new int[1];
        stockBroadcastFilter[0].nStkIDList[0] = futureSeq2;

        StockService.BroadcastFilter(1, stockBroadcastFilter);
    }

    // This follows the same order as registerOptionsStock: new converter, broadcast filter, flag
    // cleared, then an immediate refresh.
    private void registerDiffPriceStock() {
        AppLog.forceWarning("Order", "[DiffPriceRegister]" + diffPriceStockSeq);
        priceConverter = new PriceStepHelper(diffPriceStockSeq);
        StockBroadcastFilter[] stockBroadcastFilter = new StockBroadcastFilter[1];
        stockBroadcastFilter[0] = new StockBroadcastFilter();
        stockBroadcastFilter[0].nServiceID = 6;
        stockBroadcastFilter[0].lFilterValue = -1L;
        stockBroadcastFilter[0].sStkCount = 1;

        stockBroadcastFilter[0].nStkIDList = new int[1];
        stockBroadcastFilter[0].nStkIDList[0] = diffPriceStockSeq;

        StockService.BroadcastFilter(1, stockBroadcastFilter);
        diffPriceDataRegistered = false;
        updateStockQuote();
    }

    public void onOptionSelected() {
        // Nothing is fetched or drawn while no futures contract is selected.
        if (futureSeq == -1) return;

        STOCK_NAME_INFO snInfo = new STOCK_NAME_INFO();
        snInfo.ServiceID = 6;
        snInfo.StockSeq = futureSeq;
        RTStockNameInfo.GetStockNameInfo(snInfo);

        STOCK_DATA sData = new STOCK_DATA();
        sData.ServiceID = snInfo.ServiceID;
        sData.StkSeq = snInfo.StockSeq;
        sData.InfoFlag = -1L;

        boolean nRet = RTStockDataInfo.GetStockData(sData);

        int iValue = 0;
        if ((nRet) && (sData.Close != -2147483648L)) {
            // priceConverter is whichever helper was created last, by registerOptionsStock or
            // registerDiffPriceStock; it is null until one of them has run.
            iValue = priceConverter.priceToStep((int) sData.Close);
            lastPriceB = iValue;
        } else if ((nRet) && (sData.Refp != -2147483648L)) {
            iValue = priceConverter.priceToStep((int) sData.Refp);
            lastPriceB = iValue;
        }

        byte iDecimal = CStkStep.StkGetDotNum(snInfo.ServiceID, snInfo.StockName.StockStep);

        int iValue2 = CStkStep.StkValidDecimalFromDownStopPrice((int) sData.DownStop, snInfo.StockName.StockStep, 6);

        // Colour follows the comparison with Refp: one colour for equal, one for above and one for
        // below.
        if ((sData.Bid != -2147483648L)) {
            bidPrice = sData.Bid;
            if (sData.Bid == sData.Refp)
                bidView.setScaledValue(sData.Bid, true, iDecimal, -10185235, iValue2);
            else if (sData.Bid > sData.Refp)
                bidView.setScaledValue(sData.Bid, true, iDecimal, -65536, iValue2);
            else
                bidView.setScaledValue(sData.Bid, true, iDecimal, -16740096, iValue2);
        } else {
            bidPrice = -2147483648L;
            bidView.resetState();
            bidView.setText("----");
        }

        if ((sData.Ask != -2147483648L)) {
            askPrice = sData.Ask;
            if (sData.Ask == sData.Refp)
                askView2.setScaledValue(sData.Ask, true, iDecimal, -10185235, iValue2);
            else if (sData.Ask > sData.Refp)
                askView2.setScaledValue(sData.Ask, true, iDecimal, -65536, iValue2);
            else
                askView2.setScaledValue(sData.Ask, true, iDecimal, -16740096, iValue2);
        } else {
            askPrice = -2147483648L;
            askView2.resetState();
            askView2.setText("----");
        }

        // The last price is shown only when both Close and Refp exist, because its colour comes
        // from comparing the two.
        if ((sData.Close != -2147483648L) && (sData.Refp != -2147483648L)) {
            lastPrice = sData.Close;
            if (sData.Close == sData.Refp)
                lastQuoteView.setScaledValue(sData.Close, true, iDecimal, -10185235, iValue2);
            else if (sData.Close > sData.Refp)
                lastQuoteView.setScaledValue(sData.Close, true, iDecimal, -65536, iValue2);
            else
                lastQuoteView.setScaledValue(sData.Close, true, iDecimal, -16740096, iValue2);
        } else {
            lastPrice = -2147483648L;
            lastQuoteView.resetState();
            lastQuoteView.setText("----");
        }
        actionHandler.updateQuote(sData, snInfo);
        // optionsRegistered latches the price range: it is computed once, from the first quote
        // that has a Close or Refp, and is recomputed only after registerOptionsStock clears the
        // flag.
        if ((optionsRegistered == false) && (iValue != 0)) {
            optionsRegistered = true;

            if (iValue != 0) {
                // The limit prices are converted with CStkStep using the stock's step, not with
                // priceConverter.
                upStopStep = CStkStep.StkPriceToStep((int) sData.UpStop, snInfo.StockName.StockStep, snInfo.ServiceID);
                downStopStep = CStkStep.StkPriceToStep((int) sData.DownStop, snInfo.StockName.StockStep, snInfo.ServiceID);
                // lastPriceC and lastOrderTime hold the upper and lower seek-bar bounds in steps:
                // the centre step plus or minus maxLotsPerOrder, with the lower bound clamped at
                // 0.
                lastPriceC = roundToTick(iValue + maxLotsPerOrder);
                lastOrderTime = roundToTick(iValue - maxLotsPerOrder);
                AppLog.logError("Order", "[m_iMinStep]" + lastOrderTime);
                if (lastOrderTime < 0) {
                    lastOrderTime = 0;
                }
            } else {
                upStopStep = 0;
                downStopStep = 0;
                lastPriceC = 0;
                lastOrderTime = 0;
            }

            priceSeekBar.setMax((int) (stepToProgress(lastPriceC) - stepToProgress(lastOrderTime)));
            TextInputUtil.setupEditText(priceEdit, false, 7, 3);
            setPrice(roundToTick(iValue));
        }
    }

}
