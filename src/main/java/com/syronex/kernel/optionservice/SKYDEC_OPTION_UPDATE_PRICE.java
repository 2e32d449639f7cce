/*
 * Holds stop and reference prices keyed by InternalID, RelativeID and Option; Limit and
 * LimitOperation are booleans here, not ints as in SKYDEC_OPTION_REF_PRICE.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.StructObject;

public class SKYDEC_OPTION_UPDATE_PRICE extends StructObject {

    public int UpStopPrice,
            DownStopPrice,

    RefPrice;

    public boolean Limit,
            LimitOperation;

    public int InternalID,
            RelativeID;

    public byte Option;

    @Override
    public void Init() {
    }

    @Override
    public void Destroy() {
    }
}
