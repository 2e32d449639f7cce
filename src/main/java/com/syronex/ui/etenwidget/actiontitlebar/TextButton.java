/*
 * Clickable label whose text and color callers can set. It is sized from the given box and
 * forwards clicks on itself to a TextButtonListener.
 */
package com.syronex.ui.etenwidget.actiontitlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TextButton extends FrameLayout implements View.OnClickListener {
    private TextButtonListener listener;
    private TextView label;

    public TextButton(Context context, TextButtonListener listener, int width, int height) {
        super(context);

        this.listener = listener;

        label = new TextView(context);

        // The text is a third of the height tall and is scaled horizontally by
        // textWidth/textHeight, with no cap either way. Width 120 and height 60 give 20 px text
        // and a textWidth of 40, so glyphs are stretched to twice their width.
        int textHeight = height / 3;
        int textWidth = ((width / 6) * 2);

        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight);
        label.setTextScaleX((float)textWidth / (float)textHeight);

        // Yellow stays the color until setTextColor is called.
        label.setTextColor(Color.YELLOW);
        label.setGravity(Gravity.CENTER);

        addView(label);
        setOnClickListener(this);
    }

    public void dispose() {
    }

    public void setText(String text) {
        if (label != null) {
            label.setText(text);
        }
    }

    public void setTextColor(int color) {
        if (label != null) {
            label.setTextColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this && listener != null) {
            listener.onTextButtonClicked(this);
        }
    }

    public interface TextButtonListener {
        void onTextButtonClicked(TextButton source);
    }
}
