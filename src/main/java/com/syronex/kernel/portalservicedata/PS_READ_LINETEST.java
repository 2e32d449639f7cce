/*
 * Output of the last line-test read: the time fields from the reply plus the local receive time in
 * milliseconds.
 */
package com.syronex.kernel.portalservicedata;

public class PS_READ_LINETEST {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int min;
	public int second;
	public long lLastRecvLineTestMillis;
}
