/*
 * Holds BidPrice, AskPrice, Price and Volume for one InternalID and RelativeID; clear() resets
 * them.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_ODD_LOT {//零股合併寫入
																												public int RelativeID;		
																												public int InternalID;      	
																												public int BidPrice;		
																												public int AskPrice;		
																												public int Price;				
																												public int	Volume;	
	// 價格以 Integer.MIN_VALUE 表示無值
	public void  clear() {
		RelativeID = 0;
		InternalID = 0;
		// A new object starts with its prices at 0, not MIN_VALUE, until clear() runs; test for
		// Integer.MIN_VALUE before any arithmetic, since MIN_VALUE - 1 wraps to MAX_VALUE.
		BidPrice = Integer.MIN_VALUE;
		AskPrice = Integer.MIN_VALUE;
		Price = Integer.MIN_VALUE;
		Volume = 0;
	}
};
