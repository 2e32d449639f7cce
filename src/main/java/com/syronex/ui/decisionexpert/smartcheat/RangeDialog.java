/*
 * Lets the user choose the market range of a StockListView for list type 12 or 77. show reads the
 * current market from the list, builds a two-group expandable list with a check mark on that
 * market, and places it in a QuestionDialogView inside a reused AlertDialog. Tapping a child moves
 * the mark; OK writes the choice back to the list, saves its state and sends message 361278361
 * with the value to the handler; Cancel drops the choice. The constructor refreshes the list's
 * range for the type.
 */
package com.syronex.ui.decisionexpert.smartcheat;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.stklist.StockListView;
import com.syronex.ui.stktech.StkTechExpandableList;
import com.syronex.ui.stktech.StkTechExpandableList.ChildItem;
import com.syronex.ui.stktech.StkTechExpandableList.GroupItem;

public class RangeDialog {
    private Context context = null;
    private AlertDialog dialog = null;
    private StkTechExpandableList.GroupItem[] groups = null;
    private StkTechExpandableList.ChildItem[][] children = null;
    private StkTechExpandableList optionList = null;
    /**
     * Child position in the first group of the current choice, 0 to 2 for the three child labels.
     */
    private byte selectedIndex = 0;
    private StockListView stockList = null;
    /**
     * Chooses which market getter and setter of the list is used: 12 or 77. Any other type reads
     * the default 2 and saves nothing into the list, but the handler is still notified.
     */
    private int type;
    private Handler handler = null;

    public RangeDialog(Context context, StockListView stockList, int type,
                       Handler handler) {
        this.context = context;
        this.stockList = stockList;
        this.type = type;
        this.handler = handler;
        stockList.refreshRange(type);
    }

    public void show() {
        // Read again on each show, so a choice left by Cancel does not carry over.
        selectedIndex = getMarket(type);
        buildData(false);
        markSelected();

        // The AlertDialog is created once and reused, while its content view is replaced on every
        // show.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }

        final QuestionDialogView menuDialog = new QuestionDialogView(context);
        optionList = null;
        optionList = new StkTechExpandableList(context, null, groups, children);
        optionList.setOnChildClickListener(childClickListener);
        optionList.setOnGroupClickListener(groupClickListener);

        optionList.setGroupIndicator(null);
        optionList.setBackgroundColor(Color.BLACK);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        menuDialog.setMenuTitle("範圍設定");
        menuDialog.setView(optionList);
        menuDialog.setTwoButton(true);
        menuDialog.setPositiveBtnText("確定");
        menuDialog.setNegativeBtnText("取消");
        menuDialog
                .setPositiveBtnOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                        }

                        // saveMarket stores the value by type, saves the list state and notifies
                        // the handler.
                        saveMarket(selectedIndex);
                        stockList.saveState();
                    }
                });

        menuDialog
                .setNegativeBtnOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.cancel();
                        } catch (Exception ex) {
                        }
                    }
                });

        menuDialog.onBackPressed();
        dialog.getWindow().setContentView(menuDialog);
    }

    /**
     * Builds fresh items on every call, so titles and check marks added by markSelected never pile
     * up. The second group gets no child array. With isLoadIndexDone false, as in every call here,
     * all children start disabled.
     */
    private void buildData(boolean isLoadIndexDone)
    {
        String group[] = {"商品", "上述均不含權證股票"};
        byte style[] = {1, 0};
        String child[] = {"-上市全部", "-上櫃全部", "-上市上櫃全部"};
        groups = new GroupItem[group.length];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new GroupItem();
            groups[i].title = group[i];
            groups[i].style = style[i];
            groups[i].checked = false;
        }
        // Only the first group has selectable children
        children = new ChildItem[group.length][];
        children[0] = new ChildItem[child.length];
        for (int i = 0; i < children[0].length; i++) {
            children[0][i] = new ChildItem();
            children[0][i].text = child[i];
            children[0][i].enabled = false;
        }
        if (isLoadIndexDone) {
            children[0][stockList.getWisdomMarket()].enabled = true;
        }
    }

    /**
     * Type 12 reads the smart-cheat market and 77 the wisdom market; any other type gives 2, the
     * third entry.
     */
    private byte getMarket(int type) {
        byte result = 2;
        switch (type) {
            case 12:
                result = stockList.getSmartCheatMarket();
                break;
            case 77:
                result = stockList.getWisdomMarket();
                break;
        }
        return result;
    }

    private void saveMarket(byte value) {
        switch (type) {
            case 12:
                stockList.setSmartCheatMarket(value);
                break;
            case 77:
                stockList.setWisdomMarket(value);
                break;
        }

        stockList.saveState();
        Message temp = Message.obtain();
        temp.what = 361278361;
        temp.arg1 = value;
        handler.sendMessage(temp);
    }

    /**
     * Enables the selected child, appends its label to the first group's title and a check mark to
     * its own label. With selectedIndex 1 the title becomes "商品-上櫃全部"; an index outside 0 to 2
     * marks nothing.
     */
    private void markSelected() {
        for (int index = 0; index < children[0].length; index++) {
            if (index == selectedIndex) {
                children[0][index].enabled = true;
                groups[0].title += children[0][index].text;
                children[0][index].text += "  √";
            }
        }
    }

    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            // Only children of the first group change the choice.
            if (groupPosition == 0)
            {
                selectedIndex = (byte) childPosition;
            }

            // Rebuilding and then marking leaves only the chosen child enabled and checked;
            // returning false lets the list handle the click as usual.
            buildData(false);
            for (int i = 0; i < children[groupPosition].length; i++) {
                if (children[groupPosition][i].enabled) {
                    children[groupPosition][i].enabled = false;
                    break;
                }
            }

            children[groupPosition][childPosition].enabled = false;
            markSelected();
            optionList.setItems(groups, children);

            return false;
        }
    };
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // Only groups of style 1 may expand
            if (groups[groupPosition].style == 1) {
                return false;
            }
            return true;
        }
    };
}
