/*
 * Request record holding a short value, two arrays that start null and must be allocated by the
 * caller, and a record count. Copy only runs the base-class copy.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_MONEY_WINNER_HIS_DATA extends RequestData
{
	// 編制方式數量
	public short nStkSeq;	
	// 日期
	public int[] nDates = null;
	// 資料時間 (10計、10分、1時)
	public byte[] byArrowType = null;
	// 資料筆數
	public int nRecordCount;
	
	@Override
	protected void Copy(RequestData o)
	{
		super.Copy(o);
	}
}
