/*
 * Draws a touch-driven overlay above a StockChartView12. While the tooltip is shown, it draws a
 * vertical cursor line, a close icon, and the time, price and volume of the tick under the cursor,
 * with a marker dot. Otherwise it draws an optional rotate button and the last update time. showAt
 * picks the tick and decides visibility, and onDraw lays out closeRect and rotateRect; the
 * hit-test methods then test touches against those rectangles, so they match only what was last
 * drawn. setBaseLayout must run before any drawing or hit test, because both read the chart's text
 * size and bounds.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syronex.kernel.intlstockservicedata.INTL_STOCK_DATA;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.ui.common.AppUtil;
import com.syronex.ui.common.CanvasPainter;
import com.syronex.ui.common.ResourceHelper;

import java.text.DecimalFormat;

public class InfoOverlayView extends LinearLayout {

	private StockChartView12 chart;
	private Context context;

	/**
	 * Paints the rounded background of the rotate button in onDraw.
	 */
	private CanvasPainter shapeDrawer = new CanvasPainter();

	private int bkColor = Color.BLACK;
	private int borderColor = 0x55E7E7E7;
	/**
	 * Cursor x in view pixels; -1 means no position, and reset restores it.
	 */
	private int touchX = -1;

	// --------------------------------------------
	// Paints and Rect
	// --------------------------------------------
	private Paint fillPaint;
	private Paint linePaint;
	private Paint textPaint;
	private Paint labelPaint;

	// Measurements
	private int textGap = 2;
	private int padding = 10;

	/**
	 * closeRect and rotateRect are recomputed on every draw and reused by hitCloseButton and
	 * hitRotateButton.
	 */
	private Rect infoRect;
	private Rect closeRect;
	private Rect rotateRect;
	private Rect rotateIconRect;

	private int closeIconRes;
	private int rotateIconRes;

	/**
	 * With autoRotate false the rotate button is drawn and can be hit; horizontal selects the
	 * larger landscape sizes for buttons and hit areas.
	 */
	private boolean autoRotate = true;
	private boolean horizontal = false;

	private int serviceId;
	private int internalId = -1;
	/**
	 * Starts at -1, so the first loadStock always fetches the reference price.
	 */
	private long refPrice = -1L;

	/**
	 * Number of implied decimal places in raw prices, read from the stock name record on each
	 * tooltip draw.
	 */
	private int decimalDigits;

	// TouchTipShow
	private boolean tooltipShown = false;
	private TickData selectedTick;
	/**
	 * Status of the tick under the cursor, or -1 when no tick with a non-zero status is selected.
	 */
	public int selectedStatus = -1;

	/**
	 * Y baseline for all text, set to the chart's time text size so that one row fits at the top.
	 */
	private int textBaseline = 0;

	/**
	 * Handles the delayed message posted by scheduleHide. Each message ends with tooltipShown
	 * false and a redraw, so the tooltip disappears about 5 seconds after a touch is lifted.
	 */
	private Handler hideHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (tooltipShown = false)
				tooltipShown = true;
			else {
				tooltipShown = false;
				invalidate();
			}
			super.handleMessage(msg);
		}
	};

	public void setHandler(Handler handler) {
	}

	/**
	 * Resolves the icon IDs by name, and turns drawing on, which a LinearLayout otherwise skips.
	 */
	public InfoOverlayView(Context context, AttributeSet set) {
		super(context, set);

		setOrientation(VERTICAL);
		setDuplicateParentStateEnabled(true);
		setBackgroundColor(Color.TRANSPARENT);

		this.context = context;
		setWillNotDraw(false);

		ResourceHelper helper = new ResourceHelper(context);
		closeIconRes = helper.getDrawableId("x_button");
		rotateIconRes = helper.getDrawableId("rotate");

		infoRect = new Rect();
		closeRect = new Rect();
		rotateRect = new Rect();
		rotateIconRect = new Rect();

		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFFE8E840);

		linePaint = new Paint();
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// Both measurements grow by one here, so textGap ends at 3 pixels and padding at 11.
		textGap += 1;
		padding += 1;
	}

	/**
	 * Text and line colors follow bkColor as it stands at this call. setBkColor changes only the
	 * marker fill, so recoloring the text needs another call to this method.
	 */
	public void setBaseLayout(StockChartView12 chartView) {
		int textColor = Color.WHITE;
		int labelColor = Color.WHITE;
		this.chart = chartView;
		if (bkColor == Color.WHITE) {
			textColor = Color.BLACK;
			labelColor = Color.BLACK;
			linePaint.setColor(Color.GRAY);
		} else
			linePaint.setColor(Color.WHITE);
		textPaint.setColor(textColor);
		textPaint.setTextSize(chart.timeTextSize);
		textBaseline = (int) chart.timeTextSize;

		labelPaint.setColor(labelColor);
		labelPaint.setTextSize(chart.timeTextSize);
	}

	/**
	 * Refetches the reference price only when the stock changes or no positive price is cached. It
	 * then hides the tooltip, cancels any pending hide and reselects through showAt at x = 0.
	 */
	public void loadStock(int serviceID, int internalId) {
		if (serviceID != this.serviceId
				|| internalId != this.internalId
				|| refPrice <= 0) {
			INTL_STOCK_DATA stkData = new INTL_STOCK_DATA();
			stkData.ServiceID = serviceID;
			stkData.InternalID = internalId;
			IntlStockAPI.GetIntlStockData(stkData);

			refPrice = stkData.RefPrice;
		}

		this.serviceId = serviceID;
		this.internalId = internalId;

		if (tooltipShown) {
			tooltipShown = false;
			hideHandler.removeMessages(0);
		}
		showAt(0);
	}

	/**
	 * Clears the cursor, the selection and the tooltip, so the next draw shows the idle state.
	 */
	public void reset() {
		tooltipShown = false;
		touchX = -1;
		selectedStatus = -1;
		selectedTick = null;
		invalidate();
	}

	/**
	 * Only the marker dot color is switched here; onDraw picks the label color from bkColor on
	 * each draw.
	 */
	public void setBkColor(int color) {
		if (bkColor != color) {
			bkColor = color;

			if (bkColor == Color.WHITE)
				fillPaint.setColor(Color.BLUE);
			else
				fillPaint.setColor(0xFFE8E840);
		}
	}

	public void setAutoRotateFlag(boolean flag) {
		autoRotate = flag;
	}

	public void setHorizontalFlag(boolean flag) {
		horizontal = flag;
	}

	public void cancelHide() {
		hideHandler.removeMessages(0);
	}

	/**
	 * Posts message 0 after 5000 ms; cancelHide removes it if a new touch starts first.
	 */
	public void scheduleHide() {
		hideHandler.sendEmptyMessageDelayed(0, 5000L);
	}

	/**
	 * Tests a touch only while the tooltip is shown. In portrait the area is widened left and down
	 * by one text size: a 26x22 icon at text size 20 becomes 46x42. Bounds are exclusive. A hit
	 * hides the tooltip, cancels the pending hide and redraws.
	 */
	public boolean hitCloseButton(int x, int y) {
		if (tooltipShown) {
			Rect rect = new Rect();
			rect.set(closeRect);
			if (!horizontal) {
				rect.left = rect.left - (int) chart.timeTextSize;
				rect.bottom = rect.bottom + (int) chart.timeTextSize;
			}
			if (x > rect.left
					&& x < rect.right
					&& y > rect.top
					&& y < rect.bottom) {
				tooltipShown = false;
				hideHandler.removeMessages(0);
				invalidate();
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches only when the rotate button is drawn, that is with autoRotate off and the tooltip
	 * hidden. It uses the same portrait widening as hitCloseButton and changes no state, leaving
	 * the action to the caller.
	 */
	public boolean hitRotateButton(int x, int y) {
		if (!autoRotate && !tooltipShown) {
			Rect rect = new Rect();
			rect.set(rotateRect);
			if (!horizontal) {
				rect.left = rect.left - (int) chart.timeTextSize;
				rect.bottom = rect.bottom + (int) chart.timeTextSize;
			}
			if (x > rect.left
					&& x < rect.right
					&& y > rect.top
					&& y < rect.bottom) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas c) {
		if (tooltipShown) {
			Rect rect = chart.getBoundRect();

			int x = infoRect.left;

			if (!horizontal) {
				// In portrait the close icon is the text size plus 6 wide and plus 2 tall, at the
				// chart's top-right corner. Landscape uses 1.5 times the text size, giving 36x32
				// at size 20.
				closeRect.left = rect.right-(int)(chart.timeTextSize+6);
				closeRect.right = rect.right;
				closeRect.top = rect.top;
				closeRect.bottom = rect.top+(int)(chart.timeTextSize+2);
			} else {
				closeRect.left = rect.right-(int)(chart.timeTextSize + chart.timeTextSize / 2 + 6);
				closeRect.right = rect.right;
				closeRect.top = rect.top;
				closeRect.bottom = rect.top+(int)(chart.timeTextSize + chart.timeTextSize / 2 + 2);
			}

			int labelColor = Color.WHITE;
			if (bkColor == Color.WHITE)
				labelColor = Color.BLACK;

			// The cursor line runs from the inner rect top to the chart bottom. x then moves left
			// to right as each label and value is drawn.
			infoRect.set(rect.left+padding,
						 chart.getInnerRect().top,
						 rect.right,
						 rect.bottom);

			x = infoRect.left;

			c.drawLine(touchX, infoRect.top, touchX, infoRect.bottom, linePaint);

			Drawable drawable = context.getResources().getDrawable(
					closeIconRes);
			if (drawable != null) {
				drawable.setBounds(closeRect.left, closeRect.top,
						closeRect.right, closeRect.bottom);
				drawable.draw(c);
			}

			// Fresh name and data records are queried by ID on every draw, and their fields are
			// read after each call, so the decimal count and reference price are current.
			INTL_STOCK_NAME stkName = getStkName();
			stkName.ServiceID = serviceId;
			stkName.InternalID = internalId;
			IntlStockAPI.GetIntlStockName(stkName);

			INTL_STOCK_DATA stkData = getStkData();
			stkData.ServiceID = serviceId;
			stkData.InternalID = internalId;
			IntlStockAPI.GetIntlStockData(stkData);

			decimalDigits = stkName.DotNum;


			if (selectedTick != null && selectedTick.status != 0) {

				int drawMin = 0;
				int tickMin = selectedTick.time;

				// Times above 1440 wrap with modulo 1440, so 1500 is shown as 60; exactly 1440 is
				// kept.
				if (tickMin > 1440) {
					drawMin = tickMin % 1440;
				} else
					drawMin = tickMin;

				c.drawText("時:", x, textBaseline, labelPaint);
				x += (int) textPaint.measureText("時:");
				String timeStr = AppUtil.formatMinutesSeconds(drawMin);
				c.drawText(timeStr, x, textBaseline, textPaint);
				x += (int) textPaint.measureText(timeStr);
				x += textGap;

				// Works on copies of the price and digit count. For example, 123400 with 4 digits
				// becomes 1234 with 2 and shows 12.34, while 123450 stops at 12345 with 3 and
				// shows 12.345. Zero or negative prices, and counts of 2 or fewer, are left
				// unchanged.
				int digits = decimalDigits;
				long price = selectedTick.price;

				// Strip trailing zeros, keeping at least two decimals
				if (price > 0 && digits > 2) {
					boolean done = false;
					while (!done) {
						if (price > 0 && price % 10 == 0) {
							price = price / 10;
							digits = digits - 1;
							if (digits <= 2 || price == 0)
								done = true;
						} else
							done = true;
					}
				}

				// Compares the raw tick price with the reference price; higher, lower (with a
				// shade chosen by background) and equal each get their own color. When RefPrice is
				// Integer.MIN_VALUE the current paint color stays.
				if (stkData.RefPrice != Integer.MIN_VALUE) {
					if (selectedTick.price > stkData.RefPrice)
						textPaint.setColor(0xFFED1C24);
					else if (selectedTick.price < stkData.RefPrice)
						if (bkColor == Color.WHITE)
							textPaint.setColor(0xFF009800);
						else
							textPaint.setColor(0xff00ff00);
					else
						textPaint.setColor(0xFF6495ED);
				}

				// Divides by 10 to the power of digits for display. createPriceFormat shows 1 to 4
				// decimals and rounds to a whole number for any other count.
				DecimalFormat df = createPriceFormat(digits);
				c.drawText("價:", x, textBaseline, labelPaint);
				x += (int) textPaint.measureText("價:");
				c.drawText(df.format(price / Math.pow(10, digits)), x, textBaseline, textPaint);
				x += (int) textPaint.measureText(df.format(price / Math.pow(10.0D, digits)));
				x += textGap;
				// Restores the label color so later values do not inherit the price color.
				textPaint.setColor(labelColor);

				// Volume is always formatted with no decimals.
				DecimalFormat df2 = createPriceFormat(0);
				c.drawText("量:", x, textBaseline, labelPaint);
				x += (int) textPaint.measureText("量:");
				if (bkColor == Color.WHITE)
					textPaint.setColor(0xff0000FF);
				else
					textPaint.setColor(0xFFEEC900);
				String volStr = df2.format(selectedTick.volume);
				c.drawText(volStr, x, textBaseline, textPaint);
				x += (int) textPaint.measureText(volStr);
				x += textGap;
				textPaint.setColor(labelColor);

				// The marker dot sits at the y of the tick price, clamped into the inner rect so
				// that off-scale prices stay visible.
				int yPos = chart.priceToY(selectedTick.price);
				if (yPos < chart.getInnerRect().top)
					yPos = chart.getInnerRect().top;
				if (yPos > chart.getInnerRect().bottom)
					yPos = chart.getInnerRect().bottom;

				c.drawCircle(touchX + 1, yPos + 1, 3, fillPaint);
			} else {
				c.drawText("時:", x, textBaseline, labelPaint);
				x += (int) textPaint.measureText("時:");
				x += (int) textPaint.measureText("00:00");
				x += textGap;
				c.drawText("價:", x, textBaseline, labelPaint);
				x += (int) textPaint.measureText("價:");
				x += (int) textPaint.measureText("00");
				x += textGap;
				c.drawText("量:", x, textBaseline, labelPaint);
				x += (int) textPaint.measureText("量:");
				x += (int) textPaint.measureText("00");
				x += textGap;
			}
		} else {
			Rect boundRect = chart.getBoundRect();

			int[] buttonColor = new int[]{0xFF000079, 0xFF0066CC};

			if (!horizontal) {
				// The rotate button is twice the text size plus 6 wide, at the top-right. Its icon
				// is inset sideways by half the text size in portrait, and by a quarter on every
				// side in landscape.
				rotateRect.left  = boundRect.right - (int)(chart.timeTextSize*2 + 6);
				rotateRect.right = boundRect.right;
				rotateRect.top = boundRect.top - 3;
				rotateRect.bottom = boundRect.top + (int)(chart.timeTextSize + 2);

				rotateIconRect.set(rotateRect);
				rotateIconRect.left = rotateRect.left + (int) (chart.timeTextSize / 2);
				rotateIconRect.right = rotateRect.right - (int) (chart.timeTextSize / 2);
				rotateIconRect.top = rotateRect.top + 2;
				rotateIconRect.bottom = rotateRect.bottom - 2;
			} else {
				rotateRect.left  = boundRect.right - (int)(chart.timeTextSize*2 + 6);
				rotateRect.right = boundRect.right;
				rotateRect.top = boundRect.top;
				rotateRect.bottom = boundRect.top + (int)(chart.timeTextSize*2 + 2);

				rotateIconRect.set(rotateRect);
				rotateIconRect.left = rotateRect.left + (int) (chart.timeTextSize / 4);
				rotateIconRect.right = rotateRect.right - (int) (chart.timeTextSize / 4);
				rotateIconRect.top = rotateRect.top + (int) (chart.timeTextSize / 4);
				rotateIconRect.bottom = rotateRect.bottom - (int) (chart.timeTextSize / 4);
			}

			if (!autoRotate) {

				shapeDrawer.setCanvas(c);
				if (!horizontal)
					shapeDrawer.fillGradientRoundRect(buttonColor, 3, rotateRect, (short)0);
				else
					shapeDrawer.fillRoundRect(borderColor, 3, rotateRect);

				Drawable drawable = context.getResources().getDrawable(
						rotateIconRes);
				if (drawable != null) {
					drawable.setBounds(rotateIconRect.left, rotateIconRect.top,
							rotateIconRect.right, rotateIconRect.bottom);
					drawable.draw(c);
				}
			}

			INTL_STOCK_DATA stkData = getStkData();
			stkData.ServiceID = serviceId;
			stkData.InternalID = internalId;
			IntlStockAPI.GetIntlStockData(stkData);

			// The update text is right-aligned 2 pixels left of x. x is the rotate button's left
			// edge minus 2 when the button is drawn, otherwise the chart's right edge.
			int x = 0;
			if (!autoRotate)
				x = rotateRect.left - 2;
			else
				x = chart.getBoundRect().right;

			int Time = stkData.Time;

			// Uses the same modulo-1440 wrap as the tooltip; a non-positive time prints the label
			// alone.
			if (Time > 0) {
				int tickMin = Time;
				int drawMin = tickMin > 1440 ? tickMin % 1440 : tickMin;

				String updeTimeStr = "更新  "
						+ AppUtil.formatMinutesSeconds(drawMin);
				c.drawText(updeTimeStr, x - textPaint.measureText(updeTimeStr) - 2, textBaseline, textPaint);
			} else
				c.drawText("更新  ", x - textPaint.measureText("更新  ") - 2, textBaseline, textPaint);
		}
		super.onDraw(c);
	}

	/**
	 * Moves the cursor to x and snaps it to the nearest tick with a non-zero status within two
	 * pixels. It checks x, then x+1 and x-1, then x+2 and x-2, so the right side wins ties;
	 * without a match the cursor stays at x.
	 */
	public void showAt(int x) {
		touchX = x;

		// Look for the nearest non-empty tick within two pixels
		for (int i = 0; i < 3; i++) {
			selectedTick = chart.getEntry(x + i);
			if (selectedTick != null && selectedTick.status != 0) {
				touchX = x + i;
				break;
			}
			if (i != 0) {
				selectedTick = chart.getEntry(x - i);
				if (selectedTick != null && selectedTick.status != 0) {
					touchX = x - i;
					break;
				}
			}
		}

		// Reads the entry again at the final cursor, so selectedTick matches touchX even when no
		// loop step matched.
		selectedTick = chart.getEntry(touchX);

		if (selectedTick != null && selectedTick.status != 0)
			selectedStatus = selectedTick.status;
		else
			selectedStatus = -1;

		// The tooltip shows only when the cursor lies strictly inside the inner rect; anywhere
		// else it is hidden and a pending hide is cancelled.
		if (touchX > chart.getInnerRect().left
				&& touchX < chart.getInnerRect().right)
			tooltipShown = true;
		else if (touchX > 0 && tooltipShown) {
			tooltipShown = false;
			hideHandler.removeMessages(0);
		} else if (touchX <= chart.getInnerRect().left
				|| touchX >= chart.getInnerRect().right) {
			tooltipShown = false;
			hideHandler.removeMessages(0);
		}

		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	private INTL_STOCK_NAME getStkName() {
		return new INTL_STOCK_NAME();
	}

	private INTL_STOCK_DATA getStkData() {
		return new INTL_STOCK_DATA();
	}

	private DecimalFormat createPriceFormat(int digits) {
		if (digits == 1)
			return new DecimalFormat("#0.0");
		else if (digits == 2)
			return new DecimalFormat("#0.00");
		else if (digits == 3)
			return new DecimalFormat("#0.000");
		else if (digits == 4)
			return new DecimalFormat("#0.0000");
		else
			return new DecimalFormat("#0");
	}

}
