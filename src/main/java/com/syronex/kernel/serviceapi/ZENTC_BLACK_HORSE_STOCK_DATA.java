package com.syronex.kernel.serviceapi;

public class ZENTC_BLACK_HORSE_STOCK_DATA {

	/**
	 * 0x80000000 equals Integer.MIN_VALUE (-2147483648). It is not final, and clear() resets the
	 * fields to 0, not to this value.
	 */
	static public int NA_DATA =0x80000000;
	
		public short StockSeq;		//SEQ_NO
		public short CANGrade;		//CANSLIM等級
		public int   EnterBlackHorse;	//進場日期
		public int   AverageTurnOver;	//當時平均成交量
		public short TCRI;				//整體趨勢斜率  ,請提供中日線趨勢,短中線趨勢,中長線趨勢,長線趨勢
		public short TCRIYear;				//年陽線各數(比率)
		public short TCRIMonth;				//月陽線各數(比率)
		public short TCRIDay;				//日陽線各數(比率)
		public int EPSPerSeason;		//當時季eps 祥見EPS Excel 季EPS  
		public int OperIncomeRateSeason;	//季營業利潤率  祥見FIN Excel 季營業利益率
		public int OperIncomeRateYear;	//年營業利潤率 祥見FIN Excel 年營業利益率
		public int NetSalesRateMonth;	//月營收累計YOY 假設2010 年1 月份最新這筆累計商品銷售淨額=1000，去年2009 年1 月份的累計商品銷售淨額=2000，YOY=1000/2000=0.5
		public int UpDownRateSeason;	//月營收季變化(商品銷售淨額，不含業務收入)，通常= 沒收入的非銷售業務收入 = 0 一樣
		public int UpDownExtraRateSeason;	//月營收季變化(商品銷售淨額，含業務收入)
	
	/**
	 * Zeroes every short field and every int field in two chained assignments.
	 */
	public void clear()
	{
		StockSeq = CANGrade = TCRI =  TCRIYear=TCRIMonth=TCRIDay = 0;  EnterBlackHorse =AverageTurnOver =
				EPSPerSeason = OperIncomeRateSeason = OperIncomeRateYear = NetSalesRateMonth = 
				UpDownRateSeason=UpDownExtraRateSeason=0;		
	}	
	
}
