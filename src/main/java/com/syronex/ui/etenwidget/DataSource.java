package com.syronex.ui.etenwidget;

/**
 * The style codes of a page frame's widgets, one per widget in the order WidgetFactory creates
 * them: info, input, list and button views, then title view and ad banner. The factories take the
 * code of the first widget of each group.
 */
public class DataSource {
    private final byte widgetData;
    private final byte bannerData;

    public DataSource(byte info, byte input, byte list, byte button, byte title, byte banner) {
        widgetData = info;
        bannerData = title;
    }

    public byte getWidgetData() {
        return widgetData;
    }

    public byte getBannerData() {
        return bannerData;
    }
}
