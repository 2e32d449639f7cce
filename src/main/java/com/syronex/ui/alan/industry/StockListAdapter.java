/*
 * Supplies the rows of SectorStockView's table. Each StockRow holds a ticker with its confidence,
 * price and change, and getView draws them in four columns whose widths match the headers.
 * setTickers replaces the rows with zeroed values, and updatePrices and updatePrice fill them from
 * AlanAPI results. setSortType re-sorts them in place by the adapter's sortType, which StockRow's
 * comparison reads, then redraws and sends 0x3E9 to the change handler. setColumnWidths and
 * setRowHeight must be called before the first getView.
 */
package com.syronex.ui.alan.industry;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.kernel.alanservicedata.ALAN_CURRENT_PRICE;
import com.syronex.kernel.alanservicedata.ALAN_CURRENT_PRICE_LIST;
import com.syronex.ui.common.ColumnShadowView;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;
import java.util.Collections;

public class StockListAdapter extends BaseAdapter{
	private Context context = null;
	private ArrayList<StockRow> rows = null;
	private int[] columnWidths = null;
    private int rowHeight = 0;
	/**
	 * StockRow.compareBySortType reads this field during every sort.
	 */
	private int sortType = 1;		// 0: ticker, 1: confidence rank, 2: price rank, 3: up/down rank
	/**
	 * Receives 0x3E9 after each re-sort; SectorStockView uses it to restore a scroll position
	 * once.
	 */
	private Handler changeHandler = null;

	public StockListAdapter(Context context)
	{
		this.context = context;
	}

	public void setChangeHandler(Handler handler)
	{
		this.changeHandler = handler;
	}
	
	/**
	 * Replaces all rows with zeroed values, so they show "----" until prices arrive; an empty list
	 * keeps the old rows. The list is redrawn on the next re-sort.
	 */
	public void setTickers(SectorStockView.TickerList data)
	{
		StockRow row;

		if (data.count == 0) return;

		if (rows == null)
			rows = new ArrayList<StockRow>();
		else
			rows.clear();		
		for (int i = 0; i < data.count; i++)
		{
			row = new StockRow();
			row.company = data.companies[i];
			row.ticker = data.tickers[i];
			row.confidence = (float) 0.0;
			row.price = (float)0.0;
			row.upDown = (float)0.0;
			rows.add(row);			
		}			
	}	
	
	/**
	 * Updates every row whose ticker matches, then forces a re-sort so the row moves to its new
	 * place and the list redraws.
	 */
	public void updatePrice(ALAN_CURRENT_PRICE data)
	{
		int i;
		StockRow row;
		
		if (rows == null) return;
		for (i = 0; i < rows.size(); i++)
		{
			row = rows.get(i);
			if (row != null)
			{
				if (row.ticker.equals(data.Ticker))
				{
					row.price = data.Price;
					row.confidence = data.Confidence;
					row.upDown = data.UpDown;
				}
			}
		}

		setSortType(sortType, true);
	}
	
	/**
	 * count is the total number of tickers and updated is how many have been fetched so far. Each
	 * batch entry is matched against every row by ticker.
	 */
	public void updatePrices(ALAN_CURRENT_PRICE_LIST data, int count, int updated)
	{
		int i, j;
		
		if (data.Count == 0) return;

		for (i = 0; i < data.Count; i++)
		{
			for (j = 0; j < rows.size(); j++)
			{
				if (rows.get(j).ticker.equals(data.CurrentPrice[i].Ticker))
				{
					rows.get(j).price = data.CurrentPrice[i].Price;
					rows.get(j).confidence = data.CurrentPrice[i].Confidence;
					rows.get(j).upDown = data.CurrentPrice[i].UpDown;
				}
			}
		}

		// Sorts only after the last batch, and only if the last row has a non-zero price; earlier
		// batches change values without reordering or notifying the list.
		StockRow row = rows.get(rows.size() - 1);
		if (row.price != 0.0 && count == updated)
			setSortType(sortType, true);
	}
	
