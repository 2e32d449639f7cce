package com.syronex.kernel.fundservice;

/**
 * 基金排行
 */
public class DEC_RANK {
	public int 	 	InternalID;  // 基金內碼
	public int 	 	Year;      // 年份 (若為投資組合 此項為空即 內含多檔基金 或單一檔基金) 
	public int	 	Month;    // 月份
	public int   	Day;		// 日
	public int		SerialID;	//排序用
	/**
	 * As a float, -999999999f rounds to -1.0E9f, so test for the marker against the same float
	 * literal rather than an int.
	 */
	public float 	NavOrg_Value;   ///基金淨值    (== -999999999f ,是 個股當天無數據)
	public float 	StdDivY_Value;  ///年化標準差    (== -999999999f ,是 個股當天無數據)
	public float 	UpDn_Value;     ///上下資本    (== -999999999f ,是 個股當天無數據)
	public float 	Beta_M_Value;   ///BetaInd     (== -999999999f ,是 個股當天無數據)
	public float 	Ret1Y_Value;    ///一年報酬   (== -999999999f ,是 個股當天無數據)
	public float 	Ret3M_Value;    ///三個月報酬  (== -999999999f ,是 個股當天無數據)
	public float 	Ret3Y_Value;    ///三年報酬  (== -999999999f ,是 個股當天無數據)
	public float 	Ret5Y_Value;    ///五年報酬  (== -999999999f ,是 個股當天無數據)
	
	public DEC_RANK () {
	}
}
