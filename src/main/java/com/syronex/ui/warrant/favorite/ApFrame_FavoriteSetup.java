/*
 * Runs the setup page for one group of favourite warrants. It shows the stored rows in a
 * StockListView, lets the user check rows for deletion, detects order changes, and switches groups
 * from a picker. List events and dialog answers all arrive at the single handler field as message
 * codes. confirmDelete and confirmSave show a blocking yes/no dialog whose answer returns as a
 * message with arg1 1 or 0. The matching case then writes through saveGroup and re-reads storage
 * via reloadFavorites. The group index, the group names from the page params and the saved scroll
 * position are state shared by these calls.
 */
package com.syronex.ui.warrant.favorite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.SelectItemFund;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.BackupRestoreManager;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;
import com.syronex.ui.stklist.ListHeaderView;
import com.syronex.ui.stklist.StockListHelper;
import com.syronex.ui.stklist.StockListView;
import com.syronex.ui.stockpage.BaseStockPage;

import java.util.ArrayList;
import java.util.Arrays;

public class ApFrame_FavoriteSetup extends BaseStockPage {
    /**
     * Message codes handled by handler; GROUP_SAVED has the same value as the result code
     * WarrantFavoriteView checks in onActivityResult.
     */
    private static final int EVENT_BACK_START = 1329;
    private static final int REQUEST_DELETE = 6011;
    private static final int REQUEST_SAVE = 6012;
    private static final int DELETE_ANSWERED = 1472916685;
    private static final int SAVE_ANSWERED = 1472916686;
    private static final int GROUP_SAVED = 1472916687;
    private static final int GROUP_SELECTED = 1472916688;
    private static final int GROUP_RELOAD = 1472916689;
    private Context context;
    private Dialog dialog;
    private StockListView stockList;
    /**
     * Position of the first visible row, kept in preferences under FAVORITE_SETUPFIRST_VISIBLE and
     * passed to refreshPage on each reload.
     */
    private int firstVisible;
    /**
     * Group display names taken from the page params payload; showGroupName indexes it with group,
     * so group has to stay within its bounds.
     */
    private String[] groupNames;
    /**
     * Index of the group being edited; it changes only in the GROUP_SELECTED case, after the save
     * prompt for the old group has been handled.
     */
    private int group;
    /**
     * Rows read from storage for the current group, refilled by reloadFavorites and handed to the
     * list as its profile list.
     */
    private ArrayList<SelectItem> selectList;

    @Override
    protected void onStockPageInit(int id) {
        context = getPageContext();
        onExit();
        getSelectedIndex2();
        selectList = new ArrayList<SelectItem>();
        hidePage();
        getStart2();
        dispatchBack();
        dispatchRefreshDone();
    }

    private void onExit() {
        SharedPreferences preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Defaults to 0 when nothing was stored yet.
        firstVisible = preferences.getInt("FAVORITE_SETUPFIRST_VISIBLE", 0);
    }

    private void getStyleType() {
        SharedPreferences preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Uses the same key onExit reads; commit writes synchronously before returning.
        editor.putInt("FAVORITE_SETUPFIRST_VISIBLE", firstVisible);
        editor.commit();
    }

    private void getSelectedIndex2() {
        this.group = 0;
        if (this.group == 5) {
            this.group = 0;
        }

        // With page params present, the group comes from columnIndex, the names from payload, and
        // the scroll position restarts at 0.
        if (getPageParams() != null) {
            this.group = getPageParams().columnIndex;
            this.firstVisible = 0;
            groupNames = (String[]) getPageParams().payload;
        }
    }

    private void getStart2() {
        ConfigSetter configSetter = getStockView();
        if (configSetter != null) {
            configSetter.setItem(new ConfigSetter.ItemInfo(this.group, "自選權證", false));
            configSetter.setDraggable(false);
        }
    }

