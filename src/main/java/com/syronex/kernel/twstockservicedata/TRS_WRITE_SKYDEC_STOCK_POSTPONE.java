/*
 * Holds InternalID, RelativeID and a Type that pairs with POST_PONE_CLOSE (0) and POST_PONE_OPEN
 * (1).
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_POSTPONE {//試搓閃電通知
												public int	InternalID;   
												public int	Type;         
												public int	RelativeID;
												public static final int POST_PONE_CLOSE = 0;
												public static final int POST_PONE_OPEN  = 1;
};
