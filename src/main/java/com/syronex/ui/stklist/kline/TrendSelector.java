/*
 * Shows four mutually exclusive trend options for the host's current item. A tap writes the chosen
 * trend code into that item's data set and then reports the option's action code to the listener.
 * A tap does not change which option looks checked. The highlight is redrawn from the stored data
 * only when syncChecked is called, so a caller must call it after a change or an index move to
 * keep the highlight in step with the data.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.ItemActionListener;
import com.syronex.ui.stklist.StockListHelper;

/**
 * This is an option bar to allow user to choose the trend of the current item.
 */
public class TrendSelector extends LinearLayout implements View.OnClickListener {

    private Context context;

    private KLineContract2.Host source;

    private ItemActionListener listener;    // notify user clicked button.

    private float textSize = ScreenScaleManager.getInstance().getTextSize(17);            // for UI display purpose

    /**
     * These are kept as fields so syncChecked can clear them and check one; each is assigned once
     * in the constructor.
     */
    private CheckedTextView noneOption, upOption, downOption, flatOption;

    /**
     * Constructor of class TrendSelector
     * @param context an activity context
     * @param source data source information interface
     * @param listener kline action listener
     */
    public TrendSelector(Context context, KLineContract2.Host source, ItemActionListener listener) {

        super(context);

        this.context = context;
        this.source = source;
        this.listener = listener;

        setOrientation(HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int)(textSize * 1.6f + 8)));

        // Outer edges get 2 px and inner edges 1 px, so the gap between neighbouring options
        // matches the gap at each end.
        noneOption = addOption("無", 18136823, 2, 1);
        upOption = addOption("上漲", 18136824, 1, 1);
        downOption = addOption("下跌", 18136825, 1, 1);
        flatOption = addOption("盤整", 18136826, 1, 2);
    }

    @Override
    public void onClick(View v) {

        // Every option is given an Integer tag in addOption, so this unboxing holds for any view
        // routed here.
        final int action = (Integer)v.getTag();

        // trend codes: 0 none, 1 up, 2 down, 3 flat
        int trend;
        // Maps the option's action code to a trend code; any other code, including the first
        // option's, becomes 0.
        switch (action) {
            case 18136824:
                trend = 1;
                break;
            case 18136825:
                trend = 2;
                break;
            case 18136826:
                trend = 3;
                break;
            default:
                trend = 0;
                break;
        }

        // The data is updated before the listener is told, so a listener that reads the data set
        // already sees the new trend.
        setTrend(trend);

        if (listener != null)
            listener.onAction(action, 0, 0, null);
    }

    /*
     * Add an option into group for user choose.
     */
    private CheckedTextView addOption(String name, int action, int margin_l, int margin_r) {

        // The eight values are the x and y radii of the four corners, 3 px each.
        final float[] radiusArray = { 3, 3, 3, 3, 3, 3, 3, 3 };

        GradientDrawable normal_bg = new GradientDrawable();
        normal_bg.setShape(GradientDrawable.RECTANGLE);
        normal_bg.setCornerRadii(radiusArray);
        normal_bg.setColor(0xFF000000);
        normal_bg.setStroke(2, 0xFFFFFFFF);

        GradientDrawable pressed_bg = new GradientDrawable();
        pressed_bg.setShape(GradientDrawable.RECTANGLE);
        pressed_bg.setCornerRadii(radiusArray);
        pressed_bg.setColor(0xFF3F48CC);
        pressed_bg.setStroke(2, 0xFFFFFFFF);

        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.setMargins(margin_l, 1, margin_r, 1);

        // A StateListDrawable uses the first state set that matches, so the empty catch-all set
        // must come last; pressed and checked both show the blue fill.
        final StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed_bg);
        bg.addState(new int[]{android.R.attr.state_checked}, pressed_bg);
        bg.addState(new int[]{}, normal_bg);

        CheckedTextView option = new CheckedTextView(context);

        StockListHelper.setBackgroundCompat(option, bg);

        option.setIncludeFontPadding(false);
        option.setSingleLine();
        option.setOnClickListener(this);
        option.setTag(action);
        option.setLayoutParams(params);

        option.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        option.setTextColor(0xFFFFFFFF);
        option.setGravity(Gravity.CENTER);
        option.setText(name);

        addView(option);

        return option;
    }

    /**
     * Sync checked status with current one of all available options.
     */
    public void syncChecked() {

        // All options are cleared first, so when the host, style or data set is missing, or the
        // stored trend is outside 0 to 3, none is shown as checked.
        if (noneOption != null)
            noneOption.setChecked(false);
        if (upOption != null)
            upOption.setChecked(false);
        if (downOption != null)
            downOption.setChecked(false);
        if (flatOption != null)
            flatOption.setChecked(false);

        if (source == null)
            return;

        final int index = source.getCurrentIndex();
        final KLineStyleItem style = source.getDataSource();

        if (style == null)
            return;

        final KLineGroup dataset = style.detail;
        if (dataset == null)
            return;

        // Trend codes 0 to 3 check the none, up, down and flat options in turn, matching the
        // mapping in onClick.
        switch (dataset.getTrend(index)) {
            case 0:
                noneOption.setChecked(true);
                break;
            case 1:
                upOption.setChecked(true);
                break;
            case 2:
                downOption.setChecked(true);
                break;
            case 3:
                flatOption.setChecked(true);
                break;
        }
    }

    /**
     * Writes the code for whatever index the host reports when this is called; with no host, style
     * or data set the choice is dropped without notice.
     */
    private void setTrend(int trend) {

        if (source == null)
            return;

        final int index = source.getCurrentIndex();
        final KLineStyleItem style = source.getDataSource();

        if (style == null)
            return;

        final KLineGroup dataset = style.detail;
        if (dataset == null)
            return;

        dataset.setTrend(index, trend);
    }
}
