/*
 * A row container that keeps references to its code, name and value text views, picking them out
 * by view id as they are added or when a listener is set. Text changes in the name view are
 * relayed to the owning StockTableRow, which refits the three views.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class StockRowLayout extends RelativeLayout implements AutoSizeTextView.OnTextChangedListener
{
	private AutoSizeTextView nameTextView;
	private TextView codeTextView;
	private TextView valueTextView;

	private StockTableRow listener;
	
	public StockRowLayout(Context context)
	{
		super(context);
	}
	
	/**
	 * Also re-scans the children already present, setting the view references and the name view's
	 * text-change listener for each.
	 */
	public void setListener(StockTableRow listener)
	{
		this.listener = listener;
		for(int i = 0; i < getChildCount(); i++)
		{
			View v = getChildAt(i);
			setChild(v);
		}
	}

	private void setChildListener(View v)
	{
		setChild(v);
	}
	
	@Override
	public void addView(View child, int width, int height){

		setChildListener(child);
		super.addView(child, width, height);
	};
	
	@Override
    public void addView(View child, int index) {
        setChildListener(child);
        super.addView(child, index);
    }

    public void addView(View child, RelativeLayout.LayoutParams params) {
        setChildListener(child);
        super.addView(child, params);
    }
	
    @Override
    public void addView(View child) {
    	setChildListener(child);
        super.addView(child);
    }
    
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
    	setChildListener(child);
        super.addView(child, index, params);
    }
    
	// Picks up the row's child views by the ids they were given
	private void setChild(View v)
	{
		// Ids matching none of the cases are ignored; a matching view must be of the cast type, or
		// this throws ClassCastException.
		switch (v.getId())
		{
			case 34233:
				codeTextView = (TextView) v;
				break;
			case 34234:
				nameTextView = (AutoSizeTextView) v;
				nameTextView.setOnTextChangedListener(this);
				break;
			case 34236:
				valueTextView = (TextView) v;
				break;
		}
	}
	
	@Override
	public void onTextChanged()
	{
		refreshLayout();
	}

	/**
	 * Does nothing until setListener has supplied a non-null row.
	 */
	public void refreshLayout()
	{
		if(listener != null)
		{
			listener.fitText(nameTextView, valueTextView, codeTextView);
		}
	}


}
