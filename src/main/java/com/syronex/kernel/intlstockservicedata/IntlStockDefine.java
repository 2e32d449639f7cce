/*
 * Shared international stock constants: session open/closed flags, component index ids, capacity
 * limits, a not-available marker for int data, and DB_DATA codes 3000–3006.
 */
package com.syronex.kernel.intlstockservicedata;

public class IntlStockDefine
{
	public static final int	STK_TIME_CLOSE			= 0;
	public static final int	STK_TIME_OPEN			= 1;

	public static final int	COMPONENT_DJI			= 1;
	public static final int	COMPONENT_SP5			= 2;
	public static final int	COMPONENT_NAS			= 3;
	public static final int	COMPONENT_SOX			= 4;
	public static final int	COMPONETN_CON			= 5;

	/**
	 * MAX_STK_NUM is 32768, which is 2^15.
	 */
	public static final int	MAX_CAT_NUM				= 1024;
	public static final int	MAX_STK_NUM				= 32768;
	
	public static final int MARKET_MAX = 16;

	/**
	 * As an int this is Integer.MIN_VALUE, a negative number. Test for it with == rather than by
	 * sign or range, since a "less than zero" check would also catch real negative values.
	 */
	public static final int	STK_DATA_NA				= 0x80000000;
	
	public static final int DB_DATA_SYNC_OK	= 3000;
	public static final int DB_DATA_STOCK_PRICE	= 3001;
	public static final int DB_DATA_STATUS	= 3002;
	public static final int DB_DATA_STOCK_NAME_ENG	= 3003;
	public static final int DB_DATA_RENEW	= 3004;
	public static final int DB_DATA_STOCK_STATE	= 3005;
	public static final int DB_DATA_STOCK_DEAL_PRICE	= 3006;
}
