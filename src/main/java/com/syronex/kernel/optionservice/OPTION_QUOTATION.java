package com.syronex.kernel.optionservice;

/**
 *	OP	報價資料
 *
 */
public class OPTION_QUOTATION
{
	/**
	 * These fields are package-private; OPTION_REQUEST_ID_DATA and OP_STRUCT_PACKET_DATA read and
	 * write them directly.
	 */
	int				openPrice;			//開盤價
	int				highPrice;			//最高價
	int				lowPrice;			//最低價
	int				closePrice;			//收盤價
	int		volume;				//量
	int		openInterest;		//開放利益
	int		settlementPrice;		//結算價
	
	
}
