/*
 * Turns a press on a view into repeated clicks. Touch-down fires the click listener at once and
 * schedules a task after initialDelay milliseconds; that task then fires the listener every
 * repeatInterval milliseconds while the view stays enabled. Touch-up or cancel removes the pending
 * task and clears the pressed state. The touch handler and the task share pressedView and the
 * Handler, which runs the task on the thread whose Looper it was created on.
 */
package com.syronex.ui.stklist;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatTouchListener implements View.OnTouchListener {
    private final View.OnClickListener clickListener;
    private Handler handler = new Handler();
    private int initialDelay;
    private final int repeatInterval;
    private View pressedView;
    /**
     * Reposts itself before calling the listener, so the next tick is already scheduled when
     * onClick runs. Once the view is disabled, it removes itself, unpresses the view and drops the
     * reference instead.
     */
    private Runnable repeatTask = new Runnable() {
        @Override
        public void run() {
            if (RepeatTouchListener.this.pressedView.isEnabled()) {
                RepeatTouchListener.this.handler.postDelayed(this, RepeatTouchListener.this.repeatInterval);
                RepeatTouchListener.this.clickListener.onClick(RepeatTouchListener.this.pressedView);
                return;
            }
            RepeatTouchListener.this.handler.removeCallbacks(RepeatTouchListener.this.repeatTask);
            RepeatTouchListener.this.pressedView.setPressed(false);
            RepeatTouchListener.this.pressedView = null;
        }
    };

    /**
     * Both delays are in milliseconds as passed to Handler.postDelayed. Zero means no wait;
     * negative values and a null listener are rejected.
     */
    public RepeatTouchListener(int initialDelay, int repeatInterval, View.OnClickListener clickListener) {
        if (clickListener == null) {
            throw new IllegalArgumentException("null runnable");
        } else if (initialDelay < 0 || repeatInterval < 0) {
            throw new IllegalArgumentException("negative interval");
        } else {
            this.initialDelay = initialDelay;
            this.repeatInterval = repeatInterval;
            this.clickListener = clickListener;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL. These are
        // consumed with true; other actions, such as moves, return false.
        switch (event.getAction()) {
            case 0:
                // Removing first keeps a single pending task when a new press arrives before the
                // previous one was released.
                this.handler.removeCallbacks(this.repeatTask);
                this.handler.postDelayed(this.repeatTask, this.initialDelay);
                this.pressedView = view;
                this.pressedView.setPressed(true);
                this.clickListener.onClick(view);
                return true;
            case 3:
            case 1:
                this.handler.removeCallbacks(this.repeatTask);
                this.pressedView.setPressed(false);
                this.pressedView = null;
                return true;
            default:
                return false;
        }
    }
}
