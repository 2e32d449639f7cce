/*
 * Holds a decoded reply of futures and option names: status fields, a count, and 64 preallocated
 * entries, each pairing an internal ID and a stock ID with contract-code and name text buffers.
 */
package com.syronex.kernel.fundamentalservice;

/**
 *		期貨權證名稱資料回覆
 */


public class FS_REPLY_FOPT_NAME_INFO {
	public int   dwUpdateFlag;					/* 資料狀態                                */
	public int  dwDataCode;						/* 股票代號,內含2位小數     				*/
	public int   dwCount;						/* 期權名稱檔資料回覆數						*/

	public class DECODE_NAME_INFO
	{
		public int   dwInternalID;				/* 內碼												*/
		public StringBuffer sContractID;			/* 期權契約代號										*/
		public int   dwStockID;					/* 股票代號												*/
		public StringBuffer sName;					/* 期權中文簡稱										*/
		public int  dwDataFlag;					/* 資料狀態										*/

		/**
		 * Each entry starts with empty, non-null buffers, so a decoder can append text to them
		 * without checking for null.
		 */
		public DECODE_NAME_INFO()
		{
			dwInternalID = 0;
			sContractID = new StringBuffer("");
			sName = new StringBuffer("");
			dwDataFlag = 0;
		}
	}
	public DECODE_NAME_INFO[] strNameInfo;	/* 每次回傳資料中，最多可傳回的資訊筆數	*/

	public FS_REPLY_FOPT_NAME_INFO()
	{
		dwUpdateFlag = 0;
		dwDataCode = 0;
		dwCount = 0;
		// The array is sized once at 64 and is never resized from dwCount.
		strNameInfo = new DECODE_NAME_INFO[64];
		for (int i = 0; i < 64; i++)
			strNameInfo[i] = new DECODE_NAME_INFO();
	}
};
