/*
 * Builds the rows of a three-view ranking list from a list of dividend entries; each row is a name
 * cell followed by four value cells. The owner first calls setColumnWidths, setRowSize and
 * setTextStyle. It then passes data with setEntries and picks which fields fill the four value
 * cells with setSortMode. getView builds each row once, keeps its cells in a RowHolder tag, and on
 * every bind sets widths, text style, stripe colour and cell text for the current sort mode.
 * Integer fields use Integer.MIN_VALUE to mean no value, which shows as "----".
 */
package com.syronex.ui.rank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.rank.DividendRankView.DividendEntry;

import java.util.ArrayList;

public class RankAdapter extends BaseAdapter {

	private final int columnCount = 3;
	/**
	 * Holds one pixel width per cell, in order: name cell, then value cells one to four; getView
	 * reads indices 0 to 4, so the array must have at least five entries before any row is bound.
	 */
	private int[] columnWidths;
	/**
	 * Text size in pixels, because getView applies it with COMPLEX_UNIT_PX.
	 */
	private int textSize = 18;
	private float textScaleX = 0.82f;
	private Context context = null;
	/**
	 * Subtracted from every date-like field, and from noRequestDays, before display; a stored
	 * value of 19110000 + N shows as N.
	 */
	private final int dateOffset = 19110000;
	private int oddRowColor = 0xff272727;
	private int evenRowColor = 0xff3c3c3c;
	private int textColor = 0xffffffff;
	private int dividerColor = 0xffd3d3d3;
	private int rowHeight, rowWidth;
	private boolean darkTheme = false;
	private float density;
	private int sortMode = 0;
	private final int sortKey = 0;
	private ArrayList<DividendEntry> entries = new ArrayList<DividendEntry>();
	
	/**
	 * Keeps the application context so recycled rows do not hold the caller; when darkMode is true
	 * the colour defaults are swapped for white and light grey stripes, black text and a darker
	 * divider.
	 */
	public RankAdapter(Context context, boolean darkMode){
		this.context = context.getApplicationContext();
		density = context.getApplicationContext().getResources().getDisplayMetrics().density;
		darkTheme = darkMode;
		if( darkTheme ){
			oddRowColor = 0xffffffff;
			evenRowColor = 0xffe7e7e7;
			textColor = 0xff000000;
			dividerColor = 0xff4f4f4f;
		}
	}
	
	/**
	 * Copies the given items into the adapter's own list, so later changes to the caller's list
	 * are not seen; the caller still has to call refresh to redraw.
	 */
	public void setEntries(ArrayList<DividendEntry> entries){
		if( this.entries == null )
			this.entries = new ArrayList<DividendEntry>();
		else
			this.entries.clear();
		this.entries.addAll(entries);
	}
	
	@Override
	public int getCount() {
		if( this.entries != null )
			return entries.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if( this.entries != null )
			return this.entries.get(position);
		else
			return null;
	}

