/*
 * Pairs an int index with an eagerly created STOCK_SAVE snapshot.
 */
package com.syronex.kernel.optionservicedata;

public class STOCK_SAVE_CACHE {
	int index;
	STOCK_SAVE save = new STOCK_SAVE();
}
