/*
 * Plain data holder that pairs an item's two IDs with its up-stop and down-stop prices.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_UPDATE_TOP_BOTTOM {//漲跌停價更新
	public int InternalID;
	public int RelativeID;
	public int UpStopPrice;
	public int DownStopPrice;
};
