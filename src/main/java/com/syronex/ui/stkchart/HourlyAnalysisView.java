/*
 * Builds a panel with two toggle buttons, a date label and a StockListView list, all placed by
 * pixel margins inside one RelativeLayout once the view knows its size. The chosen trend (1 or -1)
 * decides which button is highlighted and which list the chart loads, and it is saved to and
 * restored from SharedPreferences. A handler registered with StockService refreshes the date label
 * when certain stock messages arrive. Callers should call release() when done, so the handler is
 * removed and the trend is saved.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.alanservicedata.ALAN_TICKER_TW_LIST;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.etenwidget.CheckableButton;

import java.text.DecimalFormat;

public class HourlyAnalysisView extends LinearLayout
{
	/**
	 * Plain RelativeLayout that holds every child view, each placed by its left and top margins in
	 * buildViews.
	 */
	private class ChartContainer extends RelativeLayout
	{	public ChartContainer(Context context)
	    {	super(context);
	    }		
	}
	
    /**
     * Id returned by StockService.AddHandler and used by release() to remove the handler;
     * Integer.MIN_VALUE marks that none is registered.
     */
    private int handlerId = Integer.MIN_VALUE;
    private CheckableButton longButton = null;
    private CheckableButton shortButton = null;
    private TextView dateText = null;
    private StockListView trendChart = null;
    private ShapeDrawable defaultBackground = null;
    private ShapeDrawable longSelectedBackground = null;
    private ShapeDrawable shortSelectedBackground = null;
    
    private Context context = null;
    private ChartContainer container = null;
    private Handler handler = null;
    private int bkColor = 0xFF000000;
    private boolean windowVisible = true;
	private int[] defaultGradientColors = new int[] {0xFF888888, 0xFF333333};
	private int[] longGradientColors = new int[] {0xFFFF9999, 0xFFFF0000};
	private int[] shortGradientColors = new int[] {0xFF9999FF, 0xFF0000FF};
	private float baseSize = 16.0F;
	/**
	 * Paddings start equal to the default baseSize and are only passed on to the list chart.
	 */
	private float leftPadding = baseSize;
	private float topPadding = baseSize;
	private float rightPadding = baseSize;
	/**
	 * Date label text size in pixels; buildViews resets it from baseSize, and fitDateText can only
	 * shrink it afterwards.
	 */
	private int dateTextSize = 0;
	private int dateTextMaxWidth = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;
	// 1 = long (多), -1 = short (空)
	private int trend = 1;
		
    private boolean firstLayout = true;
    
    public Handler defaultHandler = new Handler()
    {	public void handleMessage(Message msg) 
    	{	super.handleMessage(msg);
    	}
    };	
	
    /**
     * Splits msg.arg1 into a service id and a message id; the two matching pairs both rebuild the
     * date label, refitting the text before setting it so the new string stays within
     * dateTextMaxWidth.
     */
    public Handler stockHandler = new Handler()
    {	public void handleMessage(Message msg) 
    	{   if( msg.what == 1001 )
    		{   int serviceID = StockMessage.GetServiceID(msg.arg1);
	    		int messageID = StockMessage.GetMessageID(msg.arg1);
	    		
	    		if( serviceID == 42 )
	    		{   if( messageID == 2013 )
	    			{   if( dateText != null )
		    			{   String textDate = getDateTime();
		    				fitDateText(textDate);
		    				dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTextSize);
			    			dateText.setText(textDate);
		    			} 
	    			}
	    		}
	    		else if( serviceID == 15 )
	    		{   if( messageID == 91 )
	    			{   if( dateText != null )
		    			{   String textDate = getDateTime();
		    				fitDateText(textDate);
		    				dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTextSize);
			    			dateText.setText(textDate);
		    			} 
	    			}
	    		}
	    	}
			
			super.handleMessage(msg);
    	}
    };
    
    public HourlyAnalysisView(Context context) 
    {	this(context, null);
    }    
    
	/**
	 * Registers the stock handler and restores the saved trend here, before any child view exists,
	 * so the first buildViews already highlights the restored button.
	 */
	public HourlyAnalysisView(Context context, AttributeSet attrs) 
    {
		super(context, attrs);
		
		this.context = context;
		this.setBackgroundColor(this.bkColor);
		
		this.container = new ChartContainer(this.context);
		this.addView(this.container);
		
		viewWidth = getWidth();
		handlerId = StockService.AddHandler(stockHandler);

		restoreState();
	}
	
	/**
	 * The first call builds the children; later calls only redraw. onMeasure can also build before
	 * this, in which case the first refresh builds them again.
	 */
	public void refresh()
	{   if( this.firstLayout )
		{   this.buildViews();
			this.firstLayout = false;
		}
		else
			this.invalidate();
	}
	
	public void setBkColor(int bkColor)
	{	if( this.bkColor != bkColor )
		{   this.bkColor = bkColor;
			this.setBackgroundColor(this.bkColor);
		}
	}	

	public void setHandler(Handler handler)
	{   this.handler = handler;
	}
	
	public void setMetrics(float baseSize, float leftPadding, float topPadding, float rightPadding)
	{   this.baseSize = baseSize;
		this.leftPadding = leftPadding;
		this.topPadding = topPadding;
		this.rightPadding = rightPadding;
	}
	
	public void setSize(int width, int height)
	{	this.viewWidth = width;
		this.viewHeight = height;
	}
	
	/**
	 * Returns without doing anything until a non-zero size is known from setSize or onMeasure, and
	 * after release() has cleared the container.
	 */
	private void buildViews()
	{	if( this.container == null )
			return;
    	if( this.viewWidth == 0 || this.viewHeight == 0 )
    		return;
    	
    	RelativeLayout.LayoutParams lp = null;
    	// One pixel is kept free on each side. Example with baseSize 16 and a 480 x 800 view:
    	// inner width 478, buttonWidth 41, buttonHeight 31, dateWidth 478 - 41 - 41 - 4 = 392,
    	// dateHeight 16, trendHeight 798 - 31 = 767.
    	int viewWidth = this.viewWidth - 2;
    	int viewHeight = this.viewHeight - 2;
    	int buttonWidth = (int)((double)this.baseSize * 1.3 * 2);
    	int buttonHeight = (int)((double)this.baseSize * 1.3 * 1.5);
    	int dateWidth = viewWidth - buttonWidth - buttonWidth - 4;
    	int dateHeight = (int)this.baseSize;
    	int trendHeight = viewHeight - buttonHeight;
    			
   		// Rebuilding replaces every child, so the old chart is released first to undo whatever it
   		// set up.
   		this.container.removeAllViews();
   		
   		if( this.dateText != null )
   			this.dateText = null;
   		
   		if( this.longButton != null )
   			this.longButton = null;
   		
   		if( this.shortButton != null )
   			this.shortButton = null;
   		
   		if( this.trendChart != null )
   		{   this.trendChart.release();
   			this.trendChart = null;
   		}

   		//背景顏色
   		this.defaultBackground = null;
   		// Each background paints a vertical gradient from y 0 to buttonHeight, clamped beyond it,
   		// inside a rectangle with a 10-pixel radius at every corner.
   		this.defaultBackground = new ShapeDrawable(new RoundRectShape(new float[]{10, 10, 10, 10, 10, 10, 10, 10}, null, null));
		this.defaultBackground.getPaint().setShader(new LinearGradient(0, 0, 0, buttonHeight, this.defaultGradientColors, null, Shader.TileMode.CLAMP));

		this.longSelectedBackground = null;
		this.longSelectedBackground = new ShapeDrawable(new RoundRectShape(new float[]{10, 10, 10, 10, 10, 10, 10, 10}, null, null));
		this.longSelectedBackground.getPaint().setShader(new LinearGradient(0, 0, 0, buttonHeight, this.longGradientColors, null, Shader.TileMode.CLAMP));

		this.shortSelectedBackground = null;
		this.shortSelectedBackground = new ShapeDrawable(new RoundRectShape(new float[]{10, 10, 10, 10, 10, 10, 10, 10}, null, null));
		this.shortSelectedBackground.getPaint().setShader(new LinearGradient(0, 0, 0, buttonHeight, this.shortGradientColors, null, Shader.TileMode.CLAMP));
		
		//日期
		this.dateTextSize = (int)((double)this.baseSize * 0.9);
		// With baseSize 16 the label starts at 14 pixels and may only shrink to fit 392 pixels.
		this.dateTextMaxWidth = dateWidth;
		
		String textDate = this.getDateTime();
		this.fitDateText(textDate);

		this.dateText = new TextView(this.context);
		this.dateText.setGravity(Gravity.RIGHT);
		this.dateText.setTextColor(Color.WHITE);		
		this.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.dateTextSize);
		this.dateText.setText(textDate);
		
		//多仔按鈕
		this.longButton = new CheckableButton(this.context);
		if( this.trend == 1 )
	    	this.longButton.setBackgroundDrawable(this.longSelectedBackground);
	    else
	    	this.longButton.setBackgroundDrawable(this.defaultBackground);

		this.longButton.setTextColor(Color.WHITE);
		this.longButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.baseSize * 1.2F);
		this.longButton.setText("多");
		
		// Does nothing when this trend is already selected; otherwise it swaps the two button
		// backgrounds and reloads the chart with the new trend.
		this.longButton.setOnClickListener
		(	new OnClickListener()
			{	@Override
				public void onClick(View v)
				{   if( trend != 1 )
					{   trend = 1;
						
						if( longButton != null && longSelectedBackground != null )
							longButton.setBackgroundDrawable(longSelectedBackground);
						
						if( shortButton != null && defaultBackground != null )
							shortButton.setBackgroundDrawable(defaultBackground);
						
						if( trendChart != null )
						{	trendChart.setTrend(trend);
							trendChart.loadTickers();
						}
					}
				}
			}
		);
				
		//空仔按鈕
		this.shortButton = new CheckableButton(this.context);
		if( this.trend == -1 )
	    	this.shortButton.setBackgroundDrawable(this.shortSelectedBackground);
	    else
	    	this.shortButton.setBackgroundDrawable(this.defaultBackground);

		this.shortButton.setTextColor(Color.WHITE);
		this.shortButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.baseSize * 1.2F);
		this.shortButton.setText("空");
		
		// Mirror of the long button: selects trend -1 and reloads the chart only on a change.
		this.shortButton.setOnClickListener
		(	new OnClickListener()
			{	@Override
				public void onClick(View v)
				{   if( trend != -1 )
					{   trend = -1;
				    	
				    	if( longButton != null && defaultBackground != null )
							longButton.setBackgroundDrawable(defaultBackground);
				    	
						if( shortButton != null && shortSelectedBackground != null )
							shortButton.setBackgroundDrawable(shortSelectedBackground);
						
						if( trendChart != null )
						{	trendChart.setTrend(trend);
							trendChart.loadTickers();
						}
					}
				}
			}
		);
		
		//列表
		this.trendChart = new StockListView(this.context);
		this.trendChart.setBkColor(this.bkColor);
		this.trendChart.setHandler(this.handler);
		this.trendChart.setMetrics(this.baseSize, this.leftPadding, this.topPadding, this.rightPadding);
		// The chart receives the inner size (minus the two border pixels), not its own layout
		// height.
		this.trendChart.setService(viewWidth, viewHeight);
		this.trendChart.setTrend(this.trend);
		this.trendChart.loadTickers();
		
		// Layout from left: long button at x 1, short button at buttonWidth + 3, date label at 2 *
		// buttonWidth + 4, all at y 1; the chart sits below them at y buttonHeight + 2.
		lp = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		lp.leftMargin = 1;
		lp.topMargin = 1;
		this.container.addView(this.longButton, lp);
		
		lp = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		lp.leftMargin = buttonWidth + 3;
		lp.topMargin = 1;
		this.container.addView(this.shortButton, lp);
		
		lp = new RelativeLayout.LayoutParams(dateWidth, dateHeight);
		lp.leftMargin = buttonWidth + buttonWidth + 4;
		lp.topMargin = 1;
		this.container.addView(this.dateText, lp);
		
		lp = new RelativeLayout.LayoutParams(viewWidth, trendHeight);
		lp.leftMargin = 1;
		lp.topMargin = buttonHeight + 2;
		this.container.addView(this.trendChart, lp);
		
		this.invalidate();
	}

	/**
	 * Before the children are built or after release() this returns 0, and the two buffer getters
	 * below return null.
	 */
	public int getCount()
	{	if( this.trendChart != null )
			return this.trendChart.getCount();
		else
			return 0;
	}
	
	public int[] getServiceIDBuf()
	{	if( this.trendChart != null )
			return this.trendChart.getServiceIDBuf();
		else
			return null;
	}
	
	public int[] getStockSeqBuf()
	{	if( this.trendChart != null )
			return this.trendChart.getStockSeqBuf();
		else
			return null;
	}

	/**
	 * Asks AlanAPI for the ticker list of the current trend and formats its update stamp. UpDate
	 * is split as year * 10000 + month * 100 + day and UpTime as hour * 100 + minute, so UpTime
	 * 930 gives 09:30. When either value is 0 or less, only the label text is returned.
	 */
	public String getDateTime()
	{	ALAN_TICKER_TW_LIST tickerTWList = new ALAN_TICKER_TW_LIST();
	
		tickerTWList.Trend = this.trend;
		tickerTWList.OperType = false;
	
		AlanAPI.GetTickerTWList(tickerTWList);
	
		if( tickerTWList.UpDate > 0 && tickerTWList.UpTime > 0 )
		{	DecimalFormat df = new DecimalFormat("00");
			int year = tickerTWList.UpDate / 10000;
			int month = tickerTWList.UpDate % 10000 / 100;
			int day = tickerTWList.UpDate % 100;
			int hour = tickerTWList.UpTime / 100;
			int minute = tickerTWList.UpTime % 100;
		
			return "整點分析 " + df.format(year) + "-" + df.format(month) + "-" + df.format(day) + " " + df.format(hour) + ":" + df.format(minute);
		}
		else
			return "整點分析";
	}
	
	/**
	 * Measures the text at the current size and, if too wide, steps down one pixel at a time until
	 * it fits or the size reaches 1; the result is stored in dateTextSize for the caller to apply.
	 */
	public void fitDateText(String text)
	{	Paint paint = new Paint();
		
		paint.setTextSize(this.dateTextSize);
		
		int textWidth = (int)paint.measureText(text);
		
		if( textWidth > this.dateTextMaxWidth )
		{	int textSize = this.dateTextSize;
		
			while( true )
			{	paint.setTextSize(--textSize);
				
				textWidth = (int)paint.measureText(text);
				
				if( textWidth <= this.dateTextMaxWidth || textSize <= 1 )
					break;
			}
			
			this.dateTextSize = textSize; 
		}
	}
		
	/**
	 * The Data flag lets restoreState tell saved settings apart from none.
	 */
	public boolean saveState()
	{	SharedPreferences prefs = this.context.getSharedPreferences("aicommend", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putBoolean("Data", true);
    	editor.putInt("Trend", this.trend);
		editor.commit();
		
		return true;
	}
	
	/**
	 * Returns false and leaves trend at 1 when nothing has been saved; a missing Trend key also
	 * falls back to 1.
	 */
	public boolean restoreState()
	{	SharedPreferences prefs = this.context.getSharedPreferences("aicommend", Context.MODE_PRIVATE);
		
		boolean ready = prefs.contains("Data");
		
		if( ready == false )
			return false;
		
		this.trend = prefs.getInt("Trend", 1);
	    
		return true;
	}	

	/**
	 * Removes the handler first so no later message touches the views being cleared, then saves
	 * the trend before the children go away.
	 */
	public void release()
	{	StockService.RemoveHandler(handlerId);
		handlerId = Integer.MIN_VALUE;
		
		saveState();
		
		if( this.trendChart != null )
		{   this.trendChart.release();
			this.trendChart = null;
		}
		
		this.removeAllViews();
		// With the container null, later buildViews calls return at once.
		this.container = null;
	}

	/**
	 * Registers the chart again only while the window is visible, as last reported to
	 * onWindowVisibilityChanged.
	 */
	public void resumeChart()
	{	if( this.windowVisible == false )
			return;
		
		if( this.trendChart != null )
			this.trendChart.register();
	}	
	
	/**
	 * Unregisters only once the window is no longer visible; while it is visible this call does
	 * nothing.
	 */
	public void pauseChart()
	{	if( this.windowVisible == true )
			return;
		
		if( this.trendChart != null )
			this.trendChart.unregister();
	}
	
	/**
	 * Rebuilds all children whenever the measured size changes, so a size change always produces a
	 * fresh layout based on the new dimensions.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{	int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		
		if( this.viewWidth != w || this.viewHeight != h )
		{	this.viewWidth = w;
			this.viewHeight = h;
			
			this.buildViews();
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Keeps windowVisible in step with the window so resumeChart and pauseChart can decide whether
	 * to act.
	 */
	protected void onWindowVisibilityChanged(int visibility)
	{	if( visibility == View.VISIBLE )
			this.windowVisible = true;
		else
			this.windowVisible = false;

		super.onWindowVisibilityChanged(visibility);
	}
}
