/*
 * Request record keyed by a stock ID and a year, month and day, with a version number and a text
 * buffer for the data. Every field starts at zero or empty, and Copy only runs the base-class
 * copy.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_STOCK_GPS extends RequestData 
{
    public final static int BASE_YEAR = 2018;
    
    // 股票代碼
	public int nStkID = 0;
	// 年
    public short nYear = 0;
    // 月
    public byte byMonth = 0;
    // 日
    public byte byDay = 0;
	// 資料版本
    public short nVer = 0;
	// GPS資料
    public StringBuffer strDataInfo = new StringBuffer("");
	
	@Override
	protected void Copy(RequestData o)
	{
		super.Copy(o);
	}
	
}
