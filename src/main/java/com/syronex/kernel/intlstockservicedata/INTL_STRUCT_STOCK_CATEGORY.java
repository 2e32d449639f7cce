/*
 * Groups category entries under one CategoryType in an Android SparseArray keyed by int. Its type
 * constants restart at 0 for each market, unlike the blocks of 10 and 20 in INTL_STOCK_CATEGORY.
 * So 1 is CATEGORY_TYPE_HK_PROPERTY in the HK set but CATEGORY_TYPE_ARTICLE in the general set.
 */
package com.syronex.kernel.intlstockservicedata;

import android.util.SparseArray;

public class INTL_STRUCT_STOCK_CATEGORY {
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

    public int                                             CategoryType;
    public SparseArray<INTL_STRUCT_STOCK_CATEGORY_NAME> Category = new SparseArray<INTL_STRUCT_STOCK_CATEGORY_NAME>();
};
