/*
 * Snapshot of one instrument's quote state: identity, OHLC, accumulated totals, the latest trade
 * tick and bid/ask tick, order summaries and rise/fall counters. It is a plain field holder. The
 * constants name side codes 0 to 2 and signal codes 0 to 4, but nothing in the class ties them to
 * a field or checks any value.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_STOCK_DATA_INFO {
    /**
     * Side codes 0, 1 and 2, with their hex forms in the trailing comments.
     */
    public final static int STOCK_NONE_SIDE       			= 0;		//0x00
    public final static int STOCK_IN_SIDE         			= 1;		//0x01
    public final static int STOCK_OUT_SIDE        			= 2;		//0x02
    /**
     * Signal codes 0 through 4. The value 0 is shared with STOCK_NONE_SIDE, so a bare number
     * cannot tell the two sets apart.
     */
    public final static int STOCK_SIGNAL_NA      				= 0;
    public final static int STOCK_SIGNAL_RED_UP 				= 1;
    public final static int STOCK_SIGNAL_RED_RUP 				= 2;
    public final static int STOCK_SIGNAL_GREEN_RDOWN			= 3;
    public final static int STOCK_SIGNAL_GREEN_DOWN				= 4;

    public int ServiceID;          //* 服務代號
    public int InternalID;         //* 內部使用代號
    public int AttribID;           //* 屬性
    public int Open;
    public int High;
    public int Low;
    public int Close;
    public int TickCount;
    /**
     * TotalVolume, TotalPrice, DealShare and Volume are long and hold the larger accumulated sums,
     * while the counts stay int.
     */
    public long TotalVolume;
    public long TotalPrice;
    public int DealCount;
    public long DealShare;
    public int BuyCount;
    public long Volume;
    public int TickTime;
    public int TickTimeS;
    //BA Tick
    public int BATickCount;
    /**
     * Time and seconds of the latest bid/ask tick, kept separate from TickTime and TickTimeS of
     * the trade tick.
     */
    public int BATickTime;
    public int BATickTimeS;
    public long BidShare;          //* 五檔委買申報
    public long BidOrder;          //* 委買申報筆數
    public long BidVolume;         //* 委買量
    public long AskShare;          //* 五檔委賣申報
    public long AskOrder;          //* 委賣申報筆數
    public long AskVolume;         //* 委賣量

    public int Signal2K;
    public int InOutTradeFlag;     //* 內外盤成交旗標
    public int BidPrice;
    public int AskPrice;
    public int BidCount;
    public int AskCount;
    public int RiseCount;
    public int FallCount;
    public int RStopCount;
    public int FStopCount;
    public int SellCount;
    public int InnerVolume;
    public int OuterVolume;
}