	public void setSortType(int type, boolean force)
	{
		if (rows == null) {
            sortType = type;
            return;
		}

		// A repeat of the current type is ignored unless forced, as it is after new prices arrive.
		if (!force && sortType == type)
			return;
		
		// Must be set before sorting, because StockRow compares rows by reading this field.
		sortType = type;
		// Collections.sort is stable, so rows with equal values keep their previous relative
		// order.
		Collections.sort(rows);
		StockListAdapter.this.notifyDataSetChanged();

		if (changeHandler != null) {
			Message msg = Message.obtain(changeHandler);
			msg.what = 0x3E9;
			msg.sendToTarget();
		}
	}

	public int getSortType() { return sortType; }
	
	public void setColumnWidths(int[] widths)
	{
		columnWidths = widths;
	}

	public void setRowHeight(int size)
	{
		rowHeight = size;
	}
	
	@Override
	public int getCount() {
		if (rows == null) return 0;
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		if (rows == null) return null;
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		RowHolder holder;

		// Set on every call because a recycled view may come from a row of the other parity.
		int background = (position % 2 == 0) ? 0xBB1E1E1E : 0xBB323232;
		if (view == null){
			holder = new RowHolder();

			view = new LinearLayout(context);
			// Measures the digit 9 at a fixed 18 px to get a small padding that keeps text off the
			// column edges.
			Paint paint = new Paint();
			Rect bounds = new Rect();
			paint.setTextSize(18.0f);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setAntiAlias(false);
			paint.getTextBounds("9", 0, 1, bounds);

			holder.tickerText = new TextView(context);
			holder.tickerText.setText("");
            holder.tickerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(18));
			holder.tickerText.setTextColor(0xFFFFFFFF);
			holder.tickerText.setPadding(bounds.width(), 0, 0, 0);
            holder.tickerText.setHeight(rowHeight);
			holder.tickerText.setWidth(columnWidths[0]);
			holder.tickerText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			((LinearLayout)view).addView(holder.tickerText);

			ColumnShadowView shadowView = new ColumnShadowView(context);
			LinearLayout.LayoutParams shadowPara = new LinearLayout.LayoutParams(20, rowHeight);
			((LinearLayout)view).addView(shadowView, shadowPara);

			holder.confidenceText = new TextView(context);
			holder.confidenceText.setText("----");
            holder.confidenceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(18));
			holder.confidenceText.setTextColor(0xFFFFFFFF);
			holder.confidenceText.setPadding(0, 0, bounds.width(), 0);
            holder.confidenceText.setHeight(rowHeight);
			holder.confidenceText.setWidth(columnWidths[1]);
			holder.confidenceText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			((LinearLayout)view).addView(holder.confidenceText);

