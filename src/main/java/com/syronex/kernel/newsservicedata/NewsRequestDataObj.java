/*
 * A flat bag of request parameters: serials, category and source IDs, a start serial, keywords,
 * counts, PDA and device categories, and three ID arrays plus a serial array, all null until set.
 * Unlike the RequestData types it extends nothing.
 */
package com.syronex.kernel.newsservicedata;

public  class  NewsRequestDataObj
{
	public short serials;
	public byte mainCategoryID;
	public byte subCategoryID;
	public byte pushFlag;
	public byte sourceID;
	public short startSerial;
	public String keyWords; 
	public byte categoryCount;
	public byte dateLeap;

	public byte categoryID; 
	public byte count;

	public byte resultCount;	

	public byte PDAmain; 
	public byte PDAsub; 

	public byte deviceMainCategory;

	public byte[] sourceIDArray = null;
	public byte[] categoryIDArray = null;
	public byte[] subCategoryIDArray = null;

	public short[] arrSerial = null;  

}
