package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.scale.ScreenScaleManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BaseInfoView extends FrameLayout implements View.OnTouchListener {

	private int measuredWidth = 0;
	private int measuredHeight = 0;

	private int headerTextSize = (int) (ScreenScaleManager.getInstance()
			.getTextSize(17));
	private int labelTextSize = (int) (ScreenScaleManager.getInstance()
			.getTextSize(16));

	private MenuDialogSpinner leadingSpinner = null;
	private MenuDialogSpinner columnSpinner;
	private BorderTextView changeButton;
	private TextView ratioTextView;
	private Handler menuHandler;
	private Handler compareHandler;

	private ResourceHelper dataProvider = null;

	private int menuIndex1 = 0;
	private int menuIndex2 = 0;
	private int columnIndex = 0;

	/**
	 * Filled by initQuarterLabels with exactly eight entries.
	 */
	private String[] quarterTitles = null;

	/**
	 * Both arrays are indexed by changeIndex, which stays 0 or 1.
	 */
	private String[] changeTitles = { "同期增%", "兩檔比對" };

	private String[] compareLabels = { "季度增%", "比例%" };

	/**
	 * Five column widths in row order. Index 3 also bounds the stock name shown on changeButton.
	 */
	private int[] columnWidths = { 70, 70, 70, 70, 70 };

	private float scaleFactor = 0.6f;

	private int periodIndex;

	private MenuDialogSpinner cellSpinner = null;
	private int changeIndex = 0;

	public class CellView {
		public short kind;
		public short subKind;
		public int open;
		public int high;
		public int low;
		public int close;
	};

	public class RecordInfo {
		public short kind;
		public short subKind;
		public int open;
		public int high;
		public int low;
		public int close;
		public int volume;
	};

	public class CellSpec {
		public short kind;
		public short col;
		public int open;
		public int high;
		public int low;
	};

	public class CellInfo {
		public short kind;
		public short col;
		public int open;
		public int high;
		public int low;
		public float width;
		public float minHeight;
		public float valueScale;
	};

	public class PriceRecord {
		public short kind;
		public short subKind;
		public int open;
		public int high;
		public int low;
	};

	private Context context = null;

	private STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();

	private int textSizeUnit = 0;

	private int pageIndex;
	private RelativeLayout boddyLayout = null;

	public class LabelSet {
		String firstColumn;
		String secondColumn;
		String format;
		String fourthColumn;
		String fifthColumn;
	};

	public List<LabelSet> items = new ArrayList<LabelSet>();
	private boolean chartMode = false;

	private StockStatementView chartView = null;

	private LinearLayout contentLayout = null;
	private ListView listView = null;

	/**
	 * a2 is in hundredths. Precision drops as magnitude grows: 1234 gives "12.3", 567 gives
	 * "5.67", 12345 gives "123", and -1500 gives "-15.0". All three formats round half up.
	 */
	private String formatIndex(int a2) {
		DecimalFormat integerFormat = new DecimalFormat("#0");
		NumberFormat oneDecimalFormat = new DecimalFormat("#0.0");
		NumberFormat twoDecimalFormat = new DecimalFormat("#0.00");

		integerFormat.setRoundingMode(RoundingMode.HALF_UP);
		oneDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		twoDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);

		float v1 = a2 / 100.0f;

		String ret = null;

		if (v1 >= 0.0f) {
			if (v1 < 100.0f && v1 >= 10.0f) {
				ret = oneDecimalFormat.format(v1);
			} else {
				if (v1 < 100.0f && v1 < 10.0f) {
					ret = twoDecimalFormat.format(v1);
				} else {
					ret = integerFormat.format(v1);
				}
			}
		} else if (v1 < 0.0f) {
			if (v1 > -100.0f && v1 <= -10.0f) {
				ret = oneDecimalFormat.format(v1);
			} else if (v1 <= -100.0f)
				ret = integerFormat.format(v1);
			else
				ret = twoDecimalFormat.format(v1);
		}

		return ret;
	}

	private String formatFloat(float v1) {
		DecimalFormat integerFormat = new DecimalFormat("#0");
		NumberFormat oneDecimalFormat = new DecimalFormat("#0.0");
		NumberFormat twoDecimalFormat = new DecimalFormat("#0.00");

		integerFormat.setRoundingMode(RoundingMode.HALF_UP);
		oneDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		twoDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);

		String ret = null;

		// Zero shows the same dash placeholder the rows start with, not "0.00".
		if (v1 == 0.0f) {
			return "-----";
		}
		if (v1 >= 0.0f) {
			if (v1 < 100.0f && v1 >= 10.0f) {
				ret = oneDecimalFormat.format(v1);
			} else {
				if (v1 < 100.0f && v1 < 10.0f) {
					ret = twoDecimalFormat.format(v1);
				} else {
					ret = integerFormat.format(v1);
				}
			}
		} else if (v1 < 0.0f) {
			if (v1 > -100.0f && v1 <= -10.0f) {
				ret = oneDecimalFormat.format(v1);
			} else if (v1 <= -100.0f)
				ret = integerFormat.format(v1);
			else
				ret = twoDecimalFormat.format(v1);
		}

		return ret;

	}

	/**
	 * Growth of a1 over a2 in percent. Zeros are bumped to 1 so the division never sees zero. With
	 * both non-negative, 150 vs 100 gives 50. Otherwise the result is negated when a1 is positive
	 * over a negative a2, or when a1 < a2: 50 vs -100 gives 150, -150 vs -100 gives -50.
	 */
	private float calcGrowthRate(int a1, int a2) {
		if (a1 == 0)
			a1++;
		if (a2 == 0)
			a2++;

		float result;

		if (a1 >= 0 && a2 >= 0) {
			result = (a1 * 100.0f / a2) - 100.0f;
			if (Float.isNaN(result)) {
				result = 0.0f;
			}
		} else if (a1 > 0 && a2 < 0 || (a1 >= 0 || a2 <= 0) && a1 < a2) {
			result = -1 * (a1 * 100.0f / a2 - 100.0f);
		} else {
			result = a1 * 100.0f / a2 - 100.0f;
		}
		return result;
	}

	/**
	 * A zero a2 returns its own text before any increment, so the later a2 check never changes a2.
	 * With both non-negative it formats the percent change (0 vs 100 becomes 1 vs 100, giving
	 * "-99.0"). Any negative side returns a fixed phrase instead: one for a1 positive over a2
	 * negative, one for the reverse, then one each for a1 > a2, a1 < a2 and equal losses.
	 */
	private String formatChangeText(int a1, int a2) {
		DecimalFormat integerFormat = new DecimalFormat("#0");
		NumberFormat oneDecimalFormat = new DecimalFormat("#0.0");
		NumberFormat twoDecimalFormat = new DecimalFormat("#0.00");

		integerFormat.setRoundingMode(RoundingMode.HALF_UP);
		oneDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		twoDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);

		String ret = null;
		float v1;

		if (a2 == 0)
			return "前期為零";

		if (a1 == 0)
			a1++;

		if (a2 == 0)
			a2++;

		if (a1 >= 0 && a2 >= 0) {
			v1 = (a1 * 100.0f / a2) - 100.0f;
			if (Float.isNaN(v1)) {
				v1 = 0.0f;
			}
			if (v1 >= 0.0f) {
				if (v1 < 100.0f && v1 >= 10.0f) {
					ret = oneDecimalFormat.format(v1);
				} else {
					if (v1 < 100.0f && v1 < 10.0f) {
						ret = twoDecimalFormat.format(v1);
					} else {
						ret = integerFormat.format(v1);
					}
				}
			} else if (v1 < 0.0f) {
				if (v1 > -100.0f && v1 <= -10.0f) {
					ret = oneDecimalFormat.format(v1);
				} else if (v1 <= -100.0f)
					ret = integerFormat.format(v1);
				else
					ret = twoDecimalFormat.format(v1);
			}
		} else {
			if (a1 > 0 && a2 < 0)
				ret = "轉虧為盈";
			else {
				if (a1 < 0 && a2 > 0) {
					ret = "轉盈為虧";
				} else {
					if (a1 > a2)
						ret = "虧損縮小";
					else {
						if (a1 < a2)
							ret = "虧損擴大";
						else
							ret = "持續虧損";
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Always returns true, so every touch on a view using this listener is consumed. Only
	 * changeButton opens a menu.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view == changeButton) {
			// Any open menu is dismissed first, so only one menu exists per press.
			if (cellSpinner != null) {
				cellSpinner.dismissMenu();
				cellSpinner = null;
			}
			cellSpinner = new MenuDialogSpinner(context);
			TextPaint pft = new TextPaint();
			pft.setTextSize(headerTextSize);
			cellSpinner.setMenuWidth((int) (pft.measureText(changeTitles[1]) * 1.5));

			Rect rc = new Rect();
			int[] coord = new int[2];

			changeButton.getWindowVisibleDisplayFrame(rc);
			changeButton.getLocationOnScreen(coord);
			int offsetX = coord[0];
			// The screen y minus the visible frame top gives a window-relative position. Adding
			// the button height places the menu just below the button.
			int offsetY = coord[1] - rc.top + changeButton.getHeight();

			cellSpinner.setOffsetPosition(offsetX, offsetY);
			cellSpinner.setMenuTextSize(headerTextSize);
			cellSpinner.setSpinnerType(0);

			cellSpinner.setMenuLabels(0, changeTitles);
			cellSpinner.setMenuRow(2);
			cellSpinner.setNoneSelectedReturn(true);
			cellSpinner.setMenuCallBackHandler(new Handler() {

				@Override
				public void handleMessage(Message msg) {

					// Integer.MIN_VALUE only hides the menu. It changes no selection.
					if (msg.what == Integer.MIN_VALUE) {
						if (cellSpinner != null)
							cellSpinner.setVisibility(View.INVISIBLE);
						return;
					} else {
						if (msg.what == 0) {
							changeIndex = 0;
							changeButton.setTextSize(textSizeUnit, headerTextSize);
							changeButton.setTextScaleX(scaleFactor);
							changeButton.setLabel(changeTitles[changeIndex], -1, true);
							ratioTextView.setText(compareLabels[changeIndex]);
							refresh(false, false, menuIndex1, menuIndex2);
						} else {
							// changeIndex goes back to 0 here too. The comparison itself is left
							// to compareHandler, which gets an empty message.
							changeIndex = 0;
							if (compareHandler != null) {
								Message callback = Message.obtain();
								compareHandler.sendMessage(callback);
							}
						}
					}
					super.handleMessage(msg);
				}
			});
			cellSpinner.setMenuSelected(changeIndex);
			cellSpinner.openMenu();

		}
		return true;
	}

	// Load the Stock
	public void loadStock(int serviceID, int stockSeq) {
		// pageIndex keeps the stock sequence and periodIndex the service ID. getStockSeq and
		// getStocKServiceID return them, and saveState persists them.
		pageIndex = stockSeq;
		periodIndex = serviceID;
		stockInfo.ServiceID = (byte) serviceID;
		stockInfo.StockSeq = stockSeq;

		// This local copy shadows the field. The lookup always uses ServiceID 0x01, while the
		// field keeps the ID passed in.
		STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();

		stockInfo.StockSeq = this.stockInfo.StockSeq;
		stockInfo.ServiceID = (byte) 0x01;
		RTStockNameInfo.GetStockNameInfo(stockInfo);

		// A stock with no name or a set StockDel flag leaves the view and changeIndex untouched.
		if (stockInfo.StockName.StockName == null
				|| stockInfo.StockName.StockDel == 1) {

		} else {

			// Index 1 selects the second label in compareLabels for the name-comparison mode.
			changeIndex = 1;

			String stockName = new String(stockInfo.StockName.StockName);

			float targetWidth = this.columnWidths[3];
			if (targetWidth == 0.0f)
				return;

			float currentSize = headerTextSize;

			float currentWidth = this.measureTextWidth(stockName, currentSize,
					scaleFactor);

			// Shrinks the size by 5% per pass until the padded name fits column 3. For example 17
			// goes to 16.15, then 15.34, and so on.
			if (targetWidth < currentWidth) {
				float ratio = currentSize;
				do {
					currentSize = ((float) (ratio * 0.95));

					ratio = currentSize;
					currentWidth = this.measureTextWidth(stockName,
							currentSize, scaleFactor);
					changeButton.setTextSize(textSizeUnit,
							currentSize);

				} while (targetWidth < currentWidth);
			} else {
				changeButton.setTextSize(textSizeUnit, headerTextSize);
				changeButton.setTextScaleX(scaleFactor);
			}
			changeButton.setLabel(stockName, -1, true);
			ratioTextView.setText(compareLabels[changeIndex]);
			refresh(false, true, menuIndex1, menuIndex2);
		}
	}

	/**
	 * Adds 20 px of padding to the measured width. The fit test in loadStock uses this padded
	 * value.
	 */
	private float measureTextWidth(String text, float textSize, float scaleFactor) {
		TextPaint pft = new TextPaint();
		pft.setTextSize(textSize);
		pft.setTextScaleX(scaleFactor);
		float currentWidth = pft.measureText(text) + 20.0f;
		return currentWidth;
	}

	/**
	 * Builds eight quarter labels, newest first, from the current month. Jan-Feb starts at Q4 of
	 * the previous year, Mar-May at Q1, Jun-Aug at Q2, and Sep-Dec at Q3 of the current year. For
	 * example, month 7 gives year/Q2, year/Q1, (year-1)/Q4, and so on.
	 */
	private void initQuarterLabels() {
		quarterTitles = new String[8];

		Calendar ca = Calendar.getInstance();

		int month = ca.get(Calendar.MONTH) + 1;// Calendar.MONTH is zero-based, so add 1
		int year = ca.get(Calendar.YEAR) - 1911; // ROC calendar year
		if (month < 3) { // Q4
			quarterTitles[0] = String.valueOf(year - 1) + "/Q4";
			quarterTitles[1] = String.valueOf(year - 1) + "/Q3";
			quarterTitles[2] = String.valueOf(year - 1) + "/Q2";
			quarterTitles[3] = String.valueOf(year - 1) + "/Q1";

			quarterTitles[4] = String.valueOf(year - 2) + "/Q4";
			quarterTitles[5] = String.valueOf(year - 2) + "/Q3";
			quarterTitles[6] = String.valueOf(year - 2) + "/Q2";
			quarterTitles[7] = String.valueOf(year - 2) + "/Q1";
		} else if (month >= 3 && month < 6) { // Q1
			quarterTitles[0] = String.valueOf(year) + "/Q1";
			quarterTitles[1] = String.valueOf(year - 1) + "/Q4";
			quarterTitles[2] = String.valueOf(year - 1) + "/Q3";
			quarterTitles[3] = String.valueOf(year - 1) + "/Q2";
			quarterTitles[4] = String.valueOf(year - 1) + "/Q1";
			quarterTitles[5] = String.valueOf(year - 2) + "/Q4";
			quarterTitles[6] = String.valueOf(year - 2) + "/Q3";
			quarterTitles[7] = String.valueOf(year - 2) + "/Q2";
		} else if (month >= 6 && month < 9) { // Q2
			quarterTitles[0] = String.valueOf(year) + "/Q2";
			quarterTitles[1] = String.valueOf(year) + "/Q1";
			quarterTitles[2] = String.valueOf(year - 1) + "/Q4";
			quarterTitles[3] = String.valueOf(year - 1) + "/Q3";
			quarterTitles[4] = String.valueOf(year - 1) + "/Q2";
			quarterTitles[5] = String.valueOf(year - 1) + "/Q1";
			quarterTitles[6] = String.valueOf(year - 2) + "/Q4";
			quarterTitles[7] = String.valueOf(year - 2) + "/Q3";
		} else { // Q3
			quarterTitles[0] = String.valueOf(year) + "/Q3";
			quarterTitles[1] = String.valueOf(year) + "/Q2";
			quarterTitles[2] = String.valueOf(year) + "/Q1";
			quarterTitles[3] = String.valueOf(year - 1) + "/Q4";
			quarterTitles[4] = String.valueOf(year - 1) + "/Q3";
			quarterTitles[5] = String.valueOf(year - 1) + "/Q2";
			quarterTitles[6] = String.valueOf(year - 1) + "/Q1";
			quarterTitles[7] = String.valueOf(year - 2) + "/Q4";
		}
	}

	public void release()
	{
		// State is saved before any view or menu is cleared, while the indices still hold their
		// current values.
		saveState();
		this.removeAllViews();
		if (chartView != null) {
			chartView.saveModes();
			chartView = null;
		}
		if (leadingSpinner != null) {
			leadingSpinner.dismissMenu();
			leadingSpinner = null;
		}
		if (columnSpinner != null) {
			columnSpinner.dismissMenu();
			columnSpinner = null;
		}
		if (cellSpinner != null) {
			cellSpinner.dismissMenu();
			cellSpinner = null;
		}
	}

	public void setHandlerSelection(final Handler handler) {
		this.menuHandler = handler;
	}

	public void setHandlerCompare(final Handler handler) {
		this.compareHandler = handler;
	}

	public int getMeunIndex1() {
		return menuIndex1;
	}

	public int getMeunIndex2() {
		return menuIndex2;
	}

	public int getFieldSelectIndex() {
		return changeIndex;
	}

	public int getStockSeq() {
		return pageIndex;
	}

	public int getStocKServiceID() {
		return periodIndex;
	}

	public class RowAdapter extends BaseAdapter {

		private List<LabelSet> rows = new ArrayList<LabelSet>();

		private Context context = null;

		private int[] columnWidths = null;

		private final int headerCount = 0;
		private int stripeColor = 0xFF272727;
		private int evenRowColor = 0xFF3C3C3C;
		private int textColor = 0xFFFFFFFF;
		private int borderColor = 0xFFD3D3D3;
		private int textSize;
		private float scaleX;
		private int rowHeight;
		private int rowWidth;
		private boolean gradientRows = false;

		public RowAdapter(Context context) {
			this.context = context;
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

		private class RowHolder {
			BorderLinearLayout cellView;
			BorderTextView priceView;
			BorderTextView changeView;
			BorderTextView volumeView;
			BorderTextView ratioView;
			TextView labelView;
		}

		/**
		 * setColumnWidths and setRowSize must be called before the first row is built. Sizes are
		 * applied only when a row is created, so recycled rows keep the sizes they were built
		 * with.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RowHolder vh = null;
			View view = convertView;
			if (view == null) {
				vh = new RowHolder();

				view = new RelativeLayout(context);
				vh.cellView = new BorderLinearLayout(context);
				vh.cellView.setBackgroundColor(0x00000000);
				vh.cellView.borderColor = borderColor;

				vh.priceView = new BorderTextView(context);
				vh.priceView.setText("-----");
				vh.priceView.setTextColor(textColor);
				vh.priceView.setSingleLine();
				vh.priceView.setHeight(rowHeight);
				vh.priceView.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
				vh.priceView.setWidth(columnWidths[0]);
				vh.priceView.borderColor = borderColor;

				LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				vh.cellView.addView(vh.priceView, p2);

				vh.changeView = new BorderTextView(context);
				vh.changeView.setText("----");
				vh.changeView.setTextColor(textColor);
				vh.changeView.setSingleLine();
				vh.changeView.setHeight(rowHeight);
				vh.changeView.setWidth(columnWidths[1]);

				vh.changeView.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.RIGHT);
				vh.changeView.setPadding(0, 0, 5, 0);
				vh.changeView.borderColor = borderColor;
				vh.cellView.addView(vh.changeView, p2);

				vh.volumeView = new BorderTextView(context);
				vh.volumeView.setText("-----");
				vh.volumeView.setTextColor(textColor);
				vh.volumeView.setSingleLine();
				vh.volumeView.setHeight(rowHeight);
				vh.volumeView.setWidth(columnWidths[2]);

				vh.volumeView.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.RIGHT);
				vh.volumeView.setPadding(0, 0, 5, 0);
				vh.volumeView.borderColor = borderColor;
				vh.cellView.addView(vh.volumeView, p2);

				vh.ratioView = new BorderTextView(context);
				vh.ratioView.setText("-----");
				vh.ratioView.setTextColor(textColor);
				vh.ratioView.setSingleLine();
				vh.ratioView.setHeight(rowHeight);
				vh.ratioView.setWidth(columnWidths[3]);

				vh.ratioView.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.RIGHT);
				vh.ratioView.setPadding(0, 0, 5, 0);
				vh.ratioView.borderColor = borderColor;

				vh.cellView.addView(vh.ratioView, p2);

				vh.labelView = new TextView(context);
				vh.labelView.setText("-----");
				vh.labelView.setTextColor(textColor);
				vh.labelView.setSingleLine();
				vh.labelView.setHeight(rowHeight);
				vh.labelView.setWidth(columnWidths[4]);

				vh.labelView.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.RIGHT);
				vh.labelView.setPadding(0, 0, 5, 0);
				vh.cellView.addView(vh.labelView, p2);

				RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
						rowWidth,
						rowHeight);
				((ViewManager) view).addView(vh.cellView, p1);
				view.setTag(vh);
			} else {
				vh = (RowHolder) view.getTag();
			}

			// The last row draws an extra border side
			if (position == rows.size() - 1)
				vh.cellView.borderSides = 2;
			else
				vh.cellView.borderSides = 0;
			vh.cellView.invalidate();

			vh.priceView.setTextSize(textSizeUnit, textSize);
			vh.priceView.invalidate();
			vh.changeView.setTextSize(textSizeUnit, textSize);
			vh.changeView.invalidate();
			vh.volumeView.setTextSize(textSizeUnit, textSize);
			vh.volumeView.invalidate();
			vh.ratioView.setTextSize(textSizeUnit, textSize);
			vh.ratioView.invalidate();
			vh.labelView.setTextSize(textSizeUnit,
					textSize);

			// Odd rows use the stripe color. Even rows use either the gradient or evenRowColor.
			if ((position % 2) == 1)
				view.setBackgroundColor(stripeColor);
			else {
				if (gradientRows) {
					GradientDrawable up = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
							new int[] { 0xFFE7E7E7, 0xFFFFFFFF, 0xFFE7E7E7 });
					view.setBackgroundDrawable(up);
				} else
					view.setBackgroundColor(evenRowColor);
			}

			if (position < rows.size()) {

				int currentOffset = 0;

				currentOffset = position;

				// A column is squeezed by scaleX only when its text plus 5 px is wider than the
				// column. Otherwise its scale is reset to 1, because recycled rows may carry the
				// squeezed scale.
				float currentSize = measureText(textSize, " "
						+ rows.get(currentOffset).firstColumn);

				if (currentSize > columnWidths[0])
					vh.priceView.setTextScaleX(scaleX);
				else
					vh.priceView.setTextScaleX(1.0f);
				vh.priceView.setText(" "
						+ rows.get(currentOffset).firstColumn);

				currentSize = measureText(textSize, rows.get(currentOffset).secondColumn);
				if (currentSize > columnWidths[1])
					vh.changeView.setTextScaleX(scaleX);
				else
					vh.changeView.setTextScaleX(1.0f);
				vh.changeView
						.setText(rows.get(currentOffset).secondColumn);

				currentSize = measureText(textSize, rows.get(currentOffset).format);
				if (currentSize > columnWidths[2])
					vh.volumeView.setTextScaleX(scaleX);
				else
					vh.volumeView.setTextScaleX(1.0f);

				vh.volumeView.setText(rows.get(currentOffset).format);

				currentSize = measureText(textSize,
						rows.get(currentOffset).fourthColumn);
				if (currentSize > columnWidths[3])
					vh.ratioView.setTextScaleX(scaleX);
				else
					vh.ratioView.setTextScaleX(1.0f);
				vh.ratioView.setText(rows.get(currentOffset).fourthColumn);

				currentSize = measureText(textSize, rows.get(currentOffset).fifthColumn);
				if (currentSize > columnWidths[4])
					vh.labelView.setTextScaleX(scaleX);
				else
					vh.labelView.setTextScaleX(1.0f);

				vh.labelView.setText(rows.get(currentOffset).fifthColumn);
			}

			return view;
		}

		public void refresh() {
			this.notifyDataSetChanged();
		}

		public void setColumnWidths(int[] columnWidths) {
			this.columnWidths = columnWidths;
		}

		public void setTextStyle(int textSize, float scaleFactor) {
			this.textSize = textSize;
			this.scaleX = scaleFactor;
		}

		public void setRowSize(int rowHeight, int rowWidth) {
			this.rowHeight = rowHeight;
			this.rowWidth = rowWidth;
		}

		/**
		 * Copies the element references into the adapter's own list. Later changes to the caller's
		 * list show only after another setRows call and refresh.
		 */
		public void setRows(List<LabelSet> labels) {
			rows.clear();
			for (int i = 0; i < labels.size(); i++) {
				rows.add(labels.get(i));
			}
		}

		private float measureText(int fontSize, String text) {
			TextPaint paint = new TextPaint();
			paint.setTextSize(fontSize);

			return paint.measureText(text) + 5;

		}
	}

	/**
	 * The keys must match saveState. "iMenuIndex3" holds columnIndex. context must be set before
	 * this is called.
	 */
	public void getRestore() {
		SharedPreferences pref = context.getSharedPreferences("StkInfoFinance",
				0);
		menuIndex1 = pref.getInt("iMenuIndex1", 0);
		menuIndex2 = pref.getInt("iMenuIndex2", 0);
		columnIndex = pref.getInt("iMenuIndex3", 0);
		changeIndex = pref.getInt("mFieldSelectIndex", 0);

		pageIndex = pref.getInt("StockSeq", 0);
		periodIndex = pref.getInt("ServiceID", 0);

	}

	/**
	 * Each value is committed on its own, so this makes six synchronous writes.
	 */
	public void saveState() {
		SharedPreferences prefs = context.getSharedPreferences("StkInfoFinance",
				0);
		prefs.edit().putInt("iMenuIndex1", menuIndex1).commit();
		prefs.edit().putInt("iMenuIndex2", menuIndex2).commit();
		prefs.edit().putInt("iMenuIndex3", columnIndex).commit();
		prefs.edit().putInt("mFieldSelectIndex", changeIndex).commit();

		prefs.edit().putInt("StockSeq", pageIndex).commit();
		prefs.edit().putInt("ServiceID", periodIndex).commit();

	}

	public boolean getChartFlag() {
		return chartMode;
	}

	/**
	 * Returns a1/a2 scaled by 100000, rounded more coarsely as the ratio grows. Below 0.0001 it
	 * rounds to units (3/100000 gives 3), below 0.01 to tens (0.005 gives 500), otherwise to
	 * thousands (0.25 gives 25000). A zero on either side returns 0.
	 */
	private long calcScaledRatio(final long a1, final long a2) {
		long sign = 1;
		float ret = 0f;

		float b1 = (float) a1;
		float b2 = (float) a2;
		if (a1 == 0 || a2 == 0)
			return 0;
		ret = b1 / b2;
		// The sign is taken from the numerator only
		if (b1 < 0) {
			ret = -ret;
			sign = -1;
		}
		double comp = ret;
		if (comp < 1 / 10000.0) {
			return (sign * (((long) (ret * 1E6f) + 5) / 10));
		} else {
			if (ret < 1 / 100.0) {
				return (sign * (((long) (ret * 1E5f) + 5) / 10) * 10);
			} else {
				return (sign * (((long) (ret * 1E3f) + 5) / 10) * 1000);
			}
		}
	}

}
