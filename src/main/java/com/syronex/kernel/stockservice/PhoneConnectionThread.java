/*
 * Message-queue thread that polls StockService.isPhoneConnected on a repeating timer and caches
 * the answer for IsConnected.
 */
package com.syronex.kernel.stockservice;

import com.syronex.kernel.common.ThreadMessageQueue;

public class PhoneConnectionThread extends ThreadMessageQueue {
	@Override
	protected void OnCreate() {
		SetTimer(1001, 5000);
	}

	@Override
	protected void OnDestroy() {
		// Kills the same timer ID that OnCreate started.
		KillTimer(1001);
	}

	@Override
	protected void OnTimer(int nIDEvent, long wParam) {
		switch( nIDEvent ) {
		case 1001:
			connected = StockService.isPhoneConnected(GetAPContext());
			break;
		}
	}
	
	/**
	 * Queries live instead of returning the cached value.
	 */
	public boolean isPhoneConnection() {
		return StockService.isPhoneConnected(GetAPContext());
	}
	
	public boolean IsConnected() {
		return connected;
	}
	
	/**
	 * Starts true, so IsConnected reports connected until the first timer tick.
	 */
	private boolean connected = true;
};
