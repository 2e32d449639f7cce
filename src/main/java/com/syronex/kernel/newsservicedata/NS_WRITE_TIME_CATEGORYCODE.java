/*
 * Holds a date and time as six bytes, plus int news category and mapping table codes;
 * NS_WRITE_LOGIN_RESULT carries codes of similar names as longs.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_WRITE_TIME_CATEGORYCODE extends RequestData{
	
	
	public byte year;
	public byte  month;
	public byte  day;
	public byte  hour;	
	public byte  minute;	
	public byte  second;	
	public int newsCategoryCode;
	public int newsMappingTableCode;
	
	public NS_WRITE_TIME_CATEGORYCODE() {
		
	}
	@Override
	protected void Copy(RequestData in_object) {
		
		super.Copy(in_object);
		
	}
	
}
