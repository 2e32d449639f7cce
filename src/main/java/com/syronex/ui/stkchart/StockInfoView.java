/*
 * Overlays a cursor readout on the base chart view. moveCursor snaps a vertical position to a
 * nearby row that has a price, keeps that row's price and volume, and shows the info box when the
 * position lies inside the inner rectangle. While the box is shown, onDraw draws a close icon at
 * the top-right corner, a horizontal cursor line, and a price and volume line with the price
 * scaled to its valid decimals; otherwise it draws a period label chosen by the chart type.
 * loadStock fetches a stock's reference price and resets the cursor, tryCloseInfo hides the box on
 * a tap near the close icon, and a delayed handler message hides it later. setBaseLayout must come
 * before loadStock, moveCursor and drawing, since they read the base layout's sizes and rows.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.ResourceHelper;

import java.text.DecimalFormat;

public class StockInfoView extends LinearLayout
{
	private StockChartView5 baseLayout;

    private Context context;
    private Rect infoRect;
    private Rect closeRect;
    
    private int closeIconRes;//關閉鈕
    private Paint linePaint;
    private Paint textPaint;
    private Paint labelPaint;
	private int bkColor = Color.BLACK;
	/**
	 * -1 means no cursor; clearSelection returns it to -1.
	 */
	private int cursorY = -1;
	private int spacing = 2;
	private int margin = spacing+8;
	private DecimalFormat intFormat;
	private DecimalFormat decimalFormat;
	
	private int serviceId;//分市場
	private int stockSeq = -1;//商品序號
	/**
	 * Set in onDraw, first from the market and stock step, then lowered to the valid decimal count
	 * for use by the price format.
	 */
	private int decimalDigits;//小數位數
	private int validDecimals; //有效小數位數
	
	/**
	 * A value of -1, or any value not above zero, makes loadStock fetch the reference price again
	 * even for the same stock.
	 */
	private long refPrice = -1;//平盤價
	private boolean infoVisible = false;//是否顯示資訊框
	
    public int selectedIndex = -1;

	private int textY = 0;

    /**
     * Built while the view is constructed, so it runs on that thread's looper. Messages with what
     * 0 come from scheduleAutoHide and are removed by cancelAutoHide, tryCloseInfo and moveCursor;
     * handling one leaves the box hidden and redraws.
     */
    private Handler hideHandler = new Handler()
    {
    	@Override
        public void handleMessage(Message msg)
		{
    		if(infoVisible=false)
    		{
    			infoVisible = true;
    		}
    		else
    		{
    			infoVisible = false;
    			invalidate();//重繪
    		}

			super.handleMessage(msg);
		}
    };
	
	private PriceVolume selectedBar;

	public StockInfoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

    	setOrientation(LinearLayout.VERTICAL);
    	setDuplicateParentStateEnabled(true);        	
    	setBackgroundColor(Color.TRANSPARENT);
        
        this.context = context;

		setWillNotDraw(false);
	    
        ResourceHelper r = new ResourceHelper(this.context);
        closeIconRes = r.getDrawableId("x_button");

        infoRect = new Rect();	  
        closeRect = new Rect();	

        linePaint = new Paint();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
	    intFormat = new DecimalFormat("0");
	    decimalFormat = new DecimalFormat("#0.00");

        // The field initializers have already run, so spacing goes from 2 to 3 and margin from 10
        // to 11.
        spacing++;
        margin++;
	}

	public void setBaseLayout(StockChartView5 pl)
	{
		// Colours are taken from bkColor at the time of this call, so setBkColor must come first
		// for its colour to apply.
		int textColor = (bkColor==Color.WHITE)?Color.BLACK:Color.WHITE;
		baseLayout = pl;

		//局部裝置內容設定
		if (bkColor==Color.WHITE)
		{
			linePaint.setColor(Color.GRAY);
	    }
	    else
	    {
	        linePaint.setColor(Color.WHITE);
	    }

		textPaint.setColor(textColor);
		textPaint.setTextSize(baseLayout.bottomTextSize);
		// The text size is used as the baseline y, so the single text line sits at the top of the
		// view.
		textY = (int)baseLayout.bottomTextSize;//高
		
		labelPaint.setColor(textColor);
		labelPaint.setTextSize(baseLayout.bottomTextSize);
	}

	public void loadStock(int stype, int stkseq)
	{
		// The reference price is refetched only when the market or stock changes, or when no
		// positive price is held; otherwise the cached value is kept.
		if ((stype!=serviceId)||(stkseq!=stockSeq)||(refPrice<=0))//重新取得現價
		{
			//取得平盤價
			STOCK_DATA data = new STOCK_DATA();

			data.ServiceID =(byte) stype;
		    data.StkSeq = stkseq;
		    data.InfoFlag = 0xFFFFFFFFFFFFFFFFL;
			RTStockDataInfo.GetStockData(data);
		    refPrice = data.Refp;
		}

		serviceId = stype;
		stockSeq = stkseq;
		infoVisible = false;
		
		// Re-reads the row near the top and redraws; the box stays hidden unless the snapped row
		// falls strictly inside the inner rectangle.
		moveCursor(0);
	}
	
	public void clearSelection()
	{
		infoVisible = false;
		cursorY = -1;
		selectedBar = null;
		invalidate();
	}

    public void setBkColor(int col)
    {
    	if(bkColor == col)
    		return;
    	
    	bkColor = col;
    }
    
    public void cancelAutoHide()
    {
    	hideHandler.removeMessages(0);
    }
    
    public void scheduleAutoHide()
    {
        // Hides the box after 5000 ms unless a removeMessages(0) call cancels it first.
        hideHandler.sendEmptyMessageDelayed(0, 5000);
    }

	public boolean tryCloseInfo(int x, int y)
	{
		if (!infoVisible)
		{
			return false;
		}

		// The hit area is the close rectangle widened left and down by the text size. For example,
		// a close box at x 100–120, y 0–20 with text size 16 accepts x 84–120, y 0–36, excluding
		// the edges because the tests are strict.
		Rect r = new Rect();
		
		r.set(closeRect);
		r.left = r.left - (int)baseLayout.bottomTextSize;
		r.bottom = r.bottom + (int)baseLayout.bottomTextSize;
		
		if ((x>r.left && x<r.right)&&(y>r.top && y<r.bottom))//點到關閉鈕範圍
		{
			infoVisible = false;
			hideHandler.removeMessages(0);
			invalidate();

			return true;
		}
		else
		{
			return false;
		}
	}

    @Override
	protected void onDraw(Canvas canvas)
    {
		int bottomTextWidth=0;

		String str;
		
		byte stockStep = 0;//檔位
		
		if (infoVisible)//主圖十字游標顯示
		{
	    	Rect infoViewRect = baseLayout.getBoundRect();//包含外框
	    	// infoRect is only filled in later in onDraw, so the first draw starts at x 0 and
	    	// later draws use the previous inner-rectangle left edge.
	    	int textLeft = infoRect.left;//文字起點取自前次繪製的資訊區左緣
			
			// The close button is a square whose side is the text size plus 4, anchored at the
			// top-right of the bound rectangle.
			int bottomTextH = (int)(baseLayout.bottomTextSize + 4);//關閉鈕大小
		    
			closeRect.left = infoViewRect.right - bottomTextH;
			closeRect.right = (infoViewRect.right );
			closeRect.top = infoViewRect.top;
			closeRect.bottom = infoViewRect.top + bottomTextH;

	        Resources resource = context.getResources();
			Drawable drawable = resource.getDrawable(closeIconRes); 
	        if (drawable != null)
			{
	            drawable.setBounds(closeRect.left, closeRect.top, closeRect.right, closeRect.bottom);
				drawable.draw(canvas);
			}
		    
		    infoRect.left = baseLayout.getInnerRect().left;
		    infoRect.top = baseLayout.getInnerRect().top;
		    infoRect.right = baseLayout.getInnerRect().right;
		    infoRect.bottom = baseLayout.getInnerRect().bottom;

	        canvas.drawLine(infoRect.left, cursorY, infoRect.right, cursorY, linePaint);//十字線水平線
	        
	        //取得該商品檔位
	        STOCK_NAME_INFO name = getStkName();
	        name.ServiceID = (byte) serviceId;
	        name.StockSeq = stockSeq;
	        RTStockNameInfo.GetStockNameInfo(name);
	        stockStep = name.StockName.StockStep;
	        decimalDigits = CStkStep.StkGetDotNum(serviceId,stockStep);
	        
	        //取得跌停價，要使用有效小數位數
	        STOCK_DATA data = getStkData();
	        data.ServiceID = (byte) serviceId;
    	    data.StkSeq = stockSeq;
    	    data.InfoFlag = 0xFFFFFFFFFFFFFFFFL;// 完整ＨＩＮＦＯＦＬＡＧ
    	    RTStockDataInfo.GetStockData(data);
	        
    	    // Valid decimals come from the down-stop price and are capped at decimalDigits.
    	    // digitDiff is the number of trailing raw digits to drop: with 4 digits and 2 valid, a
    	    // raw 123450 becomes 1234 and is shown as 12.34.
    	    validDecimals = CStkStep.StkValidDecimalFromDownStopPrice((int) data.DownStop, stockStep, serviceId);

    		if(validDecimals>decimalDigits)
    			validDecimals = decimalDigits;
    		
    		int digitDiff = decimalDigits - validDecimals;

    		//設定後配合作表使用　
    		decimalDigits = validDecimals;

	        //取得分價位
	        int price;
	        price = (int) (data.DownStop/Math.pow(10,digitDiff));
	        
	        // With no selection, or an empty row, only the two labels are drawn, with room left
	        // for two placeholder digits.
	        if (selectedBar==null || selectedBar.price==-1)
	        {
	        	bottomTextWidth = (int) textPaint.measureText("00");//假設2個數字為真
	        	
	            canvas.drawText("價:", textLeft, textY, labelPaint);
	            
	        	bottomTextWidth = bottomTextWidth + (int) textPaint.measureText("價:");
	            bottomTextWidth = bottomTextWidth + spacing;

	        	canvas.drawText("量:", textLeft+bottomTextWidth, textY, labelPaint);
	            
	            bottomTextWidth = (int) textPaint.measureText("量:");
	    	        	
	            str = "00";//假設2個數字為真

	            bottomTextWidth = bottomTextWidth + (int) textPaint.measureText(str);

	    	}
	    	else
	    	{
	    		DecimalFormat priceFormat = createFormat(price,decimalDigits);
	    		
	        	long tempPrice;
		        
	        	tempPrice = (int) (selectedBar.price/Math.pow(10,digitDiff));
	        	
	        	canvas.drawText("價:", textLeft, textY, labelPaint);
	            bottomTextWidth = textLeft + (int) textPaint.measureText("價:");
	        	
	            //一、顯示成交價
	    	    str = priceFormat.format((int)tempPrice/Math.pow(10,decimalDigits));//轉成還原成有效小數顯示
	    	    
		        canvas.drawText(str, bottomTextWidth, textY, textPaint);

	    	    bottomTextWidth = bottomTextWidth + (int) textPaint.measureText(str);
	            bottomTextWidth = bottomTextWidth + spacing;

	            //二、顯示成交量
	            if(serviceId == 1 && name.StockName.StockAttrib == 2)
	            	str = decimalFormat.format(selectedBar.volume/1000f);
	            else
	            	str = intFormat.format(selectedBar.volume);

	        	canvas.drawText("量:", bottomTextWidth, textY, labelPaint);
		        bottomTextWidth = bottomTextWidth + (int) textPaint.measureText("量:");
	            canvas.drawText(str, bottomTextWidth, textY, textPaint);
	            bottomTextWidth = bottomTextWidth + (int) textPaint.measureText(str);
	            bottomTextWidth = bottomTextWidth + spacing;		    	    
	    	}
		}
		else
	    {
		    infoRect.left = baseLayout.getInnerRect().left;
		    infoRect.top = baseLayout.getInnerRect().top;
		    infoRect.right = baseLayout.getInnerRect().right;
		    infoRect.bottom = baseLayout.getInnerRect().bottom;
		    
		    // Chart types 0 and 1 show a fixed label and type 2 shows a range; each is
		    // right-aligned 2 px inside the inner rectangle.
		    if (baseLayout.chartType==0)
		    {
		        canvas.drawText("1週" ,infoRect.right-textPaint.measureText("1週")-2, textY, textPaint);
		    }
		    else if (baseLayout.chartType==1)
		    {
		        canvas.drawText("1月" ,infoRect.right-textPaint.measureText("1月")-2, textY, textPaint);
		    }
		    else if (baseLayout.chartType==2)
		    {
	    		int nDateBegin = (int)baseLayout.dateBegin;
	    		int nDateEnd = (int)baseLayout.dateEnd;
	    		
	    		if (nDateBegin>0&&nDateEnd>0)
	    		{
	        		// Each value is split into n/10000, n%10000/100 and n%100, joined by dots with
	        		// no zero padding, and only when both values are positive.
	        		str = "期間："+nDateBegin/10000+"."+nDateBegin%10000/100+"."+nDateBegin%100+" ~ "+nDateEnd/10000+"."+nDateEnd%10000/100+"."+nDateEnd%100;
			        canvas.drawText(str,infoRect.right-textPaint.measureText(str)-2,textY,textPaint);
				}
		    }
		}

        super.onDraw(canvas);
	}

	public void moveCursor(int y)//橫向移動
	{
		PriceVolume item;

		cursorY = y;

		// Candidate rows are tried in the order y, y+1, y-1, y+2, y-2, and the first with a price
		// wins. For y 50 with data only at 49, the cursor lands on 49; if none has data, it stays
		// at y.
		for(int i=0; i<3; i++)
		{
			int tempY = y+i;
			
			item = baseLayout.getItem(tempY);
			
			if (item!=null && item.price!=-1)
			{
				cursorY = tempY;
				break;
			}

			if (i==0)
			{
				continue;
			}

			tempY = y-i;
			
			item = baseLayout.getItem(tempY);
			
			if (item!=null && item.price!=-1)
			{
				cursorY = tempY;
				break;
			}
		}

		
		// This may be null or an empty row; onDraw checks for both.
		selectedBar = baseLayout.getItem(cursorY);
		
		// Strictly inside the inner rectangle shows the box. A positive y at or beyond an edge
		// hides it and cancels any pending auto-hide, and y at or below 0 leaves visibility
		// unchanged.
		if (cursorY>baseLayout.getInnerRect().top&&cursorY<baseLayout.getInnerRect().bottom)
		{
			infoVisible = true;
		}
		else if (cursorY>0)//動作返轉須更新資訊試窗
		{
			if(infoVisible)
			{
				infoVisible = false;
				hideHandler.removeMessages(0);
			}
		}
		
		invalidate();//重繪
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}
	
	private STOCK_NAME_INFO getStkName()
	{
		// Returns a fresh object on each call, so every draw queries the name info anew.
		STOCK_NAME_INFO name = new STOCK_NAME_INFO();
		return name;
	}
	
	private STOCK_DATA getStkData()
	{
		STOCK_DATA data = new STOCK_DATA();
		return data;
	}
	
	/**
	 * 作表格式控制
	 */
	private DecimalFormat createFormat(int price, int decimalDigits)
	{	
        // Counts 1 to 4 give that many fixed decimals. Any other count, including 0 or a negative
        // value, formats a whole number, so a value with 5 decimals is rounded to an integer.
        DecimalFormat priceFormat = null;

        if(decimalDigits == 1)
	    {
	    	priceFormat = new DecimalFormat("#0.0");
	    }
	    else if(decimalDigits == 2)
	    {
	    	priceFormat = new DecimalFormat("#0.00");
	    }
	    else if(decimalDigits ==3)
	    {
	    	priceFormat = new DecimalFormat("#0.000");
	    }
	    else if(decimalDigits ==4)
	    {
	    	priceFormat = new DecimalFormat("#0.0000");
	    }
	    else
	    {
	    	priceFormat = new DecimalFormat("#0");
	    }
        
        return priceFormat;
	}	    

}
