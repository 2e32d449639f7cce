package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.syronex.ui.database.TextInputUtil;

// This file is one section of the StockHost class. It holds the option lot, compound lot,
// buy/sell, price, and order-type controls and their listeners. The members below are
// declared in other sections and are used here.
//
// long lastPriceC
// long lastOrderTime
// long downStopStep
// private SeekBar.OnSeekBarChangeListener priceSeekListener
// private View.OnClickListener priceMinusListener
// private View.OnClickListener pricePlusListener
// private View.OnLongClickListener pricePlusLongListener
// public void onOptionSelected()
// void refreshStockBackground()
// void refreshOptionBackground()
// private void refreshSellButton()
// private void setOptionsLot(int lot)
// private void setCompoundOptionsLot(int lot)
// private void setButtonState(Button button, boolean selected, int position)
// private void setPrice(long price)
// private long roundToTick(long price)
public class StockHost extends LinearLayout
{
    private LinearLayout contentLayout;
    private Button fokButton;
    private Button rodButton;
    private EditText priceEdit;
    private TextView priceLabel;
    private Button limitButton;
    private Button marketButton;
    private Button rangeMarketButton;
    private SeekBar priceSeekBar;
    private Button pricePlusButton;
    private Button priceMinusButton;
    private LinearLayout[] orderPanels;
    private Button autoTypeButton;
    private Button openTypeButton;
    private Button closeTypeButton;
    private Button dayTradeTypeButton;
    private Button iocButton;
    private RadioGroup buySellGroup1;
    private RadioButton buyRadio1;
    private RadioButton sellRadio1;
    private RadioGroup buySellGroup2;
    private RadioButton buyRadio2;
    private RadioButton sellRadio2;
    private Button autoOpenCloseButton;
    private Button openOpenCloseButton;
    private Button closeOpenCloseButton;
    private Button flatOpenCloseButton;
    private Button iocButton2;
    private Button fokButton2;
    private Button allOrNoneButton;
    private EditText lotEdit2;
    private Button autoClickButton;
    private Button openPositionButton;
    private Button closePositionButton;
    private Button directionChar1Button;
    private Button directionChar2Button;
    private Button directionDualButton;
    private EditText lotCountEdit;
    private EditText lotDecimalEdit;
    private Button limitPriceButton;
    private Button marketPriceButton;

    AlertDialog dialog = null;
    int sessionType = 1;
    boolean confirmed = false;
    boolean confirmed2 = false;
    /**
     * 1 limit, 0 market, 2 range market, as set by the mode listeners; starts at market.
     */
    byte priceType = 0;
    /**
     * 0 ROD, 1 FOK, 2 IOC; the market listeners also treat -1 as unset.
     */
    byte orderKind = 0;
    int contractCount = 0;
    /**
     * 0 auto, 1 open position, 2 close position.
     */
    byte orderKind2 = 0;
    /**
     * 1 with the limit price type, 0 with market; chooses the position of the second direction
     * button.
     */
    byte modeFlag = 1;
    /**
     * 2 for the first direction button, 1 for the second, 0 for dual; the market price type also
     * treats -1 as unset.
     */
    byte directionIndex = 2;
    int maxLot = 499;
    /**
     * 1 open, 2 close, 3 day trade.
     */
    byte closeType = 0;  // Default: auto mode
    boolean optionsRegistered = false;
    float textSize = 18f;
    float editTextSize = 18f;
    int labelWidth = 45;
    int buttonHeight = 35;
    int editWidth = 90;
    boolean changed = false;
    byte buySellFirst = -1;
    byte buySellSecond = -1;
    /**
     * 0 auto, 1 open, 2 close, 3 flat.
     */
    int openCloseIndex = 0;
    int lotTab = 1;
    /**
     * 0 all-or-none, 1 FOK, 2 IOC on the second panel.
     */
    int lotSubMode = 0;

    /**
     * Price reset listener - long press sets the price to downStopStep rounded to the tick
     */
    private OnLongClickListener priceResetListener = new OnLongClickListener() {
        public boolean onLongClick(View v) {
            // Does nothing until both lastPriceC and lastOrderTime are nonzero.
            if (lastPriceC != 0L && lastOrderTime != 0L) {
                setPrice(roundToTick(downStopStep));
            }

            // Returning false leaves the long press unconsumed, so Android also delivers the minus
            // button's ordinary click on release. priceMinusListener then runs after the price has
            // been set.
            return false;
        }
    };

