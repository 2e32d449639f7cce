/*
 * Builds and positions a borderless floating picker dialog, then routes the user's choice back to
 * caller-supplied Handlers; its content is one of several list widgets, chosen by mode. Callers
 * configure it through setters for mode, level, items, groups, size and anchor before it is shown.
 * onCreate then builds the widget from those fields, derives any size left at zero from the
 * widget, and pins the window at its top-left offset. Picks arrive in itemHandler (first-level or
 * single list) or subItemHandler (second-level list), which post to submitHandler, cancelHandler
 * and resultHandler and then close through dismissWithResult and cancel. In the two-level list,
 * levelHandler switches the group shown on the right, and groups and groupSelections carry
 * per-group item arrays and chosen indices across opens.
 */
package com.syronex.ui.etenwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Extends Dialog, so the content is built in onCreate when the dialog is first shown. Most setters
 * only store a field that takes effect at the next build, while a few also push the value into a
 * widget that is already built.
 */
public class ListPickerDialog extends Dialog {
	Context context;
	/**
	 * Content size in pixels. Zero means the size is measured from the built widget, and the
	 * measured value is stored back, so a later build keeps it.
	 */
	private int contentWidth = 0;
	private int contentHeight = 0;
	/**
	 * Window offset from the screen's top-left corner. While offsetX is still zero and anchorX is
	 * positive, the builders derive the offset from the anchor instead.
	 */
	private int offsetX = 0;
	private int offsetY = 0;
	private int anchorX = 0;
	private int anchorY = 0;
	private boolean singleEnd = false;
	/**
	 * Optional listeners. submitHandler receives the tapped list's checked state, cancelHandler a
	 * summary or close signal, and resultHandler the raw indices.
	 */
	private Handler resultHandler = null;
	private Handler cancelHandler = null;
	private Handler submitHandler = null;
	
	private boolean sendCancelOnDismiss = false;
	
	/**
	 * primaryView is the widget added to rootLayout. In a two-level list it is a RelativeLayout
	 * holding leftView (groups) and rightView (the items of currentGroup).
	 */
	View primaryView;
	View leftView;
	View rightView;
	
	RelativeLayout rootLayout;
	
	private int paddingX = 0;
	private int tabTextSize = 20;
	private int paddingY = 20;
	/**
	 * selectedIndex is the highlighted first-level row, -1 for none. savedIndex is the value
	 * cancel restores in a two-level list.
	 */
	private int selectedIndex = -1;
	private int savedIndex = -1;
	/**
	 * rowNumber applies to the single or left list, and rightRowNumber to the right list of a
	 * two-level list.
	 */
	private int rowNumber = 5;
	private int rightRowNumber = 6;
	/**
	 * Passed to CategoryPicker.setTabTouchState only when extraValue1 is positive.
	 */
	private int extraValue1 = -1;
	private int extraValue2 = -1;
	private int extraValue3 = -1;
	/**
	 * Caps measured heights at three quarters of this value, e.g. 1280 caps them at 960.
	 */
	private int screenHeight;
	
	private int rectVisible = 0;
	private int selectedVisible = 0;
	
	private int mode = 0; // 0, 1: DropdownSelector, 4: PopupSpinnerLayout, 5: SpinnerView, 6: CategoryPicker
	private int level = 1; // 1: single list, 2: two-level list
	private int bottomAlign = 0; // 0: left top, 1: bottom
	private int centerMode = 0; // 2: left of the anchor, vertically centered
	private int dataGravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
	/**
	 * Used only with bottomAlign 1: the window is lifted so that its bottom edge sits bottomOffset
	 * pixels above the stored offsetY.
	 */
	private int bottomOffset = 0;
	
	/**
	 * items are the first-level rows, and groups holds one item array per group, indexed by
	 * currentGroup.
	 */
	ArrayList<MenuDialogSpinner.MenuItem2> items;
	ArrayList<MenuDialogSpinner.MenuItem2[]> groups;
	
	/**
	 * leftView gets the id idBase + idCounter so rightView can be placed RIGHT_OF it. The counter
	 * grows on each build, so the first build uses 4098.
	 */
	private final int idBase = 4096;
	private int idCounter = 1;
	
	//if true, the widget will use marquee
	private boolean marqueeEnabled = false;
	
	private boolean dividerEnabled = false;
	
	//when false, cancel() skips the cancel notifications
	boolean dismissAllowed = true;
	
	/**
	 * Chosen item index per group, -1 for none, indexed like groups.
	 */
	private ArrayList<Integer> groupSelections;
	/**
	 * A positive tabIndex masks CategoryPicker tabs. groupIndex and itemIndex record the group and
	 * item of the last second-level pick so that it can be unchecked once a different group is
	 * picked.
	 */
	int tabIndex = -1;
	int groupIndex = -1;
	int itemIndex = -1;
	int currentGroup = 0;
	
	public ListPickerDialog(Context context, int theme, int screenHeight) {
		super(context, context.getResources().getIdentifier("ThemeTransparentDialog", "style", context.getPackageName()));
		this.context = context;
		this.screenHeight = screenHeight;
		// Starts the three backing lists empty; setItems, setGroups and setGroupSelections fill
		// them later.
		if(items == null){
			items = new ArrayList<MenuDialogSpinner.MenuItem2>();
		}
		else{
			items.clear();
		}
		if(groups == null){
			groups = new ArrayList<MenuDialogSpinner.MenuItem2[]>();
		}
		else{
			groups.clear();
		}
		if(groupSelections == null){
			groupSelections = new ArrayList<Integer>();
		}
		else{
			groupSelections.clear();
		}
	}

