/*
 * Holds up to 1024 concept categories for one market and concept ID. They move to and from a
 * Bundle with four keys per entry suffixed by index, such as AMPMFlag0, OptPMFlag0, ID0 and Name0.
 * Counter gives how many leading entries are in use; the rest stay allocated but are not written.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class CATEGORY_CONCEPT_NAMEX implements IStockData {
	public static final int MAX_CONCEPT = 1024;
	
	/**
	 *  業務代號<br> 
	 *	Type : BYTE<br>
	 */
	public byte ServiceID;
	
	/**
	 * 	Enumeration of MarketID<br>
	 *  市場別<br>
	 *	Type : WORD<br>
	 */
	public short MarketID;
	
	/**
	 * 	Enumeration of ConceptID
	 *  類別號碼<br> 
	 *	Type : WORD<br>
	 */
	public short ConceptID;
	
	/**
	 * 	是否為股票類別看盤
	 * 	Type : BOOL<br>
	 */
	public boolean StkChart;
	
	public short Counter = 0;
	
	public CATEGORY_CONCEPT_ALL_XX[] GategoryConcept = null;
	
	/**
	 * Preallocates all 1024 entries so readFromRawData can write into them without null checks.
	 */
	public CATEGORY_CONCEPT_NAMEX()
	{
		Counter = 0;
		GategoryConcept = new CATEGORY_CONCEPT_ALL_XX[MAX_CONCEPT];
		for(int i=0 ; i<MAX_CONCEPT ; i++)
			GategoryConcept[i] = new CATEGORY_CONCEPT_ALL_XX();
	}
	
	public void clear()
	{
		this.ServiceID = 0;
		this.MarketID = 0;
		this.ConceptID = 0;
		this.StkChart = false;
		
		Counter = 0;
		// Clears all 1024 entries, not just the first Counter ones.
		for(int i=0 ; i<MAX_CONCEPT ; i++)
			GategoryConcept[i].clear();
	}
	
	@Override
	public void readFromRawData(Bundle mBundle) {
		
		ServiceID = mBundle.getByte("ServiceID");
		MarketID = mBundle.getShort("MarketID");
		ConceptID = mBundle.getShort("ConceptID");
		StkChart = mBundle.getBoolean("StkChart");
		Counter = mBundle.getShort("Counter");
		// A Counter above 1024 throws ArrayIndexOutOfBoundsException, and a negative one reads no
		// entries.
		for(int i=0 ; i<Counter ; i++)
		{
			GategoryConcept[i].AMPMFlag = mBundle.getBoolean("AMPMFlag"+i);
			GategoryConcept[i].OptPMFlag = mBundle.getBoolean("OptPMFlag"+i);
			GategoryConcept[i].ID = mBundle.getInt("ID"+i);
			// Replaces the entry's 18-char buffer with the bundle's array, which may have another
			// length or be null if the key is absent.
			GategoryConcept[i].Name = mBundle.getCharArray("Name"+i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		
		Bundle mBundle = new Bundle();
        mBundle.putByte("ServiceID", ServiceID);
        mBundle.putShort("MarketID", MarketID);
        mBundle.putShort("ConceptID", ConceptID);
        mBundle.putBoolean("StkChart", StkChart);
        mBundle.putShort("Counter", Counter);
        for(int i=0 ; i<Counter ; i++)
        {
            mBundle.putBoolean("AMPMFlag"+i, GategoryConcept[i].AMPMFlag);
            mBundle.putBoolean("OptPMFlag"+i, GategoryConcept[i].OptPMFlag);
            mBundle.putInt("ID"+i, GategoryConcept[i].ID);
        	mBundle.putCharArray("Name"+i, GategoryConcept[i].Name);
        }
        
        return mBundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
