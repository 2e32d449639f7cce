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
	int		internalId;			//商品內部代碼
	int		option;				//契約類型
	int		relativeId;			//相對id
	int		tickTime;			//最後tick時間
	int		dataType;			//資料類型
	int		requestFlags;		//申請旗標
	int		lastPrice;			//最後成交價
	
	
}
