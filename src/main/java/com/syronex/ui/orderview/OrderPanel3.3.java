package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.syronex.kernel.optionservice.OPTION_CONTRACT_NAME;
import com.syronex.ui.common.Settings2;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.PriceTextView;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.Vector;

public class OrderPanel3 extends LinearLayout {
	private LinearLayout contentLayout;
	private Button fokButton;
	private Button modeButton3;
	private EditText productInput;
	private EditText lotEdit;
	private EditText priceEdit;
	private TextView typeLabel;
	private TextView productLabel;
	private TextView contractLabelA;
	private TextView sideLabel;
	private TextView quantityLabel;
	private TextView offsetLabel;
	private TextView orderTypeLabel;
	private TextView priceLabel;
	private Button limitButton;
	private Button marketButton;
	private Button rangeMarketButton;
	private SeekBar priceSeekBar;
	private Button plusButton;
	private Button minusButton;
	private LinearLayout quoteLayout;
	private LinearLayout quoteLabelsRow;
	private LinearLayout quoteValuesRow;
	private TextView buyQuoteLabel;
	private TextView sellQuoteLabel;
	private TextView lastQuoteLabel;
	private LinearLayout topLayout;
	private FrameLayout backgroundFrame;
	private LinearLayout[] rowLayouts;
	private Button buyButton;
	private Button futuresButton;
	private Button spreadButton;
	private Button optionButton;
	private Button comboButton;
	private Button buyButton2;
	private Button sellButton;
	private Button lotMinusButton;
	private Button lotPlusButton;
	private Button autoButton;
	private Button openButton;
	private Button closeButton2;
	private Button dayTradeButton;
	private Button iocButton;
	private TextView hintLabel;
	private OrderManager orderManager = null;
	AlertDialog dialog = null;
	int sessionType = 1;

	PasswordVerifier listener = null;
	boolean isBusy = false;
	boolean confirmed = false;
	boolean diffPricePending = false;
	boolean confirmed2 = false;

	boolean flagL = false;
	boolean changing = false;

	CertificateChecker orderData = new CertificateChecker();
	Vector<AccountInfo> orderList = new Vector<AccountInfo>();

	int selectedIndex = -1;

	public int presetValue = 50;

	/**
	 * new Handler() binds to the looper of the thread that constructs the panel, so work posted
	 * through it runs on that thread.
	 */
	final Handler uiHandler = new Handler();

	int accountType = -1;
	OrderBookView2 actionHandler = null;
	//-1:未選 0:買進 1:賣出
	byte side = 0;
	byte priceType = 0;

	//界面標籤總數...
	private int rowCount = 13;

	TreeMap<String,OPTION_CONTRACT_NAME> contractNames = null;

	int maxLotsPerOrder = 20;

	int decimalPlaces = 2;
	int lastSelected = -1;

	private PriceStepHelper priceConverter = null;

	//字體大小...
	float baseTextSize = 18.0F;
	float textSize = 18.0F;
	float editTextSize = 18.0F;
	float spinnerTextSize = 18.0F;

	int labelWidth = 45;
	int buttonHeight = 35;
	int editWidth = 90;
	int confirmWidth = 100;

	private PriceTextView bidView = null;

	private PriceTextView askView2 = null;

	private PriceTextView lastQuoteView = null;

	//帳號選項...
	ComboSpinner contractSpinner = null;

