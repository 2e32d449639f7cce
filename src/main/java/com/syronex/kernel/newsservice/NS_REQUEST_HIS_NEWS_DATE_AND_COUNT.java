/*
 * Request payload naming a source, main and sub identifier as bytes.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_HIS_NEWS_DATE_AND_COUNT extends RequestData {
	public byte sourceID;
	public byte mainID;
	public byte subID;
}
