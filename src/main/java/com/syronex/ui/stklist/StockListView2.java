/*
 * A vertical layout with an empty container on top for one swappable bar view and a StockListView
 * below it. It registers itself as the list's ListHost, and most methods pass straight through to
 * the list. The trend getters cast the bar to TrendFormulaBar and the master-choice getters cast
 * it to MasterChoiceMenu, so they match only after setBarView was called with the id that builds
 * that bar.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.ui.decisionexpert.masterchoice.MasterChoiceMenu;
import com.syronex.ui.decisionexpert.trend.TrendFormulaBar;
import com.syronex.ui.scale.ScreenScaleManager;

public class StockListView2  extends LinearLayout implements StockListView.ListHost {

    private StockListView mainListView;
    private Handler stkListHandler;
    private int[] serviceList;
    private int[] seqList;
    private Context context;
    private LinearLayout container;
    private RelativeLayout barView;

    public StockListView2(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        // The container is added before the list so the bar view appears above it.
        container = new LinearLayout(context);
        this.addView(container);
        this.context = context;

        mainListView = new StockListView(context);
        // The list calls back through the ListHost methods here.
        mainListView.setRequestCallback(this);
        this.addView(mainListView);
    }

    /**
     * left/4 is passed as an extra metric, e.g. left 40 gives 10. initStates runs right after so
     * the list uses the new metrics.
     */
    public void updateLayout(float top, float left, float width, float fixedWidth, float leftPadding, float rightPadding) {
        mainListView.setMetrics(top, left, width, fixedWidth, left/4, leftPadding, rightPadding);
        mainListView.initStates();
    }

    /**
     * Kept here as well because setBarView gives it to each new bar. Set it before setBarView.
     */
    public void setStkListHandler(Handler handler) {
        stkListHandler = handler;
        mainListView.setStkListHandler(handler);
    }

    @Override
    public int getInteger1() { return 0;  }
    @Override
    public int getInteger2() { return 0;  }

    /**
     * Fetches the list's array each call and also stores it in a field.
     */
    public int[] getServiceList() {
        serviceList = mainListView.getServiceList();
        return serviceList;
    }

    public int[] getSeqList() {
        seqList = mainListView.getSeqList();
        return seqList;
    }

    public  void setWidomItem(Message msg) {
        mainListView.setWidomItem(msg);
    }
    public  int getWisdomItem() {
        return mainListView.getWisdomItem();
    }
    public void setWisdomMarket(byte market) {
        mainListView.setWisdomMarket(market);
    }
    public byte getWisdomMarket() {
        return mainListView.getWisdomMarket();
    }
    public void setPriceParams(int before, int after, byte situation, int select) {
        mainListView.loadSelection(before, after, situation, select);
    }

    /**
     * Cast to TrendFormulaBar, so these need barView to be a trend bar built with id 88.
     */
    public int getTrendMode()  { return ((TrendFormulaBar)barView).getMode(); }
    public int getBarTrendMode() { return ((TrendFormulaBar)barView).getMode(); }
    public int getTrendMarket() { return mainListView.getTrendMarket(); }
    public int getTrendFormulaIndex() { return ((TrendFormulaBar)barView).getFormulaMenu(); }

    public String[] getStringArray1() { return null; }

    /**
     * The container's laid-out height, which is 0 before the first layout.
     */
    @Override
    public int getBar2Height() { return container.getHeight(); }

    public void setInteger1(int i) {}

    @Override
    public void setInteger2(int i) {}

    public void setTrendMode(int mode) { mainListView.setTrendMenu(mode);}
    public void setTrendFormulaMenu(int mode) { mainListView.setTrendSecondMenu(mode);}

    public void setTrendMarket(byte market) { mainListView.setTrendMarket(market);}

    /**
     * Id 77 builds a master-choice menu and 88 a trend formula bar. Any other id keeps the
     * previous barView object and adds it back to the container.
     */
    public void setBarView(int strId) {
        if(barView!= null) {
            container.removeView(barView);
        }

        switch (strId) {
            case 77:
                barView = new MasterChoiceMenu(context,stkListHandler );
                break;
            case 88:
                barView = new TrendFormulaBar(context,stkListHandler );
                break;
        }
        // The bar height is 1.7 × the scaled size for text size 18, e.g. 30 px gives 51 px.
        RelativeLayout .LayoutParams rl = new RelativeLayout .LayoutParams(LayoutParams.MATCH_PARENT, (int) (ScreenScaleManager.getInstance().getTextSize(18) * 1.7f));
        container.addView(barView, rl );

    }

    public void setSortMode(int mode) { mainListView.refreshRange(mode); }
    public void setShowMode(int mode) { mainListView.setShowMode(mode);}
    public void setField_BeignRow(int row) { mainListView.setField_BeignRow(row);}

    /**
     * refresh and pauseUpdates register and unregister the list's stock handler. resumeUpdates
     * only asks the list to save its state.
     */
    public void refresh() {
        mainListView.registerStockHandler();
    }

    public void pauseUpdates() {
        if(mainListView!= null) mainListView.unregisterStockHandler();
    }

    public void resumeUpdates() {
        if(mainListView!= null) mainListView.saveState();
    }

    public void destroy() {
        if (mainListView != null) mainListView.releaseResources();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public  StockListView getMainListView () { return mainListView;}

    /**
     * Returns 0 with no bar and -1 in getMasterChoiceValue. A bar that is present must be a
     * MasterChoiceMenu.
     */
    public int getFormulaSelected(){
        return  barView != null ? ((MasterChoiceMenu)barView).getFormulaSelected() : 0;
    }

    public int getMasterChoiceValue(int item) {

       return barView != null ? ((MasterChoiceMenu)barView).getCustomFormulaId(item) : -1;
    }

    /**
     * Returns 2 when there is no list.
     */
    public int getMasterChoiceMarket() {
        return mainListView != null ? mainListView.getMasterChoiceMarket() : 2;
    }
    public void setMasterChoiceMarket(int market) {
        if(mainListView!= null)
            mainListView.setMasterChoiceMarket(market);
    }

}
