/*
 * Draws a vertical marker over a WarrantPriceChart, labelled with the date, close price and change
 * of the bar under it, plus a dot at the close price. setBaseLayout must run first, since
 * loadStock, setMarkerPosition and onDraw read the chart. loadStock fetches the reference price
 * and resets the marker, setMarkerPosition snaps it to a nearby bar and decides visibility, and
 * onDraw renders from markerX and currentBar. blinkHandler, posted by startTimer and cleared by
 * stopTimer, changes markerVisible after a delay.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockstep.CStkStep;

import java.text.DecimalFormat;

public class StockMarkerView extends LinearLayout
{
	private int bkColor=0xFF000000;
	private int markerX = -1;							// 標記座標
	private Paint linePaint;							// 時間/價格線
	private Paint axisPaint;							// XY軸顯示字型
	private Paint textPaint;							// 圖例文字
	private Paint fillPaint;							// 交點填色
	private int textGap = 5;							// 文字間距
	private int markerInset = 10;						// 縮排
	private int stockService;							// 顯示中的服務
	private int stockSeq = -1;							// 顯示中的代碼
	private long refPrice = -1;							// 昨收
	private boolean markerVisible = false;					// 標記是否顯示
	public int selectedDate = -1;						// 目前所選取的K棒日期
	private StockBar currentBar;						// 目前所選的K棒
	private WarrantPriceChart baseLayout;				// 繪圖區的layout
	private int dotNum;									// 小數點位數
	private int labelY = 0;
	private Rect markerRect;
	public StockMarkerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
        this.setDuplicateParentStateEnabled(true);
        this.setBackgroundColor(Color.TRANSPARENT);
        // A LinearLayout skips onDraw by default; this turns drawing on so the marker appears.
        this.setWillNotDraw(false);
        markerRect = new Rect();
        fillPaint = new Paint();
        fillPaint.setStyle(Style.FILL);
        fillPaint.setColor(0xFFE8E840);
        linePaint = new Paint();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 微調各個設定值
        textGap = textGap + 1;
        markerInset = markerInset + 1;
	}
	
	public void setBaseLayout(WarrantPriceChart baseLayout)
	{
		// Line and label colours are chosen from bkColor at this call, so a later setBkColor
		// changes only the dot colour.
		int labelColor;
		if(bkColor == Color.WHITE)
			labelColor = Color.BLACK;
		else
			labelColor = Color.WHITE;
		this.baseLayout = baseLayout;
		if(bkColor == Color.WHITE)
			linePaint.setColor(Color.GRAY);
		else
			linePaint.setColor(Color.WHITE);
		
		textPaint.setColor(labelColor);
		textPaint.setTextSize(this.baseLayout.dateTextSize);
		labelY = (int)this.baseLayout.dateTextSize;
		
		axisPaint.setStyle(Style.STROKE);
		axisPaint.setTextScaleX((float) 0.8);
		axisPaint.setTextSize(this.baseLayout.valueTextSize);
		axisPaint.setTextAlign(Align.CENTER);
	}
	
	public void loadStock(int stockService, int stockSeq)
	{
		// The reference price is fetched again only for a different stock or while it is not
		// positive, which covers the initial -1.
		if (stockService != this.stockService ||
			stockSeq != this.stockSeq || refPrice <=0)
		{
			STOCK_DATA stkData = new STOCK_DATA();
			stkData.ServiceID = (byte)stockService;
			stkData.StkSeq = stockSeq;
			stkData.InfoFlag = -1L;
			RTStockDataInfo.GetStockData(stkData);
			this.refPrice = stkData.Refp;
		}

		if(markerVisible == true)
		{
			markerVisible = false;
			blinkHandler.removeMessages(0);
		}
		this.stockService = stockService;
		this.stockSeq = stockSeq;
		setMarkerPosition(0);
	}
	
	public void reset()
	{
		markerVisible = false;
		markerX = -1;
		selectedDate = -1;
		currentBar = null;
		invalidate();
	}
	
	public void setBkColor(int bkcolor)
	{
		if(bkColor != bkcolor)
		{
			bkColor = bkcolor;
			if(bkColor == Color.WHITE)
				fillPaint.setColor(0xFF0000FF);
			else
				fillPaint.setColor(0xFFE8E840);
		}
	}

	
	public void stopTimer()
	{
		blinkHandler.removeMessages(0);
	}
	
	/**
	 * Posts message 0 after 5000 ms; stopTimer, loadStock and setMarkerPosition remove it if still
	 * pending.
	 */
	public void startTimer()
	{
		blinkHandler.sendEmptyMessageDelayed(0, 5000);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(markerVisible == true)
		{
			// 計算方框的大小(上下左右要向內縮一點)
			Rect rect = baseLayout.getBoundRect();
			markerRect.set(rect.left + markerInset, baseLayout.getInnerRect().top, 
										rect.right, rect.bottom);
			
    		// 標記線與邊框
			canvas.drawLine(markerX, markerRect.top, markerX, markerRect.bottom, linePaint);			
			
			STOCK_NAME_INFO stkName = getStkName();
	        stkName.ServiceID = (byte)stockService;
	        stkName.StockSeq = stockSeq;
	        RTStockNameInfo.GetStockNameInfo(stkName);
	        dotNum = CStkStep.StkGetDotNum(stockService, stkName.StockName.StockStep);
	        DecimalFormat form = createFormat(dotNum);
	        
	        // 以目前K棒的資料為主
	        if(currentBar != null && currentBar.startDate != 0)
	        {
	        	// Labels sit just above the marker area: with an inner top of 100 and dateTextSize
	        	// 20, labelY is 100 - 20 + 10 = 90.
	        	labelY = markerRect.top - (int)baseLayout.dateTextSize + 10;
	        	int x = rect.centerX() + 5;
	        	
	        	if(currentBar.close - currentBar.prevClose > 0)
	        		textPaint.setColor(0xFFED1C24);
	        	else if(currentBar.close - currentBar.prevClose < 0)
	        	{
	        		if(bkColor == Color.WHITE)
	        			textPaint.setColor(0xFF009800);
	        		else
	        			textPaint.setColor(Color.GREEN);
	        	}
				else
				{
					textPaint.setColor(0xFF6495ED);
				}

	        	// Pieces are drawn left to right from the chart centre plus 5, each advancing x by
	        	// its measured width plus textGap; the shown date is endDate.
	        	int date = currentBar.endDate;
	        	// 索引
	        	canvas.drawText("", x, labelY, textPaint);
	        	x = x + (int)textPaint.measureText("");
	        	String s_date = formatDate(date);
	        	canvas.drawText(s_date, x, labelY, textPaint);
	        	x = x + (int)textPaint.measureText(s_date) + textGap;
	        	
	        	// 價格(使用result取得小數位數)
				double part = (int)currentBar.close / Math.pow(10,dotNum);
	        	String s_price = form.format(part);
	        	canvas.drawText(s_price, x, labelY, textPaint);
	        	x = x + (int)textPaint.measureText(s_price) + textGap;

				// 差價(使用result取得小數位數)
				int diff = (int)(currentBar.close - currentBar.prevClose);
				if(diff > 0)
					part = diff / Math.pow(10,dotNum);
				else
					part = diff / Math.pow(10,dotNum);
				String s_diff;
				if(diff > 0)
				{
					s_diff = "+"+form.format(part);
				}
				else
				{
					s_diff = form.format(part);
				}
				canvas.drawText(s_diff, x, labelY, textPaint);
				x = x + (int)textPaint.measureText(s_diff) + textGap;
	        	
	        	// 求取目前價格在格線中的y座標
				int y = baseLayout.priceToY(currentBar.close);
				// 如果座標超出Inner邊界,則強制移到邊界上
				if(y < baseLayout.getInnerRect().top)
					y = baseLayout.getInnerRect().top;
				if(y > baseLayout.getInnerRect().bottom)
					y = baseLayout.getInnerRect().bottom;
				// 繪製交點
				canvas.drawCircle(markerX + 1, y + 1, 3, fillPaint);
	        }
		}
		super.onDraw(canvas);
	}
	
	//重新設定標記位置
	public void setMarkerPosition(int x)
	{
		this.markerX = x;
		
		// Searches outward for a valid bar, one not null with startDate not 0: x, x+1, x-1, x+2,
		// x-2. With a bar only at 49 and x 50, it tries 50 and 51, then takes 49; if none hits,
		// markerX stays x.
		for(int i = 0; i < 3;i++)
		{
			int posX = x+i;
			currentBar = baseLayout.getBar(posX);							// 檢查目前的K棒是否為合法的資料
			if(currentBar != null 
					&& currentBar.startDate != 0)
			{
				this.markerX = posX;
				break;
			}
			if(i == 0) continue;
			posX = x-i;
			currentBar = baseLayout.getBar(posX);							// 檢查目前的K棒是否為合法的資料
			if(currentBar != null 
					&& currentBar.startDate != 0)
			{
				this.markerX = posX;
				break;
			}
		}
		
		// Read again because the loop can end with currentBar holding a failed probe.
		currentBar = baseLayout.getBar(this.markerX);							// 檢查目前的K棒是否為合法的資料
		if(currentBar != null 
				&& currentBar.startDate != 0)
		{
			selectedDate = currentBar.startDate;							// K棒日期
		}
		else
		{
			selectedDate = -1;												// 設定為-1表示目前無資料
		}
		// Visible only strictly between the inner rect's left and right; outside, a shown marker
		// is hidden when markerX is positive and otherwise left as it was.
		if(this.markerX > baseLayout.getInnerRect().left 
				&& this.markerX < baseLayout.getInnerRect().right)			// 要在繪圖區內
		{
			markerVisible = true;
		}
		else if(this.markerX > 0 && markerVisible == true)
		{
			markerVisible = false;
			blinkHandler.removeMessages(0);
		}
		
		this.invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
	}
	
 /**
 * Timer handler that hides the marker when it fires.
 */
	private Handler blinkHandler = new Handler()
	{
    	public void handleMessage(Message msg) 
    	{
			if(markerVisible = false)
			{
				markerVisible = true;
			}
			else
			{
				markerVisible = false;
				invalidate();
			}
			super.handleMessage(msg);
    	}
	};
	
	private STOCK_NAME_INFO getStkName()
	{
		return new STOCK_NAME_INFO();
	}
	
	/**
	 * Counts 1 to 4 give that many decimals; any other count, 0 or above 4, prints whole numbers.
	 */
	private DecimalFormat createFormat(int floatnum)
	{		
		final DecimalFormat result;
		if(floatnum == 1)
		{
			result = new DecimalFormat("#0.0");
		}
		else if(floatnum == 2)
		{
			result = new DecimalFormat("#0.00");
		}
		else if(floatnum == 3)
		{
			result = new DecimalFormat("#0.000");
		}
		else if(floatnum == 4)
		{
			result = new DecimalFormat("#0.0000");
		}
		else
		{
			result = new DecimalFormat("#0");
		}
		return result;
	}

	/**
	 * Keeps the last four digits: the hundreds pair becomes the month and the last two the day,
	 * each padded to two digits and joined by a slash.
	 */
	public static String formatDate(int date)
	{
		DecimalFormat format = new DecimalFormat("00");
		int month = (date % 10000) / 100;
		int day = (date % 100);
		return format.format(month) + "/" + format.format(day);
	}
}
