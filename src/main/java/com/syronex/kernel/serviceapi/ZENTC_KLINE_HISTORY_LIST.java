/*
 * Carries a K-line history request or reply between a Bundle and fixed arrays: header fields, a
 * date list and a token list. The constructor preallocates 2048 date items and 255 token items, so
 * readFromRawData only fills existing objects and never allocates. Both methods use the same keys,
 * with per-element keys formed by appending the index, e.g. "nDataYear3" for dateList[3], while
 * the bare "nDataYear" key holds the header date. writeToRawData and readFromRawData mirror each
 * other, so a Bundle written by one instance can be read back by another.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_KLINE_HISTORY_LIST implements IStockData{
	public byte		nConsultID;					///< 服务的ID
	public byte	 	nServiceID;					///< 个性化服务的ID
	public byte	 	nSubServiceID;				///< 子服务的ID
	public boolean  bFlag;
	public byte	    nParaValue;
	public byte		nStkServiceID;				///< K线的服务ID(日K、周K、月K)
	public short	nStkSeq;					///< 证券序号
	public short	nDataYear;					///< 年数据
	public byte	    nDataMonth;					///< 月数据
	public byte	 	nDataDay;					///< 日数据
	public short	nDateCount;					///< 日期个数
	public ZENTC_KLINE_HISTORY_DATE_ITEM[]	 dateList;						///< 具体日期内容

	public short	nTokenCount;
	/**
	 * Sizes tokenCon in the constructor; changing it later does not resize the array, and the
	 * token loops stay bounded by tokenCon.length either way.
	 */
	public int		ZENTC_TOKEN_NUM = 255;
	public ZENTC_TOKEN_INFO[]	tokenCon;		///< 具体内容
	public final static byte  PARA_DAY = 0x00;
	public final static byte  PARA_WEEK = 0x01;
	public final static byte  PARA_MONTH = 0x02;
	public static final int ZENTC_DATE_LIST_NUM = 2048;

	public ZENTC_KLINE_HISTORY_LIST()
	{
		// Every slot is filled up front because the date loops below index dateList elements
		// without checking them for null.
		dateList = new ZENTC_KLINE_HISTORY_DATE_ITEM[ZENTC_DATE_LIST_NUM];
		for(int i=0; i<ZENTC_DATE_LIST_NUM; i++)
		{
			dateList[i] = new ZENTC_KLINE_HISTORY_DATE_ITEM();
		}

		tokenCon = new ZENTC_TOKEN_INFO[ZENTC_TOKEN_NUM];
		for(int i=0; i<ZENTC_TOKEN_NUM; i++)
		{
			tokenCon[i] = new ZENTC_TOKEN_INFO();
		}
	}
	
	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		nConsultID = bundle.getByte("nConsultID");
		nServiceID = bundle.getByte("nServiceID");
		nSubServiceID = bundle.getByte("nSubServiceID");
		bFlag = bundle.getBoolean("bFlag");
		nParaValue = bundle.getByte("nParaValue");
		nStkServiceID = bundle.getByte("nStkServiceID");
		nStkSeq = bundle.getShort("nStkSeq");
		nDataYear = bundle.getShort("nDataYear");
		nDataMonth = bundle.getByte("nDataMonth");
		nDataDay = bundle.getByte("nDataDay");
		nDateCount = bundle.getShort("nDateCount");

		if (dateList != null)
		{
			// All 2048 slots are read whatever nDateCount holds; keys absent from the Bundle read
			// as 0, so slots past the sender's data come back zeroed.
			for(int i=0; i<ZENTC_DATE_LIST_NUM; i++)
			{
				dateList[i].nDataYear = bundle.getShort("nDataYear" + i);
				dateList[i].nDataMonth = bundle.getByte("nDataMonth" + i);
				dateList[i].nDataDay = bundle.getByte("nDataDay" + i);
			}
		}
		
		nTokenCount = bundle.getShort("nTokenCount");
		// Only the first nTokenCount entries are read, capped at the array length; a count of 0 or
		// below reads none, and entries past the count keep their previous values.
		if (nTokenCount != 0)
		{
			for (int i = 0; i < nTokenCount && i < tokenCon.length; ++i)
			{
				if (tokenCon[i] != null)
				{
					tokenCon[i].u16SymbolType = bundle.getShort("u16SymbolType" + i);
					tokenCon[i].u16Symbol = bundle.getShort("u16Symbol" + i);
					tokenCon[i].u16Period = bundle.getShort("u16Period" + i);
					tokenCon[i].s16Days = bundle.getShort("s16Days" + i);
					tokenCon[i].s32Para = bundle.getInt("s32Para" + i);
				}
			}
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("nConsultID", nConsultID);
		bundle.putByte("nServiceID", nServiceID);
		bundle.putByte("nSubServiceID", nSubServiceID);
		bundle.putBoolean("bFlag", bFlag);
		bundle.putByte("nParaValue", nParaValue);
		bundle.putByte("nStkServiceID", nStkServiceID);
		bundle.putShort("nStkSeq", nStkSeq);
		bundle.putShort("nDataYear", nDataYear);
		bundle.putByte("nDataMonth", nDataMonth);
		bundle.putByte("nDataDay", nDataDay);
		bundle.putShort("nDateCount", nDateCount);
		if (dateList != null)
		{
			// Writes all 2048 date slots whatever nDateCount says, matching the read side.
			for(int i=0; i<ZENTC_DATE_LIST_NUM; i++)
			{
				bundle.putShort("nDataYear" + i, dateList[i].nDataYear);
				bundle.putByte("nDataMonth" + i, dateList[i].nDataMonth);
				bundle.putByte("nDataDay" + i, dateList[i].nDataDay);
			}
		}
		
		bundle.putShort("nTokenCount", nTokenCount);
		if (nTokenCount != 0)
		{
			for (int i = 0; i < nTokenCount && i < tokenCon.length; ++i)
			{
				if (tokenCon[i] != null)
				{
					bundle.putShort("u16SymbolType" + i, tokenCon[i].u16SymbolType);
					bundle.putShort("u16Symbol" + i, tokenCon[i].u16Symbol);
					bundle.putShort("u16Period" + i, tokenCon[i].u16Period);
					bundle.putShort("s16Days" + i, tokenCon[i].s16Days);
					bundle.putInt("s32Para" + i, tokenCon[i].s32Para);
				}
			}
		}
		return bundle;
	}

}
