/*
 * Holds a decoded reply of daily open-interest data for one option contract month: a decimal flag,
 * the contract year and month, a day, and up to 128 strike-price rows, each with call and put open
 * interest and their daily changes.
 */
package com.syronex.kernel.fundamentalservice;

/**
 *		期貨權證選擇權空頭大戶每日未平倉資訊（FOPT_OSHORT）
 *		內含每日未平倉委託口數，未平倉委託口數變化量，為結算前一交
 *		易日之資訊，每日上午八點盤前回覆給前一日資料。
 *		此回傳資料為執行緒回覆。
 */

public class FS_REPLY_FOPT_OSHORT {
	public byte	byDecimalFlag;			/* 小數點旗標
														0：表示以整數回
														1：表示以小數二位為元位單位
														2：表示以小數三位為單位 */
	public int   wContractYear;					/* 契約年度 */
	public byte	byContractMonth;			/* 契約月份 */
	public short	wRecord;			/* 資料總筆數 */
	public short wInternalId;			/* 內碼，Fut=130001 */

	public class DECODE_FOPY_OSHORT
	{
		public long   lStrikePrice;         		/* 履約價, 以'元'為單位，內含三位小數，例如2.750元則回傳為2750     */
		public long	lCallOI;       					/* 買權未平倉口數                            */
		public long	lCallOIDiff;       				/* 買權未平倉口數變化                        */
		public long	lPutOI;       					/* 賣權未平倉口數                            */
		public long	lPutOIDiff;       				/* 賣權未平倉口數變化                        */
	};
	public DECODE_FOPY_OSHORT[] aryData;					/* 每次回傳資料中，最多可傳回的資訊筆數, 回傳資料最多是128種履約價*/
	public byte  byDay;								/* 日  */


	public FS_REPLY_FOPT_OSHORT()
	{
		// All 128 strike rows are created up front, so every index can be written without
		// allocating.
		aryData = new DECODE_FOPY_OSHORT[128];
			for (int i = 0; i < 128; i++)
		aryData[i] = new DECODE_FOPY_OSHORT();
	}
};
