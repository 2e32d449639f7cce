/*
 * Shows a fling title bar across the top and, below it, at most one content panel for the stock
 * given by a service id and a sequence number, with the panel chosen by viewMode 0 to 5. setStock
 * registers a StockMessageHandler with StockService and builds the title bar once. It then stores
 * the stock in the shared static requestInfo, passes that to RTStockNameInfo.GetStockNameInfo, and
 * calls showMode, which removes whatever panel exists and builds the one for the current mode.
 * Panels ask for a mode switch through selectionHandler, and service messages on stockHandler
 * reload only the panel of the active mode. release saves the mode to preferences and unregisters
 * the service handler, so a later setStock has to register again.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;

public class StockBaseInfoView2 extends RelativeLayout
{
    /**
     * Static, so every instance shares it. setStock and the title bar's stock-change callback
     * overwrite its StockSeq and ServiceID, and showMode and the 2050–2052 message cases read it
     * back.
     */
    public static STOCK_NAME_INFO requestInfo = new STOCK_NAME_INFO();
    public static STOCK_NAME_INFO cachedNameInfo = new STOCK_NAME_INFO();
    /**
     * Static and only ever incremented here, so the 1041 message shows the no-data toast just
     * once, on the first such message seen by any instance.
     */
    public static int errorToastCount = 0;
    private int stockSeq;
    private int stockServiceId;
    Context context;
    private Handler compareHandler;
    /**
     * modeZero to modeFive are the case labels in showMode: 0 is StockBaseInfoView3, 1 is
     * BaseInfoView, 2 is FiveForcesView, 3 is LongTermInvestView, 4 is ChinaInvestPanel and 5 is
     * ReinvestBarView.
     */
    private final int modeZero = 0;
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;
    private final int modeFour = 4;
    private final int modeFive = 5;
    private int viewWidth;
    private int viewHeight;
    private int viewMode = 0;
    private StockMessageHandler stockHandler = null;
    /**
     * A value of -1 means no handler is registered with StockService. setStock registers only
     * while it is -1, and release sets it back to -1.
     */
    int serviceHandle = -1;
    DisplayState stockKey;
    private int titleBarHeight;
    private FlingTitleBar titleBar = null;
    /**
     * After each showMode call, at most one of these panel fields is non-null, and it is the one
     * that matches viewMode.
     */
    private BaseInfoView fieldSelectView = null;
    private StockBaseInfoView3 chartView = null;
    private LongTermInvestView tradeListView = null;
    private ChinaInvestPanel         dealListView    = null;
    private ReinvestBarView volumeListView    = null;
    private FiveForcesView compareView = null;

    /**
     * When this is set, it receives stock changes for service id 5 in place of the local reload.
     */
    private Handler intlFinanceHandler = null;
    /**
     * _mode is one-based: _mode 3 gives viewMode 2, the FiveForcesView panel. When _load is true,
     * getRestore then overwrites it with the zero-based mode saved by saveMode. Each panel gets
     * height minus the title bar height.
     */
    public StockBaseInfoView2(Context c, boolean _load, DisplayState key, int _mode, int width, int height)
    {
        super(c);
        context = c;
        viewMode = _mode - 1;
        viewWidth = width;
        viewHeight = height;
        stockKey = key;
        titleBarHeight = FlingTitleBar.getBarHeight(context);

        if (_load)
            getRestore();

        // Runs last so that the size, the mode and titleBarHeight are already set. The field
        // initializer for selectionHandler has also run by now, so the panel built here gets a
        // non-null handler.
        setStock(stockKey);
    }

    /**
     * A null key is ignored and leaves the current stock and panel as they are. Calling this again
     * reuses the registration and the title bar but replaces the title bar listener and rebuilds
     * the panel.
     */
    public void setStock(DisplayState key)
    {
        if (key == null)
            return;

        stockKey = key;
        if (stockHandler == null)
            stockHandler = new StockMessageHandler();

        if (serviceHandle == -1)
        {
            serviceHandle = StockService.AddHandler(stockHandler);
        }
        stockSeq = stockKey.stockSeq;
        stockServiceId = stockKey.serviceId;
        stockSeq = stockKey.stockSeq;
        stockServiceId = stockKey.serviceId;
        // The title bar is created and added full width at the top only once. Later calls only
        // reload its selection list for the new key.
        if (titleBar == null)
        {
            titleBar = new FlingTitleBar(context, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewWidth, titleBarHeight);
            this.addView(titleBar, lp);
        }
        titleBar.loadSelectList(stockKey, false);
        titleBar.setListener(new FlingListener()
        {
            @Override
            public void onStockChanged(FlingEvent e, int serviceId, int stockSeq)
            {
                StockBaseInfoView2.this.stockSeq = stockSeq;
                StockBaseInfoView2.this.stockServiceId = serviceId;
                // For service id 5, the change goes to intlFinanceHandler as a message with what
                // 5, arg1 the service id and arg2 the sequence. No name info is requested and the
                // panel is not rebuilt. If no handler is set, only the two fields change.
                if (StockBaseInfoView2.this.stockServiceId == 5)
                {
                    if (intlFinanceHandler != null)
                    {
                        Message msg = Message.obtain();
                        msg.what = 5;
                        msg.arg1 = stockServiceId;
                        msg.arg2 = StockBaseInfoView2.this.stockSeq;
                        intlFinanceHandler.sendMessage(msg);
                    }

                } else
                {
                    // For any other service, name info is requested again and the current panel is
                    // rebuilt. Modes 0 to 2 keep their current compare flag, and every other mode
                    // rebuilds with compare set to false.
                    requestInfo.StockSeq = stockSeq;
                    requestInfo.ServiceID = (byte) stockServiceId;
                    RTStockNameInfo.GetStockNameInfo(requestInfo);
                    boolean compareMode = false;
                    switch (viewMode)
                    {
                    case 0:
                        if (chartView != null)
                            compareMode = chartView.getChartFlag();
                        break;
                    case 1:
                        if (fieldSelectView != null)
                            compareMode = fieldSelectView.getChartFlag();
                        break;
                    case 2:
                        if (compareView != null)
                            compareMode = compareView.getChartFlag();
                        break;
                    default:
                        break;
                    }
                    showMode(viewMode, compareMode);
                }
            }

            @Override
            public void onAlarmClick(FlingEvent e, int serviceId, int seqNum)
            {
            }
        });
        // The initial request and build always use compare set to false.
        requestInfo.StockSeq = stockSeq;
        requestInfo.ServiceID = (byte) stockServiceId;
        RTStockNameInfo.GetStockNameInfo(requestInfo);
        showMode(viewMode, false);
    }

    /**
     * Removes every existing panel, but calls release only on the BaseInfoView and FiveForcesView
     * panels. It then builds the panel for mode, placed below the title bar. If mode is outside 0
     * to 5, no panel is shown, yet viewMode still keeps that value.
     */
    public void showMode(int mode, boolean compare)
    {
        viewMode = mode;
        if (chartView != null)
        {
            removeView(chartView);
        }

        if (fieldSelectView != null)
        {
            removeView(fieldSelectView);
            fieldSelectView.release();
        }

        if (compareView != null)
        {
            removeView(compareView);
            compareView.release();
        }

        if (tradeListView != null)
        {
            removeView(tradeListView);
        }

        if (dealListView != null)
        {
            removeView(dealListView);
        }

        if (volumeListView != null)
        {
            removeView(volumeListView);
        }



        chartView = null;
        fieldSelectView = null;
        compareView = null;
        tradeListView = null;
        dealListView    = null;
        volumeListView  = null;

        boolean NoData = false;
        // requestInfo was last passed to GetStockNameInfo in setStock or in the stock-change
        // callback. Any StockAttrib other than 1 shows the toast. Modes 0 and 1 then clear or
        // reset their panel in place of loading it, while modes 2 to 5 load anyway.
        if (requestInfo.StockName.StockAttrib != 1)
        {
            showNoDataToast();
            NoData = true;
        }
        switch (viewMode)
        {
        case modeZero:
            chartView = new StockBaseInfoView3(context, viewWidth, viewHeight - titleBarHeight, compare);
            chartView.setHandlerSelection(selectionHandler);
            if (NoData)
                chartView.clearData();
            else
                chartView.loadData(true);
            LayoutParams lp = new RelativeLayout.LayoutParams(viewWidth, viewHeight - titleBarHeight);
            // The top margin equal to the title bar height keeps the panel from overlapping the
            // bar. The same is done in every case.
            lp.topMargin = titleBarHeight;
            this.addView(chartView, lp);
            break;
        case modeOne:
            fieldSelectView = new BaseInfoView(context, compare);
            fieldSelectView.setHandlerSelection(selectionHandler);
            fieldSelectView.setHandlerCompare(compareHandler);
            // When the field selection index is 1, the panel's own stored compare stock is loaded
            // again before the refresh.
            if (fieldSelectView.getFieldSelectIndex() == 1)
            {
                fieldSelectView.loadStock(fieldSelectView.getStocKServiceID(), fieldSelectView.getStockSeq());
            }

            if (NoData)
            {
                fieldSelectView.reset();
            }
            else
            {
                fieldSelectView.refresh(true, false, fieldSelectView.getMeunIndex1(), fieldSelectView.getMeunIndex2());
            }
            lp = new RelativeLayout.LayoutParams(viewWidth, viewHeight - titleBarHeight);
            lp.topMargin = titleBarHeight;
            this.addView(fieldSelectView, lp);
            break;
        case modeTwo:
            compareView = new FiveForcesView(context, viewWidth, viewHeight - titleBarHeight, compare);
            compareView.buildLayout();
            compareView.setHandlerSelection(selectionHandler);
            compareView.setHandlerCompare(compareHandler);
            int menu1 = 0;
            int menu2 = 0;
            // When menu index 2 is 1, the compare stock stored in the panel is applied again
            // before any analysis loads.
            if (compareView.getMenuIndex2() == 1)
                compareView.setCompareStock(compareView.getCompareServiceID(), compareView.getCompareStockSeq());
            // In compare mode, all five analyses load with the flags true, false, false, false,
            // the same as menus 0 and 0.
            if (compare == true)
            {
                compareView.loadAnalysisI(true, false, false, false);
                compareView.loadAnalysisII(true, false, false, false);
                compareView.loadAnalysisIII(true, false, false, false);
                compareView.loadAnalysisIV(true, false, false, false);
                compareView.loadAnalysisV(true, false, false, false);
            }
            else
            {
                // In the menu cases, the second and fourth flags follow menu1 and the third
                // follows menu2. For example, menu1 1 and menu2 0 give true, true, false, true. A
                // menu value other than 0 or 1 loads no analysis.
                menu1 = compareView.getMenuIndex1();
                menu2 = compareView.getMenuIndex2();
                if (menu1 == 0 && menu2 == 0)
                {
                    compareView.loadAnalysisI(true, false, false, false);
                    compareView.loadAnalysisII(true, false, false, false);
                    compareView.loadAnalysisIII(true, false, false, false);
                    compareView.loadAnalysisIV(true, false, false, false);
                    compareView.loadAnalysisV(true, false, false, false);
                }
                else if (menu1 == 0 && menu2 == 1)
                {
                    compareView.loadAnalysisI(true, false, true, false);
                    compareView.loadAnalysisII(true, false, true, false);
                    compareView.loadAnalysisIII(true, false, true, false);
                    compareView.loadAnalysisIV(true, false, true, false);
                    compareView.loadAnalysisV(true, false, true, false);
                }
                else if (menu1 == 1 && menu2 == 0)
                {
                    compareView.loadAnalysisI(true, true, false, true);
                    compareView.loadAnalysisII(true, true, false, true);
                    compareView.loadAnalysisIII(true, true, false, true);
                    compareView.loadAnalysisIV(true, true, false, true);
                    compareView.loadAnalysisV(true, true, false, true);
                }
                else if (menu1 == 1 && menu2 == 1)
                {
                    compareView.loadAnalysisI(true, true, true, true);
                    compareView.loadAnalysisII(true, true, true, true);
                    compareView.loadAnalysisIII(true, true, true, true);
                    compareView.loadAnalysisIV(true, true, true, true);
                    compareView.loadAnalysisV(true, true, true, true);
                }
            }
            lp = new RelativeLayout.LayoutParams(viewWidth, viewHeight - titleBarHeight);
            lp.topMargin = titleBarHeight;
            this.addView(compareView, lp);
            break;
        // Modes 3 to 5 always load with true and do not look at the no-data result above.
        case modeThree:
            tradeListView = new LongTermInvestView(context, viewWidth, viewHeight - titleBarHeight);
            tradeListView.setHandlerSelection(selectionHandler);
            tradeListView.loadLongTermInvest(true);
            lp = new RelativeLayout.LayoutParams(viewWidth, viewHeight - titleBarHeight);
            lp.topMargin = titleBarHeight;
            this.addView(tradeListView, lp);
            break;
        case modeFour:
            dealListView = new ChinaInvestPanel(context, viewWidth, viewHeight - titleBarHeight);
            dealListView.setHandlerSelection(selectionHandler);
            dealListView.loadData(true);
            lp = new RelativeLayout.LayoutParams(viewWidth, viewHeight - titleBarHeight);
            lp.topMargin = titleBarHeight;
            this.addView(dealListView, lp);
            break;

        case modeFive:
            volumeListView = new ReinvestBarView(context,  viewWidth, viewHeight - titleBarHeight);
            volumeListView.setHandlerSelection(selectionHandler);
            volumeListView.loadReinvest(true);
            lp = new RelativeLayout.LayoutParams(viewWidth, viewHeight - titleBarHeight);
            lp.topMargin = titleBarHeight;
            this.addView(volumeListView, lp);
            break;


        }
    }
    /**
     * msg.what is taken as the new mode, and compare is reset to false. Because this is a field
     * initializer, it is set before the constructor body runs. Returning false lets the Handler's
     * own handleMessage run as well.
     */
    Handler selectionHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            viewMode = msg.what;
            
            showMode(viewMode, false);
            return false;
        }
    });
    /**
     * Any exception thrown while building or showing the toast is swallowed, so a failed toast
     * never interrupts showMode or message handling.
     */
    public void showNoDataToast()
    {
        try
        {
            GradientToast.makeMessage(context, "本商品無此資訊", 0).show();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Uses the same preferences file and key as saveMode, and falls back to mode 0 when nothing
     * has been saved.
     */
    public void getRestore()
    {
        SharedPreferences prefs = context.getSharedPreferences("StkInfoFinancialRevenue", 0);
        viewMode = prefs.getInt("FinancialRevenueMode", 0);
    }

    /**
     * commit writes synchronously on the calling thread.
     */
    public void saveMode()
    {
        SharedPreferences.Editor ed = context.getSharedPreferences("StkInfoFinancialRevenue", 0).edit();
        ed.putInt("FinancialRevenueMode", viewMode);
        ed.commit();
    }

    /**
     * Saves the mode first, so the mode that getRestore restores next time is the one active at
     * release. The title bar is nulled, so a later setStock builds a new one and registers again.
     */
    public void release()
    {
        saveMode();
        if (titleBar != null)
        {
            removeView(titleBar);
            titleBar.release();
            titleBar = null;
        }

        if (chartView != null)
        {
            removeView(chartView);
        }

        if (fieldSelectView != null)
        {
            removeView(fieldSelectView);
            fieldSelectView.release();
        }

        if (compareView != null)
        {
            removeView(compareView);
            compareView.release();
        }

        if (tradeListView != null)
        {
            removeView(tradeListView);
        }

        if (dealListView != null)
        {
            removeView(dealListView);
        }

        if (volumeListView != null)
        {
            removeView(volumeListView);
        }

        chartView = null;
        fieldSelectView = null;
        compareView = null;
        tradeListView = null;
        dealListView    = null;
        volumeListView  = null;


        StockService.RemoveHandler(serviceHandle);
        serviceHandle = -1;
    }

    public int getStockSeq()
    {
        return stockSeq;
    }

    public int getStockServiceID()
    {
        return stockServiceId;
    }

    public int getMode()
    {
        return viewMode;
    }

    /**
     * Does nothing once release has cleared the title bar.
     */
    public void refreshTitle()
    {
        if (titleBar != null)
            titleBar.refresh();
    }

    /**
     * Only messages with what equal to 1001 are acted on, and the id is decoded from arg1 by
     * StockMessage.GetMessageID. Each case reloads only when its mode is active. Reloads pass
     * false as the first argument, while showMode builds pass true.
     */
    class StockMessageHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1001)
            {
                int message = StockMessage.GetMessageID(msg.arg1);
                switch (message)
                {
                // The counter goes up on every 1041 message, but the toast appears only while it
                // is still 0.
                case 1041:
                    if (errorToastCount == 0)
                        showNoDataToast();
                    errorToastCount++;
                    break;
                // Cases 1040 and 1042 act the same way: in mode 0 the chart reloads, and in mode 1
                // the field view reloads its compare stock when index 1 is selected and then
                // refreshes.
                case 1040:
                    if (viewMode == 0)
                    {
                        if (chartView != null)
                            chartView.loadData(false);
                    }
                    else if (viewMode == 1)
                    {
                        if (fieldSelectView != null)
                        {
                            if (fieldSelectView.getFieldSelectIndex() == 1)
                            {
                                fieldSelectView.loadStock(fieldSelectView.getStocKServiceID(), fieldSelectView.getStockSeq());
                            }
                            fieldSelectView.refresh(false, false, fieldSelectView.getMeunIndex1(), fieldSelectView.getMeunIndex2());
                        }
                    }
                    break;
                case 1042:
                    if (viewMode == 0)
                    {
                        if (chartView != null)
                            chartView.loadData(false);
                    }
                    else if (viewMode == 1)
                    {
                        if (fieldSelectView != null)
                        {
                            if (fieldSelectView.getFieldSelectIndex() == 1)
                            {
                                fieldSelectView.loadStock(fieldSelectView.getStocKServiceID(), fieldSelectView.getStockSeq());
                            }
                            fieldSelectView.refresh(false, false, fieldSelectView.getMeunIndex1(), fieldSelectView.getMeunIndex2());
                        }
                    }
                    break;
                // Each of 2061 to 2065 reloads one of the five analyses in mode 2. A set chart
                // flag, or menu1 equal to 0, gives all-false flags, and otherwise the flags are
                // false, true, false, true. Menu 2 is not consulted here.
                case 2061:
                    if (viewMode == 2)
                    {
                        if (compareView == null)
                            break;
                        if (compareView.getChartFlag())
                            compareView.loadAnalysisI(false, false, false, false);
                        else if (compareView.getMenuIndex1() == 0)
                            compareView.loadAnalysisI(false, false, false, false);
                        else
                            compareView.loadAnalysisI(false, true, false, true);
                    }
                    break;
                // Case 1031 reloads only the chart panel in mode 0.
                case 1031:
                    if (viewMode == 0)
                    {
                        if (chartView != null)
                            chartView.loadData(false);
                    }
                    break;
                case 2062:
                    if (viewMode == 2)
                    {
                        if (compareView == null)
                            break;
                        if (compareView.getChartFlag())
                            compareView.loadAnalysisII(false, false, false, false);
                        else if (compareView.getMenuIndex1() == 0)
                            compareView.loadAnalysisII(false, false, false, false);
                        else
                            compareView.loadAnalysisII(false, true, false, true);
                    }
                    break;
                case 2063:
                    if (viewMode == 2)
                    {
                        if (compareView == null)
                            break;
                        if (compareView.getChartFlag())
                            compareView.loadAnalysisIII(false, false, false, false);
                        else if (compareView.getMenuIndex1() == 0)
                            compareView.loadAnalysisIII(false, false, false, false);
                        else
                            compareView.loadAnalysisIII(false, true, false, true);
                    }
                    break;
                case 2064:
                    if (viewMode == 2)
                    {
                        if (compareView == null)
                            break;
                        if (compareView.getChartFlag())
                            compareView.loadAnalysisIV(false, false, false, false);
                        else if (compareView.getMenuIndex1() == 0)
                            compareView.loadAnalysisIV(false, false, false, false);
                        else
                            compareView.loadAnalysisIV(false, true, false, true);
                    }
                    break;
                case 2065:
                    if (viewMode == 2)
                    {
                        if (compareView == null)
                            break;
                        if (compareView.getChartFlag())
                            compareView.loadAnalysisV(false, false, false, false);
                        else if (compareView.getMenuIndex1() == 0)
                            compareView.loadAnalysisV(false, false, false, false);
                        else
                            compareView.loadAnalysisV(false, true, false, true);
                    }
                    break;

                // Cases 2050 to 2052 serve modes 3 to 5. msg.obj must be an Integer, and a null
                // obj returns at once, which skips super.handleMessage. If arg2 is 0 and obj
                // equals requestInfo.StockSeq, the toast shows only when the list is empty, for
                // example obj 1234 matching the current stock with no rows. Any other obj or arg2
                // reloads the list.
                case 2050:
                    if(viewMode == 3)
                    {
                        if (msg.obj == null)
                            return;
                        if(msg.arg2 == 0 && ((Integer)msg.obj).intValue() == requestInfo.StockSeq)
                        {
                            if(tradeListView != null)
                            {
                                if(tradeListView.getDataListSize() == 0)
                                {
                                    showNoDataToast();
                                }
                            }
                        }
                        else
                        {
                            if(tradeListView != null)
                                tradeListView.loadLongTermInvest(false);
                        }
                    }
                    break;
                case 2051:
                    if(viewMode == 4)
                    {
                        if (msg.obj == null)
                            return;
                        if(msg.arg2 == 0 && ((Integer)msg.obj).intValue() == requestInfo.StockSeq)
                        {
                            if(dealListView != null)
                            {
                                if(dealListView.getDataListSize() == 0)
                                {
                                    showNoDataToast();
                                }
                            }
                        }
                        else
                        {
                            if(dealListView != null)
                                dealListView.loadData(false);
                        }
                    }
                    break;
                case 2052:
                    if(viewMode == 5)
                    {
                        if (msg.obj == null)
                            return;
                        if(msg.arg2 == 0 && ((Integer)msg.obj).intValue() == requestInfo.StockSeq)
                        {
                            if(volumeListView != null)
                            {
                                if(volumeListView.getDataListSize() == 0)
                                {
                                    showNoDataToast();
                                }
                            }
                        }
                        else
                        {
                            if(volumeListView != null)
                                volumeListView.loadReinvest(false);
                        }
                    }
                    break;

                default:
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * The handler reaches a panel only when showMode builds mode 1 or 2. A panel already on
     * screen, including the one built by the constructor, keeps the handler it had until the next
     * rebuild.
     */
    public void setHandlerCompare(Handler handler)
    {
        compareHandler = handler;
    }

    /**
     * Only modes 1 and 2 respond. Mode 1 only loads the stock into the field view, without a
     * refresh. Mode 2 sets the compare stock and reloads all five analyses with the same
     * menu-to-flag mapping that showMode uses.
     */
    public void setCompareStock(int serviceID, int stockSeq)
    {
        if (this.viewMode == 1)
        {
            if (fieldSelectView != null)
                fieldSelectView.loadStock(serviceID, stockSeq);
        }
        else if (this.viewMode == 2)
        {
            if (compareView != null)
            {
                compareView.setCompareStock(serviceID, stockSeq);
                int menu1 = compareView.getMenuIndex1();
                int menu2 = compareView.getMenuIndex2();
                if (menu1 == 0 && menu2 == 0)
                {
                    compareView.loadAnalysisI(true, false, false, false);
                    compareView.loadAnalysisII(true, false, false, false);
                    compareView.loadAnalysisIII(true, false, false, false);
                    compareView.loadAnalysisIV(true, false, false, false);
                    compareView.loadAnalysisV(true, false, false, false);
                }
                else if (menu1 == 0 && menu2 == 1)
                {
                    compareView.loadAnalysisI(true, false, true, false);
                    compareView.loadAnalysisII(true, false, true, false);
                    compareView.loadAnalysisIII(true, false, true, false);
                    compareView.loadAnalysisIV(true, false, true, false);
                    compareView.loadAnalysisV(true, false, true, false);
                }
                else if (menu1 == 1 && menu2 == 0)
                {
                    compareView.loadAnalysisI(true, true, false, true);
                    compareView.loadAnalysisII(true, true, false, true);
                    compareView.loadAnalysisIII(true, true, false, true);
                    compareView.loadAnalysisIV(true, true, false, true);
                    compareView.loadAnalysisV(true, true, false, true);
                }
                else if (menu1 == 1 && menu2 == 1)
                {
                    compareView.loadAnalysisI(true, true, true, true);
                    compareView.loadAnalysisII(true, true, true, true);
                    compareView.loadAnalysisIII(true, true, true, true);
                    compareView.loadAnalysisIV(true, true, true, true);
                    compareView.loadAnalysisV(true, true, true, true);
                }
            }
        }
    }
    /**
     * The handler is only read in the title bar callback for service id 5, so until it is set,
     * those stock changes are not forwarded.
     */
    public void setHandlerIntlfinance(Handler inputHandler)
    {
        intlFinanceHandler = inputHandler;
    }

}
