/*
 * Shows one stock as a custom-drawn quote tile: name, ID, latest price, change, percent change and
 * an inside/outside volume bar. subscribe() stores the service/stock pair, registers a broadcast
 * filter with StockService and calls refreshStockInfo(), which fetches fresh name and quote data
 * and invalidates the view. messageHandler receives service messages and refreshes or
 * re-subscribes, while visibility and size changes re-subscribe or unsubscribe. computeLayout()
 * fills a grid of rectangles that drawContent() paints into through a shared CanvasPainter. When
 * unsubscribed, the pair moves into the saved fields so a later visibility or size change can
 * restore it.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.CanvasPainter;

public class StockChartView11 extends LinearLayout{
	/**
	 * A single filter entry is refilled and resent for every register and deregister call, always
	 * with a stock count of one.
	 */
	private StockBroadcastFilter broadcastFilters[] = new StockBroadcastFilter[1];
	/**
	 * Integer.MIN_VALUE means no handler is registered with StockService; unsubscribe() removes
	 * the handler and resets this, and subscribe() adds it back.
	 */
	private int stockHandlerId = Integer.MIN_VALUE;
	/**
	 * Value sent when registering the filter; deregistration sends 0 in its place.
	 */
	private long filterValue = 33023L;
	private Handler clickHandler = null;

	//Colors
	private int[] redColors = {0xFFBD1C24, 0xFF700000, 0xFFBD1C24};
	/**
	 * Three-stop gradients fill the price box when the price sits at a limit: red for the up
	 * colour, green otherwise.
	 */
	private int[] greenColors = {0xFF008800, 0xFF005000, 0xFF008800};
	private STOCK_NAME_INFO stockNameInfo = null;
	private STOCK_DATA stockData = null;
	private CanvasPainter painter = new CanvasPainter();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	
	//Status
	private byte stockStep;
	/**
	 * drawContent() overwrites decimalCount on every pass, so savedDecimalCount keeps the value
	 * refreshStockInfo() computed and is restored at the start of each draw.
	 */
	private int decimalCount;
	private int savedDecimalCount;
	private int validDownStopDecimal;
	
	//Bk Color
	private int bkColor = Color.BLACK;
	
	//Service and Stock
	private int serviceId = Integer.MIN_VALUE;
	/**
	 * Integer.MIN_VALUE in stkSeq means no stock is currently subscribed.
	 */
	private int stkSeq = Integer.MIN_VALUE;
	/**
	 * Last pair held before unsubscribe(), kept so visibility, size or service messages can
	 * re-subscribe it.
	 */
	private int savedServiceId = Integer.MIN_VALUE;
	private int savedStkSeq = Integer.MIN_VALUE;
	
	/**
	 * Set by window visibility; message 1059 re-subscribes only while this is true.
	 */
	private boolean visible = true;
	/**
	 * When false, subscribe() and unsubscribe() skip the broadcast filter calls but still track
	 * the pair and handler.
	 */
	private boolean registerFilter = true;
	
	//Font Size
	private float baseFontSize = 16.0f;
	private float secondaryFontSize = 16.0f;
	private float tertiaryFontSize = 16.0f;
	
	//Cell Rects
	private Rect cellRects[][];
	private Rect subCellRects[][];
	
	/**
	 * Starting at -1 means the first computeLayout() call never hits its same-size early return.
	 */
	private int viewWidth = -1;
	private int viewHeight = -1;
	
	public StockChartView11(Context context){
		this(context, null);		
	}
	
	public StockChartView11(Context context, AttributeSet attrs){
		super(context, attrs);
		
		//Build the components
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// ViewGroups skip onDraw by default, so this is needed for drawContent() to run.
		setWillNotDraw(false);
		
		// messageHandler is a field initializer, so it already exists when this constructor body
		// runs.
		stockHandlerId = StockService.AddHandler(messageHandler);
		
		broadcastFilters[0] = new StockBroadcastFilter();
		// Two slots are allocated but only index 0 is filled, matching sStkCount of 1.
		broadcastFilters[0].nStkIDList = new int[2];
		
		cellRects = new Rect[2][3];
		subCellRects = new Rect[2][3];
		
		for(int y = 0; y < 2; y++){
			for(int x = 0; x < 3; x++){
				cellRects[y][x] = new Rect();
				subCellRects[y][x] = new Rect();
			}
		}
		
		// Width and height are still 0 here, so computeLayout() takes its default-size path.
		computeLayout(this.getWidth(), this.getHeight());
		
	}
	
	/**
	 * Re-adds the message handler if unsubscribe() removed it, then swaps the broadcast filter
	 * from the old pair to the new one.
	 */
	public void subscribe(int serviceID, int stkSeq){
		if(stockHandlerId == Integer.MIN_VALUE)
			stockHandlerId = StockService.AddHandler(messageHandler);		
		// Zero or Integer.MIN_VALUE in either id is ignored, though the handler may already have
		// been re-added above.
		if(serviceID == Integer.MIN_VALUE || serviceID == 0 || stkSeq == Integer.MIN_VALUE || stkSeq == 0)
			return;
		// The same pair only reloads the data, with no filter traffic.
		if(this.serviceId == serviceID && this.stkSeq == stkSeq && stkSeq != Integer.MIN_VALUE){
			refreshStockInfo();
			return;
		}
		//新注册Event Watcher
		if(registerFilter){
			// No stock held yet, so there is nothing to deregister and only the new filter is
			// sent.
			if(this.stkSeq == Integer.MIN_VALUE   && stkSeq != Integer.MIN_VALUE){
				broadcastFilters[0].nServiceID = serviceID;
				broadcastFilters[0].lFilterValue = filterValue;
 				broadcastFilters[0].sStkCount = 1;
 				broadcastFilters[0].nStkIDList[0] = stkSeq;
				StockService.BroadcastFilter(1, broadcastFilters);
			}else if(this.stkSeq != stkSeq || this.serviceId != serviceID){
 				//Deregister
 				broadcastFilters[0].nServiceID = this.serviceId;
				// Sending the old pair with filter value 0 deregisters it before the new pair is
				// registered.
				broadcastFilters[0].lFilterValue = 0;
				broadcastFilters[0].sStkCount = 1;
				broadcastFilters[0].nStkIDList[0] = this.stkSeq;
				StockService.BroadcastFilter(1, broadcastFilters);
				if(stkSeq != Integer.MIN_VALUE){
					//Re-Register
					broadcastFilters[0].nServiceID = serviceID;
					broadcastFilters[0].lFilterValue = filterValue;
	 				broadcastFilters[0].sStkCount = 1;
	 				broadcastFilters[0].nStkIDList[0] = stkSeq;
					StockService.BroadcastFilter(1, broadcastFilters);
				}
			}
		}
		this.serviceId = serviceID;
		this.stkSeq = stkSeq;
		// A fresh subscription discards the saved pair so later resumes cannot revert to it.
		this.savedServiceId = Integer.MIN_VALUE;
		this.savedStkSeq = Integer.MIN_VALUE;
		refreshStockInfo();
		
	}

	/**
	 * The colour also picks the foreground pen and the green shade in drawContent().
	 */
	public void setBkColor(int bkCol){
		if(this.bkColor != bkCol){
			this.bkColor = bkCol;
			setBackgroundColor(this.bkColor);
		}
	}
	
	/**
	 * Receives message 8001 from onTouchEvent() carrying the service id and stock sequence.
	 */
	public void setHandler(Handler clickAction){
		this.clickHandler = clickAction;
	}
	
	/**
	 * Only stores the sizes; the grid is not recomputed until the view size changes, because
	 * computeLayout() returns early for an unchanged size.
	 */
	public void setFontSizes(float baseFontSize, float fontSize2, float fontSize3, float fontSize4){
		this.baseFontSize = baseFontSize;
		this.secondaryFontSize = fontSize2;
		this.tertiaryFontSize = fontSize3;		
	}
	
	/**
	 * Takes effect on the next subscribe() or unsubscribe() call.
	 */
	public void setRegister(boolean register){
		this.registerFilter = register;
	}
	
	/**
	 * Replaces both data objects with newly queried ones, recomputes the decimal settings used by
	 * drawContent(), then invalidates to redraw.
	 */
	public void refreshStockInfo(){
		if(stockNameInfo != null)
			stockNameInfo = null;
		if(stockData != null)
			stockData = null;
		stockNameInfo = new STOCK_NAME_INFO();
		// The byte cast keeps only the low 8 bits of serviceId, for example 300 becomes 44.
		stockNameInfo.ServiceID = (byte)serviceId;
		stockNameInfo.StockSeq = stkSeq;
		RTStockNameInfo.GetStockNameInfo(stockNameInfo);
		
		stockData = new STOCK_DATA();
		stockData.ServiceID = (byte)serviceId;
		stockData.StkSeq = stkSeq;
		// All bits set in the info flag.
		stockData.InfoFlag = -1L;
		RTStockDataInfo.GetStockData(stockData);
		
		stockStep = stockNameInfo.StockName.StockStep;
		
		decimalCount = CStkStep.StkGetDotNum(serviceId, stockStep);
		savedDecimalCount = decimalCount;
		// The decimal count derived from the down-stop price; drawContent() clamps it to
		// decimalCount.
		validDownStopDecimal = CStkStep.StkValidDecimalFromDownStopPrice((int)stockData.DownStop, stockStep, serviceId);
		
		
		//Refresh
		invalidate();		
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		drawContent(canvas);
		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		try{
			// A click fires on finger-up; after unsubscribe() the ids sent are Integer.MIN_VALUE.
			if(event.getAction() == MotionEvent.ACTION_UP && clickHandler != null){
				Message clickAction = new Message();
				clickAction.what = 8001;
				clickAction.arg1 = serviceId;
				clickAction.arg2 = stkSeq;
				clickHandler.sendMessage(clickAction);
			}
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}
		
		// Returning true for every event is what keeps ACTION_UP coming after ACTION_DOWN.
		return true;
	}
	
	/**
	 * Created with no Looper argument, so it runs on the thread that built the view; only what
	 * 1001 is handled, with service and message ids decoded from arg1.
	 */
	public Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg){
			if(msg.what == 1001){
				int msgServiceID = StockMessage.GetServiceID(msg.arg1);
				int msgMsgID = StockMessage.GetMessageID(msg.arg1);
				// Message 1020 reloads data for any held stock, whatever its service.
				if (msgMsgID == 1020) {
					if (stkSeq != Integer.MIN_VALUE) {
						refreshStockInfo();
					}
				} else if (msgMsgID == 1059) {
					// unsubscribe() moves the current pair into the saved fields and clears
					// stkSeq, so the saved branch re-subscribes it, re-adding both handler and
					// filter.
					if (visible) {
						unsubscribe();
						if (stkSeq != Integer.MIN_VALUE) {
							subscribe(serviceId, stkSeq);
						} else if (savedStkSeq != Integer.MIN_VALUE && stkSeq == Integer.MIN_VALUE) {
							subscribe(savedServiceId, savedStkSeq);
						}
					}
				} else {
					// Other messages refresh only when both the service and the stock sequence
					// match the current pair.
					if (msgServiceID == serviceId && msg.arg2 == stkSeq) {
						refreshStockInfo();
					}
				}
			}
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Paints into the cells computed by computeLayout(); it needs refreshStockInfo() to have run
	 * first, and it draws nothing for a deleted stock.
	 */
	private void drawContent(Canvas canvas){
		if(stockNameInfo == null)
			return;
		if(stockNameInfo.StockName.StockDel == 1)
			return;
		
		//Scratch Rects
		Rect drawRect = getRect();
		Rect drawRect1 = getRect();
		Rect drawRect2 = getRect();
		
		int fgPenCol = (bkColor == Color.WHITE)?Color.BLACK:Color.WHITE;
		painter.setCanvas(canvas);
		painter.setTextScale(0.8f);
		painter.setCenterVertical(true);
		painter.setOffset((short)3, (short)2);
		
		// Restoring first stops the reassignment below from shrinking decimalCount further on each
		// redraw.
		decimalCount = savedDecimalCount;
		if(validDownStopDecimal > decimalCount){
			validDownStopDecimal = decimalCount;
		}
		// Example: 4 decimals with validDownStopDecimal 2 gives roundDigits 2, so a price of
		// 123456 is divided down to 1234 and drawn with 2 decimals.
		int roundDigits = decimalCount - validDownStopDecimal;
		decimalCount = validDownStopDecimal;
		
		painter.setOffset((short)3, (short)2);
		
		//Draw Outer Border
		drawRect.left = 0;
		// The border stops 3 pixels above the bottom edge.
		drawRect.right = viewWidth - 1;
		drawRect.top = 0;
		drawRect.bottom = viewHeight - 3;
		painter.drawFramedRect(0xFF5B5B5B, drawRect, false);
		
		//Draw Upper Part Bkground Color
		drawRect.left = cellRects[0][0].left - 1;
		// Spans both columns of row 0 in a partly transparent grey.
		drawRect.right = cellRects[1][0].right + 1;
		drawRect.top = cellRects[0][0].top - 1;
		drawRect.bottom = cellRects[0][0].bottom + 1;
		painter.fillRect(0xBB323232, drawRect);
		
		//Draw Stock Name
		String stockName = String.valueOf(stockNameInfo.StockName.StockName);
		int stockNameLen = stockName.length();
		// The name cell gets blue when postponed, or red when any of the three checked status bits
		// is set.
		drawRect.set(cellRects[0][0]);
		//Draw background
		if(stockData.PostPone){
			painter.fillRect(0xFF6495ED, drawRect);
		}else if((stockData.StkStatus & 1) != 0){
			painter.fillRect(0xFFFF0000, drawRect);
		}else if((stockData.StkStatus & 0x20) != 0){
			painter.fillRect(0xFFFF0000, drawRect);
		}else if((stockData.StkStatus & 0x20000000) != 0){
			painter.fillRect(0xFFFF0000, drawRect);
		}
		drawRect.set(subCellRects[0][0]);
		int stockNameUnitWidth = drawRect.width();
		// Shrinks the font one step at a time from 1.2 times the base size until the name fits; at
		// base 16 it starts at 19, with a half size of 9.
		if(painter.measureText((short)((double)baseFontSize * 1.2d), stockName) > stockNameUnitWidth){
			//Need to Draw with half size
			//Try a few decrements from baseFont Size
			short stockNameFontSize = (short)((double)baseFontSize * 1.2d);
			short halfStockNameFontSize = (short)((double)baseFontSize * 1.2d / 2);
			do{
				stockNameFontSize--;
			}while(painter.measureText(stockNameFontSize, stockName) > stockNameUnitWidth);
			short saveAlign = painter.swapAlignMode((short)1);
			// If the fitted size stays above half the start size, one row is used; otherwise the
			// name is split in two at half size.
			if(stockNameFontSize > halfStockNameFontSize){
				//Could draw it on a single row with this size
				painter.drawClippedText(Color.WHITE, stockNameFontSize, drawRect, stockName, (short)stockNameLen);
			}else{
				//Dual row
				painter.setOffset((short)3, (short)3);
				drawRect1.set(drawRect);
				drawRect1.bottom = drawRect.centerY();
				drawRect2.set(drawRect);
				drawRect2.top = drawRect.centerY();
				int stockNameLen2 = stockName.length();
				// The split is by character count, so a 7-character name gives 3 and 4.
				int stockNameLen3 = stockNameLen2 / 2;
				String stockName1 = stockName.substring(0, stockNameLen3);
				String stockName2 = stockName.substring(stockNameLen3, stockNameLen2);
				int stockNameLen4 = stockName1.length();
				int stockNameLen5 = stockName2.length();
				painter.drawClippedText(Color.WHITE, halfStockNameFontSize, drawRect1, stockName1,(short)stockNameLen4);
				painter.drawClippedText(Color.WHITE, halfStockNameFontSize, drawRect2, stockName2, (short)stockNameLen5);				
			}
			painter.setAlignMode(saveAlign);
		}else{
			//Could draw it on a single row
			short saveAlign = painter.swapAlignMode((short)1);
			painter.drawClippedText(Color.WHITE, (short)((double)baseFontSize * 1.2d), drawRect, stockName, (short)stockNameLen);
			painter.setAlignMode(saveAlign);
		}
		//Draw Stock ID
		String stockID = String.valueOf(stockNameInfo.StockName.StockID);
		int stockIDLen = stockID.length();
		drawRect.set(subCellRects[1][0]);
		short stockIDFontSize;
		// The ID is skipped for attributes 2, 7 and 17; otherwise it starts at 0.9 times the base
		// size (14 at base 16) and shrinks until it fits.
		if(stockNameInfo.StockName.StockAttrib != 2 && stockNameInfo.StockName.StockAttrib != 7 && stockNameInfo.StockName.StockAttrib != 17){
			stockIDFontSize = (short)((double)baseFontSize * 0.9d);
			int stockIDUnitWidth = drawRect.width();
			//We need to check if the given font size will accomodate the Stock ID If Not then we should try with little smaller fonts
			if(painter.measureText(stockIDFontSize, stockID) > stockIDUnitWidth){
				do{
					stockIDFontSize--;
				}while(painter.measureText(stockIDFontSize, stockID) > stockIDUnitWidth);
			}
			short saveAlign = painter.swapAlignMode((short)2);
			painter.drawClippedText(fgPenCol, stockIDFontSize, drawRect, stockID, (short)stockIDLen);
			painter.setAlignMode(saveAlign);
		}
		//Draw Latest Price with Colors
		if(stockData.Close != -2147483648L){		
			long latestPrice = stockData.Close;
			// The box is centred across row 1, 4 times the base size wide (64 pixels at base 16),
			// and spans the full cell height for the gradient fill.
			drawRect.set(cellRects[0][1]);
			//Reduce width to xFontSize * 4
			drawRect.left = ((cellRects[0][1].left + cellRects[1][1].right)/2) - (int)((baseFontSize / 2) * 4);
			drawRect.right = ((cellRects[0][1].left + cellRects[1][1].right)/2) + (int)((baseFontSize / 2) * 4);
			int col = 0xFF6495ED;
			// Red when above the reference or equal to the up stop, green when below the reference
			// or at the down stop, otherwise blue.
			if(latestPrice > stockData.Refp || latestPrice == stockData.UpStop){
				//UPCOLOR
				col = 0xFFED1C24;
			}else if(latestPrice < stockData.Refp || latestPrice == stockData.DownStop){
				col = (bkColor == Color.WHITE)? 0xFF009800:Color.GREEN;
			}
			// The limit fill needs both stops set, service 5 excluded and PriceLimit 1, or else a
			// price of 1 that equals the down stop.
			if(((latestPrice >= stockData.UpStop || latestPrice <= stockData.DownStop) && 
					stockData.UpStop != -2147483648L && stockData.DownStop != -2147483648L &&
					serviceId != 5 && stockData.PriceLimit == 1) ||
					(latestPrice == 1 && latestPrice == stockData.DownStop)){
				//Price at up or down limit: fill with gradient
				col = (col == Color.GREEN)? 0xFF009800:col;
				// Bright green is first mapped to dark green, so any colour other than red gets
				// the green gradient, and the text then turns white.
				if(col == 0xFFED1C24)
					painter.fillGradientRoundRect(redColors, 3, drawRect, (short)0);
				else
					painter.fillGradientRoundRect(greenColors, 3, drawRect, (short)0);
				col = Color.WHITE;
			}
			// Drops the extra digits so the value matches the reduced decimalCount.
			for(int cnt = 0; cnt < roundDigits; cnt++){
				latestPrice = latestPrice / 10;
			}
			drawRect.top = subCellRects[0][1].top;
			drawRect.bottom = subCellRects[0][1].bottom;			
			// Width of the ID text at 1.3 times the secondary size, used to place the value's
			// right edge.
			short latestPriceBottomFontSize = painter.measureText((short)((double)secondaryFontSize * 1.3d), stockID);
			drawRect1.set(drawRect);
			drawRect1.right = drawRect.centerX() + latestPriceBottomFontSize / 2;			
			// Text area is 6 half-widths of the enlarged font, for example 31 pixels at secondary
			// 16.
			drawRect1.left = drawRect1.right - (int)((((double)secondaryFontSize * 1.3d) / 2) * 6);
			drawRect1.bottom -= (int)((double)baseFontSize * 0.1);
			painter.setSignMode((short)1);
			short saveAlign = painter.swapAlignMode((short)2);
			painter.drawIntValue(col, (short)((double)secondaryFontSize * 1.3d), drawRect1, (int)latestPrice, (short)6, (short)decimalCount, false);
			painter.setAlignMode(saveAlign);
			painter.setSignMode((short)0);			
		}
		//Draw ref price - latest price
		if(stockData.Close != -2147483648L){
			// Change from the reference price is scaled with the same roundDigits and drawn in row
			// 2 left.
			long referenceChange = stockData.Close - stockData.Refp;
			drawRect.set(subCellRects[0][2]);
			drawRect.bottom -= (int)((double)baseFontSize * 0.1);
			int nonChangeCol = 0xFF6495ED;
			int col = (referenceChange > 0)? 0xFFED1C24:(referenceChange < 0)? (bkColor == Color.WHITE)?0xFF009800:Color.GREEN:nonChangeCol;
			for(int cnt = 0; cnt < roundDigits; cnt++){
				referenceChange = referenceChange / 10;
			}
			painter.setSignMode((short)1);
			short saveAlign = painter.swapAlignMode((short)1);
			painter.drawIntValue(col, (short)secondaryFontSize, drawRect, (int)referenceChange, (short)6, (short)decimalCount, true);
			painter.setAlignMode(saveAlign);
			painter.setSignMode((short)0);
		}
		//Draw Change - Whole Percent Part
		if((stockData.Refp != -2147483648L) && (stockData.Refp != 0) &&
				(stockData.Close != -2147483648L)){
			// Basis points, drawn with 2 decimals: Close 10500 against Refp 10000 gives 500, shown
			// as a 5.00 percent rise. The Refp zero check prevents division by zero.
			long percentChange = ((stockData.Close - stockData.Refp) * 10000) / stockData.Refp;
			drawRect.set(subCellRects[1][2]);
			drawRect.bottom -= (int)((double)baseFontSize * 0.1);
			int col;
			col = (percentChange > 0)? 0xFFED1C24:(percentChange < 0)? (bkColor == Color.WHITE)?0xFF009800:Color.GREEN:0xFF6495ED;
			//Align to the Right
			short saveAlign = painter.swapAlignMode((short)2);
			//Measure '%'
			short percentSymbolWidth = painter.measureText((short)baseFontSize, "%");
			//Draw the percent value
			drawRect.set(subCellRects[1][2]);
			// The number stops short of a right-hand slot reserved for the percent sign.
			drawRect.right -= (percentSymbolWidth + 3);
			drawRect.bottom -= (int)((double)baseFontSize * 0.1);
			painter.drawIntValue(col, (short)secondaryFontSize, drawRect, (int)percentChange, (short)6, (short)2, true);
			drawRect.set(subCellRects[1][2]);
			// The percent sign goes in the last percentSymbolWidth+2 pixels of the cell.
			drawRect.left = drawRect.right - (percentSymbolWidth + 2);
			painter.drawClippedText(col, (short)baseFontSize, drawRect, "%", (short)1);
			painter.setAlignMode(saveAlign);
		}
		//Draw Inside outside ratio
		if(stockData.VolTot != 0 && (stockData.VolInSide != 0 || stockData.VolOutSide != 0)){
			//Draw a row of 5-pixel height across
			drawRect.left = cellRects[0][2].left;
			// A 5-pixel strip below row 2 spans both columns.
			drawRect.right = cellRects[1][2].right;
			drawRect.top = cellRects[0][2].bottom + 2;
			drawRect.bottom = cellRects[0][2].bottom + 7;
			//Draw the whole row with a blue color
			painter.fillRect(0xFF6495ED, drawRect);
			// Example: VolTot 1000, inside 300 and outside 600 on a 200-pixel strip give 60 pixels
			// of green on the right, 120 of red on the left, and 20 of blue between.
			long insidePercentage = (stockData.VolInSide * 10000) / stockData.VolTot;
			long outsidePercentage = (stockData.VolOutSide * 10000) / stockData.VolTot;
			int insideWidth = (int)((insidePercentage * drawRect.width())/10000);
			int outsideWidth = (int)((outsidePercentage * drawRect.width())/10000);
			//Draw the in on the right side
			drawRect1.set(drawRect);
			drawRect1.left = drawRect1.right - insideWidth;
			painter.fillRect(0xFF009800, drawRect1);
			//Draw the out on the left side
			drawRect1.set(drawRect);
			drawRect1.right = drawRect1.left + outsideWidth;
			painter.fillRect(0xFFED1C24, drawRect1);
		}
	}
	
	/**
	 * Public entry to unsubscribe(); a later visibility or size change, or subscribe(), resumes.
	 */
	public void pause(){
		//Deregister Filters
		unsubscribe();
	}
	/**
	 * Deregisters the filter, moves the pair into the saved fields and removes the handler; a
	 * second call finds nothing to do.
	 */
	private void unsubscribe() {
		// Do Unregistration of the Broadcast Filter
		if(stkSeq != Integer.MIN_VALUE){
			if(registerFilter){
				broadcastFilters[0].nServiceID = serviceId;
				broadcastFilters[0].lFilterValue = 0;
 				broadcastFilters[0].sStkCount = 1;
 				broadcastFilters[0].nStkIDList[0] = stkSeq;
				StockService.BroadcastFilter(1, broadcastFilters);
			}
			savedServiceId = serviceId;
			savedStkSeq = stkSeq;
			serviceId = Integer.MIN_VALUE;
			stkSeq = Integer.MIN_VALUE;
		}
		// The handler is removed even when no stock is held.
		if(stockHandlerId != Integer.MIN_VALUE){
			StockService.RemoveHandler(stockHandlerId);
			stockHandlerId = Integer.MIN_VALUE;
		}
	}

	
	/**
	 * Builds the 2-column, 3-row grid from the base font size; it runs only when the size differs
	 * from the last call.
	 */
	private void computeLayout(int sizeX, int sizeY){
		Rect measureRect = getRect();
		// An unchanged size returns early, so later font changes do not reach the grid.
		if(viewWidth == sizeX && viewHeight == sizeY)
			return;
		this.viewWidth = sizeX;
		this.viewHeight = sizeY;
		float fontSize = baseFontSize;
		// At base 16, unitWidth is 10 and unitHeight is 92.
		int unitWidth = (int)((fontSize * 1.2d)/2) + 1, unitHeight = (int)((fontSize * 1.7d) * 2 + (fontSize * 1.3d)) + 17;
		// A zero width switches to a default of 11 units plus 4 (114 at base 16) for the measure
		// rectangle.
		if(sizeX == 0){
			sizeX = 11 * unitWidth + 4;
			sizeY = unitHeight;
		}		
		measureRect.left = 0;
		measureRect.right = sizeX;
		measureRect.top = 0;
		measureRect.bottom = sizeY;
		int i = 0;
		for(i = 0; i < 3; i++){
			if(i == 0){
				// Row 0: the left cell runs from 2 to 8 units, the right cell takes the rest;
				// height is 1.7 times the base size, 27 at base 16.
				cellRects[0][i].left = 2;
				cellRects[0][i].right = 8 * unitWidth;
				cellRects[0][i].top = 2;
				cellRects[0][i].bottom = cellRects[0][i].top + (int)((double)baseFontSize * 1.7);
				cellRects[1][i].left = cellRects[0][i].right + 2;
				cellRects[1][i].right = measureRect.right - 2;
				cellRects[1][i].top = cellRects[0][i].top; 
				cellRects[1][i].bottom = cellRects[0][i].bottom;

				subCellRects[0][i].set(cellRects[0][i]);
				// Band 1.3 times the base size tall, centred in the cell; at base 16, cell 2 to 29
				// gives a band of 5 to 26.
				subCellRects[0][i].bottom = (cellRects[0][i].top + cellRects[0][i].bottom)/2 + (int)(((double)baseFontSize * 1.3)/2 + 1);
				subCellRects[0][i].top = subCellRects[0][i].bottom - (int)(((double)baseFontSize * 1.3) + 1);
				subCellRects[1][i].set(cellRects[1][i]);
				subCellRects[1][i].top = subCellRects[0][i].top;
				subCellRects[1][i].bottom = subCellRects[0][i].bottom; 
			} else if(i == 1){
				cellRects[0][i].left = 2;
				// Rows 1 and 2 split the width at its midpoint.
				cellRects[0][i].right = viewWidth/2;
				cellRects[0][i].top = cellRects[0][i-1].bottom;
				cellRects[0][i].bottom = cellRects[0][i].top + (int)((double)baseFontSize * 1.7);
				cellRects[1][i].left = (viewWidth/2 + 1);
				cellRects[1][i].right = measureRect.right - 2;
				cellRects[1][i].top = cellRects[0][i].top; 
				cellRects[1][i].bottom = cellRects[0][i].bottom;

				subCellRects[0][i].set(cellRects[0][i]);
				subCellRects[0][i].bottom = (cellRects[0][i].top + cellRects[0][i].bottom)/2 + (int)(((double)baseFontSize * 1.3)/2 + 1);
				subCellRects[0][i].top = subCellRects[0][i].bottom - (int)(((double)baseFontSize * 1.3) + 1);
				subCellRects[1][i].set(cellRects[1][i]);
				subCellRects[1][i].top = subCellRects[0][i].top;
				subCellRects[1][i].bottom = subCellRects[0][i].bottom; 				
			} else{
				cellRects[0][i].left = cellRects[0][i-1].left;
				cellRects[0][i].right = cellRects[0][i-1].right;
				// Row 2 sits 2 pixels below row 1 and is 1.3 times the base size tall.
				cellRects[0][i].top = cellRects[0][i-1].bottom + 2;
				cellRects[0][i].bottom = cellRects[0][i].top + (int)((double)baseFontSize * 1.3); 
				cellRects[1][i].left = cellRects[1][i-1].left;
				cellRects[1][i].right = cellRects[1][i-1].right;
				cellRects[1][i].top = cellRects[0][i].top; 
				cellRects[1][i].bottom = cellRects[0][i].bottom;

				subCellRects[0][i].set(cellRects[0][i]);
				// Row 2's text band is the base size plus 1 pixel, centred.
				subCellRects[0][i].bottom = (cellRects[0][i].top + cellRects[0][i].bottom)/2 + (int)(baseFontSize/2 + 1);
				subCellRects[0][i].top = subCellRects[0][i].bottom - (int)(baseFontSize + 1);
				subCellRects[1][i].set(cellRects[1][i]);
				subCellRects[1][i].top = subCellRects[0][i].top;
				subCellRects[1][i].bottom = subCellRects[0][i].bottom; 				
			}
		}

	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// Uses the measure spec sizes, which onSizeChanged() later replaces with the final size.
		int sizeX = MeasureSpec.getSize(widthMeasureSpec);
		int sizeY = MeasureSpec.getSize(heightMeasureSpec);
		computeLayout(sizeX, sizeY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility){		
		// Becoming visible restores the current or saved pair; hiding unsubscribes, which also
		// stops message handling.
		if(visibility == View.VISIBLE){
			visible = true;
			if(stkSeq != Integer.MIN_VALUE){
				subscribe(serviceId, stkSeq);
			} else if (savedStkSeq != Integer.MIN_VALUE && stkSeq == Integer.MIN_VALUE) {
				subscribe(savedServiceId, savedStkSeq);
			}
		}else{
			visible = false;
			unsubscribe();
		}
		super.onWindowVisibilityChanged(visibility);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		// Re-subscribes here as on visibility; a still-current pair only re-adds the handler if
		// needed and refreshes.
		if(stkSeq != Integer.MIN_VALUE){
			subscribe(serviceId, stkSeq);
		} else if (savedStkSeq != Integer.MIN_VALUE && stkSeq == Integer.MIN_VALUE) {
			subscribe(savedServiceId, savedStkSeq);
		}
		// Recomputes the grid for the final size.
		computeLayout(w, h);
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * Each call returns a new Rect, so drawContent() allocates on every draw.
	 */
	private Rect getRect(){
		return new Rect();
	}
	

}
