/*
 * Supplies ListView rows for a ranking table: each row is a RelativeLayout holding a bordered
 * horizontal strip, with a fitted name cell and four right-aligned number cells. A row's views are
 * built only when no recycled view is given, and their holder is kept as the tag. Text size,
 * border flag, stripe background and values are reapplied on every getView. sortType chooses which
 * RankEntry fields fill the four number cells, and Integer.MIN_VALUE in a field means no value and
 * shows dashes. setColumnWidths and setRowSize must be called before the first row is built,
 * because new rows read both.
 */
package com.syronex.ui.rank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.rank.RankPanel.RankEntry;

import java.util.ArrayList;

// 排行列表
public class StockRankAdapter extends BaseAdapter {
	
	/**
	 * View references for one row, stored as the row's tag so that recycled views skip rebuilding.
	 */
	private class RowHolder
	{
		BorderLinearLayout rowView;
		AutoFitTextView nameText;
		BorderedTextView buyText;
		BorderedTextView sellText;
		BorderedTextView netText;
		TextView rankText;
	}
	
	/**
	 * The adapter's own list; setRows refills it rather than keeping the caller's list.
	 */
	private ArrayList<RankEntry> rows;
	private int textSize = 18;
	private float textScale = 0.82f;
	/**
	 * Display density, used to turn 3 dp of cell padding into pixels.
	 */
	private float density;
	private Context context = null;
	/**
	 * Held by reference, not copied; getView reads indexes 0 to 4, so the array needs at least
	 * five entries.
	 */
	private int[] columnWidths;
	private final int columnCount = 3;
	private int sortType = 0; // 數值欄位的顯示方式：0 或 1
	private int rowWidth;
	private int rowHeight;
	/**
	 * Dark palette defaults; the constructor swaps in the light set when lightTheme is true.
	 */
	private int oddRowColor = 0xFF272727;
	private int evenRowColor = 0xFF3C3C3C;
	private int textColor = 0xFFFFFFFF;
	private int lineColor = 0xFFD3D3D3;
	private int upColor = 0xFFED1C24;
	private int downColor = 0xFF00FF00;
	private int flatColor = 0xFF6495ED;
	
	private boolean lightTheme = false;
	private final int baseOffset = 0;

	public StockRankAdapter(Context context, boolean lightTheme) {
		rows = new ArrayList<RankEntry>();
		this.context = context.getApplicationContext();
		this.density = context.getApplicationContext().getResources().getDisplayMetrics().density;
		
		this.lightTheme = lightTheme;
		if (this.lightTheme) {
			oddRowColor = 0xFFFFFFFF;
			evenRowColor = 0xFFE7E7E7;
			textColor = 0xFF000000;
			lineColor = 0xFF4F4F4F;
			upColor = 0xFFED1C24;
			downColor = 0xFF009800;
			flatColor = 0xFF6495ED;
		}
	}
	
	/**
	 * Clears and refills the same list, so newRows must be non-null; call refresh afterwards to
	 * redraw.
	 */
	public void setRows(ArrayList<RankEntry> newRows)
	{
		if (rows == null) {
			rows = new ArrayList<RankEntry>();
		} else {
			rows.clear();
		}
		
		rows.addAll(newRows);
	}

	@Override
	public int getCount() {
		if (rows != null) {
            return rows.size();
        } else {
            return 0;
        }
	}

