/*
 * Binds a list of BlackHorseView.StockEntry items into four-column ListView rows. Each row has a
 * name cell with the stock id, a value cell, and two field cells whose content depends on
 * sortMode. Before any row is bound, the owner must call setColumnWidths, setRowSize and
 * setTextSizes, because getView reads those fields directly; setSortMode switches the column
 * content and rebinds visible rows. Each row is built once as a RelativeLayout wrapping a
 * BorderLayout and cached through a ViewHolder tag, and every bind rewrites widths, sizes, colors
 * and text so recycled rows carry nothing over. StockNameView shrinks or wraps names to fit the
 * first column, and BorderLayout draws the bottom edge under the last row.
 */
package com.syronex.ui.decisionexpert.blackhorse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.ZENTC_BLACK_HORSE_STOCK_DATA;
import com.syronex.ui.etenwidget.PriceTextView;

import java.util.List;

public class DarkHorseAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied. After the caller changes the list it must call refresh so
	 * getCount and getView see the new size.
	 */
	private List<BlackHorseView.StockEntry> items;
	/**
	 * Holds the application context rather than the one passed in, and every row view is built
	 * from it.
	 */
	private Context context = null;
	/**
	 * These defaults are in pixels, since getView applies them with COMPLEX_UNIT_PX, until
	 * setTextSizes replaces them.
	 */
	private int valueTextSize = 22;
	private int nameTextSize = 18;
	private int idTextSize = 12;
	private float textScaleX = 0.82f;
	private float density;    //屏幕密度
	private boolean darkTheme = false;
	/**
	 * Selects what the value cell and the two field cells show, handled as 0, 1, 2 or 3 in
	 * getView; any other value leaves those three cells untouched by the bind.
	 */
	private int sortMode = 0;

	private final int defaultOffset = 0;
	private final int columnCount = 3;

	/**
	 * rowHeight and totalWidth are read only when a new row view is built, so a later setRowSize
	 * does not resize rows already created; rowHeight also feeds setNameText on every bind.
	 */
	private int rowHeight;
	private int totalWidth;
	/**
	 * Widths of the four cells, read at indices 0 to 3 in getView, so setColumnWidths must be
	 * called before the first bind.
	 */
	private int[] columnWidths;

	/**
	 * Palette used when darkTheme is false; when it is true the constructor replaces all five
	 * values with a white and light gray row palette and black text.
	 */
	private int oddRowColor = 0xFF272727;
	private int evenRowColor = 0xFF3C3C3C;
	private int textColor = 0xFFFFFFFF;
	private int borderColor = 0xFFD3D3D3;
	private int stkIdColor = 0xFFFFD9EC;

	public DarkHorseAdapter(Context context, List<BlackHorseView.StockEntry> items, boolean darkTheme) {
		this.items = items;
		// Density is read once here, so the dp-to-pixel padding stays fixed for the adapter's
		// lifetime.
		this.context = context.getApplicationContext();
		density = context.getApplicationContext().getResources().getDisplayMetrics().density;
		this.darkTheme = darkTheme;
		if (this.darkTheme) {
			oddRowColor = 0xFFFFFFFF;
			evenRowColor = 0xFFE7E7E7;
			textColor = 0xFF000000;
			borderColor = 0xFF4F4F4F;
			stkIdColor = 0xFFFF0000;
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
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are created only when the ListView has no recycled row to hand over; otherwise the
		// ViewHolder kept as the tag gives back the same cells, and everything after the creation
		// branch is reapplied on each bind.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = new RelativeLayout(context);

			// Giving the layout a background, even a transparent one, lets the LinearLayout run
			// onDraw, which is where the border line is painted.
			holder.borderLayout = new BorderLayout(context);
			holder.borderLayout.setBackgroundColor(Color.TRANSPARENT);
			holder.borderLayout.borderColor = borderColor;

			holder.nameView = new StockNameView(context);
			holder.nameView.setText("----");
			holder.nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			holder.nameView.setTextColor(textColor);
			// Padding of 3dp is rounded to the nearest pixel by adding 0.5f: with density 2.0 that
			// is 6.5, cast to 6.
			holder.nameView.setPadding((int) (3f * density + 0.5f), 0, 0, 0);
			// Height is fixed at creation from rowHeight, while width is reset on every bind from
			// columnWidths.
			holder.nameView.setHeight(rowHeight);
			holder.nameView.setStkIDColor(stkIdColor);
			// One params object is shared by the name, value and both field cells; their real
			// widths come from setWidth on each bind.
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			holder.borderLayout.addView(holder.nameView, params);

			// A 20-pixel ColumnShadowView sits between the name and value cells and takes no entry
			// from columnWidths.
			holder.stockIdView = new com.syronex.ui.common.ColumnShadowView(context);
			android.widget.LinearLayout.LayoutParams params_sv = new android.widget.LinearLayout.LayoutParams(
					20, ViewGroup.LayoutParams.MATCH_PARENT);
			holder.borderLayout.addView(holder.stockIdView, params_sv);

			holder.valueView = new PriceTextView(context);
			holder.valueView.setText("-----");
			holder.valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.valueView.setPadding(0, 0, (int) (3f * density + 0.5f), 0);
			holder.valueView.setTextColor(textColor);
			holder.valueView.setHeight(rowHeight);
			holder.borderLayout.addView(holder.valueView, params);

			holder.field1View = new TextView(context);
			holder.field1View.setText("-----");
			holder.field1View.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.field1View.setPadding(0, 0, (int) (3f * density + 0.5f), 0);
			holder.field1View.setTextColor(textColor);
			holder.field1View.setSingleLine();
			holder.field1View.setHeight(rowHeight);
			holder.borderLayout.addView(holder.field1View, params);

			holder.field2View = new TextView(context);
			holder.field2View.setText("-----");
			holder.field2View.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.field2View.setPadding(0, 0, (int) (3f * density + 0.5f), 0);
			holder.field2View.setTextColor(textColor);
			holder.field2View.setSingleLine();
			holder.field2View.setHeight(rowHeight);
			holder.borderLayout.addView(holder.field2View, params);

			// The bordered row is sized to totalWidth by rowHeight pixels inside the
			// RelativeLayout that the ListView recycles.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					totalWidth, rowHeight);
			((ViewManager) convertView).addView(holder.borderLayout, lp);
			// 将ViewHolder存储在View中（即将控件的引用存储在View中）
			convertView.setTag(holder);
		} else {
			// 重新获取ViewHolder
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the last row gets a bottom line. Other rows must reset the mode to 0, or a recycled
		// view that was once the last row would keep drawing it.
		if (position == items.size() - 1) {
			holder.borderLayout.borderMode = BorderLayout.BORDER_BOTTOM;
		} else {
			holder.borderLayout.borderMode = 0;
		}

		// Widths are applied on every bind so a new setColumnWidths array reaches recycled rows;
		// index 3 feeds the second field cell.
		holder.nameView.setWidth(columnWidths[0]);
		holder.valueView.setWidth(columnWidths[1]);
		holder.field1View.setWidth(columnWidths[2]);
		holder.field2View.setWidth(columnWidths[3]);

		// Sizes are raw pixels. setTextLimits passes nameTextSize as the upper bound for fitting
		// the name and idTextSize as the fixed size of the stock id suffix.
		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
		holder.nameView.setTextLimits(nameTextSize, idTextSize);
		holder.nameView.setTextScaleX(textScaleX);
		holder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
		holder.field1View.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
		holder.field2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);

		// Rows alternate by parity. Positions 1, 3, 5 use oddRowColor, while 0, 2, 4 use
		// evenRowColor, or a three-stop left-to-right gradient when darkTheme is true.
		if (position % 2 == 1) {
			convertView.setBackgroundColor(oddRowColor);
		} else {
			if (darkTheme) {
				GradientDrawable gradientDrawable =
						new GradientDrawable(
								GradientDrawable.Orientation.LEFT_RIGHT,
								new int[]{0xFFE7E7E7, 0xFFFFFFFF, 0xFFE7E7E7});
				convertView.setBackgroundDrawable(gradientDrawable);
			} else {
				convertView.setBackgroundColor(evenRowColor);
			}
		}

		// The name cell is refitted on every bind against the first column's width and the row
		// height, since the name and id differ per item.
		holder.nameView.setNameText(items.get(position).stockName, items.get(position).stockId, columnWidths[0], rowHeight);
		// Mode 0 shows refPrice formatted with the item's decimalPlaces, then canGrade only when
		// above zero and enterBlackHorse whenever it differs from NA_DATA. Both branches set a
		// color, so a recycled cell never keeps the previous item's color.
		if (sortMode == 0) {
			holder.valueView.setValue(items.get(position).refPrice, true, items.get(position).decimalPlaces, -1);

			if (items.get(position).canGrade > 0) {
				holder.field1View.setTextColor(Color.YELLOW);
				holder.field1View.setText(String.valueOf(items.get(position).canGrade));
			} else {
				holder.field1View.setTextColor(Color.WHITE);
				holder.field1View.setText("----");
			}

			if (ZENTC_BLACK_HORSE_STOCK_DATA.NA_DATA != items.get(position).enterBlackHorse) {
				holder.field2View.setTextColor(Color.YELLOW);
				holder.field2View.setText(String.valueOf(items.get(position).enterBlackHorse));
			} else {
				holder.field2View.setTextColor(Color.WHITE);
				holder.field2View.setText("----");
			}
		} else if (sortMode == 1) {
			// Modes 1 to 3 put plain text into the PriceTextView, so resetState runs first because
			// the same recycled cell may last have been filled by setValue in mode 0.
			holder.valueView.resetState();
			if (ZENTC_BLACK_HORSE_STOCK_DATA.NA_DATA != items.get(position).averageTurnOver) {
				holder.valueView.setTextColor(Color.YELLOW);
				holder.valueView.setText(String.valueOf(items.get(position).averageTurnOver));
			} else {
				holder.valueView.setTextColor(Color.WHITE);
				holder.valueView.setText("----");
			}

			// field1Color keeps the band color chosen for tcri so the date cell below uses the
			// same one. For example, tcri 6 falls in the 5 to 6 band, so both cells turn yellow;
			// tcri 0 or below shows the placeholder in white.
			int field1Color = Color.WHITE;
			if (items.get(position).tcri > 0) {
				switch (items.get(position).tcri) {
					case 1:
					case 2:
					case 3:
					case 4:
						holder.field1View.setTextColor(Color.WHITE);
						holder.field1View.setText(String.valueOf(items.get(position).tcri) + "-低");
						field1Color = Color.WHITE;
						break;
					case 5:
					case 6:
						holder.field1View.setTextColor(Color.YELLOW);
						holder.field1View.setText(String.valueOf(items.get(position).tcri) + "-中");
						field1Color = Color.YELLOW;
						break;
					case 7:
					case 8:
					case 9:
						holder.field1View.setTextColor(Color.RED);
						holder.field1View.setText(String.valueOf(items.get(position).tcri) + "-高");
						field1Color = Color.RED;
						break;
					default:
						break;
				}
			} else {
				holder.field1View.setTextColor(Color.WHITE);
				holder.field1View.setText("----");
			}

			// date as a ROC-calendar number (yyymmdd)
			int transData = (items.get(position).tcriYear - 1911) * 10000
					+ items.get(position).tcriMonth * 100
					+ items.get(position).tcriDay;
			// With year, month and day all zero the sum is -19110000, and year 1911 with zero
			// month and day gives exactly 0, so both show the placeholder.
			if (transData > 0) {
				holder.field2View.setTextColor(field1Color);
				holder.field2View.setText(String.valueOf(transData));
			} else {
				holder.field2View.setTextColor(Color.WHITE);
				holder.field2View.setText("----");
			}
		} else if (sortMode == 2) {
			holder.valueView.resetState();
			// Mode 2 values are divided by 100 before display, so an epsPerSeason of 1234 shows as
			// 12.34; NA_DATA shows a three-dash placeholder.
			if (ZENTC_BLACK_HORSE_STOCK_DATA.NA_DATA != items.get(position).epsPerSeason) {
				holder.valueView.setTextColor(Color.YELLOW);
				holder.valueView.setText(String.valueOf(items.get(position).epsPerSeason / 100f));
			} else {
				holder.valueView.setTextColor(Color.WHITE);
				holder.valueView.setText("---");
			}

			if (ZENTC_BLACK_HORSE_STOCK_DATA.NA_DATA != items.get(position).operIncomeRateSeason) {
				// Positive, negative and zero changes each get their own color; the same scheme is
				// used for operIncomeRateYear and for the three changes in mode 3.
				if (items.get(position).operIncomeRateSeason > 0) {
					holder.field1View.setTextColor(0xFFED1C24);
				} else if (items.get(position).operIncomeRateSeason < 0) {
					holder.field1View.setTextColor(0xFF00FF00);
				} else {
					holder.field1View.setTextColor(0xFF6495ED);
				}
				// The sign test uses the raw value, so -1 still takes the negative color although
				// it prints as -0.01.
				holder.field1View.setText(String.valueOf(items.get(position).operIncomeRateSeason / 100f));
			} else {
				holder.field1View.setTextColor(Color.WHITE);
				holder.field1View.setText("---");
			}

			if (ZENTC_BLACK_HORSE_STOCK_DATA.NA_DATA != items.get(position).operIncomeRateYear) {
				if (items.get(position).operIncomeRateYear > 0) {
					holder.field2View.setTextColor(0xFFED1C24);
				} else if (items.get(position).operIncomeRateYear < 0) {
					holder.field2View.setTextColor(0xFF00FF00);
				} else {
					holder.field2View.setTextColor(0xFF6495ED);
				}
				holder.field2View.setText(String.valueOf(items.get(position).operIncomeRateYear / 100f));
			} else {
				holder.field2View.setTextColor(Color.WHITE);
				holder.field2View.setText("---");
			}
		} else if (sortMode == 3) {
			holder.valueView.resetState();
			// Mode 3 gives all three cells the signed-change color scheme and the same division by
			// 100 as mode 2.
			if (ZENTC_BLACK_HORSE_STOCK_DATA.NA_DATA != items.get(position).netSalesRateMonth) {
				if (items.get(position).netSalesRateMonth > 0) {
					holder.valueView.setTextColor(0xFFED1C24);
				} else if (items.get(position).netSalesRateMonth < 0) {
					holder.valueView.setTextColor(0xFF00FF00);
				} else {
					holder.valueView.setTextColor(0xFF6495ED);
				}
				holder.valueView.setText(String.valueOf(items.get(position).netSalesRateMonth / 100f));
			} else {
				holder.valueView.setTextColor(Color.WHITE);
				holder.valueView.setText("---");
			}

			if (ZENTC_BLACK_HORSE_STOCK_DATA.NA_DATA != items.get(position).upDownRateSeason) {
				if (items.get(position).upDownRateSeason > 0) {
					holder.field1View.setTextColor(0xFFED1C24);
				} else if (items.get(position).upDownRateSeason < 0) {
					holder.field1View.setTextColor(0xFF00FF00);
				} else {
					holder.field1View.setTextColor(0xFF6495ED);
				}
				holder.field1View.setText(String.valueOf(items.get(position).upDownRateSeason / 100f));
			} else {
				holder.field1View.setTextColor(Color.WHITE);
				holder.field1View.setText("---");
			}

			if (ZENTC_BLACK_HORSE_STOCK_DATA.NA_DATA != items.get(position).upDownExtraRateSeason) {
				if (items.get(position).upDownExtraRateSeason > 0) {
					holder.field2View.setTextColor(0xFFED1C24);
				} else if (items.get(position).upDownExtraRateSeason < 0) {
					holder.field2View.setTextColor(0xFF00FF00);
				} else {
					holder.field2View.setTextColor(0xFF6495ED);
				}
				holder.field2View.setText(String.valueOf(items.get(position).upDownExtraRateSeason / 100f));
			} else {
				holder.field2View.setTextColor(Color.WHITE);
				holder.field2View.setText("---");
			}
		}

		return convertView;
	}

	/**
	 * Rebinds the visible rows through getView. Call it after the item list, widths or text sizes
	 * change.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Keeps the array itself, so later edits to it appear on the next bind; it needs at least four
	 * entries because getView reads indices 0 to 3.
	 */
	public void setColumnWidths(int[] columnWidths) {
		this.columnWidths = columnWidths;
	}

	/**
	 * The new sizes take effect on the next bind and do not trigger one, so call refresh if rows
	 * are already showing.
	 */
	public void setTextSizes(int valueTextSize, int nameTextSize, int idTextSize, float textScaleX) {
		this.valueTextSize = valueTextSize;
		this.nameTextSize = nameTextSize;
		this.idTextSize = idTextSize;
		this.textScaleX = textScaleX;
	}

	/**
	 * Affects only row views created after the call; existing rows keep the height and width they
	 * were built with.
	 */
	public void setRowSize(int rowHeight, int totalWidth) {
		this.rowHeight = rowHeight;
		this.totalWidth = totalWidth;
	}

	/**
	 * Switching mode rebinds at once through refresh, and each handled mode rewrites all three
	 * data cells.
	 */
	public void setSortMode(int sortMode) {
		this.sortMode = sortMode;
		refresh();
	}

	/**
	 * Horizontal container that strokes 1-pixel lines on the edges chosen by the bit flags in
	 * borderMode. Flags combine, so BORDER_TOP | BORDER_BOTTOM, which is 0x3, draws both lines.
	 */
	public class BorderLayout extends LinearLayout {
		public static final int BORDER_BOTTOM = 0x2;
		public static final int BORDER_LEFT = 0x4;
		public static final int BORDER_RIGHT = 0x8;
		public static final int BORDER_TOP = 0x01;
		public int borderMode = 0;
		public int borderColor = Color.BLACK;
		/**
		 * The rect and paint are allocated once in the constructor and reused on every draw; the
		 * rect is refilled from getLocalVisibleRect each time.
		 */
		Rect visibleRect = null;
		Paint borderPaint = null;

		public BorderLayout(Context context) {
			super(context);
			this.visibleRect = new Rect();
			this.borderPaint = new Paint();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// A borderMode of 0 draws nothing. Horizontal lines end at the right edge of the
			// visible part, and the bottom and right lines are drawn one pixel in so the stroke
			// stays inside the view.
			if (borderMode != 0 && null != borderPaint && null != visibleRect) {
				borderPaint.setStyle(Paint.Style.STROKE);
				borderPaint.setColor(borderColor);
				borderPaint.setStrokeWidth(1);
				getLocalVisibleRect(visibleRect);
				if ((borderMode & BORDER_TOP) > 0) {
					canvas.drawLine(0, 0, visibleRect.right, 0, borderPaint);
				}

				if ((borderMode & BORDER_BOTTOM) > 0) {
					canvas.drawLine(0, getHeight() - 1, visibleRect.right, getHeight() - 1, borderPaint);
				}

				if ((borderMode & BORDER_LEFT) > 0) {
					canvas.drawLine(0, 0, 0, getHeight(), borderPaint);
				}

				if ((borderMode & BORDER_RIGHT) > 0) {
					canvas.drawLine(visibleRect.right - 1, 0, visibleRect.right - 1, getHeight(), borderPaint);
				}
			}
		}
	}

	/**
	 * TextView for the name cell that picks a font size so the name, and for short names the stock
	 * id after it, fits the column width.
	 */
	public class StockNameView extends TextView {
		/**
		 * textLimit is the largest size tried for the name and textSize the fixed pixel size of
		 * the stock id; scaleX is what every measurement here uses, and setTextLimits sets it to
		 * 1.
		 */
		private int textLimit, textSize;
		private float scaleX;
		private int stkIdColor = 0xFFFFD9EC;

		public StockNameView(Context context) {
			super(context);
		}

		public void setTextLimits(int textLimit, int small) {
			this.textLimit = textLimit;
			this.textSize = small;
			this.scaleX = 1;
		}

		public void setStkIDColor(int color) {
			this.stkIdColor = color;
		}

		/**
		 * Names of six or more characters are shown alone, without the id. Their size is fitted to
		 * the full width, and if the fitted text is still wider, it is refitted against half the
		 * row height using one sample character and split at the middle. For example, a
		 * 7-character name breaks after its third character.
		 */
		public void setNameText(String name, String stk_id, int width, int height) {
			int len = name.length();
			StringBuffer s2 = new StringBuffer(name + stk_id);
			if (len >= 6) {
				s2.setLength(0);
				StringBuffer strBuf = new StringBuffer(name);
				int fitSize = fitTextSize(strBuf.toString(), width, textLimit, scaleX);
				if ((int) measureTextWidth(strBuf.toString(), fitSize, scaleX) > width) {
					// long names are split over two lines sized to half the row height
					fitSize = fitTextSize("台", height / 2, fitSize, scaleX);
					strBuf.insert(strBuf.length() / 2, "\n");
				}
				SpannableStringBuilder ssb = new SpannableStringBuilder(strBuf.toString());
				ssb.setSpan(new AbsoluteSizeSpan(fitSize), 0, strBuf.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				this.setText(ssb);
			} else {
				// The name may only use the width the id leaves, which is the column width minus
				// the id measured at its fixed size.
				int fitSize = fitTextSize(name, width - (int) measureTextWidth(stk_id, textSize, scaleX), textLimit, scaleX);
				SpannableStringBuilder ssb = new SpannableStringBuilder(s2.toString());
				// The spans split at len: [0, len) gets the fitted name size and [len, end) the
				// id's size and color. With an empty id only the name span is set.
				ssb.setSpan(new AbsoluteSizeSpan(fitSize), 0, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				if (!stk_id.equals("")) {
					ssb.setSpan(new AbsoluteSizeSpan(textSize), len, s2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ssb.setSpan(new ForegroundColorSpan(stkIdColor), len, s2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				this.setText(ssb);
			}
		}

		// largest size down to half of maxTextSize whose text is narrower than maxTextStrWidth
		private int fitTextSize(String str, int maxTextStrWidth, int maxTextSize, float scale) {
			// Steps down one pixel at a time. With maxTextSize 18 the floor is 9, sizes 18 to 10
			// are measured and the first narrower than the limit wins, otherwise 9 is returned; a
			// width limit of 0 or less skips the search and returns 18.
			int minTextSize = (int) ((double) maxTextSize * 0.5);
			if (maxTextStrWidth > 0) {
				for (int suitTextSize = maxTextSize; suitTextSize > minTextSize; --suitTextSize) {
					if ((int) measureTextWidth(str.toString(), suitTextSize, scale) < maxTextStrWidth) {
						return suitTextSize;
					}
				}

				return minTextSize;
			}

			return maxTextSize;
		}

		/**
		 * Measures with a fresh Paint at the given pixel size and scale, not this view's own
		 * paint, so the result matches the size set through spans rather than the view's current
		 * text size.
		 */
		private float measureTextWidth(String text, int textSize, float scale_X) {
			Paint paint = new Paint();
			paint.setTextScaleX(scale_X);
			paint.setTextSize(textSize);
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setStyle(Paint.Style.FILL);
			return paint.measureText(text);
		}
	}

	/**
	 * Keeps the row's cells in the row view's tag so a recycled row is rebound without building
	 * its views again.
	 */
	private class ViewHolder {
		BorderLayout borderLayout;
		StockNameView nameView;
		PriceTextView valueView;
		TextView field1View;
		TextView field2View;
		com.syronex.ui.common.ColumnShadowView stockIdView;
	}
}
