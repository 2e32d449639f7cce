/*
 * Shows a left-aligned white label and, on the right, a drop-down menu with three period entries.
 * Both the starting selection and the label text come from the listener, which must be non-null
 * because the constructor calls it. Choosing an entry stores its index and reports it through
 * onSelected with the fixed id 516064403, and refreshLabel re-reads the label text on demand. When
 * AppInfo.getMaxRetryCount() returns 15, the menu is not built and only the label is shown.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

public class PeriodSelectorView extends RelativeLayout {
    private int fontSize;
    private int viewId;
    private int selectedIndex;
    private Context context;
    private TextView label;
    private PeriodSelectListener listener;

    public PeriodSelectorView(final Context context, final PeriodSelectListener listener) {
        this(context, null, 0, listener);
    }

    public PeriodSelectorView(final Context context, final AttributeSet attrs,
            final int defStyle, final PeriodSelectListener listener) {
        super(context, attrs, defStyle);
        this.context = context;
        this.listener = listener;
        // Read before addMenu so the spinner opens on the listener's current index.
        this.selectedIndex = this.listener.getSelectedIndex();
        loadFontSize();
        addLabel();
        if (AppInfo.getMaxRetryCount() != 15) {
            addMenu();
        }
    }

    private void addLabel() {
        label = new TextView(context);
        label.setText(listener.getLabelText());
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        label.setTextColor(Color.WHITE);
        final LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(label, labelParams);
    }

    private void loadFontSize() {
        fontSize = (int) ScreenScaleManager.getInstance().getTextSize(18);
    }

    private void addMenu() {
        final ArrayList<String> menuNames = new ArrayList<String>();
        menuNames.add("日線");
        menuNames.add("週線");
        menuNames.add("月線");

        // The new id becomes the spinner's view id.
        viewId = StockListHelper.nextRequestId();

        final ComboSpinner menu = createMenu(menuNames, viewId, selectedIndex);
        menu.setAction(new MenuDialog.SelectionListener() {
            @Override
            public void onItemSelected(final int position) {
                selectedIndex = position;
                notifyListener(516064403, selectedIndex);
            }
        });

        final LayoutParams menuParams = createLayoutParams(menuNames);
        menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Gives the spinner the same pixel width as its layout slot.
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
        final int marginSide = 10;
        final int menuWidth = length + 2;
        // The width is fontSize times (StockListHelper.maxLength of the entries plus 2), with
        // 10-pixel side margins, and the menu fills the bar's height. For a fontSize of 30 and a
        // maxLength of 2, the menu is 120 pixels wide.
        final LayoutParams lp = new LayoutParams(fontSize*menuWidth, LayoutParams.FILL_PARENT);
        lp.leftMargin = marginSide;
        lp.rightMargin = marginSide;

        return lp;
    }

    public int getFontSize() {
        return fontSize;
    }

    private void notifyListener(final int id, final int position) {
        if (listener != null) {
            listener.onSelected(id, position);
        }
    }

    public void refreshLabel() {
        final String text = listener.getLabelText();
        // The label is always created in the constructor, so this works whether or not the menu
        // was built.
        label.setText(text);
    }

    public interface PeriodSelectListener {
        void onSelected(int id, int position);

        int getSelectedIndex();

        String getLabelText();
    }
}
