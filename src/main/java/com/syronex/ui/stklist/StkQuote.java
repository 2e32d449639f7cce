/*
 * Shows a list of stocks for either a market group or an industry category, and persists the
 * user's choice and list position between visits. The page init restores the saved selection and
 * scroll state from the "StkQuote" preferences, builds the list view, and teardown writes that
 * state back. Showing the page registers handlers and loads the list. Hiding it unregisters them.
 * A category picker dialog and service callbacks both feed messages into stkListHandler or
 * stockMessageHandler, which reload the list or open a detail page with a snapshot of the visible
 * stocks.
 */
package com.syronex.ui.stklist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.INDUSTRY_CATEGORY_STOCK_LIST;
import com.syronex.kernel.serviceapi.IndustryLinkInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ColumnHeader;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stockpage.BaseStockPage;

import java.util.ArrayList;

/**
 * Quote page — list of the stocks of a market group or of an
 * industry category, shown in a StockListView.  The group is picked
 * from a selection dialog.
 */
public class StkQuote extends BaseStockPage {

    /**
     * Receives settings from fillSettings when no stock was passed in by the caller.
     */
    private IntRect listAdapter;
    /**
     * The scroll position, sort field and page are saved under FIRST_VISIBLE, FIELD and PAGE, and
     * restored before the list is first loaded.
     */
    private int firstVisible;
    private int page;
    private byte sortField;
    private Context context;
    private StockListView quoteList;
    /**
     * Copies of the list view's service and sequence arrays, taken when a row is opened, so the
     * snapshot indexes match what was on screen.
     */
    private int[] serviceIds;
    private int[] seqs;
    /**
     * Service id and stock sequence handed in through page params. When both are nonzero, the list
     * opens on that stock's group instead of the saved selection.
     */
    private int serviceId;
    private int stkSeq;
    /**
     * The current group or category. Its fields are persisted one by one under the keys used in
     * init and teardown, so a new field must be added in both places.
     */
    private ColumnHeader.CategoryEntry selection;
    private int curTab;
    private ColumnHeader tabPicker;
    private AlertDialog dialog;

    /**
     * Integer.MIN_VALUE means no stock-service handler is registered; onPageShown adds one only
     * while this sentinel is held.
     */
    private int handlerId = Integer.MIN_VALUE;

    @Override
    protected void onStockPageInit(int pageType) {
        // The saved selection must be restored before dispatchBack and onExit run, because they
        // read and overwrite it. With no saved data, it defaults to service 1, market 1 and
        // category 0.
        context = getPageContext();
        selection = new ColumnHeader.CategoryEntry();

        SharedPreferences prefs = context.getSharedPreferences("StkQuote",
                Context.MODE_PRIVATE);
        curTab = prefs.getInt("m_iCurTab", 0);
        selection.subCategoryCode = prefs.getString("sSubCategoryID", "");
        selection.mainCategoryCode = prefs.getString("sMainCategoryID", "");
        selection.hasSubSearchFlag = prefs.getBoolean("bSubSearchFlag", false);
        selection.hasSubStockList = prefs.getBoolean("bSubStockList", false);
        selection.mainCategoryId = prefs.getInt("MainCategoryID", -1);
        selection.serviceId = prefs.getInt("ServiceID", 1);
        selection.marketId = prefs.getInt("MarketID", 1);
        selection.name = prefs.getString("Name", "\u5e02\u6307");  // 市指
        selection.historyName = prefs.getString("BrowserHistoryName", "");
        selection.categoryId = prefs.getInt("CategoryID", 0);
        selection.subSubCategoryCode = prefs.getString("sSubSubCategoryID", "");

        getStyleType();
        // A rowIndex of 1000 marks a call that passes a stock: columnIndex carries its service id
        // and colorKind its sequence.
        if (getPageParams() != null && getPageParams().rowIndex == 1000) {
            serviceId = getPageParams().columnIndex;
            stkSeq = getPageParams().colorKind;
        }
        getStart2();
        dispatchBack();
        onExit();
        quoteList.setStkListHandler(stkListHandler);
    }

    private void onExit() {
        // Pushes the current selection's name into the page's header item, so the title follows
        // every change of group.
        ConfigSetter view = getStockView();
        if (view != null) {
            ConfigSetter.ItemInfo info = new ConfigSetter.ItemInfo(
                    0, selection.name, true);
            view.setItem(info);
        }
    }

