/*
 * Holds one RefPrice for one InternalID, nothing more.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_PRICE_ALL {//寫入完整平盤價
	public int InternalID;
	public int RefPrice;
};
