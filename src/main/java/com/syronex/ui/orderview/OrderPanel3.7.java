package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.MenuDialogSpinner;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Scrollable form for entering a compound futures/options order. buildLayout2 builds it as a fixed
 * stack of rows, and buildLayout2 must run before any listener here can fire.
 */
public class OrderPanel3 extends LinearLayout {
	ScrollView scrollView;
	private Context context;
	private Context appContext;
	private FrameLayout backgroundFrame;
	private LinearLayout contentLayout;
	private LinearLayout formPanel;
	private LinearLayout[] rowLayouts2;
	private Button closeButton;
	private Button futuresButton4;
	private Button futuresSpreadButton2;
	private Button optionRightButton;
	private Button complexButton;
	private TextView quantityLabel2;
	private TextView offsetLabel3;
	private TextView entrustLabel3;
	private TextView priceLabel2;
	private TextView contractLabel2;
	private TextView tradeLabel;
	private TextView expiryMonthLabel;
	private TextView contractPriceLabel2;
	private TextView tradeRightLabel;
	private TextView infoLabel;
	private TextView buyLabel2;
	private TextView buyContractLabel;
	private TextView buyMonthLabel;
	private TextView buyRightLabel;
	private TextView sellLabel2;
	private TextView monthText2;
	private TextView contractText2;
	private TextView rightText2;
	private Button minusButton2;
	private Button plusButton2;
	private Button autoButton3;
	private Button newPositionButton2;
	private Button closeButton3;
	private Button directionButton1;
	private Button directionButton2;
	private Button directionButton3;
	private EditText compoundCountEdit;
	private EditText decimalEdit;
	private LinearLayout lotContainer;
	private LinearLayout diffPriceContainer;
	private Button limitPriceButton;
	private Button marketPriceButton;
	private ComboSpinner strategySpinnerView;
	private Button orderTypeButton;
	private EditText optionContractEdit;
	private MenuDialogSpinner sideSpinner;
	private MenuDialogSpinner contractSideSpinner;
	private MenuDialogSpinner buyContractSpinner;
	private MenuDialogSpinner monthSpinner22;
	private MenuDialogSpinner buyMonthSpinner;
	private MenuDialogSpinner contractSpinner22;
	private MenuDialogSpinner rightSpinner;
	private MenuDialogSpinner rightSpinner2;
	private TextView strategyLabel;
	private TextView typeLabel4;
	private TextView productLabel4;
	private OrderManager orderManager = null;
	AlertDialog dialog = null;
	int sessionType = 1;
	ColumnHeader listener = null;
	boolean isBusy = false;
	boolean confirmed = false;
	boolean diffPricePending = false;
	boolean confirmed2 = false;
	boolean changing = false;
	CertificateChecker orderData = new CertificateChecker();
	Vector<AccountInfo> orderList = new Vector<AccountInfo>();
	/**
	 * Starts at -1, meaning nothing is picked yet. A pick in the instrument spinner overwrites it
	 * with the value loadSelectedItem returns.
	 */
	int selectedIndex = -1;
	byte messageCode = (byte) 0;
	/**
	 * Number of rows buildLayout2 creates. Rows 0 to 12 are addressed by fixed index there, so any
	 * value below 13 makes that method throw ArrayIndexOutOfBoundsException.
	 */
	private int putRowCount = 13;
	long optionsLastPrice = Integer.MIN_VALUE;
	int decimalPlaces = 2;
	int buyContractIndex = 0;
	int compoundStrike2 = 0;
	int buyMonthIndex = 0;
	int contractIndex2 = 0;
	int selectedTab = 0;
	int lastSelected = -1;
	/**
	 * Sizes below are passed to setTextSize with unit 0 (TypedValue.COMPLEX_UNIT_PX), so they are
	 * raw pixels and are not scaled for screen density.
	 */
	float textSize = 18;
	float editTextSize = 18;
	float spinnerTextSize = 18;
	int labelWidth = 45;
	int buttonHeight = 35;
	int editWidth = 90;
	int confirmWidth = 100;
	ComboSpinner spinnerC = null;
	/**
	 * The strategy spinner stores the picked index in selectedTab, so the array order is part of
	 * the contract. Index 0 is the custom entry and is selected by default.
	 */
	String[] strategyOptions = { "自訂", "價格價差", "跨月價差", "跨式組合", "勒式組合", "轉換/逆轉組合" };
	/**
	 * These arrays must be assigned before buildLayout2 runs. It passes them to the spinners and
	 * indexes them with buyContractIndex, buyMonthIndex, compoundStrike2 and contractIndex2. A
	 * null array or an out-of-range index throws there.
	 */
	String[] buyContractOptions = null;
	String[] compoundCodesB = null;
	String[] buyMonthOptions = null;
	String[] compoundPrices2 = null;

