/*
 * Flat set of public request parameters, mostly ints plus three bytes, with no defaults beyond
 * zero.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_REQUEST_INF {
    public int wMarketID;
    public byte byCode;
    public int wCategoryID;
    public byte bySort;
    public byte bySortField;
    public int wDate;
    public int wType;
    public int wInternalId;
    public int wReqId;
}
