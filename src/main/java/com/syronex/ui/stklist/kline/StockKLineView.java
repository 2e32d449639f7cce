package com.syronex.ui.stklist.kline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.syronex.ui.stklist.ItemActionListener;

/**
 * The self-defined trend's chart (page 96): the bars' tabs and the period switch on top, the
 * chosen bar's editor, and the menu bar below. A tab picks the bar to edit, rename names the
 * trend of the current period, edit shows the trend selector and the edit bar in the menu bar's
 * place (clear empties the period's drawing, back brings the menu bar again); every other action
 * goes to the host page.
 */
public class StockKLineView extends LinearLayout implements ItemActionListener {
    private final Context context;
    private final KLineContract2.Host host;
    private final KLineToolbar toolbar;
    private final KLineView2 editor;
    private final TrendSelector trendSelector;
    private final EditBar editBar;
    private final StockListMenuBar menuBar;

    public StockKLineView(Context context, KLineContract2.Host host) {
        super(context);
        this.context = context;
        this.host = host;
        setOrientation(VERTICAL);
        toolbar = new KLineToolbar(context, host, this);
        editor = new KLineView2(context, host);
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(editor, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 2));
        addView(trendSelector = new TrendSelector(context, host, this));
        addView(editBar = new EditBar(context, this));
        addView(menuBar = new StockListMenuBar(context, this));
        setEditing(false);
        refresh();
    }

    @Override
    public void onAction(int action, int value, int arg, Object item) {
        switch (action) {
        case 879590072:
            host.setCommandBarVisibility(value);
            refresh();
            break;
        case 697374770:
            rename();
            break;
        case 697374769:
        case 655654768:
            setEditing(action == 697374769);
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
    }

    private void setEditing(boolean editing) {
        trendSelector.setVisibility(editing ? VISIBLE : GONE);
        editBar.setVisibility(editing ? VISIBLE : GONE);
        menuBar.setVisibility(editing ? GONE : VISIBLE);
    }

    public void reset() {
        removeAllViews();
    }

    public void performAction(int action) {
        onAction(action, 0, 0, null);
    }

    /**
     * The chart keeps no state of its own to step back through, so back always leaves the page.
     */
    public boolean onBackPressed() {
        return true;
    }
}
