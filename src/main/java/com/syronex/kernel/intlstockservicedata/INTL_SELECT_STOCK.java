/*
 * Request and reply buffer for one market category. MarketID, CategoryType and CategoryID go out,
 * and Count plus up to 32768 StockSeq entries come back. clear() restores the same values as the
 * field initialisers, so a reused instance matches a fresh one.
 */
package com.syronex.kernel.intlstockservicedata;

import java.util.Arrays;

public class INTL_SELECT_STOCK {
    public static final int COUNT_MAX        = 32768;
    public static final int TYPE_PROPERTY    = 0;
    public static final int TYPE_ARTICLE     = 1;
    public static final int TYPE_COMPONETN   = 2;
    public static final int TYPE_HK_SECURITIES   = 10;
    /**
     * TYPE_HK_BASE and TYPE_HK_SECURITIES share the value 10, so one switch cannot use both as
     * case labels. The CN pair at 20 behaves the same way.
     */
    public static final int TYPE_HK_BASE         = 10;
    public static final int TYPE_HK_PROPERTY     = 11;
    public static final int TYPE_HK_COMPONETN    = 12;
    public static final int TYPE_CN_SECURITIES   = 20;
    public static final int TYPE_CN_BASE         = 20;
    public static final int TYPE_CN_PROPERTY     = 21;
    public static final int TYPE_CN_REGION       = 22;
    public static final int TYPE_CN_COMPONETN    = 23;

    public int    ServiceID;                        // Request, Reply, Update
    /**
     * -1 marks an unset market, and clear() puts -1 back rather than 0.
     */
    public int    MarketID = -1;                    // Request, Reply
    public int    CategoryType;                     // Request, Reply
    public int    CategoryID;                       // Request, Reply

    public int    Count;                            // Reply
    public int[]  StockSeq = new int[COUNT_MAX];    // Reply

    public void clear() {
        ServiceID = 0;
        MarketID = -1;
        CategoryType = 0;
        CategoryID = 0;
        Count = 0;
        Arrays.fill(StockSeq, 0);
    }
};
