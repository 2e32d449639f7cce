/*
 * Builds a horizontal bar of four equal-width buttons, each tagged with its own action code, and
 * reports a tap to the listener as that code. Buttons are added left to right in constructor
 * order. The bar holds no selection or other state between clicks.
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
import com.syronex.ui.stklist.ItemActionListener;
import com.syronex.ui.stklist.StockListHelper;

/**
 * This is a menu bar with edit, rename, search and back buttons.
 */
public class StockListMenuBar extends LinearLayout implements View.OnClickListener {

    private Context context;

    private ItemActionListener listener;    // notify user clicked button.

    private float textSize = ScreenScaleManager.getInstance().getTextSize(17);            // for UI display purpose

    /**
     * Constructor of class StockListMenuBar
     * @param context an activity context
     * @param listener kline action listener
     */
    public StockListMenuBar(Context context, ItemActionListener listener) {

        super(context);

        this.context = context;
        this.listener = listener;

        setOrientation(HORIZONTAL);
        // The row fills the parent's width, and its height follows the text size: a 20 px text
        // size gives (int)(20 * 1.6 + 8) = 40 px.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int)(textSize * 1.6f + 8)));

        // Outer edges get a 2 px margin and inner edges 1 px, so the gap between two neighbours (1
        // + 1) equals the gap at each end of the row.
        addButton("編輯", 697374769, 2, 1);
        addButton("更名", 697374770, 1, 1);
        addButton("搜尋", 697374771, 1, 1);
        addButton("返回", 697374768, 1, 2);
    }

    private void addButton(String name, int action, int margin_l, int margin_r) {

        final StateListDrawable btn_bg = StockListHelper.createSelectorDrawable(0xFF4F4F4F, 0xFF282828);

        CheckableButton button = new CheckableButton(context);

        StockListHelper.setBackgroundCompat(button, btn_bg);

        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        button.setTextColor(0xFFFFFFFF);
        button.setGravity(Gravity.CENTER);
        button.setText(name);
        button.setTag(action);
        button.setOnClickListener(this);

        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        // With zero width and equal weight 1, the four buttons split the row evenly, a quarter
        // each less their margins.
        params.weight = 1;
        params.setMargins(margin_l, 2, margin_r, 2);
        button.setLayoutParams(params);
        addView(button);
    }

    @Override
    public void onClick(View v) {

        if (v instanceof CheckableButton) {
            CheckableButton btn = (CheckableButton)v;

            int action = (Integer)btn.getTag();

            // A tap with no listener does nothing; otherwise the tag code is passed along with two
            // zero numbers and a null object.
            if (listener != null)
                listener.onAction(action, 0, 0, null);
        }
    }
}
