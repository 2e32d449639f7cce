/*
 * Snapshot of one tick's last price, high, low, volume, amount and tick count with an 18-byte
 * binary form. getBytes writes int, short, short, int, int, short in that order, and setData must
 * read the same order. Both return the bytes consumed, so STK_ALL_TICK_SAVE can chain offsets
 * after its index.
 */
package com.syronex.kernel.optionservicedata;

public class STK_ALL_TICK_CACHE {
    int				lastPrice;					//	LAST PRICE (System::INT32, 4)
    short				high;						//	HIGH PRICE (System::INT16, 2)
    short				low;						//	LOW PRICE (System::INT16, 2)
    int				volume;						//	VOLUME (System::INT32, 4)
    int				amount;						//	AMOUNT (System::INT32, 4)
    short				tickCount;					//	TICK CNT (System::INT16, 2)
    /**
     * Copying onto itself returns at once; a null pSrc throws NullPointerException at the first
     * field read.
     */
    public void copyData(STK_ALL_TICK_CACHE pSrc){
        if(pSrc == this){
            return ;
        }

        lastPrice = pSrc.lastPrice;
        high = pSrc.high;
        low = pSrc.low;
        volume = pSrc.volume;
        amount = pSrc.amount;
        tickCount = pSrc.tickCount;
    }
    public STK_ALL_TICK_CACHE(){
        ResetData();
    }
    public void ResetData(){
        this.lastPrice 			= Integer.MIN_VALUE;
        this.high				= 32767;
        this.low				= 32767;
        this.volume				= 0;
        this.amount				= 0;
        this.tickCount			= 0;

    }
    public short getBytes(byte[] buf, short offset){
        short idx = offset;
        idx += ByteTransfer.int2Bytes(buf, idx, this.lastPrice);
        idx += ByteTransfer.short2Bytes(buf, idx, this.high);
        idx += ByteTransfer.short2Bytes(buf, idx, this.low);
        idx += ByteTransfer.int2Bytes(buf, idx, this.volume);
        idx += ByteTransfer.int2Bytes(buf, idx, this.amount);
        idx += ByteTransfer.short2Bytes(buf, idx, this.tickCount);
        return (short)(idx - offset);
    }
    public short setData(byte[] buf, short offset){
        short idx = offset;
        this.lastPrice = ByteTransfer.bytes2Int(buf,idx);
        idx += ByteTransfer.getOffset();
        this.high = ByteTransfer.bytes2Short(buf,idx);
        idx += ByteTransfer.getOffset();
        this.low = ByteTransfer.bytes2Short(buf,idx);
        idx += ByteTransfer.getOffset();
        this.volume = ByteTransfer.bytes2Int(buf,idx);
        idx += ByteTransfer.getOffset();
        this.amount = ByteTransfer.bytes2Int(buf,idx);
        idx += ByteTransfer.getOffset();
        this.tickCount = ByteTransfer.bytes2Short(buf,idx);
        idx += ByteTransfer.getOffset();
        return (short)(idx - offset);
    }
    public static short getDataSize(){
        // Sums to 4 + 6 + 8 = 18 bytes; the terms are grouped by type rather than field order, so
        // only the total has to match getBytes.
        return (short)(Integer.BYTES + Short.BYTES * 3 + Integer.BYTES * 2);
    }
};
