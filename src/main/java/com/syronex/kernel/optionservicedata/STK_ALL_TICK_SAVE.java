/*
 * Pairs a tick index with one cache, serialized as a 4-byte index followed by the 18-byte cache
 * for 22 bytes in all; getBytes and setData return the bytes consumed.
 */
package com.syronex.kernel.optionservicedata;

public class STK_ALL_TICK_SAVE {
    int									index;
    STK_ALL_TICK_CACHE		cache;						//	업데이트 TICK Data
        public STK_ALL_TICK_SAVE()
    {
        cache  = new STK_ALL_TICK_CACHE();
        ResetData();
    }
    public static short getDataSize(){
        return (short)(STK_ALL_TICK_CACHE.getDataSize() + Integer.BYTES);
    }
    public void ResetData(){
        // index resets to -1 even when cache is null; only the cache reset is skipped then.
        index = -1;
        if (cache == null)
        {
            return;
        }
        cache.ResetData();
    }
    public short getBytes(byte [] buf, short offset){
        short tmepOffset = offset;
        tmepOffset += ByteTransfer.int2Bytes(buf, tmepOffset, index);
        tmepOffset += cache.getBytes(buf, tmepOffset);
        return (short)(tmepOffset - offset);
    }
    public short setData(byte [] buf, short offset){
        short tmepOffset = offset;
        index = ByteTransfer.bytes2Int(buf, tmepOffset);
        tmepOffset += ByteTransfer.getOffset();
        tmepOffset += cache.setData(buf, tmepOffset);
        return (short)(tmepOffset - offset);
    }
};
