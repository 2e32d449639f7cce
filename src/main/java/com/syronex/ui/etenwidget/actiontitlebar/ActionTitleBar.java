/*
 * Builds a horizontal title bar of three weighted panels and routes its clicks and state changes.
 * setup must run first: it creates a left panel with a connection indicator and a container that
 * holds a mode button and a page status view in the same spot, a center panel with the menu
 * button, a right panel, and a SlotManager given both side panels and their widths. The set*State
 * methods show or hide numbered slots through that SlotManager, and the two show methods switch
 * the left container between its two views. Each child's click arrives here, is matched by
 * reference, and goes out through the single Listener. release tears everything down and nulls the
 * fields, so the state setters called after it find null fields and return without effect.
 */
package com.syronex.ui.etenwidget.actiontitlebar;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syronex.config.AppInfo;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ImageTextButton;

public class ActionTitleBar extends LinearLayout implements ConnectIndicator.ConnectIndicatorListener, TextButton.TextButtonListener, AppInfoView.AppInfoListener, ImageTextButton.ButtonClickListener {
    // Layout weights of the left, center and right panels.
    private static final byte[] WEIGHTS = new byte[] { 7, 8, 7 };

    /**
     * Estimated center panel width in pixels from setup, for example 400 for a width of 1100;
     * applyTitleItem uses a fifth of it as the title text size.
     */
    private int buttonWidth;

    /**
     * Height of the center menu button, four fifths of the bar height, so 72 for a 90 pixel bar.
     */
    private int barHeight;

    /**
     * Item whose title the menu button shows and which a menu button click reports to the
     * listener; null until setTitleItem succeeds.
     */
    private ConfigSetter.ItemInfo titleItem;

    /**
     * Owns the numbered slot buttons; every slot show, hide, lookup and click match goes through
     * it, and while it is null (before setup or after release) those become no-ops.
     */
    private SlotManager buttonGrid;

    private FrameLayout leftPanel;

    private FrameLayout centerPanel;

    private FrameLayout rightPanel;

    /**
     * Sits in the left panel and stacks modeButtonView and pageStatusView at the same position;
     * showModeButtons and showPageStatus make one of them visible at a time.
     */
    private FrameLayout modeContainer;

    private ConnectIndicator connectionView;

    private AppInfoView modeButtonView;

    private TextButton pageStatusView;

    private MenuButtonHolder funcMenuView;

    /**
     * Receives every click event; each forward checks it for null first.
     */
    private Listener listener;

    /**
     * Only stores the listener and sets horizontal orientation (0); no child views exist until
     * setup is called.
     */
    public ActionTitleBar(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        setOrientation(0);
    }

    /**
     * Creates the two views that share modeContainer, each sized viewWidth by height and pushed
     * right by leftMargin so they clear the connection indicator; with setup's numbers (panel 350,
     * padding 22, margin 30), viewWidth is 350 - 44 - 30 = 276.
     */
    private void layoutModeViews(Context context, int leftMargin, int padding, int panelWidth, int height) {
        int viewWidth = panelWidth - padding * 2 - leftMargin;
        FrameLayout.LayoutParams modeParams = new FrameLayout.LayoutParams(viewWidth, height);
        // Gravity 3 is left alignment, and both views get the same gravity and margin so they
        // overlap exactly.
        modeParams.gravity = 3;
        modeParams.setMargins(leftMargin, 0, 0, 0);
        FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(viewWidth, height);
        statusParams.gravity = 3;
        statusParams.setMargins(leftMargin, 0, 0, 0);
        // Only the retry counts 12, 22 and 23 are handed to AppInfoView as an extra constructor
        // argument; any other value uses the shorter constructor.
        if (AppInfo.getMaxRetryCount() == 12 ||
                AppInfo.getMaxRetryCount() == 22 ||
                AppInfo.getMaxRetryCount() == 23) {
            this.modeButtonView = new AppInfoView(context, this, viewWidth, height, AppInfo.getMaxRetryCount());
        } else {
            this.modeButtonView = new AppInfoView(context, this, viewWidth, height);
        }
        // pageStatusView is added after modeButtonView, so it draws above it whenever both are
        // visible.
        this.modeContainer.addView(this.modeButtonView, modeParams);
        this.pageStatusView = new TextButton(context, this, viewWidth, height);
        this.modeContainer.addView(this.pageStatusView, statusParams);
    }

