/*
 * Holds one real-time trade tick: identity and serial, price, this tick's volume and the running
 * total, and the time plus seconds. It also has buy/sell, deal, rise/fall and limit counts, share
 * totals, best bid/ask with their counts, and end and first-of-day flags.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_STOCK_REAL_TIME_TICK {
    public int ServiceID;			/* 服務代號 */
    public int InternalID;			/* 內部使用代號 */
    public int StartSerial;		/* 成交序號 */
    public int AttribID;			/* 成交商品特性 */
    public int Price;				/* 成交價格 */
    /**
     * Volume covers this tick alone, while TotalVolume is the running sum from the open; both are
     * long.
     */
    public long Volume;			/* 成交數量(此tick) */
    public long TotalVolume;		/* 開盤至今成交量 */
    public int TickTime;
    public int TickTimeS;
    public boolean TickEndFlag;		/* 結束旗標 */
    public int BuyCount;			/* 內盤數 */
    public int SellCount;			/* 外盤數 */
    public long DealShare;			/*成交股數*/
    public int DealCount;
    public int RiseCount;			/*上漲(委買)*/
    public int FallCount;			/*下跌(委賣)*/
    public int RStopCount;			/*上昇鎖死*/
    public int FStopCount;			/*下跌鎖死*/
    public long AskShare;			/*委賣股數*/
    public long BidShare;			/*委買股數*/

    /**
     * Best bid/ask prices and counts are int like Price, while the share totals above are long.
     */
    public int BidPrice;
    public int AskPrice;
    public int BidCount;
    public int AskCount;

    public boolean FirstOneFlag;		//當天第一支TickArray旗標
}
