/*
 * Links an InternalID to a byte ServiceID and a FundID buffer preset to seven chars.
 */
package com.syronex.kernel.fundservicedata;

public class FUND_INNER_OUTER_NO {
	public int InternalID;
	public byte ServiceID;
	public char[] FundID = new char[7];
}
