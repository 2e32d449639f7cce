/*
 * Plain reply record: a stock ID, a data type, start year, month and day, plus wEndDayLeap.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_DATA_STATUS {
	public int wInternalId;
	public short nDataType;  
	public int wStartYear;       
	public byte byStartMonth;  
	public byte byStartDay;  
	public int wEndDayLeap;
}
