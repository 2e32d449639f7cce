/*
 * A FrameLayout that runs a drag-and-drop gesture over a stock picker: startDrag records the
 * dragged item and a non-zero dragState, then the touch handlers follow the finger. While the
 * finger moves, they find the nearest drop target, move a placeholder item inside the board's list
 * and auto-scroll the board near its edges. On release, dropItem passes the target to the board's
 * dispatchDrop or appends the items to the board. endDrag then clears the flags and sets dragState
 * to 4, which dispatchDraw uses to remove the floating label. State is shared through static
 * fields and through the StockSelectView given to setShowcase, which must be set before any drag
 * because nearly every method dereferences it.
 */
package com.syronex.ui.stksel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.stkseldb.SelConfig;

import java.util.ArrayList;

//A class to handle dragging of views in a GridView object
public final class StockShowcaseSurfaceView extends FrameLayout {

	private StockSelectView showcase;
	/**
	 * Set by dropItem when items were appended to the board with no target; the ACTION_UP branches
	 * read it to decide whether to scroll the board afterwards.
	 */
	public boolean itemAdded = false;
	protected boolean dragging = false;
	/**
	 * 0 means idle and 4 means a drag has just ended; any other value comes from startDrag, and 3
	 * keeps the buffer view from being a drop target. Being static, it is shared by every
	 * instance.
	 */
	public static byte dragState = 0;
	/**
	 * Last touch point in this view's coordinates, read by dispatchDraw for the label position and
	 * by the auto-scroll runnable.
	 */
	public static int touchX, touchY;
	private SelectItemPro dragItem;
	/**
	 * Reset to 0 on every event during a drag and passed as is to dispatchDrop.
	 */
	private int targetIndex = -1;
	/**
	 * One rectangle reused by both target finders and their recursion; each level fills it just
	 * before reading it.
	 */
	private Rect hitRect = new Rect();
	/**
	 * Scales the label size, e.g. density 2.0 gives 55 * 2.0 = 110 px text.
	 */
	private final float density;
	public static String labelText;

	public static final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public StockShowcaseSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final Resources res = context.getResources();
		density = res.getDisplayMetrics().density;

