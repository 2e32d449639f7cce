/*
 * Draws a touch-driven overlay over a MinuteChartView. selectAt moves a cursor x to a nearby
 * non-empty chart slot, stores that tick and shows or hides the overlay depending on whether the
 * cursor lies inside the chart's inner volume rect. When shown, onDraw paints cursor lines, a
 * close button and two rows of the tick's time and scaled values; when hidden, it paints only the
 * data update time read from RTStockDataInfo. setBaseLayout must run before drawing or selecting,
 * because text size, rectangles and slots all come from the chart. The overlay also hides after a
 * delay through hideHandler or on a tap near the close button, and an optional handler is sent
 * what 99 or 98 when selectAt shows or hides it.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.ui.common.AppUtil;
import com.syronex.ui.common.ResourceHelper;

import java.text.DecimalFormat;

public class MarketInfoView extends LinearLayout
{
	private Handler handler = null;
	private DecimalFormat priceFormat;
	private Paint fillPaint;
	private Paint labelPaint;
	private Paint textPaint;
	private Paint linePaint;
	private Rect priceRect;  	// for save price sub-plot region
	private Rect volumeRect;  // for save volume sub-plot region
	/**
	 * Recomputed on every visible draw, so closeIfTapped tests the last drawn position; it stays
	 * empty until the overlay has been drawn once.
	 */
	private Rect closeButtonRect;
	private MinuteChartView baseLayout;
	/**
	 * Tick under the cursor, or null when the slot lookup found nothing.
	 */
	private ChartTick currentTick;
	private int serviceId;   // saved service id of stock currently displayed
	private int bkColor = 0xff000000;
	private int closeButtonRes;
	/**
	 * -1 means no cursor.
	 */
	private int cursorX = -1;
	/**
	 * The constructor increments this and textStartX once, so they take effect as 3 and 11.
	 */
	private int labelSpacing = 2;
	private int textStartX = 10;
	private int stockSeq = -1;
	/**
	 * -1 makes setStock fetch the price on first use; a value of zero or below is fetched again on
	 * every setStock.
	 */
	private long refPrice = -1;
	private boolean infoVisible = false;
	/**
	 * Holds the selected tick's time value, or -1 when no non-empty slot is selected.
	 */
	public int selectedPosition = -1;   // position if deal tick is active
	/**
	 * Baseline of the top text row, set to the chart's time text size.
	 */
	private int topTextY = 0; 
	/**
	 * Offset of the second row below priceRect.bottom: text size plus 4, e.g. 20 becomes 24.
	 */
	private int bottomTextOffset = 0;
	private int dataType=0;
	private Context context;
	
	/**
	 * Receives the what 0 message posted by startHideTimer.
	 */
	private Handler hideHandler = new Handler()
	{ 
        public void handleMessage(Message msg)
        {         
        	// assignment, not comparison: always hides the info and redraws
        	if (infoVisible = false)
        		infoVisible = true; 
        	else
        	{
        		infoVisible = false; 
        		invalidate();
        	}
        	
        	super.handleMessage(msg); 
        } 
    }; 
	
	
	public MarketInfoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setOrientation(VERTICAL);
		setDuplicateParentStateEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
		this.context=context;
		// Layouts skip onDraw by default, so drawing must be enabled for the overlay to paint.
		setWillNotDraw(false); 
		
		closeButtonRes = new ResourceHelper(this.context).getDrawableId("x_button");
		priceRect = new Rect();
		volumeRect = new Rect();
    	closeButtonRect = new Rect();
    	fillPaint = new Paint();
    	fillPaint.setStyle(Paint.Style.FILL);
    	fillPaint.setColor(0xffe8e840);
    	linePaint = new Paint();
    	textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	priceFormat = new DecimalFormat("#0.00");
    	
		labelSpacing++;
		textStartX++;    
	}

	/**
	 * Text and line colours follow bkColor at the time of the call: black text and gray lines on
	 * white, white text and lines otherwise.
	 */
	public void setBaseLayout(MinuteChartView mainView)
	{
    	int textColor=0xffffffff;
    	
    	if (bkColor == Color.WHITE)
    	{
    		textColor = 0xff000000;
    	}

    	baseLayout = mainView;
    	
    	if (bkColor == Color.WHITE)
    	{
    		linePaint.setColor(Color.GRAY);
    	}
    	else
    	{
    		linePaint.setColor(Color.WHITE);
    	} 

    	textPaint.setColor(textColor); 
    	textPaint.setTextSize(baseLayout.timeTextSize);
    	topTextY = (int) baseLayout.timeTextSize;     
    	bottomTextOffset = ((int) baseLayout.timeTextSize) + 4; 
    	
    	labelPaint.setColor(textColor); 
    	labelPaint.setTextSize(baseLayout.timeTextSize);
    	
	}
	
	/**
	 * Re-fetches the reference price only when the pair changes or the stored price is not
	 * positive, then hides the overlay and selects x 0.
	 */
	public void setStock(int serviceId, int seqNo)
	{
    	STOCK_DATA data;
    	
		if ((this.serviceId != serviceId) || ((this.stockSeq != seqNo) || (this.refPrice <= 0)))
		{
    		data = new STOCK_DATA();
    		data.ServiceID = (byte) serviceId;
    		data.StkSeq = seqNo;
    		// The int literal 0xFFFFFFFF is -1, so the cast yields a long with all 64 bits set.
    		data.InfoFlag = (long)0xFFFFFFFF;
    		RTStockDataInfo.GetStockData(data);
    		this.refPrice = data.Refp;
		}
		
		this.serviceId = serviceId;
		this.stockSeq = seqNo;
		
		this.infoVisible = false;
		
		selectAt(0);
	}
	
    public void clearSelection()
    {
    	this.infoVisible = false;
    	this.cursorX = -1;
    	this.selectedPosition = -1;
		this.currentTick = null;
    	invalidate();
    }
        
    /**
     * Only the fill colour changes here; text and line colours change on the next setBaseLayout.
     */
    public void setBkColor(int color)
    {
    	if (bkColor != color)
    	{
    		bkColor = color;
        	if (bkColor == Color.WHITE)
        	{
        		fillPaint.setColor(Color.BLUE);
        	}
        	else
        	{
            	fillPaint.setColor(0xffe8e840);
        	}    		
    	}
    }
    
    public void setHandler(Handler handler)
    {
    	this.handler = handler;
    }
  
    public void setDataType(int dataType) 
    {
		this.dataType = dataType;
	}

	public void stopHideTimer()
	{
		// Cancels the pending auto-hide posted by startHideTimer.
		hideHandler.removeMessages(0);
	}
	
	public void startHideTimer()
	{
		hideHandler.sendEmptyMessageDelayed(0, 5000);//5秒
	}
	
	/**
	 * The hit area is the last drawn close rect widened left and down by the text size; e.g.
	 * (100,0,118,22) with size 16 becomes (84,0,118,38). The comparisons are strict, so taps on
	 * the edges miss. Returns true only when the overlay was visible and got closed.
	 */
	public boolean closeIfTapped(int x, int y)
	{
		boolean closed = false;
		
		if (this.infoVisible)
		{
			Rect rect = new Rect();
			
			rect.set(closeButtonRect);
			rect.left -= (int) baseLayout.timeTextSize; 
			rect.bottom += (int) baseLayout.timeTextSize;
			if ((x > rect.left) && 
				(x < rect.right) && 
				(y > rect.top) &&
				(y < rect.bottom))
			{
				closed = true;
				infoVisible = false;
				hideHandler.removeMessages(0);
				invalidate();
			}
		}
		
		return closed;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
        super.onLayout(changed, l, t, r, b);
    }
	   
	/**
	 * Two modes: while infoVisible it draws cursor lines, the close button and the tick rows;
	 * otherwise it draws only the right-aligned data update time.
	 */
	protected void onDraw(Canvas canvas)
	{
		STOCK_DATA data;
		long value;
		int textX;
		int textY;
		if (this.infoVisible)
		{
			Rect baseRect = baseLayout.getBoundRect();

			textX = textStartX;
			textY = priceRect.left;
			/*
			 * Paint close button
			 */
			closeButtonRect.left = baseRect.right - (int) (baseLayout.timeTextSize + 6);
			// Places the button in the chart's top-right corner: left at right minus (text size +
			// 6), right at right minus 2.
			closeButtonRect.right = baseRect.right - 2;
			closeButtonRect.top = baseRect.top - 2;
			closeButtonRect.bottom = baseRect.top + (int) (baseLayout.timeTextSize + 2);
			
			Drawable drawable = this.context.getResources().getDrawable(closeButtonRes);
			if (drawable != null)
			{
				drawable.setBounds(closeButtonRect.left, closeButtonRect.top, closeButtonRect.right, closeButtonRect.bottom);
				drawable.draw(canvas);
			}
			
			int textColor=0xffffffff;
			
			if (bkColor == Color.WHITE)
			{
				textColor = 0xff000000;
			}
						
			// Both rects are copied from the chart on every draw, so they follow layout changes.
			priceRect.set(baseLayout.getInnerVolRect());
			volumeRect.set(baseLayout.getInnerVolRect2());
			
			textX  = textStartX;
			textY  = priceRect.left;
			
			/*
			 * Paint cursor line
			 */
			canvas.drawLine(cursorX, priceRect.top, cursorX, priceRect.bottom, linePaint);

			/*
			 * Paint volume Cross Line
			 */
			canvas.drawLine(cursorX, volumeRect.top, cursorX, volumeRect.bottom, linePaint);
						
			// Raw values are divided by 10 to the power digit: 3 by default, 2 when dataType is 2;
			// e.g. 12340 shows as 12.34 and, with digit 2, 12345 shows as 123.45.
			int digit = 3;
			data = new STOCK_DATA();
    		data.ServiceID = (byte) serviceId;
    		data.StkSeq = stockSeq;
    		data.InfoFlag = (long)0xFFFFFFFF;
    		RTStockDataInfo.GetStockData(data);
			
			if (dataType == 2)
			{
				digit = 2;
			}
			
			if ((currentTick != null) && (currentTick.time != 0))
			{
				int minutes = currentTick.time;
				
				// Times past a full day wrap, e.g. 1500 becomes 60; exactly 1440 is kept.
				if (minutes > (24 * 60))
				{
					minutes = minutes % (24 * 60);
				}
				
				labelPaint.setColor(textColor);
				textPaint.setColor(textColor);
				// Each label uses labelPaint and each value uses textPaint, and x advances by the
				// measured widths plus labelSpacing.
				canvas.drawText("時:", textX, topTextY, labelPaint);
				
				textX += (int) textPaint.measureText("時:");
				String formattedTime = AppUtil.formatMinutesSeconds(minutes);
				canvas.drawText(formattedTime, textX, topTextY, textPaint);
				textX += (int) textPaint.measureText(formattedTime);
				
				textX += labelSpacing;
				labelPaint.setColor(0xffed1c24);
				textPaint.setColor(0xffed1c24);
				canvas.drawText("買:", textX, topTextY, labelPaint);
				textX += (int) textPaint.measureText("買:");
				String priceText = priceFormat.format(currentTick.buySum / Math.pow(10, digit));
				canvas.drawText(priceText, textX, topTextY, textPaint);
				textX += (int) textPaint.measureText(priceText);
				
				textX += labelSpacing;
				if (bkColor == Color.WHITE)
				{
					labelPaint.setColor(0xff009800);
					textPaint.setColor(0xff009800);
				}
				else
				{
					labelPaint.setColor(Color.GREEN);
					textPaint.setColor(Color.GREEN);
				}
				canvas.drawText("賣:", textX, topTextY, labelPaint);
				textX += (int) textPaint.measureText("賣:");
				String sellPriceText = priceFormat.format(currentTick.saleSum / Math.pow(10, digit));
				canvas.drawText(sellPriceText, textX, topTextY, textPaint);
				textX += (int) textPaint.measureText(sellPriceText);
				
				textX += labelSpacing;
				if (bkColor == Color.WHITE)
				{
					labelPaint.setColor(Color.BLUE);
					textPaint.setColor(Color.BLUE);
				}
				else
				{
					labelPaint.setColor(0xffe8e840);
					textPaint.setColor(0xffe8e840);
				}
				canvas.drawText("成:", textX, topTextY, labelPaint);
				textX += (int) textPaint.measureText("成:");
				String dealPriceText = priceFormat.format(currentTick.dealSum / Math.pow(10, digit));
				canvas.drawText(dealPriceText, textX, topTextY, textPaint);
				textX += (int) textPaint.measureText(dealPriceText);
				
				textX += labelSpacing;
				
				// The second row restarts at priceRect.left, just below the price area.
				textX = priceRect.left;
				textY = priceRect.bottom + bottomTextOffset;
				
				
				if (minutes > (24 * 60))
				{
					minutes = minutes % (24 * 60);
				}
				
				labelPaint.setColor(textColor);
				textPaint.setColor(textColor);
				canvas.drawText("時:", textX, priceRect.bottom + bottomTextOffset, labelPaint);
				
				textX += (int) textPaint.measureText("時:");
				formattedTime = AppUtil.formatMinutesSeconds(minutes);
				canvas.drawText(formattedTime, textX, priceRect.bottom + bottomTextOffset, textPaint);
				textX += (int) textPaint.measureText(formattedTime);
				
				textX += labelSpacing;
				labelPaint.setColor(0xff6495ed); 
				textPaint.setColor(0xff6495ed);
				canvas.drawText("買賣差:", textX, priceRect.bottom + bottomTextOffset, labelPaint);
				textX += (int) textPaint.measureText("買賣差:");
				priceText = priceFormat.format(currentTick.diff / Math.pow(10, digit));
				canvas.drawText(priceText, textX, priceRect.bottom + bottomTextOffset, textPaint);
				textX += (int) textPaint.measureText(priceText);
				

				textX += labelSpacing;
				value = currentTick.cumDiff;
				
				// Unless dataType is 2, any value from -9 to 9 counts as zero and is not drawn;
				// e.g. 7 is skipped and 15 is drawn.
				if (dataType != 2 && value != 0 && (value / 10 == 0))
					value = 0;
				
				if (value != 0)
				{
					// The colour is red for positive and green for negative values, with a darker
					// green on white.
					if (currentTick.cumDiff > 0)
					{
						labelPaint.setColor(0xffed1c24);
						textPaint.setColor(0xffed1c24);
					}
					else if (currentTick.cumDiff < 0)
					{
						if (bkColor == Color.WHITE)
						{
							labelPaint.setColor(0xff009800);
							textPaint.setColor(0xff009800);
						}
						else
						{
							labelPaint.setColor(Color.GREEN);
							textPaint.setColor(Color.GREEN);
						}
					}
					canvas.drawText("  ", textX, priceRect.bottom + bottomTextOffset, labelPaint);
					textX += (int) textPaint.measureText("  ");
					String diffText = priceFormat.format(currentTick.cumDiff / Math.pow(10, digit));
					canvas.drawText(diffText, textX, priceRect.bottom + bottomTextOffset, textPaint);
					textX += (int) textPaint.measureText(diffText);
					
					textX += labelSpacing;
				}
			}
			else
			{
				labelPaint.setColor(textColor);
				canvas.drawText("時:", textX, topTextY, labelPaint);
				textX += (int) textPaint.measureText("時:");
				// Without a tick, x still advances by the width of placeholder strings, so the
				// labels keep the spacing they would have with values.
				String formattedTime = "00:00";
				textX += (int) textPaint.measureText(formattedTime);
				
				textX += labelSpacing;
				labelPaint.setColor(0xffed1c24);  
				canvas.drawText("買:", textX, topTextY, labelPaint);
				textX += (int) textPaint.measureText("買:");
				String priceText = "00";
				textX += (int) textPaint.measureText(priceText);
				
				textX += labelSpacing;
				if (bkColor == Color.WHITE)
				{
					labelPaint.setColor(0xff009800);
				}
				else
				{
					labelPaint.setColor(Color.GREEN);
				}
				canvas.drawText("賣:", textX, topTextY, labelPaint);
				textX += (int) textPaint.measureText("賣:");
				String sellPriceText = "00";
				textX += (int) textPaint.measureText(sellPriceText);
				
				textX += labelSpacing;
				if (bkColor == Color.WHITE)
				{
					labelPaint.setColor(Color.BLUE);
				}
				else
				{
					labelPaint.setColor(0xffe8e840);
				}
				canvas.drawText("成:", textX, topTextY, labelPaint);
				textX += (int) textPaint.measureText("成:");
				String dealPriceText = "00";
				textX += (int) textPaint.measureText(dealPriceText);
				
				textX += labelSpacing;
				
				textX = priceRect.left;
				textY = priceRect.bottom + bottomTextOffset;

				labelPaint.setColor(textColor);
				canvas.drawText("時:", textX, priceRect.bottom + bottomTextOffset, labelPaint);
				textX += (int) textPaint.measureText("時:");
				formattedTime = "00:00";
				textX += (int) textPaint.measureText(formattedTime);
				
				textX += labelSpacing;
				labelPaint.setColor(0xff6495ed); 
				canvas.drawText("買賣差:", textX, priceRect.bottom + bottomTextOffset, labelPaint);
				textX += (int) textPaint.measureText("買賣差:");
				priceText = "00";
				textX += (int) textPaint.measureText(priceText);
				
				textX += labelSpacing;
			}
		}
		else
		{
			data = new STOCK_DATA();
    		data.ServiceID = (byte) serviceId;
    		data.StkSeq = stockSeq;
    		data.InfoFlag = (long)0xFFFFFFFF;
    		RTStockDataInfo.GetStockData(data);
    		// TickTime is an offset from the chart's openTime; e.g. openTime 540 and TickTime 30
    		// give 570, wrapped past a day. A value of zero or below shows the label alone,
    		// right-aligned 2 px inside priceRect.
    		int tickTime = (int) data.TickTime;
    		         
			priceRect.set(baseLayout.getInnerVolRect());
			
			int textColor = 0xffffffff;
			
			if (bkColor == Color.WHITE)
			{
				textColor = 0xff000000;
			}
			
			textPaint.setColor(textColor);
			String s;
			float xx;
			if (tickTime > 0)
			{
				tickTime = tickTime + baseLayout.openTime;
				if (tickTime > (24 * 60))
				{
					tickTime = tickTime % (24 * 60);
				}
    		   
				s = "資料更新時間:" + AppUtil.formatMinutesSeconds(tickTime);
				xx = priceRect.right - textPaint.measureText(s) - 2;
			}
			else
			{
				s = "資料更新時間:";
				xx = priceRect.right - textPaint.measureText(s) - 2;
			}
			
			canvas.drawText(s,
				xx,
				topTextY, 
				textPaint);
		}
		
		super.onDraw(canvas);
	}

    /**
     * Checks slots in the order x, x+1, x-1, x+2, x-2 and keeps the first with a non-zero time;
     * otherwise cursorX stays x. Inside the inner volume rect the overlay shows, sending 99 on the
     * change; at a positive x outside it, a visible overlay hides, sending 98, and its timer is
     * cancelled. At x 0 or below, visibility is unchanged.
     */
    public void selectAt(int x)
    {
    	this.cursorX = x;
    	For:
		for (int i = 0; i < 3; i++)
		{
			this.currentTick = this.baseLayout.getSlot(x + i);
			if ((this.currentTick != null) && (this.currentTick.time != 0))
			{
				this.cursorX = x + i;
				break For;
			}
			else if (i != 0)
			{
				this.currentTick = this.baseLayout.getSlot(x - i);
				if ((this.currentTick != null) && (this.currentTick.time != 0))
				{
					this.cursorX = x - i;
					break For;
				}
			}
		}
    	
		// Re-reads the slot at the final cursorX, because the search loop leaves currentTick at
		// the last slot it tried.
		this.currentTick = this.baseLayout.getSlot(this.cursorX);
		if ((this.currentTick != null) && (this.currentTick.time != 0))
		{
			selectedPosition = this.currentTick.time;
		}
		else
		{
			selectedPosition = -1;
		}

		if ((this.cursorX > baseLayout.getInnerVolRect().left) && (this.cursorX < baseLayout.getInnerVolRect().right))
		{
			if (this.infoVisible == false)
			{
				if (handler != null)
				{
					Message msg = new Message();
					msg.what = 99;
					handler.sendMessage(msg);
				}
			}
			
			this.infoVisible = true;
		}
		else if (this.cursorX > 0)
		{
			if (infoVisible == true)
			{
				if (infoVisible == true)
				{
					if (handler != null)
					{
						Message msg = new Message();
						msg.what = 98;
						handler.sendMessage(msg);
					}
				}
				
				infoVisible = false;
				hideHandler.removeMessages(0);
			}
		}

    	invalidate();
    }
}
