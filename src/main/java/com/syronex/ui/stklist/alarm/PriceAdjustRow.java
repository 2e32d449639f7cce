/*
 * Builds and drives one editable row of a price-alarm settings list: a label, a text input, clear
 * and pause buttons, a minus/seek bar/plus row for most fields, and two rows of preset price
 * buttons for fields 103933969 and 103933970. After construction, bind must run; it creates the
 * views for the given field id, and then loadFromData copies the matching value, pause flag, range
 * and step out of the host's PriceAlarmData. Every kind of edit (typed, dragged, stepped or picked
 * from a preset) ends in the long value field and is pushed back out through updateText,
 * updateSeekBar and updateCheckedStates. Setting the text re-enters the text watcher, which parses
 * the text back into value. The Host supplies the data, owns which field has focus and receives
 * action codes; release detaches it so later callbacks return early.
 */
package com.syronex.ui.stklist.alarm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;
import com.syronex.ui.stklist.CheckableTextView;
import com.syronex.ui.stklist.KLineEditText;
import com.syronex.ui.stklist.StockListHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Vertical LinearLayout whose children are added in bind order: the main row first, then the
 * optional seek row and the preset rows below it. Those optional rows are collapsed except on the
 * field the host reports as focused.
 */
public class PriceAdjustRow extends LinearLayout
{
    /**
     * Field id set in bind. The per-field switches below key on it to choose the input type,
     * filters, data member, range and units.
     */
    private int fieldId;
    /**
     * Current value as a scaled integer. Price fields hold price × 10^dotNum (12.34 with dotNum 2
     * is 1234), fields 103933977 and 103933978 hold hundredths (1.5 is 150), and quantity fields
     * hold the plain count.
     */
    private long value;
    /**
     * For field 103933979 this is the inverse of stock.hugeVol and picks the text shown. For other
     * fields, updatePauseButton resets it to false whenever value is 0.
     */
    private boolean paused;

    /**
     * Seek bar bounds and increment, set by loadFromData. Position 0 maps to minValue and the last
     * position to maxValue; fields 103933971, 103933972 and 103933979 leave all three at 0.
     */
    private long minValue;
    private long maxValue;
    private int step;
    /**
     * Pixel height of every sub-row, also used to size the square buttons.
     */
    private int rowHeight;
    private String labelText = "";
    /**
     * Per-field input filter sets; null when the host was null at construction, in which case
     * buildInput sets no filters.
     */
    private PriceInputFilters filters;

    private LinearLayout mainRow;
    private AutoFitTextView labelView;
    /**
     * Public so callers can reach the text field directly; its text watcher is where typed text
     * becomes value.
     */
    public KLineEditText priceInput;
    private ImageView clearButton;
    private CheckableTextView pauseButton;
    /**
     * The seek row and preset rows stay null for fields that skip them, so every use of them below
     * is null-checked.
     */
    private LinearLayout buttonRow;
    private ImageView minusButton;
    private SeekBar seekBar;
    private ImageView plusButton;
    private LinearLayout presetRowOne;
    /**
     * Preset toggles exist only for fields 103933969 and 103933970; their checked state is
     * recomputed by updateCheckedStates rather than left to the toggle's own click.
     */
    private ToggleButton nowMinusButton;
    private ToggleButton nowButton;
    private ToggleButton nowPlusButton;
    private LinearLayout presetRowTwo;
    private ToggleButton downStopButton;
    private ToggleButton refButton;
    private ToggleButton upStopButton;

    private Context context;
    private Host host;

    /**
     * Pixel text sizes read once from ScreenScaleManager, before bind builds any view.
     */
    private float labelSize;
    private float presetTextSize;

    /**
     * Supplies focus tracking, service id, stock sequence and the PriceAlarmData the row reads and
     * displays. It also receives action codes from the row.
     */
    public interface Host
    {
        public int getCurrentFocus();
        public void setCurrentFocus(int fieldId);

        public int getserviceID();
        public int getStockSeq();
        public PriceAlarmData getSA_IA_STOCK_DATA();

        /**
         * Receives action codes; this row sends 6030 whenever its input reports an editor action.
         */
        public void onAction(int code, int fieldId, int position, Object data);
    }

    /**
     * Only stores collaborators and computes sizes; no child view exists until bind runs.
     */
    public PriceAdjustRow(Context context, Host host)
    {
        super(context);
        this.context = context;
        this.host = host;

        this.setOrientation(LinearLayout.VERTICAL);

        ScreenScaleManager mgr = ScreenScaleManager.getInstance();
        labelSize = mgr.getTextSize(19);
        presetTextSize = mgr.getTextSize(13);

        if(this.host != null)
        {
            // The filters are built from the service id and stock sequence as the host reports
            // them at this moment.
            filters = new PriceInputFilters(this.host.getserviceID(), this.host.getStockSeq());
        }
    }

    /**
     * Build order matters: mainRow must exist before the label, input and buttons are added to it,
     * buttonRow before minus/seek/plus, and each preset row before its buttons. loadFromData runs
     * last because it calls updateCheckedStates and updateText, which need the preset buttons and
     * the input in place.
     */
    public void bind(int field_id, String label, int height)
    {
        this.fieldId = field_id;
        this.labelText = label;
        this.rowHeight = height;

        buildMainRow();
        buildLabel();
        buildInput();
        buildClearButton();
        buildPauseButton();

        // these fields have no minus / seek bar / plus row
        switch(this.fieldId)
        {
            case 103933971:
            case 103933972:
            case 103933979:
                break;

            default:
                buildButtonRow();
                buildMinusButton();
                buildSeekBar();
                buildPlusButton();
                break;
        }

        // Only fields 103933969 and 103933970 get the two preset rows, so only they can be set
        // from the current, stop and reference prices.
        switch(this.fieldId)
        {
            case 103933969:
            case 103933970:
                buildPresetRowOne();
                buildNowMinusButton();
                buildNowButton();
                buildNowPlusButton();

                buildPresetRowTwo();
                buildDownStopButton();
                buildRefButton();
                buildUpStopButton();
                break;

            default:
                break;
        }

        // Hides the optional rows unless the host already has this field focused, then fills the
        // row from the data.
        this.updateVisibility();
        loadFromData();
    }

    /**
     * Returns false and drops the event after release, or when the row was built without a host.
     */
    private boolean notifyHost(int code, int field, int pos, Object data)
    {
        if(this.host != null)
        {
            this.host.onAction(code, field, pos, data);
            return true;
        }

        return false;
    }

