/*
 * Request payload with an int start serial, an int news count, three category bytes and a type
 * byte; Copy just calls super.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_QUERY_RT_NEWS_TITLE extends RequestData {
	public int startSerial;
	public int newsCount;
	public byte sourceID;
	public byte subCategoryID;
	public byte categoryID;
	public byte serailType;
	
	@Override
	protected void Copy(RequestData dest) {
		super.Copy(dest);
	}
}
