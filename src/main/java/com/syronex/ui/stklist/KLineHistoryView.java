/*
 * Shows a history view for the focused stock, either as a stock list or as a technical chart,
 * under a fling title bar and a selector header. The constructor builds the title bar, then the
 * header, then calls reload, which asks onSelected to build the body that the header's condition
 * picks. Condition 0 gives the list and any other value gives the chart, and only one of the two
 * exists at a time. The host supplies the stock source, handler, service IDs, period and layout
 * size, and the title bar's focus location indexes the host's serviceIds and stockSeqs arrays for
 * every request.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.ZENTC_KLINE_HISTORY_LIST;
import com.syronex.kernel.serviceapi.ZENTC_TOKEN_INFO;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.kline.KLineMenuView;
import com.syronex.ui.stklist.kline.KLineStyleItem;
import com.syronex.ui.stktech.StkTechUtils;
import com.syronex.ui.stktech.TechChartTokenFrame;

import java.util.ArrayList;

public class KLineHistoryView extends LinearLayout implements BacktestSelectorView.OnSelectListener {
    private Context context;
    /**
     * stockList and chartView are null whenever the other body is shown; the remove methods reset
     * them so that the next selection rebuilds them.
     */
    private StockListView stockList;
    private FlingTitleBar titleBar;
    private BacktestSelectorView header;
    private KLineHost host;
    private TechChartTokenFrame chartView;

    public KLineHistoryView(Context context, KLineHost host) {
        this(context, null, 0, host);
    }

    public KLineHistoryView(Context context, AttributeSet attrs, int defStyleAttr, KLineHost host) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.host = host;
        setOrientation(LinearLayout.VERTICAL);

        // Order matters: reload reads header.getCondition(), and building the list reads
        // titleBar.getFocusLocation(), so both must exist first.
        createTitleBar();
        createHeader();
        reload();
    }

    /**
     * Drops whichever body is present and rebuilds it from the header's current condition, so a
     * fresh list or chart replaces the old one even when the condition is unchanged.
     */
    public void reload() {
        removeStockList();
        removeChartView();
        onSelected(909119872, header.getCondition());
    }

    private void createStockList() {
        stockList = new StockListView(context);
        stockList.setHeaderMode(22);
        float margin = ScreenScaleManager.getInstance().getTextSize(9);
        float textSize1 = ScreenScaleManager.getInstance().getTextSize(12);
        float textSize2 = ScreenScaleManager.getInstance().getTextSize(16);
        float textSize3 = ScreenScaleManager.getInstance().getTextSize(16);
        // The fifth metric is a quarter of textSize1; for example, 48 gives 12.
        stockList.setMetrics(margin, textSize1, textSize2, textSize3, textSize1 / 4, 0.82f, 13.0f);
        stockList.setStkListHandler(host.getHandler());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(stockList, params);
        stockList.initStates();
        stockList.refreshRange(22);
        stockList.setShowMode(22);
        stockList.setField_BeignRow(22);

        // Sends the first history request at once; passing true makes the list refresh before the
        // request is built.
        setKLineSelectBTPList(true);
    }

    private void createChartView() {
        StkTechUtils.StepRange stepRange = new StkTechUtils.StepRange();
        stepRange.start = (int) ScreenScaleManager.getInstance().getTextSize(13);
        stepRange.end = (int) ScreenScaleManager.getInstance().getTextSize(13);
        stepRange.step = (int) ScreenScaleManager.getInstance().getTextSize(15);

        int paramValue = host.getParamValue();
        KLineStyleItem styleItem = host.getKLineData();
        ZENTC_TOKEN_INFO[] tokenList = null;
        // Tokens are built only when formulaTrend is 2; otherwise the chart receives a null token
        // list.
        if (styleItem.formulaTrend == 2) {
            ArrayList<ZENTC_TOKEN_INFO> infoList = styleItem.detail.buildTokens(paramValue);
            tokenList = infoList.toArray(new ZENTC_TOKEN_INFO[infoList.size()]);
        }

        int availableWidth = host.getAvailableWidth();
        // The chart gets the height left under the header and the title bar; for example, 800 - 60
        // - 50 = 690.
        int availableHeight = host.getAvailableHeight() - header.getHeight() - titleBar.getHeight();
        byte type = (byte) 6;

        boolean isReversed = host.isReversed();
        boolean showSymbol = !host.isLocked();

        chartView = new TechChartTokenFrame(context, availableWidth, availableHeight, type, stepRange,
                host.getServiceId(), host.getSubServiceId(), tokenList, isReversed, showSymbol);
        // toTypeCode maps the host period so that any index outside 0..2 gives 0.
        chartView.setCycle(toTypeCode(paramValue));

        StkTechUtils.SignalState kLineItem = buildKLineItem();
        chartView.changeStock(kLineItem);
        addView(chartView);
    }

    /**
     * Brings the current body in line with the focused stock and period. A nonzero condition only
     * updates the chart, and only when the condition is 1; condition 0 builds a history request
     * and hands it to the list.
     */
    public void setKLineSelectBTPList(boolean refresh) {
        DisplayState stockSource = host.getStockSource();
        int[] serviceList = stockSource.serviceIds;
        int[] seqList = stockSource.stockSeqs;

        int menuType = getCondition();
        // Any nonzero condition other than 1 returns without doing any work.
        if (menuType != 0) {
            if (menuType == 1) {
                chartView.setCycle(toTypeCode(host.getParamValue()));
                chartView.changeStock(buildKLineItem());
            }
            return;
        }

        if (refresh && stockList != null) {
            stockList.refreshList();
        }

        // When the stock source is empty, no request is sent.
        int stockCount = seqList.length;
        if (stockCount > 0) {
            ZENTC_KLINE_HISTORY_LIST param = new ZENTC_KLINE_HISTORY_LIST();
            // Host kline type 96 selects consult ID 16 and attaches the tokens built from the
            // menu's period; any other type uses consult ID 8 with no tokens.
            if (host.getKLineType() != 96) {
                param.nConsultID = 8;
            } else {
                param.nConsultID = 16;
                int paramValue = host.getKLineConfig().getPeriod();
                ArrayList<ZENTC_TOKEN_INFO> infoList = host.getKLineData().detail.buildTokens(paramValue);
                param.tokenCon = infoList.toArray(new ZENTC_TOKEN_INFO[infoList.size()]);
                param.nTokenCount = (short) infoList.size();
            }
            param.nServiceID = host.getServiceId();
            param.nSubServiceID = host.getSubServiceId();
            param.nParaValue = toTypeCode(host.getParamValue());

            // The focus location must be a valid index into both arrays; the values are narrowed
            // to short and byte.
            int focusLocation = titleBar.getFocusLocation();
            param.nStkSeq = (short) seqList[focusLocation];
            param.nStkServiceID = (byte) serviceList[focusLocation];

            if (stockList != null) {
                stockList.loadKLineHistory(buildKLineItem(), host.getParamValue(), param, refresh);
            }
        }
    }

    private void createHeader() {
        header = new BacktestSelectorView(context, this);
        double size = header.getFontSize();
        // The header's height is 1.5 times its font size; for example, 20 gives 30 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (size * 1.5));
        addView(header, params);
    }

    private void createTitleBar() {
        titleBar = new FlingTitleBar(context,null);
        titleBar.setListener(new FlingListener() {
            @Override
            public void onStockChanged(FlingEvent event, int pos, int seq) {
                StockListHelper.sendMessage(host.getHandler(), 909119871, pos, seq);
            }

            @Override
            public void onAlarmClick(FlingEvent event, int pos, int seq) {
            }
        });

        DisplayState dataSource = host.getStockSource();
        titleBar.loadSelectList(dataSource, false);

        int height = FlingTitleBar.getBarHeight(context);
        int margin = 1;
        int width = getWidth() - margin * 2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = margin;
        layoutParams.topMargin = margin;
        addView(titleBar, layoutParams);
    }

    /**
     * Releases the title bar and both bodies; the title bar is not recreated here.
     */
    public void reset() {
        titleBar.release();
        removeStockList();
        removeChartView();
    }

    @Override
    public void onSelected(int field, int value) {
        // Only field 909119872 is handled. Value 0 swaps to the list and any other value to the
        // chart. The existing body is kept when the same value arrives again, and the list
        // re-registers its handler each time.
        if (field == 909119872) {
            if (value == 0) {
                removeChartView();
                if (stockList == null) {
                    createStockList();
                }
                stockList.registerStockHandler();
            } else {
                removeStockList();
                if (chartView == null) {
                    createChartView();
                }
            }
        }
    }

    public int getCondition() {
        return header.getCondition();
    }

    /**
     * Builds the chart's stock key from the focused entry, narrowing the service ID to byte and
     * the sequence to short.
     */
    private StkTechUtils.SignalState buildKLineItem() {
        int focusLocation = titleBar.getFocusLocation();
        DisplayState dataSource = host.getStockSource();
        int[] serviceIds = dataSource.serviceIds;
        int[] stockSeqs = dataSource.stockSeqs;

        StkTechUtils.SignalState kLineItem = new StkTechUtils.SignalState();
        kLineItem.type = (byte) serviceIds[focusLocation];
        kLineItem.value = (short) stockSeqs[focusLocation];
        return kLineItem;
    }

    public int getFocusLocation() {
        // Returns 0 while the title bar does not exist yet.
        return titleBar != null ? titleBar.getFocusLocation() : 0;
    }

    public void startLoad() {
        // Only the list subscribes for updates, so nothing is registered while the chart is shown;
        // the list is expected to exist whenever the condition is 0.
        if (header.getCondition() == 0) {
            stockList.registerStockHandler();
        }
    }

    public void stopLoad() {
        if (header.getCondition() == 0) {
            stockList.unregisterStockHandler();
        }
    }

    private void removeChartView() {
        if (chartView != null) {
            // release runs before removeView, and clearing the field lets onSelected rebuild the
            // chart later.
            chartView.release();
            removeView(chartView);
            chartView = null;
        }
    }

    private void removeStockList() {
        if (stockList != null) {
            // The list is detached, unsubscribed, has its state saved and its resources released,
            // and only then is the reference dropped.
            removeView(stockList);

            stockList.unregisterStockHandler();
            stockList.saveState();
            stockList.releaseResources();

            stockList = null;
        }
    }

    public int getFlingTitleBarFocusServiceID() {
        return titleBar.getFocusServiceID();
    }

    public int getFlingTitleBarFocusStockSeq() {
        return titleBar.getFocusSequence();
    }

    // Maps the selected period index to its type code; unknown indexes map to 0.
    public static byte toTypeCode(int selectedIndex) {
        // For example, 2 gives 2, while 3 or -1 fall through to 0.
        if (selectedIndex == 0) {
            return 0;
        } else if (selectedIndex == 1) {
            return 1;
        } else if (selectedIndex == 2) {
            return 2;
        }
        return 0;
    }

    /**
     * Callbacks that supply all of the view's data and layout size; none of their results are
     * cached, so each request reads the host's current values.
     */
    public interface KLineHost {
        DisplayState getStockSource();
        int getParamValue();
        Handler getHandler();
        byte getServiceId();
        byte getSubServiceId();
        KLineStyleItem getKLineData();
        int getKLineType();
        KLineMenuView getKLineConfig();
        boolean isLocked();
        boolean isReversed();
        int getAvailableWidth();
        int getAvailableHeight();
    }
}
