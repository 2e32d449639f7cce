/*
 * Reply record with pre-built tables: five STOCK_HOLDER entries, plus 30 slots each in ProductName
 * and wProductRate. wProductNum is held apart from those lengths.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BASEDATA_FINANCIAL_ANALYSIS
{
	public class STOCK_HOLDER
	{
		public	int			wHoldRate;
		public 	StringBuffer sHolderName;
		
		public STOCK_HOLDER()
		{
			sHolderName = new StringBuffer("");
		}
	}

	public int 			wInternalId;
	public int 			wDate;
	public int 			dwDataCode;
	public int 			wProductNum;
	public StringBuffer []	ProductName;

	public int [] 				wProductRate;
	public int				dwIndebtedRate;
	public long 			lAfterTaxRate;
	public long				lAvgCollectPayDay;
	public long				lAvgSellDay;
	public long				lTradeRate;
	public STOCK_HOLDER StockHolder[] = new STOCK_HOLDER[5];
	
	public FS_REPLY_BASEDATA_FINANCIAL_ANALYSIS()
	{
		int i;
			for (i=0; i<5; i++)
				StockHolder[i] = new STOCK_HOLDER();
			
			// Each slot gets its own empty buffer, so a name can be appended in place without a
			// null check.
			ProductName = new StringBuffer[30];
			for (i=0; i<30; i++)
				ProductName[i] = new StringBuffer("");
			
			wProductRate = new int[30];
	}
}
