package com.syronex.kernel.twstockservicedata;

public class TRS_STRUCT_STOCK_HOLE {
    short holeCount;
    /**
     * Both arrays hold 384 / 3 = 128 entries, and holeCount is kept separately.
     */
    int[] holeStarts = new int[MAX_HOLE_NUM/3];
    int[] holeEnds = new int[MAX_HOLE_NUM/3];

    public static final int INC_HOLE_NUM = 32;
    public static final int MAX_HOLE_NUM = 384;
    public static final int MAX_REQTICK_NUM = 254;
    public static final int MAX_TICK_NUM = 720;
}
