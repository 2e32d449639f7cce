package com.syronex.kernel.intlstockservicedata;

/**
 * StockID and StockName start null until filled.
 */
public class INTL_REPLY_STOCK_NAME {
    /**
     * These 0/1 codes are the ones the StockName comment maps to English and Chinese.
     */
    public static final int NAME_ENG     = 0;
    public static final int NAME_CHN     = 1;
    public int        InternalID;
    public int        MarketID;                     //[地域ID]
    public int        NameAttrib;                   //[屬性 0 - 證券(股票) or 1 - 指數]
    public int        DotNum;                       //[顯示為小數 格式]
    public String     StockID;                      //[商品代號]
    public String     StockName;                    //[商品名稱 類型參考 NameAttrib][0 - 英, 1 - 中]
};
