/*
 * One text entry tagged by field type and ID, with a 64-char text buffer.
 */
package com.syronex.kernel.fundservice;

public class SKYDEC_FUND_STR_ITEM
{
	/**
	 * The FT_ codes run from 0 to 8 with no gaps, one per text category.
	 */
	public static final int FT_DOMICILE=0;
	public static final int FT_COIN=1;
	public static final int FT_FUND_TYPE=2;
	public static final int FT_REGION=3;
	public static final int FT_OBJECTIVE = 4;
	public static final int FT_ZONE=5;
	public static final int FT_COMPANY=6;
	public static final int FT_TAKECOMPANY =7;
	public static final int FT_MANAGER =8;
	
	public int FieldType;
	public int ID;
	public char[] Text = new char[64];
}
