/*
 * Supplies an AdapterView with fund rows, each drawn as a RowView: a name cell followed by one
 * value cell for each further column. Two arrays set from outside control the layout. columnWidths
 * gives a pixel width per column, with index 0 for the name. columnTypes gives a FundMetric code
 * per later column, which picks the FundRow field that fills the cell. RowView builds its children
 * from columnWidths when it is constructed, so widths must be set before the first getView call.
 * getView then repaints, repositions and refills a new or recycled RowView, coloring each value
 * through colorFor.
 */
package com.syronex.ui.fundbaseinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.etenwidget.PriceTextView;

import java.util.ArrayList;
import java.util.List;

public class FundListAdapter extends BaseAdapter {
	
	/**
	 * getRows hands out this same list, so changes made through it show up directly in getCount
	 * and getView.
	 */
	private List<FundRow> rows = new ArrayList<FundRow>();
	/**
	 * Index 0 belongs to the name column and getView never reads it; from index 1 on, each byte is
	 * compared against FundMetric codes.
	 */
	private byte[] columnTypes; // 各列欄位的type,大小應等於columnWidths的長度
	private int[] columnWidths; // 各列欄位的寬度
	
	private int selectedPosition = -1; // 目前選取的列(意指客戶利用點選，選取了某一筆，內定給-1)

	Context context;

	private int rowHeight = 50;
	private int nameTextSize = 20;
	private int valueTextSize = 20;

	/**
	 * Chooses between two background schemes in getView, and is passed on to every value cell
	 * through setBgMode.
	 */
	private boolean bgMode = false;
	
	/**
	 * neutral_color is also used for the name text and for the "----" placeholder shown when a
	 * field is null.
	 */
	private int neutral_color = 0xFFFFFFFF;
	private int negative_color = 0xFFED1C24;
	private int positive_color = 0xFF00FF00;
	
	public FundListAdapter(Context context) {
		super();
		this.context = context;
	}
	public void clearRows(){
		if(rows != null){
			rows.clear();
		}
	}
	/**
	 * Picks a color from the characters alone, without parsing a number. A '/' anywhere gives
	 * neutral_color. Otherwise a '-' gives positive_color, and a string with neither gives
	 * negative_color. So "-1.25" maps to positive_color, "3.40" to negative_color and "1/2" to
	 * neutral_color. Callers check for null before calling.
	 */
	private int colorFor(String str){
		int color = neutral_color;
		int minus_pos = str.lastIndexOf("/");
		if(minus_pos == -1){
			minus_pos = str.lastIndexOf("-");
			if(minus_pos == -1){
				color = negative_color;
			}else{
				color = positive_color;
			}
		}else{
			color = neutral_color;
		}
		return color;
	}
	public List<FundRow> getRows() {
		return rows;
	}
	
	@Override
	public int getCount() {
		
		if (rows != null)
		{

			return rows.size();
		}
		return 0;
	}

