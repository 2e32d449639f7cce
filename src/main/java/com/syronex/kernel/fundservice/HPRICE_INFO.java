/*
 * One dated price point: year, month, day, a float price and a decimal count.
 */
package com.syronex.kernel.fundservice;

public class HPRICE_INFO {

	public int Year;
	public int Month;
	public int Day;
	public float PriceValue;
	public int Decimal;
}
