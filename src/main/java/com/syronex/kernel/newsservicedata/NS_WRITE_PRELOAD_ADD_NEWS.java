/*
 * Leaf of the add tree: one serial and order with isOrder, isTitle and isContent bytes next to the
 * title and content strings.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_WRITE_PRELOAD_ADD_NEWS extends RequestData{

	public short serial;
	public byte order;

	public byte isOrder;
	public byte isTitle;
	public byte isContent;
	
	public String title;
	public String content;
	public NS_WRITE_PRELOAD_ADD_NEWS() {

	}
	@Override
	protected void Copy(RequestData in_object) {
		
		super.Copy(in_object);
		
	}
	
	
}
