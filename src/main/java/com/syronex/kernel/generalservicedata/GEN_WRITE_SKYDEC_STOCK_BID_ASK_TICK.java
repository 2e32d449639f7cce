package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_STOCK_BID_ASK_TICK {
    public int ServiceID;		//* 服務代號
    public int InternalID;		//* 內部使用代號
    public int StartSerial;	//* 成交序號
    public int Attrib;			//* 成交商品特性
    public int TickTime;		//* 成交時間
    public int TickTimeS;		//* 秒
    /**
     * The four order and volume counts are long; the ID and time fields are int.
     */
    public long BidOrder;		//* 委買申報筆數
    public long BidVolume;		//* 委買數量
    public long AskOrder;		//* 委賣申報筆數
    public long AskVolume;		//* 委賣數量
    public boolean TickEndFlag;//* 結束旗標
}
