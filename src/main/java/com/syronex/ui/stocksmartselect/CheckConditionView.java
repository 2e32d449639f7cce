/*
 * Builds one editable condition row: a title, an optional numeric input box and description, a
 * checkbox overlaid at the top right, and an optional note underneath. The current integer value
 * lives in conditionValue. It is kept in step between the input box and a seek panel, which is
 * created when the box is touched and removed when the box loses focus. Typed text is taken only
 * on commit (done key, focus loss or commitEditText), where it is validated, parsed, range-checked
 * and written back in formatted form. Checkbox changes are forwarded to the supplied listener.
 */
package com.syronex.ui.stocksmartselect;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class CheckConditionView extends LinearLayout {

    /**
     * Text size in pixels and text color shared by the labels in the row.
     */
    static class ItemStyle {
        private final int textSize, textColor;
        ItemStyle(int textSize, int textColor) {
            this.textSize = textSize;
            this.textColor = textColor;
        }
    }
    interface OnItemCheckListener {
        void onItemChecked(CheckConditionView itemView, boolean bChecked);
    }

    /**
     * Length limit taken from the condition type that also drops a lone dot for non-decimal types,
     * since the input box always sets the decimal number flag.
     */
    private static class NoDotLengthFilter extends InputFilter.LengthFilter {
        private final SmartConditionType checkItem;
        public NoDotLengthFilter(SmartConditionType checkItem) {
            super(checkItem.maxTextLength());
            this.checkItem = checkItem;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence corrected = null;
            // Only an insertion that is exactly one dot is dropped; any other text, including
            // longer text containing a dot, goes through the plain length limit.
            if (!checkItem.isDecimal() && ".".equals(source.subSequence(start, end).toString())) {
                corrected = "";
            }

            return corrected == null ? super.filter(source, start, end, dest, dstart, dend) : corrected;
        }
    }

    private ItemStyle style;
    private SmartConditionType checkItem;
    private OnItemCheckListener listener;
    private EditText editText = null;
    private CheckBox checkBox;
    private SeekPanel	seekPanel;
    /**
     * Current value in the condition type's own integer units; the seek position is this value
     * minus getMin().
     */
    private int conditionValue;

    private InputFilter.LengthFilter[] createFilters(SmartConditionType checkItem) {
        return new NoDotLengthFilter[] {new NoDotLengthFilter(checkItem)};
    }

    /**
     * Slider panel shown under the row while the input box is in use. It reads style, checkItem
     * and conditionValue from the enclosing view, so it can only be built after the constructor
     * has set them.
     */
    private class SeekPanel extends LinearLayout {
        private SeekBar	seekBar;
        private LinearLayout buttonRow;

        public SeekPanel(Context parentContext) {
            super(parentContext);
            setOrientation(LinearLayout.VERTICAL);

            buttonRow = new LinearLayout(parentContext);
            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            addView(buttonRow,
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            buildControls(parentContext);
            buildLabel(parentContext);
        }

        private void buildControls(Context parentContext) {
            // Minus Button
            ImageView minusButton = new ImageView(parentContext);
            minusButton.setScaleType(ImageView.ScaleType.CENTER);

            int id = getResources().getIdentifier("btn_minus", "drawable", parentContext.getPackageName());
            minusButton.setImageResource(id);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            buttonRow.addView(minusButton, params);

            // Seek Bar Setup
            seekBar = new SeekBar(parentContext);

            params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
            params.gravity = Gravity.CENTER;
            // Half a text size of horizontal margin on each side keeps the bar apart from the
            // minus and plus buttons.
            params.setMargins(style.textSize / 2, 0, style.textSize / 2, 0);
            buttonRow.addView(seekBar, params);

            // Seek Bar Initialization
            int posn = conditionValue - checkItem.getMin();
            // The bar runs from 0 to rangeSpan(); with a minimum of 5 and a value of 12 it starts
            // at position 7. Secondary progress marks this starting point and is not moved
            // afterwards.
            seekBar.setMax(checkItem.rangeSpan());
            seekBar.setProgress(posn);
            seekBar.setSecondaryProgress(posn);

            // Plus Button
            ImageView plusButton = new ImageView(parentContext);
            plusButton.setScaleType(ImageView.ScaleType.CENTER);

            id = getResources().getIdentifier("btn_plus", "drawable", parentContext.getPackageName());
            plusButton.setImageResource(id);

            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            buttonRow.addView(plusButton, params);

            // Hook up the listeners
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar view) {
                    // Ignored
                }
                @Override
                public void onProgressChanged(SeekBar view, int progress, boolean fromUser) {
                    // Both progress and stop events apply the bar position, so the value follows
                    // the thumb while it is dragged.
                    if (seekBar == view) {
                        applyProgress(seekBar.getProgress());
                    }
                }
                @Override
                public void onStopTrackingTouch(SeekBar view) {
                    if (seekBar == view) {
                        applyProgress(seekBar.getProgress());
                    }
                }
            });
            minusButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // SeekBar clamps setProgress to 0..max, so pressing minus at 0 or plus at the
                    // end leaves the position unchanged before it is applied.
                    seekBar.setProgress(seekBar.getProgress() - 1);
                    applyProgress(seekBar.getProgress());
                }
            });
            plusButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    seekBar.setProgress(seekBar.getProgress() + 1);
                    applyProgress(seekBar.getProgress());
                }
            });
        }

        /**
         * Moving the bar here also fires its change listener when the position differs, which
         * applies it again to conditionValue and the input box.
         */
        public void setSeekValue(int posn) {
            if (seekBar != null) {
                seekBar.setProgress(posn);
            }
        }

        /**
         * Converts a bar position back to a value by adding getMin() and clamping it; the input
         * box text is formatted from the sum before clamping.
         */
        private void applyProgress(int conditionValue) {
            CheckConditionView.this.conditionValue = checkItem.clampValue(checkItem.getMin() + conditionValue, getContext());
            if (editText != null) {
                String s = checkItem.formatValue(checkItem.getMin() + conditionValue);
                editText.setText(s);
            }
        }

        private void buildLabel(Context parentContext) {
            TextView parameterHint = new TextView(parentContext);
            parameterHint.setTextColor(style.textColor);
            parameterHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
            parameterHint.setText(checkItem.formatRangeHint());
            addView(parameterHint);
        }
    }

    /**
     * Lays out a FrameLayout whose vertical column holds the title row and the note, with the
     * checkbox layered at its top right, so the checkbox takes no width from the title row.
     */
    public CheckConditionView(Context parentContext, ItemStyle style, SmartConditionType checkItem,
                              OnItemCheckListener listener) {
        super(parentContext);

        this.style = style;
        this.listener = listener;
        this.checkItem = checkItem;
        String sDesc = checkItem.getDescription();

        setOrientation(LinearLayout.VERTICAL);
        setPadding(10, 0, 10, 0);

        // Title row and checkbox
        FrameLayout frame = new FrameLayout(parentContext);
        addView(frame);

        LinearLayout v = new LinearLayout(parentContext);
        v.setOrientation(LinearLayout.VERTICAL);
        frame.addView(v, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        LinearLayout h1 = new LinearLayout(parentContext);
        h1.setOrientation(LinearLayout.HORIZONTAL);
        v.addView(h1, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        // Checkbox Label
        TextView paramName = new TextView(parentContext);
        paramName.setText(this.checkItem.getTitle()); // name of the item
        paramName.setTextColor(this.style.textColor);
        paramName.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.style.textSize);
        paramName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        h1.addView(paramName);


        // Editable Text Box
        if (allowsInput()) {
            // An input box exists only when the condition type has a range; otherwise editText
            // stays null, and each use of it checks for that.
            editText = new EditText(parentContext);

            // Box width is at least four characters of text size; for example 30 px text with a
            // limit of 6 gives 180 px.
            int length = Math.max(4, checkItem.maxTextLength());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    this.style.textSize * length, LayoutParams.WRAP_CONTENT);
            params.setMargins(this.style.textSize / 4, 0, 0, 0);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.style.textSize);
            editText.setTextColor(Color.BLACK);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            editText.setSingleLine(true);
            editText.setFilters(createFilters(checkItem));

            h1.addView(editText, params);

            // Hook up the listeners
            editText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (view == editText) {
                        showSeekPanel();
                    }
                    // Returning false lets the box still take focus and place the cursor as usual,
                    // so one touch both opens the panel and starts editing.
                    return false;
                }
            });
            // Losing focus removes the panel first and then commits the typed text; the next panel
            // is built fresh from conditionValue.
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (view == editText && !hasFocus) {
                        hideSeekPanel();
                        commitInput(editText.getText().toString());
                    }
                }
            });
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    if (view == editText) {
                        commitInput(editText.getText().toString());
                    }
                    // Returning false leaves the done action to its default handling after the
                    // text is committed.
                    return false;
                }
            });
        }

        if (sDesc != null && sDesc.length() > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(this.style.textSize / 4, 0, 0, 0);

            TextView descriptionBox = new TextView(parentContext);
            descriptionBox.setText(sDesc);
            descriptionBox.setTextColor(this.style.textColor);
            descriptionBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.style.textSize);
            descriptionBox.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            h1.addView(descriptionBox, params);
        }

        checkBox = new CheckBox(parentContext);
        frame.addView(checkBox,
                new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,	Gravity.RIGHT | Gravity.TOP));

        // Only changes from this row's own checkbox reach the listener, including changes caused
        // by setChecked.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
                if (checkBox == CheckConditionView.this.checkBox) {
                    if (CheckConditionView.this.listener != null) {
                        CheckConditionView.this.listener.onItemChecked(CheckConditionView.this, checked);
                    }
                }
            }
        });

        // Note below the title row
        String moreInformation = checkItem.getNote();
        if (moreInformation != null && moreInformation.length() > 0) {
            TextView shortExplanation = new TextView(parentContext);
            shortExplanation.setText(moreInformation);
            shortExplanation.setTextColor(Color.rgb(255, 215, 0));
            // The note uses 19/20 of the text size with integer division, so 40 px text gives 38
            // px.
            shortExplanation.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.style.textSize * 19 / 20);
            shortExplanation.setGravity(Gravity.TOP);
            LinearLayout.LayoutParams paraRemarkModel = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            paraRemarkModel.setMargins(0, 0, 0, this.style.textSize / 2);
            v.addView(shortExplanation, paraRemarkModel);
        }
    }

    /**
     * Text that fails validation changes nothing. Text that parses to a value out of range keeps
     * the previous value, but the box is still rewritten with it, so the bad entry is replaced by
     * the last accepted value.
     */
    private void commitInput(String sValue) {
        if (checkItem.validateInput(sValue, getContext())) {
            int posn = checkItem.parseScaled(sValue);
            if (checkItem.isValueInRange(posn, this.getContext())) {
                conditionValue = posn;
            }
            if (editText != null) {
                String s = checkItem.formatValue(conditionValue);
                editText.setText(s);
            }
            if (seekPanel != null) {
                seekPanel.setSeekValue(conditionValue - checkItem.getMin());
            }
        }
    }

    private boolean allowsInput() {
        return checkItem.hasRange();
    }

    /**
     * Creates and appends the panel only once; further touches while it is shown do nothing.
     */
    private void showSeekPanel() {
        if (seekPanel == null) {
            seekPanel = new SeekPanel(getContext());
            addView(seekPanel, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The panel is removed and dropped rather than hidden, so the next show builds a new one from
     * the current value.
     */
    private void hideSeekPanel() {
        if (seekPanel != null) {
            removeView(seekPanel);
            seekPanel = null;
        }
    }

    public void setChecked(boolean bChecked) {
        if (checkBox != null) {
            checkBox.setChecked(bChecked);
        }
    }

    /**
     * The value is clamped with a null context, then pushed to the box and to any open panel.
     */
    public void setConditionValue(int value) {
        conditionValue = checkItem.clampValue(value, null);

        if (editText != null) {
            editText.setText(checkItem.formatValue(conditionValue));
        }
        if (seekPanel != null) {
            seekPanel.setSeekValue(conditionValue - checkItem.getMin());
        }
    }


    public SmartConditionType getCheckItem() {
        return checkItem;
    }

    public boolean getCheckValue() {
        return checkBox != null ? checkBox.isChecked() : false;
    }

    public int getConditionValue() {
        return conditionValue;
    }

    /**
     * Lets the owner take in pending typed text, for example before reading getConditionValue(),
     * since typing alone does not update the value.
     */
    public void commitEditText() {
        if (editText != null) {
            commitInput(editText.getText().toString());
        }
    }

}
