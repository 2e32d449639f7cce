package com.syronex.ui.stklist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.syronex.kernel.serviceapi.ZENTC_DJ_CONDITION_LIST;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.ButtonGrid;
import com.syronex.ui.etenwidget.MultiChoiceList;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A RelativeLayout that hosts the stock list and the dialogs for picking a custom group or a
 * condition list. The mode, the active index and several layout values are static, so every
 * instance shares them.
 */
public class StockListView extends RelativeLayout implements StockListView3.Host {
    public ListHeaderView headerView;
    public PageState dataSource;
    public int itemHeight = 154;

    /**
     * Mode 2 adds the "all groups" checkbox to the custom group dialog. Modes 30 and 99 to 103
     * also record the picked group in dataSource.firstGroup and reset the header on cancel.
     */
    private static int currentMode;
    static int baseMargin;
    static int listWidth;
    static int lastCode;
    static int activeIndex;
    static int[] colLeft = {44, 45, 46};
    static int[] colRight = {35, 36, 9, 39, 37, 38, 42, 43};
    private int displayValue;

    final int presetWidth;
    final int presetHeight;
    final int presetLeft;
    final int presetTop;

    private LinearLayout contentLayout;

    public ButtonGrid.LoadingDialog groupView;
    private Context context;
    private int defaultGroup;
    private StockListView3 listView;
    private boolean hasCondition;

    private Handler actionHandler;
    private Dialog dialog;
    private boolean dialogShowing;
    private String[] groupNames;

    static {
        baseMargin = 69;
        listWidth = 414;
        lastCode = Integer.MIN_VALUE;
        // This assigns count before its declaration line, which Java allows for a plain
        // assignment. The declaration has no initializer, so the 0 set here stays.
        count = 0;
    }
    static int count;

    public static int cachedMode;

    public class TitleBar extends RelativeLayout {
        public TitleBar(Context context) {
            super(context);
            StockListView.this.contentLayout = new LinearLayout(context);
            StockListView.this.rowLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
            addView(StockListView.this.contentLayout, StockListView.this.rowLayoutParams);
            StockListView.this.nameView = new TextView(context);
            StockListView.this.nameView.setWidth(StockListView.this.contentWidth);
            StockListView.this.nameView.setHeight((int) (StockListView.rowHeightBase * 2.5F));
            StockListView.this.nameView.setText("");
            // size in pixels
            StockListView.this.nameView.setTextSize(0, StockListView.textSizeBase + 2.0F);
            // left | center vertical
            StockListView.this.nameView.setGravity(19);
            StockListView.this.nameView.setBackgroundColor(0x33FFFFFF);
            StockListView.this.nameView.setVisibility(View.VISIBLE);
            StockListView.this.contentLayout.addView(StockListView.this.nameView);
        }

        public void setName(String name) {
            StockListView.this.nameView.setText(name);
        }
    }

    private class FiveFieldRecord {
        byte first;
        byte second;
        byte third;
        int fourth;
        byte fifth;
    }

    private class NineFieldRecord {
        byte first;
        short second;
        byte third;
        byte fourth;
        byte fifth;
        byte sixth;
        byte seventh;
        byte eighth;
        byte ninth;
    }

    private class ByteRecord {
        byte value;
    }

    private class FourFieldRecord {
        byte first;
        short second;
        byte third;
        byte fourth;
    }

    class IntPair {
        int first;
        int second;
    }

    public interface MetricsProvider {
        int getBar2Height();

        int getInteger1();

        int getInteger2();

        void setInteger2(int value);
    }


