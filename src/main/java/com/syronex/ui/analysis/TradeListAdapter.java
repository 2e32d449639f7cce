/*
 * Supplies ListView rows for a list of StockAnalysisView.AnalysisRow, each drawn as four TextView
 * columns in a LinearLayout inside a RelativeLayout. A row view is built once and its cells kept
 * in a RowHolder stored as the view's tag. Recycled views are rebound by bindCell, which formats
 * each cell by its type. setColumnWidths must be called before the first getView, since its arrays
 * are read without a null check. Row size defaults to 0 and is applied only when a row view is
 * created.
 */
package com.syronex.ui.analysis;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/********************************************************************
 * 	TradeListAdapter.java Class
 * 
 * 	descr: Data adapter to handle trade list view.
 * 
 ********************************************************************/
public class TradeListAdapter extends BaseAdapter {

    private List<StockAnalysisView.AnalysisRow> rows;
    private int[] columnWidths;
    private int[] expandedColumnWidths;
    private int rowHeight;
    private int rowWidth;
    private int textSize = 20;
    private float textScale = 1.0f;
    private Context context = null;
    private int textUnit = 0;
    
    /**
     * These serve both as column indexes into AnalysisRow.cells and as the cell type values that
     * bindCell switches on.
     */
    private final int kindFirst = 0;
    private final int kindSecond = 1;
    private final int kindThird = 2;
    private final int kindFourth = 3;

    // color table scheme
    private int stripeColor = 0xFF272727;
    private int rowColor = 0xFF3C3C3C;
    private int textColor = 0xFFFFFFFF;
    private int upColor = 0xFFED1C24; // red
    private int downColor = 0xFF00FF00; // green
    private int neutralColor = 0xFF6495ED;
    private int highlightColor = 0xFFFFFF00;
    private boolean darkMode = false;
    /**
     * Equal to kindFirst, so in bindCell type 0 cells use textColor and only type 1 cells are
     * colored by sign.
     */
    private final int kindDefault = 0;
	
	/**
	 * Data adapter class.
	 * 
	 * @param context
	 * @param rows
	 */
    public TradeListAdapter(Context context, 
    		List<StockAnalysisView.AnalysisRow> rows, boolean darkMode, int textUnit) {
    	// rows is held by reference and must be non-null, since getCount and getItem read it
    	// directly.
    	this.rows = rows;
    	this.context = context.getApplicationContext();
        this.darkMode = darkMode;
        // With darkMode set, text turns black, rows light grey and stripes white, and negatives
        // use a darker green. Up and neutral colors keep their default values.
        if(this.darkMode) {
            neutralColor = 0xFF6495ED;
            downColor = 0xFF009800;
            upColor = 0xFFED1C24;
            textColor = Color.BLACK;
            rowColor = 0xFFE7E7E7;
            stripeColor = Color.WHITE;
        }
    }

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when given; otherwise it builds the row and its holder once. Every row
	 * needs at least four cells, which are read by the kind indexes.
	 */
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
        View rowView;
        RowHolder holder;

