/*
 * Supplies the rows of a four-column ranking list from RankingEntry items: a name and a number for
 * the buy side, then a name and a number for the sell side. The owner must call setColumnWidths
 * with four widths and setRowSize, and usually setTextStyle, before the list asks for views,
 * because getView reads those fields when it builds and restyles each row. Each new row is a
 * RelativeLayout holding one bordered LinearLayout with the four text views, and a ViewHolder tag
 * lets the row be reused for later positions. The inner view classes draw thin edge lines chosen
 * by a bit mask, and shrink or split names to fit their column.
 */
package com.syronex.ui.marketinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.marketinfo.StockRankingView.RankingEntry;

import java.util.List;

public class RankingAdapter extends BaseAdapter {
	/**
	 * Padding inside the text cells, in dp; getView turns it into pixels as density * 5 + 0.5,
	 * truncated, so a density of 2 gives 10 px.
	 */
	private  final int borderWidth  = 5;
	private  final int  rowOffset	=	0;
	private float density ;
	/**
	 * Dark palette by default; the constructor swaps in a light palette when striped is true.
	 */
	private 	int stripeColorOdd = 0xFF272727; 
	private 	int stripeColorEven = 0xFF3C3C3C; 
	private		int textColor = Color.WHITE ;
	private		int borderColor = 0xFFD3D3D3 ;
	private	int positiveColor = 0xFFED1C24 ;
	private	int negativeColor = 0xFF00FF00 ;
	private	int neutralColor = 0xFF6495ED ;
	private boolean striped = false ;

	/**
	 * Holds the row's child views so a recycled row can be restyled without searching its
	 * hierarchy.
	 */
	private class ViewHolder
	{
		BorderedLinearLayout rowLayout ;
		StockNameTextView nameView ;
		BorderedTextView	valueView ;
		StockNameTextView rateView ;
		TextView	extraView ;	
	}
	