    /**
     * Shared click handler for every button, keyed by the ButtonId stored in the view tag. Each
     * branch only changes value or paused; the common tail then refreshes presets, text and seek
     * bar. Nothing happens without a host or PriceAlarmData.
     */
    private void onButtonClick(final ListResources.ButtonId buttonId)
    {
        if(this.host == null) return;
        PriceAlarmData stock = this.host.getSA_IA_STOCK_DATA();
        if(stock == null) return;

        // Minus and plus clear this flag because applySeekPosition already runs the same three
        // refreshes.
        boolean textChanged = true;
        switch(buttonId)
        {
            case btnClear:
            {
                // Clearing to 0 also unpauses, because updateText ends in updatePauseButton, which
                // forces paused to false and disables the pause button when value is 0.
                this.value = 0;
                break;
            }

            case btnPause:
            {
                // Only the flag flips here. The tail's updateText then enables or locks the input,
                // moves host focus and, through updatePauseButton, swaps the icon.
                paused = !paused;
                break;
            }

            case btnMinus:
            {
                if(this.seekBar != null)
                {
                    // One seek position down: one tick on price fields, one step of 50 or 10 on
                    // the others. From position 0 the -1 selects minValue.
                    int currentProgress = this.seekBar.getProgress();
                    this.applySeekPosition(currentProgress - 1);
                    textChanged = false;
                }
                break;
            }

            case btnPlus:
            {
                if(this.seekBar != null)
                {
                    int currentProgress = this.seekBar.getProgress();
                    this.seekBar.getMax();
                    // From the last position the +1 selects maxValue.
                    this.applySeekPosition(currentProgress + 1);
                    textChanged = false;
                }
                break;
            }

            case btnNowMinus:
            {
                // The three current-price presets read through PriceAlarmData's refresh methods;
                // the three below use plain getters.
                this.value = stock.refreshDownLimitPrice();
                break;
            }

            case btnNow:
            {
                this.value = stock.refreshClosePrice();
                break;
            }

            case btnNowPlus:
            {
                this.value = stock.refreshUpLimitPrice();
                break;
            }

            case btnDownStop:
            {
                this.value = stock.getDownStopPrice();
                break;
            }

            case btnRef:
            {
                this.value = stock.getRefPrice();
                break;
            }

            case btnUpStop:
            {
                this.value = stock.getUpStopPrice();
                break;
            }

            default:
            {
                break;
            }
        }

        // Checked states come first, then the text. updateText's setText re-enters the watcher, so
        // the final updateSeekBar reads value as re-parsed from the text.
        if(textChanged == true)
        {
            this.updateCheckedStates(value);
            this.updateText(value);
            this.updateSeekBar(value);
        }
    }

    /**
     * Detaches the host. The listeners and update methods check host first, so the row stops
     * reading data and sending actions; its views stay attached.
     */
    public void release()
    {
        this.host = null;
    }

    public int getField()
    {
        return this.fieldId;
    }

    /**
     * Scaled integer; see the field for units per field id.
     */
    public long getValue()
    {
        return this.value;
    }

    public boolean getPause()
    {
        return this.paused;
    }

    /**
     * Resets every optional row to GONE, then shows the rows and gives the input focus only when
     * the host's focused field is this row. GONE, unlike INVISIBLE, frees their height, so
     * unfocused rows collapse to the main row alone.
     */
    public void updateVisibility()
    {
        if(this.buttonRow != null) this.buttonRow.setVisibility(View.GONE);
        if(this.presetRowOne != null) this.presetRowOne.setVisibility(View.GONE);
        if(this.presetRowTwo != null) this.presetRowTwo.setVisibility(View.GONE);

        if(this.host == null)
        {
            return;
        }

        if(this.host.getCurrentFocus() != this.fieldId)
        {
            return;
        }

        if(this.priceInput != null)
        {
            // In touch mode, requestFocus succeeds only on a view that is focusable in touch mode,
            // so this flag is set first.
            this.priceInput.setFocusableInTouchMode(true);
            this.priceInput.requestFocus();
        }

        if(this.buttonRow != null) this.buttonRow.setVisibility(View.VISIBLE);
        if(this.presetRowOne != null) this.presetRowOne.setVisibility(View.VISIBLE);
        if(this.presetRowTwo != null) this.presetRowTwo.setVisibility(View.VISIBLE);
    }

