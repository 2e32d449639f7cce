/*
 * Shows the trend caption for the host's current item, reading the name fresh from the host's data
 * source each time refresh runs. The caption does not follow data or index changes by itself, so
 * callers must call refresh after them.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;

/**
 * This is a text label to display trend information.
 */
public class TrendStatusLabel extends AutoFitTextView {

    private KLineContract2.Host source;

    private float textSize = ScreenScaleManager.getInstance().getTextSize(17);            // for UI display purpose

    /**
     * Constructor of class TrendStatusLabel
     * @param context an activity context
     */
    public TrendStatusLabel(Context context, KLineContract2.Host source) {
        super(context);

        this.source = source;

        // The label fills its parent's width, and its height follows the text size: 20 px text
        // gives (int)(20 * 1.6 + 8) = 40 px.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(textSize * 1.6f + 8)));
        setPadding(10, 0, 10, 0);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(0xFFEEC900);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /**
     * Refresh view content.
     */
    public void refresh() {
        if (source == null)
            return;

        KLineStyleItem style = source.getDataSource();
        if (style == null)
            return;

        // The name for the current index is used when present; a null or empty name falls back to
        // the style's default name.
        String txt = style.getName(source.getCurrentIndex());
        if (txt == null || txt.isEmpty())
            txt = style.defaultName;

        setText("趨勢：" + txt);
    }
}
