/*
 * Shows a stock list filtered by one of six conditions. The labels and request codes come from one
 * of two array pairs, chosen by whether AppInfo.getMaxRetryCount() returns 22. On init the page
 * restores the last condition, scroll anchor, field and page from SharedPreferences, lets page
 * parameters override the condition, builds the list under an update-time header, and requests the
 * condition data through ZentcDataAPI. A static Handler turns list events into three actions:
 * relabelling the top item, storing a DisplayState snapshot in SelectionStore before navigating,
 * or updating the header time. Hiding the page writes the state back and releases the list, and
 * onPageTeardown shows a help dialog using the text that onExit prepared.
 */
package com.syronex.ui.stklist;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.ZENTC_DJ_CONDITION_LIST;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stockpage.BaseStockPage;

public class MoreRichList extends BaseStockPage {
    /**
     * Maps a list position (selectedFunc) to the data type code sent in the condition request.
     * setCommandBarVisibility searches it in reverse, so position 1 sends code 0 and code 0 maps
     * back to position 1.
     */
    static final int[] signalIndexMap = new int[] { 1, 0, 2, 4, 3, 5 };
    /**
     * Labels indexed by list position, written into the top config item by getStyleType.
     */
    static final String[] signalNames = new String[] { "守穩買點", "創高買點", "波段買點", "反彈賣點", "破低賣點", "波段賣點" };

    /**
     * Identity mapping used in the other mode, so position and request code are equal.
     */
    static final int[] strengthIndexMap = new int[] { 0, 1, 2, 3, 4, 5 };
    static final String[] strengthNames = new String[] { "趨勢威力多", "快打威力多", "轉折威力多", "趨勢威力空", "快打威力空", "轉折威力空" };

    private Context context;

    private TextView updateTimeView;
    private StockListView stockListView;

    /**
     * Keys in the "MoreRichList" preferences file, written by dispatchBack and read back by
     * getStart2.
     */
    private final String lastFuncKey = "LastFunc";
    private final String firstServiceKey = "FIRST_SERVICE";
    private final String firstSeqKey = "FIRST_SEQ";
    private final String fieldKey = "FIELD";
    private final String pageKey = "PAGE";

    private int firstServiceId;
    private int firstSeq;
    private byte fieldIndex;
    private int pageIndex;
    private int[] serviceIds;
    private int[] seqIds;
    /**
     * Range 0 to 5, used as an index into both the name arrays and the code arrays. It is set from
     * preferences, page parameters or handler message 6001.
     */
    private int selectedFunc = 0;//目前選擇的條件

    /**
     * Static, so one instance is shared by every page object. getSelectedIndex2 creates it only
     * while it is null, and onPageHidden clears it.
     */
    private static Handler messageHandler = null;

    private TextView infoView;
    /**
     * Recreated on each onPageTeardown call and cleared again when its exit button is pressed.
     */
    private Dialog infoDialog = null;
    private ScrollView scrollView = null;

    private int dialogTheme;

