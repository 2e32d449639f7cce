package com.syronex.kernel.fundamentalservice;

/**
 *		雙商品差異相關(FS_INFO_TREND_DIFF)的結構
 */

public class FS_REPLY_TREND_DIFF {
	/**
	 * Flags sit in bits 0 to 6; bit 6 is tested with mask 0x40.
	 */
	public int   dwDataCode;
									/* 資料欄位註記表示如下:
									 *		Bit 		說明
									 *		-------------------------------
									 *		00			外資、其它法人、自營商、合計買進量有無
									 *		01			外資、其它法人、自營商、合計賣出量有無
									 *		02			外資、其它法人、自營商、合計買賣差量有無
									 *		03			外資、其它法人、自營商、合計成交量有無
									 *		04			資料全是否在儲存資料中都找不到
									 *		05			資料是否有找到不完整
									 *		06			外資、自營商、投信、合計時序資訊有無
									 **/
	public short   wInternalId;		/* 內碼，Fut=130001 */
	public int  iForeignCnt;			/* 外資，其它法人 */
	public short wForeignRank;		/* 外資，其它法人 */
	public int  iSelfCnt;				/* 自營商，成交量;*/
	public short wSelfRank;			/* 自營商，成交量*/
	public int  iTrustCnt;				/* 投信成交量;*/
	public short wTrustRank;			/* 投信成交量*/
	public int  iMainCnt;				/* 主力買賣差 */
	public short wMainRank;			/* 主力買賣差 */
	public int  iNet;					/* 漲跌 */
	public short wNetRank;			/* 漲跌 */
	public int  iGross;					/* 上市累計 */
	public short wGrossRank;			/* 上市累計 */
	public int  iNetRate;				/* 漲跌百分比 */
	/**
	 * Example of the formula: month 1000 and delivery 250 give (1000-250)/1000*40 = 30 cells.
	 */
	public short wSurplusRank;		/* 與本月的成交數 量比較,(dwMonthCnt-dwDeliveryCnt)/dwMonthCnt * 40 格 */
	public int  iSurplusRate;			/* 與本月的成交數 量比較,(dwMonthCnt-dwDeliveryCnt)/dwMonthCnt * 40 格 */
	/**
	 * Scaled by 100, so 1234 means 12.34%.
	 */
	public int  iGrossRate;				/* 上市累計百分比*100 */
	public short wMonthRank;
	public int iMonthIncome;			/* 期貨商品當月成交量 */
	public int iMonthRate;
	public int iSurplus;				/* 期貨商品當月成交量 */
};
