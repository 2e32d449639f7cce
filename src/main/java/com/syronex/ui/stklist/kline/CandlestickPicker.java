/*
 * Shows a horizontally scrolling strip of twelve candlestick icons and reports which one is
 * tapped. The constructor first fills styles with twelve CandleStore objects. It then builds one
 * ImageView per entry of iconNames inside a single horizontal LinearLayout, so entry i of both
 * arrays describes the same choice. A tap reads the icon's index tag and sends that index and its
 * matching style to the ItemActionListener. styleAt gives other code the same lookup.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.ItemActionListener;

public class CandlestickPicker
    extends HorizontalScrollView {
    /**
     * Field initializers run before the constructor body, so baseSize is already set when iconSize
     * is derived from it.
     */
    private float baseSize = ScreenScaleManager.getInstance().getTextSize(17);
    private Context context;
    private ItemActionListener callback;
    private int iconSize;
    /**
     * Filled by buildStyles in the constructor. onIconSelected indexes it with positions bounded
     * by iconNames.length, so index i must match iconNames[i] and both arrays need the same
     * length.
     */
    private CandleStore[] styles;
    private String[] iconNames = new String[]{
            "icon_candlestick_01",
            "icon_candlestick_02",
            "icon_candlestick_04",
            "icon_candlestick_03",
            "icon_candlestick_06",
            "icon_candlestick_05",
            "icon_candlestick_07",
            "icon_candlestick_08",
            "icon_candlestick_09",
            "icon_candlestick_10",
            "icon_candlestick_11",
            "icon_candlestick_12",
    };

    public CandlestickPicker(Context context, ItemActionListener callback) {
        super(context);
        this.context = context;
        this.callback = callback;

        // With baseSize 17, (1.6 * 17 + 8) * 1.5 = 52.8, truncated to 52 px. This height is used
        // for the strip and, minus margins, for each square icon.
        iconSize = (int)( (1.6f * baseSize + 8) * 1.5f);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iconSize);
        setLayoutParams(layoutParams);

        // 先建立所有K棒樣式，方便使用
        buildStyles();
        buildIcons();
    }

    // 建立各K棒樣式，順序與圖示對應
    private void buildStyles() {
        // In each style the candles at indices 0, 1 and 2 use the same numbers scaled by 1, 1.4
        // and 2; for example 1000, 1400 and 2000, or 750, 1050 and 1500.
        styles = new CandleStore[12];
        CandleStore candleStore;

        candleStore = new CandleStore(context);
        candleStore.setScaledCandle(0, 1000, 1000, 1500, 750);
        candleStore.setScaledCandle(1, 1400, 1400, 2100, 1050);
        candleStore.setScaledCandle(2, 2000, 2000, 3000, 1500);
        styles[0] = candleStore;

        candleStore = new CandleStore(context);
        candleStore.setScaledCandle(0, 1000, 1000, -1500, -750);
        candleStore.setScaledCandle(1, 1400, 1400, -2100, -1050);
        candleStore.setScaledCandle(2, 2000, 2000, -3000, -1500);
        styles[1] = candleStore;

        candleStore = new CandleStore(context);
        candleStore.setScaledCandle(0, 0, 2500, 1000, 1750);
        candleStore.setScaledCandle(1, 0, 3500, 1400, 2450);
        candleStore.setScaledCandle(2, 0, 5000, 2000, 3500);
        styles[2] = candleStore;

        candleStore = new CandleStore(context);
        candleStore.setScaledCandle(0, 0, 2500, -1000, 750);
        candleStore.setScaledCandle(1, 0, 3500, -1400, 1050);
        candleStore.setScaledCandle(2, 0, 5000, -2000, 1500);
        styles[3] = candleStore;

        candleStore = new CandleStore(context);
        candleStore.setScaledCandle(0, 2500, 0, 1000, -750);
        candleStore.setScaledCandle(1, 3500, 0, 1400, -1050);
        candleStore.setScaledCandle(2, 5000, 0, 2000, -1500);
        styles[4] = candleStore;

        candleStore = new CandleStore(context);
        candleStore.setScaledCandle(0, 2500, 0, -1000, -1750);
        candleStore.setScaledCandle(1, 3500, 0, -1400, -2450);
        candleStore.setScaledCandle(2, 5000, 0, -2000, -3500);
        styles[5] = candleStore;

        candleStore = new CandleStore(context);
        candleStore.setScaledCandle(0, 0, 0, 3500, 1750);
        candleStore.setScaledCandle(1, 0, 0, 4900, 2450);
        candleStore.setScaledCandle(2, 0, 0, 7000, 3500);
        styles[6] = candleStore;

        candleStore = new CandleStore(context);
        candleStore.setScaledCandle(0, 0, 0, -3500, -1750);
        candleStore.setScaledCandle(1, 0, 0, -4900, -2450);
        candleStore.setScaledCandle(2, 0, 0, -7000, -3500);
        styles[7] = candleStore;

        candleStore = new CandleStore(context);
        candleStore.setScaledCandle(0, 1000, 2500, 0, 750);
        candleStore.setScaledCandle(1, 1400, 3500, 0, 1050);
        candleStore.setScaledCandle(2, 2000, 5000, 0, 1500);
        styles[8] = candleStore;

        candleStore = new CandleStore(context);
        candleStore.setScaledCandle(0, 3500, 0, 0, -1750);
        candleStore.setScaledCandle(1, 4900, 0, 0, -2450);
        candleStore.setScaledCandle(2, 7000, 0, 0, -3500);
        styles[9] = candleStore;

        candleStore = new CandleStore(context);
        candleStore.setScaledCandle(0, 0, 3500, 0, 1750);
        candleStore.setScaledCandle(1, 0, 4900, 0, 2450);
        candleStore.setScaledCandle(2, 0, 7000, 0, 3500);
        styles[10] = candleStore;

        candleStore = new CandleStore(context);
        candleStore.setScaledCandle(0, 0, 0, 0, -750);
        candleStore.setScaledCandle(1, 0, 0, 0, -1050);
        candleStore.setScaledCandle(2, 0, 0, 0, -1500);
        styles[11] = candleStore;
    }

    private void buildIcons() {
        // 建立主佈局 LinearLayout
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout mainLayout = new LinearLayout(context);
        {
            mainLayout.setLayoutParams(layoutParams);
        }
        // A HorizontalScrollView hosts a single direct child, so every icon goes into this row.
        // Its WRAP_CONTENT width lets it grow wider than the screen and scroll.
        addView(mainLayout);
        int margin = 4;
        // With iconSize 52 the icons are 44 px squares, which leaves room for the 4 px top and
        // bottom margins within the strip height.
        int innerIconSize = iconSize - 2 * margin;
        for(int index = 0; index < iconNames.length; index++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(innerIconSize, innerIconSize);
            // Edge icons get 4 px on their outer side and 2 px inward, and inner icons get 2 px on
            // both sides. Every gap between neighbours and both ends of the row therefore come to
            // 4 px.
            if (index == 0)
                params.setMargins(4, 4, 2, 4);
            else if (index == iconNames.length-1)
                params.setMargins(2, 4, 4, 4);
            else
                params.setMargins(2, 4, 2, 4);

            ImageView icon = new ImageView(context);
            icon.setLayoutParams(params);
            icon.setScaleType(ImageView.ScaleType.MATRIX);
            // 取得資源ID
            int resId = getResources().getIdentifier(iconNames[index], "drawable", context.getPackageName());
            icon.setBackgroundResource(resId);
            // The index is stored as the tag so the shared click handler below can tell which icon
            // was tapped.
            icon.setTag(index);
            mainLayout.addView(icon);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = (int)v.getTag();
                    onIconSelected(p);
                }
            });
        }
    }

    private void onIconSelected(int position) {
        // 拋出選中了哪個position
        if (callback != null) {
            // Positions come from icon tags, which are all below iconNames.length, so the modulo
            // leaves them unchanged and a styles entry exists for each.
            int pos = (position % iconNames.length);
            callback.onAction(399507149, pos, 0, styles[pos]);
        }
    }

    public CandleStore styleAt(int position) { // 回傳指定位置的K棒樣式
        // When there is no styles array, or the position is at or past its end, a fresh default
        // CandleStore is returned, and a new one is created on each such call.
        if (styles == null || position >= styles.length) return new CandleStore(context); // 不是正規值，回傳預設值
        return styles[position];
    }
}
