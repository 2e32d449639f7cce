/*
 * Keeps one block of 696 tick slots behind a shared block header and packs it into or unpacks it
 * from a byte array. The header comes first and then each slot in index order, in both directions.
 * The returned lengths match getDataSize, which is the header size plus 696 × 23 = 16008 bytes of
 * slots.
 */
package com.syronex.kernel.optionservicedata;

public class STK_MIN_EXCHANGE_PM_TICK_BLOCK {
    static public int mTickCollectorCount = 696;
    public STK_ALL_TICK_BLOCK.TICK_BLOCK_HEADER mBlockHeader = new STK_ALL_TICK_BLOCK.TICK_BLOCK_HEADER();
    public STK_MIN_TICK_SAVE[] mTickCollector = null;
    protected STK_MIN_EXCHANGE_PM_TICK_BLOCK() {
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

    /**
     * Overwrites the header and every existing slot in place, so no new slot objects are created
     * when a block is loaded.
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
