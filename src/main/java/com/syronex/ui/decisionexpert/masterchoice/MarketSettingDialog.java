/*
 * Lets the user pick one of three market scopes in a dialog and keeps that pick in the private
 * "pref" SharedPreferences. The index is loaded when the object is built and again on each show(),
 * so a pick made before a cancel does not reappear the next time the dialog opens. Each child
 * click and each show() rebuilds the group and child arrays from scratch and then re-marks the
 * current index, so the check mark and the title suffix are added exactly once per build. Only the
 * positive button saves the index and then posts it to the Handler given at construction.
 */
package com.syronex.ui.decisionexpert.masterchoice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.stklist.StockListHelper;
import com.syronex.ui.stktech.StkTechExpandableList;
import com.syronex.ui.stktech.StkTechExpandableList.ChildItem;
import com.syronex.ui.stktech.StkTechExpandableList.GroupItem;

public class MarketSettingDialog {

    private AlertDialog dialog = null;

    private Context context = null;

    /**
     * Index into the first group's children, expected to be 0..2; it changes in memory on each
     * click but is persisted only by saveSetting().
     */
    private int marketIndex;
    private GroupItem[] groups = null;
    private ChildItem[][] children = null;
    /**
     * Replaced with a new list on every show(); the child click listener pushes each rebuilt pair
     * of arrays into whichever list is current.
     */
    StkTechExpandableList listView = null;
    private Handler handler;

    public MarketSettingDialog(Context ctx, Handler h) {
        context = ctx;
        handler = h;
        loadSetting();
    }

    private void loadSetting() {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // When the key has never been written, the default 2 selects the third child, the last of
        // the three market entries.
        marketIndex =  prefs.getInt("StkMasterMarketSetting_Market", 2);
    }

    private void saveSetting() {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("StkMasterMarketSetting_Market", marketIndex);
        // commit() writes synchronously, so the value is stored before the caller goes on to send
        // the handler message.
        editor.commit();
    }

    private OnChildClickListener childClickListener = new OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                int childPosition, long id) {
            // Only group 0 holds selectable entries; a click in any other group leaves the index
            // alone but still rebuilds and re-marks the items.
            if (groupPosition == 0) marketIndex = (byte)childPosition;
            // Rebuilding replaces every item, dropping the check mark and title suffix from the
            // previous mark so they do not pile up across clicks.
            buildItems(false);
            for (int i=0; i<children[groupPosition].length; i++) {
                if (children[groupPosition][i].enabled == true) {
                    children[groupPosition][i].enabled = false;
                    break;
                }
            }
            children[groupPosition][childPosition].enabled = false;
            // For example, clicking child 1 sets marketIndex to 1; this call then enables child 1,
            // appends its text to the group-0 title and adds the check mark to its own text.
            markCurrentSelection();
            // buildItems() replaced the array references, so the list has to be handed the new
            // arrays or it would keep drawing the old ones.
            listView.setItems(groups, children);
            // Returning false tells the list the click was not consumed, so default click handling
            // still runs.
            return false;
        }
    };

    private OnGroupClickListener groupClickListener = new OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                long id) {
            // Only the header group (style 1) lets the list handle the click
            return ( 1 != groups[groupPosition].style );
        }
    };
    
    public void show() {
        loadSetting();
        buildItems(false);
        markCurrentSelection();

        // The AlertDialog is created once and reused; each show() only replaces its window
        // content.
        if (dialog == null) dialog = new AlertDialog.Builder(context).create();

        QuestionDialogView qdv = new QuestionDialogView(context);
        listView = null;
        // A fresh list is bound to the arrays that were just built and marked above.
        listView = new StkTechExpandableList(context, null, groups, children);
        listView.setOnChildClickListener(childClickListener);
        listView.setOnGroupClickListener(groupClickListener);
        listView.setGroupIndicator(null);
        listView.setBackgroundColor(Color.BLACK);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown first, and its window content is then replaced with the question
        // view at the end of this method.
        dialog.show();

        qdv.setMenuTitle("範圍設定");
        qdv.setView(listView);
        qdv.setTwoButton(true);
        qdv.setPositiveBtnText("確定");
        qdv.setNegativeBtnText("取消");
        qdv.setPositiveBtnOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                // The index is saved before the message is sent, so the stored value already
                // matches the index carried in the message.
                saveSetting();
                StockListHelper.sendMessage(handler, 531945447, marketIndex, 0);
            }
        });
        qdv.setNegativeBtnOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Cancelling saves nothing; marketIndex still holds any clicked value, and
                    // getMarket() returns it until the next show() reloads the stored one.
                    dialog.cancel();
                } catch (Exception e) {
                }
            }
        });
        qdv.onBackPressed();
        dialog.getWindow().setContentView(qdv);
    }

    /**
     * If marketIndex falls outside 0..2, no child is marked and the group title keeps its plain
     * text.
     */
    private void markCurrentSelection() {
        for (int i=0; i<children[0].length; i++) {
            if (i == marketIndex) {
                children[0][i].enabled = true;
                groups[0].title += children[0][i].text;
                children[0][i].text += "  √";
            }
        }
    }

    /**
     * Only group 0 gets a child array; children[1] stays null.
     */
    private void buildItems(boolean init) {
        String[] title = {"商品", "上述均不含權證股票"};
        String[] market1 = {"-上市全部", "-上櫃全部", "-上市上櫃全部"};
        byte[] style1 = {1, 0};

        groups = new GroupItem[title.length];
        for (int i=0; i<groups.length; i++) {
            groups[i] = new GroupItem();
            groups[i].title = title[i];
            groups[i].style = style1[i];
            groups[i].checked = false;
        }

        children = new ChildItem[title.length][];

        children[0] = new ChildItem[market1.length];
        for (int i=0; i<market1.length; i++) {
            children[0][i] = new ChildItem();
            children[0][i].text = market1[i];
            children[0][i].enabled = false;
        }
    }

    public int getMarket() {
        return marketIndex;
    }
}
