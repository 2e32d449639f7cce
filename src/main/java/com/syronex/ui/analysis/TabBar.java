/*
 * Builds a four-tab strip with fixed titles. Each tab is an anonymous TabButton whose onPress
 * changes the selection and then calls the onTabSelected hook, but only when the pressed tab is
 * not already selected. selectedTab is the shared state: selectTab updates it and gives focus to
 * one tab. onMeasure divides the width into quarters and places the tabs by leftMargin, and
 * clearTabs detaches them and drops the references.
 */
package com.syronex.ui.analysis;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

/********************************************************************
 * 	TabBar.java Class
 * 
 * 	descr: Establish the tab bar control.
 * 
 ********************************************************************/
public class TabBar extends RelativeLayout {
	
	// Tab bar controls.
	private TabButton firstTab = null;
	private TabButton secondTab = null;
	private TabButton thirdTab = null;
	private TabButton fourthTab = null;
	
	// View parameters.
	private RelativeLayout.LayoutParams firstTabParams = null;
	private RelativeLayout.LayoutParams secondTabParams = null;
	private RelativeLayout.LayoutParams thirdTabParams = null;
	private RelativeLayout.LayoutParams fourthTabParams = null;
    
	// Current view dimensions.
	private int measuredWidth;
	private int measuredHeight;

	// Fixed strings
	private final String[] tabTitles = {"期貨", "選擇權", "指標", "排行"};
	
	// Currently selected tab.
	private int selectedTab = 0;
	
	/**
	 * Class constructor.
	 * 
	 * @param context
	 * @param selTab
	 * @param textUnit
	 * @param textSize
	 */
	public TabBar(Context context, int selTab, int textUnit, int textSize) {
		super(context);
		
		setBackgroundColor(Color.BLACK);
		// An index outside 0 to 3 is ignored, and the bar starts on tab 0.
		if((selTab < 0) || (selTab > 3)) {
			// only 4 tabs exist
		}
		else
			selectedTab = selTab;

		// The second constructor argument picks the TabButton corner style. 0 rounds the left
		// corners, 1 keeps square corners and 2 rounds the right corners, so the strip has rounded
		// ends.
		firstTab = new TabButton(context, 0, false) {
			protected void onPress() {
				// TabButton has already focused itself on touch down. This check keeps a press on
				// the current tab from firing onTabSelected again.
				if(selectedTab != 0) {
					selectTab(0);
					onTabSelected(selectedTab);
				}
			}
		};
		firstTab.setLabel(tabTitles[0], textSize, textUnit);
		firstTabParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.FILL_PARENT);
		