    /**
     * Shows the five custom groups as a single-choice list. In mode 2 it adds an "all" checkbox
     * below them, and both sit in a ScrollView. The dialogShowing flag keeps a second tap from
     * opening another dialog while one is up.
     */
    public void showCustomGroupDialog() {
        // The guard is cleared by the dismiss listener, by the choice handlers and by the cancel
        // button.
        if (dialogShowing) return;
        dialogShowing = true;

        ResourceHelper rh = new ResourceHelper(context);
        int themeId = rh.getStyleId("ThemeTransparentDialog");

        ScrollView sv = new ScrollView(context);
        dialog = new Dialog(context, themeId);
        // If show() throws, the exception is ignored and setup continues. The window content is
        // only set at the end of the method.
        try {
            dialog.show();
        } catch (Exception ex) {}

        // This clears the guard whatever closes the dialog, not only the buttons handled below.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dial) {
                dialogShowing = false;
            }
        });

        Window win = dialog.getWindow();
        QuestionDialogView qd = new QuestionDialogView(context);
        qd.setMenuTitle("選擇自選群組");

        java.util.ArrayList<String> items = new java.util.ArrayList<String>();
        String n0 = "自選一";
        String n1 = "自選二";
        String n2 = "自選三";
        String n3 = "自選四";
        String n4 = "自選五";
        String[] names = {n0, n1, n2, n3, n4};
        // The placeholder labels are replaced one by one. groupNames must hold at least five
        // entries, or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < names.length; i++) names[i] = groupNames[i];
        items.addAll((java.util.List) Arrays.asList(names));

        SingleChoiceList scl0 = new SingleChoiceList(context);
        // With a condition in mode 2, the stored flagE is preselected. The single list is disabled
        // when firstGroup is outside 0 to 4, which is the "all" state set to 5 elsewhere.
        if (hasCondition && currentMode == 2) {
            scl0.setData(items, dataSource.flagE);
            byte group = dataSource.firstGroup;
            scl0.setDisable(group != 0 && group != 1 && group != 2 && group != 3 && group != 4);
        } else {
            scl0.setData(items, defaultGroup);
        }
        scl0.setHandler(new Handler() {
            public void handleMessage(Message msg) {
                defaultGroup = msg.what;
                activeIndex = defaultGroup;
                displayValue = defaultGroup;
                if (hasCondition) {
                    dataSource.flagE = (byte) activeIndex;
                }

                // Reset first, so an index outside 0 to 4 leaves EDITTING_GROUP at 0.
                SelConfig.EDITTING_GROUP = 0;
                int groupCode;
                // Group n maps to the code Integer.MAX_VALUE - n, so group 3 gives 2147483644. Any
                // other index gives Integer.MAX_VALUE - 5, which is 2147483642, the same code the
                // "all" checkbox uses.
                if (defaultGroup == 0) {
                    groupCode = Integer.MAX_VALUE;
                    SelConfig.EDITTING_GROUP = 0;
                } else if (defaultGroup == 1) {
                    groupCode = Integer.MAX_VALUE - 1;
                    SelConfig.EDITTING_GROUP = 1;
                } else if (defaultGroup == 2) {
                    groupCode = Integer.MAX_VALUE - 2;
                    SelConfig.EDITTING_GROUP = 2;
                } else if (defaultGroup == 3) {
                    groupCode = Integer.MAX_VALUE - 3;
                    SelConfig.EDITTING_GROUP = 3;
                } else if (defaultGroup == 4) {
                    groupCode = Integer.MAX_VALUE - 4;
                    SelConfig.EDITTING_GROUP = 4;
                } else {
                    groupCode = Integer.MAX_VALUE - 5;
                }
                // Only a real group, 0 to 4, is stored as the loader's current group. The "all"
                // code leaves it unchanged.
                if (defaultGroup <= 4) {
                    USER_SELECT_LIST_DBLOADER.setCurrentGroup(SelConfig.EDITTING_GROUP);
                }

                saveState();
                if (StockListView.this.groupView != null) {
                    // This reads the group back from the loader after setCurrentGroup, so the grid
                    // shows what was stored rather than the raw index.
                    StockListView.this.groupView.setStockGroup(USER_SELECT_LIST_DBLOADER.getCurrentGroup());
                }

                loadSelection(groupCode, 1, (byte) 1, -1);
                if (StockListView.this.listView != null) {
                    StockListView.this.listView.focusFirstItem();
                }

                // The flag is cleared before dismiss(). The guard is then released even if
                // dismiss() throws.
                dialogShowing = false;
                try {
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Both branches send the same 6001 message. Only the listed modes also copy the
                // chosen index into firstGroup.
                if (currentMode == 99 || currentMode == 100 || currentMode == 30 || currentMode == 101 || currentMode == 102 || currentMode == 103) {
                    dataSource.firstGroup = (byte) defaultGroup;
                    StockListHelper.sendMessage(actionHandler, 6001, defaultGroup, 0);
                } else {
                    StockListHelper.sendMessage(actionHandler, 6001, defaultGroup, 0);
                }
                super.handleMessage(msg);
            }
        });

        // Mode 2 only: the single-choice list and the "all" checkbox are stacked vertically inside
        // the ScrollView.
        if (currentMode == 2) {
            java.util.ArrayList<MultiChoiceList.MultiChoiceItem> mcItems = new java.util.ArrayList<MultiChoiceList.MultiChoiceItem>();
            LinearLayout wrapper = new LinearLayout(context);
            wrapper.setOrientation(LinearLayout.VERTICAL);

            new MultiChoiceList(context); // duplicate instantiation
            MultiChoiceList mcl = new MultiChoiceList(context);
            MultiChoiceList.MultiChoiceItem mci = new MultiChoiceList.MultiChoiceItem();
            mci.text = "自選全部";
            // firstGroup is a byte, so any value up to 4, negatives included, counts as a single
            // group. In that case the box is unchecked and disabled. It is checked and enabled
            // only in the "all" state.
            if (dataSource.firstGroup <= 4) {
                mci.checked = false;
                mcl.setDisable(true);
            } else {
                mci.checked = true;
                mcl.setDisable(false);
            }
            mcItems.add(mci);
            mcl.setData(mcItems);
            mcl.setHandler(new Handler() {
                public void handleMessage(Message msg) {
                    // Only item 0 toggles the selection. Any other value just closes the dialog
                    // and sends the reload below.
                    if (msg.what == 0) {
                        int sel = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
                        dialogShowing = false;
                        // This flips between a single group and "all". Going to "all" sets index 5
                        // and code Integer.MAX_VALUE - 5. Coming back uses the loader's current
                        // group, mapped to a code the same way as in the list handler.
                        if (dataSource.firstGroup <= 4) {
                            sel = Integer.MAX_VALUE - 5;
                            defaultGroup = 5;
                            dataSource.firstGroup = 5;
                            activeIndex = defaultGroup;
                        } else {
                            defaultGroup = sel;

                            if (defaultGroup == 0) {
                                sel = Integer.MAX_VALUE;
                                SelConfig.EDITTING_GROUP = 0;
                            } else if (defaultGroup == 1) {
                                sel = Integer.MAX_VALUE - 1;
                                SelConfig.EDITTING_GROUP = 1;
                            } else if (defaultGroup == 2) {
                                sel = Integer.MAX_VALUE - 2;
                                SelConfig.EDITTING_GROUP = 2;
                            } else if (defaultGroup == 3) {
                                sel = Integer.MAX_VALUE - 3;
                                SelConfig.EDITTING_GROUP = 3;
                            } else if (defaultGroup == 4) {
                                sel = Integer.MAX_VALUE - 4;
                                SelConfig.EDITTING_GROUP = 4;
                            }
                            activeIndex = defaultGroup;
                            displayValue = defaultGroup;
                        }
                        saveState();
                        loadSelection(sel, 1, (byte) 1, -1);
                        if (StockListView.this.listView != null) {
                            StockListView.this.listView.focusFirstItem();
                        }
                    }
                    try {
                        dialog.dismiss();
                        dialog = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // arg1 is 5 here whichever branch ran. The message goes straight to
                    // actionHandler instead of through StockListHelper.
                    Message reload = Message.obtain();
                    reload.what = 6001;
                    reload.arg1 = 5;
                    actionHandler.sendMessage(reload);
                    super.handleMessage(msg);
                }
            });

            wrapper.addView(scl0);
            wrapper.addView(mcl);
            sv.addView(wrapper);
            qd.setView(sv);
        } else {
            qd.setView(scl0);
        }

        // The positive button is labelled "cancel". It closes the dialog without applying a
        // choice.
        qd.setPositiveBtnText("取消");
        qd.setPositiveBtnOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only these modes reset the header when the dialog is cancelled.
                if (currentMode == 99 || currentMode == 100 || currentMode == 30 || currentMode == 101 || currentMode == 102 || currentMode == 103) {
                    if (StockListView.this.headerView != null) {
                        StockListView.this.headerView.reset();
                    }
                }
                dialogShowing = false;
                try {
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        qd.onBackPressed();
        // The content is set last, after every list and button handler has been attached.
        win.setContentView(qd);
    }

    /**
     * Static. It is created by whichever of the four dialogs below runs first, and later calls
     * reuse it without building a new one.
     */
    private static Handler sharedCallbackHandler = null;

    /**
     * Lists MoreRichList.darenNames with selectedIndex preselected. Choosing an entry fetches that
     * condition list. This method does not check or set dialogShowing.
     */
    public void showDarenConditionDialog(int selectedIndex) {
        ResourceHelper rh = new ResourceHelper(context);
        int themeId = rh.getStyleId("ThemeTransparentDialog");
        dialog = new Dialog(context, themeId);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dial) {
                dialogShowing = false;
            }
        });
        try {
            dialog.show();
        } catch (Exception ex) {}

        Window win = dialog.getWindow();
        QuestionDialogView qd = new QuestionDialogView(context);
        qd.setMenuTitle("股摩力");
        String[] names = MoreRichList.darenNames;
        java.util.ArrayList<String> items = new java.util.ArrayList<String>(Arrays.asList(names));

        SingleChoiceList scl = new SingleChoiceList(context);
        scl.setData(items, selectedIndex);
        scl.setDisable(false);
        if (sharedCallbackHandler == null) {
            sharedCallbackHandler = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    // Picking the entry that is already active only closes the dialog. No new
                    // request is made and no reload message is sent.
                    if (msg.what == defaultGroup) {
                        try {
                            dialog.dismiss();
                            dialog = null;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Returning false lets Handler go on to its own handleMessage, which does
                        // nothing for a plain Handler.
                        return false;
                    }

                    // The chosen index becomes the active index. darenTypes must be at least as
                    // long as darenNames, since it is indexed with that index.
                    activeIndex = defaultGroup = msg.what;
                    displayValue = defaultGroup;
                    ZENTC_DJ_CONDITION_LIST info = new ZENTC_DJ_CONDITION_LIST();
                    info.bSupply = true;
                    // The type table entry is narrowed to a byte for the request.
                    info.nDataType = (byte) MoreRichList.darenTypes[activeIndex];
                    ZentcDataAPI.GetDarenCondition(info);

                    if (StockListView.this.listView != null) {
                        StockListView.this.listView.focusFirstItem();
                    }

                    try {
                        dialog.dismiss();
                        dialog = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    StockListHelper.sendMessage(actionHandler, 6001, defaultGroup, 0);
                    return false;
                }
            });
        }

        scl.setHandler(sharedCallbackHandler);
        qd.setView(scl);
        qd.setPositiveBtnText("取消");
        qd.setPositiveBtnOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        qd.onBackPressed();
        win.setContentView(qd);
    }

    /**
     * Same as showDarenConditionDialog, but it uses the justin names and types and calls
     * GetJustinCondition.
     */
    public void showJustinConditionDialog(int selectedIndex) {
        ResourceHelper rh = new ResourceHelper(context);
        int themeId = rh.getStyleId("ThemeTransparentDialog");
        dialog = new Dialog(context, themeId);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dial) {
                dialogShowing = false;
            }
        });
        try {
            dialog.show();
        } catch (Exception ex) {}

        Window win = dialog.getWindow();
        QuestionDialogView qd = new QuestionDialogView(context);
        qd.setMenuTitle("股天樂");
        String[] names = MoreRichList.justinNames;
        java.util.ArrayList<String> items = new java.util.ArrayList<String>(Arrays.asList(names));

        SingleChoiceList scl = new SingleChoiceList(context);
        scl.setData(items, selectedIndex);
        scl.setDisable(false);
        if (sharedCallbackHandler == null) {
            sharedCallbackHandler = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    if (msg.what == defaultGroup) {
                        try {
                            dialog.dismiss();
                            dialog = null;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return false;
                    }

                    activeIndex = defaultGroup = msg.what;
                    displayValue = defaultGroup;
                    ZENTC_DJ_CONDITION_LIST info = new ZENTC_DJ_CONDITION_LIST();
                    info.bSupply = true;
                    // justinTypes must be at least as long as justinNames, since it is indexed
                    // with the chosen entry's index.
                    info.nDataType = (byte) MoreRichList.justinTypes[activeIndex];
                    ZentcDataAPI.GetJustinCondition(info);

                    if (StockListView.this.listView != null) {
                        StockListView.this.listView.focusFirstItem();
                    }

                    try {
                        dialog.dismiss();
                        dialog = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    StockListHelper.sendMessage(actionHandler, 6001, defaultGroup, 0);
                    return false;
                }
            });
        }

        scl.setHandler(sharedCallbackHandler);
        qd.setView(scl);
        qd.setPositiveBtnText("取消");
        qd.setPositiveBtnOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        qd.onBackPressed();
        win.setContentView(qd);
    }

    /**
     * Lists SelConfig.DAREN_GROUP_NAME and preselects the loader's current group. Choosing an
     * entry switches the stored group and reloads the list.
     */
    public void showDarenGroupDialog() {
        ResourceHelper rh = new ResourceHelper(context);
        int themeId = rh.getStyleId("ThemeTransparentDialog");
        dialog = new Dialog(context, themeId);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dial) {
                dialogShowing = false;
            }
        });
        try {
            dialog.show();
        } catch (Exception ex) {}

        Window win = dialog.getWindow();
        QuestionDialogView qd = new QuestionDialogView(context);
        qd.setMenuTitle("股摩力");
        String[] names = SelConfig.DAREN_GROUP_NAME;
        java.util.ArrayList<String> items = new java.util.ArrayList<String>(Arrays.asList(names));

        SingleChoiceList scl = new SingleChoiceList(context);
        scl.setData(items, USER_SELECT_LIST_DBLOADER.getCurrentGroup());
        scl.setDisable(false);
        if (sharedCallbackHandler == null) {
            sharedCallbackHandler = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    activeIndex = defaultGroup = msg.what;
                    displayValue = defaultGroup;
                    if (hasCondition) {
                        dataSource.flagE = (byte) activeIndex;
                    }

                    int sel;
                    // Only two groups exist here. Index 0 gives code Integer.MAX_VALUE and any
                    // other index gives Integer.MAX_VALUE - 1, so index 2 would also select group
                    // 1.
                    if (defaultGroup == 0) {
                        sel = Integer.MAX_VALUE;
                        SelConfig.EDITTING_GROUP = 0;
                    } else {
                        sel = Integer.MAX_VALUE - 1;
                        SelConfig.EDITTING_GROUP = 1;
                    }
                    // Unlike the custom group dialog, the loader's group is always updated,
                    // because EDITTING_GROUP is set on both branches.
                    USER_SELECT_LIST_DBLOADER.setCurrentGroup(SelConfig.EDITTING_GROUP);

                    // The state is saved and the group grid updated before the list reloads.
                    saveState();
                    if (StockListView.this.groupView != null) {
                        StockListView.this.groupView.setStockGroup(USER_SELECT_LIST_DBLOADER.getCurrentGroup());
                    }

                    loadSelection(sel, 1, (byte) 1, -1);
                    if (StockListView.this.listView != null) {
                        StockListView.this.listView.focusFirstItem();
                    }

                    try {
                        dialog.dismiss();
                        dialog = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The raw index goes out with the 6001 message, even for an index that was
                    // folded into group 1.
                    StockListHelper.sendMessage(actionHandler, 6001, defaultGroup, 0);
                    return false;
                }
            });
        }

        scl.setHandler(sharedCallbackHandler);
        qd.setView(scl);
        qd.setPositiveBtnText("取消");
        qd.setPositiveBtnOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        qd.onBackPressed();
        win.setContentView(qd);
    }

    /**
     * Same as showDarenGroupDialog, but the names come from SelConfig.JUSTIN_GROUP_NAME.
     */
    public void showJustinGroupDialog() {
        ResourceHelper rh = new ResourceHelper(context);
        int themeId = rh.getStyleId("ThemeTransparentDialog");
        dialog = new Dialog(context, themeId);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dial) {
                dialogShowing = false;
            }
        });
        try {
            dialog.show();
        } catch (Exception ex) {}

        Window win = dialog.getWindow();
        QuestionDialogView qd = new QuestionDialogView(context);
        qd.setMenuTitle("股天樂");
        String[] names = SelConfig.JUSTIN_GROUP_NAME;
        java.util.ArrayList<String> items = new java.util.ArrayList<String>(Arrays.asList(names));

        SingleChoiceList scl = new SingleChoiceList(context);
        scl.setData(items, USER_SELECT_LIST_DBLOADER.getCurrentGroup());
        scl.setDisable(false);
        if (sharedCallbackHandler == null) {
            sharedCallbackHandler = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    activeIndex = defaultGroup = msg.what;
                    displayValue = defaultGroup;
                    if (hasCondition) {
                        dataSource.flagE = (byte) activeIndex;
                    }

                    int sel;
                    // Index 0 gives code Integer.MAX_VALUE and any other index gives
                    // Integer.MAX_VALUE - 1, with EDITTING_GROUP set to 0 or 1 to match.
                    if (defaultGroup == 0) {
                        sel = Integer.MAX_VALUE;
                        SelConfig.EDITTING_GROUP = 0;
                    } else {
                        sel = Integer.MAX_VALUE - 1;
                        SelConfig.EDITTING_GROUP = 1;
                    }
                    USER_SELECT_LIST_DBLOADER.setCurrentGroup(SelConfig.EDITTING_GROUP);

                    saveState();
                    if (StockListView.this.groupView != null) {
                        StockListView.this.groupView.setStockGroup(USER_SELECT_LIST_DBLOADER.getCurrentGroup());
                    }

                    loadSelection(sel, 1, (byte) 1, -1);
                    if (StockListView.this.listView != null) {
                        StockListView.this.listView.focusFirstItem();
                    }

                    try {
                        dialog.dismiss();
                        dialog = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    StockListHelper.sendMessage(actionHandler, 6001, defaultGroup, 0);
                    return false;
                }
            });
        }

        scl.setHandler(sharedCallbackHandler);
        qd.setView(scl);
        qd.setPositiveBtnText("取消");
        qd.setPositiveBtnOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        qd.onBackPressed();
        win.setContentView(qd);
    }

}
