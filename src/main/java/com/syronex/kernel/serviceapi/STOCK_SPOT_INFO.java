/*
 * Carries a contract's link to a spot entry (spot service ID, flag, stock sequence and 13-char ID)
 * next to its own service and contract IDs. All six fields round-trip through an Android Bundle
 * keyed by field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_SPOT_INFO implements IStockData
{
	public byte		ServiceID; 

	public short	ContractID; 

	public byte		SpotServiceID; 

	public byte		SpotFlag; 

	public int		SpotStockSeq; 

	public char[]	SpotID; 	

	public STOCK_SPOT_INFO()
	{
		SpotID = new char[13];
	}
	
	public void clear()
	{
		ServiceID = 0;
		ContractID = 0;
		SpotServiceID = 0;
		SpotFlag = 0;
		SpotStockSeq = 0;
		// Zero-fills the existing buffer in place rather than allocating, so other references to
		// SpotID see the cleared chars.
		Arrays.fill(SpotID, (char)0);
	}

	@Override
	public void readFromRawData(Bundle rawData) {
		ServiceID = rawData.getByte("ServiceID");
		ContractID = rawData.getShort("ContractID");
		SpotServiceID = rawData.getByte("SpotServiceID");
		SpotFlag = rawData.getByte("SpotFlag");
		SpotStockSeq = rawData.getInt("SpotStockSeq");
		// Takes the Bundle's array as is; its length follows the sender, not the 13 set in the
		// constructor, and a missing key leaves null.
		SpotID = rawData.getCharArray("SpotID");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putByte("ServiceID", ServiceID);
		rawData.putShort("ContractID", ContractID);
		rawData.putByte("SpotServiceID", SpotServiceID);
		rawData.putByte("SpotFlag", SpotFlag);
		rawData.putInt("SpotStockSeq", SpotStockSeq);
		rawData.putCharArray("SpotID", SpotID);
		return rawData;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
}
