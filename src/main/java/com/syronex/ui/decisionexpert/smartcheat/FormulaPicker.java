/*
 * Holds one combo spinner of formula names, taken from the service name list of consult 4, or from
 * seven fixed names when that request fails. Names and ids are kept in two lists filled in the
 * same order, so a menu position matches an id position. namesHandler is registered with
 * StockService only while the view is attached.
 */
package com.syronex.ui.decisionexpert.smartcheat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.ZENTC_SERVICE_NAME_INFO;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

/**
 * A combo spinner of formula names. Choosing an entry sends what 3322 with the menu position in
 * arg1 to the handler. The names come at the consulting service's login, which may end after the
 * picker is built: its consults update (38/1) reloads them.
 */
public class FormulaPicker extends RelativeLayout {
	private Context context = null;
	private Handler handler = null;

	private RelativeLayout.LayoutParams menuParams = null;
	private ComboSpinner formulaMenu = null;
	private float textSize;

	/**
	 * Parallel lists: entry i of formulaIds belongs to entry i of formulaNames, and each load
	 * clears and refills both together.
	 */
	private ArrayList<String> formulaNames = null;
	private ArrayList<Byte> formulaIds = null;
	/**
	 * Last index asked for through setFormula, kept even when out of range, so a reload with more
	 * names can select it.
	 */
	private int formula = 0;
	private int handlerId;

	private final Handler namesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001 && StockMessage.GetServiceID(msg.arg1) == 38 && StockMessage.GetMessageID(msg.arg1) == 1) {
				formulaMenu.setMenu(loadFormulaNames());
				// setFormula runs after the new menu is in place, so the saved index is checked
				// against the new menu length.
				setFormula(formula);
			}
		}
	};

	public FormulaPicker(Context context, Handler handler) {
		super(context);

		this.context = context;
		this.handler = handler;

		init();
		setupViews();
	}

	private void init() {
		// The lists must exist here, because setupViews calls loadFormulaNames straight after.
		textSize = ScreenScaleManager.getInstance().getTextSize(18);
		formulaNames = new ArrayList<String>();
		formulaIds = new ArrayList<Byte>();
	}

	private void setupViews() {
		formulaMenu = new ComboSpinner(context, loadFormulaNames(), 2);
		formulaMenu.setId(88);
		formulaMenu.setLabelTextSize(Typeface.NORMAL, (int) textSize);
		formulaMenu.setSelected(0);
		// Spinner size grows with the text size: text 20 gives 155 by 35 pixels.
		menuParams = new RelativeLayout.LayoutParams((int) (textSize * 7 + 15), (int) (textSize + 15));
		menuParams.rightMargin = 5;
		menuParams.topMargin = 5;
		addView(formulaMenu, menuParams);

		MenuDialog.SelectionListener menuSelection = new MenuDialog.SelectionListener() {
			@Override
			public void onItemSelected(int index) {
				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = 3322;
					msg.arg1 = index;
					handler.sendMessage(msg);
				}
			}
		};

		formulaMenu.setAction(menuSelection);
	}

	private String[] loadFormulaNames() {
		formulaNames.clear();
		formulaIds.clear();
		// On success getFormulaFromServer has already filled both lists; on failure the fallback
		// names get ids 0 to 6, equal to their positions.
		if (!getFormulaFromServer()) {	// 從server 取得公式名稱失敗
			formulaNames.add("翻多過三均");
			formulaNames.add("突破多空線");
			formulaNames.add("跌破多空線");
			formulaNames.add("強勢抗跌股");
			formulaNames.add("短線強勢股");
			formulaNames.add("盤整強勢股");
			formulaNames.add("技術強勢股");

			for (int i = 0; i < formulaNames.size(); i++) {
				formulaIds.add((byte) i);
			}
		}

		String[] data = new String[formulaNames.size()];
		formulaNames.toArray(data);
		return data;
	}

	public void setFormula(int index) {
		formula = index;
		if (formulaMenu != null) {
			// An out-of-range index shows the first entry, while formula keeps the index that was
			// asked for.
			if (index >= formulaMenu.getMenu().length) {
				index = 0;
			}

			formulaMenu.setSelected(index);
			formulaMenu.invalidate();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The id returned here is kept so that detaching removes this same registration.
		handlerId = StockService.AddHandler(namesHandler);
	}

	@Override
	protected void onDetachedFromWindow() {
		StockService.RemoveHandler(handlerId);
		super.onDetachedFromWindow();
	}

	private boolean getFormulaFromServer() {
		ZENTC_SERVICE_NAME_INFO data = new ZENTC_SERVICE_NAME_INFO();
		data.nConsultID = 4;
		boolean success = ZentcDataAPI.GetServiceName(data);
		if (success) {
			formulaNames.clear();
			formulaIds.clear();
			for (int position = 0; position < data.nCount; position++) {
				formulaNames.add(data.serviceData[position].sServiceName);
				formulaIds.add(data.serviceData[position].nServiceID);
			}
		}

		return success;
	}
}
