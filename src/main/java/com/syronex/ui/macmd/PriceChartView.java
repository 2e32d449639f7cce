/*
 * A chart view that plots up to six price series as lines on one shared date axis, with index 0 as
 * the newest point on the right and older points stepping left. setChartData reads each series
 * from MacmdDataInfo or TekDataAPI into priceData. buildPriceTable then aligns the series on
 * common dates and drops dates where no series has a price. updateLayout turns prices into y
 * pixels in plotBuffers, and onDraw renders them through drawDateGrid. setShiftOffest, zoomBy and
 * setReferPricePoint change scrollOffset, zoomIndex and selectedIndex, and getSelectedPriceData
 * publishes the selection to the static MacmdConfig.productState. Until setChartData finds data,
 * pointCount is 0 and only the frame and guide lines are drawn.
 */
package com.syronex.ui.macmd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.view.View;

import com.syronex.kernel.macmdservice.DATETIME;
import com.syronex.kernel.serviceapi.MACMD_PRICE_DATA;
import com.syronex.kernel.serviceapi.MacmdDataInfo;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;

import java.util.Calendar;

public class PriceChartView extends View {
	
	/**
	 * Series buffers, six slots allocated in resetState; after buildPriceTable each series is
	 * newest-first, and series 0 supplies the dates used by the grid and the selection.
	 */
	private MACMD_PRICE_DATA[] priceData;
	/**
	 * Per-series plot cache filled by updateLayout: a y pixel and a has-price flag for each of up
	 * to 372 points, indexed like priceData.
	 */
	private class PlotBuffer {
		public boolean[] filled;
		public int yPositions[];			// y position values of the points
		public PlotBuffer(){
			filled = new boolean[372];
			yPositions = new int[372];
		}
	}
	private PlotBuffer[] plotBuffers;
	
	/**
	 * Shared settings object; zoomBy writes rangeMode back into it, so the zoom level survives the
	 * next setChartData.
	 */
	private MacdSettings chartData;
	/**
	 * Indexed by series number in drawDateGrid, so it needs at least selectedCount entries.
	 */
	private int[] lineColors;
	/**
	 * Subtracted from the view width in every width calculation, so points never reach the right
	 * edge.
	 */
	private final int margin = 4;
	
	private int pointCount;				// number of available price data
	private byte zoomIndex = 0;	
																		// index of zoom point
	private int scrollOffset = 0;
	private int visibleCount = 0;
	
	/**
	 * Index of the selected point, or -1 when there is none; getSelectedPriceData clears the
	 * published slots when it is negative.
	 */
	private int selectedIndex = -1;
	private boolean referPriceMode = false;
	
	private Paint paint;
	private Path path;
	private PathEffect dashEffect = null;
	private RectF bounds = null;
	
	/**
	 * Pixel distance between neighbouring points at each zoom level; zoomIndex picks one, so a
	 * larger index shows fewer, wider-spaced points.
	 */
	private static final byte[] zoomSteps = {3, 5, 7, 9, 11};
	
	public PriceChartView(Context context, MacdSettings settings, int[] colors) {
		super(context);
		
		chartData = settings;
		lineColors = colors;
		
		paint = new Paint();
		path = new Path();
		dashEffect = new DashPathEffect(new float[]{2, 2, 2, 2}, 1);
		
		resetState();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.reset();
		// Three dashed lines at quarter, half and three-quarter height; updateLayout puts each
		// series' mid price on the half line.
		int w = getWidth() - margin;
		int h = getHeight();

		// draw chart border
		paint.setColor(Theme.gridColor);
		paint.setStyle(Paint.Style.STROKE);
		if(bounds == null) bounds = new RectF(0, 0, w, h);
		else bounds.set(0, 0, w, h);
		canvas.drawRoundRect(bounds, 10, 10, paint);
		
		paint.setColor(Theme.negativeColor);
		paint.setPathEffect(dashEffect);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(0, h/2, w, h/2, paint);
		canvas.drawLine(0, h/4, w, h/4, paint);
		canvas.drawLine(0, h/4+h/2, w, h/4+h/2, paint);
		
		if(pointCount > 0){
			drawDateGrid(canvas, dashEffect);
		}//if pointCount
	}//onDraw()
	
	public void setColor(int[] colors){
		lineColors = colors;
	}//setColor()
	
