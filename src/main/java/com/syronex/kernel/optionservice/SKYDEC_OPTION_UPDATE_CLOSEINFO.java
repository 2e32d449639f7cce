/*
 * Holds OpenInterest, SettlementPrice and term high and low prices keyed by InternalID, RelativeID
 * and Option; Init and Destroy do nothing.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.StructObject;

public class SKYDEC_OPTION_UPDATE_CLOSEINFO extends StructObject {
    public int InternalID,
            RelativeID,
            OpenInterest,
            SettlementPrice,
            TermHighPrice,
            TermLowPrice;

    public byte Option;

    @Override
    public void Init() {
    }

    @Override
    public void Destroy() {
    }

}
