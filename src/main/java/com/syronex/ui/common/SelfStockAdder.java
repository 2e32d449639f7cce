/*
 * Adds a stock to one of the user's self-select groups and reports the outcome with toasts, or
 * lets the user choose another group. addToSelfSelect checks a setting. When the setting is
 * enabled, showAddToGroupDialog first checks that some group can still take the stock and then
 * opens an AddStockDialog. Otherwise the stock is added straight to group mid, and a "group full"
 * result (2) opens showGroupPickerDialog. The picker's confirm listener runs after the method
 * returns, so it reads the static fields appContext, listType, stockId, selectedGroup and
 * groupItemCounts, which hold the values from the latest call.
 */
package com.syronex.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.syronex.config.AppInfo;
import com.syronex.kernel.stkseldb.SDBackupRestore;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

/**
 * Adds stocks to the user's self-select groups.
 */
public class SelfStockAdder {

    /**
     * Set on every addToSelfSelect call; the picker's confirm listener uses it for its toast and
     * for the backup after a successful add.
     */
    private static Context appContext = null;

    /**
     * Captured with stockId so the confirm listener can repeat addStock with the same list type
     * and stock.
     */
    private static int listType;

    private static int stockId;

    /**
     * A position in the filtered picker list, not a group index; it is reset to 0 each time the
     * picker opens, matching the initial selection passed to setData.
     */
    private static int selectedGroup = 0;

    /**
     * One slot per group: -1 hides a group from the picker, 0 otherwise. Allocated on the first
     * picker call and again when the list's group count differs, and only reset otherwise.
     */
    private static int[] groupItemCounts = null;

    /**
     * add single stock to StockSelf.
     *
     * @param c   context
     * @param lt  list type
     * @param sid stock id
     * @param mid group index
     */
    public static void addToSelfSelect(Context c, int lt, int sid, int mid) {
        appContext = c;
        listType = lt;
        stockId = sid;
        // The setting decides between the group-choice dialog and a direct add to group mid.
        boolean SelectMode = Settings2.loadAddStkGroupMenu(appContext).getEnabled();

        if (SelectMode) {
            showAddToGroupDialog(c, lt, sid, mid);
        } else {
            // Return codes handled: 0 shows a success toast naming the group and backs up, 2 opens
            // the picker, and 1 and 3 show their own messages; any other value shows nothing.
            int ret = USER_SELECT_LIST_DBLOADER.addStock(lt, sid, (byte) mid);

            if (ret == 0) {
                GradientToast.makeMessageNoIcon(
                        c,
                        String.format("加入" + "「%s」成功", SelConfig
                                .getGroupName(lt, mid)), 0).show();
                // Backup Stk alarm
                SDBackupRestore.BackupStkAlarm(c);

            } else if (2 == ret) {
                // group is full: let the user pick another group
                showGroupPickerDialog(c, lt, sid, mid);
            } else if (1 == ret) {
                GradientToast.makeMessageNoIcon(c, "已是自選股!", 0).show();
            } else if (3 == ret) {
                GradientToast.makeMessageNoIcon(c, "加入自選股失敗", 0).show();
            }
        }
    }