	/**
	 * Maps a touch x position to a point index, with x = w at the right edge being scrollOffset
	 * and smaller x being older points. Example: w = 300 and step 5 give 60 points, reduced to 59
	 * because 300 divides evenly; pos = 150 gives 59 - 29 = 30 steps back; the remainder 8850 %
	 * 300 = 150 exceeds 2, so the result is scrollOffset + 29.
	 */
	public void setReferPricePoint(float pos){
		if(this.referPriceMode){
			float w = getWidth() - margin;
			int numberOfPoint = (int)(w / zoomSteps[zoomIndex]);
			
			if(w % zoomSteps[zoomIndex] == 0) numberOfPoint--;
			selectedIndex = (scrollOffset + numberOfPoint) - (int)((pos / w) * numberOfPoint);
			if((int)((pos * numberOfPoint) % w) > zoomSteps[zoomIndex]/2)
				selectedIndex--;
			// When there are fewer points than the width holds, drawing starts at x = visibleCount
			// * step rather than at the full width, so the index is shifted by the difference.
			if(numberOfPoint > visibleCount){
				selectedIndex -= numberOfPoint - visibleCount;
			}
			// Clamps into 0 … pointCount - 1, so a touch outside the plotted range selects the
			// oldest or newest point.
			if(selectedIndex >= pointCount) selectedIndex = pointCount - 1;
			if(selectedIndex < 0) selectedIndex = 0;
			invalidate();
		}
	}//setReferPricePoint()
	
	/**
	 * Converts a drag distance in pixels to whole points, e.g. 23 px at step 5 moves 4 points; a
	 * positive offset moves toward newer data. The result is clamped to 0 … pointCount -
	 * visibleCount, and nothing scrolls when every point already fits.
	 */
	public void setShiftOffest(int offset){
		if(pointCount > 0) {
			if(pointCount > visibleCount){
				scrollOffset = scrollOffset - (offset / zoomSteps[zoomIndex]);
				if(scrollOffset < 0) scrollOffset = 0;
				else if(scrollOffset + visibleCount > pointCount)
					scrollOffset = pointCount - visibleCount;
			}//if pointCount > visibleCount
		}
		invalidate();
	}//setShiftOffset()
	
	/**
	 * Starts the selection at scrollOffset, the point drawn at the right edge, whether the mode is
	 * turned on or off.
	 */
	public void setReferPriceMode(boolean on) {
		selectedIndex = scrollOffset;
		referPriceMode = on;
		invalidate();
	}//setReferPriceMode()
	
	/**
	 * Adds direction to zoomIndex and returns false, after clamping to 0 … 4, when that would
	 * leave the step table; on success it recalculates visibleCount for the new step. scrollOffset
	 * is pulled back so the window never runs past the oldest point. visibleCount is never above
	 * pointCount, so the result cannot go negative.
	 */
	public boolean zoomBy(int direction) {
		boolean success = true;
		
		zoomIndex += direction;
		if(zoomIndex < 0){
			zoomIndex = 0;
			success = false;
		}
		else if(zoomIndex >= zoomSteps.length) {
			zoomIndex = (byte)(zoomSteps.length - 1);
			success = false;
		}
		if(!success) return success;
		
		chartData.rangeMode = zoomIndex;
		
		int w = getWidth() - margin;
		visibleCount = w / zoomSteps[zoomIndex];
		if(w % zoomSteps[zoomIndex] == 0) visibleCount--;
		if(pointCount < visibleCount) visibleCount = pointCount;
		if(scrollOffset + visibleCount > pointCount)
			scrollOffset = pointCount - visibleCount;
		
		invalidate();
		
		return success;
	}//zoomBy()
	
