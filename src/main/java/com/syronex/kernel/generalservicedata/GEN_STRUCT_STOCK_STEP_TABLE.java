/*
 * Stores one step table identified by byStepID, with up to 32 ranges held as parallel arrays of
 * start, end and step values, each paired with a leap field.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_STRUCT_STOCK_STEP_TABLE {

    public static final int STEP_INDEX_COUNT = 32;
    public static final int STEPTABLE_PRICE_MAX = Integer.MAX_VALUE;

    public byte     byStepID;
    public byte     byStepRangeCount;
    public int[]    nStartLeap = new int[STEP_INDEX_COUNT];
    public int[]    nStartValue = new int[STEP_INDEX_COUNT];
    public int[]    nEndLeap = new int[STEP_INDEX_COUNT];
    public int[]    nEndValue = new int[STEP_INDEX_COUNT];
    public int[]    nStepLeap = new int[STEP_INDEX_COUNT];
    public int[]    nStepValue = new int[STEP_INDEX_COUNT];
}
