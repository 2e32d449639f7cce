/*
 * Holds an InternalID and a MessageType bit mask built from the TYPE_STOCK_* constants; clear()
 * resets both.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_MESSAGE {//重新送出訊息
																														public int     InternalID;
																														/**
																														 * As an int, 0xFFFFFFFF is -1 with all 32 bits set,
																														 * so it covers every other TYPE_STOCK_* bit,
																														 * TYPE_STOCK_REPLY included.
																														 */
																														public static final int TYPE_STOCK_ALL         = 0XFFFFFFFF;
																														/**
																														 * Each flag is a distinct single bit, so they
																														 * combine with |: TYPE_STOCK_REF |
																														 * TYPE_STOCK_DEAL_PRICE gives 0x0003.
																														 */
																														public static final int TYPE_STOCK_REF         = 0x0001;	//價平
																														public static final int TYPE_STOCK_DEAL_PRICE  = 0x0002;	//成交
																														public static final int TYPE_STOCK_BID_ASK     = 0x0004;	//試搓
																														public static final int TYPE_STOCK_ALARM       = 0x0008;	//逐筆
																														public static final int TYPE_STOCK_ODD_LOT     = 0x0010;	//零股
																														public static final int TYPE_STOCK_SBA         = 0x0020;	//即時撮合
																														public static final int TYPE_STOCK_POSTPONE    = 0x0040;	//閃電撮合
																														public static final int TYPE_STOCK_REPLY       = 0x10000000;
																														public int     MessageType;
														/**
														 * Zeroes both fields, leaving a mask with no type
														 * bits set.
														 */
														public void  clear() {
																													InternalID = 0;
																													MessageType = 0;
																												}
};
