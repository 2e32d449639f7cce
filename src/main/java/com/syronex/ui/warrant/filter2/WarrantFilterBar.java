/*
 * Presents a bar with a clickable title naming the warrant's target, a warrant-type spinner and a
 * checkbox that excludes trades below 0.1. Each control updates its own field and reports through
 * ActionListener.onAction with a distinct action code. Saved state is loaded in the constructor
 * before any view is built, because the views read those fields, and is written back on detach.
 * Clicking the title opens a dialog holding a CategoryPicker. The picker's handler message sets
 * market, category, service and concept mode, looks up the new name and rebuilds the title.
 * Getters expose the current selection to the listener.
 */
package com.syronex.ui.warrant.filter2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.BubbleLabel;
import com.syronex.ui.etenwidget.CategoryPicker;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.stklist.StockListHelper;

import java.util.ArrayList;

public class WarrantFilterBar extends RelativeLayout {
	/**
	 * IDs come from nextRequestId so the RIGHT_OF rules can place the spinner after the title and
	 * the checkbox after the spinner.
	 */
	private final int titleId = StockListHelper.nextRequestId();
	private final int typeId = StockListHelper.nextRequestId();

	private BubbleLabel titleView;
	private Context context;
	private ActionListener listener;
	private int fontSize;

	/**
	 * Non-null while the picker dialog is open, which blocks opening a second one.
	 */
	private Dialog pickerDialog;

	private String categoryName;
	private int serviceId;
	private int market;
	private int conceptMode;
	private int categorySeq;
	private int warrantType;
	private boolean ignore1CentBelow;

	public WarrantFilterBar(Context context, ActionListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;

		// Must run before the add methods, which read categoryName, warrantType and
		// ignore1CentBelow.
		loadPreferences();
		initBackground();
		initFontSize();
		addTitleView();
		addTypeSpinner();
		addIgnoreCheckBox();
	}

	private void initBackground() {
		setBackgroundColor(0xff3c3c3c);
	}

	private void initFontSize() {
		fontSize = (int) ScreenScaleManager.getInstance().getTextSize(18);
	}

