/*
 * Shows a market's stock list as pages of four StockChartView cells in a 2x2 grid, with horizontal
 * swipes to turn the page and a row of dots marking the current page. setMarketType maps the
 * caller's market and stock type to an internal code, loads the matching list through
 * loadStockList and places the cells through layoutCells; the stock service handler repeats both
 * when a list-change message arrives. Cells get real sizes only once onMeasure sees the size given
 * to setRequestedSize, and they are rebuilt then. stockIds, stockCount, pageStart, pageIndex and
 * pageCount are shared by loading, paging, drawing and the pause and resume methods.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DEAL_PRICE;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.stkchart.StockChartView;

public class MarketChartPager extends LinearLayout {
	
	/**
	 * Holds the four cells; it is cleared and refilled whenever layoutCells runs with shouldCreate
	 * true, and set to null by release.
	 */
	private ChartGrid container;
	/**
	 * Cell i shows stockIds[pageStart + i]; every slot is null until the first creating layout.
	 */
	private StockChartView[] cells;
	
	/**
	 * Only indexes 0 to stockCount - 1 are valid; the array can be longer when filtering drops
	 * entries.
	 */
	private int[] stockIds;
	
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int bkColor = 0xff000000;
	
	private float nameTextSize = 16;
	private float priceTextSize = 16;
	private float changeTextSize = 16;
	
	private float rowHeight = 20;
	
	/**
	 * Integer.MIN_VALUE means stockHandler is not registered with StockService; otherwise this
	 * holds the id from AddHandler, used later to remove it.
	 */
	private int handlerId = Integer.MIN_VALUE;
	
	/**
	 * onMeasure lays the cells out only when the measure spec sizes equal these.
	 */
	private int requestedWidth = 0;;
	private int requestedHeight = 0;
	
	private int measuredWidth = 0;
	private int measuredHeight = 0;
	
	/**
	 * Set on ACTION_DOWN by both touch handlers and compared with touchUpX to detect a swipe.
	 */
	private int touchDownX = 0;
	private int touchUpX = 0;
	
	private Context context;
	
	/**
	 * True until setMarketType has run once; while it is true, relayouts from the handler or from
	 * paging build new cells instead of reusing the old ones.
	 */
	private boolean needsReset = true;
	
	/**
	 * Internal market code 6, 7 or 8 set by setMarketType; 8 selects service 5, the others service
	 * 1.
	 */
	private int marketType = 0;
	
	private int stockCount= 0;
	/**
	 * Always a multiple of four, since it is only reset to 0 or moved by steps of four; pageIndex
	 * stays equal to pageStart / 4.
	 */
	private int pageStart = 0;
	
	private int pageIndex = 0;
	private int pageCount = 0;
	
	public Handler stockHandler = new Handler() {
		@Override
		public void handleMessage(Message inMsg) {
			// The message id is taken from arg1, while what selects the kind of message.
			int msgID = StockMessage.GetMessageID(inMsg.arg1);
			switch(inMsg.what) {
				case 1001:
					switch(msgID) {
						case 1040:
							// Message 1040 re-reads the list without requesting deal prices again,
							// then refreshes the cells; before the first setMarketType, needsReset
							// makes this create them.
							loadStockList(false);
							if(cells != null) {
								layoutCells(needsReset);
							}
							break;
						default:
							break;
					}
				default:
					break;
			}
			super.handleMessage(inMsg);
		}
	};
	
	public MarketChartPager(Context context) {
		this(context, null);

	}
	
	public MarketChartPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		container = new ChartGrid(context);
		
		cells = new StockChartView[4];
		for(int i = 0;i < 4;++i) {
			cells[i] = null;
		}
		
		addView(container);
		
		// Registered at once so list updates arrive; onWindowVisibilityChanged removes it and adds
		// it again as the window hides and shows.
		handlerId = StockService.AddHandler(stockHandler);
	}
	
	public void setMarketType(int marketType, int stockType) {
		if(handlerId == Integer.MIN_VALUE) {
			handlerId = StockService.AddHandler(stockHandler);
		}		
		// Market 1 with stock type 26 gives 7, market 5 gives 8, and every other pair, including
		// market 1 with type 5, gives 6.
		int newMarketType = 6;
		if(marketType == 1 && stockType == 5) {
			newMarketType = 6;
		} else if(marketType == 1 && stockType == 26) {
			newMarketType = 7;
		} else if(marketType == 5) {
			newMarketType = 8;
		} else {
			newMarketType = 6;
		}
		// Only the first call or a change of market reloads; paging goes back to the first page
		// before loading.
		if(needsReset || this.marketType != newMarketType) {
			this.marketType = newMarketType;
			stockCount = 0;
			pageStart = 0;
			pageIndex = 0;
			pageCount = 0;
			loadStockList(true);
			// needsReset is passed before it is cleared, so the first call creates the cells and
			// later calls only rebind them.
			layoutCells(needsReset);
			needsReset = false;
		}
	}
	
	/**
	 * Creating mode discards the old cells and builds new ones with outlines and grid params;
	 * otherwise existing cells only get text sizes and stocks again, then a redraw. Example:
	 * measured 400x306 gives pageHeight 300 and cells of 193x143, with the right column at left
	 * 198 and the lower row at top 154.
	 */
	private void layoutCells(boolean shouldCreate) {
		int pageWidth = 0;
		int pageHeight = 0;
		int cellWidth = 0;
		int cellHeight = 0;
		
		// Before a measurement all sizes stay 0, so cells created then are zero-sized until
		// onMeasure rebuilds them.
		if(measuredWidth != 0 && measuredHeight != 0) {
			pageWidth = measuredWidth;
			pageHeight = measuredHeight - 6;
			cellWidth = pageWidth / 2 - 7;
			cellHeight = pageHeight / 2 - 7;
		}
		if(shouldCreate) {
			container.removeAllViews();
		}
		
		// Each cell gets its own outline with corner radius 6: black when the pager background is
		// white, grey otherwise.
		ShapeDrawable cell1Drawable = new ShapeDrawable(new RoundRectShape(new float[]{6,6,6,6,6,6,6,6},null,null));
		if(bkColor == 0xffffffff) {
			cell1Drawable.getPaint().setStyle(Paint.Style.STROKE);
			cell1Drawable.getPaint().setColor(0xff000000);
		} else {
			cell1Drawable.getPaint().setStyle(Paint.Style.STROKE);
			cell1Drawable.getPaint().setColor(0xffb5b5b5);
		}
		
		ShapeDrawable cell2Drawable = new ShapeDrawable(new RoundRectShape(new float[]{6,6,6,6,6,6,6,6},null,null));
		if(bkColor == 0xffffffff) {
			cell2Drawable.getPaint().setStyle(Paint.Style.STROKE);
			cell2Drawable.getPaint().setColor(0xff000000);
		} else {
			cell2Drawable.getPaint().setStyle(Paint.Style.STROKE);
			cell2Drawable.getPaint().setColor(0xffb5b5b5);
		}
		
		ShapeDrawable cell3Drawable = new ShapeDrawable(new RoundRectShape(new float[]{6,6,6,6,6,6,6,6},null,null));
		if(bkColor == 0xffffffff) {
			cell3Drawable.getPaint().setStyle(Paint.Style.STROKE);
			cell3Drawable.getPaint().setColor(0xff000000);
		} else {
			cell3Drawable.getPaint().setStyle(Paint.Style.STROKE);
			cell3Drawable.getPaint().setColor(0xffb5b5b5);
		}
		
		ShapeDrawable cell4Drawable = new ShapeDrawable(new RoundRectShape(new float[]{6,6,6,6,6,6,6,6},null,null));
		if(bkColor == 0xffffffff) {
			cell4Drawable.getPaint().setStyle(Paint.Style.STROKE);
			cell4Drawable.getPaint().setColor(0xff000000);
		} else {
			cell4Drawable.getPaint().setStyle(Paint.Style.STROKE);
			cell4Drawable.getPaint().setColor(0xffb5b5b5);
		}
		for(int i = 0;i < 4;++i) {
			if(shouldCreate) {
				cells[i] = null;
				cells[i] = new StockChartView(context, false);
				cells[i].setBkColor(bkColor);
				cells[i].setShowTitle(false);
				cells[i].setShowStockName(true);
				cells[i].setShowVolume(false);
				cells[i].setLeftWidth(true);
				cells[i].layoutViews(nameTextSize, priceTextSize, changeTextSize, rowHeight);
				cells[i].setPadding(5, 5, 5, 5);
			} else {
				if(cells[i] == null) {
					continue;
				}
				cells[i].layoutViews(nameTextSize,priceTextSize,changeTextSize,rowHeight);
			}
			
			// Slots past the end of the list are hidden and bound to stock id 0; with 9 stocks,
			// the last page at pageStart 8 shows one cell.
			if(pageStart + i >= stockCount) {
				cells[i].setVisibility(INVISIBLE);
			} else {
				cells[i].setVisibility(VISIBLE);
			}
			
			int stockId = pageStart + i >= stockCount ? 0 : stockIds[pageStart+i];
			if(marketType == 8) {
				cells[i].setStock(5, stockId);
			} else {
				cells[i].setStock(1, stockId);
			}
			if(shouldCreate) {
				// Sizes and margins are set only when cells are created, so a size change needs a
				// creating layout, as onMeasure does.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellWidth,cellHeight);
				switch(i) {
				case 0:
					cells[i].setBackgroundDrawable(cell1Drawable);
					params.leftMargin = 2;
					params.topMargin = 8;
					break;
				case 1:
					cells[i].setBackgroundDrawable(cell2Drawable);
					params.leftMargin = cellWidth + 5;
					params.topMargin = 8;
					break;
				case 2:
					cells[i].setBackgroundDrawable(cell3Drawable);
					params.leftMargin = 2;
					params.topMargin = cellHeight + 5+ 6;
					break;
				case 3:
					cells[i].setBackgroundDrawable(cell4Drawable);
					params.leftMargin = cellWidth + 5;
					params.topMargin = cellHeight + 5+ 6;
					break;
				}
				container.addView(cells[i], params);
			}
			
		}

		// When cells were only rebound, nothing else triggers a redraw, so one is requested here.
		if(!shouldCreate) {
			invalidate();
		}
	}
	
	/**
	 * Only the pager background changes now; cell outlines and cell colors take the new color at
	 * the next creating layout, and the dots at the next draw.
	 */
	public void setBkColor(int color) {
		if(bkColor != color) {
			bkColor = color;
			setBackgroundColor(bkColor);
		}
		
	}
	
	public void setHandler(Handler handler) {
	}
	
	/**
	 * Stored only; the sizes reach the cells at the next layoutCells call.
	 */
	public void setCellTextSizes(float nameTextSize, float priceTextSize, float changeTextSize, float rowHeight) {
		this.nameTextSize = nameTextSize;
		this.priceTextSize = priceTextSize;
		this.changeTextSize = changeTextSize;
		this.rowHeight = rowHeight;
	}
	
	public void setRequestedSize(int width, int height) {
		requestedWidth = width;
		requestedHeight = height;
	}
	
	/**
	 * The service id of cells[0] is used for the whole batch, so the cells must already be
	 * created; null slots are skipped and Count is the number of ids filled.
	 */
	public void reloadStocks() {
		RELOAD_STOCK_LIST reloadList = new RELOAD_STOCK_LIST();
		reloadList.ServiceID = (byte)cells[0].getServiceID2();
		int validStocks = 0;
		for(int i = 0;i < 4;++i) {
			if(cells[i] == null) {
				continue;
			}
			reloadList.IDList[validStocks] = (short)cells[i].getStockSeq2();
			validStocks++;
		}
		
		reloadList.Count = validStocks;
		RTStockDataInfo.ReloadStockData(reloadList);
	}
	
	/**
	 * An empty selection falls back to one fixed stock on one page. Otherwise stockIds, stockCount
	 * and pageCount are rebuilt, after requesting deal prices when shouldRequest is true.
	 */
	private void loadStockList(boolean shouldRequest) {
		STOCK_NAME_SELECT select = new STOCK_NAME_SELECT();
		if(marketType == 8) {
			select.ServiceID = 5;
		} else {
			select.ServiceID = 1;
		}
		select.SelectCountry = 0;
		if(marketType == 6) {
			select.SelectMarket = 1;
		} else if(marketType == 7) {
			select.SelectMarket = 2;
		} else if(marketType == 8) {
			select.SelectMarket = 0;
		} else {
			select.SelectMarket = 1;
		}
		
		select.SelectNo = 0;
		select.SelectSort = 0;
		RTStockNameInfo.GetStockSelect(select);
		if(select.SelectCount == 0) {
			stockIds = null;
			stockIds = new int[1];
			stockCount = 1;
			if(marketType == 6) {
				stockIds[0] = 5;
			} else if(marketType == 7) {
				stockIds[0] = 26;
			} else {
				stockIds[0] = 5;
			}
			pageStart = 0;
			pageIndex = 0;
			pageCount = 1;
		} else {
			if(shouldRequest) {
				// request deal prices for the selected stocks in batches of 63
				short dealCount = 0;
				int symbolCount = 0;
				STOCK_DEAL_PRICE data;
				data = new STOCK_DEAL_PRICE();
				// symbolCount carries across batches, so 130 selected stocks go out as 63, 63 and
				// 4; the request is cleared between batches but not after the last.
				do {
					if(marketType == 8) {
						data.ServiceID = 5;
					} else {
						data.ServiceID = 1;
					}
					data.ReqFlag = true;
					
					dealCount = 0;
					for(int i = 0;i < 63;++i) {
						if(symbolCount < select.SelectCount) {
							data.StkSeq[i] = select.SelectID[symbolCount];
							symbolCount++;
							dealCount++;
						} else {
							break;
						}
					}
					data.Count = dealCount;
					RTStockDataInfo.GetStockDealPrice(data);
					if(symbolCount < select.SelectCount) {
						data.clear();
					}
				} while(symbolCount < select.SelectCount);
			}
			
			
			stockIds = null;
			stockIds = new int[select.SelectCount];
			short newCount = 0;
			// For markets 6 and 7 only stocks whose data has a reference price (Refp not
			// Integer.MIN_VALUE) are kept, so newCount can be less than SelectCount.
			if(marketType == 6 || marketType == 7) {
				
				for(int i = 0;i < select.SelectCount;++i) {
					STOCK_DATA stockData = new STOCK_DATA();
					if(marketType == 8) {
						stockData.ServiceID = 5;
					} else {
						stockData.ServiceID = 1;
					}
					stockData.StkSeq = select.SelectID[i];
					stockData.InfoFlag = -1;
					
					RTStockDataInfo.GetStockData(stockData);
					if(stockData.Refp != Integer.MIN_VALUE) {
						stockIds[newCount] = select.SelectID[i];
						newCount++;
					}
				}
				
				// If every stock was filtered out, one fixed stock is kept so the page still shows
				// a cell.
				if(newCount == 0) {
					if(marketType == 6) {
						stockIds[0] = 5;
					} else {
						stockIds[0] = 26;
					}
					newCount = 1;
				}
				
			} else {
			
				for(int i = 0;i < select.SelectCount;++i) {
					stockIds[newCount] = select.SelectID[i];
					newCount++;
				}
			}
			stockCount = newCount;
			// A shorter list can leave the current page past its end, so paging returns to the
			// first page.
			if(pageStart >= stockCount) {
				pageStart = 0;
				pageIndex = 0;
			}
			// Ceiling division: 9 stocks give 3 pages, 8 give 2.
			if(stockCount % 4 == 0) {
				pageCount = stockCount / 4;
			} else {
				pageCount = stockCount / 4 + 1;
			}
		}
	}

	private void nextPage() {
		// Moves only if a stock lies beyond this page: with 9 stocks, pageStart 4 moves to 8, but
		// 8 stays put.
		if(pageStart + 4 < stockCount) {
			pageStart = pageStart + 4;
			pageIndex++;
			layoutCells(needsReset);
		}
	}
	
	private void previousPage() {
		if(pageStart - 4 >= 0) {
			pageStart = pageStart - 4;
			pageIndex--;
			layoutCells(needsReset);
		}
	}
	
	/**
	 * Sizes other than the requested one are ignored, and cells are rebuilt only when that size
	 * differs from the last one used, so repeated measure passes do not recreate the views.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if(requestedWidth == width && requestedHeight == height) {
			if(measuredWidth != width || measuredHeight != height) {
				measuredWidth = width;
				measuredHeight = height;
				layoutCells(true);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Returning false leaves every event to the cells while still tracking the swipe: a move of
	 * more than 20 px from down to up turns the page, leftward to the next page and rightward to
	 * the previous one.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			int action = event.getAction();
			int x = (int)event.getX();
			
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = x;
				break;
			case MotionEvent.ACTION_UP:
				touchUpX = x;
				if(touchDownX > touchUpX && touchDownX - touchUpX > 20) {
					nextPage();
				} else if(touchUpX > touchDownX && touchUpX - touchDownX > 20) {
					previousPage();
				}
			}
			
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Handles the same swipe for touches that no cell consumed; returning true keeps the gesture
	 * coming so ACTION_UP arrives.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			int action = event.getAction();
			int x = (int)event.getX();
			
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = x;
				break;
			case MotionEvent.ACTION_UP:
				touchUpX = x;
				if(touchDownX > touchUpX && touchDownX - touchUpX > 20) {
					nextPage();
				} else if(touchUpX > touchDownX && touchUpX - touchDownX > 20) {
					previousPage();
				}
			}
			
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Drawn after the children so the dots lie on top, at y 6. fromX centres the row: width 400
	 * with 3 pages gives 200 - 1.5 * 12 = 182 and dot centres 187, 199 and 211, while 2 pages give
	 * 188 and centres 193 and 205.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		int currentDotColor = 0xffffffff;
		int unselectedDotColor = 0x66ffffff;
		
		if(bkColor == 0xffffffff) {
			currentDotColor = 0xaa000000;
			unselectedDotColor = 0x66000000;
		}
		
		paint.setStyle(Paint.Style.FILL);
		// page indicator dots, centred horizontally, 12px apart
		int dotsSize = 5;
		int dotsSpacing = 12;
		int fromX = 0;

		if(pageCount % 2 == 0) {
			fromX = getWidth() / 2 - pageCount/2 * dotsSpacing;
		} else {
			fromX = (int)(getWidth() / 2 - ((pageCount - 1) / 2 + 0.5) * dotsSpacing);
		}
		
		for(int i = 0;i < pageCount;++i) {
			if(i == pageIndex) {
				paint.setColor(currentDotColor);
				canvas.drawCircle(fromX + i * dotsSpacing + dotsSize, 6, dotsSize, paint);
			} else {
				paint.setColor(unselectedDotColor);
				canvas.drawCircle(fromX + i * dotsSpacing + dotsSize, 6, dotsSize, paint);
			}
		}
	}
	
 	/**
 	 * All four cells must exist; afterwards cells and container are null, so no method that
 	 * touches them may be called.
 	 */
 	public void release() {
		removeAllViews();
		
		for(int i = 0;i < 4;++i) {
			cells[i].detachViews();
			cells[i] = null;
		}
		
		container = null;
		cells = null;
	}
	
	/**
	 * Only cells bound to a positive stock id are resumed, so hidden slots past the end of the
	 * list, which hold id 0, are skipped.
	 */
	public void resumeCells() {
		
		for(int i = 0;i < 4;++i) {
			int stockId = pageStart + i >= stockCount ? 0 : stockIds[pageStart+i];
			if(stockId > 0) {
				cells[i].resumeData();
			}
		}
	}
	
	public void pauseCells() {
		for(int i = 0;i < 4;++i) {
			int stockId = pageStart + i >= stockCount ? 0 : stockIds[pageStart+i];
			if(stockId > 0) {
				cells[i].pauseData();
			}
		}
	}
	
	/**
	 * Removing the handler while the window is hidden stops list updates from reaching the pager;
	 * the MIN_VALUE sentinel lets the next visible call register it again.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if(visibility == View.VISIBLE) {
			if(handlerId == Integer.MIN_VALUE) {
				handlerId = StockService.AddHandler(stockHandler);
			}
		} else {
			StockService.RemoveHandler(handlerId);
			handlerId = Integer.MIN_VALUE;
		}
		super.onWindowVisibilityChanged(visibility);
	}
	
	private class ChartGrid extends RelativeLayout {

		public ChartGrid(Context context) {
			super(context);
		}
	}
}
