/*
 * Holds a short serial and its content text; reset zeros the serial and sets the content back to
 * null.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_WRITE_FUND_NEWS_CONTENT extends RequestData{
		

	public short serial;
	public String content;
	
	public NS_WRITE_FUND_NEWS_CONTENT() {
		
	}
	
	public void reset(){
		
	

		serial = 0;

		content = null; 
	}
	
	@Override
	protected void Copy(RequestData in_object) {
		super.Copy(in_object);
		
		
	}
	
	
}