    private void dispatchBack() {
        // Any previous list is unhooked and released before a new one replaces it, so the old one
        // stops receiving stock updates.
        if (stockList != null) {
            stockList.unregisterStockHandler();
            stockList.releaseResources();
        }

        stockList = new StockListView(context);
        stockList.setHeaderMode(30);
        float textSize1 = ScreenScaleManager.getInstance().getTextSize(12);
        float textSize2 = ScreenScaleManager.getInstance().getTextSize(17);
        float textSize3 = ScreenScaleManager.getInstance().getTextSize(19);
        float textSize4 = ScreenScaleManager.getInstance().getTextSize(20);
        // The margin is a quarter of the text size scaled from 17.
        float margin = textSize2 / 4;
        stockList.setMetrics(textSize1, textSize2, textSize3, textSize4, margin, 0.82F, 13F);
        stockList.setStkListHandler(handler);
        stockList.setSelfGroup(group);
        stockList.initLayout(group, getPageViewWidth(), getPageViewHeight());

        // Leaving through this view unregisters the list, saves its state first and then releases
        // it.
        renderView(stockList, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (stockList != null) {
                    stockList.unregisterStockHandler();
                    stockList.saveState();
                    stockList.releaseResources();
                }
            }
        });
    }

    private void dispatchRefreshDone() {
        final AutoFitTextView button = dispatchVoice();
        if (button != null) {
            // The header's title button opens the group picker with the current group preselected.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<String>(Arrays.asList(groupNames));
                    showGroupPicker(list, group);
                }
            });
        }
    }

    private void showGroupPicker(ArrayList<String> list, final int selectedIndex) {
        // The picker is built only while dialog is null, so repeated taps don't stack dialogs;
        // dispatchSearch clears the field when it closes.
        if (dialog == null) {
            SingleChoiceList list2 = new SingleChoiceList(context);
            list2.setData(list, selectedIndex);
            list2.setHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The picker reports the chosen index in msg.what; it is forwarded as
                    // GROUP_SELECTED with the index in arg1, and the picker is closed.
                    StockListHelper.sendMessage(handler, GROUP_SELECTED, msg.what, 0);
                    dispatchSearch();
                    super.handleMessage(msg);
                }
            });

            ResourceHelper resourceHelper = new ResourceHelper(context);
            int themeId = resourceHelper.getStyleId("ThemeTransparentDialog");
            dialog = new Dialog(context, themeId);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    dispatchSearch();
                }
            });
            dialog.show();
            Window window = dialog.getWindow();

            QuestionDialogView dialogView = new QuestionDialogView(context);
            dialogView.setMenuTitle("選擇自選群組");
            dialogView.setView(list2);
            // The single button is labelled cancel and only closes the picker.
            dialogView.setPositiveBtnText("取消");
            dialogView.onBackPressed();
            dialogView.setPositiveBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchSearch();
                }
            });
            window.setContentView(dialogView);
        }
    }

    private void dispatchSearch() {
        // Forgets the picker so the next tap builds a fresh one, then resets the list header.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (stockList != null) {
            ListHeaderView headerView = (ListHeaderView) stockList.getObject();
            if (headerView != null) {
                headerView.reset();
            }
        }
    }

    /**
     * Work is done in dispatchMessage itself, so each case runs before the base class's normal
     * handling of the message.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_DELETE:
                    confirmDelete(group, DELETE_ANSWERED);
                    break;
                case REQUEST_SAVE:
                    confirmSave(group, SAVE_ANSWERED);
                    break;
                case DELETE_ANSWERED:
                    // arg1 is 1 only when the user pressed confirm in showConfirmDialog.
                    if (msg.arg1 == 1) {
                        setCommandBarVisibility(group);
                    }
                    break;
                case GROUP_SELECTED:
                    // Choosing the group already shown does nothing. Otherwise the old group is
                    // offered for saving first. confirmSave returns only once its dialog is
                    // dismissed, or at once when nothing changed, and only then is group switched.
                    if (group != msg.arg1) {
                        confirmSave(group, GROUP_RELOAD);
                        group = msg.arg1;
                    }
                    break;
                case GROUP_RELOAD:
                    // Edits are saved on confirm; the list is reloaded either way from group's
                    // stored rows.
                    if (msg.arg1 == 1) {
                        saveSelected(group);
                    }
                    reloadFavorites(true);
                    break;
                case EVENT_BACK_START:
                    // Starts a backup, then navigates to page 67 carrying this page's type.
                    BackupRestoreManager.startBackup(context, null, 3);
                    navigateTo(67, new GridCell(getPageType()));
                    break;
                case SAVE_ANSWERED:
                    // Saves on confirm, then hands the group back as GROUP_SAVED with its index
                    // under "GROUP" and marks the page ready.
                    if (msg.arg1 == 1) {
                        saveSelected(group);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("GROUP", group);
                    setCommandBarVisibility2(GROUP_SAVED, bundle);
                    notifyPageReady();
                    break;
            }

            super.dispatchMessage(msg);
        }
    };

    private void applyStockOptions(int ubListType, int activePage, int firstVisiblePosition) {
        if (stockList != null) {
            stockList.refreshPage(ubListType, activePage, firstVisiblePosition);
        }
    }

    private void confirmDelete(int group, int eventId) {
        if (stockList != null) {
            // The prompt depends on the checks: checked rows are deleted, and with nothing checked
            // the whole group is cleared by setCommandBarVisibility.
            String prompt = stockList.isAnyChecked() ? "確定刪除所選權證？" : "確定刪除全部權證？";
            showConfirmDialog(prompt, eventId);
        }
    }

    private void confirmSave(int group, int eventId) {
        if (stockList != null) {
            // Counts as changed when any row is checked or the stored order differs. When
            // unchanged, eventId goes out with arg1 0 directly, so the same handler case runs with
            // no dialog and no save.
            boolean changed = stockList.isAnyChecked();
            changed |= dispatchEdit();
            if (changed) {
                showConfirmDialog("內容已更動，是否儲存？", eventId);
            } else {
                StockListHelper.sendMessage(handler, eventId, 0, 0);
            }
        }
    }

    private void setCommandBarVisibility(int group) {
        // Deletes by keeping only unchecked rows in list order; with nothing checked the group is
        // emptied. Example: rows A, B, C with checks false, true, false save A, C.
        boolean isAnyChecked = stockList.isAnyChecked();
        ArrayList<SelectItem> selectItems = stockList.getStockSeqList();
        boolean[] checkList = stockList.getCheckList();

        if (isAnyChecked) {
            ArrayList<SelectItem> tempList = new ArrayList<SelectItem>();
            for (int i = 0; i < selectItems.size(); i++) {
                SelectItem item = selectItems.get(i);
                if (!checkList[i]) {
                    tempList.add(item);
                }
            }
            selectItems = tempList;
        } else {
            selectItems.clear();
        }

        saveGroup(group, selectItems);

        // The delete button is relabelled to delete-all, matching the prompt shown when nothing is
        // checked.
        if (stockList.headerView != null) {
            stockList.headerView.reset();
            stockList.headerView.deleteCheck.setText("全刪");
        }

        reloadFavorites(true);
    }

    private void saveSelected(int group) {
        // Unlike the delete path, nothing checked keeps every row and saves them in the current
        // order; checked rows are still dropped.
        boolean isAnyChecked = stockList.isAnyChecked();
        ArrayList<SelectItem> selectItems = stockList.getStockSeqList();
        boolean[] checkList = stockList.getCheckList();

        if (isAnyChecked) {
            ArrayList<SelectItem> tempList = new ArrayList<SelectItem>();
            for (int i = 0; i < selectItems.size(); i++) {
                SelectItem item = selectItems.get(i);
                if (!checkList[i]) {
                    tempList.add(item);
                }
            }
            selectItems = tempList;
        }

        saveGroup(group, selectItems);
    }

    @Override
    protected boolean isNavigable() {
        if (stockList != null) {
            stockList.confirmDelete();
        }
        return false;
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {
    }

    @Override
    protected boolean onSelectionChanged(int index, ListDataSource.RecordInfo record) {
        return false;
    }

    @Override
    protected void onPageHidden() {
        // Kept so the reload in onPageShown and the save in onPageTeardown use the position the
        // user left.
        firstVisible = stockList.getFirstVisiblePosition();
        if (stockList != null) {
            stockList.unregisterStockHandler();
        }
    }

    @Override
    protected void onPageTeardown() {
        getStyleType();
    }

    @Override
    protected void onPageShown() {
        if (stockList != null) {
            // Reattaches the stock handler released in onPageHidden, then re-reads the group from
            // storage.
            stockList.registerStockHandler();
            reloadFavorites(true);
        }
    }

    private void saveGroup(int group, ArrayList<SelectItem> selectItems) {
        // Converts rows into storage records carrying group, serviceID and stockSeq and writes
        // them as the group's whole list. An empty list is written as is, which is how delete-all
        // clears a group.
        ArrayList<SelectItemFund> funds = new ArrayList<SelectItemFund>();
        for (int i = 0; i < selectItems.size(); i++) {
            SelectItemFund fund = new SelectItemFund();
            SelectItem item = selectItems.get(i);
            fund.group = group;
            fund.serviceID = item.serviceID;
            fund.stockSeq = item.stockSeq;
            funds.add(fund);
        }

        USER_SELECT_LIST_DBLOADER.writeUserWarrant(funds, group);
    }

    private void showConfirmDialog(String message, final int eventId) {
        // Created with the current thread's looper, so the throw happens inside the Looper.loop()
        // call below.
        Handler dialogHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                throw new RuntimeException();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Confirm sends eventId with arg1 1 and cancel sends it with 0; the message text is padded
        // with a blank line above and below.
        builder.setMessage("\n" + message + "\n")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StockListHelper.sendMessage(handler, eventId, 0, 0);
                    }
                })
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StockListHelper.sendMessage(handler, eventId, 1, 0);
                    }
                });

        AlertDialog dialog = builder.create();
        // Dismissal, however it comes about, first ends the nested loop and then sends eventId
        // with arg1 0.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogHandler.sendMessage(dialogHandler.obtainMessage());
                StockListHelper.sendMessage(handler, eventId, 0, 0);
            }
        });
        dialog.show();

        // Blocks in a nested loop until the dismiss message makes dialogHandler throw.
        try {
            Looper.loop();
        } catch (RuntimeException e) {
        }
    }

    private void dispatchPdf() {
        // An empty group only adds a toast; the list still gets the profile list and is refreshed
        // at the saved scroll position.
        if (selectList.isEmpty()) {
            GradientToast.makeMessage(context, "無權證！", Toast.LENGTH_LONG).show();
        }

        stockList.setProfileList(selectList);
        applyStockOptions(30, 0, firstVisible);
    }

    private void reloadFavorites(boolean reloadNames) {
        // Retitles the header with the group name, then rebuilds selectList from storage, copying
        // group, serviceID, stockSeq and stockMarket into fresh rows.
        showGroupName(group);
        selectList.clear();

        ArrayList<SelectItemFund> items = new ArrayList<SelectItemFund>();
        USER_SELECT_LIST_DBLOADER.readUserWarrant(items, group);
        int count = items.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                SelectItemFund item = items.get(i);
                SelectItem selectItem = new SelectItem();
                selectItem.group = item.group;
                selectItem.serviceID = item.serviceID;
                selectItem.stockSeq = item.stockSeq;
                selectItem.stockMarket = item.stockMarket;
                selectList.add(selectItem);
            }
        }
        dispatchPdf();
    }

    private void showGroupName(int group) {
        String name = groupNames[group];
        AutoFitTextView button = dispatchVoice();
        if (button != null) {
            button.setText(name);
        }
    }

    /**
     * Returns the header's title button, or null while the list or its header is absent; callers
     * skip their work on null.
     */
    private AutoFitTextView dispatchVoice() {
        if (stockList != null) {
            ListHeaderView headerView = (ListHeaderView) stockList.getObject();
            if (headerView != null) {
                return headerView.getTitleButton();
            }
        }
        return null;
    }

    /**
     * Compares the shown rows with storage by stockSeq, position by position, over the length of
     * the shown list; the first mismatch reports a change. Example: stored 10, 20 and shown 20, 10
     * differ at position 0, so it returns true.
     */
    private boolean dispatchEdit() {
        boolean hasChanged = false;
        ArrayList<SelectItem> selectItems = stockList.getStockSeqList();
        ArrayList<SelectItem> serverItems = new ArrayList<SelectItem>();
        ArrayList<SelectItemFund> fundItems = new ArrayList<SelectItemFund>();
        USER_SELECT_LIST_DBLOADER.readUserWarrant(fundItems, group);

        int count = fundItems.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                SelectItemFund fund = fundItems.get(i);
                SelectItem item = new SelectItem();
                item.group = fund.group;
                item.serviceID = fund.serviceID;
                item.stockSeq = fund.stockSeq;
                item.stockMarket = fund.stockMarket;
                serverItems.add(item);
            }
        }

        for (int i = 0; i < selectItems.size(); i++) {
            SelectItem serverItem = serverItems.get(i);
            SelectItem newItem = selectItems.get(i);
            if (serverItem.stockSeq != newItem.stockSeq) {
                hasChanged = true;
                break;
            }
        }

        return hasChanged;
    }
}
