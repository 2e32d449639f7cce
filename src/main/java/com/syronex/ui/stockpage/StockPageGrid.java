/*
 * Shows a title bar above a paged grid of menu buttons, three columns by five rows, fifteen to a
 * page. The constructor fills the shared static item list from MenuConfig and sizes the areas.
 * buildPage then lays out the cells of currentPage, reusing cells cached by item index.
 * dispatchTouchEvent turns horizontal swipes into page changes that wrap around, and dispatchDraw
 * paints one dot per page. Tapping a button posts message 1001 with its item to StockPageMain.
 */
package com.syronex.ui.stockpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.config.MenuConfig;
import com.syronex.ui.etenwidget.ListDataSource.RecordInfo;
import com.syronex.ui.etenwidget.itembar.ItemButton;

import java.util.ArrayList;

public class StockPageGrid extends LinearLayout implements ItemButton.ItemListener{
	
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	int pageWidth,gridHeight,titleHeight;
	Context context;
	LinearLayout gridContainer;
	TextView titleView;
	private int touchDownX = 0;
	private int touchUpX = 0;
	int currentPage = 0;
	int pageCount=0;
	PageCell[] cells;
	/**
	 * items is static and shared by every grid. Each constructor clears and refills it only when
	 * MenuConfig has home buttons, otherwise it keeps the previous contents.
	 */
	static ArrayList<RecordInfo> items = new ArrayList<RecordInfo>();
	private static final int ICONS_PER_PAGE = 15;
	private static final int COLS_PER_PAGE = 3;
	private static final int ROWS_PER_PAGE = 5;
	class PageCell extends FrameLayout{
		ItemButton itemView = null;
		public PageCell(Context context,int position){
		    	this(context, (AttributeSet)null);
		    	// Each cell takes a third of the width and a fifth of the grid height. For
		    	// example, 720 by 1050 gives 240 by 210.
		    	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(pageWidth/COLS_PER_PAGE,gridHeight/ROWS_PER_PAGE);
		    	lp.gravity = Gravity.CENTER;
		    	super.setLayoutParams(lp);
		    }
		public PageCell(Context context, AttributeSet attrs) {
			super(context, attrs);
			setBackgroundColor(Color.TRANSPARENT);
		}
		public void bind(int position){
			removeAllViews();
			
			// The button gets nine tenths of the cell using integer division. With a 240 px cell
			// this is 240/10*9 = 216.
			itemView = new ItemButton(context,
			        StockPageGrid.this,
			        0, 
			        position,
			        items.get(position),
			        pageWidth/COLS_PER_PAGE/10*9,
			        gridHeight/ROWS_PER_PAGE/10*9,
			        true,
			        1);
			
			itemView.disable();
			itemView.setForegroundGravity(Gravity.CENTER);

			itemView.setTag(items.get(position).getCode());
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
		            LayoutParams.WRAP_CONTENT,
		            LayoutParams.WRAP_CONTENT,
		            Gravity.CENTER_HORIZONTAL
					);
			addView(itemView, lp);
		}
		
