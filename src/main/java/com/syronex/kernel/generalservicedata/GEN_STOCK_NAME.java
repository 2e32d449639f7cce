/*
 * Holds one instrument's descriptive record: four single-byte attributes, six fixed-size char
 * buffers for identifiers and names, and a flag. It has no Bundle conversion of its own, so the
 * name-info classes copy its fields into and out of bundles key by key.
 */
package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

public class GEN_STOCK_NAME {
    public static final int MAX_CID_LEN = 4;
    public static final int STOCK_NAME_DEL = 1;
    public byte StockMarket;
    public byte StockAttrib;
    public byte StockStep;
    public byte StockDel;
    public char[] StockID = new char[13];
    public char[] StockName = new char[20];
    public char[] FStockName = new char[20];
    public char[] FullStockName = new char[20];
    /**
     * Sized MAX_CID_LEN + 1, which is 5 chars.
     */
    public char[] cContractID = new char[MAX_CID_LEN + 1];
    public char[] FullName = new char[10];

    public boolean NearestFlag;

    public GEN_STOCK_NAME() {
        clear();
    }

    public void clear() {
        StockMarket = 0;
        StockAttrib = 0;
        StockStep = 0;
        StockDel = 0;

        Arrays.fill(StockID, (char) 0);
        Arrays.fill(StockName, (char) 0);
        Arrays.fill(FStockName, (char) 0);
        Arrays.fill(FullStockName, (char) 0);
        Arrays.fill(cContractID, (char) 0);
        Arrays.fill(FullName, (char) 0);

        NearestFlag = false;
    }
}
