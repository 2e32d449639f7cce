/*
 * Provides a top-aligned editable text box on white that replaces the default touch handling with
 * its own. Pressing sets the cursor, and lifting selects the text between the press and lift
 * points, then notifies an optional SelectionListener. The context menu is suppressed, and key
 * presses other than back are not handed to the default handling.
 */
package com.syronex.ui.stksmart;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Selection;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.EventListener;

public class NoteEditText extends EditText {
	private SelectionListener listener = null;
	public NoteEditText(Context context) {
		super(context);
		configure();
	}
	
	private void configure() {
		setGravity(Gravity.TOP);
		setBackgroundColor(0xffffffff);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Any other key returns false without calling the superclass, so this view does not handle
		// those keys itself.
		if( event.getAction()==KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_BACK ) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		// Prevents the context menu from appearing
	}
	
	/**
	 * Offset set on ACTION_DOWN and reused on ACTION_UP as the fixed end of the selection.
	 */
	private int anchor;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		Rect lineBounds;
		
		int pos;
		int line;
		Layout layout = getLayout();
		lineBounds = new Rect();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			line = layout.getLineForVertical(getScrollY() + (int) event.getY());
			anchor = layout.getOffsetForHorizontal(line, (int) event.getX());

			layout.getLineBounds(line, lineBounds);
			// A touch below the found line's bottom, as under the last line, maps to that line's
			// right edge, so the cursor goes to the line end instead of a column.
			if( (getScrollY() + (int) event.getY()) > lineBounds.bottom) {
				anchor = layout.getOffsetForHorizontal(line, lineBounds.right);
			} else {
				anchor = layout.getOffsetForHorizontal(line, (int) event.getX());
			}
			
			int size = getEditableText().length();
			// The clamp keeps the offset passed to Selection within the text length.
			if( anchor > size ) {
				anchor = size;
			}
			Selection.setSelection(getEditableText(), anchor);
			
			break;
        case MotionEvent.ACTION_UP:
			line = layout.getLineForVertical(getScrollY() + (int) event.getY());
			layout.getLineBounds(line, lineBounds);
			
			if( (getScrollY() + (int) event.getY())>lineBounds.bottom) {
				pos = layout.getOffsetForHorizontal(line, lineBounds.right);
			} else {
				pos = layout.getOffsetForHorizontal(line, (int) event.getX());
			}
			
			int anchor2 = pos;
			int size2 = getEditableText().length();
			if( anchor2 > size2 ) {
				anchor2 = size2;
			}
			if( anchor > size2 ) {
				anchor = size2;
			}
			// If the lift point comes before the press point, anchor is larger than anchor2 and
			// the selection runs backwards.
			Selection.setSelection(getEditableText(), anchor, anchor2);
        	if( listener != null ) {
            	listener.onSelectionChanged(action);
        	}
        	break;
		}
		
		// Consuming every event keeps EditText's own cursor and selection handling from running;
		// move events are ignored, so the selection changes only on lift.
		return true;
	}

	
	public interface SelectionListener extends EventListener {
		void onSelectionChanged(int action);
	}
	
	public void setSelectionListener(SelectionListener listener) {
		this.listener = listener;
	}
	
	
}
