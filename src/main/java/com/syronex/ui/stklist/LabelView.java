/*
 * Shows one left-aligned white text label. Its text comes from a TitleProvider and its size from
 * ScreenScaleManager's scaled size for 18. The title is read only once, while the view is
 * constructed, so a changed title needs a new LabelView.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.scale.ScreenScaleManager;

public class LabelView extends RelativeLayout {
    private int fontSize;
    private Context context;
    /**
     * Must be non-null, because addLabel calls it from the constructor.
     */
    private TitleProvider listener;

    public LabelView(final Context context, final TitleProvider listener) {
        this(context, null, 0, listener);
    }

    public LabelView(final Context context, final AttributeSet attrs, final int defStyle,
                     final TitleProvider listener) {
        super(context, attrs, defStyle);
        this.context = context;
        this.listener = listener;
        // The font size has to be loaded before addLabel applies it to the label.
        loadFontSize();
        addLabel();
    }

    private void addLabel() {
        final TextView label = new TextView(context);
        label.setText(listener.getTitle());
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        label.setTextColor(Color.WHITE);
        final LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(label, labelParams);
    }

    private void loadFontSize() {
        fontSize = (int) ScreenScaleManager.getInstance().getTextSize(18);
    }

    public interface TitleProvider {
        String getTitle();
    }
}
