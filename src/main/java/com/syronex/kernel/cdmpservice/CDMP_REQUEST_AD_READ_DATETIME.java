/*
 * Holds one ad read entry: a content number and date as ints, with hour and minute as shorts.
 */
package com.syronex.kernel.cdmpservice;

import com.syronex.kernel.common.RequestData;

public class CDMP_REQUEST_AD_READ_DATETIME extends RequestData{
	public int nADContentNo;
	public int nDate;
	public short nHour;
	public short nMinute;
}
