/*
 * Builds the price-chart page: a toolbar with a ComboSpinner menu and a date label, a
 * PriceChartView below it taking two thirds of the remaining height, and two QuoteListViews side
 * by side, framed by 1-pixel separators. The constructor only creates the children. layoutChildren
 * must then be called with the container size to attach and place them, and it can be called again
 * because it first removes every child. Touches on the chart drag it, pinch-zoom it and move the
 * selected point, which is stored in MacmdConfig.lastSelected and applied again on refresh. Menu
 * choices rewrite MacmdConfig.config and force a data reload.
 */
package com.syronex.ui.macmd;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.scale.ScreenScaleManager;

public class ChartPanel extends RelativeLayout 
{
    private Context context;
    private LinearLayout topBar;
    private ComboSpinner menuBar;
    /**
     * Holds one row of menu labels per display mode. MacmdConfig.displayMode picks the row, and
     * the constructor and updateMenu fall back to row 0 when the mode is past the last row.
     */
    private String[][] menuItems = 
    	{
        		{"", "", ""},
        		{""}
        	};
    private TextView dateLabel = null;
    public  PriceChartView chart;
    public  QuoteListView leftPanel;
    public  QuoteListView rightPanel;
    /**
     * Five 1-pixel grid-coloured lines: 0 sits under the chart, 1 and 3 are the left and right
     * borders of the quote area, 2 divides the two lists, and 4 sits under the lists.
     */
    private View[] separators = new View[5];
    private TextView zoomHint;
    /**
     * Horizontal distance between the two fingers when a pinch starts; it is compared with the
     * distance at release to decide whether to zoom.
     */
    private int pinchSpan;
    /**
     * X of the last recorded touch; drag offsets and pinch spans are both measured from it.
     */
    private int lastTouchX;
    /**
     * Set to 0 while one finger drags or selects, and to 1 once a second finger has started a
     * pinch.
     */
    private byte touchMode;
    private GradientDrawable backgroundDrawable;

    /**
     * Returns true for every event so the chart keeps receiving the whole gesture. Only X
     * coordinates are read, so pinch spans are horizontal distances.
     */
    private OnTouchListener touchListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            int touches = event.getPointerCount();
            int action = event.getActionMasked();
            // For MOVE the action index is 0, so the first pointer's X drives dragging. For
            // pointer down and up it is the X of the finger that changed.
            int curTouchX = (int) event.getX(event.getActionIndex());
            switch (action)
            {
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 0)
                    {
                        // The offset is positive when the finger moves left: a last X of 200 and a
                        // current X of 180 give 20.
                        int offset = lastTouchX - curTouchX;
                        // The 5-pixel threshold drops jitter. lastTouchX advances only once the
                        // threshold is passed, so slow moves add up until they cross it.
                        if (Math.abs(offset) > 5)
                        {
                            lastTouchX = curTouchX;

                            // Only the selection X is clamped to the view width; the shift offset
                            // was computed before the clamp.
                            if (curTouchX > v.getWidth())
                            {
                                curTouchX = v.getWidth();
                            }

                            // Shifts the chart by the drag distance, then selects the point under
                            // the finger and refreshes without reloading data.
                            chart.setShiftOffest(offset);
                            MacmdConfig.lastSelected = curTouchX;
                            chart.setReferPricePoint(MacmdConfig.lastSelected);
                            chart.getSelectedPriceData();
                            refresh(false, false);
                        }
                    }

                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_DOWN:
                    // A second finger enters pinch mode only when it lands more than 20 pixels
                    // horizontally from the last recorded X; a closer finger leaves the mode as it
                    // was.
                    if (touches > 1)
                    {
                        if (Math.abs(curTouchX - lastTouchX) > 20)
                        {
                            pinchSpan = Math.abs(curTouchX - lastTouchX);
                            touchMode = 1;
                            lastTouchX = curTouchX;
                        }
                    }
                    else if (touches == 1)
                    {
                        // A fresh single touch resets to drag mode and selects the point under the
                        // finger at once.
                        touchMode = 0;
                        lastTouchX = curTouchX;
                        MacmdConfig.lastSelected = curTouchX;
                        chart.setReferPricePoint(MacmdConfig.lastSelected);
                        chart.getSelectedPriceData();
                        refresh(false, false);
                    }

                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // Lifting the finger in drag mode selects the point where it left the screen.
                    if (touchMode == 0)
                    {
                        MacmdConfig.lastSelected = curTouchX;
                        chart.setReferPricePoint(MacmdConfig.lastSelected);
                        chart.getSelectedPriceData();
                        refresh(false, false);
                    }
                    else if (touchMode == 1)
                    {
                        // getPointerCount still counts the finger being lifted, so 2 here means
                        // the first of two fingers is leaving. Its X becomes the reference for the
                        // final span.
                        if (touches == 2)
                        {
                            lastTouchX = curTouchX;
                        }
                        else if (touches == 1)
                        {
                            if (pinchSpan > 0)
                            {
                                // Worked case: with a starting span of 200, a final span under 170
                                // zooms by -1, one over 230 zooms by 1, and anything from 170 to
                                // 230 is ignored.
                                int newPinchSpan = Math.abs(curTouchX - lastTouchX);

                                // Pinch in zooms out, pinch out zooms in
                                if (pinchSpan > newPinchSpan + 30)
                                {
                                    // A short toast is shown only when zoomBy returns true.
                                    if (chart.zoomBy(-1))
                                    {
                                        MacmdConfig.showShortToast(context, "");
                                    }
                                }
                                else if (pinchSpan < newPinchSpan - 30)
                                {
                                    if (chart.zoomBy(1))
                                    {
                                        MacmdConfig.showShortToast(context, "");
                                    }
                                }
                            }
                        }
                    }

