/*
 * Abstract base for fund info panels. It keeps one fund's id, a private copy of the latest net
 * price record, theme colours and a row grid derived from the view height. It also defines two
 * nested views for subclasses: a TextView that paints its own coloured label, optional triangle
 * and right divider, and a bar that highlights one page's slice of a width. Price records enter
 * through setNewPrice, which keeps only those matching fundId, and row text leaves through
 * postText and postMessage to the Handler passed to the constructor. resizeTo rebuilds the grid
 * and then calls the subclass's relayout, while configure stores text settings and then calls
 * refresh.
 */
package com.syronex.ui.fundbaseinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.fundservicedata.FUND_NPRICE_INFO;

public abstract class BaseFundView extends RelativeLayout {
	/**
	 * TextView that, once setLabel is called, clears its own text and paints the label string
	 * itself in labelColor, with an optional grey triangle after it; it also draws a white line at
	 * its right visible edge unless showDivider is false.
	 */
	public class LabelView extends TextView {
		private int viewHeight;

		private boolean hasLabel = false;

		public boolean showDivider = true;
		
		private float labelSize = 20;

		private Rect visibleRect = null;

		private String label = "";
		private int labelColor = 0xFFEEC900;
		private boolean showTriangle = false;
		private Paint textPaint = null;
		private Paint trianglePaint = null;
		private Paint dividerPaint = null;
		private Path trianglePath;

		private Rect gravityRect = new Rect();
		private Rect textRect = new Rect();
		private Rect boundsRect = new Rect();
		
		private float scaleX=1;
		private float extraSize=0f;
		
		public LabelView(Context context) {
			super(context);
			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(getTextColors().getDefaultColor());
			textPaint.setTextSize(getTextSize());

			dividerPaint = new Paint();
			trianglePaint = new Paint();
			trianglePath = new Path();
			visibleRect = new Rect();
		}

		public void clearLabel() {
			hasLabel = false;
			setBackgroundDrawable(null);
		}

		public void setLabel(String label, int col, boolean showTri) {
			hasLabel = true;
			setText("");
			// A space is appended so measurements include it; drawLabel later subtracts one space
			// width to place the triangle and right-aligned text.
			this.label = label+" ";
			labelColor = col;
			showTriangle = showTri;
		}

		@Override
		public void setTextSize(int unit, float size) {
			// The paint gets the raw size here, but drawLabel resets it from getTextSize() before
			// every draw.
			labelSize = (float) size;
			textPaint.setTextSize(labelSize);
			super.setTextSize(unit, labelSize);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (hasLabel) {
				drawLabel(canvas);
			}

			if (showDivider)
				drawDivider(canvas);
		}

		private void drawDivider(Canvas canvas) {
			if (dividerPaint == null || visibleRect == null)
				return;

			dividerPaint.setColor(Color.WHITE);
			dividerPaint.setStrokeWidth(1);
			viewHeight = getHeight();
			// Only the visible part is used, so the divider stays at the right edge even when the
			// view is partly clipped.
			getLocalVisibleRect(visibleRect);
			canvas.drawLine(visibleRect.right - 1, 0, visibleRect.right - 1,
					viewHeight, dividerPaint);
		}