	/**
	 * Ids are just positions, so they change whenever the entries are replaced.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = null;
		RowHolder holder = null;
		// A new row is a RelativeLayout holding one horizontal border layout sized rowWidth by
		// rowHeight, with five cells in it; row size and height are applied only here, so
		// setRowSize must be called before the first rows are built.
		if( convertView == null ){
			holder = new RowHolder();
			rowView = new RelativeLayout(context);
			
			holder.row = new BorderLinearLayout(context);
			holder.row.setBackgroundColor(Color.TRANSPARENT);
						
			holder.row.borderColor = dividerColor;		
				holder.nameView = new AutoFitTextView(context);
				holder.nameView.setText("----");
				holder.nameView.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
				holder.nameView.setTextColor(textColor);
				// Padding of 3 dp converted to pixels and rounded, e.g. density 2.0 gives
				// (int)(6.0 + 0.5) = 6 px.
				holder.nameView.setPadding((int)(3 * density + 0.5f), 0, 0, 0);
				holder.nameView.setHeight(rowHeight);
				holder.nameView.borderColor = dividerColor;
				LinearLayout.LayoutParams nvlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				
				holder.row.addView(holder.nameView, nvlp);
				
				holder.firstColumn = new BorderedTextView(context);
				holder.firstColumn.setText("-----");
				holder.firstColumn.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
				holder.firstColumn.setPadding(0, 0, (int)(3 * density + 0.5f), 0);
				holder.firstColumn.setTextColor(textColor);
				holder.firstColumn.setSingleLine();
				holder.firstColumn.setHeight(rowHeight);
				holder.firstColumn.borderColor = dividerColor;
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				
				holder.row.addView(holder.firstColumn, lp1);
				
				holder.secondColumn = new BorderedTextView(context);
				holder.secondColumn.setText("-----");
				holder.secondColumn.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
				holder.secondColumn.setPadding(0, 0, (int)(3 * density + 0.5f), 0);
				holder.secondColumn.setTextColor(textColor);
				holder.secondColumn.setSingleLine();
				holder.secondColumn.setHeight(rowHeight);
				holder.secondColumn.borderColor = dividerColor;
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				
				holder.row.addView(holder.secondColumn, lp2);
				
				holder.thirdColumn = new BorderedTextView(context);
				holder.thirdColumn.setText("-----");
				holder.thirdColumn.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
				holder.thirdColumn.setPadding(0, 0, (int)(3 * density + 0.5f), 0);
				holder.thirdColumn.setTextColor(textColor);
				holder.thirdColumn.setSingleLine();
				holder.thirdColumn.setHeight(rowHeight);
				holder.thirdColumn.borderColor = dividerColor;
				LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				
				holder.row.addView(holder.thirdColumn, lp3);
				
				holder.fourthColumn = new TextView(context);
				holder.fourthColumn.setText("-----");
				holder.fourthColumn.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
				holder.fourthColumn.setPadding(0, 0, (int)(3 * density + 0.5f), 0);
				holder.fourthColumn.setTextColor(textColor);
				holder.fourthColumn.setHeight(rowHeight);
				LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				
				holder.row.addView(holder.fourthColumn, lp4);
				
				RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(rowWidth, rowHeight);
				((ViewManager) rowView).addView(holder.row, rlp1);
			// The holder is stored as the tag so a recycled convertView can reach its cells
			// without searching the view tree.
			rowView.setTag( holder );
		}else{
			rowView = convertView;
			holder = (RowHolder)rowView.getTag();
		}
		// the last row uses its own border style
		if( position == this.entries.size() - 1){
			holder.row.borderFlags = 2;
		}else{
			holder.row.borderFlags = 0;
		}
		
		// Widths and text style are reapplied on every bind, so changes from setColumnWidths or
		// setTextStyle reach recycled rows too.
		holder.nameView.setWidth(columnWidths[0]);
		holder.firstColumn.setWidth(columnWidths[1]);
		holder.secondColumn.setWidth(columnWidths[2]);
		holder.thirdColumn.setWidth(columnWidths[3]);
		holder.fourthColumn.setWidth(columnWidths[4]);
		holder.nameView.setTextSize( TypedValue.COMPLEX_UNIT_PX, textSize );
		holder.nameView.setFitParams( textSize, textScaleX );
		holder.nameView.setTextScaleX( textScaleX );
		holder.firstColumn.setTextSize( TypedValue.COMPLEX_UNIT_PX, textSize );
		holder.firstColumn.setTextScaleX( textScaleX );
		holder.secondColumn.setTextSize( TypedValue.COMPLEX_UNIT_PX, textSize );
		holder.secondColumn.setTextScaleX( textScaleX );
		holder.thirdColumn.setTextSize( TypedValue.COMPLEX_UNIT_PX, textSize );
		holder.thirdColumn.setTextScaleX( textScaleX );
		holder.fourthColumn.setTextSize( TypedValue.COMPLEX_UNIT_PX, textSize);
		holder.fourthColumn.setTextScaleX( textScaleX );
		// Odd positions get a flat colour; even positions get a flat colour or, in dark mode, a
		// left-to-right gradient whose edges are fixed at light grey.
		if( position % 2 == 1 ){
			rowView.setBackgroundColor(oddRowColor);
		}
		else{
			if( darkTheme ){
				GradientDrawable gd = new GradientDrawable(
						GradientDrawable.Orientation.LEFT_RIGHT,
						new int[] {0xffe7e7e7, oddRowColor, 0xffe7e7e7});
				rowView.setBackgroundDrawable(gd);
			}
			else	
				rowView.setBackgroundColor(evenRowColor);
		}
		
		// The fit width is the name column minus the same left padding set on the name cell, so
		// fitting uses only the room that text can fill.
		holder.nameView.setFittedText(entries.get(position).stockName, columnWidths[0] - (int)(3 * density + 0.5f), rowHeight);
		
		// Mode 0 fills the four value cells with exDate, pctEarnings, pctCapital and meetingDate;
		// modes 1 and 2 use other fields of the same entry.
		if( sortMode == 0 ){
			if( entries.get(position).exDate != Integer.MIN_VALUE )
				holder.firstColumn.setText(String.valueOf(entries.get(position).exDate - dateOffset));
			else
				holder.firstColumn.setText("----");
			if( entries.get(position).pctEarnings != Integer.MIN_VALUE ){
				// Values are in hundredths. Under 10000 they print with two decimals: 1250 gives
				// 12.5, which becomes "12.50" after "0" is appended, and 1234 gives "12.34". From
				// 10000 to 99999 they keep one decimal: 25678 / 10 = 2567, shown as "256.7". From
				// 100000 up they show a whole number: 150000 gives "1500".
				if( entries.get(position).pctEarnings < 10000 ){
					if( entries.get(position).pctEarnings%10 == 0 )
						holder.secondColumn.setText(String.valueOf((float)(entries.get(position).pctEarnings / 100.0))+"0");
					else
						holder.secondColumn.setText(String.valueOf((float)(entries.get(position).pctEarnings / 100.0)));
				}else if( entries.get(position).pctEarnings < 100000 ){
					int val = entries.get(position).pctEarnings / 10;
					holder.secondColumn.setText(String.valueOf((float)(val / 10.0)));
				}else{
					int val = entries.get(position).pctEarnings;
					holder.secondColumn.setText(String.valueOf(val/100));
				}
			}
			else
				holder.secondColumn.setText("----");
			// Same hundredths formatting as the earnings cell, applied to pctCapital.
			if( entries.get(position).pctCapital != Integer.MIN_VALUE ){
				if( entries.get(position).pctCapital < 10000 ){
					if( entries.get(position).pctCapital % 10 == 0 )
						holder.thirdColumn.setText(String.valueOf((float)(entries.get(position).pctCapital / 100.0))+"0");
					else
						holder.thirdColumn.setText(String.valueOf((float)(entries.get(position).pctCapital / 100.0)));
				}else if( entries.get(position).pctCapital < 100000 ){
					int val = entries.get(position).pctCapital / 10;
					holder.thirdColumn.setText(String.valueOf((float)(val / 10.0)));
				}else{
					int val = entries.get(position).pctCapital;
					holder.thirdColumn.setText(String.valueOf(val/100));
				}
			}
			else
				holder.thirdColumn.setText("----");
			if( entries.get(position).meetingDate != Integer.MIN_VALUE )
				holder.fourthColumn.setText(String.valueOf(entries.get(position).meetingDate - dateOffset));
			else
				holder.fourthColumn.setText("----");
		}else if( sortMode == 1 ){
			// Mode 1 shows exDivDate, dividend, lastRequestDate and noRequestDays.
			if( entries.get(position).exDivDate != Integer.MIN_VALUE )
				holder.firstColumn.setText(String.valueOf(entries.get(position).exDivDate - dateOffset));
			else
				holder.firstColumn.setText("----");
			// dividend uses the same three-range hundredths formatting as the percentage fields.
			if( entries.get(position).dividend != Integer.MIN_VALUE ){
				if( entries.get(position).dividend < 10000 ){
					if( entries.get(position).dividend%10 == 0 )
						holder.secondColumn.setText(String.valueOf((float)(entries.get(position).dividend / 100.0))+"0");
					else
						holder.secondColumn.setText(String.valueOf((float)(entries.get(position).dividend / 100.0)));
				}else if( entries.get(position).dividend < 100000 ){
					int val = entries.get(position).dividend/10;
					holder.secondColumn.setText(String.valueOf((float)(val/10.0)));
				}else{
					int val = entries.get(position).dividend;
					holder.secondColumn.setText(String.valueOf(val/100));
				}
			}
			else
				holder.secondColumn.setText("----");
			if( entries.get(position).lastRequestDate != Integer.MIN_VALUE )
				holder.thirdColumn.setText(String.valueOf(entries.get(position).lastRequestDate - dateOffset));
			else
				holder.thirdColumn.setText("----");
			if( entries.get(position).noRequestDays != Integer.MIN_VALUE )
				holder.fourthColumn.setText(String.valueOf(entries.get(position).noRequestDays - dateOffset));
			else
				holder.fourthColumn.setText("----");
		}else if( sortMode == 2 ){
			// Mode 2 shows exDate2, buyRate, buyPrice and stockAmount.
			if( entries.get(position).exDate2 != Integer.MIN_VALUE )
				holder.firstColumn.setText(String.valueOf(entries.get(position).exDate2 - dateOffset));
			else
				holder.firstColumn.setText("----");
			// buyRate and buyPrice follow the same hundredths formatting; the int cast in the top
			// range does not change the result, since val/100 is already an int.
			if( entries.get(position).buyRate != Integer.MIN_VALUE ){
				if( entries.get(position).buyRate < 10000 ){
					if( entries.get(position).buyRate%10 == 0 )
						holder.secondColumn.setText(String.valueOf((float)(entries.get(position).buyRate / 100.0))+"0");
					else
						holder.secondColumn.setText(String.valueOf((float)(entries.get(position).buyRate / 100.0)));
				}else if( entries.get(position).buyRate < 100000 ){
					int val = entries.get(position).buyRate/10;
					holder.secondColumn.setText(String.valueOf((float)(val / 10.0)));
				}else{
					int val = entries.get(position).buyRate;
					holder.secondColumn.setText(String.valueOf((int)(val/100)));
				}
			}
			else
				holder.secondColumn.setText("----");
			if( entries.get(position).buyPrice != Integer.MIN_VALUE ){
				if( entries.get(position).buyPrice < 10000 ){
					if( entries.get(position).buyPrice%10 == 0 )
						holder.thirdColumn.setText(String.valueOf((float)(entries.get(position).buyPrice / 100.0))+"0");
					else
						holder.thirdColumn.setText(String.valueOf((float)(entries.get(position).buyPrice / 100.0)));
				}else if( entries.get(position).buyPrice < 100000 ){
					int val = entries.get(position).buyPrice/10;
					holder.thirdColumn.setText(String.valueOf((float)(val / 10.0)));
				}else{
					int val = entries.get(position).buyPrice;
					holder.thirdColumn.setText(String.valueOf((int)(val/100)));
				}
			}
			else
				holder.thirdColumn.setText("----");
			// stockAmount is a plain count, so it goes through formatValue, not the hundredths
			// formatting.
			if( entries.get(position).stockAmount != Integer.MIN_VALUE )
				holder.fourthColumn.setText(formatValue(entries.get(position).stockAmount));
			else
				holder.fourthColumn.setText("----");
		}

		return rowView;
	}

	/**
	 * Makes the list view rebind its visible rows; it is needed after setEntries and any style
	 * setter.
	 */
	public void refresh(){
		notifyDataSetChanged();
	}
	
