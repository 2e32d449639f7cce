/*
 * Carries up to 128 yearly dividend rows for one stock and converts them to and from a Bundle. The
 * constructor fills every array slot, and readFromRawData overwrites each slot's five fields from
 * keys built as field name plus index. writeToRawData emits the same keys: 6 header keys plus 128
 * × 5 = 640 row keys.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_TEK_DIVINTRST_READ implements IStockData {
    public byte byService;                        // 服務代碼
    public boolean bSupply;                       // 是否補資料
    public short RetV;                            // 回覆碼
    public short TekDataSeq;                      // 第幾個股票代碼
    public short TekDataNum;                      // 有幾筆股票代碼
    public int wDate;                             // 更新此資料,所花的時間
    
    /**
     * It is declared before the array and is a compile-time constant, so the array initializer
     * already sees 128. The same value bounds both loops.
     */
    private final int maxDataCount = 128;
    
    public TEK_DIVINTRST_DATA TekDivIntRstPtr[] = new TEK_DIVINTRST_DATA[maxDataCount];
    
    public FS_TEK_DIVINTRST_READ() {
        for(int i=0;i<maxDataCount;i++)
            TekDivIntRstPtr[i] = new TEK_DIVINTRST_DATA();
    }

    @Override
    public void readFromRawData(Bundle data) {
        byService = data.getByte("byService");
        bSupply = data.getBoolean("bSupply");
        RetV = data.getShort("RetV");
        TekDataSeq = data.getShort("TekDataSeq");
        TekDataNum = data.getShort("TekDataNum");
        wDate = data.getInt("wDate");
        
        // Row keys carry only the index, for example "DirEPS12". TekDataNum does not bound the
        // loop, so all 128 rows are read and any missing key gives 0.
        for(int i = 0;i < maxDataCount; i++){
            TekDivIntRstPtr[i].StkYear = data.getShort("StkYear" + i);
            TekDivIntRstPtr[i].DirCashIntrst = data.getInt("DirCashIntrst" + i);
            TekDivIntRstPtr[i].DirShareSurplus = data.getInt("DirShareSurplus" + i);
            TekDivIntRstPtr[i].DirShareCapital = data.getInt("DirShareCapital" + i);
            TekDivIntRstPtr[i].DirEPS = data.getInt("DirEPS" + i);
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
        data.putInt("wDate", wDate);        
        
        for(int i =  0; i < maxDataCount; i++){
            data.putShort("StkYear" + i, TekDivIntRstPtr[i].StkYear);
            data.putInt("DirCashIntrst" + i, TekDivIntRstPtr[i].DirCashIntrst);
            data.putInt("DirShareSurplus" + i, TekDivIntRstPtr[i].DirShareSurplus);
            data.putInt("DirShareCapital" + i, TekDivIntRstPtr[i].DirShareCapital);
            data.putInt("DirEPS" + i, TekDivIntRstPtr[i].DirEPS);
        }

        return data;
    }

    @Override
    public int getVersion() {
        return 1;
    }
    
    /**
     * Non-static inner class, so rows are created through this instance, as the constructor does.
     * It has no constructor of its own, so every field starts at 0.
     */
    public class TEK_DIVINTRST_DATA {
        public short StkYear;                     // 股利的所屬年度
        public int DirCashIntrst;                 // 現金股利(常常發放股利標記)
        public int DirShareSurplus;               // 股票股利(常常發放股票標記)
        public int DirShareCapital;               // 資本公積
        public int DirEPS;                        // EPS 所參照的值
    }
}
