/*
 * Plain entry that pairs a product's internal ID with a reference flag.
 */
package com.syronex.kernel.twstockservice;

public class TRS_REQUEST_SKYENC_CURRENT_QUOTATION_LIST
{
	public int		InternalID;			// 商品ID
	public boolean		RefFlag;
	
}
