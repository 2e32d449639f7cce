package com.syronex.kernel.intlstockservicedata;

/**
 * A StaticCode of 0, the default, is neither the update code 1 nor the failure code 2.
 */
public class INTL_REPLY_STOCK_MARKET_INFO {
    public int     StaticCode;       //[只有1同時有效, 若為1, 表示有更新, 2為失敗]
    public int     TotalStockCount;
    public boolean UpdateStatus;     //只有StaticCode為1時有效         
};
