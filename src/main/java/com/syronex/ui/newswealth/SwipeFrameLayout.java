/*
 * Detects horizontal swipes on a FrameLayout and reports them to a SwipeListener.
 */
package com.syronex.ui.newswealth;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

class SwipeFrameLayout extends FrameLayout {
    private SwipeListener listener = null;
    private int downX=0, upX=0;

    public SwipeFrameLayout(Context context, SwipeListener newsPageView ) {
        super(context);
        listener = newsPageView;

    }

    /**
     * Compares the x at down with the x at up: more than 20 px to the left calls onSwipeLeft, more
     * than 20 px to the right calls onSwipeRight, e.g. down 300 and up 250 is 50 left. Returning
     * true for every event keeps the gesture, so ACTION_UP arrives after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = 0;
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                // If getX throws, x falls back to 0.
                try {
                    currentX = event.getX();
                }
                catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                downX = (int) currentX;
                break;
            case MotionEvent.ACTION_UP:
                try {
                    currentX = event.getX();
                }
                catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                upX = (int) currentX;
                if (downX > upX && (downX - upX) > 20) {
                    if (listener != null)
                        listener.onSwipeLeft(); /* Left Swipe */
                }
                    else if (upX > downX && (upX - downX) > 20) {
                    if (listener != null)
                        listener.onSwipeRight(); /* Right Swipe */
                }
                break;
        }
        return true;
    }

    public interface SwipeListener {
        public void onSwipeLeft();
        public void onSwipeRight();
    };


}
