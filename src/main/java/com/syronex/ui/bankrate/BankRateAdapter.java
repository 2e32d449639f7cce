/*
 * Adapts a list of BankRateItem rows into three-column rows: the name, the buy and sell quote text
 * joined by a slash, and a rate formatted to three decimals, picked as buyRate or sellRate by
 * mode. getView reads the column widths, text style and row size, so setColumnWidths, setTextStyle
 * and setRowSize must be called before the list draws. The last item is treated as a footer that
 * shows only its name, in yellow, across all three columns with a bottom border. Rows alternate
 * background colors, and names or quotes that overflow their column are shrunk with fitTextSize.
 */
package com.syronex.ui.bankrate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.common.KernelLog;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.List;

public class BankRateAdapter extends BaseAdapter {
	
	/**
	 * Row container that draws 1-pixel lines on the sides set in borderFlags, a bitmask of the
	 * four side constants; noBorder (0) draws nothing.
	 */
	public class CellLayout extends LinearLayout {

		public final int noBorder = 0;
		public final int topBorder = 1;
		public final int bottomBorder = 1 << 1;
		public final int leftBorder = 1 << 2;
		public final int rightBorder = 1 << 3;

		public int borderFlags = 0;
		
		Paint borderPaint = null;
		Rect  visibleRect = null;

	    public CellLayout(Context context) {
	        super(context);
	        visibleRect = new Rect();
	        borderPaint = new Paint();
	    }
		
		@Override
		protected void onDraw(Canvas dc) {
			super.onDraw(dc);

			if ((borderFlags != noBorder) && (borderPaint != null) && (visibleRect != null)) {			
				// 畫格線
				borderPaint.setStyle(Paint.Style.STROKE);
				// borderColor is read from the enclosing adapter, so the line color follows the
				// palette chosen in the adapter constructor.
				borderPaint.setColor(borderColor);
				borderPaint.setStrokeWidth(1);

				// The right edge of the visible rect bounds the horizontal lines, so a row clipped
				// by its parent draws only its visible part.
				getLocalVisibleRect(visibleRect);

				if ((borderFlags & topBorder) > 0)
					dc.drawLine(0, 0, visibleRect.right, 0, borderPaint);
				if ((borderFlags & bottomBorder) > 0)
					dc.drawLine(0, getHeight() - 1, visibleRect.right,
							getHeight() - 1, borderPaint);
				if ((borderFlags & leftBorder) > 0)
					dc.drawLine(0, 0, 0, getHeight(), borderPaint);
				if ((borderFlags & rightBorder) > 0)
					dc.drawLine(visibleRect.right - 1, 0, visibleRect.right - 1,
							getHeight(), borderPaint);
			}
		}
	}
	
	private List<BankRateItem> items = null;
	private Context context = null;
	/**
	 * Holds the name, quote and rate column widths in that order; getView reads indexes 0 to 2 on
	 * every call.
	 */
	private int columnWidths[] = null;
	/**
	 * 0 shows buyRate in the third column and 1 shows sellRate; setMode turns any other value into
	 * 0.
	 */
	private int mode = 0;
	private int textSize;
	private int textUnit;
	private int rowHeight, rowWidth;
	
	private float textScale;
	private final int baseOffset = 0;
	
	/**
	 * Lower limit used by fitTextSize when it shrinks text.
	 */
	public static int defaultTextSize = (int) ScreenScaleManager.getInstance().getTextSize(12);
	
	/**
	 * When true, the constructor swaps in the light palette: white and light-grey rows, black text
	 * and dark-grey borders.
	 */
	private boolean darkTheme = false;
	private int rowOddColor = 0xBB323232;
	private int rowEvenColor = 0xBB1E1E1E;
	private int textColor = 0xFFFFFFFF;
	private int borderColor = 0xFFD3D3D3;

	private float density = 0;

	
	/**
	 * Right padding per column in dp; it is converted as paddingDp * density + 0.5 truncated, so 5
	 * dp at density 2.0 gives 10 px.
	 */
	private int paddingDp = 5;
	

	public BankRateAdapter(Context context, List<BankRateItem> list, boolean night) {

		this.items = list;
		darkTheme = night;
		this.context = context;

		density = context.getResources().getDisplayMetrics().density;

		if (darkTheme) {
			rowOddColor = 0xFFFFFFFF;
			rowEvenColor = 0xFFE7E7E7;
			textColor = 0xFF000000;
			borderColor = 0xFF4F4F4F;
		}
	}

	
	private class ViewHolder {		
		CellLayout cell;
		TextView nameView;
		TextView buyView;
		TextView sellView;

	};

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
 
