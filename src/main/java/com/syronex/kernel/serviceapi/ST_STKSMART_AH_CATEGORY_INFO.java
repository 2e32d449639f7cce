/*
 * Pairs a market ID with a category ID; request classes hold 512 of these.
 */
package com.syronex.kernel.serviceapi;

public class ST_STKSMART_AH_CATEGORY_INFO {
	public int	dwMarketID;
	public int 	dwCategoryID;
	
	public ST_STKSMART_AH_CATEGORY_INFO () {
		
	}

}
