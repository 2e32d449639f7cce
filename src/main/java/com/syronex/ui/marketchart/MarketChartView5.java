/*
 * Shows a horizontally scrolling row of MarketBarView cells, one per market index or stock
 * sequence, and feeds them values computed from a live index summary. buildCells picks one of two
 * fixed sequence sets from the mode: even modes use the index set and market 1, odd modes the
 * stock set and market 2. It then creates the cells and lays them out. updateWithValue subscribes
 * to the summary once, after which updateCells reads it, ranks the values and pushes each cell's
 * bar value, shared scale and highlight flag. Broadcasts from StockService arrive on stockHandler
 * and trigger refreshes, and visibility, pause and resume add or remove the service handler and
 * the summary subscription.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.INDEX_SUMMARY_DATA_INFO;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockIndexInfo;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

/**
 * 大盤行情總覽.
 *
 */
public class MarketChartView5 extends HorizontalScrollView {
	
	/**
	 * 排行前幾名的數值.
	 */
	private long topGain;
	/**
	 * Like topGain, these are reset to 0 at the start of every updateCells, and 0 means no entry
	 * has been found yet.
	 */
	private long secondGain;
	private long thirdGain;
	private long topLoss;
	private long secondLoss;
	
	// Static Array 所需之服務代號與序號.
	private final int[] indexCategoryIds = {-1, -1, 8, 9, 10, 11, 12, 13, -1, 14, 15, 16, 17, 18, -1, 19, 20, 21, 22, 23, 25, 28, 29, 30, 31, 32, 33, 34, 35, 36, 26, 27};
	/**
	 * These arrays are positional, so entry i belongs to cell i; indexSeqs[0] is 5, the sequence
	 * the volume modes treat as the market total, so it is met before any other cell.
	 */
	private final int[] indexSeqs = {5, 52, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 57, 58, 59, 60, 61, 62, 63, 64, 65, 55, 56};
	/**
	 * The stock set has 25 entries, which matches maxCells - 7, the cellCount used by odd modes;
	 * cellCount must never exceed the length of the array in use.
	 */
	private final int[] stockCategoryIds = {-1, 21, 6, 7, 8, 9, 10, 20, 11, 26, 12, 13, 29, -1, 14, 15, 16, 17, 18, 22, 23, 24, 25, 27, 28};
	private final int[] stockSeqs = {26, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 28, 45, 66, 67, 68, 69, 70, 71};
	/**
	 * In odd modes, cells at these positions are still created, bound and given values, but they
	 * are not added to the container.
	 */
	private final int[] hiddenIndices = {2,3,6,8,11,17,18,19};
	private final int defaultSpan = 1;
	private float refValue;
	
	/**
	 * Integer.MIN_VALUE marks that no handler is registered with StockService; ensureHandler and
	 * unsubscribe test and reset it.
	 */
	private int handlerId = Integer.MIN_VALUE;
	
	private final int maxCells = 32;
	/**
	 * Set to maxCells for even modes and maxCells - 7 for odd modes by buildCells, and it bounds
	 * every per-cell loop.
	 */
	private int cellCount = maxCells;
	private MarketBarView[] cells = new MarketBarView[maxCells];
	private Context context;
	
	private CellContainer container;
	private int bkColor = Color.BLACK;
	private float itemPadding = 16;
	private float cellWidth = 16;
	private float cellHeight = 16;
	/**
	 * The shared full-scale value passed to every cell and to the PercentAxisView, so all bars use
	 * the same reference length.
	 */
	private long scale;

	/**
	 * Modes 0/1 show the price change, 2/3 each item's share of the total volume, and 4/5 the
	 * change in that share against the previous day.
	 */
	private int mode = 0;
	
	private StockBroadcastFilter[] filters = new StockBroadcastFilter[1];
	
	private Handler updateHandler;
	private PercentAxisView listener;
	
	/**
	 * Set when a refresh is queued on delayHandler, so a burst of broadcasts yields a single
	 * redraw 500 ms after the first one.
	 */
	private boolean pendingRefresh = false;	
	private boolean visible = true;
	
