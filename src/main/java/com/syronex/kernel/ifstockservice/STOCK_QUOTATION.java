/*
 * Single quotation entry; all five of its fields start at zero.
 */
package com.syronex.kernel.ifstockservice;

public class STOCK_QUOTATION {

    public int InternalID = 0;
    public short TimeID = 0;
    public byte SubType = 0;
    public byte ReqFlag = 0;
    public int Price = 0;
}
