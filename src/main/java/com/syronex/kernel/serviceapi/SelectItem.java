/*
 * Describes one entry of a stock selection list: the service and stock sequence that identify it,
 * its market, its position in the list, its group and two flags. Constructors narrow int arguments
 * to byte or short, and clone builds a new instance copying every field.
 */
package com.syronex.kernel.serviceapi;

//public main selection item
public class SelectItem
{
	public byte serviceID;
	public short stockSeq;
	public short stockMarket;
	public short position;
	public int group;
	public boolean isVoice;
	public boolean isNearest;
	public SelectItem()
	{
		
	}
	/**
	 * Leaves stockMarket at its default of 0.
	 */
	public SelectItem(int svcID,int seq,int pos,int grp)
	{
		// The byte cast keeps the low 8 bits, so 300 becomes 44; the short casts below wrap
		// likewise above 32767.
		this.serviceID = (byte)svcID;
		this.stockSeq = (short)seq;
		this.position = (short)pos;
		this.group = grp;	
		this.isVoice = false;
		this.isNearest = false;
	}
	public SelectItem(int svcID,int seq,int pos, int grp, boolean vm, boolean isN)
	{
		this.serviceID = (byte)svcID;
		this.stockSeq = (short)seq;
		this.position = (short)pos;
		this.group = grp;	
		this.isVoice = vm;
		this.isNearest = isN;
	}

	public SelectItem(int svcID,int seq,int mkt,int pos,int grp, boolean vm)
	{
		this.serviceID = (byte)svcID;
		this.stockSeq = (short)seq;
		this.stockMarket = (short)mkt;
		this.position = (short)pos;
		this.group = grp;	
		this.isVoice = false;
		this.isNearest = false;
	}
	public SelectItem(int svcID,int seq,int mkt,int pos,int grp,boolean vm, boolean isN)
	{
		this.serviceID = (byte)svcID;
		this.stockSeq = (short)seq;
		this.stockMarket = (short)mkt;
		this.position = (short)pos;
		this.group = grp;	
		this.isVoice = vm;
		this.isNearest = isN;
	}

	/**
	 * Builds the copy with the no-argument constructor instead of Object.clone, so the class need
	 * not implement Cloneable and the declared exception is never thrown here.
	 */
	@Override
	public SelectItem clone() throws CloneNotSupportedException{

		SelectItem selectItem = new SelectItem();

		selectItem.serviceID = serviceID;
		selectItem.stockSeq = stockSeq;
		selectItem.stockMarket = stockMarket;
		selectItem.position = position;
		selectItem.group = group;	        
		selectItem.isVoice = isVoice;
		selectItem.isNearest = isNearest;
		return selectItem;


	}	
}
