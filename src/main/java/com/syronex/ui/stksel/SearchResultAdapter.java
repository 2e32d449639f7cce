/*
 * Supplies grid cells from one of two data sets: category rows, or concept search results once
 * search mode is switched on. Both binders reuse the same GridViewItemLayout cell type. Each cell
 * stores its main and title text views as tags keyed by resource ids, which are looked up by name
 * at construction, so a recycled cell can be rebound. A category cell gets the pushed background
 * when its service id and stock sequence match an entry in items. notifyDataSetChanged first asks
 * the attached SearchResultView to relayout, and does nothing until setResultView has been called.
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

import java.util.ArrayList;

public final class SearchResultAdapter extends BaseAdapter
{
	/**
	 * Backing list in normal mode; callers fill it directly, and getCount returns its size while
	 * searchMode is false.
	 */
	public ArrayList<CategoryItem2> rows;
	/**
	 * Entries handed to the constructor; bindRowView matches rows against them by service id and
	 * stock sequence to decide the pushed background.
	 */
	public ArrayList<SelectItemPro> items;
	/**
	 * Null until enableSearchMode runs or a caller assigns it; in search mode a null list gives a
	 * count of 0.
	 */
	public ArrayList<ConceptResultItem> searchResults;
	
	private Context context;
	private int stockNameViewId;
	private int stockIdViewId;
	private int boxBackgroundId;
	private int pushBackgroundId;
	private int backgroundId;
	private float primaryTextSize = 16;
	private float secondaryTextSize = 12;
	private SearchResultView resultView;
	/**
	 * Nothing in this class clears the flag, so after enableSearchMode every getView call goes to
	 * the search binder.
	 */
	private boolean searchMode = false;

	public void setResultView(SearchResultView view)
	{
		resultView = view;
	}
	
	public void enableSearchMode()
	{
		searchMode = true;
		// A list assigned earlier is kept, so results set before switching modes survive.
		if (searchResults == null)
			searchResults = new ArrayList<ConceptResultItem>();
	}
	
	public void notifyDataSetChanged ()
	{
		// With no view attached, the method returns before super is called, so observers of the
		// adapter are not told about the change.
		if (resultView == null)
			return;
		resultView.relayout();
		super.notifyDataSetChanged();
	}
	
	/**
	 * Sizes are applied with COMPLEX_UNIT_PX, so they are pixels; cells already on screen only
	 * pick them up when they are rebound.
	 */
	public void setTextSizes(float textSize1, float textSize2)
	{
		primaryTextSize = textSize1;
		secondaryTextSize = textSize2;
	}
	
	public SearchResultAdapter(Context context, ArrayList<SelectItemPro> input)
	{
		this.context = context;
		items = input;
		rows = new ArrayList<CategoryItem2>();
		
		Context androidContext = context.getApplicationContext();
		// These ids later serve as keys for View.setTag(int, Object), which rejects keys that are
		// not real resource ids, so the named resources must exist in the app package.
		stockIdViewId = androidContext.getResources().getIdentifier("StockIDText", "id", androidContext.getPackageName());
		stockNameViewId = androidContext.getResources().getIdentifier("StockNameText", "id", androidContext.getPackageName());
		boxBackgroundId =  androidContext.getResources().getIdentifier("stock_box", "drawable", androidContext.getPackageName());
		pushBackgroundId =  androidContext.getResources().getIdentifier("stock_bg_push", "drawable", androidContext.getPackageName());
		backgroundId = androidContext.getResources().getIdentifier("stock_bg", "drawable", androidContext.getPackageName());
	}
	
	public int getCount()
	{
		if (!searchMode)
			return rows.size();
		else if (searchResults != null)
			return searchResults.size();
		else
			return 0;
	}

	public Object getItem(int position)
	{
		// Returns the boxed position rather than the row or result object.
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent)
	{
		if (!searchMode)
			return bindRowView(position, convertView, parent);
		else
			return this.bindSearchResultView(position, convertView, parent);
	}

	private View bindRowView(int position, View convertView, ViewGroup parent)
	{
		GridViewItemLayout layout;
		CategoryItem2 item = rows.get(position);
		
		View view = null;
		// If we don't have a view already create it.
		if (convertView == null)
		{
			// The tags are set only on a fresh cell; the else branch reads them back to restore
			// the layout's mainView and titleView fields on reuse.
			view = layout = new GridViewItemLayout(context);
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			layout.setCurrent(0);
			layout.mainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, primaryTextSize);
			layout.setTag(stockNameViewId, layout.mainView);
			layout.setTag(stockIdViewId, layout.titleView);
		}
		else
		{
			view = convertView;
			layout  = (GridViewItemLayout)convertView;
			layout.mainView = (GridViewItemLayout.AutoSizeTextView)layout.getTag(stockNameViewId);
			layout.titleView = (TextView)layout.getTag(stockIdViewId);
		}
		
		boolean pushed = false;
		// Row types -2 and -1 hide the title and later get the box background; types 1 and 2 hide
		// the title but can still be pushed; any other type can show stockId as a title.
		if (item.rowType  == -2 || item.rowType == -1)
		{
			layout.titleView.setVisibility(View.GONE);
		}
		else if (item.rowType == 1 || item.rowType == 2 )
		{			
			layout.titleView.setVisibility(View.GONE);
			// Linear scan of items on every bind, stopping at the first match on both service id
			// and sequence.
			for (int i = 0, m = items.size(); i < m; i++)
			{
				if (item.serviceId == items.get(i).serviceID && item.stockSeq == items.get(i).stockSeq )
				{
					pushed = true;
					break;
				}
			}
		}
		else
		{
			int len = item.stockId != null ? item.stockId.length() : 0;
			// Service 5 never shows the id title, even when stockId is not empty.
			if (item.serviceId == 5)
				len = 0;
			if (len == 0)
			{
				layout.titleView.setVisibility(View.GONE);
			} 
			else
			{
				layout.titleView.setText(item.stockId);
				layout.titleView.setVisibility(View.VISIBLE);
			}
			for (int i = 0, m = items.size(); i < m; i++)
			{
				if (item.serviceId == items.get(i).serviceID && item.stockSeq == items.get(i).stockSeq )
				{
					pushed = true;
					break;
				}
			}
		}
		layout.mainView.setTextColor(0xFFFFFFFF);
		
		layout.titleView.setTextColor(0xFFFFFFFF);
		layout.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryTextSize);

		boolean changeText = true;
		// Only service 40 names go through the line-break check below.
		boolean shortText = item.serviceId == 40;
		// item.name must not be null here, or the String constructor throws.
		String currentText = new String(item.name);
		// The text may already contain an explicit line-break. No need to set it again.
		if (shortText && layout.mainView.breakIndex >= 0)
		{
			String current = layout.mainView.getText().toString();
			// For example, with name "ABCDEF", breakIndex 3 and current text "ABC\nDEF": the char
			// at 3 is '\n', the rebuilt string "ABC\nDEF" is equal, so both setText and the size
			// reset are skipped.
			if (layout.mainView.breakIndex < currentText.length() && current.length() > layout.mainView.breakIndex)
			{
				if (current.charAt(layout.mainView.breakIndex) == '\n')
				{
					StringBuilder text = new StringBuilder(currentText);
					text.insert(layout.mainView.breakIndex, '\n');
					if (current.compareTo(text.toString()) == 0)
						changeText = false;
				}
			}
		}
		if (changeText)
		{
			// Otherwise the plain name replaces any inserted break, and the size returns to
			// primaryTextSize.
			layout.mainView.setText(currentText);
			layout.mainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, primaryTextSize);
		}
		//set background image
		if (item.rowType  == -2 || item.rowType == -1)
		{
			// Box rows never use the pushed or plain backgrounds, whatever the scan found.
			view.setBackgroundResource(boxBackgroundId);
		}
		else
		{
			if (pushed)
			{
				view.setBackgroundResource(pushBackgroundId);
			}
			else
			{
				view.setBackgroundResource(backgroundId);
			}
		}
		// Text, visibility and size may all have changed, so the recycled cell is marked for a new
		// measure pass.
		view.requestLayout();
		view.forceLayout();

		return view;
	}

	private View bindSearchResultView(int position, View convertView, ViewGroup parent)
	{
		View view;
		GridViewItemLayout layout;

		ConceptResultItem item = searchResults.get(position);
		
		// If we don't have a view already create it.
		if (convertView == null)
		{
			view = layout = new GridViewItemLayout(context);
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			layout.setCurrent(0);
			layout.mainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, primaryTextSize);
			layout.setTag(stockNameViewId, layout.mainView);
			layout.setTag(stockIdViewId, layout.titleView);
		}
		else
		{
			view = convertView;
			layout  = (GridViewItemLayout)convertView;
			layout.mainView = (GridViewItemLayout.AutoSizeTextView)layout.getTag(stockNameViewId);
			layout.titleView = (TextView)layout.getTag(stockIdViewId);
		}

		// The title is hidden for selected results, for a null or empty name, and for the exact
		// name "return"; otherwise the name is shown above the ticker.
		if (item.selected)
			layout.titleView.setVisibility(View.GONE);
		else if ((item.name != null ? item.name.length() : 0) == 0)
			layout.titleView.setVisibility(View.GONE);
		else if (item.name.compareTo("return") == 0)
			layout.titleView.setVisibility(View.GONE);
		else
		{
			layout.titleView.setText(item.name);
			layout.titleView.setVisibility(View.VISIBLE);
		}
		
		layout.mainView.setTextColor(0xFFFFFFFF);
		
		layout.titleView.setTextColor(0xFFFFFFFF);
		layout.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryTextSize);
		// item.ticker must not be null.
		String text = new String(item.ticker);
		layout.mainView.setText(text);
		layout.mainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, primaryTextSize);
		//set background image
		if (item.selected)
			view.setBackgroundResource(boxBackgroundId);
		else
			view.setBackgroundResource(backgroundId);
		
		view.requestLayout();
		view.forceLayout();
		return view;
	}

	public void measureItems(int width)
	{
		// A single throwaway cell is reused for every row and discarded on return.
		GridViewItemLayout layout = new GridViewItemLayout(context);
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		// applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so a primaryTextSize of
		// 16 gives an exact height of 64 px.
		int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, primaryTextSize * 4, context.getResources().getDisplayMetrics());
		int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		for (int i = 0; i < rows.size(); i++)
		{
			layout.setPosition(i);
			layout.requestLayout();
			layout.measure(widthSpec, heightSpec);
		}
	}
}
