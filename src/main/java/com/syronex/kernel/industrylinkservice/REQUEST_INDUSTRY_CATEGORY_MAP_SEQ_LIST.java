/*
 * Request carrying a StockID char buffer of MAX_ID_LEN + 1 = 9 slots and an int Length.
 */
package com.syronex.kernel.industrylinkservice;

import com.syronex.kernel.common.RequestData;

public class REQUEST_INDUSTRY_CATEGORY_MAP_SEQ_LIST extends RequestData {
	public static final int MAX_ID_LEN = 8;
	public char StockID[] = new char[MAX_ID_LEN + 1];
	public int Length;
}
