/*
 * Holds a Count, a year, month and day, and a news list created empty per instance; Count is
 * stored on its own and not derived from the list.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

import java.util.ArrayList;

public class NS_SEARCH_HISTORY_NEWS extends RequestData{
		
	public short  Count ;
	public short year ;
	public short month ;
	public short day ;
	
	
	public ArrayList<NS_WRITE_NEWS> news = new ArrayList<NS_WRITE_NEWS>();
	
	public NS_SEARCH_HISTORY_NEWS() {
		
	}
	@Override
	protected void Copy(RequestData in_object) {
		super.Copy(in_object);
		
	}
	
}
