/*
 * Per-fund record keyed by InternalID and a year-month-day date, with float risk, change and
 * period-return values.
 */
package com.syronex.kernel.fundservice;

public class NPRICE_INFO
{
	/**
	 * Returns a fixed 40 whatever the fields below hold.
	 */
	public static int getSize() { return 40; }

	public int InternalID;
	public int Year;
	public int Month;
	public int Day;
	public float Beta_M_Value;
	public float Sharp_M_Value;
	public int CostFee;
	public float UpDn_Value;
	public float NavOrg_Value;
	public float Ret1M_Value;
	public float Ret3M_Value;
	public float Ret6M_Value;		
	public float Ret9M_Value;		
	public float Ret1Y_Value;		
	public float Ret2Y_Value;		
	public float Ret3Y_Value;		
	public float Ret5Y_Value;		
	public float StdDivY_Value;
    public int RetDate;
}
