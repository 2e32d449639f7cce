/*
 * Each field is written under a key equal to its name and is read back from the same key; when a
 * key is absent, the booleans default to false and the shorts to 0.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * Favorite-count state carried as a Bundle: the favorite type, a request flag, server and local
 * counts, and whether favorites were modified.
 */
public class NS_API_READ_FAVORITE_COUNT implements IStockData {
	public byte mType;
	public boolean mIsRequest;
	public short mServerCount;
	public short mLocalCount;
	public boolean mIsFavoriteModify;
	
	
	@Override
	public void readFromRawData(Bundle data) {
		this.mType = data.getByte("mType");
		this.mIsRequest = data.getBoolean("mIsRequest");
		this.mServerCount = data.getShort("mServerCount");
		this.mLocalCount = data.getShort("mLocalCount");
		this.mIsFavoriteModify = data.getBoolean("mIsFavoriteModify");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle data = new Bundle();
		data.putByte("mType", this.mType);
		data.putBoolean("mIsRequest", this.mIsRequest);
		// The counts are shorts, so values above 32767 cannot be carried.
		data.putShort("mServerCount", this.mServerCount);
		data.putShort("mLocalCount", this.mLocalCount);
		data.putBoolean("mIsFavoriteModify", this.mIsFavoriteModify);
		return data;
	}

	@Override
	public int getVersion() {
		// Reports version 0, where the other types here report 1.
		return 0;
	}

}
