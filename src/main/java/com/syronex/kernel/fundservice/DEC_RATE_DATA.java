package com.syronex.kernel.fundservice;

/**
 * 手續費資訊
 */
public class DEC_RATE_DATA {
	public int 	 	        RateID;          // 手續費內碼
	public int 	 	        FixedRate;       // 固定手續
	/**
	 * Held as an int in x.xx form, so 150 reads as 1.50.
	 */
	public int 	 	        FloatingRate;    // 浮動手續費  x.xx 格式 
	public int  	        RangeType;        // 級數型態 
    public int 	 	        RangeNumber;        // 級數
	public int 	 	        AmountType;   // 金額型態
	public int 	 	        AmountNumber;     // 金額
}
