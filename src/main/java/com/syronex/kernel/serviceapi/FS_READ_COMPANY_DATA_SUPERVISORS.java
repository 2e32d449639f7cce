/*
 * Moves a list of up to 512 representative records, together with a header that includes a
 * one-byte DutyType, between an Android Bundle and public fields. readFromRawData reads the header
 * and then DataCount records into the preallocated array, and writeToRawData writes them back
 * under the same keys.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_COMPANY_DATA_SUPERVISORS implements IStockData {
	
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
	/// duty type.
	public byte DutyType;
	/// start-date.
	public int Date;
	/// data count.
	public int DataCount;
	/// data array.
	public SUPERVISORS[] array = new SUPERVISORS[512];

	/**
	 * Every slot is filled so each read can assign fields in place; the records are reused across
	 * reads.
	 */
	public FS_READ_COMPANY_DATA_SUPERVISORS()
	{
		for (int i = 0; i < array.length; ++i) {
			array[i] = new SUPERVISORS();
		}
	}
	
	
	public class SUPERVISORS {
			public String Repnm;
			/// representative name
			public String Duty;
			public int QtyNow;
			public int QtyPct;
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		bSupply = bundle.getBoolean("bSupply");
		nRetV = bundle.getShort("nRetV");
		StockID = bundle.getInt("StockID");
		// DutyType is stored with putByte and read with getByte, so both sides must keep that
		// type.
		DutyType = bundle.getByte("DutyType");
		Date = bundle.getInt("Date");
		DataCount = bundle.getInt("DataCount");
		for (int i = 0; i < DataCount; ++i) {
			// more entries than the array holds
			if (i >= array.length) {
				// Caps the count at 512 when the Bundle reports more records than the array holds.
				DataCount = array.length;
				break;
			}
			array[i].Repnm = bundle.getString("Repnm" + i);
			array[i].Duty = bundle.getString("Duty" + i);
			array[i].QtyNow = bundle.getInt("QtyNow" + i);
			array[i].QtyPct = bundle.getInt("QtyPct" + i);
		}		
	}	

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("bSupply", bSupply);
		bundle.putShort("nRetV", nRetV);
		bundle.putInt("StockID", StockID);
		bundle.putByte("DutyType", DutyType);
		bundle.putInt("Date", Date);
		bundle.putInt("DataCount", DataCount);
		// Each record goes under keys suffixed with its index, such as "QtyNow0" for the first
		// one.
		for (int i = 0; i < DataCount; ++i) {	
			// more entries than the array holds
			if (i >= array.length) {
				--DataCount;
				break;
			}
			bundle.putString("Repnm" + i, array[i].Repnm);	
			bundle.putString("Duty" + i, array[i].Duty);	
			bundle.putInt("QtyNow" + i, array[i].QtyNow);	
			bundle.putInt("QtyPct" + i, array[i].QtyPct);	
		}
		return bundle;
	}


}
