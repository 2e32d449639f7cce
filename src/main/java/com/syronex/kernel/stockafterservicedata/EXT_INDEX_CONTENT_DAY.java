/*
 * Holds one daily index record and turns it into or out of a fixed 72-byte buffer or an Android
 * Bundle. SetBytes and GetBytes walk one shared field order: the serial number, the stock id, the
 * block start and end, the option and reserved bytes, then the save and real dates, five prices
 * and the volume. The Bundle methods call the parent's versions first and then read or add this
 * class's own keys. The two forms are separate, so a change to one field must be made in all four
 * methods to stay in step.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

public class EXT_INDEX_CONTENT_DAY extends EXT_INDEX_CONTENT {
    /**
     * Two date triples, one signed byte per part; in the byte layout they follow optionType and
     * reserved, the save date before the real date.
     */
    public byte byLastSaveYear = 0;
    public byte byLastSaveMonth = 0;
    public byte byLastSaveDay = 0;
    public byte byLastRealYear = 0;
    public byte byLastRealMonth = 0;
    public byte byLastRealDay = 0;
    /**
     * Declared before the prices but carried last in the byte layout, as an 8-byte value after the
     * five 4-byte prices.
     */
    public long iStkVol = 0;
    public int iStkRef = 0;
    public int iStkOpen = 0;
    public int iStkHigh = 0;
    public int iStkLow = 0;
    public int iStkClose = 0;

    public boolean SetBytes(byte[] byBuf, int pos) {
        // Returns false and changes no field when the buffer is shorter than 72 bytes; the check
        // uses the buffer's whole length, not the bytes left after pos.
        if (byBuf.length < GetSize())
            return false;

        nSerialNo = ByteComp.readShort(byBuf, pos);
        pos += 2;
        for (int i = 0; i < sStockId.length; i++) {
            // Each id char takes two bytes, high byte first, so the bytes 0x12 then 0x34 give the
            // char 0x1234.
            sStockId[i] = (char) (((int) byBuf[pos] & 0x00FF) * 256 + (byBuf[pos + 1] & 0x00FF));
            pos += 2;
        }
        iBlockStart = ByteComp.readInt(byBuf, pos);
        pos += 4;
        iBlockEnd = ByteComp.readInt(byBuf, pos);
        pos += 4;
        optionType = byBuf[pos++];
        reserved = byBuf[pos++];
        byLastSaveYear = byBuf[pos++];
        byLastSaveMonth = byBuf[pos++];
        byLastSaveDay = byBuf[pos++];
        byLastRealYear = byBuf[pos++];
        byLastRealMonth = byBuf[pos++];
        byLastRealDay = byBuf[pos++];
        iStkRef = ByteComp.readInt(byBuf, pos);
        pos += 4;
        iStkOpen = ByteComp.readInt(byBuf, pos);
        pos += 4;
        iStkHigh = ByteComp.readInt(byBuf, pos);
        pos += 4;
        iStkLow = ByteComp.readInt(byBuf, pos);
        pos += 4;
        iStkClose = ByteComp.readInt(byBuf, pos);
        pos += 4;
        // Last field, so pos is not advanced afterwards.
        iStkVol = ByteComp.readLong(byBuf, pos);

        return true;
    }

    public byte[] GetBytes() {
        int nLength = GetSize();
        byte[] byRet = new byte[nLength];

        // Each ByteComp write helper returns the offset after the bytes it wrote, which is how pos
        // is chained through the buffer.
        int pos = ByteComp.shortToByteArray(nSerialNo, byRet, 0);
        for (int i = 0; i < sStockId.length; i++) {
            // Splits each char high byte first, the same order SetBytes reads it back in.
            byRet[pos++] = (byte) ((sStockId[i] & 0xFF00) >> 8);
            byRet[pos++] = (byte) (sStockId[i] & 0x00FF);
        }

        pos = ByteComp.intToByteArray(iBlockStart, byRet, pos);
        pos = ByteComp.intToByteArray(iBlockEnd, byRet, pos);

        byRet[pos++] = optionType;
        byRet[pos++] = reserved;
        byRet[pos++] = byLastSaveYear;
        byRet[pos++] = byLastSaveMonth;
        byRet[pos++] = byLastSaveDay;
        byRet[pos++] = byLastRealYear;
        byRet[pos++] = byLastRealMonth;
        byRet[pos++] = byLastRealDay;

        pos = ByteComp.intToByteArray(iStkRef, byRet, pos);
        pos = ByteComp.intToByteArray(iStkOpen, byRet, pos);
        pos = ByteComp.intToByteArray(iStkHigh, byRet, pos);
        pos = ByteComp.intToByteArray(iStkLow, byRet, pos);
        pos = ByteComp.intToByteArray(iStkClose, byRet, pos);
        ByteComp.longToByteArray(iStkVol, byRet, pos);

        return byRet;
    }

    @Override
    public int getVersion() {
        // Reports the parent's version unchanged, so this subclass adds no version of its own.
        return super.getVersion();
    }

    @Override
    public void readFromRawData(Bundle data) {
        // Parent fields are read first; the keys below only fill this class's fields.
        super.readFromRawData(data);
        byLastSaveYear = data.getByte("byLastSaveYear");
        byLastSaveMonth = data.getByte("byLastSaveMonth");
        byLastSaveDay = data.getByte("byLastSaveDay");
        byLastRealYear = data.getByte("byLastRealYear");
        byLastRealMonth = data.getByte("byLastRealMonth");
        byLastRealDay = data.getByte("byLastRealDay");
        iStkRef = data.getInt("iStkRef");
        iStkOpen = data.getInt("iStkOpen");
        iStkHigh = data.getInt("iStkHigh");
        iStkLow = data.getInt("iStkLow");
        iStkClose = data.getInt("iStkClose");
        iStkVol = data.getLong("iStkVol");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle result = super.writeToRawData();
        // Adds the serial number under the key nSerialNo; readFromRawData in this class does not
        // read that key itself.
        result.putShort("nSerialNo", nSerialNo);
        result.putByte("byLastSaveYear", byLastSaveYear);
        result.putByte("byLastSaveMonth", byLastSaveMonth);
        result.putByte("byLastSaveDay", byLastSaveDay);
        result.putByte("byLastRealYear", byLastRealYear);
        result.putByte("byLastRealMonth", byLastRealMonth);
        result.putByte("byLastRealDay", byLastRealDay);
        result.putInt("iStkRef", iStkRef);
        result.putInt("iStkOpen", iStkOpen);
        result.putInt("iStkHigh", iStkHigh);
        result.putInt("iStkLow", iStkLow);
        result.putInt("iStkClose", iStkClose);
        result.putLong("iStkVol", iStkVol);
        return result;
    }

    /**
     * Static, so callers can size a buffer before any instance exists; SetBytes and GetBytes both
     * rely on it.
     */
    public static int GetSize() {
        return 72;
    }
}
