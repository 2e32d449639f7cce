/*
 * Displays the Host's current trend name as a standalone yellow label, matching the label in
 * TrendBar. It stays blank until refreshTrend runs.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;

public class TrendLabel
        extends AutoFitTextView {
    private float textSize = ScreenScaleManager.getInstance().getTextSize(17);
    private KLineContract2.Host dataProvider;

    public TrendLabel(Context context, KLineContract2.Host dataProvider) {
        super(context);
        this.dataProvider = dataProvider;
        // With textSize 17 the height is 8 + 17 * 1.6 = 35.2, truncated to 35 px.
        ViewGroup.LayoutParams rootLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (8 + textSize * 1.6f));
        setLayoutParams(rootLayoutParam);

        setPadding(10, 0, 10, 0);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(0xffeec900);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    public void refreshTrend() {
        // Without a Host or data source the text is left as it was.
        if (dataProvider == null) return;
        KLineStyleItem dataSource = dataProvider.getDataSource();
        if (dataSource == null) return;
        int pos = dataProvider.getCurrentIndex();
        String itemWording = dataSource.getName(pos);
        // A missing or empty name at the current index is replaced by defaultName before the
        // prefix is added.
        if (itemWording == null || itemWording.isEmpty())
            itemWording = dataSource.defaultName;
        itemWording = "趨勢：" + itemWording;
        setText(itemWording);
    }
}
