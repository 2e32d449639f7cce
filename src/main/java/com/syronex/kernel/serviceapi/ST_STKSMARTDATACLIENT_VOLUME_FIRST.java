/*
 * Holds eight byte fields for a request and moves them three ways: Copy writes them into another
 * instance, writeToRawData stores them in a Bundle keyed by field name, and readFromRawData reads
 * them back out of one.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class ST_STKSMARTDATACLIENT_VOLUME_FIRST extends
		RequestData implements IStockData {
	public byte byServiceID;
	public byte byReqID;
	public byte byFunIndex;
	public byte byYear;
	public byte byMonth;
	public byte byDay;
	public byte byDataCode;
	public byte byRatioPoint;

	/**
	 * Pushes this object's values into rd. Passing any other class makes the cast throw
	 * ClassCastException.
	 */
	protected void Copy(RequestData rd) {
		ST_STKSMARTDATACLIENT_VOLUME_FIRST objData = (ST_STKSMARTDATACLIENT_VOLUME_FIRST)rd;
		objData.byServiceID = byServiceID;
		objData.byReqID = byReqID;
		objData.byFunIndex = byFunIndex;
		objData.byYear = byYear;
		objData.byMonth = byMonth;
		objData.byDay = byDay;
		objData.byDataCode = byDataCode;
		objData.byRatioPoint = byRatioPoint;
	}

	/**
	 * A missing key leaves its field at 0, because getByte falls back to 0.
	 */
	public void readFromRawData(Bundle rawData) {
		byServiceID = rawData.getByte("byServiceID");
		byReqID = rawData.getByte("byReqID");
		byFunIndex = rawData.getByte("byFunIndex");
		byYear = rawData.getByte("byYear");
		byMonth = rawData.getByte("byMonth");
		byDay = rawData.getByte("byDay");
		byDataCode = rawData.getByte("byDataCode");
		byRatioPoint = rawData.getByte("byRatioPoint");
	}

	/**
	 * Builds a new Bundle on every call, so changing the returned Bundle does not touch this
	 * object's fields.
	 */
	public Bundle writeToRawData() {
		Bundle objBundle = new Bundle();
		objBundle.putByte("byServiceID", byServiceID);
		objBundle.putByte("byReqID", byReqID);
		objBundle.putByte("byFunIndex", byFunIndex);
		objBundle.putByte("byYear", byYear);
		objBundle.putByte("byMonth", byMonth);
		objBundle.putByte("byDay", byDay);
		objBundle.putByte("byDataCode", byDataCode);
		objBundle.putByte("byRatioPoint", byRatioPoint);
		return objBundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
