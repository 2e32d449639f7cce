/*
 * One category record in a reply: its type, its own ID, its display name and the ID of its main
 * category. The type codes here run from 0 to 3, unlike the 10- and 20-based codes in
 * INTL_CATEGORY_LIST.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_REPLY_STOCK_CATEGORY {
	
public static final int CATEGORY_NO_ID							= -1;	
	
/**
 * The Hong Kong and China sets below reuse the same small values. A CategoryType is therefore
 * meaningful only together with its market.
 */
public static final int CATEGORY_TYPE_PROPERTY                  = 0;      //產業特性
public static final int CATEGORY_TYPE_ARTICLE                   = 1;      //概念股
public static final int CATEGORY_TYPE_COMPONETN                 = 2;      //成分股
	
// Hong Kong security
public static final int CATEGORY_TYPE_HK_SECURITIES             = 0;      //股票類別
public static final int CATEGORY_TYPE_HK_PROPERTY               = 1;      //產業特性
public static final int CATEGORY_TYPE_HK_COMPONETN              = 2;      //成分股	

// China security
public static final int CATEGORY_TYPE_CN_SECURITIES             = 0;      //股票類別
public static final int CATEGORY_TYPE_CN_PROPERTY               = 1;      //產業特性
public static final int CATEGORY_TYPE_CN_REGION                 = 2;      //地區
public static final int CATEGORY_TYPE_CN_COMPONETN              = 3;      //成分股	
	

public int		CategoryType;
public int		CategoryID;
/**
 * Has no initializer, so it is null until assigned.
 */
public String	CategoryName;
public int		CategoryMainID;

}
