/*
 * Keeps an editable copy of one stock alarm's thresholds and pause flags, and derives from live
 * quote data the price bounds and step positions used to edit them. loadAlarmItem copies the
 * item's values into the public fields, and toAlarmItem writes them back into that same item.
 * refresh runs loadNameInfo, loadStockData and computeLimits in that order, and the getters then
 * return what the last computeLimits stored. Services 3, 4 and 9 to 12 go through IntlStockAPI,
 * where a step is one raw price unit above downStopPrice; all other services convert through
 * CStkStep. loadAlarmItem must run first, and refresh must run before any step conversion or
 * refresh getter.
 */
package com.syronex.ui.stklist.alarm;

import com.syronex.kernel.intlstockservicedata.INTL_STOCK_DATA;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkAlarmItem;
import com.syronex.kernel.stockstep.CStkStep;

public class PriceAlarmData {
    /**
     * The item given to loadAlarmItem. toAlarmItem changes and returns this same instance rather
     * than a new one, so it needs loadAlarmItem to have set it.
     */
    private StkAlarmItem alarmItem;
    /**
     * serviceId selects the data API branch in every switch below; stockSeq identifies the stock
     * within that service.
     */
    public int serviceId;
    public int stockSeq;
    /**
     * Each threshold below is paired with a pause flag. A threshold of 0 counts as unset in
     * isAlarmEmpty and countActiveAlarms, while the pause flags are only copied to and from the
     * item.
     */
    public long benefit;
    public boolean pauseBenefit;
    public long loss;
    public boolean pauseLoss;
    public long priceRise;
    public boolean pausePriceRise;
    public long priceFall;
    public boolean pausePriceFall;
    public long bidVol;
    public boolean pauseBidVol;
    public long askVol;
    public boolean pauseAskVol;
    public long abQuantity;
    public boolean pauseAbQuantity;
    public long bigDealVol;
    public boolean pauseBigDealVol;
    public long dayRise;
    public boolean pauseDayRise;
    public long dayFall;
    public boolean pauseDayFall;
    /**
     * hugeVol is an on/off alarm with no threshold value and no pause flag.
     */
    public boolean hugeVol;
    /**
     * These three alert options are copied through unchanged and are not checked by isAlarmEmpty
     * or countActiveAlarms.
     */
    public int alertLimitCount;
    public int alertDeadline;
    public int alertDateOption;

    /**
     * Quote lookups filled by loadNameInfo and loadStockData. Which pair is used depends on
     * serviceId, and the other pair is left as it was.
     */
    private STOCK_NAME_INFO nameInfo;
    private STOCK_DATA stockData;
    private INTL_STOCK_NAME intlNameInfo;
    private INTL_STOCK_DATA intlStockData;

    /**
     * Prices in the raw integer units the data APIs return, as stored by the last computeLimits;
     * all are 0 before it first runs.
     */
    private long closePrice, refPrice, upStopPrice, downStopPrice, upLimitPrice, downLimitPrice;
    /**
     * Step positions of those prices; maxStep and minStep are the upper and lower ends that
     * computeLimits picks from them.
     */
    private int closeStep, refStep, upStopStep, downStopStep, upLimitStep, downLimitStep, maxStep, minStep;
    /**
     * dotNum is the stock's decimal place count. priceLimit is read from the stock data, and in
     * the international branch it chooses between fixed stops at ±10% and the feed's own stops.
     */
    private int dotNum, priceLimit;

    public void loadAlarmItem(StkAlarmItem alarmItem) {
        this.alarmItem = alarmItem;
        // Dropping the cached data objects makes the next loadStockData build new ones, keyed by
        // the serviceId and stockSeq set just below.
        stockData = null;
        intlStockData = null;

        serviceId = alarmItem.serviceID;
        stockSeq = alarmItem.stockSeq;

        benefit = alarmItem.benifit;
        pauseBenefit = alarmItem.pauseBenifit;

        loss = alarmItem.loss;
        pauseLoss = alarmItem.pauseLoss;

        priceRise = alarmItem.priceRise;
        pausePriceRise = alarmItem.pausePriceRise;

        priceFall = alarmItem.priceFall;
        pausePriceFall = alarmItem.pausePriceFall;

        bidVol = alarmItem.bidVol;
        pauseBidVol = alarmItem.pauseBidVol;

        askVol = alarmItem.askVol;
        pauseAskVol = alarmItem.pauseAskVol;

        abQuantity = alarmItem.abQuantity;
        pauseAbQuantity = alarmItem.pauseAbQuantity;

        bigDealVol = alarmItem.bigDealVol;
        pauseBigDealVol = alarmItem.pauseBigDealVol;

        dayRise = alarmItem.dayRise;
        pauseDayRise = alarmItem.pauseDayRise;

        dayFall = alarmItem.dayFall;
        pauseDayFall = alarmItem.pauseDayFall;

        hugeVol = alarmItem.hugeVol;

        alertDateOption = alarmItem.alertDateOption;

        alertDeadline = alarmItem.alertDeadline;

        alertLimitCount = alarmItem.alertLimitCount;
    }

