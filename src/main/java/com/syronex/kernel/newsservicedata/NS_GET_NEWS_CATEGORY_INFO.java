/*
 * Carries one news category's source ID, PDA main and sub category bytes, its news count and its
 * name; Copy only calls the parent's Copy and adds nothing of its own.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_GET_NEWS_CATEGORY_INFO extends RequestData{
	
	public byte sourceID;
	public byte PDAMainCategory;
	public byte PDASubCategory;
	
	public int newsCount;	
	public String name;

	public NS_GET_NEWS_CATEGORY_INFO() {

	}
	@Override
	protected void Copy(RequestData in_object) {
		
		super.Copy(in_object);

	}
	
}
