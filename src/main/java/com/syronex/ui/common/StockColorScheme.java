/*
 * Picks a stock's foreground and background colors. applyStatusColors first sets a base pair from
 * previousClose, then lets the postponed flag or status bits override it, returning true only when
 * an override applied.
 */
package com.syronex.ui.common;

import com.syronex.kernel.serviceapi.STOCK_DATA;

public class StockColorScheme {
	public int foreground = -16777216;
	public int background = -1;

	public boolean applyStatusColors(STOCK_DATA source, int previousClose) {
		if (previousClose == -1) {
			foreground = -1;
			background = -16777216;
		} else {
			foreground = -16777216;
			background = -1;
		}
		// Checks run in order and the first match wins; bits 1, 4, 32 and 0x20000000 all give the
		// same pair.
		if (source.PostPone) {
			foreground = -10185235;
			background = -1;
			return true;
		} else if ((source.StkStatus & 1) != 0) {
			foreground = -65536;
			background = -1;
			return true;
		} else if ((source.StkStatus & 4) != 0) {
			foreground = -65536;
			background = -1;
			return true;
		} else if ((source.StkStatus & 32) != 0 || (source.StkStatus & 0x20000000) != 0) {
			foreground = -65536;
			background = -1;
			return true;
		}
		return false;
	}
}
