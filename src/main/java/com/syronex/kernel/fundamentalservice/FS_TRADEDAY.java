/*
 * Wraps a single int field, initialised to zero.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_TRADEDAY {
	public int dwInt = 0;
}