    /**
     * Restyles the center menu button and sets its text from titleItem; does nothing while
     * MenuButtonHolder has no button.
     */
    private void applyTitleItem() {
        ImageTextButton imageTextButton = this.funcMenuView.getButton();
        if (imageTextButton != null) {
            // The text is cleared first, so a null titleItem leaves the button blank instead of
            // showing an earlier title.
            imageTextButton.setText("");
            imageTextButton.setNormalTextColor(-1);
            // Content ID 1 keeps white (-1) as the pressed color, so pressing shows no color
            // change; any other content ID turns gray (-7829368, Color.GRAY) when pressed.
            if (imageTextButton.getContentID() == 1) {
                imageTextButton.setPressedTextColor(-1);
            } else {
                imageTextButton.setPressedTextColor(-7829368);
            }
            // Black shadow with radius 1 and no offset; gravity 17 centers both the text and the
            // button content.
            imageTextButton.setTextShadow(1.0F, 0.0F, 0.0F, -16777216);
            imageTextButton.setTextGravity(17);
            // A fifth of the center panel width, for example 400 / 5 = 80.
            imageTextButton.setTextSize(0, this.buttonWidth / 5);
            imageTextButton.setGravity(17);
            if (this.titleItem != null)
                imageTextButton.setText(this.titleItem.getTitle());
        }
    }

    /**
     * Shared by every slot setter: visible asks buttonGrid to show the slot, and false asks it to
     * hide the slot; nothing happens before setup or after release.
     */
    private void setButtonState2(boolean visible, int slot) {
        if (this.buttonGrid != null)
            if (visible) {
                this.buttonGrid.showButton(slot);
                // Showing a slot that buttonGrid reports as a top slot hides the whole mode area,
                // using INVISIBLE so the left panel keeps its layout space.
                if (this.buttonGrid.isTopSlot(slot) &&
                        this.modeContainer != null)
                    this.modeContainer.setVisibility(View.INVISIBLE);
            } else {
                this.buttonGrid.hideButton(slot);
                this.buttonGrid.isTopSlot(slot);
            }
    }

    /**
     * Builds all children; call it once before any other method, because each setter depends on
     * fields created here. Example with width 1100 and height 90: padding 22, indicator 30, left
     * and right widths 350, center width 400, menu button height 72.
     */
    public void setup(Context context, int width, int height) {
        int padding = width / 50;
        // 7 + 8 + 7 = 22, well within byte range.
        byte weightSum = (byte)(WEIGHTS[0] + WEIGHTS[1] + WEIGHTS[2]);
        this.leftPanel = new FrameLayout(context);
        // A width of 0 with a weight lets LinearLayout split the horizontal space 7:8:7 among the
        // three panels.
        LayoutParams leftParams = new LayoutParams(0, height);
        leftParams.weight = WEIGHTS[0];
        addView(this.leftPanel, leftParams);
        int indicatorSize = height / 3;
        this.connectionView = new ConnectIndicator(context, this);
        // Gravity 51 is top-left; the square indicator is a third of the bar height and inset 3
        // pixels.
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(indicatorSize, indicatorSize, 51);
        indicatorParams.setMargins(3, 3, 0, 0);
        this.leftPanel.addView(this.connectionView, indicatorParams);
        this.modeContainer = new FrameLayout(context);
        // The container fills the left panel; the views inside it get a left margin equal to
        // indicatorSize so they sit beside the indicator.
        this.leftPanel.addView(this.modeContainer);
        // Multiplying before dividing keeps integer precision: 7 * 1100 / 22 = 350, whereas 7 / 22
        // would truncate to 0.
        int leftWidth = WEIGHTS[0] * width / weightSum;
        layoutModeViews(context, indicatorSize, padding, leftWidth, height);
        this.centerPanel = new FrameLayout(context);
        // The 17.0F weight passed here is replaced by WEIGHTS[1] on the next line.
        LayoutParams centerParams = new LayoutParams(0, height, 17.0F);
        centerParams.weight = WEIGHTS[1];
        addView(this.centerPanel, centerParams);
        this.buttonWidth = WEIGHTS[1] * width / weightSum;
        this.barHeight = height * 4 / 5;
        this.funcMenuView = new MenuButtonHolder(context);
        this.funcMenuView.createButton(context, this.barHeight, this);
        // Width -1 matches the panel, and gravity 17 centers the shorter button vertically.
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(-1, this.barHeight, 17);
        this.centerPanel.addView(this.funcMenuView, menuParams);
        this.rightPanel = new FrameLayout(context);
        LayoutParams rightParams = new LayoutParams(0, height);
        rightParams.weight = WEIGHTS[2];
        addView(this.rightPanel, rightParams);
        int rightWidth = width * WEIGHTS[2] / weightSum;
        // Created last because it needs both side panels and their widths; no slot setter has any
        // effect until this runs.
        this.buttonGrid = new SlotManager(getContext(), this, leftWidth, rightWidth, height, padding, this.leftPanel, this.rightPanel);
    }

