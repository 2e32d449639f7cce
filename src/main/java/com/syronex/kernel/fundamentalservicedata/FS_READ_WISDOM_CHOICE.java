/*
 * Holds one wisdom-choice query and result: market and total count, selector bytes, forty-five
 * condition slots each pairing a condition byte with an int value, and a 1024-entry stock array.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_READ_WISDOM_CHOICE {
    /**
     * Non-static inner class, so each instance belongs to an enclosing FS_READ_WISDOM_CHOICE.
     */
    public class WISDOM_CONDITION {
        public byte byCondition;
        public int iValue;
    }

    public short wMarket;
    public short wTotalCnt;

    public byte byUnion;
    public byte byService;
    public byte byResrvd;
    public byte bySupply;

    public WISDOM_CONDITION[] items;
    public short stocks[];

    /**
     * Allocates all 45 condition slots and a stock array of 1024 zeros.
     */
    public FS_READ_WISDOM_CHOICE() {
        items = new WISDOM_CONDITION[45];
        for (int i = 0; i < 45; i++)
            items[i] = new WISDOM_CONDITION();
        stocks = new short[1024];
    }
}
