/*
 * Holds a decoded reply of daily option trade volume: up to 512 dated volume rows, the server's
 * own data date, and a record count and internal ID.
 */
package com.syronex.kernel.fundamentalservice;

/**
 *		期貨權證選擇權成交量統計
 *		此回傳資料為執行緒回覆.
 */


public class FS_REPLY_FOPT_TOPT {
	public short	wRecord;			/* 資料總筆數 */
	public short wInternalId;			/* 內碼，Fut=130001 */

	public class DECODE_FOPY_TOPT
	{
		public int   wYear;					/* 年  */
		public byte   byMonth;				/* 月  */
		public byte   byDay;				/* 日  */
		public long   lVT;          		/* 成交量                        */
	};
	public DECODE_FOPY_TOPT[] aryData;						/* 每次回傳資料中，最多可傳回的資訊筆數-512 */
	public int wServerDataYear;			/* 主機資料年  */
	public byte  byServerDataMonth;			/* 資料月  */
	public byte  byServerDataDay;			/* 資料日  */


	public FS_REPLY_FOPT_TOPT()
	{
		// All 512 rows are allocated at once, so each index is usable right away.
		aryData = new DECODE_FOPY_TOPT[512];
		for (int i = 0; i < 512; i++)
			aryData[i] = new DECODE_FOPY_TOPT();
	}
};
