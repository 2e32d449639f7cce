/*
 * Holds one tick for an InternalID: price, volume, bid and ask, short Time and Second, a start
 * serial, a long TotalVolume, and flags.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_REAL_TIME_TICK {//Tick寫入
	public int			    InternalID;    
	public long	        TotalVolume;
	public int						    AskPrice;
	public int 	                BidPrice;
	public short			        Time;
	public int		                StartSerial;
	public boolean			        TickEndFlag;
	public int			            Volume;   
	public int		                Price;
	public short			        Second;
	public boolean                 OddFlag = false;
};
