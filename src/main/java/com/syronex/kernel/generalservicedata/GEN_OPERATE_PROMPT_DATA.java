/*
 * Keeps a fixed pool of prompt-operation entries and a small history pool, and moves both through
 * an Android Bundle using the IStockData read and write methods. Both pools are allocated once,
 * with 255 and 5 slots, and then reused. Count and HisCount say how many of the leading slots are
 * live. The read and write methods use the same index-suffixed keys, so a Bundle written by one
 * instance restores the first Count and HisCount entries in another.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

//提醒操作
public class GEN_OPERATE_PROMPT_DATA implements IStockData {
	
	public static final int OP_COUNT = 255;
	public static final int OP_HIS_COUNT = 5;
	
	public boolean Register;
	public boolean UnRegister;
	public int Count;
	/**
	 * No slot is ever null, because the constructor fills every slot and readFromRawData writes
	 * into the existing objects instead of replacing them.
	 */
	public GEN_OPERATE_PROMPT_DATA_INFO[] Data = new GEN_OPERATE_PROMPT_DATA_INFO[OP_COUNT];
	public int HisCount;
	public GEN_OPERATE_PROMPT_HISTORY_DATA_INFO[] HisData = new GEN_OPERATE_PROMPT_HISTORY_DATA_INFO[OP_HIS_COUNT];

	public GEN_OPERATE_PROMPT_DATA() {
		Register = false;
		UnRegister = false;
		Count = 0;
		for(int i=0; i<OP_COUNT; i++)
			Data[i] = new GEN_OPERATE_PROMPT_DATA_INFO();
		HisCount = 0;
		for(int i=0; i<OP_HIS_COUNT; i++)
			HisData[i] = new GEN_OPERATE_PROMPT_HISTORY_DATA_INFO();
	}
	
	public void clear() {
		Register = false;
		UnRegister = false;
		Count = 0;
		for(int i=0; i<OP_COUNT; i++)
			Data[i].clear();
		HisCount = 0;
		for(int i=0; i<OP_HIS_COUNT; i++)
			HisData[i].clear();
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		Register = bundle.getBoolean("Register");
		UnRegister = bundle.getBoolean("UnRegister");
		Count = bundle.getInt("Count");
		// Only slots 0 to Count-1 are overwritten, and Count must not exceed OP_COUNT. Later slots
		// keep their old values unless clear() runs first. For example, slot 3 is read from
		// Index3, OnOffFlag3, Time3 and Second3. A missing Count key gives 0, so nothing is read.
		for (int i = 0; i < Count; ++i) {
			Data[i].Index = bundle.getInt("Index" + i);
			Data[i].OnOffFlag = bundle.getBoolean("OnOffFlag" + i);
			Data[i].Time = bundle.getInt("Time" + i);
			Data[i].Second = bundle.getInt("Second" + i);
		}
		HisCount = bundle.getInt("HisCount");
		// History keys carry a His prefix, for example HisIndex1 for slot 1, so they cannot clash
		// with the entry keys. HisCount must stay within OP_HIS_COUNT.
		for (int i = 0; i < HisCount; ++i) {
			HisData[i].Index = bundle.getInt("HisIndex" + i);
			HisData[i].Time = bundle.getInt("HisTime" + i);
			HisData[i].Second = bundle.getInt("HisSecond" + i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("Register", Register);
		bundle.putBoolean("UnRegister", UnRegister);
		bundle.putInt("Count", Count);
		for (int i = 0; i < Count; ++i) {
			bundle.putInt("Index" + i, Data[i].Index);
			bundle.putBoolean("OnOffFlag" + i, Data[i].OnOffFlag);
			bundle.putInt("Time" + i, Data[i].Time);
			bundle.putInt("Second" + i, Data[i].Second);
		}
		bundle.putInt("HisCount", HisCount);
		for (int i = 0; i < HisCount; ++i) {
			bundle.putInt("HisIndex" + i, HisData[i].Index);
			bundle.putInt("HisTime" + i, HisData[i].Time);
			bundle.putInt("HisSecond" + i, HisData[i].Second);
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
