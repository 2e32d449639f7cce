/*
 * Plain pair of bid and ask prices with no behaviour.
 */
package com.syronex.kernel.optionservicedata;

public class PRE_BID_ASK_PRICE {
    int bidPrice;
    int askPrice;
}
