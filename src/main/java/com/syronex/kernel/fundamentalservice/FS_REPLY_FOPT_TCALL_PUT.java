/*
 * Holds a decoded reply of daily option call and put data: a field-length byte, a record count and
 * an internal ID, then 32 preallocated dated rows of call and put lots traded and open.
 */
package com.syronex.kernel.fundamentalservice;

/**
 *		期貨權證選擇權買賣權交易量（FOPT_TCALL_PUT）
 *		內含每日交易委託口數，交易委託口數變化量
 *		此回傳資料為執行緒回覆.
 	此回傳資料為單一資料回覆
 */

public class FS_REPLY_FOPT_TCALL_PUT {
	public byte	byUsedFields;			/* 資料長度欄位 */
	public short	wRecord;			/* 資料總筆數 */
	public short wInternalId;			/* 內碼，Fut=130001 */

	public class DECODE_FOPY_TCALL_PUT
	{
		public int   wYear;					/* 年  */
		public byte   byMonth;				/* 月  */
		public byte   byDay;				/* 日  */
		public long	lCallOI;            /* 買權未沖銷口數，單位：口            */
		public long	lCallVol;       		/* 買權成交口數，單位：口               */
		public long	lPutOI;       			/* 賣權未沖銷口數，單位：口        */
		public long	lPutVol;       			/* 賣權成交口數，單位：口                   */
	};
	public DECODE_FOPY_TCALL_PUT[] aryData;					/* 每次回傳資料中，最多可傳回的資訊筆數*/


	public FS_REPLY_FOPT_TCALL_PUT()
	{
		// The 32 rows exist from construction onward, and wRecord does not change the array size.
		aryData = new DECODE_FOPY_TCALL_PUT[32];
			for (int i = 0; i < 32; i++)
		aryData[i] = new DECODE_FOPY_TCALL_PUT();
	}
};
