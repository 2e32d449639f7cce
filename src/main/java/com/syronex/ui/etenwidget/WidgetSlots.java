/*
 * Holds the views placed by a layout strategy, each built by the WidgetFactory given at
 * construction. Each create method replaces its slot with a new factory view of the given size:
 * topBar from createListView, bottomBar from createInputView, mainView from createInfoView,
 * secondaryView from createButtonView, and adView from createAdBanner. Each getter returns null
 * until its create method has run, so strategies call create before get. destroy() calls refresh
 * on every slot that is set and clears it. A create call afterwards builds a new view.
 */
package com.syronex.ui.etenwidget;

import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.actiontitlebar.ContentPanel;
import com.syronex.ui.etenwidget.actiontitlebar.WidgetControl;
import com.syronex.ui.etenwidget.adbanner.AdControl;
import com.syronex.ui.etenwidget.itembar.Bar;
import com.syronex.ui.etenwidget.pageview.ContentSwitcher;

public class WidgetSlots {
    private WidgetFactory factory;
    private ContentPanel topBar;
    private WidgetControl bottomBar;
    private ContentSwitcher mainView;
    private Bar secondaryView;
    private AdControl adView;

    /**
     * Every slot starts empty, so each getter returns null before its create call.
     */
    public WidgetSlots(WidgetFactory factory) {
        this.factory = factory;
        topBar = null;
        bottomBar = null;
        secondaryView = null;
        mainView = null;
        adView = null;
    }

    public void createMainView(int width, int height) {
        mainView = factory.createInfoView(width, height);
    }

    public ContentSwitcher getMainView() {
        return mainView;
    }

    public void createTopBar(int width, int height) {
        topBar = factory.createListView(width, height);
    }

    public WidgetControl getBottomBar() {
        return bottomBar;
    }

    public void createBottomBar(int width, int height) {
        bottomBar = factory.createInputView(width, height);
    }

    public ContentPanel getTopBar() {
        return topBar;
    }

    public void createSecondaryView(int width, int height) {
        secondaryView = factory.createButtonView(width, height);
    }

    public Bar getSecondaryView() {
        return secondaryView;
    }

    public void createAdView(int width, int height) {
        // The third factory argument is always 0 here.
        adView = factory.createAdBanner(width, height, 0);
    }

    public AdControl getAdView() {
        return adView;
    }

    /**
     * Slots that were never created are skipped. A second call only logs, because every slot is
     * already null.
     */
    public void destroy() {
        AppLog.logDebug(this.getClass().getSimpleName(), "destroy");
        if (mainView != null) {
            // Each slot gets refresh() before its reference is dropped.
            mainView.refresh();
            mainView = null;
        }

        if (topBar != null) {
            topBar.refresh();
            topBar =null;
        }

        if (bottomBar != null) {
            bottomBar.refresh();
            bottomBar = null;
        }

        if (secondaryView != null) {
            secondaryView.refresh();
            secondaryView = null;
        }

        if (adView != null) {
            adView.refresh();
            adView = null;
        }
    }
}
