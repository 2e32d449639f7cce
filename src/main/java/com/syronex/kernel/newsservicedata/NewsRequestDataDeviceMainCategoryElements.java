/*
 * Pairs a device main category byte with a two-dimensional byte array that starts null.
 */
package com.syronex.kernel.newsservicedata;

public class NewsRequestDataDeviceMainCategoryElements {
	public byte deviceMainCategory;

	public byte[][] returnArray = null;
}
