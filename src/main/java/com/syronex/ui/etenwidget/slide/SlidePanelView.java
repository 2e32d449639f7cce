/*
 * A panel docked to one screen edge that slides in and out when its touch strip is tapped. attach
 * builds a strip and a content area, records the closed bounds and prepares two opposite 700 ms
 * translate animations. onTouched flips the open flag and starts one of them, and at its end
 * relayout moves the view to the matching place, since the animation moves only the drawing.
 * SlideState makes taps ignored while an animation runs. initialize must come before attach, which
 * reads width and height, and refresh drops the strip, content and animations so later taps do
 * nothing.
 */
package com.syronex.ui.etenwidget.slide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

final class SlidePanelView extends FrameLayout implements Slidable, TouchLayer.Callback {

    private byte side;
    private int width;
    private int height;
    /**
     * offset and offsetDelta hold the top and dist given to attach, which relayout uses for the
     * open position.
     */
    private int offset;
    private int offsetDelta;

    private TouchLayer touchLayer;
    
    private SlideContent content;
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    private SlideState state = new SlideState();
    
    private Rect bounds = new Rect();
    
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			state.animating = false;
			
			// state.open was already flipped when the animation began, so this lays out the end
			// position.
			relayout(state.open);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
    	
    };
    
    public SlidePanelView(Context context) {
        super(context);
        this.setBackgroundColor(Color.TRANSPARENT);
        state.animating = false;
    }

    // application life
    @Override
    public void initialize(Context context, int width, int height) {
    	this.width = width;
    	this.height = height;
    }

    @Override
    public void refresh() {
        reset();
        
        // Clears children and releases references; with both animations null, onTouched then
        // ignores taps.
        if (touchLayer != null) {
        	touchLayer.clear();
        	touchLayer = null;
        }
        
        if (content != null) {
        	content.removeAllViews();
        	content = null;
        }
        
        if (showAnimation != null) {
        	showAnimation.cancel();
        	showAnimation = null;
        }
        
        if (hideAnimation != null) {
        	hideAnimation.cancel();
        	hideAnimation = null;
        }
    }

    @Override
    public void reset() {

    }

    ///////

    @Override
    public void onTouched() {
    	// Touches during an animation are ignored, so the stream of events from one tap starts at
    	// most one slide.
    	if (state != null && !state.animating) {
    		if (!state.open) {
        		if (showAnimation != null) {
                	// Before attach there are no animations, so taps do nothing.
                	state.open = true;
                	this.startAnimation(showAnimation);
                	state.animating = true;
        		}
        	}
        	else {
        		if (hideAnimation != null) {
        			state.open = false;
        			this.startAnimation(hideAnimation);
        			state.animating = true;
        		}
        	}
    	}
    }

    // sides 1 and 3 slide horizontally, sides 2 and 4 vertically
    @Override
    public void attach(byte relatedSide, int start, int top, int dist) {
    	this.side = relatedSide;
    	
    	this.offset = top;
    	this.offsetDelta = dist;
    	
    	int paWidth, paHeight, paLeft, paTop; // panel
    	int swidth, sheight; // slot
    	int tgravity, sgravity;
    	
    	// On sides 1 and 3 the strip is 30 wide and 80 tall; on sides 2 and 4 it is 80 wide and 30
    	// tall.
    	paWidth = this.getSpan(relatedSide);
    	paHeight = this.getDepth(relatedSide);
    	paLeft = paTop = 0;
    	
    	switch (relatedSide) {
    	case 1:
    	case 3:
    		// For example, width 300, height 400 and side 1 give a 270 by 400 content slot, with
    		// the strip pushed start px down.
    		paTop = start;
    		swidth = width - paWidth;
    		sheight = height;
    		break;
    	case 2:
    	case 4:
    		paLeft = start;
    		swidth = width;
    		sheight = height - paHeight;
    		break;
    	default:
    		swidth = 0;
    		sheight = 0;
    		break;
    	}
    	
    	switch (relatedSide) {
    	// Content sits against the named edge and the strip against the opposite one. Side 1 puts
    	// the content at the left and the strip at the top right.
    	case 1:
    		sgravity = Gravity.LEFT;
    		tgravity = Gravity.TOP | Gravity.RIGHT;
    		break;
    	case 2:
    		sgravity = Gravity.TOP;
    		tgravity = Gravity.BOTTOM | Gravity.LEFT;
    		break;
    	case 3:
    		sgravity = Gravity.RIGHT;
    		tgravity = Gravity.LEFT | Gravity.TOP;
    		break;
    	case 4:
    		sgravity = Gravity.BOTTOM;
    		tgravity = Gravity.LEFT | Gravity.TOP;
    		break;
    	default:
    		sgravity = Gravity.NO_GRAVITY;
    		tgravity = Gravity.NO_GRAVITY;
    		break;
    	}

    	// create parts
    	touchLayer = new TouchLayer(this.getContext(), paWidth, paHeight, this);
    	FrameLayout.LayoutParams tlp = new LayoutParams(paWidth, paHeight, tgravity);
		tlp.setMargins(paLeft, paTop, 0, 0);
		
		content = new SlideContent(this.getContext());
		LayoutParams clp = new LayoutParams(swidth, sheight, sgravity);
		
		// add into inner container
		this.addView(touchLayer, tlp);
    	this.addView(content, clp);
    	
    	// prepare animations
    	prepareAnimations(relatedSide, top, dist);
    	// Places the view at the closed or open position for the current flag right away.
    	this.relayout(state.open);
    }

    /**
     * Expects side 1 to 4. Closed bounds span the stored size, starting at position on the sliding
     * axis. The show animation moves by distance forward on sides 1 and 2 and backward on sides 3
     * and 4, and the hide animation undoes it.
     */
    private void prepareAnimations(byte relatedSide, int position, int distance) {
    	switch (relatedSide) {
    	case 1:
    		bounds.left = position;
    		bounds.top = 0;
    		bounds.right = position + width;
    		bounds.bottom = height;
    		showAnimation = new TranslateAnimation(0, distance, 0, 0);
    		hideAnimation = new TranslateAnimation(0, -distance, 0, 0);
    		break;
    	case 2:
    		bounds.left = 0;
    		bounds.top = position;
    		bounds.right = width;
    		bounds.bottom = position + height;
    		showAnimation = new TranslateAnimation(0, 0, 0, distance);
    		hideAnimation = new TranslateAnimation(0, 0, 0, -distance);
    		break;
    	case 3:
    		bounds.left = position;
    		bounds.top = 0;
    		bounds.right = position + width;
    		bounds.bottom = height;
    		showAnimation = new TranslateAnimation(0, -distance, 0, 0);
    		hideAnimation = new TranslateAnimation(0, distance, 0, 0);
    		break;
    	case 4:
    		bounds.left = 0;
    		bounds.top = position;
    		bounds.right = width;
    		bounds.bottom = position + height;
    		showAnimation = new TranslateAnimation(0, 0, 0, -distance);
    		hideAnimation = new TranslateAnimation(0, 0, 0, distance);
    		break;
    	}
    	
    	showAnimation.setDuration(700);
    	showAnimation.setFillEnabled(true);
    	showAnimation.setAnimationListener(animationListener);
    	hideAnimation.setDuration(700);
    	hideAnimation.setFillEnabled(true);
    	hideAnimation.setAnimationListener(animationListener);
    }
    
    /**
     * When open, the panel is shifted by offsetDelta from offset along the sliding axis, the way
     * the show animation moves it: forward on sides 1 and 2, back on sides 3 and 4. For example,
     * top 0 and dist 50 puts it at 50 on side 2 and at -50 on side 4.
     */
    private void relayout(boolean open) {
    	if (open) {
    		switch (side) {
        	case 2:
        	case 4:
        	{
        		// relayout
            	int top = side == 4 ? offset - offsetDelta : offset + offsetDelta;
            	this.layout(0, top, width, top + height);
        	}
        	break;
        	case 1:
        	case 3:
        	{
        		// relayout
        		int left = side == 3 ? offset - offsetDelta : offset + offsetDelta;
        		this.layout(left, 0, left + width, height);
        	}
    		break;
        	}
    	}
    	else {
    		// The closed position is the rectangle that prepareAnimations stored.
    		if (bounds != null)
    			this.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
    	}
    }
    
    @Override
    public int getDepth(byte relatedSide) {
    	// Gives the size across the side, or 0 for any side other than 1 to 4.
    	switch (relatedSide) {
    	case 1:
    	case 3:
    		return this.getLargeSize();
    	case 2:
    	case 4:
    		return this.getSmallSize();
    	}
    	return 0;
    }
    
    @Override
    public int getSpan(byte relatedSide) {
    	switch (relatedSide) {
    	case 1:
    	case 3:
    		return this.getSmallSize();
    	case 2:
    	case 4:
    		return this.getLargeSize();
    	}
    	return 0;
    }
    
    ///////

    public int getSmallSize() {
        // Pixel sizes that are used directly as layout parameters.
        return 30;
    }

    public int getLargeSize() {
        return 80;
    }

    ///////

    @Override
    public View getSelfView() {
        return this;
    }

    /**
     * Both flags start false, so a panel starts closed and idle.
     */
    private static class SlideState {
    	private boolean open;
    	private boolean animating;
    }
}
