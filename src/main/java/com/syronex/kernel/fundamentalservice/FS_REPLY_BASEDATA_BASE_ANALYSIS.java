/*
 * Reply record holding a fixed table of 64 FS_PORTFOLIO_STOCK entries. The constructor creates
 * each entry up front, so no slot starts null, and byStockCount is stored apart from the table
 * length.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BASEDATA_BASE_ANALYSIS
{
    public int 				wInternalId; 
    public int				wDate;
    public int				wDataYear;
    public byte				byDataMonth;
    public byte 			byDataDay;
    public byte				byStockCount;
    public FS_PORTFOLIO_STOCK Stock[] = new FS_PORTFOLIO_STOCK[64];
    
    public FS_REPLY_BASEDATA_BASE_ANALYSIS()
    {
    	for (int i=0; i<64; i++)
    	{
    		Stock[i] = new FS_PORTFOLIO_STOCK();    		
    	}
    }
}
