/*
 * Describes one rate setting for a broker and account. Sort tells which kind of rate the record
 * holds, numbered like the SORT_ constants, and Date and Rate hold its values. The DEFAULT_
 * constants give a preset integer rate for each kind.
 */
package com.syronex.kernel.stkmfile;

public class STKM_SETTINGS {

	/**
	 * The SORT_ values run from 1 to 10 without gaps, one for each rate kind, and each has a
	 * DEFAULT_ value below.
	 */
	public static final int SORT_LONG_INTEREST_RATE 		=1;
	public static final int SORT_SHORT_INTEREST_RATE		=2;
	public static final int SORT_BORROW_FEE_RATE        =3;
	public static final int SORT_TSE_LONG_RATE 				  =4;
	public static final int SORT_TSE_SHORT_RATE 		    =5;
	public static final int SORT_OTC_LONG_RATE 			    =6;
	public static final int SORT_OTC_SHORT_RATE 			  =7;
	public static final int SORT_BROKER_FEE_RATE 			  =8;
	public static final int SORT_TRANSACTION_TAX_STK_RATE=9;
	public static final int SORT_TRANSACTION_TAX_FUND_RATE=10;

	public static final int DEFAULT_LONG_INTEREST_RATE              = 99000;
	public static final int DEFAULT_SHORT_INTEREST_RATE             = 25000;
	public static final int DEFAULT_SORT_BORROW_FEE_RATE            = 650;
	public static final int DEFAULT_TSE_LONG_RATE 				          = 600000;
	public static final int DEFAULT_TSE_SHORT_RATE 		            = 900000;
	public static final int DEFAULT_OTC_LONG_RATE 			           = 600000;
	public static final int DEFAULT_OTC_SHORT_RATE 			        = 900000;
	public static final int DEFAULT_BROKER_FEE_RATE 			      = 1425;
	public static final int DEFAULT_TRANSACTION_TAX_STK_RATE    = 3000;
	public static final int DEFAULT_TRANSACTION_TAX_FUND_RATE   = 1000;
	
	public int		RecIdx		;
	/**
	 * The fixed width of five chars equals LEN_BROKER_ID in STKM_TRADE_ACCOUNT.
	 */
	public char[] 	BrokerID = new char[5]	;
	public int		AccountID	;
	public int 	Sort 			;
	public int 	Date 			;
	public int		Rate			;	
};
