/*
 * Holds up to OP_COUNT (255) entries of code, time and seconds in parallel arrays; Count gives the
 * used length.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_OPERATE_PROMPT_HISTORY_DATA {
    public final static int OP_COUNT				= 255;			//* 最大關注數目

    public int Count;				   //* 實際關注數目
    public int Index[] = new int[OP_COUNT];				   //* 代號
    public int Time[] = new int[OP_COUNT];
    public int Second[] = new int[OP_COUNT];
}