	/**
	 * Writes the selected point into the shared MacmdConfig.productState. internalId gets the
	 * series count, and serviceId, productType and digits get the point's Year, Month and DayWeek.
	 * Each candidateSlots entry gets the first price at a higher, older index, or the selected
	 * price when none follows.
	 */
	public void getSelectedPriceData(){
		if(MacmdConfig.productState == null) 
			MacmdConfig.productState = new MacmdConfig.SelectionState();
		
		// A negative selection publishes the series count with zero date fields and
		// Integer.MIN_VALUE in every slot.
		if(selectedIndex < 0) {
			MacmdConfig.productState.internalId = chartData.selectedCount[chartData.type];
			MacmdConfig.productState.serviceId = 0;
			MacmdConfig.productState.productType = 0;
			MacmdConfig.productState.digits = 0;
			for(int s = 0; s < MacmdConfig.productState.internalId; s++){
				MacmdConfig.productState.selectedSlots[s] = Integer.MIN_VALUE;
				MacmdConfig.productState.candidateSlots[s] = Integer.MIN_VALUE;
			}//for s
			return;
		}
		if(pointCount > 0){
			MacmdConfig.productState.internalId = chartData.selectedCount[chartData.type];
			MacmdConfig.productState.serviceId = priceData[0].PriceData[selectedIndex].Year;
			MacmdConfig.productState.productType = priceData[0].PriceData[selectedIndex].Month;
			MacmdConfig.productState.digits = priceData[0].PriceData[selectedIndex].DayWeek;
			for(int p = 0; p < MacmdConfig.productState.internalId; p++){
				MacmdConfig.productState.selectedSlots[p] = priceData[p].PriceData[selectedIndex].Price;	
				int d;
				// Searches older points, which have higher indexes, for the first real price; d
				// ends equal to pointCount only when none is found.
				for(d = selectedIndex + 1; d < pointCount; d++)
					if(priceData[p].PriceData[d].Price != Integer.MIN_VALUE){
						MacmdConfig.productState.candidateSlots[p] = priceData[p].PriceData[d].Price;
						break;
					}//if price
				if(d == pointCount) MacmdConfig.productState.candidateSlots[p] 
				                       = MacmdConfig.productState.selectedSlots[p];
			}//for p
		}//if pointCount > 0
	}//getSelectedPriceData()

	/**
	 * Recomputes the layout because visibleCount depends on the width and the y positions depend
	 * on the height; updateLayout also resets scrollOffset to 0.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(pointCount > 0)  updateLayout();
		super.onSizeChanged(w, h, oldw, oldh);
	}//onSizeChanged()
	
	/**
	 * Rereads all series for chartData.type, rebuilds the shared date table and selects the newest
	 * point. The zoom level is restored from rangeMode after resetState clears it.
	 */
	public void setChartData(boolean supply){
		Calendar calendar = Calendar.getInstance();
		
		resetState();
		// resetState has just set zoomIndex to 0, so the saved zoom level from chartData.rangeMode
		// is put back here.
		zoomIndex = chartData.rangeMode;
		byte type = chartData.type;

		for(int s = 0; s < chartData.selectedCount[type]; s++){
			MACMD_PRICE_DATA objPriceData = new MACMD_PRICE_DATA();
			TEK_STK_DATA_READ objTEK_Read = new TEK_STK_DATA_READ();
			
			// Kinds 0 and 1 fill a new MACMD_PRICE_DATA from MacmdDataInfo; kind 0 always asks for
			// DataType 2, while kind 1 uses the configured period. Kinds 2 and 3 read through
			// TekDataAPI into the existing priceData[s] in place.
			switch(chartData.selected[type][s].kind){
			case 0:
				objPriceData.Type = type;
				objPriceData.PriceType = 0;
				objPriceData.InternalID = chartData.selected[type][s].index;
				objPriceData.DataType = 2;
				objPriceData.IsSupply = supply;
				MacmdDataInfo.ReadPrice(objPriceData);
				priceData[s] = objPriceData;
				break;
			case 1:
				objPriceData.Type = type;
				objPriceData.InternalID = chartData.selected[type][s].index;
				objPriceData.DataType = chartData.period;
				objPriceData.IsSupply = supply;
				MacmdDataInfo.ReadPrice(objPriceData);
				priceData[s] = objPriceData;
				break;
			case 2:
			case 3:
				objTEK_Read.byService = 1;
				objTEK_Read.TekDataSeq = (short) chartData.selected[type][s].index;
				objTEK_Read.TekDataNum = 720;
				objTEK_Read.TekDateStart = 0;
				objTEK_Read.TekDateEnd = -1;
				if(chartData.type == 0){
					objTEK_Read.TekPeriod = 2;
				}else{
					switch(chartData.period){
					case 0:
						objTEK_Read.TekPeriod = 0;
						break;
					case 1:
						objTEK_Read.TekPeriod = 1;
						break;
					case 2:
						objTEK_Read.TekPeriod = 2;
						break;
					}//switch dataType
				}//if type
				objTEK_Read.TekSupplyData = supply;
				TekDataAPI.TekDataRead(objTEK_Read);
				
				// Copies at most 372 entries, the PlotBuffer capacity, converting each record's
				// year with a fixed offset and taking the close as the price.
				int d = 0;
				for(d = 0; d < objTEK_Read.TekDataNum
					&& d < 372; d++){
					priceData[s].PriceData[d].Year = (short)(objTEK_Read.TekDataPtr[d].StkYear + 1989);
					priceData[s].PriceData[d].Month = objTEK_Read.TekDataPtr[d].StkMonth;
					priceData[s].PriceData[d].DayWeek = objTEK_Read.TekDataPtr[d].StkDay;
					priceData[s].PriceData[d].Price = objTEK_Read.TekDataPtr[d].StkClose;
					// For type 1 with period 1, DayWeek arrives as a day of month and is turned
					// into a week-of-month number with Sunday as the first weekday. In months that
					// begin on a Saturday the number is decremented, and a day-1 entry in such a
					// month ends the copy, so PriceCounts stops at that entry.
					if(chartData.type == 1 && chartData.period == 1){
						calendar.setFirstDayOfWeek(Calendar.SUNDAY);
						int stkYear = priceData[s].PriceData[d].Year;
						int stkMonth = priceData[s].PriceData[d].Month;
						int stkWeek = priceData[s].PriceData[d].DayWeek;
						boolean weekStartedSat = false;
						calendar.set(stkYear, stkMonth - 1, 1);
						if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
							weekStartedSat = true;
						if(weekStartedSat && stkWeek == 1) break;
						calendar.set(stkYear, stkMonth - 1, stkWeek);
						stkWeek = calendar.get(Calendar.WEEK_OF_MONTH);
						if(weekStartedSat) stkWeek--;
						priceData[s].PriceData[d].DayWeek = (byte)stkWeek;
					}//if weekly
				}//for d
				priceData[s].PriceCounts = (short)d;
				break;
			}//switch type
		}//for s
		
		// pointCount is valid only after buildPriceTable; updateLayout and the newest-point
		// selection are skipped when nothing was loaded.
		buildPriceTable();
		if(pointCount > 0){
			updateLayout();
			selectedIndex = 0;
		}
		else selectedIndex = -1;
		getSelectedPriceData();
		invalidate();
	}//setChartData()
	
