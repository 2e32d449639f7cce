package com.syronex.kernel.ifstockservice;

import com.syronex.kernel.common.StructObject;

/**
 * Holds a decoded market update summary for one static code as a StructObject.
 */
public class SKYDEC_FINANCE_MARKET extends StructObject {
    public int StaticCode;
    public byte UpdateMarketCount;
    public byte UpdateTotalCount;
    public short TotalStockCount;
    public byte UpdateStatus;

    /**
     * Init and Destroy are required by StructObject and do nothing here, so the fields keep
     * whatever values are assigned to them.
     */
    @Override
    public void Init() {

    }

    @Override
    public void Destroy() {

    }
}
