/*
 * Request and reply buffer that looks up the category of one InternalID. The reply fills MarketID,
 * CategoryType and CategoryID, which start as NO_DATA; clear() restores NO_DATA. Using -1 keeps an
 * unfilled reply apart from TYPE_PROPERTY, which is 0.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_STOCK_CATEGORY {
    public static final int NO_DATA         = -1;
    public static final int TYPE_PROPERTY       = 0;
    public static final int TYPE_ARTICLE        = 1;
    public static final int TYPE_COMPONETN      = 2;
    /**
     * Market-specific types sit in blocks: 10 to 12 for HK and 20 to 23 for CN, beside the plain 0
     * to 2.
     */
    public static final int TYPE_HK_SECURITIES  = 10;
    public static final int TYPE_HK_PROPERTY    = 11;
    public static final int TYPE_HK_COMPONETN   = 12;
    public static final int TYPE_CN_SECURITIES  = 20;
    public static final int TYPE_CN_PROPERTY    = 21;
    public static final int TYPE_CN_REGION      = 22;
    public static final int TYPE_CN_COMPONETN   = 23;

    public int  ServiceID;                  // Request, Reply
    public int  InternalID;                 // Request, Reply

    public int  MarketID = NO_DATA;         // Reply
    public int  CategoryType = NO_DATA;     // Reply
    public int  CategoryID = NO_DATA;       // Reply

    public void clear() {
        ServiceID = 0;
        InternalID = 0;
        MarketID = NO_DATA;
        CategoryType = NO_DATA;
        CategoryID = NO_DATA;
    }
};
