/*
 * Hosts one of four market views at a time, chosen by an integer mode from 0 to 3, and saves the
 * chosen mode in SharedPreferences so it survives restarts. setSize stores the dimensions and
 * builds the first view, so it must be called before startUpdates, pauseUpdates or stopUpdates can
 * do anything. A child view switches modes by sending the new mode as what to slideHandler, which
 * rebuilds the content and reports the new title to the ConfigSetter. Selection messages from the
 * views for modes 0 to 2 are forwarded to the handler given to setHandlerClick.
 */
package com.syronex.ui.intlfinance;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.syronex.ui.etenwidget.ConfigSetter;

public class IntlFinanceView2 extends RelativeLayout {
    Context context;
    GlobalStockView globalStockView = null;
    CurrencyMarketView forexView = null;
    IntlFinanceView futuresView = null;
    IFStockUSAView usStockView = null;
    int width, height;
    int mode = 0;
    /**
     * Mode whose view is currently built, or -1 until setVisibleByMode first runs. Every lifecycle
     * method switches on this value rather than on mode.
     */
    int appliedMode = -1;
    ConfigSetter listener;
    public IntlFinanceView2(Context context, ConfigSetter l) {
        super(context);
        this.context = context;
        listener = l;
        // Resets the shared ChartStyle palette to the light colors for every view that reads it.
        ChartStyle.setDarkMode(false);
        // -1 means no mode has been saved yet.
        mode = getLastMode();
        if (mode == -1){
            mode = 0;
        }
    }

    public void setLastMode(int mode){
        SharedPreferences sp = context.getSharedPreferences("IntlFinance", 0);
        // commit writes synchronously on the calling thread, and this runs on every mode change.
        sp.edit().putInt("intlfinance", mode).commit();
    }

    public int getLastMode(){
        SharedPreferences sp = context.getSharedPreferences("IntlFinance", 0);
        return sp.getInt("intlfinance", -1);
    }


    public void setSize(int w, int h) {
        width = w;
        height = h;
        setVisibleByMode(mode);
    }

    /**
     * Takes effect only before the first view is built; once appliedMode is set, calls are
     * ignored.
     */
    public void setChartMetrics(float rowHeight, float nameWidth, float priceWidth, float changeWidth) {
        if (appliedMode == -1) {
			ChartStyle.setLayoutSizes(nameWidth, nameWidth, rowHeight, priceWidth, changeWidth);
        }
    }
    public int getCurrentMode(){
        return mode;
    }
    /**
     * Tears down the view of the previous appliedMode before building the one for m, so at most
     * one child exists and holds a subscription. Values outside 0 to 3 fall into the default
     * branches: a GlobalStockView without slide or click handlers is built, and that value is
     * still stored and saved. After that, the lifecycle methods match no case and do nothing.
     */
    public void setVisibleByMode(int m){
        this.mode = m;
        this.removeAllViews();
        switch (appliedMode){
            case -1:
                break;
            case 0:
            default:
                if (globalStockView != null) {
                    globalStockView.release();
                    globalStockView = null;
                }
                break;
            case 1:
                if (forexView != null){
                    forexView.release();
                    forexView = null;
                }
                break;
            case 2:
                if (futuresView != null){
                    futuresView.release();
                    futuresView = null;
                }
                break;
            case 3:
                if (usStockView != null){
                    usStockView.release();
                    usStockView = null;
                }
                break;
        }

        switch (mode){
            case 0:
                globalStockView = new GlobalStockView(context);
                globalStockView.buildLayout(width, height);

                globalStockView.setHandlerSlide(slideHandler);
                // A new Message copy is sent because msg is still being dispatched by this Handler
                // and cannot be queued a second time. Nothing is forwarded while clickHandler is
                // null.
                globalStockView.setSelectedHandler(new Handler(){
                    @Override
                    public void handleMessage(Message msg) {

                        if (clickHandler != null){
                            Message out = Message.obtain();
                            out.what = msg.what;
                            out.arg1 = msg.arg1;
                            out.arg2 = msg.arg2;
                            out.obj = msg.obj;
                            clickHandler.sendMessage(out);

                            super.handleMessage(msg);
                        }
                    }
                });

                LayoutParams lp0 = new LayoutParams(width, height);
                this.addView(globalStockView, lp0);

                break;
            case 1:
                forexView = new CurrencyMarketView(context);
                forexView.show3(width, height);

                forexView.setHandlerSlide(slideHandler);
                forexView.setSelectedHandler(new Handler(){
                    @Override
                    public void handleMessage(Message msg) {

                        if (clickHandler != null){
                            Message out = Message.obtain();
                            out.what = msg.what;
                            out.arg1 = msg.arg1;
                            out.arg2 = msg.arg2;
                            out.obj = msg.obj;
                            clickHandler.sendMessage(out);

                            super.handleMessage(msg);
                        }
                    }
                });
                LayoutParams lp1 = new LayoutParams(width, height);
                this.addView(forexView, lp1);

                break;
            case 2:
                futuresView = new IntlFinanceView(context);
                futuresView.buildLayout(width, height);
                futuresView.setHandlerSlide(slideHandler);
                futuresView.setSelectedHandler(new Handler(){
                    @Override
                    public void handleMessage(Message msg) {

                        if (clickHandler != null){
                            Message out = Message.obtain();
                            out.what = msg.what;
                            out.arg1 = msg.arg1;
                            out.arg2 = msg.arg2;
                            out.obj = msg.obj;
                            clickHandler.sendMessage(out);

                            super.handleMessage(msg);
                        }
                    }
                });

                LayoutParams lp2 = new LayoutParams(width, height);
                this.addView(futuresView, lp2);
                break;
            case 3:
                // Unlike modes 0 to 2, this view gets no selection handler, so its clicks never
                // reach clickHandler.
                usStockView = new IFStockUSAView(context);
                usStockView.buildLayout(width, height);
                usStockView.setHandlerSlide(slideHandler);

                LayoutParams lp3 = new LayoutParams(width, height);
                this.addView(usStockView, lp3);

                break;
            default:
                globalStockView = new GlobalStockView(context);
                globalStockView.buildLayout(width, height);

                LayoutParams lpDefault = new LayoutParams(width, height);
                this.addView(globalStockView, lpDefault);

                break;
        }
        // Recorded only after the new view is attached, so the next call releases the right one.
        appliedMode = mode;
        setLastMode(mode);
    }


