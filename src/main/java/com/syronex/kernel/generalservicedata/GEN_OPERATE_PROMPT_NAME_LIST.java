/*
 * Keeps 256 preallocated name entries and copies the first Count of them to and from a Bundle.
 * Entry i uses the keys Index<i> and Name<i>, for example Index0 and Name0.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

//提醒操作列名表
public class GEN_OPERATE_PROMPT_NAME_LIST implements IStockData {
	
	public static final int COUNT_MAX = 256;

	public int Count;
	public GEN_OPERATE_PROMPT_NAME[] Name = new GEN_OPERATE_PROMPT_NAME[COUNT_MAX];
	public GEN_OPERATE_PROMPT_NAME_LIST() {
		Count = 0;
		for(int i=0; i<COUNT_MAX; i++)
			Name[i] = new GEN_OPERATE_PROMPT_NAME();
	}
	
	public void clear() {
		Count = 0;
		for(int i=0; i<COUNT_MAX; i++)
			Name[i].clear();
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		Count = bundle.getInt("Count");
		for (int i = 0; i < Count; ++i) {
			Name[i].Index = bundle.getInt("Index" + i);
			// This puts the Bundle's array in place of the preallocated one. After a read, a
			// name's length follows the writer rather than NAME_LEN+1, and a missing key leaves
			// null.
			Name[i].Name = bundle.getCharArray("Name" + i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		
		Bundle bundle = new Bundle();
		bundle.putInt("Count", Count);
		for (int i = 0; i < Count; ++i) {
			bundle.putInt("Index" + i, Name[i].Index);
			bundle.putCharArray("Name" + i, Name[i].Name);
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		
		return 1;
	}
}
