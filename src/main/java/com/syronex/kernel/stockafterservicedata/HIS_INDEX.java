/*
 * Holds a 21-byte per-stock index record: a serial number, an 8-byte stock code, a starting block
 * number, three block counts and a status byte. SetBytes decodes it from a byte buffer with
 * multi-byte values low byte first, GetBytes encodes the same layout through ByteComp, and the
 * Bundle methods copy each field under a named key.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class HIS_INDEX implements IStockData {

    public short nSerialNo;//identify number
    /**
     * Bytes 2-9; GetBytes writes all eight chars, so an array set by readFromRawData must hold at
     * least eight.
     */
    public char[] sStockId = new char[8];//stock code
    public int iBlockStart;//starting PageNo
    public short nDayBlockNum;
    public short nWeekBlockNum;
    public short nMonthBlockNum;
    public byte byStatus;

    public HIS_INDEX() {
        nSerialNo = 0;
        iBlockStart = 0;
        nDayBlockNum = 0;
        nWeekBlockNum = 0;
        nMonthBlockNum = 0;
        byStatus = 0;
    }

    /*
    byte[] => C File
    */
    public boolean SetBytes(byte[] byAry) {
        // Accepts buffers longer than 21 bytes and reads only the first 21, so a record can be
        // decoded from the start of a larger buffer.
        if (byAry.length < GetSize()) return false;

        nSerialNo = (short) (((byAry[1] & 0xff) << 8) + (byAry[0] & 0xff));
        this.sStockId[0] = (char) byAry[2];
        this.sStockId[1] = (char) byAry[3];
        this.sStockId[2] = (char) byAry[4];
        this.sStockId[3] = (char) byAry[5];
        this.sStockId[4] = (char) byAry[6];
        this.sStockId[5] = (char) byAry[7];
        this.sStockId[6] = (char) byAry[8];
        this.sStockId[7] = (char) byAry[9];

        // iBlockStart sits at offsets 10-13, low byte first; bytes 00 01 00 00 give 256.
        iBlockStart = (byAry[13] << 24) + ((byAry[12] & 0xff) << 16) + ((byAry[11] & 0xff) << 8) + (byAry[10] & 0xff);
        nDayBlockNum = (short) (((byAry[15] & 0xff) << 8) + (byAry[14] & 0xff));
        nWeekBlockNum = (short) (((byAry[17] & 0xff) << 8) + (byAry[16] & 0xff));
        nMonthBlockNum = (short) (((byAry[19] & 0xff) << 8) + (byAry[18] & 0xff));
        // The status byte is the last one, at offset 20.
        byStatus = byAry[20];
        return true;
    }

    /*
    byte[] <= C File
    */
    public byte[] GetBytes() {
        byte byAry[] = new byte[GetSize()];
        int att = 0;

        // ByteComp writers return the offset following the written value
        att = ByteComp.shortToByteArray(nSerialNo, byAry, att);
        byAry[att++] = (byte) sStockId[0];
        byAry[att++] = (byte) sStockId[1];
        byAry[att++] = (byte) sStockId[2];
        byAry[att++] = (byte) sStockId[3];
        byAry[att++] = (byte) sStockId[4];
        byAry[att++] = (byte) sStockId[5];
        byAry[att++] = (byte) sStockId[6];
        byAry[att++] = (byte) sStockId[7];

        att = ByteComp.intToByteArray(iBlockStart, byAry, att);
        att = ByteComp.shortToByteArray(nDayBlockNum, byAry, att);
        att = ByteComp.shortToByteArray(nWeekBlockNum, byAry, att);
        att = ByteComp.shortToByteArray(nMonthBlockNum, byAry, att);

        // att is 20 here: 2 for nSerialNo, 8 for the stock code, 4 for iBlockStart and 6 for the
        // three block counts.
        byAry[att] = byStatus;
        return byAry;
    }


    @Override
    public void readFromRawData(Bundle values) {

        this.nSerialNo = values.getShort("SerialNo");
        this.sStockId = values.getCharArray("StockId");
        this.iBlockStart = values.getInt("BlockStart");
        this.nDayBlockNum = values.getShort("DayBlockNum");
        this.nWeekBlockNum = values.getShort("WeekBlockNum");
        this.nMonthBlockNum = values.getShort("MonthBlockNum");
        this.byStatus = values.getByte("Status");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle values = new Bundle();
        values.putShort("SerialNo", this.nSerialNo);
        values.putCharArray("StockId", this.sStockId);
        values.putInt("BlockStart", this.iBlockStart);
        values.putShort("DayBlockNum", this.nDayBlockNum);
        values.putShort("WeekBlockNum", this.nWeekBlockNum);
        values.putShort("MonthBlockNum", this.nMonthBlockNum);
        values.putByte("Status", this.byStatus);
        return values;
    }

    /**
     * Static, so callers can size buffers before creating a record; 2 + 8 + 4 + 2 + 2 + 2 + 1 =
     * 21.
     */
    public static int GetSize() {
        return 21;
    }

    @Override
    public int getVersion() {
        return 1;
    }


}
