package com.syronex.ui.orderview;

/**
 * A decimal held as an integer mantissa and a count of decimal places (mantissa 12500 with
 * scale 4 is 1.25).
 */
public class DecimalValue {
	public long mantissa;
	public int scale;
}
