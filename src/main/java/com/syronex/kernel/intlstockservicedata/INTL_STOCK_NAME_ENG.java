/*
 * Carries a ServiceID and an InternalID, and clear() sets both back to zero.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_STOCK_NAME_ENG {
    public int   ServiceID;          // Request, Reply 2
    public int   InternalID;         // Request, Reply

    public void clear() {
        ServiceID = 0;
        InternalID = 0;
    }
};
