/*
 * Online payment request holding product and project codes, card number and expiry, phone and
 * heart codes, and invoice options.
 */
package com.syronex.kernel.accountservice;

import com.syronex.kernel.accountservicedata._BmsApi;
import com.syronex.kernel.common.RequestData;

public class AS_REQUEST_ONLINE_PAY_ATOM extends RequestData{
    /**
     * Taken from _BmsApi when the object is created, with the last decimal digit dropped by
     * integer division, so 1234567890 becomes 123456789.
     */
    public long lSerialNumer = _BmsApi.GetSerialNumber() / 10;
    public int nProductType;
    public int nProjectCode;
    public long lCardNo;            //-- 卡號
    public long lCardExpDate;       //-- 有效期限
    public String strPhoneCode = null;
    public String strHeartCode = null;
    public int nInvoiceIdno;        //-- 統一編號
    public String strInvoiceTitle = null;
    public String strInvoiceAddress = null;
    public int nInvoiceDonate;
    @Override
    protected void Copy(RequestData data) {
        
        AS_REQUEST_ONLINE_PAY_ATOM request = (AS_REQUEST_ONLINE_PAY_ATOM)data;
        
        // Each string is copied only when it is set, so a null here leaves the target's field
        // unchanged instead of failing.
        if(strInvoiceTitle != null){
            request.strInvoiceTitle = new String(strInvoiceTitle);
        }
        if(strInvoiceAddress != null){
            request.strInvoiceAddress = new String(strInvoiceAddress);
        }
        if(strPhoneCode != null){
            request.strPhoneCode = new String(strPhoneCode);
        }
        if(strHeartCode != null){
            request.strHeartCode = new String(strHeartCode);
        }
    }
}
