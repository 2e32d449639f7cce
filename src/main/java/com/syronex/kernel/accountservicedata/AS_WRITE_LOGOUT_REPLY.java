/*
 * Logout reply: login day, hour and minute, plus lConnctMinute as a long.
 */
package com.syronex.kernel.accountservicedata;

public class AS_WRITE_LOGOUT_REPLY {
	public int  nLoginDay;
	public int  nLoginHour;
	public int  nLoginMinute;
	public long lConnctMinute;
}
