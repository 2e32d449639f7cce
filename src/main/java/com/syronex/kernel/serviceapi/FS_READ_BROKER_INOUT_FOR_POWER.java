/*
 * Holds a supply flag, return value, stock ID, date and record count, plus 60 entries of a date
 * and four long values. All of it is copied through a Bundle, with entry keys suffixed by index,
 * such as "lOverBSTen59". Unlike the sibling classes, it carries no service byte.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_BROKER_INOUT_FOR_POWER implements IStockData {

	public POWER_DATA aryData[] = new POWER_DATA[60];
	public boolean bSupply;
	public short nRetV;
	/**
	 * This stock ID is an int here, and it is written and read with the int accessors of Bundle.
	 */
	public int wStockID;
	public int wDate;
	public short nRecords;

	/**
	 * Creates all 60 entries so both methods can dereference every slot.
	 */
	public FS_READ_BROKER_INOUT_FOR_POWER() {
		for (int i = 0; i < 60; i++) {
			aryData[i] = new POWER_DATA();
		}
	}
	
	public class POWER_DATA	{
		public POWER_DATA()	{
			
		}
		
		public int wDate;
	    public long lOverBS;
	    public long lOverBSFive;
	    public long lOverBSTen;
	    public long lOverBSTwenty;
	}

	public void readFromRawData(Bundle pData) {
		
		bSupply = pData.getBoolean("bSupply");
		nRetV = pData.getShort("nRetV");
		wStockID = pData.getInt("wStockID");
		wDate = pData.getInt("wDate");
		nRecords = pData.getShort("nRecords");

		// Reads all 60 entries regardless of nRecords; absent keys give zero.
		for (int i = 0; i < 60; i++) {
			aryData[i].wDate = pData.getInt("wDate" +i);
			aryData[i].lOverBS = pData.getLong("lOverBS" +i);
			aryData[i].lOverBSFive = pData.getLong("lOverBSFive" +i);
			aryData[i].lOverBSTen = pData.getLong("lOverBSTen" +i);
			aryData[i].lOverBSTwenty = pData.getLong("lOverBSTwenty" +i);
		}
	}

	public Bundle writeToRawData() {
		Bundle pData = new Bundle();
		pData.putBoolean("bSupply", bSupply);
		pData.putShort("nRetV", nRetV);
		pData.putInt("wStockID", wStockID);
		pData.putInt("wDate", wDate);
		pData.putShort("nRecords", nRecords);

		for (int i = 0; i < 60; i++) {
			pData.putInt("wDate" +i, aryData[i].wDate);
			pData.putLong("lOverBS" +i, aryData[i].lOverBS);
			pData.putLong("lOverBSFive" +i, aryData[i].lOverBSFive);
			pData.putLong("lOverBSTen" +i, aryData[i].lOverBSTen);
			pData.putLong("lOverBSTwenty" +i, aryData[i].lOverBSTwenty);
		}
		return pData;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
