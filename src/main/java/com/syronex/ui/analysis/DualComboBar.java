/*
 * Lays out a dark bar holding up to two MenuDialogSpinner selectors and then a right-aligned date
 * label. onMeasure sizes and places each child by hand from the per-mode ratios in weightTable.
 * The constructor builds a spinner only when its label array is non-null. It routes each spinner's
 * menu messages to onFirstComboSelected or onSecondComboSelected, which are empty protected hooks.
 * Because mode indexes weightTable, it must be 0 to 3. After release every child reference is
 * null, and the null checks then make the public setters do nothing.
 */
package com.syronex.ui.analysis;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.etenwidget.MenuDialogSpinner;

/********************************************************************
 * 	DualComboBar.java Class
 * 
 * 	descr: Implements combo boxes for control selections.
 * 
 ********************************************************************/
public class DualComboBar extends RelativeLayout {

	// Combo box objects.
	private MenuDialogSpinner firstCombo = null;
	private MenuDialogSpinner secondCombo = null;
	
	// View parameters.
	private LayoutParams firstComboParams = null;
	private LayoutParams secondComboParams = null;
	private LayoutParams dateParams = null;
	
	// Mode for current combo box configuration.
	private int mode = 0;
	
	// Current view dimensions.
	private int measuredWidth;
	private int measuredHeight;

	private final int padding = 5;

	// Width ratios of first combo, second combo and date per mode.
	private float[][] weightTable = new float[][] {
		{(float)(0.42), (float)(0.38), (float)(0.20)},
		{(float)(0.42), (float)(0.38), (float)(0.20)},
		{(float)(0.43), (float)(0.37), (float)(0.20)},
		{(float)(0.47), (float)(0.33), (float)(0.20)},
	};
	
	private String[] firstItems = null;
	private String[] secondItems = null;
	
	private final int spinnerHeight = 25;

	private TextView dateTextView;
		