	/**
	 * Rebuilds every series on a shared newest-first date list. Dates are compared as integer
	 * keys: year*100+month for monthly data (March 2020 → 202003), otherwise
	 * year*10000+month*100+day or week (2020-03-15 → 20200315). Each series then walks back from
	 * the shared start date, and dates that no series has are removed.
	 */
	private void buildPriceTable(){
		MACMD_PRICE_DATA[] totalPrice = null;
		int startData = 0;
		int stopData = 0;
		int minuteCount = chartData.selectedCount[chartData.type];
		byte dataType = chartData.period;
		if(chartData.type == 0) dataType = 2;
		
		totalPrice = new MACMD_PRICE_DATA[minuteCount];
		for(int p = 0; p < totalPrice.length; p++) totalPrice[p] = new MACMD_PRICE_DATA();
		pointCount = 0;
		// When any series is kind 0 or 1, kind 2 and 3 series are left out of the date-range
		// calculation.
		boolean markety = false;
		for(int p = 0; p < minuteCount; p++)
			if(chartData.selected[chartData.type][p].kind == 0 ||
					chartData.selected[chartData.type][p].kind == 1)
				markety = true;
		
		// startData becomes the latest first date among the series and stopData the latest last
		// date, so the table covers only the range every counted series reaches. The loop stops at
		// the first series with no data.
		for(int s = 0; s < minuteCount; s++){
			if(priceData[s].PriceCounts == 0) break;
			if(markety && 
					(chartData.selected[chartData.type][s].kind == 2 ||
				chartData.selected[chartData.type][s].kind == 3))
				continue;
				
			if(dataType == 2) {
				if(startData < priceData[s].PriceData[0].Year * 100 +
					priceData[s].PriceData[0].Month ||
					startData == 0)
					startData = priceData[s].PriceData[0].Year * 100 + 
											priceData[s].PriceData[0].Month;
				if(stopData > priceData[s].PriceData[priceData[s].PriceCounts - 1].Year * 100 +
					priceData[s].PriceData[priceData[s].PriceCounts - 1].Month ||
					stopData == 0)
					stopData = priceData[s].PriceData[priceData[s].PriceCounts - 1].Year * 100 +
						priceData[s].PriceData[priceData[s].PriceCounts - 1].Month;
			}
			else{
				if(startData < priceData[s].PriceData[0].Year * 10000 +
					priceData[s].PriceData[0].Month * 100 +
					priceData[s].PriceData[0].DayWeek ||
					startData == 0)
					startData = priceData[s].PriceData[0].Year * 10000 +
									priceData[s].PriceData[0].Month * 100 + 
									priceData[s].PriceData[0].DayWeek;
				if(stopData > priceData[s].PriceData[priceData[s].PriceCounts - 1].Year * 10000 +
					priceData[s].PriceData[priceData[s].PriceCounts - 1].Month * 100 +
					priceData[s].PriceData[priceData[s].PriceCounts - 1].DayWeek ||
					stopData == 0)
					stopData = priceData[s].PriceData[priceData[s].PriceCounts - 1].Year * 10000 +
										priceData[s].PriceData[priceData[s].PriceCounts - 1].Month * 100 + 
										priceData[s].PriceData[priceData[s].PriceCounts - 1].DayWeek;
			}
		}//for s
		
		// Leaves pointCount at 0 when no series contributed dates.
		if(startData == 0 && stopData == 0) return;
		// Fixed number of date steps to walk back, before empty dates are removed further down.
		switch(dataType){
		case 0:		// daily
			pointCount = 372;
			break;
		case 1:		// weekly
			pointCount = 360;
			break;
		case 2:		// monthly
			pointCount = 60;
			break;
		}//switch chartData.period
		
		int stkData = 0;
		for(int s = 0; s < minuteCount; s++){
			DATETIME dt = new DATETIME();
			byte dayWeek;
			if(dataType == 2) {
				dt.year = (short)(startData/100); dt.month = (byte)(startData % 100);
				dayWeek = 0;
			}
			else{
				dt.year = (short)(startData/10000); dt.month = (byte)((startData % 10000)/100);
				dayWeek = (byte)(startData % 100);
			}
			int srcIndex = 0;
			// For each series, steps from startData back one day, week or month per slot. srcIndex
			// only moves forward, which depends on the source being ordered newest first.
			for(int d = 0; d < pointCount; d++){
				int finding = 0;
				
				if(dataType == 2)
					finding = dt.year * 100 + dt.month;
				else	finding = dt.year * 10000 + dt.month * 100 + dayWeek;
				totalPrice[s].PriceData[d].Year = dt.year;
				totalPrice[s].PriceData[d].Month = dt.month;
				if(dataType == 2)
					totalPrice[s].PriceData[d].DayWeek = 0;
				else totalPrice[s].PriceData[d].DayWeek = dayWeek;
				// Skips source entries newer than the date being looked up.
				for(; srcIndex < priceData[s].PriceCounts; srcIndex++){
					if(dataType == 2)
						stkData = priceData[s].PriceData[srcIndex].Year * 100
							+ priceData[s].PriceData[srcIndex].Month;
					else stkData = priceData[s].PriceData[srcIndex].Year * 10000
										+ priceData[s].PriceData[srcIndex].Month * 100
										+ priceData[s].PriceData[srcIndex].DayWeek;
					if(finding >= stkData) break;
				}//for srcIndex
				// A price is taken only on an exact date match no older than stopData; every other
				// slot gets the Integer.MIN_VALUE marker.
				if(srcIndex < priceData[s].PriceCounts && stkData == finding && finding >= stopData) {
					totalPrice[s].PriceData[d].Price = priceData[s].PriceData[srcIndex].Price;
					srcIndex++;
				}
				else totalPrice[s].PriceData[d].Price = Integer.MIN_VALUE;					
				
				// The step-back helpers wrap days at 31 and weeks at 6, so slots for dates that
				// never occur find no match and are blanked.
				switch(dataType){
				case 0:
					dt.day = dayWeek;
					stepBackDay(dt);
					break;
				case 1:
					dt.week = dayWeek;
					stepBackWeek(dt);
					break;
				case 2:
					stepBackMonth(dt);
					break;
				}//switch chartData.period
				if(dataType == 0) dayWeek = dt.day;
				else if(dataType == 1) dayWeek = dt.week;
			}//for d
		}//for s
		
		// Packs the rows down so that only dates where at least one series has a price remain,
		// keeping all series on the same index.
		int dcnt = 0;
		for(int d = 0; d < pointCount; d++){
			boolean hasPrice = false;
			for(int s = 0; s < minuteCount; s++){
				priceData[s].PriceData[dcnt] = totalPrice[s].PriceData[d];
				if(totalPrice[s].PriceData[d].Price != Integer.MIN_VALUE) hasPrice = true;
			}//for s
			if(hasPrice == true) dcnt++;
		}//for d
		pointCount = dcnt;
	}//buildPriceTable()
	
