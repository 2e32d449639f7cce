/*
 * Holds one CategoryType and CategoryID with the InternalID values filed under them. Its type
 * constants repeat those of INTL_STRUCT_STOCK_CATEGORY, restarting at 0 for each market.
 */
package com.syronex.kernel.intlstockservicedata;

import java.util.ArrayList;

public class INTL_STRUCT_STOCK_CATEGORY_LIST {
    public static final int CATEGORY_TYPE_PROPERTY       = 0;
    public static final int CATEGORY_TYPE_ARTICLE        = 1;
    public static final int CATEGORY_TYPE_COMPONETN      = 2;
    public static final int CATEGORY_TYPE_HK_SECURITIES  = 0;
    public static final int CATEGORY_TYPE_HK_PROPERTY    = 1;
    public static final int CATEGORY_TYPE_HK_COMPONETN   = 2;
    public static final int CATEGORY_TYPE_CN_SECURITIES  = 0;
    public static final int CATEGORY_TYPE_CN_PROPERTY    = 1;
    public static final int CATEGORY_TYPE_CN_REGION      = 2;
    public static final int CATEGORY_TYPE_CN_COMPONETN   = 3;

    public int                          CategoryType;
    public int                          CategoryID;

    /**
     * Holds boxed Integers, so compare entries with equals or intValue. For values outside -128 to
     * 127, == may compare references instead of numbers.
     */
    public ArrayList<Integer>           InternalID = new ArrayList<>();
    public INTL_STRUCT_STOCK_CATEGORY_LIST() {
        InternalID.clear();
    }
};
