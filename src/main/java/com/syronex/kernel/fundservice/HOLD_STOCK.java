/*
 * Pairs a company name in chars with one float percent value.
 */
package com.syronex.kernel.fundservice;

public class HOLD_STOCK
{
	public char[] CompanyName;
	public float TakePercent_Value;
}
