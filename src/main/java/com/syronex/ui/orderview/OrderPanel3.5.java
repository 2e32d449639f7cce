package com.syronex.ui.orderview;
import android.widget.LinearLayout;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_FIVE_BIDASK;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_SEQ_INFO;

import java.util.ArrayList;

public class OrderPanel3 extends LinearLayout
{
    ColumnHeader listener = null;
    /**
     * -1 means no sequence is set, and both update methods then return without querying anything.
     */
    int futureSeq = -1;
    int diffPriceStockSeq = -1;

    public static class IndexList
    {
        ArrayList<Integer> indices;
    }


    // which: 0 = last close, 1 = bid at row, 2 = ask at row
    private void updateOptionDisplay(int which, int row)
    {
        if (futureSeq == -1)
            return;

        STOCK_NAME_INFO futureNameInfo = new STOCK_NAME_INFO();
        futureNameInfo.ServiceID = 6;
        futureNameInfo.StockSeq = futureSeq;
        RTStockNameInfo.GetStockNameInfo(futureNameInfo);

        // The stock data request uses the service and sequence resolved from the stock ID string,
        // while the five-level bid/ask request below uses futureSeq directly.
        STOCK_SEQ_INFO futureSeqInfo = new STOCK_SEQ_INFO();
        futureSeqInfo.ServiceID = 6;
        futureSeqInfo.StrStkID = futureNameInfo.StockName.StockID;
        RTStockNameInfo.GetStockSeqInfoByStrStkID(futureSeqInfo);

        STOCK_DATA futureData = new STOCK_DATA();
        futureData.ServiceID = futureSeqInfo.ServiceID;
        futureData.StkSeq = futureSeqInfo.StockSeq;
        // ~0 sets every bit of the flag.
        futureData.InfoFlag = ~0;
        boolean success = RTStockDataInfo.GetStockData(futureData);

        STOCK_FIVE_BIDASK futureBidAsk = new STOCK_FIVE_BIDASK();
        futureBidAsk.ServiceID = 6;
        // The bid/ask query keeps ServiceID 6 and the raw sequence, not the resolved pair.
        futureBidAsk.StkSeq = futureSeq;
        futureBidAsk.Option = 0;
        RTStockDataInfo.GetStockBest5Info(futureBidAsk);

        long price = 0;
        // row must index the five-level arrays. Any other value of which leaves price at 0, and 0
        // passes the check below.
        switch (which)
        {
            case 1:
                // The int cast keeps the value in the int range that the sentinel check is written
                // against.
                price = (int) futureBidAsk.FivBidPrc[row];
                break;
            case 2:
                price = (int) futureBidAsk.FivAskPrc[row];
                break;
            case 0:
                price = futureData.Close;
                break;
        }
        // Integer.MIN_VALUE marks an invalid price
        if (success && price != -2147483648L)
        {
            setPrice(price);
        }
    }
    // which: 0 = last close, 1 = bid at row, 2 = ask at row
    private void updateDiffPrice(int which, int row)
    {
        // This mirrors updateOptionDisplay but uses diffPriceStockSeq and reports through
        // setDiffPricePrice.
        if (diffPriceStockSeq == -1)
            return;
        STOCK_NAME_INFO otherNameInfo = new STOCK_NAME_INFO();
        otherNameInfo.ServiceID = 6;
        otherNameInfo.StockSeq = diffPriceStockSeq;
        RTStockNameInfo.GetStockNameInfo(otherNameInfo);

        STOCK_SEQ_INFO otherSeqInfo = new STOCK_SEQ_INFO();
        otherSeqInfo.ServiceID = 6;
        otherSeqInfo.StrStkID = otherNameInfo.StockName.StockID;
        RTStockNameInfo.GetStockSeqInfoByStrStkID(otherSeqInfo);

        STOCK_DATA otherData = new STOCK_DATA();
        otherData.ServiceID = otherSeqInfo.ServiceID;
        otherData.StkSeq = otherSeqInfo.StockSeq;
        otherData.InfoFlag = ~0;
        boolean success = RTStockDataInfo.GetStockData(otherData);

        STOCK_FIVE_BIDASK otherBidAsk = new STOCK_FIVE_BIDASK();
        otherBidAsk.ServiceID = 6;
        otherBidAsk.StkSeq = diffPriceStockSeq;
        otherBidAsk.Option = 0;
        RTStockDataInfo.GetStockBest5Info(otherBidAsk);

        long price = 0;
        switch (which)
        {
            case 1:
                price = (int) otherBidAsk.FivBidPrc[row];
                break;
            case 2:
                price = (int) otherBidAsk.FivAskPrc[row];
                break;
            case 0:
                price = otherData.Close;
                break;
        }
        // Integer.MIN_VALUE marks an invalid price
        if (success && price != -2147483648L)
        {
            setDiffPricePrice(price);
        }
    }
}
