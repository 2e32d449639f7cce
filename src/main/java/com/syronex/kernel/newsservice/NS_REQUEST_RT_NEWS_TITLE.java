/*
 * Request payload of a serial-type byte, three category bytes and one per-date entry that stays
 * null until assigned.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_RT_NEWS_TITLE extends RequestData {
	public byte serialType;
	public byte mainCategoryID;
	public byte sourceID;
	public byte subCategoryID;
	
	public NS_ONE_DATE_FAVORITE_NEWS date;
	
}
