package com.syronex.ui.analysis;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;

/**
 * Base layout that detects horizontal swipes and reports them through onSwipeRight and
 * onSwipeLeft, which subclasses override. It only watches the touch stream and never consumes it.
 */
public abstract class SwipeLayout extends LinearLayout implements OnTouchListener {
	
	protected final static int ONE_WAY_SWIPE = 1;
	protected final static int MULTI_WAY_SWIPE = 2;
	
	private boolean armed = true;
	/**
	 * A value of -1 means no pointer position has been recorded.
	 */
	private float lastX = -1, lastSecondX = -1;
	
	protected int mode = ONE_WAY_SWIPE;
	/**
	 * Minimum horizontal travel, in pixels, before a swipe counts. The baseline moves to the
	 * current x each time a swipe fires. With 50, a continuous drag from 0 to 160 in
	 * MULTI_WAY_SWIPE fires at about 50, 100 and 150.
	 */
	protected int threshold = 50;
	/**
	 * Events whose first pointer is at or above this y are ignored entirely. This includes UP and
	 * CANCEL, so the recorded state is not cleared for them.
	 */
	protected int minTouchY = 0;
	
	public SwipeLayout(Context context) {
		super(context);
	}
	
	protected void onSwipeRight() {
		
	}
	
	protected void onSwipeLeft() {
		
	}
	
	protected void onSwipeReset() {
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only watches the motion for swipes; interception itself is left to the superclass.
		
		int action = event.getActionMasked();
		// getX(1) is only read when a second pointer exists. Otherwise x2 stays -1.
		int pointerCount = event.getPointerCount();
		
		// Check for swipe motions
		try {
			
			if(event.getY(0) > minTouchY) {
				float x1 = event.getX(0);
				float x2 = -1;
				if(pointerCount>1)
					x2 = event.getX(1);
				
				switch (action) {
					
					// Record the initial x coordinate
					case MotionEvent.ACTION_DOWN:
						if(pointerCount==1) {
							lastX = x1;
						}
						// ONE_WAY_SWIPE fires at most once per gesture, and the arm is reset only
						// on DOWN. MULTI_WAY_SWIPE ignores the arm.
						if (mode == ONE_WAY_SWIPE) {
							armed = true;
						} else {
							armed = false; // don't start arm'd
						}
						break;
					
					// Clear the initial coordinates
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						lastX = -1;
						lastSecondX = -1;
						armed = false;
						break;
					
					// Check if the current coordinate movement is enough to qualify as a swipe
					case MotionEvent.ACTION_MOVE:
						if(pointerCount==1) {
							// An unchanged x falls into the left branch. There the difference is
							// 0, which is below any positive threshold.
							if(lastX < x1) {
								// Finger moved to the right
								if (x1 - lastX >= threshold) {
									lastX = x1;
									if (mode == ONE_WAY_SWIPE && armed) {
										onSwipeRight();
										armed = false;
									} else if (mode == MULTI_WAY_SWIPE) {
										onSwipeRight();
									}
								}
							} else {
								// Finger moved to the left
								if (lastX - x1 >= threshold) {
									lastX = x1;
									if (mode == ONE_WAY_SWIPE && armed) {
										onSwipeLeft();
										armed = false;
									} else if (mode == MULTI_WAY_SWIPE) {
										onSwipeLeft();
									}
								}
							}
						} else if(pointerCount==2) {
							// Follow the two pointers while they move apart or together
							if((lastX >= x1) && (lastSecondX <= x2)) {
								if((Math.abs(lastX - x1)>= threshold)||(Math.abs(lastSecondX - x2)>= threshold)){
									lastX = x1;
									lastSecondX = x2;
								}
							} else if((lastX <= x1) && (lastSecondX >= x2)) {
								if((Math.abs(lastX - x1)>= threshold)||(Math.abs(lastSecondX - x2)>= threshold)){
									lastX = x1;
									lastSecondX = x2;
								}
							}
						}
						break;
					
					// A second pointer went down
					case MotionEvent.ACTION_POINTER_DOWN:
						// The baseline is taken from pointer index 1, whichever pointer holds that
						// index.
						if(pointerCount>1) {
							lastSecondX = x2;
						}
						break;
				}
			}
			
		} catch (IllegalArgumentException ex) {
			// getX with an index that is no longer valid throws IllegalArgumentException. The
			// exception is logged so touch dispatch still reaches the superclass.
			ex.printStackTrace();
		}
		
		return super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		// When registered as a listener, every touch is consumed.
		return true;
	}
	
	
}
