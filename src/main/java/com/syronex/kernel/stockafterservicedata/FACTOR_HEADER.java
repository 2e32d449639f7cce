/*
 * Holds a 14-byte file header: a 4-char pattern, four single bytes for service, version, reserved
 * and checksum, and three shorts for block size, highest block number and highest serial number.
 * SetBytes requires an exact 14-byte buffer and reads fixed offsets, and GetBytes writes the same
 * offsets back. The Bundle methods store each field under a key without its type prefix. Nothing
 * in the class checks the pattern, the version or the checksum.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FACTOR_HEADER implements IStockData {
    public char[] sPattern;
    public byte byService;
    public byte byVersion;
    public byte byReserved;
    public byte byChecksum;
    public short nBlockSize;
    public short nMaxBlockNo;
    public short nMaxSerialNo;

    public FACTOR_HEADER() {
        sPattern = new char[4];
        byService = 0;
        byVersion = 0;
        byReserved = 0;
        byChecksum = 0;
        nBlockSize = 0;
        nMaxBlockNo = 0;
        nMaxSerialNo = 0;
    }

    public boolean SetBytes(byte[] byBuf) {
        // Any length other than 14 returns false and leaves every field as it was.
        if (byBuf.length != GetSize())
            return false;

        // Each pattern char comes from one signed byte, so a byte of 0xC1 becomes the char 0xFFC1;
        // GetBytes casts back to byte, keeping only the low 8 bits, so a byte round trip still
        // gives 0xC1.
        sPattern[0] = (char) byBuf[0];
        sPattern[1] = (char) byBuf[1];
        sPattern[2] = (char) byBuf[2];
        sPattern[3] = (char) byBuf[3];

        byService = byBuf[4];
        byVersion = byBuf[5];
        byReserved = byBuf[6];
        byChecksum = byBuf[7];

        // The three shorts sit at offsets 8, 10 and 12, right after the eight single bytes.
        nBlockSize = ByteComp.readShort(byBuf, 8);
        nMaxBlockNo = ByteComp.readShort(byBuf, 10);
        nMaxSerialNo = ByteComp.readShort(byBuf, 12);

        return true;
    }

    public byte[] GetBytes() {
        int nLength = GetSize();
        byte[] byRet = new byte[nLength];

        Integer pos = 0;
        byRet[pos++] = (byte) sPattern[0];
        byRet[pos++] = (byte) sPattern[1];
        byRet[pos++] = (byte) sPattern[2];
        byRet[pos++] = (byte) sPattern[3];

        byRet[pos++] = byService;
        byRet[pos++] = byVersion;
        byRet[pos++] = byReserved;
        byRet[pos++] = byChecksum;

        pos = ByteComp.shortToByteArray(nBlockSize, byRet, pos);
        pos = ByteComp.shortToByteArray(nMaxBlockNo, byRet, pos);
        ByteComp.shortToByteArray(nMaxSerialNo, byRet, pos);

        return byRet;
    }

    @Override
    public void readFromRawData(Bundle data) {
        // Replaces the constructor's 4-char array with whatever array the Bundle holds under
        // Pattern.
        sPattern = data.getCharArray("Pattern");
        byService = data.getByte("Service");
        byVersion = data.getByte("Version");
        byReserved = data.getByte("Reserved");
        byChecksum = data.getByte("Checksum");
        nBlockSize = data.getShort("BlockSize");
        nMaxBlockNo = data.getShort("MaxBlockNo");
        nMaxSerialNo = data.getShort("MaxSerialNo");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle data = new Bundle();
        data.putCharArray("Pattern", sPattern);
        data.putByte("Service", byService);
        data.putByte("Version", byVersion);
        data.putByte("Reserved", byReserved);
        data.putByte("Checksum", byChecksum);
        data.putShort("BlockSize", nBlockSize);
        data.putShort("MaxBlockNo", nMaxBlockNo);
        data.putShort("MaxSerialNo", nMaxSerialNo);
        return data;
    }

    public int GetSize() {
        return 14;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
