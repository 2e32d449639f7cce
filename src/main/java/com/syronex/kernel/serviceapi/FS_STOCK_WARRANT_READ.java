/*
 * Carries a page of warrant records for one stock: a header (service, return code, date, page
 * start, count) and a fixed array of 512 STOCK_WARRANT_DATA entries. Each entry has eight scalar
 * values and nine paired stock codes and proportions. The constructor preallocates every entry so
 * that readFromRawData can fill them in place. writeToRawData flattens the whole structure into
 * one Bundle, and the reader rebuilds each key with the same string pattern.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_STOCK_WARRANT_READ implements IStockData {
    public byte Service;                          // 服務代碼
    public boolean bSupply;                       // 是否補資料
    /**
     * RetV here is an int, read and written with getInt and putInt, unlike the short RetV in the
     * sibling classes. The Bundle producer must use the same type, or the value reads as 0.
     */
    public int RetV;                              // 回覆碼
    public short StockSeq;                        // 股票代碼TWSE_PRICE
    public int InfoFlag;                          // 資料旗標
    /* BIT0 有否接收日期資訊
     */
    public int ReceiveDate;                       // 接收日期
    public short wStartTop;                       // 開始分頁
    /**
     * DataNum is copied as a plain value. Neither loop uses it, so all 512 entries are transferred
     * however many of them hold data.
     */
    public short DataNum;                         // 後面資料個數
    
    public STOCK_WARRANT_DATA[] StockWarrantData;

    /**
     * Allocation must cover all 512 slots, because readFromRawData dereferences each element
     * without a null check. STOCK_WARRANT_DATA is a non-static inner class, so each element is
     * created through this instance.
     */
    public FS_STOCK_WARRANT_READ() {
        StockWarrantData = new STOCK_WARRANT_DATA[512];
        
        for(int i = 0; i < 512; i++){
            StockWarrantData[i] = new STOCK_WARRANT_DATA();
        }
    }
    
    @Override
    public void readFromRawData(Bundle data) {
        Service = data.getByte("Service");
        bSupply = data.getBoolean("bSupply");
        RetV = data.getInt("RetV");
        StockSeq = data.getShort("StockSeq");
        InfoFlag = data.getInt("InfoFlag");
        ReceiveDate = data.getInt("ReceiveDate");
        wStartTop = data.getShort("wStartTop");
        DataNum = data.getShort("DataNum");
        
        // Each element key is "StockWarrantData" + index + field name, for example
        // "StockWarrantData7WarDelta"; the inner loop adds a second index, as in
        // "StockWarrantData7WarStockID3". Every field name starts with a letter, so the index
        // never runs into another number and no two keys coincide.
        for(int i = 0; i < 512;i++){
            StockWarrantData[i].StkID = data.getInt(new StringBuilder("StockWarrantData").append(i).append("StkID").toString());
            StockWarrantData[i].WarArriveDate = data.getInt(new StringBuilder("StockWarrantData").append(i).append("WarArriveDate").toString());
            StockWarrantData[i].WarExecutePrice = data.getInt(new StringBuilder("StockWarrantData").append(i).append("WarExecutePrice").toString());
            StockWarrantData[i].WarClosePrice = data.getInt(new StringBuilder("StockWarrantData").append(i).append("WarClosePrice").toString());
            StockWarrantData[i].WarFairPrice = data.getInt(new StringBuilder("StockWarrantData").append(i).append("WarFairPrice").toString());
            StockWarrantData[i].WarHistVolatility = data.getInt(new StringBuilder("StockWarrantData").append(i).append("WarHistVolatility").toString());
            StockWarrantData[i].WarImpliedVolatility = data.getInt(new StringBuilder("StockWarrantData").append(i).append("WarImpliedVolatility").toString());
            StockWarrantData[i].WarDelta = data.getInt(new StringBuilder("StockWarrantData").append(i).append("WarDelta").toString());
            
            // The bound 9 must match the array sizes set in the STOCK_WARRANT_DATA constructor; a
            // larger bound throws ArrayIndexOutOfBoundsException.
            for(int j = 0; j < 9; j++){
                StockWarrantData[i].WarStockID[j] = data.getShort(new StringBuilder("StockWarrantData").append(i).append("WarStockID").append(j).toString());
                StockWarrantData[i].WarStockProportion[j] = data.getInt(new StringBuilder("StockWarrantData").append(i).append("WarStockProportion").append(j).toString());
            }
        }
    }

    @Override
    public Bundle writeToRawData() {
        // The resulting Bundle holds 8 header keys plus 512 × (8 + 9 × 2) = 13,312 element keys,
        // 13,320 in all, and all of them are built on every call.
        Bundle data = new Bundle();
        data.putByte("Service", Service);
        data.putBoolean("bSupply", bSupply);
        data.putInt("RetV", RetV);
        data.putShort("StockSeq", StockSeq);
        data.putInt("InfoFlag", InfoFlag);
        data.putInt("ReceiveDate", ReceiveDate);
        data.putShort("wStartTop", wStartTop);
        data.putShort("DataNum", DataNum);
        
        for(int i = 0; i < 512;i++){
            data.putInt(new StringBuilder("StockWarrantData").append(i).append("StkID").toString(), StockWarrantData[i].StkID);
            data.putInt(new StringBuilder("StockWarrantData").append(i).append("WarArriveDate").toString(),StockWarrantData[i].WarArriveDate);
            data.putInt(new StringBuilder("StockWarrantData").append(i).append("WarExecutePrice").toString(),StockWarrantData[i].WarExecutePrice);
            data.putInt(new StringBuilder("StockWarrantData").append(i).append("WarClosePrice").toString(),StockWarrantData[i].WarClosePrice);
            data.putInt(new StringBuilder("StockWarrantData").append(i).append("WarFairPrice").toString(),StockWarrantData[i].WarFairPrice);
            data.putInt(new StringBuilder("StockWarrantData").append(i).append("WarHistVolatility").toString(),StockWarrantData[i].WarHistVolatility);
            data.putInt(new StringBuilder("StockWarrantData").append(i).append("WarImpliedVolatility").toString(),StockWarrantData[i].WarImpliedVolatility);
            data.putInt(new StringBuilder("StockWarrantData").append(i).append("WarDelta").toString(),StockWarrantData[i].WarDelta);
            
            for(int j = 0; j < 9;j++){
                data.putShort(new StringBuilder("StockWarrantData").append(i).append("WarStockID").append(j).toString(), StockWarrantData[i].WarStockID[j]);
                data.putInt(new StringBuilder("StockWarrantData").append(i).append("WarStockProportion").append(j).toString(),StockWarrantData[i].WarStockProportion[j]);
            }
        }
        return data;
    }

    @Override
    public int getVersion() {
        return 1;
    }
    
    /**
     * One warrant row. The nine-entry WarStockID and WarStockProportion arrays are parallel: index
     * j of one pairs with index j of the other.
     */
    public class STOCK_WARRANT_DATA {
        public int StkID;                               // 股票代碼TWSE_PRICE
        public int WarArriveDate;                       // 最遲到日
        public int WarExecutePrice;                     // 履約價格
        public int WarClosePrice;                       // 收盤價格
        public int WarFairPrice;                        // 公平價格
        public int WarHistVolatility;                   // 歷史波動率
        public int WarImpliedVolatility;                // 隱含波動率
        public int WarDelta;                            // Δ值
        public short[] WarStockID;        // 股票代碼 TWSE_PRICE
        public int[] WarStockProportion;  // 股票數量

        public STOCK_WARRANT_DATA() {
            WarStockID = new short[9];
            WarStockProportion = new int[9];
        }
        
    }
}
