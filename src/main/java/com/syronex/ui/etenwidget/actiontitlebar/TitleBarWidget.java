/*
 * Adapts ActionTitleBar to the WidgetControl interface: a FrameLayout that holds a background
 * image under the bar, forwards each WidgetControl setter to one bar method, and turns each bar
 * click into a WidgetControlListener call that passes this widget. initialize must run first,
 * because every setter checks the bar for null and otherwise does nothing. The listener arrives
 * through the setItem(WidgetControlListener) overload, and clicks before that are dropped. After
 * refresh, the setters still reach the released bar, whose own null checks turn them into no-ops.
 */
package com.syronex.ui.etenwidget.actiontitlebar;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.syronex.config.AppServices;
import com.syronex.ui.etenwidget.ConfigSetter;

final class TitleBarWidget extends FrameLayout implements ActionTitleBar.Listener, WidgetControl {
    /**
     * Bar height from initialize, returned by getSelection.
     */
    private int height;

    private int width;

    private ActionTitleBar actionTitleBar;

    private TitleBarBackground background;

    /**
     * Set only through setItem(WidgetControlListener); null until then, so every callback below
     * checks it.
     */
    private WidgetControl.WidgetControlListener listener;

    TitleBarWidget(Context context) {
        super(context);
    }

    /**
     * The background is added before the bar so the bar draws on top; the bar gets the full widget
     * size and reports its clicks back here.
     */
    @Override
    public void initialize(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        this.background = new TitleBarBackground(context);
        addView(this.background);
        this.actionTitleBar = new ActionTitleBar(context, this);
        this.actionTitleBar.setup(context, width, height);
        addView(this.actionTitleBar);
    }

    /**
     * Releases the bar and the background, calls reset, then detaches both children from this
     * layout.
     */
    @Override
    public void refresh() {
        if (this.actionTitleBar != null)
            this.actionTitleBar.release();
        if (this.background != null)
            this.background.release();
        reset();
        removeAllViews();
    }

    /**
     * Hides the bar's mode area and slot buttons; they stay built and can be shown again.
     */
    @Override
    public void reset() {
        if (this.actionTitleBar != null)
            this.actionTitleBar.hideContent();
    }

