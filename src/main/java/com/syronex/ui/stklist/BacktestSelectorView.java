/*
 * Builds a dark-gray bar holding one left-aligned drop-down menu with two backtest choices. The
 * chosen index, kept in condition, is read from the "pref" shared preferences before the menu is
 * built, so the menu opens on the last saved choice. It is written back when the view is detached
 * from its window. Each selection updates condition and is passed to the listener with the fixed
 * id 909119872. The font size, read once from ScreenScaleManager, sets both the menu label size
 * and the menu width.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

public class BacktestSelectorView extends RelativeLayout {
    private int fontSize;
    private int viewId;
    private int condition;
    private Context context;
    /**
     * May be null; notifyListener checks it before each call.
     */
    private OnSelectListener listener;

    public BacktestSelectorView(final Context context, final OnSelectListener listener) {
        this(context, null, 0, listener);
    }

    public BacktestSelectorView(final Context context, final AttributeSet attrs,
                                final int defStyle, final OnSelectListener listener) {
        super(context, attrs, defStyle);
        this.context = context;
        this.listener = listener;
        setupBackground();
        loadFontSize();
        addMenu();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Saving on detach lets a later instance that reads the same preferences start on this
        // selection.
        saveCondition();
        super.onDetachedFromWindow();
    }

    private void setupBackground() {
        // Opaque dark gray in ARGB form.
        final int color = 0xFF3C3C3C;
        this.setBackgroundColor(color);
    }

    private void loadFontSize() {
        // ScreenScaleManager's size for 18, cut to a whole pixel count that is later applied with
        // COMPLEX_UNIT_PX.
        fontSize = (int) ScreenScaleManager.getInstance().getTextSize(18);
    }

    public int getFontSize() {
        return fontSize;
    }

    private void addMenu() {
        // Has to run before createMenu so the spinner starts on the saved index.
        loadCondition();
        final ArrayList<String> menuNames = new ArrayList<String>();
        menuNames.add("回測資料");
        menuNames.add("回測線圖");

        // The new id becomes the spinner's view id.
        viewId = StockListHelper.nextRequestId();

        final ComboSpinner menu = createMenu(menuNames, viewId, condition);
        menu.setAction(new MenuDialog.SelectionListener() {
            @Override
            public void onItemSelected(final int position) {
                condition = position;
                notifyListener(909119872, condition);
            }
        });

        final LayoutParams menuParams = createLayoutParams(menuNames);
        menuParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        menu.setMenuWidth(menuParams.width);
        addView(menu, menuParams);
    }

    private ComboSpinner createMenu(final ArrayList<String> names, final int id, final int selected) {
        final int listSizes = 2;
        final String[] dataSet = new String[names.size()];
        names.toArray(dataSet);

        final ComboSpinner spinner = new ComboSpinner(context, dataSet, listSizes);
        spinner.setId(id);
        spinner.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        spinner.setSelected(selected);

        return spinner;
    }

    private LayoutParams createLayoutParams(final ArrayList<String> items) {
        final int length = StockListHelper.maxLength(items);
        final int marginSide = 5;
        final int menuWidth = length + 2;
        // The width is fontSize times (StockListHelper.maxLength of the items plus 2). If
        // maxLength returns 4 and fontSize is 30, the menu is 30 times 6, which is 180 pixels
        // wide.
        final LayoutParams lp = new LayoutParams(fontSize*menuWidth, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = marginSide;
        lp.rightMargin = marginSide;
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        return lp;
    }

    private void notifyListener(final int id, final int position) {
        if (listener != null) {
            listener.onSelected(id, position);
        }
    }

    private void loadCondition() {
        final SharedPreferences pref = context.getSharedPreferences("pref", android.content.Context.MODE_PRIVATE);
        condition = pref.getInt("KLINE_SELECT_BTP_CONDITION", 0);
    }

    private void saveCondition() {
        final SharedPreferences pref = context.getSharedPreferences("pref",
                                                                    android.content.Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putInt("KLINE_SELECT_BTP_CONDITION", condition);
        // commit writes synchronously and returns only after the preferences are stored.
        editor.commit();
    }

    public int getCondition() {
        return condition;
    }

    public interface OnSelectListener {
        void onSelected(int id, int position);
    }
}
