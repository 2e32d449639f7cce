package com.syronex.kernel.intlstockservicedata;

/**
 * Minute bars for one stock, with the first Count of 1500 items holding data.
 */
public class INTL_MINUTE_TICK
{
	public static final int COUNT_MAX = 1500;

	//	INTL_MINUTE_TICK.ServiceID					int 		"資料ID" 	變數
	public int ServiceID;

	//	INTL_MINUTE_TICK.InternalID					int 		INTERNAL_ID 					"股票的資料庫ID" 	變數
	public int InternalID;
	//	INTL_MINUTE_TICK.Count						int 		"明細數目" 	變數
	public int Count;
	//	INTL_MINUTE_TICK.Tick[COUNT_MAX]			INTL_MINUTE_TICK_ITEM 			"明細" 	COUNT_MAX 變數
	public INTL_MINUTE_TICK_ITEM[] Tick;

	/**
	 * All 1500 items are created here, so callers can fill Tick[i] without null checks.
	 */
	public INTL_MINUTE_TICK()
	{
		ServiceID = 0;
		InternalID = 0;
		Count = 0;
		Tick = new INTL_MINUTE_TICK_ITEM[COUNT_MAX];
		for (int i = 0; i < COUNT_MAX; ++i) {
			Tick[i] = new INTL_MINUTE_TICK_ITEM();
		}
	}

	public void clear() {
		ServiceID = 0;
		InternalID = 0;
		for (int i = 0; i < Count; ++i) {
			Tick[i].clear();
		}
		Count = 0;
	}
}
