/*
 * Holds a lookup reply with two independent lists, underlying IDs counted by wCount1 and issuer
 * entries counted by wCount2. It serialises them into an Android Bundle with indexed keys such as
 * IID0, BrokerIID0 and BrokerID0. BrokerIID and BrokerID are parallel arrays that share one index
 * and one count.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_WARRANT_SERVICE_STK implements IStockData {

    public boolean bSupply;
    public short nRetV; // 回覆代碼 0:成功
    public int wDate; // 搜尋日期
    public int[] IID; // 標的IID
    public int wCount1; // IID 資料筆數
    public int[] BrokerIID; // 發行券商代碼
    public String[] BrokerID; // 發行券商名稱
    public int wCount2; // BrokerIID 資料筆數

    /**
     * Sizes both issuer arrays at 127, so bounding the read loop by BrokerIID's length alone also
     * keeps BrokerID in range.
     */
    public FS_READ_WARRANT_SERVICE_STK() {
        IID = new int[2048];
        BrokerIID = new int[127];
        BrokerID = new String[127];
    }

    /**
     * Each count is kept as received even past capacity, so wCount1 3000 fills 2048 IDs and keeps
     * 3000. getString yields null for an absent BrokerID key, and slots past a count keep data
     * from earlier reads.
     */
    @Override
    public void readFromRawData(Bundle rawData) {
        this.bSupply = rawData.getBoolean("bSupply");
        this.nRetV = rawData.getShort("nRetV");
        this.wDate = rawData.getInt("wDate");
        if (this.IID != null) {
            this.wCount1 = rawData.getInt("wCount1");
            for (int i = 0; (i < this.wCount1); i++) {
                if (i >= this.IID.length) {
                    break;
                }
                this.IID[i] = rawData.getInt("IID" + i);
            }
        } else {
            this.wCount1 = 0;
        }
        if ((this.BrokerIID != null) && (this.BrokerID != null)) {
            this.wCount2 = rawData.getInt("wCount2");
            for (int i = 0; (i < this.wCount2); i++) {
                if (i >= this.BrokerIID.length) {
                    break;
                }
                this.BrokerIID[i] = rawData.getInt("BrokerIID" + i);
                this.BrokerID[i] = rawData.getString("BrokerID" + i);
            }
        } else {
            this.wCount2 = 0;
        }
    }

    /**
     * Mirrors readFromRawData key for key, capping each loop at the array length and writing a
     * zero count when a list's arrays are null.
     */
    @Override
    public Bundle writeToRawData() {
        Bundle rawData = new Bundle();
        rawData.putBoolean("bSupply", this.bSupply);
        rawData.putShort("nRetV", this.nRetV);
        rawData.putInt("wDate", this.wDate);
        if (this.IID != null) {
            rawData.putInt("wCount1", this.wCount1);
            for (int i = 0; (i < this.wCount1) && (i < this.IID.length); i++) {
                rawData.putInt("IID" + i, this.IID[i]);
            }
        } else {
            rawData.putInt("wCount1", 0);
        }
        if ((this.BrokerIID != null) && (this.BrokerID != null)) {
            rawData.putInt("wCount2", this.wCount2);
            for (int i = 0; (i < this.wCount2) && (i < this.BrokerIID.length); i++) {
                rawData.putInt("BrokerIID" + i, this.BrokerIID[i]);
                rawData.putString("BrokerID" + i, this.BrokerID[i]);
            }
        } else {
            rawData.putInt("wCount2", 0);
        }
        return rawData;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
