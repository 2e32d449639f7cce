/*
 * Shows a list of stocks that the kernel's smart-selection service has flagged, with one row for
 * each condition a stock met, kept in a ring of PriceState items that holds at most maxCount rows.
 * setup stores the sizes, registers a kernel Handler, builds the header and the ListView, restores
 * the ring from SharedPreferences, and clears it if the kernel trade day has changed. Kernel
 * messages then drive the view. Service 15, message 66 calls loadSmartStocks, which writes new
 * rows into the ring after recentRow, while other messages only ask the adapter to redraw. release
 * unregisters the handler and saves the ring, and a row click sends the listed stocks, starting at
 * the clicked one, to the select listener.
 */
package com.syronex.ui.stocksmartselect;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.SA_READ_SMART_INF;
import com.syronex.kernel.serviceapi.SA_REPLY_SMART_DATA;
import com.syronex.kernel.serviceapi.SA_REQUEST_SMART_CHANGE;
import com.syronex.kernel.serviceapi.SA_REQUEST_SMART_STOP;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_NOWTIME;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_DEAL_FLAG;
import com.syronex.kernel.serviceapi.STOCK_DEAL_PRICE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkAlarmApi;
import com.syronex.kernel.stksmartfilter.SmtTokenDef;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Vertical layout with a three-column header row above a ListView; it is also the ListView's click
 * listener.
 */
