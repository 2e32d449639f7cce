/*
 * Holds a decoded long-term investment reply for one stock: the stock code, a date, a row count,
 * and 512 preallocated rows naming each investee, with ownership and return figures stored as
 * ints.
 */
package com.syronex.kernel.fundamentalservice;

/**
 *		長期投資
 */

public class FS_REPLY_LONG_TERM_INVEST {
	public int   StockID;				/* 股票代碼 4個字*/
	public int   Date;					/* 日期       (民國) */
	public int	 DataCount;				/* 前10大投資股東變動資料被投資事業筆數	*/
	public class LONG_TERM
	{
		public StringBuffer InvestName;		/* 前10大投資股東變動資料被投資事業中文		*/
		public StringBuffer	ACC;			/* 前10大投資股東變動資料被投資事業代號		*/
		public int	 NNO5;					/* 持股比例   MAX99.99	*/
		public int	 NO6;					/* 被投事業合併總投資損益	*/
		public int	 NO7;					/* 本年度累積投資報酬率	*/
		public int	 NNO8;					/* 公司本年度前十季之投資利益	*/
		public int	 NNO9;					/* 公司本項事業去年度投資平均購買成本。	*/

		/**
		 * Only the two text buffers are initialised here; the int fields start at zero.
		 */
		public LONG_TERM()
		{
			InvestName = new StringBuffer("");
			ACC = new StringBuffer("");
		}
	};
	public LONG_TERM[] array;				/* A 欄位的回傳值 */

	public FS_REPLY_LONG_TERM_INVEST()
	{
		array = new LONG_TERM[512];
		for (int i = 0; i < array.length; i++)
			array[i] = new LONG_TERM();
	}

};