    public StkAlarmItem toAlarmItem() {
        // Writes into the instance from loadAlarmItem, so a caller still holding that reference
        // sees the same edits.
        StkAlarmItem alarmItem = this.alarmItem;

        alarmItem.serviceID = serviceId;
        alarmItem.stockSeq = stockSeq;

        alarmItem.benifit = benefit;
        alarmItem.pauseBenifit = pauseBenefit;

        alarmItem.loss = loss;
        alarmItem.pauseLoss = pauseLoss;

        alarmItem.priceRise = priceRise;
        alarmItem.pausePriceRise = pausePriceRise;

        alarmItem.priceFall = priceFall;
        alarmItem.pausePriceFall = pausePriceFall;

        alarmItem.bidVol = bidVol;
        alarmItem.pauseBidVol = pauseBidVol;

        alarmItem.askVol = askVol;
        alarmItem.pauseAskVol = pauseAskVol;

        alarmItem.abQuantity = abQuantity;
        alarmItem.pauseAbQuantity = pauseAbQuantity;

        alarmItem.bigDealVol = bigDealVol;
        alarmItem.pauseBigDealVol = pauseBigDealVol;

        alarmItem.dayRise = dayRise;
        alarmItem.pauseDayRise = pauseDayRise;

        alarmItem.dayFall = dayFall;
        alarmItem.pauseDayFall = pauseDayFall;

        alarmItem.hugeVol = hugeVol;

        alarmItem.alertDateOption = alertDateOption;

        alarmItem.alertDeadline = alertDeadline;

        alarmItem.alertLimitCount = alertLimitCount;

        return alarmItem;
    }

    public void refresh() {
        // Order matters: computeLimits reads the name info and stock data that these two calls
        // fill.
        loadNameInfo();
        loadStockData();

        computeLimits();
    }

    /**
     * A new name object is built on every call, so unlike the stock data it always follows the
     * current serviceId and stockSeq.
     */
    private void loadNameInfo() {
        switch (serviceId) {
            // services 3, 4 and 9-12 are read through IntlStockAPI
            case 3:
            case 4:
            case 9:
            case 10:
            case 11:
            case 12:
                intlNameInfo = new INTL_STOCK_NAME();
                intlNameInfo.ServiceID = serviceId;
                intlNameInfo.InternalID = stockSeq;
                IntlStockAPI.GetIntlStockName(intlNameInfo);
                break;
            default:
                nameInfo = new STOCK_NAME_INFO();
                // The cast keeps only the low 8 bits of serviceId.
                nameInfo.ServiceID = (byte) serviceId;
                nameInfo.StockSeq = stockSeq;
                RTStockNameInfo.GetStockNameInfo(nameInfo);
                break;
        }
    }

    /**
     * The data object is created on first use and keyed by the serviceId and stockSeq current at
     * that moment. Later calls only refresh it, so a changed serviceId or stockSeq within the same
     * branch is not picked up until loadAlarmItem clears it.
     */
    private void loadStockData() {
        switch (serviceId) {
            case 3:
            case 4:
            case 9:
            case 10:
            case 11:
            case 12:
                if (intlStockData == null) {
                    intlStockData = new INTL_STOCK_DATA();
                    intlStockData.ServiceID = serviceId;
                    intlStockData.InternalID = stockSeq;
                }
                IntlStockAPI.GetIntlStockData(intlStockData);
                break;
            default:
                if (stockData == null) {
                    stockData = new STOCK_DATA();
                    stockData.ServiceID = (byte) serviceId;
                    stockData.StkSeq = stockSeq;
                    stockData.InfoFlag = -1;
                }
                RTStockDataInfo.GetStockData(stockData);
                break;
        }
    }

