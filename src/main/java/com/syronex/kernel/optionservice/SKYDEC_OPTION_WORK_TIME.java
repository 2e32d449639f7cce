/*
 * Holds four open and close time pairs with WorkCount, MarketMask and a byContractIdx byte; Init
 * and Destroy do nothing.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.StructObject;

public class SKYDEC_OPTION_WORK_TIME extends StructObject {
    public int OpenTradeTime1,

    CloseTradeTime1,

    OpenTradeTime2,

    CloseTradeTime2,

    OpenTradeTime3,

    CloseTradeTime3,

    OpenTradeTime4,

    CloseTradeTime4,

    WorkCount,

    MarketMask;

    public byte byContractIdx;

    @Override
    public void Init() {
    }

    @Override
    public void Destroy() {
    }
}
