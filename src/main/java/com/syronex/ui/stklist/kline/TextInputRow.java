package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;

/**
 * This is a row with a label and a text field for user input.
 */
public class TextInputRow extends LinearLayout {

    private Context context;

    private EditText input;                 // input field for user to specify value

    private float textSize = ScreenScaleManager.getInstance().getTextSize(17);            // for UI display purpose

    /**
     * Constructor of class TextInputRow
     * @param context an activity context
     */
    public TextInputRow(Context context) {

        super(context);

        this.context = context;

        setOrientation(HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int)(textSize * 1.6f + 8)));

        addLabel();
        addInput();
    }

    private void addLabel() {

        AutoFitTextView label = new AutoFitTextView(context);
        label.setPadding(10, 0, 10, 0);

        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        label.setTextColor(0xFFEEC900);
        label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        label.setText("趨勢：");

        // The label takes only the width its text needs, and the weighted input field fills the
        // rest.
        label.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(label);
    }

    private void addInput() {

        input = new EditText(context);
        input.setPadding(10, 0, 10, 0);

        // Drops the extra font padding so the text fits a row only 1.6 times the text size tall
        // plus 8 px.
        input.setIncludeFontPadding(false);
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        input.setTextColor(0xFF000000);
        input.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        input.setSingleLine();
        // The field does not respond to long clicks.
        input.setLongClickable(false);

        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        input.setLayoutParams(params);
        addView(input);
    }

    /**
     * Get user specified name.
     * @return the entered text, or an empty string if there is no input field
     */
    public String getName() {
        // input is created in the constructor, so after construction this returns the field's
        // current text.
        return input != null ? input.getText().toString() : "";
    }

    /**
     * Show current name and wait for user input.
     * @param hint hint
     */
    public void showInput(String current_name, String hint) {

        if (input == null)
            return;

        input.setHint(hint);
        // The text is set after the hint, so the hint shows only when current_name is null or
        // empty.
        input.setText(current_name);
        // The field must hold focus before showSoftInput is called, or the keyboard may not open
        // for it.
        input.requestFocus();

        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
    }
}