public class SmartSelectView
extends    LinearLayout
implements AdapterView.OnItemClickListener
{    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public interface OnLastTimeListener {
        /**
         * Receives lastTime, which is the kernel trade time divided by 100 after a load, the
         * restored value after setup, or 0 after a reset.
         */
        void onLastTimeChanged(int lastTime);
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public interface OnStockSelectListener {
        /**
         * onItemClick always passes type 0, the clicked row's service and stock sequence, and
         * every distinct stock sequence in ring order from the clicked row, with allSvrId filled
         * in the same order.
         */
        void onStockSelected(
                int type, 
                int mainSvrId, 
                int mainStkSeq, 
                byte []allSvrId,
                Set<Integer> allStkSeq);
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    private Context                 context           = null;
    private LinearLayout            headerLayout      = null;
    private TextView                nameHeader        = null;
    private DividerTextView         dealHeader        = null;
    private DividerTextView         messageHeader     = null;
    private ListView                listView          = null;
    private StockListAdapter        adapter           = null;
    private Handler                 handler           = null;
    /**
     * Ring of rows, shared by reference with the adapter built in the constructor, so every change
     * must be followed by notifyDataSetChanged for the list to redraw.
     */
    private ArrayList<PriceState>   items             = new ArrayList<PriceState>();
    /**
     * Its StartFlag[1] holds the paused-refresh state that setRefreshStatus and getRefreshStatus
     * read and write.
     */
    private SA_READ_SMART_INF       smartInfo;  
                                    
    /**
     * Trade day the current rows belong to; comparing it with the kernel's day decides whether the
     * ring is cleared.
     */
    private int                     lastTradeDay      = 0;
    private int                     lastTime          = 0;
    /**
     * Index of the slot written most recently, or -1 when the ring is empty; the next row goes to
     * recentRow + 1, which wraps to 0 at maxCount.
     */
    private int                     recentRow         = -1;
    private int                     headerTextSize    = 22;
    private int                     itemTextSize      = 22;
    private int                     itemPadding       = 16;
    private int                     dealColumnWidth   = 22;
    /**
     * Id returned by StockService.AddHandler; release needs it to unregister the handler.
     */
    private int                     handlerId         = 0;
    private OnStockSelectListener   itemSelectDelegate= null;
    
    private OnLastTimeListener      listener;
    /**
     * Ring capacity, which also caps the rows added per load and the rows restored; setup must set
     * it before restoreState runs.
     */
    private int                     maxCount          = 1;
        
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public SmartSelectView(
            Context context, 
            OnLastTimeListener listener,
            SA_READ_SMART_INF smartInfo)
    {
        // The adapter is bound to items here, before any views exist, so the rows that setup
        // restores later are already visible to it.
        super(context);
        
        this.context  = context;
        this.listener = listener;
        this.setOrientation(LinearLayout.VERTICAL);
        this.adapter = new StockListAdapter(this.context, this.items);
        this.smartInfo = smartInfo;
    }
    
    /**
     * Steps run in a fixed order: the sizes are stored before buildViews reads them, maxCount is
     * set before restoreState uses it, and the trade-day check runs last so it can discard stale
     * restored rows.
     */
    public void setup(
            int    totalWidth, 
            int    totalHeight,
            int    maxCount,
            int    headerHeight, 
            int    rowHeight,
            int    headerTextSize, 
            int    itemTextSize, 
            int    rowPadding,
            int    dealWidth)
    {
        STOCK_DATA_TRADEDATE  stkTD;
        
        this.maxCount = maxCount;
                
        // Set the predefined size of text and numbers
        this.applyTextSizes(
                headerTextSize, 
                itemTextSize, 
                rowPadding, 
                dealWidth);
        
        // Add the kernel message handler.
        this.initHandler();
        
        // Create UIs.
        this.buildViews(
                headerHeight, 
                rowHeight, 
                totalWidth, 
                totalHeight);
        
        // Restore context status.
        this.restoreState();
        
        // Check if the stock data is up-to-date.
        stkTD = new STOCK_DATA_TRADEDATE();
        // Uses the same service and stock key as getActiveTradeDay, but compares the raw wTradeDay
        // without the deal-flag check.
        stkTD.ServiceID = 1;
        stkTD.StkSeq    = 5;
        RTStockDataInfo.GetStockDate(stkTD);
        
        // If the saved day equals the kernel day, the restored rows stay. Otherwise the ring is
        // emptied, the sequence counter restarts at 0, and the listener is told lastTime 0.
        if (this.lastTradeDay != stkTD.wTradeDay) {
            this.items.clear();
            this.lastTime   = 0;
            this.recentRow  = -1;
            this.lastTradeDay = stkTD.wTradeDay;
            PriceState.setSequence(0);
            this.adapter.notifyDataSetChanged();
            this.notifyLastTime();
        }
    }

    /**
     * The Handler is bound to the looper of the thread that calls setup, and every kernel message
     * it receives goes to handleKernelMessage.
     */
    private void initHandler()
    {
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg){
                SmartSelectView.this.handleKernelMessage(msg);
            }
        };
        
        this.handlerId = StockService.AddHandler(this.handler);
    }
    
    public void setItemSelectDelegate(OnStockSelectListener listener)
    {
        this.itemSelectDelegate = listener;
    }
    
    /**
     * The handler is removed before saving, so no kernel message can change items while saveState
     * walks the list.
     */
    public void release()
    {
        StockService.RemoveHandler(this.handlerId);
        this.saveState();
        
        if (this.adapter != null) {
            this.adapter.clearItems();
        }
    }
    
    /**
     * On the first call from setup the headers are still null, so only the fields are stored and
     * buildViews applies them; later calls also resize the existing headers.
     */
    private void applyTextSizes(
            int headerTextSize, 
            int itemTextSize, 
            int itemPadding, 
            int dealWidth)
    {
        this.headerTextSize  = headerTextSize;
        this.itemTextSize    = itemTextSize;
        this.itemPadding     = itemPadding;
        this.dealColumnWidth = dealWidth;
        
        if (this.nameHeader != null){
            this.nameHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.headerTextSize);
        }
        if (this.dealHeader != null){
            this.dealHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.headerTextSize);
        }
        if (this.messageHeader != null){
            this.messageHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.headerTextSize);
        }
        if (this.adapter != null) {
            this.adapter.setTextSizes(this.itemTextSize, this.itemTextSize, this.dealColumnWidth);
        }
    }
    
    /**
     * Builds the name, deal and message header cells in a horizontal row, then the ListView below
     * it, and finally calls resizeColumns, which depends on the layout params that addView
     * attached.
     */
    private void buildViews(
            int headerHeight, int rowHeight, int listWidth, int listHeight)
    {
        int     bgResId;
        
        // Adds the header row.
        this.headerLayout = new LinearLayout(this.context);
        this.headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.headerLayout.setBackgroundColor(SelectColors.colorOf(25));
        // The drawable is found by name at run time; if it is absent, getIdentifier returns 0 and
        // setBackgroundResource(0) leaves the cells with no background.
        bgResId = this.getResources().getIdentifier(
                "stkinfo_col_title_bg", 
                "drawable", 
                this.context.getPackageName());
        
        // Name column
        this.nameHeader = new TextView(this.context);
        this.nameHeader.setBackgroundResource(bgResId);
        this.nameHeader.setText("\u80a1\u540d");
        this.nameHeader.setGravity(Gravity.CENTER);
        this.nameHeader.setTextColor(SelectColors.colorOf(26));
        this.nameHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.headerTextSize);
        
        LayoutParams p1 = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                headerHeight);
        this.headerLayout.addView(this.nameHeader, p1);
        
        // Deal column
        this.dealHeader = new DividerTextView(this.context, this.dealColumnWidth);
        this.dealHeader.setBackgroundResource(bgResId);
        this.dealHeader.setText("\u6210\u4ea4");
        this.dealHeader.setGravity(Gravity.CENTER);
        this.dealHeader.setTextColor(SelectColors.colorOf(26));
        this.dealHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.headerTextSize);

        LayoutParams p2 = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                headerHeight);
        this.headerLayout.addView(this.dealHeader, p2);
        
        // Message column
        this.messageHeader = new DividerTextView(this.context, this.dealColumnWidth);
        this.messageHeader.setBackgroundResource(bgResId);
        this.messageHeader.setText("\u8a0a\u606f");
        this.messageHeader.setGravity(Gravity.CENTER);
        this.messageHeader.setTextColor(SelectColors.colorOf(26));
        this.messageHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.headerTextSize);

        // The message column takes the width left over after the name and deal columns.
        LayoutParams p3 = new LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.headerLayout.addView(this.messageHeader, p3);
        
        // Add the header to this view.
        LayoutParams p4 = new LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, headerHeight);
        this.addView(this.headerLayout, p4);
        
        // Adds the list-view.
        this.listView = new ListView(this.context);
        LayoutParams p5 = new LayoutParams(
                   ViewGroup.LayoutParams.FILL_PARENT,
                   ViewGroup.LayoutParams.WRAP_CONTENT);
        this.listView.setDivider(new ColorDrawable(SelectColors.colorOf(27)));
        this.listView.setDividerHeight(1);
        this.listView.setAdapter(this.adapter);
        // Row taps go to onItemClick in this class.
        this.listView.setOnItemClickListener(this);
        this.addView(this.listView, p5);
        
        // Resize the columns.
        this.resizeColumns(
                headerHeight, 
                rowHeight, 
                listWidth, 
                listHeight);
        
    }
    
    /**
     * Returns early when the flag already has the requested value, so SmartStop is sent to the
     * kernel only when the state actually changes.
     */
    public void setRefreshStatus(boolean bFlag)
    {
        SA_REQUEST_SMART_STOP pSrSmart = null;
        
        if(this.smartInfo.StartFlag[1] ==  bFlag){
            return;
        }
		
        pSrSmart = new SA_REQUEST_SMART_STOP();
        this.smartInfo.StartFlag[1] =  bFlag;
        pSrSmart.bFlag = bFlag;
        StkAlarmApi.SmartStop(pSrSmart);  
    }
    
    //取得客戶最後更新的時間
    public int getLastTime()
    {
        return this.lastTime;
    }
    //取得目前狀態  false: 啟動定時更新；true:暫停定時更新
    public boolean getRefreshStatus()
    {		
        return this.smartInfo.StartFlag[1];
    }
    
    /**
     * true sends change type 1 to the kernel and false sends type 0.
     */
    public void setMode(boolean mode) {
    	SA_REQUEST_SMART_CHANGE reqChange=new SA_REQUEST_SMART_CHANGE();
    	reqChange.byType = (mode == true ? (byte)1 : 0);
    	StkAlarmApi.SmartChangeType(reqChange);
    }
    
    /**
     * Name column is 32% of the list width, truncated; for example 600 px gives 192.
     */
    public static int nameWidthOf(int listWidth){
        return (int) (listWidth * 0.32);
    }
    /**
     * Deal column is 22% of the list width, truncated; for example 600 px gives 132.
     */
    public static int dealWidthOf(int listWidth){
        return (int) (listWidth * 0.22);
    }
    
    /**
     * The list area is listHeight minus one rowHeight, and the number of whole rows that fit comes
     * from integer division. For example, listHeight 800 and rowHeight 80 give a height of 720 and
     * 9 rows.
     */
    private void resizeColumns(
            int headerHeight, 
            int rowHeight, 
            int listWidth,
            int listHeight)
    {
        int nameWidth;
        int dealWidth;
        int columnCount;
        
        // Calculate the column sizes.
        this.headerLayout.getLayoutParams().height = headerHeight;
        nameWidth  = SmartSelectView.nameWidthOf(listWidth);
        dealWidth  = SmartSelectView.dealWidthOf(listWidth);
        
        this.nameHeader.setWidth(nameWidth);
        this.dealHeader.setWidth(dealWidth);
        
        // Calculate the list-view size.
        ViewGroup.LayoutParams lp = this.listView.getLayoutParams();
        lp.height = listHeight - rowHeight;
        this.listView.invalidate();
        
        // Calculate the widget sizes in rows.
        this.adapter.setListWidth(listWidth);
        columnCount = (listHeight - rowHeight) / rowHeight;
        this.adapter.setColumnCount(
                (listHeight - rowHeight), 
                columnCount);
        this.adapter.setTextSizes(
                this.itemTextSize, 
                this.itemPadding, 
                this.dealColumnWidth);
        
        // Force re-draw.
        this.headerLayout.invalidate();
        this.requestLayout();
    }
    
    /**
     * Forwards the reference-price index from msg.arg2 so the adapter can refresh only the rows
     * affected by it.
     */
    private void updateRefp(int rtRefp)
    {
        if (this.adapter != null) {
            this.adapter.refreshRow(rtRefp);
        }
    }
    
    private void refreshItems()
    {
        if (this.adapter != null) {
            this.adapter.refreshAll();
        }
    }
    
    /**
     * msg.arg1 packs a service id and a message id, which StockMessage splits apart. The reset and
     * refresh branch and the smart-reply check are independent, so a message can pass the first
     * branch and still reach the second check.
     */
    private void handleKernelMessage(Message msg)
    {
        int  rtRefp, serviceId, msgId;
        
        serviceId = StockMessage.GetServiceID(msg.arg1);
        msgId     = StockMessage.GetMessageID(msg.arg1);
        AppLog.logDebug(
                this.getClass().getSimpleName(),
                "procKernelMessage("+serviceId+", "+msgId+")");
        
        // 
        // Resets the list.
        // 
        if ((serviceId == 1) && (msgId == 1020)) {
            this.items.clear();
            this.lastTime   = 0;
            this.recentRow  = -1;
            this.lastTradeDay = this.getActiveTradeDay();
            PriceState.setSequence(0);
            this.adapter.notifyDataSetChanged();
            this.notifyLastTime();
        }
        else if ((serviceId == 1) ||
                 (serviceId == 5) || 
                 (serviceId == 6)) {
            
            // For services 1, 5 and 6, message 1013 refreshes one row and message 1040 redraws
            // every row; the item data is not changed.
            if (msgId == 1013) {
                rtRefp = msg.arg2;
                AppLog.logDebug(
                        this.getClass().getSimpleName(),
                        "RTStockDefine.DB_DATA_STOCK_REFP("+rtRefp+")");
                this.updateRefp(rtRefp);
            }
            else if (msgId == 1040) {
                this.refreshItems();
            }
        }
        
        // 
        // Checks the smart selected response.
        // 
        if (15 != serviceId) {
            return;
        }
        
        if (66 != msgId) {
            return;
        }
        
        // If the active day differs, the ring is cleared before loading so rows from two days are
        // not mixed; lastTime is reported later by loadSmartStocks, and only when it adds rows.
        int activeTradeDay = getActiveTradeDay();
        if (this.lastTradeDay != activeTradeDay) {
            this.items.clear();
            this.lastTime   = 0;
            this.recentRow  = -1;
            this.lastTradeDay = activeTradeDay;                 
            PriceState.setSequence(0);
        }
        this.loadSmartStocks();
        // Redraws once after the whole load, because loadSmartStocks changes items without
        // notifying the adapter.
        this.adapter.notifyDataSetChanged();
    }
    
    private void notifyLastTime()
    {
        if (this.listener != null) {
            this.listener.onLastTimeChanged(this.lastTime);
        }
    }
    
    // Builds the message text of a condition type.
    private void appendStateText(int type, int count, StringBuilder sb)
    {               
        // A null builder is ignored. The builder is emptied first so it holds only this
        // condition's text, and a type outside 0 to 21 leaves it empty.
        if (sb == null) {
            return;
        }
        
        sb.delete(0, sb.length());
        
        switch (type) {
        case 0:
            sb.append("\u6f32\u505c");
            break;
        case 1:
            sb.append("\u8dcc\u505c");
            break;
        case 2:
            sb.append("\u6f32\u505c\u6253\u958b");
            break;
        case 3:
            sb.append("\u8dcc\u505c\u6253\u958b");
            break;
        case 4:
            sb.append("\u5275\u4eca\u9ad8");
            break;
        case 5:
            sb.append("\u5275\u4eca\u4f4e");
            break;
        case 6:
        	// For types 6 to 9, a count of 0 selects a fixed literal, and any other count is
        	// placed between a prefix and a suffix; types 10 and 11 always include the count.
        	if (count == 0){
        		sb.append("\u8df3\u6f32\u767e\u6a94");
        	}else{
        		sb.append(String.format("%s%d%s", "\u8df3\u6f32", count, "\u6a94"));
        	}
            break;
        case 7:
        	if (count == 0){
        		sb.append("\u8df3\u8dcc\u767e\u6a94");
        	}else{
                sb.append(String.format("%s%d%s", "\u8df3\u8dcc", count, "\u6a94"));
        	}
            break;
        case 8:
        	if (count == 0){
        		sb.append("\u5916\u76e4\u767e\u6b21");
        	}else{
                sb.append(String.format("%s%d%s", "\u5916\u76e4", count, "\u6b21"));
        	}
            break;
        case 9:
        	if (count == 0){
        		sb.append("\u5167\u76e4\u767e\u6b21");
        	}else{
        		sb.append(String.format("%s%d%s", "\u5167\u76e4", count, "\u6b21"));
        	}
            break;
        case 10:
            sb.append(String.format("%s%d%s", "\u5de8\u55ae\u91cf", count, "\u5f35"));
            break;
        case 11:
            sb.append(String.format("%s%d%s", "\u5de8\u6628\u91cf", count, "\u5f35"));
            break;
        case 12:
            sb.append("\u5927\u6f32");
            break;
        case 13:
            sb.append("\u5927\u8dcc");
            break;
        case 14:
            sb.append("\u5167\u5916\u6bd4\u5f37");
            break;
        case 15:
            sb.append("\u5167\u5916\u6bd4\u5f31");
            break;
        case 16:
            sb.append("\u6025\u62c9\u80a1");
            break;
        case 17:
            sb.append("\u6025\u8dcc\u80a1");
            break;
        case 18:
            sb.append("\u80a1\u50f9\u7ffb\u7d05");
            break;
        case 19:
            sb.append("\u80a1\u50f9\u7ffb\u9ed1");
            break;
        case 20:
            sb.append("\u8ce3\u8cb7\u5f35\u5f37");
            break;
        case 21:
            sb.append("\u8cb7\u8ce3\u5f35\u5f37");
            break;
        default:
            break;
        }
    }
    
    /**
     * Reads the latest smart reply and visits at most maxCount stocks. For each stock it looks up
     * the name and price data, then writes one ring row for every condition flag set, stopping
     * once maxCount rows are added. For example, with maxCount 5 and two stocks that each met
     * three conditions, five rows are written and the second stock's last condition is dropped. It
     * finally asks for deal prices for all the stocks involved.
     */
    private void loadSmartStocks()
    {
        short       idx, count, needed, added;
        int         dataFlag;
        long        yClose;
        SA_REPLY_SMART_DATA pSmart;
        STOCK_NAME_INFO     stkName;
        STOCK_DATA          stkData;
        STOCK_DEAL_PRICE    stkDeal;
        PriceState          state = null;
        Map<Byte, STOCK_DEAL_PRICE>      serviceCount = null;
        STOCK_DATA_NOWTIME  stkTime = null;
        
        // Prepare the resource.
        pSmart = new SA_REPLY_SMART_DATA();
        needed = (short) maxCount;
        StkAlarmApi.ReadSmartList(pSmart);
        
        if (pSmart.uCount > needed) count = (short) needed;
        else                        count = (short) pSmart.uCount;
        stkName = new STOCK_NAME_INFO();
        stkData = new STOCK_DATA();
        
        // Groups stock sequences by service id, seeded with ring slots 0 through recentRow, so the
        // single deal-price request per service covers both the existing rows and the new ones.
        serviceCount = new HashMap<Byte, STOCK_DEAL_PRICE>();
        for (idx = 0; idx < (recentRow + 1) && idx < items.size(); ++idx) {
            if (false == serviceCount.containsKey(items.get(idx).serviceId)) {
                stkDeal = new STOCK_DEAL_PRICE();
                stkDeal.ServiceID = items.get(idx).serviceId;
                serviceCount.put(items.get(idx).serviceId, stkDeal);
            }
            stkDeal = serviceCount.get(items.get(idx).serviceId);
            stkDeal.StkSeq[stkDeal.Count] = items.get(idx).stkSeq;
            stkDeal.Count++;
        }

        for (idx = 0, added = 0; idx < count; ++idx){
            // Request for stock name information.
            stkData.ServiceID = (byte) pSmart.ServiceID[idx];
            stkData.StkSeq    = pSmart.InternalID[idx];
            stkData.InfoFlag  = 49L;
            stkName.ServiceID = (byte) pSmart.ServiceID[idx];
            stkName.StockSeq  = pSmart.InternalID[idx];
            RTStockNameInfo.GetStockNameInfo(stkName);
            RTStockDataInfo.GetStockData(stkData);
            
            // Checks 22 condition indexes, the same range of types that appendStateText has text
            // for.
            for (dataFlag = 0; dataFlag < 22; ++dataFlag){
                
                // Once the cap is reached, each later stock's inner loop breaks at once, so
                // nothing more is added.
                if (added >= needed) {
                    break;
                }                
                
                // 
                // Prepare the stock information
                // 
                yClose = stkData.Refp;
                    
                // Check if the stock information is available.
                if (stkName.StockName.StockName == null ||
                    stkName.StockName.StockID   == null ||
                    !pSmart.SmartData[idx].ConditionMap[dataFlag]){
                    continue;
                }
                
                // Creates the state item.
                ++recentRow;
                if (recentRow >= (int)maxCount) {
                    recentRow = 0;
                }

                // While the ring is below capacity a new item is appended; after that, the item at
                // recentRow is reset and reused.
                if (items.size() < maxCount){
                    state = new PriceState();
                    items.add(state);
                }  
                else {
                    state = (PriceState) items.get(recentRow);
                    state.reset();
                 }
                // Adds the new stock to its service's group so the deal-price request below
                // includes it.
                if (false == serviceCount.containsKey(stkName.ServiceID)) {
                    stkDeal = new STOCK_DEAL_PRICE();
                    stkDeal.ServiceID = stkName.ServiceID;
                    serviceCount.put(stkName.ServiceID, stkDeal);
                }
                stkDeal = serviceCount.get(stkName.ServiceID);
                stkDeal.StkSeq[stkDeal.Count] = stkName.StockSeq;
                stkDeal.Count++;                
                // Store the stock data
                state.serviceId  = (byte) pSmart.ServiceID[idx];
                state.stkSeq     = stkName.StockSeq;
                state.mode       = (byte) SmtTokenDef.GetPriceDecimalNum(state.serviceId, stkName.StockSeq);
                state.inputBuffer.append(stkName.StockName.StockName);
                
                // The stock ID is shown only when the attribute is not 0, 2 or 7; other rows keep
                // an empty display buffer.
                if (stkName.StockName.StockAttrib != 0
                    && stkName.StockName.StockAttrib != 2
                    && stkName.StockName.StockAttrib != 7){
                    state.displayBuffer.append(stkName.StockName.StockID);
                }
                state.decimalPlaces = stkName.StockName.StockStep;
                state.extraFlag = (byte) CStkStep.StkValidDecimalFromDownStopPrice((int)stkData.DownStop, state.decimalPlaces, state.serviceId);
                
                // 利用 数值来表示一种状态
                state.flags[dataFlag]  = true;
                state.counts[dataFlag] = pSmart.SmartData[idx].ConditionValue[dataFlag];
                		
                yClose = stkData.Refp;
                
                // Both offsets start as the price from the smart reply.
                state.stepOffset  =  pSmart.Price[idx] ;
                state.baseOffset  =  pSmart.Price[idx] ;
                    
                // Convert the reference and limit prices to steps.
                if(yClose != -2147483648L ){            
                    state.refPriceStep = CStkStep.StkPriceToStep((int) yClose, state.decimalPlaces, state.serviceId);
                    state.upStopStep   = CStkStep.StkPriceToStep((int) stkData.UpStop, state.decimalPlaces, state.serviceId);
                    state.downStopStep = CStkStep.StkPriceToStep((int) stkData.DownStop, state.decimalPlaces, state.serviceId);
                }else{
                    state.refPriceStep = -2147483648L;
                    state.upStopStep   = -2147483648L;
                    state.downStopStep = -2147483648L;
                }
                
                state.priceLimit  = stkData.PriceLimit;
                // Stores the condition text in the row's output buffer; appendStateText clears the
                // buffer first.
                this.appendStateText(dataFlag, state.counts[dataFlag], state.outputBuffer);
                state.advanceSequence();
                
                added++;                
            }
        }
        
        // Sends one deal-price request per service id that has at least one stock, with ReqFlag
        // set.
        for (STOCK_DEAL_PRICE entry : serviceCount.values()) {
            if (entry.Count > 0) {
                entry.ReqFlag = true;
                RTStockDataInfo.GetStockDealPrice(entry);
            }
        }
        
        // lastTime changes only when a row was added; for example, wTradeTime 123456 becomes 1234
        // after integer division, and the listener is then told.
        if (added > 0){
       
            // Get the last time 
            stkTime = new STOCK_DATA_NOWTIME();
            stkTime.ServiceID = 1;
            RTStockDataInfo.GetStockTime(stkTime);
            lastTime = stkTime.wTradeTime / 100;
            this.notifyLastTime();
        }
    }
    
    /**
     * Returns the kernel trade day for service 1, stock 5, but only while service 1's deal flag is
     * 2, 3 or 4; under any other flag it returns 0. Callers compare the result with lastTradeDay,
     * so a change of flag can also clear the ring.
     */
    private int getActiveTradeDay()
    {
        int tradeDay = 0;
        STOCK_DATA_TRADEDATE date = new STOCK_DATA_TRADEDATE();
        date.ServiceID = 1;
        date.StkSeq = 5;
        RTStockDataInfo.GetStockDate(date);
        tradeDay = date.wTradeDay;
        
        STOCK_DEAL_FLAG dealFlag = new STOCK_DEAL_FLAG();
        dealFlag.ServiceID = 1;
        RTStockDataInfo.GetStockDealFlag(dealFlag);
        
        byte flag = dealFlag.DealFlag;
        if (flag != 2 &&
            flag != 3 &&
            flag != 4) {
            tradeDay = 0;
        }
        return tradeDay;            
    }
    
    /**
     * Restores only when LastDate, Count and CurrentUpdateDataTimeValue are all stored, which is
     * the case only after a saveState call that wrote rows. Each row's values use keys with the
     * row index appended, for example "StkSeq0", and the number of rows restored is capped by
     * maxCount.
     */
    private void restoreState()
    {
        SharedPreferences sp;
        StringBuilder     builder;
        PriceState        state = null;
        
        // Loads the preferences
        sp = this.context.getSharedPreferences(
                    "stksmtsel", 
                    Context.MODE_PRIVATE);
        if (!sp.contains("LastDate")) {
            return;
        }
        if (!sp.contains("Count")) {
            return;
        }
        if (!sp.contains("CurrentUpdateDataTimeValue")) {
            return;
        }
        
        this.lastTradeDay = sp.getInt ("LastDate", 0);
        this.lastTime     = sp.getInt ("LastTime", 0);
        this.recentRow    = sp.getInt ("RecentRow", 0);
        int count         = sp.getInt ("Count", 0);
        int dataSeq;
        int flagType;
        
        builder = new StringBuilder("");
        long curSeq = 0;
        // Slots up to maxCount are appended; only if items already holds maxCount rows are
        // existing slots reset and overwritten in place.
        for (int idx = 0; idx < count && idx < maxCount; ++idx) {
            // Restores the state item
            if (items.size() < maxCount) {
                state = new PriceState();
                items.add(state);
            }
            else {
                state = (PriceState) items.get(idx);
                state.reset();
             }
            
            // updateDataTimeValue
            builder.delete(0, builder.length());
            builder.append("updateDataTimeValue");
            builder.append(idx);
            state.setLastSequence(sp.getLong(builder.toString(), 0));
            // The shared counter is set to the highest row sequence read, not to the stored
            // CurrentUpdateDataTimeValue; for example, rows with 4, 9 and 7 leave the counter at
            // 9.
            curSeq = Math.max(curSeq, state.getLastSequence());
            PriceState.setSequence(curSeq);
            
            // StkSeq
            builder.delete(0, builder.length());
            builder.append("StkSeq");
            builder.append(idx);
            state.stkSeq = sp.getInt(builder.toString(), 0);
            
            // StkName
            builder.delete(0, builder.length());
            builder.append("StkName");
            builder.append(idx);
            state.inputBuffer.append(sp.getString(builder.toString(), ""));
            
            // StkId
            builder.delete(0, builder.length());
            builder.append("StkId");
            builder.append(idx);
            state.displayBuffer.append(sp.getString(builder.toString(), ""));
            
            // ServiceID;
            builder.delete(0, builder.length());
            builder.append("ServiceID");
            builder.append(idx);
            state.serviceId = (byte) sp.getInt(builder.toString(), 1);
            
            // Decimal
            builder.delete(0, builder.length());
            builder.append("Decimal");
            builder.append(idx);
            state.mode = (byte) sp.getInt(builder.toString(), 0);
            
            // StkStepId
            builder.delete(0, builder.length());
            builder.append("StkStepId");
            builder.append(idx);
            state.decimalPlaces = (byte) sp.getInt(builder.toString(), 0);
            
            // ValidDecimal
            builder.delete(0, builder.length());
            builder.append("ValidDecimal");
            builder.append(idx);
            state.extraFlag = (byte) sp.getInt(builder.toString(), 0);
            
            // RefStepPrice
            builder.delete(0, builder.length());
            builder.append("RefStepPrice");
            builder.append(idx);
            // Missing step prices default to Integer.MIN_VALUE, the same value loadSmartStocks
            // stores when there is no reference price.
            state.refPriceStep = sp.getLong(builder.toString(), -2147483648L);
            
            // DealStepPrice
            builder.delete(0, builder.length());
            builder.append("DealStepPrice");
            builder.append(idx);
            state.stepOffset = sp.getLong(builder.toString(), 0);

            // RealStepPrice
            builder.delete(0, builder.length());
            builder.append("RealStepPrice");
            builder.append(idx);
            state.baseOffset = sp.getLong(builder.toString(), 0);
 
            // UpLimitStepPrice
            builder.delete(0, builder.length());
            builder.append("UpLimitStepPrice");
            builder.append(idx);
            state.upStopStep = sp.getLong(builder.toString(), -2147483648L);
            
            // DownLimitStepPrice
            builder.delete(0, builder.length());
            builder.append("DownLimitStepPrice");
            builder.append(idx);
            state.downStopStep = sp.getLong(builder.toString(), -2147483648L);

            // PriceLimit
            builder.delete(0, builder.length());
            builder.append("PriceLimit");
            builder.append(idx);
            state.priceLimit = sp.getInt(builder.toString(), 1);
            
            //訊息類型 條件
            builder.delete(0, builder.length());
            builder.append("ConditionMap");
            builder.append(idx);
            flagType = sp.getInt(builder.toString(), 0);

            // Only one condition index is restored per row, matching the one condition per row
            // that loadSmartStocks writes.
            state.flags[flagType]  = true;
            
            // 訊息類型對應 計數器
            builder.delete(0, builder.length());
            builder.append("ConditionValue");
            builder.append(idx);
            state.counts[flagType] = sp.getInt(builder.toString(), 0);

            // Rebuilds the display text from the restored condition, because the text itself is
            // not saved.
            this.appendStateText(flagType, state.counts[flagType], state.outputBuffer);
        }
        
        // Re-draw the list view.
        dataSeq = items.size();        
        // Redraws the restored rows and sends the restored lastTime to the listener.
        this.adapter.notifyDataSetChanged();
        
        // Notify the listener to refresh.
        this.notifyLastTime();
    }
    
    /**
     * Writes the ring under the same keys that restoreState reads.
     */
    private void saveState()
    {    
        SharedPreferences.Editor ed;
        StringBuilder            builder;
        PriceState               state = null;
        
        ed = this.context.getSharedPreferences(
                        "stksmtsel", 
                        Context.MODE_PRIVATE).edit();
        
        int dataSeq = items.size();
        // With no rows, or with recentRow still -1, nothing is written and the previously saved
        // preferences are kept.
        if (dataSeq <= 0 || recentRow < 0) {
            return;
        }

        // Clearing first removes keys left by an earlier save that had more rows, so restoreState
        // cannot read stale indexes.
        ed.clear();
        ed.putInt ("LastDate", this.lastTradeDay);
        ed.putInt ("LastTime", this.lastTime);
        ed.putInt ("RecentRow",  this.recentRow);
        // This key is one of the three whose presence restoreState requires before it restores
        // anything.
        ed.putLong("CurrentUpdateDataTimeValue",  PriceState.getSequence());
        ed.putInt ("Count", dataSeq);
        
        builder = new StringBuilder("");
        for (int idx = 0; idx < dataSeq && idx < maxCount; ++idx) {
            state = (PriceState) items.get(idx);

            // updateDataTimeValue
            builder.delete(0, builder.length());
            builder.append("updateDataTimeValue");
            builder.append(idx);
            ed.putLong(builder.toString(), state.getLastSequence());
            
            // StkSeq
            builder.delete(0, builder.length());
            builder.append("StkSeq");
            builder.append(idx);
            ed.putInt(builder.toString(), state.stkSeq);
             
            // StkName
            builder.delete(0, builder.length());
            builder.append("StkName");
            builder.append(idx);
            ed.putString(builder.toString(), state.inputBuffer.toString());
            
            // StkId
            builder.delete(0, builder.length());
            builder.append("StkId");
            builder.append(idx);
            ed.putString(builder.toString(), state.displayBuffer.toString());
        
            // ServiceID;
            builder.delete(0, builder.length());
            builder.append("ServiceID");
            builder.append(idx);
            ed.putInt(builder.toString(), state.serviceId);
            
            // Decimal
            builder.delete(0, builder.length());
            builder.append("Decimal");
            builder.append(idx);
            ed.putInt(builder.toString(), state.mode);
            
            // StkStepId
            builder.delete(0, builder.length());
            builder.append("StkStepId");
            builder.append(idx);
            ed.putInt(builder.toString(), state.decimalPlaces);
            
            // ValidDecimal
            builder.delete(0, builder.length());
            builder.append("ValidDecimal");
            builder.append(idx);
            ed.putInt(builder.toString(), state.extraFlag);

            // RefStepPrice
            builder.delete(0, builder.length());
            builder.append("RefStepPrice");
            builder.append(idx);
            ed.putLong(builder.toString(), state.refPriceStep);
           
            // DealStepPrice
            builder.delete(0, builder.length());
            builder.append("DealStepPrice");
            builder.append(idx);
            ed.putLong(builder.toString(), state.stepOffset);

          // RealStepPrice
            builder.delete(0, builder.length());
            builder.append("RealStepPrice");
            builder.append(idx);
            ed.putLong(builder.toString(), state.baseOffset);
            
            // UpLimitStepPrice
            builder.delete(0, builder.length());
            builder.append("UpLimitStepPrice");
            builder.append(idx);
            ed.putLong(builder.toString(), state.upStopStep);
            
             // DownLimitStepPrice
            builder.delete(0, builder.length());
            builder.append("DownLimitStepPrice");
            builder.append(idx);
            ed.putLong(builder.toString(), state.downStopStep);
 
            // PriceLimit
            builder.delete(0, builder.length());
            builder.append("PriceLimit");
            builder.append(idx);
            ed.putInt(builder.toString(), state.priceLimit);
            
            // Writes the index of each set flag under the same key, so when several flags are set,
            // the highest index is the one saved.
            for (short iCMap=0;iCMap<state.flags.length;iCMap++){                				
                if (true==state.flags[iCMap]){
                	//訊息類型 條件
                    builder.delete(0, builder.length());
                    builder.append("ConditionMap");
                    builder.append(idx);
                    ed.putInt(builder.toString(), iCMap);
                    
                    // 訊息類型對應 計數器
                    builder.delete(0, builder.length());
                    builder.append("ConditionValue");
                    builder.append(idx);
                    ed.putInt(builder.toString(), state.counts[iCMap]);
                }                
             }
        }
        
        // commit writes synchronously, so the state is stored by the time release returns.
        ed.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int _row, long id)
    {
        AppLog.logDebug(
                this.getClass().getSimpleName(),
                "onItemClick("+_row+"), mStockSelectedDelegate="+this.itemSelectDelegate);
        
        if (this.itemSelectDelegate == null) {
            return;
        }
        
        // Collects every ring row, starting at the clicked one. For example, with 4 rows and a
        // click on row 2, the order is 2, 3, 0, 1.
        byte []allSvrId = new byte[300];
        
        Set<Integer> allStkSeq = new LinkedHashSet<Integer>();
        int stkSeq = items.get(_row).stkSeq;
        byte svrId = items.get(_row).serviceId;
        int itemCount = 0;

        for (int i = 0; i < items.size(); ++i) {
            int selected = (_row + i) % items.size();
            
            // A stock sequence that is already in the set adds no service id, so position i in
            // allSvrId matches the i-th entry of the insertion-ordered set.
            if (allStkSeq.contains(items.get(selected).stkSeq) == false) {
                allSvrId[itemCount++] = items.get(selected).serviceId;
            }
            allStkSeq.add(items.get(selected).stkSeq);
        }
        this.itemSelectDelegate.onStockSelected(
                0, 
                svrId, 
                stkSeq,
                allSvrId,
                allStkSeq);
        // The set is emptied as soon as the callback returns, so a listener that needs it later
        // must copy it.
        allStkSeq.clear();
    }
    
    /**
     * Number of rows in the ring, never more than maxCount.
     */
    public int getDataSize() {
        return (this.items != null ? this.items.size() : 0);
    }
}