    private Context appContext;
    private Context context;

    /**
     * Buy/Sell radio group 1 listener (synced with group 2)
     */
    private RadioGroup.OnCheckedChangeListener buySellListener1 = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The two groups always show opposite sides: buy in group 1 checks sell in group 2.
            // For the same on-screen state, buySellFirst and buySellSecond end up the same
            // whichever group was touched. A checkedId matching neither button, such as -1 after a
            // cleared check, leaves both values unchanged but still marks the form changed.
            if (checkedId == buyRadio1.getId()) {
                buySellFirst = 0;
                buySellSecond = 1;
                // Group 2's listener is detached while its buttons are flipped, so the mirrored
                // check does not call buySellListener2. That call would flip group 1 back and run
                // the refreshes a second time. The listener is reattached right after.
                buySellGroup2.setOnCheckedChangeListener(null);
                buyRadio2.setChecked(false);
                sellRadio2.setChecked(true);
                buySellGroup2.setOnCheckedChangeListener(buySellListener2);
            } else if (checkedId == sellRadio1.getId()) {
                buySellFirst = 1;
                buySellSecond = 0;
                buySellGroup2.setOnCheckedChangeListener(null);
                buyRadio2.setChecked(true);
                sellRadio2.setChecked(false);
                buySellGroup2.setOnCheckedChangeListener(buySellListener2);
            }

