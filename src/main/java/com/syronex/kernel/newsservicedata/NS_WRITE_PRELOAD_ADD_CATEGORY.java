/*
 * Middle of the add tree: main and sub IDs with an addCount and an array of news entries. The
 * array is null until set and is not checked against addCount.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_WRITE_PRELOAD_ADD_CATEGORY extends RequestData{
	public byte	mainID;
	public byte subID;
	public short addCount;
	public NS_WRITE_PRELOAD_ADD_NEWS[] newsList = null;
	
	public NS_WRITE_PRELOAD_ADD_CATEGORY() {
		
	}
	@Override
	protected void Copy(RequestData in_object) {
		
		super.Copy(in_object);
		
	}

	
}