    private static void showGroupPickerDialog(Context c, int lt, int sid, int mid) {

        int listToUpdate = lt;
        // List type 5 is read and written as list 1 throughout the picker.
        if (lt == 5)
            listToUpdate = 1;
        int maxGroupSize = 5;
        // These list types get INTL_GROUP_NAME.length groups and a per-group limit of 150; every
        // other type gets 5 groups and a limit of 60.
        if (lt == 10 || lt == 9 || lt == 11 || lt == 3 || lt == 12
                || lt == 4)
            maxGroupSize = SelConfig.INTL_GROUP_NAME.length;
        boolean isInternational = false;
        if (lt == 10 || lt == 9 || lt == 11 || lt == 3 || lt == 12
                || lt == 4)
            isInternational = true;

        if (groupItemCounts == null || groupItemCounts.length != maxGroupSize) {
            groupItemCounts = new int[maxGroupSize];
        }
        for (int i = 0; i < groupItemCounts.length; i++)
            groupItemCounts[i] = 0;

        selectedGroup = 0;

        USER_SELECT_LIST_DBLOADER.readGroupNameIntoSelConfig();
        // to get max group count
        int[] templist = USER_SELECT_LIST_DBLOADER
                .getGroupItemCounts(listToUpdate);
        // groups that already contain this stock are treated as full
        byte[] tpatList = USER_SELECT_LIST_DBLOADER.checkStockSelected(
                (byte) listToUpdate, (short) sid);
        if (tpatList != null) {
            for (int i = 0; i < tpatList.length; i++) {
                // Groups that already hold the stock get a count of 150, which meets both limits,
                // so they are hidden below like full groups.
                templist[tpatList[i]] = 150;
            }
        }
        // mark full groups, collect names of the others
        ArrayList<String> groupString = new ArrayList<String>();
        // Example: with domestic counts {60,10,150,0,5}, groups 0 and 2 are hidden and the names
        // of groups 1, 3 and 4 are listed, so picker row 1 means group 3.
        for (int i = 0; i < maxGroupSize; i++) {
            if ((isInternational == false && templist[i] >= 60)
                    || (isInternational == true && templist[i] >= 150)) {
                groupItemCounts[i] = -1;
            } else {
                groupString.add(String.format("%s", SelConfig.getGroupName(
                        listToUpdate, i)));
            }
        }

        if (groupString.size() == 0) {
            GradientToast.makeMessageNoIcon(c, "所有群組已滿或已加入此股", 1).show();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            // The dialog is shown before its content exists; an exception from show is only
            // printed, and the window is then taken and filled.
            final AlertDialog dialog = builder.create();
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Window window = dialog.getWindow();

            QuestionDialogView view = new QuestionDialogView(c);

            view.setMenuTitle("此群組已滿,請改選:");

            ArrayList<String> items = new ArrayList<String>();
            items.addAll(groupString);
            SingleChoiceList list = new SingleChoiceList(c);
            list.setData(items, 0);

            list.setHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // msg.what is the chosen row in the filtered list.
                    selectedGroup = msg.what;
                    AppLog.logDebug("DevUser", "EtenSingleChoiceLis: "
                            + msg.what);
                    super.handleMessage(msg);
                }
            });
            view.setView(list);
            view.setTwoButton(true);
            view.setPositiveBtnText("確定");
            view.setPositiveBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isAdded = false;
                    int index = 0;

                    // Walks the groups while counting only those not marked -1, and adds to group
                    // j once that count equals the chosen row, turning the row back into a real
                    // group index.
                    for (byte j = 0; j < groupItemCounts.length; j++) {
                        // skip full groups
                        if (groupItemCounts[j] != -1) {
                            // add stock
                            if (selectedGroup == index) {
                                int ret = USER_SELECT_LIST_DBLOADER
                                        .addStock(listType, stockId, j);

                                // Any non-zero result just closes the dialog without a message.
                                isAdded = (ret == 0);
                                break;
                            }
                            index++;
                        }
                    }
                    if (isAdded) {
                        GradientToast.makeMessageNoIcon(appContext,
                                "加入自選成功", 0).show();
                        // Backup Stk alarm
                        SDBackupRestore.BackupStkAlarm(appContext);

                    }
                    // The dialog closes whether or not the add succeeded.
                    dialog.dismiss();
                }
            });
            view.setNegativeBtnText("取消");
            view.setNegativeBtnOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            view.onBackPressed();

            // The window content is replaced by the question view after show, so the builder's
            // empty dialog is never what the user sees.
            window.setContentView(view);

        }


        // Only the local name list is cleared; the picker was given its own copy in items.
        groupString.clear();
    }

    private static void showAddToGroupDialog(Context c, int lt, int sid,
                                             int mid) {
        // Here lt is used as given, without the 5-to-1 mapping that the picker applies.
        int[] templist = USER_SELECT_LIST_DBLOADER.getGroupItemCounts(lt);
        int listToUpdate = lt;
        int maxGroupSize = 5;
        // When AppInfo.getMaxRetryCount() returns 22 or 23 the group count also widens, but the
        // limit stays 60 unless lt is one of the listed types.
        if (AppInfo.getMaxRetryCount() == 22
                || AppInfo.getMaxRetryCount() == 23 || lt == 10 || lt == 9
                || lt == 11 || lt == 3 || lt == 12 || lt == 4)
            maxGroupSize = SelConfig.INTL_GROUP_NAME.length;
        boolean isInternational = false;
        if (lt == 10 || lt == 9 || lt == 11 || lt == 3 || lt == 12
                || lt == 4)
            isInternational = true;

        boolean found = false;
        int notAddOkCnt = 0;

        // found turns true if any group under its limit lacks the stock; notAddOkCnt counts groups
        // under their limit that already hold it.
        for (int i = 0; i < maxGroupSize; i++) {
            if ((isInternational == false && templist[i] < 60)
                    || (isInternational == true && templist[i] < 150)) {

                boolean TF = USER_SELECT_LIST_DBLOADER.checkStockSelected(
                        (byte) listToUpdate, (short) sid, (byte) i);
                if (TF) {
                    notAddOkCnt++;
                } else {
                    found = true;
                }

            }
        }

        if (!found) {

            // Example: with five domestic groups, three full and two holding the stock, the count
            // is 2 and the first message shows; if all five are under the limit and hold the
            // stock, the count is 5 and the second message shows.
            if ((isInternational == false) && (notAddOkCnt < 5)) {
                GradientToast.makeMessageNoIcon(c, "所有群組已滿或商品已存在群組，請至自選編輯",
                        0).show();
            } else {
                GradientToast.makeMessageNoIcon(c, "所有群組皆已有此商品", 0).show();
            }

            return;
        }
        float aTextSize = ScreenScaleManager.getInstance().getTextSize(18);
        float bTextSize = ScreenScaleManager.getInstance().getTextSize(13);
        // The style is looked up by name at runtime; getIdentifier returns 0 if no such style
        // exists.
        int i = c.getResources().getIdentifier("noframedialog", "style",
                c.getPackageName());
        // The two text sizes are 13 and 18 scaled for the screen; the dialog receives the list
        // type and the stock but not mid.
        AddStockDialog dialog = new AddStockDialog(c, i, bTextSize, aTextSize,
                lt, sid);
        dialog.setCancelable(true);
        dialog.show();
    }

}
