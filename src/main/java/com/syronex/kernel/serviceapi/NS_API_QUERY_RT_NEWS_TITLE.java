/*
 * Describes a page of real-time news titles to request: an int start serial and an int news count,
 * plus the byte serial type, source, category and subcategory IDs. Both methods use each field's
 * name as its Bundle key, so renaming a key on one side only makes that value read back as zero.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_QUERY_RT_NEWS_TITLE implements IStockData {
	public int startSerial;
	public int newsCount;
	public byte serailType;
	public byte sourceID;
	public byte categoryID;
	public byte subCategoryID;
	
	@Override
	public void readFromRawData(Bundle data) {
		this.startSerial = data.getInt("startSerial");
		this.newsCount = data.getInt("newsCount");
		this.serailType = data.getByte("serailType");
		this.sourceID = data.getByte("sourceID");
		this.categoryID = data.getByte("categoryID"); 
		this.subCategoryID = data.getByte("subCategoryID");
		
	}

	@Override
	public Bundle writeToRawData() {
		Bundle data = new Bundle();
		 data.putInt("startSerial", this.startSerial);
		 data.putInt("newsCount", this.newsCount);
		 data.putByte("serailType", this.serailType);
		 data.putByte("sourceID", this.sourceID);
		 data.putByte("categoryID",this.categoryID); 
		 data.putByte("subCategoryID", this.subCategoryID);
		 return data;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
