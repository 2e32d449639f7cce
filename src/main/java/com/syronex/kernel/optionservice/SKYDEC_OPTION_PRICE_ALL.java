/*
 * Holds two package-private price ints; Init and Destroy override StructObject with empty bodies.
 */
package com.syronex.kernel.optionservice;

import com.syronex.kernel.common.StructObject;

public class SKYDEC_OPTION_PRICE_ALL extends StructObject {
    int firstPrice,
    secondPrice;

    @Override
    public void Init() {
    }

    @Override
    public void Destroy() {
    }
}
