/*
 * Plain holder for a step table: an ID, a range count, and six int arrays of 32 entries each for
 * values and leaps.
 */
package com.syronex.kernel.ifstockservicedata;

public class STEPTABLE_IN_STRUCT {
    public final static int STEPTABLE_PRICE_MAX = Integer.MAX_VALUE;

    public byte byStepID;
    public byte byStepRangeCount;
    public int[] nStepValue = new int[32];
    public int[] nStepLeap = new int[32];
    public int[] nStartValue = new int[32];
    public int[] nStartLeap = new int[32];
    public int[] nEndValue = new int[32];
    public int[] nEndLeap = new int[32];
}
