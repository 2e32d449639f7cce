/*
 * Holds one news entry keyed by main and sub ID, order and short serial, together with a read
 * byte, a title and the content text.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_WRITE_PRELOAD_NEWS extends RequestData{

	/** 主分类编号*/
	public byte 		mainID;
	/** 子分类编号*/
	public byte 		subID;
	public byte 		order;
	/** 新闻序列号*/
	public short 		serial;



	public byte			isRead;
	public String		title;
	public String		content;
	
	public NS_WRITE_PRELOAD_NEWS() {

	}

	@Override
	protected void Copy(RequestData in_object) {

		super.Copy(in_object);

	}

}
