/*
 * Contract detail record with expiry date parts and price ids.
 */
package com.syronex.kernel.optionservice;

/**
 *  契約明細
 *  填入記憶體中的契約明細表
 *
 */
public class SKYDEC_OPTION_COMMODITY
{

	public StringBuffer ContractID;			//契約合約代碼
	public int DateYear;			//到期年(0x07data)
	public int DateMonth;			//到期月(0x07data)
	public int DateWeek;			//到期星期幾(0x07data)
	public int PriceStepID;
	public int MarketID;			
	public int FulFillStepID;		//點數Step

	/**
	 * Counts the leading entries in use in the parallel InternalID and FulFillPrice arrays, which
	 * hold at most 512.
	 */
	public int DataCount;			// InternalID 的數量


	public int[] InternalID = new int[512];
	public int[] FulFillPrice = new int[512];
	
	public int	ContractIndex;
	
}
