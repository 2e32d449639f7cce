/*
 * Adapts a list of rank items into rows of five bordered columns for an Android list, alternating
 * row backgrounds and switching between three sets of item fields by a display mode. Callers set
 * column widths, cell size and text style, then supply items and call refresh. getView builds each
 * row view once and stores its cells in a ViewHolder tag; each later bind only updates widths,
 * text size, background and text. Any numeric field equal to Integer.MIN_VALUE shows as "----".
 */
package com.syronex.ui.rank;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;

// 排行榜列表适配器,每行包含多列,列之间使用边框线隔开,
// 奇偶行使用不同的背景色区隔
public class RankAdapter2 extends BaseAdapter
{
	/**
	 * Cell references cached in the row's tag so recycled rows skip the view lookups and
	 * construction.
	 */
	private class ViewHolder
	{
		BorderLinearLayout rowLayout; // 包含多列的LinearLayout
		AutoFitTextView nameView; // 名称列的TextView,自动调整字体大小以适应显示
		BorderedTextView scoreView;
		BorderedTextView rateView;
		BorderedTextView deltaView;
		TextView extraView;
	}
	private ArrayList<RankView.RankItem> items;
	private int rowHeight;
	private int rowWidth;
	private int textSize = 18;
	private float textScale = 0.82f;
	private float density;
	private Context context = null; // ApplicationContext
	private int sortMode = 0; // 显示方式,取值0/1/2
	
	private final int maxDigits = 3;
	private int highlightColor = 0xff272727;
	private int evenRowColor = 0xff3c3c3c;
	private int textColor = 0xffffffff;
	private int dividerColor = 0xffd3d3d3;
	private boolean useDarkTheme = false;

	private final int baseIndex = 0;
	/**
	 * Must hold at least five entries before the first getView, one per cell from name to extra,
	 * or binding throws.
	 */
	private int[] columnWidths; // 每列宽度(像素)
	
	/**
	 * With useDarkTheme set, the four colors are replaced: odd rows white, text black, darker
	 * dividers.
	 */
	public RankAdapter2(Context context, boolean useDarkTheme)
	{
		this.context = context.getApplicationContext();
		density = context.getApplicationContext().getResources().getDisplayMetrics().density;
		this.useDarkTheme = useDarkTheme;
		if(this.useDarkTheme) {
			highlightColor = 0xffffffff;
			evenRowColor = 0xffe7e7e7;
			textColor = 0xff000000;
			dividerColor = 0xff4f4f4f;
		}
		items = new ArrayList<RankView.RankItem>();
	}

	/**
	 * Copies the elements into the adapter's own list rather than keeping the caller's list; the
	 * argument must be non-null. It does not notify the list, so callers follow it with refresh.
	 */
	public void setItems(ArrayList<RankView.RankItem> items)
	{
		if(this.items == null)
		{
			this.items = new ArrayList<RankView.RankItem>();
		}
		else
		{
			this.items.clear();
		}

		this.items.addAll(items);
	}

	public int getCount()
	{
		if( items != null )
		{
			return items.size();
		}
		return 0;
	}

	public Object getItem(int position)
	{
		if( items != null )
		{
			return items.get(position);
		}
		return null;
	}

