/*
 * Fixed list of up to 32 main-category records, with Count giving how many slots are in use. Every
 * slot object is created once in the constructor and reused after that.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_CATEGORY_MAIN_LIST
{
	public static final int COUNT_MAX = 32;

	//	INTL_CATEGORY_MAIN_LIST.ServiceID						int 			"資料ID" 	변수 
	public int ServiceID;
	//	INTL_CATEGORY_MAIN_LIST.StkSel								bool 			
	public boolean StkSel;
	//	INTL_CATEGORY_MAIN_LIST.Count								int 			"主分類ID數量" 	變數
	public int Count;
	//	INTL_CATEGORY_MAIN_LIST.CategoryMainData[32]				INTL_CATEGORY_MAIN_DATA 			"主分類資料" 	32 변수 
	public INTL_CATEGORY_MAIN_DATA[] CategoryMainData;

	public INTL_CATEGORY_MAIN_LIST()
	{
		ServiceID = 0;
		StkSel = false;
		Count = 0;
		// Every slot is filled here, so indexing any position from 0 to 31 never yields null.
		CategoryMainData = new INTL_CATEGORY_MAIN_DATA[COUNT_MAX];
		for (int i = 0; i < COUNT_MAX; ++i) {
			CategoryMainData[i] = new INTL_CATEGORY_MAIN_DATA();
		}
	}

	/**
	 * Resets all 32 slots, not only the first Count, so no stale entry remains past a smaller
	 * Count.
	 */
	public void clear() {
		ServiceID = 0;
		StkSel = false;
		Count = 0;
		for (int i = 0; i < COUNT_MAX; ++i) {
			CategoryMainData[i].clear();
		}
	}
}
