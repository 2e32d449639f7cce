/*
 * Binds an image button to one stock item and, on addCurrentStock, shows a multi-choice dialog of
 * the custom groups that can still take that stock. Chosen groups are then written through the
 * selection database loader. The groupAdded array is shared by the row listener, which records
 * ticks, and the OK listener, which acts on them. setCustomStkKLineSelItem must run before
 * addCurrentStock, because the stock's service id and sequence are read from the bound item. The
 * icon resource id is looked up once and cached in a static field that every instance shares.
 */
package com.syronex.ui.stklist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.syronex.kernel.stkseldb.SDBackupRestore;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.GradientToast;

import java.util.ArrayList;

public class AddToGroupButton extends ImageButton {
    private Context context;

    private KlineSelectWrapper item;
    /**
     * Integer.MIN_VALUE marks "not looked up yet". Because the field is static, every button
     * reuses the first id found.
     */
    private static int iconResId = Integer.MIN_VALUE;

    public AddToGroupButton(Context context, int width, int height) {
        super(context);
        this.context = context;
        setId(778661295);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setScaleType(ScaleType.CENTER_INSIDE);

        loadInsertIcon();

        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        setPadding(3, 3, 3, 3);
    }

    private void loadInsertIcon() {
        ResourceHelper rs = new ResourceHelper(context);
        // Only the first button created does the drawable lookup; later buttons skip it.
        if (iconResId == Integer.MIN_VALUE)
            iconResId = rs.getDrawableId("tb_insert_down");
    }

    /**
     * Must be called before addCurrentStock, which reads service id and stock sequence from this
     * item.
     */
    public void setCustomStkKLineSelItem(KlineSelectWrapper item) {
        this.item = item;
        applyIcon();
    }

    private void applyIcon() {
        setImageResource(iconResId);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void addCurrentStock() {
        showAddToGroupDialog(item.item.serviceID, item.item.stockSeq);
    }

    private void showAddToGroupDialog(final int serviceID, final int stockSeq) {
        // Per-group state indexed by group id 0 to 5: -1 means not offered, 0 means offered but
        // unticked, 1 means ticked to add.
        final int[] groupAdded = new int[6];
        USER_SELECT_LIST_DBLOADER.readGroupNameIntoSelConfig(); // load custom group name
        final int[] groupItemCounts = USER_SELECT_LIST_DBLOADER.getGroupItemCounts();

        // 已加入的群組: 視為已滿，並且設定 groupAdded[i] = -1 (不能加入)
        byte[] grps = USER_SELECT_LIST_DBLOADER.checkStockSelected((byte) serviceID, (short) stockSeq);
        if (grps != null) {
            for (int i = 0; i < grps.length; i++) {
                // Entries equal to 99 are skipped; any other byte is used directly as a group
                // index into both arrays.
                if (grps[i] != 99) {
                    // Setting the count to the cap of 60 makes the loop below treat the group as
                    // full, so it is never listed.
                    groupItemCounts[grps[i]] = 60;
                    groupAdded[grps[i]] = -1;
                }
            }
        }

        // 盤中股所屬的群組不會出現
        int prodBcustomGrpId = 5;
        // Group 5 is never offered in the dialog; the stock is put into it separately after a
        // successful add.
        groupItemCounts[prodBcustomGrpId] = 60;
        groupAdded[prodBcustomGrpId] = -1;

        ArrayList<String> liMmsg = new ArrayList<String>();

        for (int i = 0; i < groupAdded.length; i++) {
            // 60 is the cap. For counts {3, 60, 0, 7, 2, x}, group 1 is dropped and rows are built
            // for groups 0, 2, 3 and 4 in that order.
            if (groupItemCounts[i] >= 60) {
                groupAdded[i] = -1;
            } else {
                String str = String.format("%s-有 %2d 支自選股", getGroupName(i), groupItemCounts[i]);
                liMmsg.add(str);
            }
        }

        // 沒有可加入的群組
        if (liMmsg.size() == 0) {
            // 所有群組已滿或已加入此股
            GradientToast toast = GradientToast.makeMessageNoIcon(getContext(), "所有群組已滿或已加入此股", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            // All rows start unticked, and the array length matches the offered rows one for one.
            boolean[] mmcvt = new boolean[liMmsg.size()]; // 沒任何群組被勾選
            AlertDialog.Builder menuDialog = new AlertDialog.Builder(getContext());
            menuDialog.setMultiChoiceItems(liMmsg.toArray(new String[liMmsg.size()]), mmcvt, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    try {
                        int idx = 0;
                        // Maps the dialog row `which` back to a group id by counting only offered
                        // groups in order. With groups 0, 2 and 3 offered, which = 1 lands on
                        // group 2.
                        for (int i = 0; i < groupAdded.length; i++) {
                            if (groupAdded[i] != -1) {
                                if (which == idx) {
                                    if (isChecked) {
                                        groupAdded[i] = 1; // 勾選加入
                                    } else {
                                        groupAdded[i] = 0; // 不加入
                                    }
                                    idx++;
                                    break;
                                } else {
                                    idx++; // 要做跟前面一樣的群組位移
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });
            menuDialog.create();
            menuDialog.setTitle("請選擇要加入的群組");
            menuDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 查看有哪些群組是勾選加入的
                    boolean addRet = false;
                    boolean addFail = false;
                    // An exception skips only its own group. Groups that were added still set addRet.
                    for (byte i = 0; i < groupAdded.length; i++) {
                        if (groupAdded[i] == 1) {
                            try {
                                // 加入對應的群組
                                USER_SELECT_LIST_DBLOADER.addStock(serviceID, stockSeq, i);
                                addRet = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                addFail = true;
                            }
                        }
                    }

                    // After at least one successful add, the stock also goes into group 5 and a
                    // backup is written. The toast then tells partial failure apart from full
                    // success.
                    if (addRet) {
                        // 設定盤中股
                        USER_SELECT_LIST_DBLOADER.addStock(serviceID, stockSeq, 5);

                        GradientToast toast1 = GradientToast.makeMessageNoIcon(getContext(), addFail ? "部分群組加入失敗" : "加入自選成功", Toast.LENGTH_SHORT);
                        toast1.show();

                        SDBackupRestore.BackupStkAlarm(getContext());
                    } else {
                        // With no success, the message tells "every add failed" apart from
                        // "nothing was ticked".
                        GradientToast toast = GradientToast.makeMessageNoIcon(getContext(), addFail ? "加入自選失敗" : "未選擇任一群組", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });
            menuDialog.setNegativeButton("取消", null);
            setEnabled(true);
            try {
                menuDialog.show();
            } catch (Exception localException2) {
                localException2.printStackTrace();
            }
        }
        // The dialog received its own array from toArray, so clearing the list does not change the
        // rows shown.
        liMmsg.clear();
    }

    /**
     * Returns an empty string for any id outside 0 to 4, including group 5.
     */
    private String getGroupName(int groupId) {
        String groupName = "";
        switch (groupId) {
            case 0:
                groupName = SelConfig.GROUP_NAMEI;
                break;
            case 1:
                groupName = SelConfig.GROUP_NAMEII;
                break;
            case 2:
                groupName = SelConfig.GROUP_NAMEIII;
                break;
            case 3:
                groupName = SelConfig.GROUP_NAMEIV;
                break;
            case 4:
                groupName = SelConfig.GROUP_NAMEV;
                break;
        }
        return groupName;
    }

}
