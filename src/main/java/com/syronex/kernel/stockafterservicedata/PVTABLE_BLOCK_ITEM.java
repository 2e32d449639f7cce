/*
 * Holds one fixed block of 255 volume slots and 255 price slots, plus a checksum, a reserved byte,
 * a short count and an int total. It converts the block to and from an exact 2048-byte array, or
 * to and from a Bundle. The byte layout is checksum, reserved, count, total, then all volumes,
 * then all prices. lastVolume and lastPrice travel only through the Bundle and have no place in
 * the byte form.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class PVTABLE_BLOCK_ITEM implements IStockData{

    int[]            volumes = new int[255]; //[1020]：成交量；
    int[]            prices  = new int[255] ; //[1020]：成交價；
    byte             byChecksum ;                 //[1]：檢查和；
    byte             byReserved ;                 //[1]：保留；
    /**
     * count is stored and restored but never bounds the loops; all 255 slots are read and written
     * every time.
     */
    short            count;
    int              totalVol;

    /**
     * These are carried only by the Bundle methods, so a SetBytes/GetBytes round trip leaves them
     * as they were.
     */
    int lastVolume,lastPrice;

    public PVTABLE_BLOCK_ITEM()
    {
        byChecksum = 0;               //暫為0, 不做checksum;
        byReserved = 0;
        count = 0;
        totalVol = 0;
    }

    public boolean SetBytes( byte[] data )
    {
        // Only an exact-length array is accepted, and it is always read from index 0. Any other
        // length returns false with no field changed.
        if( data.length != GetSize() )
            return false;
        int offset = 0;

        byChecksum = data[offset++];
        byReserved = data[offset++];
        // readShort and readInt do not move offset, so it is advanced by 2 and 4 by hand. As a
        // result the volumes start at byte 8 and the prices at byte 1028.
        count = ByteComp.readShort( data, offset );
        offset += 2;
        totalVol = ByteComp.readInt( data, offset );
        offset += 4;

        for( int i=0;i< 255;++i ){
            volumes[i] = ByteComp.readInt( data, offset);
            offset += 4;
        }
        for( int i=0;i< 255;++i ){
            prices[i] = ByteComp.readInt( data, offset );
            offset += 4;
        }
        return true;
    }


    public byte[] GetBytes()
    {
        byte[] data = new byte[GetSize()];
        int offset = 0;
        data[offset++] = byChecksum;
        data[offset++] = byReserved;
        // Here the ByteComp writers return the next offset, so no manual increments are needed.
        offset = ByteComp.shortToByteArray(count,data,offset);
        offset = ByteComp.intToByteArray(totalVol, data, offset);
        for( int i=0;i< 255 ;++i )
        {
            offset = ByteComp.intToByteArray(volumes[i], data, offset);
        }
        for( int i=0;i< 255 ;++i )
        {
            offset = ByteComp.intToByteArray(prices[i], data, offset);
        }
        return data;
    }

    public int GetSize(){// byte:2+short:2+int:4+int:255*2*4

        // 2 single bytes + a 2-byte short + a 4-byte int + 2040 bytes for 510 ints gives 2048
        // bytes.
        int result =  1*2+2+4+
                4*2*255 ;
        return result;
    }

    public int getVersion(){
        return 1;
    }
    public void readFromRawData(Bundle data){
        byChecksum = data.getByte("Checksum");
        byReserved = data.getByte("Reserved");
        count = data.getShort("Count");
        totalVol = data.getInt("TotalVol");
        // The arrays are taken from the Bundle as given. GetBytes and SetBytes index 255 entries,
        // so these arrays need at least that many.
        volumes = data.getIntArray("Volume");
        prices = data.getIntArray("Price");
        lastVolume = data.getInt("LastVolume");
        lastPrice = data.getInt("LastPrice");
    }

    public Bundle writeToRawData(){
        Bundle data = new Bundle();
        data.putByte("Checksum", byChecksum);
        data.putByte("Reserved", byReserved);
        data.putShort("Count", count );
        data.putInt("TotalVol", totalVol);
        data.putIntArray("Volume", volumes);
        data.putIntArray("Price", prices);
        data.putInt("LastVolume", lastVolume);
        data.putInt("LastPrice", lastPrice);
        return data;
    }
}
