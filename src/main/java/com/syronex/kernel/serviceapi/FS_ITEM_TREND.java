package com.syronex.kernel.serviceapi;

/**
 * Unlike the other types here, this has no Bundle form and no version.
 */
public class FS_ITEM_TREND {

	public byte byService;       
	
	/**
	 * The sequence of that stock trend 
	 */
	public short wStockSeq;      
	
	public long lValue;          
}
