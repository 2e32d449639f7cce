/*
 * Pairs a short internal id with an int value, both zeroed on construction.
 */
package com.syronex.kernel.fundamentalservice;

public class PROFIT_CHIPS_ITEM {

	public short wInternalId; 
	public int dwValue;

	public PROFIT_CHIPS_ITEM() {
		wInternalId = 0;
		dwValue = 0;
	}
}