	/**
	 * rootLayout is reused across builds after it is cleared. It is transparent, and any touch
	 * that reaches rootLayout itself closes the dialog through dismissWithResult.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(this.rootLayout == null){
			rootLayout = new RelativeLayout(context);
		}
		else{
			rootLayout.removeAllViews();
		}
		rootLayout.setBackgroundColor(0x00000000);
		rootLayout.setOnTouchListener(touchListener);
		
		// Cleared so that each build starts without the widget of an earlier one.
		primaryView = null;
		
		switch(mode){
		case 0:
		case 1:
			//DropdownSelector
			if(contentWidth > 0 && contentHeight > 0){
				primaryView = new DropdownSelector(context, contentWidth, contentHeight);
			}
			else {
				primaryView = new DropdownSelector(context);
			}
			((DropdownSelector)primaryView).setTextStyle(paddingX, paddingY);
			((DropdownSelector)primaryView).setRowNumber(rowNumber);
			((DropdownSelector)primaryView).setDataGravity(dataGravity);
			((DropdownSelector)primaryView).setRectVisible(rectVisible);
			((DropdownSelector)primaryView).setSelectedVisible(selectedVisible);
			((DropdownSelector)primaryView).setSingleEnd(singleEnd);
			((DropdownSelector)primaryView).setIsMarquee(marqueeEnabled);
			((DropdownSelector)primaryView).setIsDivider(dividerEnabled);

			// Items are handed over as plain text arrays. Mode 1 adds a parallel array of subText
			// and passes the stored size along when a width was set.
			int count1 = items.size();
			boolean layout_updated1 = false;
			
			// With an empty item list, neither items nor itemHandler is attached to the selector.
			if(count1 > 0){
				String[] data = new String[count1];
				for(int i=0; i<count1; i++){
					data[i] = items.get(i).text;
				}
				
				if(mode == 1){
					String[] data2 = new String[count1];
					for(int i=0; i<count1; i++){
						data2[i] = items.get(i).subText;
					}
					if(contentWidth == 0){
						((DropdownSelector)primaryView).setItemsWithSecondary(data, data2, selectedIndex);
					}
					else{
						((DropdownSelector)primaryView).setItemsWithSecondaryAndLayout(data, data2, selectedIndex, contentWidth, contentHeight);
					}
				}
				else{
					((DropdownSelector)primaryView).setItems(data, selectedIndex);
				}
				((DropdownSelector)primaryView).setHandler(itemHandler);
			}
			// A zero width or height is taken from the selector's measurement, with the height
			// capped at three quarters of the screen: with screenHeight 1280, a measured 1100
			// becomes 960. The final size is then pushed to the widget once.
			if(contentWidth == 0){
				contentWidth = ((DropdownSelector)primaryView).getLayoutWidth();
				layout_updated1 = true;
			}
			if(contentHeight == 0){
				contentHeight = ((DropdownSelector)primaryView).getLayoutHeight();
				if(contentHeight > (screenHeight * 3/4)){
					contentHeight = screenHeight * 3/4;
				}
				layout_updated1 = true;
			}
			if(layout_updated1){
				((DropdownSelector)primaryView).setColumnsAndSize(1, contentWidth, contentHeight);
			}
			// Centers the content on the anchor: anchorX 400 with width 300 gives offsetX 250.
			if(offsetX == 0 && anchorX > 0){
				offsetX = anchorX - contentWidth/2;
				offsetY = anchorY;
			}
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			//PopupSpinnerLayout
			buildList();
			break;
		case 5:
			//SpinnerView
			if(contentWidth > 0 && contentHeight > 0){
				primaryView = new SpinnerView(context, contentWidth, contentHeight);
			}
			else{
				primaryView = new SpinnerView(context);
			}
			((SpinnerView)primaryView).setTextUnitAndSize(paddingX, paddingY);
			((SpinnerView)primaryView).setRowNumber(rowNumber);
			// The measured size replaces both dimensions when either one is unset. No height cap
			// is applied, and the offsets are not derived from the anchor.
			int count2 = items.size();
			if(count2 > 0){
				String[] data2 = new String[count2];
				for(int i=0; i<count2; i++){
					data2[i] = items.get(i).text;
				}
				
				((SpinnerView)primaryView).setItems(data2, selectedIndex);
				((SpinnerView)primaryView).setHandler(itemHandler);
			}
			if(contentWidth <= 0 || contentHeight <= 0){
				contentWidth = ((SpinnerView)primaryView).getLayoutWidth();
				contentHeight = ((SpinnerView)primaryView).getLayoutHeight();
			}
			break;
		case 6:
			//CategoryPicker
			if(contentWidth > 0 && contentHeight > 0){
				primaryView = new CategoryPicker(context, rowNumber, contentWidth, contentHeight);
			}
			else{
				primaryView = new CategoryPicker(context, rowNumber, -1, -1);
			}
			((CategoryPicker)primaryView).setTabTextSize(tabTextSize);
			((CategoryPicker)primaryView).setTextStyle(paddingX, paddingY);
			((CategoryPicker)primaryView).setHandler(itemHandler);
			
			int tabWidth = 0;
			// applyTabMask runs only for a positive tabIndex, and its return value narrows the
			// default width below.
			if(this.tabIndex > 0){
				tabWidth = ((CategoryPicker)primaryView).applyTabMask(tabIndex);
			}
			if(this.extraValue1 > 0){
				((CategoryPicker)primaryView).setTabTouchState(extraValue1, extraValue2, extraValue3);
			}
			if(contentWidth == 0){
				if(tabWidth > 0){
					// Width used when none is given, narrowed by the width that applyTabMask
					// returns: tabWidth 2 gives 555 - 158 = 397.
					contentWidth = 555 - (79*tabWidth);
				}
				else{
					contentWidth = 555;
				}
			}
			if(contentWidth > 0){
				((CategoryPicker)primaryView).setLayoutWidth(contentWidth);
			}
			((CategoryPicker)primaryView).setLayoutWidth(contentWidth);
			// Any dimension still not positive falls back to the picker's own measurement.
			if(contentWidth <= 0 || contentHeight <= 0){
				if(contentWidth <= 0){
					contentWidth = ((CategoryPicker)primaryView).getLayoutWidth();
				}
				if(contentHeight <= 0){
					contentHeight = ((CategoryPicker)primaryView).getLayoutHeight();
				}
			}
			break;
		}
		
		// Every built branch meets here. The widget goes into rootLayout, which becomes the
		// content at contentWidth by contentHeight. Top-left gravity makes wl.x and wl.y screen
		// offsets, and dimAmount 0 leaves the screen behind undimmed.
		rootLayout.addView(primaryView);
		
		ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(contentWidth, contentHeight);
		
		setContentView(rootLayout, params2);

		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		
		wl.gravity = Gravity.TOP | Gravity.LEFT;
		wl.dimAmount = 0.0f;  
		
		wl.x = offsetX;
		wl.y = offsetY;
		
		// An error here is printed instead of propagating out of onCreate.
		try{
			window.setAttributes(wl);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds the mode 4 content, both from onCreate and again from applyLayout. Level 2 makes a
	 * side-by-side pair of lists; any other level makes a single list.
	 */
	public void buildList(){
		if(level == 2){
			// With a fixed size, an empty TextView of that size is added first to take up the
			// area, and only the left list gets the fixed size.
			if(contentWidth > 0 && contentHeight > 0){
				primaryView = new RelativeLayout(context);
				TextView vp1 = new TextView(context);
				vp1.setWidth(contentWidth);
				vp1.setHeight(contentHeight);
				((RelativeLayout)primaryView).addView(vp1);
				
				leftView = new PopupSpinnerLayout(context, contentWidth, contentHeight);
				idCounter++;
				leftView.setId(idBase+idCounter);
				rightView = new PopupSpinnerLayout(context);
			}
			else{
				primaryView = new RelativeLayout(context);
				leftView = new PopupSpinnerLayout(context);
				idCounter++;
				leftView.setId(idBase+idCounter);
				rightView = new PopupSpinnerLayout(context);
			}
			((PopupSpinnerLayout)leftView).setTextMetrics(paddingX, paddingY);
			((PopupSpinnerLayout)leftView).setRowNumber(rowNumber);
			((PopupSpinnerLayout)leftView).setItems(items, selectedIndex);
			((PopupSpinnerLayout)leftView).setListsetSelection(selectedIndex);
			((PopupSpinnerLayout)leftView).setHandler(itemHandler);
			((PopupSpinnerLayout)leftView).setCallLevel2Handler(this.levelHandler);
			((PopupSpinnerLayout)leftView).setRectVisible(rectVisible);
			((PopupSpinnerLayout)leftView).setSelectedVisible(selectedVisible);
			
			((PopupSpinnerLayout)rightView).setTextMetrics(paddingX, paddingY);
			((PopupSpinnerLayout)rightView).setRowNumber(rightRowNumber);
			// The right list receives the current group's MenuItem2 objects, with that group's
			// stored choice preselected, or -1 when none is stored. It starts hidden until
			// levelHandler shows it.
			ArrayList<MenuDialogSpinner.MenuItem2> rightItems = new ArrayList<MenuDialogSpinner.MenuItem2>();
			if(currentGroup < groups.size()){
				for(int i=0; i< groups.get(currentGroup).length; i++){
					rightItems.add(groups.get(currentGroup)[i]);
				}
				
				if(currentGroup < groupSelections.size()){
					((PopupSpinnerLayout)rightView).setItems(rightItems, groupSelections.get(currentGroup));
				}
				else{
					((PopupSpinnerLayout)rightView).setItems(rightItems, -1);
				}
			}
				
			((PopupSpinnerLayout)rightView).setHandler(subItemHandler);
			((PopupSpinnerLayout)rightView).setRectVisible(4);
			((PopupSpinnerLayout)rightView).setVisibility(View.INVISIBLE);
			
			// Each list is resized to its own measurement. The content takes the left list's size,
			// since only that list is visible at first.
			int w1 = ((PopupSpinnerLayout)leftView).getLayoutWidth();
			int h1 = ((PopupSpinnerLayout)leftView).getLayoutHeight();
			
			int w2 = ((PopupSpinnerLayout)rightView).getLayoutWidth();
			int h2 = ((PopupSpinnerLayout)rightView).getLayoutHeight();
			
			((PopupSpinnerLayout)leftView).updateLayout(w1, h1);
			((PopupSpinnerLayout)rightView).updateLayout(w2, h2);
			if(contentWidth == 0){
				contentWidth = w1;
				contentHeight = h1;
			}
			
			// bottomAlign takes precedence over anchor centering: offsetY 900, bottomOffset 20 and
			// h1 300 give 580.
			if(bottomAlign == 1){
				offsetY = offsetY - bottomOffset;
				offsetY = offsetY - h1;
			}
			else if(offsetX == 0 && anchorX > 0){
				offsetX = anchorX - w1/2;
				offsetY = anchorY;
			}

			RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(w1, h1);
			((RelativeLayout)primaryView).addView(leftView, params0);
			
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(w2, h2);
			// The right list sits 3 pixels right of the left one, and 10 pixels lower when the
			// left list's rectVisible is 0.
			params1.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
			
			params1.leftMargin = 3;
			if(((PopupSpinnerLayout)leftView).getRectVisible() == 0){
				params1.topMargin = 10;
			}
			((RelativeLayout)primaryView).addView(rightView, params1);
		}
		else{
			if(contentWidth > 0 && contentHeight > 0){
				primaryView = new PopupSpinnerLayout(context, contentWidth, contentHeight);
			}
			else{
				primaryView = new PopupSpinnerLayout(context);
			}
			
			((PopupSpinnerLayout)primaryView).setSingleEnd(singleEnd);
			((PopupSpinnerLayout)primaryView).setRectVisible(rectVisible);
			((PopupSpinnerLayout)primaryView).setSelectedVisible(selectedVisible);
			
			((PopupSpinnerLayout)primaryView).setTextMetrics(paddingX, paddingY);
			((PopupSpinnerLayout)primaryView).setRowNumber(rowNumber);
			
			((PopupSpinnerLayout)primaryView).setItems(items, selectedIndex);
			((PopupSpinnerLayout)primaryView).setListsetSelection(selectedIndex);
			((PopupSpinnerLayout)primaryView).setHandler(itemHandler);
			
			// add_width is half of PopupSpinnerLayout.fieldWidth, read after relayout. It widens
			// the window but not the list, because the last updateLayout subtracts it again.
			int add_width = 0;
			if(this.centerMode == 2){
				((PopupSpinnerLayout)primaryView).relayout();
				add_width = PopupSpinnerLayout.fieldWidth/2;
			}
			
			// A measured size is capped at three quarters of screenHeight. The block at the next
			// check runs when only the height was left at zero.
			if(contentWidth == 0){
				int w1 = ((PopupSpinnerLayout)primaryView).getLayoutWidth();
				int h1 = ((PopupSpinnerLayout)primaryView).getLayoutHeight();
				
				contentWidth = w1;
				contentHeight = h1;
				if(contentHeight > (screenHeight * 3/4)){
					contentHeight = screenHeight * 3/4;
				}
				
				((PopupSpinnerLayout)primaryView).updateLayout(contentWidth, contentHeight);
				
				contentWidth += add_width;
			}
			if(contentWidth != 0 && contentHeight == 0){
				contentHeight = ((PopupSpinnerLayout)primaryView).getLayoutHeight();
				((PopupSpinnerLayout)primaryView).updateLayout(contentWidth, contentHeight);
				
				contentWidth += add_width;
			}
			
			// Puts the window's right edge at the anchor and centers it vertically, shifted down
			// by add_width: anchor (600, 500), width 250, height 200 and add_width 20 give the
			// offset (350, 420).
			if(this.centerMode == 2){
				if(offsetX == 0 && anchorX > 0){
					offsetX = anchorX  - contentWidth;
					offsetY = anchorY  - contentHeight/2 + add_width;
				}
			}
			else{
				if(bottomAlign == 1){
					offsetY = offsetY - bottomOffset;
					offsetY = offsetY - contentHeight;
				}
				else if(offsetX == 0 && anchorX > 0){
					offsetX = anchorX  - contentWidth/2;
					offsetY = anchorY;
				}
			}
			((PopupSpinnerLayout)primaryView).updateLayout(contentWidth-add_width, contentHeight);
		}
	}
	
