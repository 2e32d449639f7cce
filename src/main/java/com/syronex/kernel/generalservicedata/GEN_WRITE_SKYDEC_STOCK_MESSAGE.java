/*
 * Holds a service ID and an internal ID; clear sets both back to 0.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_WRITE_SKYDEC_STOCK_MESSAGE {
    public int ServiceID;
    public int InternalID;


    public void clear()
    {
        ServiceID = 0;
        InternalID = 0;
    }
}
