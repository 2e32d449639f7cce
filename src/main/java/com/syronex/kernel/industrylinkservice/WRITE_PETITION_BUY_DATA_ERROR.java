/*
 * Carries a single boolean DataError flag, false until set.
 */
package com.syronex.kernel.industrylinkservice;

public class WRITE_PETITION_BUY_DATA_ERROR {
	public boolean DataError;
}
