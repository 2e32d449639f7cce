/*
 * Paints a selection band. When highlighted, it draws a 3 px rounded border and a vertical
 * gradient fill inset by 2 px; otherwise it draws nothing of its own. setHightline stores the flag
 * and requests a redraw.
 */
package com.syronex.ui.etenwidget.category;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

public class HighlightView extends View {

	public boolean highlighted = false;
	Paint paint = null;
	Shader gradient = null;
	/**
	 * The rectangles and gradient are built at the first highlighted draw from the size at that
	 * moment, then reused on later draws.
	 */
	RectF outerRect = null;
	RectF innerRect = null;
    int[] gradientColors = new int[] {0xff00FFFF, 0xff40E0D0, 0xff00FFFF};

	public HighlightView(Context context) {
		super(context);
		
	}
	
	public void setHightline(boolean hightline) {
		highlighted = hightline;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (paint == null)
			paint = new Paint();
	    paint.setAntiAlias(true);
		if (highlighted) 
	    {
	    	/// draw border
	    	paint.setStyle(Paint.Style.STROKE);
	    	paint.setShader(null);
	    	paint.setStrokeWidth(3f);
		    paint.setColor(0xff00CED1);

		    if (outerRect == null)
		    	outerRect = new RectF(0,0,this.getWidth(),this.getHeight());
		    
		    canvas.drawRoundRect(outerRect, 10, 10, paint);

		    // draw inner
		    paint.setStyle(Paint.Style.FILL);
		    if (gradient == null)
		    	gradient = new LinearGradient(0, 0, 0, getHeight()-2, gradientColors, null, Shader.TileMode.CLAMP);
		    
		    paint.setShader(gradient);
		    if (innerRect == null)
		    	innerRect = new RectF(2,2,this.getWidth()-2,this.getHeight()-2);
		    
		    canvas.drawRoundRect(innerRect, 10, 10, paint);
	    }
		
		super.onDraw(canvas);
	}

}
