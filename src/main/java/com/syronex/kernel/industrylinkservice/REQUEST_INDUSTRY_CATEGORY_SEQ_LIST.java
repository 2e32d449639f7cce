/*
 * Request carrying one CategoryID char buffer sized MAX_ID_LEN + 1, so 9 chars.
 */
package com.syronex.kernel.industrylinkservice;

import com.syronex.kernel.common.RequestData;

public class REQUEST_INDUSTRY_CATEGORY_SEQ_LIST extends RequestData {
	public static final int MAX_ID_LEN = 8;
	public char CategoryID[] = new char[MAX_ID_LEN + 1];
}
