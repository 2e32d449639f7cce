/*
 * Holds one stock's alarm settings as plain public fields: thresholds for price moves, day moves,
 * bid/ask volume, gain, loss, target price and big-deal volume, each with a matching pause flag.
 * The stock is identified by serviceID and stockSeq. The two constructors fill only part of these
 * fields and leave the rest at Java defaults.
 */
package com.syronex.kernel.serviceapi;

public class StkAlarmItem {
    public long priceRise;
    public long priceFall;
    public long dayRise;
    public long dayFall;
    public long bidVol;
    public long askVol;
    public long benifit;
    public long loss;
    public long targetPrice;
    public long bigDealVol;                 //大單成交張數
    public int dealRise;                         //大單成交上漲速度(秒)
    public int dealFall;                         //大單成交下跌速度(秒)
    /**
     * Each pause flag pairs by name with a threshold above and starts false, so every threshold
     * counts as active until a flag is set.
     */
    public boolean pauseBenifit;
    public boolean pauseLoss;
    public boolean pauseTargetPrice;
    public boolean pauseDayRise;
    public boolean pauseDayFall;
    public boolean pausePriceRise;
    public boolean pausePriceFall;
    public boolean pauseAbQuantity;
    public long abQuantity;                 //委買委賣量差
    public boolean pauseBidVol;
    public boolean pauseAskVol;
    public boolean pauseDealFall;
    public boolean pauseBigDealVol;
    public boolean pauseDealRise;
    public boolean hugeVol;                 //爆大量
    /**
     * serviceID and stockSeq together name the stock the alarm belongs to.
     */
    public int serviceID;
    public int marketID;
    public int alertDeadline;
    public int alertLimitCount;
    public int alertDateOption;
    public int group;
    public int stockSeq;

    public StkAlarmItem() {
    }

    /**
     * Leaves the big-deal fields, hugeVol, priceRise/priceFall, bidVol/askVol and every alert and
     * pause field at 0 or false. The parameter order puts stockSeq before marketID.
     */
    public StkAlarmItem(int serviceID, int stockSeq,int marketID, long benifit, long loss, long targetPrice,
                        long abQuantity, long dayRise, long dayFall) {
        this.serviceID = serviceID;
        this.marketID = marketID;
        this.benifit = benifit;
        this.loss = loss;
        this.targetPrice = targetPrice;
        this.abQuantity = abQuantity;
        this.stockSeq = stockSeq;
        this.dayRise = dayRise;
        this.dayFall = dayFall;
    }

    /**
     * Same as the shorter constructor, but also sets bigDealVol and the two big-deal speeds.
     */
    public StkAlarmItem(int serviceID, int stockSeq,int marketID, long benifit, long loss, long targetPrice,
                        long abQuantity, long dayRise, long dayFall, long bigDealVol, int dealRise, int dealFall) {
        this.serviceID = serviceID;
        this.marketID = marketID;
        this.benifit = benifit;
        this.loss = loss;
        this.targetPrice = targetPrice;
        this.abQuantity = abQuantity;
        this.stockSeq = stockSeq;
        this.dayRise = dayRise;
        this.dayFall = dayFall;
        this.bigDealVol = bigDealVol;
        this.dealRise = dealRise;
        this.dealFall = dealFall;
    }
}
