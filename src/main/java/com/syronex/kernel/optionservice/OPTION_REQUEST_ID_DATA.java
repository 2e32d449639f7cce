package com.syronex.kernel.optionservice;

/**
 *	定期最後收盤資料表 送去給Server使用
 *
 */

public class OPTION_REQUEST_ID_DATA
{
	int						replyId;
	int						requestCount;
	/**
	 * There are always 64 slots, all allocated in the constructor. requestCount never resizes
	 * the array.
	 */
	OPTION_QUOTATION[]             quotations = new OPTION_QUOTATION[64];
	
	public OPTION_REQUEST_ID_DATA(){
		replyId=0;
		requestCount=0;
		
		for (int i = 0; i < 64; i++)
			quotations[i]=new OPTION_QUOTATION();
			
	}
	
	/**
	 * Zeroes the slots in place, so the same 64 objects stay in use.
	 */
	public void clear(){
		this.replyId=0;
		this.requestCount=0;
		for (int i = 0; i < 64; i++){
			quotations[i].internalId=0;
			quotations[i].option=0;
			quotations[i].relativeId=0;
			quotations[i].tickTime=0;
			quotations[i].dataType=0;
			quotations[i].requestFlags=0;
			quotations[i].lastPrice=0;
		}
	}
	
	
}
