/*
 * Four public int fields describing one stock calendar event; no behaviour.
 */
package com.syronex.kernel.liveinfoservice;

public class LI_REPLY_STK_CALENDAR {
	public int uStkID;
	public int uEventID;
	public int uType;
	public int uDate;
}
