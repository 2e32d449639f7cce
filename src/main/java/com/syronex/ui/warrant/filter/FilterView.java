/*
 * Builds a filter row with a group selector, a warrant type selector and a checkbox, laid out left
 * to right by view id, and keeps the three selections in fields. The constructor loads all three
 * from the "pref" preferences before building the views, so each control starts on its stored
 * value. The three values are written back when the view is detached. Each change updates its
 * field first and then reports an event code and value through FilterListener, and getters expose
 * the current state. The group key is the one FilterBar also uses, so both see the same stored
 * group.
 */
package com.syronex.ui.warrant.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.StockListHelper;

import java.util.ArrayList;

public class FilterView extends RelativeLayout {
    private Context context;
    /**
     * May be null; notifyChange then drops events.
     */
    private FilterListener listener;
    private int fontSize;
    /**
     * The ids let later controls anchor with RIGHT_OF; the checkbox has no id because nothing is
     * placed after it.
     */
    private final int groupMenuId = StockListHelper.nextRequestId();
    private final int warrantTypeMenuId = StockListHelper.nextRequestId();
    private int group;
    /**
     * Index into the five-entry type menu; 0 is both the first entry and the default.
     */
    private int warrantType;
    private boolean ignore1CentBelow;

    public FilterView(Context context, FilterListener listener) {
        super(context);

        this.context = context;
        this.listener = listener;

        // Must come before the add* calls, which use the loaded values as initial selections.
        loadPreferences();
        applyBackground();
        // Must come before the add* calls, because widths and label sizes are computed from
        // fontSize.
        loadFontSize();
        addGroupMenu();
        addWarrantTypeMenu();
        addIgnoreCheckBox();
    }

    public interface FilterListener {
        void onValueChanged(int eventType, int newValue);
    }

    @Override
    protected void onDetachedFromWindow() {
        savePreferences();

        super.onDetachedFromWindow();
    }

    private void loadPreferences() {
        SharedPreferences settings = context.getSharedPreferences("pref", 0);
        group = settings.getInt("WARRANT_FILTERFILTER", 0);
        warrantType = settings.getInt("WARRANT_FILTERWARRANT_TYPE", 0);
        // Defaults apply when a key is missing: group 0, type 0, checkbox unchecked.
        ignore1CentBelow = settings.getBoolean("WARRANT_FILTERIGNORE_1_CENT_BELOW", false);
    }

    private void savePreferences() {
        SharedPreferences settings = context.getSharedPreferences("pref", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("WARRANT_FILTERFILTER", group);
        editor.putInt("WARRANT_FILTERWARRANT_TYPE", warrantType);
        editor.putBoolean("WARRANT_FILTERIGNORE_1_CENT_BELOW", ignore1CentBelow);
        // All three values are written together, and commit() returns only after the write
        // completes.
        editor.commit();
    }

    public int getFontSize() {
        return fontSize;
    }

    private void applyBackground() {
        this.setBackgroundColor(0xFF3C3C3C);
    }

    private void loadFontSize() {
        // The base size here is 18, larger than the 15 in FilterBar, and it is truncated to whole
        // pixels.
        fontSize = (int) ScreenScaleManager.getInstance().getTextSize(18);
    }

    private void addGroupMenu() {
        ArrayList<String> items = new ArrayList<String>();
        items.add("篩選條件1");
        items.add("篩選條件2");
        items.add("篩選條件3");
        items.add("篩選條件4");
        items.add("篩選條件5");

        ComboSpinner menu = createMenu(items, groupMenuId, group);

        menu.setAction(new MenuDialog.SelectionListener() {
            @Override
            public void onItemSelected(int index) {
                group = index;
                // Unlike FilterBar, the new index is passed as the event value.
                notifyChange(1637204373, index);
            }
        });

        RelativeLayout.LayoutParams params = createParams(items);
        params.addRule(RelativeLayout.ALIGN_LEFT);
        menu.setMenuWidth(params.width);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(menu, params);
        menu.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void addWarrantTypeMenu() {
        ArrayList<String> items = new ArrayList<String>();
        items.add("全部");
        items.add("認購");
        items.add("認售");
        items.add("牛證");
        items.add("熊證");

        ComboSpinner menu = createMenu(items, warrantTypeMenuId, warrantType);

        menu.setAction(new MenuDialog.SelectionListener() {
            @Override
            public void onItemSelected(int index) {
                warrantType = index;
                notifyChange(1637204374, index);
            }
        });

        RelativeLayout.LayoutParams params = createParams(items);
        params.addRule(RelativeLayout.RIGHT_OF, groupMenuId);
        // The computed width is replaced so that the spinner sizes to its content; createParams
        // still supplies the margins and the centering rule.
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(menu, params);
        menu.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void addIgnoreCheckBox() {
        CheckBox cb = new CheckBox(context);
        // The label uses half the menu font size, and setMaxLines(2) lets the text wrap onto a
        // second line within the row.
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, (fontSize / 2));
        cb.setText("不計成交價在 0.1 元以下");
        cb.setMaxLines(2);
        cb.setChecked(ignore1CentBelow);

        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                ignore1CentBelow = checked;
                // The checked state is not carried in the value, which stays 0; it is available
                // from getIgnore1CentBelow().
                notifyChange(1637204375, 0);
            }
        });

        RelativeLayout.LayoutParams params = createParams(null);
        params.addRule(RelativeLayout.RIGHT_OF, warrantTypeMenuId);
        // Both the width and the height from createParams are replaced with WRAP_CONTENT, so only
        // the margins and rules come from it.
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        addView(cb, params);
    }

    private ComboSpinner createMenu(ArrayList<String> items, int id, int selected) {
        String[] itemsArray = new String[items.size()];
        items.toArray(itemsArray);
        ComboSpinner menu = new ComboSpinner(context, itemsArray, 2);
        menu.setId(id);
        menu.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        menu.setSelected(selected);
        return menu;
    }

    private RelativeLayout.LayoutParams createParams(ArrayList<String> items) {
        // For the group menu, if maxLength reports 5 for "篩選條件1" and fontSize is 36, the width is
        // (5+2)×36 = 252 px.
        int maxLength = StockListHelper.maxLength(items);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((maxLength + 2) * fontSize,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = 2;
        params.rightMargin = 2;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        return params;
    }

    private void notifyChange(int eventType, int value) {
        if (listener != null) {
            listener.onValueChanged(eventType, value);
        }
    }

    public int getGroup() {
        return group;
    }

    public int getWarrantType() {
        return warrantType;
    }

    public boolean getIgnore1CentBelow() {
        return ignore1CentBelow;
    }

}