		private void drawLabel(Canvas canvas) {
			int viewWidth = getWidth();
			int viewGravity = getGravity();
			if(getText()=="----")
				return;
			textPaint.setTextScaleX(scaleX);
			if(label=="")
				return;
			textPaint.setTextSize(getTextSize()+extraSize);
			textPaint.setTextSize(getTextSize()+extraSize);
			textPaint.setColor(labelColor);
			label.charAt(0);
			// Never below 1; for text sizes of 7 and above, triSize + 6 equals the text size used
			// for the triangle measurement below.
			int triSize = Math.max(1,(int) getTextSize() - 6);

			if(label == null)
				return;

			textPaint.setTextAlign(Paint.Align.CENTER);
			Gravity.apply(viewGravity,
					label.length() * (int) Math.ceil(getTextSize() / 2),
					(int) getTextSize(), gravityRect, textRect);

			int left = viewWidth / 2;
			int top = (int) (getMeasuredHeight() / 2 + textPaint.getTextSize() / 2);

			// AXIS_SPECIFIED, AXIS_PULL_BEFORE and AXIS_PULL_AFTER are the low bits, which carry
			// horizontal gravity. LEFT gives specified+before, RIGHT gives specified+after, and
			// CENTER_HORIZONTAL gives specified only. With no horizontal gravity, the label is
			// centred on viewWidth / 2 using Align.CENTER.
			final int hgrav = viewGravity & Gravity.AXIS_SPECIFIED;

			if (hgrav != 0) {
				if ((viewGravity & Gravity.AXIS_PULL_BEFORE) > 0) {
					textPaint.setTextAlign(Paint.Align.LEFT);
					left = getPaddingLeft()+1;
				} else if((viewGravity & Gravity.AXIS_PULL_AFTER) > 0) {
					textPaint.setTextAlign(Paint.Align.LEFT);
					left = viewWidth - (int) textPaint.measureText(label)
							- getPaddingRight()-2 - (int)textPaint.measureText(" ");
				} else if (hgrav != 0) {
					textPaint.setTextAlign(Paint.Align.LEFT);
					// Example: width 200 and a label measuring 60 give left = 70.
					left = (viewWidth - (int) textPaint.measureText(label)) / 2;
				}
			}

			canvas.save();

			int labelCenter = getMeasuredHeight() / 2;
			textPaint.setTextSize(getTextSize()+extraSize);
			textPaint.getTextBounds(label, 0, label.length(), boundsRect);
			// Combined with the baseline top - 3 below, the glyph baseline lands at labelCenter +
			// bounds height / 2 - 3. Example: measured height 40 and bounds height 14 put it at
			// 24, roughly centring the glyphs vertically.
			canvas.translate(0, labelCenter-(top-boundsRect.height()/2));
			textPaint.setTextSize(getTextSize()+extraSize);
			canvas.drawText(label, left + 0, top-3, textPaint);
			textPaint.setTextSize(triSize+6+extraSize);
			if (showTriangle) {
				trianglePaint.setAntiAlias(true);
				trianglePaint.setStyle(Paint.Style.FILL);
				trianglePaint.setColor(Color.LTGRAY);

				int triPosTop = (getMeasuredHeight() - 2);
				// The label ends in a space, so subtracting one space width puts the triangle just
				// after the visible text.
				int triPosLeft = left + (int) textPaint.measureText(label) 
						- (int)textPaint.measureText(" ");

				// Downward-pointing triangle, 16 wide and 12 tall, whose tip sits 2 px above the
				// bottom.
				trianglePath.moveTo(triPosLeft +8, triPosTop);
				trianglePath.lineTo(triPosLeft, triPosTop - 12);
				trianglePath.lineTo(triPosLeft +16,  triPosTop - 12);
				trianglePath.close();

				canvas.drawPath(trianglePath, trianglePaint);

				// Reset so the next draw does not add to the same path; canvas.restore below
				// undoes the translate.
				trianglePath.reset();
			}
			canvas.restore();
		}

		public void release() {
			textPaint = null;
			trianglePaint = null;
			trianglePath = null;
			gravityRect = null;
			textRect = null;
			boundsRect = null;
			visibleRect = null;
		}
	}

	/**
	 * Transparent layout that paints a blue bar under its children. The bar covers the slice of
	 * totalWidth that belongs to the current page. Call order: setSize, then setPageNum, then
	 * setCurrentPagePositionBar.
	 */
	public class PageIndicator extends RelativeLayout {
		private Paint paint = null;
		private int pageCount = 1;
		private int[] segmentWidths = null;
		private int totalWidth = 0;
		private int barHeight = 0;

		private RectF barRect = new RectF();

		public PageIndicator(Context context) {
			super(context);

			setBackgroundColor(0x00000000);

			paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xff32b1ff);
		}

		public void release() {
			paint = null;
			barRect = null;
		}

		public void setSize(int totalWidth, int totalHeight) {
			this.totalWidth = totalWidth;
			barHeight = totalHeight;
		}

		/**
		 * Expects num of at least 1. Every slice gets totalWidth / num and the last one absorbs
		 * the remainder. Example: width 100 and 3 pages give 33, 33, 34.
		 */
		public void setPageNum(int num) {
			pageCount = num;
			segmentWidths = new int[pageCount];
			int totalOtherWidth = 0;
			for (int i = 0; i < pageCount; ++i) {
				if (i != pageCount - 1) {
					segmentWidths[i] = totalWidth / pageCount;
					totalOtherWidth += segmentWidths[i];
				} else {
					segmentWidths[i] = totalWidth - totalOtherWidth;
				}
			}
		}

		/**
		 * Left is the sum of the earlier slices and right adds the current slice. Example: with
		 * slices 33, 33, 34, page 1 spans 33 to 66. An index equal to pageCount makes left equal
		 * totalWidth, so the bar has zero width.
		 */
		public void setCurrentPagePositionBar(int pageIndex) {
			barRect.top = 0;
			barRect.bottom = barHeight;
			if (segmentWidths == null)
				return;
			barRect.left = 0;
			for (int i = 0; i < pageIndex; ++i)
				barRect.left += segmentWidths[i];

			if (pageIndex == pageCount)
				barRect.right = totalWidth;
			else {
				barRect.right = 0;
				for (int i = 0; i <= pageIndex; ++i)
					barRect.right += segmentWidths[i];
			}
		}

