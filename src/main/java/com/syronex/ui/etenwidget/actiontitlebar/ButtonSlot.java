/*
 * Pairs a slot id with its ImageTextButton; both fields are final, set once in the constructor and
 * read back through getters.
 */
package com.syronex.ui.etenwidget.actiontitlebar;

import com.syronex.ui.etenwidget.ImageTextButton;

public class ButtonSlot {
    private final ImageTextButton button;

    private final int id;

    public ButtonSlot(int id, ImageTextButton button) {
        this.id = id;
        this.button = button;
    }

    public int getId() {
        return this.id;
    }

    public ImageTextButton getButton() {
        return this.button;
    }
}
