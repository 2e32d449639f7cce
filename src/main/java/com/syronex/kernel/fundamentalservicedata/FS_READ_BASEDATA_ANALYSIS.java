/*
 * Holds header fields for one result plus a fixed table of 512 FS_PORTFOLIO_STOCK entries, all
 * created by the constructor so no slot starts null.
 */
package com.syronex.kernel.fundamentalservicedata;

import com.syronex.kernel.fundamentalservice.FS_PORTFOLIO_STOCK;

public class FS_READ_BASEDATA_ANALYSIS 
{
	public int 		dwDataCode;			
	public int 		dwInternalId;		
	public byte 	byServiceId;			
	public boolean 	bSupply;
	public short 	wDataYear;
	public byte 	byDataDay;
	public byte 	byDataMonth;
	public byte 	byFlag;
	public short 	wStartTop;
	public short 	wStockCount;
	public FS_PORTFOLIO_STOCK[] Stock = new FS_PORTFOLIO_STOCK[512];
	
	public FS_READ_BASEDATA_ANALYSIS()
	{
		for(int i=0;i<512;i++)
			Stock[i] = new FS_PORTFOLIO_STOCK();
	}
}