	/**
	 * Per-row cache of the created cells; the fourth value cell is a plain TextView, not a
	 * bordered one.
	 */
	private class RowHolder{
		private BorderLinearLayout row = null;
		private AutoFitTextView nameView = null;
		private BorderedTextView firstColumn = null;
		private BorderedTextView secondColumn = null;
		private BorderedTextView thirdColumn = null;
		private TextView fourthColumn = null;
	}
	
	/**
	 * Values strictly between -10,000,000 and 10,000,000 print as they are; larger ones are
	 * divided by 1000 with truncation toward zero and given a "K" suffix, e.g. 12,345,678 becomes
	 * "12345K".
	 */
	private String formatValue(long value){
		if( value < 10000000 && value > -10000000 ){
			return String.valueOf(value);
		}else{
			return String.valueOf(value/1000)+"K";
		}
	}
	
	/**
	 * Keeps a reference to the caller's array, not a copy, so later edits to it show up on the
	 * next bind.
	 */
	public void setColumnWidths(int[] colWidths){
		columnWidths = colWidths;
	}
	
	/**
	 * Only the pixel text size and horizontal scale are stored; both take effect on each cell at
	 * the next bind.
	 */
	public void setTextStyle(int leftPadding, int textPx, int rightPadding, float textScaleFactor){
		textSize = textPx;
		textScaleX = textScaleFactor;
	}
	
	/**
	 * Height is used both for cell height and for fitting the name text; width is used only when a
	 * row is first built.
	 */
	public void setRowSize(int h, int w){
		rowHeight = h;
		rowWidth = w;
	}

	/**
	 * Any mode other than 0, 1 or 2 leaves the value cells with whatever text they already had;
	 * the refresh call rebinds visible rows right away.
	 */
	public void setSortMode(int index){
		sortMode = index;
		refresh();
	}
}
