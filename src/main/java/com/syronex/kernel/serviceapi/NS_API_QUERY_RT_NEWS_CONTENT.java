/*
 * Carries the key of one real-time news content query: an int serial plus byte serial type,
 * source, category and subcategory IDs. Each field goes into the Bundle under its own name and is
 * read back from that key, and an absent key reads as zero.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_QUERY_RT_NEWS_CONTENT implements IStockData {
	public int serial;
	public byte serailType;
	public byte sourceID;
	public byte categoryID;
	public byte subCategoryID;
	@Override
	public void readFromRawData(Bundle data) {
		this.serial = data.getInt("serial");
		this.serailType = data.getByte("serailType");
		this.sourceID = data.getByte("sourceID");
		this.categoryID = data.getByte("categoryID"); 
		this.subCategoryID = data.getByte("subCategoryID");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle data = new Bundle();
		 data.putInt("serial", this.serial);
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
