/*
 * Lays out one row of three stock views for a single stock: a StockChartView11 on the left, and on
 * the right a StockTickerView stacked over a StockChartView10. The setters only store colour,
 * handler, font sizes and size, apart from setBkColor, which also paints this panel. Nothing is
 * built until setStock, or setStockSeq with service ID 1, receives a different service/stock pair
 * and calls relayout. relayout stops or releases the old children, then builds fresh ones from the
 * stored values with registration turned off. Call setSize and the other setters before setStock
 * so that the children get their values.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class StockChartPanel extends RelativeLayout {
	private Handler handler = null;
	
	private int bkColor = 0xff000000;
	private float textSize1 = 16.0f, textSize2 = 16.0f, textSize3 = 16.0f, textSize4 = 16.0f;
	
	private int width = 0, height = 0;
	/**
	 * Start at Integer.MIN_VALUE so that the first setStock call with any real pair counts as a
	 * change.
	 */
	private int serviceID = Integer.MIN_VALUE, stockSeq = Integer.MIN_VALUE;
	
	public StockChartView11 topChart = null;
	public StockTickerView midChart = null;
	public StockChartView10 bottomChart = null;
	private Context context;
	
	public StockChartPanel(Context context) {
		this(context, null);
	}

	public StockChartPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void setBkColor(int color) {
		if (this.bkColor != color) {
			this.bkColor = color;
			this.setBackgroundColor(this.bkColor);
		}
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public void setTextSizes(float textSize1, float textSize2, float textSize3, float textSize4) {
		this.textSize1 = textSize1;
		this.textSize2 = textSize2;
		this.textSize3 = textSize3;
		this.textSize4 = textSize4;
	}
	
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public void setStockSeq(int seq) {
		this.setStock(1, seq);
	}
	
	public void setStock(int serviceID, int stockSeq) {
		// An unchanged pair does nothing, so a recycled panel asked for the stock it already shows
		// keeps its children.
		if ((this.serviceID != serviceID) || (this.stockSeq != stockSeq)) {
			this.serviceID = serviceID;
			this.stockSeq = stockSeq;
			this.relayout();
		}
	}
	
	private void relayout() {
		// The pair has already been recorded, so a later setStock with that same pair will not
		// build the children either.
		if ((this.width == 0) || (this.height == 0)) {
			return;
		}
		
		// 設定尺寸
		double dTemp = this.textSize1;
		// Widths and heights come from textSize1 alone. For 16: (int)(9.6)+1 = 10, times 11 plus 4
		// gives 114 wide, and (int)(54.4+20.8)+17 gives 92 high.
		int topChartWidth = ((int)(dTemp * 1.2 / 2.0) + 1) * 11 + 4;
		int topChartHeight = (int)(this.textSize1 * 1.7 * 2.0 + this.textSize1 * 1.3) + 17;
		
		int midChartWidth = this.width - topChartWidth - 1;
		// For textSize1 16: (int)28.8+6 gives 34, so the bottom chart is 92-34-1 = 57 high, and
		// both right-hand views are width-115 wide.
		int midChartHeight = (int)(this.textSize1 * 0.9 * 2.0) + 6;
		
		int bottomChartWidth = midChartWidth;
		int bottomChartHeight = topChartHeight - midChartHeight - 1;
				
		// The old children are detached and their work is stopped before their references are
		// dropped, so no replaced view stays active.
		this.removeAllViews();

		if (this.topChart != null) {
			this.topChart.pause();
			this.topChart = null;
		}
		if (this.midChart != null) {
			this.midChart.stop();
			this.midChart = null;
		}
		if (this.bottomChart != null) {
			this.bottomChart.release();
			this.bottomChart = null;
		}
		
		this.topChart = new StockChartView11(context);
		this.topChart.setBkColor(this.bkColor);
		this.topChart.setHandler(this.handler);
		this.topChart.setFontSizes(this.textSize1, this.textSize2, this.textSize3, this.textSize4);
		// Registration is off, so the child views do not send their own subscription filters.
		this.topChart.setRegister(false);
		this.topChart.subscribe(this.serviceID, this.stockSeq);
		
		this.midChart = new StockTickerView(context);
		this.midChart.setBkColor(this.bkColor);
		this.midChart.setHandler(this.handler);
		this.midChart.setFontSize(this.textSize1, this.textSize2, this.textSize3, this.textSize4);
		this.midChart.setRegister(false);
		this.midChart.showStock(this.serviceID, this.stockSeq);
		
		this.bottomChart = new StockChartView10(context);
		this.bottomChart.setBkColor(this.bkColor);
		this.bottomChart.setHandler(this.handler);
		this.bottomChart.setMetrics(this.textSize1, this.textSize2, this.textSize3, this.textSize4);
		this.bottomChart.setRegister(false);
		this.bottomChart.setStock(this.serviceID, this.stockSeq);
		
		LayoutParams params = new LayoutParams(topChartWidth, topChartHeight);
		params.leftMargin = 0;
		params.topMargin = 0;
		this.addView(this.topChart, params);
		
		params = new LayoutParams(midChartWidth, midChartHeight);
		// Both right-hand views start one pixel past the left chart, and the bottom one sits one
		// pixel below the ticker.
		params.leftMargin = topChartWidth + 1;
		params.topMargin = 0;
		this.addView(this.midChart, params);
		
		params = new LayoutParams(bottomChartWidth, bottomChartHeight);
		params.leftMargin = topChartWidth + 1;
		params.topMargin = midChartHeight + 1;
		this.addView(this.bottomChart, params);
	}
}
