/*
 * Holds a header and 720 records dated by year, month and day, each with five int values, and
 * converts them to and from an Android Bundle. The constructor fills the array first, because
 * readFromRawData writes into existing elements. Element keys are the bare field name plus the
 * slot index, unlike the prefixed keys in FS_TEK_JRDPERSON_READ. Both directions cover all 720
 * slots regardless of TekDataNum.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_TEK_JRDPERSON_READ_ALL implements IStockData {

    public byte byService;
    public boolean bSupply;
    public short RetV;
    public short TekDataSeq;
    public short TekDataNum;
    /**
     * The length is fixed at 720, and the constructor and both loops repeat the literal.
     */
    public TEK_JRDPERSON_DATA_ALL[] TekJrdPersonAllPtr = new TEK_JRDPERSON_DATA_ALL[720];

    /**
     * This is an inner class, so each element holds a reference to its enclosing
     * FS_TEK_JRDPERSON_READ_ALL.
     */
    public class TEK_JRDPERSON_DATA_ALL {
        public short StkYear;
        public short StkMonth;
        public short StkDay;
        public int TwfTotal;
        public int TwfDiff;
        public int StrDiff;
        public int BrkDiff;
        public int ThreeCorpDiff;
    }

    public FS_TEK_JRDPERSON_READ_ALL() {
        for (int i = 0; i < 720; i++) {
            TekJrdPersonAllPtr[i] = new TEK_JRDPERSON_DATA_ALL();
        }
    }

    @Override
    public void readFromRawData(Bundle data) {
        byService = data.getByte("byService");
        bSupply = data.getBoolean("bSupply");
        RetV = data.getShort("RetV");
        TekDataSeq = data.getShort("TekDataSeq");
        TekDataNum = data.getShort("TekDataNum");

        for (int i = 0; i < 720; i++) {
            // Slot 0 reads the keys StkYear0 through ThreeCorpDiff0, and so on up to slot 719; a
            // missing key yields 0.
            TekJrdPersonAllPtr[i].StkYear = data.getShort("StkYear" + i);
            TekJrdPersonAllPtr[i].StkMonth = data.getShort("StkMonth" + i);
            TekJrdPersonAllPtr[i].StkDay = data.getShort("StkDay" + i);
            TekJrdPersonAllPtr[i].TwfTotal = data.getInt("TwfTotal" + i);
            TekJrdPersonAllPtr[i].TwfDiff = data.getInt("TwfDiff" + i);
            TekJrdPersonAllPtr[i].StrDiff = data.getInt("StrDiff" + i);
            TekJrdPersonAllPtr[i].BrkDiff = data.getInt("BrkDiff" + i);
            TekJrdPersonAllPtr[i].ThreeCorpDiff = data.getInt("ThreeCorpDiff" + i);
        }
    }

    @Override
    public Bundle writeToRawData() {
        // Each call builds a new Bundle of 5 header entries plus 720 × 8 = 5760 slot entries.
        Bundle data = new Bundle();
        data.putByte("byService", byService);
        data.putBoolean("bSupply", bSupply);
        data.putShort("RetV", RetV);
        data.putShort("TekDataSeq", TekDataSeq);
        data.putShort("TekDataNum", TekDataNum);

        for (int i = 0; i < 720; i++) {
            data.putShort("StkYear" + i, TekJrdPersonAllPtr[i].StkYear);
            data.putShort("StkMonth" + i, TekJrdPersonAllPtr[i].StkMonth);
            data.putShort("StkDay" + i, TekJrdPersonAllPtr[i].StkDay);
            data.putInt("TwfTotal" + i, TekJrdPersonAllPtr[i].TwfTotal);
            data.putInt("TwfDiff" + i, TekJrdPersonAllPtr[i].TwfDiff);
            data.putInt("StrDiff" + i, TekJrdPersonAllPtr[i].StrDiff);
            data.putInt("BrkDiff" + i, TekJrdPersonAllPtr[i].BrkDiff);
            data.putInt("ThreeCorpDiff" + i, TekJrdPersonAllPtr[i].ThreeCorpDiff);
        }

        return data;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
