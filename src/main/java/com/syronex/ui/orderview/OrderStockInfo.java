/*
 * Answers questions about one stock code for order entry by querying the real-time stock name and
 * data services. Nearly every query first turns the code into a stock sequence, then uses that
 * sequence to fetch name, group, deal-unit or quote records, always with service 1. The lookup
 * records are fields reused by each call, so getStockData and getStockNameInfo hand back objects
 * that the next query on the same instance overwrites. A null or empty code short-circuits most
 * queries to a default; getCurrencyName, getStockSeq and getDayTradingStatus do not check. A
 * static helper turns a float into a scaled long.
 */
package com.syronex.ui.orderview;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DAY_TRADING_CHECK;
import com.syronex.kernel.serviceapi.STOCK_DEAL_UNIT;
import com.syronex.kernel.serviceapi.STOCK_DEAR_CURRENCY;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;
import com.syronex.kernel.stockstep.CStkStep;

public class OrderStockInfo {
    /**
     * The code every query resolves; the no-argument constructor leaves it empty, which makes the
     * checked queries return their defaults.
     */
    String stockCode = null;
    /**
     * Scratch records refilled by each query; their contents reflect only the latest call.
     */
    STOCK_SEQ_INFO seqInfo = new STOCK_SEQ_INFO();
    STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
    STOCK_GROUP_INFO groupInfo = new STOCK_GROUP_INFO();
    STOCK_DATA stockData = new STOCK_DATA();
    STOCK_DEAL_UNIT dealUnitInfo = new STOCK_DEAL_UNIT();

    public OrderStockInfo() {
        stockCode = new String("");
    }

