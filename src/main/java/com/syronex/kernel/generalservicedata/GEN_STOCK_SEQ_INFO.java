/*
 * A plain holder that pairs a service identifier and a 13-char identifier buffer with stock and
 * group sequence numbers; clear() zeroes each one in place.
 */
package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

public class GEN_STOCK_SEQ_INFO {
    public static final int STOCK_SEQ_NONE = -1;

    public byte ServiceID;
    public char[] StrStkID = new char[13];
    public int StockSeq;
    public short GroupSeq;

    public GEN_STOCK_SEQ_INFO() {
    }

    public void clear() {
        ServiceID = 0;
        Arrays.fill(StrStkID, (char) 0);
        StockSeq = 0;
        GroupSeq = 0;
    }
}
