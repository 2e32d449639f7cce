/*
 * Builds a vertical view for one stored stock-selection condition: a four-button action row, a
 * title line, and a read-only token view. The constructor fills a new record through
 * StkSmartMainPage.loadCondition(idx, ...) and then builds the child views from that record's
 * number, name, hidden flag and token table. Each button press posts a message to
 * StkSmartMainPage: code 0 or 2 carries the condition number, while codes 3 and 4 carry the whole
 * record. The refresh, reset and release hooks do nothing here.
 */
package com.syronex.ui.stksmart;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.ui.etenwidget.GradientToast;

public class ConditionItemView extends LinearLayout {

    private StkSmartDef.REC_CONDITION condition=null;
    private Context context;

    /**
     * Button order matters: onButtonSelected maps each index to an action, with 0 going back, 1
     * editing, 2 tracking and 3 searching.
     */
    private static final String[] actionLabels = { "返回", "編輯", "追蹤", "搜尋" };

    private ActionRow actionRow;
    private TextView titleView;
    private TokenEditorView tokenView;

    public ConditionItemView(Context context, float titleViewFontSize, float tokenViewFontSize, int idx) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);

        actionRow = new ActionRow(context, actionLabels);
        addView(actionRow);

        // The field is still null at this point, so a new record is created for loadCondition to
        // fill before any of its fields are read.
        if (this.condition == null) this.condition = new StkSmartDef.REC_CONDITION();
        StkSmartMainPage.loadCondition(idx, this.condition);

        titleView = new TextView(context);
        titleView.setText(String.format("寶鑑%d:%s", this.condition.nNo, this.condition.sName));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so both font sizes passed to the constructor are
        // raw pixels.
        titleView.setTextSize(0, titleViewFontSize);
        titleView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        addView(titleView);

        tokenView = new TokenEditorView(context);
        tokenView.setTextSize(0, tokenViewFontSize);
        // A hidden condition shows fixed placeholder text instead of its tokens, and case 1 of
        // onButtonSelected also refuses to edit it.
        if (this.condition.bIsHidden) tokenView.setText("最高機密");
        else tokenView.setTokens(this.condition.nTokenNum, this.condition.pTokenTable);
        tokenView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        addView(tokenView);
        // The token view is only for display here, so clicks and the soft keyboard are turned off.
        tokenView.setClickable(false);
        tokenView.hideKeyboard();
    }

    public void refresh() {

    }

    public void reset() {

    }

    public void release() {

    }

    protected void goBack() {
        // Message code 0 with the condition number as the second argument.
        StkSmartMainPage.postMessage(0, this.condition.nNo, 0, null);
    }

    private void search() {
        StkSmartMainPage.postMessage(3, 0, 2, this.condition);
    }

    private void track() {
        StkSmartMainPage.postMessage(4, 0, 0, this.condition);
    }

    private class ActionRow extends SwitchButtonBar {
        public ActionRow(Context context, String[] labels) {
            super(context, labels);
        }

        @Override
        public void onButtonSelected(int index) {
            switch (index) {
                case 0:
                    goBack();
                    break;
                case 1:
                    if (ConditionItemView.this.condition.bIsHidden)
                        GradientToast.makeMessageNoIcon(context, "不能編輯隱藏條件", 1).show();
                    else StkSmartMainPage.postMessage(2, ConditionItemView.this.condition.nNo, 0, null);
                    break;
                case 2:
                    track();
                    break;
                case 3:
                    search();
                    break;
            }
        }
    }
}
