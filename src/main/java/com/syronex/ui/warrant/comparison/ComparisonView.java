/*
 * Mode view that shows one centred text label in a LinearLayout and leaves every PageCallback
 * method empty, so WarrantMain can show it and forward events that it ignores.
 */
package com.syronex.ui.warrant.comparison;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.warrant.WarrantMain;

public class ComparisonView extends LinearLayout implements WarrantMain.PageCallback {

    private Context context;
    private TextView label;

    /**
     * WarrantMain constructs it with null attrs, which are passed straight to the superclass.
     */
    public ComparisonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        label = new TextView(this.context);
        label.setText("權證評比"); // "Warrant Comparison"
        label.setGravity(Gravity.CENTER);
        addView(label);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onSizeChanged(int w, int h) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {

    }

    /**
     * Always returns false, whatever mode or item arrives.
     */
    @Override
    public boolean onActionSelected(int mode, ListDataSource.RecordInfo item) {
        return false;
    }

    @Override
    public void onHide() {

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
    public void onRefresh() {

    }

    @Override
    public void setActionTitleBar(ConfigSetter setter) {

    }
}
