/*
 * Request payload locating one item by int serial plus source, sub-category, category and
 * serial-type bytes; Copy just calls super.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_QUERY_RT_NEWS_CONTENT extends RequestData {
	public int serial;
	public byte sourceID;
	public byte subCategoryID;
	public byte categoryID;
	public byte serialType;
	
	@Override
	protected void Copy(RequestData dest) {
		super.Copy(dest);
	}
}
