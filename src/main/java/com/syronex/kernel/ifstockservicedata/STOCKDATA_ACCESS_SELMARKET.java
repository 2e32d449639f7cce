/*
 * Field holder for a market selection request with 64 package-private result slots, all null
 * initially.
 */
package com.syronex.kernel.ifstockservicedata;

public class STOCKDATA_ACCESS_SELMARKET {
    public byte byServiceID;
    public short byMarketID;
    public int nStartSelectIndex;
    public int nEndSelectIndex;
    STOCKDATA_ACCESS_SELMKT_RESULT[] results  = new STOCKDATA_ACCESS_SELMKT_RESULT[64];
    public short wResultCount;
    public boolean bEnd;
}
