/*
 * Converts a transfer reply between an Android Bundle and public fields: a header with stock ID,
 * date range, start date and count, followed by up to 2047 TRANSFER records. readFromRawData
 * copies header keys and then indexed record keys into the reused array, and writeToRawData builds
 * a fresh Bundle with the same key names.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_COMPANY_DATA_TRANSFER implements IStockData {
	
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
	/// Start date
	public int Date;
	/// data count.
	public int DataCount;
	/// data array
	public TRANSFER[] array = new TRANSFER[2047];

	/**
	 * All 2047 records are created here, before any read, so the loops never meet a null slot.
	 */
	public FS_READ_COMPANY_DATA_TRANSFER()
	{
		for (int i = 0; i < array.length; ++i) {
			array[i] = new TRANSFER();
		}
	}
		
	public class TRANSFER {
		public int Date;
		///< date of data.	
		public String Name;
		///< stock name
		public String Trsfer;
		public String NbstID;
		///< old securities company ID  
		public int StockV;
		///< transfer quantity
		public int CurStkV;
		///< current quantity
		public int AunDate;
		public int UnStock;	
		///< pending number
	}
	
	@Override
	public void readFromRawData(Bundle bundle) {
		bSupply = bundle.getBoolean("bSupply");
		nRetV = bundle.getShort("nRetV");
		StockID = bundle.getInt("StockID");
		DateRang = bundle.getInt("DateRang");
		Date = bundle.getInt("Date");
		DataCount = bundle.getInt("DataCount");
		// Record i is read from keys ending in i, such as "StockV5" for the sixth record; a
		// missing int key yields 0 and a missing string key null.
		for (int i = 0; i < DataCount; ++i) {
			// more entries than the array holds
			if (i >= array.length) {
				// For example, a reported count of 3000 fills slots 0 to 2046 and then sets
				// DataCount to 2047.
				DataCount = array.length;
				break;
			}
			array[i].Date = bundle.getInt("Date" + i);
			array[i].Name = bundle.getString("Name" + i);
			array[i].Trsfer = bundle.getString("Trsfer" + i);
			array[i].NbstID = bundle.getString("NbstID" + i);
			array[i].StockV = bundle.getInt("StockV" + i);
			array[i].CurStkV = bundle.getInt("CurStkV" + i);
			array[i].AunDate = bundle.getInt("AunDate" + i);
			array[i].UnStock = bundle.getInt("UnStock" + i);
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
		// The count is written before the loop runs, under the same "DataCount" key that
		// readFromRawData reads first.
		bundle.putInt("DataCount", DataCount);
		for (int i = 0; i < DataCount; ++i) {	
			// more entries than the array holds
			if (i >= array.length) {
				--DataCount;
				break;
			}
			bundle.putInt("Date" + i, array[i].Date);	
			bundle.putString("Name" + i, array[i].Name);	
			bundle.putString("Trsfer" + i, array[i].Trsfer);	
			bundle.putString("NbstID" + i, array[i].NbstID);	
			bundle.putInt("StockV" + i, array[i].StockV);	
			bundle.putInt("CurStkV" + i, array[i].CurStkV);	
			bundle.putInt("AunDate" + i, array[i].AunDate);	
			bundle.putInt("UnStock" + i, array[i].UnStock);	
		}
		return bundle;
	}

}
