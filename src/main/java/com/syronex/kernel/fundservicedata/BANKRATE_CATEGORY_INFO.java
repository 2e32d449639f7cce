/*
 * Holds one bank category's ID and name for category list results.
 */
package com.syronex.kernel.fundservicedata;

public class BANKRATE_CATEGORY_INFO {

	public int		CategoryID;			//展現類別IdNo
	public char[]	CategoryName;		//展現類別名稱
	
}
