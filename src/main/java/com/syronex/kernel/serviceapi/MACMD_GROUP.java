/*
 * Moves one group's ID, type and name through a Bundle. The name travels as a String and is
 * rebuilt as a new StringBuffer on read, so a reference to the old buffer does not see the new
 * name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class MACMD_GROUP implements IStockData {
	public int InternalID;
	public int Type;
	public StringBuffer Name;


	public MACMD_GROUP(){
		Name = new StringBuffer("");
	}

	@Override
	public void readFromRawData(Bundle src) {
		InternalID = src.getInt("InternalID");
		Type = src.getInt("Type");
		Name = new StringBuffer(src.getString("Name"));
	}

	@Override
	public Bundle writeToRawData() {
		Bundle dest = new Bundle();
		dest.putInt("InternalID", InternalID);
		dest.putInt("Type", Type);
		dest.putString("Name", Name.toString());
		return dest;
	}

	@Override
	public int getVersion() {
		return 1;
	} 
}
