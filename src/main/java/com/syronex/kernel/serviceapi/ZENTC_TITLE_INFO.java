/*
 * Flattens one page of news titles to and from a Bundle. Five header bytes go under fixed keys,
 * then each title's content ID, attribute and name go under keys suffixed with its index, such as
 * sTitleName0. Reading and writing mirror each other in keys and bounds.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_TITLE_INFO implements IStockData {
	public byte	nConsultID;  				                                        // 咨询ID
	public byte   nServiceID; 				                                    // 业务ID
	public byte   nStartCount;			                                        // 本页起始条目
	public byte   nDataCount;	     			                                    // 本页返回标题数目
	public byte   nTotalCount;					                                // 本类标题总数目
	/**
	 * Read only by the constructor to size titleArr, so later changes do not resize the array.
	 */
	public int ZENTCAPI_NEWS_TITLE_PAGE_NUM = 16;
	public ZENTC_TITLE_ITEM  titleArr[] = null;
	
	public ZENTC_TITLE_INFO() {
		titleArr = new ZENTC_TITLE_ITEM[ZENTCAPI_NEWS_TITLE_PAGE_NUM];
		for (int i = 0; i < ZENTCAPI_NEWS_TITLE_PAGE_NUM; i++) {
			titleArr[i] = new ZENTC_TITLE_ITEM();
		}
		
	}

	@Override
	public void readFromRawData(Bundle rawdata) {
		nConsultID = rawdata.getByte("nConsultID");
		nServiceID = rawdata.getByte("nServiceID");
		nStartCount = rawdata.getByte("nStartCount");
		nDataCount = rawdata.getByte("nDataCount");
		nTotalCount = rawdata.getByte("nTotalCount");
		// The entry loop is bounded by nTotalCount, not nDataCount, and capped at the 16 slots, so
		// nTotalCount = 20 transfers titles 0 to 15; nStartCount does not offset the key index.
		if (nTotalCount != 0) {
			for (int i = 0; i < nTotalCount && i < titleArr.length; i++) {
				if (titleArr[i] != null) {
					titleArr[i].nContentID = rawdata.getByte("nContentID" + i);
					titleArr[i].nAttribute = rawdata.getByte("nAttribute" + i);
					titleArr[i].sTitleName = rawdata.getString("sTitleName" + i);
				}
			}
		}
		
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putByte("nConsultID", nConsultID);
		rawData.putByte("nServiceID", nServiceID);
		rawData.putByte("nStartCount", nStartCount);
		rawData.putByte("nDataCount", nDataCount);
		rawData.putByte("nTotalCount", nTotalCount);
		// Uses the same bound as readFromRawData, so every key written here is one that reading
		// looks up.
		if (nTotalCount != 0) {
			for (int i = 0; i < nTotalCount && i < titleArr.length; i++) {
				if (titleArr[i] != null) {
					rawData.putByte("nContentID" + i, titleArr[i].nContentID);
					rawData.putByte("nAttribute" + i, titleArr[i].nAttribute);
					rawData.putString("sTitleName" + i, titleArr[i].sTitleName);
				}
			}
		}
		
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
