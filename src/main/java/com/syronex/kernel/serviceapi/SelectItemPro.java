/*
 * Adds a stock code and a stock name to a selection item. The constructors set the inherited
 * fields directly rather than calling SelectItem's constructors, and clone copies every inherited
 * field plus both strings.
 */
package com.syronex.kernel.serviceapi;

public class SelectItemPro extends SelectItem
{
	public String stockID;
	public String stockName;
	public SelectItemPro(){};
	public SelectItemPro(int service_id, int stock_seq, int group, String stock_id, String stock_name){
		this.stockID = stock_id;
		this.stockName = stock_name;
		// Masking with 0xffff and then casting keeps only the low 8 bits; for example 0x10105
		// gives 0x05.
		this.serviceID = (byte)(0x0000ffff & service_id);
		this.stockSeq = (short)stock_seq;
		this.group = group ;
	}
	
	public SelectItemPro(int service_id, int stock_seq, int group, int index, String stock_id,String stock_name){
		this.stockID = stock_id;
		this.stockName = stock_name;
		this.stockSeq = (short)stock_seq;
		this.position = (short)index;
		this.serviceID = (byte)(0x0000ffff & service_id);
		this.group = group ;		
	}
	public SelectItemPro(int service_id, int stock_seq, int group, int index, int mkt,String stock_id,String stock_name){
		this.stockID = stock_id;
		this.stockName = stock_name;
		this.stockSeq = (short)stock_seq;
		this.position = (short)index;
		this.serviceID = (byte)(0x0000ffff & service_id);
		// The short cast keeps the low 16 bits, so 70000 becomes 4464.
		this.stockMarket = (short)(0x0000ffff & mkt);
		this.group = group ;		
	}

	/**
	 * Always constructs a SelectItemPro, so calling it on a subclass instance returns this class,
	 * not the subclass.
	 */
	@Override
	public SelectItemPro clone() throws CloneNotSupportedException{

		SelectItemPro selectItem = new SelectItemPro();

		selectItem.serviceID = serviceID;
		selectItem.stockSeq = stockSeq;
		selectItem.stockMarket = stockMarket;
		selectItem.position = position;
		selectItem.group = group;	        
		selectItem.isVoice = isVoice;
		selectItem.isNearest = isNearest;

		// String.toString returns the same String object, so the clone shares the immutable
		// strings, and the null checks leave absent values null.
		if (stockID != null) 
			selectItem.stockID = stockID.toString();

		if (stockName != null) 
			selectItem.stockName = stockName.toString(); 

		return selectItem;

	}
}
