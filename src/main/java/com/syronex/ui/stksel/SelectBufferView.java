/*
 * Shows the buffer of candidate stocks as a grid of up to three columns, sized to fit the longest
 * stock name. bind must run first, because it links the host page, takes the host's buffer list
 * and creates the adapter that the listeners use. Sizing runs when the host's buffer panel becomes
 * visible. A tap toggles an item in the adapter's picked list, or in market kind 1 sends it to the
 * host's handler. A long press saves backups of the host's lists, picks an insertion point on the
 * board and starts a drag.
 */
package com.syronex.ui.stksel;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;

import java.util.ArrayList;

public final class SelectBufferView extends GridView
        implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Set by a long press when the pressed item is already among the adapter's picked items.
     */
    public boolean keepSelection = false;
    public StockSelectView host;
    public ArrayList<SelectItemPro> items;
    public SelectBufferAdapter adapter;
    /**
     * Pixel width per column after updateColumns has run.
     */
    private int columnWidth = 70;
    private int columnCount = 3;

    public SelectBufferView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setFocusable(false);
    }

    protected void updateColumns() {
        if (items == null) {
            return;
        }
        if (items.size() == 0) {
            return;
        }
        float w = 0;
        float maxW = 0;
        char c = 0;
        int size = items.size();
        // Half-width characters count as half a unit, others as one
        for (int idx = 0; idx < size; idx++) {
            SelectItemPro item = items.get(idx);
            boolean hasLetter = false;
            int i = 0;
            int len = item.stockName.length();
            w = 0;
            while (i < len) {
                c = item.stockName.charAt(i);
                if (!(c - 'a' >= 0 && c - 'a' < 26
                        || c - 'A' >= 0 && c - 'A' < 26
                        || Character.isDigit(c)
                        || c == '-')) {
                    w += 1;
                } else {
                    w += 0.5;
                    hasLetter = true;
                }
                i++;
            }
            if (hasLetter) {
                w += 0.5;
            }
            // The cast drops the half unit, so 2.5 counts as 2. One more unit is added below
            // before scaling by the kind-0 text size.
            if ((int) (w) > maxW) {
                maxW = (int) (w);
            }
        }
        float scale = host.textSizeForKind(0);
        float stockIDTextSize = host.textSizeForKind(3);
        adapter.setTextSizes(scale, stockIDTextSize);
        w = maxW;
        w++;
        columnWidth = 0 + (int) (w * scale);
        // Before the first layout the measured width is 0. Sizing then waits for a global layout
        // pass, and the listener removes itself so that it runs only once.
        if (getMeasuredWidth() == 0) {
            ViewTreeObserver vto = this.getViewTreeObserver();
            if (!vto.isAlive()) {
                return;
            }
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    SelectBufferView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Guards the division by columnWidth below.
                    if (columnWidth == 0) {
                        return;
                    }
                    columnCount = getMeasuredWidth() / columnWidth;
                    if (columnCount <= 0) {
                        columnCount = 1;
                    } else if (columnCount >= 3) {
                        columnCount = 3;
                    }
                    setNumColumns(columnCount);
                    columnWidth = getMeasuredWidth() / columnCount;
                    setColumnWidth(columnWidth);
                    GridViewItemLayout.setGridSize(2, columnCount, adapter.getCount());
                    adapter.measureItems(columnWidth);
                }
            });
        } else {
            // The column count is clamped to 1..3, then the columns widen to share the full width:
            // e.g. width 500 and column width 150 give 3 columns of 166.
            columnCount = getMeasuredWidth() / columnWidth;
            if (columnCount <= 0) {
                columnCount = 1;
            } else if (columnCount >= 3) {
                columnCount = 3;
            }
            setNumColumns(columnCount);
            columnWidth = getMeasuredWidth() / columnCount;
            setColumnWidth(columnWidth);
            // Both paths size the row table of grid kind 2, the kind SelectBufferAdapter's cells use.
            GridViewItemLayout.setGridSize(2, columnCount, adapter.getCount());
            adapter.measureItems(columnWidth);
        }
    }

    @Override
    protected void onFinishInflate() {
        // The listeners dereference host and adapter, so bind must have run before any click.
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Any board highlight is cleared before the tap is handled.
        host.stockBoard.adapter.highlightedSeqs.clear();
        host.stockBoard.adapter.notifyDataSetChanged();
        SelectItemPro item = adapter.items.get(position);
        int size = adapter.bufferItems.size();
        boolean hit = false;
        // In market kind 1 the tap is not buffered; the item's identifiers go to the host handler
        // as message 1001 with arg1 -1.
        if (host.marketKind == 1) {
            android.os.Message msg = android.os.Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putInt("ServiceID", item.serviceID);
            bundle.putInt("StockSeq", item.stockSeq);
            bundle.putString("StockID", item.stockID);
            bundle.putString("StockName", item.stockName);
            msg.what = 1001;
            msg.arg1 = -1;
            msg.setData(bundle);
            host.uiHandler.sendMessage(msg);
            return;
        }
        // Toggle by stockSeq: the first picked entry with the same sequence is removed, otherwise
        // the item is appended.
        for (int idx = 0; idx < size; idx++) {
            if (adapter.bufferItems.get(idx).stockSeq == item.stockSeq) {
                hit = true;
                adapter.bufferItems.remove(idx);
                break;
            }
        }
        if (!hit) {
            adapter.bufferItems.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (host.marketKind == 1) {
            return false;
        }
        // Marks the host and both list loaders as changed before the drag begins.
        host.initialized = false;
        USER_SELECT_LIST_DBLOADER.isRealChanged = true;
        USER_ALARM_LIST_DBLOADER.isChanged = true;
        host.stockBoard.adapter.highlightedSeqs.clear();
        host.stockBoard.adapter.notifyDataSetChanged();
        keepSelection = false;
        host.stockBoard.insertSeq = 0;
        int board = host.stockBoard.boardItems.size();
        int bufferSize = host.stockBoard.selectList.size();
        boolean keep = false;
        // Find the last item before the weighted index entry that is not already picked
        for (int idx = board - 1; idx >= 0; idx--) {
            if (keep) {
                boolean contains = false;
                for (int ii = 0; ii < bufferSize; ii++) {
                    if (host.stockBoard.selectList.get(ii).stockSeq == host.stockBoard.boardItems.get(idx).stockSeq) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    host.stockBoard.insertSeq = host.stockBoard.boardItems.get(idx).stockSeq;
                    break;
                }
            } else {
                // Scanning from the end, no item is a candidate until one whose name ends with the
                // fixed suffix has been passed. After that, the first item missing from the
                // board's selectList sets insertSeq; if none qualifies, insertSeq stays 0.
                if (host.stockBoard.boardItems.get(idx).stockName.endsWith("\u52a0\u6b0a\u6307")) {
                    keep = true;
                }
            }
        }
        // These copies are taken before the drag starts.
        host.backupSelectedItems.clear();
        host.backupSelectedItems.addAll(host.selectedItems);
        host.backupBufferItems.clear();
        host.backupBufferItems.addAll(items);
        int size = adapter.bufferItems.size();
        // keepSelection records whether the pressed item is already picked, matched by stockSeq.
        for (int idx = 0; idx < size; idx++) {
            if (adapter.bufferItems.get(idx).stockSeq ==
                    items.get(position).stockSeq) {
                keepSelection = true;
                break;
            }
        }
        // Drag kind 3 carries the pressed item, and the toolbar shows its trash can.
        host.showcaseView.startDrag((byte) 3, items.get(position));
        host.toolBar.showTrashCan();
        return false;
    }

    public void bind(StockSelectView user, int state) {
        // items is the host's own bufferItems list, not a copy.
        items = user.bufferItems;
        host = user;
        adapter = new SelectBufferAdapter(getContext(), user.bufferItems);
        adapter.setBufferView(this);
        setAdapter(adapter);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Only the host's buffer panel becoming visible triggers sizing; host is null until bind
        // has run.
        if (host != null && changedView == host.bufferPanel &&
                visibility == VISIBLE) {
            updateColumns();
        }
        super.onVisibilityChanged(changedView, visibility);
    }
}