    @Override
    protected void onPageTeardown() {
        // Any dialog still open from an earlier call is dismissed first, so only one stays on
        // screen.
        try {
            if (infoDialog != null) {
                infoDialog.dismiss();
                infoDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // infoView is reused across calls, and Android refuses to add a view that already has a
        // parent. The old ScrollView must therefore release it before the new one adds it.
        if(scrollView != null) {
            scrollView.removeAllViews();
            scrollView = null;
        }

        // dialogTheme and infoView must already be set by onExit, which onStockPageInit calls
        // first.
        infoDialog = new Dialog(context, dialogTheme);
        infoDialog.show();
        Window dialogWindow = infoDialog.getWindow();

        QuestionDialogView ComfirmDialogView = new QuestionDialogView(context);
        ComfirmDialogView.setMenuTitle("說明");

        scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Color.BLACK);
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        scrollView.addView(infoView);

        ComfirmDialogView.setView(scrollView);
        ComfirmDialogView.setPositiveBtnText("離開");
        // The exit button only closes the dialog; nothing else on the page changes.
        ComfirmDialogView.setPositiveBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (infoDialog != null) {
                        infoDialog.dismiss();
                        infoDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ComfirmDialogView.onBackPressed();

        // getWindow can return null, in which case the dialog is shown without this content.
        if (dialogWindow != null) {
            dialogWindow.setContentView(ComfirmDialogView);
        }
    }

    private void onExit() {
        // Only prepares the help text view. Showing it is left to onPageTeardown, which wraps
        // infoView in a scroll view inside the dialog.
        ResourceHelper res = new ResourceHelper(context);
        dialogTheme = res.getStyleId("ThemeTransparentDialog");
        float initialSize = ScreenScaleManager.getInstance().getTextSize(17);
        String exitInfo;
        // The text describes the six conditions of whichever label set is active, using the same
        // mode test as the rest of the page.
        if(AppInfo.getMaxRetryCount() == 22){
            exitInfo = "1. 守穩買點:多方趨勢,拉回守穩到關鍵支撐的買點,適合穩健投資人和震盪偏多行情\n" +
                                "2. 創高買點:多方趨勢,突破新高的追價買點,適合積極投資人和強勢多頭行情的短線操作\n" +
                                "3. 波段買點:多方趨勢,3 日內曾發生波段買訊的個股篩選\n" +
                                "4. 反彈賣點:空方趨勢,弱勢反彈到關鍵壓力的空點,適合穩健投資人和震盪偏空行情\n" +
                                "5. 破低賣點:空方趨勢,跌破新低的追價空點,適合積極投資人和弱勢空頭行情的短線操作\n" +
                                "6. 波段賣點:空方趨勢,3 日內曾發生波段賣訊的個股篩選";
        }else{
            exitInfo ="1. 趨勢威力多:股價逼近波段高點，還能夠獲得國內外機構的青睞增加持股比例，股價可望上攻，擺脫箱型整理區間的股票。\n"+
                "2. 快打威力多:挑選量價結構呈現多方格局，同時與趨勢、籌碼相互配合，短線有機會上攻的積極型股票。\n"+
                "3. 轉折威力多:中線趨勢偏多，股價經震盪整理過後，短線上已領先展開向上攻擊姿態的股票。\n"+
                "4. 趨勢威力空:股價跌近波段低點，甚至更遭到國內外機構的看空連續拋售持股，股價難以守穩，恐將跌破低檔支撐的股票。\n"+
                "5. 轉折威力空:中線趨勢偏空，股價經橫盤震盪過後，短線上已領先展開向下挫跌姿態的股票。\n"+
                "6. 快打威力空:挑選量價結構呈現空方格局，同時與趨勢、籌碼相互配合，短線有機會下跌的積極型股票。";
        }

        infoView = new TextView(context);
        infoView.setBackgroundColor(Color.BLACK);
        infoView.setTextColor(Color.WHITE);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, initialSize);
        infoView.setText(exitInfo);
    }

    // Maps a condition type to its position in the list; 0 if not found
    private int setCommandBarVisibility(int keyword){
        int index;
        if(AppInfo.getMaxRetryCount() == 22){
            for (index = 0; index < signalIndexMap.length; index++) {
                if (keyword == signalIndexMap[index]) {
                    return index;
                }
            }
        }else {
            for (index = 0; index < strengthIndexMap.length; index++) {
                if (keyword == strengthIndexMap[index]) {
                    return index;
                }
            }
        }
        return 0;
    }

    /**
     * Puts the active condition's label into slot 0 of the top item and bolds it. It does nothing
     * when getStockView returns null.
     */
    private void getStyleType() {
        ConfigSetter item = getStockView();
        if(item != null) {
            String val;
            if(AppInfo.getMaxRetryCount() == 22){
                val = signalNames[selectedFunc];
            }else{
                val = strengthNames[selectedFunc];
            }
            item.setItem(new ConfigSetter.ItemInfo(0, val, true));
            item.setBold(true);
        }
    }

    /**
     * Reads the live position from the list when it exists, otherwise keeps the values loaded
     * earlier. It then persists them together with selectedFunc, which getStart2 reads on the next
     * init.
     */
    private void dispatchBack() {
        if(stockListView != null) {
            firstServiceId = stockListView.getFirstVisibleServiceID();
            firstSeq = stockListView.getFirstVisibleStockSeq();
            fieldIndex = stockListView.getField(); // 目前顯示欄位
            pageIndex = stockListView.getPage(); // 目前顯示頁面
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("MoreRichList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(lastFuncKey, selectedFunc);
        editor.putInt(firstServiceKey, firstServiceId);
        editor.putInt(firstSeqKey, firstSeq);
        editor.putInt(fieldKey, fieldIndex);
        editor.putInt(pageKey, pageIndex);
        // apply writes asynchronously, so hiding the page is not blocked by disk I/O.
        editor.apply();
    }

    private void getStart2() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MoreRichList", Context.MODE_PRIVATE);
        selectedFunc = sharedPreferences.getInt(lastFuncKey, 0);
        firstServiceId = sharedPreferences.getInt(firstServiceKey, 0);
        firstSeq = sharedPreferences.getInt(firstSeqKey, 0);
        // The field was stored from a byte with putInt, so narrowing it back keeps its value.
        fieldIndex = (byte) sharedPreferences.getInt(fieldKey, 0);
        pageIndex = sharedPreferences.getInt(pageKey, 0);
    }

    /**
     * The handler runs on the thread that creates it and always returns false.
     */
    private void getSelectedIndex2() {
        if (messageHandler == null) {
            messageHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    String updateString;
                    switch (msg.what) {
                        // Resets the list to its first field and row.
                        case 10010:
                            if (stockListView != null) {
                                stockListView.setField_BeignRow(0);
                            }
                            break;
                        // arg1 carries the new condition position; the top label is updated to
                        // match.
                        case 6001:
                            selectedFunc = msg.arg1;
                            getStyleType();
                            break;
                        case 6003:
                        // arg2 is the tapped row and arg1 the number of rows to copy. With arg1 =
                        // 3, entries 0 to 2 of the service and sequence lists go into the
                        // snapshot, and the tapped row's pair becomes its current stock.
                        case 6005:
                            serviceIds = stockListView.getServiceList();
                            seqIds = stockListView.getSeqList();
                            DisplayState state = new DisplayState();
                            state.serviceId = serviceIds[msg.arg2];
                            state.stockSeq = seqIds[msg.arg2];
                            state.count = msg.arg1;
                            state.serviceIds = new int[state.count];
                            state.stockSeqs = new int[state.count];

                            for (int i = 0; i < state.count; i++) {
                                state.serviceIds[i] = serviceIds[i];
                                state.stockSeqs[i] = seqIds[i];
                            }

                            if(AppInfo.getMaxRetryCount() == 22){
                                // In mode 22, positions 0 to 2 (the first three labels) select
                                // mode 25 and the rest select 26. The other mode always selects
                                // 27.
                                if(selectedFunc == 1 || selectedFunc == 0 || selectedFunc == 2) {
                                    SelectionStore.setMode(25);
                                }else{
                                    SelectionStore.setMode(26);
                                }
                            }else{
                                SelectionStore.setMode(27);
                            }
                            SelectionStore.setSnapshot(state);
                            // Page 6 is used only outside mode 22 for message 6003; mode 22, or
                            // message 6005, goes to page 102.
                            if (AppInfo.getMaxRetryCount() != 22 && msg.what != 6005) {
                                navigateTo(6, new GridCell(getPageType()));
                            } else {
                                navigateTo(102, new GridCell(getPageType()));
                            }
                            break;
                        case 6011:
                            updateString = (String) msg.obj;
                            updateTimeView.setText(updateString);
                            break;
                        default:
                            break;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Loads the home buttons into the selector and highlights a button only when the retry count
     * is 22 or 23.
     */
    private void dispatchRefreshDone() {
        ListDataSource selButton = getSelector();
        if(selButton != null) {
            selButton.setItems(MenuConfig.getHomeButtons());
            if(AppInfo.getMaxRetryCount() == 22){
                selButton.setMode(MenuConfig.indexOfButton(43));
            }else if(AppInfo.getMaxRetryCount() == 23){
                selButton.setMode(MenuConfig.indexOfButton(46));
            }
        }
    }

    /**
     * Creates the list, so it must run before anything in onStockPageInit touches stockListView.
     */
    private void dispatchSearch() {
        stockListView = new StockListView(context);
        float stockNo = ScreenScaleManager.getInstance().getTextSize(9);
        float stockName = ScreenScaleManager.getInstance().getTextSize(14);
        float stockTxt = ScreenScaleManager.getInstance().getTextSize(16);
        float body = ScreenScaleManager.getInstance().getTextSize(17);
        stockListView.setMetrics(stockNo, stockName, stockTxt, body, stockName / 4, 0.82f, 13);
        stockListView.initStates();
        stockListView.refreshRange(1);
        stockListView.setShowMode(2);

        IntRect series = new IntRect();
        stockListView.fillSettings(series);
        stockListView.setField_BeignRow(0);

        // Restores the scroll position loaded by getStart2.
        stockListView.setAnchor(firstServiceId, firstSeq);
        LinearLayout view = new LinearLayout(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        view.setOrientation(LinearLayout.VERTICAL);

        updateTimeView = new TextView(context);
        float timeSize = ScreenScaleManager.getInstance().getTextSize(12);
        updateTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeSize);
        // The cast applies before the doubling: a size of 25.6 px gives 25 * 2 = 50 px.
        updateTimeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) timeSize * 2));
        updateTimeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        updateTimeView.setText("更新時間 ---------- --：--");
        view.addView(updateTimeView);

        int placeHeight = getPageViewHeight();
        // The list takes the page height minus that same header height, so the two fill the page
        // exactly.
        stockListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, placeHeight - (int) timeSize * 2));
        view.addView(stockListView);

        renderView(view, null);
    }

