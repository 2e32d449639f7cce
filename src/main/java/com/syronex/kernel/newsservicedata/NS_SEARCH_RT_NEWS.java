/*
 * Holds a Count and a news list created empty per instance; Count is stored on its own and not
 * derived from the list's size.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

import java.util.ArrayList;

public class NS_SEARCH_RT_NEWS extends RequestData{
		
	public short  Count ;
	
	public ArrayList<NS_WRITE_NEWS> news = new ArrayList<NS_WRITE_NEWS>();
	
	public NS_SEARCH_RT_NEWS() {
		
	}
	@Override
	protected void Copy(RequestData in_object) {
		super.Copy(in_object);
		
	}
	
}
