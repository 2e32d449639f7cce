/*
 * Plain data holder for a reference-price update; OnWriteData type 5002 hands it to updatePrice,
 * which stores the price and either the given limit offsets or ones derived from the stored rates.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_UPDATE_PRICE {//參考價更新
	public int InternalID;
	public int RelativeID;
	public int RefPrice;
	public boolean Limit;
	public boolean LimitOperation;
	public int UpStopPrice;
	public int DownStopPrice;
};
