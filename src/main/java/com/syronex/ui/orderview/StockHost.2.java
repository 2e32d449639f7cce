package com.syronex.ui.orderview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.syronex.ui.database.TextInputUtil;

/**
 * Order panel with a lot section and a difference-price section. Each section has three tabs; only
 * the first tab of each adds a price row and a seek-bar row at child positions 8 and 9 of its
 * container, and the other tabs remove them.
 */
public class StockHost extends LinearLayout {
    // --- UI layout ---
    private LinearLayout lotContainer;
    /**
     * Only slots 8 and 9 are used here. They are non-null exactly while the price row and seek-bar
     * row are attached to lotContainer.
     */
    private LinearLayout[] lotRows;
    private EditText lotEdit;
    private EditText diffLotInput;
    private TextView lotLabel;
    private Button lotMinusButton3;
    private Button lotPlusButton3;
    private EditText diffPriceEdit;
    private SeekBar diffSeekBar;
    private Button buyButton3;
    private Button lotModeTwoButton;
    private Button lotSubThreeButton;
    private Button lotTabTwoButton;
    private Button limitButton2;
    private Button lotTabThreeButton;
    private Button iocButton2;
    private Button fokButton2;

    // --- Difference-price section ---
    private LinearLayout diffPriceContainer;
    private LinearLayout[] callRows;
    private TextView diffPriceLabel;
    private Button diffMinusButton;
    private Button diffPlusButton;
    private EditText priceEdit2;
    private SeekBar diffSeekBar2;
    private Button diffModeOneButton;
    private Button diffModeTwoButton;
    private Button diffModeThreeButton;

    // --- Order flag buttons ---
    private Button autoOpenButton;
    private Button newOpenButton;
    private Button closeOutButton;

    private Context context, appContext;
    AlertDialog dialog = null;
    /**
     * Not read by any code in this class.
     */
    int sessionType = 1;

    // --- Flags and state ---
    ColumnHeader listener = null;
    boolean isBusy = false;
    boolean diffPricePending = false;
    /**
     * -2147483648L is Integer.MIN_VALUE widened to long. Every quote field starts at it, and the
     * click listeners below compare against the same value.
     */
    long lastPrice = -2147483648L;
    long bidPrice = -2147483648L;
    long askPrice = -2147483648L;
    /**
     * 0 is set by the lotModeOne listener and 1 by the lotModeTwo listener.
     */
    byte buySell = 0;
    /**
     * 0, 1 or 2 for the auto-open, new-open and close-out buttons.
     */
    byte buyFlag = 0;
    /**
     * 2, 1 and 0 match diffModeOne, diffModeTwo and diffModeThree. The tab listeners treat -1 the
     * same as 0 or 2.
     */
    byte contractIndex = 0;
    /**
     * The tab-one listener sets 1, tab two sets 0 and tab three sets 2, so the value does not
     * follow button order.
     */
    byte priceType2 = 0;
    long optionsBidPrice = -2147483648L;
    long optionsAskPrice = -2147483648L;
    /**
     * Upper value used by the long-press on the lot plus buttons.
     */
    int maxLot = 499;

    boolean diffPriceDataRegistered = false;

    boolean diffLotDirty = false;

    // --- Style and layout sizes ---
    float textSize = 18f;
    float editTextSize = 18f;
    int labelWidth = 45;
    int buttonHeight = 35;
    int editWidth = 90;

    // --- Quote data (for diff price) ---
    long closePrice = -2147483648L;
    long bidPrice2 = -2147483648L;
    long askPrice2 = -2147483648L;

    /**
     * Same mapping as priceType2: 1 for tab one, 0 for tab two, 2 for tab three.
     */
    int lotTab = 1;
    /**
     * 2, 1 and 0 select iocButton2, fokButton2 and lotSubThreeButton.
     */
    int lotSubMode = 0;

