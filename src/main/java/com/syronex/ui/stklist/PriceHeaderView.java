/*
 * Builds and draws the column header row above a stock list, and switches its labels and column
 * layout when the list pages sideways. The view holds one horizontal LinearLayout with a combo
 * view on the left, an optional shadow column, up to four auto-fitting text cells and a clickable
 * title view. The display mode chooses the label table, the cells present in the row, the column
 * width fractions, the splitter lines and the page indicator. setHeadTitle writes the labels for a
 * page and swaps titleView and the third cell in and out of the row. onMeasure sizes the children
 * through layoutCells, and dispatchDraw paints splitters and the page bar over them. Taps on the
 * title and on the mode 88 cells are passed on as Messages through the Handler set by
 * setOnSwitchUpdateHandler.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DEAL_FLAG;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.ui.common.ColumnShadowView;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.scale.ScreenScaleManager;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Header for one stock list; setOldPage and setHeadTitle are the PageHeaderListener calls that
 * keep it in step with the page shown below it.
 */
public class PriceHeaderView extends FrameLayout implements PageHeaderListener {

	/**
	 * Together with sourceType values 46 and 47, these two values select the alternate alert
	 * layout in mode 99 (four pages instead of five).
	 */
	private final static int ALERT_MODE_MARKET  = 8173631;
	private final static int ALERT_MODE_LOCAL   = 8173632;
	
	private boolean darkTheme;
	/**
	 * Static, so every header instance shares it; a mode 22 construction and each mode 2 draw
	 * overwrite it, and modes 30, 99 and 100 to 103 use it as the splitter height instead of their
	 * own height.
	 */
	static int headerHeight = 44;
	/**
	 * Receives the Messages sent by the title click and by the mode 88 cell clicks; it stays null
	 * until setOnSwitchUpdateHandler is called.
	 */
	private Handler switchUpdateHandler;
	/**
	 * Selects the label table, the row contents, the column widths and the drawing; changeMode
	 * also relabels, while setMode only stores the value.
	 */
	int displayMode;
	/**
	 * Page currently shown; setHeadTitle folds it into each mode's page range, dispatchDraw
	 * highlights that segment of the top bar, and layoutCells reads it for modes 36 to 48 and 99.
	 */
	private int currentIndex;
	private PriceTextView titleView;
	private int sourceType;
    /**
     * Name last passed to showSelectedName, redrawn when the title is tapped.
     */
    private String selectedName;
	final int highlightColor = 0xffff00ff;
	
	private int headTitleMode = 0;
	/**
	 * The three paints are static and created on the first construction, so all instances share
	 * them; dispatchDraw sets their colour again on each draw.
	 */
	private static Paint linePaint;
	private static Paint tintPaint;
	private static Paint fillPaint;
	
	/**
	 * Title column width from the last layoutCells pass; the default branch of setHeadTitle uses
	 * it when it swaps a view back into the row.
	 */
	private int nameWidth;
	/**
	 * Row width minus the shadow column and the title column, as computed by the last layoutCells
	 * pass.
	 */
	private int contentWidth;
	private int itemHeight = 58;
	final float largeTextSize = (float) (19.1000003814697265625 * 1.0);
	final float smallTextSize = (float) (8 * 1.0);
	final float tinyTextSize = (float) (2.3616235256195068359375 * 1.0);
	/**
	 * Title text size in pixels; dispatchDraw uses it to centre the splitter lines vertically.
	 */
	private float textSize;
	
	/**
	 * Built on demand by updateCountLabel as one row of three labels; mode 88 leaves the cells as
	 * they are while it is still null.
	 */
	private String[][] dynamicLabels = null;
	
	/**
	 * Label table for the default branch of setHeadTitle, one row per page. Mode 32 replaces it
	 * with a clone of defaultLabels, which has five pages, and the replacement stays for every
	 * later call. The clone copies only the outer array, so its rows are the same arrays as in
	 * defaultLabels.
	 */
	private String[][] activeLabels = {
			{"成交","漲跌","總量"},    
			{"買價","賣價","成交"},
			{"開盤","最高","最低"},
			{"振幅","昨量","內外比"}
			};
	
	private final String[][] defaultLabels = {{"日燈", "分數", "總量" },{"成交","漲跌","總量"},
			{"買價","賣價","成交"},
			{"開盤","最高","最低"},
			{"振幅%","昨量比","內外比"}
			};
	
	/**
	 * Source for updateCountLabel; only its first row is read.
	 */
	private final String[][] cumulativeLabels = {
			{"成交", "期數", "累積幅度" }
			};
	
	/**
	 * Fixed labels for mode 8, which has a single page.
	 */
	private final String [][] zeroVolumeLabels = {
		      {"成交", "漲跌", "零股量" }
	       };
	
	/**
	 * Labels for modes 30 and 100 to 103.
	 */
	private final String [][] actionLabels = {
			 {"刪除", "警示", "移動"} 
			 };  
	
	/**
	 * Five pages for mode 99 with an ordinary source; dispatchDraw draws five indicator segments
	 * for this case.
	 */
	private final String [][] alertLabels = { 
			{"有效日", "次數", "獲利價" },
			{"停損價", "上漲價", "下跌價"},
			{"委買量", "委賣量", "爆總量"},
			{"爆單量", "日漲幅", "日跌幅"},
			{"盤中瞬間巨量", "", ""} 
	};
	
	/**
	 * Four pages for mode 99 with the alternate sources; page 3 holds only two labels, matching
	 * the two columns layoutCells gives that page.
	 */
	private final String [][] alertLabelsAlt = {
			{"有效日", "次數", "獲利價" },
			{"停損價", "上漲價", "下跌價"},
			{"爆總量", "爆單量", "日漲幅"},
			{"日跌幅", "盤中瞬間巨量", ""}
	};
	
