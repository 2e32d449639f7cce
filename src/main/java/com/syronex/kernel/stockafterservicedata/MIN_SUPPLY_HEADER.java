/*
 * Holds a 9-byte header made of a 4-char pattern, a file type, a version, a checksum and a short
 * serial maximum. It moves these fields between three forms: SetBytes reads them from a byte array
 * at any offset, GetBytes writes them into a fresh 9-byte array, and the Bundle methods store them
 * under fixed keys. The byte path and the Bundle path are independent, and both fill or read the
 * same public fields.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class MIN_SUPPLY_HEADER implements IStockData
{
    /**
     * Each char carries one raw byte. SetBytes sign-extends, so byte 0x80 becomes char 0xFF80, and
     * GetBytes keeps only the low 8 bits, which restores 0x80, so any byte survives a round trip.
     */
    public char[] sPattern = new char[4];           //[4]：檔案識別碼；
    public byte   byFileType ;                       //[1]：檔案類別；
    public byte   byVersion ;                        //[1]：版本編號；
    public byte   byChecksum ;                       //[1]：檢查和；
    public short  nMaxSerialNo ;                     //[2]：每個block內最大serial_no；

    /**
     * read the header fields from the byte buffer, starting at offset.
     * @param data source buffer
     * @param offset start position in data
     * @return false if data is too short
     */
    public boolean SetBytes( byte[] data, int offset )
    {
        // The array must hold GetSize()+offset bytes. With offset 3 it needs at least 12 bytes;
        // otherwise false is returned and no field is changed.
        if( data.length < this.GetSize()+offset ){
            return false;
        }

        sPattern[0] = (char)data[offset++];
        sPattern[1] = (char)data[offset++];
        sPattern[2] = (char)data[offset++];
        sPattern[3] = (char)data[offset++];

        byFileType = data[offset++];
        byVersion = data[offset++];

        byChecksum = data[offset++];

        // This short is the last field, so offset is not advanced afterwards; it covers the two
        // bytes after the checksum.
        nMaxSerialNo = ByteComp.readShort( data, offset );
        return true;
    }

    /**
     * get bytes from data
     * @return the header as bytes
     */
    public byte[] GetBytes()
    {
        byte[] data = new byte[this.GetSize()];
        int offset = 0;
        data[offset++] = (byte)sPattern[0];
        data[offset++] = (byte)sPattern[1];
        data[offset++] = (byte)sPattern[2];
        data[offset++] = (byte)sPattern[3];
        data[offset++] = byFileType;
        data[offset++] = byVersion;
        data[offset++] = byChecksum;
        // The returned offset is not needed, because the short fills the last two of the 9 bytes.
        ByteComp.shortToByteArray(nMaxSerialNo, data, offset );
        return data;
    }

    public int GetSize()
    {
        return 4+1*3+2;// pattern(4), filetype/version/checksum(1*3), maxSerial(2)
    }
    public int getVersion(){
        return 1;
    }
    public void readFromRawData(Bundle data){
        // A missing key gives null for the pattern and 0 for the numeric fields, as Bundle does by
        // default. GetBytes then needs a non-null pattern of at least 4 chars.
        sPattern = data.getCharArray("Pattern");
        byFileType = data.getByte("FileType");
        byVersion = data.getByte("Version");
        byChecksum = data.getByte("Checksum");
        nMaxSerialNo = data.getShort("MaxSerialNo");
    }

    public Bundle writeToRawData(){
        Bundle data = new Bundle();
        data.putCharArray("Pattern", sPattern);
        data.putByte("FileType", byFileType);
        data.putByte("Version", byVersion);
        data.putByte("Checksum", byChecksum);
        data.putShort("MaxSerialNo",nMaxSerialNo);
        return data;
    }
}
