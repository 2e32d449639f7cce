/*
 * Holds an id, a count and a value, all zeroed in the constructor.
 */
package com.syronex.kernel.fundamentalservice;

public class INDUSTRY_ITEM {

	public short wInternalId;
	public short wCnts;
	public long dwValue;

	public INDUSTRY_ITEM() {
		wInternalId = 0;
		wCnts = 0;
		dwValue = 0;
	}
}
