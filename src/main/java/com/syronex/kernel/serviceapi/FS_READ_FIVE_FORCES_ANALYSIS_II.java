package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * Same header and key layout as FS_READ_FIVE_FORCES_ANALYSIS_I, with a different set of row
 * fields.
 */
public class FS_READ_FIVE_FORCES_ANALYSIS_II implements IStockData {
	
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
	 * Fills all 16 slots up front. The loops write into existing rows and never allocate.
	 */
	public FS_READ_FIVE_FORCES_ANALYSIS_II()
	{
		for (int i = 0; i < array.length; ++i) {
			array[i] = new ANALYSIS_DATA();
		}
	}
	
	/**
	 * A separate type from FS_READ_FIVE_FORCES_ANALYSIS_I.ANALYSIS_DATA despite the shared name.
	 * It needs an enclosing instance to construct.
	 */
	public class ANALYSIS_DATA {
		public short DataYear;
		///< 資料年度
		public byte DataMonth;
		///< 資料月份
		public int TR401;
		///< 應收帳款 Trade receivables
		public int TR403;
		///< 應收帳款轉期天數 Account receivable turnover days 
		public int TR402;
		///< 存貨
		public int TR404;
		///< 應付帳款 Trade payables
		public int TR405;
		///< 應付帳款轉期天數 Accounts payable payment days 
		public int TR409;
		///< 營業毛利 Gross Profit
		public int TR408;
		///< 營業毛利率 Gross Profit margin 
		public int ExpenseRate;
		///< 營業費用比例  Operating expense ratio
		public int AssetRate;
		///< 固定資產比例 Fixed asset ratio
	}
	

	@Override
	public void readFromRawData(Bundle bundle) {
		bSupply = bundle.getBoolean("bSupply");
		nRetV = bundle.getShort("nRetV");
		StockID = bundle.getInt("StockID");
		Unit = bundle.getBoolean("Unit");
		Date = bundle.getInt("Date");
		DataCount = bundle.getInt("DataCount");
		// Only the first 16 rows are read. Rows at or past DataCount keep earlier values, and
		// missing keys read as 0.
		for (int i = 0; i < DataCount; ++i) {
			// more entries than the array holds
			if (i >= array.length) {
				DataCount = array.length;
				break;
			}
			array[i].DataYear = bundle.getShort("DataYear" + i);
			array[i].DataMonth = bundle.getByte("DataMonth" + i);
			// Fields are read out of TR-number order. Order does not matter, since each value has
			// its own key.
			array[i].TR401 = bundle.getInt("TR401" + i);
			array[i].TR403 = bundle.getInt("TR403" + i);
			array[i].TR402 = bundle.getInt("TR402" + i);
			array[i].TR404 = bundle.getInt("TR404" + i);
			array[i].TR405 = bundle.getInt("TR405" + i);
			array[i].TR409 = bundle.getInt("TR409" + i);
			array[i].TR408 = bundle.getInt("TR408" + i);
			array[i].ExpenseRate = bundle.getInt("ExpenseRate" + i);
			array[i].AssetRate = bundle.getInt("AssetRate" + i);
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
		for (int i = 0; i < DataCount; ++i) {	
			// more entries than the array holds
			if (i >= array.length) {
				--DataCount;
				break;
			}
			// Put types must match the getters above: short for DataYear, byte for DataMonth and
			// int for the rest.
			bundle.putShort("DataYear" + i, array[i].DataYear);	
			bundle.putByte("DataMonth" + i, array[i].DataMonth);	
			bundle.putInt("TR401" + i, array[i].TR401);		
			bundle.putInt("TR403" + i, array[i].TR403);		
			bundle.putInt("TR402" + i, array[i].TR402);		
			bundle.putInt("TR404" + i, array[i].TR404);		
			bundle.putInt("TR405" + i, array[i].TR405);	
			bundle.putInt("TR409" + i, array[i].TR409);	
			bundle.putInt("TR408" + i, array[i].TR408);	
			bundle.putInt("ExpenseRate" + i, array[i].ExpenseRate);	
			bundle.putInt("AssetRate" + i, array[i].AssetRate);	
		}
		return bundle;
	}
}
