package com.syronex.kernel.portalservicedata;

/**
 * The server time a line test reply carries; the data client copies its fields.
 */
public class PS_REPLY_LINETEST {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int min;
	public int second;
}
