package com.syronex.kernel.stockservice;

import android.os.Message;

/**
 * StockService中的Processor Event Interface
 */
public interface StockProcessorEventInterface {
	/**
	 * 當前的Processor中event改變
	 * 
	 * @param msgEvent 要發生事件的message
	 */
	public void notify(Message msgEvent);
}
