/*
 * Shows a dialog for turning the low-battery reminder off or on, using a one-group expandable list
 * whose two children are off (style 1) and on (style 2), with a hint line below it. The
 * constructor fills the item arrays and builds the views. setupViews then loads the stored setting
 * and marks its matching child by appending the choice to the group label and a check mark to the
 * child. Clicking a child resets the texts through initOptions, flips the setting's enabled flag
 * and re-marks the choice. Only the positive button saves the setting, and both buttons dismiss
 * the dialog.
 */
package com.syronex.ui.etenwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.common.Settings2;
import com.syronex.ui.scale.ScreenScaleManager;

/**
 * 電量提醒Dialog
 */
public class BatteryWarningDialog extends Dialog {
    /**
     * The context this dialog was created with.
     */
    private Context appContext;

    /**
     * Built once in showDialog, and it becomes the window's content; rootLayout is handed to it as
     * its inner view.
     */
    private QuestionDialogView menuDialog = null;
    private RelativeLayout rootLayout;
    private ExpandableGroupListView expandableListView;
    /**
     * groups, groupCounts and items are indexed like the list's group and child positions:
     * groups[0] is the single group, groupCounts[0] its child count (2), and items[0][c] its
     * children.
     */
    private ExpandableGroupListView.GroupItem[] groups = null;
    private int[] groupCounts = null;
    private ExpandableGroupListView.ChildItem[][] items = null;
    private TextView hintText;
    /**
     * Loaded in setupViews, changed in memory by child clicks, and written out only by the
     * positive button.
     */
    private Settings2.NotifySetting batteryLevelSetting;
    /**
     * Style of the last clicked child; it stays 0 until the first click, so the constructor's
     * markSelectedItem call matches no child and the initial mark comes from setupViews.
     */
    private byte selectedLevel;

    // text size for drawing
    int textSize = (int) ScreenScaleManager.getInstance().getTextSize(16);

