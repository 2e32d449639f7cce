/*
 * Carries a push registration request through a Bundle: two flags, a request type, a single
 * source, category and subcategory ID, a subcategory count byte, and three optional byte arrays of
 * further IDs. writeToRawData stores each array's length under cnt1 to cnt3, or 0 when the array
 * is null, next to the array. readFromRawData fetches an array only when its count is positive, so
 * each count key must stay paired with its array key in both methods.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_REGISTER_PUSH implements IStockData
{
	public byte selfSelectFlag;
	public byte level1NewsFlag;
	public byte requestType;
	public byte sourceID;
	public byte categoryID;
	public byte subCategoryID;
	public byte countofSubCategory;
	public byte moreSourceID[] = null;
	public byte  moreCategoryID[] = null;
	public byte  moreSubCategoryID[] = null;
	@Override
	public void readFromRawData(Bundle data) 
	{
		
		this.selfSelectFlag = data.getByte("selfSelectFlag");
		this.level1NewsFlag = data.getByte("level1NewsFlag");
		this.requestType= data.getByte("requestType");
		this.sourceID= data.getByte("sourceID");
		this.categoryID= data.getByte("categoryID");
		this.subCategoryID= data.getByte("subCategoryID");
		// countofSubCategory is a separate stored byte; nothing here ties it to the arrays'
		// lengths.
		this.countofSubCategory= data.getByte("countofSubCategory");
		// A zero-length array was written with a count of 0, so it is read back as null.
		if (data.getInt("cnt1") > 0) {
			this.moreSourceID = data.getByteArray("moreSourceID");
		} else {
			this.moreSourceID = null;
		}
		if (data.getInt("cnt2") > 0) {
			this.moreCategoryID = data.getByteArray("moreCategoryID");
		} else {
			this.moreCategoryID = null;
		}
		if (data.getInt("cnt3") > 0) {
			this.moreSubCategoryID = data.getByteArray("moreSubCategoryID");
		} else {
			this.moreSubCategoryID = null;
		}
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle data = new Bundle();
		data.putByte("selfSelectFlag", this.selfSelectFlag);
		data.putByte("level1NewsFlag", this.level1NewsFlag);
		data.putByte("requestType", this.requestType);
		data.putByte("sourceID", this.sourceID);
		data.putByte("categoryID",this.categoryID);
		data.putByte("subCategoryID", this.subCategoryID);
		data.putByte("countofSubCategory", this.countofSubCategory);
		// For a moreSourceID of 3 bytes this writes cnt1 = 3 and the array; for null only cnt1 = 0
		// is written, and the array key stays absent.
		if (this.moreSourceID == null) {
			data.putInt("cnt1", 0);
		} else {
			int count = this.moreSourceID.length;
			data.putInt("cnt1", count);
			data.putByteArray("moreSourceID", this.moreSourceID);
		}
		if (this.moreCategoryID == null) {
			data.putInt("cnt2", 0);
		} else {
			int count = this.moreCategoryID.length;
			data.putInt("cnt2", count);
			data.putByteArray("moreCategoryID", this.moreCategoryID);
		}
		if (this.moreSubCategoryID == null) {
			data.putInt("cnt3", 0);
		} else {
			int count = this.moreSubCategoryID.length;
			data.putInt("cnt3", count);
			data.putByteArray("moreSubCategoryID", this.moreSubCategoryID);
		}
		return data;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}



}
