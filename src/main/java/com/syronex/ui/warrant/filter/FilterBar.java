/*
 * Builds a toolbar with a five-entry group selector followed by save, reset and filter buttons,
 * each placed to the right of the previous one by view id. The constructor reads the saved group
 * from the "pref" preferences and derives the font size before creating any child, because the
 * menu's initial selection and every width depend on those two values. User actions are reported
 * as an action code with value 0 through ActionListener. The current group is written back under
 * the same key when the bar leaves the window. FilterView reads and writes the same
 * "WARRANT_FILTERFILTER" key, so both share one stored group.
 */
package com.syronex.ui.warrant.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.StockListHelper;

import java.util.ArrayList;

public class FilterBar extends RelativeLayout {
    private Context context;
    /**
     * May be null; notifyListener then skips the callback.
     */
    private ActionListener listener;
    private int fontSize;
    /**
     * Ids are drawn once per instance so the RIGHT_OF rules of the later buttons can point at the
     * earlier views.
     */
    private final int groupMenuId = StockListHelper.nextRequestId();
    private final int saveButtonId = StockListHelper.nextRequestId();
    private final int resetButtonId = StockListHelper.nextRequestId();
    /**
     * Zero-based index of the selected group menu entry: loaded from preferences, updated by the
     * menu, saved on detach.
     */
    private int group;

    public FilterBar(Context context, ActionListener listener) {
        super(context);

        this.context = context;
        this.listener = listener;

        // Must run before addGroupMenu, which passes group as the menu's initial selection.
        loadGroup();
        applyBackground();
        // Must run before any add* call, because createParams multiplies by fontSize; with
        // fontSize still 0, every width would be 0.
        loadFontSize();
        addGroupMenu();
        addSaveButton();
        addResetButton();
        addFilterButton();
    }

    public interface ActionListener {
        void onAction(int action, int value);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Saving here means the last group selection is kept even if no save action is ever sent.
        saveGroup();

        super.onDetachedFromWindow();
    }

    private void loadGroup() {
        SharedPreferences settings = context.getSharedPreferences("pref", 0);
        // Falls back to the first entry (0) when nothing has been stored yet.
        group = settings.getInt("WARRANT_FILTERFILTER", 0);
    }

    private void saveGroup() {
        SharedPreferences settings = context.getSharedPreferences("pref", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("WARRANT_FILTERFILTER", group);
        // commit() writes synchronously, so the detach waits until the preference file is updated.
        editor.commit();
    }

    public int getFontSize() {
        return fontSize;
    }

    private void applyBackground() {
        this.setBackgroundColor(0xFF3C3C3C);
    }

    private void loadFontSize() {
        // Scaled text size for a base of 15, truncated to whole pixels; it is used both as the
        // label size and as the unit for widths.
        fontSize = (int) ScreenScaleManager.getInstance().getTextSize(15);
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
                // The new index is not sent, and the value stays 0; the index is available from
                // getGroup().
                notifyListener(914737120, 0);
            }
        });

        RelativeLayout.LayoutParams params = createParams(items);
        params.addRule(RelativeLayout.ALIGN_LEFT);
        // The popup list gets the same pixel width as the spinner itself.
        menu.setMenuWidth(params.width);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(menu, params);
        menu.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void addSaveButton() {
        // The single label is wrapped in a list only so that createParams can size the button from
        // it.
        ArrayList<String> items = new ArrayList<String>();
        items.add("儲存");

        CheckableButton button = new CheckableButton(context);
        button.setId(saveButtonId);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.BLACK);
        button.setText("儲存");
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        RelativeLayout.LayoutParams params = createParams(items);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Chained placement: save sits right of the group menu, reset right of save, and filter
        // right of reset.
        params.addRule(RelativeLayout.RIGHT_OF, groupMenuId);
        addView(button, params);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListener(914737121, 0);
            }
        });
    }

    private void addResetButton() {
        ArrayList<String> items = new ArrayList<String>();
        items.add("重置");

        CheckableButton button = new CheckableButton(context);
        button.setId(resetButtonId);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.BLACK);
        button.setText("重置");
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        RelativeLayout.LayoutParams params = createParams(items);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, saveButtonId);
        addView(button, params);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListener(914737122, 0);
            }
        });
    }

    private void addFilterButton() {
        ArrayList<String> items = new ArrayList<String>();
        items.add("篩選");

        // No id is set because no other view is positioned relative to this last button.
        CheckableButton button = new CheckableButton(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.BLACK);
        button.setText("篩選");
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        RelativeLayout.LayoutParams params = createParams(items);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, resetButtonId);
        addView(button, params);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListener(914737123, 0);
            }
        });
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
        // The width in pixels is (longest label length + 2) × fontSize. For example, if maxLength
        // reports 2 for "儲存" and fontSize is 30, the width is (2+2)×30 = 120 px; the height fills
        // the bar.
        int maxLength = StockListHelper.maxLength(items);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((maxLength + 2) * fontSize,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = 2;
        params.rightMargin = 2;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        return params;
    }

    public int getGroup() {
        return group;
    }

    private void notifyListener(int eventType, int value) {
        // With a null listener, every action does nothing instead of throwing.
        if (listener != null) {
            listener.onAction(eventType, value);
        }
    }

}
