/*
 * Request payload grouping a list of per-date entries under one source, main-category and
 * sub-category byte identifier.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

import java.util.ArrayList;

public class NS_A_FAVORITE_NEWS extends RequestData {
	public byte sourceID;
	public byte mainCategoryID;
	public byte subCategoryID;
	
	public ArrayList<NS_ONE_DATE_FAVORITE_NEWS> date = new ArrayList<NS_ONE_DATE_FAVORITE_NEWS>();
}
