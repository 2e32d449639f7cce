package com.syronex.ui.stklist.kline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.syronex.ui.stklist.ItemActionListener;

/**
 * The self-defined trend's chart (page 96): the bars' tabs and the period switch on top, the
 * chosen bar's editor, the trend bar and the menu bar below. A tab picks the bar to edit, rename
 * names the trend of the current period, edit (or the trend bar's setting) shows the sideways
 * panel, the trend selector and the edit bar (clear empties the period's drawing). A tab's long
 * press shows that bar's settings: the candle picker, whose pick replaces the bar's shape, the bar
 * count and the bar setting bar, whose amplitude shows the threshold panel and the width bar. Each
 * back, and the device's, brings back what was there; every other action goes to the host page.
 */
public class StockKLineView extends LinearLayout implements ItemActionListener {
    private final Context context;
    private final KLineContract2.Host host;
    private final KLineToolbar toolbar;
    private final KLineView2 editor;
    private final TrendSelector trendSelector;
    private final EditBar editBar;
    private final StockListMenuBar menuBar;
    private final KLineSidewayPanel sidewayPanel;
    private final KLineThresholdPanel thresholdPanel;
    private final TrendBar trendBar;
    private final KBarCountBar barCount;
    /** The views each mode shows: 0 the chart, 1 the trend's editor, 2 a bar's settings, 3 the bars' amplitudes. */
    private final View[][] modes;
    private int mode, previous;

    public StockKLineView(Context context, KLineContract2.Host host) {
        super(context);
        this.context = context;
        this.host = host;
        setOrientation(VERTICAL);
        toolbar = new KLineToolbar(context, host, this);
        editor = new KLineView2(context, host);
        CandlestickPicker candlePicker = new CandlestickPicker(context, this);
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(candlePicker);
        addView(editor, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 2));
        addView(thresholdPanel = new KLineThresholdPanel(context, host), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 2));
        addView(sidewayPanel = new KLineSidewayPanel(context, host), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(trendBar = new TrendBar(context, host, this));
        addView(barCount = new KBarCountBar(context, host, this));
        addView(trendSelector = new TrendSelector(context, host, this));
        addView(editBar = new EditBar(context, this));
        KBarSettingBar barSetting = new KBarSettingBar(context, this);
        KlineWidthBar widthBar = new KlineWidthBar(context, this);
        addView(barSetting);
        addView(widthBar);
        addView(menuBar = new StockListMenuBar(context, this));
        modes = new View[][] { { editor, trendBar, menuBar }, { editor, sidewayPanel, trendSelector, editBar },
                { candlePicker, editor, barCount, barSetting }, { thresholdPanel, widthBar } };
        show(0);
    }

    @Override
    public void onAction(int action, int value, int arg, Object item) {
        switch (action) {
        case 879590071:
            show(2);
            // fall through: the bar long pressed is the one chosen
        case 881748799:
        case 879590072:
            host.setCommandBarVisibility(value);
            refresh();
            break;
        case 697374770:
            rename();
            break;
        case 697374769:
        case 379644187:
            show(1);
            break;
        case 655654768:
        case 122597154:
        case 978711043:
            onBackPressed();
            break;
        case 122597153:
            show(3);
            break;
        case 399507149:
            host.getDataSource().detail.replaceItem(host.getCurrentIndex(), host.getPageCount(), (CandleStore) item);
            refresh();
            break;
        case 655654767:
            host.getDataSource().setDetailValue(host.getCurrentIndex());
            refresh();
            break;
        case 18136823:
        case 18136824:
        case 18136825:
        case 18136826:
            refresh();
            break;
        default:
            host.onCommand(action, value, arg, item);
            break;
        }
    }

    private void rename() {
        final KLineStyleItem style = host.getDataSource();
        if (style == null)
            return;
        final int period = host.getCurrentIndex();
        final TextInputRow row = new TextInputRow(context);
        row.showInput(style.getName(period), style.defaultName);
        new AlertDialog.Builder(context).setTitle("更名").setView(row)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        style.setName(period, row.getName());
                        refresh();
                    }
                }).setNegativeButton("取消", null).show();
    }

    public void refresh() {
        toolbar.refresh();
        editor.refresh();
        trendSelector.syncChecked();
        sidewayPanel.refreshTrend();
        thresholdPanel.refresh();
        trendBar.refreshTrend();
        barCount.refresh();
    }

    private void show(int mode) {
        if (mode == 2 && this.mode < 2)
            previous = this.mode;
        this.mode = mode;
        for (View[] views : modes)
            for (View view : views)
                view.setVisibility(GONE);
        for (View view : modes[mode])
            view.setVisibility(VISIBLE);
        refresh();
    }

    public void reset() {
        removeAllViews();
    }

    public void performAction(int action) {
        onAction(action, 0, 0, null);
    }

    /**
     * Back brings back what was there before the mode shown; it leaves the page from the chart alone.
     */
    public boolean onBackPressed() {
        boolean leaves = mode == 0;
        show(mode == 3 ? 2 : mode == 2 ? previous : 0);
        return leaves;
    }
}
