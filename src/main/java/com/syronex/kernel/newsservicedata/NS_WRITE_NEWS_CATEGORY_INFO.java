/*
 * Holds the source, main category and sub category of one entry, each as a byte ID paired with its
 * name string.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_WRITE_NEWS_CATEGORY_INFO extends RequestData{
	
	public byte sourceID;
	public String sourceName;
	
	public byte mainCategoryID;
	public String mainCategoryName;

	public byte subCategoryID;
	public String subCategoryName;

	public NS_WRITE_NEWS_CATEGORY_INFO() {
		
	}
	@Override
	protected void Copy(RequestData in_object) {
		
		super.Copy(in_object);
		
	}
	
}
