/*
 * Paints one panel of a stock technical chart on an Android View: candles or an indicator series
 * chosen by settings.value, grid lines with scale labels, date ticks and headers, plus a
 * touch-driven trend-line tool and menu dialogs. onDraw runs drawContent, drawInfoTable,
 * drawValueLabel and, on the primary panel, drawTrendLines. Inside drawContent, drawGridLabels
 * sets pixelScale and baseValue, which valueToY and yToValue use for every later pixel. Cached
 * indicator arrays end at the last bar, so bar index i reads value i minus (barCount − cnt). Menu
 * choices leave the view as Message codes posted to parentHandler or eventHandler.
 */
package com.syronex.ui.stktech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.kernel.serviceapi.TEK_DIV_ADJUST_DATA;
import com.syronex.kernel.serviceapi.TEK_DIV_ADJUST_READ;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.Shader;
import com.syronex.kernel.stksmartfilter.SmtFile;
import java.util.Locale;
import android.view.MotionEvent;
import android.os.Message;
import android.view.Window;
import com.syronex.ui.etenwidget.ButtonDialogView;
import com.syronex.ui.etenwidget.QuestionDialogView;
import java.util.Arrays;
import java.util.ArrayList;

/**
 * Sets itself as its own touch listener in the constructor. settings.primaryIndex 0 marks the main
 * panel, the only one that reserves lineOffset, draws date ticks, title and value header, and
 * takes trend-line touches; other panels draw the frame and their series only.
 */
public class StkTechChartView extends View implements View.OnTouchListener {

