/*
 * Holds an account payment request: account serial and password, card details and holder data, the
 * bill and item being paid, and invoice options.
 */
package com.syronex.kernel.accountservice;

import com.syronex.kernel.common.RequestData;

public class AS_REQUEST_ACCOUNT_PAY extends RequestData {
    public long lSerialNumer;
    public String strPassword = null;

    public long lCardNo;		// card number
    public long lCardExpDate;
    public int nCardType;
    public String strCardUserName = null;
    public String strCardUserIdno = null;	//身份證
    public String strCardUserTel = null;		//聯絡電話
    public String strCardBank = null;		//發卡單位

    public long lBillNumber;	//帳單號碼
    public int nItemNo;			//項目代號
    public int nInvoiceDonate;
    public int nInvoiceIdno;
    public String strInvoiceTitle = null;
    public String strInvoiceAddress = null;

    @Override
    protected void Copy(RequestData data) {
        AS_REQUEST_ACCOUNT_PAY request = (AS_REQUEST_ACCOUNT_PAY)data;
        request.strPassword = new String(strPassword);

        request.strCardUserName = new String(this.strCardUserName);
        request.strCardUserIdno = new String(this.strCardUserIdno);
        request.strCardUserTel = new String(this.strCardUserTel);
        request.strCardBank = new String(this.strCardBank);

        request.strInvoiceTitle = new String(this.strInvoiceTitle);
        request.strInvoiceAddress = new String(this.strInvoiceAddress);
    }
}
