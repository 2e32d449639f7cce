/*
 * Builds a toast whose view is generated in code: a rounded box with a radial gradient behind a
 * black bordered panel that holds the message and, optionally, a system alert or info icon. Every
 * buildMessage call reuses one static GradientToast, replaces its view and duration, and returns
 * it, so an earlier reference shows the latest message. Sizes are estimated rather than laid out:
 * measureTextWidth scales a TextPaint measurement, scaleDimension gives a base height, and the
 * shared textSize, textUnit, iconPosition and screenWidth fields feed both. An invisible spacer
 * TextView sized from these estimates gives the outer container its size, and the visible panel is
 * centered on top of it.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

public class GradientToast extends Toast
{
	/**
	 * Shared toast returned by every buildMessage call; created on the first call with a non-null
	 * context and not replaced afterward.
	 */
	static GradientToast instance;
	static int textSize = (int) ScreenScaleManager.getInstance().getTextSize(16);
	/**
	 * Unit 0 is TypedValue.COMPLEX_UNIT_PX, so setTextSize treats textSize as raw pixels, the same
	 * pixels TextPaint measures with.
	 */
	static int textUnit = 0;
	static int iconPosition = 1;// 0-left, 1-top, 2-right.
	/**
	 * Stays -1 until the first instance exists, which buildMessage creates before any measuring;
	 * since the instance is reused, later calls keep the first width.
	 */
	private static int screenWidth = -1;
	
	public GradientToast(Context context) 
	{
		super(context);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Toast introduce two modes,one is Toast with icon,another is Toast without icon,
	 * default mode is without icon.
	 * 
	 * @param context
	 * @param message
	 * @param duration
	 * @return Toast
	 */
	public static GradientToast makeMessage(Context context, String message, int duration)
	{
		return makeMessageNoIcon(context,message,duration);
	}
	
	public static GradientToast makeMessageNoIcon(Context context, String message, int duration)
	{
		// An iconID of -1 fails every iconID > 0 check in buildMessage, so only text is shown.
		return buildMessage(context,message,-1,duration);
	}
	
	/**
	 * Returns null for a null context; message must not be null because indexOf runs before the
	 * try block. iconID 1 picks the alert icon and 2 the info icon; any other positive value takes
	 * the icon layout with a zero-sized, empty icon.
	 */
	public static GradientToast buildMessage(Context context, String message, int iconID, int duration) 
	{
		if(context == null)
		{
			return null;
		}
		// The shared toast and its views outlive the caller, so they hold the application context.
		context = context.getApplicationContext();
		
		final int ICON_LEFT = 0;
		final int ICON_TOP = 1;
		final int ICON_RIGHT = 2;

		int lines = 1;
		String text = message;
		String ot = "";
		
		if(instance == null)
		{
			instance = new GradientToast(context);
		}
		
		//create the auto-sized container layout for the toast content
		RelativeLayout container = new RelativeLayout(context);
		
		//set the gradients and shape for the container layout
		float[] outerR = new float[] {6, 6, 6, 6, 6, 6, 6, 6};
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		final ShapeDrawable toast = new ShapeDrawable(rr);
		
		// Only a newline after the first character selects the multi-line path; a newline at index
		// 0 is handled as a single line.
		int _newLinePos = message.indexOf("\n");
	
		try
		{
			if(_newLinePos > 0)
			{
				ArrayList<String> strs =new ArrayList<String>();
				String[] temp= message.split("\n");
				int longindex=0;
				String longest = "";
				for(String str : temp)
				{
					strs.add(str);
					// Strict comparison keeps the first of several equally long lines as the
					// longest.
					if(str.length()>longindex)
					{
						longindex=str.length();
						longest=str;
					}
				}

				//join the lines into the displayed text
				for(int i=0;i<strs.size();i++)
				{
					ot=ot+strs.get(i);
					if(i<strs.size()-1)
					{
						// Each later line is indented by two spaces and lines counts separators;
						// for "Saved\nDone!" text becomes "Saved\n  Done!", lines is 2 and ot
						// becomes "Saved".
						ot=ot+"\n"+"  ";
						lines += 1;
					}
				}
				text = ot;
				//the longest line decides the width
				ot = longest;
			}
			else
			{
				int msgWidth = (int) measureTextWidth(textSize,message);
				// A single line wider than the screen is counted as wrapping onto two lines.
				if(msgWidth > screenWidth && _newLinePos < 0)
				{
					lines = 2;
				}
			}
		}
		catch(Exception e)
		{
		}
		
		// Width comes from the longest line when one was found, otherwise from the whole text;
		// height starts at twice textSize, e.g. 32 for a textSize of 16.
		int toastWidth = (int) measureTextWidth(textSize,text);
		if(ot.length() > 0){
			toastWidth = (int) measureTextWidth(textSize,ot);
		}
		int toastHeight = (int) scaleDimension(textSize);
		// Only messages without a newline are clamped to the screen width.
		if(toastWidth > screenWidth && _newLinePos < 0)
		{
			toastWidth = screenWidth;
		}
		
		//create text view for the content
		TextView textV = new TextView(context);
		textV.setTextSize(textUnit, textSize);
		// Invisible spacer: its transparent text, width and height size the container, while the
		// visible text is a second TextView inside rl.
		textV.setTextColor(Color.TRANSPARENT);
		
		int drawableH = 0;
		if(iconID > 0)
		{
			int drawableW = 0;
			
			Bitmap bitmapIcon = null;
			switch(iconID)
			{
				case 1 : 
					bitmapIcon = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_dialog_alert);
					drawableW = bitmapIcon.getWidth();
					drawableH = bitmapIcon.getHeight();
				break;
				case 2 : 
					bitmapIcon = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_dialog_info);
					drawableW = bitmapIcon.getWidth();
					drawableH = bitmapIcon.getHeight();
				break;
			}
	
			switch(iconPosition)
			{
				case ICON_LEFT : 
					// Every position adds the icon width; the top position also adds 30 to the
					// height.
					toastWidth = toastWidth + drawableW;
					toastHeight += drawableH;
				break;
				case ICON_TOP : 
					toastWidth = toastWidth + drawableW;
					toastHeight = toastHeight + drawableH + 30;
				break;
				case ICON_RIGHT : 
					toastWidth = toastWidth + drawableW;
					toastHeight += drawableH;
				break;
			}
			
			textV.setWidth(toastWidth);
			textV.setHeight(toastHeight);
		}
		else
		{
			if(lines > 1)
			{
				// For an over-wide single line lines is 2 but ot is still empty, so the spacer
				// holds only spaces and its width comes from the setWidth call below.
				textV.setText("    " + ot + "    ");
			}
			else
			{
				textV.setText("    " + text + "    ");
			}
			
			// Adds 30 per line; one line at textSize 16 gives 32 + 30 = 62.
			toastHeight += (lines * 30) ;
		}
		
		textV.setHeight(toastHeight);

		// Same over-wide single-line condition; the spacer then takes 95% of the clamped width.
		if((int) measureTextWidth(textSize,text) > screenWidth && _newLinePos < 0)
		{
			textV.setWidth((int) (toastWidth * 0.95));
		}

		// An empty message gets no gradient background.
		if(text.length() > 0)
		{
			//set the gradient colors for the toast container
			try
			{
				// The gradient is centered on the estimated size with a radius equal to the width;
				// CLAMP keeps the outer color beyond that radius.
				toast.getPaint().setShader(
						new RadialGradient(toastWidth / 2, toastHeight / 2, toastWidth, new int[] {0xBB253457,
								0x64131C2F }, null, Shader.TileMode.CLAMP));
				container.setBackgroundDrawable(toast);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		//add view to container
		container.addView(textV);
		
		//set the size of container
		container.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, toastHeight));
		
		//create the real layout for show the content
		RelativeLayout rl = new RelativeLayout(context);
		
		//set gradients and shape for the content
		GradientDrawable gd = new GradientDrawable(Orientation.BL_TR, new int[] { Color.BLACK, Color.BLACK, Color.BLACK });
		// All three stops are black, so the panel is solid black with 6-pixel corners and a
		// 2-pixel border.
		gd.setCornerRadius(6);
		gd.setStroke(2, 0x643D578F);
		rl.setBackgroundDrawable(gd);
		
		//init the content view with icon+text or only text
		if(iconID > 0)
		{
			ImageView iv = new ImageView(context);
			// Fixed ids let the RelativeLayout rules below refer to the icon and the text.
			iv.setId(0x100);
			
			TextView t = new TextView(context);
			t.setTextColor(Color.WHITE);
			t.setId(0x200);
			t.setTextSize(textUnit, textSize);
			t.setText("  " + text + "  ");
			t.setGravity(Gravity.CENTER);
			
			switch(iconID)
			{
				case 1 : iv.setBackgroundResource(android.R.drawable.ic_dialog_alert); break;
				case 2 : iv.setBackgroundResource(android.R.drawable.ic_dialog_info); break;
			}
			
			LayoutParams ivllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Left and right make the text 20 pixels taller than the icon and center the icon
			// vertically; top gives the text the icon height plus 10 and centers the icon
			// horizontally.
			switch(iconPosition)
			{
				case ICON_LEFT : 
					ivllp.leftMargin = 5;
					drawableH += 20;
					t.setHeight(drawableH);
					ivllp.addRule(RelativeLayout.CENTER_VERTICAL);
				break;
				case ICON_TOP : 
					ivllp.topMargin = 5;	
					t.setHeight(drawableH+10);
					ivllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				break;
				case ICON_RIGHT : 
					drawableH += 20;
					t.setHeight(drawableH);
					ivllp.rightMargin = 5;
					// For the right position the icon is placed relative to the text, so the text
					// keeps the left edge.
					ivllp.addRule(RelativeLayout.RIGHT_OF, t.getId());
					ivllp.addRule(RelativeLayout.CENTER_VERTICAL);
				break;
			}
			rl.addView(iv,ivllp);
			
			LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			switch(iconPosition)
			{
				case ICON_LEFT : 
					tlp.addRule(RelativeLayout.RIGHT_OF, iv.getId());
					tlp.addRule(RelativeLayout.CENTER_VERTICAL);
				break;
				case ICON_TOP : 
					tlp.addRule(RelativeLayout.BELOW, iv.getId());
					tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				break;
				case ICON_RIGHT : 
					tlp.addRule(RelativeLayout.CENTER_VERTICAL);
				break;
			}
			rl.addView(t,tlp);
		}
		else
		{
			TextView t=new TextView(context);
			// -1 is the ARGB value 0xFFFFFFFF, opaque white.
			t.setTextColor(-1);
			t.setTextSize(textUnit, textSize);
			t.setText(text);
			if(lines>1)
				t.setGravity(Gravity.CENTER_VERTICAL);
			else
				t.setGravity(Gravity.CENTER);
			// Height and width shrink by 20 to match the 10-pixel padding on each side; one line
			// at textSize 16 gives a 42-pixel text view inside a 62-pixel container.
			toastHeight = toastHeight - 20;
			t.setHeight(toastHeight);
			t.setWidth(toastWidth-20);
			t.setPadding(10, 10, 10, 10);
			// Over-wide single lines take 90% of the clamped width, narrower than the spacer's
			// 95%.
			if((int) measureTextWidth(textSize,text) > screenWidth && _newLinePos < 0)
			{
				t.setWidth((int) (toastWidth * 0.9));
			}
			LayoutParams tllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tllp.addRule(RelativeLayout.CENTER_IN_PARENT);
			rl.addView(t,tllp);
		}
		
		LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(rl,rllp);
		
		// An empty message leaves a container with no children and no background.
		if(text.length() <= 0)
		{
			container.removeAllViews();
		}
		
		// Replacing the view on the shared instance means the returned object is the one earlier
		// callers received.
		instance.setView(container);
		instance.setDuration(duration);
		return instance;
	}
	
	/**
	 * measureTextWidth
	 * 
	 * @param textSize
	 * @param text
	 * @return float
	 */
	private static float measureTextWidth(int textSize,String text)
	{
		// Scales the raw TextPaint width by length: 2 for up to 3 characters, 1.5 for 4 to 8, 1.3
		// above 8; a 10-character string measuring 100 pixels yields 130.
		final int textLen = text.length();
		float multi = 1.5f;

		if(textLen <= 3){
			multi = 2;
		}
		if(textLen > 8){
			multi= 1.3f;
		}
		TextPaint paint = new TextPaint();
		paint.setTextSize(textSize);
		return multi*paint.measureText(text);
	}

	/**
	 * scaleDimension
	 * 
	 * @param size
	 * @return float
	 */
	private static float scaleDimension(int size)
	{
		// Base toast height is twice the text size, before per-line or icon additions.
		float s = size*2;
		return s;
	}
}
