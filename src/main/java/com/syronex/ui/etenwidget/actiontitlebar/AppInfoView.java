/*
 * Builds a clickable label with the app_name string resource, found by name at run time, above a
 * second line made from AppInfo.getPollIntervalMs(). Both constructors size the text from the
 * given box: the label takes part of the height, and the text is a third of that. Glyphs are
 * narrowed only when twice the per-character width budget is below the text height. The second
 * constructor also gives the label a rounded, bordered gradient background and a text color that
 * changes while pressed. Clicks on the view itself go to the AppInfoListener.
 */
package com.syronex.ui.etenwidget.actiontitlebar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syronex.config.AppInfo;

public class AppInfoView extends FrameLayout implements View.OnClickListener {
    private AppInfoListener listener;
    private TextView infoText;

    public AppInfoView(Context context, AppInfoListener listener, int width, int height) {
        super(context);

        this.listener = listener;

        Resources res = context.getResources();
        // getIdentifier returns 0 when this package has no string named app_name, and the title
        // then stays empty.
        int resID = res.getIdentifier("app_name", "string", context.getPackageName());

        String appTitle = "";
        if (resID != 0) {
            appTitle = context.getString(resID);
        }

        infoText = new TextView(context);

        infoText.setLayoutParams(new FrameLayout.LayoutParams(width, height/5*4));

        // The division runs before the multiply, so a height of 99 gives 19 × 4 = 76 rather than
        // 79.
        int info_height = height/5*4;
        int textHeight = info_height/3;
        int textWidth = width/( appTitle.length() * 2);

        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight);
        // With width 100, height 100 and a ten-letter title, info_height is 80, textHeight 26 and
        // textWidth 5, so scaleX is 10/26 ≈ 0.38 and the glyphs are narrowed. A wide box gives a
        // scaleX of 1 or more, which the check below ignores, so the text is never stretched.
        float scaleX = (float)textWidth * 2.0f / (float)textHeight;

        if (scaleX < 1.0f) {
            infoText.setTextScaleX(scaleX);
        }

        infoText.setGravity(Gravity.CENTER);

        // The second line is V, then the value divided by 100, a dot, and the remainder as two
        // digits, so 123 gives V1.23 and 105 gives V1.05.
        infoText.setText(String.format("%s\nV%d.%02d", appTitle, (AppInfo.getPollIntervalMs() / 100), (AppInfo.getPollIntervalMs() % 100)));

        addView(infoText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(this);
    }

    /**
     * Uses the same sizing with the label at seven tenths of parentHeight, and also styles the
     * label's background and its pressed text color.
     */
    @SuppressWarnings("deprecation")
    public AppInfoView(Context context, AppInfoListener listener, int parentWidth, int parentHeight, int id) {
        super(context);

        this.listener = listener;

        Resources res = context.getResources();
        int resID = res.getIdentifier("app_name", "string", context.getPackageName());

        String appTitle = "";
        if (resID != 0) {
            appTitle = context.getString(resID);
        }

        infoText = new TextView(context);

        infoText.setLayoutParams(new FrameLayout.LayoutParams(parentWidth, parentHeight/10*7));

        int info_height = parentHeight/10*7;
        int textHeight = info_height/3;
        int textWidth = parentWidth/( appTitle.length() * 2);

        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight);
        float scaleX = (float)textWidth * 2.0f / (float)textHeight;

        if (scaleX < 1.0f) {
            infoText.setTextScaleX(scaleX);
        }

        infoText.setGravity(Gravity.CENTER);

        String infoString = String.format("%s\nV%d.%02d", appTitle, (AppInfo.getPollIntervalMs() / 100), (AppInfo.getPollIntervalMs() % 100));
        GradientDrawable bgnd;
        bgnd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x6C0080C0, 0x6C0080C0, 0xFF0080C0, 0xFF0080C0});

        bgnd.setCornerRadius(6.0f);
        bgnd.setStroke(2, 0xFF0080C0);

        //...text color changes when pressed...
        int[][] states = new int[][] {new int[] {android.R.attr.state_pressed}, new int[] {android.R.attr.state_enabled}};

        // ColorStateList takes the first state set that matches, so the pressed color wins over
        // the enabled one while the label is pressed.
        int[] colors = new int[] {0xFFB5B5B5, 0xFFFFFFFF};

        ColorStateList cList = new ColorStateList(states, colors);

        infoText.setTextColor(cList);
        infoText.setShadowLayer(1.0f, 0.0f, 0.0f, 0xFF000000);

        infoText.setText(infoString);

        // setBackground exists only from API level 16, so older releases use the deprecated
        // setBackgroundDrawable, which the @SuppressWarnings above covers.
        if (Build.VERSION.SDK_INT < 16) {
            infoText.setBackgroundDrawable(bgnd);

        } else {
            infoText.setBackground(bgnd);
        }

        addView(infoText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(this);
    }

    public void dispose() {
    }

    @Override
    public void onClick(View v) {
        // Only clicks on this view itself are forwarded, and a null listener turns them into
        // no-ops.
        if (v == this && listener != null) {
            listener.onAppInfoClicked(this);
        }
    }

    public interface AppInfoListener {
        void onAppInfoClicked(AppInfoView source);
    }
}
