/*
 * Holds one price level with its traded volume for an instrument, plus an end flag; Volume is an
 * int here.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE {
    public int ServiceID;			/* 服務代號 */
    public int InternalID;			/* 內部使用代號 */
    public int Price;				/* 成交價格 */
    public int AttribID;			/* 成交商品特性 */
    public int Volume;				/* 成交數量 */
    public boolean EndFlag;			/* 結束旗標 */
}
