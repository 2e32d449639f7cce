/*
 * Holds header fields (service, reply, function and day indices, update flag, date bytes, data
 * code, total count, page index) plus up to 2048 ST_JURIDICAL_PERSON_IDLIST entries, of which the
 * first u8CountOfIDList are in use. Copy transfers every field of this object into another
 * instance. readFromRawData and writeToRawData move the header and the used entries through an
 * Android Bundle, flattening each entry into seven keys built from its index.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class ST_JURIDICAL_PERSON extends RequestData implements IStockData{
	public byte				byServiceID; 
	public byte				u8ReplyID;
	public byte				u8FunctionIndex; 
	public byte				u8DayIndex; 
	public boolean			bUpdateFlag; 
	
	public byte				u8Year; 
	public byte				u8Month; 
	public byte				u8Day; 
	public byte 			u8DataCode; 
	public int				u32TotalStock;    // 股票總數
	
	public byte				u8PageIndex; // 目前是第幾頁
	public byte				u8CountOfIDList;
	
	public ST_JURIDICAL_PERSON_IDLIST[] IDList;
	public ST_JURIDICAL_PERSON(){
		// All 2048 slots get an object here, which Copy relies on when it writes into the target's
		// entries.
		IDList = new ST_JURIDICAL_PERSON_IDLIST[2048];
		for (int i = 0; i < 2048; i++)
		{
			IDList[i] = new ST_JURIDICAL_PERSON_IDLIST();
		}
	}
	
	/**
	 * Copies this object's state into b, not the reverse; b must be an ST_JURIDICAL_PERSON or the
	 * cast throws ClassCastException.
	 */
	@Override
	protected void Copy(RequestData b)
	{
		ST_JURIDICAL_PERSON data = (ST_JURIDICAL_PERSON)b;
		data.byServiceID		= this.byServiceID;
		data.u8ReplyID			= this.u8ReplyID;	
		data.u8FunctionIndex	= this.u8FunctionIndex;
		data.u8DayIndex			= this.u8DayIndex;
		data.bUpdateFlag		= this.bUpdateFlag;
		
		data.u8Year				= this.u8Year;
		data.u8Month			= this.u8Month;
		data.u8Day				= this.u8Day;
		data.u8DataCode			= this.u8DataCode;
		data.u32TotalStock		= this.u32TotalStock;

		data.u8PageIndex		= this.u8PageIndex;
		data.u8CountOfIDList	= this.u8CountOfIDList;
		// Walks all 2048 slots, not just u8CountOfIDList, and writes into b's existing entries, so
		// b's IDList must hold 2048 non-null elements.
		if(this.IDList != null)
		{
			for(int i=0;i<2048;i++)
			{
				data.IDList[i].byServiceID				= this.IDList[i].byServiceID;
				data.IDList[i].u8FormatOfIDLeap			= this.IDList[i].u8FormatOfIDLeap;	
				data.IDList[i].nInterIDLeap				= this.IDList[i].nInterIDLeap;
				data.IDList[i].u8FormatOfOneRiseRatio	= this.IDList[i].u8FormatOfOneRiseRatio;
				data.IDList[i].lOneRiseRatio			= this.IDList[i].lOneRiseRatio;
				data.IDList[i].u8FormatOfTwoRiseRatio	= this.IDList[i].u8FormatOfTwoRiseRatio;
				data.IDList[i].lTwoRiseRatio			= this.IDList[i].lTwoRiseRatio;
			}
		}
	}

	@Override
	public void readFromRawData(Bundle rawData) {
		this.byServiceID 		= rawData.getByte("byServiceID");
		this.u8ReplyID			= rawData.getByte("u8ReplyID");
		this.u8FunctionIndex 	= rawData.getByte("u8FunctionIndex");
		this.u8DayIndex			= rawData.getByte("u8DayIndex");
		this.bUpdateFlag		= rawData.getBoolean("bUpdateFlag");
		this.u8Year				= rawData.getByte("u8Year");
		this.u8Month			= rawData.getByte("u8Month");
		this.u8Day				= rawData.getByte("u8Day");
		this.u8DataCode			= rawData.getByte("u8DataCode");
		this.u32TotalStock		= rawData.getInt("u32TotalStock");
		this.u8PageIndex		= rawData.getByte("u8PageIndex");
		this.u8CountOfIDList	= rawData.getByte("u8CountOfIDList");
		// Rebuilds the array if it was nulled, then creates entries lazily, so a partly filled
		// list can still be read into.
		if(IDList==null)IDList=new ST_JURIDICAL_PERSON_IDLIST[2048];
		// u8CountOfIDList is a signed byte, so at most 127 entries are read, and a count of 128 or
		// more reads as negative and loads none. Entries past the count keep their old values.
		for (int i = 0; i < u8CountOfIDList&&i<2048; i++)
		{
			if(this.IDList[i]==null)this.IDList[i]=new ST_JURIDICAL_PERSON_IDLIST();
			// Keys join IDList, the index and the field name, so entry 3's service ID is
			// IDList3byServiceID; writeToRawData builds the same keys.
			this.IDList[i].byServiceID				= rawData.getByte("IDList"+i+"byServiceID");
			this.IDList[i].u8FormatOfIDLeap			= rawData.getByte("IDList"+i+"u8FormatOfIDLeap");
			this.IDList[i].nInterIDLeap				= rawData.getLong("IDList"+i+"nInterIDLeap");
			this.IDList[i].u8FormatOfOneRiseRatio	= rawData.getByte("IDList"+i+"u8FormatOfOneRiseRatio");
			this.IDList[i].lOneRiseRatio			= rawData.getLong("IDList"+i+"lOneRiseRatio");
			this.IDList[i].u8FormatOfTwoRiseRatio	= rawData.getByte("IDList"+i+"u8FormatOfTwoRiseRatio");
			this.IDList[i].lTwoRiseRatio			= rawData.getLong("IDList"+i+"lTwoRiseRatio");
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData	= new Bundle();
		rawData.putByte("byServiceID",		this.byServiceID);
		rawData.putByte("u8ReplyID",		this.u8ReplyID);
		rawData.putByte("u8FunctionIndex",	this.u8FunctionIndex );
		rawData.putByte("u8DayIndex",		this.u8DayIndex);
		rawData.putBoolean("bUpdateFlag",	this.bUpdateFlag);
		rawData.putByte("u8Year",			this.u8Year);
		rawData.putByte("u8Month",			this.u8Month);
		rawData.putByte("u8Day",			this.u8Day);
		rawData.putByte("u8DataCode",		this.u8DataCode);
		rawData.putInt("u32TotalStock",		this.u32TotalStock);
		rawData.putByte("u8PageIndex",		this.u8PageIndex);
		// Writes the count as is and flattens each non-null entry below it; a skipped null slot
		// reads back as 0 in every field.
		if(this.IDList!=null)
		{
			rawData.putByte("u8CountOfIDList", this.u8CountOfIDList);
			for (int i = 0; i < u8CountOfIDList&&i<2048; i++)
			{
				if(this.IDList[i]!=null)
				{
					rawData.putByte("IDList"+i+"byServiceID",				this.IDList[i].byServiceID);
					rawData.putByte("IDList"+i+"u8FormatOfIDLeap",			this.IDList[i].u8FormatOfIDLeap);
					rawData.putLong("IDList"+i+"nInterIDLeap",				this.IDList[i].nInterIDLeap);	 
					rawData.putByte("IDList"+i+"u8FormatOfOneRiseRatio",	this.IDList[i].u8FormatOfOneRiseRatio);
					rawData.putLong("IDList"+i+"lOneRiseRatio",				this.IDList[i].lOneRiseRatio);
					rawData.putByte("IDList"+i+"u8FormatOfTwoRiseRatio",	this.IDList[i].u8FormatOfTwoRiseRatio);
					rawData.putLong("IDList"+i+"lTwoRiseRatio",				this.IDList[i].lTwoRiseRatio);
				}
			}
		}
		else
		{
			// Without a list the count is forced to 0 on this object too, so it and the Bundle
			// agree that no entries exist.
			this.u8CountOfIDList=0;rawData.putByte("u8CountOfIDList", this.u8CountOfIDList);
		}
		return rawData;

	}

	@Override
	public int getVersion() {
		return 1;
	}
}
