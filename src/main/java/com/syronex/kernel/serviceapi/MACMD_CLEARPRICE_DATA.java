/*
 * Moves an int ID and a type byte to and from a Bundle under keys equal to the field names;
 * missing keys read back as 0.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class MACMD_CLEARPRICE_DATA implements IStockData {
	public int InternalID;	
	public byte Type;

	@Override
	public void readFromRawData(Bundle src) {
		InternalID = src.getInt("InternalID");	
		Type = src.getByte("Type");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle dest = new Bundle();
		dest.putInt("InternalID", InternalID);	
		dest.putByte("Type", Type);
		return dest;
	}

	@Override
	public int getVersion() {
		return 1;
	}
 
}
