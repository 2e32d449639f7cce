/*
 * Combines a stock's cycle price fields with its name record. load copies prices from the given
 * StkCyclePriceInfo into this object (skipped when it is null), then looks up the name record by
 * ServiceID and StockSeq and keeps the name, attribute, step and a divisor for the price decimals.
 */
package com.syronex.ui.stklist;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STK_CYCLE_PRICE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkCyclePriceInfo;
import com.syronex.kernel.stockstep.CStkStep;

public class StockPriceDetail extends STK_CYCLE_PRICE {
    public String stockName;
    public byte stockAttrib;
    public byte stockStep;
    public int priceDivisor;

    public StockPriceDetail(byte serviceId, int stkSeq) {
        this.ServiceID = serviceId;
        this.StockSeq = stkSeq;
    }

    public void load(StkCyclePriceInfo cyclePriceInfo) {
        fillFromServices(cyclePriceInfo);
    }

    private void fillFromServices(StkCyclePriceInfo cyclePriceInfo) {
        if (cyclePriceInfo != null) {
            cyclePriceInfo.GetCyclePrice(this);
        }
        STOCK_NAME_INFO stkNameInfo = new STOCK_NAME_INFO();
        // The name lookup is keyed on the ServiceID and StockSeq set by the constructor.
        stkNameInfo.ServiceID = (byte) this.ServiceID;
        stkNameInfo.StockSeq = this.StockSeq;
        RTStockNameInfo.GetStockNameInfo(stkNameInfo);
        this.stockStep = stkNameInfo.StockName.StockStep;
        // The divisor is ten to the number of decimal places reported for this service and step: 2
        // decimals give 100, 0 gives 1.
        this.priceDivisor = (int) Math.pow(10.0d, CStkStep.StkGetDotNum(stkNameInfo.ServiceID, this.stockStep));
        this.stockName = String.valueOf(stkNameInfo.StockName.StockName);
        this.stockAttrib = stkNameInfo.StockName.StockAttrib;
    }
}
