/*
 * Carries ids, a reply id, a date and a count, followed by an array of per-stock score rows.
 * Unlike the list classes that allocate their arrays in a constructor, this one leaves
 * internalIDList null for callers to create and fill.
 */
package com.syronex.kernel.zentcservicedata;

import com.syronex.kernel.common.RequestData;

public class ZENTC_WRITE_BLACK_HORSE_LIST extends RequestData
{

	public byte nConsultID;
	public byte nServiceID;
	public byte nReplyID;
	public short nDataYear;
	public byte nDataMonth;
	public byte nDataDay;
	public short nInternalIDCount;
	public int SMART_LIST_NUM = 2048;
	/**
	 * Starts null; each element must also be created, since no constructor fills it.
	 */
	public ZENTC_WRITE_BH_STOCK_ITEM[] internalIDList;
	
	/**
	 * One stock's row of integer and short scores plus a separate year, month and day; it is
	 * static, so rows can be built without an enclosing list.
	 */
	public static class ZENTC_WRITE_BH_STOCK_ITEM {
		public short StockSeq;
		public int EnterBlackHorse;    //黑馬分數
		public int EPSPerSeason;    //每股盈餘(季)
		public int NetSalesRateMonth;    //淨營業收入單月成長率
		public int OperIncomeRateSeason;    //營業利益成長率
		public int OperIncomeRateYear;    //營業利益年成長率
		public int UpDownRateSeason;
		public int UpDownExtraRateSeason;
		public int AverageTurnOver;    //平均成交股數
		public short CANGrade;
		public short TCRI;
		public short TCRIYear;    //技術健康度年份
		public short TCRIMonth;    //技術健康度月份
		public short TCRIDay;    //技術健康度日期 
	}


	@Override
	protected void Copy(RequestData obj) {
		super.Copy(obj);
	}
}
