package com.syronex.kernel.stockservice;

/**
 * Unpacks the arg1 of a kernel message: the service id in the high 16 bits, the message id in the
 * low 16 bits.
 */
public class StockMessage {
	public static int GetServiceID(int arg1) {
		return arg1 >> 16;
	}

	public static int GetMessageID(int arg1) {
		return arg1 & 0xffff;
	}
}
