/*
 * Plain pair of a MaxValue bound and a Step value.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_STRUCT_STOCK_PRICE_STEP {
    public static final int STEP_MAX = 16;
    public int MaxValue;
	public int Step;
}
