/*
 * Supplies the rows of a five-column ranking list: a name cell plus four numeric cells taken from
 * each RankItem, with tabIndex deciding which four fields appear. The owner must call
 * setColumnWidths and setRowSize before the first row is built, and setItems then refresh when
 * data changes. getView builds a row once and keeps its cells in a RankViewHolder tag. On every
 * call it reapplies the border flag, text style, striped background and cell text, with
 * formatValue turning integers into short strings and Integer.MIN_VALUE shown as dashes.
 */
package com.syronex.ui.rank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.rank.RankProfitView.RankItem;

import java.util.ArrayList;

public class RankAdapter5 extends BaseAdapter {

	/**
	 * Pixel size, since getView applies it with COMPLEX_UNIT_PX; replaced through setTextStyle.
	 */
	private int textSize = 18;
	private float textScale = 0.82f;
	/**
	 * Pixel widths for indices 0 to 4, the name cell then four value cells; getView reads all
	 * five, so the array must hold at least five entries.
	 */
	private int[] columnWidths;

	/**
	 * Both stay 0 until setRowSize, and are read only when a new row is built.
	 */
	private int rowHeight;
	private int rowWidth;
	private final int columnCount = 3;

	private ArrayList<RankItem> items = new ArrayList<RankItem>();
	private Context context = null;
	private float density;
	/**
	 * Default palette; the constructor replaces all four values when isDark is true.
	 */
	private int colorEven = 0xff272727;
	private int colorOdd = 0xff3c3c3c;
	private int textColor = 0xffFFFFFF;
	private int dimColor = 0xffd3d3d3;
	private boolean darkTheme = false;
	/**
	 * 0 shows the four rate fields; any other value shows profitRate, price, reward and risk.
	 */
	private int tabIndex = 0;
	private final int zeroOffset = 0;

	public RankAdapter5(Context c, boolean isDark) {
		context = c.getApplicationContext();
		DisplayMetrics dm = c.getApplicationContext().getResources()
				.getDisplayMetrics();
		density = dm.density;
		darkTheme = isDark;
		if (darkTheme) {
			colorEven = 0xffffffff;
			colorOdd = 0xffe7e7e7;
			textColor = 0xff000000;
			dimColor = 0xff4f4f4f;
		}
	}

