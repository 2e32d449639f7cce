package com.syronex.ui.fundbaseinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Base class for informative grid layouts
 */
public abstract class BaseInfoLayout extends RelativeLayout
{
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Data members
	///////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Application context
	 */
	protected Context context = null;

	/**
	 * Handler receiving the messages posted by this layout
	 */
	protected Handler messageHandler = null;
	
	/**
	 * Base size in pixels
	 */
	protected int baseSize = 20;
	
	/**
	 * Preferred size of text - may be scaled automatically in some cases to fit
	 */
	protected int textSize = 20;
	
	/**
	 * The default text x-scale to apply as the standard default 
	 */
	protected float textScaleX = 0.82f;
	
	/**
	 * Extra offset in pixels
	 */
	protected final int extraOffset = 0;

	/**
	 * Width of view in pixels
	 */
	protected int viewWidth = 0;
	
	/**
	 * Height of view in pixels
	 */
	protected int viewHeight = 0;
	
	/**
	 * Default number of rows for dividing up views
	 */
	private final int defaultRows = 8;

	/**
	 * Number of rows being used in current layout
	 */
	protected int rowCount = defaultRows;

	/**
	 * Height of each row in pixels
	 */
	protected int rowHeight = 40;
	
	/**
	 * Whether this is the lighter theme
	 */
	protected boolean lightTheme = false;
	
	/**
	 * The color to use for text
	 */
	protected int textColor = Color.WHITE;
	
	/**
	 * The color to use for text according to the inverse theme
	 */
	protected int contrastColor = Color.BLACK;
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Construct a new base layout 
	 * @param context Application context
	 * @param mHandler Handler receiving the messages of this layout
	 * @param lightTheme True for light theme otherwise false
	 */
	public BaseInfoLayout(Context context, Handler mHandler, boolean lightTheme)
	{
		// The background is set here, while the text colors keep their field defaults unless the
		// light theme swaps them below.
		super(context);
		
		messageHandler = mHandler;
		
		this.context = context;
		
		this.lightTheme = lightTheme;
		
		if(lightTheme)
			this.setBackgroundColor(Color.WHITE);
		else
			this.setBackgroundColor(Color.BLACK);
	
		//Set appropriate text color
		if (lightTheme)
		{
			this.textColor = Color.BLACK;
			this.contrastColor = Color.WHITE;
		}
	}

	/**
	 * Set the size for labels and text in the fund base information panel
	 * @param baseSize Base size in pixels
	 * @param textSize Preferred size of text in pixels
	 * @param textScaleX The base scaling on the X axis for text i.e. text width  
	 */
	public void setTextMetrics(int baseSize, int textSize, float textScaleX)
	{
		// All three fields are stored before applyTextSize runs, so the subclass reads the new
		// values.
		this.baseSize = baseSize;
		this.textSize = textSize;
		this.textScaleX = textScaleX;
		
		applyTextSize();
	}
	
	/**
	 * This is called on every setTextMetrics call. Implementations must accept being called before
	 * or after their views exist.
	 */
	protected abstract void applyTextSize();

	/**
	 * Send a text message to the handler
	 * @param what Code of the message
	 * @param data Text being sent
	 */
	protected void postStringMessage(int what, String data)
	{
		postMessage(what, 0, data);
	}
	
	/**
	 * The handler receives Message.what = 0. The caller's code travels in arg1 and arg1 travels in
	 * arg2, so receivers must switch on arg1. Nothing is sent when no handler was given.
	 */
	protected void postMessage(int what, int arg1, Object obj)
	{
		if (messageHandler!=null)
		{
			Message msgObj = Message.obtain();
			msgObj = messageHandler.obtainMessage(0, what, arg1, obj);
			messageHandler.sendMessage(msgObj);
		}
	}
	
	@Override
	/**
	 * Get primary dimensions 
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Get view height and width and apply them to this layout which will fill the container
	 */
	protected void setLayoutSize(int viewWidth, int viewHeight)
	{
		//Check to avoid unnecessary re-layout
		if (this.viewWidth == viewWidth && this.viewHeight == viewHeight) return;

		// If the size is unchanged, the method returns before this point and layoutItems is not
		// called. A first call of (0, 0) is therefore ignored because both fields start at 0.
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;

		// textSize * FundBaseInfo.scaleRatio must come to at least 1, because it is the divisor on
		// the next line.
		rowHeight =(int)(textSize*FundBaseInfo.scaleRatio);
		// There are never fewer than defaultRows (8) rows. For example, height 500 with rowHeight
		// 40 gives 12 rows, while height 200 gives 5, which is raised to 8.
		rowCount = this.viewHeight/rowHeight;
		if(rowCount <= defaultRows)
			rowCount = defaultRows;
		
		// The row height is recomputed so the rows fill the height exactly. For example, 500/12 =
		// 41 and 200/8 = 25.
		rowHeight = this.viewHeight/rowCount;

		// Subclasses lay out only after viewWidth, viewHeight, rowCount and rowHeight are all
		// current.
		layoutItems();
	}
	