    public OrderStockInfo(String stkCode) {
        // Copies the given text; a null argument throws NullPointerException from the String
        // constructor.
        stockCode = new String(stkCode);
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        if (stockCode == null)
            return new String("\u5546\u54c1\u4e0d\u5b58\u5728");
        if (stockCode.compareTo("") == 0)
            return new String("\u5546\u54c1\u4e0d\u5b58\u5728");
        seqInfo.ServiceID = 1;
        seqInfo.StrStkID = stockCode.toCharArray();
        RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);
        nameInfo.ServiceID = 1;
        nameInfo.StockSeq = seqInfo.StockSeq;
        RTStockNameInfo.GetStockNameInfo(nameInfo);
        // A deleted entry or a name starting with a NUL character falls back to the code itself;
        // otherwise the whole name array becomes the result.
        if (nameInfo.StockName.StockDel == 1 || nameInfo.StockName.StockName[0] == '\0')
            return stockCode;
        else
            return new String(nameInfo.StockName.StockName);
    }

    public int getMarketId() {
        if (stockCode == null)
            return 0;
        if (stockCode.compareTo("") == 0)
            return 0;

        seqInfo.ServiceID = 1;
        seqInfo.StrStkID = stockCode.toCharArray();
        RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);
        groupInfo.ServiceID = 1;
        groupInfo.StkSeq = seqInfo.StockSeq;
        RTStockNameInfo.GetGroupSeqInfoByStkSeq(groupInfo);

        return groupInfo.MarketID;
    }

    public boolean isSpecialStock() {
        if (stockCode == null)
            return false;
        if (stockCode.compareTo("") == 0)
            return false;

        seqInfo.ServiceID = 1;
        seqInfo.StrStkID = stockCode.toCharArray();
        RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);
        nameInfo.ServiceID = 1;
        nameInfo.StockSeq = seqInfo.StockSeq;
        RTStockNameInfo.GetStockNameInfo(nameInfo);
        // True only when attribute 5 and type 1 occur together.
        if (nameInfo.StockName.StockAttrib == 5
                && nameInfo.StockName.StockType == 1)
            return true;
        else
            return false;
    }

    public int getStockAttrib() {
        if (stockCode == null)
            return 0;
        if (stockCode.compareTo("") == 0)
            return 0;

        seqInfo.ServiceID = 1;
        seqInfo.StrStkID = stockCode.toCharArray();
        RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);
        // Uses a fresh record, so nameInfo keeps its previous contents.
        STOCK_NAME_INFO tmpNameInfo = new STOCK_NAME_INFO();
        tmpNameInfo.ServiceID = 1;
        tmpNameInfo.StockSeq = seqInfo.StockSeq;
        RTStockNameInfo.GetStockNameInfo(tmpNameInfo);

        return tmpNameInfo.StockName.StockAttrib;
    }

    public String getCurrencyName() {
        STOCK_DEAR_CURRENCY stkDearCurr = new STOCK_DEAR_CURRENCY();
        stkDearCurr.ServiceID = 1;
        // Resolves the sequence without the null or empty check most other queries have, so
        // stockCode must be non-null here.
        stkDearCurr.StockSeq = getStockSeq();
        RTStockNameInfo.GetStockDearCurrency(stkDearCurr);
        String currencyName = "";

        // Foreign stocks show the currency name when NameFlag is set and the currency ID
        // otherwise; non-foreign stocks get a fixed label.
        if (stkDearCurr.ForeignFlag == true)
            if (stkDearCurr.NameFlag == true)
                currencyName = currencyName + String.valueOf(stkDearCurr.CurrencyName);
            else
                currencyName = currencyName + String.valueOf(stkDearCurr.CurrencyID);
        else
            currencyName = currencyName + "\u53f0\u5e63";

        return currencyName;
    }

    public int getDealUnit() {
        // Falls back to 1000 for a null or empty code, or when the service reports a deal unit of
        // 0.
        int nDealUnit = 1000;
        if (stockCode == null)
            return nDealUnit;
        if (stockCode.compareTo("") == 0)
            return nDealUnit;

        seqInfo.ServiceID = 1;
        seqInfo.StrStkID = stockCode.toCharArray();
        RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);
        seqInfo.ServiceID = 1;
        seqInfo.StrStkID = stockCode.toCharArray();
        dealUnitInfo.ServiceID = seqInfo.ServiceID;
        dealUnitInfo.StockSeq  = seqInfo.StockSeq;
        RTStockNameInfo.GetStockDealUnit(dealUnitInfo);
        if (dealUnitInfo.DealUnit != 0)
            nDealUnit = dealUnitInfo.DealUnit;

        return nDealUnit;
    }

    public int getPriceLimit() {
        // Defaults to 1 only for a null or empty code; after a lookup the service value, cast to
        // int, is returned whatever it is.
        int nPriceLimit = 1;
        if (stockCode == null)
            return nPriceLimit;
        if (stockCode.compareTo("") == 0)
            return nPriceLimit;

        seqInfo.ServiceID = 1;
        seqInfo.StrStkID = stockCode.toCharArray();
        RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);
        nameInfo.ServiceID = 1;
        nameInfo.StockSeq = seqInfo.StockSeq;
        RTStockNameInfo.GetStockNameInfo(nameInfo);
        stockData.ServiceID = nameInfo.ServiceID;
        stockData.StkSeq = nameInfo.StockSeq;
        stockData.InfoFlag = (long) -1;
        RTStockDataInfo.GetStockData(stockData);
        nPriceLimit = (int) stockData.PriceLimit;

        return nPriceLimit;
    }

    public boolean isPriceWithinLimit(int nPrice) {
        if (stockCode == null)
            return false;
        if (stockCode.compareTo("") == 0)
            return false;

        seqInfo.ServiceID = 1;
        seqInfo.StrStkID = stockCode.toCharArray();
        RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);
        nameInfo.ServiceID = 1;
        nameInfo.StockSeq = seqInfo.StockSeq;
        RTStockNameInfo.GetStockNameInfo(nameInfo);
        stockData.ServiceID = nameInfo.ServiceID;
        stockData.StkSeq = nameInfo.StockSeq;
        stockData.InfoFlag = (long) -1;
        RTStockDataInfo.GetStockData(stockData);
        // Only a PriceLimit of 1 enforces bounds, inclusive at both ends: with DownStop 90 and
        // UpStop 110, a price of 110 passes and 111 fails; any other limit value accepts every
        // price.
        if (stockData.PriceLimit == 1)
        {
            if (stockData.UpStop < (long) nPrice)
                return false;
            if (stockData.DownStop > (long) nPrice)
                return false;
        }

        return true;
    }

    public STOCK_DATA getStockData() {
        if (stockCode == null)
            return new STOCK_DATA();
        if (stockCode.compareTo("") == 0)
            return new STOCK_DATA();

        seqInfo.ServiceID = 1;
        seqInfo.StrStkID = stockCode.toCharArray();
        RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);
        nameInfo.ServiceID = 1;
        nameInfo.StockSeq = seqInfo.StockSeq;
        RTStockNameInfo.GetStockNameInfo(nameInfo);
        stockData.ServiceID = nameInfo.ServiceID;
        stockData.StkSeq = nameInfo.StockSeq;
        stockData.InfoFlag = (long)-1;
        RTStockDataInfo.GetStockData(stockData);

        // Returns the shared field itself, so a later query on this object changes what the caller
        // holds.
        return stockData;
    }

    public int priceToStep(long price) {
        if (stockCode == null)
            return 0;
        if (stockCode.compareTo("") == 0)
            return 0;

        seqInfo.ServiceID = 1;
        seqInfo.StrStkID = stockCode.toCharArray();
        RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);
        nameInfo.ServiceID = 1;
        nameInfo.StockSeq = seqInfo.StockSeq;
        RTStockNameInfo.GetStockNameInfo(nameInfo);
        stockData.ServiceID = nameInfo.ServiceID;
        stockData.StkSeq = nameInfo.StockSeq;
        stockData.InfoFlag = -1;
        RTStockDataInfo.GetStockData(stockData);

        // Converts using the StockStep of the name record; the price is narrowed to int first, so
        // values outside int range wrap.
        return CStkStep.StkPriceToStep((int)price, nameInfo.StockName.StockStep,
                stockData.ServiceID);
    }

    public int stepToPrice(long step) {
        if (stockCode == null)
            return 0;
        if (stockCode.compareTo("") == 0)
            return 0;

        seqInfo.ServiceID = 1;
        seqInfo.StrStkID = stockCode.toCharArray();
        RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);
        nameInfo.ServiceID = 1;
        nameInfo.StockSeq = seqInfo.StockSeq;
        RTStockNameInfo.GetStockNameInfo(nameInfo);
        stockData.ServiceID = nameInfo.ServiceID;
        stockData.StkSeq = nameInfo.StockSeq;
        stockData.InfoFlag = -1;
        RTStockDataInfo.GetStockData(stockData);

        // Inverse direction of priceToStep with the same StockStep; the step is narrowed to int.
        return CStkStep.StkStepToPrice((int)step, nameInfo.StockName.StockStep,
                nameInfo.ServiceID);
    }

    public static long toScaledLong(float value, int nScaleFactor) {
        long nScaledValue = 0;
        // Works on the float's decimal text, so digits are shifted rather than multiplied: 1.5f
        // with scale 4 gives 15000, and 3.0f with scale 2 gives 300.
        String str = String.valueOf(value);
        int nPos = str.indexOf("."); //Find the decimal point
        if (nPos != -1) {
            int pad = nScaleFactor - (str.length() - nPos - 1);
            //Delete the decimal point
            str = str.replace(".", "");
            //Compensate pad>=0 zeroes
            for (int i = 0 ; i < pad; i++)
            {
                str += "0";
            }
            // Surplus fraction digits are cut, not rounded: 12.345f with scale 2 gives 1234.
            if (pad < 0)
                str = str.substring(0, str.length() + pad);
        } else {
            //Compensate by a factor
            for (int i = 0; i < nScaleFactor; i++)
                str += "0";
        }
        // Text in exponent form, which Float.toString uses for magnitudes below 0.001 or from 10^7
        // up, is rejected by Long.parseLong with NumberFormatException.
        nScaledValue = Long.parseLong(str);

        return nScaledValue;
    }

    public int getStockSeq()
    {
        // Unlike most queries there is no null or empty check; the returned sequence comes
        // straight from the service.
        seqInfo.ServiceID = 1;
        seqInfo.StrStkID = stockCode.toCharArray();
        RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);
        return seqInfo.StockSeq;
    }

    public String getDayTradingStatus()
    {
        String DayTradingStatus = new String ("");

        STOCK_DAY_TRADING_CHECK stk_DayTradingCheck = new STOCK_DAY_TRADING_CHECK();

        stk_DayTradingCheck.ServiceID = 1;
        stk_DayTradingCheck.StkSeq = getStockSeq();
        RTStockDataInfo.GetStockDayTradingCheck(stk_DayTradingCheck);
        // A true State with TradeType 1 or 3 picks one of two labels, and any other type leaves
        // the result empty; a false State picks a third label.
        if (stk_DayTradingCheck.State == true)
        {
            if (stk_DayTradingCheck.TradeType == 1)
                DayTradingStatus = "\u73fe\u80a1\u50c5\u53ef\u5148\u8cb7\u5f8c\u8ce3";
            else if (stk_DayTradingCheck.TradeType == 3)
                DayTradingStatus = "\u53ef\u73fe\u80a1\u7576\u6c96";
        }
        else if (stk_DayTradingCheck.State == false)
            DayTradingStatus = "\u4e0d\u53ef\u73fe\u80a1\u7576\u6c96";

        return DayTradingStatus;
    }

    public int getBidPrice() {
        int bidPrice = 0;

        if (stockCode == null)
            return bidPrice;
        if (stockCode.compareTo("") == 0)
            return bidPrice;

        boolean ret = false;
        seqInfo.ServiceID = 1;
        seqInfo.StrStkID = stockCode.toCharArray();
        RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);
        nameInfo.ServiceID = 1;
        nameInfo.StockSeq = seqInfo.StockSeq;
        RTStockNameInfo.GetStockNameInfo(nameInfo);
        stockData.ServiceID = nameInfo.ServiceID;
        stockData.StkSeq = nameInfo.StockSeq;
        stockData.InfoFlag = (long) -1;
        ret = RTStockDataInfo.GetStockData(stockData);
        // The status bit is tested first and gives -999 even if the data call failed; otherwise
        // the bid is used only when the call succeeded and neither bid nor reference price equals
        // Integer.MIN_VALUE, else 0.
        if ((stockData.StkStatus & 0x01000000) != 0)
            bidPrice = -999;
        else if (ret && stockData.Bid != -2147483648 && stockData.Refp != -2147483648)
            bidPrice = (int)stockData.Bid;

        return bidPrice;
    }

    public int getAskPrice() {
        int askPrice = 0;

        if (stockCode == null)
            return askPrice;
        if (stockCode.compareTo("") == 0)
            return askPrice;

        boolean ret = false;
        seqInfo.ServiceID = 1;
        seqInfo.StrStkID = stockCode.toCharArray();
        RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);
        nameInfo.ServiceID = 1;
        nameInfo.StockSeq = seqInfo.StockSeq;
        RTStockNameInfo.GetStockNameInfo(nameInfo);
        stockData.ServiceID = nameInfo.ServiceID;
        stockData.StkSeq = nameInfo.StockSeq;
        stockData.InfoFlag = (long) -1;
        ret = RTStockDataInfo.GetStockData(stockData);
        // Same rule as getBidPrice, with status bit 0x02000000 and the ask price.
        if ((stockData.StkStatus & 0x02000000) != 0)
            askPrice = -999;
        else if (ret && stockData.Ask != -2147483648 && stockData.Refp != -2147483648)
            askPrice = (int)stockData.Ask;

        return askPrice;
    }

    public int getClosePrice() {
        int closePrice = 0;

        if (stockCode == null)
            return closePrice;
        if (stockCode.compareTo("") == 0)
            return closePrice;

        boolean ret = false;
        seqInfo.ServiceID = 1;
        seqInfo.StrStkID = stockCode.toCharArray();
        RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);
        nameInfo.ServiceID = 1;
        nameInfo.StockSeq = seqInfo.StockSeq;
        RTStockNameInfo.GetStockNameInfo(nameInfo);
        stockData.ServiceID = nameInfo.ServiceID;
        stockData.StkSeq = nameInfo.StockSeq;
        stockData.InfoFlag = (long) -1;
        ret = RTStockDataInfo.GetStockData(stockData);
        // No status bit here: the close is returned only when the call succeeded and neither close
        // nor reference price equals Integer.MIN_VALUE, else 0.
        if (ret && stockData.Close != -2147483648
                && stockData.Refp != -2147483648)
            closePrice = (int)stockData.Close;

        return closePrice;
    }

    public STOCK_NAME_INFO getStockNameInfo() {
        // Returns null for a null or empty code, and otherwise the shared nameInfo field, which
        // later queries overwrite.
        if (stockCode == null)
            return null;
        if (stockCode.compareTo("") == 0)
            return null;
        seqInfo.ServiceID = 1;
        seqInfo.StrStkID = stockCode.toCharArray();
        RTStockNameInfo.GetStockSeqInfoByStrStkID(seqInfo);

        nameInfo.ServiceID = 1;
        nameInfo.StockSeq = seqInfo.StockSeq;
        RTStockNameInfo.GetStockNameInfo(nameInfo);

        return nameInfo;
    }
}
