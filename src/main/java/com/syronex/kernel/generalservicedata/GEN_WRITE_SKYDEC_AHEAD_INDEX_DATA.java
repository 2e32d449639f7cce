/*
 * Holds a batch of up to INDEX_COUNT (255) index entries in parallel arrays, with Count, Pos, Time
 * and push/end flags describing the batch.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_AHEAD_INDEX_DATA {

    public final static int INDEX_TYPE_0			= 0;
    public final static int INDEX_TYPE_1			= 1;
    public final static int INDEX_TYPE_2			= 2;

    public final static int INDEX_COUNT				= 255;


    public boolean PushData;			//* 推送數據
    public int Time;		   	   		//* 數據時間
    public int Count;					//* 現在內容個數
    public int Pos;
    public boolean EndFlag;			//* 數據結束標識
    /**
     * Position i in Index, IndexType, UpdateDate and UpdateTime describes the same entry; the
     * arrays are sized once here and never grow.
     */
    public int Index[] = new int[INDEX_COUNT];
    public int IndexType[] = new int[INDEX_COUNT];
    public long UpdateDate[] = new long[INDEX_COUNT];
    public int UpdateTime[] = new int[INDEX_COUNT];
}
