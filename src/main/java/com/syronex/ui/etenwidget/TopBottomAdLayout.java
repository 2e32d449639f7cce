/*
 * Stacks five bands: bottomBar (from createInputView) at the top, height / 8; the body; an ad
 * container of height / 11; and the secondary view at the bottom, height / 8. For example, height
 * 880 gives strips of 110, an ad band of 80 and a body of 580. The body runs from 110 to 690, the
 * ad band from 690 to 770, and the bottom strip from 770 to 880. The ad container shows a
 * stretched background image, with the ad view drawn over it.
 */
package com.syronex.ui.etenwidget;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syronex.ui.common.ResourceHelper;

class TopBottomAdLayout implements LayoutStrategy {

    @Override
    public void arrange(FrameLayout mainLayout,
                        final int width, final int height, WidgetSlots bars) {
        //  top bar view
        final int actionBarHeight = height / 8;
        bars.createBottomBar(width, actionBarHeight);
        mainLayout.addView(bars.getBottomBar().getSelfView(), new FrameLayout
                .LayoutParams(width, actionBarHeight, Gravity.TOP | Gravity.LEFT));

        // The secondary strip uses the same height as the top strip and is anchored to the bottom.
        bars.createSecondaryView(width, actionBarHeight);
        mainLayout.addView(bars.getSecondaryView().getSelfView(),
                new FrameLayout.LayoutParams(width, actionBarHeight, Gravity.BOTTOM));

        ResourceHelper resourceHelper = new ResourceHelper(mainLayout.getContext());
        // ad banner
        FrameLayout adLayout = new FrameLayout(mainLayout.getContext());
        adLayout.setBackgroundColor(0xFF272727);
        final ImageView adImage = new ImageView(mainLayout.getContext());
        adImage.setImageResource
                (resourceHelper.getDrawableId("adbanner_bg"));
        final int adBannerHeight = height / 11;

        // The image takes 7/8 of the width, computed with integer division first; for example,
        // 1080 / 8 * 7 = 945. It is centred in the band.
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout
                .LayoutParams(width / 8 * 7, adBannerHeight,
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // FIT_XY stretches the image to exactly 945 × adBannerHeight, ignoring its aspect ratio.
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        adLayout.addView(adImage, adLayoutParams);
        adLayoutParams = new FrameLayout
                .LayoutParams(width,
                adBannerHeight, Gravity.BOTTOM);
        // The bottom margin raises the ad band by one strip height, so it sits directly above the
        // bottom strip.
        adLayoutParams.setMargins(0, 0, 0, actionBarHeight);
        mainLayout.addView(adLayout, adLayoutParams);
        bars.createAdView(width, adBannerHeight);
        bars.getAdView().setStatus((byte) 0, 500L);
        // The ad view is added after the image, so it fills the band and is drawn above the
        // background image.
        adLayout.addView(bars.getAdView().getSelfView(), new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        //  body view
        final int middleBlankHeight = height - actionBarHeight - actionBarHeight - adBannerHeight;

        FrameLayout bodyView = new FrameLayout(mainLayout.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout
                .LayoutParams(width, middleBlankHeight, Gravity.TOP | Gravity.LEFT);
        // The body height leaves out both strips and the ad band, so it ends where the ad band
        // begins.
        layoutParams.setMargins(0, actionBarHeight, 0, 0);
        mainLayout.addView(bodyView, layoutParams);

        bars.createMainView(width, middleBlankHeight);
        bodyView.addView(bars.getMainView().getSelfView());

    }
}
