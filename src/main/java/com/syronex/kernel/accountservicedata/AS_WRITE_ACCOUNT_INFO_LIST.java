/*
 * Account info block with point limits and usage, settlement date, screen and broker fields, plus
 * room for 64 service entries.
 */
package com.syronex.kernel.accountservicedata;

public class AS_WRITE_ACCOUNT_INFO_LIST {
	
	public int nScreenFlag;
	public int nDePointLimitDay;
	public int nDePointLimitMonth;
	public int nRemainPoint;
	public int nPointFlag;
	public int nPointUsedToday;
	public int nPointUsedMonthly;
	public int nRemPstPntTotal;
	public int nRemPstPntCurMonth;
	public int nSettleDay;
	public int nSettleMonth;
	public int nSettleYear;
	public int nBrokerFlag;
	public int nBrokerID;
	
	public AS_WRITE_SERVICE_DATA[] serviceDataList;
	public int nSerivceDataCount;
	public AS_WRITE_ACCOUNT_INFO_LIST(){
		nSerivceDataCount = 0;
		// Only the array is allocated; its 64 slots stay null, so each AS_WRITE_SERVICE_DATA must
		// be created before use, and the count starts at 0.
		serviceDataList = new AS_WRITE_SERVICE_DATA[64];
	}
}
