/*
 * Holds up to CRITICAL_COUNT (255) indicator flags in an int array, with Count giving how many
 * apply.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_STOCK_STRATEGY {

    public final static int CRITICAL_COUNT				= 255;

    public int Count;				//* 實際指標數
    public int Critical[] = new int[CRITICAL_COUNT];        //* 指標旗標
}
