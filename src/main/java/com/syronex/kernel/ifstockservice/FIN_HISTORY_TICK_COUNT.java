/*
 * Holds a starting serial number and a one-byte record count.
 */
package com.syronex.kernel.ifstockservice;

public class FIN_HISTORY_TICK_COUNT {
	public int StartSerial = 0;
	public byte Records;
};
