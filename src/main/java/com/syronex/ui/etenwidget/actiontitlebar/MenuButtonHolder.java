/*
 * Holds a single menu button that ButtonFactory builds and that fills the frame. It swaps the
 * button between content IDs 1 and 2 on request, and the replacement uses the listener kept from
 * createButton.
 */
package com.syronex.ui.etenwidget.actiontitlebar;

import android.content.Context;
import android.widget.FrameLayout;

import com.syronex.ui.etenwidget.ButtonFactory;
import com.syronex.ui.etenwidget.ImageTextButton;

public class MenuButtonHolder extends FrameLayout {
    private ImageTextButton button = null;
    private ImageTextButton.ButtonClickListener listener;

    public MenuButtonHolder(Context context) {
        super(context);
    }

    public void createButton(Context ctx, int contentID, ImageTextButton.ButtonClickListener listener) {
        //..contentID is ignored, the menu button is always created here..
        this.listener = listener;

        button = ButtonFactory.createButton(ctx, 1, listener);

        addView(button, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    }

    public ImageTextButton getButton() {
        return button;
    }

    /**
     * Does nothing before createButton. With set true the button becomes content ID 2, otherwise
     * 1, and a button already showing that ID is kept rather than rebuilt.
     */
    public void setClickFuncMenu(boolean set) {
        if (button == null) {
            return;
        }

        int contentID = 1;

        if (set) {
            contentID = 2;
        }

        if (button.getContentID() != contentID) {
            // The old button is detached and released before its replacement is created with the
            // stored listener.
            removeView(button);
            button.release();
            button = null;
        }

        if (button == null) {
            button = ButtonFactory.createButton(getContext(), contentID, listener);
            addView(button, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    public void release() {
        if (button != null) {
            button.release();
            button = null;
        }
        removeAllViews();
    }
}
