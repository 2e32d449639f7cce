/*
 * Lets the user edit alarm settings for one stock: a header row, a two-tab bar, and either a
 * scrolling list of adjustable rows or an option list. A caller first passes the stock to
 * dispatchEvent or dispatchEventWithCode. That call derives a data type and loads the stock's
 * stored alarm item, or a blank one, from the user alarm lists. The next layout change rebuilds
 * every child view and uses the service ID to choose which rows appear. setIsSaveData copies the
 * rows' values into an alarm item and writes it back into one or all of the five lists.
 */
package com.syronex.ui.stklist.alarm;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkAlarmItem;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.ui.stklist.ItemActionListener;

import java.util.ArrayList;

/**
 * Passes itself to each child it creates: as host to each PriceAdjustRow, as stock reference to
 * the header, as data source to the option list, and as action listener to the tab bar.
 */
public class AlarmEditPanel extends LinearLayout
        implements PriceAdjustRow.Host, StockRowView.StockRef,
        AlertOptionList.AlertDataSource, ItemActionListener {

    private Context context;
    private StockRowView headerView;
    private AlarmTabBar tabBar;
    private ScrollView listScroll;
    private LinearLayout listContainer;
    private AlertOptionList detailView;
    private LinearLayout contentLayout;

    /**
     * Set together by initStockData; dataType comes from the service ID mapping in
     * dispatchEventWithCode and selects which stored lists are read and written.
     */
    private int dataType;
    private int listIndex;
    private int serviceId;
    private int stockSeq;
    /**
     * Null until a load runs; initStockData clears it before every load, and both loaders always
     * leave it non-null.
     */
    private PriceAlarmData alarmData;
    /**
     * Field code of the focused row; the start value is the same code onAction falls back to when
     * no later enabled row exists.
     */
    private int focusedField = 103933968;
    /**
     * Outlives view rebuilds, so onLayout restores the last chosen tab.
     */
    private int selectedTab = 105501480;

    /**
     * Holds only the rows buildAlarmList chose to show, in display order; onAction walks this
     * order to move focus.
     */
    private ArrayList<PriceAdjustRow> rowViews;
    /**
     * Read pairwise by index: ids[i] is a row's field code and labels[i] is its caption.
     */
    private ListResources fieldSpec = new ListResources();

    @Override
    public void onAction(int actionCode, int data1, int data2, Object obj) {
        switch (actionCode) {
            // These codes are the tags AlarmTabBar sends when a tab is clicked.
            case 105501480:
            case 105501481:
                selectedTab = actionCode;
                updateTabContent();
                break;
            // Moves focus to the next enabled row after the row whose field equals data1.
            case 6030:
                if (fieldSpec == null) break;
                // Steps just past the matching row; if no row matches, rowIdx ends at the list
                // size and focus falls back.
                int rowIdx = 0;
                while (rowIdx < rowViews.size()) {
                    PriceAdjustRow row = rowViews.get(rowIdx);
                    int field = row.getField();
                    if (field == data1) {
                        rowIdx++;
                        break;
                    }
                    rowIdx++;
                }
                // Skips rows whose price input is disabled. For example, with fields [A, B, C],
                // data1 = A and B disabled, rowIdx goes 1 then 2 and C gets focus.
                while (rowIdx < rowViews.size() &&
                        !rowViews.get(rowIdx).priceInput.isEnabled()) {
                    rowIdx++;
                }
                // Reached after the last row, or when nothing matched; for example, data1 = C
                // above gives rowIdx 3, the list size.
                if (rowIdx >= rowViews.size()) {
                    setCurrentFocus(103933968);
                } else {
                    PriceAdjustRow nextRow = rowViews.get(rowIdx);
                    setCurrentFocus(nextRow.getField());
                }
                break;
        }
    }

    public AlarmEditPanel(Context ctx) {
        super(ctx);
        context = ctx;
        rowViews = new ArrayList<>();
        setOrientation(VERTICAL);

        // A touch that ends on the panel hides the soft keyboard if an input method is active.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager)
                            context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive()) {
                        imm.hideSoftInputFromWindow(AlarmEditPanel.this.getWindowToken(), 0);
                    }
                }
                // Returning false leaves the touch unconsumed, so normal handling still runs.
                return false;
            }
        });
    }

    /**
     * Rebuilds the whole view tree only when the bounds change; each ordinary layout pass keeps
     * the current views and their edits.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            int h = getHeight();
            // The header and each row get a seventh of the panel height; for example, 700 px gives
            // 100 px.
            int profitLossHeight = h / 7;
            // The order matters: the container must exist before children are added to it, the
            // scroll view before the list fills it, and updateTabContent runs last because it
            // returns early until all three views exist.
            removeAllViews();
            createContainer();
            addHeader(profitLossHeight);
            addTabBar();
            createScrollView();
            buildAlarmList(profitLossHeight);
            createDetailView(h);
            updateTabContent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Each row is released before the panel leaves the window.
        for (int i = 0; i < rowViews.size(); i++) {
            rowViews.get(i).release();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Leaves any layout params already set by a parent untouched.
     */
    public void ensureLayoutParams(int w, int h) {
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.LayoutParams(w, h));
        }
    }

    /**
     * Integer.MIN_VALUE lies outside 0..4, so the loaders search every list rather than one.
     */
    public void dispatchEvent(int serviceId, int stockSeq) {
        dispatchEventWithCode(Integer.MIN_VALUE, serviceId, stockSeq);
    }

    public void dispatchEventWithCode(int listIndex, int serviceId, int stockSeq) {
        int type;
        // Maps service IDs to data types: 3 and 11 to 5, 4 and 12 to 6, 9 and 10 to 4, and every
        // other ID to 1.
        switch (serviceId) {
            case 3:
                type = 5;
                break;
            case 4:
                type = 6;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            default:
                type = 1;
                break;
            case 9:
            case 10:
                type = 4;
                break;
            case 11:
                type = 5;
                break;
            case 12:
                type = 6;
                break;
        }
        initStockData(type, listIndex, serviceId, stockSeq);
    }

    private void initStockData(int dataType, int listIndex, int serviceId, int stockSeq) {
        this.dataType = dataType;
        this.listIndex = listIndex;
        this.serviceId = serviceId;
        this.stockSeq = stockSeq;
        alarmData = null;
        // The same six service IDs also choose saveAlarmLists over saveAllLists when saving.
        switch (serviceId) {
            case 3:
            case 4:
            case 9:
            case 10:
            case 11:
            case 12:
                loadAlarmDataForeign();
                return;
            default:
                loadAlarmDataDefault();
                return;
        }
    }

    private void createContainer() {
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(VERTICAL);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(contentLayout, lp);
    }

    private void updateTabContent() {
        // onAction can switch tabs before the first rebuild; tabBar is created before these three
        // views, so it exists whenever the check passes.
        if (contentLayout == null || listScroll == null || detailView == null) return;
        // Both views are removed first, so the container holds at most one of them; a tab code
        // other than the two known ones leaves neither shown.
        contentLayout.removeView(listScroll);
        contentLayout.removeView(detailView);
        tabBar.setTab(selectedTab);
        switch (selectedTab) {
            case 105501480:
                contentLayout.addView(listScroll);
                break;
            case 105501481:
                contentLayout.addView(detailView);
                break;
        }
    }

    private void addHeader(int profitLossHeight) {
        // The header draws the stock given by getserviceID and getStockSeq below.
        headerView = new StockRowView(context, this);
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, profitLossHeight);
        headerView.setLayoutParams(lp);
        contentLayout.addView(headerView, lp);
    }

    private void addTabBar() {
        tabBar = new AlarmTabBar(context, this);
        contentLayout.addView(tabBar);
    }

    private void createScrollView() {
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        listScroll = new ScrollView(context);
        listScroll.setLayoutParams(lp);
    }

    /**
     * Uses serviceId and stockSeq, so dispatchEvent must run before the layout change for the row
     * set to match the stock.
     */
    private void buildAlarmList(int profitLossHeight) {
        listContainer = new LinearLayout(context);
        listContainer.setOrientation(VERTICAL);
        rowViews.clear();

        for (int i = 0; i < fieldSpec.ids.length; i++) {
            int field = fieldSpec.ids[i];
            String label = fieldSpec.labels[i];
            boolean show = true;
            switch (field) {
                // Only the bid and ask volume fields can be hidden; every other field always gets
                // a row.
                case 103933973:
                case 103933974:
                    // 委買/委賣量欄位依商品屬性決定是否顯示
                    switch (serviceId) {
                        // These service IDs never show the two volume rows.
                        case 3:
                        case 9:
                        case 10:
                        case 11:
                            show = false;
                            break;
                        case 4:
                        case 12:
                            // For service IDs 4 and 12, the rows are hidden only when the
                            // international stock's AttribID is 1.
                            INTL_STOCK_NAME intlInfo = new INTL_STOCK_NAME();
                            intlInfo.ServiceID = serviceId;
                            intlInfo.InternalID = stockSeq;
                            IntlStockAPI.GetIntlStockName(intlInfo);
                            show = (intlInfo.AttribID != 1);
                            break;
                        default:
                            // For all other IDs, the domestic name lookup hides the rows when
                            // StockAttrib is 2; the service ID is narrowed to a byte for this
                            // struct.
                            STOCK_NAME_INFO nameInfo1 = new STOCK_NAME_INFO();
                            nameInfo1.ServiceID = (byte) serviceId;
                            nameInfo1.StockSeq = stockSeq;
                            RTStockNameInfo.GetStockNameInfo(nameInfo1);
                            show = nameInfo1.StockName.StockAttrib != 2;
                            break;
                    }
                    break;
            }

            if (show) {
                PriceAdjustRow row = new PriceAdjustRow(context, this);
                // Each row also gets the header height computed in onLayout.
                row.bind(field, label, profitLossHeight);
                row.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                rowViews.add(row);
            }
        }

        // 只有在 rowViews 非空時才新增行
        if (!rowViews.isEmpty()) {
            for (int row = 0; row < rowViews.size(); row++) {
                listContainer.addView(rowViews.get(row));
            }
        }
        // The fresh ScrollView created each rebuild receives this container as its only child.
        listScroll.addView(listContainer);
    }

    private void createDetailView(int totalHeight) {
        detailView = new AlertOptionList(context, this);
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        detailView.setLayoutParams(lp);
    }

    /**
     * Saves to the list at this index when it is 0..4; any other value writes to all five lists.
     */
    public void setIsSaveData(int listIndex) {
        saveAlarmData(listIndex);
    }

    /**
     * false does nothing; true writes to all five lists.
     */
    public void setIsSaveData(boolean saveAll) {
        if (saveAll) {
            saveAlarmData(-1);
        }
    }

    @Override
    public int getserviceID() {
        return serviceId;
    }

    @Override
    public int getStockSeq() {
        return stockSeq;
    }

    @Override
    public int getCurrentFocus() {
        return focusedField;
    }

    @Override
    public void setCurrentFocus(int field) {
        focusedField = field;
        if (rowViews == null) return;
        // Each row re-evaluates its own display against the new focused field.
        for (int i = 0; i < rowViews.size(); i++) {
            rowViews.get(i).updateVisibility();
        }
    }

    @Override
    public PriceAlarmData getSA_IA_STOCK_DATA() {
        return alarmData;
    }

    // --- 數據載入：非國際股票 ---
    private void loadAlarmDataDefault() {
        ArrayList<StkAlarmItem> itemsList = new ArrayList<>();
        // Indexes 0..4 read that one list; any other value, such as the Integer.MIN_VALUE from
        // dispatchEvent, reads every item of this data type.
        if (listIndex == 0 || listIndex == 1 || listIndex == 2 ||
            listIndex == 3 || listIndex == 4) {
            USER_ALARM_LIST_DBLOADER.readItemList(dataType, listIndex, itemsList);
        } else {
            USER_ALARM_LIST_DBLOADER.getAllItemList(dataType, itemsList);
        }

        // The first item matching both service ID and stock sequence wins; later duplicates are
        // ignored.
        for (int i = 0; i < itemsList.size(); i++) {
            StkAlarmItem item = itemsList.get(i);
            if (item == null || item.serviceID != serviceId || item.stockSeq != stockSeq) continue;
            alarmData = new PriceAlarmData();
            alarmData.loadAlarmItem(item);
            break;
        }

        // With no stored match, a blank item carrying only the stock's IDs is loaded so the rows
        // always have data.
        if (alarmData == null) {
            alarmData = new PriceAlarmData();
            alarmData.serviceId = (byte) serviceId;
            alarmData.stockSeq = stockSeq;
            StkAlarmItem tmp = new StkAlarmItem();
            tmp.serviceID = serviceId;
            tmp.stockSeq = stockSeq;
            alarmData.loadAlarmItem(tmp);
        }
        // Runs on both paths, stored or blank.
        alarmData.refresh();
    }

    // --- 數據載入：國際股票 ---
    private void loadAlarmDataForeign() {
        ArrayList<StkAlarmItem> itemsList = new ArrayList<>();
        if (listIndex == 0 || listIndex == 1 || listIndex == 2 ||
            listIndex == 3 || listIndex == 4) {
            USER_ALARM_LIST_DBLOADER.readItemList(dataType, listIndex, itemsList);
        } else {
            USER_ALARM_LIST_DBLOADER.getAllItemList(dataType, itemsList);
        }

        for (int i = 0; i < itemsList.size(); i++) {
            StkAlarmItem item = itemsList.get(i);
            if (item == null || item.serviceID != serviceId || item.stockSeq != stockSeq) continue;
            alarmData = new PriceAlarmData();
            alarmData.loadAlarmItem(item);
            break;
        }

        if (alarmData == null) {
            alarmData = new PriceAlarmData();
            alarmData.serviceId = (byte) serviceId;
            alarmData.stockSeq = stockSeq;
            StkAlarmItem tmp = new StkAlarmItem();
            tmp.serviceID = serviceId;
            tmp.stockSeq = stockSeq;
            alarmData.loadAlarmItem(tmp);
        }
        alarmData.refresh();
    }

    private void saveAlarmData(int listIndex) {
        // Returns before any write when no stock was loaded.
        if (alarmData == null) return;
        switch (alarmData.serviceId) {
            case 3:
            case 4:
            case 9:
            case 10:
            case 11:
            case 12:
                saveAlarmLists(listIndex);
                return;
            default:
                saveAllLists(listIndex);
                return;
        }
    }

    /**
     * Starts from the loaded item, then overwrites each visible row's field; fields with no row
     * keep their loaded values.
     */
    private void saveAllLists(int listIndex) {
        if (alarmData == null || rowViews == null) return;
        StkAlarmItem item = alarmData.toAlarmItem();

        for (int i = 0; i < rowViews.size(); i++) {
            PriceAdjustRow row = rowViews.get(i);
            long val = row.getValue();
            boolean pause = row.getPause();
            // Each field code carries a value and a pause flag, except 103933979.
            switch (row.getField()) {
                case 103933969:
                    item.benifit = val;
                    item.pauseBenifit = pause;
                    break;
                case 103933970:
                    item.loss = val;
                    item.pauseLoss = pause;
                    break;
                case 103933971:
                    item.priceRise = val;
                    item.pausePriceRise = pause;
                    break;
                case 103933972:
                    item.priceFall = val;
                    item.pausePriceFall = pause;
                    break;
                case 103933973:
                    item.bidVol = val;
                    item.pauseBidVol = pause;
                    break;
                case 103933974:
                    item.askVol = val;
                    item.pauseAskVol = pause;
                    break;
                case 103933975:
                    item.abQuantity = val;
                    item.pauseAbQuantity = pause;
                    break;
                case 103933976:
                    item.bigDealVol = val;
                    item.pauseBigDealVol = pause;
                    break;
                case 103933977:
                    item.dayRise = val;
                    item.pauseDayRise = pause;
                    break;
                case 103933978:
                    item.dayFall = val;
                    item.pauseDayFall = pause;
                    break;
                case 103933979:
                    // This field stores no value; the alarm is on when the row is not paused.
                    item.hugeVol = !pause;
                    break;
            }
        }

        // Upserts the item into each chosen list and saves every list it touches.
        for (int li = 0; li <= 4; li++) {
            int targetIndex = li;
            // For example, listIndex 2 processes only list 2, while -1 or 5 processes lists 0
            // through 4.
            boolean process = (listIndex < 0 || listIndex > 4 || targetIndex == listIndex);
            if (!process) continue;
            ArrayList<StkAlarmItem> itemsList = new ArrayList<>();
            USER_ALARM_LIST_DBLOADER.readItemList(dataType, targetIndex, itemsList);
            // Integer.MIN_VALUE marks "not found", so it has to be any negative value.
            int pos = Integer.MIN_VALUE;
            for (int j = 0; j < itemsList.size(); j++) {
                StkAlarmItem curItem = itemsList.get(j);
                if (item.serviceID == curItem.serviceID && item.stockSeq == curItem.stockSeq) {
                    pos = j;
                    break;
                }
            }
            // A new stock is appended; an existing one is replaced in place, keeping its position.
            if (pos < 0) {
                itemsList.add(item);
            } else {
                itemsList.set(pos, item);
            }
            USER_ALARM_LIST_DBLOADER.saveItemList(dataType, targetIndex, itemsList);
        }
    }

    /**
     * Follows the same merge and upsert steps as saveAllLists; saveAlarmData routes service IDs 3,
     * 4 and 9 to 12 here.
     */
    private void saveAlarmLists(int listIndex) {
        if (alarmData == null || rowViews == null) return;
        StkAlarmItem item = alarmData.toAlarmItem();

        for (int i = 0; i < rowViews.size(); i++) {
            PriceAdjustRow row = rowViews.get(i);
            long val = row.getValue();
            boolean pause = row.getPause();
            switch (row.getField()) {
                case 103933969:
                    item.benifit = val;
                    item.pauseBenifit = pause;
                    break;
                case 103933970:
                    item.loss = val;
                    item.pauseLoss = pause;
                    break;
                case 103933971:
                    item.priceRise = val;
                    item.pausePriceRise = pause;
                    break;
                case 103933972:
                    item.priceFall = val;
                    item.pausePriceFall = pause;
                    break;
                case 103933973:
                    item.bidVol = val;
                    item.pauseBidVol = pause;
                    break;
                case 103933974:
                    item.askVol = val;
                    item.pauseAskVol = pause;
                    break;
                case 103933975:
                    item.abQuantity = val;
                    item.pauseAbQuantity = pause;
                    break;
                case 103933976:
                    item.bigDealVol = val;
                    item.pauseBigDealVol = pause;
                    break;
                case 103933977:
                    item.dayRise = val;
                    item.pauseDayRise = pause;
                    break;
                case 103933978:
                    item.dayFall = val;
                    item.pauseDayFall = pause;
                    break;
                case 103933979:
                    item.hugeVol = !pause;
                    break;
            }
        }

        // Same rule as saveAllLists: a 0..4 index touches one list, any other index touches all
        // five.
        for (int li = 0; li <= 4; li++) {
            int targetIndex = li;
            boolean process = (listIndex < 0 || listIndex > 4 || targetIndex == listIndex);
            if (!process) continue;
            ArrayList<StkAlarmItem> itemsList = new ArrayList<>();
            USER_ALARM_LIST_DBLOADER.readItemList(dataType, targetIndex, itemsList);
            int pos = Integer.MIN_VALUE;
            for (int j = 0; j < itemsList.size(); j++) {
                StkAlarmItem curItem = itemsList.get(j);
                if (item.serviceID == curItem.serviceID && item.stockSeq == curItem.stockSeq) {
                    pos = j;
                    break;
                }
            }
            // Replaces the first matching entry in place, or appends the item when none matches.
            if (pos < 0) {
                itemsList.add(item);
            } else {
                itemsList.set(pos, item);
            }
            USER_ALARM_LIST_DBLOADER.saveItemList(dataType, targetIndex, itemsList);
        }
    }
}
