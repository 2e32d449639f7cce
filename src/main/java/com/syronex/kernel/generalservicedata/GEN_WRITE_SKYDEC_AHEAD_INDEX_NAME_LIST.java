/*
 * Holds an index code, a 15-slot name buffer and up to two start/end time pairs, with TimeCount
 * giving how many pairs apply.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_AHEAD_INDEX_NAME_LIST {

    public final static int NAME_LEN				= 14;


    public int Index;    				//* 指數代號
    public char Name[] = new char[NAME_LEN + 1];
    public int TimeCount;				//* 有幾組開收盤時間
    public int StartTime1;
    public int EndTime1;
    public int StartTime2;
    public int EndTime2;
}
