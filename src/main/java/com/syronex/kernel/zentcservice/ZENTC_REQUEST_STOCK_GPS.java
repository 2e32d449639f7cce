/*
 * Request naming a stock id, a year, month and day, and a version number, all set to zero by the
 * constructor; BASE_YEAR is a public constant that this class never reads.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;

public class ZENTC_REQUEST_STOCK_GPS  extends RequestData
{
	public int nStkID ; 						// 股票ID
	public short nYear ; 						// 年
	public byte byMonth ; 						// 月
	public byte byDay ;							// 日
	public short nVer ; 						// 版號
	
	public static final int BASE_YEAR = 2018 ;
	
	public ZENTC_REQUEST_STOCK_GPS()
	{			
		nStkID = 0 ;
		nYear = 0 ;
		byMonth = 0 ;
		byDay = 0 ;
		nVer = 0 ;
	}	
}
