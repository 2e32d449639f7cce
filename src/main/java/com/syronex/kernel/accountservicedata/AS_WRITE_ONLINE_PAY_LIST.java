/*
 * Holds an online payment list in char-array form: each text field is a fixed-size char buffer
 * paired with an nLen count, followed by MAX_PROJECT_ITEMS purchase items. Callers fill a buffer
 * and set its matching length. The field comments note that the invoice address and telephone
 * lengths include the Tail. Nothing here checks a length against its buffer, so each length must
 * stay within the buffer size set in the constructor.
 */
package com.syronex.kernel.accountservicedata;

public class AS_WRITE_ONLINE_PAY_LIST {
	

	// -- Payment Heade
    public int nCardExpDate;
    public long nCardNo;
    public int nLenPhoneCode;
    public char[] szPhoneCode;
    public int nLenHeartCode;
    public char[] szHeartCode;

    public int nInvoiceIdno;     // 公司戶統一編號
    public int nLenInvoiceTitle;      // 發票抬頭
    public char[] szInvoiceTitle;
    public int nLenInvoiceAddress;    // 發票地址字串長度,包含 Tail
    public char[] szInvoiceAddress;
    public int nLenTelNo;        // 收件人電話字串長度,包含 Tail
    public char[] szTelNo;

    public int nInvoiceType;
    public static final int MAX_PROJECT_ITEMS  = 16;
    public AS_WRITE_ONLINE_PAY_ITEM[] payItems;
    public int nBillItemCount ;

    public AS_WRITE_ONLINE_PAY_LIST()
    {
        // Buffer capacities: phone code 64, szHeartCode 16, invoice title 64, invoice address 256
        // and telephone 32 chars; for example nLenInvoiceAddress may be at most 256.
        szPhoneCode = new char[64];
        szHeartCode = new char[16];
        szInvoiceTitle = new char[64];
        szInvoiceAddress = new char[256];
        szTelNo = new char[32];
        // Every item slot is created with its own buffers, so slots past nBillItemCount still hold
        // empty items.
        payItems = new AS_WRITE_ONLINE_PAY_ITEM[MAX_PROJECT_ITEMS];
        for(int i = 0;i<MAX_PROJECT_ITEMS;i++){
        	payItems[i] = new AS_WRITE_ONLINE_PAY_ITEM();
        }
    }
    /**
     * Non-static inner class: each item belongs to an enclosing list instance.
     */
    public class AS_WRITE_ONLINE_PAY_ITEM
    {
        public int nProjectCode;           // 購買項目代號
        public int nLenPackName;       // 購買項目名稱
        public char[] szPackName;
        public int nAmount;              // 購買金額
        public int nExpDate;             // 效期起始日期或點數
        public int nLenBarcodeAmount;      // 變動金額
        public char[] szBarcodeAmount;
        public int nLenBarcodeDeadLine;    // 變動繳費截止日期
        public char[] szBarcodeDeadLine;
        public int nLenBarcodePackName;    // 變動服務內容
        public char[] szBarcodePackName;
        
        public AS_WRITE_ONLINE_PAY_ITEM()
        {
            // Item buffers are 256 chars for the pack name and 32 for each barcode string, so one
            // item holds 352 chars and all 16 items hold 16 × 352 = 5632.
            szPackName = new char[256];
            szBarcodeAmount = new char[32];
            szBarcodeDeadLine = new char[32];
            szBarcodePackName = new char[32];
        }
    }

}
