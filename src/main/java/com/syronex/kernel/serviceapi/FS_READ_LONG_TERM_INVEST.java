/*
 * Moves a list of long-term investment records between a Bundle and public fields. Unlike the
 * fixed-size tables, both directions loop only over DataCount records. readFromRawData takes the
 * count from the bundle but caps it at the 512 preallocated rows, and writeToRawData emits that
 * many records under index-suffixed keys.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

@SuppressWarnings("unused")
public class FS_READ_LONG_TERM_INVEST implements IStockData {
	public boolean bSupply;
	public short nRetV;
	public int  StockID;
	public int Date;
	public int DataCount;
	public class LONG_TERM {
		public String	InvestName;
		public int     NNO8;
		public int     NNO9;
		public int     NNO5;
		public String	ACC;
		public int     NO6;
		public int     NO7;
	}
	/**
	 * Preallocated at 512 rows. After a read, only the first DataCount rows hold values from the
	 * bundle.
	 */
	public LONG_TERM[] array;
	
	public FS_READ_LONG_TERM_INVEST() {
		array = new LONG_TERM[512];
		for(int i=0; i< array.length; i++) array[i] = new LONG_TERM();
	}
	
	@Override
	public void readFromRawData(Bundle bundle) {
		
		bSupply = bundle.getBoolean("bSupply");
		nRetV = bundle.getShort("nRetV");
		StockID = bundle.getInt("StockID");
		Date = bundle.getInt("Date");
		DataCount = bundle.getInt("DataCount");
		// Example: a bundle claiming 600 records reads rows 0 to 511, then sets DataCount to 512
		// and stops. A count of zero or below reads no rows and leaves earlier row contents in
		// place.
		for(int i=0; i< DataCount; i++) {
			// more records than the array holds: the count is capped at the array length
			if(i >= array.length) {
				DataCount = array.length;
				break;
			}
			// String keys absent from the bundle read as null, so InvestName and ACC may be null
			// for any row.
			array[i].InvestName = bundle.getString("InvestName"+ i);
			array[i].NNO8 = bundle.getInt("NNO8"+ i);
			array[i].NNO9 = bundle.getInt("NNO9"+ i);
			array[i].NNO5 = bundle.getInt("NNO5"+ i);
			array[i].ACC = bundle.getString("ACC"+ i);
			array[i].NO6 = bundle.getInt("NO6"+ i);
			array[i].NO7 = bundle.getInt("NO7"+ i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		
		bundle.putBoolean("bSupply", bSupply);
		bundle.putShort("nRetV", nRetV);
		bundle.putInt("StockID", StockID);
		bundle.putInt("Date", Date);
		bundle.putInt("DataCount", DataCount);
		// Writes rows from index 0 upward under the same suffixed keys that readFromRawData looks
		// up.
		for(int i=0; i< DataCount; i++) {
			if(i >= array.length) {
				DataCount--;
				break;
			}
			bundle.putString("InvestName"+ i, array[i].InvestName);
			bundle.putInt("NNO8"+ i, array[i].NNO8);
			bundle.putInt("NNO9"+ i, array[i].NNO9);
			bundle.putInt("NNO5"+ i, array[i].NNO5);
			bundle.putString("ACC"+ i, array[i].ACC);
			bundle.putInt("NO6"+ i, array[i].NO6);
			bundle.putInt("NO7"+ i, array[i].NO7);
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
