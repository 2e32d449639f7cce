/*
 * Holds the E+P variant of the char-array payment list: it has no telephone field but adds a user
 * name buffer and a bill number. Each text field is a fixed char buffer with its own nLen count,
 * and the class does not check that count against the buffer size. It also holds MAX_PROJECT_ITEMS
 * purchase items keyed by nItemNo.
 */
package com.syronex.kernel.accountservicedata;

public class AS_WRITE_ONLINE_PAY_LIST_EP {
	

	// -- Payment Heade
    public int nCardExpDate;
    public long lCardNo;
  
    public int nLenPhoneCode;
    public char[] szPhoneCode;
    public int nLenHeartCode;
    public char[] szHeartCode;

    public int nInvoiceIdno;     // 公司戶統一編號
    public int nLenInvoiceTitle;      // 發票抬頭
    public char[] szInvoiceTitle;
    public int nLenInvoiceAddress;    // 發票地址字串長度,包含 Tail
    public char[] szInvoiceAddress;

    public int nInvoiceType;
    
    public int nLenUserName;      // 收件人字串長度,包含 Tail  (E+P)
    public char[] szUserName;

    public static final int MAX_PROJECT_ITEMS  = 16;
    public AS_WRITE_ONLINE_PAY_ITEM[] payItems;
    public int nBillItemCount ;
    public long lBillNo;          // 保單號碼

    public AS_WRITE_ONLINE_PAY_LIST_EP()
    {
        // Capacities: phone code 64, szHeartCode 16, invoice title 64 and invoice address 256
        // chars; each nLen value must fit its buffer.
        szPhoneCode = new char[64];
        szHeartCode = new char[16];
        szInvoiceTitle = new char[64];
        szInvoiceAddress = new char[256];
        
        // The user name buffer holds 64 chars, and its length includes the Tail according to the
        // field comment.
        szUserName = new char[64];
        // All 16 item slots are created eagerly, so a slot past nBillItemCount is an empty item
        // rather than null.
        payItems = new AS_WRITE_ONLINE_PAY_ITEM[MAX_PROJECT_ITEMS];
        for(int i = 0;i<MAX_PROJECT_ITEMS;i++){
        	payItems[i] = new AS_WRITE_ONLINE_PAY_ITEM();
        }
    }
    /**
     * Non-static inner class, so items are created through a list instance.
     */
    public class AS_WRITE_ONLINE_PAY_ITEM
    {
        public int nItemNo;           // 購買項目代號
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
            // Each item allocates 256 + 3 × 32 = 352 chars, so a full list allocates 5632 chars of
            // item buffers.
            szPackName = new char[256];
            szBarcodeAmount = new char[32];
            szBarcodeDeadLine = new char[32];
            szBarcodePackName = new char[32];
        }
    }

}
