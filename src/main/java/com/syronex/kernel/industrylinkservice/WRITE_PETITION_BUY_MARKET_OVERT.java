/*
 * Holds an int MarketID and a Name buffer of 17 chars, MAX_MARKET_NAME_LEN plus one.
 */
package com.syronex.kernel.industrylinkservice;

public class WRITE_PETITION_BUY_MARKET_OVERT {
	public static final int MAX_MARKET_NAME_LEN = 16;
    public int MarketID;
    public char Name[] = new char[MAX_MARKET_NAME_LEN + 1];
}
