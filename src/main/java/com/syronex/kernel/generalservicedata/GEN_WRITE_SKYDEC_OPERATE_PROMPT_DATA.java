/*
 * Holds up to OP_COUNT (255) watched items as parallel arrays of code, on/off flag, time and
 * seconds. Count gives how many slots are in use.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_OPERATE_PROMPT_DATA {
    public final static int OP_COUNT				= 255;			//* 最大關注數目

    public int Count;					//* 實際關注數目
    public int Index[] = new int[OP_COUNT];	           //* 代號
    public boolean OnOffFlag[] = new boolean[OP_COUNT];       //* 開關旗標
    public int Time[] = new int[OP_COUNT];				    //* 設定時間
    public int Second[] = new int[OP_COUNT];				//* 設定時間(秒)
}