                    break;
            }

            // The zoom hint is visible only while at least two fingers are down in pinch mode.
            if (touches >= 2 && touchMode == 1)
            {
                zoomHint.setVisibility(View.VISIBLE);
            }
            else
            {
                zoomHint.setVisibility(View.INVISIBLE);
            }

            return true;
        }
    };
	
    
    /**
     * Creates and styles the children but attaches none of them. The ids 1 to 4 and 100 to 104 are
     * what layoutChildren's RelativeLayout rules refer to. Theme must already be applied, because
     * its colours and nightMode are read here.
     */
    public ChartPanel(Context context)
    {
        super(context);
        this.context = context;
        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setId(1);
        byte type;

        if (MacmdConfig.displayMode >= menuItems.length)
        {
            type = 0;
        }
        else
        {
            type = MacmdConfig.displayMode;
        }

        menuBar = new ComboSpinner(context, menuItems[type], 2);
        menuBar.setId(1);
        menuBar.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (ScreenScaleManager.getInstance().getTextSize(20)));
        menuBar.setAction(menuAction);
        dateLabel = new TextView(context);
        dateLabel.setTextColor(0xFFFFFF00);
        dateLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (ScreenScaleManager.getInstance().getTextSize(16)));
        chart = new PriceChartView(context, MacmdConfig.config, Theme.maColors);
        chart.setId(2);
        chart.setOnTouchListener(touchListener);
        chart.setReferPriceMode(true);

        // Night mode paints the chart with a gradient created once per panel; day mode uses the
        // flat chartBackground colour.
        if (Theme.nightMode)
        {
            if (backgroundDrawable == null)
            {
                backgroundDrawable = Theme.createGradient();
            }

            chart.setBackgroundDrawable(backgroundDrawable);
        }
        else
        {
            chart.setBackgroundColor(Theme.chartBackground);
        }

        zoomHint = new TextView(context);
        zoomHint.setTextColor(0xFFB5B5B5);
        zoomHint.setText(".");
        zoomHint.setVisibility(INVISIBLE);
        leftPanel = new QuoteListView(context, (byte) 0);
        // Both lists share this one divider drawable in the chartBackground colour.
        ColorDrawable divider = new ColorDrawable(Theme.chartBackground);
        leftPanel.setDivider(divider);
        leftPanel.setId(3);
        leftPanel.setBackgroundColor(Theme.chartBackground);
        rightPanel = new QuoteListView(context, (byte) 1);
        rightPanel.setDivider(divider);
        rightPanel.setId(4);
        rightPanel.setBackgroundColor(Theme.chartBackground);

        for (int i = 0; i < 5; ++i)
        {
            separators[i] = new View(context);
            separators[i].setId(100 + i);
            separators[i].setBackgroundColor(Theme.gridColor);
        }

    }

    /**
     * Attaches and sizes every child from the container size. Worked case: a 603x930 container
     * where the scaled size for text size 20 is 20 gives a 30-pixel bar, leaving 900. The chart
     * then gets 600 and the quote area 300. Each list is 298 high, since the two horizontal
     * separators take 2, and 300 wide, since the three vertical separators take the 3 spare
     * pixels.
     */
    public void layoutChildren(int containerWidth, int containerHeight)
    {
        int actionBarHeight = (int) (1.5 * ScreenScaleManager.getInstance().getTextSize(20));
        int adjustedHeight = containerHeight - actionBarHeight;
        int virtualHeight = adjustedHeight * 2 / 3;
        int infoPanelHeight = adjustedHeight - virtualHeight;
        int unitWidth = containerWidth - 3;
        int halfWidth = unitWidth / 2;
        int remainingWidth = unitWidth - halfWidth;
        int panelHeight = infoPanelHeight - 2;
        // Clearing all children first lets this run again on every size change without adding
        // views twice; topBar is cleared the same way.
        removeAllViews();
        LayoutParams toolbarParams = new LayoutParams(containerWidth, actionBarHeight);
        toolbarParams.addRule(ALIGN_PARENT_TOP);
        addView(topBar, toolbarParams);
        topBar.removeAllViews();
        topBar.addView(menuBar, new LinearLayout.LayoutParams(containerWidth / 2, actionBarHeight));
        topBar.addView(dateLabel, new LinearLayout.LayoutParams(containerWidth / 2, actionBarHeight));
        LayoutParams chartParams = new LayoutParams(containerWidth, virtualHeight);
        chartParams.addRule(BELOW, topBar.getId());
        addView(chart, chartParams);
        // The zoom hint is added after the toolbar, so it draws over it in the top-left corner.
        LayoutParams zoomParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        zoomParams.addRule(ALIGN_PARENT_TOP);
        zoomParams.addRule(ALIGN_PARENT_LEFT);
        addView(zoomHint, zoomParams);
        LayoutParams divider1 = new LayoutParams(containerWidth, 1);
        divider1.addRule(BELOW, chart.getId());
        addView(separators[0], divider1);
        LayoutParams leftBorder = new LayoutParams(1, infoPanelHeight);
        leftBorder.addRule(BELOW, chart.getId());
        leftBorder.addRule(ALIGN_PARENT_LEFT);
        addView(separators[1], leftBorder);
        // Each list is given, through setRange, the same size its layout params give it.
        leftPanel.setRange(halfWidth, panelHeight);
        LayoutParams leftPanelParams = new LayoutParams(halfWidth, panelHeight);
        leftPanelParams.addRule(BELOW, separators[0].getId());
        leftPanelParams.addRule(RIGHT_OF, separators[1].getId());
        addView(leftPanel, leftPanelParams);
        // The height is a third of adjustedHeight, computed apart from infoPanelHeight, so integer
        // division can make the two differ by a pixel: 901 gives 300 here and 301 for the borders.
        LayoutParams centerDivider = new LayoutParams(1, adjustedHeight / 3);
        centerDivider.addRule(BELOW, separators[0].getId());
        centerDivider.addRule(RIGHT_OF, leftPanel.getId());
        addView(separators[2], centerDivider);
        rightPanel.setRange(remainingWidth, panelHeight);
        LayoutParams rightPanelParams = new LayoutParams(remainingWidth, panelHeight);
        rightPanelParams.addRule(BELOW, separators[0].getId());
        rightPanelParams.addRule(RIGHT_OF, separators[2].getId());
        addView(rightPanel, rightPanelParams);
        LayoutParams rightBorder = new LayoutParams(1, infoPanelHeight);
        rightBorder.addRule(BELOW, chart.getId());
        rightBorder.addRule(RIGHT_OF, rightPanel.getId());
        addView(separators[3], rightBorder);
        LayoutParams bottomBorder = new LayoutParams(containerWidth, 1);
        // The bottom line is placed under the right list; its bottom matches the left list's
        // because both are panelHeight tall.
        bottomBorder.addRule(BELOW, rightPanel.getId());
        addView(separators[4], bottomBorder);
    }

    /**
     * With forceUpdate the chart's data is reloaded and reuseCache is passed on; without it only
     * the selection, the date label and both lists are redrawn from the current state. The
     * selection is applied again only when lastSelected is positive, so the -1 set by menu choices
     * and mode switches skips it.
     */
    public void refresh(boolean forceUpdate, boolean reuseCache)
    {
        if (forceUpdate)
        {
            chart.setChartData(reuseCache);
        }

        if (MacmdConfig.lastSelected > 0)
        {
            chart.setReferPricePoint(MacmdConfig.lastSelected);
            chart.getSelectedPriceData();
        }

        updateDateLabel();
        leftPanel.refresh();
        rightPanel.refresh();
    }

    /**
     * Shows the menu row for the current display mode and highlights the entry matching
     * config.period, the reverse of menuAction's mapping: period 1 selects index 1, period 2
     * selects index 2, and anything else selects 0. Outside display mode 0 the index is always 0.
     */
    public void updateMenu()
    {
        byte type;

        if (MacmdConfig.displayMode >= menuItems.length)
        {
            type = 0;
        }
        else
        {
            type = MacmdConfig.displayMode;
        }

        int index = 0;

        if (MacmdConfig.displayMode == 0)
        {
            switch (MacmdConfig.config.period)
            {
                case 1:
                    index = 1;

                    break;

                case 2:
                    index = 2;

                    break;

                default:
                    break;
            }
        }

        menuBar.setMenu(menuItems[type]);
        menuBar.setSelected(index);
        updateDateLabel();
    }

    /**
     * Builds the label from productState, reading serviceId as the year, productType as the month
     * and digits as the day. Months and days are zero-padded to two digits (7 gives /07), except
     * the day for period 1, which is appended unpadded. Config type 0 shows year/month. Any other
     * type shows year/month/day for periods 0 and 1, year/month for period 2, and an empty label
     * for any other period.
     */
    public void updateDateLabel()
    {
        // A serviceId above 1911 keeps the converted year at 1 or more; a missing product, an
        // internalId of 0 or a lower year blanks the label.
        if (MacmdConfig.productState != null
                && MacmdConfig.productState.internalId != 0
                && MacmdConfig.productState.serviceId > 1911)
        {
            StringBuffer buf = new StringBuffer("");
            short year = MacmdConfig.productState.serviceId;
            byte month = MacmdConfig.productState.productType;
            byte day = MacmdConfig.productState.digits;

            // Years are shown in the ROC calendar (Gregorian year - 1911)
            if (MacmdConfig.config.type == 0)
            {
                buf.append(year - 1911);

                if (month < 10)
                {
                    buf.append("/0");
                }
                else
                {
                    buf.append("/");
                }

                buf.append(month);
            }
            else
            {
                if (MacmdConfig.config.period == 0)
                {
                    buf.append(year - 1911);

                    if (month < 10)
                    {
                        buf.append("/0");
                    }
                    else
                    {
                        buf.append("/");
                    }

                    buf.append(month);

                    if (day < 10)
                    {
                        buf.append("/0");
                    }
                    else
                    {
                        buf.append("/");
                    }

                    buf.append(day);
                }
                else if (MacmdConfig.config.period == 1)
                {
                    buf.append(year - 1911);

                    if (month < 10)
                    {
                        buf.append("/0");
                    }
                    else
                    {
                        buf.append("/");
                    }

                    buf.append(month);
                    buf.append("/");
                    buf.append(day);
                    buf.append("");
                }
                else if (MacmdConfig.config.period == 2)
                {
                    buf.append(year - 1911);

                    if (month < 10)
                    {
                        buf.append("/0");
                    }
                    else
                    {
                        buf.append("/");
                    }

                    buf.append(month);
                }
            }

            dateLabel.setText(buf);
        }
        else
        {
            dateLabel.setText("");
        }
    }

    /**
     * In display mode 0, entry n for n from 0 to 2 sets type 1 and period n; other indexes change
     * nothing. In display mode 1 every entry sets type 0. Each handled choice clears lastSelected
     * to -1 so the old point is not applied again, and every call ends with refresh(true, true) to
     * reload the chart.
     */
    private MenuDialog.SelectionListener menuAction = new MenuDialog.SelectionListener()
    {
        @Override
        public void onItemSelected(int index)
        {
            if (MacmdConfig.displayMode == 0)
            {
                switch (index)
                {
                    case 0:
                        MacmdConfig.lastSelected = -1;
                        MacmdConfig.config.type = 1;
                        MacmdConfig.config.period = 0;

                        break;

                    case 1:
                        MacmdConfig.lastSelected = -1;
                        MacmdConfig.config.type = 1;
                        MacmdConfig.config.period = 1;

                        break;

                    case 2:
                        MacmdConfig.lastSelected = -1;
                        MacmdConfig.config.type = 1;
                        MacmdConfig.config.period = 2;

                        break;
                }
            }
            else if (MacmdConfig.displayMode == 1)
            {
                MacmdConfig.lastSelected = -1;
                MacmdConfig.config.type = 0;
            }

            refresh(true, true);
        }
    };
}
