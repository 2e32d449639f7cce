/*
 * Lays out two category buttons, a row of period tabs from CycleTabLayout and a StockChartView
 * below them, and keeps the chart in step with the selected category and period. mode picks the
 * category (0 left, 1 right) and modeValues holds the selected period tab for each mode. Touching
 * a button sets mode, restyles both buttons, rebuilds the period tabs and reloads the chart;
 * choosing a tab only updates modeValues[mode] and refreshes the chart with the refresh flag
 * false. updateTicker sets the ticker and page type and redoes the button layout, and
 * onServerEvent passes server messages on to the chart.
 */
package com.syronex.ui.alanai;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.etenwidget.cyclelayout.CycleTabLayout;

public class ModeSwitchLayout extends RelativeLayout implements View.OnTouchListener {
	private Context context = null;
	private int margin = 10;
	private int buttonHeight = 0;
	private TextView  leftButton  = null;
	private RelativeLayout.LayoutParams leftParams  = null;
	private TextView  rightButton = null;
	private RelativeLayout.LayoutParams rightParams = null;
	private CycleTabLayout cycleView = null;
	private StockChartView tickerView = null;
	private int  width;
	private int  height;
	private final  int   stateNone    = 0; 
	private final  int   stateActive  = 1; 
	/**
	 * Category index that picks both the period name list and the entry in modeValues;
	 * refreshCycle resets it to 0 when it reaches the number of period lists.
	 */
	private byte mode = 0;
	private byte[] modeValues = null;
	private String ticker = "";
	private int    pageType = 0;
	private float  textScale = 0.75f;
	
	/**
	 * The byte argument seeds mode and menuId seeds pageType. With width 800 the margin is 20 and
	 * content width 760; with height 600 and a large text size of 40, buttons are 60 high, the
	 * period tabs start at 65 and are 72 high, so the chart starts at 137 and gets 600 - 137 - 10
	 * = 453 pixels.
	 */
	public ModeSwitchLayout(Context context, int width, int height, byte pageType, int menuId ) {
		super(context);

		this.context = context;
		this.width = width;
		this.height = height;
		this.pageType = menuId;
		this.mode = pageType;
		
		margin = width / 40;
		int contentWidth = this.width - margin * 2;
		
		float largeTextSize  = AlanAIConfigStore.largeTextSize;

		this.buttonHeight = (int)(largeTextSize*1.5f);
		
		modeValues = new byte[2];
		// Initial period selections per mode come from the stored secondary flags, the first one
		// offset by 2.
		modeValues[0] = (byte)(AlanAIConfigStore.secondaryFlags[0]-2);
		modeValues[1] = AlanAIConfigStore.secondaryFlags[1];
		
		//add left button
		if(leftButton == null) {
			   leftButton = new TextView(this.context);
		       leftButton.setText(AlanAIConfigStore.categoryNames[0]);
		       leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,largeTextSize);
		       leftButton.setGravity(Gravity.CENTER);
		       leftButton.setOnTouchListener(this);
		}
	    
	    leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    leftParams.width = contentWidth/2-1;
	    leftParams.height = this.buttonHeight;
	    leftParams.leftMargin = margin;
	    addView(leftButton,leftParams);
		
