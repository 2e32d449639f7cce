/*
 * Up to 32 rows in parallel Order, MainID and SubID arrays, with Count giving how many leading
 * rows are used; clear() zeroes them all. Here type 0 is named TYPE_MARKET rather than PROPERTY,
 * and the HK and CN constants again restart at 0.
 */
package com.syronex.kernel.intlstockservicedata;

import java.util.Arrays;

public class INTL_STRUCT_STOCK_CATEGORY_MAP_LIST {
    public static final int MAX_COUNT            = 32;
    public static final int TYPE_MARKET          = 0;
    public static final int TYPE_ARTICLE         = 1;
    public static final int TYPE_COMPONETN       = 2;
    public static final int TYPE_HK_SECURITIES   = 0;
    public static final int TYPE_HK_PROPERTY     = 1;
    public static final int TYPE_HK_COMPONETN    = 2;
    public static final int TYPE_CN_MARKET       = 0;
    public static final int TYPE_CN_PROPERTY     = 1;
    public static final int TYPE_CN_REGION       = 2;
    public static final int TYPE_CN_COMPONETN    = 3;

    public int      Count;
    public int[]    Order    = new int[MAX_COUNT];
    public int[]    MainID   = new int[MAX_COUNT];
    public int[]    SubID    = new int[MAX_COUNT];


    public void clear() {
        Count = 0;
        Arrays.fill(Order, 0);
        Arrays.fill(MainID, 0);
        Arrays.fill(SubID, 0);
    }
}
