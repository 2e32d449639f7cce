/*
 * Shows a horizontal strip on a dark background, with a dropdown menu spinner on the left and a
 * yellow date label on the right. setup configures both children and adds them once; later calls
 * return early. onMeasure divides the parent width by fixed fractions and re-sizes the children
 * only when the parent size changes. Picks made in the spinner's menu arrive through a Handler and
 * go to the empty onSpinnerSelected hook, which subclasses can override.
 */
package com.syronex.ui.bankrate;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.etenwidget.MenuDialogSpinner;

/**
 * 下拉選單加更新日期的元件
 */
public class DateComboView extends RelativeLayout {

	/**
	 * Left padding of the date label in dp, converted to pixels in setup.
	 */
	private final int textPaddingDp = 5;
	private final int spinnerHeight = 25;
	private MenuDialogSpinner        spinner       = null;
	private LayoutParams             spinnerParams = null;
	private TextView                 dateText      = null;
	private LayoutParams             textParams    = null;
	/**
	 * Fractions of the parent width for the spinner, a gap and the date label; a 1000 px width
	 * gives 590, 10 and 400 px after int truncation.
	 */
	private float[]                  weights       = { 0.59f, 0.01f, 0.4f };
	/**
	 * Parent size seen at the last re-layout, so widths are recomputed only when it changes.
	 */
	private int                      lastWidth, lastHeight;
	private String[]                 items         = null;
	private Context                  context       = null;
	/**
	 * Set at the end of setup, which makes setup a one-time call.
	 */
	private boolean             laidOut = false;
	/**
	 * Kept so that a selection made before setup is applied when setup adds the spinner.
	 */
	private int                 selectedIndex = 0;

	public DateComboView(Context context) {
		super(context);
		setBackgroundColor(Color.parseColor("#4F4F4F"));
		this.context = context;
		spinner = new MenuDialogSpinner(this.context);
		dateText = new TextView(this.context);
		dateText.setText("----/--/--");
		spinnerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Spinner text is 95% of size, truncated: 20 becomes 19. A null array is replaced by one
	 * placeholder label so the menu is never empty.
	 */
	public void setup(int unit, int size, String[] array) {
		if (laidOut) {
			return;
		}
		removeAllViews();
		int textSize       = (int)((double)size * 0.95);
		float scale        = context.getApplicationContext().getResources().getDisplayMetrics().density;
		// At density 1.5, 5 dp becomes (int)(7.5 + 0.5) = 8 px.
		int padding        = (int)(textPaddingDp * scale + 0.5f); // 每個dp值換算像素的公式

		items = array;
		if (items == null) {
			items = new String[1];
			items[0] = new String("----");
		}
		if (items != null && spinner != null && spinnerParams != null) {
			spinner.setGravity(Gravity.CENTER_VERTICAL);
			spinner.setSpinnerType(3);
			spinner.setRectVisible(4);
			spinner.setSpinnerShowAllText(true);
			spinner.setSpinnerTextSize(textSize);
			spinner.setSpinnerLineWidth(spinnerHeight);
			spinner.setMenuTextSize(textSize);
			spinner.setMenuLabels(0, items);
			// The spinner reports menu picks here, and msg.what is passed straight to
			// onSpinnerSelected.
			spinner.setMenuCallBackHandler(new Handler() {
				public void handleMessage(Message msg) {
					onSpinnerSelected(msg.what);
					super.handleMessage(msg);
				}
			});
			addView(spinner, spinnerParams);
			// Applies any index stored earlier by setDialogComboSelected.
			spinner.setMenuSelected(selectedIndex);
		}
		if (dateText != null) {
			dateText.setTextColor(Color.YELLOW);
			dateText.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			dateText.setTextSize(unit, size);
			dateText.setPadding(padding, 0, 0, 0);
			// textParams exists only after setup, so onMeasure leaves the label unsized until
			// then.
			textParams    = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			addView(dateText, textParams);
		}
		laidOut = true;
	}

	public void setUpdateDate(String str) {
		if (dateText != null) {
			dateText.setText(str);
		}
	}

	public void setTextColor(int color) {
		if (dateText != null) {
			dateText.setTextColor(color);
		}
	}

	public void setText(String str) {
		if (dateText != null) {
			dateText.setText(str);
		}
	}

	/**
	 * The index is always stored, but it reaches the spinner only when it lies within the current
	 * items; before setup, items is null, so the index is only stored.
	 */
	public void setDialogComboSelected(int index) {
		selectedIndex = index;
		if (spinner != null && items != null) {
			if (selectedIndex >= 0 && selectedIndex < items.length) {
				spinner.setMenuSelected(selectedIndex);
			}
		}
	}

	/**
	 * A null array is ignored; otherwise the labels are replaced and the open menu is refreshed.
	 */
	public void setDialogComboList(String[] array) {
		if (spinner != null && array != null) {
			items = array;
			spinner.setMenuLabels(0, items);
			spinner.refreshMenu();
		}
	}

	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		// Same size as the last pass: skip recomputing the children's widths.
		if (lastWidth == parentWidth && lastHeight == parentHeight) {
			super.onMeasure (widthMeasureSpec, heightMeasureSpec);
			return;
		}
		lastWidth = parentWidth;
		lastHeight = parentHeight;
		int w0 = (int)(parentWidth * weights[0]);
		int w1 = (int)(parentWidth * weights[1]);
		int w2 = (int)(parentWidth * weights[2]);
		if (spinnerParams != null) {
			spinnerParams.width = w0;
			spinnerParams.height = parentHeight;
		}
		if (spinner != null) {
			spinner.setSpinnerFixedSize(w0, parentHeight);
			spinner.setMenuWidth(spinnerParams.width);
		}
		if (textParams != null) {
			textParams.width = w2;
			// Positions the label just past the spinner and the gap, e.g. 590 + 10 = 600 px.
			textParams.leftMargin = w0+w1;
			textParams.height = parentHeight;
		}
		super.onMeasure (widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Empty hook called from the spinner's handler with the value of msg.what.
	 */
	protected void onSpinnerSelected(int what) {

    }
}
