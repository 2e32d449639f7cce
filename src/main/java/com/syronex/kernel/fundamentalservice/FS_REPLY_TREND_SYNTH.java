/*
 * Holds a decoded daily ranking reply as three parallel arrays of type, rank and value, sized for
 * three rising entries plus three falling ones.
 */
package com.syronex.kernel.fundamentalservice;

/**
 *		當日排名相關資訊(FS_INFO_TREND_SYNTH)的結構
 */

public class FS_REPLY_TREND_SYNTH {
public int   dwDataCode;					 /* 資料欄位註記表示如下 */
public short    wInternalId;			/* 內碼，Fut=130001 */
public static final int SYNTH_INC_RANK = 3;
public static final int SYNTH_DEC_RANK = 3;
/**
 * SYNTH_TOTAL_RANK is 3 + 3 = 6, which is the length of all three arrays.
 */
public static final int SYNTH_TOTAL_RANK = SYNTH_INC_RANK + SYNTH_DEC_RANK;

public short[]    arrType;					/* 是漲幅前段?還是跌幅?還是鐘形型? */
public short[]    arrRank;					/* 名次由 1 開始 */
public long[]   	arrData;					/* 對應沒數值項目 */

public FS_REPLY_TREND_SYNTH()
{
	arrType = new short[SYNTH_TOTAL_RANK];
	arrRank = new short[SYNTH_TOTAL_RANK];
	arrData = new long[SYNTH_TOTAL_RANK];
}
};
