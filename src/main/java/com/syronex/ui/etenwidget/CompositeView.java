/*
 * Draws a small control whose shape depends on an integer mode: 0 a check box, 1 a circle filled
 * when selected, 2 a triangle, 3 a cross in a box, 4 a check mark in a box and 5 a filled square.
 * Other values draw nothing of their own. A Paint, a bounding RectF and a Path are each created on
 * first use and kept between draws. onSizeChanged drops the cached rectangle so it is rebuilt at
 * the new size, and onMeasure forces modes 3 to 5 to be square.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CompositeView extends View{

	int mode = 0;
	boolean selected = false;

	Paint paint = null;
	RectF bounds = null;
	Path path = null;

	public CompositeView(Context context) {
		super(context);
	}

	public CompositeView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * Only stores the value and does not redraw or remeasure, so the new shape appears at the next
	 * draw and the square sizing at the next layout pass.
	 */
	public void setMode(int mode){
		this.mode = mode;
	}

	@Override
	public void setSelected(boolean selected){
		// A copy is kept so that onDraw reads the state set here.
		this.selected = selected;
		super.setSelected(selected);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		// Dropping the cached rectangle makes the next draw rebuild it from the new width and
		// height.
		this.bounds = null;
	}

	@Override
	protected void onDraw(Canvas canvas){
		if(this.paint==null) paint = new Paint();
		// Colour and stroke width are reset at the start of every draw because the branches below
		// change them on the shared paint.
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(2);
		switch(this.mode){
		case 0: // check box
			if(this.selected){
				// For a 40 × 40 view the tick runs from (5, 20) to (20, 35) and up to (35, 5). The
				// second pass at width 1 repeats it 2 px higher, so the tick looks thicker.
				canvas.drawLine(5, this.getHeight()/2, this.getWidth()/2, this.getHeight()-5, paint);
				canvas.drawLine(this.getWidth()/2, this.getHeight()-5, this.getWidth()-5, 5, paint);
				paint.setStrokeWidth(1);
				canvas.drawLine(5, this.getHeight()/2, this.getWidth()/2, this.getHeight()-5-2, paint);
				canvas.drawLine(this.getWidth()/2, this.getHeight()-5-2, this.getWidth()-5, 5, paint);
			}

			paint.setStrokeWidth(3);
			paint.setColor(Color.BLUE);
			paint.setStyle(Paint.Style.STROKE);
			// bounds is created from the size at the first draw after each size change and reused
			// afterwards by every mode that draws a box.
			if(this.bounds==null){
				this.bounds = new RectF(0, 0, this.getWidth(), this.getHeight());
			}
			canvas.drawRect(this.bounds, paint);
			break;

		case 1: // circle
			if(this.selected){
				paint.setStyle(Paint.Style.FILL);
				// The radii use the width only: at width 40 the fill has radius 14 and the outline
				// radius 18.
				canvas.drawCircle((this.getWidth()/2), (this.getHeight()/2), (this.getWidth()/2)-6, paint);
			}
			paint.setStrokeWidth(2);
			paint.setColor(Color.BLUE);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle((this.getWidth()/2), (this.getHeight()/2), (this.getWidth()/2)-2, paint);
			break;

		case 2: // triangle
			if(this.path==null) this.path = new Path();
			paint.setColor(Color.GRAY);
			// The gray triangle sits 2 px right of and below the blue one drawn after it.
			this.path.moveTo(2, 2);
			this.path.lineTo(this.getWidth(), (this.getHeight()/2));
			this.path.lineTo(2, this.getHeight());
			this.path.close();
			canvas.save();
			canvas.drawPath(this.path, paint);
			canvas.restore();
			paint.setColor(Color.BLUE);
			this.path.reset();
			this.path.moveTo(0, 0);
			this.path.lineTo(this.getWidth()-2, (this.getHeight()/2)-2);
			this.path.lineTo(0, this.getHeight()-2);
			this.path.close();
			canvas.drawPath(this.path, paint);
			break;

		case 3: // cross
			// Both strokes of the cross use the red width-2 paint set at the top; at 40 × 40 they
			// join (10, 10) to (30, 30) and (10, 30) to (30, 10).
			canvas.drawLine((this.getWidth()/4), (this.getHeight()/4), (this.getWidth()*3)/4, (this.getHeight()*3)/4, paint);
			canvas.drawLine((this.getWidth()/4), (this.getHeight()*3)/4, (this.getWidth()*3)/4, (this.getHeight()/4), paint);

			paint.setStrokeWidth(3);
			paint.setColor(Color.DKGRAY);
			paint.setStyle(Paint.Style.STROKE);
			if(this.bounds==null){
				this.bounds = new RectF(0, 0, this.getWidth(), this.getHeight());
			}
			canvas.drawRect(this.bounds, paint);
			break;

		case 4: // check
			if(this.selected){
				paint.setColor(Color.GREEN);
				paint.setStrokeWidth(3);
				canvas.drawLine((this.getWidth()/4), (this.getHeight()/2), this.getWidth()/2, (this.getHeight()*3)/4, paint);
				canvas.drawLine(this.getWidth()/2, (this.getHeight()*3)/4, (this.getWidth()*3)/4, (this.getHeight()/4), paint);
			}

			paint.setStrokeWidth(3);
			paint.setColor(Color.DKGRAY);
			paint.setStyle(Paint.Style.STROKE);
			if(this.bounds==null){
				this.bounds = new RectF(0, 0, this.getWidth(), this.getHeight());
			}
			canvas.drawRect(this.bounds, paint);
			break;

		case 5: // selection
			paint.setStrokeWidth(3);
			paint.setColor(Color.DKGRAY);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if(this.bounds==null){
				this.bounds = new RectF(0, 0, this.getWidth(), this.getHeight());
			}
			canvas.drawRect(this.bounds, paint);
			break;

		default:
			break;
		}
		super.onDraw(canvas);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// keep these modes square
		switch(this.mode){
		// The width is replaced by the measured height, so only the height spec decides the size;
		// modes 0 to 2 keep the size from View's default measuring.
		case 3: // cross
			setMeasuredDimension(this.getMeasuredHeight(), this.getMeasuredHeight());
			break;
		case 4: // check
			setMeasuredDimension(this.getMeasuredHeight(), this.getMeasuredHeight());
			break;
		case 5: // selection
			setMeasuredDimension(this.getMeasuredHeight(), this.getMeasuredHeight());
			break;
		}
	}
}
