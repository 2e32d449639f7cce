/*
 * Shows a ranking of stocks by margin-trading figures as a five-column table: a touchable header
 * row above a ListView fed by RankAdapter4, with a highlight bar marking the current one of three
 * tab slots. loadRanking is the only path to data: it sends the filter, sort order and sort field
 * to StkRankApi.ReadMargin, resolves each returned id to a name through RTStockNameInfo, rebuilds
 * the items list and hands it to the adapter. Header touches, setFilter and messages passed into
 * handleMessage all end in loadRanking, while selectTab swaps titles, widths and the adapter's
 * column mode without reloading. Results and user actions go back out through sendMessage to the
 * owner's Handler. sortOrder and sortField are static, so every instance reads and writes the same
 * sort state.
 */
package com.syronex.ui.rank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_STK_RANKING_MARGIN;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkRankApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.ui.etenwidget.GradientToast;

import java.util.ArrayList;

/**
 * Listens to touches on the four sortable headers and to row clicks on its own list; both
 * listeners are registered on this object in the constructor.
 */
public class RankAnalysisView extends FrameLayout implements View.OnTouchListener, AdapterView.OnItemClickListener
{
    /**
     * Request filter: shortValue is sent as the market id, narrowed to a byte, and intValue as the
     * category; setFilter copies values into this object rather than keeping the caller's
     * instance.
     */
    public ShortIntPair filter = new ShortIntPair();
    /**
     * Sort direction, toggled between 0 and 1 by onTouch; static, so it is shared with every other
     * instance of this view.
     */
    public static byte sortOrder;
    public static byte sortField;
    /**
     * Sort field of the last load made with isSupplyMode true; onTouch compares against it to
     * decide whether a touch flips the direction or only changes the field.
     */
    private byte lastSortField = sortField;
    private ListView listView = null;
    private ArrayList<StockRankItem> items = null;
    private RankAdapter4 adapter = null;
    private Context context = null;
    private BorderedTextView stockHeader = null;
    private BorderedTextView marginChangeHeader = null;
    private BorderedTextView marginRatioHeader = null;
    private BorderedTextView shortChangeHeader = null;
    private TextView shortRatioHeader = null;
    /**
     * Countdown set to 5 by a supply-mode load and decremented for each 1041 message in
     * handleMessage; only the decrement that lands on zero while hasData is false shows the empty
     * toast.
     */
    private int pendingRequests = 0;
    /**
     * True when the last ReadMargin returned a positive nRetV, even if every entry was then
     * skipped for lacking a name.
     */
    public boolean hasData = false;
    private int viewWidth;
    private int viewHeight;
    private int textSize = 20;
    private int rowHeight = 22;
    private int headerFontSize = 18;
    private int cellPadding = 12;
    private float textScaleX = 0.82f;
    /**
     * Current tab, kept within 0 to tabCount - 1 by selectTab; it selects the titles, weights,
     * sort-field mapping and the highlight slot.
     */
    private int tabIndex = 0;
    private final int tabCount = 3;
    /**
     * Header texts per tab in left-to-right column order; each array must keep five entries
     * because selectTab reads indexes 0 to 4.
     */
    private String[] marginTitles = {"股　票", "融資增減", "融資比%", "融券增減", "融券比%"};
    private String[] balanceTitles = {"股　票", "融資增減", "融資餘額", "融券增減", "融券餘額"};
    private String[] stockTitles = {"股　票", "當日沖銷", "券資比", "限  額", "備  註"};
    private String[] currentTitles = marginTitles;
    /**
     * Width fractions per column; each set sums to 1.0, and whatever truncation leaves over goes
     * to the last column in updateColumnWidths.
     */
    float[] marginWeights  = {0.20f, 0.20f, 0.20f, 0.20f, 0.20f};
    float[] balanceWeights = {0.20f, 0.20f, 0.20f, 0.20f, 0.20f};
    float[] stockWeights   = {0.20f, 0.20f, 0.20f, 0.20f, 0.20f};
	private float[] currentWeights = marginWeights;
    public final int defaultTab = 0;
    private boolean clickEnabled = true;
    private RelativeLayout rootLayout;
	private LinearLayout headerRow;
	private RelativeLayout.LayoutParams listParams;
	private Paint highlightPaint;
    /**
     * Set by prepareRefresh and cleared by the next 2003 message, so one prepareRefresh causes at
     * most one reload.
     */
    private boolean pendingRefresh = false;
    private boolean supplyMode = false;
    /**
     * Pixel widths recomputed in place by updateColumnWidths; this same array object is passed to
     * the adapter's setColumnWidths after each recomputation.
     */
    public int[] columnWidths = {70, 70, 70, 70, 70};
    /**
     * Receives everything sent through sendMessage; while null, outgoing messages are dropped.
     */
    public Handler handler = null;

