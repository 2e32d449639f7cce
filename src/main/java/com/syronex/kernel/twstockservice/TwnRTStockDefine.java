/*
 * Stock-count sizes of 32768 (2^15) and 65536 (2^16), the ASCII codes of 'A' and '0', and two
 * internal index ids.
 */
package com.syronex.kernel.twstockservice;

public class TwnRTStockDefine {
	public static final int MAX_STK_NUM_2 = 32768;
    public static final int MAX_STK_NUM_4 = 65536;
    public static final int TEXT_ENGLISH_BASE = 65;
    public static final int TEXT_NUMBER_BASE = 48;
    
    
    public static final int INDEX_TSE_INTERNAL_ID = 5;
    public static final int INDEX_OTC_INTERNAL_ID = 26;
}
