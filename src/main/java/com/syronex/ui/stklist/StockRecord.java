/*
 * A plain mutable record of a stock's service id, internal id, flag and market type.
 */
package com.syronex.ui.stklist;

public class StockRecord {

    public int serviceId;
    public int internalId;

    public byte flag;

    public short marketType;

    public StockRecord() {

     }
}
