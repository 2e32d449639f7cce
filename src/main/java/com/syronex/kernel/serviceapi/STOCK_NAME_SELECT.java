package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

/**
 * Product search request. The filter fields go in, and SelectCount with SelectID comes back.
 */
public class STOCK_NAME_SELECT implements IStockData
{
	///////////////////////////////////////////////////////////////////////////// 
	// pass as SelectType
	public static final short STKNAME_SELECT_ALL =                   1;		// 搜尋所有的商品
	/**
	 * Values for SelectType.
	 */
	public static final short STKNAME_SELECT_GROUP =                 2;		// 搜尋群組
	public static final short STKNAME_SELECT_GROUP_STOCK =           3;		// 群組下的商品
	public static final short STKNAME_SELECT_FUTURE_SPREAD =         4;		// 股期的價差
	public static final short STKNAME_SELECT_ATTRIB =                5;		// 特定商品 特證 與 股期期貨

	// pass as SelectSort
	public static final short STKNAME_SELECT_SORT_ON =               0;
	/**
	 * Inverted sense: 0 asks for sorting and 1 keeps the reference file order. A cleared object
	 * therefore requests sorting.
	 */
	public static final short STKNAME_SELECT_SORT_OFF =              1;	// 參考檔所提供的順序
	
	/**
	 * Value for SelectGroup meaning every group.
	 */
	public static final short ALL_CATEGORY =                         1024;	// 所有產品類別

	public byte ServiceID;										// 服務別
	public short SelectType;										// 搜尋型態
	public short SelectCountry;									// 搜尋國別
	public short SelectMarket;									// 搜尋市場別
	public short SelectGroup; 									// 群組,如果是 1024 代表 ALL
	public short SelectAttrib;										// 商品屬性
	public short ContractIdx;										// 股期的月份
	public short SelectNo;											// 查詢的第一主順序，可當作是補充說明
	public short SelectCount;										// 搜詢找到的檔數
	public short SelectSort;										// 商品是否排序，通常不需要排序
	public boolean AMPMFlag;										// 台指期夜盤
	/**
	 * 16384 ints, 65,536 bytes, and always sent whole, whatever SelectCount is. SelectCount is a
	 * short, so it can hold up to 32767, above this capacity.
	 */
	public int[] SelectID = new int[16384];										// 回應的商品序號

	public STOCK_NAME_SELECT()
	{
	}

	public void clear()
	{
		ServiceID = 0;											// 服務別
		SelectType = 0;											// 搜尋型態
		SelectCountry = 0;										// 搜尋國別
		SelectMarket = 0;										// 搜尋市場別
		SelectGroup = 0; 										// 群組,如果是 1024 代表 ALL
		SelectAttrib = 0;										// 商品屬性
		ContractIdx = 0;										// 股期的月份
		SelectNo = 0;											// 查詢的第一主順序，可當作是補充說明
		SelectCount = 0;										// 搜詢找到的檔數
		SelectSort = 0;											// 商品是否排序，通常不需要排序
		AMPMFlag = false;										// 台指期夜盤
		// Fills in place, while readFromRawData replaces the array with the sender's.
		Arrays.fill(SelectID, 0);										// 回應的商品序號
	}

	@Override
	public void readFromRawData(Bundle bundle)
	{
		ServiceID = bundle.getByte("ServiceID");											// 服務別
		SelectType = bundle.getShort("SelectType");										// 搜尋型態
		SelectCountry = bundle.getShort("SelectCountry");									// 搜尋國別
		SelectMarket = bundle.getShort("SelectMarket");									// 搜尋市場別
		SelectGroup = bundle.getShort("SelectGroup"); 									// 群組,如果是 1024 代表 ALL
		SelectAttrib = bundle.getShort("SelectAttrib");										// 商品屬性
		ContractIdx = bundle.getShort("ContractIdx");										// 股期的月份
		SelectNo = bundle.getShort("SelectNo");											// 查詢的第一主順序，可當作是補充說明
		SelectCount = bundle.getShort("SelectCount");										// 搜詢找到的檔數
		SelectSort = bundle.getShort("SelectSort");											// 商品是否排序，通常不需要排序
		AMPMFlag = bundle.getBoolean("AMPMFlag");										// 台指期夜盤
		SelectID = bundle.getIntArray("SelectID");										// 回應的商品序號
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);											// 服務別
		bundle.putShort("SelectType", SelectType);										// 搜尋型態
		bundle.putShort("SelectCountry", SelectCountry);									// 搜尋國別
		bundle.putShort("SelectMarket", SelectMarket);									// 搜尋市場別
		bundle.putShort("SelectGroup", SelectGroup); 									// 群組,如果是 1024 代表 ALL
		bundle.putShort("SelectAttrib", SelectAttrib);										// 商品屬性
		bundle.putShort("ContractIdx", ContractIdx);										// 股期的月份
		bundle.putShort("SelectNo", SelectNo);											// 查詢的第一主順序，可當作是補充說明
		bundle.putShort("SelectCount", SelectCount);										// 搜詢找到的檔數
		bundle.putShort("SelectSort", SelectSort);											// 商品是否排序，通常不需要排序
		bundle.putBoolean("AMPMFlag", AMPMFlag);										// 台指期夜盤
		bundle.putIntArray("SelectID", SelectID);											// 回應的商品序號
		return bundle;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