    @Override
    public void setItem(ConfigSetter.ItemInfo item) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setTitleItem(item);
    }

    /**
     * Drives the back slot (0), whose click returns as onOpened.
     */
    @Override
    public void setActive(boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setBackState(state);
    }

    /**
     * Passes the connection flag and code to the indicator; the code matters only when
     * disconnected.
     */
    @Override
    public void setActiveAt(boolean connected, int code) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setConnectionState(connected, code);
    }

    /**
     * Updates the on or off state of the button with this id through ActionTitleBar.setItemState.
     */
    @Override
    public void setItemEnabled(int id, boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setItemState(id, state);
    }

    /**
     * Slot 13, whose click returns as onStarted.
     */
    @Override
    public void setVisible(boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setSlot13State(state);
    }

    /**
     * Slots 17 and 18 have no named setter on the bar, so the generic setButtonStateAt is used;
     * their clicks return through onFuncSelected.
     */
    @Override
    public void setSlot17State(boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setButtonStateAt(state, 17);
    }

    @Override
    public void setSlot18State(boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setButtonStateAt(state, 18);
    }

    /**
     * Home slot (12), whose click returns as onClosed.
     */
    @Override
    public void setLocked(boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setHomeState(state);
    }

    /**
     * Slot 1, whose click returns as onShown.
     */
    @Override
    public void setShareVisible(boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setFuncState(state);
    }

    @Override
    public void setExpanded(boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setSlot9State(state);
    }

    @Override
    public void setHighlighted(boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setSlot14State(state);
    }

    @Override
    public void setSlot15State(boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setSlot15State(state);
    }

    @Override
    public void setDirty(boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setSlot16State(state);
    }

    /**
     * Slot 10 changes only while AppServices reports the primary service running; otherwise the
     * call is dropped and the slot keeps its state.
     */
    @Override
    public void setReadOnly(boolean state) {
        if (this.actionTitleBar != null &&
                AppServices.isPrimaryServiceRunning())
            this.actionTitleBar.setSlot10State(state);
    }

    @Override
    public void setAnimated(boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setSlot2State(state);
    }

    /**
     * Shows or hides the mode button in the left area; showing it also hides the page status view.
     */
    @Override
    public void setCollapsible(boolean visible) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.showModeButtons(visible);
    }

    @Override
    public void setDraggable(boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setSlot3State(state);
    }

    /**
     * Shows or hides the page status view; showing it also hides the mode button.
     */
    @Override
    public void setRounded(boolean visible) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.showPageStatus(visible);
    }

    @Override
    public void setMultiline(boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setSlot4State(state);
    }

    @Override
    public void setBold(boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setSlot5State(state);
    }

    @Override
    public void setShadowed(boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setSlot6State(state);
    }

    @Override
    public void setUnderlined(boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setSlot7State(state);
    }

    @Override
    public void setItalic(boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setSlot8State(state);
    }

    @Override
    public void setOutlined(boolean state) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setSlot11State(state);
    }

    /**
     * Sets the page status text without changing its visibility, which setRounded controls.
     */
    @Override
    public void setTitle(String text) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setPageStatusText(text);
    }

    /**
     * Passes the value on as the page status text color.
     */
    @Override
    public void setSelection(int color) {
        if (this.actionTitleBar != null)
            this.actionTitleBar.setPageStatusTextColor(color);
    }

    /**
     * A click on slot 17 or 18, passed on as onProgress with that id.
     */
    @Override
    public void onFuncSelected(int id) {
        if (this.listener != null)
            this.listener.onProgress(this, id);
    }

    /**
     * A center menu button click, passed on with the stored title item.
     */
    @Override
    public void onTitleItemChanged(ConfigSetter.ItemInfo item) {
        if (this.listener != null)
            this.listener.onItemSelected(this, item);
    }

    @Override
    public void onBackPressed() {
        if (this.listener != null)
            this.listener.onOpened(this);
    }

    @Override
    public void onHomePressed() {
        if (this.listener != null)
            this.listener.onClosed(this);
    }

    /**
     * Overload that stores the listener rather than an item; it replaces any earlier listener, and
     * null stops callbacks.
     */
    @Override
    public void setItem(WidgetControl.WidgetControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSlot1Clicked() {
        if (this.listener != null)
            this.listener.onShown(this);
    }

    @Override
    public void onSlot9Clicked() {
        if (this.listener != null)
            this.listener.onReady(this);
    }

    @Override
    public void onSlot14Clicked() {
        if (this.listener != null)
            this.listener.onResized(this);
    }

    @Override
    public void onSlot15Clicked() {
        if (this.listener != null)
            this.listener.onUpdated(this);
    }

    @Override
    public void onSlot16Clicked() {
        if (this.listener != null)
            this.listener.onReset(this);
    }

    @Override
    public void onSlot10Clicked() {
        if (this.listener != null)
            this.listener.onFocused(this);
    }

    @Override
    public void onSlot2Clicked() {
        if (this.listener != null)
            this.listener.onTapped(this);
    }

    @Override
    public void onSlot3Clicked() {
        if (this.listener != null)
            this.listener.onSwiped(this);
    }

    @Override
    public void onSlot4Clicked() {
        if (this.listener != null)
            this.listener.onDragged(this);
    }

    @Override
    public void onSlot13Clicked() {
        if (this.listener != null)
            this.listener.onStarted(this);
    }

    @Override
    public void onSlot5Clicked() {
        if (this.listener != null)
            this.listener.onLoaded(this);
    }

    @Override
    public void onSlot6Clicked() {
        if (this.listener != null)
            this.listener.onFailed(this);
    }

    @Override
    public void onSlot7Clicked() {
        if (this.listener != null)
            this.listener.onCancelled(this);
    }

    @Override
    public void onSlot8Clicked() {
        if (this.listener != null)
            this.listener.onPaused(this);
    }

    @Override
    public void onSlot11Clicked() {
        if (this.listener != null)
            this.listener.onResumed(this);
    }

    /**
     * A connection indicator click becomes onStopped.
     */
    @Override
    public void onConnectionClicked() {
        if (this.listener != null)
            this.listener.onStopped(this);
    }

    /**
     * A mode button click becomes onSaved; the page status click below becomes onRestored.
     */
    @Override
    public void onModeButtonClicked() {
        if (this.listener != null)
            this.listener.onSaved(this);
    }

    @Override
    public void onPageStatusClicked() {
        if (this.listener != null)
            this.listener.onRestored(this);
    }

    /**
     * Returns the height given to initialize.
     */
    @Override
    public int getSelection() {
        return this.height;
    }

    /**
     * The widget itself is the view to add to a layout.
     */
    @Override
    public View getSelfView() {
        return this;
    }
}
