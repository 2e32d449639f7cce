package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.syronex.kernel.optionservice.OPTION_CONTRACT_NAME;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.ChoiceView;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Order entry panel built in code. buildLayout stacks up to fourteen rows plus a best-five price
 * view in diffPriceContainer, then attaches that container to backgroundFrame.
 */
public class OrderPanel3 extends LinearLayout {

	private FrameLayout backgroundFrame;
	private LinearLayout[] callRows;
	private TextView contractLabel;
	private TextView monthLabel;
	private TextView contractPriceLabel;
	private TextView buySellRightLabel;
	private TextView buyTypeLabel;
	private TextView buyPriceLabel;
	private TextView monthView;
	private SeekBar lotSeekBar;
	private LinearLayout dealRowPanel;
	private LinearLayout quotePanel;
	private Button futuresButton2;
	private Button futuresSpreadButton;
	private Button orderTypeButton;
	private Button multiLegButton;
	private Button lotMinusButton4;
	private Button lotPlusButton4;
	private Button autoOpenButton;
	private Button newOpenButton;
	private Button closeOutButton;
	private Button diffModeOneButton;
	private Button diffModeTwoButton;
	private Button diffModeThreeButton;
	private Button buyButton3;
	private Button lotModeTwoButton;
	private Button extraButtonOne;
	private Button extraButtonTwo;
	private EditText lotEdit2;
	private EditText priceEdit2;
	private EditText contractNameEdit;
	private TextView kindLabel;
	private TextView typeLabel3;
	private TextView productLabel3;
	private TextView lotLabel3;
	private TextView offsetLabel2;
	private TextView entrustLabel2;
	private TextView diffPriceLabel;
	private TextView buyDealLabel;
	private TextView sellDealLabel;
	private TextView matchedDealLabel;
	private TextView hintLabel2;
	private Button diffMinusButton;
	private Button diffPlusButton;
	private SeekBar diffSeekBar2;
	private LinearLayout dealPanel;
	private LinearLayout diffPriceContainer;
	private Button cancelButton;
	private Button diffTabOneButton;
	private Button diffTabTwoButton;
	private Button diffTabThreeButton;
	private TextView infoIconLabel;
	private OrderManager orderManager = null;
	AlertDialog dialog = null;
	int orderMode = 1;
	OrderController controller = null;
	boolean loaded = false;
	boolean pending = false;
	boolean locked = false;
	boolean busy = false;
	boolean shown = false;
	byte buySell = 0;
	private Context appContext;
	private Context context;
	CertificateChecker orderData = new CertificateChecker();
	Vector<AccountInfo> orderList = new Vector<AccountInfo>();
	int selectedIndex = -1;
	MyString talkText = null;
	int lastSelected = -1;
	String[] callNames = null;
	String[] callPrices = null;
	String[] directionNames = { "買權", "賣權" };
	MenuDialogSpinner productSpinner = null;
	MenuDialogSpinner optionSpinnerB = null;
	MenuDialogSpinner offsetSpinner = null;
	byte contractIndex = 0;
	int contractIndex3 = 0;
	int monthIndex = 0;
	int fulfillIndex = 0;
	int maxLotsPerOrder = 20;
	int decimalPlaces = 2;
	/**
	 * maxLot is both the lot seek bar maximum and the plus button's long-press value, so the bar
	 * runs from 0 to 499.
	 */
	int maxLot = 499;
	float baseTextSize = 18.0F;
	float textSize = 18.0F;
	float editTextSize = 18.0F;
	float spinnerTextSize = 18.0F;
	int labelWidth = 45;
	int buttonHeight = 35;
	int editWidth = 90;
	int confirmWidth = 100;
	/**
	 * Sets the length of callRows. buildLayout indexes rows 0 through 13 directly, so any value
	 * below 14 throws ArrayIndexOutOfBoundsException.
	 */
	private int callRowCount = 14;
	private PriceTextView bidQuoteView = null;
	private PriceTextView midQuoteView = null;
	private PriceTextView askQuoteView = null;
	ComboSpinner orderListView = null;
	TreeMap<String, OPTION_CONTRACT_NAME> contractNames = null;
	BestFivePriceView contractLoader = null;

