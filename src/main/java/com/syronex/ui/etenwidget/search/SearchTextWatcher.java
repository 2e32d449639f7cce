package com.syronex.ui.etenwidget.search;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reports each change of the search edit box to the search bar's handler as message 1000 with
 * arg1 2 and the whole current text as obj.
 */
class SearchTextWatcher implements TextWatcher
{
	private final Handler handler;

	SearchTextWatcher(Handler handler)
	{
		this.handler = handler;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if (handler != null)
		{
			Message msg = Message.obtain();
			msg.what = 1000;
			msg.arg1 = 2;
			msg.obj = s.toString();
			handler.sendMessage(msg);
		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}
}
