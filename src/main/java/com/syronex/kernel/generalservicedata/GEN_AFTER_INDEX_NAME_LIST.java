/*
 * Holds up to 256 index name entries and copies Count, then each entry's Index and Name, to and
 * from a Bundle under keys such as Index0 and Name0.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_AFTER_INDEX_NAME_LIST implements IStockData{
	public static final int COUNT_MAX = 256;
	public int Count;
	public GEN_AFTER_INDEX_NAME[] Name = null;

	public GEN_AFTER_INDEX_NAME_LIST()
	{
		Count = 0;
		Name = new GEN_AFTER_INDEX_NAME[COUNT_MAX];
		for(int i = 0; i < COUNT_MAX; i++) {
			Name[i] = new GEN_AFTER_INDEX_NAME();
		}
	}

	public void clear()	{
		Count = 0;
		for(int i = 0; i < COUNT_MAX; i++) {
			Name[i].clear();
		}
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public void readFromRawData(Bundle data) {
		Count	= data.getInt("Count");
		for (int i = 0; i < Count; i++) {
			Name[i].Index = data.getInt("Index" + i);
			// The entry's Name reference is replaced by the array from the Bundle, so its length
			// follows the writer, and it is null if the key is absent.
			Name[i].Name = data.getCharArray("Name" + i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle ret = new Bundle();
		ret.putInt("Count",   		Count);
		for (int i = 0; i < Count; i++){
			ret.putInt("Index"+i, 			Name[i].Index);
			ret.putCharArray("Name"+i, 		Name[i].Name);
		}
		return ret;
	}
}
