/*
 * Page base that, on init, rebuilds the static chart config for the concrete subclass and creates
 * a Handler forwarding every message to onMessage.
 */
package com.syronex.ui.stktech.baseframe;

import android.os.Handler;
import android.os.Message;

import com.syronex.ui.stockpage.BaseStockPage;

/**
 * 描述：基类
 */

public abstract class BaseStockPageContext extends BaseStockPage {
    protected StockPageLayout frameState;
    public static ChartConfig pageSettings;
    protected Handler handler16 = null;

    @Override
    protected void onStockPageInit(int paramInt) {
        // Static, so each page init replaces the config that every page reads.
        pageSettings = new ChartConfig(this.getPageContext(),this.getClass());
        this.getStyleType();
    }

    private void getStyleType() {
        handler16 = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                    onMessage(msg);
                // Returning false lets the Handler still run its own handleMessage after the
                // callback.
                return false;
            }
        });
    }

    protected abstract void onMessage(Message msg);
    protected abstract void refreshChart();

}
