/*
 * Holds one market/category pair, the element type of ZENTC_NEW_RGY_STOCK_INFO.cateData.
 */
package com.syronex.kernel.serviceapi;

public class ZENTC_MARKET_DATA
{
	public byte nMarketID;///< 市场(输入-1,输出实际市场)
	public short nCategory;
}
