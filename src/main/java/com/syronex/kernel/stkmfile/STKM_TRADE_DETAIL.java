/*
 * Holds one trade of one stock for an account: status bits, trade type, date, time, price,
 * quantities, interest and realized profit or loss. Copy overwrites every field from another
 * record, MarginRate and Import included.
 */
package com.syronex.kernel.stkmfile;

public class STKM_TRADE_DETAIL {
	
	/**
	 * Each nonzero STS_ value is a distinct power of two, so several can be combined in one int
	 * with bitwise OR; for example, 4 | 16 gives 20, which carries both NO_DAY_TRADE and TSE_LIST.
	 */
	final static public int STS_UNKNOWN        =0;
	final static public int STS_ILLEGAL       =1;
	final static public int STS_LIQUIDATE_FIRST=2;
	final static public int STS_NO_DAY_TRADE   =4;
	final static public int STS_OTC_LIST       =8;
	final static public int STS_TSE_LIST       =16;
	final static public int STS_AUTO_MARGIN_CALL=32;
	
	/**
	 * ST_ codes are plain distinct numbers, not bit flags. For example, 3 and 19 share bits, so
	 * they must be compared with equality, never masked.
	 */
	final static public int ST_NONE 	    =0;

	final static public int ST_GET_ODD 		  =1;
	final static public int ST_SELL_ODD 	  =9;
	final static public int ST_BUY_ODD 		  =19;
	final static public int ST_NOT_GET_ODD 	= 21;

	final static public int ST_BUY_CASH 		=11;
	final static public int ST_SELL_CASH 		=3;
	
	final static public int ST_BUY_SHORT	 	=7;
	final static public int ST_SELL_SHORT	 	=17;
	final static public int ST_BUY_LONG	 	=15;
	final static public int ST_SELL_LONG	=5;
	
	final static public int ST_PAY_LONG	 	=30;
	final static public int ST_PAY_SHORT 	=32;
	final static public int ST_OTHER_INCOME			=120;
	final static public int ST_OTHER_OUTGOING			=121;

	/**
	 * Each new record starts with this MarginRate.
	 */
	final static public int DEFAULT_MARGIN_RATE		=-1;
		
	public int		RecIdx		;
	public int		Status 		;
	public int		AccountID	;
	public int		MarginRate	= DEFAULT_MARGIN_RATE;
	public int		StockType	;
	public int		StockSeq	;
	public int		Date		;
	public int		Time		;
	public float	Price		;
	/**
	 * Quantities are float, so fractional amounts fit here.
	 */
	public float	Qnt			; 
	public float  NetQnt	;
	public int		InterestDate;
	public long		Interest;
	public long		RealizePL	;
	/**
	 * Values for the Import field.
	 */
	public static final int IMPORT_MANUAL 	=0;
	public static final int IMPORT_REPLAY 	=1;
	public int	 		Import          ;
  
	public void Copy(STKM_TRADE_DETAIL s){
		RecIdx = s.RecIdx;
		Status = s.Status;
		AccountID = s.AccountID;
		MarginRate = s.MarginRate;
		StockType = s.StockType;
		StockSeq = s.StockSeq;
		Date = s.Date;
		Time = s.Time;
		Price = s.Price;
		Qnt = s.Qnt;
		NetQnt = s.NetQnt;
		InterestDate = s.InterestDate;
		Interest = s.Interest;
		RealizePL = s.RealizePL;
		Import=s.Import;
	}
 
}