	/**
	 * 接收 Service 廣播訊息.
	 */
	public Handler stockHandler = new Handler() {
		// Only what == 1001 is handled; the message id is taken from arg1 through
		// StockMessage.GetMessageID.
		public void handleMessage(Message msg) {
			// 當從 Service 接收到廣播資訊.
			if (msg.what == 1001) {
				int messageId = StockMessage.GetMessageID(msg.arg1);
				
				// Resubscribing is skipped while hidden, because onWindowVisibilityChanged will do
				// it when the view becomes visible again.
				if (messageId == 1059) {
					if (visible) {
					  // unsubscribe also removes the handler, which is registered again here.
					  // updateWithValue then requests the summary again, but only if a value was ever set.
					  unsubscribe();
					  ensureHandler();
					  if (refValue != 0)
						  updateWithValue(refValue);
					}
				} else if(messageId == 1031) { // 延遲 500ms 後重繪.
					
					if (!pendingRefresh){
					  pendingRefresh = true;
					  delayHandler.sendEmptyMessageDelayed(0, 500);
					}
				} else if (messageId == 1072) {
					// This id redraws at once, without the 500 ms delay.
					refreshCells();
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Checks pendingRefresh again because resetCells clears it and removes the queued message,
	 * which cancels a pending redraw.
	 */
	private Handler delayHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (pendingRefresh) {
				refreshCells();
				pendingRefresh =false;
				
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * True while a summary subscription (ReqFlag true) is open, so updateWithValue subscribes only
	 * once and the cancel paths unsubscribe only when needed.
	 */
	private boolean indexRequested;
	
	
    /**
     * Starts in mode 0 and registers with StockService at once, so broadcasts can arrive before
     * updateWithValue is called.
     */
    public MarketChartView5(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setHorizontalScrollBarEnabled(false);
        this.context = context;
        container = new CellContainer(context);
        for (int i = 0; i < maxCells; i++) {
        	cells[i] = new MarketBarView(context);
        	// These initial cells are replaced by the buildCells call below.
        	cells[i].setMode(0);
        	cells[i].setTextSizes(cellWidth, cellHeight);
        }
        indexRequested = false;
        // 要求 Service Handler.
        handlerId = StockService.AddHandler(stockHandler);
        filters[0] = new StockBroadcastFilter();
        filters[0].nStkIDList = new int[cellCount];
        
        //預設模式 0.
        buildCells(0, Integer.MIN_VALUE, Integer.MIN_VALUE);
        // The container is the only child of this HorizontalScrollView, and all cells live inside
        // it.
        addView(container);
    }
    
    public MarketChartView5(Context context) {
    	this(context, null);
    }
    
    /**
     * Stores x only as a flag: a nonzero refValue lets resume and the visibility and broadcast
     * handlers call this again; x itself is not read elsewhere.
     */
    public void updateWithValue(float x) {
    	//Handler 還沒註冊.
		if (handlerId == Integer.MIN_VALUE)
			handlerId = StockService.AddHandler(stockHandler);
		
		this.refValue = x;
		if (!indexRequested) {
			INDEX_SUMMARY_DATA_INFO index = new INDEX_SUMMARY_DATA_INFO();
			index.ServiceID = 1;
			// The market is chosen from this.mode, so after buildCells switches modes the next
			// call subscribes to the new market.
			if (mode == 0 ||
			  mode == 2 ||
			  mode == 4) {
				index.MarketID = 1;
			} else {
				index.MarketID = 2;
			}
	
			index.ReqFlag = true;
			index.UnReqFlag = false;
			RTStockIndexInfo.GetIndexSummaryDataInfo(index);
			indexRequested = true;
		}
		// Runs on every call, even when the subscription already exists.
		updateCells(true);
    }
    
    /**
     * 建構及重建 MarketBarView 們.
     * @param mode 顯示模式
     * @param up 未使用
     * @param down 要選取的序號
     */
    public void buildCells(final int mode, int up, int down) {
      // The old mode is captured first because cancelIndexRequest reads this.mode, so it must run
      // before this.mode is overwritten to unsubscribe the old market.
      int mdOld = this.mode;
      
      switch (mode) {
    	case 0:
    	case 2:
    	case 4:
	    	if (mdOld == 1 ||
	    	  mdOld == 3 ||
	    	  mdOld == 5) {
	    	  cancelIndexRequest();
	    	}
	    	// A mode outside 0–5 falls to default, which keeps the previous cellCount and
	    	// this.mode, while the loop below still branches on the parameter.
	    	cellCount = maxCells;
	    	this.mode = mode;
	  		break;
    	case 1:
    	case 3:
    	case 5:
    	  if (mdOld == 0 ||
    	    mdOld == 2 ||
    	    mdOld == 4) {
    	    cancelIndexRequest();
    	  }
    	  cellCount = maxCells - 7;
    	  this.mode = mode;
    	  break;
    	default:
    	  break;
      }
      container.removeAllViews();
      for (int i = 0; i < cellCount; i++) {
    	// For each cell, the previous day's OHLCV data is read with bSupply set before the cell is
    	// bound to the same sequence.
    	TEK_STK_YESTERDAY_READ t = new TEK_STK_YESTERDAY_READ();
		t.byService = 1;
		t.bSupply = true;
		t.iCount = 1;
		if (mode == 0 ||
		  mode == 2 ||
		  mode == 4)
		  t.pYData[0].TekDataSeq = (short) indexSeqs[i];
		else {
		  t.pYData[0].TekDataSeq = (short) stockSeqs[i];
		}
		TekDataAPI.TekDataYesterdayOHLCVRead(t);
    	if (cells[i]!= null)
    	  cells[i] = null;
    	// Every rebuild makes fresh cells, so highlight state and handlers from earlier cells do
    	// not carry over.
    	cells[i] = new MarketBarView(context);
    	cells[i].setBkColor(bkColor);
    	cells[i].setMode(mode);
    	cells[i].setTextSizes(cellWidth, cellHeight);
    	
    	if (mode != 0 &&
    	    mode != 2 &&
    	    mode != 4) {
    	  cells[i].setTitle("櫃指類");
    	  cells[i].setServiceID(1);
    	  cells[i].setCategoryID(stockCategoryIds[i]);
    	  // A cell is bound as selected when its sequence equals down; passing Integer.MIN_VALUE,
    	  // as the constructor does, selects none.
    	  if (stockSeqs[i] == down)
    		cells[i].bindStock(stockSeqs[i], true);
    	  else
    		cells[i].bindStock(stockSeqs[i], false);
    	} else {
    	  cells[i].setTitle("指數類");
    	  cells[i].setServiceID(1);
    	  cells[i].setCategoryID(indexCategoryIds[i]);
    	  if (indexSeqs[i] == down)
    	    cells[i].bindStock(indexSeqs[i], true);
    	  else
    	    cells[i].bindStock(indexSeqs[i], false);
    	}
    	// Cells built before setHandler is called get no handler until the next buildCells.
    	if (updateHandler != null) {
    	  cells[i].setHandler(updateHandler);
    	}
    	// Each cell sizes its own width and fills the container's height, centred vertically.
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    	//設定 Margin.
    	if (i == 0) {
    	  params.setMargins(15, 0, 0, 0);
    	} else if (i == 2 && 	(mode == 0 ||
    	                         mode == 2 ||
    	                         mode == 4)) {
    	  // With the default itemPadding of 16, this margin is 40 - 32 = 8 and the default gap is
    	  // 10 - 32 = -22, so cells overlap by their padding.
    	  params.setMargins(40 -(int) (itemPadding * 2), 0, 0, 0);
    	} else if (i == 1 && (mode == 1 ||
    	  mode == 3 ||
    	  mode == 5)) {
    	  params.setMargins(40 -(int) (itemPadding * 2), 0, 0, 0);
    	} else {
    	  params.setMargins( 10 -(int) (itemPadding * 2), 0, 0, 0);
    	}
    	params.gravity = Gravity.CENTER_VERTICAL;
    	if (mode != 0 &&
    	    mode != 2 &&
    	    mode != 4) {
    	  boolean block = false;
    	  for (int b : hiddenIndices) {
    	    if (i == b) {
    	      block = true;
    	      break;
    	    }
    	  }
    	   if (!block)
    	     container.addView(cells[i], params);
    	} else {
 		  container.addView(cells[i], params);
    	}
      }
      // The scroll position resets to the left edge after every rebuild.
      setSelected(true);
      scrollTo(0, 0);
    }

    public void setBkColor(int color) {
      // Only affects cells created by a later buildCells; existing cells keep their color.
      if (bkColor != color) {
    	bkColor = color;
      }
    }
    
    public void setHandler(Handler h) {
   	  updateHandler = h;
    }
    
    public void setCellSizes(float pad, float tsize, float vsize) {
      // Like the color, the new sizes take effect only when buildCells next creates cells.
      itemPadding = pad;
      cellWidth = tsize;
      cellHeight = vsize;
    }
    
    public void setTitle(PercentAxisView view) {
      listener = view;
    }
    
    public void selectSeq(int ServiceID, int seq) {
      // Highlights each cell whose sequence equals seq and clears all the others, so ties
      // highlight several cells.
      for (int i = 0; i < cellCount; i++) {
    	if (cells[i] != null) {
    	  int cs = cells[i].getSEQ();
    	  if (cs == seq) {
    		cells[i].setHighlighted(true);
    	  } else {
    		cells[i].setHighlighted(false);
    	  }
    	}
      }
    }
    
    /**
     * 重新載入股票資料.
     */
    public void reloadStocks() {
 	  RELOAD_STOCK_LIST cleanLis = new RELOAD_STOCK_LIST();
	  cleanLis.ServiceID = 1;	
 	  int count = 0;
 	  // Null cells after resetCells are skipped, so count can be less than cellCount and IDList is
 	  // packed from index 0.
 	  for (int i = 0; i < cellCount; i++) {
 		if (cells[i]!= null) {
 		  cleanLis.IDList[count] = (short) cells[i].getSEQ();
 		  count++;
 		}
 	  }
 	  cleanLis.Count = count;
      RTStockDataInfo.ReloadStockData(cleanLis);  
    }
    
    /**
     * Sends ReqFlag false with UnReqFlag true for the market of the current this.mode, then clears
     * indexRequested so the next updateWithValue subscribes again.
     */
    private void cancelIndexRequest() {
    	if (indexRequested) {
			INDEX_SUMMARY_DATA_INFO index = new INDEX_SUMMARY_DATA_INFO();
			index.ServiceID = 1;
			if (mode == 0 ||
			  mode == 2 ||
			  mode == 4) {
				index.MarketID = 1;
			} else {
				index.MarketID = 2;
			}
	
			index.ReqFlag = false;
			index.UnReqFlag = true;
			RTStockIndexInfo.GetIndexSummaryDataInfo(index);
			indexRequested = false;
		}      
    }    
    
    /**
     * 更新各個 Kbar.
     * @param update 未使用
     */
    public void updateCells(boolean update) {
      //清除 Values
      scale = 0;
      // Resetting the rankings matters because the ranking code below treats 0 as no entry found
      // yet.
      topGain = 0;
      secondGain = 0;
      thirdGain = 0;
      topLoss = 0;
      secondLoss = 0;
      
      //Update.
      INDEX_SUMMARY_DATA_INFO index = new INDEX_SUMMARY_DATA_INFO();
  	  index.ServiceID = 1;
  	  if (mode == 0 ||
  	    mode == 2 ||
  	    mode == 4) {
  	    index.MarketID = 1;
  	  } else {
  		index.MarketID = 2;
  	  }
  	
  	  // With both flags false, this call fills index with the current summary; the code below
  	  // reads Count, InternalID, RefPrice, Price and Volume from it.
  	  index.ReqFlag = false;
  	  index.UnReqFlag = false;
  	  RTStockIndexInfo.GetIndexSummaryDataInfo(index);
  	
  	  if (mode == 0 ||
  	    mode == 1) {
  	      
  	    //漲跌幅 Table.
  	    long[] diffs = new long[cellCount];
  	      
  	    //計算漲跌幅 (萬分比), 為即時價與參考價之差除參考價.
  	      for (int i = 0; i < cellCount; i++) {
  	    	// Integer.MIN_VALUE marks a sequence missing from the summary; such cells get 0.
  	    	long of = Integer.MIN_VALUE, price = Integer.MIN_VALUE;
  	    	if (mode == 0) {
  	    	  for (int idx = 0; idx < index.Count; idx++) {
  	    	    if (indexSeqs[i] == index.InternalID[idx]) {
  	    	      of = index.RefPrice[idx];
  	    	      price = index.Price[idx];
  	    	      break;
  	    	    }
  	    	  }
  	    	} else {
  	    	  for (int idx = 0; idx < index.Count; idx++) {
  	    		if (stockSeqs[i] == index.InternalID[idx]) {
  	    		  of = index.RefPrice[idx];
  	    		  price = index.Price[idx];
  	    		  break;
  	    		}
  	    	  }    	    	
  	    	}
  	    	
  	    	//找不到資料.
  	    	if (price == Integer.MIN_VALUE) {
  		      diffs[i] = 0;
  	    	  continue;
  	    	}
  	      
  	        long rate;
  	        if (of != Integer.MIN_VALUE && of != 0) {
  	          // The result is in basis points: price 10100 against reference 10000 gives 100 *
  	          // 10000 / 10000 = 100.
  	          rate = (price - of) * 10000 / of;
  	        } else {
  	          rate = 0;
  	        }
  	        // A move too small to show after integer division is forced to +1 or -1, so it still
  	        // ranks and draws as up or down.
  	        if (rate == 0) {
  	          if (price > of)
  	            diffs[i] = 1;
  	          else if (price < of)
  	            diffs[i] = -1;
  	          else
  	            diffs[i] = 0;
  	        } else {
  	          diffs[i] = rate;
  	        }
  	      }
  	    
  	        //求出漲幅前兩名跟跌幅前兩名.
  	        int end = 3;
  	      
  	        // The scale starts at 3 and grows to the largest absolute change, so tiny moves do not
  	        // fill the whole bar.
  	        scale = end;
	        for (int i = 0; i < cellCount; i++) {
	          long result = Math.abs(diffs[i]);
	          if (result > scale)
	            scale = result;
	          long diff = diffs[i];
	  
	          // A value equal to topGain fails both comparisons, so ties do not fill secondGain;
	          // the losses below are handled the same way with reversed signs.
	          if (diff > 0 && topGain == 0) {
	            topGain = diff;
	          } else if (diff > 0 && topGain > 0) {
	            if (diff > topGain) {
	              secondGain = topGain;
	              topGain = diff;
	            } else if (diff < topGain &&
	                       diff > secondGain) {
	              secondGain = diff;
	            }
	          }
	  
	          if (diff < 0 && topLoss == 0) {
	            topLoss = diff;
	          } else if (diff < 0 && topLoss < 0) {
	            if (diff < topLoss) {
	              secondLoss = topLoss;
	              topLoss = diff;
	            } else if (diff > topLoss &&
                diff < secondLoss) {
	 	      secondLoss = diff;
	 	      }
	 	    }
	 	  }
		      
		  //更新 Kbars.
		  for (int i = 0; i < cellCount; i++) {
		  	if (cells[i] == null)
		  	  continue;
		  	long update2 = diffs[i];
		  	if (update2 != 0) {
		  	  // Highlighting compares values, not positions, so every cell tied with a ranked
		  	  // value is highlighted.
		  	  if (update2 == topGain ||
		  	    update2 == secondGain ||
		  	    update2 == topLoss ||
		  	    update2 == secondLoss) {
		  	      cells[i].setValue(update2, scale, true);
		  	    } else {
		  	      cells[i].setValue(update2, scale, false);
		  	    }
		      } else {
		  	    cells[i].setValue(update2, scale, false);
		        }
		      }
		  } else if (mode == 2 ||
		    mode == 3) {
			  // The total is taken from sequence 5 (index set) or 26 (stock set); if it is
			  // missing, totalVol stays 0 and every share is 0.
			  long totalVol = 0;
			  if (mode == 2) {
			    //取得成交數總和.
		   	    for (int idx = 0; idx < index.Count; idx++) {
		  	      if (5 == index.InternalID[idx]) {
		  	        totalVol = index.Volume[idx];
		  	        break;
		  	      }
		  	    }
		   	} else {
		  	  //取得成交數總和.
		   	  for (int idx = 0; idx < index.Count; idx++) {
		   	    if (26 == index.InternalID[idx]) {
		   	      totalVol = index.Volume[idx];
		   	      break;
		   	    }
		      }    	    	
		    }
		    
		    long[] volUnit = new long[cellCount];
		    long[] sign = new long[cellCount];
		  	
		  	//取得各項成交量佔總和的千分比.
		    for (int i = 0; i < cellCount; i++) {
		      int iid = 0;
		      long of = 0, price = 0, vol = 0;
		      if (mode == 2) {
		    	for (int idx = 0; idx < index.Count; idx++) {
		    	  if (indexSeqs[i] == index.InternalID[idx]) {
		    	    iid = index.InternalID[idx];	
		    	    of = index.RefPrice[idx];
		    	    price = index.Price[idx];
		    	    vol = index.Volume[idx];
		    	    break;
		    	  }
		    	}
		      } else {
		    	for (int idx = 0; idx < index.Count; idx++) {
		    	  if (stockSeqs[i] == index.InternalID[idx]) {
		    	    iid = index.InternalID[idx];	
		    	    of = index.RefPrice[idx];
		    	    price = index.Price[idx];
		    	    vol = index.Volume[idx];
		    	    break;
		    	  }
		    	}    	    	
		      }
		  	
			  // The total row itself gets no bar.
			  if (iid == 5 || iid == 26) {
			    volUnit[i] = 0;
			    sign[i] = 0;
			  } else {
			    if (vol ==0 || totalVol == 0) {
			   	  volUnit[i] = 0;
			    } else {
			      // The share is in thousandths: vol 30,000 of total 1,000,000 gives 30, and any
			      // nonzero share below one unit is raised to 1.
			      volUnit[i] = (vol * 1000) / totalVol;
			   	  if (volUnit[i] == 0)
			   	    volUnit[i] = 1;
			    }
			    if (price > of) {
			   	  sign[i] = 1;
			    } else if (price < of) {
			      sign[i] = -1;
			    } else {
			      sign[i] = 0;
			    }
			  }
		  	}

		      	// The scale starts at 10 thousandths and grows to the largest share.
		      	scale = 10;
		      	for (int i = 0; i < cellCount; i++) {
		      	  long result = volUnit[i];
			      if (result > scale)
			       	scale = result;
			      long diff = volUnit[i];
			      // Here the three largest shares are tracked; shares are never negative, so there
			      // is no loss ranking.
			      if (diff > 0 && topGain == 0) {
			        topGain = diff;
			      } else if (diff > 0 && topGain > 0) {
			        if (diff > topGain) {
			          thirdGain = secondGain;
			          secondGain = topGain;
			          topGain = diff;
			        } else if (diff < topGain &&
			                 diff > secondGain) {
			            thirdGain = secondGain;
			            secondGain = diff;
			        } else if (diff < topGain &&
			          diff < secondGain &&
			          diff > thirdGain) {
				        thirdGain = diff;
			        }
			      }
			     }
	   		   
	   		  //確認漲跌.
			  for (int i = 0; i < cellCount; i++) {
			  	if (cells[i] == null)
			  	  continue;
			    long update2 = volUnit[i];
			    // Zero values never highlight, even when a ranking slot is still 0.
			    boolean highlight = update2 != 0 &&
			      (update2 == topGain ||
			  	   update2 == secondGain ||
			  	   update2 == thirdGain);
			    if (sign[i] == 1)
			      cells[i].setFilledValue(update2, scale, highlight, 1);
			    else if (sign[i] == -1)
			      cells[i].setFilledValue(update2, scale, highlight, -1);
			    else
			      cells[i].setFilledValue(update2, scale, highlight, 0);
			    }
		  } else {
			  // The total volume is filled in during the loop when sequence 5 or 26 is met; both
			  // sit at position 0 in their arrays, so it is set before any other cell calls
			  // calcUnit.
			  long totalVol = 0, prevTotalVol = 0;
			  long[] volUnit = new long[cellCount];
			  long[] prevUnit = new long[cellCount];
			  long[] sign = new long[cellCount];
			  
			  //取得今日與昨日的正規化成交量.
			  for (int i = 0; i < cellCount; i++) {
			    int iid = 0;
			    long of = 0, price = 0, vol = 0;
			    if (mode == 4) {
			      for (int idx = 0; idx < index.Count; idx++) {
			        if (indexSeqs[i] == index.InternalID[idx]) {
			          iid = index.InternalID[idx];
			          of = index.RefPrice[idx];
			          price = index.Price[idx];
			          vol = index.Volume[idx];
			          break;
			        }
			      }
			    } else {
			      for (int idx = 0; idx < index.Count; idx++) {
			        if (stockSeqs[i] == index.InternalID[idx]) {
			          iid = index.InternalID[idx];
			          of = index.RefPrice[idx];
			          price = index.Price[idx];
			          vol = index.Volume[idx];
			          break;
			        }
			      }
			    }
			    
			    if (vol != 0) {
			      if (iid == 5 || iid == 26) {
			        volUnit[i] = 0;
			        totalVol = vol;
			      } else {
			        // calcUnit gives roughly vol * 10000 / totalVol, so unit 250 means 2.5 % of
			        // the total.
			        long unit = calcUnit(vol, totalVol);
			        if (unit == 0 && vol > 0)
			          unit = 1;
			        volUnit[i] = unit;
			      }
			    } else {
			      volUnit[i] = 0;
			    }
			    
			    TEK_STK_YESTERDAY_READ t = new TEK_STK_YESTERDAY_READ();
			    t.byService = 1;
			    t.bSupply = false;
			    t.iCount = 1;
			    if (mode == 4)
			      t.pYData[0].TekDataSeq = (short) indexSeqs[i];
			    else
			      t.pYData[0].TekDataSeq = (short) stockSeqs[i];
			    // The previous day's volume for the same sequence comes from a fresh read with
			    // bSupply false.
			    TekDataAPI.TekDataYesterdayOHLCVRead(t);
			    long prevVol = t.pYData[0].StkVol;
			    if (prevVol != 0) {
			      if (t.pYData[0].TekDataSeq == 5 || t.pYData[0].TekDataSeq == 26) {
			        prevUnit[i] = 0;
			        // The previous day's total is scaled by 10 before it serves as the base for
			        // the other sequences.
			        prevTotalVol = prevVol * 10;
			      } else {
			        long unit = calcUnit(prevVol, prevTotalVol);
			        if (unit == 0 && prevVol > 0)
			          unit = 1;
			        prevUnit[i] = unit;
			      }
			    } else {
			      prevUnit[i] = 0;
			    }
			    
			    if (price > of) {
			      sign[i] = 1;
			    } else if (price < of) {
			      sign[i] = -1;
			    } else {
			      sign[i] = 0;
			    }
			  }
			  
			  //求出增幅前兩名跟減幅前兩名.
			  scale = 3;
			  for (int i = 0; i < cellCount; i++) {
			    long result = 0;
			    long diff = 0;
			    // Without today's total, every change is treated as 0, so nothing ranks or
			    // highlights.
			    if (totalVol > 0) {
			      result = Math.abs(volUnit[i] - prevUnit[i]);
			      diff = volUnit[i] - prevUnit[i];
			    }
			    if (result > scale)
			      scale = result;
			    
			    if (diff > 0 && topGain == 0) {
			      topGain = diff;
			    } else if (diff > 0 && topGain > 0) {
			      if (diff > topGain) {
			        secondGain = topGain;
			        topGain = diff;
			      } else if (diff < topGain &&
			                 diff > secondGain) {
			        secondGain = diff;
			      }
			    }
			    
			    if (diff < 0 && topLoss == 0) {
			      topLoss = diff;
			    } else if (diff < 0 && topLoss < 0) {
			      if (diff < topLoss) {
			        secondLoss = topLoss;
			        topLoss = diff;
			      } else if (diff > topLoss &&
			                 diff < secondLoss) {
			        secondLoss = diff;
			      }
			    }
			  }
			  
			  //更新 Kbars.
			  for (int i = 0; i < cellCount; i++) {
			    if (cells[i] == null)
			      continue;
			    long update2 = 0;
			    if (totalVol > 0) {
			      // The bar shows today's share minus yesterday's, in the units from calcUnit,
			      // while sign[i] still comes from today's price against the reference.
			      update2 = volUnit[i] - prevUnit[i];
			    }
			    boolean highlight = update2 != 0 &&
			      (update2 == topGain ||
			       update2 == secondGain ||
			       update2 == topLoss ||
			       update2 == secondLoss);
			    if (sign[i] == 1)
			      cells[i].setFilledValue(update2, scale, highlight, 1);
			    else if (sign[i] == -1)
			      cells[i].setFilledValue(update2, scale, highlight, -1);
			    else
			      cells[i].setFilledValue(update2, scale, highlight, 0);
			  }
		  }
		  // The axis view receives the same scale as the cells, so its labels match the bar
		  // lengths.
		  if (listener != null)
			  listener.setChangeValue(scale);
    }
    
	/**
	 * 計算正規化成交量.
	 * 成交量相對於基準成交量的比例, 用於正規化.
	 * @param vol 成交量
	 * @param base 基準成交量
	 * @return 正規化後的數值
	 */
	private long calcUnit(long vol, long base) {
		// unit * e is 10000 in every branch, so the result approximates vol * 10000 / base, with e
		// cutting base down to avoid overflow in vol * unit.
		long unit = base;
		by1: {
			if (vol != 0 && base != 0) {
				long e = 100;
				// Example: vol 500,000 and base 2,000,000 take the second branch, so mf = 200,000
				// and the result is 500,000 * 1000 / 200,000 = 2500.
				if (vol <= 100000) {
					unit = 10000;
					e = 1;
				} else if (vol <= 1000000) {
					unit = 1000;
					e = 10;
				} else if (vol <= 10000000) {
					unit = 100;
					e = 100;
				} else {
					unit = 10;
					e = 1000;
				}
	
				long mf = base / e;
				// When base is smaller than e, the reduced base is 0 and the result is 0 rather
				// than a division by zero.
				if (mf == 0) {
					unit = 0;
					break by1;
				}
	
				unit = (vol * unit / mf);
			} else {
				// A zero vol or base also gives 0.
				unit = 0;
			}
		}
		return unit;
	}

    public void refreshCells() {
      updateCells(false);
      // Asks the container to lay out again after the cells have received new values.
      container.requestLayout();
    }
    
    public void resetCells() {
      // Cancels any debounced redraw before the cells are dropped.
      if (pendingRefresh) {
    	pendingRefresh = false;
    	delayHandler.removeMessages(0);
      }
      unsubscribe();
      // Removes the container from this view and nulls every cell; later updates skip null cells
      // until buildCells creates new ones.
      removeAllViews();
      for (int i = 0; i < maxCells; i++) {
        cells[i] = null;	
      }
    }
    
    /**
     * Unlike cancelIndexRequest, this also removes the service handler, so no broadcasts arrive
     * until ensureHandler or updateWithValue registers again.
     */
    private void unsubscribe() {
      if (indexRequested) {
        INDEX_SUMMARY_DATA_INFO index = new INDEX_SUMMARY_DATA_INFO();
	  	index.ServiceID = 1;
	  	if (mode == 0 ||
	  	  mode == 2 ||
	  	  mode == 4) {
	  		index.MarketID = 1;
	  	} else {
	  		index.MarketID = 2;
	  	}
	  	index.ReqFlag = false;
	  	  index.UnReqFlag = true;
	  	  RTStockIndexInfo.GetIndexSummaryDataInfo(index);
	  	  indexRequested = false;    
        }
      // The handler is removed even when no request was active.
      if (handlerId != Integer.MIN_VALUE) {
        StockService.RemoveHandler(handlerId);
        handlerId = Integer.MIN_VALUE;
      }
      } 
    
    private void ensureHandler() {
      if (handlerId == Integer.MIN_VALUE)
        handlerId = StockService.AddHandler(stockHandler);
    }
    
    /**
     * Does nothing while the window is hidden; onWindowVisibilityChanged takes over resubscribing
     * in that case.
     */
    public void resume() {
      if (visible != true)
    	return;
      ensureHandler();
      // A refValue of 0 means updateWithValue was never called, so there is no summary request to resume.
      if (refValue != 0)
        updateWithValue(refValue);
    }
    
    public void pause() {
      // When hidden, onWindowVisibilityChanged has already unsubscribed, so there is nothing to
      // do.
      if (visible != true)
        return;
      unsubscribe();
    }
    
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
      // Becoming visible re-registers and, if a value was ever set, resubscribes; any other
      // visibility unsubscribes and drops the handler.
      if (visibility == VISIBLE) {
        this.visible = true;
        ensureHandler();
        if (refValue != 0)
          updateWithValue(refValue);  	  
      } else {
      	this.visible = false;
      	unsubscribe();
      }	
      super.onWindowVisibilityChanged(visibility);
    }
    
    /**
     * 橫向排列 MarketBarView 的容器.
     */
    private class CellContainer extends LinearLayout {
        /**
         * Only defers to LinearLayout, which arranges the cells in a horizontal row.
         */
        public CellContainer(Context context) {
          super(context);
        }
        @Override
        protected void onLayout(boolean haschange, int l, int t, int r, int b) {
    	  super.onLayout(haschange, l, t, r, b);
        }
    }
}
