package com.syronex.kernel.fundservice;

/**
 * 基金查詢
 */
public class DEC_FILTER {
	public int 	 InternalID;  // 基金內碼
	public int 	 Year;      // 年份
	public int	 Month;    // 月份
	public int   Day;				// 日
	public float NavOrg_Value;   ///基金淨值
	public float StdDivY_Value;  ///年化標準差(y)
	public float UpDn_Value;     ///上下資本
	public float Sharp_M_Value;  ///夏普指數(m)
	public float Beta_M_Value;   ///BetaInd(m)
	public float Scope_Value;    ///風險等級
	public float Ret1Y_Value;    ///一年報酬
	public float Ret2Y_Value;    ///二年報酬
	public float Ret3Y_Value;    ///三年報酬
	public float Ret5Y_Value;    ///五年報酬
	public float Ret9M_Value;    ///九個月報酬
	public float Ret6M_Value;    ///六個月報酬
	public float Ret3M_Value;    ///三個月報酬
	public float Ret1M_Value;    ///近一個月報酬
	
	/**
	 * Fields keep the Java defaults of 0 and 0.0f until filled, so a zero cannot be told apart
	 * from an unset value.
	 */
	public DEC_FILTER () {
	}
}
