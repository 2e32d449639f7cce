package com.syronex.kernel.intlstockservicedata;

import java.util.Arrays;

/**
 * Up to MAX_COUNT (256) sequence numbers, of which the first Count are used.
 */
public class INTL_RELOAD_STOCK_LIST
{
	//INTL_RELOAD_STOCK_LIST.MAX_COUNT    256
	public static final int MAX_COUNT = 256;

	//	INTL_RELOAD_STOCK_LIST.ServiceID	int 		"資料ID" 	變數 
	public int ServiceID;
	
	//	INTL_RELOAD_STOCK_LIST.Count		int 		"查詢報價資料的資料庫ID數目" 	變數
	public int Count;
	//	INTL_RELOAD_STOCK_LIST.SeqList[MAX_COUNT]		int 		SERIAL 		MAX_COUNT 變數
	public int[] SeqList;

	public INTL_RELOAD_STOCK_LIST()
	{
		SeqList = new int[MAX_COUNT];
	}

	/**
	 * Zeroes all 256 slots, not only the first Count.
	 */
	public void clear() {
		ServiceID = 0;
		Count = 0;
		Arrays.fill(SeqList, 0);
		
		
	}
}
