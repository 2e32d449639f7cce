/*
 * A list of up to 128 concept groups, preallocated so clear and the Bundle methods can index
 * entries directly. Reading and writing loop over the first Count entries using keys "ID" and
 * "Name" with the index appended.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class CONCEPT_GROUP_STRUCT implements IStockData
{
	public byte ServiceID;							//servid
	public int StkSeq;								//序號
	public byte Count;								//組別個數
	public CONCEPT_GROUP_ALL_GROUPX[]ConceptList;	//組別資料
	
	public static final int MAX_CONCEPT_KIND = 128;
	
	public CONCEPT_GROUP_STRUCT()
	{
		super();
		ConceptList = null;
		
		// Every entry is created up front so the loops can assign ID and Name without null checks.
		ConceptList = new CONCEPT_GROUP_ALL_GROUPX[MAX_CONCEPT_KIND];
		for (int i = 0; i < MAX_CONCEPT_KIND; i++)
		{
			ConceptList[i] = new CONCEPT_GROUP_ALL_GROUPX();
		}
	}
	
	/**
	 * clear resets values in place and keeps every entry object in the array.
	 */
	public void clear()
	{
		ServiceID = 0;
		StkSeq = 0;
		Count = 0;
		for (int i = 0; i < MAX_CONCEPT_KIND; i++)
		{
			(ConceptList[i]).clear();
		}
	}

	@Override
	public void readFromRawData(Bundle input) 
	{
		ServiceID = input.getByte("ServiceID");
		StkSeq = input.getInt("StkSeq");
		Count = input.getByte("Count");
		// Count is a signed byte, so at most 127 entries are read, and a negative Count skips the
		// loop. Each Name buffer is replaced by the Bundle's array, so its length follows the
		// sender, and it is null when the key is missing.
		for(int i = 0; i < Count; i++)
		{
			ConceptList[i].ID = input.getShort("ID"+i);
			ConceptList[i].Name = input.getCharArray("Name"+i);
		}		
	}

	@Override
	public Bundle writeToRawData() 
	{
		Bundle output = new Bundle();
		output.putByte("ServiceID", ServiceID);
		output.putInt("StkSeq", StkSeq);
		output.putByte("Count", Count);

		for(int i = 0; i < Count; i++)
		{
			output.putShort("ID"+i, ConceptList[i].ID);
			output.putCharArray("Name"+i, ConceptList[i].Name);
		}	

		return output;
	}

	public int getVersion() 
	{
		return 1;
	}
}
