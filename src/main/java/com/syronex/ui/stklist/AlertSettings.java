package com.syronex.ui.stklist;

import com.syronex.ui.stktech.StkTechUtils;

/**
 * A SignalState (service id in type, stock seq in value, option type in level) with one extra
 * alertLevel byte, the K-line period type. All are accessed as public fields.
 */
public  class AlertSettings extends StkTechUtils.SignalState {
    public byte alertLevel;

    public AlertSettings() {
    }

}
