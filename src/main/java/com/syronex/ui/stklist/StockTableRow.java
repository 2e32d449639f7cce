/*
 * A table row that sizes a stock's name text to fit the row. When a StockRowLayout with id 34235
 * is added, the row registers itself as that layout's listener. The layout then calls fitText
 * whenever its name text changes, and onSizeChanged reaches it through refreshLayout when the row
 * is resized. fitText picks a strategy by displayMode: modes 25 to 30 lay a parsed warrant name
 * out on two lines. All other modes shrink the name on one line and split it in two only when half
 * size is not enough.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class StockTableRow extends TableRow
{
	/**
	 * Receives a notice each time the row changes size; it may be null, in which case nothing is
	 * posted.
	 */
	public Handler eventHandler;
	/**
	 * Fixed at construction and read only by fitText to choose the fitting strategy.
	 */
	private int displayMode;


	public StockTableRow(Context context, int displayMode, Handler eventHandler)
	{
		this(context, displayMode, null, eventHandler);
	}

	
	public StockTableRow(Context context, int displayMode, AttributeSet attrs, Handler eventHandler)
	{
		super(context, attrs);
		this.eventHandler = eventHandler;
		this.displayMode = displayMode;
	}
	

	/**
	 * Only a child with id 34235 is hooked up, and it must be a StockRowLayout or the cast throws;
	 * every addView overload below routes through here before adding.
	 */
	private void setChildListener(View v)
	{
		switch (v.getId())
		{
		case 34235:
		{
			StockRowLayout rowLayout=(StockRowLayout)v;
			rowLayout.setListener(StockTableRow.this);
		}
			break;
		}
	}
	
	@Override
	public void addView(View child, int width, int height)
	{
		setChildListener(child);
		super.addView(child, width, height);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		setChildListener(child);
		super.addView(child, index, params);
	}

	@Override
	public void addView(View child, int index)
	{
		setChildListener(child);
		super.addView(child, index);
	}



	@Override
	public void addView(View child, ViewGroup.LayoutParams params)
	{
		setChildListener(child);
		super.addView(child, params);
	}

	@Override
	public void addView(View child)
	{
		setChildListener(child);
		super.addView(child);
	}
	
	
	/**
	 * Modes 25 to 30 use the two-line warrant layout; every other mode, including any unknown
	 * value, uses the single-line shrink.
	 */
	public void fitText(AutoSizeTextView nameTextView, TextView codeTextView, TextView valueTextView)
	{
		switch(displayMode)
		{
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
				wrapTwoLines(nameTextView, codeTextView, valueTextView);
				break;
			default:
				shrinkSingleLine(nameTextView, codeTextView, valueTextView);
				break;
		}
	}

	/**
	 * The layout is refreshed before super.onSizeChanged runs, and the event is posted only when
	 * the row layout exists.
	 */
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh)
	{
		StockRowLayout rowLayout = (StockRowLayout) findViewById(34235);
		if (rowLayout!=null)
		{
			rowLayout.refreshLayout();
			StockListHelper.sendMessage(eventHandler, 837507239, 0, 0);
		}
		
		super.onSizeChanged(w, h, oldw, oldh);
		
	}

	/**
	 * Fits the name within the row's inner width and height beside the wider of the code and value
	 * views. It first tries one line, shrinking 2 pixels at a time down to half the original size.
	 * If that still does not fit, it splits the name into two lines and shrinks again. Returns at
	 * once if the name view is null or hidden, or if the row has no usable width yet.
	 */
	private void shrinkSingleLine(final AutoSizeTextView nameTextView, final TextView codeTextView, final TextView valueTextView) {
		if	(nameTextView!=null && nameTextView.isShown()) {
			String name = nameTextView.getText().toString();
			// The row's own params must be LinearLayout params, as the cast requires.
			LinearLayout.LayoutParams rowParam = (LinearLayout.LayoutParams) getLayoutParams();
			float width = getWidth()
					- (getPaddingLeft() + getPaddingRight()
					+ rowParam.leftMargin + rowParam.rightMargin);
			float height = getHeight()
					- (getPaddingTop() + getPaddingBottom()
					+ rowParam.topMargin + rowParam.bottomMargin);

			// Available space is rounded down and desired widths up, so fractional pixels always
			// count against a fit.
			width = (float) Math.floor(width);
			height = (float) Math.floor(height);
			if (width <= 0) {
				return;
			}

			Rect bounds = new Rect();
			float codeTextViewDesiredWidth = 0f;
			if (codeTextView != null) {
				codeTextView.setIncludeFontPadding(false);
				codeTextViewDesiredWidth =
						Layout.getDesiredWidth(codeTextView.getText(),
								codeTextView.getPaint()) +
						(codeTextView.getPaddingLeft() + codeTextView.getPaddingRight());
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) codeTextView.getLayoutParams();
				codeTextViewDesiredWidth += lp.leftMargin + lp.rightMargin;
				codeTextViewDesiredWidth = (float) Math.ceil(codeTextViewDesiredWidth);
			}
			float valueTextViewDesiredWidth = 0f;
			if (valueTextView != null) {
				valueTextView.setIncludeFontPadding(false);
				valueTextViewDesiredWidth =
						Layout.getDesiredWidth(valueTextView.getText(),
								valueTextView.getPaint()) +
						(valueTextView.getPaddingLeft() + valueTextView.getPaddingRight());
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) valueTextView.getLayoutParams();
				valueTextViewDesiredWidth += lp.leftMargin + lp.rightMargin;
				valueTextViewDesiredWidth = (float) Math.ceil(valueTextViewDesiredWidth);
			}

			// Newlines from an earlier two-line split are removed, so each pass starts from the
			// plain name.
			name = name.replace("\n", "");
			nameTextView.setText(name);
			nameTextView.setIncludeFontPadding(false);

            float fontSize = nameTextView.getOriginalTextSize();

            // A name of more than 6 characters with any character outside the isHalfWidth ranges
            // starts at 6/length of the original size. For example, 8 such characters at 40 px
            // start at 40 * 6 / 8 = 30 px. Names made only of those ranges keep the full size
            // here.
            if (name.length() > 6) {
                boolean hasHalfNumber = StockListHelper.isHalfWidth(name);
                if (!hasHalfNumber) {
                    fontSize *= 6f / name.length();
                }
            }
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nameTextView.getLayoutParams();
			nameTextView.setSingleLine();

			float horizontalPadding = nameTextView.getPaddingLeft()
					+ nameTextView.getPaddingRight()
					+ lp.leftMargin + lp.rightMargin;
			float verticalPadding = nameTextView.getPaddingTop()
					+ nameTextView.getPaddingBottom()
					+ lp.topMargin + lp.bottomMargin;


			// At 6 or more characters the code view is hidden and its width dropped from the fit
			// test; shorter names show it again, even after wrapTwoLines hid it.
			if (codeTextView != null) {
				if (name.length() >= 6) {
					codeTextViewDesiredWidth = 0;
					codeTextView.setVisibility(View.GONE);
				} else {
					codeTextView.setVisibility(View.VISIBLE);
				}
			}

			nameTextView.getPaint().getTextBounds(name.toString(), 0, name.length(), bounds);

			float nameTextViewDesiredWidth =
					Layout.getDesiredWidth(name, nameTextView.getPaint())
							+ horizontalPadding;
			float nameTextViewHeight =
					bounds.height() +
							verticalPadding;
			nameTextViewDesiredWidth = (float) Math.ceil(nameTextViewDesiredWidth);
			// Only the wider of the two side views is reserved, not their sum.
			float daGreaterRestTextViewWidth = codeTextViewDesiredWidth
					> valueTextViewDesiredWidth
					? codeTextViewDesiredWidth
					: valueTextViewDesiredWidth;

			if (nameTextViewDesiredWidth+daGreaterRestTextViewWidth <= width
					&& nameTextViewHeight<= height)
			{
				return;
			}

			// With an original size of 40 px, the loop tries 38, 36 and so on down to 20. When the
			// next step reaches 18, below the half-size limit of 20, it stops without applying it.
			while (nameTextViewDesiredWidth+daGreaterRestTextViewWidth > width ||
					nameTextViewHeight > height) {
				fontSize = fontSize - 2f;

				if (fontSize < nameTextView.getOriginalTextSize() / 2f) {
					break;
				}
				nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				nameTextView.getPaint().getTextBounds(name.toString(), 0, name.length(), bounds);

				nameTextViewDesiredWidth =
						Layout.getDesiredWidth(name, nameTextView.getPaint())
								+ horizontalPadding;
				nameTextViewHeight =
						bounds.height() +
								verticalPadding;
				nameTextViewDesiredWidth = (float) Math.ceil(nameTextViewDesiredWidth);
			}
			// A fontSize at or above half size here means the loop exited because the text fit.
			if (fontSize >= nameTextView.getOriginalTextSize() / 2f) {
				return;
			}
			nameTextView.setSingleLine(false);
			nameTextView.setLines(2);
			fontSize = nameTextView.getOriginalTextSize();
			// Splits at the midpoint, giving the second line the extra character for odd lengths;
			// for example, a 7-character name becomes 3 characters, a newline, then 4.
			String text = name.toString().substring(0, name.length() / 2)
							+ "\n"
							+ name.toString().substring(name.length() / 2, name.length());
			nameTextView.setText(text);
			nameTextView.getPaint().getTextBounds(text, 0, text.length(), bounds);

			nameTextViewDesiredWidth =
					Layout.getDesiredWidth(text, nameTextView.getPaint())
							+ horizontalPadding;
			nameTextViewHeight =
					bounds.height() +
							verticalPadding;

			nameTextViewDesiredWidth = (float) Math.ceil(nameTextViewDesiredWidth);


			// Two-line shrinking continues until the text fits or the size would drop to 0 or
			// below, with no half-size floor.
			while (nameTextViewDesiredWidth+daGreaterRestTextViewWidth> width ||
					nameTextViewHeight > height) {
				fontSize = fontSize - 2f;

				if (fontSize <= 0f) {
					break;
				}
				nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				nameTextView.getPaint().getTextBounds(text, 0, text.length(), bounds);

				nameTextViewDesiredWidth =
						Layout.getDesiredWidth(text, nameTextView.getPaint())
								+ horizontalPadding;
				nameTextViewHeight =
						bounds.height() +
								verticalPadding;
				nameTextViewDesiredWidth = (float) Math.ceil(nameTextViewDesiredWidth);
			}
		}
	}



    /**
     * Shows a warrant name on two lines with the code and value views hidden. The first line holds
     * the parser's base name and code, the second its three digit parts and suffix. A name the
     * parser rejects goes to shrinkSingleLine instead, which may show the code view again for
     * names under 6 characters. Like shrinkSingleLine, it does nothing while the name view is null
     * or hidden or the row has no width.
     */
    private void wrapTwoLines(final AutoSizeTextView nameTextView, final TextView codeTextView, final TextView valueTextView) {
		if	(nameTextView!=null && nameTextView.isShown()) {
			if (codeTextView != null) {
				codeTextView.setVisibility(View.GONE);
			}

			if (valueTextView != null) {
				valueTextView.setVisibility(View.GONE);
			}

			String name = nameTextView.getText().toString();
			name = name.replace("\n", "");
			WarrantNameParser warrantNameParser = new WarrantNameParser();
			warrantNameParser.setOriginal(name);
			if (!warrantNameParser.isValid()) {
				shrinkSingleLine(nameTextView, codeTextView, valueTextView);
				return;
			}
			LinearLayout.LayoutParams rowParam = (LinearLayout.LayoutParams) getLayoutParams();
			float width = getWidth()
					- (getPaddingLeft() + getPaddingRight()
					+ rowParam.leftMargin + rowParam.rightMargin);
			float height = getHeight()
					- (getPaddingTop() + getPaddingBottom()
					+ rowParam.topMargin + rowParam.bottomMargin);

			width = (float) Math.floor(width);
			height = (float) Math.floor(height);
			if (width <= 0) {
				return;
			}

			Rect bounds = new Rect();

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nameTextView.getLayoutParams();


			float horizontalPadding = nameTextView.getPaddingLeft()
					+ nameTextView.getPaddingRight()
					+ lp.leftMargin + lp.rightMargin;
			float verticalPadding = nameTextView.getPaddingTop()
					+ nameTextView.getPaddingBottom()
					+ lp.topMargin + lp.bottomMargin;

			nameTextView.setSingleLine(false);
			nameTextView.setLines(2);
			nameTextView.setIncludeFontPadding(false);

			float fontSize = nameTextView.getOriginalTextSize();
			nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

			String firstLine = warrantNameParser.getBaseName()
					+ warrantNameParser.getCode();
			String digitsLine = warrantNameParser.getDigit1() + warrantNameParser.getDigit2()
					+ warrantNameParser.getDigit3() + warrantNameParser.getSuffix();
			String text = firstLine
							+ "\n"
							+ digitsLine;
			nameTextView.setText(text);
			nameTextView.getPaint().getTextBounds(text, 0, text.length(), bounds);

			Paint.FontMetrics fontMetrics = nameTextView.getPaint().getFontMetrics();
			// getTextBounds measures the text as a single run, so one full line height from the
			// font metrics is added for the second line. That height is the larger of
			// top-to-bottom and ascent-to-descent.
			float measuredSingleLineHeight = Math.max(fontMetrics.bottom - fontMetrics.top,
					fontMetrics.descent - fontMetrics.ascent);
			float nameTextViewHeight = bounds.height() + measuredSingleLineHeight + verticalPadding;
			double nameTextViewDesiredWidth = Math.ceil(Layout.getDesiredWidth(text, nameTextView.getPaint())
					+ horizontalPadding);

			// Unlike shrinkSingleLine, this steps down 1 pixel at a time, has no half-size floor
			// and ignores the side views' widths, since both are hidden.
			while (nameTextViewDesiredWidth > width ||
					nameTextViewHeight > height) {
				fontSize = fontSize - 1f;

				if (fontSize <= 0f) {
					break;
				}
				nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				nameTextView.getPaint().getTextBounds(text, 0, text.length(), bounds);

				fontMetrics = nameTextView.getPaint().getFontMetrics();
				measuredSingleLineHeight = Math.max(fontMetrics.bottom - fontMetrics.top,
						fontMetrics.descent - fontMetrics.ascent);
				nameTextViewHeight = bounds.height() + measuredSingleLineHeight + verticalPadding;
				nameTextViewDesiredWidth = Math.ceil(Layout.getDesiredWidth(text, nameTextView.getPaint())
								+ horizontalPadding);
			}

			// On API 28 (Pie) and later, the two lines are drawn at 0.8 times the normal line
			// spacing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				nameTextView.setLineSpacing(0f, .8f);
			}
		}
	}
	
}
