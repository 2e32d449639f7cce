package com.syronex.kernel.fundamentalservice;

/**
 *		轉投資 B 欄位資料回覆結構
 */


public class FS_REPLY_REINVEST {
	public int  StockID;
	public int   Date ;			/* 資料日期 (民國) */
	public int	 DataCount;		/* Array內有資料筆數 */
	public class INVEST
	{
		public StringBuffer	InvestName;			/* 轉投資事業名稱 */
		public int   Share;			/* 持有股數 NO1 */
		public int   InvPct;		/* 投資比例 NNO2 */
		public int   NetAsst;		/* 每股淨值 NNO3 MAX 999.99 */
		public int   Incoma;		/* 投資換算淨值 NNO4 */

		/**
		 * Only the name buffer is created; the int fields start at 0.
		 */
		public INVEST()
		{
			InvestName = new StringBuffer("");
		}
	};
	public INVEST[] array;

	public FS_REPLY_REINVEST()
	{
		// Always 128 entries; DataCount, not array.length, says how many hold data.
		array = new INVEST[128];
		for (int i = 0; i < array.length; i++)
			array[i] = new INVEST();
	}
};
