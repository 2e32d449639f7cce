/*
 * Holds one margin and short-sale record for a single stock as public fields, and converts it to
 * and from an Android Bundle. readFromRawData and writeToRawData use the same 25 keys with the
 * same Bundle types. A Bundle made by one method therefore restores every field when passed to the
 * other. If a key or type is changed on only one side, that field reads back as its default.
 * Neither direction validates or rescales any value, and getVersion always reports 1.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_STOCK_MARGINBOND_DATA implements IStockData {
    public byte Service;                // 服務代碼
    public boolean bSupply;             // 是否補資料
    public short StkID;                 // 股票代碼
    public short InfoPeriod;            // 資料期別,1:日, 2:周
    /**
     * Nothing in this class sets or tests the InfoFlag bits. Every field below is copied whether
     * or not its bit is on, so a consumer must test a bit itself, for example (InfoFlag & (1 <<
     * 3)) != 0, before trusting the field that bit describes.
     */
    public int InfoFlag;                // 資料旗標
    /* Bit0  有否日期資料
       Bit1  有否融資金額資訊
       Bit2  有否融券股數資訊
       Bit3  有否券商預扣率資訊
       Bit4  有否融資預扣率資訊
       Bit5  有否股票休市日資訊
       Bit6  有否股票是否上市下櫃資訊
       Bit7  有否庫存狀況資訊
       Bit8  有否TWSE_PRICE投信預扣率資訊
    */
    public short RetV;                  // 回覆碼
    
    public int MarginBondDataDate;      // 資料日期, YYYYMMDD
    public int MarginBoundRate;         // 融資預扣率, 10000
    public int BondSaleBoundRate;       // 券商預扣率,10000
    public int MarginAmountTotal;       // 融資餘額
    public int MarginAmountTDiff;       // 融資增減x1000, 單位: 張 or 口
    public int MarginShareTotal;        // 融券餘額
    public int MarginShareDiff;         // 融券變化
    public int BondSaleShareTotal;      // 券商應賣餘額
    public int BondSaleShareDiff;       // 券商應賣變化
    public int MarginBondOffset;        // 資券沖銷
    public int MarginShareLimit;        // 融券限額x1000
    public int BondSaleShareLimit;      // 券商應賣餘額x1000
    public int MarginShareStatus;       // 融券狀況, 1 限賣, 2 有, 無 0, 3: 有提供但 GetLastError 時會回應
    public int BondSaleShareStatus;     // 券商應賣狀況, 1 限賣, 2 有, 無 0, 3: 有提供但 GetLastError 時會回應
    public int MarginRateStatus;        // 融資預扣狀況, 1 不可融資, 可 0
    public int BondMarginRateStatus;    // TWSE_PRICE券商預扣狀況, 1 不可下單, 可 0
    public int StockPriceStatus;        // 股票成交狀況, 1 注意, 2 處置, 3 沖銷
    public int StockShareStatus;        // 股票流通狀況, 1 上櫃報表, 2 上市報表
    public int StockVolStatus;          // 股票成交量狀況, 1 成交量報表

    @Override
    public void readFromRawData(Bundle data) {
        Service = data.getByte("Service");
        bSupply = data.getBoolean("bSupply");
        // StkID is read with getShort, so the producer must have stored it with putShort; an int
        // stored under "StkID" comes back as 0.
        StkID = data.getShort("StkID");
        InfoPeriod = data.getShort("InfoPeriod");
        InfoFlag = data.getInt("InfoFlag");
        RetV = data.getShort("RetV");
        MarginBondDataDate = data.getInt("MarginBondDataDate");
        MarginBoundRate = data.getInt("MarginBoundRate");
        BondSaleBoundRate = data.getInt("BondSaleBoundRate");
        MarginAmountTotal = data.getInt("MarginAmountTotal");
        MarginAmountTDiff = data.getInt("MarginAmountTDiff");
        MarginShareTotal = data.getInt("MarginShareTotal");
        MarginShareDiff = data.getInt("MarginShareDiff");
        BondSaleShareTotal = data.getInt("BondSaleShareTotal");
        BondSaleShareDiff = data.getInt("BondSaleShareDiff");
        MarginBondOffset = data.getInt("MarginBondOffset");
        MarginShareLimit = data.getInt("MarginShareLimit");
        BondSaleShareLimit = data.getInt("BondSaleShareLimit");
        MarginShareStatus = data.getInt("MarginShareStatus");
        BondSaleShareStatus = data.getInt("BondSaleShareStatus");
        MarginRateStatus = data.getInt("MarginRateStatus");
        BondMarginRateStatus = data.getInt("BondMarginRateStatus");
        StockPriceStatus = data.getInt("StockPriceStatus");
        StockShareStatus = data.getInt("StockShareStatus");
        StockVolStatus = data.getInt("StockVolStatus");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle data = new Bundle();
        data.putByte("Service", Service);
        data.putBoolean("bSupply", bSupply);
        data.putShort("StkID", StkID);
        data.putShort("InfoPeriod", InfoPeriod);
        data.putInt("InfoFlag", InfoFlag);
        data.putShort("RetV", RetV);
        data.putInt("MarginBondDataDate", MarginBondDataDate);
        data.putInt("MarginBoundRate", MarginBoundRate);
        data.putInt("BondSaleBoundRate", BondSaleBoundRate);
        data.putInt("MarginAmountTotal", MarginAmountTotal);
        data.putInt("MarginAmountTDiff", MarginAmountTDiff);
        data.putInt("MarginShareTotal", MarginShareTotal);
        data.putInt("MarginShareDiff", MarginShareDiff);
        data.putInt("BondSaleShareTotal", BondSaleShareTotal);
        data.putInt("BondSaleShareDiff", BondSaleShareDiff);
        data.putInt("MarginBondOffset", MarginBondOffset);
        data.putInt("MarginShareLimit", MarginShareLimit);
        data.putInt("BondSaleShareLimit", BondSaleShareLimit);
        data.putInt("MarginShareStatus", MarginShareStatus);
        data.putInt("BondSaleShareStatus", BondSaleShareStatus);
        data.putInt("MarginRateStatus", MarginRateStatus);
        data.putInt("BondMarginRateStatus", BondMarginRateStatus);
        data.putInt("StockPriceStatus", StockPriceStatus);
        data.putInt("StockShareStatus", StockShareStatus);
        data.putInt("StockVolStatus", StockVolStatus);

        return data;
    }

    @Override
    public int getVersion() {
        return 1;
    }

}