    // --- onClick listeners ---
    // Lot-related listeners
    private OnClickListener lotTabOneListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(limitButton2, true, 0);
            setButtonState(lotTabTwoButton, false, 1);
            setButtonState(lotTabThreeButton, false, 2);
            lotTab = 1;
            diffPriceEdit.setVisibility(View.VISIBLE);
            setButtonState(iocButton2, lotSubMode == 2, 0);
            setButtonState(fokButton2, lotSubMode == 1, 1);
            lotSubThreeButton.setVisibility(View.VISIBLE);
            setButtonState(lotSubThreeButton, lotSubMode == 0, 2);
            // Builds the rows only when both slots are empty, so repeated clicks on this tab do
            // not add duplicates.
            if (lotRows[8] == null && lotRows[9] == null) {
                lotRows[8] = new LinearLayout(appContext);
                lotRows[8].setOrientation(HORIZONTAL);
                lotRows[8].setBackgroundColor(0xFF4F4F4F);
                // The weight of 17 is the same for both added rows in each section.
                lotRows[8].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17));
                lotLabel = new TextView(appContext);
                lotLabel.setText("價格");
                lotLabel.setTextColor(0xFF000000);
                lotLabel.setWidth(labelWidth);
                lotLabel.setPadding(0, 0, 5, 0);
                lotLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // getIdentifier returns 0 when no drawable has this name, and
                // setBackgroundResource(0) then leaves the button with no background.
                int lotMinusId = context.getResources().getIdentifier("btn_minus", "drawable", context.getPackageName());
                lotMinusButton3 = new Button(context);
                lotMinusButton3.setHeight(buttonHeight);
                lotMinusButton3.setWidth(buttonHeight);
                lotMinusButton3.setGravity(Gravity.CENTER);
                lotMinusButton3.setPadding(1,1,1,1);
                lotMinusButton3.setOnClickListener(diffMinusListener);
                lotMinusButton3.setBackgroundResource(lotMinusId);
                diffPriceEdit = new EditText(appContext);
                TextInputUtil.setupEditText(diffPriceEdit, false, 8, 5);
                // At the default sizes this is 90 + 50 = 140 px, wider than the 90 px priceEdit2.
                diffPriceEdit.setWidth(editWidth + 50);
                diffPriceEdit.setHeight(buttonHeight);

                diffPriceEdit.setPadding(0, 0, 0, 0);
                diffPriceEdit.setGravity(Gravity.CENTER);
                diffPriceEdit.setCursorVisible(true);
                diffPriceEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
                diffPriceEdit.setVisibility(View.VISIBLE);
                int lotPlusId = context.getResources().getIdentifier("btn_plus", "drawable", context.getPackageName());
                lotPlusButton3 = new Button(context);
                lotPlusButton3.setHeight(buttonHeight);
                lotPlusButton3.setWidth(buttonHeight);
                lotPlusButton3.setGravity(Gravity.CENTER);
                lotPlusButton3.setPadding(1,1,1,1);
                lotPlusButton3.setOnClickListener(pricePlusListener);

                lotPlusButton3.setBackgroundResource(lotPlusId);
                // Replaces the gray set above. Only the lot section's price row gets this color;
                // the difference-price row stays gray.
                lotRows[8].setBackgroundColor(0xFFFFD9EC);
                lotRows[8].addView(lotLabel);
                lotRows[8].addView(lotMinusButton3);
                lotRows[8].addView(diffPriceEdit);
                lotRows[8].addView(lotPlusButton3);
                // addView at index 8 throws IndexOutOfBoundsException unless the container already
                // holds at least 8 children.
                lotContainer.addView(lotRows[8], 8);
                lotRows[9] = new LinearLayout(appContext);
                lotRows[9].setOrientation(HORIZONTAL);
                lotRows[9].setBackgroundColor(0xFF4F4F4F);
                lotRows[9].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17));
                diffSeekBar = new SeekBar(context);
                diffSeekBar.setOnSeekBarChangeListener(diffSeekListener);
                diffSeekBar.setPadding(5, 5, 20, 5);
                diffSeekBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
                lotRows[9].addView(diffSeekBar);
                // A left padding of labelWidth (45 px by default) lines the seek bar up with the
                // controls after the label in row 8.
                lotRows[9].setPadding(labelWidth, 2, 5, 2);
                // Row 8 must be added first, or index 9 would be past the end of the child list.
                lotContainer.addView(lotRows[9], 9);
                updatePriceSeekBar();
                diffPriceDataRegistered = false;
                refreshPriceInput();
            }
        }
    };
    private OnClickListener lotTabTwoListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(limitButton2, false, 0);
            setButtonState(lotTabTwoButton, true, 1);
            setButtonState(lotTabThreeButton, false, 2);
            lotTab = 0;
            // Mode 0 belongs to lotSubThreeButton, which this tab hides. Modes 0, 2 and -1 are all
            // folded into 2, so only mode 1 keeps fokButton2 selected.
            boolean activated = (lotSubMode == 0 || lotSubMode == 2 || lotSubMode == -1);
            if (activated) lotSubMode = 2;
            setButtonState(iocButton2, activated, 0);
            // Tab one passes 1 for this button. This tab passes 2, and its third button is hidden.
            setButtonState(fokButton2, (lotSubMode == 1), 2);
            lotSubThreeButton.setVisibility(View.INVISIBLE);
            // Removal goes through the parent, so a non-null slot must still be attached. The slot
            // is then cleared so tab one can rebuild the row.
            if (lotRows[8] != null) {
                ((ViewGroup)lotRows[8].getParent()).removeView(lotRows[8]);
                lotRows[8] = null;
            }
            if (lotRows[9] != null) {
                ((ViewGroup)lotRows[9].getParent()).removeView(lotRows[9]);
                lotRows[9] = null;
            }
        }
    };
    private OnClickListener lotTabThreeListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(limitButton2, false, 0);
            setButtonState(lotTabTwoButton, false, 1);
            setButtonState(lotTabThreeButton, true, 2);
            lotTab = 2;
            // Same folding as the tab-two listener: a mode of 0, 2 or -1 becomes 2.
            boolean activated = (lotSubMode == 0 || lotSubMode == 2 || lotSubMode == -1);
            if (activated) lotSubMode = 2;
            setButtonState(iocButton2, activated, 0);
            setButtonState(fokButton2, (lotSubMode == 1), 2);
            
            lotSubThreeButton.setVisibility(View.INVISIBLE);
            if (lotRows[8] != null) {
                ((ViewGroup)lotRows[8].getParent()).removeView(lotRows[8]);
                lotRows[8] = null;
            }
            if (lotRows[9] != null) {
                ((ViewGroup)lotRows[9].getParent()).removeView(lotRows[9]);
                lotRows[9] = null;
            }
        }
    };

    private Button diffTabOneButton, diffTabTwoButton, diffTabThreeButton;
    // Difference-price related
    private OnClickListener diffTabOneListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(diffTabOneButton, true, 0);
            setButtonState(diffTabTwoButton, false, 1);
            setButtonState(diffTabThreeButton, false, 2);
            priceType2 = 1;
            setButtonState(diffModeOneButton, contractIndex == 2, 0);
            setButtonState(diffModeTwoButton, contractIndex == 1, 1);
            
            diffModeThreeButton.setVisibility(View.VISIBLE);
            setButtonState(diffModeThreeButton, contractIndex == 0, 2);
            // Built once per visit to tab one. The other tabs clear both slots so this check
            // passes again.
            if (callRows[8] == null && callRows[9] == null) {
                callRows[8] = new LinearLayout(appContext);
                callRows[8].setOrientation(HORIZONTAL);
                callRows[8].setBackgroundColor(0xFF4F4F4F);
                callRows[8].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17));
                diffPriceLabel = new TextView(appContext);
                diffPriceLabel.setText("價格");
                diffPriceLabel.setTextColor(0xFF000000);
                diffPriceLabel.setWidth(labelWidth);
                diffPriceLabel.setPadding(0, 0, 5, 0);
                diffPriceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                int minusId = context.getResources().getIdentifier("btn_minus", "drawable", context.getPackageName());
                diffMinusButton = new Button(context);
                diffMinusButton.setHeight(buttonHeight);
                diffMinusButton.setWidth(buttonHeight);
                diffMinusButton.setGravity(Gravity.CENTER);
                diffMinusButton.setPadding(1,1,1,1);
                diffMinusButton.setOnClickListener(optionsMinusListener);
                // This row's minus and plus buttons also have long-press listeners. The
                // lot-section price buttons built by tab one have none.
                diffMinusButton.setOnLongClickListener(diffMinusLongListener);
                diffMinusButton.setBackgroundResource(minusId);
                priceEdit2 = new EditText(appContext);
                TextInputUtil.setupEditText(priceEdit2, false, 8, 3);
                priceEdit2.setWidth(editWidth);
                priceEdit2.setHeight(buttonHeight);
                priceEdit2.setCursorVisible(true);
                priceEdit2.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
                priceEdit2.setVisibility(View.VISIBLE);
                int plusId = context.getResources().getIdentifier("btn_plus", "drawable", context.getPackageName());
                diffPlusButton = new Button(context);
                diffPlusButton.setHeight(buttonHeight);
                diffPlusButton.setWidth(buttonHeight);
                diffPlusButton.setGravity(Gravity.CENTER);
                diffPlusButton.setPadding(1,1,1,1);
                diffPlusButton.setOnClickListener(optionsPlusListener);
                diffPlusButton.setOnLongClickListener(diffPlusLongListener);
                diffPlusButton.setBackgroundResource(plusId);
                callRows[8].addView(diffPriceLabel);
                callRows[8].addView(diffMinusButton);
                callRows[8].addView(priceEdit2);
                callRows[8].addView(diffPlusButton);
                // Needs at least 8 existing children in diffPriceContainer. Row 8 is inserted
                // before row 9 for the same reason as in the lot section.
                diffPriceContainer.addView(callRows[8], 8);
                callRows[9] = new LinearLayout(appContext);
                callRows[9].setOrientation(HORIZONTAL);
                callRows[9].setBackgroundColor(0xFF4F4F4F);
                callRows[9].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17));
                diffSeekBar2 = new SeekBar(context);
                diffSeekBar2.setOnSeekBarChangeListener(optionsSeekListener);
                diffSeekBar2.setPadding(5, 5, 20, 5);
                diffSeekBar2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
                callRows[9].addView(diffSeekBar2);
                callRows[9].setPadding(labelWidth, 2, 5, 2);
                diffPriceContainer.addView(callRows[9], 9);
                updateOptionsSeekBar();
                diffLotDirty = false;
                refreshOptionsPriceInput();
            }
        }
    };
    private OnClickListener diffTabTwoListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(diffTabOneButton, false, 0);
            setButtonState(diffTabTwoButton, true, 1);
            setButtonState(diffTabThreeButton, false, 2);
            priceType2 = 0;
            // contractIndex 0 belongs to diffModeThreeButton, which this tab hides, so 0, 2 and -1
            // fold into 2.
            boolean activated = (contractIndex == 0 || contractIndex == 2 || contractIndex == -1);
            if (activated) contractIndex = 2;
            setButtonState(diffModeOneButton, activated, 0);
            setButtonState(diffModeTwoButton, (contractIndex == 1), 2);
            diffModeThreeButton.setVisibility(View.INVISIBLE);
            if (callRows[8] != null) {
                ((ViewGroup)callRows[8].getParent()).removeView(callRows[8]);
                callRows[8] = null;
            }
            if (callRows[9] != null) {
                ((ViewGroup)callRows[9].getParent()).removeView(callRows[9]);
                callRows[9] = null;
            }
        }
    };
    private OnClickListener diffTabThreeListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(diffTabOneButton, false, 0);
            setButtonState(diffTabTwoButton, false, 1);
            setButtonState(diffTabThreeButton, true, 2);
            priceType2 = 2;
            boolean activated = (contractIndex == 0 || contractIndex == 2 || contractIndex == -1);
            if (activated) contractIndex = 2;
            setButtonState(diffModeOneButton, activated, 0);
            setButtonState(diffModeTwoButton, (contractIndex == 1), 2);
            diffModeThreeButton.setVisibility(View.INVISIBLE);
            if (callRows[8] != null) {
                ((ViewGroup)callRows[8].getParent()).removeView(callRows[8]);
                callRows[8] = null;
            }
            if (callRows[9] != null) {
                ((ViewGroup)callRows[9].getParent()).removeView(callRows[9]);
                callRows[9] = null;
            }
        }
    };
    private OnLongClickListener diffMinusLongListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            setOptionsPrice(roundToTick(optionsMinIndex));
            // Returning false leaves the press unconsumed, so when the finger lifts, the button's
            // click listener also runs on the new price.
            return false;
        }
    };
    private OnLongClickListener diffPlusLongListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The long press on plus goes to downStopStepOpt, and the long press on minus goes to
            // optionsMinIndex.
            setOptionsPrice(roundToTick(downStopStepOpt));
            return false;
        }
    };

    private OnClickListener autoOpenListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(autoOpenButton, true, 0);
            setButtonState(newOpenButton, false, 1);
            setButtonState(closeOutButton, false, 2);
            buyFlag = 0;
        }
    };
    private OnClickListener newOpenListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(autoOpenButton, false, 0);
            setButtonState(newOpenButton, true, 1);
            setButtonState(closeOutButton, false, 2);
            buyFlag = 1;
        }
    };
    private OnClickListener closeOutListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(autoOpenButton, false, 0);
            setButtonState(newOpenButton, false, 1);
            setButtonState(closeOutButton, true, 2);
            buyFlag = 2;
        }
    };

    private OnClickListener lotModeOneListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(buyButton3, true, 0);
            setButtonState(lotModeTwoButton, false, 2);
            buySell = 0;
            // buySell is assigned first, so any use of it during the seek-bar update sees the new
            // side.
            updateOptionsSeekBar();
        }
    };
    private OnClickListener lotModeTwoListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(buyButton3, false, 0);
            // Index 2 is passed for the second of only two buttons.
            setButtonState(lotModeTwoButton, true, 2);
            buySell = 1;
            updateOptionsSeekBar();
        }
    };

    private OnClickListener diffModeOneListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(diffModeOneButton, true, 0);
            // With priceType2 0 (tab two), the middle button is styled with index 2, matching the
            // tab-two listener. Otherwise it uses 1.
            if (priceType2 == 0) {
                setButtonState(diffModeTwoButton, false, 2);
            } else {
                setButtonState(diffModeTwoButton, false, 1);
            }
            setButtonState(diffModeThreeButton, false, 2);
            // The value follows the reversed mapping: the first button gives 2.
            contractIndex = 2;
        }
    };
    private OnClickListener diffModeTwoListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(diffModeOneButton, false, 0);
            if (priceType2 == 0) {
                setButtonState(diffModeTwoButton, true, 2);
            } else {
                setButtonState(diffModeTwoButton, true, 1);
            }
            setButtonState(diffModeThreeButton, false, 2);
            contractIndex = 1;
        }
    };
    private OnClickListener diffModeThreeListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            setButtonState(diffModeOneButton, false, 0);
            setButtonState(diffModeTwoButton, false, 1);
            setButtonState(diffModeThreeButton, true, 2);
            contractIndex = 0;
        }
    };

    private OnClickListener lotIncrementListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Empty or non-numeric text makes parseInt throw, and the catch resets to 0. For
                // example, "5" gives setLot(6) and "" gives setLot(0).
                int lots = Integer.parseInt(lotEdit.getText().toString()) + 1;
                setLot(lots);
            } catch (Exception e) {
                e.printStackTrace();
                setLot(0);
            }
        }
    };
    private OnLongClickListener lotPlusLongListener= new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            setLot(maxLot);
            // The press is not consumed, so any click listener on the same button runs afterwards
            // on the new value.
            return false;
        }
    };
    private OnClickListener diffLotPlusListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Same parsing as the lot field, applied to diffLotInput.
                int lots = Integer.parseInt(diffLotInput.getText().toString()) + 1;
                setDiffPriceLot(lots);
            } catch (Exception e) {
                e.printStackTrace();
                setDiffPriceLot(0);
            }
        }
    };
    private OnLongClickListener diffLotPlusLongListener= new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            setDiffPriceLot(maxLot);
            return false;
        }
    };



    private OnClickListener lotDecrementListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The text "1" gives setLot(0) here. The long-press path below sets 1 instead.
                int lots = Integer.parseInt(lotEdit.getText().toString()) - 1;
                setLot(lots);
            } catch (Exception e) {
                e.printStackTrace();
                setLot(0);
            }
        }
    };
    private OnLongClickListener lotMinLongListener= new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The long press goes straight to 1, while a parse failure still gives 0.
            setLot(1);
            return false;
        }
    };
    private OnClickListener diffLotMinusListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int lots2 = Integer.parseInt(diffLotInput.getText().toString()) - 1;
                setDiffPriceLot(lots2);
            } catch (Exception e) {
                e.printStackTrace();
                setDiffPriceLot(0);
            }
        }
    };
    private OnLongClickListener diffLotMinusLongListener= new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            setDiffPriceLot(1);
            return false;
        }
    };

    // Quote price click listeners; -2147483648L marks a missing quote
    private OnClickListener buyQuoteClickListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A quote left at the sentinel leaves the price field unchanged.
            if (bidPrice != -2147483648L) setPrice(bidPrice);
        }
    };
    private OnClickListener priceTwoListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (askPrice != -2147483648L) setPrice(askPrice);
        }
    };
    private OnClickListener lastQuoteClickListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (lastPrice != -2147483648L) setPrice(lastPrice);
        }
    };
    private OnClickListener buyPriceClick= new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bidPrice2 != -2147483648L) setDiffPricePrice(bidPrice2);
        }
    };
    private OnClickListener diffPriceTwoListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (askPrice2 != -2147483648L) setDiffPricePrice(askPrice2);
        }
    };
    private OnClickListener dealPriceClick= new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the other quote listeners, any exception here is dropped without logging.
            try {
                if (closePrice != -2147483648L) setDiffPricePrice(closePrice);
            } catch (Exception e) {
            }
        }
    };
    private OnClickListener limitPriceClickListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (optionsBidPrice != -2147483648L) setOptionsPrice(optionsBidPrice);
        }
    };
    private OnClickListener optionsPriceTwoListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (optionsAskPrice != -2147483648L) setOptionsPrice(optionsAskPrice);
        }
    };
}
