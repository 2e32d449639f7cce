/*
 * Holds the E+P variant of the online payment list in String form: it drops the telephone number
 * and adds a user name and a bill number, and its items carry nItemNo in place of a project code.
 */
package com.syronex.kernel.accountservicedata;

public class AS_READ_ONLINE_PAY_LIST_EP {
	public int nCardExpDate;
	public long lCardNo;
	
	public String strPhoneCode;
	public String strHeartCode;
	public int nInvoiceIdno;
	public String strInvoiceTitle;
	public String strInvoiceAddress;
	public int nInvoiceType;
	
	public String strUserName;
	public long lBillNo;
	
	public AS_WRITE_ONLINE_PAY_ITEM[] payItems;
	public int nBillItemCount;
	
	public AS_READ_ONLINE_PAY_LIST_EP(){
		payItems = new AS_WRITE_ONLINE_PAY_ITEM[16];
		// All 16 item slots are created here; nBillItemCount stays 0 until a caller sets it.
		for(int i = 0;i<16;i++){
			payItems[i] = new AS_WRITE_ONLINE_PAY_ITEM();
		}
	}
	
	/**
	 * Non-static inner class: creating one outside this class needs a list instance, as in
	 * list.new AS_WRITE_ONLINE_PAY_ITEM().
	 */
	public class AS_WRITE_ONLINE_PAY_ITEM
	{
		public int nItemNo;
		public String strPackName;
		public int nAmount;
		public int nExpDate;
		
		public String strBarcodeDeadline;  
		public String strBarcodePackName;
		public String strBarcodeAmount;
	}
}
