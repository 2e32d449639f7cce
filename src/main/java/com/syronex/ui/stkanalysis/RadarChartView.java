/*
 * Draws a radar chart of five category scores for a stock: concentric pentagon rings, five spokes,
 * the category labels, and a semi-transparent polygon of the scores. onSizeChanged derives the
 * center and base radius, and onDraw paints grid, axes, labels and then scores so the scores lie
 * on top. axisCount, 3 or 5 in full mode, only sets how many rings are drawn and their spacing;
 * the shape always has five corners. setData stores the scores and requests a redraw.
 */
package com.syronex.ui.stkanalysis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.syronex.kernel.serviceapi.ZENTC_STOCK_GPS;
import com.syronex.ui.scale.ScreenScaleManager;

public class RadarChartView extends View 
{
	private int centerX;
	private int centerY;
	private float radius;

	/**
	 * Number of grid rings; spacing is radius/(axisCount-1), so the outer ring reaches
	 * radius*axisCount/(axisCount-1).
	 */
	private int axisCount = 3;
	// 72 degrees between neighbouring axes
	private float angleStep = 1.2566371f;

	private Paint gridPaint = null;
	private Paint fillPaint = null;
	private Paint textPaint = null;
	
	/**
	 * Index 0 is empty so names line up with CategoryList indices 1 to 5.
	 */
	private String[] categoryNames = {"","成長","價值","籌碼","技術","安全"};
	private ZENTC_STOCK_GPS stockData;
	
	/**
	 * A score equal to scoreMax reaches the outer ring; a score of 0 sits at the center.
	 */
	private float scoreMax = 10f;
	
	private boolean fullMode = false;
	
	public RadarChartView(Context ctx, boolean isFullMode) 
	{
		super(ctx);
		
		fullMode = isFullMode;
		
		if(fullMode)
		{
			axisCount = 5;
		}
		
		gridPaint = new Paint();
	    gridPaint.setColor(0xff7f7f7f);
	    gridPaint.setStrokeWidth(1.5f);
	    gridPaint.setAntiAlias(true);
	    gridPaint.setStyle(Paint.Style.STROKE);
		
		fillPaint = new Paint();
	    fillPaint.setColor(0xff4f81bd);
	    fillPaint.setStrokeWidth(1.5f);
	    fillPaint.setAntiAlias(true);
	    fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	    
	    textPaint = new Paint();  
	    textPaint.setColor(0xffffffff);
	    textPaint.setTextSize(ScreenScaleManager.getInstance().getTextSize(11));
	}

	public void setData(ZENTC_STOCK_GPS data)
	{
		stockData = data;
		invalidate();
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		// Integer division runs before the float multiply: for w=400 and h=300, 300/2=150, times
		// 0.5 gives a radius of 75.
		radius = Math.min(h, w) / 2*0.5f;
		centerX = w / 2;
		centerY = h / 2;

		this.postInvalidate();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		drawGrid(canvas);
		drawAxes(canvas);
		drawLabels(canvas);
		drawScores(canvas);
		super.onDraw(canvas);
	}

	private void drawGrid(Canvas canvas) 
	{
		Path path = new Path();
		
		// For radius 75 and three rings, spacing is 37.5 and rings fall at 37.5, 75 and 112.5.
		float divideRadius = radius/ (axisCount - 1);
		for(int j=1;j<=axisCount;j++)
		{
			float currentRadius = divideRadius * j;
			path.reset();
			// Each pass with i above 0 adds the same closed pentagon, starting and ending at the
			// upper-right corner, so every ring has five sides whatever axisCount is.
			for (int i = 0; i < axisCount; i++) 
			{
				if (i == 0) 
				{
					path.moveTo((float)(centerX + currentRadius* Math.sin(angleStep)),(float)(centerY - currentRadius* Math.cos(angleStep)));
				} 
				else 
				{
					path.lineTo((float)(centerX + currentRadius* Math.sin(angleStep / 2)),(float)(centerY + currentRadius* Math.cos(angleStep / 2)));
					path.lineTo((float)(centerX - currentRadius* Math.sin(angleStep / 2)),(float)(centerY + currentRadius* Math.cos(angleStep / 2)));
					path.lineTo((float)(centerX - currentRadius* Math.sin(angleStep)),(float)(centerY - currentRadius* Math.cos(angleStep)));
					path.lineTo(centerX,centerY - currentRadius);
					path.lineTo((float)(centerX + currentRadius* Math.sin(angleStep)),(float)(centerY - currentRadius* Math.cos(angleStep)));
				}
			}
			path.close();
			canvas.drawPath(path, gridPaint);
		}
	}

