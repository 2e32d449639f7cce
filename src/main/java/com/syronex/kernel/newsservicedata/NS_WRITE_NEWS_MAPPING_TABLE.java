/*
 * Holds only a byte count; Copy adds nothing beyond the parent's copy.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_WRITE_NEWS_MAPPING_TABLE extends RequestData{

	public byte count;
	
	
	public NS_WRITE_NEWS_MAPPING_TABLE() {
	
	}
	@Override
	protected void Copy(RequestData in_object) {
		
		super.Copy(in_object);
		
	}
	
	
	
}
