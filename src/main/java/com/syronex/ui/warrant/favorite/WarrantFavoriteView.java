/*
 * Shows the favourite-warrant list inside the warrant screen, backed by a StockListView. The host
 * drives it through the PageCallback methods. onSizeChanged builds the list and restores scroll
 * state from preferences, and onShow and onActivityResult reattach the stock handler and reload.
 * onHide captures scroll state, and detaching saves it. Groups 0–4 are single stored groups, while
 * WARRANT_NOTIFY (5) shows every stored favourite. onRefresh opens the setup page, whose
 * GROUP_SAVED result can switch the shown group.
 */
package com.syronex.ui.warrant.favorite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.SelectItemFund;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.StockListHelper;
import com.syronex.ui.stklist.StockListView;
import com.syronex.ui.warrant.WarrantMain;

import java.util.ArrayList;

public class WarrantFavoriteView extends LinearLayout implements StockListView.ListHost, WarrantMain.PageCallback {
    private StockListView stockList;
    private Context context;
    /**
     * Scroll position, page and field of the list: captured in onHide, persisted with the
     * WARRANT_FAVORITE key prefix, and passed to selectPage.
     */
    private int firstVisible;
    private int page;
    private byte field;
    /**
     * Names from SelConfig; onRefresh passes all but the last one to the setup page.
     */
    private String[] groupNames;
    /**
     * Holds the width passed to onSizeChanged; getInteger1 returns it.
     */
    private int warrantTab;
    private ArrayList<SelectItem> selectList;
    /**
     * Shown group: 0–4 select one stored group, and WARRANT_NOTIFY (5) shows all of them.
     */
    private int group;