    /**
     * Lookup tables for the row mark string: a flag byte from the margin record indexes its table,
     * and only values from 1 to length - 1 add a character, so the '\0' at index 0 is never
     * appended.
     */
    private final char[] changeMarks = {'\0', 'O', '@'};
    private final char[] shortMarks = {'\0', 'X', '@'};
    private final char[] dRatioMarks = {'\0', '$'};
    private final char[] pMarks = {'\0', '*'};
    private final char[] wMarks = {'\0', 'A'};
    private final char[] kMarks = {'\0', 'B'};
    private final char[] vMarks = {'\0', 'C'};

    /**
     * Builds the whole view tree up front, a RelativeLayout holding the header row and the list,
     * so onMeasure only has to size them. Only the application context is kept, for the toast; the
     * child views are created with the passed context.
     */
    public RankAnalysisView(Context context, Handler handler, boolean supplyMode)
    {
        super(context);
  
        this.handler = handler;
        this.items = new ArrayList<StockRankItem>();
        
        this.context = context.getApplicationContext();
        this.supplyMode = supplyMode;
    
        this.rootLayout = new RelativeLayout(context);
        this.rootLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        
        // Horizontal row (orientation 0) of five header cells whose widths are set later by
        // updateColumnWidths.
        this.headerRow = new LinearLayout(context);
        this.headerRow.setOrientation(0);
        this.headerRow.setBackgroundColor(-1154338254);
        this.headerRow.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
     
        // The stock column gets no touch listener, so touching it never changes the sort; the four
        // headers after it do.
        this.stockHeader = new BorderedTextView(context);
        this.stockHeader.setText(this.currentTitles[0]);
        this.stockHeader.setGravity(17);
        this.stockHeader.setTextColor(-4868683);
        this.stockHeader.setBackgroundColor(0);
        this.headerRow.addView(this.stockHeader, new LinearLayout.LayoutParams(-2, -1));
  
        this.marginChangeHeader = new BorderedTextView(context);
        this.marginChangeHeader.setText(this.currentTitles[1]);
        this.marginChangeHeader.setGravity(17);
        this.marginChangeHeader.setTextColor(-1);
        this.marginChangeHeader.setBackgroundColor(0);
        this.headerRow.addView(this.marginChangeHeader, new LinearLayout.LayoutParams(-2, -1));
        this.marginChangeHeader.setOnTouchListener(this);
  
        this.marginRatioHeader = new BorderedTextView(context);
        this.marginRatioHeader.setText(this.currentTitles[2]);
        this.marginRatioHeader.setGravity(17);
        this.marginRatioHeader.setTextColor(-1);
        this.marginRatioHeader.setBackgroundColor(0);
        this.headerRow.addView(this.marginRatioHeader, new LinearLayout.LayoutParams(-2, -1));
        this.marginRatioHeader.setOnTouchListener(this);
  
        this.shortChangeHeader = new BorderedTextView(context);
        this.shortChangeHeader.setText(this.currentTitles[3]);
        this.shortChangeHeader.setGravity(17);
        this.shortChangeHeader.setTextColor(-1);
        this.shortChangeHeader.setBackgroundColor(0);
        this.headerRow.addView(this.shortChangeHeader, new LinearLayout.LayoutParams(-2, -1));
        this.shortChangeHeader.setOnTouchListener(this);
    
        this.shortRatioHeader = new TextView(context);
        this.shortRatioHeader.setText(this.currentTitles[4]);
        this.shortRatioHeader.setGravity(17);
        this.shortRatioHeader.setTextColor(-1);
        this.shortRatioHeader.setBackgroundColor(0);
        this.headerRow.addView(this.shortRatioHeader, new LinearLayout.LayoutParams(-2, -1));
        this.shortRatioHeader.setOnTouchListener(this);
    
        this.rootLayout.addView(this.headerRow);
        
        this.listView = new ListView(context);
        this.adapter = new RankAdapter4(context, supplyMode);
        // Kept as a field so onMeasure can push the list below the header by setting topMargin.
        this.listParams = new RelativeLayout.LayoutParams(-1, -1);
        this.listView.setAdapter(this.adapter);
        this.listView.setDivider(new ColorDrawable(-4868683));
        this.listView.setDividerHeight(1);
        this.listView.setScrollbarFadingEnabled(false);
        this.rootLayout.addView(this.listView, this.listParams);
        this.listView.setOnItemClickListener(this);
    
        addView(this.rootLayout);
  
        this.highlightPaint = new Paint(); 
        this.highlightPaint.setStyle(Paint.Style.FILL); 
    }
 
