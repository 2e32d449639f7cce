/*
 * Interface that joins WidgetController and ConfigSetter and adds setters for active state,
 * collapsing, locking and share visibility. Its listener declares callbacks for opening, progress,
 * gestures, resizing, item selection, loading outcomes and lifecycle stages.
 */
package com.syronex.ui.etenwidget.actiontitlebar;

import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.WidgetController;

public interface WidgetControl extends WidgetController, ConfigSetter {

    interface WidgetControlListener {
        void onOpened(WidgetControl widget);
        void onProgress(WidgetControl widget, int percentage);
        void onReady(WidgetControl widget);
        void onUpdated(WidgetControl widget);
        void onTapped(WidgetControl widget);
        void onSwiped(WidgetControl widget);
        void onDragged(WidgetControl widget);
        void onResized(WidgetControl widget);
        void onShown(WidgetControl widget);
        void onReset(WidgetControl widget);
        void onFocused(WidgetControl widget);
        void onItemSelected(WidgetControl widget, ConfigSetter.ItemInfo info);
        void onClosed(WidgetControl widget);

        void onLoaded(WidgetControl widget);
        void onFailed(WidgetControl widget);
        void onCancelled(WidgetControl widget);

        void onPaused(WidgetControl widget);
        void onResumed(WidgetControl widget);
        void onStarted(WidgetControl widget);
        void onStopped(WidgetControl widget);
        void onSaved(WidgetControl widget);
        void onRestored(WidgetControl widget);
    }

    /**
     * Takes a WidgetControlListener.
     */
    void setItem(WidgetControlListener l);
    void setActive(boolean set);
    /**
     * Same flag as setActive, with an index added.
     */
    void setActiveAt(boolean set, int index);
    void setCollapsible(boolean collapsible);
    @Override
    void setLocked(boolean lock);
    /** The Facebook share button. */
    void setShareVisible(boolean visible);
}
