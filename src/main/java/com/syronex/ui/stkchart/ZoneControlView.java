/*
 * Splits a window rectangle into four equal-height horizontal bands. When touch is enabled, it
 * draws an icon stretched over each band and turns a tap's y position into a handler message with
 * what 5, 6, 7 or 8 for the bands from top to bottom. setWindowRect recomputes the bands only when
 * the rectangle differs from the stored one. sendZoneMessage tests only y, with strict bounds, and
 * drops the tap silently if setHandle has not supplied a handler. With touch disabled, no icons
 * are drawn and no messages are sent.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syronex.ui.common.ResourceHelper;

public class ZoneControlView extends LinearLayout {
	
    private Context context;
    
    private int topIconRes;
    private int backwardIconRes;
    private int forwardIconRes;
    private int bottomIconRes;
    
    private Rect windowRect;
    /**
     * Index 0 is the top band and 3 the bottom; all four stay empty rectangles until setWindowRect
     * is called.
     */
    private Rect zoneRects[];

    /**
     * Controls both icon drawing and message sending.
     */
    private boolean touchEnabled = false;//此view click可否有動作
    
    private Handler handler;

	public ZoneControlView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
    	setOrientation(LinearLayout.VERTICAL);
    	setDuplicateParentStateEnabled(true);        	
    	setBackgroundColor(Color.TRANSPARENT);
    	
    	this.context = context;
    	
        ResourceHelper r = new ResourceHelper(this.context);
        
        topIconRes = r.getDrawableId("stkdetail_top");
        backwardIconRes = r.getDrawableId("stkdetail_backward");
        forwardIconRes = r.getDrawableId("stkdetail_forward");
        bottomIconRes = r.getDrawableId("stkdetail_bottom");
        
    	windowRect = new Rect();
    	zoneRects = new Rect[4];
    	
    	for(int i = 0; i < 4; i++)
    	{
    		zoneRects[i] = new Rect();
    	}    

	}
	
	public ZoneControlView(Context context)
	{
		this(context, null);
	}	
	
	public void setHandle(Handler aHandler)
	{
		handler = aHandler;
	}
	
	public void setWindowRect(Rect rt)
	{
		// Every edge is compared, so passing an unchanged rectangle skips the recomputation.
		if((windowRect.left != rt.left) || (windowRect.right != rt.right) || (windowRect.top != rt.top) || (windowRect.bottom != rt.bottom))
		{
			windowRect.set(rt);

			int aryTop = rt.top;
			zoneRects[0].left = rt.left;
			zoneRects[0].right = rt.right;					
			zoneRects[0].top = aryTop;
			// Multiplying before the integer division keeps the splits close to exact: height 101
			// from top 0 gives boundaries 25, 50 and 75. The last band ends at rt.bottom, so it
			// takes the remainder and is 26 tall.
			zoneRects[0].bottom = aryTop + rt.height() * 1 / 4;
			
			zoneRects[1].left = rt.left;
			zoneRects[1].right = rt.right;					
			zoneRects[1].top = aryTop + rt.height() * 1 / 4;
			zoneRects[1].bottom = aryTop + rt.height() * 2 / 4;
			
			zoneRects[2].left = rt.left;
			zoneRects[2].right = rt.right;					
			zoneRects[2].top = aryTop + rt.height() * 2 / 4;
			zoneRects[2].bottom = aryTop + rt.height() * 3 / 4;
			
			zoneRects[3].left = rt.left;
			zoneRects[3].right = rt.right;					
			zoneRects[3].top = aryTop + rt.height() * 3 / 4;
			zoneRects[3].bottom = rt.bottom;
		}
	}
	
	public void setTouchFlag(boolean b)
	{
		touchEnabled = b;
	}
	
	// 依y座標所在的區塊送出對應事件
	public void sendZoneMessage(int x, int y)
	{
		if(touchEnabled)
		{
			//test point in zone				
			if((zoneRects[0].top < y) && (zoneRects[0].bottom > y))
			{//最上
				if(handler != null)
				{
	       			Message msg = new Message();
					int eventId = 5;
	                msg.what = eventId;
	                handler.sendMessage(msg);
				}				
			}
			else if((zoneRects[1].top < y) && (zoneRects[1].bottom > y))
			{
				if(handler != null)
				{
	       			Message msg = new Message();
					int eventId = 6;
	                msg.what = eventId;
	                handler.sendMessage(msg);
				}
			}
			else if((zoneRects[2].top < y) && (zoneRects[2].bottom > y))
			{
				if(handler != null)
				{
	       			Message msg = new Message();
					int eventId = 7;
	                msg.what = eventId;
	                handler.sendMessage(msg);
				}
			}
			else if((zoneRects[3].top < y) && (zoneRects[3].bottom > y))
			{
				if(handler != null)
				{
	       			Message msg = new Message();
					int eventId = 8;
	                msg.what = eventId;
	                handler.sendMessage(msg);
				}
			} 
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(touchEnabled)
		{
			Drawable drawable;
			
			Resources resource = context.getResources();
			
	        drawable = resource.getDrawable(topIconRes); 
	        if (drawable != null)
			{
	            // Each icon is stretched to its band's full rectangle, whatever its intrinsic
	            // size.
	            drawable.setBounds(zoneRects[0].left, zoneRects[0].top, zoneRects[0].right, zoneRects[0].bottom);
				drawable.draw(canvas);
			}
	        
	        resource = context.getResources();
			
	        drawable = resource.getDrawable(backwardIconRes); 
	        if (drawable != null)
			{
	            drawable.setBounds(zoneRects[1].left, zoneRects[1].top , zoneRects[1].right, zoneRects[1].bottom);
				drawable.draw(canvas);
			}
	        
	        resource = context.getResources();
			
	        drawable = resource.getDrawable(forwardIconRes); 
	        if (drawable != null)
			{
	            drawable.setBounds(zoneRects[2].left, zoneRects[2].top, zoneRects[2].right, zoneRects[2].bottom);
				drawable.draw(canvas);
			}
	        
	        resource = context.getResources();
			
	        drawable = resource.getDrawable(bottomIconRes); 
	        if (drawable != null)
			{
	            drawable.setBounds(zoneRects[3].left, zoneRects[3].top, zoneRects[3].right, zoneRects[3].bottom);
				drawable.draw(canvas);
			}    
		}
		
		super.onDraw(canvas);
	}	
}
