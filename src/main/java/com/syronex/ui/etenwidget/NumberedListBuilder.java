/*
 * Joins an array of strings into one styled text. Each item is trimmed, put on its own line and
 * indented by indent pixels, and a marker is drawn in that margin on the item's first line. The
 * style argument picks a number marker, a letter marker or none, and startNumber offsets both.
 */
package com.syronex.ui.etenwidget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;

public class NumberedListBuilder {

	/**
	 * The number marker is i + startNumber with a dot. The letter is the character with code i +
	 * 96 + startNumber, so startNumber 1 gives "a." then "b.". A null list throws at list.length.
	 */
	public static CharSequence buildNumberedList(String[] list, final int style, int startNumber, final int indent) {

		CharSequence newList = "";

		for (int i = 0; i < list.length; i++) {
			final String number = String.format("%d.", i + startNumber);
			final String letter = String.format("%c.", i + 96 + startNumber);
			String text = list[i].trim();
			// Every item except the last ends with a newline, so each item starts its own
			// paragraph.
			if (i != list.length - 1)
				text += "\n";
			SpannableString spanText = new SpannableString(text);
			LeadingMarginSpan lms = new LeadingMarginSpan() {
				@Override
				public int getLeadingMargin(boolean first) {
					return indent;
				}

				@Override
				public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom,
						CharSequence text, int start, int end, boolean first, Layout layout) {
					// Only a paragraph's first line gets a marker, drawn at x 0 with the baseline
					// raised by the descent; the paint style is restored so the fill does not
					// carry into drawing the text.
					if (first) {
						Paint.Style oldStyle = paint.getStyle();
						paint.setStyle(Paint.Style.FILL);
						// Only the two case values draw a marker; any other style leaves the
						// margin blank.
						switch (style) {
						case 745345086:
							canvas.drawText(number, 0, baseline - paint.descent(), paint);
							break;
						case 745345087:
							canvas.drawText(letter, 0, baseline - paint.descent(), paint);
							break;
						default:
							break;

						}
						paint.setStyle(oldStyle);
					}
				}

			};
			spanText.setSpan(lms, 0, text.length(), 0);
			newList = TextUtils.concat(newList, spanText);
		}
		return newList;
	}

}
