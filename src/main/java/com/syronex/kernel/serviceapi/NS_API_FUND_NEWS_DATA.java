/*
 * Carries one news item with its date, time, title and full content plus a read flag, and copies
 * all nine fields to and from a Bundle under keys matching their names.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_FUND_NEWS_DATA implements IStockData
{
	public int serials;  //short为16位，有符号；int32位也是有符号 
	public short time;//新闻的发布时间
	public short year;  
	public short month;
	public short day;
	public String title;
	public byte hasNewsContain;
	public String content;
	public byte isRead;//! 是否已读  0未读，1已读
	
	@Override
	public void readFromRawData(Bundle bnd) 
	{
		this.serials = bnd.getInt("serials");
		this.time = bnd.getShort("time");
		this.year = bnd.getShort("year");
		this.month = bnd.getShort("month");
		this.day = bnd.getShort("day");
		// String keys absent from the Bundle come back as null, so title and content may be null
		// after a read.
		this.title = bnd.getString("title");
		this.hasNewsContain = bnd.getByte("hasNewsContain");
		this.content = bnd.getString("content");
		this.isRead = bnd.getByte("isRead");
		
	}

	@Override
	public Bundle writeToRawData() 
	{
		Bundle bnd = new Bundle();
		
		bnd.putInt("serials", this.serials);	
		bnd.putShort("time", this.time);
		bnd.putShort("year", this.year);
		bnd.putShort("month", this.month);
		bnd.putShort("day", this.day);
		bnd.putString("title", this.title);
		bnd.putByte("hasNewsContain", this.hasNewsContain);
		bnd.putString("content", this.content);
		bnd.putByte("isRead", this.isRead);
		return bnd;
	}

	@Override
	public int getVersion() 
	{
		return 1;
	}
}
