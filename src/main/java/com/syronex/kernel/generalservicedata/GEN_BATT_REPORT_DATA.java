/*
 * Holds up to 256 entries, each with a ServiceID, a StockSeq, a char Name and three long dates,
 * and copies Count plus each entry below Count to and from a Bundle for IStockData. Entries are
 * read into preallocated objects, so entries past Count keep their old values after a read unless
 * clear() is called.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_BATT_REPORT_DATA implements IStockData {
	public static final int COUNT_MAX = 256;
	public int Count;
	public GEN_BATT_REPORT_DATA_INFO[] Name = null;

	public GEN_BATT_REPORT_DATA()
	{
		Count = 0;
		Name = new GEN_BATT_REPORT_DATA_INFO[COUNT_MAX];
		for(int i = 0; i < COUNT_MAX; i++) {
			Name[i] = new GEN_BATT_REPORT_DATA_INFO();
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
			Name[i].ServiceID = data.getInt("ServiceID" + i);
			Name[i].StockSeq = data.getInt("StockSeq" + i);
			// The Name array is swapped for the Bundle's, so its length follows the writer rather
			// than staying at 15.
			Name[i].Name = data.getCharArray("Name" + i);
			Name[i].CurrentDate = data.getLong("CurrentDate" + i);
			Name[i].FrontOneDate = data.getLong("FrontOneDate" + i);
			Name[i].FrontTwoDate = data.getLong("FrontTwoDate" + i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle ret = new Bundle();
		ret.putInt("Count",   		Count);
		for (int i = 0; i < Count; i++){
			ret.putInt("ServiceID"+i, 			Name[i].ServiceID);
			ret.putInt("StockSeq"+i, 			Name[i].StockSeq);
			ret.putCharArray("Name"+i, 			Name[i].Name);
			ret.putLong("CurrentDate"+i, 		Name[i].CurrentDate);
			ret.putLong("FrontOneDate"+i, 		Name[i].FrontOneDate);
			ret.putLong("FrontTwoDate"+i, 		Name[i].FrontTwoDate);
		}
		return ret;
	}
}
