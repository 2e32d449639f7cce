/*
 * Shows the loading screen in one of two forms, chosen by AppServices.isLegacyMode. In legacy mode
 * a single image fills the frame, stretched; otherwise three text views stack up: a full-height
 * loading message over a background drawable, the app name in the top third and a subtitle in the
 * bottom third. The constructor resolves the drawable by name and buildContent builds the
 * children; buildContent must run after layout, because the heights come from getHeight().
 */
package com.syronex.ap.market;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.config.AppServices;
import com.syronex.ui.scale.ScreenScaleManager;

public class LoadingView extends FrameLayout {

    Context context;
    int imageRes;

    public LoadingView(Context context) {
        super(context);

        this.context = context;

        // The resource is looked up by name once here, and getIdentifier yields 0 when no drawable
        // has that name.
        if (AppServices.isLegacyMode()) {
            imageRes = context.getResources().getIdentifier("launchlogo", "drawable", context.getPackageName());
        } else {
            imageRes = context.getResources().getIdentifier("focus_command_background", "drawable", context.getPackageName());
        }
    }

    public void buildContent() {
        // Removing old children first keeps repeated calls from stacking duplicate views.
        clearContent();

        if (AppServices.isLegacyMode()) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(imageRes);

            // FIT_XY stretches the image to the frame and ignores its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // -1 is MATCH_PARENT for both width and height.
            LayoutParams imageParams = new LayoutParams(
                    -1,
                    -1,
                    Gravity.CENTER);

            addView(imageView, imageParams);
        } else {
            TextView titleView = new TextView(getContext());
            // Base sizes 40, 30, 20 and 22 pass through ScreenScaleManager and are applied as raw
            // pixels, so they follow the screen scale rather than the user's font setting.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenScaleManager.getInstance().getTextSize(40));
            titleView.setText(AppInfo.getDisplayName());
            titleView.setTextColor(0xFFEEC900);
            titleView.setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);
            titleView.setGravity(Gravity.CENTER);

            TextView progressView = new TextView(getContext());
            progressView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenScaleManager.getInstance().getTextSize(30));
            progressView.setTextColor(Color.WHITE);
            progressView.setText("系統載入中...");
            progressView.setBackgroundResource(imageRes);
            progressView.setGravity(Gravity.CENTER);

            TextView subtitleView = new TextView(getContext());
            // A getMaxRetryCount of 23 or 22 selects a slogan in red at scaled size 20; any other
            // value gets a default line at size 22.
            if (AppInfo.getMaxRetryCount() == 23) {
                subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenScaleManager.getInstance().getTextSize(20));
                subtitleView.setTextColor(Color.RED);
                subtitleView.setText("股天樂，讓您在股市中\n天天吃喝玩樂！");
            } else if (AppInfo.getMaxRetryCount() == 22) {
                subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenScaleManager.getInstance().getTextSize(20));
                subtitleView.setTextColor(Color.RED);
                subtitleView.setText("股摩力，GOOD MORNING\n為您開啟每日股市活力！");
            } else {
                subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenScaleManager.getInstance().getTextSize(22));
                subtitleView.setTextColor(Color.RED);
                subtitleView.setText("行動資訊 盡在晨光");
            }

            subtitleView.setGravity(Gravity.CENTER);

            // With a height of 900 the loading text gets 900, the title 300 at the top and the
            // subtitle 300 at the bottom; before layout getHeight() is 0 and every child gets zero
            // height.
            LayoutParams loadingViewParams = new LayoutParams(
                    -1,
                    ((getHeight()) ),
                    Gravity.CENTER);

            LayoutParams titleParams = new LayoutParams(
                    -1,
                    ((getHeight()) / 3),
                    Gravity.TOP);

            LayoutParams subtitleParams = new LayoutParams(
                    -1,
                    (getHeight() / 3),
                    Gravity.BOTTOM);

            // Children draw in the order they are added, so the title and subtitle paint over the
            // loading view's background.
            addView(progressView, loadingViewParams);
            addView(titleView, titleParams);
            addView(subtitleView, subtitleParams);

        }
    }

    public void clearContent() {
        removeAllViews();
    }
}