	/**
	 * Ids are just positions, so they change whenever the items are replaced.
	 */
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Builds the row view only when convertView is null; rowHeight and rowWidth are read only
	 * there, so setCellSize must come before rows are first created, because recycled rows keep
	 * their original size.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if(convertView == null) // 初始化
		{
			viewHolder = new ViewHolder();
			convertView = new RelativeLayout(context);
			viewHolder.rowLayout = new BorderLinearLayout(context);
			viewHolder.rowLayout.setBackgroundColor(0);
			viewHolder.rowLayout.borderColor = dividerColor;
			viewHolder.nameView = new AutoFitTextView(context);
			viewHolder.nameView.setText("----");
			viewHolder.nameView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			viewHolder.nameView.setTextColor(textColor);
			// Rounds 3dp to whole pixels; at density 2.0 this is (int)(6.5) = 6 px.
			viewHolder.nameView.setPadding((int)(3 * density + 0.5f), 0, 0, 0);
			viewHolder.nameView.setHeight(rowHeight);
			viewHolder.nameView.borderColor = dividerColor;
			viewHolder.rowLayout.addView(viewHolder.nameView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			viewHolder.scoreView = new BorderedTextView(context);
			viewHolder.scoreView.setText("-----");
			viewHolder.scoreView.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			viewHolder.scoreView.setPadding(0, 0, (int)(3 * density + 0.5f), 0);
			viewHolder.scoreView.setTextColor(textColor);
			viewHolder.scoreView.setSingleLine();
			viewHolder.scoreView.setHeight(rowHeight);
			viewHolder.scoreView.borderColor = dividerColor;
			viewHolder.rowLayout.addView(viewHolder.scoreView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			viewHolder.rateView = new BorderedTextView(context);
			viewHolder.rateView.setText("-----");
			viewHolder.rateView.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			viewHolder.rateView.setPadding(0, 0, (int)(3 * density + 0.5f), 0);
			viewHolder.rateView.setTextColor(textColor);
			viewHolder.rateView.setSingleLine();
			viewHolder.rateView.setHeight(rowHeight);
			viewHolder.rateView.borderColor = dividerColor;
			viewHolder.rowLayout.addView(viewHolder.rateView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			viewHolder.deltaView = new BorderedTextView(context);
			viewHolder.deltaView.setText("-----");
			viewHolder.deltaView.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			viewHolder.deltaView.setPadding(0, 0, (int)(3 * density + 0.5f), 0);
			viewHolder.deltaView.setTextColor(textColor);
			viewHolder.deltaView.setSingleLine();
			viewHolder.deltaView.setHeight(rowHeight);
			viewHolder.deltaView.borderColor = dividerColor;
			viewHolder.rowLayout.addView(viewHolder.deltaView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			viewHolder.extraView = new TextView(context);
			viewHolder.extraView.setText("-----");
			viewHolder.extraView.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			viewHolder.extraView.setPadding(0, 0, (int)(3 * density + 0.5f), 0);
			viewHolder.extraView.setTextColor(textColor);
			viewHolder.extraView.setHeight(rowHeight);
			viewHolder.rowLayout.addView(viewHolder.extraView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			((RelativeLayout)convertView).addView(viewHolder.rowLayout, new RelativeLayout.LayoutParams(rowWidth, rowHeight));
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Both branches assign the flag because a recycled row may last have shown the final item.
		if(position == items.size() - 1)
		{
			viewHolder.rowLayout.borderFlags = 2; // 最后一行
		}
		else
		{
			viewHolder.rowLayout.borderFlags = 0;
		}
		
		// Widths and text size are reapplied on every bind, so changes from setColumnWidths or
		// setTextStyle reach recycled rows after refresh.
		viewHolder.nameView.setWidth(columnWidths[0]);
		viewHolder.scoreView.setWidth(columnWidths[1]);
		viewHolder.rateView.setWidth(columnWidths[2]);
		viewHolder.deltaView.setWidth(columnWidths[3]);
		viewHolder.extraView.setWidth(columnWidths[4]);
		
		viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		viewHolder.nameView.setFitParams(textSize, textScale);
		viewHolder.nameView.setTextScaleX(textScale);
		viewHolder.scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		viewHolder.scoreView.setTextScaleX(textScale);
		viewHolder.rateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		viewHolder.rateView.setTextScaleX(textScale);
		viewHolder.deltaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		viewHolder.deltaView.setTextScaleX(textScale);
		viewHolder.extraView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		viewHolder.extraView.setTextScaleX(textScale);

		// Even rows in dark-theme mode get a fresh horizontal gradient on each bind, going from
		// the row color to white and back.
		if(position % 2 == 1)
		{
			convertView.setBackgroundColor(highlightColor);	// 奇数行
		}
		else if(useDarkTheme) {
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation. LEFT_RIGHT, new int[]{evenRowColor, 0xffffffff, evenRowColor});
			convertView.setBackgroundDrawable(gd);
		}
		else
		{
			convertView.setBackgroundColor(evenRowColor);
		}
		
		// Mode 0 fills the columns from the month fields, mode 1 from the cumulative fields, mode
		// 2 from the season fields; any other value leaves the cells showing whatever text they
		// had before.
		if(sortMode == 0) {
			// The fitting width excludes the 3dp left padding so the text fits inside the visible
			// area.
			viewHolder.nameView.setFittedText(items.get(position).stockId, columnWidths[0] - (int)(3 * density + 0.5f), rowHeight);
			if(items.get(position).monthKey != Integer.MIN_VALUE) {
				viewHolder.scoreView.setText(""+items.get(position).monthKey);
			}
			else {
				viewHolder.scoreView.setText("----");	
			}
			
			if(items.get(position).monthIncome != Integer.MIN_VALUE) {
				viewHolder.rateView.setText(formatValue(items.get(position).monthIncome));
			}
			else {
				viewHolder.rateView.setText("----");	
			}
			
			// Values are in hundredths. Below 10000 (negatives included) they print with two
			// decimals: 1234 gives "12.34", and 1230 gives 12.3 with "0" appended, "12.30". From
			// 10000 to 99999 one decimal is kept: 12345 becomes 1234, then "123.4". At 100000 and
			// up, integer division by 100 drops the decimals: 123456 gives "1234".
			if(items.get(position).monthGrowRate != Integer.MIN_VALUE) {
				if(items.get(position).monthGrowRate < 10000) { // 小于1万, 保留两位小数
					if(items.get(position).monthGrowRate%10 == 0) {
						viewHolder.deltaView.setText(""+(float)(items.get(position).monthGrowRate/100.0) + "0");
					}
					else {
						viewHolder.deltaView.setText(""+(float)(items.get(position).monthGrowRate/100.0));
					}
				}
				else if(items.get(position).monthGrowRate < 100000) { // 1万到10万之间, 保留一位小数
					int tmp = (int)(items.get(position).monthGrowRate/10);
					viewHolder.deltaView.setText(""+tmp/10f);
				}
				else {
					int tmp = (int)(items.get(position).monthGrowRate);
					viewHolder.deltaView.setText(""+tmp/100);
				}
			}
			else {
				viewHolder.deltaView.setText("----");
			}
			
			// Same three-range formatting as the growth-rate column above.
			if(items.get(position).monthLastGrowRate != Integer.MIN_VALUE) {
				if(items.get(position).monthLastGrowRate < 10000) { // 小于1万, 保留两位小数
					if(items.get(position).monthLastGrowRate%10 == 0) {
						viewHolder.extraView.setText(""+(float)(items.get(position).monthLastGrowRate/100.0) + "0");
					}
					else {
						viewHolder.extraView.setText(""+(float)(items.get(position).monthLastGrowRate/100.0));
					}
				}
				else if(items.get(position).monthLastGrowRate < 100000) { // 1万到10万之间, 保留一位小数
					int tmp = (int)(items.get(position).monthLastGrowRate/10);
					viewHolder.extraView.setText(""+tmp/10f);
				}
				else {
					int tmp = (int)(items.get(position).monthLastGrowRate);
					viewHolder.extraView.setText(""+tmp/100);
				}
			}
			else {
				viewHolder.extraView.setText("----");
			}
		}
		else if(sortMode == 1) {
			viewHolder.nameView.setFittedText(items.get(position).codeText, columnWidths[0] - (int)(3 * density + 0.5f), rowHeight);
			if(items.get(position).cumKey != Integer.MIN_VALUE) {
				viewHolder.scoreView.setText(""+items.get(position).cumKey);
			}
			else {
				viewHolder.scoreView.setText("----");	
			}
			
			if(items.get(position).cumIncome != Integer.MIN_VALUE) {
				viewHolder.rateView.setText(formatValue(items.get(position).cumIncome));
			}
			else {
				viewHolder.rateView.setText("----");	
			}
			
			// Same hundredths formatting as the month growth rate.
			if(items.get(position).cumGrowRate != Integer.MIN_VALUE) {
				if(items.get(position).cumGrowRate < 10000) { // 小于1万, 保留两位小数
					if(items.get(position).cumGrowRate%10 == 0) {
						viewHolder.deltaView.setText(""+(float)(items.get(position).cumGrowRate/100.0) + "0");
					}
					else {
						viewHolder.deltaView.setText(""+(float)(items.get(position).cumGrowRate/100.0));
					}
				}
				else if(items.get(position).cumGrowRate < 100000) { // 1万到10万之间, 保留一位小数
					int tmp = (int)(items.get(position).cumGrowRate/10);
					viewHolder.deltaView.setText(""+tmp/10f);
				}
				else {
					int tmp = (int)(items.get(position).cumGrowRate);
					viewHolder.deltaView.setText(""+tmp/100);
				}
			}
			else {
				viewHolder.deltaView.setText("----");
			}
			
			// Same hundredths formatting as the month growth rate.
			if(items.get(position).cumCompleteRate != Integer.MIN_VALUE) {
				if(items.get(position).cumCompleteRate < 10000) { // 小于1万, 保留两位小数
					if(items.get(position).cumCompleteRate%10 == 0) {
						viewHolder.extraView.setText(""+(float)(items.get(position).cumCompleteRate/100.0) + "0");
					}
					else {
						viewHolder.extraView.setText(""+(float)(items.get(position).cumCompleteRate/100.0));
					}
				}
				else if(items.get(position).cumCompleteRate < 100000) { // 1万到10万之间, 保留一位小数
					int tmp = (int)(items.get(position).cumCompleteRate/10);
					viewHolder.extraView.setText(""+tmp/10f);
				}
				else {
					int tmp = (int)(items.get(position).cumCompleteRate);
					viewHolder.extraView.setText(""+tmp/100);
				}
			}
			else {
				viewHolder.extraView.setText("----");
			}
		}
		else if(sortMode == 2) {
			viewHolder.nameView.setFittedText(items.get(position).shortId, columnWidths[0] - (int)(3 * density + 0.5f), rowHeight);
			if(items.get(position).seasonKey != Integer.MIN_VALUE) {
				viewHolder.scoreView.setText(""+items.get(position).seasonKey);
			}
			else {
				viewHolder.scoreView.setText("----");	
			}
			
			// This field is checked against the double form of Integer.MIN_VALUE, and unlike the
			// others it is shown through NumberFormat.
			if(items.get(position).seasonGrowRate != -2147483648.0) {
				// Uses the default locale, so grouping and decimal separators follow the device;
				// with up to two and at least zero fraction digits, 1234.5 shows as "1,234.5" in
				// an English locale.
				NumberFormat format = NumberFormat.getInstance();
				format.setMaximumFractionDigits(2);
				format.setMinimumFractionDigits(0);
				viewHolder.rateView.setText(format.format(items.get(position).seasonGrowRate));
			}
			else {
				viewHolder.rateView.setText("----");	
			}
			
			// Same hundredths formatting as the month growth rate.
			if(items.get(position).seasonEps != Integer.MIN_VALUE) {
				if(items.get(position).seasonEps < 10000) { // 小于1万, 保留两位小数
					if(items.get(position).seasonEps%10 == 0) {
						viewHolder.deltaView.setText(""+(float)(items.get(position).seasonEps/100.0) + "0");
					}
					else {
						viewHolder.deltaView.setText(""+(float)(items.get(position).seasonEps/100.0));
					}
				}
				else if(items.get(position).seasonEps < 100000) { // 1万到10万之间, 保留一位小数
					int tmp = (int)(items.get(position).seasonEps/10);
					viewHolder.deltaView.setText(""+tmp/10f);
				}
				else {
					int tmp = (int)(items.get(position).seasonEps);
					viewHolder.deltaView.setText(""+tmp/100);
				}
			}
			else {
				viewHolder.deltaView.setText("----");
			}
			
			// Same hundredths formatting as the month growth rate.
			if(items.get(position).eps != Integer.MIN_VALUE) {
				if(items.get(position).eps < 10000) { // 小于1万, 保留两位小数
					if(items.get(position).eps%10 == 0) {
						viewHolder.extraView.setText(""+(float)(items.get(position).eps/100.0) + "0");
					}
					else {
						viewHolder.extraView.setText(""+(float)(items.get(position).eps/100.0));
					}
				}
				else if(items.get(position).eps < 100000) { // 1万到10万之间, 保留一位小数
					int tmp = (int)(items.get(position).eps/10);
					viewHolder.extraView.setText(""+tmp/10f);
				}
				else {
					int tmp = (int)(items.get(position).eps);
					viewHolder.extraView.setText(""+tmp/100);
				}
			}
			else {
				viewHolder.extraView.setText("----");
			}
		}
		
		return convertView;
	}

	/**
	 * Makes the list rebind every visible row through getView.
	 */
	public void refresh()
	{
		this.notifyDataSetChanged();
	}
	
	/**
	 * Values strictly between -10,000,000 and 10,000,000 print in full; larger magnitudes are
	 * divided by 1000 with integer truncation toward zero, so 12,345,678 becomes "12345K" and
	 * -12,345,678 becomes "-12345K".
	 */
	private String formatValue(long value) {
		if(value < +10000000 && value > -10000000) {
			return ""+value;
		}
		
		return value/1000 + "K";
	}

	/**
	 * Stores the array itself, so later changes to it by the caller show up on the next bind.
	 */
	public void setColumnWidths(int[] widths)
	{
		columnWidths = widths;
	}
	
	// 设置文本显示格式
	public void setTextStyle(int flag, int size, int color, float scale)
	{
		// Size is in pixels, since getView applies it with COMPLEX_UNIT_PX; scale is the
		// horizontal text stretch, also passed to the name cell's fitting.
		textSize = size;
		textScale = scale;
	}

	// 设置行高/行宽
	public void setCellSize(int height, int width)
	{
		// Only rows created after this call use these sizes.
		rowHeight = height;
		rowWidth = width;
	}
	
	// 设置显示方式并刷新列表
	public void setSortMode(int order)
	{
		// The new mode takes effect immediately because refresh rebinds the visible rows.
		sortMode = order;
		refresh();
	}
}
