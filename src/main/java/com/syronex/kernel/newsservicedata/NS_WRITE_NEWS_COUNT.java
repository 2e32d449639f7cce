/*
 * Pairs a login client main category byte with an array of count items, which is null until
 * assigned.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_WRITE_NEWS_COUNT extends RequestData{
	
	public byte loginClientMainCategory;
	public NS_WRITE_NEWS_COUNT_ITEM[] countItem = null;
	
	public NS_WRITE_NEWS_COUNT() {
		
		
	}
	@Override
	protected void Copy(RequestData in_object) {
		
		super.Copy(in_object);
		
	}
	
	
	
}
