/*
 * Holds a 36-byte header record and converts it between a raw byte array and an Android Bundle.
 * SetBytes decodes a fixed layout field by field, reading multi-byte numbers low byte first, and
 * GetBytes lays the same fields out at the same offsets through ByteComp. readFromRawData and
 * writeToRawData map each field to its own named Bundle key, so a header can travel as a Bundle
 * and later be serialized to bytes. The byte layout does not follow the field declaration order,
 * so the offsets in SetBytes and GetBytes must be kept in step with each other.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class HIS_HEADER implements IStockData {

    /**
     * Bytes 0-3, each widened to a char; readFromRawData replaces this array with whatever the
     * Bundle holds under "Pattern".
     */
    public char[] sPattern = new char[4];//file ID
    public byte byYear, byMonth, byDay;
    public byte byService, byVersion;//service ID & format version
    public byte byFYear, byFMonth, byFDay;//file date
    public int iMaxBlockNo;//maximum number block
    public short nBlockSize;//block size(byte)
    public short nIndexCount;//index number
    public short nMaxIndexNo, nMaxSerialNo;
    public byte byChecksum;
    public byte byMYear, byMMonth, byMDay;
    public byte byWYear, byWMonth, byWDay;
    public byte byDYear, byDMonth, byDDay;
    public short nFileVersion;

    public HIS_HEADER() {
        byYear = 0;
        byMonth = 0;
        byDay = 0;
        byService = 0;
        byVersion = 0;
        iMaxBlockNo = 0;
        nBlockSize = 0;
        nIndexCount = 0;
        nMaxIndexNo = 0;
        nMaxSerialNo = 0;
        byChecksum = 0;
        byMYear = 0;
        byMMonth = 0;
        byMDay = 0;
        byWYear = 0;
        byWMonth = 0;
        byWDay = 0;
        byDYear = 0;
        byDMonth = 0;
        byDDay = 0;
        nFileVersion = 0;
    }

    /*
     byte[] => C struct
    */
    public boolean SetBytes(byte[] byAry) {
        // Rejects any array that is not exactly 36 bytes, where the other record types here also
        // accept longer buffers; on false no field has been changed.
        if (byAry.length != this.GetSize()) return false;

        // Casting a byte to char sign-extends, so byte 0x80 becomes char 0xFF80; GetBytes casts
        // back to byte and keeps only the low 8 bits, restoring 0x80.
        sPattern[0] = (char) byAry[0];
        sPattern[1] = (char) byAry[1];
        sPattern[2] = (char) byAry[2];
        sPattern[3] = (char) byAry[3];

        // The file date occupies offsets 4-6, ahead of the Year/Month/Day bytes at 7-9, which is
        // the reverse of the declaration order.
        byFYear = byAry[4];
        byFMonth = byAry[5];
        byFDay = byAry[6];
        byYear = byAry[7];
        byMonth = byAry[8];
        byDay = byAry[9];
        byService = byAry[10];
        byVersion = byAry[11];

        // Little-endian 32-bit value at offsets 12-15; the top byte needs no mask because shifting
        // it by 24 pushes its sign-extension bits out. Example: bytes 10 00 00 00 give 16.
        iMaxBlockNo = (byAry[15] << 24) + ((byAry[14] & 0xff) << 16) + ((byAry[13] & 0xff) << 8) + (byAry[12] & 0xff);
        // Each 16-bit value is two bytes, low byte first, masked before combining and then cast to
        // short, so bytes FF FF give -1 rather than 65535.
        nBlockSize = (short) (((byAry[17] & 0xff) << 8) + (byAry[16] & 0xff));
        nIndexCount = (short) (((byAry[19] & 0xff) << 8) + (byAry[18] & 0xff));
        nMaxIndexNo = (short) (((byAry[21] & 0xff) << 8) + (byAry[20] & 0xff));
        nMaxSerialNo = (short) (((byAry[23] & 0xff) << 8) + (byAry[22] & 0xff));

        byChecksum = byAry[24];
        byMYear = byAry[25];
        byMMonth = byAry[26];
        byMDay = byAry[27];
        byWYear = byAry[28];
        byWMonth = byAry[29];
        byWDay = byAry[30];
        byDYear = byAry[31];
        byDMonth = byAry[32];
        byDDay = byAry[33];
        // Offsets 34-35 are the last two bytes of the record, which is why GetSize returns 36.
        nFileVersion = (short) (((byAry[35] & 0xff) << 8) + (byAry[34] & 0xff));

        return true;
    }

    /*
	 byte[] <= C Struct
	*/
    public byte[] GetBytes() {
        // GetBytes needs sPattern to hold at least four chars; after readFromRawData with no
        // "Pattern" key, sPattern is null.
        byte byAry[] = new byte[GetSize()];
        int att = 0;
        byAry[att++] = (byte) sPattern[0];
        byAry[att++] = (byte) sPattern[1];
        byAry[att++] = (byte) sPattern[2];
        byAry[att++] = (byte) sPattern[3];

        byAry[att++] = byFYear;
        byAry[att++] = byFMonth;
        byAry[att++] = byFDay;
        byAry[att++] = byYear;
        byAry[att++] = byMonth;
        byAry[att++] = byDay;
        byAry[att++] = byService;
        byAry[att++] = byVersion;

        // ByteComp writers return the offset following the written value
        att = ByteComp.intToByteArray(iMaxBlockNo, byAry, att);
        att = ByteComp.shortToByteArray(nBlockSize, byAry, att);
        att = ByteComp.shortToByteArray(nIndexCount, byAry, att);
        att = ByteComp.shortToByteArray(nMaxIndexNo, byAry, att);
        att = ByteComp.shortToByteArray(nMaxSerialNo, byAry, att);

        // att is 24 here: 12 single bytes, 4 for iMaxBlockNo and 2 for each of the four shorts,
        // matching the offset SetBytes reads byChecksum from.
        byAry[att++] = byChecksum;
        byAry[att++] = byMYear;
        byAry[att++] = byMMonth;
        byAry[att++] = byMDay;
        byAry[att++] = byWYear;
        byAry[att++] = byWMonth;
        byAry[att++] = byWDay;
        byAry[att++] = byDYear;
        byAry[att++] = byDMonth;
        byAry[att++] = byDDay;

        // Fills offsets 34-35; the returned offset is not needed because the array ends at 36.
        ByteComp.shortToByteArray(nFileVersion, byAry, att);

        return byAry;
    }


    @Override
    public void readFromRawData(Bundle values) {

        // Bundle getters return 0 for a missing numeric key, so absent keys zero those fields,
        // while a missing "Pattern" sets sPattern to null.
        this.sPattern = values.getCharArray("Pattern");
        this.byFYear = values.getByte("FYear");
        this.byFMonth = values.getByte("FMonth");
        this.byFDay = values.getByte("FDay");
        this.byYear = values.getByte("Year");
        this.byMonth = values.getByte("Month");
        this.byDay = values.getByte("Day");
        this.byService = values.getByte("ServiceID");
        this.byVersion = values.getByte("Version");
        this.iMaxBlockNo = values.getInt("MaxBlockNo");
        this.nBlockSize = values.getShort("BlockSize");
        this.nIndexCount = values.getShort("IndexCount");
        this.nMaxIndexNo = values.getShort("MaxIndexNo");
        this.nMaxSerialNo = values.getShort("MaxSerialNo");
        this.byChecksum = values.getByte("Checksum");
        this.byMYear = values.getByte("MYear");
        this.byMMonth = values.getByte("MMonth");
        this.byMDay = values.getByte("MDay");
        this.byWYear = values.getByte("WYear");
        this.byWMonth = values.getByte("WMonth");
        this.byWDay = values.getByte("WDay");
        this.byDYear = values.getByte("DYear");
        this.byDMonth = values.getByte("DMonth");
        this.byDDay = values.getByte("DDay");
        this.nFileVersion = values.getShort("FileVersion");

    }

    @Override
    public Bundle writeToRawData() {
        // These key names must match the ones readFromRawData uses, or a round trip leaves the
        // mismatched fields at 0.
        Bundle values = new Bundle();
        values.putCharArray("Pattern", this.sPattern);
        values.putByte("FYear", this.byFYear);
        values.putByte("FMonth", this.byFMonth);
        values.putByte("FDay", this.byFDay);
        values.putByte("Year", this.byYear);
        values.putByte("Month", this.byMonth);
        values.putByte("Day", this.byDay);
        values.putByte("ServiceID", this.byService);
        values.putByte("Version", this.byVersion);
        values.putInt("MaxBlockNo", this.iMaxBlockNo);
        values.putShort("BlockSize", this.nBlockSize);
        values.putShort("IndexCount", this.nIndexCount);
        values.putShort("MaxIndexNo", this.nMaxIndexNo);
        values.putShort("MaxSerialNo", this.nMaxSerialNo);
        values.putByte("Checksum", this.byChecksum);
        values.putByte("MYear", this.byMYear);
        values.putByte("MMonth", this.byMMonth);
        values.putByte("MDay", this.byMDay);
        values.putByte("WYear", this.byWYear);
        values.putByte("WMonth", this.byWMonth);
        values.putByte("WDay", this.byWDay);
        values.putByte("DYear", this.byDYear);
        values.putByte("DMonth", this.byDMonth);
        values.putByte("DDay", this.byDDay);
        values.putShort("FileVersion", this.nFileVersion);
        return values;
    }

    public int GetSize() {
        // 4 pattern bytes + 8 date and ID bytes + 4 for iMaxBlockNo + 8 for the four shorts + 10
        // checksum and date bytes + 2 for nFileVersion = 36.
        return 36;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
