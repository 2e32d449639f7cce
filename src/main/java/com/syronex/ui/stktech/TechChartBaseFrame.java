/*
 * Technical-chart page that plugs a TechDataSource and an StkTechPanel into the generic
 * StockPageLayout. Two factory overrides supply the data source and the settings panel, and
 * buildChildViews lays out one to four stacked chart rows with a ToolbarOverlay on top. Row views
 * are created lazily from each row's ChartConfig and cached in rows. They are re-added on each
 * build, while the overlay is created once and always added last. Settings changes go straight to
 * the panel's saveIfNeeded.
 */
package com.syronex.ui.stktech;

import android.content.Context;

import com.syronex.ui.stktech.baseframe.StockPageLayout;

public class TechChartBaseFrame extends StockPageLayout<TechDataSource, StkTechPanel>
{
    /**
     * Full constructor: every argument, including the callback id, is forwarded unchanged to
     * StockPageLayout.
     */
    public TechChartBaseFrame(Context context, int width, int height, byte cycle,
                              StkTechUtils.StepRange style, int callbackId, boolean weighted, boolean enabled)
    {
        super(context, width, height, cycle, style, callbackId, weighted, enabled);
    }

    /**
     * Same as the constructor above, but it forwards to the base overload that takes no callback
     * id.
     */
    public TechChartBaseFrame(Context context, int width, int height, byte cycle, StkTechUtils.StepRange style,
                              boolean weighted, boolean enabled)
    {
        super(context, width, height, cycle, style, weighted, enabled);
    }

    @Override
    protected TechDataSource createDataSource()
    {
        // Returns a new TechDataSource on each call, built from the frame's stored context.
        return new TechDataSource(context);
    }

    @Override
    protected StkTechPanel createSettings(Context context, byte kind, boolean enabled)
    {
        // Builds the settings panel from the stored context field plus the requested kind and
        // enabled flag.
        return new StkTechPanel(this.context, kind, enabled);
    }

