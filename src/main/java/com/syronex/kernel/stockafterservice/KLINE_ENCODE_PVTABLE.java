/*
 * Carries a price/volume table request: ID, period, date and number of days. Copy writes all four
 * fields into a target that must be a KLINE_ENCODE_PVTABLE.
 */
package com.syronex.kernel.stockafterservice;

import com.syronex.kernel.common.RequestData;

public class KLINE_ENCODE_PVTABLE extends RequestData
{
    public int nID;
    public byte  byPeriod;
    public int dwDate;
    public int dwDays;



    @Override
    protected void Copy(RequestData kEncode) {
        KLINE_ENCODE_PVTABLE kDecode = (KLINE_ENCODE_PVTABLE) kEncode;
        kDecode.nID = this.nID;
        kDecode.byPeriod = this.byPeriod;
        kDecode.dwDate = this.dwDate;
        kDecode.dwDays = this.dwDays;
    }

}
