/*
 * One fund's return figures, with separate NAV and return dates and float period, deviation and
 * ratio values.
 */
package com.syronex.kernel.fundservice;

public class SKYDEC_FUND_RET
{
	public int InternalID;
	public int DataCode;
	public int NavYear;
	public int NavMonth;
	public int NavDay;
	public int RetYear;
	public int RetMonth;
	/**
	 * RetDay starts at 1, while the other date fields start at 0.
	 */
	public int RetDay = 1;
	public float RetTot_Value;
	public float Ret3M_Value;
	public float Ret6M_Value;
	public float Ret9M_Value;
	public float Ret1Y_Value;
	public float Ret2Y_Value;
	public float Ret3Y_Value;
	public float Ret5Y_Value;
	public float StdDivY_Value;
	public float Beta_M_Value;
	public float Sharp_M_Value;
}
