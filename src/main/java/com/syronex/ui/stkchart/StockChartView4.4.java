package com.syronex.ui.stkchart;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.LinearLayout;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.SBIDASK_STATE;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_FIVE_BIDASK;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_ALL;
import com.syronex.ui.common.CanvasPainter;
import java.text.DecimalFormat;

/**
 * Draws the five-row tick list and the five-level bid/ask book onto a Canvas through one shared
 * CanvasPainter. Every draw restores the painter's alignment and sign mode afterwards, so no state
 * leaks into the next cell.
 */
public class StockChartView4 extends LinearLayout{
	
	@SuppressWarnings("unused")
	private StockBroadcastFilter[] filters = new StockBroadcastFilter[1];
	private StockBroadcastFilter[] bidAskFilters = new StockBroadcastFilter[1];
	
	/**
	 * Three-stop gradients behind prices at a limit: red when the price text is red, green in
	 * every other case.
	 */
	private int[] barColors = {0xffbd1c24, 0xff700000, 0xffbd1c24};
	private int[] activeColors = {0xff008800, 0xff005000, 0xff008800};
	
	private STOCK_NAME_INFO stockInfo = null;
	
	private STOCK_NAME_INFO lastNameInfo = null;
	private STOCK_DATA stockData = null;
	
	private STOCK_TICK_ALL tickAll = null;
	
	private STOCK_FIVE_BIDASK fiveBidAsk = null;
	private SBIDASK_STATE bidAskState = null;
	
	private CanvasPainter painter = new CanvasPainter();
	private int backgroundColor = 0xff000000;
	
	/**
	 * Starts as Integer.MIN_VALUE, which matches none of the modes tested below (1, 2, 5).
	 */
	private int displayMode = 0x80000000;
	private float labelTextSize = 16.0f;
	private float valueTextSize = 16.0f;
	
	/**
	 * Bottom edge of the bid/ask ratio bar. It stays -1 until set, and the bar would then be drawn
	 * above the view.
	 */
	private int cachedHeight = -1;
	
	private int indexAxisStart = 0;
	private int amStartTime = 0;
	private int mainDotNum, baseScale, mainDownStopDecimal;
	private Rect[][] depthCells;
	private Rect[][] bidAskCells;
	
