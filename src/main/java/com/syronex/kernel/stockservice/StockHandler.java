package com.syronex.kernel.stockservice;

import android.os.Handler;

/**
 * One handler registered with StockService.SetHandler/AddHandler and the UID it was given.
 */
public class StockHandler {
	public Handler hander;
	public int UID;
}
