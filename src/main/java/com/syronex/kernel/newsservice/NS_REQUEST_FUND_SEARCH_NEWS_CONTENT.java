/*
 * Request payload naming one item by int serial; Copy only calls the superclass version.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_FUND_SEARCH_NEWS_CONTENT extends RequestData {
	public int serial;
	@Override
	protected void Copy(RequestData dest) {
		super.Copy(dest);
	}
	
	
	
}
