/*
 * Holds one Price for an InternalID and RelativeID.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_UPDATE_CYCLE_PRICE {// 歷史股票價格
																													 public int RelativeID;	
																													 public int InternalID;	
																													 public int Price;			
};
