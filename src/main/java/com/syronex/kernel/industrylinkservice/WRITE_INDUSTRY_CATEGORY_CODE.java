/*
 * Plain holder for two long codes, DataCode and StockDataCode, with no base class.
 */
package com.syronex.kernel.industrylinkservice;

public class WRITE_INDUSTRY_CATEGORY_CODE {
	 public long DataCode;
	 public long StockDataCode;
}
