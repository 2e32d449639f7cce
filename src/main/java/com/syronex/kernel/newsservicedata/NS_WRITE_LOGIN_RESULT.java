/*
 * Holds an update flag, a new mapping table code and a news category code as longs, and a mapping
 * table flag.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_WRITE_LOGIN_RESULT extends RequestData{
	
	public byte    updateFlag;
	public long    newMappingTableCode;
	public long    newsCategoryCode;
	public byte    newMappingTableFlag;
	
	public NS_WRITE_LOGIN_RESULT() {
		
		
	}
	@Override
	protected void Copy(RequestData in_object) {
		
		super.Copy(in_object);
		
	}

	
	
}
