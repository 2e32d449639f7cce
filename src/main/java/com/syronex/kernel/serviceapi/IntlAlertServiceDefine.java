/*
 * Request IDs on the international-alert service, with the reply ID 5001 declared as short rather
 * than int, plus two conversion flag values.
 */
package com.syronex.kernel.serviceapi;

public class IntlAlertServiceDefine {
	/**************************/
	/* Client Service ID */
	/**************************/
	final public static int INTL_ALERT_SERVER_CONNECTED = 500; // no
																// parameter
	final public static int INTL_ALERT_SYNC_STOCK_LIST = 501; // no
																// parameter
	final public static int INTL_ALERT_ON_OFF = 502;
	final public static int INTL_ALERT_STK_ON_OFF = 503;
	/**
	 * Declared as short, unlike the int request IDs above.
	 */
	final public static short REPLY_INTL_ALERT_STK_PUSH	= 5001;
	public static final int NO_CONVERT = 0;
	public static final int NEED_CONVERT = 1;
	
}
