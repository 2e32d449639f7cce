/*
 * Shows a popup list at absolute window coordinates. A fully transparent RelativeLayout holds a
 * DropdownSelector filled with the primary items and the secondary items2 labels. The window width
 * is the largest of three values: the widest item text plus a margin, the list's own width, and a
 * preferred width when one is set. Any touch that reaches the layout cancels the dialog.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

class OverlayDialog extends MenuDialog{
		
	/**
	 * Secondary labels paired with items. onCreate reads this field, so it has to be assigned
	 * before the dialog is created.
	 */
	public String [] items2;

	public OverlayDialog(Context context, int theme, int id){
		super(context, theme, id);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		layout=new RelativeLayout(context); 
		// An alpha of 0 makes the layout fully transparent, whatever the RGB values are.
		layout.setBackgroundColor(Color.argb(000, 0xFF, 0x00, 0xFF));

		menuList = new DropdownSelector(context);
		
		//set handler
		menuList.setHandler(handler);
		
		// Adds 40 pixels of margin to the widest item text as the starting width.
		int nWidth = ComboSpinner.maxTextWidth(items, textSize) + 40;
		//set if rect visible
		menuList.setRectVisible(rectVisible);
		applyDisplayMode(displayMode);
		layout.addView(menuList);
		// Cancels the dialog on any touch that reaches the layout itself, rather than one handled
		// by the list.
		layout.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				OverlayDialog.this.cancel();
				return false;
			}			
		});
		
		menuList.setBackgroundColor(Color.BLUE);

		Window win = this.getWindow();
		
		menuList.setTextStyle(textUnit,textSize);
		menuList.setRowNumber(menuRows);
		menuList.setItemsWithSecondary(items, items2, selectedIndex);

		
		int nHeight = menuList.getLayoutHeight();
		int n = menuList.getLayoutWidth();
		if(n > nWidth)
			nWidth = n;
		// -123 marks an unset preferred width
		if(preferredWidth != (-123) && preferredWidth > nWidth)
		{			
			nWidth = preferredWidth;
		}
		
		this.setContentView(layout, new android.view.ViewGroup.LayoutParams(nWidth, nHeight));
		WindowManager.LayoutParams params = win.getAttributes();
		
		// LEFT | TOP gravity makes params.x and params.y offsets from the top-left corner. A
		// dimAmount of 0 leaves the content behind the dialog undimmed.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.dimAmount = 0.0f;
		params.x = posX;
		params.y = posY;

		win.setAttributes(params);
	}	
}
