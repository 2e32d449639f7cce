/*
 * Shows broker in/out data as a header row (broker name and broker id) with one of three mode
 * views laid out below it. The mode number picks BrokerInOutView2, 3 or 4. The mode, date range,
 * broker identity and lot/share flag are restored from the "Broker" preferences at construction
 * and written back in release. A StockHandler registered with StockService reloads or refreshes
 * whichever mode view is live when service messages arrive. Mode views send mode or date changes
 * to innerHandler, which rebuilds through showMode, and their item selections are forwarded to
 * clickHandler. release must be called to unregister the service handler.
 */
package com.syronex.ui.brokerinout;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.BubbleLabel;
import com.syronex.ui.scale.ScreenScaleManager;

public class BrokerInOutView extends RelativeLayout {
    private int width;
    private int height;
    private int stockSeq;
    private int stockServiceID;
    private int rowHeight;
    Context context;
    private int mode = 0;
    private int dateRange = 0;
    private StockHandler stockHandler = null;
    /**
     * -1 means not registered with StockService. buildLayout registers only once, and release
     * resets the field.
     */
    int stockHandlerId = -1;
    public static int lastModeCode =0;
    public static int lastDateCode = 0;

    private int textSize = (int)ScreenScaleManager.getInstance().getTextSize(17);
    /**
     * 0 is TypedValue.COMPLEX_UNIT_PX, so the broker id text is sized in raw pixels, like the
     * scaled textSize.
     */
    private int textUnit = 0;

    private RelativeLayout container = null;
    private BubbleLabel titleView = null;
    private TextView brokerIdView = null;

    /**
     * showMode keeps at most one of these three non-null, namely the one matching the current
     * mode.
     */
    private BrokerInOutView2 firstModeView = null;
    private BrokerInOutView3 secondModeView = null;
    private BrokerInOutView4 thirdModeView = null;

    private int brokerInternalId = 1;

    Handler handlerBrokerSelection;
    Handler clickHandler = null;

    private String brokerName="合庫";
    private String brokerId="1020";

    private boolean showShares=false;

    public BrokerInOutView(Context context, int mode, int screenWidth, int screenHeight) {
        super(context);
        this.context=context;
        this.mode=mode;

        this.width=screenWidth;
        this.height=screenHeight;
        // Restoring before buildLayout makes the header text and the first mode view use the
        // stored broker and mode.
        getRestore();


        buildLayout();


    }


