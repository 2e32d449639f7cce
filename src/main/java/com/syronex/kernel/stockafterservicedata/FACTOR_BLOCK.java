/*
 * Holds a block of 32 dated factor entries behind an 8-byte head of serial number, count, reserved
 * byte and last date, so it spans 8 + 8 × 32 = 264 bytes. SetBytes and GetBytes walk the head and
 * then every entry in order. The Bundle form flattens the entries into keys with the entry index
 * appended. The constructor must fill the array first, since every other method writes into or
 * reads from the existing entries.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FACTOR_BLOCK implements IStockData {
    public short nSerialNo;
    public byte byCount;
    public byte byReserved;
    public int iLastDate;

    /**
     * Fixed at 32 entries; all four conversion methods loop over all 32, whatever byCount holds.
     */
    public FACTOR_BLOCK_DATA[] blkFactor = new FACTOR_BLOCK_DATA[32];

    public FACTOR_BLOCK() {
        nSerialNo = 0;
        byCount = 0;
        byReserved = 0;
        iLastDate = 0;

        // Fills every slot so that SetBytes and readFromRawData can assign fields without finding
        // a null entry.
        for (int i = 0; i < blkFactor.length; i++)
            blkFactor[i] = new FACTOR_BLOCK_DATA();
    }

    public boolean SetBytes(byte[] byBuf) {
        // Requires exactly 264 bytes; a shorter or longer buffer returns false with no field
        // changed.
        if (byBuf.length != GetSize())
            return false;

        int pos = 0;
        nSerialNo = ByteComp.readShort(byBuf, pos);
        pos += 2;

        byCount = byBuf[pos++];
        byReserved = byBuf[pos++];

        iLastDate = ByteComp.readInt(byBuf, pos);
        pos += 4;

        // Entry i starts at offset 8 + 8 × i, its four date and leap bytes first and its 4-byte
        // factor after them; entry 2, for example, spans offsets 24 to 31 with its factor at 28.
        for (int i = 0; i < 32; i++) {
            blkFactor[i].StkYear = byBuf[pos++];
            blkFactor[i].StkMonth = byBuf[pos++];
            blkFactor[i].StkDay = byBuf[pos++];
            blkFactor[i].byLeap = byBuf[pos++];
            blkFactor[i].iFactor = ByteComp.readInt(byBuf, pos);
            pos += 4;
        }

        return true;
    }

    public byte[] GetBytes() {
        int nLength = GetSize();
        byte[] byRet = new byte[nLength];

        int pos = ByteComp.shortToByteArray(nSerialNo, byRet, 0);

        byRet[pos++] = byCount;
        byRet[pos++] = byReserved;

        pos = ByteComp.intToByteArray(iLastDate, byRet, pos);

        for (int i = 0; i < 32; i++) {
            byRet[pos++] = blkFactor[i].StkYear;
            byRet[pos++] = blkFactor[i].StkMonth;
            byRet[pos++] = blkFactor[i].StkDay;
            byRet[pos++] = blkFactor[i].byLeap;
            pos = ByteComp.intToByteArray(blkFactor[i].iFactor, byRet, pos);
        }

        return byRet;
    }

    public int GetSize() {
        // Reuses the entry size from FACTOR_BLOCK_DATA, so the two classes must agree on it.
        return 8 + FACTOR_BLOCK_DATA.getSize() * 32;
    }

    @Override
    public void readFromRawData(Bundle data) {
        nSerialNo = data.getShort("nSerialNo");
        byCount = data.getByte("byCount");
        byReserved = data.getByte("byReserved");
        iLastDate = data.getInt("iLastDate");
        // Keys take the entry index as a suffix, so entry 5's factor sits under iFactor5; these
        // keys differ from the ones FACTOR_BLOCK_DATA uses in its own Bundle methods.
        for (int i=0; i<32; ++i) {
            blkFactor[i].StkYear = data.getByte("StkYear" + i);
            blkFactor[i].StkMonth = data.getByte("StkMonth" + i);
            blkFactor[i].StkDay = data.getByte("StkDay" + i);
            blkFactor[i].byLeap = data.getByte("byLeap" + i);
            blkFactor[i].iFactor = data.getInt("iFactor" + i);
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle data = new Bundle();
        data.putShort("nSerialNo", nSerialNo);
        data.putByte("byCount", byCount);
        data.putByte("byReserved", byReserved);
        data.putInt("iLastDate", iLastDate);
        for (int i=0; i<32; ++i) {
            data.putByte("StkYear" + i, blkFactor[i].StkYear);
            data.putByte("StkMonth" + i, blkFactor[i].StkMonth);
            data.putByte("StkDay" + i, blkFactor[i].StkDay);
            data.putByte("byLeap" + i, blkFactor[i].byLeap);
            data.putInt("iFactor" + i, blkFactor[i].iFactor);
        }
        return data;
    }

    @Override
    public int getVersion() {
        return 2;
    }
}