    /**
     * Set by setHandlerClick; while it is null, selection messages are dropped.
     */
    Handler clickHandler = null;

    /**
     * Created when this view is constructed and bound to that thread's Looper; msg.what carries
     * the target mode.
     */
    Handler slideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            setVisibleByMode(msg.what);
            mode = msg.what;

            if(listener!=null){
                // Modes outside 0 to 3 rebuild the content but send no item to the listener.
                switch (mode){
                    case 0:
                        listener.setItem(new ConfigSetter.ItemInfo(0, "國際股市", true));
                        break;
                    case 1:
                        listener.setItem(new ConfigSetter.ItemInfo(1, "國際匯市", true));
                        break;
                    case 2:
                        listener.setItem(new ConfigSetter.ItemInfo(2, "國際期貨", true));
                        break;
                    case 3:
                        listener.setItem(new ConfigSetter.ItemInfo(3, "美國個股", true));
                        break;
                }
            }

            super.handleMessage(msg);
        }
    };


    public void startUpdates(){

        // Resumes the current view's data; each view type has its own method name for this.
        switch (appliedMode){
            case -1:
                break;
            case 0:
                if (globalStockView != null) {
                    globalStockView.reload();
                }
                break;
            case 1:
                if (forexView != null){
                    forexView.reload();
                }
                break;
            case 2:
                if (futuresView != null){
                    futuresView.reloadStocks();
                }
                break;
            case 3:
                if (usStockView  != null){
                    usStockView.relayout();
                }
                break;
        }
    }

    /**
     * Stops the current view's live subscription without releasing it, so startUpdates can resume
     * the same view.
     */
    public void pauseUpdates(){

        switch (appliedMode){
            case -1:
                break;
            case 0:
                if (globalStockView != null) {
                    globalStockView.stopSubscription();
                }
                break;
            case 1:
                if (forexView != null){
                    forexView.stopSubscription();
                }
                break;
            case 2:
                if (futuresView != null){
                    futuresView.stopStream();
                }
                break;
            case 3:
                if (usStockView  != null){
                    usStockView.unsubscribe();
                }
                break;
        }
    }

    /**
     * Releases the current view while leaving it attached and referenced; setVisibleByMode is what
     * detaches and replaces it.
     */
    public void stopUpdates(){

        switch (appliedMode){
            case -1:
                break;
            case 0:
                if (globalStockView != null) {
                    globalStockView.release();
                }
                break;
            case 1:
                if (forexView != null){
                    forexView.release();
                }
                break;
            case 2:
                if (futuresView != null){
                    futuresView.release();
                }
                break;
            case 3:
                if (usStockView  != null){
                    usStockView.release();
                }
                break;
        }
    }


    public void setHandlerClick(Handler h){
        this.clickHandler = h;
    }

}
