/*
 * Builds a four-row header for a K-line view and reports taps and dropdown picks to a listener.
 * The top row shows the query date with track and edit buttons, the second shows the market and
 * warrant scope, the third holds a start-day dropdown, and the fourth holds a period dropdown with
 * a match count. Each control sends its own fixed action id through OnActionListener, and the
 * dropdowns pass the chosen position as index. bind fills the labels and selections from a style
 * item, a menu view and a display state, and clearListener stops further callbacks.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.syronex.ui.common.DisplayState;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;

public class KLineToolbar2 extends LinearLayout {
    private Context context;
    private LinearLayout headerRow;
    private LinearLayout secondRow;
    private LinearLayout startRow;
    private LinearLayout periodRow;
    private CheckableButton trackButton;
    private CheckableButton editButton;
    private AutoFitTextView dateLabel;
    private AutoFitTextView priceLabel;
    private AutoFitTextView startLabel;
    private AutoFitTextView periodLabel;
    private AutoFitTextView resultLabel;
    private ComboSpinner periodDropdown;
    private ComboSpinner startDropdown;
    /**
     * Base pixel size for this toolbar; rows use 1.2 times it for text, and the dropdown heights
     * use 1.5 times the base.
     */
    private float textSize = ScreenScaleManager.getInstance().getTextSize(17);
    /**
     * Each click handler reads this at click time, so once clearListener sets it to null, taps and
     * picks are ignored.
     */
    private OnActionListener listener;

    public KLineToolbar2(Context context, OnActionListener listener) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        this.listener = listener;
        buildHeader();
        buildSecondRow();
        buildStartRow();
        buildPeriodRow();
    }

    /**
     * Detaches the listener; every handler checks for null, so later taps and picks send nothing.
     */
    public void clearListener() {
        this.listener = null;
    }

    private void buildHeader() {
        LayoutParams rowParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerRow = new LinearLayout(context);

        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setLayoutParams(rowParams);
        headerRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        headerRow.setPadding(3, 3, 3, 3);
        addView(headerRow);

        // If textSize were 20 px, the font would be 24 px, and the buttons would be 36 px high and
        // (int)(24 * 4 + 10) = 106 px wide.
        float fontSize = textSize * 1.2f;
        int btnHeight = (int) (fontSize * 1.5);
        int btnWidth = (int) (fontSize * 4 + 10);

        // Date label (weight = 1)
        LayoutParams dateParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        // With zero width and weight 1, the date label takes whatever space the two fixed-width
        // buttons leave.
        dateParams.weight = 1f;
        dateLabel = new AutoFitTextView(context);
        dateLabel.setLayoutParams(dateParams);
        dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        dateLabel.setTextColor(Color.WHITE);
        dateLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dateLabel.setIncludeFontPadding(false);
        headerRow.addView(dateLabel);
// Track button
        LayoutParams btnParams = new LayoutParams(btnWidth, btnHeight);
        // Both buttons are given this same LayoutParams object, so they always share one size.
        trackButton = new CheckableButton(context);
        trackButton.setLayoutParams(btnParams);
        trackButton.setGravity(Gravity.CENTER);
        trackButton.setTextColor(Color.BLACK);
        trackButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        trackButton.setText("追蹤");
        trackButton.setIncludeFontPadding(false);

        headerRow.addView(trackButton);

        trackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (KLineToolbar2.this.listener != null) {
                    // Each button sends its own constant action id, with index and payload 0 and
                    // no extra object.
                    KLineToolbar2.this.listener.onAction(432217623, 0, 0, null);
                }
            }
        });
        editButton = new CheckableButton(context);
        editButton.setLayoutParams(btnParams);
        editButton.setGravity(Gravity.CENTER);
        editButton.setTextColor(Color.BLACK);
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        editButton.setText("編輯");
        editButton.setIncludeFontPadding(false);

        headerRow.addView(editButton);
        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (KLineToolbar2.this.listener != null) {
                    KLineToolbar2.this.listener.onAction(432217624, 0, 0, null);
                }
            }
        });
    }

    private void buildSecondRow() {
        LayoutParams rowParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        secondRow = new LinearLayout(context);

        secondRow.setOrientation(LinearLayout.HORIZONTAL);
        secondRow.setLayoutParams(rowParams);
        secondRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        secondRow.setPadding(3, 0, 3, 3);
        addView(secondRow);

        float fontSize = textSize * 1.2f;

        // Market label (weight = 1)
        LayoutParams marketParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        // As with the date label, zero width and weight 1 let the market text fill the row.
        marketParams.weight = 1f;
        priceLabel = new AutoFitTextView(context);
        priceLabel.setLayoutParams(marketParams);
        priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        priceLabel.setTextColor(Color.WHITE);
        priceLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        priceLabel.setIncludeFontPadding(false);
        secondRow.addView(priceLabel);
    }

    private void buildStartRow() {
        LayoutParams rowParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        startRow = new LinearLayout(context);

        startRow.setOrientation(LinearLayout.HORIZONTAL);
        startRow.setLayoutParams(rowParams);
        startRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        startRow.setPadding(3, 0, 3, 3);
        addView(startRow);

        float fontSize = textSize * 1.2f;

        // Start date label
        LayoutParams labelParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        startLabel = new AutoFitTextView(context);
        startLabel.setLayoutParams(labelParams);
        startLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        startLabel.setTextColor(Color.WHITE);
        startLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        startLabel.setIncludeFontPadding(false);

        startLabel.setText("起始日：");
        startRow.addView(startLabel);

        // The dropdown height uses the base textSize rather than the 1.2-times font: with a 20 px
        // base it is 30 px high and (int)(24 * 6 + 15) = 159 px wide.
        int ddHeight = (int) (textSize * 1.5);
        int ddWidth = (int) (fontSize * 6 + 15);
        LayoutParams ddParams = new LayoutParams(ddWidth, ddHeight);
        ddParams.topMargin = 3;
        ddParams.bottomMargin = 3;

        // The listener receives this list's position, 0 to 3, as index.
        String[] items = {"當日", "前1交易日", "前2交易日", "前3交易日"};
        startDropdown = new ComboSpinner(context, items, 2);
        startDropdown.setLayoutParams(ddParams);
        startDropdown.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) fontSize);
        startDropdown.setGravity(Gravity.CENTER);
        // The pop-up menu is given the same pixel width as the dropdown.
        startDropdown.setMenuWidth(ddParams.width);
        startRow.addView(startDropdown);

        startDropdown.setAction(new MenuDialog.SelectionListener() {
            public void onItemSelected(int position) {
                if (KLineToolbar2.this.listener != null) {
                    KLineToolbar2.this.listener.onAction(432217625, position, 0, null);
                }
            }
        });
    }

    private void buildPeriodRow() {
        LayoutParams rowParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        periodRow = new LinearLayout(context);

        periodRow.setOrientation(LinearLayout.HORIZONTAL);
        periodRow.setLayoutParams(rowParams);
        periodRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        periodRow.setPadding(3, 0, 3, 3);
        addView(periodRow);

        float fontSize = textSize * 1.2f;

        // Period label
        LayoutParams labelParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        periodLabel = new AutoFitTextView(context);
        periodLabel.setLayoutParams(labelParams);
        periodLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        periodLabel.setTextColor(Color.WHITE);
        periodLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        periodLabel.setIncludeFontPadding(false);

        periodLabel.setText("週期：");
        periodRow.addView(periodLabel);

        int ddHeight = (int) (textSize * 1.5);
        // With only three short items, this dropdown is (int)(fontSize * 3 + 15) wide, which is 87
        // px with a 24 px font.
        int ddWidth = (int) (fontSize * 3 + 15);
        LayoutParams ddParams = new LayoutParams(ddWidth, ddHeight);
        ddParams.topMargin = 3;
        ddParams.bottomMargin = 3;

        String[] periods = {"日線", "週線", "月線"};
        periodDropdown = new ComboSpinner(context, periods, 2);
        periodDropdown.setLayoutParams(ddParams);
        periodDropdown.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) fontSize);
        periodDropdown.setGravity(Gravity.CENTER);
        periodDropdown.setMenuWidth(ddParams.width);
        periodRow.addView(periodDropdown);

        periodDropdown.setAction(new MenuDialog.SelectionListener() {
            public void onItemSelected(int position) {
                if (KLineToolbar2.this.listener != null) {
                    // Passes the picked period position (0 for day, 1 for week, 2 for month lines)
                    // as index.
                    KLineToolbar2.this.listener.onAction(432217626, position, 0, null);
                }
            }
        });

        // Result label (weight = 1)
        LayoutParams resultParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 on a wrap-content width lets the count label stretch over the rest of the row,
        // and right gravity keeps its text at the right edge.
        resultParams.weight = 1f;
        resultLabel = new AutoFitTextView(context);
        resultLabel.setLayoutParams(resultParams);
        resultLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        resultLabel.setTextColor(Color.WHITE);
        resultLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        resultLabel.setIncludeFontPadding(false);
        periodRow.addView(resultLabel);
    }

    /**
     * All three arguments are dereferenced, so callers must pass non-null values; the rows are
     * refreshed from top to bottom.
     */
    public void bind(KLineStyleItem styleItem, KLineMenuView menuView, DisplayState displayState) {
        bindDate(styleItem);
        bindMarket(menuView);
        bindStart(menuView);
        bindPeriodResult(menuView, displayState);
    }

    private void bindDate(KLineStyleItem styleItem) {
        if (dateLabel != null) {
            // Month, day, hour and minute are padded to two digits, so hour 9 and minute 5 show as
            // 09:05.
            String dateText = styleItem.queryYear + "/" + String.format("%02d", styleItem.queryMonth)
                    + "/" + String.format("%02d", styleItem.queryDay) + " "
                    + String.format("%02d", styleItem.queryHour) + ":"
                    + String.format("%02d", styleItem.queryMinute);

            dateLabel.setText(dateText);
        }

        if (editButton != null) {
            // The edit button is shown only when formulaTrend is 2; otherwise it is GONE and takes
            // no space in the row.
            boolean visible = styleItem.formulaTrend == 2;
            editButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void bindMarket(KLineMenuView menuView) {
        if (priceLabel != null) {
            int market = menuView.getMarket();
            String marketName;
            // Markets 0 and 1 each name a single market; 2 and any other value fall through to the
            // combined name.
            switch (market) {
                case 0:
                    marketName = "上市全部";
                    break;
                case 1:
                    marketName = "上櫃全部";
                    break;
                case 2:
                default:
                    marketName = "上市上櫃全部";
                    break;
            }

            // A suffix states whether warrants are included, taken from the menu view's saved
            // flag.
            String warrantLabel = menuView.isSavedWarrant() ? "(含權證)" : "(不含權證)";
            priceLabel.setText("股票：" + marketName + warrantLabel);
        }
    }

    private void bindStart(KLineMenuView menuView) {
        if (startDropdown != null) {
            // Shows the menu view's stored start position as the dropdown's choice.
            startDropdown.setSelected(menuView.getStart());
        }
    }

    private void bindPeriodResult(KLineMenuView menuView, DisplayState displayState) {
        if (periodDropdown != null) {
            periodDropdown.setSelected(menuView.getPeriod());
        }

        if (resultLabel != null) {
            // A count of 12, for example, reads as 結果：12筆符合.
            resultLabel.setText("結果：" + displayState.count + "筆符合");
        }
    }

    /**
     * Receives the toolbar's actions: actionId says which control fired and index carries a
     * dropdown position, while this class always passes payload 0 and a null extra.
     */
    public interface OnActionListener {
        void onAction(int actionId, int index, int payload, Object extra);
    }
}
