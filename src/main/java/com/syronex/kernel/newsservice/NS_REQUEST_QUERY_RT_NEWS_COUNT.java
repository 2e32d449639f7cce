/*
 * Request payload of three byte id arrays and one short count array, plus a push flag and a byte
 * count.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_QUERY_RT_NEWS_COUNT extends RequestData {
	public byte[] mainCategoryID;
	public byte[] sourceID;
	public byte[] subCategoryID;
	public short[] newsCount;
	public byte pushFlag;
	/**
	 * Stored as a byte, this count holds at most 127.
	 */
	public byte countOfSubCategories;
	
	@Override
	protected  void Copy(RequestData dest) {
		super.Copy(dest);
	}
}