	/**
	 * Returns null for positions past the end instead of throwing.
	 */
	@Override
	public Object getItem(int position) {
		if(rows != null && rows.size() > position){
			return rows.get(position);
		}else{
			return null;
		}
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// row_data stays null when position is past the end of rows, which makes every value
		// branch below skip its cell.
		FundRow row_data = null;
		if(position<rows.size()){
			row_data = rows.get(position);
		}
		RowView rowView;
		// A recycled view is cast to RowView. Its cell count was fixed by columnWidths when it was
		// built, so changing the number of columns later leaves old views with the old count.
		if (v == null) {
			rowView = new RowView(context);
		} else {
			rowView = (RowView) v;
		}
		// Even and odd positions get alternating colors so neighboring rows can be told apart;
		// bgMode picks which pair is used.
		int bgColor;
		if(bgMode){
			if (position % 2 == 0)
				bgColor = 0xFFFFFFFF;
			else
				bgColor = 0xFFE7E7E7;
		}else{
			if (position % 2 == 0)
				bgColor = 0xBB1E1E1E;
			else
				bgColor = 0xBB323232;			
		}

		// 固定名稱欄位keep現在狀況，只改背景
		if (bgMode) {
			// In bgMode the children are cleared to transparent and the row itself carries the
			// background: even rows get a flat color, odd rows a left-to-right GradientDrawable
			// built on each bind.
			for (int i = 0; i < rowView.cells.length; i++) {
				rowView.cells[i].setBackgroundColor(Color.TRANSPARENT);
			}
			rowView.nameView.setBackgroundColor(Color.TRANSPARENT);
			if (position % 2 == 0)
				rowView.setBackgroundColor(bgColor);
			else {
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0xFFE7E7E7, 0xFFFFFFFF, 0xFFE7E7E7 });
				rowView.setBackgroundDrawable(gd);
			}
		} else {
			// 固定名稱欄位keep現在狀況，只改背景
			for (int i = 0; i < rowView.cells.length; i++) {
				// Without bgMode, each child carries the alternating color instead of the row.
				rowView.cells[i].setBackgroundColor(bgColor);
			}
			rowView.nameView.setBackgroundColor(bgColor);
		}
		
		// Layout is redone on every bind. left_start adds up the column widths, so each cell's
		// leftMargin is the sum of the widths before it. With widths {120, 80, 80} the name spans
		// 0–120, cell 0 starts at 120 and cell 1 at 200.
		int left_start = 0;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(columnWidths[0], rowHeight);
		layoutParams.leftMargin = left_start;
		rowView.nameView.setLayoutParams(layoutParams);
		left_start += columnWidths[0];
		rowView.nameView.setTextColor(neutral_color);
		rowView.nameView.setText(row_data.label);
		// Column i of columnTypes maps to cell i-1 because the name takes column 0. Columns beyond
		// the cells array get null from getCell and are left unfilled.
		for (int i = 1; i < columnTypes.length; i++)
		{
			PriceTextView cell = rowView.getCell(i - 1);
			if (cell != null)
			{				
				// Each reused cell is brought to the current bgMode and reset before it receives
				// new text.
				cell.setBgMode(bgMode);
				cell.resetState();
				// A width is applied only when columnWidths has an entry for this column;
				// otherwise the cell keeps its earlier layout params and left_start does not
				// advance.
				if (columnWidths != null && columnWidths.length > i)
				{
					layoutParams = new RelativeLayout.LayoutParams(columnWidths[i], rowHeight);
					layoutParams.leftMargin = left_start;
					left_start += columnWidths[i];
					cell.setLayoutParams(layoutParams);
				}
			}
			// Each FundMetric code selects one FundRow field. The first four branches pass the
			// field through String.valueOf, and the rest set it directly. A null field shows
			// "----" in neutral_color. A code that matches no branch leaves the cell without new
			// text.
			if (columnTypes[i] == FundMetric.YEAR_AVERAGE.getCode()) {
				if (row_data != null && cell != null) {
					if (row_data.value9 != null) {
						cell.setLabelText(String.valueOf(row_data.value9),colorFor(row_data.value9));
					}else{
						cell.setLabelText("----",neutral_color); 
					}
				}
			}else if (columnTypes[i] == FundMetric.SHARPE.getCode()) {
				if (row_data != null && cell != null) {
					if (row_data.value10 != null) {
						cell.setLabelText(String.valueOf(row_data.value10),colorFor(row_data.value10)); 
					}else{
						cell.setLabelText("----",neutral_color); 
					}	
				}
			}else if (columnTypes[i] == FundMetric.BETA.getCode()) {
				if (row_data != null && cell != null) {
					if (row_data.value11 != null) {
						cell.setLabelText(String.valueOf(row_data.value11),colorFor(row_data.value11)); 
					}else{
						cell.setLabelText("----",neutral_color); 
					}	
				}
			}else if (columnTypes[i] == FundMetric.YEAR_STANDARD.getCode()) {
				if (row_data != null && cell != null) {
					if (row_data.value12 != null) {
						cell.setLabelText(String.valueOf(row_data.value12),colorFor(row_data.value12));
					}else{
						cell.setLabelText("----",neutral_color); 
					}	
				}
			}else if (columnTypes[i] == FundMetric.ONE_MONTH.getCode()) {
				if (row_data != null && cell != null) {
					if (row_data.value1 != null) {
						cell.setLabelText(row_data.value1,colorFor(row_data.value1));
					}else{
						cell.setLabelText("----",neutral_color); 
					}	
				}
			}else if (columnTypes[i] == FundMetric.THREE_MONTH.getCode()) {
				if (row_data != null && cell != null) {					
					if (row_data.value2 != null) {
						cell.setLabelText(row_data.value2,colorFor(row_data.value2));
					}else{
						cell.setLabelText("----",neutral_color); 
					}
				}
			}else if (columnTypes[i] == FundMetric.SIX_MONTH.getCode()) {
				if (row_data != null && cell != null) {
					if (row_data.value3 != null) {
						cell.setLabelText(row_data.value3,colorFor(row_data.value3));
					}else{
						cell.setLabelText("----",neutral_color); 
					}
				}
			}else if (columnTypes[i] == FundMetric.NINE_MONTH.getCode()) {
				if (row_data != null && cell != null) {
					if (row_data.value4 != null) {
						cell.setLabelText(row_data.value4, colorFor(row_data.value4));
					}else{
						cell.setLabelText("----",neutral_color); 
					}
				}
			}else if (columnTypes[i] == FundMetric.ONE_YEAR.getCode()) {
				if (row_data != null && cell != null) {
					if (row_data.value5 != null) {
						cell.setLabelText(row_data.value5,colorFor(row_data.value5));
					}else{
						cell.setLabelText("----",neutral_color); 
					}
				}
			}else if (columnTypes[i] == FundMetric.TWO_YEAR.getCode()) {
				if (row_data != null && cell != null) {
					if (row_data.value6 != null) {
						cell.setLabelText(row_data.value6, colorFor(row_data.value6));
					}else{
						cell.setLabelText("----",neutral_color); 
					}
				}
			}else if (columnTypes[i] == FundMetric.THREE_YEAR.getCode()) {
				if (row_data != null && cell != null) {
					if (row_data.value7 != null) {
						cell.setLabelText(row_data.value7,colorFor(row_data.value7));
					}else{
						cell.setLabelText("----",neutral_color); 
					}
				}
			}else if (columnTypes[i] == FundMetric.FIVE_YEAR.getCode()) {
				if (row_data != null && cell != null) {
					if (row_data.value8 != null) {
						cell.setLabelText(row_data.value8,colorFor(row_data.value8));
					}else{
						cell.setLabelText("----",neutral_color); 
					}
				}
			}
		}
		
		// This only sets a flag; RowView.dispatchDraw draws the frame.
		if(selectedPosition == position ){
			rowView.setHighlighted(true);
			
		}else{
			rowView.setHighlighted(false);			
		}

		return rowView;
	}

	public void clearSelection(){
	}
	/**
	 * These sizes are read only in the RowView constructor, so rows already built keep their old
	 * sizes.
	 */
	public void setTextSizes(int nameTextSize, int valueTextSize){
		this.nameTextSize = nameTextSize;
		this.valueTextSize = valueTextSize;
	}
	/**
	 * Refreshes the list only for a non-null array; passing null stores it without a redraw.
	 */
	public void setColumnTypes(byte[] type)
	{
		this.columnTypes = type;
		if (this.columnTypes != null)
		{
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Recycled RowViews pick up the new widths and height in getView, but their number of cells
	 * stays as it was when they were built.
	 */
	public void setColumnWidths(int[] width, int height)
	{
		this.columnWidths = width;
		this.rowHeight = height;
		this.notifyDataSetChanged();
	}
	public void setHighlightEnabled(boolean enabled) {		
	}

	/**
	 * A TextView that, while showDivider is true, draws a one-pixel white vertical line at its
	 * right edge after the normal text drawing.
	 */
	public class DividerTextView extends TextView
	{
		public boolean showDivider = true;
		private Paint dividerPaint = null;
		private int textHeight;
		private Rect dividerBounds = null;
		
		public DividerTextView(Context context)
		{
			super(context);
			this.dividerPaint = new Paint();
			this.dividerBounds = new Rect();
		}
		
		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			if (this.showDivider)
			{
				drawDivider(canvas);
			}
		}
		
		/**
		 * getLocalVisibleRect gives the visible part in the view's own coordinates, so right - 1
		 * is the last visible pixel column even when the view is clipped; the line spans the full
		 * view height.
		 */
		private void drawDivider(Canvas canvas){
			if(dividerPaint != null && dividerBounds != null){
				dividerPaint.setColor(Color.WHITE);
				dividerPaint.setStrokeWidth(1);
				
				textHeight = this.getHeight();
				getLocalVisibleRect(dividerBounds);
				
				canvas.drawLine(dividerBounds.right - 1, 0, dividerBounds.right - 1, textHeight, dividerPaint);
			}
		}
	}
	
	/**
	 * The same right-edge divider on a PriceTextView; RowView turns it off for the last cell so
	 * there is no line at the row's far end.
	 */
	public class CellView extends PriceTextView
	{
		public boolean showDivider = true;
		private Paint dividerPaint = null;
		private int cellHeight;
		private Rect dividerBounds = null;
		
		public CellView(Context context)
		{
			super(context);
						
			this.dividerPaint = new Paint();
			this.dividerBounds = new Rect();
		}
		
		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			if (this.showDivider)
			{
				drawSingleText(canvas);
			}
		}
		
		private void drawSingleText(Canvas canvas){
			if(this.dividerPaint != null && this.dividerBounds != null){
				this.dividerPaint.setColor(Color.WHITE);
				this.dividerPaint.setStrokeWidth(1);
				
				cellHeight = this.getHeight();
				getLocalVisibleRect(this.dividerBounds);
				
				canvas.drawLine(dividerBounds.right - 1, 0, dividerBounds.right - 1, cellHeight, dividerPaint);
			}
		}
	}

	public class RowView extends RelativeLayout
	{
		public DividerTextView nameView = null;
		public CellView cells[] = null;
		private boolean selected = false;
		
		/**
		 * Builds the children once from the adapter's current columnWidths, rowHeight and text
		 * sizes. When columnWidths is null it returns early, leaving nameView and cells null.
		 */
		public RowView(Context context)
		{
			super(context);
			if (columnWidths == null)
				return ;
			int left = 0;
			left = columnWidths[0];

			LayoutParams layoutParams = null;
			
			nameView = new DividerTextView(context);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
			nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			nameView.setTextScaleX(0.82f);
			nameView.setTextColor(Color.WHITE);
			
			layoutParams = new LayoutParams(left, rowHeight);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(nameView, layoutParams);
						
			// One cell per column after the name: widths {120, 80, 80} give two cells at left
			// margins 120 and 200.
			int cellCount = columnWidths.length - 1;
			if (cells == null)
				cells = new CellView[cellCount];

			for (int i = 0; i < cellCount; i++)
			{
				cells[i] = new CellView(context);
				cells[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
				cells[i].setTextScaleX(0.82f);
				cells[i].setTextColor(Color.WHITE);
				cells[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				
				
				// The last cell drops its divider and gets 10 px of right padding instead of 5.
				if( i == cellCount -1 ){				
					cells[i].showDivider = false;
					cells[i].setPadding(0, 0, 10, 0);
				}else{
					cells[i].setPadding(0, 0, 5, 0);					
				}
				
				layoutParams = new LayoutParams(columnWidths[i + 1], rowHeight);
				layoutParams.leftMargin = left;
				addView(cells[i], layoutParams);
				left += columnWidths[i + 1];
			}
		}

		@Override
		protected void onDetachedFromWindow()
		{
			super.onDetachedFromWindow();
		}

		public void setHighlighted(boolean isHighlighted)
		{
			selected = isHighlighted;
		}
		
		/**
		 * Returns null past the end, so getView tolerates more columnTypes entries than cells.
		 */
		private PriceTextView getCell(int index)
		{
			return index < cells.length ? cells[index] : null;
		}
		
		/**
		 * The frame is drawn after the children so it sits on top of them. It is inset by one
		 * pixel, so the 2-px stroke stays inside the measured bounds.
		 */
		@Override
		protected void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);
			if (selected) {
				Paint pt = new Paint();
				pt.setStrokeWidth(2.0f);
				pt.setStyle(Paint.Style.STROKE);
				pt.setColor(0xFFEEC900);
				Rect rt = new Rect(1, 1, getMeasuredWidth() - 1, getMeasuredHeight() - 1);
				canvas.drawRect(rt, pt);
			}
		}
	}
	
}
