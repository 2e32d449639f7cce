/*
 * Hosts one ItemList inside a FrameLayout, forwards the Bar calls to it, and relays the list's
 * selections to the registered BarListener. initialize must run first. Before it, or after
 * refresh, the list is null, so item, mode and reset calls do nothing until initialize is called
 * again.
 */
package com.syronex.ui.etenwidget.itembar;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.syronex.ui.etenwidget.ListDataSource.RecordInfo;

final class BarView extends FrameLayout implements ItemList.ItemSelectListener, Bar {

	private BarListener listener;
	private ItemList list;
	private int width;
	private int height;

	BarView(Context context) {
		super(context);
	}

	@Override
	public void initialize(Context context, int width, int height) {
		this.width = width;
		this.height = height;
		list = new ItemList(context, this);
		list.setSize(width, height);
		this.addView(list);
	}

	@Override
	public void setListener(BarListener listener) {
		this.listener = listener;
	}

	@Override
	public void reset() {
		if (list != null) {
			list.reset();
		}
	}

	@Override
	public void refresh() {
		if (list != null) {
			// release tears down the list's scroll view and items. Nulling list afterwards makes
			// the reset below a no-op, and removeAllViews detaches the list itself.
			list.release();
			list = null;
		}
		reset();
		this.removeAllViews();
	}

	@Override
	public void setItems(RecordInfo[] items) {
		if (list != null) {
			list.setItems(items);
		}
	}

	@Override
	public void setItemsWithFlags(RecordInfo[] items, boolean[] avaliability) {
		if (list != null) {
			list.setItems(items, avaliability);
		}
	}

	@Override
	public void setMode(int mode) {
		if (list != null) {
			// The mode value is used directly as the index to focus; an index matching no item
			// leaves every item unfocused.
			list.setFocusIndex(mode);
		}
	}

	@Override
	public void onItemSelected(int position, RecordInfo info) {
		if (listener != null) {
			listener.onItemSelected(position, info);
		}
	}

	@Override
	public int getCount() {
		return height;
	}

	@Override
	public View getSelfView() {
		return this;
	}
}
