/*
 * Holds a header and 60 records, and copies them to and from an Android Bundle. Each header field
 * has its own key, and each element field's key is its name suffixed by the slot index. The
 * constructor must fill all 60 slots before readFromRawData runs, since reading assigns into the
 * existing elements. Read and write share the same key names and typed accessors, so a field
 * change has to touch both loops. Both loops cover all 60 slots regardless of TekDataNum.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_TEK_FNDIN_SSN_READ implements IStockData {

    public byte byService;
    public boolean bSupply;
    public short RetV;
    /**
     * This field is a short here, while FS_TEK_FNDIN_MTH_READ stores its TekDataSeq as int.
     * getShort on a key holding an int returns 0, so the two bundles cannot be read with each
     * other's class for this key.
     */
    public short TekDataSeq;
    public short TekDataNum;
    public TEK_FNDIN_SSN_DATA[] TekFndInSsnPtr = new TEK_FNDIN_SSN_DATA[60];

    /**
     * This is a non-static inner class, and in the shown code its elements are created only by the
     * enclosing constructor.
     */
    public class TEK_FNDIN_SSN_DATA {
        public short StkYear;
        public short StkMonth;
        public short Reserved;
        public int FndOpInSsnGrowthPrevSsn;
        public int FndOpSurplusSsnPerShare;
        public int FndOpNetWorthPerShare;
        public int FndOpStockPrice;
        public int FndOpSurplusSsnAllYear;
        public int FndOpRatePriceWorth;
    }

    public FS_TEK_FNDIN_SSN_READ() {
        for (int i = 0; i < 60; i++) {
            TekFndInSsnPtr[i] = new TEK_FNDIN_SSN_DATA();
        }
    }

    @Override
    public void readFromRawData(Bundle data) {
        byService = data.getByte("byService");
        bSupply = data.getBoolean("bSupply");
        RetV = data.getShort("RetV");
        TekDataSeq = data.getShort("TekDataSeq");
        TekDataNum = data.getShort("TekDataNum");

        for (int i = 0; i < 60; i++) {
            // The key for a field in slot i is the field name followed by i, for example
            // FndOpStockPrice12 for slot 12; absent keys read as 0.
            TekFndInSsnPtr[i].StkYear = data.getShort("StkYear" + i);
            TekFndInSsnPtr[i].StkMonth = data.getShort("StkMonth" + i);
            TekFndInSsnPtr[i].Reserved = data.getShort("Reserved" + i);
            TekFndInSsnPtr[i].FndOpInSsnGrowthPrevSsn = data.getInt("FndOpInSsnGrowthPrevSsn" + i);
            TekFndInSsnPtr[i].FndOpSurplusSsnPerShare = data.getInt("FndOpSurplusSsnPerShare" + i);
            TekFndInSsnPtr[i].FndOpNetWorthPerShare = data.getInt("FndOpNetWorthPerShare" + i);
            TekFndInSsnPtr[i].FndOpStockPrice = data.getInt("FndOpStockPrice" + i);
            TekFndInSsnPtr[i].FndOpSurplusSsnAllYear = data.getInt("FndOpSurplusSsnAllYear" + i);
            TekFndInSsnPtr[i].FndOpRatePriceWorth = data.getInt("FndOpRatePriceWorth" + i);
        }
    }

    @Override
    public Bundle writeToRawData() {
        // Each call builds a new Bundle of 5 header entries plus 60 × 9 = 540 slot entries.
        Bundle data = new Bundle();
        data.putByte("byService", byService);
        data.putBoolean("bSupply", bSupply);
        data.putShort("RetV", RetV);
        data.putShort("TekDataSeq", TekDataSeq);
        data.putShort("TekDataNum", TekDataNum);

        for (int i = 0; i < 60; i++) {
            data.putShort("StkYear" + i, TekFndInSsnPtr[i].StkYear);
            data.putShort("StkMonth" + i, TekFndInSsnPtr[i].StkMonth);
            data.putShort("Reserved" + i, TekFndInSsnPtr[i].Reserved);
            data.putInt("FndOpInSsnGrowthPrevSsn" + i, TekFndInSsnPtr[i].FndOpInSsnGrowthPrevSsn);
            data.putInt("FndOpSurplusSsnPerShare" + i, TekFndInSsnPtr[i].FndOpSurplusSsnPerShare);
            data.putInt("FndOpNetWorthPerShare" + i, TekFndInSsnPtr[i].FndOpNetWorthPerShare);
            data.putInt("FndOpStockPrice" + i, TekFndInSsnPtr[i].FndOpStockPrice);
            data.putInt("FndOpSurplusSsnAllYear" + i, TekFndInSsnPtr[i].FndOpSurplusSsnAllYear);
            data.putInt("FndOpRatePriceWorth" + i, TekFndInSsnPtr[i].FndOpRatePriceWorth);
        }

        return data;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
