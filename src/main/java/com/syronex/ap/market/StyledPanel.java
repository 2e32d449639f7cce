/*
 * Fixes a MainView's configuration to constant values: home page 1, portrait, colour scheme 0, a
 * no-op pane layouter, a DataSource with all six values set to 1, groups 0 to 2 and no page kept
 * alive. The primary layouts delegate to the secondary ones, so any arguments give topBottomBars
 * for the normal layout and fullBody for the compact one.
 */
package com.syronex.ap.market;

import com.syronex.ui.etenwidget.DataSource;
import com.syronex.ui.etenwidget.LayoutStrategy;
import com.syronex.ui.etenwidget.PaneLayouter;

public class StyledPanel extends MainView {

    @Override
    protected int getHomePageId() {
        return 1;
    }

    @Override
    protected boolean isLandscapeMode() {
        return false;
    }

    @Override
    protected byte getColorSchemeId() {
        return 0;
    }

    @Override
    protected PaneLayouter getPaneLayouter() {
        return PaneLayouter.noOp;
    }

    @Override
    protected DataSource getStyle() {
        return new DataSource((byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
    }

    @Override
    protected int[] getGroupIds() {
        return new int[] {0, 1, 2};
    }

    @Override
    protected LayoutStrategy createPrimaryLayout(int i, int j, int k) {
        // The arguments are passed through, but the secondary layouts ignore them.
        return createSecondaryLayout(i, j, k);
    }

    @Override
    protected LayoutStrategy createPrimaryCompactLayout(int i, int j, int k) {
        return createSecondaryCompactLayout(i, j, k);
    }

    @Override
    protected LayoutStrategy createSecondaryLayout(int i, int j, int k) {
        return LayoutStrategy.topBottomBars;
    }

    @Override
    protected LayoutStrategy createSecondaryCompactLayout(int i, int j, int k) {
        return LayoutStrategy.fullBody;
    }

    @Override
    protected void releaseLayout() {}

    @Override
    protected boolean isKeepAlive(int i) {
        return false;
    }
}
