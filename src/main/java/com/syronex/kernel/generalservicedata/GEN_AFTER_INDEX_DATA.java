/*
 * Holds up to 256 index rows plus the Register and UnRegister flags, and converts them to and from
 * an Android Bundle for the IStockData contract. writeToRawData stores the flags, then Count, then
 * for each row below Count eleven int fields under keys made of the field name and the row number,
 * such as Price0. readFromRawData reads those same keys back into the preallocated rows.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_AFTER_INDEX_DATA  implements IStockData{
	public static final int COUNT_MAX = 256;
	public boolean 		Register;
	public boolean 		UnRegister;
	public int			Count;
	public GEN_AFTER_INDEX_DATA_INFO[] Data = null;

	/**
	 * All 256 rows are created up front so that readFromRawData can assign into Data[i] without
	 * allocating.
	 */
	public GEN_AFTER_INDEX_DATA()
	{
		Register = false;
		UnRegister = false;
		Count = 0;
		Data = new GEN_AFTER_INDEX_DATA_INFO[COUNT_MAX];
		for(int i = 0; i < COUNT_MAX; i++) {
			Data[i] = new GEN_AFTER_INDEX_DATA_INFO();
		}
	}

	public void clear()	{
		Register = false;
		UnRegister = false;
		Count = 0;
		for(int i = 0; i < COUNT_MAX; i++) {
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
		// Rows at or above Count keep their old values, so call clear() first if earlier rows must
		// not linger. A Count above 256 throws ArrayIndexOutOfBoundsException, and a missing key
		// reads as 0 or false by Bundle's defaults.
		for (int i = 0; i < Count; i++) {
			Data[i].Index = data.getInt("Index" + i);
			Data[i].CurrentFlow = data.getInt("CurrentFlow" + i);
			Data[i].Flow = data.getInt("Flow" + i);
			Data[i].Decimal = data.getInt("Decimal" + i);
			Data[i].Open = data.getInt("Open" + i);
			Data[i].High = data.getInt("High" + i);
			Data[i].Low = data.getInt("Low" + i);
			Data[i].Price = data.getInt("Price" + i);
			Data[i].UpDownPrice = data.getInt("UpDownPrice" + i);
			Data[i].UpDownRange = data.getInt("UpDownRange" + i);
			Data[i].Date = data.getInt("Date" + i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle ret = new Bundle();
		
		ret.putBoolean("Register",   				Register);
		ret.putBoolean("UnRegister",   				UnRegister);
		ret.putInt("Count",   		Count);
		for (int i = 0; i < Count; i++){
			ret.putInt("Index"+i,		 	Data[i].Index);
			ret.putInt("CurrentFlow"+i,		Data[i].CurrentFlow);
			ret.putInt("Flow"+i,		 	Data[i].Flow);
			ret.putInt("Decimal"+i,		 	Data[i].Decimal);
			ret.putInt("Open"+i,	 		Data[i].Open);
			ret.putInt("High"+i,		Data[i].High);
			ret.putInt("Low"+i,				Data[i].Low);
			ret.putInt("Price"+i,		 	Data[i].Price);
			ret.putInt("UpDownPrice"+i,		Data[i].UpDownPrice);
			ret.putInt("UpDownRange"+i,		Data[i].UpDownRange);
			ret.putInt("Date"+i,			Data[i].Date);
		}
		return ret;
	}

}
