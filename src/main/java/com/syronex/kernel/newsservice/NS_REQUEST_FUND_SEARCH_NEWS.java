/*
 * Request payload with one byte title count; its Copy override only calls the RequestData version.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_FUND_SEARCH_NEWS extends RequestData {
	public byte searchTitleCount;

	@Override
	protected void Copy(RequestData dest) {
		super.Copy(dest);
	}
}
