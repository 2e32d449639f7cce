/*
 * Holds one minute bar: identity and serial, OHLC, volume and average price, several counts, share
 * totals, and flags for end of data and for the day's first array.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_STOCK_MINUTE_TICK {
    public int ServiceID;			/* 服務代號 */
    public int InternalID;			/* 內部使用代號 */
    public int StartSerial;		/* 成交序號 */
    public int AttribID;			/* 成交商品特性 */
    public int Open;
    public int High;
    public int Low;
    public int Close;
    /**
     * Volume, DealShare, AskShare and BidShare are long, while the price and count fields are int.
     */
    public long Volume;
    public int AvgPrice;
    public int DealCount;
    public int BidCount;
    public int AskCount;
    public int TickTime;
    public boolean TickEndFlag;		/* 結束旗標 */
    public int BuyCount;			/* 內盤數 */
    public int SellCount;			/* 外盤數 */
    public long DealShare;			/*成交股數*/
    public int RiseCount;			/*上漲(委買)*/
    public int FallCount;			/*下跌(委賣)*/
    public long AskShare;			/*委賣股數*/
    public long BidShare;			/*委買股數*/

    public boolean FirstOneFlag;		//當天第一支TickArray旗標
}
