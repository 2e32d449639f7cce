/*
 * Does a Bundle round trip for a header and up to 16 dated rows, each holding a long TR504 and an
 * int TR507, keyed by field name plus row index. readFromRawData updates the preallocated rows in
 * place, and writeToRawData returns a new Bundle on each call.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_FIVE_FORCES_ANALYSIS_V implements
		IStockData {

	public class ANALYSIS_DATA {
		public short    DataYear;
        public byte     DataMonth;
        /**
         * Read with getLong, while TR507 is read with getInt. Changing either field's type means
         * changing both its put and its get, or the get quietly returns zero.
         */
        public long     TR504;
        public int      TR507;
	}

	public boolean bSupply;  
	public short   nRetV;   
	public int     StockID; 
	public boolean Unit;    
	public int     Date;     
	public int     DataCount;
	public ANALYSIS_DATA[] array = new ANALYSIS_DATA[16];
	
	public FS_READ_FIVE_FORCES_ANALYSIS_V() {
		for (int i = 0; i < array.length; i++) {
			array[i] = new ANALYSIS_DATA();
		}

	}

	public void readFromRawData(Bundle bundle) {
		bSupply = bundle.getBoolean("bSupply");
        nRetV = bundle.getShort("nRetV");
		StockID = bundle.getInt("StockID");      
		Unit = bundle.getBoolean("Unit");     
		Date = bundle.getInt("Date");          
		DataCount = bundle.getInt("DataCount");
		
		// With a DataCount of 5, keys "TR5040" to "TR5044" are read and rows 5 to 15 are left
		// untouched. Counts above 16 are cut to 16 as the loop reaches index 16.
		for (int i = 0; i < DataCount; i++) {
			if( i >= array.length ) {
				// count exceeds the available slots
				DataCount = array.length;
				break;
			}
			
			array[i].DataYear = bundle.getShort( "DataYear" + i );
			array[i].DataMonth = bundle.getByte( "DataMonth" + i );
			array[i].TR504 = bundle.getLong( "TR504" + i );
			array[i].TR507 =  bundle.getInt( "TR507" + i );
		}
		
	}

	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		
		bundle.putBoolean("bSupply", bSupply);
		bundle.putShort("nRetV", nRetV);
		bundle.putInt("StockID", StockID);      
		bundle.putBoolean("Unit", Unit);     
		bundle.putInt("Date", Date);          
		bundle.putInt("DataCount", DataCount);   
		
		for (int i = 0; i < DataCount; i++) {
			if( i >= array.length ) {
				// count exceeds the available slots
				DataCount--;
				break;
			}
			
			bundle.putShort( "DataYear" + i , array[i].DataYear );
			bundle.putByte( "DataMonth" + i , array[i].DataMonth);
			bundle.putLong( "TR504" + i , array[i].TR504);
			bundle.putInt( "TR507" + i , array[i].TR507);
		}
		
		return bundle;
	}

	public int getVersion() {
		return 1;
	}

}
