/*
 * Binds each WarrantFilterItem to a row with a name label and a value label. Both labels use one
 * pixel text size, worked out once in the constructor from the scaled size 18. Tapping a row's
 * value label gives the shared Handler a fixed code and the row position, so whoever owns that
 * Handler decides which filter to edit.
 */
package com.syronex.ui.warrant.filter;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.StockListHelper;

import java.util.List;

public class WarrantFilterAdapter extends ArrayAdapter<WarrantFilterItem> {

    private int layoutRes;
    private Context context;
    private List<WarrantFilterItem> items;
    private int itemTextSize;
    private Handler handler;

    public WarrantFilterAdapter(Context setContext, int setLayoutRes, List<WarrantFilterItem> setList, Handler setHandler) {
        // The parent gets no list here, so the getCount override must report items.size(); without
        // it the list would show no rows.
        super(setContext, setLayoutRes);
        context = setContext;
        items = setList;
        layoutRes = setLayoutRes;
        handler = setHandler;
        updateTextSize();
    }

    private void updateTextSize() {
        itemTextSize = (int) ScreenScaleManager.getInstance().getTextSize(18);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout linearLayout = (LinearLayout) convertView;
        // A recycled row is reused as it is; a row is inflated only when there is none to reuse.
        if (linearLayout == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            linearLayout = (LinearLayout) inflater.inflate(layoutRes, null);
        }

        ResourceHelper resourceHelper = new ResourceHelper(context);
        TextView name = (TextView) linearLayout.findViewById(resourceHelper.getViewId("setting_name"));
        TextView params = (TextView) linearLayout.findViewById(resourceHelper.getViewId("setting_params"));
        // COMPLEX_UNIT_PX applies the value as raw pixels, because itemTextSize is already scaled
        // for the screen.
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        params.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        name.setText(items.get(position).getSourceName());
        // The value label always ends with a space and a right angle bracket after the item's
        // value name.
        params.setText(items.get(position).getValueName() + " \u3009");
        // A new listener is set on every bind, so a recycled row reports the position it shows
        // now, not the one it was first built for.
        params.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int sendIndex = position;
                StockListHelper.sendMessage(handler, 628357424, sendIndex, 0);
            }
        });

        return linearLayout;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