	/**
	 * Font size in pixels, since getView applies it with COMPLEX_UNIT_PX.
	 */
	private int		textSize = 20;
	private 	float	textScale = 1.0f;
	private		int rowWidth ;
	private   int rowHeight;
	/**
	 * Expects at least four widths, indexed by column.
	 */
	private 	int[] columnWidths ;
	private	List<RankingEntry> items ;
	private Context context = null ;
	
	
	public RankingAdapter(Context context, List<RankingEntry> items, boolean striped){
		this.items = items;
		this.context = context.getApplicationContext();
		// Read once here; every dp-to-pixel conversion in getView uses it.
		density = context.getApplicationContext().getResources().getDisplayMetrics().density;
		this.striped  = striped ;
		if (this.striped){
			stripeColorOdd = 0xFFffffff ;
			stripeColorEven = 0xFFe7e7e7 ;
			textColor = 0xff000000 ;
			borderColor = 0xFF4F4F4F ;
			positiveColor = 0xFFED1C24 ;
			negativeColor = 0xFF009800 ;
			neutralColor = 0xFF6495ED ;
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		ViewHolder	holder;
		if (convertView == null) {
			holder = new ViewHolder();
			final RelativeLayout rl = new RelativeLayout(context);
			holder.rowLayout = new BorderedLinearLayout(context);
			// A transparent background still gives the layout a background drawable, which lets
			// Android call its onDraw so the border lines get drawn.
			holder.rowLayout.setBackgroundColor(Color.TRANSPARENT);
			// Set before the first draw, because BorderedLinearLayout builds its Paint from this
			// color only once.
			holder.rowLayout.borderColor = borderColor;
			holder.nameView = new StockNameTextView(context);
			holder.nameView.setText("----");
			holder.nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			holder.nameView.setTextColor(textColor);
			holder.nameView.setPadding((int)(density * (float)borderWidth + 0.5f), 0, 0, 0);
			holder.nameView.setHeight(rowHeight);
			holder.nameView.setWidth(columnWidths[0]);
				
			// One params object is shared by all four cells; each cell's fixed width comes from
			// its setWidth call instead.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.FILL_PARENT) ;	
			holder.rowLayout.addView(holder.nameView ,lp);
			
			holder.valueView = new BorderedTextView(context);
			holder.valueView.setText("----");
			holder.valueView.setWidth(columnWidths[1]);
			holder.valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.valueView.setPadding(0, 0, (int)(density * (float)borderWidth + 0.5f), 0);
			holder.valueView.setTextColor(textColor);
			holder.valueView.setSingleLine();
			holder.valueView.setHeight(rowHeight);
			// right edge
			holder.valueView.borderFlags = 8 ;
			holder.rowLayout.addView(holder.valueView ,lp);
			
			holder.rateView = new StockNameTextView(context);
			holder.rateView.setText("-----");
			holder.rateView.setWidth(columnWidths[2]);
			holder.rateView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			holder.rateView.setPadding((int)(density * (float)borderWidth + 0.5f), 0, 0, 0);
			holder.rateView.setTextColor(textColor);
			holder.rateView.setSingleLine();
			holder.rateView.setHeight(rowHeight);
			holder.rowLayout.addView(holder.rateView ,lp);
			
			holder.extraView = new TextView(context);
			holder.extraView.setText("-----");
			holder.extraView.setWidth(columnWidths[3]);
			holder.extraView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.extraView.setPadding(0, 0, (int)(density * (float)borderWidth + 0.5f), 0);
			holder.extraView.setTextColor(textColor);
			holder.extraView.setSingleLine();
			holder.extraView.setHeight(rowHeight);
			holder.rowLayout.addView(holder.extraView ,lp);
			
			// The inner layout is fixed at rowWidth by rowHeight from setRowSize; with the default
			// of 0 it would have no size.
			rl.addView(holder.rowLayout, new RelativeLayout.LayoutParams(rowWidth , rowHeight));
			rowView= rl;
			rowView.setTag(holder);
		}
		else
		{
			rowView = convertView ;
			holder = (ViewHolder) rowView.getTag();
		}			
		
		// the last row gets a bottom border
		if(position == items.size()-1)
			holder.rowLayout.borderFlags = 2;
		else
			holder.rowLayout.borderFlags = 0;

		// Fonts are reapplied on each call so a later setTextStyle reaches recycled rows;
		// setStkNameFontSize also resets the name views' scale to 1.0 before setFittedText
		// measures with it.
		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		holder.nameView.setStkNameFontSize(textSize);
		holder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		holder.valueView.setTextScaleX(textScale);
		holder.rateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		holder.rateView.setStkNameFontSize(textSize);
		holder.extraView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		holder.extraView.setTextScaleX(textScale);
		// Odd positions get a solid color, and even ones get a horizontal gradient in the striped
		// palette or a solid color otherwise, so positions 0, 2 and 4 share one look and 1, 3 and
		// 5 the other.
		if (position % 2 == 1){
			rowView.setBackgroundColor(stripeColorOdd);
		}else{
			if (striped)
			{
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {0xffe7e7e7, 0xffffffff, 0xffe7e7e7});
				rowView.setBackgroundDrawable(gd);
			}else{
				rowView.setBackgroundColor(stripeColorEven);
			}
		}
		// The width passed excludes the left padding, so a 200 px column at density 2 leaves 190
		// px for the name.
		holder.nameView.setFittedText(items.get(position).buyName, columnWidths[0]-(int)(density * (float)borderWidth+0.5f), rowHeight);
		// A value equal to Integer.MIN_VALUE shows dashes in the neutral color; otherwise the sign
		// picks the color: positive, negative, or neutral for zero.
		if (items.get(position).buyValue != 0x80000000){
			holder.valueView.setText(formatVolume(items.get(position).buyValue));
			if (items.get(position).buyValue > 0){
				holder.valueView.setTextColor(positiveColor) ;				
			}else if(items.get(position).buyValue < 0){
				holder.valueView.setTextColor(negativeColor) ;
			}else
				holder.valueView.setTextColor(neutralColor) ;
		}else{
			holder.valueView.setText("----");
			holder.valueView.setTextColor(neutralColor);
		}
		// The sell side repeats the same steps with columns 2 and 3.
		holder.rateView.setFittedText(items.get(position).sellName, columnWidths[2]-(int)(density * (float)borderWidth+0.5f), rowHeight);
		if (items.get(position).sellValue != 0x80000000){
			holder.extraView.setText(formatVolume(items.get(position).sellValue));
			if (items.get(position).sellValue > 0){
				holder.extraView.setTextColor(positiveColor) ;				
			}else if(items.get(position).sellValue < 0){
				holder.extraView.setTextColor(negativeColor) ;
			}else
				holder.extraView.setTextColor(neutralColor) ;
		}else{
			holder.extraView.setText("----");
			holder.extraView.setTextColor(neutralColor);
		}
		return rowView;
	}
	 /**
	  * The adapter keeps the caller's list reference, so after editing that list or calling the
	  * style setters the owner calls this to redraw.
	  */
	 public void refresh(){
			notifyDataSetChanged();
	 }
	// values of a million or more in magnitude are shown in thousands
		private String formatVolume(long value) {
			// Integer division truncates toward zero, so 2,345,678 gives "2345K" and -1,500,999
			// gives "-1500K", while 999,999 is shown as is.
			if (value >= 1000000 || value <= -1000000)
				return String.valueOf(value / 1000) + "K";
			else
				return String.valueOf(value);
		}