    /**
     * Layout is recomputed only when the measured size changes; with the same width and height it
     * just defers to FrameLayout. The header takes two row heights and the list the rest, e.g.
     * rowHeight 22 and height 800 give a 44-pixel header, a 44 top margin and a 756-pixel list.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if ((this.viewWidth == width) && (this.viewHeight == height))
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        this.viewWidth = width;
        this.viewHeight = height;
        int doubleRowHeight = this.rowHeight * 2;
        this.headerRow.getLayoutParams().height = doubleRowHeight;
        this.listView.getLayoutParams().height = (this.viewHeight - doubleRowHeight);
        this.listParams.topMargin = doubleRowHeight;
        
        updateColumnWidths();
        this.stockHeader.setWidth(this.columnWidths[0]);
        this.marginChangeHeader.setWidth(this.columnWidths[1]);
        this.marginRatioHeader.setWidth(this.columnWidths[2]);
        this.shortChangeHeader.setWidth(this.columnWidths[3]);
        this.shortRatioHeader.setWidth(this.columnWidths[4]);
        
        // The adapter receives the same widths and the row size so its cells line up under the
        // header cells.
        this.adapter.setColumnWidths(this.columnWidths);
        this.adapter.setRowSize(doubleRowHeight, this.viewWidth);
        invalidate(); 
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  
    /**
     * Arms a one-shot reload that runs when handleMessage next sees message 2003 for service 21.
     */
    public void prepareRefresh()
    {
        this.pendingRefresh = true;
    }
 
    /**
     * Only what 1001 is handled; arg1 packs a service id and a message id that StockMessage
     * splits, and only service 21, the value loadRanking puts in byService, is acted on. Messages
     * 1040 and 1042 reload with isSupplyMode false, which neither resets pendingRequests nor
     * updates lastSortField; 2003 reloads in supply mode only when prepareRefresh armed it.
     */
    public void handleMessage(Message msg)
    {
        if (msg.what == 1001)
        {
            int messageID = StockMessage.GetMessageID(msg.arg1);
            int serviceID = StockMessage.GetServiceID(msg.arg1);
    
            if (serviceID == 21) 
            {
                if (messageID == 2003)
                {            
                    if (this.pendingRefresh)
                        {
                        loadRanking(true, sortOrder, sortField);
                        // Cleared after the load so a later 2003 does nothing until prepareRefresh
                        // is called again.
                        this.pendingRefresh = false;
                    }
                }
                else
                if (messageID == 1040)
                {
                    loadRanking(false, sortOrder, sortField);
                }
                else
                if (messageID == 1041)
                {
                    this.pendingRequests -= 1;
                    if ((this.pendingRequests == 0) && (!this.hasData))
                    {
                        showEmptyToast();
                    }
                }
                else
                if (messageID == 1042)
                {
                    loadRanking(false, sortOrder, sortField);
                }
            }
        }
    }
 
