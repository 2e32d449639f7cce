/*
 * Holds the text and background colors for a row and recomputes them from a stock record's deal
 * state; callers read the public fields after calling updateColorsForDealState.
 */
package com.syronex.ui.common;

import com.syronex.kernel.intlstockservicedata.INTL_STOCK_DATA;

public class DealColors {
    public int txtColor=0xFF000000;
    public int bgColor=0xFFFFFFFF;

    public boolean updateColorsForDealState(INTL_STOCK_DATA p_sd, int resourceId) {
        boolean isProcessed = false;

        // A resourceId of -1 swaps the default pair. DealState 1 or 2 then overrides both fields
        // and returns true. Any other state keeps the base pair and returns false.
        if (resourceId == -1) {
            txtColor = 0xFFFFFFFF;
            bgColor = 0xFF000000;
        } else {
            txtColor = 0xFF000000;
            bgColor = 0xFFFFFFFF;
        }

        if (p_sd.DealState == 2) {
            txtColor = 0xFFFF0000;
            bgColor = 0xFFFFFFFF;
            isProcessed = true;
        } else if (p_sd.DealState == 1) {
            txtColor = 0xFF00A2E8;
            bgColor = 0xFFFFFFFF;
            isProcessed = true;
        }

        return isProcessed;
    }
}
