package com.syronex.ui.stktech;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.serviceapi.TEK_DIV_ADJUST_DATA;
import com.syronex.kernel.serviceapi.TEK_DIV_ADJUST_READ;

public class StkTechChartView extends View implements View.OnTouchListener
{
	//Chart data source 
	protected TechDataSource dataSource;
	
	//Data painter
	protected ChartPainter renderer;
		
	//Theme
	protected StkTechPanel theme;	
	
	// chart data generation settings
	protected SeriesBinding settings;
	
	final protected byte actionDownFlag;
	final protected byte actionUpFlag;
	final protected byte actionCancelFlag;
		
	final protected byte alignMode;
	
    /** Extra length of the frame line above and below the content area */
    private int padding;
    
	protected Rect bounds;
	
	protected Rect crosshairRect;
	
	//Z index rect list
	protected Rect contentRect;
	protected Rect[] occupiedRects;
	protected Rect blockedRect;
	

    protected void drawHeader(Canvas canvas, Paint paint){
    	
    	final short textHeight = (short)theme.valueTextSize;
    	final String headerText = theme.productName.toString();
    	final String headerSubText = theme.productCode.toString();
    	    	    	    	
        // Every draw method brackets its drawing with save and restore, so clip or transform
        // changes made by the renderer do not leak into later drawing.
        canvas.save();
        renderer.setCanvas(canvas);
        
        //Draw the background behind the header text
        final Rect headerRect = new Rect(contentRect);
                        
        // The background starts textHeight+3 below the content top and is two text lines tall.
        // With textHeight 20 it spans top+23 to top+63.
        headerRect.top += textHeight + 3;
    	headerRect.bottom =  headerRect.top +  (textHeight * 2);
        renderer.drawGradientRoundRect(theme.upDownColors, 3, headerRect);
        
        // The header text rect is then raised by 3. With textHeight 20 the product name sits at
        // top+20 to top+40 and the code at top+40 to top+60.
        headerRect.top -= 3;
    	headerRect.bottom =  headerRect.top + textHeight;

        final Rect headerTextbounds = new Rect();
        paint.setTextSize(textHeight);                       
        renderer.setTextAlignment((short)0);
                
        renderer.drawLimitedText(theme.defaultIndex, textHeight, headerRect, headerText, (short)headerText.length());
        
        headerRect.top = headerRect.bottom;
        headerRect.bottom =  headerRect.top + textHeight;

   	    // Measured with the text size set on paint above, so the width matches the drawn header
   	    // text.
   	    paint.getTextBounds(headerText, 0, headerText.length(), headerTextbounds);
 	    // The crosshair area runs from the content top down to the end of the sub text line.
 	    crosshairRect.set(contentRect);
 	    crosshairRect.bottom = headerRect.bottom;
 	    
 	    //Shrink the sub text when the header text is wider than the content area
        renderer.setTextAlignment((short)0);
        final short subTextHeight = (headerTextbounds.width() > contentRect.width()) ? (short)(theme.valueTextSize - 4) : textHeight;
        renderer.drawLimitedText(theme.defaultIndex, subTextHeight, headerRect, headerSubText, (short)headerSubText.length());

        canvas.restore();
    }