    @Override
    protected void onStockPageInit(int pageClass) {
        context = getPageContext();
        // Stored state loads first so that dispatchSearch can anchor to it. Page parameters then
        // override the stored condition.
        getStart2();
        onExit();

        if(getPageParams() != null) {
            int keyword = getPageParams().colorKind;
            selectedFunc = setCommandBarVisibility(keyword);
        }
        dispatchRefreshDone();
        dispatchSearch();
        getStyleType();
        // When the host does not allow the page, the refresh interval is set from the selector's
        // item count and 0.
        if (!hostAllowsPage()) {
            stockListView.setRefreshInterval(getSelector().getCount(), 0);
        }
        // The handler must exist before it is given to the list.
        getSelectedIndex2();
        stockListView.setStkListHandler(messageHandler);

        ZENTC_DJ_CONDITION_LIST mDJCondition = new ZENTC_DJ_CONDITION_LIST();
        // The request code is looked up from the same position shown in the label, so label and
        // data stay in step.
        mDJCondition.bSupply = true;
        if(AppInfo.getMaxRetryCount() == 22){//達人
            mDJCondition.nDataType = (byte) signalIndexMap[selectedFunc];
            ZentcDataAPI.GetDarenCondition(mDJCondition);
        }else{
            mDJCondition.nDataType = (byte) strengthIndexMap[selectedFunc];
            ZentcDataAPI.GetJustinCondition(mDJCondition);
        }
    }