	/**
	 * Close path for a completed pick or an outside touch. In level 2 it hides the right list and
	 * shrinks rootLayout to the left list's size. In mode 4 it also clears checked on every
	 * first-level item when the first item has type 4. cancel then sends the notifications and
	 * closes the dialog.
	 */
	public void dismissWithResult(){
		if(level == 2){
			if(rightView != null){
				((PopupSpinnerLayout)rightView).setVisibility(View.INVISIBLE);
			}
			if(leftView != null){
				contentWidth = ((PopupSpinnerLayout)leftView).getLayoutWidth();
				contentHeight = ((PopupSpinnerLayout)leftView).getLayoutHeight();
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentWidth, contentHeight);
				rootLayout.setLayoutParams(params);
			}
			//set second level's uncheck if mode is level 2
			if(mode == 4 && level == 2){
				int count = items.size();
				if(count > 0 && items.get(0).type == 4){
					for(int i=0; i<count; i++){
						items.get(i).checked = false;
					}
				}
			}
		}
		this.cancel();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try{
			return super.dispatchTouchEvent(ev);
		}
		catch(Exception e){
			return true;
		}
	}

	@Override
	public void cancel() {
		if(dismissAllowed) {
			if(cancelHandler != null){
				cancelHandler.sendEmptyMessage(0);
			}

			// 0x80000000 is negative as an int, so it cannot equal a row index that itemHandler
			// forwards.
			if (sendCancelOnDismiss && resultHandler != null) {
				Message m = Message.obtain();
				m.what = 0x80000000;
				resultHandler.sendMessage(m);
			}
		}

		if(level == 2){
			if(rightView != null){
				((PopupSpinnerLayout)rightView).setVisibility(View.INVISIBLE);
			}
			if(leftView != null){
				contentWidth = ((PopupSpinnerLayout)leftView).getLayoutWidth();
				contentHeight = ((PopupSpinnerLayout)leftView).getLayoutHeight();
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentWidth, contentHeight);
				rootLayout.setLayoutParams(params);
			}
			//set second level's uncheck if mode is level 2
			if(mode == 4 && level == 2){
				int count = items.size();
				if(count > 0 && items.get(0).type == 4){
					for(int i=0; i<count; i++){
						items.get(i).checked = false;
					}
				}
			}
			// Restores the last committed group, so a group that was only opened, with no item
			// picked in it, is not kept highlighted.
			selectedIndex = savedIndex;
			if(leftView != null){
				((PopupSpinnerLayout)leftView).setClicked(selectedIndex);
			}
		}
		dismissAllowed = true;
		super.cancel();
	}

	/**
	 * Stores the offsets and also applies them to the window at once, unlike setAbsolutePosition,
	 * which only stores them for the next build.
	 */
	public void setPosition(int x, int y){
		this.offsetX = x;
		this.offsetY = y;
		
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.gravity = Gravity.TOP | Gravity.LEFT;
		wl.dimAmount = 0.0f;  
		
		wl.x = offsetX;
		wl.y = offsetY;
		
		try{
			window.setAttributes(wl);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void setAnchor(int x, int y){
		this.anchorX = x;
		this.anchorY = y;
		// Uses the current contentWidth. Before a size is known this is zero, and then the
		// window's left edge lands on x.
		this.setPosition(this.anchorX - this.contentWidth/2, anchorY);
	}
	
	public void setResultHandler(Handler h){
		this.resultHandler = h;
	}
	
	public void setCancelHandler(Handler h){
		this.cancelHandler = h;
	}
	
	public void setSubmitHandler(Handler h){
		this.submitHandler = h;
	}

	/**
	 * Setting this to true causes the message 0x80000000 to be sent to the resultHandler
	 * when the dialog is cancelled.
	 */
	public void setCancelMessageEnabled(boolean sendCancel) {
		this.sendCancelOnDismiss = sendCancel;
	}
	
	/**
	 * Handles a tap on a first-level or single list, where msg.what is the row index. The steps
	 * run in order: block the cancel notifications, submit, send the summary, send the raw result,
	 * close, then clear a stale second-level pick.
	 */
	Handler itemHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			dismissAllowed = false;
			
			if(submitHandler != null){
				Message m = Message.obtain();
				// obj holds the tapped list's checked state in level 2 or mode 4, and stays null
				// otherwise.
				if(level == 2){
					if(leftView != null){
						m.obj = ((PopupSpinnerLayout)leftView).getListViewChecked();
					}
				}
				else if(mode == 4){
					if (primaryView != null)
					{
						m.obj = ((PopupSpinnerLayout)primaryView).getListViewChecked();
					}
				}
				
				submitHandler.sendMessage(m);
			}
			
			if(cancelHandler != null){
				Message m = Message.obtain();
				// The summary depends on mode. Modes 5 and 6 send the widget's current string.
				// Modes 4 and 0 copy the tapped item's fields into a new MenuItem2, leaving obj
				// null for an out-of-range index (and, in mode 0, at any level other than 1).
				// Other modes send what 0 with the index.
				if(mode == 5){
					m.what = 1;
					m.arg1 = msg.what;
					MenuDialogSpinner.MenuItem2 item2 = new MenuDialogSpinner.MenuItem2();
					item2.text = ((SpinnerView)primaryView).getCurString();
					m.obj = item2;
				}
				else if(mode == 6){
					m.what = 1;
					m.arg1 = msg.what;
					if (primaryView != null)
					{
						MenuDialogSpinner.MenuItem2 item2 = new MenuDialogSpinner.MenuItem2();
						// A failing getCurString leaves the text unset instead of aborting the
						// message.
						try
						{
							item2.text = ((CategoryPicker)primaryView).getCurString();
						}
						catch (Exception e)
						{
						}
						m.obj = item2;
					}
					
				}
				else if(mode == 4){
					m.what = 1;
					m.arg1 = msg.what;
					MenuDialogSpinner.MenuItem2 item = new MenuDialogSpinner.MenuItem2();
					if(msg.what < items.size()){
						item.type = items.get(msg.what).type;
						item.text = items.get(msg.what).text;
						item.subText = items.get(msg.what).subText;
						item.checked = items.get(msg.what).checked;
						item.iconWidth = items.get(msg.what).iconWidth;
						item.iconHeight = items.get(msg.what).iconHeight;
						item.selectable = items.get(msg.what).selectable;
						m.obj = item;
					}
				}
				else if(mode == 0){
					m.what = 1;
					m.arg1 = msg.what;
					MenuDialogSpinner.MenuItem2 item = new MenuDialogSpinner.MenuItem2();
					if(level == 1){
						if(msg.what < items.size()){
							item.type = items.get(msg.what).type;
							item.text = items.get(msg.what).text;
							item.subText = items.get(msg.what).subText;
							item.checked = items.get(msg.what).checked;
							item.iconWidth = items.get(msg.what).iconWidth;
							item.iconHeight = items.get(msg.what).iconHeight;
							item.selectable = items.get(msg.what).selectable;
							m.obj = item;
						}
					}
				}
				else{
					m.what = 0;
					m.arg1 = msg.what;
				}
				cancelHandler.sendMessage(m);
			}
			
			if(resultHandler != null){
				Message m = Message.obtain();
				m.what = msg.what;
				// arg1 carries the widget's own arg1 only in mode 6; other modes send 0.
				if(mode == 6){
					m.arg1 = msg.arg1;
				}
				else{
					m.arg1 = 0;
				}
				m.arg2 = msg.arg2;
				m.obj = msg.obj;
				resultHandler.sendMessage(m);
			}
			dismissWithResult();
			selectedIndex = -1;
			// When the previous second-level pick lies in a group other than currentGroup, that
			// item is unchecked and its group's stored choice reset. For example, after item 3 of
			// group 1 with currentGroup now 2, groups[1][3].checked becomes false and
			// groupSelections[1] becomes -1. The array is copied, but the MenuItem2 objects inside
			// it are shared.
			if(currentGroup != groupIndex && groupIndex >= 0 && groupIndex < groups.size()){
				//set uncheck
				int count = groups.get(groupIndex).length;
				MenuDialogSpinner.MenuItem2 items[] = new MenuDialogSpinner.MenuItem2[count];
				System.arraycopy(groups.get(groupIndex), 0, items, 0, count);
				
				if(itemIndex >= 0 && itemIndex < items.length){
					items[itemIndex].checked = false;
				}
				
				groups.set(groupIndex, items);
			}
			
			if(currentGroup != groupIndex && groupIndex >= 0 && groupIndex < groupSelections.size()){
				groupSelections.set(groupIndex, -1);
			}
			
			return false;
		}
	});
	
	/**
	 * Handles a tap on the right list, where msg.what is the item index within currentGroup.
	 */
	Handler subItemHandler  = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			dismissAllowed = false;
			
			if(submitHandler != null){
				Message m = Message.obtain();
				if(level == 2){
					if(rightView != null){
						m.obj = ((PopupSpinnerLayout)rightView).getListViewChecked();
					}
				}
				
				submitHandler.sendMessage(m);
			}
			// Commits the open group as both the first-level selection and savedIndex, so the
			// following cancel keeps it.
			selectedIndex = currentGroup;
			savedIndex = selectedIndex;

			//set uncheck
			if(currentGroup != groupIndex && groupIndex >= 0 && groupIndex < groups.size()){
				int count = groups.get(groupIndex).length;
				MenuDialogSpinner.MenuItem2 items[] = new MenuDialogSpinner.MenuItem2[count];
				System.arraycopy(groups.get(groupIndex), 0, items, 0, count);
				
				if(itemIndex >= 0 && itemIndex < items.length){
					items[itemIndex].checked = false;
				}
				
				groups.set(groupIndex, items);
			}
			
			if(currentGroup != groupIndex && groupIndex >= 0 && groupIndex < groupSelections.size()){
				groupSelections.set(groupIndex, -1);
			}
			//set submit
			if(resultHandler != null){
				Message m = Message.obtain();
				m.what = selectedIndex;
				m.arg1 = msg.what;
				m.arg2 = msg.arg2;
				resultHandler.sendMessage(m);
			}
			// Records this pick so that a later pick in another group can uncheck it.
			groupIndex = currentGroup;
			itemIndex = msg.what;
			//set selections
			if(currentGroup >= 0 && currentGroup < groupSelections.size()){
				groupSelections.set(currentGroup, msg.what);
			}
			//refresh the level 1
			if(cancelHandler != null && mode == 4){
				Message m = Message.obtain();
				m.what = 1;
				MenuDialogSpinner.MenuItem2 item = new MenuDialogSpinner.MenuItem2();
				if(currentGroup < groups.size() && level == 2){
					int count = groups.get(currentGroup).length;
					MenuDialogSpinner.MenuItem2 items[] = new MenuDialogSpinner.MenuItem2[count];
					System.arraycopy(groups.get(currentGroup), 0, items, 0, count);
					
					if(msg.what < items.length){
						item.text = items[msg.what].text;
						item.type = items[msg.what].type;
						item.text = items[msg.what].text;
						item.subText = items[msg.what].subText;
						item.checked = items[msg.what].checked;
						item.iconWidth = items[msg.what].iconWidth;
						item.iconHeight = items[msg.what].iconHeight;
						item.selectable = items[msg.what].selectable;
					}
					
					m.obj = item;
				}
				cancelHandler.sendMessage(m);
			}
			
			if(level == 2){
				if(rightView != null){
					((PopupSpinnerLayout)rightView).setVisibility(View.INVISIBLE);
				}
				if(leftView != null){
					contentWidth = ((PopupSpinnerLayout)leftView).getLayoutWidth();
					contentHeight = ((PopupSpinnerLayout)leftView).getLayoutHeight();
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentWidth, contentHeight);
					rootLayout.setLayoutParams(params);
				}
			}
			dismissWithResult();
			return false;
		}
	});
	
	/**
	 * A tap on a left-list group makes that group current and selected, refills and resizes the
	 * right list, and then shows it.
	 */
	Handler levelHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			currentGroup = msg.what;
			selectedIndex = currentGroup;
			refreshSubLists();
			((PopupSpinnerLayout)rightView).setVisibility(View.VISIBLE);
			return false;
		}
	});
	
	/**
	 * Returns false, so the touch is not consumed after the dialog closes.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			dismissWithResult();
			return false;
		}
	};
	
	/**
	 * Acts only when the layout and both lists exist. Width becomes w1 + w2 and height the larger
	 * of h1 and h2, e.g. 200x300 and 180x400 give 380x400.
	 */
	public void refreshSubLists(){
		if(rootLayout != null && leftView != null && rightView != null){
			((PopupSpinnerLayout)leftView).setRowNumber(rowNumber);
			((PopupSpinnerLayout)leftView).setItems(items, selectedIndex);
			
			((PopupSpinnerLayout)rightView).setRowNumber(rightRowNumber);
			ArrayList<MenuDialogSpinner.MenuItem2> rightItems = new ArrayList<MenuDialogSpinner.MenuItem2>();
			if(currentGroup < groups.size()){
				for(int i=0; i< groups.get(currentGroup).length; i++){
					rightItems.add(groups.get(currentGroup)[i]);
				}
			}
			
			if(currentGroup < groupSelections.size()){
				((PopupSpinnerLayout)rightView).setItems(rightItems, groupSelections.get(currentGroup));
			}
			else{
				((PopupSpinnerLayout)rightView).setItems(rightItems, -1);
			}
				
			int w1 = ((PopupSpinnerLayout)leftView).getLayoutWidth();
			int h1 = ((PopupSpinnerLayout)leftView).getLayoutHeight();
			int w2 = ((PopupSpinnerLayout)rightView).getLayoutWidth();
			int h2 = ((PopupSpinnerLayout)rightView).getLayoutHeight();
			
			((PopupSpinnerLayout)rightView).updateLayout(w2, h2);
			
			contentWidth =  w1 + w2;
			contentHeight = h1;
			if(contentHeight < h2){
				contentHeight = h2;
			}
			
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(w2, h2);
			params1.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
			
			params1.leftMargin = 3;
			if(((PopupSpinnerLayout)leftView).getRectVisible() == 0){
				params1.topMargin = 10;
			}
			((PopupSpinnerLayout)rightView).setLayoutParams(params1);
			
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(contentWidth, contentHeight);
			rootLayout.setLayoutParams(params2);
		}
	}
	
	/**
	 * Affects mode 4 only: rootLayout is emptied and primaryView dropped.
	 */
	public void removeContent(){
		if(mode == 4){
			if(level == 1){
				if(rootLayout != null){
					rootLayout.removeAllViews();
				}
				if(primaryView != null){
					primaryView = null;
				}
			}
			else if(level == 2){
				if(primaryView != null){
					((RelativeLayout)primaryView).removeAllViews();
					if(rootLayout != null){
						rootLayout.removeAllViews();
					}
					primaryView = null;
				}
			}
		}
	}
	
	/**
	 * Re-adds primaryView at the stored size, only in mode 4 and only while both views are
	 * present.
	 */
	public void restoreContent(){
		if(mode == 4){
			if(rootLayout != null && primaryView != null){
				rootLayout.addView(primaryView);
				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(contentWidth, contentHeight);
				rootLayout.setLayoutParams(params2);
			}
		}
	}
	
	/**
	 * Stores the values only; the widget type is chosen at the next onCreate or applyLayout.
	 */
	public void setMode(int mode, int level){
		this.mode = mode;
		this.level = level;
	}
	
	/**
	 * Sets the absolute position of this.  The coordinates are determined as offsets
	 * from the top left corner of the screen.  That is, (0, 0) places the top left
	 * corner of the widget at the top left corner of the screen and increasing x and y
	 * values move to the right and bottom respectively.
	 */
	public void setAbsolutePosition(int x, int y){
		this.offsetX = x;
		this.offsetY = y;
	}
	
	/**
	 * Stores the anchor without moving the window. The builders use it only while offsetX is zero.
	 */
	public void storeAnchor(int x, int y){
		this.anchorX = x;
		this.anchorY = y;
	}
	
	/**
	 * Zero for either dimension leaves it to be measured at the next build.
	 */
	public void setContentSize(int width, int height){
		contentWidth = width;
		contentHeight = height;
	}
	
	public void setContentWidth(int width){
		this.contentWidth = width;
	}
	
	public void setContentHeight(int height){
		this.contentHeight = height;
	}
	
	public void setTabTextSize2(int tabTextSize){
		this.tabTextSize = tabTextSize;
	}
	
	/**
	 * Also updates built widgets in modes 0, 1 and 4; in other modes the new values take effect at
	 * the next build.
	 */
	public void setTextPadding(int x, int y){
		this.paddingX = x;
		this.paddingY = y;
		
		switch(this.mode){
		case 0:
		case 1:
			if (primaryView != null)
			{
				((DropdownSelector)primaryView).setTextStyle(paddingX, paddingY);
			}
			break;
		case 4:
			if (leftView != null)
			{
				((PopupSpinnerLayout)leftView).setTextMetrics(paddingX, paddingY);
			}
			if (rightView != null)
			{
				((PopupSpinnerLayout)rightView).setTextMetrics(paddingX, paddingY);
			}
			break;
		}
	}
	
	/**
	 * Updates a built widget only in mode 0; otherwise the value waits for the next build.
	 */
	public void setMarquee(boolean isMarquee){
		this.marqueeEnabled = isMarquee;
		if(this.mode == 0 && primaryView != null){
			((DropdownSelector)primaryView).setIsMarquee(this.marqueeEnabled);
		}
	}
	
	public void setDivider(boolean isDivider){
		this.dividerEnabled = isDivider;
		if(this.mode == 0 && primaryView != null){
			((DropdownSelector)primaryView).setIsDivider(this.dividerEnabled);
		}
	}
	
	/**
	 * Also becomes the value cancel restores. The highlight is pushed to the built widget for the
	 * current mode, and in level 2 the right list shows the stored choice for currentGroup.
	 */
	public void setSelectedIndex(int index){
		this.selectedIndex = index;
		this.savedIndex = this.selectedIndex;
		switch(mode){
		case 0:
		case 1:
			if (primaryView != null)
			{
				((DropdownSelector)primaryView).setClicked(selectedIndex);
				((DropdownSelector)primaryView).setListsetSelection(selectedIndex);
			}
			break;
		case 4:
			if (primaryView == null)
			{
				break;
			}
			if(level == 2){
				if(leftView != null){
					((PopupSpinnerLayout)leftView).setClicked(selectedIndex);
					((PopupSpinnerLayout)leftView).setListsetSelection(selectedIndex);
				}
				if(rightView != null && this.currentGroup < this.groupSelections.size()){
					((PopupSpinnerLayout)rightView).setClicked(groupSelections.get(currentGroup));
					((PopupSpinnerLayout)rightView).setListsetSelection(groupSelections.get(currentGroup));
				}
			}
			else{
				((PopupSpinnerLayout)primaryView).setClicked(selectedIndex);
			}
			break;
		case 5:
			if (primaryView != null)
			{
				((SpinnerView)primaryView).setClicked(selectedIndex);
			}
			break;
		case 6:
			if (primaryView != null)
			{
				((CategoryPicker)primaryView).setClicked(selectedIndex);
			}
			break;
		}
	}
	
	/**
	 * A null array is ignored. The last group with a non-negative value becomes groupIndex,
	 * selectedIndex and savedIndex, and its value becomes itemIndex: {-1, 2, -1, 0} gives group 3,
	 * item 0.
	 */
	public void setGroupSelections(int values[]){
		if(values != null){
			groupSelections.clear();
			for(int i=0; i<values.length; i++){
				groupSelections.add(values[i]);
				if(values[i] >= 0){
					groupIndex = i;
					selectedIndex = i;
					savedIndex = selectedIndex;
					
					itemIndex = values[i];

				}
			}
			if(leftView != null && selectedIndex < items.size()){
				((PopupSpinnerLayout)leftView).setClicked(selectedIndex);
			}
			if(rightView != null && currentGroup < groupSelections.size()){
				((PopupSpinnerLayout)rightView).setClicked(groupSelections.get(currentGroup));
			}
		}
	}
	
	/**
	 * Applied to a built picker only in mode 6 and only when extraValue1 is positive.
	 */
	public void setExtras(int extraValue1, int extraValue2, int extraValue3){
		this.extraValue1 = extraValue1;
		this.extraValue2 = extraValue2;
		this.extraValue3 = extraValue3;
		if(primaryView != null){
			if(this.extraValue1 > 0 && this.mode == 6){
				((CategoryPicker)primaryView).setTabTouchState(extraValue1, extraValue2, extraValue3);
			}
		}
	}
	
	/**
	 * Re-applies data after the setters. Mode 4 builds the lists again in buildList, while modes 0
	 * and 1 re-feed the texts to the built selector and resize rootLayout.
	 */
	public void applyLayout(){
		if(mode == 4){
			buildList();
		}
		else if(mode == 0 || mode == 1){
			if(mode == 0 || mode == 1){
				int count = items.size();
				// Texts are pushed only when there are items and a built selector.
				// setItemsWithSize then runs with the stored size, after the mode-specific call.
				if(count > 0 && primaryView != null){
					String[] items2 = new String[count];
					for(int i=0; i<count; i++){
						items2[i] = items.get(i).text;
					}
					
					if(mode == 1){
						String[] subItems = new String[count];
						for(int i=0; i<count; i++){
							subItems[i] = items.get(i).subText;
						}
						if(contentWidth == 0){
							((DropdownSelector)primaryView).setItemsWithSecondary(items2, subItems, selectedIndex);
						}
						else{
							((DropdownSelector)primaryView).setItemsWithSecondaryAndLayout(items2, subItems, selectedIndex, contentWidth, contentHeight);
						}
					}
					else{
						((DropdownSelector)primaryView).setRowNumber(rowNumber);
					}
					((DropdownSelector)primaryView).setItemsWithSize(items2, selectedIndex, contentWidth, contentHeight);
				}
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentWidth, contentHeight);
				rootLayout.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * Copies the references into the existing list, so later changes to the caller's list do not
	 * affect items, though the MenuItem2 objects themselves are shared.
	 */
	public void setItems(ArrayList<MenuDialogSpinner.MenuItem2> newItems){
		items.clear();
		for(int i=0; i<newItems.size(); i++){
			items.add(newItems.get(i));
		}
	}
	
	/**
	 * Same copying as setItems: the list is new, and the arrays are shared.
	 */
	public void setGroups(ArrayList<MenuDialogSpinner.MenuItem2[]> newGroups){
		groups.clear();
		for(int i=0; i<newGroups.size(); i++){
			groups.add(newGroups.get(i));
		}
	}
	
	/**
	 * Sets the number of rows that will be visible at once.
	 * @param rows The number of rows to display.
	 */
	public void setRowNumber2(int rows){
		this.rowNumber = rows;
	}
	
	public void setRightRowNumber(int rightRowNumber){
		this.rightRowNumber = rightRowNumber;
	}
		
	/**
	 * Stored only; it takes effect at the next build.
	 */
	public void setRectVisible2(int val){
		rectVisible = val;
	}
	
	/**
	 * In mode 4 only the left list is updated immediately.
	 */
	public void setSelectedVisible2(int val){
		selectedVisible = val;
		switch(mode){
		case 0:
		case 1:
			if(primaryView != null){
				((DropdownSelector)primaryView).setSelectedVisible(selectedVisible);
			}
			break;
		case 4:
			if(leftView != null){
				((PopupSpinnerLayout)leftView).setSelectedVisible(this.selectedVisible);
			}
			break;
		}
	}

	/**
	 * Value 1 lifts the window above offsetY, and only the mode 4 builders read it.
	 */
	public void setBottomAlign(int val){
		this.bottomAlign = val;
	}
	
	/**
	 * Only value 2 changes behaviour, and only in a single-level mode 4 list.
	 */
	public void setCenterMode(int mode){
		this.centerMode = mode;
	}
	
	public void setDataGravity2(int val){
		this.dataGravity = val;
	}
	
	public void setBottomOffset(int val){
		this.bottomOffset = val;
	}
	
	public void setSingleEnd2(boolean singleEnd){
		this.singleEnd = singleEnd;
	}
	
	/**
	 * With a built mode 6 picker, the mask is applied at once. When no width was set, a default
	 * width is taken from the mask's return value: tabWidth 2 gives 515 - 146 = 369. Only the
	 * field changes here, and the next build uses it as a given width.
	 */
	public void setTabIndex(int tabIndex){
		this.tabIndex = tabIndex;
		if(mode == 6 && primaryView != null){
			int tabWidth = 0;
			if(this.tabIndex > 0){
				tabWidth = ((CategoryPicker)primaryView).applyTabMask(tabIndex);
			}
			if(contentWidth == 0){
				if(tabWidth > 0){
					contentWidth = 515 - (73*tabWidth);
				}
				else{
					contentWidth = 515;
				}
			}
		}
	}
}