	/**
	 * Constructor to set up combo.
	 * 
	 * @param context
	 * @param mode
	 * @param textUnit
	 * @param textSize
	 * @param labels1
	 * @param labels2
	 */
	public DualComboBar(Context context, int mode, int textUnit, int textSize,
			String[] labels1, String[] labels2) {
		
		super(context);
		
		setBackgroundColor(0xFF4F4F4F);
		int spinnerTextSize = 0;
		this.mode = mode;
		
		// Spinner text is 95 percent of textSize, truncated: textSize 20 gives 19, and textSize 15
		// gives 14.
		spinnerTextSize = (int)(textSize*0.95);
		float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;

		firstItems = labels1;
		secondItems = labels2;

			// The spinner and its LayoutParams are created together and only when labels1 is
			// non-null. onMeasure relies on that pairing when it reads firstComboParams.width.
			if(firstItems != null) {
			firstCombo = new MenuDialogSpinner(context);
			firstCombo.setGravity(Gravity.CENTER_VERTICAL);
			firstCombo.setSpinnerType(3);
			firstCombo.setRectVisible(4);
			firstCombo.setSpinnerShowAllText(true);
			firstCombo.setSpinnerTextSize(spinnerTextSize);
			firstCombo.setSpinnerLineWidth(25);
			firstCombo.setMenuTextSize(spinnerTextSize);
			firstCombo.setMenuLabels(0, firstItems);
			
			firstCombo.setMenuCallBackHandler(
					new Handler() {
                  	    @Override
						public void handleMessage(Message m) {
                  	    	onFirstComboSelected(m.what);
                  			super.handleMessage(m);
                  	    	}
                    });
			firstComboParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.FILL_PARENT);
			addView(firstCombo, firstComboParams);
			// The first spinner starts on the item whose index equals mode, not on item 0.
			firstCombo.setMenuSelected(this.mode);
		}
		// Only modes 0 to 3 get a second spinner, which is the same range weightTable has rows
		// for.
		if((this.mode == 0) || (this.mode == 1) || (this.mode == 2) || (this.mode == 3)) {
				if(secondItems != null) {
					secondCombo = new MenuDialogSpinner(context);
					secondCombo.setGravity(Gravity.CENTER_VERTICAL);
					secondCombo.setSpinnerType(3);
					secondCombo.setRectVisible(4);
					secondCombo.setSpinnerShowAllText(true);
					secondCombo.setSpinnerTextSize(spinnerTextSize);
					secondCombo.setMenuTextSize(spinnerTextSize);
					secondCombo.setSpinnerLineWidth(25);
					secondCombo.setMenuLabels(0, secondItems);
					secondComboParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT, 
							LayoutParams.FILL_PARENT);
					addView(secondCombo, secondComboParams);
				}
			}
		// The second spinner starts on item 0, and its handler is attached after that selection.
		// The first spinner's handler is attached before its initial selection.
		if(secondCombo != null)	{
			secondCombo.setMenuSelected(0);
			secondCombo.setMenuCallBackHandler(
				new Handler() {
              	    @Override
					public void handleMessage(Message m) {
              	    	onSecondComboSelected(m.what);
              			super.handleMessage(m);
              	    	}
                });
		}

		dateTextView = new TextView(context);
		dateTextView.setTextColor(Color.YELLOW);
		dateTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		// This text stays until setUpdateDate or setText replaces it.
		dateTextView.setText("11/05");
		dateTextView.setTextSize(textUnit, textSize);
		// Converts padding from dp to pixels and rounds: at density 2.0, 5 * 2 + 0.5 = 10.5
		// becomes 10 px.
		dateTextView.setPadding((int)(padding*scale+0.5f), 0, 0, 0);
		dateParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.FILL_PARENT);
		addView(dateTextView, dateParams);
	}
	
	/**
	 * Set the text sizes for the control views.
	 * 
	 * @param textUnit
	 * @param textSize
	 */
	public void setTextSizes(int textUnit, float textSize) {

		// Uses the same 95 percent truncation as the constructor. The date label keeps the full
		// size, and any null child is skipped.
		int spinnerTextSize = (int)(textSize*0.95);

		if(dateTextView != null)
			dateTextView.setTextSize(textUnit, textSize);
		if(firstCombo != null)  {
			firstCombo.setSpinnerTextSize(spinnerTextSize);
			firstCombo.setMenuTextSize(spinnerTextSize);
		}
		if(secondCombo != null) {
			secondCombo.setSpinnerTextSize(spinnerTextSize);
			secondCombo.setMenuTextSize(spinnerTextSize);
		}
        invalidate();
	}

	/**
	 * Sets the update date text.
	 * @param date
	 */
	public void setUpdateDate(String date) {
		
		if(dateTextView != null)
			dateTextView.setText(date);
	}
	
	/**
	 * Sets the text color for the date label.
	 * @param color
	 */
	public void setTextColor(int color) {
		
		if(dateTextView != null)
			dateTextView.setTextColor(color);
	}
	
	/**
	 * Installs text for the date.
	 * @param date
	 */
	public void setText(String date) {
		
		if(dateTextView != null)
			dateTextView.setText(date);
	}
	
	/**
	 * Selects the specified menu item.
	 * @param selected
	 */
	public void setDialogCombo1Selected(int selected) {
		
		// Out-of-range indexes are ignored. firstItems is non-null whenever firstCombo is, so the
		// length check never reads a null array.
		if((firstCombo != null) && 
			((selected >= 0) && (selected < firstItems.length))) {

			firstCombo.setMenuSelected(selected);
		}
	}
	
	/**
	 * Selects the specified menu item.
	 * @param selected
	 */
	public void setDialogCombo2Selected(int selected) {
		
		// The bound is checked against secondItems, which setDialogCombo2List can replace, so it
		// always follows the latest list.
		if((secondCombo != null) && 
			((selected >= 0) && (selected < secondItems.length))) {

			secondCombo.setMenuSelected(selected);
		}
	}
	
	public void setDialogCombo2List(String[] items) {
		// Does nothing when there is no second spinner or items is null. Otherwise the new array
		// also becomes the bound for setDialogCombo2Selected, and refreshMenu runs after the
		// labels change.
		if((secondCombo != null) && (items != null)) {
			secondItems = items;
			secondCombo.setMenuLabels(0, secondItems);
			secondCombo.refreshMenu();
		}
	}
	
	public void setDialogCombo2Visibility(int visType) {
		// Changing visibility does not move the date label, because onMeasure sets its leftMargin
		// from both spinner widths either way.
		if(secondCombo != null) {
			secondCombo.setVisibility(visType);
		}
	}
	
	/**
	 * Recomputes child widths only when the offered size differs from the last one; both start at
	 * 0, so a first measure at 0 by 0 skips this step. Each width is a ratio times the total,
	 * truncated, so the three can sum to slightly less than the total. Example, mode 0 at 500 px:
	 * about 210, 190 and 100 px, with the second spinner at leftMargin 210 and the date at 400.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int newWidth = MeasureSpec.getSize(widthMeasureSpec);
		int newHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		if((measuredWidth == newWidth) && (measuredHeight == newHeight)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		
		measuredWidth = newWidth;
		measuredHeight = newHeight;

		float fWidth = (float)measuredWidth;
		int firstComboWidth = 0;
		int secondComboWidth = 0;
		
		int dateWidth = 0;
		firstComboWidth = (int)(fWidth * weightTable[mode][0]);
		secondComboWidth = (int)(fWidth * weightTable[mode][1]);
		dateWidth = (int)(fWidth * weightTable[mode][2]);

		if(firstComboParams != null) {
			firstComboParams.width = firstComboWidth;
			firstComboParams.height = measuredHeight;
		}
		if(firstCombo != null) {
			firstCombo.setSpinnerFixedSize(firstComboWidth, measuredHeight);
			// The first spinner's menu is 10 percent wider than the spinner except in mode 2,
			// where the widths match: a 210 px spinner gives a 231 px menu.
			if(this.mode != 2)
				firstCombo.setMenuWidth((int)(firstComboParams.width * 1.1));
			else
				firstCombo.setMenuWidth(firstComboParams.width);
		}
		
		if(this.mode == 0 || this.mode == 1 || this.mode == 2 || this.mode == 3) {
			if(secondComboParams != null) {
				secondComboParams.width = secondComboWidth;
				secondComboParams.leftMargin = firstComboWidth;
				secondComboParams.height = measuredHeight;
			}
			if(secondCombo != null) {
				secondCombo.setSpinnerFixedSize(secondComboParams.width, 
						measuredHeight);
				secondCombo.setMenuWidth(secondComboParams.width);
			}	
		}

		if(dateParams != null) {
			dateParams.width = dateWidth;
			dateParams.leftMargin = firstComboWidth+secondComboWidth;
			dateParams.height = measuredHeight;
		}
		// super.onMeasure runs last so this pass uses the LayoutParams changed above.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Cleans up combo box resources.
	 */
	public void release() {
		
		// Children are detached first, then each menu is dismissed and every reference cleared.
		// Nothing rebuilds them, so only the background remains.
		removeAllViews();
		if(dateTextView != null)
			dateTextView = null;
		if(dateParams != null)
			dateParams = null;
		if(firstComboParams != null)
			firstComboParams = null;
		if(firstCombo != null) {
			firstCombo.dismissMenu();
			firstCombo = null;
		}	
		if(secondComboParams != null) 
			secondComboParams = null;
		if(secondCombo != null) {
			secondCombo.dismissMenu();
			secondCombo = null;
		}
	}
	/**
	 * Receives Message.what from the first spinner's menu handler and does nothing here.
	 */
	protected void onFirstComboSelected(int selected) {
		
	}
	
	protected void onSecondComboSelected(int selected) {
		
	}
}
