/*
 * Top of a delete tree, shaped like NS_WRITE_PRELOAD_ADD: a data code and a sub-category count
 * over an array of delete-category records, null until set.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_WRITE_PRELOAD_DEL extends RequestData{

	public byte subCategoryCount;	
	public int dataCode;
	public NS_WRITE_PRELOAD_DEL_CATEGORY[] subList = null;
	
	public NS_WRITE_PRELOAD_DEL() {

	}
	@Override
	protected void Copy(RequestData in_object) {
		
		super.Copy(in_object);
		
	}
	
	
}
