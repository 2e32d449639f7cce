/*
 * Holds a header, up to 30 product names with matching int rates, several ratio and day-count
 * figures, and five FS_STOCK_HOLDER entries. The constructor fills every array slot, so none
 * starts null.
 */
package com.syronex.kernel.fundamentalservicedata;

import com.syronex.kernel.serviceapi.FS_STOCK_HOLDER;

public class FS_READ_BASEDATA_FINANCIAL_ANALYSIS 
{
	public int dwDataCode;
	public int 		dwInternalId;		
	public byte 	byServiceId;			
	public boolean bSupply;
	public short 	wProductNum;       //連結商品数 					
	public StringBuffer[] sProductName;   //連結商品名称					
	public int[] 		wProductRate;      //連結商品シェア比率 
	public int 		dwIndebtedRate;   //負債比率           
	public long 	lTradeRate;        //手形比率         		
	public long 	lAfterTaxRate;    //税効果後純利益率      
	public long 	lAvgCollectPayDay;//平均受売手日数      
	public long 	lAvgSellDay;      //平均在庫日数      
	public FS_STOCK_HOLDER[] StockHolder = new FS_STOCK_HOLDER[5];
	
	public FS_READ_BASEDATA_FINANCIAL_ANALYSIS()
	{
		for(int i=0;i<5;i++)
			StockHolder[i] = new FS_STOCK_HOLDER();
		
		// Both product arrays have 30 slots; names start as empty StringBuffers and rates as zero.
		sProductName = new StringBuffer[30];
		for(int i=0;i<30;i++)
			sProductName[i] = new StringBuffer("");
		
		wProductRate = new int[30];
	}
}
