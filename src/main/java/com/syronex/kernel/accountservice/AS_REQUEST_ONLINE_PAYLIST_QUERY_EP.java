/*
 * Pay-list query holding serial number, product type, bill type, bill subtype and a flag for the
 * subtype; Copy transfers nothing.
 */
package com.syronex.kernel.accountservice;

import com.syronex.kernel.common.RequestData;

public class AS_REQUEST_ONLINE_PAYLIST_QUERY_EP extends RequestData{
    
    public long lSerialNumber;
    public int nProductType;
    public int nBillType;
    public int nBillSubType;
    public boolean isBillSubTypeFlag;
    @Override
    protected void Copy(RequestData data) {
        
    }
}
