/*
 * Turns a list of RankEntry records into ranking-table rows, each one a RelativeLayout wrapping a
 * BorderLinearLayout of five fixed-width cells built once and reused through a ViewHolder tag.
 * Every getView pass reapplies text size, stripe background and bottom border, then fills the
 * cells according to displayMode, drawing each signed value in upColor, downColor or flatColor by
 * its sign. Column widths, padding and row size are fixed only when a row view is first created,
 * while text style and previousQuote are read on every bind. The helpers formatAmount, formatPrice
 * and formatWithSeparators turn the raw integers into the short strings the cells show.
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
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.marketinfo.RankingTableView.RankEntry;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds each RankEntry to a row of five fixed-width cells. displayMode picks the column meaning
 * (1, 2, 3, 5); mode 4 and other values leave the cells as they are. setColumnWidths (at least
 * five entries) and setRowSize must be called before the first getView.
 */
public class RankingAdapter2 extends BaseAdapter
{
	/**
	 * Row container that can stroke a 1-pixel line on any of its four edges, chosen by the bits in
	 * borderFlags; the adapter only ever sets bit 2 (bottom) or clears all bits.
	 */
	public class BorderLinearLayout extends LinearLayout
	{
        // bit 1: top, 2: bottom, 4: left, 8: right
        public int borderFlags = 0;
        public int borderColor = Color.BLACK;
		Rect clipRect = null;
		/**
		 * Created on the first draw that has a flag set, and its colour is copied from borderColor
		 * at that moment only.
		 */
		Paint borderPaint = null;

		public BorderLinearLayout(Context context)
		{
			super(context);
		}

		/**
		 * Draws the base layout first, then the enabled edge lines over it; with borderFlags equal
		 * to 0 nothing extra is drawn or allocated.
		 */
		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);

            if(borderFlags == 0 )
				return;

			if(clipRect == null)
				clipRect = new Rect();

			if(borderPaint == null)
			{
				borderPaint = new Paint();
				borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setColor(borderColor);
			}

			if(borderPaint == null || clipRect == null )
				return;

			borderPaint.setStrokeWidth(1);
			// The visible rect supplies the right edge, so the top line and the right-edge line
			// follow the part of the row shown on screen rather than the full width.
			getLocalVisibleRect(clipRect);

			if( (borderFlags & 1) > 0)
				canvas.drawLine(0, 0, clipRect.right, 0, borderPaint);

            // Drawn at height minus 1 so the line lands on the last pixel row inside the view
            // instead of just outside it.
            if( (borderFlags & 2) > 0)
                canvas.drawLine(0, getHeight() - 1, clipRect.right, getHeight() - 1, borderPaint);

			if( (borderFlags & 4) > 0)
				canvas.drawLine(0, 0, 0, getHeight(), borderPaint);

