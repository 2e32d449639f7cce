/*
 * Holds one set of finance figures for a stock, with five holder entries and thirty product name
 * and rate slots. The constructor fills every holder slot and every name slot, so none of them is
 * null after construction.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_STKBASE_CONTENT_FINANCE {
	
	public int dwDataCode;
	
	/**
	 * STOCK_HOLDER is a non-static inner class, so its entries are created from an instance of
	 * this class.
	 */
	public class STOCK_HOLDER 
	{
		public short wHoldRate; //持有比例
		public StringBuffer sHolderName = new StringBuffer("");//股东名称
	}; 
	
  	public int wDate;//日期

	public long lAvgCollectPayDay;//应收账款周转率(天)
	public long lAvgSellDay; //平均售货天数(天)
	public long lTradeRate; //经营利益率(％)

	public long lAfterTaxRate; //税后净利润率(％)
	public int dwIndebtedRate; //负债比率(净值)(％)

	public STOCK_HOLDER StockHolder[] = new STOCK_HOLDER[5];
	
	public int wProductNum;//产品数目

	public StringBuffer sProductName[] = new StringBuffer[30];
	//产品比率
	public int wProductRate[] = new int[30];	

	public FS_STKBASE_CONTENT_FINANCE()
	{
		for (int n = 0; n < 5; ++n)
		{
			StockHolder[n] = new STOCK_HOLDER();
		}
		for (int n = 0; n < 30; ++n)
		{
			sProductName[n] = new StringBuffer("");
		}		
		wProductRate = new int[30];
	}

}