	private void drawTickList(Canvas canvas)
	{
		if (stockInfo == null) return;
		if (stockInfo.StockName.StockDel == 1) return;
		if (tickAll == null) return;
		
		Rect aa = getRect();
		Rect rcBar = getRect();
		int freeTextColor;
		
		// Only an exact opaque white background gets black text; any other background gets white
		// text.
		if(backgroundColor == 0xffffffff)
		{
			freeTextColor = 0xff000000;
		}
		else
		{
			freeTextColor = 0xffffffff;
		}
		
		painter.setCanvas(canvas);
		painter.setTextScale((float) 0.8);
		painter.setCenterVertical(true);
		painter.setOffset((short)3, (short)2);
		
		// Number of decimal digits dropped from the raw prices
		mainDotNum = baseScale;
		if(mainDownStopDecimal > mainDotNum)
			mainDownStopDecimal = mainDotNum;
		// Raw prices carry baseScale decimals, and priceScale of them are cut off. With baseScale
		// 4 and mainDownStopDecimal 2, prices are divided by 100 and shown with 2 decimals. The
		// clamp keeps priceScale from going negative, and it also overwrites the field itself.
		int priceScale = mainDotNum - mainDownStopDecimal;
		mainDotNum = mainDownStopDecimal;
		
		if (tickAll.nCount == 0)
		{
			// An empty tick list shows one message across the first row, from column 0 through
			// column 4.
			aa.set(bidAskCells[0][0]);
			aa.right = bidAskCells[4][0].right;
			
			short oldAlign = painter.swapAlignMode((short)0);
			painter.drawClippedText(0xffffffff, (short)labelTextSize, aa, "尚無明細資料", (short)10);
			painter.setAlignMode(oldAlign);
		}
		else
		{
			DecimalFormat df = new DecimalFormat("00");
			
			// i walks the tick data from indexAxisStart and j walks the display rows. bidAskCells
			// needs at least 5 columns of 5 rows each.
			for (int j = 0, i = indexAxisStart; i < tickAll.nCount && j < 5; ++i, ++j)
			{
				String s;
				int color;
				
				// Time
				{
					long hour, minute, t;
					
					// wTime is minutes after amStartTime, wrapped to one day. For example,
					// amStartTime 540 and wTime 75 give 615, shown as "10:15".
					t = (tickAll.wTime[i] + amStartTime) % 1440;
					hour = t / 60;
					minute = t % 60;
					s = df.format(hour) + ":" + df.format(minute);
				}
				
				aa.set(bidAskCells[0][j]);
				aa.right -= 4;
				
				if(backgroundColor == 0xffffffff)
					color = 0xff000000;
				else
					color = 0xffffffff;
	
				short oldAlign = painter.swapAlignMode((short)2);
				painter.drawClippedText(color, (short)labelTextSize, aa, s, (short)6);
				painter.setAlignMode(oldAlign);
				
				// Bid
				aa.set(bidAskCells[1][j]);
				aa.right -= 4;
				// Integer.MIN_VALUE marks a missing price, which is drawn as "---".
				if (tickAll.lBid[i] != Integer.MIN_VALUE)
				{
					long bid = tickAll.lBid[i];
					for (int k = 0; k < priceScale; k++)
						bid /= 10;
					
					painter.setSignMode((short)1);
					oldAlign = painter.swapAlignMode((short)2);
					painter.drawIntValue(0xff6495ed, (short)valueTextSize, aa, (int)(bid),
							(short)6, (short)mainDotNum, false);
					painter.setAlignMode(oldAlign);
					painter.setSignMode((short)0);
				}
				else {
					oldAlign = painter.swapAlignMode((short)2);
					painter.drawClippedText(freeTextColor, (short)labelTextSize, aa, "   ---", (short)6);
					painter.setAlignMode(oldAlign);
				}

				// Ask
				aa.set(bidAskCells[2][j]);
				aa.right -= 4;
				if (tickAll.lAsk[i] != Integer.MIN_VALUE)
				{
					long ask = tickAll.lAsk[i];
					for (int k = 0; k < priceScale; k++)
						ask /= 10;
					
					painter.setSignMode((short)1);
					oldAlign = painter.swapAlignMode((short)2);
					painter.drawIntValue(0xff6495ed, (short)valueTextSize, aa, (int)(ask),
							(short)6, (short)mainDotNum, false);
					painter.setAlignMode(oldAlign);
					painter.setSignMode((short)0);
				}
				else
				{
					oldAlign = painter.swapAlignMode((short)2);
					painter.drawClippedText(freeTextColor, (short)labelTextSize, aa, "   ---", (short)6);
					painter.setAlignMode(oldAlign);
				}

				// Price
				aa.set(bidAskCells[3][j]);
				aa.right -= 4;
				if (tickAll.lPrice[i] != Integer.MIN_VALUE)
				{
					long lPrice = tickAll.lPrice[i];
					
					// Colors and limit checks compare raw, unscaled prices against Refp, UpStop
					// and DownStop. For that reason the division by 10^priceScale must stay after
					// them. stockData must be non-null whenever a priced tick is drawn.
					if (lPrice > stockData.Refp || lPrice == stockData.UpStop)
					{
						color = 0xffed1c24;
					}
					else if (lPrice < stockData.Refp || lPrice == stockData.DownStop)
					{
						if(backgroundColor == 0xffffffff)
							color = 0xff009800;
						else
							color = 0xff00ff00;
					}
					else
					{
						color = 0xff6495ed;
					}
					
					// Price at a limit: draw a highlight bar behind it
					if(((lPrice >= stockData.UpStop) || (lPrice <= stockData.DownStop))
							&& (stockData.UpStop != Integer.MIN_VALUE && stockData.DownStop != Integer.MIN_VALUE)
							&& displayMode != 5 && stockData.PriceLimit == 1
							|| (lPrice == 1 && lPrice == stockData.DownStop))
					{
						// The condition above groups as (at limit && both limits known &&
						// displayMode != 5 && PriceLimit == 1) || (price 1 equal to DownStop), so
						// the second case skips all the other checks. Bright green is darkened to
						// sit on the bar, and the text is then drawn in white.
						if(color == 0xff00ff00) color = 0xff009800;
						rcBar.set(bidAskCells[3][j]);
						short barLen = painter.measureText((short)labelTextSize, "999999");
	
						// The bar is about six digits wide and anchored to the right edge of the
						// cell. When the cell is narrower than that, the bar fills the whole cell.
						int str_len = rcBar.right - barLen;
						if(str_len > rcBar.left)
							rcBar.left = str_len;
						if(color == 0xffed1c24)
						{
							painter.fillGradientRoundRect(barColors, 3, rcBar, (short)0);
							color = 0xffffffff;
						}
						else
						{
							painter.fillGradientRoundRect(activeColors, 3, rcBar, (short)0);
							color = 0xffffffff;
						}
					}
	
					for (int k = 0; k < priceScale; k++)
						lPrice /= 10;
					painter.setSignMode((short)1);
					oldAlign = painter.swapAlignMode((short)2);
					painter.drawIntValue(color, (short)valueTextSize, aa, (int)(lPrice),
							(short)6, (short)mainDotNum, false);
					painter.setAlignMode(oldAlign);
					painter.setSignMode((short)0);
				}
				else
				{
					oldAlign = painter.swapAlignMode((short)2);
					painter.drawClippedText(freeTextColor, (short)labelTextSize, aa, "   ---", (short)6);
					painter.setAlignMode(oldAlign);
				}
				
				// volume
				aa.set(bidAskCells[4][j]);
				aa.right -= 4;
				// A zero volume leaves the cell blank, with no "---".
				if (tickAll.lVol[i] != 0)
				{
					// 0: down, 1: up, else: unchanged
					int change;
					if(displayMode == 2)
					{
						change = classifyChange(tickAll.lPrice[i], tickAll.lBid[i], tickAll.lAsk[i], Integer.MIN_VALUE, Integer.MIN_VALUE);
					}
					else
					{
						// The previous quote is taken from data index i-1, not from the previous
						// row, so the first visible row still compares against a tick scrolled out
						// of view. Only tick 0 has no previous quote.
						if(i == 0)
							change = classifyChange(tickAll.lPrice[i], tickAll.lBid[i], tickAll.lAsk[i], Integer.MIN_VALUE, Integer.MIN_VALUE);
						else
							change = classifyChange(tickAll.lPrice[i], tickAll.lBid[i], tickAll.lAsk[i], tickAll.lBid[i-1], tickAll.lAsk[i-1]);
					}
					if (change == 0) {
						color = 0xffed1c24;
					}
					else if (change == 1) {
						if(backgroundColor == 0xffffffff)
							color = 0xff009800;
						else
							color = 0xff00ff00;
					}
					else
						color = 0xff6495ed;
					
					oldAlign = painter.swapAlignMode((short)2);
					// Abbreviated volumes are used only in displayMode 1 for market 5.
					if(displayMode == 1 && stockInfo.StockName.StockMarket == 5)
						painter.drawAbbreviatedInt(color, (short)valueTextSize, aa, (int)(tickAll.lVol[i]), (short)6);
					else
						painter.drawIntValue(color, (short)valueTextSize, aa, (int)(tickAll.lVol[i]),
							(short)6, (short)0, false);
					painter.setAlignMode(oldAlign);
				}
			}
		}
	}
	
