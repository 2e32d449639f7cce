/*
 * Holds a header plus 180 fixed records, and converts them to and from an Android Bundle that uses
 * one flat key per field. The constructor fills every array slot first, because readFromRawData
 * assigns into existing elements and does not create them. writeToRawData stores each header field
 * under its own name and each element field under its name plus the slot index. readFromRawData
 * reads back the same keys with the same typed getters, so the two methods must change together.
 * Both loops cover all 180 slots, whatever TekDataNum holds.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_TEK_FNDIN_MTH_READ implements IStockData {

    public byte byService;
    public boolean bSupply;
    public short RetV;
    /**
     * Stored with putInt and read with getInt. A Bundle typed getter asked for the wrong type
     * returns its default, so changing this field to short means changing both calls.
     */
    public int TekDataSeq;
    public short TekInfoFlag;
    public int TekDateStart;
    public int TekDateEnd;
    public short TekDataNum;
    /**
     * The length 180 is repeated as a literal in the constructor and in both loops, so a new
     * length has to be set in all four places.
     */
    public TEK_FNDIN_MTH_DATA[] TekFndInMthPtr = new TEK_FNDIN_MTH_DATA[180];

    /**
     * This is a non-static inner class, so each element keeps a reference to its enclosing object,
     * and code outside needs an outer instance to create one.
     */
    public class TEK_FNDIN_MTH_DATA {
        public short StkYear;
        public short StkMonth;
        public short Reserved;
        public int FndOpInMth;
        public int FndOpInMthGrowthPrevMth;
        public int FndOpInMthGrowthPrevYear;
        public int FndOpInAllYear;
        public int FndOpInAllGrowthPrevYear;
        public int FndOpInAllArriveRateYear;
        public int FndOpSurplusMth;
        public int FndOpSurplusMthAllYear;
        public int FndOpSurplusPrevYear;
    }

    public FS_TEK_FNDIN_MTH_READ() {
        for (int i = 0; i < 180; i++) {
            TekFndInMthPtr[i] = new TEK_FNDIN_MTH_DATA();
        }
    }

    @Override
    public void readFromRawData(Bundle data) {
        // Bundle getters give 0 or false for absent keys, so a partial bundle leaves zeros instead
        // of failing.
        byService = data.getByte("byService");
        bSupply = data.getBoolean("bSupply");
        RetV = data.getShort("RetV");
        TekDataSeq = data.getInt("TekDataSeq");
        TekInfoFlag = data.getShort("TekInfoFlag");
        TekDateStart = data.getInt("TekDateStart");
        TekDateEnd = data.getInt("TekDateEnd");
        TekDataNum = data.getShort("TekDataNum");

        for (int i = 0; i < 180; i++) {
            // Each per-slot key is the field name plus the index: slot 7 reads StkYear7, and slots
            // 1 and 10 give the distinct keys StkYear1 and StkYear10.
            TekFndInMthPtr[i].StkYear = data.getShort("StkYear" + i);
            TekFndInMthPtr[i].StkMonth = data.getShort("StkMonth" + i);
            TekFndInMthPtr[i].Reserved = data.getShort("Reserved" + i);
            TekFndInMthPtr[i].FndOpInMth = data.getInt("FndOpInMth" + i);
            TekFndInMthPtr[i].FndOpInMthGrowthPrevMth = data.getInt("FndOpInMthGrowthPrevMth" + i);
            TekFndInMthPtr[i].FndOpInMthGrowthPrevYear = data.getInt("FndOpInMthGrowthPrevYear" + i);
            TekFndInMthPtr[i].FndOpInAllYear = data.getInt("FndOpInAllYear" + i);
            TekFndInMthPtr[i].FndOpInAllGrowthPrevYear = data.getInt("FndOpInAllGrowthPrevYear" + i);
            TekFndInMthPtr[i].FndOpInAllArriveRateYear = data.getInt("FndOpInAllArriveRateYear" + i);
            TekFndInMthPtr[i].FndOpSurplusMth = data.getInt("FndOpSurplusMth" + i);
            TekFndInMthPtr[i].FndOpSurplusMthAllYear = data.getInt("FndOpSurplusMthAllYear" + i);
            TekFndInMthPtr[i].FndOpSurplusPrevYear = data.getInt("FndOpSurplusPrevYear" + i);
        }
    }

    @Override
    public Bundle writeToRawData() {
        // Each call builds a new Bundle holding 8 header entries and 180 × 12 = 2160 slot entries.
        Bundle data = new Bundle();
        data.putByte("byService", byService);
        data.putBoolean("bSupply", bSupply);
        data.putShort("RetV", RetV);
        data.putInt("TekDataSeq", TekDataSeq);
        data.putShort("TekInfoFlag", TekInfoFlag);
        data.putInt("TekDateStart", TekDateStart);
        data.putInt("TekDateEnd", TekDateEnd);
        data.putShort("TekDataNum", TekDataNum);

        for (int i = 0; i < 180; i++) {
            data.putShort("StkYear" + i, TekFndInMthPtr[i].StkYear);
            data.putShort("StkMonth" + i, TekFndInMthPtr[i].StkMonth);
            data.putShort("Reserved" + i, TekFndInMthPtr[i].Reserved);
            data.putInt("FndOpInMth" + i, TekFndInMthPtr[i].FndOpInMth);
            data.putInt("FndOpInMthGrowthPrevMth" + i, TekFndInMthPtr[i].FndOpInMthGrowthPrevMth);
            data.putInt("FndOpInMthGrowthPrevYear" + i, TekFndInMthPtr[i].FndOpInMthGrowthPrevYear);
            data.putInt("FndOpInAllYear" + i, TekFndInMthPtr[i].FndOpInAllYear);
            data.putInt("FndOpInAllGrowthPrevYear" + i, TekFndInMthPtr[i].FndOpInAllGrowthPrevYear);
            data.putInt("FndOpInAllArriveRateYear" + i, TekFndInMthPtr[i].FndOpInAllArriveRateYear);
            data.putInt("FndOpSurplusMth" + i, TekFndInMthPtr[i].FndOpSurplusMth);
            data.putInt("FndOpSurplusMthAllYear" + i, TekFndInMthPtr[i].FndOpSurplusMthAllYear);
            data.putInt("FndOpSurplusPrevYear" + i, TekFndInMthPtr[i].FndOpSurplusPrevYear);
        }

        return data;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
