/*
 * Builds a chart panel that stacks a fling title bar, a row of two tab buttons and a
 * MarketChartView2 inside one RelativeLayout. It also keeps the list of service IDs and stock
 * sequence numbers shown in the title bar. setData copies an incoming DisplayState into growable
 * parallel buffers, and pushData turns them back into a fresh DisplayState for the title bar.
 * layoutChildren builds the child views only once both width and height are known, so the first
 * notifyChanged or any size change seen in onMeasure rebuilds them and releases the previous chart
 * view. The tekChart flag picks which tab looks selected, is passed to the chart view, and is
 * saved to and restored from shared preferences.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.ui.common.DisplayState;
import com.syronex.ui.etenwidget.CheckableButton;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;

import java.util.Arrays;

public class MarketChartPanel extends LinearLayout {
    private Context context;
    private Handler callbackHandler;
    private ChartContentLayout buttonLayout;
    private CheckableButton historyButton;
    private CheckableButton liveButton;
    private FlingTitleBar titleBar;
    private MarketChartView2 chartView;
    private ChartContentLayout contentLayout;
    private ShapeDrawable normalTabDrawable;
    private ShapeDrawable selectedTabDrawable;
    /**
     * Rebuilt by pushData from the buffers; stays null until setData or the first notifyChanged.
     */
    private DisplayState chartData;
    private int bkColor;
    private int[] normalTabColors;
    private int[] selectedTabColors;
    private float textSize;
    private float scaleX;
    private float scaleY;
    private float rowHeight;
    private boolean visible;
    private int width;
    private int height;
    /**
     * Length of both ID buffers; starts at 1024 and only grows, in steps of 1024, through
     * settingBuff.
     */
    private int bufferSize;
    /**
     * Number of leading entries of serviceIDBuf and stockSeqBuf that are in use; entries after it
     * are zero.
     */
    private int count;
    private int serviceID;
    private int stockSeq;
    /**
     * serviceIDBuf and stockSeqBuf are parallel: entry i of each describes the same list item.
     */
    private int[] serviceIDBuf;
    private int[] stockSeqBuf;
    /**
     * True until notifyChanged has run once; it decides whether notifyChanged builds the children
     * or only invalidates.
     */
    private boolean firstLayout;
    /**
     * Selects the history tab when true and the live tab when false; restored by loadPreferences
     * and saved by savePreferences.
     */
    private boolean tekChart;


    public MarketChartPanel(Context context) {
        this(context, null);
    }

    public MarketChartPanel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.historyButton = null;
        this.liveButton = null;
        this.titleBar = null;
        this.chartView = null;
        this.normalTabDrawable = null;
        this.selectedTabDrawable = null;
        this.chartData = null;
        this.bkColor = -16777216;
        this.normalTabColors = new int[]{-4868683, -16777216};
        this.selectedTabColors = new int[]{-1, -16776961};
        this.textSize = 16.0f;
        this.scaleX = 16.0f;
        this.scaleY = 16.0f;
        this.rowHeight = 16.0f;
        this.visible = true;
        this.width = 0;
        this.height = 0;
        this.bufferSize = 1024;
        this.firstLayout = true;
        this.serviceID = Integer.MIN_VALUE;
        this.stockSeq = Integer.MIN_VALUE;
        this.tekChart = false;
        this.context = context;
        // The title bar is created once and kept for the life of the panel; layoutChildren re-adds
        // this same instance after each rebuild.
        this.titleBar = new FlingTitleBar(this.context, null);
        this.titleBar.setListener(new FlingListener() {
            @Override
            public void onAlarmClick(FlingEvent event, int index, int sourceIndex) {

            }

            @Override
            public void onStockChanged(FlingEvent event, int index, int sourceIndex) {

            }
        });
        // contentLayout is the panel's only direct child; layoutChildren places every other view
        // inside it.
        this.contentLayout = new ChartContentLayout(this.context);
        this.addView(this.contentLayout);
        this.serviceIDBuf = new int[this.bufferSize];
        this.stockSeqBuf = new int[this.bufferSize];
        // Seeds a one-entry list so pushData has something to show before setData is called: count
        // 1, with entry 0 holding this service ID and stock sequence.
        this.serviceID = 1;
        this.stockSeq = 5;
        this.count = 1;
        Arrays.fill(this.serviceIDBuf, 0);
        Arrays.fill(this.stockSeqBuf, 0);
        this.serviceIDBuf[0] = serviceID;
        this.stockSeqBuf[0] = stockSeq;
        // Read before any layout pass; onMeasure overwrites width and height with the measured
        // sizes.
        this.width = this.getWidth();
        // Runs last so tekChart is restored before the first layoutChildren reads it to style the
        // tabs.
        this.loadPreferences();
    }

    /**
     * Handed to the chart view in layoutChildren; it only forwards messages to the base Handler.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };

    public void setScreenState(int state) {

    }

    /**
     * The first call builds the children and sends message 1112 to the handler given to
     * setHandler; each later call only invalidates. firstLayout is cleared even when
     * layoutChildren returned early on a zero width or height, and in that case the children
     * appear on the next size change seen by onMeasure.
     */
    public void notifyChanged() {
        if (this.firstLayout) {
            // If setData has not been called, the title bar still gets the seeded one-entry list.
            if (this.chartData == null) {
                this.pushData();
            }
            this.layoutChildren();
            this.firstLayout = false;
            if (this.callbackHandler != null) {
                Message message = new Message();
                message.what = 1112;
                this.callbackHandler.sendMessage(message);
            }
        } else {
            this.invalidate();
        }
    }

    // Grows the buffers in steps of 1024 until they hold at least minSize entries
    private void settingBuff(int minSize) {
        // Adds 1024 before testing, so the size grows even when minSize already fits. Example:
        // from 1024, minSize 1500 gives 2048 and minSize 3000 gives 3072.
        this.bufferSize += 1024;
        for (; this.bufferSize < minSize; this.bufferSize += 1024) {
        }
        // The old contents are dropped, not copied; setData fills the new buffers right after this
        // call.
        this.serviceIDBuf = null;
        this.stockSeqBuf = null;
        this.serviceIDBuf = new int[this.bufferSize];
        this.stockSeqBuf = new int[this.bufferSize];
        Arrays.fill(this.serviceIDBuf, 0);
        Arrays.fill(this.stockSeqBuf, 0);
    }

    /**
     * Reuses the DisplayState through reset when one exists, but always gives it new arrays of
     * exactly count entries copied from the front of the buffers. Later buffer writes therefore do
     * not reach the state handed to the title bar.
     */
    private void pushData() {
        if (this.chartData == null) {
            this.chartData = new DisplayState();
        } else {
            this.chartData.reset();
        }
        this.chartData.serviceId = this.serviceID;
        this.chartData.stockSeq = this.stockSeq;
        this.chartData.count = this.count;
        this.chartData.serviceIds = new int[this.count];
        this.chartData.stockSeqs = new int[this.count];
        for (int i = 0; i < this.count; ++i) {
            this.chartData.serviceIds[i] = this.serviceIDBuf[i];
            this.chartData.stockSeqs[i] = this.stockSeqBuf[i];
        }
        this.titleBar.loadSelectList(this.chartData, false);
    }

    /**
     * Precondition: d.serviceIds and d.stockSeqs hold at least d.count entries, or the copy loop
     * throws. Example: d.count 1500 with bufferSize 1024 first grows the buffers to 2048, then
     * copies 1500 pairs and pushes them to the title bar.
     */
    public void setData(DisplayState d) {
        // Clearing first keeps entries past the new count at zero when the list shrinks.
        Arrays.fill(this.serviceIDBuf, 0);
        Arrays.fill(this.stockSeqBuf, 0);
        this.serviceID = d.serviceId;
        this.stockSeq = d.stockSeq;
        this.count = d.count;
        if (this.count > this.bufferSize) {
            this.settingBuff(this.count);
        }
        for (int i = 0; i < this.count; ++i) {
            this.serviceIDBuf[i] = d.serviceIds[i];
            this.stockSeqBuf[i] = d.stockSeqs[i];
        }
        this.pushData();
    }

    public void setBkColor(int color) {
        // Only the panel background changes here; a chart view that is already built keeps its
        // color until layoutChildren creates the next one.
        if (this.bkColor != color) {
            this.bkColor = color;
            this.setBackgroundColor(this.bkColor);
        }
    }

    public void setHandler(Handler handler) {
        this.callbackHandler = handler;
    }

    /**
     * The values are only stored; they reach the chart view and the tab text when layoutChildren
     * next builds them.
     */
    public void setPriceRange(float textSize, float scaleX, float scaleY, float rowHeight) {
        this.textSize = textSize;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rowHeight = rowHeight;
    }

    public void setStock(int serviceID, int stockSeq) {
    }

    /**
     * Rebuilds every child from scratch: it empties contentLayout, releases the old chart view,
     * and makes new tab drawables, tab buttons and a new chart view, then re-adds the kept title
     * bar. Nothing happens until both width and height are nonzero, or after release has nulled
     * contentLayout.
     */
    private void layoutChildren() {
        if (this.contentLayout == null) {
            return;
        }
        if (this.width != 0 && this.height != 0) {
            int barHeight = FlingTitleBar.getBarHeight(this.context);
            // Heights follow rowHeight. Example: rowHeight 16 gives a tab row 24 high and tabs 48
            // wide, so with height 400 and a bar height of 40 the chart gets 400 - 40 - 24 - 3 =
            // 333.
            int buttonLayoutHeight = (int) (this.rowHeight * 3.0f / 2.0f);
            int buttonWidth = (int) (this.rowHeight * 3.0f);
            // One pixel of margin on each side leaves the width minus 2 for every row.
            int childWidth = this.width - 2;
            int childHeight = this.height - barHeight - buttonLayoutHeight - 3;
            // Detaching the children here also frees the reused titleBar from its parent, which
            // the addView below requires.
            this.contentLayout.removeAllViews();
            if (this.buttonLayout != null) {
                this.buttonLayout.removeAllViews();
                this.buttonLayout = null;
            }
            if (this.historyButton != null) {
                this.historyButton = null;
            }
            if (this.liveButton != null) {
                this.liveButton = null;
            }
            // release stops the old view's stock broadcasts and removes its service handler before
            // a new view takes its place.
            if (this.chartView != null) {
                this.chartView.release();
                this.chartView = null;
            }
            this.normalTabDrawable = null;
            // Both tab backgrounds are rounded rectangles with corner radius 6 and a vertical
            // gradient spanning the tab row height. The normal colors are for the unselected tab
            // and the selected colors for the chosen one.
            this.normalTabDrawable = new ShapeDrawable(new RoundRectShape(new float[]{6.0f, 6.0f, 6.0f, 6.0f, 6.0f, 6.0f, 6.0f, 6.0f}, null, null));
            this.normalTabDrawable.getPaint().setShader(new LinearGradient(0.0f, 0.0f, 0.0f, buttonLayoutHeight, this.normalTabColors, null, Shader.TileMode.CLAMP));
            this.selectedTabDrawable = null;
            this.selectedTabDrawable = new ShapeDrawable(new RoundRectShape(new float[]{6.0f, 6.0f, 6.0f, 6.0f, 6.0f, 6.0f, 6.0f, 6.0f}, null, null));
            this.selectedTabDrawable.getPaint().setShader(new LinearGradient(0.0f, 0.0f, 0.0f, buttonLayoutHeight, this.selectedTabColors, null, Shader.TileMode.CLAMP));
            this.buttonLayout = new ChartContentLayout(this.context);
            this.historyButton = new CheckableButton(this.context);
            // Tab styling follows tekChart: history uses the selected drawable when it is true,
            // and live uses it when it is false.
            if (this.tekChart) {
                this.historyButton.setBackgroundDrawable(this.selectedTabDrawable);
            } else {
                this.historyButton.setBackgroundDrawable(this.normalTabDrawable);
            }
            this.historyButton.setTextColor(-1);
            this.historyButton.setTextSize(0, this.textSize);
            this.historyButton.setText("\u6b77\u53f2");
            // Clicking the tab that is already selected does nothing; otherwise the flag flips,
            // the two backgrounds swap, and the chart view switches mode and reloads.
            this.historyButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!MarketChartPanel.this.tekChart) {
                        MarketChartPanel.this.tekChart = true;
                        if (MarketChartPanel.this.historyButton != null && MarketChartPanel.this.selectedTabDrawable != null) {
                            MarketChartPanel.this.historyButton.setBackgroundDrawable(MarketChartPanel.this.selectedTabDrawable);
                        }
                        if (MarketChartPanel.this.liveButton != null && MarketChartPanel.this.normalTabDrawable != null) {
                            MarketChartPanel.this.liveButton.setBackgroundDrawable(MarketChartPanel.this.normalTabDrawable);
                        }
                        if (MarketChartPanel.this.chartView != null) {
                            MarketChartPanel.this.chartView.setTekChart(MarketChartPanel.this.tekChart);
                            MarketChartPanel.this.chartView.refresh();
                        }
                    }
                }
            });
            this.liveButton = new CheckableButton(this.context);
            if (this.tekChart) {
                this.liveButton.setBackgroundDrawable(this.normalTabDrawable);
            } else {
                this.liveButton.setBackgroundDrawable(this.selectedTabDrawable);
            }
            this.liveButton.setTextColor(-1);
            this.liveButton.setTextSize(0, this.textSize);
            this.liveButton.setText("\u5373\u6642");
            // Mirror of the history handler, moving tekChart back to false.
            this.liveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (MarketChartPanel.this.tekChart) {
                        MarketChartPanel.this.tekChart = false;
                        if (MarketChartPanel.this.historyButton != null && MarketChartPanel.this.normalTabDrawable != null) {
                            MarketChartPanel.this.historyButton.setBackgroundDrawable(MarketChartPanel.this.normalTabDrawable);
                        }
                        if (MarketChartPanel.this.liveButton != null && MarketChartPanel.this.selectedTabDrawable != null) {
                            MarketChartPanel.this.liveButton.setBackgroundDrawable(MarketChartPanel.this.selectedTabDrawable);
                        }
                        if (MarketChartPanel.this.chartView != null) {
                            MarketChartPanel.this.chartView.setTekChart(MarketChartPanel.this.tekChart);
                            MarketChartPanel.this.chartView.refresh();
                        }
                    }
                }
            });
            // Live sits first at x = 1 and history at buttonWidth + 3, leaving a two-pixel gap;
            // for example, width 48 puts history at 51.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonWidth, buttonLayoutHeight);
            layoutParams.topMargin = 1;
            layoutParams.leftMargin = 1;
            this.buttonLayout.addView(this.liveButton, layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(buttonWidth, buttonLayoutHeight);
            layoutParams1.topMargin = 1;
            layoutParams1.leftMargin = buttonWidth + 3;
            this.buttonLayout.addView(this.historyButton, layoutParams1);
            // The new chart view gets the stored color, font sizes and mode; setStock comes after
            // them and starts the view's stock subscription.
            this.chartView = new MarketChartView2(this.context);
            this.chartView.setBkColor(this.bkColor);
            this.chartView.setHandler(this.messageHandler);
            this.chartView.setPriceRange(this.textSize, this.scaleX, this.scaleY, this.rowHeight);
            this.chartView.setPadding(5, 5, 5, 5);
            this.chartView.setTekChart(this.tekChart);
            this.chartView.setStock(this.serviceID, this.stockSeq);
            // Rows stack down the panel: the title bar at y = 1, the tabs at barHeight + 3, and
            // the chart at barHeight + tab height + 5.
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(childWidth, barHeight);
            layoutParams2.leftMargin = 1;
            layoutParams2.topMargin = 1;
            this.contentLayout.addView(this.titleBar, layoutParams2);
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(childWidth, buttonLayoutHeight);
            layoutParams3.leftMargin = 1;
            layoutParams3.topMargin = barHeight + 3;
            this.contentLayout.addView(this.buttonLayout, layoutParams3);
            RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(childWidth, childHeight);
            layoutParams4.leftMargin = 1;
            layoutParams4.topMargin = barHeight + buttonLayoutHeight + 5;
            this.contentLayout.addView(this.chartView, layoutParams4);
            this.invalidate();
        }
    }

    public void redrawChart() {
        if (this.chartView != null) {
            this.chartView.redrawBase();
        }
    }

    public int getServiceID() {
        return this.serviceID;
    }

    public int getStockSeq() {
        return this.stockSeq;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Returns the live buffer, not a copy, of length bufferSize; only the first getCount entries
     * are meaningful.
     */
    public int[] getServiceIDBuf() {
        return this.serviceIDBuf;
    }

    public int[] getStockSeqBuf() {
        return this.stockSeqBuf;
    }

    /**
     * Returns -1 when no chart view has been built yet or after release has dropped it.
     */
    public int getVixID() {
        if (this.chartView != null) {
            return this.chartView.getVixID();
        }
        return -1;
    }

    public void refreshTitle() {
        if (this.titleBar != null) {
            this.titleBar.refresh();
        }
    }

    /**
     * Writes the Data marker next to TekChart so loadPreferences can tell a saved value from a
     * missing one. commit writes synchronously and its result is not checked, so this always
     * returns true.
     */
    public boolean savePreferences() {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("indexchart", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("Data", true);
        edit.putBoolean("TekChart", this.tekChart);
        edit.commit();
        return true;
    }


    /**
     * Leaves tekChart unchanged and returns false when nothing has been saved yet; if the marker
     * exists but TekChart is missing, true is used.
     */
    public boolean loadPreferences() {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("indexchart", 0);
        boolean hasData = sharedPreferences.contains("Data");
        if (hasData) {
            this.tekChart = sharedPreferences.getBoolean("TekChart", true);
        }
        return hasData;
    }


    /**
     * Saves preferences before tearing down. Afterwards contentLayout and the buffers are null, so
     * layoutChildren returns early, and setData and pushData must not be called.
     */
    public void release() {
        this.titleBar.release();
        this.savePreferences();
        if (this.chartView != null) {
            this.chartView.release();
            this.chartView = null;
        }
        this.removeAllViews();
        this.contentLayout = null;
        this.serviceIDBuf = null;
        this.stockSeqBuf = null;
    }

    /**
     * Does nothing while the window is hidden, as tracked by onWindowVisibilityChanged.
     */
    public void resume() {
        if (!this.visible) {
            return;
        }
        if (this.chartView != null) {
            this.chartView.resume();
        }
    }

    /**
     * Preferences are saved on every call, before the visibility check.
     */
    public void pause() {
        this.savePreferences();
        if (this.visible) {
            return;
        }
        if (this.chartView != null) {
            this.chartView.pause();
        }
    }


    /**
     * Children are rebuilt only when the measured size differs from the last one, and before super
     * measures, so the new children are measured in the same pass.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int newHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        if (this.width != newWidth || this.height != newHeight) {
            this.width = newWidth;
            this.height = newHeight;
            this.layoutChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * visible gates resume and pause; the chart view keeps its own flag from the same callback.
     */
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            this.visible = true;
        } else {
            this.visible = false;
        }
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * A plain RelativeLayout used for both the content area and the tab row, so children are
     * placed by their margins.
     */
    private class ChartContentLayout extends RelativeLayout {
        public ChartContentLayout(Context context) {
            super(context);
        }
    }
}
