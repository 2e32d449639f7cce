/*
 * Carries ids, a reply id and a date, followed by three equal-length arrays indexed alike for up
 * to STK_LIST_NUM entries.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_AFTER_STK_LIST extends RequestData
{

	public byte		nConsultID;
	public byte		nServiceID;
	public byte		nSubServiceID;
	public byte		nReplyID;
	public short	nDataYear;
	public byte		nDataMonth;
	public byte		nDataDay;
	public short	nInternalIDCount;
	public int STK_LIST_NUM = 2048;
	public short[] internalIDList;
	public byte[] nServiceIDList;
	public int[] sortValueList;

	/**
	 * STK_LIST_NUM is read only here, so changing it after construction leaves all three arrays at
	 * 2048 slots.
	 */
	public ZENTC_WRITE_AFTER_STK_LIST()
	{
		internalIDList = new short[STK_LIST_NUM];
		nServiceIDList = new byte[STK_LIST_NUM];
		sortValueList = new int[STK_LIST_NUM];
	}

	@Override
	protected void Copy(RequestData obj) {
		super.Copy(obj);
	}
}
