/*
 * Holds two long values, MaxDay and MinDay, and has no behavior.
 */
package com.syronex.kernel.fundservicedata;

public class FUND_HPRICE_INFO {
	public long MaxDay;
	public long MinDay;
}
