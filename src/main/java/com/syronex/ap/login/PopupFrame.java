/*
 * A black full-screen container that holds one content view inside a BorderFrame. setSize builds
 * the border and the inner holder and works out the content size that LoginPage uses to lay out
 * its form. Until setSize has run, showContent and hideContent only change the visibility. release
 * then drops the holder again.
 */
package com.syronex.ap.login;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class PopupFrame extends FrameLayout {
    private int screenWidth;
    private int screenHeight;
    private BorderFrame borderFrame;
    private FrameLayout contentHolder;
    private int contentWidth;
    private int contentHeight;

    public PopupFrame(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
    }

    public void setSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        contentHolder = new FrameLayout(getContext());
        // The -1 sizes mean MATCH_PARENT. The border is a 2-pixel grey stroke with 10-pixel corner
        // radii, and the holder has 10 pixels of padding on each side.
        borderFrame = new BorderFrame(getContext(), contentHolder,
                -1, -1,
                2, 0xFF444444, 10, 10,
                10, 10, 10, 10);
        addView(borderFrame);
        // Each side is reduced by 20 + 20 + 2. For example, a 480 by 800 screen gives 438 by 758
        // for the content.
        this.contentWidth = (this.screenWidth - 20 - 20 - 2);
        this.contentHeight = (this.screenHeight - 20 - 20 - 2);
    }

    public void hideContent() {
        if (contentHolder != null) {
            contentHolder.removeAllViews();
        }
        setVisibility(View.INVISIBLE);
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public void showContent(int taskCode, View content) {
        // The frame is made visible before the content is swapped, and any previous content is
        // removed so that the holder keeps a single view.
        setVisibility(View.VISIBLE);
        if (contentHolder != null) {
            contentHolder.removeAllViews();
            contentHolder.addView(content);
        }
    }

    public void release() {
        removeAllViews();
        if (contentHolder != null) {
            // Once the holder is null, later showContent and hideContent calls only toggle
            // visibility.
            contentHolder.removeAllViews();
            contentHolder = null;
        }
    }
}