    /**
     * Removes children, disposes the custom views and nulls every field, so later setters fall
     * into their null checks; a second call finds all fields null and only repeats removeAllViews.
     */
    public void release() {
        if (this.modeContainer != null) {
            this.modeContainer.removeAllViews();
            this.modeContainer = null;
        }
        if (this.leftPanel != null) {
            this.leftPanel.removeAllViews();
            this.leftPanel = null;
        }
        if (this.rightPanel != null) {
            this.rightPanel.removeAllViews();
            this.rightPanel = null;
        }
        if (this.connectionView != null) {
            this.connectionView.release();
            this.connectionView = null;
        }
        if (this.modeButtonView != null) {
            this.modeButtonView.dispose();
            this.modeButtonView = null;
        }
        if (this.pageStatusView != null) {
            this.pageStatusView.dispose();
            this.pageStatusView = null;
        }
        if (this.buttonGrid != null) {
            this.buttonGrid.clearAll();
            this.buttonGrid = null;
        }
        if (this.funcMenuView != null) {
            this.funcMenuView.release();
            this.funcMenuView = null;
        }
        if (this.centerPanel != null) {
            this.centerPanel.removeAllViews();
            this.centerPanel = null;
        }
        removeAllViews();
    }

    /**
     * Hides the mode area and all slot buttons without destroying them; slots return through their
     * set*State methods, and the mode area returns through showModeButtons or showPageStatus.
     */
    public void hideContent() {
        if (this.modeContainer != null)
            this.modeContainer.setVisibility(View.INVISIBLE);
        if (this.buttonGrid != null)
            this.buttonGrid.hideAll();
    }

    /**
     * Ignored until setup has created the menu button. The result of item.copy() is kept, not the
     * caller's reference; if copy throws CloneNotSupportedException, the previous titleItem stays
     * and is applied again. The item's enabled flag reaches setClickFuncMenu before the text is
     * redrawn.
     */
    public void setTitleItem(ConfigSetter.ItemInfo item) {
        if (this.funcMenuView != null) {
            try {
                this.titleItem = item.copy();
            } catch (CloneNotSupportedException cloneNotSupportedException) {
                cloneNotSupportedException.printStackTrace();
            }
            if (this.titleItem != null &&
                    this.funcMenuView != null) {
                this.funcMenuView.setClickFuncMenu(this.titleItem.isEnabled());
                applyTitleItem();
            }
        }
    }

    /**
     * Slot 0; its click is reported as onBackPressed.
     */
    public void setBackState(boolean visible) {
        setButtonState2(visible, 0);
    }

    /**
     * Slot 12; its click is reported as onHomePressed.
     */
    public void setHomeState(boolean visible) {
        setButtonState2(visible, 12);
    }

    public void setFuncState(boolean visible) {
        setButtonState2(visible, 1);
    }

    public void setSlot9State(boolean visible) {
        setButtonState2(visible, 9);
    }

    public void setSlot14State(boolean visible) {
        setButtonState2(visible, 14);
    }

    public void setSlot15State(boolean visible) {
        setButtonState2(visible, 15);
    }

    public void setSlot16State(boolean visible) {
        setButtonState2(visible, 16);
    }

    public void setSlot10State(boolean visible) {
        setButtonState2(visible, 10);
    }