        if (convertView == null) { // first time setup of list view
            holder = new RowHolder();

            rowView = new RelativeLayout(context);
            
            holder.rowLayout = new LinearLayout(context);
            holder.rowLayout.setBackgroundColor(Color.TRANSPARENT);
            holder.firstCell = new TextView(context);
            holder.firstCell.setText("----");
            holder.firstCell.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.LEFT);
            holder.firstCell.setTextColor(textColor);
            holder.firstCell.setHeight(rowHeight);
            // Initial widths come from columnWidths. bindCell sets each width again on every bind
            // according to highlight.
            holder.firstCell.setWidth(columnWidths[0]);
            // One LayoutParams instance is shared by all four cells.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
    		        ViewGroup.LayoutParams.WRAP_CONTENT, 
    		        ViewGroup.LayoutParams.FILL_PARENT);
            holder.rowLayout.addView(holder.firstCell, params1);
            
            holder.secondCell = new TextView(context);
            holder.secondCell.setText("----");
            holder.secondCell.setWidth(columnWidths[1]);
            holder.secondCell.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT);
            holder.secondCell.setTextColor(textColor);
            holder.secondCell.setHeight(rowHeight);
            holder.rowLayout.addView(holder.secondCell, params1);

            holder.thirdCell = new TextView(context);
            holder.thirdCell.setText("-----");
            holder.thirdCell.setWidth(columnWidths[2]);
            holder.thirdCell.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT);
            holder.thirdCell.setTextColor(textColor);
            holder.thirdCell.setHeight(rowHeight);
            holder.rowLayout.addView(holder.thirdCell, params1);
            
            holder.fourthCell = new TextView(context);
            holder.fourthCell.setText("-----");
            holder.fourthCell.setWidth(columnWidths[3]);
            holder.fourthCell.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT);
            holder.fourthCell.setTextColor(textColor);
            holder.fourthCell.setHeight(rowHeight);
            holder.fourthCell.setPadding(0, 0, 8, 0);
            holder.rowLayout.addView(holder.fourthCell, params1);
            
            // Text size is fixed when the row is created. After a later setTextSizing, existing
            // recycled rows change only through the type 3 spans and textScale.
            holder.firstCell.setTextSize(textUnit, textSize);
            holder.secondCell.setTextSize(textUnit, textSize);
            holder.thirdCell.setTextSize(textUnit, textSize);
            holder.fourthCell.setTextSize(textUnit, textSize);
            
            ((ViewManager)rowView).addView(holder.rowLayout, 
            		new RelativeLayout.LayoutParams(
            		rowWidth, rowHeight));
            
            rowView.setTag(holder);
        }
        else // already created just reuse existing view
        {
            rowView = convertView;
            holder = (RowHolder) rowView.getTag();
        }

        // Set background color for stripe textures
        if (position % 2 == 1) {
            rowView.setBackgroundColor(stripeColor);
        } else {
            if(darkMode)
                rowView.setBackgroundDrawable(
                        new GradientDrawable(
                                GradientDrawable.Orientation.LEFT_RIGHT,
                                new int[] {0xFFE7E7E7, Color.WHITE, 0xFFE7E7E7}));
            else
                rowView.setBackgroundColor(rowColor);
        }

    	bindCell(holder.firstCell, rows.get(position).cells[kindFirst], kindFirst);
    	bindCell(holder.secondCell, rows.get(position).cells[kindSecond], kindSecond);
    	bindCell(holder.thirdCell, rows.get(position).cells[kindThird], kindThird);
    	bindCell(holder.fourthCell, rows.get(position).cells[kindFourth], kindFourth);
        return rowView;
    }
    
    /**
     * A highlight of 0 selects the width from columnWidths and any other value selects
     * expandedColumnWidths, so that array must be at least as long. Formatting follows ac.type,
     * not the column, and a type outside 0 to 3 changes only the width.
     */
    private void bindCell(TextView cell, StockAnalysisView.AnalysisCell ac, int colNum) {
    	
        if(colNum < columnWidths.length) {
            if(ac.highlight == 0)
            	cell.setWidth(columnWidths[colNum]);
            else
            	cell.setWidth(expandedColumnWidths[colNum]);
        }
    	switch(ac.type) {

    	case kindFirst:
    	case kindSecond:
            // Types 0 and 1 use the configured horizontal scale. Types 2 and 3 reset it to 1.0
            // because a recycled cell may still hold the earlier scale.
            cell.setTextScaleX(textScale);
            cell.setText(String.valueOf(formatValue(ac.value)));
            
            if(ac.type == kindDefault)
            	cell.setTextColor(textColor);
            else if(ac.value > 0)
                cell.setTextColor(upColor);
            else if(ac.value < 0)
                cell.setTextColor(downColor);
            else
            	cell.setTextColor(neutralColor);
    		break;
    		
    	case kindThird:
    		cell.setTextScaleX(1.0f);
            cell.setTextColor(textColor);
            cell.setText(ac.text);
    		break;
    		
    	case kindFourth:
    		cell.setTextScaleX(1.0f);
        	// The text part gets the full textSize in pixels. The space and unit get 70 percent in
        	// highlightColor, so textSize 20 gives a 14 px unit. With an empty unit those two
        	// spans are skipped. unit must be non-null.
        	int unitLen = ac.text.length();
        	String tempString = new String(ac.text + " " + ac.unit);
			SpannableStringBuilder ssb = new SpannableStringBuilder(tempString);
			ssb.setSpan(new AbsoluteSizeSpan(textSize), 0, unitLen, 
    				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        	if(!ac.unit.equals("")) { // make unit smaller
        		ssb.setSpan(new AbsoluteSizeSpan((int)(textSize*0.7)), unitLen, 
        				tempString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        		ssb.setSpan(new ForegroundColorSpan(highlightColor), unitLen, 
        				tempString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        	}
			cell.setText(ssb);
    		break;
    	}
    }

    /**
     * Call after changing the held rows list so the list view rebinds its rows.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
    
    /**
     * Values from -9,999,999 to 9,999,999 print as they are. Larger magnitudes are divided by
     * 1000, truncated toward zero, and get a K: 12,345,678 gives 12345K, and -10,000,999 gives
     * -10000K.
     */
    private String formatValue(long val) {
    	if((val < 10000000L) && (val > -10000000L)) // 7 digits
    		return String.valueOf(val);
    	else
    		return String.valueOf((long)(val/1000L))+"K";
    	}

    /**
     * Holds row views.
     */
    private class RowHolder {
        /**
         * Stored as the row view's tag so a recycled view returns its four cells without
         * rebuilding them.
         */
        LinearLayout rowLayout;
        TextView firstCell;
        TextView secondCell; 
        TextView thirdCell; 
        TextView fourthCell;
    }
    
    /**
     * The arrays are held by reference. Widths apply only to columns whose index is below
     * columnWidths.length.
     */
    public void setColumnWidths(int[] columnWidths, int[] expandedColumnWidths) {
    	
    	this.columnWidths = columnWidths;
    	this.expandedColumnWidths = expandedColumnWidths;
    }
    
    /**
     * textSize feeds newly created rows and the type 3 spans. textScale applies to type 0 and 1
     * cells on each bind.
     */
    public void setTextSizing(int textSize, float textScale) {
    	
    	this.textSize = textSize;
    	this.textScale = textScale;
    }
    
    /**
     * Used only when a row view is created, as the cell heights and the inner layout's size.
     */
    public void setRowSize(int rowHeight, int rowWidth) {
    	
    	this.rowHeight = rowHeight;
    	this.rowWidth = rowWidth;
    }
}
