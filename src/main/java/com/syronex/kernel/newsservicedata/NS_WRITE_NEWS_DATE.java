/*
 * Holds a source ID and a date as three bytes, so the year field can only hold -128 to 127.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_WRITE_NEWS_DATE extends RequestData{

	public byte year;
	public byte month;
	public byte day;
	public byte sourceID;
	
	
	public NS_WRITE_NEWS_DATE() {
	
	}
	@Override
	protected void Copy(RequestData in_object) {
		
		super.Copy(in_object);
		
	}
	
}
