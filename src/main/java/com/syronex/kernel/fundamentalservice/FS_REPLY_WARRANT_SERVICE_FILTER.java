/*
 * Holds a decoded filter reply: a sync ID, a count, and a fixed array of 1024 IID slots.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_WARRANT_SERVICE_FILTER {
	public int wSyncID;						/* 同步ID, 0:的初始值 */
	public int  wCount=0;						/* 本次回傳的資料數 */
	public int[]  IID;			/* 回傳資料的IID */

	public FS_REPLY_WARRANT_SERVICE_FILTER()
	{
		IID = new int[1024];
	}
};
