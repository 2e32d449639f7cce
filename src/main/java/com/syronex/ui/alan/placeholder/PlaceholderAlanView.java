package com.syronex.ui.alan.placeholder;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syronex.ui.alan.RichestMan;
import com.syronex.ui.etenwidget.ConfigSetter;

/**
 * 待開發項目 
 *
 */
public class PlaceholderAlanView extends LinearLayout implements RichestMan.PageCallback{

	/**
	 * Every RichestMan.PageCallback method here is empty, so this view ignores page show, hide,
	 * close, size changes, title bar setup and results.
	 */
	public PlaceholderAlanView(Context context, AttributeSet attrs) {
		super(context, attrs);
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
	public void setPageSize(int widthRaw, int heightRaw) {
		
	}

	@Override
    public void setActionTitleBar(ConfigSetter configSetter) {
		
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, Bundle data) {
		
	}

}
