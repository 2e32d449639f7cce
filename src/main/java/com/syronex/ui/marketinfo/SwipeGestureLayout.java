/*
 * Watches touches on their way to child views and reports horizontal single-finger swipes through
 * the overridable onSwipeRight and onSwipeLeft. It never consumes an event: the intercept result
 * is left to LinearLayout, and onTouch returns false. A swipe fires once the finger moves
 * swipeThreshold pixels from a reference X, and that reference then moves to the finger. In
 * swipeMode 1 at most one swipe fires per touch sequence, while mode 2 fires again for each
 * further threshold of movement.
 */
package com.syronex.ui.marketinfo;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class SwipeGestureLayout extends LinearLayout implements View.OnTouchListener{
	protected int swipeThreshold = 50; // 觸發滑動手勢最低移動距離
	protected int topBoundary = 0; // 排除指定Y坐標以上 (0不做排除)
	
	/**
	 * -1 means no reference position yet.
	 */
	private float firstPointerX = -1;
	private float secondPointerX = -1;
	
	protected int swipeMode = 1;
	private boolean canTrigger = true;
	
	public SwipeGestureLayout(Context context) {
		super(context);
	}
	
	/**
	 * 控制 多點觸碰 / 移動距離門檻 / 是否排除最上方坐標以上
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int seq = ev.getActionMasked();
		int numPointers = ev.getPointerCount();
		try {
			// Events whose first pointer is at or above topBoundary are ignored entirely; with 0,
			// only touches at Y ≤ 0 are skipped.
			if(ev.getY(0) > topBoundary){
				float x1 = ev.getX(0);
				float x2 = -1;
				if(numPointers > 1)	x2 = ev.getX(1);
					
				
				switch(seq){
					case MotionEvent.ACTION_POINTER_DOWN :
						if(numPointers > 1){
							secondPointerX = x2;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if(numPointers == 1){
							// If ACTION_DOWN was ignored, the first qualifying move sets the
							// reference instead.
							if(firstPointerX == -1){
								firstPointerX = x1;
							}else if(firstPointerX < x1){
								// E.g. threshold 50, reference 100, finger at 160: 60 ≥ 50 fires
								// onSwipeRight and the reference becomes 160.
								if(x1 - firstPointerX >= swipeThreshold){
									firstPointerX = x1;
									if(swipeMode == 1 && canTrigger){
										onSwipeRight();
										canTrigger = false;
									}else if(swipeMode == 2){
										onSwipeRight();
									}
									
								}
							}else{
								if(firstPointerX - x1 >= swipeThreshold){
									firstPointerX = x1;
									
									if(swipeMode == 1 && canTrigger){
										onSwipeLeft();
										canTrigger = false;
									}else if(swipeMode == 2){
										onSwipeLeft();
									}
								}
							}
						}else if(numPointers == 2){
							// With two fingers, both references move to the current positions once
							// either finger travels a threshold while spreading or pinching; no
							// callback fires.
							if(firstPointerX >= x1 && secondPointerX <= x2){
								if(Math.abs(firstPointerX - x1) >= swipeThreshold || Math.abs(secondPointerX - x2) >= swipeThreshold){
									firstPointerX = x1;
									secondPointerX = x2;
								}
							}else if(firstPointerX <= x1 && secondPointerX >= x2){
								if(Math.abs(firstPointerX - x1) >= swipeThreshold || Math.abs(secondPointerX - x2) >= swipeThreshold){
									firstPointerX = x1;
									secondPointerX = x2;
								}
							}
						}
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						firstPointerX = -1;
						secondPointerX = -1;
						// canTrigger stays false until the next ACTION_DOWN, which turns it back
						// on only in mode 1.
						canTrigger = false;
						break;	
					case MotionEvent.ACTION_DOWN:
						if(numPointers == 1)
							firstPointerX = x1;
						if(swipeMode == 1 )
							canTrigger = true;
						else
							canTrigger = false;
						break;				
					default:
						break;
				}
			}
		} catch (IllegalArgumentException e) {
			// getX and getY throw this for an invalid pointer index; the event still reaches
			// LinearLayout.
			e.printStackTrace();
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
	
	protected void onSwipeRight(){
		
	}
	
	protected void onSwipeLeft(){
		
	}
	
	protected void onGestureEnd(){
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		return false;
	}

	
}
