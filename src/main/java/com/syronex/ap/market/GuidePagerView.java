/*
 * Shows guide images one page at a time as this view's background, changing page on horizontal
 * swipes with wrap-around at both ends. A row of dots drawn over the children marks the current
 * page, and a right-aligned close button reports ACTION_UP to the CloseListener. Both constructors
 * build the same close button and layout, differing only in where the image names come from.
 */
package com.syronex.ap.market;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

//
// GuidePagerView allows user to show guide images inside a pager
//
public class GuidePagerView extends FrameLayout implements View.OnTouchListener {
	
	public static interface CloseListener {
		public abstract void onClose();
	}
	
	/**
	 * Drawable resource ids resolved by name; a name with no matching drawable resolves to 0.
	 */
	private int guideImages[];
	private int pageCount = 0;
	private int currentPage = 0;
	
	private int closeButtonIcon;
	
	private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * X positions of the last ACTION_DOWN and ACTION_UP, compared to tell a swipe from a tap.
	 */
	private int downX = 0;
	private int upX = 0;
	
	private CloseListener closeListener = null;
	
	private ImageView closeButton;
	
	private LinearLayout buttonRow;
	
	/**
	 * images holds drawable names looked up in this app's package; the page count equals its
	 * length.
	 */
	public GuidePagerView(Context context, String images[], CloseListener listener) {
		super(context);
		
		closeListener = listener;
		
		pageCount = images.length;
		
		guideImages = new int[pageCount];
		for (int i=0; i<images.length; i++)
			guideImages[i] = context.getResources()
				.getIdentifier(images[i], "drawable", context.getPackageName());
		
		closeButtonIcon = getResources()
				.getIdentifier("x_button", "drawable", context.getPackageName());
		
		// close button
		closeButton = new ImageView(context);
		closeButton.setImageResource(closeButtonIcon);
		closeButton.setOnTouchListener(this);
		
		showCurrentPage();
		
		buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.addView(closeButton);
		
		buttonRow.setGravity(Gravity.RIGHT);
		this.addView(buttonRow);
	}
	
	/**
	 * Uses the six drawables guidep1 to guidep6 in order.
	 */
	public GuidePagerView(Context context, CloseListener listener) {
		super(context);
		
		closeListener = listener;
		
		pageCount = 6; // six images by default
		
		guideImages = new int[pageCount];
		guideImages[0] = context.getResources()
				.getIdentifier("guidep1", "drawable", context.getPackageName());
		guideImages[1] = context.getResources()
				.getIdentifier("guidep2", "drawable", context.getPackageName());
		guideImages[2] = context.getResources()
				.getIdentifier("guidep3", "drawable", context.getPackageName());
		guideImages[3] = context.getResources()
				.getIdentifier("guidep4", "drawable", context.getPackageName());
		guideImages[4] = context.getResources()
				.getIdentifier("guidep5", "drawable", context.getPackageName());
		guideImages[5] = context.getResources()
				.getIdentifier("guidep6", "drawable", context.getPackageName());
		
		closeButtonIcon = getResources()
				.getIdentifier("x_button", "drawable", context.getPackageName());
		
		// close button
		closeButton = new ImageView(context);
		closeButton.setImageResource(closeButtonIcon);
		closeButton.setOnTouchListener(this);
		
		showCurrentPage();
		
		buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.addView(closeButton);
		
		buttonRow.setGravity(Gravity.RIGHT);
		this.addView(buttonRow);
	}
	
	/**
	 * Applies the current page's image as the background; an index at or beyond the image count
	 * changes nothing.
	 */
	public void showCurrentPage(){
		if(currentPage < guideImages.length){
			this.setBackgroundResource(guideImages[currentPage]);
		}
	}
	/**
	 * Dots are drawn after the children so they sit on top of the background image.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		final int dotNum = pageCount;
		final int swipeIndex = currentPage;
		
		dotPaint.setStyle(Paint.Style.FILL);
		
		int left;
		
		// Each dot is 10 px wide with a 16 px step, i.e. 6 px between dots, and centres 16 px
		// above the bottom edge.
		final int dotSize = 10;
		final int dotSpan = dotSize + 6;
		final int paddingF = 5;
		
		// Centres the dot row: for width 480 and 6 pages, left = 240 - 3*16 = 192, giving centres
		// 197 to 277; for 5 pages, left = 240 - 16*2.5 = 200, giving 205 to 269.
		if(dotNum%2==0) left = getWidth()/2-(dotNum/2)*dotSpan;
		else left = (int)((double)(getWidth()/2)-(double)dotSpan*(((double)(dotNum-1))/2.0+0.5));
		// The current page's dot is opaque yellow; the others are translucent white.
		for (int i=0; i<dotNum; i++){
			if(i==swipeIndex) {
				dotPaint.setColor(0xffeec900);
				canvas.drawCircle(i*dotSpan+left+paddingF, getHeight()-dotSpan, dotSize/2, dotPaint);
			}
			else{
				dotPaint.setColor(0x66ffffff);
				canvas.drawCircle(i*dotSpan+left+paddingF, getHeight()-dotSpan, dotSize/2, dotPaint);
			}
		}
	}
	
	/**
	 * Returns true for every event so the view keeps receiving the stream through ACTION_UP.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try{
			int action = event.getAction();
			int mX = (int) event.getX();
			switch(action){
				case MotionEvent.ACTION_DOWN:
					downX = mX;
					break;
				case MotionEvent.ACTION_UP:
					upX = mX;
					// A move of more than 20 px counts as a swipe; a shorter move changes nothing.
					if((downX>upX) && (downX-upX)>20){ // swipe left
						if(this.currentPage < pageCount - 1){
							currentPage++;
						}
						else{
							// Swiping left from the last page wraps to the first.
							currentPage = 0;
						}
						showCurrentPage();
						this.invalidate();
					}
					else if((upX>downX) && (upX-downX)>20){ // swipe right
						if(this.currentPage > 0){
							currentPage--;
						}
						else{
							// Swiping right from the first page wraps to the last.
							currentPage = pageCount - 1;
						}
						showCurrentPage();
						this.invalidate();
					}
					break;
			}
		}
		catch(IllegalArgumentException e){
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Fires onClose on ACTION_UP over the close button; returning true consumes the button's touch
	 * events.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		int action = event.getAction();
		
		if(view == closeButton){
			if(action == MotionEvent.ACTION_UP){
				
				if (closeListener != null)
					closeListener.onClose();
			}
		}
		return true;
	}
}