		@Override
		public void draw(Canvas canvas) {
			// The bar is drawn before super.draw, so children paint over it.
			canvas.drawRect(barRect, paint);
			super.draw(canvas);
		}
	}

	protected Context context = null;

	/**
	 * MIN_VALUE marks no fund selected; setNewPrice ignores every record until a real id is set.
	 */
	protected int fundId = Integer.MIN_VALUE;

	protected int textSize = 20;
	protected int padding = 20;
	protected float scale = 0.82f;

	protected int lastWidth = 0;
	protected int lastHeight = 0;

	private final int minCellSize = 8;
	/**
	 * Replaced by resizeTo; starts at the minimum row count.
	 */
	protected int rowCount = minCellSize;
	protected int cellSize = 40;

	protected boolean lightTheme = false;
	protected int foregroundColor = 0xff000000;
	protected int backgroundColor = 0xffffffff;
	protected int rowHeight = 0;

	public BaseFundView(Context context, Handler handlingThread,
			boolean lightTheme, byte chartId) {
		super(context);

		this.handler = handlingThread;

		this.context = context;
		this.lightTheme = lightTheme;
		type = chartId;

		if (this.lightTheme) 
			setBackgroundColor(0xffffffff);
		else
			setBackgroundColor(0xff000000);

		if (this.lightTheme) {
			foregroundColor = Color.WHITE;
			backgroundColor = Color.BLACK;
		}
	}

	public void configure(int textSize, int paddingSize, float scaleX) {
		this.textSize = textSize;
		padding = paddingSize;
		scale = scaleX;
		refresh();
	}

	/**
	 * Linear scan over FundMetric; unknown codes and NAME both give an empty string.
	 */
	protected String labelFor(int metricCode) {
		for (FundMetric metric : FundMetric.values())
			if (metric.getCode() == metricCode)
				return metric.getLabel();

		return "";
	}

	protected abstract void refresh();

	protected abstract void applyTheme(boolean lightTheme);

	protected abstract void relayout();

	protected FUND_NPRICE_INFO latestPrice = null;

	/**
	 * Copies field by field into an instance this view owns and reuses, so only records for fundId
	 * are kept.
	 */
	protected void setNewPrice(FUND_NPRICE_INFO sP) {
		if (sP == null || sP.InternalID != fundId)
			return;

		if (latestPrice == null)
			latestPrice = new FUND_NPRICE_INFO();

		latestPrice.InternalID = sP.InternalID;
		latestPrice.DataCode = sP.DataCode;
		latestPrice.NavDate = sP.NavDate;
		latestPrice.NavOrg_Value = sP.NavOrg_Value;
		latestPrice.UpDn_Value = sP.UpDn_Value;
		latestPrice.Ret1M_Value = sP.Ret1M_Value;
		latestPrice.Ret3M_Value = sP.Ret3M_Value;
		latestPrice.Ret6M_Value = sP.Ret6M_Value;
		latestPrice.Ret9M_Value = sP.Ret9M_Value;
		latestPrice.Ret1Y_Value = sP.Ret1Y_Value;
		latestPrice.Ret2Y_Value = sP.Ret2Y_Value;
		latestPrice.Ret3Y_Value = sP.Ret3Y_Value;
		latestPrice.Ret5Y_Value = sP.Ret5Y_Value;
		latestPrice.Sharp_M_Value = sP.Sharp_M_Value;
		latestPrice.StdDivY_Value = sP.StdDivY_Value;
		latestPrice.Beta_M_Value = sP.Beta_M_Value;
		latestPrice.CostFee = sP.CostFee;
	}

	protected byte type = 0;
	protected Handler handler;

	protected void postText(int row, String text) {
		postMessage(row, 0, text);
	}

	/**
	 * Sends message what 0 with arg1 = arg0 (the row for postText), arg2 = arg1 and the object;
	 * does nothing without a handler.
	 */
	protected void postMessage(int arg0, int arg1, Object obj) {
		if (handler == null)
			return;

		Message msg = Message.obtain();
		msg = handler.obtainMessage(0, arg0, arg1, obj);
		handler.sendMessage(msg);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Skips work when the size is unchanged. The target cell is padding scaled by
	 * FundBaseInfo.scaleRatio, with at least 8 rows, and the cell is then recomputed so the rows
	 * fill the height. Example: padding 20 and ratio 1.5 give 30; height 600 gives 20 rows of 30,
	 * then rowCount 19. Height 200 gives 6 rows, clamped to 8, so cells of 25 and rowCount 7.
	 */
	protected void resizeTo(int width, int height) {
		if (lastWidth == width && lastHeight == height)
			return;

		lastWidth = width;
		lastHeight = height;

		cellSize = (int) (padding * (double) FundBaseInfo.scaleRatio);
		rowCount = lastHeight / cellSize;
		if (rowCount <= minCellSize)
			rowCount = minCellSize;
		cellSize = lastHeight / rowCount;

		rowCount--;
		rowHeight = cellSize;

		relayout();
	}
}
