/*
 * Holds a start serial, a Count and a fund news list created empty per instance; nothing here ties
 * Count to the list's size.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

import java.util.ArrayList;

public class NS_WRITE_FUND_NEWS_TITLE extends RequestData{
	

	public short startSerial;
	public short Count;
	public ArrayList<NS_WRITE_FUND_NEWS> news = new ArrayList<NS_WRITE_FUND_NEWS>();
	
	
	public NS_WRITE_FUND_NEWS_TITLE() {
		
	}
	@Override
	protected void Copy(RequestData in_object) {
		super.Copy(in_object);
		
	}
	
}
