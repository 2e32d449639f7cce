/*
 * Abstract RelativeLayout base for a fund ranking screen that holds the theme, text sizes, page
 * number and scroll position, and leaves applyTheme, reset and relayout to subclasses. setSizes
 * stores new sizes and then calls relayout so the subclass can apply them. Three inner views
 * support it: a bar that highlights the current page, a list that snaps to whole rows when
 * scrolling stops and writes its position back into this layout's fields, and a text view that can
 * draw a coloured label with an optional arrow plus a right-edge divider. namesOf and titleFor
 * turn RankColumn values into display labels.
 */
package com.syronex.ui.fundrank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

abstract public class FundRankLayout extends RelativeLayout {

	protected Context context = null;
	
	/**
	 * Stays -1 only until the constructor stores the view style.
	 */
	protected byte style = -1;
	protected byte defaultMode = 1;
	protected int titleSize = 20;
	protected int valueSize = 20;
	protected float scaleFactor = 0.82f;
	protected int headerHeight = 0;
	protected int footerHeight = 0;
	
	protected int selectedPosition = 0;
	protected ScrollSyncListView listView = null;
	/**
	 * firstItem, totalItemCount and visibleItemCount are written by ScrollSyncListView's scroll
	 * callbacks.
	 */
	private int firstItem = 0;
	private int totalItemCount = 0;
	protected int visibleItemCount = 0;
	
	protected Handler handler;
	protected boolean lightTheme = false;
	protected int foregroundColor = Color.BLACK;
	protected int backgroundColor = Color.WHITE;
	protected int pageNumber = 0;
	
	public FundRankLayout(Context ctx, Handler handler, boolean lightTheme, byte viewStyle, int headerHeight, int footerHeight, int pageNumber) {
		super(ctx);
		
		this.handler = handler;
		context = ctx;
		this.lightTheme = lightTheme;
		style = viewStyle;
		this.headerHeight = headerHeight;
		this.footerHeight = footerHeight;
		this.pageNumber = pageNumber;
		
		if (this.lightTheme)
			setBackgroundColor(Color.WHITE);
		else
			setBackgroundColor(Color.BLACK);
		// With lightTheme the colour fields become WHITE on BLACK; otherwise they keep their BLACK
		// and WHITE initial values.
		if (this.lightTheme) {
			foregroundColor = Color.WHITE;
			backgroundColor = Color.BLACK;
		}
		setup();
	}
	
	private void setup() {
				
	}
	
	abstract protected void applyTheme(boolean lightTheme);
	abstract protected void reset();

	public void setSizes(int size1, int size2, float scaleFactor) {
		this.titleSize = size1;
		this.valueSize = size2;
		this.scaleFactor = scaleFactor;
		
		setup();		
		relayout();
	}
	
	abstract protected void relayout();
	
	protected void onVisibilityChanged(boolean visible) {
		
	}
	
	public class PageIndicatorView extends RelativeLayout {
		private Paint paint = null;
		private int pageCount = 1;
		private int pageWidths[] = null;
		private int totalWidth = 0;
		private int barHeight = 0;
		private RectF highlightRect = new RectF();
		
		public PageIndicatorView(Context ctx) {
			super(ctx);
			
			setBackgroundColor(Color.TRANSPARENT);
			paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xff32b1ff);
		}
		
		public void release() {
			paint = null;
			highlightRect = null;
		}
		
		/**
		 * Call before setPageNum, which splits totalWidth into page widths.
		 */
		public void setSize(int totWidth, int barHeight) {
			totalWidth = totWidth;
			this.barHeight = barHeight;
		}
		/**
		 * Each page but the last gets totalWidth / pageCount, and the last takes the remainder.
		 * For example, a width of 100 over 3 pages gives 33, 33 and 34.
		 */
		public void setPageNum(int pageNum) {
			pageCount = pageNum;
			pageWidths = new int[pageCount];
			
			int pageWidth = 0;
			for (int i = 0; i < pageCount; i++) {
				if (i != pageCount - 1) {
					pageWidths[i] = totalWidth / pageCount;
					pageWidth += pageWidths[i];
				}
				else
					pageWidths[i] = totalWidth - pageWidth;
			}
		}
		
		/**
		 * left is the sum of the widths before the page, and right adds the page's own width. Page
		 * 1 of widths 33, 33, 34 spans 33 to 66. Nothing changes horizontally until setPageNum has
		 * run.
		 */
		public void setCurrentPagePositionBar(int page) {
			highlightRect.top = 0;
			highlightRect.bottom = barHeight;
			if (pageWidths == null)
				return;
			
			highlightRect.left = 0;
			for (int i = 0; i < page; i++) {
				highlightRect.left += pageWidths[i];
			}
			// page equal to pageCount makes left the full width and pins right to totalWidth.
			if (page == pageCount) {
				highlightRect.right = totalWidth;
			}
			else {
				highlightRect.right = 0;
				for (int i = 0; i <= page; i++) {
					highlightRect.right += pageWidths[i];
				}
			}
		}
		
