package com.syronex.kernel.intlstockservicedata;

/**
 * Prices start at Integer.MIN_VALUE, which keeps an unset price apart from a real price of 0.
 * Volume starts at 0.
 */
public class INTL_MINUTE_TICK_ITEM
{
	//	INTL_MINUTE_TICK_ITEM.Time						int 		ITIME 							"時間" 	變數
	public int Time = 0;
	//	INTL_MINUTE_TICK_ITEM.Volume					long 		BIG_VOLUME 						"成交量" 	變數
	public long Volume = 0;
	//	INTL_MINUTE_TICK_ITEM.Open						int 		INTEGERINT_MIN 						"開盤" 	變數
	public int Open = Integer.MIN_VALUE;
	//	INTL_MINUTE_TICK_ITEM.High						int 		INTEGERINT_MIN 						"最高" 	變數
	public int High = Integer.MIN_VALUE;
	//	INTL_MINUTE_TICK_ITEM.Low						int 		INTEGERINT_MIN 						"最低" 	變數 
	public int Low = Integer.MIN_VALUE;
	//	INTL_MINUTE_TICK_ITEM.Close						int 		INTEGERINT_MIN 						"收盤" 	變數 
	public int Close = Integer.MIN_VALUE;

	/**
	 * Restores the same defaults the field initializers set.
	 */
	public void clear() {
		Time = 0;
		Volume = 0;
		Open = Integer.MIN_VALUE;
		High = Integer.MIN_VALUE;
		Low = Integer.MIN_VALUE;
		Close = Integer.MIN_VALUE;
		
	}
}
