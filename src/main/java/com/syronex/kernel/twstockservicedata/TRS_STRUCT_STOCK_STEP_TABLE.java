/*
 * Holds one step table: byStepID and byStepRangeCount plus six parallel 32-slot arrays of start,
 * end and step leap/value entries; STEPTABLE_PRICE_MAX equals Integer.MAX_VALUE.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_STRUCT_STOCK_STEP_TABLE {

    public static final int  STEP_INDEX_COUNT                 = 32;
    public static final int STEPTABLE_PRICE_MAX      = 0x7FFFFFFF;

    public byte byStepID;
    public byte byStepRangeCount;
    public int[] nStartLeap = new int[STEP_INDEX_COUNT];
    public int[] nStartValue = new int[STEP_INDEX_COUNT];
    public int[] nEndLeap = new int[STEP_INDEX_COUNT];
    public int[] nEndValue = new int[STEP_INDEX_COUNT];
    public int[] nStepLeap = new int[STEP_INDEX_COUNT];
    public int[] nStepValue = new int[STEP_INDEX_COUNT];
}