    /**
     * Creates any missing row views for the current settings.viewCount and attaches them, then
     * attaches the overlay. layoutRows receives the measured size and the two arrays, and entry i
     * of each array becomes row i's width and height when that row is created. Views are only
     * built when their slot is null, so this method does not resize rows that already exist.
     */
    @Override
    public void buildChildViews()
    {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Sized by getMaxViewCount, which is 4 here, so indexes 0 to 3 used below always fit.
        short[] widths = new short[getMaxViewCount()];
        short[] heights = new short[getMaxViewCount()];
        layoutRows(settings.viewCount, width, height, widths, heights);
        // The overlay is built once and kept across rebuilds. Its width leaves room for the
        // settings' text column plus one pixel: a 480-pixel frame with measureTextWidth 60 gives
        // 480 - 60 - 1 = 419, at full height.
        if (frame == null)
        {
            frame = new ToolbarOverlay(context, settings, dataSource, width - settings.measureTextWidth() - 1, height);
            // Overlay messages go to the frame's handler, and its scroll and date-range touches go
            // to the frame's two listeners.
            frame.setParentHandler(messageHandler);
            frame.setTouchDelegate(scrollListener);
            frame.setScopeTouchDelegate(dateRangeListener);
        }
        // Only the counts 1 to 4 build rows; any other viewCount skips them and adds just the
        // overlay. Each branch repeats the row 0 logic, so a change to row construction must be
        // made in every branch.
        if (1 == settings.viewCount)
        {
            if (rows[0] == null)
            {
                // Row 0's binding also carries the main and sub chart types, which no other row
                // receives.
                SeriesBinding binding = new SeriesBinding(settings, dataSource);
                binding.primaryIndex = 0;
                StkTechPanel.ChartConfig config = settings.getChartConfig((byte)0);
                binding.secondaryIndex = config.chartType;
                binding.value = config.subType;
                binding.prevIndex = settings.mainChartType;
                binding.nextIndex = settings.subChartType;
                if (-1 == binding.prevIndex)
                {
                    // A main chart type of -1 gives the plain StkTechChartView; any other value
                    // gives an IndicatorChartView for the same binding.
                    rows[0] = new StkTechChartView(context, binding, widths[0], heights[0]);
                }
                else
                {
                    rows[0] = new IndicatorChartView(context, binding, widths[0], heights[0]);
                }
                rows[0].setParentHandler(messageHandler);
                // The tag holds the row index as a Byte, matching primaryIndex.
                rows[0].setTag(Byte.valueOf((byte)0));
            }
            // Attached even when reused from an earlier build.
            addView(rows[0]);
        }
        else if (2 == settings.viewCount)
        {
            if (rows[0] == null)
            {
                SeriesBinding binding = new SeriesBinding(settings, dataSource);
                binding.primaryIndex = 0;
                StkTechPanel.ChartConfig config = settings.getChartConfig((byte)0);
                binding.secondaryIndex = config.chartType;
                binding.value = config.subType;
                binding.prevIndex = settings.mainChartType;
                binding.nextIndex = settings.subChartType;
                if (-1 == binding.prevIndex)
                {
                    rows[0] = new StkTechChartView(context, binding, widths[0], heights[0]);
                }
                else
                {
                    rows[0] = new IndicatorChartView(context, binding, widths[0], heights[0]);
                }
                rows[0].setParentHandler(messageHandler);
                rows[0].setTag(Byte.valueOf((byte)0));
            }
            if (rows[1] == null)
            {
                // Rows 1 and up are always StkTechChartView, and prevIndex and nextIndex are never
                // assigned for them here.
                SeriesBinding binding = new SeriesBinding(settings, dataSource);
                binding.primaryIndex = 1;
                StkTechPanel.ChartConfig config = settings.getChartConfig((byte)1);
                binding.secondaryIndex = config.chartType;
                binding.value = config.subType;
                rows[1] = new StkTechChartView(context, binding, widths[1], heights[1]);
                rows[1].setParentHandler(messageHandler);
                rows[1].setTag(Byte.valueOf((byte)1));
            }
            addView(rows[0]);
            addView(rows[1]);
        }
        else if (3 == settings.viewCount)
        {
            if (rows[0] == null)
            {
                SeriesBinding binding = new SeriesBinding(settings, dataSource);
                binding.primaryIndex = 0;
                StkTechPanel.ChartConfig config = settings.getChartConfig((byte)0);
                binding.secondaryIndex = config.chartType;
                binding.value = config.subType;
                binding.prevIndex = settings.mainChartType;
                binding.nextIndex = settings.subChartType;
                if (-1 == binding.prevIndex)
                {
                    rows[0] = new StkTechChartView(context, binding, widths[0], heights[0]);
                }
                else
                {
                    rows[0] = new IndicatorChartView(context, binding, widths[0], heights[0]);
                }
                rows[0].setParentHandler(messageHandler);
                rows[0].setTag(Byte.valueOf((byte)0));
            }
            if (rows[1] == null)
            {
                SeriesBinding binding = new SeriesBinding(settings, dataSource);
                binding.primaryIndex = 1;
                StkTechPanel.ChartConfig config = settings.getChartConfig((byte)1);
                binding.secondaryIndex = config.chartType;
                binding.value = config.subType;
                rows[1] = new StkTechChartView(context, binding, widths[1], heights[1]);
                rows[1].setParentHandler(messageHandler);
                rows[1].setTag(Byte.valueOf((byte)1));
            }
            if (rows[2] == null)
            {
                // Third row, built like row 1 but with index 2.
                SeriesBinding binding = new SeriesBinding(settings, dataSource);
                binding.primaryIndex = 2;
                StkTechPanel.ChartConfig config = settings.getChartConfig((byte)2);
                binding.secondaryIndex = config.chartType;
                binding.value = config.subType;
                rows[2] = new StkTechChartView(context, binding, widths[2], heights[2]);
                rows[2].setParentHandler(messageHandler);
                rows[2].setTag(Byte.valueOf((byte)2));
            }
            addView(rows[0]);
            addView(rows[1]);
            addView(rows[2]);
        }
        else if (4 == settings.viewCount)
        {
            if (rows[0] == null)
            {
                SeriesBinding binding = new SeriesBinding(settings, dataSource);
                binding.primaryIndex = 0;
                StkTechPanel.ChartConfig config = settings.getChartConfig((byte)0);
                binding.secondaryIndex = config.chartType;
                binding.value = config.subType;
                binding.prevIndex = settings.mainChartType;
                binding.nextIndex = settings.subChartType;
                if (-1 == binding.prevIndex)
                {
                    rows[0] = new StkTechChartView(context, binding, widths[0], heights[0]);
                }
                else
                {
                    rows[0] = new IndicatorChartView(context, binding, widths[0], heights[0]);
                }
                rows[0].setParentHandler(messageHandler);
                rows[0].setTag(Byte.valueOf((byte)0));
            }
            if (rows[1] == null)
            {
                SeriesBinding binding = new SeriesBinding(settings, dataSource);
                binding.primaryIndex = 1;
                StkTechPanel.ChartConfig config = settings.getChartConfig((byte)1);
                binding.secondaryIndex = config.chartType;
                binding.value = config.subType;
                rows[1] = new StkTechChartView(context, binding, widths[1], heights[1]);
                rows[1].setParentHandler(messageHandler);
                rows[1].setTag(Byte.valueOf((byte)1));
            }
            if (rows[2] == null)
            {
                SeriesBinding binding = new SeriesBinding(settings, dataSource);
                binding.primaryIndex = 2;
                StkTechPanel.ChartConfig config = settings.getChartConfig((byte)2);
                binding.secondaryIndex = config.chartType;
                binding.value = config.subType;
                rows[2] = new StkTechChartView(context, binding, widths[2], heights[2]);
                rows[2].setParentHandler(messageHandler);
                rows[2].setTag(Byte.valueOf((byte)2));
            }
            if (rows[3] == null)
            {
                // Fourth row, reached only with viewCount 4, the most getMaxViewCount allows.
                SeriesBinding binding = new SeriesBinding(settings, dataSource);
                binding.primaryIndex = 3;
                StkTechPanel.ChartConfig config = settings.getChartConfig((byte)3);
                binding.secondaryIndex = config.chartType;
                binding.value = config.subType;
                rows[3] = new StkTechChartView(context, binding, widths[3], heights[3]);
                rows[3].setParentHandler(messageHandler);
                rows[3].setTag(Byte.valueOf((byte)3));
            }
            addView(rows[0]);
            addView(rows[1]);
            addView(rows[2]);
            addView(rows[3]);
        }
        // Added after the rows, so it is drawn above them and, as the topmost child, is offered
        // touches first.
        addView(frame);
    }

    @Override
    public void onSettingsChanged()
    {
        // Any settings change is passed to the panel's saveIfNeeded, and nothing is rebuilt here.
        settings.saveIfNeeded();
    }

    @Override
    protected int getMaxViewCount()
    {
        // Upper bound on rows; it also sizes the widths and heights arrays in buildChildViews.
        return 4;
    }

    @Override
    protected StkTechPanel.Callback createConfig()
    {
        // This frame supplies no callback config, so the base layout gets null.
        return null;
    }
}
