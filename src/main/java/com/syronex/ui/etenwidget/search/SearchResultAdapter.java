/*
 * Adapter for the result grid, backed by a SearchResult list it owns. Callers fill getItems() and
 * then call notifyDataSetChanged, which first lets the grid given to setGrid adjust its columns.
 * setStocks shares the caller's selected-stock list, which every getView reads to colour its cell.
 * setCharWidths and setColumnWidth size the cells.
 */
package com.syronex.ui.etenwidget.search;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.SelectItemPro;

import java.util.ArrayList;

/**
 * The cells of a SearchResultView: one cell per result with its code above its name. Results that
 * are in the selected stock list are drawn in yellow.
 */
public class SearchResultAdapter extends BaseAdapter
{
	private final ArrayList<SearchResult> items = new ArrayList<SearchResult>();
	private ArrayList<SelectItemPro> stocks = null;
	private SearchResultView grid = null;
	/**
	 * Both sizes are in pixels. The name size is also the cell's text size, and the two together
	 * set the cell height.
	 */
	private float codeCharWidth = 18;
	private float nameCharWidth = 12;
	/**
	 * A value of 0 leaves cells with the grid's default layout params.
	 */
	private int columnWidth = 0;

	public void setGrid(SearchResultView grid)
	{
		this.grid = grid;
	}

	public void setStocks(ArrayList<SelectItemPro> stocks)
	{
		this.stocks = stocks;
	}

	public void setCharWidths(float codeWidth, float nameWidth)
	{
		codeCharWidth = codeWidth;
		nameCharWidth = nameWidth;
	}

	public void setColumnWidth(int width)
	{
		columnWidth = width;
	}

	public ArrayList<SearchResult> getItems()
	{
		return items;
	}

	/**
	 * The grid fits its columns to the new results before it redraws them.
	 */
	@Override
	public void notifyDataSetChanged()
	{
		if (grid != null)
			grid.adjustColumns();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	private boolean isSelected(SearchResult item)
	{
		if (stocks != null)
		{
			for (SelectItemPro stock : stocks)
			{
				// A match needs both the service id and the stock sequence to be equal, scanned
				// linearly for each cell. A null list marks nothing.
				if (stock.serviceID == item.serviceId && stock.stockSeq == item.stockSeq)
					return true;
			}
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView cell = (TextView) convertView;
		if (cell == null)
		{
			cell = new TextView(parent.getContext());
			cell.setGravity(Gravity.CENTER);
			// Text size is applied only when a cell is first created; recycled cells keep the size
			// they had.
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameCharWidth);
		}
		if (columnWidth > 0)
			cell.setLayoutParams(new AbsListView.LayoutParams(columnWidth, (int) (codeCharWidth + nameCharWidth) * 2));
		SearchResult item = items.get(position);
		String code = item.stockId == null ? "" : item.stockId;
		String name = item.stockName == null ? "" : item.stockName;
		// Without a code, only the name is shown, on a single line.
		cell.setText(code.length() > 0 ? code + "\n" + name : name);
		cell.setTextColor(isSelected(item) ? Color.YELLOW : Color.WHITE);
		return cell;
	}
}
