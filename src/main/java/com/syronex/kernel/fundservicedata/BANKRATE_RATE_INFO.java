package com.syronex.kernel.fundservicedata;

public class BANKRATE_RATE_INFO {

	public int		RateID;				//利率項目IdNo
	public char[]	RateName;			//利率項目名稱
	public char[]	Range;				//期間(文字資料)
	public char[]	Amount;				//金額(文字資料)
	/**
	 * Both rates are stored as integers in thousandths; BankRateDB divides by 1000, so 4250
	 * becomes 4.25.
	 */
	public float	FixedRate;			//固定利率
	public float	FloatingRate;		//浮動利率
	
}
