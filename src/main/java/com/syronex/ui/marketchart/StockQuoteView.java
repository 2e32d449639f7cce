/*
 * Draws a one-row market quote banner for a single stock: a date and time header, the name, the
 * last price coloured against the reference price, an up or down triangle, a small
 * open/high/low/close candle, the change, the change ratio and the total volume. A stock is chosen
 * with setStock, which registers messageHandler with StockService and sends a broadcast filter for
 * the (serviceId, stockSeq) pair. Matching service messages call refreshData, which reloads every
 * data structure from RTStockDataInfo and RTStockNameInfo and invalidates the view so onDraw
 * paints from those snapshots. layoutRects turns the view size and font sizes into cached
 * rectangles that onDraw fills. Integer.MIN_VALUE marks "no stock"; unsubscribe saves the current
 * pair into lastServiceId/lastStockSeq so resume, visibility or size changes and message 1059 can
 * subscribe to it again.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.CanvasPainter;
import com.syronex.ui.common.ResourceHelper;

import java.text.DecimalFormat;

public class StockQuoteView extends LinearLayout
{
	//for the service register and subscribe
	private StockBroadcastFilter[] stockFilters = new StockBroadcastFilter[1];

	/**
	 * Id returned by StockService.AddHandler, or Integer.MIN_VALUE while no handler is registered;
	 * setStock adds one again when it sees that value.
	 */
	private int handlerId = Integer.MIN_VALUE;
	/**
	 * Sent as lFilterValue to register a stock; sending 0 instead unregisters it.
	 */
	private long filterValue = 111L;

	//variable for stocke infomation
	private STOCK_DATA_TRADEDATE tradeDate = null; // for the trade date, WORD wTradeDay;
	private STOCK_TIME_DATA timeData = null; // for the time data

	/**
	 * onDraw draws nothing while this is null or marks the stock as deleted.
	 */
	private STOCK_NAME_INFO nameInfo = null; // pik from service
	private STOCK_DATA stockData = null; // value from service

	private CanvasPainter chartRenderer = new CanvasPainter();
	
	private Context context;
	private int bgResId;
	private Drawable bgDrawable;
	private Paint linePaint;
	private Paint upPaint;
	private Paint downPaint;
	
	//default background color
	private int bkColor = Color.BLACK;

	//display and decimal character setting
	private byte stockStep;
	/**
	 * Decimal count from CStkStep. onDraw overwrites it with validDecimal on each pass, so
	 * prevDotNum keeps the fetched value for the next pass to restore.
	 */
	private int dotNum;
	private int validDecimal;
	private int prevDotNum;

	/**
	 * Currently subscribed pair; the last pair is set only by unsubscribe and cleared by setStock,
	 * so at most one of the two pairs is meant to be live.
	 */
	private int serviceId = Integer.MIN_VALUE;
	private int stockSeq = Integer.MIN_VALUE;
	private int lastServiceId = Integer.MIN_VALUE;
	private int lastStockSeq = Integer.MIN_VALUE;
	
	/**
	 * Follows the window visibility; resume, stopUpdates and message 1059 only act while it is
	 * true.
	 */
	private boolean visible = true;
	
	//displaying value
	private float fontSize = 16;
	/**
	 * Set by setTextSizes; layoutRects only recomputes when the size changes, so new font sizes
	 * move the rectangles at the next size change.
	 */
	private float changeFontSize = 16;
	private float timeFontSize = 16;
	private float gapSize = 16;
	
	/**
	 * Start at -1 so the first layoutRects call never matches the early return.
	 */
	private int viewWidth = -1, viewHeight = -1;
	
	/**
	 * bounds covers the background, headerRect the date/time line; columnRects hold name, price
	 * and triangle; rowRects hold candle, change, ratio and volume.
	 */
	private Rect bounds, headerRect;
	private Rect[] columnRects;
	private Rect[] rowRects;
	
	/**
	 * Accepts only what 1001; arg1 packs a service id and message id decoded by StockMessage, and
	 * arg2 carries the stock sequence. Message 1020 refreshes whenever a stock is set, 1059
	 * re-subscribes, and any other id refreshes only for the subscribed pair.
	 */
	public Handler messageHandler = new Handler(){
		public void handleMessage(Message msg) {	
			if(msg.what == 1001){
				int innerServiceId = StockMessage.GetServiceID(msg.arg1);
				int innerMsgid = StockMessage.GetMessageID(msg.arg1);
				
				if(innerMsgid == 1020){
					if(stockSeq != Integer.MIN_VALUE) refreshData();
				}else if(innerMsgid == 1059){
					if(visible) {
						// unsubscribe moves the current pair into the last pair and drops the
						// handler, so the setStock below re-adds the handler and registers that
						// pair again.
						unsubscribe();
						
						if(stockSeq != Integer.MIN_VALUE) {
							setStock(serviceId, stockSeq);
						} else if(lastStockSeq != Integer.MIN_VALUE && stockSeq == Integer.MIN_VALUE) {
							setStock(lastServiceId, lastStockSeq);
						}
					}
				}
				else if((innerServiceId == serviceId) && (msg.arg2 == stockSeq)){
					refreshData();
				}
			}
	
			super.handleMessage(msg);
		}
	};
	
	public void setHandler(Handler handler){
	};
	
	/**
	 * Registers messageHandler with StockService at construction, so messages can arrive before
	 * any stock is set; they are ignored until stockSeq is assigned.
	 */
	public StockQuoteView(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = c;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		// A ViewGroup skips onDraw while this flag is set, so without this call the banner would
		// never paint.
		setWillNotDraw(false);
		
		ResourceHelper rh = new ResourceHelper(context);
		
		// The background drawable is looked up by name through ResourceHelper.
		bgResId = rh.getDrawableId("index_banner_bg");
		bgDrawable = context.getResources().getDrawable(bgResId);

		linePaint = new Paint();
		linePaint.setStyle(Style.FILL);
		
		upPaint = new Paint();
		upPaint.setStyle(Style.FILL);
		// Red for a rise and green for a fall; these fill the direction triangle.
		upPaint.setColor(0xFFED1C24);
		
		downPaint = new Paint();
		downPaint.setStyle(Style.FILL);
		downPaint.setColor(0xFF009800);
		
		handlerId = StockService.AddHandler(messageHandler);
		stockFilters[0] = new StockBroadcastFilter();
		stockFilters[0].nStkIDList = new int[2];
		
		this.bounds = new Rect();
		this.headerRect = new Rect();
		this.columnRects = new Rect[3];
		for(int i = 0; i < 3; i++)
			this.columnRects[i] = new Rect();
		
		this.rowRects = new Rect[4];
		for(int i = 0; i < 4; i++)
			this.rowRects[i] = new Rect();
		// getWidth and getHeight are still 0 during construction; the real rectangles come from
		// onMeasure and onSizeChanged.
		this.layoutRects(this.getWidth(), this.getHeight());
	}
	
	public StockQuoteView(Context context) {
		this(context, null);
	}
	
	/**
	 * With defaults (gap 16, font 16, time font 16) and width 480: header 3..23, name column
	 * 0..71, price column 73..431, triangle column 433..480, rows 50..72. The middle is 240, and
	 * 240-64-2=174 > 55 and 240+64+2=306 < 441, so the change and ratio cells sit either side of
	 * the middle: change 176..239, ratio 240..304.
	 */
	private void layoutRects(int width, int height) {
		if((viewWidth == width) && (viewHeight == height))
			return;

		viewWidth = width;
		viewHeight = height;
		
		int middle = width / 2;
		
		Rect layoutRect = new Rect();
		layoutRect.left = 0;
		layoutRect.right = width;
		layoutRect.top = 0;
		layoutRect.bottom = height;
		
		headerRect.set(layoutRect);
		headerRect.top = layoutRect.top + 3;
		headerRect.bottom = layoutRect.top + (int)timeFontSize + 7;
		// Half the gap rounded up for odd values: gap 16 gives 8, gap 17 gives 9.
		int iHalfGapSize = (gapSize % 2 == 0) ? (int)(gapSize / 2) : ((int)(gapSize / 2) + 1);
		columnRects[0].left = layoutRect.left;
		columnRects[0].right = layoutRect.left + iHalfGapSize * 9 - 1;
		columnRects[0].top = headerRect.bottom + 5;
		columnRects[0].bottom = columnRects[0].top + (int)gapSize + 4;
		
		columnRects[1].left = layoutRect.left + iHalfGapSize * 9 + 1;
		columnRects[1].right = layoutRect.right - iHalfGapSize * 6 - 1;
		columnRects[1].top = columnRects[0].top;
		columnRects[1].bottom = columnRects[0].bottom;
		
		columnRects[2].left = layoutRect.right - iHalfGapSize * 6 + 1;
		columnRects[2].right = layoutRect.right;
		columnRects[2].top = columnRects[0].top;
		columnRects[2].bottom = columnRects[0].bottom;
		
		int iHalfFontSize = (fontSize % 2 == 0) ? (int)(fontSize / 2) : ((int)(fontSize / 2) + 1);
		rowRects[0].left = columnRects[0].left;
		rowRects[0].right = columnRects[0].right - (int)gapSize;
		rowRects[0].top = columnRects[0].bottom + 2;
		rowRects[0].bottom = rowRects[0].top + (int)fontSize + 6;
		
		rowRects[3].left = columnRects[2].left + (int)(gapSize / 2);
		rowRects[3].right = columnRects[2].right;
		rowRects[3].top = rowRects[0].top;
		rowRects[3].bottom = rowRects[0].bottom;
		
		// Each middle cell is eight half-font widths wide, 64 pixels at font 16.
		int rowMiddleItemWidth = 8 * iHalfFontSize;
		if((middle - rowMiddleItemWidth - 2 > rowRects[0].right) &&
		   (middle + rowMiddleItemWidth + 2 < rowRects[3].left)) {
			rowRects[2].left = middle;
			rowRects[2].right = rowRects[2].left + rowMiddleItemWidth;
			rowRects[2].top = rowRects[0].top;
			rowRects[2].bottom = rowRects[0].bottom;
			
			rowRects[1].right = middle - 1;
			rowRects[1].left = rowRects[1].right - rowMiddleItemWidth;
			rowRects[1].top = rowRects[0].top;
			rowRects[1].bottom = rowRects[0].bottom;
		} else {
			// When the view is too narrow to centre them, the ratio cell ends just past the price
			// column and the change cell sits directly left of it.
			rowRects[2].right = columnRects[1].right + (int)(gapSize / 2);
			rowRects[2].left = rowRects[2].right - rowMiddleItemWidth;
			rowRects[2].top = rowRects[0].top;
			rowRects[2].bottom = rowRects[0].bottom;
			
			rowRects[1].right = rowRects[2].left - 1;
			rowRects[1].left = rowRects[1].right - rowMiddleItemWidth;
			rowRects[1].top = rowRects[0].top;
			rowRects[1].bottom = rowRects[0].bottom;
		}
		
		this.bounds.set(layoutRect);
		// The background stops three pixels under the row line, not at the view height.
		this.bounds.bottom = rowRects[0].bottom + 3;
	}
	
 	/**
 	 * Rejects a service id or sequence that is 0 or Integer.MIN_VALUE. Asking again for the pair
 	 * already shown only refreshes it; otherwise the name is fetched and, unless the stock is
 	 * marked deleted, the old pair's filter is cleared, the new pair is registered, and the data
 	 * is reloaded.
 	 */
 	public void setStock(int serviceID, int stockSeq)
	{		
 		if (handlerId == Integer.MIN_VALUE) {
			handlerId = StockService.AddHandler(messageHandler);
		}
 		
		//check input parameter
		if ((serviceID == Integer.MIN_VALUE) || (serviceID == 0))
			return;
		if ((stockSeq == Integer.MIN_VALUE) || (stockSeq == 0))
			return;
				
		// The specified stock quote already be shown, refresh the stock
		if ((this.serviceId == serviceID) && (this.stockSeq == stockSeq)) {

			if ((stockSeq != Integer.MIN_VALUE))
			{
				refreshData();
			}
			return;
		}
		
		//release the handler if exist
		if (nameInfo != null) { 
			nameInfo = null;
		}
		
		//retrieve stock information again
		nameInfo = new STOCK_NAME_INFO();
		// Service ids are kept as a byte in the service structures, so only the low eight bits are
		// passed.
		nameInfo.ServiceID = (byte) serviceID;
		nameInfo.StockSeq = stockSeq;
		// retrieve stock name
		RTStockNameInfo.GetStockNameInfo(nameInfo);
		//retrieve stock information
		if(nameInfo.StockName.StockDel == 1) return;
				
		//only have input stock code
		if( (this.stockSeq == Integer.MIN_VALUE) && stockSeq != Integer.MIN_VALUE )
		{
			stockFilters[0].nServiceID = serviceID;
			stockFilters[0].lFilterValue = filterValue;
			stockFilters[0].sStkCount = 1;
			stockFilters[0].nStkIDList[0] = stockSeq;
			StockService.BroadcastFilter(1, stockFilters);
		}
		//only change stock code but not action code
		else if( (this.serviceId != serviceID) || (this.stockSeq != stockSeq) )
		{
			//unregister previous stock code
			stockFilters[0].nServiceID = this.serviceId;
			// A filter value of 0 unregisters the previous pair before the new one is registered.
			stockFilters[0].lFilterValue = 0;
			stockFilters[0].sStkCount = 1;
			stockFilters[0].nStkIDList[0] = this.stockSeq;
			StockService.BroadcastFilter(1, stockFilters);
			
			//register new stock code to receive data
			if (stockSeq != Integer.MIN_VALUE) {
				stockFilters[0].nServiceID = serviceID;
				stockFilters[0].lFilterValue = filterValue;
				stockFilters[0].sStkCount = 1;
				stockFilters[0].nStkIDList[0] = stockSeq;
				StockService.BroadcastFilter(1, stockFilters);
			}
		}
		
		this.serviceId = serviceID;
		this.stockSeq = stockSeq;
		// Clearing the saved pair means later resumes use this pair.
		lastServiceId = Integer.MIN_VALUE;
		lastStockSeq = Integer.MIN_VALUE;
		
		stockData = null;
		// Loads fresh data and schedules a redraw.
		refreshData();
	}
	
	/**
	 * bkColor also decides the fall colour in onDraw: white gives a darker green, other
	 * backgrounds a brighter one.
	 */
	public void setBkColor(int nColor)
	{
		if( bkColor != nColor )
		{
			bkColor = nColor;
			setBackgroundColor(bkColor);
		}
	}

	/**
	 * The time font is stored two points larger and the gap seven larger than passed in, and
	 * layoutRects derives every rectangle from them.
	 */
	public void setTextSizes(float nFontSize, float nChangeFontSize, float nTimeFontSize, float space)
	{
		fontSize = nFontSize;
		changeFontSize = nChangeFontSize;
		timeFontSize = nTimeFontSize + 2;
		gapSize = space + 7;
	}
	
	/**
	 * Rebuilds the trade date, deal time, name and quote structures for the current pair, each
	 * filled by one service call. It then derives the decimal settings from the stock step and the
	 * down-stop price and calls invalidate. Callers guard against an unset stockSeq before
	 * calling.
	 */
	public void refreshData()
	{
		//release all handler if exist
		if(tradeDate != null) {
				tradeDate = null;
		}
		if(timeData != null) {
				timeData = null;
		}
		if(nameInfo != null) { 
			nameInfo = null;
		}
		if(stockData != null) { 
			stockData = null;
		}

		//retrieve stock information again
		tradeDate = new STOCK_DATA_TRADEDATE();
		tradeDate.ServiceID = (byte)serviceId;
		tradeDate.StkSeq = stockSeq;
				
		//retrieve stock trade date
		RTStockDataInfo.GetStockDate(tradeDate);
				
		//retrieve time data
		timeData = new STOCK_TIME_DATA();
		timeData.ServiceID = (byte)serviceId;
		timeData.StkSeq = stockSeq;
				
		RTStockDataInfo.GetStockDealTime(timeData);
						
		nameInfo = new STOCK_NAME_INFO();
		nameInfo.ServiceID = (byte)serviceId;
		nameInfo.StockSeq = stockSeq;		
		//retrieve stock name
		RTStockNameInfo.GetStockNameInfo(nameInfo);
				
		stockData = new STOCK_DATA();
		
		stockData.ServiceID = (byte)serviceId;
		stockData.StkSeq = stockSeq;
		// Every bit of InfoFlag is set in the request to GetStockData.
		stockData.InfoFlag = 0xFFFFFFFFFFFFFFFFL;
				
		//retrieve stock information
		RTStockDataInfo.GetStockData(stockData);
				
		stockStep = nameInfo.StockName.StockStep;
				
		dotNum = CStkStep.StkGetDotNum(serviceId,stockStep);
				
		// Saved because onDraw replaces dotNum with validDecimal during each draw.
		prevDotNum = dotNum;
				
		validDecimal = CStkStep.StkValidDecimalFromDownStopPrice((int)stockData.DownStop,stockStep,serviceId);
		
		this.invalidate();
	}

	/**
	 * Prices arrive as scaled integers. Each draw restores dotNum, clamps validDecimal to it, and
	 * drops the extra digits: with dotNum 3 and validDecimal 2, decimalChange is 1, so a close of
	 * 12345 becomes 1234 and is passed with 2 as its decimal count.
	 */
	protected void onDraw(Canvas canvas)
	{
		if(nameInfo == null) return;
		
		if(nameInfo.StockName.StockDel == 1) return;
				
		Rect workRect;
		int priceColor;
		int i;
		
		workRect = getRect();
		int middle = viewWidth / 2;
		
		chartRenderer.setCanvas(canvas);
		chartRenderer.setTextScale(0.8f);
		// set center vertical align for chart eng font and num font
		chartRenderer.setCenterVertical(true);
		
		int decimalChange;
		dotNum = prevDotNum;
		if( validDecimal > dotNum ){
			validDecimal = dotNum;
		}
		decimalChange = dotNum - validDecimal;
		dotNum = validDecimal;
				
		if(bgDrawable != null) {
			bgDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
			bgDrawable.draw(canvas);
		}
	
		//display date and time
		short width;
		chartRenderer.setOffset((short)3, (short)0);
		String strDate = formatDate(tradeDate.wTradeDay);
		width = chartRenderer.measureText((short)timeFontSize, strDate);
		
		// Deal time is in minutes: a start of 540 plus a tick time of 35 gives 575, formatted as
		// "09:35".
		String strTime = formatTime((int)(timeData.StkAMStartTime + stockData.TickTime));
		width = chartRenderer.measureText((short)timeFontSize, strTime);
		strDate += " " + strTime;
		width = chartRenderer.measureText((short)timeFontSize, strDate);
		workRect.set(headerRect);
		// Right-aligns the combined date and time inside the header, four pixels in from the right
		// edge.
		workRect.left = workRect.right - width - 4;
		workRect.top += 8;
		workRect.bottom += 8;
		int stringLen = strDate.length();
		// swapAlignMode returns the previous mode, and each draw restores it so alignment changes
		// do not leak into later text.
		short align = chartRenderer.swapAlignMode((short)1);
		chartRenderer.drawClippedText(0xffB5B5B5, (short)timeFontSize, workRect, strDate, (short)stringLen);
		chartRenderer.setAlignMode(align);
		
		//display stock name
		chartRenderer.setOffset((short)3, (short)0);
		strDate = String.valueOf(nameInfo.StockName.StockName);
		stringLen = strDate.length();
		workRect.set(columnRects[0]);
		workRect.left = (int)(workRect.left + gapSize / 2);
		align = chartRenderer.swapAlignMode((short)1);
		chartRenderer.drawClippedText(0xFFFFFFFF, (short)gapSize, workRect, strDate, (short)stringLen);
		chartRenderer.setAlignMode(align);
		
		long dwTotalValue;
		//display sotck close price
		dwTotalValue = stockData.Close;
		// Integer.MIN_VALUE marks a missing close; price, change and volume are skipped then.
		if( dwTotalValue != Integer.MIN_VALUE ) {
			dwTotalValue = stockData.Close;
			workRect.set(columnRects[1]);
			
			// Red above the reference or at the up stop, green below it or at the down stop, blue
			// otherwise; the rise test runs first.
			if (dwTotalValue > stockData.Refp ||
				dwTotalValue == stockData.UpStop) {
				priceColor = 0xFFED1C24;
			}
			else if (dwTotalValue < stockData.Refp ||
				dwTotalValue == stockData.DownStop) {
				priceColor = bkColor == 0xffffffff ? 0xFF009800 : 0xFF00FF00;
			}
			else priceColor = 0xFF6495ED;
			for(i = 0; i < decimalChange; i++){
				dwTotalValue /= 10;
			}
			String tmp = String.format("%d", dwTotalValue);
			int priceWidth = chartRenderer.measureScaledText((short)(gapSize + 3), tmp);
			// Centres the price on the view middle when it fits, e.g. width 60 at middle 240 gives
			// 179..239; otherwise it is left-aligned in the price column, narrowed to the text
			// only if the column is wide enough.
			int priceLeft = middle - (priceWidth / 2) - 1;
			if(priceLeft >= workRect.left) {
				workRect.left = priceLeft;
				workRect.right = workRect.left + priceWidth;
			} else if(workRect.right - workRect.left + 1 >= priceWidth) {
				workRect.right = workRect.left + priceWidth;
			}
			chartRenderer.setSignMode((short)1);
			align = chartRenderer.swapAlignMode((short)2);
			chartRenderer.drawIntValue(priceColor, (short)(gapSize + 3), workRect, (int)dwTotalValue, (short)6, (short)dotNum, false);
			chartRenderer.setAlignMode(align);
			chartRenderer.setSignMode((short)0);
		}
		
		// The triangle spans three to two font widths from the column's right edge; with font 16
		// and edge 480 its base runs 432..448 and its tip is at 440, two thirds of the gap above
		// the bottom for a rise, with the shape flipped for a fall.
		workRect.set(columnRects[2]);
		if( stockData.Close > stockData.Refp )
		{
			Path path = getPath();
			path.moveTo(workRect.right - fontSize * 2, workRect.bottom - 2);
			path.lineTo(workRect.right - fontSize * 3, workRect.bottom - 2);
			path.lineTo(workRect.right - fontSize * 2 - (fontSize/2), workRect.bottom - (gapSize/3)*2);
			path.close();
			/*paint that the triangle*/
			canvas.drawPath(path, upPaint);
		}
		else if( stockData.Close < stockData.Refp )
		{ 
			Path path = getPath();
			path.moveTo(workRect.right - fontSize * 2, workRect.bottom - (gapSize/3)*2);
			path.lineTo(workRect.right - fontSize * 3, workRect.bottom - (gapSize/3)*2);
			path.lineTo(workRect.right - fontSize * 2 - (fontSize/2), workRect.bottom - 2);
			path.close();
			/*paint that the triangle*/
			canvas.drawPath(path, downPaint);
		}
		
		//measure the unit character
		chartRenderer.setOffset((short)3, (short)0);
		width = chartRenderer.measureText((short)timeFontSize, "\u5104");
		
		//display the open/high/low/close candle
		workRect.set(rowRects[0]);
		// The candle is one font wide, starting one and a half gaps plus half the font-gap
		// difference into the first row: 24..40 with gap and font both 16.
		workRect.left = (int)(workRect.left + gapSize/2 + gapSize) + (int)((gapSize-fontSize)/2);
		workRect.right = workRect.left + (int)fontSize;
		workRect.top += 2;
		workRect.bottom -= 2;
		// The y of a price is top + height * (1 - (price - Low) / (High - Low)), so High sits at
		// the top; with top 52, height 18, Low 100, High 110 and Open 104 this is 62. A
		// single-price day gets a flat line, which also avoids dividing by zero.
		if (stockData.Open != Integer.MIN_VALUE) {//open exist
			if (stockData.High  == stockData.Low) {
				linePaint.setColor(0xFF0000FF);
				canvas.drawLine(workRect.left, workRect.centerY(), workRect.right, workRect.centerY(), linePaint);
			} else {
				int iHForYL = (int)(stockData.High - stockData.Low);
				if (stockData.Open == stockData.Close) {
					linePaint.setColor(0xFF0000FF);
					canvas.drawLine(workRect.centerX(), workRect.top, workRect.centerX(), workRect.bottom, linePaint);
					int iOpenY = (int)(workRect.top + (workRect.height())*(1.0f-(float)(stockData.Open - stockData.Low)/iHForYL));
					canvas.drawLine(workRect.left, iOpenY, workRect.right, iOpenY, linePaint);
				} else if (stockData.Open > stockData.Close) {
					linePaint.setColor(0xFF009800);
					canvas.drawLine(workRect.centerX(), workRect.top, workRect.centerX(), workRect.bottom, linePaint);
					float fTop = workRect.top;
					float iWH = workRect.height();
					float fHFYO = stockData.Open - stockData.Low;
					float fHFYC = stockData.Close - stockData.Low;
					int iCloseY = (int)(workRect.top + (workRect.height())*(1.0f-fHFYC / iHForYL));
					workRect.set(workRect.left, (int)(fTop + iWH * (1 - fHFYO / iHForYL)), 
									workRect.right, iCloseY);
					canvas.drawRect(workRect, linePaint);
				} else {
					linePaint.setColor(0xFFED1C24);
					canvas.drawLine(workRect.centerX(), workRect.top, workRect.centerX(), workRect.bottom, linePaint);
					float fTop = workRect.top;
					float iWH = workRect.height();
					float fHFYO = stockData.Open - stockData.Low;
					float fHFYC = stockData.Close - stockData.Low;
					int iOpenY = (int)(workRect.top + (workRect.height())*(1.0f-fHFYO / iHForYL));
					workRect.set(workRect.left, (int)(fTop + iWH * (1 - fHFYC / iHForYL)), 
									workRect.right, iOpenY);
					canvas.drawRect(workRect, linePaint);
				}
			}
		}
		
		//display change
		if( stockData.Close != Integer.MIN_VALUE )
		{
			// The change is scaled down by the same decimalChange digits as the price.
			dwTotalValue = stockData.Close - stockData.Refp;
			workRect.set(rowRects[1]);
			workRect.right -= 2;
			if( dwTotalValue > 0 ){
				priceColor = 0xFFED1C24;
			}
			else if( dwTotalValue < 0 ){
				priceColor = bkColor == 0xffffffff ? 0xFF009800 : 0xFF00FF00;
			}
			else priceColor = 0xFF6495ED;
			
			for(i = 0; i < decimalChange; i++){
				dwTotalValue /= 10;
			}
			chartRenderer.setSignMode((short)1);
			align = chartRenderer.swapAlignMode((short)2);
			chartRenderer.drawIntValue(priceColor, (short)changeFontSize, workRect, (int)dwTotalValue, (short)6, (short)(dotNum), true);
			chartRenderer.setAlignMode(align);
			chartRenderer.setSignMode((short)0);
		}
		
		//display change ratio
		if( stockData.Refp != Integer.MIN_VALUE && stockData.Close != Integer.MIN_VALUE )
		{
			//get ratio
			long dwRatio = stockData.Refp == 0 ? 0 : ((stockData.Close - stockData.Refp)*10000/stockData.Refp);			
			if( dwRatio > 0 ){
				priceColor = 0xFFED1C24;
			}
			else if( dwRatio < 0 ){
				priceColor = bkColor == 0xffffffff ? 0xFF009800 : 0xFF00FF00;
			}
			else priceColor = 0xFF6495ED;
			
			align = chartRenderer.swapAlignMode((short)2);		
			short pWidth = chartRenderer.measureText((short)fontSize, "%");
			short leftWidth = chartRenderer.measureText((short)fontSize, "(");
			short rightWidth = chartRenderer.measureText((short)fontSize, ")");
			
			//display "(" character
			workRect.set(rowRects[2]);
			workRect.left += 2;
			workRect.right = workRect.left + leftWidth + 2;
			chartRenderer.drawClippedText(priceColor, (short) fontSize, workRect, "(", (short)0x1);
			chartRenderer.setAlignMode(align);
			
			//get percentage value
			workRect.set(rowRects[2]);
			workRect.left += leftWidth + 4;
			workRect.right -= (pWidth + rightWidth + 6);
			align = chartRenderer.swapAlignMode((short)2);
			chartRenderer.drawIntValue(priceColor, (short)changeFontSize, workRect, (int)dwRatio, (short)5, (short)2, true);
			chartRenderer.setAlignMode(align);
			
			//display "%" character
			workRect.set(rowRects[2]);
			workRect.left = workRect.right - pWidth - rightWidth - 4;
			workRect.right -= (rightWidth + 3);
			chartRenderer.drawClippedText(priceColor, (short)fontSize, workRect, "%", (short)0x1);
			chartRenderer.setAlignMode(align);
			
			//display ")" character
			workRect.set(rowRects[2]);
			workRect.left = workRect.right - rightWidth - 2;
			chartRenderer.drawClippedText(priceColor, (short)fontSize, workRect, ")", (short)0x1);
			chartRenderer.setAlignMode(align);
		}
		
		//display the amount
		if( stockData.Close != Integer.MIN_VALUE )
		{
			//get the value
			long dwLivenessTotalValue = stockData.VolTot;
			// Nothing is drawn for a zero volume.
			if(dwLivenessTotalValue != 0) {
				width = chartRenderer.measureText((short)timeFontSize, "\u5104");

				workRect.set(rowRects[3]);
				workRect.right = workRect.right - width - 5;
				align = chartRenderer.swapAlignMode((short)2);
				// For service 1 the volume is divided by 10 and passed with 2 decimals; other
				// services pass it whole with none.
				if(serviceId==1)
					chartRenderer.drawIntValue(0xFFEEC900, (short)changeFontSize, workRect, (int)(dwLivenessTotalValue/10), (short)5, (short)2, false);
				else 
					chartRenderer.drawIntValue(0xFFEEC900, (short)changeFontSize, workRect, (int)dwLivenessTotalValue, (short)5, (short)0, false);
				chartRenderer.setAlignMode(align);
				
				workRect.set(rowRects[3]);
				// The unit character sits right of the number, in the space reserved at 624.
				workRect.left = workRect.right - width - 4;
				chartRenderer.drawSizedText(0xFFEEC900, (short)changeFontSize, (short)timeFontSize, workRect, "\u5104", (short)1);
				chartRenderer.setAlignMode(align);
			}
		}
		
		super.onDraw(canvas);
	}
	
	/**
	 * Unlike stopUpdates, this unsubscribes even while the view is hidden.
	 */
	public void pause()
	{
		unsubscribe();
	}

	/**
	 * Sends a zero filter for the current pair, removes the handler, and saves the pair in the
	 * last pair for a later setStock. Without a stock it only removes the handler. Until setStock
	 * runs again no messages reach this view, including 1059.
	 */
	private void unsubscribe() {
		if (stockSeq != Integer.MIN_VALUE) {
			//unregister the stock code
			stockFilters[0].nServiceID = serviceId;
			stockFilters[0].lFilterValue = 0;
			stockFilters[0].sStkCount = 1;
			stockFilters[0].nStkIDList[0] = stockSeq;
			StockService.BroadcastFilter(1, stockFilters);
			StockService.RemoveHandler(this.handlerId);
			this.handlerId = Integer.MIN_VALUE;

			lastServiceId = serviceId;
			lastStockSeq = stockSeq;
			
			serviceId = Integer.MIN_VALUE;
			stockSeq = Integer.MIN_VALUE;
		} else if (this.handlerId != Integer.MIN_VALUE) {
			StockService.RemoveHandler(this.handlerId);
			this.handlerId = Integer.MIN_VALUE;
		}
	}
	
	/**
	 * Subscribes again to the current pair or, failing that, the one unsubscribe saved.
	 */
	public void resume()
	{
		if (!visible) return;
		
		// register the stock code
		if (stockSeq != Integer.MIN_VALUE) {
			setStock(serviceId, stockSeq);
		} else if (lastStockSeq != Integer.MIN_VALUE && stockSeq == Integer.MIN_VALUE) {
			setStock(lastServiceId, lastStockSeq);
		}
	}
	
	public void stopUpdates()
	{
		if (!visible) return;
		unsubscribe();
	}
	
	/**
	 * Lays out at the measured spec sizes before the base measure runs.
	 */
	protected void onMeasure(int widthmesure, int heightmesure){
		int wwidth = MeasureSpec.getSize(widthmesure);
		
		int hheight= MeasureSpec.getSize(heightmesure);
		layoutRects(wwidth, hheight);
		super.onMeasure(widthmesure, heightmesure);	
	}
	
    /**
     * Becoming visible re-subscribes through setStock; any other visibility unsubscribes and saves
     * the pair.
     */
    protected void onWindowVisibilityChanged(int visibility) {	
		if(visibility == View.VISIBLE) {
			visible = true;

			if (stockSeq != Integer.MIN_VALUE) {
				setStock(serviceId, stockSeq);
			} else if (lastStockSeq != Integer.MIN_VALUE && stockSeq == Integer.MIN_VALUE) {
				setStock(lastServiceId, lastStockSeq);
			}
		} else {
			visible = false;
			unsubscribe();
		}

		super.onWindowVisibilityChanged(visibility);
    }

	/**
	 * setStock with the current pair only refreshes; with a saved pair it subscribes again before
	 * the rectangles are rebuilt for the new size.
	 */
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight){
		
		if (stockSeq != Integer.MIN_VALUE) {
			setStock(serviceId, stockSeq);
		} else if (lastStockSeq != Integer.MIN_VALUE && stockSeq == Integer.MIN_VALUE) {			
			setStock(lastServiceId, lastStockSeq);
		}
		
		layoutRects(newWidth, newHeight);
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);	
	}
	
	/**
	 * Returns a new object on every call, so each draw allocates its own.
	 */
	private Rect getRect() {
		return new Rect();
	}
	
	private Path getPath() {
		return new Path();
	}
	
	private String formatTime(int time){
		DecimalFormat format = new DecimalFormat("00");
		int hour = time / 60;
		int min = time % 60;
		return format.format(hour) + ":" + format.format(min);
	}
	
	/**
	 * Takes the month from the third and fourth digits from the right and the day from the last
	 * two, each zero-padded to two digits.
	 */
	private String formatDate(int date){
		DecimalFormat format = new DecimalFormat("00");
		int month = (date%10000) / 100;
		int day = date % 100;
		return format.format(month) + "/" + format.format(day);
	}
	
}