	/**
	 * Two pages of four labels for modes 21 and 23, the only modes that add fourthCell to the row.
	 */
	private final String [][] trackingLabels = {{"追蹤日","追蹤價","成交","漲跌"}, {"期最高","期最低","自選","刪除"}};
	private final String [] typeLabels = { "類型","成交","漲跌"};
	/**
	 * Rows are chosen by KLineSelectBackTestingPerformance.currentPeriod in mode 22; each entry is
	 * combined with a period name into a two-line label.
	 */
	private final String [][] klinePeriods = {{"20","60","90"},{"10","25","52"},{"6","12","24"}};
	
	/**
	 * Five pages for modes 25, 26, 28 and 29.
	 */
	private final String [][] futuresLabels = {
			{"類型","成交","漲跌"},
			{"買進", "賣出", "成交"},
			{"履約價", "行使比", "價內外"},
			{"實質槓桿", "到期日期", "剩餘日"},
			{"標的", "標的價", "標的漲跌"}
	};
	
	/**
	 * Four pages for modes 38, 43, 46 and 47; page 3 shows only the first column.
	 */
	private final String [][] companyLabels = {
			{"成交","漲跌","總量"},    
			{"買價","賣價","成交"},
			{"開盤","最高","最低"},
			{"公司","",""} 
			};
	
	/**
	 * Four pages for modes 36, 37 and 48.
	 */
	private final String [][] stockCodeMarketLabels = {
			{"成交","漲跌","總量"},    
			{"買價","賣價","成交"},
			{"開盤","最高","最低"},
			{"股號","交易幣別",""} 
			};
	
	private final String [][] stockCodeLabels = {
			{"成交","漲跌","總量"},    
			{"買價","賣價","成交"},
			{"開盤","最高","最低"},
			{"股號","",""} 
			};
	
	/**
	 * Five pages for mode 49.
	 */
	private final String [][] indexLabels = {
			{"燈號","漲跌","漲跌幅"},    
			{"成交","漲跌","總量"},
			{"買價","賣價","成交"},
			{"開盤","最高","最低"},
			{"振幅%","昨量比","內外比"}
			};
	
	int currentStockListMode = 0;
	/**
	 * Holds the combo view and the four text cells; it is created in the constructor after
	 * displayMode is set, because its setup reads that mode.
	 */
	public HeaderCells cells;
	private FrameLayout.LayoutParams rootParams;
	/**
	 * One params object is passed to every addView. rowLayout is a LinearLayout, which turns these
	 * FrameLayout params into new params of its own for each child, so layoutCells can size each
	 * cell separately.
	 */
	private FrameLayout.LayoutParams cellParams;
	private LinearLayout rowLayout;
	private ColumnShadowView separatorView;
	
	/**
	 * Inner class, so its methods read the outer displayMode and highlightColor directly.
	 */
	public class HeaderCells
	{
		AmPmComboView switchView;
		AutoFitTextView firstCell;
		AutoFitTextView secondCell;
		AutoFitTextView thirdCell;
		AutoFitTextView fourthCell;
		
		public HeaderCells(Context ctx)
		{
			switchView = new AmPmComboView(ctx);
			firstCell = new AutoFitTextView(ctx);
			secondCell = new AutoFitTextView(ctx);
			thirdCell = new AutoFitTextView(ctx);
			fourthCell = new AutoFitTextView(ctx);
			// This id is what the RIGHT_OF rule on the shadow column refers to.
			switchView.setId(16888);
			setTitleForMode(displayMode);
		}
		/**
		 * Maps a mode to the left column label; only mode 22 also changes the text colour (to
		 * white), so other modes keep the current colour.
		 */
		public void setTitleForMode(int mode)
		{
			String titleStr = null;
			
			switch(mode)
			{
				case 3:
				case 4:
				case 5:
				case 35:
					titleStr = "商品";
					break;
				case 6:
				case 7:
				case 9:
					titleStr = "股票";
					break;
				case 30:
					titleStr = "權證";
					break;
				case 100:
					titleStr = "股票";
					break;
				case 101:
					titleStr = "公司";
					break;
				case 103:
					titleStr = "商品";
					break;
				case 8:
					titleStr = "自選全部";
					break;
				case 22:
					titleStr = "符合時間";switchView.getSwitchTextView().setTextColor(Color.WHITE); 
					break;
				default:
					titleStr = "股名";
					break;
			}
			
			switchView.getSwitchTextView().setText(titleStr);
		}

		/**
		 * Shows a trading status in the left column, but only when mode is 3 and displayMode is
		 * not 35; a null or empty list changes nothing. Items are checked in order and the loop
		 * stops at the first one with a status. For example, if item A has FutureFlag 0 and item B
		 * has FutureFlag 2, B's red label is shown. If no item has a status, a default label is
		 * shown in cyan.
		 */
		public void showItemStatus(int mode, ArrayList<SelectItem> itemList)
		{
			if (mode != 3 || displayMode == 35)
			{
				return;
			}
			
			int color = Color.CYAN;
			String statusStr = "";
			if(itemList != null && !itemList.isEmpty())
			{
				// statusStr is not reset for each item, but the loop stops as soon as it is set,
				// so each item starts with it empty.
				for (int i=0; i<itemList.size(); i++) {
					SelectItem wrapper = itemList.get(i);
					
			        STOCK_DEAL_FLAG flag = new STOCK_DEAL_FLAG();
			        flag.ServiceID = wrapper.serviceID;
			        flag.StkSeq = wrapper.stockSeq;
					RTStockDataInfo.GetStockDealFlag(flag);
					
					// In display modes 3 to 5, an item whose StockAttrib is not 7 ends the whole
					// loop before its flags are checked. The fallback label is then shown.
					if(displayMode == 3 || displayMode == 4|| displayMode == 5){
						STOCK_NAME_INFO info = new STOCK_NAME_INFO();
						info.ServiceID = wrapper.serviceID;
						info.StockSeq = wrapper.stockSeq;
						RTStockNameInfo.GetStockNameInfo(info); 
						if(info.StockName.StockAttrib != 7){ 
							break;
						}
					}
					
					
					switch (flag.FutureFlag) {
					case 1:
						statusStr = "試撮狀態";
						color = Color.RED;
						break;

					case 2:
						statusStr = "禁刪狀態";
						color = Color.RED;
						break;
						
                    case 3:
                    	statusStr = "暫停狀態";
                    	color = Color.RED;
						break;
					}
					
					
					// This replaces only the text. A red colour chosen in the switch above stays;
					// otherwise the label keeps the cyan default.
					if(displayMode == 3 &&  flag.DealFlag == 9){
						statusStr = "暫停交易";
					}					
					if(!statusStr.isEmpty())
					{
						
						break;
					}
				}
				
				if(statusStr.isEmpty())
					statusStr = "商品";
				
				switchView.getSwitchTextView().setText(statusStr);
				switchView.getSwitchTextView().setTextColor(color);
			}
			
		}
		
