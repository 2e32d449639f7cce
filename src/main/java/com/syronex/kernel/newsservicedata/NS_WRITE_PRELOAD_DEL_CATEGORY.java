/*
 * Main and sub IDs with a deleteCount and a short serial array, which is null until set; nothing
 * here checks deleteCount against the array's length.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_WRITE_PRELOAD_DEL_CATEGORY extends RequestData{
	public byte	mainID;
	public byte subID;
	public short deleteCount;
	
	public short[] serial = null;

	public NS_WRITE_PRELOAD_DEL_CATEGORY() {

	}
	@Override
	protected void Copy(RequestData in_object) {
		
		super.Copy(in_object);
		
	}
	
}
