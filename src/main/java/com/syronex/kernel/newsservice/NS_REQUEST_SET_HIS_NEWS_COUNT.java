/*
 * Request payload carrying a single short count value.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_SET_HIS_NEWS_COUNT extends RequestData {
	public short count;
}
