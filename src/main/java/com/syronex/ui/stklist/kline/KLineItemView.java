/*
 * Builds one picker cell: a label above an image area, with layout weights giving the label three
 * tenths of the height and the image area seven tenths. The constructor builds both parts once.
 * bind fills them from a style entry each time the cell is shown or reused.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;
import com.syronex.ui.stklist.StockListHelper;

public class KLineItemView extends LinearLayout {
    private Context context;
    private AutoFitTextView nameLabel;
    private ImageView iconView;

    public KLineItemView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        buildLabel();
        buildIcons();
    }

    private void buildLabel() {
        float sz = ScreenScaleManager.getInstance().getTextSize(14);
        AutoFitTextView lbl = new AutoFitTextView(context);
        // The text size is the scale manager's size for 14, enlarged by a fifth and given in
        // pixels.
        lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz * 1.2f);
        lbl.setTextColor(Color.WHITE);
        lbl.setBackgroundColor(0xFF000000);
        lbl.setGravity(Gravity.CENTER);
        // A height of 0 with a weight lets the parent split the height by weight alone.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        lp.weight = 3;
        lbl.setLayoutParams(lp);
        addView(lbl);
        nameLabel = lbl;
    }

    private void buildIcons() {
        RelativeLayout wrapper = new RelativeLayout(context);
        LinearLayout.LayoutParams wp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        wp.weight = 7;
        wrapper.setLayoutParams(wp);
        addView(wrapper);

        // Inside the image area, a background image with press feedback sits under a separate icon
        // image. The RelativeLayout stacks them, and the child added later draws on top.
        ImageView bg = new ImageView(context);
        bg.setScaleType(ImageView.ScaleType.MATRIX);
        ResourceHelper rh = new ResourceHelper(context);
        bg.setBackgroundResource(rh.getDrawableId("normal"));

        StateListDrawable sel = new StateListDrawable();
        // The pressed-and-not-checked state shows the down drawable. The wildcard state after it
        // matches every other state and must stay last, because a StateListDrawable uses the first
        // state that matches.
        sel.addState(new int[]{-android.R.attr.state_checked,
                android.R.attr.state_pressed},
                context.getResources().getDrawable(rh.getDrawableId("down")));
        sel.addState(StateSet.WILD_CARD,
                context.getResources().getDrawable(rh.getDrawableId("normal")));
        StockListHelper.setBackgroundCompat(bg, sel);

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        bg.setLayoutParams(rp);
        wrapper.addView(bg);

        ImageView ic = new ImageView(context);
        ic.setScaleType(ImageView.ScaleType.MATRIX);
        // Both images share one params object that fills the wrapper.
        ic.setLayoutParams(rp);
        wrapper.addView(ic);
        iconView = ic;
    }

    /**
     * A null entry leaves the cell as it was. Otherwise the label gets name slot 0, and the icon
     * takes the entry's icon resource as its background.
     */
    public void bind(KLineStyleItem entry) {
        if (entry != null) {
            if (nameLabel != null) {
                String txt = entry.getName(0);
                nameLabel.setText(txt);
            }

            if (iconView != null) {
                iconView.setBackgroundResource(entry.icon);
            }
        }
    }
}
