/*
 * A FrameLayout that shows a four-column table of trading data for one market, read through
 * StkBasicApi and drawn by a TradeListAdapter inside a ListView. comboIndex picks the source:
 * indexes 0 and 1 build long/short rows for three institution types from three legal reads, and
 * other indexes call the block-trade load, which fills the table only when the index is 2.
 * setMarket resolves the internal id and starts a load, and a Handler registered with StockService
 * reloads the table when service 21 messages arrive. Each load clears and rebuilds the rows list
 * given to the adapter at construction, then calls the adapter's refresh. onMeasure turns column
 * ratios into pixel widths for the adapter, and release unregisters the handler.
 */
package com.syronex.ui.analysis;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.FS_READ_FOPT_BLOCK_TRADE;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_LEGAL;
import com.syronex.kernel.serviceapi.FS_READ_FOPT_STKID;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

import java.util.ArrayList;
import java.util.List;

public class StockAnalysisView extends FrameLayout {
    // cell types
    private static final int CELL_TYPE_NUMBER = 0;
    /**
     * Cells of this type hold a derived value: the net of the row's long and short cells, or the
     * total row's accumulated net.
     */
    private static final int CELL_TYPE_EQUATION = 1;
    private static final int CELL_TYPE_TITLE = 2;
    /**
     * Used only for the first header cell of kinds that have an entry in unitLabels, so the cell
     * also carries a unit.
     */
    private static final int CELL_TYPE_TITLEWITHUNIT = 3;

    /**
     * Row height passed to the adapter is this value times 1.6, truncated; the default 20 gives
     * 32.
     */
    private int itemHeightBase = 20;
    private float textScale = 1.0f;
    
	private int viewMode = 0;               // received from caller
	private int comboIndex = 0;             // received from caller
	private int comboIndex2 = 0;            // received from caller
	private int comboCount = 0;             // received from caller
	
    /**
     * Last size seen in onMeasure; starting at 0 means the first nonzero measure always computes
     * widths, while a 0x0 measure leaves the default widths of 70.
     */
    private int measuredWidth = 0, measuredHeight = 0;
    /**
     * Indexes 0 and 1 select the legal tables and 2 selects block trade; all four also index
     * labelTable for header rows, where 3 is the top-ten header.
     */
    private final int kindIndex0=0, kindIndex1=1, kindIndex2=2, kindIndex3=3;  // internal indexes
	private final int defaultIndex = 0;
	
	// Label strings used in rows
    private String[][] labelTable = {
        {"交易口數", "多方", "空方", "淨額"},
        {"契約金額", "多方", "空方", "淨額"},
        {"前五大", "買方", "賣方", "全市場"},
        {"前十大", "買方", "賣方", "全市場"},
    };
    private String[] unitLabels = {"(口)", "(仟元)"}; // Item0: vol; Item1: value
    
	/************************* Trade Table Widgets ***************************/
	private float[] splitRatios = {.25f, .25f, .25f, .25f}; // column width
    /**
     * Column ratios for the alternative layout; like splitRatios they sum to 1, so computeWidths
     * spreads the full width.
     */
    private float[] splitRatiosAlt = {.36f, .14f, .25f, .25f}; // alternative column width
	/**
	 * Pixel widths sent to the adapter; they stay at 70 until onMeasure sees a size change.
	 */
	private int[] splitWidths = {70, 70, 70, 70};	        // column widths
	private int[] splitWidthsAlt = {70, 70, 70, 70};	    // alternative column widths
	
	/**
	 * Every row added here has splitRatios.length cells, so cell indexes 0 to 3 are always valid.
	 */
	private List<AnalysisRow> rows = null;
	private ListView listView = null;
    private TradeListAdapter adapter = null;
    private Context context = null;
    
	// Market Code & Internal ID
	private short market = 0;           // these are set by caller
	/**
	 * Filled by setMarket from StkBasicApi.ReadFOptStkId and sent as wInternalId in every read; it
	 * stays 0 until a market is set.
	 */
	private short internalId = 0;       // these are set by caller
	
	private int handlerId;  // id access for (un)registering the main stock handler
	private boolean pendingRefresh = false; // handled in the next 2003 processing
	
	// Layer containers
    private RelativeLayout container = null;
    
    // Layer parameters
    private RelativeLayout.LayoutParams listParams = null;
    
    /*********************************************************************************
     * Table cell and row
     *********************************************************************************/
 
	public class AnalysisCell {
		int type;		// see the CELL_TYPE_XXX for details
		String text;	// for TextView usage
		String unit;    // unit label shown with the title
		long value;		// numeric amount
		int highlight;	// specify if the cell has to be highlighted
	}
	
	/**
	 * All cells are created up front, so the load methods set cell fields directly without null
	 * checks.
	 */
	public class AnalysisRow {
		AnalysisCell[] cells;
		
