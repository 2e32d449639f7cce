/*
 * One entry of GEN_BATT_REPORT_DATA: a ServiceID, a StockSeq, a 15-char Name one longer than
 * NAME_LEN, and three long dates, all of which clear() resets to 0.
 */
package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

public class GEN_BATT_REPORT_DATA_INFO {		
	public static final int NAME_LEN = 14;

	public int ServiceID;	
	public int StockSeq;
	public char[] Name = new char[15];		
	public long CurrentDate;
	public long FrontOneDate;
	public long FrontTwoDate;

	public void clear()	{
		ServiceID = 0;
		StockSeq = 0;
		Arrays.fill(Name, (char)0);
		CurrentDate = 0;		
		FrontOneDate = 0;
		FrontTwoDate = 0;
	}
}
