/*
 * Stock search payload with an int stock ID array and its short count, three byte id arrays and
 * their byte count, and one single source, category and sub-category triple.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_SEARCH_STOCK_NEWS extends RequestData {
	public int[] StockIDList;
	public byte arrCount;
	public byte[] arrSourceID;
	public byte[] arrCategoryID;
	public byte[] arrSubCategoryID;
	/**
	 * Typed short, so it can count more entries than the byte-typed arrCount, which holds at most
	 * 127.
	 */
	public short CountOfStockIDList;
	public byte serialType;
	public byte sourceID;
	public byte categoryID;
	public byte subCategoryID;
	/**
	 * A type byte and a byte title count complete the request; Copy only calls super.
	 */
	public byte searchTitleCount;
	
	@Override
	protected void Copy(RequestData dest) {
		super.Copy(dest);
	}
	
}
