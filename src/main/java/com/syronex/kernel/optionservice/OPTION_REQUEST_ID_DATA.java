package com.syronex.kernel.optionservice;

/**
 *	定期最後收盤資料表 送去給Server使用
 *
 */

public class OPTION_REQUEST_ID_DATA
{
	int						sequenceNo;
	int						quotationCount;
	/**
	 * There are always 64 slots, all allocated in the constructor. quotationCount never resizes
	 * the array.
	 */
	OPTION_QUOTATION[]             quotations = new OPTION_QUOTATION[64];
	
	public OPTION_REQUEST_ID_DATA(){
		sequenceNo=0;
		quotationCount=0;
		
		for (int i = 0; i < 64; i++)
			quotations[i]=new OPTION_QUOTATION();
			
	}
	
	/**
	 * Zeroes the slots in place, so the same 64 objects stay in use.
	 */
	public void clear(){
		this.sequenceNo=0;
		this.quotationCount=0;
		for (int i = 0; i < 64; i++){
			quotations[i].openPrice=0;
			quotations[i].highPrice=0;
			quotations[i].lowPrice=0;
			quotations[i].closePrice=0;
			quotations[i].volume=0;
			quotations[i].openInterest=0;
			quotations[i].settlementPrice=0;
		}
	}
	
	
}
