/*
 * Carries a volume ranking request and its reply of up to 32 stock entries, and moves it to and
 * from an Android Bundle. The header bytes go under their field names, and each entry goes under
 * "IDList" plus its index plus the field name, for the first byCountOfIDList entries.
 * readFromRawData reads the same keys back, so the two methods must agree on every key. Copy
 * copies the header and all 32 entry slots into another instance field by field.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class ST_VOLUME_FIRST  extends RequestData implements IStockData
{
	public byte byReplyID;					/* [in] 回報ID*/ 
	public byte byFunIndex;					/* [in] 功能選擇 0-個股 2-類股*/ 
	public byte byUpdateFlag;				/* [in] 更新與否*/ 
	public byte byYear;						/* [in/out] 畫面為日線時使用 [out] 指示為哪個日期,*/ 
	public byte byMonth;					/* [in/out]和byDay共同使用作為互動時的日期參考*/ 
	public byte byDay;						/* [in/out]如果byFunIndex＝2時此值為0值*/ 
	public byte byDataCode;					/* [in/out] 標的選擇 0-全部 1-上市，2-上櫃， 3-手選股票*/ 
	/**
	 * A signed byte: a count above 127 wraps negative and both transfer loops then handle no
	 * entries; otherwise they stop at 32.
	 */
	public byte byCountOfIDList;			/* [out] [C/S] IDList的筆數.*/ 
	
	/**
	 * Replaced in the constructor by a 32-slot array with every slot filled, which Copy relies on
	 * since it writes into the destination slots directly.
	 */
	public ST_VOLUME_FIRST_IDLIST[] IDList=null;
	public ST_VOLUME_FIRST()
	{
		IDList = new ST_VOLUME_FIRST_IDLIST[32];
		for(int i = 0;i< 32;i++)
		{
			IDList[i] = new ST_VOLUME_FIRST_IDLIST();
		}
	}
	

	/**
	 * Inner class, so entries are created through an enclosing ST_VOLUME_FIRST.
	 */
	public class ST_VOLUME_FIRST_IDLIST
	{
		public byte byServiceID;				/* [in] 服務代碼*/ 
		public byte byFormatOfIDLeap;			/* [out] 每一個股票代號及領先股*/ 
		public long lInterIDLeap;				/* 第byCount筆股票的領先股票,*/ 
		public byte byFormatOfLength;			/* [out] 每一個股票成交量是以日,週或月為單位表示,*/ 
		public long lMonthsOrWeeks;				/* 表示為過去幾日,幾週,幾月.及均量,*/ 
		public byte byFormatOfRiseRatio;		/* [out] 每一個股票成交量超過均量的幾倍,*/ 
		public long lRiseRatio;					/* 表示為均量,與倍數*/ 
	}
	
	@Override
	protected void Copy(RequestData other) {		
		// Throws ClassCastException if other is another RequestData type.
		ST_VOLUME_FIRST p_DestData=(ST_VOLUME_FIRST) other;
		p_DestData.byReplyID = this.byReplyID;
		p_DestData.byFunIndex = this.byFunIndex;
		p_DestData.byUpdateFlag = this.byUpdateFlag;
		p_DestData.byYear = this.byYear;
		p_DestData.byMonth = this.byMonth;
		p_DestData.byDay = this.byDay;
		p_DestData.byDataCode = this.byDataCode;
		p_DestData.byCountOfIDList = this.byCountOfIDList;
		
		// Only the source table is checked; the header fields are copied first, so they transfer
		// regardless.
		if(IDList==null) return;
		// Copies all 32 slots regardless of byCountOfIDList.
		for(int i = 0;i< 32;i++)
		{
			p_DestData.IDList[i].byServiceID = this.IDList[i].byServiceID;
			p_DestData.IDList[i].byFormatOfIDLeap = this.IDList[i].byFormatOfIDLeap;
			p_DestData.IDList[i].lInterIDLeap = this.IDList[i].lInterIDLeap;
			p_DestData.IDList[i].byFormatOfLength = this.IDList[i].byFormatOfLength;
			p_DestData.IDList[i].lMonthsOrWeeks = this.IDList[i].lMonthsOrWeeks;
			p_DestData.IDList[i].byFormatOfRiseRatio = this.IDList[i].byFormatOfRiseRatio;
			p_DestData.IDList[i].lRiseRatio = this.IDList[i].lRiseRatio;
		}
	}


	@Override
	public void readFromRawData(Bundle rdata) {
		byReplyID = rdata.getByte("byReplyID");
		byFunIndex = rdata.getByte("byFunIndex");
		byUpdateFlag = rdata.getByte("byUpdateFlag");
		byYear = rdata.getByte("byYear");
		byMonth = rdata.getByte("byMonth");
		byDay = rdata.getByte("byDay");
		byDataCode = rdata.getByte("byDataCode");
		
		byCountOfIDList = rdata.getByte("byCountOfIDList");
		
		// Recreates the table if it was cleared; slots are then created inside the loop only for
		// the indexes being read.
		if(IDList==null)
		{
			IDList = new ST_VOLUME_FIRST_IDLIST[32];
		}
		// Example: a count of 5 overwrites slots 0 to 4 and leaves slots 5 to 31 unchanged.
		for(int i=0;i< byCountOfIDList && i< 32;i++)
		{
			if(IDList[i] == null)
			{
				IDList[i] = new ST_VOLUME_FIRST_IDLIST();				
			}
			// Bundle getters return 0 for absent keys, so a slot the writer skipped because it was
			// null reads back as all zeros.
			IDList[i].byServiceID 			= rdata.getByte("IDList"+i+"byServiceID");
			IDList[i].byFormatOfIDLeap 		= rdata.getByte("IDList"+i+"byFormatOfIDLeap");
			IDList[i].lInterIDLeap 			= rdata.getLong("IDList"+i+"lInterIDLeap");
			IDList[i].byFormatOfLength 		= rdata.getByte("IDList"+i+"byFormatOfLength");
			IDList[i].lMonthsOrWeeks 		= rdata.getLong("IDList"+i+"lMonthsOrWeeks");
			IDList[i].byFormatOfRiseRatio 	= rdata.getByte("IDList"+i+"byFormatOfRiseRatio");
			IDList[i].lRiseRatio 			= rdata.getLong("IDList"+i+"lRiseRatio");			
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rdata = new Bundle();
		rdata.putByte("byReplyID",byReplyID);
		rdata.putByte("byFunIndex",byFunIndex);
		rdata.putByte("byUpdateFlag",byUpdateFlag);
		rdata.putByte("byYear",byYear);
		rdata.putByte("byMonth",byMonth);
		rdata.putByte("byDay",byDay);
		rdata.putByte("byDataCode",byDataCode);
		
		if(IDList==null)
		{
			// Resets the count on this object too, so the Bundle and the object agree that there
			// are no entries.
			byCountOfIDList = 0;
			rdata.putByte("byCountOfIDList",byCountOfIDList);
			return rdata;
		}
		
		rdata.putByte("byCountOfIDList",byCountOfIDList);
		// Same bounds as readFromRawData, so the keys written match the keys read.
		for(int i=0;i< byCountOfIDList && i< 32;i++)
		{
			if(IDList[i] == null) continue;
			rdata.putByte("IDList"+i+"byServiceID",IDList[i].byServiceID) ;
			rdata.putByte("IDList"+i+"byFormatOfIDLeap",IDList[i].byFormatOfIDLeap) ;
			rdata.putLong("IDList"+i+"lInterIDLeap",IDList[i].lInterIDLeap) ;
			rdata.putByte("IDList"+i+"byFormatOfLength",IDList[i].byFormatOfLength) ;
			rdata.putLong("IDList"+i+"lMonthsOrWeeks",IDList[i].lMonthsOrWeeks) ;
			rdata.putByte("IDList"+i+"byFormatOfRiseRatio",IDList[i].byFormatOfRiseRatio) ;
			rdata.putLong("IDList"+i+"lRiseRatio",IDList[i].lRiseRatio) ;			
		}
		return rdata;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}	
}
