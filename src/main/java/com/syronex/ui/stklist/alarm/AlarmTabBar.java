/*
 * Draws a horizontal bar with two tabs that share its width 2:3. Each tab is a text view tagged
 * with an action code. A click sends that code to the listener's onAction, and the owner then
 * calls setTab so the chosen tab is drawn in the selected state.
 */
package com.syronex.ui.stklist.alarm;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;
import com.syronex.ui.stklist.ItemActionListener;
import com.syronex.ui.stklist.StockListHelper;

public class AlarmTabBar extends LinearLayout implements View.OnClickListener {

    private Context context;
    private AutoFitTextView priceTab;
    private AutoFitTextView expiryTab;
    private ItemActionListener listener;
    /**
     * The bar height below is derived from this scaled text size.
     */
    private float tabTextSize = ScreenScaleManager.getInstance().getTextSize(17);

    public AlarmTabBar(Context ctx, ItemActionListener l) {
        super(ctx);
        context = ctx;
        listener = l;
        setOrientation(HORIZONTAL);

        // Leaves room for the text plus padding; for example, a 20 px text size gives 20 * 1.6 + 8
        // = 40 px.
        int h = (int) (tabTextSize * 1.6f + 8);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, h);
        setLayoutParams(lp);

        // Weights 2 and 3 give the first tab two fifths of the width; the tags are the codes
        // onAction receives.
        priceTab = createTab("到價條件", 105501480, 2, 0, 0);
        expiryTab = createTab("有效日與通知", 105501481, 3, 0, 0);
    }

    /**
     * Builds, styles and adds one tab in a single step, so tabs appear in the order this is
     * called.
     */
    private AutoFitTextView createTab(String text, int tag, int weight,
                                      int leftMargin, int rightMargin) {

        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setColor(0xFF4F4F4F);          // 未選中：灰
        // 注意：不要設定 normal.setCornerRadius，確保直角
        
        GradientDrawable pressed = new GradientDrawable();
        pressed.setShape(GradientDrawable.RECTANGLE);
        pressed.setColor(0xFF282828);           // 按下或選中：深灰
        // 注意：同樣不設定 CornerRadius

        StateListDrawable bg = new StateListDrawable();
        // The selected state reuses the pressed color, so the selected tab looks pressed. The empty
        // state must stay last because the first matching state wins.
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(new int[]{android.R.attr.state_selected}, pressed);
        bg.addState(new int[]{}, normal);

        AutoFitTextView view = new AutoFitTextView(context);
        // Each tab gets its own state-list background, so pressing or selecting one tab does not
        // change the other.
        StockListHelper.setBackgroundCompat(view, bg);

        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        view.setTextColor(0xFFFFFFFF);
        view.setGravity(android.view.Gravity.CENTER);
        view.setText(text);
        // onClick reads this tag back as an Integer.
        view.setTag(Integer.valueOf(tag));
        view.setOnClickListener(this);

        // A zero width with a weight lets the weights alone split the bar; the 2 px top and bottom
        // margins inset each tab.
        LayoutParams lp = new LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = weight;
        lp.setMargins(leftMargin, 2, rightMargin, 2);
        view.setLayoutParams(lp);

        addView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof AutoFitTextView) {
            // Every tab built by createTab carries an Integer tag, so the cast holds for them.
            int tag = ((Integer) ((AutoFitTextView) v).getTag()).intValue();
            if (listener != null) {
                listener.onAction(tag, 0, 0, null);
            }
        }
    }

    /**
     * Clears both tabs first, so at most one is selected; an unknown tag leaves both unselected.
     */
    public void setTab(int tag) {
        priceTab.setSelected(false);
        expiryTab.setSelected(false);
        switch (tag) {
            case 105501480:
                priceTab.setSelected(true);
                break;
            case 105501481:
                expiryTab.setSelected(true);
                break;
            default:
                break;
        }
    }
}
