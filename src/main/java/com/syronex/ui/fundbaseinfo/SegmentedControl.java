/*
 * A horizontal bar of text segments in which one segment is shown as checked, drawn over a rounded
 * gradient background; subclasses learn of changes through onSelectionChanged. setLabels must run
 * first: it builds the SegmentButton children and wires each click to selectIndex. selectIndex
 * unchecks the old segment, checks the new one and fires the callback only when the index actually
 * changed.
 */
package com.syronex.ui.fundbaseinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class SegmentedControl extends LinearLayout
{	
	/**
	 * Shows its checked state by swapping backgrounds: the drawable resource named "button" in the
	 * app package when checked, and transparent otherwise. The constructor applies that drawable
	 * first, and setLabels unchecks each new button right after.
	 */
	public class SegmentButton extends TextView
	{
		private Context context = null;
		private boolean checked = false;
		private int backgroundRes;
		
		public SegmentButton(Context context)
		{
			super(context);
			this.setGravity(Gravity.CENTER);
			this.context = context.getApplicationContext();
			
			backgroundRes = this.context.getResources().getIdentifier(
					"button", "drawable", this.context.getPackageName()); 

			setBackgroundResource(backgroundRes);
		}
		
		public void setChecked(boolean checked)
		{
			this.checked = checked;
			// A failed background change only prints a stack trace; the checked flag is already
			// updated.
			try
			{				
				if ( !checked )
				{
					setBackgroundColor(Color.TRANSPARENT); 
				}
				else
				{
					setBackgroundResource(backgroundRes);
				}
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
		
		public boolean isChecked()
		{
			return this.checked;
		}		
	}
	
	private SegmentButton[] segments = null;
	private int checkedIndex = -1;
	private int barWidth = 0;
	private int barHeight = 0; 
	/**
	 * Records the size the background was built for; -1 forces a build on the first measure.
	 */
	private int gradientWidth = -1;
	private int gradientHeight = -1;
	private final int initialIndex = 0;
	private Context context = null;
	private int textSize = 20;
	private float textScale = 0.82f;
	
	protected abstract void onSelectionChanged(int index);
	
	public SegmentedControl(Context context, int checkedIndex)
	{
		super(context);
		
		this.context = context;
		this.checkedIndex = checkedIndex;
		this.setOrientation(LinearLayout.HORIZONTAL);
	}
	
	/**
	 * Rebuilds the rounded gradient background only when the measured size changes, because the
	 * shader's end point depends on barHeight. It also overwrites barWidth and barHeight with the
	 * measure-spec sizes.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		if ( gradientWidth == width && gradientHeight == height )
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return ;			
		}
		
		barWidth = width;
		barHeight = height;
		gradientWidth = width;
		gradientHeight = height;
		
		RoundRectShape rr = new RoundRectShape(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setStyle(Paint.Style.FILL);
		Shader shader = new LinearGradient(0, 0, 0, barHeight, 
				new int[] {0xFF0080C4,0xFF003060},
				null, Shader.TileMode.REPEAT);
		drawable.getPaint().setShader(shader);
		setBackgroundDrawable(drawable);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Stores the bar size, then replaces all buttons. A stored checkedIndex that is out of range
	 * falls back to 0. The method returns false on every path.
	 */
	public boolean setLabels(String[] labels, int width,int height)
	{
		this.barWidth = width;
		this.barHeight = height;
		
		if ( labels == null && context != null )
		{
			return false;
		}
		
		int labelCount = labels.length;
		if ( labelCount == 0)
		{
			return false;
		}
		
		if ( checkedIndex >= labelCount )
		{
			checkedIndex = 0;
		}
		
		removeAllViews();
		this.segments = null;
		this.segments = new SegmentButton[labelCount];
		
		int segWidth = 0;
		int totalWidth = 0;
		LayoutParams layoutParams = null;
		
		for ( int segIndex = 0; segIndex < labelCount; segIndex++ )
		{
			segments[segIndex] = new SegmentButton(context);
			segments[segIndex].setTextColor(Color.WHITE);
			segments[segIndex].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			segments[segIndex].setTextScaleX(textScale);
			segments[segIndex].setText(labels[segIndex]);
			segments[segIndex].setChecked(false);
			segments[segIndex].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if ( segments != null )
					{
						for ( int i = 0; i < segments.length; i++ )
						{
							if ( segments[i] == v )
							{
								selectIndex(i);
								break ;
							}
						}
					}
				}
			});
			
			// Every segment but the last takes a fifth of the bar, the last takes the rest
			if ( segIndex != (labelCount - 1) )
			{
				// With barWidth 500 and three labels, the widths are 100, 100 and 300.
				segWidth = barWidth / 5;
			}
			else
			{
				segWidth = barWidth - totalWidth;
			}
			
			totalWidth += segWidth;
			layoutParams = new LayoutParams(segWidth, LayoutParams.FILL_PARENT);
			addView(segments[segIndex], layoutParams);
		}

		// The initial checked segment is marked without calling onSelectionChanged.
		segments[checkedIndex].setChecked(true);
		segments[checkedIndex].setTextColor(Color.BLACK);
		
		return false;
	}
	
	/**
	 * Unchecks the first checked segment found, then checks index. Clicking the segment that is
	 * already checked rechecks it without a callback.
	 */
	public void selectIndex(int index)
	{
		boolean isChanged = false;
		
		if ( segments == null )
		{
			return ;
		}
		
		for ( int i = 0; i < segments.length; i++ )
		{
			if (segments[i].isChecked() )
			{
				segments[i].setChecked(false);
				segments[i].setTextColor(Color.WHITE);
				break ;
			}
		}
		if ( checkedIndex != index )
		{
			isChanged = true;
		}
		
		checkedIndex = index;
		segments[checkedIndex].setChecked(true);
		segments[checkedIndex].setTextColor(Color.BLACK);
		
		if ( isChanged )
		{
			onSelectionChanged(checkedIndex);
		}
	}
	
	public int getGroupWidth(){
		return barWidth;
	}
	public int getGroupHeight(){
		return barHeight;
	}
	public int getCheckedIndex(){
		return checkedIndex;
	}
	/**
	 * Applies at once to existing buttons and is kept for the buttons that later setLabels calls
	 * create.
	 */
	public void setTextStyle(int textSize, float textScale){
		this.textSize = textSize;
		this.textScale = textScale;
		if(segments != null){
			for(int i=0; i < segments.length; i++){
				segments[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
				segments[i].setTextScaleX(this.textScale);				
			}
		}
	}
	/**
	 * Drops the array but not the child views; after this, selectIndex returns early and clicks do
	 * nothing until setLabels runs again.
	 */
	public void clearSegments(){
		this.segments = null;
	}
}