		secondTab = new TabButton(context, 1, false) {
			protected void onPress() {
				if(selectedTab != 1) {
					selectTab(1);
					onTabSelected(selectedTab);
				}
			}
		};
		secondTab.setLabel(tabTitles[1], textSize, textUnit);
		secondTabParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.FILL_PARENT);

		thirdTab = new TabButton(context, 1, false) {
			protected void onPress() {
				if(selectedTab != 2) {
					selectTab(2);
					onTabSelected(selectedTab);
				}
			}
		};
		thirdTab.setLabel(tabTitles[2], textSize, textUnit);
		thirdTabParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.FILL_PARENT);

		fourthTab = new TabButton(context, 2, false) {
			protected void onPress() {
				if(selectedTab != 3) {
					selectTab(3);
					onTabSelected(selectedTab);
				}
			}
		};
		fourthTab.setLabel(tabTitles[3], textSize, textUnit);
		fourthTabParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.FILL_PARENT);

		addView(firstTab, firstTabParams);
		addView(secondTab, secondTabParams);
		addView(thirdTab, thirdTabParams);
		addView(fourthTab, fourthTabParams);
		// Runs after all tabs exist. Every tab starts unfocused, so only the selected one changes
		// state and rebuilds its background here.
		selectTab(selectedTab);
	}
	
	/**
	 * Set the selected tab.
	 * 
	 * @param tabNum
	 */
	private void selectTab(int tabNum) {
		
		// Each case focuses one tab and unfocuses the other three, and setFocus does nothing for a
		// tab already in that state. An index outside 0 to 3 updates selectedTab without changing
		// any tab.
		selectedTab = tabNum;
		switch(selectedTab) {
		case 0:
			if(firstTab != null)
				firstTab.setFocus(true);
			if(secondTab != null)
				secondTab.setFocus(false);
			if(thirdTab != null)
				thirdTab.setFocus(false);
			if(fourthTab != null)
				fourthTab.setFocus(false);
			break;
		case 1:
			if(firstTab != null)
				firstTab.setFocus(false);
			if(secondTab != null)
				secondTab.setFocus(true);
			if(thirdTab != null)
				thirdTab.setFocus(false);
			if(fourthTab != null)
				fourthTab.setFocus(false);
			break;
		case 2:
			if(firstTab != null)
				firstTab.setFocus(false);
			if(secondTab != null)
				secondTab.setFocus(false);
			if(thirdTab != null)
				thirdTab.setFocus(true);
			if(fourthTab != null)
				fourthTab.setFocus(false);
			break;
		case 3:
			if(firstTab != null)
				firstTab.setFocus(false);
			if(secondTab != null)
				secondTab.setFocus(false);
			if(thirdTab != null)
				thirdTab.setFocus(false);
			if(fourthTab != null)
				fourthTab.setFocus(true);
			break;
		}
	}

	/**
	 * Set tab text size.
	 * 
	 * @param textUnit
	 * @param textSize
	 */
	public void setTabTextSize(int textUnit, float textSize) {
		
		// setLabel takes an int size, so the float is truncated: 17.8 becomes 17. The titles are
		// set again along with the size.
		int intSize = (int)textSize;
		if(firstTab != null)
			firstTab.setLabel(tabTitles[0], intSize, textUnit);
		if(secondTab != null)
			secondTab.setLabel(tabTitles[1], intSize, textUnit);
		if(thirdTab != null)
			thirdTab.setLabel(tabTitles[2], intSize, textUnit);
		if(fourthTab != null)
			fourthTab.setLabel(tabTitles[3], intSize, textUnit);
        invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int newWidth = MeasureSpec.getSize(widthMeasureSpec);
		int newHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// Skips recomputing when the size has not changed since the last measure.
		if((measuredWidth == newWidth) && (measuredHeight == newHeight)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		measuredWidth = newWidth;
		measuredHeight = newHeight;
		// Example, width 400: the quarter is 100 and the tabs start at 0, 100, 200 and 300. The
		// first three are 98 wide, leaving 2 px gaps that show the black background, and the last
		// is 100 wide. Truncation can leave up to 3 px unused on the right, as with width 403.
		int quarterWidth = (int)(measuredWidth*0.25);
		
		if(firstTabParams != null) {
			firstTabParams.width = quarterWidth-2;		// margin spacing
			firstTabParams.leftMargin = 0;
			firstTabParams.height = measuredHeight;
		}
		if(secondTabParams != null) {
			secondTabParams.width = quarterWidth-2;
			secondTabParams.leftMargin = quarterWidth;
			secondTabParams.height = measuredHeight;
		}
		if(thirdTabParams != null) {
			thirdTabParams.width = quarterWidth-2;
			thirdTabParams.leftMargin = quarterWidth+quarterWidth;
			thirdTabParams.height = measuredHeight;
		}
		if(fourthTabParams != null) {
			fourthTabParams.width = quarterWidth;
			fourthTabParams.leftMargin = quarterWidth+quarterWidth+quarterWidth;
			fourthTabParams.height = measuredHeight;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Tab selection callback.
	 * 
	 * @param tabNum
	 */
	protected void onTabSelected(int tabNum) {
		// override this event to process
	}
	
	/**
	 * Clear out tab controls.
	 */
	public void clearTabs() {
		
		// Detaches the tabs before dropping the references. The null checks in selectTab,
		// setTabTextSize and onMeasure keep later calls from failing.
		removeAllViews();
		if(firstTab != null)
			firstTab = null;
		if(firstTabParams != null)
			firstTabParams = null;
		if(secondTab != null)
			secondTab = null;
		if(secondTabParams != null)
			secondTabParams = null;
		if(thirdTab != null)
			thirdTab = null;
		if(thirdTabParams != null)
			thirdTabParams = null;
		if(fourthTab != null)
			fourthTab = null;
		if(fourthTabParams != null)
			fourthTabParams = null;
	}

}
