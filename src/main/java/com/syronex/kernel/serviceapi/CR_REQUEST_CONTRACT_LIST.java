/*
 * Moves up to 128 contract request entries through an Android Bundle. writeToRawData flattens the
 * count and each entry's fields into keys, and readFromRawData reads the same keys back into the
 * preallocated array. Both methods must use identical key names, including the count key "uCoun",
 * or a round trip loses entries.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class CR_REQUEST_CONTRACT_LIST implements IStockData{
	public static final int CONTRACT_LIST_MAX = 128;		
	public static final int CONTRACT_START = 4;
	public static final int CONTRACT_STOP = 5;
	
	public int uCount;
	public CR_REQUEST_CONTRACT[] mContractList;
	
	/**
	 * Every slot is created up front, so readFromRawData can assign fields without null checks;
	 * slots past uCount keep whatever they held before.
	 */
	public CR_REQUEST_CONTRACT_LIST(){
		uCount = 0;
		mContractList = new CR_REQUEST_CONTRACT[CONTRACT_LIST_MAX];
		for (int i = 0; i < CONTRACT_LIST_MAX; i++){
			mContractList[i] = new CR_REQUEST_CONTRACT();
		}
	}
	@Override
	public void readFromRawData(Bundle bundle) {
		// uCount is kept as read, so a count of 200 stays 200 while the loop stops at 128; zero or
		// a negative count reads no entries, and missing keys give 0 or null.
		uCount = bundle.getInt("uCoun"); 
		for (int i = 0; (i < uCount) && (i < CONTRACT_LIST_MAX); i++){
			mContractList[i].uSubOption = bundle.getByte("uSubOption" + i);
			mContractList[i].uBInternalID = bundle.getInt("uBInternalID" + i);
			mContractList[i].sBrokerID = bundle.getString("sBrokerID" + i);
			mContractList[i].uIDHead = bundle.getByte("uIDHead" + i);
			mContractList[i].uAccount = bundle.getInt("uAccount" + i);
			mContractList[i].uType = bundle.getByte("uType" + i);
			mContractList[i].uGCM = bundle.getByte("uGCM" + i);
		}	
	}

	@Override
	public Bundle writeToRawData() {
		Bundle temp = new Bundle();
		temp.putInt("uCoun", uCount);	
		// Each key is the field name plus the entry index, for example "uAccount3" for entry 3.
		for (int i = 0; (i < uCount) && (i < CONTRACT_LIST_MAX); i++){
			temp.putByte("uSubOption" + i, mContractList[i].uSubOption);
			temp.putInt("uBInternalID" + i, mContractList[i].uBInternalID);
			temp.putString("sBrokerID" + i, mContractList[i].sBrokerID);
			temp.putByte("uIDHead" + i, mContractList[i].uIDHead);
			temp.putInt("uAccount" + i, mContractList[i].uAccount);
			temp.putByte("uType" + i, mContractList[i].uType);
			temp.putByte("uGCM" + i, mContractList[i].uGCM);
		}	
		
		return temp;
	}
	@Override
	public int getVersion() {
		return 1;
	}


}
