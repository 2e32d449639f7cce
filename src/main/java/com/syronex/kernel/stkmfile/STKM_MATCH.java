/*
 * Holds one match record's index, quantity, date and two flags. Copy overwrites every field from
 * another record.
 */
package com.syronex.kernel.stkmfile;

public class STKM_MATCH {
	public int		RecIdx	;
	public int		Qnt			;
	public int		Date		;
	public boolean	isFirstMatch;
	public boolean	isNoDayTrade;	
  
	public void Copy(STKM_MATCH s){
		RecIdx = s.RecIdx;
		Qnt = s.Qnt;
		Date = s.Date;
		isFirstMatch = s.isFirstMatch;
		isNoDayTrade = s.isNoDayTrade;
	}
	
}