		//add right button
		if(rightButton == null) {
			rightButton = new TextView(this.context);
			rightButton.setText(AlanAIConfigStore.categoryNames[1]);
			rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,largeTextSize);
		    rightButton.setGravity(Gravity.CENTER);
			rightButton.setOnTouchListener(this);
		}

		rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// refreshLayout, run from updateTicker, sets the final width and position of the right
		// button for the page type.
		rightParams.width = contentWidth-1;
	    rightParams.height = this.buttonHeight;
	    rightParams.leftMargin = margin+1;
		addView(rightButton,rightParams);
				
		int currentTop = 0 + buttonHeight + 5;
		
        if ( cycleView == null ) {
        	cycleView = new CycleTabLayout(context);
        }
		RelativeLayout.LayoutParams cycleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cycleParams.height = (int)(largeTextSize*1.8);
		cycleParams.topMargin = currentTop;
		cycleParams.width = contentWidth;
		cycleParams.leftMargin = margin;
		addView(cycleView.getView(), cycleParams);
        currentTop += cycleParams.height;
        
		int tickerViewHeight = this.height - currentTop - margin/2;
		
		if ( tickerView == null ) {
			tickerView = new StockChartView(context, contentWidth, tickerViewHeight);
			tickerView.setBackgroundColor(0xFF000000);
			tickerView.setLabelStyle(AlanAIConfigStore.smallTextSize, textScale);
        }  
        RelativeLayout.LayoutParams tickerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tickerParams.width= contentWidth;
        tickerParams.height = tickerViewHeight;
        tickerParams.leftMargin = margin;
        tickerParams.topMargin = currentTop;
        addView(tickerView,tickerParams);
	}
	
	public void updateTicker(String ticker, int pageType) {		
		this.ticker = ticker;
		this.pageType = pageType;
		
		if ( tickerView != null ) {
			tickerView.setTicker(this.ticker);
		}
		
		refreshLayout();
	}
	
	private void refreshLayout() {
		int contentWidth = width - margin * 2;

		// Page type 2 shows both buttons side by side: with content width 760 each is 379 wide,
		// the left at 20 and the right at 20 + 380 + 1 = 401.
		if ( pageType == 2 ) {
			if ( leftButton != null && leftParams != null ) {
				leftButton.setVisibility(View.VISIBLE);
			}
			if ( rightButton != null && rightParams != null ) {				
				rightParams.width = contentWidth/2-1;						
				rightParams.leftMargin = margin + contentWidth/2 + 1;
				rightButton.setLayoutParams(rightParams);
				if ( mode == 0 ) {
					CalendarUtil.styleTabBackground(leftButton, 0,  true);
					CalendarUtil.styleTabBackground(rightButton, 2, false);
				}
				else {
					CalendarUtil.styleTabBackground(leftButton, 0,  false);
					CalendarUtil.styleTabBackground(rightButton, 2, true);
				}
			}			
		}
		else if ( pageType == 0 || pageType == 1 ) {
			// Page types 0 and 1 force the right category, hide the left button and stretch the
			// right one across the full content width with all corners rounded (style 3). Any
			// other page type leaves the buttons as they are and only refreshes the tabs and
			// chart.
			mode = 1;
			if ( leftButton != null && leftParams != null ) {
				leftButton.setVisibility(View.INVISIBLE);
			}
			if ( rightButton != null && rightParams != null ) {				
				rightParams.leftMargin = margin;
				rightParams.width = contentWidth;
				rightButton.setLayoutParams(rightParams);
				CalendarUtil.styleTabBackground(rightButton, 3, true);
			}
		}

		refreshCycle();
		refreshTicker(true);		
	}
	
	private void refreshCycle() {
		if ( cycleView != null ) {
			// Out-of-range selections are pulled back before the tabs are built: in mode 0 a value
			// above 2 becomes 1, in mode 1 a value above 5 becomes 4.
			if ( mode >= AlanAIConfigStore.periodNames.length ) mode = 0;
			if ( mode == 0 ) {
				if ( modeValues[mode] > 2 ) 
					modeValues[mode] = 1;
			}
			else if ( mode == 1 ) {
				if ( modeValues[mode] > 5 ) 
					modeValues[mode] = 4;
			}
			
			cycleView.setTabsWithSelection(AlanAIConfigStore.periodNames[mode], modeValues[mode], callback);
		}
	}
	
	public void refreshTicker(boolean refresh) {
		if ( tickerView != null ) {
			tickerView.setPeriod(refresh, mode, modeValues[mode]);
		}
	}
	
	/**
	 * Tab positions 0 to 5 are stored directly as the selection for the current mode; any other
	 * position keeps the old value but still refreshes the chart.
	 */
	CycleTabLayout.TabSelectListener callback = new CycleTabLayout.TabSelectListener() {
        @Override
        public void onTabSelected(int position) {

            if ( position == 0 )
                modeValues[mode] = 0;
            else if ( position == 1 )
                modeValues[mode] = 1;
            else if ( position == 2 )
                modeValues[mode] = 2;
            else if ( position == 3 )
                modeValues[mode] = 3;
            else if ( position == 4 )
                modeValues[mode] = 4;
            else if ( position == 5 )
                modeValues[mode] = 5;  

            refreshTicker(false);
        }
    };		
	
	// Refresh the chart on page change and data-ready messages
	public void onServerEvent(int msgId, int msgCode) {
		// Message 2000 is ignored, 2098 refreshes the chart with the refresh flag set, 2003, 2004,
		// 2007 and 2008 refresh it with the flag clear, and 2099 hands only codes 203, 204, 207
		// and 208 to the chart's onDataChanged.
		switch(msgId) {
		case 2000:
			break;
		case 2098:
			refreshTicker(true);
			break;
		case 2003:
		case 2004:
		case 2007:
		case 2008:
			refreshTicker(false);
			break;
		case 2099:
			if ( msgCode == 203 || msgCode == 204 || msgCode == 207 || msgCode == 208 ) {
				if ( tickerView != null ) {
					tickerView.onDataChanged(msgCode);
				}
			}
			break;
		}
	}
	
	public byte getModeType() {
		return mode;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch(event.getActionMasked()) {			
			// The mode switches on both release and cancel of a touch, and every event is consumed
			// by returning true.
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL:	
				try {
					if ( view == leftButton ) {
						mode = 0;
						CalendarUtil.styleTabBackground(leftButton, 0,  true);
						CalendarUtil.styleTabBackground(rightButton, 2, false);
						refreshCycle();
						refreshTicker(true);
					}
					else if ( view == rightButton ) {
						mode = 1;
						CalendarUtil.styleTabBackground(leftButton, 0,  false);
						CalendarUtil.styleTabBackground(rightButton, 2, true);
						refreshCycle();
						refreshTicker(true);
					}
				}
				catch(IllegalArgumentException ex) {
					ex.printStackTrace();
				}
				break;
		}
		
		return true;
	}	
	
	/**
	 * Releases the chart and removes its children, then drops both child references, after which
	 * refreshTicker and refreshCycle do nothing.
	 */
	public void release() {
		
		if(cycleView != null) {
			cycleView = null;
		}
		
		if(tickerView != null) {
			tickerView.release();
			
			tickerView.removeAllViews();
			tickerView = null;
		}
	}
}
