/*
 * Holds Open, High, Low and Close prices with InOutTradeFlag, keyed by InternalID, RelativeID and
 * Option; the Init and Destroy overrides do nothing.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.StructObject;

public class SKYDEC_OPTION_PRICE_OHLC extends StructObject {
    public int Open,
            High,
            Low,
            Close,
            InOutTradeFlag;

    public int InternalID;
    public byte Option;
    public int RelativeID;

    @Override
    public void Init() {
    }

    @Override
    public void Destroy() {
    }
}
