/*
 * A RelativeLayout that positions a pointer arrow, a tab row, a header and list panels, with each
 * list backed by a TabAdapter that highlights its selected row. layout() stores the overall size,
 * derives the content and per-item widths, and, in layoutMode 0 or 1, places every child panel.
 * setRectLeft, setRectTop_R and setRectTop_L change layoutMode and move the arrow and panels to
 * fit it. Selection and data for a single tab go through adapters[0]. The inner view classes draw
 * the highlighted row, the tab dividers and the arrow on the canvas.
 */
package com.syronex.ui.orderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabSelectorLayout extends RelativeLayout{

	Handler handler;

	private int layoutWidth;
	private int layoutHeight;
	private int contentWidth;
	private int contentHeight;

	private int itemWidth;
	private int itemHeight;

	int tabCount;
	TextView headerText;
	
	private ArrowView arrowView;

	RelativeLayout titleLayout;
	TextView titleText;
	RelativeLayout headerLayout;
	RelativeLayout contentPanel;
	TextView contentText;
	ListView[] listViews;
	TabAdapter[] adapters;
	HorizontalScrollView tabScroll;
	
	DividerTextView[] tabViews;
	LinearLayout tabRow;
	RelativeLayout dropdownLayout;
	RelativeLayout[] itemPanels;
	RelativeLayout listPanel;
	
	private int clickedIndex;
	private int itemTextSize;
	private int tabTextSize;
	/**
	 * Every text size in this layout is applied as raw pixels.
	 */
	private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
	private int tabTextSizeValue;
	
	/**
	 * Starts at 0; setRectLeft sets it to 1, setRectTop_R to 3 and setRectTop_L to 5, and layout()
	 * places the child panels only while it is 0 or 1.
	 */
	int layoutMode;
	/**
	 * X position the arrow points at. The arrow is 20 px wide and gets a left margin of rectLeft -
	 * 10, so rectLeft 100 gives margin 90 and centres the arrow on x 100.
	 */
	private int rectLeft;
	private int rectTop;
	
	protected TabSelectorLayout() {
		super(null);
	}
	
	public void setRectVisible(int visible){
		
		if(arrowView != null) arrowView.setVisibility( visible );
		
	}
	/**
	 * Switches to mode 1, a 20 px arrow above the tabs, and moves the arrow at once if it exists.
	 */
	public void setRectLeft(int left) {
		rectLeft = left;
		
		layoutMode = 1;
		
		if(arrowView != null){
			LayoutParams params = new LayoutParams( 20, 20);
			
			params.leftMargin = rectLeft - 10;
			arrowView.setLayoutParams( params);
		}
	}
	
	/**
	 * Puts the arrow on the right edge at height top and insets the list panel by 5 px on every
	 * side. The sizes come from the current layoutWidth and layoutHeight, so layout() should
	 * already have run.
	 */
	public void setRectTop_R(int top){
		
		rectTop = top;
		layoutMode = 3;
		
		if(contentPanel !=null){
			LayoutParams params = new LayoutParams( layoutWidth, layoutHeight );
			contentPanel.setLayoutParams( params);
		}
		if(listPanel !=null){
			LayoutParams params = new LayoutParams( layoutWidth - 10, layoutHeight - 10 );
			params.leftMargin = 5;
			params.topMargin = 5;
			listPanel.setLayoutParams( params);
		}
		
		if(arrowView != null){
			arrowView.setDirection(1);
			LayoutParams params = new LayoutParams( 20, 20);
			// The arrow's left margin of layoutWidth - 10 puts half of its 20 px width past the
			// content panel's right edge.
			params.leftMargin = layoutWidth - 10;
			params.topMargin = rectTop;
			arrowView.setLayoutParams( params);
		}
	}
	/**
	 * Mirror of setRectTop_R: the content panel shifts 10 px right to leave room for the arrow at
	 * x 0, and the list panel's margin of 15 is that shift plus the usual 5 px inset.
	 */
	public void setRectTop_L(int top){
		
		rectTop = top;
		layoutMode = 5;
		
		if(contentPanel !=null){
			LayoutParams params = new LayoutParams( layoutWidth, layoutHeight );
			params.leftMargin = 10;
			contentPanel.setLayoutParams( params);
		}
		if(listPanel !=null){
			LayoutParams params = new LayoutParams( layoutWidth - 10, layoutHeight - 10 );
			params.leftMargin = 15;
			params.topMargin = 5;
			listPanel.setLayoutParams( params);
		}
		
		if(arrowView != null){
			arrowView.setDirection(2);
			LayoutParams params = new LayoutParams( 20, 20);
			params.leftMargin = 0;
			params.topMargin = rectTop;
			arrowView.setLayoutParams( params);
		}
	}
	
	
	public void setHandler( Handler handler ){
		this.handler = handler;
	}

	public void setMsg1( int msg1_data ){
	}
	
	/**
	 * Applies the size to the header and to every tab view; null views are skipped.
	 */
	public void setTabTextSize( int v ){

		tabTextSize = v;
		tabTextSizeValue = tabTextSize;
		if(headerText != null) headerText.setTextSize(textSizeUnit, tabTextSizeValue);
		
		if(tabViews != null){
			for(int i = 0;i<tabViews.length;i++){
				tabViews[i].setTextSize(textSizeUnit, tabTextSize);
			}
		}
	}
	/**
	 * itemTextSize is read only when an ItemHolderView is built, so rows that already exist keep
	 * their old size.
	 */
	public void setTextSize( int v ){
		itemTextSize = v;
	}
	/**
	 * Runs layout() again with the current tabCount and height, so tabCount must already be above
	 * zero, because layout() divides by it.
	 */
	public void setLayoutWidth(int width){
		
		layoutWidth = width;
		
		layout( tabCount, layoutWidth, layoutHeight);
	}
	public int getLayoutWidth(){
		return layoutWidth;
	}
	public int getLayoutHeight(){
		return layoutHeight;
	}


	/**
	 * Only a single-tab layout pushes the index to its adapter, and only when the index is below
	 * the item count; any other index is stored but not shown.
	 */
	public void setClicked(int clickedIndex) {
		this.clickedIndex = clickedIndex;
		
		if( tabCount ==1 ){
			if( this.clickedIndex < adapters[0].getCount() ){
				adapters[0].setSelectedIndex( (int) this.clickedIndex );
				adapters[0].notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns an empty string when the selected index is past the end of the items.
	 */
	public String getCurString(){
		
		return adapters[0].getSelectedText();
	}
	private void setDataSelected(ArrayList<String> dataString) {
		if( tabCount ==1 ){
			adapters[0].setItems(dataString);
			adapters[0].notifyDataSetChanged();
		}
	}

	/**
	 * Sizes and places the children. A 400x600 layout with 3 tabs gives contentWidth 390,
	 * contentHeight 460 and itemWidth 130. The listViews array must already exist, because its
	 * first entry is read without a null check on the array.
	 */
	public void layout( int count, int layoutWidth, int layoutHeight){

		this.layoutWidth = layoutWidth;
		this.layoutHeight = layoutHeight;
		

		// The 10 px taken off the width matches the 5 px left margin given to most panels, leaving
		// 5 px on each side.
		contentWidth = this.layoutWidth - 10;
		// Leaves room for the arrow, the tab row, the header and the bottom padding above and
		// below the list area.
		contentHeight = this.layoutHeight - 20 - 50 - 50 - 10;

		tabCount = count;

		itemWidth = contentWidth / tabCount;

		if( layoutMode ==0 || layoutMode ==1 ){
			
			if(arrowView != null){
				// Mode 1 uses a small 20 px arrow aimed at rectLeft; mode 0 uses a 43 px arrow at
				// the left edge.
				LayoutParams params = layoutMode == 1 ? new LayoutParams( 20, 20) : new LayoutParams( 43, 43);
				params.leftMargin = layoutMode == 1 ? rectLeft - 10 : 0;
				arrowView.setLayoutParams( params);
			}
			
			if(tabRow != null){
				// A value of -2 is WRAP_CONTENT in LayoutParams.
				LayoutParams params = new LayoutParams( -2, -2 );
				params.topMargin = 2;
				params.leftMargin = 1;
				tabRow.setLayoutParams( params);
			}
			
			if(tabScroll != null){
				LayoutParams params = new LayoutParams( contentWidth, -2);
				params.leftMargin = 5;
				// The 23 px top margin places the tab strip below the arrow.
				params.topMargin = 23;
				tabScroll.setLayoutParams( params );
			}
			
			if(headerLayout != null){
				LayoutParams params = new LayoutParams( contentWidth, -2);
				params.leftMargin = 5;
				// The header, dropdown, content and list panels chain downward through BELOW
				// rules, so each view referred to by id must already have an id.
				params.addRule( RelativeLayout.BELOW, (int)tabScroll.getId() );
				headerLayout.setLayoutParams( params );
			}
			
			if(dropdownLayout != null){
				LayoutParams params = new LayoutParams( contentWidth, -2);
				params.leftMargin = 5;
				params.addRule( RelativeLayout.BELOW, (int)headerLayout.getId() );
				dropdownLayout.setLayoutParams( params );
			}

			// The list is 4 px shorter than the content area so it fits inside listPanel.
			if(listViews[0] != null){
				LayoutParams params = new LayoutParams( -2, contentHeight - 4 );
				listViews[0].setLayoutParams( params);
			}
			
			if(contentPanel !=null){
				contentText.setWidth( contentWidth);
				contentText.setHeight( contentHeight);
				
				LayoutParams params = new LayoutParams( -2, -2);
				params.leftMargin = 5;
				params.addRule( RelativeLayout.BELOW, (int)headerLayout.getId() );
				contentPanel.setLayoutParams( params);
			}
			
			if( listPanel !=null ){
				LayoutParams params = new LayoutParams( contentWidth - 5, contentHeight );
				params.leftMargin = 8;
				params.addRule( RelativeLayout.BELOW, (int)headerLayout.getId() );
				listPanel.setLayoutParams( params );
			}
			
			if(titleLayout != null){
				titleText.setWidth(layoutWidth);
				titleText.setHeight(layoutHeight);
				
				LayoutParams params = new LayoutParams( -2, -2);
				params.topMargin = 18;
				titleLayout.setLayoutParams( params);
			}
		}
		
		// Panels past tabCount become INVISIBLE rather than GONE, so they still hold their space.
		// Visible list widths come from the full layoutWidth, not contentWidth: 400 / 3 = 133,
		// minus 10 gives 123.
		for( int i=0; i < (itemPanels != null ? itemPanels.length : 0); i++){
			
			if( itemPanels !=null ){
				
				if( itemPanels[i] != null ){
					
					
					if(i<tabCount){
						itemPanels[i].setVisibility( View.VISIBLE);
						listViews[i].setVisibility( View.VISIBLE);
						
						int itemWidth = (int)(layoutWidth/tabCount);
						
						LayoutParams params = new LayoutParams( itemWidth - 10, -2 );
						listViews[i].setLayoutParams( params);
					}else{
						itemPanels[i].setVisibility( View.INVISIBLE);
						listViews[i].setVisibility( View.INVISIBLE);
					}
				}
			}
		}
	}

	public void setDataGravity(int gravity){
		adapters[0].setGravityValue(gravity);
		
	}

	public void setPaddingLeft(int left){
		rectLeft = left;
	}

	/**
	 * A list row whose size comes from itemWidth and itemHeight at construction time, so rows
	 * built before a layout change keep their old size.
	 */
	private class ItemHolderView extends RelativeLayout{
		public TextView label = null;
		public TextView arrow = null;
		public HighlightView highlight;
		public ItemHolderView(Context context) {
			super(context);
			

			highlight = new HighlightView(context);
			// The highlight is 20 px narrower and 4 px shorter than the row and centred, so it
			// sits inside the row's bounds.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( itemWidth - 20, itemHeight - 4 );
			lp.topMargin = 2; 
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(highlight, lp);
			

			label = new TextView( context );
			label.setWidth( itemWidth - 20 );
			label.setTextColor(Color.WHITE);
			label.setTextSize(textSizeUnit, itemTextSize);
			label.setGravity(Gravity.CENTER_VERTICAL);
			label.setPadding(10, 0, 0, 0);
			// The label's 10 px left padding keeps its text off the highlight's rounded corner.
			lp = new RelativeLayout.LayoutParams( itemWidth - 20, itemHeight );
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			addView( label, lp );

			arrow = new TextView( context );
			arrow.setTextColor(Color.WHITE);
			arrow.setText( "》");
			arrow.setTextSize(textSizeUnit, itemTextSize);
			lp = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);  
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.topMargin = 3;
			lp.rightMargin = 10;
			// getView hides this glyph again on every bind, so it never shows.
			arrow.setVisibility( View.INVISIBLE);
			addView( arrow, lp );
		}		
	}
	/**
	 * Draws its highlight only while highlighted is true; otherwise only the default
	 * RelativeLayout drawing happens.
	 */
	private class HighlightView extends RelativeLayout{
		public boolean highlighted = false;
		Paint paint = null;

		Shader gradient = null;
		RectF outerRect = null;
		RectF innerRect = null;
		int[] gradientColors = new int[]{ Color.CYAN, Color.rgb(64, 224, 208), Color.CYAN };

		public HighlightView(Context context) {
			super(context);
		}
		@Override
		protected void onDraw( Canvas canvas ){

			if( paint==null) paint = new Paint();
			paint.setAntiAlias(true);

			if(highlighted){

				paint.setStyle(Paint.Style.STROKE);
				paint.setShader(null);
				paint.setStrokeWidth(3);
				paint.setColor( Color.rgb(0, 206, 209));


				// The rectangles and the gradient are built once, from the size at the first
				// highlighted draw, and are reused on every later draw.
				if(outerRect == null) outerRect = new RectF(0, 0, getWidth(), getHeight());
				canvas.drawRoundRect(outerRect, 10, 10, paint);

				paint.setStyle(Paint.Style.FILL);
				// A 3 px outline is drawn first, then the cyan gradient fill inset 2 px, so the
				// outline shows around the fill's edge.
				if(gradient == null) gradient = new LinearGradient(0, 0, 0, getHeight() - 2, gradientColors, null, Shader.TileMode.CLAMP);
				paint.setShader(gradient);
				
				
				if(innerRect == null) innerRect = new RectF(2, 2, getWidth() - 2, getHeight() - 2);
				canvas.drawRoundRect(innerRect, 10, 10, paint);

			}   
			super.onDraw(canvas);
		}
	}
	/**
	 * Supplies rows for one list and marks the row at selectedIndex as selected.
	 */
	private class TabAdapter extends BaseAdapter {

		Context context = getContext();
		TabSelectorLayout outer = TabSelectorLayout.this;
		
		ArrayList<String> items = new ArrayList<String>();
		/**
		 * setItems fills this list with the same strings as items, but getCount and getView read
		 * only items.
		 */
		ArrayList<String> displayItems = new ArrayList<String>();

		/**
		 * Defaults to 0, so the first row shows as selected until another index is set.
		 */
		int selectedIndex;
		public void setItems(ArrayList<String> arr){
			items.clear();
			for( int i=0; i < arr.size(); i++){
				items.add(arr.get(i));
			}
			displayItems.clear();
			for( int i=0; i < arr.size(); i++){
				displayItems.add(arr.get(i));
			}
		}

		public void setGravityValue(int gravity)
		{
		}
		
		public void setSelectedIndex( int index ){
			selectedIndex = index;
		}

		/**
		 * This is the text returned by getCurString.
		 */
		public String getSelectedText(){
			
			if( selectedIndex < items.size() ){
				return items.get(selectedIndex);
			}
			return "";
		}

		@Override
		public int getCount() {
			return items.size();
			
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the string stored there.
			return position;
			
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolderView holderView = null;

			// A recycled convertView is reused by casting it, so this adapter's list must hold
			// only ItemHolderView rows.
			if (convertView == null)
			{
				holderView = outer.new ItemHolderView( context );
			} else {
				holderView = (ItemHolderView) convertView;
			}
			
			// The selected row gets the gradient highlight and black text; every other row is
			// reset to white text with no highlight, because reused rows may still carry the old
			// state.
			if( selectedIndex == position ){
				holderView.highlight.highlighted = true;
				holderView.highlight.setBackgroundColor( Color.TRANSPARENT);
				holderView.highlight.invalidate();
				holderView.label.setTextColor( Color.BLACK);
			}else{
				holderView.highlight.highlighted = false;
				holderView.highlight.invalidate();
				holderView.label.setTextColor(Color.WHITE);
			}
			
			holderView.arrow.setVisibility( View.INVISIBLE);
			
			// Positions past the end keep whatever label text the reused row had before.
			if( position < items.size() ){
				holderView.label.setText( items.get(position) );
			}

			return holderView;
		}
	}
	
	/**
	 * A tab label that draws a 1 px dark grey divider down its right edge after its text.
	 */
	protected class DividerTextView extends TextView {

		Rect bounds;
		Paint dividerPaint;

		protected DividerTextView() {
			super(null);
		}
		
		@Override
		protected void onDraw( Canvas canvas ){
			super.onDraw(canvas);
			
			if( bounds == null ) bounds = new Rect();
			if( dividerPaint == null ){
				dividerPaint = new Paint();
			}

			dividerPaint.setStyle( Paint.Style.STROKE );
			dividerPaint.setColor( Color.DKGRAY );
			dividerPaint.setStrokeWidth( 1 );
			// The visible rect's right edge marks where the divider goes, 1 px inside it.
			getLocalVisibleRect(bounds);
			canvas.drawLine( bounds.right -1, 0, bounds.right-1, getHeight(), dividerPaint);
		}
	}
	
	/**
	 * Draws the pointer as a filled triangle with its tip at top centre and its base across the
	 * middle of the view's height.
	 */
	private class ArrowView extends View{
		Paint fillPaint;
		Shader fillShader;
		Rect bounds;
		Path arrowPath;
		Paint strokePaint;

		ArrowView() {
			super(null);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			
			// draw fill part
			if( fillPaint == null) fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			if( fillShader == null ){
				// The gradient runs from black at y 60 up to a translucent pale colour at y 0, so
				// the tip is the lightest part.
				fillShader = new LinearGradient( 0, 60, 0, 0, new int[]{Color.BLACK, 0xC8BCDEDE}, null, Shader.TileMode.CLAMP );
			}
			fillPaint.setShader(fillShader);
			
			if( bounds == null ) bounds = new Rect();
			getLocalVisibleRect(bounds);

			if( arrowPath == null ) arrowPath = new Path();
			int width = bounds.right - bounds.left;
			int height = bounds.bottom - bounds.top;

			// draw arrow shape
			arrowPath.moveTo( 0, (int)height/2 );
			// The path runs from the left middle to the top centre to the right middle and then
			// closes, forming the triangle.
			arrowPath.lineTo( (int) width/2, 0 );
			arrowPath.lineTo( width, (int)height/2 );
			arrowPath.close();
			canvas.drawPath( arrowPath, fillPaint );
			
			// draw arrow edges
			if( strokePaint == null ) strokePaint = new Paint();
			strokePaint.setAntiAlias(true);
			strokePaint.setColor( Color.DKGRAY );
			strokePaint.setStrokeWidth(2);
			canvas.drawLine( 0, (int)height/2, (int) width/2, 0, strokePaint  );
			// Only the two slanted edges get an outline; the base is left unstroked.
			canvas.drawLine( (int) width/2, 0, width-3, (int)height/2 -2, strokePaint  );
			
			super.onDraw(canvas);	
		}
		public void setDirection(int mode) {
		}
		
	}
}