    private void computeLimits() {
        maxStep = Integer.MIN_VALUE;
        minStep = Integer.MAX_VALUE;
        switch (serviceId) {
            case 3:
            case 4:
            case 9:
            case 10:
            case 11:
            case 12:
                dotNum = intlNameInfo.DotNum;
                priceLimit = intlStockData.PriceLimit;
                // A close of 0 or below falls back to the reference price, so the bounds below can
                // still be derived when no close is reported.
                if (intlStockData.Close > 0)
                    closePrice = intlStockData.Close;
                else
                    closePrice = intlStockData.RefPrice;
                refPrice = intlStockData.RefPrice;
                // With no price limit from the feed, the stops are set 10% either side of close,
                // using float math truncated by the cast; a close of 1000 gives 1100 and 900.
                if (priceLimit == 0) {
                    upStopPrice = (long) ((float) closePrice * 1.1f);
                    downStopPrice = (long) ((float) closePrice * 0.9f);
                } else {
                    upStopPrice = intlStockData.UpStopPrice;
                    downStopPrice = intlStockData.DownStopPrice;
                }
                // In this branch the limit prices are always 7% either side of close; a close of
                // 1000 gives 1070 and 930.
                upLimitPrice = (long) ((float) closePrice * 1.07f);
                downLimitPrice = (long) ((float) closePrice * 0.93f);

                // Steps are offsets from downStopPrice, so the down stop is step 0. With a close
                // of 1000 and the ±10% stops, close is step 100, the up stop 200, the up limit 170
                // and the down limit 30.
                closeStep = (int) (closePrice - downStopPrice);
                refStep = (int) (refPrice - downStopPrice);
                upStopStep = (int) (upStopPrice - downStopPrice);
                downStopStep = 0;
                upLimitStep = (int) (upLimitPrice - downStopPrice);
                downLimitStep = (int) (downLimitPrice - downStopPrice);


                // Without a price limit, the range is the ±7% band only (30 to 170 in the
                // example). Otherwise it spans the wider of each stop and limit pair.
                if (priceLimit == 0) {
                    maxStep = upLimitStep;
                    minStep = downLimitStep;
                } else {
                    maxStep = Math.max(upStopStep, upLimitStep);
                    minStep = Math.min(downStopStep, downLimitStep);
                }
                break;
            default:
                // The stock's step type drives every conversion in this branch through CStkStep.
                byte stkStep = nameInfo.StockName.StockStep;
                dotNum = CStkStep.StkGetDotNum(serviceId, stkStep);
                priceLimit = stockData.PriceLimit;
                // With a close, the stops come from the feed. Only the limit prices are computed
                // from close with CStkStep.StockStopPrice, and the two calls differ only in the
                // direction byte.
                if (stockData.Close > 0) {
                    closePrice = stockData.Close;
                    refPrice = stockData.Refp;
                    upStopPrice = stockData.UpStop;
                    downStopPrice = stockData.DownStop;
                    upLimitPrice = CStkStep.StockStopPrice((int) closePrice, 7 * 10, (byte) 0x01, stkStep, serviceId);
                    downLimitPrice = CStkStep.StockStopPrice((int) closePrice, 7 * 10, (byte) 0x00, stkStep, serviceId);
                    closeStep = CStkStep.StkPriceToStep((int) closePrice, stkStep, serviceId);
                    refStep = CStkStep.StkPriceToStep((int) refPrice, stkStep, serviceId);
                    upStopStep = CStkStep.StkPriceToStep((int) upStopPrice, stkStep, serviceId);
                    downStopStep = CStkStep.StkPriceToStep((int) downStopPrice, stkStep, serviceId);
                    upLimitStep = CStkStep.StkPriceToStep((int) upLimitPrice, stkStep, serviceId);
                    downLimitStep = CStkStep.StkPriceToStep((int) downLimitPrice, stkStep, serviceId);
                } else {
                    closePrice = stockData.Refp;
                    refPrice = stockData.Refp;
                    upStopPrice = CStkStep.StockStopPrice((int) closePrice, 7 * 10, (byte) 0x01, stkStep, serviceId);
                    downStopPrice = CStkStep.StockStopPrice((int) closePrice, 7 * 10, (byte) 0x00, stkStep, serviceId);
                    upLimitPrice = CStkStep.StockStopPrice((int) closePrice, 7 * 10, (byte) 0x01, stkStep, serviceId);
                    downLimitPrice = CStkStep.StockStopPrice((int) closePrice, 7 * 10, (byte) 0x00, stkStep, serviceId);
                    refStep = CStkStep.StkPriceToStep((int) refPrice, stkStep, serviceId);
                    upLimitStep = CStkStep.StkPriceToStep((int) upLimitPrice, stkStep, serviceId);
                    downLimitStep = CStkStep.StkPriceToStep((int) downLimitPrice, stkStep, serviceId);
                    closeStep = refStep;
                    upStopStep = upLimitStep;
                    downStopStep = downLimitStep;
                }

                // In the no-close case the stops equal the limits, so these reduce to upLimitStep
                // and downLimitStep.
                maxStep = Math.max(upStopStep, upLimitStep);
                minStep = Math.min(downStopStep, downLimitStep);
                break;
        }
    }

