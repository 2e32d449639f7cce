/*
 * Carries a level-price conversion request and its result through an Android Bundle for
 * IStockData. readFromRawData and writeToRawData use the same six keys, so the fields round-trip,
 * and getVersion reports 1.
 */
package com.syronex.kernel.ifstockservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class STOCKDATA_ACCESS_TRNSFER_LEVELPRICE implements IStockData  {
    public byte byServiceID;
    public boolean bRisePrice;
    public short wInternalID;
    public byte   byDotNum;

    public long lPrice;
    public long   lLevelPrice;

    @Override
    public void readFromRawData(Bundle rawData) {

        byServiceID = rawData.getByte("ServiceID");
        // Absent keys read as false or zero, the Bundle defaults, so a partial Bundle yields
        // zeroed fields rather than an error.
        bRisePrice = rawData.getBoolean("RisePrice");
        wInternalID = rawData.getShort("InternalID");
        // byDotNum travels beside the two long prices unchanged; no scaling is applied to them in
        // this class.
        byDotNum = rawData.getByte("DotNum");
        lPrice = rawData.getLong("Price");
        lLevelPrice = rawData.getLong("LevelPrice");

    }

    @Override
    public Bundle writeToRawData() {
        Bundle rawData = new Bundle();
        rawData.putByte("ServiceID",byServiceID);
        rawData.putBoolean("RisePrice",bRisePrice);
        rawData.putShort("InternalID",wInternalID);
        rawData.putByte("DotNum",byDotNum);
        rawData.putLong("Price",lPrice);
        rawData.putLong("LevelPrice",lLevelPrice);
        return rawData;
    }

    @Override
    public int getVersion() {
        return 0x01;
    }
}
