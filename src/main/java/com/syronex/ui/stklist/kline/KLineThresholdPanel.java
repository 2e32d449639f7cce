/*
 * Builds an editor for the seven per-candle amplitude thresholds of the host model's current
 * K-line period. The constructor adds a title and, when a model exists, seven rows of label, "±",
 * a decimal input and "%", keeping labels and inputs in parallel arrays indexed 0 to 6. refresh()
 * must run after construction and again whenever the host's current index changes: it fills the
 * title and labels, loads each input from its CandleStore and installs a period-specific input
 * filter. Each edit then flows back through a TextWatcher into setAmplitude on the matching
 * CandleStore.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;
import com.syronex.ui.stklist.KLineEditText;
import com.syronex.ui.stklist.StockListHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KLineThresholdPanel extends LinearLayout {

	/**
	 * Pixel sizes for row text (20) and title text (14); each also sets its line height as size *
	 * 1.6 + 8.
	 */
	private float largeTextSize;
	private float smallTextSize;

	private Context context;
	private KLineContract2.Host model;
	private AutoFitTextView titleView;
	private AutoFitTextView[] rowLabels;
	private KLineEditText[] thresholdInputs;
	/**
	 * Accepts up to three integer digits with at most one decimal digit, an empty string, or a
	 * lone "."; "123.4" and "12." pass while "1234" and "1.25" fail.
	 */
	private Pattern inputPattern = Pattern.compile("[0-9]{0,3}+((\\.[0-9]{0,1})?)||(\\.)?");

	public KLineThresholdPanel(Context context, KLineContract2.Host model) {
		super(context);
		largeTextSize = ScreenScaleManager.getInstance().getTextSize(20);
		smallTextSize = ScreenScaleManager.getInstance().getTextSize(14);

		this.context = context;
		this.model = model;

		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		initTitle();
		initRows();
	}

	private void initTitle() {
		int height = (int) (smallTextSize * 1.6f + 8);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		p.setMargins(10, 30, 10, 30);
		titleView = new AutoFitTextView(context);
		titleView.setLayoutParams(p);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER);
		addView(titleView);
	}

	private void initRows() {
		// Without a model no rows are built and rowLabels and thresholdInputs stay null; refresh()
		// returns early in the same case, so it never touches them.
		if (model == null) {
			return;
		}
		int period = model.getCurrentIndex();
		// Both arrays must exist before addRow runs, because addRow stores into them by index and
		// reads thresholdInputs.length to choose the IME action.
		rowLabels = new AutoFitTextView[7];
		thresholdInputs = new KLineEditText[7];
		for (int i = 0; i < 7; i++) {
			addRow(period, i);
		}
	}

	private void addRow(final int period, final int index) {
		int height = (int) (largeTextSize * 1.6f + 8);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		p.setMargins(10, 4, 10, 4);
		LinearLayout row = new LinearLayout(context);
		row.setLayoutParams(p);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);

		// Weights 4:1:6:3 split the row between label, sign, input and "%", so the input gets 6/14
		// of the width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 4.0f;
		AutoFitTextView textView = new AutoFitTextView(context);
		textView.setLayoutParams(lp);
		textView.setPadding(10, 0, 10, 0);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		rowLabels[index] = textView;
		row.addView(textView);

		lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 1.0f;
		textView = new AutoFitTextView(context);
		textView.setLayoutParams(lp);
		textView.setPadding(10, 0, 10, 0);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		textView.setText("±");
		row.addView(textView);

		lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 6.0f;
		KLineEditText editText = new KLineEditText(context);
		editText.setLayoutParams(lp);
		editText.setPadding(10, 0, 10, 0);
		editText.setGravity(Gravity.CENTER);
		editText.setIncludeFontPadding(false);
		editText.setSingleLine();
		editText.setTextColor(Color.WHITE);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
		editText.setLongClickable(false);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// Only the last row (index 6) offers Done; rows 0 to 5 offer Next so the keyboard moves
		// focus on to the following input.
		editText.setImeOptions(index == thresholdInputs.length - 1 ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.RECTANGLE);
		background.setCornerRadii(new float[] {3, 3, 3, 3, 3, 3, 3, 3});
		background.setColor(0xFF2F2F2F);
		StockListHelper.setBackgroundCompat(editText, background);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Input is a percentage stored in thousandths, so "2.5" becomes 2500 after the
				// cast. Empty input, "." or zero fall back to the default amplitude of the current
				// period.
				float v = 0;
				try {
					v = Float.valueOf(s.toString()) * 1000;
				} catch (NumberFormatException ignored) {
				}
				// The model's current index is preferred over the period captured when the row was
				// built, because refresh() may since have switched the panel to another period.
				if (v == 0) {
					v = CandleStore.DEFAULT_AMPLITUDES[model != null ? model.getCurrentIndex() : period];
				}
				if (model != null) {
					// The period is read again so the value is stored under the period shown now;
					// index selects this row's CandleStore, with 0 the current candle.
					int period = model.getCurrentIndex();
					KLineStyleItem injector = model.getDataSource();
					if (injector != null && injector.detail != null && injector.detail.items != null) {

						// If items holds fewer stores than this index, get throws and the
						// exception is swallowed, so the edit is simply not stored.
						try {
							injector.detail.items.get(index)
									.setAmplitude(period, (int) v);
						}
						catch (Exception ignored) {}
					}
				}
			}
		});
		thresholdInputs[index] = editText;
		row.addView(editText);

		lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 3.0f;
		textView = new AutoFitTextView(context);
		textView.setLayoutParams(lp);
		textView.setPadding(10, 0, 10, 0);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setText("%");
		row.addView(textView);

		addView(row);
	}

	public void refresh() {
		if (model == null) {
			return;
		}

		// For an index other than 0, 1 or 2 both strings stay empty, so the title is blank and the
		// row labels lose their unit.
		String rawLabel = "";
		String periodLabel = "";
		int period = model.getCurrentIndex();

		switch (period) {
			case 0:
				rawLabel = "日";
				periodLabel = rawLabel + "K棒漲跌幅度 (0.1 ~ 10)";
				break;
			case 1:
				rawLabel = "週";
				periodLabel = rawLabel + "K棒漲跌幅度 (0.1 ~ 50)";
				break;
			case 2:
				rawLabel = "月";
				periodLabel = rawLabel + "K棒漲跌幅度 (0.1 ~ 100)";
				break;
		}
		if (titleView != null) {
			titleView.setText(periodLabel);
		}
		if (rowLabels != null) {
			for (int i = 0; i < rowLabels.length; i++) {
				AutoFitTextView label = rowLabels[i];
				if (label == null) {
					continue;
				}

				// Row 0 is labelled as the current period and rows 1 to 6 as one to six periods
				// back, each followed by the period's unit.
				String text = "";
				String unit = rawLabel;

				switch (i) {
					case 0:
						text = String.format("當　%s", unit);
						break;
					case 1:
						text = String.format("前一%s", unit);
						break;
					case 2:
						text = String.format("前二%s", unit);
						break;
					case 3:
						text = String.format("前三%s", unit);
						break;
					case 4:
						text = String.format("前四%s", unit);
						break;
					case 5:
						text = String.format("前五%s", unit);
						break;
					case 6:
						text = String.format("前六%s", unit);
						break;
				}

				label.setText(text);
			}
		}

		KLineStyleItem injector = model.getDataSource();
		if (injector == null) {
			return;
		}

		KLineGroup detail = injector.detail;
		if (detail == null) {
			return;
		}

		ArrayList<CandleStore> items = detail.items;
		if (items == null) {
			return;
		}

		if (thresholdInputs == null) {
			return;
		}

		for (int i = 0; i < thresholdInputs.length; i++) {
			// The hint shows the period default in percent, so a stored 2500 reads "2.5"; a row
			// with no CandleStore at its index also keeps this default as its text.
			int amp = CandleStore.DEFAULT_AMPLITUDES[period];
			String hint = String.valueOf(amp / 1000.0f);
			KLineEditText editText = thresholdInputs[i];
			int finalPeriod = period;
			if (editText != null) {
				editText.setHint(hint);

				if (items.size() > i) {
					CandleStore store = items.get(i);
					amp = store.getAmplitude(period);
				}

				// Caps input at 10, 50 or 100 percent for periods 0, 1 and 2 (any other index gets
				// 100), matching the title ranges, since the filter compares input * 10: "10"
				// gives 100 and passes for period 0, "10.1" gives 101 and is dropped. setFilters
				// replaces the filter from any earlier refresh.
				final int maxValue = finalPeriod == 0 ? 100 : finalPeriod == 1 ? 500 : 1000;
				// Rejects edits that break the number pattern or exceed the period's limit
				editText.setFilters(new InputFilter[] {new InputFilter() {

					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						// The candidate is the current text with dstart..dend replaced by the new input.
						// Returning null keeps the edit, and returning the replaced text drops it.
						StringBuilder builder = new StringBuilder(dest);
						builder.replace(dstart, dend, source.subSequence(start, end).toString());
						String r = builder.toString();
						CharSequence result = null;
						Matcher matcher = inputPattern.matcher(builder);
						if (!matcher.matches()) {
							result = "";
						}
						// Empty text or "." passes the pattern but throws in Float.valueOf, so the
						// catch leaves result null and the edit is kept.
						if (result == null) {
							try {
								float value = Float.valueOf(r) * 10.0f;
								if (value > maxValue) {
									result = "";
								}
							}
							catch (NumberFormatException ignored) {
							}
						}
						return result == null ? null : dest.subSequence(dstart, dend);
					}
				}});

				// setText runs through the filter just installed and fires the TextWatcher from
				// addRow, which parses the text and stores it back through setAmplitude.
				editText.setText(String.valueOf(amp / 1000.0f));
			}
		}

	}
}
