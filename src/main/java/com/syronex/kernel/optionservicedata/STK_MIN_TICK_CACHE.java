/*
 * Holds one tick's readings and packs them into a 19-byte record. getBytes writes time,
 * totalVolume, bidPrice, askPrice, openInterest, status and flag in that order, and setData reads
 * them back in the same order. getDataSize must stay equal to the sum of those field widths, or
 * the tick records that contain this cache will be misaligned.
 */
package com.syronex.kernel.optionservicedata;

public class STK_MIN_TICK_CACHE {

    int time;
    int totalVolume;
    short bidPrice;
    short askPrice;
    int  openInterest;
    short status;
    byte flag;

    public STK_MIN_TICK_CACHE() {
        ResetData();
    }

    /**
     * tc must be non-null, and every field is copied, so the two caches share no state afterwards.
     */
    public void copyData(STK_MIN_TICK_CACHE tc) {
        time 		= tc.time;
        totalVolume = tc.totalVolume;
        bidPrice 	= tc.bidPrice;
        askPrice   	= tc.askPrice;
        openInterest= tc.openInterest;
        status		= tc.status;
        flag		= tc.flag;

    }

    public void ResetData() {
        // Time and volume are reset to Integer.MIN_VALUE and prices to Short.MAX_VALUE, so an
        // empty cache differs from one that holds real zero readings. Open interest, status and
        // flag are reset to 0.
        time 		= Integer.MIN_VALUE;
        totalVolume = Integer.MIN_VALUE;
        bidPrice 	= Short.MAX_VALUE;
        askPrice   	= Short.MAX_VALUE;
        openInterest= 0;
        status		= 0;
        flag		= 0;
    }


    public short getBytes(byte[] data, short offset) {
        short os = offset;
        os += ByteTransfer.int2Bytes(data, os, time);
        os += ByteTransfer.int2Bytes(data, os, totalVolume);
        os += ByteTransfer.short2Bytes(data, os, bidPrice);
        os += ByteTransfer.short2Bytes(data, os, askPrice);
        os += ByteTransfer.int2Bytes(data, os, openInterest);
        os += ByteTransfer.short2Bytes(data, os, status);
        os += ByteTransfer.byte2Bytes(data, os, flag);
        return (short) (os - offset);
    }

    public short setData(byte[] data, short offset) {
        short os = offset;
        time = ByteTransfer.bytes2Int(data, os);
        // Each read uses os after adding ByteTransfer.getOffset(), so the position is only correct
        // if that call returns the width of the value just read. The final addition in the return
        // adds the flag's width, so the count covers all 19 bytes.
        totalVolume = ByteTransfer.bytes2Int(data, os += ByteTransfer.getOffset());
        bidPrice = ByteTransfer.bytes2Short(data, os += ByteTransfer.getOffset());
        askPrice = ByteTransfer.bytes2Short(data, os += ByteTransfer.getOffset());
        openInterest = ByteTransfer.bytes2Int(data, os += ByteTransfer.getOffset());
        status = ByteTransfer.bytes2Short(data, os += ByteTransfer.getOffset());
        flag = ByteTransfer.bytes2Byte(data, os += ByteTransfer.getOffset());
        return (short) ((os += ByteTransfer.getOffset()) - offset);
    }

    public static short getDataSize() {
        // One term per field, in write order: 4 + 4 + 2 + 2 + 4 + 2 + 1 = 19 bytes.
        return (short)(4 + 4 + 2 + 2 + 4 + 2 + 1);
    }
}