    /**
     * Draws the X axis date tickers and the dividend marks.
     *  
     * @param canvas Canvas to use for painting.
     * @param paint Paint to use for painting.
     * @param firstIndex First index from which to begin drawing.
     * @param lastIndex Last index to draw.
     */
    protected void drawDateTicks(Canvas canvas, Paint paint, final short firstIndex, final short lastIndex){
        
    	// With no bars there is nothing to label, and indexing barsPtr below would fail.
    	if(dataSource.getBars() == null || dataSource.getBarCount() <= 0){
    		return;
    	}
    	
    	short wDivNow = 0;
    	int ddwDivDate = Integer.MAX_VALUE;
    	int ddwLastBarDate;
	
	    // Read the dividend adjustment table when the weighting is enabled
	    TEK_DIV_ADJUST_READ twrptr = new TEK_DIV_ADJUST_READ();
	    final StkSmartDef.AWSTIU_DATA_FMT[] barsPtr = dataSource.getBars();
	    
	    int year;
	    byte month, day;
	    boolean adjust = (true == theme.isWeighting());
	    TEK_DIV_ADJUST_DATA[] twptr = null;
	    short tekdnum = 0;
	    boolean onlyshowyear = false;
	
	    // The dividend table is read only when weighting is on. Otherwise tekdnum stays 0 and
	    // every dividend branch below is skipped.
	    if(adjust){
	    	onlyshowyear = (settings.value < 36);
			twrptr.byService = theme.stockRef.serviceId;
			twrptr.TekDataSeq = theme.stockRef.dataSeq;
			dataSource.getTwFactor(twrptr);
			// twptr is set only when the table has entries, and every use of it also requires
			// tekdnum > 0.
			if(twrptr.TekDataNum > 0){
				tekdnum = twrptr.TekDataNum;
				twptr = twrptr.TekDivAdjustPtr;
			}
		}
	
	    // Date of the first drawn bar
	    ddwLastBarDate = (barsPtr[firstIndex].dataDate.yyHigh*128 + barsPtr[firstIndex].dataDate.yyLow)*10000 +
						 barsPtr[firstIndex].dataDate.mm*100 + barsPtr[firstIndex].dataDate.dd;
	    
		// Find the first dividend date after the first drawn bar
		if (true == adjust && tekdnum > 0 && true == onlyshowyear) {
		    for (wDivNow = 0; wDivNow < tekdnum; wDivNow++) {
		    	// Table years are stored offset by 1989 and are brought to the same yyyymmdd form
		    	// as the bar dates.
		    	ddwDivDate = (twptr[wDivNow].StkYear + 1989)*10000 + twptr[wDivNow].StkMonth*100 + twptr[wDivNow].StkDay;
				if (ddwDivDate > ddwLastBarDate) {
			            // Break Loop
			            break;
				}
		    }
		    // No dividend date is after the first bar. Reset
			if (wDivNow == tekdnum) {
		    	// With Integer.MAX_VALUE, no bar date can reach the pending date, so no diamond is
		    	// drawn.
		    	ddwDivDate = Integer.MAX_VALUE;
			}
		}
	    //render date segments
	    canvas.save();
	    
	    renderer.setCanvas(canvas);
	    paint.setTextSize(theme.valueTextSize);
	    StringBuilder strBuilder = new StringBuilder();
	    Rect tickTextrect = new Rect();
	    Rect tickTextrect2 = new Rect();
	
	    final int x1 = bounds.left + 1;
	    final int y1 = bounds.top;
	    final int y2 = bounds.bottom;
	
	    // Starting at 0 makes the first drawn bar count as a change of day and month, and of year
	    // in cycle 2.
	    byte lastMonth = 0;
	    byte lastDay = 0;
	    int lastYear = 0;
	
	    //Draw tickers to zoom level
	    for (int index = firstIndex, counter = 0; (index <= lastIndex) && (counter < theme.visibleCount); index++, counter++){
	        // X positions come from the counter rather than the index, so the first drawn bar sits
	        // at bounds.left+1 whatever firstIndex is.
	        final int pointerXPos = x1 + counter * theme.barWidth;
	        year = barsPtr[index].dataDate.yyHigh*128 + barsPtr[index].dataDate.yyLow;
	        month = barsPtr[index].dataDate.mm;
	        day = barsPtr[index].dataDate.dd;
	        final int dwCurrentTekDate = year*10000 + month*100 + day;
	        // Each bar on or after the pending dividend date draws one diamond and moves to the
	        // next table entry. Entries are used in table order, so marks line up with bars only
	        // when the table dates ascend.
	        if(true == adjust && tekdnum > 0 && true == onlyshowyear && dwCurrentTekDate >= ddwDivDate) {
				wDivNow++;
				paint.getTextBounds("\u25c6", 0, 1, tickTextrect2); 
			    tickTextrect.left = pointerXPos + theme.barWidth/2 - tickTextrect2.width()/2;
			    tickTextrect.top = y2 - theme.labelTextSize;
			    tickTextrect.right = tickTextrect.left + tickTextrect2.width();
			    tickTextrect.bottom = y2;
				renderer.setTextAlignment((short)0);
			    renderer.drawLimitedText(theme.upColor, (short)theme.labelTextSize, tickTextrect, "\u25c6", (short)1);
				if (wDivNow < tekdnum) {
				    ddwDivDate = (twptr[wDivNow].StkYear + 1989)*10000 + twptr[wDivNow].StkMonth*100 + twptr[wDivNow].StkDay;
				} else {
				    ddwDivDate = Integer.MAX_VALUE;
				}
			}
	        
	        boolean bDrawDay = false;
	        boolean bDrawMonth = false;
	        boolean bDrawYear = false;
	        boolean bMonthOnLeft = false;
	        boolean bYearOnLeft = false;
	        
	        // Cycle 0: month marks
	        if (0 == theme.cycle) {
	            if (month != lastMonth) {
	                bDrawMonth = true;
	            }
	
	            // Cross year
	            if (year != lastYear && index > (firstIndex + 1 + 4)) {
	                bDrawYear = true;
					bYearOnLeft = true;
	            }
	        }
	
	        // Cycle 1: quarterly month marks
	        if (1 == theme.cycle) {
	            if (month != lastMonth && month%3 == 1) {
	                bDrawMonth = true;
	            }
	
	            // Cross year
	            if (year != lastYear && index > (firstIndex + 1 + 4)) {
	                bDrawYear = true;
					bYearOnLeft = true;
	            }
	        }
	
	        // Cycle 2: year marks only
	        if (2 == theme.cycle && year != lastYear) {
	            bDrawYear = true;
				bYearOnLeft = false;
	        }
	
	        // Cycle 3 and above: day marks
	        if (3 <= theme.cycle) {
	            if (day != lastDay) {
	                bDrawDay = true;
	            }
	
	            // Cross month
	            if (month != lastMonth && index > (firstIndex + 1 + 4)) {
	                bDrawMonth = true;
	                bMonthOnLeft = true;
	            }
	        }
	
	        // Drawing the data grid line
	        if ((bDrawDay || bDrawMonth || bDrawYear) && index > firstIndex + 1) {
	            renderer.drawLineWidth(theme.axisColor, pointerXPos, y1, pointerXPos, y2, (short)theme.primaryLayer, true);
	        }
	
	        // Shared by the day, month and year labels of one bar, so once one label is blocked
	        // the later labels on that bar are skipped too, even if their own rects are free.
	        boolean theTickRectIsVirgin = true;
	
	        // Day mark
	        if (bDrawDay) {
	            boolean bIsPass = true;
	
	            // Narrow bars: only every other day after the 10th is labelled
	            if (7 == theme.cycle && theme.barWidth == StkTechUtils.defaultMode) {
	                if (day > 10 && day%2 == 1) {
	                    bIsPass = false;
	                }
	            }
	
	            if (bIsPass) {
					strBuilder.delete(0, strBuilder.length());
	                strBuilder.append(String.format("%d", day));
	
	                paint.getTextBounds(strBuilder.toString(), 0, strBuilder.length(), tickTextrect2);
	
	                // Right-placed labels start primaryLayer pixels right of the grid line and are
	                // cut off at bounds.right.
	                tickTextrect.set(pointerXPos + theme.primaryLayer, y2 - tickTextrect2.height(), pointerXPos + theme.primaryLayer + tickTextrect2.width(), y2);
	
	                if (tickTextrect.right > bounds.right) {
	                    tickTextrect.right = bounds.right;
	                }
	
	                renderer.setTextAlignment((short)1);
	
	                if ((null != blockedRect) && (Rect.intersects(tickTextrect, blockedRect))) {
	                    theTickRectIsVirgin = false;
	                    bIsPass = false;
	                }
	
	                if (bIsPass && theTickRectIsVirgin) {
	                    for (int i = 0, count = occupiedRects.length; i < count; i++) {
	                        if ((occupiedRects[i] != null) && Rect.intersects(tickTextrect, occupiedRects[i])) {
	                            theTickRectIsVirgin = false;
	                            bIsPass = false;
	                            break;
	                        }
	                    }
	                }
	
	                if (bIsPass && theTickRectIsVirgin) {
	                    renderer.drawLimitedText(theme.axisColor, (short)theme.valueTextSize, tickTextrect, strBuilder.toString(), (short)strBuilder.length());
	                }
	            }
	
	            lastDay = day;
	        }
	
	        // Month mark
	        if (bDrawMonth) {
	            strBuilder.delete(0, strBuilder.length());
	            strBuilder.append(String.format("%d", month));
	            paint.getTextBounds(strBuilder.toString(), 0, strBuilder.length(), tickTextrect2);
	            tickTextrect.set(pointerXPos + theme.primaryLayer, y2 - tickTextrect2.height(), pointerXPos + theme.primaryLayer + tickTextrect2.width(), y2);
	
	            if (!bMonthOnLeft) {
	                if (tickTextrect.right > bounds.right) {
	                    tickTextrect.right = bounds.right;
	                }
	
	                renderer.setTextAlignment((short)1);
	            }
	            else {
	                // Left-placed labels end primaryLayer pixels left of the grid line and are
	                // right-aligned. Both edges are pulled to bounds.left+1 if they fall past the
	                // left border.
	                tickTextrect.right = pointerXPos - theme.primaryLayer;
	                tickTextrect.left = tickTextrect.right - tickTextrect2.width();
	
	                if (tickTextrect.left < bounds.left) {
	                    tickTextrect.left = bounds.left + 1;
	                }
	
	                if (tickTextrect.right < bounds.left) {
	                    tickTextrect.right = bounds.left + 1;
	                }
	
	                renderer.setTextAlignment((short)2);
	            }
	
	            if ((null != blockedRect) && (Rect.intersects(tickTextrect, blockedRect))) {
	                theTickRectIsVirgin = false;
	            }
	
	            if (theTickRectIsVirgin) {
	                for (int i = 0, count = occupiedRects.length; i < count; i++) {
	                    if ((occupiedRects[i] != null) && Rect.intersects(tickTextrect, occupiedRects[i])) {
	                        theTickRectIsVirgin = false;
	                        break;
	                    }
	                }
	            }
	
	            if (theTickRectIsVirgin) {
	                renderer.drawLimitedText(theme.axisColor, (short)theme.valueTextSize, tickTextrect, strBuilder.toString(), (short)strBuilder.length());
	            }
	
	            lastMonth = month;
	        }
			
	        // Year mark, shown as a Minguo calendar year
	        if (bDrawYear) {
	            strBuilder.delete(0, strBuilder.length());
	            strBuilder.append(String.format("%d", year-1911));
	            paint.getTextBounds(strBuilder.toString(), 0, strBuilder.length(), tickTextrect2);
	            tickTextrect.set(pointerXPos + theme.primaryLayer, y2 - tickTextrect2.height(), pointerXPos + theme.primaryLayer + tickTextrect2.width(), y2);
	
	            if (!bYearOnLeft) {
	                if (tickTextrect.right > bounds.right) {
	                    tickTextrect.right = bounds.right;
	                }
	
	                renderer.setTextAlignment((short)1);
	            }
	            else {
	                tickTextrect.right = pointerXPos - theme.primaryLayer;
	                tickTextrect.left = tickTextrect.right - tickTextrect2.width();
	
	                if (tickTextrect.left < bounds.left) {
	                    tickTextrect.left = bounds.left + 1;
	                }
	
	                if (tickTextrect.right < bounds.left) {
	                    tickTextrect.right = bounds.left + 1;
	                }
	
	                renderer.setTextAlignment((short)2);
	            }
	
	            if ((null != blockedRect) && (Rect.intersects(tickTextrect, blockedRect))) {
	                theTickRectIsVirgin = false;
	            }
	
	            if (theTickRectIsVirgin) {
	                for (int i = 0, count = occupiedRects.length; i < count; i++) {
	                    if ((occupiedRects[i] != null) && Rect.intersects(tickTextrect, occupiedRects[i])) {
	                        theTickRectIsVirgin = false;
	                        break;
	                    }
	                }
	            }
	
	            if (theTickRectIsVirgin) {
	                renderer.drawLimitedText(theme.axisColor, (short)theme.valueTextSize, tickTextrect, strBuilder.toString(), (short)strBuilder.length());
	            }
	
	            lastYear = year;
	        }
	        
	        if (year != lastYear) {
	            lastYear = year;
	        }
	        if (month == lastMonth) {
	            month = lastMonth;
	        }
	        if (day != lastDay) {
	            lastDay = day;
	        }
	        lastMonth = month;
	    }
	    canvas.restore();
    }
    
    /**
     * Draw the footer.
     * 
     * @param canvas Canvas to use for painting.
     * @param paint Paint to use for painting.
     */
    protected void drawFooter(Canvas canvas, Paint paint){
        canvas.save();
        renderer.setCanvas(canvas);
        // Covers the whole content area with a translucent fill in the background colour.
        renderer.drawTranslucentRect(theme.backColor, contentRect);
        canvas.restore();
    }
    
    /**
     * Draws the left border line of the chart.
     *  
     * @param canvas Canvas to use for painting.
     * @param paint Paint to use for painting.
     */
    protected void drawFrame(Canvas canvas, Paint paint){
        canvas.save();
        renderer.setCanvas(canvas);
        // Drawn one pixel left of the content area and extended by padding above and below it.
        renderer.drawLine(theme.lineColor, contentRect.left - 1, contentRect.top - padding, contentRect.left - 1, contentRect.bottom + padding, false);
        canvas.restore();
    }

}
