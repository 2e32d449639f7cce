/*
 * Shows a filter bar with a broker button, a five-item warrant-type menu and a checkbox, laid out
 * left to right, and reports each change to a FilterListener as a request code plus a value. Its
 * four settings are read from shared preferences in the constructor, falling back to the first
 * broker from RTStockDataInfo when no broker sequence was stored, and are written back when the
 * view is detached. Tapping the broker button sends a message through WarrantMain, and the chosen
 * broker comes back through applyBrokerResult, which rebuilds the button and notifies the
 * listener.
 */
package com.syronex.ui.warrant.broker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_SECURITIES_NAME;
import com.syronex.kernel.serviceapi.STOCK_WARRANT_SECURITIES;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.etenwidget.BubbleLabel;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.StockListHelper;
import com.syronex.ui.warrant.WarrantMain;

import java.util.ArrayList;

public class BrokerFilterView extends RelativeLayout {
	public interface FilterListener {
		void onSelectionChanged(int requestCode, int value);
	}

	private Context context;
	private FilterListener listener;
	private int columnWidth;

	private BubbleLabel brokerButton;
	/**
	 * Kept in a final field so a rebuilt broker button reuses the same id and the warrant menu's
	 * RIGHT_OF rule still finds it.
	 */
	private final int brokerButtonId = StockListHelper.nextRequestId();

	/**
	 * Despite its name, this id is given to the warrant menu, and the checkbox is placed RIGHT_OF
	 * it.
	 */
	private final int checkBoxId = StockListHelper.nextRequestId();

	private String brokerName;
	private int brokerSeq, warrantType;
	private boolean ignore1CentBelow;

	public BrokerFilterView(Context context, FilterListener filterlistener) {
		super(context, null, 0);
		this.context = context;
		this.listener = filterlistener;

		// Order matters: brokerName and columnWidth must be set before buildBrokerButton reads
		// them, the button must exist before the menu is placed to its right, and the menu before
		// the checkbox.
		loadPrefs();
		applyBackground();
		loadFontSize();
		buildBrokerButton();
		buildWarrantMenu();
		buildIgnoreCheckBox();
	}

	private void applyBackground() {
		setBackgroundColor(0xFF3C3C3C);
	}

	private void loadFontSize() {
		// Text size for scale 18, used both as the base font size and as the per-character width
		// unit in buildLayoutParams.
		columnWidth = (int) ScreenScaleManager.getInstance().getTextSize(18);
	}

