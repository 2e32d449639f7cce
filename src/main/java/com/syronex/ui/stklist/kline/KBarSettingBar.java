/*
 * Builds the K bar settings header: a white label followed by two buttons. Each button's click
 * reaches the ItemActionListener as the action id stored in that button's tag.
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

public class KBarSettingBar
        extends LinearLayout
        implements View.OnClickListener {
    private Context context;
    private float textSize = ScreenScaleManager.getInstance().getTextSize(17);
    private ItemActionListener callback;

    public KBarSettingBar(Context context, ItemActionListener callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams rootLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (8 + textSize * 1.6f));
        setLayoutParams(rootLayoutParam);
        // Insertion order sets the left-to-right order, so the label comes before both buttons.
        addWidthLabel();
        addButton("幅度", 122597153, 2, 1);
        addButton("返回", 122597154, 1, 2);
    }

    private void addWidthLabel() {
        AutoFitTextView label = new AutoFitTextView(context);
        {
            label.setPadding(10, 0, 10, 0);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            label.setTextColor(0xffffffff);
            label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            label.setText("K棒設定");

            // Weight 2 against two buttons of weight 1 gives the label half the row and each
            // button a quarter.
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
            // The margins passed in, 2/1 and 1/2, leave 2 px at both ends of the button pair and 2
            // px between the buttons.
            layoutParams.setMargins(marginLeft, 2, marginRight, 2);
            button.setLayoutParams(layoutParams);
        }
        addView(button);
    }

    @Override
    public void onClick(View v) {
        // The instanceof check lets a click from any other view pass without effect. Button tags
        // are Integers, so the cast unboxes them.
        if (v instanceof CheckableButton) {
            CheckableButton me = (CheckableButton) v;
            int actionId = (int) me.getTag();
            // Both arguments are zero and the payload is null, so the button's tag is the only
            // information sent.
            if (callback != null)
                callback.onAction(actionId, 0, 0, null);
        }
    }
}
