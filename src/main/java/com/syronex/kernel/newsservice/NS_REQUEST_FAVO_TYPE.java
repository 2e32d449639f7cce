/*
 * Request payload carrying a single byte type value.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_FAVO_TYPE extends RequestData {
	public byte mType;
}
