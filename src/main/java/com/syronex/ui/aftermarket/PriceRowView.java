/*
 * Builds a price row as a vertical LinearLayout of PriceTextView cells, whose count, widths, text
 * sizes and alignment depend on an integer mode fixed at construction. The constructor creates and
 * styles the cells, adds them to topRow (and to bottomRow in mode 2), wraps each row in a
 * HighlightBar and adds the wrappers to this view. onMeasure sets every attached cell's width from
 * the offered width on each measure pass and then hands off to LinearLayout. setBkColor switches
 * the cells' background mode when the colour changes to or from white. The inner HighlightBar
 * reads the enclosing mode and, only in mode 3, paints two bars behind the top row, scaled by
 * values pushed through setHighlight.
 */
package com.syronex.ui.aftermarket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.syronex.ui.etenwidget.PriceTextView;

/**
 * Cells and rows are public fields, so callers set text and highlights on them directly; which of
 * them exist and which are attached depends on mode.
 */
public class PriceRowView extends LinearLayout {
	/**
	 * Horizontal rows that hold the cells; bottomRow only gets cells, and is only attached, in
	 * mode 2.
	 */
	public LinearLayout topRow;
    public LinearLayout bottomRow;

	/**
	 * Wrappers that host topRow and bottomRow and can paint proportional bars behind them.
	 */
	public HighlightBar topContainer;
	public HighlightBar bottomContainer;
	
	/**
	 * fifthCell is created in every mode but only added to topRow in modes 0 and 3.
	 */
	public PriceTextView firstCell;
	public PriceTextView secondCell;
	public PriceTextView thirdCell;
	public PriceTextView fourthCell;
	public PriceTextView fifthCell;
	
	/**
	 * Second-row cells exist only in mode 2 and stay null otherwise, so every use of them is
	 * guarded by a mode check.
	 */
	public PriceTextView sixthCell;
	public PriceTextView seventhCell;
	public PriceTextView eighthCell;
	public PriceTextView ninthCell;
	
