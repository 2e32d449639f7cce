/*
 * Draws a banner with a message title, a summary line and an "n/total" counter over a background
 * drawable, and turns horizontal swipes into next or previous callbacks. The constructor stores
 * the sizes and the listener and then calls bindContent, which can be called again to replace all
 * three text views for another message. The font size is a static set through setFontSize and is
 * read each time bindContent builds the title.
 */
package com.syronex.ui.pushnotify;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syronex.ui.common.ResourceHelper;

public class MessageBannerView extends FrameLayout
{
	public static interface SwipeListener
	{
		public void onNext();
		public void onPrevious();
	}
	
	private static float fontSize;
	private SwipeListener swipeListener;
	private Context context;
	private TextView titleView;
	private TextView summaryView;
	private TextView pageIndexView;
	/**
	 * touchDownX is kept between events so that ACTION_UP can compare against it.
	 */
	private int touchDownX = 0, touchUpX = 0, viewWidth = 0, viewHeight = 0;
	
	private ResourceHelper resources;
	
	public MessageBannerView(Context context, int width, int height, String title, String summary, int index, int len, SwipeListener listener)
	{
		super(context);
		this.context = context;
		this.swipeListener = listener;
		this.viewWidth = width;
		this.viewHeight = height;
		
        // Set up resource helper for the view layout
        this.resources = new ResourceHelper(context);
        
        // load the desired background drawable from its resource ID
        try
        {
			// If the drawable lookup throws, the banner falls back to no background instead of
			// failing construction.
			this.setBackgroundResource(resources.getDrawableId("index_banner_bg"));
        }
        catch(Exception e)
        {
			this.setBackgroundResource(0);
        }
        
        this.bindContent(title, summary, index, len);
	}

	/**
	 * Removes and rebuilds every child, so the old TextView fields are replaced on each call.
	 * index is zero-based: index 2 with len 5 shows "3/5".
	 */
	public void bindContent(String title, String summary, int index, int len)
	{
		this.removeAllViews();
		this.titleView = new TextView(this.context);
		this.titleView.setMaxLines(2);
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		this.titleView.setText(title);
		this.titleView.setTextColor(Color.WHITE);
		this.titleView.setGravity(Gravity.LEFT | Gravity.CENTER);
		
		this.pageIndexView = new TextView(this.context);
		this.pageIndexView.setTextColor(0xffEEC900); // Gold
		this.pageIndexView.setText((index + 1) + "/" + len);
		
		FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
		this.addView(pageIndexView, parameters);

		this.summaryView = new TextView(this.context);
		this.summaryView.setText(summary);
		this.summaryView.setTextColor(0xffB0D1DA); // Light blue
		
		parameters = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
		this.addView(summaryView, parameters);
		
		// The title's width is nine tenths of viewWidth using integer division: 1080 gives 108 * 9
		// = 972 px, and 15 gives 1 * 9 = 9 px. It is added last, so it is drawn above the two
		// bottom labels.
		parameters = new FrameLayout.LayoutParams(((viewWidth/10) * 9), LayoutParams.FILL_PARENT, Gravity.CENTER);
		parameters.setMargins(0, 0, 0, 10);
		this.addView(titleView, parameters);
	}
	
	public static void setFontSize(float size)
	{
		fontSize = size;
	}
	
	/**
	 * Only the horizontal distance between down and up counts. More than 20 px to the left (down x
	 * greater than up x) calls onNext, and more than 20 px to the right calls onPrevious. For
	 * example, down at 300 and up at 250 is 50 px left, which calls onNext. A move of 20 px or
	 * less does nothing. The method returns true every time, which keeps the view receiving
	 * ACTION_UP after ACTION_DOWN.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			final int action = event.getAction();
			final int x = (int) event.getX();
			
			switch (action)
	        {
	            case MotionEvent.ACTION_DOWN: 
	            {
	            	touchDownX = x;
	            } break;
	            case MotionEvent.ACTION_UP:
	            {
	            	touchUpX = x;
                    
                    if (touchDownX > touchUpX && (touchDownX - touchUpX) > 20)
                    {
                    	if(this.swipeListener != null) swipeListener.onNext();
                    }
                    else if (touchUpX > touchDownX && (touchUpX - touchDownX) > 20)
                    {
                    	if(this.swipeListener != null) swipeListener.onPrevious();
                    }
                    
	            } break;
			}
		}
	    catch (IllegalArgumentException e)
	    {
	        e.printStackTrace();
	    }
		
		return true;
    }
}
