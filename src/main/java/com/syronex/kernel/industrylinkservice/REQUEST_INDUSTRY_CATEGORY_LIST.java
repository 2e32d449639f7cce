/*
 * Request parameters extending RequestData: two long codes, DataCode and StockDataCode, both zero
 * by default.
 */
package com.syronex.kernel.industrylinkservice;

import com.syronex.kernel.common.RequestData;

public class REQUEST_INDUSTRY_CATEGORY_LIST extends RequestData {
	public long DataCode;
	public long StockDataCode;
}
