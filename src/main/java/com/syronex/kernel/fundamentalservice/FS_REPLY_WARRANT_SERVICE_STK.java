/*
 * Holds a decoded reply with two counted lists: up to 1024 stock IIDs, and up to 127 broker
 * entries kept as parallel IID and ID arrays, with every ID buffer starting empty.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_WARRANT_SERVICE_STK {
	public int wCount1;						/* 本次回傳的資料數 */
	public int[]  IID;			/* 每個交易代號所掛的股票*/
	public int wCount2;						/* 對應本次回傳的資料數 */
	public int[]  BrokerIID;	/* 用來對應券商IID */
	public StringBuffer[]  BrokerID;			/* 券商ID */

	public FS_REPLY_WARRANT_SERVICE_STK()
	{
		wCount1 = 0;
		IID = new int[1024];
		wCount2 = 0;
		BrokerIID = new int[127];
		BrokerID = new StringBuffer[127];
		for (int i = 0; i < BrokerID.length; i++)
			BrokerID[i] = new StringBuffer("");
	}
};