    @Override
    protected void onPageShown() { stockListView.registerStockHandler(); }

    @Override
    protected void onPageHidden() {
        // Clearing the static handler makes the next init build a fresh one tied to the new page
        // instance, not to this one's fields.
        messageHandler = null;
        dispatchBack();
        if (stockListView != null) {
            stockListView.unregisterStockHandler();
            // The list saves its own state and releases resources after dispatchBack has read its
            // position.
            stockListView.saveState();
            stockListView.releaseResources();
        }
    }

    @Override
    protected void onReleasePrepare() { stockListView.unregisterStockHandler();}

    @Override
    protected boolean onSelectionChanged(int index, ListDataSource.RecordInfo record) {
        // Code 4 leaves the page where it is; any other code navigates to the page type MenuConfig
        // maps it to.
        int mode = record.getCode();
        if(mode != 4) {
            int pageType = MenuConfig.getPageType(mode);
            navigateTo(pageType, new GridCell(getPageType()));
        }
        return false;
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {
        // Tapping the top item opens the condition picker for the active mode, preselected at
        // selectedFunc.
        if(AppInfo.getMaxRetryCount() == 22){//達人
            stockListView.showDarenConditionDialog(selectedFunc);
        }else{//威力
            stockListView.showJustinConditionDialog(selectedFunc);
        }
    }

    @Override
    protected void onCreateMenu(FlagPair flags, Menu menu) {
        menu.clear();
        // The menu is rebuilt from scratch each time, and the flags are marked expanded after
        // every menu event.
        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);
        flags.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair flags, Menu menu) {
        flags.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair flags, MenuItem item) {
        switch (item.getItemId()) {
            // Item 1 opens a data reset dialog, and item 2 navigates to page 5.
            case 101:
                notifyDrawn();
                break;
            case 1:
                DataResetDialog mDataResetDialog = new DataResetDialog(context, 0);
                mDataResetDialog.show();
                break;
            case 2:
                navigateTo(5, new GridCell(getPageType()));
                break;
            default:
                break;
        }
        flags.setExpanded(true);
    }
}
