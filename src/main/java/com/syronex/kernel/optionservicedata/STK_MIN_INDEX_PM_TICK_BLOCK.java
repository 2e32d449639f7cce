/*
 * Keeps one block of 841 tick slots behind a shared block header and converts it to and from a
 * byte array. The header is handled first and then every slot in index order, and the returned
 * byte counts line up with getDataSize: header size plus 841 × 23 = 19343 bytes.
 */
package com.syronex.kernel.optionservicedata;

public class STK_MIN_INDEX_PM_TICK_BLOCK {
    /**
     * The fields are declared in a different order here than in the sibling blocks, but this does
     * not change the byte layout, which getBytes and setData fix.
     */
    public STK_ALL_TICK_BLOCK.TICK_BLOCK_HEADER mBlockHeader = new STK_ALL_TICK_BLOCK.TICK_BLOCK_HEADER();
    static public int mTickCollectorCount = 841;
    public STK_MIN_TICK_SAVE[] mTickCollector = null;
    protected STK_MIN_INDEX_PM_TICK_BLOCK() {
        mTickCollector = new STK_MIN_TICK_SAVE[mTickCollectorCount];
        for (int i = 0; i < mTickCollectorCount; ++i) {
            mTickCollector[i] = new STK_MIN_TICK_SAVE();
        }
    }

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
