package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.syronex.kernel.talkwith.FutOrderDetail;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.database.AccountInfo;
import com.syronex.ui.database.CertificateChecker;
import com.syronex.ui.database.OrderManager;
import com.syronex.ui.database.TextInputUtil;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.etenwidget.SelectorView;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Futures spread order form. buildViews stacks the rows into panelFuturesDiff and hangs that on
 * backgroundFrame. All widget sizes here are raw pixels: setWidth and setHeight take pixels, and
 * text sizes use COMPLEX_UNIT_PX, so nothing is scaled by screen density.
 */
public class OrderPanel3 extends LinearLayout {
    private LinearLayout panelFuturesDiff;
    private FrameLayout backgroundFrame;
    private LinearLayout[] lotRows;
    private Button confirmButton;
    private Button lotMinusButton2;
    private Button lotPlusButton2;
    private SeekBar diffSeekBar;
    private Button lotPlusButton3;
    private Button lotMinusButton3;
    private EditText fullNameEditText;
    private EditText diffPriceEdit;
    private EditText diffLotInput;
    private RadioGroup buySellGroup;
    private RadioButton buyRadio;
    private RadioButton radioOneSecond;
    private RadioGroup radioGroupTwo;
    private RadioButton radioTwoFirst;
    private RadioButton radioTwoSecond;
    private TextView buyLabel;
    private TextView sellLabel;
    private TextView dealLabel;
    private TextView hintLabel;
    private LinearLayout quoteColumn;
    private LinearLayout quoteHeaderRow;
    private LinearLayout quoteValueRow;
    private TextView typeLabel2;
    private TextView productLabel2;
    private TextView blankLabel;
    private TextView buySellLabel;
    private TextView expiryLabel;
    private TextView rangeLabel;
    private TextView entrustLabel;
    private TextView lotLabel;
    private TextView lotLabel2;
    private Button futuresButton3;
    private Button spreadButton2;
    private Button optionButton2;
    private Button comboButton2;
    private Button autoButton2;
    private Button newPositionButton;
    private Button closePositionButton;
    private Button flatButton;
    private Button iocButton2;
    private Button fokButton2;
    private Button lotSubThreeButton;
    private Button limitButton2;
    private Button lotTabTwoButton;
    private Button lotTabThreeButton;
    private OrderManager orderManager = null;
    AlertDialog dialog = null;
    int sessionType = 1;
    PasswordVerifier listener = null;
    boolean isBusy = false, confirmed = false, diffPricePending = false, 
    		confirmed2 = false, changing = false, flagP = false;
    CertificateChecker orderData = new CertificateChecker();
    Vector<AccountInfo> orderList = new Vector<AccountInfo>();
    /**
     * -1 means no account is selected. It is replaced by the index that getSelectedAccount returns
     * whenever the account spinner changes.
     */
    int selectedIndex = -1;
    public int defaultRows = 50;
    int resultCode = 0;
    FutOrderDetail orderDetail = null;
    MyString resultMessage = null;
    StockBidAskView fivePriceView = null;
    /**
     * Must stay at least 14, because buildViews addresses lotRows[0] through lotRows[13] directly.
     */
    private int optionRowCount = 14;
    /**
     * Integer.MIN_VALUE marks a price with no value yet. The quote listeners test bid, ask and
     * close against the same sentinel before copying them into the price field.
     */
    long refPrice = Integer.MIN_VALUE;
    int contractCount = 0;
    byte contractIndex = 0;
    int maxLotsPerOrder = 20;
    int decimalPlaces = 2, lastSelected = -1;
    /**
     * textSize, editTextSize and spinnerTextSize all start equal to baseTextSize. This works only
     * because baseTextSize is declared first in the same statement.
     */
    float baseTextSize = 18f, textSize = baseTextSize,
    		editTextSize = baseTextSize,
    		spinnerTextSize = baseTextSize;
    /**
     * Pixel sizes. labelWidth is also reused as the seek bar row's left padding, so its changes
     * move that row too.
     */
    int labelWidth = 45, buttonHeight = 35, editWidth = 90, confirmWidth = 100;
    ComboSpinner buyLegMenu = null;
    ComboSpinner monthSpinner2 = null;
    private PriceTextView bidView2 = null;
    private PriceTextView askView = null;
    private PriceTextView closeView = null;
    int buySellIndex = 0, rangeIndex = 0;
    ComboSpinner contractSpinner2 = null;

