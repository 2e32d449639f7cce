/*
 * Text view that carries a checked flag and exposes it as the state_checked drawable state, so
 * state-list backgrounds and text colors can reflect it.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

public class CheckableTextView extends androidx.appcompat.widget.AppCompatTextView implements Checkable {
    private boolean checked;

    public CheckableTextView(final Context context) {
        this(context, null);
    }

    public CheckableTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    private static final int[] checkedStateSet = {
        android.R.attr.state_checked
    };

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        // Reserves one extra slot so state_checked can be merged in without overflowing the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(final boolean checked) {
        // Returning when nothing changes avoids a needless drawable-state refresh.
        if (this.checked == checked) {
            return;
        }

        this.checked = checked;
        refreshDrawableState();
    }
}