			holder.priceText = new TextView(context);
			holder.priceText.setText("----");
            holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(18));
			holder.priceText.setTextColor(0xFFFFFFFF);
			holder.priceText.setPadding(0, 0, bounds.width(), 0);
            holder.priceText.setHeight(rowHeight);
			holder.priceText.setWidth(columnWidths[2]);
			holder.priceText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			((LinearLayout)view).addView(holder.priceText);

			holder.changeText = new TextView(context);
			holder.changeText.setText("----");
            holder.changeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(18));
			holder.changeText.setTextColor(0xFFFFFFFF);
			holder.changeText.setPadding(0, 0, bounds.width(), 0);
            holder.changeText.setHeight(rowHeight);
			holder.changeText.setWidth(columnWidths[3]);
			holder.changeText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			((LinearLayout)view).addView(holder.changeText);

			view.setTag(holder);
		}
		else {
			holder = (RowHolder)view.getTag();
		}

		// Stored values are hundredths: a price of 12345 shows as 123.45. A zero price counts as
		// no data and blanks all three value columns.
		if (position < rows.size())
		{
			float price = rows.get(position).price / 100.0f;
			float confidence = rows.get(position).confidence / 100.0f;
			float upDown = rows.get(position).upDown / 100.0f;
			holder.tickerText.setText(rows.get(position).ticker);
			if (rows.get(position).price != 0.0) {

				// Up is red, down green and unchanged blue, for both the price and the change
				// column.
				if (rows.get(position).upDown != 0.0) {
					if (rows.get(position).upDown > 0) {
						holder.priceText.setTextColor(0xFFED1C24);
					} else {
						holder.priceText.setTextColor(0xFF42760E);
					}
				} else {
					holder.priceText.setTextColor(0xFF6495ED);
				}
				holder.priceText.setText(String.format("%.02f", price));
				holder.confidenceText.setText(String.format("%.02f", confidence));

				if (rows.get(position).upDown != 0.0) {
					if (rows.get(position).upDown > 0) {
						holder.changeText.setTextColor(0xFFED1C24);
						holder.changeText.setText("\u25B2 " + String.format("%.02f", upDown) + "%");
					}
					else {
						holder.changeText.setTextColor(0xFF42760E);
						// The arrow gives the direction, so the number is shown without its sign:
						// -250 shows as a down arrow and 2.50%.
						holder.changeText.setText("\u25BC " + String.format("%.02f", upDown * -1) + "%");
					}
				} else {
					holder.changeText.setTextColor(0xFF6495ED);
					holder.changeText.setText(String.format("%.02f", upDown) + "%");
				}
			}
			else {
				holder.priceText.setTextColor(0xFFFFFFFF);
				holder.priceText.setText("----");
				holder.confidenceText.setText("----");
				holder.changeText.setTextColor(0xFFFFFFFF);
				holder.changeText.setText("----");
			}
		}

        view.setBackgroundColor(background);
		return view;
	}

	public void release()
	{
		this.context = null;

		if (rows != null)
		{
			rows.clear();
			rows = null;
		}

		rows = null;
		columnWidths = null;
	}

    public ArrayList<StockRow> getRows() {
        return  rows;
    }

	/**
	 * Kept in the row view's tag so a recycled row reuses its four text views instead of building
	 * them again.
	 */
	private class RowHolder
	{
		private TextView tickerText;
		private TextView confidenceText;
		private TextView priceText;
		private TextView changeText;
	}
	
	/**
	 * Ordered by the enclosing adapter's sortType: numeric columns descending, ticker ascending
	 * ignoring case. Example: prices 500 and 1000 sort as 1000, then 500.
	 */
	public class StockRow implements Comparable
	{
		private String company;
		public String ticker;
		private float confidence;
		private float price;
		private float upDown;
		   
		@Override
		public int compareTo(Object row)
		{
			StockRow dupRow;
			
			dupRow = (StockRow)row;
			return compareBySortType(dupRow);
		}
		
		/**
		 * Any other sortType returns 0 for every pair, so the stable sort leaves the order
		 * unchanged.
		 */
		public int compareBySortType(StockRow dupRow)
		{
			  if (sortType == 2) 	// sort by price
			  {					  
				  if (this.price < dupRow.price)
					  return 1;
				  else if (this.price > dupRow.price)
					  return -1;
				  else 
					  return 0;	
			  }
			  else if(sortType == 0) 	// sort by ticker name
			  {					  
				  return this.ticker.compareToIgnoreCase(dupRow.ticker);
			  }
			  else if(sortType == 1) 	// sort by confidence
			  {
				  if (this.confidence < dupRow.confidence)
					  return 1;
				  else if (this.confidence > dupRow.confidence)
					  return -1;
				  else 
					  return 0;
			  }
			  else if(sortType == 3) 	// sort by up/down rank
			  {					  
				  if (this.upDown < dupRow.upDown)
					  return 1;
				  else if (this.upDown > dupRow.upDown)
					  return -1;
			  }
		  
			  return 0;
		}
	}
}
