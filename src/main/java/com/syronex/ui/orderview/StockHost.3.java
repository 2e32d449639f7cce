package com.syronex.ui.orderview;

import android.widget.LinearLayout;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_FIVE_BIDASK;
import com.syronex.ui.option.OptionDataManager;

public class StockHost extends LinearLayout {

    boolean isBusy = false;
    byte bidAskMode = 0;
    OptionDataManager optionContractHelper = null;

    // iBidAsk: 0 = close price, 1 = bid price, 2 = ask price
    private void refreshPrice(int iBidAsk, int nElementIndex)
    {
        // The string must parse as an int, or the three parseInt calls throw NumberFormatException
        // before any price is set.
        String str = getOptionsExecutePriceInternalID();

        optionContractHelper.getStockStep(2, Integer.parseInt(str));

        //取得個股基本即時資料
        STOCK_DATA stockData = new STOCK_DATA();
        stockData.ServiceID = 2;
        stockData.StkSeq = Integer.parseInt(str);
        stockData.InfoFlag = -1073741825L;
        RTStockDataInfo.GetStockData(stockData);

        STOCK_DATA _stockData = new STOCK_DATA();
        _stockData.ServiceID = 2;
        _stockData.StkSeq = Integer.parseInt(str);
        _stockData.InfoFlag = -536870913L;
        _stockData.Close = -2147483648L;
        RTStockDataInfo.GetStockData(_stockData);

        if (bidAskMode != 0)
            stockData = _stockData;

        //取得買賣報價
        STOCK_FIVE_BIDASK bidask = new STOCK_FIVE_BIDASK();
        bidask.ServiceID = 2;
        bidask.StkSeq = stockData.StkSeq;
        if (bidAskMode == 0)
            bidask.Option = 1;
        else
            bidask.Option = 2;
        RTStockDataInfo.GetStockBest5Info(bidask);


        long nPrice = 0;
        // An iBidAsk outside 0 to 2 leaves nPrice at 0, which is still passed to setOptionsPrice.
        switch (iBidAsk)
        {
            // nElementIndex must lie within the quote arrays.
            case 1: nPrice = (int) (bidask.FivBidPrc[nElementIndex]); break;
            case 2: nPrice = (int) (bidask.FivAskPrc[nElementIndex]); break;
            case 0: nPrice = stockData.Close; break;
        }

        setOptionsPrice(nPrice);
    }


}