	/**
	 * Copies the elements into the adapter's own list instead of keeping the caller's list, so the
	 * caller may clear or refill its list without changing what is shown. Does not notify the
	 * ListView; refresh must follow.
	 */
	public void setItems(ArrayList<RankItem> items) {
		if (this.items == null) {
			this.items = new ArrayList<RankItem>();
		} else {
			this.items.clear();
		}
		this.items.addAll(items);
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stored as the row's tag so a recycled row can be refilled without searching its children.
	 */
	private class RankViewHolder {
		BorderLinearLayout rowView;
		AutoFitTextView nameView;
		BorderedTextView column1View;
		BorderedTextView column2View;
		BorderedTextView column3View;
		TextView column4View;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder holder;
		View view;

		// A new row is a RelativeLayout wrapping one horizontal BorderLinearLayout of five cells,
		// sized from columnWidths and rowHeight as they are now; recycled rows keep the sizes they
		// were built with.
		if (convertView == null) {
			holder = new RankViewHolder();
			view = new RelativeLayout(context);
			holder.rowView = new BorderLinearLayout(context);
			holder.rowView.setBackgroundColor(Color.TRANSPARENT);
			holder.rowView.borderColor = dimColor;
			// name
			holder.nameView = new AutoFitTextView(context);
			holder.nameView.setText("----");
			holder.nameView.setGravity(Gravity.LEFT | Gravity.CENTER);
			holder.nameView.setTextColor(textColor);
			int padding_in_dp = 3; // 3dp
			// Rounds dp to whole pixels: at density 2.0, 3 * 2.0 + 0.5 = 6.5, truncated to 6 px.
			int paddingPixel = (int) (padding_in_dp * density + 0.5f);
			holder.nameView.setPadding(paddingPixel, 0, 0, 0);
			holder.nameView.setHeight(rowHeight);
			holder.nameView.setWidth(columnWidths[0]);
			holder.nameView.borderColor = dimColor;
			// One params object serves all five cells: wrap-content width lets each cell's
			// setWidth decide its width, and the height fills the row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			holder.rowView.addView(holder.nameView, params);

			// column1
			holder.column1View = new BorderedTextView(context);
			holder.column1View.setText("----");
			holder.column1View.setWidth(columnWidths[1]);
			holder.column1View.setGravity(Gravity.RIGHT | Gravity.CENTER);
			paddingPixel = (int) (3 * density + 0.5f);
			holder.column1View.setPadding(0, 0, paddingPixel, 0);
			holder.column1View.setTextColor(textColor);
			holder.column1View.setSingleLine();
			holder.column1View.setHeight(rowHeight);
			holder.column1View.borderColor = dimColor;
			holder.rowView.addView(holder.column1View, params);
			// column2
			holder.column2View = new BorderedTextView(context);
			holder.column2View.setText("-----");
			holder.column2View.setWidth(columnWidths[2]);
			holder.column2View.setGravity(Gravity.RIGHT | Gravity.CENTER);
			paddingPixel = (int) (3 * density + 0.5f);
			holder.column2View.setPadding(0, 0, paddingPixel, 0);
			holder.column2View.setTextColor(textColor);
			holder.column2View.setSingleLine();
			holder.column2View.setHeight(rowHeight);
			holder.column2View.borderColor = dimColor;
			holder.rowView.addView(holder.column2View, params);
			// column3
			holder.column3View = new BorderedTextView(context);
			holder.column3View.setText("-----");
			holder.column3View.setWidth(columnWidths[3]);
			holder.column3View.setGravity(Gravity.RIGHT | Gravity.CENTER);
			paddingPixel = (int) (3 * density + 0.5f);
			holder.column3View.setPadding(0, 0, paddingPixel, 0);
			holder.column3View.setTextColor(textColor);
			holder.column3View.setSingleLine();
			holder.column3View.setHeight(rowHeight);
			holder.column3View.borderColor = dimColor;
			holder.rowView.addView(holder.column3View, params);
			// column4
			holder.column4View = new TextView(context);
			holder.column4View.setText("-----");
			holder.column4View.setWidth(columnWidths[4]);
			holder.column4View.setGravity(Gravity.RIGHT | Gravity.CENTER);
			paddingPixel = (int) (3 * density + 0.5f);
			holder.column4View.setPadding(0, 0, paddingPixel, 0);
			holder.column4View.setTextColor(textColor);
			holder.column4View.setSingleLine();
			holder.column4View.setHeight(rowHeight);
			holder.rowView.addView(holder.column4View, params);
			// add rowView
			RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
					rowWidth, rowHeight);
			((ViewManager) view).addView(holder.rowView, viewParams);

			view.setTag(holder);

		} else {
			holder = (RankViewHolder) convertView.getTag();
			view = convertView;
		}

		// --- 共同設定（無論來源） ---
		// 最後一列使用不同的邊框設定
		if (position == items.size() - 1) {
			holder.rowView.borderFlags = 2;
		} else {
			holder.rowView.borderFlags = 0;
		}

		// 統一字型大小與縮放
		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		holder.nameView.setFitParams(textSize, textScale);
		holder.nameView.setTextScaleX(textScale);

		holder.column1View.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		holder.column1View.setTextScaleX(textScale);

		holder.column2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		holder.column2View.setTextScaleX(textScale);

		holder.column3View.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		holder.column3View.setTextScaleX(textScale);

		holder.column4View.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		holder.column4View.setTextScaleX(textScale);

		// 交錯背景
		if (position % 2 == 1) {
			view.setBackgroundColor(colorEven);
		} else {
			if (darkTheme) {
				int[] grayColors = { 0xffe7e7e7, 0xffffffff, 0xffe7e7e7 };
				GradientDrawable drawable = new GradientDrawable(
						GradientDrawable.Orientation.LEFT_RIGHT, grayColors);
				view.setBackgroundDrawable(drawable);
			} else
				view.setBackgroundColor(colorOdd);
		}

		// The fit width leaves out the name cell's 3dp left padding, computed the same way as
		// above.
		holder.nameView.setFittedText(items.get(position).stockName,
				columnWidths[0] - (int) (3 * density + 0.5f), rowHeight);

		// Integer.MIN_VALUE marks a missing value and shows as dashes; any other value goes
		// through formatValue.
		if (tabIndex == 0) {
			if (items.get(position).grossProfitRate != Integer.MIN_VALUE)
				holder.column1View
						.setText(String.valueOf(formatValue(items.get(position).grossProfitRate)));
			else
				holder.column1View.setText("----");
			if (items.get(position).operatingProfitRate != Integer.MIN_VALUE)
				holder.column2View
						.setText(String.valueOf(formatValue(items.get(position).operatingProfitRate)));
			else
				holder.column2View.setText("----");
			if (items.get(position).netProfitRate != Integer.MIN_VALUE)
				holder.column3View
						.setText(String.valueOf(formatValue(items.get(position).netProfitRate)));
			else
				holder.column3View.setText("----");
			if (items.get(position).holderRate != Integer.MIN_VALUE)
				holder.column4View
						.setText(String.valueOf(formatValue(items.get(position).holderRate)));
			else
				holder.column4View.setText("----");	 
		} else {
			if (items.get(position).profitRate != Integer.MIN_VALUE)
				holder.column1View
						.setText(String.valueOf(formatValue(items.get(position).profitRate)));
			else
				holder.column1View.setText("----");
			if (items.get(position).price != Integer.MIN_VALUE)
				holder.column2View
						.setText(String.valueOf(formatValue(items.get(position).price)));
			else
				holder.column2View.setText("----");
			if (items.get(position).reward != Integer.MIN_VALUE)
				holder.column3View
						.setText(String.valueOf(formatValue(items.get(position).reward)));
			else
				holder.column3View.setText("----");
			if (items.get(position).risk != Integer.MIN_VALUE)
				holder.column4View
						.setText(String.valueOf(formatValue(items.get(position).risk)));
			else
				holder.column4View.setText("----");
		}      

		return view;
	}

