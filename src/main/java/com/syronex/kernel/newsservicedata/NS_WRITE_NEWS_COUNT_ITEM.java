/*
 * Holds one source and category's news count and format byte, plus modifyCount and a modifyList
 * array. The array is null until set and is not checked against the count.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_WRITE_NEWS_COUNT_ITEM extends RequestData{
	
	public byte sourceID;
	public byte categoryID;
	public byte subCategoryID;
	public byte formatOfNewsCount;
	public int newsCount;
	public short modifyCount;
	public int[] modifyList;
	
	public NS_WRITE_NEWS_COUNT_ITEM() {
		
		
	}
	@Override
	protected void Copy(RequestData in_object) {
		
		super.Copy(in_object);
		
	}
	
}
