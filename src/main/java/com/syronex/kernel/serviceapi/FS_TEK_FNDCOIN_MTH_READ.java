/*
 * Carries up to 180 monthly revenue rows for one stock, plus header fields for the sequence, an
 * info flag and a start and end date, and converts them to and from a Bundle. The constructor
 * preallocates all 180 rows, and readFromRawData fills each one in place from keys made of field
 * name plus index. writeToRawData emits the same keys with the same types: 8 header keys plus 180
 * × 9 = 1,620 row keys.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_TEK_FNDCOIN_MTH_READ implements IStockData {
    public byte byService;                        // 服務代碼
    public boolean bSupply;                       // 是否補資料
    public short RetV;                            // 回覆碼
    public short TekDataSeq;                      // 第幾個股票代碼
    /**
     * A 16-bit flag stored with putShort and getShort. Only bit 0 is described, and nothing here
     * tests it, so callers must check (TekInfoFlag & 1) != 0 themselves.
     */
    public short TekInfoFlag;                     // 此股票代碼所代表的意義
    /* BIT0 是否代表最新的月營收資料, 此資料,有可能不是平常所抓的某一天的資料, 如果 Bit0 為1, 此資料的上市櫃地位,要以此最新資料為準
     */
    public int TekDateStart;                      // 一開始的日期
    public int TekDateEnd;                        // 最後的日期
    /**
     * The count is only copied; both loops run over all 180 rows regardless of its value.
     */
    public short TekDataNum;                      // 有幾筆股票代碼
    public TEK_FNDCOIN_MTH_DATA TekFndCoInMthPtr[] = new TEK_FNDCOIN_MTH_DATA[180];
    
    public FS_TEK_FNDCOIN_MTH_READ() {
        for(int i=0;i < 180;i++){
            TekFndCoInMthPtr[i] = new TEK_FNDCOIN_MTH_DATA();
        }
    }

    @Override
    public void readFromRawData(Bundle data) {
        byService = data.getByte("byService");
        bSupply = data.getBoolean("bSupply");
        RetV = data.getShort("RetV");
        TekDataSeq = data.getShort("TekDataSeq");
        TekInfoFlag = data.getShort("TekInfoFlag");
        TekDateStart = data.getInt("TekDateStart");
        TekDateEnd = data.getInt("TekDateEnd");
        TekDataNum = data.getShort("TekDataNum");
        
        // Row keys such as "FndCoInMth5" and "FndCoInMthGrowthPrevMth5" cannot collide. Where the
        // shorter name ends and a digit follows, the longer name continues with a letter. Reserved
        // is copied too, so a round trip reproduces every row exactly.
        for(int i = 0; i < 180; i++){
            TekFndCoInMthPtr[i].StkYear = data.getShort("StkYear" + i);
            TekFndCoInMthPtr[i].StkMonth = data.getShort("StkMonth" + i);
            TekFndCoInMthPtr[i].Reserved = data.getShort("Reserved" + i);
            TekFndCoInMthPtr[i].FndCoInMth = data.getInt("FndCoInMth" + i);
            TekFndCoInMthPtr[i].FndCoInMthGrowthPrevMth = data.getInt("FndCoInMthGrowthPrevMth" + i);
            TekFndCoInMthPtr[i].FndCoInMthGrowthPrevYear = data.getInt("FndCoInMthGrowthPrevYear" + i);
            TekFndCoInMthPtr[i].FndCoInAllYear = data.getInt("FndCoInAllYear" + i);
            TekFndCoInMthPtr[i].FndCoInAllGrowthPrevYear = data.getInt("FndCoInAllGrowthPrevYear" + i);
            TekFndCoInMthPtr[i].FndCoInStockPrice = data.getInt("FndCoInStockPrice" + i);
        }
    }

    @Override
    public Bundle writeToRawData() {
        // Builds a new Bundle on each call. Rows past TekDataNum are written too, so a reader of
        // this Bundle always finds all 1,620 row keys.
        Bundle data = new Bundle();
        data.putByte("byService", byService);
        data.putBoolean("bSupply", bSupply);
        data.putShort("RetV", RetV);
        data.putShort("TekDataSeq", TekDataSeq);
        data.putShort("TekInfoFlag", TekInfoFlag);
        data.putInt("TekDateStart", TekDateStart);
        data.putInt("TekDateEnd", TekDateEnd);
        data.putShort("TekDataNum", TekDataNum);
        
        for(int i = 0; i < 180; i++){
            data.putShort("StkYear" + i, TekFndCoInMthPtr[i].StkYear);
            data.putShort("StkMonth" + i, TekFndCoInMthPtr[i].StkMonth);
            data.putShort("Reserved" + i, TekFndCoInMthPtr[i].Reserved);
            data.putInt("FndCoInMth" + i, TekFndCoInMthPtr[i].FndCoInMth);
            data.putInt("FndCoInMthGrowthPrevMth" + i, TekFndCoInMthPtr[i].FndCoInMthGrowthPrevMth);
            data.putInt("FndCoInMthGrowthPrevYear" + i, TekFndCoInMthPtr[i].FndCoInMthGrowthPrevYear);
            data.putInt("FndCoInAllYear" + i, TekFndCoInMthPtr[i].FndCoInAllYear);
            data.putInt("FndCoInAllGrowthPrevYear" + i, TekFndCoInMthPtr[i].FndCoInAllGrowthPrevYear);
            data.putInt("FndCoInStockPrice" + i, TekFndCoInMthPtr[i].FndCoInStockPrice);
        }
        
        return data;
    }

    @Override
    public int getVersion() {
        return 1;
    }
    
    /**
     * Non-static inner class. Rows are created through the outer instance in its constructor, and
     * every field starts at 0.
     */
    public class TEK_FNDCOIN_MTH_DATA {
        public short StkYear;                         // 年
        public short StkMonth;                        // 月
        public short Reserved;                        // 保留
        public int FndCoInMth;                        // 單月營收
        public int FndCoInMthGrowthPrevMth;           // 單月營收,與上個月,的成長比率
        public int FndCoInMthGrowthPrevYear;          // 單月營收,與去年同期,的成長比率
        public int FndCoInAllYear;                    // 每月公布的累計營收
        public int FndCoInAllGrowthPrevYear;          // 每月公布的累計營收, 與去年同期累計營收相比,的比較
        public int FndCoInStockPrice;                 // 成長率乘以,(單月營收, 3,0000,0000)
    }
}