	/**
	 * backgroundFrame, appContext and context must be non-null, and callNames and callPrices must
	 * be set with monthIndex and fulfillIndex in range, or this throws partway through.
	 * contractNames may be null; only the product name is then left blank. Each call adds another
	 * container to backgroundFrame.
	 */
	private void buildLayout() {

		diffPriceContainer = new LinearLayout(appContext);
		diffPriceContainer.setOrientation(LinearLayout.VERTICAL);
		diffPriceContainer.setBackgroundColor(0xff4f4f4f);
		diffPriceContainer.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 17.0F));

		// Every row is created, but row 0 is attached only when there is at least one account, so
		// 13 or 14 rows are shown.
		callRows = new LinearLayout[callRowCount];
		for (int rowIdx = 0; rowIdx < callRowCount; rowIdx++) {
			callRows[rowIdx] = new LinearLayout(appContext);
			callRows[rowIdx].setOrientation(LinearLayout.HORIZONTAL);
			callRows[rowIdx].setBackgroundColor(0xff4f4f4f);
			callRows[rowIdx].setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 17.0F));
		}

		if (orderList.size() > 0) {
			String[] orderEntries = new String[orderList.size()];
			for (int i = 0; i < orderList.size(); i++) {
				// Accounts of type 2 get a "(期)" suffix. Each entry is branch code, account number
				// and name, separated by single spaces.
				String hand = (orderList.get(i).accountType == 2 ? "(期)" : "");
				orderEntries[i] = orderList.get(i).branchCode + " "
						+ orderList.get(i).accountNo + " " + orderList.get(i).accountName
						+ hand;
			}
			orderListView = new ComboSpinner(context, orderEntries, 2);
			orderListView.setLabelTextSize(
					TypedValue.COMPLEX_UNIT_PX,
					(int) spinnerTextSize);
			orderListView.setSelected(selectedIndex);
			OrderPanel3.OrderSelListener orderListListener = new OrderPanel3.OrderSelListener();
			orderListView.setAction(orderListListener);
			orderListView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 81.0F));
			LinearLayout.LayoutParams orderRowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 17 is Gravity.CENTER, here and in every setGravity(17) below.
			orderRowParams.gravity = 17;
			callRows[0].addView(orderListView, orderRowParams);
			callRows[0].setBackgroundColor(0xffffd9ec);
			diffPriceContainer.addView(callRows[0]);
		}
		kindLabel = new TextView(appContext);
		kindLabel.setText("種類");
		// -16777216 is 0xFF000000, opaque black. Below, -65536 is opaque red and -1 is opaque
		// white.
		kindLabel.setTextColor(-16777216);
		kindLabel.setWidth(labelWidth);
		kindLabel.setPadding(0, 0, 5, 0);
		kindLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		futuresButton2 = new Button(appContext);
		futuresButton2.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		futuresButton2.setText("期貨");
		futuresButton2.setHeight(buttonHeight);
		futuresButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		futuresButton2.setPadding(0, 15, 0, 15);
		futuresButton2.setOnClickListener(futuresListener);
		// In each button group exactly one button starts selected, and the third argument runs 0,
		// 1, 2 across the group.
		setButtonState(futuresButton2, true, 0);
		futuresSpreadButton = new Button(appContext);
		futuresSpreadButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 81.0F));
		futuresSpreadButton.setText("期貨價差");
		futuresSpreadButton.setHeight(buttonHeight);
		// The longer label is drawn at three quarters size and cast to int, so 18 px becomes 13
		// px.
		futuresSpreadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (textSize * 0.75));
		futuresSpreadButton.setPadding(0, 15, 0, 15);
		futuresSpreadButton.setOnClickListener(futuresSpreadListener);
		setButtonState(futuresSpreadButton, false, 1);
		orderTypeButton = new Button(appContext);
		orderTypeButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		orderTypeButton.setText("選擇權");
		orderTypeButton.setHeight(buttonHeight);
		orderTypeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		orderTypeButton.setPadding(0, 15, 0, 15);
		orderTypeButton.setOnClickListener(orderTypeListener);
		setButtonState(orderTypeButton, false, 1);
		multiLegButton = new Button(appContext);
		multiLegButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		multiLegButton.setText("複式選");
		multiLegButton.setHeight(buttonHeight);
		multiLegButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		multiLegButton.setPadding(0, 15, 0, 15);
		multiLegButton.setOnClickListener(multiLegListener);
		setButtonState(multiLegButton, false, 2);
		callRows[1].setBackgroundColor(0xffffd9ec);
		callRows[1].addView(kindLabel);
		callRows[1].addView(futuresButton2);
		callRows[1].addView(futuresSpreadButton);
		callRows[1].addView(orderTypeButton);
		callRows[1].addView(multiLegButton);
		callRows[1].setPadding(1, 2, 5, 5);
		diffPriceContainer.addView(callRows[1]);

		productLabel3 = new TextView(appContext);
		productLabel3.setText("商品");
		productLabel3.setTextColor(-16777216);
		productLabel3.setWidth(labelWidth);
		productLabel3.setPadding(0, 0, 5, 0);
		productLabel3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		contractNameEdit = new EditText(context);
		// TYPE_NULL and the hidden cursor make this field tap-only, and the tap goes to
		// contractPickListener.
		contractNameEdit.setInputType(InputType.TYPE_NULL);
		contractNameEdit.setOnClickListener(contractPickListener);
		contractNameEdit.setWidth(editWidth * 2);
		contractNameEdit.setHeight(buttonHeight);
		contractNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				editTextSize);
		contractNameEdit.setPadding(0, 0, 0, 0);
		contractNameEdit.setGravity(17);
		contractNameEdit.setCursorVisible(false);
		contractNameEdit.setSingleLine();
		// The lookup key is contractIndex3 as a decimal string, so 5 looks up "5". A null map, a
		// missing key or a null name throws here. The exception is swallowed and the field stays
		// blank.
		try {
			String contractName = contractNames.get(
					Integer.toString(contractIndex3)).ContractName
					.toString();
			contractNameEdit.setText(contractName);
		} catch (Exception e) {
			// the contract name is optional
		}
		callRows[2].setBackgroundColor(0xffffd9ec);
		callRows[2].addView(productLabel3);
		callRows[2].addView(contractNameEdit);
		callRows[2].setPadding(0, 2, 5, 5);
		diffPriceContainer.addView(callRows[2]);

		contractLabel = new TextView(appContext);
		contractLabel.setText("契約");
		contractLabel.setTextColor(-16777216);
		contractLabel.setWidth(labelWidth);
		contractLabel.setPadding(0, 0, 5, 0);
		contractLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		monthLabel = new TextView(appContext);
		monthLabel.setText("履約月份");
		monthLabel.setGravity(17);
		monthLabel.setTextColor(-16777216);
		monthLabel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		monthLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		contractPriceLabel = new TextView(appContext);
		contractPriceLabel.setText("履約價");
		contractPriceLabel.setTextColor(-16777216);
		contractPriceLabel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		contractPriceLabel.setGravity(17);
		contractPriceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		buySellRightLabel = new TextView(appContext);
		buySellRightLabel.setText("買賣權");
		buySellRightLabel.setGravity(17);
		buySellRightLabel.setTextColor(-16777216);
		buySellRightLabel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		buySellRightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		callRows[3].addView(contractLabel);
		callRows[3].addView(monthLabel);
		callRows[3].addView(contractPriceLabel);
		callRows[3].addView(buySellRightLabel);
		callRows[3].setPadding(0, 2, 5, 5);
		callRows[3].setBackgroundColor(0xffffd9ec);
		// The contract header row and the value row below it both answer taps with rowListener.
		callRows[3].setOnClickListener(rowListener);
		diffPriceContainer.addView(callRows[3]);
		infoIconLabel = new TextView(appContext);
		infoIconLabel.setText(Html
				.fromHtml("<font color='#0000FF'><strong><span>&#9432;</span></strong></font>"));
		infoIconLabel.setTextColor(-16777216);
		infoIconLabel.setWidth(labelWidth);
		infoIconLabel.setGravity(17);
		// 1.5 times textSize, cast to int, so 18 px gives 27 px.
		infoIconLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (textSize * 1.5));

		monthView = new TextView(appContext);
		// Throws if callNames is null or monthIndex falls outside it. The same holds for
		// callPrices and fulfillIndex below.
		monthView.setText(callNames[monthIndex]);
		monthView.setGravity(17);
		monthView.setTextColor(-26368);
		monthView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		monthView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		buyPriceLabel = new TextView(appContext);
		buyPriceLabel.setText(callPrices[fulfillIndex]);
		buyPriceLabel.setTextColor(-26368);
		buyPriceLabel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		buyPriceLabel.setGravity(17);
		buyPriceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		buyTypeLabel = new TextView(appContext);
		buyTypeLabel.setText("買權");
		buyTypeLabel.setGravity(17);
		buyTypeLabel.setTextColor(-65536);
		buyTypeLabel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		buyTypeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		callRows[4].addView(infoIconLabel);
		callRows[4].addView(monthView);
		callRows[4].addView(buyPriceLabel);
		callRows[4].addView(buyTypeLabel);
		callRows[4].setPadding(0, 2, 5, 5);
		callRows[4].setBackgroundColor(0xffffd9ec);
		callRows[4].setOnClickListener(rowListener);
		diffPriceContainer.addView(callRows[4]);
		typeLabel3 = new TextView(appContext);
		typeLabel3.setText("買賣");
		typeLabel3.setTextColor(-16777216);
		typeLabel3.setWidth(labelWidth);
		typeLabel3.setPadding(0, 0, 5, 0);
		typeLabel3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		buyButton3 = new Button(appContext);
		buyButton3.setId(0);
		buyButton3.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		buyButton3.setText("買進");
		buyButton3.setHeight(buttonHeight);
		buyButton3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		buyButton3.setOnClickListener(lotModeOneListener);
		setButtonState(buyButton3, true, 0);

		lotModeTwoButton = new Button(appContext);
		lotModeTwoButton.setId(1);
		lotModeTwoButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		lotModeTwoButton.setText("賣出");
		lotModeTwoButton.setHeight(buttonHeight);
		lotModeTwoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		lotModeTwoButton.setOnClickListener(lotModeTwoListener);
		setButtonState(lotModeTwoButton, false, 2);

		callRows[5].addView(typeLabel3);
		callRows[5].addView(buyButton3);
		callRows[5].addView(lotModeTwoButton);
		callRows[5].setPadding(0, 2, 5, 5);
		callRows[5].setBackgroundColor(0xffffd9ec);
		diffPriceContainer.addView(callRows[5]);
		productSpinner = new MenuDialogSpinner(context);
		productSpinner.setSpinnerType(3);
		productSpinner.setSpinnerShowAllText(true);
		productSpinner.setSpinnerTextSize((int) (spinnerTextSize));
		productSpinner.setMenuTextSize((int) (spinnerTextSize));
		productSpinner.setRectVisible(4);
		// The two spinner menus reuse the same month and strike arrays shown as labels in row 4.
		productSpinner.setMenuLabels(0, callNames);
		productSpinner.refreshMenu();
		optionSpinnerB = new MenuDialogSpinner(context);
		optionSpinnerB.setSpinnerType(3);
		optionSpinnerB.setSpinnerShowAllText(true);
		optionSpinnerB.setSpinnerTextSize((int) (spinnerTextSize));
		optionSpinnerB.setMenuTextSize((int) (spinnerTextSize));
		optionSpinnerB.setRectVisible(4);
		optionSpinnerB.setMenuLabels(0, callPrices);
		optionSpinnerB.refreshMenu();
		extraButtonOne = new Button(appContext);
		extraButtonTwo = new Button(appContext);
		offsetSpinner = new MenuDialogSpinner(context);
		offsetSpinner.setSpinnerType(3);
		offsetSpinner.setSpinnerShowAllText(true);
		offsetSpinner.setSpinnerTextSize((int) (spinnerTextSize));
		offsetSpinner.setMenuTextSize((int) (spinnerTextSize));
		offsetSpinner.setRectVisible(4);
		offsetSpinner.setMenuLabels(0, directionNames);
		offsetLabel2 = new TextView(appContext);
		offsetLabel2.setText("倉別");
		offsetLabel2.setTextColor(-16777216);
		offsetLabel2.setWidth(labelWidth);
		offsetLabel2.setPadding(0, 0, 5, 0);
		offsetLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		autoOpenButton = new Button(appContext);
		autoOpenButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		autoOpenButton.setText("自動");
		autoOpenButton.setHeight(buttonHeight);
		autoOpenButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		autoOpenButton.setOnClickListener(autoOpenListener);
		setButtonState(autoOpenButton, true, 0);
		newOpenButton = new Button(appContext);
		newOpenButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		newOpenButton.setText("新倉");
		newOpenButton.setHeight(buttonHeight);
		newOpenButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		newOpenButton.setOnClickListener(newOpenListener);
		setButtonState(newOpenButton, false, 1);
		closeOutButton = new Button(appContext);
		closeOutButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		closeOutButton.setText("平倉");
		closeOutButton.setHeight(buttonHeight);
		closeOutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		closeOutButton.setOnClickListener(closeOutListener);
		setButtonState(closeOutButton, false, 2);
		callRows[6].addView(offsetLabel2);
		callRows[6].addView(autoOpenButton);
		callRows[6].addView(newOpenButton);
		callRows[6].addView(closeOutButton);
		callRows[6].setBackgroundColor(0xffffd9ec);
		callRows[6].setPadding(0, 2, 5, 5);
		diffPriceContainer.addView(callRows[6]);
		entrustLabel2 = new TextView(appContext);
		entrustLabel2.setText("委託");
		entrustLabel2.setTextColor(-16777216);
		entrustLabel2.setWidth(labelWidth);
		entrustLabel2.setPadding(0, 0, 5, 0);
		entrustLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		diffModeOneButton = new Button(appContext);
		diffModeOneButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		diffModeOneButton.setText("IOC");
		diffModeOneButton.setHeight(buttonHeight);
		diffModeOneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		diffModeOneButton.setOnClickListener(diffModeOneListener);
		setButtonState(diffModeOneButton, true, 0);
		diffModeTwoButton = new Button(appContext);
		diffModeTwoButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		diffModeTwoButton.setText("FOK");
		diffModeTwoButton.setHeight(buttonHeight);
		diffModeTwoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		diffModeTwoButton.setOnClickListener(diffModeTwoListener);
		setButtonState(diffModeTwoButton, false, 1);
		diffModeThreeButton = new Button(appContext);
		diffModeThreeButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		diffModeThreeButton.setText("ROD");
		diffModeThreeButton.setHeight(buttonHeight);
		diffModeThreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		diffModeThreeButton.setOnClickListener(diffModeThreeListener);
		setButtonState(diffModeThreeButton, false, 2);
		callRows[7].addView(entrustLabel2);
		callRows[7].addView(diffModeOneButton);
		callRows[7].addView(diffModeTwoButton);
		callRows[7].addView(diffModeThreeButton);
		callRows[7].setPadding(0, 2, 5, 5);
		callRows[7].setBackgroundColor(0xffffd9ec);
		diffPriceContainer.addView(callRows[7]);

		diffPriceLabel = new TextView(appContext);
		diffPriceLabel.setText("價格");
		diffPriceLabel.setTextColor(-16777216);
		diffPriceLabel.setWidth(labelWidth);
		diffPriceLabel.setPadding(0, 0, 5, 0);
		diffPriceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		// getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
		// then leaves the button without a background. The same applies to the lot buttons below.
		int diffMinusResId = context.getResources().getIdentifier("btn_minus",
				"drawable", context.getPackageName());
		diffMinusButton = new Button(context);
		diffMinusButton.setHeight(buttonHeight);
		diffMinusButton.setWidth(buttonHeight);
		diffMinusButton.setGravity(17);
		diffMinusButton.setPadding(1, 1, 1, 1);
		diffMinusButton.setOnClickListener(optionsMinusListener);
		diffMinusButton.setBackgroundResource(diffMinusResId);
		priceEdit2 = new EditText(appContext);
		TextInputUtil.setupEditText(priceEdit2, false, 8, 3);
		// With the default editWidth of 90 this is 108 px. lotEdit2 below uses the same width.
		priceEdit2.setWidth((int) (editWidth * 1.2));
		priceEdit2.setHeight(buttonHeight);
		priceEdit2.setCursorVisible(true);
		// "0.0" is the starting text. The watcher below ignores exactly this string and logs every
		// other value.
		priceEdit2.setText("0.0");
		priceEdit2.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		priceEdit2.setOnFocusChangeListener(optionsFocusListener);
		priceEdit2.setGravity(17);
		// 4 is View.INVISIBLE, so the price field keeps its space in the row but is not drawn.
		priceEdit2.setVisibility(4);
		int diffPlusResId = context.getResources().getIdentifier("btn_plus",
				"drawable", context.getPackageName());
		diffPlusButton = new Button(context);
		diffPlusButton.setHeight(buttonHeight);
		diffPlusButton.setWidth(buttonHeight);
		diffPlusButton.setGravity(17);
		diffPlusButton.setPadding(1, 1, 1, 1);
		diffPlusButton.setOnClickListener(optionsPlusListener);
		diffPlusButton.setBackgroundResource(diffPlusResId);
		TextWatcher diffPriceWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!priceEdit2.getText().toString().equals("0.0")) {
					AppLog.logDebug("Order", "[afterTextChanged]");
				}
			}
		};
		priceEdit2.addTextChangedListener(diffPriceWatcher);
		callRows[8].addView(diffPriceLabel);
		callRows[8].addView(diffMinusButton);
		callRows[8].addView(priceEdit2);
		callRows[8].addView(diffPlusButton);
		callRows[8].setPadding(0, 2, 5, 2);
		callRows[8].setBackgroundColor(0xffffd9ec);
		diffPriceContainer.addView(callRows[8]);

		diffSeekBar2 = new SeekBar(context);
		diffSeekBar2.setOnSeekBarChangeListener(optionsSeekListener);
		diffSeekBar2.setPadding(5, 5, 20, 5);
		diffSeekBar2.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		callRows[9].addView(diffSeekBar2);
		// Left padding of labelWidth lines the seek bar up with the controls that follow each
		// row's label.
		callRows[9].setPadding(labelWidth, 2, 5, 2);
		diffPriceContainer.addView(callRows[9]);

		// Blank spacer of labelWidth, so the price-type buttons line up with the button columns in
		// the rows above.
		TextView cb = new TextView(appContext);
		cb.setText("");
		cb.setTextColor(-16777216);
		cb.setWidth(labelWidth);
		cb.setPadding(0, 0, 5, 0);
		diffTabOneButton = new Button(appContext);
		diffTabOneButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		diffTabOneButton.setText("限價");
		diffTabOneButton.setHeight(buttonHeight);
		diffTabOneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		diffTabOneButton.setPadding(0, 15, 0, 15);
		diffTabOneButton.setOnClickListener(diffTabOneListener);
		setButtonState(diffTabOneButton, true, 0);
		diffTabTwoButton = new Button(appContext);
		diffTabTwoButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		diffTabTwoButton.setText("市價");
		diffTabTwoButton.setHeight(buttonHeight);
		diffTabTwoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		diffTabTwoButton.setPadding(0, 15, 0, 15);
		diffTabTwoButton.setOnClickListener(diffTabTwoListener);
		setButtonState(diffTabTwoButton, false, 1);
		diffTabThreeButton = new Button(appContext);
		diffTabThreeButton.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		diffTabThreeButton.setText("範圍市價");
		diffTabThreeButton.setHeight(buttonHeight);
		diffTabThreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		diffTabThreeButton.setPadding(0, 15, 5, 15);
		diffTabThreeButton.setOnClickListener(diffTabThreeListener);
		setButtonState(diffTabThreeButton, false, 2);
		callRows[10].setBackgroundColor(0xffffd9ec);
		callRows[10].addView(cb);
		callRows[10].addView(diffTabOneButton);
		callRows[10].addView(diffTabTwoButton);
		callRows[10].addView(diffTabThreeButton);
		diffPriceContainer.addView(callRows[10]);
		lotLabel3 = new TextView(appContext);
		lotLabel3.setText("口數");
		lotLabel3.setTextColor(-16777216);
		lotLabel3.setWidth(labelWidth);
		lotLabel3.setPadding(0, 0, 5, 0);
		lotLabel3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		lotEdit2 = new EditText(appContext);
		TextInputUtil.setupEditText(lotEdit2, false, 3, 2);
		lotEdit2.setWidth((int) (editWidth * 1.2));
		lotEdit2.setHeight(buttonHeight);
		lotEdit2.setCursorVisible(true);
		lotEdit2.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		lotEdit2.setGravity(17);
		int lotMinusResId = appContext.getResources().getIdentifier("btn_minus",
				"drawable", appContext.getPackageName());
		lotMinusButton4 = new Button(appContext);
		lotMinusButton4.setHeight(buttonHeight);
		lotMinusButton4.setWidth(buttonHeight);
		lotMinusButton4.setPadding(1, 1, 1, 1);
		lotMinusButton4.setOnClickListener(lotDecreaseListener);
		lotMinusButton4.setOnLongClickListener(lotResetLongClickListener);
		lotMinusButton4.setBackgroundResource(lotMinusResId);
		int lotPlusResId = appContext.getResources().getIdentifier("btn_plus",
				"drawable", appContext.getPackageName());
		lotPlusButton4 = new Button(context);
		lotPlusButton4.setHeight(buttonHeight);
		lotPlusButton4.setWidth(buttonHeight);
		lotPlusButton4.setPadding(1, 1, 1, 1);
		lotPlusButton4.setOnClickListener(lotIncreaseListener);
		lotPlusButton4.setOnLongClickListener(lotMaxLongClickListener);
		lotPlusButton4.setBackgroundResource(lotPlusResId);
		lotSeekBar = new SeekBar(context);
		lotSeekBar.setMax(maxLot);
		lotSeekBar.setOnSeekBarChangeListener(lotSeekListener);
		lotSeekBar.setPadding(10, 10, 10, 10);
		lotSeekBar.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 81.0F));
		// Runs after lotEdit2 and lotSeekBar both exist and seeds the lot at 1. The plus and minus
		// buttons parse the field's text, so it must hold an integer.
		setOptionsLot(1);
		callRows[11].addView(lotLabel3);
		callRows[11].addView(lotMinusButton4);
		callRows[11].addView(lotEdit2);
		callRows[11].addView(lotPlusButton4);
		callRows[11].setPadding(0, 2, 5, 2);
		callRows[11].setBackgroundColor(0xffffd9ec);
		diffPriceContainer.addView(callRows[11]);

		cancelButton = new Button(context);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		cancelButton.setWidth(confirmWidth);
		// 1.5 times buttonHeight, cast to int, so 35 gives 52 px.
		cancelButton.setHeight((int) (buttonHeight * 1.5));
		setButtonState(cancelButton, false, 1);
		cancelButton.setText("確認送出");
		refreshCancelButton();
		cancelButton.setOnClickListener(cancelListener);
		callRows[12].setBackgroundColor(0xffffd9ec);
		callRows[12].setPadding(5, 2, 5, 5);
		callRows[12].addView(cancelButton);
		dealPanel = new LinearLayout(appContext);
		dealPanel.setOrientation(LinearLayout.VERTICAL);
		dealPanel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 17.0F));
		dealRowPanel = new LinearLayout(appContext);
		dealRowPanel.setOrientation(LinearLayout.HORIZONTAL);
		dealRowPanel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 17.0F));
		buyDealLabel = new TextView(appContext);
		buyDealLabel.setText("買進");
		buyDealLabel.setGravity(17);
		buyDealLabel.setTextColor(-16777216);
		// Each header label shares a listener with the quote view below it: buy with bid, sell
		// with mid, matched with ask. Tapping either one does the same thing.
		buyDealLabel.setOnClickListener(limitPriceClickListener);
		buyDealLabel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		buyDealLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		sellDealLabel = new TextView(appContext);
		sellDealLabel.setText("賣出");
		sellDealLabel.setTextColor(-16777216);
		sellDealLabel.setOnClickListener(optionsPriceTwoListener);
		sellDealLabel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		sellDealLabel.setGravity(17);
		sellDealLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		matchedDealLabel = new TextView(appContext);
		matchedDealLabel.setText("成交");
		matchedDealLabel.setGravity(17);
		matchedDealLabel.setTextColor(-16777216);
		matchedDealLabel.setOnClickListener(optionsResetListener);
		matchedDealLabel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F));
		matchedDealLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		dealRowPanel.addView(buyDealLabel);
		dealRowPanel.addView(sellDealLabel);
		dealRowPanel.addView(matchedDealLabel);
		quotePanel = new LinearLayout(appContext);
		quotePanel.setOrientation(LinearLayout.HORIZONTAL);
		quotePanel.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 17.0F));
		bidQuoteView = new PriceTextView(context);
		bidQuoteView.resetState();
		bidQuoteView.setText("----");
		bidQuoteView.setTextColor(-1);
		bidQuoteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidQuoteView.setOnClickListener(limitPriceClickListener);
		bidQuoteView.setGravity(17);
		midQuoteView = new PriceTextView(context);
		midQuoteView.resetState();
		midQuoteView.setText("----");
		midQuoteView.setTextColor(-1);
		midQuoteView.setOnClickListener(optionsPriceTwoListener);
		midQuoteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		midQuoteView.setGravity(17);
		askQuoteView = new PriceTextView(context);
		askQuoteView.resetState();
		askQuoteView.setText("----");
		askQuoteView.setTextColor(-1);
		askQuoteView.setOnClickListener(optionsResetListener);
		askQuoteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askQuoteView.setGravity(17);
		quotePanel.addView(bidQuoteView, new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 17.0F));
		quotePanel.addView(midQuoteView, new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 17.0F));
		quotePanel.addView(askQuoteView, new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 17.0F));
		dealPanel.addView(dealRowPanel);
		dealPanel.addView(quotePanel);
		callRows[12].addView(dealPanel);
		diffPriceContainer.addView(callRows[12]);
		hintLabel2 = new TextView(context);
		hintLabel2.setText("小提醒：點選五檔價格該價位可帶入價格欄位");
		hintLabel2.setTextColor(-16777216);
		hintLabel2.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 80.0F));
		hintLabel2.setPadding(0, 0, 0, 0);
		// Float multiply with no int cast, so 18 px stays 13.5 px here.
		hintLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(textSize * 0.75F));
		callRows[13].addView(hintLabel2);
		diffPriceContainer.addView(callRows[13]);
		contractLoader = new BestFivePriceView(context, baseTextSize);
		contractLoader
				.setListener(new BestFivePriceView.OnBestFiveClickListener() {
					@Override
					public void onSelect(int row, int col) {
						AppLog.logDebug("Order",
								"[FivePriceOnClick]: " + row + "," + col);
						refreshPrice(row, col);
					}
				});
		diffPriceContainer.addView(contractLoader);
		backgroundFrame.addView(diffPriceContainer);

	}

	// switching the account reloads the order data and the contract view
	private class OrderSelListener implements ChoiceView.SelectionListener {

		/**
		 * Order matters here. The manager switches account first, and loadSelected fills a fresh
		 * CertificateChecker so no field from the previous account survives. Its return value
		 * replaces selectedIndex before the order data and contract view are refreshed.
		 */
		@Override
		public void onItemSelected(int selection) {
			orderManager.select(selection);
			orderData = new CertificateChecker();
			selectedIndex = orderManager.loadSelected(orderData);
			refreshOrderData();
			refreshContractView();

		}
	}

	private View.OnClickListener autoOpenListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The three position buttons form one exclusive group. buyFlag records the choice as 0
			// auto, 1 new and 2 close, matching each button's position argument.
			setButtonState(autoOpenButton, true, 0);
			setButtonState(newOpenButton, false, 1);
			setButtonState(closeOutButton, false, 2);
			buyFlag = 0;
		}
	};

	private View.OnClickListener newOpenListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setButtonState(autoOpenButton, false, 0);
			setButtonState(newOpenButton, true, 1);
			setButtonState(closeOutButton, false, 2);
			buyFlag = 1;
		}
	};

	private View.OnClickListener closeOutListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setButtonState(autoOpenButton, false, 0);
			setButtonState(newOpenButton, false, 1);
			setButtonState(closeOutButton, true, 2);
			buyFlag = 2;
		}
	};

	private View.OnClickListener limitPriceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// -2147483648L is Integer.MIN_VALUE widened to long and marks that no bid price is
			// present. A tap then leaves the price unchanged.
			if (optionsBidPrice != -2147483648L) {
				setOptionsPrice(optionsBidPrice);
			}
		}
	};

	private View.OnClickListener lotIncreaseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// parseInt throws NumberFormatException if the field is empty or not an integer. The
			// incremented value goes to setOptionsLot unclamped, so 499 is passed as 500.
			int currentLot = Integer.parseInt(lotEdit2.getText()
					.toString());
			currentLot += 1;
			setOptionsLot(currentLot);
		}
	};

	private View.OnClickListener lotDecreaseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int currentLot = Integer.parseInt(lotEdit2.getText()
					.toString());
			// This is also unclamped: 1 is passed as 0, and any limit is left to setOptionsLot.
			currentLot -= 1;
			setOptionsLot(currentLot);
		}
	};

	private View.OnLongClickListener lotMaxLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			setOptionsLot(maxLot);

			// Returning false leaves the long press unconsumed, so Android also delivers the
			// normal click when the finger lifts. That click goes to lotIncreaseListener, which
			// parses the field again after it has been set to maxLot.
			return false;
		}
	};

	private View.OnLongClickListener lotResetLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			setOptionsLot(1);

			// As with the plus button, the unconsumed long press is followed by a click on
			// release. That click goes to lotDecreaseListener after the lot has been set to 1.
			return false;
		}
	};

}