		ViewHolder holder = null;
		View itemView = null;

		// New rows build the holder and its three text views once; recycled rows skip to the
		// per-position settings below, which is why width, size, gravity and name color are set
		// again on every call.
		if (convertView == null) {

			// holder
			holder = new ViewHolder();

			// itemView
			itemView = new RelativeLayout(context);

			holder.cell = new CellLayout(context);
			holder.cell.setBackgroundColor(Color.TRANSPARENT);


			// Shared wrap-width params; the real column widths come from setWidth for each
			// position.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// 幣別名稱
			holder.nameView = new TextView(context);
			holder.nameView.setText("----");
			holder.nameView.setTextColor(textColor);
			holder.nameView.setHeight(rowHeight);
			holder.nameView.setPadding(0, 0, (int)(paddingDp * density + 0.5f), 0);
			holder.cell.addView(holder.nameView, params);

			// 買入匯率欄
			holder.buyView = new TextView(context);
			holder.buyView.setText("----");
			holder.buyView.setTextColor(textColor);
			holder.buyView.setHeight(rowHeight);
			holder.buyView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.buyView.setPadding(0, 0, (int)(paddingDp * density + 0.5f), 0);
			
			holder.cell.addView(holder.buyView, params);		

			// 賣出匯率欄
			holder.sellView = new TextView(context);
			holder.sellView.setText("----");
			holder.sellView.setTextColor(textColor);
			holder.sellView.setHeight(rowHeight);
			holder.sellView.setGravity(Gravity.CENTER);
			holder.sellView.setPadding(0, 0, (int)(paddingDp * density + 0.5f), 0);
			holder.cell.addView(holder.sellView, params);

			// add rows
			RelativeLayout.LayoutParams rowParam = new RelativeLayout.LayoutParams(
					this.rowWidth, this.rowHeight);
			RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(
					this.rowWidth, this.rowHeight - 2);
			lParam.topMargin = 1;

			((ViewManager) itemView).addView(holder.cell, rowParam);

			// store view holder at convertView
			itemView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
			itemView = convertView;
		}
		
		// 畫格線
		if (position == items.size() -1) {
			holder.cell.borderFlags = holder.cell.bottomBorder;
		} else {
			holder.cell.borderFlags = holder.cell.noBorder;
		}

		if (position != items.size() -1) {
			// 設定名稱欄寬度(item欄)
			holder.nameView.setWidth(columnWidths[0]);
			// 設定買入欄寬度
			holder.buyView.setWidth(columnWidths[1]);
			// 設定賣出欄寬度
			holder.sellView.setWidth(columnWidths[2]);
		} else {
			// The footer name spans the sum of all three columns, so widths 120, 150 and 90 make a
			// 360 px footer, while the other two columns collapse to zero width.
			holder.nameView.setWidth(columnWidths[0] + columnWidths[1] + columnWidths[2]);
			holder.buyView.setWidth(0);
			holder.sellView.setWidth(0);
		}
		
		// 設定文字重心和框大小
		if (position != items.size() -1) {
			holder.nameView.setGravity(19); // GRAVITY_LEFT | GRAVITY_CENTER_VERTICAL
			holder.nameView.setTextSize(textUnit, textSize);
			holder.nameView.setTextScaleX(textScale);
			holder.buyView.setTextSize(textUnit, textSize);
			holder.buyView.setTextScaleX(textScale);
			holder.sellView.setTextSize(textUnit, textSize);
			holder.sellView.setTextScaleX(textScale);
		} else {
			holder.nameView.setGravity(17); // GRAVITY_HORIZONTAL_CENTER | GRAVITY_CENTER_VERTICAL
			
			// Footer text uses 80% of the size and 90% of the horizontal scale: size 20 becomes
			// 16.
			holder.nameView.setTextSize(textUnit, (int)(textSize * 0.8));
			holder.nameView.setTextScaleX((float)(textScale * 0.90));
		}