	/**
	 * Columns of depthCells are bid volume, bid price, header labels, ask price and ask volume,
	 * with 5 rows each. The header is drawn even when fiveBidAsk is null.
	 */
	private void drawOrderBook(Canvas canvas)
	{
		if (stockInfo == null) return;
		if (stockInfo.StockName.StockDel == 1) return;
		
		Rect aa = getRect();
		Rect rcBar = getRect();
		int color;
		int freeTextColor;
		
		if(backgroundColor == 0xffffffff)
		{
			freeTextColor = 0xff000000;
		}
		else
		{
			freeTextColor = 0xffffffff;
		}
		
		painter.setCanvas(canvas);
		painter.setTextScale((float) 0.8);
		painter.setCenterVertical(true);
		painter.setOffset((short)3, (short)0);
		
		// Number of decimal digits dropped from the raw prices
		mainDotNum = baseScale;
		if(mainDownStopDecimal > mainDotNum)
			mainDownStopDecimal = mainDotNum;
		int priceScale = mainDotNum - mainDownStopDecimal;
		mainDotNum = mainDownStopDecimal;
		
		short oldAlign;
		
		// Draw 委 item
		{
			// The header column is filled, then outlined one pixel outside its cells.
			aa.set(depthCells[2][0]);
			aa.right++;
			aa.top++;
			aa.bottom = depthCells[2][4].bottom + 1;
			painter.fillRect(0xffeec800, aa);
			
			painter.drawLine(0xffb5b5b5, depthCells[2][0].left - 1, depthCells[2][0].top, depthCells[2][0].left - 1, depthCells[2][4].bottom + 1, false);
			painter.drawLine(0xffb5b5b5, depthCells[2][0].right + 1, depthCells[2][0].top, depthCells[2][0].right + 1, depthCells[2][4].bottom + 1, false);
			painter.drawLine(0xffb5b5b5, depthCells[2][0].left - 1, depthCells[2][0].top, depthCells[2][0].right + 1, depthCells[2][0].top, false);
			painter.drawLine(0xffb5b5b5, depthCells[2][0].left - 1, depthCells[2][4].bottom + 1, depthCells[2][0].right + 1, depthCells[2][4].bottom + 1, false);
			
			// 委
			aa.set(depthCells[2][0]);
			oldAlign = painter.swapAlignMode((short)0);
			painter.drawClippedText(0xff000000, (short)labelTextSize, aa, "委", (short)2);
			painter.setAlignMode(oldAlign);
			
			// 買
			aa.set(depthCells[2][1]);
			oldAlign = painter.swapAlignMode((short)0);
			painter.drawClippedText(0xff000000, (short)labelTextSize, aa, "買", (short)2);
			painter.setAlignMode(oldAlign);
			
			// 賣
			aa.set(depthCells[2][2]);
			oldAlign = painter.swapAlignMode((short)0);
			painter.drawClippedText(0xff000000, (short)labelTextSize, aa, "賣", (short)2);
			painter.setAlignMode(oldAlign);
			
			// 價
			aa.set(depthCells[2][3]);
			oldAlign = painter.swapAlignMode((short)0);
			painter.drawClippedText(0xff000000, (short)labelTextSize, aa, "價", (short)2);
			painter.setAlignMode(oldAlign);
			
			// 量
			aa.set(depthCells[2][4]);
			oldAlign = painter.swapAlignMode((short)0);
			painter.drawClippedText(0xff000000, (short)labelTextSize, aa, "量", (short)2);
			painter.setAlignMode(oldAlign);
		}

		// When the bid/ask book is closed, only the single bid/ask price is shown
		boolean bBidAskClosed = false;
		// Short-circuiting means bidAskState and stockData are read only in displayMode 1, outside
		// market 5 and attribute 7. When the book is closed, row 0 shows SBidPrice/SAskPrice and
		// all volumes count as 0. The other rows show "---", and the ratio bar is skipped.
		if(displayMode == 1 && stockInfo.StockName.StockMarket != 5
				&& stockInfo.StockName.StockAttrib != 7 &&
					(bidAskState.SBidAskState == 1 || (bidAskState.SBidAskState == 2 && stockData.PostPone)))
			bBidAskClosed = true;
		
		if (fiveBidAsk == null)
			return;
		// The vertical offset changes from 0 for the header to 2 for the book values.
		painter.setOffset((short)3, (short)2);
		long bidVolTotal = 0, askVolTotal = 0;
		for (int i = 0; i < 5; ++i)
		{
			long lPrice, lVol;
			
			//bid
			lPrice = bBidAskClosed?(i==0?
					stockData.SBidPrice:Integer.MIN_VALUE):(int)fiveBidAsk.FivBidPrc[i];
			
			// A market-price flag on the best level replaces the price with "市價". It is ignored
			// while the book is closed.
			if(!bBidAskClosed && i == 0 && fiveBidAsk.OneBidMP)
			{
				aa.set(depthCells[1][i]);
				aa.left += 4;
				aa.right -= 4;
				oldAlign = painter.swapAlignMode((short)2);
				painter.drawClippedText(0xff6495ed, (short)labelTextSize, aa, "市價", (short)4);
				painter.setAlignMode(oldAlign);
			}
			else if (lPrice != Integer.MIN_VALUE)
			{
				aa.set(depthCells[1][i]);
				aa.left += 4;
				aa.right -= 4;
				if (lPrice > stockData.Refp || lPrice == stockData.UpStop)
					color = 0xffed1c24;
				else if (lPrice < stockData.Refp || lPrice == stockData.DownStop)
				{
					if(backgroundColor == 0xffffffff)
						color = 0xff009800;
					else
						color = 0xff00ff00;
				}
				else
				{
					color = 0xff6495ed;
				}
				
				// Price at a limit: draw a highlight bar behind it
				if(((lPrice >= stockData.UpStop) || (lPrice <= stockData.DownStop))
						&& (stockData.UpStop != Integer.MIN_VALUE && stockData.DownStop != Integer.MIN_VALUE)
						&& displayMode != 5 && stockData.PriceLimit == 1
						|| (lPrice == 1 && lPrice == stockData.DownStop))
				{
					if(color == 0xff00ff00) color = 0xff009800;
					rcBar.set(depthCells[1][i]);
					short barLen = painter.measureText((short)labelTextSize, "999999");

					int str_len = rcBar.right - barLen;
					if(str_len > rcBar.left)
						rcBar.left = str_len;
					if(color == 0xffed1c24)
					{
						painter.fillGradientRoundRect(barColors, 3, rcBar, (short)0);
						color = 0xffffffff;
					}
					else
					{
						painter.fillGradientRoundRect(activeColors, 3, rcBar, (short)0);
						color = 0xffffffff;
					}
				}
				
				for (int j = 0; j < priceScale; j++)
					lPrice /= 10;
				painter.setSignMode((short)1);
				oldAlign = painter.swapAlignMode((short)2);
				painter.drawIntValue(color, (short)valueTextSize, aa, (int)(lPrice),
							(short)6, (short)mainDotNum, false);
				painter.setAlignMode(oldAlign);
				painter.setSignMode((short)0);
			}
			else {
				aa.set(depthCells[1][i]);
				aa.left += 4;
				aa.right -= 4;
				oldAlign = painter.swapAlignMode((short)2);
				painter.drawClippedText(freeTextColor, (short)labelTextSize, aa, "   ---", (short)6);
				painter.setAlignMode(oldAlign);
			}
			
			// draw bid volume depth
			lVol = bBidAskClosed?0:fiveBidAsk.FivBidVol[i];
			bidVolTotal += lVol;
			aa.set(depthCells[0][i]);
			aa.left += 4;
			aa.right -= 4;
			if (lVol != 0)
			{
				oldAlign = painter.swapAlignMode((short)1);
				if(displayMode == 1 && stockInfo.StockName.StockMarket == 5)
					painter.drawAbbreviatedInt(0xffeec800, (short)valueTextSize, aa, 
							(int)(lVol), (short)6);
				else
					painter.drawIntValue(0xffeec800, (short)valueTextSize, aa, 
							(int)(lVol),
							(short)6, (short)0, false);
				painter.setAlignMode(oldAlign);
			}
			else {
				oldAlign = painter.swapAlignMode((short)1);
				painter.drawClippedText(freeTextColor, (short)labelTextSize, aa, "   ---", (short)6);
				painter.setAlignMode(oldAlign);
			}
			
			// draw ask price
			lPrice = bBidAskClosed?(i==0?stockData.SAskPrice:Integer.MIN_VALUE):fiveBidAsk.FivAskPrc[i];
			aa.set(depthCells[3][i]); 
			
			aa.left += 4;
			aa.right -= 4;
			
			if(!bBidAskClosed && i == 0 && fiveBidAsk.OneAskMP)
			{
				aa.set(depthCells[3][i]);
				aa.left += 4;
				aa.right -= 4;
				oldAlign = painter.swapAlignMode((short)1);
				painter.drawClippedText(0xff6495ed, (short)labelTextSize, aa, "市價", (short)4);
				painter.setAlignMode(oldAlign);
			}
			else if (lPrice != Integer.MIN_VALUE)
			{
				aa.set(depthCells[3][i]);
				aa.left += 4;
				aa.right -= 4;
				
				if (lPrice > stockData.Refp || lPrice == stockData.UpStop)
					color = 0xffed1c24;
				else if (lPrice < stockData.Refp || lPrice == stockData.DownStop)
				{
					if(backgroundColor == 0xffffffff)
						color = 0xff009800;
					else
						color = 0xff00ff00;
				}
				else
				{
					color = 0xff6495ed;
				}
				
				// Price at a limit: draw a highlight bar behind it
				if(((lPrice >= stockData.UpStop) || (lPrice <= stockData.DownStop))
						&& (stockData.UpStop != Integer.MIN_VALUE && stockData.DownStop != Integer.MIN_VALUE)
						&& displayMode != 5 && stockData.PriceLimit == 1
						|| (lPrice == 1 && lPrice == stockData.DownStop))
				{
					if(color == 0xff00ff00) color = 0xff009800;
					rcBar.set(depthCells[3][i]);
					short barLen = painter.measureText((short)labelTextSize, "999999");

					// On the ask side the bar is anchored to the left edge, mirroring the bid
					// side.
					int str_len = rcBar.left + barLen;
					if(str_len < rcBar.right)
						rcBar.right = str_len;
					if(color == 0xffed1c24)
					{
						painter.fillGradientRoundRect(barColors, 3, rcBar, (short)0);
						color = 0xffffffff;
					}
					else
					{
						painter.fillGradientRoundRect(activeColors, 3, rcBar, (short)0);
						color = 0xffffffff;
					}
				}
				
				for (int j = 0; j < priceScale; j++)
					lPrice /= 10;
				painter.setSignMode((short)1);
				oldAlign = painter.swapAlignMode((short)1);
				painter.drawIntValue(color, (short)valueTextSize, aa, (int)(lPrice),
							(short)6, (short)mainDotNum, false);
				painter.setAlignMode(oldAlign);
				painter.setSignMode((short)0);
			}
			else {
				oldAlign = painter.swapAlignMode((short)1);
				painter.drawClippedText(freeTextColor, (short)labelTextSize, aa, "   ---", (short)6);
				painter.setAlignMode(oldAlign);
			}
			
			// draw ask volume depth
			lVol = bBidAskClosed?0:fiveBidAsk.FivAskVol[i];
			askVolTotal += lVol;
			aa.set(depthCells[4][i]);
			aa.left += 4;
			aa.right -= 4;
			if (lVol != 0)
			{
				oldAlign = painter.swapAlignMode((short)2);
				if(displayMode == 1 && stockInfo.StockName.StockMarket == 5)
					painter.drawAbbreviatedInt(0xffeec800, (short)valueTextSize, aa, 
							(int)(lVol), (short)6);
				else
					painter.drawIntValue(0xffeec800, (short)valueTextSize, aa,
							(int)(lVol),
							(short)6, (short)0, false);
				painter.setAlignMode(oldAlign);
			}
			else {
				oldAlign = painter.swapAlignMode((short)2);
				painter.drawClippedText(freeTextColor, (short)labelTextSize, aa, "   ---", (short)6);
				painter.setAlignMode(oldAlign);
			}
		}

		// draw bid/ask ratio bar
		if (bidVolTotal > 0 || askVolTotal > 0)
		{
			int cx, cy;
			cx = depthCells[0][0].left;
			cy = depthCells[4][0].right;
			int bHeight = 3;
			rcBar.left = cx;
			rcBar.right = cy;
			rcBar.top = cachedHeight - bHeight;
			rcBar.bottom = cachedHeight;
			// The bid share is truncated to a whole percent before it is scaled to the bar width.
			// For example, bid 300, ask 700 and width 200 give 30 * 200 / 100 = 60 px of red and
			// 140 px of green. The bidVolTotal > 0 test means a zero bid total never divides, and
			// with non-negative volumes the denominator is then positive.
			int width = (bidVolTotal>0)?
					(int)((bidVolTotal * 100 / (bidVolTotal + askVolTotal) * rcBar.width()) / 100):0;
			aa.set(rcBar);
			aa.right = aa.left + width;
			painter.fillRect(0xffed1c24, aa);
			
			aa.set(rcBar);
			aa.left += width;
			painter.fillRect(0xff009800, aa);
		}
	}
}
