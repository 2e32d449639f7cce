/*
 * Holds the 12-byte header of a minute data file and converts it between bytes and a Bundle. Both
 * byte methods walk the layout with a running offset: four pattern bytes, then the file type,
 * version, checksum and period bytes, then the two shorts nBlockSize and nMaxSerialNo. The Bundle
 * methods map each field to its own named key.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * 分鐘檔頭資料
 *
 */
public class MIN_HEADER implements IStockData {
    public char[] sPattern = new char[4];

    public byte byFileType;                //是否有壓縮

    public byte byVersion;                    //檔案版本

    public byte byChecksum;                //檔頭的checksum

    public byte byPeriod;                    //Period

    public short nBlockSize;                //block#

    public short nMaxSerialNo;

    public MIN_HEADER() {
        byFileType = 0;
        byVersion = 0;
        byChecksum = 0;
        byPeriod = 0;
        nBlockSize = 0;
        nMaxSerialNo = 0;
    }

    //byte[] => C File
    public boolean SetBytes(byte[] byAry) {
        // Longer buffers are accepted; only the first 12 bytes are read.
        if (byAry.length < this.GetSize()) return false;

        int att = 0;
        sPattern[0] = (char) byAry[att++];
        sPattern[1] = (char) byAry[att++];
        sPattern[2] = (char) byAry[att++];
        sPattern[3] = (char) byAry[att++];
        byFileType = byAry[att++];
        byVersion = byAry[att++];
        byChecksum = byAry[att++];
        byPeriod = byAry[att++];
        // readShort does not move att, so att is advanced by 2 by hand before the next short,
        // which starts at offset 10.
        nBlockSize = ByteComp.readShort(byAry, att);
        att += 2;
        nMaxSerialNo = ByteComp.readShort(byAry, att);

        return true;
    }

    //byte[] <= C File
    public byte[] GetBytes() {
        byte byAry[] = new byte[GetSize()];
        int att = 0;

        byAry[att++] = (byte) sPattern[0];
        byAry[att++] = (byte) sPattern[1];
        byAry[att++] = (byte) sPattern[2];
        byAry[att++] = (byte) sPattern[3];
        byAry[att++] = byFileType;
        byAry[att++] = byVersion;
        byAry[att++] = byChecksum;
        byAry[att++] = byPeriod;

        // ByteComp writers return the offset following the written value
        att = ByteComp.shortToByteArray(nBlockSize, byAry, att);
        // The second short fills offsets 10-11, the end of the 12-byte record, so its returned
        // offset is dropped.
        ByteComp.shortToByteArray(nMaxSerialNo, byAry, att);
        return byAry;
    }

    @Override
    public void readFromRawData(Bundle values) {
        // A missing "Pattern" key sets sPattern to null, and GetBytes then cannot read its four
        // chars.
        this.sPattern = values.getCharArray("Pattern");
        this.byFileType = values.getByte("FileType");
        this.byVersion = values.getByte("Version");
        this.byChecksum = values.getByte("Checksum");
        this.byPeriod = values.getByte("Period");
        this.nBlockSize = values.getShort("BlockSize");
        this.nMaxSerialNo = values.getShort("MaxSerialNo");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle values = new Bundle();
        values.putCharArray("Pattern", this.sPattern);
        values.putByte("FileType", this.byFileType);
        values.putByte("Version", this.byVersion);
        values.putByte("Checksum", this.byChecksum);
        values.putByte("Period", this.byPeriod);
        values.putShort("BlockSize", this.nBlockSize);
        values.putShort("MaxSerialNo", this.nMaxSerialNo);
        return values;
    }

    public static int GetSize() {
        // 4 pattern bytes + 4 single bytes + 2 shorts of 2 bytes each = 12.
        return 12;
    }

    @Override
    public int getVersion() {
        return 1;
    }


}
