/*
 * Contract for a chart part that loads data, toggles active state, updates and resets.
 */
package com.syronex.ui.stktech;

public interface ChartController<T> {
    T load();

    void setActive(boolean bActive);

    void update(boolean bSelectedReset, byte nImmLock, int...nExtParams);

    void reset();

}
