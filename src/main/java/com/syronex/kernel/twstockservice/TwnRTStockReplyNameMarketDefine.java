/*
 * Market codes numbered 0 to 3 in declaration order, from TSE to TAIMEX.
 */
package com.syronex.kernel.twstockservice;

public class TwnRTStockReplyNameMarketDefine {
	public static final int 	SKYDEC_MARKET_TSE 					=0;
    public static final int 	SKYDEC_MARKET_OTC 					=1;
    public static final int 	SKYDEC_MARKET_OTC3 					=2;
    public static final int 	SKYDEC_MARKET_TAIMEX 				=3;
}
