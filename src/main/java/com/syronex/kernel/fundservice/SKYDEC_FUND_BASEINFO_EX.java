/*
 * Extended fund base record: company ID, creation date, scope figures and fee values, keyed by
 * InternalID and data code.
 */
package com.syronex.kernel.fundservice;

public class SKYDEC_FUND_BASEINFO_EX
{
    public int InternalID;
	public int DataCode;
	public int TakeCompany;
	public int CreateYear;
	public int CreateMonth;
	public int CreateDay;
	public int ScopeDay;
	public float Scope_Value;
	public int ManageFeesP_Value;
	public int TakeFeesP_Value;
	public int OtherFeesP_Value;
	public int RecoverFees_Value;
	public void clear()
	{
	
	}
}