	/**
	 * Handles the confirm dialog for removing the selected trend line.
	 */
	private class DeleteConfirmListener implements DialogInterface.OnClickListener {
		/**
		 * The positive button removes the selected trend line and clears the selection; any other
		 * button only clears it. Both paths reset dialogShowing so the next ACTION_UP in onTouch
		 * may open a new dialog, then repaint so the removed line or its selection boxes
		 * disappear.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// A failed dismiss is only logged, so the selection below is still updated.
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != cursor && -1 != cursor.getSelected()) {
					cursor.removeEntry(cursor.getSelected());
					cursor.setSelected((byte) -1);
				}
			} else {
				try {
					dialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != cursor) {
					cursor.setSelected((byte) -1);
				}
			}
			dialogShowing = false;
			invalidate();
		}
	}

	//Constants
	protected final byte actionDownFlag = 0x7f;
	private int padding = 0;
	protected final byte actionMoveFlag = 0x03;
	protected final byte actionUpFlag = 0x05;
	protected final byte actionCancelFlag = 0x64;
	protected final byte cycleFlag = 0x09;
	protected final byte fillMode = 0x03;
	/**
	 * Size of occupiedRects. drawDateTicks and computeExtremeLabels test every non-null slot for
	 * overlap and skip null slots.
	 */
	private final static byte MAX_RECTS = 5;
	protected Context context = null;
	private Handler eventHandler = null;
	protected Handler parentHandler = null;
	/**
	 * Carries primaryIndex (the panel number), secondaryIndex and value, the indicator code that
	 * drawContent, drawInfoTable and drawGridLabels switch on.
	 */
	protected SeriesBinding settings = null;
	protected Paint linePaint = new Paint();
	/**
	 * Plot area set by updateRects: the view width minus the scale column and a 2 px gap, ending
	 * one pixel above the bottom edge.
	 */
	protected Rect bounds = null;
	/**
	 * Right-hand scale column. It shares its top and bottom with bounds, which lets valueToY use
	 * its height for both the plot and the labels.
	 */
	protected Rect contentRect = null;
	/**
	 * Built on the first trend-line touch as bounds shrunk by 1.2 label heights at top and bottom;
	 * trend points and their extensions are clamped into it.
	 */
	protected Rect trendArea = null;
	/**
	 * Hit area over the title or header, rewritten by drawTitle, drawValueText and drawHeader on
	 * each pass; touching it opens the operation menu or posts code 24.
	 */
	protected Rect crosshairRect = new Rect();
	/**
	 * Created the first time drawTitle draws the icon button and left null while no button is
	 * shown, so onTouch only tests it when non-null.
	 */
	protected Rect closeButtonRect = null;
	/**
	 * Pixels kept free below the top of the scale column on the primary panel; grid labels are
	 * pushed down to at least lineOffset + 2.
	 */
	protected short lineOffset = 0;
	protected ChartPainter renderer = new ChartPainter();
	/**
	 * With maxValue, the price range found by drawContent for codes 10, 11, 33 and 38;
	 * resolveTouchPosition and drawValueLabel snap the cursor to these bounds.
	 */
	protected float minValue = 0;
	/**
	 * Read by drawValueLabel as the lower bound when the view is an IndicatorChartView.
	 */
	protected float scale = 0;
	/**
	 * Pixels per value unit, set by drawGridLabels. appendTrendSign, appendTrendArrow and
	 * formatValue also show more decimals when it reaches 2000.
	 */
	protected float pixelScale = 0;
	/**
	 * Value drawn at the bottom edge of contentRect, set by drawGridLabels to the adjusted
	 * minimum.
	 */
	protected float baseValue = 0;
	/**
	 * Holds the y pixel of the horizontal value cursor, or -1 when no cursor is shown.
	 */
	protected short cursorX = -1;
	protected StkTechPanel theme = null;
	protected TechDataSource dataSource = null;
	protected TrendLineState cursor = null;
	/**
	 * Rectangle of the highest-price label, or null; set by computeExtremeLabels and drawn by
	 * drawExtremeLabels.
	 */
	protected Rect headerRect = null;
	/**
	 * Rectangle of the lowest-price label, or null. drawDateTicks skips tick labels overlapping
	 * it, and drawCandle aims its pointer at its nearer edge.
	 */
	protected Rect blockedRect = null;
	/**
	 * Bar index set by computeExtremeLabels: the bar with the lowest low, or the last visible bar
	 * when closes are scanned; drawCandle draws its pointer under this bar.
	 */
	protected int focusedRow = -1;
	/**
	 * True when the low label was moved beside an occupied rect and the low bar lies on the side
	 * checked in computeExtremeLabels; drawCandle then draws the pointer.
	 */
	protected boolean dirty = false;
	/**
	 * Text for headerRect and blockedRect, rebuilt by computeExtremeLabels on each price pass.
	 */
	protected StringBuilder maxText = null;
	protected StringBuilder detailText = null;
	/**
	 * Screen areas that tick labels and the low label must avoid.
	 */
	protected Rect[] occupiedRects= new Rect[MAX_RECTS];
	//Cycle menu data
	protected StkTechExpandableList.GroupItem[] cycleMenuGroups = null;
	protected int[] childCounts = null;
	protected StkTechExpandableList.ChildItem[][] childItems = (StkTechExpandableList.ChildItem[][])null;
	//Scale menu data
	protected StkTechExpandableList.GroupItem[] groupSettings = null;
	protected int[] groupCounts = null;
	protected StkTechExpandableList.ChildItem[][] childSettings = (StkTechExpandableList.ChildItem[][])null;
	/**
	 * confirmDialog holds the operation menu and is created once; errorDialog holds the indicator
	 * menu and noticeDialog the parameter dialog, both made anew each time they are shown.
	 */
	protected AlertDialog confirmDialog = null;
	protected StkTechExpandableList listener = null;
	protected AlertDialog errorDialog = null;
	protected AlertDialog noticeDialog = null;
	protected StringBuilder leftText = new StringBuilder();
	protected StringBuilder rightText = new StringBuilder();
	protected Rect labelRect = new Rect();
	protected Rect textBounds = new Rect();
	protected Rect bottomRect = new Rect();
	/**
	 * Rebuilds the menu arrays before marking, because markSelectedItems appends to group titles
	 * and item texts; on fresh arrays only the new choice carries the suffix. Nothing happens once
	 * the list is gone, and returning false leaves normal child-click handling to the list.
	 */
	private ExpandableListView.OnChildClickListener scaleChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			if (null != callback) {
				getScalePtrStrs();
				// Groups 1, 2 and 3 select indicatorParam 0, 1 and 2. Any other group keeps the
				// current value.
				if (1 == groupPosition) {
					indicatorParam = 0;
				} else if (2 == groupPosition) {
					indicatorParam = 1;
				} else if (3 == groupPosition) {
					indicatorParam = 2;
				}
				// Child index fields hold indicator codes, so selectedCode becomes the value sent
				// as arg2 when the indicator dialog is confirmed.
				selectedCode = (byte) childSettings[groupPosition][childPosition].index;
				markSelectedItems();
				// Hands the rebuilt arrays to the list so it shows the new marks.
				callback.setItems(groupSettings, childSettings);
			}
			return false;
		}
	};
	/**
	 * Group 0 has style 0 and opens the parameter dialog; returning true consumes its click so it
	 * does not expand. Style 1 groups return false and expand normally.
	 */
	private ExpandableListView.OnGroupClickListener scaleGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			if (0 == groupPosition) {
				showParameterDialog();
			}
			//Consume the click unless the group is expandable
			return 1 != groupSettings[groupPosition].style;
		}
	};
	/**
	 * Expandable list shown inside the indicator dialog, replaced on every showIndicatorDialog.
	 */
	StkTechExpandableList callback = null;
	/**
	 * Takes cycleIndex from the tapped item before getCycleSettingStr replaces childItems, then
	 * clears flags and marks the item whose index equals cycleIndex in the new arrays. The chosen
	 * cycle only leaves the view when the operation menu's positive button posts code 12.
	 */
	private ExpandableListView.OnChildClickListener cycleChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			if (null != childItems && childItems[groupPosition].length >= childPosition) {
				cycleIndex = (byte) childItems[groupPosition][childPosition].index;
				getCycleSettingStr();
				//Clear the first checked item of this group
				for (int idx = 0; idx < childCounts[groupPosition]; idx++) {
					if (childItems[groupPosition][idx].enabled) {
						childItems[groupPosition][idx].enabled = false;
						break;
					}
				}
				childItems[groupPosition][childPosition].enabled = false;
				markSelectedCycle();
				listener.setItems(cycleMenuGroups, childItems);
				return false;
			}
			return false;
		}
	};
	/**
	 * Set while the delete-confirm dialog is open, so further ACTION_UP events do not open another
	 * and single-finger moves are ignored; the button handlers and the cancel listener reset it.
	 */
	private boolean dialogShowing = false;
	/**
	 * One-element out buffer for dataSource.searchBar in drawTrendLines, reused across lines.
	 */
	private short hitTestBuffer[] = new short[1];
	/**
	 * Scratch points for drawTrendLines, allocated there on first use: touchPoints are a line's
	 * two clamped ends, dragPoints the ends of its extensions to the trendArea edges, endPoints
	 * the ends of the selected line for its handle boxes.
	 */
	private Point[] touchPoints = new Point[2];
	private Point[] dragPoints = new Point[2];
	private Point[] endPoints = new Point[2];
	
	
	/**
	 * Constructor
	 * @param context Application context.
	 * @param source SeriesBinding instance containing setting information.
	 * @param width Width passed to measure.
	 * @param height Height passed to measure.
	 */
	public StkTechChartView(Context context, SeriesBinding source, int width, int height) {
		super(context);
		this.context = context;
		// theme and dataSource are taken once from settings here, so the binding must already hold
		// both.
		this.settings = source;
		//Get reference to indicator theme handle
		this.theme = settings.getIndicator();
		//Get reference to data source
		this.dataSource = settings.getSource();
		if(0==settings.primaryIndex){
			// Only the primary panel reserves this offset. For example, titleTextSize 3 gives
			// 11.
			lineOffset = (short) (((theme.titleTextSize * 2 ) + 5));
		}
		/*Compute layout boundaries*/
		measure(width, height);
		// The dark theme gets a fixed light gradient running left to right; otherwise the theme's
		// back colour fills the view.
		if(true==theme.darkTheme) {
			GradientDrawable bgShader = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {0xFFF0F0F0,0xFFFAFAFA,0xFFF0F0F0});
			this.setBackgroundDrawable(bgShader);
		}else{
			this.setBackgroundColor(theme.backColor);
		}
		// Must follow measure, since updateRects reads the measured width and height together with
		// theme.measureTextWidth().
		updateRects();
		/*Register touch detection */
		this.setOnTouchListener(this);
		invalidate();
	}
	/**
	 * Called by the owner to release all resources
	 */
	public void release(){
		//Release component handles
		context = null;
		// After this the view must not be drawn or touched again: onDraw, onTouch and the menus
		// dereference the fields nulled here.
		linePaint = null;
		dataSource = null;
		eventHandler = null;
		parentHandler = null;
		//Release pointers
		settings = null;
		renderer = null;
		//Release rects
		bounds = null;
		contentRect = null;
		trendArea = null;
		crosshairRect = null;
		closeButtonRect = null;
		renderer = null;
		headerRect = null;
		blockedRect = null;
		maxText = null;
		detailText = null;
		// The trend-line state drops its entries and its draft before the reference goes.
		if(null != cursor){
			cursor.release();
			cursor = null;
		}
		for(int i = 0, size = occupiedRects.length; i < size; i++){
			occupiedRects[i] = null;
		}
		occupiedRects = null;
		rightText = null;
		leftText = null;
		labelRect = null;
		textBounds = null;
		bottomRect = null;
		hitTestBuffer = null;
		touchPoints[0] = null;
		touchPoints[1]= null;
		touchPoints = null;
		dragPoints[0] = null;
		dragPoints[1] = null;
		dragPoints = null;
		endPoints[0] = null;
		endPoints[1] = null;
		endPoints = null;
		
        callback = null;
		listener = null;
		// Drops the cycle menu arrays and the rows inside them.
		clearMenuData();
		theme = null;
		// Each dialog is cancelled inside its own try, so one failure does not stop the others
		// from being released.
		if(null!= errorDialog){
			try{
				errorDialog.cancel();
			}catch (Exception e) {
				e.printStackTrace();
			}
			errorDialog = null;
		}
		if(null!= noticeDialog){
			try{
				noticeDialog.cancel();
			}catch (Exception e) {
				e.printStackTrace();
			}
			noticeDialog = null;
		}
		if(null!= confirmDialog){
			try{
				confirmDialog.cancel();
			}catch (Exception e) {
				e.printStackTrace();
			}
			confirmDialog = null;
		}
	}
	
	/**
	 *Called by the operating system when layout bounds change
	 */
	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom){
		// Only a real size or position change recomputes bounds and contentRect; the parent layout
		// then runs as usual.
		if(true==changed){
			measure(right-left, bottom-top);
			updateRects();
			redraw();
		}
		super.onLayout(changed, left, top, right, bottom);
	}
	/**
	 *Called by the operating system to measure the control.
	 */
	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the offered sizes whatever their mode, so the view fills the space its parent
		// offers.
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	/**
	 * Used by the parent to set handler for frame sync events.
	 *@param handler Reference to frame event handler.
	 */
	public void setFrameHandler(Handler handler) {
		this.eventHandler = handler;
	}
	/**
	 * Used by the owner to set the parent handler.
	 * @param handler Reference to parent handler
	 */
	public void setParentHandler(Handler handler) {
		parentHandler= handler;
	}
	public short resolveTouchPosition(short ypos){
		// Clears the cursor first, so every early return reports -1 except the price path, which
		// stores the new position.
		short oldPos = cursorX;
	    cursorX = -1;
		// A y of -1 asks to hide the cursor; a repaint is needed only if one was shown.
		if (-1 == ypos) {
			if(-1!=oldPos){
				invalidate();
			}
			return cursorX;
		}
		// Only the primary panel with secondaryIndex 0 and code 10 or 11 shows a cursor; every
		// other case returns -1.
		if (0 != settings.primaryIndex) {
			return cursorX;
		}
		if (0 != settings.secondaryIndex) {
			return cursorX;
		}
		if ((10 == settings.value) || (11 == settings.value)) {
			if (-1 != ypos) {
				// Subtracting getTop turns a y measured in the parent into this view's own
				// coordinates, which bounds and valueToY use.
				ypos -= getTop();
			}
			//Clamp positions near the top or bottom edge to the mapped values
			if (ypos < (bounds.top + (2.0f * (theme.valueTextSize * 1.2f)))) {
				// Snaps a touch within two label heights of the top to the maxValue line, and
				// within one label height of the bottom to the minValue line. For example,
				// valueTextSize 20 gives a 48 px top band and a 24 px bottom band.
				float valueMapped = valueToY(maxValue);
				ypos = (short) (valueMapped + 0.001f);
			}else if (ypos > (bounds.bottom - (theme.valueTextSize * 1.2f))) {
				float valueMapped = valueToY(minValue);
				ypos = (short) (valueMapped + 0.001f);
			}
			//Have a cursor position
			if (oldPos != ypos) {
				invalidate();
			}
			cursorX = ypos;
		}
		return cursorX;
	}
	/**
	 * Computes the update UI boundaries.
	 */
	private void updateRects() {
		// Worked example: width 480 and a 60 px scale column give bounds (0,0,418,h-1) and
		// contentRect (420,0,479,h-1); drawFrame's border falls in the gap at x 419.
		int w = this.getMeasuredWidth();
		int h = this.getMeasuredHeight();
		final short SCALE_AREA = theme.measureTextWidth();
		bounds = new Rect(0, 0, w - SCALE_AREA - 2, h - 1);	
		contentRect = new Rect(w - SCALE_AREA, 0, w - 1, h - 1);
	}
	public void refreshPanel() {
		// Empties all trend lines and the draft on the primary panel, the only panel that keeps
		// them; no repaint is requested.
		if(0==settings.primaryIndex){
			if(null!=cursor){
				cursor.clear();
			}
		}
	}
	public void applySettings(byte sub_indicator, short param){
		// Stores the secondary index and indicator code that the next draw reads, and drops the
		// trend lines on the primary panel.
		settings.secondaryIndex = sub_indicator;
		settings.value = param;
		if(0==settings.primaryIndex){
			if(null!=cursor){
				cursor.clear();
			}
		}
	}
	public void redrawPanel() {
		// Same as refreshPanel: trend lines are cleared but no repaint is requested.
		if(0==settings.primaryIndex){
			if(null!=cursor){
				cursor.clear();
			}
		}
	}
	public void redraw() {
		invalidate();
	}
    protected float maxValue;
    protected byte alignMode;

    protected void drawContent(Canvas canvas) {
        // Paint settings are reset on every pass because drawLineSeries, drawDots and
        // drawSegmentedLine leave colour, style and anti-aliasing changed on this shared paint.
        this.linePaint.setColor(this.theme.lineColor);
        this.linePaint.setStrokeWidth(this.theme.primaryLayer);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setAntiAlias(false);
        this.renderer.setCanvas(canvas);
        if (this.theme != null && this.dataSource != null) {
            short startIdx = 0;
            short endIdx = 0;
            // With no bars both indices stay 0, and the range helpers then return false or their
            // fallback range.
            if (this.dataSource.getBarCount() > 0) {
                startIdx = this.theme.getScrollStart();
                endIdx = this.theme.getScrollEnd();
            }

            // Runs before drawDateTicks so blockedRect, the low label's place, is known when tick
            // labels test for overlap.
            if (10 == this.settings.value || 11 == this.settings.value || 38 == this.settings.value) {
                this.computeExtremeLabels(this.linePaint, startIdx, endIdx, false);
            }

            if (this.settings.primaryIndex == 0) {
                this.drawDateTicks(canvas, this.linePaint, startIdx, endIdx);
                this.drawFooter(canvas, this.linePaint);
                this.drawFrame(canvas, this.linePaint);
                this.drawTitle(canvas, this.linePaint);
                // With enabledFlag off the scale column gets a value header: type 2 stocks show
                // name and code on two lines, others the name only.
                if (!this.theme.enabledFlag) {
                    if (2 != this.theme.stockRef.type) {
                        this.drawValueText(canvas, this.linePaint);
                    } else {
                        this.drawHeader(canvas, this.linePaint);
                    }
                }
            } else {
                this.drawFrame(canvas, this.linePaint);
            }

            // pMax collects the largest value in view, pMin the smallest
            float[] pMin = new float[]{3.40282E19F};
            // These sentinels mean nothing found yet; the multi-series case turns any still in
            // place into 0.
            float[] pMax = new float[]{-3.40282E19F};
            // May be null; every case that loops over params.count returns before the loop when it
            // is.
            StkTechSettings.IndicatorParams params = this.theme.getChartState(this.settings.primaryIndex);
            switch(this.settings.value) {
            case 10:
            case 11: {
                // Kept as fields because resolveTouchPosition and drawValueLabel snap the cursor
                // to these bounds later.
                this.maxValue = 0.0F;
                this.minValue = 0.0F;
                // drawGridLabels must run before the candles and lines, since it sets the
                // pixelScale and baseValue they are mapped with.
                if (this.priceRange(this.dataSource.getBars(), this.dataSource.getBarCount(), startIdx, endIdx, pMax, pMin)) {
                    this.maxValue = pMax[0];
                    this.minValue = pMin[0];
                    this.drawGridLabels(canvas, this.linePaint, this.maxValue, this.minValue);
                    this.drawFormatRange(canvas, this.linePaint, this.dataSource.getBars(), this.dataSource.getBarCount(), startIdx, endIdx);
                    if (11 == this.settings.value) {
                        if (params == null) {
                            return;
                        }

                        for(int i = 0; i < params.count; ++i) {
                            short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)i);
                            if (cnt > 0) {
                                float[] pdValue = this.dataSource.getCachedValues(this.settings.value, (byte)i);
                                if (pdValue == null) {
                                    StkTechUtils.TextCompare.compareText("stktech", String.format("[TEC_AVE]getTAData[%d] return null", i));
                                } else {
                                    // Aligns the series to the bars: with 200 bars and 180 values
                                    // off is 20, so visible bars 50 to 99 read values 30 to 79.
                                    short off = (short)(this.dataSource.getBarCount() - cnt);
                                    this.drawSegmentedLine(canvas, this.linePaint, pdValue, cnt, (short)(startIdx - off), (short)(endIdx - off));
                                }
                            }
                        }
                    }

                    // Code 11 with null params returns earlier and then shows no high and low
                    // labels.
                    this.drawExtremeLabels(canvas, this.linePaint, startIdx, endIdx);
                    return;
                }

                // priceRange is false only without bars; an empty grid is drawn and series 2 is
                // drawn as a line on that default scale.
                this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)2);
                if (cnt <= 0) {
                    return;
                }

                float[] pdValuex = this.dataSource.getCachedValues(this.settings.value, (byte)2);
                if (pdValuex == null) {
                    return;
                }

                short offx = (short)(this.dataSource.getBarCount() - cnt);
                this.drawLineSeries(canvas, this.linePaint, this.theme.getFillColor((byte)0), pdValuex, cnt, (short)(startIdx - offx), (short)(endIdx - offx));
                return;
            }
            // Fixed 0 to 100 scale. Each dot's height comes from series 0 and its colour code from
            // series 2, both read at the offset of series 0.
            case 12: {
                this.drawGridLabels(canvas, this.linePaint, 100.0F, 0.0F);
                short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)0);
                short cnt2 = this.dataSource.getCachedValueCount(this.settings.value, (byte)2);
                if (cnt > 0 && cnt2 > 0) {
                    float[] pdK = this.dataSource.getCachedValues(this.settings.value, (byte)0);
                    float[] pdDiff = this.dataSource.getCachedValues(this.settings.value, (byte)2);
                    if (pdK != null && pdDiff != null) {
                        short offx = (short)(this.dataSource.getBarCount() - cnt);
                        this.drawDots(canvas, this.linePaint, pdK, pdDiff, cnt, (short)(startIdx - offx), (short)(endIdx - offx));
                        return;
                    }
                }

                return;
            }
            case 13:
                if (this.volumeRange(startIdx, endIdx, pMax, pMin)) {
                    // Volume bars start from zero; a maximum between 0 and 4 is raised to 4, so on
                    // a non-primary panel the grid lines fall on 1, 2 and 3.
                    pMin[0] = 0.0F;
                    if (pMax[0] < 4.0F && pMax[0] > 0.0F) {
                        pMax[0] = 4.0F;
                    }

                    this.drawGridLabels(canvas, this.linePaint, pMax[0], pMin[0]);
                    this.drawBars(canvas, this.linePaint, startIdx, endIdx);
                    // Kind 6 shows bars only; other kinds overlay each series in its own fill
                    // colour.
                    if (6 != this.theme.kind && params != null) {
                        for(int i = 0; i < params.count; ++i) {
                            short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)i);
                            if (cnt > 0) {
                                float[] pdValue = this.dataSource.getCachedValues(this.settings.value, (byte)i);
                                if (pdValue != null) {
                                    short off = (short)(this.dataSource.getBarCount() - cnt);
                                    this.drawLineSeries(canvas, this.linePaint, this.theme.getFillColor((byte)i), pdValue, cnt, (short)(startIdx - off), (short)(endIdx - off));
                                }
                            }
                        }
                    }
                } else {
                    this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                    if (6 != this.theme.kind && params != null) {
                        for(int i = 0; i < params.count; ++i) {
                            short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)i);
                            if (cnt > 0) {
                                float[] pdValue = this.dataSource.getCachedValues(this.settings.value, (byte)i);
                                if (pdValue != null) {
                                    short off = (short)(this.dataSource.getBarCount() - cnt);
                                    this.drawLineSeries(canvas, this.linePaint, this.theme.getFillColor((byte)i), pdValue, cnt, (short)(startIdx - off), (short)(endIdx - off));
                                }
                            }
                        }
                    }
                }
                return;
            case 14:
            case 15:
            case 16:
            case 17:
            case 23:
            case 24:
            case 25:
            case 34:
            case 35:
                // fixed 0..100 scale, reversed for 24
                pMax[0] = 100.0F;
                pMin[0] = 0.0F;
                if (24 == this.settings.value) {
                    pMax[0] = 0.0F;
                    pMin[0] = 100.0F;
                }

                this.drawGridLabels(canvas, this.linePaint, pMax[0], pMin[0]);
                if (params == null) {
                    return;
                }

                for(int i = 0; i < params.count; ++i) {
                    short ktype = this.dataSource.getCachedValueCount(this.settings.value, (byte)i);
                    if (ktype > 0) {
                        float[] pdValuex = this.dataSource.getCachedValues(this.settings.value, (byte)i);
                        if (pdValuex == null) {
                            StkTechUtils.TextCompare.compareText("stktech", String.format("[TEC_KD]getTAData[%d] return null", i));
                        } else {
                            short off = (short)(this.dataSource.getBarCount() - ktype);
                            this.drawLineSeries(canvas, this.linePaint, this.theme.getFillColor((byte)i), pdValuex, ktype, (short)(startIdx - off), (short)(endIdx - off));
                        }
                    }
                }

                return;
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 26:
            case 27:
            case 30:
            case 32:
            case 36:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            // The scale is the combined range of all series; below it is made symmetric around
            // zero for codes 18, 20, 21, 30 and 32, centred on 100 for 22, and left as found for
            // the rest.
            case 61: {
                float[] bar = new float[1];
                float[] barVal = new float[1];
                if (params == null) {
                    return;
                }

                for(int i = 0; i < params.count; ++i) {
                    short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)i);
                    if (cnt > 0) {
                        float[] pdValue = this.dataSource.getCachedValues(this.settings.value, (byte)i);
                        if (pdValue == null) {
                            StkTechUtils.TextCompare.compareText("stktech", String.format("[TEC_BIAS]getTAData[%d] return null", i));
                        } else {
                            short off = (short)(this.dataSource.getBarCount() - cnt);
                            if (this.floatRange(pdValue, cnt, (short)(startIdx - off), (short)(endIdx - off), bar, barVal)) {
                                if (pMax[0] < bar[0]) {
                                    pMax[0] = bar[0];
                                }

                                if (pMin[0] > barVal[0]) {
                                    pMin[0] = barVal[0];
                                }
                            }
                        }
                    }
                }

                // A sentinel still in place means no series had a usable value.
                if (pMax[0] == -3.40282E19F) {
                    pMax[0] = 0.0F;
                }

                if (pMin[0] == 3.40282E19F) {
                    pMin[0] = 0.0F;
                }

                if (18 != this.settings.value && 20 != this.settings.value && 21 != this.settings.value && 30 != this.settings.value && 32 != this.settings.value) {
                    // 22 is drawn around 100
                    if (22 == this.settings.value) {
                        if (pMax[0] == 0.0F && pMin[0] == 0.0F) {
                            pMax[0] = 100.0F;
                            pMin[0] = 100.0F;
                        } else {
                            // Worked example: values 96 to 103 lie 4 and 3 from 100, so the range
                            // becomes 96 to 104.
                            pMax[0] = Math.max(Math.abs(pMax[0] - 100.0F), Math.abs(pMin[0] - 100.0F));
                            pMin[0] = 100.0F - pMax[0];
                            pMax[0] += 100.0F;
                        }
                    }
                } else {
                    // range symmetric around zero
                    pMax[0] = Math.max(Math.abs(pMax[0]), Math.abs(pMin[0]));
                    pMin[0] = 0.0F - pMax[0];
                }

                this.drawGridLabels(canvas, this.linePaint, pMax[0], pMin[0]);
                // Codes 18 and 20 draw series 2 as bars around zero first; the line loop below
                // skips series 2 for them so it is not drawn twice.
                if (18 == this.settings.value || 20 == this.settings.value) {
                    short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)2);
                    if (cnt > 0) {
                        float[] pdHist = this.dataSource.getCachedValues(this.settings.value, (byte)2);
                        if (pdHist != null) {
                            short off = (short)(this.dataSource.getBarCount() - cnt);
                            this.drawBarsWithDefaultColors(canvas, this.linePaint, pdHist, cnt, (short)(startIdx - off), (short)(endIdx - off), 0.0F);
                        }
                    }
                }

                for(int i = 0; i < params.count; ++i) {
                    short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)i);
                    if (cnt > 0) {
                        float[] pdValue = this.dataSource.getCachedValues(this.settings.value, (byte)i);
                        if (pdValue != null) {
                            short off = (short)(this.dataSource.getBarCount() - cnt);
                            if ((18 != this.settings.value || i != 2) && (20 != this.settings.value || i != 2)) {
                                this.drawLineSeries(canvas, this.linePaint, this.theme.getFillColor((byte)i), pdValue, cnt, (short)(startIdx - off), (short)(endIdx - off));
                            }
                        }
                    }
                }

                return;
            }
            // Same as code 10 but fed by the getHaBars and getHaCount arrays, with no overlay
            // lines or high and low labels.
            case 33:
                this.maxValue = 0.0F;
                this.minValue = 0.0F;
                if (this.priceRange(this.dataSource.getHaBars(), this.dataSource.getHaCount(), startIdx, endIdx, pMax, pMin)) {
                    this.maxValue = pMax[0];
                    this.minValue = pMin[0];
                    this.drawGridLabels(canvas, this.linePaint, this.maxValue, this.minValue);
                    this.drawFormatRange(canvas, this.linePaint, this.dataSource.getHaBars(), this.dataSource.getHaCount(), startIdx, endIdx);
                }
                return;
            case 37:
                this.drawInfoPanel();
                return;
            // Candles coloured by the sign of series 2, with high and low labels.
            case 38:
                this.maxValue = 0.0F;
                this.minValue = 0.0F;
                if (this.priceRange(this.dataSource.getBars(), this.dataSource.getBarCount(), startIdx, endIdx, pMax, pMin)) {
                    this.maxValue = pMax[0];
                    this.minValue = pMin[0];
                    this.drawGridLabels(canvas, this.linePaint, this.maxValue, this.minValue);
                    this.drawColoredBars(canvas, this.linePaint, this.dataSource.getBars(), this.dataSource.getBarCount(), startIdx, endIdx);
                    this.drawExtremeLabels(canvas, this.linePaint, startIdx, endIdx);
                }
                return;
            // Volume bars like code 13 but without overlay lines.
            case 39:
                if (this.volumeRange(startIdx, endIdx, pMax, pMin)) {
                    pMin[0] = 0.0F;
                    if (pMax[0] < 4.0F && pMax[0] > 0.0F) {
                        pMax[0] = 4.0F;
                    }

                    this.drawGridLabels(canvas, this.linePaint, pMax[0], pMin[0]);
                    this.drawBars(canvas, this.linePaint, startIdx, endIdx);
                    return;
                }

                this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                return;
            case 40:
            case 41:
            case 42:
            case 45:
            case 46:
            case 47:
            case 60: {
                if (params == null) {
                    return;
                }

                short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)0);
                if (cnt <= 0) {
                    this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                    return;
                }

                float[] pdLongMargin = this.dataSource.getCachedValues(this.settings.value, (byte)0);
                if (pdLongMargin == null) {
                    StkTechUtils.TextCompare.compareText("stktech", String.format("[TEC_MARGIN_LONG]getTAData[%d] return null", 0));
                    this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                    return;
                }

                short offx = (short)(this.dataSource.getBarCount() - cnt);
                short startPosx = (short)(startIdx - offx);
                short endPosx = (short)(endIdx - offx);
                if (this.floatRange(pdLongMargin, cnt, startPosx, endPosx, pMax, pMin)) {
                    // Flat positive data would give a zero range; pulling the minimum to 0 makes
                    // values that are all 500 draw as bars from 0 to 500.
                    if (pMax[0] == pMin[0] && pMin[0] > 0.0F) {
                        pMin[0] = 0.0F;
                    }

                    this.drawGridLabels(canvas, this.linePaint, pMax[0], pMin[0]);
                    // Bars rise from the range minimum, so the lowest visible value draws as the
                    // shortest bar.
                    this.drawBarSeries(canvas, this.linePaint, this.theme.getFillColor((byte)0), this.theme.getStrokeColor((byte)0), pdLongMargin, cnt, startPosx, endPosx, pMin[0]);
                    return;
                }

                this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                return;
            }
            case 43:
            case 44:
            case 62:
            case 63:
            case 64:
            case 65: {
                if (params == null) {
                    return;
                }

                short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)0);
                if (cnt <= 0) {
                    this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                    return;
                }

                float[] pdLog = this.dataSource.getCachedValues(this.settings.value, (byte)0);
                if (pdLog == null) {
                    StkTechUtils.TextCompare.compareText("stktech", String.format("[TEC_MARGIN_LONG]getTAData[%d] return null", 0));
                    this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                    return;
                }

                short offx = (short)(this.dataSource.getBarCount() - cnt);
                short startPosx = (short)(startIdx - offx);
                short endPosx = (short)(endIdx - offx);
                if (this.floatRange(pdLog, cnt, startPosx, endPosx, pMax, pMin)) {
                    // range symmetric around zero
                    pMax[0] = Math.max(Math.abs(pMax[0]), Math.abs(pMin[0]));
                    pMin[0] = 0.0F - pMax[0];
                    this.drawGridLabels(canvas, this.linePaint, pMax[0], pMin[0]);
                    // Bars grow up or down from zero on the symmetric scale.
                    this.drawBarSeries(canvas, this.linePaint, this.theme.getFillColor((byte)0), this.theme.getStrokeColor((byte)0), pdLog, cnt, startPosx, endPosx, 0.0F);
                    return;
                }

                this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                return;
            }
            // Any other code, including codes above 100, draws series 0 as one line on its own
            // range.
            default: {
                short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)0);
                if (cnt <= 0) {
                    this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                    return;
                }

                float[] pdValuex = this.dataSource.getCachedValues(this.settings.value, (byte)0);
                if (pdValuex == null) {
                    StkTechUtils.TextCompare.compareText("stktech", String.format("[TEC_USER_DEFINE]getTAData[%d] return null", 0));
                    this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                    return;
                }

                short offx = (short)(this.dataSource.getBarCount() - cnt);
                short startPos = (short)(startIdx - offx);
                short endPos = (short)(endIdx - offx);
                if (this.floatRange(pdValuex, cnt, startPos, endPos, pMax, pMin)) {
                    this.drawGridLabels(canvas, this.linePaint, pMax[0], pMin[0]);
                    this.drawLineSeries(canvas, this.linePaint, this.theme.getFillColor((byte)0), pdValuex, cnt, startPos, endPos);
                    return;
                }

                this.drawGridLabels(canvas, this.linePaint, 0.0F, 0.0F);
                return;
            }
            }
        }

    }

    private void drawColoredBars(Canvas canvas, Paint paint, StkSmartDef.AWSTIU_DATA_FMT[] bars, short count, short startIdx, short endIdx) {
        // Bars before the series begins (i below off) are skipped, while barCount still advances
        // so later candles keep their columns.
        if (this.dataSource.getBars() != null && this.dataSource.getBarCount() > 0) {
            canvas.save();
            short cnt = this.dataSource.getCachedValueCount(this.settings.value, (byte)2);
            float[] pdVolume = this.dataSource.getCachedValues(this.settings.value, (byte)2);
            short off = 0;
            if (cnt > 0) {
                off = (short)(this.dataSource.getBarCount() - cnt);
            }

            // Colours come from the page colour table under the keys r, g and y; when the series
            // is empty every bar keeps the r entry.
            String volumeType = "r";
            short barCount = 0;
            // each bar takes its colour from the sign of the matching series value
            for(short i = startIdx; i <= endIdx && barCount < this.theme.visibleCount && i < count; ++i, ++barCount) {
                if (i >= off) {
                    int valueIdx = i - off;
                    if (cnt > 0 && valueIdx >= 0) {
                        if (pdVolume[valueIdx] > 0.0F) {
                            volumeType = "r";
                        } else if (pdVolume[valueIdx] < 0.0F) {
                            volumeType = "g";
                        } else {
                            volumeType = "y";
                        }
                    }

                    this.drawCandle(canvas, paint, bars[i], barCount, i, (byte)127, StkTech.pageSettings.getColorTable().get(volumeType));
                }
            }

            canvas.restore();
        }
    }

    protected void drawTitle(Canvas canvas, Paint paint) {
        canvas.save();
        this.renderer.setCanvas(canvas);
        String sLabel;
        short nLabelFontSize;
        // Without enabledFlag the period label is plain text in the top row of the scale column;
        // with it, the label sits in a rounded box 1.3 font heights tall that becomes
        // crosshairRect, the tap target for the operation menu.
        if (!this.theme.enabledFlag) {
            nLabelFontSize = (short)this.theme.labelTextSize;
            sLabel = String.format("%s", this.theme.getCurrentPeriodLabel());
            Rect labelRect = new Rect(this.contentRect);
            labelRect.bottom = labelRect.top + nLabelFontSize;
            this.renderer.setTextAlignment((short)0);
            this.renderer.drawLimitedText(this.theme.gridColor, nLabelFontSize, labelRect, sLabel, (short)sLabel.length());
        } else {
            nLabelFontSize = (short) ScreenScaleManager.getInstance().getTextSize(18);
            sLabel = this.theme.getCurrentPeriodLabel();
            this.crosshairRect.top = this.contentRect.top + 1;
            this.crosshairRect.bottom = this.crosshairRect.top + (int) ((double) nLabelFontSize * 1.3);
            this.crosshairRect.left = this.contentRect.left + 1;
            this.crosshairRect.right = this.contentRect.right - 1;
            this.renderer.drawRoundRect(this.theme.priceColor, this.crosshairRect, 3.0F, 3.0F);
            this.renderer.setOffset((short)3, (short)7);
            this.renderer.setTextAlignment((short)0);
            this.renderer.drawLimitedText(this.theme.textColor, nLabelFontSize, this.crosshairRect, sLabel, (short)sLabel.length());
        }

        // Primary panels without permitted show an icon button, 1.2 font heights square, at the
        // bottom of the scale column (none for kind 6); onTouch posts code 66 when it is tapped.
        if (!this.theme.permitted && this.settings.primaryIndex == 0) {
            nLabelFontSize = (short)ScreenScaleManager.getInstance().getTextSize(18);
            if (6 != this.theme.kind) {
                if (this.closeButtonRect == null) {
                    this.closeButtonRect = new Rect();
                }

                this.closeButtonRect.bottom = this.contentRect.bottom - 1;
                this.closeButtonRect.top = this.closeButtonRect.bottom - (int) ((double) nLabelFontSize * 1.2);
                this.closeButtonRect.left = this.contentRect.left + 1;
                this.closeButtonRect.right = this.closeButtonRect.left + (int) ((double) nLabelFontSize * 1.2);
                // The drawable id is looked up by name on every draw.
                int iResID = this.context.getResources().getIdentifier("rotate", "drawable", this.context.getPackageName());
                Drawable drawable = this.context.getResources().getDrawable(iResID);
                drawable.setBounds(this.closeButtonRect.left, this.closeButtonRect.top, this.closeButtonRect.right, this.closeButtonRect.bottom);
                drawable.draw(canvas);
            }
        }

        canvas.restore();
    }

    protected void drawValueText(Canvas canvas, Paint paint) {
        short fontSize = (short)this.theme.labelTextSize;
        String label = this.theme.nameBuffer.toString();

        canvas.save();
        this.renderer.setCanvas(canvas);
        Rect rect = new Rect(this.contentRect);
        // The gradient box starts one font height plus 3 px below the top, under the period label;
        // the text rect is then raised 3 px, and crosshairRect is stretched from the top down to
        // it so the whole header is tappable.
        rect.top += fontSize + 3;
        rect.bottom = rect.top + fontSize;
        this.renderer.drawGradientRoundRect(this.theme.upDownColors, 3, rect);
        rect.top -= 3;
        rect.bottom = rect.top + fontSize;
        this.crosshairRect.set(this.contentRect);
        this.crosshairRect.bottom = rect.bottom;
        Rect labelBounds = new Rect();
        paint.setTextSize((float)fontSize);
        paint.getTextBounds(label, 0, label.length(), labelBounds);
        this.renderer.setTextAlignment((short)0);
        short nFontSize = fontSize;
        // A name wider than the scale column is drawn 4 px smaller than valueTextSize; names of
        // six or more characters use the truncating draw.
        if (labelBounds.width() > this.contentRect.width()) {
            nFontSize = (short)(this.theme.valueTextSize - 4);
        }

        if (label.length() >= 6) {
            this.renderer.drawTruncatedText(nFontSize, this.theme.defaultIndex, label, rect);
        } else {
            this.renderer.drawLimitedText(this.theme.defaultIndex, nFontSize, rect, label, (short)label.length());
        }

        canvas.restore();
    }
	

    protected void drawHeader(Canvas canvas, Paint paint){
    	
    	final short textHeight = (short)theme.valueTextSize;
    	final String headerText = theme.nameBuffer.toString();
    	final String headerSubText = theme.codeBuffer.toString();
    	    	    	    	
        canvas.save();
        renderer.setCanvas(canvas);
        
        //Draw the background behind the header text
        final Rect headerRect = new Rect(contentRect);
                        
        // The box is two text lines tall: the name goes on the first line and the code on the
        // second.
        headerRect.top += textHeight + 3;
    	headerRect.bottom =  headerRect.top +  (textHeight * 2);
        renderer.drawGradientRoundRect(theme.upDownColors, 3, headerRect);
        
        headerRect.top -= 3;
    	headerRect.bottom =  headerRect.top + textHeight;

        final Rect headerTextbounds = new Rect();
        paint.setTextSize(textHeight);                       
        renderer.setTextAlignment((short)0);
                
        renderer.drawLimitedText(theme.defaultIndex, textHeight, headerRect, headerText, (short)headerText.length());
        
        headerRect.top = headerRect.bottom;
        headerRect.bottom =  headerRect.top + textHeight;

   	    // The name is measured only to decide whether the code line shrinks; crosshairRect now
   	    // covers both lines.
   	    paint.getTextBounds(headerText, 0, headerText.length(), headerTextbounds);
 	    crosshairRect.set(contentRect);
 	    crosshairRect.bottom = headerRect.bottom;
 	    
 	    //Shrink the sub text when the header text is wider than the content area
        renderer.setTextAlignment((short)0);
        final short subTextHeight = (headerTextbounds.width() > contentRect.width()) ? (short)(theme.valueTextSize - 4) : textHeight;
        renderer.drawLimitedText(theme.defaultIndex, subTextHeight, headerRect, headerSubText, (short)headerSubText.length());

        canvas.restore();
    }

    /**
     * Draws the X axis date tickers and the dividend marks.
     *  
     * @param canvas Canvas to use for painting.
     * @param paint Paint to use for painting.
     * @param firstIndex First index from which to begin drawing.
     * @param lastIndex Last index to draw.
     */
    protected void drawDateTicks(Canvas canvas, Paint paint, final short firstIndex, final short lastIndex){
        
    	if(dataSource.getBars() == null || dataSource.getBarCount() <= 0){
    		return;
    	}
    	
    	short wDivNow = 0;
    	// Integer.MAX_VALUE means no dividend is pending, so the date test in the loop never
    	// fires.
    	int ddwDivDate = Integer.MAX_VALUE;
    	int ddwLastBarDate;
	
	    // Read the dividend adjustment table when the weighting is enabled
	    TEK_DIV_ADJUST_READ twrptr = new TEK_DIV_ADJUST_READ();
	    final StkSmartDef.AWSTIU_DATA_FMT[] barsPtr = dataSource.getBars();
	    
	    int year;
	    byte month, day;
	    // Dividend marks need weighting on, at least one table entry and a code below 36; all
	    // three are checked again in the loop.
	    boolean adjust = (true == theme.isWeighting());
	    TEK_DIV_ADJUST_DATA[] twptr = null;
	    short tekdnum = 0;
	    boolean onlyshowyear = false;
	
	    if(adjust){
	    	onlyshowyear = (settings.value < 36);
			twrptr.byService = theme.stockRef.type;
			twrptr.TekDataSeq = theme.stockRef.value;
			// Fills twrptr with the adjustment table for this stock; a count of 0 leaves twptr
			// null and marks off.
			dataSource.getTwFactor(twrptr);
			if(twrptr.TekDataNum > 0){
				tekdnum = twrptr.TekDataNum;
				twptr = twrptr.TekDivAdjustPtr;
			}
		}
	
	    // Date of the first drawn bar
	    ddwLastBarDate = (barsPtr[firstIndex].dataDate.yyHigh*128 + barsPtr[firstIndex].dataDate.yyLow)*10000 +
						 barsPtr[firstIndex].dataDate.mm*100 + barsPtr[firstIndex].dataDate.dd;
	    
		// Find the first dividend date after the first drawn bar
		if (true == adjust && tekdnum > 0 && true == onlyshowyear) {
		    // The scan stops at the first table date after that bar, and the loop below advances
		    // one entry per mark, so the table is walked in its stored order.
		    for (wDivNow = 0; wDivNow < tekdnum; wDivNow++) {
		    	// Table dates are built in the same yyyymmdd form so they compare directly with
		    	// bar dates.
		    	ddwDivDate = (twptr[wDivNow].StkYear + 1989)*10000 + twptr[wDivNow].StkMonth*100 + twptr[wDivNow].StkDay;
				if (ddwDivDate > ddwLastBarDate) {
			            // Break Loop
			            break;
				}
		    }
		    // No dividend date is after the first bar. Reset
			if (wDivNow == tekdnum) {
		    	ddwDivDate = Integer.MAX_VALUE;
			}
		}
	    //render date segments
	    canvas.save();
	    
	    renderer.setCanvas(canvas);
	    paint.setTextSize(theme.valueTextSize);
	    StringBuilder strBuilder = new StringBuilder();
	    Rect tickTextrect = new Rect();
	    Rect tickTextrect2 = new Rect();
	
	    final int x1 = bounds.left + 1;
	    final int y1 = bounds.top;
	    final int y2 = bounds.bottom;
	
	    byte lastMonth = 0;
	    byte lastDay = 0;
	    int lastYear = 0;
	
	    //Draw tickers to zoom level
	    for (int index = firstIndex, counter = 0; (index <= lastIndex) && (counter < theme.visibleCount); index++, counter++){
	        // Left edge of the bar's column, where tick lines and labels hang; with kBarWidth 8
	        // and bounds.left 0, column 3 gives x 25.
	        final int pointerXPos = x1 + counter * theme.kBarWidth;
	        year = barsPtr[index].dataDate.yyHigh*128 + barsPtr[index].dataDate.yyLow;
	        month = barsPtr[index].dataDate.mm;
	        day = barsPtr[index].dataDate.dd;
	        final int dwCurrentTekDate = year*10000 + month*100 + day;
	        // When the bar reaches the pending dividend date, a glyph is centred under the bar at
	        // the bottom edge and the next table date becomes pending; only one entry is used per
	        // bar.
	        if(true == adjust && tekdnum > 0 && true == onlyshowyear && dwCurrentTekDate >= ddwDivDate) {
				wDivNow++;
				paint.getTextBounds("\u25c6", 0, 1, tickTextrect2); 
			    tickTextrect.left = pointerXPos + theme.kBarWidth/2 - tickTextrect2.width()/2;
			    tickTextrect.top = y2 - theme.labelTextSize;
			    tickTextrect.right = tickTextrect.left + tickTextrect2.width();
			    tickTextrect.bottom = y2;
				renderer.setTextAlignment((short)0);
			    renderer.drawLimitedText(theme.upColor, (short)theme.labelTextSize, tickTextrect, "\u25c6", (short)1);
				if (wDivNow < tekdnum) {
				    ddwDivDate = (twptr[wDivNow].StkYear + 1989)*10000 + twptr[wDivNow].StkMonth*100 + twptr[wDivNow].StkDay;
				} else {
				    ddwDivDate = Integer.MAX_VALUE;
				}
			}
	        
	        boolean bDrawDay = false;
	        boolean bDrawMonth = false;
	        boolean bDrawYear = false;
	        boolean bMonthOnLeft = false;
	        boolean bYearOnLeft = false;
	        
	        // Cycle 0: month marks
	        if (0 == theme.cycle) {
	            if (month != lastMonth) {
	                bDrawMonth = true;
	            }
	
	            // Cross year
	            if (year != lastYear && index > (firstIndex + 1 + 4)) {
	                bDrawYear = true;
					bYearOnLeft = true;
	            }
	        }
	
	        // Cycle 1: quarterly month marks
	        if (1 == theme.cycle) {
	            // Months 1, 4, 7 and 10 satisfy month % 3 == 1, so only quarter starts are marked.
	            if (month != lastMonth && month%3 == 1) {
	                bDrawMonth = true;
	            }
	
	            // Cross year
	            if (year != lastYear && index > (firstIndex + 1 + 4)) {
	                bDrawYear = true;
					bYearOnLeft = true;
	            }
	        }
	
	        // Cycle 2: year marks only
	        if (2 == theme.cycle && year != lastYear) {
	            bDrawYear = true;
				bYearOnLeft = false;
	        }
	
	        // Cycle 3 and above: day marks
	        if (3 <= theme.cycle) {
	            if (day != lastDay) {
	                bDrawDay = true;
	            }
	
	            // Cross month
	            if (month != lastMonth && index > (firstIndex + 1 + 4)) {
	                bDrawMonth = true;
	                bMonthOnLeft = true;
	            }
	        }
	
	        // Drawing the data grid line
	        if ((bDrawDay || bDrawMonth || bDrawYear) && index > firstIndex + 1) {
	            renderer.drawLineWidth(theme.axisColor, pointerXPos, y1, pointerXPos, y2, (short)theme.primaryLayer, true);
	        }
	
	        // Shared by the day, month and year labels of one bar: once one label collides, the
	        // later labels of the same bar are skipped.
	        boolean theTickRectIsVirgin = true;
	
	        // Day mark
	        if (bDrawDay) {
	            boolean bIsPass = true;
	
	            // Narrow bars: only every other day after the 10th is labelled
	            if (7 == theme.cycle && theme.kBarWidth == StkTechUtils.defaultMode) {
	                if (day > 10 && day%2 == 1) {
	                    bIsPass = false;
	                }
	            }
	
	            if (bIsPass) {
					strBuilder.delete(0, strBuilder.length());
	                strBuilder.append(String.format("%d", day));
	
	                paint.getTextBounds(strBuilder.toString(), 0, strBuilder.length(), tickTextrect2);
	
	                // The label starts just right of the tick line and sits on the bottom edge,
	                // cut at the plot's right edge.
	                tickTextrect.set(pointerXPos + theme.primaryLayer, y2 - tickTextrect2.height(), pointerXPos + theme.primaryLayer + tickTextrect2.width(), y2);
	
	                if (tickTextrect.right > bounds.right) {
	                    tickTextrect.right = bounds.right;
	                }
	
	                renderer.setTextAlignment((short)1);
	
	                if ((null != blockedRect) && (Rect.intersects(tickTextrect, blockedRect))) {
	                    theTickRectIsVirgin = false;
	                    bIsPass = false;
	                }
	
	                if (bIsPass && theTickRectIsVirgin) {
	                    for (int i = 0, count = occupiedRects.length; i < count; i++) {
	                        if ((occupiedRects[i] != null) && Rect.intersects(tickTextrect, occupiedRects[i])) {
	                            theTickRectIsVirgin = false;
	                            bIsPass = false;
	                            break;
	                        }
	                    }
	                }
	
	                if (bIsPass && theTickRectIsVirgin) {
	                    renderer.drawLimitedText(theme.axisColor, (short)theme.valueTextSize, tickTextrect, strBuilder.toString(), (short)strBuilder.length());
	                }
	            }
	
	            lastDay = day;
	        }
	
	        // Month mark
	        if (bDrawMonth) {
	            strBuilder.delete(0, strBuilder.length());
	            strBuilder.append(String.format("%d", month));
	            paint.getTextBounds(strBuilder.toString(), 0, strBuilder.length(), tickTextrect2);
	            tickTextrect.set(pointerXPos + theme.primaryLayer, y2 - tickTextrect2.height(), pointerXPos + theme.primaryLayer + tickTextrect2.width(), y2);
	
	            // Right-side labels start after the line; left-side labels end just before it and
	            // are kept at least one pixel inside the left edge.
	            if (!bMonthOnLeft) {
	                if (tickTextrect.right > bounds.right) {
	                    tickTextrect.right = bounds.right;
	                }
	
	                renderer.setTextAlignment((short)1);
	            }
	            else {
	                tickTextrect.right = pointerXPos - theme.primaryLayer;
	                tickTextrect.left = tickTextrect.right - tickTextrect2.width();
	
	                if (tickTextrect.left < bounds.left) {
	                    tickTextrect.left = bounds.left + 1;
	                }
	
	                if (tickTextrect.right < bounds.left) {
	                    tickTextrect.right = bounds.left + 1;
	                }
	
	                renderer.setTextAlignment((short)2);
	            }
	
	            if ((null != blockedRect) && (Rect.intersects(tickTextrect, blockedRect))) {
	                theTickRectIsVirgin = false;
	            }
	
	            if (theTickRectIsVirgin) {
	                for (int i = 0, count = occupiedRects.length; i < count; i++) {
	                    if ((occupiedRects[i] != null) && Rect.intersects(tickTextrect, occupiedRects[i])) {
	                        theTickRectIsVirgin = false;
	                        break;
	                    }
	                }
	            }
	
	            if (theTickRectIsVirgin) {
	                renderer.drawLimitedText(theme.axisColor, (short)theme.valueTextSize, tickTextrect, strBuilder.toString(), (short)strBuilder.length());
	            }
	
	            lastMonth = month;
	        }
			
	        // Year mark, shown as a Minguo calendar year
	        if (bDrawYear) {
	            strBuilder.delete(0, strBuilder.length());
	            strBuilder.append(String.format("%d", year-1911));
	            paint.getTextBounds(strBuilder.toString(), 0, strBuilder.length(), tickTextrect2);
	            tickTextrect.set(pointerXPos + theme.primaryLayer, y2 - tickTextrect2.height(), pointerXPos + theme.primaryLayer + tickTextrect2.width(), y2);
	
	            if (!bYearOnLeft) {
	                if (tickTextrect.right > bounds.right) {
	                    tickTextrect.right = bounds.right;
	                }
	
	                renderer.setTextAlignment((short)1);
	            }
	            else {
	                tickTextrect.right = pointerXPos - theme.primaryLayer;
	                tickTextrect.left = tickTextrect.right - tickTextrect2.width();
	
	                if (tickTextrect.left < bounds.left) {
	                    tickTextrect.left = bounds.left + 1;
	                }
	
	                if (tickTextrect.right < bounds.left) {
	                    tickTextrect.right = bounds.left + 1;
	                }
	
	                renderer.setTextAlignment((short)2);
	            }
	
	            if ((null != blockedRect) && (Rect.intersects(tickTextrect, blockedRect))) {
	                theTickRectIsVirgin = false;
	            }
	
	            if (theTickRectIsVirgin) {
	                for (int i = 0, count = occupiedRects.length; i < count; i++) {
	                    if ((occupiedRects[i] != null) && Rect.intersects(tickTextrect, occupiedRects[i])) {
	                        theTickRectIsVirgin = false;
	                        break;
	                    }
	                }
	            }
	
	            if (theTickRectIsVirgin) {
	                renderer.drawLimitedText(theme.axisColor, (short)theme.valueTextSize, tickTextrect, strBuilder.toString(), (short)strBuilder.length());
	            }
	
	            lastYear = year;
	        }
	        
	        // Brings lastYear, lastDay and lastMonth up to this bar even when no mark was drawn,
	        // so the next bar compares against its neighbour.
	        if (year != lastYear) {
	            lastYear = year;
	        }
	        if (month == lastMonth) {
	            month = lastMonth;
	        }
	        if (day != lastDay) {
	            lastDay = day;
	        }
	        lastMonth = month;
	    }
	    canvas.restore();
    }
    
    /**
     * Draw the footer.
     * 
     * @param canvas Canvas to use for painting.
     * @param paint Paint to use for painting.
     */
    protected void drawFooter(Canvas canvas, Paint paint){
        canvas.save();
        renderer.setCanvas(canvas);
        // Covers the scale column with a translucent fill of the back colour before the labels are
        // drawn over it.
        renderer.drawTranslucentRect(theme.backColor, contentRect);
        canvas.restore();
    }
    
    /**
     * Draws the left border line of the chart.
     *  
     * @param canvas Canvas to use for painting.
     * @param paint Paint to use for painting.
     */
    protected void drawFrame(Canvas canvas, Paint paint){
        canvas.save();
        renderer.setCanvas(canvas);
        // Vertical border one pixel left of the scale column; padding, 0 here, would extend it
        // past the top and bottom.
        renderer.drawLine(theme.lineColor, contentRect.left - 1, contentRect.top - padding, contentRect.left - 1, contentRect.bottom + padding, false);
        canvas.restore();
    }
	protected byte extraActionFlag;
	protected StringBuilder labelText = new StringBuilder();
	protected Rect rightRect = new Rect();

	/**
	 * Draws volume bars for the visible range, where count is the last index to draw. Each bar
	 * runs from valueToY(volume) to valueToY(0), so drawGridLabels must have set the scale first.
	 * With kBarWidth 8 and bounds.left 0, column 3 spans x 25 to 32.
	 */
	protected void drawBars(Canvas canvas, Paint paint, short startIndex, short count) {
		if (null == dataSource.getBars() || dataSource.getBarCount() <= 0)
			return;
		StkSmartDef.AWSTIU_DATA_FMT [] markets = dataSource.getBars();
		short size = dataSource.getBarCount();
		Rect rectangle = new Rect();
		int fillDown = theme.bollColor;
		int fillUp = theme.macdColor;
		int x = bounds.left + 1;

		byte barWidth = theme.kBarWidth;
		canvas.save();
		renderer.setCanvas(canvas);
		for (int ix = startIndex, ijx = 0; ix <= count && ijx < theme.visibleCount && ix < size; ix++, ijx++) {
			if (ix < 0)
				continue;

			// A bar where close and volume both rose, or both fell, against the previous bar uses
			// the first colour pair; otherwise the second. Bar 0 has no predecessor and keeps the
			// pair it starts with.
			if (0 != ix && ((markets [ix].ulclosePrice >= markets[ix - 1].ulclosePrice && markets [ix].ulvolume >= markets[ix - 1].ulvolume)
					|| (markets[ix].ulclosePrice <= markets[ix - 1].ulclosePrice && markets[ix].ulvolume <= markets[ix - 1].ulvolume))) {
				fillDown = theme.bollColor;
				fillUp = theme.macdColor;
			} else if (0 != ix) {
				fillDown = theme.kdjColor;
				fillUp = theme.extraColor;
			}

			// A bar with a missing volume keeps its column but draws nothing.
			if (-2147483648L == markets[ix].ulvolume)
				continue;
			int left = (ijx * barWidth) + x;
			int top = (int) (valueToY(markets[ix].ulvolume) + 0.001f);
			int right = left + barWidth - 1;
			int bottom = (int) (valueToY(0.0f) + 0.001f);
			rectangle.set(left, top, right, bottom);
			// Bars wider than 10 px get a horizontal gradient; narrower ones a plain filled box.
			if (barWidth > 10) {
				LinearGradient shader = new LinearGradient(rectangle.left, rectangle.top,
						rectangle.right, rectangle.top, fillDown, fillUp, Shader.TileMode.CLAMP);
				renderer.drawShaderRect(shader, rectangle);
			}
			else
				renderer.drawBox(fillUp, fillDown, rectangle, false);
		}

		canvas.restore();
	}

	/**
	 * Draws a series as bars from baseline to each value, skipping sentinel and missing values
	 * while keeping their columns.
	 */
	private void drawBarSeries(Canvas canvas, Paint paint,
								int fillUp, int fillDown, float [] data, short length,
								short startIndex, short count, float baseline) {
		if (null == data || length <= 0)
			return;
		Rect rectangle = new Rect();
		int x = bounds.left + 1;
		byte barWidth = theme.kBarWidth;
		canvas.save();
		renderer.setCanvas(canvas);
		for (int ix = startIndex, ijx = 0; ix <= count && ijx < theme.visibleCount && ix < length; ix++, ijx++) {
			if (ix < 0 || data[ix] >= 3.40282E19f || data[ix] <= -3.40282E19f
					|| -2.1474836E09f == data[ix])
				continue;
			int left = (ijx * barWidth) + x;
			int top = (int) (valueToY(data[ix]) + 0.001f);
			int right = left + barWidth - 1;
			int bottom = (int) (valueToY(baseline) + 0.001f);
			// A value of exactly 0 on the baseline pixel draws nothing; any other value that lands
			// on the baseline pixel is given one pixel, moving the bottom edge up above the
			// baseline and down below it, so small values stay visible.
			if (top != bottom || data[ix] != 0.0f) {
				if (top == bottom) {
					if (data[ix] - baseline > 0.0f)
						bottom--;
					else
						bottom++;
				} else if (top > bottom) {
					// Values below the baseline map below it on screen, so the ends are swapped to
					// keep top above bottom.
					int tmp = top;
					top = bottom;
					bottom = tmp;
				}
				rectangle.set(left, top, right, bottom);
				if (barWidth > 10) {
					LinearGradient shader = new LinearGradient(rectangle.left, rectangle.top, rectangle.right, rectangle.top,
							fillUp, fillDown, Shader.TileMode.CLAMP);
					renderer.drawShaderRect(shader, rectangle);
				} else
					renderer.drawBox(fillDown, fillUp, rectangle, false);
			}
		}
		canvas.restore();
	}

	/**
	 * Like drawBarSeries, but the colour pair follows the sign: color[0] and color[1] above zero,
	 * color[2] and color[3] below; a zero value keeps the previous pair, which starts as bollColor
	 * and macdColor.
	 */
	protected void drawColoredBars(Canvas canvas,
								   float [] data, short length,
								   short startIndex, short count, float baseline,
								   int [] color) {
		if (null == data || length <= 0)
			return;
		int fillUp = theme.bollColor;
		int fillDown = theme.macdColor;
		Rect rectangle = new Rect();
		int x = bounds.left + 1;
		byte barWidth = theme.kBarWidth;
		canvas.save();
		renderer.setCanvas(canvas);
		for (int ix = startIndex, ijx = 0; ix <= count && ijx < theme.visibleCount && ix < length; ix++, ijx++) {
			if (ix < 0 || data[ix] >= 3.40282E19f || data[ix] <= -3.40282E19f
					||  -2.1474836E09f == data[ix])
				continue;
			int left = (ijx * barWidth) + x;
			int top = (int) (valueToY(data[ix]) + 0.001f);
			int right = left + barWidth - 1;
			int bottom = (int) (valueToY(baseline) + 0.001f);
			if (top != bottom || data[ix] != 0.0f) {
				if (top == bottom) {
					if (data[ix] - baseline > 0.0f)
						bottom--;
					else
						bottom++;
				} else if (top > bottom) {
					int tmp = top;
					top = bottom;
					bottom = tmp;
				}
				rectangle.set(left, top, right, bottom);

				if ((data[ix] > 0.0f)) {
					fillUp = color[0];
					fillDown = color[1];
				} else if ((data[ix] < 0.0f)) {
					fillUp = color[2];
					fillDown = color[3];
				}

				if (barWidth > 10) {
					LinearGradient shader = new LinearGradient(rectangle.left, rectangle.top, rectangle.right, rectangle.top,
							fillUp, fillDown, Shader.TileMode.CLAMP);
					renderer.drawShaderRect(shader, rectangle);
				} else
					renderer.drawBox(fillDown, fillUp, rectangle, false);
			}
		}
		canvas.restore();
	}

	protected void drawBarsWithDefaultColors(
							  Canvas canvas, Paint paint,
							  float [] data, short length,
							  short startIndex, short count, float baseline) {
		// Positive bars use bollColor and macdColor, negative ones kdjColor and extraColor.
		drawColoredBars(canvas, data, length, startIndex, count, baseline,
				new int[]{theme.bollColor, theme.macdColor, theme.kdjColor, theme.extraColor});
	}

	/**
	 * Joins the visible values into one path through each column's centre. Skipped values do not
	 * break the path: the next good value is joined straight to the last one. y is kept between 1
	 * and bounds.bottom - 1.
	 */
	protected void drawLineSeries(Canvas canvas, Paint paint, int color,
								  float [] data,  short length,
								  short startIndex, short count	) {
		if (null == data || length <= 0 || startIndex >= length)
			return;
		int x = bounds.left + 1;
		byte barWidth = theme.kBarWidth;
		canvas.save();
		// These paint changes stay after the call; drawContent resets them on the next pass.
		paint.setAntiAlias(true);
		paint.setStrokeWidth(theme.primaryLayer);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		Path path = new Path();
		int ix = startIndex;
		for (int ijx = 0, first = 1; ix <= count && ijx < theme.visibleCount && ix < length; ix++, ijx++) {
			if (ix < 0 || data[ix] >= 3.40282E19f
					|| data[ix] <= -3.40282E19f || -2.1474836E09f == data[ix])
				continue;
			int y = (int) (valueToY(data[ix]) + 0.001f);
			if (y <= 0)
				y = 1;
			if (y > bounds.bottom)
				y = bounds.bottom - 1;
			// Column centre: with kBarWidth 8 and bounds.left 0, column 3 is at x 29.
			int x2 = (ijx * barWidth) + x + barWidth / 2;
			if (0 == first)
				path.lineTo(x2, y);
			else  {
				path.moveTo(x2, y);
				first = 0;
			}
		}
		if (!path.isEmpty())
			canvas.drawPath(path, paint);
		canvas.restore();
	}

	/**
	 * Draws each segment on its own, coloured bollColor when the value is not below the previous
	 * array element and kdjColor when it is lower.
	 */
	private void drawSegmentedLine(Canvas canvas, Paint paint,
								 float [] data, short length,
								 short startIndex, short count) {
		if (null == data || length <= 0 || startIndex >= length)
			return;
		int x = bounds.left + 1;
		byte barWidth = theme.kBarWidth;
		int color = theme.bollColor;

		canvas.save();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(theme.primaryLayer);
		paint.setStyle(Paint.Style.STROKE);

		Path path = new Path();
		int x2 = 0, x3 = 0, y2 = 0, y3 = 0;
		int first = 1;
		for (int ix = startIndex, ijx = 0; ix <= count && ijx < theme.visibleCount && ix < length; ix++, ijx++) {
			if (ix < 0 || data[ix] >= 3.40282E19f
					|| data[ix] <= -3.40282E19f
					|| -2.1474836E09f == data[ix])
				continue;
			int y = (int) (valueToY(data[ix]) + 0.001f);
			if (y <= 0)
				y = 1;
			if (y > bounds.bottom)
				y = bounds.bottom - 1;
			x3 = (ijx * barWidth) + x + barWidth / 2;
			// The first good value only sets the start point; each later one draws from the last
			// point to itself.
			if (1 == first) {
				x2 = x3;
				y2 = y;
				y3 = y;
				first = 0;
			} else {
				if (data[ix] >= data[ix - 1])
					color = theme.bollColor;
				else if (data[ix] < data[ix - 1])
					color = theme.kdjColor;

				y2 = y3;
				y3 = y;
				paint.setColor(color);
				path.moveTo(x2, y2);
				path.lineTo(x3, y3);
				canvas.drawLine((float) x2, (float) y2, (float) x3, (float) y3, paint);
				x2 = x3;
			}
		}
		canvas.restore();
	}

	/**
	 * Draws a round dot per column at the data value, coloured by data2: codes 1, 2 and 3 pick a
	 * gradient pair and any other code skips the column. The radius is half the bar width.
	 */
	private void drawDots(Canvas canvas, Paint paint, float[] data, float[] data2,
						  short length, short startIndex, short count) {
		if (null == data || null == data2 || length <= 0 || startIndex >= length)
			return;
		int x = bounds.left + 1;
		byte barWidth = theme.kBarWidth;
		int color = theme.bollColor;
		int color2 = theme.macdColor;
		canvas.save();
		paint.setAntiAlias(true);
		for (int ix = startIndex, ijx = 0; ix <= count && ijx < theme.visibleCount && ix < length; ix++, ijx++) {
			if (ix < 0 || data[ix] >= 3.40282E19f
					|| data[ix] <= -3.40282E19f
					|| -2.1474836E09f == data[ix])
				continue;
			boolean reject = false;
			switch ((int)data2[ix]) {
				case 1:
					color = theme.kdjColor;
					color2 = theme.extraColor;
					break;
				case 2:
					color = theme.downColor;
					color2 = theme.avgColor;
					break;
				case 3:
					color = theme.bollColor;
					color2 = theme.macdColor;
					break;
				default:
					reject = true;
			}
			if (reject)
				continue;

			int y = (int) (valueToY(data[ix]) + 0.001f);
			if (y <= 0)
				y = 1;
			if (y > bounds.bottom)
				y = bounds.bottom - 1;
			x = ((ijx * barWidth) + bounds.left + 1) + barWidth / 2;
			Shader shader = new LinearGradient(x - barWidth / 2, y, x + barWidth / 2, y,
				color, color2, Shader.TileMode.CLAMP);
			paint.setShader(shader);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle((float) x, (float) y, (float) (barWidth / 2), paint);
			// The shader is removed after each dot so later drawing with this paint is not tinted.
			paint.setShader(null);
		}
		canvas.restore();
	}

	protected void computeExtremeLabels(Paint paint, short startIndex, short count, boolean close) {
		// Clears the previous labels first, so with no bars nothing stale is drawn.
		headerRect = null;
		blockedRect = null;
		maxText = null;
		detailText = null;

		if (null == dataSource.getBars() || dataSource.getBarCount() <= 0)
			return;

		StkSmartDef.AWSTIU_DATA_FMT [] markets = dataSource.getBars();
		short size = dataSource.getBarCount();
		int x = bounds.left + 1;
		float max = -3.40282E19f;
		float min = 3.40282E19f;
		int xpos1 = 0, xpos2 = 0;
		byte barWidth = theme.kBarWidth;
		// With close false, finds the highest high and lowest low among the visible bars and notes
		// each one's column centre; with close true it uses closes and leaves focusedRow on the
		// last visible bar.
		for (int ix = startIndex, ijx = 0; ix <= count && ijx < theme.visibleCount && ix < size; ix++, ijx++) {
			if (ix < 0)
				continue;
			if (!close) {
				// Earlier bars win ties, because only a strictly greater high replaces max.
				if (markets[ix].ulhighPrice > (long) max) {
					max = markets[ix].ulhighPrice;
					xpos1 = (ijx * barWidth) + x + barWidth / 2;
				}

				if (markets[ix].ullowPrice < (long) min) {
					min = markets[ix].ullowPrice;
					xpos2 = (ijx * barWidth) + x + barWidth / 2;
					focusedRow = ix;
				}
			} else {
				if (markets[ix].ulclosePrice > (long) max) {
					max = markets[ix].ulclosePrice;
					xpos1 = (ijx * barWidth) + x + barWidth / 2;
				}

				if (markets[ix].ulclosePrice < (long) min) {
					min = markets[ix].ulclosePrice;
					xpos2 = (ijx * barWidth) + x + barWidth / 2;
				}

				focusedRow = ix;
			}
		}

		maxText = new StringBuilder();
		detailText = new StringBuilder();
		// These locals shadow the fields: bounds here holds the text size, and the view's plot
		// area is reached as this.bounds.
		Rect bounds = new Rect();
		Rect tmp = new Rect();
		paint.setTextSize(theme.valueTextSize);
		// the maximum label starts at the bar's center and flips to its left side if it would overflow
		if (-3.40282E19f != max) {
			// The text is the price divided by priceDivisor, possibly shortened by formatAmount.
			maxText.append(formatNumber(max / theme.priceDivisor, theme.priceDivisor));
			formatAmount(maxText, max / theme.priceDivisor, (short) 7);
			paint.getTextBounds(maxText.toString(), 0, maxText.length(), bounds);
			// On the primary panel the high label sits 1.2 value-text heights below the top; other
			// panels start it at the top.
			if (settings.primaryIndex == 0) {
				tmp.top = this.bounds.top + (int) (theme.valueTextSize * 1.2f);
				tmp.bottom = tmp.top + theme.valueTextSize;
			} else {
				tmp.top = this.bounds.top;
				tmp.bottom = tmp.top + theme.valueTextSize;
			}
			tmp.left = xpos1;
			// A label that would pass the plot's right edge flips to the left of the bar: xpos
			// 400, width 50 and right edge 418 put its left edge at 350.
			if (bounds.width() + xpos1 > this.bounds.right)
				tmp.left = xpos1 - bounds.width();
			tmp.right = tmp.left + bounds.width();
			headerRect = new Rect(tmp);
		}

		if (3.40282E19f == min)
			return;

		detailText.append(formatNumber(min / theme.priceDivisor, theme.priceDivisor));
		formatAmount(detailText, min / theme.priceDivisor, (short) 7);
		paint.getTextBounds(detailText.toString(), 0, detailText.length(), bounds);
		// the minimum label sits on the bottom edge, placed like the maximum label
		tmp.bottom = this.bounds.bottom;
		tmp.top = tmp.bottom - (int) (theme.valueTextSize * 1.2f);
		tmp.left = xpos2;
		if (bounds.width() + xpos2 > this.bounds.right)
			tmp.left = xpos2 - bounds.width();
		tmp.right = tmp.left + bounds.width();
		blockedRect = new Rect(tmp);

		// now adjust it to avoid collisions with other elements
		int width = blockedRect.width();
		boolean adjusted = false;
		boolean right = false;
		boolean failed = false;
		int i = 0;
		for (short ix = 0; ix < occupiedRects.length; ix++) {
			if (null == occupiedRects[ix] || !Rect.intersects(occupiedRects[ix], blockedRect))
				continue;
			blockedRect.right = occupiedRects[ix].left - 1;
			blockedRect.left = (blockedRect.right - width) - 1;
			if (blockedRect.left < this.bounds.left) {
				blockedRect.set(tmp); // moving left would leave the view
				failed = true;
				adjusted = false;
				break;
			}
			i = ix;
			adjusted = true;
			right = true;
		}

		if (failed) {
			// try moving it to the right instead
			failed = false;
			adjusted = false;
			for (short ix = 0; ix < occupiedRects.length; ix++) {
				if (null == occupiedRects[ix] || !Rect.intersects(occupiedRects[ix], blockedRect))
					continue;
				blockedRect.left = occupiedRects[ix].right + 1;
				blockedRect.right = (blockedRect.left + width) - 1;
				if (blockedRect.right > this.bounds.right) {
					blockedRect.set(tmp); // moving right would leave the view
					failed = true;
					adjusted = false;
					break;
				}
				i = ix;
				adjusted = true;
				right = false;
			}
		}

		if (failed) {
			blockedRect = null;
			blockedRect = new Rect(tmp);
			dirty = false;
			return;
		}

		if (!adjusted)
			dirty = false;
		else {
			// compare the minimum's bar with the first bar covered by the colliding element's period
			short extreme = (short) (size - 1 - (short) (theme.chartMode == 0 ? theme.getOverviewState()
					: theme.getChartState(settings.primaryIndex)).values[i] + 1);
			if (right && focusedRow >= extreme)
				dirty = true;
			else if (!right && focusedRow <= extreme)
				dirty = true;
			else
				dirty = false;
		}
	}

	/**
	 * Draws the labels placed by computeExtremeLabels, skipping either one whose rect or text is
	 * null.
	 */
	protected void drawExtremeLabels(Canvas canvas, Paint paint, short startIndex, short count) {
		if (null == dataSource.getBars() || dataSource.getBarCount() <= 0)
			return;
		canvas.save();
		renderer.setCanvas(canvas);
		renderer.setTextAlignment((short) 1);
		paint.setTextSize(theme.valueTextSize);
		if (headerRect != null && maxText != null)
			renderer.drawLimitedText(theme.gridColor, (short) theme.valueTextSize, headerRect, maxText.toString(), (short) maxText.length());
		if (blockedRect != null && detailText != null)
			renderer.drawLimitedText(theme.gridColor, (short) theme.valueTextSize, blockedRect, detailText.toString(), (short) detailText.length());
		canvas.restore();
	}

	protected void drawInfoTable(Canvas canvas, Paint paint) {
		if (null == theme || null == dataSource || dataSource.getBarCount() <= 0)
			return;

		int lastValue = 0;
		// Values are read at the selected bar, or at the last visible bar when the selection is
		// off screen.
		short position = theme.getSelectedPos();
		short displayStart = theme.getScrollStart();
		short displayEnd   = theme.getScrollEnd();

		if (position < displayStart || position > displayEnd)
			position = displayEnd;

		int padding = 5;
		int fontSize = theme.valueTextSize;
		int width = bounds.width() - padding * 2;
		// On the primary panel each legend item starts a third of the width further right: a 410
		// px plot leaves 400, so items start at x 5, 138 and 271.
		int four = width / 3;
		int transparency = Color.argb(120, 0, 0, 0);

		byte rows = 0;
		StkTechSettings.IndicatorParams chart = theme.getChartState(settings.primaryIndex);
		if (true == theme.darkTheme)
			transparency = Color.argb(100, 240, 240, 240);

		canvas.save();
		paint.setTextSize(theme.valueTextSize);
		paint.setAntiAlias(true);
		renderer.setCanvas(canvas);
		renderer.setTextAlignment((short) 1);
		// One row per series, at most 7; code 38 has a single row showing its label only.
		rows = chart.count;
		if (38 == settings.value)
			rows = 1;
		for (int ix = 0; ix < rows && ix < 7; ix++) {
			labelText.delete(0, labelText.length());
			rightText.delete(0, rightText.length());
			labelText.append(getIndicatorLabel((byte)ix));

			// The value text and its direction come from the trend states for 33, from
			// appendTrendSign for 18 and 20 and from appendTrendArrow otherwise; code 38 shows no
			// value.
			if (33 == settings.value)
				lastValue = appendDirectionArrow((byte)ix, position, rightText);
			else if (18 == settings.value || 20 == settings.value)
				lastValue = appendTrendSign((byte)ix, position, rightText);
			else if (38 != settings.value)
				lastValue = appendTrendArrow((byte)ix, position, rightText);

			switch (settings.value) {
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 20:
				case 24:
				case 25:
				case 27:
				case 28:
				case 30:
				case 31:
				case 32:
					// The label is followed by a parameter from chart.values: 15 uses values[0]
					// for rows 0 and 1 and values[1] after; 16 does the same but gives row 2 none;
					// 17 labels only rows 0 and 1; 20 gives rows 0 and 1 their own; the rest use
					// values[ix].
					if (15 == settings.value) {
						if (ix < 2)
							labelText.append((int) chart.values[0]);
						else
							labelText.append((int) chart.values[1]);
					} else if (16 == settings.value) {
						if (ix < 2)
							labelText.append((int) chart.values[0]);
						else if (2 != ix)
							labelText.append((int) chart.values[1]);
					} else if (17 == settings.value) {
						if (ix < 2)
							labelText.append((int) chart.values[0]);
					} else if (20 == settings.value) {
						if (ix < 2)
							labelText.append((int) chart.values[ix]);
					} else
						labelText.append((int) chart.values[ix]);
					break;
				// Codes 37 and 39 have no legend and leave here.
				case 37:
				case 39:
					return;
				default:
					break;
			}

			if (settings.value != 38)
				labelText.append(":");

			paint.getTextBounds(labelText.toString(), 0, labelText.length(), textBounds);

			// columnar format
			if (settings.primaryIndex == 0) {
				labelRect.left = this.bounds.left + padding + (ix * four);
				labelRect.right = labelRect.left + textBounds.width();
				labelRect.top = bounds.top;
				labelRect.bottom = labelRect.top + theme.valueTextSize;
			} else {
				labelRect.left = this.bounds.left + padding;
				labelRect.right = labelRect.left + textBounds.width();
				labelRect.top = (bounds.top) + (int) (fontSize * 1.2f) * ix;
				labelRect.bottom = labelRect.top + theme.valueTextSize;
			}

			paint.getTextBounds(rightText.toString(), 0, rightText.length(), textBounds);
			rightRect.left = labelRect.right + 3;
			rightRect.right = rightRect.left + textBounds.width();
			rightRect.top = this.labelRect.top;
			rightRect.bottom = labelRect.bottom;

            renderer.setTextAlignment((short) 1);
            renderer.setOffset((short) 3, (short) 3);

			// indicator label text
			renderer.drawTranslucentRect(transparency, this.labelRect);
			renderer.drawLimitedText(theme.getFillColor((byte)ix), (short) fontSize, this.labelRect, labelText.toString(), (short) labelText.length());

			// indicator value displayed as appropriately highlighted or colored
			renderer.drawTranslucentRect(transparency, this.rightRect);
			// Direction colouring: red for a positive direction, green for a negative one,
			// gridColor when flat; it applies to codes 11 and 33 and to series 2 of 18 and 20.
			if (11 == settings.value || (2 == ix && 20 == settings.value)
					|| (2 == ix && 18 == settings.value) || 33 == settings.value) {
				int primary = theme.gridColor;
				if (lastValue > 0)
					primary = Color.RED;
				else if (lastValue < 0)
					primary = Color.GREEN;

				renderer.drawLimitedText(primary, (short) fontSize, this.rightRect, rightText.toString(), (short) rightText.length());
			} else {
				if (37 == settings.value)
					break;
				renderer.drawLimitedText(theme.getFillColor((byte)ix), (short) fontSize, this.rightRect, rightText.toString(), (short) rightText.length());
			}

            renderer.setOffset((short)3, (short)0);
		}
		canvas.restore();
	}

    /**
     * Formats the low or high trend value of the given bar into the buffer
     * and appends a direction arrow compared with the previous bar.
     *
     * @param valueIndex 0 for the low value, otherwise the high value.
     * @param barIndex   The bar to format.
     * @param buffer     The output buffer.
     * @return The direction flag: 1 up, -1 down, 0 otherwise.
     */
    private int appendDirectionArrow(byte valueIndex, short barIndex,
                                     StringBuilder buffer) {

        short precision = 2;                  /// Numerical formatting precision.

        // Reads the trend state array directly by bar index; unlike the cached series there is no
        // offset to apply.
        TechDataSource.TrendPoint states[] = this.dataSource.getTrendStates();
        short valueCount = this.dataSource.getTrendCount();
        StkTechSettings.IndicatorParams state = this.theme.getChartState(this.settings.primaryIndex);

        buffer.delete(0, buffer.length());

        /// Check valueIndex limits.
        if (valueIndex < 0 || (!(valueIndex < state.count)) ||
                states == null || valueCount <= 0) {

            return 0;
        }

        // Divisors 1000, 10000 and 100000 give 3, 4 and 5 decimals; 1, 10, 100 and any other
        // divisor keep 2.
        switch (this.theme.priceDivisor) {
            case 1:
                precision = 2;
                break;
            case 10:
                precision = 2;
                break;
            case 100:
                precision = 2;
                break;
            case 1000:
                precision = 3;
                break;
            case 10000:
                precision = 4;
                break;
            case 100000:
                precision = 5;
                break;
        }

        float curValue;                   /// Current value.
        float prevValue;                  /// Previous value.
        float diff = 0.0f;                                /// Value difference
        int upState = 0;
        int downState = 0;

        short prevBarIndex = (short) (barIndex - 1);

        /// Check barIndex limits.
        if (barIndex >= 0 && barIndex < valueCount) {
            if (valueIndex == 0) {
                curValue = states[barIndex].lowBound / this.theme.priceDivisor;
                if (curValue < 3.40282E19F &&
                        curValue > -3.40282E19F &&
                        curValue != 3.40282E19F) {

                    if (prevBarIndex >= 0) {
                        prevValue = states[prevBarIndex].lowBound / this.theme.priceDivisor;
                        if (prevValue < 3.40282E19F &&
                                prevValue > -3.40282E19F &&
                                prevValue != 3.40282E19F) {

                            // A previous value out of range counts as no change, so no arrow is
                            // added and the first bar never gets one.
                            diff = curValue - prevValue;
                        } else {
                            diff = 0.0f;
                        }

                        if (diff > 0) {
                            upState = 1;
                        } else if (diff < 0) {
                            downState = 1;
                        }
                    }

                    /// Format and add value to the output buffer.
                    this.formatValue(buffer, curValue, precision, (short) -1);
                } else {
                    return 0;
                }
            } else {
                curValue = states[barIndex].highBound / this.theme.priceDivisor;
                if (curValue < 3.40282E19F &&
                        curValue > -3.40282E19F &&
                        curValue != 3.40282E19F) {

                    if (prevBarIndex >= 0) {
                        prevValue = states[prevBarIndex].highBound / this.theme.priceDivisor;
                        if (prevValue < 3.40282E19F &&
                                prevValue > -3.40282E19F &&
                                prevValue != 3.40282E19F) {

                            diff = curValue - prevValue;
                        } else {
                            diff = 0.0f;
                        }

                        if (diff > 0) {
                            upState = 1;
                        } else if (diff < 0) {
                            downState = 1;
                        }
                    }

                    /// Format and add value to the output buffer.
                    this.formatValue(buffer, curValue, precision, (short) -1);
                } else {
                    return 0;
                }
            }
        } else {
            return 0;
        }

        if (0 == diff) {
            upState = 0;
            downState = 0;
        }

        if (1 == upState) {
            buffer.append("\u2191");
            return 1;
        } else if (1 == downState) {
            buffer.append("\u2193");
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Formats the indicator value at the given bar into the buffer and
     * appends a direction arrow compared with the previous value.
     *
     * @param valueIndex     The index of the indicator value line.
     * @param indicatorIndex The bar index.
     * @param buffer         The output buffer.
     * @return A direction for the value: 1 up, -1 down, 0 otherwise.
     */
    protected int appendTrendSign(byte valueIndex, short indicatorIndex,
                                  StringBuilder buffer) {

        float values[] = this.dataSource.getCachedValues(this.settings.value, valueIndex);    /// All stored values
        short valueCount = this.dataSource.getCachedValueCount(this.settings.value, valueIndex);        /// Value count
        StkTechSettings.IndicatorParams state = this.theme.getChartState(this.settings.primaryIndex);

        buffer.delete(0, buffer.length());

        /// Check valueIndex limits.
        if (valueIndex < 0 || (!(valueIndex < state.count)) ||
                values == null || valueCount <= 0) {
            return 0;
        }

        short precision = 2;                  /// Numerical formatting precision.

        switch (this.theme.priceDivisor) {
            case 1:
                precision = 2;
                break;
            case 10:
                precision = 2;
                break;
            case 100:
                precision = 2;
                break;
            case 1000:
                precision = 3;
                break;
            case 10000:
                precision = 4;
                break;
            case 100000:
                precision = 5;
                break;
        }

        // Shifts the bar index onto the series: 200 bars with 180 values map bar 150 to value 130.
        short offsetBars = this.dataSource.getBarCount();
        offsetBars -= valueCount;

        indicatorIndex -= offsetBars;

        short prevIndicatorIndex = (short) (indicatorIndex - 1);
        float currentValue;                                            /// Current value
        float previousValue;                                            /// Previous value
        float difference = 0.0f;                              /// Value difference

        int upState = 0;                              /// Up arrow state
        int downState = 0;                              /// Down arrow state

        int returnUpValue = 0;                              /// Up direction to return
        int returnDownValue = 0;                              /// Down direction to return

        if (indicatorIndex >= 0 && indicatorIndex < valueCount) {
            currentValue = values[indicatorIndex];
            if (currentValue < 3.40282E19F &&
                    currentValue > -3.40282E19F &&
                    currentValue != 3.40282E19F) {

                /// For the third value line the returned direction follows the sign of the value.
                if ((byte) 2 == valueIndex) {

                    // Example: a value of -0.5 rising from -0.8 returns -1, so the legend colours
                    // it as negative, yet an up arrow is appended.
                    if (currentValue > 0) {
                        returnUpValue = 1;
                    } else if (currentValue < 0) {
                        returnDownValue = 1;
                    }

                    if (prevIndicatorIndex >= 0) {
                        previousValue = values[prevIndicatorIndex];
                        if (previousValue < 3.40282E19F &&
                                previousValue > -3.40282E19F &&
                                previousValue != 3.40282E19F) {

                            difference = currentValue - previousValue;
                        } else {
                            difference = 0.0f;
                        }

                        if (difference > 0) {
                            upState = 1;
                        } else if (difference < 0) {
                            downState = 1;
                        }
                    }
                } else {
                    if (prevIndicatorIndex >= 0) {
                        previousValue = values[prevIndicatorIndex];
                        if (previousValue < 3.40282E19F &&
                                previousValue > -3.40282E19F &&
                                previousValue != 3.40282E19F) {

                            difference = currentValue - previousValue;
                        } else {
                            difference = 0.0f;
                        }

                        if (difference > 0) {
                            upState = 1;
                            returnUpValue = 1;
                        } else if (difference < 0) {
                            downState = 1;
                            returnDownValue = 1;
                        }
                    }
                }

                /// Use more decimals when the pixel scale is larger than 2000.
                if (precision == 2 && this.pixelScale > 2000) {
                    precision = 4;
                }

                this.formatValue(buffer, currentValue, precision, (short) -1);
            }
        }

        // Other series report no direction when unchanged; series 2 keeps its sign-based
        // direction.
        if ((byte) 2 != valueIndex && 0.0f == difference) {
            returnUpValue = 0;
            returnDownValue = 0;
        }

        if (1 == upState) {
            buffer.append("\u2191");
        } else if (1 == downState) {
            buffer.append("\u2193");
        }

        if (1 == returnUpValue) {
            return 1;
        } else if (1 == returnDownValue) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * An additional method for appending the direction arrow together with value to the buffer.
     *
     * @param valueIndex The index of the indicator value line.
     * @param barIndex   The bar index.
     * @param buffer     The output buffer.
     * @return A direction of the value: 1 up, -1 down, 0 otherwise.
     */
    protected int appendTrendArrow(byte valueIndex, short barIndex,
                                   StringBuilder buffer) {

        float values[] = this.dataSource.getCachedValues(this.settings.value, valueIndex);    /// All stored values
        short valueCount = this.dataSource.getCachedValueCount(this.settings.value, valueIndex);        /// Value count
        StkTechSettings.IndicatorParams state = this.theme.getChartState(this.settings.primaryIndex);

        buffer.delete(0, buffer.length());

        /// Check valueIndex limits.
        if (valueIndex < 0 || (!(valueIndex < state.count)) ||
                values == null || valueCount <= 0) {
            return 0;
        }

        short precision = 2;                  /// Numerical formatting precision.

        switch (this.theme.priceDivisor) {
            case 1:
                precision = 2;
                break;
            case 10:
                precision = 2;
                break;
            case 100:
                precision = 2;
                break;
            case 1000:
                precision = 3;
                break;
            case 10000:
                precision = 4;
                break;
            case 100000:
                precision = 5;
                break;
        }

        short offsetBars = this.dataSource.getBarCount();
        offsetBars -= valueCount;

        /// Precision by indicator type
        switch (this.settings.value) {
            case 13:
            case 19:
                precision = 0;
                break;
            case 14:
            case 15:
            case 23:
            case 24:
            case 25:
            case 26:
                precision = 2;
                break;
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
                precision = 0;
                break;
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
                precision = 2;
                break;
            case 60:
            case 62:
            case 63:
            case 64:
            case 65:
                precision = 0;
                break;
            case 61:
                precision = 2;
                break;
            default:
                break;
        }

        short indicatorIndex = (short) (barIndex - offsetBars);
        short prevIndicatorIndex = (short) (indicatorIndex - 1);

        float currentValue;                   /// Current value.
        float previousValue;                  /// Previous value.
        float ftmp = 0.0f;

        int upState = 0;
        int downState = 0;

        if (indicatorIndex >= 0 && indicatorIndex < valueCount) {
            currentValue = values[indicatorIndex];

            if (currentValue < 3.40282E19F &&
                    currentValue > -3.40282E19F &&
                    currentValue != 3.40282E19F) {

                if (prevIndicatorIndex >= 0) {
                    previousValue = values[prevIndicatorIndex];
                    if (previousValue < 3.40282E19F &&
                            previousValue > -3.40282E19F &&
                            previousValue != 3.40282E19F) {

                        ftmp = currentValue - previousValue;
                    } else {
                        ftmp = 0.0f;
                    }

                    if (ftmp > 0) {
                        upState = 1;
                    } else if (ftmp < 0) {
                        downState = 1;
                    }
                }

                /// If pixel scale is more than 2000, use more decimals.
                if (precision == 2 && this.pixelScale > 2000) {
                    precision = 4;
                }

                /// Indicator type 27 is displayed divided by 100.
                this.formatValue(buffer, 27 == this.settings.value ? currentValue / 100.0F : currentValue,
                        precision, (short) -1);
            } else {
                return 0;
            }
        } else {
            return 0;
        }

        if (0.0f == ftmp) {
            upState = 0;
            downState = 0;
        }

        if (1 == upState) {
            buffer.append("\u2191");
            return 1;
        } else if (1 == downState) {
            buffer.append("\u2193");
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * This method returns indicator label string of the currently
     * displayed indicator with a given index.
     *
     * @param valueIndex The index of the indicator value.
     * @return A title line for the value with the given valueIndex.
     */
    protected String getIndicatorLabel(byte valueIndex) {

        // Only indices 0 to 6 get a label, matching drawInfoTable's limit of 7 rows.
        if (valueIndex < 0 || valueIndex > 6) {
            return new String("");
        }

        String indicatorLabel = null;
        // Kinds 3 and 4 use their own fixed labels whatever the indicator code.
        if (3 == this.theme.kind) {
            switch (valueIndex) {
                case 0:
                    indicatorLabel = new String("\u8d99\u9322\u5b6b\u901a\u5929\u773c");
                    break;
                case 1:
                    indicatorLabel = new String("\u901a\u5929\u773c\u77ed\u4e00");
                    break;
                case 2:
                    indicatorLabel = new String("\u901a\u5929\u773c\u77ed\u4e8c");
                    break;
                default:
                    indicatorLabel = new String("");
                    break;
            }

            return indicatorLabel;
        } else if (4 == this.theme.kind) {
            indicatorLabel = new String("\u5929\u773c\u63a7\u76e4\u7dda");
            return indicatorLabel;
        } else {
            switch (this.settings.value) {
                case 11:
                    indicatorLabel = new String("\u95dc\u9375\u9ede");
                    break;
                case 12:
                    indicatorLabel = new String("\u7d05\u7da0\u71c8");
                    break;
                case 13:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("VOL");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("VOL");
                    } else {
                        indicatorLabel = new String("VOL");
                    }
                    break;
                case 14:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("RSI");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("RSI");
                    }
                    break;
                case 15:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("K");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("D");
                    }
                    break;
                case 16:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("K");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("D");
                    } else if (2 == valueIndex) {
                        indicatorLabel = new String("J");
                    }
                    break;
                case 17:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("fK");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("fD");
                    }
                    break;
                case 18:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("DIF");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("MACD");
                    } else {
                        indicatorLabel = new String("OSC");
                    }
                    break;
                case 19:
                    indicatorLabel = new String("OBV");
                    break;
                case 20:
                    if (2 == valueIndex) {
                        indicatorLabel = new String("DIF");
                    } else {
                        indicatorLabel = new String("BIAS");
                    }
                    break;
                case 21:
                    if (0 == valueIndex) {
                        indicatorLabel = new String("MTM");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("MA");
                    } else {
                        indicatorLabel = new String("  ");
                    }
                    break;
                case 22:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("OSC");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("MA");
                    } else {
                        indicatorLabel = new String("  ");
                    }
                    break;
                case 23:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("+DI");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("-DI");
                    } else {
                        indicatorLabel = new String("ADX");
                    }
                    break;
                case 24:
                    indicatorLabel = new String("%R");
                    break;
                case 25:
                    indicatorLabel = new String("PSY");
                    break;
                case 26:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("AR");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("BR");
                    } else {
                        indicatorLabel = new String("  ");
                    }
                    break;
                case 27:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("CCI");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("CCI");
                    }
                    break;
                case 28:
                    indicatorLabel = new String("VR");
                    break;
                case 29:
                    indicatorLabel = new String("BBI");
                    break;
                case 30:
                    indicatorLabel = new String("ROC");
                    break;
                case 31:
                    indicatorLabel = new String("EMV");
                    break;
                case 32:
                    indicatorLabel = new String("ACC");
                    break;
                case 33:
                    if (valueIndex == 0) {
                        indicatorLabel = new String("Open");
                    } else if (1 == valueIndex) {
                        indicatorLabel = new String("Close");
                    }
                    break;
                case 34:
                    indicatorLabel = new String("\u725b\u90ce\u7dda");
                    break;
                case 35:
                    indicatorLabel = new String("\u7e54\u5973\u7dda");
                    break;
                case 36:
                    indicatorLabel = new String("\u6708\u71df\u6536");
                    break;
                case 38:
                    indicatorLabel = new String("\u8da8\u52e2\u8b8a\u8272\u7dda");
                    break;
                case 40:
                    indicatorLabel = new String("\u8cc7\u9918");
                    break;
                case 41:
                    indicatorLabel = new String("\u5238\u9918");
                    break;
                case 42:
                    indicatorLabel = new String("\u7576\u6c96");
                    break;
                case 43:
                    indicatorLabel = new String("\u8cc7\u589e");
                    break;
                case 44:
                    indicatorLabel = new String("\u5238\u589e");
                    break;
                case 45:
                    indicatorLabel = new String("\u6de8\u91cf");
                    break;
                case 46:
                    indicatorLabel = new String("\u672a\u5e73\u5009");
                    break;
                case 47:
                    indicatorLabel = new String("\u6de8\u8cc7");
                    break;
                case 48:
                    indicatorLabel = new String("\u8cc7\u7528\u7387");
                    break;
                case 49:
                    indicatorLabel = new String("\u5238\u7528\u7387");
                    break;
                case 50:
                    indicatorLabel = new String("\u5238\u8cc7\u6bd4");
                    break;
                case 51:
                    indicatorLabel = new String("\u8cc7\u91cf\u6bd4");
                    break;
                case 52:
                    indicatorLabel = new String("\u5238\u91cf\u6bd4");
                    break;
                case 53:
                    indicatorLabel = new String("\u7576\u6c96\u6bd4");
                    break;
                case 60:
                    indicatorLabel = new String("\u5916\u8cc7");
                    break;
                case 61:
                    indicatorLabel = new String("\u5916\u8cc7\u7387");
                    break;
                case 62:
                    indicatorLabel = new String("\u5916\u8cb7\u8ce3");
                    break;
                case 63:
                    indicatorLabel = new String("\u6295\u8cb7\u8ce3");
                    break;
                case 64:
                    indicatorLabel = new String("\u81ea\u8cb7\u8ce3");
                    break;
                case 65:
                    indicatorLabel = new String("\u6cd5\u8cb7\u8ce3");
                    break;
                default:
                    indicatorLabel = new String("");
                    break;
            }

            // Codes above 100 name a condition in the smart filter file, so code 103 reads
            // condition 3. The file is opened and closed on every call, and a missing name gives
            // an empty label.
            if (this.settings.value > 100) {

                /// Read the name of the smart filter condition
                SmtFile smartFile = new SmtFile(this.context);
                indicatorLabel = smartFile.GetConditionName(this.settings.value - 100);
                if (indicatorLabel == null) {
                    indicatorLabel = new String("");
                }
                smartFile.Close();
            }

            return indicatorLabel;
        }
    }

    /**
     * Translate value coordinate to y pixel coordinate.
     *
     * @param value The value to translate.
     * @return A value for y pixels.
     */
    protected float valueToY(float value) {
        // Worked example: top 0, height 300, baseValue 10 and pixelScale 20 map value 15 to y 300
        // - 100 = 200; larger values map higher on screen.
        int height = contentRect.height();
        return contentRect.top + height - (value - baseValue) * pixelScale;
    }

    protected float yToValue(int y) {

        // Inverse of valueToY: y 200 in the same setup gives (300 - 200) / 20 + 10 = 15.
        int height = contentRect.height();
        return (contentRect.top + height - y) / pixelScale + baseValue;
    }

    /**
     * Format the value for the output based on the decimal precision and prefer length specified.
     *
     * @param buffer       The output buffer; it is cleared first.
     * @param val          The value to format.
     * @param precision    Decimal precision (0 chooses one from the value).
     * @param preferLength Largest precision to accept, or -1 for any.
     * @return The precision used for the given value.
     */
    protected short formatValue(StringBuilder buffer,
                                float val,
                                short precision, short preferLength) {

        buffer.delete(0, buffer.length());

        float tmpValue = val;
        // Precision 0 lets the method choose. Magnitudes of 1000 or more print as whole numbers,
        // with a K form when preferLength is set; tiny magnitudes get 3 to 9 decimals; other
        // values keep 0 and print truncated, so 5.7 gives 5.
        if (precision == 0) {
            if (0 == val) {
                buffer.append(0);
                return precision;
            }

            if (val >= 1E07F) {
                if (-1 == preferLength) {
                    // Example: 12,345,678 prints as 12345678 with preferLength -1 and as 12345K
                    // otherwise.
                    buffer.append(String.format(Locale.getDefault(), "%d", (long) (tmpValue + 1e-06F)));
                } else {
                    buffer.append(String.format("%dK", (int) (tmpValue + 1e-06F) / 1000));
                }
                return precision;
            } else if (val >= 1000.0F) {
                buffer.append(String.format("%d", (int) (tmpValue + 1e-06F)));
                return precision;
            } else if (val <= -1E06F) {
                if (-1 == preferLength) {
                    buffer.append(String.format("%d", (long) (tmpValue - 1e-06F)));
                } else {
                    buffer.append(String.format("%dK", (int) (tmpValue - 1e-06F) / 1000));
                }

                return precision;
            } else if (val <= -1000.0F) {
                buffer.append(String.format("%d", (int) (tmpValue - 1e-06F)));
                return precision;
            }

            float fTmp = Math.abs(val);
            // Each step down a power of ten adds a decimal: 0.00005 takes 5 decimals and 0.005
            // takes 3.
            if (fTmp < 0.001F) {
                if (fTmp < 1e-08F) {
                    precision = 9;
                } else if (fTmp < 1e-07F) {
                    precision = 8;
                } else if (fTmp < 1e-06F) {
                    precision = 7;
                } else if (fTmp < 1e-05F) {
                    precision = 6;
                } else if (fTmp < 0.0001F) {
                    precision = 5;
                } else if (fTmp < 0.001F) {
                    precision = 4;
                }
            } else if (fTmp < 0.01F) {
                precision = 3;
            } else if (precision > 0) {
                if (this.pixelScale >= 2000.0f) {
                    precision = 4;
                } else {
                    precision = 2;
                }
            }
        }

        // A precision above preferLength leaves the buffer empty and still returns that precision:
        // 0.000005 needs 6, so with preferLength 5 nothing is printed.
        if (-1 != preferLength && precision > preferLength) {
            return precision;
        }

        switch (precision) {
            case 0:
                buffer.append(String.format("%d", (int) tmpValue));
                break;
            case 1:
                if (tmpValue > 0) {
                    buffer.append(String.format("%.01f", tmpValue + 0.001F));
                } else if (tmpValue < 0) {
                    buffer.append(String.format("%.01f", tmpValue - 0.001F));
                } else {
                    buffer.append(String.format("%.01f", tmpValue));
                }
                break;
            case 2:
                // Positive values get a small bump upward and negative ones downward before
                // rounding, so a float stored just under a rounding step still rounds away from
                // zero; from 7 decimals up no bump is added.
                if (tmpValue > 0) {
                    buffer.append(String.format("%.02f", tmpValue + 0.0001F));
                } else if (tmpValue < 0) {
                    buffer.append(String.format("%.02f", tmpValue - 0.0001F));
                } else {
                    buffer.append(String.format("%.02f", tmpValue));
                }
                break;
            case 3:
                if (tmpValue > 0) {
                    buffer.append(String.format("%.03f", tmpValue + 1e-05F));
                } else if (tmpValue < 0) {
                    buffer.append(String.format("%.03f", tmpValue - 1e-05F));
                } else {
                    buffer.append(String.format("%.03f", tmpValue));
                }
                break;
            case 4:
                if (tmpValue > 0) {
                    buffer.append(String.format("%.04f", tmpValue + 1e-06F));
                } else if (tmpValue < 0) {
                    buffer.append(String.format("%.04f", tmpValue - 1e-06F));
                } else {
                    buffer.append(String.format("%.04f", tmpValue));
                }
                break;
            case 5:
                if (tmpValue > 0) {
                    buffer.append(String.format("%.05f", tmpValue + 1e-07F));
                } else if (tmpValue < 0) {
                    buffer.append(String.format("%.05f", tmpValue - 1e-07F));
                } else {
                    buffer.append(String.format("%.05f", tmpValue));
                }
                break;
            case 6:
                if (tmpValue > 0) {
                    buffer.append(String.format("%.06f", tmpValue + 1e-08F));
                } else if (tmpValue < 0) {
                    buffer.append(String.format("%.06f", tmpValue - 1e-08F));
                } else {
                    buffer.append(String.format("%.06f", tmpValue));
                }
                break;
            case 7:
                buffer.append(String.format("%.07f", tmpValue));
                break;
            case 8:
                buffer.append(String.format("%.08f", tmpValue));
                break;
            case 9:
                buffer.append(String.format("%.09f", tmpValue));
                break;
            default:
                break;
        }
        return precision;
    }

    /**
     * Format number based on decimal precision.
     *
     * @param value      A number to format.
     * @param multiplier The price divisor that selects the number of decimals (1, 10, 100, ...).
     * @return A string representation of the value.
     */
    protected String formatNumber(float value, int multiplier) {
        // The divisor sets the decimals: 1 gives a truncated integer, 10 one decimal and so on up
        // to 100000 with five; any other divisor gives two, and 12.3 with divisor 100 gives 12.30.
        switch (multiplier) {
            case 1:
                return String.format("%d", (int) value);
            case 10:
                return String.format("%.01f", value);
            case 100:
                return String.format("%.02f", value);
            case 1000:
                return String.format("%.03f", value);
            case 10000:
                return String.format("%.04f", value);
            case 100000:
                return String.format("%.05f", value);
        }

        return String.format("%.02f", value);
    }

	protected byte recentLog;
	
	/**
	 * Which menu group the chosen indicator came from: 0 for group 1, 1 for group 2, 2 for group
	 * 3; sent in the low bits of arg1 with code 11.
	 */
	protected byte indicatorParam;
	
	/**
	 * Indicator code chosen in the menu, sent as arg2 with code 11 and used to pick the parameter
	 * dialog's content.
	 */
	protected byte selectedCode;

	protected void formatAmount(final StringBuilder ptrStr, final float value, final short digit) {
		// Rewrites ptrStr only when it is longer than digit characters, one fewer for negatives to
		// allow the sign. The bands are powers of ten around digit: above 10^(2·digit) B, from
		// 10^(digit+2) M, from 10^digit K, then a plain integer and, for text with a decimal
		// point, one to four decimals.
		short tempDigit = 0;
		if (value < 0) {
			tempDigit = (short)(digit - 1);
		} else {
			tempDigit = digit;
		}
		String tempStr = null;
		if (ptrStr.length() > tempDigit) {
			// Worked example with digit 7: text 12345.67 has 8 characters and a point, and the
			// value is under 10^5 but at least 10^4, so it becomes 12345.7; text 123456789 has no
			// point and falls in the K band, giving 123456K.
			if (ptrStr.indexOf(".") >= 0) {
				if (Math.abs(value) - Math.pow(10, tempDigit * 2) > 0) {
					tempStr = String.format("%dB", (long)value / 1000000000);
				} else if (Math.abs(value) - Math.pow(10, tempDigit * 2) < 0
						&& Math.abs(value) - Math.pow(10, tempDigit + 2) >= 0) {
					tempStr = String.format("%dM", (long)value / 1000000);
				} else if (Math.abs(value) - Math.pow(10, tempDigit + 2) < 0
						&& Math.abs(value) - Math.pow(10, tempDigit) >= 0) {
					tempStr = String.format("%dK", (long)value / 1000);
				} else if (Math.abs(value) - Math.pow(10, tempDigit) < 0
						&& Math.abs(value) - Math.pow(10, tempDigit - 2) >= 0) {
					tempStr = String.format("%d", (int)value);
				} else if (Math.abs(value) - Math.pow(10, tempDigit - 2) < 0
						&& Math.abs(value) - Math.pow(10, tempDigit - 2) < 0
						&& Math.abs(value) - Math.pow(10, tempDigit - 3) >= 0) {
					tempStr = String.format("%.01f", value);
				} else if (Math.abs(value) - Math.pow(10, tempDigit - 3) < 0
						&& Math.abs(value) - Math.pow(10, tempDigit - 4) >= 0) {
					tempStr = String.format("%.02f", value);
				} else if (Math.abs(value) - Math.pow(10, tempDigit - 4) < 0
						&& Math.abs(value) - Math.pow(10, tempDigit - 5) >= 0) {
					tempStr = String.format("%.03f", value);
				} else if (Math.abs(value) - Math.pow(10, tempDigit - 6) < 0) {
					tempStr = String.format("%.04f", value);
				}
			} else {
				if (Math.abs(value) - Math.pow(10, tempDigit * 2) > 0) {
					tempStr = String.format("%dB", (long)value / 1000000000);
				} else if (Math.abs(value) - Math.pow(10, tempDigit * 2) < 0
						&& Math.abs(value) - Math.pow(10, tempDigit + 2) >= 0) {
					tempStr = String.format("%dM", (long)value / 1000000);
				} else if (Math.abs(value) - Math.pow(10, tempDigit + 2) < 0
						&& Math.abs(value) - Math.pow(10, tempDigit) >= 0) {
					tempStr = String.format("%dK", (long)value / 1000);
				} else if (Math.abs(value) - Math.pow(10, tempDigit) < 0) {
					tempStr = String.format("%d", (int)value);
				}
			}
		}

		if (tempStr != null) {
			// When no band matches, the text is left as given.
			ptrStr.delete(0, ptrStr.length());
			ptrStr.append(tempStr);
		}
	}

	protected boolean priceRange(final StkSmartDef.AWSTIU_DATA_FMT[] dataSrc,
			short dataSrcTotal, final short recent, final short dataLength,
			float[] priceHigh, float[] priceLow) {
		// recent and dataLength are the first and last indices to scan, both inclusive; dataLength
		// must be a valid index and recent not negative, since neither is checked against the
		// array.
		int index = recent;

		priceLow[0] = 0;
		priceHigh[0] = 0;

		if (dataSrc == null || dataSrcTotal <= 0) {
			return false;
		}

		// Skips leading bars whose high or low is Integer.MIN_VALUE, the missing mark; later such
		// bars are ignored in the loop.
		while (index <= dataLength
				&& (Integer.MIN_VALUE == dataSrc[index].ulhighPrice
						|| Integer.MIN_VALUE == dataSrc[index].ullowPrice)) {
			index++;
		}

		// With no usable bar the range is 0 to 1 and the method still returns true, so drawing
		// proceeds on a non-empty scale.
		if (index > dataLength) {
			priceHigh[0] = 1;
			priceLow[0] = 0;
			return true;
		} else {
			priceHigh[0] = dataSrc[index].ulhighPrice;
			priceLow[0] = dataSrc[index].ullowPrice;
		}

		for (int j = index + 1; j <= dataLength; j++) {
			if (Integer.MIN_VALUE != dataSrc[j].ulhighPrice
					&& Integer.MIN_VALUE != dataSrc[j].ullowPrice) {
				if (priceHigh[0] < dataSrc[j].ulhighPrice) {
					priceHigh[0] = dataSrc[j].ulhighPrice;
				}

				if (priceLow[0] > dataSrc[j].ullowPrice) {
					priceLow[0] = dataSrc[j].ullowPrice;
				}
			}
		}
		// The scan works on raw integer prices; the result is divided by priceDivisor to match the
		// values drawCandle plots.
		priceHigh[0] = priceHigh[0] / theme.priceDivisor;
		priceLow[0] = priceLow[0] / theme.priceDivisor;

		return true;
	}

	protected boolean volumeRange(final short recent, final short dataLength,
			float[] volumeHigh, float[] volumeLow) {
		// Same scan as priceRange over the volumes of the data source's own bars, with no divisor
		// applied.
		int index = recent;
		
		volumeLow[0] = 0;
		volumeHigh[0] = 0;

		if (dataSource.getBars() == null || dataSource.getBarCount() <= 0) {
			return false;
		}

		StkSmartDef.AWSTIU_DATA_FMT[] dataSrc = dataSource.getBars();
		
		while (index <= dataLength
				&& Integer.MIN_VALUE == dataSrc[index].ulvolume) {
			index++;
		}

		if (index > dataLength) {
			volumeHigh[0] = 1;
			volumeLow[0] = 0;
			return true;
		} else {
			volumeHigh[0] = dataSrc[index].ulvolume;
			volumeLow[0] = dataSrc[index].ulvolume;
		}

		for (int j = index + 1; j <= dataLength; j++) {
			if (Integer.MIN_VALUE != dataSrc[j].ulvolume) {
				if (volumeHigh[0] < dataSrc[j].ulvolume) {
					volumeHigh[0] = dataSrc[j].ulvolume;
				}

				if (volumeLow[0] > dataSrc[j].ulvolume) {
					volumeLow[0] = dataSrc[j].ulvolume;
				}
			}
		}
		return true;
	}

	protected boolean floatRange(final float[] float_data, short dataSrcTotal,
			final short recent, final short dataLength, float[] indicatorHigh,
			float[] indicatorLow) {
		// Same contract as priceRange for a float series, except that negative start indices are
		// allowed and skipped, which happens when the visible range begins before the series does.
		int index = recent;

		indicatorLow[0] = 0;
		indicatorHigh[0] = 0;

		if (float_data == null || dataSrcTotal <= 0) {
			return false;
		}

		// Skip negative indexes and values that are out of range, NaN or unset.
		while (index <= dataLength
				&& (index < 0 || (!(float_data[index] < 3.40282E19F)
						|| !(float_data[index] > -3.40282E19F) || Integer.MIN_VALUE == float_data[index]))) {
			index++;
		}

		if (index > dataLength) {
			indicatorHigh[0] = 1;
			indicatorLow[0] = 0;
			return true;
		} else {
			indicatorHigh[0] = float_data[index];
			indicatorLow[0] = float_data[index];
		}

		for (int j = index + 1; j <= dataLength; j++) {
			if (j >= 0 && float_data[j] < 3.40282E19F
					&& float_data[j] > -3.40282E19F
					&& Integer.MIN_VALUE != float_data[j]) {
				if (indicatorHigh[0] < float_data[j]) {
					indicatorHigh[0] = float_data[j];
				}

				if (indicatorLow[0] > float_data[j]) {
					indicatorLow[0] = float_data[j];
				}
			}
		}

		return true;
	}

	protected boolean quoteRange(final TechDataSource.TrendPoint[] quoteData, short dataSrcTotal,
			final short recent, final short dataLength, float[] quoteHigh,
			float[] quoteLow) {
		// Scans trend points; a null point before the first usable one makes it return false,
		// while later nulls are skipped.
		int index = recent;

		quoteLow[0] = 0;
		quoteHigh[0] = 0;

		if (quoteData == null || dataSrcTotal <= 0) {
			return false;
		}

		while (index <= dataLength) {
			if (quoteData[index] == null) {
				return false;
			}

			if (Integer.MIN_VALUE != quoteData[index].lowBound
					&& Integer.MIN_VALUE != quoteData[index].highBound) {
				break;
			}
			index++;
		}
		if (index > dataLength) {
			quoteHigh[0] = 1;
			quoteLow[0] = 0;
			return true;
		}
		
		// Both ends of the range use the larger of each point's two bounds.
		quoteHigh[0] = Math.max(quoteData[index].lowBound, quoteData[index].highBound);
		quoteLow[0] = quoteHigh[0];

		for (int j = index + 1; j <= dataLength; j++) {
			if (quoteData[j] != null) {
				if (Integer.MIN_VALUE != quoteData[j].lowBound
						&& Integer.MIN_VALUE != quoteData[j].highBound) {
					if (quoteHigh[0] < Math.max(quoteData[j].lowBound, quoteData[j].highBound)) {
						quoteHigh[0] = Math.max(quoteData[j].lowBound, quoteData[j].highBound);
					}
					
					if (quoteLow[0] > Math.max(quoteData[j].lowBound, quoteData[j].highBound)) {
						quoteLow[0] = Math.max(quoteData[j].lowBound, quoteData[j].highBound);
					}
				}
			}

		}

		quoteHigh[0] = quoteHigh[0] / theme.priceDivisor;
		quoteLow[0] = quoteLow[0] / theme.priceDivisor;

		return true;
	}

	protected boolean handleTouch(final MotionEvent event) {
		// Kind 6, and variant 5 at level -1, swallow the touch without action; otherwise lifting
		// the finger opens the indicator menu. Every path consumes the event.
		if (6 == theme.kind) {
			return true;
		}

		int action = event.getAction();

		if (StkTech.pageSettings.getVariant() == 5
				&& -1 == StkTech.pageSettings.getLevel()) {
			return true;
		}

		if (action == MotionEvent.ACTION_UP) {
			showIndicatorDialog();
		}

		return true;
	}
	
	private void markSelectedItems() {
		int itemsLength = childSettings.length;
	
		// Markets with id 2 or less offer only the technical group, so a choice from another group
		// falls back to group 0 with code 13 on panel 1 or 14 on panel 2; panel 0 keeps its code.
		if (2 >= theme.getMarketId()) {
			if (0 != indicatorParam) {
				indicatorParam = 0;
				
				if (1 == settings.primaryIndex) {
					selectedCode = (byte)13;
				} else if (2 == settings.primaryIndex) {
					selectedCode = (byte)14;
				}
			}
		}

		// Marks each child whose index equals selectedCode by appending its text to the group
		// title, setting enabled and adding a check mark, so it must run on arrays fresh from
		// getScalePtrStrs.
		if (0 == indicatorParam) {
			for (int i = 0; i < groupCounts[1]; i++) {
				if (null == childSettings[1][i]) {
					// A null slot in the technical list stops here with service id, market id,
					// list size and position in the message.
					throw new RuntimeException("AppVersion : " + theme.getServiceId() + "Version : " + theme.getMarketId()
							+ "Items size : " + childSettings[1].length + " i : " + i);
				}
				
				if (childSettings[1][i].index == selectedCode) {
					groupSettings[1].title += "-" + childSettings[1][i].text;
					
					childSettings[1][i].enabled = true;
					
					childSettings[1][i].text += "  √";
				}
			}
		} else if (1 == indicatorParam) {
			// Groups 2 and 3 are marked only when the arrays were built with them.
			if (itemsLength > 2) {
				for (int i = 0; i < groupCounts[2]; i++) {
					if (childSettings[2][i].index == selectedCode) {
						groupSettings[2].title += "-" + childSettings[2][i].text;
						
						childSettings[2][i].enabled = true;
						
						childSettings[2][i].text += "  √";
					}
				}
			}
		} else if (2 == indicatorParam) {
			if (itemsLength > 3) {
				for (int i = 0; i < groupCounts[3]; i++) {
					if (childSettings[3][i].index == selectedCode) {
						groupSettings[3].title += "-" + childSettings[3][i].text;
						
						childSettings[3][i].enabled = true;
						
						childSettings[3][i].text += "  √";
					}
				}
			}
		}
	}
	
	private void getScalePtrStrs() {
		int version = theme.getMarketId();
		// Market id 2 or less builds two groups: the parameter entry and the technical list from
		// buildMainItems. Otherwise the arrays are sized by getCandleStyle, and when that equals
		// getSpacing the margin and institutional groups are added with 14 and 6 items.
		if (2 >= version) {
			groupCounts = new int[2];
			groupCounts[0] = 0;
			groupCounts[1] = StkTech.pageSettings.getPanelOffset();
			childSettings = new StkTechExpandableList.ChildItem[2][];
			childSettings[0] = null;
			childSettings[1] = StkTech.pageSettings.buildMainItems(groupCounts[1]);
		} else {
			groupCounts = new int[StkTech.pageSettings.getCandleStyle()];
			
			groupCounts[0] = 0;
			groupCounts[1] = StkTech.pageSettings.getPanelOffset();
			if (StkTech.pageSettings.getCandleStyle() == StkTech.pageSettings.getSpacing()) {
				groupCounts[2] = 14;
				groupCounts[3] = 6;
				
			}
			childSettings = new StkTechExpandableList.ChildItem[StkTech.pageSettings.getCandleStyle()][];
			
			childSettings[0] = null;
			childSettings[1] = StkTech.pageSettings.buildMainItems(groupCounts[1]);
			if (StkTech.pageSettings.getCandleStyle() == StkTech.pageSettings.getSpacing()) {
				childSettings[2] = new StkTechExpandableList.ChildItem[groupCounts[2]];
				childSettings[3] = new StkTechExpandableList.ChildItem[groupCounts[3]];
			}
		}
		
		// Each item index is an indicator code that drawContent switches on: 40 to 53 in this
		// group and 60 to 65 in the next.
		if (2 < version && StkTech.pageSettings.getCandleStyle() == StkTech.pageSettings.getSpacing()) {
			// Margin trading indicators
			childSettings[2][0] = new StkTechExpandableList.ChildItem();
			childSettings[2][0].text = "融資餘額";
			childSettings[2][0].index = 40;

			childSettings[2][1] = new StkTechExpandableList.ChildItem();
			childSettings[2][1].text = "融券餘額";
			childSettings[2][1].index = 41;

			childSettings[2][2] = new StkTechExpandableList.ChildItem();
			childSettings[2][2].text = "當沖量";
			childSettings[2][2].index = 42;

			childSettings[2][3] = new StkTechExpandableList.ChildItem();
			childSettings[2][3].text = "融資增減";
			childSettings[2][3].index = 43;

			childSettings[2][4] = new StkTechExpandableList.ChildItem();
			childSettings[2][4].text = "融券增減";
			childSettings[2][4].index = 44;

			childSettings[2][5] = new StkTechExpandableList.ChildItem();
			childSettings[2][5].text = "淨成交量";
			childSettings[2][5].index = 45;

			childSettings[2][6] = new StkTechExpandableList.ChildItem();
			childSettings[2][6].text = "未平倉量";
			childSettings[2][6].index = 46;

			childSettings[2][7] = new StkTechExpandableList.ChildItem();
			childSettings[2][7].text = "淨融資";
			childSettings[2][7].index = 47;

			childSettings[2][8] = new StkTechExpandableList.ChildItem();
			childSettings[2][8].text = "融資使用率";
			childSettings[2][8].index = 48;

			childSettings[2][9] = new StkTechExpandableList.ChildItem();
			childSettings[2][9].text = "融券使用率";
			childSettings[2][9].index = 49;

			childSettings[2][10] = new StkTechExpandableList.ChildItem();
			childSettings[2][10].text = "券資比";
			childSettings[2][10].index = 50;

			childSettings[2][11] = new StkTechExpandableList.ChildItem();
			childSettings[2][11].text = "資量比";
			childSettings[2][11].index = 51;

			childSettings[2][12] = new StkTechExpandableList.ChildItem();
			childSettings[2][12].text = "券量比";
			childSettings[2][12].index = 52;

			childSettings[2][13] = new StkTechExpandableList.ChildItem();
			childSettings[2][13].text = "當沖比";
			childSettings[2][13].index = 53;

			// Institutional holdings indicators
			childSettings[3][0] = new StkTechExpandableList.ChildItem();
			childSettings[3][0].text = "外資持股";
			childSettings[3][0].index = 60;

			childSettings[3][1] = new StkTechExpandableList.ChildItem();
			childSettings[3][1].text = "外資持股比率";
			childSettings[3][1].index = 61;

			childSettings[3][2] = new StkTechExpandableList.ChildItem();
			childSettings[3][2].text = "外資買賣超";
			childSettings[3][2].index = 62;

			childSettings[3][3] = new StkTechExpandableList.ChildItem();
			childSettings[3][3].text = "投信買賣超";
			childSettings[3][3].index = 63;

			childSettings[3][4] = new StkTechExpandableList.ChildItem();
			childSettings[3][4].text = "自營商買賣超";
			childSettings[3][4].index = 64;

			childSettings[3][5] = new StkTechExpandableList.ChildItem();
			childSettings[3][5].text = "法人買賣超";
			childSettings[3][5].index = 65;

			// Style 0 marks the parameter entry, which opens a dialog instead of expanding; style
			// 1 groups expand.
			groupSettings = new StkTechExpandableList.GroupItem[4];
			
			groupSettings[0] = new StkTechExpandableList.GroupItem();
			groupSettings[0].title = "指標參數設定";
			groupSettings[0].style = ((byte)0);

			groupSettings[1] = new StkTechExpandableList.GroupItem();
			groupSettings[1].title = "技術指標";
			groupSettings[1].style = ((byte)1);

			groupSettings[2] = new StkTechExpandableList.GroupItem();
			groupSettings[2].title = "融資融券";
			groupSettings[2].style = ((byte)1);

			groupSettings[3] = new StkTechExpandableList.GroupItem();
			groupSettings[3].title = "法人庫存";
			groupSettings[3].style = ((byte)1);
			
		} else {
			groupSettings = new StkTechExpandableList.GroupItem[2];
			groupSettings[0] = new StkTechExpandableList.GroupItem();
			groupSettings[0].title = "指標參數設定";
			groupSettings[0].style = (byte)0;

			groupSettings[1] = new StkTechExpandableList.GroupItem();
			groupSettings[1].title = "技術指標";
			groupSettings[1].style = (byte)1;
		}
	}
    /**
     * Cycle chosen in the operation menu, sent as arg1 with code 12.
     */
    protected byte cycleIndex;
    protected float scaleFactor;
    protected StringBuilder textBuilder;
    private ExpandableListView.OnChildClickListener childClickListener;
    private ExpandableListView.OnGroupClickListener groupClickListener;
    private ExpandableListView.OnChildClickListener cycleClickListener;

	/**
	 * Delete-confirm handler used by onTouch: the positive button removes the selected trend line
	 * and any other button clears the selection; both reset dialogShowing and repaint.
	 */
	private class DialogClickHandler implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				try {
					dialog.dismiss();
				} catch(Exception e) {
					e.printStackTrace();
				}
				if(cursor != null && -1 != cursor.getSelected()) {
					cursor.removeEntry(cursor.getSelected());
					cursor.setSelected((byte) -1);
				}
				break;
			default:
				try {
					dialog.cancel();
				} catch(Exception e) {
					e.printStackTrace();
				}
				if(cursor != null) {
					cursor.setSelected((byte) -1);
				}
				break;
			}
			dialogShowing = false;
			invalidate();
		}
    }

	private void showIndicatorDialog() {
        // Without a parent handler the choice could not be delivered, so no menu is shown.
        if (null == parentHandler) {
            return;
        }
        // Seeds the menu from the panel's current settings so the active indicator is marked.
        indicatorParam = settings.secondaryIndex;
        selectedCode = (byte) settings.value;
        
        getScalePtrStrs();
        markSelectedItems();
        
        if (errorDialog != null) {
        	errorDialog = null;
        }
        // A new dialog and list are built on every call.
        errorDialog = new AlertDialog.Builder(context).create();
        ButtonDialogView v = new ButtonDialogView(context);
        String title = "指標-視窗";
        if(settings.primaryIndex == 0) {
        	title += "一";
		} else if(1 == settings.primaryIndex) {
			title += "二";
		} else if(2 == settings.primaryIndex) {
			title += "三";
		} else if(3 == settings.primaryIndex) {
			title += "四";
		}
        callback = null;
        callback = new StkTechExpandableList(getContext(), null, groupSettings, childSettings);
        callback.setOnChildClickListener(scaleChildClickListener);
        callback.setOnGroupClickListener(scaleGroupClickListener);
        callback.setGroupIndicator(null);
        callback.setBackgroundColor(Color.BLACK);
        errorDialog.setCanceledOnTouchOutside(false);
        try {
        	// show() runs first, and the window's content is then replaced by the custom view.
        	errorDialog.show();
        } catch(Exception e) {
        	e.printStackTrace();
        }
        v.setMenuTitle(title);
        v.setView(callback);
        v.setTwoButton(true);
        v.setPositiveBtnText("設定");
        v.setNegativeBtnText("取消");
		v.setPositiveBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        try {
		        	errorDialog.dismiss();
		        } catch(Exception e) {
		        	e.printStackTrace();
		        }
		        if(null != parentHandler) {
		        	Message msg = Message.obtain(parentHandler);
		        	msg.what = 11;
		        	// primary index in the high 16 bits, secondary index in the low bits
		        	msg.arg1 = (settings.primaryIndex << 16) + (short)indicatorParam;
		        	// Example: panel 2, indicatorParam 1 and code 41 send arg1 131073, that is 2
		        	// << 16 plus 1, and arg2 41.
		        	msg.arg2 = selectedCode;
		        	msg.sendToTarget();
		        }
			}
		});
		v.setNegativeBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        try {
					errorDialog.cancel();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		v.build();
        Window w = errorDialog.getWindow();
        // -1 is MATCH_PARENT, so the dialog fills the screen.
        w.setLayout(-1, -1);
        w.setContentView(v);
    }

    private void showParameterDialog() {
        if (null != noticeDialog) {
            noticeDialog = null;
        }
        // Falls back to getContext() when the stored context was cleared; with no theme the dialog
        // cannot be configured.
        if (context == null) {
            context = getContext();
        }
        if (null == theme) {
        	return;
        }

        noticeDialog = new AlertDialog.Builder(context).create();
        ButtonDialogView v = new ButtonDialogView(context);
        // The config reads the parameters for selectedCode; cancel and the negative button restore
        // them through resetParams.
        TechIndicatorConfig config = new TechIndicatorConfig(false,this.selectedCode,this.theme, this.context);
        config.initIndicatorInfo();
        String title = "指標參數-" + config.getTitle();
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				config.resetParams();
			}
		});
        try {
        	noticeDialog.show();
        } catch(Exception e) {
        	e.printStackTrace();
        }
        v.setMenuTitle(title);
        IndicatorParamView view = new IndicatorParamView(context, v.getUserViewWidth(),
				v.getUserViewHeight(), config);
        v.setView(view);
        v.setThreeButton(true);
        v.setPositiveBtnText("設定");
        v.setNegativeBtnText("取消");
        v.setDefaultBtnText("預設");
		v.setPositiveBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        try {
					noticeDialog.dismiss();
				} catch(Exception e) {
					e.printStackTrace();
				}
				
				// Only code 13 saves its checked state before the parameter cache is copied into
				// the theme and code 61 is posted.
				if (13 == selectedCode) {
            		config.saveCheckedState();
                }
                TechIndicatorConfig.copyCacheTo(theme.getTekParams(false));
                if (null != parentHandler) {
                	Message msg = Message.obtain(parentHandler);
                	msg.what = 61;
                	msg.sendToTarget();
                }
			}
		});
		v.setNegativeBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					noticeDialog.cancel();
				} catch(Exception e) {
					e.printStackTrace();
				}
				config.resetParams();
			}
		});
		v.setDefaultBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The default button only resets the fields in the view; nothing is saved until
				// the positive button.
				view.reset();
			}
		});
		v.build();
        Window w = noticeDialog.getWindow();
        w.setBackgroundDrawableResource(android.R.color.black);
        w.setLayout(-1, -1);
        w.setContentView(v);
    }

	private void clearMenuData() {
        // Empties the cycle menu arrays; getCycleSettingStr rebuilds them when the menu is shown
        // again.
        if(null != cycleMenuGroups) {
            Arrays.fill(cycleMenuGroups, null);
            cycleMenuGroups = null;
        }
        if(null != childItems && null != childItems[0]) {
            Arrays.fill(childItems[0], null);
            childItems[0] = null;
        }
        childItems = null;
        childCounts = null;
    }

    private void markSelectedCycle() {
        // Appends the matching item's text to the group title and adds a check mark;
        // getCycleSettingStr resets the title first, so the suffix does not pile up across menus.
        for(int i=0; i<childCounts[0]; i++) {
            if(childItems[0][i].index == cycleIndex) {
            	cycleMenuGroups[0].title += ("-" + childItems[0][i].text);
                childItems[0][i].enabled = true;
                childItems[0][i].text += "  √";
            }
        }
    }

    private void getCycleSettingStr() {
        if(childCounts == null) {
            childCounts = new int[1];
        }
        // The item count and items depend on the stock type; the group object is created once and
        // only its title is reset.
        childCounts[0] = StkTech.pageSettings.getChartKind(this.theme.stockRef.type);
        childItems = new StkTechExpandableList.ChildItem[1][];
        childItems[0] = StkTech.pageSettings.buildTimeItems(childCounts[0],this.theme.stockRef.type);
        if(null == cycleMenuGroups) {
        	cycleMenuGroups = new StkTechExpandableList.GroupItem[1];
        	cycleMenuGroups[0] = new StkTechExpandableList.GroupItem();
        }
        cycleMenuGroups[0].title = "週期";
    }

    protected void showOperationMenu() {
    	// Seeds cycleIndex with the current cycle so it is marked; the dialog object is created
    	// once and reused.
    	cycleIndex = this.theme.cycle;
        getCycleSettingStr();
        markSelectedCycle();
        if(null == confirmDialog) {
    		confirmDialog = new AlertDialog.Builder(this.context).create();
    	}
        QuestionDialogView v = new QuestionDialogView(this.context);
        listener = null;
        listener = new StkTechExpandableList(this.context, null, cycleMenuGroups, childItems);
        listener.setOnChildClickListener(cycleChildClickListener);
        listener.setGroupIndicator(null);
        listener.setBackgroundColor(Color.BLACK);
        // Expands the single group so the cycle list is visible at once.
        listener.expandGroup(0);
        confirmDialog.setCanceledOnTouchOutside(false);
        try {
        	confirmDialog.show();
        } catch(Exception e) {
        	e.printStackTrace();
        }
        v.setMenuTitle("操作選單");
        v.setView(listener);
        v.setTwoButton(true);
        v.setPositiveBtnText("確定");
        v.setNegativeBtnText("取消");
        v.setPositiveBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					confirmDialog.dismiss();
				} catch(Exception e) {
					e.printStackTrace();
				}
				if(null != parentHandler) {
					Message message = Message.obtain(parentHandler);
		            message.what = 12;
		            // Code 12 carries the chosen cycle in arg1.
		            message.arg1 = cycleIndex;
		            message.sendToTarget();
		        }
			}
		});
        v.setNegativeBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					confirmDialog.cancel();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
        v.onBackPressed();
        confirmDialog.setContentView(v);
	}

    // Trend line mode bits: 1 = first point set, 2 = first point confirmed,
    // 4 = second point set, 8 = second point confirmed. At most 10 trend lines.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(view != this) {
            return false;
        }
        // Hit regions are tested in order: header area, close button, scale column, then trend
        // lines. Each region that handles the touch returns, so later regions never see it.
        Rect rect = new Rect(contentRect);
		float x1 = 0.0f, x2 = 0.0f, y1 = 0.0f, y2 = 0.0f;
		final int action = event.getActionMasked();
		final int actionIndex = event.getActionIndex();
		int pointerCount = event.getPointerCount();
		try {
			// Both positions start from pointer 0; pointer 1 is read only where a second finger
			// matters.
			x1 = event.getX(); y1 = event.getY();
			x2 = event.getX(); y2 = event.getY();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		final int touchX = (int)x1;
		final int touchY = (int)y1;
		if (crosshairRect.contains(touchX, touchY)) {
			// With enabledFlag the header opens the operation menu; otherwise lifting the finger
			// posts code 24 with crosshairRect to the frame handler.
			if(theme.enabledFlag) {
				showOperationMenu();
			} else {
				if(eventHandler != null && action == MotionEvent.ACTION_UP) {
					Message msg = Message.obtain(eventHandler);
					msg.what = 24;
					msg.obj = crosshairRect;
					msg.sendToTarget();
				}
			}
			return true;
		}
		if(null != closeButtonRect && !theme.permitted && settings.primaryIndex == 0) {
			if(null != closeButtonRect && closeButtonRect.contains(touchX, touchY)) {
				// Without a frame handler the tap falls through to the later regions.
				if(null != eventHandler) {
					Message msg = Message.obtain(eventHandler);
					msg.what = 66;
					msg.sendToTarget();
					return true;
				}
			}
		}
		// The leftmost 30 px of the scale column are left out of the menu region.
		rect.left += 30;
		if(rect.contains(touchX, touchY)) {
			if(6 == this.theme.kind) {
				return false;
			}
			return this.handleTouch(event);
		}
		// Trend lines are taken only with extraMode 1 on the primary panel; other touches are
		// returned to the caller unhandled.
		if(1 != theme.extraMode) {
			return false;
		}
		if(settings.primaryIndex != 0) {
			return false;
		}
		// drawTrendLines draws nothing until this area has been built here.
		if(null == trendArea) {
			trendArea = new Rect(bounds);
			trendArea.top += (int)(theme.valueTextSize * 1.2f);
			trendArea.bottom -= (int)(theme.valueTextSize * 1.2f);
		}
		if(null == cursor) {
			cursor = new TrendLineState();
		}
		if(!trendArea.contains(touchX, touchY)) {
			return false;
		}
		final short slotStart = theme.getScrollStart();
		final short slotEnd = theme.getScrollEnd();
		final int curCount = cursor.size();
		switch(action) {
		case MotionEvent.ACTION_DOWN: {
			// A finger landing within 3 px of a line selects it; the selection boxes appear on
			// repaint.
			byte selected = this.findNearestIndex(new Point(touchX, touchY));
			if(-1 != selected) {
				cursor.setSelected(selected);
				this.invalidate();
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			final DialogClickHandler handler = new DialogClickHandler();
			// Lifting on a selected line asks whether to delete it, with at most one dialog open
			// at a time; the draft is cleared either way.
			if(-1 != cursor.getSelected()) {
				if(!dialogShowing) {
					dialogShowing = true;
					AlertDialog alert = new AlertDialog.Builder(context)
					        .setMessage("是否刪除趨勢線？")
					        .setPositiveButton("是", handler)
					        .setNegativeButton("否", handler)
					        .create();
					alert.setCanceledOnTouchOutside(false);
					alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if(cursor != null) {
								cursor.setSelected((byte) -1);
							}
							dialogShowing = false;
							invalidate();
						}
					});
					alert.show();
				}
				cursor.clearCurrent();
			} else if(curCount >= 10) {
				AlertDialog alert = new AlertDialog.Builder(context)
	        	        .setMessage(String.format("最多只能有%d條趨勢線", Byte.valueOf((byte) 10)))
	        	        .setPositiveButton("確定", new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                	cursor.clearCurrent();
			                	try {
			                		dialog.dismiss();
			                	} catch(Exception e) {
			                		e.printStackTrace();
			                	}
			                	invalidate();
			                }
			            })
			            .create();
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			} else {
				// Tap: the column under the finger gives the bar; with kBarWidth 8, scroll start
				// 100 and x 50, (50 - 1) / 8 = 6 gives bar 106. The first tap sets the start and
				// bit 2, the second sets the end and bit 8, and the pair is committed.
				short slot = (short) ((short)((touchX - 1) / theme.kBarWidth) + slotStart);
				if(slot <= slotEnd) {
					StkSmartDef.AWSTIU_DATA_FMT bar = dataSource.getBars()[slot];
					float value = this.yToValue(touchY);
					// first point & second point
					if((cursor.mode & 2) == 2) {
						cursor.update((byte)1,value, bar.dataDate);
						cursor.mode |= 8;
					} else {
						cursor.update((byte)0,value, bar.dataDate);
						cursor.mode |= 2;
					}
					if((cursor.mode & 2) == 2 && (cursor.mode & 8) == 8) {
						// When commit stores the draft it resets it, which also sets mode back to
						// 0 through Entry.reset.
						cursor.commit();
						this.invalidate();
					}
				}
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
			if(1 == pointerCount) {
				if(true != dialogShowing) {
					Point touch = new Point(touchX, touchY);
					byte selected;
					// Until the end point is being dragged, moving over an existing line selects
					// it; once bit 4 is set selection is off, and at 10 lines the move is ignored.
					if((cursor.mode & 4) != 4) {
						selected = this.findNearestIndex(touch);
					} else {
						if(curCount >= 10) {
							return true;
						}
						selected = -1;
					}
					// Moving onto a different line selects it and drops the bit 1 preview.
					if(-1 != selected && selected != cursor.getSelected()) {
						cursor.setSelected(selected);
						if((cursor.mode & 1) == 1) {
							cursor.mode ^= 1;
						}
						this.invalidate();
					} else if(-1 == selected) {
						// Otherwise the finger drags the start point, or the end point once the
						// start is confirmed, setting bit 1 or 4. Leaving a selection clears it;
						// the preview is repainted when it changed and bits 1 and 4 are both set.
						short slot = (short) ((short)((touchX - 1) / theme.kBarWidth) + slotStart);
						if(slot <= slotEnd) {
							StkSmartDef.AWSTIU_DATA_FMT bar = dataSource.getBars()[slot];
							float value = this.yToValue(touchY);
							boolean isVd;
							// first point & second point
							if((cursor.mode & 2) == 2) {
								isVd = cursor.update((byte)1,value, bar.dataDate);
								cursor.mode |= 4;
							} else {
								isVd = cursor.update((byte)0,value, bar.dataDate);
								cursor.mode |= 1;
							}
							if(-1 != cursor.getSelected()) {
								cursor.setSelected((byte) -1);
								this.invalidate();
							} else if(true == isVd && (cursor.mode & 1) == 1 && (cursor.mode & 4) == 4) {
								this.invalidate();
							}
						}
					}
				}
			} else {
				// Two or more fingers: pointer 0 sets the start and pointer 1 the end, without
				// changing the mode bits.
				short slot = (short) ((short)((touchX - 1) / theme.kBarWidth) + slotStart);
				if(slot <= slotEnd) {
					StkSmartDef.AWSTIU_DATA_FMT bar = dataSource.getBars()[slot];
					float value = this.yToValue(touchY);
					cursor.update((byte)0,value, bar.dataDate);
					try {
						x2 = event.getX(1);
						y2 = event.getY(1);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					short slot2 = (short) ((short)(((int)x2 - 1) / theme.kBarWidth) + slotStart);
					if(slot2 <= slotEnd) {
						StkSmartDef.AWSTIU_DATA_FMT bar2 = dataSource.getBars()[slot2];
						float value2 = this.yToValue((int)y2);
						if(true == cursor.update((byte)1,value2, bar2.dataDate)) {
							this.invalidate();
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture drops the draft.
			cursor.clearCurrent();
			this.invalidate();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger down starts a two-finger line when there are fewer than 10 lines, at
			// most two pointers and nothing selected. The touched end is marked set (bit 1 or 4)
			// and unconfirmed (bit 2 or 8 cleared); if the start was not yet set, pointer 0
			// provides it.
			if(curCount < 10 && pointerCount <= 2 && cursor.getSelected() == -1) {
				short slot;
				float value;
				if(actionIndex == 0) {
					// Column only; the scroll start is added after the branch.
					slot = (short)((touchX - 1) / theme.kBarWidth);
					value = this.yToValue(touchY);
				} else if(1 == actionIndex) {
					try {
						x2 = event.getX(1);
						y2 = event.getY(1);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					slot = (short)(((int)x2 - 1) / theme.kBarWidth);
					value = this.yToValue((int)y2);
				} else {
					slot = 0;
					value = 0.0f;
				}
				slot = (short)(slot + slotStart);
				if(slot <= slotEnd) {
					StkSmartDef.AWSTIU_DATA_FMT bar = dataSource.getBars()[slot];
					cursor.update((byte)actionIndex,value, bar.dataDate);
					if(actionIndex == 0) {
						cursor.mode |= 1;
						if((cursor.mode & 2) == 2) {
							cursor.mode ^= 2;
						}
					} else {
						cursor.mode |= 4;
						if((cursor.mode & 8) == 8) {
							cursor.mode ^= 8;
						}
						if((cursor.mode & 1) != 1) {
							short slot1 = (short) ((short)((touchX - 1) / theme.kBarWidth) + slotStart);
							if(slot1 <= slotEnd) {
								float value1 = this.yToValue(touchY);
								StkSmartDef.AWSTIU_DATA_FMT temp = dataSource.getBars()[slot1];
								cursor.update((byte)0,value1, temp.dataDate);
								cursor.mode |= 1;
							}
						}
					}
					if((cursor.mode & 1) == 1 && (cursor.mode & 4) == 4) {
						this.invalidate();
					}
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers confirms that end: pointer 0 sets bit 2 and pointer 1
			// sets bit 8. The remaining finger's ACTION_UP then runs the tap path, setting the
			// unconfirmed end and committing once bits 2 and 8 are both set.
			if(curCount < 10) {
				boolean isVd;
				if(actionIndex == 0) {
					short slot = (short) ((short)((touchX - 1) / theme.kBarWidth) + slotStart);
					if(slot > slotEnd) {
						return true;
					}
					StkSmartDef.AWSTIU_DATA_FMT bar = dataSource.getBars()[slot];
					float value = this.yToValue(touchY);
					isVd = cursor.update((byte)0,value, bar.dataDate);
					cursor.mode |= 2;
				} else if(1 == actionIndex) {
					if(2 == pointerCount) {
						try {
							x2 = event.getX(1);
							y2 = event.getY(1);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					} else {
						// With more than two pointers down, the position is read from the lifted
						// pointer's index.
						int pointerIndex = actionIndex;
						try {
							x2 = event.getX(pointerIndex);
							y2 = event.getY(pointerIndex);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
					short slot = (short) ((short)(((int)x2 - 1) / theme.kBarWidth) + slotStart);
					if(slot > slotEnd) {
						return true;
					}
					StkSmartDef.AWSTIU_DATA_FMT bar = dataSource.getBars()[slot];
					float value = this.yToValue((int)y2);
					isVd = cursor.update((byte)1,value, bar.dataDate);
					cursor.mode |= 8;
				} else {
					isVd = false;
				}
				if(true == isVd) {
					this.invalidate();
				}
			}
			break;
		}
		return true;
    }
	protected byte baseFlag;
	protected byte styleFlag;
	protected byte layoutFlag;
	protected byte drawFlag;
	protected StringBuilder valueBuilder = new StringBuilder(); // Formatted value string

	// Returns the index of the trend line lying within 3 pixels of the point, or -1.
	private byte findNearestIndex(Point point) {
		if (cursor == null) return 0;
		if (trendArea == null) return 0;

		byte index = 0;
		int minDistance = -1;
		Point[] endPoints = new Point[2];
		short position[] = { 0 };
		// rightBarIndex holds the first visible bar and leftBarIndex the last.
		short rightBarIndex = theme.getScrollStart();
		short leftBarIndex = theme.getScrollEnd();
		int startX = 1 + bounds.left;
		byte barWidth = theme.kBarWidth;
		int midPoint = 0;
		int count = 0;
		count = cursor.size();
		// Lines are tested against trendArea shrunk by 3 px on each side; valid adds one pixel
		// back on the right and bottom so points on those inset edges still count as inside.
		Rect rect = new Rect(trendArea);
		rect.top += 3;
		rect.bottom -= 3;
		rect.left += 3;
		rect.right -= 3;

		Rect valid = new Rect(rect);
		valid.bottom += 1;
		valid.right += 1;

		endPoints[0] = new Point();
		endPoints[1] = new Point();
		for (int i = 0; i < count; i++) {
			TrendLineState.Entry entry = cursor.getEntry(i);
			if (null == entry) break;
			// A line whose start date is not found or lies before the first visible bar, or whose
			// end is not found or lies after the last visible bar, cannot be picked.
			if (0 != dataSource.searchBar(entry.startDate, position, theme.cycle)) continue;
			if (position[0] < rightBarIndex) continue;
			endPoints[0].x = startX + (position[0]-rightBarIndex)*barWidth;
			midPoint = ((barWidth-1)/2);
			endPoints[0].x += midPoint;
			if (0 != dataSource.searchBar(entry.endDate, position, theme.cycle)) continue;
			if (position[0] > leftBarIndex) continue;
			endPoints[1].x = startX + (position[0]-rightBarIndex)*barWidth;
			endPoints[1].x += midPoint;
			endPoints[0].y = (int)(0.001f + valueToY(entry.value));
			endPoints[1].y = (int)(0.001f + valueToY(entry.rate));
			// Lines flattened onto the inset border are skipped, like those drawTrendLines leaves
			// out.
			if (endPoints[0].x == endPoints[1].x
				&& ((endPoints[0].x == rect.left)
				||  (endPoints[0].x == rect.right))) {
				continue;
			}
			if (endPoints[0].y == endPoints[1].y
				&& ((endPoints[0].y == rect.top)
				||  (endPoints[0].y == rect.bottom))) {
				continue;
			}
			if (!valid.contains(endPoints[0].x, endPoints[0].y)) {
				continue;
			}
			if (!valid.contains(endPoints[1].x, endPoints[1].y)) {
				continue;
			}
			if (!isFarEnough(endPoints[0], endPoints[1])) {
				continue;
			}
			// Worked example: a line from (0,0) to (100,0) and a touch at (50,2) give a squared
			// distance of 4, within the limit of 9, that is 3 px.
			midPoint = distanceToLineSquared(endPoints[0], endPoints[1], point);
			if (-1 == minDistance) {
				minDistance = midPoint;
				index = (byte) i;
			}
			if (midPoint < minDistance) {
				minDistance = midPoint;
				index = (byte) i;
			}
		}
		endPoints[0] = null;
		endPoints[1] = null;
		if (index < 0) return -1;
		if (minDistance <= 9) {
			if (minDistance >= 0)
				return index;
		}
		return -1;
	}

	// A line shorter than 10 pixels cannot be picked.
	private boolean isFarEnough(Point p1, Point p2) {
		// A squared length of 100 or more means the line is at least 10 px long.
		int distance = (p1.x - p2.x) * (p1.x - p2.x)
				+ (p1.y - p2.y) * (p1.y - p2.y);
		return (distance >= 100);
	}

	private int distanceToLineSquared(Point start, Point end, Point target) {
		Point edge = new Point();
		Point projection = new Point();

		edge.x = end.x - start.x;
		edge.y = end.y - start.y;
		// Coincident ends return -1.
		int denominator = (edge.x * edge.x) + (edge.y * edge.y);
		if (0 == denominator) return -1;

		final int precision = 10000;
		// The projection factor is kept in fixed point scaled by 10000 and is not clamped, so the
		// distance is to the whole line through both ends, not just the segment.
		int relativePosition = (int) ((long) ((target.x - start.x) * edge.x + (target.y - start.y) * edge.y)
				* precision / denominator);
		projection.x = start.x + (edge.x * relativePosition / precision);
		projection.y = start.y + (edge.y * relativePosition / precision);
		denominator = ((target.x - projection.x) * (target.x - projection.x))
				+ ((target.y - projection.y) * (target.y - projection.y));
		return denominator;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Order matters: drawContent sets the scale that drawValueLabel and drawTrendLines map
		// values with, and the legend and trend lines are painted over the series.
		drawContent(canvas);
		drawInfoTable(canvas, linePaint);
		drawValueLabel(canvas, linePaint);
		if (0 == settings.primaryIndex)
			drawTrendLines(canvas, linePaint);
		super.onDraw(canvas);
	}

	private void drawValueLabel(Canvas canvas, Paint paint) {
		// Shown only for panel 0 or 127 with secondaryIndex 0, never for code 12, and only while
		// resolveTouchPosition has set a cursor.
		if ((0 != settings.primaryIndex)
			&& (127 != settings.primaryIndex)) return;
		if (0 != settings.secondaryIndex) return;
		if (12 == settings.value) return;
		if (null == theme) return;
		if (null == dataSource) return;
		if (dataSource.getBarCount() <= 0) return;
		if (-1 == cursorX) return;

		canvas.save();
		renderer.setCanvas(canvas);
		renderer.drawLine(theme.lineColor, bounds.left, cursorX, bounds.right, cursorX, false);
		float value = yToValue((int) cursorX);
		// At or past the pixel of the upper or lower bound the label shows that bound exactly instead
		// of the converted value. IndicatorChartView keeps its upper bound in minValue and its lower
		// bound in scale.
		float upper = (this instanceof IndicatorChartView) ? minValue : maxValue;
		float lower = (this instanceof IndicatorChartView) ? scale : minValue;
		if (cursorX <= (short)(0.001f + valueToY(upper))) {
			value = upper;
		} else if (cursorX >= (short) (0.001f + valueToY(lower))) {
			value = lower;
		}
		valueBuilder.delete(0, valueBuilder.length());
		// stockAttrib 17 formats by divisor through formatNumber; otherwise the divisor picks 0 to
		// 5 decimals for formatValue, so divisor 100 prints 123.456 as 123.46. formatAmount may
		// then shorten long text.
		if (17 == theme.stockAttrib) {
			valueBuilder.append(
				formatNumber(value, theme.priceDivisor));
		} else {
			int valuePrecision;
			if (1 == theme.priceDivisor) valuePrecision = 0;
			else if (10 == theme.priceDivisor) valuePrecision = 1;
			else if (100 == theme.priceDivisor) valuePrecision = 2;
			else if (1000 == theme.priceDivisor) valuePrecision = 3;
			else if (10000 == theme.priceDivisor) valuePrecision = 4;
			else valuePrecision = 5;
			formatValue(valueBuilder, value, (short)valuePrecision, (short)-1);
		}
		formatAmount(valueBuilder, value, (short)7);
		// The label sits in the bottom row of the scale column, one value-text height tall.
		bottomRect.set(contentRect);
		bottomRect.top  = bottomRect.bottom - theme.valueTextSize;
		renderer.setTextAlignment((short)2);
		renderer.drawLimitedText(
			theme.gridColor,
			(short)theme.valueTextSize,
			bottomRect,
			valueBuilder.toString(),
			(short)(valueBuilder.length()));
		canvas.restore();
	}

	private void drawInfoPanel() {
		String info = null;

		// Draws the summary for code 37: two title strings and a date label in the scale column,
		// then a three-row, four-column table over the plot area with label and value cells.
		Rect area = new Rect(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom/3);
		Rect rect = new Rect();
		linePaint.setTextSize(theme.labelTextSize+4);
		info = "賺錢";
		linePaint.getTextBounds(info, 0, 2, rect);
		// The title area is at least one text height tall, and the second title is placed one such
		// height lower.
		if (rect.height() > area.bottom) area.bottom = rect.height();
		renderer.setTextAlignment((short)2);
		renderer.drawLimitedText(theme.gridColor, (short)(theme.labelTextSize+4), area, info, (short)(info.length()));
		area.top = area.height();
		area.bottom += rect.height();
		info = "趨勢";
		renderer.drawLimitedText(theme.gridColor, (short)(theme.labelTextSize+4), area, info, (short)(info.length()));

		TechDataSource.DisplayRow line = dataSource.getDailyInfo();
		String text = (line.dateLabel != null)?line.dateLabel:"";
		linePaint.setTextSize(theme.labelTextSize);
		linePaint.getTextBounds("context", 0, 2, rect);
		area.top = area.bottom + (rect.height() * 2);
		area.bottom = (area.top + (rect.height()*2));
		// The date label is pulled up to stay inside the column's bottom edge.
		if (area.bottom > contentRect.bottom) {
			area.top = contentRect.bottom - rect.height();
			area.bottom = contentRect.bottom;
		}
		// 0xFFFFFF00 is opaque yellow in ARGB.
		renderer.drawLimitedText(0xFFFFFF00, (short)theme.labelTextSize, area, text, (short)(text.length()));

		// The plot is split into thirds by height and quarters by width: a 400 by 300 plot gives
		// 100 by 100 cells, with labels in the first and third columns and values in the second
		// and fourth.
		int virticalSlice = (bounds.height()/ 3);
		int verticalSlice = (bounds.width()/4);
		//Layout each fields
		rect = new Rect(0, 0, verticalSlice, virticalSlice);
		float ratio = getResources().getDisplayMetrics().density;
		// One text size is fitted to a cell and used for every cell.
		int textSize = renderer.fitTextSize("本次報酬", rect, ratio);
		linePaint.setTextSize(textSize);
		renderer.setTextAlignment((short)1);
		renderer.drawLimitedText(
			theme.highlightColor,
			(short)textSize,
			rect, "賺錢指標", (short) 4);
		rect.left = rect.right;
		rect.right = (rect.left+verticalSlice);
		renderer.setTextAlignment((short)0);
		String value = (line.stateLabel != null)?line.stateLabel:"";
		renderer.drawLimitedText(line.stateColor, (short) textSize, rect, value, (short) value.length());
		rect.left = rect.right;
		rect.right = (rect.left+verticalSlice);

		renderer.setTextAlignment((short)1);
		renderer.drawLimitedText(theme.highlightColor, (short)textSize, rect, "本次報酬", (short)5);
		rect.left = rect.right;
		rect.right = (rect.left+verticalSlice);
		// Float.MAX_VALUE shows an empty cell and Float.MIN_VALUE shows ---; any other value
		// prints with two decimals, with a percent sign for the rates.
		if (line.returnRate == Float.MAX_VALUE) {
			value = "";
		} else if (line.returnRate == Float.MIN_VALUE){
			value = "---";
		} else {
			value = String.format("%.2f",line.returnRate) + "%";
		}
		renderer.setTextAlignment((short)2);
		renderer.drawLimitedText(line.returnRateColor, (short)textSize, rect, value, (short)value.length());

		rect = new Rect(0, virticalSlice, verticalSlice, (virticalSlice*2));
		renderer.setTextAlignment((short)1);
		renderer.drawLimitedText(theme.highlightColor, (short)textSize, rect, "多空關鍵", (short)4);
		rect.left = rect.right;
		rect.right = (rect.left+verticalSlice);
		renderer.setTextAlignment((short)0);
		if (line.turnPrice == Float.MAX_VALUE) {
			value = "";
		} else if (line.turnPrice == Float.MIN_VALUE) {
			value = "---";
		} else {
			value = String.format("%.2f",line.turnPrice);
		}
		renderer.drawLimitedText(line.turnPriceColor, (short)textSize, rect, value, (short)value.length());
		rect.left = rect.right;
		rect.right = (rect.left+verticalSlice);
		renderer.setTextAlignment((short)1);
		renderer.drawLimitedText(theme.highlightColor, (short)textSize, rect, "過去報酬", (short)5);
		rect.left = rect.right;
		rect.right = (rect.left+verticalSlice);
		if (line.pasReturnRate == Float.MAX_VALUE) {
			value = "";
		} else if (line.pasReturnRate == Float.MIN_VALUE){
			value = "---";
		} else {
			value = String.format("%.2f",line.pasReturnRate) + "%";
		}
		renderer.setTextAlignment((short)2);
		renderer.drawLimitedText(line.pasReturnRateColor, (short)textSize, rect, value, (short)value.length());

		rect = new Rect(0, (virticalSlice*2), verticalSlice, (virticalSlice*3)-(2));
		renderer.setTextAlignment((short)1);
		renderer.drawLimitedText(theme.highlightColor, (short)textSize, rect, "多空趨勢", (short)4);
		rect.left = rect.right;
		rect.right = (rect.left+verticalSlice);
		renderer.setTextAlignment((short)0);
		value = (line.trendLabel != null)?line.trendLabel:"";
		renderer.drawLimitedText(line.trendColor, (short)textSize, rect, value, (short)value.length());
		rect.left = rect.right;
		rect.right = (rect.left+(verticalSlice));

		renderer.setTextAlignment((short)1);
		renderer.drawLimitedText(theme.highlightColor, (short)textSize, rect, "過去勝率", (short)4);
		rect.left = rect.right;
		rect.right = (rect.left+(verticalSlice));
		if (line.successRate != Float.MAX_VALUE) {
			if (line.successRate == Float.MIN_VALUE) {
				value = "---";
			} else {
				value = String.format("%.2f",line.successRate) + "%";
			}
		} else
			value = "";
		renderer.setTextAlignment((short)2);
		renderer.drawLimitedText(line.successRateColor, (short)textSize, rect, value, (short)value.length());
	}

	private void drawTrendLines(Canvas canvas, Paint paint) {
		if (0 != settings.primaryIndex) return;
		if (null == cursor) return;
		if (null == trendArea) return;

		int count = 0;
		float slope = 0.0f;
		int drawEndPoint = 0;
		Point point0 = null;
		Point point1 = null;
		// Draws each committed line as a segment between its ends with extensions to the trendArea
		// edges, plus the draft when both its points are set; the selected line also gets boxes on
		// its ends.
		short rightBarIndex = theme.getScrollStart();
		int startX = 1 + bounds.left;
		byte barWidth = theme.kBarWidth;
		int midPoint = 0;

		canvas.save();
		renderer.setCanvas(canvas);

		count = cursor.size();
		if (null == touchPoints[0]) touchPoints[0] = new Point();
		if (null == touchPoints[1]) touchPoints[1] = new Point();
		if (null == dragPoints[0]) dragPoints[0] = new Point();
		if (null == dragPoints[1]) dragPoints[1] = new Point();
		if (null == endPoints[0]) endPoints[0] = new Point();
		if (null == endPoints[1]) endPoints[1] = new Point();

		TrendLineState.Entry entry = null;
		// One more pass draws the current entry when mode bits 1 and 4 are both set.
		int size = ((1 == (cursor.mode & 1)) && (4 == (cursor.mode & 4))) ? 1 : 0;
		for (int i = 0; i < (count+size); i++) {
			if (i < count) {
				entry = cursor.getEntry(i);
			} else {
				entry = cursor.getCurrent();
			}
			if (null == entry) break;
			// Dates map back to bar indices, and a line whose start or end date is not in the data
			// is skipped; x is the column centre counted from the first visible bar.
			if (0 != dataSource.searchBar(entry.startDate, hitTestBuffer, theme.cycle)) continue;
			touchPoints[0].x = startX + ((hitTestBuffer[0])-rightBarIndex)*barWidth;
			midPoint = ((barWidth-1)/2);
			touchPoints[0].x += midPoint;
			if (0 != dataSource.searchBar(entry.endDate, hitTestBuffer, theme.cycle)) continue;
			touchPoints[1].x = startX + ((hitTestBuffer[0])-rightBarIndex)*barWidth;
			touchPoints[1].x += midPoint;
			touchPoints[0].y = (int) (0.001f + valueToY(entry.value));
			touchPoints[1].y = (int) (0.001f + valueToY(entry.rate));
            // Ends are clamped into trendArea before the slope is taken, so a line running off
            // screen is drawn towards its clamped ends.
            for (int j = 0; j < 2; ++j) {
				if ((touchPoints[j].y > trendArea.bottom)
					|| (touchPoints[j].y < trendArea.top)) {
					if (touchPoints[j].y > trendArea.bottom)
						touchPoints[j].y = trendArea.bottom;
					else if (touchPoints[j].y < trendArea.top)
						touchPoints[j].y = trendArea.top;
				}
				// adjust x
				if ((touchPoints[j].x > trendArea.right)
					|| (touchPoints[j].x < trendArea.left)) {
					if (touchPoints[j].x > trendArea.right)
						touchPoints[j].x = trendArea.right;
					else if (touchPoints[j].x < trendArea.left)
						touchPoints[j].x = trendArea.left;
				}
			}
            if (touchPoints[0].x != touchPoints[1].x)
            	slope = (float)(touchPoints[0].y - touchPoints[1].y)
					/ (touchPoints[0].x - touchPoints[1].x);
			else
				slope = 0.0f;
			// Vertical or horizontal lines flattened onto the border are skipped.
			if ((touchPoints[0].x == touchPoints[1].x)
				&& ((touchPoints[0].x == trendArea.left)
					|| (touchPoints[0].x == trendArea.right))) continue;
			if ((touchPoints[0].y == touchPoints[1].y)
				&& ((touchPoints[0].y == trendArea.top)
					|| (touchPoints[0].y == trendArea.bottom))) continue;
			// Vertical lines extend from top to bottom and horizontal ones from left to right;
			// point0 is the upper or left end.
			if (touchPoints[0].x == touchPoints[1].x) {
				dragPoints[0].x = dragPoints[1].x = touchPoints[0].x;
				dragPoints[0].y = trendArea.top;
				dragPoints[1].y = trendArea.bottom;
				if (touchPoints[0].y < touchPoints[1].y) {
					point0 = touchPoints[0];
					point1 = touchPoints[1];
				} else {
					point0 = touchPoints[1];
					point1 = touchPoints[0];
				}
			} else if (touchPoints[0].y == touchPoints[1].y) {
				dragPoints[0].y = dragPoints[1].y = touchPoints[0].y;
				dragPoints[0].x = trendArea.left;
				dragPoints[1].x = trendArea.right;
				if (touchPoints[0].x < touchPoints[1].x) {
					point0 = touchPoints[0];
					point1 = touchPoints[1];
				} else {
					point0 = touchPoints[1];
					point1 = touchPoints[0];
				}
			} else {
				if (touchPoints[0].x < touchPoints[1].x) {
					point0 = touchPoints[0];
					point1 = touchPoints[1];
				} else {
					point0 = touchPoints[1];
					point1 = touchPoints[0];
				}
				// Sloped lines: each end is extended to its side edge, and if that leaves
				// trendArea vertically it is cut at the top or bottom instead. Example with
				// trendArea x 0 to 400 and top 24: ends (10,100) and (60,50) give slope -1, the
				// left extension reaches (0,110), and the right one is cut at (86,24).
				dragPoints[0].x = trendArea.left;
				dragPoints[0].y = point0.y + (int)((dragPoints[0].x - point0.x) * slope);
				// adjust y
				if ((dragPoints[0].y > trendArea.bottom)
					|| (dragPoints[0].y < trendArea.top)) {
					if (slope > (float) 0.0)
						dragPoints[0].y = trendArea.top;
					else
						dragPoints[0].y = trendArea.bottom;
					dragPoints[0].x = point0.x + (int)((dragPoints[0].y - point0.y) / slope);
				}
				dragPoints[1].x = trendArea.right;
				dragPoints[1].y = point1.y + (int)((dragPoints[1].x - point1.x) * slope);
				// adjust y
				if ((dragPoints[1].y > trendArea.bottom)
					|| (dragPoints[1].y < trendArea.top)) {
					if (slope > (float) 0.0)
						dragPoints[1].y = trendArea.bottom;
					else
						dragPoints[1].y = trendArea.top;
					dragPoints[1].x = point1.x + (int)((dragPoints[1].y - point1.y) / slope);
				}
			}

			renderer.drawLineWidth(theme.ma1Color, touchPoints[0].x, touchPoints[0].y,
					touchPoints[1].x, touchPoints[1].y, (short)theme.secondaryLayer, false);
			renderer.drawLineWidth(theme.ma1Color, point0.x, point0.y, dragPoints[0].x, dragPoints[0].y,
					(short)theme.secondaryLayer, true);
			renderer.drawLineWidth(theme.ma1Color, point1.x, point1.y, dragPoints[1].x, dragPoints[1].y,
					(short)theme.secondaryLayer, true);
			// Only committed lines can match, because setSelected refuses indices at or above the
			// entry count and the draft is drawn with index count.
			if (i == cursor.getSelected()) {
				endPoints[0].set(touchPoints[0].x, touchPoints[0].y);
				endPoints[1].set(touchPoints[1].x, touchPoints[1].y);
				drawEndPoint = 1;
			}
			StkTechUtils.TextCompare.compareNames("tester",
				String.format(
					"TechView:drawTrendLine x0=%d, y0=%d, x1=%d, y1=%d",
					touchPoints[0].x, touchPoints[0].y, touchPoints[1].x, touchPoints[1].y));
		}

		// Handle boxes, 6 px square, are drawn only for ends inside trendArea.
		if (1 == drawEndPoint) {
			for (int i = 0; i < 2; ++i) {
				if ((endPoints[i].x < trendArea.left)
					|| (endPoints[i].x > trendArea.right)) continue;
				if ((endPoints[i].y < trendArea.top)
					|| (endPoints[i].y > trendArea.bottom)) continue;
				bottomRect.left = (endPoints[i].x - 3);
				bottomRect.top = (endPoints[i].y - 3);
				bottomRect.right = (endPoints[i].x + 3);
				bottomRect.bottom = (endPoints[i].y + 3);
				renderer.drawBorder(theme.ma2Color, bottomRect, (short)2, false);
			}
		}

		canvas.restore();
	}

	/**
	 * Holds committed trend lines (at most 10), one draft entry being edited and the selected
	 * index (-1 for none). mode holds the bits listed above onTouch; Entry.reset sets it back to
	 * 0, so clearCurrent and a storing commit also clear the bits.
	 */
	protected class TrendLineState {
		private Entry current = new Entry();
		private ArrayList<Entry> entries = new ArrayList<Entry>();
		private byte selectedIndex = -1;

		public byte mode = 0;

		public void release() {
			entries.clear();
			entries = null;
			current.release();
			current = null;
		}

		public void clear() {
			entries.clear();
			clearCurrent();
		}

		public int size() {
			return entries.size();
		}

		public Entry getEntry(int index) {
			if (index >= entries.size()) return null;
			return entries.get(index);
		}

		/**
		 * Sets the draft's start for type 0 and its end for any other type, and returns whether
		 * anything changed; dates are compared through compareDates at the theme's cycle.
		 */
		public boolean update(byte type, float value, StkSmartDef.DATE_FMT date) {
			boolean changed = false;
			if (0 == type) {
				if (0 != TechDataSource.compareDates(date, current.startDate, theme.cycle)) {
					TechDataSource.copyDate(current.startDate, date);
					changed = true;
				}
				if (current.value != value) {
					current.value = value;
					changed = true;
				}
			} else {
				if (0 != TechDataSource.compareDates(date, current.endDate, theme.cycle)) {
					TechDataSource.copyDate(current.endDate, date);
					changed = true;
				}
				if (current.rate != value) {
					current.rate = value;
					changed = true;
				}
			}
			return changed;
		}

		public void clearCurrent() {
			current.reset();
		}

		public Entry getCurrent() {
			return current;
		}

		/**
		 * Does nothing at 10 entries or when the draft's end value is exactly 0; otherwise stores
		 * a copy and resets the draft.
		 */
		public void commit() {
			if (entries.size() >= 10) return;
			if (0.0f != current.rate) {
				entries.add(new Entry(current));
				current.reset();
			}
		}

		/**
		 * position must be a valid index; only an empty list is checked.
		 */
		public void removeEntry(int position) {
			if (entries.size() <= 0) return;
			entries.remove(position);
		}

		public byte getSelected() {
			return selectedIndex;
		}

		/**
		 * Positions at or past the entry count are refused, but -1 is accepted and clears the
		 * selection.
		 */
		public void setSelected(byte position) {
			if (position >= entries.size()) return;
			selectedIndex = position;
		}

		/**
		 * value and rate are the start and end values of a line, in chart value units from
		 * yToValue.
		 */
		private class Entry {
			public float value = 0.0f;
			public float rate  = 0.0f;
			StkSmartDef.DATE_FMT startDate = new StkSmartDef.DATE_FMT();
			StkSmartDef.DATE_FMT endDate = new StkSmartDef.DATE_FMT();

			private Entry() {
				reset();
			}

			/**
			 * Copies a committed entry without touching mode, unlike the default constructor,
			 * which calls reset.
			 */
			private Entry(Entry v) {
				if (this.equals(v)) return ;
				value = v.value;
				rate = v.rate;
				TechDataSource.copyDate(startDate, v.startDate);
				TechDataSource.copyDate(endDate, v.endDate);
			}

			public void release() {
				startDate = null;
				endDate = null;
			}

			public void reset() {
				mode = 0;
				value = 0.0f;
				rate = 0.0f;
				TechDataSource.clearDate(startDate);
				TechDataSource.clearDate(endDate);
			}
		}
	}     // Header offset
	protected float topValue;


	protected void drawGridLabels(Canvas canvas, Paint paint, float maxValue, float minValue) {
		int height = this.contentRect.height();
		float prevLabelValue = 0.0F;
		// All-zero bounds mean no data: the height is split into four bands, the primary panel
		// first leaving one label height; height 300 and text size 20 give 70 px bands.
		if (0.0F == maxValue && 0.0F == minValue) {
			if (this.settings.primaryIndex == 0) {
				this.pixelScale = (height - this.theme.valueTextSize) / 4;
			} else {
				this.pixelScale = height / 4;
			}
		} else {
			// Equal bounds would divide by zero, so 50 and 50 become 100 and 0.
			if (maxValue == minValue) {
				maxValue *= 2.0F;
				minValue = 0.0F;
			}
			if (this.settings.primaryIndex == 0) {
				// Leave room for the value labels above and below the data
				this.pixelScale = (height - this.theme.valueTextSize * 1.2F * 3.0F) / (maxValue - minValue);
				// The range is then widened by 1.2 label heights in value units at each end.
				// Example: height 300, text 20 and range 100 to 150 give 228 / 50 = 4.56 px per
				// unit and about 5.26 units of padding, so 94.74 to 155.26.
				minValue -= this.theme.valueTextSize * 1.2F / this.pixelScale;
				maxValue += this.theme.valueTextSize * 1.2F / this.pixelScale;
			} else {
				// Percentage codes keep their range; the others get a minimum span chosen by
				// divisor, with the listed codes using 1 or 100 instead of the price divisor.
				short indicator = this.settings.value;
				if (24 != indicator && 15 != indicator && 16 != indicator && 17 != indicator && 14 != indicator
						&& 23 != indicator && 25 != indicator) {
					int divisor = this.theme.priceDivisor;
					switch (indicator) {
						case 13:
						case 19:
						case 39:
						case 40:
						case 41:
						case 42:
						case 43:
						case 44:
						case 45:
						case 46:
						case 47:
						case 60:
						case 62:
						case 63:
						case 64:
						case 65:
							divisor = 1;
							break;
						case 26:
						case 48:
						case 49:
						case 50:
						case 51:
						case 52:
						case 53:
						case 61:
							divisor = 100;
							break;
						default:
							break;
					}
					// Enforce a minimum visible range so that flat data still gets a readable scale
					float range = Math.abs(maxValue - minValue);
					if (Math.abs(maxValue) >= 1E07F && range < 4000.0F) {
						maxValue = 4000.0F + minValue;
					}
					// Example: divisor 100 and values 1.00 to 1.01 span 0.01, so the maximum
					// becomes 1.04.
					if (divisor == 1 || divisor == 10 || divisor == 100) {
						if (Math.abs(maxValue) < 1E07F && range < 0.04) {
							maxValue = 0.04F + minValue;
						}
					} else if (divisor == 1000) {
						if (Math.abs(maxValue) < 1E07F && range < 0.004) {
							maxValue = 0.004F + minValue;
						}
					} else if (divisor == 10000) {
						if (Math.abs(maxValue) < 1E07F && range < 0.0004) {
							maxValue = 0.0004F + minValue;
						}
					} else if (divisor == 100000 && Math.abs(maxValue) < 1E07F && range < 4e-05) {
						maxValue = 4e-05F + minValue;
					}
				}
				this.pixelScale = height / (maxValue - minValue);
			}
		}
		// Every later valueToY uses this minimum, so the padding and span changes above move where
		// the data lands.
		this.baseValue = minValue;
		canvas.save();
		this.renderer.setCanvas(canvas);
		paint.setTextSize(this.theme.labelTextSize);
		StringBuilder builder = new StringBuilder();
		Rect labelRect = new Rect();
		Rect textBounds = new Rect();
		short type = this.settings.value;
		// Codes 12, 14 to 17, 23 to 25, 34 and 35 get fixed lines at 20, 50 and 80 below; the rest
		// get three lines at quarter steps of their range.
		switch (type) {
			case 12:
			case 34:
			case 35:
			case 14:
			case 15:
			case 16:
			case 17:
			case 23:
			case 24:
			case 25:
				break;
			default:
				if (0.0F == maxValue && 0.0F == minValue) {
					if (this.settings.primaryIndex == 0) {
						for (int row = 1; row <= 3; row++) {
							int y = (int) (this.contentRect.top + height - row * this.pixelScale);
							this.renderer.drawLineWidth(this.theme.axisColor, this.bounds.left, y, this.bounds.right + 1, y, (short) this.theme.primaryLayer, true);
							this.renderer.drawLineWidth(this.theme.axisColor, this.contentRect.left - 1, y, this.contentRect.left + 6, y, (short) this.theme.primaryLayer, false);
						}
						canvas.restore();
						return;
					}
					builder.delete(0, builder.length());
					builder.append(0);
					for (int row = 1; row <= 3; row++) {
						int y = (int) (this.contentRect.top + height - row * this.pixelScale);
						this.renderer.drawLineWidth(this.theme.axisColor, this.bounds.left, y, this.bounds.right, y, (short) this.theme.primaryLayer, true);
						this.renderer.drawLineWidth(this.theme.axisColor, this.contentRect.left - 1, y, this.contentRect.left + 6, y, (short) this.theme.primaryLayer, false);
						paint.getTextBounds(builder.toString(), 0, builder.length(), textBounds);
						labelRect.left = this.contentRect.left;
						labelRect.right = this.contentRect.right;
						// Labels are centred on their line but never rise above lineOffset + 2
						// from the top of the column.
						labelRect.top = Math.max(y, this.contentRect.top + this.lineOffset + 2) - this.theme.labelTextSize / 2;
						labelRect.bottom = labelRect.top + textBounds.height();
						if (labelRect.top < this.contentRect.top + this.lineOffset + 2) {
							labelRect.top = this.contentRect.top + this.lineOffset + 2;
							labelRect.bottom = labelRect.top + textBounds.height();
						}
						this.renderer.setTextAlignment((short) 2);
						this.renderer.drawLimitedText(this.theme.gridColor, (short) this.theme.labelTextSize, labelRect, builder.toString(), (short) builder.length());
					}
					canvas.restore();
					return;
				}
				StringBuilder prevLabel = new StringBuilder();
				StringBuilder firstLabel = new StringBuilder();
				float step = (maxValue - minValue) / 4.0F;
				for (int row = 0; row < 3; row++) {
					// Lines sit at one, two and three quarters of the range; a line at or below
					// the bottom edge is skipped.
					float value = (row + 1) * step + minValue;
					int y = (int) (valueToY(value) + 0.001F);
					builder.delete(0, builder.length());
					if (y < this.contentRect.bottom) {
						if (10 != this.settings.value && 38 != this.settings.value) {
							int divisor = this.theme.priceDivisor;
							// Default decimals: divisor 1, 10 or 100 gives 2, 1000 gives 3, 10000
							// gives 4, 100000 gives 5, any other 1; the codes below override this.
							int decimals = divisor != 1 && divisor != 10 && divisor != 100
									? divisor != 1000 ? divisor != 10000 ? divisor != 100000 ? 1 : 5 : 4 : 3 : 2;
							switch (this.settings.value) {
								case 13:
								case 19:
								case 39:
								case 40:
								case 41:
								case 42:
								case 43:
								case 44:
								case 45:
								case 46:
								case 47:
								case 60:
								case 62:
								case 63:
								case 64:
								case 65:
									decimals = 0;
									break;
								case 26:
								case 48:
								case 49:
								case 50:
								case 51:
								case 52:
								case 53:
								case 61:
									decimals = 2;
									break;
								case 27:
									value /= 100.0F;
									break;
								default:
									break;
							}
							formatValue(builder, value, (short) decimals, (short) 5);
						} else {
							// For price codes 10 and 38 on the primary panel the label shows the
							// value at the rounded pixel row, so it matches the line; decimals
							// follow the divisor, from 0 for 1 up to 5.
							if (this.settings.primaryIndex == 0) {
								value = yToValue(y);
							}
							if (17 == this.theme.stockAttrib) {
								builder.append(formatNumber(value, this.theme.priceDivisor));
							} else {
								int divisor = this.theme.priceDivisor;
								formatValue(builder, value,
										divisor != 1
										? divisor != 10
										? divisor != 100
										? divisor != 1000 ? divisor != 10000 ? (short) 5 : (short) 4 : (short) 3
										: (short) 2 : (short) 1 : (short) 0, (short) 5);
							}
						}
						formatAmount(builder, value, (short) 7);
						// Drop a leading minus from the label below a zero line
						if (1 == row) {
							// Example: a scaled range of -10 to 10 gives rows -5, 0 and 5; as the
							// middle row is 0 and row 0's text holds a minus, the top label is
							// rebuilt from that text without the sign.
							firstLabel.append(prevLabel);
							prevLabelValue = value;
						} else if (2 == row && prevLabelValue <= 1e-06F && prevLabelValue >= -1e-06F
								&& firstLabel.indexOf("-") != -1) {
							firstLabel.deleteCharAt(firstLabel.indexOf("-"));
							builder.delete(0, builder.length());
							builder.append(firstLabel);
						}
						prevLabel.delete(0, prevLabel.length());
						prevLabel.append(builder);
						this.renderer.drawLineWidth(this.theme.axisColor, this.bounds.left, y, this.bounds.right + 1, y, (short) this.theme.primaryLayer, true);
						this.renderer.drawLineWidth(this.theme.axisColor, this.contentRect.left - 1, y, this.contentRect.left + 6, y, (short) this.theme.primaryLayer, false);
						paint.getTextBounds(builder.toString(), 0, builder.length(), textBounds);
						labelRect.left = this.contentRect.left;
						labelRect.right = this.contentRect.right;
						labelRect.top = Math.max(y, this.contentRect.top + this.lineOffset + 2) - this.theme.labelTextSize / 2;
						labelRect.bottom = labelRect.top + textBounds.height();
						if (labelRect.top < this.contentRect.top + this.lineOffset + 2) {
							labelRect.top = this.contentRect.top + this.lineOffset + 2;
							labelRect.bottom = labelRect.top + textBounds.height();
						}
						this.renderer.setTextAlignment((short) 2);
						this.renderer.drawLimitedText(this.theme.gridColor, (short) this.theme.labelTextSize, labelRect, builder.toString(), (short) builder.length());
					}
				}
				canvas.restore();
				return;
		}
		// Percentage indicators use fixed grid lines
		float[] levels = {20.0F, 50.0F, 80.0F};
		// Fixed levels for percentage codes, labelled as whole numbers.
		for (int row = 0; row < 3; row++) {
			int y = (int) (valueToY(levels[row]) + 0.001F);
			this.renderer.drawLineWidth(this.theme.axisColor, this.bounds.left, y, this.bounds.right + 1, y, (short) this.theme.primaryLayer, true);
			this.renderer.drawLineWidth(this.theme.axisColor, this.contentRect.left - 1, y, this.contentRect.left + 6, y, (short) this.theme.primaryLayer, false);
			builder.delete(0, builder.length());
			builder.append(String.format("%d", Integer.valueOf((int) levels[row])));
			paint.getTextBounds(builder.toString(), 0, builder.length(), textBounds);
			labelRect.left = this.contentRect.left;
			labelRect.right = this.contentRect.right;
			labelRect.top = Math.max(y, this.contentRect.top + this.lineOffset + 2) - this.theme.labelTextSize / 2;
			labelRect.bottom = labelRect.top + textBounds.height();
			if (labelRect.top < this.contentRect.top + this.lineOffset + 2) {
				labelRect.top = this.contentRect.top + this.lineOffset + 2;
				labelRect.bottom = labelRect.top + textBounds.height();
			}
			this.renderer.setTextAlignment((short) 2);
			this.renderer.drawLimitedText(this.theme.gridColor, (short) this.theme.labelTextSize, labelRect, builder.toString(), (short) builder.length());
		}
		canvas.restore();
	}

	/**
	 * Draws a candle per visible bar with the default six colours; count bounds the array and
	 * start to end picks the visible slice.
	 */
	protected void drawFormatRange(Canvas canvas, Paint paint, StkSmartDef.AWSTIU_DATA_FMT[] fmts, short count, short start, short end) {
		if (this.dataSource.getBars() != null && this.dataSource.getBarCount() > 0) {
			canvas.save();
			short index = start;
			short column = 0;

			while (index <= end && column < this.theme.visibleCount && index < count) {
				if (index >= 0) {
					this.drawCandle(canvas, paint, fmts[index], column, index, (byte) 127, new int[]{this.theme.downColor, this.theme.avgColor, this.theme.bollColor, this.theme.macdColor, this.theme.kdjColor, this.theme.extraColor});
				}

				++index;
				++column;
			}

			canvas.restore();
		}

	}

	protected void drawFormatRangeByDate(Canvas canvas, Paint paint, StkSmartDef.AWSTIU_DATA_FMT[] fmts, short count, TechDataSource.ArrowMarker[] markers, short start, short end) {
		if (this.dataSource.getBars() != null && this.dataSource.getBarCount() > 0) {
			canvas.save();
			short index = start;
			short column = 0;

			while (index <= end && column < this.theme.visibleCount && index < count) {
				if (index >= 0) {
					// Finds the marker whose date * 10000 + time equals the bar's date key by a
					// linear scan per bar; 127 means no marker.
					int dateKey = TechDataSource.dateKey(fmts[index].dataDate);
					byte arrowType = (byte) 127;
					for (int m = 0; m < markers.length; m++) {
						if (dateKey == markers[m].date * 10000 + markers[m].time) {
							arrowType = markers[m].arrowType;
							break;
						}
					}
					this.drawCandle(canvas, paint, fmts[index], column, index, arrowType, new int[]{this.theme.downColor, this.theme.avgColor, this.theme.bollColor, this.theme.macdColor, this.theme.kdjColor, this.theme.extraColor});
				}

				++index;
				++column;
			}

			canvas.restore();
		}

	}

	/**
	 * Maps a marker type to a display mode by page variant: variant 4 keeps 0 and 1, variant 5
	 * swaps 1 and 2 and keeps 0 and 3, variant 6 passes every type through, and everything else
	 * becomes 0.
	 */
	protected byte toDisplayMode(byte mode) {
		if (StkTech.pageSettings.getVariant() == 4) {
			if (mode == 1) {
				return 1;
			}
			if (mode == 0) {
				return 0;
			}
		} else if (StkTech.pageSettings.getVariant() == 5) {
			if (mode == 2) {
				return 1;
			}
			if (mode == 0) {
				return 0;
			}
			if (mode == 1) {
				return 2;
			}
			if (mode == 3) {
				return 3;
			}
		} else if (StkTech.pageSettings.getVariant() == 6) {
			return mode;
		}
		return 0;
	}

	protected void drawMarker(byte arrowType, int left, int right, int highY, int lowY) {
		// Type 127 draws nothing. Modes 0 and 2 put the arrow at the bar's low, every other mode
		// at its high.
		if (arrowType != 127) {
			byte displayMode = this.toDisplayMode(arrowType);
			if (displayMode != 0 && displayMode != 2) {
				int[] colors = new int[]{this.renderer.colorForState(displayMode), this.renderer.colorForState(displayMode)};
				this.renderer.drawArrow(left, highY, right, colors, displayMode);
			} else {
				int[] colors = new int[]{this.renderer.colorForState(displayMode), this.renderer.colorForState(displayMode)};
				this.renderer.drawArrow(left, lowY, right, colors, displayMode);
			}

		}
	}

	protected void drawCandle(Canvas canvas, Paint paint, StkSmartDef.AWSTIU_DATA_FMT fmt, short column, short index, byte arrowType, int[] colors) {
		// Draws nothing for a null bar or a column outside 0 to visibleCount - 1.
		if (fmt != null && column >= 0 && column < this.theme.visibleCount) {
			float open = (float) fmt.ulopenPrice / (float) this.theme.priceDivisor;
			float high = (float) fmt.ulhighPrice / (float) this.theme.priceDivisor;
			float low = (float) fmt.ullowPrice / (float) this.theme.priceDivisor;
			float close = (float) fmt.ulclosePrice / (float) this.theme.priceDivisor;
			int left = this.bounds.left + 1 + column * this.theme.kBarWidth;
			int openY = (int) (0.001F + this.valueToY(open));
			int right = left + this.theme.kBarWidth - 1;
			int closeY = (int) (0.001F + this.valueToY(close));
			// colors[0] and colors[1] serve when open equals close, [2] and [3] when the bar rose,
			// [4] and [5] when it fell; the first of each pair is the stroke colour.
			int strokeColor = colors[0];
			int fillColor = colors[1];
			if (open < close) {
				strokeColor = colors[2];
				fillColor = colors[3];
			} else if (open > close) {
				strokeColor = colors[4];
				fillColor = colors[5];
			}

			int bodyTop = openY;
			int bodyBottom = closeY;
			if (openY > closeY) {
				bodyTop = closeY;
				bodyBottom = openY;
			}

			int centerX = left + (right - left) / 2;
			int highY = (int) (0.001F + this.valueToY(high));
			int lowY = (int) (0.001F + this.valueToY(low));
			canvas.save();
			this.renderer.setCanvas(canvas);
			this.renderer.drawLineWidth(strokeColor, centerX, highY, centerX, lowY, (short) this.theme.primaryLayer, false);
			// Equal open and close draw a line body; in this branch the canvas is restored before
			// the marker, in the other after it.
			if (open == close) {
				this.renderer.drawLineWidth(strokeColor, left, bodyTop, right, bodyBottom, (short) this.theme.primaryLayer, false);
				// On the focused low bar a small filled triangle hangs 3 px under the low, then a
				// line runs down to 3 px above the plot bottom and across to the near side of the
				// low label.
				if (true == this.dirty && this.focusedRow == index) {
					// Pointer below the touched bar, leading to the tooltip box
					int tipY = lowY + 3;
					Path path = new Path();
					paint.setStyle(Paint.Style.FILL);
					paint.setAntiAlias(true);
					paint.setColor(this.theme.lineColor);
					float tipXf = (float) centerX;
					float tipYf = (float) tipY;
					path.moveTo(tipXf, tipYf);
					path.lineTo((float) (centerX - 4), (float) (tipY + 7));
					path.lineTo((float) (centerX + 4), (float) (tipY + 7));
					path.lineTo(tipXf, tipYf);
					path.close();
					canvas.drawPath(path, paint);
					path.reset();
					path.moveTo(tipXf, tipYf);
					path.lineTo(tipXf, (float) (this.bounds.bottom - 3));
					if (this.blockedRect.left > centerX) {
						path.lineTo((float) (this.blockedRect.left - 4), (float) (this.bounds.bottom - 3));
					} else {
						path.lineTo((float) (this.blockedRect.right + 4), (float) (this.bounds.bottom - 3));
					}

					paint.setStyle(Paint.Style.STROKE);
					paint.setAntiAlias(false);
					canvas.drawPath(path, paint);
				}

				canvas.restore();
				this.drawMarker(arrowType, left, right, highY, lowY);
			} else {
				Rect body = new Rect();
				body.set(left, bodyTop, right, bodyBottom);
				// A body that rounds to zero height is made one pixel tall.
				if (bodyTop == bodyBottom) {
					++body.bottom;
				}

				if (this.theme.kBarWidth > 10) {
					LinearGradient gradient = new LinearGradient((float) body.left, (float) body.top, (float) body.right, (float) body.top, strokeColor, fillColor, Shader.TileMode.CLAMP);
					this.renderer.drawShaderRect(gradient, body);
				} else {
					this.renderer.drawBox(fillColor, strokeColor, body, false);
				}

				if (true == this.dirty && this.focusedRow == index) {
					// Pointer below the touched bar, leading to the tooltip box
					int tipY = lowY + 3;
					Path path = new Path();
					paint.setStyle(Paint.Style.FILL);
					paint.setAntiAlias(true);
					paint.setColor(this.theme.lineColor);
					float tipXf = (float) centerX;
					float tipYf = (float) tipY;
					path.moveTo(tipXf, tipYf);
					path.lineTo((float) (centerX - 4), (float) (tipY + 7));
					path.lineTo((float) (centerX + 4), (float) (tipY + 7));
					path.lineTo(tipXf, tipYf);
					path.close();
					canvas.drawPath(path, paint);
					path.reset();
					path.moveTo(tipXf, tipYf);
					path.lineTo(tipXf, (float) (this.bounds.bottom - 3));
					if (this.blockedRect.left > centerX) {
						path.lineTo((float) (this.blockedRect.left - 4), (float) (this.bounds.bottom - 3));
					} else {
						path.lineTo((float) (this.blockedRect.right + 4), (float) (this.bounds.bottom - 3));
					}

					paint.setStyle(Paint.Style.STROKE);
					paint.setAntiAlias(false);
					canvas.drawPath(path, paint);
				}

				this.drawMarker(arrowType, left, right, highY, lowY);
				canvas.restore();
			}

		}
	}

	/**
	 * Draws a bar per visible trend point, the same way drawFormatRange walks candles.
	 */
	private void drawBarRange(Canvas canvas, Paint paint, TechDataSource.TrendPoint[] points, short count, short start, short end) {
		short index = start;
		if (points != null && count > 0) {
			short column = 0;
			canvas.save();

			while (index <= end && column < this.theme.visibleCount && index < count) {
				if (index >= 0) {
					this.drawBar(canvas, paint, points[index], column);
				}

				++index;
				++column;
			}

			canvas.restore();
		}

	}

	private void drawBar(Canvas canvas, Paint paint, TechDataSource.TrendPoint point, short column) {
		if (point != null && column >= 0 && column < this.theme.visibleCount) {
			float lowValue = (float) point.lowBound / (float) this.theme.priceDivisor;
			float highValue = (float) point.highBound / (float) this.theme.priceDivisor;
			int left = this.bounds.left + 1 + column * this.theme.kBarWidth;
			int startY = (int) (0.001F + this.valueToY(lowValue));
			int right = left + this.theme.kBarWidth - 1;
			int endY = (int) (0.001F + this.valueToY(highValue));
			int strokeColor;
			int fillColor;
			// Points in trend draw a one-pixel bar at the high bound in a fixed colour; otherwise
			// a body from low to high bound, in the first colour pair when the high bound exceeds
			// the low and the second when not.
			if (true == point.inTrend) {
				startY = (int) (0.001F + this.valueToY(highValue));
				endY = startY;
				strokeColor = -7829368;
				fillColor = -7829368;
			} else if (highValue > lowValue) {
				fillColor = this.theme.bollColor;
				strokeColor = this.theme.macdColor;
			} else {
				fillColor = this.theme.kdjColor;
				strokeColor = this.theme.extraColor;
			}

			if (startY > endY) {
				int swap = endY;
				endY = startY;
				startY = swap;
			}

			canvas.save();
			this.renderer.setCanvas(canvas);
			Rect body = new Rect();
			body.set(left, startY, right, endY);
			if (startY == endY) {
				++body.bottom;
			}

			if (this.theme.kBarWidth > 10) {
				LinearGradient gradient = new LinearGradient((float) body.left, (float) body.top, (float) body.right, (float) body.top, fillColor, strokeColor, Shader.TileMode.CLAMP);
				this.renderer.drawShaderRect(gradient, body);
			} else {
				this.renderer.drawBox(strokeColor, fillColor, body, false);
			}

			canvas.restore();
		}

	}
}
