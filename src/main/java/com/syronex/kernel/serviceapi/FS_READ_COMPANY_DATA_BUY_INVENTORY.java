/*
 * Carries a stock's inventory-purchase records through a Bundle: up to 256 entries of dates,
 * prices, share counts, a usage name and a percentage. Both directions process only the first
 * DataCount entries, keyed by field name plus entry index, and stop at the 256-slot capacity.
 * Entries live in slots the constructor preallocates, which readFromRawData fills in place.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_COMPANY_DATA_BUY_INVENTORY implements IStockData	
{
	public class INVENTORY
	{
		public int EDate;
		public int PRCUL;
		public int ZSHARE;
		public int UPRCL;
		public int UPRCU;
		public int TZDATE1;
		public int TZDATE2;
		public String USAGENM;
		public int SHARE9;
		public int SHR9;
		public int UPRC; 
		public int ACPCT;
	};
	
    public boolean  bSupply;
    public short nRetV;
    public int StockID;
    public int Date;
    public int  DataCount ; 
  
	/**
	 * Entries at or past DataCount are neither read nor written and keep any values from an
	 * earlier read.
	 */
	public INVENTORY[] array = new INVENTORY[256] ;
	
	public FS_READ_COMPANY_DATA_BUY_INVENTORY()
	{
		//Memory allocate
		for( int i = 0; i < array.length; i++ )
			array[i] = new INVENTORY();     
	}

	@Override
	public void readFromRawData(Bundle b) {
		bSupply  = b.getBoolean("bSupply");
	    nRetV  = b.getShort("nRetV") ;
		StockID = b.getInt("StockID");
		Date = b.getInt("Date");
		DataCount = b.getInt("DataCount");
	
		int i=0;
		// With DataCount 300, slots 0 to 255 are filled and DataCount is lowered to 256 before the
		// loop exits; a zero or negative count reads nothing.
		while(i < DataCount)
		{	
		     if(i >= array.length)
		     {
		         DataCount = array.length;
		         break;
		     }
		     // Each key is the field name with the index appended; for example, entry 12's end
		     // date is under "EDate12".
		     array[i].EDate = b.getInt("EDate" + i);
		     array[i].PRCUL = b.getInt("PRCUL" + i);
		     array[i].ZSHARE = b.getInt("ZSHARE" + i);
		     array[i].UPRCL = b.getInt("UPRCL" + i);
		     array[i].UPRCU = b.getInt("UPRCU" + i);
		     array[i].TZDATE1 = b.getInt("TZDATE1" + i);
		     array[i].TZDATE2 = b.getInt("TZDATE2" + i);
		     // A missing or null USAGENM key leaves the name null.
		     array[i].USAGENM = b.getString("USAGENM" + i);

		     array[i].SHARE9 = b.getInt("SHARE9" + i);
		     array[i].SHR9 = b.getInt("SHR9" + i); 
		     array[i].UPRC = b.getInt("UPRC"+i); 
		     array[i].ACPCT = b.getInt("ACPCT" + i);
		     i++;
		}		     
	}

	@Override
	public Bundle writeToRawData() {
		Bundle b = new Bundle();
		b.putBoolean("bSupply", bSupply);
		b.putShort("nRetV", nRetV);
		b.putInt("StockID",StockID);
		b.putInt("Date",Date);
		// The count key is written before the loop, so it holds DataCount as it stood on entry.
		b.putInt("DataCount",DataCount);
		int i=0;
		// This has the same 256 cap as readFromRawData and also changes DataCount on this object
		// when the cap is reached. A null USAGENM written here is read back as null.
		while(i < DataCount)
		{	
			if(i >= array.length)
			{
				DataCount--;
				break;
			}
			b.putInt("EDate" + i, array[i].EDate);
			b.putInt("PRCUL" + i, array[i].PRCUL);
			b.putInt("ZSHARE" + i, array[i].ZSHARE);
			b.putInt("UPRCL" + i, array[i].UPRCL);
			b.putInt("UPRCU" + i, array[i].UPRCU);
		    b.putInt("TZDATE1" + i, array[i].TZDATE1);
			b.putInt("TZDATE2" + i, array[i].TZDATE2);

			b.putString("USAGENM" + i, array[i].USAGENM);
			b.putInt("SHARE9" + i, array[i].SHARE9);
			b.putInt("SHR9" + i, array[i].SHR9); 
			b.putInt("UPRC"+i, array[i].UPRC); 
			b.putInt("ACPCT" + i, array[i].ACPCT); 
			i++;
		}
		return b;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}	
}
