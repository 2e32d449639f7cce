/*
 * Holds source and category IDs, a date, dateLeap, subSerial and content. reset zeros the IDs,
 * dateLeap and subSerial and nulls content, but keeps year, month and day.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_WRITE_HIS_CATEGORY_CONTENT extends RequestData{

	public byte sourceID;
	public byte mainCategoryID;
	public byte subCategoryID;
	public short year;
	public short month;
	public short day;
	public short dateLeap;
	public short subSerial;
	public String content;

	public NS_WRITE_HIS_CATEGORY_CONTENT() {

	}
	
	public void reset(){


		sourceID = 0x00;
		mainCategoryID = 0x00;
		subCategoryID = 0x00;

		dateLeap = 0x0000;
		subSerial = 0x0000;
		content = null; 
	}

}
