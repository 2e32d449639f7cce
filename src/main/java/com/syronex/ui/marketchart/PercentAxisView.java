/*
 * Draws a narrow vertical scale of percent labels beside a chart, from a change value that is
 * divided by 100 for display. setMode chooses either a symmetric layout (modes 0, 1, 4, 5) with
 * plus and minus labels around a centre "%" or a right-aligned one-sided layout for any other
 * mode. setChangeValue builds the label strings for the current mode, and onDraw places them at
 * fixed eighths of the usable height. Width depends only on the label text size; height comes from
 * the parent.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.text.DecimalFormat;

public class PercentAxisView extends View {

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * The top and bottom labels are derived from this at draw time rather than stored in labels.
	 */
	private long changeValue;
	/**
	 * Index 3 stays "%", the centre of the symmetric layout; the one-sided layout uses only
	 * indexes 0 to 2.
	 */
	private String[] labels = new String[]{"","","","%","","",""};
	
	DecimalFormat percentFormat = new DecimalFormat("#0.00");
	DecimalFormat integerFormat = new DecimalFormat("#");
	DecimalFormat oneDecimalFormat = new DecimalFormat("#0.0");
	DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");
	
	private int bkColor = 0xff000000;
	private int labelOffset = 5;
	private int leftPadding = 5;
	private int rightPadding = 5;
	private float titleTextSize = 16f;
	private float labelTextSize = 16f;
	private float edgePadding = 16f;
	
	private int mode = 0;
	
	public PercentAxisView(Context context) {
		super(context);
		textPaint.setColor(0xffffffff);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(titleTextSize);
		
		smallTextPaint.setColor(0xffffffff);
		smallTextPaint.setTextAlign(Paint.Align.CENTER);
		smallTextPaint.setTextScaleX(0.8f);
		smallTextPaint.setTextSize(labelTextSize);
		setMinimumHeight(40);
	}
	
	public void setBkColor(int color) {
		if(bkColor != color) {
			bkColor = color;
			if(bkColor == 0xffffffff) {
				textPaint.setColor(0xff000000);
				smallTextPaint.setColor(0xff000000);
			} else {
				textPaint.setColor(0xffffffff);
				smallTextPaint.setColor(0xffffffff);
			}
		}
	}
	
	public void setTextSizes(float textSize, float smallTextSize, float paddingSize) {
		titleTextSize = textSize;
		labelTextSize = smallTextSize;
		edgePadding = paddingSize;
		// The cast applies before the division, so a size of 15.5 gives 15 / 2 = 7.
		labelOffset = (int)labelTextSize / 2;
		textPaint.setTextSize(titleTextSize);
		smallTextPaint.setTextSize(labelTextSize);
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * Symmetric example: 300 gives +4.00 at the top (300 / 3 * 4 = 400), then +2.00, %, -2.00 at
	 * 2, 4 and 6 eighths and -4.00 at the bottom. The division is on a long, so 100 gives 33 * 4 =
	 * 132, shown as +1.32.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if(mode == 0 || mode == 1 || mode == 4 || mode == 5) {
			smallTextPaint.setTextAlign(Paint.Align.CENTER);
			int panelWidth = this.getWidth();
			int panelHeight = this.getHeight();
			
			// With height 200, padding 16 and offset 5 this leaves 152, so numberSpacing is 19.
			int netHeight = panelHeight - 6 - (int)(edgePadding * 2) - labelOffset * 2;
			int numberSpacing = netHeight / 8 ;
			
			for(int i = 0; i < 7;++i) {
				// Only odd slots are drawn, which are the two-thirds labels and the centre "%".
				if(i%2 > 0) {
					canvas.drawText(labels[i], panelWidth / 2, labelOffset + (1 + i) * numberSpacing + smallTextPaint.getTextSize() / 2 - 2, smallTextPaint);
				}
			}
			canvas.drawText("+" + percentFormat.format(changeValue / 3 * 4 / 100.0f), panelWidth / 2, labelOffset + smallTextPaint.getTextSize() / 2 - 2, smallTextPaint);
			canvas.drawText("-" + percentFormat.format(changeValue / 3 * 4 / 100.0f), panelWidth / 2, labelOffset + numberSpacing * 8 + smallTextPaint.getTextSize() / 2 - 2, smallTextPaint);
			
		} else {

			smallTextPaint.setTextAlign(Paint.Align.RIGHT);
			int panelWidth = this.getWidth();
			int panelHeight = this.getHeight();
			
			int netHeight = panelHeight - 6 - (int)(edgePadding * 2) - labelOffset * 2;
			// Doubled spacing puts labels 0 to 2 at 2, 4 and 6 eighths and " % " at the bottom.
			int numberSpacing = netHeight / 8 * 2;
			
			for(int i = 0; i < 3;++i) {
				canvas.drawText(labels[i], panelWidth - 2, labelOffset + (1 + i) * numberSpacing + smallTextPaint.getTextSize() / 2 - 2, smallTextPaint);
			}
			canvas.drawText(oneDecimalFormat.format(changeValue / 3 * 4 / 10.0f), panelWidth - 2, labelOffset + smallTextPaint.getTextSize() / 2 - 2, smallTextPaint);
			canvas.drawText(" % ", panelWidth - 2, labelOffset + numberSpacing * 4 + smallTextPaint.getTextSize() / 2 - 2, smallTextPaint);
		}
		
		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The width fits the sample label plus both paddings, whatever width the parent offers.
		float maxTextWidth = smallTextPaint.measureText("+00.00");
		setMeasuredDimension((int)(maxTextWidth + leftPadding + rightPadding), height);
	}
	
	/**
	 * Labels are built for the mode at call time, so setMode must come first; a later mode change
	 * keeps the old strings until the next call.
	 */
	public void setChangeValue(long changeValue) {
		this.changeValue = changeValue;
		
		if(mode == 0 ||
				mode == 1 ||
				mode == 4 || 
				mode == 5) {
			
			labels[0] = "+" + percentFormat.format(changeValue / 100.0f);
			labels[1] = "+" + percentFormat.format(changeValue / 3 * 2 / 100.0f);
			labels[2] = "+" + percentFormat.format(changeValue / 3 / 100.0f);
			labels[4] = "-" + percentFormat.format(changeValue / 3 / 100.0f);
			labels[5] = "-" + percentFormat.format(changeValue / 3 * 2 / 100.0f);
			labels[6] = "-" + percentFormat.format(changeValue / 100.0f);
		} else {
			// One-sided example: 300 gives 30.0, 15.0 (300 / 10 * 5 = 150) and 3.0.
			labels[0] = oneDecimalFormat.format(changeValue / 10.0f);
			labels[1] = oneDecimalFormat.format(changeValue / 10 * 5 / 10.0f);
			labels[2] = oneDecimalFormat.format(changeValue / 10 / 10.0f);
		}
		
		invalidate();
	}

}