			if( (borderFlags & 8) > 0)
                canvas.drawLine(clipRect.right - 1, 0, clipRect.right - 1, getHeight(), borderPaint);
		}
	}

	/**
	 * Name cell that shrinks its text to fit the cell width and, if shrinking is not enough,
	 * splits the text over two lines.
	 */
	public class NameTextView extends TextView
    {
		private int fontSize;
		private float scaleX;

		public NameTextView(Context context)
		{
			super(context);
		}

		/**
		 * Must be called before setWrappedText, since that method starts from this size and from
		 * the scale captured here; the adapter calls it on every bind.
		 */
		public void setStkNameFontSize(int fontSize)
        {
			this.fontSize = fontSize;
			this.scaleX = getTextScaleX();
		}

		/**
		 * First tries one line at the largest size narrower than maxWidth. If even that overflows,
		 * it re-fits a single reference glyph into half the row height and breaks the text in the
		 * middle, so "ABCDE" becomes "AB" over "CDE". The whole string gets one absolute pixel
		 * size through a span.
		 */
		public void setWrappedText(String text, int maxWidth, int height)
        {
			StringBuffer wrappedText = new StringBuffer(text);
			wrappedText.setLength(0);

			wrappedText.append(text);
            int fontSize = fitTextSize(wrappedText.toString(), maxWidth, this.fontSize, this.scaleX);

			if( (int)measureTextWidth(wrappedText.toString(), fontSize, scaleX) > maxWidth )
            {
				// Starts from the already shrunk size, so the two-line size is never larger than
				// the one-line attempt.
				fontSize = fitTextSize("台", height / 2, fontSize, scaleX);

				wrappedText.insert(wrappedText.length() / 2, "\n");
			}

		    SpannableStringBuilder ssBuilder = new SpannableStringBuilder(wrappedText.toString());
			ssBuilder.setSpan(new AbsoluteSizeSpan(fontSize), 0, wrappedText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		    setText(ssBuilder);
		}

		/**
		 * Steps down one size at a time from originalFontSize and returns the first size whose
		 * measured width is strictly below maxWidth, never going below half the original: from 20
		 * it tries 20 down to 11 and falls back to 10. A maxWidth of 0 or less returns the
		 * original size unchanged.
		 */
		private int fitTextSize(String text, int maxWidth, int originalFontSize, float scaleX)
        {
		    int minFontSize =(int)(originalFontSize * (double)0.5);
		    if( maxWidth > 0)
			{
				for(int fontSize = originalFontSize; fontSize > minFontSize; --fontSize)
                {
					if( (int)measureTextWidth(text.toString(), fontSize, scaleX) < maxWidth)
                        return(fontSize);
				}

				return(minFontSize);
			}

		    return(originalFontSize);
		}

		/**
		 * Measures with a fresh Paint carrying the given size and horizontal scale, so the result
		 * does not depend on the TextView's own current paint.
		 */
		private float measureTextWidth(String text, int fontSize, float scaleX)
        {
			Paint paint = new Paint();
			paint.setTextScaleX(scaleX);
			paint.setTextSize(fontSize);
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setStyle(Paint.Style.FILL);

			float width = paint.measureText(text);

			return(width);
		}
	}

	/**
	 * Cached cell references stored in the row view's tag, so recycled rows skip the lookups.
	 */
	private class ViewHolder
	{
		BorderLinearLayout rowLayout;
		NameTextView nameView;
		TextView priceView;
		TextView changeView;
		TextView volumeView;
		TextView turnoverView;
	}

	private final int columnCount = 5;
	private List<RankEntry> quotes;
	/**
	 * Baseline for the last row in mode 2: that row has no following entry in the list, so its
	 * change cells are computed against this entry instead.
	 */
	private RankEntry previousQuote = null;
	private int rowWidth;
    private int rowHeight;
	private int[] columnWidths;
	/**
	 * Text size in pixels, applied with COMPLEX_UNIT_PX on every bind so a change through
	 * setTextStyle reaches recycled rows too.
	 */
	private int textSize = 20;
	private float textScaleX = 1.0f;
	private Context context = null;
	private float density;

	/**
	 * Selects how the five cells are filled in getView; only 1, 2, 3 and 5 write anything.
	 */
	private int displayMode = 0;
	private int oddRowColor = 0xFF272727;
	private int evenRowColor = 0xFF3C3C3C;
	private int textColor = 0xFFFFFFFF;
	private int borderColor = 0xFFD3D3D3;
	private int upColor = 0xFFED1C24;
 	private int downColor = 0xFF00FF00;
 	private int flatColor = 0xFF6495ED;

	private boolean darkTheme = false;

	private final int baseMode = 0;

	/**
	 * Keeps the caller's list reference, so getCount and getView see later changes to that list;
	 * call refresh afterwards to redraw.
	 */
	public RankingAdapter2(Context context, List<RankEntry> quotes, boolean darkTheme, int displayMode)
    {
		this.displayMode = displayMode;
		this.quotes = quotes;
        // The application context outlives any single screen, and all row views are built from it.
        this.context = context.getApplicationContext();
		density = context.getApplicationContext().getResources().getDisplayMetrics().density;
		this.darkTheme = darkTheme;

		// When darkTheme is true the whole palette is swapped for the second set of colours below;
		// the even-row gradient in getView also depends on this flag.
		if(this.darkTheme)
        {
			oddRowColor = 0xFFFFFFFF;
			evenRowColor = 0xFFE7E7E7;
			textColor = 0xFF000000;
			borderColor = 0xFF4F4F4F;
			upColor = 0xFFED1C24;
			downColor = 0xFF009800;
            flatColor = 0xFF6495ED;
        }
	}

	@Override public int getCount() {
		return quotes.size();
	}

	@Override public Object getItem(int position) {
		return quotes.get(position);
	}

	@Override
    public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a row only when convertView is null, otherwise reuses the cached cells. Because every
	 * mode writes only some cells or colours, a recycled row keeps whatever earlier binds left in
	 * the others.
	 */
	@Override public View getView(int position, View convertView, ViewGroup parent)
	{
		RankEntry quote = null;
		ViewHolder holder;
		View view = null;

		if(convertView == null)
		{
			holder = new ViewHolder();
			view = new RelativeLayout(context);
			holder.rowLayout = new BorderLinearLayout(context);
			// Giving the row layout a background, even a fully transparent one, lets its onDraw
			// run so the border lines appear.
			holder.rowLayout.setBackgroundColor(0x00000000);
            holder.rowLayout.borderColor = borderColor;

			holder.nameView = new NameTextView(context);
			holder.nameView.setText("----");
            holder.nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            holder.nameView.setTextColor(textColor);
            // Converts 5 dp to pixels with rounding: density 1.5 gives 7.5 + 0.5 = 8 px, density
            // 2.0 gives 10.5, which truncates to 10 px.
            holder.nameView.setPadding((int)(5 * density + 0.5f), 0, 0, 0);
            holder.nameView.setHeight(rowHeight);
            holder.nameView.setWidth(columnWidths[0]);

			// One params object is shared by all five cells: width comes from each cell's
			// setWidth, and height fills the row.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			holder.rowLayout.addView(holder.nameView, lp);

			holder.priceView = new TextView(context);
			holder.priceView.setText("----");
            holder.priceView.setWidth(columnWidths[1]);
            holder.priceView.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
            holder.priceView.setPadding(0, 0, (int)(5 * density + 0.5f), 0);
            holder.priceView.setTextColor(textColor);
            holder.priceView.setSingleLine();
            holder.priceView.setHeight(rowHeight);
			holder.rowLayout.addView(holder.priceView, lp);

			holder.changeView = new TextView(context);
			holder.changeView.setText("-----");
			holder.changeView.setWidth(columnWidths[2]);
            holder.changeView.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
            holder.changeView.setPadding(0, 0, (int)(5 * density + 0.5f), 0);
			holder.changeView.setTextColor(textColor);
			holder.changeView.setSingleLine();
            holder.changeView.setHeight(rowHeight);
			holder.rowLayout.addView(holder.changeView, lp);

			holder.volumeView = new TextView(context);
			holder.volumeView.setText("-----");
			holder.volumeView.setWidth(columnWidths[3]);
            holder.volumeView.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
            holder.volumeView.setPadding(0, 0, (int)(5 * density + 0.5f), 0);
			holder.volumeView.setTextColor(textColor);
            holder.volumeView.setSingleLine();
            holder.volumeView.setHeight(rowHeight);
			holder.rowLayout.addView(holder.volumeView, lp);

			holder.turnoverView = new TextView(context);
			holder.turnoverView.setText("-----");
			holder.turnoverView.setWidth(columnWidths[4]);
            holder.turnoverView.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
            holder.turnoverView.setPadding(0, 0, (int)(5 * density + 0.5f), 0);
			holder.turnoverView.setSingleLine();
            holder.turnoverView.setTextColor(textColor);
            holder.turnoverView.setHeight(rowHeight);
			holder.rowLayout.addView(holder.turnoverView, lp);

            ((ViewManager)view).addView(holder.rowLayout, new RelativeLayout.LayoutParams(rowWidth, rowHeight));
            // The tag is what lets the recycling branch below recover the cells.
            view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the last position gets a bottom border; every other position clears the flags,
		// which matters because a recycled view may have been the last row before.
		if(position == quotes.size() - 1)
            holder.rowLayout.borderFlags = 0x2;
		else
            holder.rowLayout.borderFlags = 0;

		// Text size and scale are pushed to every cell on each bind, and the name cell also
		// records them as the starting size for its own fitting.
		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX , (float)textSize);
		holder.nameView.setTextScaleX(textScaleX);
		holder.nameView.setStkNameFontSize(textSize);
		holder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX , (float)textSize);
		holder.priceView.setTextScaleX(textScaleX);
		holder.changeView.setTextSize(TypedValue.COMPLEX_UNIT_PX , (float)textSize);
		holder.changeView.setTextScaleX(textScaleX);
		holder.volumeView.setTextSize(TypedValue.COMPLEX_UNIT_PX , (float)textSize);
		holder.volumeView.setTextScaleX(textScaleX);
		holder.turnoverView.setTextSize(TypedValue.COMPLEX_UNIT_PX , (float)textSize);
		holder.turnoverView.setTextScaleX(textScaleX);

		// Odd positions get oddRowColor; even positions get a horizontal three-stop gradient in
		// the darkTheme palette, otherwise evenRowColor.
		if ((position % 2) == 1)
			view.setBackgroundColor(oddRowColor);
		else
			{
			if(darkTheme)
				view.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[]{ 0xFFE7E7E7, 0xFFFFFFFF, 0xFFE7E7E7}));
			else
				view.setBackgroundColor(evenRowColor);
			}

		switch(displayMode)
		{
			case 1:
				quote = quotes.get(position);

				// Zero-pads the date to at least four digits, so 315 shows as "0315".
				holder.nameView.setText(String.format("%04d", quote.date));

				// Integer.MIN_VALUE marks a missing value and shows "----"; other values are
				// scaled by formatAmount and coloured by sign.
				if(quote.twfDiff != Integer.MIN_VALUE)
				{
					holder.priceView.setText(formatAmount(quote.twfDiff));
					
					if(quote.twfDiff > 0)
						holder.priceView.setTextColor(upColor);
					else if(quote.twfDiff < 0)
						holder.priceView.setTextColor(downColor);
					else
						holder.priceView.setTextColor(flatColor);
				}
				else
					holder.priceView.setText("----");

				if(quote.strDiff != Integer.MIN_VALUE)
				{
					holder.changeView.setText(formatAmount(quote.strDiff));

					if(quote.strDiff > 0)
						holder.changeView.setTextColor(upColor);
					else if(quote.strDiff < 0)
						holder.changeView.setTextColor(downColor);
					else
						holder.changeView.setTextColor(flatColor);
				}
				else
					holder.changeView.setText("----");

				if(quote.brkDiff != Integer.MIN_VALUE)
				{
					holder.volumeView.setText(formatAmount(quote.brkDiff));

					if(quote.brkDiff > 0)
						holder.volumeView.setTextColor(upColor);
					else if(quote.brkDiff < 0)
						holder.volumeView.setTextColor(downColor);
					else
						holder.volumeView.setTextColor(flatColor);
				}
				else
					holder.volumeView.setText("----");

				if(quote.threeCorpDiff != Integer.MIN_VALUE)
				{
					holder.turnoverView.setText(formatAmount(quote.threeCorpDiff));

					if(quote.threeCorpDiff > 0)
						holder.turnoverView.setTextColor(upColor);
					else if(quote.threeCorpDiff < 0)
						holder.turnoverView.setTextColor(downColor);
					else
						holder.turnoverView.setTextColor(flatColor);
				}
				else
					holder.turnoverView.setText("----");

				break;
			case 2:
				quote = quotes.get(position);

				holder.nameView.setText(String.format("%04d", quote.date));
				
				// marginTotal is held in hundredths, so 12345 shows as "123.45".
				Double realDiff = Double.valueOf(quote.marginTotal) / Double.valueOf(100.0);
				holder.priceView.setText(formatPrice(realDiff, false));

				// Change cells compare this row with the next entry in the list, so the list order
				// decides which entry each row is measured against.
				if(position < quotes.size() - 1)
				{
					long diff = quotes.get(position).marginTotal - quotes.get(position + 1).marginTotal;
					holder.changeView.setText(formatPrice(Double.valueOf(diff) / Double.valueOf(100.0), false));

					if(diff > 0)
						holder.changeView.setTextColor(upColor);
					else if(diff < 0)
						holder.changeView.setTextColor(downColor);
					else
						holder.changeView.setTextColor(flatColor);
				}
				else
				{
					// The last row can only show a change when setPreviousQuote has supplied a
					// baseline; otherwise it shows dashes in the plain text colour.
					if(previousQuote != null )
					{
						long diff = quotes.get(position).marginTotal - previousQuote.marginTotal;
						holder.changeView.setText(formatPrice(Double.valueOf(diff) / Double.valueOf(100.0), false));

						if(diff > 0)
							holder.changeView.setTextColor(upColor);
						else if(diff < 0)
							holder.changeView.setTextColor(downColor);
						else
							holder.changeView.setTextColor(flatColor);
					}
					else
					{
						holder.changeView.setTextColor(textColor);
						holder.changeView.setText("-----");
					}
				}

				// bondSaleTotal is shown whole, without the divide by 100 used for marginTotal,
				// and its decimals are dropped.
				holder.volumeView.setText(formatPrice(quote.bondSaleTotal, true));

				if(position < quotes.size() - 1)
				{
					long diff = quotes.get(position).bondSaleTotal - quotes.get(position + 1).bondSaleTotal;
					holder.turnoverView.setText(formatPrice(diff, true));

					if(diff > 0)
						holder.turnoverView.setTextColor(upColor);
					else if(diff < 0)
						holder.turnoverView.setTextColor(downColor);
					else
						holder.turnoverView.setTextColor(flatColor);
				}
				else
				{
					if(previousQuote != null )
					{
						long diff = quotes.get(position).bondSaleTotal - previousQuote.bondSaleTotal;
						holder.turnoverView.setText(formatPrice(diff, true));

						if(diff > 0)
							holder.turnoverView.setTextColor(upColor);
						else if(diff < 0)
							holder.turnoverView.setTextColor(downColor);
						else
							holder.turnoverView.setTextColor(flatColor);
					}
					else
					{
						holder.turnoverView.setTextColor(textColor);
						holder.turnoverView.setText("-----");
					}
				}

				break;
			case 3:
				quote = quotes.get(position);

				// The available width subtracts the same 5 dp left padding the name cell was given
				// when built.
				holder.nameView.setWrappedText(quote.stockName,
						columnWidths[0] - (int) (5 * density + 0.5f), rowHeight);

				if(quote.foreignVolume != Integer.MIN_VALUE)
				{
					holder.priceView.setText(formatWithSeparators(new String("" + quote.foreignVolume), 3));
				}
				else
					holder.priceView.setText("----");

				holder.priceView.setTextColor(textColor);

				if(quote.foreignRatio != Integer.MIN_VALUE)
				{
					// foreignRatio is in hundredths. Values divisible by 10 gain a trailing "0" so
					// two decimals show: 1250 becomes "12.5" then "12.50", while 1234 stays
					// "12.34".
					if ((quote.foreignRatio % 10) == 0)
						holder.changeView.setText(String.valueOf((float)(quote.foreignRatio / 100.0)) + "0"); 
					else
						holder.changeView.setText(String.valueOf((float)(quote.foreignRatio / 100.0))); 
				}
				else
					holder.changeView.setText("----");
				
				holder.changeView.setTextColor(textColor);

				if(quote.foreignVolumeDiff != Integer.MIN_VALUE)
					holder.volumeView.setText(formatPrice(quote.foreignVolumeDiff, true));
				else
					holder.volumeView.setText("----");

				if(quote.foreignVolumeDiff > 0)
					holder.volumeView.setTextColor(upColor);
				else if(quote.foreignVolumeDiff < 0)
					holder.volumeView.setTextColor(downColor);
				else
					holder.volumeView.setTextColor(flatColor);

				holder.turnoverView.setText("");
				holder.turnoverView.setTextColor(textColor);

				break;
			case 4:
				break;
			case 5:
				quote = quotes.get(position);

				holder.nameView.setWrappedText(quote.stockName,
						columnWidths[0] - (int) (5 * density + 0.5f), rowHeight);

				long diff = quote.marginDiff;
				if(quote.marginDiff != Integer.MIN_VALUE)
					holder.priceView.setText(formatPrice(diff, true));
				else
					holder.priceView.setText("----");

				if(diff > 0)
					holder.priceView.setTextColor(upColor);
				else if(diff < 0)
					holder.priceView.setTextColor(downColor);
				else
					holder.priceView.setTextColor(flatColor);

				diff = quote.bondDiff;
				if(quote.bondDiff != Integer.MIN_VALUE)
					holder.changeView.setText(formatPrice(diff, true));
				else
					holder.changeView.setText("----");

				if(diff > 0)
					holder.changeView.setTextColor(upColor);
				else if(diff < 0)
					holder.changeView.setTextColor(downColor);
				else
					holder.changeView.setTextColor(flatColor);

				// csRate is in hundredths and its precision shrinks as it grows. Below 10000 it
				// shows two decimals as with foreignRatio; below 100000 it keeps one, so 12345
				// becomes 1234 and then "123.4"; from 100000 up it shows the integer part only, so
				// 123456 becomes "1234".
				if(quote.csRate != Integer.MIN_VALUE)
					if (quote.csRate < 10000) {
						if ((quote.csRate % 10) == 0)
							holder.volumeView.setText(String.valueOf((float)(quote.csRate / 100.0)) + "0"); 
						else
							holder.volumeView.setText(String.valueOf((float)(quote.csRate / 100.0))); 
					}
					else if (quote.csRate < 100000) 
					{
						int remain = quote.csRate / 10;
						holder.volumeView.setText(String.valueOf((float)(remain / 10.0))); 
					} 
					else
					{
						int temp = quote.csRate / 100;
						holder.volumeView.setText(String.valueOf(temp));
					}
				else
					holder.volumeView.setText("----");

				if(quote.offset != Integer.MIN_VALUE)
					holder.turnoverView.setText(formatPrice(quote.offset, true));
				else
					holder.turnoverView.setText("----");

				break;
			default:
				break;
		}

		return(view);
	}

	public void setPreviousQuote(RankEntry quote)
	{
		previousQuote = quote;
	}

	public void refresh()
	{
		notifyDataSetChanged();
	}

	/**
	 * Divides by 100000 and shows two decimals, or the truncated integer once the result reaches
	 * 10000 in either direction: 123456789 gives "1234.57", 1500000000 gives "15000".
	 */
	private String formatAmount(long amount)
	{
		Double realValue = Double.valueOf(amount) / Double.valueOf(100000.0);

		if(realValue >= 10000 || realValue <= -10000)
        	return(String.valueOf((int)(realValue.doubleValue())));

		return(String.format("%.02f", realValue));
	}

	/**
	 * Inserts a comma every stride digits counting from the right by reversing the string, adding
	 * a comma after each full group that has another digit after it, and reversing back. With
	 * stride 3, "1234567" becomes "7654321", then "765,432,1", then "1,234,567". A leading minus
	 * sign is not a digit, so "-123" gets no comma.
	 */
	public String formatWithSeparators(String number, int stride)
	{
        // Strips existing commas first so already grouped input is not grouped twice.
        number = number.replaceAll(",", "");
        StringBuffer buf = new StringBuffer().append(number).reverse();
        String regEx = "(\\d{" + stride + "})(?=\\d)";
        Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(buf.toString());
		String strPrice = m.replaceAll("$1,"); // 格式化
		buf = new StringBuffer().append(strPrice).reverse();
		strPrice = buf.toString();
		return strPrice;
	}

	/**
	 * Magnitudes of one million or more are divided by 1000, truncated and suffixed "K", so
	 * 2500000 gives "2500K". Otherwise collapseDecimal truncates to an integer. Without it, values
	 * below 1000, negatives included, get two decimals, 1000 to under 10000 get one, and larger
	 * ones are truncated: 999.5 gives "999.50", 1234.56 gives "1234.6", 12345.6 gives "12345".
	 */
	private String formatPrice(double realValue, boolean collapseDecimal)
	{
		if(realValue >= 1000000 || realValue <= -1000000)
			return(String.valueOf((int)(realValue / Double.valueOf(1000.0).doubleValue())) + "K");

		if(collapseDecimal)
			return(String.valueOf((int)realValue));

		if(realValue < 1000 )
			return(String.format("%.02f", realValue));

		if(realValue >= 1000 && realValue < 10000)
			return(String.format("%.01f", realValue));

		return(String.valueOf((int)realValue));
	}

	/**
	 * The array is kept by reference and read at indexes 0 to 4 when a row is first built, so it
	 * needs at least five entries before the first getView.
	 */
	public void setColumnWidths(int[] columnWidths)
	{
		this.columnWidths = columnWidths;
	}

	/**
	 * Takes effect on the next bind of each row, since getView reapplies these values every time.
	 */
	public void setTextStyle(int textSize, float scaleX)
	{
		this.textSize = textSize;
		textScaleX = scaleX;
	}

	/**
	 * Read only when a new row view is built, so rows that already exist keep their old size.
	 */
	public void setRowSize(int height, int width)
	{
        rowHeight = height;
        rowWidth = width;
	}
}
