/*
 * Request payload holding a short title count, an int start serial and an int serial array; Copy
 * just calls super.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_FUND_SEARCH_NEWS_TITLE extends RequestData {
	public short newsTitleCount;
	public int startSerial;
	public int[] arrSerials;
	
	@Override
	protected void Copy(RequestData dest) {
		super.Copy(dest);
	}
}
