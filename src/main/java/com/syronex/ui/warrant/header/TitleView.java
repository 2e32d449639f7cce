/*
 * A warrant page that shows only a centred, fixed title text; every PageCallback method is empty,
 * and onActionSelected always returns false. Showing, hiding, resizing, refreshing or returning
 * from an activity therefore leaves the page unchanged.
 */
package com.syronex.ui.warrant.header;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.warrant.WarrantMain;

public class TitleView extends LinearLayout implements WarrantMain.PageCallback {
    private Context context;
    private TextView titleText;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The text view is built in code and added as the only child of this layout.
        titleText = new TextView(this.context);
        titleText.setText("Ｔ字報價");
        titleText.setGravity(Gravity.CENTER);
        this.addView(titleText);
    }

    @Override
    public void setActionTitleBar(ConfigSetter controls) {
    }

    @Override
    public void onSizeChanged(int w, int h) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * Returning false reports every list action as unhandled by this page.
     */
    @Override
    public boolean onActionSelected(int action, ListDataSource.RecordInfo ri) {
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRefresh() {
    }

}
