/*
 * Carries one flag reporting that a stock's full name is wrong.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_DATA_ERROR {
	public boolean NameError;			// 股票全名名稱有誤
}
