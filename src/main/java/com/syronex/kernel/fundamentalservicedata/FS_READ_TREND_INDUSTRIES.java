/*
 * Holds up to twenty industry trend entries, each an identifier, a period and a long value, with a
 * sort byte, a count and a SMART_SET range for one industries trend read. The constructor
 * allocates the range and every entry.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_READ_TREND_INDUSTRIES {
    /**
     * Non-static inner class, so it is created through the enclosing instance, as the constructor
     * does.
     */
    public class TREND_DATA {
        public short wInternalId;
        public short wPeriod;
        public long lValue;
    }
    public static final int MAX_INDUSTRIES_NUM = 20;
    public static final int MAX_ITEM_NUM = 1024;

    public TREND_DATA[] items = new TREND_DATA[MAX_INDUSTRIES_NUM];

    public int dwDataCode;
    public SMART_SET range;
    public byte bySort;
    public byte byCount;
    public byte byServiceId;
    public FS_READ_TREND_INDUSTRIES() {
        range = new SMART_SET();
        // The loop bound 20 equals MAX_INDUSTRIES_NUM, the length of items.
        for (int i = 0; i < 20; i++)
            items[i] = new TREND_DATA();
    }
}
