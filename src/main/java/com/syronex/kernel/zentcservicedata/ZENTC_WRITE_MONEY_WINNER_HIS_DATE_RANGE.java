/*
 * Request record holding a short value plus a start and an end date stored as ints. Copy only runs
 * the base-class copy.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_MONEY_WINNER_HIS_DATE_RANGE extends RequestData
{
	// 編制方式數量
	public short nStkSeq;
	// 開始日期
	public int nStartDate;
	// 結束日期
	public int nEndDate;
	
	@Override
	protected void Copy(RequestData o)
	{
		super.Copy(o);
	}
}
