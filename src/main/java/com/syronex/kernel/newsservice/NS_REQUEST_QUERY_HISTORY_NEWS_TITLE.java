/*
 * Title counterpart of the content query: a byte title count, an int serial array and a byte
 * dateLeap; Copy only calls super.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_QUERY_HISTORY_NEWS_TITLE extends RequestData {
	public byte newsTitleCount;
	public int[] newsTitleSerial;
	public byte dateLeap;
	
	
	@Override
	protected void Copy(RequestData dest) {
		super.Copy(dest);
	}
}
