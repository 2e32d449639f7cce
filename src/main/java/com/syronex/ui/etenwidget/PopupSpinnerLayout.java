/*
 * Shows a popup list of menu items inside a rounded grey box, with a small triangular pointer and
 * a title view, and reports row taps through two handlers. setItems drops null items, picks a
 * style from the highest item type, and, unless the sized constructor was used, sizes the popup
 * from the longest text and the visible row count before updateLayout places the children for the
 * current layoutMode. RowAdapter holds the items and builds a RowItemView per row, which reads the
 * outer rowHeight, contentWidth, textSize, textUnit and static fieldWidth, so these must be set
 * before rows are laid out. A tap goes through the list's click listener to RowAdapter.selectRow,
 * whose result picks either the click handler or, after deselectGroup, the check handler.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.common.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PopupSpinnerLayout extends RelativeLayout{
	/**
	 * Static, so setFieldWidth on any instance changes the icon column width for every popup; it
	 * is added per icon slot in the width and used as the icon size and text padding in rows.
	 */
	public static int fieldWidth = 30;
	final String logTag = "MMMMM"; 
	Context context= null;
	// Layout components
	RelativeLayout backgroundBox;
	RelativeLayout listContainer;
	TextView titleView = null;
	ListView listView;
	private ArrowView arrowView;
	RowAdapter adapter;
	/**
	 * textSize is later passed as the unit argument of TextView.setTextSize and textUnit as the
	 * size, so the default 0 is the pixel unit; textUnit is also the pixel size used by
	 * measureTextWidth and computeRowHeight.
	 */
	public int textSize = 0;
	public int textUnit = 34;
	/**
	 * Both sizes stay -1 until the sized constructor or the auto-size path of setItems sets them.
	 */
	private int layoutWidth = -1;
	private int layoutHeight = -1;
	/**
	 * Icon columns reserved per row, derived in setItems from the highest item type: types 2 or 3
	 * give 1, type 4 gives 2.
	 */
	int iconSlots = 0; 
	/**
	 * Number of rows shown; setItems clamps it to the item count, and 0 means use all items.
	 */
	int rowCount = 5;
	/**
	 * Selects the branch of updateLayout: 0 and 1 put the pointer above the box, 2 and 3 on its
	 * right edge, 4 and 5 shift the box right without placing the pointer; relayout sets 2.
	 */
	int layoutMode = 0;
	private boolean selectedVisible = true;
	private int clickedIndex = -1;
	/**
	 * Row width left for text and highlight after subtracting icon columns; RowItemView uses it
	 * for the highlight width of type 2 and 3 rows.
	 */
	private int contentWidth = 120;
	/**
	 * Pixel height of each row, read by RowItemView.applyLayout; setItems sets it to (layoutHeight
	 * - 10) / rowCount.
	 */
	private int rowHeight = 50;
	/**
	 * position of ArrowView
	 */
	private int arrowX = 0;
	/**
	 * arrowX is read only in layout mode 1 (pointer centre) and arrowY only in mode 3 (pointer top
	 * margin).
	 */
	private int arrowY = 0;
	/**
	 * Receives a message for check-type taps with what = position and arg2 = 1 if the item is now
	 * checked, else 0; clickHandler receives what = position for taps whose item iconHeight is 2.
	 */
	Handler checkHandler = null;
	Handler clickHandler = null;

	/**
	 * Keeps the -1 default sizes and sizeFixed false, so the popup is sized later by setItems.
	 */
	public PopupSpinnerLayout(Context context) {
		super(context);
		initViews(context, layoutWidth, layoutHeight);
	}
	
	/**
	 * PopupSpinnerLayout constructor, Specific size
	 * @param context
	 * @param iWidth, width is in pixel
	 * @param iHeight
	 */
	public PopupSpinnerLayout(Context context, int iWidth, int iHeight) {
		super(context);
		// Set before initViews so setItems keeps iWidth and iHeight and only derives rowHeight and
		// contentWidth from them.
		this.sizeFixed = true;
		initViews(context, iWidth, iHeight);
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility){
		// Each time the window turns visible the list's own scroll offset is reset to the top.
		if(visibility == View.VISIBLE){
			if(listView != null){
				listView.scrollTo(0,0);
			}
		}
		super.onWindowVisibilityChanged(visibility);
	}
	
	// set by the sized constructor; keeps setItems from resizing the layout
	private boolean sizeFixed = false;	

	/**
	 * Adds children in drawing order title, background box, pointer, list container, so the list
	 * draws over the box. The box starts 10 px down because the 20 px pointer draws its up
	 * triangle in its top half, rows 0 to 10, so the triangle's base sits on the box's top edge.
	 */
	private void initViews(Context context, int iWidth, int iHeight) {
		// Self the control
		this.context = context;
		layoutWidth = iWidth;
		layoutHeight = iHeight;

		backgroundBox = new RelativeLayout(this.context);
		// Eight values are x and y radii for the four corners, giving 6 px round corners
		// everywhere.
		float[] radii = {6, 6,6,6,6,6,6,6};
		RoundRectShape rr = new RoundRectShape(radii, null, null);
		ShapeDrawable bg = new ShapeDrawable(rr);
		bg.getPaint().setColor(0xffdcdcdc);
		backgroundBox.setBackgroundDrawable(bg);

		// Title text widget, added at the beginning and then put on the top
		titleView = new TextView(this.context);
		addView(titleView);
		RelativeLayout.LayoutParams rl;
		rl = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight - 10);
		rl.topMargin = 10;
		addView(backgroundBox, rl);

		arrowView = new ArrowView(this.context);
		rl = new LayoutParams(20, 20);
		// Centres the 20 px pointer: a 200 px wide layout gives a left margin of 90.
		rl.leftMargin = layoutWidth / 2 - 10;
		addView(arrowView, rl);

		listContainer = new RelativeLayout(context);
		if (listView == null) {
			listView = new ListView(this.context);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Rows of type 1 are drawn grey and ignore taps; the size check keeps
					// positions beyond the list from being read.
					if(position<adapter.items.size()&&adapter.items.get(position).type==1){
						return;
					}
					// selectRow returns the tapped item's iconHeight, or -1 when the position is
					// out of range or highlighting is off; 2 means a plain click, anything else is
					// treated as a check toggle.
					int ret = adapter.selectRow(position);
					if (ret == 2) {
						//click on row
						if (clickHandler != null) {
							Message.obtain();
							Message msg = clickHandler.obtainMessage(position,0,0);
							clickHandler.sendMessage(msg);
						} 
					} else {
						//check
						adapter.deselectGroup(position);
						int isSelected = adapter.isChecked(position)?1:0;
						if (checkHandler != null) {
							Message.obtain();
							Message msg = checkHandler.obtainMessage(position,0,isSelected);
							checkHandler.sendMessage(msg);
						}
					}
					// Redraws the rows so new checked flags and the highlight show.
					adapter.notifyDataSetChanged();
				}
			});
		}
		// The listener above reads the adapter field at tap time, so creating the adapter after it
		// is enough.
		adapter = new RowAdapter(this.context);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setScrollbarFadingEnabled(false);
		listView.setSelected(false);
		Context appContext = context.getApplicationContext();
		// The selector drawable is found by resource name in the application package at run time.
		int selectNone = appContext.getResources().getIdentifier("selectednone", "drawable", appContext.getPackageName());
		listView.setSelector(selectNone);
		listContainer.addView(listView);
		// The list sits 5 px in from the left and 10 px down, 10 px narrower and shorter than the
		// layout, inside the box.
		rl = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight-10);
		rl.leftMargin = 5;
		rl.topMargin = 10;
		listContainer.setLayoutParams(rl);
		addView(listContainer, rl);

	}
	
	/**
	 * Sets the width of the field
	 * @param width
	 */
	public void setFieldWidth(int width) {
		// Writes the static field, so the width applies to all instances and takes effect at their
		// next layout.
		PopupSpinnerLayout.fieldWidth = width;
	}
	
	/**
	 * Used to set the callbackHandler
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		// This is the check handler; clicks with iconHeight 2 go to the handler set by
		// setCallLevel2Handler.
		checkHandler = handler;
	}
	
	public void setCallLevel2Handler(Handler handler) {
		clickHandler = handler;
	}
	
	/**
	 * Rows get their text size only when first created in getView, so recycled rows keep the
	 * metrics that were set at that time.
	 */
	public void setTextMetrics(int autoTextSize, int autoTextUnit) {
		textSize = autoTextSize;
		textUnit = autoTextUnit;
	}
	
	/**
	 * Sets the list view font size
	 * @param metric
	 */
	public void setListViewTextSize(int metric) {
		textUnit = metric;
	}
	
	public void setRowNumber(int rowNumber) {
		this.rowCount = rowNumber;
	}
	
	public int getLayoutWidth(){
		return layoutWidth;
	}
	
	public int getLayoutHeight(){
		return layoutHeight;
	}
	
	/**
	 * This method is available only in the singleend spinner 
	 * @param index
	 */
	public void setClicked(int index) {
		// The index is stored even when out of range; only indexes below the item count reach
		// selectRow, and a negative index makes selectRow return without changes.
		clickedIndex = index;
		if (clickedIndex < adapter.getCount()){
			adapter.selectRow(clickedIndex);
			adapter.notifyDataSetChanged();
		}
		
	}
	
	public void setListsetSelection(int index) {
		if (listView != null && adapter != null) {
			// Scrolls the list so that index is at the top, then redraws the rows.
			listView.setSelection(index);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setRectVisible(int visible) {
		if (arrowView != null) {
			arrowView.setVisibility(visible);
		}
	}
	
	public void setSelectedVisible(int visible){
		// Only INVISIBLE turns the highlight off; with it off selectRow treats every index as -1,
		// so nothing gets checked or highlighted.
		if (visible == INVISIBLE){
			selectedVisible = false;
		}else{
			selectedVisible = true;
		}
	}
	
	public int getRectVisible(){
		if (arrowView != null) {
			return arrowView.getVisibility();
			
		}
		// Without a pointer view the pointer is reported as INVISIBLE.
		return INVISIBLE;
	}
	
	/**
	 * Switches to layout mode 2
	 */
	public void relayout() {
		// Puts the pointer on the right edge pointing right: with width 200 and height 100 the 20
		// px pointer gets left 190 and top 40. Its triangle fills its right half, so the base sits
		// on the box edge and the tip is 10 px outside.
		layoutMode = 2;
		RelativeLayout.LayoutParams rl;
		if (backgroundBox != null) {
			rl = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
			backgroundBox.setLayoutParams(rl);
		}
		
		if (listContainer != null) {
			rl = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
			rl.leftMargin = 5;
			rl.topMargin = 5;
			listContainer.setLayoutParams(rl);
		}
		if (arrowView != null) {
			arrowView.setDirection(1);
			rl = new RelativeLayout.LayoutParams(20, 20);
			rl.leftMargin = layoutWidth - 10;
			rl.topMargin = layoutHeight / 2 - 10;
			arrowView.setLayoutParams(rl);
		}
		
	}
	
	public ArrayList<Boolean> getListViewChecked() {
		if (adapter != null) {
			// One entry per item, taken from the item's selectable flag, which the adapter uses as
			// the checked state; null when there is no adapter.
			return adapter.getCheckedStates();
		}
		return null;
	}
	
	public void setSingleEnd(boolean singleEnd) {
		if (adapter != null) {
			// Only rows created after this call get single-line ellipsized text, because the flag
			// is passed to the RowItemView constructor.
			adapter.setSingleEnd3(singleEnd);
		}
	}
	
	public void setItems(ArrayList<MenuDialogSpinner.MenuItem2> items, int preSelected) {
		// The index is stored even for an empty list, which then returns without touching the
		// adapter.
		this.clickedIndex = preSelected;
		int itemSize = items.size();
		if (itemSize<=0) {
			return;
		}
		int color = 0;
		ArrayList<MenuDialogSpinner.MenuItem2> its = new ArrayList<MenuDialogSpinner.MenuItem2>();
		// Null entries are dropped, so its can be shorter than items; color ends as the highest
		// type among them, never below 0.
		for(int i=0; i< itemSize ; i++){
			if(items.get(i)!=null){
				its.add(items.get(i));
				if(color<items.get(i).type){
					color = items.get(i).type;
				}
			}
		}

		// For example types 0, 2 and 1 give color 2 and one icon slot; types up to 1 add no slot.
		if(color==2|| color==3){
			iconSlots =1;
		}else if(color==4){
			iconSlots = 2;
		}
		
		// Auto-size path, used only when the size was not fixed by the constructor.
		if (its.size() > 0 && sizeFixed == false) {
			ArrayList<String> strs = new ArrayList<String>();
			for (int i = 0; i < its.size(); ++i) {
				strs.add(its.get(i).text.trim());
			}
			try{
				// Sorts trimmed texts longest first by character count, so index 0 is the longest
				// string; if sorting throws, the failure is logged and the unsorted list is used.
				Collections.sort(strs, new Comparator() {
					public int compare(Object o1, Object o2) {
						String s1 = (String)o1;
						String s2 = (String)o2;
						if (s1.length() > s2.length()) {
							return -1;
						}
						return s1.length() < s2.length() ? 1 : 0;
					}
					
				});
			}catch(Exception ex){
				AppLog.logDebug(this.logTag, "3.============= Collections.sort Exception =============");
			}	
			// Measures the longest string; this must follow the iconSlots update because
			// measureTextWidth reads it.
			layoutWidth = (int)measureTextWidth(textUnit,strs.get(0));
			
			int scrollbarWidth = 0;
			// Room for a scrollbar only when more items exist than visible rows: 10 px with icons,
			// 20 px without.
			if (rowCount < strs.size()) {
				if(iconSlots>0){
					scrollbarWidth = 10;
				}else{
					scrollbarWidth = 20;
				}
				
			}
			// With the text measured at 100, one icon slot, fieldWidth 30 and 8 items over 5 rows,
			// the width becomes 100 + 20 + 30 + 10 = 160.
			layoutWidth += 20 + iconSlots * fieldWidth + scrollbarWidth;
			// When every item fits, rowCount becomes the item count and the scrollbar fades.
			if (rowCount > strs.size() || rowCount == 0) {
				rowCount = strs.size();
				listView.setScrollbarFadingEnabled(true);
			}
			// At textUnit 34 and 5 rows the height is 34 * 1.1 * 5 + 50 = 237, so each row is (237
			// - 10) / 5 = 45 px after integer division.
			layoutHeight = (int) computeRowHeight(textUnit,rowCount);
			rowHeight = (layoutHeight-10)/rowCount;
			
			// Also recomputes contentWidth and moves the children for the current layoutMode.
			updateLayout(layoutWidth, layoutHeight);
		}else{
			// Fixed-size path; the clamp counts the list passed in, null entries included, and
			// leaves rowCount at least 1 because the list is not empty.
			if (rowCount > items.size() || rowCount == 0) {
				rowCount = items.size();
			}
			if(iconSlots>0){
				contentWidth = layoutWidth - iconSlots * fieldWidth; 
			}else{
				// Without icon slots one fieldWidth is still taken off the content width.
				contentWidth = layoutWidth - fieldWidth;
			}
			
			// For a fixed height of 260 and 5 rows each row gets 50 px.
			rowHeight = ((layoutHeight-10)/rowCount);
		}
		
		// The adapter gets the highest type as style mode and the filtered list, and applies the
		// preselected index through selectRow.
		adapter.setStyleMode(color);
		adapter.setItems(its,clickedIndex);
		adapter.notifyDataSetChanged();
		
		if(rowCount>itemSize){
			rowCount = itemSize;
		}
	}
	
	/**
	 * Width is the measured text times a scale, plus 20 px, plus 15 px more when any character
	 * falls in the ASCII range from '0' to 'z'. Text shorter than 3 characters at a size below 30
	 * is scaled 1.5 unless there are two icon slots: "OK" measured at 30 px gives 15 + 45 + 20 =
	 * 80.
	 */
	public float measureTextWidth(int m_textUnit,String text) {
		int reserve = 0;
		for (int i = 0; i < text.length(); ++i) {
			if (text.charAt(i) >= 0x30 && text.charAt(i) <= 0x7A) {
				reserve = 15;
				break;
			}
		}
		float scale = (text.length()<3 && m_textUnit<30)?1.5f:1f;
		// With more than one icon slot the text is never scaled up
		if (iconSlots > 1) {
			scale = 1f;
		}
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(m_textUnit);
		return (reserve + textPaint.measureText(text) * scale + 20);
	}
	/**
	 * Stores the new size, recomputes contentWidth the same way setItems does, then places the
	 * box, list and pointer according to layoutMode.
	 */
	public void updateLayout(int width, int height) {
		layoutWidth = width;
		layoutHeight = height;
		RelativeLayout.LayoutParams rl;
		if(iconSlots>0){
			contentWidth = layoutWidth - iconSlots * fieldWidth;
		}else{
			contentWidth = layoutWidth - fieldWidth;
		}
		switch (layoutMode) {
		case 0:
			// fall
		case 1:
			if (backgroundBox != null) {
				rl = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight - 10);
				// A visible pointer needs the 10 px gap above the box; without it the box sits 2
				// px down.
				if (arrowView.getVisibility() == VISIBLE) {
					rl.topMargin = 10;
				}else {
					rl.topMargin = 2;
				}
				
				backgroundBox.setLayoutParams(rl);
			}
			if (titleView != null) {
				// The title is kept 50 px wider than the layout.
				titleView.setWidth(layoutWidth + 50);
			}
			if (arrowView != null && arrowView.getVisibility() == VISIBLE) {
				rl = new LayoutParams(20, 20);
				// Mode 1 centres the 20 px pointer on arrowX; mode 0 centres it on the layout.
				if (layoutMode == 1) {
					rl.leftMargin = arrowX - 10;
				} else {
					rl.leftMargin = layoutWidth / 2 - 10;
				}
				arrowView.setLayoutParams(rl);
			}
			if (listContainer != null) {
				int topMargin=3;
				int rightMargin = 5;
				// The list starts 10 px down when the pointer is shown and 3 px otherwise.
				if (arrowView.getVisibility() == VISIBLE) {
					topMargin = 10;
				}
				rl = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
				rl.leftMargin = rightMargin;
				rl.topMargin =  topMargin;
				listContainer.setLayoutParams(rl);
			}
			break;
		// Uses a 30 px pointer whose left margin is width - 15; its right-pointing triangle fills
		// the right half, so the base lies on the box's right edge and the tip is 15 px outside.
		case 2:
			if (backgroundBox != null) {
				rl = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
				backgroundBox.setLayoutParams(rl);
			}
			if (listContainer != null) {
				rl = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
				rl.leftMargin = 5;
				rl.topMargin = 5;
				listContainer.setLayoutParams(rl);
			}
			if (arrowView != null) {
				arrowView.setDirection(1);
				rl = new RelativeLayout.LayoutParams(30, 30);
				rl.leftMargin = layoutWidth - 15;
				rl.topMargin = layoutHeight / 2 - 15;
				arrowView.setLayoutParams(rl);
			}
			break;
		// Like mode 2 but with a 20 px pointer whose top is taken from arrowY.
		case 3:
			if (backgroundBox != null) {
				rl = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
				backgroundBox.setLayoutParams(rl);
			}
			
			if (listContainer != null) {
				rl = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
				rl.leftMargin = 5;
				rl.topMargin = 5;
				listContainer.setLayoutParams(rl);
			}
			
			if (arrowView != null) {
				arrowView.setDirection(1);
				rl = new RelativeLayout.LayoutParams(20, 20);
				rl.leftMargin = layoutWidth - 10;
				rl.topMargin = arrowY;
				arrowView.setLayoutParams(rl);
			}
			if (backgroundBox != null) {
				rl = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
				backgroundBox.setLayoutParams(rl);
			}
			if (listContainer != null) {
				rl = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
				rl.leftMargin = 5;
				rl.topMargin = 5;
				listContainer.setLayoutParams(rl);
			}
			
			break;
		// Modes 4 and 5 move the box 10 px and the list 15 px to the right and leave the pointer's
		// position untouched.
		case 4:
			if (backgroundBox != null) {
				rl = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
				rl.leftMargin = 10;
				backgroundBox.setLayoutParams(rl);
			}
			if (listContainer != null) {
				rl = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
				rl.leftMargin = 15;
				rl.topMargin = 5;
				listContainer.setLayoutParams(rl);
			}
			break;
		case 5:
			if (backgroundBox != null) {
				rl = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
				rl.leftMargin = 10;
				backgroundBox.setLayoutParams(rl);
			}
			if (listContainer != null) {
				rl = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
				rl.leftMargin = 15;
				rl.topMargin = 5;
				listContainer.setLayoutParams(rl);
			}
			break;
		}
	}
	
	/**
	 * Allows 1.1 times the text size per row plus 20 px for up to two rows and 50 px above that:
	 * two rows at 34 give 94.8, which callers cast to 94.
	 */
	public float computeRowHeight(int m_textUnit,int rowNum) {
		float height=0;
		if(rowNum<=2){
			height=m_textUnit*1.1f*rowNum+20;
		}else {
			height=m_textUnit*1.1f*rowNum+50;
		}
		return height;
	}
	
	/**
	 * Draws a filled triangle in the same grey as the box so it looks attached; direction 0 points
	 * up in the top half, 1 right in the right half, 2 left in the left half.
	 */
	private class ArrowView extends View {
		// 0 up, 1 right, 2 left
		private int direction = 0;
		Paint paint = null;
		Path path = null;
		Rect bounds = null;

		public ArrowView(Context context) {
			super(context);
		}

		public void setDirection(int newDirection) {
			direction = newDirection;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (paint == null) {
				paint = new Paint();
			}
			paint.setAntiAlias(true);
			paint.setColor(0xffdcdcdc);
			if (bounds == null) {
				bounds = new Rect();
			}
			// Sizes the triangle from the visible part of this view.
			this.getLocalVisibleRect(bounds);
			if (path == null) {
				path = new Path();
			}
			path.reset();

			// A 20 by 20 view gives the points (0,10), (10,0) and (20,10).
			if (direction == 0) { // up
				int layoutW = bounds.right - bounds.left;
				int layoutH = bounds.bottom - bounds.top;
				path.moveTo(0, layoutH / 2);
				path.lineTo(layoutW / 2, 0);
				path.lineTo(layoutW, layoutH / 2);
				path.close();
			} else if (direction == 1) { // right
				int layoutW = bounds.right - bounds.left;
				int layoutH = bounds.bottom - bounds.top;
				path.moveTo(layoutW / 2, 0);
				path.lineTo(layoutW, layoutH / 2);
				path.lineTo(layoutW / 2, layoutH);
				path.close();
			} else if (direction == 2) { // left
				int layoutW = bounds.right - bounds.left;
				int layoutH = bounds.bottom - bounds.top;
				path.moveTo(layoutW / 2, 0);
				path.lineTo(0, layoutH / 2);
				path.lineTo(layoutW / 2, layoutH);
				path.close();
			}

			canvas.drawPath(path, paint);
			super.onDraw(canvas);
		}
	}
	
	/**
	 * It is responsible for row selection highlight
	 *
	 */
	protected class HighlightLayout extends RelativeLayout {
		public boolean highlighted = false;
		Paint paint = null;
		RectF outerRect = null;
		Shader gradient = null;
		int[] gradientColors = {0xff00ffff, 0xff40e0d0, 0xff00ffff};
		RectF innerRect = null;

		public HighlightLayout(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (paint == null) {
				paint = new Paint();
			}
			paint.setAntiAlias(true);

			// stroke
			if (highlighted) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3);
				paint.setShader(null);
				paint.setColor(0xff00ced1);
				if (outerRect == null) {
					outerRect = new RectF(0, 0, this.getWidth(), this.getHeight());
				}
				canvas.drawRoundRect(outerRect, 10, 10, paint);
				paint.setStyle(Paint.Style.FILL);

				// fill color
				if (gradient == null) {
					gradient = new LinearGradient(0, 0, 0, this.getHeight()-2,
																gradientColors,
																null,
																Shader.TileMode.CLAMP);
				}
				paint.setShader(gradient);
				// inner rect
				if (innerRect == null) {
					innerRect = new RectF(2, 2, this.getWidth() - 2, this.getHeight() - 2);
				}
				canvas.drawRoundRect(innerRect, 10, 10, paint);
			}
			super.onDraw(canvas);
		}
	}
	
	/**
	 * One list row: highlight background, front icon, text and after icon, given ids 0x1002,
	 * 0x1003 and 0x1004 so applyLayout can place them with RIGHT_OF and LEFT_OF rules.
	 */
	public class RowItemView extends RelativeLayout {
		public HighlightLayout highlightView;
		private CompositeView frontView;
		private TextView textView;
		private CompositeView afterView;
		private boolean checked = false;
		Handler handler = null;
		int idBase = 0x1000; // 4096
		int idCounter = 1;

		public RowItemView(Context context, Handler h, boolean single) {
			super(context);
			handler = h;
			
			// initialize the highlight view
			if (highlightView == null) {
				highlightView = new HighlightLayout(context);
			}
			addView(highlightView);
			if (frontView == null) {
				frontView = new CompositeView(context);
			}
			frontView.setId(idBase + (++idCounter));
			frontView.setVisibility(INVISIBLE);
			addView(frontView);
			if (textView == null) {
				textView = new TextView(context);
			}
			textView.setTextColor(Color.BLACK);
			textView.setId(idBase + (++idCounter));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			// With single set, long text stays on one line and is cut with an ellipsis at the end.
			if (single) {
				textView.setSingleLine();
				textView.setEllipsize(TextUtils.TruncateAt.END);
			}
			addView(textView);
			if (afterView == null) {
				afterView = new CompositeView(context);
			}
			afterView.setId(idBase + (++idCounter));
			afterView.setVisibility(INVISIBLE);
			addView(afterView);
		}

		// Lays out the row for the item type; icon padding applies when the style mode is above 2
		public void applyLayout(int type, int styleMode) {
			int padding = 0;
			if(styleMode>2){
				padding = PopupSpinnerLayout.fieldWidth;
			}
			switch (type) {
			case 0:
				frontView.setVisibility(INVISIBLE);
				afterView.setVisibility(INVISIBLE);
				textView.setTextColor(Color.BLACK);
				textView.setPadding(padding, -2, 0, 0);
				LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, rowHeight);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.leftMargin = 3;
				textView.setLayoutParams(lp);
				
				LayoutParams highlightLp = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, rowHeight-4);
				if (padding > 0) {
					lp.addRule(RelativeLayout.RIGHT_OF, frontView.getId());
				}
				highlightLp.topMargin = 2;
				highlightLp.addRule(RelativeLayout.CENTER_IN_PARENT);
				highlightView.setLayoutParams(highlightLp);
				
				break;
			case 1:
				frontView.setVisibility(INVISIBLE);
				afterView.setVisibility(INVISIBLE);
				textView.setTextColor(Color.GRAY);
				textView.setPadding(padding, -2, 0, 0);
				lp = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, rowHeight);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.leftMargin = 3;
				textView.setLayoutParams(lp);
				break;
			case 2:
				frontView.setVisibility(INVISIBLE);
				textView.setTextColor(Color.BLACK);
				textView.setPadding(padding, -2, 0, 0);
				lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.leftMargin = 3;
				textView.setLayoutParams(lp);
				afterView.setVisibility(VISIBLE);
				lp = new LayoutParams(fieldWidth, fieldWidth);
				lp.addRule(RelativeLayout.RIGHT_OF, textView.getId());
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.leftMargin = 3;
				afterView.setLayoutParams(lp);
				
				// The highlight spans contentWidth minus one icon: with layoutWidth 160, one slot
				// and fieldWidth 30 that is 130 - 30 = 100 px.
				lp = new LayoutParams(contentWidth-fieldWidth, rowHeight-4);
				lp.topMargin = 2;
				lp.leftMargin = 1;
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.LEFT_OF, afterView.getId());
				highlightView.setLayoutParams(lp);
				break;
			case 3:
				afterView.setVisibility(INVISIBLE);
				frontView.setVisibility(VISIBLE);
				lp = new LayoutParams(fieldWidth, fieldWidth);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.leftMargin = 3;
				frontView.setLayoutParams(lp);
				textView.setTextColor(Color.BLACK);
				textView.setPadding(0, -2, 0, 0);
				lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight);
				lp.addRule(RelativeLayout.RIGHT_OF, frontView.getId());
				lp.leftMargin = 3;
				textView.setLayoutParams(lp);
				lp = new LayoutParams(contentWidth-fieldWidth, rowHeight-4);
				lp.topMargin = 2;
				lp.addRule(RelativeLayout.RIGHT_OF, frontView.getId());
				highlightView.setLayoutParams(lp);
				break;
			case 4:
				frontView.setVisibility(VISIBLE);
				lp = new LayoutParams(fieldWidth, fieldWidth);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.leftMargin = 3;
				frontView.setLayoutParams(lp);
				textView.setTextColor(Color.BLACK);
				textView.setPadding(0, -3, 0, 0);
				lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight);
				lp.addRule(RelativeLayout.RIGHT_OF, frontView.getId());
				textView.setLayoutParams(lp);
				afterView.setVisibility(VISIBLE);
				lp = new LayoutParams(fieldWidth, fieldWidth);
				lp.addRule(RelativeLayout.RIGHT_OF, textView.getId());
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				afterView.setLayoutParams(lp);
				
				lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight-4);
				lp.leftMargin = 1;
				lp.rightMargin = 1;
				lp.topMargin = 1;
				lp.addRule(RelativeLayout.RIGHT_OF, frontView.getId());
				lp.addRule(RelativeLayout.LEFT_OF, afterView.getId());
				highlightView.setLayoutParams(lp);
				
				break;
			} // switch (type) { ... }
		}

		// Size Info
		public void setTextSizeInfo(int textUnit, int textSize) {
			// Forwards unit then size to TextView.setTextSize, which is why getView passes
			// textSize before textUnit.
			if (textView != null) {
				textView.setTextSize(textUnit, textSize);
			}
		}

		// TextView Data
		public void setListRLData(String Text) {
			textView.setText(Text);
		}

		public void setmViewFrontMode(int iconWidth) {
			if(frontView!=null){
				frontView.setMode(iconWidth);
			}
		}

		public boolean getCBStatus() {
			return checked;
		}

		/**
		 * Stores the state and shows it through the front icon's selected state.
		 */
		public void setCBStatus(boolean value) {
			checked = value;
			if(frontView!=null){
				frontView.setSelected(checked);
			}
		}

		public void setViewAfterMode(int iconHeight) {
			if(afterView!=null){
				afterView.setMode(iconHeight);
			}
		}
		public void setrlSelectedVisible(boolean b){
			if(highlightView !=null ){
				highlightView.highlighted = b;
				// A transparent background gives this view group a drawable, which lets its onDraw
				// run so the highlight appears.
				highlightView.setBackgroundColor(0x00);
				highlightView.invalidate();
			}
		}
	}//<===== End of class RowItemView

	/**
	 * Holds the shared MenuItem2 objects and the selected index; each item's selectable field
	 * serves as its checked state and checked as its highlight flag.
	 */
	protected class RowAdapter extends BaseAdapter {
		private Context context;
		private Handler callbackHandler = null;
		private Handler outputHandler = null;
		private int selectedIndex = -1;
		private int styleMode = 0;
		private boolean singleEnd = false;
		private boolean selectable = true;
		private ArrayList<MenuDialogSpinner.MenuItem2> items = new ArrayList<MenuDialogSpinner.MenuItem2>();

		public RowAdapter(Context c) {
			this.context = c;
			// Handler on the creating thread's looper for messages whose what is an item position:
			// arg1 0 clears and 1 sets that item's selectable flag, then what and arg2 are
			// forwarded to outputHandler if one is set.
			callbackHandler = new Handler(new Handler.Callback() {

				public boolean handleMessage(Message msg) {
					if (msg.what < items.size()) {
						if (msg.arg1 == 0) {
							items.get(msg.what).selectable = false;
						} else if (msg.arg1 == 1) {
							items.get(msg.what).selectable = true;
						}
					}
					
					Message returnMessage = Message.obtain();
					returnMessage.what = msg.what;
					returnMessage.arg2 = msg.arg2;
					if (outputHandler != null) {
						outputHandler.sendMessage(returnMessage);
					}
					return false;
				}

			});
		}

		public void setSingleEnd3(boolean singleEnd) {
			this.singleEnd = singleEnd;
		}

		/**
		 * Any valid index first clears every checked flag. iconHeight 2 checks only that item;
		 * iconWidth 0 toggles its selectable flag and 1 forces it true; otherwise it is checked
		 * only while the adapter is selectable. For example iconWidth 0 with selectable false
		 * becomes true and -1 is returned, sending the tap down the check path.
		 */
		public int selectRow(int position) {
			selectedIndex = position;
			int iconHeight = -1;
			if(!selectedVisible){
				selectedIndex = -1;
			}
			if (selectedIndex < 0 || selectedIndex >= items.size()) {
				return -1;
			} else {
				iconHeight = items.get(selectedIndex).iconHeight;
				 int iconWidth = items.get(selectedIndex).iconWidth;
				 for (int i = 0; i < items.size(); ++i) {
					 items.get(i).checked = false;
				 }
				 if(iconHeight==2){
					 items.get(selectedIndex).checked = true;
				 }else if(iconWidth==0||iconWidth==1){
						boolean checked = !(items.get(selectedIndex).selectable);
						if(items.get(selectedIndex).iconWidth==1){ // for special select
							checked = true;
						}
						items.get(selectedIndex).selectable = checked;
						
				 }else{
					 if (selectable) {
						 items.get(selectedIndex).checked = true;
						 adapter.notifyDataSetChanged();
					 }
				 }
			}
			return iconHeight;
		}
		
		//When users click, deselect other group items
		public void deselectGroup(int position) {
			if (selectedIndex >= 0 && selectedIndex < items.size()) {
				if (items.get(selectedIndex).iconWidth == 1||items.get(selectedIndex).iconWidth == 0 ) {
					int id = items.get(selectedIndex).id;
					if (id > 0) {
						for (int i = 0; i < items.size(); ++i) {
							if(i!=selectedIndex){
								if (id == items.get(i).id) {
									items.get(i).selectable = false;
								}
							}
						}
					}
				}
			}
		}

		public boolean isChecked(int position) {
			// Positions at or beyond the end count as unchecked.
			return ((position < items.size()) ? (items.get(position).selectable) : false);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public void setStyleMode(int styleModes) {
			styleMode = styleModes;
		}
		/**
		 * Copies only references, so flag changes made here show in the caller's MenuItem2
		 * objects.
		 */
		public void setItems(ArrayList<MenuDialogSpinner.MenuItem2> arrayList,int preSelectedIndex) {
			this.selectedIndex =preSelectedIndex;
			items.clear();
			int size = arrayList.size();
			for (int i = 0; i < size; ++i) {
				items.add(arrayList.get(i));
				// Any item with iconWidth or iconHeight of 0 or more turns off the last branch of
				// selectRow, so such lists are never highlighted through it.
				if(arrayList.get(i).iconWidth >=0 || arrayList.get(i).iconHeight >=0){
					selectable = false;
				}
			}
			// With a preselected index of -1, selectRow returns at once and leaves every item flag
			// as it was.
			selectRow(this.selectedIndex);
		}

		public ArrayList<Boolean> getCheckedStates() {
			ArrayList<Boolean> states = new ArrayList<Boolean>();
			int size = items.size();
			for (int i = 0; i < size; ++i) {
				states.add(items.get(i).selectable);
			}
			return states;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * New rows get the text size and single-line setting on creation; recycled rows are reused
		 * as they are. Icon modes and the check state are set before applyLayout, then the text,
		 * and the highlight shows only when this position is the selected index and its item is
		 * checked.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			RowItemView riv;
			if (convertView == null) {
				riv = new RowItemView(context, callbackHandler, singleEnd);
				riv.setTextSizeInfo(textSize, textUnit);
			} else {
				riv = (RowItemView) convertView;
			}
			
			if (position < items.size()) {
				riv.setmViewFrontMode(items.get(position).iconWidth);
				riv.setCBStatus(items.get(position).selectable);
				riv.setViewAfterMode(items.get(position).iconHeight);
				riv.applyLayout(items.get(position).type, styleMode);
				riv.setListRLData(items.get(position).text);
				
				if (selectedIndex == position && items.get(position).checked) {
					riv.highlightView.highlighted = true;
					riv.highlightView.setBackgroundColor(0x00);
					riv.highlightView.invalidate();
				} else {
					riv.highlightView.highlighted = false;
					riv.highlightView.invalidate();
				}
			}
			return riv;
		}

	}//<===== End of class RowAdapter

}