    /**
     * Any exception while building or showing the toast is caught and ignored, so it never
     * propagates into handleMessage.
     */
    public void showEmptyToast()
    {
        try
        {
            GradientToast.makeMessage(this.context, "本分類無此資訊", 1).show();
        }
        catch (Exception e)
        {
        }
    }
 
    /**
     * Returns the stockSeq of each loaded row in items order, which is the list handed to the
     * adapter; the array is empty when nothing was loaded and is built fresh on each call.
     */
    public int[] getCurrentStockCycle()
    {
        int[] arrayOfInt = new int[this.items.size()];
        for (int i = 0; i < this.items.size(); i++)
        {
            arrayOfInt[i] = ((StockRankItem)this.items.get(i)).stockSeq;
        }
        return arrayOfInt;
    }
 
    /**
     * Copies both filter values, then reloads at once using the current static sort state.
     */
    public void setFilter(boolean isSupplyMode, ShortIntPair f)
    {
        this.filter.shortValue = f.shortValue;
        this.filter.intValue = f.intValue;
        loadRanking(isSupplyMode, sortOrder, sortField);
    }
  
    /**
     * isSupplyMode does three things: it is sent as bSupply, it resets pendingRequests to 5, and
     * it decides whether lastSortField is updated at the end.
     */
    private void loadRanking(boolean isSupplyMode, byte bySort, byte bySortField)
    {
        // The static sort state is written first so updateTabHighlight, called next, marks the
        // requested column before the request is made.
        sortField = bySortField;
        sortOrder = bySort;
        if (isSupplyMode) this.pendingRequests = 5;
        updateTabHighlight();
        // One object carries both directions: input holds the query, and after ReadMargin its
        // nRetV and wDate plus the margin array hold the reply.
        FS_STK_RANKING_MARGIN stkRanking_margin = new FS_STK_RANKING_MARGIN();  
                
        stkRanking_margin.input.byService = 21;
        stkRanking_margin.input.bySort = bySort;
        stkRanking_margin.input.bySortField = bySortField;         
        stkRanking_margin.input.byMarketId = (byte)this.filter.shortValue;         
        stkRanking_margin.input.wCategory = this.filter.intValue;         
        stkRanking_margin.input.bSupply = isSupplyMode;
                
        StkRankApi.ReadMargin(stkRanking_margin);
        
        // Old rows are dropped only after the call returns, and are replaced even when the reply
        // is empty.
        this.items.clear();
        if (stkRanking_margin.input.nRetV > 0)
        {
            this.hasData = true;
        }
        else
        {
            this.hasData = false;
        }
      
        // The label stays '--/-- ' when there is no data; otherwise it is built from the last four
        // digits of wDate as two zero-padded pairs, e.g. wDate 1207 gives 12 and 7, producing
        // '12/07'.
        String date = "--/-- ";
        if (stkRanking_margin.input.nRetV > 0)
        {
            date = new String("");
            if (stkRanking_margin.input.wDate % 10000 / 100 >= 10)
                date = date + String.valueOf(stkRanking_margin.input.wDate % 10000 / 100) + "/";
            else
                date = date + "0" + String.valueOf(stkRanking_margin.input.wDate % 10000 / 100) + "/";
        
            if (stkRanking_margin.input.wDate % 100 >= 10)
                date = date + String.valueOf(stkRanking_margin.input.wDate % 100);
            else
                date = date + "0" + String.valueOf(stkRanking_margin.input.wDate % 100);
        }
        
        // Sent before rows are built, so the owner gets the label even if every entry is later
        // skipped.
        this.sendMessage(6679, 0, date);
      
        // Reads nRetV entries from margin, so the reply array must hold at least that many
        // records.
        for (int i = 0; i < stkRanking_margin.input.nRetV; i++)
        {
            StockRankItem sr = new StockRankItem();
              
            STOCK_NAME_INFO stock_name_info = new STOCK_NAME_INFO();
            stock_name_info.StockSeq = stkRanking_margin.margin[i].wInternalId;
            stock_name_info.ServiceID = 1;
            // Preset to 0 before the lookup, so an entry the lookup does not mark as deleted is
            // kept.
            stock_name_info.StockName.StockDel = 0;
            
            RTStockNameInfo.GetStockNameInfo(stock_name_info);
            
            // Entries with no name or with StockDel 1 are skipped, so items can hold fewer rows
            // than nRetV and a row position need not equal its margin index.
            if ((stock_name_info.StockName.StockName != null) && (stock_name_info.StockName.StockDel != 1)) 
            {
                sr.stockSeq = stock_name_info.StockSeq;
                sr.stockName = new String(stock_name_info.StockName.StockName);
                
                // Attributes 2 and 7 get an empty stockId instead of the looked-up one.
                if ((stock_name_info.StockName.StockAttrib != 2) && (stock_name_info.StockName.StockAttrib != 7))
                {
          	    sr.stockId = new String(stock_name_info.StockName.StockID);
                }
                else
                {
          	    sr.stockId = new String("");
                }
                 
                // Record figures are copied without conversion into the row.
                sr.marginChange = stkRanking_margin.margin[i].lCDiff;
                sr.marginChangeRate = stkRanking_margin.margin[i].wCDiffRate;
                sr.shortChange = stkRanking_margin.margin[i].lSDiff;
                sr.shortChangeRate = stkRanking_margin.margin[i].wSDiffRate;
                sr.marginUsed = stkRanking_margin.margin[i].dwCout;
                sr.shortUsed = stkRanking_margin.margin[i].dwSout;
                sr.offset = stkRanking_margin.margin[i].dwOffset;
                sr.creditShortRate = stkRanking_margin.margin[i].wCSRate;
                sr.limit = stkRanking_margin.margin[i].dwLimit;
                
                // Marks are appended in a fixed order, change, short, ratio, then the P, W, K and
                // V flags; e.g. byCmark 2 and bySmark 1 with the rest 0 give '@X'.
                sr.marks = new String("");
                if ((stkRanking_margin.margin[i].byCmark > 0) && (stkRanking_margin.margin[i].byCmark < this.changeMarks.length))
                    sr.marks += this.changeMarks[stkRanking_margin.margin[i].byCmark];
                if ((stkRanking_margin.margin[i].bySmark > 0) && (stkRanking_margin.margin[i].bySmark < this.shortMarks.length))
                    sr.marks += this.shortMarks[stkRanking_margin.margin[i].bySmark];
                if ((stkRanking_margin.margin[i].byDratio > 0) && (stkRanking_margin.margin[i].byDratio < this.dRatioMarks.length))
                    sr.marks += this.dRatioMarks[stkRanking_margin.margin[i].byDratio];
                if ((stkRanking_margin.margin[i].byPmark > 0) && (stkRanking_margin.margin[i].byPmark < this.pMarks.length))
                    sr.marks += this.pMarks[stkRanking_margin.margin[i].byPmark];
                if ((stkRanking_margin.margin[i].byWmark > 0) && (stkRanking_margin.margin[i].byWmark < this.wMarks.length))
                    sr.marks += this.wMarks[stkRanking_margin.margin[i].byWmark];
                if ((stkRanking_margin.margin[i].byKmark > 0) && (stkRanking_margin.margin[i].byKmark < this.kMarks.length))
                    sr.marks += this.kMarks[stkRanking_margin.margin[i].byKmark];
                if ((stkRanking_margin.margin[i].byVmark > 0) && (stkRanking_margin.margin[i].byVmark < this.vMarks.length))
                    sr.marks += this.vMarks[stkRanking_margin.margin[i].byVmark];
              
                this.items.add(sr);
            }
        }
      
        // The adapter gets the same list object that the next load clears and refills.
        this.adapter.setItems(this.items);
        this.adapter.refresh();
      
        if (isSupplyMode)
            this.lastSortField = sortField;
    }
 
