/*
 * Holds an online payment list in String form: card, phone, invoice and telephone header fields
 * plus 16 purchase items, with nBillItemCount as a separate count that starts at 0.
 */
package com.syronex.kernel.accountservicedata;

public class AS_READ_ONLINE_PAY_LIST {
	
	public int nCardExpDate;
	public long nCardNo;
	
	public String strPhoneCode;
	public String strHeartCode;
	public int nInvoiceIdno;
	public String strInvoiceTitle;
	public String strInvoiceAddress;
	public String strTelNo;
	public int nInvoiceType;
	
	public AS_WRITE_ONLINE_PAY_ITEM[] payItems;
	public int nBillItemCount;
	
	public AS_READ_ONLINE_PAY_LIST(){
		// All 16 item slots are created up front, so slots past nBillItemCount still hold empty
		// items rather than null.
		payItems = new AS_WRITE_ONLINE_PAY_ITEM[16];
		for(int i = 0;i<16;i++){
			payItems[i] = new AS_WRITE_ONLINE_PAY_ITEM();
		}
	}
	
	/**
	 * Non-static inner class, so each item is bound to an enclosing list instance.
	 */
	public class AS_WRITE_ONLINE_PAY_ITEM
	{
		public int nProjectCode;
		public String strPackName;
		public int nAmount;
		public int nExpDate;
		
		public String strBarcodeDeadline;  
		public String strBarcodePackName;
		public String strBarcodeAmount;
	}
}