	private void buildBrokerButton() {
		// This also runs from applyBrokerResult, so the previous button is removed before the new
		// one is added.
		if (brokerButton != null) {
			removeView(brokerButton);
		}

		brokerButton = new BubbleLabel(context);
		brokerButton.setId(brokerButtonId);

		int fonstSize = columnWidth;

		// Names longer than three characters drop to 80% of the base size; with columnWidth 40
		// this gives 32, since the compound assignment truncates back to int.
		if (brokerName.length() > 3) {
			fonstSize *= 0.80f;
		}

		brokerButton.setTitleTextSize(fonstSize);
		brokerButton.setLineWidth(30);
		brokerButton.setTitle(brokerName);

		ArrayList<String> list = new ArrayList<String>();
		list.add(brokerName);

		LayoutParams brokerLayout = buildLayoutParams(list);
		brokerLayout.addRule(RelativeLayout.ALIGN_LEFT);
		brokerLayout.width = LayoutParams.WRAP_CONTENT;
		brokerLayout.height = LayoutParams.MATCH_PARENT;

		brokerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cell carries the current brokerSeq along with the message.
				GridCell cell = new GridCell(67, 0, 1, brokerSeq, null);
				WarrantMain.sendMessage(1002, 37, 2, cell);
			}
		});

		addView(brokerButton, brokerLayout);
	}

	private void buildWarrantMenu() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("全部");
		list.add("認購");
		list.add("認售");
		list.add("牛證");
		list.add("熊證");

		// The selected index, 0 to 4, becomes warrantType and is passed on as the listener value.
		ComboSpinner warrantMenu = createMenu(list, checkBoxId, warrantType);
		warrantMenu.setAction(new MenuDialog.SelectionListener() {
			@Override
			public void onItemSelected(int action) {
				warrantType = action;
				notifyListener(401281385, action);
			}
		});

		LayoutParams checkLayout = buildLayoutParams(list);
		checkLayout.addRule(RelativeLayout.RIGHT_OF, brokerButtonId);
		// The menu's popup width matches the slot width computed from its longest item.
		warrantMenu.setMenuWidth(checkLayout.width);

		checkLayout.addRule(CENTER_VERTICAL);
		addView(warrantMenu, checkLayout);
		warrantMenu.setGravity(Gravity.CENTER_VERTICAL);
	}

	private void buildIgnoreCheckBox() {
		CheckBox checkBox = new CheckBox(context);
		// Half the base size, given in pixels.
		checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, (columnWidth / 2));
		checkBox.setText("不計成交價在 0.1 元以下");
		checkBox.setChecked(ignore1CentBelow);

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ignore1CentBelow = isChecked;
				// The value sent is always 0; the new state is read back through
				// getIgnore1CentBelow.
				notifyListener(401281386, 0);
			}
		});

		LayoutParams checkLayout = buildLayoutParams(null);
		checkLayout.addRule(RelativeLayout.RIGHT_OF, checkBoxId);
		checkLayout.width = LayoutParams.WRAP_CONTENT;
		checkLayout.height = LayoutParams.WRAP_CONTENT;

		addView(checkBox, checkLayout);
	}

	private ComboSpinner createMenu(ArrayList<String> list, int menuID, int init) {
		String[] items = new String[list.size()];
		list.toArray(items);
		ComboSpinner menu = new ComboSpinner(context, items, 2);
		menu.setId(menuID);
		menu.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, columnWidth);
		menu.setSelected(init);

		return menu;
	}

	/**
	 * Width is columnWidth times the longest item length plus 2; with columnWidth 30 and
	 * two-character items that is 30 × 4 = 120 pixels.
	 */
	private LayoutParams buildLayoutParams(ArrayList<String> items) {
		int length = StockListHelper.maxLength(items);

		LayoutParams lParams = new LayoutParams(columnWidth * (length + 2),
				LayoutParams.MATCH_PARENT);
		lParams.leftMargin = 2;
		lParams.rightMargin = 2;
		lParams.addRule(RelativeLayout.CENTER_VERTICAL);

		return lParams;
	}

	@Override
	protected void onDetachedFromWindow() {
		savePrefs();
		super.onDetachedFromWindow();
	}

	private void loadPrefs() {
		SharedPreferences pref = context.getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		brokerName = pref.getString("ISSUE_BROKER" + "BROKER_NAME", "");
		brokerSeq = pref.getInt("ISSUE_BROKER" + "BROKER_SEQ", Integer.MIN_VALUE);
		warrantType = pref.getInt("ISSUE_BROKER" + "WARRANT_TYPE", 0);
		ignore1CentBelow = pref.getBoolean("ISSUE_BROKER"
				+ "IGNORE_1_CENT_BELOW", false);

		// MIN_VALUE is the default returned only when no broker sequence has been stored.
		if (brokerSeq == Integer.MIN_VALUE) {
			loadDefaultBroker();
		}
	}

	private void loadDefaultBroker() {
		STOCK_WARRANT_SECURITIES warrantBroker = new STOCK_WARRANT_SECURITIES();
		warrantBroker.ServiceID = 1;
		RTStockDataInfo.GetStockWarrantSecurities(warrantBroker);

		// With no securities returned, brokerName keeps its loaded value and brokerSeq stays
		// MIN_VALUE, so the lookup runs again on the next load.
		if (warrantBroker.Count > 0) {
			STOCK_SECURITIES_NAME item = warrantBroker.SecuritiesName[0];
			brokerName = String.valueOf(item.SecuritiesName);
			brokerSeq = item.SecuritiesID;
		}
	}

	private void savePrefs() {
		SharedPreferences pref = context.getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("ISSUE_BROKER" + "BROKER_NAME", brokerName);
		editor.putInt("ISSUE_BROKER" + "BROKER_SEQ", brokerSeq);
		editor.putInt("ISSUE_BROKER" + "WARRANT_TYPE", warrantType);
		editor.putBoolean("ISSUE_BROKER" + "IGNORE_1_CENT_BELOW",
				ignore1CentBelow);
		// commit writes synchronously, so the values are stored before detaching finishes.
		editor.commit();
	}

	private void notifyListener(int requestCode, int value) {
		if (listener != null) {
			listener.onSelectionChanged(requestCode, value);
		}
	}

	public int getFontSize() {
		return columnWidth;
	}

	public void applyBrokerResult(int requestCode, int resultCode, Bundle data) {
		// Any other result code leaves the current broker and button unchanged.
		if (resultCode == Activity.RESULT_OK) {
			brokerSeq = data.getInt("BrokerSeq");
			brokerName = data.getString("BrokerName");

			buildBrokerButton();

			notifyListener(401281384, brokerSeq);
		}
	}

	public int getBrokerSeq() {
		return brokerSeq;
	}

	public String getBrokerName() {
		return brokerName;
	}

	public int getWarrantType() {
		return warrantType;
	}

	public boolean getIgnore1CentBelow() {
		return ignore1CentBelow;
	}
}