	/**
	 * Sets scrollOffset to 0, fits visibleCount to the width and scales each series vertically
	 * around its own mid price (the average of its max and min).
	 */
	private void updateLayout(){	
		int h = getHeight();
		int w = getWidth() - margin;
		
		ensureBuffers();
		
		//calculate the number of visible points in the area
		scrollOffset = 0;		
		// Example: width 300 at step 5 gives 60, reduced to 59 because it divides evenly, then
		// capped at pointCount.
		visibleCount = w / zoomSteps[zoomIndex];
		if(w % zoomSteps[zoomIndex] == 0) visibleCount--;
		if(pointCount < visibleCount) visibleCount = pointCount;

		int minuteCount = chartData.selectedCount[chartData.type];
		float[] coef = new float[minuteCount];
		int[] pmax = new int[minuteCount];
		int[] pmin = new int[minuteCount];
		int[] pave = new int[minuteCount];
		float[] varx = new float[minuteCount];
		for(int v = 0; v < minuteCount; v++){
			coef[v] = 0;
			varx[v] = 0;
		}
		int vdiv = h/2;
		
		for(int v = 0; v < minuteCount; v++) {
			pmax[v] = Integer.MIN_VALUE;
			pmin[v] = Integer.MIN_VALUE;
			pave[v] = Integer.MIN_VALUE;
		}
		
		// pmax and pmin start at the Integer.MIN_VALUE marker; a missing price keeps the marker,
		// so the next real price replaces it.
		for(int s = 0; s < minuteCount; s++){
			for(int d = 0; d < pointCount; d++){
				if(pmax[s] == Integer.MIN_VALUE || (pmax[s] < priceData[s].PriceData[d].Price && 
						priceData[s].PriceData[d].Price != Integer.MIN_VALUE))
					pmax[s] = priceData[s].PriceData[d].Price;
				if(pmin[s] == Integer.MIN_VALUE || (pmin[s] > priceData[s].PriceData[d].Price && 
						priceData[s].PriceData[d].Price != Integer.MIN_VALUE))
					pmin[s] = priceData[s].PriceData[d].Price;
			}
		}//for
		
		// varx is each series' half-range relative to its mid price, e.g. max 110 and min 90 give
		// mid 100 and varx 0.1; varmax is the largest of these.
		float varmax = 0;
		for(int v = 0; v < minuteCount; v++){
			if(pmax[v] == Integer.MIN_VALUE || pmin[v] == Integer.MIN_VALUE)
				varx[v] = 0;
			else  {
				pave[v] = (pmax[v] + pmin[v])/2;
				varx[v] = ((float)pmax[v] - pave[v])/pave[v];
				if(varx[v] < 0) varx[v] = -1 * varx[v];
				if(varx[v] > varmax) varmax = varx[v];
			}
		}//for v
		
		// Series with under a third of the scaled largest swing get their own scale, filling a
		// third of the half-height; the rest share vdiv / varrate. Example: h = 200 gives vdiv =
		// 100; with varmax 0.1, coef = 100 / 0.115 ≈ 869.6, so price 110 maps to y = 100 - 86 =
		// 14.
		float varrate = varmax * (float)1.15;
		for(int v = 0; v < minuteCount; v++){
			if(varx[v] == 0) coef[v] = 0;
			else if(varx[v] < varrate/3.0){
				varx[v] = varx[v] * (float)1.15;
				coef[v] = (float)(vdiv/3)/varx[v];
			}
			else	coef[v] = (float)vdiv/varrate;
		}
		
		for(int v = 0; v < minuteCount; v++){
			if(coef[v] != 0){
				for(int d = 0; d < pointCount; d++){
					int price = priceData[v].PriceData[d].Price;
					if(price != Integer.MIN_VALUE) {
						int y;
						// Both branches for a non-positive mid price flip the sign, so higher
						// prices are still drawn above the half line.
						if(price > pave[v]){
							if(pave[v] > 0)
								y = vdiv - (int)(((float)price/pave[v] - 1) * coef[v]);
							else y = (int)(((float)price/pave[v] - 1) * coef[v]) + vdiv;
						}
              			else if(pave[v] > price){
							if(pave[v] > 0)
								y = (int)((1 - (float)price/pave[v]) * coef[v]) + vdiv;
							else y = vdiv - (int)((1 - (float)price/pave[v]) * coef[v]);
						}
						else y = vdiv;
						plotBuffers[v].yPositions[d] = y;
						plotBuffers[v].filled[d] = true;
					}
					else {
						plotBuffers[v].yPositions[d] = 0;
						plotBuffers[v].filled[d] = false;
					}//if else
				}//for d
			}//if coef
		}//for

	}//updateLayout()
	
