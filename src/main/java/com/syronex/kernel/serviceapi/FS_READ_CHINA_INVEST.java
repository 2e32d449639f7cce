/*
 * Carries a stock's investment list for one date through a Bundle: up to 256 entries, each a name
 * and three integers. Both directions touch only the first DataCount entries, using keys made of
 * the field name plus the entry index.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_CHINA_INVEST implements IStockData 
{
	public class CHINA 
	{
		public String InvestName;
		public int NtendInv;
		public int InvPct;
		public int EPS; 
	};
	
    public boolean  bSupply;
    public short nRetV;
    public int Date;
    public int StockID;
    public int  DataCount ; 
  
	public CHINA[] array = new CHINA[256] ;
	
	public FS_READ_CHINA_INVEST()
	{
		for( int i = 0; i < array.length; i++ )
			array[i] = new CHINA(); 
	}
	
	
	@Override
	public void readFromRawData(Bundle b) {
		bSupply = b.getBoolean("bSupply");
	    nRetV = b.getShort("nRetV");
		StockID  = b.getInt("StockID") ;
		Date  = b.getInt("Date") ;
		DataCount  = b.getInt("DataCount") ;
		// Copies DataCount entries, clamping at the 256 slots; for example, DataCount 300 fills
		// slots 0 to 255 and leaves DataCount at 256. Slots past the count keep values from any
		// earlier read.
		int i = 0;
		while(i < DataCount)
		{
			if(i >= array.length)
			{
				DataCount = array.length;
				break;
			}
				array[i].InvestName  = b.getString("InvestName" + i);
				array[i].NtendInv  = b.getInt("NtendInv" + i);
				array[i].InvPct  = b.getInt("InvPct" + i);
				array[i].EPS= b.getInt("EPS"+i);
			i++;
		}	
		
		
	}

	@Override
	public Bundle writeToRawData() {
		Bundle b = new Bundle();
		
		b.putBoolean("bSupply", bSupply);
		b.putShort("nRetV", nRetV);
		b.putInt("StockID", StockID);
		b.putInt("Date", Date);
		b.putInt("DataCount", DataCount);
		// DataCount is stored before the loop runs, so its key carries the value as it stood on
		// entry.
		int i=0;
		while(i < DataCount)
		{
			if(i >= array.length)
			{
				DataCount--;
				break;
			}
				// Entry keys mirror those read above; for example, entry 3's name goes under
				// "InvestName3".
				b.putString("InvestName" + i, array[i].InvestName);
				b.putInt("NtendInv" + i, array[i].NtendInv);
				b.putInt("InvPct" + i, array[i].InvPct);
				b.putInt("EPS"+i, array[i].EPS);
			i++;
		}
						
		return b;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}	
}
