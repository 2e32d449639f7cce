/*
 * Request and reply buffer: InternalID goes out, and ForeignFlag with CurrencyID and CurrencyName
 * come back. The initialisers and clear() set both strings to empty rather than null.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_STOCK_CURRENCY {
    public int      ServiceID;                          // Request, Reply(OK), Update
    public int      InternalID;                         // Request
    public boolean  ForeignFlag;                        // Reply

    public String   CurrencyID = "";                    // Reply
    public String   CurrencyName = "";                  // Reply

    public void clear() {
        ServiceID = 0;
        InternalID = 0;
        ForeignFlag = false;
        CurrencyID = "";
        CurrencyName = "";
    }
};