    /**
     * Maps the touched header to a sort field that depends on the tab: tab 0 uses 0 to 3, tab 1
     * uses 0, 4, 2 and 5, tab 2 uses 6, 7 and 8, matching the cases in updateTabHighlight. Returns
     * false so the touch is not consumed.
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (v == this.marginChangeHeader)
            {
                if (tabIndex == 0) sortField = 0;
                else if (tabIndex == 1) sortField = 0;
                else if (tabIndex == 2) sortField = 6;
            }
            else if (v == this.marginRatioHeader)
            {
                if (tabIndex == 0) sortField = 1;
                else if (tabIndex == 1) sortField = 4;
                else if (tabIndex == 2) sortField = 7;
            }
            else if (v == this.shortChangeHeader)
            {
                if (tabIndex == 0) sortField = 2;
                else if (tabIndex == 1) sortField = 2;
                else if (tabIndex == 2) sortField = 8;
            }
            else if (v == this.shortRatioHeader)
            {
                if (tabIndex == 0) sortField = 3;
                else if (tabIndex == 1) sortField = 5;
            }
    
            // The last column is not sortable on the third tab
            if (((v == this.marginChangeHeader) || (v == this.marginRatioHeader)
                || (v == this.shortChangeHeader) || (v == this.shortRatioHeader))
                && (!((tabIndex == 2) && (v == shortRatioHeader))))
            {
                // Touching the column already sorted flips the direction and reports it with 6678;
                // touching another column keeps the current direction. The load is in supply mode,
                // so lastSortField becomes this field and the next touch on it flips again.
                if (sortField == this.lastSortField)
                {
                    if (sortOrder == 0) sortOrder = 1;
                    else sortOrder = 0;                    
                    this.sendMessage(6678, sortOrder, null);
                }
                loadRanking(true, sortOrder, sortField);
            }
        }
        return false;
    }
 
    /**
     * Only gates onItemClick; the headers stay touchable either way.
     */
    public void setClick(boolean enabled)
    {
        this.clickEnabled = enabled;
    }
  
