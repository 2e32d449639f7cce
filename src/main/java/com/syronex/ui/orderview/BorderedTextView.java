/*
 * Draws a text view with a gray border around its own bounds. When the view is marked highlighted
 * and its text is centered, it also paints an orange box behind the text and redraws the text in
 * blue on top. Both setters only store a value, and the change shows on the next onDraw.
 */
package com.syronex.ui.orderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.TextView;

public class BorderedTextView extends TextView {

    /**
     * Stroke width in pixels for the border. Zero or less skips the border entirely.
     */
    private int borderWidth = 1;
    boolean highlighted = false;
    Rect borderRect = new Rect();
    Paint borderPaint = new Paint();
    Paint textPaint = new Paint();
    Rect textBounds = new Rect();
    Rect highlightRect = new Rect();

    public BorderedTextView(Context context) {
        super(context);
    }

    public void setHighlighted(boolean highLighted) {
        this.highlighted = highLighted;
    }

    
    public void setPaintWidth(int value) {
        this.borderWidth = value;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            borderRect.left = 0;//標示矩型大小
            // The rectangle ends at width-1 and height-1 so the stroke stays inside the view. The
            // max keeps the right edge at 0 for a zero-width view.
            borderRect.right = Math.max(getWidth() - 1, 0);
            borderRect.top = 0;
            borderRect.bottom = getHeight() - 1;
            canvas.drawRect(borderRect, borderPaint);//使用邊界格式繪製矩型出來
        }
        
	  	  if(highlighted)
		  {
			// The text bounds are measured with borderPaint at the view's text size, so the box
			// fits the current text. Example: width 100 and text 40 wide give left 28 and right
			// 72; height 30 and text 12 high give top 7 and bottom 25.
			borderPaint.setTextSize(getTextSize());
            borderPaint.setColor(0xFFF88017);
            borderPaint.getTextBounds(getText().toString(), 0, getText().toString().length(), textBounds);//取得字體資訊

            // the highlight box is only laid out for centered text
            if(getGravity() == 17)
            {
            	highlightRect.left = (getWidth() - textBounds.width())/2-2;
            	highlightRect.top = (getHeight() - textBounds.height())/2-2;
              	highlightRect.right = getWidth() - (getWidth() - textBounds.width())/2+2;
              	highlightRect.bottom = getHeight()-(getHeight() - textBounds.height())/2+4;//標示矩型大小
            }
            else
            {
            	// Text that is not centered gets no highlight, because the box is computed around
            	// the middle of the view.
            	return;
            }
            
			borderPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(highlightRect, borderPaint);
			textPaint.setTextSize(getTextSize());
	        textPaint.setColor(0xFF0000FF);
	        // Shrinking back by the margins puts the text at the inner left edge and uses the
	        // inner bottom as the baseline. With the numbers above, that is x 30 and baseline 21.
	        highlightRect.left = highlightRect.left + 2;
	        highlightRect.top = highlightRect.top + 2;
	        highlightRect.right = highlightRect.right-2;
	        highlightRect.bottom = highlightRect.bottom-4;
		
			canvas.drawText(getText().toString(), highlightRect.left , highlightRect.bottom,textPaint);//高亮度文字
		  	  } 
    }

}
