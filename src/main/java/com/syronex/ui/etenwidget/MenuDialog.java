/*
 * A borderless list popup at a given window position shows the items in a DropdownSelector and
 * hands that selector the Handler it was given. Callers set the public fields and the handler
 * before the first show, because onCreate, which Dialog runs once on that first show, reads them
 * to build the list and size the window. After that, only setSelectedIndex and scrollToSelection
 * affect the built list. Any touch on the transparent layout cancels the dialog.
 */
package com.syronex.ui.etenwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class MenuDialog extends Dialog {

	RelativeLayout layout;

	public int rectVisible = 0;

	/**
	 * A positive value replaces the selector's width in onCreate; -1 or any other non-positive
	 * value leaves the selector's width in place.
	 */
	public int fixedWidth = -1;

	// -123 means no preferred width
	public int preferredWidth = -123;

	Context context;

	public interface SelectionListener {

		public void onItemSelected(int index);
	}

	public String[] items;

	int posX = 0;
	int posY = 0;

	protected int textSize = 24;

	protected int textUnit = TypedValue.COMPLEX_UNIT_PX;

	protected int selectedIndex = 0;

	protected DropdownSelector menuList = null;

	protected Handler handler = null;

	public int displayMode = 0;

	public int menuRows = 5;

	/**
	 * The theme is looked up by name in the app's own resources; posX and posY become the window's
	 * offset from the top-left corner.
	 */
	public MenuDialog(Context context2, int posX, int posY) {
		super(context2, context2.getResources().getIdentifier(
				"ThemeTransparentDialog", "style", context2.getPackageName()));
		this.posX = posX;
		this.posY = posY;

		this.context = context2;
	}

	public void setHandler(Handler hl) {
		handler = hl;
	}

	public void setTextSizeAndUnit(int unit, int size) {
		this.textSize = size;
		this.textUnit = unit;
	}

	/**
	 * Before onCreate only the index is stored; after it, the selector's highlight moves too.
	 */
	public void setSelectedIndex(int idx) {
		selectedIndex = idx;
		if (menuList != null)
			menuList.setClicked(idx);
	}

	public void setFixedWidth(int fw) {
		fixedWidth = fw;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = new RelativeLayout(context);

		// Alpha 0 makes the layout fully transparent; it is there to catch touches.
		layout.setBackgroundColor(Color.argb(0x00, 0xFF, 0x00, 0xFF));

		menuList = new DropdownSelector(context);
		menuList.setHandler(handler);

		// The width starts at the longest item plus 40, then grows to the selector's width (or
		// fixedWidth) and to preferredWidth when those are larger. For example, text 80, selector
		// 100 and preferred 150 give 150.
		String longestText = ComboSpinner.longestItem(items);
		int measure = ComboSpinner.measureTextWidthAuto(longestText, textSize);
		int menuWidth = measure + 40;
		menuList.setRectVisible(rectVisible);

		applyDisplayMode(displayMode);

		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				cancel();
				return false;
			}
		});

		// dynamically calculate dialog's height and width
		Window wd = getWindow();

		// Height and width are read from the selector after its text style, rows and items are
		// set.
		menuList.setTextStyle(textUnit, textSize);
		menuList.setRowNumber(menuRows);

		menuList.setItems(items, selectedIndex);

		int height = menuList.getLayoutHeight();

		int width = menuList.getLayoutWidth();

		layout.addView(menuList);

		if (fixedWidth > 0) {
			menuList.setColumnsAndSize(1, fixedWidth, height);
			width = fixedWidth;
		}

		if (width > menuWidth)
			menuWidth = width;

		if (preferredWidth != -123) {
			if (preferredWidth > menuWidth) {
				menuWidth = preferredWidth;
			}
		}

		setContentView(layout, new ViewGroup.LayoutParams(menuWidth, height));

		WindowManager.LayoutParams wmlp = wd.getAttributes();

		// Top-left gravity makes x and y offsets from the top-left corner, and a dimAmount of 0
		// leaves the screen behind undimmed.
		wmlp.gravity = Gravity.LEFT | Gravity.TOP;
		wmlp.dimAmount = 0f;

		wmlp.x = posX;
		wmlp.y = posY;

		wd.setAttributes(wmlp);

	}

	/**
	 * Does nothing until onCreate has built the selector.
	 */
	public void scrollToSelection() {
		if (menuList != null)
			menuList.setListsetSelection(selectedIndex);
	}

	/**
	 * Mode 0 centers the indicator, 1 moves it to the bottom right and 3 to the bottom left; other
	 * values change nothing.
	 */
	protected void applyDisplayMode(int displayMode) {
		switch (displayMode) {
		case 0:
			menuList.centerIndicator();
			break;
		case 1:
			menuList.setRectBottomRight();
			break;
		case 3:
			menuList.setRectBottomLeft();
			break;

		}
	}

}
