package com.syronex.kernel.fundamentalservice;

/**
 *		走勢圖相關註解資訊(FS_INFO_TREND_ANNO)的結構
 *      不相容
 */

public class FS_REPLY_TREND_STOCK {
	public int   dwDataCode;
	public short    wInternalId; 	/* 內碼，Fut=130001 */
	/**
	 * A short holds at most 32767, so counts in thousands above that cannot be stored here.
	 */
	public short wForeignCnt;		/* 外資，其它法人，成交量;(MOD 1000) 千股 */
	/**
	 * Example: foreign 500 and total 1000 give 500/(1000*2)*40 = 10 cells.
	 */
	public short wForeignRank;		/* 百分比，與當日的 成交量成交量 比較格數 = dwForeignCnt/(dwTotalCnt*2) * 40 格*/
	public short wSelfCnt;			/* 自營商，成交量 (MOD 1000) 千股*/
	public short wSelfRank;			/* 自營商，成交量,(dwTotalCnt-dwDeliveryCnt)/dwTotalCnt * 40 格*/
	public short   wTrustCnt; 		/* 投信，成交量 (MOD 1000) 千股*/
	public short wTrustRank;		/* 投信，成交量*/
	public short wGrossCnt; 		/* 小計(小計= 三大法人總合)*/
	public short wGrossRank;		/* 小計 */
	public short wShortCnt; 		/* 空頭 */
	public short wShortRank; 		/* 空頭 */
	public short wLongCnt;			/* 多頭(多頭 + 空頭 = 相差口數) */
	public short wLongRank;			/* 多頭 */
	public short wNetCnt; 			/* 淨多空(多頭 - 空頭 = 淨口數)㊣：淨多單口數*/
	public short wNetRank;			/* 淨多空 */
	public short wMonthCnt; 		/* 期貨商品當月成交量 */
	public short wMonthRank;
};
