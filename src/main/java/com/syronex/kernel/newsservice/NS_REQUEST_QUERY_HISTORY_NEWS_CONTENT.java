/*
 * Request payload with a byte content count, an int serial array and a byte dateLeap; Copy only
 * calls super.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_QUERY_HISTORY_NEWS_CONTENT extends RequestData {
	public byte newsContentCount;
	public int[] newsContentSerial;
	public byte dateLeap;
	
	
	@Override
	protected void Copy(RequestData dest) {
		super.Copy(dest);
	}
	
	
}
