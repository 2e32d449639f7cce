/*
 * Puts a 4-byte int time in front of a 19-byte tick cache, giving the 23-byte slot that the tick
 * blocks repeat. getBytes and setData both handle the time first and then the cache.
 */
package com.syronex.kernel.optionservicedata;

public class STK_MIN_TICK_SAVE {
    int time;
    STK_MIN_TICK_CACHE cache = new STK_MIN_TICK_CACHE();

    public STK_MIN_TICK_SAVE() {
        ResetData();
    }

    public void ResetData() {
        time = 0;
        if (cache == null) return;
        cache.ResetData();
    }

    public static short getDataSize() {
        return (short) (STK_MIN_TICK_CACHE.getDataSize() + 4);
    }

    public short getBytes(byte[] data, short offset) {
        short os = offset;
        os += ByteTransfer.int2Bytes(data, os, time);
        os += cache.getBytes(data, os);
        return (short) (os - offset);
    }

    public short setData(byte[] data, short offset) {
        short os = offset;
        time = ByteTransfer.bytes2Int(data, os);
        // bytes2Int does not move os, so ByteTransfer.getOffset() supplies the step before the
        // cache is read.
        os += ByteTransfer.getOffset();
        os += cache.setData(data, os);
        return (short) (os - offset);
    }
}