            refreshOptionBackground();
            changed = true;
            refreshSellButton();
        }
    };

    /**
     * Buy/Sell radio group 2 listener (synced with group 1)
     */
    private RadioGroup.OnCheckedChangeListener buySellListener2 = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == buyRadio2.getId()) {
                buySellFirst = 1;
                buySellSecond = 0;
                // Same guard as in buySellListener1: group 1's listener is off while it is
                // mirrored, so each user change is handled once.
                buySellGroup1.setOnCheckedChangeListener(null);
                buyRadio1.setChecked(false);
                sellRadio1.setChecked(true);
                buySellGroup1.setOnCheckedChangeListener(buySellListener1);
            } else if (checkedId == sellRadio2.getId()) {
                buySellFirst = 0;
                buySellSecond = 1;
                buySellGroup1.setOnCheckedChangeListener(null);
                buyRadio1.setChecked(true);
                sellRadio1.setChecked(false);
                buySellGroup1.setOnCheckedChangeListener(buySellListener1);
            }

            refreshOptionBackground();
            changed = true;
            refreshSellButton();
        }
    };

    /**
     * Lot increase button listener
     */
    private OnClickListener lotIncreaseListener = new OnClickListener() {
        public void onClick(View v) {
            // The field must hold a whole number; empty or non-digit text makes Integer.parseInt
            // throw NumberFormatException. The sum is not bounded here, so maxLot + 1 (500 with
            // the default 499) can reach setOptionsLot.
            int lotCount = Integer.parseInt(lotEdit2.getText().toString()) + 1;
            setOptionsLot(lotCount);
        }
    };

    /**
     * Lot max button long-press listener - set to max lot
     */
    private OnLongClickListener lotMaxLongClickListener = new OnLongClickListener() {
        public boolean onLongClick(View v) {
            setOptionsLot(maxLot);
            // As with the other long-press listeners, returning false lets a click listener on the
            // same view also run when the press ends.
            return false;
        }
    };

    /**
     * Lot decrease button listener
     */
    private OnClickListener lotDecreaseListener = new OnClickListener() {
        public void onClick(View v) {
            // Same parsing rule as the increase listener. From a field reading 1, this passes 0.
            int lotCount = Integer.parseInt(lotEdit2.getText().toString()) - 1;
            setOptionsLot(lotCount);
        }
    };

    /**
     * Lot reset button long-press listener - reset to 1
     */
    private OnLongClickListener lotResetLongClickListener = new OnLongClickListener() {
        public boolean onLongClick(View v) {
            setOptionsLot(1);
            return false;
        }
    };

    /**
     * Compound options seek bar listener
     */
    private SeekBar.OnSeekBarChangeListener compoundSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // fromUser is ignored, so progress set from code also reaches setCompoundOptionsLot.
        // Progress 0 passes a lot of 0.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setCompoundOptionsLot(progress);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Plus button click listener - increase compound lot
     */
    private OnClickListener plusClickListener = new OnClickListener() {
        public void onClick(View v) {
            // Same rule for lotCountEdit: it must hold a whole number or parseInt throws, and the
            // sum is not bounded here.
            int lotLong = Integer.parseInt(lotCountEdit.getText().toString()) + 1;
            setCompoundOptionsLot(lotLong);
        }
    };

    /**
     * Plus button long-press listener - set to max lot
     */
    private OnLongClickListener plusLongClickListener = new OnLongClickListener() {
        public boolean onLongClick(View v) {
            setCompoundOptionsLot(maxLot);
            return false;
        }
    };

    /**
     * Minus button click listener - decrease compound lot
     */
    private OnClickListener minusClickListener = new OnClickListener() {
        public void onClick(View v) {
            int lotCount = Integer.parseInt(lotCountEdit.getText().toString()) - 1;
            setCompoundOptionsLot(lotCount);
        }
    };

    /**
     * Minus button long-press listener - reset to 1
     */
    private OnLongClickListener minusLongClickListener = new OnLongClickListener() {
        public boolean onLongClick(View v) {
            setCompoundOptionsLot(1);
            return false;
        }
    };

    /**
     * "Auto" button listener
     */
    private OnClickListener autoClickListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoClickButton, true, 0);
            setButtonState(openPositionButton, false, 1);
            setButtonState(closePositionButton, false, 2);
            orderKind2 = 0;
        }
    };

    /**
     * "Open Position" button listener
     */
    private OnClickListener newPositionClickListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoClickButton, false, 0);
            setButtonState(openPositionButton, true, 1);
            setButtonState(closePositionButton, false, 2);
            orderKind2 = 1;
        }
    };

    /**
     * "Close Position" button listener
     */
    private OnClickListener closeClickListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoClickButton, false, 0);
            setButtonState(openPositionButton, false, 1);
            setButtonState(closePositionButton, true, 2);
            orderKind2 = 2;
        }
    };

    /**
     * Direction button 1 listener
     */
    private OnClickListener directionListener1 = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(directionChar1Button, true, 0);
            if (modeFlag == 1) {
                setButtonState(directionChar2Button, false, 2);
            } else {
                setButtonState(directionChar2Button, false, 1);
            }

            setButtonState(directionDualButton, false, 2);
            directionIndex = 2;
        }
    };

    /**
     * Direction button 2 listener
     */
    private OnClickListener directionListener2 = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(directionChar1Button, false, 0);
            // Position 2 matches marketPriceSelectListener, where the second direction button is
            // the last one shown. With the limit price type it sits at 1.
            if (modeFlag == 0) {
                setButtonState(directionChar2Button, true, 2);
            } else {
                setButtonState(directionChar2Button, true, 1);
            }

            setButtonState(directionDualButton, false, 2);
            directionIndex = 1;
        }
    };

    /**
     * Limit price type selection
     */
    private OnClickListener limitPriceSelectListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(limitPriceButton, true, 0);
            setButtonState(marketPriceButton, false, 2);
            modeFlag = 1;
            lotDecimalEdit.setVisibility(View.VISIBLE);
            // Choosing limit always resets the decimal field to "0.0", dropping any value entered
            // before.
            lotDecimalEdit.setText("0.0");
            boolean isDirection2 = directionIndex == 2;
            setButtonState(directionChar1Button, isDirection2, 0);
            boolean isDirection1 = directionIndex == 1;
            setButtonState(directionChar2Button, isDirection1, 1);
            directionDualButton.setVisibility(View.INVISIBLE);
            // The dual button is hidden just above, but its selected state is still kept in step
            // with directionIndex.
            boolean isDirection3 = directionIndex == 0;
            setButtonState(directionDualButton, isDirection3, 2);
        }
    };

    /**
     * Market price type selection
     */
    private OnClickListener marketPriceSelectListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(limitPriceButton, false, 0);
            setButtonState(marketPriceButton, true, 2);
            modeFlag = 0;
            lotDecimalEdit.setVisibility(View.INVISIBLE);
            boolean directionSet;
            // The dual direction button is hidden with the market price type, so a dual (0) or
            // unset (-1) choice falls back to the first direction (2). Direction 1 is kept.
            if (directionIndex == 0 || directionIndex == 2 || directionIndex == -1) {
                directionIndex = 2;
                directionSet = true;
            } else {
                directionSet = false;
            }

            setButtonState(directionChar1Button, directionSet, 0);
            boolean isDirection1 = directionIndex == 1;
            setButtonState(directionChar2Button, isDirection1, 2);
            directionDualButton.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * IOC (Immediate Or Cancel) order option
     */
    private OnClickListener iocOptionListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(iocButton, true, 0);
            // Position 2 for FOK matches the layout marketModeListener sets up, where ROD is
            // hidden and FOK is last. Otherwise FOK sits in the middle at 1.
            if (priceType == 0) {
                setButtonState(fokButton, false, 2);
            } else {
                setButtonState(fokButton, false, 1);
            }

            setButtonState(rodButton, false, 2);
            orderKind = 2;
        }
    };

    /**
     * FOK (Fill Or Kill) order option
     */
    private OnClickListener fokOptionListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(iocButton, false, 0);
            if (priceType == 0) {
                setButtonState(fokButton, true, 2);
            } else {
                setButtonState(fokButton, true, 1);
            }

            setButtonState(rodButton, false, 2);
            orderKind = 1;
        }
    };

    /**
     * ROD (Rest of Day) order option
     */
    private OnClickListener rodClickListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(iocButton, false, 0);
            setButtonState(fokButton, false, 1);
            setButtonState(rodButton, true, 2);
            orderKind = 0;
        }
    };

    /**
     * IOC option for second order panel
     */
    private OnClickListener ioc2Listener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(iocButton2, true, 0);
            // The second panel keys the same choice on lotTab: with lotTab 0, FOK takes the last
            // position, 2.
            if (lotTab == 0) {
                setButtonState(fokButton2, false, 2);
            } else {
                setButtonState(fokButton2, false, 1);
            }

            setButtonState(allOrNoneButton, false, 2);
            lotSubMode = 2;
        }
    };

    /**
     * FOK option for second order panel
     */
    private OnClickListener fok2Listener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(iocButton2, false, 0);
            if (lotTab == 0) {
                setButtonState(fokButton2, true, 2);
            } else {
                setButtonState(fokButton2, true, 1);
            }

            setButtonState(allOrNoneButton, false, 2);
            lotSubMode = 1;
        }
    };

    /**
     * Third option for second order panel
     */
    private OnClickListener allOrNone2Listener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(iocButton2, false, 0);
            setButtonState(fokButton2, false, 1);
            setButtonState(allOrNoneButton, true, 2);
            lotSubMode = 0;
        }
    };

    /**
     * Auto open/close type selection
     */
    private OnClickListener autoTypeListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoTypeButton, true, 0);
            setButtonState(openTypeButton, false, 1);
            // Both middle buttons use position 1; only the end buttons use 0 and 2.
            setButtonState(closeTypeButton, false, 1);
            setButtonState(dayTradeTypeButton, false, 2);
            closeType = 0;
        }
    };

    /**
     * Open type selection
     */
    private OnClickListener openTypeListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoTypeButton, false, 0);
            setButtonState(openTypeButton, true, 1);
            setButtonState(closeTypeButton, false, 1);
            setButtonState(dayTradeTypeButton, false, 2);
            closeType = 1;
        }
    };

    /**
     * Close type selection
     */
    private OnClickListener closeTypeListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoTypeButton, false, 0);
            setButtonState(openTypeButton, false, 1);
            setButtonState(closeTypeButton, true, 1);
            setButtonState(dayTradeTypeButton, false, 2);
            closeType = 2;
        }
    };

    /**
     * Day trade type selection
     */
    private OnClickListener dayTradeTypeListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoTypeButton, false, 0);
            setButtonState(openTypeButton, false, 1);
            setButtonState(closeTypeButton, false, 1);
            setButtonState(dayTradeTypeButton, true, 2);
            closeType = 3;
        }
    };

    /**
     * Auto order type listener
     */
    private OnClickListener autoOpenCloseListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoOpenCloseButton, true, 0);
            setButtonState(openOpenCloseButton, false, 1);
            setButtonState(closeOpenCloseButton, false, 1);
            setButtonState(flatOpenCloseButton, false, 2);
            openCloseIndex = 0;
        }
    };

    /**
     * Open order type listener
     */
    private OnClickListener openOpenCloseListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoOpenCloseButton, false, 0);
            setButtonState(openOpenCloseButton, true, 1);
            setButtonState(closeOpenCloseButton, false, 1);
            setButtonState(flatOpenCloseButton, false, 2);
            openCloseIndex = 1;
        }
    };

    /**
     * Close order type listener
     */
    private OnClickListener closeOpenCloseListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoOpenCloseButton, false, 0);
            setButtonState(openOpenCloseButton, false, 1);
            setButtonState(closeOpenCloseButton, true, 1);
            setButtonState(flatOpenCloseButton, false, 2);
            openCloseIndex = 2;
        }
    };

    /**
     * Flat order type listener
     */
    private OnClickListener flatOpenCloseListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(autoOpenCloseButton, false, 0);
            setButtonState(openOpenCloseButton, false, 1);
            setButtonState(closeOpenCloseButton, false, 1);
            setButtonState(flatOpenCloseButton, true, 2);
            openCloseIndex = 3;
        }
    };

    /**
     * Limit order mode listener
     */
    private OnClickListener limitModeListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(limitButton, true, 0);
            setButtonState(marketButton, false, 1);
            setButtonState(rangeMarketButton, false, 2);
            priceType = 1;
            // priceEdit must already exist here. When the rows are rebuilt below, it is replaced
            // by a new EditText, so text typed before leaving limit mode is not carried over.
            priceEdit.setVisibility(View.VISIBLE);
            boolean isIoc = orderKind == 2;
            setButtonState(iocButton, isIoc, 0);
            boolean isFok = orderKind == 1;
            setButtonState(fokButton, isFok, 1);
            rodButton.setVisibility(View.VISIBLE);
            boolean isRod = orderKind == 0;
            setButtonState(rodButton, isRod, 2);
            // Rows 6 and 7 are built only when both slots are empty, so repeated taps on the limit
            // button add no duplicates. The market and range-market modes empty both slots.
            // contentLayout must already hold at least six children, and orderPanels must have at
            // least eight slots, or the indexed insert and store fail.
            if (orderPanels[6] == null && orderPanels[7] == null) {
                // Create price row
                orderPanels[6] = new LinearLayout(appContext);
                orderPanels[6].setOrientation(LinearLayout.HORIZONTAL);
                orderPanels[6].setBackgroundColor(-11579569);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, content height, with
                // layout weight 17.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2, 17.0F);
                orderPanels[6].setLayoutParams(lp);

                // Price label
                priceLabel = new TextView(appContext);
                priceLabel.setText("\u50f9\u683c");
                priceLabel.setTextColor(-16777216);
                priceLabel.setWidth(labelWidth);
                priceLabel.setPadding(0, 0, 5, 0);
                // Sizes use COMPLEX_UNIT_PX, so the default 18 is raw pixels, not scaled by
                // density or font settings.
                priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                // Minus button
                int minusButtonId = context.getResources().getIdentifier("btn_minus", "drawable", context.getPackageName());
                priceMinusButton = new Button(context);
                priceMinusButton.setHeight(buttonHeight);
                priceMinusButton.setWidth(buttonHeight);
                // 17 is Gravity.CENTER, that is CENTER_VERTICAL (16) plus CENTER_HORIZONTAL (1).
                priceMinusButton.setGravity(17);
                int padding = 1;
                priceMinusButton.setPadding(1, padding, 1, padding);
                priceMinusButton.setOnClickListener(priceMinusListener);
                priceMinusButton.setOnLongClickListener(priceResetListener);
                priceMinusButton.setBackgroundResource(minusButtonId);

                // Price edit text
                priceEdit = new EditText(appContext);
                TextInputUtil.setupEditText(priceEdit, false, 8, 3);
                // With the default editWidth of 90, this is 140 px.
                priceEdit.setWidth(editWidth + 50);
                priceEdit.setHeight(buttonHeight);
                priceEdit.setPadding(0, 0, 0, 0);
                priceEdit.setGravity(17);
                priceEdit.setCursorVisible(true);
                priceEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
                priceEdit.setVisibility(View.VISIBLE);

                // Plus button
                int plusButtonId = context.getResources().getIdentifier("btn_plus", "drawable", context.getPackageName());
                pricePlusButton = new Button(context);
                pricePlusButton.setHeight(buttonHeight);
                pricePlusButton.setWidth(buttonHeight);
                pricePlusButton.setGravity(17);
                pricePlusButton.setPadding(1, padding, 1, padding);
                pricePlusButton.setOnClickListener(pricePlusListener);
                pricePlusButton.setOnLongClickListener(pricePlusLongListener);
                pricePlusButton.setBackgroundResource(plusButtonId);

                // Add views to price row
                orderPanels[6].setBackgroundColor(-9748);
                orderPanels[6].addView(priceLabel);
                orderPanels[6].addView(priceMinusButton);
                orderPanels[6].addView(priceEdit);
                orderPanels[6].addView(pricePlusButton);
                contentLayout.addView(orderPanels[6], 6);

                // Create seek bar row
                orderPanels[7] = new LinearLayout(appContext);
                orderPanels[7].setOrientation(LinearLayout.HORIZONTAL);
                orderPanels[7].setBackgroundColor(-11579569);
                lp = new LinearLayout.LayoutParams(-1, -2, 17.0F);
                orderPanels[7].setLayoutParams(lp);

                priceSeekBar = new SeekBar(context);
                priceSeekBar.setOnSeekBarChangeListener(priceSeekListener);
                priceSeekBar.setPadding(5, 5, 20, 5);
                lp = new LinearLayout.LayoutParams(-1, -2, 1.0F);
                priceSeekBar.setLayoutParams(lp);
                orderPanels[7].addView(priceSeekBar);
                // Left padding equals labelWidth (45 by default), so the bar starts under the
                // minus button, past the label in the row above.
                orderPanels[7].setPadding(labelWidth, 2, 5, 2);
                contentLayout.addView(orderPanels[7], 7);

                // Both rows are in place before the background refresh and onOptionSelected run.
                // optionsRegistered is cleared first because the row's views were just recreated.
                refreshStockBackground();
                optionsRegistered = false;
                onOptionSelected();
            }
        }
    };

    /**
     * Market order mode listener
     */
    private OnClickListener marketModeListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(limitButton, false, 0);
            setButtonState(marketButton, true, 1);
            setButtonState(rangeMarketButton, false, 2);
            priceType = 0;
            boolean isIoc;
            // In market mode only IOC or FOK is kept. ROD (0) and an unset kind (-1) become IOC
            // (2), while FOK (1) stays. ROD is hidden below, so FOK moves to the last position, 2.
            if (orderKind == 0 || orderKind == 2 || orderKind == -1) {
                orderKind = 2;
                isIoc = true;
            } else {
                isIoc = false;
            }

            setButtonState(iocButton, isIoc, 0);
            boolean isFok = orderKind == 1;
            setButtonState(fokButton, isFok, 2);
            rodButton.setVisibility(View.INVISIBLE);

            // Remove price rows
            if (orderPanels[6] != null) {
                ViewGroup parent = (ViewGroup) orderPanels[6].getParent();
                parent.removeView(orderPanels[6]);
                orderPanels[6] = null;
            }

            if (orderPanels[7] != null) {
                ViewGroup parent = (ViewGroup) orderPanels[7].getParent();
                parent.removeView(orderPanels[7]);
                orderPanels[7] = null;
            }
        }
    };

    /**
     * Range market order mode listener
     */
    private OnClickListener rangeMarketModeListener = new OnClickListener() {
        public void onClick(View v) {
            setButtonState(limitButton, false, 0);
            setButtonState(marketButton, false, 1);
            setButtonState(rangeMarketButton, true, 2);
            priceType = 2;
            boolean isIoc;
            // Same coercion as market mode: ROD or unset becomes IOC, and FOK stays.
            if (orderKind == 0 || orderKind == 2 || orderKind == -1) {
                orderKind = 2;
                isIoc = true;
            } else {
                isIoc = false;
            }

            setButtonState(iocButton, isIoc, 0);
            boolean isFok = orderKind == 1;
            setButtonState(fokButton, isFok, 2);
            rodButton.setVisibility(View.INVISIBLE);

            // Remove price rows
            if (orderPanels[6] != null) {
                ViewGroup parent = (ViewGroup) orderPanels[6].getParent();
                parent.removeView(orderPanels[6]);
                orderPanels[6] = null;
            }

            if (orderPanels[7] != null) {
                ViewGroup parent = (ViewGroup) orderPanels[7].getParent();
                parent.removeView(orderPanels[7]);
                orderPanels[7] = null;
            }
        }
    };
}
