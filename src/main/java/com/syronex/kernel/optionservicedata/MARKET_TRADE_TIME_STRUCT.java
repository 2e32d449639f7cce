package com.syronex.kernel.optionservicedata;

public class MARKET_TRADE_TIME_STRUCT {
	/**
	 * Hours and minutes fit in a signed byte.
	 */
	byte startHour; 			// start of the hour
	byte startMinute;			// start of the minute
	byte endHour;				// end of the hour
	byte endMinute;				// end of the minute
	
	int startTime;
	int endTime;
	
}