	private View.OnClickListener plusClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		{
			// An empty or non-numeric lot field makes parseInt throw NumberFormatException. Any
			// range check is left to setCompoundOptionsLot.
			int lot = Integer.parseInt(compoundCountEdit.getText().toString()) + 1;
			setCompoundOptionsLot(lot);
		}
	};

	// Long press on plus jumps to the maximum lot
	private View.OnLongClickListener plusLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view)
		{
			setCompoundOptionsLot(maxLot);
			// Returning false leaves the long press unconsumed. Android then also delivers the
			// plain click on release, so plusClickListener runs after this one.
			return false;
		}
	};

	private View.OnClickListener minusClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		{
			int lot = Integer.parseInt(compoundCountEdit.getText().toString()) - 1;
			setCompoundOptionsLot(lot);
		}
	};

	// Long press on minus resets to one lot
	private View.OnLongClickListener minusLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view)
		{
			setCompoundOptionsLot(1);
			// Returning false here also lets minusClickListener run on release, after the lot was
			// set to 1.
			return false;
		}
	};

	// Position type buttons: 0 = auto, 1 = new position, 2 = close position
	private View.OnClickListener autoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		{
			setButtonState(autoButton3, true, 0);
			setButtonState(newPositionButton2, false, 1);
			setButtonState(closeButton3, false, 2);
			offsetType = 0;
		}
	};

	private View.OnClickListener newPositionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		{
			setButtonState(autoButton3, false, 0);
			setButtonState(newPositionButton2, true, 1);
			setButtonState(closeButton3, false, 2);
			offsetType = 1;
		}
	};

	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		{
			setButtonState(autoButton3, false, 0);
			setButtonState(newPositionButton2, false, 1);
			setButtonState(closeButton3, true, 2);
			offsetType = 2;
		}
	};

	/**
	 * Builds rows in this order: 0 instrument picker, 1 product type, 2 contract and strategy, 3
	 * column headers, 4 and 5 the two legs, 6 added with no children, 7 position type, 8 time in
	 * force, 9 price, 10 limit/market, 11 lot count, 12 confirm. backgroundFrame, contentLayout,
	 * lotContainer and diffPriceContainer must already exist. This method only uses them.
	 */
	private void buildLayout2()
	{
		formPanel = new LinearLayout(appContext);
		formPanel.setOrientation(VERTICAL);
		formPanel.setBackgroundColor(-11579569);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Rows keep the panel's fill colour unless
		// they are later set to -1 (opaque white).
		formPanel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 17.0F));

		rowLayouts2 = new LinearLayout[putRowCount];
		for (int i = 0; i < putRowCount; i++)
		{
			rowLayouts2[i] = new LinearLayout(appContext);
			rowLayouts2[i].setOrientation(HORIZONTAL);
			rowLayouts2[i].setBackgroundColor(-11579569);
			rowLayouts2[i].setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 17.0F));
		}
	
		// The picker row is added only when orderList has items. With an empty list, row 0 is
		// never attached and spinnerC stays null.
		if (orderList.size() > 0)
		{
			String[] labels = new String[orderList.size()];
	
			for (int i = 0; i < orderList.size(); i++)
			{
				// Entries with kind 2 get the "(期)" suffix. Each label reads "code name market"
				// plus that suffix, e.g. "X Y Z(期)".
				String suffix = orderList.get(i).kind == 2 ? "(期)" : "";
				labels[i] = orderList.get(i).code + " " + orderList.get(i).name + " " + orderList.get(i).market + suffix;
			}
			spinnerC = new ComboSpinner(context, labels, 2);
			spinnerC.setLabelTextSize(0, (int)spinnerTextSize);
			spinnerC.setSelected(selectedIndex);
			MenuDialog.SelectionListener action = new MenuDialog.SelectionListener() {
				@Override
				public void onItemSelected(int which)
				{
					// Order matters. The manager is told the pick first, then a new
					// CertificateChecker is filled so no data from the previous pick carries over.
					// Only after that do onOrderReturn and submitOrder run.
					orderManager.selectItem(which);
					orderData = new CertificateChecker();
					selectedIndex = orderManager.loadSelectedItem(orderData);
					onOrderReturn();			
					submitOrder();
				}
			};
			spinnerC.setAction(action);
			spinnerC.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
	
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
			// Gravity 17 is Gravity.CENTER. The same value is used for setGravity(17) throughout.
			layoutParams.gravity = 17;
			rowLayouts2[0].addView(spinnerC , layoutParams);		
			rowLayouts2[0].setBackgroundColor(-1);
			formPanel.addView(rowLayouts2[0]);
		}
		sideSpinner = new MenuDialogSpinner(context);
		sideSpinner.setSpinnerType(3);
		sideSpinner.setSpinnerLineWidth(0);
		sideSpinner.setSpinnerTextSize((int)spinnerTextSize);
		sideSpinner.setMenuTextSize((int)spinnerTextSize);
		sideSpinner.setRectVisible(4);
		sideSpinner.setSpinnerShowAllText(true);
		String[] items = { "買進", "賣出" };
		sideSpinner.setMenuLabels(0, items);

		buyContractSpinner = new MenuDialogSpinner(context);
		buyContractSpinner.setSpinnerType(3);
		buyContractSpinner.setSpinnerShowAllText(true);
		buyContractSpinner.setSpinnerTextSize((int)spinnerTextSize);
		buyContractSpinner.setMenuTextSize((int)spinnerTextSize);
		buyContractSpinner.setRectVisible(4);

		// refreshMenu is called after setMenuLabels for the spinners fed from the runtime arrays.
		// The spinners with literal labels skip it.
		buyContractSpinner.setMenuLabels(0, buyContractOptions);
		buyContractSpinner.refreshMenu();
		buyMonthSpinner = new MenuDialogSpinner(context);
		buyMonthSpinner.setSpinnerType(3);
		buyMonthSpinner.setSpinnerTextSize((int)spinnerTextSize);
		buyMonthSpinner.setMenuTextSize((int)spinnerTextSize);
		buyMonthSpinner.setRectVisible(4);
		buyMonthSpinner.setSpinnerShowAllText(true);
		buyMonthSpinner.setMenuLabels(0, buyMonthOptions);
		buyMonthSpinner.refreshMenu();

		rightSpinner = new MenuDialogSpinner(context);
		rightSpinner.setSpinnerType(3);
		rightSpinner.setSpinnerTextSize((int)spinnerTextSize);
		rightSpinner.setMenuTextSize((int)spinnerTextSize);
		rightSpinner.setRectVisible(4);
		rightSpinner.setSpinnerShowAllText(true);
		String[] items3 = { "買權", "賣權" };
		rightSpinner.setMenuLabels(0, items3);

		contractSideSpinner = new MenuDialogSpinner(context);
		contractSideSpinner.setSpinnerType(3);
		contractSideSpinner.setSpinnerTextSize((int)spinnerTextSize);
		contractSideSpinner.setMenuTextSize((int)spinnerTextSize);
		contractSideSpinner.setSpinnerShowAllText(true);
		String[] items4 = { "買進", "賣出" };
		contractSideSpinner.setMenuLabels(0, items4);

		monthSpinner22 = new MenuDialogSpinner(context);
		monthSpinner22.setSpinnerType(3);
		monthSpinner22.setSpinnerShowAllText(true);
		monthSpinner22.setSpinnerTextSize((int)spinnerTextSize);
		monthSpinner22.setMenuTextSize((int)spinnerTextSize);
		monthSpinner22.setMenuLabels(0, compoundCodesB);
		monthSpinner22.refreshMenu();

		contractSpinner22 = new MenuDialogSpinner(context);
		contractSpinner22.setSpinnerType(3);
		contractSpinner22.setSpinnerTextSize((int)spinnerTextSize);
		contractSpinner22.setMenuTextSize((int)spinnerTextSize);
		contractSpinner22.setSpinnerShowAllText(true);
		contractSpinner22.setMenuLabels(0, compoundPrices2);
	
		contractSpinner22.refreshMenu();
		rightSpinner2 = new MenuDialogSpinner(context);
		rightSpinner2.setSpinnerType(3);
		rightSpinner2.setSpinnerTextSize((int)spinnerTextSize);
		rightSpinner2.setMenuTextSize((int)spinnerTextSize);
		rightSpinner2.setSpinnerShowAllText(true);
		String[] items5 = { "買權", "賣權" };
		rightSpinner2.setMenuLabels(0, items5);

		typeLabel4 = new TextView(appContext);
		typeLabel4.setText("種類");
		typeLabel4.setTextColor(-16777216);
		typeLabel4.setWidth(labelWidth);
		typeLabel4.setPadding(0, 0, 5, 0);
		typeLabel4.setTextSize(0, textSize);

		futuresButton4 = new Button(appContext);
		futuresButton4.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		futuresButton4.setText("期貨");
		futuresButton4.setHeight(buttonHeight);
		futuresButton4.setTextSize(0, textSize);
		futuresButton4.setOnClickListener(futuresClick);
		// Futures starts as the selected product type. The other three type buttons start
		// unselected.
		setButtonState(futuresButton4, true, 0);

		futuresSpreadButton2 = new Button(appContext);
		futuresSpreadButton2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 81.0F));
		futuresSpreadButton2.setText("期貨價差");
		futuresSpreadButton2.setHeight(buttonHeight);
		// The longer spread label is drawn at three quarters size. With textSize 18 that is
		// (int)13.5 = 13 px.
		futuresSpreadButton2.setTextSize(0, (int)(0.75D * textSize));
		futuresSpreadButton2.setPadding(0, 15, 0, 15);
		futuresSpreadButton2.setOnClickListener(futuresSpreadClick);
		setButtonState(futuresSpreadButton2, false, 1);

		optionRightButton = new Button(appContext);
		optionRightButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		optionRightButton.setText("選擇權");
		optionRightButton.setHeight(buttonHeight);
		optionRightButton.setTextSize(0, textSize);
		orderTypeButton.setPadding(0, 15, 0, 15);
		optionRightButton.setOnClickListener(optionRightClick);
		setButtonState(optionRightButton, false, 0);

		complexButton = new Button(appContext);
		complexButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		complexButton.setText("複式選");
		complexButton.setHeight(buttonHeight);
		complexButton.setTextSize(0, textSize);
		complexButton.setPadding(0, 15, 0, 15);
		complexButton.setOnClickListener(complexClick);
		setButtonState(complexButton, false, 0);

		rowLayouts2[1].setBackgroundColor(-1);
		rowLayouts2[1].addView(typeLabel4);
		rowLayouts2[1].addView(futuresButton4);
		rowLayouts2[1].addView(futuresSpreadButton2);
		rowLayouts2[1].addView(optionRightButton);
		rowLayouts2[1].addView(complexButton);
		rowLayouts2[1].setPadding(1, 2, 5, 5);
		formPanel.addView(rowLayouts2[1]);

		productLabel4 = new TextView(appContext);
		productLabel4.setText("商品");
		productLabel4.setTextColor(-16777216);
		productLabel4.setWidth(labelWidth);
		productLabel4.setPadding(0, 0, 5, 0);
		productLabel4.setTextSize(0, textSize);
		optionContractEdit = new EditText(context);
		// Input type 0 (TYPE_NULL) keeps the soft keyboard from opening. A tap goes to
		// diffContractPickListener instead of typing.
		optionContractEdit.setInputType(0);
		optionContractEdit.setOnClickListener(diffContractPickListener);
		optionContractEdit.setWidth(editWidth * 2);
		optionContractEdit.setHeight(buttonHeight);
		optionContractEdit.setTextSize(0, editTextSize);
		optionContractEdit.setPadding(0, 0, 0, 0);
		optionContractEdit.setGravity(17);
		optionContractEdit.setCursorVisible(false);
		optionContractEdit.setSingleLine();
		optionContractEdit.setText("");

		rowLayouts2[2].addView(this.productLabel4);
		rowLayouts2[2].addView(this.optionContractEdit);

		strategyLabel = new TextView(appContext);
		strategyLabel.setText("策略");
		strategyLabel.setTextColor(-16777216);
		strategyLabel.setWidth(labelWidth);
		strategyLabel.setPadding(0, 0, 5, 0);
		strategyLabel.setTextSize(0, textSize);
		strategySpinnerView = new ComboSpinner(context, strategyOptions, 2);
		strategySpinnerView.setLabelTextSize(0, (int)spinnerTextSize);
		strategySpinnerView.setSelected(0);
		// Menu width is eight text heights, 18 * 8 = 144 px with the defaults.
		strategySpinnerView.setMenuWidth((int)spinnerTextSize * 8);

		strategySpinnerView.setPadding(0, 12, 0, 0);

		MenuDialog.SelectionListener action = new MenuDialog.SelectionListener() {
			@Override
			public void onItemSelected(int which)
			{
				// Only the index is stored and the price labels are cleared. No leg rows are
				// rebuilt here.
				selectedTab = which;
				strategySpinnerView.setSelected(selectedTab);
				clearPriceLabels();
			}
		};
		strategySpinnerView.setAction(action);
		strategySpinnerView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0F));

		rowLayouts2[2].addView(strategyLabel);
		rowLayouts2[2].addView(strategySpinnerView);

		rowLayouts2[2].setBackgroundColor(-1);
		rowLayouts2[2].setPadding(1, 2, 5, 5);
		formPanel.addView(rowLayouts2[2]);

		contractLabel2 = new TextView(appContext);
		contractLabel2.setText("契約");
		contractLabel2.setTextColor(-16777216);
		contractLabel2.setWidth(labelWidth);
		contractLabel2.setPadding(0, 0, 5, 0);
		contractLabel2.setTextSize(0, textSize);
		tradeLabel = new TextView(appContext);
		tradeLabel.setText("買賣");
		tradeLabel.setTextColor(-16777216);
		tradeLabel.setWidth(labelWidth);
		tradeLabel.setTextSize(0, textSize);
		tradeLabel.setGravity(17);
		tradeLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));

		expiryMonthLabel = new TextView(appContext);
		expiryMonthLabel.setText("履約月");
		expiryMonthLabel.setGravity(17);
		expiryMonthLabel.setTextColor(-16777216);
		expiryMonthLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		expiryMonthLabel.setTextSize(0, textSize);

		contractPriceLabel2 = new TextView(appContext);
		contractPriceLabel2.setText("履約價");
		contractPriceLabel2.setTextColor(-16777216);
		contractPriceLabel2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		contractPriceLabel2.setGravity(17);
		contractPriceLabel2.setTextSize(0, textSize);
		tradeRightLabel = new TextView(appContext);
		tradeRightLabel.setText("買賣權");
		tradeRightLabel.setGravity(17);
		tradeRightLabel.setTextColor(-16777216);
		tradeRightLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		tradeRightLabel.setTextSize(0, textSize);

		rowLayouts2[3].addView(this.contractLabel2);
		rowLayouts2[3].addView(this.tradeLabel);
		rowLayouts2[3].addView(this.expiryMonthLabel);
		rowLayouts2[3].addView(this.contractPriceLabel2);
		rowLayouts2[3].addView(this.tradeRightLabel);
		rowLayouts2[3].setPadding(0, 2, 5, 5);
		rowLayouts2[3].setBackgroundColor(-1);
		// The header row and both leg rows share rowClick, so it receives whichever row view was
		// tapped.
		rowLayouts2[3].setOnClickListener(rowClick);
		formPanel.addView(rowLayouts2[3]);

		infoLabel = new TextView(appContext);
		// &#9432; is the circled "i" information glyph, drawn at 1.5 times textSize (27 px with
		// the defaults).
		infoLabel.setText(Html.fromHtml("<font color='#0000FF'><strong><span>&#9432;</span></strong></font>"));
		infoLabel.setTextColor(-16777216);
		infoLabel.setWidth(labelWidth);
		infoLabel.setGravity(17);
		infoLabel.setTextSize(0,  (int)(1.5D * textSize));

		buyLabel2 = new TextView(appContext);
		buyLabel2.setText("買進");
		buyLabel2.setGravity(17);
		buyLabel2.setTextColor(-65536);
		buyLabel2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		buyLabel2.setTextSize(0, textSize);
		buyContractLabel = new TextView(appContext);
		// Reads the runtime arrays directly, so buyContractOptions and buyMonthOptions must hold
		// at least buyContractIndex + 1 and buyMonthIndex + 1 entries.
		buyContractLabel.setText(buyContractOptions[buyContractIndex]);
		buyContractLabel.setGravity(17);
		buyContractLabel.setTextColor(-26368);
		buyContractLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		buyContractLabel.setTextSize(0, textSize);
		buyMonthLabel = new TextView(appContext);
		buyMonthLabel.setText(buyMonthOptions[buyMonthIndex]);
		buyMonthLabel.setTextColor(-26368);
		buyMonthLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		buyMonthLabel.setGravity(17);
		buyMonthLabel.setTextSize(0, textSize);
		buyRightLabel = new TextView(appContext);
		buyRightLabel.setText("買權");
		buyRightLabel.setGravity(17);
		buyRightLabel.setTextColor(-65536);
		buyRightLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		buyRightLabel.setTextSize(0, textSize);

		rowLayouts2[4].addView(infoLabel);
		rowLayouts2[4].addView(this.buyLabel2);
		rowLayouts2[4].addView(this.buyContractLabel);
		rowLayouts2[4].addView(this.buyMonthLabel);
		rowLayouts2[4].addView(this.buyRightLabel);
		rowLayouts2[4].setPadding(0, 2, 5, 5);
		rowLayouts2[4].setBackgroundColor(-1);
		rowLayouts2[4].setOnClickListener(rowClick);
		formPanel.addView(rowLayouts2[4]);

		TextView label = new TextView(appContext);
		label.setText("");
		label.setTextColor(-16777216);
		label.setWidth(labelWidth);
		label.setGravity(17);
		label.setTextSize(0, textSize);
		sellLabel2 = new TextView(appContext);
		sellLabel2.setText("買進");
		sellLabel2.setGravity(17);
		sellLabel2.setTextColor(-65536);
		sellLabel2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		sellLabel2.setTextSize(0, textSize);
		monthText2 = new TextView(appContext);
		// compoundCodesB is indexed by compoundStrike2 and compoundPrices2 by contractIndex2. Both
		// need an entry at those positions.
		monthText2.setText(compoundCodesB[compoundStrike2]);
		monthText2.setGravity(17);
		monthText2.setTextColor(-26368);
		monthText2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0F));
		monthText2.setTextSize(0, textSize);
		contractText2 = new TextView(appContext);
		contractText2.setText(compoundPrices2[contractIndex2]);
		contractText2.setTextColor(-26368);
		contractText2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		contractText2.setGravity(17);
		contractText2.setTextSize(0, textSize);
		rightText2 = new TextView(appContext);
		rightText2.setText("買權");
		rightText2.setGravity(17);
		rightText2.setTextColor(-65536);
		rightText2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
		rightText2.setTextSize(0, textSize);

		rowLayouts2[5].addView(label);
		rowLayouts2[5].addView(this.sellLabel2);
		rowLayouts2[5].addView(this.monthText2);
		rowLayouts2[5].addView(this.contractText2);
		rowLayouts2[5].addView(this.rightText2);
		rowLayouts2[5].setPadding(0, 2, 5, 5);
		rowLayouts2[5].setBackgroundColor(-1);
		rowLayouts2[5].setOnClickListener(rowClick);
		this.formPanel.addView(rowLayouts2[5]);
		formPanel.addView(rowLayouts2[6]);

		offsetLabel3 = new TextView(appContext);
		offsetLabel3.setText("倉別");
		offsetLabel3.setTextColor(-16777216);
		offsetLabel3.setWidth(labelWidth);
		offsetLabel3.setPadding(0, 0, 5, 15);
		offsetLabel3.setTextSize(0, textSize);

		autoButton3 = new Button(appContext);
		autoButton3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		autoButton3.setText("自動");
		autoButton3.setHeight(buttonHeight);
		autoButton3.setTextSize(0, textSize);
		autoButton3.setPadding(0, 0, 0, 15);
		autoButton3.setOnClickListener(autoClickListener);
		// Auto is the initial position type, matching the offsetType these buttons set (0 auto, 1
		// new, 2 close).
		setButtonState(autoButton3, true, 0);

		newPositionButton2 = new Button(appContext);
		newPositionButton2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		newPositionButton2.setText("新倉");
		newPositionButton2.setHeight(buttonHeight);
		newPositionButton2.setTextSize(0, textSize);
		newPositionButton2.setPadding(0, 0, 0, 15);
		newPositionButton2.setOnClickListener(newPositionClickListener);
		setButtonState(newPositionButton2, false, 0);

		closeButton3 = new Button(appContext);
		closeButton3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		closeButton3.setText("平倉");
		closeButton3.setHeight(buttonHeight);
		closeButton3.setTextSize(0, textSize);
		closeButton3.setPadding(0, 0, 0, 15);
		closeButton3.setOnClickListener(closeClickListener);
		setButtonState(closeButton3, false, 0);

		rowLayouts2[7].setBackgroundColor(-1);
		rowLayouts2[7].addView(offsetLabel3);
		rowLayouts2[7].addView(autoButton3);
		rowLayouts2[7].addView(newPositionButton2);
		rowLayouts2[7].addView(closeButton3);
		rowLayouts2[7].setPadding(1, 2, 5, 5);
		formPanel.addView(rowLayouts2[7]);

		entrustLabel3 = new TextView(appContext);
		entrustLabel3.setText("委託");
		entrustLabel3.setTextColor(-16777216);
		entrustLabel3.setWidth(labelWidth);
		entrustLabel3.setPadding(0, 0, 5, 15);
		entrustLabel3.setTextSize(0, textSize);

		directionButton1 = new Button(appContext);
		directionButton1.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		directionButton1.setText("IOC");
		directionButton1.setHeight(buttonHeight);
		directionButton1.setTextSize(0, textSize);
		directionButton1.setPadding(0, 0, 0, 15);
		directionButton1.setOnClickListener(iocClick);
		// IOC starts selected and FOK unselected.
		setButtonState(directionButton1, true, 0);

		directionButton2 = new Button(appContext);
		directionButton2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		directionButton2.setText("FOK");
		directionButton2.setHeight(buttonHeight);
		directionButton2.setTextSize(0, textSize);
		directionButton2.setPadding(0, 0, 0, 15);
		directionButton2.setOnClickListener(fokClick);
		setButtonState(directionButton2, false, 0);

		directionButton3 = new Button(appContext);
		directionButton3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		directionButton3.setText("ROD");
		directionButton3.setHeight(buttonHeight);
		directionButton3.setTextSize(0, textSize);

		setButtonState(directionButton3, false, 0);
		// Visibility 4 is View.INVISIBLE. ROD keeps its slot in the row, so the IOC and FOK widths
		// do not change. ROD has no click listener.
		directionButton3.setVisibility(4);

		rowLayouts2[8].setBackgroundColor(-1);
		rowLayouts2[8].addView(entrustLabel3);
		rowLayouts2[8].addView(directionButton1);
		rowLayouts2[8].addView(directionButton2);
		rowLayouts2[8].addView(directionButton3);
		rowLayouts2[8].setPadding(1, 2, 5, 5);
		formPanel.addView(rowLayouts2[8]);

		priceLabel2 = new TextView(appContext);
		priceLabel2.setText("價格");
		priceLabel2.setTextColor(-16777216);
		priceLabel2.setWidth(labelWidth);
		priceLabel2.setPadding(0, 0, 5, 0);
		priceLabel2.setTextSize(0, textSize);
		decimalEdit = new EditText(appContext);
		TextInputUtil.setupEditText(decimalEdit, false,8, 3);
		decimalEdit.setWidth(editWidth);
		decimalEdit.setHeight(buttonHeight);
		decimalEdit.setCursorVisible(true);
		decimalEdit.setTextSize(0, editTextSize);
		// Visibility 0 is View.VISIBLE.
		decimalEdit.setVisibility(0);
		decimalEdit.setText("0.0");

		rowLayouts2[9].setBackgroundColor(-1);
		rowLayouts2[9].addView(priceLabel2);
		rowLayouts2[9].addView(decimalEdit);
		rowLayouts2[9].setPadding(1, 2, 5, 5);
		formPanel.addView(rowLayouts2[9]);

		TextView label2 = new TextView(appContext);
		label2.setText("");
		label2.setTextColor(-16777216);
		label2.setWidth(labelWidth);
		label2.setGravity(17);
		label2.setTextSize(0, textSize);
		limitPriceButton = new Button(appContext);
		limitPriceButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		limitPriceButton.setText("限價");
		limitPriceButton.setHeight(buttonHeight);
		limitPriceButton.setTextSize(0, textSize);
		limitPriceButton.setPadding(0, 0, 0, 15);
		limitPriceButton.setOnClickListener(limitPriceClick);
		setButtonState(limitPriceButton, true, 0);

		marketPriceButton = new Button(appContext);
		marketPriceButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 81.0F));
		marketPriceButton.setText("市價");
		marketPriceButton.setHeight(buttonHeight);
		marketPriceButton.setTextSize(0, textSize);
		marketPriceButton.setPadding(0, 0, 0, 15);
		marketPriceButton.setOnClickListener(marketPriceClick);
		setButtonState(marketPriceButton, false, 2);

		rowLayouts2[10].setBackgroundColor(-1);
		rowLayouts2[10].addView(label2);
		rowLayouts2[10].addView(limitPriceButton);
		rowLayouts2[10].addView(marketPriceButton);
		formPanel.addView(rowLayouts2[10]);

		quantityLabel2 = new TextView(appContext);
		quantityLabel2.setText("口數");
		quantityLabel2.setTextColor(-16777216);
		quantityLabel2.setWidth(labelWidth);
		quantityLabel2.setPadding(0, 0, 5, 0);
		quantityLabel2.setTextSize(0, textSize);
		compoundCountEdit = new EditText(appContext);
		TextInputUtil.setupEditText(compoundCountEdit, false, 3, 2);
		// Lot field width scales with the edit text size, (int)(2.6 * 18) = 46 px with the
		// defaults.
		compoundCountEdit.setWidth((int)(2.6D * editTextSize));
		compoundCountEdit.setHeight(buttonHeight);
		compoundCountEdit.setTextSize(0, editTextSize);

		// Drawables are looked up by name at runtime. A missing name yields id 0, and
		// setBackgroundResource(0) leaves the button with no background.
		int resMinus = appContext.getResources().getIdentifier("btn_minus", "drawable", appContext.getPackageName());
		minusButton2 = new Button(appContext);
		minusButton2.setHeight(buttonHeight);
		minusButton2.setWidth(buttonHeight);
		minusButton2.setOnClickListener(minusClickListener);
		minusButton2.setOnLongClickListener(minusLongClickListener);
		minusButton2.setBackgroundResource(resMinus);
		
		int resPlus = appContext.getResources().getIdentifier("btn_plus", "drawable", appContext.getPackageName());
		plusButton2 = new Button(context);
		plusButton2.setHeight(buttonHeight);
		plusButton2.setWidth(buttonHeight);
		plusButton2.setOnClickListener(plusClickListener);
		plusButton2.setOnLongClickListener(plusLongClickListener);
		plusButton2.setBackgroundResource(resPlus);

		rowLayouts2[11].setBackgroundColor(-1);

		rowLayouts2[11].addView(quantityLabel2);
		rowLayouts2[11].addView(minusButton2);
		rowLayouts2[11].addView(compoundCountEdit);
		rowLayouts2[11].addView(plusButton2);
		rowLayouts2[11].setPadding(1, 2, 5, 5);
		formPanel.addView(rowLayouts2[11]);

		// Must come after compoundCountEdit is created, because the plus and minus listeners parse
		// that field.
		setCompoundOptionsLot(1);
		closeButton = new Button(context);
		closeButton.setTextSize(0, textSize);
		closeButton.setWidth(confirmWidth);
		// The confirm button is 1.5 times the normal height, (int)52.5 = 52 px with buttonHeight
		// 35.
		closeButton.setHeight((int)(1.5D * buttonHeight));
		setButtonState(closeButton, false, 1);
		closeButton.setText("確認送出");
		// Runs after the initial state and label are set.
		refreshCloseButton();
		closeButton.setOnClickListener(confirmClick);

		rowLayouts2[12].setBackgroundColor(-1);
		rowLayouts2[12].setPadding(5, 2, 5, 5);
		rowLayouts2[12].addView(closeButton);
		formPanel.addView(rowLayouts2[12]);
		scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		scrollView.setHorizontalScrollBarEnabled(true);
		// Nesting is ScrollView > backgroundFrame > formPanel, so the whole form scrolls as one
		// block.
		OrderPanel3.this.backgroundFrame.addView(formPanel);
		scrollView.addView(backgroundFrame);
		addView(scrollView);
		// The form ends INVISIBLE. Its space is reserved, but nothing in it shows until its
		// visibility is changed again.
		contentLayout.setVisibility(View.VISIBLE);
		lotContainer.setVisibility(View.INVISIBLE);
		diffPriceContainer.setVisibility(View.INVISIBLE);
		formPanel.setVisibility(View.INVISIBLE);
	}

	public static class IndexList {
		ArrayList<Integer> indices;
	}
}