		// Centred alignment puts the label's middle on the touch x.
		textPaint.setTextAlign(Paint.Align.CENTER);
		setDrawingCacheEnabled(true);
		setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
	}

	protected void refreshAdapter () {
		showcase.stockBoard.adapter.notifyDataSetChanged();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);

		// The first draw after a drag ends returns to idle and drops the label, so the floating
		// text vanishes in that frame.
		if (dragState == 4) {
			dragState = 0;
			labelText = null;
		}
		// Drawn after the children, so the label floats above them, translated to the finger.
		if (dragState != 0 && dragState != 4) {
			canvas.save();
			canvas.translate(touchX, touchY);

			// A board multi-selection with more than one item is labelled with its count, then a
			// kept buffer selection; otherwise the single stock's name is shown.
			if (showcase.stockBoard.hasSelectedItems && showcase.stockBoard.selectList.size() > 1) {
				textPaint.setColor(0xFFB0D1DA);
				canvas.drawText("自選股x" + showcase.stockBoard.selectList.size(), 0, 0, textPaint);
			}
			else if (showcase.bufferView.keepSelection && showcase.bufferView.adapter.bufferItems.size() > 1) {
				textPaint.setColor(0xFFB0D1DA);
				canvas.drawText("自選股x" + showcase.bufferView.adapter.bufferItems.size(), 0, 0, textPaint);
			}
			else {
				textPaint.setColor(0xFFB0D1DA);
				// An empty stock name is drawn as four dashes.
				if (labelText.equals("")) {
					labelText = "----";
				}
				canvas.drawText(labelText, 0, 0, textPaint);
			}
			canvas.restore();
		}

	}

	/**
	 * Called on ACTION_UP; returns true when the drop was handled. With a target the board's
	 * dispatchDrop decides; without one, and once the showcase is initialized, the dragged items
	 * go to the end of the board list and are highlighted.
	 */
	private boolean dropItem (int x, int y, byte state) {

		ListItemState dropTarget = findDropTargetDeep(this, x, y);

		if (dropTarget != null) {
			showcase.stockBoard.dispatchDrop(dropTarget, targetIndex, state, true);
			return true;
		}
		else if (dropTarget == null && showcase.initialized) {
			if (showcase.stockBoard.hasSelectedItems) {
				final int size = showcase.stockBoard.selectList.size();
				final ArrayList<SelectItemPro> temp = showcase.stockBoard.selectList;
				for (int i = 0; i < size; i++) {
					showcase.stockBoard.boardItems.add(temp.get(i));
					showcase.stockBoard.adapter.highlightedSeqs.add(temp.get(i).stockSeq);
				}
				// temp is the board's own selection list, so clearing it empties the selection
				// while the items stay referenced from boardItems.
				temp.clear();
			}
			else {
				// A copy in the editing group is appended instead of the dragged item itself.
				final SelectItemPro temp = new SelectItemPro(dragItem.serviceID, dragItem.stockSeq, SelConfig.EDITTING_GROUP, dragItem.position, dragItem.stockID, dragItem.stockName);
				showcase.stockBoard.boardItems.add(temp);
				showcase.stockBoard.adapter.highlightedSeqs.add(dragItem.stockSeq);
			}
			itemAdded = true;
			showcase.stockBoard.adapter.notifyDataSetChanged();
			return true;
		}
		else return false;
	}

	private void endDrag () {
		// Acts only while dragging, so a second call after ACTION_UP or a cancel does nothing.
		if (dragging) {
			dragging = false;
			showcase.stockBoard.hasSelectedItems = false;
			showcase.bufferView.keepSelection = false;
			showcase.toolBar.hideTrash();
			removePlaceholders();
			handler.removeCallbacks(autoScrollRunnable);
			dragState = 4;

			// Redraw so dispatchDraw sees state 4 and clears the label.
			invalidate();
		}
	}

	/**
	 * A cancelled drag puts the board back as its long press found it, so no dragged item is lost.
	 */
	private void cancelDrag () {
		if (dragging) {
			// Restores the selection saved at long press before endDrag resets the flags.
			showcase.selectedItems.clear();
			showcase.selectedItems.addAll(showcase.backupSelectedItems);
		}
		endDrag();
	}

	/**
	 * Scroll thresholds set on each move: with upperPanelHeight 800 they are 200 and 600, so a
	 * touch at y 650 scrolls the board down 20 px every 25 ms.
	 */
	private int autoScrollTop, autoScrollBottom;
	/**
	 * Inclusive range from 0 to upperPanelHeight, the area the board occupies for auto-scroll.
	 */
	private boolean isWithinList (int y) {
		if (y >= 0 && y <= showcase.upperPanelHeight) {
			return true;
		}
		else return false;
	}

	private Handler handler = new Handler();
	private Runnable autoScrollRunnable = new Runnable() {
		@Override
		public void run() {
			int direction = 0;
			// Removing pending copies first keeps at most one delayed run queued, even though
			// every move posts the runnable again.
			handler.removeCallbacks(autoScrollRunnable);
			if (touchY > autoScrollBottom) {
				direction = 20;
				handler.postDelayed(autoScrollRunnable, 25);
			}
			else if (touchY < autoScrollTop) {
				direction = -20;
				handler.postDelayed(autoScrollRunnable, 25);
			}
			else {
				direction = 0;
				handler.removeCallbacks(autoScrollRunnable);
			}

			if (isWithinList(touchY)) {
				// The repost is already scheduled, so a blocked direction keeps polling until the
				// finger moves back or the board can move.
				if (showcase.stockBoard.atTop && direction < 0) return;
				else if (showcase.stockBoard.atBottom && direction > 0) return;
				else showcase.stockBoard.smoothScrollBy(direction, 10);
			}
		}//run
	};//runnable

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		// A failed read leaves the point at 0,0.
		int x = 0, y = 0;
		try {
			x = (int) event.getX();
			y = (int) event.getY();
		} catch (Exception e) {
			e.printStackTrace();
		}
		touchX = x; touchY = y;

		// Returning dragging makes this view take the rest of the gesture once startDrag has set
		// it, so later events arrive in onTouchEvent.
		if (dragState != 0) {

			targetIndex = 0;

			ListItemState dropTarget;

			switch (event.getAction()) {
		
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_MOVE:				
				touchX = x; touchY = y;
				// Hovering uses the shallow finder; a grid cell moves the placeholder, while the
				// ToolBar switches the trash icon to its hover look.
				dropTarget = findDropTarget(this, x, y);
				if (isWithinList(y)) {
					autoScrollTop = showcase.upperPanelHeight / 4;
					autoScrollBottom = showcase.upperPanelHeight * 3 / 4;
				}
				else {
					autoScrollTop = -1;
					autoScrollBottom = showcase.screenHeight;
				}
				if (dropTarget != null) {
					if (dropTarget.view instanceof ToolBar) showcase.toolBar.showTrashOver();
					else {
						setInsertIndicator(dropTarget);
						showcase.toolBar.showTrashCan();
					}
				}
				else {
					showcase.toolBar.showTrashCan();
					// With no target the placeholder stays put and the board is just refreshed.
					refreshAdapter();
				}
				handler.post(autoScrollRunnable);
				invalidate();
				break;

			case MotionEvent.ACTION_UP:
				itemAdded = false;
				// The drop uses the deep finder, which can also return the whole board or buffer
				// view.
				dropItem(x, y, dragState);
				endDrag();
				dragState = 4;
				// Posted so the board scrolls to the appended items after it has handled the data
				// change.
				if (itemAdded) showcase.stockBoard.post(new Runnable() {
					@Override
					public void run() {
						showcase.stockBoard.setSelection(showcase.selectedItems.size());
					}
				});
				removePlaceholders();
				handler.removeCallbacks(autoScrollRunnable);
				break;
		
			case MotionEvent.ACTION_CANCEL:
				cancelDrag();
				break;
				
			default:
				break;
			}
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Ignores events unless a drag is running; otherwise handles move, up and cancel the same
		// way as onInterceptTouchEvent.
		if (!dragging) return false;

		int x = (int) event.getX();
		int y = (int) event.getY();
		touchX = x; touchY = y;

		if (dragState != 0) {

			targetIndex = 0;

			ListItemState dropTarget;

			switch (event.getAction()) {

			case MotionEvent.ACTION_MOVE:

				touchX = x; touchY = y;
				dropTarget = findDropTarget(this, x, y);

				if (isWithinList(y)) {
					autoScrollTop = showcase.upperPanelHeight / 4;
					autoScrollBottom = showcase.upperPanelHeight * 3 / 4;
				}
				else {
					autoScrollTop = -1;
					autoScrollBottom = showcase.screenHeight;
				}

				if (dropTarget != null) {
					if (dropTarget.view instanceof ToolBar) showcase.toolBar.showTrashOver();
					else {
						setInsertIndicator(dropTarget);
						showcase.toolBar.showTrashCan();
					}
				}
				else {
					showcase.toolBar.showTrashCan();
					refreshAdapter();
				}
				handler.post(autoScrollRunnable);
				invalidate();
				break;

			case MotionEvent.ACTION_UP:
				itemAdded = false;
				dropItem(x, y, dragState);
				endDrag();
				dragState = 4;
				if (itemAdded) showcase.stockBoard.post(new Runnable() {
					@Override
					public void run() {
						showcase.stockBoard.setSelection(showcase.selectedItems.size());
					}
				});
				removePlaceholders();
				handler.removeCallbacks(autoScrollRunnable);

				break;

			case MotionEvent.ACTION_CANCEL:
				cancelDrag();
				break;

			default:
				break;
			}

		}
		return super.onTouchEvent(event);
	}

	protected void removePlaceholders () {

		final int size = showcase.stockBoard.boardItems.size();
		// Walks backwards so a removal never shifts an index not yet visited.
		for (int i = size - 1; i > -1; i--) {
			// Placeholders built by setInsertIndicator have a negated seq and the stockID "-1".
			if (showcase.stockBoard.boardItems.get(i).stockSeq < 0 || showcase.stockBoard.boardItems.get(i).stockID == "-1") {
				showcase.stockBoard.boardItems.remove(i);
			}
		}
		showcase.stockBoard.adapter.notifyDataSetChanged();
	}

	/**
	 * Removes only the first item with this seq and returns its former index, or -1 when none
	 * matches.
	 */
	protected int removeItemBySeq (ArrayList<SelectItemPro> container, int seq) {
		final int size = container.size();
		for (int i = 0; i < size; i++) {
			if (seq == container.get(i).stockSeq) {
				container.remove(i);
				return i;
			}
		}
		return -1;
	}

	/**
	 * Reads the first line of the hovered cell's second child text and finds the first board item
	 * showing that text (stockID for serviceID 9 or 10, otherwise stockName). The old placeholder
	 * is removed and a new one inserted at that index. For a dragged seq of 12 the placeholder seq
	 * is -12.
	 */
	protected void setInsertIndicator (ListItemState list) {

		if (list != null && dragItem != null) {

			final View targetView = list.view;
			// Only grid cells can place a placeholder.
			if (!(targetView instanceof GridViewItemLayout)) return;
			final ArrayList<SelectItemPro> boardItems = showcase.stockBoard.boardItems;
			final SelectItemPro temp = new SelectItemPro(-1, (short)(dragItem.stockSeq * -1), SelConfig.EDITTING_GROUP, -1, "-1", "");
			final int size = boardItems.size();

			for (int i = 0; i < size; i++) {

				final String target_item_text = ((TextView)((GridViewItemLayout)targetView).getChildAt(1)).getText().toString();
				String list_item_text = "";
				// Text with no newline, or one at index 0, is compared whole.
				if (target_item_text.indexOf("\n") > 0) {
					list_item_text = target_item_text.substring(0, target_item_text.indexOf("\n"));
				}
				else list_item_text = target_item_text;

				if (list_item_text.equals((boardItems.get(i).serviceID == 10 || boardItems.get(i).serviceID == 9) ? boardItems.get(i).stockID : boardItems.get(i).stockName) ) {
					removeItemBySeq(boardItems, dragItem.stockSeq * -1);
					boardItems.add(i, temp);
					break;
				}
			}

			showcase.stockBoard.adapter.notifyDataSetChanged();
		}
	}

	protected void setShowcase (StockSelectView parent) { showcase = parent; }

	/**
	 * param becomes dragState and must be non-zero for the touch handlers to act; in state 3 no
	 * initial placeholder is placed.
	 */
	protected void startDrag (byte param, SelectItemPro item) {

		labelText = item.stockName;
		dragState = param;
		dragItem = item;

		textPaint.setTextSize(55 * density);
		// This red is overwritten by dispatchDraw, which sets its own colour before drawing.
		textPaint.setColor(0xFFFF0000);

		dragging = true;

		if (dragState == 3) {
			refreshAdapter();
		}
		else {
			// Uses the touch point kept from the last event, since startDrag receives no
			// coordinates.
			ListItemState dropTarget = findDropTarget(this, touchX, touchY);
			if (dropTarget != null) setInsertIndicator(dropTarget);
			else refreshAdapter();
		}
		invalidate();
	}

	/** 
	 *Recursively find the target within the first hierarchy.
	 *@param x X coordinate of the touch point 
	 *@param y Y coordinate of the touch point
	 *@return A ListItemState object if a target is found, or a null if no target can be found
	 */
	public ListItemState findDropTarget (ViewGroup parent, int x, int y) {
		// Children are visited last to first; a hit ToolBar wins at once. Grid cells and TextViews
		// compete by squared distance to their centres, e.g. centre (100,50) and touch (130,90)
		// give 900 + 1600 = 2500, with direction true because the touch is right of centre. A
		// recursive result replaces any candidate found so far at this level.
		Rect r = hitRect;
		int count = parent.getChildCount();

		final int scrolledX = x + parent.getScrollX();
		final int scrolledY = y + parent.getScrollY();

		ListItemState targetChild = null;
		int leastDistance = Integer.MAX_VALUE;
		boolean direction = false;

		for (int i = count - 1; i >= 0; i--) {
			final View child = parent.getChildAt(i);

			if (child.getVisibility() == View.VISIBLE && child instanceof ToolBar) {

				child.getHitRect(r);
				if (r.contains(scrolledX, scrolledY)) {
					return new ListItemState(child, direction, dragItem);
				}
			}
			else if (child.getVisibility() == View.VISIBLE && child instanceof GridViewItemLayout) {

				final int child_w = child.getWidth() / 2;
				final int child_h = child.getHeight() / 2;
				final int centerX = child.getLeft() + child_w;
				final int centerY = child.getTop() + child_h;
				final int dist = (int) Math.pow(x - centerX, 2) + (int) (Math.pow(y - (centerY), 2));

				if (dist < leastDistance) {
					direction = (x > centerX) ? true : false;
					targetChild = new ListItemState(child, direction);
					leastDistance = dist;
				}
			}
			else if (child.getVisibility() == View.VISIBLE && child instanceof ViewGroup) {

				child.getHitRect(r);
				// In drag state 3 the buffer view is skipped and clears the current candidate.
				if (child instanceof SelectBufferView && dragState == 3) {
					targetChild = null;
				}
				else if (r.contains(scrolledX, scrolledY) || (child instanceof StockBoardView)) {
					// the child is searched in its own coordinates
					final int childX = scrolledX - child.getLeft();
					final int childY = scrolledY - child.getTop();
					targetChild = findDropTarget((ViewGroup) child, childX, childY);
				}
			}
			else if (child.getVisibility() == View.VISIBLE && child instanceof TextView) {

				int child_w = child.getWidth() / 2;
				int child_h = child.getHeight() / 2;
				int centerX = child.getLeft() + child_w;
				int centerY = child.getTop() + child_h;
				int dist = (int) Math.pow(x - centerX, 2) + (int) Math.pow(y - (centerY), 2);

				if (dist < leastDistance) {
					direction = x > centerX ? true : false;
					targetChild = new ListItemState(child, direction);

					leastDistance = dist;
				}
			}
		}
		return targetChild;
	}

	/** 
	 *Recursively find the target within all hierarchies.
	 *@param x X coordinate of the touch point 
	 *@param y Y coordinate of the touch point
	 *@return A ListItemState object if a target is found, or a null if no target can be found
	 */
	public ListItemState findDropTargetDeep (ViewGroup parent, int x, int y) {

		// Unlike findDropTarget, children of the buffer view are not candidates: the buffer view
		// itself is returned when hit. An empty board search yields the board itself, and every
		// result carries the dragged item.
		Rect r = hitRect;
		int count = parent.getChildCount();

		final int scrolledX = x + parent.getScrollX();
		final int scrolledY = y + parent.getScrollY();

		boolean direction = false;
		ListItemState targetChild = null;
		int leastDistance = Integer.MAX_VALUE;

		for (int i = count - 1; i >= 0; i--) {
			final View child = parent.getChildAt(i);

			if (child.getVisibility() == View.VISIBLE && child instanceof ToolBar) {

				child.getHitRect(r);
				if (r.contains(scrolledX, scrolledY)) {	
					return new ListItemState(child, direction, dragItem);
				}
			}
			else if (child.getVisibility() == View.VISIBLE && child instanceof GridViewItemLayout && !(parent instanceof SelectBufferView)) {

				final int centerX = child.getLeft() + child.getWidth() / 2;
				final int centerY = child.getTop() + child.getHeight() / 2;
				final int dist = (int) Math.pow(x - centerX, 2) + (int) (Math.pow(y - (centerY), 2));

				if (dist < leastDistance) {
					direction = x > centerX ? true : false;
					targetChild = new ListItemState(child, direction, dragItem);
					leastDistance = dist;
				}
			}
			else if (child.getVisibility() == View.VISIBLE && child instanceof ViewGroup) {

				child.getHitRect(r);
				if (child instanceof SelectBufferView && dragState == 3) {
					targetChild = null;
				}
				else if (r.contains(scrolledX, scrolledY) || (child instanceof StockBoardView)) {
					// the child is searched in its own coordinates
					final int childX = scrolledX - child.getLeft();
					final int childY = scrolledY - child.getTop();
					if (child instanceof SelectBufferView) {
						targetChild = new ListItemState(child, direction, dragItem);
					}
					else {
						targetChild = findDropTargetDeep((ViewGroup) child, childX, childY);
					}
					
					// A drop anywhere over the board still targets it even when no cell is near.
					if (child instanceof StockBoardView && targetChild == null) targetChild = new ListItemState(child, direction, dragItem);
				}
			}
			else if (child.getVisibility() == View.VISIBLE && child instanceof TextView && !(parent instanceof SelectBufferView)) {

				final int centerX = child.getLeft() + child.getWidth() / 2;
				final int centerY = child.getTop() + child.getHeight() / 2;
				final int dist = (int) Math.pow(x - centerX, 2) + (int) Math.pow(y - (centerY), 2);

				if (dist < leastDistance) {
					direction = x > centerX ? true : false;
					targetChild = new ListItemState(child, direction, dragItem);

					leastDistance = dist;
				}
			}
		}
		return targetChild;
	}

}
