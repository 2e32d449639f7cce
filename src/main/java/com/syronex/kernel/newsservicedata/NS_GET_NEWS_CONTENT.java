/*
 * Identifies one news item by source, main and sub category and three serial numbers, and holds
 * the content and web-link value returned for it.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_GET_NEWS_CONTENT extends RequestData{
	
	public byte  sourceID ;
	public byte  mainCategory;
	public byte  subCategory;
	public int 	mainSerials ;
	public int 	serials ;
	public short  subSerials ;
	
	public short IsContentWebLink; 
	public String content;

	public NS_GET_NEWS_CONTENT() {

	}

	/**
	 * Sets sourceID and the three serials to all-ones bit patterns, so each reads as -1 in signed
	 * Java types, and drops the content. The category bytes and IsContentWebLink keep their
	 * values.
	 */
	public void reset(){


		sourceID = (byte)0xFF;
		serials = 0xFFFFFFFF;
		mainSerials = 0xFFFFFFFF;
		subSerials = (short)0xFFFF;

		content = null; 
	}
	@Override
	protected void Copy(RequestData in_object) {
		
		super.Copy(in_object);
	}
	
}