    public WarrantFavoriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        groupNames = SelConfig.FUND_GROUP_NAME;
        this.context = context;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Each call resets the group to 0 and rebuilds the list, replacing any earlier one.
        this.warrantTab = width;
        this.group = 0;
        selectList = new ArrayList<SelectItem>();
        loadPrefs();
        createStockList();
    }

    @Override
    public void onShow() {
        if (stockList != null) {
            stockList.registerStockHandler();
            setSecuritiesDealerList(true);
        }
    }

    @Override
    public void onHide() {
        if (stockList != null) {
            // Captured before the handler is detached so the next reload reopens at the same
            // place.
            firstVisible = stockList.getFirstVisiblePosition();
            page = stockList.getPage();
            field = stockList.getField();
            stockList.unregisterStockHandler();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRefresh() {
        int updatedGroup = group;
        // The last name is left out, so for example six names give the setup page five. Group 5
        // has no entry there and is sent as 0.
        String[] validGroups = new String[groupNames.length - 1];
        for (int i = 0; i < validGroups.length; i++) {
            validGroups[i] = groupNames[i];
        }

        if (group != 5) {
            updatedGroup = group;
        } else {
            updatedGroup = 0;
        }

        // Asks the host to open page 67 through target 71, carrying the group and the name list in
        // a GridCell.
        WarrantMain.sendMessage(1002, TARGET_ID_71, 0, new GridCell(PAGE_INDEX_67, 0, updatedGroup, 0, validGroups));
    }

    private static final int TARGET_ID_71 = 71;
    private static final int PAGE_INDEX_67 = 67;

    private static final int ENTRY_START = 10010;
    private static final int SLIDE_DONE = 6010;
    private static final int SET_GROUP = 506719764;

    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // SET_GROUP maps arg1 to a group and reloads; SLIDE_DONE passes arg1 with the list's
            // service and sequence lists to showWarrantList.
            switch (msg.what) {
                case ENTRY_START:
                    if (stockList != null) {
                        stockList.reload();
                    }
                    break;
                case SLIDE_DONE:
                    StockListHelper.showWarrantList(msg.arg1, stockList.getServiceList(), stockList.getSeqList());
                    break;
                case SET_GROUP:
                    setCurrentWarrantGroup(msg.arg1);
                    setSecuritiesDealerList(true);
                    break;
            }
        }
    };

    @Override
    public int getInteger2() {
        return 0;
    }

    public void setInteger1(int value) {
    }

    @Override
    public void setInteger2(int value) {
    }

    @Override
    public boolean onActionSelected(int index, ListDataSource.RecordInfo record) {
        return false;
    }

    @Override
    public void setActionTitleBar(ConfigSetter item) {
        item.setUnderlined(true);
    }

    @Override
    public int getBar2Height() {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle result) {
        // Only a GROUP_SAVED result, with the edited group under "GROUP", can switch groups. The
        // all-favourites view keeps showing all, and a newly chosen group starts at the top. The
        // list is reattached and reloaded for every result.
        if (resultCode == GROUP_SAVED) {
            int selectedGroup = result.getInt("GROUP");
            if (group != WARRANT_NOTIFY && selectedGroup != group) {
                group = selectedGroup;
                firstVisible = 0;
            }
        }

        if (stockList != null) {
            stockList.registerStockHandler();
            setSecuritiesDealerList(true);
        }
    }

    @Override
    public int getInteger1() {
        return warrantTab;
    }

    public String[] getStringArray1() {
        return groupNames;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Preferences are saved before the list is released.
        savePrefs();
        if (stockList != null) {
            stockList.releaseResources();
        }
        super.onDetachedFromWindow();
    }

    private void createStockList() {
        // A previous list is unhooked, released and removed from the layout before the new one is
        // added.
        if (stockList != null) {
            stockList.unregisterStockHandler();
            stockList.releaseResources();
            removeView(stockList);
        }
        stockList = new StockListView(context);
        // This view serves as the list's ListHost for requests.
        stockList.setRequestCallback(this);
        stockList.setHeaderMode(29);
        float textSize1 = ScreenScaleManager.getInstance().getTextSize(12);
        float textSize2 = ScreenScaleManager.getInstance().getTextSize(17);
        float textSize3 = ScreenScaleManager.getInstance().getTextSize(19);
        float textSize4 = ScreenScaleManager.getInstance().getTextSize(20);
        float margin = textSize2 / 4;
        stockList.setMetrics(textSize1, textSize2, textSize3, textSize4, margin, 0.82F, 13F);
        stockList.setStkListHandler(handler);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(stockList, params);
        stockList.initStates();
        stockList.setShowMode(29);
        applyShowMode();
    }

    private void updateStockList(int mode, int page, int id, byte field) {
        if (stockList != null) {
            stockList.selectPage(mode, page, id, field);
        }
    }

    private void applySelectList() {
        // Pushes selectList into the list and reopens it in mode 29 at the saved page, row and
        // field.
        stockList.setProfileList(selectList);
        updateStockList(29, page, firstVisible, field);
    }

    private void applyShowMode() {
        stockList.setShowMode(29);
    }

    private void loadPrefs() {
        SharedPreferences preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Keys are WARRANT_FAVORITE followed by FIRST_VISIBLE, PAGE or FIELD, each defaulting to
        // 0; field is stored as an int and narrowed back to a byte.
        firstVisible = preferences.getInt(STKLIST_FIRST + "FIRST_VISIBLE", 0);
        page = preferences.getInt(STKLIST_FIRST + "PAGE", 0);
        field = (byte)preferences.getInt(STKLIST_FIRST + "FIELD", 0);
    }

    private void savePrefs() {
        SharedPreferences preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(STKLIST_FIRST + "FIRST_VISIBLE", firstVisible);
        editor.putInt(STKLIST_FIRST + "PAGE", page);
        editor.putInt(STKLIST_FIRST + "FIELD", field);
        editor.commit();
    }

    private static final String STKLIST_FIRST = "WARRANT_FAVORITE";
    private static final int WARRANT_NOTIFY = 5;
    private static final int GROUP_SAVED = 1472916687;

    private void setSecuritiesDealerList(boolean resetPage) {
        // Rebuilds selectList from storage: one group's list, or every favourite across groups for
        // WARRANT_NOTIFY. Each row copies group, serviceID, stockSeq and stockMarket.
        selectList.clear();

        ArrayList<SelectItemFund> fundList = new ArrayList<SelectItemFund>();
        if (group != WARRANT_NOTIFY) {
            USER_SELECT_LIST_DBLOADER.readUserWarrant(fundList, group);
        } else {
            USER_SELECT_LIST_DBLOADER.getAllSelectWarrantList(fundList);
        }

        int size = fundList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                SelectItemFund fundItem = fundList.get(i);
                SelectItem item = new SelectItem();
                item.group = fundItem.group;
                item.serviceID = fundItem.serviceID;
                item.stockSeq = fundItem.stockSeq;
                item.stockMarket = fundItem.stockMarket;
                selectList.add(item);
            }
        }

        applySelectList();
    }

    private void setCurrentWarrantGroup(int groupIndex) {
        // Indexes 0–4 select that group; any other index, negatives included, selects
        // WARRANT_NOTIFY. Example: 7 shows all favourites.
        switch (groupIndex) {
            case 0:
                group = 0;
                break;
            case 1:
                group = 1;
                break;
            case 2:
                group = 2;
                break;
            case 3:
                group = 3;
                break;
            case 4:
                group = 4;
                break;
            default:
                group = WARRANT_NOTIFY;
                break;
        }
    }
}
