/*
 * Contract-change record with a count, an add flag and a 16-slot InternalID array.
 */
package com.syronex.kernel.optionservice;

/**
 *	契約異動資料	新增、命名、修改和刪除
 *
 */

public class SKYDEC_OPTION_NAME_CHANGE
{
	public int	DataCount;
	public int	AddFlag;			//<--新上檔
	public int[] InternalID = new int[16];
	public int MthInternalID;
	public int FulFillPriceLeapValue;
	
}
