/*
 * Keeps one block of 451 tick slots behind a shared block header and converts it to and from a
 * byte array. getBytes and setData both walk the header first and then every slot in index order,
 * so the two must stay mirror images. Each returns the bytes it covered, which should equal
 * getDataSize: header size plus 451 × 23 = 10373 bytes.
 */
package com.syronex.kernel.optionservicedata;

public class STK_MIN_CHINA_TICK_BLOCK {
    /**
     * The constructor sizes the array from this public static count, and the loops read it again,
     * so it must not change once blocks exist.
     */
    static public int mTickCollectorCount = 451;
    public STK_ALL_TICK_BLOCK.TICK_BLOCK_HEADER mBlockHeader = new STK_ALL_TICK_BLOCK.TICK_BLOCK_HEADER();
    public STK_MIN_TICK_SAVE[] mTickCollector = null;
    protected STK_MIN_CHINA_TICK_BLOCK() {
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
