/*
 * Holds one fund's InternalID and DataDate together with eight float figures; it has no behavior.
 */
package com.syronex.kernel.fundservicedata;

public class FUND_RANK_INFO {
	public int InternalID;
	public int DataDate;
	public float NavOrg_Value;
	public float Ret3M_Value;
	public float Ret1Y_Value;
	public float Ret3Y_Value;
	public float Ret5Y_Value;
	public float StdDivY_Value;
	public float Beta_M_Value;
	public float UpDn_Value;
}
