/*
 * A bar that shows one line of centred text between a left and a right arrow image, with
 * overridable click hooks for each arrow. layoutArrows must run before setText can shrink text,
 * since it sets the text width that setText uses as its fitting budget. setText converts
 * full-width characters to ASCII forms, then applies the largest size, counting down from the
 * configured one, whose measured width fits.
 */
package com.syronex.ui.fundbaseinfo;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TriangleTextBar extends RelativeLayout {
	private ImageView leftArrow;
	private TextView textView = null;
	private ImageView rightArrow;
	
	private float textScale = 0.82f;
	/**
	 * 0 is TypedValue.COMPLEX_UNIT_PX, so sizes are treated as pixels until setTextSize supplies
	 * another unit.
	 */
	private int textUnit = 0;
	private int textSizePx = (int) ScreenScaleManager.getInstance().getTextSize(16);

	private int textWidth = 0;
	/**
	 * Static floor for fitted sizes, shared by every bar.
	 */
	public static int minTextSize = (int)ScreenScaleManager.getInstance().getTextSize(9);
	private int widthFactor = 1;

	private ResourceHelper resources;

	public TriangleTextBar(Context context, int wF) {
		super(context);

		widthFactor = wF;

		resources = new ResourceHelper(context);

		leftArrow = new ImageView(context);
		leftArrow.setImageResource(resources.getDrawableId("tb_left"));
		// Both arrows start hidden; setTriangularVisible shows or hides them together.
		leftArrow.setVisibility(INVISIBLE);
		rightArrow = new ImageView(context);
		rightArrow.setImageResource(resources.getDrawableId("tb_right"));
		rightArrow.setVisibility(INVISIBLE);

		leftArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeftClick();
			}
		});

		rightArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightClick();
			}
		});

		// Children are added in left, text, right order; their positions come from the margins set
		// in layoutArrows.
		addView(leftArrow);

		textView = new TextView(context);
		textView.setTextColor(0xFFFFFFFF);
		textView.setGravity(Gravity.CENTER);
		addView(textView);

		addView(rightArrow);
	}

	public void setTextColor(int color) {
		if (textView != null)
			textView.setTextColor(color);
	}

	protected void onRightClick() {
	}

	protected void onLeftClick() {
	}

	public void setText(String text) {
		if (textView == null)
			return;

		text = toHalfWidth(normalize(text));
		textView.setText(text);

		// Budget is 80% of the text area less 10 px, times widthFactor. Example: layoutArrows(300,
		// 40) gives textWidth 220, so the budget is 168. Before layoutArrows runs, textWidth is 0,
		// the budget is negative, and the configured size is kept.
		int textPx = fitTextSize(text,
				(int) ((textWidth - 10) * 0.8) * widthFactor, textSizePx, textScale);

		if (textPx != textSizePx) {
			textView.setTextSize(textUnit, textPx);
		} else
			textView.setTextSize(textUnit, textSizePx);
	}
	
	/**
	 * Uses the Unicode layout: ideographic space 12288 becomes an ASCII space, and full-width
	 * forms 65281 to 65374 shift down by 65248 to ASCII 33 to 126. Example: full-width A (65313)
	 * becomes 65.
	 */
	public String toHalfWidth(String input)
	{
		char[]c=input.toCharArray();
		
         for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                
                continue;
            }
            
            if (c[i] > 65280&& c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        
        return new String(c);
	}

	/**
	 * Turns the listed full-width brackets and punctuation into ASCII, removes the 『』 quotes
	 * entirely, and trims surrounding whitespace.
	 */
	public static String normalize(String text) {
		text = text.replaceAll("【", "[");
		text = text.replaceAll("】", "]");
		text = text.replaceAll("！", "!");
		text = text.replaceAll("：", ":");
		Pattern pattern = Pattern.compile("[『』]");
        Matcher matcher = pattern.matcher(text);
		return matcher.replaceAll("").trim();
	}

	/**
	 * Sets the base size that later setText calls fit from, and applies it immediately.
	 */
	public void setTextSize(int unit, float size) {
		textSizePx = (int) size;
		textUnit = unit;
		if (textView != null)
			textView.setTextSize(textUnit, textSizePx);
	}

	public void setTriangularVisible(int visibility) {
		if (leftArrow != null)
			leftArrow.setVisibility(visibility);
		if (rightArrow != null)
			rightArrow.setVisibility(visibility);
	}

	public void setTextScaleX(float scaleX) {
		if (textView != null)
			textView.setTextScaleX(scaleX);
		textScale = scaleX;
	}

	/**
	 * Square arrows of edgeLength sit at x 0 and x viewWidth - edgeLength, with the text filling
	 * the gap. Example: width 300, edge 40 puts the text at x 40 with width 220.
	 */
	public void layoutArrows(int viewWidth, int edgeLength) {

		LayoutParams leftParams = new LayoutParams(edgeLength, edgeLength);
		leftArrow.setLayoutParams(leftParams);
		leftArrow.setPadding(10, 10, 10, 10);

		textWidth = viewWidth - edgeLength*2;
		LayoutParams textParams = new LayoutParams(textWidth, edgeLength);
		textParams.leftMargin = edgeLength;
		textView.setLayoutParams(textParams);

		LayoutParams rightParams = new LayoutParams(edgeLength, edgeLength);
		rightParams.leftMargin = viewWidth - edgeLength;
		rightArrow.setLayoutParams(rightParams);	
		rightArrow.setPadding(10, 10, 10, 10);
	}

	/**
	 * Tries sizes from textSize down to minTextSize + 1 and returns the first whose width is
	 * strictly under length. Returns minTextSize if none fits.
	 */
	private int fitTextSize(String text, int length, int textSize, float scale) {
		if (length <= 0)
			return textSize;

		// Sizes are measured in whole pixels, with the current horizontal scale applied.
		for (int i = textSize; i > minTextSize; --i) {
			int currentLength = (int) measureText(text, i, scale);
			if (currentLength < length)
				return i;
		}

		return minTextSize;
	}

	private float measureText(String text, int textSize, float scale) {
		// A fresh Paint per call, so measurements are independent of the TextView's own paint.
		Paint paint = new Paint();
		paint.setTextScaleX(scale);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.FILL);
		return paint.measureText(text);
	}
}