    // ROD selected: clear IOC/FOK
    private View.OnClickListener rodClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The third argument of setButtonState follows the button's place in its row in every
            // call in this file: 0 for the first, 1 for a middle one, 2 for the last. Keep that
            // pattern when adding or reordering buttons.
            setButtonState(iocButton2, false, 0);
            setButtonState(fokButton2, false, 1);
            setButtonState(lotSubThreeButton, true, 2);
            // 0 is the order condition stored when ROD is chosen. IOC and FOK have their own
            // listeners.
            orderCondition = 0;
        }
    };
    private View.OnClickListener diffLotPlusListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // An empty or non-numeric lot field makes parseInt throw NumberFormatException.
                // The catch then passes 0 instead of a value one above the old lot.
                int lot = Integer.parseInt(diffLotInput.getText().toString()) + 1;
                setDiffPriceLot(lot);
            } catch (Exception e) {
                e.printStackTrace();
                setDiffPriceLot(0);
            }
        }
    };
    private View.OnLongClickListener diffLotPlusLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long click unconsumed. Android then also runs the
            // button's click listener when the finger lifts, so the plus listener runs after the
            // jump to maxLot.
            setDiffPriceLot(maxLot);
            return false;
        }
    };
    private View.OnLongClickListener diffLotMinusLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Long press on minus jumps straight to one lot. Returning false lets the minus click
            // listener run afterwards as well.
            setDiffPriceLot(1);
            return false;
        }
    };
    private View.OnClickListener buyPriceClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping the bid label or value copies the bid into the price field only once a bid
            // has arrived. Before that the tap does nothing.
            if (bidPrice2 != Integer.MIN_VALUE) {
                setDiffPricePrice(bidPrice2);
            }
        }
    };
    private View.OnClickListener diffPriceTwoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (askPrice2 != Integer.MIN_VALUE) {
                setDiffPricePrice(askPrice2);
            }
        }
    };
    private View.OnClickListener dealPriceClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any exception while copying the last trade price is dropped silently, so a bad tap
            // leaves the price field unchanged.
            try {
                if (closePrice != Integer.MIN_VALUE) {
                    setDiffPricePrice(closePrice);
                }
            } catch (Exception e) {}
        }
    };
    private View.OnClickListener productPickClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Focus leaves the edit fields before the product picker is requested. When handler is
            // null the request is dropped and nothing happens.
            clearEditFocus();
            if (handler != null) {
                Message message = Message.obtain();
                message.arg1 = 1002;
                message.arg2 = 0;
                handler.sendMessage(message);
            }
        }
    };
    private Context appContext;
    private Context context;

    public static class IndexList {
        ArrayList<Integer> indices;
    }

    /**
     * Rows must be appended in index order, because each addView puts the row below the previous
     * one. lotRows holds optionRowCount entries and indexes 0 to 13 are used, so optionRowCount
     * below 14 throws ArrayIndexOutOfBoundsException. backgroundFrame is not created here and must
     * be set before this runs, or the last line throws NullPointerException.
     */
    private void buildViews() {
        // Create main layout
        panelFuturesDiff = new LinearLayout(appContext);
        panelFuturesDiff.setOrientation(LinearLayout.VERTICAL);
        panelFuturesDiff.setBackgroundColor(0xff4f4f4f);
        panelFuturesDiff.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 
        		LayoutParams.WRAP_CONTENT, 17f));
        
        // Create sub-layouts
        lotRows = new LinearLayout[optionRowCount];
        for (int i = 0; i < optionRowCount; i++) {
            lotRows[i] = new LinearLayout(appContext);
            lotRows[i].setOrientation(LinearLayout.HORIZONTAL);
            lotRows[i].setBackgroundColor(0xff4f4f4f);
            lotRows[i].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 17f));       
        }

        // Row: entry selection spinner
        if (orderList.size() > 0) {
            String[] items = new String[orderList.size()];
            for (int i = 0; i < orderList.size(); i++) {
                // Accounts with accountType 2 get a suffix marker. All others show broker, account
                // and user separated by single spaces.
                String suffix = (orderList.get(i).accountType == 2) ? "(期)" : "";
                items[i] = orderList.get(i).brokerName + " " + orderList.get(i).accountId + " " + orderList.get(i).userName + suffix;
            }

            contractSpinner2 = new ComboSpinner(context, items, 2);
            contractSpinner2.setLabelTextSize(0, (int) spinnerTextSize);
            contractSpinner2.setSelected(selectedIndex);
            SelectorView.SelectionListener selectionListener = new SelectorView.SelectionListener() {
                @Override
                public void onItemSelected(int index) {
                    // Order matters here. The manager switches account first, and
                    // getSelectedAccount is then handed a freshly built CertificateChecker so no
                    // field of the previous account carries over. Its return value becomes
                    // selectedIndex before both refreshes run.
                    orderManager.selectAccount(index);
                    orderData = new CertificateChecker();
                    selectedIndex = orderManager.getSelectedAccount(orderData);
                    refreshAfterSelect();
                    refresh();
                }
            };
            contractSpinner2.setAction(selectionListener);
            contractSpinner2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
            LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            // 0x11 is Gravity.CENTER, which is CENTER_VERTICAL 0x10 combined with
            // CENTER_HORIZONTAL 0x01.
            paramss.gravity = 0x11;
            lotRows[0].addView(contractSpinner2,paramss);
            lotRows[0].setBackgroundColor(0xffffd9ec);
            panelFuturesDiff.addView(lotRows[0]);
        }

        // Row: Type selection
        typeLabel2 = new TextView(appContext);
        typeLabel2.setText("種類");
        typeLabel2.setTextColor(Color.BLACK);
        typeLabel2.setWidth(labelWidth);
        typeLabel2.setPadding(0, 0, 5, 0);
        typeLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        futuresButton3 = new Button(appContext);
        futuresButton3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        futuresButton3.setText("期貨");
        futuresButton3.setHeight(buttonHeight);
        futuresButton3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        futuresButton3.setPadding(0, 15, 0, 15);
        futuresButton3.setOnClickListener(futuresClickListener);
        setButtonState(futuresButton3, true, 0);

        spreadButton2 = new Button(appContext);
        spreadButton2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 81f));
        spreadButton2.setText("期貨價差");
        spreadButton2.setHeight(buttonHeight);
        // This label is longer than its neighbours, so it gets three quarters of the text size.
        // The int cast truncates, so 18 becomes 13.5 and then 13 px.
        spreadButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.75 * textSize));
        spreadButton2.setPadding(0, 15, 0, 15);
        spreadButton2.setOnClickListener(spreadClickListener);
        setButtonState(spreadButton2, false, 1);

        optionButton2 = new Button(appContext);
        optionButton2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        optionButton2.setText("選擇權");
        optionButton2.setHeight(buttonHeight);
        optionButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        optionButton2.setPadding(0, 15, 0, 15);
        optionButton2.setOnClickListener(optionClickListener);
        setButtonState(optionButton2, false, 1);

        comboButton2 = new Button(appContext);
        comboButton2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        comboButton2.setText("複式選");
        comboButton2.setHeight(buttonHeight);
        comboButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        comboButton2.setPadding(0, 15, 5, 15);
        comboButton2.setOnClickListener(comboClickListener);
        setButtonState(comboButton2, false, 2);

        lotRows[1].setBackgroundColor(0xffffd9ec);
        lotRows[1].addView(typeLabel2);
        lotRows[1].addView(futuresButton3);
        lotRows[1].addView(spreadButton2);
        lotRows[1].addView(optionButton2);
        lotRows[1].addView(comboButton2);
        lotRows[1].setPadding(1, 2, 5, 2);
        panelFuturesDiff.addView(lotRows[1]);

        // Row: Commodity selection
        productLabel2 = new TextView(appContext);
        productLabel2.setText("商品");
        productLabel2.setTextColor(Color.BLACK);
        productLabel2.setWidth(labelWidth);
        productLabel2.setPadding(0, 0, 5, 0);
        productLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        fullNameEditText = new EditText(context);
        // TYPE_NULL keeps the soft keyboard from opening. The hidden cursor matches that, and the
        // product is only chosen through the click handler.
        fullNameEditText.setInputType(InputType.TYPE_NULL);
        fullNameEditText.setOnClickListener(productPickClick);
        fullNameEditText.setWidth(editWidth * 2);
        fullNameEditText.setHeight(buttonHeight);
        fullNameEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        fullNameEditText.setPadding(0, 0, 0, 0);
        fullNameEditText.setGravity(Gravity.CENTER);
        fullNameEditText.setCursorVisible(false);
        fullNameEditText.setSingleLine();

        blankLabel = new TextView(appContext);
        blankLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        lotRows[2].setBackgroundColor(0xffffd9ec);
        lotRows[2].addView(productLabel2);
        lotRows[2].addView(fullNameEditText);
        lotRows[2].setPadding(0, 1, 5, 1);
        panelFuturesDiff.addView(lotRows[2]);

        // Row: Buy/sell labels
        buySellLabel = new TextView(appContext);
        buySellLabel.setText("買賣");
        buySellLabel.setTextColor(Color.BLACK);
        buySellLabel.setWidth(labelWidth);
        buySellLabel.setPadding(0, 0, 5, 0);
        buySellLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        buySellLabel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        buySellLabel.setGravity(Gravity.CENTER);

        expiryLabel = new TextView(appContext);
        expiryLabel.setText("到期月份");
        expiryLabel.setTextColor(Color.BLACK);
        expiryLabel.setWidth(labelWidth);
        expiryLabel.setPadding(0, 0, 5, 0);
        expiryLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        expiryLabel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        expiryLabel.setGravity(Gravity.CENTER);

        lotRows[3].setBackgroundColor(0xffffd9ec);
        lotRows[3].addView(buySellLabel);
        lotRows[3].addView(expiryLabel);
        panelFuturesDiff.addView(lotRows[3]);

        // First leg: buy/sell radio + month selection
        buySellGroup = new RadioGroup(appContext);
        buySellGroup.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 81f));
        buySellGroup.setGravity(Gravity.CENTER);
        buySellGroup.setOnCheckedChangeListener(buySellChangeListener);
        buySellGroup.setOrientation(LinearLayout.HORIZONTAL);

        buyRadio = new RadioButton(appContext);
        buyRadio.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 81f));
        buyRadio.setText("買");
        buyRadio.setTextColor(0xffff0000);
        buyRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        radioOneSecond = new RadioButton(appContext);
        radioOneSecond.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 81f));
        radioOneSecond.setText("賣");
        radioOneSecond.setTextColor(0xff0080ff);
        radioOneSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        buySellGroup.addView(buyRadio);
        buySellGroup.addView(radioOneSecond);

        // The spinner starts with a single blank entry, and index 0 is selected, so it already has
        // an item before any month list is loaded.
        buyLegMenu = new ComboSpinner(context, new String[]{"      "}, 2);
        buyLegMenu.setLabelTextSize(0, (int) spinnerTextSize);
        buyLegMenu.setGravity(Gravity.CENTER);
        buyLegMenu.setSelected(0);
        SelectorView.SelectionListener buyLegListener = new SelectorView.SelectionListener() {
            @Override
            public void onItemSelected(int index) {
                clearEditFocus();
                // Choosing a first leg month resets the second leg group and sets rangeIndex back
                // to 0. The spinners are refreshed before quotes are registered, so registration
                // always sees the new pair of indexes.
                resetSecondGroup();
                buySellIndex = index;
                rangeIndex = 0;
                refreshSpinners();
                registerDiffPriceStock();
            }
        };
        buyLegMenu.setAction(buyLegListener);
        // The cast binds to spinnerTextSize before the multiply, so 18f gives 18 * 5 = 90 px.
        buyLegMenu.setLayoutParams(new LayoutParams((int) spinnerTextSize * 5, LayoutParams.WRAP_CONTENT, 81f));
        buyLegMenu.setPadding(0, 10, 5, 0);

        lotRows[4].addView(buySellGroup);
        lotRows[4].addView(buyLegMenu);
        panelFuturesDiff.addView(lotRows[4]);

        // Second leg: buy/sell radio + month selection
        radioGroupTwo = new RadioGroup(appContext);
        radioGroupTwo.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 81f));
        radioGroupTwo.setGravity(Gravity.CENTER);
        radioGroupTwo.setOnCheckedChangeListener(priceTypeChangeListener);
        radioGroupTwo.setOrientation(LinearLayout.HORIZONTAL);

        radioTwoFirst = new RadioButton(appContext);
        radioTwoFirst.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 81f));
        radioTwoFirst.setText("買");
        radioTwoFirst.setTextColor(0xffff0000);
        radioTwoFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        radioTwoSecond = new RadioButton(appContext);
        radioTwoSecond.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 81f));
        radioTwoSecond.setText("賣");
        radioTwoSecond.setTextColor(0xff0080ff);
        radioTwoSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        radioGroupTwo.addView(radioTwoFirst);
        radioGroupTwo.addView(radioTwoSecond);

        monthSpinner2 = new ComboSpinner(context, new String[]{"      "}, 2);
        monthSpinner2.setLabelTextSize(0, (int) spinnerTextSize);
        monthSpinner2.setGravity(Gravity.CENTER);
        monthSpinner2.setSelected(0);  
        SelectorView.SelectionListener monthListener = new SelectorView.SelectionListener() {
            @Override
            public void onItemSelected(int index) {
                clearEditFocus();
                resetSecondGroup();
                rangeIndex = index;
                // The picked index is written back to the spinner. findSelectedSeq runs before
                // registerDiffPriceStock so registration uses the newly chosen month.
                monthSpinner2.setSelected(rangeIndex);
                findSelectedSeq();
                registerDiffPriceStock();
            }
        };
        monthSpinner2.setAction(monthListener);
        monthSpinner2.setLayoutParams(new LayoutParams((int) spinnerTextSize * 5, LayoutParams.WRAP_CONTENT, 81f));
        monthSpinner2.setPadding(0, 10, 5, 0);

        lotRows[5].addView(radioGroupTwo);
        lotRows[5].addView(monthSpinner2);
        panelFuturesDiff.addView(lotRows[5]);

        // Row: Position type
        rangeLabel = new TextView(appContext);
        rangeLabel.setText("倉別");
        rangeLabel.setTextColor(Color.BLACK);
        rangeLabel.setWidth(labelWidth);
        rangeLabel.setPadding(0, 0, 5, 0);
        rangeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        autoButton2 = new Button(appContext);
        autoButton2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        autoButton2.setText("自動");
        autoButton2.setHeight(buttonHeight);
        autoButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        autoButton2.setPadding(0, 15, 0, 15);
        autoButton2.setOnClickListener(autoClickListener);
        setButtonState(autoButton2, true, 0);

        newPositionButton = new Button(appContext);
        newPositionButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        newPositionButton.setText("新倉");
        newPositionButton.setHeight(buttonHeight);
        newPositionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        newPositionButton.setPadding(0, 15, 0, 15);
        newPositionButton.setOnClickListener(newPositionClickListener);
        setButtonState(newPositionButton, false, 1);

        closePositionButton = new Button(appContext);
        closePositionButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        closePositionButton.setText("平倉");
        closePositionButton.setHeight(buttonHeight);
        closePositionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        closePositionButton.setPadding(0, 15, 0, 15);
        closePositionButton.setOnClickListener(closePositionClickListener);
        setButtonState(closePositionButton, false, 1);

        flatButton = new Button(appContext);
        flatButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        flatButton.setText("當沖");
        flatButton.setHeight(buttonHeight);
        flatButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        flatButton.setPadding(0, 15, 5, 15);
        flatButton.setOnClickListener(flatClickListener);
        setButtonState(flatButton, false, 2);

        lotRows[6].setBackgroundColor(0xffffd9ec);
        lotRows[6].addView(rangeLabel);
        lotRows[6].addView(autoButton2);
        lotRows[6].addView(newPositionButton);
        lotRows[6].addView(closePositionButton);
        lotRows[6].addView(flatButton);
        lotRows[6].setPadding(0, 1, 0, 1);
        panelFuturesDiff.addView(lotRows[6]);

        // Row: Order rule
        entrustLabel = new TextView(appContext);
        entrustLabel.setText("委託");
        entrustLabel.setTextColor(Color.BLACK);
        entrustLabel.setWidth(labelWidth);
        entrustLabel.setPadding(0, 0, 5, 0);
        entrustLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        iocButton2 = new Button(appContext);
        iocButton2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        iocButton2.setText("IOC");
        iocButton2.setHeight(buttonHeight);
        iocButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        iocButton2.setOnClickListener(iocClickListener);
        setButtonState(iocButton2, false, 0);

        fokButton2 = new Button(appContext);
        fokButton2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        fokButton2.setText("FOK");
        fokButton2.setHeight(buttonHeight);
        fokButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        fokButton2.setOnClickListener(fokClickListener);
        setButtonState(fokButton2, false, 1);

        lotSubThreeButton = new Button(appContext);
        lotSubThreeButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        lotSubThreeButton.setText("ROD");
        lotSubThreeButton.setHeight(buttonHeight);
        lotSubThreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        lotSubThreeButton.setOnClickListener(rodClick);
        setButtonState(lotSubThreeButton, true, 2);

        lotRows[7].setBackgroundColor(0xffffd9ec);
        lotRows[7].setPadding(0, 5, 0, 0);
        lotRows[7].addView(entrustLabel);
        lotRows[7].addView(iocButton2);
        lotRows[7].addView(fokButton2);
        lotRows[7].addView(lotSubThreeButton);
        lotRows[7].setPadding(0, 1, 5, 1);
        panelFuturesDiff.addView(lotRows[7]);

        // Row: Price input
        lotLabel = new TextView(appContext);
        lotLabel.setText("價格");
        lotLabel.setTextColor(Color.BLACK);
        lotLabel.setWidth(labelWidth);
        lotLabel.setPadding(0, 0, 5, 0);
        lotLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // getIdentifier returns 0 when no drawable has that name. setBackgroundResource(0) then
        // removes the background instead of failing.
        int resId = context.getResources().getIdentifier("btn_minus", "drawable",
          context.getPackageName());
        lotMinusButton3 = new Button(context);
        lotMinusButton3.setHeight(buttonHeight);
        lotMinusButton3.setWidth(buttonHeight);
        lotMinusButton3.setGravity(Gravity.CENTER);
        lotMinusButton3.setPadding(1, 1, 1, 1);
        lotMinusButton3.setOnClickListener(diffMinusListener);
        lotMinusButton3.setBackgroundResource(resId);

        diffPriceEdit = new EditText(appContext);
        TextInputUtil.setupEditText(diffPriceEdit, false, 6 + 2, 5);
        diffPriceEdit.setWidth(editWidth + 50);
        diffPriceEdit.setHeight(buttonHeight);
        diffPriceEdit.setPadding(0, 0, 0, 0);
        diffPriceEdit.setGravity(Gravity.CENTER);
        diffPriceEdit.setCursorVisible(true);
        diffPriceEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        diffPriceEdit.setVisibility(VISIBLE);

        resId = context.getResources().getIdentifier("btn_plus", "drawable",
            context.getPackageName());
        lotPlusButton3 = new Button(context);
        lotPlusButton3.setHeight(buttonHeight);
        lotPlusButton3.setWidth(buttonHeight);
        lotPlusButton3.setGravity(Gravity.CENTER);
        lotPlusButton3.setPadding(1, 1, 1, 1);
        lotPlusButton3.setOnClickListener(diffPlusListener);
        lotPlusButton3.setBackgroundResource(resId);

        lotRows[8].setBackgroundColor(0xffffd9ec);
        lotRows[8].addView(lotLabel);
        lotRows[8].addView(lotMinusButton3);
        lotRows[8].addView(diffPriceEdit);
        lotRows[8].addView(lotPlusButton3);
        panelFuturesDiff.addView(lotRows[8]);

        // Row: SeekBar
        diffSeekBar = new SeekBar(context);
        diffSeekBar.setOnSeekBarChangeListener(diffSeekListener);
        diffSeekBar.setPadding(5, 5, 20, 5);
        diffSeekBar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));

        lotRows[9].addView(diffSeekBar);
        // Left padding of labelWidth, 45 px, lines the seek bar up with the controls that sit to
        // the right of the labels in the other rows.
        lotRows[9].setPadding(labelWidth, 2, 5, 2);
        panelFuturesDiff.addView(lotRows[9]);

        // Row: Order type (limit/market/range)
        TextView weightLabel2 = new TextView(appContext);
        // The empty label keeps its labelWidth so the order type buttons line up under the
        // labelled rows above them.
        weightLabel2.setText("");
        weightLabel2.setTextColor(Color.BLACK);
        weightLabel2.setWidth(labelWidth);
        weightLabel2.setPadding(0, 0, 5, 0);      

        limitButton2 = new Button(appContext);
        limitButton2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        limitButton2.setText("限價");
        limitButton2.setHeight(buttonHeight);
        limitButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        limitButton2.setPadding(0, 15, 0, 15);
        limitButton2.setOnClickListener(lotTabOneListener);
        setButtonState(limitButton2, true, 0);

        lotTabTwoButton = new Button(appContext);
        lotTabTwoButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        lotTabTwoButton.setText("市價");
        lotTabTwoButton.setHeight(buttonHeight);
        lotTabTwoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        lotTabTwoButton.setPadding(0, 15, 0, 15);
        lotTabTwoButton.setOnClickListener(lotTabTwoListener);
        setButtonState(lotTabTwoButton, false, 1);

        lotTabThreeButton = new Button(appContext);
        lotTabThreeButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 81f));
        lotTabThreeButton.setText("範圍市價");
        lotTabThreeButton.setHeight(buttonHeight);
        lotTabThreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        lotTabThreeButton.setPadding(0, 15, 5, 15);
        lotTabThreeButton.setOnClickListener(lotTabThreeListener);
        setButtonState(lotTabThreeButton, false, 2);

        lotRows[10].setBackgroundColor(0xffffd9ec);
        lotRows[10].addView(weightLabel2);
        lotRows[10].addView(limitButton2);
        lotRows[10].addView(lotTabTwoButton);
        lotRows[10].addView(lotTabThreeButton);
        panelFuturesDiff.addView(lotRows[10]);

        // Row: Lot quantity
        lotLabel2 = new TextView(appContext);
        lotLabel2.setText("口數");
        lotLabel2.setTextColor(Color.BLACK);
        lotLabel2.setWidth(labelWidth);
        lotLabel2.setPadding(0, 0, 5, 0);
        lotLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        resId = appContext.getResources().getIdentifier("btn_minus", "drawable", 
        appContext.getPackageName());
        lotMinusButton2 = new Button(appContext);
        lotMinusButton2.setHeight(buttonHeight);
        lotMinusButton2.setWidth(buttonHeight);
        lotMinusButton2.setPadding(1, 1, 1, 1);
        lotMinusButton2.setOnClickListener(diffLotMinusListener);
        lotMinusButton2.setOnLongClickListener(diffLotMinusLongListener);
        lotMinusButton2.setBackgroundResource(resId);

        diffLotInput = new EditText(appContext);
        TextInputUtil.setupEditText(diffLotInput, false, 3, 2);
        diffLotInput.setWidth(editWidth + 50);
        diffLotInput.setHeight(buttonHeight);
        diffLotInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        diffLotInput.setPadding(0, 0, 0, 0);
        diffLotInput.setGravity(Gravity.CENTER);
        diffLotInput.setCursorVisible(true);

        resId = appContext.getResources().getIdentifier("btn_plus", "drawable",
        appContext.getPackageName());
        lotPlusButton2 = new Button(context);
        lotPlusButton2.setHeight(buttonHeight);
        lotPlusButton2.setWidth(buttonHeight);
        lotPlusButton2.setPadding(1, 1, 1, 1);
        lotPlusButton2.setOnClickListener(diffLotPlusListener);
        lotPlusButton2.setOnLongClickListener(diffLotPlusLongListener);
        lotPlusButton2.setBackgroundResource(resId);
        // The lot count starts at 1.
        setLot(1);

        lotRows[11].setBackgroundColor(0xffffd9ec);
        lotRows[11].addView(lotLabel2);
        lotRows[11].addView(lotMinusButton2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = 0x11;
        lotRows[11].addView(diffLotInput,params);
        lotRows[11].addView(lotPlusButton2);
        lotRows[11].setPadding(0, 1, 5, 1);
        panelFuturesDiff.addView(lotRows[11]);

        // Row: Confirm button    
        confirmButton = new Button(context);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        confirmButton.setWidth(confirmWidth);
        // The confirm button is one and a half buttons high. With buttonHeight 35 the cast gives
        // 52 px.
        confirmButton.setHeight((int) (1.5 * buttonHeight));
        setButtonState(confirmButton, false, 1);
        confirmButton.setText("確認送出");
        refreshSellButton();
        confirmButton.setOnClickListener(confirmClickListener);

        lotRows[12].setBackgroundColor(0xffffd9ec);
        // Row 12 gets 20 px of bottom padding, leaving a gap before the hint line.
        lotRows[12].setPadding(5, 2, 5, 20);
        lotRows[12].addView(confirmButton);

        // Quote display
        quoteColumn = new LinearLayout(appContext);
        quoteColumn.setOrientation(LinearLayout.VERTICAL);
        // The quote column fills whatever width in row 12 the confirm button leaves free.
        quoteColumn.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 17F));

        // Quote row 1: Labels
        quoteHeaderRow = new LinearLayout(appContext);
        quoteHeaderRow.setOrientation(LinearLayout.HORIZONTAL);
        quoteHeaderRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 17f));

        buyLabel = new TextView(appContext);
        buyLabel.setText("買進");
        buyLabel.setGravity(Gravity.CENTER);
        buyLabel.setTextColor(Color.BLACK);
        buyLabel.setOnClickListener(buyPriceClick);
        buyLabel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
        buyLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        sellLabel = new TextView(appContext);
        sellLabel.setText("賣出");
        sellLabel.setTextColor(Color.BLACK);
        sellLabel.setOnClickListener(diffPriceTwoListener);
        sellLabel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
        sellLabel.setGravity(Gravity.CENTER);
        sellLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        dealLabel = new TextView(appContext);
        dealLabel.setText("成交");
        dealLabel.setGravity(Gravity.CENTER);
        dealLabel.setTextColor(Color.BLACK);
        dealLabel.setOnClickListener(dealPriceClick);
        dealLabel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
        dealLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        quoteHeaderRow.addView(buyLabel);
        quoteHeaderRow.addView(sellLabel);
        quoteHeaderRow.addView(dealLabel);

        // Quote row 2: Values
        quoteValueRow = new LinearLayout(appContext);
        quoteValueRow.setOrientation(LinearLayout.HORIZONTAL);
        quoteValueRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 17f));

        bidView2 = new PriceTextView(context);
        bidView2.init();
        bidView2.setText("----");
        bidView2.setTextColor(Color.WHITE);
        bidView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        bidView2.setOnClickListener(buyPriceClick);
        bidView2.setGravity(Gravity.CENTER);

        askView = new PriceTextView(context);
        askView.init();
        askView.setText("----");
        askView.setTextColor(Color.WHITE);
        askView.setOnClickListener(diffPriceTwoListener);
        askView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        askView.setGravity(Gravity.CENTER);

        closeView = new PriceTextView(context);
        closeView.init();
        closeView.setText("----");
        closeView.setTextColor(Color.WHITE);
        closeView.setOnClickListener(dealPriceClick);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        closeView.setGravity(Gravity.CENTER);

        quoteValueRow.addView(bidView2, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
        		LayoutParams.FILL_PARENT, 17f));
        quoteValueRow.addView(askView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
        		LayoutParams.FILL_PARENT, 17f));
        quoteValueRow.addView(closeView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
        		LayoutParams.FILL_PARENT, 17f));

        quoteColumn.addView(quoteHeaderRow);
        quoteColumn.addView(quoteValueRow);
        // Row 12 holds the confirm button and the quote column side by side. The row is added to
        // the panel only after the column is filled, keeping it in order after row 11.
        lotRows[12].addView(quoteColumn);
        panelFuturesDiff.addView(lotRows[12]);

        // Row: Hint text
        hintLabel = new TextView(context);
        hintLabel.setText("小提醒：點選五檔價格該價位可帶入價格欄位");
        hintLabel.setTextColor(Color.BLACK);
        hintLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 
        		LayoutParams.WRAP_CONTENT, 80f));
        hintLabel.setPadding(0, 0, 0, 0);
        // Three quarters of textSize, kept as a float here, so 18 gives 13.5 px.
        hintLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.75f * textSize);
        lotRows[13].addView(hintLabel);
        panelFuturesDiff.addView(lotRows[13]);

        // Row: Five-price bid/ask view
        fivePriceView = new StockBidAskView(context, baseTextSize);
        fivePriceView.setListener(new StockBidAskView.OnBidAskClickListener() {
            @Override
            public void onBidAskClick(int row, int col) {
                // Every tap on the five-price view is logged with its row and column before the
                // price field is updated from that cell.
                AppLog.forceWarning("Order", "[FivePriceOnClick]: " + row + "," + col);
                updateDiffPrice(row, col);
            }
        });
        panelFuturesDiff.addView(fivePriceView);

        backgroundFrame.addView(panelFuturesDiff);
    }
}