    public void setSlot13State(boolean visible) {
        setButtonState2(visible, 13);
    }

    /**
     * Generic form for slots without a named setter, such as 17 and 18, whose clicks go to
     * onFuncSelected.
     */
    public void setButtonStateAt(boolean visible, int slot) {
        setButtonState2(visible, slot);
    }

    /**
     * Goes through buttonGrid.showButton, the same call that shows a slot, and applies stateOn to
     * the button it returns; a null return leaves nothing to update.
     */
    public void setItemState(int id, boolean stateOn) {
        if (this.buttonGrid != null) {
            AppLog.logDebug("ActionTitleBar", "ID=" + id + "mIsStateOn=" + stateOn);
            ImageTextButton imageTextButton = this.buttonGrid.showButton(id);
            if (imageTextButton != null)
                imageTextButton.setButtonState(stateOn);
        }
    }

    /**
     * When connected, the code is ignored and the indicator shows its on state; otherwise the code
     * is passed to setDisConnected.
     */
    public void setConnectionState(boolean connected, int code) {
        if (this.connectionView != null)
            if (!connected) {
                this.connectionView.setDisConnected(code);
            } else {
                this.connectionView.showOn();
            }
    }

    /**
     * Showing makes the container and the mode button visible, hides the page status view and
     * calls hideDefaults on buttonGrid. Hiding only hides the mode button and reveals the page
     * status view if the container is still visible (0 is View.VISIBLE).
     */
    public void showModeButtons(boolean visible) {
        if (this.modeContainer != null &&
                this.modeButtonView != null)
            if (visible) {
                this.modeContainer.setVisibility(View.VISIBLE);
                this.modeButtonView.setVisibility(View.VISIBLE);
                if (this.pageStatusView != null)
                    this.pageStatusView.setVisibility(View.INVISIBLE);
                this.buttonGrid.hideDefaults();
            } else {
                this.modeButtonView.setVisibility(View.INVISIBLE);
                if (this.modeContainer.getVisibility() == 0 &&
                        this.pageStatusView != null)
                    this.pageStatusView.setVisibility(View.VISIBLE);
            }
    }

    /**
     * Mirror of showModeButtons with the roles swapped: showing hides the mode button and calls
     * hideDefaults, and hiding falls back to the mode button while the container is visible.
     */
    public void showPageStatus(boolean visible) {
        if (this.modeContainer != null && this.pageStatusView != null)
            if (visible) {
                this.modeContainer.setVisibility(View.VISIBLE);
                this.pageStatusView.setVisibility(View.VISIBLE);
                if (this.modeButtonView != null)
                    this.modeButtonView.setVisibility(View.INVISIBLE);
                this.buttonGrid.hideDefaults();
            } else {
                this.pageStatusView.setVisibility(View.INVISIBLE);
                if (this.modeContainer.getVisibility() == 0 && this.modeButtonView != null)
                    this.modeButtonView.setVisibility(View.VISIBLE);
            }
    }

    public void setPageStatusText(String text) {
        if (this.pageStatusView != null)
            this.pageStatusView.setText(text);
    }

    public void setPageStatusTextColor(int color) {
        if (this.pageStatusView != null)
            this.pageStatusView.setTextColor(color);
    }

    public void setSlot2State(boolean visible) {
        setButtonState2(visible, 2);
    }

    public void setSlot3State(boolean visible) {
        setButtonState2(visible, 3);
    }

    public void setSlot4State(boolean visible) {
        setButtonState2(visible, 4);
    }

    public void setSlot5State(boolean visible) {
        setButtonState2(visible, 5);
    }

    public void setSlot6State(boolean visible) {
        setButtonState2(visible, 6);
    }

    public void setSlot7State(boolean visible) {
        setButtonState2(visible, 7);
    }

    public void setSlot8State(boolean visible) {
        setButtonState2(visible, 8);
    }

    public void setSlot11State(boolean visible) {
        setButtonState2(visible, 11);
    }

