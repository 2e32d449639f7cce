/*
 * Carries a request for up to 16 IDs with per-ID options on one date. Both arrays are allocated by
 * their field initializers, so Copy can write into the target's arrays directly. It copies all 16
 * slots whatever byCount holds.
 */
package com.syronex.kernel.stockafterservice;

import com.syronex.kernel.common.RequestData;

public class KLINE_ENCODE_LASTDAY extends RequestData
{
    public int nYear;
    public byte	byMonth;
    public byte	byDay;
    public byte	byCount;
    public int[] pID = new int[16];
    public int[] options = new int[16];

    @Override
    protected void Copy(RequestData kEncode) {
        KLINE_ENCODE_LASTDAY kDecode = (KLINE_ENCODE_LASTDAY) kEncode;
        kDecode.nYear =  this.nYear;
        kDecode.byMonth  = this.byMonth;
        kDecode.byDay = this.byDay;
        kDecode.byCount = this.byCount;
        for (int i = 0; i < 16; i++) {
            kDecode.pID[i] = this.pID[i];
            kDecode.options[i] = this.options[i];
        }
    }
}
