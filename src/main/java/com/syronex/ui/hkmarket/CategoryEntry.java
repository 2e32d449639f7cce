/*
 * A category record with the service, market, type and main-category ids added, which
 * CategoryCache copies from the parent category to build lookup keys.
 */
package com.syronex.ui.hkmarket;

import com.syronex.kernel.intlstockservicedata.INTL_CATEGORY_DATA;

public class CategoryEntry extends INTL_CATEGORY_DATA {
    public int serviceId;
    public int marketId;
    public int categoryType;
    public int categoryMainId;

    /**
     * Copies only ID, MainFlag and Name; the four added fields are set by the caller. It always
     * returns true.
     */
    public boolean copyFrom(INTL_CATEGORY_DATA src) {
        this.ID = src.ID;
        this.MainFlag = src.MainFlag;
        this.Name = src.Name;
        return true;
    }
}
