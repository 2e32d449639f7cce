/*
 * Backs a stock list view: it holds StockItem records, builds a StockRowView per row and fills
 * each row's name, price bar and value cells from the column codes given to setColumnTypes.
 * setColumnWidths and setTextSizes must be called before the first getView, because the row
 * constructor reads the widths and sizes. A daemon Timer posts a message every flashPeriod ms to a
 * Handler that ends flashes older than flashDuration and asks the list to redraw. flashRow starts
 * a flash, and getView shows it as the gradient bar overlay. flashRow has no effect until
 * resetFlashStates has sized the flash list to the stock list.
 */
package com.syronex.ui.analysis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.common.ColumnShadowView;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.stklist.PriceBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StockListAdapter extends BaseAdapter {

	private Context appContext = null;
	private int rowHeight;
	private int[] columnWidths;
	private byte[] columnTypes;
	
	/**
	 * When false, the constructor starts no timer and the flash methods do nothing.
	 */
	boolean enabled = true;

	/**
	 * Default palette; the constructor replaces the row, text and price colors when darkMode is
	 * set.
	 */
	private int evenRowColor = 0xBB1E1E1E;
	private int oddRowColor = 0xBB323232;
	private int textColor = 0xFFFFFFFF;
	private int alertTextColor = 0xFFFFFFFF;
	private int borderColor = 0xFFEEC900;

	private int negativeColor = 0xFFED1C24;
	private int positiveColor = 0xFF00FF00;
	private int neutralColor = 0xFF6495ED;
	private int stockIdColor = 0xFFFFD9EC;

	private int valueTextSize = 20;
	private int nameTextSize = 20;
	private int subTextSize = 20;
	
	private boolean darkMode = false;

	/**
	 * The timer first fires after flashDelay and then every flashPeriod. A flash ends on the first
	 * tick at least flashDuration ms after it began, so with these values it lasts from 500 to
	 * about 1000 ms.
	 */
	private final int flashPeriod = 500; // ms
	private int flashDuration = 500; // ms
	private final int reserved = 0;
	private final int flashDelay = 1000; // ms

	// Stores the flash state of each row.
	public class FlashState {
		/**
		 * Uptime in ms when the flash began, or -1 if the row has never flashed.
		 */
		long timestamp = -1;
		boolean flashing = false;
	}

	private Timer flashTimer = null;
	private Handler flashHandler = null;
	/**
	 * Indexed like stocks. getView and the handler both cope with this list being shorter than the
	 * stock list.
	 */
	ArrayList<FlashState> flashStates = new ArrayList<FlashState>();
	private List<StockItem> stocks = new ArrayList<StockItem>();

	/**
	 * The no-argument Handler created in startFlashTimer binds to the calling thread's Looper, so
	 * construct the adapter on a thread that has one, such as the UI thread.
	 */
	public StockListAdapter(Context context, boolean isDarkMode, int depth) {
		super();
		
		appContext = context.getApplicationContext();
		darkMode = isDarkMode;
		if(darkMode) {
			// Initialize alternating row background colors
			evenRowColor = 0xFFFFFFFF;
			oddRowColor = 0xFFE7E7E7;
			textColor = 0xFF000000;
			alertTextColor = 0xFF000000;
			
			borderColor = 0xFFEEC900;
			stockIdColor = 0xFFFF0000;
			negativeColor = 0xFFED1C24;
			positiveColor = 0xFF009800;
			neutralColor = 0xFF6495ED;
		}
		
		if (enabled)
			// Start the flash timer task
			startFlashTimer();
	}

	/**
	 * Returns false only when the list is null. It does not grow flashStates, so call
	 * resetFlashStates after loading stocks.
	 */
	public boolean addStock(StockItem item) {
		if (stocks != null) {
			stocks.add(item);
			return true;
		}
		return false;
	}

	public int getCount() {
		if (stocks != null)
			return stocks.size();
		return 0;
	}

	public Object getItem(int position) {
		if (stocks != null)
			return stocks.get(position);
		return null;
	}

	public long getItemId(int position) {
		if (stocks != null)
			return (long) position;
		return 0;
	}

	public void clearStocks() {
		if (stocks != null)
			stocks.clear();
	}

	/**
	 * Returns null rather than an empty array when there are no stocks.
	 */
	public int[] getStockIds() {
		int[] stockIds = null;

		if (stocks != null && stocks.size() > 0) {
			stockIds = new int[stocks.size()];
			for (int index = 0; index < stockIds.length; ++index) {
				stockIds[index] = stocks.get(index).stockSeq;
			}
		}
		return stockIds;
	}

	/**
	 * Cancels the timer but keeps the Handler. Only the constructor calls startFlashTimer, so
	 * nothing in this class restarts flashing afterwards.
	 */
	public void stopFlashTimer() {
		if (enabled) {
			if (flashTimer != null) {
				flashTimer.cancel();
				flashTimer = null;
			}
		}
	}

	/**
	 * If the sizes differ, the list is rebuilt with one non-flashing state per stock. Otherwise
	 * only the flags are cleared in place and the old timestamps remain.
	 */
	public void resetFlashStates() {
		if (enabled) {
			if (stocks.size() != flashStates.size()) {
				flashStates.clear();
				for (int index = 0; index < stocks.size(); ++index) {
					FlashState state = new FlashState();
					state.flashing = false;
					flashStates.add(state);
				}
			} else {
				for (int index = 0; index < flashStates.size(); ++index) {
					flashStates.get(index).flashing = false;
				}
			}
		}
	}

	/**
	 * Puts in a fresh state stamped with the current uptime, so flashing the same row again
	 * restarts its full duration. Rows at or past flashStates.size() are ignored silently.
	 */
	public void flashRow(int rowNumber) {
		if (rowNumber < flashStates.size() && enabled) {
			FlashState state = new FlashState();
			state.flashing = true;
			state.timestamp = SystemClock.uptimeMillis();
			flashStates.set(rowNumber, state);
		}
	}

	/**
	 * A recycled convertView still carries the last stock's colors, texts and flash overlay, so
	 * every part of the row is set again below.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View newView = convertView;
		StockItem rowStock = null;

		if (position < stocks.size()) {
			rowStock = stocks.get(position);
		}

		if (newView == null) {
			newView = new StockRowView(appContext);
		}

		StockRowView rowView = (StockRowView) newView;
		// Even positions take evenRowColor, so rows 0, 2, 4 match and row 3 gets oddRowColor.
		int rowColor = position % 2 == 0 ? evenRowColor : oddRowColor;
		
		// In this mode the cells are made transparent and the row view itself carries the
		// background.
		if(darkMode) {
			for (int index = 0; index < rowView.valueViews.length; ++index) {
				if(index==0) {
					rowView.firstValueContainer.setBackgroundColor(Color.TRANSPARENT);
				}
				else {
					rowView.valueViews[index].setBackgroundColor(Color.TRANSPARENT);
				}
			}
			rowView.leftContainer.setBackgroundColor(Color.TRANSPARENT);
			
			if(position % 2 == 0) {
				rowView.setBackgroundColor(rowColor);
			} else {
				// Odd rows run from oddRowColor at both edges to evenRowColor in the middle.
				int [] colors = { oddRowColor, evenRowColor, oddRowColor };
				GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
				rowView.setBackgroundDrawable(gradient);
			}
		}
		else {
			// Otherwise each cell is painted with the row color directly, over the row's own
			// background.
			for (int index = 0; index < rowView.valueViews.length; ++index) {
				if(index==0) {
					rowView.firstValueContainer.setBackgroundColor(rowColor);
				}
				else {
					rowView.valueViews[index].setBackgroundColor(rowColor);
				}
			}
			rowView.leftContainer.setBackgroundColor(rowColor);
		}
		
		
		rowView.nameView.setTextColor(textColor);
		rowView.nameView.setStkIDColor(stockIdColor);
		
		if(rowStock!=null) {
			rowView.stockView.setBgMode(darkMode);
			rowView.stockView.setValues(rowStock.barValue, rowStock.price,rowStock.highValue, rowStock.lowValue);
			if(rowStock.barValue>0)
				rowView.stockView.invalidate();
		}
		
		// Name background priority: an alert uses the stock's own color, then a warning, then
		// flags bit 0 (solid red), then none.
		if (rowStock != null && rowStock.hasAlert) {
			rowView.nameContainer.setBackgroundColor(rowStock.alertColor);
			rowView.nameView.setTextColor(alertTextColor);
		} else if (rowStock != null && rowStock.hasWarning) {
			rowView.nameContainer.setBackgroundColor(neutralColor);
			rowView.nameView.setTextColor(alertTextColor);
		} else if (rowStock != null) {
			if ((rowStock.flags & 1) != 0) {
				rowView.nameContainer.setBackgroundColor(0xFFFF0000);
				rowView.nameView.setTextColor(alertTextColor);
			} else {
				// Masking off the alpha byte keeps the RGB but makes the background fully
				// transparent, for example 0xBB1E1E1E becomes 0x001E1E1E.
				rowView.nameContainer.setBackgroundColor((0x00FFFFFF & rowColor));
				
			}
		}

		// The price bar takes the first sixth of the name column, so the text gets the rest: a
		// width of 120 leaves 120 - 20 = 100 px.
		rowView.nameView.setStockText(rowStock.name,
				rowStock.code,
				columnWidths[0] - (columnWidths[0] / 6),
				rowHeight);

		// Type index 0 is the name column, so type i fills value view i - 1. Types past the number
		// of value views get a null view, and each branch checks for that.
		for (int index = 1; index < columnTypes.length; ++index) {
			PriceTextView valueView = rowView.getValueView(index - 1);
			if (valueView != null) {
				PriceTextView pView = rowView.getValueView(index - 1);
				pView.setBgMode(darkMode);
				// Cleared before filling because the view may come from a recycled row.
				pView.resetState();
			}
			
			if (columnTypes[index] == StockColumn.CLOSE_PRICE.getCode()) {
				if (rowStock != null) {
					int price = rowStock.price;
					int ref = rowStock.prevPrice;
					byte scale = rowStock.priceScale;
					int decimals = rowStock.priceDecimals;

					// Drop one decimal place for large prices
					if (rowStock.priceScale == 2) {
						// At scale 2 a price of 1,234,567 becomes 123,456 at scale 1. prevPrice is
						// cut the same way (integer division) so both sides of the comparison keep
						// the same scale.
						if (rowStock.price >= 1000000) {
							price /= 10;
							ref /= 10;
							scale = 1;
							decimals = 1;
						}
					}

					if (valueView != null)
						valueView.setPriceScaled(price,
								ref, rowStock.limitUp,
								rowStock.limitDown,
								true, scale,decimals);
				}
			} else if (columnTypes[index] == StockColumn.PRICE_CHANGE.getCode()) {
				if (rowStock != null && valueView != null)
					valueView.setChangeScaled(rowStock.price,
							rowStock.prevPrice,
							rowStock.volumeTotal,
							rowStock.priceScale,
							rowStock.priceDecimals);
			} else if (columnTypes[index] == StockColumn.VOLUME_TOTAL.getCode()) {
				if (rowStock != null && valueView != null) {
					// unitType 2 goes through setIndexVolume. Other units show zero as the plain
					// label "0" and other values through setVolumeColored.
					if (rowStock.unitType != 2) {
						if(rowStock.volumeTotal==0)
							valueView.setLabelText("0", borderColor);
						else 
							valueView.setVolumeColored(rowStock.volumeTotal, borderColor);
					} else {
						valueView.setIndexVolume(rowStock.volumeTotal, borderColor);
					}
				}
			} else if (columnTypes[index] == StockColumn.VOLUME_SINGLE.getCode()) {
				if (rowStock != null && valueView != null) {
					// A negative single volume is shown as zero in alertTextColor.
					if (rowStock.volumeSingle < 0) {
						valueView.setVolumeColored(0, alertTextColor);
					} else {
						// volumeSingleType chooses the color: 0 gives negativeColor, 1 gives
						// positiveColor, any other value neutralColor. Outside unitType 2, zero is
						// shown as the label "0".
						if (rowStock.unitType != 2) {
							if (rowStock.volumeSingle == 0) {
								if (rowStock.volumeSingleType == 0)
									valueView.setLabelText("0",
											negativeColor);
								else if (rowStock.volumeSingleType == 1)
									valueView.setLabelText("0",
											positiveColor);
								else
									valueView.setLabelText("0",
											neutralColor);
							} else {
								if (rowStock.volumeSingleType == 0)
									valueView.setVolumeColored(
											rowStock.volumeSingle,
											negativeColor);
								else if (rowStock.volumeSingleType == 1)
									valueView.setVolumeColored(
											rowStock.volumeSingle,
											positiveColor);
								else
									valueView.setVolumeColored(
											rowStock.volumeSingle,
											neutralColor);
							}
						} else {
							// For unitType 2 a zero volume goes through setIndexVolume like any
							// other value, not as a text label.
							if (rowStock.volumeSingle == 0) {
								if (rowStock.volumeSingleType == 0)
									valueView.setIndexVolume(0,
											negativeColor);
								else if (rowStock.volumeSingleType == 1)
									valueView.setIndexVolume(0,
											positiveColor);
								else
									valueView.setIndexVolume(0,
											neutralColor);
							} else {
								if (rowStock.volumeSingleType == 0)
									valueView.setIndexVolume(
											rowStock.volumeSingle,
											negativeColor);
								else if (rowStock.volumeSingleType == 1)
									valueView.setIndexVolume(
											rowStock.volumeSingle,
											positiveColor);
								else
									valueView.setIndexVolume(
											rowStock.volumeSingle,
											neutralColor);
							}
						}
					}
				}
			} else if (columnTypes[index] == StockColumn.UP_RATIO.getCode()) {
				if (rowStock != null && valueView != null)
					valueView.setPercentChangeDetail(rowStock.price,
							rowStock.prevPrice, 2, false);
			} else if (columnTypes[index] == StockColumn.RANGE_RATIO.getCode()) {
				if (rowStock != null && valueView != null) {
					// The range in hundredths of a percent of the previous price: high 105, low 95
					// and prev 100 give 10 * 10000 / 100 = 1000, shown with 2 decimals. The guard
					// avoids dividing by zero.
					if (rowStock.prevPrice > 0)
						valueView.setValue(
								(rowStock.highValue - rowStock.lowValue) * 10000
										/ rowStock.prevPrice, true, 2, borderColor);
					else
						valueView.setValue(0, true, rowStock.priceScale, borderColor);
				}
			} else if (columnTypes[index] == StockColumn.NO_NAME.getCode()) {
				if (rowStock!=null && valueView != null) {
					// rawValue is taken in hundredths: 12345 is shown as "123.45", and zero as the
					// plain label "0".
					if (rowStock.rawValue == 0)
						valueView.setLabelText("0", borderColor);
					else
						valueView.setLabelText(String.format("%.2f", (float) rowStock.rawValue / 100.f), borderColor);
				}
			}
		}

		// Check if we need to "flash" the row.
		if (flashStates.size() > position && flashStates.get(position).flashing) {
			// The gradient bar overlay is the flash. It is hidden for every other row, including
			// rows past the end of flashStates.
			rowView.setReflash(true);
		} else {
			rowView.setReflash(false);
		}

		return newView;
	}   
	
	/**
	 * Any earlier timer is cancelled first so that two timers never post ticks at once. The
	 * Handler is created once and reused.
	 */
	private void startFlashTimer() {
		if (flashTimer != null) {
			flashTimer.cancel();
			flashTimer = null;
		}

		if (flashHandler == null) {
			// Runs on the Looper thread of the adapter's creator, which is what makes calling
			// notifyDataSetChanged from here valid.
			flashHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						if (flashStates != null && flashStates.size() > 0) {
							int count = flashStates.size();
							long uptimeMillis = SystemClock.uptimeMillis();
							boolean dirty = false;

							for (int index = 0; index < count; ++index) {
								// For example, a flash started at 10,000 survives a tick at 10,300
								// (300 < 500) and is cleared by a tick at 10,800.
								if (flashStates.get(index).flashing
										&& (uptimeMillis - flashStates
												.get(index).timestamp >= flashDuration
										)) {
									flashStates.get(index).flashing = false;
									dirty = true;
								}
							}
							// Redraws only when at least one flash ended, so idle ticks cost no
							// layout pass.
							if (dirty)
								notifyDataSetChanged();
						}
					}
					super.handleMessage(msg);
				}
			};
		}

		TimerTask frashTask = new TimerTask() {
			@Override
			public void run() {
				// The timer thread cannot touch views, so it only posts code 1, the one code the
				// handler acts on.
				Message msg = Message.obtain();
				msg.what = 1;
				if (flashHandler != null) {
					flashHandler.sendMessage(msg);
				}
			}
		};

		// The true argument runs the timer on a daemon thread.
		flashTimer = new Timer(true);
		flashTimer.schedule(frashTask, flashDelay, flashPeriod);
	}

	/**
	 * Index 0 is the name column and the rest are value columns. The array is stored as given, and
	 * StockRowView reads it when a row is built.
	 */
	public void setColumnWidths(int rowHeight, int[] widths) {
		this.rowHeight = rowHeight;
		this.columnWidths = widths;
	}

	/**
	 * Codes are compared with StockColumn.getCode(). Entry 0 is never read, and the length decides
	 * how many value cells are filled.
	 */
	public void setColumnTypes(byte[] types) {
		this.columnTypes = types;
	}
	
	/**
	 * These sizes apply only to row views created afterwards, because StockRowView reads them in
	 * its constructor.
	 */
	public void setTextSizes(int valueSize, int nameSize, int subTextSize, float adjustedScale) {
		this.valueTextSize = valueSize;
		this.nameTextSize = nameSize;
		this.subTextSize = subTextSize;
	}

	/**
	 * One list row. On the left is the name column: the price bar, then the name and code. To the
	 * right are the value cells, placed at absolute left margins. A flash overlay and a shadow at
	 * the name column's edge lie on top.
	 */
	public class StockRowView extends RelativeLayout {

		public RelativeLayout leftContainer = null;
		public GradientBarView gradientBar = null;
		public RelativeLayout nameContainer = null;
		public PriceBarView stockView = null;
		public StockNameView nameView = null;
		public PriceTextView[] valueViews = null;
		public RelativeLayout firstValueContainer = null;
		private boolean highlighted = false; // draw a border around the column
		private ColumnShadowView trailingDivider;
		private int viewId = 1;

		public StockRowView(Context context) {
			super(context);
			if (leftContainer == null)
				leftContainer = new RelativeLayout(context);

			if (nameContainer == null) {
				nameContainer = new RelativeLayout(context);
				nameContainer.setId(viewId);
			}

			if (stockView == null)
				stockView = new PriceBarView(context);

			// Needs columnWidths and rowHeight set already, since every width below is taken from
			// them.
			int nameWidth = columnWidths[0];
			nameView = new StockNameView(context);
			nameView.setId(viewId);

			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
			nameView.setTextColor(textColor);
			nameView.setTextMetrics(nameTextSize, subTextSize);
			nameView.setStkIDColor(stockIdColor);

			// The price bar takes one sixth of the name column width.
			RelativeLayout.LayoutParams barLayout = new RelativeLayout.LayoutParams(
					columnWidths[0] / 6, LayoutParams.MATCH_PARENT);
			barLayout.addRule(CENTER_VERTICAL);
			leftContainer.addView(stockView, barLayout);

			// Name container
			RelativeLayout.LayoutParams nameLayout = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			nameLayout.addRule(CENTER_VERTICAL);
			nameContainer.addView(nameView, nameLayout);

			nameLayout = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			nameLayout.addRule(CENTER_VERTICAL);
			nameLayout.addRule(RelativeLayout.RIGHT_OF, stockView.getId());
			// Starts the name 1 px past the bar's sixth, so text never overlaps the bar.
			nameLayout.leftMargin = (columnWidths[0] / 6) + 1;

			leftContainer.addView(nameContainer, nameLayout);

			// Left container
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
					nameWidth, rowHeight);

			addView(leftContainer, layout);

			// Running x offset: with widths {120, 80, 80, 90}, the value cells start at 120, 200
			// and 280.
			int totalWidth = nameWidth;
			int valueCount = columnWidths.length - 1;

			if (valueViews == null)
				valueViews = new PriceTextView[valueCount];

			if (firstValueContainer == null)
				firstValueContainer = new RelativeLayout(context);

			for (int index = 0; index < valueCount; ++index) {
				valueViews[index] = new PriceTextView(context);
				valueViews[index]
						.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
				valueViews[index].setTextScaleX(.82f);
				valueViews[index].setTextScaleY(valueTextSize/2);
				valueViews[index].setTextColor(alertTextColor);
				valueViews[index].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				// Only the last cell gets 8 px of right padding, which keeps right-aligned text
				// off the row's edge.
				if (index == valueCount - 1)
					valueViews[index].setPadding(0, 0, 8, 0);
				else
					valueViews[index].setPadding(0, 0, 0, 0);

				layout = new RelativeLayout.LayoutParams(
						columnWidths[index + 1], rowHeight);
				layout.leftMargin = totalWidth;
				// The first value cell sits in its own container. The container takes the full
				// column slot, and the cell is inset 10 px inside it.
				if (index == 0) {
					RelativeLayout.LayoutParams layout2 = new RelativeLayout.LayoutParams(
							columnWidths[index + 1], rowHeight);
					layout2.leftMargin = 10;
					firstValueContainer.addView(valueViews[index], layout2);
					addView(firstValueContainer, layout);
				} else {
					addView(valueViews[index], layout);
				}
				totalWidth += columnWidths[index + 1];
			}

			// Added after the value cells, so it draws over them. It covers only the name column,
			// with 1 px left clear at the top and the bottom.
			if(gradientBar == null)
				gradientBar = new GradientBarView(context);
			
			layout = new RelativeLayout.LayoutParams(columnWidths[0],
					rowHeight - 2);
			layout.topMargin = 1;

			addView(gradientBar, layout);

			// Shadow at the right edge of the name column
			layout = new RelativeLayout.LayoutParams(
					20, rowHeight);
			// A 20 px wide shadow that begins exactly at the right edge of the name column.
			layout.addRule(ALIGN_PARENT_LEFT);
			layout.setMargins(nameWidth, 0, 0, 0);
			trailingDivider = new ColumnShadowView(getContext());
			addView(trailingDivider, layout);
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
		}
		
		public void setReflash(boolean reflash) {
			 if(reflash)
				 gradientBar.setVisibility(VISIBLE);
			 else
				 gradientBar.setVisibility(INVISIBLE);
		}

		/**
		 * Returns null for indexes past the last value cell; getView relies on this for extra
		 * column types.
		 */
		private PriceTextView getValueView(int index) {
			if (index < valueViews.length) {
				return valueViews[index];
			}
			return null;
		}

		/**
		 * Drawn after the children so the border sits on top. It is inset 1 px so the 2 px stroke
		 * stays mostly inside the view.
		 */
		protected void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);
			if (highlighted) {
				Paint paint = new Paint();
				paint.setStrokeWidth(2.0f);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(borderColor);

				// Draw a highlight border around the contents
				Rect borderRect = new Rect(1, 1, getMeasuredWidth() - 1,
						getMeasuredHeight() - 1);

				canvas.drawRect(borderRect, paint);
			}
		}

	}

	/**
	 * Shows the stock name followed by its code in a smaller colored span, shrinking or wrapping
	 * the name to fit the given box.
	 */
	public class StockNameView extends TextView {
		private int maxTextSize, subSize;
		private float scaleX;
		/**
		 * Set again on every getView through setStkIDColor.
		 */
		private int stockIdColor = 0xFFFFD9EC;

		public StockNameView(Context context) {
			super(context);
		}

		/**
		 * StockRowView calls this in its constructor, before any text is set, so measurements use
		 * a real size and scale.
		 */
		public void setTextMetrics(int maxSize, int subSize) {
			this.maxTextSize = maxSize;
			this.subSize = subSize;
			this.scaleX = 1;
		}

		public void setStkIDColor(int color) {
			this.stockIdColor = color;
		}

		public void setStockText(String nameText, String codeText,
				int maxWidth, int maxHeight) {

			int nameLength = nameText.length();
			StringBuffer text = new StringBuffer(nameText);

			text.append(codeText);

			// Names of six or more characters drop the code and use the whole width.
			if (nameLength >= 6) {
				text.setLength(0);

				StringBuffer newText = new StringBuffer(nameText);

				int maxTextSize = fitTextSize(newText.toString(),
						maxWidth, this.maxTextSize, scaleX);

				// fitTextSize stops at half the maximum size. If the name is still too wide there,
				// it is split over two lines and sized so one reference character fits half the
				// row height.
				if ((int) measureTextWidth(newText.toString(), maxTextSize,
						scaleX) > maxWidth) {
					// Too wide for one line: split the name over two lines
					int cWidth = fitTextSize("台", maxHeight / 2, maxTextSize,
							scaleX);
					maxTextSize = cWidth;
					// Splits at the midpoint: a 7-character name gets the break after its third
					// character.
					newText.insert(newText.length() / 2, "\n");
				}

				SpannableStringBuilder strBuilder = new SpannableStringBuilder(
						newText.toString());
				strBuilder.setSpan(new AbsoluteSizeSpan(maxTextSize), 0,
						newText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				this.setText(strBuilder);
			} else {
				// target size: width - strlen(codeText)

				int maxTextSize = fitTextSize(nameText,
						maxWidth
								- (int) measureTextWidth(codeText, subSize,
										scaleX), this.maxTextSize, scaleX);

				// The name is fitted to the width left after the code is measured at subSize. With
				// maxWidth 100 and a code 30 px wide, the name must fit in 70 px.
				SpannableStringBuilder strBuilder = new SpannableStringBuilder(
						text.toString());
				strBuilder.setSpan(new AbsoluteSizeSpan(maxTextSize), 0,
						nameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				if (!codeText.equals("")) {
					strBuilder.setSpan(new AbsoluteSizeSpan(subSize),
							nameLength, text.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					strBuilder.setSpan(new ForegroundColorSpan(stockIdColor),
							nameLength, text.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				this.setText(strBuilder);
			}
		}

		/**
		 * Steps down 1 px at a time while the text is at least maxWidth wide, but never below half
		 * of maxSize. For maxSize 20 it stops at 10 even if still too wide. A maxWidth of zero or
		 * less returns maxSize unchanged.
		 */
		private int fitTextSize(String text, int maxWidth, int maxSize,
				float textScaleX) {
			int textSize = maxSize;
			int minSize = (int) (0.5 * maxSize);
			if (maxWidth > 0) {
				while (textSize > minSize
						&& (int) measureTextWidth(text.toString(), textSize,
								textScaleX) >= maxWidth)
					--textSize;
			}
			return textSize;
		}

		/**
		 * Uses a new Paint with the same size and x scale as the text. Center alignment does not
		 * change the measured width.
		 */
		private float measureTextWidth(String text, int textSize,
				float textScaleX) {
			Paint paint = new Paint();

			paint.setTextScaleX(textScaleX);
			paint.setTextSize(textSize);
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setStyle(Paint.Style.FILL);
			float textWidth = paint.measureText(text);

			return textWidth;
		}

	}

	/**
	 * The flash overlay: a rounded rectangle with a vertical gradient of one RGB, alpha 0xBB at
	 * top and bottom and 0x33 in the middle.
	 */
	public class GradientBarView extends RelativeLayout {

		public GradientBarView(Context context) {
			super(context);
			float radius = 3.0f;
			float[] outerRadius = new float[] {
					radius, radius, radius, radius,
					radius, radius, radius, radius
			};

			RoundRectShape rr = new RoundRectShape(outerRadius,
					null, null);
			ShapeDrawable drawable = new ShapeDrawable(rr);
			// The gradient height comes from rowHeight when the bar is built, so bars made before
			// a rowHeight change keep the old height.
			drawable.getPaint().setShader(
					new LinearGradient(0, 0, 0, rowHeight,
							new int[] { 0xBB3D5C99, 0x333D5C99, 0xBB3D5C99 },
							null,
							Shader.TileMode.CLAMP));

			setBackgroundDrawable(drawable);
		}
	}
}
