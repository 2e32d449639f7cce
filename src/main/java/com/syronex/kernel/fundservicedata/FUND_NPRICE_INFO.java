/*
 * Holds per-fund figures with a clear method that zeroes most of them; the constructor calls
 * clear.
 */
package com.syronex.kernel.fundservicedata;

public class FUND_NPRICE_INFO {
	public int DataCode;
	public int NavDate;
	public float NavOrg_Value;
	public int RetDate;
	public float Ret1M_Value;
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
	public float UpDn_Value;
	public int InternalID;
	public int CostFee;

	public FUND_NPRICE_INFO() {
		clear();
	}

	/**
	 * Zeroes the return, deviation, beta, sharp, DataCode and CostFee fields but leaves NavDate,
	 * NavOrg_Value, RetDate, UpDn_Value and InternalID as they were, so a reused object keeps
	 * those.
	 */
	public void clear() {
		Ret1M_Value = 0;
		Ret3M_Value = 0;
		Ret6M_Value = 0;
		Ret9M_Value = 0;
		Ret1Y_Value = 0;
		Ret2Y_Value = 0;
		Ret3Y_Value = 0;
		Ret5Y_Value = 0;
		StdDivY_Value = 0;
		DataCode = 0;
		Beta_M_Value = 0;
		Sharp_M_Value = 0;
		CostFee = 0;
	}
}
