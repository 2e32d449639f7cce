/*
 * Shows an expandable list of four stock-screening options: market, a warrant checkbox, starting
 * day and period. Each option has a working index changed by child clicks and a saved value
 * changed by applySelection, loadPrefs or the setters. Every change rebuilds the group titles and
 * child rows from the working indexes through setItems. applySelection commits the working values
 * and notifies the listener, and savePrefs writes only the saved values when the view is detached.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;

import com.syronex.ui.stklist.ItemActionListener;
import com.syronex.ui.stktech.StkTechExpandableList;

public class KLineMenuView extends StkTechExpandableList {
    // /////////////////
    // / Variables //
    // ///////////////

    private Context context;
    /**
     * Notified by applySelection; may be null, in which case no notification is sent.
     */
    private ItemActionListener listener;

    /**
     * In each pair, the first field holds the committed value and the second the working value
     * shown in the menu; loadPrefs sets both from storage.
     */
    private boolean savedWarrant, warrantSelected;
    private int savedMarket, marketIndex;
    private int savedPeriod, periodIndex;
    private int savedStart, startIndex;

    // /////////////////////
    // / Public Methods //
    // ///////////////////

    public KLineMenuView(Context context, ItemActionListener listener) {
        // Empty group and child arrays are passed here; refreshItems supplies the real items
        // later.
        super(context, null, new GroupItem[4], new ChildItem[4][4]);
        this.context = context;
        this.listener = listener;
        // Preferences are loaded before any items are built, so the first titles reflect the
        // stored selections.
        loadPrefs();

        setGroupIndicator(null);
        setBackgroundColor(Color.BLACK);
        setOnGroupClickListener(new OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Style-1 groups return false and expand normally; the style-2 warrant checkbox
                // group consumes the click and does not expand.
                return 1 != groups[groupPosition].style;
            }
        });
        setOnChildClickListener(new OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                if (null != groupItems) {
                    // The checkbox state is read back before the rebuild, so a warrant toggle
                    // survives refreshItems.
                    warrantSelected = groupItems[1].checked;
                }
                // childPosition becomes the selected index; group 1 has no children and updates
                // nothing here.
                switch (groupPosition) {
                    case 0:
                        marketIndex = childPosition;
                        break;
                    case 2:
                        startIndex = childPosition;
                        break;
                    case 3:
                        periodIndex = childPosition;
                        break;
                }

                refreshItems();
                return false;
            }
        });
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshItems();
    }

    protected void onDetachedFromWindow() {
        // Only committed values are written, so working choices that were never applied are lost.
        savePrefs();
        super.onDetachedFromWindow();
    }

    public void loadPrefs() {
        // The file is named after the runtime class, so a subclass reads and writes a separate
        // file.
        SharedPreferences prefs = context.getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE);
        marketIndex = savedMarket = prefs.getInt("market", 0);
        warrantSelected = savedWarrant = prefs.getBoolean("isWarrant", false);
        startIndex = savedStart = prefs.getInt("start", 0);
        periodIndex = savedPeriod = prefs.getInt("period", 0);
    }

    public void savePrefs() {
        SharedPreferences.Editor editor = context.getSharedPreferences(this.getClass().getName(), Context.MODE_PRIVATE).edit();
        editor.putInt("market", savedMarket);
        editor.putBoolean("isWarrant", savedWarrant);
        editor.putInt("start", savedStart);
        editor.putInt("period", savedPeriod);
        editor.commit();
    }

    private void refreshItems() {
        setItems(buildGroups(), buildChildren());
    }

    private GroupItem[] groupItems;

    private ChildItem[][] childItems;

    /**
     * Rebuilds all four entries into the same array. Style 1 marks the expandable choice groups
     * and style 2 the warrant checkbox. An index outside its switch leaves only the title prefix.
     */
    private GroupItem[] buildGroups() {
        if (null == groupItems) {
            groupItems = new GroupItem[4];
        }
        String groupTitle = "商品-";

        // 市場別
        switch (marketIndex) {
            case 0:
                groupTitle += "上市全部";
                break;
            case 1:
                groupTitle += "上櫃全部";
                break;
            case 2:
                groupTitle += "上市上櫃全部";
                break;
        }
        groupItems[0] = new GroupItem();
        groupItems[0].title = groupTitle;
        groupItems[0].style = 1;

        // 含權證
        groupItems[1] = new GroupItem();
        groupItems[1].title = "含權證股票";
        groupItems[1].style = 2;
        groupItems[1].checked = warrantSelected;

        // 起始日
        groupTitle = "選股起始日-";
        switch (startIndex) {
            case 0:
                groupTitle += "當日";
                break;
            case 1:
                groupTitle += "前1交易日";
                break;
            case 2:
                groupTitle += "前2交易日";
                break;
            case 3:
                groupTitle += "前3交易日";
                break;
        }
        groupItems[2] = new GroupItem();
        groupItems[2].title = groupTitle;
        groupItems[2].style = 1;

        // 週期
        groupTitle = "選股週期-";
        switch (periodIndex) {
            case 0:
                groupTitle += "日線";
                break;
            case 1:
                groupTitle += "週線";
                break;
            case 2:
                groupTitle += "月線";
                break;
        }
        groupItems[3] = new GroupItem();
        groupItems[3].title = groupTitle;
        groupItems[3].style = 1;
        return groupItems;
    }

    /**
     * Rebuilds the rows on each call and marks the selected row as enabled, appending two spaces
     * and a check mark. childItems[1] is never assigned, so the checkbox group has no rows. An
     * index past a group's row count, such as a market of 3, throws
     * ArrayIndexOutOfBoundsException.
     */
    private ChildItem[][] buildChildren() {
        if (null == childItems) {
            childItems = new ChildItem[4][];
        }
        // 市場別
        childItems[0] = new ChildItem[3];
        childItems[0][0] = new ChildItem();
        childItems[0][0].text = "-上市全部";
        childItems[0][1] = new ChildItem();
        childItems[0][1].text = "-上櫃全部";
        childItems[0][2] = new ChildItem();
        childItems[0][2].text = "-上市上櫃全部";
        childItems[0][marketIndex].enabled = true;
        childItems[0][marketIndex].text += "  ";
        childItems[0][marketIndex].text += "√";

        // 起始日
        childItems[2] = new ChildItem[4];
        childItems[2][0] = new ChildItem();
        childItems[2][0].text = "-當日";
        childItems[2][1] = new ChildItem();
        childItems[2][1].text = "-前1交易日";
        childItems[2][2] = new ChildItem();
        childItems[2][2].text = "-前2交易日";
        childItems[2][3] = new ChildItem();
        childItems[2][3].text = "-前3交易日";
        childItems[2][startIndex].enabled = true;
        childItems[2][startIndex].text += "  ";
        childItems[2][startIndex].text += "√";

        // 週期
        childItems[3] = new ChildItem[3];
        childItems[3][0] = new ChildItem();
        childItems[3][0].text = "-日線";
        childItems[3][1] = new ChildItem();
        childItems[3][1].text = "-週線";
        childItems[3][2] = new ChildItem();
        childItems[3][2].text = "-月線";
        childItems[3][periodIndex].enabled = true;
        childItems[3][periodIndex].text += "  ";
        childItems[3][periodIndex].text += "√";

        return childItems;
    }

    /**
     * Commits the working indexes and checkbox state before notifying the listener; nothing
     * reaches preferences until detach.
     */
    public void applySelection() {
        savedMarket = marketIndex;
        savedStart = startIndex;
        savedPeriod = periodIndex;
        if (null != groupItems) {
            warrantSelected = groupItems[1].checked;
        }
        savedWarrant = warrantSelected;

        if (null != listener) {
            listener.onAction(51830260, 0, 0, null);
        }
    }

    public int getMarket() {
        return savedMarket;
    }

    public void setMarket(int market) {
        savedMarket = market;
    }

    public boolean isSavedWarrant() {
        return savedWarrant;
    }

    /**
     * Narrowed to byte; the indexes the menu offers are 0 to 3.
     */
    public byte getStart() {
        return (byte) savedStart;
    }

    public void setStart(int start) {
        savedStart = start;
    }

    public int getPeriod() {
        return savedPeriod;
    }

    /**
     * Reduces modulo 3, so 4 becomes 1. Unlike setMarket and setStart, it also moves the working
     * index and rebuilds the items.
     */
    public void setPeriod(int period) {
        savedPeriod = period % 3;
        periodIndex = savedPeriod;
        refreshItems();
    }
}
