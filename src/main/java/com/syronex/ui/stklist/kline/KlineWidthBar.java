/*
 * Builds a header row with a white label and a single button. A click on the button is sent to the
 * ItemActionListener with the action id stored in the button's tag.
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

public class KlineWidthBar
        extends LinearLayout
        implements View.OnClickListener {
    private Context context;
    private float textSize = ScreenScaleManager.getInstance().getTextSize(17);
    private ItemActionListener callback;

    public KlineWidthBar(Context context, ItemActionListener callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams rootLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (8 + textSize * 1.6f));
        setLayoutParams(rootLayoutParam);
        addWidthLabel();
        // Equal 2 px margins on both sides, since this is the only button in the row.
        addButton("返回", 978711043, 2, 2);
    }

    private void addWidthLabel() {
        AutoFitTextView label = new AutoFitTextView(context);
        {
            label.setPadding(10, 0, 10, 0);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            label.setTextColor(0xffffffff);
            label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            label.setText("幅度");

            // Width 0 with weight 2, next to the one button of weight 1, splits the row 2:1 and
            // gives the label two thirds.
            LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 2;
            label.setLayoutParams(layoutParams);
        }
        addView(label);
    }

    private void addButton(String buttonText, int buttonTag, int marginLeft, int marginRight) {
        StateListDrawable background = StockListHelper.createSelectorDrawable(0xff4f4f4f, 0xff282828);
        CheckableButton button = new CheckableButton(context);
        {
            // 設置按鈕的其它屬性
            StockListHelper.setBackgroundCompat(button, background);

            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            button.setTextColor(0xffffffff);
            button.setGravity(Gravity.CENTER);
            button.setText(buttonText);
            button.setTag(buttonTag);
            button.setOnClickListener(this);

            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            // Top and bottom margins of 2 px keep the button background inside the row height.
            layoutParams.setMargins(marginLeft, 2, marginRight, 2);
            button.setLayoutParams(layoutParams);
        }
        addView(button);
    }

    @Override
    public void onClick(View v) {
        // Only CheckableButton clicks are forwarded. Their tags are the Integers set in addButton,
        // so the cast unboxes them.
        if (v instanceof CheckableButton) {
            CheckableButton me = (CheckableButton) v;
            int actionId = (int) me.getTag();
            // When the callback is null the click is dropped. Otherwise the callback gets the id
            // with zero arguments and a null payload.
            if (callback != null)
                callback.onAction(actionId, 0, 0, null);
        }
    }
}
