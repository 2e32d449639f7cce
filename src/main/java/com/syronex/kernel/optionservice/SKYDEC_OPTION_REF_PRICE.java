/*
 * Holds RefPrice with UpStopPrice and DownStopPrice, plus Limit and LimitOperation as ints, keyed
 * by InternalID, RelativeID and Option; Init and Destroy do nothing.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.StructObject;

public class SKYDEC_OPTION_REF_PRICE extends StructObject {
    public int
            RefPrice,

    UpStopPrice,
            DownStopPrice;


    public int
            Limit,
            LimitOperation,
            InternalID,
            RelativeID;

    public byte Option;

    @Override
    public void Init() {

    }

    @Override
    public void Destroy() {
    }
}
