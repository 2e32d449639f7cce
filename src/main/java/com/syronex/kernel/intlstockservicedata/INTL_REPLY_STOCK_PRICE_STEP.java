/*
 * Holds one Step and MaxValue pair as plain public ints.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_REPLY_STOCK_PRICE_STEP {
    public int  Step;           //[升降單位]
    public int  MaxValue;       //[升降單位最大價格]        
};
