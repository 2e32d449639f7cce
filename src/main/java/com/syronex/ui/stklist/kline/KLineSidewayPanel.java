/*
 * Edits the sideway amplitude of the K-line entry that the host currently selects, stored as an
 * integer in tenths of a percent (25 means 2.5%). The host supplies both the index and the style
 * item. Every control writes through setSidewayAmplitude and then re-reads getSidewayAmplitude to
 * bring the other controls into line: the text field refreshes the seek bar, the seek bar
 * refreshes the text, and the step buttons refresh both. A trend icon sits above a column of three
 * rows, and refreshTrend sets the icon and shows that column only for the sideway trend.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;
import com.syronex.ui.stklist.KLineEditText;
import com.syronex.ui.stklist.RepeatTouchListener;
import com.syronex.ui.stklist.alarm.ListResources.ButtonId;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KLineSidewayPanel extends LinearLayout {
    private Context context;
    private LinearLayout contentColumn;
    private ImageView trendIcon;
    private AutoFitTextView amplitudeLabel;
    private KLineEditText amplitudeInput;
    private SeekBar seekBar;
    private ImageView minusButton;
    private ImageView plusButton;
    /**
     * Pixel text sizes are taken from ScreenScaleManager once per panel; the larger one sizes the
     * amplitude row and, through buildRows, the height of every row, while the smaller one sizes
     * the hint.
     */
    private float largeTextSize = ScreenScaleManager.getInstance().getTextSize(20);
    private float smallTextSize = ScreenScaleManager.getInstance().getTextSize(14);
    /**
     * Source of the current index and style item; when it is null, reads fall back to 20 and
     * writes are dropped.
     */
    private KLineContract2.Host selection;

    public KLineSidewayPanel(Context context, KLineContract2.Host selection) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.context = context;
        this.selection = selection;

        // initTrendIcon runs first so the icon is added above the content column, and buildRows
        // must follow initControls because it adds its rows to contentColumn.
        initTrendIcon();
        initControls();
        buildRows();
    }

    private void initTrendIcon() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // Both children have zero height, so the weights split the panel's height: 3.5 of 10 goes
        // to the icon here and 6.5 of 10 to the controls.
        layoutParams.weight = 3.5f;

        trendIcon = new ImageView(context);
        trendIcon.setScaleType(ImageView.ScaleType.MATRIX);
        trendIcon.setLayoutParams(layoutParams);
        addView(trendIcon);
    }

    private void initControls() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 6.5f;

        contentColumn = new LinearLayout(context);
        contentColumn.setLayoutParams(layoutParams);
        contentColumn.setOrientation(LinearLayout.VERTICAL);
        addView(contentColumn);
    }

    private void buildRows() {
        // If largeTextSize were 20 px, each row would be (int)(20 * 1.6 + 8) = 40 px tall and the
        // amplitude field would be 160 px wide.
        int rowHeight = (int) (largeTextSize * 1.6f + 8);

        buildAmplitudeRow(rowHeight);
        buildSeekRow(rowHeight);
        buildHintRow(rowHeight);
    }

    private void buildAmplitudeRow(int rowHeight) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(layoutParams);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        contentColumn.addView(row);

        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        amplitudeLabel = new AutoFitTextView(context);
        amplitudeLabel.setLayoutParams(labelParams);
        amplitudeLabel.setPadding(10, 0, 10, 0);
        amplitudeLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        amplitudeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        amplitudeLabel.setTextColor(Color.WHITE);
        row.addView(amplitudeLabel);

        LayoutParams editParams = new LayoutParams(4 * rowHeight, LayoutParams.MATCH_PARENT);
        amplitudeInput = new KLineEditText(context);
        // The hint reads "2.0", the same 20 tenths that afterTextChanged stores when the field is
        // emptied.
        amplitudeInput.setHint(String.valueOf(2f));
        amplitudeInput.setLayoutParams(editParams);
        amplitudeInput.setPadding(10, 0, 10, 0);
        amplitudeInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        amplitudeInput.setIncludeFontPadding(false);
        amplitudeInput.setSingleLine();
        amplitudeInput.setTextColor(Color.BLACK);
        amplitudeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        amplitudeInput.setLongClickable(false);
        amplitudeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        amplitudeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        {
            // init text
            String text = String.valueOf(getSidewayAmplitude() / 10f);
            // The stored value is divided by 10 for display, so 25 shows as "2.5"; this text is
            // set before the watcher and the filter are attached, so it neither passes the filter
            // nor writes back to the data source.
            amplitudeInput.setText(text);
        }
        amplitudeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or unparsable text falls back to 20 (2.0%); otherwise the text is scaled
                // by 10, so "12.3" gives 123.
                float value = 20f;
                try {
                    value = Float.valueOf(s.toString()) * 10f;
                } catch (NumberFormatException e) {
                }
                // The cast truncates rather than rounds.
                int setValue = (int) value;
                setSidewayAmplitude(setValue);
                // updateSeekProgress sets progress to the new value minus 10; because that change
                // does not come from the user, the seek listener does not write it back.
                updateSeekProgress();
            }
        });
        row.addView(amplitudeInput);

        //input percent filter
        final Pattern pattern = Pattern.compile("[0-9]{0,3}+((\\.[0-9]{0,1})?)||(\\.)?");
        // Under matches(), the pattern accepts up to three integer digits optionally followed by a
        // point and at most one decimal digit, the empty string, or a lone point; "12.34" fails on
        // its second decimal digit.
        amplitudeInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The candidate text is built by replacing dstart..dend of the current text with
                // the new source.
                StringBuilder newTxt = new StringBuilder(dest);
                newTxt.replace(dstart, dend, source.subSequence(start, end).toString());
                String filtered = null;
                // 先檢查數值範圍
                try {
                    // Candidate text is scaled by 10 and must land in 10..1000, so typed values
                    // run from 1 to 100: "100" gives 1000 and passes, while "1000" gives 10000 and
                    // "0" gives 0, and both are rejected.
                    float value = Float.valueOf(newTxt.toString()) * 10f;
                    if (10f <= value && value <= 1000f) {
                        filtered = null;
                    } else {
                        filtered = "";
                    }
                } catch (NumberFormatException e) {
                    // Text that does not parse is kept only when it is empty, so the field can be
                    // cleared; anything else, such as a lone point, is rejected here before the
                    // pattern is tried.
                    filtered = newTxt.length() == 0 ? null : "";
                }
                // 再檢查輸入字串的合法性
                if (filtered == null) {
                    // Text that passed the range check must also fit the pattern, which caps it at
                    // one decimal digit.
                    Matcher match = pattern.matcher(newTxt);
                    if (match.matches()) {
                        filtered = null;
                    } else {
                        filtered = "";
                    }
                }
                // Returning null keeps the edit as typed, and returning the replaced text rejects it.
                return filtered == null ? null : dest.subSequence(dstart, dend);
            }
        }});

        LayoutParams percentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        AutoFitTextView percent = new AutoFitTextView(context);
        percent.setLayoutParams(percentParams);
        percent.setPadding(10, 0, 10, 0);
        percent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        percent.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        percent.setTextColor(Color.WHITE);
        percent.setText("％");
        row.addView(percent);
    }

    private void buildSeekRow(int rowHeight) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(layoutParams);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        contentColumn.addView(row);

        LayoutParams minusParams = new LayoutParams(rowHeight, rowHeight);
        minusParams.setMargins(10, 0, 10, 0);

        minusButton = new ImageView(context);
        minusButton.setLayoutParams(minusParams);
        minusButton.setScaleType(ImageView.ScaleType.CENTER);
        // The drawable is looked up by name at run time; getIdentifier returns 0 when no such
        // drawable exists.
        minusButton.setImageResource(getResources().getIdentifier("btn_minus", "drawable", context.getPackageName()));
        minusButton.setTag(ButtonId.btnMinus);
        // The tag set above tells onStepButton which way to step, so both buttons share one
        // handler.
        minusButton.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStepButton((ButtonId) view.getTag());
            }
        }));

        row.addView(minusButton);

        LayoutParams seekParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        seekParams.weight = 1.0f;
        seekParams.setMargins(10, 0, 10, 0);

        seekBar = new SeekBar(context);
        seekBar.setLayoutParams(seekParams);
        // Adding 10 maps progress 0..990 to a stored amplitude of 10..1000 (1% to 100%), the same
        // range the input filter allows.
        seekBar.setMax(990);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are stored; the setProgress calls in updateSeekProgress and
                // onStepButton arrive with fromUser false, which keeps them from writing back or
                // looping.
                if (fromUser) {
                    onSeekChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        row.addView(seekBar);

        LayoutParams plusParams = new LayoutParams(rowHeight, rowHeight);
        plusParams.setMargins(10, 0, 10, 0);

        plusButton = new ImageView(context);
        plusButton.setLayoutParams(plusParams);
        plusButton.setScaleType(ImageView.ScaleType.CENTER);
        plusButton.setImageResource(getResources().getIdentifier("btn_plus", "drawable", context.getPackageName()));
        plusButton.setTag(ButtonId.btnPlus);
        plusButton.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStepButton((ButtonId) view.getTag());
            }
        }));
        row.addView(plusButton);
    }

    private void buildHintRow(int rowHeight) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
        AutoFitTextView hint = new AutoFitTextView(context);
        hint.setLayoutParams(layoutParams);
        hint.setPadding(10, 0, 10, 0);
        hint.setGravity(Gravity.CENTER);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        hint.setTextColor(Color.WHITE);
        hint.setText("可設定區間範圍 1 ~ 100");
        contentColumn.addView(hint);
    }

    /**
     * Writes the amplitude for the host's current index into the selected style item's KLineGroup;
     * if the host, the item or its detail is null, the value is dropped without notice.
     */
    private void setSidewayAmplitude(int amplitude) {
        if (selection != null) {
            int currentIndex = selection.getCurrentIndex();
            KLineStyleItem curStyleItem = selection.getDataSource();
            if (curStyleItem != null) {
                KLineGroup detail = curStyleItem.detail;
                if (detail != null) {
                    detail.setSidewayAmplitude(currentIndex, amplitude);
                }
            }
        }
    }

    /**
     * Reads the amplitude for the current index along the same chain as setSidewayAmplitude,
     * returning 20 when any link is null.
     */
    private int getSidewayAmplitude() {
        int amplitude = 20;
        if (selection != null) {
            int currentIndex = selection.getCurrentIndex();
            KLineStyleItem curStyleItem = selection.getDataSource();
            if (curStyleItem != null) {
                KLineGroup detail = curStyleItem.detail;
                if (detail != null) {
                    amplitude = detail.getSidewayAmplitude(currentIndex);
                }
            }
        }
        return amplitude;
    }

    /**
     * Call whenever the host's selection or trend changes: trends 0 to 3 pick an icon, and only
     * trend 3 shows the amplitude controls, which are then refreshed from the stored value.
     */
    public void refreshTrend() {
        if (selection != null) {
            int currentIndex = selection.getCurrentIndex();
            KLineStyleItem curStyleItem = selection.getDataSource();
            if (curStyleItem != null) {
                KLineGroup detail = curStyleItem.detail;
                if (detail != null) {
                    int trend = detail.getTrend(currentIndex);
                    int visibility = View.INVISIBLE;
                    // Any trend outside 0..3 leaves the name empty, so the icon is cleared to
                    // transparent and the controls stay hidden.
                    String iconName = "";
                    switch (trend) {
                        case 0:
                            iconName = "kline_set_trend_none";
                            break;
                        case 1:
                            iconName = "kline_set_trend_up";
                            break;
                        case 2:
                            iconName = "kline_set_trend_down";
                            break;
                        case 3:
                            iconName = "kline_set_trend_sideway";
                            visibility = View.VISIBLE;
                            break;
                    }

                    if (!iconName.isEmpty()) {
                        ResourceHelper rHelper = new ResourceHelper(context);
                        int resID = rHelper.getDrawableId(iconName);
                        trendIcon.setBackgroundResource(resID);
                    } else {
                        trendIcon.setBackgroundColor(Color.TRANSPARENT);
                    }
                    if (contentColumn != null) {
                        contentColumn.setVisibility(visibility);
                        refreshLabels();
                    }
                }
            }
        }
    }

    /**
     * Indexes 0, 1 and 2 give the label a day, week or month prefix; any other index shows the
     * format string as it stands.
     */
    private void refreshLabels() {
        String text;
        if (selection != null) {
            int currentIndex = selection.getCurrentIndex();
            if (amplitudeLabel != null) {
                switch (currentIndex) {
                    case 0:
                        text = String.format("%s振幅", "日");
                        break;
                    case 1:
                        text = String.format("%s振幅", "週");
                        break;
                    case 2:
                        text = String.format("%s振幅", "月");
                        break;
                    default:
                        text = "%s振幅";
                        break;
                }
                amplitudeLabel.setText(text);
            }
        }
        // Both controls are pulled from the stored value even when the host is null, in which case
        // they show the default 20 as "2.0" with progress 10.
        updateInputText();
        updateSeekProgress();
    }

    /**
     * Moves the seek bar one step, which is one tenth of a percent of amplitude, then stores the
     * result itself because a programmatic setProgress does not reach onSeekChanged.
     */
    private void onStepButton(ButtonId id) {
        {
            switch (id) {
                case btnMinus:
                    if (seekBar != null) {
                        int progress = seekBar.getProgress();
                        // SeekBar clamps progress to 0..990, so minus at 0 and plus at 990 leave
                        // the value unchanged.
                        seekBar.setProgress(progress - 1);
                    }
                    break;
                case btnPlus:
                    if (seekBar != null) {
                        int progress = seekBar.getProgress();
                        seekBar.setProgress(progress + 1);
                    }
                    break;
            }
        }

        // For example, progress 15 stores 25, after which the text shows "2.5".
        int value = 10 + seekBar.getProgress();
        setSidewayAmplitude(value);
        updateSeekProgress();
        updateInputText();
    }

    /**
     * The bar already shows this progress, so only the text field is refreshed; progress 0, for
     * example, stores 10 and shows "1.0".
     */
    private void onSeekChanged(int progress) {
        int value = 10 + progress;
        setSidewayAmplitude(value);
        updateInputText();
    }

    /**
     * setText runs the input filter and then the text watcher, which parses the text back, stores
     * it again and resets the seek bar; 25 round-trips as "2.5" back to 25.
     */
    private void updateInputText() {
        int value = getSidewayAmplitude();
        if (amplitudeInput != null) {
            String text = String.valueOf(value / 10f);
            amplitudeInput.setText(text);
        }
    }

    /**
     * Progress is the stored value minus 10, so 10 puts the thumb at 0 and 1000 puts it at 990.
     */
    private void updateSeekProgress() {
        int value = getSidewayAmplitude();
        if (seekBar != null) {
            seekBar.setProgress(value - 10);
        }
    }
}