		public AnalysisRow(int cellCount) {
			cells = new AnalysisCell[cellCount];
			for (int idx = 0; idx < cells.length; idx++) {
				cells[idx] = new AnalysisCell();
			}
		}
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the view; the constructor registers it with StockService.
	 */
	public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1001:
                {
                    // Return message body ID
                    int id= StockMessage.GetMessageID(msg.arg1);
                    // service ID registered in StockService layer
                    int sid=StockMessage.GetServiceID(msg.arg1);
                    // If not response data for this function, then skip
                    if (sid!=21)	{
                            break;
                    }
                    
                    switch (id) {
                    // Both ids reload the current kind with the refresh flag false, using the same
                    // kind test as setComboIndex.
                    case 1040:
                    case 2005:
                    	if (comboIndex == kindIndex0 || comboIndex == kindIndex1) {
                    		loadLegalData(false, market);
                    	} else {
                    		loadBlockTrade(false, market);
                    	}
                    	break;
                    case 1041:
                    	break;
                    // The futures/options names came (they may after the page opened): the id of
                    // the market shown is looked up again and its data reloaded.
                    case 2004: {
                        // setMarket re-reads the internal id only when the value differs, so
                        // market is zeroed first to force the lookup; if the shown market is
                        // itself 0, no lookup happens and only the reload runs.
                        short shown = market;
                        market = 0;
                        setMarket(shown);
                        break;
                    }
                    case 2003:
                        // The reload runs at most once per setting of pendingRefresh, because the
                        // flag is cleared right after.
                        if (pendingRefresh) {
                    		if (comboIndex == kindIndex0 || comboIndex == kindIndex1) {
                        		loadLegalData(true, market);
                        	} else {
                        		loadBlockTrade(true, market);
                        	}
                        	pendingRefresh = false;
                        }
                        break;
                    default:
                        break; 
                    }
                    break;
                }
            default:
                break;
            }
            // Reached for every message, including those from other services, because the inner
            // break only leaves the switch.
            super.handleMessage(msg);
        }
    };
	
	/**
	 * mode becomes viewMode, idx1 the initial kind and idx2 the block-trade sub-choice; comboCount
	 * bounds later calls to setComboIndex.
	 */
	public StockAnalysisView(Context context, boolean useNight, int mode, int comboCount, int idx1, int idx2) {
		super(context);
		viewMode = mode;
		comboIndex = idx1;
		comboIndex2 = idx2;
		this.comboCount = comboCount;
		rows = new ArrayList<AnalysisRow>();
		// The handler is registered before any market is set, so messages that arrive early load
		// with market and internalId still 0.
		handlerId = StockService.AddHandler(handler);
		
		this.context = context;
		
		// Container layout used as the main area
        container = new RelativeLayout(this.context);
        // The container fills this view and is anchored to the bottom.
        container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
        
        // ListView of Quote data
        listView = new ListView(context);
        // The adapter receives the rows list, which stays empty until the first load.
        adapter = new TradeListAdapter(this.context, rows, useNight, defaultIndex);
        // table's view parameters
        listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        listView.setAdapter(adapter);
        // One-pixel divider lines in a fixed ARGB color.
        listView.setDivider(new ColorDrawable(0xffb5b5b5));
        listView.setDividerHeight(1);
        listView.setScrollbarFadingEnabled(false);
        
        container.addView(listView, listParams);
        addView(container);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wDim = MeasureSpec.getSize(widthMeasureSpec);
        int hDim = MeasureSpec.getSize(heightMeasureSpec);
        // Widths and row size are pushed only when the size changes, so a later setParams height
        // reaches the adapter's row size only on the next size change.
        if (measuredWidth != wDim || measuredHeight != hDim) {
            measuredWidth  = wDim; measuredHeight = hDim;
            int rowHeight = (int)((double)itemHeightBase * 1.6d);
            computeWidths();
            if (adapter != null) {
            	adapter.setColumnWidths(splitWidths, splitWidthsAlt);
            	adapter.setRowSize(rowHeight, measuredWidth);
            }
        }
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Ignores indexes outside 0 to comboCount-1 and the current index; with comboCount 3, a call
	 * with 3 or -1 does nothing.
	 */
	public void setComboIndex(int idx) {
		if (idx < comboCount && idx >= 0 && comboIndex != idx) {
			comboIndex = idx;
			if (comboIndex == kindIndex0 || comboIndex == kindIndex1) {
				loadLegalData(true, market);
    	   	} else {
    	   		loadBlockTrade(true, market);
    	   	}	
		}
	}

	/**
	 * The new sub-choice is stored only while the block-trade kind is showing; otherwise the value
	 * is dropped.
	 */
	public void setComboIndex2(int idx) {
		if (comboIndex == kindIndex2) {
			comboIndex2 = idx;
			loadBlockTrade(true, market);
		}
	}

	/**
	 * Always reloads the current kind with the refresh flag set, even when the market is
	 * unchanged.
	 */
	public void setMarket(short market) {
		FS_READ_FOPT_STKID inData = null;
		if (this.market != market) {
			this.market = market;
			inData = new FS_READ_FOPT_STKID();
			inData.wStockID = this.market;
			// ReadFOptStkId fills wInternalID in the request object, and the result is narrowed to
			// short.
			StkBasicApi.ReadFOptStkId(inData);
			internalId = (short)inData.wInternalID;
		}
		if (comboIndex == kindIndex0 || comboIndex == kindIndex1) {
			loadLegalData(true, market);
    	} else {
    		loadBlockTrade(true, market);
    	}	
	}

	/**
	 * Issues three legal reads, one for each institution type, and keeps only the last record of
	 * each. It builds ten rows: a header, three institution rows and a total, first for volume and
	 * then for value. The rows are built only when all three reads return 0 and their last records
	 * share a date; otherwise the table is left empty and the date shows "--/-- ".
	 */
	private void loadLegalData(boolean isRefresh, short market) {
		int n = 0;
		long longVal = 0L, shortVal = 0L;
		String dateStr = null;
		FS_READ_FOPT_LEGAL legal1 = null, legal2 = null, legal3 = null;
		AnalysisRow row = null;
		
		// Also returns after release, when rows is null.
		if (rows == null || comboIndex == kindIndex2) { return; }
		
		legal1 = new FS_READ_FOPT_LEGAL();
		legal1.bSupply = isRefresh;
		// viewMode 0 gives reply type 0x0 and any other mode gives 0x1; legal3 repeats the same
		// choice below.
		if (viewMode == 0) {
			legal1.byReplyType = 0x0;
		} else {
			legal1.byReplyType = 0x1;
		}
		legal1.byReadFSIType = 0x0;	        // read 外資
		// byFSIType is set only on the first request, and only when refreshing.
		if (legal1.bSupply == true) {legal1.byFSIType = 0x03;}
		legal1.wInternalId = internalId;
		StkBasicApi.ReadFOptLegal(legal1);
		
		legal2 = new FS_READ_FOPT_LEGAL();
		legal2.bSupply = false;
		// Copies the first request's reply type so the second read uses the same type.
		legal2.byReplyType = legal1.byReplyType;	// match with previous request
		legal2.byReadFSIType = 0x01;	    // read 投信
		legal2.wInternalId = internalId;
		StkBasicApi.ReadFOptLegal(legal2);
		
		legal3 = new FS_READ_FOPT_LEGAL();
		legal3.bSupply = false;
		if (viewMode == 0) {
			legal3.byReplyType = 0x0;
		} else {
			legal3.byReplyType = 0x1;
		}
		legal3.byReadFSIType = 0x02;	    // read 自營商
		legal3.wInternalId = internalId;
		StkBasicApi.ReadFOptLegal(legal3);
		
		// Cleared before the results are checked, so any failed read leaves an empty table.
		rows.clear();
		if (legal1.nRetV == 0 
			&& legal2.nRetV == 0
			&& legal3.nRetV == 0) {
			// Compares year, month and day of the three last records; a one-day mismatch between
			// any two drops all rows.
			if (legal1.aryData[legal1.nRecords - 1].wYear == legal2.aryData[legal2.nRecords - 1].wYear && 
			    legal1.aryData[legal1.nRecords - 1].wYear == legal3.aryData[legal3.nRecords - 1].wYear && 
			    legal1.aryData[legal1.nRecords - 1].byMonth == legal2.aryData[legal2.nRecords - 1].byMonth && 
			    legal1.aryData[legal1.nRecords - 1].byMonth == legal3.aryData[legal3.nRecords - 1].byMonth && 
			    legal1.aryData[legal1.nRecords - 1].byDay == legal2.aryData[legal2.nRecords - 1].byDay && 
			    legal1.aryData[legal1.nRecords - 1].byDay == legal3.aryData[legal3.nRecords - 1].byDay) {
				// Month and day are zero-padded, so month 3, day 7 gives "03/07".
				dateStr = String.format("%02d/%02d", legal1.aryData[legal1.nRecords - 1].byMonth, 
						legal1.aryData[legal1.nRecords - 1].byDay);
				/*******************************************************************************
				 * idx0: Vol.
				 *******************************************************************************/
				// title (field name)
				row = new AnalysisRow(splitRatios.length);
				// Volume header: the first cell gets "(口)" as its unit, and the true flag
				// highlights every cell.
				fillRowLabels(row, kindIndex0, true);
				rows.add(row);
				// 1. 外資
				row = new AnalysisRow(splitRatios.length);
				n = 0;	// c1: index
	            row.cells[n].type = CELL_TYPE_TITLE;
	            row.cells[n].text = new String("外資");
	            n++;	// c2: 多方
	            row.cells[n].type = CELL_TYPE_NUMBER;
	            // comboIndex 0 reads the lT fields and comboIndex 1 reads the lO fields; the same
	            // test selects them in every row below.
	            if (comboIndex == 0) {
	            	row.cells[n].value = legal1.aryData[legal1.nRecords - 1].lTLongVol;
	            	// longVal and shortVal start with the first institution's amounts and are
	            	// completed in the total row.
	            	longVal = legal1.aryData[legal1.nRecords - 1].lTLongVol; 
	            } else {
	            	row.cells[n].value = legal1.aryData[legal1.nRecords - 1].lOLongVol; 
	            	longVal = legal1.aryData[legal1.nRecords - 1].lOLongVol; 
	            }
	            n++;	// c3: 空方
	            row.cells[n].type = CELL_TYPE_NUMBER;
	            if (comboIndex == 0) {
	            	row.cells[n].value = legal1.aryData[legal1.nRecords - 1].lTShortVol;
	            	shortVal = legal1.aryData[legal1.nRecords - 1].lTShortVol; 
	            } else {
	            	row.cells[n].value = legal1.aryData[legal1.nRecords - 1].lOShortVol;
	            	shortVal = legal1.aryData[legal1.nRecords - 1].lOShortVol; 
	            }
	            n++;	// c4: 淨額
	            row.cells[n].type = CELL_TYPE_EQUATION;	// see the difference!
	            // Net is column 1 minus column 2 (n-2 and n-1 when n is 3); long 1200 and short
	            // 800 give 400.
	            row.cells[n].value = row.cells[n-2].value - row.cells[n-1].value;
				rows.add(row);
				// 2. 投信
				row = new AnalysisRow(splitRatios.length);
				n = 0;	// c1: index
	            row.cells[n].type = CELL_TYPE_TITLE;
	            row.cells[n].text = new String("投信");
	            n++;	// c2: 多方
	            row.cells[n].type = CELL_TYPE_NUMBER;
	            if (comboIndex == 0) {
	            	row.cells[n].value = legal2.aryData[legal2.nRecords - 1].lTLongVol;
	            } else {
	            	row.cells[n].value = legal2.aryData[legal2.nRecords - 1].lOLongVol; 
	            }
	            n++;	// c3: 空方
	            row.cells[n].type = CELL_TYPE_NUMBER;
	            if (comboIndex == 0) {
	            	row.cells[n].value = legal2.aryData[legal2.nRecords - 1].lTShortVol;
	            } else {
	            	row.cells[n].value = legal2.aryData[legal2.nRecords - 1].lOShortVol; 
	            }
	            n++;	// c4: 淨額
	            row.cells[n].type = CELL_TYPE_EQUATION;	// see the difference!
	            row.cells[n].value = row.cells[n-2].value - row.cells[n-1].value;
				rows.add(row);
				// 3. 自營商
				row = new AnalysisRow(splitRatios.length);
				n = 0;	// c1: index
	            row.cells[n].type = CELL_TYPE_TITLE;
	            row.cells[n].text = new String("自營商");
	            n++;	// c2: 多方
	            row.cells[n].type = CELL_TYPE_NUMBER;
	            if (comboIndex == 0) {
	            	row.cells[n].value = legal3.aryData[legal3.nRecords - 1].lTLongVol;
	            } else {
	            	row.cells[n].value = legal3.aryData[legal3.nRecords - 1].lOLongVol; 
	            }
	            n++;	// c3: 空方
	            row.cells[n].type = CELL_TYPE_NUMBER;
	            if (comboIndex == 0) {
	            	row.cells[n].value = legal3.aryData[legal3.nRecords - 1].lTShortVol;
	            } else {
	            	row.cells[n].value = legal3.aryData[legal3.nRecords - 1].lOShortVol; 
	            }
	            n++;	// c4: 淨額
	            row.cells[n].type = CELL_TYPE_EQUATION;	// see the difference!
	            row.cells[n].value = row.cells[n-2].value - row.cells[n-1].value;
				rows.add(row);
				// 4. 合計 (sum of the three rows above)
				row = new AnalysisRow(splitRatios.length);
				n = 0;	// c1: index
	            row.cells[n].type = CELL_TYPE_TITLE;
	            row.cells[n].text = new String("合計");
	            n++;	// c2: 多方
	            row.cells[n].type = CELL_TYPE_NUMBER;
	            if (comboIndex == 0) {
	            	row.cells[n].value = legal1.aryData[legal1.nRecords - 1].lTLongVol + 
		            	legal2.aryData[legal2.nRecords - 1].lTLongVol + 
		            	legal3.aryData[legal3.nRecords - 1].lTLongVol;
	            	
	            	// Adds the other two institutions to the first one's amount already held, so
	            	// longVal equals the total cell.
	            	longVal += 
	            		+ legal2.aryData[legal2.nRecords - 1].lTLongVol
	            		+ legal3.aryData[legal3.nRecords - 1].lTLongVol;
	            } else {
	            	row.cells[n].value = legal1.aryData[legal1.nRecords - 1].lOLongVol + 
	    	            legal2.aryData[legal2.nRecords - 1].lOLongVol + 
	    	            legal3.aryData[legal3.nRecords - 1].lOLongVol;
	            	
	            	longVal += legal2.aryData[legal2.nRecords - 1].lOLongVol + 
	            		legal3.aryData[legal3.nRecords - 1].lOLongVol;
	            }
	            n++;	// c3: 空方
	            row.cells[n].type = CELL_TYPE_NUMBER;
	            if (comboIndex == 0) {
	            	row.cells[n].value = legal1.aryData[legal1.nRecords - 1].lTShortVol + 
		            	legal2.aryData[legal2.nRecords - 1].lTShortVol + 
		            	legal3.aryData[legal3.nRecords - 1].lTShortVol;
	            	shortVal += legal2.aryData[legal2.nRecords - 1].lTShortVol + 
	            		legal3.aryData[legal3.nRecords - 1].lTShortVol;
	            } else {
	            	row.cells[n].value = legal1.aryData[legal1.nRecords - 1].lOShortVol + 
		            	legal2.aryData[legal2.nRecords - 1].lOShortVol + 
		            	legal3.aryData[legal3.nRecords - 1].lOShortVol; 
	            	shortVal += legal2.aryData[legal2.nRecords - 1].lOShortVol + 
	            		legal3.aryData[legal3.nRecords - 1].lOShortVol;
	            }
	            n++;	// c4: 淨額
	            row.cells[n].type = CELL_TYPE_EQUATION;
	            // The total net equals the sum of the three institution nets; nets of 400, -100
	            // and 50 give 350.
	            row.cells[n].value = longVal - shortVal;
	            rows.add(row);
	            
				/*******************************************************************************
				 * idx1: Value
				 *******************************************************************************/
	            // title (field name)
				row = new AnalysisRow(splitRatios.length);
				fillRowLabels(row, kindIndex1, true);
				// Accumulators are reset so the value section does not carry over the volume sums.
				rows.add(row); longVal = shortVal = 0;
	            // 1. 外資
				row = new AnalysisRow(splitRatios.length);
	            n = 0;	// c1: index
	            row.cells[n].type = CELL_TYPE_TITLE;
	            row.cells[n].text = new String("外資");
	            n++;	// c2: 多方
	            row.cells[n].type = CELL_TYPE_NUMBER;
	            if (comboIndex == 0) {
	            	row.cells[n].value = legal1.aryData[legal1.nRecords - 1].lTLongValue; 
	            	longVal = legal1.aryData[legal1.nRecords - 1].lTLongValue;
	            } else {
	            	row.cells[n].value = legal1.aryData[legal1.nRecords - 1].lOLongValue; 
	            	longVal = legal1.aryData[legal1.nRecords - 1].lOLongValue;
	            }
	            n++;	// c3: 空方
	            row.cells[n].type = CELL_TYPE_NUMBER;
	            if (comboIndex == 0) {
	            	row.cells[n].value = legal1.aryData[legal1.nRecords - 1].lTShortValue; 
	            	shortVal = legal1.aryData[legal1.nRecords - 1].lTShortValue;
	            } else {
	            	row.cells[n].value = legal1.aryData[legal1.nRecords - 1].lOShortValue;
	            	shortVal = legal1.aryData[legal1.nRecords - 1].lOShortValue;
	            }
	            n++;	// c4: 淨額
	            row.cells[n].type = CELL_TYPE_EQUATION;
	            row.cells[n].value = row.cells[n-2].value - row.cells[n-1].value;
				rows.add(row);
				// 2. 投信
				row = new AnalysisRow(splitRatios.length);
				n = 0;	// c1: index
	            row.cells[n].type = CELL_TYPE_TITLE;
	            row.cells[n].text = new String("投信");
	            n++;	// c2: 多方
	            row.cells[n].type = CELL_TYPE_NUMBER;
	            if (comboIndex == 0) {
	            	row.cells[n].value = legal2.aryData[legal2.nRecords - 1].lTLongValue; 
	            } else {
	            	row.cells[n].value = legal2.aryData[legal2.nRecords - 1].lOLongValue; 
	            }
	            n++;	// c3: 空方
	            row.cells[n].type = CELL_TYPE_NUMBER;
	            if (comboIndex == 0) {
	            	row.cells[n].value = legal2.aryData[legal2.nRecords - 1].lTShortValue; 
	            } else {
	            	row.cells[n].value = legal2.aryData[legal2.nRecords - 1].lOShortValue; 
	            }
	            n++;	// c4: 淨額
	            row.cells[n].type = CELL_TYPE_EQUATION;
	            row.cells[n].value = row.cells[n-2].value - row.cells[n-1].value;
				rows.add(row);
	            // 3. 自營商
				row = new AnalysisRow(splitRatios.length);
				n = 0;	// c1: index
	            row.cells[n].type = CELL_TYPE_TITLE;
	            row.cells[n].text = new String("自營商");
	            n++;	// c2: 多方
	            row.cells[n].type = CELL_TYPE_NUMBER;
	            if (comboIndex == 0) {
	            	row.cells[n].value = legal3.aryData[legal3.nRecords - 1].lTLongValue; 
	            } else {
	            	row.cells[n].value = legal3.aryData[legal3.nRecords - 1].lOLongValue; 
	            }
	            n++;	// c3: 空方
	            row.cells[n].type = CELL_TYPE_NUMBER;
	            if (comboIndex == 0) {
	            	row.cells[n].value = legal3.aryData[legal3.nRecords - 1].lTShortValue; 
	            } else {
	            	row.cells[n].value = legal3.aryData[legal3.nRecords - 1].lOShortValue; 
	            }
	            n++;	// c4: 淨額
	            row.cells[n].type = CELL_TYPE_EQUATION;
	            row.cells[n].value = row.cells[n-2].value - row.cells[n-1].value;
				rows.add(row);
	            // 4. 合計 (sum of the three rows above)
				row = new AnalysisRow(splitRatios.length);
				n = 0;	// c1: index
	            row.cells[n].type = CELL_TYPE_TITLE;
	            row.cells[n].text = new String("合計");
	            n++;	// c2: 多方
	            row.cells[n].type = CELL_TYPE_NUMBER;
	            if (comboIndex == 0) {
	            	row.cells[n].value = legal1.aryData[legal1.nRecords - 1].lTLongValue
	                    + legal2.aryData[legal2.nRecords - 1].lTLongValue
	                    + legal3.aryData[legal3.nRecords - 1].lTLongValue; 
	            	
	            	longVal += legal2.aryData[legal2.nRecords - 1].lTLongValue
	            		+ legal3.aryData[legal3.nRecords - 1].lTLongValue;
	            } else {
	            	row.cells[n].value = legal1.aryData[legal1.nRecords - 1].lOLongValue
	                    + legal2.aryData[legal2.nRecords - 1].lOLongValue
	                    + legal3.aryData[legal3.nRecords - 1].lOLongValue; 
	            	
	            	longVal += legal2.aryData[legal2.nRecords - 1].lOLongValue
	                	+ legal3.aryData[legal3.nRecords - 1].lOLongValue;
	            }
	            n++;	// c3: 空方
	            row.cells[n].type = CELL_TYPE_NUMBER;
	            if (comboIndex == 0) {
	            	row.cells[n].value = legal1.aryData[legal1.nRecords - 1].lTShortValue
	                    + legal2.aryData[legal2.nRecords - 1].lTShortValue
	                    + legal3.aryData[legal3.nRecords - 1].lTShortValue; 
	            	shortVal += legal2.aryData[legal2.nRecords - 1].lTShortValue
	                + legal3.aryData[legal3.nRecords - 1].lTShortValue;
	            } else {
	            	row.cells[n].value = legal1.aryData[legal1.nRecords - 1].lOShortValue
	                    + legal2.aryData[legal2.nRecords - 1].lOShortValue
	                    + legal3.aryData[legal3.nRecords - 1].lOShortValue; 
	                shortVal += legal2.aryData[legal2.nRecords - 1].lOShortValue
	                    + legal3.aryData[legal3.nRecords - 1].lOShortValue;
	            }
	            n++;	// c4: 淨額
	            row.cells[n].type = CELL_TYPE_EQUATION;
	            row.cells[n].value = longVal - shortVal;
	            rows.add(row);
			} else {
				dateStr = new String("--/-- ");
			}
		} else {
			dateStr = new String("--/-- ");
		}
		setDateText(dateStr);
		if (adapter != null) {adapter.refresh();}
	}
	
	/*******************************************************************************
	 *
	 * @param isRefresh - passed as the request's bSupply flag
	 * @param market - unused
	 *******************************************************************************/
	private void loadBlockTrade(boolean isRefresh, short market) {
		int n = 0;
		String dateStr = null;
		FS_READ_FOPT_BLOCK_TRADE table = null;
		AnalysisRow row = null;
		
		// Builds rows only for kind 2, so a call while another kind is showing leaves the table
		// unchanged.
		if (rows == null || comboIndex != kindIndex2) { return; }
		
		table = new FS_READ_FOPT_BLOCK_TRADE();
		table.bSupply = isRefresh;
		// Reply type depends on viewMode and comboIndex2: mode 0 gives 0x0 or 0x2, and any other
		// mode gives 0x1 or 0x3. A comboIndex2 of 0 picks the first of each pair, and any other
		// value picks the second.
		if (viewMode == 0) {
			if (comboIndex2 == 0) {
				table.byReplyType = 0x0;
			} else {
				table.byReplyType = 0x2;
			}
		} else {
			if (comboIndex2 == 0) {
				table.byReplyType = 0x1;
			} else {
				table.byReplyType = 0x3;
			}
		}
		table.wInternalId = internalId;
		StkBasicApi.ReadFOptBlockTrade(table);

		// Cleared before the result check, so a failed read shows an empty table with the "--/-- "
		// date.
		rows.clear();
		if (table.nRetV == 0) {
			// Only the last record is used for the date and for every cell below.
			dateStr = String.format("%02d/%02d", table.aryData[table.nRecords - 1].byMonth, 
				table.aryData[table.nRecords - 1].byDay);
			/*******************************************************************************
			 * idx0: top 5
			 *******************************************************************************/
			// title (field name)
			row = new AnalysisRow(splitRatios.length);
			// Kind 2 has no unit entry, so its first cell is a plain title, and the false flag
			// leaves the header without highlight.
			fillRowLabels(row, kindIndex2, false);
			rows.add(row);			
			// 1. 部位數
			row = new AnalysisRow(splitRatios.length);
			n = 0;	// c1: title
            row.cells[n].type = CELL_TYPE_TITLE;
            row.cells[n].text = new String("部位數");
            n++;	// c2: 買方
            row.cells[n].type = CELL_TYPE_NUMBER;
            row.cells[n].value = table.aryData[table.nRecords - 1].lTop5Buy;
            n++;	// c3: 賣方
            row.cells[n].type = CELL_TYPE_NUMBER;
            row.cells[n].value = table.aryData[table.nRecords - 1].lTop5Sell; 
            n++;	// c4: 全市場
            row.cells[n].type = CELL_TYPE_NUMBER;
            // The market-wide amount fills the last column, and both percentage rows below are
            // measured against it.
            row.cells[n].value = table.aryData[table.nRecords - 1].lMarketOI; 
            rows.add(row);
            // 2. 佔比
            row = new AnalysisRow(splitRatios.length);
            n = 0;	// c1: title
            row.cells[n].type = CELL_TYPE_TITLE;
            row.cells[n].text = new String("佔比%");
            n++;	// c2: 買方
            // Percentages are stored as formatted text in title-type cells instead of as numeric
            // values.
            row.cells[n].type = CELL_TYPE_TITLE;
            // Both values must be positive, which also prevents division by zero; buy 2500 against
            // market 10000 gives "25.0%", and anything else gives "0".
            if (table.aryData[table.nRecords - 1].lTop5Buy > 0L 
            	&& table.aryData[table.nRecords - 1].lMarketOI > 0L) {
            	float v = (float)(table.aryData[table.nRecords - 1].lTop5Buy) 
					/(float)(table.aryData[table.nRecords - 1].lMarketOI) * 100.0f;
            	row.cells[n].text = String.format("%.1f%%",v);
            } else {
            	row.cells[n].text = String.format("0");
            }
            n++;	// c3: 賣方
            row.cells[n].type = CELL_TYPE_TITLE;
            if (table.aryData[table.nRecords - 1].lTop5Sell > 0L
            	&& table.aryData[table.nRecords - 1].lMarketOI > 0L) {
            	float v = (float)(table.aryData[table.nRecords - 1].lTop5Sell) 
				/(float)(table.aryData[table.nRecords - 1].lMarketOI) * 100.0f;
            	row.cells[n].text = String.format("%.1f%%",v);
            } else {
            	row.cells[n].text = String.format("0");
            }
            n++;	// c4: 全市場
            row.cells[n].type = CELL_TYPE_TITLE;
            // The market column has no percentage, so the cell is an empty title.
            row.cells[n].text = new String("");
            rows.add(row);
			/*******************************************************************************
			 * idx1: top 10
			 *******************************************************************************/
            // title (field name)
			row = new AnalysisRow(splitRatios.length);
			// Same layout as the top-five block, but built from the top-ten fields and the kind 3
			// header labels.
			fillRowLabels(row, kindIndex3, false);
			rows.add(row);			
			// 1.部位數
			row = new AnalysisRow(splitRatios.length);
			n = 0;	// c1: title
            row.cells[n].type = CELL_TYPE_TITLE;
            row.cells[n].text = new String("部位數");
            n++;	// c2: 買方
            row.cells[n].type = CELL_TYPE_NUMBER;
            row.cells[n].value = table.aryData[table.nRecords - 1].lTop10Buy;
            n++;	// c3: 賣方
            row.cells[n].type = CELL_TYPE_NUMBER;
            row.cells[n].value = table.aryData[table.nRecords - 1].lTop10Sell; 
            n++;	// c4: 全市場
            row.cells[n].type = CELL_TYPE_NUMBER;
            row.cells[n].value = table.aryData[table.nRecords - 1].lMarketOI; 
            rows.add(row);
			// 2. 佔比
            row = new AnalysisRow(splitRatios.length);
            n = 0;	// c1: title
            row.cells[n].type = CELL_TYPE_TITLE;
            row.cells[n].text = new String("佔比%");
            n++;	// c2: 買方
            row.cells[n].type = CELL_TYPE_TITLE;
            // Same rule as the top-five row: both values must be positive, otherwise the cell
            // shows "0".
            if (table.aryData[table.nRecords - 1].lTop10Buy > 0L 
		            	&& table.aryData[table.nRecords - 1].lMarketOI > 0L) {
		            float v = (float)(table.aryData[table.nRecords - 1].lTop10Buy) 
						/(float)(table.aryData[table.nRecords - 1].lMarketOI) * 100.0f;
		            row.cells[n].text = String.format("%.1f%%",v);
		        } else {
		            row.cells[n].text = String.format("0");
		        }
            n++;	// c3: 賣方
            row.cells[n].type = CELL_TYPE_TITLE;
            if (table.aryData[table.nRecords - 1].lTop10Sell > 0L
		            	&& table.aryData[table.nRecords - 1].lMarketOI > 0L) {
		            float v = (float)(table.aryData[table.nRecords - 1].lTop10Sell) 
							/(float)(table.aryData[table.nRecords - 1].lMarketOI) * 100.0f;
		            row.cells[n].text = String.format("%.1f%%",v);
		        } else {
		            row.cells[n].text = String.format("0");
		        }
            n++;	// c4: 全市場
            row.cells[n].type = CELL_TYPE_TITLE;
            row.cells[n].text = new String("");
            rows.add(row);
		} else {
			dateStr = new String("--/-- ");
		}
		setDateText(dateStr);
		if (adapter != null) {adapter.refresh();}
	}
	
	/***********************************************************************************
	 * Fills a header row with the labels of the given kind; the first cell also gets
	 * the unit label when one exists for the kind.
	 * @param row
	 * @param kind - index into labelTable
	 * @param full - highlight the cells
	 ***********************************************************************************/	
	private void fillRowLabels(AnalysisRow row, int kind, boolean full) {
		// The loop stops at the shorter of the label row and the cell array, so a row with fewer
		// cells gets only its leading labels.
		if (labelTable == null || row == null) { return; }
		for (int n = 0; n < labelTable[kind].length; n++) {
			if (row.cells.length == n) { break; }
			if (n == 0) {   // item 0 of the row carries the unit
				// Only kinds 0 and 1 have a unit entry, so volume and value headers carry a unit
				// and kinds 2 and 3 do not.
				if (kind < unitLabels.length) {
					row.cells[n].type = CELL_TYPE_TITLEWITHUNIT;
					row.cells[n].unit = unitLabels[kind];
				} else {
					row.cells[n].type = CELL_TYPE_TITLE;
				}
			} else {
				row.cells[n].type = CELL_TYPE_TITLE;
			}
			row.cells[n].text = labelTable[kind][n];
			// replace string if it is required for some tables
			if (kind == kindIndex2 || kind == kindIndex3) { // 前5大、前10大
				// In view mode 1, the buy/sell labels of the top-five and top-ten headers become
				// long/short labels; other modes keep them.
				if (viewMode == 1) {
					if (row.cells[n].text.compareTo("買方") == 0) {
						row.cells[n].text = new String("多方");
					}
					if (row.cells[n].text.compareTo("賣方") == 0) {
						row.cells[n].text = new String("空方");
					}
				}
			}
			// Highlight is only ever set, never cleared, which works because every load creates
			// new rows whose highlight starts at 0.
			if (full == true) {
				row.cells[n].highlight = 1;
			}
		}
	}
	
	/**
	 * itemHeight and scale go to the adapter right away as text sizing, and the table is redrawn
	 * from the current rows without a new read.
	 */
	public void setParams(int itemHeight, int pos, float scale) {
		itemHeightBase = itemHeight;
		// pos = not used
		textScale = scale;
		pushParams();
		if (adapter != null) {adapter.refresh();}
	}

	private void pushParams() {
		if (adapter != null) {			
			adapter.setTextSizing(itemHeightBase, textScale);
		}
	}
	
	private void computeWidths() {
		// Each column but the last is the ratio times the width, truncated.
		splitWidths[0] = (int)((float)measuredWidth * splitRatios[0]);
		splitWidths[1] = (int)((float)measuredWidth * splitRatios[1]);
		splitWidths[2] = (int)((float)measuredWidth * splitRatios[2]);
		// The last column takes the remainder, so the widths always add up to the measured width.
		// With 1080: 270, 270, 270 and 270; the alternative set gives 388, 151, 270 and 271.
		splitWidths[3] = measuredWidth - splitWidths[0] - splitWidths[1] - splitWidths[2];
		
		splitWidthsAlt[0] = (int)((float)measuredWidth * splitRatiosAlt[0]);
		splitWidthsAlt[1] = (int)((float)measuredWidth * splitRatiosAlt[1]);
		splitWidthsAlt[2] = (int)((float)measuredWidth * splitRatiosAlt[2]);
		splitWidthsAlt[3] = measuredWidth - splitWidthsAlt[0] - splitWidthsAlt[1] - splitWidthsAlt[2];
	}
	
	// Unregisters the handler and releases the views and rows
	public void release() {
		// Uses the id returned by AddHandler. Afterwards rows and adapter are null, so later load
		// calls return at their rows check and onMeasure no longer updates the adapter.
		StockService.RemoveHandler(handlerId);
		handler = null;
		removeAllViews();
		if (container != null) {
		    container.removeAllViews();
		    container = null;
		}
		if (listParams != null) { listParams = null; }
		if (listView != null) { listView = null; }
		if (rows != null) { rows.clear(); rows = null; }
		if (adapter != null) { adapter = null; }
	}

	// Hook for showing the data date; does nothing here
	protected void setDateText(String dateStr) {
	}
}
