/*
 * Copies a company data reply between an Android Bundle and public fields: a header (flag, return
 * value, stock ID, date range, start date, count) plus up to 256 EPLD records. readFromRawData
 * fills the fields from the Bundle, and writeToRawData builds a new Bundle under the same key
 * names, so writing then reading restores the values. Only the first DataCount array slots hold
 * current data.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_COMPANY_DATA_EPLD implements IStockData {
	
	@Override
	public int getVersion() {
		return 1;
	}
	/// true if data is supplemented.
	public boolean bSupply;
	/// return value.
	public short nRetV;
	
	/// stock ID.
	public int StockID;
	/// date range.
	public int DateRang;
	/// start-date.
	public int Date;
	/// data count.
	public int DataCount;
	/// data array.
	public EPLD[] array = new EPLD[256];
	
	
	/**
	 * Every slot is created up front so the loops can set and get fields without null checks; each
	 * read overwrites these same objects, and slots past DataCount keep what an earlier read left.
	 */
	public FS_READ_COMPANY_DATA_EPLD()
	{
		for (int i = 0; i < array.length; ++i) {
			array[i] = new EPLD();
		}
	}
	
	public class EPLD {
		public int Date;
		///< date of data.
		public String Name;
		///< stock name
		public String DutyTse;
		///< duty type
		public String Banknm;
		///< bank name
		public int Mxdqty;
		///< circulation, 准备上市的总股数
		public int MtgAdd;
		///< financing quantity
		public int MtgMin;
		///< financing price
		public int MtgNow;
		///< current price	
	}
	

	@Override
	public void readFromRawData(Bundle bundle) {
		bSupply = bundle.getBoolean("bSupply");
		nRetV = bundle.getShort("nRetV");
		StockID = bundle.getInt("StockID");
		DateRang = bundle.getInt("DateRang");
		Date = bundle.getInt("Date");
		DataCount = bundle.getInt("DataCount");
		// Record i comes from keys with i appended, so the third record's name is read from
		// "Name2"; a missing key yields 0 for numbers and null for strings.
		for (int i = 0; i < DataCount; ++i) {
			// more entries than the array holds
			if (i >= array.length) {
				// For example, DataCount 300 fills slots 0 to 255, then at i = 256 the count is
				// cut to 256.
				DataCount = array.length;
				break;
			}
			array[i].Date = bundle.getInt("Date" + i);
			array[i].Name = bundle.getString("Name" + i);
			array[i].DutyTse = bundle.getString("DutyTse" + i);
			array[i].Banknm = bundle.getString("Banknm" + i);
			array[i].Mxdqty = bundle.getInt("Mxdqty" + i);
			array[i].MtgAdd = bundle.getInt("MtgAdd" + i);
			array[i].MtgMin = bundle.getInt("MtgMin" + i);
			array[i].MtgNow = bundle.getInt("MtgNow" + i);
		}		
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("bSupply", bSupply);
		bundle.putShort("nRetV", nRetV);
		bundle.putInt("StockID", StockID);
		bundle.putInt("DateRang", DateRang);
		bundle.putInt("Date", Date);
		bundle.putInt("DataCount", DataCount);
		// The loop stops at the end of the array, so at most 256 records are put into the Bundle.
		for (int i = 0; i < DataCount; ++i) {	
			// more entries than the array holds
			if (i >= array.length) {
				--DataCount;
				break;
			}
			bundle.putInt("Date" + i, array[i].Date);	
			bundle.putString("Name" + i, array[i].Name);	
			bundle.putString("DutyTse" + i, array[i].DutyTse);	
			bundle.putString("Banknm" + i, array[i].Banknm);	
			bundle.putInt("Mxdqty" + i, array[i].Mxdqty);	
			bundle.putInt("MtgAdd" + i, array[i].MtgAdd);	
			bundle.putInt("MtgMin" + i, array[i].MtgMin);	
			bundle.putInt("MtgNow" + i, array[i].MtgNow);	
		}
		return bundle;
	}

}
