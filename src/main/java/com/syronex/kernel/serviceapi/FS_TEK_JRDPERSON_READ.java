/*
 * Holds a header with a date range, period, info flag and request type, plus 720 records dated by
 * year, month and day, and maps them to and from an Android Bundle. The constructor creates every
 * element so that readFromRawData can assign into them. Element keys start with the literal text
 * TekJrdPersonPtr[i]., followed by the field name and then the numeric index. Write and read build
 * the keys the same way, so the two must be edited together. Both loops walk all 720 slots
 * regardless of TekDataNum.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_TEK_JRDPERSON_READ implements IStockData {

    public static final int TRADE_DATE = -1;

    public byte byService;
    public boolean bSupply;
    public short RetV;
    public short TekDataSeq;
    public short TekPeriod;
    public short TekInfoFlag;
    public int TekDateStart;
    public int TekDateEnd;
    public short TekDataNum;
    public byte RequestType;
    /**
     * The value 720 is written out again in the constructor and in both loops.
     */
    public TEK_JRDPERSON_DATA[] TekJrdPersonPtr = new TEK_JRDPERSON_DATA[720];

    public class TEK_JRDPERSON_DATA {
        public short StkYear;
        public short StkMonth;
        public short StkDay;
        public int JrdPersonTotal;
        public int JrdPersonDiff;
        public int TwfHoldRate;
    }

    public FS_TEK_JRDPERSON_READ() {
        for (int i = 0; i < 720; i++) {
            TekJrdPersonPtr[i] = new TEK_JRDPERSON_DATA();
        }
    }

    @Override
    public void readFromRawData(Bundle data) {
        byService = data.getByte("byService");
        bSupply = data.getBoolean("bSupply");
        RetV = data.getShort("RetV");
        TekDataSeq = data.getShort("TekDataSeq");
        TekPeriod = data.getShort("TekPeriod");
        TekInfoFlag = data.getShort("TekInfoFlag");
        TekDateStart = data.getInt("TekDateStart");
        TekDateEnd = data.getInt("TekDateEnd");
        TekDataNum = data.getShort("TekDataNum");
        RequestType = data.getByte("RequestType");

        for (int i = 0; i < 720; i++) {
            // The [i] inside the quotes is plain text, not an index, so the key for slot 3 is
            // TekJrdPersonPtr[i].StkYear3; only the appended number varies.
            TekJrdPersonPtr[i].StkYear = data.getShort("TekJrdPersonPtr[i].StkYear" + i);
            TekJrdPersonPtr[i].StkMonth = data.getShort("TekJrdPersonPtr[i].StkMonth" + i);
            TekJrdPersonPtr[i].StkDay = data.getShort("TekJrdPersonPtr[i].StkDay" + i);
            TekJrdPersonPtr[i].JrdPersonTotal = data.getInt("TekJrdPersonPtr[i].JrdPersonTotal" + i);
            TekJrdPersonPtr[i].JrdPersonDiff = data.getInt("TekJrdPersonPtr[i].JrdPersonDiff" + i);
            TekJrdPersonPtr[i].TwfHoldRate = data.getInt("TekJrdPersonPtr[i].TwfHoldRate" + i);
        }
    }

    @Override
    public Bundle writeToRawData() {
        // Each call builds a new Bundle holding 10 header entries and 720 × 6 = 4320 slot entries.
        Bundle data = new Bundle();
        data.putByte("byService", byService);
        data.putBoolean("bSupply", bSupply);
        data.putShort("RetV", RetV);
        data.putShort("TekDataSeq", TekDataSeq);
        data.putShort("TekPeriod", TekPeriod);
        data.putShort("TekInfoFlag", TekInfoFlag);
        data.putInt("TekDateStart", TekDateStart);
        data.putInt("TekDateEnd", TekDateEnd);
        data.putShort("TekDataNum", TekDataNum);
        data.putByte("RequestType", RequestType);

        for (int i = 0; i < 720; i++) {
            data.putShort("TekJrdPersonPtr[i].StkYear" + i, TekJrdPersonPtr[i].StkYear);
            data.putShort("TekJrdPersonPtr[i].StkMonth" + i, TekJrdPersonPtr[i].StkMonth);
            data.putShort("TekJrdPersonPtr[i].StkDay" + i, TekJrdPersonPtr[i].StkDay);
            data.putInt("TekJrdPersonPtr[i].JrdPersonTotal" + i, TekJrdPersonPtr[i].JrdPersonTotal);
            data.putInt("TekJrdPersonPtr[i].JrdPersonDiff" + i, TekJrdPersonPtr[i].JrdPersonDiff);
            data.putInt("TekJrdPersonPtr[i].TwfHoldRate" + i, TekJrdPersonPtr[i].TwfHoldRate);
        }

        return data;
    }

    @Override
    public int getVersion() {
        // Always 1; readFromRawData does not check it.
        return 1;
    }
}
