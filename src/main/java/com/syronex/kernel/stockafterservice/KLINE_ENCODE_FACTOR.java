/*
 * Carries a factor request: ID, start date as year, month and day, forward type and record count.
 * Copy writes all six fields into the target. The target must be a KLINE_ENCODE_FACTOR, or the
 * cast throws ClassCastException.
 */
package com.syronex.kernel.stockafterservice;

import com.syronex.kernel.common.RequestData;

public class KLINE_ENCODE_FACTOR extends RequestData
{
    public int          nID;
    public int          nYear;
    public byte           byMonth;
    public byte          byDay;
    public byte          byForwardType;
    public int          iRecords;


    @Override
    protected void Copy(RequestData kEncode) {
        KLINE_ENCODE_FACTOR kDecode = (KLINE_ENCODE_FACTOR) kEncode;
        kDecode.nID =  this.nID;
        kDecode.nYear = this.nYear;
        kDecode.byMonth = this.byMonth;
        kDecode.byDay = this.byDay;
        kDecode.byForwardType = this.byForwardType;
        kDecode.iRecords = this.iRecords;
    }

}
