/*
 * Draws filled, gradient, framed and dashed rectangles, lines, direction triangles, plain text and
 * formatted numbers onto whichever Canvas was last passed to setCanvas. The drawing calls reuse
 * long-lived Paint fields, so each one sets the colour, style, width or effect it needs before it
 * draws. Text and number placement depends on mode fields set beforehand: alignment (0 centre, 1
 * left, 2 right), sign mode, vertical centring, font offset and one bottom-baseline shift.
 * Integers pass from drawAbbreviatedInt or drawIntWithDecimals into drawIntValue, and longs enter
 * at drawLongValue. Those methods size the paints and then call formatInt or formatLong, which
 * build a fixed-width character string and hand it to drawValue or, in sign mode, to
 * drawSplitDecimals.
 */
package com.syronex.ui.common;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/** Wraps Android Canvas to draw simple round rects, squares, triangles and text */
public class CanvasPainter {
	// Visual components
	private Canvas canvas = new Canvas();
	/**
	 * Shared by all text and number drawing and by both measure methods. Measuring changes its
	 * size and scale, so the drawing methods set them again before they draw.
	 */
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Draws the decimal digits in sign mode. drawIntValue and drawLongValue size it to 80% of the
	 * main font and turn underlining on, and drawSplitDecimals relies on that setup.
	 */
	private Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Used for both fills and one-pixel outlines, so each user sets its style first. Its stroke
	 * width stays at the Paint default hairline.
	 */
	private Paint shapePaint = new Paint();
	/**
	 * Keeps its dash effect between calls once a dashed frame or line has set it.
	 */
	private Paint dashPaint = new Paint();
	/**
	 * Keeps the last thickness passed to a solid thick frame or thick line.
	 */
	private Paint strokePaint = new Paint();
	private Paint dashStrokePaint = new Paint();
	private Paint auxPaint = new Paint();
	private Paint arrowPaint = new Paint();

	// Inter-method global
	private short textAlignMode = 0;
	/**
	 * Written only by swapAlignMode.
	 */
	private short previousAlignMode = 0;
	/**
	 * Holds only 0 or 1. When it is 1, formatInt and formatLong insert no decimal point and draw
	 * the fraction digits separately through drawSplitDecimals.
	 */
	private short signMode = 0;
	/**
	 * When true, every text method centres the baseline in the rect, and this check comes before
	 * the font offset and the shifts.
	 */
	private boolean centerVertical = false;
	/**
	 * When set, the baseline sits fontOffset above the rect bottom. It is cleared whenever
	 * centring is switched on.
	 */
	private boolean useFontOffset = false;
	/**
	 * When true, drawIntValue and drawLongValue shrink the font to fit, and formatInt and
	 * formatLong keep the full string instead of cropping it to pMinLength.
	 */
	private boolean fixedFormat = false;
	/**
	 * Pixels subtracted from the centred baseline.
	 */
	private short verticalOffset = 2;
	/**
	 * Half of the font metrics bottom. Each text method recomputes it after setting the size, but
	 * only while useFontOffset is set.
	 */
	private short fontOffset = 0;
	/**
	 * After setOffset at most one of these four shifts is non-zero. They move text only on the
	 * bottom-baseline path.
	 */
	private short leftShift = 0;
	private short rightShift = 0;
	private short upShift = 0;
	private short downShift = 0;
	/**
	 * Horizontal text scale for number drawing and measureScaledText. It stays 0 until
	 * setTextScale is called.
	 */
	private float textScale = 0.0f;

	/**
	 * Every later draw call targets this canvas until it is replaced.
	 */
	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Sets FILL explicitly because shapePaint may still be in STROKE style from an outline or line
	 * call.
	 */
	public void fillRect(int pColor, Rect pRect) {
		shapePaint.setColor(pColor);
		shapePaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(pRect, shapePaint);
	}
	