    /**
     * Reports the tapped row position with 6680; the owner can map it to a stock through
     * getCurrentStockCycle, whose order follows the items list.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (this.clickEnabled)
        {
            this.sendMessage(6680, position, null);
        }
    }
  
    /**
     * Resets the four sortable headers to the unselected look, then marks at most one of them
     * according to the tab and sortField, with a background chosen by sortOrder. A sortField from
     * another tab's set, e.g. 6 while on tab 0, leaves every header unmarked; the stock header is
     * never changed.
     */
    private void updateTabHighlight()
    {
        marginChangeHeader.setBackgroundColor(0);
        marginChangeHeader.setTextColor(-1);
        marginRatioHeader.setBackgroundColor(0);
        marginRatioHeader.setTextColor(-1);
        shortChangeHeader.setBackgroundColor(0);
        shortChangeHeader.setTextColor(-1);
        shortRatioHeader.setBackgroundColor(0);
        shortRatioHeader.setTextColor(-1);
        if (tabIndex == 0)
        {
            if (sortField == 0)
            {
                if (sortOrder == 0) marginChangeHeader.setBackgroundColor(0xffffd9ec);
                else marginChangeHeader.setBackgroundColor(-5189158);
                marginChangeHeader.setTextColor(-16777216);
            }
            else if (sortField == 1)
            {
                if (sortOrder == 0) marginRatioHeader.setBackgroundColor(0xffffd9ec);
                else marginRatioHeader.setBackgroundColor(-5189158);
                marginRatioHeader.setTextColor(-16777216);
            }
            else if (sortField == 2)
            {
                if (sortOrder == 0) shortChangeHeader.setBackgroundColor(0xffffd9ec);
                else shortChangeHeader.setBackgroundColor(-5189158);
                shortChangeHeader.setTextColor(-16777216);
            }
            else if (sortField == 3)
            {
                if (sortOrder == 0) shortRatioHeader.setBackgroundColor(0xffffd9ec);
                else shortRatioHeader.setBackgroundColor(-5189158);
                shortRatioHeader.setTextColor(-16777216);
            }
        }
        else if (tabIndex == 1)
        {
            if (sortField == 0)
            {
                if (sortOrder == 0) marginChangeHeader.setBackgroundColor(0xffffd9ec);
                else marginChangeHeader.setBackgroundColor(-5189158);
                marginChangeHeader.setTextColor(-16777216);
            }
            else if (sortField == 4)
            {
                if (sortOrder == 0) marginRatioHeader.setBackgroundColor(0xffffd9ec);
                else marginRatioHeader.setBackgroundColor(-5189158);
                marginRatioHeader.setTextColor(-16777216);
            }
            else if (sortField == 2)
            {
                if (sortOrder == 0) shortChangeHeader.setBackgroundColor(0xffffd9ec);
                else shortChangeHeader.setBackgroundColor(-5189158);
                shortChangeHeader.setTextColor(-16777216);
            }
            else if (sortField == 5)
            {
                if (sortOrder == 0) shortRatioHeader.setBackgroundColor(0xffffd9ec);
                else shortRatioHeader.setBackgroundColor(-5189158);
                shortRatioHeader.setTextColor(-16777216);
            }
        }
        else if (tabIndex == 2)
        {
            if (sortField == 6)
            {
                if (sortOrder == 0) marginChangeHeader.setBackgroundColor(0xffffd9ec);
                else marginChangeHeader.setBackgroundColor(-5189158);
                marginChangeHeader.setTextColor(-16777216);
            }
            else if (sortField == 7)
            {
                if (sortOrder == 0) marginRatioHeader.setBackgroundColor(0xffffd9ec);
                else marginRatioHeader.setBackgroundColor(-5189158);
                marginRatioHeader.setTextColor(-16777216);
            }
            else if (sortField == 8)
            {
                if (sortOrder == 0) shortChangeHeader.setBackgroundColor(0xffffd9ec);
                else shortChangeHeader.setBackgroundColor(-5189158);
                shortChangeHeader.setTextColor(-16777216);
            }
        }
    }
 