    /**
     * Example: clicking child 1 ("開") sets selectedLevel to 2, initOptions replaces both children
     * with fresh unmarked items and resets the group label, setEnabled(true) is called, and
     * markSelectedItem appends "-開" and "  √" before the arrays are pushed to the list.
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            selectedLevel = (byte) items[groupPosition][childPosition].style;
            // Must run before markSelectedItem, because marking appends to the current texts and
            // would otherwise pile suffixes onto the previous choice.
            initOptions();

            if (childPosition == 0) {
                batteryLevelSetting.setEnabled(false);
            } else if (childPosition == 1) {
                batteryLevelSetting.setEnabled(true);
            }

            markSelectedItem();
            expandableListView.updateData(groups, items);
            // Returning false tells the list the click was not consumed.
            return false;
        }
    };

    /**
     * Only groups of type 1 may expand or collapse; returning true for the others consumes the
     * click so the list does not toggle them. The listener runs before the list toggles, so a
     * group that is expanded now is about to collapse (the hint is shown) and a collapsed one is
     * about to expand (the hint is cleared).
     */
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            if (1 == groups[groupPosition].type) {
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    updateHintText();
                } else {
                    hintText.setText("");
                }
                return false;
            }
            return true;
        }
    };

    /**
     * The order matters: initOptions creates the arrays that setupViews passes to the list view,
     * and showDialog needs rootLayout already built. The theme is looked up by resource name;
     * getIdentifier returns 0 when no such style exists.
     */
    public BatteryWarningDialog(Context context) {
        super(context, context.getResources().getIdentifier("ThemeTransparentDialog", "style",
                context.getPackageName()));
        appContext = context;

        // init items and groups
        initOptions();

        // mark the selected item
        markSelectedItem();

        setupViews();

        showDialog();
    }

    /**
     * initialize all views
     */
    private void setupViews() {
        if (expandableListView == null) {
            expandableListView = new ExpandableGroupListView(appContext, null, groups, items);
        }

        if (hintText == null) {
            hintText = new TextView(appContext);
        }

        if (rootLayout == null) {
            rootLayout = new RelativeLayout(appContext);
        }

        // hide the default drawable
        expandableListView.setGroupIndicator(null);
        expandableListView.setBackgroundColor(Color.TRANSPARENT);

        // Loaded here, before the marking block at the end of this method reads its enabled flag.
        batteryLevelSetting = Settings2.loadBatteryWarning(appContext);

        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(expandableListView, params);
        // the hint text is placed below this id
        expandableListView.setId(1);

        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // hintText must already exist, since updateHintText writes into it.
        updateHintText();
        hintText.setTextColor(Color.WHITE);
        hintText.setBackgroundColor(Color.TRANSPARENT);
        hintText.setPadding(5, 0, 0, 0);

        hintParams.addRule(RelativeLayout.BELOW, 1);
        rootLayout.addView(hintText, hintParams);

        // The initial mark comes from the stored flag; for example, when it is enabled the group
        // reads "電量提醒-開" and the second child reads "開  √".
        if (!batteryLevelSetting.getEnabled()) {
            groups[0].text = groups[0].text + "-" + items[0][0].text;
            items[0][0].checked = true;
            items[0][0].text = items[0][0].text + "  √";
        } else {
            groups[0].text = groups[0].text + "-" + items[0][1].text;
            items[0][1].checked = true;
            items[0][1].text = items[0][1].text + "  √";
        }
    }

    /**
     * show the battery warning dialog
     */
    private void showDialog() {
        // remove the dialog title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature was requested just above, before show(), because Android rejects
        // window feature requests once content has been added. The view is created only once.
        if (menuDialog == null) {
            menuDialog = new QuestionDialogView(appContext);
        }

        // the title
        menuDialog.setMenuTitle("電量提醒設定");
        // set the root view
        menuDialog.setView(rootLayout);

        // show() runs before getWindow() and the final setContentView, so the content swap happens
        // after the title, buttons and listeners are configured.
        show();

        // we need to set the view for the dialog
        Window window = this.getWindow();

        // set the listener for list view
        expandableListView.setOnChildClickListener(childClickListener);
        // Both listeners are attached after show() and before menuDialog becomes the window
        // content.
        expandableListView.setOnGroupClickListener(groupClickListener);

        // buttons
        menuDialog.setTwoButton(true);
        menuDialog.setPositiveBtnText("確定");
        menuDialog.setNegativeBtnText("取消");
        // Persists the in-memory setting, including any enabled flag changed by child clicks, then
        // closes the dialog.
        menuDialog.setPositiveBtnOnClickListener(new View.OnClickListener() {
            /* (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(View v) {
                batteryLevelSetting.save();
                dismiss();
            }
        });
        // Closes without calling save, so child-click changes are not written out.
        menuDialog.setNegativeBtnOnClickListener(new View.OnClickListener() {
            /* (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        menuDialog.onBackPressed();

        // view
        window.setContentView(menuDialog);
    }

    /**
     * update hint text info
     */
    private void updateHintText() {
        // Lists the four reminder thresholds from Settings2.getPageSizes() in index order 3, 2, 1,
        // 0.
        hintText.setText("開啟時，系統將於電池電量低於" + Settings2.getPageSizes()[3] + "%、" + Settings2.getPageSizes()[2] + "%、"
                + Settings2.getPageSizes()[1] + "%及" + Settings2.getPageSizes()[0] + "%，將出現低電量的提醒訊息。");
        // textSize is the scaled value of 16 and is applied in raw pixel units.
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * mark the selected item
     */
    private void markSelectedItem() {
        // Walks the groupCounts[0] (2) children of group 0 and marks the one whose style equals
        // selectedLevel; with selectedLevel 0 no child matches. It appends to the texts rather
        // than replacing them, so callers reset them with initOptions first.
        for (int i = 0; i < groupCounts[0]; i++) {
            if (items[0][i].style == selectedLevel) {
                groups[0].text = groups[0].text + "-" + items[0][i].text;
                items[0][i].checked = true;
                items[0][i].text = items[0][i].text + "  √";
            }
        }
    }

    /**
     * Initialize all items and groups
     */
    private void initOptions() {
        // group counts
        if (groupCounts == null) {
            // The arrays are allocated on the first call and reused afterwards; later calls only
            // reset their contents, so the list view keeps seeing the same arrays.
            groupCounts = new int[1];
        }
        groupCounts[0] = 2;

        // child items
        if (items == null) {
            items = new ExpandableGroupListView.ChildItem[2][];
            items[0] = new ExpandableGroupListView.ChildItem[2];
        }

        // A new child object on each call clears both the checked flag and the check-mark suffix.
        items[0][0] = new ExpandableGroupListView.ChildItem();
        items[0][0].text = "關";
        items[0][0].style = 1;

        items[0][1] = new ExpandableGroupListView.ChildItem();
        items[0][1].text = "開";
        items[0][1].style = 2;

        // group items
        if (groups == null) {
            groups = new ExpandableGroupListView.GroupItem[1];
            groups[0] = new ExpandableGroupListView.GroupItem();
        }

        // Resets the label, dropping any "-choice" suffix that a previous mark added.
        groups[0].text = "電量提醒";
    }
}