	/**
	 * Starts as black, so a first setBkColor(Color.BLACK) call changes nothing.
	 */
	private int bkColor = Color.BLACK;
	/**
	 * Left and right padding of each cell in pixels; top and bottom padding is 0.
	 */
	private int padding = 1;
	/**
	 * Both sizes come from the constructor and are applied in pixels, not scaled units.
	 */
	private float textSize = 16;
	private float smallTextSize = 16;
	/**
	 * Modes 0 and 3 show five cells, modes 1, 4 and 5 four, mode 2 four in each of two rows; any
	 * other value shows four cells and skips the width rules.
	 */
	private int mode = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the size is read, not the spec mode, so the same split applies whether the width is
		// exact or an upper bound.
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		
		if (mode == 0) {
	    	// Mode 0 example: width 500 gives d = 100 and widths 84, 104, 104, 104, 104, which sum
	    	// to 500; any remainder of width / 5 stays unused.
	    	int d = width / 5;
	    	LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) firstCell.getLayoutParams();
	    	LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) secondCell.getLayoutParams();
	    	LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) thirdCell.getLayoutParams();
	    	LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) fourthCell.getLayoutParams();
	    	LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) fifthCell.getLayoutParams();
	    	
	    	params1.width = d - 16;
	    	params2.width = d + 4;
	    	params3.width = d + 4;
	    	params4.width = d + 4;
	    	params5.width = d + 4;
		} else if (mode == 1) {
	    	// Mode 1 example: width 400 gives d = 100 and widths 70, 110, 110, 110, again summing
	    	// to the full width.
	    	int d = width / 4;
	    	LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) firstCell.getLayoutParams();
	    	LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) secondCell.getLayoutParams();
	    	LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) thirdCell.getLayoutParams();
	    	LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) fourthCell.getLayoutParams();
	    	
	    	params1.width = d - 30;
	    	params2.width = d + 10;
	    	params3.width = d + 10;
	    	params4.width = d + 10;
		} else if (mode == 2) {
	    	// Mode 2 uses the mode 1 split for both rows, so second-row cells line up under the
	    	// cells above them.
	    	int d = width / 4;
	    	LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) firstCell.getLayoutParams();
	    	LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) secondCell.getLayoutParams();
	    	LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) thirdCell.getLayoutParams();
	    	LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) fourthCell.getLayoutParams();
	    	
	    	params1.width = d - 30;
	    	params2.width = d + 10;
	    	params3.width = d + 10;
	    	params4.width = d + 10;
	    	
	    	LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) sixthCell.getLayoutParams();
	    	LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) seventhCell.getLayoutParams();
	    	LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) eighthCell.getLayoutParams();
	    	LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) ninthCell.getLayoutParams();
	    	
	    	params5.width = d - 30;
	    	params6.width = d + 10;
	    	params7.width = d + 10;
	    	params8.width = d + 10;
		} else if (mode == 3) {
	    	// Mode 3 example: width 500 gives 102, 102, 92, 102, 102; the first two cells end at
	    	// 204 and the last two start at 296, the same edges HighlightBar.onDraw uses for its
	    	// bars.
	    	int d = width / 5;
	    	LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) firstCell.getLayoutParams();
	    	LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) secondCell.getLayoutParams();
	    	LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) thirdCell.getLayoutParams();
	    	LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) fourthCell.getLayoutParams();
	    	LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) fifthCell.getLayoutParams();
	    	
	    	params1.width = d + 2;
	    	params2.width = d + 2;
	    	params3.width = d - 8;
	    	params4.width = d + 2;
	    	params5.width = d + 2;
		} else if (mode == 4) {
	    	// Modes 4 and 5 share one split; width 400 gives 65, 110, 110, 115, summing to 400.
	    	int d = width / 4;
	    	LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) firstCell.getLayoutParams();
	    	LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) secondCell.getLayoutParams();
	    	LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) thirdCell.getLayoutParams();
	    	LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) fourthCell.getLayoutParams();
	    	
	    	params1.width = d - 35;
	    	params2.width = d + 10;
	    	params3.width = d + 10;
	    	params4.width = d + 15;
		} else if (mode == 5) {
	    	int d = width / 4;
	    	LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) firstCell.getLayoutParams();
	    	LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) secondCell.getLayoutParams();
	    	LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) thirdCell.getLayoutParams();
	    	LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) fourthCell.getLayoutParams();
	    	
	    	params1.width = d - 35;
	    	params2.width = d + 10;
	    	params3.width = d + 10;
	    	params4.width = d + 15;
		}
	    
	    // Widths are written into the children's layout params before LinearLayout measures them,
	    // so the new widths take effect in this same pass.
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);        
	}

	/**
	 * Switches every created cell to background mode true for white and false for any other
	 * colour; nothing happens when the colour is unchanged.
	 */
	public void setBkColor(int color)
	{
		if (bkColor != color) {
			bkColor = color;
			if (bkColor == Color.WHITE) {
				firstCell.setBgMode(true);
				secondCell.setBgMode(true);
				thirdCell.setBgMode(true);
				fourthCell.setBgMode(true);
				fifthCell.setBgMode(true);
				// The second-row cells are null outside mode 2, so they are only touched in that
				// mode.
				if (mode == 2) {
					sixthCell.setBgMode(true);
					seventhCell.setBgMode(true);
					eighthCell.setBgMode(true);
					ninthCell.setBgMode(true);
				}
			} else {
				firstCell.setBgMode(false);
				secondCell.setBgMode(false);
				thirdCell.setBgMode(false);
				fourthCell.setBgMode(false);
				fifthCell.setBgMode(false);
				if (mode == 2) {
					sixthCell.setBgMode(false);
					seventhCell.setBgMode(false);
					eighthCell.setBgMode(false);
					ninthCell.setBgMode(false);
				}

			}
		}
	}
	
	/**
	 * viewMode selects the layout; sz1 is the larger size used for the first cell of each row and
	 * sz2 the size for the rest, both in pixels, except that mode 3 uses sz2 for every cell.
	 */
	public PriceRowView(Context context, int viewMode, float sz1, float sz2) {
		super(context);
		
		this.setOrientation(LinearLayout.VERTICAL);
		
		mode = viewMode;
		textSize = sz1;
		smallTextSize = sz2;
		
		topRow = new LinearLayout(context);
		bottomRow = new LinearLayout(context);
		topContainer = new HighlightBar(context);
		bottomContainer = new HighlightBar(context);
		
		firstCell = new PriceTextView(context);
		secondCell = new PriceTextView(context);
		thirdCell = new PriceTextView(context);
		fourthCell = new PriceTextView(context);
		fifthCell = new PriceTextView(context);
		
		// Second-row cells are created only for mode 2.
		if (mode == 2) {
			sixthCell = new PriceTextView(context);
			seventhCell = new PriceTextView(context);
			eighthCell = new PriceTextView(context);
			ninthCell = new PriceTextView(context);
		}
		
		// In mode 3 every cell uses the small size; otherwise the first cell of each row uses the
		// larger size.
		if (mode == 3) {
			firstCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
			secondCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
			thirdCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
			fourthCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
			fifthCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
		} else {
			firstCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			secondCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
			thirdCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
			fourthCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
			fifthCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);

			if (mode == 2) {
				sixthCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				seventhCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
				eighthCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
				ninthCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
			}
		}
		
		
		// A horizontal scale of 0.8 narrows the glyphs so longer prices fit in the fixed cell
		// widths.
		firstCell.setTextScaleX(0.8f);
		secondCell.setTextScaleX(0.8f);
		thirdCell.setTextScaleX(0.8f);
		fourthCell.setTextScaleX(0.8f);
		fifthCell.setTextScaleX(0.8f);
		
		if (mode == 2) {
			sixthCell.setTextScaleX(0.8f);
			seventhCell.setTextScaleX(0.8f);
			eighthCell.setTextScaleX(0.8f);
			ninthCell.setTextScaleX(0.8f);
		}
		
		// Mode 3 centres the middle cell and right-aligns the rest; other modes centre the first
		// cell of each row and right-align the others.
		if (mode == 3) {
			firstCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			secondCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			thirdCell.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			fourthCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			fifthCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {
			firstCell.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			secondCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			thirdCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			fourthCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			fifthCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			if (mode == 2) {
				sixthCell.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				seventhCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				eighthCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				ninthCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
		}
		
		// Placeholder text shown until real values are set.
		firstCell.setText("----");
		secondCell.setText("----");
		thirdCell.setText("----");
		fourthCell.setText("----");
		fifthCell.setText("----");
		
		if (mode == 2) {
			sixthCell.setText("----");
			seventhCell.setText("----");
			eighthCell.setText("----");
			ninthCell.setText("----");
		}

		{
			// Each cell gets its own params object because onMeasure later changes the width of
			// each cell's params separately.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			params.gravity = Gravity.CENTER_VERTICAL;
			
			topRow.addView(firstCell, params);
		}
		
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			params.gravity = Gravity.CENTER_VERTICAL;
			
			topRow.addView(secondCell, params);
		}
		
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			params.gravity = Gravity.CENTER_VERTICAL;
			
			topRow.addView(thirdCell, params);
		}
		
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			params.gravity = Gravity.CENTER_VERTICAL;
			
			topRow.addView(fourthCell, params);
		}
		
		// Only modes 0 and 3 attach fifthCell; onMeasure sets fifthCell's width only in those two
		// modes.
		if ((mode == 0) || (mode == 3)) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			params.gravity = Gravity.CENTER_VERTICAL;
			
			topRow.addView(fifthCell, params);
		}
		
		// The second row is filled only in mode 2, in the same order as the top row.
		if (mode == 2) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			params.gravity = Gravity.CENTER_VERTICAL;
			
			bottomRow.addView(sixthCell, params);
		}

		if (mode == 2) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			params.gravity = Gravity.CENTER_VERTICAL;
			
			bottomRow.addView(seventhCell, params);
		}

		if (mode == 2) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			params.gravity = Gravity.CENTER_VERTICAL;
			
			bottomRow.addView(eighthCell, params);
		}

		if (mode == 2) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			params.gravity = Gravity.CENTER_VERTICAL;
			
			bottomRow.addView(ninthCell, params);
		}

		// The HighlightBar is added to this vertical layout with default params, so it spans the
		// full width and the bars it paints line up with the cell edges.
		topContainer.addView(topRow);
		this.addView(topContainer);
		
		// bottomContainer is only attached in mode 2; in other modes it exists but is never shown.
		if (mode == 2) {
			bottomContainer.addView(bottomRow);
			this.addView(bottomContainer);
		}
		
		// No measure pass has run yet, so getMeasuredWidth() is still 0 here and these widths are
		// only provisional; onMeasure replaces them with widths based on the real width.
		if (mode == 0) {
	    	int d = this.getMeasuredWidth() / 5;
	    	LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) firstCell.getLayoutParams();
	    	LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) secondCell.getLayoutParams();
	    	LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) thirdCell.getLayoutParams();
	    	LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) fourthCell.getLayoutParams();
	    	LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) fifthCell.getLayoutParams();
	    	
	    	params1.width = d - 16;
	    	params2.width = d + 4;
	    	params3.width = d + 4;
	    	params4.width = d + 4;
	    	params5.width = d + 4;
		} else if (mode == 1) {
	    	int d = this.getMeasuredWidth() / 4;
	    	LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) firstCell.getLayoutParams();
	    	LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) secondCell.getLayoutParams();
	    	LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) thirdCell.getLayoutParams();
	    	LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) fourthCell.getLayoutParams();
	    	
	    	params1.width = d - 30;
	    	params2.width = d + 10;
	    	params3.width = d + 10;
	    	params4.width = d + 10;
		} else if (mode == 2) {
	    	int d = this.getMeasuredWidth() / 4;
	    	LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) firstCell.getLayoutParams();
	    	LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) secondCell.getLayoutParams();
	    	LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) thirdCell.getLayoutParams();
	    	LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) fourthCell.getLayoutParams();
	    	
	    	params1.width = d - 30;
	    	params2.width = d + 10;
	    	params3.width = d + 10;
	    	params4.width = d + 10;
	    	
	    	LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) sixthCell.getLayoutParams();
	    	LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) seventhCell.getLayoutParams();
	    	LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) eighthCell.getLayoutParams();
	    	LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) ninthCell.getLayoutParams();
	    	
	    	params5.width = d - 30;
	    	params6.width = d + 10;
	    	params7.width = d + 10;
	    	params8.width = d + 10;
		} else if (mode == 3) {
	    	int d = this.getMeasuredWidth() / 5;
	    	LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) firstCell.getLayoutParams();
	    	LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) secondCell.getLayoutParams();
	    	LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) thirdCell.getLayoutParams();
	    	LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) fourthCell.getLayoutParams();
	    	LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) fifthCell.getLayoutParams();
	    	
	    	params1.width = d + 2;
	    	params2.width = d + 2;
	    	params3.width = d - 8;
	    	params4.width = d + 2;
	    	params5.width = d + 2;
		} else if (mode == 4) {
	    	int d = this.getMeasuredWidth() / 4;
	    	LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) firstCell.getLayoutParams();
	    	LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) secondCell.getLayoutParams();
	    	LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) thirdCell.getLayoutParams();
	    	LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) fourthCell.getLayoutParams();
	    	
	    	params1.width = d - 35;
	    	params2.width = d + 10;
	    	params3.width = d + 10;
	    	params4.width = d + 15;
		} else if (mode == 5) {
	    	int d = this.getMeasuredWidth() / 4;
	    	LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) firstCell.getLayoutParams();
	    	LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) secondCell.getLayoutParams();
	    	LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) thirdCell.getLayoutParams();
	    	LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) fourthCell.getLayoutParams();
	    	
	    	params1.width = d - 35;
	    	params2.width = d + 10;
	    	params3.width = d + 10;
	    	params4.width = d + 15;
		}

		// Padding is applied to every created cell, attached or not.
		firstCell.setPadding(padding, 0, padding, 0);         
		secondCell.setPadding(padding, 0, padding, 0);
		thirdCell.setPadding(padding, 0, padding, 0);         
		fourthCell.setPadding(padding, 0, padding, 0);
		fifthCell.setPadding(padding, 0, padding, 0);         
		
		if (mode == 2) {
			sixthCell.setPadding(padding, 0, padding, 0);
			seventhCell.setPadding(padding, 0, padding, 0);         
			eighthCell.setPadding(padding, 0, padding, 0);
			ninthCell.setPadding(padding, 0, padding, 0);         
		}
	}
	
    /**
     * An inner class, not static, so onDraw can read the enclosing view's mode.
     */
    public class HighlightBar extends LinearLayout {
    	
    	/**
    	 * Paint and rectangles are reused on every draw instead of being allocated in onDraw.
    	 */
    	private Paint paint = new Paint();
    	private Rect topRect = new Rect();
    	private Rect bottomRect = new Rect();
    	private boolean topActive = false;
    	private boolean bottomActive = false;
    	/**
    	 * total is the denominator for both bars; while it is 0 or less no bars are drawn.
    	 */
    	private long total = 0;
    	private long topValue = 0;
    	private long bottomValue = 0;
    	
        public HighlightBar(Context context) {
            super(context);
            // ViewGroups skip onDraw by default; clearing this flag lets the bars be painted.
            setWillNotDraw(false);        
        }
        
        /**
         * Stores the flags and values and requests a redraw; the bars only show when the enclosing
         * mode is 3 and tot is above 0.
         */
        public void setHighlight(boolean top, boolean bottom, long tot, long topV, long bottomV) {
        	topActive = top;
        	bottomActive = bottom;
        	total = tot;
        	topValue = topV;
        	bottomValue = bottomV;
            
            invalidate();
        }
 
        @Override
        protected void onDraw(Canvas canvas) {
            // In mode 3, draws bars sized by topValue and bottomValue relative to total.
        	if ((mode == 3) && (total > 0)) {
        		// Reusing the fifth-of-width unit from onMeasure puts the top bar behind the first
        		// two cells and the bottom bar behind the last two.
        		int d = this.getWidth() / 5;
        		
        		// Example: width 500 gives d = 100, so this rectangle spans 0 to 204 and the
        		// bottom one 296 to 500, both inset 3 pixels from the top and bottom.
        		topRect.left = 0; 
        		topRect.right = d * 2 + 4; 
        		topRect.top = 3; 
        		topRect.bottom = this.getHeight() - 3;
        		
        		bottomRect.left = 3 * d - 4; 
        		bottomRect.right = this.getWidth(); 
        		bottomRect.top = 3; 
        		bottomRect.bottom = this.getHeight() - 3;
        		
        		paint.setStyle(Paint.Style.FILL);
        		
        		// An active side gets its own colour; an inactive side uses the shared colour, and
        		// all three colours have alpha 0x9f so text stays readable.
        		if (topActive) {
        			paint.setColor(0x9f00ff00);
        		} else {
        			paint.setColor(0x9f81d1ff);
        		}
        		
        		// The top bar grows leftward from the right edge: width 204, topValue 50 and total
        		// 200 give 51, so left becomes 153; the product is computed in long before the
        		// division.
        		d = (int) (topRect.width() * topValue / total);
        		topRect.left = topRect.right - d;
        		
        		canvas.drawRect(topRect, paint);
        		
        		if (bottomActive) {
        			paint.setColor(0x9fff0000);
        		} else {
        			paint.setColor(0x9f81d1ff);
        		}
        		
        		// The bottom bar grows rightward from its left edge, so the two bars grow outward
        		// from the centre cell; a value above total makes a bar wider than its rectangle.
        		d = (int) (bottomRect.width() * bottomValue / total);
        		bottomRect.right = bottomRect.left + d;
        		
        		canvas.drawRect(bottomRect, paint);
        	}
            
            // Children are drawn after onDraw, so the cells' text appears on top of the bars.
            super.onDraw(canvas);     
        }
    }
}
