/*
 * Carries the parameters of a news request between components as an Android Bundle: writeToRawData
 * packs each field under a key equal to its name, and readFromRawData unpacks the same keys. The
 * three optional byte arrays and the short array are each paired with a count key, cnt1 to cnt4.
 * That key holds the array length, or 0 when the array is null, and the reader fetches an array
 * only when its count is positive. The two methods must stay in step on key names and types,
 * because a key read with a different type yields the default value.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_NewsRequestDataObj implements IStockData{
	public byte deviceMainCategory;
	public byte sourceID;
	public byte[] sourceIDArray = null;
	public byte categoryID;
	public byte[] categoryIDArray = null;
	public byte subCategoryID;
	public byte[] subCategoryIDArray = null;
	public byte PDAmain;
	public byte PDAsub;
	public byte categoryCount;
	public short serials;
	public short startSerial;
	public byte resultCount;
	public byte mainCategoryID;
	public byte pushFlag;
	public byte dateLeap;
	public byte count;
	public short[] arrSerial = null;
	public String keyWords;
	
	
	@Override
	public void readFromRawData(Bundle data) {
		// Each Bundle getter returns 0 when its key is absent, so a Bundle lacking a field leaves
		// that field at zero instead of failing.
		this.deviceMainCategory = data.getByte("deviceMainCategory");
		this.sourceID = data.getByte("sourceID");
		this.categoryID = data.getByte("categoryID");
		this.subCategoryID = data.getByte("subCategoryID");
		this.PDAmain = data.getByte("PDAmain");
		this.PDAsub = data.getByte("PDAsub");
		this.categoryCount = data.getByte("categoryCount");
		this.resultCount = data.getByte("resultCount");
		this.mainCategoryID = data.getByte("mainCategoryID");
		this.pushFlag = data.getByte("pushFlag");
		this.dateLeap = data.getByte("dateLeap");
		this.count = data.getByte("count");
		// An empty array was written with a count of 0, so it comes back as null, not as a
		// zero-length array.
		if (data.getInt("cnt1") > 0) {
			this.sourceIDArray = data.getByteArray("sourceIDArray");
		} else {
			this.sourceIDArray = null;
		}
		if (data.getInt("cnt2") > 0) {
			this.categoryIDArray = data.getByteArray("categoryIDArray");
		} else {
			this.categoryIDArray = null;
		}
		if (data.getInt("cnt3") > 0) {
			this.subCategoryIDArray = data.getByteArray("subCategoryIDArray");
		} else {
			this.subCategoryIDArray = null;
		}
		if (data.getInt("cnt4") > 0) {
			this.arrSerial = data.getShortArray("arrSerial");
		} else {
			this.arrSerial = null;
		}
		this.serials = data.getShort("serials");
		this.startSerial = data.getShort("startSerial");
		this.keyWords = data.getString("keyWords");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle data = new Bundle();
		data.putByte("deviceMainCategory", this.deviceMainCategory);
		data.putByte("sourceID", this.sourceID);
		data.putByte("categoryID", this.categoryID);
		data.putByte("subCategoryID",this.subCategoryID);
		data.putByte("PDAmain",this.PDAmain );
		data.putByte("PDAsub",this.PDAsub);
		data.putByte("categoryCount",this.categoryCount);
		data.putByte("resultCount",this.resultCount);
		data.putByte("mainCategoryID",this.mainCategoryID);
		data.putByte("pushFlag", this.pushFlag);
		data.putByte("dateLeap",this.dateLeap);
		data.putByte("count",this.count);
		if (this.sourceIDArray == null) {
			data.putInt("cnt1", 0);
		} else {
			// Inside each else branch, count is a local int holding the array length, not the byte
			// field of the same name.
			int count = this.sourceIDArray.length;
			data.putInt("cnt1", count);
			data.putByteArray("sourceIDArray", this.sourceIDArray);
		}
		if (this.categoryIDArray == null) {
			data.putInt("cnt2", 0);
		} else {
			int count = this.categoryIDArray.length;
			data.putInt("cnt2", count);
			data.putByteArray("categoryIDArray", this.categoryIDArray);
		}
		if (this.subCategoryIDArray == null) {
			data.putInt("cnt3", 0);
		} else {
			int count = this.subCategoryIDArray.length;
			data.putInt("cnt3", count);
			data.putByteArray("subCategoryIDArray", this.subCategoryIDArray);
		}
		if (this.arrSerial == null) {
			data.putInt("cnt4", 0);
		} else {
			int count = this.arrSerial.length;
			data.putInt("cnt4", count);
			data.putShortArray("arrSerial", this.arrSerial);
		}
		data.putShort("serials",this.serials);
		data.putShort("startSerial",this.startSerial);
		// A null keyWords is stored as null and is read back as null.
		data.putString("keyWords", keyWords);
		return data;
	}

	@Override
	public int getVersion() {
		return 1;
	}

	
}
