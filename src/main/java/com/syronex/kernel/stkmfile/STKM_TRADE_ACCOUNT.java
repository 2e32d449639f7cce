/*
 * Holds one trading account record: numeric IDs, capital and balance, plus fixed-width char arrays
 * for memo, number, name, broker and branch.
 */
package com.syronex.kernel.stkmfile;

public class STKM_TRADE_ACCOUNT{

	/**
	 * These widths size the arrays below, so changing one changes the array length in every new
	 * record.
	 */
	public static final int LEN_MEMO = 8	;
	public static final int LEN_ACCOUNT_NUMBER = 10;
	public static final int LEN_ACCOUNT_NAME = 20	;
	public static final int LEN_BROKER_ID = 5	;
	public static final int LEN_BRANCH_ID = 3	;
	
	public int		RecIdx				;
	public char[] 	Memo = new char[LEN_MEMO]				;
	public int		AccountID			;
	public char[] 	AccountNo = new char[LEN_ACCOUNT_NUMBER]			;
	public char[] 	AccountName = new char[LEN_ACCOUNT_NAME]			;
	public int		ImportType			;
	public int		InitCapital			;
	public int		AccountBalance		;
	public char[] 	BrokerID  = new char[LEN_BROKER_ID];
	public char[] 	Branch = new char[LEN_BRANCH_ID]				;
}
