/*
 * Holds a MarketID and a MarketName buffer of MARKET_NAME_LEN+1, that is 9 chars.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_MARKET_NAME {//市場名稱
																															public int   MarketID;
																															public char MarketName[] = new char[MARKET_NAME_LEN+1];
																															public static final int MARKET_NAME_LEN = 8;
};
