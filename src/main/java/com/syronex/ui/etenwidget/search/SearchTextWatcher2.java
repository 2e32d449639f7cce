/*
 * Forwards every edit in one EditText to a SearchListener as the full current text, so a search
 * can rerun on each keystroke; the before and after callbacks do nothing.
 */
package com.syronex.ui.etenwidget.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class SearchTextWatcher2 implements TextWatcher
{
	private final EditText editText;
	
	private final SearchListener listener;
	
	public interface SearchListener
	{
		public abstract void onQueryChanged(EditText editText, String queryString);
	}
	
	public SearchTextWatcher2(EditText editText, SearchListener listener)
	{
		this.editText = editText;
		this.listener = listener;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before,
			int count)
	{
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Passes the whole text, not just the changed range, along with the stored EditText.
		this.listener.onQueryChanged(editText, s.toString());
	}

}
