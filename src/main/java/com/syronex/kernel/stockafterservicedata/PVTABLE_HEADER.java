/*
 * Holds an 18-byte header: a 4-char pattern, service and version bytes, four shorts (block size,
 * block count, serial maximum, reserved), three date bytes and a checksum. SetBytes decodes an
 * exact 18-byte array from index 0, and GetBytes encodes a fresh array in the same order.
 * readFromRawData and writeToRawData mirror every field through a Bundle under fixed keys. init
 * zeroes the numeric fields but leaves sPattern unchanged.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class PVTABLE_HEADER implements IStockData
{
    /**
     * One raw byte goes in each char. The byte cast in GetBytes keeps the low 8 bits, so any byte
     * survives a round trip.
     */
    public char[] sPattern = new char[4] ;           //[4]：檔案識別碼；
    public byte byService      ;                       //[1]：股市別；
    public byte byVersion      ;                       //[1]：版本編號；
    public short nBlockSize     ;                       //[2]：Block長度；
    public short nMaxBlockNo    ;                       //[2]：目前block數量；
    public short nMaxSerialNo   ;                       //[2]：最大ID編號；
    public short nReserved      ;                       //[2]：保留；
    public byte byYear         ;                       //[1]：更新年；
    public byte byMonth        ;                       //[1]：更新月；
    public byte byDay          ;                       //[1]：更新日；
    public byte byChecksum     ;                       //[1]：檢查和；

    /**
     * Every numeric field is reset to 0. The pattern chars are left as they were, so GetBytes
     * after init still writes the old pattern.
     */
    public void init(){
        byService = 0;
        byVersion = 0;
        nBlockSize = 0;
        nMaxBlockNo = 0;
        nMaxSerialNo = 0;
        nReserved = 0;
        byYear = 0;
        byMonth = 0;
        byDay = 0;
        byChecksum = 0;
    }

    public boolean SetBytes( byte[] data )
    {
        // The array must be exactly 18 bytes long; a longer buffer with trailing data is rejected
        // as well.
        if( data.length != this.GetSize()){
            return false;
        }

        int offset = 0;
        sPattern[0] = (char)data[offset++];
        sPattern[1] = (char)data[offset++];
        sPattern[2] = (char)data[offset++];
        sPattern[3] = (char)data[offset++];

        byService = data[offset++];
        byVersion = data[offset++];

        // The shorts sit at bytes 6, 8, 10 and 12. readShort does not advance, so each read is
        // followed by offset += 2.
        nBlockSize = ByteComp.readShort( data, offset );
        offset+= 2;

        nMaxBlockNo = ByteComp.readShort( data, offset );
        offset+= 2;

        nMaxSerialNo = ByteComp.readShort( data, offset );
        offset+= 2;

        nReserved = ByteComp.readShort( data, offset );
        offset += 2;

        // The date bytes and the checksum fill the last four bytes, 14 to 17, which leaves offset
        // at 18.
        byYear = data[offset++];
        byMonth = data[offset++];
        byDay = data[offset++];

        byChecksum = data[offset++];

        return true;
    }

    public byte[] GetBytes()
    {
        byte[] data = new byte[this.GetSize()];
        int offset = 0;
        data[offset++] = (byte)sPattern[0];
        data[offset++] = (byte)sPattern[1];
        data[offset++] = (byte)sPattern[2];
        data[offset++] = (byte)sPattern[3];
        data[offset++] = byService;
        data[offset++] = byVersion;
        // shortToByteArray returns the offset after the short it wrote, which chains the offset 6,
        // 8, 10, 12 and then 14.
        offset = ByteComp.shortToByteArray( nBlockSize, data, offset );
        offset = ByteComp.shortToByteArray( nMaxBlockNo, data, offset );
        offset = ByteComp.shortToByteArray( nMaxSerialNo, data, offset );
        offset = ByteComp.shortToByteArray( nReserved, data, offset );
        data[offset++] = byYear;
        data[offset++] = byMonth;
        data[offset++] = byDay;
        data[offset++] = byChecksum;
        return data;
    }

    public int GetSize()
    {
        // Ten single bytes (4 pattern, service, version, year, month, day, checksum) plus four
        // shorts give 10 + 8 = 18 bytes, the same total as 8 + 10.
        return 1*8+2*5;
    }

    public int getVersion() {
        return 1;
    }

    public void readFromRawData(Bundle data)
    {
        // A missing Pattern key leaves sPattern null, and GetBytes would then read from that null
        // array. Missing numeric keys fall back to 0.
        sPattern = data.getCharArray("Pattern");
        byService = data.getByte("Service");
        byVersion = data.getByte("Version");
        nBlockSize = data.getShort("BlockSize");
        nMaxBlockNo = data.getShort("MaxBlockNo");
        nMaxSerialNo = data.getShort("MaxSerialNo");
        nReserved = data.getShort("Reserved");
        byYear = data.getByte("Year");
        byMonth = data.getByte("Month");
        byDay = data.getByte("Day");
        byChecksum = data.getByte("Checksum");
    }

    public Bundle writeToRawData(){
        Bundle data = new Bundle();
        data.putCharArray("Pattern", sPattern );
        data.putByte("Service", byService);
        data.putByte("Version", byVersion);
        data.putShort("BlockSize",nBlockSize );
        data.putShort("MaxBlockNo", nMaxBlockNo);
        data.putShort("MaxSerialNo",nMaxSerialNo );
        data.putShort("Reserved", nReserved);
        data.putByte("Year", byYear );
        data.putByte("Month",byMonth);
        data.putByte("Day",byDay);
        data.putByte("Checksum", byChecksum);
        return data;
    }
}
