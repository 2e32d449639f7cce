package com.syronex.kernel.intlstockservicedata;

/**
 * Price, BidPrice and AskPrice start at Integer.MIN_VALUE, which keeps an unset price apart from
 * 0. Second is stored apart from Time.
 */
public class INTL_REAL_TIME_TICK_ITEM
{
	//	INTL_REAL_TIME_TICK_ITEM.Serial					int 		SERIAL 							"序號" 	變數
	public int Serial = 0;
	//	INTL_REAL_TIME_TICK_ITEM.Time						int 		ITIME 							"時間" 	變數
	public int Time = 0;
	//	INTL_REAL_TIME_TICK_ITEM.Second					BYTE 			"秒" 	變數
	public int Second = 0;
	//	INTL_REAL_TIME_TICK_ITEM.Price						int 		INTEGERINT_MIN 						"成交價" 	變數
	public int Price = Integer.MIN_VALUE;
	//	INTL_REAL_TIME_TICK_ITEM.Volume					long 	INTL_BIG_VOLUME 						"成交量" 	變數
	public long Volume = 0;
	//	INTL_REAL_TIME_TICK_ITEM.BidPrice					int 		INTEGERINT_MIN 						"買價" 	變數
	public int BidPrice = Integer.MIN_VALUE;
	//	INTL_REAL_TIME_TICK_ITEM.AskPrice					int 		INTEGERINT_MIN 						"賣價" 	變數 
	public int AskPrice = Integer.MIN_VALUE;
	
	/**
	 * Restores the same defaults the field initializers set.
	 */
	public void clear() {
		Serial = 0;
		Time = 0;
		Second = 0;
		Price = Integer.MIN_VALUE;
		Volume = 0;
		BidPrice = Integer.MIN_VALUE;
		AskPrice = Integer.MIN_VALUE;

	}
}
