/*
 * Holds a hot-item list reply as parallel ServiceID and IID int arrays with a separate count, and
 * moves it to and from an Android Bundle as whole arrays.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

// 查詢熱門商品
public class FS_READ_WARRANT_SERVICE_HOT implements IStockData {

    public boolean bSupply;// 内部变量
    public byte byItemOptions; // 共通欄位
    public byte byRange; // 共通欄位
    public short nRetV; // 回覆代碼 0:成功
    public int wDate; // 搜尋日期
    public int wCount; // 資料筆數
    public int[] ServiceID; // 清單ID 0~每日DayHot，1~每日Variety，2~每週DayHot 100~每源NewBrokerHot
    public int[] IID; // 資料門商品IID

    /**
     * Preallocates 2048 slots per array, but readFromRawData replaces both arrays, so afterwards
     * their length is whatever the Bundle held.
     */
    public FS_READ_WARRANT_SERVICE_HOT() {
        ServiceID = new int[2048];
        IID = new int[2048];
    }

    /**
     * Assigns the Bundle's arrays directly. getIntArray yields null for an absent key, so either
     * array can become null, and wCount is not checked against their lengths.
     */
    @Override
    public void readFromRawData(Bundle rawData) {
        this.bSupply = rawData.getBoolean("bSupply");
        this.byItemOptions = rawData.getByte("byItemOptions");
        this.byRange = rawData.getByte("byRange");
        this.nRetV = rawData.getShort("nRetV");
        this.wDate = rawData.getInt("wDate");
        this.wCount = rawData.getInt("wCount");
        this.ServiceID = rawData.getIntArray("ServiceID");
        this.IID = rawData.getIntArray("IID");
    }

    /**
     * Writes the full arrays regardless of wCount and omits a null array, which then reads back as
     * null.
     */
    @Override
    public Bundle writeToRawData() {
        Bundle rawData = new Bundle();
        rawData.putBoolean("bSupply", this.bSupply);
        rawData.putByte("byItemOptions", this.byItemOptions);
        rawData.putByte("byRange", this.byRange);
        rawData.putShort("nRetV", this.nRetV);
        rawData.putInt("wDate", this.wDate);
        rawData.putInt("wCount", this.wCount);
        if (this.ServiceID != null) {
            rawData.putIntArray("ServiceID", this.ServiceID);
        }
        if (this.IID != null) {
            rawData.putIntArray("IID", this.IID);
        }
        return rawData;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
