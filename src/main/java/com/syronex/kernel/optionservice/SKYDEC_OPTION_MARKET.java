package com.syronex.kernel.optionservice;

/**
 *	市場
 *
 */

public class SKYDEC_OPTION_MARKET
{
	/**
	 * A plain holder with no constructor; every field starts at 0.
	 */
	public int DataChange;		// DB_DATA_LIST Change Status
	public int TotalOptionCount;	// Total number of options市場上所有選擇權
	public int UpdateTotalCount;	//List most recent version
	public int UpdataOption;		// Check the contract detail form

	public int StaticCode;		// no use

	
}
