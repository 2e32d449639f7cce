/*
 * Builds a two-tab ranking panel in a FrameLayout, with a tab row, an indicator bar, a date label
 * and a TopTenView content area stacked top to bottom by top margins. The constructor runs
 * initTabs before initDateLabel and initContent, because their margins and the content height read
 * tabHeight and dateHeight. A tab tap or a horizontal swipe calls setMode, which recolors the
 * labels, moves the indicator and passes the mode to the content view. The content view gets a
 * Handler and sends it message 1001 to change the shown date.
 */
package com.syronex.ui.usmarket.aiquote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.common.CanvasPainter;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

public class TopRankView extends FrameLayout implements View.OnTouchListener {
	private TextView volumeTab	= null;				// 成交量排行Tab
	private TextView recommendTab	= null;			// 推薦排行Tab
	
	private TextView dateLabel		= null;			// 資料日期Label
	private TabIndicator tabIndicator	= null;		// 頁籤Indicator
	private int pageCount	= 2;					// Tab頁數
	
	private int tabHeight		= 30;			// Tab元件高度
	private int indicatorHeight	= 6;			// Indicator區塊高度
	
	private Context context	= null;				// Context
	private int modeType	= -1;				// Tab模式種類	0:推薦排行, 1:成交量排行

	private int width;
	private int height;
	private int dateHeight	= 0;
	private Handler uiHandler	= null;			// 送UI訊息用的Handler
	private TopTenView contentView	= null;		// 內容區塊
	/**
	 * Static, so it is shared by every instance, and each constructor overwrites it with
	 * externalPush.
	 */
	public static boolean enabled;
	
	/**
	 * Constructor
	 */
	public TopRankView(Context context, int width, int height, int rvSortType, int aiSortType, boolean externalPush) {
		super(context);
		
		this.context = context;
		this.width = width;
		this.height = height;
		enabled = externalPush;
		
		initTabs();
		initDateLabel();
		initContent(rvSortType, aiSortType);
		initHandler();
		
		// modeType starts at -1, so this first setMode(1) always applies; setUpdateDate(0) shows
		// "0000-00-00" until real data arrives.
		setMode(1);
		setUpdateDate(0);
	}
	public void setApFrameHandler(Handler snHandler){
		contentView.setApFrameHandler(snHandler);
	}
	
	/**
	 * 取得成交量排行的排序種類。
	 */
	public int getVolSortType() {
		return contentView.getVolSortType();
	}
	/**
	 * 取得推薦排行的排序種類。
	 */
	public int getRecSortType() {
		return contentView.getRecSortType();
	}
	
	/**
	 * 初始化Tabs置入。
	 */
	private void initTabs() {
		
		// The tab height is twice the scaled size-20 text height.
		tabHeight  =   (int)(ScreenScaleManager.getInstance().getTextSize(20) * 2);				   
		tabHeight  =   (int)(ScreenScaleManager.getInstance().getTextSize(20) * 2);
		
		// Each tab is half the width, and the second one is moved right by tabWidth; an odd width
		// leaves one pixel uncovered.
		int tabWidth	= (int)(width * 0.5);
		
		// 推薦排行
		recommendTab = new TextView(context);
		recommendTab.setText("\u63a8\u85a6\u6392\u884c");
		recommendTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(20));
		recommendTab.setGravity(Gravity.CENTER);
	
		recommendTab.setOnTouchListener(this);
		
		LayoutParams layoutParams = new LayoutParams(tabWidth, tabHeight);
		addView(recommendTab, layoutParams);
				
