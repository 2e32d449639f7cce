/*
 * Fund base record with numeric category, company and manager IDs, an ISIN, and three fixed-length
 * name buffers of 16, 64 and 64 chars.
 */
package com.syronex.kernel.fundservice;

import java.util.Arrays;

public class SKYDEC_FUND_BASEINFO_ITEM
{
	public static final int MAX_SIMPLE_NAME_LEN	 =  16;
	public static final int MAX_FULL_NAME_LEN	 =  64;
	public static final int MAX_ENG_NAME_LEN	 	 =  64;
	
	public int InternalID;

	public int FundCoinID;
	public int FundCompanyID;
	public int FundRegionID;
	public int FundObjectiveID;
	public int FundTypeID;
	public int FundZoneID;
	public int FundManager1ID;
	public int FundManager2ID;
	public long ISIN;
	
	public char[] FundSimpleName = new char[MAX_SIMPLE_NAME_LEN];
	public char[] FundFullName = new char[MAX_FULL_NAME_LEN];
	public char[] FundEngName = new char[MAX_ENG_NAME_LEN];
	
	/**
	 * Blanks each name buffer in place with NUL chars, keeping its length and leaving every ID and
	 * the ISIN unchanged; a buffer set to null is skipped.
	 */
	public void clear()
	{
		if (FundSimpleName != null)
		{
			Arrays.fill(FundSimpleName, (char)0);
		}
		if (FundFullName != null)
		{
			Arrays.fill(FundFullName, (char)0);
		}
		if (FundEngName != null)
		{
			Arrays.fill(FundEngName, (char)0);
		}
	}
}