    /**
     * Stores the new sizes, restyles the headers and refreshes the adapter; rowHeight reaches the
     * header height and list layout only on the next onMeasure that sees a changed size.
     */
    public void setLayoutSizes(int textSize, int rowHeight, int headerFontSize, int cellPadding, float textScaleX)
    {
        this.textSize = textSize;
        this.rowHeight = rowHeight;
        this.headerFontSize = headerFontSize;
        this.cellPadding = cellPadding;
        this.textScaleX = textScaleX;
        applyTextStyle();
        if(adapter != null) adapter.refresh();
    }
  
    /**
     * Applies textSize in pixels and textScaleX to each header, then passes rowHeight,
     * headerFontSize, cellPadding and textScaleX on to the adapter.
     */
    private void applyTextStyle() 
    {
        if(this.stockHeader != null) 
        {
            this.stockHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            this.stockHeader.setTextScaleX(this.textScaleX);
        }
        if(this.marginChangeHeader != null)
        {
            this.marginChangeHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            this.marginChangeHeader.setTextScaleX(this.textScaleX);
        }
        if(this.marginRatioHeader != null)
        {
            this.marginRatioHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            this.marginRatioHeader.setTextScaleX(this.textScaleX);
        }
        if(this.shortChangeHeader != null)
        {
            this.shortChangeHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            this.shortChangeHeader.setTextScaleX(this.textScaleX);
        }
        if(this.shortRatioHeader != null)
        {
            this.shortRatioHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            this.shortRatioHeader.setTextScaleX(this.textScaleX);
        }     
        if(this.adapter != null)
            this.adapter.setTextStyle(this.rowHeight, this.headerFontSize, this.cellPadding, this.textScaleX);
    }
 
    /**
     * Draws after the children so the bar sits on top: a 5-pixel strip across the current tab's
     * share of the width, e.g. width 600 on tab 1 spans x 200 to 400.
     */
    protected void dispatchDraw(Canvas canvas) 
    {
        super.dispatchDraw(canvas); 
        int tabWidth = getWidth() / tabCount;
        highlightPaint.setColor(0xff32b1ff); 
        canvas.drawRect(tabIndex * tabWidth, 0, (tabIndex + 1) * tabWidth, 5, highlightPaint); 
    }
 
