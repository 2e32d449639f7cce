/*
 * Plain record for one stock, keyed by wInternalId and a data code, holding eight short counts,
 * each paired with a matching short rank; it has no behavior, and unset fields keep Java's zero
 * defaults.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_READ_TREND_STOCK {
    public int dwDataCode;
    public short wInternalId;
    public byte byServiceId;
    public short wLongCnt;
    public short wLongRank;
    public short wShortCnt;
    public short wShortRank;
    public short wNetCnt;
    public short wNetRank;
    public short wForeignCnt;
    public short wForeignRank;
    public short wSelfCnt;
    public short wSelfRank;
    public short wTrustCnt;
    public short wTrustRank;
    public short wGrossCnt;
    public short wGrossRank;
    public short wMonthCnt;
    public short wMonthRank;
}
