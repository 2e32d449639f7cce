/*
 * Extends the named selection item with a fund unit amount held as a double. Both constructors set
 * the inherited fields directly, and the second also sets the list position from index.
 */
package com.syronex.kernel.serviceapi;

public final class SelectItemFund extends SelectItemPro
{
	public double units;
	public SelectItemFund(){};
	public SelectItemFund(int service_id, int stock_seq, byte group,
			String stock_id, String stock_name, double units)
	{
		this.stockID = stock_id;
		this.stockName = stock_name;
		this.serviceID = (byte)service_id;
		this.stockSeq = (short)stock_seq;
		// The byte group widens into the int group field, so groups set through these constructors
		// lie in -128 to 127.
		this.group = group ;
		this.units = units ;
	}
	public SelectItemFund(int service_id, int stock_seq, byte group, int index,
			String stock_id, String stock_name, double units)
	{
		this.stockID = stock_id;
		this.stockName = stock_name;
		this.stockSeq = (short)stock_seq;
		this.position = (short)index;
		this.serviceID = (byte)service_id;
		this.group = group ;
		this.units = units ;		
	}	
}
