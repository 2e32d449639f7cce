/*
 * Holds a decoded reply with warrant item options, a range and a count, plus a fixed array of 2048
 * IID slots.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_WARRANT_SERVICE_HOT {
	public int wItemOptions;					/* 指定的權證類型 */
	public int wRange; 						/* 指定的狀況*/
	public int  wCount=0;						/* 本次回傳的資料數目 */
	public int[] IID;			/* 回傳股票的權證 */

	public FS_REPLY_WARRANT_SERVICE_HOT()
	{
		IID = new int[2048];
	}
};