	// 數值以百分之一爲單位，依大小決定顯示的位數
	private String formatValue(int value) {
		String result;
	    if (value >=100000 && value< 1000000 || value <=-100000 && value>-1000000)
	        result = String.valueOf((float) (value / 10 / 10.0));
	    else if (value >=1000000 && value< 10000000 || value <=-1000000 && value>-10000000)
	        result = String.valueOf((int) (value / 100));
	    else if (value <10000000 && value>-10000000)
	    	if ((value%10) == 0) {
	    	result = String.valueOf((float) (value / 100.0)) + "0";
	    } else {
	        result = String.valueOf((float) (value / 100.0));
	    }
	    else {
	    	result = String.valueOf((int)(value / 100 / 1000)) + "K";
	    }
	    return result;
	}	
	/**
	 * Keeps the reference, so later in-place writes by the caller are used by rows built
	 * afterwards.
	 */
	public void setColumnWidths(int[] widths) {
		this.columnWidths = widths;
	}

	/**
	 * Only textSize and textScale are kept; they show on the next refresh because getView
	 * reapplies them.
	 */
	public void setTextStyle(int rowHeight, int textSize, int headerTextSize,
			float textScale) {

		this.textSize = textSize;
		this.textScale = textScale;
	}

	public void setRowSize(int rowHeight, int rowWidth) {
		this.rowHeight = rowHeight;
		this.rowWidth = rowWidth;
	}

	/**
	 * Only redraws: the same items are rebound, showing the other group of four fields.
	 */
	public void setTabIndex(int tab) {
		this.tabIndex = tab;
		this.refresh();
	}

}
