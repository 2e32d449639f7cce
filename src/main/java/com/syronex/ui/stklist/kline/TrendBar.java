/*
 * Shows a trend header: a yellow label naming the Host's current trend and an orange setting
 * button. The button sends its tag as an action id to the ItemActionListener. The label starts
 * blank and is filled only when refreshTrend is called, which reads the data source and current
 * index from the Host.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;
import com.syronex.ui.stklist.ItemActionListener;
import com.syronex.ui.stklist.StockListHelper;

public class TrendBar
        extends LinearLayout
        implements View.OnClickListener {
    private Context context;
    private KLineContract2.Host dataProvider;
    private float textSize = ScreenScaleManager.getInstance().getTextSize(17);
    private AutoFitTextView trendLabel;
    private AutoFitTextView settingButton;
    private ItemActionListener callback;

    public TrendBar(Context context, KLineContract2.Host dataProvider, ItemActionListener callback) {
        super(context);
        this.context = context;
        this.dataProvider = dataProvider;
        this.callback = callback;
        setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams rootLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (8 + textSize * 1.6f));
        setLayoutParams(rootLayoutParam);
        addTrendLabel();
        addSettingButton();
    }

    private void addTrendLabel() {
        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 2 against the button's weight 1 gives the label two thirds of the row.
        layoutParams.weight = 2;
        trendLabel = new AutoFitTextView(context);
        trendLabel.setLayoutParams(layoutParams);
        trendLabel.setPadding(10, 0, 10, 0);
        trendLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        trendLabel.setTextColor(0xffeec900);
        trendLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        addView(trendLabel);
    }

    private void addSettingButton() {
        // The eight values are the x and y radius of each of the four corners, so every corner is
        // rounded by 3 px.
        float[] radii = {3, 3, 3, 3, 3, 3, 3, 3};
        GradientDrawable shape0;
        {
            GradientDrawable me = new GradientDrawable();
            me.setShape(GradientDrawable.RECTANGLE);
            me.setCornerRadii(radii);
            me.setColor(0xffd86344);
            me.setStroke(2, 0xffb53d1d);
            shape0 = me;
        }
        GradientDrawable shape1;
        {
            GradientDrawable me = new GradientDrawable();
            me.setShape(GradientDrawable.RECTANGLE);
            me.setCornerRadii(radii);
            me.setColor(0xff6c3122);
            // An alpha of 00 makes this stroke fully transparent.
            me.setStroke(2, 0x005a1e0e);
            shape1 = me;
        }


        // StateListDrawable uses the first entry whose states match, so the empty state set must
        // come last as the fallback. Pressed or checked shows the darker shape.
        StateListDrawable selectorDrawable = new StateListDrawable();
        selectorDrawable.addState(new int[]{android.R.attr.state_pressed}, shape1);
        selectorDrawable.addState(new int[]{android.R.attr.state_checked}, shape1);
        selectorDrawable.addState(new int[]{}, shape0);

        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        layoutParams.setMargins(1, 1, 1, 1);

        settingButton = new AutoFitTextView(context);
        {
            StockListHelper.setBackgroundCompat(settingButton, selectorDrawable);
            settingButton.setOnClickListener(this);
            // The tag is read back in onClick as the action id, so it must stay an Integer for
            // that cast.
            settingButton.setTag(379644187);
            settingButton.setLayoutParams(layoutParams);
            settingButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            settingButton.setTextColor(0xffffffff);
            settingButton.setGravity(Gravity.CENTER);
            settingButton.setText("設定趨勢線");
        }
        addView(settingButton);
    }

    public void refreshTrend() {
        // Without a Host or data source the label keeps its previous text.
        if (dataProvider == null) return;
        KLineStyleItem dataSource = dataProvider.getDataSource();
        if (dataSource == null) return;
        int pos = dataProvider.getCurrentIndex();
        String itemWording = dataSource.getName(pos);
        // A missing or empty name for the current index falls back to the data source's
        // defaultName.
        if (itemWording == null || itemWording.isEmpty())
            itemWording = dataSource.defaultName;
        itemWording = "趨勢：" + itemWording;
        trendLabel.setText(itemWording);
    }

    @Override
    public void onClick(View v) {
        // Only the setting button registers this listener, so the tag is always its Integer id.
        int actionId = (int) v.getTag();
        if (callback != null)
            callback.onAction(actionId, 0, 0, null);
    }
}
