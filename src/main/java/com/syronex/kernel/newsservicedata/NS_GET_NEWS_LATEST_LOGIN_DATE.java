/*
 * Holds a source ID and a date as year, month and day. An instance can be built empty or filled in
 * one step by the four-argument constructor.
 */
package com.syronex.kernel.newsservicedata;

import com.syronex.kernel.common.RequestData;

public class NS_GET_NEWS_LATEST_LOGIN_DATE extends RequestData{

	public byte sourceID;
	public short year;
	public byte month;
	public byte day;

	public NS_GET_NEWS_LATEST_LOGIN_DATE() {

	}
	/**
	 * Stores the arguments as given, with no range check on month or day.
	 */
	public NS_GET_NEWS_LATEST_LOGIN_DATE(byte nsourceID,short nyear,byte nmonth,byte nday) {
		this.sourceID = nsourceID;
		this.year = nyear;
		this.month = nmonth;
		this.day = nday;
	}
	@Override
	protected void Copy(RequestData in_object) {

		super.Copy(in_object);

	}

}
