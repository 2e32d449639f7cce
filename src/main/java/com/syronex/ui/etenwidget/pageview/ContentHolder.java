package com.syronex.ui.etenwidget.pageview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

public class ContentHolder extends FrameLayout {
	private View innerView; //the wrapped sub page view
	private Handler handler;
	
    public ContentHolder(Context context, View view) {
        super(context);
        innerView = view;
        handler = new Handler();
    }
    
    public View getInnerView() {
    	return this.innerView;    	
    }    
    
    /**
     * Adds the inner view only while it has no parent, so repeated calls are harmless; after
     * clearInner it does nothing.
     */
    public void attachInner() {
    	if (innerView != null) {
    		if (innerView.getParent() == null) {
    			addView(innerView);
    		}
    	}    	
    }
    
    // do not want to show content behind sub page view
    public void showDelayed(long delay) {    	
    	
    	// Needs a non-null inner view, so it must not follow clearInner.
    	attachInner();
    	innerView.setVisibility(View.INVISIBLE); //invisible but still occupy place
    	handler.postDelayed(new VisibilityRestorer(innerView), delay);
    }
    
    public void clearInner() {
        removeAllViews();    	
    	innerView = null;
    }
    
    

	/**
	 * After clearInner innerView is null, so a late restore leaves the dropped view as it is.
	 */
	private class VisibilityRestorer implements Runnable {
		private View view;
		public VisibilityRestorer(View view) {
			this.view = view;
		}
		
		@Override
		public void run() {
			//make sure the view has not been replaced
			if (this.view == innerView) {
				innerView.setVisibility(View.VISIBLE);
			}
		}    	
    }
}