		/**
		 * For any mode but 3, restores the default cyan label; mode 3 keeps whatever
		 * showItemStatus wrote.
		 */
		public void resetTitle(int mode)
		{
			if(mode != 3)
			{
				switchView.getSwitchTextView().setTextColor(Color.CYAN);
				switchView.getSwitchTextView().setText("股名");
			}	
		}
		
		/**
		 * The four text cells take the size in pixels.
		 */
		public void setTextSizeAll(float size)
		{
			switchView.setTextSize(size);
			firstCell.setTextSize(TypedValue.COMPLEX_UNIT_PX,  size);
			secondCell.setTextSize(TypedValue.COMPLEX_UNIT_PX,  size);
			thirdCell.setTextSize(TypedValue.COMPLEX_UNIT_PX,  size);
			fourthCell.setTextSize(TypedValue.COMPLEX_UNIT_PX,  size);
		}
		
		/**
		 * Mode 88 starts with the second cell in black on its highlight and the third cell in
		 * gray, the same state the second cell's click listener produces.
		 */
		public void setTextColors(int color)
		{
			firstCell.setTextColor(color);
			if(displayMode == 88)
			{
				secondCell.setTextColor(Color.BLACK);
				thirdCell.setTextColor(Color.GRAY);
			}
			else
			{
				secondCell.setTextColor(color);
				thirdCell.setTextColor(color);
			}
			fourthCell.setTextColor(color);
			
		}
		
		public void setGravities(int grav)
		{
			firstCell.setGravity(grav);
			secondCell.setGravity(grav);
			thirdCell.setGravity(grav);
			fourthCell.setGravity(grav);
		}
		
		/**
		 * In mode 88 the second cell starts with the rounded highlight, marking it as the
		 * initially selected column.
		 */
		public void setBackgrounds(int back)
		{
			switchView.setBackgroundColor(back);
			firstCell.setBackgroundColor(back);
			
			if(displayMode == 88)
			{
				final ShapeDrawable clrDrawable = new ShapeDrawable(new RoundRectShape(new float[]{6,6,6,6,6,6,6,6},null,null) );
				clrDrawable.getPaint().setColor(highlightColor);
				StockListHelper.setBackgroundCompat(secondCell, clrDrawable);					
			}
			else
			{
				secondCell.setBackgroundColor(back);
			}
			thirdCell.setBackgroundColor(back);
			fourthCell.setBackgroundColor(back);
		}
	}
	
	/**
	 * Creates dynamicLabels on the first call and sets its third label from count: zero gives the
	 * cumulative label, any other value gives the count label. The third cell is written directly
	 * whatever the mode, so cells must already exist.
	 */
	public void updateCountLabel(int count)
	{
		if (dynamicLabels == null)
		{
			dynamicLabels = (String[][]) Array.newInstance(String.class, 1, 3);
			dynamicLabels[0][0] = cumulativeLabels[0][0];
			dynamicLabels[0][1] = cumulativeLabels[0][1];			
		}
		if (count == 0)
		{
			dynamicLabels[0][2] = cumulativeLabels[0][2];
		}
		else
		{ 
			dynamicLabels[0][2] = "累積張數";
		}
		cells.thirdCell.setText(dynamicLabels[0][2]);
	}	
	
	/**
	 * Relabels for the current page under the new mode. The children the constructor added to the
	 * row stay as they were.
	 */
	public void changeMode(int mode) {
		displayMode = mode;
		setHeadTitle(currentIndex);
	}
	