	/**
	 * Layout items according to number of rows and height of this control in pixels
	 */
	protected abstract void layoutItems();

	/**	
	 * A text view with optional borders and a badge
	 */
	public class BorderedTextView extends TextView
	{
		/**
		 * Borders - 1=Top,2=Bottom,4=Left,8=Right
		 */
		public int borderFlags = 0;
		
		/**
		 * Indicates whether the right border is in effect as default
		 */
		public boolean showRightBorder = true;
		
		/**
		 * The color of the border 
		 */
		public int borderColor = 0xFFD3D3D3;
		
		/**
		 * The text to show in the badge
		 */
		private String badgeText = null;
		
		
		private int badgeColor = Color.WHITE;
		
		/**
		 * Indicates whether the badge should be shown
		 */
		private boolean showBadge = false;
		
		private Rect visibleRect = new Rect();
		
		private Paint paint = new Paint();
		
		private float textScale = 1.0f;
				
		/**
		 * Construct a new bordered text view 
		 * @param context Context of application
		 */
		public BorderedTextView(Context context) 
		{
			super(context);
			
			this.showRightBorder = showRightBorder;
		}
		
		/**
		 * The scale is recorded so the badge text drawn in onDraw uses the same horizontal scale
		 * as the view's own text.
		 */
		@Override
		public void setTextScaleX(float scaleX)
		{
			this.textScale = scaleX;
			
			super.setTextScaleX(scaleX);
		}

		/** 
		 * Paint overlay for displaying indicators on top
		 */
		@Override
		 protected void onDraw(Canvas canvas) 
		 {
			//Draw overlapping text
			super.onDraw(canvas);
			
			//Create pen
			if (showRightBorder || borderFlags!=0)
			{
				// One Paint is shared by the borders and the badge, so each block sets its own
				// style and color first.
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(borderColor);

				if (paint!=null && visibleRect!=null)
				{
					paint.setStrokeWidth(1);
					// Lines end at the visible right edge, so a partly clipped cell still shows
					// its edges.
					getLocalVisibleRect(visibleRect);
		
					//Draw grid
					if (showRightBorder) canvas.drawLine(visibleRect.right-1, 0, visibleRect.right-1, getHeight(), paint);
				    // borderFlags is a bit mask: 1 top, 2 bottom, 4 left, 8 right. Bit 8 draws the
				    // same line as showRightBorder.
				    if (borderFlags!=0)
				    {
					     if ((borderFlags & 1)>0) canvas.drawLine(0, 0, visibleRect.right, 0, paint);
					     // The bottom and right lines use height-1 and right-1 so they stay inside
					     // the view's bounds.
					     if ((borderFlags & 2)>0) canvas.drawLine(0, getHeight()-1, visibleRect.right, getHeight()-1, paint);
					     
					     if ((borderFlags & 4)>0) canvas.drawLine(0, 0, 0, getHeight(),paint);
					     if ((borderFlags & 8)>0) canvas.drawLine(visibleRect.right-1, 0, visibleRect.right-1,getHeight(), paint);
				    }
				}
			}
			
			// Badge geometry. With width 100, measured height 40, text size 20 and a text width of
			// 30, the text is centred at x = 44 with baseline y = 27. The triangle's tip is at
			// (65, 38) and its base runs from (59, 26) to (71, 26), so it points down to the right
			// of the text.
			if (showBadge)
			{
				if (paint!=null)
				{
					paint.setTextScaleX(textScale);
					paint.setAntiAlias(true);
					paint.setTextAlign(Paint.Align.CENTER);
					// FILL replaces the STROKE style left over from the borders.
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.LTGRAY);
					paint.setTextSize(this.getTextSize());
					paint.setColor(badgeColor);
					Path arrow = new Path();
					int bottom = getMeasuredHeight()-2;
					int center = ((getWidth() - 12) / 2);
					int top = (int)(getMeasuredHeight()/2+paint.getTextSize()/2);
					int width=2;
					canvas.drawText(badgeText, center, top-width-1, paint);
					width=(int)paint.measureText(badgeText)/2;
					center=center+width;
					arrow.moveTo(center+6, bottom);
					top = (int)(bottom - 12);
					arrow.lineTo(center, top);
					arrow.lineTo(center + 12, top);
					arrow.close();
					canvas.drawPath(arrow, paint);
				}
			}
		 }
	}
}
