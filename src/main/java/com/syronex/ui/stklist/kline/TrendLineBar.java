/*
 * Builds a title row with a left caption and one button to the right, both sized from the shared
 * scaled text size. The caption is added first, so it takes the left side. A tap on the button is
 * reported to the listener as the integer action code held in the button's tag. Apart from what
 * the constructor receives, the bar keeps no state.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;
import com.syronex.ui.stklist.ItemActionListener;
import com.syronex.ui.stklist.StockListHelper;

/**
 * This is a trend line title bar which user can return back to previous page.
 */
public class TrendLineBar extends LinearLayout implements View.OnClickListener {

    private Context context;

    private ItemActionListener listener;    // notify user clicked button.

    private float textSize = ScreenScaleManager.getInstance().getTextSize(17);            // for UI display purpose

    /**
     * Constructor of class TrendLineBar
     * @param context an activity context
     * @param listener kline action listener
     */
    public TrendLineBar(Context context, ItemActionListener listener) {

        super(context);

        this.context = context;
        this.listener = listener;

        setOrientation(HORIZONTAL);
        // The height is derived from the text size, for example (int)(20 * 1.6 + 8) = 40 px for 20
        // px text, and the width fills the parent.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int)(textSize * 1.6f + 8)));

        addLabel();
        addButton("返回", 625180816, 2, 2);
    }

    private void addLabel() {

        AutoFitTextView label = new AutoFitTextView(context);

        label.setPadding(10, 0, 10, 0);

        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        label.setTextColor(0xFFFFFFFF);
        label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        label.setText("趨勢線");

        // Zero width with weight 3, against the button's weight 1, gives the caption roughly three
        // quarters of the row width.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 3;
        label.setLayoutParams(params);
        addView(label);
    }

    private void addButton(String name, int action, int margin_l, int margin_r) {

        final StateListDrawable btn_bg = StockListHelper.createSelectorDrawable(0xFF4F4F4F, 0xFF282828);

        CheckableButton button = new CheckableButton(context);

        StockListHelper.setBackgroundCompat(button, btn_bg);

        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        button.setTextColor(0xFFFFFFFF);
        button.setGravity(Gravity.CENTER);
        button.setText(name);
        // The tag stores the action code that onClick unboxes, so it must be an Integer.
        button.setTag(action);
        button.setOnClickListener(this);

        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.setMargins(margin_l, 2, margin_r, 2);
        button.setLayoutParams(params);
        addView(button);
    }

    @Override
    public void onClick(View v) {

        // There is no type check before the cast; it works because the single button is the only
        // view that registers this listener and it always carries an Integer tag.
        int action = (Integer)v.getTag();
        if (listener != null)
            listener.onAction(action, 0, 0, null);
    }
}