	private void drawAxes(Canvas canvas) 
	{
		Path path = new Path();
		float divideRadius = radius/ (axisCount - 1);
		// Spokes run from the outer ring's five corners to the center.
		float axisRadius = divideRadius*axisCount;
		
		path.reset();
		
		path.moveTo((float)(centerX + axisRadius* Math.sin(angleStep)),(float)(centerY - axisRadius* Math.cos(angleStep)));
		path.lineTo(centerX,centerY);
		
		path.moveTo((float)(centerX + axisRadius* Math.sin(angleStep / 2)),(float)(centerY + axisRadius* Math.cos(angleStep / 2)));
		path.lineTo(centerX,centerY);
		
		path.moveTo((float)(centerX - axisRadius* Math.sin(angleStep / 2)),(float)(centerY + axisRadius* Math.cos(angleStep / 2)));
		path.lineTo(centerX,centerY);
		
		path.moveTo((float)(centerX - axisRadius* Math.sin(angleStep)),(float)(centerY - axisRadius* Math.cos(angleStep)));
		path.lineTo(centerX,centerY);
		
		path.moveTo(centerX,centerY-axisRadius);
		path.lineTo(centerX,centerY);
		
		path.close();
		canvas.drawPath(path, gridPaint);
	}

	private void drawLabels(Canvas canvas) 
	{
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float textHeight = fm.descent - fm.ascent;
		
		float divideRadius = radius/ (axisCount - 1);
		// Labels sit half a text height beyond the outer ring.
		float axisRadius = divideRadius*axisCount + textHeight/2;
		float w;
		
		// The top label is centered and its baseline moved down 5 px; the two left labels subtract
		// their measured width so they end at the ring, while the right labels start there.
		canvas.drawText(categoryNames[1],centerX-textPaint.measureText(categoryNames[1])/2,(centerY - axisRadius)+5,textPaint);
		
		w = textPaint.measureText(categoryNames[2]);
		canvas.drawText(categoryNames[2],(float)(centerX - axisRadius* Math.sin(angleStep))-w,(float)(centerY - axisRadius* Math.cos(angleStep)),textPaint);
		
		w = textPaint.measureText(categoryNames[3]);
		canvas.drawText(categoryNames[3],(float)(centerX - axisRadius* Math.sin(angleStep / 2))-w,(float)(centerY + axisRadius* Math.cos(angleStep / 2)),textPaint);
		
		canvas.drawText(categoryNames[4],(float)(centerX + axisRadius* Math.sin(angleStep / 2)),(float)(centerY + axisRadius* Math.cos(angleStep / 2)),textPaint);
		
		canvas.drawText(categoryNames[5],(float)(centerX + axisRadius* Math.sin(angleStep)),(float)(centerY - axisRadius* Math.cos(angleStep)),textPaint);
		
	}

	private void drawScores(Canvas canvas) 
	{
		// Nothing is drawn without data; CategoryList needs at least six entries because indices 1
		// to 5 are read and index 0 is skipped.
		if(stockData==null || stockData.CategoryCount<=0)return;
		if(stockData.CategoryList.size()<6)return;
		
		Path path = new Path();
		// 204 of 255 is 80% opacity, so the grid shows through the fill.
		int alpha = 204;	//0~255  設置不透明程度
		fillPaint.setAlpha(alpha);
		
		float divideRadius = radius/ (axisCount - 1);
		float axisRadius = divideRadius*axisCount;
		
		// score[0] stays 0 and is never read.
		float score[] = new float[6];
		score[1] = stockData.CategoryList.get(1).Score;
		score[2] = stockData.CategoryList.get(2).Score;
		score[3] = stockData.CategoryList.get(3).Score;
		score[4] = stockData.CategoryList.get(4).Score;
		score[5] = stockData.CategoryList.get(5).Score;
		
		// Each corner lies along its spoke at score/scoreMax of the outer ring: with an outer
		// radius of 112.5, a score of 5 lands 56.25 px from the center. Corners go top,
		// upper-left, lower-left, lower-right, upper-right, matching the label positions.
		path.moveTo(centerX,(float) (centerY - (score[1]/scoreMax) * (double) axisRadius));
	
		path.lineTo((float) (centerX - Math.sin(angleStep)*((score[2]/scoreMax) * (double) axisRadius)),
				(float) (centerY - Math.cos(angleStep)*((score[2]/scoreMax) * (double) axisRadius)));
		
		path.lineTo((float) (centerX - Math.sin(angleStep/2)*((score[3]/scoreMax) * (double) axisRadius)),
				(float) (centerY + Math.cos(angleStep/2)*((score[3]/scoreMax) * (double) axisRadius)));
	
		path.lineTo((float) (centerX + Math.sin(angleStep/2)*((score[4]/scoreMax) * (double) axisRadius)),
				(float) (centerY + Math.cos(angleStep/2)*((score[4]/scoreMax) * (double) axisRadius)));
		
		path.lineTo((float) (centerX + Math.sin(angleStep)*((score[5]/scoreMax) * (double) axisRadius)),
				(float) (centerY - Math.cos(angleStep)*((score[5]/scoreMax) * (double) axisRadius)));
		
		path.lineTo(centerX,(float) (centerY - (score[1]/scoreMax) * (double) axisRadius));
		
		path.close();
		fillPaint.setStyle(Paint.Style.FILL);// 畫填充
		canvas.drawPath(path, fillPaint);
		
		fillPaint.setAlpha(255);	//設完alpha要記得再改回來，否則會影響外框的顏色
		fillPaint.setStyle(Paint.Style.STROKE);//畫邊線
		// The outline reuses the same path at full opacity.
		canvas.drawPath(path, fillPaint);
	}
}
