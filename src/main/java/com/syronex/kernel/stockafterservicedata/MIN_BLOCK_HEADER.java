/*
 * Holds the 8-byte header of a block in a minute data file: a serial number, a checksum, an option
 * type and the id of the next block, which lets blocks be chained. SetBytes decodes the numbers
 * through ByteComp.readShort and readInt, and GetBytes writes them back through ByteComp at the
 * same offsets.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * 分鐘檔頭資料中的Block Header資料。
 *
 */
public class MIN_BLOCK_HEADER implements IStockData {
    public short nSerialNo;                            //SerialNo
    public byte byChecksum;

    public byte byOptionType;

    public int iNextId;//Next Block id

    public MIN_BLOCK_HEADER() {
        nSerialNo = 0;
        byChecksum = 0;
        byOptionType = 0;
        iNextId = 0;
    }

    //byte[] => C File
    public boolean SetBytes(byte[] byAry) {
        // Longer buffers are accepted; only the first 8 bytes are read.
        if (byAry.length < this.GetSize()) return false;

        nSerialNo = ByteComp.readShort(byAry, 0);
        byChecksum = byAry[2];
        byOptionType = byAry[3];
        // The int sits at offset 4, after the 2-byte serial number and the two single bytes, and
        // fills the record up to its 8th byte.
        iNextId = ByteComp.readInt(byAry, 4);
        return true;
    }

    //byte[] <= C File
    public byte[] GetBytes() {
        byte byAry[] = new byte[GetSize()];
        int att = 0;

        // ByteComp writers return the offset following the written value
        att = ByteComp.shortToByteArray(nSerialNo, byAry, att);
        byAry[att++] = byChecksum;
        byAry[att++] = byOptionType;

        ByteComp.intToByteArray(iNextId, byAry, att);
        return byAry;
    }

    @Override
    public void readFromRawData(Bundle values) {
        this.nSerialNo = values.getShort("SerialNo");
        this.byChecksum = values.getByte("Checksum");
        this.byOptionType = values.getByte("OptionType");
        this.iNextId = values.getInt("NextId");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle values = new Bundle();
        values.putShort("SerialNo", this.nSerialNo);
        values.putByte("Checksum", this.byChecksum);
        values.putByte("OptionType", this.byOptionType);
        values.putInt("NextId", this.iNextId);
        return values;
    }

    public static int GetSize() {
        return 8;
    }

    @Override
    public int getVersion() {
        return 1;
    }

}
