/*
 * Holds a 12-byte header with a checksum byte, a block type byte, a reserved short and two ints
 * that link to a previous and a next id. SetBytes reads fixed offsets 0, 1, 2, 4 and 8, and
 * GetBytes writes them back in the same places. The Bundle methods store each field under its own
 * field name, and getVersion reports 2. The checksum is only carried, never computed or checked
 * here.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class EXT_INDEX_HEADER implements IStockData {
    public byte byChecksum;
    public byte byBlockType;
    public short nReserved;
    public int iLastId;
    public int iNextId;

    public boolean SetBytes(byte[] byBuf) {
        // A longer buffer is accepted and only its first 12 bytes are read; a shorter one returns
        // false with no field changed.
        if (byBuf.length < GetSize())
            return false;

        byChecksum = byBuf[0];
        byBlockType = byBuf[1];
        nReserved = ByteComp.readShort(byBuf, 2);
        iLastId = ByteComp.readInt(byBuf, 4);
        iNextId = ByteComp.readInt(byBuf, 8);

        return true;
    }

    public byte[] GetBytes() {
        int nLength = GetSize();
        byte[] byRet = new byte[nLength];

        byRet[0] = byChecksum;
        byRet[1] = byBlockType;

        // Writing starts at offset 2 because the two single bytes already fill offsets 0 and 1.
        int pos = ByteComp.shortToByteArray(nReserved, byRet, 2);
        pos = ByteComp.intToByteArray(iLastId, byRet, pos);
        ByteComp.intToByteArray(iNextId, byRet, pos);

        return byRet;
    }

    @Override
    public void readFromRawData(Bundle data) {
        byChecksum = data.getByte("byChecksum");
        byBlockType = data.getByte("byBlockType");
        nReserved = data.getShort("nReserved");
        iLastId = data.getInt("iLastId");
        iNextId = data.getInt("iNextId");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle data = new Bundle();
        data.putByte("byChecksum", byChecksum);
        data.putByte("byBlockType", byBlockType);
        data.putShort("nReserved", nReserved);
        data.putInt("iLastId", iLastId);
        data.putInt("iNextId", iNextId);
        return data;
    }

    public static int GetSize() {
        return 12;
    }

    @Override
    public int getVersion() {
        return 2;
    }
}