	private void addTitleView() {
		// Called again after each pick, so the previous label is removed first.
		if (titleView != null)
			removeView(titleView);

		titleView = new BubbleLabel(context);
		titleView.setId(titleId);

		// An empty name is replaced by a fixed label. Names longer than 3 characters use 80% of
		// the font size, e.g. 40 becomes 32.
		categoryName = categoryName.isEmpty() ? "標的錯誤" : categoryName;
		int titleFontSize = categoryName.length() > 3 ? (int) (fontSize * 0.8f)
				: fontSize;
		titleView.setShowAllText(true);
		titleView.setTitleTextSize(titleFontSize);
		titleView.setLineWidth(30);

		ArrayList<String> titleList = new ArrayList<String>();
		titleList.add(categoryName);

		// The title is six font sizes wide and 1.7 font sizes tall.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(fontSize * 6, LayoutParams.MATCH_PARENT);
		titleView.setLayoutSize(fontSize * 6, (int) (fontSize * 1.7f));

		params.leftMargin = 2;
		params.rightMargin = 2;
		params.addRule(CENTER_VERTICAL);
		params.addRule(ALIGN_LEFT);

		titleView.setTitle(categoryName);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWarrantPicker();
			}
		});
		addView(titleView, params);
	}

	private void showWarrantPicker() {
		if (pickerDialog != null)
			return;

		CategoryPicker widget = new CategoryPicker(context);
		widget.applyTabMask(60);
		widget.setReadWarrantService(true);
		widget.setIsFilterWarrant(false);
		widget.refreshView();
		// Opens the picker on the tab and item of the current selection.
		widget.setTabTouchState(serviceId, market, categorySeq);
		widget.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				market = msg.what;
				categorySeq = msg.arg1;
				// arg2 packs the service ID in the high byte and the concept mode in the low byte
				serviceId = msg.arg2 / 256;
				conceptMode = msg.arg2 % 256;

				// The lookup reads the updated serviceId and categorySeq, so it must follow the
				// assignments above.
				categoryName = getCategoryName();
				addTitleView();
				notifyListener(369351930, 0);
				
				// Any exception from dismiss is swallowed; dismissing also triggers the dismiss
				// listener, which clears the field as well.
				try {
					pickerDialog.dismiss();
					pickerDialog = null;
				} catch (Exception e) {
				}
				super.handleMessage(msg);
			}
		});

		final ResourceHelper resourceHelper = new ResourceHelper(context);

		int themeId = resourceHelper
				.getStyleId("ThemeTransparentDialog");
		pickerDialog = new Dialog(context, themeId);
		pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clears the field only when the dismissed dialog is the current one.
				if (pickerDialog == dialog)
					pickerDialog = null;
			}
		});
		// The dialog is shown before its window's content is set.
		pickerDialog.show();
		Window win = pickerDialog.getWindow();
		QuestionDialogView dlgview = new QuestionDialogView(context);
		dlgview.setMenuTitle("選擇權證標的");
		dlgview.setView(widget);
		// The single button closes the picker without changing the selection.
		dlgview.setPositiveBtnText("取消");
		dlgview.onBackPressed();
		dlgview.setPositiveBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickerDialog.dismiss();
				pickerDialog = null;
			}
		});

		win.setContentView(dlgview);
	}

	private void addTypeSpinner() {
		ArrayList<String> typeItems = new ArrayList<String>();
		typeItems.add("全部");
		typeItems.add("認購");
		typeItems.add("認售");
		typeItems.add("牛證");
		typeItems.add("熊證");

		ComboSpinner spinner = createTypeSpinner(typeItems, typeId, warrantType);
		spinner.setAction(new MenuDialog.SelectionListener() {

			@Override
			public void onItemSelected(int index) {
				// The spinner index becomes warrantType directly, following the order in which the
				// labels were added above.
				warrantType = index;
				notifyListener(369351931, index);
			}
		});

		RelativeLayout.LayoutParams params = createSpinnerParams(typeItems);
		params.addRule(RelativeLayout.RIGHT_OF, titleId);
		spinner.setMenuWidth(params.width);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(spinner, params);
		spinner.setGravity(Gravity.CENTER_VERTICAL);
	}

	private void addIgnoreCheckBox() {
		CheckBox checkBox = new CheckBox(context);
		// The checkbox text is half the bar font size, in pixels.
		checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize / 2);
		checkBox.setText("不計成交價在 0.1 元以下");
		checkBox.setChecked(ignore1CentBelow);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				ignore1CentBelow = isChecked;
				notifyListener(369351932, 0);
			}
		});

		// A null label list is passed in, and the width computed from it is then replaced by
		// WRAP_CONTENT.
		RelativeLayout.LayoutParams params = createSpinnerParams(null);
		params.addRule(RelativeLayout.RIGHT_OF, typeId);
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		addView(checkBox, params);
	}

	private ComboSpinner createTypeSpinner(ArrayList<String> typeItems,
			int id, int selectedIndex) {
		String items[] = new String[typeItems.size()];
		typeItems.toArray(items);
		ComboSpinner spinner = new ComboSpinner(context, items, 2);
		spinner.setId(id);
		spinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		spinner.setSelected(selectedIndex);
		return spinner;
	}

	private RelativeLayout.LayoutParams createSpinnerParams(
			ArrayList<String> typeErrors) {
		int maxLen = StockListHelper.maxLength(typeErrors);
		// Width is the font size times (longest label length + 2); e.g. two-character labels with
		// a 40 px font give 160 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(fontSize * (maxLen + 2), LayoutParams.MATCH_PARENT);
		params.leftMargin = 2;
		params.rightMargin = 2;
		params.addRule(CENTER_VERTICAL);
		return params;
	}

	@Override
	protected void onDetachedFromWindow() {
		// With no dialog open, dismiss on null throws, and the catch absorbs that so preferences
		// are still saved.
		try {
			pickerDialog.dismiss();
			pickerDialog = null;
		} catch (Exception e) {
		}
		savePreferences();
		super.onDetachedFromWindow();
	}

	private void loadPreferences() {
		SharedPreferences pref = context.getSharedPreferences(
				"pref", 0);
		// These defaults apply when nothing has been saved yet.
		categoryName = pref.getString(
				"TARGET_STOCKCATEGORY_NAME", "加權指");
		categorySeq = pref.getInt(
				"TARGET_STOCKCATEGORY_SEQ", 5);
		warrantType = pref.getInt(
				"TARGET_STOCKWARRANT_TYPE", 0);
		ignore1CentBelow = pref.getBoolean("TARGET_STOCKIGNORE_1_CENT_BELOW", false);
		serviceId = pref.getInt(
				"TARGET_STOCKDIALOG_SERVICE_ID", 1);
		market = pref.getInt("TARGET_STOCKDIALOG_MARKET", 1);
		conceptMode = pref.getInt(
				"TARGET_STOCKDIALOG_CONCEPT_MODE", 255);
	}

	private void savePreferences() {
		SharedPreferences.Editor e = context.getSharedPreferences(
				"pref", 0).edit();
		e.putString("TARGET_STOCKCATEGORY_NAME",
				categoryName);
		e.putInt("TARGET_STOCKCATEGORY_SEQ", categorySeq);
		e.putInt("TARGET_STOCKWARRANT_TYPE", warrantType);
		e.putBoolean("TARGET_STOCKIGNORE_1_CENT_BELOW", ignore1CentBelow);
		e.putInt("TARGET_STOCKDIALOG_SERVICE_ID", serviceId);
		e.putInt("TARGET_STOCKDIALOG_MARKET", market);
		e.putInt("TARGET_STOCKDIALOG_CONCEPT_MODE",
				conceptMode);
		e.commit();
	}

	private void notifyListener(int action, int arg) {
		// Without a listener, changes are only stored in the fields and saved on detach.
		if (listener != null)
			listener.onAction(action, arg);
	}

	public int getFontSize() {
		return fontSize;
	}

	public int getTargetStkSeq() {
		return categorySeq;
	}

	public int getWarrantType() {
		return warrantType;
	}
	
	public boolean getIgnore1CentBelow() {
		return ignore1CentBelow;
	}

	public int getTargetServiceID() {
		return serviceId;
	}

	public int getDialogMarket() {
		return market;
	}

	public int getDialogConceptMode() {
		return conceptMode;
	}

	private String getCategoryName() {
		STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
		// The service ID is narrowed to a byte for the lookup.
		stockNameInfo.ServiceID = (byte) serviceId;
		stockNameInfo.StockSeq = categorySeq;
		RTStockNameInfo.GetStockNameInfo(stockNameInfo);
		return new String(stockNameInfo.StockName.StockName);
	}

	/**
	 * Receives action 369351930 after a target pick, 369351931 with the chosen type index, and
	 * 369351932 with 0 after the checkbox changes.
	 */
	public interface ActionListener {
		public void onAction(int action, int arg);
	}
}
