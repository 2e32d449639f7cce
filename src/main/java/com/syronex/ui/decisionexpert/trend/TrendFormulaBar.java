/*
 * Shows a formula spinner and a mode spinner side by side in a strip. Mode 0 lists
 * growthFormulaNames, and any other mode lists flowFormulaNames. Mode and formula index are loaded
 * from shared preferences before the spinners are built, so both open on the stored choice, and
 * are saved when the bar leaves its window. A choice posts a Message to the handler: arg1 6020 for
 * a new mode or 6021 for a new formula, with the index in arg2.
 */
package com.syronex.ui.decisionexpert.trend;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.scale.ScreenScaleManager;

public class TrendFormulaBar extends RelativeLayout {

	private int mode;
	private int formulaMenu;
	private MenuDialogSpinner menuSpinner;
	private ComboSpinner formulaSpinner;
	private ComboSpinner modeSpinner;
	private RelativeLayout.LayoutParams formulaSpinnerParams;
	private RelativeLayout.LayoutParams modeSpinnerParams;
	private RelativeLayout.LayoutParams textParams;
	private TextView spacerView;
	private String[] growthFormulaNames = { "營收成長", "毛利率成長", "淨利率成長",
			"每股盈餘成長", "營收衰退", "毛利率衰退", "淨利率衰退", "每股盈餘衰退" };
	private String[] flowFormulaNames = { "外資買超", "投信買超", "自營商買超", "主力買超",
			"外資賣超", "投信賣超", "自營商賣超", "主力賣超" };
	private Context context;
	private Handler handler;
	private float fontSize;

	public TrendFormulaBar(Context context, Handler handler) {
		super(context);

		this.context = context;
		// Must run after context is set and before the spinners are built, because both spinners
		// take their first selection from the mode and formulaMenu loaded here.
		loadPreferences();

		setBackgroundColor(0xff3c3c3c);
		this.handler = handler;

		fontSize = ScreenScaleManager.getInstance().getTextSize(18);

		String[] items = { "營利", "籌碼" };
		modeSpinner = new ComboSpinner(context, items, 2);
		modeSpinner.setLabelTextSize(0, (int) fontSize);
		modeSpinner.setSelected(mode);
		modeSpinner.setAction(new MenuDialog.SelectionListener() {

			@Override
			public void onItemSelected(int index) {
				// Without a handler, the choice does nothing here: no message is sent, and neither
				// mode nor the formula list changes.
				if (TrendFormulaBar.this.handler != null) {
					Message msg = Message.obtain();
					msg.arg1 = 6020;
					msg.arg2 = index;
					TrendFormulaBar.this.handler.sendMessage(msg);
					mode = index;
					// Loads the new mode's names and selects index 0, but posts no 6021 message
					// for this reset.
					setFormulaMenu(0);
				}
			}

		});

		// Must come before the mode spinner's RIGHT_OF rule below, which refers to the id 88
		// assigned inside.
		initFormulaSpinner();

		// Sized from the scaled font: with fontSize 18 this is 7*18+15 = 141 wide by 18+15 = 33
		// high.
		formulaSpinnerParams = new RelativeLayout.LayoutParams((int) (7.0f * fontSize + 15.0f),
				(int) (fontSize + 15.0f));
		formulaSpinnerParams.rightMargin = 5;
		formulaSpinnerParams.topMargin = 5;

		addView(formulaSpinner, formulaSpinnerParams);
		formulaSpinner.setMenuWidth(formulaSpinnerParams.width);

		modeSpinnerParams = new RelativeLayout.LayoutParams((int) (3.0f * fontSize + 15.0f),
				(int) (fontSize + 15.0f));
		modeSpinnerParams.addRule(RelativeLayout.RIGHT_OF, formulaSpinner.getId());
		modeSpinnerParams.leftMargin = 5;
		modeSpinnerParams.topMargin = 5;

		addView(modeSpinner, modeSpinnerParams);
		modeSpinner.setMenuWidth(modeSpinnerParams.width);

		// A 1x1 invisible view pinned to the bar's right edge.
		textParams = new RelativeLayout.LayoutParams(1, 1);
		spacerView = new TextView(this.context);
		spacerView.setVisibility(View.INVISIBLE);

		textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		addView(spacerView, textParams);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Saving before super keeps the latest mode and formula index each time the bar is
		// detached.
		savePreferences();

		super.onDetachedFromWindow();
	}

	public void setMenuSelected(int position) {
		if (menuSpinner != null)
			menuSpinner.setMenuSelected(position);
	}

	/**
	 * Returns a fresh copy of the current mode's list, so the spinner never holds the field arrays
	 * themselves.
	 */
	private String[] getFormulaNames() {
		String[] names;

		if (mode == 0) {
			names = new String[growthFormulaNames.length];

			for (int i = 0; i < names.length; i++)
				names[i] = growthFormulaNames[i];
		} else {
			names = new String[flowFormulaNames.length];
			for (int i = 0; i < names.length; i++)
				names[i] = flowFormulaNames[i];
		}
		return names;
	}

	/**
	 * The list depends on mode, so set mode first; nothing is posted to the handler.
	 */
	public void setFormulaMenu(int formulaMenu) {
		formulaSpinner.setMenu(getFormulaNames());
		formulaSpinner.setSelected(formulaMenu);
		this.formulaMenu = formulaMenu;
	}

	public int getFormulaMenu() {
		return formulaMenu;
	}

	private void initFormulaSpinner() {
		formulaSpinner = new ComboSpinner(context, getFormulaNames(), 2);
		formulaSpinner.setId(88);
		formulaSpinner.setLabelTextSize(0, (int) fontSize);
		formulaSpinner.setSelected(formulaMenu);

		MenuDialog.SelectionListener listener = new MenuDialog.SelectionListener() {

			@Override
			public void onItemSelected(int selected) {
				if (handler != null) {
					Message msg = Message.obtain();
					msg.arg1 = 6021;
					msg.arg2 = selected;
					// Stored only when a handler exists, as in the mode listener.
					formulaMenu = selected;
					handler.sendMessage(msg);
				}
			}
		};
		formulaSpinner.setAction(listener);
	}

	/**
	 * Updates only the spinner and field; the formula list is not reloaded and no message is sent.
	 */
	public void setMode(int mode) {
		modeSpinner.setSelected(mode);
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	private void loadPreferences() {
		SharedPreferences pref = context.getSharedPreferences("pref",
				Activity.MODE_PRIVATE);
		// The stored int is narrowed to a byte, so only -128..127 round-trip; a stored 300 would
		// load as 44.
		mode = (byte) pref.getInt("StkTrend_Mode", 0);
		formulaMenu = (byte) pref.getInt("StkTrend_Formula_Index", 0);
	}

	private void savePreferences() {
		SharedPreferences pref = context.getSharedPreferences("pref",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("StkTrend_Mode", mode);
		editor.putInt("StkTrend_Formula_Index", formulaMenu);
		editor.commit();
	}
}