    /**
     * Action 0 steps left, 1 steps right and 10 jumps to index; any other action keeps the tab but
     * still reapplies titles, widths and highlight. The result is clamped, e.g. tab 2 with action
     * 1 stays 2. No data is reloaded here, and the resulting tab is returned.
     */
    public int selectTab(int action, int index)
    {
		if(action == 0)
			tabIndex -= 1;
	    else if(action == 1)
	    	tabIndex += 1;
	    else if(action == 10)
	    	tabIndex = index;
	    if(tabIndex < 0) tabIndex = 0;
	    else if(tabIndex >= tabCount) tabIndex = (tabCount - 1);
	    
	    switch(tabIndex)
	    {
	        case 0:
	            this.currentTitles = marginTitles;
	            this.currentWeights = marginWeights;
	            break;
	            
	        case 1:
	            this.currentTitles = balanceTitles;
	            this.currentWeights = balanceWeights;
	            break;
	            
	        case 2:
	            this.currentTitles = stockTitles;
	            this.currentWeights = stockWeights;
	            break;
	    }
	    
	    this.stockHeader.setText(this.currentTitles[0]);
	    this.marginChangeHeader.setText(this.currentTitles[1]);
	    this.marginRatioHeader.setText(this.currentTitles[2]);
	    this.shortChangeHeader.setText(this.currentTitles[3]);
	    this.shortRatioHeader.setText(this.currentTitles[4]);
	    
	    // Widths are recomputed because each tab has its own weights, then the adapter gets both
	    // the widths and the tab so its cells follow the new columns.
	    updateColumnWidths();
	    
	    this.adapter.setColumnWidths(this.columnWidths);
	    this.adapter.setColumnMode(tabIndex);
	    
	    updateTabHighlight();
	    
	    return tabIndex;
    }
  
    /**
     * Each of the first four widths is viewWidth times its weight, truncated; e.g. viewWidth 358
     * with 0.20 weights gives 71 four times and 74 for the last column. Before the first measure
     * viewWidth is 0, so every width is 0.
     */
    private void updateColumnWidths()
    {
        this.columnWidths[0] = (int)((float)this.viewWidth * this.currentWeights[0]);
        this.columnWidths[1] = (int)((float)this.viewWidth * this.currentWeights[1]);
        this.columnWidths[2] = (int)((float)this.viewWidth * this.currentWeights[2]);
        this.columnWidths[3] = (int)((float)this.viewWidth * this.currentWeights[3]);
        
        this.stockHeader.setWidth(this.columnWidths[0]);
        this.marginChangeHeader.setWidth(this.columnWidths[1]);
        this.marginRatioHeader.setWidth(this.columnWidths[2]);
        this.shortChangeHeader.setWidth(this.columnWidths[3]);

        // The last column takes the remaining width
        this.columnWidths[4] = this.viewWidth - this.columnWidths[0] - this.columnWidths[1] - this.columnWidths[2] - this.columnWidths[3];
        this.shortRatioHeader.setWidth(this.columnWidths[4]);
    }
 
    /**
     * Wraps the code in a handler message whose what is always 1: the given what goes in arg1,
     * arg1 in arg2 and obj as the payload. Nothing is sent while handler is null.
     */
    public void sendMessage(int what, int arg1, Object obj)
    {
        if (this.handler != null)
        {
            Message msg = Message.obtain();
            msg = this.handler.obtainMessage(1, what, arg1, obj);
            this.handler.sendMessage(msg);
        }
    }
  
    /**
     * Detaches the children and drops the list, items and adapter references, so it must be the
     * last call made on this view.
     */
    public void destroy()
    {
        removeAllViews();
        if (this.listView != null) this.listView = null;
        if (this.items != null)
        {
            this.items.clear();
            this.items = null;
        }
        if (this.adapter != null) this.adapter = null;
    }
 
    /**
     * One table row: stock identity from the name lookup, the margin record figures copied
     * unchanged, and the mark string built from the flag bytes.
     */
    public class StockRankItem
    {
        int stockSeq;
        String stockName;
        String stockId;
        int marginChangeRate;
        long marginChange;
        int marginUsed;
        int shortChangeRate;
        long shortChange;
        int shortUsed;
        int offset;
        int creditShortRate;
        int limit;
        String marks;
    }
}
