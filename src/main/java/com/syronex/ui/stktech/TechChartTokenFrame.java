/*
 * Technical-chart frame tied to a fixed market, category and token list that rereads candle
 * history itself. On a stock change it first runs the base handling and then requests history with
 * a true flag. A later stock message with service 0x26 and id 0x0d rereads history with false and
 * redraws the frames.
 */
package com.syronex.ui.stktech;

import android.content.Context;
import android.os.Message;

import com.syronex.kernel.serviceapi.ZENTC_TOKEN_INFO;
import com.syronex.kernel.stockservice.StockMessage;

public class TechChartTokenFrame extends TechChartBaseFrame
{
    private byte marketId;
    private byte categoryId;
    private ZENTC_TOKEN_INFO[] tokenInfos;

    public TechChartTokenFrame(Context context, int delay, int updateInterval, byte kind, StkTechUtils.StepRange range,
                               byte market, byte category, ZENTC_TOKEN_INFO[] tokenInfos, boolean flag1, boolean flag2)
    {
        // Uses the base constructor without a callback id, then keeps market, category and tokens
        // for later history reads.
        super(context, delay, updateInterval, kind, range, flag1, flag2);
        marketId = market;
        categoryId = category;
        this.tokenInfos = tokenInfos;
    }

    @Override
    public void changeStock(StkTechUtils.SignalState state)
    {
        super.changeStock(state);
        dataSource.readKlineHistory(settings.stockRef, marketId, categoryId, tokenInfos, true);
    }

    @Override
    protected void onStockMessage(Message message)
    {
        // Base handling always runs first; only the one service and message pair below adds a
        // reread.
        super.onStockMessage(message);
        int serviceId = StockMessage.GetServiceID(message.arg1);
        int messageId = StockMessage.GetMessageID(message.arg1);
        if (0x26 != serviceId)
            return;
        if (0x0d == messageId)
        {
            if (dataSource != null)
            {
                dataSource.readKlineHistory(settings.stockRef, marketId, categoryId, tokenInfos, false);
            }
            // Frames are refreshed even when dataSource is null.
            refreshFrames();
        }
    }
}
