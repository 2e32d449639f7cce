/*
 * Implements every page callback as an empty method, so the panel acts as a plain LinearLayout
 * that ignores sizing, visibility, closing, results and title-bar setup.
 */
package com.syronex.ui.alan.placeholder2;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syronex.ui.alan.RichestMan;
import com.syronex.ui.etenwidget.ConfigSetter;

public class EmptyChartPanel extends LinearLayout implements RichestMan.PageCallback {

    public EmptyChartPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPageSize(int width, int height) {
    }

    @Override
    public void onPageResult(int resultCode, int resultData, Bundle data) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onPageClose() {
    }

    @Override
    public void setActionTitleBar(ConfigSetter setter) {
    }
}
