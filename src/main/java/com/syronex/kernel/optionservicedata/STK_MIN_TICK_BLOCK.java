/*
 * Keeps one block of 301 tick slots behind a shared block header and converts it to and from a
 * byte array. getBytes writes the header and then every slot in index order, and setData reads
 * them back in that same order. Both return the bytes consumed, which matches getDataSize: header
 * size plus 301 × 23 = 6923 bytes.
 */
package com.syronex.kernel.optionservicedata;

public class STK_MIN_TICK_BLOCK {
    /**
     * The array is sized from this static count at construction, and every loop below reads it
     * again, so it must stay fixed while blocks exist.
     */
    static public int mTickCollectorCount = 301;
    public STK_ALL_TICK_BLOCK.TICK_BLOCK_HEADER mBlockHeader = new STK_ALL_TICK_BLOCK.TICK_BLOCK_HEADER();
    public STK_MIN_TICK_SAVE[] mTickCollector = null;
    protected STK_MIN_TICK_BLOCK() {
        mTickCollector = new STK_MIN_TICK_SAVE[mTickCollectorCount];
        for (int i = 0; i < mTickCollectorCount; ++i) {
            mTickCollector[i] = new STK_MIN_TICK_SAVE();
        }
    }

    /**
     * Header becomes nextBlock -1 with tickCount 0, and every slot returns to its reset values.
     */
    protected void resetData() {
        mBlockHeader.nextBlock = -1;
        mBlockHeader.tickCount = 0;
        for (STK_MIN_TICK_SAVE i : mTickCollector) {
            i.ResetData();
        }
    }

    protected short getBytes(byte[] data, short offset) {
        short os = offset;
        os += mBlockHeader.getBytes(data, os);
        for (int i = 0; i < mTickCollectorCount; ++i) {
            os += mTickCollector[i].getBytes(data, os);
        }
        return (short) (os - offset);
    }

    /**
     * The running offset os is a short, so the result assumes the whole block stays inside short
     * range from offset.
     */
    protected short setData(byte[] data, short offset) {
        short os = offset;
        os += mBlockHeader.setData(data, os);
        for (int i = 0; i < mTickCollectorCount; ++i) {
            os += mTickCollector[i].setData(data, os);
        }
        return (short) (os - offset);
    }

    protected static short getDataSize() {
        return (short) (STK_ALL_TICK_BLOCK.TICK_BLOCK_HEADER.getDataSize() + STK_MIN_TICK_SAVE.getDataSize() * mTickCollectorCount);
    }
}
