/*
 * Holds one price and volume pair for an InternalID, with an EndFlag.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_PRICE_VOLUME_TABLE {//試搓成交價量寫入
	public int	InternalID;
	public int	Price;          
	public int Volume;
	public boolean	EndFlag;
};