	@Override
	public Object getItem(int position) {
		if (rows != null) {
            return rows.get(position);
        } else {
            return null;
        }
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a row only when convertView is null, sizing its cells from the current columnWidths,
	 * rowHeight and rowWidth; recycled rows keep the sizes they were built with. Then it applies
	 * per-position styling and fills values from rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		RowHolder row;
		if (convertView == null) {
			row = new RowHolder();
			
			view = new RelativeLayout(context);
			
			row.rowView = new BorderLinearLayout(context);
			row.rowView.setBackgroundColor(Color.TRANSPARENT);
			row.rowView.borderColor = lineColor;
			
			row.nameText = new AutoFitTextView(context);
			row.nameText.setText("----");
			row.nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			row.nameText.setTextColor(textColor);
			// 3 dp rounded to the nearest pixel: 5 px at density 1.5, 6 px at density 2.0.
			row.nameText.setPadding((int)(density * 3 + 0.5f), 0, 0, 0);
			row.nameText.setHeight(rowHeight);
			row.nameText.setWidth(columnWidths[0]);
			row.nameText.borderColor = lineColor;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			row.rowView.addView(row.nameText, lp);
			
			row.buyText = new BorderedTextView(context);
			row.buyText.setText("----");
			row.buyText.setWidth(columnWidths[1]);
			row.buyText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			row.buyText.setPadding(0, 0, (int)(density * 3 + 0.5f), 0);
			row.buyText.setTextColor(textColor);
			row.buyText.setSingleLine();
			row.buyText.setHeight(rowHeight);
			row.buyText.borderColor = lineColor;
			row.rowView.addView(row.buyText, lp);
			
			row.sellText = new BorderedTextView(context);
			row.sellText.setText("-----");
			row.sellText.setWidth(columnWidths[2]);
			row.sellText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			row.sellText.setPadding(0, 0, (int)(density * 3 + 0.5f), 0);
			row.sellText.setTextColor(textColor);
			row.sellText.setSingleLine();
			row.sellText.setHeight(rowHeight);
			row.sellText.borderColor = lineColor;
			row.rowView.addView(row.sellText, lp);
			
			row.netText = new BorderedTextView(context);
			row.netText.setText("-----");
			row.netText.setWidth(columnWidths[3]);
			row.netText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			row.netText.setPadding(0, 0, (int)(density * 3 + 0.5f), 0);
			row.netText.setTextColor(textColor);
			row.netText.setSingleLine();
			row.netText.setHeight(rowHeight);
			row.netText.borderColor = lineColor;
			row.rowView.addView(row.netText, lp);
			
			row.rankText = new TextView(context);
			row.rankText.setText("-----");
			row.rankText.setWidth(columnWidths[4]);
			row.rankText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			row.rankText.setPadding(0, 0, (int)(density * 3 + 0.5f), 0);
			row.rankText.setSingleLine();
			row.rankText.setTextColor(textColor);
			row.rankText.setHeight(rowHeight);
			row.rowView.addView(row.rankText, lp);

			// The strip gets an explicit rowWidth by rowHeight inside the row's RelativeLayout.
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(rowWidth, rowHeight);
			((ViewManager)view).addView(row.rowView, rlp);
			view.setTag(row);
		} else {
			row = (RowHolder) convertView.getTag();
			view = convertView;
		}
		
		// border line type
		if (position == rows.size() - 1) {
			// Only the last position gets border flag 2; the flag is set on every call because a
			// recycled view may last have shown the final row.
			row.rowView.borderFlags = 2;
		} else {
			row.rowView.borderFlags = 0;
		}
		
		// 用戶調整整體字體大小功能
		row.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);	
		// Size and scale are reapplied each time, so setTextStyle followed by refresh restyles
		// rows that were already built.
		row.nameText.setFitParams(textSize, textScale);
		row.nameText.setTextScaleX(textScale);
		row.buyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);	
		row.buyText.setTextScaleX(textScale);
		row.sellText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);	
		row.sellText.setTextScaleX(textScale);
		row.netText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);	
		row.netText.setTextScaleX(textScale);
		row.rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);	
		row.rankText.setTextScaleX(textScale);
		
		// Odd positions use oddRowColor. Even positions use evenRowColor, or in the light theme a
		// gray-white-gray horizontal gradient, which is created anew for each even row.
		if (position % 2 == 1) {
			view.setBackgroundColor(oddRowColor);	
		} else {
			if (lightTheme) {
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
			            new int[]{0xFFE7E7E7, 0xFFFFFFFF, 0xFFE7E7E7});
				view.setBackgroundDrawable(gd);
			} else {
				view.setBackgroundColor(evenRowColor);
			}
		}
		
		// The name is fitted to the first column's width minus its left padding, and to the row
		// height.
		row.nameText.setFittedText(rows.get(position).stockName, columnWidths[0] - (int)(density * 3 + 0.5f), rowHeight);
		// Mode 0: the four number cells show firstDiff, secondDiff, indexDiff and totalDiff, each
		// colored up, down or flat by its sign, or dashes in the plain text color for
		// Integer.MIN_VALUE.
		if (sortType == 0) {
			if (rows.get(position).firstDiff != Integer.MIN_VALUE) {
				row.buyText.setText(formatValue(rows.get(position).firstDiff));
				if (rows.get(position).firstDiff > 0) {
					row.buyText.setTextColor(upColor);
				} else if(rows.get(position).firstDiff < 0){
					row.buyText.setTextColor(downColor);
				}
				else{
					row.buyText.setTextColor(flatColor);
				}
			} else {
				row.buyText.setText("----");
				row.buyText.setTextColor(textColor);
			}
			if (rows.get(position).secondDiff != Integer.MIN_VALUE) {
				row.sellText.setText(formatValue(rows.get(position).secondDiff));
				if (rows.get(position).secondDiff > 0) {
					row.sellText.setTextColor(upColor);
				} else if(rows.get(position).secondDiff < 0){
					row.sellText.setTextColor(downColor);
				} else{
					row.sellText.setTextColor(flatColor);
				}
			} else {
				row.sellText.setText("----");
				row.sellText.setTextColor(textColor);
			}
			if (rows.get(position).indexDiff != Integer.MIN_VALUE) {
				row.netText.setText(formatValue(rows.get(position).indexDiff));
				if (rows.get(position).indexDiff > 0) {
					row.netText.setTextColor(upColor);
				} else if(rows.get(position).indexDiff < 0){
					row.netText.setTextColor(downColor);
				} else{
					row.netText.setTextColor(flatColor);
				}
			} else {
				row.netText.setText("----");
				row.netText.setTextColor(textColor);
			}
			if (rows.get(position).totalDiff != Integer.MIN_VALUE) {
				row.rankText.setText(formatValue(rows.get(position).totalDiff));
				if (rows.get(position).totalDiff > 0) {
					row.rankText.setTextColor(upColor);
				} else if(rows.get(position).totalDiff < 0){
					row.rankText.setTextColor(downColor);
				} else{
					row.rankText.setTextColor(flatColor);
				}
			} else {
				row.rankText.setText("----");
				row.rankText.setTextColor(textColor);
			}
		} else if (sortType == 1) {
			// Mode 1: volume and ratio use the plain text color; only firstDiff and totalDiff get
			// sign colors.
			if (rows.get(position).foreignVolume != Integer.MIN_VALUE) {
				row.buyText.setText(formatValue(rows.get(position).foreignVolume));
			} else {
				row.buyText.setText("----");
			}
			row.buyText.setTextColor(textColor);
			if (rows.get(position).foreignRatio != Integer.MIN_VALUE) {
				// 比值以百分之一為單位，末位為 0 時補足兩位小數
				if (rows.get(position).foreignRatio % 10 == 0) {
					// Example: 1250 → 12.5 → "12.50"; 1200 → "12.0" + "0" = "12.00"; 1234 →
					// "12.34".
					row.sellText.setText(String.valueOf((float) (rows.get(position).foreignRatio / 100.0)) + "0");
				} else {
					row.sellText.setText(String.valueOf((float) (rows.get(position).foreignRatio / 100.0)));
				}
				
			} else {
				row.sellText.setText("----");
			}
			row.sellText.setTextColor(textColor);
			if (rows.get(position).firstDiff != Integer.MIN_VALUE) {
				row.netText.setText(formatValue(rows.get(position).firstDiff));
				if (rows.get(position).firstDiff > 0) {
					row.netText.setTextColor(upColor);
				} else if(rows.get(position).firstDiff < 0){
					row.netText.setTextColor(downColor);
				}
				else{
					row.netText.setTextColor(flatColor);
				}
			} else {
				row.netText.setText("----");
				row.netText.setTextColor(textColor);
			}
			if (rows.get(position).totalDiff != Integer.MIN_VALUE) {
				row.rankText.setText(formatValue(rows.get(position).totalDiff));
				if (rows.get(position).totalDiff > 0) {
					row.rankText.setTextColor(upColor);
				} else if(rows.get(position).totalDiff < 0){
					row.rankText.setTextColor(downColor);
				}
				else{
					row.rankText.setTextColor(flatColor);
				}
			} else {
				row.rankText.setText("----");
				row.rankText.setTextColor(textColor);
			}
		}

		return view;		
	}
	
	// -----------------------------------------------------------------------------------------------------------------------
	// 刷新表單
	public void refresh()
	{
		// Makes the ListView rebind its visible rows through getView.
		this.notifyDataSetChanged();
	}
    
	/**
	 * Values strictly between -1,000,000 and 1,000,000 print as they are; larger magnitudes are
	 * divided by 1000, truncating toward zero, and given a K suffix. Example: 999999 → "999999",
	 * 1234567 → "1234K", -1000000 → "-1000K".
	 */
	private String formatValue(long val)
	{
		if (val<1000000 && val>-1000000)
		{
			return String.valueOf(val);
		}
		else
		{
			long newVal = val / 1000;
			return String.valueOf(newVal) + "K";
		}
	}
	
	// 計算寬度與字型大小，還有每個的高度
	public void setColumnWidths(int[] columnWidths) {
		// Keeps the caller's array itself, so later changes to it alter the widths of rows built
		// afterwards.
		this.columnWidths = columnWidths;
	}
	
	public void setTextStyle(int textHeight, int rowTextHeight,  int titleTextHeight, float textScale) {
		// Only the second and fourth arguments are kept: rowTextHeight becomes the cell text size
		// in pixels and textScale the horizontal scale; the first and third are not stored.
		this.textSize = rowTextHeight;
		this.textScale = textScale;
	}
	
	public void setRowSize(int rowHeight, int rowWidth) {
		// Read only when new row views are built.
		this.rowHeight = rowHeight;
		this.rowWidth = rowWidth;
	}	
	
	public void setSortType(int sortType) {
		// Redraws at once, since the same cells show different fields in each mode.
		this.sortType = sortType;
		this.refresh();
	}

}