		public void recycle(){
			if(itemView != null)
				itemView.disable();
			
		}
	}

	public StockPageGrid(Context context, int pageWidth, int pageHeight) {
		super(context);
		LinearLayout.LayoutParams lpViewStyle1 = new LinearLayout.LayoutParams(
	            LayoutParams.MATCH_PARENT,
	            LayoutParams.MATCH_PARENT);
		this.context = context;
		this.pageWidth = pageWidth;
		// The title takes an eighth of the page and the grid gets the rest. For example, a page
		// 1200 high gives a title of 150 and a grid of 1050.
		this.titleHeight=pageHeight/8;
		this.gridHeight = pageHeight-titleHeight;
		titleView = new TextView(this.context);
		gridContainer = new LinearLayout(this.context);
		gridContainer.setOrientation(LinearLayout.VERTICAL);
		titleView.setTextColor(0xFFFFD700);
		titleView.setShadowLayer(2,0,0,Color.WHITE);
		titleView.setText("股金寶");
		titleView.setGravity(Gravity.CENTER);
		// Text is two thirds of the title height in pixels, so 150 gives 100.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.titleHeight/3*2);
		int entryprice_id = context.getResources().getIdentifier(
				"atommenu_title_bg",
				"drawable",
				context.getPackageName());
		
		// The gradient is built in code and is applied only when the atommenu_title_bg drawable
		// exists; that drawable itself is not used.
		if(entryprice_id>0){
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {0xFF0080C0,0x6C0080C0,0x6C0080C0,0xFF0080C0});
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
				titleView.setBackground(gd);
			else
				titleView.setBackgroundDrawable(gd);
		}
		
		gridContainer.setBackgroundColor(0xFFD0E0EE);
		setLayoutParams(lpViewStyle1);
		setBackgroundColor(Color.BLUE);
		
		int t = MenuConfig.getHomeButtons().length;
		
		if(t > 0){
			items.clear();
			RecordInfo[] recordInfos = MenuConfig.getColorButtons();
			
			// Copies entries 1 through t-1 of the color buttons, skipping entry 0, with t taken
			// from the home button count.
			for(int i=1;i<t;i++){
				items.add(recordInfos[i]);
			}
		}

		if(items.size() >0){
		    	// Rounds up to whole pages: 15 items give 14/15+1 = 1 page and 16 give 2.
		    	pageCount = (items.size()-1)/ICONS_PER_PAGE + 1;
		    	// cells stays null when there are no items, and buildPage only indexes it when
		    	// index is below items.size().
		    	cells = new PageCell[items.size()];
		}

		setOrientation(LinearLayout.VERTICAL);
		addView(titleView, new LinearLayout.LayoutParams(pageWidth, this.titleHeight));
		addView(gridContainer, new LinearLayout.LayoutParams(pageWidth, this.gridHeight));
		buildPage();

	}

	private void buildPage(){
		if(gridContainer == null){
		    	return;
		}

		gridContainer.removeAllViews();
		LayoutParams lp = new LayoutParams(
	            LayoutParams.MATCH_PARENT,
	            LayoutParams.MATCH_PARENT);

		for(int r=0;r<ROWS_PER_PAGE;r++){
			LinearLayout rowContainer = new LinearLayout(context);
			rowContainer.setLayoutParams(lp);
			rowContainer.setBackgroundColor(Color.TRANSPARENT);

		      for(int c=0;c<COLS_PER_PAGE;c++){
		    	PageCell cell = null;
		    	// The item index is row-major within the page, offset by 15 per page. Page 1, row
		    	// 2, column 1 gives 2*3+1+15 = 22.
		    	int index = r*COLS_PER_PAGE+c+currentPage*ICONS_PER_PAGE;
		        if(index<items.size()){
		        if(cells[index] == null){
		        		cell = new PageCell(context,index);
		        		cell.bind(index);
		        		cells[index] = cell;
		        	}else{ 
		        		cell=cells[index];
		        		// A cached cell is still attached to the row of an earlier build, so it is
		        		// detached first to avoid adding a view that already has a parent.
		        		if(cell.getParent() != null)
		        			((LinearLayout)cell.getParent()).removeView(cell);
		        	}
		        }

		        if(cell != null){
		        	cell.recycle();
		        	rowContainer.addView(cell, 
			            this.pageWidth/COLS_PER_PAGE, 
			            this.gridHeight/ROWS_PER_PAGE);
		        	}
		      }
		
		      gridContainer.addView(rowContainer, new LinearLayout.LayoutParams(this.pageWidth, this.gridHeight/ROWS_PER_PAGE));
		}
	}

	// Page indicator dots, centered along the bottom edge
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int r = 8;
		int cnt = pageCount;
		int idx = currentPage;
		paint.setStyle(Paint.Style.FILL);
		// Dots are 16 px apart. With 4 pages, left is width/2-32; with 3 pages, (3-1)/2 is 1, so
		// left is width/2-1.5*16 = width/2-24. In both cases the row is centred 16 px above the
		// bottom edge.
		int left = cnt%2==0 ?
				getWidth()/2-cnt/2*r*2 : 
				(int) (getWidth()/2-r*2*Double.valueOf((cnt-1)/2+0.5));
		for(int i=0;i<cnt;i++){
			if(i==idx){
				paint.setColor(0xFF000000);
				canvas.drawCircle(left+i*r*2+5, getHeight()-r*2, 5, paint);
			}else{
				paint.setColor(0x66B5B5B5);
				canvas.drawCircle(left+i*r*2+5, getHeight()-r*2, 5, paint);
			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		try {
		int action = event.getAction();
		int x = (int) event.getX();

		switch (action) {
		      case MotionEvent.ACTION_DOWN:
		    	touchDownX = x;
		        break;
		      case MotionEvent.ACTION_UP:
		    	touchUpX = x;

		        // A swipe counts only beyond a sixth of the width, 120 px for a 720 px page.
		        // Swiping left goes to the next page and wraps from the last page to 0.
		        if(touchDownX>touchUpX && (touchDownX-touchUpX) > pageWidth/6){

		            if(currentPage<pageCount-1)
		            	currentPage++;
		            else
		            	currentPage=0;

		          buildPage();

		          invalidate();
		        }else if(touchUpX > touchDownX && (touchUpX-touchDownX)>pageWidth/6){

		            if(currentPage>0)
		            	currentPage--;
		            else
		            	currentPage=Math.max(pageCount-1, 0);

		          buildPage();

		          invalidate();
		        }
		  }

		} catch (IllegalArgumentException e) {
		    e.printStackTrace();
		}

		try {
		    super.dispatchTouchEvent(event);
		} catch (Exception e) {
		    e.printStackTrace();
		}

		// The event is always reported as consumed, while the child views still receive it through
		// the call above.
		return true;
	}

	/**
	 * Drops the content and title references. The cached cells and the static items stay as they
	 * are.
	 */
	public void release(){
		if(gridContainer != null){
			gridContainer.removeAllViews();
			gridContainer = null;
		}
		if(titleView != null){
			titleView = null;
		}
	}

	@Override
	public void onItemClick(int selIndex, ItemButton itemView) {
		// selIndex and the clicked button's item go to StockPageMain's handler as message 1001.
		// Nothing happens if that handler has not been created.
		StockPageMain.postMessage(1001, selIndex, 0, itemView.getItem());
	}

	@Override
	public void onDrag(boolean isFocused) {
		
	}
}
