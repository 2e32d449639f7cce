/*
 * Request payload carrying one int preload code; Copy only calls the RequestData version.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_QUERY_PRELOAD_DATA extends RequestData {
	public int preloadDataCode;
	
	@Override
	protected void Copy(RequestData dest) {	
		super.Copy(dest);
	}
}
