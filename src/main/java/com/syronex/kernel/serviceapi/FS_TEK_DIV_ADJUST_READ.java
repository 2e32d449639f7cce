/*
 * Carries up to 15 dated dividend adjustment rows for one stock and converts them to and from a
 * Bundle with mirrored keys and types: 5 header keys plus 15 × 6 = 90 row keys. The constructor
 * preallocates all 15 rows, which the read loop then fills in place.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_TEK_DIV_ADJUST_READ implements IStockData {

    public byte byService;              // 服務代碼
    public boolean bSupply;             // 是否補資料
    public short RetV;                  // 回覆碼
    public short TekDataSeq;            // 第幾個股票代碼
    public short TekDataNum;            // 有幾筆股票代碼
    
    public TEK_DIV_ADJUST_DATA[] TekDivAdjustPtr = new TEK_DIV_ADJUST_DATA[15];
    
    public FS_TEK_DIV_ADJUST_READ() {
        for(int i = 0; i < 15; i++){
            TekDivAdjustPtr[i] = new TEK_DIV_ADJUST_DATA();
        }
    }
    
    @Override
    public void readFromRawData(Bundle data) {
        byService = data.getByte("byService");
        bSupply = data.getBoolean("bSupply");
        RetV = data.getShort("RetV");
        TekDataSeq = data.getShort("TekDataSeq");
        TekDataNum = data.getShort("TekDataNum");
        
        for(int i = 0; i < 15;i++){
            // Keys are field name plus index, and the "_" in "DirAdjuctFactor1_" keeps them apart.
            // Without it, row 1's "DirAdjuctFactor11" would equal row 11's DirAdjuctFactor key,
            // and one value would overwrite or misread the other. "DirAdjuctFactor2" + i stays
            // unique only while there are at most 20 rows. Row 20 would produce
            // "DirAdjuctFactor20", the same key as row 0's DirAdjuctFactor2.
            TekDivAdjustPtr[i].StkYear = data.getShort("StkYear" + i);
            TekDivAdjustPtr[i].StkMonth = data.getShort("StkMonth" + i);
            TekDivAdjustPtr[i].StkDay = data.getShort("StkDay" + i);
            TekDivAdjustPtr[i].DirAdjuctFactor = data.getDouble("DirAdjuctFactor" + i);
            TekDivAdjustPtr[i].DirAdjuctFactor1 = data.getInt("DirAdjuctFactor1_" + i);
            TekDivAdjustPtr[i].DirAdjuctFactor2 = data.getByte("DirAdjuctFactor2" + i);
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle data = new Bundle();
        data.putByte("byService", byService);
        data.putBoolean("bSupply", bSupply);
        data.putShort("RetV", RetV);
        data.putShort("TekDataSeq", TekDataSeq);
        data.putShort("TekDataNum", TekDataNum);
        
        for(int i = 0; i < 15;i++){
            data.putShort("StkYear" + i, TekDivAdjustPtr[i].StkYear);
            data.putShort("StkMonth" + i, TekDivAdjustPtr[i].StkMonth);
            data.putShort("StkDay" + i, TekDivAdjustPtr[i].StkDay);
            data.putDouble("DirAdjuctFactor" + i, TekDivAdjustPtr[i].DirAdjuctFactor);
            data.putInt("DirAdjuctFactor1_" + i, TekDivAdjustPtr[i].DirAdjuctFactor1);
            data.putByte("DirAdjuctFactor2" + i, TekDivAdjustPtr[i].DirAdjuctFactor2);
        }
        return data;
    }

    @Override
    public int getVersion() {
        return 1;
    }
    
    /**
     * DirAdjuctFactor, DirAdjuctFactor1 and DirAdjuctFactor2 are copied independently of each
     * other. Nothing keeps the double consistent with the integer and fractional parts.
     */
    public class TEK_DIV_ADJUST_DATA {
        public short StkYear;               // 該調整除權息日期的所屬年度
        public short StkMonth;              // 該調整除權息日期的所屬月份
        public short StkDay;                // 該調整除權息日期的所屬日
        public double DirAdjuctFactor;      // 調整因子
        public int DirAdjuctFactor1;        // 調整因子, 整數部分
        public byte DirAdjuctFactor2;       // 調整因子, 小數部分, 到 -2次方, 四捨五入
    }
}
