/*
 * Holds a 19-byte history block header: two link ids, a serial number, checksum, reserved and
 * period bytes, then an oldest and a latest date of three bytes each. SetBytes decodes the ints
 * and the short by hand and copies the single bytes from fixed offsets, and GetBytes writes the
 * same offsets through the ByteComp helpers. The Bundle methods keep each field under a key
 * without its type prefix.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class HIS_BLOCK_HEADER implements IStockData {
    public int iLastId;
    public int iNextId;
    public short nSerialNo;
    public byte byChecksum;
    public byte byReserved;
    public byte byPeriod;

    public byte byOldYear;
    public byte byOldMonth;
    public byte byOldDay;

    public byte byLastYear;
    public byte byLastMonth;
    public byte byLastDay;

    public boolean SetBytes(byte[] byBuf) {
        // A longer buffer is accepted and only its first 19 bytes are read; a shorter one returns
        // false with no field changed.
        if (byBuf.length < GetSize())
            return false;
        // Built lowest byte first: byte 3 gives the top 8 bits and keeps its sign, the others are
        // masked to 0 to 255, so bytes 01 00 00 00 give 1 and bytes FF FF FF FF give -1.
        iLastId = ((int) byBuf[3] << 24) +
                ((byBuf[2] & 0x00FF) << 16) +
                ((byBuf[1] & 0x00FF) << 8) +
                (byBuf[0] & 0x00FF);
        iNextId = ((int) byBuf[7] << 24) +
                ((byBuf[6] & 0x00FF) << 16) +
                ((byBuf[5] & 0x00FF) << 8) +
                (byBuf[4] & 0x00FF);
        // Byte 9 is the high byte, so bytes 0x34 then 0x12 give 0x1234; the cast to short makes
        // values from 0x8000 up negative.
        nSerialNo = (short) ((byBuf[9] & 0x00FF) * 256 + (byBuf[8] & 0x00FF));
        byChecksum = byBuf[10];
        byReserved = byBuf[11];
        byPeriod = byBuf[12];

        // The oldest date takes offsets 13 to 15 and the latest date takes 16 to 18.
        byOldYear = byBuf[13];
        byOldMonth = byBuf[14];
        byOldDay = byBuf[15];

        byLastYear = byBuf[16];
        byLastMonth = byBuf[17];
        byLastDay = byBuf[18];
        return true;
    }

    public byte[] GetBytes() {
        int nLength = GetSize();
        byte[] byRet = new byte[nLength];

        // The ids and the serial number go to offsets 0, 4 and 8, where SetBytes reads them.
        int pos = ByteComp.intToByteArray(iLastId, byRet, 0);
        pos = ByteComp.intToByteArray(iNextId, byRet, pos);
        pos = ByteComp.shortToByteArray(nSerialNo, byRet, pos);

        byRet[pos++] = byChecksum;
        byRet[pos++] = byReserved;
        byRet[pos++] = byPeriod;

        byRet[pos++] = byOldYear;
        byRet[pos++] = byOldMonth;
        byRet[pos++] = byOldDay;

        byRet[pos++] = byLastYear;
        byRet[pos++] = byLastMonth;
        // Offset 18 is the last byte of the buffer, so pos is not advanced.
        byRet[pos] = byLastDay;

        return byRet;
    }

    @Override
    public void readFromRawData(Bundle data) {
        iLastId = data.getInt("LastId");
        iNextId = data.getInt("NextId");
        nSerialNo = data.getShort("SerialNo");
        byChecksum = data.getByte("Checksum");
        byReserved = data.getByte("Reserved");
        byPeriod = data.getByte("Period");
        byOldYear = data.getByte("OldYear");
        byOldMonth = data.getByte("OldMonth");
        byOldDay = data.getByte("OldDay");
        byLastYear = data.getByte("LastYear");
        byLastMonth = data.getByte("LastMonth");
        byLastDay = data.getByte("LastDay");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle data = new Bundle();
        data.putInt("LastId", iLastId);
        data.putInt("NextId", iNextId);
        data.putShort("SerialNo", nSerialNo);
        data.putByte("Checksum", byChecksum);
        data.putByte("Reserved", byReserved);
        data.putByte("Period", byPeriod);
        data.putByte("OldYear", byOldYear);
        data.putByte("OldMonth", byOldMonth);
        data.putByte("OldDay", byOldDay);
        data.putByte("LastYear", byLastYear);
        data.putByte("LastMonth", byLastMonth);
        data.putByte("LastDay", byLastDay);
        return data;
    }

    public int GetSize() {
        return 19;
    }

    @Override
    public int getVersion() {
        return 1;
    }

}
