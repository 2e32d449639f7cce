package com.syronex.ui.stklist;

import com.syronex.ui.stktech.StkTechUtils;

/**
 * A SignalState with one extra alertLevel byte. Both are accessed as public fields.
 */
public  class AlertSettings extends StkTechUtils.SignalState {
    public byte alertLevel;

    public AlertSettings() {
    }

}
