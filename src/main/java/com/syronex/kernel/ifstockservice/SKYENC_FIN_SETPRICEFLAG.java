/*
 * Carries two flag bytes, one for stock prices and one for index prices.
 */
package com.syronex.kernel.ifstockservice;

import com.syronex.kernel.common.RequestData;

public class SKYENC_FIN_SETPRICEFLAG extends RequestData {
    public byte bStockPriceFlag;
    public byte bIndexPriceFlag;
}
