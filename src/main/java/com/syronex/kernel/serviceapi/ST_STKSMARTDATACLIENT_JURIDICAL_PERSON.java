/*
 * Carries a set of byte-wide request fields and moves them three ways: Copy writes them into
 * another instance, writeToRawData packs each one into an Android Bundle under a key equal to its
 * field name, and readFromRawData loads them back from such a Bundle. The keys match on both
 * sides, so a write followed by a read restores every field.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class ST_STKSMARTDATACLIENT_JURIDICAL_PERSON extends
        RequestData implements IStockData {
    public byte byServiceID;
    public byte nReqID;
    public byte nFunIndex;
    public byte u8DayIndex;
    public byte nYear;
    public byte nMonth;
    public byte nDay;
    public byte u8DataCode;
    public byte u8RatioPoint;

    /**
     * Copies from this object into rd, not the other way round. rd must be this same class, or the
     * cast throws ClassCastException.
     */
    protected void Copy(RequestData rd) {
        ST_STKSMARTDATACLIENT_JURIDICAL_PERSON objData = (ST_STKSMARTDATACLIENT_JURIDICAL_PERSON)rd;
        objData.byServiceID = byServiceID;
        objData.nReqID = nReqID;
        objData.nFunIndex = nFunIndex;
        objData.u8DayIndex = u8DayIndex;
        objData.nYear = nYear;
        objData.nMonth = nMonth;
        objData.nDay = nDay;
        objData.u8DataCode = u8DataCode;
        objData.u8RatioPoint = u8RatioPoint;
    }

    /**
     * Any key missing from rawData reads as 0, which is the Bundle default for getByte.
     */
    public void readFromRawData(Bundle rawData) {
        byServiceID = rawData.getByte("byServiceID");
        nReqID = rawData.getByte("nReqID");
        nFunIndex = rawData.getByte("nFunIndex");
        u8DayIndex = rawData.getByte("u8DayIndex");
        nYear = rawData.getByte("nYear");
        nMonth = rawData.getByte("nMonth");
        nDay = rawData.getByte("nDay");
        u8DataCode = rawData.getByte("u8DataCode");
        u8RatioPoint = rawData.getByte("u8RatioPoint");
    }

    public Bundle writeToRawData() {
        Bundle objBundle = new Bundle();
        objBundle.putByte("byServiceID", byServiceID);
        objBundle.putByte("nReqID", nReqID);
        objBundle.putByte("nFunIndex", nFunIndex);
        objBundle.putByte("u8DayIndex", u8DayIndex);
        objBundle.putByte("nYear", nYear);
        objBundle.putByte("nMonth", nMonth);
        objBundle.putByte("nDay", nDay);
        objBundle.putByte("u8DataCode", u8DataCode);
        objBundle.putByte("u8RatioPoint", u8RatioPoint);
        return objBundle;
    }

    /**
     * Fixed at 1 for this field layout.
     */
    @Override
    public int getVersion() {
        return 1;
    }

}
