/*
 * Draws a filled price outline over the base chart. The path starts at the left edge of the inner
 * rectangle at its vertical centre and walks the base layout's bars in key order. Each bar with
 * data whose close lies within the visible high/low range extends the path through the y positions
 * of its open, high, low and close at the bar's x key. The path then drops back to the centre
 * line, closes, and is filled with a vertical gradient running from red at the top through
 * near-transparent white in the middle to green at the bottom. Nothing is drawn until
 * setBaseLayout is called, or while the reference price is Integer.MIN_VALUE.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PriceLineView extends LinearLayout
{
	private StockChartView9 baseLayout;

	public PriceLineView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setOrientation(LinearLayout.VERTICAL);
		setDuplicateParentStateEnabled(true);
		setBackgroundColor(Color.TRANSPARENT);
		// A ViewGroup skips onDraw by default; clearing that flag lets the path drawing below run.
		setWillNotDraw(false);
	}

	public void refresh()
	{
		invalidate();
	}

	public void setBaseLayout(StockChartView9 pl)
	{
		baseLayout = pl;
	}

	@Override
	protected void onDraw (Canvas canvas)
	{
		if (baseLayout == null)
		{
			return;
		}

		if (baseLayout.getRefPrice()==Integer.MIN_VALUE)
		{
			return;
		}
		Rect rt = baseLayout.getInnerRect();

		int[]  linearGradientColor = new int[] {0x7FFF3333, 0x4CFFB2B2, 0x33FFFFFF, 0x4CB2FFB2, 0x7F00FF00};
		float[] linearGradientPosition = new float[]{0f, 0.4f, 0.5f, 0.6f, 1f};

		// The gradient spans the inner rectangle vertically, so its pale 0.4–0.6 band sits around
		// the centre line that the path starts and ends on.
		LinearGradient lg = new LinearGradient(rt.left, rt.top,rt.left,rt.bottom+1,linearGradientColor, linearGradientPosition, Shader.TileMode.REPEAT);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(lg);


		int prevX=rt.left+1, prevY=rt.centerY();//主圖已平盤價為起始値
		Path path = new Path();
	    path.moveTo(prevX, prevY);

		long max = baseLayout.getHighPrice();//可視範圍的最大値
		long min = baseLayout.getLowPrice();//可視範圍的最小値

		for (int i=0; i<baseLayout.bars.size(); i++)
		{
			PriceBar2 bar;
			int nextX;

			// The key is used directly as the bar's x pixel coordinate.
			nextX = baseLayout.bars.keyAt(i);

			if (nextX < 0)
			{
				continue;
			}

			bar = baseLayout.bars.get(nextX);

			if (bar.firstTime == -1)
			{
				continue;//表示沒資料
			}

			long c =bar.close;

			//收盤價超出可視範圍不列入繪圖
			if (c<min)
				continue;

			if (c>max)
				continue;

			int y;

			//開盤價連結線
			y = baseLayout.priceToY(bar.open);//開盤價
			// Each y is clamped into the inner rectangle, so a price that maps to rt.top - 5 draws
			// at rt.top.
			if (y<rt.top)
				y=rt.top;
			if (y>rt.bottom)
				y=rt.bottom;
			if (!(prevX==nextX&&prevY==y))//起始位置沒移動就不用重畫
				path.lineTo(nextX, y);
			prevY = y;//中繼點

			//最高價線
			y = baseLayout.priceToY(bar.high);//最高價
			if (y<rt.top)
				y=rt.top;
			if (y>rt.bottom)
				y=rt.bottom;
			if (!(nextX==nextX&&prevY==y))//起始位置沒移動就不用重畫
				path.lineTo(nextX, y);
			prevY = y;//中繼點

			//最低價線
			y = baseLayout.priceToY(bar.low);//最低價
			if (y<rt.top)
				y=rt.top;
			if (y>rt.bottom)
				y=rt.bottom;
			if (!(nextX==nextX&&prevY==y))//起始位置沒移動就不用重畫
				path.lineTo(nextX, y);
			prevY = y;//中繼點

			//收盤價線
			y = baseLayout.priceToY(bar.close);//收盤價
			if (y<rt.top)
				y=rt.top;
			if (y>rt.bottom)
				y=rt.bottom;
			if (!(nextX==nextX&&prevY==y))//起始位置沒移動就不用重畫
				path.lineTo(nextX, y);
			prevY = y;//中繼點

			prevX=nextX;
		}

		// Dropping back to the centre line before closing makes the fill cover the area between
		// the price outline and that line.
		path.lineTo(prevX, rt.centerY());

		path.close();

	    canvas.drawPath(path, paint);

		super.onDraw(canvas);
	}

	public void setHandler(Handler aHandler)
	{
	}
}
