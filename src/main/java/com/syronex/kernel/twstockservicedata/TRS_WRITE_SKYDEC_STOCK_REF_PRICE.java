package com.syronex.kernel.twstockservicedata;

/**
 * Like TRS_WRITE_SKYDEC_STOCK_CURRENT_REF_PRICE, plus RelativeID and OddFlag for odd-lot records.
 */
public class TRS_WRITE_SKYDEC_STOCK_REF_PRICE {//平盤價
			  public int   InternalID;   //該檔股票ID
			  public int   UpStopPrice;  //漲停價
			  public int   DownStopPrice;//跌停價
			  public int   RefPrice;     //平盤價
			  public int	RelativeID;	  //日期ID (用來判斷是否是零股)
			  public boolean Limit;          //1 漲停 0 跌停
			  public boolean LimitOperation; //1 -> 有 0 -> 沒有 (是否在委託時有漲跌停的可能 ex 13:30)
			  public boolean OddFlag;		  //是否為零股 false = 整股， true = 零股
};