    public void buildLayout(){



        if (null==stockHandler) {
            stockHandler = new StockHandler();
        }

        if (stockHandlerId == -1){
            stockHandlerId = StockService.AddHandler(stockHandler);
        }

        // For example, a scaled text size of 20 gives a header row 26 pixels high.
        rowHeight=(int)((double)(textSize)*1.3);

        if(null==container)
            container = new RelativeLayout(this.context);

        this.container.setBackgroundColor(0xFF333333);

        //Title bar
        if(null==this.titleView)
            this.titleView = new BubbleLabel(this.context);

        this.titleView.setTitleTextSize(textSize);
        this.titleView.setShowAllText(true);
        // The title takes the left 30% of the width, and the id view starts at a 30% left margin,
        // so they sit side by side. For example, a width of 1080 gives two 324-pixel cells.
        this.titleView.setLayoutSize((int)((double)(width)*0.3),(int)rowHeight);
        this.titleView.setLineWidth(25);
        this.titleView.setTitle(brokerName);
        // Sends an empty message. The receiver of handlerBrokerSelection decides how a new broker
        // is chosen.
        this.titleView.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                if (handlerBrokerSelection != null) {
                    Message msg = Message.obtain();
                    handlerBrokerSelection.sendMessage(msg);
                }
            }

        });

        this.container.addView(titleView);

        if(null==this.brokerIdView)
            this.brokerIdView = new TextView(this.context);

        this.brokerIdView.setTextSize(textUnit, textSize);
        this.brokerIdView.setTextColor(Color.YELLOW);
        this.brokerIdView.setText(brokerId);
        RelativeLayout.LayoutParams brokerIdViewlp = new RelativeLayout.LayoutParams((int)((double)(width)*0.3), rowHeight);
        brokerIdViewlp.leftMargin = (int)((double)this.width * 0.3);
        this.container.addView(brokerIdView,brokerIdViewlp);

        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams((int)((double)(this.width)), rowHeight);
        this.addView(this.container,containerLp);

        showMode(mode,dateRange);
    }


    public int getCurrentMode(){
        return mode;
    }

    /**
     * Tears down any live mode view, using each view's own stop method, before creating the one
     * for the new mode. Only one view is ever subscribed or attached. A mode outside 0 to 2 leaves
     * the area below the header empty.
     */
    public void showMode(int mode, int dateRange){
        this.mode = mode;
        this.dateRange = dateRange;

        if (this.firstModeView!=null){
            this.firstModeView.stopStockFilter();
            this.removeView(this.firstModeView);
        }

        if (this.secondModeView != null){
            this.secondModeView.stopBroadcast();
            this.removeView(this.secondModeView);
        }

        if (this.thirdModeView != null){
            this.thirdModeView.releaseBroadcastFilter();
            this.removeView(this.thirdModeView);
        }

        this.firstModeView = null;
        this.secondModeView = null;
        this.thirdModeView = null;

        switch(this.mode){
            case 0:
                // The view is given the height minus the header and placed with topMargin
                // rowHeight. For example, a height of 1600 and a rowHeight of 26 give a view 1574
                // high that starts at y 26.
                this.firstModeView = new BrokerInOutView2(this.context,this.width,this.height - rowHeight);
                this.firstModeView.setShowShares(this.showShares);
                this.firstModeView.setBrokerInternalID(brokerInternalId);
                this.firstModeView.setDateRange(this.dateRange);
                this.firstModeView.loadBrokerData(true);
                // innerHandler is a field initializer, so it already exists when the constructor
                // reaches buildLayout and this call.
                this.firstModeView.setHandlerSlection(innerHandler);
                this.firstModeView.setSelectedHandler(new Handler(new Handler.Callback(){

                    @Override
                    public boolean handleMessage(android.os.Message msg) {
                        // The fields are copied into a fresh Message because the incoming one is
                        // still in use while it is being dispatched, and Android refuses to send a
                        // message that is in use.
                        if (clickHandler != null) {
                            Message msg1 = Message.obtain();
                            msg1.what=msg.what;
                            msg1.arg1=msg.arg1;
                            msg1.arg2=msg.arg2;
                            msg1.obj=msg.obj;
                            clickHandler.sendMessage(msg1);
                        }
                        return false;
                    }

                }));

                RelativeLayout.LayoutParams firstModeViewlp = new RelativeLayout.LayoutParams(width,height - rowHeight);
                firstModeViewlp.topMargin = rowHeight;
                this.addView(firstModeView,firstModeViewlp);
                break;
            case 1:
                this.secondModeView = new BrokerInOutView3(this.context,this.width,this.height - rowHeight);
                this.secondModeView.setShowShares(this.showShares);
                this.secondModeView.setBrokerInternalID(brokerInternalId);
                this.secondModeView.setDateRange(this.dateRange);
                this.secondModeView.loadBrokerData(true);
                this.secondModeView.setHandlerSslection(innerHandler);
                this.secondModeView.setSelectedHandler(new Handler(new Handler.Callback(){
                    @Override
                    public boolean handleMessage(android.os.Message msg) {

                        if (clickHandler != null) {
                            Message msg1 = Message.obtain();
                            msg1.what=msg.what;
                            msg1.arg1=msg.arg1;
                            msg1.arg2=msg.arg2;
                            msg1.obj=msg.obj;
                            clickHandler.sendMessage(msg1);
                        }
                        return false;
                    }

                }));

                RelativeLayout.LayoutParams secondModeViewlp = new RelativeLayout.LayoutParams(width,height - rowHeight);
                secondModeViewlp.topMargin = rowHeight;
                this.addView(secondModeView,secondModeViewlp);
                break;
            case 2:
                this.thirdModeView = new BrokerInOutView4(this.context, this.width, this.height - rowHeight);
                this.thirdModeView.setShowShares(this.showShares);
                this.thirdModeView.setBrokerInternalID(brokerInternalId);
                this.thirdModeView.setDateRange(this.dateRange);
                this.thirdModeView.loadData(true);
                this.thirdModeView.setHandlerSslection(innerHandler);
                this.thirdModeView.setSelectedHandler(new Handler(new Handler.Callback(){

                    @Override
                    public boolean handleMessage(android.os.Message msg) {
                        if (clickHandler != null) {
                            Message msg1 = Message.obtain();
                            msg1.what=msg.what;
                            msg1.arg1=msg.arg1;
                            msg1.arg2=msg.arg2;
                            msg1.obj=msg.obj;
                            clickHandler.sendMessage(msg1);
                        }
                        return false;
                    }

                }));

                RelativeLayout.LayoutParams thirdtModeViewlp = new RelativeLayout.LayoutParams(width,height - rowHeight);
                thirdtModeViewlp.topMargin = rowHeight;
                this.addView(thirdModeView,thirdtModeViewlp);
                break;
        }

    }


    class StockHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 1001 are handled. arg1 is decoded by
            // StockMessage.GetMessageID to pick the case.
            if (msg.what == 1001) {
                int messageID = StockMessage.GetMessageID(msg.arg1);
                switch (messageID) {
                    // A false argument asks each live view for an incremental load rather than the
                    // full load done on creation.
                    case 1074:
                    case 2013:
                        // partial reload of the broker data
                        if (firstModeView != null )
                            firstModeView.loadBrokerData(false);
                        if ( secondModeView != null)
                            secondModeView.loadBrokerData(false);

                        if (thirdModeView!=null) {
                            thirdModeView.loadData(false);
                        }

                        break;
                    case 2014:
                        // full reload, only when arg2 is non-zero
                        if (msg.arg2 != 0) {
                            if (firstModeView != null)
                                firstModeView.loadBrokerData(true);
                            if ( secondModeView != null)
                                secondModeView.loadBrokerData(true);
                            if (thirdModeView!=null) {
                                thirdModeView.loadData(true);
                            }
                        }
                        break;
                    // arg2 carries the stock sequence. BrokerInOutView4 names its refresh
                    // updateStock, while the other two use refreshStock.
                    case 1031:
                        int stockSeq = msg.arg2;
                        AppLog.logError("Broker","DB_DATA_AH_TEKDATA_StockSeq"+String.valueOf(stockSeq));
                        if (firstModeView != null)
                            firstModeView.refreshStock(stockSeq);
                        if (secondModeView != null)
                            secondModeView.refreshStock(stockSeq);
                        if (thirdModeView != null)
                            thirdModeView.updateStock(stockSeq);
                        break;

                }

            }
            super.handleMessage(msg);
        }
    }

    /**
     * The lot/share flag uses the same key that BrokerInOutSettingsDialog saves, so a confirmed
     * dialog choice is picked up here on the next restore. Each default matches the initial value
     * of its field.
     */
    public void getRestore() {
        SharedPreferences settings = this.context
                .getSharedPreferences("Broker",
                        Context.MODE_PRIVATE);
        mode = settings.getInt("BROKERINOUT", 0);
        dateRange = settings.getInt("BROKEINOUTDATE", 0);
        this.brokerName = settings.getString("BROKEINOUTBROKNAME", "合庫");
        this.brokerInternalId =  settings.getInt("BROKEINOUTBROKINTERNALID", 1);
        this.brokerId =settings.getString("BROKEINOUTBROKID", "1020");

        showShares = settings.getBoolean("BROKEINOUTSETTING", false);
    }

    public void saveSettings() {
        SharedPreferences settings = this.context
                .getSharedPreferences("Broker",
                        Context.MODE_PRIVATE);

        // Each value is written in its own edit with a synchronous commit, so there are six
        // separate writes.
        settings.edit().putInt("BROKERINOUT", mode).commit();
        settings.edit().putInt("BROKEINOUTDATE", dateRange).commit();
        settings.edit().putString("BROKEINOUTBROKNAME", this.brokerName).commit();
        settings.edit().putInt("BROKEINOUTBROKINTERNALID", this.brokerInternalId).commit();
        settings.edit().putString("BROKEINOUTBROKID", this.brokerId).commit();
        settings.edit().putBoolean("BROKEINOUTSETTING", this.showShares).commit();
    }


    public void release() {
        // Settings are saved before the views are dropped, so the current mode and date range are
        // kept for the next construction.
        this.saveSettings();

        if (this.firstModeView != null)
            this.firstModeView.stopStockFilter();
        if (this.secondModeView != null)
            this.secondModeView.stopBroadcast();
        if (this.thirdModeView != null)
            this.thirdModeView.releaseBroadcastFilter();

        this.firstModeView = null;
        this.secondModeView = null;
        this.thirdModeView = null;
        // Unregisters by the id returned from AddHandler, so that StockHandler stops getting
        // service messages.
        StockService.RemoveHandler(stockHandlerId);
        stockHandlerId = -1;
    }

    public int getStockSeq() {
        return stockSeq;
    }

    public int getStockServiceID() {
        return stockServiceID;
    }

    public int getMode(){
        return mode;
    }

    public int getDateRange(){
        return dateRange;
    }

    public void setHandlerBrokerSelection(Handler handler){
        this.handlerBrokerSelection = handler;
    }

    /**
     * Only the header text changes here. Data is reloaded only through setBrokerInternalID.
     */
    public void setBrokerName(String name){
        brokerName = name;
        if (titleView != null)
            titleView.setTitle(brokerName);
    }

    public void setBrokerID(String id){
        brokerId = id;
        if (brokerIdView != null)
            brokerIdView.setText(brokerId);
    }

    /**
     * Rebuilds the current mode view at once, so its data loads for the new broker.
     */
    public void setBrokerInternalID(int id){
        brokerInternalId = id;
        showMode(mode,dateRange);
    }

    public void setHandlerClick(Handler handler){
        this.clickHandler = handler;
    }

    /**
     * Rebuilds the mode view, because each mode view reads the flag only when it is created.
     */
    public void setShowShares(boolean show){
        this.showShares=show;
        showMode(mode,dateRange);
    }

    /**
     * msg.what carries the new mode and arg1 carries the date range. For example, what 2 with arg1
     * 1 swaps in a BrokerInOutView4 with date range 1. The new values are persisted in release.
     */
    Handler innerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            //update mode and date range
            mode = msg.what;
            dateRange = msg.arg1;
            showMode(mode,dateRange);
            return false;
        }
    });
}
