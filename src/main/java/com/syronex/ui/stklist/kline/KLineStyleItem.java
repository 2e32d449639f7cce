/*
 * A style entry that pairs its own settings with a detail group, and stores and loads both under
 * the same store name.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;

import com.syronex.ui.common.DisplayState;

public class KLineStyleItem extends KLineSettings {
    public KLineGroup detail;
    private Context context4;

    public KLineStyleItem(Context context) {
        super(context);
        context4 = context;
        detail = new KLineGroup(context4);
    }

    @Override
    public void loadSettings(String storeName) {
        // Load and save handle the inherited part first, then the detail group.
        super.loadSettings(storeName);
        if (detail != null) {
            detail.loadSettings(storeName);
        }
    }

    @Override
    public void saveSettings(String storeName) {
        super.saveSettings(storeName);
        if (detail != null) {
            detail.saveSettings(storeName);
        }
    }

    /**
     * These forward slot edits to the detail group: one resets a single slot, the other hands two
     * indices to copySlot.
     */
    public void setDetailValue(int i) {
        if (detail != null) {
            detail.resetSlot(i);
        }
    }

    public void setDetailPair(int i, int j) {
        if (detail != null) {
            detail.copySlot(i, j);
        }
    }

    /**
     * The selection the result list opens with for this style: its period, no stocks yet.
     */
    public DisplayState getSnapshot(int period) {
        DisplayState state = new DisplayState();
        state.period = period;
        return state;
    }
}
