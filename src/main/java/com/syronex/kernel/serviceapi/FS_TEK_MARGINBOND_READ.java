/*
 * Holds a header and 720 records dated by year, month and day, and copies them to and from an
 * Android Bundle. The header has a period, info flag, date range, record count and request type.
 * The constructor creates each element before readFromRawData assigns into it. Header keys equal
 * the field names, and element keys are the field name plus the slot index, for example Limit42
 * for slot 42. Read and write must list the same keys with matching typed getters and putters, and
 * both walk all 720 slots regardless of TekDataNum.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_TEK_MARGINBOND_READ implements IStockData {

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
     * The array length, the constructor loop and both copy loops all use 720 and must agree.
     */
    public TEK_MARGINBOND_DATA[] TekMarginBondPtr = new TEK_MARGINBOND_DATA[720];

    /**
     * This is a non-static inner class, so creating one outside this class needs an enclosing
     * instance.
     */
    public class TEK_MARGINBOND_DATA {
        public short StkYear;
        public short StkMonth;
        public short StkDay;
        public int MarginTotal;
        public int BondSaleTotal;
        public int MarginBondOffset;
        public int Limit;
    }

    public FS_TEK_MARGINBOND_READ() {
        for (int i = 0; i < 720; i++) {
            TekMarginBondPtr[i] = new TEK_MARGINBOND_DATA();
        }
    }

    @Override
    public void readFromRawData(Bundle data) {
        // Getters fall back to 0 or false for absent keys, so an empty Bundle leaves every header
        // and element field at zero.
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
            TekMarginBondPtr[i].StkYear = data.getShort("StkYear" + i);
            TekMarginBondPtr[i].StkMonth = data.getShort("StkMonth" + i);
            TekMarginBondPtr[i].StkDay = data.getShort("StkDay" + i);
            TekMarginBondPtr[i].MarginTotal = data.getInt("MarginTotal" + i);
            TekMarginBondPtr[i].BondSaleTotal = data.getInt("BondSaleTotal" + i);
            TekMarginBondPtr[i].MarginBondOffset = data.getInt("MarginBondOffset" + i);
            TekMarginBondPtr[i].Limit = data.getInt("Limit" + i);
        }
    }

    @Override
    public Bundle writeToRawData() {
        // Each call builds a new Bundle holding 10 header entries and 720 × 7 = 5040 slot entries.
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
            data.putShort("StkYear" + i, TekMarginBondPtr[i].StkYear);
            data.putShort("StkMonth" + i, TekMarginBondPtr[i].StkMonth);
            data.putShort("StkDay" + i, TekMarginBondPtr[i].StkDay);
            data.putInt("MarginTotal" + i, TekMarginBondPtr[i].MarginTotal);
            data.putInt("BondSaleTotal" + i, TekMarginBondPtr[i].BondSaleTotal);
            data.putInt("MarginBondOffset" + i, TekMarginBondPtr[i].MarginBondOffset);
            data.putInt("Limit" + i, TekMarginBondPtr[i].Limit);
        }

        return data;
    }

    @Override
    public int getVersion() {
        // Always 1; nothing in this class reads it back.
        return 1;
    }
}