	/**
	 * padH sets the row height, titleSize the text size, and headTitle the starting page.
	 * multiPage chooses between a fixed cell text size and titleSize.
	 */
	public PriceHeaderView(Context context, int headTitle, int mode,	boolean multiPage, float padH, float titleSize, boolean darkTheme, int sourceType) {
		super(context);
		this.sourceType = sourceType;
		this.darkTheme = darkTheme;
		if (fillPaint == null) {
			fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(0x66ffffff);
			tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			tintPaint.setStyle(Paint.Style.FILL);
		}

		// currentIndex starts equal to the page passed to setHeadTitle at the end of the
		// constructor, so that call never swaps titleView and thirdCell in the default branch.
		headTitleMode = headTitle;
		currentIndex = headTitleMode;
		titleView = new PriceTextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)titleSize);
		titleView.setGravity(Gravity.CENTER);
		titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (switchUpdateHandler!=null)
				{
					// arg1 carries the value the handler dispatches on; the name is then redrawn
					// in white with the flag false, while showSelectedName draws it with the flag
					// true.
					Message swUpdateMsg = Message.obtain();
					swUpdateMsg.arg1 = 6002;
					switchUpdateHandler.sendMessage(swUpdateMsg);

					titleView.setTriangleText(selectedName, Color.WHITE, false);
				}
				
			}});
		textSize = titleSize;
        // The cast applies to padH before the doubling, so padH 10.7 gives 20. In mode 22 the
        // factor is 2.5 on the unrounded value, so padH 10.7 gives 26, and that also becomes the
        // shared headerHeight.
        itemHeight = (int) padH * 2;
        
        if (mode == 22)
        {
        	itemHeight = (int)(padH*2.5);
        	headerHeight = itemHeight;
        }
        paddedHeight = itemHeight + 2;
		
		// Must be set before HeaderCells is built: its constructor, setTextColors and
		// setBackgrounds all read displayMode.
		displayMode = mode;
		
		rowLayout = new LinearLayout(context);
		
		if (this.darkTheme)
			rowLayout.setBackgroundColor(0xff323232);
		else
			rowLayout.setBackgroundColor(0xbb323232);
		
		cells = new HeaderCells(context);
		if (!multiPage)
		{				
			// Single-page headers use a fixed pixel size rather than titleSize.
			cells.setTextSizeAll(22.671587f);
		}
		else
		{
			cells.setTextSizeAll(textSize);
		}
		
		cells.setTextColors(Color.WHITE);
		cells.setGravities(Gravity.CENTER);
		
		cells.setBackgrounds(Color.TRANSPARENT);
		
		if (cellParams == null) {
			cellParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		}
		cellParams.gravity = Gravity.CENTER;
		
		rowLayout.addView(cells.switchView, cellParams);
		
		RelativeLayout.LayoutParams shadowLp = 
				new RelativeLayout.LayoutParams(20,itemHeight);
		shadowLp.addRule(RelativeLayout.RIGHT_OF, cells.switchView.getId());
		
		// The shadow column is left out of the row in modes 21, 23 and 25 to 29, but layoutCells
		// still reserves 20 px for it.
		separatorView = new ColumnShadowView(getContext());
		if (displayMode != 21 && displayMode != 23 && displayMode != 25 && displayMode != 26
				&& displayMode != 28 && displayMode != 29 && displayMode != 27)
			rowLayout.addView(separatorView,shadowLp);
		
		rowLayout.addView(cells.firstCell, cellParams);
		// Mode 30 has no second column; layoutCells gives it delete, alert and move columns of 2
		// units each after the 3-unit left column.
		if (displayMode != 30)
			rowLayout.addView(cells.secondCell, cellParams);
		// The third slot holds the clickable title only on page 0 in the modes not listed.
		// Otherwise it holds thirdCell, except in mode 10, where a starting page other than 0
		// leaves the slot empty.
		if (headTitle == 0
			&& displayMode != 8
			&& displayMode != 100
			&& displayMode != 30
			&& displayMode != 88
			&& displayMode != 22
			&& displayMode != 21
			&& displayMode != 23
			&& displayMode != 101
			&& displayMode != 102
			&& displayMode != 103)
		{
			rowLayout.addView(titleView, cellParams);
		}
		else if (displayMode != 10)
			rowLayout.addView(cells.thirdCell, cellParams);
		
		if (displayMode == 21 || displayMode == 23) {
			rowLayout.addView(cells.fourthCell, cellParams);
		}

		// At this point the row is not yet measured, so nameWidth is still 0; the next measure
		// pass sets the real widths.
		setHeadTitle(headTitleMode);
		rootParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,itemHeight);
		addView(rowLayout, rootParams);
		if (linePaint == null) {
			linePaint = new Paint();
			linePaint.setColor(0xff605d7a);
			linePaint.setStyle(Paint.Style.FILL);
		}
		
		// In mode 88 the second and third cells act as a two-way sort choice. Each tap moves the
		// highlight to the tapped cell, dims the other one and sends a Message.
		// switchUpdateHandler must be set before either cell is tapped.
		if (displayMode == 88)
		{
			cells.secondCell.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					final ShapeDrawable clrDrawable = new ShapeDrawable(new RoundRectShape(new float[]{6,6,6,6,6,6,6,6},null,null) );
					clrDrawable.getPaint().setColor(highlightColor);
					StockListHelper.setBackgroundCompat(cells.secondCell, clrDrawable);					
					cells.secondCell.setTextColor(Color.BLACK);
					cells.thirdCell.setTextColor(0xffb5b5b5);
					cells.thirdCell.setBackgroundColor(Color.TRANSPARENT);
					
					Message sortMsg = Message.obtain();
					sortMsg.arg1 = 9999;
					sortMsg.arg2 = 6018;
					switchUpdateHandler.sendMessage(sortMsg);					
				}});		
			cells.thirdCell.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					final ShapeDrawable clrDrawable = new ShapeDrawable(new RoundRectShape(new float[]{6,6,6,6,6,6,6,6},null,null) );
					clrDrawable.getPaint().setColor(highlightColor);
					StockListHelper.setBackgroundCompat(cells.thirdCell, clrDrawable);					
					cells.secondCell.setBackgroundColor(Color.TRANSPARENT);
					cells.thirdCell.setTextColor(Color.BLACK);
					cells.secondCell.setTextColor(0xffb5b5b5);

					Message sortMsg = Message.obtain();
					sortMsg.arg1 = 9999;
					sortMsg.arg2 = 6019;
					switchUpdateHandler.sendMessage(sortMsg);					
			}});
		}	
		// The row keeps the params it was added with, so the field is no longer needed.
		rootParams = null;
	}
	


	int paddedHeight = 0;

	/**
	 * The bottom edge of this header in its parent, where the column menu opens; kept by onLayout.
	 */
	public int menuTop;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		menuTop = bottom;
	}

	/**
	 * The middle of the selectable column's title, where the column menu is centred.
	 */
	public int getMenuLeft() {
		// getLeft is measured from rowLayout, the title's parent.
		return titleView.getLeft() + titleView.getWidth() / 2;
	}
    
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// Children are drawn first so the splitters and page bar appear on top of them.
		super.dispatchDraw(canvas);
		
		int border;
		// border is the gap above and below each splitter, which centres the line on the text
		// height: a 60 px row with 30 px text gives border 15, so the line runs from 15 to 45.
		switch (displayMode) {
			case 2:
				headerHeight = getHeight();
				border = (getHeight() - (int)textSize)/2;
				break;
			case 30:
			case 99:
			case 100:
			case 101:
			case 102:
			case 103:
				border = (headerHeight - (int)textSize)/2;
				break;
			default:
				border = (getHeight() - (int)textSize)/2;
				break;
		}
			
		linePaint.setColor(0xffb8b8b8);
		linePaint.setStrokeWidth(1f);
		
		// Splitters after the first and second cells
		switch(displayMode)
		{
			case 30:
				canvas.drawLine(cells.firstCell.getRight(), border, cells.firstCell.getRight(), headerHeight - border, linePaint);
				break;
			// On page 3 of mode 37 only two columns have width, so one splitter is enough.
			case 37:
				if (currentIndex != 3) 
				{
					canvas.drawLine(cells.firstCell.getRight(), border, cells.firstCell.getRight(), getHeight() - border, linePaint);
					canvas.drawLine(cells.secondCell.getRight(), border, cells.secondCell.getRight(), getHeight() - border, linePaint);
				}
				else {
					canvas.drawLine(cells.firstCell.getRight(), border, cells.firstCell.getRight(), getHeight() - border, linePaint);
				}
				break;
			case 36:
			case 38:
			case 43:
			case 46:
			case 47:
			case 48:
				// On page 3 of these modes the first cell spans all the remaining width, so no
				// splitter is drawn.
				if (currentIndex != 3) 
				{
					canvas.drawLine(cells.firstCell.getRight(), border, cells.firstCell.getRight(), getHeight() - border, linePaint);						
					canvas.drawLine(cells.secondCell.getRight(), border, cells.secondCell.getRight(), getHeight() - border, linePaint);						
				}
				break;
	        case 99:
                // The splitters follow the widths layoutCells gives mode 99: the alternate
                // sources' page 3 has two columns, and the other sources' page 4 has one.
                if (sourceType == 46 || sourceType == 47 || ALERT_MODE_MARKET == sourceType || ALERT_MODE_LOCAL == sourceType) {
                    if (currentIndex != 3) {
                        canvas.drawLine(cells.firstCell.getRight(), border, cells.firstCell.getRight(), headerHeight - border, linePaint);
                        canvas.drawLine(cells.secondCell.getRight(), border, cells.secondCell.getRight(), headerHeight - border, linePaint);
                    }
                    else {
                        canvas.drawLine(cells.firstCell.getRight(), border, cells.firstCell.getRight(), headerHeight - border, linePaint);
                    }
                }
                else {
                    if (currentIndex != 4) {
                        canvas.drawLine(cells.firstCell.getRight(), border, cells.firstCell.getRight(), headerHeight - border, linePaint);
                        canvas.drawLine(cells.secondCell.getRight(), border, cells.secondCell.getRight(), headerHeight - border, linePaint);
                    }
                }
                break;
			case 100:
			case 101:
			case 102:
			case 103:
				canvas.drawLine(cells.firstCell.getRight(), border, cells.firstCell.getRight(), headerHeight - border, linePaint);
				canvas.drawLine(cells.secondCell.getRight(), border, cells.secondCell.getRight(), headerHeight - border, linePaint);
				break;
			default:
				canvas.drawLine(cells.firstCell.getRight(), border, cells.firstCell.getRight(), getHeight() - border, linePaint);
				canvas.drawLine(cells.secondCell.getRight(), border, cells.secondCell.getRight(), getHeight() - border, linePaint);
				break;
		}
		
		// Modes 21 and 23 also show fourthCell, so a splitter is needed after the third cell.
		if (displayMode == 21 || displayMode == 23) {
			canvas.drawLine(cells.thirdCell.getRight(), border, cells.thirdCell.getRight(), getHeight() - border, linePaint);
		}

		// Page indicator bar along the top edge
		switch (displayMode) {
			case 8:
			case 22:
			case 27:
			case 30:
			case 88:
			case 100:
			case 101:
			case 102:
			case 103:
				break;
			default:
				// count matches the page count of each mode's label table: two for tracking, five
				// for the futures, index, alert and mode 32 tables, and four otherwise.
				int count;
				switch (displayMode) {
					case 21:
					case 23:
						count = 2;
						break;
					case 25:
					case 26:
					case 28:
					case 29:
					case 32:
					case 49:
						count = 5;
						break;
					case 99:
						if (sourceType == 46 || sourceType == 47 || sourceType == ALERT_MODE_MARKET || sourceType == ALERT_MODE_LOCAL)
							count = 4;
						else
							count = 5;
						break;
					default:
						count = 4;
						break;
				}
				
				// Integer division: a width of 1080 with 5 pages gives 216 px segments. Only the
				// segment at currentIndex is drawn visibly, as a 5 px bar along the top edge; the
				// others are filled with a colour whose alpha is zero.
				int unit = getWidth() / count;
				for (int i = 0; i < count; ++i) {
					if (i == currentIndex) {
						fillPaint.setColor(0xff32b1ff);
						canvas.drawRect(i * unit, 0, (i + 1) * unit, 5, fillPaint);
					} else {
						fillPaint.setColor(0x00ffffff);
						canvas.drawRect(i * unit, 0, (i + 1) * unit, 5, fillPaint);
					}
				}
				break;
		}
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cell widths must be written into the children's params before super measures them,
        // or this pass would use the previous widths.
        layoutCells(MeasureSpec.getSize(widthMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }	
	
	/**
	 * Divides the row width among the cells by per-mode fractions of the width left after the 20
	 * px shadow column. Widths are truncated to int, so a few pixels may stay unused, and a cell
	 * left at width 0 is collapsed on that page. Default example: width 1000 gives 980 left and a
	 * unit of about 267.8, which gives 305 for the left column, 216 for each of the next two and
	 * 240 for the third.
	 */
	private void layoutCells(int width) {
        float total = width;
        int height = itemHeight;
        
        // The first measure pass can report width 0; the widths from the last real pass are then
        // kept.
        if (total <= 0f)
            return;

        float tanGen;
        if (separatorView != null) {
            tanGen = 20;
            
            ViewGroup.LayoutParams lp = separatorView.getLayoutParams();
            if (lp != null) {
                lp.height = height;
            }
        } else {
            tanGen = 0;
        }

        float gen = total - tanGen;
        float switchWidth = 0f;
        float firstWidth = 0f;
        float secondWidth = 0f;
        float thirdWidth = 0f;
        float fourthWidth = 0f;
        float titleWidth = 0f;
        float unit;

        // Column widths are fractions of the space left after the shadow column
        switch (displayMode) {
            case 21:
            case 23:
                unit = gen / 6.0f;
                switchWidth = unit * 1.4f;
                firstWidth = secondWidth = unit * 1.3f;
                thirdWidth = fourthWidth = titleWidth = unit;
                break;
            case 22:
                unit = gen / 3.71f;
                switchWidth = unit * 1.28f;
                firstWidth = secondWidth = thirdWidth = titleWidth = unit * 0.81f;
                break;
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                unit = gen / 5.0f;
                switchWidth = unit * 1.4f;
                firstWidth = secondWidth = thirdWidth = titleWidth = unit * 1.2f;
                break;
            case 30:
                unit = gen / 7.0f;
                switchWidth = unit * 3.0f;
                firstWidth = thirdWidth = unit * 2.0f;
                break;
            case 37:
                unit = gen / 6.0f;
                if (currentIndex != 3) {
                    switchWidth = unit * 2.0f;
                    firstWidth = unit * 1.4f;
                    secondWidth = thirdWidth = titleWidth = unit * 1.3f;
                } else {
                    switchWidth = firstWidth = secondWidth = unit * 2.0f;
                }
                break;
            case 36:
            case 38:
            case 43:
            case 46:
            case 47:
            case 48:
                unit = gen / 6.0f;
                switchWidth = unit * 2.0f;
                if (currentIndex == 3) {
                    firstWidth = unit * 4.0f;
                } else {
                    firstWidth = unit * 1.4f;
                    secondWidth = thirdWidth = titleWidth = unit * 1.3f;
                }
                break;
            case 88:
                unit = gen / 3.66f;
                switchWidth = 1.14f * unit;
                firstWidth = unit * 0.81f;
                thirdWidth = titleWidth = unit * 1.1f;
                secondWidth = 0.61f * unit;
                break;
            case 99: {
                // 10 px is kept out of the division and added to the last column, so 3.66 units
                // plus 10 px still fill the width on every page.
                unit = (gen - 10.0f) / 3.66f;
                switchWidth = 1.14f * unit;
                boolean altSource = sourceType == 46 || sourceType == 47
                        || sourceType == ALERT_MODE_MARKET || sourceType == ALERT_MODE_LOCAL;
                if (altSource && currentIndex == 3) {
                    firstWidth = unit * 1.26f;
                    secondWidth = 10.0f + firstWidth;
                } else if (!altSource && currentIndex == 4) {
                    firstWidth = unit * 2.52f + 10.0f;
                } else {
                    firstWidth = secondWidth = unit * 0.84f;
                    thirdWidth = titleWidth = 10.0f + secondWidth;
                }
                break;
            }
            case 100:
            case 101:
            case 102:
            case 103:
                unit = gen / 3.66f;
                switchWidth = 1.14f * unit;
                firstWidth = secondWidth = unit * 0.81f;
                thirdWidth = unit * 0.9f;
                break;
            default:
                unit = gen / 3.66f;
                switchWidth = 1.14f * unit;
                firstWidth = secondWidth = unit * 0.81f;
                thirdWidth = titleWidth = unit * 0.9f;
                break;
        }

		if (cells != null) {
			if (cells.switchView != null) {
				ViewGroup.LayoutParams lp = cells.switchView.getLayoutParams();
				if (lp != null) {
					lp.width = (int) switchWidth;
					lp.height = height;
				}
			}
			if (cells.firstCell != null) {
				ViewGroup.LayoutParams lp = cells.firstCell.getLayoutParams();
				if (lp != null) {
					lp.width = (int) firstWidth;
					lp.height = height;
				}
			}
			if (cells.secondCell != null) {
				ViewGroup.LayoutParams lp = cells.secondCell.getLayoutParams();
				if (lp != null) {
					lp.width = (int) secondWidth;
					lp.height = height;
				}
			}
			if (cells.thirdCell != null) {
				ViewGroup.LayoutParams lp = cells.thirdCell.getLayoutParams();
				if (lp != null) {
					lp.width = (int) thirdWidth;
					lp.height = height;
				}
			}
			if (cells.fourthCell != null) {
				ViewGroup.LayoutParams lp = cells.fourthCell.getLayoutParams();
				if (lp != null) {
					lp.width = (int) fourthWidth;
					lp.height = height;
				}
			}
		}
		
		if (titleView != null) {
			ViewGroup.LayoutParams lp = titleView.getLayoutParams();
			if (lp != null) {
				lp.width = (int) titleWidth;
				lp.height = height;
			}
		}
		// Computed on each pass; getContentWidth and the default branch of setHeadTitle read these
		// values.
		this.nameWidth = (int) titleWidth;
		this.contentWidth = (int) (gen - titleWidth);
	}
    
    /**
     * Only records the page; nothing is relabelled or redrawn. The next default-branch
     * setHeadTitle compares against this value to decide whether to swap titleView and thirdCell.
     */
    @Override
	public void setOldPage(int oldIndex) {
		this.currentIndex = oldIndex;
	}
    
    @Override
    public void setHeadTitle(int index) { 
        String delayedTag = "<font color=#EEC900>(延遲)</font>";
        switch (displayMode) {
        case 8:
            cells.firstCell.setText(zeroVolumeLabels[0][0]);
            cells.secondCell.setText(zeroVolumeLabels[0][1]);
            cells.thirdCell.setText(zeroVolumeLabels[0][2]);
            return;
        case 88:
            if (dynamicLabels != null) {
                cells.firstCell.setText(dynamicLabels[0][0]);
                cells.secondCell.setText(dynamicLabels[0][1]);
                cells.thirdCell.setText(dynamicLabels[0][2]);
            }
            return;
        case 21:
        case 23: {
            // Two pages, so index 3 shows page 1.
            int page = index % 2;
            cells.switchView.getSwitchTextView().setText("股名");
            cells.firstCell.setText(trackingLabels[page][0]);
            cells.secondCell.setText(trackingLabels[page][1]);
            cells.thirdCell.setText(trackingLabels[page][2]);
            cells.fourthCell.setText(trackingLabels[page][3]);
            currentIndex = page;
            invalidate();
            return;
        }
        case 22: {
            // currentPeriod indexes the three rows of klinePeriods, so it must be 0, 1 or 2.
            int period = KLineSelectBackTestingPerformance.currentPeriod;
            String periodName = "";
            if (period == 0)
                periodName = "日";
            else if (period == 1)
                periodName = "週";
            else if (period == 2)
                periodName = "月";
            float mulSize = ScreenScaleManager.getInstance().getTextSize(11);
            // The text \r\n splits each label into two lines, which is why a smaller scaled text
            // size is set below.
            cells.firstCell.setText(klinePeriods[period][0] + periodName + "K\r\n漲跌幅");
            cells.secondCell.setText(klinePeriods[period][1] + periodName + "K\r\n漲跌幅");
            cells.thirdCell.setText(klinePeriods[period][2] + periodName + "K\r\n漲跌幅");
            cells.firstCell.setTextSize(TypedValue.COMPLEX_UNIT_PX,  mulSize);
            cells.secondCell.setTextSize(TypedValue.COMPLEX_UNIT_PX,  mulSize);
            cells.thirdCell.setTextSize(TypedValue.COMPLEX_UNIT_PX,  mulSize);
            return;
        }
        case 25:
        case 26:
        case 28:
        case 29: {
            // Five pages; for example, index 7 shows page 2.
            int page = index % 5;
            cells.switchView.getSwitchTextView().setText("股名");
            cells.firstCell.setText(futuresLabels[page][0]);
            cells.secondCell.setText(futuresLabels[page][1]);
            cells.thirdCell.setText(futuresLabels[page][2]);
            cells.fourthCell.setVisibility(View.GONE);
            currentIndex = page;
            layoutCells(getWidth());
            if (page != 0) {
                rowLayout.removeView(titleView);
                if (cells.thirdCell.getParent() == null)
                    rowLayout.addView(cells.thirdCell);
            } else {
                rowLayout.removeView(cells.thirdCell);
                if (titleView.getParent() == null)
                    rowLayout.addView(titleView);
            }
            invalidate();
            return;
        }
        case 27:
            currentIndex = 0;
            cells.switchView.getSwitchTextView().setText("股名");
            cells.firstCell.setText(typeLabels[0]);
            cells.secondCell.setText(typeLabels[1]);
            cells.thirdCell.setText(typeLabels[2]);
            return;
        case 30:
        case 100:
        case 101:
        case 102:
        case 103:
            cells.firstCell.setText(actionLabels[0][0]);
            // The second action label is blanked when AppInfo.getMaxRetryCount() returns 22 or 23.
            if (AppInfo.getMaxRetryCount() != 23 && AppInfo.getMaxRetryCount() != 22)
                cells.secondCell.setText(actionLabels[0][1]);
            else
                cells.secondCell.setText("");
            cells.thirdCell.setText(actionLabels[0][2]);
            return;
        case 36:
        case 37:
        case 48: {
            // Page 0 shows titleView, pages 1 and 2 show thirdCell, and page 3 shows neither,
            // which matches the collapsed widths layoutCells gives that page.
            int page = index % 4;
            currentIndex = page;
            if (page != 0) {
                if (page != 3) {
                    rowLayout.removeView(titleView);
                    if (cells.thirdCell.getParent() == null)
                        rowLayout.addView(cells.thirdCell);
                } else {
                    rowLayout.removeView(cells.thirdCell);
                    rowLayout.removeView(titleView);
                }
            } else {
                rowLayout.removeView(cells.thirdCell);
                if (titleView.getParent() == null)
                    rowLayout.addView(titleView);
            }
            // The delay tag is appended only when the market status for this mode is 11.
            String delaySuffix = StockListHelper.getMarketStatus(displayMode) != 11 ? "" : delayedTag;
            cells.switchView.getSwitchTextView().setText(Html.fromHtml("<font color=#00FFFF>股名</font>" + delaySuffix),
                    TextView.BufferType.SPANNABLE);
            cells.firstCell.setText(stockCodeMarketLabels[page][0]);
            cells.secondCell.setText(stockCodeMarketLabels[page][1]);
            cells.thirdCell.setText(stockCodeMarketLabels[page][2]);
            layoutCells(getWidth());
            invalidate();
            return;
        }
        case 38:
        case 43:
        case 46:
        case 47: {
            String nameLabel = "<font color=#00FFFF>股名</font>";
            int page = index % 4;
            currentIndex = page;
            if (page != 0) {
                if (page != 3) {
                    rowLayout.removeView(titleView);
                    if (cells.thirdCell.getParent() == null)
                        rowLayout.addView(cells.thirdCell);
                } else {
                    rowLayout.removeView(cells.thirdCell);
                    rowLayout.removeView(titleView);
                    nameLabel = "<font color=#00FFFF>商品</font>";
                }
            } else {
                rowLayout.removeView(cells.thirdCell);
                if (titleView.getParent() == null)
                    rowLayout.addView(titleView);
            }
            int delayType = StockListHelper.getMarketStatus(displayMode);
            // The delay tag is shown for market status 10 or 11, one more status than in modes 36,
            // 37 and 48.
            String delaySuffix = delayType != 10 && delayType != 11 ? "" : delayedTag;
            cells.switchView.getSwitchTextView().setText(Html.fromHtml(nameLabel + delaySuffix),
                    TextView.BufferType.SPANNABLE);
            cells.firstCell.setText(companyLabels[page][0]);
            cells.secondCell.setText(companyLabels[page][1]);
            cells.thirdCell.setText(companyLabels[page][2]);
            layoutCells(getWidth());
            invalidate();
            return;
        }
        case 49: {
            int page = index % 5;
            cells.switchView.getSwitchTextView().setText("股名");
            cells.firstCell.setText(indexLabels[page][0]);
            cells.secondCell.setText(indexLabels[page][1]);
            cells.thirdCell.setText(indexLabels[page][2]);
            cells.fourthCell.setVisibility(View.GONE);
            currentIndex = page;
            layoutCells(getWidth());
            if (page != 0) {
                rowLayout.removeView(titleView);
                if (cells.thirdCell.getParent() == null)
                    rowLayout.addView(cells.thirdCell);
            } else {
                rowLayout.removeView(cells.thirdCell);
                if (titleView.getParent() == null)
                    rowLayout.addView(titleView);
            }
            invalidate();
            return;
        }
        case 99: {
            int page;
            if (sourceType == 46 || sourceType == 47 || ALERT_MODE_MARKET == sourceType || ALERT_MODE_LOCAL == sourceType) {
                // The page is reduced modulo the table length, so it is 0 to 3 for the alternate
                // sources and 0 to 4 otherwise.
                page = index % alertLabelsAlt.length;
                cells.firstCell.setText(alertLabelsAlt[page][0]);
                cells.secondCell.setText(alertLabelsAlt[page][1]);
                cells.thirdCell.setText(alertLabelsAlt[page][2]);                
            } else {
                page = index % alertLabels.length;
                cells.firstCell.setText(alertLabels[page][0]);
                cells.secondCell.setText(alertLabels[page][1]);
                cells.thirdCell.setText(alertLabels[page][2]);                
            }
            currentIndex = page;
            // The column widths in mode 99 depend on the page, so a new measure pass is requested
            // to rerun layoutCells.
            requestLayout();
            return;
        }
		case 32:
			activeLabels = defaultLabels.clone();
			// falls through
		default:
			// An index past the table falls back to page 0.
			if (index >= activeLabels.length)
				index = 0;
			cells.firstCell.setText(activeLabels[index][0]);
			cells.secondCell.setText(activeLabels[index][1]);
			cells.thirdCell.setText(activeLabels[index][2]);
			
			// currentIndex still holds the previous page here, so the swap happens only when
			// moving between page 0 and another page. For example, going from 0 to 2 removes
			// titleView and adds thirdCell; going from 2 back to 0 does the reverse. Moving
			// between two non-zero pages leaves the row as it is.
			if (index == 0)
			{
				if (currentIndex != 0)
				{	
					cellParams.width = nameWidth;
					rowLayout.removeView(cells.thirdCell);
					if (titleView.getParent() == null)
						rowLayout.addView(titleView, cellParams);
				}
			}
			else if (currentIndex == 0)
			{
				cellParams.width = nameWidth;
				rowLayout.removeView(titleView);
				if (cells.thirdCell.getParent() == null)
					rowLayout.addView(cells.thirdCell, cellParams);
			}
			cells.thirdCell.setText(activeLabels[index][2]);
			currentIndex = index;
			invalidate();	
			break;
	    }
   }
    
    /**
     * Rewrites the labels for the current page under the current mode.
     */
    public void refreshTitle(int[] serviceIds)
    {
    	setHeadTitle(currentIndex);
    }
    
    /**
     * Unlike changeMode, this does not relabel; the new mode takes effect at the next
     * setHeadTitle, measure or draw.
     */
    public void setMode(int mode) {
		displayMode = mode;
	}
    
    /**
     * Value from the last layoutCells pass; it is 0 before the first measure with a non-zero
     * width.
     */
    public int getContentWidth() {
    	 return this.contentWidth ;
    }

	public void setNaming(int mode) {
		cells.resetTitle(mode); 
	}
	
	/**
	 * Gives the title a rounded highlight and stores the name, so a later title click can redraw
	 * it.
	 */
	public void showSelectedName(boolean showcolor, String name) {
        final ShapeDrawable clrDrawable = new ShapeDrawable(new RoundRectShape(new float[]{6,6,6,6,6,6,6,6},null,null) );
        clrDrawable.getPaint().setColor(highlightColor);
        StockListHelper.setBackgroundCompat(titleView, clrDrawable);
        titleView.setTriangleText(name, Color.WHITE, true);
        
        selectedName = name;
	}
	
	public void setOnSwitchUpdateHandler(Handler switchUpdateHandler) 
	{
		this.switchUpdateHandler = switchUpdateHandler;
	}
	
}
