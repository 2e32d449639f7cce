/*
 * Holds up to 1440 rows, each with a Time, a Count and four arrays, plus the Register and
 * UnRegister flags, and converts them to and from a Bundle for IStockData. Each row's fields are
 * stored under the field name followed by the row number.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_AHEAD_INDEX_DATA implements IStockData {
	public static final int DATA_COUNT = 1440;
	public boolean Register;
	public boolean UnRegister;
	public int Count;
	public GEN_AHEAD_INDEX_DATA_INFO[] Data = null;

	/**
	 * Allocation is eager: 1440 rows times 256 slots of int, int, long and int, at 20 bytes a
	 * slot, is 7,372,800 bytes of array data per instance.
	 */
	public GEN_AHEAD_INDEX_DATA() {
		Register = false;
		UnRegister = false;
		Count = 0;
		Data = new GEN_AHEAD_INDEX_DATA_INFO[DATA_COUNT];
		for (int i = 0; i < DATA_COUNT; i++) {
			Data[i] = new GEN_AHEAD_INDEX_DATA_INFO();
		}
	}

	public void clear() {
		Register = false;
		UnRegister = false;
		Count = 0;
		for (int i = 0; i < DATA_COUNT; i++) {
			Data[i].clear();
		}
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public void readFromRawData(Bundle data) {
		Register = data.getBoolean("Register");
		UnRegister = data.getBoolean("UnRegister");
		Count = data.getInt("Count");
		for (int i = 0; i < Count; i++) {
			Data[i].Time = data.getInt("Time" + i);
			// Row counts use keys Count0, Count1 and so on, which never clash with the top-level
			// Count key.
			Data[i].Count = data.getInt("Count" + i);
			// Each array field is replaced by the one from the Bundle rather than copied into the
			// preallocated array, so its length follows the writer, and it is null when the key is
			// absent.
			Data[i].Index = data.getIntArray("Index" + i);
			Data[i].IndexType = data.getIntArray("IndexType" + i);
			Data[i].UpdateDate = data.getLongArray("UpdateDate" + i);
			Data[i].UpdateTime = data.getIntArray("UpdateTime" + i);
		}

	}

	@Override
	public Bundle writeToRawData() {
		Bundle ret = new Bundle();

		ret.putBoolean("Register", Register);
		ret.putBoolean("UnRegister", UnRegister);
		ret.putInt("Count", Count);
		for (int i = 0; i < Count; i++) {
			ret.putInt("Time" + i, Data[i].Time);
			ret.putInt("Count" + i, Data[i].Count);
			ret.putIntArray("Index" + i, Data[i].Index);
			ret.putIntArray("IndexType" + i, Data[i].IndexType);
			ret.putLongArray("UpdateDate" + i, Data[i].UpdateDate);
			ret.putIntArray("UpdateTime" + i, Data[i].UpdateTime);
		}
		return ret;
	}
}
