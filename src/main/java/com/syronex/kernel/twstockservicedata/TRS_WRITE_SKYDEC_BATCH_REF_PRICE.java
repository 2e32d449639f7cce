package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_BATCH_REF_PRICE {
	public int InternalID; // 股票代號
	public int RefPrice; // 參考價
	public boolean Limit; // 有無限制
	public boolean LimitOperation; // 現股或融券
	public int UpStopPrice; // 漲停價
	public int DownStopPrice; // 跌停價
	
	/**
	 * Resets everything to zero or false, so a cleared record cannot be told from a real zero
	 * price.
	 */
	public void clear() {
		InternalID = 0;			// 股票代號
		RefPrice = 0;			// 參考價
		Limit = false;			// 有無限制
		LimitOperation = false;	// 現股或融券
		UpStopPrice = 0;		// 漲停價
		DownStopPrice = 0;		// 跌停價
	}
}
