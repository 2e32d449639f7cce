/*
 * Centered TextView whose background is one of two drawables, found by name in the app package at
 * construction; setChecked switches between them.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class CheckableButton extends TextView{
	private boolean checked = false;
	private Context appContext = null;
	private int pressedBackground,normalBackground;
	
	public CheckableButton(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		appContext = context.getApplicationContext();
		// getIdentifier returns 0 when no drawable of that name exists.
		pressedBackground = appContext.getResources().getIdentifier("button_p","drawable",appContext.getPackageName());
		normalBackground = appContext.getResources().getIdentifier("button","drawable",appContext.getPackageName());
		this.setBackgroundResource(normalBackground);
	}
	
	public void setChecked(boolean check)
	{
		checked = check;
		if(checked)
			this.setBackgroundResource(pressedBackground);
		else
			this.setBackgroundResource(normalBackground);
	}
}