		// Odd positions use rowOddColor; even positions use rowEvenColor, or, in the dark theme, a
		// light-grey to white to light-grey horizontal gradient.
		if (position % 2 == 1) {
			// 上色，單數色
			itemView.setBackgroundColor(rowOddColor);
		} else {
			if (darkTheme == false) {
				// 上色，雙數色
				itemView.setBackgroundColor(rowEvenColor);
			} else {
				GradientDrawable drawable = new GradientDrawable(
						GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
								0xFFE7E7E7, 0xFFFFFFFF, 0xFFE7E7E7 });
				itemView.setBackgroundDrawable(drawable);
			}
		}

		// 最後一行只放名稱
		if (position != items.size() -1) {
			holder.nameView.setTextColor(textColor);
			int nameTextSize = 0;
			float nameWidth = 0;
	
			nameWidth = measureTextWidth(items.get(position).name, textSize, textScale);
			// When the name, measured at the base size, is wider than the column minus padding, it
			// is shrunk with fitTextSize and its scale is cut by 10%.
			if ((int) nameWidth > columnWidths[0] - (int)(paddingDp * density + 0.5f)) {
				nameTextSize = fitTextSize(items.get(position).name, columnWidths[0] - (int)(paddingDp * density + 0.5f), textSize, textScale);
				holder.nameView.setTextSize(textUnit, nameTextSize);
				holder.nameView.setTextScaleX((float)(textScale * 0.9));
			}
			holder.nameView.setText(items.get(position).name);
	
			String buySellQuote = new String(items.get(position).buyQuote + "/" + items.get(position).sellQuote);
			holder.buyView.setText(buySellQuote);
			
			float rateWidth = 0;
			int rateTextSize = 0;
			rateWidth = measureTextWidth(buySellQuote, textSize, textScale);
			if ((int) rateWidth > columnWidths[1] - (int)(paddingDp * density + 0.5f)) {
				rateTextSize = fitTextSize(buySellQuote, columnWidths[1] - (int)(paddingDp * density + 0.5f), textSize, textScale);
				holder.buyView.setTextSize(textUnit, rateTextSize);
				holder.buyView.setTextScaleX((float)(textScale * 0.9));
			}
	
			// A zero rate shows an empty cell rather than a formatted zero.
			if (mode == 0) {
				if (items.get(position).buyRate != 0 ) 
					holder.sellView.setText(String.format("%.3f", items.get(position).buyRate));
				else 
					holder.sellView.setText("");
			} else {
				if (items.get(position).sellRate != 0) 
					holder.sellView.setText(String.format("%.3f", items.get(position).sellRate));
				else 
					holder.sellView.setText("");
			}
		} else {
			holder.nameView.setText(items.get(position).name);
			holder.nameView.setTextColor(Color.YELLOW);
		}
		return itemView;
	}
	
	/**
	 * Uses a fresh Paint, so only the size and scale passed in affect the measured width.
	 */
	private float measureTextWidth(String stockText, int textSize,
			float textScale) {
		Paint mPaint = new Paint();
		mPaint.setTextScaleX(textScale);
		mPaint.setTextSize(textSize);
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setStyle(Paint.Style.FILL);
		return mPaint.measureText(stockText);
	}

	/**
	 * Steps down one unit at a time from textSize toward defaultTextSize and returns the first
	 * size whose width is strictly under areaWidth. For example, with base 20 and a first fit at
	 * 17, it returns 17. If nothing fits, or textSize already starts below defaultTextSize, it
	 * returns defaultTextSize; a non-positive areaWidth returns textSize unchanged.
	 */
	private int fitTextSize(String stockText, int areaWidth, int textSize,
			float textScale) {
		int fontSize = textSize;
		int lenText;

		if (areaWidth > 0) {
			fontSize = BankRateAdapter.defaultTextSize;
			for (; textSize >= BankRateAdapter.defaultTextSize; --textSize) {
				lenText = (int) measureTextWidth(stockText, textSize, textScale);
				if (lenText < areaWidth) {
					fontSize = textSize;
					break;
				}
			}
		}
		KernelLog.e("BankRate", "getFontSize = " + fontSize);
		return fontSize;
	}	

	public void setMode(int mode) {
		if (mode == 0 || mode == 1)
			this.mode = mode;
		else
			this.mode = 0;
	}

	/**
	 * Redraws the rows; the adapter keeps the caller's list reference, so changes made to that
	 * list show up here.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	public void resetState() {

	}

	public void setColumnWidths(int[] widths) {
		columnWidths = widths;
	}

	/**
	 * Stores the base text size, its unit for TextView.setTextSize, and the horizontal scale used
	 * by every non-footer row.
	 */
	public void setTextStyle(int size, int unit, float scale, float scaleNameExt) {
		textSize = size;
		textUnit = unit;
		textScale = scale;
	}

	/**
	 * Row size in pixels, applied to the container and text view heights of newly built rows; rows
	 * already built keep their old size.
	 */
	public void setRowSize(int height, int width) {
		rowHeight = height;
		rowWidth = width;
	}

}
