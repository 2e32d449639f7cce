/*
 * Hosts the macmd screens and switches between them. Modes 0 and 1 show a ChartPanel and mode 2
 * shows a MacmdPanel, each added to a single RelativeLayout page pane with one shared
 * layout-params object. The constructor applies the theme before any view exists, then registers a
 * message handler with StockService, calls MacmdDataInfo.Login, loads the config if needed and
 * enters MacmdConfig.displayMode. onMeasure pushes each size change into whichever panel exists,
 * and stock service messages refresh the visible panel. release saves and resets the shared config
 * and unregisters the handler.
 */
package com.syronex.ui.macmd;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.MacmdDataInfo;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

public class MacdContainer extends LinearLayout
{
    private LinearLayout contentLayout;
    private Context context;
    private RelativeLayout pagePane;
    private RelativeLayout.LayoutParams chartParams;
    private MacmdPanel indicatorView;
    private ChartPanel priceView;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private byte mode = -1;
    private int handlerToken = 0;
    private boolean nightMode = false;

    public MacdContainer(Context context, boolean nightMode)
    {
        super(context);
        this.nightMode = nightMode;
        this.context = context;

        // The theme is applied before initViews because ChartPanel reads Theme colours and
        // nightMode in its constructor.
        if (this.nightMode)
        {
            Theme.applyTheme(true);
        }
        else
        {
            Theme.applyTheme(false);
        }

        // -1 means no chart point is selected.
        MacmdConfig.lastSelected = -1;
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (pagePane == null)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int requestedWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int requestedHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        // Only a real size change lays the panels out again. chartParams is the object the
        // attached panel was added with, so updating it resizes that panel. This matters on the
        // first measure, since switchMode lays out a new panel at 0x0 before any size is known.
        if (viewWidth != requestedWidth || viewHeight != requestedHeight)
        {
            viewWidth = requestedWidth;
            viewHeight = requestedHeight;

            chartParams.width = viewWidth;
            chartParams.height = viewHeight;

            if (priceView != null)
            {
                priceView.layoutChildren(chartParams.width, chartParams.height);
                priceView.invalidate();
            }

            if (indicatorView != null)
            {
                indicatorView.layoutViews(viewWidth, viewHeight);
                indicatorView.invalidate();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void initViews()
    {
        // The token is kept so release can unregister this same handler.
        handlerToken = StockService.AddHandler(messageHandler);
        MacmdDataInfo.Login();

        if (MacmdConfig.config == null)
        {
            MacmdConfig.loadConfig(context);
        }

        MacmdPanel.cleanInvalidEntries();
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(VERTICAL);
        contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentLayout);
        pagePane = new RelativeLayout(context);
        pagePane.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        contentLayout.addView(pagePane);
        chartParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        switchMode(MacmdConfig.displayMode);
    }

    public void setMode(int mode)
    {
        switchMode((byte) mode);
    }

    public int getMode()
    {
        return mode;
    }

    /**
     * Removes the previous mode's view, then builds and attaches the new one, and returns the
     * previous mode. removeCurrentView discards the ChartPanel for modes 0 and 1, so even a switch
     * between those two builds a fresh panel. Mode values other than 0 to 2 are stored but leave
     * the pane empty.
     */
    private byte switchMode(byte mode)
    {
        setBackgroundColor(Theme.chartBackground);

        byte oldMode = this.mode;

        if (pagePane == null)
        {
            this.mode = -1;

            return this.mode;
        }

        removeCurrentView(oldMode);

        this.mode = mode;
        boolean initData = false;

        switch (mode)
        {
            case 0:
            case 1:
                if (priceView == null)
                {
                    priceView = new ChartPanel(context);
                    // The panel is laid out with the last measured size, which is 0x0 before the
                    // first measure; onMeasure lays it out again once a size arrives.
                    priceView.layoutChildren(viewWidth, viewHeight);
                    initData = true;
                }

                // displayMode is set before updateMenu so the menu row matches the new mode.
                MacmdConfig.displayMode = mode;
                pagePane.addView(priceView, chartParams);
                priceView.updateMenu();
                // initData is true only for a newly built panel, and it is passed in as
                // reuseCache.
                priceView.refresh(true, initData);

                break;

            case 2:

                MacmdPanel.compactLists();

                if (indicatorView == null)
                {
                    indicatorView = new MacmdPanel(context);
                    indicatorView.layoutViews(viewWidth, viewHeight);
                }

                pagePane.addView(indicatorView, chartParams);
                indicatorView.loadGroups();
                indicatorView.refreshSelectedItems();
                MacmdConfig.lastSelected = -1;
                MacmdConfig.displayMode = mode;

                break;
        }

        return oldMode;
    }

    /**
     * Replaces the selection and candidate tables with empty ones of the sizes MacdSettings
     * creates, then rebuilds the indicator screen so it shows the cleared lists.
     */
    public void resetSettings()
    {
        MacmdConfig.config.selectedCount = new byte[2];
        MacmdConfig.config.candidateCount = new byte[2];
        MacmdConfig.config.selected = new MacdSettings.Record[2][6];
        MacmdConfig.config.candidates = new MacdSettings.Record[2][30];
        switchMode((byte) 2);
    }

    private void removeCurrentView(int index)
    {
        if (pagePane == null)
        {
            return;
        }

        pagePane.removeAllViews();

        switch (index)
        {
            case 0:
            case 1:
                if (priceView != null)
                {
                    priceView.removeAllViews();
                    priceView = null;
                }

                break;

            case 2:

                if (indicatorView != null)
                {
                    indicatorView.removeAllViews();
                    indicatorView = null;
                }

                break;
        }
    }

    public void release()
    {
        // Saving comes before MacmdConfig.reset so the current settings are written first.
        MacmdConfig.saveConfig(context);
        MacmdConfig.reset();
        StockService.RemoveHandler(handlerToken);

        if (priceView != null)
        {
            priceView.removeAllViews();
            priceView = null;
        }

        if (indicatorView != null)
        {
            indicatorView.removeAllViews();
            indicatorView = null;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the container. what 1 repeats the login. For what 1001, StockMessage splits arg1
     * into a service id and a message id, and only the panel that is currently shown is refreshed
     * or reloaded.
     */
    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                MacmdDataInfo.Login();
            }
            else if (msg.what == 1001)
            {
                int serviceId = StockMessage.GetServiceID(msg.arg1);
                int msgId = StockMessage.GetMessageID(msg.arg1);

                switch (serviceId)
                {
                    case 20:

                        switch (msgId)
                        {
                            case 11:

                                if (mode == 0 || mode == 1)
                                {
                                    if (priceView != null)
                                    {
                                        // Forces a data reload without reusing the cache.
                                        priceView.refresh(true, false);
                                    }
                                }

                                break;

                            case 1:

                                if (mode == 2 && indicatorView != null)
                                {
                                    indicatorView.loadGroups();
                                }

                                break;
                        }

                        break;

                    case 16:

                        if (mode == 0 || mode == 1)
                        {
                            if (priceView != null)
                            {
                                priceView.refresh(true, false);
                            }
                        }

                        break;
                }
            }

            super.handleMessage(msg);
        }
    };
}
