/*
 * Carries an option record for one stock, with up to DB_STOCK_OPTION_STOCK_MAX linked stock codes
 * and proportions kept in two parallel arrays. readFromRawData and writeToRawData move it to and
 * from a Bundle using the same keys and types.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_STOCK_OPTION_DATA implements IStockData {
    /**
     * Sets both array lengths and both loop bounds; slot i of OptStockID pairs with slot i of
     * OptStockProportion. With 9, a Bundle holds 8 scalar keys plus 9 × 2 = 18 indexed keys.
     */
    public static final int DB_STOCK_OPTION_STOCK_MAX = 9;
    
    public byte Service;                          // 服務代碼
    public boolean bSupply;                       // 是否補資料
    public short RetV;                            // 回覆碼
    public int StkID;                             // 股票代碼TWSE_PRICE
    public int InfoFlag;                          // 資料旗標
    /* BIT0 有否履約日資訊
     * BIT1 有否最遲到日資訊
     * BIT2 有否履約價格資訊
     * BIT3 有否抵充標的股票與比例,最多9支股票
    */
    public int OptDate;                           // 履約日
    public int OptArriveDate;                     // 最遲到日
    public int OptExecutePrice;                   // 履約價格
    public short[] OptStockID = new short[DB_STOCK_OPTION_STOCK_MAX];            // 股票代碼 TWSE_PRICE
    public int[] OptStockProportion = new int[DB_STOCK_OPTION_STOCK_MAX];        // 股票數量

    @Override
    public void readFromRawData(Bundle data) {
        Service = data.getByte("Service");
        bSupply = data.getBoolean("bSupply");
        RetV = data.getShort("RetV");
        StkID = data.getInt("StkID");
        InfoFlag = data.getInt("InfoFlag");
        OptDate = data.getInt("OptDate");
        OptArriveDate = data.getInt("OptArriveDate");
        OptExecutePrice = data.getInt("OptExecutePrice");
        
        for(int i = 0; i < DB_STOCK_OPTION_STOCK_MAX; i++){
            // Keys are the base name plus the index, for example "OptStockID0" to "OptStockID8".
            // All nine slots are read regardless of InfoFlag, and a missing key leaves 0.
            OptStockID[i] = data.getShort(new StringBuilder("OptStockID").append(i).toString());
            OptStockProportion[i] = data.getInt(new StringBuilder("OptStockProportion").append(i).toString());
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle data = new Bundle();
        data.putByte("Service", Service);
        data.putBoolean("bSupply", bSupply);
        data.putShort("RetV", RetV);
        data.putInt("StkID", StkID);
        data.putInt("InfoFlag", InfoFlag);
        data.putInt("OptDate", OptDate);
        data.putInt("OptArriveDate", OptArriveDate);
        data.putInt("OptExecutePrice", OptExecutePrice);
        
        // Writes every slot, including unused ones, so the reader always finds all 18 indexed
        // keys.
        for(int i = 0; i < DB_STOCK_OPTION_STOCK_MAX; i++){
            data.putShort(new StringBuilder("OptStockID").append(i).toString(), OptStockID[i]);
            data.putInt(new StringBuilder("OptStockProportion").append(i).toString(), OptStockProportion[i]);
        }
        return data;
    }

    @Override
    public int getVersion() {
        return 1;
    }

}
