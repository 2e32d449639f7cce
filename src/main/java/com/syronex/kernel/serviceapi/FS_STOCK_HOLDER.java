/*
 * Pairs one holder's name buffer with that holder's holding rate.
 */
package com.syronex.kernel.serviceapi;

/**
 * 股票股东和比例
 */
public class FS_STOCK_HOLDER {
	public StringBuffer sHolderName = new StringBuffer("");
	public int wHoldRate;
}
