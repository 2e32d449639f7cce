/*
 * Carries ids, a reply id, a date and a date count, followed by a preallocated list of dates. Its
 * nested date type is an inner, non-static class, so each item is tied to an enclosing list
 * instance.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_KLINE_HISTORY_LIST extends RequestData
{
	public byte nConsultID;
	public byte nServiceID;
	public byte nSubServiceID;
	public byte nReplyID;
	public short nDataYear;
	public byte nDataMonth;
	public byte nDataDay;
	public short nDateCount;
	public int SMART_LIST_NUM = 2048;
	
	public ZENTC_WRITE_DATE_ITEM[] dateList;
		
	/**
	 * Being non-static, this class can only be instantiated through an enclosing list, as the
	 * constructor below does.
	 */
	public class ZENTC_WRITE_DATE_ITEM extends RequestData{
		public short nDataYear;
		public byte nDataMonth;
		public byte nDataDay;
		
		@Override
		protected void Copy(RequestData obj) {
			super.Copy(obj);
		}
	}

	/**
	 * Fills all SMART_LIST_NUM slots, so no dateList element is null, whatever nDateCount says.
	 */
	public ZENTC_WRITE_KLINE_HISTORY_LIST()
	{
		dateList = new ZENTC_WRITE_DATE_ITEM[SMART_LIST_NUM];
		for(int i =0; i<SMART_LIST_NUM; ++i)
			dateList[i] = new ZENTC_WRITE_DATE_ITEM();			
	}
}