		// 成交量排行
		int left	= tabWidth;
		volumeTab = new TextView(context);
		volumeTab.setText("\u4ea4\u6613\u91cf\u6392\u884c");
		volumeTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaleManager.getInstance().getTextSize(20));
		volumeTab.setGravity(Gravity.CENTER);
		
		volumeTab.setOnTouchListener(this);
		
		layoutParams = new LayoutParams(tabWidth, tabHeight);
		layoutParams.leftMargin		= left;
		addView(volumeTab, layoutParams);
		
		// 頁籤Indicator
		tabIndicator = new TabIndicator(context);
		// setBarSize must come before setPageNum, because page widths are computed from
		// totalWidth.
		tabIndicator.setBarSize(width, indicatorHeight);
		tabIndicator.setPageNum(pageCount);
		tabIndicator.setOnTouchListener(this);
				
		layoutParams = new LayoutParams(width, indicatorHeight);
		layoutParams.topMargin		= tabHeight;
		addView(tabIndicator, layoutParams);		
	}
	
	/**
	 * 初始化日期Label。
	 */
	private void initDateLabel() {
		float textSize = ScreenScaleManager.getInstance().getTextSize(15);
		
		// The date row is 1.5 times the scaled size-15 text.
		dateHeight	= (int)(textSize * 1.5);
		
		dateLabel	= new TextView(context);
		dateLabel.setTextColor(Color.WHITE);
		dateLabel.setGravity(Gravity.END|Gravity.BOTTOM);
		dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, dateHeight, Gravity.RIGHT|Gravity.TOP);
		layoutParams.topMargin		= tabHeight + indicatorHeight;
		layoutParams.rightMargin	= 10;
		addView(dateLabel, layoutParams);
	}
	
	/**
	 * 設定更新日期。
	 */
	public void setUpdateDate(int dateTime) {
		// Splits a packed yyyymmdd integer; 12345678 gives 1234, 56 and 78.
		int yy	= dateTime / 10000;
		int mm	= (dateTime % 10000) / 100;
		int dd	= (dateTime % 10000) % 100;
		
		String date	= String.format("\u8cc7\u6599\u65e5\u671f %04d-%02d-%02d", yy, mm, dd);
		
		dateLabel.setText(date);
	}
	
	/**
	 * 初始化內容區塊。
	 */
	private void initContent(int rvSortType, int aiSortType) {
		// The content gets whatever height is left below the tabs, the indicator and the date row.
		int contentHeight	= height - tabHeight - indicatorHeight - dateHeight;
		
		contentView = new TopTenView(context, width, contentHeight, rvSortType, aiSortType);
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight);
		layoutParams.topMargin		= tabHeight + indicatorHeight + dateHeight;
		addView(contentView, layoutParams);
	}
	
	/**
	 * 初始化送UI元件訊息用的Handler。
	 */
	private void initHandler() {
		// Handler() binds to the constructing thread's Looper, so this view must be built on a
		// thread that has one; messages other than 1001 are ignored.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					
					// 更新日期
					case 1001:
						setUpdateDate(msg.arg1);
						break;
				}
			}
		};
		
		contentView.setAIContentHandler(uiHandler);
	}
	
	public int getModeType() {
		return modeType;
	}
	
	/**
	 * 設定模式。
	 * @param modeType		0:推薦排行, 1:成交量排行
	 */
	public void setMode(int modeType) {
		// Choosing the current mode again does nothing.
		if (modeType != this.modeType) {
			this.modeType	= modeType;
			
			switch (this.modeType) {
				
				// 推薦排行
				case 0:
					volumeTab.setTextColor(0xFF9FB2C1);
					recommendTab.setTextColor(0xFF005982);
					break;
					
				// 成交量排行
				case 1:
					volumeTab.setTextColor(0xFF005982);
					recommendTab.setTextColor(0xFF9FB2C1);
					break;
			}
			
			if (tabIndicator != null) {
				// Indicator pages are 1-based: mode 0 lights page 1, under the left tab, and mode
				// 1 lights page 2, under the right tab.
				tabIndicator.setCurrentPagePositionBar(modeType + 1);
				tabIndicator.invalidate();
			}
			
			contentView.setModeType(this.modeType);
		}
	}
	
	private void selectRecommendMode() {
		setMode(0);
	}
	
	private void selectVolumeMode() {
		setMode(1);
	}
	
	/**
	 * One field serves all three listened views; getX is in the coordinates of whichever view
	 * reports the event.
	 */
	private float touchDownX	= 0;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float posX		= event.getX();
		
		
		switch (event.getActionMasked()) {
		
			// Action Down
			case MotionEvent.ACTION_DOWN:
				touchDownX	= posX;
				break;
		
			// Action Up
			case MotionEvent.ACTION_UP:
				
				// 向右滑
				if (posX - touchDownX > 100) {
					selectRecommendMode();
				}
				
				// 向左滑
				else if (touchDownX - posX > 100) {
					selectVolumeMode();
				}
				else {
					// 點選成交量排行Tab
					if (v == volumeTab) {
						selectVolumeMode();
					}
					
					// 點選推薦排行Tab
					else if (v == recommendTab) {
						selectRecommendMode();
					}
				}
				
				break;
		}
		
		// Consuming every event makes sure the view receives the ACTION_UP that follows its
		// ACTION_DOWN.
		return true;
	}
	
	/**
	 * 釋放
	 */
	public void release() {
		// Call this only as the last step: setMode, setUpdateDate and the getters use the fields
		// nulled here.
		this.removeAllViews();
		
		context = null;
		
		if (uiHandler != null) {
			// A null token drops all pending date messages, so none arrive after release.
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}
		
		if (contentView != null) {
			contentView.release();
			contentView = null;
		}
		
		
		volumeTab	= null;				
		recommendTab	= null;			
		dateLabel		= null;			
		
		tabIndicator.release();
		tabIndicator	= null;		
	}
	
	/**
	 * 取得目前ListView中的資料。
	 */
	public ArrayList<RankAdapter.RankItem> getListData() {
		if (contentView != null) {
			return contentView.getListData();
		}
		
		return null;
	}
	
	
	/**
	 * Tab Indicator。
	 */
	public class TabIndicator extends RelativeLayout {
		 private CanvasPainter drawer = null;
		 /**
		  * Trims 5 px from the outer end of the bar when the first or last page is selected.
		  */
		 private int indicatorInset	= 5;		// Indicator左右內縮值
		private Paint paint = null;
		private int pageCountValue		= 1;		// 頁數總和
		private int[] pageWidths = null;		// 存放各頁的寬度
		private int totalWidth = 0;				// 底線寬度
		private int barHeight = 0;				// 底線高度
		private RectF indicatorRect = new RectF();			// 底線位置
		
		/**
		 * Constructor
		 */
		public TabIndicator(Context context) {
			super(context);
			setBackgroundColor(Color.TRANSPARENT);
			paint = new Paint();
		}
		
		public void release() {
			drawer = null;
			paint = null;
			indicatorRect =null;
		}
		/**
		 * 設定頁籤Bar的長度及粗細。
		 * @param w		底線長度
		 * @param h		底線高度 
		 */
		private void setBarSize(int w, int h) {
			this.totalWidth = w;
			this.barHeight = h;
		}
		
		/**
		 * 設定總頁數、存放各頁的長度。
		 * @param pageNum		總頁數
		 */
		public void setPageNum(int pageNum) {
			// Each page gets totalWidth / pageNum and the last one takes the remainder: a width of
			// 721 over 2 pages gives 360 and 361. draw paints the track line only once this method
			// has created the drawer.
			pageCountValue = pageNum;
			
			int pageWidthSum = 0;
			pageWidths = new int[pageCountValue];
		
			for (int i = 0; i < pageCountValue; i++) {
				if (i != pageCountValue - 1) {
					pageWidths[i] = totalWidth / pageCountValue;
					pageWidthSum += pageWidths[i];
				}
				else {
					pageWidths[i] = totalWidth - pageWidthSum;
				}
			}
			if (drawer == null)
	        {
	        	drawer = new CanvasPainter();
	        }
		}
		
		/**
		 * 根據頁碼移動頁籤到正確的位置。
		 * @param pageNum		頁碼
		 */
		public void setCurrentPagePositionBar(int pageNum) {
			// Uses the outer pageCount to decide which page is last; with width 721, page 2 spans
			// 360 to 716 and page 1 spans 5 to 360.
			indicatorRect.top  = 0;
			indicatorRect.bottom  = barHeight;
			
			if (pageWidths != null) {
				indicatorRect.left  = 0;
				
				// 設定頁籤左端位置
				for (int i = 0; i < pageNum - 1; i++) {
					indicatorRect.left += pageWidths[i];
				}
				
				// 設定頁籤右端位置
				if (pageNum == pageCount){
					indicatorRect.right = totalWidth;
				}
				else {
					indicatorRect.right = 0;
					
					for (int i = 0; i <= pageNum - 1; i++) {
						indicatorRect.right  += pageWidths[i];
					}
				}
				
				// 向內縮小
				if (pageNum == 1) {
					indicatorRect.left += indicatorInset;
				}
				else if (pageNum == pageCount) {
					indicatorRect.right -= indicatorInset;
				}
			}
		}
		
		@Override
		public void draw(Canvas canvas) {
			if (drawer != null){
				drawer.setCanvas(canvas);
				// Paints the track across the full width at mid-height, then the selected
				// rectangle over it, then the children through super.draw, so they paint on top.
				drawer.drawThickLine(0xFF9FB2C1, 0, barHeight/2, totalWidth, barHeight/2, (short)2, false);
			} 
			
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFF005982);
			
			canvas.drawRect(indicatorRect, paint);
			
			super.draw(canvas);
		}
	}
	
}
