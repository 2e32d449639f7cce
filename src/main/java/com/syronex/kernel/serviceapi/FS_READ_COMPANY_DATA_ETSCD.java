package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * Header keys come first, then per-entry keys made of the field name plus the index, as in the
 * other company-data replies.
 */
public class FS_READ_COMPANY_DATA_ETSCD implements IStockData {
	
	@Override
	public int getVersion() {
		return 1;
	}
	
	/// true if data is supplemented.
	public boolean bSupply;
	/// return value.
	public short nRetV;
	
	/// end-date
	public int EndDate;	
	/// stock ID.
	public int StockID;
	/// start-date.
	public int Date;
	/// data count.
	public int DataCount;
	/// data array.
	public ETSCD[] array = new ETSCD[256];
	
	/**
	 * Fills all 256 slots so readFromRawData can write into them directly.
	 */
	public FS_READ_COMPANY_DATA_ETSCD()
	{
		for (int i = 0; i < array.length; ++i) {
			array[i] = new ETSCD();
		}
	}
	
	/**
	 * Non-static inner class, so building one outside this class needs an enclosing instance, as
	 * in outer.new ETSCD().
	 */
	public class ETSCD {
		public int Date; 
		/// date of data, 资料日期
		public int NO;
		///< 集保户数scattered custody accounts
		public int NODiff;
		///< 增减account changes
		public int CLSW;
		///< 大户合计 Big account , 人数refer to number of people
		public int SNO;
		///< 小户合计 Small account, 人数refer to number of people
		public int NOSNORate;
		///< 大户比例rate of big and small account
		public int NODiffRate;
		///< 增减比例rate of change
		public int NBAL;
		///< 筹码集中度percentage concentration
		public int NBALDiff;
		///< 差异百分比percentage difference
		public int NBALNoRate;
		///< 户均数average account
		public int NBALSNoRate;
		///< 小户均数Small-Scale average		
	}
		

	@Override
	public void readFromRawData(Bundle bundle) {
		bSupply = bundle.getBoolean("bSupply");
		nRetV = bundle.getShort("nRetV");
		EndDate = bundle.getInt("EndDate");
		StockID = bundle.getInt("StockID");
		Date = bundle.getInt("Date");
		// Only the first 256 entries can be read. A missing DataCount reads as 0 and leaves the
		// array untouched.
		DataCount = bundle.getInt("DataCount");
		for (int i = 0; i < DataCount; ++i) {
			// more entries than the array holds
			if (i >= array.length) {
				DataCount = array.length;
				break;
			}
			array[i].Date = bundle.getInt("Date" + i);
			array[i].NO = bundle.getInt("NO" + i);
			array[i].NODiff = bundle.getInt("NODiff" + i);
			array[i].CLSW = bundle.getInt("CLSW" + i);
			array[i].SNO = bundle.getInt("SNO" + i);
			array[i].NOSNORate = bundle.getInt("NOSNORate" + i);
			array[i].NODiffRate = bundle.getInt("NODiffRate" + i);
			// "NBAL" + i and "NBALDiff" + i stay distinct because the index always follows the
			// full field name, e.g. "NBAL1" and "NBALDiff1".
			array[i].NBAL = bundle.getInt("NBAL" + i);
			array[i].NBALDiff = bundle.getInt("NBALDiff" + i);
			array[i].NBALNoRate = bundle.getInt("NBALNoRate" + i);
			array[i].NBALSNoRate = bundle.getInt("NBALSNoRate" + i);
		}		
	}

	/**
	 * Keys written here must match the strings read above, so renaming a field means changing
	 * both.
	 */
	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("bSupply", bSupply);
		bundle.putShort("nRetV", nRetV);
		bundle.putInt("EndDate", EndDate);
		bundle.putInt("StockID", StockID);
		bundle.putInt("Date", Date);
		bundle.putInt("DataCount", DataCount);
		for (int i = 0; i < DataCount; ++i) {	
			// more entries than the array holds
			if (i >= array.length) {
				--DataCount;
				break;
			}
			bundle.putInt("Date" + i, array[i].Date);	
			bundle.putInt("NO" + i, array[i].NO);	
			bundle.putInt("NODiff" + i, array[i].NODiff);	
			bundle.putInt("CLSW" + i, array[i].CLSW);	
			bundle.putInt("SNO" + i, array[i].SNO);	
			bundle.putInt("NOSNORate" + i, array[i].NOSNORate);	
			bundle.putInt("NODiffRate" + i, array[i].NODiffRate);	
			bundle.putInt("NBAL" + i, array[i].NBAL);	
			bundle.putInt("NBALDiff" + i, array[i].NBALDiff);
			bundle.putInt("NBALNoRate" + i, array[i].NBALNoRate);	
			bundle.putInt("NBALSNoRate" + i, array[i].NBALSNoRate);	
		}
		return bundle;
	}
}
