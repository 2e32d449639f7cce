/*
 * Holds a fixed table of 20 groups, each a short ID value and a name, together with a type byte
 * and a group count. It moves through a Bundle under keys that end in the slot index, such as
 * "GroupName7".
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class MACMD_ALL_GROUP implements IStockData {
	public byte Type;
	public byte GroupCounts;
	public class GROUP_BASE{
		public short				InternalIDLeap;
		public StringBuffer			GroupName;
		public GROUP_BASE(){
			InternalIDLeap = 0;
			GroupName = new StringBuffer("");
		}
	}
	public GROUP_BASE[] Group;

	public MACMD_ALL_GROUP(){
		Group = new GROUP_BASE[20];
		for(int n = 0;n < 20;n++)
			Group[n] = new GROUP_BASE();
	}

	@Override
	public void readFromRawData(Bundle src) {
		Type = src.getByte("Type");
		GroupCounts = src.getByte("GroupCounts");
		// All 20 slots are read and written whatever GroupCounts says; each name is replaced by a
		// new buffer, not refilled.
		for(int n = 0;n < 20;n++)
		{
			Group[n].InternalIDLeap = src.getShort("InternalIDLeap"+n);
			Group[n].GroupName = new StringBuffer(src.getString("GroupName"+n));
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle dest = new Bundle();
		dest.putByte("Type", Type);
		dest.putByte("GroupCounts", GroupCounts);
		for(int n = 0;n < 20;n++)
		{
			dest.putShort("InternalIDLeap"+n,Group[n].InternalIDLeap);
			dest.putString("GroupName"+n,Group[n].GroupName.toString());
		}
		return dest;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