	/**
	 * Draws the date separator lines from series 0, then each series path and dots, then the
	 * selection line. Point scrollOffset sits at x = visibleCount * step and each older point is
	 * one step further left.
	 */
	private void drawDateGrid(Canvas canvas, PathEffect dashEffect) {
		paint.reset();
		int minuteCount = chartData.selectedCount[chartData.type];
		
		int h = getHeight();
		int w1 = zoomSteps[zoomIndex];
		byte dataType = chartData.period;
		if(chartData.type == 0)
			dataType = 2;
		
		int w = (visibleCount) * w1;
		if(minuteCount > 0){
			short old_Year = 0;
			byte old_Month = 0;
			boolean enabled = false;
			boolean annual = false;
			
			for(int w2 = 0; w2 < visibleCount && w2 < pointCount; w2++){
				int w3 = w2 + scrollOffset;
				enabled = false;
				annual = false;
				// A year change always marks a separator; for daily data any month change does,
				// and for weekly data only changes away from months 1, 4, 7 or 10. Monthly data
				// gets separators only at year changes.
				if(old_Year != 0 && old_Year != priceData[0].PriceData[w3].Year){
					annual = true;
					enabled = true;
				}
				switch(dataType){
				case 0:
					if(old_Month == 0 || old_Month == priceData[0].PriceData[w3].Month)
						enabled = false;
					else enabled = true;
					break;
				case 1:
					if(old_Month == 0 || old_Month == priceData[0].PriceData[w3].Month)
						enabled = false;
					else if(old_Month == 1 || old_Month == 4 || old_Month == 7 ||
							old_Month == 10) enabled = true;
					break;
				}//switch
				
				if(enabled){
					// The line sits half a step right of the current point, between it and its
					// newer neighbour, and is labelled with that neighbour's month or year.
					// Example: step 5 and 59 visible points give w = 295, so w2 = 10 draws at 247.
					int w4 = w - w1 * w2 + (w1/2);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Theme.negativeColor);
					paint.setTextSize(20);
					paint.setPathEffect(dashEffect);
					canvas.drawLine(w4, 0, w4, h, paint);
					
					switch(dataType){
					case 0:
					case 1:
						paint.setColor(Theme.panelColor);
						paint.setPathEffect(null);
						paint.setStyle(Paint.Style.FILL);
						canvas.drawText(Integer.toString(old_Month), w4 + 1, h - 2, paint);
						if(annual){
							String iyear = Integer.toString(old_Year - 1911);
							canvas.drawText(iyear, w4 - iyear.length() * 10 - 2, h - 20, paint);
						}//if annual
						break;
					case 2:
						paint.setColor(Theme.panelColor);
						paint.setPathEffect(null);
						paint.setStyle(Paint.Style.FILL);
						String iyear = Integer.toString(old_Year - 1911);
						canvas.drawText(iyear, w4 + 1, h - 20, paint);
					}//switch dataType
				}//if enabled
				old_Year = priceData[0].PriceData[w3].Year;
				old_Month = priceData[0].PriceData[w3].Month;
			}//for w2
		}//if minuteCount
		
