/*
 * Holds a single boolean DataError flag, which stays false until set.
 */
package com.syronex.kernel.industrylinkservice;

public class WRITE_INDUSTRY_CATEGORY_DATA_ERROR {
	public boolean DataError;
}
