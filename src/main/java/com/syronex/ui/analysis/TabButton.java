/*
 * A tab drawn as a centered white label over a rounded rectangle filled with a vertical two-color
 * gradient. cornerIndex chooses the corners and the focus state chooses the colors. The background
 * is rebuilt whenever focus changes or the measured size changes, since the gradient spans the
 * current height. onInterceptTouchEvent catches a touch down, focuses the tab and calls the empty
 * onPress hook, then the event continues.
 */
package com.syronex.ui.analysis;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

/********************************************************************
 * 	TabButton.java Class
 * 
 * 	descr: Establish a generic tab button control.
 * 
 ********************************************************************/
public class TabButton extends RelativeLayout {
	
	private TextView label;
	// Tab button dimensions.
	private int width;
	private int height;
	
	// Tab button state.
	private boolean focused;
	
	private final int cornerRadius = 8;
	private int cornerIndex = 0;
	/**
	 * Eight radii in RoundRectShape order: x and y for top-left, top-right, bottom-right and
	 * bottom-left. Row 0 rounds the left corners, row 1 none, row 2 the right corners and row 3
	 * all four; cornerIndex must be 0 to 3.
	 */
	private float[][] cornerTable = new float[][] { 
			{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius},
			{0, 0, 0, 0, 0, 0, 0, 0},
			{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0},
			{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 
			 cornerRadius, cornerRadius, cornerRadius, cornerRadius} };

    /**
     * Row 0 is used when unfocused and row 1 when focused, each running from the top color to the
     * bottom color.
     */
    private int[][] gradientColors = new int[][] { { 0xFFB5B5B5, 0xFF000000 }, { 0xFFFFFFFF, 0xFF0000FF } };
	
	private Context context;
	
	/**
	 * Class constructor
	 * 
	 * @param context
	 * @param cornerIndex
	 * @param focused
	 */
	public TabButton(Context context, int cornerIndex, boolean focused) {
		super(context);
		
		this.cornerIndex  = cornerIndex;
		this.context = context;
		this.focused = focused;
		label = new TextView(this.context);
		label.setTextColor(Color.WHITE);
		label.setGravity(android.view.Gravity.CENTER);
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 
						LayoutParams.FILL_PARENT);
		addView(label, params);
	}
	
	/**
	 * Set tab label text.
	 * 
	 * @param text
	 * @param textSize
	 * @param textUnit
	 */
	public void setLabel(String text, int textSize, int textUnit) {
		
		if(label != null) {
			label.setText(text);			
			label.setTextSize(textUnit, textSize);
		}
	}
	
	/**
	 * Set the button focus.
	 * 
	 * @param focus
	 */
	public void setFocus(boolean focus) {

		// The background is rebuilt only on an actual change, so repeated calls with the same
		// value do no drawing work.
		if(focused != focus) {
			focused = focus;
			updateBackground();
		}
	}
	
	/**
	 * Updates the drawable object with proper dimensions and colors.
	 */
	private void updateBackground() {
		
		ShapeDrawable sD = new ShapeDrawable(new RoundRectShape(
					cornerTable[cornerIndex], null, null));
		// The gradient ends at height - 1, so it depends on the height stored by onMeasure.
		int colorIndex = focused ? 1 : 0;
		sD.getPaint().setShader(
				new LinearGradient(0, 0, 0, height-1, gradientColors[colorIndex], 
						null, Shader.TileMode.CLAMP));
		setBackgroundDrawable(sD);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int newWidth = MeasureSpec.getSize(widthMeasureSpec);
		int newHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// Accept the dimensions if they were changed.
		if((width == newWidth) && (height == newHeight)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;			// measurements are the same
		}
		// The new size is stored before rebuilding because updateBackground reads height.
		width = newWidth;
		height = newHeight;

		updateBackground();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		// Only ACTION_DOWN is handled. An IllegalArgumentException from focusing or onPress is
		// printed and dropped. The super result is returned unchanged, so this handling does not
		// itself claim the event.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			try {
				setFocus(true);
				onPress();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * Button press callback.
	 */
	protected void onPress() {
		// override this event to process
	}
}
