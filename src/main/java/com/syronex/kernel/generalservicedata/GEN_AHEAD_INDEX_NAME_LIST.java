/*
 * Holds up to 256 entries and copies Count, then each entry's Index, Name, TimeCount and two start
 * and end pairs, to and from a Bundle. Each key is the field name followed by the entry number.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_AHEAD_INDEX_NAME_LIST implements IStockData {
	public static final int COUNT_MAX = 256;
	public int Count;

	public GEN_AHEAD_INDEX_NAME[] Name = null;

	public GEN_AHEAD_INDEX_NAME_LIST() {
		Count = 0;
		Name = new GEN_AHEAD_INDEX_NAME[COUNT_MAX];
		for (int i = 0; i < COUNT_MAX; i++) {
			Name[i] = new GEN_AHEAD_INDEX_NAME();
		}
	}

	public void clear() {
		Count = 0;
		for (int i = 0; i < COUNT_MAX; i++) {
			Name[i].clear();
			Name[i].TimeCount = 0;
			Name[i].StartTime1 = 0;
			Name[i].EndTime1 = 0;
			Name[i].StartTime2 = 0;
			Name[i].EndTime2 = 0;
		}
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public void readFromRawData(Bundle data) {
		Count = data.getInt("Count");
		for (int i = 0; i < Count; i++) {
			Name[i].Index = data.getInt("Index" + i);
			// Name is replaced by the Bundle's array, which is null when the key is absent.
			Name[i].Name = data.getCharArray("Name" + i);
			Name[i].TimeCount = data.getInt("TimeCount" + i);
			// Field names that end in a digit run into the entry number: entry 0 uses key
			// StartTime10 and entry 12 uses StartTime112. The read and write sides build keys the
			// same way, so they match.
			Name[i].StartTime1 = data.getInt("StartTime1" + i);
			Name[i].EndTime1 = data.getInt("EndTime1" + i);
			Name[i].StartTime2 = data.getInt("StartTime2" + i);
			Name[i].EndTime2 = data.getInt("EndTime2" + i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle ret = new Bundle();
		ret.putInt("Count", Count);
		for (int i = 0; i < Count; i++) {
			ret.putInt("Index" + i, Name[i].Index);
			ret.putCharArray("Name" + i, Name[i].Name);
			ret.putInt("TimeCount" + i, Name[i].TimeCount);
			ret.putInt("StartTime1" + i, Name[i].StartTime1);
			ret.putInt("EndTime1" + i, Name[i].EndTime1);
			ret.putInt("StartTime2" + i, Name[i].StartTime2);
			ret.putInt("EndTime2" + i, Name[i].EndTime2);
		}
		return ret;
	}
}
