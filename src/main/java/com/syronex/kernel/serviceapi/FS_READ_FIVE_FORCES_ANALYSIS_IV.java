/*
 * Does the same Bundle round trip as the other five-forces readers, here with up to 16 dated rows
 * of seven int TR6xx values. Keys are the field name plus the row index, so "TR608" with row 2
 * becomes "TR6082". A new field therefore needs matching key text in both methods.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_FIVE_FORCES_ANALYSIS_IV implements
		IStockData {

	public class ANALYSIS_DATA {
		public short    DataYear;
        public byte     DataMonth;
        public int      TR608;
        public int      TR610;
        public int      TR612;
        public int      TR607;
        public int      TR613;
        public int      TR609;
        public int      TR611;
	}

	public boolean bSupply;  
	public short   nRetV;   
	public int     StockID; 
	public boolean Unit;    
	public int     Date;     
	public int     DataCount;
	/**
	 * The constructor fills every slot. readFromRawData overwrites only the first DataCount rows
	 * and leaves the rest holding whatever they held before, so rows at or beyond DataCount carry
	 * no meaning.
	 */
	public ANALYSIS_DATA[] array = new ANALYSIS_DATA[16];
	
	public FS_READ_FIVE_FORCES_ANALYSIS_IV() {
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
		
		// A DataCount above 16 is clamped to 16 once the loop reaches index 16, so after a read
		// DataCount is at most the array length.
		for (int i = 0; i < DataCount; i++) {
			if( i >= array.length ) {
				// count exceeds the available slots
				DataCount = array.length;
				break;
			}
			
			array[i].DataYear = bundle.getShort( "DataYear" + i );
			array[i].DataMonth = bundle.getByte( "DataMonth" + i );
			array[i].TR608 = bundle.getInt( "TR608" + i );
			array[i].TR610 = bundle.getInt( "TR610" + i );
			array[i].TR612 = bundle.getInt( "TR612" + i );
			array[i].TR607 = bundle.getInt( "TR607" + i );
			array[i].TR613 = bundle.getInt( "TR613" + i );
			array[i].TR609 = bundle.getInt( "TR609" + i );
			array[i].TR611 = bundle.getInt( "TR611" + i );
		}
		
	}

	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		
		bundle.putBoolean("bSupply", bSupply);
		bundle.putShort("nRetV", nRetV );
		bundle.putInt("StockID", StockID);      
		bundle.putBoolean("Unit", Unit);     
		bundle.putInt("Date", Date);          
		bundle.putInt("DataCount", DataCount);   
		
		// The header, including DataCount, is put before any rows. Rows are put only for indexes
		// below both DataCount and 16.
		for (int i = 0; i < DataCount; i++) {
			if( i >= array.length ) {
				// count exceeds the available slots
				DataCount--;
				break;
			}
			
			bundle.putShort( "DataYear" + i , array[i].DataYear );
			bundle.putByte( "DataMonth" + i , array[i].DataMonth);
			bundle.putInt( "TR608" + i , array[i].TR608);
			bundle.putInt( "TR610" + i , array[i].TR610);
			bundle.putInt( "TR612" + i , array[i].TR612);
			bundle.putInt( "TR607" + i , array[i].TR607);
			bundle.putInt( "TR613" + i , array[i].TR613);
			bundle.putInt( "TR609" + i , array[i].TR609);
			bundle.putInt( "TR611" + i , array[i].TR611);
		}
		
		return bundle;
	}

	public int getVersion() {
		return 1;
	}

}
