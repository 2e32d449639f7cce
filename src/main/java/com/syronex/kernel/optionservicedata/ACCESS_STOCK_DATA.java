/*
 * Holds a market flag, tick count, timestamp, volume and a STOCK_SAVE; ResetData zeroes the four
 * and resets STOCK_SAVE when present.
 */
package com.syronex.kernel.optionservicedata;

public class ACCESS_STOCK_DATA
{
	byte  	marketFlag;
	int 	tickCount;
	long	timestamp;
	int		volume;
	STOCK_SAVE stockSave = new STOCK_SAVE();
	
    public void ResetData()
    {
    	marketFlag = 0;
    	tickCount = 0;
    	timestamp = 0;
    	volume = 0;
    	if(stockSave == null) return ;
    	stockSave.ResetData();
    }
}
