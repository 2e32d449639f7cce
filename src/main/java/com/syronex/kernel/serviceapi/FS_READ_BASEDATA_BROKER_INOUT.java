/*
 * Carries header fields (service, supply flag, internal ID, top count, day-only flag and a split
 * date) plus two fixed tables of 16 buy and 16 sell entries, each entry having a broker ID, name
 * and volume difference. An entry's keys join side, index and field, so the ID of Buy entry 3 is
 * stored as "Buy3wBrokerId". Both methods walk all 16 slots of each side whatever byBuyCount and
 * bySellCount hold.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_BASEDATA_BROKER_INOUT implements IStockData {

	public byte byServiceId;  ///< The service ID

	public boolean bSupply;    

	public int dwInternalId;

	/**
	 * Demand how many data from the begin
	 */
	public byte byTopCount;   

	/**
	 * Get the most top day's data only. 
	 */
	public boolean bGetDayOnly;

	public short wDataYear;    ///< Year
	public byte byDataMonth;  ///< Month and day
	public byte byDataDay;

	public byte byBuyCount;
	public byte bySellCount;

	public BROKER_INOUT_W_NAME Buy[] = new BROKER_INOUT_W_NAME[16];
	public BROKER_INOUT_W_NAME Sell[] = new BROKER_INOUT_W_NAME[16];

	/**
	 * Every slot is created here because both methods dereference each entry; a slot left null
	 * would make them throw.
	 */
	public FS_READ_BASEDATA_BROKER_INOUT()
	{
		for(int i=0;i<16;i++) {
			Buy[i] = new BROKER_INOUT_W_NAME();
			Sell[i] = new BROKER_INOUT_W_NAME();
		}
	}

	public void readFromRawData(Bundle pData) {
		byServiceId = pData.getByte("byServiceId");
		bSupply = pData.getBoolean("bSupply");
		dwInternalId = pData.getInt("dwInternalId");
		byTopCount = pData.getByte("byTopCount");
		bGetDayOnly = pData.getBoolean("bGetDayOnly");
		wDataYear = pData.getShort("wDataYear");
		byDataMonth = pData.getByte("byDataMonth");
		byDataDay = pData.getByte("byDataDay");
		byBuyCount = pData.getByte("byBuyCount");
		bySellCount = pData.getByte("bySellCount");

		for(int i=0;i<16;i++) {
			Buy[i].wBrokerId = pData.getShort("Buy" +i+ "wBrokerId");
			// Clears the name and appends to it, which keeps the same buffer object instead of
			// allocating a new one; a missing name key leaves the name empty.
			Buy[i].sBrokerName.setLength(0);
			Buy[i].sBrokerName.append(pData.getString("Buy" +i+ "sBrokerName", ""));
			Buy[i].dwDifVol = pData.getInt("Buy" +i+ "dwDifVol");
			Sell[i].wBrokerId = pData.getShort("Sell" +i+ "wBrokerId");
			Sell[i].sBrokerName.setLength(0);
			Sell[i].sBrokerName.append(pData.getString("Sell" +i+ "sBrokerName", ""));
			Sell[i].dwDifVol = pData.getInt("Sell" +i+ "dwDifVol");
		}
	}

	public Bundle writeToRawData( ) {
		Bundle pData = new Bundle();
		pData.putByte("byServiceId", byServiceId);
		pData.putBoolean("bSupply", bSupply);
		pData.putInt("dwInternalId", dwInternalId);
		pData.putByte("byTopCount", byTopCount);
		pData.putBoolean("bGetDayOnly", bGetDayOnly);
		pData.putShort("wDataYear", wDataYear);
		pData.putByte("byDataMonth", byDataMonth);
		pData.putByte("byDataDay", byDataDay);
		pData.putByte("byBuyCount", byBuyCount);
		pData.putByte("bySellCount", bySellCount);

		// Writes the same key pattern that readFromRawData expects, so a Bundle produced here
		// reads back with all 32 entries filled.
		for(int i=0;i<16;i++) {
			pData.putShort("Buy" +i+ "wBrokerId", Buy[i].wBrokerId);
			pData.putString("Buy" +i+ "sBrokerName", Buy[i].sBrokerName.toString());
			pData.putInt("Buy" +i+ "dwDifVol", Buy[i].dwDifVol);
			pData.putShort("Sell" +i+ "wBrokerId", Sell[i].wBrokerId);
			pData.putString("Sell" +i+ "sBrokerName", Sell[i].sBrokerName.toString());
			pData.putInt("Sell" +i+ "dwDifVol", Sell[i].dwDifVol);
		}
		return pData;
	}

	@Override
	public int getVersion() {
		return 1;
	}

	/**
	 * As a non-static inner class, an entry can only be created through an enclosing instance,
	 * which is how the constructor creates them.
	 */
	public class BROKER_INOUT_W_NAME {
		public short wBrokerId;
		public StringBuffer sBrokerName = new StringBuffer("");
		public int dwDifVol;
	}
}
