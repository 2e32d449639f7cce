/*
 * Request payload of three category bytes and one per-date entry, which stays null until it is
 * assigned.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_HISTORY_NEWS_TITLE extends RequestData {
	public byte sourceID;
	public byte mainCategoryID;
	public byte subCategoryID;
	
	public NS_ONE_DATE_FAVORITE_NEWS date;
}