	/**
	 * The array itself is kept, so later edits to it affect newly built rows and the name fitting
	 * done on every getView.
	 */
	public void setColumnWidths(int[] columnWidths){
		this.columnWidths = columnWidths ;		
	}

	public void setTextStyle(int size, float scale){
		this.textSize = size ;
		this.textScale = scale ;		
	}
	
	/**
	 * Takes the height first, then the width.
	 */
	public void  setRowSize(int height , int width){
		this.rowHeight = height ;
		this.rowWidth = width ;
	}	
	
	/**
	 * Draws 1 px lines over the normal text on the edges chosen by borderFlags.
	 */
	public class BorderedTextView extends TextView
	{
		// bit 1: top, 2: bottom, 4: left, 8: right edge
		public int borderFlags = 0;
		public int borderColor = 0xFFD3D3D3 ;
		
		Rect clipRect = null;
		Paint borderPaint = null;
		
		public BorderedTextView(Context context) {
			super(context);
			clipRect = new Rect();
		    borderPaint = new Paint();
			borderPaint.setStyle(Paint.Style.STROKE);
			// The color is read only here, so assigning borderColor afterwards does not change the
			// lines.
			borderPaint.setColor(borderColor);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if(borderFlags != 0 && borderPaint != null && clipRect != null){
				borderPaint.setStrokeWidth(1.0f);
				// The visible rect limits the horizontal lines to the shown width; the bottom and
				// right lines sit one pixel inside so they fall within the view's bounds.
				getLocalVisibleRect(clipRect);
				
				if(borderFlags != 0)
				{
					if((borderFlags & 1) > 0)
						canvas.drawLine(0, 0, clipRect.right, 0, borderPaint);
					
					if((borderFlags & 2) > 0)
						canvas.drawLine(0, getHeight() - 1, clipRect.right, getHeight() - 1, borderPaint);
					
					if((borderFlags & 4) > 0)
						canvas.drawLine(0, 0, 0, getHeight(), borderPaint);
					
					if((borderFlags & 8) > 0)
						canvas.drawLine(clipRect.right - 1, 0, clipRect.right - 1, getHeight(), borderPaint);
				}
			}
		}
	};
	
	/**
	 * Uses the same edge mask as BorderedTextView, but creates its Paint and Rect lazily on the
	 * first draw that has a flag set, taking borderColor at that moment.
	 */
	public class BorderedLinearLayout extends LinearLayout
	{
		// bit 1: top, 2: bottom, 4: left, 8: right edge
		public int borderFlags = 0;
		public int borderColor = 0xFF000000 ;
		
