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

public class StkTechChartView extends View implements View.OnTouchListener {

	/**
	 * Handles the confirm dialog for removing the selected trend line.
	 */
	private class DeleteConfirmListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				try {
					// A failed dismiss is only logged, so the selection is still cleared.
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// -1 means no line is selected, so a line is removed only when one is selected.
				if (null != cursor && -1 != cursor.getSelectedLine()) {
					cursor.removeLine(cursor.getSelectedLine());
					cursor.setSelectedLine((byte) -1);
				}
			} else {
				try {
					dialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != cursor) {
					cursor.setSelectedLine((byte) -1);
				}
			}
			// Cleared on either button, then the chart repaints without the selection.
			dialogShowing = false;
			invalidate();
		}
	}

	protected byte selectedCycle;
	protected byte scaleMode;
	protected byte scaleIndex;
	//Constants
	protected final byte actionDownFlag = 0x7f;
	private int padding = 0;
	protected final byte actionMoveFlag = 0x03;
	protected final byte actionUpFlag = 0x05;
	protected final byte actionCancelFlag = 0x64;
	protected final byte cycleFlag = 0x09;
	protected final byte fillMode = 0x03;
	private final static byte MAX_RECTS = 5;
	protected Context context = null;
	private Handler eventHandler = null;
	protected Handler parentHandler = null;
	protected SeriesBinding settings = null;
	protected Paint linePaint = new Paint();
	protected Rect bounds = null;
	protected Rect contentRect = null;
	protected Rect trendArea = null;
	protected Rect crosshairRect = new Rect();
	protected Rect closeButtonRect = null;
	protected short lineOffset = 0;
	protected ChartRenderer renderer = new ChartRenderer();
	protected float minValue = 0;
	protected float scale = 0;
	protected float pixelScale = 0;
	protected float baseValue = 0;
	protected short cursorX = -1;
	protected StkTechPanel theme = null;
	protected TechDataSource dataSource = null;
	protected TrendLineState cursor = null;
	protected Rect headerRect = null;
	protected Rect blockedRect = null;
	protected int focusedRow = -1;
	protected boolean dirty = false;
	protected StringBuilder maxText = null;
	protected StringBuilder detailText = null;
	protected Rect[] occupiedRects= new Rect[MAX_RECTS];
	//Cycle menu data
	protected StkTechExpandableList.GroupItem[] cycleMenuGroups = null;
	protected int[] childCounts = null;
	protected StkTechExpandableList.ChildItem[][] childItems = (StkTechExpandableList.ChildItem[][])null;
	//Scale menu data
	protected StkTechExpandableList.GroupItem[] groupSettings = null;
	protected int[] groupCounts = null;
	protected StkTechExpandableList.ChildItem[][] childSettings = (StkTechExpandableList.ChildItem[][])null;
	protected AlertDialog confirmDialog = null;
	protected StkTechExpandableList listener = null;
	protected AlertDialog errorDialog = null;
	protected AlertDialog noticeDialog = null;
	protected StringBuilder leftText = new StringBuilder();
	protected StringBuilder rightText = new StringBuilder();
	protected Rect labelRect = new Rect();
	protected Rect textBounds = new Rect();
	protected Rect bottomRect = new Rect();
	private ExpandableListView.OnChildClickListener scaleChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// Without a callback, a child click changes nothing. Returning false leaves the list's
			// default handling in place.
			if (null != callback) {
				getScalePtrStrs();
				// Groups 1, 2 and 3 select scale modes 0, 1 and 2. Any other group keeps the
				// current mode.
				if (1 == groupPosition) {
					scaleMode = 0;
				} else if (2 == groupPosition) {
					scaleMode = 1;
				} else if (3 == groupPosition) {
					scaleMode = 2;
				}
				scaleIndex = (byte) childSettings[groupPosition][childPosition].value;
				markSelectedItems();
				callback.setMenuData(groupSettings, childSettings);
			}
			return false;
		}
	};
	private ExpandableListView.OnGroupClickListener scaleGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// Group 0 opens the parameter dialog instead of expanding.
			if (0 == groupPosition) {
				showParameterDialog();
			}
			//Consume the click unless the group is expandable
			return 1 != groupSettings[groupPosition].type;
		}
	};
	StkTechExpandableList callback = null;
	private ExpandableListView.OnChildClickListener cycleChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			if (null != childItems && childItems[groupPosition].length >= childPosition) {
				// The child's value becomes the selected cycle before the menu text is rebuilt.
				selectedCycle = (byte) childItems[groupPosition][childPosition].value;
				getCycleSettingStr();
				//Clear the first checked item of this group
				for (int idx = 0; idx < childCounts[groupPosition]; idx++) {
					if (childItems[groupPosition][idx].checked) {
						childItems[groupPosition][idx].checked = false;
						break;
					}
				}
				childItems[groupPosition][childPosition].checked = false;
				markSelectedCycle();
				// The updated check states go back to the list.
				listener.setMenuData(cycleMenuGroups, childItems);
				return false;
			}
			return false;
		}
	};
	private boolean dialogShowing = false;
	private short hitTestBuffer[] = new short[1];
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
		this.settings = source;
		//Get reference to indicator theme handle
		this.theme = settings.getIndicator();
		//Get reference to data source
		this.dataSource = settings.getSource();
		if(0==settings.primaryIndex){
			// Only the primary panel reserves this offset. For example, directionLineWidth 3 gives
			// 11.
			lineOffset = (short) (((theme.directionLineWidth * 2 ) + 5));
		}
		/*Compute layout boundaries*/
		measure(width, height);
		// When darkTheme is set, a fixed horizontal gradient is used instead of theme.backColor.
		if(true==theme.darkTheme) {
			GradientDrawable bgShader = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {0xFFF0F0F0,0xFFFAFAFA,0xFFF0F0F0});
			this.setBackgroundDrawable(bgShader);
		}else{
			this.setBackgroundColor(theme.backColor);
		}
		// Needs the measured size set by measure() above and the theme reference.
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
		// The cursor releases its own resources before the reference is dropped.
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
		clearMenuData();
		theme = null;
		// A failed cancel is only logged, so release still finishes.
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
	}
	
	/**
	 *Called by the operating system when layout bounds change
	 */
	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom){
		// The size is recomputed only when the bounds changed. measure must run before updateRects
		// because updateRects reads the measured size.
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
		// The constructor and onLayout pass plain pixel counts here. Their mode bits are zero, so
		// getSize returns them unchanged.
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
	/**
	 * Clears cursorX on every call. It returns -1 unless ypos is given, both primaryIndex and
	 * secondaryIndex are 0, and settings.value is 10 or 11.
	 */
	public short resolveTouchPosition(short ypos){
		short oldPos = cursorX;
	    cursorX = -1;
		// A ypos of -1 removes the cursor. The view repaints only if a cursor was showing before.
		if (-1 == ypos) {
			if(-1!=oldPos){
				invalidate();
			}
			return cursorX;
		}
		// Only the primary panel with no sub-indicator tracks a cursor.
		if (0 != settings.primaryIndex) {
			return cursorX;
		}
		if (0 != settings.secondaryIndex) {
			return cursorX;
		}
		if ((10 == settings.value) || (11 == settings.value)) {
			if (-1 != ypos) {
				// The incoming ypos is in parent coordinates. Subtracting getTop() makes it local
				// to this view.
				ypos -= getTop();
			}
			//Clamp positions near the top or bottom edge to the mapped values
			if (ypos < (bounds.top + (2.0f * (theme.valueTextSize * 1.2f)))) {
				// Snaps a touch within two label heights of the top to the minValue line, and
				// within one label height of the bottom to the scale line. For example,
				// valueTextSize 20 gives a 48 px top band and a 24 px bottom band.
				float valueMapped = valueToY(minValue);
				// The 0.001f nudge keeps a mapped value just under a whole pixel from truncating
				// one pixel short.
				ypos = (short) (valueMapped + 0.001f);
			}else if (ypos > (bounds.bottom - (theme.valueTextSize * 1.2f))) {
				float valueMapped = valueToY(scale);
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
		int w = this.getMeasuredWidth();
		int h = this.getMeasuredHeight();
		final short SCALE_AREA = theme.measureTextWidth();
		// The price area stops SCALE_AREA + 2 pixels from the right edge, and the scale column
		// takes the rest. For example, w = 480 and SCALE_AREA = 60 give bounds 0..418 and
		// contentRect 420..479.
		bounds = new Rect(0, 0, w - SCALE_AREA - 2, h - 1);	
		contentRect = new Rect(w - SCALE_AREA, 0, w - 1, h - 1);
	}
	public void refreshPanel() {
		if(0==settings.primaryIndex){
			if(null!=cursor){
				cursor.reset();
			}
		}
	}
	/**
	 * Stores the new sub-indicator and parameter. On the primary panel it also resets the trend
	 * line cursor.
	 */
	public void applySettings(byte sub_indicator, short param){
		settings.secondaryIndex = sub_indicator;
		settings.value = param;
		if(0==settings.primaryIndex){
			if(null!=cursor){
				cursor.reset();
			}
		}
	}
	public void redrawPanel() {
		if(0==settings.primaryIndex){
			if(null!=cursor){
				cursor.reset();
			}
		}
	}
	public void redraw() {
		invalidate();
	}
}
