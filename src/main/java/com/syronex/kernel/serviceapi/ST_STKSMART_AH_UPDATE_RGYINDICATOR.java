/*
 * Carries a request holding a service ID, a request ID, a sort flag and a fixed table of up to 63
 * indicator result entries, and moves it to and from an Android Bundle. writeToRawData flattens
 * the header fields and the first nCountOfIDList entries into keys built from the entry index.
 * readFromRawData reads the same keys back into the preallocated table, so both methods must build
 * identical key strings. Copy transfers every field into another instance field by field.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class ST_STKSMART_AH_UPDATE_RGYINDICATOR extends RequestData implements IStockData
{
	/**
	 * Number of leading IDList entries that are live; both transfer loops also stop at 63, and a
	 * zero or negative value transfers no entries.
	 */
	public int nCountOfIDList;						/* 目前在Register中的股票個數*/ 
	public byte byServiceID;
	public byte nReqID;
	public boolean bSortFlag;					/* [in]是否要排序*/
	/**
	 * Fixed capacity of 63; the constructor fills every slot so Copy can write into entries
	 * without creating them.
	 */
	public ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT[] IDList=new ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT[63];	


	public ST_STKSMART_AH_UPDATE_RGYINDICATOR(){
		for(int i=0;i<63;i++)
		{
			IDList[i] = new ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT();
		}
	}

	@Override
	protected void Copy(RequestData other) {
		// The cast throws ClassCastException if other is not this type. Scalars are copied before
		// the null check, so they transfer even when either table is missing.
		ST_STKSMART_AH_UPDATE_RGYINDICATOR kother= (ST_STKSMART_AH_UPDATE_RGYINDICATOR) other;
		kother.byServiceID=byServiceID;
		kother.nReqID = nReqID;
		kother.bSortFlag = bSortFlag;
		
		kother.nCountOfIDList = nCountOfIDList;
		if((kother.IDList==null)||(IDList==null)) 
			return;
		// Copies all 63 slots, not just the first nCountOfIDList, so entries past the count also
		// carry over.
		for(int i=0;i<63;i++){
		kother.IDList[i].nServiceID = IDList[i].nServiceID;
		kother.IDList[i].nInternalID = IDList[i].nInternalID;
		kother.IDList[i].nSequenceID = IDList[i].nSequenceID;
		kother.IDList[i].bIsNew = IDList[i].bIsNew;
		kother.IDList[i].u8Signal = IDList[i].u8Signal;
		kother.IDList[i].u32Point = IDList[i].u32Point;
		}
	}

	@Override
	public void readFromRawData(Bundle rdata) {
		byServiceID = rdata.getByte("byServiceID");
		nReqID = rdata.getByte("nReqID");
		bSortFlag = rdata.getBoolean("bSortFlag");
		
		nCountOfIDList = rdata.getInt("nCountOfIDList");
		
		if(IDList==null)
		{
			IDList = new ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT[63];
			
		}
		// Entries at or beyond the count keep their previous values; for example a count of 2
		// overwrites slots 0 and 1 only.
		for(int i=0;i<nCountOfIDList && i< 63;i++)
		{
			if(IDList[i]==null)
				IDList[i] = new ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT();
			// The service ID key uses the prefix "ServiceIDList" while the other fields use
			// "IDList"; writeToRawData builds the same key, so the two must change together.
			IDList[i].nServiceID = rdata.getByte("ServiceIDList"+i+"nServiceID");
			IDList[i].nInternalID = rdata.getShort("IDList"+i+"nInternalID");
			IDList[i].nSequenceID = rdata.getShort("IDList"+i+"nSequenceID");
			IDList[i].bIsNew = rdata.getBoolean("IDList"+i+"bIsNew");
			IDList[i].u8Signal = rdata.getByte("IDList"+i+"u8Signal");		
			IDList[i].u32Point = rdata.getInt("IDList"+i+"u32Point");
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rdata = new Bundle();
		rdata.putByte("byServiceID", byServiceID);
		rdata.putByte("nReqID", nReqID);
		rdata.putBoolean("bSortFlag", bSortFlag);
		
		if(IDList==null)
		{
			// With no table, the count is reset to 0 on this object as well as in the Bundle, so a
			// reader sees no entries.
			nCountOfIDList = 0;
			rdata.putInt("nCountOfIDList", nCountOfIDList);
			return rdata;
		}
		
		rdata.putInt("nCountOfIDList", nCountOfIDList);
		for(int i=0;i<nCountOfIDList&&i< 63;i++)
		{
			// A null slot writes no keys, and the reader then gets the Bundle defaults of 0 or
			// false for that index.
			if(IDList[i]==null) continue;
			rdata.putByte("ServiceIDList"+i+"nServiceID",IDList[i].nServiceID);
			rdata.putShort("IDList"+i+"nInternalID",IDList[i].nInternalID);
			rdata.putShort("IDList"+i+"nSequenceID",IDList[i].nSequenceID);
			rdata.putBoolean("IDList"+i+"bIsNew",IDList[i].bIsNew);
			rdata.putByte("IDList"+i+"u8Signal",IDList[i].u8Signal);
			rdata.putInt("IDList"+i+"u32Point",IDList[i].u32Point);			
		}
		
		return rdata;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