	/**
	 * The three time-in-force buttons act as one exclusive group. IOC and FOK are cleared, ROD is
	 * lit, and orderCondition is set to 0 to match the ROD state.
	 */
	private View.OnClickListener rodClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			setButtonState(iocButton, false, 0);
			setButtonState(fokButton, false, 1);
			setButtonState(modeButton3, true, 2);
			orderCondition = 0;
		}
	};

	private View.OnClickListener lotIncrementListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				// An empty or non-numeric field makes parseInt throw, so the catch resets the lot
				// to 0 rather than adding 1 to stale text. Any range check on the result is left
				// to setLot.
				int lot = Integer.parseInt(lotEdit.getText().toString()) + 1;
				setLot(lot);
			} catch (Exception e) {
				e.printStackTrace();
				setLot(0);
			}
		}
	};

	private View.OnLongClickListener lotPlusLongListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			setLot(maxLot);
			// Returning false leaves the long press unconsumed, so Android can still deliver the
			// normal click on release after the lot is set to maxLot.
			return false;
		}
	};

	private View.OnClickListener lotDecrementListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				// Same parse as the plus button. "5" becomes 4, while empty text or text that does
				// not parse resets the lot to 0.
				int lot = Integer.parseInt(lotEdit.getText().toString()) - 1;
				setLot(lot);
			} catch (Exception e) {
				e.printStackTrace();
				setLot(0);
			}
		}
	};

	private View.OnLongClickListener lotMinLongListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			setLot(1);
			// Returning false here too, so the decrement click may follow the reset to 1.
			return false;
		}
	};

	// 點選報價時帶入價格，無報價時不動作
	private View.OnClickListener buyQuoteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// -2147483648L is the "no quote" marker (Integer.MIN_VALUE widened to long). While a
			// side shows no quote, a tap does nothing instead of writing that marker into the
			// price field.
			if (bidPrice != -2147483648L) {
				setPrice(bidPrice);
			}
		}
	};

	private View.OnClickListener priceTwoListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Same guard as the buy quote: a missing ask leaves the price field as it is.
			if (askPrice != -2147483648L) {
				setPrice(askPrice);
			}
		}
	};

	private View.OnClickListener lastQuoteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Same guard for the last traded price.
			if (lastPrice != -2147483648L) {
				setPrice(lastPrice);
			}
		}
	};

	private View.OnClickListener productClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The field is prepared before the parent is notified, so whatever handles message
			// 1002 sees the prepared state. Without a parent handler, only the preparation
			// happens.
			prepareProductInput();
			if (parentHandler != null) {
				// Message.obtain takes a message from the shared pool. arg1 and arg2 carry the
				// request to the parent handler.
				Message message = Message.obtain();
				message.arg1 = 1002;
				message.arg2 = 0;
				parentHandler.sendMessage(message);
			}
		}
	};

	private Context appContext;
	private Context context;

	public static class IndexList {
		ArrayList<Integer> indices;
	}

	/**
	 * Builds the whole panel top to bottom. Each rowLayouts slot holds one labelled line, and the
	 * rows are added to contentLayout in index order. Fields such as side and priceType are set
	 * here alongside the matching button states, so it must run before anything reads them.
	 */
	private void buildLayout3() {

		priceConverter = new PriceStepHelper();
		topLayout = new LinearLayout(appContext);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setBackgroundColor(-11579569);
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17.0F));

		backgroundFrame = new FrameLayout(appContext);
		backgroundFrame.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17.0F));
		contentLayout = new LinearLayout(appContext);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(-11579569);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17.0F));

		// All rowCount rows are created up front, whether or not a row is later filled or added.
		rowLayouts = new LinearLayout[rowCount];
		for (int i = 0; i < rowCount; i++) {
			rowLayouts[i] = new LinearLayout(appContext);
			rowLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
			rowLayouts[i].setBackgroundColor(-11579569);
			rowLayouts[i].setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17.0F));
		}


		// The account row is built only when there is at least one account. With an empty list,
		// row 0 is never added and the product-type row becomes the first row shown.
		if (orderList.size() > 0) {

			String[] selections = new String[orderList.size()];


			for (int i = 0; i < orderList.size(); i++) {
				String name = "";
				// Accounts with marketType 2 get the "(期)" suffix so they can be told apart in the
				// list. Every other type shows no suffix.
				if (orderList.get(i).marketType == 2)
					name = "(期)";

				selections[i] = orderList.get(i).brokerId + " " + orderList.get(i).accountNo + " " + orderList.get(i).accountName + name;

			}



			contractSpinner = new ComboSpinner(context, selections, 2);
			contractSpinner.setLabelTextSize(0, (int) spinnerTextSize);
			// selectedIndex starts at -1, so until an account has been loaded the spinner is given
			// -1 as its selection.
			contractSpinner.setSelected(selectedIndex);
			// Inside this block the local name hides the PasswordVerifier field of the same name.
			MenuDialog.SelectionListener listener = new MenuDialog.SelectionListener() {

				@Override
				public void onItemSelected(int position) {

					// The order here matters. The manager switches account first, then a fresh
					// CertificateChecker is filled for that account and selectedIndex is taken
					// from the load. Only then are the account-dependent views refreshed, so they
					// never read the previous account's index.
					orderManager.selectAccount(position);
					orderData = new CertificateChecker();
					selectedIndex = orderManager.loadSelectedAccount(orderData);

					onAccountChanged();
					refreshOrderPanel();
				}
			};

			contractSpinner.setAction(listener);
			contractSpinner.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity =Gravity.CENTER;


			// The spinner is centred in row 0 by the gravity on its own layout params.
			rowLayouts[0].addView(contractSpinner,params);
			rowLayouts[0].setBackgroundColor(-9748);
			contentLayout.addView(rowLayouts[0]);

		}

		typeLabel=new TextView(appContext);
		typeLabel.setText("種類");
		typeLabel.setTextColor(Color.BLACK);
		typeLabel.setWidth(labelWidth);
		typeLabel.setPadding(0, 0, 5, 0);
		// Sizes use COMPLEX_UNIT_PX, so textSize and its variants are raw pixels and are not
		// scaled by screen density or font settings.
		typeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


		futuresButton = new Button(appContext);
		futuresButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		futuresButton.setText("期貨");
		futuresButton.setHeight(buttonHeight);
		futuresButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		futuresButton.setPadding(0, 15, 0, 15);
		futuresButton.setOnClickListener(futuresClickListener);

		setButtonState(futuresButton,true, 0);




		spreadButton = new Button(appContext);
		spreadButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 81.0F));
		spreadButton.setText("期貨價差");
		spreadButton.setHeight(buttonHeight);
		// This label gets three quarters of the normal text size, unlike the other type buttons in
		// the row.
		spreadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize * 0.75));
		spreadButton.setPadding(0, 15, 0, 15);
		spreadButton.setOnClickListener(spreadClickListener);
		setButtonState(spreadButton,false, 1);




		optionButton = new Button(appContext);
		optionButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		optionButton.setText("選擇權");
		optionButton.setHeight(buttonHeight);
		optionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		optionButton.setPadding(0, 15, 0, 15);
		optionButton.setOnClickListener(optionClickListener);
		setButtonState(optionButton,false, 1);



		comboButton = new Button(appContext);
		comboButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		comboButton.setText("複式選");
		comboButton.setHeight(buttonHeight);
		comboButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		comboButton.setPadding(0, 15, 5, 15);
		comboButton.setOnClickListener(comboClickListener);
		setButtonState(comboButton,false, 2);



		rowLayouts[1].setBackgroundColor(-9748);
		rowLayouts[1].addView(typeLabel);
		rowLayouts[1].addView(futuresButton);
		rowLayouts[1].addView(spreadButton);
		rowLayouts[1].addView(optionButton);
		rowLayouts[1].addView(comboButton);
		rowLayouts[1].setPadding(1, 2, 5, 2);
		contentLayout.addView(rowLayouts[1]);

		productLabel = new TextView(appContext);
		productLabel.setText("商品");
		productLabel.setTextColor(Color.BLACK);
		productLabel.setWidth(labelWidth);
		productLabel.setPadding(0, 0, 5, 0);
		productLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		productInput = new EditText(context);
		// TYPE_NULL keeps the soft keyboard from opening. Together with the hidden cursor, taps
		// are handled only by productClickListener, and the text is never typed directly.
		productInput.setInputType(InputType.TYPE_NULL);
		productInput.setOnClickListener(productClickListener);

		productInput.setWidth(editWidth * 2);
		productInput.setHeight(buttonHeight);
		productInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		productInput.setPadding(0, 0, 0, 0);
		productInput.setGravity(Gravity.CENTER);
		productInput.setCursorVisible(false);
		productInput.requestFocus();
		productInput.setSingleLine();
		productInput.setText("");

		contractLabelA = new TextView(appContext);
		contractLabelA.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);

	    rowLayouts[2].setBackgroundColor(-9748);
		rowLayouts[2].addView(productLabel);
		rowLayouts[2].addView(productInput);
		rowLayouts[2].setPadding(0, 1, 5, 1);
		contentLayout.addView(rowLayouts[2]);

		sideLabel = new TextView(appContext);
		sideLabel.setText("買賣");
		sideLabel.setTextColor(Color.BLACK);
		sideLabel.setWidth(labelWidth);
		sideLabel.setPadding(0, 0, 5, 0);
		sideLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		buyButton2 = new Button(appContext);
		// The view ids equal the side codes used by the side field: 0 for buy, 1 for sell.
		buyButton2.setId(0);
		buyButton2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		buyButton2.setText("買進");
		buyButton2.setHeight(buttonHeight);
		buyButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		buyButton2.setOnClickListener(buyClickListener);
		setButtonState(buyButton2,true, 0);

		sellButton = new Button(appContext);
		sellButton.setId(1);
		sellButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		sellButton.setText("賣出");
		sellButton.setHeight(buttonHeight);
		sellButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		sellButton.setOnClickListener(sellClickListener);
		setButtonState(sellButton,false, 2);


		rowLayouts[3].setBackgroundColor(-9748);
		rowLayouts[3].addView(sideLabel);
		rowLayouts[3].addView(buyButton2);
		rowLayouts[3].addView(sellButton);
		rowLayouts[3].setPadding(0, 1, 5, 1);
		contentLayout.addView(rowLayouts[3]);


		offsetLabel = new TextView(appContext);
		offsetLabel.setText("倉別");
		offsetLabel.setTextColor(Color.BLACK);
		offsetLabel.setWidth(labelWidth);
		offsetLabel.setPadding(0, 0, 5, 0);
		offsetLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


		autoButton = new Button(appContext);
		autoButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		autoButton.setText("自動");
		autoButton.setHeight(buttonHeight);
		autoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		autoButton.setPadding(0, 15, 0, 15);
		autoButton.setOnClickListener(autoClickListener);
		setButtonState(autoButton,true, 0);

		openButton = new Button(appContext);
		openButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		openButton.setText("新倉");
		openButton.setHeight(buttonHeight);
		openButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		openButton.setPadding(0, 15, 0, 15);
		openButton.setOnClickListener(openClickListener);
		setButtonState(openButton,false, 1);


		closeButton2 = new Button(appContext);
		closeButton2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		closeButton2.setText("平倉");
		closeButton2.setHeight(buttonHeight);
		closeButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		closeButton2.setPadding(0, 15, 0, 15);
		closeButton2.setOnClickListener(closeClickListener);
		setButtonState(closeButton2,false, 1);



		dayTradeButton = new Button(appContext);
		dayTradeButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		dayTradeButton.setText("當沖");
		dayTradeButton.setHeight(buttonHeight);
		dayTradeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		dayTradeButton.setPadding(0, 15, 5, 15);
		dayTradeButton.setOnClickListener(dayTradeClickListener);
		setButtonState(dayTradeButton,false, 2);

		rowLayouts[4].setBackgroundColor(-9748);
		rowLayouts[4].addView(offsetLabel);
		rowLayouts[4].addView(autoButton);
		rowLayouts[4].addView(openButton);
		rowLayouts[4].addView(closeButton2);
		rowLayouts[4].addView(dayTradeButton);
		rowLayouts[4].setPadding(0, 1, 0, 1);
		contentLayout.addView(rowLayouts[4]);

		orderTypeLabel = new TextView(appContext);
		orderTypeLabel.setText("委託");
		orderTypeLabel.setTextColor(Color.BLACK);
		orderTypeLabel.setWidth(labelWidth);
		orderTypeLabel.setPadding(0, 0, 5, 0);
		orderTypeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


		iocButton = new Button(appContext);
		iocButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		iocButton.setText("IOC");
		iocButton.setHeight(buttonHeight);
		iocButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		iocButton.setOnClickListener(iocClickListener);
		setButtonState(iocButton,false, 0);


		fokButton = new Button(appContext);
		fokButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		fokButton.setText("FOK");
		fokButton.setHeight(buttonHeight);
		fokButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		fokButton.setOnClickListener(fokClickListener);
		setButtonState(fokButton,false, 1);


		modeButton3 = new Button(appContext);
		modeButton3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		modeButton3.setText("ROD");
		modeButton3.setHeight(buttonHeight);
		modeButton3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		modeButton3.setOnClickListener(rodClickListener);
		setButtonState(modeButton3,true, 2);


		rowLayouts[5].setBackgroundColor(-9748);
		rowLayouts[5].setPadding(0, 5, 0, 0);
		rowLayouts[5].addView(orderTypeLabel);
		rowLayouts[5].addView(iocButton);
		rowLayouts[5].addView(fokButton);
		rowLayouts[5].addView(modeButton3);
		rowLayouts[5].setPadding(0, 1, 5, 1);
		contentLayout.addView(rowLayouts[5]);

		priceLabel = new TextView(appContext);
		priceLabel.setText("價格");
		priceLabel.setTextColor(Color.BLACK);
		priceLabel.setWidth(labelWidth);
		priceLabel.setPadding(0, 0, 5, 0);
		priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


		// 獲取圖標的 ID
		int iconId5 = context.getResources().getIdentifier("btn_minus", "drawable", context.getPackageName());

		// 設置減法按鈕...
		minusButton = new Button(context);
		minusButton.setHeight(buttonHeight);
		minusButton.setWidth(buttonHeight);
		minusButton.setGravity(Gravity.CENTER);
		minusButton.setPadding(1, 1, 1, 1);
		minusButton.setOnClickListener(priceMinusClickListener);
		minusButton.setBackgroundResource(iconId5); // 設置圖標圖像

		priceEdit = new EditText(appContext);
		TextInputUtil.setupEditText(priceEdit,false,8,3);


		priceEdit.setWidth(editWidth + 50);
		priceEdit.setHeight(buttonHeight);
		priceEdit.setPadding(0, 0, 0, 0);
		priceEdit.setGravity(Gravity.CENTER);
		priceEdit.setCursorVisible(true);
		priceEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		priceEdit.setVisibility(VISIBLE);


		// 獲取圖標的 ID
		int iconId6 = context.getResources().getIdentifier("btn_plus", "drawable", context.getPackageName());
		// 設置加法按鈕...
		plusButton = new Button(context);

		plusButton.setHeight(buttonHeight);
		plusButton.setWidth(buttonHeight);
		plusButton.setGravity(Gravity.CENTER);
		plusButton.setPadding(1, 1, 1, 1);
		plusButton.setOnClickListener(pricePlusClickListener);
		plusButton.setBackgroundResource(iconId6);

		rowLayouts[6].setBackgroundColor(-9748);
		rowLayouts[6].addView(priceLabel);
		rowLayouts[6].addView(minusButton);
		rowLayouts[6].addView(priceEdit);
		rowLayouts[6].addView(plusButton);

		contentLayout.addView(rowLayouts[6]);

		priceSeekBar = new SeekBar(context);
		priceSeekBar.setOnSeekBarChangeListener(priceSeekBarListener);
		priceSeekBar.setPadding(5, 5, 20, 5);
		LinearLayout.LayoutParams Params3=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT,1);
		priceSeekBar.setLayoutParams(Params3);

		rowLayouts[7].addView(priceSeekBar);
		// The left padding equals labelWidth, so the seek bar lines up with the controls after the
		// label column in the rows above.
		rowLayouts[7].setPadding(labelWidth, 2, 5, 2);
		contentLayout.addView(rowLayouts[7]);

		// This blank label has the same width as the other labels. It keeps the limit, market and
		// range-market buttons aligned with the buttons in the other rows.
		TextView emptyLabel = new TextView(appContext);
		emptyLabel.setText("");
		emptyLabel.setTextColor(Color.BLACK);
		emptyLabel.setWidth(labelWidth);
		emptyLabel.setPadding(0, 0, 5, 0);

		limitButton = new Button(appContext);
		limitButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		limitButton.setText("限價");
		limitButton.setHeight(buttonHeight);
		limitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		limitButton.setPadding(0, 15, 0, 15);
		limitButton.setOnClickListener(limitClickListener);
		// priceType is set to 1 together with lighting the limit button, so a new panel starts as
		// a limit order and field and button agree.
		priceType = 1;
		setButtonState(limitButton,true, 0);

		marketButton = new Button(appContext);
		marketButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		marketButton.setText("市價");
		marketButton.setHeight(buttonHeight);
		marketButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		marketButton.setPadding(0, 15, 0, 15);
		marketButton.setOnClickListener(marketClickListener);

		setButtonState(marketButton,false, 1);

		rangeMarketButton = new Button(appContext);
		rangeMarketButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 81.0F));
		rangeMarketButton.setText("範圍市價");
		rangeMarketButton.setHeight(buttonHeight);
		rangeMarketButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		rangeMarketButton.setPadding(0, 15, 5, 15);
		rangeMarketButton.setOnClickListener(rangeMarketClickListener);
		setButtonState(rangeMarketButton,false, 2);


		rowLayouts[8].setBackgroundColor(-9748);
		rowLayouts[8].addView(emptyLabel);
		rowLayouts[8].addView(limitButton);
		rowLayouts[8].addView(marketButton);
		rowLayouts[8].addView(rangeMarketButton);


		contentLayout.addView(rowLayouts[8]);

		quantityLabel = new TextView(appContext);
		quantityLabel.setText("口數");
		quantityLabel.setTextColor(Color.BLACK);
		quantityLabel.setWidth(labelWidth);
		quantityLabel.setPadding(0, 0, 5, 0);
		quantityLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


		// 獲取圖標的 ID
		int iconId7 = appContext.getResources().getIdentifier("btn_minus", "drawable", appContext.getPackageName());

		// 設置減法按鈕...
		lotMinusButton = new Button(appContext);

		lotMinusButton.setHeight(buttonHeight);
		lotMinusButton.setWidth(buttonHeight);
		lotMinusButton.setPadding(1, 1, 1, 1);
		lotMinusButton.setOnClickListener(lotDecrementListener);
		lotMinusButton.setOnLongClickListener(lotMinLongListener);
		lotMinusButton.setBackgroundResource(iconId7); // 設置圖標圖像

		lotEdit = new EditText(appContext);
		TextInputUtil.setupEditText(lotEdit,false,3,2);
		lotEdit.setWidth(editWidth + 50);
		lotEdit.setHeight(buttonHeight);
		lotEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		lotEdit.setPadding(0, 0, 0, 0);
		lotEdit.setGravity(Gravity.CENTER);
		lotEdit.setCursorVisible(true);

		// 獲取圖標的 ID
		int iconId8 = appContext.getResources().getIdentifier("btn_plus", "drawable", appContext.getPackageName());
		// 設置加法按鈕...
		lotPlusButton = new Button(context);
		lotPlusButton.setHeight(buttonHeight);
		lotPlusButton.setWidth(buttonHeight);
		lotPlusButton.setPadding(1, 1, 1, 1);
		lotPlusButton.setOnClickListener(lotIncrementListener);
		lotPlusButton.setOnLongClickListener(lotPlusLongListener);
		lotPlusButton.setBackgroundResource(iconId8);


		// Must run after lotEdit exists, because setLot writes into it. It gives the quantity a
		// starting value of 1.
		setLot(1);

		rowLayouts[9].setBackgroundColor(-9748);
		rowLayouts[9].addView(quantityLabel);
		rowLayouts[9].addView(lotMinusButton);
		LinearLayout.LayoutParams params3 =new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params3.gravity = Gravity.CENTER;
		rowLayouts[9].addView(lotEdit, params3);
		rowLayouts[9].addView(lotPlusButton);
		rowLayouts[9].setPadding(0, 1, 5, 1);
		contentLayout.addView(rowLayouts[9]);

		buyButton = new Button(context);
		buyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		buyButton.setWidth(confirmWidth);
		buyButton.setHeight((int)(buttonHeight*1.5));
		setButtonState(buyButton,false, 1);
		buyButton.setText("確認送出");
		// Runs after the button's initial state is set, so refreshBuyButton decides the final look
		// of the send button.
		refreshBuyButton();
		buyButton.setOnClickListener(confirmClickListener);


		//送出按鈕+五檔報價
		rowLayouts[10].setBackgroundColor(-9748);
		rowLayouts[10].setPadding(5, 2, 5, 20);
		rowLayouts[10].addView(buyButton);
		// 創建五檔報價的佈局...

		quoteLayout=new LinearLayout(appContext);
		quoteLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams quoteRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		quoteRowParams.weight=17;
		quoteLayout.setLayoutParams(quoteRowParams);

		quoteLabelsRow = new LinearLayout(appContext);
		quoteLabelsRow.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams quoteLabelsRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		quoteLabelsRowParams.weight=17;
		quoteLabelsRow.setLayoutParams(quoteLabelsRowParams);


		buyQuoteLabel = new TextView(appContext);
		buyQuoteLabel.setText("買進");
		buyQuoteLabel.setGravity(Gravity.CENTER);
		buyQuoteLabel.setTextColor(Color.BLACK);
		// The header text is wired to the same listener as the bid value below it, so tapping
		// either copies the bid into the price field.
		buyQuoteLabel.setOnClickListener(buyQuoteClickListener);
		LinearLayout.LayoutParams buyQuoteLabelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buyQuoteLabelParams.weight = 1;
		buyQuoteLabel.setLayoutParams(buyQuoteLabelParams);
		buyQuoteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


		sellQuoteLabel = new TextView(appContext);
		sellQuoteLabel.setText("賣出");
		sellQuoteLabel.setTextColor(Color.BLACK);
		// Header and ask value share priceTwoListener.
		sellQuoteLabel.setOnClickListener(priceTwoListener);
		LinearLayout.LayoutParams sellQuoteLabelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sellQuoteLabelParams.weight = 1;
		sellQuoteLabel.setLayoutParams(sellQuoteLabelParams);
		sellQuoteLabel.setGravity(Gravity.CENTER);
		sellQuoteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


		lastQuoteLabel = new TextView(appContext);
		lastQuoteLabel.setText("成交");
		lastQuoteLabel.setGravity(Gravity.CENTER);
		lastQuoteLabel.setTextColor(Color.BLACK);
		// Header and last-price value share lastQuoteClickListener.
		lastQuoteLabel.setOnClickListener(lastQuoteClickListener);
		LinearLayout.LayoutParams lastQuoteLabelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lastQuoteLabelParams.weight = 1;
		lastQuoteLabel.setLayoutParams(lastQuoteLabelParams);
		lastQuoteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);



		quoteLabelsRow.addView(buyQuoteLabel);
		quoteLabelsRow.addView(sellQuoteLabel);
		quoteLabelsRow.addView(lastQuoteLabel);



		quoteValuesRow=new LinearLayout(appContext);
		quoteValuesRow.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams quoteValuesRowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		quoteValuesRowLayoutParams.weight=17;
		quoteValuesRow.setLayoutParams(quoteValuesRowLayoutParams);




		bidView = new PriceTextView(context);
		bidView.initDisplay();
		// "----" is shown until a quote arrives. It matches the MIN_VALUE marker, which makes the
		// tap listeners ignore taps.
		bidView.setText("----");
		bidView.setTextColor(Color.WHITE);
		bidView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		bidView.setOnClickListener(buyQuoteClickListener);
		bidView.setGravity(Gravity.CENTER);

		askView2 = new PriceTextView(context);
		askView2.initDisplay();
		askView2.setText("----");
		askView2.setTextColor(Color.WHITE);
		askView2.setOnClickListener(priceTwoListener);
		askView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		askView2.setGravity(Gravity.CENTER);


		lastQuoteView = new PriceTextView(context);
		lastQuoteView.initDisplay();
		lastQuoteView.setText("----");
		lastQuoteView.setTextColor(Color.WHITE);
		lastQuoteView.setOnClickListener(lastQuoteClickListener);
		lastQuoteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		lastQuoteView.setGravity(Gravity.CENTER);


		quoteValuesRow.addView(bidView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17.0F));
		quoteValuesRow.addView(askView2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17.0F));
		quoteValuesRow.addView(lastQuoteView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17.0F));


		quoteLayout.addView(quoteLabelsRow);
		quoteLayout.addView(quoteValuesRow);

		// 將五檔報價佈局添加到送出列...
		rowLayouts[10].addView(quoteLayout);


		contentLayout.addView(rowLayouts[10]);



		hintLabel = new TextView(context);
		// The hint matches the behaviour of the quote listeners: tapping a price copies it into
		// the price field.
		hintLabel.setText("小提醒：點選五檔價格該價位可帶入價格欄位");
		hintLabel.setTextColor(Color.BLACK);
		hintLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 80.0F));
		hintLabel.setPadding(0, 0, 0, 0);
		hintLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.75F);

		rowLayouts[11].addView(hintLabel);
		// The hint sits in its own row below the send button and quotes.
		contentLayout.addView(rowLayouts[11]);


		accountType = Settings2.loadPublicOrder(context).getAccountType();


		// The stored account setting overrides the defaults set when the buy and sell buttons were
		// built. 0 leaves neither side lit and sets side to -1 (none chosen). 1 forces buy (0) and
		// 2 forces sell (1). Any other value keeps side at 0 with buy lit, as set earlier.
		if (accountType == 0) {
			setButtonState(buyButton2,false, 0);
			setButtonState(sellButton,false, 0);
			side = -1;
		} else if (accountType == 1) {
			setButtonState(buyButton2,true, 0);
			setButtonState(sellButton,false, 0);
			side = 0;
		} else if (accountType == 2) {
			setButtonState(buyButton2,false, 0);
			setButtonState(sellButton,true, 0);
			side = 1;
		}

		// Runs after side has been settled, so the background reflects the final buy/sell choice.
		refreshStockBackground();


		actionHandler = new OrderBookView2(context, baseTextSize);

		// A tap on an entry in the order book passes its price and quantity to
		// updateOptionDisplay.
		actionHandler.setOrderClickListener(new OrderBookView2.OrderClickListener() {
			@Override
			public void onOrderClick(int price, int quantity) {
				updateOptionDisplay(price, quantity);
			}
		});


		// The order book goes below all form rows, inside the same column.
		contentLayout.addView(actionHandler);


		// Every row is added to contentLayout first, and the finished column is then placed in
		// backgroundFrame.
		backgroundFrame.addView(contentLayout);
	}
}
