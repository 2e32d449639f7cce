/*
 * Request payload of source, category and sub-category bytes plus short dateLeap and subSerial
 * values.
 */
package com.syronex.kernel.newsservice;

import com.syronex.kernel.common.RequestData;

public class NS_REQUEST_HIS_CATEGORY_CONTENT extends RequestData {
	public byte categoryID;
	public byte sourceID;
	public byte subCategoryID;
	
	public short dateLeap;
	
	public short subSerial;
}
