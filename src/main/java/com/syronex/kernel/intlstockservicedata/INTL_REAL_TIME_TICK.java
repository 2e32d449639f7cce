package com.syronex.kernel.intlstockservicedata;

/**
 * Up to 64 ticks of one stock, covering StartSerial to EndSerial, with the first Count of Tick
 * holding data.
 */
public class INTL_REAL_TIME_TICK
{

	public static final int COUNT_MAX = 64;

	//	INTL_REAL_TIME_TICK.ServiceID					int 	"資料ID" 	변수
	public int ServiceID;
	//	INTL_REAL_TIME_TICK.InternalID		 		int 	INTERNAL_ID 					"股票序號" 變數
	public int InternalID;
	//	INTL_REAL_TIME_TICK.Count			 	int 							"成交明細數目" 	變數
	public int Count;
	//	INTL_REAL_TIME_TICK.StartSerial				int 	SERIAL 		"開始序號" 	變數
	public int StartSerial;
	//	INTL_REAL_TIME_TICK.EndSerial 					int 	SERIAL 		"結束序號" 	變數
	public int EndSerial;
	//	INTL_REAL_TIME_TICK.ReqFlag						bool 		"請求旗標" 變數
	public boolean ReqFlag;
	//	INTL_REAL_TIME_TICK.Tick[COUNT_MAX]				64
	public INTL_REAL_TIME_TICK_ITEM[] Tick;

	/**
	 * All 64 items are created here, so Tick[i] is never null.
	 */
	public INTL_REAL_TIME_TICK()
	{
		InternalID = 0;
		Count = 0;
		StartSerial = 0;
		EndSerial = 0;
		ReqFlag = false;
		Tick = new INTL_REAL_TIME_TICK_ITEM[COUNT_MAX];
		for (int i = 0; i < COUNT_MAX; ++i) {
			Tick[i] = new INTL_REAL_TIME_TICK_ITEM();
		}
	}

	public void clear() {
		ServiceID = 0;
		InternalID = 0;
		Count = 0;
		StartSerial = 0;
		EndSerial = 0;
		ReqFlag = false;
		for (int i = 0; i < COUNT_MAX; ++i) {
			Tick[i].clear();
		}
	}

}
