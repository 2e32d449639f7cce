/*
 * Hands out UI widgets built from one DataSource. setup() stores the Context and the source. Each
 * create method makes a new factory of the matching kind and passes it the source's widget or
 * banner data plus the caller's width and height weight sums. release() clears both references.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;

import com.syronex.ui.etenwidget.actiontitlebar.ContentPanel;
import com.syronex.ui.etenwidget.actiontitlebar.ContentPanelFactory;
import com.syronex.ui.etenwidget.actiontitlebar.TitleBarFactory;
import com.syronex.ui.etenwidget.actiontitlebar.WidgetControl;
import com.syronex.ui.etenwidget.adbanner.AdBannerFactory;
import com.syronex.ui.etenwidget.adbanner.AdControl;
import com.syronex.ui.etenwidget.itembar.Bar;
import com.syronex.ui.etenwidget.itembar.BarFactory;
import com.syronex.ui.etenwidget.pageview.ContentGraphicFactory;
import com.syronex.ui.etenwidget.pageview.ContentSwitcher;
import com.syronex.ui.etenwidget.slide.SlideFactory;
import com.syronex.ui.etenwidget.slide.Slidable;

public class WidgetFactory {

    /**
     * setup() must set both fields first; until then, or after release(), every create method
     * returns null without building anything.
     */
    private DataSource dataSource;
    private Context context = null;

    public void setup(Context context, DataSource ds) {
        this.context = context;
        dataSource = ds;
    }

    /**
     * Info, input, list and button views read getWidgetData(); title and ad views read
     * getBannerData().
     */
    public ContentSwitcher createInfoView(int widthWeightSum, int heightWeightSum) {
        ContentSwitcher contentSwitcher = null;
        if (context != null && dataSource != null) {
            contentSwitcher = new ContentGraphicFactory().
                    create(dataSource.getWidgetData(), context, widthWeightSum, heightWeightSum);
        }
        return contentSwitcher;
    }


    public WidgetControl createInputView(int widthWeightSum, int heightWeightSum) {
        WidgetControl widgetControl = null;
        if (context != null && dataSource != null) {
            widgetControl = new TitleBarFactory().
                    create(dataSource.getWidgetData(), context, widthWeightSum, heightWeightSum);
        }
        return widgetControl;
    }

    public ContentPanel createListView(int widthWeightSum, int heightWeightSum) {
        ContentPanel contentPanel = null;
        if (context != null && dataSource != null) {
            contentPanel = new ContentPanelFactory().
                    createPanel(dataSource.getWidgetData(), context, widthWeightSum, heightWeightSum);
        }
        return contentPanel;
    }


    public Bar createButtonView(int widthWeightSum, int heightWeightSum) {
        Bar bar = null;
        if (context != null && dataSource != null) {
            bar = new BarFactory().
                    create(dataSource.getWidgetData(), context, widthWeightSum, heightWeightSum);
        }
        return bar;
    }

    /**
     * Reads the banner data rather than the widget data, through SlideFactory.createPanel.
     */
    public Slidable createTitleView(int widthWeightSum, int heightWeightSum) {
        Slidable slideable = null;
        if (context != null && dataSource != null) {
            slideable = new SlideFactory().
                    createPanel(dataSource.getBannerData(), context, widthWeightSum, heightWeightSum);
        }
        return slideable;
    }

    /**
     * positionWeightSum goes to the AdBannerFactory constructor, the only factory here given a
     * value before create is called.
     */
    public AdControl createAdBanner(int widthWeightSum, int heightWeightSum, int positionWeightSum) {
        AdControl adControl = null;
        if (context != null && dataSource != null) {
            adControl = new AdBannerFactory(positionWeightSum).
                    create(dataSource.getBannerData(), context, widthWeightSum, heightWeightSum);
        }
        return adControl;
    }

    /**
     * After this, every create call returns null until setup() runs again; views already created
     * are not touched here.
     */
    public void release() {
        context = null;
        dataSource = null;
    }
}