		// Each series starts at the first point with a price at or after scrollOffset and joins
		// only points that have a price, so gaps are bridged by straight segments. The selected
		// point's dot uses Theme.lineWidth as its radius and the others use Theme.fontSize.
		for(int mu = 0; mu < minuteCount; mu++){
			boolean grayed = false;
			int start = scrollOffset;
			int w2 = 0;
			paint.reset();
			path.reset();
			paint.setStyle(Paint.Style.FILL);
			paint.setPathEffect(null);
			paint.setStrokeWidth(Theme.lineWidth);
			paint.setColor(lineColors[mu]);
			w2 = w;
			// skip leading points without a price
			while(!grayed && start < pointCount){
				grayed = plotBuffers[mu].filled[start];
				if(!grayed) {
					w2 = w2 - w1;
					start++;
				}
			}
			if(!grayed) continue;
			path.moveTo(w2, plotBuffers[mu].yPositions[start]);
			if(selectedIndex == start)
				canvas.drawCircle(w2, plotBuffers[mu].yPositions[start], Theme.lineWidth, paint);
			else canvas.drawCircle(w2, plotBuffers[mu].yPositions[start], Theme.fontSize, paint);
			// The loop stops once x has gone below 0 or the points run out.
			while(++start < pointCount && w2 >= 0){
				w2 = w2 - w1;
				if(plotBuffers[mu].filled[start] == true){
					path.lineTo(w2, plotBuffers[mu].yPositions[start]);
					if(selectedIndex == start)
						canvas.drawCircle(w2, plotBuffers[mu].yPositions[start], Theme.lineWidth, paint);
					else canvas.drawCircle(w2, plotBuffers[mu].yPositions[start], Theme.fontSize, paint);
				}
			}//while
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, paint);
		}//for

		// Vertical marker at the selected point's x position, found the same way as the series
		// points.
		if(referPriceMode){
			int w2 = w - (selectedIndex - scrollOffset) * w1;
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xC0FF7F00);
			paint.setPathEffect(null);
			canvas.drawLine(w2, 0, w2, h, paint);
		}//if referPriceMode

	}//drawDateGrid()

	/**
	 * Wraps day 0 to 31 of the previous month for every month.
	 */
	private void stepBackDay(DATETIME previous){
		previous.day--;
		if(previous.day == 0){
			previous.day = 31;
			stepBackMonth(previous);
		}//if day
	}//stepBackDay()
	
	/**
	 * Wraps week 0 to week 6 of the previous month.
	 */
	private void stepBackWeek(DATETIME previous){
		previous.week--;
		if(previous.week == 0){
			previous.week = 6;
			stepBackMonth(previous);
		}//if week
	}//stepBackWeek()
	
	private void stepBackMonth(DATETIME previous){
		previous.month--;
		if(previous.month == 0){
			previous.month = 12;
			previous.year--;
		}//if month
	}//stepBackMonth()
	
	/**
	 * Clears counters, the selection and the plot flags but keeps the buffers, allocating them
	 * only on first use; yPositions are not cleared because the flags decide what is drawn.
	 */
	private void resetState(){
		pointCount = 0;
		zoomIndex = 0;
		scrollOffset = 0;
		visibleCount = 0;
		selectedIndex = -1;
		
		if(priceData == null){
			priceData = new MACMD_PRICE_DATA[6];
			for(int m = 0; m < 6; m++)
				priceData[m] = new MACMD_PRICE_DATA();
		}
		if(plotBuffers == null){
			plotBuffers = new PlotBuffer[6];
			for(int m = 0; m < 6; m++)
				plotBuffers[m] = new PlotBuffer();
		} else {
			for(int m = 0; m < 6; m++)
				for(int d = 0; d < 372; d++) plotBuffers[m].filled[d] = false;
		}
	}//resetState()
	
	/**
	 * Allocates the six-series buffers only when they are still null; existing contents are left
	 * as they are.
	 */
	private void ensureBuffers(){
		if(priceData == null){
			priceData = new MACMD_PRICE_DATA[6];
			for(int m = 0; m < 6; m++)
				priceData[m] = new MACMD_PRICE_DATA();
		}
		if(plotBuffers == null) {
			plotBuffers = new PlotBuffer[6];
			for(int m = 0; m < 6; m++)
				plotBuffers[m] = new PlotBuffer();
		}
	}//ensureBuffers()
	
}//class
