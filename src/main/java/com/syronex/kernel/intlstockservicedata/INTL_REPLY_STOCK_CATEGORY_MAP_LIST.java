/*
 * Category map of up to 32 entries, stored as three parallel arrays. Entry i is made of Order[i],
 * MainID[i] and SubID[i]. Count gives how many leading entries are valid.
 */
package com.syronex.kernel.intlstockservicedata;

import java.util.Arrays;

public class INTL_REPLY_STOCK_CATEGORY_MAP_LIST {
	
/**
 * The US, Hong Kong and China sets share the values 0 to 3. An Order value can only be read once
 * its market is known.
 */
public static final int TYPE_MARKET           = 0;

// US
public static final int TYPE_ARTICLE          = 1;      //概念股
public static final int TYPE_COMPONETN        = 2;      //成分股
	
// Hong Kong security
public static final int TYPE_HK_SECURITIES    = 0;        //股票類別
public static final int TYPE_HK_PROPERTY      = 1;        //產業特性
public static final int TYPE_HK_COMPONETN     = 2;        //成分股	

// China security
public static final int TYPE_CN_MARKET        = 0;        //市場類別
public static final int TYPE_CN_PROPERTY      = 1;        //產業特性
public static final int TYPE_CN_REGION        = 2;        //地區
public static final int TYPE_CN_COMPONETN     = 3;        //成分股	

//INTL_REPLY_STOCK_CATEGORY_MAP_LIST.MAX_COUNT   	32
public static final int MAX_COUNT             	        = 32;

/**
 * Must stay between 0 and MAX_COUNT. Any higher index lies outside the arrays.
 */
public int              Count;

//型態，對應的ID
//INTL_REPLY_STOCK_CATEGORY_MAP_LIST.Order[32];
public int				Order[];
//INTL_REPLY_STOCK_CATEGORY_MAP_LIST.MainID[32];
public int				MainID[];
//	INTL_REPLY_STOCK_CATEGORY_MAP_LIST.SubID[32];
public int				SubID[];

public INTL_REPLY_STOCK_CATEGORY_MAP_LIST()
{
    Count = 0;
    Order = new int[MAX_COUNT];
    MainID = new int[MAX_COUNT];
    SubID = new int[MAX_COUNT];
}


/**
 * Zeroes all 32 entries regardless of Count and keeps the arrays for reuse.
 */
public void clear() {
	Count = 0;
    Arrays.fill(Order, 0);
    Arrays.fill(MainID, 0);
    Arrays.fill(SubID, 0);
}
}
