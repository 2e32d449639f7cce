/*
 * Shared constants: default broker and account IDs, an empty-account marker equal to
 * Integer.MIN_VALUE, limits on record counts, and a stock unit of 1000.
 */
package com.syronex.kernel.stkmfile;

public class StkmDefine
{
	//預設分行代碼
	public static final String DEFAULT_BROKER_ID = "000";
	
	//預設帳戶ID
	public static final int DEFAULT_ACCOUNT_ID = -1;
	
	//空帳戶ID
	public static final int ACCOUNT_ID_NULL = -2147483648;
	
	//最大帳戶數
	public static final int MAXNUM_ACCOUNTS_LIMITS = 32;
	
	//最大合併數
	public static final int MAXNUM_MERGES_LIMITS = 100;
	
	//最大明細資料數
	public static final int MAXNUM_DETAILS_LIMITS = 1000;
	
	//最大備註數
	public static final int MAXNUM_SETTINGS_LIMITS = 100;
	
	//股票單位數
	public static final int STOCK_UNIT = 1000;
}
