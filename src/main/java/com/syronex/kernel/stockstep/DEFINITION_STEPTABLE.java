/*
 * Size limits used by CStkStep: ranges per table, table IDs per service and service slots, plus a
 * price ceiling, a maximum int and decimal counts 0 to 4.
 */
package com.syronex.kernel.stockstep;

public class DEFINITION_STEPTABLE
{
	public static int TABLE_PRICE_STEP_COUNT_MAX = 12; // max value is 12.
	public static int TABLE_PRICE_STEP_ID_MAX = 32; // max value is 32.
	public static int TABLE_PRICE_STEP_SERVICE_MAX = 7;
	public static int END_PRICE_INFINITY = 1023; // max price.
	public static int PSV_MAX = Integer.MAX_VALUE;

	public static byte decimal_0 = 0;
	public static byte decimal_1 = 1;
	public static byte decimal_2 = 2;
	public static byte decimal_3 = 3;
	public static byte decimal_4 = 4;
}
