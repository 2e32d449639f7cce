/*
 * Supplies grid cells for the items list. Any item whose stock sequence also appears in
 * bufferItems gets the pushed background and its 1-based position in that buffer as a subtitle.
 * Cells are GridViewItemLayout instances, reused through tags keyed by resource ids found by name
 * at construction; the second tag holds the subtitle view. notifyDataSetChanged calls
 * updateColumns on the attached SelectBufferView first, and does nothing while no view is
 * attached.
 */
package com.syronex.ui.stksel;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.ui.common.AppLog;

import java.util.ArrayList;

public final class SelectBufferAdapter extends BaseAdapter
{
	private Context context;
	public ArrayList<SelectItemPro> items;
	/**
	 * Starts empty; its order sets the number shown on each pushed cell.
	 */
	public ArrayList<SelectItemPro> bufferItems;
	private int nameViewId;
	private int indexViewId;
	private int pushBackgroundId;
	private int backgroundId;
	private float primaryTextSize = 16;
	private float secondaryTextSize = 12;
	private SelectBufferView bufferView;

	public void setBufferView(SelectBufferView view)
	{
		bufferView = view;
	}
	
	public void notifyDataSetChanged ()
	{
		// Without a buffer view, super is never called, so the grid is not told that data changed.
		if (bufferView == null)
			return;
		bufferView.updateColumns();
		super.notifyDataSetChanged();
	}
	
	public void setTextSizes(float textSize1, float textSize2)
	{
		primaryTextSize = textSize1;
		secondaryTextSize = textSize2;
	}
	
	public SelectBufferAdapter(Context context, ArrayList<SelectItemPro> input)
	{
		super();
		this.context = context;
		items = input;
		bufferItems = new ArrayList<SelectItemPro>();
		Context androidContext = this.context.getApplicationContext();
		nameViewId = androidContext.getResources().getIdentifier("StockNameText", "id", androidContext.getPackageName());
		indexViewId = androidContext.getResources().getIdentifier("StockIndexText", "id", androidContext.getPackageName());
		pushBackgroundId =  androidContext.getResources().getIdentifier("stock_bg_push2", "drawable", androidContext.getPackageName());
		backgroundId = androidContext.getResources().getIdentifier("stock_bg", "drawable", androidContext.getPackageName());
	}


	public int getCount()
	{
		// The count follows items only; bufferItems affects decoration, not how many cells there
		// are.
		return items.size();
	}

	public Object getItem(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		GridViewItemLayout layout;

		View view = null;
		// If we don't have a view already create it.
		if (convertView == null)
		{
			view = layout = new GridViewItemLayout(context);
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			layout.setCurrent(2);
			layout.mainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, primaryTextSize);
			layout.setTag(nameViewId, layout.mainView);
			// These keys must be real resource ids for View.setTag(int, Object) to accept them.
			layout.setTag(indexViewId, layout.subtitleView);
		} else {
			view = convertView;
			layout = (GridViewItemLayout) convertView;
			layout.mainView = (GridViewItemLayout.AutoSizeTextView)layout.getTag(nameViewId);
			layout.subtitleView = (TextView)layout.getTag(indexViewId);
		}

		// A position past the end, for example after items shrank, returns the cell without
		// rebinding it.
		if (position >= items.size())
			return view;

		boolean pushed = false;
		int idx = 0;
		SelectItemPro item = items.get(position);

		boolean changeText = true;
		boolean shortText = item.serviceID == 40;
		// item.stockName must not be null.
		String currentText = new String(item.stockName);
		// The text may already contain an explicit line-break. No need to set it again.
		if (shortText && layout.mainView.breakIndex >= 0)
		{
			String text = layout.mainView.getText().toString();
			// Same check as in the search adapter: with breakIndex 3, text "ABC\nDEF" and name
			// "ABCDEF", the text is left as it is.
			if (layout.mainView.breakIndex < currentText.length() && text.length() > layout.mainView.breakIndex)
			{
				if (text.charAt(layout.mainView.breakIndex) == '\n')
				{
					StringBuilder current = new StringBuilder(currentText);
					current.insert( layout.mainView.breakIndex, '\n');
					if (text.compareTo(current.toString()) == 0)
					{
						changeText = false;
					}
				}
			}
		}
		if (changeText)
		{
			layout.mainView.setText(currentText);
			layout.mainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, primaryTextSize);
		}

		// Check for missing name.
		if (layout.mainView.getText().equals("") && item.stockSeq > 0)
		{
			// When the cell shows no text for a stock with a positive sequence, the
			// service/sequence pair is logged and a dash placeholder is shown instead.
			AppLog.logError("SERVICE/SEQ", String.format("%d/%d", item.serviceID, item.stockSeq));
			layout.mainView.setText("----");
		}

		// The match is on stockSeq alone, and only for positive sequences; idx is 1-based, so a
		// match with the third buffer entry shows "3".
		for (int i = 0, m = bufferItems.size(); i < m; i++)
		{
			if ((bufferItems.get(i).stockSeq == item.stockSeq) && item.stockSeq > 0 )
			{
				pushed = true;
				idx  = i + 1;
				break;
			}
		}
		layout.mainView.setTextColor(0xFFFFFFFF);
		
		// The size is reapplied here whether or not the break check skipped the earlier reset.
		layout.mainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, primaryTextSize);
		if (pushed)
		{
			view.setBackgroundResource(pushBackgroundId);
			layout.subtitleView.setText(String.valueOf(idx));
			layout.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryTextSize);
			layout.subtitleView.setVisibility(View.VISIBLE);
		} else
		{
			view.setBackgroundResource(backgroundId);
			layout.subtitleView.setVisibility(View.GONE);
		}
		view.requestLayout();
		view.forceLayout();
		return view;
	}

	public void measureItems(int width)
	{

		// Items of service 40 are not measured.
		if (bufferItems.size() > 0 && bufferItems.get(0).serviceID == 40)
		{
			return;
		}
		GridViewItemLayout layout = new GridViewItemLayout(context);
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		// Three times primaryTextSize in pixels, for example 16 gives an exact height of 48 px.
		int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, primaryTextSize * 3, context.getResources().getDisplayMetrics());
		int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

		for (int i = 0; i < items.size(); i++)
		{
			layout.setPosition(i);
			layout.requestLayout();
			layout.measure(widthSpec, heightSpec);
		}
	}

	public long getItemId(int position)
	{
		return position;
	}
}
