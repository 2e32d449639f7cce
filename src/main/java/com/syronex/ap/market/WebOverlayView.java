/*
 * Shows a web page in a frame that slides in and out vertically and has a close button. loadUrl
 * creates the WebView once, enables zoom, JavaScript and plugins, and puts the WebView under the
 * close button; when a page finishes, the listener is told. The close button and the slide-out
 * animation are both built during drawing, sized from the density and the view height. A tap on
 * close runs the slide-out, and onSlideOutFinished is sent to the listener when it ends.
 */
package com.syronex.ap.market;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

class WebOverlayView extends FrameLayout {
	
	private Context context;
	private WebView webView;
	/**
	 * Pixels per dp, used to size the close button.
	 */
	private float density;
	private WebOverlayListener listener = null;
	private ImageView closeButton = null;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	
	public interface WebOverlayListener {
		
		public void onPageLoaded();
		public void onSlideOutFinished();
	}
	
	public WebOverlayView(Context context, WebOverlayListener listener) {
		super(context);
		
		this.context = context;
		this.listener = listener;
		this.density = getContext().getResources().getDisplayMetrics().density;
	}
	
	public void loadUrl(String url) {
		
		// The WebView is built once and reused; if creating it throws, the call returns without
		// loading anything and a later call tries again.
		if (webView == null) {
			try 
			{
				webView = new WebView(context);
			} catch (Exception ex) {
				return;
			}
		}
		// Settings are reapplied on every call, and each call installs a new client that reports
		// onPageLoaded when a page finishes.
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (listener != null) {
					listener.onPageLoaded();
				}
			}
		});
		
		webView.loadUrl(url);
		
	    if(webView != null) {
	    	// Replaces all children with the WebView, keeping the close button on top.
	    	this.removeAllViews();
	    	this.addView(webView);
	    	if (closeButton != null) {
	    		this.addView(closeButton);
	    	}
	    }
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// Called on every draw, but the animation is created only on the first, so the slide
		// distance is the view height at that first draw; later calls only reset duration, fill
		// and listener.
		prepareSlideOut(getHeight());
		
		// Close button is created on the first draw only: a 25 dp square at the top right, e.g.
		// density 2.0 gives 50 px.
		if (closeButton == null) {
			closeButton = new ImageView(getContext());
			Context imgContext = getContext().getApplicationContext();
			// The background drawable is looked up by name in the application's package at
			// runtime.
			int id = imgContext.getResources().getIdentifier("bt_close", "drawable", imgContext.getPackageName());
			closeButton.setBackgroundResource(id);
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
		
					// Close only starts the slide-out; nothing here hides or removes the view, and
					// the listener is told when the animation ends.
					if (slideOutAnimation != null) {
						startAnimation(slideOutAnimation);
					}
				}
			});
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					(int)(25 * density), (int)(25 * density), Gravity.RIGHT | Gravity.TOP);
			this.addView(closeButton, params);
		}
	}
	
	/**
	 * Moves the view down by height pixels over 500 ms, from its place to just below it, then
	 * calls onSlideOutFinished.
	 */
	private void prepareSlideOut(int height) {
		
		if (slideOutAnimation == null) {
			slideOutAnimation = new TranslateAnimation(0, 0, 0, height);
		}
		if (slideOutAnimation != null) {
			slideOutAnimation.setDuration(500);
			slideOutAnimation.setFillEnabled(true);
			slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (listener != null) {
						listener.onSlideOutFinished();
					}
				}
			});
		}
	}
	
	/**
	 * Starts the view height pixels below its place and moves it up over 500 ms; the animation is
	 * built once, so heights passed to later calls are ignored.
	 */
	public void slideIn(int height) {
		
		if (slideInAnimation == null) {
			slideInAnimation = new TranslateAnimation(0, 0, height, 0);
		}
		if (slideInAnimation != null) {
			slideInAnimation.setDuration(500);
			slideInAnimation.setFillEnabled(true);
		}
		startAnimation(slideInAnimation);
	}
}
