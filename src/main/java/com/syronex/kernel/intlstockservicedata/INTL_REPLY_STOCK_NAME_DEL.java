/*
 * Carries only the InternalID of one entry, with no logic.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_REPLY_STOCK_NAME_DEL {
    public int InternalID;
};
