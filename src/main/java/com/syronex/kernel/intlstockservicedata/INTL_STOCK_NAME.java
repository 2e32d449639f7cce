/*
 * Request and reply buffer for one instrument's naming data: ID string, name, English name,
 * market, attribute and decimal count. The three strings start and reset to empty, and clear()
 * sets every other field to 0 or false. A zero in AttribID or NameAttrib equals ATTRIB_STOCK and
 * NAME_ENG, so a cleared field cannot be told apart from those values.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_STOCK_NAME {
    public static final int ATTRIB_STOCK       = 0;
    public static final int ATTRIB_INDEX       = 1;
    public static final int NAME_ENG       = 0;
    public static final int NAME_CHN       = 1;
    public int  ServiceID;                  // NeedData, NeedName, NeedAll, Request, Reply(OK), Reply 1
    public int  InternalID;                 // Reply
    public boolean  StockDel;                // Reply

    public int  MarketID;                   // Reply
    public int  AttribID;                   // Reply
    public int  NameAttrib;             // Reply
    public int  DotNum;                 // Reply

    public String   StockID = "";                  // Reply
    public String   StockName = "";                // Reply
    public String   StockNameEng = "";                // Reply

    public void clear() {
        ServiceID = 0;
        InternalID = 0;
        StockDel = false;
        MarketID = 0;
        AttribID = 0;
        NameAttrib = 0;
        DotNum = 0;
        StockID = "";
        StockName = "";
        StockNameEng = "";
    }
};
