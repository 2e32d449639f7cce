/*
 * Carries an ID, a count and an int array of related IDs through a Bundle. The constructor makes
 * the array 256 long, but readFromRawData replaces it with the Bundle's array. After a read its
 * length is whatever the writer sent, apart from RelatedStkCount.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class MACMD_CMD_RELSTK_DATA implements IStockData {
	public int InternalID; 
	public int RelatedStkCount;
	public int RelatedStockID[];


	public MACMD_CMD_RELSTK_DATA(){
		RelatedStockID = new int[256]; 
	}

	@Override
	public void readFromRawData(Bundle src) {
		InternalID = src.getInt("InternalID"); 
		RelatedStkCount = src.getInt("RelatedStkCount");
		RelatedStockID = src.getIntArray("RelatedStockID");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle dest = new Bundle();
		dest.putInt("InternalID", InternalID);
		dest.putInt("RelatedStkCount", RelatedStkCount);
		dest.putIntArray("RelatedStockID", RelatedStockID);
		return dest;
	}

	@Override
	public int getVersion() {
		return 1;
	} 
}
