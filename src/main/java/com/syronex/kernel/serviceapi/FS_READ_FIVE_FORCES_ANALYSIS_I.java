/*
 * Carries financial figures for one stock between an Android Bundle and public fields: a header
 * with stock ID, a unit flag, start date and count, plus up to 16 ANALYSIS_DATA records.
 * readFromRawData reads the header and then the indexed record keys into a preallocated array, and
 * writeToRawData writes the same keys into a new Bundle. Each record holds a year, a month and a
 * set of integer amounts keyed by TR codes.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_FIVE_FORCES_ANALYSIS_I implements IStockData {
	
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
	
	/// unit flag.
	public boolean Unit;
	
	/// start-date.
	public int Date;
	/// data count.
	public int DataCount;
	/// data array.
	public ANALYSIS_DATA[] array = new ANALYSIS_DATA[16];

	/**
	 * All 16 slots are created so records can be filled in place; reads reuse them rather than
	 * making new ones.
	 */
	public FS_READ_FIVE_FORCES_ANALYSIS_I()
	{
		for (int i = 0; i < array.length; ++i) {
			array[i] = new ANALYSIS_DATA();
		}
	}
	
	/**
	 * Year and month use short and byte while every amount is an int, and the Bundle keys keep
	 * these same types.
	 */
	public class ANALYSIS_DATA {
		public short DataYear;
		///< 資料年度
		public byte DataMonth;
		///< 資料月份
		public int TR105;
		///< 營業收入(Operating revenues)
		public int TR106;
		///< 營業支出(Operating costs and expenses)
		public int TR107;
		///< 推銷費用(Selling expenses)
		public int TR108;
		///< 管理及研發(Administer)
		public int TR302;
		///< 利息收入Interest and investment income
		public int TR304;
		///< 折舊費用Depreciation expense
		public int TR305;
		///< 存貨減損Inventories impairment loss
		public int TR306;
		///< 其他費用Other general and administrative expenses
		public int TR301;
		///< 資產總計TOTAL ASSETS
		public int TR101;
		///< 負債總計TOTAL LIABILITIES
		public int TR103;
		///< 股東權益總額Total shareholders' equity
	}
	

	@Override
	public void readFromRawData(Bundle bundle) {
		bSupply = bundle.getBoolean("bSupply");
		nRetV = bundle.getShort("nRetV");
		StockID = bundle.getInt("StockID");
		Unit = bundle.getBoolean("Unit");
		Date = bundle.getInt("Date");
		DataCount = bundle.getInt("DataCount");
		// A negative or zero DataCount runs no iterations and leaves the array as it was.
		for (int i = 0; i < DataCount; ++i) {
			// more entries than the array holds
			if (i >= array.length) {
				// Caps the count at 16; for example, a reported 20 fills slots 0 to 15 and then
				// sets DataCount to 16.
				DataCount = array.length;
				break;
			}
			// The typed getters must match the putters used in writeToRawData; an Android Bundle
			// returns the getter's default when a key holds another type or is absent.
			array[i].DataYear = bundle.getShort("DataYear" + i);
			array[i].DataMonth = bundle.getByte("DataMonth" + i);
			array[i].TR105 = bundle.getInt("TR105" + i);
			array[i].TR106 = bundle.getInt("TR106" + i);
			array[i].TR107 = bundle.getInt("TR107" + i);
			array[i].TR108 = bundle.getInt("TR108" + i);
			array[i].TR302 = bundle.getInt("TR302" + i);
			array[i].TR304 = bundle.getInt("TR304" + i);
			array[i].TR305 = bundle.getInt("TR305" + i);
			array[i].TR306 = bundle.getInt("TR306" + i);
			array[i].TR301 = bundle.getInt("TR301" + i);
			array[i].TR101 = bundle.getInt("TR101" + i);
			array[i].TR103 = bundle.getInt("TR103" + i);
		}		
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("bSupply", bSupply);
		bundle.putShort("nRetV", nRetV);
		bundle.putInt("StockID", StockID);
		bundle.putBoolean("Unit", Unit);
		bundle.putInt("Date", Date);
		bundle.putInt("DataCount", DataCount);
		// Records are written as "DataYear0", "TR1050" and so on, where the trailing index is
		// appended to the TR code itself.
		for (int i = 0; i < DataCount; ++i) {	
			// more entries than the array holds
			if (i >= array.length) {
				--DataCount;
				break;
			}
			bundle.putShort("DataYear" + i, array[i].DataYear);	
			bundle.putByte("DataMonth" + i, array[i].DataMonth);	
			bundle.putInt("TR105" + i, array[i].TR105);		
			bundle.putInt("TR106" + i, array[i].TR106);		
			bundle.putInt("TR107" + i, array[i].TR107);		
			bundle.putInt("TR108" + i, array[i].TR108);		
			bundle.putInt("TR302" + i, array[i].TR302);	
			bundle.putInt("TR304" + i, array[i].TR304);	
			bundle.putInt("TR305" + i, array[i].TR305);	
			bundle.putInt("TR306" + i, array[i].TR306);	
			bundle.putInt("TR301" + i, array[i].TR301);
			bundle.putInt("TR101" + i, array[i].TR101);	
			bundle.putInt("TR103" + i, array[i].TR103);
		}
		return bundle;
	}
}
