/*
 * Holds a condition number, a flag, a category list of up to 512 market/category pairs, a bIsReply
 * flag and an ID list of 16384 service/internal ID pairs. The constructor allocates every slot of
 * both arrays, which Copy relies on when it writes into the target's entries. The Bundle methods
 * bound the category list by nCategoryCount but always move all 16384 ID entries, each under its
 * own per-index keys.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION extends
		RequestData implements IStockData {
	public byte byServiceID;
	public byte byReqID;
	public int nConditionNo;
	public boolean bFaveStockFlag;
	public short nCategoryCount;
	public ST_STKSMART_AH_CATEGORY_INFO[] CateGoryList = 
			new ST_STKSMART_AH_CATEGORY_INFO[512];
	public boolean bIsReply;
	/**
	 * Stored and copied but never used as a loop bound; every method walks all 16384 ID slots.
	 */
	public int nCountOfIDList;
	public ST_STKSMART_AH_QUERY_RESULT[] IDList =
			new ST_STKSMART_AH_QUERY_RESULT[16384];

	/**
	 * Creates 512 + 16384 = 16896 objects per instance, so each construction allocates the full
	 * capacity up front.
	 */
	public ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION() {
		for (int i = 0; i < 512; i++) {
			CateGoryList[i] = new ST_STKSMART_AH_CATEGORY_INFO();
		}

		for (int i = 0; i < 16384; i++) {
			IDList[i] = new ST_STKSMART_AH_QUERY_RESULT();
		}
	}

	protected void Copy(RequestData rd) {
		ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION objData = (ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION)rd;
		objData.byServiceID = byServiceID;
		objData.byReqID = byReqID;
		objData.nConditionNo = nConditionNo;
		objData.bFaveStockFlag = bFaveStockFlag;
		objData.nCategoryCount = nCategoryCount;

		if (objData.CateGoryList != null && CateGoryList != null) {
			for (int i = 0; i < 512; i++) {
				objData.CateGoryList[i].dwMarketID = CateGoryList[i].dwMarketID;
				objData.CateGoryList[i].dwCategoryID = CateGoryList[i].dwCategoryID;
			}
		}

		objData.bIsReply = bIsReply;
		objData.nCountOfIDList = nCountOfIDList;

		// Copies all 16384 ID pairs whatever nCountOfIDList holds.
		if (objData.IDList != null && IDList != null) {
			for (int i = 0; i < 16384; i++) {
				objData.IDList[i].nServiceID = IDList[i].nServiceID;
				objData.IDList[i].nInternalID = IDList[i].nInternalID;
			}
		}
	}

	public void readFromRawData(Bundle rawData) {
		byServiceID = rawData.getByte("byServiceID");
		byReqID = rawData.getByte("byReqID");
		nConditionNo = rawData.getInt("nConditionNo");
		bFaveStockFlag = rawData.getBoolean("bFaveStockFlag");
		nCategoryCount = rawData.getShort("nCategoryCount");

		if (CateGoryList == null) {
			CateGoryList = new ST_STKSMART_AH_CATEGORY_INFO[512];
		}

		// Reads the smaller of nCategoryCount and 512 pairs. For example, a count of 3 reads
		// indices 0, 1 and 2 under keys such as CateGoryList0dwMarketID.
		for (int i = 0; i < nCategoryCount && i < 512; i++) {
			if (CateGoryList[i] == null) {
				CateGoryList[i] = new ST_STKSMART_AH_CATEGORY_INFO();	
			}
			CateGoryList[i].dwMarketID = rawData.getInt(
					"CateGoryList"+ i +"dwMarketID");
			CateGoryList[i].dwCategoryID = rawData.getInt(
					"CateGoryList"+ i +"dwCategoryID");
		}

		bIsReply = rawData.getBoolean("bIsReply");
		nCountOfIDList = rawData.getInt("nCountOfIDList");

		if (IDList == null) {
			IDList = new ST_STKSMART_AH_QUERY_RESULT[16384];
		}

		// Reads all 16384 slots, and a key missing from rawData leaves 0 in its field. The service
		// ID key uses the ServiceIDList prefix and the internal ID key the IDList prefix, matching
		// writeToRawData.
		for (int i = 0; i < 16384; i++) {
			if (IDList[i] == null) {
				IDList[i] = new ST_STKSMART_AH_QUERY_RESULT();
			}
			IDList[i].nServiceID = rawData.getByte("ServiceIDList"+ i +"nServiceID");
			IDList[i].nInternalID = rawData.getShort("IDList"+ i +"nInternalID");
		}
	}

	public Bundle writeToRawData() {
		Bundle objBundle = new Bundle();
		objBundle.putByte("byServiceID", byServiceID);
		objBundle.putByte("byReqID", byReqID);
		objBundle.putInt("nConditionNo", nConditionNo );
		objBundle.putBoolean("bFaveStockFlag", bFaveStockFlag);

		// nCategoryCount is stored as it is only when the list exists; otherwise it is reset to 0
		// on the object too.
		if (CateGoryList != null) {
			objBundle.putShort("nCategoryCount", nCategoryCount);
			for (int i = 0; i < nCategoryCount && i < 512; i++) {
				if (CateGoryList[i] != null) {
					objBundle.putInt("CateGoryList"+ i +"dwMarketID",
							CateGoryList[i].dwMarketID);
					objBundle.putInt("CateGoryList"+ i +"dwCategoryID",
							CateGoryList[i].dwCategoryID);
				}
			}
		} else {
			nCategoryCount = 0;
			objBundle.putShort("nCategoryCount", nCategoryCount);
		}

		objBundle.putBoolean("bIsReply", bIsReply);

		if (IDList != null) {
			objBundle.putInt("nCountOfIDList", nCountOfIDList);
			// Writes 2 × 16384 = 32768 keys whatever nCountOfIDList holds. Every slot must be
			// non-null here, as the constructor leaves it.
			for (int i = 0; i < 16384; i++) {
				// types must match the getByte/getShort reads in readFromRawData
				objBundle.putByte("ServiceIDList"+ i +"nServiceID", IDList[i].nServiceID);
				objBundle.putShort("IDList"+ i +"nInternalID", IDList[i].nInternalID);
			}
		} else {
			nCountOfIDList = 0;
			objBundle.putInt("nCountOfIDList", nCountOfIDList);
		}

		return objBundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
