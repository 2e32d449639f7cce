/*
 * Holds one boolean, UpdateFlag, which defaults to false.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_REPLY_STOCK_NAME_INFO {
    public boolean UpdateFlag;
};
