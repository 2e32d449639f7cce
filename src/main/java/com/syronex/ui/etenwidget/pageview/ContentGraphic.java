package com.syronex.ui.etenwidget.pageview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.market.ColorScheme;

// this class is used for showing graphic sub page view
final class ContentGraphic extends FrameLayout implements ContentSwitcher {
	
    /**
     * Set only on the two enter animations, so onSlideFinished runs once per slide, when the
     * incoming page has landed; the exit animations carry no listener.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
    	// called when the entering fly animation has finished
        @Override
        public void onAnimationEnd(Animation animation) {
            onSlideFinished();
        }      
        @Override
        public void onAnimationRepeat(Animation animation) {
        }        
        @Override
        public void onAnimationStart(Animation animation) {
        }
    };
    
    ContentGraphic(Context context) {
        super(context);
        AppLog.logDebug(getClass().getSimpleName(), (new StringBuilder()).append("new ContentGraphic()").append("!!!").toString());
        currentContent = null;
        currentCallback = null;
        pendingContent = null;
        pendingCallback = null;
        animationEnabled = true;
    }
  
    // if the fly animation is needed, called to release resources for flying resources
    private void onSlideFinished() {
        // Pins the incoming holder to the size given to initialize once it stops moving. A holder
        // waiting for a layout pass is left to it: layout() here would clear the request unserved.
        if(pendingContent != null && !pendingContent.isLayoutRequested()) {
        	pendingContent.layout(0, 0, width, height);
        }
        
        if(currentContent != null) {
        	// The outgoing page's callback fires once with its inner view; nulling it stops
        	// reset firing it again. The holder stays a child until the next showContent
        	// removes it.
        	if(currentCallback != null){
        		currentCallback.onViewClick(currentContent.getInnerView());
        	}        	
        	currentContent.clearInner();
        	currentCallback = null;
        }        
    }
    
    // set screen width and height for fly parameters
    public void initialize(Context context, int width, int height)
    {
    	//get pixel density
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Same colour index 0 that each sub page view gets in showContent.
        setBackgroundColor(ColorScheme.getCurrent().colorFor((short)0));
        
        //set horizontal fly boundary, 45 pixel at density 160, real pixel related with pixel density
        int visibleWidth = (45 * densityDpi) / 160;
        // set current page width and height.      
        //left to right part
        this.width = width;
        this.height = height;
        
        // show pending view from left
        TranslateAnimation translateanimation = new TranslateAnimation(-visibleWidth, 0.0F, 0.0F, 0.0F);
        
        // Pages move only visibleWidth pixels in 100 ms, e.g. 45 * 320 / 160 = 90 px at 320 dpi;
        // integer division gives 67 at 240 dpi.
        translateanimation.setDuration(100L);
        translateanimation.setFillEnabled(true);
        translateanimation.setAnimationListener(animationListener);
        translateanimation.setInterpolator(new LinearInterpolator());
        backwardEnterAnim = new AnimationSet(false);
        backwardEnterAnim.addAnimation(translateanimation);
        
        // move current view out to the right
        TranslateAnimation translateanimation1 = new TranslateAnimation(width - visibleWidth, width, 0.0F, 0.0F);
        // The outgoing page starts already width - visibleWidth to the right, so only a
        // visibleWidth strip is seen leaving, e.g. from 990 to 1080 for width 1080 and 90 px.
        translateanimation1.setDuration(100L);
        translateanimation1.setFillEnabled(true);
        translateanimation1.setInterpolator(new LinearInterpolator());
        backwardExitAnim = new AnimationSet(false);
        backwardExitAnim.addAnimation(translateanimation1);
        
        //right to left part
        // show pending view from right
        TranslateAnimation translateanimation2 = new TranslateAnimation(visibleWidth, 0.0F, 0.0F, 0.0F);
        translateanimation2.setDuration(100L);
        translateanimation2.setFillEnabled(true);
        translateanimation2.setAnimationListener(animationListener);
        translateanimation2.setInterpolator(new LinearInterpolator());
        forwardEnterAnim = new AnimationSet(false);
        forwardEnterAnim.addAnimation(translateanimation2);
        
        // move current view out to the left
        TranslateAnimation translateAnimation3 = new TranslateAnimation(- width + visibleWidth , - width, 0.0F, 0.0F);
        // Mirror of the backward exit, e.g. from -990 to -1080 for width 1080 and 90 px.
        translateAnimation3.setDuration(100L);
        translateAnimation3.setFillEnabled(true);
        translateAnimation3.setInterpolator(new LinearInterpolator());
        forwardExitAnim = new AnimationSet(false);
        forwardExitAnim.addAnimation(translateAnimation3);
    }
    
    //free graphic and animation resources
    public void refresh() {
        // Besides release, drops all four animations and the listener; after this the animate
        // methods do nothing while animation is enabled, until initialize runs again.
        AppLog.logDebug(getClass().getSimpleName(), (new StringBuilder()).append("destroy()").toString());
        release();
        
        // release resources for flying
        if(backwardEnterAnim != null) {
            backwardEnterAnim.cancel();
            backwardEnterAnim = null;
        }
        if(backwardExitAnim != null) {
            backwardExitAnim.cancel();
            backwardExitAnim = null;
        }
        if(forwardEnterAnim != null) {
            forwardEnterAnim.cancel();
            forwardEnterAnim = null;
        }
        if(forwardExitAnim != null) {
            forwardExitAnim.cancel();
            forwardExitAnim= null;
        }
        animationListener = null;        
    }
    
    // clear graphic resources
    public void reset() {
        // Fires the current callback once, detaches and empties the current holder and leaves
        // currentContent null; the pending page is untouched.
        if(currentContent != null){
            if(currentCallback != null){
                currentCallback.onViewClick(currentContent.getInnerView());
                currentCallback = null;
            }
            removeView(currentContent);
            currentContent.clearInner();
            currentContent = null;
        }
        
        AppLog.logDebug(getClass().getSimpleName(), (new StringBuilder()).append("clearOldContent()").toString());
    }
    
    // show sub page view under current page
    public void showContent(View view, ViewClickListener callback) {    	
        
    	// Drops the previous current page first; its callback fires here if onSlideFinished has
    	// not fired it already.
    	reset();
    	
    	// release the current content
        if(currentContent != null){
            if(currentCallback != null){
                currentCallback.onViewClick(currentContent.getInnerView());
                currentCallback = null;
            }
            currentContent.clearInner();
            removeView(currentContent);
        }       
        // With animation on, the last pending page stays attached and is the page that slides out
        // on the next animate call.
        if (animationEnabled) {
        	// the previous pending page becomes the current page
        	currentContent = pendingContent;
        	currentCallback = pendingCallback;
        } else {
        	if (currentContent != null) {
                if(currentCallback != null){
                    currentCallback.onViewClick(currentContent.getInnerView());
                    currentCallback = null;
                }        		
        		currentContent.clearInner();
                removeView(currentContent);        		
        	}
        	
        	if (pendingContent != null) {
                if(pendingCallback != null){
                    pendingCallback.onViewClick(pendingContent.getInnerView());
                }
        		pendingContent.clearInner();
                removeView(pendingContent);
        	}
        	
        	currentContent = null;
        	currentCallback = null;
        }    	
        
        //new pending page view
        pendingContent = new ContentHolder(getContext(), view);
        pendingCallback = callback;
        addView(pendingContent);
        view.setBackgroundColor(ColorScheme.getCurrent().colorFor((short)0));
    }
    
    // show real width, not for frame layout, for its child
    public int getContentWidth() {
    	// Size from initialize, not the measured size; 0 until initialize runs.
    	return this.width;
    }
    
    // show real height, not for frame layout, for its child
    public int getContentHeight() {
    	return this.height;
    }  
    
    
    // show previous page 
    public void animateBackward() {
        // Each run cancels and clears any running slide so it restarts from the start. With no
        // current page only the incoming page moves. Without animation the inner view is attached
        // at once and no callback fires.
        if(animationEnabled) {
        	// Keep the pending content hidden briefly while the animation starts
        	if (backwardEnterAnim != null && pendingContent != null) {        		
            	pendingContent.showDelayed(20);  
            	
                backwardEnterAnim.cancel();
                // Ensure animation is stopped
                pendingContent.clearAnimation();
                pendingContent.startAnimation(backwardEnterAnim);
        	}
        	
        	// Only apply when a current content exists
        	if (backwardExitAnim != null && currentContent != null) {
                backwardExitAnim.cancel();
                // Ensure animation is stopped
                currentContent.clearAnimation();
                currentContent.startAnimation(backwardExitAnim);        		
        	}        	
        } else {
        	if (pendingContent != null) {
        		pendingContent.attachInner();
        	}
        }        
    }
    
    // show next page 
    public void animateForward() {
        // Same steps as animateBackward with the right-to-left animations.
        if(animationEnabled) {
        	// Keep the pending content hidden briefly while the animation starts
        	if (forwardEnterAnim != null && pendingContent != null) {        		
            	pendingContent.showDelayed(20);         	
            
                forwardEnterAnim.cancel();
                // Ensure animation is stopped
                pendingContent.clearAnimation();
                pendingContent.startAnimation(forwardEnterAnim);
        	}
        	
        	// Only apply when a current content exists
        	if (forwardExitAnim != null && currentContent != null) {
                forwardExitAnim.cancel();
                // Ensure animation is stopped
                currentContent.clearAnimation();
                currentContent.startAnimation(forwardExitAnim);        		
        	}        	
        } else {
        	if (pendingContent != null) {
        		pendingContent.attachInner();
        	}
        }        
    }
    
    // enable or disable fly animation
    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }
    
    // Destroy all resources
    public void release(){
    	// reset already fires and clears the current page; removeAllViews then detaches the
    	// pending holder too.
    	reset();
        removeAllViews();
    	
        if (currentContent != null) {
            if(currentCallback != null){
                currentCallback.onViewClick(currentContent.getInnerView());
            }    		
        	currentContent.clearInner();
            currentContent = null;       	
        } 
        if (pendingContent != null) {
        	// If the pending callback throws, the error is only logged and pendingContent keeps
        	// its reference.
        	try {
	            if (pendingCallback != null){
	        		pendingCallback.onViewClick(pendingContent.getInnerView());
	            }		
	            pendingContent.clearInner();        	
	            pendingContent = null;
        	} catch (Exception ex) {
                AppLog.logDebug(getClass().getSimpleName(), (new StringBuilder()).append("onDestroy").append(" error:").append(ex).toString());
        	}
        }
    }
    
    // show pending page view
    public void animatePendingForward() {
        if(animationEnabled) {
        	
        	// Only apply when a pending content exists
        	if (forwardExitAnim != null && pendingContent!= null) {
                // Reuses the forward exit slide on the pending page; it has no listener, so
                // onSlideFinished does not run, and with animation on the inner view is not
                // attached here.
                forwardExitAnim.cancel();
                // Ensure animation is stopped
                pendingContent.clearAnimation();
                pendingContent.startAnimation(forwardExitAnim);        		
        	}        	
        } else {
        	if (pendingContent != null) {
        		pendingContent.attachInner();
        	}
        }        
    }
    
    // show pending view
    public void showPending() {
        // Attaches at once without any slide, whatever animationEnabled is.
        if(pendingContent != null) {
    		pendingContent.attachInner();
        }
    }
    
    //return real side panel view
    public View getSelfView() {
        return this;
    }

    private int width;
    private int height;
    
    // fly animation for single page layout        
    private AnimationSet backwardEnterAnim; //left to right part, show pending view
    private AnimationSet backwardExitAnim;  //left to right part, move current view out to the right
    
    private AnimationSet forwardEnterAnim; //right to left part, show pending view
    private AnimationSet forwardExitAnim;   //right to left part, move view out to the left
    
    //own a sub page view
    private ContentHolder currentContent;
    /**
     * Each callback is called at most once, with its holder's inner view, when that page is
     * dropped.
     */
    private ViewClickListener currentCallback;
    private ContentHolder pendingContent;
    private ViewClickListener pendingCallback;
    
    /**
     * Starts true in the constructor; read at each showContent and animate call.
     */
    private boolean animationEnabled;
}
