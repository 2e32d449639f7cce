/*
 * Fixed-size block of 64 tick save records behind a two-short header, serialized to and from a
 * byte buffer. getBytes and setData walk the header and then every save in array order, each
 * returning the bytes it consumed, so a block spans 4 + 64 × 22 = 1412 bytes, matching
 * getDataSize. resetData clears the records in place rather than replacing them.
 */
package com.syronex.kernel.optionservicedata;

public class STK_ALL_TICK_BLOCK {
    public static class TICK_BLOCK_HEADER
    {
        short				nextBlock;
        short				tickCount;
        /**
         * Writes nextBlock and then tickCount. setData must read them in the same order.
         */
        public short getBytes(byte[] buf, short offset) {
            short idx = offset;
            idx += ByteTransfer.short2Bytes(buf, idx, nextBlock);
            idx += ByteTransfer.short2Bytes(buf, idx, tickCount);
            return (short)(idx - offset);
        }

        public short setData(byte[] buf, short offset) {
            short idx = offset;
            nextBlock = ByteTransfer.bytes2Short(buf, idx);
            idx += ByteTransfer.getOffset();
            tickCount = ByteTransfer.bytes2Short(buf, idx);
            idx += ByteTransfer.getOffset();
            return (short)(idx - offset);
        }
        public TICK_BLOCK_HEADER(){
            // -1 is the reset nextBlock, which resetData also restores.
            nextBlock = -1;
            tickCount = 0;
        }
        public static short getDataSize(){
            return (short)(Short.BYTES * 2);
        }
    };
    TICK_BLOCK_HEADER	header;							//	Header
    STK_ALL_TICK_SAVE				saves[];

    public STK_ALL_TICK_BLOCK(){
        header = new TICK_BLOCK_HEADER();
        // This 64 must match the 64 in getDataSize, or the computed size and the bytes actually
        // written disagree.
        saves = new STK_ALL_TICK_SAVE[64];

        for(int i = 0, length = saves.length; i < length; i++)
        {
            saves[i] = new STK_ALL_TICK_SAVE();
        }
    }
    /**
     * Reuses the same 64 save objects, so references held elsewhere stay valid but see reset data.
     */
    public void resetData(){
        header.nextBlock = -1;
        header.tickCount =0;

        for(int i = 0, length = saves.length; i < length; i++)
        {
            saves[i].ResetData();
        }
    }

    public static short getDataSize(){
        return (short)(TICK_BLOCK_HEADER.getDataSize() + STK_ALL_TICK_SAVE.getDataSize()*64);
    }

    public short getBytes(byte [] buf, short offset){
        short idx = offset;
        idx += header.getBytes(buf, idx);
        for(int i = 0, length = saves.length; i < length; i++)
        {
            idx += saves[i].getBytes(buf, idx);
        }
        return (short)(idx - offset);
    }
    public short setData(byte [] buf, short offset){
        short idx = offset;
        idx += header.setData(buf, idx);
        for(int i = 0, length = saves.length; i < length; i++)
        {
            idx += saves[i].setData(buf, idx);
        }
        return (short)(idx - offset);
    }
}
