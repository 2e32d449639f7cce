package com.syronex.ui.etenwidget.actiontitlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Holds one ImageView whose drawable is looked up by resource name at runtime, so a missing
 * drawable does not fail the build.
 */
public class TitleBarBackground extends FrameLayout {
    private ImageView background;

    public TitleBarBackground(Context context) {
        super(context);
        this.background = new ImageView(getContext());
        addView(this.background);
        loadBackground();
    }

    private void loadBackground() {
        Context context = getContext();
        // getIdentifier returns 0 when the package has no drawable with this name. The image then
        // stays empty.
        int resourceId = context.getResources().getIdentifier("action_title_bar_background", "drawable", context.getPackageName());
        if (resourceId != 0) {
            Drawable drawable = context.getResources().getDrawable(resourceId);
            this.background.setImageDrawable(drawable);
        }
    }

    /**
     * Clears the callback on the ImageView's image drawable so it no longer references the
     * view. The ImageView stays attached, and a second call does nothing.
     */
    public void release() {
        if (this.background != null) {
            if (this.background.getDrawable() != null)
                this.background.getDrawable().setCallback(null);
            this.background = null;
        }
    }
}