		@Override
		public void draw(Canvas canvas) {
			// The highlight is painted before super.draw so any children draw over it.
			canvas.drawRect(highlightRect, paint);
			super.draw(canvas);
		}
	}

	class ScrollSyncListView extends ListView implements AbsListView.OnScrollListener {
		public ScrollSyncListView(Context ctx) {
			super(ctx);
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { 
			firstItem = firstVisibleItem;
			FundRankLayout.this.visibleItemCount = visibleItemCount;
			FundRankLayout.this.totalItemCount = totalItemCount;
		} 
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (view == null)
				return;
			// Snapping happens only once scrolling has stopped.
			if (scrollState != OnScrollListener.SCROLL_STATE_IDLE)
				return;
			
			// When every row is visible there is nothing to snap.
			if (visibleItemCount == totalItemCount) return;
			Rect r = new Rect();
			int childId = getFirstVisiblePosition();
			View v = view.getChildAt(0);
			if (v == null) return;
			// r.top is how many pixels of the first child are hidden above the list. For example,
			// with a row height of 40 and r.top of 25, 25 >= 20 moves the selection to the next
			// row.
			v.getLocalVisibleRect(r);
			int vh = v.getHeight();
			// snap to the next row when the first one is mostly scrolled out
			if (r.top >= vh/2) 
				childId++;
			// At the end of the list the selection becomes totalItemCount - visibleItemCount + 1,
			// for example 20 - 6 + 1 = 15, and it is clamped at 0.
			if (totalItemCount == getLastVisiblePosition() + 1) {
				childId = totalItemCount - visibleItemCount + 1;
				if (childId < 0) childId = 0;
			}
			setSelection(childId);
			// selectedPosition and firstItem are kept equal to the row snapped to.
			selectedPosition = childId;
			firstItem = selectedPosition;
		}
	}
	
	public class ArrowTextView extends android.widget.TextView {

		private int viewHeight;
		private boolean labelEnabled = false;
		public boolean showDivider = true;
		
		private float textSizeValue = 20;
		private Rect visibleRect = null;
		private String label = "";
		private int labelColor = 0xffeec900;
		private boolean showArrow = false;
		private Paint arrowPaint = null;
		private Paint dividerPaint = null;
		private Path arrowPath;
		private Rect labelRect = new Rect();
		private Rect labelBox = new Rect();
		private Rect labelTextBounds = new Rect();
		private float textScaleX = 1f;
		private float textSizeOffset = 0; 
		private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		public ArrowTextView(Context context) {
			super(context);
			
			textPaint.setColor(getTextColors().getDefaultColor());
			textPaint.setTextSize(getTextSize());

			dividerPaint = new Paint();
			arrowPaint = new Paint();
			arrowPath = new Path();
			visibleRect = new Rect();
		}
		
		public void hideLabel() {
			labelEnabled = false;
			setBackgroundDrawable(null);
		}
		
		/**
		 * Clears the normal text so only the label shows. The appended space is later subtracted
		 * in right-aligned placement and arrow positioning.
		 */
		public void showLabel(String label, int color, boolean showArrow) {
			labelEnabled = true;
			setText("");
			
			this.label = label + " ";
			labelColor = color;
			this.showArrow = showArrow;
		}
		
		/**
		 * Keeps textPaint's size in step with the view's text size.
		 */
		@Override
		public void setTextSize(int unit, float size) {
			textSizeValue = size;
			textPaint.setTextSize(textSizeValue);
			super.setTextSize(unit, textSizeValue);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			// The label and divider are painted over the view's own text.
			super.onDraw(canvas);
			if (labelEnabled)
				drawLabel(canvas);
			if (showDivider)
				drawDivider(canvas);
		}
		
		private void drawDivider(Canvas canvas) {
			if (dividerPaint == null || visibleRect == null)
				return;
			
			dividerPaint.setColor(Color.WHITE);
			dividerPaint.setStrokeWidth(1f);

			viewHeight = getHeight();
			getLocalVisibleRect(visibleRect);
			// The divider is inset by 20% top and bottom at the visible right edge. A height of 50
			// gives a line from 10 to 40.
			int offset = (int)(viewHeight * 0.2);
			canvas.drawLine(visibleRect.right - 1, offset, visibleRect.right - 1, viewHeight - offset, dividerPaint);
		}
		
		private void drawLabel(Canvas canvas) {
			
			int w = getWidth();
			int gravity = getGravity();
			
			// The "----" text marks a row with no value, so no label is drawn.
			if ("----".contentEquals(getText())) return;
			
			textPaint.setTextScaleX(textScaleX);
			if (label == "") return;
			
			textPaint.setTextSize(getTextSize() + textSizeOffset);
			textPaint.setTextSize(getTextSize() + textSizeOffset);
			textPaint.setColor(labelColor);
			int smallTextSize = (int)getTextSize() - 6;
			if (smallTextSize < 1)
				smallTextSize = 1;

			char firstLetter = label.charAt(0);
			boolean hasFirstLetter = (label != null);

			if (hasFirstLetter) {

				textPaint.setTextAlign(Paint.Align.CENTER);
				Gravity.apply(gravity, label.length() * (int) Math
						.ceil(getTextSize() / 2.0f), (int) getTextSize(),
						labelRect, labelBox);

				// x defaults to the centre; left gravity starts just inside the left padding, and
				// right gravity leaves room for the label, the right padding, 2 px and one space.
				int x = w / 2;
				int y = (int) (getMeasuredHeight() / 2 + textPaint
						.getTextSize() / 2);
				int horizontalAxis = gravity & Gravity.AXIS_SPECIFIED;
				if (horizontalAxis != 0) {
					if ((gravity & Gravity.AXIS_PULL_BEFORE) != 0) {
						textPaint.setTextAlign(Paint.Align.LEFT);
						x = getPaddingLeft() + 1;

					} else if ((gravity & Gravity.AXIS_PULL_AFTER) != 0) {
						textPaint.setTextAlign(Paint.Align.LEFT);
						x = w - (int) textPaint.measureText(label)
								- getPaddingRight() - 2
								- (int) textPaint.measureText(" ");

					} else if (horizontalAxis != 0) {
						textPaint.setTextAlign(Paint.Align.LEFT);
						x = (w - (int) textPaint.measureText(label)) / 2;
					}
				}

				{
					canvas.save();
					int centerY = getMeasuredHeight() / 2;
					textPaint.setTextSize(getTextSize() + textSizeOffset);
					textPaint.getTextBounds(label, 0, label.length(),
							labelTextBounds);
					// y is a baseline at half the height plus half the text size, and diff shifts
					// the canvas so the text bounds' vertical centre meets the view's centre.
					int diff = centerY - (y - labelTextBounds.height() / 2);
					canvas.translate(0, diff);
					textPaint.setTextSize(getTextSize() + textSizeOffset);
					canvas.drawText(label, x + 0, y - 3, textPaint);
					textPaint.setTextSize(smallTextSize + 6 + textSizeOffset);

					if (showArrow) {
						arrowPaint.setAntiAlias(true);
						arrowPaint.setStyle(Paint.Style.FILL);
						arrowPaint.setColor(Color.LTGRAY);
						int arrowBase = getMeasuredHeight() - 2;
						// arrowLeft is where the label's trailing space begins; with CENTER
						// alignment x is the label's middle, so half its width is taken off.
						int arrowLeft = x
								+ (int) textPaint.measureText(label) -
								(int) textPaint.measureText(" ");
						if (textPaint.getTextAlign() == Paint.Align.CENTER)
							arrowLeft -= (int) textPaint.measureText(label) / 2;
						// Filled triangle 16 px wide and 12 px tall whose tip points down to 2 px
						// above the bottom.
						arrowPath.moveTo(arrowLeft + 8, arrowBase);
						arrowPath.lineTo(arrowLeft, arrowBase - 12);
						arrowPath.lineTo(arrowLeft + 16, arrowBase - 12);
						arrowPath.close();
						canvas.drawPath(arrowPath, arrowPaint);
						// Resetting stops later frames from adding segments to the same path.
						arrowPath.reset();
					}
					// Undoes the vertical translate before the divider is drawn.
					canvas.restore();
				}
			}
		}
		/**
		 * After release, drawDivider returns early because visibleRect is null.
		 */
		public void release() {
			textPaint = null;
			arrowPaint = null;
			arrowPath = null;
			labelRect = null;
			labelBox = null;
			labelTextBounds = null;
			visibleRect = null;
		}
	}
	/**
	 * Returns null for null input; otherwise returns the labels in field order.
	 */
	protected String[] namesOf(RankColumn[] fields) {
		String names[] = null;
		
		if (fields != null) {
			names = new String[fields.length];
			for (int i = 0; i < names.length; i++)
				names[i] = fields[i].getLabel();
		}
		return names;
	}
	
	/**
	 * Linear scan of every RankColumn; the first matching code wins, and an unknown code gives "".
	 */
	protected String titleFor(int code) {
		RankColumn[] cols = RankColumn.values();
		for (RankColumn col : cols) {
			if (col.getCode() == code)
				return col.getLabel();
		}
		return "";
	}
	/**
	 * Row from the last scroll callback or snap, so it stays 0 until the list reports a position.
	 */
	public int getFirstItem() {
		return firstItem;
	}
}