	/**
	 * The eight radii are the x and y values for each of the four corners, so every corner gets
	 * the same circular radius. A new drawable is built on each call.
	 */
	public void fillRoundRect(int color, int radius, Rect r) {
	    ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(new float[] { radius, radius, radius, radius, radius, radius, radius, radius }, null, null));
		drawable.getPaint().setStyle(Paint.Style.FILL);
		drawable.getPaint().setColor(color);
		drawable.setBounds(r);
		drawable.draw(canvas);
	}
	
	/**
	 * LinearGradient needs at least two colours. With null positions the colours are spread
	 * evenly.
	 */
	public void fillGradientRoundRect(int[] color, int radius, Rect r, short direction) {
		LinearGradient gradient = null;
		// 1 = horizontal gradient, otherwise vertical
		if (direction == 1) {
			// The gradient runs from 0 to the rect's width (or height), and REPEAT tiling repeats
			// the colours beyond that span.
			gradient = new LinearGradient(0, 0, r.width(), 0, color, null, Shader.TileMode.REPEAT); 
		} else {
			gradient = new LinearGradient(0, 0, 0, r.height(), color, null, Shader.TileMode.REPEAT); 
		}

	    ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(new float[] { radius, radius, radius, radius, radius, radius, radius, radius }, null, null));
	    
		drawable.getPaint().setStyle(Paint.Style.FILL);
	    drawable.getPaint().setShader(gradient);
		drawable.setBounds(r);
		drawable.draw(canvas);
	}
	
	/**
	 * Fills a triangle inset 2 pixels from each edge of pRect. Direction 1 points left, 2 right, 3
	 * up and 4 down, and any other value draws nothing. For example, with direction 1 the base
	 * runs down the right edge and the apex sits at the vertical centre of the left edge.
	 */
	public void drawTriangle(int pColor, Rect pRect, short pDirection) {
		Path path = new Path();
		
		arrowPaint.setAntiAlias(true);
		arrowPaint.setColor(pColor);
		arrowPaint.setStyle(Paint.Style.FILL);

		switch(pDirection) {
			case 1:
			   path.moveTo(pRect.right-2, pRect.top+2);
			   path.lineTo(pRect.right-2, pRect.bottom-2);
			   path.lineTo(pRect.left+2, pRect.centerY());
			   path.close();
			   canvas.drawPath(path, arrowPaint);
			   break;
			case 2:
			   path.moveTo(pRect.left+2, pRect.top+2);
			   path.lineTo(pRect.left+2, pRect.bottom-2);
			   path.lineTo(pRect.right-2, pRect.centerY());
			   path.close();
			   canvas.drawPath(path, arrowPaint);
			   break;
			case 3:
			   path.moveTo(pRect.left+2, pRect.bottom-2);
			   path.lineTo(pRect.right-2, pRect.bottom-2);
			   path.lineTo(pRect.centerX(), pRect.top+2);
			   path.close();
			   canvas.drawPath(path, arrowPaint);
			   break;
			case 4:
			   path.moveTo(pRect.left+2, pRect.top+2);
			   path.lineTo(pRect.right-2, pRect.top+2);
			   path.lineTo(pRect.centerX(), pRect.bottom-2);
			   path.close();
			   canvas.drawPath(path, arrowPaint);
			   break;
		}
	}

	/**
	 * The solid outline uses shapePaint at hairline width. The dashed outline is drawn as a closed
	 * path through all four corners with dashPaint.
	 */
	public void drawFramedRect(int pColor, Rect pRect, boolean pDashed) {
		if (!pDashed) {
			shapePaint.setColor(pColor);
			shapePaint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(pRect, shapePaint);
		} else {
			dashPaint.setColor(pColor);
			dashPaint.setStyle(Paint.Style.STROKE);
			
			Path path = new Path();
			path.moveTo(pRect.left, pRect.top);
			path.lineTo(pRect.right, pRect.top);
			path.lineTo(pRect.right, pRect.bottom);
			path.lineTo(pRect.left, pRect.bottom);
			path.close();
			
			// The pattern is 2 pixels on and 2 pixels off, and phase 1 shifts its start by one
			// pixel. The effect stays on dashPaint for later dashed calls.
			DashPathEffect dashPath = new DashPathEffect(new float[] {2.0f, 2.0f, 2.0f, 2.0f}, 1.0f);
			dashPaint.setPathEffect(dashPath);
			canvas.drawPath(path, dashPaint);
		}
	}
	
	/**
	 * Same as drawFramedRect but with a pThickness stroke centred on the rect edges. It uses
	 * separate paints, so shapePaint and dashPaint keep their hairline width.
	 */
	public void drawThickFramedRect(int pColor, Rect pRect, short pThickness, boolean pDashed) {
		if (!pDashed) {
			strokePaint.setColor(pColor);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(pThickness);
			canvas.drawRect(pRect, strokePaint);
		} else {
			dashStrokePaint.setColor(pColor);
			dashStrokePaint.setStyle(Paint.Style.STROKE);
			dashStrokePaint.setStrokeWidth(pThickness);
			
			Path path = new Path();
			path.moveTo(pRect.left, pRect.top);
			path.lineTo(pRect.right, pRect.top);
			path.lineTo(pRect.right, pRect.bottom);
			path.lineTo(pRect.left, pRect.bottom);
			path.close();
			
			DashPathEffect dashPath = new DashPathEffect(new float[] {2.0f, 2.0f, 2.0f, 2.0f}, 1.0f);
			dashStrokePaint.setPathEffect(dashPath);
			canvas.drawPath(path, dashStrokePaint);
		}
	}	
	
	/**
	 * Solid lines use shapePaint as a hairline stroke. Dashed lines go through a two-point path
	 * drawn with the dash effect.
	 */
	public void drawLine(int pColor, int pX1, int pY1, int pX2, int pY2, boolean pDashed) {
		if (!pDashed) {
			shapePaint.setColor(pColor);
			shapePaint.setStyle(Paint.Style.STROKE);
			canvas.drawLine(pX1, pY1, pX2, pY2, shapePaint);
		} else {
			dashPaint.setColor(pColor);
			dashPaint.setStyle(Paint.Style.STROKE);
		
			Path path = new Path();
			path.moveTo(pX1, pY1);
			path.lineTo(pX2, pY2);
			
			DashPathEffect dashPath = new DashPathEffect(new float[] {2.0f, 2.0f, 2.0f, 2.0f}, 1.0f);
			dashPaint.setPathEffect(dashPath);
			
			canvas.drawPath(path, dashPaint);
		}
	}
	
	/**
	 * The thickness stays on strokePaint or dashStrokePaint until the next thick call.
	 */
	public void drawThickLine(int pColor, int pX1, int pY1, int pX2, int pY2, short pThickness, boolean pDashed) {
		if (!pDashed) {
			strokePaint.setColor(pColor);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(pThickness);
			canvas.drawLine(pX1, pY1, pX2, pY2, strokePaint);
		} else {
			dashStrokePaint.setColor(pColor);
			dashStrokePaint.setStyle(Paint.Style.STROKE);
			dashStrokePaint.setStrokeWidth(pThickness);
		
			Path path = new Path();
			path.moveTo(pX1, pY1);
			path.lineTo(pX2, pY2);
			
			DashPathEffect dashPath = new DashPathEffect(new float[] {2.0f, 2.0f, 2.0f, 2.0f}, 1.0f);
			dashStrokePaint.setPathEffect(dashPath);
			
			canvas.drawPath(path, dashStrokePaint);
		}
	}
	
	/**
	 * Switching centring off does not restore useFontOffset. Every text method checks centring
	 * before the font offset anyway.
	 */
	public void setCenterVertical(boolean pVal) {
		centerVertical = pVal;
		if (centerVertical)
			useFontOffset = false;
	}
	
	/**
	 * A View outside 1 to 4 leaves every shift as it was. The offset is in pixels: subtracted for
	 * left and up, added for right and down.
	 */
	public void setOffset(short View, short offset) {
		// Sets only one of the shifts (1 left, 2 right, 3 up, 4 down) and clears the others;
		// shifts apply only when text is bottom aligned
		
		if (View == 1) {
			leftShift=offset;
			rightShift=0;
			upShift=0;
			downShift=0;
		} else if (View == 2) {
			leftShift=0;
			rightShift=offset;
			upShift=0;
			downShift=0;
		} else if (View == 3) {
			leftShift=0;
			rightShift=0;
			upShift=offset;
			downShift=0;
		} else if (View == 4) {
			leftShift=0;
			rightShift=0;
			upShift=0;
			downShift=offset;
		}
	}
	
	/**
	 * Applied as the Paint text scale X in number drawing and in measureScaledText; 1 means
	 * unscaled.
	 */
	public void setTextScale(float pScale) {
		textScale=pScale;
	}
	
	public short swapAlignMode(short pNewMode) {
		/*
		 * Store the current align mode as previous one. Only left (1) or right (2) are applied,
		 * returning the previous mode; any other value leaves the mode unchanged and returns 0.
		 */
		short retCode = 0;
		
		// previousAlignMode is overwritten even when pNewMode is rejected.
		previousAlignMode = textAlignMode;

		if ((pNewMode == 1) || (pNewMode == 2)) {		
			textAlignMode = pNewMode;
			retCode = previousAlignMode;
		}
		
		return retCode;
	}
	
	/**
	 * Any value other than 1 or 2, including 0, selects centred text.
	 */
	public void setAlignMode(short pNewMode) {
		// Straight set (not like swap which recalls previous value)
		
		if ((pNewMode == 1) || (pNewMode == 2))
			textAlignMode = pNewMode;
		else
			textAlignMode = 0;
	}
	
	public void setSignMode(short NewMode) {
		// Any positive value enables sign mode
		
		if (NewMode > 0)
			signMode = 1;
		else
			signMode = 0;
	}

	/**
	 * Returns the width in pixels at scale 1, truncated to short. As a side effect it leaves
	 * textPaint at this size and scale.
	 */
	public short measureText(short pPtSize, String pText) {
		textPaint.setTextScaleX(1);
		textPaint.setTextSize(pPtSize);
	
		return (short)textPaint.measureText(pText);
	}	

	/**
	 * Same as measureText but at textScale, which matches the scale the number methods draw with.
	 */
	public short measureScaledText(short pPtSize, String pText) {
		textPaint.setTextScaleX(textScale);
		textPaint.setTextSize(pPtSize);
	
		return (short)textPaint.measureText(pText);
	}	

	/**
	 * Draws at most pMaxLength characters of pText on one line at pPtSize and scale 1; a negative
	 * pMaxLength makes substring throw. X follows textAlignMode. Y is chosen in this order:
	 * centring, then font offset, then the rect bottom with one optional shift.
	 */
	public void drawClippedText(int pColor, short pPtSize, Rect pRect, String pText, short pMaxLength) {
		int x = 0, y = 0;

		short TextLength = (short)pText.length();
		if (TextLength > pMaxLength)
			TextLength = pMaxLength;

		pText = pText.substring(0, TextLength);

		textPaint.setColor(pColor);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextScaleX(1.0f);
		textPaint.setTextSize(pPtSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// fontOffset becomes half of the lowest extent below the baseline at the size just set.
		if (useFontOffset)
			fontOffset = (short) (textPaint.getFontMetrics().bottom/2);

		switch(textAlignMode) {
			case 1: 
				textPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
				x = pRect.left;
				break;
			case 2:
				textPaint.setTextAlign(android.graphics.Paint.Align.RIGHT);
				x = pRect.right;
				break;
			case 0:
				textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
				// Centre x uses an inclusive width: left 10 and right 49 give 10 + 40/2 = 30.
				x = pRect.left + ((pRect.right - pRect.left + 1)/2);		
				break;
			default:
				textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
				x = (pRect.right - pRect.left + 1)/2;		
				break;
		}
		
		// The centred baseline sits half the point size below the middle, raised by
		// verticalOffset: top 10, height 30 and size 20 give 10 + 15 + 10 - 2 = 33.
		if (centerVertical)
			y = pRect.top + ((pRect.height()/2) + (pPtSize/2)) - verticalOffset;
		else if (useFontOffset)
			y = pRect.bottom - fontOffset;
		else {
			y = pRect.bottom;
			
			// Add possible offsets to adjust
			if (leftShift != 0) x=x-leftShift;
			else if (rightShift != 0) x=x+rightShift;
			else if (upShift != 0) y=y-upShift;
			else if (downShift != 0) y=y+downShift;
		}

		canvas.drawText(pText, x, y, textPaint);
	}
	
	/**
	 * Works like drawClippedText but draws at pActualPtSize while centring with pMaxPtSize. Texts
	 * of different actual sizes centred with the same maximum therefore share one baseline.
	 */
	public void drawSizedText(int pColor, short pMaxPtSize, short pActualPtSize,  Rect pRect, String pText, short pMaxLength) {
		int x = 0, y = 0;

		short TextLength = (short)pText.length();
		if (TextLength > pMaxLength)
			TextLength = pMaxLength;

		pText = pText.substring(0, TextLength);

		textPaint.setColor(pColor);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextScaleX(1.0f);
		textPaint.setTextSize(pActualPtSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		if (useFontOffset)
			fontOffset = (short)(textPaint.getFontMetrics().bottom/2);

		switch(textAlignMode) {
			case 1: 
				textPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
				x = pRect.left;
				break;
			case 2:
				textPaint.setTextAlign(android.graphics.Paint.Align.RIGHT);
				x = pRect.right;
				break;
			case 0:
				textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
				x = pRect.left + ((pRect.right - pRect.left + 1)/2);		
				break;
			default:
				textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
				x = (pRect.right - pRect.left + 1)/2;		
				break;
		}
		
		if (centerVertical)
			y = pRect.top + ((pRect.height()/2) + (pMaxPtSize/2)) - verticalOffset;
		else if (useFontOffset)
			y = pRect.bottom - fontOffset;
		else {
			y = pRect.bottom;
			
			// Add possible offsets to adjust
			if (leftShift != 0) x=x-leftShift;
			else if (rightShift != 0) x=x+rightShift;
			else if (upShift != 0) y=y-upShift;
			else if (downShift != 0) y=y+downShift;
		}

		canvas.drawText(pText, x, y, textPaint);
	}

    /**
     * Shows pValue in thousands: the decimals count passed on tells formatInt where to put the
     * point, so the digits left after rounding read as thousands. For example, 2,345,678 gives
     * (2,345,678 + 50) / 100 = 23,457 with one decimal, shown as 2345.7. A value of 12,345 keeps
     * three decimals and shows as 12.345. Negative values that are not whole thousands pass none
     * of the greater-than tests and keep three decimals.
     */
    public void drawAbbreviatedInt(int pColor, short pPtSize, Rect pRect, int pValue, short pMinLength) {
    	// converts to thousands, hundreds, tens and ones
    	
    	if ((pValue % 1000) == 0) 
    		// easy, integers converted to thousands
    		drawIntValue(pColor, pPtSize, pRect, (pValue / 1000), pMinLength, (short)0, false);
    	else if (pValue > 10000000) 
    		// values greater than 10M, rounded to thousands
    		drawIntValue(pColor, pPtSize, pRect, (pValue + 500) / 1000, pMinLength, (short)0, false);
    	else if (pValue > 1000000) 
    		// values greater than 1M, rounded to hundreds
    		drawIntValue(pColor, pPtSize, pRect, (pValue + 50) / 100, pMinLength, (short)1, false);
    	else if (pValue > 100000) 
    		// values greater than 100K, rounded to tens
    		drawIntValue(pColor, pPtSize, pRect, (pValue + 5) / 10, pMinLength, (short)2, false);
    	else 
    		// keep to the ones, values up to 100K are unchanged
    		drawIntValue(pColor, pPtSize, pRect, pValue, pMinLength, (short)3, false);
    }

    /**
     * Tests digits on the absolute value and restores the sign when calling drawIntValue, so
     * negatives are trimmed the same way. For example, 150000 with 5 decimals becomes 15000 with
     * 4, 1500 with 3, then 150 with 2 and stops. 1234 with 4 decimals is unchanged because its
     * last digit is not zero. Zero skips the loop.
     */
    public void drawIntWithDecimals(int pColor, short pPtSize, Rect pRect, int pValue, short pMinLength, short pDecimals, boolean pIsPositive) {
    	boolean bDone = false;
    	int wrkValue;
    	short wrkDecimals;

    	// strip trailing zero decimals while more than two decimals remain
    	wrkValue = pValue;
    	if (wrkValue < 0)
    		wrkValue = -wrkValue;
    	wrkDecimals = pDecimals;

    	if (wrkValue > 0) {
    		if (wrkDecimals > 2) {
		    	do {
		    		// Check to see if we can strip out decimals
		    		if ((wrkValue > 0) && ((wrkValue % 10) == 0)) {
		    			wrkValue = wrkValue / 10;
		    			wrkDecimals--;
		    			
		    			if ((wrkValue == 0) || (wrkDecimals <= 2))
		    				bDone = true;
		    		} else
		    			bDone = true;
		    	} while (!bDone);
    		}
    	}
    	
    	if (pValue < 0)
    		drawIntValue(pColor, pPtSize, pRect, -wrkValue , pMinLength, wrkDecimals, pIsPositive);
    	else
    		drawIntValue(pColor, pPtSize, pRect, wrkValue , pMinLength, wrkDecimals, pIsPositive);
    }

    /**
     * Sets textPaint to the chosen size and textScale and underlinePaint to 80% of that size, then
     * lets formatInt build and draw the string. formatInt and the draw methods it calls depend on
     * these paints being set first.
     */
    public void drawIntValue(int pColor, short pPtSize, Rect pRect, int pValue, short pMinLength, short pDecimals, boolean pIsPositive) {
        short newPtSize = pPtSize;
        
        /* In fixed format, shrink the font until the text fits the width */
        if (fixedFormat) {
        	// The test string approximates the drawn width. It holds the digits, a leading '+'
        	// when pIsPositive, and a trailing '.' outside sign mode when decimals are requested.
        	String testString;
        	
        	if (signMode == 1) {
            	if (pIsPositive)
               		testString = ("+" + String.valueOf(pValue));
            	else
            		testString = String.valueOf(pValue);
        	} 
        	else if ((pIsPositive) && (pDecimals > 0))
            	testString = ("+" + String.valueOf(pValue) + ".");
        	else if (pIsPositive)
            	testString = ("+" + String.valueOf(pValue));
        	else
        		testString = String.valueOf(pValue);
        	
            int maxWidth = (pRect.right - pRect.left)+1;

            // Drops one point at a time, at least once, until the text fits the inclusive rect
            // width or the size reaches 12. For example, a start of 20 that first fits at 17 ends
            // at 17. Text still too wide at 12 is drawn at 12.
            if (measureScaledText(pPtSize, testString) > maxWidth) {
                do
                    newPtSize--;
                while ((measureScaledText(newPtSize, testString) > maxWidth) && (newPtSize > 12));
            }
        }

        textPaint.setColor(pColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextScaleX(textScale);
        textPaint.setTextSize(newPtSize);

        if (useFontOffset)
            fontOffset =(short)(textPaint.getFontMetrics().bottom/2);

        // Decimal digits get 80% of the main size: 20 gives 16.
        double newSize = newPtSize;
        newSize -= (newSize * 0.20) ;
        
        underlinePaint.setColor(pColor);
        underlinePaint.setStyle(Paint.Style.FILL);
        underlinePaint.setTextScaleX(textScale);
        underlinePaint.setTextSize((short) newSize); 
        underlinePaint.setUnderlineText(true);

        formatInt(newPtSize, pRect, pValue, pMinLength, pDecimals, pIsPositive);
    }

    /**
     * Long version of drawIntValue, with the same font fitting and paint setup, ending in
     * formatLong.
     */
    public void drawLongValue(int pColor, short pPtSize, Rect pRect, long pValue, short pMinLength, short pDecimals, boolean pIsPositive) {
        short newPtSize = pPtSize;
        
        /* In fixed format, shrink the font until the text fits the width */
        if (fixedFormat) {
        	String testString;
        	
        	if (signMode == 1) {
            	if (pIsPositive)
               		testString = ("+" + String.valueOf(pValue));
            	else
            		testString = String.valueOf(pValue);
        	} 
        	else if ((pIsPositive) && (pDecimals > 0))
            	testString = ("+" + String.valueOf(pValue) + ".");
        	else if (pIsPositive)
            	testString = ("+" + String.valueOf(pValue));
        	else
        		testString = String.valueOf(pValue);
        	
            int maxWidth = (pRect.right - pRect.left)+1;

            if (measureScaledText(pPtSize, testString) > maxWidth) {
                do
                    newPtSize--;
                while ((measureScaledText(newPtSize, testString) > maxWidth) && (newPtSize > 12));
            }
        }

        textPaint.setColor(pColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextScaleX(textScale);
        textPaint.setTextSize(newPtSize);

        if (useFontOffset)
            fontOffset =(short)(textPaint.getFontMetrics().bottom/2);

        double newSize = newPtSize;
        newSize -= (newSize * 0.20) ;
        
        underlinePaint.setColor(pColor);
        underlinePaint.setStyle(Paint.Style.FILL);
        underlinePaint.setTextScaleX(textScale);
        underlinePaint.setTextSize((short) newSize); 
        underlinePaint.setUnderlineText(true);
        
        formatLong(newPtSize, pRect, pValue, pMinLength, pDecimals, pIsPositive);
    }

    /**
     * Builds the number in a 32-character buffer. The steps are: zero-pad to decimals+1 digits,
     * insert a point unless in sign mode, and prefix a sign. Then, unless fixedFormat is set, it
     * crops to pMinLength by dropping a leading zero, trimming fraction digits and the point, and
     * finally swapping groups of three integer digits for K, M or G. Unused slots stay char 0 and
     * act as the end marker during shifts.
     */
    public void formatLong(short pPtSize, Rect pRect, long pValue, short pMinLength, short pDecimals, boolean pIsPositive) {
        char TextChar[] = new char[32];
        boolean isNeg = false;
        boolean isPos = pIsPositive;
        boolean signedEx = false;
        
        if (signMode == 0) 
        	signedEx = false;
        else
        	signedEx = true;
        
        if (pValue < 0) {
            isNeg = true;
            pValue *= -1;
        }
        short len = 0;
        short decimals = pDecimals;
        // More than five decimals falls back to two.
        if (decimals > 5)
            decimals = 2;
        // Zero-padding guarantees at least one digit before the fraction: 5 with 2 decimals
        // becomes "005".
        String value = String.format(String.format("%%0%dd", decimals + 1), pValue);
        short valLength = (short) value.length();
        for (short i = 0; i < valLength; i++)
            TextChar[i] = value.charAt(i);
        len = valLength;

        /* Insert Dot */
        boolean dot = false;
        // The point goes valLength - decimals from the start, so "005" becomes "0.05" and "1234"
        // with 2 decimals becomes "12.34". With 0 decimals the point lands at the end and is
        // removed later.
        if (!signedEx) {
            dot = true;
            len++;
            short inserLocation = (short) (valLength - decimals);

            for (short i = len; i > inserLocation; i--)
                TextChar[i] = TextChar[i - 1];

            TextChar[inserLocation] = '.';
        }

        /* Add '+' or '-' */
        if ((isNeg || isPos) && pValue != 0) {
            // Zero gets no sign even when pIsPositive is set. Copying from len moves the end
            // marker along with the text.
            for (short i = len; i >= 0; i--)
                TextChar[i + 1] = TextChar[i];
            if (isNeg)
                TextChar[0] = '-';
            else if (pValue == 0)
                TextChar[0] = ' ';
            else
                TextChar[0] = '+';

            len++;
        }

        // output is the final display width: the full length in fixedFormat, otherwise pMinLength.
        short output = 0;
        if (fixedFormat)
            output = len;
        else {
            /* Crop output to pMinLength */
            if (TextChar[0] == '0' && len > pMinLength) {
                /* Drop the leading zero */
                for (short i = ((isNeg || isPos) && pValue != 0 ? (short) 1 : (short) 0); i < len; i++)
                    TextChar[i] = TextChar[i + 1];
                // The leading zero is dropped only when the string is too long, so "0.05" with
                // pMinLength 3 becomes ".05".
                len--;
            }
            int rate = 1;
            short i = 0;
            // Each pass trims one character from the right: fraction digits first, then the point.
            // Only when both are gone does it switch to unit suffixes. For example, "1234.56" with
            // pMinLength 5 loses 6 and 5 and stops at "1234."; the point is removed below, giving
            // " 1234" after alignment.
            while (len > pMinLength) {
                if (decimals <= 0 && !dot) {
                    switch (rate) {
                        case 1:
                            // Replaces the last three digits with K, a net loss of two characters:
                            // "123456" becomes "123K".
                            len -= 2;
                            TextChar[len - 1] = 'K';
                            TextChar[len] = 0;
                            TextChar[len + 1] = 0;
                            rate = 1000;
                            break;
                        case 1000:
                            // Each later step drops three more digits and changes the suffix:
                            // "1234567" with pMinLength 3 becomes "1234K", then "1M".
                            len -= 3;
                            TextChar[len - 1] = 'M';
                            TextChar[len] = 0;
                            TextChar[len + 1] = 0;
                            TextChar[len + 2] = 0;
                            rate = 1000000;
                            break;
                        case 1000000:
                            len -= 3;
                            TextChar[len - 1] = 'G';
                            TextChar[len] = 0;
                            TextChar[len + 1] = 0;
                            TextChar[len + 2] = 0;
                            rate = 1000000000;
                            break;
                        default:
                            // Beyond G, the field is filled with pMinLength '#' characters.
                            for (i = 0; i < pMinLength; i++)
                                TextChar[i] = '#';
                            TextChar[i] = 0;
                            len = pMinLength;
                            break;
                    }
                } else {
                    // Trimming a fraction digit lowers decimals, so the suffix test and the
                    // sign-mode split stay in step with the string.
                    len--;
                    if (TextChar[len] == '.')
                        dot = false;
                    else
                        decimals--;
                    TextChar[len] = 0;
                }
            }
            output = pMinLength;
        }

        /* Remove '.' if necessary */
        if (TextChar[len - 1] == '.') {
            // A trailing point, left by zero decimals or by trimming the fraction, is dropped.
            len--;
            TextChar[len] = 0;
        }

        if (len == 0) {
            // A string trimmed to nothing is shown as 0.
            TextChar[0] = '0';
            TextChar[1] = 0;
            len = 1;
        }
        
        // right-align unless aligned left
        if (textAlignMode != 1) {
	        // Shifts the text right by output - len and fills the gap with spaces: "12" in a width
	        // of 5 becomes "   12".
	        short nRightAlignShift = (short)(output - len);
	        
	        // Move string to right alignment for display
	        for (short i = len; i >= 0; i--)
	            TextChar[i + nRightAlignShift] = TextChar[i];
	
	        // Fill the leading gap with spaces
	        for (short i = (short) (nRightAlignShift - 1); i >= 0; i--)
	            TextChar[i] = ' ';
        }
        
        /* Split integer and decimal parts */
        if (signedEx) {
        	// The last decimals characters of the field are split off. With right alignment, "
        	// +1234" (output 6, 2 decimals) gives the integer part " +12" and the decimals "34".
        	short start;
        	
        	if (textAlignMode == 1)
        		start = len;
        	else
        		start = output;
        	
            // The whole buffer converts to 32 characters, so it is cut back to output.
            String text = String.valueOf(TextChar);
            text = text.substring(0, output);

            String ten = "";
            start = (short) ((short) start - decimals);
            
            if (decimals == 0)
                text = text.substring(0, start);
            else {
                ten = text.substring(start, output);
                text = text.substring(0, start);
            }
            drawSplitDecimals(pPtSize, pRect, text, ten, (short) output, decimals);
        }
        else
            drawValue(pPtSize, pRect, String.valueOf(TextChar).substring(0, output), output);
    }

    /**
     * Int version of formatLong, step for step, so the traces given there apply here. For example,
     * -5 with 2 decimals becomes "005", then "0.05", then "-0.05".
     */
    public void formatInt(short pPtSize, Rect pRect, int pValue, short pMinLength, short pDecimals, boolean pIsPositive) {
        char TextChar[] = new char[32];
        boolean isNeg = false;
        boolean isPos = pIsPositive;
        boolean signedEx = false;
        
        if (signMode == 0) 
        	signedEx = false;
        else
        	signedEx = true;
        
        if (pValue < 0) {
            isNeg = true;
            pValue *= -1;
        }
        short len = 0;
        short decimals = pDecimals;
        if (decimals > 5)
            decimals = 2;
        String value = String.format(String.format("%%0%dd", decimals + 1), pValue);
        short valLength = (short) value.length();
        for (short i = 0; i < valLength; i++) 
            TextChar[i] = value.charAt(i);
        len = valLength;

        /* Insert Dot */
        boolean dot = false;
        if (!signedEx) {
            dot = true;
            len++;
            short inserLocation = (short) (valLength - decimals);

            for (short i = len; i > inserLocation; i--)
                TextChar[i] = TextChar[i - 1];

            TextChar[inserLocation] = '.';
        }

        /* Add '+' or '-' */
        if ((isNeg || isPos) && pValue != 0) {
            for (short i = len; i >= 0; i--)
                TextChar[i + 1] = TextChar[i];
            if (isNeg)
                TextChar[0] = '-';
            else if (pValue == 0)
                TextChar[0] = ' ';
            else
                TextChar[0] = '+';

            len++;
        }

        short output = 0;
        if (fixedFormat)
            output = len;
        else {
            /* Crop output to pMinLength */
            if (TextChar[0] == '0' && len > pMinLength) {
                /* Drop the leading zero */
                for (short i = ((isNeg || isPos) && pValue != 0 ? (short) 1 : (short) 0); i < len; i++)
                    TextChar[i] = TextChar[i + 1];
                len--;
            }
            int rate = 1;
            short i = 0;
            while (len > pMinLength) {
                if (decimals <= 0 && !dot) {
                    switch (rate) {
                        case 1:
                            len -= 2;
                            TextChar[len - 1] = 'K';
                            TextChar[len] = 0;
                            TextChar[len + 1] = 0;
                            rate = 1000;
                            break;
                        case 1000:
                            len -= 3;
                            TextChar[len - 1] = 'M';
                            TextChar[len] = 0;
                            TextChar[len + 1] = 0;
                            TextChar[len + 2] = 0;
                            rate = 1000000;
                            break;
                        case 1000000:
                            len -= 3;
                            TextChar[len - 1] = 'G';
                            TextChar[len] = 0;
                            TextChar[len + 1] = 0;
                            TextChar[len + 2] = 0;
                            rate = 1000000000;
                            break;
                        default:
                            // The fill writes the end marker at index pMinLength, and the right
                            // shift writes up to index output, so both must stay inside the
                            // 32-character buffer.
                            for (i = 0; i < pMinLength; i++)
                                TextChar[i] = '#';
                            TextChar[i] = 0;
                            len = pMinLength;
                            break;
                    }
                } else {
                    len--;
                    if (TextChar[len] == '.')
                        dot = false;
                    else
                        decimals--;
                    TextChar[len] = 0;
                }
            }
            output = pMinLength;
        }

        /* Remove '.' if necessary */
        if (TextChar[len - 1] == '.') {
            len--;
            TextChar[len] = 0;
        }

        if (len == 0) {
            TextChar[0] = '0';
            TextChar[1] = 0;
            len = 1;
        }
        
        // right-align unless aligned left
        if (textAlignMode != 1) {
	        short nRightAlignShift = (short)(output - len);
	        
	        // Move string to right alignment for display
	        for (short i = len; i >= 0; i--)
	            TextChar[i + nRightAlignShift] = TextChar[i];
	
	        // Fill the leading gap with spaces
	        for (short i = (short) (nRightAlignShift - 1); i >= 0; i--)
	            TextChar[i] = ' ';
        }
        
        /* Split integer and decimal parts */
        if (signedEx) {
        	short start;
        	
        	if (textAlignMode == 1)
        		start = len;
        	else
        		start = output;
        	
            String text = String.valueOf(TextChar);
            text = text.substring(0, output);

            String ten = "";
            start = (short) ((short) start - decimals);
            
            if (decimals == 0)
                text = text.substring(0, start);
            else {
                ten = text.substring(start, output);
                text = text.substring(0, start);
            }
            drawSplitDecimals(pPtSize, pRect, text, ten, (short) output, decimals);
        }
        else
            drawValue(pPtSize, pRect, String.valueOf(TextChar).substring(0, output), output);
    }

    /**
     * Draws the integer part with textPaint and the decimals with underlinePaint, so both paints
     * must already be sized, as drawIntValue and drawLongValue do. When right aligned, the integer
     * part ends where the decimals begin: its x is the rect right minus the width of the decimals
     * in the smaller paint.
     */
    public void drawSplitDecimals(short pPtSize, Rect pRect, String pText, String pTen, short pLength, short pDecimalDigits) {
        int x = 0, y = 0;
        
        if (textAlignMode == 1) {
        	textPaint.setTextAlign(Paint.Align.LEFT);
        	x = pRect.left ;
        }
        else {
        	textPaint.setTextAlign(Paint.Align.RIGHT);
        	x = (int) (pRect.right - underlinePaint.measureText(pTen)) ;
        }
        
        if (centerVertical)
            y = pRect.top + ((pRect.height()/2) + (pPtSize/2)) - verticalOffset;
        else if (useFontOffset)
            y = pRect.bottom - fontOffset;
        else {
            y = pRect.bottom;
            
			// Add possible offsets to adjust
			if (leftShift != 0) x=x-leftShift;
			else if (rightShift != 0) x=x+rightShift;
			else if (upShift != 0) y=y-upShift;
			else if (downShift != 0) y=y+downShift;
        }

        canvas.drawText(pText, x, y, textPaint);
            
        /* draw the decimals with the smaller underlined paint */
        int px = 0;
        int py = 0;
        
        if (textAlignMode == 1) {
        	underlinePaint.setTextAlign(Paint.Align.LEFT);
        	// When left aligned, the decimals start right after the measured width of the integer
        	// part.
        	px = (int) (pRect.left + textPaint.measureText(pText)) ;
        }
        else {
        	underlinePaint.setTextAlign(Paint.Align.RIGHT);
        	px = pRect.right ;
        }
        
        // On every vertical path, the decimals' baseline sits 3 pixels above the main baseline.
        if (centerVertical)
            py = pRect.top + ((pRect.height()/2) + (pPtSize/2)) - verticalOffset - 3;
        else if (useFontOffset)
            py = pRect.bottom - fontOffset - 3;
        else {
            py = pRect.bottom - 3;
            
			// Add possible offsets to adjust
			if (leftShift != 0) px=px-leftShift;
			else if (rightShift != 0) px=px+rightShift;
			else if (upShift != 0) py=py-upShift;
			else if (downShift != 0) py=py+downShift;
        }

        canvas.drawText(pTen, px, py, underlinePaint);  
    }

    /**
     * Places pText with the same alignment and baseline rules as drawClippedText. It draws with
     * textPaint exactly as the caller left it, so size, colour and scale must be set beforehand.
     */
    public void drawValue(short pPtSize, Rect pRect, String pText, short pLength) {
        int x = 0, y = 0;

        switch(textAlignMode) {
			case 1: 
				textPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
				x = pRect.left;
				break;
			case 2:
				textPaint.setTextAlign(android.graphics.Paint.Align.RIGHT);
				x = pRect.right;
				break;
			case 0:
				textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
				x = pRect.left + ((pRect.right - pRect.left + 1)/2);		
				break;
			default:
				textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
				x = (pRect.right - pRect.left + 1)/2;		
				break;
		}
		
		if (centerVertical)
			y = pRect.top + ((pRect.height()/2) + (pPtSize/2)) - verticalOffset;
		else if (useFontOffset)
			y = pRect.bottom - fontOffset;
		else {
			y = pRect.bottom;
			
			// Add possible offsets to adjust
			if (leftShift != 0) x=x-leftShift;
			else if (rightShift != 0) x=x+rightShift;
			else if (upShift != 0) y=y-upShift;
			else if (downShift != 0) y=y+downShift;
		}
            
        canvas.drawText(pText, x, y, textPaint);  
    }
}
