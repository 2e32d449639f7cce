/*
 * Holds one fund news entry: an order, a year, month, day and time as shorts, an int serial, a
 * read byte, a title, a content byte and the content text.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_WRITE_FUND_NEWS extends RequestData{

	// 基金通知标题(WRITE_NEWS 精简版本)
	public short order; 
	public short year; 
	public short month; 
	public short day;
	public short time;
	public int serials;
	public byte isRead;		
	public String title;
	public byte hasNewsContain;
	public String content;

	public NS_WRITE_FUND_NEWS() {

	}

	@Override
	protected void Copy(RequestData in_object) {

		super.Copy(in_object);
	}
}
