/*
 * Reply holder for calendar events: header counters plus 128 CALENDAR_INF slots, all created up
 * front so a filler can write into any slot without null checks.
 */
package com.syronex.kernel.liveinfoservice;

public class LI_REPLY_CALENDAR {
	public int uType;
	public int uDel;
	public int uDataCode;
	public int uTotalRecord;
	public int uRecord;
	public final static int ADD_SINGLE = 0;
	public final static int DEL_SINGLE = 1;
	public final static int DEL_ALL = 2;
	
	/**
	 * Non-static inner class, so each instance needs an enclosing LI_REPLY_CALENDAR; this class
	 * creates them itself.
	 */
	public class CALENDAR_INF {
		public int uStkID;
		public int uDate;
		public StringBuilder sStkName = new StringBuilder();
		public int uEventID;
	}
	public CALENDAR_INF[] data = new CALENDAR_INF[128];
	
	/**
	 * Swaps in a fresh array of 128 empty entries and zeroes uRecord. uType, uDel, uDataCode and
	 * uTotalRecord keep their values. Code still holding the old array keeps seeing the old
	 * entries.
	 */
	public void ClearData() 
	{
		data = null;
		uRecord = 0;
		data = new CALENDAR_INF[128];
		for (int i=0; i<data.length; i++) 
		{
			data[i] = new CALENDAR_INF();
		}
	}
	
	public LI_REPLY_CALENDAR() 
	{
		for (int i=0; i<data.length; i++) 
		{
			data[i] = new CALENDAR_INF();
		}
	}
}
