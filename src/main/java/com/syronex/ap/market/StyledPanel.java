package com.syronex.ap.market;

import com.syronex.ui.etenwidget.DataSource;
import com.syronex.ui.etenwidget.LayoutStrategy;
import com.syronex.ui.etenwidget.PaneLayouter;

public class StyledPanel extends MainView {

    @Override
    protected int getRowCount() {
        return 1;
    }

    @Override
    protected boolean isVisible() {
        return false;
    }

    @Override
    protected byte getKind() {
        return 0;
    }

    @Override
    protected PaneLayouter getAlignment() {
        return PaneLayouter.noOp;
    }

    @Override
    protected DataSource createStyle() {
        return new DataSource((byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
    }

    @Override
    protected int[] getIndices() {
        return new int[] {0, 1, 2};
    }

    @Override
    protected LayoutStrategy resolveStart(int i, int j, int k) {
        return getNormalSlot(i, j, k);
    }

    @Override
    protected LayoutStrategy resolveEnd(int i, int j, int k) {
        return getPressedSlot(i, j, k);
    }

    @Override
    protected LayoutStrategy getNormalSlot(int i, int j, int k) {
        return LayoutStrategy.topBottomBars;
    }

    @Override
    protected LayoutStrategy getPressedSlot(int i, int j, int k) {
        return LayoutStrategy.fullBody;
    }

    @Override
    protected void onReset() {}

    @Override
    protected boolean isFlagged(int i) {
        return false;
    }
}