    /**
     * Returns the value stored by the last computeLimits without reloading; refreshClosePrice
     * fetches a fresh quote first.
     */
    public long getClosePrice() {
        return closePrice;
    }

    /**
     * Reloads only the stock data, not the name info. refresh must therefore have run once before,
     * so computeLimits has a name object to read.
     */
    public long refreshClosePrice() {
        loadStockData();
        computeLimits();

        return closePrice;
    }

    public long getRefPrice() {
        return refPrice;
    }

    public long getUpStopPrice() {
        return upStopPrice;
    }

    public long getDownStopPrice() {
        return downStopPrice;
    }

    public long getUpLimitPrice() {
        return upLimitPrice;
    }

    /**
     * Same reload as refreshClosePrice; every cached price and step is updated, not just the one
     * returned.
     */
    public long refreshUpLimitPrice() {
        loadStockData();
        computeLimits();

        return upLimitPrice;
    }

    public long refreshDownLimitPrice() {
        loadStockData();
        computeLimits();

        return downLimitPrice;
    }

    public long getDownLimitPrice() {
        return downLimitPrice;
    }

    public int getCloseStep() {
        return closeStep;
    }

    public int getRefStep() {
        return refStep;
    }

    public int getUpStopStep() {
        return upStopStep;
    }

    public int getDownStopStep() {
        return downStopStep;
    }

    public int getUpLimitStep() {
        return upLimitStep;
    }

    public int getDownLimitStep() {
        return downLimitStep;
    }

    public int getMaxStep() {
        return maxStep;
    }

    public int getMinStep() {
        return minStep;
    }

    public int getDotNum() {
        return dotNum;
    }

    public int getPriceLimit() {
        return priceLimit;
    }

    /**
     * In the international branch a step is the raw offset from downStopPrice, so the result
     * depends on the last computeLimits: with a down stop of 900, a price of 1050 is step 150.
     * Other services convert through CStkStep using the step type in nameInfo, which refresh must
     * have loaded.
     */
    public int priceToStep(long price) {
        int step = 0;
        switch (serviceId) {
            case 3:
            case 4:
            case 9:
            case 10:
            case 11:
            case 12:
                step = (int) (price - downStopPrice);
                break;
            default:
                byte stockStep = nameInfo.StockName.StockStep;
                step = CStkStep.StkPriceToStep((int) price, stockStep, serviceId);
                break;
        }
        return step;
    }

    /**
     * Inverse of priceToStep. In the international branch, step 150 with a down stop of 900 gives
     * 1050; other services convert through CStkStep with the step type from nameInfo.
     */
    public long stepToPrice(int step) {
        long price = 0;
        switch (serviceId) {
            case 3:
            case 4:
            case 9:
            case 10:
            case 11:
            case 12:
                price = downStopPrice + step;
                break;
            default:
                byte stockStep = nameInfo.StockName.StockStep;
                price = CStkStep.StkStepToPrice(step, stockStep, serviceId);
                break;
        }
        return price;
    }

    /**
     * Checks the same eleven alarms as countActiveAlarms, so it is true exactly when that count is
     * 0. A paused alarm with a nonzero threshold still makes the item non-empty.
     */
    public boolean isAlarmEmpty() {
        if (benefit != 0) return false;
        if (loss != 0) return false;
        if (priceRise != 0) return false;
        if (priceFall != 0) return false;
        if (bidVol != 0) return false;
        if (askVol != 0) return false;
        if (abQuantity != 0) return false;
        if (bigDealVol != 0) return false;
        if (dayRise != 0) return false;
        if (dayFall != 0) return false;
        if (hugeVol) return false;

        return true;
    }

    /**
     * Returns 0 to 11: one for each nonzero threshold, plus one for hugeVol. Pause flags and the
     * alert options do not affect the count.
     */
    public int countActiveAlarms()
    {
        int sum = 0;
        if (benefit != 0) sum++;
        if (loss != 0) sum++;
        if (priceRise != 0) sum++;
        if (priceFall != 0) sum++;
        if (bidVol != 0) sum++;
        if (askVol != 0) sum++;
        if (abQuantity != 0) sum++;
        if (bigDealVol != 0) sum++;
        if (dayRise != 0) sum++;
        if (dayFall != 0) sum++;
        if (hugeVol) sum++;

        return sum;
    }
}