		Rect clipRect = null;
		Paint borderPaint = null;
		public BorderedLinearLayout(Context context) {
			super(context);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if(borderFlags != 0){
				if(clipRect == null)
					clipRect = new Rect();
				if(borderPaint == null){
					borderPaint = new Paint();
					borderPaint.setStyle(Paint.Style.STROKE);
					borderPaint.setColor(borderColor);
				}
				if(borderPaint != null && clipRect != null){
					borderPaint.setStrokeWidth(1.0f);
					getLocalVisibleRect(clipRect);
					
					if((borderFlags & 1) > 0)
						canvas.drawLine(0, 0, clipRect.right, 0, borderPaint);
					
					if((borderFlags & 2) > 0)
						canvas.drawLine(0, getHeight() - 1, clipRect.right, getHeight() - 1, borderPaint);
					
					if((borderFlags & 4) > 0)
						canvas.drawLine(0, 0, 0, getHeight(), borderPaint);
					
					if((borderFlags & 8) > 0)
						canvas.drawLine(clipRect.right - 1, 0, clipRect.right - 1, getHeight(), borderPaint);
				}
			}
		}
	};
	
	public class StockNameTextView extends TextView 
	{
		private int fontSize ;
		private float fontScale ;
		public StockNameTextView(Context context) {
			super(context);
		}
		/**
		 * Stores the starting size for setFittedText and resets the width scale to 1.0.
		 */
		public void  setStkNameFontSize(int fontsize){
			fontSize = fontsize;			
			fontScale = 1.0f ;
		}
		// shrinks the text to fit the width; if it still does not fit, splits it into two lines
		public void setFittedText(String oriText, int limitWidth, int maxHeight)
		{
			StringBuffer sb = new StringBuffer(oriText) ;
			sb.setLength(0);
			sb.append(oriText);
			StringBuffer sbPolit = new StringBuffer("台");

			// First tries to fit the whole name on one line, shrinking from the stored size down
			// to half of it.
			int fontSize = findFittingTextSize(sb.toString(), limitWidth, this.fontSize , fontScale); 
			float realWidth = measureTextWidth(sb.toString(), fontSize, fontScale);
			// If even the smallest size is too wide, a single sample character is fitted against
			// half the row height, starting from the size already found, and a line break goes in
			// the middle, so a six-character name becomes three plus three.
			if ((int)realWidth > limitWidth){
				fontSize = findFittingTextSize(sbPolit.toString(), maxHeight /2 , fontSize , fontScale);
				sb.insert(sb.length() /2, "\n");
			}

			SpannableStringBuilder ssb=new SpannableStringBuilder(sb.toString());
			// AbsoluteSizeSpan with one argument is in pixels, matching the pixel sizes used
			// elsewhere.
			ssb.setSpan(new AbsoluteSizeSpan(fontSize), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			setText(ssb);			
		}


		/**
		 * Tries sizes from size down to one above half of it and returns the first whose measured
		 * width is strictly below the limit, so a start of 20 tries 20 to 11 and falls back to 10.
		 * A limit of zero or less returns the start size unchanged.
		 */
		private int findFittingTextSize(String text, int limitWidth, int size , float fontScale)
		{
			int minFontSize = ( int)(0.5 * (double)size) ;
			if(limitWidth <= 0)
				return size;
			for(; size > minFontSize; size--){
				int realWidth = (int)measureTextWidth(text.toString(), size , fontScale);
				if(realWidth < limitWidth)
					return size;
			}

			return minFontSize;
		}

		/**
		 * Measures with a fresh Paint at the given size and scale, so it does not pick up the
		 * view's own typeface or paint settings.
		 */
		private float measureTextWidth(String str, int size , float fontScale){
			Paint testPaint = new Paint();
			testPaint.setTextScaleX(fontScale);
			testPaint.setTextSize(size);
			testPaint.setAntiAlias(true);

			testPaint.setTextAlign(Paint.Align.CENTER);
			testPaint.setStyle(Paint.Style.FILL);

			return testPaint.measureText(str);
		}
		
	};
}
