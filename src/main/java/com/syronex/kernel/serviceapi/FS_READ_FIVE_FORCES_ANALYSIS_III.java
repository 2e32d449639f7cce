/*
 * Carries a header and up to 16 dated rows of five-forces figures, converting them to and from an
 * Android Bundle for the IStockData interface. Header values use fixed keys, while each row field
 * uses its name plus the row index, so row 3's year is keyed "DataYear3". DataCount decides how
 * many rows readFromRawData fills in place and how many writeToRawData copies out.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_FIVE_FORCES_ANALYSIS_III implements
		IStockData {

	/**
	 * The three TR5xx values travel as long and TR205 as int. Each getter must match the type of
	 * its put, because a Bundle getter returns its default for a key stored with another type.
	 */
	public class ANALYSIS_DATA {
		public short    DataYear;
        public byte     DataMonth;
        public long     TR501;
        public long     TR502;
        public long     TR505;       
        public int      TR205;
	}

	public boolean bSupply;
	public short   nRetV;
	public int     StockID; 
	public boolean Unit;
	public int     Date;
	public int     DataCount;
	public ANALYSIS_DATA[] array = new ANALYSIS_DATA[16];
	
	public FS_READ_FIVE_FORCES_ANALYSIS_III() {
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
		
		// Example: a DataCount of 20 reads rows 0 to 15, then at i = 16 clamps DataCount to 16 and
		// stops. A count of zero or less reads nothing, so the old row values stay.
		for (int i = 0; i < DataCount; i++) {
			if( i >= array.length ) {
				// count exceeds the available slots
				DataCount = array.length;
				break;
			}
			
			array[i].DataYear = bundle.getShort( "DataYear" + i );
			array[i].DataMonth = bundle.getByte( "DataMonth" + i );
			array[i].TR501 = bundle.getLong( "TR501" + i );
			array[i].TR502 = bundle.getLong( "TR502" + i );
			array[i].TR505 = bundle.getLong( "TR505" + i );
			array[i].TR205 = bundle.getInt( "TR205" + i );
			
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
			bundle.putLong( "TR501" + i , array[i].TR501);
			bundle.putLong( "TR502" + i , array[i].TR502);
			bundle.putLong( "TR505" + i , array[i].TR505);
			bundle.putInt( "TR205" + i , array[i].TR205);
			
		}
		
		return bundle;
	}

	public int getVersion() {
		return 1;
	}

}