    @Override
    public void onButtonClick(ImageTextButton button) {
        if (this.buttonGrid != null)
            if (button == this.buttonGrid.findButton(0)) {
                if (this.listener != null)
                    this.listener.onBackPressed();
            } else if (button == this.buttonGrid.findButton(12)) {
                if (this.listener != null)
                    this.listener.onHomePressed();
            } else if (button == this.funcMenuView.getButton()) {
                // Reports the stored titleItem, which is null if setTitleItem has never succeeded.
                if (this.listener != null)
                    this.listener.onTitleItemChanged(this.titleItem);
            } else if (button == this.buttonGrid.findButton(1)) {
                if (this.listener != null)
                    this.listener.onSlot1Clicked();
            } else if (button == this.buttonGrid.findButton(9)) {
                if (this.listener != null)
                    this.listener.onSlot9Clicked();
            } else if (button == this.buttonGrid.findButton(14)) {
                if (this.listener != null)
                    this.listener.onSlot14Clicked();
            } else if (button == this.buttonGrid.findButton(15)) {
                if (this.listener != null)
                    this.listener.onSlot15Clicked();
            } else if (button == this.buttonGrid.findButton(16)) {
                if (this.listener != null)
                    this.listener.onSlot16Clicked();
            } else if (button == this.buttonGrid.findButton(10)) {
                if (this.listener != null)
                    this.listener.onSlot10Clicked();
            } else if (button == this.buttonGrid.findButton(2)) {
                if (this.listener != null)
                    this.listener.onSlot2Clicked();
            } else if (button == this.buttonGrid.findButton(4)) {
                if (this.listener != null)
                    this.listener.onSlot4Clicked();
            } else if (button == this.buttonGrid.findButton(5)) {
                if (this.listener != null)
                    this.listener.onSlot5Clicked();
            } else if (button == this.buttonGrid.findButton(3)) {
                if (this.listener != null)
                    this.listener.onSlot3Clicked();
            } else if (button == this.buttonGrid.findButton(6)) {
                if (this.listener != null)
                    this.listener.onSlot6Clicked();
            } else if (button == this.buttonGrid.findButton(7)) {
                if (this.listener != null)
                    this.listener.onSlot7Clicked();
            } else if (button == this.buttonGrid.findButton(8)) {
                if (this.listener != null)
                    this.listener.onSlot8Clicked();
            } else if (button == this.buttonGrid.findButton(11)) {
                if (this.listener != null)
                    this.listener.onSlot11Clicked();
            } else if (button == this.buttonGrid.findButton(13)) {
                if (this.listener != null)
                    this.listener.onSlot13Clicked();
            } else if (button == this.buttonGrid.findButton(17)) {
                // Slots 17 and 18 share one callback and are told apart by the id passed.
                if (this.listener != null)
                    this.listener.onFuncSelected(17);
            } else if (button == this.buttonGrid.findButton(18)) {
                if (this.listener != null)
                    this.listener.onFuncSelected(18);
            }
    }

    @Override
    public void onIndicatorClicked(ConnectIndicator indicator) {
        if (indicator == this.connectionView &&
                this.listener != null)
            this.listener.onConnectionClicked();
    }

    @Override
    public void onAppInfoClicked(AppInfoView appInfoView) {
        if (appInfoView == this.modeButtonView && this.listener != null)
            this.listener.onModeButtonClicked();
    }

    @Override
    public void onTextButtonClicked(TextButton textButton) {
        if (textButton == this.pageStatusView &&
                this.listener != null)
            this.listener.onPageStatusClicked();
    }

    /**
     * Callbacks for the bar's clicks; slot numbers match those passed to setButtonState2, and each
     * callback is invoked only when the listener is not null.
     */
    public static interface Listener {
        void onBackPressed();

        void onHomePressed();

        void onSlot1Clicked();

        void onSlot9Clicked();

        void onSlot14Clicked();

        void onSlot15Clicked();

        void onSlot16Clicked();

        void onSlot10Clicked();

        void onSlot2Clicked();

        void onSlot4Clicked();

        void onSlot5Clicked();

        void onSlot3Clicked();

        void onSlot6Clicked();

        void onSlot7Clicked();

        void onSlot8Clicked();

        void onSlot11Clicked();

        void onSlot13Clicked();

        void onConnectionClicked();

        void onModeButtonClicked();

        void onPageStatusClicked();

        void onTitleItemChanged(ConfigSetter.ItemInfo item);

        void onFuncSelected(int id);
    }
}
