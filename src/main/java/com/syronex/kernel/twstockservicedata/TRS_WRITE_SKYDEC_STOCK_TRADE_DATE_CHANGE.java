/*
 * Holds a market mask with a date split into year, month and day ints.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_TRADE_DATE_CHANGE {// 交易日改變
														   public int MarketMask;       
														   public int DateYear;	     
														   public int DateMonth;        
														   public int DateDay;               
};
