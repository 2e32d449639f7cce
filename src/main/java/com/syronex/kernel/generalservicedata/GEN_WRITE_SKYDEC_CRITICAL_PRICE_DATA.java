/*
 * Stores up to PRICE_COUNT (256) entries for one internal ID in four parallel arrays, with Count
 * giving how many are filled.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_CRITICAL_PRICE_DATA {
    public final static int PRICE_COUNT				= 256;

    /**
     * Named values 0 to 2 matching the Driect array; entries are not checked against them here.
     */
    public final static int DRIECT_0				= 0;
    public final static int DRIECT_1				= 1;
    public final static int DRIECT_2				= 2;

    public int InternalID;				//* 內部使用代號
    public int Count;					//* 筆數
    public int Index[] = new int[PRICE_COUNT];
    public int Decimal[] = new int[PRICE_COUNT];
    public int Price[] = new int[PRICE_COUNT];
    public int Driect[] = new int[PRICE_COUNT];
}