    /**
     * Horizontal row of height rowHeight holding label, input, clear and pause; it is added first,
     * so it sits at the top.
     */
    private void buildMainRow()
    {
        this.mainRow = new LinearLayout(this.context);
        this.mainRow.setOrientation(LinearLayout.HORIZONTAL);
        this.mainRow.setPadding(3, 3, 3, 3);
        this.mainRow.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams mainRowLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.rowHeight);
        this.addView(this.mainRow, mainRowLP);
    }

    private void buildLabel()
    {
        this.labelView = new AutoFitTextView(this.context);
        this.labelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.labelView.setTextColor(Color.WHITE);
        // A full-width colon follows the label text.
        this.labelView.setText(this.labelText + "：");

        float textSize = labelSize;

        // smaller, wrapping label for this field
        if(this.fieldId == 103933979)
        {
            textSize = textSize * 0.9f;
            // Auto-shrink is turned off so the reduced size holds and long text wraps onto more
            // lines instead.
            this.labelView.setAutoShrink(false);
            this.labelView.setSingleLine(false);
        }

        this.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Zero width with weight 2, against the input's weight 3, splits the space left after the
        // fixed-size buttons 2:3 between label and input.
        LinearLayout.LayoutParams labelViewLP = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        labelViewLP.weight = 2.0f;
        this.mainRow.addView(this.labelView, labelViewLP);
    }

    /**
     * Creates the input and picks the keyboard type, IME action and filters per field. It wires
     * three listeners: a touch claims host focus, an editor action notifies the host, and a text
     * change is parsed back into value.
     */
    private void buildInput()
    {
        this.priceInput = new KLineEditText(this.context);
        this.priceInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.priceInput.setIncludeFontPadding(false);
        this.priceInput.setSingleLine();
        this.priceInput.setTextColor(Color.BLACK);
        this.priceInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);

        this.priceInput.setLongClickable(false);

        // Default is a decimal keypad with a Next action; the switch narrows it per field.
        int imeOpt = EditorInfo.IME_ACTION_NEXT;
        int inptType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;

        switch(this.fieldId)
        {
            // Integer-only keypad for the four count fields, whose values are whole numbers.
            case 103933973:
            case 103933974:
            case 103933975:
            case 103933976:
                inptType =  InputType.TYPE_CLASS_NUMBER;
                break;

            case 103933978:
                imeOpt = EditorInfo.IME_ACTION_DONE;
                break;

            case 103933979:
                // Text type because this field shows one of two fixed strings, not a number; the
                // input is disabled at the end of this method.
                inptType =  InputType.TYPE_CLASS_TEXT;
                break;

            default:
                break;
        }

        this.priceInput.setImeOptions(imeOpt);
        this.priceInput.setInputType(inptType);

        LinearLayout.LayoutParams priceInputLP = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        priceInputLP.weight = 3.0f;
        this.mainRow.addView(this.priceInput, priceInputLP);

        // 設定文字過濾器 //
        if(this.filters != null)
        {
            InputFilter[] inputFilters = null;
            switch(this.fieldId)
            {
                case 103933969:
                {
                    inputFilters = this.filters.primaryPriceFilters;
                    break;
                }

                case 103933970:
                {
                    inputFilters = this.filters.secondaryPriceFilters;
                    break;
                }

                case 103933971:
                {
                    inputFilters = this.filters.tertiaryPriceFilters;
                    break;
                }

                case 103933972:
                {
                    inputFilters = this.filters.quaternaryPriceFilters;
                    break;
                }

                case 103933973:
                {
                    inputFilters = this.filters.quinaryPriceFilters;
                    break;
                }

                case 103933974:
                {
                    inputFilters = this.filters.senaryPriceFilters;
                    break;
                }

                case 103933975:
                {
                    inputFilters = this.filters.septenaryPriceFilters;
                    break;
                }

                case 103933976:
                {
                    inputFilters = this.filters.octonaryPriceFilters;
                    break;
                }

                case 103933977:
                {
                    inputFilters = this.filters.nonaryPriceFilters;
                    break;
                }

                case 103933978:
                {
                    inputFilters = this.filters.decimalPriceFilters;
                    break;
                }

                default:
                {
                    break;
                }
            }
            // Fields without a filter set keep the EditText's default filters.
            if(inputFilters != null)
            {
                this.priceInput.setFilters(inputFilters);
            }
        }

        this.priceInput.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only the release of a touch claims focus. Returning false lets the EditText
                // still place the cursor and open the keyboard.
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    if(PriceAdjustRow.this.host != null)
                    {
                        PriceAdjustRow.this.host.setCurrentFocus(PriceAdjustRow.this.fieldId);
                    }
                }

                return false;
            }
        });

        this.priceInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Returning false leaves the action unconsumed, so the normal IME behaviour still
                // runs after the host is told.
                PriceAdjustRow.this.notifyHost(6030, PriceAdjustRow.this.fieldId, 0, null);
                return false;
            }
        });

        this.priceInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs both for user typing and for every setText in updateText, so this is the
                // single place where text turns into value.
                if(PriceAdjustRow.this.host == null)
                {
                    return;
                }

                PriceAlarmData stock = PriceAdjustRow.this.host.getSA_IA_STOCK_DATA();
                if(stock == null)
                {
                    return;
                }

                // Scales the typed number to the stored integer: 10^dotNum for the four price
                // fields (dotNum 2 turns "12.34" into 1234), 100 for 103933977 and 103933978
                // ("1.5" gives 150), and 1 for the rest.
                double divider = 1.0;
                switch(PriceAdjustRow.this.fieldId)
                {
                    case 103933969:
                    case 103933970:
                    case 103933971:
                    case 103933972:
                    {
                        int digit = stock.getDotNum();
                        divider = Math.pow(10.0, digit);
                        break;
                    }

                    case 103933977:
                    case 103933978:
                    {
                        divider = 100.0;
                        break;
                    }

                    default:
                    {
                        break;
                    }
                }

                long newValue;
                try
                {
                    double dValue = Double.valueOf(s.toString());
                    // Rounding instead of truncating keeps a product that lands just below a whole
                    // number, such as 1233.9999…, at 1234.
                    newValue = Math.round(dValue * divider);
                }
                catch(NumberFormatException e)
                {
                    // Empty text, a lone ".", and the fixed strings of field 103933979 all fail to
                    // parse and give 0.
                    newValue = 0;
                }
                PriceAdjustRow.this.value = newValue;

                // The text itself is not rewritten here, so typing is not disturbed; only the seek
                // bar, preset checks and pause button follow the new value.
                PriceAdjustRow.this.updateSeekBar(PriceAdjustRow.this.value);
                PriceAdjustRow.this.updateCheckedStates(PriceAdjustRow.this.value);
                PriceAdjustRow.this.updatePauseButton();
            }
        });

        // Field 103933979 is display-only: updateText sets its text from paused, and the pause
        // button is how it changes.
        if(this.fieldId == 103933979)
        {
            this.priceInput.setEnabled(false);
            this.priceInput.setFocusable(false);
        }
    }

    /**
     * Touches the view only when the state actually changes. Focusability follows enabled, so a
     * locked input is not focusable either.
     */
    private void setInputEnable(boolean enable)
    {
        if(this.priceInput == null)
        {
            return;
        }
        if(this.priceInput.isEnabled() != enable)
        {
            this.priceInput.setEnabled(enable);
            this.priceInput.setFocusable(enable);
        }
    }

    private void buildClearButton()
    {
        float multiplier = 0.66f;
        int border = 3;
        // Square button at 66% of the row's inner height: rowHeight 60 gives (60 - 6) × 0.66 =
        // 35.64, truncated to 35 px.
        int buttonWidth = (int) ((this.rowHeight - (2 * border)) * multiplier);

        final ListResources.ButtonId buttonId = ListResources.ButtonId.btnClear;
        this.clearButton = new ImageView(this.context);
        this.clearButton.setScaleType(ScaleType.CENTER);
        this.clearButton.setLongClickable(false);
        // INVISIBLE rather than GONE, so the pause button keeps its position on field 103933979.
        if(this.fieldId == 103933979) this.clearButton.setVisibility(View.INVISIBLE);
        this.clearButton.setTag(buttonId);
        this.clearButton.setPadding(border, border, border, border);

        ResourceHelper resHelp = new ResourceHelper(this.context);
        Drawable normalDrawable = this.context.getResources().getDrawable(resHelp.getDrawableId("as_close_normal"));
        Drawable pressDrawable = this.context.getResources().getDrawable(resHelp.getDrawableId("as_close_press"));
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so pressed must come before the
        // wildcard fallback.
        drawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
        drawable.addState(StateSet.WILD_CARD, normalDrawable);
        StockListHelper.setBackgroundCompat(this.clearButton, drawable);

        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(buttonWidth, buttonWidth);
        this.mainRow.addView(this.clearButton, buttonLP);

        this.clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PriceAdjustRow.this.onButtonClick((ListResources.ButtonId) v.getTag());
            }
        });
    }

    private void buildPauseButton()
    {
        float multiplier = 0.66f;
        int border = 3;
        // Same size as the clear button; updatePauseButton later swaps its background between
        // pause and play images.
        int buttonWidth = (int) ((this.rowHeight - (2 * border)) * multiplier);

        final ListResources.ButtonId buttonId = ListResources.ButtonId.btnPause;
        this.pauseButton = new CheckableTextView(this.context);
        this.pauseButton.setGravity(Gravity.CENTER);
        this.pauseButton.setLongClickable(false);
        this.pauseButton.setTag(buttonId);
        this.pauseButton.setChecked(false);
        this.pauseButton.setPadding(border, border, border, border);

        ResourceHelper resHelp = new ResourceHelper(this.context);
        Drawable normalDrawable = this.context.getResources().getDrawable(resHelp.getDrawableId("as_pause_normal"));
        Drawable pressDrawable = this.context.getResources().getDrawable(resHelp.getDrawableId("as_pause_press"));
        Drawable disableDrawable = this.context.getResources().getDrawable(resHelp.getDrawableId("as_pause_disable"));
        StateListDrawable drawable = new StateListDrawable();
        // Disabled is listed first so it wins even while the button is pressed.
        drawable.addState(new int[] { -android.R.attr.state_enabled }, disableDrawable);
        drawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
        drawable.addState(StateSet.WILD_CARD, normalDrawable);
        StockListHelper.setBackgroundCompat(this.pauseButton, drawable);

        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(buttonWidth, buttonWidth);
        this.mainRow.addView(this.pauseButton, buttonLP);

        this.pauseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PriceAdjustRow.this.onButtonClick((ListResources.ButtonId) v.getTag());
            }
        });
    }

    /**
     * Second row, built for every field except 103933971, 103933972 and 103933979;
     * updateVisibility hides it unless the row is focused.
     */
    private void buildButtonRow()
    {
        this.buttonRow = new LinearLayout(this.context);
        this.buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        this.buttonRow.setPadding(3, 3, 3, 3);
        this.buttonRow.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams buttonRowLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.rowHeight);
        this.addView(this.buttonRow, buttonRowLP);
    }

    private void buildMinusButton()
    {
        int border = 3;
        // Full inner height, so minus and plus are larger than the clear and pause buttons.
        final int buttonWidth = this.rowHeight - (2 * border);
        final ListResources.ButtonId buttonId = ListResources.ButtonId.btnMinus;

        this.minusButton = new ImageView(this.context);
        this.minusButton.setScaleType(ScaleType.CENTER);
        // Drawable looked up by name at run time in the app's own package.
        this.minusButton.setImageResource(getResources().getIdentifier("btn_minus", "drawable", this.context.getPackageName()));
        this.minusButton.setTag(buttonId);
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(buttonWidth, buttonWidth);
        this.buttonRow.addView(this.minusButton, buttonLP);

        this.minusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PriceAdjustRow.this.onButtonClick((ListResources.ButtonId) v.getTag());
            }
        });
    }

    private void buildSeekBar()
    {
        this.seekBar = new SeekBar(this.context);

        // Weight 1 with zero width lets the seek bar take all width left between minus and plus.
        LinearLayout.LayoutParams seekLP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        seekLP.weight = 1.0f;
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags are applied. updateSeekBar's own setProgress calls report
                // fromUser as false, so they do not loop back into applySeekProgress.
                if(fromUser == true)
                {
                    PriceAdjustRow.this.applySeekProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });
        this.buttonRow.addView(this.seekBar, seekLP);
    }

    private void buildPlusButton()
    {
        int border = 3;
        final int buttonWidth = this.rowHeight - (2 * border);
        final ListResources.ButtonId buttonId = ListResources.ButtonId.btnPlus;

        this.plusButton = new ImageView(this.context);
        this.plusButton.setScaleType(ScaleType.CENTER);
        this.plusButton.setImageResource(getResources().getIdentifier("btn_plus", "drawable", this.context.getPackageName()));
        this.plusButton.setTag(buttonId);
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(buttonWidth, buttonWidth);
        this.buttonRow.addView(this.plusButton, buttonLP);

        this.plusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PriceAdjustRow.this.onButtonClick((ListResources.ButtonId) v.getTag());
            }
        });
    }

    /**
     * Third row, for fields 103933969 and 103933970, holding the three buttons based on the
     * current price.
     */
    private void buildPresetRowOne()
    {
        this.presetRowOne = new LinearLayout(this.context);
        this.presetRowOne.setOrientation(LinearLayout.HORIZONTAL);
        this.presetRowOne.setPadding(3, 3, 3, 3);
        this.presetRowOne.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams presetRowOneLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.rowHeight);
        this.addView(this.presetRowOne, presetRowOneLP);
    }

    private void buildNowMinusButton()
    {
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        buttonLP.weight = 1.0f;
        final ListResources.ButtonId buttonId = ListResources.ButtonId.btnNowMinus;

        this.nowMinusButton = new ToggleButton(this.context);
        this.nowMinusButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Same text for on and off, so toggling never changes the label.
        this.nowMinusButton.setText("現價-7%");
        this.nowMinusButton.setTextOn("現價-7%");
        this.nowMinusButton.setTextOff("現價-7%");
        this.nowMinusButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, presetTextSize);
        this.nowMinusButton.setTextColor(Color.BLACK);
        this.nowMinusButton.setTag(buttonId);

        // A toggle flips its own checked state on click; onButtonClick then resets it through
        // updateCheckedStates from the new value.
        this.nowMinusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PriceAdjustRow.this.onButtonClick((ListResources.ButtonId) v.getTag());
            }
        });


        this.presetRowOne.addView(this.nowMinusButton, buttonLP);
    }

    private void buildNowButton()
    {
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        buttonLP.weight = 1.0f;
        final ListResources.ButtonId buttonId = ListResources.ButtonId.btnNow;

        this.nowButton = new ToggleButton(this.context);
        this.nowButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        this.nowButton.setText("現在價格");
        this.nowButton.setTextOn("現在價格");
        this.nowButton.setTextOff("現在價格");
        this.nowButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, presetTextSize);
        this.nowButton.setTextColor(Color.BLACK);
        this.nowButton.setTag(buttonId);

        this.nowButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PriceAdjustRow.this.onButtonClick((ListResources.ButtonId) v.getTag());
            }
        });

        this.presetRowOne.addView(this.nowButton, buttonLP);
    }

    private void buildNowPlusButton()
    {
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        buttonLP.weight = 1.0f;
        final ListResources.ButtonId buttonId = ListResources.ButtonId.btnNowPlus;

        this.nowPlusButton = new ToggleButton(this.context);
        this.nowPlusButton.setLayoutParams(buttonLP);
        this.nowPlusButton.setText("現價+7%");
        this.nowPlusButton.setTextOn("現價+7%");
        this.nowPlusButton.setTextOff("現價+7%");
        this.nowPlusButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, presetTextSize);
        this.nowPlusButton.setTextColor(Color.BLACK);
        this.nowPlusButton.setTag(buttonId);

        this.nowPlusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PriceAdjustRow.this.onButtonClick((ListResources.ButtonId) v.getTag());
            }
        });


        this.presetRowOne.addView(this.nowPlusButton, buttonLP);
    }

    /**
     * Fourth row, holding the down-stop, reference and up-stop buttons; the stop buttons are
     * hidden by updateCheckedStates when the stock has no price limit.
     */
    private void buildPresetRowTwo()
    {
        this.presetRowTwo = new LinearLayout(this.context);
        this.presetRowTwo.setOrientation(LinearLayout.HORIZONTAL);
        this.presetRowTwo.setPadding(3, 3, 3, 3);
        this.presetRowTwo.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams presetRowTwoLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.rowHeight);
        this.addView(this.presetRowTwo, presetRowTwoLP);
    }

    private void buildDownStopButton()
    {
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        buttonLP.weight = 1.0f;
        final ListResources.ButtonId buttonId = ListResources.ButtonId.btnDownStop;

        this.downStopButton = new ToggleButton(this.context);
        this.downStopButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        this.downStopButton.setText("今日跌停");
        this.downStopButton.setTextOn("今日跌停");
        this.downStopButton.setTextOff("今日跌停");
        this.downStopButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, presetTextSize);
        this.downStopButton.setTextColor(Color.BLACK);
        this.downStopButton.setTag(buttonId);

        this.downStopButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PriceAdjustRow.this.onButtonClick((ListResources.ButtonId) v.getTag());
            }
        });


        this.presetRowTwo.addView(this.downStopButton, buttonLP);
    }

    private void buildRefButton()
    {
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        buttonLP.weight = 1.0f;
        final ListResources.ButtonId buttonId = ListResources.ButtonId.btnRef;

        this.refButton = new ToggleButton(this.context);
        this.refButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        this.refButton.setText("參考價格");
        this.refButton.setTextOn("參考價格");
        this.refButton.setTextOff("參考價格");
        this.refButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, presetTextSize);
        this.refButton.setTextColor(Color.BLACK);
        this.refButton.setTag(buttonId);

        this.refButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PriceAdjustRow.this.onButtonClick((ListResources.ButtonId) v.getTag());
            }
        });


        this.presetRowTwo.addView(this.refButton, buttonLP);
    }

    private void buildUpStopButton()
    {
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        buttonLP.weight = 1.0f;
        final ListResources.ButtonId buttonId = ListResources.ButtonId.btnUpStop;

        this.upStopButton = new ToggleButton(this.context);
        this.upStopButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        this.upStopButton.setText("今日漲停");
        this.upStopButton.setTextOn("今日漲停");
        this.upStopButton.setTextOff("今日漲停");
        this.upStopButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, presetTextSize);
        this.upStopButton.setTextColor(Color.BLACK);
        this.upStopButton.setTag(buttonId);

        this.upStopButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PriceAdjustRow.this.onButtonClick((ListResources.ButtonId) v.getTag());
            }
        });


        this.presetRowTwo.addView(this.upStopButton, buttonLP);
    }

    /**
     * Copies one field's saved value and pause flag out of PriceAlarmData, sets minValue, maxValue
     * and step for the seek bar, then writes the text. updateText's setText fires the watcher,
     * which re-parses value and updates the seek bar, so no direct updateSeekBar call is needed
     * here.
     */
    private void loadFromData()
    {
        if(this.host == null) return;

        final int serviceId = this.host.getserviceID();
        PriceAlarmData stock = this.host.getSA_IA_STOCK_DATA();
        if(stock == null) return;

        switch(this.fieldId)
        {
            case 103933969:
            {
                this.value = stock.benefit;
                this.paused = stock.pauseBenefit;

                this.step = 1;
                // With a price limit of 0 the range runs between the limit prices; otherwise
                // between the stop prices. The same test decides whether the stop buttons show.
                if(stock.getPriceLimit() == 0)
                {
                    this.minValue = stock.getDownLimitPrice();
                    this.maxValue = stock.getUpLimitPrice();
                }
                else
                {
                    this.minValue = stock.getDownStopPrice();
                    this.maxValue = stock.getUpStopPrice();
                }
                // Sets the preset checks right away; the watcher repeats the update after
                // updateText.
                this.updateCheckedStates(this.value);
                break;
            }

            case 103933970:
            {
                this.value = stock.loss;
                this.paused = stock.pauseLoss;

                this.step = 1;
                if(stock.getPriceLimit() == 0)
                {
                    this.minValue = stock.getDownLimitPrice();
                    this.maxValue = stock.getUpLimitPrice();
                }
                else
                {
                    this.minValue = stock.getDownStopPrice();
                    this.maxValue = stock.getUpStopPrice();
                }
                this.updateCheckedStates(this.value);
                break;
            }

            case 103933971:
            {
                this.value = stock.priceRise;
                this.paused = stock.pausePriceRise;
                break;
            }

            case 103933972:
            {
                this.value = stock.priceFall;
                this.paused = stock.pausePriceFall;
                break;
            }

            case 103933973:
            {
                this.value = stock.bidVol;
                this.paused = stock.pauseBidVol;

                this.minValue = 0;
                // Services 3, 4 and 9 to 12 allow counts up to 99999999999, others up to 999999.
                // With step 50 the larger limit gives 1999999999 seek positions, which still fits
                // in an int.
                switch(serviceId)
                {
                    case 3:
                    case 4:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    {
                        this.maxValue = 99999999999L;
                        break;
                    }

                    default:
                    {
                        this.maxValue = 999999;
                        break;
                    }
                }
                // The count seek bar moves 50 units per position.
                this.step = 50;
                break;
            }

            case 103933974:
            {
                this.value = stock.askVol;
                this.paused = stock.pauseAskVol;

                this.minValue = 0;
                switch(serviceId)
                {
                    case 3:
                    case 4:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    {
                        this.maxValue = 99999999999L;
                        break;
                    }

                    default:
                    {
                        this.maxValue = 999999;
                        break;
                    }
                }
                this.step = 50;
                break;
            }

            case 103933975:
            {
                this.value = stock.abQuantity;
                this.paused = stock.pauseAbQuantity;

                this.minValue = 0;
                switch(serviceId)
                {
                    case 3:
                    case 4:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    {
                        this.maxValue = 99999999999L;
                        break;
                    }

                    default:
                    {
                        this.maxValue = 999999;
                        break;
                    }
                }
                this.step = 50;
                break;
            }

            case 103933976:
            {
                this.value = stock.bigDealVol;
                this.paused = stock.pauseBigDealVol;

                this.minValue = 0;
                switch(serviceId)
                {
                    case 3:
                    case 4:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    {
                        this.maxValue = 99999999999L;
                        break;
                    }

                    default:
                    {
                        this.maxValue = 999999;
                        break;
                    }
                }
                this.step = 50;
                break;
            }

            case 103933977:
            {
                this.value = stock.dayRise;
                this.paused = stock.pauseDayRise;

                this.minValue = 0;
                // 0 to 99999 hundredths shows as 0 to 999.99, and step 10 is 0.10 per seek
                // position.
                this.maxValue = 99999;
                this.step = 10;
                break;
            }

            case 103933978:
            {
                this.value = stock.dayFall;
                this.paused = stock.pauseDayFall;

                this.minValue = 0;
                this.maxValue = 99999;
                this.step = 10;
                break;
            }

            case 103933979:
            {
                // Only the pause flag is loaded. The fixed string that updateText then writes
                // fails to parse in the watcher, so value ends as 0.
                this.paused =  stock.hugeVol ? false : true;
                break;
            }

            default:
            {
                break;
            }
        }

        this.updateText(this.value);
    }

    /**
     * Marks each preset button checked when value matches that button's price. Does nothing
     * without a host.
     */
    private void updateCheckedStates(long value)
    {
        if(this.host == null)
        {
            return;
        }

        PriceAlarmData stock = this.host.getSA_IA_STOCK_DATA();

        // compare by tick steps, or by price (ignoring the last digit) for large prices
        boolean compareBySteps;
        // Services 3, 4 and 9 to 12 always compare by tick steps.
        switch(stock.serviceId)
        {
            case 3:
            case 4:
            case 9:
            case 10:
            case 11:
            case 12:
                compareBySteps = true;
                break;

            default:
                // Other services compare by steps only while value is below 1000000. From there
                // the display drops the last digit, so prices are compared with that digit cut:
                // 1234567 and 1234560 both give 123456 and match.
                compareBySteps = this.value < 1000000;
                break;
        }

        if(stock != null)
        {
            // Converted once; each button compares its own step from the stock data with it.
            int steps = stock.priceToStep(value);
            int limit = stock.getPriceLimit();

            if(this.nowMinusButton != null)
            {
                boolean checked = false;
                if(compareBySteps)
                {
                    checked = stock.getDownLimitStep() == steps;
                }
                else
                {
                    checked = (stock.getDownLimitPrice() / 10) == (value / 10);
                }
                this.nowMinusButton.setChecked(checked);
            }

            if(this.nowButton != null)
            {
                boolean checked = false;
                if(compareBySteps)
                {
                    checked = stock.getCloseStep() == steps;
                }
                else
                {
                    checked = (stock.getClosePrice() / 10) == (value / 10);
                }
                this.nowButton.setChecked(checked);
            }

            if(this.nowPlusButton != null)
            {
                boolean checked = false;
                if(compareBySteps)
                {
                    checked = stock.getUpLimitStep() == steps;
                }
                else
                {
                    checked = (stock.getUpLimitPrice() / 10) == (value / 10);
                }

                this.nowPlusButton.setChecked(checked);
            }

            if(this.downStopButton != null)
            {
                boolean checked = false;
                if(compareBySteps)
                {
                    checked = stock.getDownStopStep() == steps;
                }
                else
                {
                    checked = (stock.getDownStopPrice() / 10) == (value / 10);
                }

                this.downStopButton.setChecked(checked);
                // INVISIBLE rather than GONE keeps the width, so the reference button stays in the
                // middle of its row.
                if(limit == 0)
                {
                    this.downStopButton.setVisibility(View.INVISIBLE);
                }
                else
                {
                    this.downStopButton.setVisibility(View.VISIBLE);
                }
            }

            if(this.refButton != null)
            {
                boolean checked = false;
                if(compareBySteps)
                {
                    checked = stock.getRefStep() == steps;
                }
                else
                {
                    checked = (stock.getRefPrice() / 10) == (value / 10);
                }

                this.refButton.setChecked(checked);
            }

            if(this.upStopButton != null)
            {
                boolean checked = false;
                if(compareBySteps)
                {
                    checked = stock.getUpStopStep() == steps;
                }
                else
                {
                    checked = (stock.getUpStopPrice() / 10) == (value / 10);
                }

                this.upStopButton.setChecked(checked);
                if(limit == 0)
                {
                    this.upStopButton.setVisibility(View.INVISIBLE);
                }
                else
                {
                    this.upStopButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The index is the number of decimal places, so PATTERNS[2] is "#.##". Because "#" drops
     * trailing zeros, 12.30 prints as 12.3 and 12.00 as 12.
     */
    private static final String[] PATTERNS = new String[]
        {
            "#", "#.#", "#.##", "#.###", "#.####", "#.#####", "#.######", "#.#######",
        };
    /**
     * Formats value into the input, then sets input enablement, host focus and the pause button.
     * The parameter may be clamped locally; the field value changes only through the watcher that
     * setText fires.
     */
    private void updateText(long value)
    {
        if(this.priceInput == null)
        {
            return;
        }
        if(this.host == null)
        {
            return;
        }
        PriceAlarmData stock = this.host.getSA_IA_STOCK_DATA();
        if(stock == null)
        {
            return;
        }
        String textValue = "";
        switch(this.fieldId)
        {
            case 103933969:
            case 103933970:
            case 103933971:
            case 103933972:
            {
                int dotnum = stock.getDotNum();
                // The divider uses the original dotnum, before the large-price branch lowers it.
                double divider = (double) Math.pow(10.0, dotnum);

                // Negative prices print as 0.
                if(value < 0)
                {
                    value = 0;
                }
                long tmp = value;
                switch(stock.serviceId)
                {
                    case 3:
                    case 4:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    {
                        break;
                    }

                    default:
                    {
                        // large prices drop the last digit and one decimal place
                        if(this.value >= 1000000)
                        {
                            dotnum--;
                            // Only the digit is cut; the divider stays. With dotNum 2, 1234567
                            // becomes 1234560, which divided by 100 is 12345.6 and prints with
                            // "#.#".
                            tmp = (long)(tmp / 10) * 10;
                        }

                        break;
                    }
                }
                // US symbols force "." as the decimal separator, which Double.valueOf in the
                // watcher needs to parse the text back.
                DecimalFormat df = new DecimalFormat(PATTERNS[dotnum], new DecimalFormatSymbols(Locale.US));
                textValue = df.format((double) tmp / divider);
                break;
            }

            case 103933973:
            case 103933974:
            case 103933975:
            case 103933976:
            {
                // Clamped before display. Because setText re-parses the text, the stored value
                // ends up clamped too: 1500000 with max 999999 becomes 999999.
                if(value < this.minValue)
                {
                    value = this.minValue;
                }
                if(value > this.maxValue)
                {
                    value = this.maxValue;
                }

                textValue = String.valueOf(value);
                break;
            }

            case 103933977:
            case 103933978:
            {
                if(value < this.minValue)
                {
                    value = this.minValue;
                }
                if(value > this.maxValue)
                {
                    value = this.maxValue;
                }

                DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
                // 1234 hundredths prints as 12.34, and 150 as 1.5.
                textValue = df.format((double) value / 100.0);
                break;
            }

            case 103933979:
            {
                // One of two fixed strings, chosen by paused.
                textValue = this.paused ? "暫停" : "啟動";
                break;
            }

            default:
            {
                textValue = "";
                break;
            }
        }

        this.priceInput.setText(textValue);

        // For numeric fields, a value of 0 keeps the input editable. A non-zero paused value locks
        // the input and hands host focus to 103933968. A non-zero running value takes host focus
        // for this row if the focus is elsewhere.
        if(this.fieldId != 103933979)
        {
            if(value == 0)
            {
                this.setInputEnable(true);
            }
            else
            {
                this.setInputEnable(!this.paused);

                if(this.paused)
                {
                    this.host.setCurrentFocus(103933968);
                }
                else
                {
                    int currentFocus = this.host.getCurrentFocus();
                    if(currentFocus != this.fieldId)
                    {
                        this.host.setCurrentFocus(this.fieldId);
                    }
                }
            }
        }

        // Runs after text and focus are settled, so enablement follows the final value and paused.
        this.updatePauseButton();
    }

    /**
     * Maps a value to seek positions: price fields through the stock's tick steps, offset by
     * getMinStep; other fields by dividing by step. Secondary progress marks the value currently
     * stored in PriceAlarmData, so the saved setting stays visible while the thumb moves.
     */
    private void updateSeekBar(long value)
    {
        if(this.seekBar == null)
        {
            return;
        }
        if(this.host == null)
        {
            return;
        }
        PriceAlarmData stock = this.host.getSA_IA_STOCK_DATA();
        if(stock == null)
        {
            return;
        }

        switch(this.fieldId)
        {
            case 103933969:
            {
                int minStep = stock.getMinStep();
                int maxStep = stock.getMaxStep();

                // With minStep 100 and maxStep 300 the bar has 200 positions, and a price at step
                // 150 sits at 50.
                this.seekBar.setMax(maxStep - minStep);

                // Secondary progress shows where the stored stock.benefit sits on the same scale.
                int benefitStep = stock.priceToStep(stock.benefit);
                this.seekBar.setSecondaryProgress(benefitStep - minStep);

                int valueStep = stock.priceToStep(value);
                this.seekBar.setProgress(valueStep - minStep);
                break;
            }

            case 103933970:
            {
                int minStep = stock.getMinStep();
                int maxStep = stock.getMaxStep();

                this.seekBar.setMax(maxStep - minStep);

                int lossStep = stock.priceToStep(stock.loss);
                this.seekBar.setSecondaryProgress(lossStep - minStep);
                int valueStep = stock.priceToStep(value);
                this.seekBar.setProgress(valueStep - minStep);
                break;
            }

            case 103933973:
            {
                // minValue is 0 for these fields, so the positions are plain value / step:
                // maxValue 999999 with step 50 gives a max of 19999, and 1230 sits at 24.
                int minStep = (int) (this.minValue / this.step);
                int maxStep = (int) (this.maxValue / this.step);

                this.seekBar.setMax(maxStep - minStep);

                int bidVolStep = (int) (stock.bidVol / this.step);
                this.seekBar.setSecondaryProgress(bidVolStep);

                int valueStep = (int) (value / this.step);
                this.seekBar.setProgress(valueStep);
                break;
            }

            case 103933974:
            {
                int minStep = (int) (this.minValue / this.step);
                int maxStep = (int) (this.maxValue / this.step);

                this.seekBar.setMax(maxStep - minStep);

                int askVolStep = (int) (stock.askVol / this.step);
                this.seekBar.setSecondaryProgress(askVolStep);

                int valueStep = (int) (value / this.step);
                this.seekBar.setProgress(valueStep);
                break;
            }

            case 103933975:
            {
                int minStep = (int) (this.minValue / this.step);
                int maxStep = (int) (this.maxValue / this.step);

                this.seekBar.setMax(maxStep - minStep);

                int abQuantityStep = (int) (stock.abQuantity / this.step);
                this.seekBar.setSecondaryProgress(abQuantityStep);

                int valueStep = (int) (value / this.step);
                this.seekBar.setProgress(valueStep);
                break;
            }

            case 103933976:
            {
                int minStep = (int) (this.minValue / this.step);
                int maxStep = (int) (this.maxValue / this.step);

                this.seekBar.setMax(maxStep - minStep);

                int bigDealVolStep = (int) (stock.bigDealVol / this.step);
                this.seekBar.setSecondaryProgress(bigDealVolStep);

                int valueStep = (int) (value / this.step);
                this.seekBar.setProgress(valueStep);
                break;
            }

            case 103933977:
            {
                // 99999 / 10 gives 9999 positions, each worth 0.10 in the displayed text.
                int minStep = (int) (this.minValue / this.step);
                int maxStep = (int) (this.maxValue / this.step);

                this.seekBar.setMax(maxStep - minStep);

                int dayRiseStep = (int) (stock.dayRise / this.step);
                this.seekBar.setSecondaryProgress(dayRiseStep);

                int valueStep = (int) (value / this.step);
                this.seekBar.setProgress(valueStep);
                break;
            }

            case 103933978:
            {
                int minStep = (int) (this.minValue / this.step);
                int maxStep = (int) (this.maxValue / this.step);
                this.seekBar.setMax(maxStep - minStep);

                int dayFallStep = (int) (stock.dayFall / this.step);
                this.seekBar.setSecondaryProgress(dayFallStep);

                int valueStep = (int) (value / this.step);
                this.seekBar.setProgress(valueStep);
                break;
            }

            default:
            {
                break;
            }
        }
    }

    /**
     * Keeps the pause button's enabled state and icon in line with value and paused. Called at the
     * end of both updateText and the text watcher.
     */
    private void updatePauseButton()
    {
        if(this.pauseButton == null)
        {
            return;
        }

        if(this.fieldId != 103933979)
        {
            // There is nothing to pause at 0, so paused is reset and the button disabled.
            if(this.value == 0)
            {
                this.paused = false;
                this.pauseButton.setEnabled(false);
            }
            else if(!this.pauseButton.isEnabled())
            {
                this.paused = false;
                this.pauseButton.setEnabled(true);
            }
        }
        else
        {
            // Field 103933979's pause button stays enabled whatever value holds.
            if(!this.pauseButton.isEnabled())
            {
                this.pauseButton.setEnabled(true);
            }
        }

        // Rebuilds the background only when paused differs from the last checked state applied, so
        // repeated calls with no change do nothing.
        boolean current = this.pauseButton.isChecked();
        if(this.paused != current)
        {
            this.pauseButton.setChecked(this.paused);

            ResourceHelper resHelp = new ResourceHelper(this.context);
            StateListDrawable drawable = new StateListDrawable();

            Drawable disableDrawable = this.context.getResources().getDrawable(resHelp.getDrawableId("as_pause_disable"));
            drawable.addState(new int[] { -android.R.attr.state_enabled }, disableDrawable);

            // While paused the button shows the play images, while running the pause images; the
            // disabled image is the same in both cases.
            if(this.paused)
            {
                Drawable pressDrawable = this.context.getResources().getDrawable(resHelp.getDrawableId("as_play_press"));
                drawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
                Drawable normalDrawable = this.context.getResources().getDrawable(resHelp.getDrawableId("as_play_normal"));
                drawable.addState(StateSet.WILD_CARD, normalDrawable);
            }
            else
            {
                Drawable pressDrawable = this.context.getResources().getDrawable(resHelp.getDrawableId("as_pause_press"));
                drawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
                Drawable normalDrawable = this.context.getResources().getDrawable(resHelp.getDrawableId("as_pause_normal"));
                drawable.addState(StateSet.WILD_CARD, normalDrawable);
            }
            StockListHelper.setBackgroundCompat(this.pauseButton, drawable);
        }
    }

    /**
     * Turns a user-dragged position into value. The two ends map exactly to minValue and maxValue;
     * a middle position becomes a tick price on the two price fields or a step offset on the other
     * numeric fields, and then all three views are refreshed.
     */
    private void applySeekProgress(int position)
    {
        if(this.seekBar == null)
        {
            return;
        }
        if(this.host == null)
        {
            return;
        }

        final int maxPosition = this.seekBar.getMax();
        // Clamped first, so an out-of-range position lands on one of the ends.
        position = Math.max(0, position);
        position = Math.min(position, maxPosition);

        PriceAlarmData stock = this.host.getSA_IA_STOCK_DATA();
        if(stock == null)
        {
            return;
        }

        if(position == 0) // 最低點
        {
            this.value = this.minValue;
        }
        else if(position == maxPosition) // 最高點
        {
            this.value = this.maxValue;
        }
        else // 中間值
        {
            switch(this.fieldId)
            {
                case 103933969:
                case 103933970:
                {
                    // The price at tick step getMinStep + position, the inverse of updateSeekBar's
                    // valueStep - minStep.
                    this.value = stock.stepToPrice(stock.getMinStep() + position);
                    break;
                }

                case 103933973:
                case 103933974:
                case 103933975:
                case 103933976:
                case 103933977:
                case 103933978:
                {
                    // Moves by whole steps from the current value and keeps its remainder: value
                    // 1230 with step 50 is position 24, so dragging to 26 adds 2 × 50 for 1330.
                    long tmpQuantity = this.value;
                    int tmpPos = (int) (tmpQuantity / this.step);
                    tmpQuantity += (long) this.step * (position - tmpPos);
                    this.value = tmpQuantity;
                    break;
                }

                default:
                {
                    break;
                }
            }
        }
        this.updateCheckedStates(this.value);
        this.updateText(this.value);
        this.updateSeekBar(this.value);
    }

    /**
     * Variant for the minus and plus buttons, which pass the current progress minus or plus 1.
     * Below 0 selects minValue and at or past the last position selects maxValue; the middle cases
     * match applySeekProgress.
     */
    private void applySeekPosition(int position)
    {
        if(this.seekBar == null)
        {
            return;
        }
        if(this.host == null)
        {
            return;
        }

        final int maxPosition = this.seekBar.getMax();
        PriceAlarmData stock = this.host.getSA_IA_STOCK_DATA();
        if(stock == null)
        {
            return;
        }

        if(position < 0) // 最低點
        {
            this.value = this.minValue;
        }
        else if(position >= maxPosition) // 最高點
        {
            this.value = this.maxValue;
        }
        else // 中間值
        {
            position = Math.max(0, position);
            position = Math.min(position, maxPosition);

            switch(this.fieldId)
            {
                case 103933969:
                case 103933970:
                {
                    this.value = stock.stepToPrice(stock.getMinStep() + position);
                    break;
                }

                case 103933973:
                case 103933974:
                case 103933975:
                case 103933976:
                case 103933977:
                case 103933978:
                {
                    long tmpQuantity = this.value;
                    int tmpPos = (int) (tmpQuantity / this.step);
                    // From 1230 at position 24, plus passes 25 and gives 1230 + 50 = 1280.
                    tmpQuantity += this.step * (position - tmpPos);
                    this.value = tmpQuantity;
                    break;
                }

                default:
                {
                    break;
                }
            }
        }
        // The same three refreshes as applySeekProgress; the text watcher fired by updateText also
        // reruns the seek bar and preset updates.
        this.updateCheckedStates(this.value);
        this.updateText(this.value);
        this.updateSeekBar(this.value);
    }
}
