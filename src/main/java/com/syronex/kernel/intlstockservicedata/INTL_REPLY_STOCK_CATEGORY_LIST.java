/*
 * Links one stock's InternalID to a category, given by its type and ID.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_REPLY_STOCK_CATEGORY_LIST {
public int		CategoryType;
public int		CategoryID;
public int		InternalID;

}
