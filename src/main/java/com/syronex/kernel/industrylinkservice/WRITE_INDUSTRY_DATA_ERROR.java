/*
 * Holds one boolean DataError flag, false until it is set.
 */
package com.syronex.kernel.industrylinkservice;

public class WRITE_INDUSTRY_DATA_ERROR {
	public boolean DataError;
}
