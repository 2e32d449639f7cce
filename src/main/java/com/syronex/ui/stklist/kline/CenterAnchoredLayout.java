package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.graphics.Point;
import android.widget.RelativeLayout;

import com.syronex.ui.stklist.SolidRoundTextView;

/**
 * This is a view that can be positioned by its center point.
 */
public class CenterAnchoredLayout extends SolidRoundTextView {

    private Point center = new Point();

    public CenterAnchoredLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Margins are recomputed from the stored center after each measure, using the measured sizes,
        // so the view stays centred on the same point.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        if (params.leftMargin != center.x - width/2 || params.topMargin != center.y - height/2) {
            placeAt(center, width, height);
        }
    }

    /**
     * Place the view to a specific center point.
     * @param point center point
     */
    public void placeAt(Point point, int width, int height) {
        // This keeps the caller's Point object itself, so later changes to that object move the
        // anchor.
        center = point;
        // The view must sit in a RelativeLayout with layout params set; other params cause a
        // ClassCastException and null params a NullPointerException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        // For example, a center of (100, 50) with a size of 40 x 20 gives margins of 80 and 40.
        int x = center.x - width/2, y = center.y - height/2;
        params.leftMargin = x;
        params.topMargin = y;
        setLayoutParams(params);
    }

    /**
     * Move center point to a specific position.
     * @param x horizontal position relative to the parent layout
     * @param y vertical position relative to the parent layout
     */
    public void moveCenterTo(int x, int y) {
        // Width and height are 0 before the first layout, so an early call puts the top-left
        // corner on the point.
        int width = getWidth();
        int height = getHeight();
        placeAt(new Point(x, y), width, height);
    }

    public Point getCenter() {
        return center;
    }
}
