package com.syronex.kernel.twstockservicedata;

public class TRS_STRUCT_STOCK_HOLE {
    short HoleNum;
    /**
     * Both arrays hold 384 / 3 = 128 entries, and HoleNum is kept separately.
     */
    int[] StartTime = new int[MAX_HOLE_NUM/3];
    int[] EndTime = new int[MAX_HOLE_NUM/3];

    public static final int INC_HOLE_NUM = 32;
    public static final int MAX_HOLE_NUM = 384;
    public static final int MAX_REQTICK_NUM = 254;
    public static final int MAX_TICK_NUM = 720;
}
