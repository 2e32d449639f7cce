/*
 * Pairs a login client main category byte with an array of per-category info records; the array is
 * null until a caller assigns it.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_GET_NEWS_COUNT extends RequestData{
	
	public byte loginClientMainCategory;
	
	public NS_GET_NEWS_CATEGORY_INFO[] categoryInfo;
	
	public NS_GET_NEWS_COUNT() {

	}
	@Override
	protected void Copy(RequestData in_object) {
		
		super.Copy(in_object);
		
	}
	
}