    @Override
    protected void onPageTeardown() {
        // The handler is dropped and the dialog closed first. Then scroll, sort and page are read
        // from the list before saveState and releaseResources run, since the view's values are
        // needed intact.
        handlerId = StockListHelper.removeHandler(handlerId);
        dispatchSearch();
        getSelectedIndex2();
        if (quoteList != null) {
            quoteList.unregisterStockHandler();
            quoteList.saveState();
            quoteList.releaseResources();
        }
        // tabPicker is null until the picker dialog has been opened once; the catch absorbs that
        // case.
        try {
            tabPicker.release();
        } catch (Exception e) {
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(
                "StkQuote", Context.MODE_PRIVATE).edit();
        editor.putInt("m_iCurTab", curTab);
        editor.putInt("ServiceID", selection.serviceId);
        editor.putInt("MarketID", selection.marketId);
        editor.putString("Name", selection.name);
        editor.putString("BrowserHistoryName", selection.historyName);
        editor.putInt("CategoryID", selection.categoryId);
        editor.putString("sSubSubCategoryID", selection.subSubCategoryCode);
        editor.putString("sSubCategoryID", selection.subCategoryCode);
        editor.putString("sMainCategoryID", selection.mainCategoryCode);
        editor.putBoolean("bSubSearchFlag", selection.hasSubSearchFlag);
        editor.putBoolean("bSubStockList", selection.hasSubStockList);
        editor.putInt("MainCategoryID", selection.mainCategoryId);
        editor.commit();

        // Industry link failures at teardown are swallowed so the saved preferences above are
        // never lost to them.
        try {
            IndustryLinkInfo.IndustryServerUnConnected();
            IndustryLinkInfo.SaveIndustryCategoryStockData();
        } catch (Exception e) {
        }
    }

    private void getStyleType() {
        SharedPreferences prefs = context.getSharedPreferences("StkQuote",
                Context.MODE_PRIVATE);
        firstVisible = prefs.getInt("FIRST_VISIBLE", 0);
        sortField = (byte) prefs.getInt("FIELD", 0);
        page = prefs.getInt("PAGE", 0);
    }

    private void getSelectedIndex2() {
        if (quoteList != null) {
            firstVisible = quoteList.getFirstVisiblePosition();
            sortField = quoteList.getField();
            page = quoteList.getPage();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "StkQuote", Context.MODE_PRIVATE).edit();
        editor.putInt("FIRST_VISIBLE", firstVisible);
        editor.putInt("FIELD", sortField);
        editor.putInt("PAGE", page);
        editor.commit();
    }

    /**
     * Fills the selector with the home buttons and marks button 4 as current, which is why
     * onSelectionChanged ignores code 4.
     */
    private void getStart2() {
        ListDataSource adapter = getSelector();
        if (adapter != null) {
            adapter.setItems(MenuConfig.getHomeButtons());
            adapter.setMode(MenuConfig.indexOfButton(4));
        }
    }

    private void dispatchBack() {
        quoteList = new StockListView(context);

        float titleSize = ScreenScaleManager.getInstance()
                .getTextSize(9);
        float contentSize = ScreenScaleManager.getInstance()
                .getTextSize(14);
        float smallSize = ScreenScaleManager.getInstance()
                .getTextSize(16);
        float tinySize = ScreenScaleManager.getInstance()
                .getTextSize(17);
        // The indent is a quarter of the content text size; for example, a content size of 20
        // gives an indent of 5.
        float indent = contentSize / 4f;

        quoteList.setMetrics(titleSize, contentSize, smallSize,
                tinySize, indent, 0.82f, 13f);

        quoteList.initStates();

        // A stock passed in from the caller: show the group it belongs to
        if (serviceId != 0 && stkSeq != 0) {
            quoteList.setShowMode(2);
            // Looks up the group that holds the passed stock, loads that group and highlights the
            // stock's row.
            STOCK_GROUP_INFO group = new STOCK_GROUP_INFO();
            group.ServiceID = (byte) serviceId;
            group.StkSeq = stkSeq;
            RTStockNameInfo.GetGroupSeqInfoByStkSeq(group);
            quoteList.loadSelection(group.MarketID, group.GroupSeq,
                    (byte) serviceId, -1);
            quoteList.selectRow(stkSeq);

            // Searches the market's categories for one whose ID equals the group sequence and
            // takes its name. If none matches, the previously saved name stays.
            CATEGORY_CONCEPT_NAMEX cats = new CATEGORY_CONCEPT_NAMEX();
            cats.ServiceID = (byte) serviceId;
            cats.MarketID = group.MarketID;
            RTStockNameInfo.GetAllCategoryConcept(cats);
            for (int i = 0; i < cats.Counter; i++) {
                if (cats.GategoryConcept[i].ID == group.GroupSeq) {
                    selection.name = String.valueOf(cats.GategoryConcept[i].Name);
                    break;
                }
            }
            // The selection is switched to the passed stock's group, so the title and later
            // reloads show that group.
            selection.serviceId = group.ServiceID;
            selection.marketId = group.MarketID;
            selection.categoryId = group.GroupSeq;
        } else {
            quoteList.refreshRange(1);
            quoteList.setShowMode(2);
            listAdapter = new IntRect();
            quoteList.fillSettings(listAdapter);
            quoteList.setField_BeignRow(0);
        }

        renderView(quoteList, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
            }
        });
    }

    @Override
    protected void onPageShown() {
        // The guard keeps a second show from adding another handler while one is still registered.
        if (handlerId == Integer.MIN_VALUE) {
            handlerId = StockService.AddHandler(stockMessageHandler);
        }
        quoteList.registerStockHandler();
        IndustryLinkInfo.IndustryCategoryServerConnected2();
        loadStockList(true);
    }

    @Override
    protected void onPageHidden() {
        quoteList.unregisterStockHandler();
        handlerId = StockListHelper.removeHandler(handlerId);
    }

    @Override
    protected boolean onSelectionChanged(int index, ListDataSource.RecordInfo item) {
        int mode = item.getCode();
        // Any code but 4 maps to another page type and navigates there. Code 4 is this page, so
        // nothing happens. Both paths return false.
        if (mode != 4) {
            int target = MenuConfig.getPageType(mode);
            navigateTo(target, new GridCell(getPageType()));
            return false;
        }
        return false;
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo data) {
        dispatchRefreshDone();
    }

    /**
     * Closes any open picker first, then builds a new dialog. show() is called before
     * setContentView, because an AlertDialog installs its own layout when shown. Clearing the two
     * window flags lets the soft keyboard appear for inputs in the custom view.
     */
    private void dispatchRefreshDone() {
        dispatchSearch();
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        QuestionDialogView dialogView = new QuestionDialogView(context);

        dialogView.setMenuTitle("\u9078\u64c7\u884c\u60c5\u985e\u80a1");
        dialogView.setTitleTextSize(0,
                (int) getScaledSize(25));

        // Releases the previous picker before a new one replaces it, so only one ColumnHeader is
        // live.
        if (tabPicker != null) {
            tabPicker.release();
        }
        tabPicker = new ColumnHeader(context);
        dialogView.setView(tabPicker);
        tabPicker.selectTab(curTab, selection);
        tabPicker.setSelectedHandler(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // msg.what carries the chosen tab, and msg.obj carries the new entry only when it
                // is a CategoryEntry. The dialog is then closed and message 6028 reloads the list
                // from the top.
                curTab = msg.what;
                if (msg.obj instanceof ColumnHeader.CategoryEntry) {
                    selection = (ColumnHeader.CategoryEntry) msg.obj;
                }
                dispatchSearch();
                StockListHelper.sendMessage(stkListHandler, 6028, 0, 0);
                return false;
            }
        }));

        dialogView.setPositiveBtnText("\u53d6\u6d88");
        dialogView.setPositiveBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchSearch();
            }
        });

        dialogView.onBackPressed();
        window.setContentView(dialogView);
    }

    /**
     * dialog is null until the picker is first opened; the catch also absorbs a dismiss on a
     * dialog that is already closed.
     */
    private void dispatchSearch() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreateMenu(FlagPair flags, Menu menu) {
        menu.clear();
        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);
        flags.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair flags, Menu menu) {
        flags.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair flags, MenuItem item) {
        int itemId = item.getItemId();
        // Item 1 opens the data reset dialog, item 2 goes to page type 5, and item 101 calls
        // notifyDrawn. The menu stays expanded in every case.
        if (itemId == 1) {
            new DataResetDialog(context, 0).show();
        } else if (itemId == 2) {
            navigateTo(5, new GridCell(getPageType()));
        } else if (itemId == 101) {
            notifyDrawn();
        }
        flags.setExpanded(true);
    }

    private void loadStockList(boolean z) {
        if (quoteList == null) {
            return;
        }

        ArrayList<SelectItem> list = new ArrayList<SelectItem>();
        // A positive service id means a market group: the stock ids come from the group named by
        // market and category. Otherwise the list comes from the industry category service, where
        // each entry uses service 1.
        if (selection.serviceId > 0) {
            STOCK_NAME_SELECT sel = new STOCK_NAME_SELECT();
            sel.ServiceID = (byte) selection.serviceId;
            sel.SelectMarket = (short) selection.marketId;
            sel.SelectNo = (short) selection.categoryId;
            sel.SelectSort = 0;
            RTStockNameInfo.GetStockSelect(sel);
            for (int i = 0; i < sel.SelectCount; i++) {
                SelectItem si = new SelectItem();
                si.serviceID = (byte) selection.serviceId;
                si.stockSeq = (short) sel.SelectID[i];
                list.add(si);
            }
        } else {
            // Industry category: use the deepest category code that is set
            INDUSTRY_CATEGORY_STOCK_LIST data = new INDUSTRY_CATEGORY_STOCK_LIST();
            // Uses the sub-sub code when it is set, else the sub code. For example, sub "A" with
            // an empty sub-sub gives "A", while sub "A" with sub-sub "B" gives "B".
            data.CategoryID = selection.subSubCategoryCode.isEmpty()
                    ? selection.subCategoryCode : selection.subSubCategoryCode;
            IndustryLinkInfo.GetIndustryCategoryStockList(data);
            for (int i = 0; i < data.Count; i++) {
                SelectItem si = new SelectItem();
                si.serviceID = 1;
                si.stockSeq = (short) data.StockSeq[i];
                list.add(si);
            }
        }

        // Sort field and page are taken from the view, so a reload keeps the user's current sort.
        // Only firstVisible comes from the saved or reset value.
        sortField = quoteList.getField();
        page = quoteList.getPage();
        quoteList.setProfileList(list);
        quoteList.selectPage(1, page,
                firstVisible, sortField);
    }

    Handler stkListHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            // 10010 resets the list's beginning row to 0. 6028 follows a picker choice: it scrolls
            // to the top, renames the title and reloads. 6001 only renames the title.
            case 10010:
                if (quoteList != null) {
                    quoteList.setField_BeignRow(0);
                }
                break;
            case 6003:
            case 6004:
                // arg2 is the index of the opened row and arg1 the count of leading entries to
                // copy. For example, arg1=3 and arg2=1 opens the second stock with a snapshot of
                // the first three. Both must lie within the view's arrays.
                serviceIds = quoteList.getServiceList();
                seqs = quoteList.getSeqList();
                DisplayState state = new DisplayState();
                state.serviceId = serviceIds[msg.arg2];
                state.stockSeq = seqs[msg.arg2];
                state.count = msg.arg1;
                state.serviceIds = new int[state.count];
                state.stockSeqs = new int[state.count];
                for (int i = 0; i < state.count; ++i) {
                    state.serviceIds[i] = serviceIds[i];
                    state.stockSeqs[i] = seqs[i];
                }
                // 6004 stores mode 1 and opens page type 10; 6003 stores mode 2 and opens page
                // type 6. Both pass the same snapshot through SelectionStore.
                if (msg.what == 6004) {
                    SelectionStore.setMode(1);
                    SelectionStore.setSnapshot(state);
                    navigateTo(10, new GridCell(getPageType()));
                } else {
                    SelectionStore.setMode(2);
                    SelectionStore.setSnapshot(state);
                    navigateTo(6, new GridCell(getPageType()));
                }
                break;
            case 6028:
                firstVisible = 0;
                onExit();
                loadStockList(true);
                break;
            case 6001:
                onExit();
                break;
            }
        }
    };

    public Handler stockMessageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            case 1001: {
                // arg1 packs a service id and a message id, which StockMessage splits apart. The
                // list reloads only for service 27 with message 1093 or 1094.
                int service = StockMessage.GetServiceID(msg.arg1);
                int message = StockMessage.GetMessageID(msg.arg1);
                if (service == 27 && (message == 1093 || message == 1094)) {
                    loadStockList(true);
                }
                break;
            }
            // Shows a message-only toast for this message code, with no reload.
            case 898811310:
                GradientToast.makeMessageNoIcon(context,
                        "\u8cc7\u6599\u540c\u6b65\u903e\u6642!!", 1).show();
                break;
            }
        }
    };

}
