/*
 * Shows a list of strings on a rounded grey panel with a small triangular pointer, highlights one
 * selected entry and reports taps through a Handler. Callers set pointer placement, text style and
 * columns, then pass items through setItems, setItemsWithSize or a secondary-field variant. These
 * work out the panel size (measured from the longest string unless a size was given), place the
 * child views in setColumnsAndSize and fill the adapters in setDataSelected. ItemAdapter builds
 * each row from the outer fields columnWidth, rowHeight, secondFieldMode, textSize and marquee as
 * they stand when the row is made, so style and size setters belong before the items. Only the
 * first column's list reports taps.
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
import android.graphics.drawable.ColorDrawable;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DropdownSelector extends RelativeLayout {
	/**
	 * Pointer triangle beside the panel; its margins and direction follow indicatorMode.
	 */
	private ArrowView arrowView;
	/**
	 * Holds the column lists, and in multi-column layouts their dividers, inset 5 pixels inside
	 * the panel.
	 */
	RelativeLayout listContainer;
	/**
	 * Rounded grey panel behind the lists; a top margin of 10 leaves room for an upward pointer
	 * above it.
	 */
	RelativeLayout backgroundLayout;
	/**
	 * One ListView per column. Index 0 exists from construction; setColumnsAndSize adds more and
	 * never shrinks the array.
	 */
	ListView[] listViews;
	/**
	 * Entries are created only by the multi-column branch of setItemsWithSize; elsewhere they stay
	 * null and the loops that touch them skip null.
	 */
	RelativeLayout[] dividers;
	final String logTag = "MMMMM";
	/**
	 * Number of columns; setDataSelected fills lists only for one to six columns.
	 */
	int columnCount = 1;
	/**
	 * 1 means one text per row; any larger value adds a right-aligned second text. The secondary
	 * setters set 2 and nothing here sets it back to 1.
	 */
	int secondFieldMode = 1;
	/**
	 * Width of the second text; setItemsWithSecondary widens it from secondFieldBaseWidth
	 * according to the longest secondary string.
	 */
	private int secondFieldWidth = 70;
	private int secondFieldBaseWidth = secondFieldWidth;
	/**
	 * When true, setDataSelected keeps rowNumber instead of fitting it to the item count and font
	 * size, and multi-column filling uses it as the items per column.
	 */
	boolean rowCountFixed = false;
	int rowNumber = 5;
	/**
	 * 0 pointer centred above, 1 above at indicatorLeft, 2 right at mid height, 3 right at
	 * indicatorTop, 4 left at mid height, 5 left at indicatorTop; setColumnsAndSize places the
	 * views again for the mode stored here.
	 */
	int indicatorMode = 0;
	/**
	 * Starts at -1, which as a LayoutParams size equals MATCH_PARENT.
	 */
	private int layoutWidth = -1;
	private int layoutHeight = -1;
	/**
	 * When true, setSortedItems keeps the given width and height instead of measuring the strings.
	 */
	private boolean explicitSize = false;
	/**
	 * Also overwritten by setPaddingLeft, so that padding moves a mode 1 pointer the next time
	 * setColumnsAndSize runs.
	 */
	private int indicatorLeft = 0;
	private int indicatorTop = 0;
	Handler clickHandler = null;
	/**
	 * Sent as arg1 of each click message, so a single Handler can tell several selectors apart.
	 */
	private int messageArg = 0;
	private boolean selectedVisible = true;
	/**
	 * Index of the highlighted item across all columns; multi-column filling converts it to a
	 * position within one column.
	 */
	private int selectedIndex = 0;
	/**
	 * Read by each ItemLayout when it is built, so rows made earlier keep their old sizes.
	 */
	private int columnWidth = 120;
	private int rowHeight = 50;
	/**
	 * Unit passed to TextView.setTextSize; 0 is TypedValue.COMPLEX_UNIT_PX, so the default size of
	 * 34 is in pixels.
	 */
	private int textSizeUnit = 0;
	private int textSize = 34;
	private boolean marquee = false;
	private boolean dividerEnabled = false;
	/**
	 * Index of the first item in each column; allocated only when setColumnsAndSize grows the
	 * column arrays.
	 */
	int[] columnStarts;
	ItemAdapter[] adapters;
	Context context;

	/**
	 * Scrolls the first list back to its top each time the window becomes visible, so a reopened
	 * selector starts at the first row; the highlighted item is not changed.
	 */
	@Override
	protected void onWindowVisibilityChanged (int visibility) {
		if ((visibility == View.VISIBLE)&& (listViews != null)
			&&(listViews[0] != null)
			) {
			listViews[0].setSelection(0);
		}
		super.onWindowVisibilityChanged(visibility);
	}
	/**
	 * Adapter for one column. It keeps its own copies of the strings, so callers may reuse or
	 * clear the lists they pass in.
	 */
	private class ItemAdapter extends BaseAdapter {
		ArrayList<String> items;
		int selectedPosition;
		ArrayList<String> secondaryItems;
		/**
		 * CENTER_VERTICAL | LEFT by default; setGravity with CENTER also drops the left padding to
		 * 0.
		 */
		int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		int paddingLeft = 7;
		boolean singleEnd = false;
		Context context;
		public ItemAdapter(Context context) {
			selectedPosition = 0;
			items = new ArrayList<String>();
			secondaryItems = new ArrayList<String>();
			this.context = context;
		}
		
		/**
		 * Replaces the contents rather than keeping the caller's list; selectedPos may be -1, in
		 * which case no row matches and none is highlighted.
		 */
		public void setItems(ArrayList<String> items, int selectedPos) {
			this.items.clear();
			selectedPosition = selectedPos;
			for (int i = 0; i < items.size(); i++) {
				this.items.add(items.get(i));
			}
		}
		
		/**
		 * getView reads this list by row position whenever secondFieldMode is above 1, so it needs
		 * at least as many entries as the primary items.
		 */
		public void setSecondaryItems(ArrayList<String> items) {
			secondaryItems.clear();
			for (int i = 0; i < items.size(); i++) {
				secondaryItems.add(items.get(i));
			}
		}
		
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		
		public void setGravity(int gravity) {
			this.gravity = gravity;
			if (this.gravity == Gravity.CENTER) {
				this.paddingLeft = 0;
			}
		}
		
		public void setPaddingLeft2(int paddingLeft) {
			this.paddingLeft = paddingLeft;
		}
		
		public void setSingleEnd4(boolean end4Enable) {
			this.singleEnd = end4Enable;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}
		
		/**
		 * Returns the position itself rather than the string; callers get the text from their own
		 * array.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Reuses convertView only as an ItemLayout, which keeps the size and field layout it had
		 * when built. The row matching selectedPosition is highlighted only while selectedVisible
		 * is set, and in marquee mode the text view is marked selected because a TextView marquee
		 * scrolls only when selected or focused.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemLayout layout = null;
			if (convertView == null) {
				layout = new ItemLayout(context, singleEnd);
			} else {
				layout = (ItemLayout)convertView;
			}
			if ((selectedPosition == position) && selectedVisible) {
				layout.highlight.highlighted = true;
				layout.highlight.setBackgroundColor(Color.TRANSPARENT);
				layout.highlight.invalidate();
			} else {
				layout.highlight.highlighted = false;
				layout.highlight.invalidate();
			}
			layout.textView.setText(items.get(position));
			if (marquee) {
				layout.textView.setSelected(true);
				layout.textView.requestFocus();
				
				layout.textView.setSingleLine(true);
				layout.textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				layout.textView.setMarqueeRepeatLimit(2);
			} else {
				layout.textView.setSelected(false);
				
				// Outside marquee mode a row is single line only when singleEnd was set, in which
				// case ItemLayout also gave it end ellipsis.
				layout.textView.setSingleLine(singleEnd);
			}
			layout.textView.setGravity(gravity);
			layout.textView.setPadding(paddingLeft, 0, 0, 0);
			
			if (secondFieldMode > 1) {
				layout.secondaryTextView.setText(secondaryItems.get(position));
			}
			return layout;
		}
	}
	
	/**
	 * One row: a highlight layer behind a primary text and, in two-field mode, a second text to
	 * its right. Sizes come from the outer fields at build time; for example, with columnWidth 200
	 * and secondFieldWidth 70 in two-field mode the highlight is 250 wide, the first text 180 and
	 * the second 70.
	 */
	private class ItemLayout extends RelativeLayout
	{
		public HighlightView highlight;
		public TextView textView = null;
		public TextView secondaryTextView = null;
		/**
		 * Per-instance counter, so every row's primary text gets the same id; it only has to be
		 * unique inside its own row for the RIGHT_OF rule.
		 */
		private int idCounter = 0x1000;
		
		public ItemLayout(Context context, boolean end4Enable) {
			super(context);
			
			int secondFieldWidthNew = (secondFieldMode > 1) ? secondFieldWidth : 0;
			setBackgroundColor(0xFFDCDCDC);
			highlight = new HighlightView(context);
			// The highlight is 4 pixels shorter than the row and centred, leaving a 2 pixel gap
			// above and below between neighbouring highlighted rows.
			RelativeLayout.LayoutParams tmpLp = new RelativeLayout.LayoutParams(columnWidth - 20 + secondFieldWidthNew, rowHeight - 4);
			tmpLp.topMargin = 2;
			tmpLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(highlight, tmpLp);
			textView = new TextView(context);
			textView.setId(++idCounter);
			textView.setWidth(columnWidth - 20);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(textSizeUnit, textSize);
			if (end4Enable) {
				textView.setSingleLine();
				textView.setEllipsize(TextUtils.TruncateAt.END);
			}
			tmpLp = new RelativeLayout.LayoutParams(columnWidth - 20, rowHeight);
			// In two-field mode the first text hugs the left edge so the second can sit right of
			// it; otherwise it is centred.
			if (secondFieldMode > 1) {
				tmpLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				tmpLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			addView(textView, tmpLp);
			
			if (secondFieldMode > 1) {
				secondaryTextView = new TextView(context);
				secondaryTextView.setWidth(secondFieldWidth);
				secondaryTextView.setTextColor(Color.BLACK);
				secondaryTextView.setTextSize(textSizeUnit, textSize);
				secondaryTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				tmpLp = new RelativeLayout.LayoutParams(secondFieldWidth, rowHeight);
				tmpLp.addRule(RelativeLayout.RIGHT_OF, textView.getId());
				addView(secondaryTextView, tmpLp);
			}
		}
	}
	
	/**
	 * Draws the selection mark: a 3 pixel rounded outline, then a rounded fill inset by 2 pixels
	 * with a vertical three-colour gradient.
	 */
	private class HighlightView extends RelativeLayout {
		public boolean highlighted = false;
		Paint paint = null;
		RectF outerRect = null;
		Shader gradient = null;
		int[] gradientColors = new int[]{0xFF00FFFF, 0xFF40E0D0, 0xFF00FFFF};
		RectF innerRect = null;

		public HighlightView(Context context) {
			super(context);
			// A ViewGroup skips onDraw unless this flag is cleared.
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (paint == null) {
				paint = new Paint();
			}

			paint.setAntiAlias(true);
			if (highlighted) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3);
				paint.setShader(null);
				paint.setColor(0xFF00CED1);
				if (outerRect == null) {
					// The rectangles and the gradient are built on the first highlighted draw from
					// the size at that moment and then reused, so they do not follow later size
					// changes.
					outerRect = new RectF(0, 0, this.getWidth(), this.getHeight());
				}
				canvas.drawRoundRect(outerRect, 10, 10, paint);
				paint.setStyle(Paint.Style.FILL);
				if (gradient == null) {
					gradient = new LinearGradient(0, 0, 0, this.getHeight() - 2, gradientColors, null, Shader.TileMode.CLAMP);
				}
				paint.setShader(gradient);
				if (innerRect == null) {
					innerRect = new RectF(2, 2, this.getWidth() - 2, this.getHeight() - 2);
				}
				canvas.drawRoundRect(innerRect, 10, 10, paint);
			}
			super.onDraw(canvas);
		}
	}
	
	/**
	 * Pointer triangle in the panel colour, so it looks joined to the panel. Direction 0 points
	 * up, 1 right, 2 left; any other value draws an empty path.
	 */
	private class ArrowView extends View {
		Paint paint = null;
		Path path = null;
		Rect visibleRect = null;
		private int direction = 0;
		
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
			paint.setColor(0xFFDCDCDC);
			if (visibleRect == null) {
				visibleRect = new Rect();
			}
			// Width and height come from the visible part of the view, so a clipped pointer is
			// drawn within the part that shows.
			this.getLocalVisibleRect(visibleRect);
			if (path == null) {
				path = new Path();
			}
			path.reset();
			int centerX;
			int centerY;
			// For a 20 by 20 view this draws (0,10), (10,0), (20,10): an upward triangle in the
			// top half, whose base meets the panel top placed 10 pixels lower.
			if (direction == 0) {
				centerX = visibleRect.right - visibleRect.left;
				centerY = visibleRect.bottom - visibleRect.top;
				path.moveTo(0, centerY / 2);
				path.lineTo(centerX / 2, 0);
				path.lineTo(centerX, centerY / 2);
				path.close();
			} else if (direction == 1) {
				centerX = visibleRect.right - visibleRect.left;
				centerY = visibleRect.bottom - visibleRect.top;
				path.moveTo(centerX / 2, 0);
				path.lineTo(centerX, centerY / 2);
				path.lineTo(centerX / 2, centerY);
				path.close();
			} else if (direction == 2) {
				centerX = visibleRect.right - visibleRect.left;
				centerY = visibleRect.bottom - visibleRect.top;
				path.moveTo(centerX / 2, 0);
				path.lineTo(0, centerY / 2);
				path.lineTo(centerX / 2, centerY);
				path.close();
			}
			canvas.drawPath(path, paint);
			super.onDraw(canvas);
		}
	}

	/**
	 * Starts with width and height -1 and explicitSize false, so the first setItems call measures
	 * the strings to size the panel.
	 */
	public DropdownSelector(Context context) {
		super(context);
		initLayout(context, layoutWidth, layoutHeight);
	}

	/**
	 * Fixes the size; setSortedItems then keeps w and h instead of measuring.
	 */
	public DropdownSelector(Context context, int w, int h) {
		super(context);
		explicitSize = true;
		initLayout(context, w, h);
	}

	/**
	 * Builds the panel, the centred upward pointer and a single-column list container; the column
	 * arrays are sized by columnCount, which is still 1 here. For width 200 the pointer's left
	 * margin is 200 / 2 - 10 = 90, centring its 20 pixel width.
	 */
	private void initLayout(Context context, int w, int h) {
		this.context = context;
		layoutWidth = w;
		layoutHeight = h;
		columnWidth = layoutWidth;

		backgroundLayout = new RelativeLayout(context);
		float[] outerRadii = new float[]{6, 6, 6, 6, 6, 6, 6, 6};
		ShapeDrawable bgDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
		bgDrawable.getPaint().setColor(0xFFDCDCDC);
		backgroundLayout.setBackgroundDrawable(bgDrawable);
		RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight - 10);
		tmpParams.topMargin = 10;
		addView(backgroundLayout, tmpParams);
		
		arrowView = new ArrowView(context);
		tmpParams = new RelativeLayout.LayoutParams(20, 20);
		tmpParams.leftMargin = (layoutWidth / 2) - 10;
		addView(arrowView, tmpParams);
		
		listContainer = new RelativeLayout(context);
		listViews = new ListView[columnCount];
		adapters = new ItemAdapter[columnCount];
		dividers = new RelativeLayout[columnCount];
		listViews[0] = new ListView(context);
		adapters[0] = new ItemAdapter(context);
		listViews[0].setAdapter(adapters[0]);
		// A transparent cache hint and zero divider height let the grey row backgrounds show
		// without seams or scroll tinting.
		listViews[0].setCacheColorHint(0x00000000);
		listViews[0].setDividerHeight(0);
		listViews[0].setScrollbarFadingEnabled(false);
		listViews[0].setSelected(false);
		listContainer.addView(listViews[0]);
		tmpParams = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
		tmpParams.leftMargin = 5;
		tmpParams.topMargin = 10;
		listContainer.setLayoutParams(tmpParams);
		addView(listContainer, tmpParams);
		listViews[0].setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				adapters[0].setSelectedPosition(position);
				adapters[0].notifyDataSetChanged();
				if (clickHandler != null) {
					Message msgClick = Message.obtain();
					msgClick = clickHandler.obtainMessage(position, messageArg, 0);
					clickHandler.sendMessage(msgClick);
				}
			}
		});
	}

	/**
	 * Shows or hides only the pointer. Later layout calls read its visibility to choose a top
	 * margin of 10 or 2 for the panel.
	 */
	public void setRectVisible(int visibility) {
		if (arrowView != null) {
			arrowView.setVisibility(visibility);
		}
	}
	
	/**
	 * Any value other than INVISIBLE, GONE included, keeps the highlight shown; it takes effect
	 * when rows are next redrawn.
	 */
	public void setSelectedVisible(int visibility) {
		if (visibility == View.INVISIBLE) {
			selectedVisible = false;
		} else {
			selectedVisible = true;
		}
	}
	
	/**
	 * Applies only in single-column mode and affects only rows built afterwards, since ItemLayout
	 * sets end ellipsis when constructed.
	 */
	public void setSingleEnd(boolean end4Enable) {
		if ((columnCount == 1) && (adapters[0] != null)) {
			adapters[0].setSingleEnd4(end4Enable);
		}
	}
	
	/**
	 * Centres the 20 pixel pointer on x = position; for position 50 its left margin is 40.
	 * Direction is not changed here.
	 */
	public void setRectLeft(int position) {
		indicatorLeft = position;
		indicatorMode = 1;
		if (arrowView != null) {
			RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(20, 20);
			tmpParams.leftMargin = indicatorLeft - 10;
			arrowView.setLayoutParams(tmpParams);
		}
	}
	
	public void centerIndicator() {
		indicatorMode = 0;
		if (arrowView != null) {
			RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(20, 20);
			tmpParams.leftMargin = (layoutWidth / 2) - 10;
			arrowView.setLayoutParams(tmpParams);
		}
	}
	
	/**
	 * Puts the pointer on the right edge at y = position, pointing right. Its left margin of
	 * layoutWidth - 10 places the drawn right half just beyond the panel, and the panel loses its
	 * top margin because nothing sits above it.
	 */
	public void setRectTop_R(int position) {
		indicatorTop = position;
		indicatorMode = 3;
		if (backgroundLayout != null) {
			RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
			backgroundLayout.setLayoutParams(tmpParams);
		}
		if (listContainer != null) {
			RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
			tmpParams.leftMargin = 5;
			tmpParams.topMargin = 5;
			listContainer.setLayoutParams(tmpParams);
		}
		
		if (arrowView != null) {
			arrowView.setDirection(1);
			RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(20, 20);
			tmpParams.leftMargin = layoutWidth - 10;
			tmpParams.topMargin = indicatorTop;
			arrowView.setLayoutParams(tmpParams);
		}
	}
	
	/**
	 * Same as setRectTop_R but with the pointer at mid height: for height 200 its top margin is
	 * 200 / 2 - 10 = 90.
	 */
	public void setRectBottomRight() {
		indicatorMode = 2;
		if (backgroundLayout != null) {
			RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
			backgroundLayout.setLayoutParams(tmpParams);
		}
		if (listContainer != null) {
			RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
			tmpParams.leftMargin = 5;
			tmpParams.topMargin = 5;
			listContainer.setLayoutParams(tmpParams);
		}
		
		if (arrowView != null) {
			arrowView.setDirection(1);
			RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(20, 20);
			tmpParams.leftMargin = layoutWidth - 10;
			tmpParams.topMargin = (layoutHeight / 2) - 10;
			arrowView.setLayoutParams(tmpParams);
		}
	}
	
	/**
	 * Moves the panel 10 pixels right and puts the pointer at x = 0, so its left-pointing half
	 * ends at the panel's left edge; the list moves 15 in to keep its 5 pixel inset.
	 */
	public void setRectTop_L(int position) {
		indicatorTop = position;
		indicatorMode = 5;
		if (backgroundLayout != null) {
			RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
			tmpParams.leftMargin = 10;
			backgroundLayout.setLayoutParams(tmpParams);
		}
		if (listContainer != null) {
			RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
			tmpParams.leftMargin = 15;
			tmpParams.topMargin = 5;
			listContainer.setLayoutParams(tmpParams);
		}
		
		if (arrowView != null) {
			arrowView.setDirection(2);
			RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(20, 20);
			tmpParams.leftMargin = 0;
			tmpParams.topMargin = indicatorTop;
			arrowView.setLayoutParams(tmpParams);
		}
	}
	
	/**
	 * Left-side placement at mid height. Unlike setRectTop_L this does not set the pointer
	 * direction, so the triangle keeps whatever direction it already had.
	 */
	public void setRectBottomLeft() {
		indicatorMode = 4;
		if (backgroundLayout != null) {
			RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
			tmpParams.leftMargin = 10;
			backgroundLayout.setLayoutParams(tmpParams);
		}
		if (listContainer != null) {
			RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
			tmpParams.leftMargin = 15;
			tmpParams.topMargin = 5;
			listContainer.setLayoutParams(tmpParams);
		}
		
		if (arrowView != null) {
			arrowView.setDirection(2);
			RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(20, 20);
			tmpParams.leftMargin = 0;
			tmpParams.topMargin = (layoutHeight / 2) - 10;
			arrowView.setLayoutParams(tmpParams);
		}
	}
	
	/**
	 * Fixes the visible row count; a later setDataSelected will not shrink it to fit the font
	 * size.
	 */
	public void setRowNumber(int rows) {
		rowCountFixed = true;
		rowNumber = rows;
	}
	
	/**
	 * Sets both the current and the base width, so setItemsWithSecondary widens from this value.
	 */
	public void setFieldWidth(int newFieldWidth) {
		secondFieldWidth = newFieldWidth;
		secondFieldBaseWidth = newFieldWidth;
	}
	
	public void setHandler(Handler handler) {
		clickHandler = handler;
	}
	
	/**
	 * Stored as arg1 of each click message.
	 */
	public void setMsg1(int newArg) {
		messageArg = newArg;
	}
	
	/**
	 * Applies only to rows built afterwards; unit takes a TypedValue unit constant.
	 */
	public void setTextStyle(int unit, int size) {
		textSizeUnit = unit;
		textSize = size;
	}
	
	public void setTextSize(int newSize) {
		textSize = newSize;
	}
	
	/**
	 * Estimates a panel width as the pixel width of the string times a multiplier. A string counts
	 * as ascii if any character lies between '0' and 'z' or is a space. Ascii strings of length 1,
	 * 2, 3 to 5 and above 5 use 3, 2, 1.5 and 1.3; others use 1.5 up to length 2, 1.4 at length 4
	 * and 1.3 otherwise; two-field mode always uses 1.2. For example "OK" at font 34 yields twice
	 * its measured width. The size is taken as pixels whatever textSizeUnit is.
	 */
	public float measureText(int fontSize, String fieldString) {
		boolean ascii = false;
		for (int i = 0; i < fieldString.length(); i++) {
			if (((fieldString.charAt(i) >= '0') && (fieldString.charAt(i) <= 'z')) || (fieldString.charAt(i) == ' ')) {
				ascii = true;
				break;
			}
		}
		int length = fieldString.length();
		float multipler = 1.5f;

		if (ascii) {
			if (length == 1) {
				multipler = 3;
			} else if (length == 2) {
				multipler = 2;
			} else if (length > 5) {
				multipler = 1.3f;
			}
		} else {
			if (length > 2) {
				if (length == 4) {
					multipler = 1.4f;
				} else {
					multipler = 1.3f;
				}
			}
		}
		if (secondFieldMode > 1) {
			multipler = 1.2f;
		}

		TextPaint paint = new TextPaint();
		paint.setTextSize(fontSize);

		return (paint.measureText(fieldString) * multipler);
	}

	public int getLayoutWidth() {
		return layoutWidth;
	}

	public int getLayoutHeight() {
		return layoutHeight;
	}

	/**
	 * Moves the highlight without scrolling; positions at or beyond the item count are ignored for
	 * the list but still stored in selectedIndex.
	 */
	public void setClicked(int position) {
		selectedIndex = position;
		if ((columnCount == 1) && (selectedIndex < adapters[0].getCount())) {
			adapters[0].setSelectedPosition(selectedIndex);
			adapters[0].notifyDataSetChanged();
		}
	}

	/**
	 * Scrolls the single list to position without changing the highlight.
	 */
	public void setListsetSelection(int position) {
		if ((columnCount == 1) && (listViews[0] != null) && (adapters[0] != null)) {
			listViews[0].setSelection(position);
			adapters[0].notifyDataSetChanged();
		}
	}
	
	/**
	 * Uses the given size and the items in caller order, without sorting or measuring. In
	 * single-column mode the list container gets a left margin of 10 and is centred. In
	 * multi-column mode each list gets width w / columns - 10, and its left margin grows by that
	 * column width plus 3; for w = 300 and 3 columns the lists are 90 wide at 5, 108 and 211.
	 */
	public void setItemsWithSize(String[] items, int position, int w, int h) {
		selectedIndex = position;
		explicitSize = true;
		layoutWidth = w;
		layoutHeight = h;
		// A row count of 0 or above the item count becomes the item count; this value divides the
		// height, so items must not be empty.
		if ((rowNumber > items.length) || (rowNumber == 0)) {
			rowNumber = items.length;
		}
		rowHeight = (layoutHeight - 10) / rowNumber;
		columnWidth = layoutWidth / columnCount;

		RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight - 10);
		if (arrowView.getVisibility() == View.VISIBLE) {
			tmpParams.topMargin = 10;
		} else {
			tmpParams.topMargin = 2;
		}
		backgroundLayout.setLayoutParams(tmpParams);
		tmpParams = new RelativeLayout.LayoutParams(20, 20);
		// The pointer is recentred whatever indicatorMode holds.
		tmpParams.leftMargin = (layoutWidth / 2) - 10;
		arrowView.setLayoutParams(tmpParams);

		if (columnCount > 1) {
			listContainer.removeAllViews();
			int tmpWidth = layoutWidth / columnCount;
			int left = 5;
			for (int i = 0; i < columnCount; i++) {
				tmpParams = new RelativeLayout.LayoutParams(tmpWidth - 10, LayoutParams.WRAP_CONTENT);
				tmpParams.leftMargin = left;
				listContainer.addView(listViews[i], tmpParams);
				dividers[i] = new RelativeLayout(context);
				// Each divider is 2 pixels wide and spans the panel height minus 10.
				tmpParams = new RelativeLayout.LayoutParams(2, layoutHeight - 10);
				dividers[i].setBackgroundColor(Color.DKGRAY);
				if (i < columnCount) {
					dividers[i].setVisibility(View.VISIBLE);
				} else {
					dividers[i].setVisibility(View.INVISIBLE);
				}
				tmpParams.topMargin = 5;
				tmpParams.addRule(RelativeLayout.RIGHT_OF, listViews[i].getId());
				listContainer.addView(dividers[i], tmpParams);
				left += (tmpWidth + 3);
			}
		} else {
			listContainer.removeAllViews();
			int tmpWidth = layoutWidth / columnCount;
			tmpParams = new RelativeLayout.LayoutParams(tmpWidth - 10, LayoutParams.WRAP_CONTENT);
			listViews[0].setLayoutParams(tmpParams);
			listContainer.addView(listViews[0]);

			tmpParams = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
			tmpParams.leftMargin = 10;
			if (arrowView.getVisibility() == View.VISIBLE) {
				tmpParams.topMargin = 10;
			} else {
				tmpParams.topMargin = 2;
			}
			tmpParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			listContainer.setLayoutParams(tmpParams);
		}

		ArrayList<String> itemList = new ArrayList<String>();
		itemList.addAll(Arrays.asList(items));
		setDataSelected(itemList);
	}
	
	/**
	 * Keeps the caller's order for display; sorting in setSortedItems only finds the longest
	 * string for sizing.
	 */
	public void setItems(String[] items, int position) {
		selectedIndex = position;
		ArrayList<String> itemList = new ArrayList<String>();
		itemList.addAll(Arrays.asList(items));
		setSortedItems(itemList, selectedIndex);
	}
	
	/**
	 * Widens the second field by 10 pixels per character past 2 of the longest secondary string:
	 * with a base of 70 and a longest entry of 5 characters it becomes 70 + 30 = 100. The
	 * secondary strings are stored before setSortedItems so getView can read them, and items2 must
	 * have at least as many entries as items.
	 */
	public void setItemsWithSecondary(String[] items, String[] items2, int position) {
		secondFieldMode = 2;
		selectedIndex = position;
		int longest2nd = 2;
		for (int i = 0; i < items2.length; i++) {
			if (items2[i].length() > longest2nd) {
				longest2nd = items2[i].length();
			}
		}
		secondFieldWidth = secondFieldBaseWidth;
		if (longest2nd > 2) {
			secondFieldWidth += ((longest2nd - 2) * 10);
		}
		columnWidth = layoutWidth - secondFieldWidth;
		ArrayList<String> itemList = new ArrayList<String>();
		itemList.addAll(Arrays.asList(items));
		ArrayList<String> itemList2 = new ArrayList<String>();
		itemList2.addAll(Arrays.asList(items2));
		adapters[0].setSecondaryItems(itemList2);
		setSortedItems(itemList, selectedIndex);
	}
	
	public void setItemsWithSecondaryAndLayout(String[] items, String[] items2, int position, int w, int h) {
		secondFieldMode = 2;
		selectedIndex = position;
		ArrayList<String> itemList = new ArrayList<String>();
		itemList.addAll(Arrays.asList(items));
		// A width of 0 or less keeps the current layout and only replaces the data.
		if (w > 0) {
			setColumnsAndSize(columnCount, w, h);
		}
		setDataSelected(itemList);
		ArrayList<String> itemList2 = new ArrayList<String>();
		itemList2.addAll(Arrays.asList(items2));
		adapters[0].setSecondaryItems(itemList2);
	}

	/**
	 * Copies and sorts the strings longest first so that entry 0 is the longest, used only to
	 * measure the panel width; the rows show the unsorted list. Without an explicit size, height
	 * comes from computeRowHeight for the clamped row count and two-field mode adds
	 * secondFieldWidth to the width.
	 */
	public void setSortedItems(List<String> items, int position) {
		selectedIndex = position;
		ArrayList<String> sortedItems = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			sortedItems.add(items.get(i));
		}
		try {
			// Collections.sort is stable, so strings of equal length keep their relative order.
			Collections.sort(sortedItems, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareByLength((String) o1, (String) o2);
				}
				public int compareByLength(String s1, String s2) {
					if (s1.length() > s2.length()) {
						return -1;
					} else if (s1.length() < s2.length()) {
						return 1;
					} else {
						return 0;
					}
				}
			});
		} catch (Exception e) {
			AppLog.logDebug(logTag, "3.============= Collections.sort Exception =============");
		}
		// With an explicit size or an empty list the size is kept and only the row count is
		// clamped.
		if ((items.size() > 0) && !explicitSize) {
			layoutWidth = (int) (measureText(textSize, sortedItems.get(0)));
			if ((rowNumber > items.size()) || (rowNumber == 0)) {
				rowNumber = items.size();
			}
			layoutHeight = (int) computeRowHeight(textSize, rowNumber);

			if (secondFieldMode > 1) {
				layoutWidth += secondFieldWidth;
			}
		} else {
			if (((rowNumber > items.size()) || (rowNumber == 0)) && (items.size() > 0)) {
				rowNumber = items.size();
			}
		}

		setColumnsAndSize(columnCount, layoutWidth, layoutHeight);
		setDataSelected(items);
	}
	
	/**
	 * Fills the adapters and sets rowHeight. With one column it highlights and scrolls to
	 * selectedIndex and, unless rowCountFixed, cuts the row count so each row is at least textSize
	 * tall: a 110 pixel panel with 5 rows at font 34 gives 20 per row, so rows become (110 - 10) /
	 * 34 = 2 and rowHeight 50.
	 */
	private void setDataSelected(List<String> items) {
		int length = items.size();
		if (columnCount == 1) {
			// Setting the adapter again makes the list drop its old row views, so rows are rebuilt
			// with the current sizes.
			listViews[0].setAdapter(adapters[0]);
			if (length > 0) {
				ArrayList<String> itemList = new ArrayList<String>();
				for (int i = 0; i < length; i++) {
					itemList.add(items.get(i));
				}
				adapters[0].setItems(itemList, selectedIndex);
				listViews[0].setSelection(selectedIndex);
				adapters[0].notifyDataSetChanged();
				if (!rowCountFixed || (rowNumber == 0)) {
					if ((rowNumber > itemList.size()) || (rowNumber == 0)) {
						rowNumber = itemList.size();
					}
					int fontSize = textSize;
					int rowh = (layoutHeight - 10) / rowNumber;
					if (rowh < fontSize) {
						rowNumber = (layoutHeight - 10) / fontSize;
					}
				}
				rowHeight = (layoutHeight - 10) / rowNumber;
			}
		} else {
			// Items fill columns in order, ceil(length / columns) per column unless a fixed row
			// count is set. With 10 items in 3 columns each takes 4, leaving 4, 4 and 2;
			// selectedIndex 6 lands in column 1 at row 2, and the other columns get -1 and show no
			// highlight.
			if (columnCount <= 6) {
				int itemsPerColumn = length / columnCount;
				if (length % columnCount != 0) {
					itemsPerColumn++;
				}
				if (rowCountFixed) {
					itemsPerColumn = rowNumber;
				}
				rowHeight = (layoutHeight - 10) / itemsPerColumn;

				int start = 0;
				int end = start + itemsPerColumn;
				ArrayList<String> itemList = new ArrayList<String>();
				for (int i = 0; i < columnCount; i++) {
					// Clearing and reusing itemList is safe because setItems copies the strings
					// into the adapter.
					itemList.clear();
					int itemIndex = start;
					for (; itemIndex < end && length > itemIndex; itemIndex++) {
						itemList.add(items.get(itemIndex));
					}
					// columnStarts must already exist, which needs an earlier setColumnsAndSize
					// call that grew the arrays beyond one column.
					columnStarts[i] = start;
					int selPos = -1;
					if ((selectedIndex >= 0) && (selectedIndex >= start) && (selectedIndex < end)) {
						selPos = selectedIndex - (itemsPerColumn * i);
					}
					listViews[i].setAdapter(adapters[i]);
					adapters[i].setItems(itemList, selPos);
					adapters[i].notifyDataSetChanged();
					start = end;
					end += itemsPerColumn;
				}
			}
		}
	}
	
	/**
	 * Sets the size and column count, grows the per-column arrays if needed, recomputes
	 * columnWidth and rowHeight, then places the panel, pointer and list container for the stored
	 * indicatorMode. rowNumber must not be 0 here, since it divides the height.
	 */
	public void setColumnsAndSize(int newColumnCount, int w, int h) {
		layoutWidth = w;
		layoutHeight = h;
		columnCount = newColumnCount;
		// The lists are built for one column; more columns get their own list, adapter and start.
		if (listViews.length < columnCount) {
			int built = listViews.length;
			listViews = Arrays.copyOf(listViews, columnCount);
			adapters = Arrays.copyOf(adapters, columnCount);
			dividers = Arrays.copyOf(dividers, columnCount);
			columnStarts = new int[columnCount];
			for (int i = built; i < columnCount; i++) {
				listViews[i] = new ListView(context);
				adapters[i] = new ItemAdapter(context);
			}
		}
		// In two-field mode the first text takes the width left after the second field, for
		// example 250 - 70 = 180; otherwise the width is shared equally by the columns.
		if (secondFieldMode > 1) {
			columnWidth = layoutWidth - secondFieldWidth;
		} else {
			columnWidth = layoutWidth / columnCount;
		}
		rowHeight = (layoutHeight - 10) / rowNumber;

		switch (indicatorMode) {
		case 0:
		case 1:
			// With the pointer hidden the panel and list sit only 2 pixels down instead of 10, and
			// the panel's height shrinks by the same margin.
			int positionY = 10;
			if (arrowView.getVisibility() != View.VISIBLE) {
				positionY = 2;
			}
			if (backgroundLayout != null) {
				RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight - positionY);
				tmpParams.topMargin = positionY;
				backgroundLayout.setLayoutParams(tmpParams);
			}
			if (arrowView != null) {
				RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(20, 20);
				if (indicatorMode == 1) {
					tmpParams.leftMargin = indicatorLeft - 10;
				} else {
					tmpParams.leftMargin = (layoutWidth / 2) - 10;
				}
				arrowView.setLayoutParams(tmpParams);
			}
			if (listContainer != null) {
				RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
				tmpParams.leftMargin = 5;
				tmpParams.topMargin = positionY;
				listContainer.setLayoutParams(tmpParams);
			}
			break;
		case 2:
			if (arrowView != null) {
				RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(20, 20);
				tmpParams.leftMargin = layoutWidth - 10;
				tmpParams.topMargin = (layoutHeight / 2) - 10;
				arrowView.setLayoutParams(tmpParams);
			}
			if (backgroundLayout != null) {
				RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
				backgroundLayout.setLayoutParams(tmpParams);
			}
			if (listContainer != null) {
				RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
				tmpParams.leftMargin = 5;
				tmpParams.topMargin = 5;
				listContainer.setLayoutParams(tmpParams);
			}
			break;
		case 3:
			if (backgroundLayout != null) {
				RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
				backgroundLayout.setLayoutParams(tmpParams);
			}
			if (listContainer != null) {
				RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
				tmpParams.leftMargin = 5;
				tmpParams.topMargin = 5;
				listContainer.setLayoutParams(tmpParams);
			}
			if (arrowView != null) {
				arrowView.setDirection(1);
				RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(20, 20);
				tmpParams.leftMargin = layoutWidth - 10;
				tmpParams.topMargin = indicatorTop;
				arrowView.setLayoutParams(tmpParams);
			}
			if (backgroundLayout != null) {
				RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
				backgroundLayout.setLayoutParams(tmpParams);
			}
			if (listContainer != null) {
				RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
				tmpParams.leftMargin = 5;
				tmpParams.topMargin = 5;
				listContainer.setLayoutParams(tmpParams);
			}
			break;
		case 4:
			if (arrowView != null) {
				RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(20, 20);
				tmpParams.leftMargin = 0;
				tmpParams.topMargin = (layoutHeight / 2) - 10;
				arrowView.setLayoutParams(tmpParams);
			}
			if (backgroundLayout != null) {
				RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
				tmpParams.leftMargin = 10;
				backgroundLayout.setLayoutParams(tmpParams);
			}
			if (listContainer != null) {
				RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
				tmpParams.leftMargin = 15;
				tmpParams.topMargin = 5;
				listContainer.setLayoutParams(tmpParams);
			}
			break;
		// Mode 5 also resets each existing divider to its 2 pixel width and places it right of its
		// list.
		case 5:
			if (backgroundLayout != null) {
				RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
				tmpParams.leftMargin = 10;
				backgroundLayout.setLayoutParams(tmpParams);
			}
			if (listContainer != null) {
				RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(layoutWidth - 10, layoutHeight - 10);
				tmpParams.leftMargin = 15;
				tmpParams.topMargin = 5;
				listContainer.setLayoutParams(tmpParams);
			}
			for (int i = 0; i < columnCount; i++) {
				if ((dividers != null) && (dividers[i] != null)) {
					RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(2, layoutHeight - 10);
					dividers[i].setBackgroundColor(Color.DKGRAY);
					if (i < columnCount) {
						dividers[i].setVisibility(View.VISIBLE);
					} else {
						dividers[i].setVisibility(View.INVISIBLE);
					}
					tmpParams.topMargin = 5;
					if (listViews[i] != null) {
						tmpParams.addRule(RelativeLayout.RIGHT_OF, listViews[i].getId());
					}
					dividers[i].setLayoutParams(tmpParams);
				}
			}
			break;
		}

		// Only columns with a divider are resized here, each list to layoutWidth / columns - 10
		// wide; in single-column mode no divider exists and the list keeps its size.
		for (int i = 0; i < columnCount; i++) {
			if ((dividers != null) && (dividers[i] != null)) {
				if (i < columnCount) {
					dividers[i].setVisibility(View.VISIBLE);
					listViews[i].setVisibility(View.VISIBLE);
					int tmpWidth = layoutWidth / columnCount;

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tmpWidth - 10, LayoutParams.WRAP_CONTENT);
					listViews[i].setLayoutParams(lp);
				} else {
					dividers[i].setVisibility(View.INVISIBLE);
					listViews[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Affects rows built or redrawn afterwards; with more than six columns nothing is changed.
	 */
	public void setDataGravity(int gravity) {
		if (columnCount == 1) {
			adapters[0].setGravity(gravity);
		} else {
			if (columnCount <= 6) {
				for (int i = 0; i < columnCount; i++) {
					adapters[i].setGravity(gravity);
				}
			}
		}
	}
	
	/**
	 * Also stores the value in indicatorLeft, which mode 1 uses as the pointer position.
	 */
	public void setPaddingLeft(int paddingLeft) {
		indicatorLeft = paddingLeft;
		if (columnCount == 1) {
			adapters[0].setPaddingLeft2(indicatorLeft);
		} else {
			if (columnCount <= 6) {
				for (int i = 0; i < columnCount; i++) {
					adapters[i].setPaddingLeft2(indicatorLeft);
				}
			}
		}
	}
	
	/**
	 * Read by getView, so it takes effect as rows are next drawn.
	 */
	public void setIsMarquee(boolean isMarquee) {
		marquee = isMarquee;
	}

	/**
	 * Shows a 1 pixel grey line between rows or hides it; with more than six columns nothing is
	 * changed.
	 */
	public void setIsDivider(boolean isDivider) {
		dividerEnabled = isDivider;
		if (columnCount == 1) {
			if (dividerEnabled) {
				listViews[0].setDivider(new ColorDrawable(Color.GRAY));
				listViews[0].setDividerHeight(1);
			} else {
				listViews[0].setDivider(new ColorDrawable(Color.TRANSPARENT));
				listViews[0].setDividerHeight(0);
			}
		} else {
			if (columnCount <= 6) {
				for (int i = 0; i < columnCount; i++) {
					if (dividerEnabled) {
						listViews[i].setDivider(new ColorDrawable(Color.GRAY));
						listViews[i].setDividerHeight(1);
					} else {
						listViews[i].setDivider(new ColorDrawable(Color.TRANSPARENT));
						listViews[i].setDividerHeight(0);
					}
				}
			}
		}
	}
	
	/**
	 * Panel height for a row count: 1.5 times the text size per row plus 20 for one or two rows,
	 * else plus 10. With text size 34, 5 rows give 255 + 10 = 265, and after the 10 pixel inset
	 * each row is (265 - 10) / 5 = 51.
	 */
	public float computeRowHeight(int textSize, int rows) {
		float newHeight;

		if (rows <= 2) {
			newHeight = textSize * 1.5f * rows + 20;
		} else {
			newHeight = textSize * 1.5f * rows + 10;
		}
		return newHeight;
	}

}
