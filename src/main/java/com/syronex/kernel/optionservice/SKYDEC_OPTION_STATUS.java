/*
 * Holds a Status, a DateYear/Month/Day and a TradeYear/Month/Day triple, and MarketMask; Init and
 * Destroy do nothing.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.StructObject;

public class SKYDEC_OPTION_STATUS extends StructObject {
    public int Status;

    public int DateYear,
            DateMonth,
            DateDay,

    TradeYear,
            TradeMonth,
            TradeDay,

    MarketMask;

    @Override
    public void Init() {
    }

    @Override
    public void Destroy() {
    }
}
