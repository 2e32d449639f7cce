/*
 * Holds one warrant's basic record as flat public fields and copies it to and from an Android
 * Bundle through the IStockData methods, using one Bundle key per field named exactly as the
 * field. readFromRawData and writeToRawData must use identical key strings and value types, or a
 * value is lost on the round trip. Scaled fields such as ComPrice keep prices as integers times
 * 10000, so a strike of 45.5 is stored as 455000.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_WARRANT_BASIC_INFO implements IStockData {

    //不供不求
    public static final int DATA_NA = 0x80000000;
    public static final int SHORT_NA = -32768;
    public static final int BYTE_NA = -128;

    public boolean bSupply;
    public short nRetV; // 回覆代碼
    public int Date; // 民國年 100 年表示為 1000000,1320529
    public int IID; // 權證代號
    public byte WType1; // 權證性質 ,1:認購,2:認售,9:上市但非權證,0:上櫃商品(股票或基金)
    public byte WType2; // 進出選擇 ,1:買方,證券商買進時,投資人賣出,2:賣方,證券商賣出時,投資人買進
    public short TargetIID; // 連結標的
    public byte DealType; // 交割方式,0:證券,1:現金,2:證券或現金,3:發行公司提貨
    public int ComPrice; //225868 履約價,實際價格 * 10000
    public int ComPrice2; // 二元權證投資人須付預定金額
    public int TotalOut; // 發行總數量(千份)
    public int OutPrice; // 發行認購(售)權證發行參考價* 10000
    public int ComRate; //指配率(千分比)
    public int Overprice; // 履約權利頇溢價* 10000
    public int BoundPrice; // 歷史天價 * 10000
    public int BoundPriceNow; // 即時天價 * 10000
    public int OutVol; // 市價委賣張數
    public int Period; // 存續期間(皆為整數)
    public short RemainDays; // 剩餘天數
    public int PublishDate; // 發行日
    public int ListDate; // 掛牌日
    public int ExpireDate; // 到期日
    public int LastDate; // 最後交易日

    /**
     * Overwrites every field from rawData. Each typed getter returns zero or false when its key is
     * missing, so a partial Bundle zeroes the fields it lacks instead of keeping their old values.
     */
    @Override
    public void readFromRawData(Bundle rawData) {
        bSupply = rawData.getBoolean("bSupply");
        nRetV = rawData.getShort("nRetV");
        Date = rawData.getInt("Date");
        IID = rawData.getInt("IID");
        WType1 = rawData.getByte("WType1");
        WType2 = rawData.getByte("WType2");
        TargetIID = rawData.getShort("TargetIID");
        DealType = rawData.getByte("DealType");
        ComPrice = rawData.getInt("ComPrice");
        ComPrice2 = rawData.getInt("ComPrice2");
        TotalOut = rawData.getInt("TotalOut");
        OutPrice = rawData.getInt("OutPrice");
        ComRate = rawData.getInt("ComRate");
        Overprice = rawData.getInt("Overprice");
        BoundPrice = rawData.getInt("BoundPrice");
        BoundPriceNow = rawData.getInt("BoundPriceNow");
        OutVol = rawData.getInt("OutVol");
        Period = rawData.getInt("Period");
        RemainDays = rawData.getShort("RemainDays");
        PublishDate = rawData.getInt("PublishDate");
        ListDate = rawData.getInt("ListDate");
        ExpireDate = rawData.getInt("ExpireDate");
        LastDate = rawData.getInt("LastDate");
    }

    /**
     * Builds a fresh Bundle on each call. Key order does not matter: Date is put before nRetV
     * here, while reading takes them the other way round. The key strings and put types must still
     * match readFromRawData, because a typed Bundle getter returns its default when the stored
     * type differs.
     */
    @Override
    public Bundle writeToRawData() {
        Bundle rawData = new Bundle();

        rawData.putBoolean("bSupply", this.bSupply);
        rawData.putInt("Date", this.Date);
        rawData.putShort("nRetV", this.nRetV);
        rawData.putInt("IID", this.IID);
        rawData.putByte("WType1", this.WType1);
        rawData.putByte("WType2", this.WType2);
        rawData.putShort("TargetIID", this.TargetIID);
        rawData.putByte("DealType", this.DealType);
        rawData.putInt("ComPrice", this.ComPrice);
        rawData.putInt("ComPrice2", this.ComPrice2);
        rawData.putInt("TotalOut", this.TotalOut);
        rawData.putInt("OutPrice", this.OutPrice);
        rawData.putInt("ComRate", this.ComRate);
        rawData.putInt("Overprice", this.Overprice);
        rawData.putInt("BoundPrice", this.BoundPrice);
        rawData.putInt("BoundPriceNow", this.BoundPriceNow);
        rawData.putInt("OutVol", this.OutVol);
        rawData.putInt("Period", this.Period);
        rawData.putShort("RemainDays", this.RemainDays);
        rawData.putInt("PublishDate", this.PublishDate);
        rawData.putInt("ListDate", this.ListDate);
        rawData.putInt("ExpireDate", this.ExpireDate);
        rawData.putInt("LastDate", this.LastDate);
        return rawData;
    }

    /**
     * Constant 1 for this record layout.
     */
    @Override
    public int getVersion() {
        return 1;
    }
}
