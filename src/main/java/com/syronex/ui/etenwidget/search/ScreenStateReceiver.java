package com.syronex.ui.etenwidget.search;

import android.content.Context;
import android.widget.EditText;

/**
 * The search bar's edit box.
 */
class ScreenStateReceiver extends EditText
{
	ScreenStateReceiver(Context context)
	{
		super(context);
	}
}
