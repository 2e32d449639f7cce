/*
 * Request payload holding a byte title count and a search string; Copy only calls super.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_SEARCH_HISTORY_NEWS_CONTAIN extends RequestData {
	public byte searchTitleCount;
	public String searchString;
	
	@Override
	protected void Copy(RequestData dest) {
		super.Copy(dest);
	}
}
