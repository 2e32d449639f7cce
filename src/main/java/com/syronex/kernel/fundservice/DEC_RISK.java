package com.syronex.kernel.fundservice;

/**
 * 風險
 */
public class DEC_RISK {
	public int 	 InternalID;  // 基金內碼
    /**
     * Pairs with InternalID, so one record gives one fund's risk ID.
     */
    public int 	 RiskID;      // 風險
}
