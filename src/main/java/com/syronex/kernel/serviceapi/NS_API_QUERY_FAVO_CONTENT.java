/*
 * Holds the selector for a favorite-content query: a serial type, source, category and subcategory
 * IDs as bytes, plus dateLeap and subSerial as shorts. writeToRawData stores each value under its
 * field name and readFromRawData reads the same keys back, so a key such as serailType must be
 * changed on both sides together.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_QUERY_FAVO_CONTENT implements IStockData{
	public byte serailType;
	public byte sourceID;
	public byte categoryID;
	public byte subCategoryID;
	public short dateLeap;
	public short subSerial;

	@Override
	public void readFromRawData(Bundle data) {
		this.serailType = data.getByte("serailType");
		this.sourceID = data.getByte("sourceID");
		this.categoryID = data.getByte("categoryID");
		this.subCategoryID = data.getByte("subCategoryID");
		this.dateLeap = data.getShort("dateLeap");
		this.subSerial = data.getShort("subSerial");
	}

	@Override
	public Bundle writeToRawData() {
		 Bundle data = new Bundle();
		 data.putByte("serailType", this.serailType);
		 data.putByte("sourceID", this.sourceID);
		 data.putByte("categoryID", this.categoryID);
		 data.putByte("subCategoryID", this.subCategoryID);
		 data.putShort("dateLeap", this.dateLeap);
		 data.putShort("subSerial", this.subSerial);
		 return data;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
